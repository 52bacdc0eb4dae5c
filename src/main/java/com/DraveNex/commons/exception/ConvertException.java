package com.DraveNex.commons.exception;

/**
 *	変換エラー対応
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *
 * 変換エラーを意味する例外クラス。フォーマット変換などの処理として使用されます。
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <ConvertException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac ConvertException.java
 *
 *---------------------------------------------------------------------
 */
public class ConvertException extends AccessException
{
	/*****************************************************************
	 * Method Area = Default Constructor
	 ****************************************************************/
	/**
	 * Default-Constructor-1
	 */
	public ConvertException()
	{
		// Saves no message and no trace, so readStackTrace formats this exception's own trace at
		// scope 1.
		super();
	}


	/**
	 * Override-Constructor-1
	 * [引数]
	 *   :e | Throwable Object
	 */
	public ConvertException(Throwable e)
	{
		super(e);
	}


	/**
	 * Override-Constructor-2
	 * [引数]
	 *   :e | BaseException Object
	 */
	public ConvertException(BaseException e)
	{
		// Carries the saved trace of e forward with the scope raised by one. Wrapping a scope-1
		// exception gives scope 2.
		super(e);
	}


	/**
	 * Override-Constructor-3
	 * [引数]
	 *   :message | debug message
	 */
	public ConvertException(String message)
	{
		// Captures the trace at this point of construction with scope 1.
		super(message);
	}
}
