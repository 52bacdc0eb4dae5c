package com.DraveNex.commons.io;

/**
 * 出力マネージャインタフェース<br>
 */
public interface OutManager
{
	/**
	 * クローズを行います。
	 */
	public void close();
	
	/**
	 * フラッシュを行います。
	 */
	public void flush();
	
	/**
	 * 文字列の書き込みを行います。
	 * @param str 文字列を指定します。
	 */
	public void write(String str);
	
	/**
	 * 現在のストリームがオープンされている状態かを返します。
	 * @return ストリームがオープン中の場合は true を返します。<br>
	 * ストリームがクローズされている場合は false を返します。
	 */
	public boolean isOpen();
}
