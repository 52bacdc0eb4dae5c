package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP制御基本クラス
 */
public class UdpProtocol implements BaseUdpProtocol
{
	// ソケット
	private DatagramSocket m_udp			= null;			//ソケット
	/**
	 * One 65535-byte buffer is shared by every receive call and guarded by m_recvSync. Each call
	 * copies its data out before it releases the lock.
	 */
	private final byte m_binary[]				= new byte[65535];//バイナリ受信バッファ
	/**
	 * Set on every successful send and receive. close() resets it to 0.
	 */
	private long   m_lastTime					= 0;			//最終応答日時

	// ロック処理用
	private final Synchronized	m_sync			= new Synchronized();		//クラス内で一括ロック
	/**
	 * Send and receive use separate locks, so a blocking receive never holds up a send. m_sync
	 * guards only open and the getters.
	 */
	private final Synchronized	m_sendSync		= new Synchronized();		//（送）クラス内で一括ロック
	private final Synchronized	m_recvSync		= new Synchronized();		//（受）クラス内で一括ロック

	/**
	 * ガベージコレクタ クラス
	 * @exception Exception
	 */
	protected final void finalize()throws Exception
	{
		//設定クリア
		try{this.close();}catch(Exception e){/*NOP*/}
	}

	/**
	 * UDPオープン番号
	 * 	デフォルト では、送受信バッファを引数のbuf サイズ でオープンする
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @exception NotBindException ポート権限取得できない
	 */
	public final void open(int buf) throws NotBindException
	{
		//ポートオープン
		this.openTo(3,buf);	//送受両設定
	}

	/**
	 * UDPオープン番号
	 * 	デフォルト では、送受信バッファを引数のbuf サイズ でオープンする
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @param port 	ポート
	 * @exception 	InputException 　引数不正
	 * @exception 	NotBindException ポート権限取得できない
	 */
	public final void open(int buf,int port)
						throws InputException, NotBindException
	{
		//ポートオープン
		this.openTo(3,buf,port);
	}

	/**
	 * UDPオープン番号
	 * 	デフォルト では、送受信バッファを引数のbuf サイズ でオープンする
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @param port 	ポート
	 * @param addr 		アドレス
	 * @exception 	InputException 　引数不正
	 * @exception 	NotBindException ポート権限取得できない
	 */
	public final void open(int buf,int port,InetAddress addr)
						throws InputException, NotBindException
	{
		//ポートオープン
		this.openTo(3, buf, port,addr);
	}

	/**
	 * buf パケットオープン番号 (指定モード)
	 * 使用指定と引数のbuf サイズ でオープンする
	 * @param mode	送受指定(1=送信指定 2=受信指定）
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @exception NotBindException ポート権限取得できない
	 */
	public final void openTo(int mode,int buf)
						throws NotBindException
	{
		//パケットオープン
		this.close();
		//スタートアップチェック
		//スレッド生成
		m_sync.create();	//クラス内で一括ロック
		// The locks are recreated after close(), because close() clears all three.
		m_sendSync.create();	//（送）クラス内で一括ロック
		m_recvSync.create();	//（受）クラス内で一括ロック
		//オープン処理
		try
		{
			//ロック
			synchronized(m_sync.get())
			{
				//ポートオープン
				m_udp = new DatagramSocket();
				//送受信設定ミス
				if(this.createUDP(mode,buf) == false){close();}
			}
		}
		catch(NullPointerException nul){this.close();}
		catch(SocketException so)
		{
			// The half-opened socket is closed before the bind failure is thrown.
			this.close();
			throw (new NotBindException(so));
		}
	}	//パケットオープン

	/**
	 * buf パケットオープン番号 (指定モード)
	 * 使用指定と引数のbuf サイズ でオープンする
	 * @param mode	送受指定(1=送信指定 2=受信指定）
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @param port 	ポート
	 * @exception 	InputException 　引数不正
	 * @exception NotBindException ポート権限取得できない
	 */
	public final void openTo(int mode,int buf,int port)
						throws InputException, NotBindException
	{
		//引数チェック
		if (port <= 0 || (port > 65535)){throw (new InputException("引数は不正です"));}
		//パケットオープン
		this.close();
		//スタートアップチェック
		//スレッド生成
		m_sync.create();	//クラス内で一括ロック
		// Only ports 1 to 65535 get past the check above. The locks are recreated after close()
		// clears them.
		m_sendSync.create();	//（送）クラス内で一括ロック
		m_recvSync.create();	//（受）クラス内で一括ロック
		//オープン処理
		try
		{
			//ロック
			synchronized(m_sync.get())
			{
				//ポートオープン
				m_udp = new DatagramSocket(port);
				//送受信設定ミス
				if(this.createUDP(mode,buf) == false){close();}
			}
		}
		catch(NullPointerException nul){this.close();}
		catch(SocketException so)
		{
			// The half-opened socket is closed before the bind failure is thrown.
			this.close();
			throw (new NotBindException(so));
		}
	}	//パケットオープン

