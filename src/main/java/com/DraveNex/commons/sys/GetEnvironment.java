/*
 * Gathers the process environment by running a platform command and parsing its output into one
 * shared ArrayTable, in which a name can hold several values. create clears the table and builds
 * the lock object. It then uses the OS code from Os to pick a command through getCmd, runs it
 * through executionCmd, and parses the lines with getEnv for name=value output or with getVmsEnv
 * for the quoted format. Callers obtain the single instance from getInstance and must call create
 * before reading. Every accessor reads under the lock from m_sync and turns any exception into
 * null, 0 or 0.0.
 */
package com.DraveNex.commons.sys;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.UnsupportException;
import com.DraveNex.commons.sys.cmd.NativeCmd;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ArrayTable;
import com.DraveNex.commons.util.UtilCom;

import java.io.File;
import java.util.ArrayList;

/**
 * <br><br>
 * [環境変数取得クラス]<br>
 * 以下の用途で使用します。<br>
 * １、対象OSの環境変数情報を取得する<br>
 * ２、取得データを単一プロセス毎にバインドする<br>
 *
 * サポートプラットフォーム<br>
 *   "Windows NT系"<br>
 *   "Windows 9x系"<br>
 *   "OS2系"<br>
 *   "Unix系[Solaris、Linux等]"<br>
 *   "NetWare系"<br>
 *   "OpenVMS系"<br>
 */

public class GetEnvironment
{
  //======== 起動引数デフォルト定義 ========
  //"Windows NT系" 用コマンド定義
  private static final String[] WINNT_ENVCMD =
  {
    "cmd",
    "/c",
    "set"
  };

  //"Windows 9x系" 用コマンド定義
  private static final String[] WIN9X_ENVCMD =
  {
    "command.com",
    "/c",
    "set"
  };

  //"OS2系" 用コマンド定義
  private static final String[] OS_2_ENVCMD =
  {
    "cmd",
    "/c",
    "set"
  };

  //"Unix系[Solaris、Linux等]" 用コマンド定義
  private static final String[] UNIX1_ENVCMD =
  {
    "/bin/env"
  };

  //"Unix系[Solaris、Linux等]" 用コマンド定義
  private static final String[] UNIX2_ENVCMD =
  {
    "/usr/bin/env"
  };

  //"Unix系[Solaris、Linux等]" 用コマンド定義
  private static final String[] UNIX3_ENVCMD =
  {
    "env"
  };

  //"NetWare系" 用コマンド定義
  private static final String[] NETWARE_ENVCMD =
  {
    "env"
  }; 

  //"OpenVMS系" 用コマンド定義
  private static final String[] VMS_ENVCMD =
  {
    "show",
    "logical"
  }; 

  //======== ローカル定義 ========
  //内容生成完了フラグ
  private volatile boolean m_createFlg = false;

  //環境変数情報群
  private final ArrayTable m_table = new ArrayTable();

  //内部同期オブジェクト
  private final Synchronized m_sync = new Synchronized();

  //======== コンストラクタ定義 ========
  //自身のインスタンスを所持
  private static final GetEnvironment SNGL = new GetEnvironment();

  //デフォルトコンストラクタを隠蔽
  private GetEnvironment()
  {
  }

  //======== メソッド定義 ========
  /**
   * クラス破棄時に、内包する変数・内容を破棄します。
   */
  protected final void finalize()
  throws Exception
  {

    try{
      clear();
    }catch(Exception e){
    }

    return;
  }

  /**
   * システムで既に生成済みのインスタンス（唯一）を返却します。<br>
   * ※ 必要な場合は、事前にcreate()を実行している事が前提です。<br>
   *
   * @return 自身
   *
   */

  public static final GetEnvironment getInstance()
  {
    // Returns the same instance on every call; it holds no entries until create has run.
    return SNGL;
  }

  /**
   * 環境変数情報定義を行います。<br>
   *
   * @param なし
   *
   * @return なし
   *
   * @exception InputException 通知可能な例外が発生した場合
   * @exception ExecutionException 通知可能な例外が発生した場合
   * @exception UnsupportException 通知可能な例外が発生した場合
   *
   */

