package com.DraveNex.commons.exception;

/**
 * フォーマット型例外
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <NotFormatTypeException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac NotFormatTypeException.java
 *
 *---------------------------------------------------------------------
 */
public class NotFormatTypeException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public NotFormatTypeException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotFormatTypeException(Throwable e)
	{
		// e must not be null, because its message is read before its trace is saved.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotFormatTypeException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotFormatTypeException(String message)
	{
		super(message);
	}
}
