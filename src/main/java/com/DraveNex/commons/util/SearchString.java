/*
 * Set of Strings backed by a HashSet. add and remove refuse null, and isData returns false for
 * null. clear discards the set and leaves the field null. Until create runs again, add and remove
 * do nothing, size returns 0, isData returns false and getAll returns null. getAll copies the
 * entries into a new array in HashSet iteration order.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.ObjectArray;

import java.util.HashSet;
import java.util.Iterator;

/**
 *  HashSetのStringをアレイに近づけるクラス
 */
public class SearchString {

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
	public SearchString() {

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

		// The set is dropped, not just emptied, so later adds are skipped until create is called.
		if( m_hash != null ) {
			m_hash.clear();
		}

		m_hash = null;

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void add( String el ) throws InputException {

		// A null element is refused with InputException, so the set never holds null.
		if( el == null )
			throw new InputException( "引数は不正です" );

		if( m_hash != null ) {
			m_hash.add( el );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 * @exception InputException 引数が不正な場合
	 */
	public final void remove( String el ) throws InputException {

		if( el == null )
			throw new InputException( "引数は不正です" );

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
	 * @return 全ての内容。無い場合はnull返す。
	 */
	public final String[] getAll() {

		String tmp=null;

		Iterator  it  = null;
		ObjectArray ary = null;

		String[] ret = (String[])null;

		if( m_hash != null ) {

			it = m_hash.iterator();

			if( it != null ) {

				ary = new ObjectArray();

				while( it.hasNext() ) {

					// Each entry is added to an ObjectArray. An exception from ObjectArray.add is
					// ignored, and that entry is left out of the result.
					if((tmp=(String)it.next())!=null )
					try{
				ary.add(tmp);
			}
			catch( Exception e ) {}

					tmp=null;

				}

				int len;

				// An empty set gives null rather than a zero-length array.
				if( (len=ary.size()) > 0 ) {
					ret = new String[len];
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
	public final boolean isData( String el ) {

		// A null argument returns false instead of throwing, unlike add and remove.
		if( el != null ) {
			if( m_hash != null ) {
				return m_hash.contains( el );
			}
		}

		return false;

	}

}//SearchString
