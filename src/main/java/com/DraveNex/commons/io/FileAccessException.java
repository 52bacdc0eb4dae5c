package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * ファイルアクセス例外クラス
 */
public class FileAccessException extends AccessException
{
	/**
	 * コンストラクタ
	 */
	public FileAccessException(){
		// ByteBufferWriter turns IOException into this type, while ArrayIO's read and write
		// methods rewrap it as InputException.
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param obj 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public FileAccessException(Throwable obj){
		super(obj);
	}
	
	/**
	 * コンストラクタ
	 * @param bo 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public FileAccessException(BaseException bo){
		super(bo);
	}
	
	/**
	 * コンストラクタ
	 * @param message 例外発生時のメッセージを指定します。
	 */
	public FileAccessException(String message){
		super(message);
	}
}
