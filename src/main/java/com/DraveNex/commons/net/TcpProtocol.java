package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * TCPプロトコル。
 */
public class TcpProtocol implements BaseTcpProtocol
{
	
	
	/**
	 * 受信バッファサイズ。
	 */
	private static final int	RECV_BUFLEN		= 0x1000;
	
	
	/**
	 * バッファ長。
	 */
	private int					m_bufLen	= 0;
	
	/**
	 * 最終通信日時。
	 */
	private long				m_lastTime	= 0L;
	
	/**
	 * ソケット通信。
	 */
	private Socket				m_net		= null;
	
	/**
	 * 送信バッファ。
	 */
	private BufferedOutputStream	m_send		= null;
	
	/**
	 * 受信バッファ。
	 */
	private BufferedInputStream		m_recv		= null;
	
	/**
	 * 排他制御。
	 */
	protected final Synchronized	m_sync		= new Synchronized();
	
	
	
	
	/**
	 * コンストラクター。<BR>
	 */
	public TcpProtocol()
	{
		super();
	}
	
	/**
	 * コンストラクター。<BR>
	 * バッファ長は、65535を設定。
	 * 
	 * @param	conn				Socket	ソケット通信。
	 * @exception	InputException		引数が不正な場合に発生。
	 */
	public TcpProtocol(Socket conn) throws InputException
	{
		this(conn, 0xFFFF);
	}
	
	/**
	 * コンストラクター。<BR>
	 * 
	 * @param	conn				Socket	ソケット通信。
	 * @param	bufLen				int 	バッファ長。<BR>
	 * 										65535以下のときは、65535の値となる。
	 * @exception	InputException		引数が不正な場合に発生。
	 */
	public TcpProtocol(Socket conn, int bufLen) throws InputException
	{
		
		//引数判定
		if(conn == null)	throw new InputException("引数は不正です");
		
		//プロパティ変数初期化
		this.disconnect();
		// disconnect() clears m_sync, so create() must come after it; every later
		// synchronized(m_sync.get()) block depends on this order.
		m_sync.create();
		
		try
		{
			synchronized(m_sync.get())
			{
				// Buffer lengths up to 0xFFFF are raised to 0xFFFF; for example 4096 becomes
				// 65535, while 100000 is kept.
				m_net = conn;
				
				//接続処理
				this.connectTo((bufLen <= 0x0FFFF) ? 0x0FFFF : bufLen);
			}
		}
		catch(Exception t)
		{
			// On any failure the socket passed in is closed as well, so the caller cannot reuse it
			// after the exception.
			this.disconnect();
			throw new InputException(t);
		}
	}
	
	
	
	
	/**
	 * ファイナライザー。
	 */
	protected final void finalize() throws Exception
	{
		try{this.disconnect();}
		catch(Exception e){}
	}
	
	
	
	
	/**
	 * サーバ通信開始。<BR>
	 * タイムアウトは、無限。
	 * 
	 * @param	addr				InetAddress	接続サーバIPアドレス。
	 * @param	port				int 		接続サーバポート。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	NotConnectException	接続失敗の場合に発生。
	 */
	final public void connect(InetAddress addr, int port)
	throws InputException, NotConnectException
	{
		this.connect(addr, port, 0xFFFF);
	}
	
	/**
	 * サーバ通信開始。<BR>
	 * タイムアウトは、無限。
	 * 
	 * @param	addr				InetAddress	接続サーバIPアドレス。
	 * @param	port				int 		接続サーバポート。
	 * @param	loAddr				InetAddress	通信ローカルIPアドレス。
	 * @param	loPort				int 			通信ローカル情報。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	NotBindException	ソケットバインド失敗の場合に発生。
	 * @exception	NotConnectException	接続失敗の場合に発生。
	 */
	final public void connect(InetAddress addr, int port,
	InetAddress loAddr, int loPort)
	throws InputException, NotBindException, NotConnectException
	{
		this.connect(addr, port, loAddr, loPort, 0xFFFF);
	}
	
