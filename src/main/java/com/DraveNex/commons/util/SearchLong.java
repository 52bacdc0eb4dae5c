package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.util.HashSet;
import java.util.Iterator;

/**
 *  HashSetのLongをlong配列に近づけるクラス
 */
public class SearchLong implements java.io.Serializable {

	/**
	 * シリアライズバージョンID
	 */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(SearchLong.class.getName());

	/**
	 * ハッシュセットの本体
	 */
	private HashSet	m_hash;

	/**
	 * コンストラクタ
	 */
	public SearchLong() {

		m_hash = null;
		create();

	}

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

		if( m_hash != null ) {
			m_hash.clear();
		}

		// As in SearchInt, adds and removes are dropped until create() is called.
		m_hash = null;

	}

	/**
	 * 保持しているマップへ情報を追加する
	 * @param el マップに追加する情報
	 */
	public final void add( long el ) {

		if( m_hash != null ) {
			m_hash.add( Long.valueOf( el ) );
		}

	}

	/**
	 * 保持しているマップから情報を削除する
	 * @param el マップから削除する情報
	 */
	public final void remove( long el ) {

		if( m_hash != null ) {
			m_hash.remove( Long.valueOf( el ) );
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
	 * @return 全ての内容。無い場合は0長の配列を返す。
	 */
	public final long[] getAll() {

		long[] ret = new long[size()];

		if( m_hash != null ) {

			Iterator it = m_hash.iterator();

			for( int i = 0; it.hasNext(); i++ ) {
				ret[i] = ((Long)it.next()).longValue();
			}

		}

		return ret;

	}

	/**
	 * 指定内容がマップに存在するか検索する
	 * @param el マップに存在するか確認する情報
	 * @return true=存在する, false=存在しない
	 */
	public final boolean isData( long el ) {

		if( m_hash != null ) {
			return m_hash.contains( Long.valueOf( el ) );
		}

		return false;

	}

}//SearchLong
