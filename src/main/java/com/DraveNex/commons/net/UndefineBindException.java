package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * 未定義連携 例外
 * 
 *
 */
public class UndefineBindException extends CommunicateException
{

	/**
	 * コンストラクタ
	 */
	public UndefineBindException()
	{
		// Code 17 is passed to CommunicateException. Every constructor of this class uses the same
		// code.
		super(17);
	}

	/**
	 * コンストラクタ
	 * @param t 例外を継承している内容 スロー Throwable
	 */
	public UndefineBindException(Throwable t)
	{
		super(t,17);
	}

	/**
	 * コンストラクタ
	 * @param ba 	例外を継承している内容 スロー BaseException
	 */
	public UndefineBindException(BaseException ba)
	{
		super(ba,17);
	}

	/**
	 * 内部Exceptionの内容を引き継ぐ
	 * @param 	message 引き継ぎメッセージ
	 */
	public UndefineBindException(String message)
	{
		super(17,message);
	}
	
}
