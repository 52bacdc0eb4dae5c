package com.DraveNex.commons.net.ftp;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.NotLoginException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.DateTimeFormat;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * ＦＴＰ通信を行うクライアント接続クラスです。<br>
 * <br>
 * パーミッションの設定値は、各桁をUnixのパーミッション値とした<br>
 * 16進数の値で指定してください<br>
 * <br>
 * デバッグモードでは通信内容をデバッグ出力先（初期値は標準出力）に出力します<br>
 * <br>
 */
public class FTPClient {
	// 出力バッファのバッファサイズ定義
	private static final int BO_BUFFER_SIZE = 512 * 1024;
	// メンバ変数定義
	private Socket 					m_socket = null;								// ソケット保存用
	private PrintWriter 			m_writer = null;								// 出力ストリーム
	private BufferedReader 			m_reader = null;								// 入力ストリーム
	private String 					m_system = null;								// システム保存

	private String 					m_userName = null;								// ユーザ名保存用
	private String 					m_passwd = null;								// パスワード保存
	private String					m_consoleCharset = null;						// コンソール画面の文字列指定
	private String 					m_commandCharset = null;						// コマンド処理での文字列指定
	private String					m_beforeDir = null;								// ディレクトリ変移前保存用

	/**
	 * 0 means data sockets wait without limit.
	 */
	private int						m_timeout = 0;									// タイムアウト保存
	private boolean					m_mode = false;									// モード情報（false=バイナリ、true=アスキー）情報の保存
	private boolean					m_pasv = false;									// PassiveModeで動作しているかどうか（true=Passive、false=Active）
	private boolean					m_isDebug = false;								// デバッグ出力を行うかどうか（true=行う）
	/**
	 * When true, every login and every directory change fetches a listing, with MDTM and SIZE per
	 * file.
	 */
	private boolean					m_isGetLoginList = true;						// 自動で現在のディレクトリ情報を取得するかどうか（true=取得する）
	private PrintStream				m_debugWriter = System.out;						// デバッグ出力を行う出力先保存用（初期値は標準出力）
	// オブジェクト変数初期化
	private final CharTable 		m_table = new CharTable();						// ディレクトリリスト情報保存用テーブル
	/**
	 * Filled by the reader thread with raw control-connection lines. Always accessed under
	 * m_readSync.
	 */
	private final ObjectArray		m_readBuf = new ObjectArray();					// 受信データバッファ
	/**
	 * Message texts queued by getReceiveCode, one per parsed code, and removed by execReturn or
	 * waitReturn.
	 */
	private final ObjectArray		m_tmp = new ObjectArray();						// 受信データ（コマンドコード部の退避用）
	private final DateTimeFormat 	m_format = new DateTimeFormat("YYYYMMDDhhmmss");	// 日付処理用
	/**
	 * Guards the public operations. close clears it and open creates it again.
	 */
	private final Synchronized 		m_sync = new Synchronized();					// 通信ロック機構
	private final Synchronized 		m_readSync = new Synchronized();				// 受信処理ロック機構
	/**
	 * 初期化(null)
	 */
	public FTPClient() { }
	/**
	 * 初期化(null)
	 * @param mode デバッグモードを利用するかどうか
	 */
	public FTPClient(boolean mode) {
		// Only sets debug mode; no connection is made until open is called.
		setDebugMode(mode, null);
	}
	/**
	 * 初期化(null)
	 * @param mode デバッグモードを利用するかどうか
	 * @param stream デバッグに移行する出力先
	 */
	public FTPClient(boolean mode, PrintStream stream) {
		setDebugMode(mode, stream);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 */
	public FTPClient(String host) throws InputException, AccessException {
		// Logs in as anonymous on port 21 with an empty password, in Active mode.
		open(false, host, 21, "anonymous", "", null, null);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 * @param port ポート番号
	 */
	public FTPClient(String host, int port) throws InputException, AccessException {
		open(false, host, port, "anonymous", "", null, null);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 */
	public FTPClient(String host, String user, String passwd) throws InputException, AccessException {
		open(false, host, 21, user, passwd, null, null);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 */
	public FTPClient(String host, int port, String user, String passwd) throws InputException, AccessException {
		open(false, host, port, user, passwd, null, null);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 */
	public FTPClient(boolean pasv, String host) throws InputException, AccessException {
		open(pasv, host, 21, "anonymous", "", null, null);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 * @param port ポート番号
	 */
	public FTPClient(boolean pasv, String host, int port) throws InputException, AccessException {
		open(pasv, host, port, "anonymous", "", null, null);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 */
	public FTPClient(boolean pasv, String host, String user, String passwd) throws InputException, AccessException {
		open(pasv, host, 21, user, passwd, null, null);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 */
	public FTPClient(boolean pasv, String host, int port, String user, String passwd) throws InputException, AccessException {
		open(pasv, host, port, user, passwd, null, null);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 */
	public FTPClient(String host, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(false, host, 21, user, passwd, cons, cmd);
	}
	/**
	 * 初期化
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 */
	public FTPClient(String host, int port, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(false, host, port, user, passwd, cons, cmd);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 */
	public FTPClient(boolean pasv, String host, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(pasv, host, 21, user, passwd, cons, cmd);
	}
	/**
	 * 初期化
	 * @param pasv Passiveで動作するかどうか（true=Passive、false=Active）
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 */
	public FTPClient(boolean pasv, String host, int port, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(pasv, host, port, user, passwd, cons, cmd);
	}
	/**
	 * FTPとの接続を切断します
	 */
	protected final void finalize() throws Exception {
		try {
			// Errors during close are dropped so that finalization does not fail.
			close();
		} catch (Exception e) {
		}
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host) throws InputException, AccessException {
		open(false, host, 21, "anonymous", "", null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @param port ポート番号
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host, int port) throws InputException, AccessException {
		open(false, host, port, "anonymous", "", null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host, String user, String passwd) throws InputException, AccessException {
		open(false, host, 21, user, passwd, null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host, int port, String user, String passwd) throws InputException, AccessException {
		open(false, host, port, user, passwd, null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host) throws InputException, AccessException {
		open(pasv, host, 21, "anonymous", "", null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @param port ポート番号
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host, int port) throws InputException, AccessException {
		open(pasv, host, port, "anonymous", "", null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host, String user, String passwd) throws InputException, AccessException {
		open(pasv, host, 21, user, passwd, null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host, int port, String user, String passwd) throws InputException, AccessException {
		open(pasv, host, port, user, passwd, null, null);
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(false, host, 21, user, passwd, cons, cmd);
	}
	/**
	 * ＦＴＰを開きます
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(String host, int port, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(false, host, port, user, passwd, cons, cmd);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		open(pasv, host, 21, user, passwd, cons, cmd);
	}
	/**
	 * ＦＴＰを開きます
	 * @param pasv Active/Passiveの指定（true=Passive）
	 * @param host ホスト名
	 * @param port ポート番号
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @param cons コンソール画面文字列
	 * @param cmd コマンド画面文字列
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public final void open(boolean pasv, String host, int port, String user, String passwd, String cons, String cmd) throws InputException, AccessException {
		// Port 0 passes this check. A null password passes here, but doLogin rejects it.
		if (host == null || port < 0 || port > 65535 || user == null || user.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		// 既にログイン済みの場合ログアウト
		close();
		// ロックポイント作成
		m_sync.create();
		try {
			synchronized (m_sync.get()) {
				m_pasv = pasv;
				// サーバに対して接続
				createConnect(host, port, cmd, cons);
				try {
					// ログイン処理（オプションでディレクトリ情報を取得）
					doLogin(user, passwd);
					// モードを指定
					setMode(false);
				} catch (InputException in) {
					throw in;
				} catch (AccessException ac) {
					throw ac;
				}
			}
		} catch (InputException in) {
			// 例外が発生した場合はログアウト処理を行う
			close();
			throw in;
		} catch (AccessException ac) {
			// 例外が発生した場合はログアウト処理を行う
			close();
			throw ac;
		}
	}
	/**
	 * FTPとの接続を切断します
	 */
	public final void close() {
		try {
			synchronized (m_sync.get()) {
				// ホストとの切断
				try {
					doQuit();
				} catch (Exception e) {
				}
				try {
					clearConnect();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		// ミューテックスオブジェクトを削除
		m_sync.clear();
		// クラス内での処理
		try {
			// Repeated outside the lock so the connection is released even when the lock could not
			// be taken. After a first run these calls fail, and the failures are ignored.
			doQuit();
		} catch (Exception e) {
		}
		try {
			clearConnect();
		} catch (Exception e) {
		}
		// 内部変数を初期化
		m_table.clear();
		m_readBuf.clear();
		m_tmp.clear();
		m_system = null;
		m_userName = null;
		m_passwd = null;
		m_consoleCharset = null;
		m_commandCharset = null;
		m_beforeDir = null;
		m_timeout = 0;
		m_mode = false;
		m_pasv = false;
	}
	/**
	 * ファイルを送信します
	 * @param name 送信ファイル名
	 * @param reader データ元のストリーム
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	public final void send(String name, InputStream reader) throws InputException, AccessException {
		String file = null;
		String tmp = null;
		if (name == null || reader == null) {
			throw new InputException("引数は不正です");
		}
		try {
			synchronized (m_sync.get()) {
				name = UtilCom.trimPlus(name);
				// A bare name is checked against the cached listing of the current directory. An
				// existing name is rejected, so send never overwrites a file.
				if (name.indexOf("/") == -1) {
					if (m_table.isData(name)) {
						tmp = doPwd();
						tmp = new StringBuffer().append(tmp).append(name).toString();
						throw new AccessException(new StringBuffer().append("送信対象のファイル(").append(tmp).append(")は既に存在します").toString());
					}
					// ファイルを送信
					if (!doPut(reader, name)) {
						throw new AccessException("送信処理に失敗しました");
					}
					// Refreshes the cache so the new file is listed. The path branch gets its
					// refresh from beforeDirectory.
					getList(null);
				} else {
					// changeDirectory moves into the parent directory and returns the last path
					// element. A null result means the target is itself a directory.
					file = changeDirectory(name);
					if (file == null) {
						// ディレクトリ名
						tmp = doPwd();
						throw new AccessException(new StringBuffer().append("送信対象(").append(tmp).append(")はディレクトリ名です").toString());
					}
					if (m_table.isData(file)) {
						tmp = doPwd();
						tmp = new StringBuffer().append(tmp).append(file).toString();
						throw new AccessException(new StringBuffer().append("送信対象のファイル(").append(tmp).append(")は既に存在します").toString());
					}
					// ファイルを送信
					if (!doPut(reader, file)) {
						throw new AccessException("送信処理に失敗しました");
					}
				}
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			try {
				// 元のディレクトリに戻す
				beforeDirectory();
			} catch (Exception e) {
			}
			// オブジェクト削除
			file = null;
			tmp = null;
		}
	}
	/**
	 * ファイルを受信します
	 * @param name 受信ファイル名
	 * @param writer 受信データの出力先ストリーム
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	public final void receive(String name, OutputStream writer) throws InputException, AccessException {
		String file = null;
		String tmp = null;
		if (name == null || writer == null) {
			throw new InputException("引数は不正です");
		}
		try {
			synchronized (m_sync.get()) {
				name = UtilCom.trimPlus(name);
				if (name.indexOf("/") == -1) {
					// A bare name is looked up only in the cached listing. With automatic listing
					// off and no listing fetched yet, every bare name is reported as missing.
					if (!m_table.isData(name)) {
						tmp = doPwd();
						tmp = new StringBuffer().append(tmp).append(name).toString();
						throw new AccessException(new StringBuffer().append("受信対象のファイル(").append(tmp).append(")は存在しません").toString());
					}
					// 対象を取得
					if (!doGet(writer, name)) {
						throw new AccessException("受信処理に失敗しました");
					}
				} else {
					file = changeDirectory(name);
					if (file == null) {
						// ディレクトリ名
						tmp = doPwd();
						throw new AccessException(new StringBuffer().append("受信対象(").append(tmp).append(")はディレクトリ名です").toString());
					}
					if (!m_table.isData(file)) {
						tmp = doPwd();
						tmp = new StringBuffer().append(tmp).append(file).toString();
						throw new AccessException(new StringBuffer().append("受信対象のファイル(").append(tmp).append(")は存在しません").toString());
					}
					// 対象を取得
					if (!doGet(writer, file)) {
						throw new AccessException("受信処理に失敗しました");
					}
				}
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			try {
				// 元のディレクトリに戻す
				beforeDirectory();
			} catch (Exception e) {
			}
			// オブジェクト削除
			file = null;
			tmp = null;
		}
	}
	/**
	 * 指定されたフォルダ内の一覧を取得する
	 * @param name フォルダ名
	 * @return 処理結果（true=成功、false=失敗）
	 * @throws InputException 入力例外
	 */
	public final boolean moveList(String name) throws InputException {
		boolean ret = false;
		// An empty name passes this check.
		if (name == null || name.length() < 0) {
			throw new InputException("引数は不正です");
		}
		try {
			synchronized (m_sync.get()) {
				// 移動
				doCd(name);
				// Refreshes the cache for the new current directory. Any failure is reported only as
				// false.
				getList(null);
				ret = true;
			}
		} catch (Exception t) {
		}
		return ret;
	}
	/**
	 * 1つ上のフォルダ内の一覧を取得する
	 * @return 処理結果（true=成功、false=失敗）
	 */
	public final boolean downList() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				// 移動
				doCd("..");
				getList(null);
				ret = true;
			}
		} catch (Exception t) {
		}
		return ret;
	}
	/**
	 * データ転送のモードの設定
	 * @param mode 処理モード（true=ASCIIモード、false=バイナリモード（初期値））
	 */
	public final void setMode(boolean mode) {
		try {
			synchronized (m_sync.get()) {
				doMode(mode);
				// m_mode changes only after the server accepts TYPE.
				m_mode = mode;
			}
		} catch (Exception t) {
		}
	}
	/**
	 * リモートのファイル名を変更する
	 * @param src 変更元ファイル名
	 * @param dest 変更先ファイル名
	 * @return 処理結果[true=成功、false=失敗]
	 */
	public final boolean changeName(String src, String dest) {
		boolean ret = false;
		if (src != null && dest != null) {
			// Only names in the current directory are renamed; a path returns false.
			if (src.indexOf("/") == -1 && dest.indexOf("/") == -1) {
				try {
					synchronized (m_sync.get()) {
						doRename(src, dest);
						ret = true;
					}
				} catch (Exception t) {
				}
			}
		}
		// 処理完了
		return ret;
	}
	/**
	 * 指定名でディレクトリを作成します
	 * @param name 作成ディレクトリ名
	 * @return 処理結果[true=成功、false=失敗]
	 */
	public final boolean mkdir(String name) {
		boolean ret = false;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					doMkDir(name);
					ret = true;
				}
			} catch (Exception t) {
			}
		}
		// 処理完了
		return ret;
	}
	/**
	 * 指定されたファイルまたはディレクトリを削除します
	 * @param name 削除するファイル名またはディレクトリ名
	 * @return 処理結果[true=成功、false=失敗]
	 */
	public final boolean delete(String name) {
		String file = null;
		boolean ret = false;
		FTPPause pause = null;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					// The slash check runs before trimming.
					if (name.indexOf("/") == -1) {
						name = UtilCom.trimPlus(name);
						pause = (FTPPause)m_table.get(name);
						if (pause != null) {
							// ディレクトリであるかどうか
							if (pause.getMode()) {
								// ディレクトリの削除
								doRmDir(name);
								getList(null);
								ret = true;
							} else {
								// ファイルを削除
								doDel(name);
								getList(null);
								ret = true;
							}
						}
					} else {
						// 対象のファイルもしくはディレクトリへとカレントを変更
						file = changeDirectory(name);
						if (file == null) {
							// changeDirectory has moved into the target directory and listed it.
							// The directory is removed only when that listing holds no entries:
							// the client steps up one level and removes it by its last path
							// element.
							if (m_table.size() == 0) {
								// 1つ上のディレクトリに移動し削除処理
								name = getLastName(name);
								if (name != null) {
									doCd("..");
									doRmDir(name);
									ret = true;
								}
							}
						} else {
							// ファイルの削除
							doDel(file);
							ret = true;
						}
					}
				}
			} catch (Exception t) {
			} finally {
				try {
					// 元のディレクトリに戻す
					beforeDirectory();
				} catch (Exception e) {
				}
				// オブジェクト削除
				file = null;
			}
		}
		// 処理完了
		return ret;
	}
	/**
	 * サーバ側のファイルアクセス権限の変更（SITE CHMOD）
	 * @param name 変更ファイル名
	 * @param own 変更値（ビット値）
	 * @return 処理結果（true=成功、false=失敗）
	 */
	public final boolean setOwner(String name, int own) {
		boolean ret = false;;
		if (name != null && name.length() > 0) {
			try {
				synchronized (m_sync.get()) {
					// 権限の変更
					doOwner(name, own);
					getList(null);
					ret = true;
				}
			} catch (Exception t) {
				ret = false;
			}
		}
		return ret;
	}
	/**
	 * ソケットタイムアウト値を指定します
	 * @param time 時間(ミリ秒）
	 */
	public final void setTimeout(int time) {
		try {
			synchronized (m_sync.get()) {
				// Zero or negative values are ignored. The stored value applies to data sockets
				// only.
				if (time > 0) {
					m_timeout = time;
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * ログイン後にリストが取得出来るかどうかのフラグを設定します
	 * @param flg 設定フラグ（ログイン後にリストを取得する場合はtrueを設定）
	 */
	public final void setLoginList(boolean flg) {
		try {
			synchronized (m_sync.get()) {
				m_isGetLoginList = flg;
			}
		} catch (Exception e) {
		}
	}
	/**
	 * デバックモードを設定します
	 * @param mode 設定値（true=設定）
	 */
	public final void setDebugMode(boolean mode) {
		setDebugMode(mode, null);
	}
	/**
	 * デバックモードを設定します
	 * @param mode 設定値（true=設定）
	 * @param stream 出力先ストリーム
	 */
	public final void setDebugMode(boolean mode, PrintStream stream) {
		try {
			synchronized (m_sync.get()) {
				m_isDebug = mode;
				if (stream != null) {
					m_debugWriter = stream;
				}
			}
		} catch (Exception e) {
			// ロックが存在しない場合（接続前・切断後）も設定する
			m_isDebug = mode;
			if (stream != null) {
				m_debugWriter = stream;
			}
		}
	}
	/**
	 * 現在のＦＴＰ上のカレントを取得します
	 * @return カレント情報
	 */
	public final String getPwd() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = doPwd();
			}
		} catch (Exception t) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 現在のＦＴＰ上のディレクトリ一覧を取得
	 * @return ディレクトリ名一覧(カレントからの相対ディレクトリ名、取得できない場合null)
	 */
	public final String[] getListDirs() {
		String[] ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = getNowList(true);
			}
		} catch (Exception t) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 現在のＦＴＰ上のファイル一覧を取得
	 * @return ファイル名一覧(カレントからの相対ディレクトリ名、取得できない場合null)
	 */
	public final String[] getListFiles() {
		String[] ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = getNowList(false);
			}
		} catch (Exception t) {
			ret = null;
		}
		return ret;
	}
	/**
	 * データ転送時のモードを返します
	 * @return 処理結果（false=BINARY、true=ASCII）
	 */
	public final boolean getMode() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_mode;
			}
		} catch (Exception t) {
		}
		// 処理完了
		return ret;
	}
	/**
	 * 指定されたファイルのパーミッションを取得します
	 * @param name ファイル名
	 * @return 処理結果
	 */
	public final int getOwner(String name) {
		String file = null;
		FTPPause pause = null;
		int ret = 0;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					name = UtilCom.trimPlus(name);
					if (name.indexOf("/") == -1) {
						pause = (FTPPause)m_table.get(name);
						if (pause != null) {
							ret = pause.getOwner();
						} else {
							// 自動取得フラグ
							if (!m_isGetLoginList) {
								// 最新の情報を取得する
								getList(null);
								// 再取得
								pause = (FTPPause)m_table.get(name);
								if (pause != null) {
									ret = pause.getOwner();
								}
							}
						}
					} else {
						file = changeDirectory(name);
						// The target is a directory, so its entry is looked up in the listing of
						// its parent.
						if (file == null) {
							// 1つ上のディレクトリに移動
							doCd("..");
							// 移動先を改めて最新の情報を取得する
							getList(null);
							// 対象のパーミッションを取得
							file = getLastName(name);
							pause = (FTPPause)m_table.get(file);
							if (pause != null) {
								ret = pause.getOwner();
							}
						} else {
							pause = (FTPPause)m_table.get(file);
							if (pause != null) {
								ret = pause.getOwner();
							}
						}
					}
				}
			} catch (Exception t) {
				ret = 0;
			} finally {
				// 元のディレクトリに戻す
				try {
					beforeDirectory();
				} catch (Exception e) {
				}
				// オブジェクト削除
				file = null;
				pause = null;
			}
		}
		// 処理完了
		return ret;
	}

	/**
	 * ファイルのサイズを取得する
	 * @param name 取得ファイル名
	 * @return サイズ（バイト数）
	 */
	public final long getSize(String name) {
		FTPPause pause = null;
		long ret = 0;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					name = UtilCom.trimPlus(name);
					if (name.indexOf("/") == -1) {
						pause = (FTPPause)m_table.get(name);
						if (pause != null) {
							ret = pause.getSize();
						} else {
							// 自動取得フラグ
							if (!m_isGetLoginList) {
								// SIZE
								ret = doFileSize(name);
							}
						}
					} else {
						// ファイル情報を取得
						ret = doFileSize(name);
					}
				}
			} catch (Exception t) {
				ret = 0;
			} finally {
				pause = null;
			}
		}
		return ret;
	}
	/**
	 * 指定されたファイルの更新日時を取得します
	 * @param name ファイル名
	 * @return 処理結果
	 */
	public final long getDate(String name) {
		FTPPause pause = null;
		long ret = 0;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					name = UtilCom.trimPlus(name);
					if (name.indexOf("/") == -1) {
						pause = (FTPPause)m_table.get(name);
						if (pause != null) {
							ret = pause.getDate();
						} else {
							// 自動取得フラグ
							if (!m_isGetLoginList) {
								// MDTM
								ret = doDateTime(name);
							}
						}
					} else {
						// 日付取得
						ret = doDateTime(name);
					}
				}
			} catch (Exception t) {
				ret = 0;
			} finally {
				pause = null;
			}
		}
		return ret;
	}
	/**
	 * ＦＴＰ管理プログラムが動作しているマシーンのシステム名を返します
	 * @return ＦＴＰ管理プログラムのシステム名
	 */
	public final String getSystem() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				// The system name is kept until close.
				if (m_system == null) {
					m_system = doSystem();
				}
				// 存在情報を返す
				ret = m_system;
			}
		} catch (Exception t) {
			ret = null;
		}
		// 処理完了
		return ret;
	}
	/**
	 * タイムアウト値を取得します
	 */
	public final int getTimeout() {
		int ret = -1;
		try {
			synchronized (m_sync.get()) {
				ret = m_timeout;
			}
		} catch (Exception t) {
		}
		// 処理完了
		return ret;
	}
	/**
	 * コマンドでの文字列取得
	 * @return 文字列
	 */
	public final String getCommandCharset() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				// When no charset was given, BaseDef.THIS_CHARSET is reported.
				ret = m_commandCharset == null ? BaseDef.THIS_CHARSET : m_commandCharset;
			}
		} catch (Exception t) {
			ret = null;
		}
		// 処理完了
		return ret;
	}
	/**
	 * コンソールでの文字列取得
	 * @return 文字列
	 */
	public final String getConsoleCharset() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = m_consoleCharset == null ? BaseDef.THIS_CHARSET : m_consoleCharset;
			}
		} catch (Exception t) {
			ret = null;
		}
		// 処理完了
		return ret;
	}
	/**
	 * デバッグ出力先ストリームを取得
	 * @return ストリーム
	 */
	public final PrintStream getDebugStream() {
		PrintStream ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = m_debugWriter;
			}
		} catch (Exception t) {
			ret = null;
		}
		// 処理完了
		return ret;
	}
	/**
	 * 指定されたファイル名がフォルダ名であるかどうかを判断
	 * @param name 名前
	 * @return 処理結果（true=フォルダである)
	 */
	public final boolean isDir(String name) {
		FTPPause pause = null;
		boolean ret = false;
		if (name != null) {
			try {
				synchronized (m_sync.get()) {
					name = UtilCom.trimPlus(name);
					if (name.indexOf("/") == -1) {
						pause = (FTPPause)m_table.get(name);
						if (pause != null) {
							ret = pause.getMode();
						}
					} else {
						if (changeDirectory(name) == null) {
							// ディレクトリ名
							ret = true;
						}
					}
				}
			} catch (Exception t) {
				ret = false;
			} finally {
				// 元のディレクトリに戻す
				try {
					beforeDirectory();
				} catch (Exception e) {
				}
				pause = null;
			}
		}
		// 処理完了
		return ret;
	}

	/**
	 * ログインリストの取得状態を取得します
	 * @return 状態（true=取得）
	 */
	public final boolean isLoginList() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_isGetLoginList;
			}
		} catch (Exception t) {
		}
		return ret;
	}
	/**
	 * 動作モードの取得
	 * @return Passiveで動作しているかどうか（false=Activeで動作）
	 */
	public final boolean isPasv() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_pasv;
			}
		} catch (Exception t) {
		}
		return ret;
	}
	/**
	 * デバッグモードの取得
	 * @return 状態（true=処理中)
	 */
	public final boolean isDebug() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_isDebug;
			}
		} catch (Exception t) {
		}
		return ret;
	}

	/**
	 * FTPが開かれているかどうか
	 * @return 処理結果（true=接続中)
	 */
	public final boolean isOpen() {
		// The client counts as open only while the lock object can be obtained and locked.
		// synchronized on null throws NullPointerException, which turns the result false.
		boolean ret = true;
		try {
			synchronized (m_sync.get()) {
				ret = true;
			}
		} catch (Exception t) {
			ret = false;
		}
		return ret;
	}
	/**
	 * 管理プログラムとのコネクトを行う
	 * @param host ホストアドレス
	 * @param port ポート番号
	 * @param cmd コマンド情報の文字コード
	 * @param cons コンソール情報の文字コード
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void createConnect(String host, int port, String cmd, String cons) throws InputException, AccessException {
		Thread th = null;
		if (host == null || host.length() <= 0 || port < 0 || port > 65535) {
			throw new InputException("引数は不正です");
		}
		try {
			// 既に接続されている可能性があるのでクリア
			clearConnect();
			// ロックポイント作成
			m_readSync.create();
			try {
				// 接続を行う
				m_socket = new Socket(host, port);
				// Linger is off, so close returns at once.
				m_socket.setSoLinger(false, 0);
				// タイムアウト値を指定
				m_socket.setSoTimeout(500);
				if (cmd == null) {
					// Without a command charset, the control connection uses the platform default
					// charset in both directions.
					m_writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream())), true);
					m_reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream()));
				} else {
					m_writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream(), cmd)), true);
					m_reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), cmd));
				}
				// 受信スレッド生成
				th = new Thread(new ReaderBuffer(m_reader, m_readBuf, m_readSync));
				// A daemon thread, so an abandoned client does not keep the JVM alive.
				th.setDaemon(true);
				th.start();
				th = null;
				// 文字列情報を保存
				m_consoleCharset = cons;
				m_commandCharset = cmd;
			} catch (Exception t) {
				throw new AccessException(t);
			} finally {
				th = null;
			}
		} catch (Exception t) {
			throw t;
		}
	}
	/**
	 * 管理プログラムの切断を行う
	 */
	private final void clearConnect() {
		// 各ストリームの解放を行う
		try {
			m_writer.close();
		} catch (Exception e) {
		}
		try {
			m_reader.close();
		} catch (Exception e) {
		}
		try {
			m_socket.close();
		} catch (Exception e) {
		}
		// オブジェクト解放
		m_socket = null;
		m_writer = null;
		m_reader = null;
		// The read lock goes away with the connection, and createConnect creates a new one.
		m_readSync.clear();
	}
	/**
	 * ＦＴＰの管理プログラムにログインさせる
	 * @param user ユーザ名
	 * @param passwd パスワード
	 * @throws InputException 入力例外
	 * @throws NotLoginException ログイン例外
	 */
	private final void doLogin(String user, String passwd) throws InputException, NotLoginException {
		StringBuffer buf = null;
		if (user == null || passwd == null || user.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		try {
			// 接続時の応答を待つ
			waitReturn();
			// 取得情報を保存
			buf = new StringBuffer();
			buf.append("USER ");
			buf.append(user);
			// データ送信
			execCmd(buf.toString());
			buf = null;
			// 返値を取得して確認
			checkTelegram();
			buf = new StringBuffer();
			buf.append("PASS ");
			buf.append(passwd);
			// データ送信
			execCmd(buf.toString());
			// 返値を取得して確認
			checkTelegram();
			// ディレクトリ情報を取得する
			if (m_isGetLoginList) {
				getList(null);
			}
			// ユーザ名と、パスワード保存
			m_userName = user;
			m_passwd = passwd;
		} catch (Exception t) {
			// Every failure, including bad arguments, surfaces as NotLoginException.
			throw new NotLoginException(t);
		} finally {
			buf = null;
		}
	}
	/**
	 * ＦＴＰに終了させる
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doQuit() throws AccessException {
		String quitCmd = "QUIT";
		try {
			// FTPクローズ処理
			outDebug(false, quitCmd);
			// QUIT is sent without waiting for a reply.
			m_writer.println(quitCmd);
			m_writer.flush();
			// エラー処理なし
		} catch (Exception e) {
		}
	}
	/**
	 * ＦＴＰマシーンのシステム名を返す
	 * @return システム名
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final String doSystem() throws AccessException {
		String ret = null;
		try {
			// モードをアスキーに変更
			doMode(true);
			ret = execCmd("SYST");
			// 返値を取得して確認
			checkTelegram();
			// システム名を返す
			ret = UtilCom.trimPlus(ret);
			// モードを元に戻す
			doMode(m_mode);
		} catch (Exception t) {
			ret = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * 現在のカレントを取得する
	 * @return カレント情報
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final String doPwd() throws AccessException {
		StringBuffer buf = null;
		String pwd = null;
		int len = 0;
		int pnt = -1;;
		String ret = null;
		// カレントを取得
		pwd = execCmd("PWD");
		if (pwd == null) {
			throw new AccessException("[PWD]コマンドの実施に失敗しました");
		}
		// 返値を取得して確認
		checkTelegram();
		// カレント情報を保存
		if (pwd != null) {
			len = pwd.length();
			for (int i = 0; i < len; i++) {
				// The directory is the text between the first two double quotes, so `257 "/pub" is
				// current directory` gives "/pub/". A trailing '/' is added when missing, so names
				// can be appended directly.
				if (pwd.charAt(i) == '"') {
					if (pnt != -1) {
						// カレントの取得
						ret = pwd.substring(pnt, i);
						// 最後尾に"/"がない場合追加
						len = ret.length();
						if (ret.charAt(len - 1) != '/') {
							buf = new StringBuffer();
							buf.append(ret);
							buf.append("/");
							ret = buf.toString();
							buf = null;
						}
						break;
					} else {
						pnt = i + 1;
					}
				}
			}
		}
		// 情報を返す
		return ret;
	}
	/**
	 * データ転送のモードの設定
	 * @param mode 処理モード（true=ASCIIモード、false=バイナリモード（初期値））
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doMode(boolean mode) throws AccessException {
		if (mode) {
			// ASCIIモードに変更
			execCmd("TYPE A");
			checkTelegram();
		} else {
			// バイナリモードに変更
			execCmd("TYPE I");
			checkTelegram();
		}
	}
	/**
	 * ＦＴＰサーバ上のディレクトリを変更する
	 * @param name 変更先ディレクトリ
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doCd(String name) throws AccessException {
		StringBuffer buf = null;
		if (name == null) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("CWD ");
		buf.append(name);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
	}
	/**
	 * 指定したディレクトリを作成します
	 * @param name 作成するディレクトリ名
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doMkDir(String name) throws AccessException {
		StringBuffer buf = null;
		if (name == null) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("MKD ");
		buf.append(name);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
	}
	/**
	 * 指定したディレクトリを削除します
	 * @param name 削除する名前
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doRmDir(String name) throws AccessException {
		StringBuffer buf = null;
		if (name == null) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("RMD ");
		buf.append(name);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
	}
	/**
	 * ファイル削除を行う
	 * @param name 削除ファイル名
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doDel(String name) throws AccessException {
		StringBuffer buf = null;
		if (name == null) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("DELE ");
		buf.append(name);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
	}

	/**
	 * ファイル名を変更する
	 * @param src 変更元ファイル名
	 * @param dest 変更先ファイル名
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doRename(String src, String dest) throws AccessException {
		StringBuffer buf = null;
		if (src == null || dest == null) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("RNFR ");
		buf.append(src);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("RNTO ");
		buf.append(dest);
		// データ送信
		execCmd(buf.toString());
		buf = null;
	}
	/**
	 * 指定されたファイルの更新日時を取得します
	 * @param name ファイル名
	 * @return 更新日時
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final long doDateTime(String name) throws AccessException {
		long ret = 0;
		String tmp = null;
		DateTimeFormat dt = null;
		StringBuffer buf = null;
		if (name == null) {
			return 0;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("MDTM ");
		buf.append(name);
		// データ送信
		tmp = execCmd(buf.toString());
		buf = null;
		if (tmp == null) {
			throw new AccessException("[MDTM]コマンドの実施に失敗しました");
		}
		// 返値を取得して確認
		checkTelegram();
		// 日付の取得
		dt = m_format;
		try {
			// The text after the code is parsed with the shared "YYYYMMDDhhmmss" format, that is
			// 14 digits. The reply is UTC and the format reads it in the default zone, so the
			// zone's offset is added back.
			dt.set(tmp);
			ret = dt.getTime();
			ret += TimeZone.getDefault().getOffset(ret);
		} catch (Exception t) {
			throw new AccessException(t);
		}
		return ret;
	}
	/**
	 * 指定されたファイルのサイズを取得
	 * @param name ファイル名
	 * @return サイズ
	 * @throws AccessException アクセス例外
	 */
	private final long doFileSize(String name) throws AccessException {
		long ret = 0;
		String tmp = null;
		StringBuffer buf = null;
		if (name == null) {
			return -1;
		}
		// ファイルサイズ取得コマンド
		buf = new StringBuffer();
		buf.append("SIZE ");
		buf.append(name);
		// データ送信
		tmp = execCmd(buf.toString());
		buf = null;
		if (tmp == null) {
			throw new AccessException("[SIZE]コマンドの実施に失敗しました");
		}
		// 返値を取得して確認
		checkTelegram();
		// サイズを取得
		try {
			// The whole text after the code must be a plain number.
			ret = Long.parseLong(tmp);
		} catch (Exception t) {
			throw new AccessException(t);
		}
		return ret;
	}

	/**
	 * ＦＴＰプログラムのファイルパーミッション設定を行う
	 * @param name ファイル名
	 * @param own パーミッション情報(16進数の各桁がパーミッション値)
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void doOwner(String name, int own) throws AccessException {
		StringBuffer buf = null;
		// A permission value of zero or less sends nothing and raises no error.
		if (name == null || own <= 0) {
			return;
		}
		// 取得情報を保存
		buf = new StringBuffer();
		buf.append("SITE CHMOD ");
		// Hex output is intended here. Each hex digit of own holds one Unix permission digit, so
		// 0x644 is sent as "SITE CHMOD 644 name".
		buf.append(Integer.toHexString(own));
		buf.append(" ");
		buf.append(name);
		// データ送信
		execCmd(buf.toString());
		buf = null;
		// 返値を取得して確認
		checkTelegram();
	}
	/**
	 * ＦＴＰ上のディレクトリ一覧をカレントで取得します
	 * @return ディレクトリ名一覧
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final ArrayList doLs(String cmd) throws AccessException {
		Socket sock = null;
		StringBuffer buf = null;
		BufferedInputStream reader = null;
		ArrayList ret = null;
		try {
			// モードをアスキーに変更
			execCmd("TYPE A");
			checkTelegram();
			// データ取得コマンドを送信
			buf = new StringBuffer();
			buf.append("LIST ");
			if (cmd != null) {
				buf.append(cmd);
				buf.append(" ");
			}
			// "-alL" follows the optional path, e.g. "LIST /pub -alL". getList expects ls -l style
			// lines, with the mode string first and the name last, which LIST gives and NLST may not.
			buf.append("-alL");
			cmd = buf.toString();
			buf = null;
			if (m_pasv) {
				// Passive処理用の作成処理
				sock = pasvCommand(cmd, m_timeout);
				// データ格納
				reader = new BufferedInputStream(sock.getInputStream());
				// データ取得
				ret = recvTelegram(reader, m_consoleCharset);
			} else {
				// Active処理用の作成処理
				sock = defCommand(cmd, m_timeout);
				reader = new BufferedInputStream(sock.getInputStream());
				// データ送受信
				ret = recvTelegram(reader, m_consoleCharset);
			}
			// 転送完了の応答を待つ
			waitReturn();
			// 返値を取得して確認
			checkTelegram();
		} catch (InputException in) {
			if (ret != null) {
				ret.clear();
			}
			ret = null;
			throw new AccessException(in);
		} catch (AccessException ac) {
			if (ret != null) {
				ret.clear();
			}
			ret = null;
			throw ac;
		} catch (Exception t) {
			if (ret != null) {
				ret.clear();
			}
			ret = null;
			throw new AccessException(t);
		} finally {
			// モードを元に戻す
			try {
				// Runs on failure too, so later transfers use the mode the caller chose.
				doMode(m_mode);
			} catch (Exception e) {
			}
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				sock.close();
			} catch (Exception e) {
			}
			// オブジェクト解放
			sock = null;
			reader = null;
			buf = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * 指定したファイル名をＦＴＰからストリームにコピーします
	 * @param out 出力先ストリーム
	 * @param name 取得するファイル名
	 * @return 処理結果（true=成功、false=失敗）
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final boolean doGet(OutputStream out, String name) throws InputException, AccessException {
		Socket sock = null;
		String cmd = null;
		StringBuffer buf = null;
		BufferedInputStream reader = null;
		BufferedOutputStream bOut = null;
		boolean ret = false;
		if (out == null || name == null) {
			throw new InputException("引数は不正です");
		}
		try {
			// モードの設定
			doMode(m_mode);
			// データ取得コマンドを送信
			buf = new StringBuffer();
			buf.append("RETR ");
			buf.append(name);
			cmd = buf.toString();
			buf = null;
			if (m_pasv) {
				// Passive処理用の作成処理
				sock = pasvCommand(cmd, m_timeout);
				// データ格納
				reader = new BufferedInputStream(sock.getInputStream());
				// 出力用のバッファに転送保存
				bOut = new BufferedOutputStream(out, BO_BUFFER_SIZE);
				// A failed copy leaves the result false. The completion reply is still awaited
				// below.
				if (ioTelegram(reader, bOut) != -1) {
					ret = true;
				}
				bOut.flush();
			} else {
				// Active処理用の作成処理
				sock = defCommand(cmd, m_timeout);
				// バッファ内データを取得
				reader = new BufferedInputStream(sock.getInputStream());
				// データ事前保存(バイトデータ単位）
				bOut = new BufferedOutputStream(out, BO_BUFFER_SIZE);
				if (ioTelegram(reader, out) != -1) {
					ret = true;
				}
				bOut.flush();
			}
			// 転送完了の応答を待つ
			waitReturn();
			// 返値を取得して確認
			checkTelegram();
		} catch (InputException in) {
			throw new AccessException(in);
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				sock.close();
			} catch (Exception e) {
			}
			try {
				bOut.close();
			} catch (Exception e) {
			}
			// オブジェクト解放
			sock = null;
			reader = null;
			bOut = null;
			buf = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * ストリームからファイルをコピーしＦＴＰに格納する
	 * @param input 入力元ストリーム
	 * @param name 格納ファイル名
	 * @return 処理結果（true=成功、false=失敗）
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final boolean doPut(InputStream input, String name) throws InputException, AccessException {
		Socket sock = null;
		String cmd = null;
		StringBuffer buf = null;
		BufferedInputStream reader = null;
		BufferedOutputStream bOut = null;
		OutputStream writer = null;
		boolean ret = false;
		if (input == null || name == null) {
			throw new InputException("引数は不正です");
		}
		try {
			// モードの設定
			doMode(m_mode);
			// データ格納コマンドを送信
			buf = new StringBuffer();
			buf.append("STOR ");
			buf.append(name);
			cmd = buf.toString();
			buf = null;
			if (m_pasv) {
				// Passive処理用の作成処理
				sock = pasvCommand(cmd, m_timeout);
				// データ格納
				reader = new BufferedInputStream(input);
				// 出力用のバッファに転送保存
				writer = sock.getOutputStream();
				bOut = new BufferedOutputStream(writer);
				if (ioTelegram(reader, bOut) != -1) {
					ret = true;
				}
				bOut.flush();
			} else {
				// Active処理用の作成処理
				sock = defCommand(cmd, m_timeout);
				// バッファ内データを取得
				reader = new BufferedInputStream(input);
				// データ事前保存(バイトデータ単位）
				writer = sock.getOutputStream();
				bOut = new BufferedOutputStream(writer);
				if (ioTelegram(reader, bOut) != -1) {
					ret = true;
				}
				bOut.flush();
			}
			// 転送完了の応答を待つ
			waitReturn();
			// 返値を取得して確認
			checkTelegram();
		} catch (InputException in) {
			throw new AccessException(in);
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
			try {
				writer.close();
			} catch (Exception e) {
			}
			try {
				sock.close();
			} catch (Exception e) {
			}
			try {
				bOut.close();
			} catch (Exception e) {
			}
			// オブジェクト解放
			sock = null;
			reader = null;
			writer = null;
			bOut = null;
			buf = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * Activeモードでデータ接続を行いコマンドを実行する
	 * @param cmd 要求コマンド
	 * @param timeout タイムアウト値
	 * @return ソケット情報
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final Socket defCommand(String cmd, int timeout) throws InputException, AccessException {
		byte[] addr = null;
		StringBuffer buf = null;
		ServerSocket tmp = null;
		PrintWriter writer = null;
		Socket ret = null;
		if (cmd == null || cmd.length() <= 0 || timeout < 0) {
			throw new InputException("引数は不正です");
		}
		writer = m_writer;
		try {
			// 自身のアドレス取得
			addr = InetAddress.getLocalHost().getAddress();
			// 接続待ち用のサーバソケットを作成
			tmp = new ServerSocket(0, 1);
			// 接続待ちのタイムアウトを指定
			tmp.setSoTimeout(timeout);
			// PORTコマンドを送信
			int len = 4;
			buf = new StringBuffer();
			buf.append("PORT ");
			for (int i = 0; i < len; i ++) {
				// Java bytes are signed, so the mask turns -64 into 192. PORT carries exactly four
				// address numbers.
				buf.append(addr[i] & 0xff);
				buf.append(",");
			}
			// ポート番号の指定
			int port = tmp.getLocalPort();
			// The port goes out as two decimal bytes, high byte first, so port 5001 becomes
			// "19,137".
			buf.append(((port & 0xff00) >> 8) & 0xff);
			buf.append(",");
			buf.append(port & 0xff);
			// データ送信
			execCmd(buf.toString());
			// コマンドを実行
			execCmd(cmd);
			// 1件だけ接続待機
			ret = tmp.accept();
			// タイムアウト値を指定
			ret.setSoTimeout(timeout);
		} catch (Exception t) {
			// 書き込み周りの解放
			try {
				ret.close();
			} catch (Exception e) {
			}
			ret = null;
			// 例外を変換して投げる
			throw new AccessException(t);
		} finally {
			try {
				tmp.close();
			} catch (Exception e) {
			}
			// オブジェクト解放
			addr = null;
			buf = null;
			tmp = null;
			writer = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * Passiveモードでデータ接続を行いコマンドを実行する
	 * @param cmd 要求コマンド
	 * @param timeout タイムアウト値
	 * @return ソケット情報
	 * @throws InputException 入力例外
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final Socket pasvCommand(String cmd, int timeout) throws InputException, AccessException {
		int len = 0;
		int port = 0;
		int pnt = 0;
		int pauseLen = 0;
		int state = -1;
		String host = null;
		String data = null;
		String tmp = null;
		StringBuffer buf = null;
		PrintWriter writer = null;
		Socket ret = null;
		if (cmd == null || cmd.length() <= 0 || timeout < 0) {
			throw new InputException("引数は不正です");
		}
		writer = m_writer;
		try {
			// パッシブコマンドを実行
			data = execCmd("PASV");
			if (data == null) {
				throw new AccessException("[PASV]コマンドの実施に失敗しました");
			}
			do {
				// 返値を切り取って解析
				len = data.length();
				state = -1;
				pnt = -1;
				pauseLen = 0;
				host = null;
				port = 0;
				for (int i = 0; i < len; i ++) {
					char cd = data.charAt(i);
					if (state == -1) {
						if (cd == '(') {
							// 開き括弧(初期）
							state = 0;
							pnt = i + 1;
							buf = new StringBuffer();
						}
					} else if (state == 0) {
						if (cd == ',') {
							pauseLen ++;
							// IPアドレスの取得
							buf.append(data.substring(pnt, i));
							// The first four comma-separated numbers form the host. Dots go
							// between them but not after the fourth.
							if (pauseLen >= 4) {
								host = buf.toString();
								buf = null;
								state = 1;
								pauseLen = 0;
							} else {
								buf.append(".");
							}
							pnt = i + 1;
						}
					} else if (state == 1) {
						if (cd == ',') {
							port = (Integer.parseInt(data.substring(pnt, i)) & 0xFF) << 8;
							pnt = i + 1;
							state = 2;
						}
					} else if (state == 2) {
						if (cd == ')') {
							// The low byte is the sixth number, ended by ')'. In the example above
							// this gives 4864 | 137 = 5001.
							port |= (Integer.parseInt(data.substring(pnt, i)) & 0xFF);
							break;
						}
					}
				}
				if (host != null && port != -1) {
					break;
				}
				// 解析できない場合は次の返値を取得
				tmp = data;
				// A reply without a parenthesised address is skipped and the next buffered reply
				// is parsed instead. When none is left, the PASV attempt fails.
				data = execReturn();
				if (data == null) {
					throw new AccessException(new StringBuffer().append("戻りデータ(").append(tmp).append(")の解析に失敗しました").toString());
				}
			} while (true);
			// ソケットを作成
			ret = new Socket(host, port);
			// タイムアウト値を指定
			ret.setSoTimeout(timeout);
			// コマンドを実行
			// As in active mode, the preliminary reply is read here, so an error reply such as
			// 550 fails at once. The completion reply is consumed by waitReturn and checkTelegram
			// after the transfer.
			execCmd(cmd);
		} catch (AccessException ac) {
			// 書き込み周りの解放
			try {
				ret.close();
			} catch (Exception e) {
			}
			ret = null;
			throw ac;
		} catch (Exception t) {
			// 書き込み周りの解放
			try {
				ret.close();
			} catch (Exception e) {
			}
			ret = null;
			throw new AccessException(t);
		} finally {
			// オブジェクト解放
			host = null;
			data = null;
			tmp = null;
			buf = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * ＦＴＰの管理プログラムにコマンドを発行する
	 * @param cmd コマンド
	 * @return 実行結果
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final String execCmd(String cmd) throws AccessException {
		String ret = null;
		PrintWriter writer = null;
		try {
			// 未処理の応答を確認
			checkTelegram();
			// サイズを保存
			int len = 0;
			// バッファ中のデータ件数を取得する
			synchronized (m_readSync.get()) {
				// The buffer size is sampled before sending, so a reply that arrives during the
				// send still counts as new.
				len = m_readBuf.size();
			}
			// コマンドを送信
			writer = m_writer;
			outDebug(false, cmd);
			writer.println(cmd);
			writer.flush();
			// 応答が追加されるまで待つ
			boolean flg = false;
			// Polls at most 1999 times with UtilCom.cpuCreate between checks. The length of this
			// wait depends on that call, not on m_timeout.
			for (int i = 0; i < 1999; i ++) {
				UtilCom.cpuCreate();
				synchronized (m_readSync.get()) {
					if (len < m_readBuf.size()) {
						flg = true;
						break;
					}
				}
			}
			if (!flg) {
				throw new AccessException(new StringBuffer().append("コマンド(").append(cmd).append(")結果の取得がタイムアウトしました").toString());
			}
			// 返値を受信
			ret = execReturn();
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			// オブジェクト解放
			writer = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * コマンド実行結果を１件切り出す（バッファに存在しているかどうかを判断はしない）
	 * @return 返り値（存在しない場合null)
	 * @throws AccessException ＦＴＰアクセス例外（エラーレベルの応答コードを取得した場合）
	 */
	private final String execReturn() throws AccessException {
		String ret = null;
		try {
			UtilCom.cpuCreate();
			// ステータスを取得
			int rCd = getReceiveCode();
			if (rCd != -1) {
				// Pops the message pushed by getReceiveCode in the same call, which keeps m_tmp in
				// step with the codes.
				ret = (String)m_tmp.remove(0);
				// Replies of error level 2 or higher become AccessException. Their message is
				// already removed, so the buffers stay in step.
				if (FTPDef.getErrorLevel(rCd) >= 2) {
					throw new AccessException(new StringBuffer().append("ERROR : CD:").append(rCd).append(" MSG:").append(ret).toString());
				}
			} else {
				ret = null;
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		}
		// 情報を返す
		return ret;
	}
	/**
	 * コマンド実行結果を１件切り出す（バッファ上に存在してくるまで待つ）
	 * @return 返り値（存在しない場合null)
	 * @throws AccessException ＦＴＰアクセス例外（エラーレベルの応答コードを取得した場合）
	 */
	private final String waitReturn() throws AccessException {
		String ret = null;
		try {
			// サイズを保存
			int len = 0;
			// バッファ中のデータ件数を取得する
			synchronized (m_readSync.get()) {
				len = m_readBuf.size();
			}
			// １件追加されるまで待つ
			for (int i = 0; i < 499; i ++) {
				UtilCom.cpuCreate();
				synchronized (m_readSync.get()) {
					if (len < m_readBuf.size()) {
						break;
					}
				}
			}
			// 返値を受信
			UtilCom.cpuCreate();
			// ステータスを取得
			int rCd = getReceiveCode();
			if (rCd != -1) {
				ret = (String)m_tmp.remove(0);
				if (FTPDef.getErrorLevel(rCd) >= 2) {
					throw new AccessException(new StringBuffer().append("ERROR : CD:").append(rCd).append(" MSG:").append(ret).toString());
				}
			} else {
				ret = null;
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		}
		// 情報を返す
		return ret;
	}
	/**
	 * ＦＴＰから送信されてきた応答を全て確認する
	 * @throws AccessException ＦＴＰアクセス例外（エラーレベルの応答コードを取得した場合）
	 */
	private final void checkTelegram() throws AccessException {
		AccessException out = null;
		do {
			try {
				// Drains buffered replies until none is left or a line carries no code. Errors are
				// remembered rather than thrown at once, so no stale reply survives into the next
				// command; only the last error is raised.
				if (execReturn() == null) {
					break;
				}
			} catch (AccessException ac) {
				out = ac;
			}
		} while (true);
		// エラーがある場合throw
		if (out != null) {
			throw out;
		}
	}
	/**
	 * バッファ上のリードバッファからステータスコードを取得する
	 * @return コマンドのステータス
	 */
	private final int getReceiveCode() {
		String data = null;
		int ret = -1;
		try {
			synchronized (m_readSync.get()) {
				// Takes the oldest line buffered by the reader thread. When no line is present,
				// the result ends as -1.
				data = (String)m_readBuf.remove(0);
			}
			if (data != null) {
				outDebug(true, data);
				data = UtilCom.trimPlus(data);
				int len = data.length();
				int pnt = -1;
				// The code is the run of leading digits. "226 Transfer complete" yields 226, and
				// "Transfer complete" is pushed onto m_tmp. A line with no leading digit returns
				// -1 and pushes nothing, so execReturn reports no reply.
				for (int i = 0; i < len; i ++) {
					char code = data.charAt(i);
					if (code < '0' || code > '9') {
						break;
					}
					pnt = i;
				}
				if (pnt != -1) {
					pnt ++;
					ret = Integer.parseInt(data.substring(0, pnt));
					// 返り値を保存
					m_tmp.add(UtilCom.trimPlus(data.substring(pnt)));
				}
			}
		} catch (Exception t) {
			ret = -1;
		} finally {
			data = null;
		}
		return ret;
	}
	/**
	 * データソケットからデータを取得する
	 * @param in 入力ストリーム
	 * @param charset 文字コード
	 * @return 取得データ（取得出来ない場合null)
	 */
	private final ArrayList recvTelegram(InputStream in, String charset) {
		ArrayList ret = null;
		ByteArrayOutputStream bufAry = null;
		long tmpSize = 0;
		try {
			bufAry = new ByteArrayOutputStream();
			tmpSize = ioTelegram(in, bufAry);
			// A zero-byte listing returns null, as does any read or decode failure.
			if (tmpSize > 0) {
				if (charset == null) {
					// With no charset, the listing is decoded with the platform default charset.
					ret = UtilCom.pauseEnter(new String(bufAry.toByteArray()));
				} else {
					ret = UtilCom.pauseEnter(new String(bufAry.toByteArray(), charset));
				}
			} else {
				ret = null;
			}
		} catch (Exception t) {
			// 情報を解放
			if (ret != null) {
				ret.clear();
			}
			ret = null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				bufAry.close();
			} catch (Exception e) {
			}
			// オブジェクト解放
			bufAry = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * 入力ストリームの内容を出力ストリームへ転送する（両ストリームは終了時にクローズ）
	 * @param in 入力側ストリーム
	 * @param out 出力側ストリーム
	 * @return 転送バイト数（失敗時は-1）
	 */
	private final long ioTelegram(InputStream in, OutputStream out) {
		long ret = -1;
		byte[] tmp = null;
		if (in == null || out == null) {
			return -1;
		}
		try {
			tmp = new byte[1024];
			int len;
			ret = 0;
			// バッファ読み込み
			while ((len = in.read(tmp)) >= 0) {
				ret += len;
				// バッファに詰める
				out.write(tmp, 0, len);
			}
		} catch (Exception t) {
			ret = -1;
		} finally {
			// 解放処理
			try {
				// Both streams are always closed here, including on failure. For send and receive
				// this closes the caller's stream as well, because the buffered wrappers close
				// what they wrap.
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
			tmp = null;
			out = null;
		}
		// 情報を返す
		return ret;
	}
	/**
	 * ファイル情報を取得する
	 * @throws AccessException ＦＴＰアクセス例外
	 */
	private final void getList(String cmd) throws AccessException {
		String name = null;
		String tmp = null;
		ArrayList pause = null;
		ArrayList lst = null;
		CharTable tbl = null;
		FTPPause listPause = null;
		try {
			// 一覧情報をリセット
			tbl = m_table;
			// The table is cleared before the listing is fetched, so a failed listing leaves it
			// empty rather than stale.
			tbl.clear();
			// データ取得
			lst = doLs(cmd);
			int own;
			int lenJ;
			long time;
			long size;
			boolean dirFlg;
			char dirChr;
			int len = lst == null ? 0 : lst.size();
			for (int i = 0; i < len; i++) {
				tmp = (String) lst.get(i);
				pause = UtilCom.pauseString(tmp, " \t");
				if (pause != null) {
					own = 0;
					dirFlg = false;
					lenJ = pause.size();
					// ファイル名の取得
					name = (String) pause.get(lenJ - 1);
					// PERMISSIONの取得
					tmp = (String) pause.get(0);
					pause.clear();
					pause = null;
					// "."もしくは".."を除く
					if (!name.equals(".") && !name.equals("..")) {
						// PERMISSION取得（10文字の場合のみ解析）
						lenJ = tmp.length();
						// Only 10-character mode strings such as "drwxr-xr-x" are decoded. Any
						// other first token leaves own at 0 and the entry is handled as a file.
						if (lenJ == 10) {
							dirChr = tmp.charAt(0);
							// Any first character other than '-' counts as a directory.
							if (dirChr != '-') {
								dirFlg = true;
							}
							// Packs the nine rwx flags so that each Unix permission digit lands in
							// one hex digit. Owner bits are 0x400/0x200/0x100, group bits
							// 0x40/0x20/0x10 and other bits 0x4/0x2/0x1. For "-rwxr-x---" this
							// gives 0x400+0x200+0x100+0x40+0x10 = 0x750, which Integer.toHexString
							// prints as "750", the text SITE CHMOD takes.
							own = (tmp.charAt(1) != '-' ? 1024 : 0) |  (tmp.charAt(2) != '-' ? 512 : 0) | (tmp.charAt(3) != '-' ? 256 : 0) |
								(tmp.charAt(4) != '-' ? 64 : 0) | (tmp.charAt(5) != '-' ? 32 : 0) | (tmp.charAt(6) != '-' ? 16 : 0) |
								(tmp.charAt(7) != '-' ? 4 : 0) | (tmp.charAt(8) != '-' ? 2 : 0) | (tmp.charAt(9) != '-' ? 1 : 0);
						}

						// Each file costs an MDTM and a SIZE round trip, and a failure of either
						// aborts the whole listing. Directories tolerate a failed MDTM and get
						// date 0 and size 0.
						if (!dirFlg) {
							// 日付とサイズを取得
							time = doDateTime(name);
							size = doFileSize(name);
							listPause = new FTPPause(dirFlg, own, size, time);
						} else {
							time = 0;
							try {
								time = doDateTime(name);
							} catch (Exception t) {
							}
							size = 0;
							listPause = new FTPPause(dirFlg, own, size, time);
						}
						// 情報を設定
						tbl.add(name, listPause);
						listPause = null;
					}
				}
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception t) {
			throw new AccessException(t);
		} finally {
			// 文字列情報を解放
			if (pause != null) {
				pause.clear();
			}
			if (lst != null) {
				lst.clear();
			}
			pause = null;
			lst = null;
			name = null;
			tmp = null;
			tbl = null;
			listPause = null;
		}
	}
	/**
	 * 指定パスの親ディレクトリへカレントを移動し、最終要素の名前を返す
	 * <br>
	 * 最終要素がディレクトリの場合はそのディレクトリへ移動し、nullを返す<br>
	 * 移動前のカレントは保存され、beforeDirectoryで元に戻す<br>
	 * <br>
	 * @param change パス（"/"で始まる場合はルートから、それ以外はカレントからの相対）
	 * @return 最終要素のファイル名（ディレクトリの場合null）
	 */
	private final String changeDirectory(String change) throws AccessException {
		String ret = null;
		StringBuffer buf = null;
		FTPPause pause = null;
		ArrayList lst = null;
		if (change == null) {
			return null;
		}
		try {
			change = UtilCom.trimPlus(change);
			lst = UtilCom.pauseString(change, "/");
			if (lst != null) {
				// Saved before the first CWD so that beforeDirectory can return there.
				m_beforeDir = doPwd();
				int len = lst.size() - 1;
				// 現在のカレントから順次移動
				buf = new StringBuffer();
				// An absolute path starts from the root, and a relative one from the PWD result,
				// which ends in '/'. From "/home/", the path "a/b/c.txt" gives CWD "/home/a/b/"
				// and returns "c.txt".
				if (change.charAt(0) == '/') {
					buf.append("/");
				} else {
					buf.append(m_beforeDir);
				}
				for (int i = 0; i < len; i ++) {
					buf.append((String)lst.get(i));
					buf.append("/");
				}
				// 最終
				ret = (String)lst.get(len);
				// 移動させる
				doCd(buf.toString());
				getList(null);
				// ファイルの存在確認
				pause = (FTPPause)m_table.get(ret);
				// 対象がディレクトリかどうか
				if (pause != null && pause.getMode()) {
					buf.append(ret);
					// 対象のディレクトリへ移動
					doCd(buf.toString());
					getList(null);
					buf.append("/");
					// このカレントがディレクトリ
					ret = null;
				}
			} else {
				// Reached when splitting yields no list. A leading '/' then means the root.
				if (change.charAt(0) == '/') {
					// ルートへと移動
					m_beforeDir = doPwd();
					doCd("/");
					getList(null);
					ret = null;
				} else {
					// 無効な指定
					throw new AccessException(new StringBuffer().append("指定されたリスト(").append(change).append(")は不正です").toString());
				}
			}
		} catch (AccessException ac) {
			throw ac;
		} catch (Exception e) {
		} finally {
			// 文字列情報を解放
			if (lst != null) {
				lst.clear();
			}
			buf = null;
			pause = null;
			lst = null;
		}
		// 処理完了
		return ret;
	}
	/**
	 * カレントを変更する前のディレクトリに戻す
	 */
	private final void beforeDirectory() throws AccessException {
		if (m_beforeDir != null) {
			doCd(m_beforeDir);
			// Listed again so that the cache matches the original directory.
			getList(null);
			// Cleared only after the move back succeeded.
			m_beforeDir = null;
		}
	}
	/**
	 * パスの最後の要素名を取得する
	 * @param name 分解対象のパス
	 * @return 最後の要素名（取得できない場合null）
	 */
	private final String getLastName(String name) {
		String ret = null;
		ArrayList lst = null;
		if (name != null) {
			try {
				name = UtilCom.trimPlus(name);
				lst = UtilCom.pauseString(name, "/");
				if (lst.size() > 0) {
					ret = (String)lst.get(lst.size() - 1);
				}
			} catch (Exception t) {
				ret = null;
			} finally {
				// オブジェクト解放
				if (lst != null) {
					lst.clear();
				}
				lst = null;
			}
		}
		return ret;
	}
	/**
	 * 現在のＦＴＰ上のディレクトリ一覧を取得
	 * @param mode 取得モード(true=ディレクトリ、false=ファイル一覧)
	 * @return 一覧(取得できない場合null)
	 */
	private final String[] getNowList(boolean mode) {
		String[] tmp = null;
		CharTable tbl = null;
		FTPPause pause = null;
		ObjectArray ary = null;
		String[] ret = null;
		try {
			// データを取得する
			tbl = m_table;
			tmp = tbl.getNames();
			int len = tmp.length;
			// 情報を整理する
			ary = new ObjectArray();
			for (int i = 0; i < len; i ++) {
				pause = (FTPPause)tbl.get(tmp[i]);
				if (pause.getMode() == mode) {
					ary.add(tmp[i]);
				}
				// オブジェクト解放
				tmp[i] = null;
				pause = null;
			}
			// 配列に変換
			len = ary.size();
			// No match gives null, not an empty array.
			if (len > 0) {
				ret = new String[len];
				System.arraycopy(ary.getObjects(), 0, ret, 0, len);
			}
		} catch (Exception t) {
			ret = null;
		} finally {
			// ファイルリストを破棄
			if (ary != null) {
				ary.clear();
			}
			// オブジェクト削除
			tmp = null;
			tbl = null;
			pause = null;
			ary = null;
		}
		// 情報を返す
		return ret;
	}

	/**
	 * デバグログを出力します
	 * @param inOut FTPからの出力か、FTPへの入力か(true=FTPからの出力)
	 * @param cmd データ内容
	 */
	private final void outDebug(boolean inOut, String cmd) {
		if (m_isDebug) {
			StringBuffer buf = null;
			// パスワードはログに出力しない
			if (!inOut && cmd != null && cmd.startsWith("PASS ")) {
				cmd = "PASS ****";
			}
			// ログ生成処理を行う
			buf = new StringBuffer();
			buf.append(getNowDate());
			// inOut true marks a line received from the server.
			if (inOut) {
				buf.append(" FTP-OUT(");
			} else {
				buf.append(" FTP-IN (");
			}
			buf.append(m_socket.getInetAddress());
			buf.append(":");
			buf.append(m_socket.getPort());
			buf.append(") [");
			buf.append(cmd);
			buf.append("] ");
			m_debugWriter.println(buf.toString());
			buf = null;
		}
	}
	/**
	 * 現在の日付を文字列にする
	 * @return 日付(YYYY/MM/DD HH:MM:SS.mmm)
	 */
	private static final String getNowDate() {
		String days[] = null;
		StringBuffer buf = null;
		String ret = null;
		int len = 9;
		// 変数初期化
		days = new String[len];
		UtilCom.getNowTimestampByString(days);
		// 文字列生成
		buf = new StringBuffer();
		buf.append(days[0]);
		buf.append("/");
		// "00".substring(len) left-pads to two digits, so "7" becomes "07". The millisecond field
		// below pads to three, so "5" becomes "005".
		buf.append("00".substring(days[1].length()));
		buf.append(days[1]);
		buf.append("/");
		buf.append("00".substring(days[2].length()));
		buf.append(days[2]);
		buf.append(" ");
		buf.append("00".substring(days[3].length()));
		buf.append(days[3]);
		buf.append(":");
		buf.append("00".substring(days[4].length()));
		buf.append(days[4]);
		buf.append(":");
		buf.append("00".substring(days[5].length()));
		buf.append(days[5]);
		buf.append(".");
		buf.append("000".substring(days[6].length()));
		buf.append(days[6]);
		ret = buf.toString();
		// 配列オブジェクトを削除
		for (int i = 0; i < len; i ++) {
			days[i] = null;
		}
		days = null;
		buf = null;
		return ret;
	}
}