  public final void create()
    throws InputException, ExecutionException, UnsupportException
  {
    //初期化
    clear();

    try{

      //内部オブジェクト作成
      m_sync.create();

      // The table is filled while holding the same lock object that the accessors synchronize on.
      // The clear call before this block runs outside it.
      synchronized(m_sync.get()){

        //各プラットフォーム毎の環境変数取得
        switch(Os.getInstance().getOS()){
         // These codes use the name=value parser and 321 uses the quoted-format parser. The same
         // codes must be accepted by getCmd, because any other code is rejected both here and
         // there.
         case 1:
         case 33:
         case 34:
         case 49:
         case 257:
         case 289:
         case 305:
            getEnv(m_table, getCmd());
            break;
         case 321:
            getVmsEnv(m_table, getCmd());
            break;
         default:
           throw new UnsupportException
             (new StringBuffer("対象のOS(")
                .append(Os.getInstance().getName(Os.getInstance().getOS()))
                .append(")では、環境変数取得処理を対応していません").toString());
        }
      }
    }catch(InputException in){
      // Each failure path clears the table so no partial result stays visible. An InputException
      // from the helpers is reported to the caller as ExecutionException.
      clear();
      throw new ExecutionException(in);
    }catch(UnsupportException ue){
      clear();
      throw ue;
    }catch(ExecutionException ee){
      clear();
      throw ee;
    }catch(Exception t){
      clear();
      throw new ExecutionException(t);
    }

    return;
  }

  /**
   * 生成されている環境変数情報を破棄します。<br>
   *
   * @param なし
   *
   * @return なし
   *
   */

  public final void clear()
  {
    // This also clears the lock object; create calls m_sync.create afterwards, so the lock object
    // is rebuilt on every create.
    m_sync.clear();
    m_createFlg = false;

    //生成内容破棄
    m_table.clear();

    return;
  }

  /**
   * 環境変数情報群をTable情報で取り出します。<br>
   *
   * @param なし
   *
   * @return ArrayTable Table情報
   *
   */

  public final ArrayTable getTable()
  {
    ArrayTable ret = null;

    try{
      synchronized(m_sync.get()){
        // Returns the live table, not a copy, so a later create or clear changes what the caller
        // holds.
        ret = m_table;
      }
    }catch(Exception t){
      ret = null;
    }

    return ret;
  }

  /**
   * 引数の環境変数名の設定値を取得します。
   *
   * @param name (String) 環境変数名
   *
   * @return String 対応する設定値
   *
   */

  public final String get(String name)
  {
    String ret = null;

    try{
      synchronized(m_sync.get()){
        // Index 0 is the first value stored under the name, which for a value split by getEnv is
        // its first piece.
        ret = (String)m_table.get(name, 0);
      }
    }catch(Exception t){
      ret = null;
    }

    return ret;
  }

  /**
   * 引数の環境変数名の設定値を、設定値の件数上の指定の位置から取得します。
   *
   * @param name (String) 環境変数名
   * @param no (int) テーブルの設定値の指定開始位置
   *
   * @return String 対応する設定値
   *
   */

  public final String get(String name, int no)
  {
    String ret = null;

    try{
      synchronized(m_sync.get()){
        // no selects one of several values stored under the name; a missing name or an index out
        // of range ends in null, whether the table returns null or throws.
        ret = (String)m_table.get(name, no);
      }
    }catch(Exception t){
      ret = null;
    }

    return ret;
  }

  /**
   * 引数の環境変数（数値またはBigデータ）の名の設定値を数値として取得します。
   *
   * @param name (String) 環境変数名
   *
   * @return int 対応する設定値
   *
   */

  public final int getNumber(String name)
  {
    int ret = 0;

    try{
      synchronized(m_sync.get()){
        // A missing value, an empty value, a non-integer value and a real 0 all return 0, because
        // the parse failure is caught.
        ret = Integer.parseInt((String)m_table.get(name, 0));
      }
    }catch(Exception t){
      ret = 0;
    }

    return ret;
  }

  /**
   * 引数の環境変数（数値またはBigデータ）の名の値を、設定値の件数上の指定の位置から数値として取得します。
   *
   * @param name (String) 環境変数名
   * @param no (int) テーブルの設定値の指定開始位置
   *
   * @return int 対応する設定値
   *
   */