	/**
	 * サーバ通信開始。<BR>
	 * 
	 * @param	addr				InetAddress	接続サーバIPアドレス。
	 * @param	port				int			接続サーバポート。
	 * @param	bufLen				int			バッファ長。<BR>
	 * 											65535以下のときは、65535の値となる。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	NotConnectException	接続失敗の場合に発生。
	 */
	final public void connect(InetAddress addr, int port, int bufLen)
	throws InputException, NotConnectException
	{
		
		//引数判定
		if((addr == null) || (port < 0) || (port > 0xFFFF))
		{throw new InputException("引数は不正です");}
		
		
		//プロパティ変数初期化
		this.disconnect();
		m_sync.create();
		
		try
		{
			synchronized(m_sync.get())
			{
				// The socket connects at construction, so an unreachable server shows up here as
				// an IOException and becomes NotConnectException.
				m_net = new Socket(addr, port);
				
				//接続処理
				this.connectTo((bufLen <= 0x0FFFF) ? 0x0FFFF : bufLen);
			}
		}
		catch(NullPointerException nul)
		{this.disconnect();}
		catch(IOException io)
		{
			this.disconnect();
			throw new NotConnectException(io);
		}
	}
	
	/**
	 * サーバ通信開始。<BR>
	 * 
	 * @param	addr				InetAddress	接続サーバIPアドレス。
	 * @param	port				int			接続サーバポート。
	 * @param	loAddr				InetAddress	通信ローカルIPアドレス。
	 * @param	loPort				int 			通信ローカル情報。
	 * @param	bufLen				int			バッファ長。<BR>
	 * 											65535以下のときは、65535の値となる。
	 * @exception	InputException		引数が不正な場合に発生。
	 * @exception	NotBindException	ソケットバインド失敗の場合に発生。
	 * @exception	NotConnectException	接続失敗の場合に発生。
	 */
	final public void connect(InetAddress addr, int port,
	InetAddress loAddr, int loPort, int bufLen)
	throws InputException, NotBindException, NotConnectException
	{
		
		//引数判定
		if((addr == null) || (port < 0) || (port > 0xFFFF)
		|| (loAddr == null) || (loPort < 0) || (loPort > 0xFFFF))
		{throw new InputException("引数は不正です");}
		
		
		//プロパティ変数初期化
		this.disconnect();
		m_sync.create();
		
		try
		{
			synchronized(m_sync.get())
			{
				m_net = new Socket(addr, port, loAddr, loPort);
				
				//接続処理
				this.connectTo((bufLen <= 0x0FFFF) ? 0x0FFFF : bufLen);
			}
		}
		catch(NullPointerException nul)
		{this.disconnect();}
		catch(BindException bi)
		{
			this.disconnect();
			throw new NotBindException(bi);
		}
		catch(SocketException so)
		{
			// SocketException extends IOException, so this catch must stay before the IOException
			// one; swapping them would report every failure as NotBindException.
			this.disconnect();
			throw new NotConnectException(so);
		}
		catch(IOException io)
		{
			this.disconnect();
			throw new NotBindException(io);
		}
	}
	
	
	
	
	/**
	 * 切断。
	 */
	public final void disconnect()
	{
		
		//排他制御終了
		m_sync.clear();
		
		
		//プロパティ変数初期化
		try{m_send.close();}
		catch(Exception e){}
		// Each close has its own try, so a null or failing stream does not skip the rest;
		// disconnect can be called repeatedly, and also before any connection exists.
		try{m_recv.close();}
		catch(Exception e){}
		try{m_net.close();}
		catch(Exception e){}
		
		m_send		= null;
		m_recv		= null;
		m_net		= null;
		
		// Zero values mark the disconnected state, so getBuffer and getLastTime return 0
		// afterwards.
		m_bufLen	 = 0;
		m_lastTime	 = 0L;
	}
	
	/**
	 * テレグラムを送信する。
	 * 
	 * @param	message Byte[]			送信テレグラム。
	 * @exception	InputException			引数に付き発生。
	 * @exception	UndefineBindException		送信失敗に付き発生。
	 */
	public final void send(byte[] message)
	throws InputException, UndefineBindException
	{this.send(message, 0, 0);}
	
	/**
	 * テレグラムを送信する。
	 * 
	 * @param	message Byte[]		送信テレグラム。
	 * @param	length	int 		設定長。
	 * @exception	InputException		引数に付き発生。
	 * @exception	UndefineBindException	送信失敗に付き発生。
	 */
	public final void send(byte[] message, int length)
	throws InputException, UndefineBindException
	{this.send(message, 0, length);}
	
