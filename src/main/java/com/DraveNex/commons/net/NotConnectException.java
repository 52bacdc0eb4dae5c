package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * <p>Title: 例外：CONNECTION例外クラス</p>
 * <p>Description: ランタイム用接続出来ない例外クラス。</p>
 */
public class NotConnectException
	extends CommunicateException
{

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ(詳細は設定しない)
	 */
	public NotConnectException(){
		// All four constructors pass the same code 0 to CommunicateException; keep them in step so
		// every instance carries one code.
		super(0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param th : Throwable
	 */
	public NotConnectException(Throwable th){
		super(th,0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param be : BaseException
	 */
	public NotConnectException(BaseException be){
		super(be,0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param str : 詳細
	 */
	public NotConnectException(String str){
		super(0,str);
	}

}
