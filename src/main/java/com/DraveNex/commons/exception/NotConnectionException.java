package com.DraveNex.commons.exception;

/**
 * 接続エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <NotConnectionException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac NotConnectionException.java
 *
 *---------------------------------------------------------------------
 */
public class NotConnectionException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public NotConnectionException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotConnectionException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotConnectionException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotConnectionException(String message)
	{
		super(message);
	}
}
