package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * ディレクトリアクセス例外クラス
 */
public class DirectoryAccessException extends AccessException
{
	/**
	 * コンストラクタ
	 */
	public DirectoryAccessException(){
		// Only forwards to AccessException and adds no state, so it is told apart from other
		// access failures by its class alone.
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param obj 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public DirectoryAccessException(Throwable obj){
		super(obj);
	}
	
	/**
	 * コンストラクタ
	 * @param bo 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public DirectoryAccessException(BaseException bo){
		super(bo);
	}
	
	/**
	 * コンストラクタ
	 * @param message 例外発生時のメッセージを指定します。
	 */
	public DirectoryAccessException(String message){
		super(message);
	}
}
