/*
 * Records a formatted stack trace in m_stackTrace when an exception is built or wrapped, and
 * prints it later with a scope count that grows by one with each wrap. The Throwable and
 * BaseException constructors go through saveStackTrace, which hands a BaseException source to
 * saveBaseStackTrace; that method carries the source's saved text forward and raises the scope.
 * The String constructor captures its own trace at scope 1. readStackTrace puts a header, the
 * thread name and the message around the saved text, and the printStackTrace overrides and
 * getStackTraceEx use it or the saved text. getDateTime supplies the dated banners.
 */
package com.DraveNex.commons.exception;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.util.UtilCom;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *	プロジェクト共通上位例外クラス
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *  BaseExceptionは、スタックトレースを独自の書式で保持・出力する
 * 共通上位例外クラスです。
 * 例外を引き継いだ場合は、引き継ぎ元のスタックトレース情報を
 * スコープ数付きで保持します。
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac BaseException.java
 *
 *---------------------------------------------------------------------
 */
public class BaseException extends Exception
{
	/****************************************************************
	 *  Stack-Trace Constants Area
	 */
	/**
	 * スタックトレースを読み込み、格納するバッファの事前設定数
	 */
	private static final int DEFAULT_BUF_LEN  = 512;

	/**
	 * スタックトレース出力時の修飾文字(//)
	 */
	private static final String CAT_CD        = "//";

	/**
	 * スタックトレース出力時の修飾文字(:::...:::)
	 */
	private static final String CAT_LINE      = " ::::::::::::::::: ";

	/**
	 * スタックトレース出力時の修飾文字(#...#)
	 */
	private static final String TRACE_LINE    = "######################";


	/****************************************************************
	 *  Main Variable Definition Area
	 */
	/*========================================================*
	 * エラーの「スタックトレース」出力を行う場合にtrue
	 *========================================================*/
	private static boolean     m_stackTraceFlg     = true;

	/*========================================================*
	 * エラーのスタックトレース
	 *========================================================*/
	protected String  m_stackTrace     = null;

	/*========================================================*
	 * エラーのスタックトレースのスコープ数
	 *========================================================*/
	protected int     m_traceScope     = 0;

	/*========================================================*
	 * the Exception Message
	 *========================================================*/
	protected String  m_message        = null;