  public final int getNumber(String name, int no)
  {
    int ret = 0;

    try{
      synchronized(m_sync.get()){
        ret = Integer.parseInt((String)m_table.get(name, no));
      }
    }catch(Exception t){
      ret = 0;
    }

    return ret;
  }

  /**
   * 引数の環境変数（数値またはBigデータ）の名の設定値を小数点として取得します。
   *
   * @param name (String) 環境変数名
   *
   * @return double 対応する設定値
   *
   */

  public final double getFloat(String name)
  {
    double ret = 0.0;

    try{
      synchronized(m_sync.get()){
        // As with getNumber, any missing or unparsable value returns 0.0; Double.parseDouble
        // accepts forms such as "1e3", which gives 1000.0.
        ret = Double.parseDouble((String)m_table.get(name, 0));
      }
    }catch(Exception t){
      ret = 0.0;
    }

    return ret;
  }

  /**
   * 引数の環境変数（数値またはBigデータ）の名の設定値を、設定値の件数上の指定の位置から小数点として取得します。
   *
   * @param name (String) 環境変数名
   * @param no (int) テーブルの設定値の指定開始位置
   *
   * @return double 対応する設定値
   *
   */

  public final double getFloat(String name, int no)
  {
    double ret = 0.0;

    try{
      synchronized(m_sync.get()){
        ret = Double.parseDouble((String)m_table.get(name, no));
      }
    }catch(Exception t){
      ret = 0.0;
    }

    return ret;
  }

  /**
   * 引数の環境変数名の設定値の件数を取得します。
   *
   * @param name (String) 環境変数名
   *
   * @return int 対応する設定値の項目件数
   *
   */

  public int getElements(String name)
  {
    int ret = 0;

    try{
      synchronized(m_sync.get()){
        // Counts the values stored under the name, including the single empty value that getEnv
        // stores for a name with nothing after '='.
        ret = m_table.getElements(name);
      }
    }catch(Exception t){
      ret = 0;
    }

    return ret;
  }

  /**
   * 定義済みの環境変数名群を取得します。
   *
   * @param なし
   *
   * @return String[] 環境変数名群
   *
   */

  public final String[] getNames()
  {
    String[] ret = (String[])null;

    try{
      synchronized(m_sync.get()){
        ret = m_table.getNames();
      }
    }catch(Exception t){
      ret = (String[])null;
    }

    return ret;
  }

  /**
   * 再生成処理呼び出し口です。<br>
   *
   * @param なし
   *
   * @return なし
   *
   */

  private final synchronized void reCreate()
  {
    try{
      if(!m_createFlg){
        create();
        m_createFlg = true;
      }
    }catch(UnsupportException ue){
      m_createFlg = true;
    }catch(Exception e){
    }

    return;
  }

  /**
   * "名前=値" 形式の出力を行うプラットフォーム用環境変数情報定義を実行します。<br>
   *
   * @param out (ArrayTable) Table（生成結果受け取り用）
   * @param cmd (String[]) 起動コマンド
   *
   * @return なし
   *
   * @exception InputException 意図的な例外が発生した場合
   * @exception ExecutionException 意図的な例外が発生した場合
   *
   */

