package com.DraveNex.commons.exception;

/**
 *	オブジェクトの設定エラー
 *
 *---------------------------------------------------------------------
 *
 *[Base Classes]
 *  <BaseException> *extends*
 *      <SettingException>
 *  This class is referred from all classes.
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac SettingException.java
 *
 *---------------------------------------------------------------------
 */
public class SettingException extends BaseException
{
	// For Constructor
	/**
	 * Override Constructor 1
	 */
	public SettingException()
	{
		// NotCreateException, NotExistException and NotSearchException extend this class, so a
		// catch here receives all three.
		super();
	}


	/**
	 * Override Constructor 2
	 */
	public SettingException(Throwable e)
	{
		// e must not be null, because its message is read first.
		super(e);
	}


	/**
	 * Override Constructor 3
	 */
	public SettingException(BaseException e)
	{
		super(e);
	}


	/**
	 * Override Constructor 4
	 */
	public SettingException(String message)
	{
		super(message);
	}
}
