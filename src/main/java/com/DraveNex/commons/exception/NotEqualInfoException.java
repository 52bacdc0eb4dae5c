package com.DraveNex.commons.exception;

/**
 * インスタンス一貫性エラー(同一のインスタンスで一貫性が
 * とれないことを明示する場合)
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <NotEqualInfoException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac NotEqualInfoException.java
 *
 *---------------------------------------------------------------------
 */
public class NotEqualInfoException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public NotEqualInfoException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public NotEqualInfoException(Throwable e)
	{
		// e must not be null, because its message is read before its trace is saved.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotEqualInfoException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public NotEqualInfoException(String message)
	{
		super(message);
	}
}
