package com.DraveNex.commons.exception;

/**
 * オブジェクト生成エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <SettingException> *extends*
 *          - <NotCreateException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac NotCreateException.java
 *
 *---------------------------------------------------------------------
 */
public class NotCreateException extends SettingException
{
	/**
	 * Default Constructor.
	 */
	public NotCreateException()
	{
		// Extends SettingException, not AccessException, so a catch for AccessException does not
		// receive it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotCreateException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotCreateException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotCreateException(String message)
	{
		super(message);
	}
}