  private static final void getEnv(ArrayTable out, String[] cmd)
    throws InputException, ExecutionException
  {
    //変数 default設定
    String cat = null;
    String key = null;
    String oneStdout = null;
    String[] stdOut = (String[])null;

    ArrayList lst = null;

    int len = 0;
    int lenJ = 0;
    int index = -1;

    if(out == null || cmd == null){
      throw new InputException("引数は不正です");
    }

    //連結文字取得
    cat = System.getProperty("path.separator");

    try{

      //コマンド実行
      if((stdOut = executionCmd(cmd)) == null){
        throw new ExecutionException
          (new StringBuffer("対象のコマンド(")
            .append(cmd[0]).append(")から情報は取得できませんでした").toString());
      }

      //変数初期化
      lst = new ArrayList();

      //設定情報取得
      len = stdOut.length;

      for(int i = 0; i < len; i ++){
        key = null; oneStdout = null;
        oneStdout = stdOut[i];
        stdOut[i] = null;

        // Only lines containing '=' are stored, and lines without one are skipped. The name ends
        // at the first '=', so a value may itself contain '='.
        if((index = oneStdout.indexOf('=')) != -1){
          // A name with nothing after '=' is stored with one empty value, so it still counts as
          // defined.
          if((index + 1) >= oneStdout.length()){
            key = oneStdout.substring(0, index);
            out.add(key, "");
          }else{
            key = oneStdout.substring(0, index);

            // The value is broken into lst by UtilCom.pauseString using the system path.separator,
            // and each piece is added under the same name in order. If no pieces result, one empty
            // value is stored.
            UtilCom.pauseString(lst, oneStdout.substring(index + 1), cat);
            if((lenJ = lst.size()) > 0){
              for(int j = 0; j < lenJ; j ++){
                out.add(key, lst.get(j));
              }
            }else{
              out.add(key, "");
            }

            // lst is reused for every line, so it must be emptied before the next line is parsed.
            lst.clear();
          }
        }
      }

     }catch(InputException in){
      in.printStackTrace();
      throw in;
    }catch(ExecutionException ee){
      ee.printStackTrace();
      throw ee;
    }catch(Exception e){
      // Other exceptions are printed and swallowed, so create returns normally and keeps whatever
      // entries were added before the failure.
      e.printStackTrace();
    }finally{
      if(lst != null){ lst.clear(); }
      cat = null;
      key = null;
      oneStdout = null;
      stdOut = (String[])null;
      lst = null;
    }

    return;
  }

  /**
   * "OpenVMS系" 用環境変数情報定義を実行します。<br>
   *
   * @param out (ArrayTable) Table（生成結果受け取り用）
   * @param cmd (String[]) 起動コマンド
   *
   * @return なし
   *
   * @exception InputException 意図的な例外が発生した場合
   * @exception ExecutionException 意図的な例外が発生した場合
   *
   */

  private static final void getVmsEnv(ArrayTable out, String[] cmd)
    throws InputException, ExecutionException
  {
    //変数 default設定
    String logName = null;
    String logValue = null;
    String newLogName = null;

    String line = null;
    String[] stdOut = (String[])null;

    int len = 0;
    int index = -1;

    if(out == null || cmd == null){
      throw new InputException("引数は不正です");
    }

    try{

      //コマンド実行
      if((stdOut = executionCmd(cmd)) == null){
        throw new ExecutionException
          (new StringBuffer("対象のコマンド(")
            .append(cmd[0]).append(")から情報は取得できませんでした").toString());
      }

      //OpenVMS形式環境変数取込
      len = stdOut.length;

      for(int i = 0; i < len; i ++){
        line = null;
        line = stdOut[i];
        stdOut[i] = null;

        // A line that starts with a tab and '=' is an additional value of the current name. The
        // pending first value is added before it so values keep their output order; for example
        // "\t= \"Y\"" yields Y through substring(4, length-1).
        if(line.startsWith("\t=")){

          //環境変数値取込・登録
          if(logName != null){
            if(logValue != null){
              out.add(logName, logValue);
              logValue = null;
            }
            out.add(logName, line.substring(4, line.length() - 1));
          }

        }else if(line.startsWith("  \"")){

          //環境変数値行判定
          if(logName != null && logValue != null){
            out.add(logName, logValue);
          }

          //変数名・変数値取込
          index = line.indexOf('=');
          // Example: for the line   "PATH" = "X"   with two leading spaces, '=' is at index 9, so
          // the name is substring(3, 7), "PATH", and the value runs from index 12 to one before
          // the end, "X".
          newLogName = line.substring(3, index - 2);
          // If the name is already in the table, logName becomes null, so this definition and its
          // tab lines are skipped and the first definition is kept.
          if(out.getElements(newLogName) != 0){
            logName = null;
          }else{
            logName = newLogName;
            logValue = line.substring(index + 3, line.length() - 1);
          }
        }
      }

      //終端登録
      if(logName != null && logValue != null){
        // The last definition is still pending when the loop ends, so it is added here.
        out.add(logName, logValue);
      }

    }catch(InputException in){
      throw in;
    }catch(ExecutionException ee){
      throw ee;
    }finally{
      logName = null;
      logValue = null;
      newLogName = null;

      line = null;
      stdOut = (String[])null;
    }

    return;
  }

