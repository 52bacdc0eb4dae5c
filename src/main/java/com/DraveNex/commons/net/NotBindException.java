package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * <p>Title: 例外：BIND例外クラス</p>
 * <p>Description: ランタイム用BINDされていない例外クラス。</p>
 */
public class NotBindException
	extends CommunicateException
{

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ(詳細は設定しない)
	 */
	public NotBindException(){
		// Every constructor passes the same code 16 to CommunicateException; keep all four in step
		// so every instance carries one code.
		super(16);
	}

	/**
	 * コンストラクタ
	 *
	 * @param th : Throwable
	 */
	public NotBindException(Throwable th){
		super(th,16);
	}

	/**
	 * コンストラクタ
	 *
	 * @param be : BaseException
	 */
	public NotBindException(BaseException be){
		super(be,16);
	}

	/**
	 * コンストラクタ
	 *
	 * @param str : 詳細
	 */
	public NotBindException(String str){
		super(16,str);
	}

}
