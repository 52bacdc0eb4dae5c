package com.DraveNex.commons.exception;

/**
 * オブジェクト参照エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <DestructObjectException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac DestructObjectException.java
 *
 *---------------------------------------------------------------------
 */
public class DestructObjectException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public DestructObjectException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public DestructObjectException(Throwable e)
	{
		// e must not be null, because its message is read before its trace is saved.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public DestructObjectException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public DestructObjectException(String message)
	{
		super(message);
	}
}
