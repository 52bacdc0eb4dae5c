/*
 * Growable list of boolean values backed by a plain array. The array is created lazily on the
 * first add, doubled when full and halved once removals leave it at or below 3/8 full. Capacity is
 * held in m_length and the element count in m_nowSize. Removals reset vacated slots past the count
 * to false. clear drops the array and returns capacity to the start length, so the next add
 * allocates afresh. The object is Serializable, and the backing array is written out as it stands.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *@(#)
 *BooleanArray
 *        Booleanの配列クラスです.<br>
 *        クラスのシリアライズ化をサポートします(配列はSerializableで処理)<br>
 * <br>
 *@see java.io.Serializable<br>
 *@see com.DraveNex.commons.serialize.SerializeUtil<br>
 * <br>
 *@see java.lang.System<br>
 * <br>
 *@see com.DraveNex.commons.util.array.ArrayDef<br>
 *
 **/
public class BooleanArray implements Serializable
{
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(BooleanArray.class.getName());
	
	/*** 
	// Member 
	***/
	private boolean[]	m_array			= null;
	private int			m_startLength	= ArrayDef.DEFAULT_START_LENGTH;
	private int			m_length		= ArrayDef.DEFAULT_START_LENGTH;
	private int			m_nowSize		= 0;
	private long		m_timer			= 0;
	
	/** 
	// コンストラクタ 
	// @param なし 
	***/
	public BooleanArray() {
	}

	/** 
	// コンストラクタ 
	// @param length：配列開始サイズ 
	***/
	public BooleanArray(int length) {
		// Start lengths outside 2..9999 fall back to 16, so 0 or 10000 both give 16, and m_length
		// starts equal to the chosen value.
		m_startLength = ((length >= ArrayDef.MIN_START_LENGTH && length <=ArrayDef.MAX_START_LENGTH)? length : ArrayDef.DEFAULT_START_LENGTH);
		m_length = m_startLength;
	}
	
	/** 
	// ファイナライズ 
	***/
	protected final void finalize() throws Exception {
		try {
			clear();
		} catch (Exception ignore) {
			ignore = null;
		}
	}

	/** 
	// クリア 
	***/
	public final void clear() {
		m_array 	= null;
		// Capacity goes back to the constructor length.
		m_length	= m_startLength;
		m_nowSize	= 0;
	}

	/** 
	// 追加処理 
	// @param value:値 
	***/
	public final void add(Boolean value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		add(value.booleanValue());
	}

	/** 
	// 追加処理 
	// @param value:値 
	***/
	public final void add(boolean value) {

		boolean[] info = (boolean[])null;
		boolean[] tmp = (boolean[])null;
		
		info = m_array;
		int length = m_length;
		int nowSize = m_nowSize;
		
		// Growth is driven by exceptions. Writing into a null array means nothing is held, so an
		// array of m_length is made. Writing past the end means it is full, so capacity doubles
		// and the used part is copied. Example: with start length 16, the 17th add hits index 16
		// and capacity becomes 32.
		try {
			info[nowSize] = value;
		} catch (NullPointerException nul) {
			info = new boolean[length];
			info[nowSize] = value;
			m_array = info;
		} catch (IndexOutOfBoundsException io) {
			int tmpLen = length * 2;
			tmp = info;
			info = new boolean[tmpLen];
			System.arraycopy(tmp, 0, info, 0, nowSize);
			info[nowSize] = value;
			m_length = tmpLen;
			m_array = info;
		} finally {
			tmp = (boolean[])null;
			info = (boolean[])null;
		}
		// The count rises only after the value was stored by one of the three paths above.
		m_nowSize++;
	}

	/** 
	// 設定処理 
	// @param value:値 
	***/
	public final void set(int no, Boolean value) throws InputException {
		
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		set(no, value.booleanValue());
	}

	/** 
	// 設定処理 
	// @param value:値 
	***/
	public final void set(int no, boolean value) throws InputException {
	
		int nowLen = m_nowSize;
		
		// Only slots already filled by add can be overwritten; no == size() throws, so set never
		// grows the list.
		if (no < 0 || no >= nowLen) {
			throw new InputException("引数は不正です");
		}
		m_array[no] = value;
	}

	/** 
	// 削除 
	// @param no：要素の番号 
	***/
	public final boolean remove(int no) {

		boolean[] info = (boolean[])null;
		boolean[] tmp = (boolean[])null;
		boolean ret = false;
		
		int nowLen = m_nowSize;
		int arrayLen = m_length;

		// An out-of-range index returns false, the same value as a stored false, so a caller that
		// must tell them apart checks the index against size() first.
		if (no < 0 || no >= nowLen || nowLen == 0) {
			return false;
		}

		info = m_array;

		ret = info[no];
		info[no] = false;

		// Elements after no move one place left and the vacated last slot is reset to false.
		// Removing the last element needs no shift, because its slot was already cleared above.
		if (no == 0) {
			tmp = info;
			System.arraycopy(tmp, 1, info, 0, (nowLen - 1));
			info[nowLen - 1] = false;
		} else if ((nowLen - no) != 1) {
			tmp = info;
			System.arraycopy(tmp, 0, info, 0, no);
			System.arraycopy(tmp, (no + 1), info, no, (nowLen - (no + 1)));
			info[nowLen - 1] = false;
		}
		nowLen--;

		// Shrink test example: with capacity 32, dropping to 12 elements gives 32*0.375 = 12 >=
		// 12. The array is halved to 16 and its first 16 slots are copied, which holds all 12
		// elements.
		if (nowLen != 0 && (arrayLen * ArrayDef.REDUCTION_ARRAY) >= nowLen) {

			int tmpSize = (arrayLen / 2);
			tmp = new boolean[tmpSize];
			System.arraycopy(info, 0, tmp, 0, tmpSize);
			info = (boolean[])null;
			info = tmp;
			m_length = tmpSize;
		} else if (nowLen == 0) {
			info = (boolean[])null;
		}
		m_array = info;
		m_nowSize = nowLen;
		
		info = (boolean[])null;
		tmp = (boolean[])null;
		
		return ret;
	}
	
	/** 
	// 取得処理 
	// @param no：要素の番号 
	***/
	public final boolean get(int no) {
		// An out-of-range index returns false rather than throwing.
		if (no < 0 || no >= m_nowSize) {
			return false;
		}
		return m_array[no];
	}

	/** 
	// 取得処理 
	// @return= Objects 
	***/
	public final boolean[] getObjects() {
		// Returns the backing array itself, not a copy. It can be longer than size(), and it is
		// null before the first add, after clear, or once the last element is removed.
		return m_array;
	}
	
	/** 
	// タイマー取得 
	***/
	public final long getTimer()
	{
		return m_timer;
	}

	/** 
	// 配列サイズの取得 
	***/
	public final int size() {
		return m_nowSize;
	}

	/** 
	// タイマー作成 
	***/
	private final void createTimer()
	{
		m_timer = System.currentTimeMillis();
	}
}
