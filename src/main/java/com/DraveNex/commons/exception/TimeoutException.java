package com.DraveNex.commons.exception;

/**
 * タイムアウト例外クラス
 */
public class TimeoutException extends AccessException
{
	/**
	 * コンストラクタ
	 */
	public TimeoutException(){
		// Every constructor only hands its argument to AccessException, so this type keeps no
		// state of its own and is told apart by class alone.
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param obj 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public TimeoutException(Throwable obj){
		super(obj);
	}
	
	/**
	 * コンストラクタ
	 * @param bo 引数はthis参照クラスまたは、例外クラスのthis参照クラスを指定します。<br>
	 * 多次元配列の利用はできません。
	 */
	public TimeoutException(BaseException bo){
		super(bo);
	}
	
	/**
	 * コンストラクタ
	 * @param message 例外発生時のメッセージを指定します。
	 */
	public TimeoutException(String message){
		super(message);
	}
}
