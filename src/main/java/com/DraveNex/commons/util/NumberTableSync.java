/*
 * Thread-safe wrapper that forwards every call to one CoreNumberTable, which holds objects keyed
 * by int numbers. Each public operation is synchronized on this wrapper, so calls from different
 * threads run one at a time. Each call takes the lock separately, so a sequence such as isData
 * followed by add or get is not atomic as a whole. Callers who need that must hold the wrapper's
 * monitor across the sequence.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *　コアインターフェース同期キーテーブルクラス
 */
public class NumberTableSync implements Serializable {

////////////////////////////////////////////////////////////////////////
//
//  コントロール構成
//
////////////////////////////////////////////////////////////////////////

	/**
	 * シリアルバージョンID
	 */
	private static final long	serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.NumberTableSync");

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
	public NumberTableSync() {
		this.m_info = null;
		this.m_info = new CoreNumberTable();
	}

	/**
	 * 引数付きコンストラクタ
	 * @param searchNo 数値の情報配列の最大数
	 */
	public NumberTableSync( int searchNo ) {
		this.m_info = null;
		// The searchNo value is passed unchanged to CoreNumberTable, which decides what it means.
		this.m_info = new CoreNumberTable( searchNo );
	}

	/**
	* デストラクタ
	*/
	protected final void finalize() throws Exception {
		try {
			// finalize goes through the synchronized clear and ignores any exception, so
			// finalization does not fail.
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
	public final synchronized void clear() {
		m_info.clear();
	}

	/**
	 * 指定内容の番号でオブジェクトを登録する
	 * @param num 登録する番号
	 * @param value 保存するオブジェクトデータ
	 */
	public final synchronized void add( int num, Object value ) {
		m_info.add( num, value );
	}

	/**
	 * 指定内容の数値を持つデータを削除して戻り値を返す
	 * @param num 削除する数値
	 * @return 登録されていたオブジェクトの情報
	 */
	public final synchronized Object remove( int num ) {

		Object ret = null;

		// The result is whatever CoreNumberTable.remove returns for this number.
		ret = m_info.remove( num );

		return ret;

	}

	/**
	 * 指定内容の番号のオブジェクトを返す
	 * @param num 情報を返すオブジェクトの番号
	 * @return 番号に存在するオブジェクトを返す
	 */
	public final synchronized Object get( int num ) {
		return m_info.get( num );
	}

	/**
	 * 指定内容の数値が存在しているかメソッド
	 * @param num メソッドの有無を確認する数値
	 * @return ture=存在する。false=存在しない。
	 */
	public final synchronized boolean isData( int num ) {
		return m_info.isData( num );
	}

	/**
	 * 登録されているデータ数を取得する
	 * @return データ数。無い場合は０を返す。
	 */
	public final synchronized int size() {
		return m_info.size();
	}

	/**
	 * 全ての数値を取得する
	 * @return 全データの戻り値。無い場合はnullを返す。
	 */
	public final synchronized int[] getNumbers() {
		// The core table's array is returned as it is, and no copy is made here.
		return m_info.getNumbers();
	}

}//NumberTableSync
