/*
 * Keeps a registry of user accounts in memory and persists it to an encrypted file: each trimmed
 * name maps to a UserChild holding an id, password, two root flags, a login limit, a live login
 * count and optional extension strings. create loads the file if one exists, starts a LoopThread
 * on this object and adds root and guest when they are missing. The account-changing methods (not
 * the login counters) stamp m_lastTime, and execution, run by the loop, saves once the update
 * interval has passed since that stamp. m_table (name to child), m_idTable (id to name) and
 * m_idMan are updated together. m_sync guards lookups and the lookup-then-change steps, and
 * m_writeSync is taken inside it for the writes and the save-scheduling fields. clear stops the
 * loop, saves one last time and empties everything.
 */
package com.DraveNex.commons.sys.user;

import com.DraveNex.commons.conv.CodeBase32;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ByteUtil;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.ConvertParam;
import com.DraveNex.commons.util.IdManager;
import com.DraveNex.commons.util.NumberTable;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* *** packageクラス定義 *** */
/**
 * <P> UserManagerEngineクラス. <br>
 * UserManagerクラスを実装するエンジンクラスです. <br>
 *  */
class UserManagerEngine extends ExecutionThread {

  /** ログ */
  private static final Log LOG =
      LogFactory.getLog(UserManagerEngine.class);

  /** 文字コードセット */
  public static final String CHARSET = "UTF8";

  /** ヘッダ文字コードセット */
  public static final String HEADER_CHARSET = "UTF8";

  /** ROOTユーザ名 */
  public static final String ROOT_USER = "root";

  /** GUESTユーザ名 */
  public static final String GUEST_USER = "guest";

  /** セキュリティ未設定パスワード */
  public static final String NOSET_PASSWD = "";

  /** ROOTユーザパスワード */
  public static final String ROOT_PASSWD = "";

  /** 開始ログインID */
  public static final int START_LOGIN_ID = 1;

  /** 最大ログインID */
  public static final int MAX_LOGIN_ID = 9999999;

  /** デフォルトセーブタイミング - 30秒 */
  public static final long DEF_SAVE_TIMING = 1000 * 30;

  /** 最低保存更新時間デフォルト */
  public static final long MIN_SAVE_TIMING = 1000 * 5;

  /** 最大保存更新時間デフォルト */
  public static final long MAX_SAVE_TIMING = 1000 * 120;

  /** 最終更新時間 - 更新しない */
  public static final long NOT_UPDATE_TIME = 9223372036854655807L;

  /** フリーログイン数 */
  public static final int FREE_MAX_LOGIN = 0;

  /** ログイン停止 */
  public static final int STOP_MAX_LOGIN = -1;

  /** 最大同時ログイン数 初期値 */
  private static final int DEF_LOGIN = 5;

  /** 最大同時ログイン数 最大値 */
  private static final int MAX_LOGIN = 512;

  /** 規定ヘッダ */
  private static final String USER_HEADER = "hd@URg";

  /** ユーザ情報保管変数テーブル */
  private final CharTable m_table = new CharTable();

  /** ユーザID参照用テーブル */
  private final NumberTable m_idTable = new NumberTable();

  /** ユーザID発行・管理マネージャ */
  private final IdManager m_idMan = new IdManager(START_LOGIN_ID, MAX_LOGIN_ID);

  /** 管理設定情報ファイル名 */
  private String m_userFileName = null;

  /** 最終更新時間 */
  private long m_lastTime = NOT_UPDATE_TIME;

  /** 更新間隔時間 */
  private long m_updateTimer = 0;

  /** ループオブジェクト */
  private final LoopThread m_thread = new LoopThread();

  /** 設定情報用同期オブジェクト */
  private final Synchronized m_sync = new Synchronized();

  /** ファイル保存用同期オブジェクト */
  private final Synchronized m_writeSync = new Synchronized();

  /**
   * コンストラクタ - インスタンス不可.
   */
  protected UserManagerEngine() {
  }

  /**
   * finalize - ファイナライザ.
   */
  protected final void finalize() throws Exception {
    // Runs the same shutdown as clear, including the final save; any failure is ignored because a
    // finalizer has no caller to report to.
    try {
      clear();
    } catch (Exception e) {
    }
  }

  /**
   * 初期化処理メソッド.
   *
   * @param name - ユーザ定義ファイル名
   * @exception InputException 入力不正例外
   * @exception AccessException 接続例外
   */
  public final void create(final String name) throws InputException, AccessException {

    // Rejects a null or empty file name before any lock or thread is created.
    if (name == null || name.length() <= 0) {
      throw new InputException("引数は不正です");
    }

    // Uses the 30-second default, which already lies inside the 5 to 120 second range that
    // initUserManager enforces.
    initUserManager(name, DEF_SAVE_TIMING);
  }

  /**
   * 初期化処理メソッド.
   *
   * @param name - ユーザ定義ファイル名
   * @param timing - 更新插入間隔時間
   * @exception InputException 入力不正例外
   * @exception AccessException 接続例外
   */
  public final void create(final String name, final long timing)
      throws InputException, AccessException {

    if (name == null || name.length() <= 0) {
      throw new InputException("引数は不正です");
    }

    // The timing is passed unclamped and initUserManager clamps it: 2000 becomes 5000, 600000
    // becomes 120000, and 45000 stays as it is.
    initUserManager(name, timing);
  }

