package com.DraveNex.commons.exception;

/**
 *	参照オーバーエラー対応(シーク外への指定シーク位置が指定された場合)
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
 *      <AccessException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac CursorOverException.java
 *
 *---------------------------------------------------------------------
 */
public class CursorOverException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public CursorOverException()
	{
		// CursorEndException is a subclass, so a catch for this class also receives
		// CursorEndException.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public CursorOverException(Throwable e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public CursorOverException(BaseException e)
	{
		// Inherits the trace of e; the scope becomes one above that of e.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public CursorOverException(String message)
	{
		super(message);
	}
}
