package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/** テーブルです<br>* キーで検索できるテーブルです<br> */
public class CharTableSync implements java.io.Serializable
{
	/**	シリアライズバージョンIDです<br> */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(CharTableSync.class.getName());

	// 情報
	/**	テーブル情報です<br> */
	private CoreCharTable m_info = null;

	/**
	 * Same delegation as CharTable, but add, remove, get, isData, size and getNames lock on this
	 * instance, so each of those calls runs alone.
	 */
	public CharTableSync()
	{
		m_info = new CoreCharTable();
	}

	/**
	 * Clears the table at garbage collection; any exception is swallowed so finalization never
	 * throws.
	 */
	protected final void finalize() throws Exception
	{
		try
		{
			clear();
		}
		catch (Exception e)
		{
		}
	}
	/** クリアします<br>* すべての要素を削除します<br> */
	public synchronized final void clear() {
		// 情報を削除します
		m_info.clear();
	}
	/** データ追加<br>* データを追加します<br>
	* @param name キー
	* @param obj オブジェクト<br>
	* @throws InputException 情報異常	*/
	public synchronized final void add(String name,Object obj)
		throws InputException
	{
		m_info.add(name,obj);
	}
	/** データ削除<br>
	* 指定要素を削除し,指定オブジェクトを取得します<br>
	* @param name キー
	* @return	オブジェクト
	* @throws InputException 取得異常	*/
	public synchronized final Object remove(String name) throws InputException
	{
		return m_info.remove(name);
	}
	/** データ取得<br>* データを取得します<br>
	* @param name キー
	* @return	オブジェクト	*/
	public synchronized final Object get(String name)
	{
		return m_info.get(name);
	}
	/** データ存在確認<br>* データが存在するか確認します<br>
	* @param name キー
	* @return	true : 対象データあり	*/
	public synchronized final boolean isData(String name)
	{
		return m_info.isData(name);
	}
	/** サイズを取得します<br>* 情報サイズを取得します<br>
	* @return	サイズ */
	public synchronized final int size() {return m_info.size();}
	/** キーテーブルです<br>* キーをテーブルを取得します<br>
	* @return	キーテーブル */
	public synchronized final String[] getNames() {return m_info.getNames();}
}
