/*
 * Keeps a multimap from string names to ordered lists of values: each name maps to an ObjectArray
 * held in a CharTable, and m_length counts the values across all lists. Every public method is
 * synchronized on the instance, and rename, toString and the copy methods call other public
 * methods, which Java's reentrant monitors allow. Adding under a new name creates its list, and
 * removing the last value under a name drops the name. Most lookups turn failures into null, 0 or
 * -1; argument checks, bad indexes and rename's existence checks throw instead.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotExistException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.Serializable;

public class ArrayTable implements Serializable {

	private static final long serialVersionUID = SerializeUtil.serialVersionUID (ArrayTable.class.getName ());

	private final CharTable m_table = new CharTable ();
	/**
	 * Total number of values under all names. add and both remove methods keep it in step with the
	 * lists, clear resets it, and set leaves it unchanged because it replaces a value in place.
	 */
	private int m_length = 0;

	/**
	 * Empties the table when the object is finalized; any failure is ignored.
	 */
	protected final void finalize () throws Exception {
	    try {
	        clear ();
	    } catch (Exception t) {
	    }
	}

	public final synchronized void clear () {

		String[] names = (String[]) null;
		ObjectArray ls = null;
		CharTable tb = null;

		tb = this.m_table;
		try {

			// ObjectArrayの破棄
			names = tb.getNames ();
			final int len = names.length;
			// Each list is emptied and then its name dropped; an exception stops the loop, but the
			// finally block still zeroes m_length.
			for (int i = 0; i < len; i++) {
				((ObjectArray) tb.get (names[i])).clear ();
				tb.remove(names[i]);
			}

		} catch (Exception t) {
		} finally {
			names = (String[]) null;
			tb = null;
			ls = null;
			this.m_length = 0;
		}
	}

	public final synchronized void add (final String name,
			final Object value) throws InputException {

		ObjectArray ls = null;
		CharTable tb = null;

		if ((name == null) || (value == null)) {
			// 入力情報エラー
			if (name == null) {
				throw new InputException ("指定テーブル名情報は不正です");
			} else {
				throw new InputException ("指定value情報は不正です");
			}
		}

		tb = this.m_table;
		// First attempt appends to an existing list; if the lookup or the append fails, control
		// falls through to the second block, which builds a new list for the name.
		try {
			// 存在確認
			ls = (ObjectArray) tb.get (name);
			// 登録
			ls.add (value);
			this.m_length ++;
			ls = null;
			return;
		} catch (Exception t) {
		}

		// Any failure while creating or registering the new list is swallowed, so the value is not
		// counted and m_length stays the same.
		try {
			// データが存在しないので新しく作成
			ls = new ObjectArray ();
			// 登録
			ls.add (value);
			// tableに登録
			tb.add (name, ls);
			ls = null;
			this.m_length ++;
			return;
		} catch (Exception t) {
		} finally {
			ls = null;
			tb = null;
		}
	}

	public final synchronized void set (final Object value, final String name,
			final int no) throws InputException {

		ObjectArray ls = null;
		CharTable tb = null;

		if ((name == null) || (value == null)) {
			// 入力情報エラー
			if (name == null) {
				throw new InputException ("指定テーブル名情報は不正です");
			} else {
				throw new InputException ("指定value情報は不正です");
			}
		}

		tb = this.m_table;
		// Bad indexes come back as InputException naming both the name and the index; other
		// exceptions are swallowed and the call returns silently.
		try {
			// 存在確認
			ls = (ObjectArray) tb.get (name);
			// 登録
			ls.set (no, value);
		} catch (IndexOutOfBoundsException | InputException io) {
			throw new InputException (
					new StringBuffer ("指定テーブル名[").append (name).append ("]に対する")
							.append ("要素番号[").append (no).append ("]は不正です")
							.toString ());
		} catch (Exception t) {
		} finally {
			ls = null;
			tb = null;
		}
	}

	public final synchronized void rename (final String src, final int no,
			final String dest) throws InputException, NotExistException {

		Object val = null;

		if ((src == null) || (no < 0) || (dest == null)) {
			throw new InputException ("引数は不正です");
		}

		// Moves one element from src to dest. Example: src holds 3 values and no is 3, so len <=
		// no and NotExistException is thrown; with no as 1 the second value is read, removed from
		// src (dropping src if it was the last) and added under dest.
		try {
			try {
				int len = 0;
				// 対象の要素数により存在を判定
				if ((len = getElements (src)) <= 0) {
					// 対象が0個(対象が未生成)であるため例外
					throw new NotExistException (new StringBuffer (
							"対象の情報名(").append (src).append (")は存在しません")
							.toString ());
				}
				if (len <= no) {
					// 対象情報名に対する対象項番が存在しない
					throw new NotExistException (new StringBuffer (
							"対象の情報名(").append (src).append (")に対する")
							.append ("対象項番(").append (no).append (")に位置する")
							.append ("要素は存在しません").toString ());
				}
				// srcにて指定した要素を取り出す
				val = get (src, no);
				// srcのnoに該当する要素を削除
				remove (src, no);
				// 取り出した要素をdestに登録
				add (dest, val);
				val = null;
				return;
			} catch (InputException in) {
				// InputException from get, remove or add is rewrapped, so callers see a failed
				// move only as NotExistException.
				throw new NotExistException (in);
			} catch (NotExistException ne) {
				throw ne;
			}
		} finally {
			val = null;
		}
	}

	public final synchronized Object[] remove (final String name)
			throws InputException {

		Object[] ret = (Object[]) null;

		ObjectArray ls = null;
		CharTable tb = null;

		tb = this.m_table;
		try {
			// 引数判定
			if (name == null) {
				throw new InputException ("指定テーブル名情報は不正です");
			}
			// size() is read before any subtraction, so when the lookup fails m_length is left
			// untouched.
			int len = -1;
			// データの存在確認
			ls = (ObjectArray) tb.get (name);
			len = ls.size ();
			// An empty list gives null here, not a zero-length array.
			if (len != 0) {
				ret = new Object[len];
				for (int i = 0; i < len; i ++) {
					ret[i] = ls.get (i);
				}
			}
			ls.clear ();
			tb.remove (name);
			this.m_length -= len;
			// 呼び出し正常終了
		} catch (InputException in) {
			// Only the null-name error propagates; any other failure returns null.
			throw in;
		} catch (Exception t) {
			// テーブル上にデータが存在しない場合の処理
			ret = (Object[]) null;
		} finally {
			ls = null;
			tb = null;
		}
		return ret;
	}

	public final synchronized Object remove (final String name, final int no)
			throws InputException {

		Object ret = null;
		ObjectArray ls = null;
		CharTable tb = null;

		if ((name == null) || (no < 0)) {
			// 入力情報エラー
			if (name == null) {
				throw new InputException ("指定テーブル名情報は不正です");
			} else {
				throw new InputException ("対象要素番号は不正です");
			}
		}
		tb = this.m_table;
		try {
			// 存在確認
			ls = (ObjectArray) tb.get (name);
			// noを削除
			ret = ls.remove (no);
			// Dropping the name once its list is empty keeps getNames and getKeySize from
			// reporting empty entries; e.g. removing index 0 from a one-value list also removes
			// the name.
			if (ls.size () == 0) {
				// noの削除後にtable要素数が0の場合はtable要素を削除
				tb.remove (name);
			}
			this.m_length --;
			return ret;
		} catch (IndexOutOfBoundsException io) {
			throw new InputException (
					new StringBuffer ("指定テーブル名[").append (name).append ("]に対する")
							.append ("要素番号[").append (no).append ("]は不正です")
							.toString ());
		} catch (InputException in) {
			throw in;
		} catch (Exception t) {
			// テーブル上にデータが存在しない場合の処理
			ret = null;
		} finally {
			ls = null;
			tb = null;
		}
		return ret;
	}

	public final synchronized Object[] get (final String name)
			throws InputException {

		Object[] ret = (Object[]) null;
		ObjectArray ls = null;
		CharTable tb = null;
        int len = 0;

		if (name == null) {
			// 入力情報エラー
			throw new InputException ("指定テーブル名情報は不正です");
		}
		// 存在確認
		tb = this.m_table;
		// Returns a fresh array of the list's current values, so later table changes do not alter
		// its membership; an empty list gives a zero-length array and any failure gives null.
		try {

			ls = (ObjectArray) tb.get (name);
			len = ls.size ();
			ret = new Object[len];
			for (int i = 0; i < len; i ++) {
				ret[i] = ls.get (i);
			}
			return ret;

		} catch (NullPointerException nul) {

		} catch (Exception t) {
		} finally {
			ls = null;
			tb = null;
		}
		ret = (Object[]) null;
		return ret;
	}

	public final synchronized Object get (final String name, final int no)
			throws InputException {

		Object ret = null;
		ObjectArray ls = null;
		CharTable tb = null;

		if ((name == null) || (no < 0)) {
			// 入力情報エラー
			if (name == null) {
				throw new InputException ("指定テーブル名情報は不正です");
			} else {
				throw new InputException ("対象要素番号は不正です");
			}
		}

		tb = this.m_table;
		// Because add and set reject null values, a null result always means no element was found.
		try {
			// 存在確認
			ls = (ObjectArray) tb.get (name);
			ret = ls.get (no);
			return ret;
		} catch (NullPointerException nul) {
		} catch (IndexOutOfBoundsException io) {
		} catch (Exception t) {
		} finally {
			ls = null;
			tb = null;
		}
		ret = null;
		return ret;
	}

	public final synchronized String[] getNames () {

		String[] ret = (String[]) null;
		CharTable tb = null;

		try {
			tb = this.m_table;
			ret = tb.getNames ();
		} catch (Exception t) {
			ret = (String[]) null;
		} finally {
			tb = null;
		}
		return ret;
	}

	public final synchronized int getKeySize () {

		int ret = 0;

		try {
			ret = ((this.m_table).size ());
		} catch (Exception t) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Returns -1 for a null name and 0 when the name cannot be read, which rename uses to detect a
	 * missing source.
	 */
	public final synchronized int getElements (String name) {

		ObjectArray ls = null;
		CharTable tb = null;

		if (name == null) {
			// テーブル名指定なしの場合は-1
			return -1;
		}

		tb = this.m_table;
		try {
			// テーブルの存在確認
			ls = (ObjectArray) tb.get (name);
			return ls.size ();
		} catch (NullPointerException nul) {
		} catch (IndexOutOfBoundsException io) {
		} catch (Exception t) {
		} finally {
			ls = null;
			tb = null;
		}
		return 0;
	}

	/**
	 * Counts values, not names; getKeySize counts names.
	 */
	public final synchronized int size () {

		int ret = 0;

		try {
			ret = (this.m_length);
		} catch (Exception t) {
			ret = 0;
		}
		return ret;
	}

	public final synchronized boolean isData (String name) {

		boolean ret = false;

		try {
			ret = ((this.m_table).isData (name));
		} catch (Exception t) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Replaces table's contents with this table's values, passing the same element objects to
	 * table.add rather than copies. On failure the target is cleared, and the null check avoids a
	 * second exception when table itself is null.
	 */
	public final synchronized void getCopyObject (ArrayTable table) {

		String[] names = (String[]) null;
		ObjectArray ls = null;
		CharTable tb = null;

		tb = this.m_table;
		try {
			table.clear ();
			names = tb.getNames ();
			int len = names.length;
			for (int i = 0; i < len; i++) {
				ls = (ObjectArray) tb.get (names[i]);
				int len2 = ls.size ();
				for (int j = 0; j < len2; j++) {
					table.add (names[i], ls.get (j));
				}
			}
		} catch (Exception t) {
			if (table != null) {
				table.clear ();
			}
		} finally {
			names = (String[]) null;
			tb = null;
			ls = null;
		}
	}

	public final synchronized ArrayTable getCloneObject () {

		String[] names = (String[]) null;
		ObjectArray ls = null;
		CharTable tb = null;
		ArrayTable ret = null;
		int len = 0;
		int len2 = 0;

		// インスタンスの初期化
		ret = new ArrayTable ();
		tb = this.m_table;
		try {

			names = tb.getNames ();
			// A null name list is treated as empty, giving an empty clone; on any failure the
			// partial clone is cleared and null is returned.
			len = (names == null) ? 0 : names.length;
			for (int i = 0; i < len; i++) {
				ls = (ObjectArray) tb.get (names[i]);
				len2 = ls.size ();
				for (int j = 0; j < len2; j++) {
					ret.add (names[i], ls.get (j));
				}
			}
			return ret;

		} catch (Exception t) {
			if (ret != null) {
				ret.clear ();
			}
			ret = null;
		} finally {
			names = (String[]) null;
			tb = null;
			ls = null;
		}
		return ret;
	}

	public final synchronized String toString () {

		boolean flg = false;
		String ret = null;
		StringBuffer buf = null;
		String[] list = (String[]) null;
		int len = 0;
		int len2 = 0;

		try {

			// コンテナの初期化
			buf = new StringBuffer ();
			list = getNames ();
			// If getNames returns null, reading its length throws and the result is null.
			len = list.length;
			for (int i = 0; i < len; i ++) {
				len2 = getElements (list[i]);
				for (int j = 0; j < len2; j ++) {
					// flg skips the comma before the first entry; e.g. name a holding x and y
					// gives a[0]:x,a[1]:y.
					if (flg) {
						buf.append (",");
					}
					buf.append (list[i]).append ("[").append (j).append ("]:")
							.append (get (list[i], j));
					flg = true;
				}
			}
			ret = buf.toString ().trim ();
		} catch (NullPointerException nul) {
			ret = null;
		} catch (InputException in) {
			ret = null;
		} finally {
			buf = null;
			list = (String[]) null;
		}
		return ret;
	}

}
