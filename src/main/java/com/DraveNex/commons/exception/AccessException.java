package com.DraveNex.commons.exception;

/**
 *	データアクセス例外クラス
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *  AccessExceptionは、外部要素へのアクセスに対応する例外に使用する
 * 例外クラスです。具体的な処理内容としては、下記の処理が対応します。
 *
 *- Access to resources
 *- Access to connections
 *- Read Operation of the data
 *- Discrimination of the data
 *
 *---------------------------------------------------------------------
 *
 *[References Class]
 *  <HogeException> *extends*
 *      <AccessException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 */
public class AccessException extends BaseException
{
	/****************************************************************
	 * For Constructor
	 */
	/*=======================================================*
	 * Method Area = Default Constructor
	 *=======================================================*/
	/**
	 * 第一コンストラクタ
	 */
	public AccessException()
	{
		// No message or trace is saved, so readStackTrace later formats this exception's own trace
		// at scope 1.
		super();
	}


	/**
	 * 第二コンストラクタ
	 */
	public AccessException(Throwable e)
	{
		// The message of e is read before anything else, so e must not be null.
		super(e);
	}


	/**
	 * 第三コンストラクタ
	 */
	public AccessException(BaseException e)
	{
		// Inherits the saved trace of e and sets the scope one above that of e.
		super(e);
	}


	/**
	 * 第四コンストラクタ
	 */
	public AccessException(String message)
	{
		super(message);
	}
}
