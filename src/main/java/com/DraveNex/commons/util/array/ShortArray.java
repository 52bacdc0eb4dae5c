package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * short型配列処理ユーティリティー＜br＞.
 */
public class ShortArray implements Serializable {
	/** シリアルバージョンUID. */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(ShortArray.class.getName());  // UID

	/**
	 * Fills every slot past size(). As the largest short, it keeps the padded tail in order after
	 * sort().
	 */
	final private static short NOT_USE = Short.MAX_VALUE;  // 番兵

	private short[] m_array = null;  // (short)データ
	private int     m_startLength = 16;  // (初期)配列長さ
	private int     m_length = 16;  // 配列長さ
	private int     m_nowSize = 0;  // 要素数
	private boolean m_sortFlg = false;  // ソートフラグ:true=処理済,false=〃前

	/** コンストラクタ. */
	public ShortArray() { }

	/**
	 * コンストラクタ.
	 * @param initSize 初期配列長さ.
	 */
	public ShortArray(final int initSize) {
		// Sizes below 2 or above 9999 fall back to 16.
		m_startLength = ((initSize < 2) || (initSize > 9999)) ? 16 : initSize;
		m_length = m_startLength;
		return;
	}

	/**
	 * デストラクタ.
	 * @throws Exception デストラクタ呼び出し時に検出した全ての例外
	 */
	protected final void finalize() throws Exception {
		try { clear(); } catch (Exception ex) { }
		return;
	}

	/**
	 * クリア.
	 */
	public final void clear() {
		m_array = null;
		m_length = m_startLength;
		m_nowSize = 0;
		m_sortFlg = false;
		return;
	}

	/**
	 * 値を追記.
	 * @param val 値.
	 * @throws InputException 入力元が不正な場合
	 */
	public final void add(final Short val) throws InputException {
		if (val == null) {throw new InputException("引数は不正です");}
		add(val.shortValue());
		return;
	}

	/**
	 * 値を追記.
	 * @param val 値.
	 */
	public final void add(final short val) {
		short[] info = (short[])null;  // 配列領域
		short[] tmp = (short[])null;  // TMP領域
		info = m_array;
		int length = m_length;
		int nowSize = m_nowSize;
		// Growth is driven by exceptions. A null array means this is the first add, and a full
		// array means the length doubles.
		try {
			info[nowSize] = val;
		} catch (NullPointerException nul) {  // 初回
			info = new short[length];
			Arrays.fill(info, NOT_USE);
			info[nowSize] = val;
			m_array = info;
		} catch (IndexOutOfBoundsException io) {  // 要素が足りない場合
			// Doubles the length, e.g. 16 → 32. Only the first nowSize values are copied; the new
			// slots stay NOT_USE.
			length *= 2;
			tmp = info;
			info = new short[length];
			Arrays.fill(info, NOT_USE);
			System.arraycopy(tmp, 0, info, 0, nowSize);  // 情報を引き継ぐ
			info[nowSize] = val;
			m_length = length;  // メンバ変数ヘ
			m_array = info;
		} finally {
			tmp = (short[])null;
			info = (short[])null;
			// Runs on every path, so any add invalidates an earlier sort.
			m_sortFlg = false;  // ソートフラグOFF
		}
		++m_nowSize;
		return;
	}

	/**
	 * 値を設定.
	 * @param no 位置.
	 * @param val 値.
	 * @throws InputException 入力元が不正な場合
	 */
	public final void set(final int no, final Short val) throws InputException {
		if (val == null) {throw new InputException("引数は不正です");}
		set(no, val.shortValue());
		return;
	}

	/**
	 * 値を設定.
	 * @param no 位置.
	 * @param val 値.
	 * @throws InputException 入力元が不正な場合
	 */
	public final void set(final int no, final short val) throws InputException {
		int nowLen = m_nowSize;
		// Only positions below size() can be written; spare capacity cannot be set directly.
		if ((no < 0) || (no >= nowLen)) {throw new InputException("引数は不正です");}
		m_array[no] = val;
		m_sortFlg = false;  // ソートフラグOFF
		return;
	}