	/**
	 * UDPオープン番号 (指定モード)
	 * 使用指定と引数のbuf サイズ でオープンする
	 * @param mode	送受指定(1=送信指定 2=受信指定）
	 * @param buf 送受信バッファのサイズ
	 * 	※パケットサイズ以上の大きさを指定すること。
	 * @param port 	ポート
	 * @param addr 		アドレス
	 * @exception 	InputException 　引数不正
	 * @exception 	NotBindException ポート権限取得できない
	 */
	public final void openTo(int mode,int buf,int port,InetAddress addr)
						throws InputException, NotBindException
	{
		//引数チェック
		if (addr == null || port <= 0 || (port > 65535)){throw (new InputException("引数は不正です"));}
		//ポートクローズ
		this.close();
		//スタートアップチェック
		//スレッド生成
		m_sync.create();	//クラス内で一括ロック
		// The address must be non-null and the port in 1 to 65535. The locks are recreated after
		// close() clears them.
		m_sendSync.create();	//（送）クラス内で一括ロック
		m_recvSync.create();	//（受）クラス内で一括ロック
		//オープン処理
		try
		{
			//ロック
			synchronized(m_sync.get())
			{
				//ポートオープン
				m_udp = new DatagramSocket(port,addr);
				//送受信設定ミス
				if(this.createUDP(mode,buf) == false){close();}
			}
		}
		catch(NullPointerException nul){this.close();}
		catch(SocketException so)
		{
			// The half-opened socket is closed before the bind failure is thrown.
			this.close();
			throw (new NotBindException(so));
		}
	}	//パケットオープン

	/**
	 * UDPクローズ
	 * 	UDPを破棄
	 */
	public final void close()
	{
		//クラス内で一括ロック
		m_sync.clear();
		//（送）クラス内で一括ロック
		m_sendSync.clear();
		//（受）クラス内で一括ロック
		m_recvSync.clear();

		//最終送受信日時クリア
		m_lastTime = 0;

		//破棄
		try{m_udp.close();}catch(Exception e){/*NOP*/}
		finally
		{
			// After close() m_udp is null. Later calls hit a NullPointerException, which each
			// method maps to an exception, null, -1 or 0.
			m_udp = null;
		}	//UDP
	}

	/**
	 * UDPデータ送信
	 * 	引数 binary をパケットデータとして、接続情報の宛先へ送信する
	 * @param binary 	パケットバイナリ
	 * @param addr	接続情報
	 * @exception 	InputException 引数不正
	 * @exception 	UndefineBindException ソケット未作成
	 */
	public final void send(byte binary[],ConnectAddress addr)
							throws InputException, UndefineBindException
	{
		//引数チェック
		if (addr == null){throw (new InputException("引数は不正です"));}
		//アドレス・ポートを取り出して送信
		this.send(binary,addr.getAddress(),addr.getPort());
	}	//送信

	/**
	 * UDPデータ送信
	 * 	引数 binary をパケットデータとして、addr,portへ送信する
	 * @param binary 	パケットバイナリ
	 * @param addr 		アドレス
	 * @param port 	ポート
	 * @exception 	InputException 引数不正
	 * @exception 	UndefineBindException ソケット未作成
	 */
	public final void send(byte binary[],InetAddress addr,int port)
							throws InputException,UndefineBindException
	{
		DatagramPacket packet = null;
		//引数チェック
		if (binary == null || addr == null || (port < 0 || port > 65535))
									{throw (new InputException("引数は不正です"));}
		//ロック
		try
		{
			// Port 0 passes the argument check above. A null socket here becomes
			// UndefineBindException.
			synchronized(m_sendSync.get())
			{
				//パケット設定
				packet = new DatagramPacket(binary,0,binary.length,addr,port);
				// Holding m_sendSync means packets from concurrent senders go out one at a time.
				m_udp.send(packet);
				//最終送信日時をセット
				m_lastTime = System.currentTimeMillis();
				//破棄
				packet = null;
			}
		}
		catch(NullPointerException nul){throw (new UndefineBindException(nul));}
		catch(UnknownHostException uk){ throw (new InputException(uk));}
		catch(IOException io){throw (new UndefineBindException(io));}
		finally{	packet = null;}
	}	//送信

