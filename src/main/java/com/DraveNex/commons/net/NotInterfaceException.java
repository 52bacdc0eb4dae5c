package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.NotExistException;

/**
 * <p>Title: 例外：インターフェース例外クラス</p>
 * <p>Description: ランタイム用インターフェース例外クラス。</p>
 */
public class NotInterfaceException
	extends NotExistException
{

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ(詳細は設定しない)
	 */
	public NotInterfaceException(){
		super();
	}

	/**
	 * コンストラクタ
	 *
	 * @param th : Throwable
	 */
	public NotInterfaceException(Throwable th){
		// Only the message of th is kept, not th itself as a cause; th must not be null or this
		// call throws NullPointerException.
		super(th.getLocalizedMessage());
	}

	/**
	 * コンストラクタ
	 *
	 * @param be : BaseException
	 */
	public NotInterfaceException(BaseException be){
		super(be.getLocalizedMessage());
	}

	/**
	 * コンストラクタ
	 *
	 * @param str : 詳細
	 */
	public NotInterfaceException(String str){
		super(str);
	}

}
