package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *　コアインターフェース非同期キーテーブルクラス
 */
public class NumberTable implements Serializable {

////////////////////////////////////////////////////////////////////////
//
//  コントロール構成
//
////////////////////////////////////////////////////////////////////////

	/**
	 * シリアルバージョンID
	 */
	private static final long	serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.NumberTable");

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	* コアテーブルクラス
	*/
	private CoreNumberTable	m_info;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ／デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public NumberTable() {
		// Every call is passed straight to CoreNumberTable with no locking. For shared use across
		// threads, use NumberTableSync or lock externally.
		this.m_info = null;
		this.m_info = new CoreNumberTable();
	}

	/**
	 * 引数付きコンストラクタ
	 * @param searchNo 数値の情報配列の最大数
	 */
	public NumberTable( int searchNo ) {
		this.m_info = null;
		// searchNo is passed to CoreNumberTable unchanged.
		this.m_info = new CoreNumberTable( searchNo );
	}

	/**
	* デストラクタ
	*/
	protected final void finalize() throws Exception {
		try {
			// Exceptions from clear() are swallowed so that finalization never propagates them.
			this.clear();
		}
		catch( Exception e ) { }
	}

////////////////////////////////////////////////////////////////////////
//
//  操作メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * 全データをクリアする
	 */
	public final void clear() {
		m_info.clear();
	}

	/**
	 * 指定内容の番号でオブジェクトを登録する
	 * @param num 登録する番号
	 * @param value 保存するオブジェクトデータ
	 */
	public final void add( int num, Object value ) {
		m_info.add( num, value );
	}

	/**
	 * 指定内容の数値を持つデータを削除して戻り値を返す
	 * @param num 削除する数値
	 * @return 登録されていたオブジェクトの情報
	 */
	public final Object remove( int num ) {

		Object ret = null;

		// Returns exactly what CoreNumberTable.remove gives back for this number.
		ret = m_info.remove( num );

		return ret;

	}

	/**
	 * 指定内容の番号のオブジェクトを返す
	 * @param num 情報を返すオブジェクトの番号
	 * @return 番号に存在するオブジェクトを返す
	 */
	public final Object get( int num ) {
		return m_info.get( num );
	}

	/**
	 * 指定内容の数値が存在しているかメソッド
	 * @param num メソッドの有無を確認する数値
	 * @return ture=存在する。false=存在しない。
	 */
	public final boolean isData( int num ) {
		return m_info.isData( num );
	}

	/**
	 * 登録されているデータ数を取得する
	 * @return データ数。無い場合は０を返す。
	 */
	public final int size() {
		return m_info.size();
	}

	/**
	 * 全ての数値を取得する
	 * @return 全データの戻り値。無い場合はnullを返す。
	 */
	public final int[] getNumbers() {
		return m_info.getNumbers();
	}

}//NumberTable
