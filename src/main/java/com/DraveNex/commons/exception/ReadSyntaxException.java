package com.DraveNex.commons.exception;

/**
 * 解析定義エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      - <AccessException> *extends*
 *          - <ReadSyntaxException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac ReadSyntaxException.java
 *
 *---------------------------------------------------------------------
 */
public class ReadSyntaxException extends AccessException
{
	/**
	 * Default Constructor.
	 */
	public ReadSyntaxException()
	{
		// An AccessException subclass, so a catch for AccessException also receives it.
		super();
	}


	/**
	 * Override Constructor.
	 */
	public ReadSyntaxException(Throwable e)
	{
		// e must not be null, because its message is read before its trace is saved.
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ReadSyntaxException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor.
	 */
	public ReadSyntaxException(String message)
	{
		super(message);
	}
}
