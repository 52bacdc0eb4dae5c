package com.DraveNex.commons.exception;

/**
 * 例外に関する、スタックトレースの各要素を格納するエンティティクラスにData-Access用のメソッド群を実装するための
 * インターフェースです。
 *
 *---------------------------------------------------------------------
 *
 *[Compile Command]
 *  >javac StackTrace.java
 *
 *---------------------------------------------------------------------
 */
public interface StackTrace
{
	/**
	 * このオブジェクトの要素(スタックトレース)数を返します。
	 */
	public int size();


	/**
	 * 指定の範囲に存在するクラス名を返します。
	 */
	public String getPackage(int traceLevel) throws InputException;


	/**
	 * 指定の範囲に存在するオブジェクト名を返します。
	 */
	public String getObject(int traceLevel) throws InputException;


	/**
	 * 指定の範囲に存在するメソッド名を返します。
	 */
	public String getMethod(int traceLevel) throws InputException;


	/**
	 * 指定の範囲に存在するオブジェクトの行数を返します。
	 */
	public String getLine(int traceLevel) throws InputException;


	/**
	 * 要素をクリアします。
	 */
	public void clear();
}
