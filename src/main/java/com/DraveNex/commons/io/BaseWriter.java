package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.InputException;

/**
 * 出力基本Writerインタフェース<br>
 */
public interface BaseWriter
{
	/**
	 * クローズを行います。
	 */
	public void close();
	
	/**
	 * フラッシュを行います。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public void flush() throws FileAccessException;
	
	/**
	 * 引数で指定されたデータを改行せずに出力します。
	 * @param stream ストリームを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public void print(String stream) throws InputException, FileAccessException;
	
	/**
	 * 改行を行います。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public void println() throws FileAccessException;
	
	/**
	 * 引数で指定されたデータを改行して出力します。
	 * @param stream ストリームを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public void println(String stream) throws InputException, FileAccessException;
	
	/**
	 * 出力サイズを取得します。<br>
	 * サイズは、出力ファイルを構成しているバイト数を返します。
	 * @return サイズ
	 */
	public long length();
	
	/**
	 * ファイル名を取得します。<br>
	 * @return ファイル名を返します。<br>
	 * nullの場合はオープンしていないことを示します。
	 */
	public String getFileName();
	
	/**
	 * 現在のファイルがオープンされている状態かを返します。<br>
	 * @return ファイルがオープン中の場合は true を返します。<br>
	 * ファイルがクローズされている場合は false を返します。
	 */
	public boolean isOpen();
}
