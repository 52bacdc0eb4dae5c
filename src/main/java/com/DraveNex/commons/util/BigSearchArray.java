/*
 * Holds a sequence of distinct long values in insertion order, paired with a SearchLong index for
 * fast membership tests. m_array keeps order and positions while m_search answers isData, and add
 * and both remove methods update both structures so they hold the same numbers. The search index
 * needs create() before use, which the constructor and clear both call.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.array.LongArray;

import java.io.Serializable;

// 大量の数列からの検索用クラス

// add可能
// isDataにより存在確認
// getNumbersにより登録順の数値一覧をlong配列で取得可能

public class BigSearchArray implements Serializable {
	private static final long serialVersionUID = SerializeUtil
			.serialVersionUID (BigSearchArray.class.getName ());

	private final LongArray m_array = new LongArray ();
	private final SearchLong m_search = new SearchLong ();

	public BigSearchArray () {
		try {

			this.m_search.create ();

		} catch (Exception t) {
			// If create fails, clear empties both structures and tries create once more.
			clear ();
		}
	}

	protected final void finalize () throws Exception {
		try {

			this.m_array.clear ();
			this.m_search.clear ();
		} catch (Exception t) {
		}
	}

	public final void clear () {

		this.m_array.clear ();
		this.m_search.clear ();

		try {
			// 再初期化
			this.m_search.create ();
		} catch (Exception t) {
			this.m_search.clear ();
		}
	}

	public final void add (long num) throws InputException {

		// Duplicates are rejected before either structure changes, keeping the two in step.
		if (this.m_search.isData (num) == true) { throw (new InputException (
				new StringBuffer ("対象の数値(").append (num).append (")は")
						.append ("既に存在します").toString ())); }

		// 数列に存在しない場合は登録
		this.m_array.add (num);
		// 数値一覧に存在しない場合は登録
		this.m_search.add (num);
	}

	public final void removeByNumber (long num) {

		LongArray ary = null;

		// 数値一覧の存在確認
		if (this.m_search.isData (num)) {
			// 存在する場合は配列に存在するか確認
			ary = this.m_array;
			final int len = ary.size ();
			// Linear scan stopping at the first match; since add forbids duplicates there is at
			// most one.
			for (int i = 0; i < len; i++) {
				if (ary.get (i) == num) {
					// 配列に存在する場合は削除
					ary.remove (i);
					break;
				}
			}
			// 検索用にも削除
			this.m_search.remove (num);
		}
	}

	public final void removeByArray (int no) {

		long num = -1;

		// Out-of-range positions are ignored rather than thrown.
		if ((no < 0) || (no >= this.m_array.size ())) {
			// 要素なしの場合は処理中断
			return;
		}

		// 対象の数列より内部的に数値を取り出す(値に保持)
		num = this.m_array.remove (no);
		// 対象の数値が保持される数値一覧に該当する場合は該当情報を削除
		this.m_search.remove (num);
	}

	public final long get (int cnt) {

		long ret = -1;

		ret = this.m_array.get (cnt);

		return ret;
	}

	public final boolean isData (long num) {

		boolean ret = false;

		ret = this.m_search.isData (num);

		return ret;
	}

	public final int size () {

		int ret = 0;

		ret = this.m_array.size ();
		return ret;
	}

	public final long[] getNumbers () {

		long[] ret = (long[]) null;
		int len = 0;

		// 存在数値の情報を取り出す(リスト構成順の数値配列として返却)
		if ((len = this.m_array.size ()) <= 0) {
			// データがない場合には処理中断
			return ret;
		}
		ret = new long[len];
		// Copies exactly size() values from the backing array; an empty sequence returns null, not
		// an empty array.
		System.arraycopy (this.m_array.getObjects (), 0, ret, 0, len);
		return ret;
	}

}
