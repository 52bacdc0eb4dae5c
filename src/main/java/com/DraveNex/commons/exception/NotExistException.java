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
 *  >javac NotExistException.java
 *
 *---------------------------------------------------------------------
 */
public class NotExistException extends SettingException
{
	/**
	 * Default Constructor.
	 */
	public NotExistException()
	{
		// Extends SettingException, so a catch for AccessException does not receive it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotExistException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotExistException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotExistException(String message)
	{
		super(message);
	}
}
