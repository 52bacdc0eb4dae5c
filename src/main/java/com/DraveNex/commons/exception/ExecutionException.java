/*
 * Adds a severity level to the BaseException trace handling. The level-taking constructors pass
 * through setLevel, which stores unrecognised codes as LEVEL_UNKNOWN. getLevel returns the stored
 * code, and getLevelToString maps it to a display label.
 */
package com.DraveNex.commons.exception;

/**
 *	論理設計エラー
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *  ExecutionExceptionでは、論理設計上でのミスや、処理上の例外を処理
 * します。例外レベルを保持します。
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      <ExecutionException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac ExecutionException.java
 *
 *---------------------------------------------------------------------
 */
public class ExecutionException extends BaseException
{
	/*****************************************************************
	 * Class Constants Area
	 ****************************************************************/
	/**
	 * Normal Level(結果通知)
	 */
	public final static int LEVEL_NORMAL          = 0;

	/**
	 * Warning Level
	 */
	public final static int LEVEL_WARNING         = 1;

	/**
	 * Error Level
	 */
	public final static int LEVEL_ERROR           = 2;

	/**
	 * Fatal Level
	 */
	public final static int LEVEL_FATAL           = 3;

	/**
	 * コード上のバグが検知された場合の通知レベル
	 */
	public final static int LEVEL_DETECTION_BUG   = 16;

	/**
	 * 必須設定値が設定されていない場合
	 */
	public final static int LEVEL_NOT_SETTING     = 17;

	/**
	 * デッドロックなどのタイムアウトが発生し、システム停止として認めらた場合
	 */
	public final static int LEVEL_DEAD_LOCK      = 32;

	/**
	 * ユーザー操作によらない、システム側からのスレッドエラー停止
	 */
	public final static int LEVEL_STOP            = 254;

	/**
	 * 回復不能ななんらかの想定外エラーが発生した場合、または、未定義
	 */
	public final static int LEVEL_UNKNOWN         = 255;

	/*****************************************************************
	 * Main Variable Definition Area
	 ****************************************************************/
	private volatile int m_level = LEVEL_NORMAL;

	/*****************************************************************
	 * Method Area = Default Constructor
	 ****************************************************************/
	public ExecutionException()
	{
		// Constructors without a level argument leave m_level at its initial LEVEL_NORMAL, 0.
		super();
	}


	public ExecutionException(Throwable e)
	{
		super(e);
	}


	public ExecutionException(BaseException e)
	{
		super(e);
	}


	public ExecutionException(String message)
	{
		super(message);
	}


	/*****************************************************************
	 * Method Area
	 ****************************************************************/
	public ExecutionException(int level)
	{
		// The level-only form gets a fixed message, which goes through the String constructor.
		// That makes it the m_message and saves this object's own trace at scope 1.
		super("動作エラーが検知されました");
		setLevel(level);
	}


	public ExecutionException(Throwable e, int level)
	{
		super(e);
		setLevel(level);
	}


	public ExecutionException(BaseException e, int level)
	{
		super(e);
		setLevel(level);
	}


	public ExecutionException(String message, int level)
	{
		super(message);
		setLevel(level);
	}


	/*****************************************************************
	 * Method Area
	 ****************************************************************/
	/**
	 * 指定の例外レベルを設定します。未定義タイプの場合は、LEVEL_UNKNOWNとして扱います。
	 * @param level 例外レベル
	 */
	public final void setLevel(int level)
	{
		switch(level)
		{
			case LEVEL_NORMAL:
			case LEVEL_WARNING:
			case LEVEL_ERROR:
			case LEVEL_FATAL:
			case LEVEL_DETECTION_BUG:
			case LEVEL_NOT_SETTING:
			case LEVEL_DEAD_LOCK:
			case LEVEL_STOP:
				break;
			default:
				// Any code outside the eight listed, for example 5 or -1, is stored as 255,
				// LEVEL_UNKNOWN. Passing 255 itself also takes this branch, with the same outcome.
				level = LEVEL_UNKNOWN;
				break;
		}
		// m_level is volatile, so a level written on one thread is visible to getLevel and
		// getLevelToString on another.
		m_level = level;
	}


	/**
	 * 設定されている例外レベルを返します。
	 */
	public final int getLevel()
	{
		int ret = m_level;
		
		return ret;
	}


	/**
	 * 例外レベルからコード変換した例外通知を行います。
	 */
	public final String getLevelToString()
	{
		int level   = 0;
		String ret  = null;
		
		// The volatile field is read once into a local, so the switch works on a single value even
		// if setLevel runs at the same time.
		level       = m_level;
		switch(level)
		{
			case LEVEL_NORMAL:
				ret = "ノーマル検知";
				break;
			case LEVEL_WARNING:
				ret = "警告検知";
				break;
			case LEVEL_ERROR:
				ret = "エラー検知";
				break;
			case LEVEL_FATAL:
				ret = "致命的エラー検知";
				break;
			case LEVEL_DETECTION_BUG:
				ret = "プログラム不具合検知";
				break;
			case LEVEL_NOT_SETTING:
				ret = "必須設定値不足";
				break;
			case LEVEL_DEAD_LOCK:
				ret = "デッドロックタイムアウト検知";
				break;
			case LEVEL_STOP:
				ret = "ストップ検知";
				break;
			// Because setLevel maps every unrecognised code to LEVEL_UNKNOWN, this label covers
			// all such codes.
			case LEVEL_UNKNOWN:
				ret = "その他例外";
				break;
			default:
				ret = "不明";
				break;
		}
		return ret;
	}
}