	/**
	 * テレグラムを送信する。
	 * 
	 * @param	message Byte[]		送信テレグラム。
	 * @param	offset  int 		設定位置。
	 * @param	length	int 		設定長。
	 * @exception	InputException		引数に付き発生。
	 * @exception	UndefineBindException	送信失敗に付き発生。
	 */
	public final void send(byte[] message, int offset, int length)
	throws InputException, UndefineBindException
	{
		
		//引数判定
		if((message == null) || (message.length <= 0))
		{
			// An empty array returns without sending anything; only null is rejected.
			if(message == null)
			{throw new InputException("引数は不正です");}
			return;
		}
		
		
		//设定
		if(length == 0)		length = message.length;
		
		// A length of 0 means the whole array.
		try
		{
			m_send.write(message, offset, length);
			// Flush so the telegram leaves the buffered stream now rather than waiting for more
			// data.
			m_send.flush();
			
			//最終通信日時更新
			synchronized(m_sync.get())
			{m_lastTime = System.currentTimeMillis();}
		}
		catch(NullPointerException nul)
		{
			// m_send is null here, meaning no connection was made or it was already closed.
			this.disconnect();
			throw new UndefineBindException("コネクション処理は行われていません");
		}
		catch(IOException io)
		{
			this.disconnect();
			throw new UndefineBindException(io);
		}
	}
	
	/**
	 * テレグラムを受信する。
	 * 
	 * @param	timeout						int 	受信タイムアウト時間(ミリ秒)。
	 * @return	Byte[] 								取得テレグラム。
	 * @exception	UndefineBindException			受信失敗に付き発生。
	 * @exception	ConnectTimeoutException			受信タイムアウトに付き発生。
	 */
	public final byte[] receive(int timeout)
	throws UndefineBindException, ConnectTimeoutException
	{
		
		//变数定义
		byte[] ret							= null;
		ByteArrayOutputStream	out			= null;
		
		out = new ByteArrayOutputStream();
		
		//受信
		try
		{
			this.receive(out, timeout);
			ret = out.toByteArray();
		}
		catch(InputException in)
		{
			this.disconnect();
			ret = null;
		}
		catch(UndefineBindException ub)
		{
			// Receive failures close the connection; a timeout is rethrown below and leaves the
			// connection open.
			this.disconnect();
			throw ub;
		}
		catch(ConnectTimeoutException ct)
		{throw ct;}
		finally
		{
			try{out.close();}
			catch(Exception e){}
			
			out = null;
		}
		
		return ret;
	}
	
	/**
	 * テレグラムを受信する。
	 * 
	 * @param	out 										出力テレグラム。
	 * @param	timeout										受信タイムアウト時間(ミリ秒)。
	 * @exception	InputException							引数に付き発生。
	 * @exception	UndefineBindException					受信失敗に付き発生。
	 * @exception	ConnectTimeoutException					受信タイムアウトに付き発生。
	 */
	public final void receive(ByteArrayOutputStream out, int timeout)
	throws	InputException, UndefineBindException,
			ConnectTimeoutException
	{
		
		//变数定义
		int		len							= 0;
		byte[]	buf							= null;
		BufferedInputStream		in			= null;
		BufferedOutputStream	outBuf		= null;
		
		
		
		//引数判定
		if(out == null)	throw new InputException("引数は不正です");
		
		
		outBuf = new BufferedOutputStream(out);
		
		
		//タイムアウト设定
		timeout = (timeout <= 0) ? 0 : timeout;
		// Reads are done in chunks of 4096 bytes regardless of m_bufLen.
		buf = new byte[RECV_BUFLEN];
		
		
		//受信
		try
		{
			synchronized(m_sync.get())
			{
				in = m_recv;
				// A timeout of 0, including any negative value passed in, makes the read block
				// until data arrives.
				m_net.setSoTimeout(timeout);
			}
			
			for(; true; )
			{
				len = in.read(buf);
				if(len < 0)	throw new IOException("接続は切断されました");
				// A telegram ends as soon as a read leaves nothing more readable without blocking,
				// so one call can return part of a message or several messages joined, depending
				// on arrival.
				if(in.available() <= 0)
				{
					// End of stream is handled above, so only a positive length is written here.
					if(len > 0)	outBuf.write(buf, 0, len);
					
					outBuf.flush();
					break;
				}
				outBuf.write(buf, 0, len);
			}
		}
		catch(InterruptedIOException ii)
		{
			try{out.close();}
			catch(Exception e){}
			
			throw new ConnectTimeoutException(ii);
		}
		catch(Exception t)
		{
			try{out.close();}
			catch(Exception e){}
			this.disconnect();
			
			throw new UndefineBindException(t);
		}
		finally
		{
			try{outBuf.close();}
			catch(Exception e){}
			
			//受信タイムアウトを無しに设定
			try
			{
				synchronized(m_sync.get())
				{
					// Runs after success, timeout and failure alike; after a disconnect m_net is
					// null and the exception is swallowed.
					m_net.setSoTimeout(0);
					
					//最終通信日時更新
					m_lastTime = System.currentTimeMillis();
				}
			}
			catch(Exception e){}
			
			buf = null;
			in = null;
			outBuf = null;
		}
	}
	
	
	
	
	/**
	 * ローカル情報。<BR>
	 * 終了時、ConnectAddressは必ず破棄すること。
	 * 
	 * @param	addr 	ConnectAddress	取得する接続情報。
	 */
	public final void getLocal(ConnectAddress addr)
	{
		try
		{
			if(addr != null)
			{
				synchronized(m_sync.get())
				{addr.create(m_net.getLocalAddress(), m_net.getLocalPort());}
			}
		}
		catch(Exception t)
		{if(addr != null){try{addr.clear();addr.create("0.0.0.0", 0);}catch(Exception e){}}}
	}
	
