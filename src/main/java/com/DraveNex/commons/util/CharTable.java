package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/** テーブルです<br>* キーで検索できるテーブルです<br> */
public class CharTable implements java.io.Serializable
{
	/**	シリアライズバージョンIDです<br> */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(CharTable.class.getName());

	// 情報
	/**	テーブル情報です<br> */
	private CoreCharTable m_info = null;

	/**
	 * Every call is passed straight to one CoreCharTable with no locking; CharTableSync is the
	 * variant whose methods are synchronized.
	 */
	public CharTable()
	{
		m_info = new CoreCharTable();
	}
	/** クリアします<br>* すべての要素を削除します<br> */
	public final void clear() {
		// 情報を削除します
		m_info.clear();
	}
	/** データ追加<br>* データを追加します<br>
	* @param name キー
	* @param obj オブジェクト<br>
	* @throws InputException 情報異常	*/
	public final void add(String name,Object obj)
		throws InputException
	{
		// Any InputException comes from CoreCharTable and passes through unchanged.
		m_info.add(name,obj);
	}
	/** データ削除<br>
	* 指定要素を削除し,指定オブジェクトを取得します<br>
	* @param name キー
	* @return	オブジェクト
	* @throws InputException 取得異常	*/
	public final Object remove(String name) throws InputException
	{
		return m_info.remove(name);
	}
	/** データ取得<br>* データを取得します<br>
	* @param name キー
	* @return	オブジェクト	*/
	public final Object get(String name)
	{
		return m_info.get(name);
	}
	/** データ存在確認<br>* データが存在するか確認します<br>
	* @param name キー
	* @return	true : 対象データあり	*/
	public final boolean isData(String name)
	{
		return m_info.isData(name);
	}
	/** サイズを取得します<br>* 情報サイズを取得します<br>
	* @return	サイズ */
	public final int size() {return m_info.size();}
	/** キーテーブルです<br>* キーをテーブルを取得します<br>
	* @return	キーテーブル */
	public final String[] getNames() {return m_info.getNames();}
}
