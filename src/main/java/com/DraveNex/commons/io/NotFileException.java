package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * ファイルではない例外
 */
public class NotFileException extends AccessException
{
	/**
	 * コンストラクタ
	 */
	public NotFileException(){
		// Only forwards to AccessException and adds no state, so it is told apart from other
		// access failures by its class alone.
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param obj 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public NotFileException(Throwable obj){
		super(obj);
	}
	
	/**
	 * コンストラクタ
	 * @param bo 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public NotFileException(BaseException bo){
		super(bo);
	}
	
	/**
	 * コンストラクタ
	 * @param message 例外発生時のメッセージを指定します。
	 */
	public NotFileException(String message){
		super(message);
	}
}
