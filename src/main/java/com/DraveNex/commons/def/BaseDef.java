package com.DraveNex.commons.def;

import com.DraveNex.commons.util.UtilCom;

import java.util.ArrayList;

/**
 * Holds shared constants and values read once from JVM system properties when the class
 * initialises. The PROJECT_ fields call DraveNexDef.getInstance(), so that class is initialised
 * first. A property that is not set leaves its field null.
 */
public class BaseDef
{
	/**
	 * 製品名
	 */
	public static final String PROJECT_NAME = (DraveNexDef.getInstance())
			.getName();

	/**
	 * バージョン
	 */
	public static final String PROJECT_VERSION = (DraveNexDef.getInstance())
			.getVersion();

	/**
	 * 最終更新日
	 */
	public static final String PROJECT_UPDATE = (DraveNexDef.getInstance())
			.getLastUpdate();

	/**
	 * 製作者
	 */
	public static final String PROJECT_SYMBOL = (DraveNexDef.getInstance())
			.getMaker();


	/**
	 * JAVAコマンド
	 */
	public static final String JAVA_CMD          = "java";

	/**
	 * JAVAファイル配置ディレクトリ
	 */
	private static final  String JAVA_BIN_DIR      = "bin";

	/**
	 * JAVAのコマンド用classpathオプションコード
	 */
	public static final String JAVA_CLASSPATH_CMD  = "-classpath";


	/**
	 * Byte   変換
	 */
	public static final int K_BYTE  = 1024;

	/**
	 * MByte変換
	 */
	public static final int MEGA_BYTE = K_BYTE * K_BYTE;

	/**
	 * GByte変換
	 */
	public static final int GIGA_BYTE = K_BYTE * K_BYTE * K_BYTE;


	/**
	 * デフォルト文字コード(ISO-8859-1)
	 */
	public static final String ISO_8859_1   = "ISO8859_1";

	/**
	 * デフォルト文字コード(UTF8)
	 */
	public static final String UTF8         = "UTF8";

	/**
	 * デフォルト文字コード(UTF16)
	 */
	public static final String UTF16        = "UTF16";

	/**
	 * デフォルト文字コード(UTF32)
	 */
	public static final String UTF32        = "UTF32";

	/**
	 * デフォルト文字コード(ASCII)
	 */
	public static final String ASCII        = "ASCII";

	/**
	 * デフォルト文字コード(JIS)
	 */
	public static final String JIS          = "ISO2022JP";

	/**
	 * デフォルト文字コード(EUC)
	 */
	public static final String EUC          = "EUC_JP";

	/**
	 * デフォルト文字コード(Shift_JIS)
	 */
	public static final String SJIS         = "Shift_JIS";

	/**
	 * デフォルト文字コード(MS932)
	 */
	public static final String MS932        = "MS932";

	/**
	 * デフォルト文字コード(Windows-31J)
	 */
	public static final String WIN31J       = "Windows-31J";

	/**
	 * デフォルト文字コード(自動判別)
	 */
	public static final String AUTO_DETECT  = "JISAutoDetect";

	/**
	 * システムのデフォルト文字コード
	 */
	public static final String DEF_CHARSET  = UTF8;


	/**
	 * スペースデータ(半角)
	 */
	public static final String SPACE      = " ";

	/**
	 * タブデータ
	 */
	public static final String TAB        = "\t";

	/**
	 * スペースデータ(全角)
	 */
	public static final String SPACE2     = "　";

	/**
	 * シングルコーテーション
	 */
	public static final String SINGLE_COAT="'";

	/**
	 * ダブルコーテーション
	 */
	public static final String DOUBLE_COAT="\"";

	/**
	 * 円コード(文字列内の円コードを検知します)
	 */
	public static final String YEN_CODE   = "\\";

	/**
	 * スラッシュコード
	 */
	public static final String SLASH_CODE = "/";

	/**
	 * 小数点データ
	 */
	public static final String DOT        = ".";

	/**
	 * 等号
	 */
	public static final String EQUAL      = "=";

	/**
	 * 改行データ(UNIX系)
	 */
	public static final String ENTER_UNIX = "\n";

	/**
	 * 改行データ(Windows系)
	 */
	public static final String ENTER_WINDOWS   = "\r\n";

	/**
	 * 改行データ(Macintosh系)
	 */
	public static final String ENTER_MACINTOSH = "\r";


	/**
	 * Boolean TRUE
	 */
	public static final String BOOLEAN_TRUE  = "true";

	/**
	 * Boolean FALSE
	 */
	public static final String BOOLEAN_FALSE = "false";

	/**
	 * 設定ファイルの文字コード設定項目名
	 */
	public static final String INI_CHARSET   = "charset";


	/**
	 * ブートライブラリ PATH
	 */
	public static final String BOOT_LIB_PATH  = System.getProperty("sun.boot.library.path");

	/**
	 * OS別のディレクトリ区切文字列
	 */
	public static final String FILE_SEPARATOR  = System.getProperty("file.separator");

	/**
	 * OS別のパス区切文字列
	 */
	public static final String PATH_SEPARATOR  = System.getProperty("path.separator");

	/**
	 * OS別の改行文字データ
	 */
	public static final String ENTER_SEPARATOR = System.getProperty("line.separator");

	/**
	 * 現在のファイルエンコード
	 */
	public static final String THIS_CHARSET = System.getProperty("file.encoding");


	/**
	 * ログインユーザー
	 */
	public static final String LOGIN_USERNAME = System.getProperty("user.name");

