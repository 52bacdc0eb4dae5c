/*
 * Keeps ints in the order they were added, in an IntArray, and mirrors each value into a SearchInt
 * hash set so that membership checks and duplicate rejection do not scan the array. add checks the
 * set first and then appends to both structures, and both remove methods take the value out of
 * both, so the two always hold the same values. clear empties both and then rebuilds the set.
 * SearchInt.clear drops its HashSet, and without a new one isData would always return false and
 * adds to the set would be skipped.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.array.IntArray;

import java.io.Serializable;

/**
 *　登録順に保持するInt型配列。検索はハッシュセットで行う。
 */
public class NumberSearchArray implements Serializable {

////////////////////////////////////////////////////////////////////////
//
//  コントロール構成
//
////////////////////////////////////////////////////////////////////////

	/**
	 * シリアルバージョンID
	 */
	private static final long	serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.NumberSearchArray");

////////////////////////////////////////////////////////////////////////
//
//  固定数宣言
//
////////////////////////////////////////////////////////////////////////

	/**
	* 配列の基本隔離値
	*/
	private static final int DEF_SEARCH = 4;

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 *　数値を登録する配列
	 */
	private final IntArray	m_array;

	/**
 	 * 登録済みの数値を調べるための検索用セット
	 */
	private final SearchInt	m_search;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ／デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public NumberSearchArray() {

		m_array = new IntArray();
		m_search = new SearchInt();

		try {
			// The SearchInt constructor has already made a set, so this call replaces it with
			// another empty one.
			m_search.create();
		}
		catch( Exception e ) {
			// If making the set fails, clear resets both structures and tries create once more.
			this.clear();
		}

	}

	/**
	* デストラクタ
	*/
	protected final void finalize() throws Exception {
		try {
			m_array.clear();
			m_search.clear();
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

		m_array.clear();
		m_search.clear();

		try {
			// SearchInt.clear leaves the set null, so create must follow it or later lookups
			// report false and values never reach the set.
			m_search.create();
		}
		catch( Exception e ) {
			m_search.clear();
		}

	}

	/**
	 * 指定内容の数値を追加する
	 * @param num 追加する数値
	 * @exception InputException 引数の内容が重複している場合
	 */
	public final void add( int num ) throws InputException {

		// Duplicates are refused before anything changes. For example, a second add(5) throws
		// InputException and leaves the array and the set as they were.
		if( m_search.isData( num ) ) {
			throw new InputException( "対象の数値("+ num +")は既に存在します" );
		}

		m_array.add( num );
		m_search.add( num );

	}

	/**
	 * 指定内容の番号を持つデータを削除する
	 * @param num 削除する番号
	 */
	public final void removeByNumber( int num ) {

		IntArray ary = null;

		// The set check lets an absent value return without a scan. Only the first matching index
		// is removed, which is enough because add keeps values unique.
		if( m_search.isData( num ) ) {
			ary = m_array;

			int len;
			len = ary.size();

			for( int i=0; i<len; i++ ) {
				if( ary.get(i) == num ) {
					ary.remove(i);
					break;
				}
			}

			m_search.remove( num );
		}

	}

	/**
	* 指定する配列番号の数値を削除する
	* @param no 保存している配列の番号
	*/
	public final void removeByArray(int no) {

		int num;

		// An index out of range is ignored without error. With size 3, no=3 does nothing.
		if( no >= 0 && no < m_array.size() ) {
			num = m_array.remove( no );
			m_search.remove( num );
		}

	}

	/**
	 * 指定内容の団配列の数値を返す
	 * @param cnt 配列の番号
	 * @return 指定した配列の内容
	 */
	public final int get( int cnt ) {
		// No bounds check is made here, so an invalid index behaves however IntArray.get handles
		// it.
		return m_array.get( cnt );
	}

	/**
	 * 指定内容の数値が存在しているかメソッド
	 * @param num メソッドの有無を確認する数値
	 * @return ture=存在する。false=存在しない。
	 */
	public final boolean isData(int num) {
		return m_search.isData( num );
	}

	/**
	 * 登録されているデータ数を取得する
	 * @return データ数。無い場合は０を返す。
	 */
	public final int size() {
		return m_array.size();
	}

	/**
	 * 全ての数値を取得する
	 * @return 全データの戻り値。無い場合はnullを返す。
	 */
	public final int[] getNumbers() {

		int len;
		int[] ret = (int[])null;

		// An empty array gives null rather than a zero-length array. Otherwise the first len
		// elements of getObjects() are copied into a new array of exactly len.
		if( (len = m_array.size()) > 0 ) {
			ret = new int[len];
			System.arraycopy( m_array.getObjects(), 0, ret, 0, len );
		}

		return ret;

	}

}//NumberSearchArray