  /**
   * 各プラットフォーム毎の環境変数情報定義生成コマンド群を取得します。<br>
   *
   * @param なし
   *
   * @return String[] コマンド群
   *
   * @exception UnsupportException 意図的な例外が発生した場合
   *
   */

  private static final String[] getCmd()
    throws UnsupportException
  {
    String[] ret = (String[])null;

    //各プラットフォーム毎の環境変数取得用コマンド設定
    switch(Os.getInstance().getOS()){
     case 1:
     case 289:
       // For these two codes the first readable file among /bin/env and /usr/bin/env is used. If
       // neither is readable, the bare name env is passed to NativeCmd.
       if(isRead(UNIX1_ENVCMD[0])){
         ret = UNIX1_ENVCMD;
       }else if(isRead(UNIX2_ENVCMD[0])){
         ret = UNIX2_ENVCMD;
       }else{
         ret = UNIX3_ENVCMD;
       }
       break;
     case 33:
       ret = WINNT_ENVCMD;
       break;
     case 34:
       ret = WIN9X_ENVCMD;
       break;
     case 49:
       ret = OS_2_ENVCMD;
       break;
     case 257:
     case 305:
       ret = NETWARE_ENVCMD;
       break;
     case 321:
       ret = VMS_ENVCMD;
       break;
     default:
       throw new UnsupportException
         (new StringBuffer("対象のOS(")
            .append(Os.getInstance().getName(Os.getInstance().getOS()))
            .append(")では、環境変数取得処理を対応していません").toString());
    }

    return ret;
  }

  /**
   * 引数のコマンドから情報を取得します。<br>
   *
   * @param cmd (String[]) コマンド群
   *
   * @return String[] 実行結果
   *
   * @exception InputException 通知可能な例外が発生した場合
   * @exception ExecutionException 通知可能な例外が発生した場合
   *
   */

  private static final String[] executionCmd(String[] cmd)
    throws InputException, ExecutionException
  {
    //変数 default設定
    NativeCmd cmdLine = null;
    int len = 0;

    String[] ret = (String[])null;

    //引数チェック
    if(cmd == null || (len = cmd.length) <= 0){
      throw new InputException("引数は不正です");
    }

    cmdLine = new NativeCmd();

    // A null result from NativeCmd is treated as failure, so a normal return never gives null. Any
    // other BaseException is wrapped as ExecutionException.
    try{
      //コマンド実行
      if((ret = cmdLine.execution(false, cmd)) == null){
        //意図的な例外を通知
        throw new ExecutionException
          (new StringBuffer("取得情報は存在しません")
            .append("( cmd : ").append(cmdLine.getCommand()).append(")").toString());
      }
    }catch(ExecutionException ee){
      ret = (String[])null;
      throw ee;
    }catch(BaseException be){
      ret = (String[])null;
      throw new ExecutionException(be);
    }finally{
      // cmdLine.clear runs on every exit path, and its own errors are ignored.
      try{ cmdLine.clear(); }catch(Exception e){ }
      cmdLine = null;
    }

    return ret;
  }

  //=============== ローカルメソッド定義 ============
  /**
   * ファイルが存在し、ディレクトリではなく、読み込み可能かを判定します。<br>
   *
   * @param name (String) ファイル名
   *
   * @return true:読み込み許可
   *
   */

  public static final boolean isRead(String name)
  {
    //変数 default設定
    File file = null;
    boolean ret = false;

    if(name == null || name.length() <= 0){
      return ret;
    }

    try{

      //ファイルオブジェクト生成
      file = new File(name);

      //以下の順序で判定する
      //１、存在チェック
      //２、ディレクトリの場合は対象外
      //３、読み込み可否
      if(!file.exists()){
        ret = false;
      }else if(file.isDirectory()){
        ret = false;
      }else{
        ret = file.canRead();
      }

    }catch(Exception e){
      // Any exception thrown by the File checks, such as a SecurityException, yields false.
      ret = false;
    }finally{
      //初期化
      file = null;
    }

    return ret;
  }

}