  /**
   * 終了処理メソッド.
   */
  protected final void clear() {
    /* *** 同期オブジェクト破棄 *** */
    m_sync.clear();
    // The locks are cleared before the loop stops and before the final save. save itself takes
    // neither lock, so the save below still runs.
    m_writeSync.clear();

    /* *** スレッド処理全停止 *** */
    m_thread.clear();

    /* *** ユーザ情報保存 *** */
    if (m_userFileName != null && m_userFileName.length() > 0) {
      // Saves only when create has set a file name, so clearing an engine that was never created,
      // or was already cleared, writes nothing. A save failure is logged and the tables are
      // emptied anyway.
      try {
        save(m_userFileName);
      } catch (Exception e) {
        LOG.error("error", e);
      }
    }

    /* *** 情報破棄 *** */
    m_table.clear();
    // The reverse table and the id manager are emptied with the name table, so no id stays
    // reserved for a user who no longer exists.
    m_idTable.clear();
    m_idMan.clear();

    /* *** プロパティリセット *** */
    m_userFileName = null;
    // Resetting the stamp drops any pending auto-save, and the timer stays at zero until the next
    // create.
    m_lastTime = NOT_UPDATE_TIME;
    m_updateTimer = 0;
  }

  /**
   * ユーザ追加メソッド デフォルト.
   *
   * @param user - 追加ユーザ名
   * @param passwd - 追加パスワード
   * @exception InputException 入力不正例外
   */
  public final void addUser(final String user, final String passwd) throws InputException {
    // Plain account: no root rights, DEF_LOGIN (5) concurrent logins and no extension data.
    addUser(user, passwd, false, false, DEF_LOGIN, null);
  }

  /**
   * ユーザ追加メソッド.
   *
   * @param user - 追加ユーザ名
   * @param passwd - 追加パスワード
   * @param rootOwner - ROOT権限有効
   * @param rootGroup - ROOTグループ権限有効
   * @exception InputException 入力不正例外
   */
  public final void addUser(final String user, final String passwd, final boolean rootOwner,
      final boolean rootGroup) throws InputException {

    addUser(user, passwd, rootOwner, rootGroup, DEF_LOGIN, null);
  }

  /**
   * ユーザ追加メソッド.
   *
   * @param user - 追加ユーザ名
   * @param passwd - 追加パスワード
   * @param rootOwner - ROOT権限有効
   * @param rootGroup - ROOTグループ権限有効
   * @param max - 最大ログイン数
   * @param extension - 追加設定情報
   * @exception InputException 入力不正例外
   */
  public final void addUser(final String user, final String passwd, final boolean rootOwner,
      final boolean rootGroup, final int max, final String[] extension) throws InputException {

    /* *** 初期化 *** */
    CharTable tbl = null;
    UserChild child = null;
    // Every method trims the name with trimPlus the same way, so stored keys and looked-up keys
    // match.
    String mUser = UtilCom.trimPlus(user);
    // A null or empty password is stored as NOSET_PASSWD, and any other password is trimmed.
    String mPasswd =
        (passwd == null || passwd.length() <= 0) ? NOSET_PASSWD : UtilCom.trimPlus(passwd);
    // Clamps the limit: a negative value becomes STOP_MAX_LOGIN (-1), meaning logins are refused;
    // a value above 512 becomes FREE_MAX_LOGIN (0), meaning no limit. For example -7 becomes -1,
    // 600 becomes 0 and 5 stays 5; 0 itself stays 0 and so means unlimited.
    int mMax = (max < 0) ? STOP_MAX_LOGIN : ((max > MAX_LOGIN) ? FREE_MAX_LOGIN : max);
    String[] mExt = null;

    /* *** 拡張情報セット *** */
    if (extension != null) {
      // Trims the caller's array in place and then stores that same array, so later changes the
      // caller makes to it reach the stored user. An empty array is stored as null.
      int len = 0;
      if ((len = extension.length) != 0) {
        for (int i = 0; i < len; i++) {
          extension[i] = UtilCom.trimPlus(extension[i]);
        }
        mExt = extension;
      }
    }

    try {
      // The duplicate check, the id issue and the insert happen in one m_sync hold, so two threads
      // cannot both add the same name.
      synchronized (m_sync.get()) {

        /* *** ユーザ情報重複確認 *** */
        tbl = m_table;
        if (tbl.isData(mUser)) {
          throw new InputException("指定ユーザ名" + "(" + mUser + ")" + "は既に存在します");
        }

        /* *** ユーザID生成 *** */
        int id = 0;
        // The manager was built with bounds 1 and 9999999; a result of zero or less is treated as
        // no id being available.
        if ((id = m_idMan.getID()) <= 0) {
          throw new InputException("ユーザIDの発行に失敗しました");
        }

        /* *** ログイン情報生成 *** */
        child = new UserChild();
        child.m_userID = id;
        child.m_passwd = mPasswd;
        child.m_rootOwner = rootOwner;
        child.m_rootGroup = rootGroup;
        child.m_max = mMax;
        child.m_extension = mExt;

        /* *** ユーザ追加 *** */
        synchronized (m_writeSync.get()) {
          // Both tables are written together under m_writeSync, which keeps name-to-child and
          // id-to-name in step. The stamp schedules the next auto-save.
          tbl.add(mUser, child);
          m_idTable.add(id, mUser);
          m_lastTime = System.currentTimeMillis();
        }
      }
    } catch (InputException in) {
      // InputException from the duplicate or id check passes through unchanged; any other failure
      // is logged and turned into a generic InputException.
      throw in;
    } catch (Exception e) {
      LOG.error("error", e);
      throw new InputException("ユーザの追加に失敗しました");
    } finally {
      tbl = null;
      child = null;
    }
  }

