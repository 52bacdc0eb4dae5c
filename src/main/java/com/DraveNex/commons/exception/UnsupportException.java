package com.DraveNex.commons.exception;

/**
 * 未サポート例外クラス
 */
public class UnsupportException extends AccessException
{
	/**
	 * コンストラクタ
	 */
	public UnsupportException(){
		// Every constructor only hands its argument to AccessException, so this type keeps no
		// state of its own and is told apart by class alone.
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param obj 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public UnsupportException(Throwable obj){
		super(obj);
	}
	
	/**
	 * コンストラクタ
	 * @param bo 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public UnsupportException(BaseException bo){
		super(bo);
	}
	
	/**
	 * コンストラクタ
	 * @param message 例外発生時のメッセージを指定します。
	 */
	public UnsupportException(String message){
		super(message);
	}
}
