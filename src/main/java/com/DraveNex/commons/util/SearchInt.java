/*
 * Set of ints stored as Integer objects in a HashSet, with both int and Integer overloads for
 * adding, removing and lookup. clear discards the set and leaves the field null. Until create runs
 * again, add and remove do nothing, isData returns false, size returns 0 and getAll returns null.
 * getAll returns values in HashSet iteration order, so insertion order is not kept.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.IntArray;

import java.util.HashSet;
import java.util.Iterator;

/**
 *  HashSetのIntegerをIntアレイに近づけるクラス
 */
public class SearchInt {

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 * ハッシュセットの本体
	 */
	private HashSet	m_hash;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ/デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public SearchInt() {

		m_hash = null;
		create();

	}

	/**
	 * デストラクタ
	 */
	protected final void finalize() throws Exception {

		try {
			clear();
		}
		catch( Exception e ) { }

	}

////////////////////////////////////////////////////////////////////////
//
//  操作メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * 新しく作り直す。
	 */
	public final void create() {

		m_hash = new HashSet();

	}

	/**
	 * ハッシュセットの本体を破棄する
	 */
	public final void clear() {

		// The set is dropped, not just emptied, so create must be called before the object holds
		// values again.
		if( m_hash != null ) {
			m_hash.clear();
		}

		m_hash = null;

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 */
	public final void add( int el ) {

		if( m_hash != null ) {
			// A fresh Integer is stored, and lookups match it through Integer.equals, so equal
			// values are found.
			m_hash.add( new Integer( el ) );
		}

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void add( Integer el ) throws InputException {

		// The Integer overloads of add and remove throw on null, while isData(Integer) returns
		// false for null.
		if( el == null )
			throw new InputException( "引数は存在しません" );

		if( m_hash != null ) {
			m_hash.add( el );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 */
	public final void remove( int el ) {

		if( m_hash != null ) {
			m_hash.remove( new Integer( el ) );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void remove( Integer el ) throws InputException {

		if( el == null )
			throw new InputException( "引数は存在しません" );

		if( m_hash != null ) {
			m_hash.remove( el );
		}

	}

	/**
	 * 保持しているマップの情報数を取得
	 * @return 情報数。無い場合は0を返す。
	 */
	public final int size() {

		if( m_hash != null ) {
			return m_hash.size();
		}

		return 0;

	}

	/**
	 * 保持している全ての情報を配列で返す
	 * @return 全ての内容。無い場合はnullを返す。
	 */
	public final int[] getAll() {

		Integer  tmp = null;
		Iterator it  = null;
		IntArray ary = null;

		int[] ret = (int[])null;

		if( m_hash != null ) {

			it = m_hash.iterator();

			if( it != null ) {

				ary = new IntArray();

				while( it.hasNext() ) {

					if( (tmp = (Integer)it.next()) != null )
						ary.add( tmp.intValue() );

					tmp=null;

				}

				int len;

				// An empty set gives null rather than a zero-length array.
				if( (len=ary.size()) > 0 ) {
					ret = new int[len];
					System.arraycopy( ary.getObjects(), 0, ret, 0, len );

					ary.clear();
				}

				return ret;

			}

		}

		return ret;

	}

	/**
	 * 指定内容がマップに存在するか検索する
	 * @param el マップに存在するか確認する情報
	 * @return true=存在する, false=存在しない
	 */
	public final boolean isData( int el ) {

		if( m_hash != null ) {
			return m_hash.contains( new Integer( el ) );
		}

		return false;

	}

	/**
	 * 指定内容がマップに存在するか検索する
	 * @param el マップに存在するか確認する情報
	 * @return true=存在する, false=存在しない
	 */
	public final boolean isData( Integer el ) {

		// A null argument returns false without touching the set.
		if( el != null ) {

			if( m_hash != null ) {
				return m_hash.contains( el );
			}

		}

		return false;

	}

}//SearchInt