	/**
	 * 接続情報。<BR>
	 * 終了時、ConnectAddressは必ず破棄すること。
	 * 
	 * @param	addr 	ConnectAddress	取得する接続情報。
	 */
	public final void getConnect(ConnectAddress addr)
	{
		try
		{
			if(addr != null)
			{
				synchronized(m_sync.get())
				{addr.create(m_net.getInetAddress(), m_net.getPort());}
			}
		}
		catch(Exception t)
		{if(addr != null){try{addr.clear();addr.create("0.0.0.0", 0);}catch(Exception e){}}}
	}
	
	/**
	 * ローカル情報。<BR>
	 * 使用後、ConnectAddressは必ず破棄すること。
	 * 
	 * @return	ConnectAddress	取得する接続情報。
	 */
	public final ConnectAddress getLocal()
	{
		ConnectAddress ret = new ConnectAddress();
		try
		{
			synchronized(m_sync.get())
			{ret = new ConnectAddress(m_net.getLocalAddress(), m_net.getLocalPort());}
		}
		catch(Exception t)
		{ret = null;}
		
		return ret;
	}
	
	/**
	 * バッファ長。
	 * 
	 * @return	int			バッファ長。
	 */
	public final int getBuffer()
	{
		int ret = 0;
		try
		{
			synchronized(m_sync.get())
			{ret = m_bufLen;}
		}
		catch(Exception t){this.disconnect();ret = 0;}
		
		return ret;
	}
	
	/**
	 * 最終使用時間。
	 * 
	 * @return	long				最終使用時間。
	 */
	public final long getLastTime()
	{
		long ret = 0;
		try
		{
			synchronized(m_sync.get())
			{ret = m_lastTime;}
		}
		catch(Exception t){ret = 0L;}
		
		return ret;
	}
	
	/**
	 * 接続許可状態。
	 * 
	 * @return	true 	接続許可状態。<BR>
	 * 			false 	接続不許可状態。
	 */
	public final boolean isConnect()
	{
		boolean ret = false;
		try
		{
			synchronized(m_sync.get())
			{
				// Connected means getSoTimeout succeeds; a closed socket throws, and any failure
				// here also disconnects.
				m_net.getSoTimeout();
				ret = true;
			}
		}
		catch(Exception t){this.disconnect();ret = false;}
		
		return ret;
	}
	
	
	
	
	/**
	 * 受信作成。
	 * 
	 * @param	bufLen				int バッファ長。
	 * @exception	IOException 		入出力エラーに付き発生。
	 */
	private final void connectTo(int bufLen) throws IOException
	{
		
		try
		{
			// Linger off makes close return immediately; no-delay sends small telegrams without
			// Nagle batching.
			m_net.setKeepAlive(true);
			m_net.setSoLinger(false, 0);
			m_net.setTcpNoDelay(true);
			
			m_net.setReceiveBufferSize(bufLen);
			m_net.setSendBufferSize(bufLen);
			// Reads block until data arrives unless receive sets its own timeout.
			m_net.setSoTimeout(0);
			
			m_send = new BufferedOutputStream(m_net.getOutputStream());
			m_recv = new BufferedInputStream(m_net.getInputStream());
			
			m_bufLen	 = bufLen;
			m_lastTime	 = System.currentTimeMillis();
		}
		catch(IOException io)
		{
			// Leaves the fields reset; callers disconnect again, which is harmless.
			this.disconnect();
			throw io;
		}
	}
}