	/****************************************************************
	 * For Constructor
	 */
	/*=======================================================*
	 * Method Area = Default Constructor
	 *=======================================================*/
	/*======================================================*
	 *	BaseExceptionクラス・デフォルトコンストラクタ
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public BaseException()
	{
		// Nothing is saved here, so m_stackTrace stays null and readStackTrace takes its first
		// branch with scope 1. getMessage returns null until addMessage is called.
		super();
	}


	/*======================================================*
	 * BaseExceptionクラス・コンストラクタ-1
	 *------------------------------------------------------*
	 * 直接別のJavaExceptionを指定できます
	 *------------------------------------------------------*
	 * [Argument]
	 * // java.lang.Throwable
	 *     :e    | null許容不可
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public BaseException(Throwable e)
	{
		// JavaExceptionメッセージ引き継ぎ
		super(e.getLocalizedMessage());
		/*
		 * JavaExceptionのスタックトレース情報を保存します。
		 */
		saveStackTrace(e);
		/*
		 * JavaExceptionのメッセージ情報を保存します。
		 */
		m_message = e.getLocalizedMessage();
	}


	/*======================================================*
	 * BaseExceptionクラス・コンストラクタ-2
	 *------------------------------------------------------*
	 * 直接別のBaseExceptionを指定できます
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *     :e  | BaseException | null許容不可
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public BaseException(BaseException e)
	{
		// JavaExceptionメッセージ引き継ぎ
		super(e.getLocalizedMessage());
		/*
		 * JavaExceptionのスタックトレース情報を保存します。
		 */
		saveStackTrace(e);
		/*
		 * JavaExceptionのメッセージ情報を保存します。
		 */
		m_message = e.getLocalizedMessage();
	}


	/*======================================================*
	 * BaseExceptionクラス・コンストラクタ-3
	 *------------------------------------------------------*
	 * 直接エラーメッセージを指定できます
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *     :message | null値. 空白はnull値とみなされません
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public BaseException(String message)
	{
		// JavaExceptionメッセージ引き継ぎ
		super(message);
		/*
		 * 例外発生位置のスタックトレース情報を保存します。
		 */
		saveStackTrace(true, this);
		/*
		 * JavaExceptionのメッセージ情報を保存します。
		 */
		m_message = message;
	}


	/*======================================================*
	 *	ファイナライザ
	 *------------------------------------------------------*
	 * ガーベジコレクタによるオブジェクト回収を行う際に
	 * コールされるメソッドです。
	 * この時点では、各メンバ変数に対して、初期値を設定します。
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * (void)
	 *======================================================*/
	protected final void finalize()
	throws Throwable
	{
		m_stackTrace = null;
		m_message    = null;
		m_traceScope = 0;
	}




	/****************************************************************
	 * For Debug Output function
	 */
	/*=======================================================*
	 * Method Area = printStackTrace Overround
	 *=======================================================*/
	/*======================================================*<*>
	 *	スタックトレース出力メソッド
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void printStackTrace()
	{
		/*
		 * 保存されたエラー情報をここで出力することで、今まで通過した
		 * 例外の情報を可能な範囲で開示します。
		 */
		System.out.println(readStackTrace());
	}


	/*======================================================*<*>
	 *	Recode Output function of Stack-Trace
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *      s    | Print-Reciever
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void printStackTrace(PrintStream s)
	{
		// A null receiver is ignored instead of raising an exception.
		if(s == null) {return;}

		// for BaseException's super
		if(this instanceof BaseException)
		{
			// The formatted block is written first, then Throwable's own output. Its first line
			// comes from toString, which goes through getLocalizedMessage to getMessage and so
			// shows m_message.
			s.print(readStackTrace());
		}
		// point class's super
		super.printStackTrace(s);
	}


	/*======================================================*<*>
	 *	Recode Output function of Stack-Trace
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *      s    | Print-Reciever
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void printStackTrace(PrintWriter s)
	{
		// This overload is the one the trace-capturing helpers below call, so any text they
		// capture from a BaseException includes this formatted block.
		if(s == null) {return;}

		// for BaseException's super
		if(this instanceof BaseException)
		{
			s.print(readStackTrace());
		}
		// point class's super
		super.printStackTrace(s);
	}


	/*======================================================*<*>
	 * スタックトレースの読み込みを行います。
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * String = 表示イメージ
	 *======================================================*/
	public final String readStackTrace()
	{

		// Builds the display text in one of two shapes, chosen by whether a trace was saved. Both
		// hold a leading line separator and banner, the name of the calling thread (not
		// necessarily the thread that threw), the message, a body and a closing banner.
		String traceData = null;
		// 文字列バッファー変数
		StringBuffer buf = null;
		// ----- 戻り値用文字列宣言 ----- //
		String ret       = null;

		// エラーバッファーデータ初期化
		buf = new StringBuffer(DEFAULT_BUF_LEN);

		// スタックトレースバッファがnull
		if(m_stackTrace == null)
		{
			/****************************************************************
			 * write flowerbrace[ A >> 1 ]
			 * writer Stack-Trace into error-buffer[ A >> 2 ]
			 */
			// heder separator left
			buf.append(BaseDef.ENTER_SEPARATOR).append(TRACE_LINE);
			// With nothing saved, scope 1 is printed whatever m_traceScope holds.
			buf.append(" ( trace - scope : ").append(1).append(" ) - start ");
			buf.append(TRACE_LINE).append(BaseDef.ENTER_SEPARATOR);

			// write the Thread-name...
			buf.append(Thread.currentThread().getName());
			buf.append(BaseDef.ENTER_SEPARATOR);

			/*
			 * 例外発生クラス(本クラス)内のメッセージ表示
			 */
			if((m_message != null) && !"null".equals((m_message = m_message.trim()).toLowerCase()))
			{
				// The test above trims m_message in place, so a later getMessage returns the
				// trimmed text. A message that trims to "null" in any letter case, such as " Null
				// ", is left out.
				buf.append("message(").append(m_message).append(")");
				buf.append(BaseDef.ENTER_SEPARATOR);
			}
			/*
			 * 例外発生クラス(本クラス)内で発生したスタックトレースを収録
			 */
			if(((traceData = getStackTraceEx(this)) != null) && !"null".equals(traceData))
			{
				// For this object getStackTraceEx reads m_stackTrace, which is null in this
				// branch, so the body is only a dated banner line.
				buf.append(traceData);
			}

			// heder separator right
			buf.append(TRACE_LINE);
			buf.append(" ( trace - scope     ) - end   ");
			buf.append(TRACE_LINE);
			buf.append(BaseDef.ENTER_SEPARATOR);
		}
		else
		{
			// 保存済みのスタックトレース情報を引き継ぎ情報として収録

			/****************************************************************
			 * write flowerbrace[ B >> 1 ]
			 * writer Stack-Trace into error-buffer[ B >> 2 ]
			 */
			// heder separator left
			buf.append(BaseDef.ENTER_SEPARATOR).append(TRACE_LINE);
			// m_traceScope is 1 for a trace captured by saveStackTrace, or the wrap depth set by
			// saveBaseStackTrace.
			buf.append(" ( trace - scope : ").append(m_traceScope).append(" ) - start ");
			buf.append(TRACE_LINE).append(BaseDef.ENTER_SEPARATOR);

			// write the Thread-name...
			buf.append(Thread.currentThread().getName());
			buf.append(BaseDef.ENTER_SEPARATOR);


			/*
			 * 例外発生クラス(本クラス)内のメッセージ表示
			 */
			if((m_message != null) && !"null".equals((m_message = m_message.trim()).toLowerCase()))
			{
				buf.append("message(").append(m_message).append(")");
				buf.append(BaseDef.ENTER_SEPARATOR);
			}
			/*
			 * 例外発生クラス(本クラス)内で発生したスタックトレースを収録
			 */
			if((m_stackTrace != null) && !"null".equals(m_stackTrace))
			{
				// The saved text already carries one dated banner per save step, so no date is
				// added here.
				buf.append(m_stackTrace);
			}

			// heder separator right
			buf.append(TRACE_LINE);
			buf.append(" ( trace - scope     ) - end   ");
			buf.append(TRACE_LINE);
			buf.append(BaseDef.ENTER_SEPARATOR);
		}

		/****************************************************************
		 * flowerbrace[ 解除 ]<<-[戻り値]
		 *---------------------------------------------------------------
		 *--- 例外から生成される、表示トレースをここで生成して呼びだし
		 * 元に返します。
		 */
		ret = buf.toString();

		// flowerbrace解除
		buf = null;

		return ret;
	}


	/*======================================================*<*>
	 * スタックトレースの出力を行うかを制御します。
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *      f   | スタックトレースの出力を行う際にtrue
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public static final void setStackTracFlg(boolean f)
	{
		// The flag is static, so the setting is shared by every instance of this class and its
		// subclasses. getStackTraceFlg reads it back.
		m_stackTraceFlg = f;
	}


	/*======================================================*<*>
	 *	JavaExceptionのメッセージに対して、独自のメッセージを追加します。
	 *------------------------------------------------------*
	 * [Argument]
	 * //
	 *    msg : 追加したいメッセージ
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void addMessage(String msg)
	{
		StringBuffer buf = null;

		/*
		 * 既に、JavaExceptionからロギングされたメッセージがあれば、
		 * それに対してメッセージを追加する。
		 */
		if(m_message != null)
		{
			// Appends to the existing text with a colon separator: m_message "read failed" plus
			// "no file" becomes "read failed : no file". A null msg here appends the word null.
			buf = new StringBuffer();
			buf.append(m_message);
			buf.append(" : ");
			buf.append(msg);
			m_message = buf.toString();
		}
		else
		{
			// With no prior message a null msg throws NullPointerException from the String copy
			// constructor.
			m_message = new String(msg);
		}

		buf = null;
	}


	/*======================================================*<*>
	 * スタックトレースの出力をコントロールする変数を返します。
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * boolean : true...スタックトレース出力を行う
	 *     false...スタックトレース出力を行わない
	 *======================================================*/
	public static final boolean getStackTraceFlg()
	{
		return m_stackTraceFlg;
	}


	/*======================================================*<*>
	 * 例外のメッセージ情報をそのまま返します。
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * String : メッセージ
	 *======================================================*/
	public final String getMessage()
	{
		// Returns m_message, not the detail string handed to Throwable. So the default constructor
		// yields null, and addMessage changes what getMessage, getLocalizedMessage and toString
		// report.
		return m_message;
	}


	/*======================================================*<*>
	 * 引数のエラーのスタックトレース情報を取得します。
	 *------------------------------------------------------*
	 * [Argument]
	 * //    obj : 対象のExceptionのオブジェクト
	 * [Return Value]
	 * String : 表示データ(LS付)
	 *======================================================*/
	public static final String getStackTrace(Throwable obj)
	{
		// 戻り値用文字列宣言
		String ret              = null;

		// 出力先定義
		PrintWriter fp               = null;
		// 一括出力ストリーム生成
		ByteArrayOutputStream bin    = null;

		try
		{
			//スタックトレース出力を行います
			bin     = new ByteArrayOutputStream();
			// The PrintWriter over the byte stream and new String(byte[]) both use the platform
			// default charset, so the text comes back unchanged.
			fp      = new PrintWriter(bin);
			// For a BaseException argument this runs the final override, so the result starts with
			// its readStackTrace block before the standard frames.
			obj.printStackTrace(fp);
			fp.flush();
			ret = new String(bin.toByteArray());

		}
		catch(Exception t)
		{
			// Any failure, including a null obj, makes the result null.
			ret = null;
		}
		finally
		{
			try
			{
				// Closing the writer also closes the byte stream beneath it.
				fp.close();
			}
			catch(Exception t){}

			fp                    = null;
			bin                   = null;
		}

		return ret;
	}


	/*======================================================*<*>
	 * 引数のエラーのスタックトレース情報を取得します。
	 * BaseExceptionを指定すると、保存済みのトレース情報が使用されます。
	 *------------------------------------------------------*
	 * [Argument]
	 * //      obj : 対象のExceptionのJavaエラー
	 * [Return Value]
	 * String : 日時付きのトレース情報
	 *======================================================*/
	public static final String getStackTraceEx(Throwable obj)
	{
		PrintWriter fp                 = null;
		ByteArrayOutputStream b      = null;

		StringBuffer buf             = null;
		String trace                 = null;
		String ret                   = null;

		try
		{
			buf = new StringBuffer();

			if(obj instanceof BaseException)
			{
				// A BaseException contributes only its saved text, which may be null, and none of
				// its standard frames.
				trace = ((BaseException) obj).m_stackTrace;
			}
			else
			{
				b     = new ByteArrayOutputStream();
				fp      = new PrintWriter(b);
				obj.printStackTrace(fp);
				fp.flush();
				trace = new String(b.toByteArray());
				b.close();
			}

			/*
			 * トレースの文字列を編集します
			 */
			buf.append(BaseDef.ENTER_SEPARATOR).append(CAT_LINE).append(getDateTime());
			buf.append(CAT_LINE).append(BaseDef.ENTER_SEPARATOR);
			// The result is a line separator, CAT_LINE, the date, CAT_LINE, a line separator, then
			// the trace if there is one. With no saved trace, only that banner is returned, never
			// null.
			if(trace != null) buf.append(trace);
			ret = buf.toString();

		}
		catch(Exception t)
		{
			// A null obj reaches here through the NullPointerException from printStackTrace, and
			// the method returns null.
			ret = null;
		}
		finally
		{
			try
			{
				// In the BaseException branch fp and b stay null. The NullPointerExceptions from
				// these closes are swallowed by the empty catches.
				fp.close();
			}
			catch(Exception t){}

			try
			{
				b.close();
			}
			catch(Exception t){}

			buf         = null;
			fp          = null;
			b           = null;
		}

		return ret;
	}


	/*======================================================*<*>
	 * 引数のエラーのスタックトレース情報を保存します。
	 *------------------------------------------------------*
	 * [Argument]
	 * //      e : 対象のExceptionのJavaエラー
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void saveStackTrace(Throwable e)
	{
		// Passing false lets a BaseException source hand over its saved trace through
		// saveBaseStackTrace, instead of having its output captured afresh.
		saveStackTrace(false, e);
	}


	/*======================================================*<*>
	 * 引数のエラーのスタックトレース情報を保存します。
	 *------------------------------------------------------*
	 * [Argument]
	 * // boolean    mode   保存する情報がBaseExceptionの場合でも
	 *                     BaseExceptionを意識しない場合はtrue
	 * // Throwable : e     保存元オブジェクト
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void saveStackTrace(boolean mode, Throwable e)
	{
		String traceData      = null;

		// 出力先定義
		PrintWriter fp               = null;
		// 一括出力ストリーム生成
		ByteArrayOutputStream b      = null;
		// 文字列バッファー変数
		StringBuffer buf             = null;

		// A true mode forces a fresh capture even for a BaseException. The String constructor uses
		// it, passing this object as e.
		if((mode == false) && (e instanceof BaseException))
		{
			saveBaseStackTrace((BaseException) e);
		}
		else
		{
			try
			{
				// If anything below throws, for example on a null e, the empty catch drops it and
				// m_stackTrace and m_traceScope keep their earlier values.
				buf = new StringBuffer();

				//スタックトレース出力を行います
				b     = new ByteArrayOutputStream();
				fp      = new PrintWriter(b);
				// When e is this object, called from the String constructor, this runs the
				// override. The captured text then begins with a readStackTrace block (scope 1,
				// thread name, no message because m_message is assigned after this call) and ends
				// with the standard trace.
				e.printStackTrace(fp);
				fp.flush();
				traceData = new String(b.toByteArray());
				b.close();

				// 出力先を解除
				b         = null;
				fp          = null;

				buf.append(BaseDef.ENTER_SEPARATOR).append(CAT_LINE).append(getDateTime());
				buf.append(CAT_LINE).append(BaseDef.ENTER_SEPARATOR);
				if((traceData) != null && !"null".equals(traceData))
					buf.append(traceData);

				m_stackTrace = buf.toString();
				// Scope 1 marks a trace captured here rather than inherited from another
				// BaseException.
				m_traceScope = 1;
			}
			catch(Exception t)
			{

			}
			finally
			{
				// fp and b are set to null after a successful capture, so these closes run only
				// when an exception cut the capture short.
				if(fp != null)
					try{fp.close();}catch(Exception t){}
				if(b != null)
					try{b.close();}catch(Exception t){}

				buf         = null;
				fp          = null;
				b           = null;
			}
		}
	}


	/*======================================================*<*>
	 * 引数のBaseExceptionのスタックトレース情報を引き継いで保存します。
	 *------------------------------------------------------*
	 * [Argument]
	 * // BaseException
	 * [Return Value]
	 * (void)
	 *======================================================*/
	public final void saveBaseStackTrace(BaseException baseEx)
	{
		String traceData           = null;
		StringBuffer buf           = null;

		// 出力先定義
		PrintWriter fp               = null;
		// 一括出力ストリーム生成
		ByteArrayOutputStream b      = null;

		try
		{
			/*
			 * 引数のBaseExceptionにスタックトレースが保存済みの場合は
			 * それを引き継ぎ、スコープ数を加算する。
			 * 未保存の場合は、引数のスタックトレース情報を記録する。
			 */
			buf = new StringBuffer(DEFAULT_BUF_LEN);
			if(baseEx.m_stackTrace != null)
			{
				buf.append(baseEx.m_stackTrace);
				// Each wrap adds one: A built from a String has scope 1, B wrapping A gets 2, and
				// C wrapping B gets 3.
				m_traceScope = baseEx.m_traceScope + 1;
			}
			else
			{
				// A source with no saved trace, such as a default-constructed one, gives only a
				// dated banner here, because getStackTraceEx reads its null m_stackTrace. The
				// scope is then fixed at 2.
				buf.append(getStackTraceEx(baseEx));
				m_traceScope = 2;
			}

			//スタックトレース出力を行います
			b     = new ByteArrayOutputStream();
			fp      = new PrintWriter(b);
			// Adds the trace of baseEx under a new dated banner. When its saved text is already in
			// buf, only the standard Throwable trace of baseEx is added.
			if(baseEx.m_stackTrace != null)
			{
				// Calling baseEx.printStackTrace would run its readStackTrace override and repeat
				// the saved text already in buf. println goes through toString instead, showing
				// the class name and baseEx's m_message.
				fp.println(baseEx);
				StackTraceElement[] els = baseEx.getStackTrace();
				for(int i = 0; i < els.length; i++)
					fp.println("\tat " + els[i]);
			}
			else
			{
				// The captured text here is baseEx's readStackTrace block (scope 1, thread name,
				// message, a bare dated banner) followed by its standard trace.
				baseEx.printStackTrace(fp);
			}
			fp.flush();
			traceData = new String(b.toByteArray());
			b.close();

			// 出力先を解除
			b         = null;
			fp          = null;

			buf.append(BaseDef.ENTER_SEPARATOR).append(CAT_LINE).append(getDateTime());
			buf.append(CAT_LINE).append(BaseDef.ENTER_SEPARATOR);
			if((traceData) != null && !"null".equals(traceData))
				buf.append(traceData);

			// The stored text is the inherited part, then a new dated banner and baseEx's trace,
			// so every wrap appends one dated section.
			m_stackTrace = buf.toString();
		}
		catch(Exception t)
		{
			// Failures go to standard error, and m_stackTrace keeps its earlier value.
			// m_traceScope may already have been changed above.
			t.printStackTrace();
		}
		finally
		{
			if(fp != null)
				try{fp.close();}catch(Exception t){}
			if(b != null)
				try{b.close();}catch(Exception t){}

			buf         = null;
			fp          = null;
			b           = null;
		}
	}


	/*======================================================*
	 *	現在日時を取得し、文字列で返します
	 *------------------------------------------------------*
	 * [Argument]
	 * (void)
	 * [Return Value]
	 * String : 日時文字列
	 *======================================================*/
	private static final String getDateTime()
	{
		int len                = 0;

		String[] arr           = null;
		/*
		 * 戻り値用文字列変数
		 */
		String ret             = null;

		StringBuffer buf       = null;

		// システム現在時刻取得
		arr = UtilCom.getNowTimestampByString();
		buf = new StringBuffer();
		buf.append(CAT_CD);
		len = arr.length - 1;
		for(int i = 0; i < len; i++)
		{
			buf.append(arr[i]).append(":");

			arr[i] = null;
		}
		buf.append(CAT_CD);
		ret = buf.toString();

		// 参照を解除します
		buf = null;
		arr = null;

		return ret;
	}
}