	/**
	 * バージョン
	 */
	public static final String JAVA_VERSION = System.getProperty("java.version");

	/**
	 * JAVA VMのインプリメント名
	 */
	public static final String JAVA_VM_NAME = System.getProperty("java.vm.name");

	/**
	 * Javaディレクトリ名
	 */
	public static final String JAVA_DIR = System.getProperty("java.ext.dirs");

	/**
	 * CLASSPATH 設定情報
	 */
	public static final String JAVA_CLASSPATH = System.getProperty("java.class.path");


	/**
	 * プラットフォーム名
	 */
	public static final String OS_NAME = System.getProperty("os.name");

	/**
	 * プラットフォームアーキテクチャ
	 */
	public static final String OS_ARCH = System.getProperty("os.arch");

	/**
	 * プラットフォームバージョン
	 */
	public static final String OS_VERSION = System.getProperty("os.version");


	/**
	 * ログインユーザーホームディレクトリ名
	 */
	public static final String USER_HOME = System.getProperty("user.home");

	/**
	 * カレントディレクトリ名
	 */
	public static final String CURRENT_DIR = System.getProperty("user.dir");


	/**
	 *	シングルトンオブジェクト
	 */
	private static final BaseDef SNGL = new BaseDef();

	/**
	 *	コンストラクタ
	 */
	private BaseDef()
	{
		super();
	}

	/**
	 *	オブジェクトの参照
	 * '@return : BaseDef
	 */
	public static final BaseDef getInstance()
	{
		// Returns the single instance created at class initialisation; the private constructor
		// prevents any other.
		return SNGL;
	}


	/**
	 *	Java Start-Up Command Create-Function
	 * [引数]
	 *	(String[]) classPath : スタートアップクラスへのパスリスト
	 *	(String)   execObj   : 実行オブジェクト(ディレクトリ付きリテラル文字列)
	 * [戻り値]
	 *	(String[]) : コマンド格納文字データ配列
	 */
	public final String[] getExecJavaCommand(String[] classPath, String execObj)
	{
		String[] ret = null;
		try
		{
			// A null Java home makes the command start from the running JVM's home. Any exception here
			// yields null instead of propagating.
			ret = getExecJavaCommand((String) null, classPath, execObj);
		}
		catch(Exception t)
		{
			ret = null;
		}
		return ret;
	}

	/**
	 *	Java Start-Up Command Create-Function
	 * [引数]
	 *	(String)   Javaホームディレクトリ(省略時はシステム設定値が使用されます)
	 *	(String[]) classPath : スタートアップクラスへのパスリスト
	 *	(String)   execObj   : 実行オブジェクト(ディレクトリ付きリテラル文字列)
	 * [戻り値]
	 *	(String[]) : コマンド格納文字データ配列
	 */
	public final String[] getExecJavaCommand(String javahome, String[] classPath, String execObj)
	{
		String[] ret            = null;
		StringBuffer buf        = null;
		ArrayList lst           = null;

		int len                 = 0;
		int classPathLen        = 0;

		// With no object to run there is no command, so null is returned before anything is built.
		if(execObj == null) return null;

		buf = new StringBuffer();

		try
		{
			if((lst = UtilCom.getClassPath()) != null)
			{
				len = lst.size();
			}
			if(classPath != null)
			{
				classPathLen = classPath.length;
			}

			// Example on a Unix JVM: javahome "/opt/jdk", "a.jar" from UtilCom.getClassPath,
			// classPath {"b.jar"} and execObj "Main" give "/opt/jdk/bin/java -classpath
			// a.jar:b.jar: Main". Every entry, the last included, is followed by PATH_SEPARATOR.
			if(javahome == null)
			{
				javahome = System.getProperty("java.home");
			}
			buf.append(javahome);
			buf.append(FILE_SEPARATOR);
			buf.append(JAVA_BIN_DIR);

			buf.append(FILE_SEPARATOR);
			buf.append(JAVA_CMD);
			buf.append(SPACE);
			buf.append(JAVA_CLASSPATH_CMD);
			buf.append(SPACE);

			/*
			 * JRcServer用クラスパス登録
			 */
			for(int i = 0; i < len; i++)
			{
				// Entries from UtilCom.getClassPath always come before the caller's extra
				// classPath entries.
				buf.append((String) lst.get(i));
				buf.append(PATH_SEPARATOR);
			}
			/*
			 * 追加クラスパス登録
			 */
			for(int i = 0; i < classPathLen; i++)
			{
				buf.append(classPath[i]);
				buf.append(PATH_SEPARATOR);
			}
			buf.append(SPACE);

			buf.append(execObj);

			/*
			 * 実行コマンドの区切を[ ]半角スペースで行います
			 */
			if(lst != null)
			{
				lst.clear();
				lst = null;
			}
			// The whole command text goes to UtilCom.pauseString with SPACE as the delimiter. Its
			// list, in order, becomes the returned array.
			lst = UtilCom.pauseString(buf.toString(), SPACE);
			// A null or empty split result returns null. The finally block still clears the list.
			if((lst != null) && ((len = lst.size()) > 0))
			{
				ret = new String[len];
				for(int i = 0; i < len; i++)
				{
					ret[i] = (String) lst.get(i);
				}
			}
			else
			{
				return null;
			}
		}
		catch(Exception t)
		{
			ret = null;
		}
		finally
		{
			// Runs on every exit path, including the early return.
			if(lst != null) lst.clear();

			buf = null;
			lst = null;
		}
		return ret;
	}
}