	/**
	 * UDPデータ受信 (待ち時間無限）
	 * 	UDPにてバイナリを受信する
	 * @param addr	接続情報
	 * @return 	受信バイナリ
	 * @exception 	UndefineBindException ソケット未作成
	 * @exception ConnectTimeoutException タイムアウト
	 */
	public final byte[] receive(ConnectAddress addr)
								throws UndefineBindException, ConnectTimeoutException
	{
		//タイムアウト設定（全受信待ち時間、その後は回線切断（HALFOPEN回避））
		return (this.receive(addr,0));
	}	

	/**
	 * UDPデータ受信 (待ち時間指定可）
	 * 	UDPにてバイナリを受信する
	 * @param addr	接続情報
	 * @param time 		待ち時間 (0：無限)
	 * @return 	受信バイナリ
	 * @exception 	UndefineBindException ソケット未作成
	 * @exception ConnectTimeoutException タイムアウト
	 */
	public final byte[] receive(ConnectAddress addr,int time)
								throws UndefineBindException, ConnectTimeoutException
	{
		// If the socket is not open, this method returns null instead of throwing.
		byte ret[] = (byte[])null;
		DatagramPacket packet = null;
		//受信 INDEXサイズチェック
		try
		{
			synchronized(m_recvSync.get())
			{
				// A datagram larger than 65535 bytes cannot be received whole. A negative timeout
				// is treated as 0, which waits forever. The timeout stays set on the socket for
				// later calls.
				packet = new DatagramPacket(m_binary,m_binary.length);
				//タイムアウト設定
				m_udp.setSoTimeout((time < 0) ? 0 : time);

				//受信
				m_udp.receive(packet);
				//サイズ取得
				int len = packet.getLength();
				//受信領域を取得
				ret = new byte[len];
				//コピー
				System.arraycopy(m_binary,0,ret,0,len);
				//アドレスセット
				if(addr != null){ addr.create(packet.getAddress(),packet.getPort());}
				//最終受信日時をセット
				m_lastTime = System.currentTimeMillis();
			}
		}
		catch(NullPointerException nul){ret = (byte[])null;}
		catch(java.io.InterruptedIOException ii)
		{
			// A socket timeout is an InterruptedIOException and surfaces as
			// ConnectTimeoutException.
			ret = (byte[])null;
			throw (new ConnectTimeoutException(ii));
		}
		catch(InputException in){ret = (byte[])null;}
		catch(IOException io){throw (new UndefineBindException(io));}
		finally{packet = null;}

		return ret;
	}	//受信待ち

	/**
	 * UDPデータ受信 (待ち時間無限）
	 * 	UDPにてバイナリを受信する
	 * @param out 		受信領域のバイナリ
	 * @param addr	接続情報
	 * @return 	受信サイズ
	 * @exception InputException 引数不正
	 * @exception UndefineBindException ソケット未作成
	 * @exception ConnectTimeoutException タイムアウト
	 */
	public final int receive(byte out[],ConnectAddress addr)
							throws InputException ,UndefineBindException, ConnectTimeoutException
	{
		//タイムアウト設定（全受信待ち時間、その後は回線切断（HALFOPEN回避））
		return (this.receive(out,addr,0));
	}	

	/**
	 * UDPデータ受信 (待ち時間指定可）
	 * 	UDPにてバイナリを受信する
	 * @param out 		受信領域のバイナリ
	 * @param addr	接続情報
	 * @param time 		待ち時間 (0：無限)
	 * @return 	受信サイズ
	 * @exception InputException 引数不正
	 * @exception UndefineBindException ソケット未作成
	 * @exception ConnectTimeoutException タイムアウト
	 */
	public final int receive(byte out[],ConnectAddress addr,int time)
							throws InputException, UndefineBindException, ConnectTimeoutException
	{
		int ret		= -1;
		DatagramPacket packet = null;
		//引数チェック
		if (out == null || out.length <= 0){throw (new InputException("引数は不正です"));}
		//受信 INDEXサイズチェック
		try
		{
			synchronized(m_recvSync.get())
			{
				//オブジェクト生成
				packet = new DatagramPacket(m_binary,m_binary.length);
				//タイムアウト設定
				m_udp.setSoTimeout((time < 0) ? 0 : time);

				//受信
				m_udp.receive(packet);
				//サイズ取得
				ret = packet.getLength();
				// At most out.length bytes are copied, but ret keeps the full datagram length. For
				// example, a 100-byte datagram into a 64-byte out copies 64 bytes and returns 100.
				int len = out.length;
				len 	= (len <= ret) ? len : ret;

				//コピーと返送値セット
				System.arraycopy(m_binary,0,out,0,len);
				//アドレスセット
				if(addr != null){ addr.create(packet.getAddress(),packet.getPort());}
				//最終受信日時をセット
				m_lastTime = System.currentTimeMillis();
			}
		}
		catch(NullPointerException nul){ret = -1;}
		catch(java.io.InterruptedIOException ii)
		{
			ret = -1;
			throw (new ConnectTimeoutException(ii));
		}
		catch(IOException io){throw (new UndefineBindException(io));}
		finally{packet = null;}
		//返送
		return ret;
	}	//受信

