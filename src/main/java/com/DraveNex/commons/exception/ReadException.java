package com.DraveNex.commons.exception;

/**
 *	データ読み込み例外クラス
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
 *      - <AccessException> *extends*
 *          - <ReadException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 */
public class ReadException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public ReadException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public ReadException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ReadException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ReadException(String message)
	{
		// Captures the trace at this point of construction with scope 1.
		super(message);
	}
}
