package com.DraveNex.commons.conf;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.read.ReadElement;

/**
 * ReadConfigインターフェース
 */
public interface CommonConfig {

	/**
	 * 指定セクション、キーワードの指定要素のオブジェクトを返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @return セクションにぶら下がったキーワードの各要素のオブジェクト
	 * @throws InputException 入力エラー時に投げられます
	 */
	public ReadElement get(String section, String key, int no) throws InputException;

	/**
	 * 指定セクション、キーワードの指定要素のオブジェクトを返します。
	 *
	 *
	 * @param out 結果を入れ込むオブジェクト
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @throws InputException 入力エラー時に投げられます
	 */
	public void get(ReadElement out, String section, String key, int no) throws InputException;

	/**
	 * 指定セクション、キーワードのオブジェクトを返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @return セクションにぶら下がったキーワードの各要素のオブジェクト
	 * @throws InputException 入力エラー時に投げられます
	 */
	public ReadElement get(String section, String key) throws InputException;

	/**
	 * 指定セクション、キーワードのオブジェクトを返します。
	 *
	 * @param out 結果を入れ込むオブジェクト
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @throws InputException 入力エラー時に投げられます
	 */
	public void get(ReadElement out, String section, String key) throws InputException;

	/**
	 * 指定セクション、キーワードに設定されている要素数を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @return セクションにぶら下がったキーワードの要素数
	 * @throws InputException 入力エラー時に投げられます
	 */
	public int getElement(String section, String key) throws InputException;

	/**
	 * 指定セクションのキーワードの設定名一覧を返します。
	 *
	 * @param section セクション文字列
	 * @return セクションにぶら下がったキーワードの名前一覧
	 * @throws InputException 入力エラー時に投げられます
	 */
	public String[] getNames(String section) throws InputException;

	/**
	 * 対象セクションのキーワード件数を返します
	 *
	 * @param section セクション文字列
	 * @return 対象セクションのキーワード件数
	 * @throws InputException 入力エラー時に投げられます
	 */
	public int getElement(String section) throws InputException;

	/**
	 * INIファイル内のセクション一覧を返します
	 *
	 * @return INIファイル内のセクション一覧
	 */
	public String[] getNames();

	/**
	 * INIファイル内のセクションの件数を返します。
	 *
	 * @return INIファイル内のセクションの件数
	 */
	public int getElement();

	/**
	 * INIファイル読み込み時の文字セットを返します
	 *
	 * @return INIファイル読み込み時の文字セット
	 */
	public String getCharset();

	/**
	 * INIファイルのファイル名を返します。
	 *
	 * @return INIファイルのファイル名
	 */
	public String getFilename();

	/**
	 * 設定セクションの存在の有無を返します。
	 *
	 * @param section セクション文字列
	 * @return セクション設定があればtrue
	 */
	public boolean isSection(String section);

	/**
	 * 指定セクション内に設定値が指定されていればtrueを返します。
	 *
	 * @param section セクション文字列
	 * @param name キーワード文字列
	 * @return 値が設定されていればtrue
	 */
	public boolean isKey(String section, String name);

}
