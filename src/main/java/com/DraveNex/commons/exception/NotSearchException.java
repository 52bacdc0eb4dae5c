package com.DraveNex.commons.exception;

/**
 * オブジェクト参照エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <SettingException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac NotSearchException.java
 *
 *---------------------------------------------------------------------
 */
public class NotSearchException extends SettingException
{
	/**
	 * Default Constructor.
	 */
	public NotSearchException()
	{
		// Extends SettingException, so a catch for AccessException does not receive it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotSearchException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotSearchException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotSearchException(String message)
	{
		super(message);
	}
}