  /**
   * ユーザ除去メソッド.
   *
   * @param user - 除去ユーザ名
   * @exception InputException 入力不正例外
   */
  public final void removeUser(final String user) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;

    String mUser = UtilCom.trimPlus(user);

    /* *** 無効ユーザ確認 *** */
    if (checkUserName(true, mUser)) {
      // With mode true, neither root nor guest can be removed.
      throw new InputException("対象ユーザ名" + "(" + mUser + ")" + "は削除する事は出来ません");
    }

    try {
      synchronized (m_sync.get()) {

        // An unknown name is silently ignored. The id is released, the reverse entry dropped and a
        // save scheduled only when a child was actually removed.
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            /* *** ユーザ除去 *** */
            child = (UserChild) m_table.remove(mUser);
            if (child != null) {
              m_idMan.removeID(child.m_userID);
              m_idTable.remove(child.m_userID);
              m_lastTime = System.currentTimeMillis();
            }
          }
        }
      }
    } catch (Exception e) {
      // Failures are only logged, and the caller sees no exception.
      LOG.error("error", e);
    } finally {
      child = null;
    }
  }

  /**
   * パスワード更新メソッド.
   *
   * @param user - 対象ユーザ名
   * @param newPasswd - 更新パスワード
   * @exception InputException 入力不正例外
   */
  public final void renewPasswd(final String user, final String newPasswd) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);
    // No account is exempt here, so root and guest passwords can also be changed; an empty value
    // stores NOSET_PASSWD.
    String mPasswd =
        (newPasswd == null || newPasswd.length() <= 0) ? NOSET_PASSWD : UtilCom
            .trimPlus(newPasswd);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            child = (UserChild) m_table.get(mUser);
            // The child is changed in place; m_table keeps the same object, so it does not need to
            // be added again. An unknown user is a no-op, and any failure is dropped.
            child.m_passwd = mPasswd;
            m_lastTime = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * ROOTユーザ更新メソッド.
   *
   * @param user - 対象ユーザ名
   * @param owner - ROOTアカウント
   * @exception InputException 入力不正例外
   */
  public final void renewRootOwner(final String user, final boolean owner) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    /* *** 無効ユーザ確認 *** */
    if (checkUserName(true, mUser)) {
      // root and guest both keep their root-owner flag.
      throw new InputException("対象ユーザ名" + "(" + mUser + ")" + "はROOT権限を変更する事が出来ません");
    }

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            // Same in-place pattern as renewPasswd: an unknown name does nothing, and the stamp
            // makes execution save the change later.
            child = (UserChild) m_table.get(mUser);
            child.m_rootOwner = owner;
            m_lastTime = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * ROOTグループユーザ更新メソッド.
   *
   * @param user - 対象ユーザ名
   * @param group - ROOTグループ
   * @exception InputException 入力不正例外
   */
  public final void renewRootGroup(final String user, final boolean group) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    /* *** 無効ユーザ確認 *** */
    if (checkUserName(true, mUser)) {
      // root and guest both keep their root-group flag.
      throw new InputException("対象ユーザ名" + "(" + mUser + ")" + "はROOTグループ権限を変更する事が出来ません");
    }

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            child = (UserChild) m_table.get(mUser);
            child.m_rootGroup = group;
            m_lastTime = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * 最大接続数更新メソッド.
   *
   * @param user - 対象ユーザ名
   * @param newMax - 最大接続数
   * @exception InputException 入力不正例外
   */
  public final void renewMaxUserCount(final String user, final int newMax) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);
    // Same clamp as addUser: -3 becomes -1 (stopped), 1000 becomes 0 (unlimited), and 8 stays 8.
    int mMax = (newMax < 0) ? STOP_MAX_LOGIN : ((newMax > MAX_LOGIN) ? FREE_MAX_LOGIN : newMax);

    /* *** 無効ユーザ確認 *** */
    if (checkUserName(false, mUser)) {
      // mode false protects only root, so the guest's limit can still be changed.
      throw new InputException("対象ユーザ名" + "(" + mUser + ")" + "は最大接続数を変更する事が出来ません");
    }

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            child = (UserChild) m_table.get(mUser);
            child.m_max = mMax;
            m_lastTime = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * 拡張設定情報更新メソッド.
   *
   * @param user - 対象ユーザ名
   * @param newExtension - 更新拡張情報
   * @exception InputException 入力不正例外
   */
  public final void renewExtension(final String user, final String[] newExtension)
      throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);
    String[] mExt = null;

    /* *** 拡張情報セット *** */
    if (newExtension != null) {
      int len = 0;
      if ((len = newExtension.length) != 0) {
        for (int i = 0; i < len; i++) {
          newExtension[i] = UtilCom.trimPlus(newExtension[i]);
        }
        // As in addUser, the caller's array is trimmed and kept itself; a null or empty array
        // clears the extension to null.
        mExt = newExtension;
      }
    }

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          synchronized (m_writeSync.get()) {
            child = (UserChild) m_table.get(mUser);
            child.m_extension = mExt;
            m_lastTime = System.currentTimeMillis();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * ユーザ接続数インクリメントメソッド.
   *
   * @param user - 対象ユーザ名
   * @exception InputException 入力不正例外
   * @exception LoginException ログイン例外
   */
  public final void addUserCount(final String user) throws InputException, LoginException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    // The live count is neither stamped nor written by save, so it exists only in memory.
    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          // The limit checks and the increment happen in one m_sync hold, so two logins cannot
          // both pass the test for the last free slot.
          child = (UserChild) m_table.get(mUser);

          /* *** ログイン拒絶処理 *** */
          if (child.m_max <= STOP_MAX_LOGIN) {
            // A limit of -1 or less refuses every login.
            throw new LoginException("対象のユーザ(" + mUser + ")" + "はログイン禁止状態です");
          }

          /* *** 接続数超過処理 *** */
          if (child.m_max != FREE_MAX_LOGIN && child.m_max <= child.m_nowUserCount) {
            // With a positive limit, the login is refused once the count reaches it: with limit 5,
            // a count of 5 fails, while a count of 4 passes and becomes 5. A limit of 0 skips this
            // test.
            throw new LoginException("対象のユーザ(" + mUser + ")" + "は最大ログイン数を越しています");
          }

          /* *** 最大ユーザ数更新 *** */
          child.m_nowUserCount++;
        }
      }
    } catch (LoginException le) {
      // Only the LoginException reaches the caller; an unknown user is a no-op and other failures
      // are dropped.
      throw le;
    } catch (Exception e) {
    }
  }

  /**
   * ユーザ接続数デクリメントメソッド.
   *
   * @param user - 対象ユーザ名
   * @exception InputException 入力不正例外
   */
  public final void removeUserCount(final String user) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);

          /* *** ログイン停止の場合は処理終了 *** */
          if (child.m_max != STOP_MAX_LOGIN) {

            child = (UserChild) m_table.get(mUser);
            // Accounts whose logins are stopped (-1) are left as they are. Otherwise the count
            // drops by one but never below zero: 3 becomes 2, and 0 stays 0.
            child.m_nowUserCount =
                (child.m_nowUserCount <= FREE_MAX_LOGIN) ? FREE_MAX_LOGIN : (child.m_nowUserCount - 1);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * パスワード取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return パスワード
   * @exception InputException 入力不正例外
   */
  public final String getPasswd(final String user) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);
    String ret = null;

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);

          // Gives NOSET_PASSWD when no password was set, and null for an unknown user or on
          // failure.
          ret = child.m_passwd;
        }
      }
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }

  /**
   * ROOT権限を持つ事になると取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return ROOT権限をもつユーザであることを示す
   * @exception InputException 入力不正例外
   */
  public final boolean getRootOwner(final String user) throws InputException {

    /* *** 初期化 *** */
    boolean ret = false;
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);

          // false for an unknown user or on failure.
          ret = child.m_rootOwner;
        }
      }
    } catch (Exception e) {
      ret = false;
    }

    return ret;
  }

  /**
   * ROOTグループのユーザになると取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return ROOTグループ権限をもつユーザであることを示す
   * @exception InputException 入力不正例外
   */
  public final boolean getRootGroupOwner(final String user) throws InputException {

    /* *** 初期化 *** */
    boolean ret = false;
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);

          // false for an unknown user or on failure.
          ret = child.m_rootGroup;
        }
      }
    } catch (Exception e) {
      ret = false;
    }

    return ret;
  }

  /**
   * 現在接続数取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return 現在の接続数を返す
   * @exception InputException 入力不正例外
   */
  public final int getNowUserCount(final String user) throws InputException {

    /* *** 初期化 *** */
    int ret = 0;
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);
          ret = child.m_nowUserCount;
        }
      }
    } catch (Exception e) {
      // An unknown user gives 0, and a failure gives FREE_MAX_LOGIN, which is also 0.
      ret = FREE_MAX_LOGIN;
    }

    return ret;
  }

  /**
   * 最大接続数取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return 最大接続数を返す
   * @exception InputException 入力不正例外
   */
  public final int getMaxUserCount(final String user) throws InputException {

    /* *** 初期化 *** */
    int ret = STOP_MAX_LOGIN;
    UserChild child = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);
          ret = child.m_max;
        }
      }
    } catch (Exception e) {
      // An unknown user or a failure gives -1, the same value as an account with logins stopped.
      ret = STOP_MAX_LOGIN;
    }

    return ret;
  }

  /**
   * 拡張設定取得メソッド.
   *
   * @param user - 対象ユーザ名
   * @return 拡張設定を返す
   * @exception InputException 入力不正例外
   */
  public final String[] getExtension(final String user) throws InputException {

    /* *** 初期化 *** */
    UserChild child = null;
    String[] ret = null;
    String mUser = UtilCom.trimPlus(user);

    try {
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);
          // Returns the stored array itself, not a copy, so changing its elements changes the
          // user's data.
          ret = child.m_extension;
        }
      }
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }

  /**
   * ユーザ名からユーザIDを取得するメソッド.
   *
   * @param user - 対象ユーザ名
   * @return ユーザ番号
   */
  public final int getUserNameByUserID(final String user) {

    /* *** 初期化 *** */
    UserChild child = null;
    int ret = -1;

    try {
      String mUser = UtilCom.trimPlus(user);
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          child = (UserChild) m_table.get(mUser);
          // Looks up by name and returns the stored id; -1 when the name is unknown or the lookup
          // fails.
          ret = child.m_userID;
        }
      }
    } catch (Exception e) {
      ret = -1;
    }

    return ret;
  }

  /**
   * ユーザIDからユーザ名を取得するメソッド.
   *
   * @param id - ユーザ番号
   * @return ユーザ名
   */
  public final String getUserIDByUserName(final int id) {

    /* *** 初期化 *** */
    String ret = null;

    try {
      synchronized (m_sync.get()) {
        // Reverse lookup: whatever m_idTable holds for the id is cast to String, and any exception
        // yields null.
        ret = (String) m_idTable.get(id);
      }
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }

  /**
   * ユーザ一覧取得メソッド.
   *
   * @return ユーザ名リスト
   */
  public final String[] getUsers() {

    /* *** 初期化 *** */
    String[] ret = null;

    try {
      synchronized (m_sync.get()) {
        // null if reading the names fails.
        ret = m_table.getNames();
      }
    } catch (Exception e) {
      ret = null;
    }

    return ret;
  }

  /**
   * ユーザ数を取得するメソッド.
   *
   * @return ユーザ数
   */
  public final int getUserLength() {

    /* *** 初期化 *** */
    int ret = 0;

    try {
      synchronized (m_sync.get()) {
        // 0 if reading the size fails.
        ret = m_table.size();
      }
    } catch (Exception e) {
      ret = 0;
    }

    return ret;
  }

  /**
   * ユーザ存在確認メソッド.
   *
   * @param user - 対象ユーザ名
   * @return ユーザ名が存在すれば"true"を返す
   */
  public final boolean isUser(final String user) {

    /* *** 初期化 *** */
    boolean ret = false;

    try {
      // Trimming happens inside the try, so a failure there yields false instead of an exception.
      String mUser = UtilCom.trimPlus(user);
      synchronized (m_sync.get()) {
        ret = m_table.isData(mUser);
      }
    } catch (Exception e) {
      ret = false;
    }

    return ret;
  }

  /**
   * 使用中ユーザ存在確認メソッド.
   *
   * @param user - 対象ユーザ名
   * @return ユーザが使用可能状態の場合"true"を返す
   */
  public final boolean isUseUser(final String user) {

    /* *** 初期化 *** */
    boolean ret = false;
    UserChild child = null;

    try {
      String mUser = UtilCom.trimPlus(user);
      synchronized (m_sync.get()) {
        if (m_table.isData(mUser)) {
          /* *** ユーザ取得 *** */
          child = (UserChild) m_table.get(mUser);

          /* *** ユーザが使用できる状態を確認 *** *//* -1:ログイン停止-0:フリーログイン-接続数より大きい場合 */
          if (child.m_max > STOP_MAX_LOGIN
              && (child.m_max == FREE_MAX_LOGIN || child.m_max > child.m_nowUserCount)) {
            // Usable when logins are not stopped and the limit is either unlimited (0) or above
            // the live count: with limit 5, a count of 4 gives true and 5 gives false. These are
            // the same tests addUserCount applies. An unknown user gives false.
            ret = true;
          } else {
            ret = false;
          }
        }
      }
    } catch (Exception e) {
      ret = false;
    } finally {
      child = null;
    }

    return ret;
  }

  /** 初期化 */
  protected final void init(final Object obj) throws ExecutionException {
  }

  /** 終了 */
  protected final void exit(final Object obj) throws ExecutionException {
  }

  /** 停止 */
  protected final void stop(final Object obj) throws ExecutionException {
  }

  /** 実行処理 */
  protected final void execution(final Object obj) throws ExecutionException {

    /* *** 変数初期化 *** */
    String name = null;

    try {
      // Each pass of the loop calls idleTime before taking any lock.
      UtilCom.idleTime();
      synchronized (m_sync.get()) {

        /* *** 自動保存処理 *** */
        long last;
        long timing;
        // The schedule fields are read under m_writeSync, the lock the writers hold while
        // stamping.
        synchronized (m_writeSync.get()) {
          last = m_lastTime;
          timing = m_updateTimer;
          name = m_userFileName;
        }

        // Saves once the interval has passed since the last change: with a stamp of 10000 and a
        // timer of 30000, the save happens at or after 40000. NOT_UPDATE_TIME means nothing is
        // pending, and save resets the stamp to it, so a batch of changes gives one write. Holding
        // m_sync keeps other methods from changing the tables during the write.
        if (last != NOT_UPDATE_TIME && ((last + timing) <= System.currentTimeMillis())) {

          /* *** 保存処理 *** */
          save(name);
        }
      }

    } catch (NullPointerException nul) {
      // A NullPointerException is rethrown wrapped with LEVEL_STOP. An ExecutionException passes
      // through, and other failures are only logged, so the pass ends normally.
      throw new ExecutionException(nul, ExecutionException.LEVEL_STOP);
    } catch (ExecutionException ex) {
      throw ex;
    } catch (Exception e) {
      LOG.error("error", e);
    } finally {
      name = null;
    }
  }

  /**
   * ユーザ管理マネージャ準備実行.
   *
   * @param name 入力ユーザ管理ファイル名
   * @param timing 更新挿入間隔
   * @exception AccessException 接続時例外
   */
  private final void initUserManager(final String name, final long timing) throws AccessException {

    try {
      /* *** 同期オブジェクト生成 *** */
      m_sync.create();
      // The locks must be created before anything uses them; the other public methods lock on
      // them, so create has to come first.
      m_writeSync.create();

      synchronized (m_sync.get()) {
        synchronized (m_writeSync.get()) {

          /* *** 登録ユーザ読み込み *** */
          if (IOCom.isFileExists(name)) {
            // load replaces the in-memory tables with the file's contents; when there is no file,
            // the tables are left as they are.
            load(name);
          }

          /* *** 管理設定情報ファイル名保持 *** */
          m_userFileName = name;

          /* *** プロパティ初期化 *** */
          m_lastTime = NOT_UPDATE_TIME;

          /* *** ループオブジェクト生成 *** */
          m_thread.create(this);

          /* *** ループオブジェクト実行 *** */
          m_thread.startThread();

          /* *** 定期更新間隔時間制限 *** */
          m_updateTimer =
              (timing <= MIN_SAVE_TIMING) ? MIN_SAVE_TIMING
                  : ((timing >= MAX_SAVE_TIMING) ? MAX_SAVE_TIMING : timing);

          /* *** ROOTユーザ登録 *** */
          synchronized (m_sync.get()) {
            // root is added only when it is missing, with owner and group rights and a limit of 1.
            // Its addUser call stamps m_lastTime, so a newly created file is written by the first
            // auto-save. The nested locking comes from the same thread, and Java monitors are
            // reentrant.
            if (!m_table.isData(ROOT_USER)) {
              addUser(ROOT_USER, ROOT_PASSWD, true, true, 1, null);
            }

            /* *** GUESTユーザ登録 *** */
            if (!m_table.isData(GUEST_USER)) {
              // guest gets no password, no root rights and the default limit of 5.
              addUser(GUEST_USER, NOSET_PASSWD, false, false, DEF_LOGIN, null);
            }
          }
        }
      }
    } catch (AccessException ac) {
      throw ac;
    } catch (Exception e) {
      // Any other failure, including from load or the thread, is wrapped as an AccessException.
      throw new AccessException(e);
    }
  }

  /**
   * ユーザ登録ロード.
   *
   * @param name ユーザ設定ファイル名
   * @exception AccessException 接続時例外
   */
  private final void load(final String name) throws AccessException {

    /* *** 変数初期化 *** */
    StringBuffer buf = null;
    CodeBase32 cb32 = null;
    CharTable tbl = null;
    NumberTable idTbl = null;
    IdManager idMan = null;
    String user = null;
    UserChild child = null;

    byte[] bin = null;
    byte[] tmp = null;
    byte[] key = null;
    byte[] priKey = null;

    try {

      /* *** ユーザ設定ファイル参照可能確認 *** */
      if (IOCom.isRead(name)) {

        /* *** バイナリ読み込み *** */
        bin = IOCom.getFile(name);

        /* *** ヘッダ確認 *** */
        tmp = USER_HEADER.getBytes(HEADER_CHARSET);
        int len = 0;
        int binLen = 0;
        // The file must be longer than the header and begin with the header's bytes; otherwise it
        // is rejected.
        if (tmp != null && (binLen = bin.length) > (len = tmp.length)) {
          /* *** ヘッダ比較 *** */
          int i = 0;
          for (; i < len; i++) {
            if (tmp[i] != bin[i]) {
              throw new AccessException("対象のユーザユーザ管理ファイル" + "(" + name + ")"
                  + "は不明なヘッダです");
            }
          }

          /* *** 公開鍵読み込み *** */
          int pnt = len;
          // Layout after the header: 32 key bytes, one step byte, then the encoded records.
          key = new byte[32];
          System.arraycopy(bin, pnt, key, 0, 32);

          /* *** 秘密鍵ステップ数取得 *** */
          pnt += 32;
          // & 0xff reads the step as 0 to 255, so a stored byte of -1 gives 255.
          int step = ((int) bin[pnt]) & 0xff;
          pnt += 1;

          /* *** 秘密鍵生成 *** */
          buf = new StringBuffer();
          // The private key comes from the decimal text of the 32 signed key bytes appended in
          // order, so bytes 12 and -3 give "12-3". save builds it the same way, so both sides
          // derive the same key.
          for (i = 0; i < 32; i++) {
            buf.append(key[i]);
          }
          priKey = CodeBase32.convertStringByCode32Key(buf.toString());
          buf = null;

          /* *** 値が残っていれば処理続き可能 *** */
          if (pnt <= binLen) {
            /* *** 復号処理 *** */
            cb32 = new CodeBase32(priKey);
            // analysis works on bin from pnt to its end, and the loop below parses bin afterwards,
            // so the records are read from what it leaves there.
            cb32.analysis(key, step, bin, pnt, (binLen - pnt));

            tbl = m_table;
            idTbl = m_idTable;
            idMan = m_idMan;
            // All three structures are emptied before parsing, so the file replaces the in-memory
            // users instead of merging with them.
            tbl.clear();
            idTbl.clear();
            idMan.clear();

            /* *** ユーザ情報復号・展開処理 *** */
            while (pnt < binLen) {
              // Each record holds: a 4-byte name length and the name; a 4-byte id; a 4-byte
              // password length (0 for none) and the password; one byte for each root flag; a
              // 4-byte limit; a 4-byte extension count; then each extension as a 4-byte length and
              // its bytes. This mirrors the order save writes.
              len = ConvertParam.convertInt(pnt, bin);
              pnt += 4; // int固定
              tmp = new byte[len];
              System.arraycopy(bin, pnt, tmp, 0, len);
              user = new String(tmp, CHARSET);
              pnt += len;

              child = new UserChild();
              // Starts m_max at -2, a value the clamping in addUser and renewMaxUserCount never
              // produces; the check below treats -2 read from the file as bad data.
              child.m_max = STOP_MAX_LOGIN - 1;

              /* *** ユーザID取得 *** */
              child.m_userID = ConvertParam.convertInt(pnt, bin);
              pnt += 4; // int固定

              /* *** パスワード取得 *** */
              len = ConvertParam.convertInt(pnt, bin);
              pnt += 4; // int固定
              // A length of zero or less consumes no bytes and stores NOSET_PASSWD, matching the 0
              // that save writes for an empty password.
              if (len > 0) {
                tmp = new byte[len];
                System.arraycopy(bin, pnt, tmp, 0, len);
                child.m_passwd = new String(tmp, CHARSET);
                pnt += len;
              } else {
                child.m_passwd = NOSET_PASSWD;
              }

              /* *** ROOT権限取得 *** */
              child.m_rootOwner = ConvertParam.convertBoolean(pnt, bin);
              pnt += 1; // boolean固定

              /* *** ROOTグループ権限取得 *** */
              child.m_rootGroup = ConvertParam.convertBoolean(pnt, bin);
              pnt += 1; // boolean固定

              /* *** 最大接続数取得 *** */
              child.m_max = ConvertParam.convertInt(pnt, bin);
              pnt += 4; // int固定
              len = ConvertParam.convertInt(pnt, bin);
              pnt += 4;

              /* *** 拡張設定情報取得 *** */
              if (len > 0) {
                child.m_extension = new String[len];

                int lenJ = 0;
                for (i = 0; i < len; i++) {
                  /* *** 1件情報読み込み *** */
                  lenJ = ConvertParam.convertInt(pnt, bin);
                  pnt += 4; // int固定

                  tmp = new byte[lenJ];
                  System.arraycopy(bin, pnt, tmp, 0, lenJ);
                  child.m_extension[i] = new String(tmp, CHARSET);
                  pnt += lenJ;
                }
              } else {
                /* *** 値セット *** */
                child.m_extension = null;
              }

              /* *** 取得情報確認 *** */
              if (user == null || child.m_passwd == null || child.m_max == STOP_MAX_LOGIN - 1) {
                // A bad record stops the load with an exception, but the records added before it
                // stay in the tables.
                throw new AccessException("対象のユーザ設定は(point:" + pnt + ")" + "は不正な情報です");
              }

              /* *** マネージャ情報セット *** */
              tbl.add(user, child);
              idTbl.add(child.m_userID, user);
              // Registers the stored id with the manager, so the tables and the manager agree with
              // the file.
              idMan.addUseID(child.m_userID);
            }
          } else {
            // When only the header and key are present, the name table is emptied and nothing else
            // is loaded.
            m_table.clear();
          }
        } else {
          throw new AccessException("対象のユーザユーザ管理ファイル" + "(" + name + ")" + "は不明なヘッダです");
        }
      } else {
        // An unreadable file empties the name table and does not raise an error.
        m_table.clear();
      }
    } catch (AccessException ac) {
      throw ac;
    } catch (Exception e) {
      throw new AccessException(e);
    } finally {
      /* *** 変数終了 *** */
      buf = null;
      cb32 = null;
      tbl = null;
      user = null;
      child = null;

      bin = null;
      tmp = null;
      key = null;
      priKey = null;
    }
  }

  /**
   * ユーザ登録セーブ.
   *
   * @param name ユーザ設定ファイル名
   * @exception AccessException 接続時例外
   */
  private final void save(final String name) throws AccessException {

    /* *** 変数初期化 *** */
    ByteUtil bu = null;
    CodeBase32 cb32 = null;
    CharTable tbl = null;
    UserChild child = null;
    StringBuffer buf = null;

    byte[] key = null;
    byte[] priKey = null;
    byte[] tmp = null;
    String[] names = null;

    try {

      /* *** バイナリ組み換え *** */
      bu = new ByteUtil();

      /* *** ヘッダ設定 *** */
      bu.put(USER_HEADER.getBytes(HEADER_CHARSET));

      /* *** 公開鍵取得 *** */
      key = CodeBase32.getPublicKey();
      // Writes the header, then the 32-byte key from getPublicKey, then a placeholder byte for the
      // step that is filled in after encryption.
      bu.add(key);

      /* *** 秘密鍵ステップ数領域確保 *** */
      bu.add((byte) 0); // 秘密鍵ステップ数の領域を開ける
      // off is the index just after the placeholder: everything from off onward is encrypted, and
      // off - 1 is the step slot. With a header of h bytes, off is h + 33.
      int off = bu.size(); // 開始位置

      /* *** バイナリ生成 *** */
      tbl = m_table;
      // Records are written in the order getNames returns, and load accepts any order. The live
      // login count is not written, so it does not survive a save and load.
      names = tbl.getNames();
      if (names != null) {
        int len = names.length;
        for (int i = 0; i < len; i++) {
          child = (UserChild) tbl.get(names[i]);

          tmp = names[i].getBytes(CHARSET);
          // Every length and int takes 4 bytes through convertInt, which is the fixed width load
          // steps over.
          bu.put(ConvertParam.convertInt(tmp.length));
          bu.put(tmp);

          bu.put(ConvertParam.convertInt(child.m_userID));

          // An empty password is written as length 0 with no bytes.
          if (child.m_passwd.length() <= 0) {
            bu.put(ConvertParam.convertInt(0));
          } else {
            tmp = child.m_passwd.getBytes(CHARSET);
            bu.put(ConvertParam.convertInt(tmp.length));
            bu.put(tmp);
          }

          bu.put(ConvertParam.convertBoolean(child.m_rootOwner));

          bu.put(ConvertParam.convertBoolean(child.m_rootGroup));

          bu.put(ConvertParam.convertInt(child.m_max));

          if (child.m_extension != null) {
            int lenJ = child.m_extension.length;
            bu.put(ConvertParam.convertInt(lenJ));

            for (int j = 0; j < lenJ; j++) {
              tmp = child.m_extension[j].getBytes(CHARSET);
              bu.put(ConvertParam.convertInt(tmp.length));
              bu.put(tmp);
            }
          } else {
            // A null extension is written as a count of 0.
            bu.put(ConvertParam.convertInt(0));
          }
        }
      }

      /* *** 全体暗号化 *** */
      tmp = bu.get();

      /* *** 秘密鍵生成 *** */
      buf = new StringBuffer();
      // Same key derivation as load, so the file can be decoded with the key stored in it.
      for (int i = 0; i < 32; i++) {
        buf.append(key[i]);
      }
      priKey = CodeBase32.convertStringByCode32Key(buf.toString());
      buf = null;

      cb32 = new CodeBase32(priKey);
      // Encrypts tmp from off to its end and returns a step count; its low 8 bits go into the slot
      // at off - 1, which load reads back with & 0xff.
      int step = cb32.encryption(key, tmp, off, (tmp.length - off));
      tmp[(off - 1)] = ((byte) (step & 0xff));

      /* *** ファイル書き込み *** */
      IOCom.setFile(name, true, tmp);

      /* *** 保存状態に変更 *** */
      m_lastTime = NOT_UPDATE_TIME;
    } catch (AccessException ac) {
      throw ac;
    } catch (Exception e) {
      throw new AccessException(e);
    } finally {
      /* *** 変数終了 *** */
      if (bu != null) {
        // The buffer is cleared even when building or writing fails.
        bu.clear();
      }
      bu = null;
      cb32 = null;
      tbl = null;
      child = null;
      buf = null;

      key = null;
      priKey = null;
      tmp = null;
      names = null;
    }
  }

  /**
   * ROOTユーザ/GUESTユーザ確認メソッド.
   *
   * @param mode 特権モード / true:GUESTアカウントを含む false:含まない
   * @param user 名前
   * @return 対象ユーザの場合"true"を返す
   */
  private static final boolean checkUserName(final boolean mode, final String user) {
    // mode true matches root or guest, and false matches only root. user must be non-null because
    // equals is called on it.
    return (user.equals(ROOT_USER) || (mode && user.equals(GUEST_USER)));
  }
}
