package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.ObjectArray;

import java.net.InetAddress;

/**
 * TCPサーバ。
 */
public class TcpServer implements BaseTcpServer
{
	
	
	/**
	 * サーバ機能。
	 */
	private final TcpMonServerThread	m_server	= new TcpMonServerThread();
	
	
	
	
	/**
	 * コンストラクタ。<BR>
	 */
	public TcpServer()
	{super();}
	
	
	
	
	/**
	 * ファイナライザー。
	 */
	protected final void finalize() throws Exception
	{try{this.close();}catch(Exception e){}}
	
	
	
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port)
	throws InputException, AccessException
	{m_server.open(port);}
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	timeout				long		アクセス保持時間(ミリ秒)。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, long timeout)
	throws InputException, AccessException
	{m_server.open(port, timeout);}
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	backlog				int			接続可能保留数。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, int backlog)
	throws InputException, AccessException
	{m_server.open(port, backlog);}
	
	/**
	 * サーバ通信開始。<BR>
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	backlog				int			接続可能保留数。
	 * @param	timeout				long		アクセス保持時間(ミリ秒)。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, int backlog, long timeout)
	throws InputException, AccessException
	{m_server.open(port, backlog, timeout);}
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	addr				InetAddress	自サーバのネットワークアドレス。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, InetAddress addr)
	throws InputException, AccessException
	{m_server.open(port, addr);}
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	timeout				long		アクセス保持時間(ミリ秒)。
	 * @param	addr				InetAddress	自サーバのネットワークアドレス。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, long timeout, InetAddress addr)
	throws InputException, AccessException
	{m_server.open(port, timeout, addr);}
	
	/**
	 * サーバ通信開始。
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	backlog				int			接続可能保留数。
	 * @param	addr				InetAddress	自サーバのネットワークアドレス。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, int backlog, InetAddress addr)
	throws InputException, AccessException
	{m_server.open(port, backlog, addr);}
	
	/**
	 * サーバ通信開始。<BR>
	 * 
	 * @param	port				int			接続サーバポート。
	 * @param	backlog				int			接続可能保留数。
	 * @param	timeout				long		アクセス保持時間(ミリ秒)。
	 * @param	addr				InetAddress	自サーバのネットワークアドレス。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	AccessException		Socket処理失敗の場合に発生。
	 */
	final public void open(int port, int backlog, long timeout, InetAddress addr)
	throws InputException, AccessException
	{m_server.open(port, backlog, timeout, addr);}
	
	
	
	
	/**
	 * サーバ通信停止。
	 */
	final public void close()
	{m_server.close();}
	
	
	
	
	/**
	 * 接続タイムアウトを设定する。
	 * 
	 * @param	timeout				long 	接続タイムアウト。
	 * @exception	InputException		設定値が異常値の場合に発生。
	 */
	final public void setTimeout(long timeout) throws InputException
	{m_server.setTimeout(timeout);}
	
	/**
	 * バッファ長を设定する。
	 * 
	 * @param	bufLen				int バッファ長。
	 * @exception	InputException		設定値が異常値の場合に発生。
	 */
	final public void setBuffer(int bufLen) throws InputException
	{m_server.setBuffer(bufLen);}
	
	
	
	
	/**
	 * 接続口を取得する。<BR>
	 * 
	 * @param	val				受信接続口。
	 * @return					int 取得結果。
	 */
	final public int getAccept(ObjectArray val)
	{return m_server.getAccept(val);}
	
	/**
	 * 接続タイムアウトを取得する。<BR>
	 * 
	 * @return	long				接続タイムアウト。
	 */
	final public long getTimeout()
	{return m_server.getTimeout();}
	
	/**
	 * 最大接続数を取得する。<BR>
	 * 
	 * @return					int 最大接続数。
	 */
	final public int getMaxConnect()
	{return m_server.getMaxConnect();}
	
	/**
	 * バッファ長を取得する。<BR>
	 * 
	 * @return					int バッファ長。
	 */
	final public int getBuffer()
	{return m_server.getBuffer();}
	
	/**
	 * サーバ通信情報を取得する。<BR>
	 * 
	 * @param	addr			取得するバインド情報。
	 */
	final public void getBindAddress(ConnectAddress addr)
	{m_server.getBindAddress(addr);}
	
	
	
	
	/**
	 * サーバ作動状態を確認する。<BR>
	 * 
	 * @return	true 	接続許可状態。<BR>
	 * 			false 	接続不許可状態。
	 */
	final public boolean isAccept()
	{return m_server.isAccept();}
	
	/**
	 * 接続状態を確認する。<BR>
	 * @return	true 	接続可能状態。<BR>
	 * 			false 	接続不可能状態。
	 */
	final public boolean isConnect()
	{return m_server.isConnect();}
}
