/*
 * Set of chars stored as boxed Integer code values in a HashSet. The String overloads use only the
 * first character of their argument. clear discards the set itself and leaves the field null.
 * Until create is called again, add and remove do nothing, isData returns false, size returns 0
 * and getAll returns null. getAll returns characters in HashSet iteration order, not the order
 * they were added.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.CharArray;

import java.util.HashSet;
import java.util.Iterator;

/**
 *  HashSetのcharをIntアレイに近づけるクラス
 */
public class SearchChar {

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 * ハッシュセットの本体
	 */
	private HashSet m_hash;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ/デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public SearchChar() {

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

		// The set is dropped, not just emptied, so callers that keep using this object must call
		// create afterwards.
		if( m_hash != null ) {
			m_hash.clear();
		}

		m_hash = null;

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 */
	public final void add( char el ) {

		if( m_hash != null ) {
			// Values are boxed as Integer, so remove and isData must also box as Integer; a
			// Character key would not match.
			m_hash.add( new Integer( el ) );
		}

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void add( String el ) throws InputException {

		// A null or empty string throws. A longer string contributes only its first character, so
		// "abc" adds 'a'.
		if( el == null || el.length() <= 0 )
			throw new InputException( "引数は存在しません" );

		if( m_hash != null ) {
			m_hash.add( new Integer( el.charAt( 0 ) ) );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 */
	public final void remove( char el ) {

		if( m_hash != null ) {
			m_hash.remove( new Integer( el ) );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void remove( String el ) throws InputException {

		if( el == null || el.length() <= 0 )
			throw new InputException( "引数は存在しません" );

		if( m_hash != null ) {
			m_hash.remove( new Integer( el.charAt( 0 ) ) );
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
	public final char[] getAll() {

		Integer   tmp = null;
		Iterator  it  = null;
		CharArray ary = null;

		char[] ret = (char[])null;

		if( m_hash != null ) {

			it = m_hash.iterator();

			if( it != null ) {

				ary = new CharArray();

				while( it.hasNext() ) {

					if( (tmp = (Integer)it.next()) != null )
						ary.add( (char)(tmp.intValue() & 0xffff) );

					tmp=null;

				}

				int len;

				// An empty set gives null rather than a zero-length array.
				if( (len=ary.size()) > 0 ) {
					ret = new char[len];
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
	public final boolean isData( char el ) {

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
	public final boolean isData( String el ) {

		// Unlike add and remove, a null or empty string here returns false instead of throwing.
		if( el != null && el.length() > 0 ) {

			if( m_hash != null ) {
				return m_hash.contains( new Integer( el.charAt( 0 ) ) );
			}

		}

		return false;

	}

}//SearchChar