	/**
	 * ローカルポート・アドレス取得
	 * 	オープンしているローカルポート・アドレスを取りに行く
	 * @param addr 		アドレス
	 */
	public final void getLocal(ConnectAddress addr)
	{
		try
		{
			if(addr != null)
			{
				synchronized(m_sync.get())
				{
					//ポート・アドレス取得
					addr.create(m_udp.getLocalAddress(),m_udp.getLocalPort());
				}
			}
		}
		catch(Exception t)
		{
			if(addr != null)
			{
				try
				{
					addr.clear();
					addr.create("0.0.0.0",0);
				}catch(Exception e){/*NOP*/}
			}
		}
	}

	/**
	 * ローカルポート・アドレス取得
	 * 	オープンしているローカルポート・アドレスを取得して領域を動的にわたす。
	 * @return 	コネクション設定情報
	 */
	public final ConnectAddress getLocal()
	{
		//返送値作成
		ConnectAddress ret = new ConnectAddress();

		// This returns null if the socket is closed or was never opened.
		try
		{
			synchronized(m_sync.get())
			{
				//ポート・アドレス取得
				ret = new ConnectAddress(m_udp.getLocalAddress(),m_udp.getLocalPort());
			}
		}	//接続
		catch(Exception t){ret = null;}

		//ret
		return ret;
	}

	/**
	 * ローカルアドレス取得
	 * 	オープンしているローカルアドレスを取得する。
	 * @return 	アドレス
	 */
	public final InetAddress getLocalAddress()
	{
		//返送値作成
		InetAddress ret = null;
		try
		{
			synchronized(m_sync.get())
			{
				//アドレス取得
				ret = m_udp.getLocalAddress();
			}
		}
		catch(Exception e){ret = null;}

		return ret;
	}

	/**
	 * ローカルポート取得
	 * 	オープンしているローカルポートを取得する。
	 * @return 	ポート
	 */
	public final int getLocalPort()
	{
		//返送値作成
		int ret = -1;
		try
		{
			synchronized(m_sync.get())
			{
				//ポート取得
				ret = m_udp.getLocalPort();
			}
		}
		catch(Exception e){ret = -1;}

		return ret;
	}


	/**
	 * UDPバッファチェック
	 *	送信バッファのサイズを取得する
	 * @return 	バッファのサイズ
	 */
	public final int getBuffer()
	{
		// This returns 0 when the socket is not open.
		int ret = 0;
		//UDPバッファチェック
		try
		{
			synchronized(m_sync.get())
			{
				ret = m_udp.getSendBufferSize();
			}
		}	//接続
		catch(Exception t){ret = 0;}
		return ret;
	}

	/**
	 * UDPを使用中か取得
	 * 
	 * @return true when UDP was used now.
	 */
	public final boolean isOpen()
	{
		// The getSendBufferSize() probe throws on a closed or null socket, so the result is false
		// in both cases.
		boolean ret	= false;
		try
		{
			synchronized(m_sync.get())
			{
				m_udp.getSendBufferSize();
				ret	= (m_udp != null);
			}
		}	//接続
		catch(Exception t){ret	= false;}

		return ret;

	}

	/**
	 * createUDP：ソケット設定処理
	 *  送受信バッファサイズとタイムアウトを設定する。
	 * @param mode 送受指定
	 * @param size 送受信バッファ
	 * @return 設定成功
	 */
	private final boolean createUDP(int mode,int size)
	{
		// Sizes up to 65535 are raised to 65535. Bit 1 scales the send buffer and bit 2 the
		// receive buffer. For example, size 100000 with mode 3 gives send 75000 and receive
		// 125000. An unselected side gets 49151 (send) or 81918 (receive).
		boolean ret = true;
		//ソケット設定
		try
		{
			//最小サイズに補正
			size = (size <= 65535) ? 65535 : size;
			//指定別（1=送信指定）
			if((mode & 1) != 0)
				{ m_udp.setSendBufferSize((int)((double)size * 0.75));}
			else
				{ m_udp.setSendBufferSize(65535 * 3 / 4);}
			//指定別（2=受信指定）
			if((mode & 2) != 0)
				{ m_udp.setReceiveBufferSize((int)((double)size * 1.25));}
			else
				{ m_udp.setReceiveBufferSize(65535 * 5 / 4);}
			//時間は無限
			m_udp.setSoTimeout(0);

		}	// ソケット設定
		catch(Exception t){ret = false;}
		//return
		return ret;
	}	//createUDP
}