	/**
	 * 値を取り出す(抹消する).
	 * @param no 位置.
	 * @return 値.渡す値が不正な場合または取り出すものが無い場合はShort.MAX_VALUE.
	 */
	public final short remove(final int no) {
		short[] info = (short[])null;  // 配列領域
		short[] tmp = (short[])null;  // TMP領域
		short ret = NOT_USE;
		int nowSize = m_nowSize;
		int length = m_length;
		// An invalid index returns NOT_USE. The value alone does not tell this apart from a stored
		// Short.MAX_VALUE.
		if ((no < 0) || (no >= nowSize) || (nowSize == 0)) {return (short)ret;}
		info = m_array;
		ret = info[no];
		info[no] = NOT_USE;  // 番兵
		if (no == 0) {  // ずらし
			tmp = info;
			// arraycopy within one array handles the overlap. Shifting left by one keeps the
			// values contiguous from 0.
			System.arraycopy(tmp, 1, info, 0, (nowSize - 1));
			info[(nowSize - 1)] = NOT_USE;  // 構成要素の最後処理
		} else if ((nowSize - no) != 1) {  // 今回の対象が最終かどうか.
			tmp = info;
			System.arraycopy(tmp, 0, info, 0, no);
			System.arraycopy(tmp, (no + 1), info, no, (nowSize - (no + 1)));
			info[(nowSize - 1)] = NOT_USE;  // 構成要素の最後処理
		}
		// A removed last value is reached here with no shift, because its slot is already NOT_USE.
		--nowSize;
		/* 要素が少ない場合は (配列)要素数を縮める. */
		if ((nowSize != 0) && (((double)length * 0.375d) >= nowSize)) {
			// Halves once size drops to 3/8 of length, e.g. length 32 with 12 left → 16. The first
			// 16 slots then hold all values plus padding.
			int newLength = (length / 2);
			tmp = new short[newLength];
			Arrays.fill(tmp, NOT_USE);  // 番兵
			System.arraycopy(info, 0, tmp, 0, newLength);
			info = (short[])null;
			info = tmp;
			length = newLength;
		} else if (nowSize == (int)0) {  // 空の場合は領域解放.
			// An empty array is released but m_length is kept, so the next add allocates that
			// length.
			info = (short[])null;
		}
		m_array = info;
		m_length = length;
		m_nowSize = nowSize;
		m_sortFlg = false;  // ソートフラグOFF
		tmp = (short[])null;
		info = (short[])null;
		return (short)ret;
	}

	/**
	 * 値を取得.
	 * @param no 位置.
	 * @return 値. 渡す値が不正な場合はShort.MAX_VALUE.
	 */
	public final short get(final int no) {
		if ((no < 0) || (no >= m_nowSize)) {return (short)NOT_USE;}
		return (short)m_array[no];
	}

	/**
	 * データのソート（昇順）.
	 */
	public final void sort() {
		if (m_nowSize == 0) {return;}
		// Only the first size() values are sorted; the NOT_USE tail is already maximal.
		Arrays.sort(m_array, 0, m_nowSize);
		m_sortFlg = true;  // ソートフラグON
		return;
	}

	/**
	 * 渡された値と一致する要素のindexを返す.
	 * @param key 検索キー.
	 * @return 検索元に無い場合、ない場合は-1を返す。
	 */
	public final int indexOf(final short key) {
		return indexOf(key, 0);
	}

	/**
	 * 渡された値と一致する要素のindexを返す.
	 * @param key 検索キー.
	 * @param index 起点番号.
	 * @return 検索元に無い場合、ない場合は-1を返す。
	 */
	public final int indexOf(final short key, final int index) {
		int ret = -1;
		if (m_nowSize != 0) {  // 何かしら値があれば...
			// Searching sorts the contents in place, so positions seen through get() can change.
			if (m_sortFlg == false) {sort();}
			// Searches from the start index up to size(); the padding is not searched.
			int from = Math.min(Math.max(index, 0), m_nowSize);
			ret = Arrays.binarySearch(m_array, from, m_nowSize, key);  // 二分検索
			// A miss is reported as -1.
			ret = (ret < 0) ? -1 : ret;
		}
		return ret;
	}

	/**
	 * 全オブジェクトを取得.
	 * @return 全オブジェクト.
	 */
	public final short[] getObjects() {
		// Returns the backing array itself, sized to capacity rather than size(). Slots from
		// size() on hold NOT_USE, and it is null before the first add or after the last remove.
		return m_array;
	}

	/**
	 * 要素数を取得.
	 * @return 要素数.
	 */
	public final int size() {
		return m_nowSize;
	}
}
