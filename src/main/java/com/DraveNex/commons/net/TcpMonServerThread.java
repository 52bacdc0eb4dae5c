package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * [概  要] TCPによる接続受付・管理を行います
 *
 */
class TcpMonServerThread extends ExecutionThread {

	// 定数定義
	private static final int TIMEOUT_ACCEPT	= 1500;		// ACCEPTのtimeout時間 (1.5sec)
	private static final long ADD_NEXT_TIME	= 5;		// 管理タイマー
	private static final int DEF_BACK_LOG	= 50;		// デフォルトバックログ (50件)

	// Thread制御管理定数
	private static final int TYPE_ACCEPT	= 1;		// ACCEPT管理区分定数
	/**
	 * Passed as the Integer parameter of each LoopThread. execution() uses it to pick the accept
	 * loop or the sweep loop, both running on this same object.
	 */
	private static final int TYPE_MANAGER	= 2;		// 情報管理区分定数

	// 定数定義
	private static final long NOT_TIMEOUT	= 0;				// タイムアウトなし値
	/**
	 * Idle timeouts in milliseconds for accepted connections. NOT_TIMEOUT (0) disables idle
	 * disconnects, and any other value must lie within 30000-3600000.
	 */
	private static final long DEF_TIMEOUT	= 60000;			// ソケットタイムアウト値(デフォルト1分)
	public static final long MIN_TIMEOUT	= 30000;			// ソケットタイムアウト値(最小30秒)
	public static final long MAX_TIMEOUT	= 3600000;			// ソケットタイムアウト値(最大1時間)

	// 致命的エラー通知コード
	private static final int ERR_FATAL		= 254;

	// 内部情報
	private ServerSocket m_server		= null;			// 指定ポートにバインドされたServerSocket
	/**
	 * This is the idle limit checked by execManager, not the accept timeout (TIMEOUT_ACCEPT).
	 */
	private long m_timeout				= 0;			// タイムアウトの設定
	/**
	 * Only records the backlog given to open. Nothing here caps the number of live connections.
	 */
	private int m_connLength			= 0;			// バックログサイズ
	/**
	 * Stays -1 until setBuffer is called, and close() does not reset it. It is handed to each new
	 * TcpProtocol as is.
	 */
	private int m_bufLen				= -1;			// バッファサイズ

	// 情報格納領域
	private final ObjectArray m_table		= new ObjectArray();	// 管理領域保持
	/**
	 * The same TcpProtocol object is put into both arrays. m_newConnect holds those not yet taken
	 * by getAccept, and m_table holds every connection the sweep watches.
	 */
	private final ObjectArray m_newConnect	= new ObjectArray();	// Accept Socket保持

	// スレッド管理
	private final LoopThread m_threadAC		= new LoopThread();			// TCPコネクション受付スレッド
	private final LoopThread m_threadMan	= new LoopThread();			// 管理情報スレッド

	// Sync定義領域
	private final Synchronized m_sync		= new Synchronized();	// 内部情報専用同期化
	/**
	 * m_sync guards the fields and both arrays. m_syncAC serialises accept, and m_syncMan
	 * serialises the sweep.
	 */
	private final Synchronized m_syncAC		= new Synchronized();	// Accept専用同期化
	private final Synchronized m_syncMan	= new Synchronized();	// 管理専用同期化

	// コンストラクタ
	public TcpMonServerThread() {
	}

