package com.DraveNex.commons.exception;

/**
 *	入力エラー
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *  InputExceptionでは、入力時の例外を処理します。
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      <InputException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac InputException.java
 *
 *---------------------------------------------------------------------
 */
public class InputException extends BaseException
{
	/*****************************************************************
	 * For Constructor
	 ****************************************************************/
	/*================================================================
	 * Method Area = Default Constructor
	 *==============================================================*/
	/**
	 * 第一コンストラクタ
	 */
	public InputException()
	{
		// Extends BaseException directly, not AccessException, so a catch for AccessException does
		// not receive it. The StackTrace getters declare this type.
		super();
	}


	/**
	 * 第二コンストラクタ
	 */
	public InputException(Throwable e)
	{
		// The message of e is read first, so e must not be null.
		super(e);
	}


	/**
	 * 第三コンストラクタ
	 */
	public InputException(BaseException e)
	{
		// Inherits the trace of e; the scope becomes one above that of e.
		super(e);
	}


	/**
	 * 第四コンストラクタ
	 */
	public InputException(String message)
	{
		super(message);
	}
}
