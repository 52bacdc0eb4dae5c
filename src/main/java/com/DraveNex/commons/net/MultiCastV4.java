/*
 * Wraps one java.net.MulticastSocket for IPv4 group messaging: open() binds the socket to a port
 * and sets buffer sizes and TTL, joinGroup() maps a numeric ID to a group address through
 * MultiCastUtil and joins it, and send() and receive() move datagrams. The send overloads without
 * an ID target the joined group address and the port passed to open(), so they rely on open() and
 * joinGroup() having run; the ID/port overloads only rely on open(). Configuration and sending
 * lock on m_sync, while receives lock on m_recvSync because they reuse one shared buffer. close()
 * resets every field, and the getters swallow exceptions and return a fallback such as null, -1 or
 * false.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

//************************************************************************
// マルチキャストパケットの処理アクセス用 アダプター(IPv4用)
//************************************************************************
public class MultiCastV4 implements BaseMultiCast
{
	//########################################################################
	//　変数定義
	//########################################################################
	//--------------------------------------------------------------
	// メンバ
	//--------------------------------------------------------------
	private MulticastSocket	m_socket;
	/**
	 * Multicast ID of the joined group; 0 means no group, which is what isGroup() tests and what
	 * close() and leaveGroup() restore.
	 */
	private int			m_id;
	/**
	 * Group address derived from m_id by joinGroup(); it is the destination of the send overloads
	 * without an ID and is null when no group is joined.
	 */
	private InetAddress	m_addr;
	/**
	 * Port given to open(): the socket binds to it, and the send overloads without an ID also use
	 * it as the destination port, so peers share one port number.
	 */
	private int					m_port;
	/**
	 * TTL chosen by open() after clamping; close() resets it to 0.
	 */
	private byte				m_defTTL;
	//--------------------------------------------------------------
	// バッファ
	//--------------------------------------------------------------
	private final byte[]		m_buffer = new byte[65535];
	//--------------------------------------------------------------
	// 排他制御関連
	//--------------------------------------------------------------
	private final Synchronized	m_sync = new Synchronized();
	/**
	 * m_sync guards the socket and group fields for configuration and sending. m_recvSync
	 * serializes receives, since both receive overloads read datagrams into the single 65535-byte
	 * m_buffer, and the copy out must finish before another receive overwrites it.
	 */
	private final Synchronized	m_recvSync = new Synchronized();

	//########################################################################
	//　コンストラクタ/デストラクタ
	//########################################################################
	//************************************************************************
	// デストラクタ
	//************************************************************************
	@SuppressWarnings("deprecation")
	protected final void finalize() throws Exception
	{
		// Last-chance cleanup when the object is collected; any exception from close() is dropped
		// so finalization itself does not fail.
		try { this.close(); } catch(Exception e){ ; }
	}

	//########################################################################
	//　外部提供関数
	//########################################################################
	//************************************************************************
	// ソケットの初期化
	//************************************************************************
	public final void open() throws NotBindException
	{
		// Defaults are port 5500, buffer 65535 and TTL 1. On failure the object is left closed and
		// a bind failure is thrown.
		try { this.open(5500, 65535, (byte)1); }
		catch(InputException e) { this.close(); }
		catch(NotBindException e) { this.close(); throw e; }
	}
	//************************************************************************
	// ソケットの初期化(バッファサイズ指定)
	//************************************************************************
	public final void open(int buf) throws InputException, NotBindException
	{
		// Port 5500 and TTL 1 are used; on any failure the object is closed before the exception
		// is rethrown, so no half-configured socket stays open.
		try { this.open(5500, buf, (byte)1); }
		catch(Exception e) { this.close(); throw e; }
	}
	//************************************************************************
	// ソケットの初期化(ポート指定)
	//************************************************************************
	public final void open(int port, int buf) throws InputException, NotBindException
	{
		// Same as above with the caller's port; TTL stays 1.
		try { this.open(port, buf, (byte)1); }
		catch(Exception e) { this.close(); throw e; }
	}
	//************************************************************************
	// ソケットの初期化(ポート指定/TTL値指定)
	//************************************************************************
	public final void open(int port, int buf, byte ttl) throws InputException, NotBindException
	{
		// Port must lie in 0..65535, where 0 lets the system pick one, and buf must be positive;
		// these checks run before close(), so bad arguments leave an already open socket
		// untouched.
		if ((port < 0) || (port > 65535) || (buf <= 0))throw new InputException("引数は不正です");
		// ttl is a signed byte, so anything at or below 1 is raised to 1, including (byte)200,
		// which is -56; the usable range is therefore 1..127.
		ttl = (ttl <= 1) ? 1 : ttl;
		try
		{
			//---------------------------------------------------------
			// 初期化
			//---------------------------------------------------------
			this.close();
			// close() clears both lock holders, so they are created again after it and before the
			// synchronized block below, which locks on m_sync.get().
			m_sync.create();
			m_recvSync.create();
			//---------------------------------------------------------
			// メイン設定
			//---------------------------------------------------------
			synchronized(m_sync.get())
			{
				m_port = port;
				m_defTTL = ttl;
				m_socket = new MulticastSocket(port);
				// The requested size is split unevenly: for buf 65535 the send buffer hint is
				// (int)49151.25 = 49151 and the receive hint is (int)81918.75 = 81918.
				m_socket.setSendBufferSize((int)(buf * 0.75));
				m_socket.setReceiveBufferSize((int)(buf * 1.25));
				m_socket.setTimeToLive(ttl);
			}
		}
		catch(NullPointerException nul) { this.close(); }
		catch( SocketException so)
		{
			// Socket and I/O failures close the object and are reported as NotBindException, while
			// a NullPointerException closes it without reporting anything.
			this.close();
			throw new NotBindException(so);
		}
		catch(IOException io)
		{
			this.close();
			throw new NotBindException(io);
		}
	}
	//************************************************************************
	// ソケットの終了
	//************************************************************************
	public final void close()
	{
		//---------------------------------------------------------
		// 後始末
		//---------------------------------------------------------
		m_sync.clear();
		// The locks are cleared first; the group leave and the socket close that follow swallow
		// their exceptions, so a null or already closed socket does not stop the reset below.
		m_recvSync.clear();
		//---------------------------------------------------------
		// メイン終了
		//---------------------------------------------------------
		try { m_socket.leaveGroup(m_addr); }
		catch(Exception e) { ; }
		try { m_socket.close(); }
		catch(Exception e) { ; }
		// Resetting these makes isOpen() and isGroup() return false and getGroupID() return 0
		// until the next open() and joinGroup().
		m_socket = null;
		m_addr = null;
		m_id = 0;
		m_port = 0;
		m_defTTL = 0;
	}
	//************************************************************************
	// インタフェースの指定
	// inf : インタフェースアドレス
	//************************************************************************
	public final void setInterface(InetAddress inf) throws InputException, NotInterfaceException
	{
		// A null interface is rejected. When no socket is open, the NullPointerException is
		// swallowed and the call does nothing, while an interface the socket refuses becomes
		// NotInterfaceException.
		if (inf == null)throw new InputException("引数は不正です");
		try
		{
			synchronized(m_sync.get())
			{
				m_socket.setInterface(inf);
			}
		}
		catch(NullPointerException npo){ ; }
		catch(SocketException se) { throw new NotInterfaceException(se); }
	}
	//************************************************************************
	// マルチキャストグループの登録
	// id  : 登録するマルチキャストID
	//************************************************************************
	public final void joinGroup(int id) throws InputException
	{
		// -1 keeps the socket's current TTL.
		this.joinGroup(id, -1);
	}
	//************************************************************************
	// マルチキャストグループの登録
	// id  : 登録するマルチキャストID
	// ttl : TTL値(-1で変更しない)
	//************************************************************************
	public final void joinGroup(int id, int ttl) throws InputException
	{
		// id must be positive, and ttl must be -1 or in 1..255.
		if ((id <= 0) || ((ttl != -1) && (ttl <= 0)) || (ttl > 255))throw new InputException("引数は不正です");
		try
		{
			synchronized(m_sync.get())
			{
				// Only one group is held at a time: the previous group is left and m_id and m_addr
				// are reset before the new ID is stored.
				this.leaveGroup();
				m_id			= id;
				// m_id is stored before the address lookup and the join, so the catch blocks below
				// call leaveGroup() to reset both when either step fails.
				m_addr		= MultiCastUtil.getIDByMulitCast_V4(id);
				m_socket.joinGroup(m_addr);
				// TTL is changed only after the join has succeeded; if the join fails, the old TTL
				// stays.
				if (ttl != -1)m_socket.setTimeToLive(ttl);
			}
		}
		catch(NullPointerException nul)
		{
			// With no open socket the join fails with a NullPointerException, which is swallowed
			// after the state is reset, so the call returns without joining.
			this.leaveGroup();
		}
		catch(InputException in)
		{
			this.leaveGroup();
			// InputException from the ID lookup passes through unchanged; every other failure is
			// wrapped as InputException.
			throw in;
		}
		catch(Exception e)
		{
			this.leaveGroup();
			throw new InputException(e);
		}
	}
	//************************************************************************
	// マルチキャストグループから抹消
	//************************************************************************
	public final void leaveGroup()
	{
		try
		{
			synchronized(m_sync.get())
			{
				// Errors from the socket are ignored, and the finally block clears the group state
				// in every case, so isGroup() is false afterwards.
				try { m_socket.leaveGroup(m_addr); }
				catch(Exception e) { ; }
				finally
				{
					m_addr = null;
					m_id = 0;
				}
			}
		}
		catch(Exception e) { ; }
	}
	//************************************************************************
	// パケットを送信
	// binary : 送信するデータ
	//************************************************************************
	public final void send(byte[] binary) throws InputException, UndefineBindException
	{
		DatagramPacket pac = null;

		// Only null is rejected here; an empty array sends a zero-length datagram.
		if (binary == null)throw new InputException("引数は不正です");
		try
		{
			// The destination is the address set by joinGroup() and the port set by open().
			pac = new DatagramPacket(binary, binary.length, m_addr, m_port);
			synchronized(m_sync.get())
			{
				m_socket.send(pac);
				pac = null;
			}
		}
		catch(NullPointerException nul)
		{
			// A NullPointerException, as when m_socket is null because open() was not called, is
			// reported as UndefineBindException, as are I/O failures; bad packet parameters become
			// InputException.
			throw new UndefineBindException(nul);
		}
		catch(IllegalArgumentException ia)
		{
			throw new InputException(ia);
		}
		catch(UnknownHostException uk)
		{
			throw new InputException(uk);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			pac = null;
		}
	}
	//************************************************************************
	// パケットを送信
	// binary : 送信するデータ
	// ttl    : path TTL値
	//************************************************************************
	public final void send(byte[] binary, byte ttl) throws InputException, UndefineBindException
	{
		DatagramPacket pac = null;

		// ttl is a signed byte, so only 1..127 passes; this per-call TTL is handed to
		// MulticastSocket.send(packet, ttl) and does not replace the socket's default TTL.
		if ((binary == null) || (ttl <= 0) || (ttl > 255))throw new InputException("引数は不正です");
		try
		{
			pac = new DatagramPacket(binary, binary.length, m_addr, m_port);
			synchronized(m_sync.get())
			{
				m_socket.send(pac, ttl);
				pac = null;
			}
		}
		catch(NullPointerException nul)
		{
			throw new UndefineBindException(nul);
		}
		catch(IllegalArgumentException ia)
		{
			throw new InputException(ia);
		}
		catch(UnknownHostException uk)
		{
			throw new InputException(uk);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			pac = null;
		}
	}
	//************************************************************************
	//パケットを送信(ID/ポート指定)
	// id     : マルチキャストID
	// port   : ポート
	// binary : 送信するデータ
	//************************************************************************
	public final void send(int id, int port, byte[] binary) throws InputException, UndefineBindException
	{
		DatagramPacket pac = null;

		// Sends to any group by ID and port without joining it, so only open() is needed; the
		// group address comes from MultiCastUtil, as in joinGroup().
		if ((id <= 0) || (port < 0) || (port > 65535) || (binary == null))throw new InputException("引数は不正です");
		try
		{
			// An UnknownHostException raised while building the packet is reported as
			// InputException.
			pac = new DatagramPacket(binary, binary.length, MultiCastUtil.getIDByMulitCast_V4(id), port);
			synchronized(m_sync.get())
			{
				m_socket.send(pac);
				pac = null;
			}
		}
		catch(NullPointerException nul)
		{
			throw new UndefineBindException(nul);
		}
		catch(UnknownHostException uk)
		{
			throw new InputException(uk);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			pac = null;
		}
	}
	//************************************************************************
	// パケットを送信(ID/ポート指定)
	// id     : マルチキャストID
	// port   : ポート
	// binary : 送信するデータ
	// ttl    : path TTL値
	//************************************************************************
	public final void send(int id, int port, byte[] binary, byte ttl) throws InputException, UndefineBindException
	{
		DatagramPacket pac = null;

		// Same checks as the ID/port send plus the ttl range; as a byte, ttl passes only for
		// 1..127.
		if ((id <= 0) || (port < 0) || (port > 65535) || (binary == null) || (ttl <= 0) || (ttl > 255))throw new InputException("引数は不正です");
		try
		{
			pac = new DatagramPacket(binary, binary.length, MultiCastUtil.getIDByMulitCast_V4(id), port);
			synchronized(m_sync.get())
			{
				m_socket.send(pac, ttl);
				pac = null;
			}
		}
		catch(NullPointerException nul)
		{
			throw new UndefineBindException(nul);
		}
		catch(UnknownHostException uk)
		{
			throw new InputException(uk);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			pac = null;
		}
	}
	//************************************************************************
	// パケットを受信(アドレス情報付き/無限待機)
	// addr : 接続アドレス情報
	//************************************************************************
	public final byte[] receive(ConnectAddress addr) throws InputException, UndefineBindException, ConnectTimeoutException
	{
		// Timeout 0 makes the receive wait with no limit.
		return this.receive(addr, 0);
	}
	//************************************************************************
	// パケットを受信(アドレス情報付き/時間指定）
	// addr    : 接続アドレス情報
	// timeout : 待ち時間（ミリ秒）
	//************************************************************************
	public final byte[] receive(ConnectAddress addr, int timeout) throws InputException, UndefineBindException, ConnectTimeoutException
	{
		byte[]				ret		= null;
		DatagramPacket		packet	= null;

		if (addr == null)throw new InputException("引数は不正です");
		try
		{
			// Receives are serialized because every call reads into the shared m_buffer; the data
			// is copied out before the lock is released.
			synchronized(m_recvSync.get())
			{
				//-------------------------------------------------
				// 受信中処理
				//-------------------------------------------------
				packet = new DatagramPacket(m_buffer, 65535);
				//-------------------------------------------------
				// 受信待機
				//-------------------------------------------------
				m_socket.setSoTimeout((timeout < 0) ? 0 : timeout);
				// The timeout set just above, where a negative value becomes 0 and means no limit,
				// stays on the socket for later receives.
				m_socket.receive(packet);
				//-------------------------------------------------
				// データ取り出し
				//-------------------------------------------------
				final int	len = packet.getLength();
				// The result is a fresh array of exactly the datagram's length, so callers never
				// see data that a later receive writes into m_buffer.
				ret = new byte[len];
				System.arraycopy(m_buffer, 0, ret, 0, len);
				// addr is filled with the sender's address and port.
				addr.create(packet.getAddress(), packet.getPort());
			}
		}
		catch(NullPointerException nul)
		{
			// When no socket is open this returns null instead of throwing.
			ret = null;
		}
		catch(InterruptedIOException ii)
		{
			ret = null;
			// A socket timeout is an InterruptedIOException, so an expired wait is reported as
			// ConnectTimeoutException; other I/O errors become UndefineBindException.
			throw new ConnectTimeoutException(ii);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			packet = null;
		}
		return ret;
	}
	//************************************************************************
	// パケットを受信(アドレス情報付き/無限待機)
	// out : 受信データを格納する配列領域
	// addr: 接続アドレス情報
	//************************************************************************
	public final int receive(byte[] out, ConnectAddress addr) throws InputException, UndefineBindException, ConnectTimeoutException
	{
		return this.receive(out, addr, 0);
	}
	//************************************************************************
	// パケットを受信(アドレス情報付き/時間指定)
	// out     : 受信データを格納する配列領域
	// addr    : 接続アドレス情報
	// timeout : 待ち時間（ミリ秒）
	//************************************************************************
	public final int receive(byte[] out, ConnectAddress addr, int timeout) throws InputException, UndefineBindException, ConnectTimeoutException
	{
		int					ret = -1;
		DatagramPacket		packet = null;

		// out must hold at least one byte.
		if ((out == null) || (out.length <= 0) || (addr == null))throw new InputException("引数は不正です");
		try
		{
			synchronized(m_recvSync.get())
			{
				//-------------------------------------------------
				// 受信中処理
				//-------------------------------------------------
				packet = new DatagramPacket(m_buffer, 65535);
				//-------------------------------------------------
				// 受信待機
				//-------------------------------------------------
				m_socket.setSoTimeout((timeout < 0) ? 0 : timeout);
				m_socket.receive(packet);
				//-------------------------------------------------
				// データ取り出し
				//-------------------------------------------------
				ret = packet.getLength();
				int len = out.length;
				// The copy is capped at out.length, but ret keeps the full datagram length so a
				// caller can detect truncation: a 1500-byte datagram read into a 1024-byte out
				// copies 1024 bytes and returns 1500.
				len = (len <= ret) ? len : ret;
				System.arraycopy(m_buffer, 0, out, 0, len);
				addr.create(packet.getAddress(), packet.getPort());
			}
		}
		catch(NullPointerException nul)
		{
			// -1 is returned when no socket is open.
			ret = -1;
		}
		catch(InterruptedIOException ii)
		{
			ret = -1;
			throw new ConnectTimeoutException(ii);
		}
		catch(IOException io)
		{
			throw new UndefineBindException(io);
		}
		finally
		{
			packet = null;
		}
		return ret;
	}
	//************************************************************************
	// TTL値を設定
	// ttl : 設定値
	//************************************************************************
	public final void setTTL(int ttl) throws InputException
	{
		// Unlike open(), 0 is accepted here; any socket error, including having no open socket,
		// becomes InputException.
		if ((ttl < 0) || (ttl > 255))throw new InputException("引数は不正です");
		try
		{
			synchronized(m_sync.get())
			{
				m_socket.setTimeToLive(ttl);
			}
		}
		catch(Exception e)
		{
			throw new InputException(e);
		}
	}
	//************************************************************************
	// 登録したインターフェースアドレスを取得
	//************************************************************************
	public final InetAddress getInterface()
	{
		InetAddress ret = null;

		try
		{
			synchronized(m_sync.get())
			{
				// Returns the socket's outgoing interface, or null when no socket is open or the
				// query fails.
				ret = m_socket.getInterface();
			}
		}
		catch(Exception e)
		{
			ret = null;
		}
		return ret;
	}
	//************************************************************************
	// ソケット設定されている自分の接続アドレスを取得(1)
	// addr : 接続アドレス情報
	//************************************************************************
	public final void getLocal(ConnectAddress addr)
	{
		try
		{
			if (addr != null)
			{
				synchronized(m_sync.get())
				{
					addr.create(m_socket.getLocalAddress(), m_socket.getLocalPort());
				}
			}
		}
		catch( Exception t)
		{
			if (addr != null)
			{
				try
				{
					addr.clear();
					addr.create("0.0.0.0", 0);
				}
				catch(Exception e) { ; }
			}
		}
	}
	//************************************************************************
	// ソケット設定されている自分の接続アドレスを取得(2/クローン作成)
	//************************************************************************
	public final ConnectAddress getLocal()
	{
		ConnectAddress	ret = new ConnectAddress();
		try
		{
			synchronized(m_sync.get())
			{
				// The default instance created above is replaced by one built from the socket, and
				// the result becomes null on failure, so callers get null rather than an empty
				// address when no socket is open.
				ret = new ConnectAddress(m_socket.getLocalAddress(), m_socket.getLocalPort());
		}
		}
		catch( Exception t)
		{
			ret = null;
		}
		return ret;
	}
	//************************************************************************
	// ソケット設定されている自分のIPアドレスを取得
	//************************************************************************
	public final InetAddress getLocalAddress()
	{
		InetAddress ret = null;
		try
		{
			synchronized(m_sync.get())
			{
				ret = m_socket.getLocalAddress();
			}
		}
		catch( Exception t)
		{
			ret = null;
		}
		return ret;
	}
	//************************************************************************
	// ソケット設定されている自分のポートを取得
	//************************************************************************
	public int getLocalPort()
	{
		int ret;
		try
		{
			synchronized(m_sync.get())
			{
				ret = m_socket.getLocalPort();
			}
		}
		catch( Exception t)
		{
			// -1 signals that no socket is open or the query failed.
			ret = -1;
		}
		return ret;
	}
	//************************************************************************
	// ソケットのバッファサイズ取得
	//************************************************************************
	public final int getBuffer()
	{
		int ret;
		try
		{
			synchronized(m_sync.get())
			{
				// Reports the send buffer size, which open() set to three quarters of the
				// requested size (49151 for 65535), as far as the platform accepted that hint.
				ret = m_socket.getSendBufferSize();
			}
		}
		catch( Exception e )
		{
			ret = -1;
		}
		return ret;
	}
	//************************************************************************
	// マルチキャストIDを取得
	//************************************************************************
	public final int getGroupID()
	{
		int ret;
		try
		{
			synchronized(m_sync.get())
			{
				// 0 means no group is joined; -1 appears only if taking the lock fails.
				ret = m_id;
			}
		}
		catch( Exception e)
		{
			ret = -1;
		}
		return ret;
	}
	//************************************************************************
	// TTL値を取得
	//************************************************************************
	public final int getTTL()
	{
		int ret;
		try
		{
			synchronized(m_sync.get())
			{
				// Read from the socket, so it reflects setTTL() and joinGroup(id, ttl) as well as
				// open().
				ret = m_socket.getTimeToLive();
			}
		}
		catch( Exception e )
		{
			ret = -1;
		}
		return ret;
	}
	//************************************************************************
	// 登録中状態チェック
	//************************************************************************
	public final boolean isGroup()
	{
		boolean ret;
		try
		{
			synchronized(m_sync.get())
			{
				// A group counts as joined only while m_id is non-zero, which joinGroup() sets and
				// leaveGroup() and close() reset.
				ret = (m_id != 0);
			}
		}
		catch( Exception e)
		{
			ret = false;
		}
		return ret;
	}
	//************************************************************************
	// 生成状態チェック
	//************************************************************************
	public final boolean isOpen()
	{
		boolean ret;
		try
		{
			synchronized(m_sync.get())
			{
				ret = (m_socket != null);
			}
		}
		catch( Exception e)
		{
			ret = false;
		}
		return ret;
	}
}
