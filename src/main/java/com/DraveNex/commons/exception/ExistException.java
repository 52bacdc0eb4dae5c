package com.DraveNex.commons.exception;

/**
 * オブジェクト参照エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac ExistException.java
 *
 *---------------------------------------------------------------------
 */
public class ExistException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public ExistException()
	{
		// Extends AccessException directly, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public ExistException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ExistException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ExistException(String message)
	{
		super(message);
	}
}
