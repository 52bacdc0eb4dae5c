package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * 通信不明例外
 */
public class UnknownConnectException extends CommunicateException
{

	/**
	 * コンストラクタ
	 */
	public UnknownConnectException()
	{
		// Code 32 is passed to CommunicateException. Every constructor of this class uses the same
		// code.
		super(32);
	}

	/**
	 * コンストラクタ
	 * @param t	例外を継承している内容 スロー Throwable
	 */
	public UnknownConnectException(Throwable t)
	{
		super(t,32);
	}

	/**
	 * コンストラクタ
	 * @param ba	例外を継承している内容 スロー BaseException
	 */
	public UnknownConnectException(BaseException ba)
	{
		super(ba,32);
	}

	/**
	 * 内部Exceptionの内容を引き継ぐ 
	 * @param 	message 引き継ぎメッセージ
	 */
	public UnknownConnectException(String message)
	{
		super(32,message);
	}
	
}
