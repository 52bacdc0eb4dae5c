package com.DraveNex.commons.exception;

/**
 *	参照オーバーエラー対応(シーク終端になった場合)
 *
 *---------------------------------------------------------------------
 *
 *[Class Explanation]
 *
 * 前後のフェッチまたは、カーソル移動時に悪いカーソル位置が指定された
 * 場合に対応する例外エラークラスを継承するクラスです。
 * 具体的な処理内容としては、下記の処理が対応します。
 *
 *- Read Operation of the data
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *      - <CursorOverException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac CursorEndException.java
 *
 *---------------------------------------------------------------------
 */
public class CursorEndException extends CursorOverException
{
	/**
	 * Default Constructor.
	 */
	public CursorEndException()
	{
		// Extends CursorOverException, so a catch for CursorEndException must come before a catch
		// for CursorOverException or AccessException.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public CursorEndException(Throwable e)
	{
		// The message of e is read first, so e must not be null.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public CursorEndException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public CursorEndException(String message)
	{
		super(message);
	}
}
