package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * <p>Title: 例外：未ログイン例外クラス</p>
 * <p>Description: ランタイム用未ログイン例外クラス。</p>
 */
public class NotLoginException
	extends AccessException
{

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ
	 */
	public NotLoginException(){
	}

	/**
	 * コンストラクタ
	 *
	 * @param th : Throwable
	 */
	public NotLoginException(Throwable th){
		// Only the localized message survives, and the Throwable is not chained as cause; a null
		// th throws NullPointerException here.
		super(th.getLocalizedMessage());
	}

	/**
	 * コンストラクタ
	 *
	 * @param be : 基本例外クラス
	 */
	public NotLoginException(BaseException be){
		super(be.getLocalizedMessage());
	}

	/**
	 * コンストラクタ
	 *
	 * @param str : 詳細
	 */
	public NotLoginException(String str){
		super(str);
	}

}