	/**
	 * [概  要] ファイナライザ
	 *
	 * @exception Exception
	 *
	 */
	protected final void finalize() throws Exception {
		try {
			close();
		}
		catch (Exception e) {}
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocket及びタイムアウトを設定します
	 * 			尚、本メソッドではデフォルトのタイムアウト値(1分)とバックログサイズ(50)を適用します
	 * 			本メソッドで指定するポートは全てのバインドアドレスがバインドの対象となります(IPV4/IPV6)
	 *
	 * @param port						: int	対象ポート
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port) throws InputException, AccessException {
		open(port, DEF_BACK_LOG ,DEF_TIMEOUT);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、タイムアウトはNOT_TIMEOUTが指定された場合は無期限になります
	 * 			指定値が0の場合、[timeout:NOT_TIMEOUT]と同意となります(無期限タイムアウト)
	 * 			本メソッドで指定するポートは全てのバインドアドレスがバインドの対象となります(IPV4/IPV6)
	 *
	 * @param port						: int	対象ポート
	 * @param timeout					: long	タイムアウト
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, long timeout) throws InputException, AccessException {
		open(port, DEF_BACK_LOG ,timeout);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、本メソッドではデフォルトのタイムアウト値(1分)を適用します
	 * 			本メソッドで指定するポートは全てのバインドアドレスがバインドの対象となります(IPV4/IPV6)
	 *
	 * @param port						: int	対象ポート
	 * @param backlog					: int	バインド用のバックログ
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, int backlog) throws InputException, AccessException {
		open(port, backlog ,DEF_TIMEOUT);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、タイムアウトはNOT_TIMEOUTが指定された場合は無期限になります
	 * 			指定値が0の場合、[timeout:NOT_TIMEOUT]と同意となります(無期限タイムアウト)
	 * 			本メソッドで指定するポートは全てのバインドアドレスがバインドの対象となります(IPV4/IPV6)
	 *
	 * @param port						: int	対象ポート
	 * @param backlog					: int	バインド用のバックログ
	 * @param timeout					: long	タイムアウト
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, int backlog, long timeout) throws InputException, AccessException {

		// Accepts timeout 0 or 30000-3600000, port 0-65535 and a backlog of at least 1.
		if (  (((timeout != NOT_TIMEOUT)) && ((timeout < MIN_TIMEOUT) || (timeout > MAX_TIMEOUT)))  ||
				(port < 0) || (port > 65535) || (backlog <= 0) ) {

			throw new InputException("引数は不正です");
		}

		// 現在の状態をクローズします
		close();

		// 最初にSYNCオブジェクトを生成
		m_sync.create();
		m_syncAC.create();
		m_syncMan.create();

		try {

			// Binding and starting the threads happen under m_sync. The sweep thread takes this
			// lock first, so it cannot read the fields before they are set.
			synchronized (m_sync.get()) {

				// ServerSocket生成とBINDを行います
				m_server = new ServerSocket(port, backlog);

				// スレッドオープン＆情報設定
				openTo(timeout, backlog);
			}
		}
		catch (IOException io) {

			// 異常時はクリア
			close();

			// AccessExceptionに包み込んで失敗として上位に通知
			throw new AccessException(io);
		}
		catch (AccessException ac) {

			// 異常時はクリア
			close();

			// 上位にそのままthrow
			throw ac;
		}
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、本メソッドではデフォルトのタイムアウト値(1分)とバックログ(50)をを適用します
	 *
	 * @param port						: int			対象ポート
	 * @param addr						: InetAddress	待機アドレス
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, InetAddress addr) throws InputException, AccessException {
		open(port, DEF_BACK_LOG, DEF_TIMEOUT, addr);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、本メソッドではデフォルトのバックログ(50)をを適用します
	 *
	 * @param port						: int			対象ポート
	 * @param timeout					: long			タイムアウト値
	 * @param addr						: InetAddress	待機アドレス
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, long timeout, InetAddress addr) throws InputException, AccessException {
		open(port, DEF_BACK_LOG, timeout, addr);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、本メソッドではデフォルトのタイムアウト値(1分)を適用します
	 *
	 * @param port						: int			対象ポート
	 * @param backlog					: int			コネクションバックログ
	 * @param addr						: InetAddress	待機アドレス
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(int port, int backlog, InetAddress addr) throws InputException, AccessException {
		open(port, backlog, DEF_TIMEOUT, addr);
	}

	/**
	 * [概  要] ポートのOpen
	 *
	 * [処  理] 指示したポートにてSocketとそれを操作するServerSocketを設定します
	 * 			尚、タイムアウトはNOT_TIMEOUTが指定された場合は無期限になります
	 * 			指定値が0の場合、[timeout:NOT_TIMEOUT]と同意となります(無期限タイムアウト)
	 * @param port						: int			対象ポート
	 * @param backlog					: int			コネクションバックログ
	 * @param timeout					: long			タイムアウト値
	 * @param addr						: InetAddress	待機アドレス
	 * @throws InputException			: 引数が不正
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	public final void open(
			int port, int backlog, long timeout, InetAddress addr) throws InputException, AccessException {

		if (  (((timeout != NOT_TIMEOUT)) && ((timeout < MIN_TIMEOUT) || (timeout > MAX_TIMEOUT)))  ||
				(port < 0) || (port > 65535) || (addr == null) || (backlog <= 0) ) {

			throw new InputException("引数は不正です");
		}

		// 現在の状態をクローズします
		close();

		// 最初にSYNCオブジェクトを生成
		m_sync.create();
		m_syncAC.create();
		m_syncMan.create();

		try {

			synchronized (m_sync.get()) {

				// ServerSocket生成とBINDを行います
				m_server = new ServerSocket(port, backlog, addr);

				// スレッドオープン＆情報設定
				openTo(timeout, backlog);
			}
		}
		catch (IOException io) {

			// 異常時はクリア
			close();

			// AccessExceptionに包み込んで失敗として上位に通知
			throw new AccessException(io);
		}
		catch (AccessException ac) {

			// 異常時はクリア
			close();

			// 上位にそのままthrow
			throw ac;
		}
	}

	/**
	 * [概  要] Socketのクローズ
	 *
	 * [処  理] Socket及びそれを操作するServerSocketをクローズします
	 *
	 */
	public final void close() {

		ObjectArray tbl = null;

		// SYNCオブジェクトをクリア
		m_sync.clear();
		m_syncAC.clear();
		m_syncMan.clear();

		// ServerSocketクローズ
		try {
			// m_server is null when never opened. The exception is ignored.
			m_server.close();
		}
		catch (Exception t) {}
		finally {
			m_server = null;
		}

		// Threadをクリア
		m_threadAC.clear();
		m_threadMan.clear();

		try {
			// m_table holds every accepted connection, so this also disconnects ones still waiting
			// in m_newConnect.
			tbl = m_table;
			int len = tbl.size();
			for (int i = 0; i < len; i++) {
				((TcpProtocol) tbl.get(i)).disconnect();
			}
		}
		catch (Exception t) {}
		finally {
			tbl = null;
		}

		// 格納情報をクリア
		m_newConnect.clear();
		m_table.clear();

		// サーバーソケットをクリア
		m_server = null;

		// m_bufLen is left as is, so a buffer size set earlier applies after reopening.
		m_timeout = 0;
		m_connLength = 0;
	}

	/**
	 * [概  要] タイムアウト設定
	 *
	 * [処  理] 内部のタイムアウト設定を行います
	 * 			尚、NOT_TIMEOUTはタイムアウトしないという意味を示します。
	 * 			範囲外が指定された場合は例外とし、破棄されます。設定範囲は以下の通りです。
	 * 			[定数：MIN_TIMEOUT] <= [設定値] <= [定数:MAX_TIMEOUT]
	 *
	 * @param timeout					: long	タイムアウト値
	 * @throws InputException			: 引数が不正
	 *
	 */
	public final void setTimeout(long timeout) throws InputException {

		if (  ( (timeout != NOT_TIMEOUT) ) && ( (timeout < MIN_TIMEOUT) || (timeout > MAX_TIMEOUT) )  ) {
			throw new InputException("引数は不正です");
		}

		try {

			// Errors while locking are swallowed and leave m_timeout unchanged. A new value
			// reaches existing connections on the next sweep, which rereads it per entry.
			synchronized (m_sync.get()) {
				m_timeout = timeout;
			}
		}
		catch (Exception t) {}
	}

	/**
	 * [概  要] バッファサイズ設定
	 *
	 * [処  理] 内部のバッファサイズの設定を行います
	 * 			バッファサイズは1以上でなければなりません
	 *
	 * @param bufLen					: int	バッファーサイズ
	 * @throws InputException			: 引数が不正
	 *
	 */
	public final void setBuffer(int bufLen) throws InputException {

		// 設定します
		if (bufLen <= 0) {
			throw new InputException("引数は不正です");
		}

		try {

			synchronized (m_sync.get()) {
				// Only connections accepted after this call get the new size.
				m_bufLen = bufLen;
			}
		}
		catch (Exception t) {}
	}

	/**
	 * [概  要] Accept中の全てのSocketを取得
	 *
	 * [処  理] 現在Accept待ちの全てのTcpProtocolを取得します
	 * 			取得するとAccept待ち情報はクリアされ、次の対象はなくなります
	 *
	 * @param val						: ObjectArray	Accept中のクライアント情報(TcpProtocol)
	 * @return 	int								: Accept中のクライアント数
	 *
	 */
	public final int getAccept(ObjectArray val) {

		Object[] objs = (Object[]) null;
		int len = 0;

		// A null val returns 0 and leaves the pending connections in place.
		if (val != null) {

			// 引数ValueObjectをクリア
			val.clear();

			try {

				synchronized (m_sync.get()) {

					// 現在最新のTCPプロトコルを取得
					len = m_newConnect.size();
					// Taking and clearing happen under one lock, so each connection is returned by
					// exactly one call. Copying into val happens outside the lock.
					objs = m_newConnect.getObjects();

					// ValueObjectをクリア
					m_newConnect.clear();
				}

				// 有効データ部分を戻り値に行います
				for (int i = 0; i < len; i++) {
					val.add(objs[i]);
					objs[i] = null;
				}
			}
			catch (Exception t) {
				// After a failure val is empty and 0 is returned. Connections already taken from
				// m_newConnect stay only in m_table.
				len = 0;
				val.clear();
			}
			finally {
				objs = (Object[]) null;
			}
		}

		return len;
	}

	/**
	 * [概  要] タイムアウト値取得
	 *
	 * [処  理] 内部のタイムアウト値を取得します
	 *
	 * @return 	long						: タイムアウト値
	 *
	 */
	public final long getTimeout() {

		long ret;

		try {

			synchronized (m_sync.get()) {

				ret = m_timeout;
			}
		}
		catch (Exception t) {
			// Returns 0 on failure, the same value as NOT_TIMEOUT.
			ret = 0;
		}

		return ret;
	}

	/**
	 * [概  要] 最大コネクション数取得
	 *
	 * [処  理] 内部の最大コネクション数取得します
	 *
	 * @return 	int						: 最大コネクション数
	 *
	 */
	public final int getMaxConnect() {

		int ret;

		try {

			synchronized (m_sync.get()) {

				ret = m_connLength;
			}
		}
		catch (Exception t) {
			ret = 0;
		}

		return ret;
	}

	/**
	 * [概  要] バッファサイズ取得
	 *
	 * [処  理] 内部のバッファサイズ取得します
	 *
	 * @return 	int						: バッファサイズ
	 *
	 */
	public final int getBuffer() {

		int ret;

		try {

			synchronized (m_sync.get()) {
				ret = m_bufLen;
			}
		}
		catch (Exception t) {
			ret = 0;
		}

		return ret;
	}

	/**
	 * [概  要] ローカルアドレスの取得
	 *
	 * [処  理] 内部のローカルアドレス取得します
	 *
	 * @param addr						: ConnectAddress	設定先設定値
	 *
	 */
	public final void getBindAddress(ConnectAddress addr) {

		try {
			synchronized (m_sync.get()) {

				if (addr != null) {
					addr.create(m_server.getInetAddress(), m_server.getLocalPort());
				}
			}
		}
		catch (Exception t) {

			if (addr != null) {
				try {
					addr.clear();
					addr.create("0.0.0.0", 0);
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * [概  要] ACCEPT状態取得
	 *
	 * [処  理] NEW SOCKET情報が保持されているかどうかを返します
	 *
	 * @return 	boolean						: true = ACCEPT待ち情報あり, false = なし
	 *
	 */
	public final boolean isAccept() {

		boolean ret;

		try {

			synchronized (m_sync.get()) {

				if (m_newConnect.size() != 0) {
					ret = true;
				}
				else {
					ret = false;
				}
			}
		}
		catch (Exception t) {

			// 例外発生時は一旦クローズ
			close();
			ret = false;
		}

		return ret;
	}

	/**
	 * [概  要] 接続状態取得
	 *
	 * [処  理] 自身のコネクション状態を返します
	 *
	 * @return 	boolean						: true = 接続状態, false = 接続されていない
	 *
	 */
	public final boolean isConnect() {

		boolean ret;

		try {

			synchronized (m_sync.get()) {

				// 現在のソケットタイムアウト値を取得することで疑似的に接続状態を確認します
				// 特にタイムアウト値が意味が無いことのためここでは取得値は参照しません

				// 取得でエラーが出なければ接続
				m_server.getSoTimeout();
				ret = true;
			}
		}
		catch (Exception t) {

			// 取得失敗による例外発生は接続されていないと判断し、
			// クローズ状態にします
			close();
			ret = false;
		}

		return ret;
	}

	//==========================================================================
	//	ExecutionThread処理、Threadから起動
	//==========================================================================
	/**
	 * [概  要] 初期化処理
	 *
	 * [処  理] 初期化処理を行います
	 * 			指定のスレッド固有の初期化を行います
	 *
	 * @param val		: Object	追加情報(必要に応じて使用)
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	protected final void init(Object val) throws ExecutionException {
		// 初期化処理なし
	}

	/**
	 * [概  要] 終了処理
	 *
	 * [処  理] 終了処理を行います
	 * 			指定のスレッド固有の終了処理を行います
	 *
	 * @param val		: Object	追加情報(必要に応じて使用)
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	protected final void exit(Object val) throws ExecutionException {
		// 終了処理なし
	}

	/**
	 * [概  要] 停止処理
	 *
	 * [処  理] 停止処理を行います
	 * 			指定のスレッド固有の停止処理を行います
	 *
	 * @param val		: Object	追加情報(必要に応じて使用)
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	protected final void stop(Object val) throws ExecutionException {
		// 停止処理なし
	}

	/**
	 * [概  要] メインロジック内容
	 *
	 * [処  理] メイン処理を行います
	 * 			メイン処理は指定のパラメータにより異なります
	 * 				パラメータがTYPE_ACCEPTの場合は接続受付、TYPE_MANAGERの場合は管理処理を行います
	 * 				それ以外のパラメータ、またはInteger以外の場合は例外発生となります
	 *
	 * @param val		: Object	処理区分(Integer[TYPE])
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	protected final void execution(Object val) throws ExecutionException {

		if ( (val == null) || (!(val instanceof Integer)) ) {
			// Only an Integer equal to TYPE_ACCEPT or TYPE_MANAGER is valid. Anything else is
			// reported with ERR_FATAL.
			throw new ExecutionException("パラメータが不正です", ERR_FATAL);
		}

		try {

			UtilCom.idleTime();

			// ActionTypeを取得します
			switch (((Integer) val).intValue()) {

				case TYPE_ACCEPT:
				    // 接続受付
					execAccept();
					break;
				case TYPE_MANAGER:
				    // 管理処理
					execManager();
					break;
				default:
					// 問題のあるパラメータにより処理を異常終了
					throw new ExecutionException("パラメータが不正です", ERR_FATAL);
			}
		}
		catch (ExecutionException ee) {

			// 上位にそのまま渡す
			throw ee;
		}
	}

	//==========================================================================
	//	内部メソッド
	//==========================================================================
	/**
	 * [概  要] 監視設定処理
	 *
	 * [処  理] 各種管理タイマーを設定します
	 * 			本メソッド実行により、設定値設定と同時に各管理スレッドを動作させます
	 *
	 * @param timeout					: long	タイムアウト時間
	 * @param backlog					: int	バックログサイズ
	 * @throws AccessException			: 例外発生時(オープンに失敗)
	 *
	 */
	private final void openTo(long timeout, int backlog) throws AccessException {

		try {

			// 内部情報設定
			m_timeout = timeout;
			m_connLength = backlog;

			// メインthread定義
			m_threadAC.create(this, Integer.valueOf(TYPE_ACCEPT));
			m_threadMan.create(this, Integer.valueOf(TYPE_MANAGER));

			// タイムアウト値設定
			m_server.setSoTimeout(TIMEOUT_ACCEPT);

			// 色々起動
			m_threadAC.startThread();
			m_threadMan.startThread();
		}
		catch (SocketException soc) {

			// AccessExceptionに包み込んで失敗として上位に通知
			throw new AccessException(soc);
		}
		catch (InputException in) {

			// AccessExceptionに包み込んで失敗として上位に通知
			throw new AccessException(in);
		}
		catch (SettingException st) {

			// AccessExceptionに包み込んで失敗として上位に通知
			throw new AccessException(st);
		}
	}

	/**
	 * [概  要] Acceptメイン処理
	 *
	 * [処  理] Acceptした場合に接続監視を行います
	 * 			接続を m_table と m_newConnect に格納します
	 *
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	private final void execAccept() throws ExecutionException {

		Socket sc			= null;
		TcpProtocol net		= null;
		ObjectArray tbl		= null;

		try {

			synchronized (m_syncAC.get()) {

				// Acceptを実行
				sc = m_server.accept();

				// クライアント生成
				if (sc != null) {

					// TcpProtocolを生成
					net = new TcpProtocol(sc, m_bufLen);

				    // 内部情報をオブジェクトに設定
					synchronized (m_sync.get()) {

						// テーブルに追加
						tbl = m_table;
				    	m_newConnect.add(net);
				    	tbl.add(net);
					}
				}
			}
		}
		catch (NullPointerException nul) {

			// 致命的
			throw new ExecutionException(nul, ERR_FATAL);
		}
		catch (InterruptedIOException e) {
			// 正常系処理で例外を使っているため、処理なし
		}
		catch (IOException ee) {
			// 問題の例外ではないため、処理なし
		}
		catch (InputException in) {
			// 問題の例外ではないため、処理なし
		}
		finally {
			sc = null;
			net = null;
			tbl = null;
		}
	}

	/**
	 * [概  要] 管理メイン処理
	 *
	 * [処  理] 管理処理周期毎の処理を行います
	 * 			timeoutにNOT_TIMEOUTを指定した場合は永久接続も許容します
	 * 			尚、切断された接続やtimeout値を超えた接続は切断して管理対象から外します
	 *
	 * @exception ExecutionException : 例外発生時通知
	 *
	 */
	private final void execManager() throws ExecutionException {

		ObjectArray tbl = null;
		TcpProtocol net	= null;

		try {

			// 内部オブジェクト取得
			int len				= 0;
			synchronized (m_sync.get()) {
				// Only the size is taken here. Connections accepted after this point wait for the
				// next pass.
				tbl = m_table;
				len = tbl.size();
			}

			synchronized (m_syncMan.get()) {

				// 該当情報を検索
				for (int i = (len - 1); i >= 0; i--) {

					try {

						// 現在保持している情報を取得
						long timeout				= 0;
						// m_timeout is reread for each entry, so setTimeout takes effect
						// mid-sweep.
						synchronized (m_sync.get()) {
							net = (TcpProtocol) tbl.get(i);
							timeout = m_timeout;
						}

						// 取得結果を判断
						if (net != null) {
							// Expires when now is at or after lastTime + timeout. With lastTime
							// 10000 and timeout 60000, the connection is dropped from 70000 on.
							// Under NOT_TIMEOUT only closed connections are removed.
							if ( (!net.isConnect()) || ( (timeout != NOT_TIMEOUT) &&
									(System.currentTimeMillis() >= (net.getLastTime() + timeout)) ) ) {

								// 切断してしまいます
								net.disconnect();

						    	// テーブル削除
								synchronized (m_sync.get()) {
									// Only m_table is pruned. An entry not yet taken by getAccept
									// stays in m_newConnect.
									tbl.remove(i);
								}

								// 例外タイムを与えます
								UtilCom.idleTime();
							}
						}
					}
					catch (NullPointerException nul) {

						// 致命的
						throw new ExecutionException(nul, ERR_FATAL);
					}
					catch (ExecutionException ee) {

						// 上位にそのままthrow
						throw ee;
					}
					catch (Exception t) {
						// 問題ないため処理を継続させる
					}
					finally {
						net = null;
					}
				}
			}
		}
		catch (NullPointerException nul) {

			// 致命的
			throw new ExecutionException(nul, ERR_FATAL);
		}
		catch (ExecutionException ee) {

			// 上位にそのままthrow
			throw ee;
		}
		catch (Exception t) {
			// 問題ないため処理を継続させる
		}
		finally {
			tbl = null;
			net = null;
		}
	}
}
