package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * long[] Box.
 */
public class ArrayLongBox implements BaseBox {
	/** シリアルバージョンUID. */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(ArrayLongBox.class.getName());  // UID

	/**
	 * Slot i holds a long[] only while m_flags marks i used. m_length matches m_array.length.
	 */
	private Object[] m_array = null;  // 管理
	private FlagBox  m_flags = null;  // 空いているBOX箇所
	private int      m_length = 0;    // 配列長さ

	/**
	 * コンストラクタ.
	 */
	public ArrayLongBox() { }

	/**
	 * コンストラクタ.
	 * @param length 管理用配列長さ (+64 (BoxDef.ELEMENT_LENGTH))
	 * @throws InputException 引数に不正あり
	 */
	public ArrayLongBox(final int length) throws InputException {
		create(length);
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
	 * 作成＆作り直し.
	 * @param length 管理用配列長さ (+64 (BoxDef.ELEMENT_LENGTH)).
	 * @throws InputException 引数に不正あり
	 */
	public final void create(final int length) throws InputException {
		if (length < 0) {throw new InputException("引数は不正です");}
		// Any existing contents are dropped before the new array is allocated.
		clear();
		// Rounds length up to a multiple of 64: 100 → 1 + 1 = 2 blocks = 128, 64 → 64, 0 → 0.
		int length2 = (((length & BoxDef.ELEMENT_MASK) != 0) ? 1 : 0) + ((length & ~(BoxDef.ELEMENT_MASK)) >> BoxDef.ELEMENT_PAUSE);
		length2 *= BoxDef.ELEMENT_LENGTH;  // 一繋がりに64個
		m_length = length2;
		m_array = new Object[length2];
		m_flags = new FlagBox(length2);
		return;
	}

	/**
	 * クリア.
	 */
	public final void clear() {
		if (m_flags != null) {m_flags.clear();}
		m_flags = null;
		m_array = null;
		m_length = 0;
		return;
	}

	/**
	 * 配列をExpansion.
	 * @param size 増やしたい配列長.
	 * @return 作成済・配列長.
	 */
	public final int addSpace(final int size) {
		Object[] tmp = (Object[])null;
		int len;
		if (size > 0) {
			// Needs create() first. The new length comes from FlagBox, and old entries keep their
			// positions.
			len = m_flags.addSpace(size);
			tmp = new Object[len];
			System.arraycopy(m_array, 0, tmp, 0, m_array.length);
			m_array = tmp;
			tmp = (Object[])null;
			m_length = len;
		} else {len = m_length;}
		return len;
	}

	/**
	 * 配列をShrink.
	 * @param size 減らしたい配列長.
	 * @return 作成済・配列長.
	 */
	public final int removeSpace(final int size) {
		Object[] tmp = (Object[])null;
		int len;
		if (size > 0) {
			// Entries at or above the returned length are dropped. The array is copied only when
			// the length changed.
			len = m_flags.removeSpace(size);
			if (len != m_length) {
				tmp = new Object[len];
				System.arraycopy(m_array, 0, tmp, 0, tmp.length);
				m_array = tmp;
				tmp = (Object[])null;
				m_length = len;
			}
		} else {len = m_length;}
		return len;
	}

	/**
	 * 空領域を検索＆追加.
	 * @param data 追加したい値.
	 * @return 格納領域.負の数の場合は失敗.
	 */
	public final int add(final long[] data) {
		Object[] arrays = (Object[])null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;  // 最小化
		int ret = -1;
		if (arrays != null) {
			// Returns -1 when getSearch finds no free slot or the box is not created. The slot is
			// flagged used before the value is stored.
			ret = flgs.getSearch();
			if (ret != -1) {
				m_flags.add(true, ret);
				m_array[ret] = data;
			}
		}
		return ret;
	}

	/**
	 * 設定.
	 * @param no 設定したいボックス位置.
	 * @param data 設定したい値.
	 */
	public final void set(final int no, final long[] data) {
		Object[] arrays = (Object[])null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;  // 最小化
		if (arrays == null) {return;}
		// Out-of-range or not-created calls are ignored silently. An occupied slot is overwritten.
		if ((no < 0) || (no >= m_length)) {return;}
		arrays[no] = data;
		flgs.add(true, no);
		return;
	}

	/**
	 * 取り出し&削除.
	 * @param no 取り出したいボックス位置.
	 * @return 格納値. 不正値指定時はnull.
	 */
	public final long[] remove(final int no) {
		long[] ret = (long[])null;
		Object[] arrays = (Object[])null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;  // 最小化
		if (arrays == null) {return (long[])null;}
		if ((no < 0) || (no >= m_length)) {return (long[])null;}
		// An empty slot returns null, the same as an out-of-range index.
		if (flgs.get(no) == false) {return (long[])null;}
		flgs.add(false, no);
		ret = (long[])m_array[no];
		// Clears the reference so the box no longer holds the removed array.
		m_array[no] = null;
		return ret;
	}

	/**
	 * 参照.
	 * @param no 参照したいボックス位置.
	 * @return 格納値. 不正値指定時はnull.
	 */
	public final long[] get(final int no) {
		long[] data = (long[])null;
		if (m_array == null) {return (long[])null;}
		if ((no < 0) || (no >= m_length)) {return (long[])null;}
		if (m_flags.get(no) == false) {return (long[])null;}
		data = (long[])m_array[no];
		return data;
	}

	/**
	 * 枠全体を取得.
	 * @return 枠全体. 未作成時は0、クリアされた場合は0.
	 */
	public final int getMaxSize() {
		return (m_array == null) ? 0 : m_length;
	}

	/**
	 * 枠内で使用しているアイテム数を取得.
	 * @return 使用アイテム数. 未作成時は-1.
	 */
	public final int getUseSize() {
		// Returns -1 when not created, unlike getMaxSize(), which returns 0.
		return (m_array == null) ? -1 : m_flags.getUseSize();
	}

	/**
	 * データの有無を取得する.
	 * @param no 基準制御要素番号.
	 * @return true=データ有り, false=データ無し.
	 */
	public final boolean isData(final int no) {
		// no goes to FlagBox.get without the range check that get() applies.
		return ((m_array == null) ? false : m_flags.get(no));
	}

	/**
	 * 作成済みかどうかを確認する.
	 * @return true=作成済み, false=未作成.
	 */
	public final boolean isCreate() {
		return (m_array == null) ? false : true;
	}
}
