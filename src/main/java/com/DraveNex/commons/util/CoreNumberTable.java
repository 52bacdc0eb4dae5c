/*
 * Keeps objects in a HashMap keyed by boxed int numbers: add stores them, get and remove read them
 * back, isData tests presence, and size and getNumbers report what is held. A null value is stored
 * as a NullObject placeholder, and get and remove turn that placeholder back into null, so callers
 * never receive it. Each number holds one value at a time, so adding under a number already in use
 * replaces the old value. No method takes a lock, so callers that share one instance across
 * threads must synchronize access themselves.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.HashMap;

/*------------------------------------------------------------------------*/
/**
 * 数値でアクセスする非同期の動的配列の管理テーブル。 <br>
 * データを重複させずに管理するのに適している。
 */
/*------------------------------------------------------------------------*/

class CoreNumberTable implements Serializable {

	/**
	 * シリアルUID
	 */
	private final static long serialVersionUID = SerializeUtil
			.serialVersionUID(CoreNumberTable.class.getName());

	// /////////////////////////////////////////////////////////////////////////
	// Field members.

	private final HashMap m_table = new HashMap();

	// /////////////////////////////////////////////////////////////////////////
	// Constructor.

	protected CoreNumberTable() {
		super();
	}

	protected CoreNumberTable(final int n) {
		super();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Finilize.

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルの全ての情報を破棄する。
	 */
	/*------------------------------------------------------------------------*/
	protected final void finalize() throws Exception {
		try {
			// An Exception thrown by clear is discarded here rather than passed out of finalize.
			this.clear();
		} catch (Exception t) {
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Instance metods.

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルの全ての情報を破棄する。
	 */
	/*------------------------------------------------------------------------*/
	protected final void clear() {
		this.m_table.clear();
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルにオブジェクトを登録する。
	 * 
	 * @param num
	 *            登録する配列データ識別番号
	 * @param value
	 *            登録するオブジェクト情報
	 */
	/*------------------------------------------------------------------------*/
	protected final void add(final int num, final Object value) {

		Object inValue = null;

		// The placeholder lets isData report true for a number registered with null, because the
		// map then holds a non-null value for that key.
		if (value == null) {
			inValue = new NullObject(); // NULLの場合はダミーを挿入する。
		} else {
			inValue = value;
		}

		// HashMap.put replaces any value already held under the same number, so adding under
		// number 5 twice leaves one entry, not two.
		this.m_table.put(new Integer(num), inValue);

		inValue = null;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルの特定のオブジェクトを削除する。
	 * 
	 * @param num
	 *            削除する配列データ識別番号
	 * 
	 * @return 削除されたオブジェクト情報を返す
	 */
	/*------------------------------------------------------------------------*/
	protected final Object remove(final int num) {

		Integer in = null;
		Object ret = null;

		in = new Integer(num);
		// A null result here can mean there was no entry for the number; the placeholder check
		// below makes an entry stored as null look the same.
		ret = this.m_table.remove(in);

		if (ret != null && ret instanceof NullObject) {
			ret = null; // ダミーが入っていたら null を返す
		}

		in = null;

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルの特定のオブジェクトを取得する。
	 * 
	 * @param num
	 *            取得する配列データ識別番号
	 * 
	 * @return 取得されたオブジェクト情報を返す
	 */
	/*------------------------------------------------------------------------*/
	protected final Object get(final int num) {

		Integer in = null;
		Object ret = null;

		in = new Integer(num);
		ret = this.m_table.get(in);

		if (ret != null && ret instanceof NullObject) {
			ret = null; // ダミーが入っていたら null を返す
		}

		in = null;

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列テーブルに特定のオブジェクトがあるかどうかを確認する。
	 * 
	 * @param num
	 *            識別番号
	 * 
	 * @return 指定のオブジェクトが存在するかどうかを示す結果を返す
	 */
	/*------------------------------------------------------------------------*/
	protected final boolean isData(final int num) {

		Integer in = null;

		in = new Integer(num);

		// Presence is judged by a non-null lookup, which works because add never stores a raw
		// null.
		final boolean ret = this.m_table.get(in) != null ? true : false;

		in = null;

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列データの登録数を取得する。
	 * 
	 * @return 登録されている配列データの数
	 */
	/*------------------------------------------------------------------------*/
	protected final int size() {

		// Entries registered with null are counted too, since the placeholder occupies their key.
		return this.m_table.size();
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 配列データに登録されている識別番号一覧を取得する。
	 * 
	 * @return 識別番号一覧が存在しない場合はNullを返す
	 */
	/*------------------------------------------------------------------------*/
	protected final int[] getNumbers() {

		int[] ret;
		Object[] obj;

		ret = null;
		obj = null;

		obj = this.m_table.keySet().toArray();

		if (obj != null) {

			final int len = obj.length;

			// An empty table yields null rather than a zero-length array, so callers must test for
			// null.
			if (len <= 0) {

				obj = null;
				return null;
			}

			ret = new int[len];

			// The order follows HashMap key iteration and is not sorted, so keys 3 and 7 may come
			// back in either order.
			for (int i = 0; i < len; i++) {

				ret[i] = ((Integer) obj[i]).intValue();
				obj[i] = null;
			}
		}

		obj = null;

		return ret;

	}
}
