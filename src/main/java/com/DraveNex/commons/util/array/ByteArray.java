/*
 * Growable list of bytes backed by a plain array. The array is made lazily on the first add, grown
 * by doubling and halved when removals leave it at or below 3/8 full. Single bytes or ranges of a
 * source array can be appended, and ranges can be read, copied into a caller's array or removed. A
 * range length that is not positive, or that runs past the end, is cut to everything from the
 * start position onward. The removal paths keep slots past the count at zero, and clear drops the
 * array and resets capacity to the start length.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 *@(#)
 *ByteArray
 *        Byteの配列クラスです.<br>
 *        クラスのシリアライズ化をサポートします(配列はSerializableで処理)<br>
 * <br>
 *@see java.io.Serializable<br>
 *@see com.DraveNex.commons.serialize.SerializeUtil<br>
 * <br>
 *@see java.util.Arrays<br>
 *@see java.lang.System<br>
 * <br>
 *@see com.DraveNex.commons.util.array.ArrayDef<br>
 *
 **/
public class ByteArray implements Serializable
{
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(ByteArray.class.getName());
	
	/*** 
	// Member 
	***/
	private byte[]	m_array			= null;
	private int		m_startLength	= ArrayDef.DEFAULT_START_LENGTH;
	private int		m_length		= ArrayDef.DEFAULT_START_LENGTH;
	private int		m_nowSize		= 0;
	private long	m_timer			= 0;
	
	/** 
	// コンストラクタ 
	// @param なし 
	***/
	public ByteArray() {
	}

	/** 
	// コンストラクタ 
	// @param length：配列開始サイズ 
	***/
	public ByteArray(int length) {
		// Start lengths outside 2..9999 fall back to 16, and capacity starts equal to the chosen
		// value.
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
	// @param value：値 
	***/
	public final void add(Byte value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		add(value.byteValue());
	}

	/** 
	// 追加処理 
	// @param value：値 
	***/
	public final void add(byte value) {

		byte[] info = (byte[])null;
		byte[] tmp = (byte[])null;
		
		info = m_array;
		int length = m_length;
		int nowSize = m_nowSize;
		
		// As in the other arrays, a null array is created at m_length, and a full one is doubled
		// with its used bytes copied across; e.g. the 17th byte at capacity 16 makes capacity 32.
		try {
			info[nowSize] = value;
		} catch (NullPointerException nul) {
			info = new byte[length];
			info[nowSize] = value;
			m_array = info;
		} catch (IndexOutOfBoundsException io) {
			int tmpLen = length * 2;
			tmp = info;
			info = new byte[tmpLen];
			System.arraycopy(tmp, 0, info, 0, nowSize);
			info[nowSize] = value;
			m_length = tmpLen;
			m_array = info;
		} finally {
			tmp = (byte[])null;
			info = (byte[])null;
		}
		m_nowSize++;
	}

	/** 
	// 追加処理 
	// @param value：値 
	***/
	public final void add(byte[] value) throws InputException {
		try {
			// Appends the whole source: offset 0 with length -1, which the range method widens to
			// value.length.
			add(0, -1, value);
		} catch (InputException in) {
			throw in;
		}
	}

	/** 
	// 追加処理 
	// @param off=開始位置 
	// @param value：値 
	***/
	public final void add(int off, byte[] value) throws InputException {
		try {
			// Appends from off to the end of the source, since a length of -1 is widened to
			// value.length - off.
			add(off, -1, value);
		} catch (InputException in) {
			throw in;
		}
	}
	
	/** 
	// 追加処理 
	// @param length=要素数 
	// @param value：値 
	***/
	public final void add(byte[] value, int length) throws InputException {
		try {
			// Appends the first length bytes; a length that is not positive or exceeds the source
			// becomes the whole source.
			add(0, length, value);
		} catch (InputException in) {
			throw in;
		}
	}
	
	/** 
	// 追加処理 
	// @param off=開始位置 
	// @param length=要素数 
	// @param value=値 
	***/
	public final void add(int off, int length, byte[] value) throws InputException {

		byte[] info = (byte[])null;
		byte[] tmp = (byte[])null;
		int valueLen = 0;
		
		// A null or empty source throws, and so does an offset outside the source; only then is
		// the length clamped.
		if (value == null || (valueLen = value.length) <= 0) {
			throw new InputException("引数は不正です");
		}
		
		if (off < 0 || off >= valueLen) {
			throw new InputException("引数は不正です");
		}
		// Example with a source of length 10 and off 3: a length of 5 stays 5 (3+5 ≤ 10), while a
		// length of 0 or 9 becomes 10-3 = 7.
		length = ((length > 0 && (length + off) <= valueLen)? length : (valueLen - off));

		info = m_array;
		int arrayLen = m_length;
		int nowSize = m_nowSize;
		
		try {
			// The direct copy succeeds only when the array exists and has room. A null array or
			// too little room raises the exceptions handled by the two branches that follow.
			System.arraycopy(value, off, info, nowSize, length);
		} catch (NullPointerException nul) {
			
			// Capacity doubles until it is strictly larger than length. For example, 40 bytes at
			// capacity 16 gives 32 then 64, and exactly 16 bytes also grows to 32.
			while (arrayLen <= length) {
				arrayLen *= 2;
			}
			info = new byte[arrayLen];
			System.arraycopy(value, off, info, nowSize, length);
			m_length = arrayLen;
			m_array = info;
		} catch (IndexOutOfBoundsException io) {
		
			// The new capacity must exceed the count plus the appended length. With 10 bytes held
			// and 10 added at capacity 16, createLen is 20, so capacity becomes 32; the old bytes
			// are copied before the new ones.
			int createLen = (length + nowSize);
			
			while (arrayLen <= createLen) {
				arrayLen *= 2;
			}
			tmp = info;
			info = new byte[arrayLen];
			System.arraycopy(tmp, 0, info, 0, nowSize);
			System.arraycopy(value, off, info, nowSize, length);
			m_length = arrayLen;
			m_array = info;
		} finally {
			tmp = (byte[])null;
			info = (byte[])null;
		}
		// The count rises by the clamped length, not the length the caller passed.
		m_nowSize += length;
	}
	
	/** 
	// 設定処理 
	// @param value:値 
	***/
	public final void set(int no, Byte value) throws InputException {
		
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		set(no, value.byteValue());
	}

	/** 
	// 設定処理 
	// @param value:値 
	***/
	public final void set(int no, byte value) throws InputException {
	
		int nowLen = m_nowSize;
		
		// Only filled slots can be overwritten; no == size() throws, so set never grows the list.
		if (no < 0 || no >= nowLen) {
			throw new InputException("引数は不正です");
		}
		m_array[no] = value;
	}

	/** 
	// 削除 
	// @param no：要素の番号 
	***/
	public final byte remove(int no) {

		byte[] info = (byte[])null;
		byte[] tmp = (byte[])null;
		byte ret = Byte.MAX_VALUE;
		
		int nowLen = m_nowSize;
		int arrayLen = m_length;

		// An out-of-range index returns Byte.MAX_VALUE (127), which is also a value that can be
		// stored. A caller that must tell them apart checks the index against size() first.
		if (no < 0 || no >= nowLen || nowLen == 0) {
			return Byte.MAX_VALUE;
		}

		info = m_array;

		ret = info[no];
		info[no] = 0x00;

		// Bytes after no shift one place left and the vacated last slot is zeroed. Removing the
		// final byte needs no shift, since it was zeroed above.
		if (no == 0) {
			tmp = info;
			System.arraycopy(tmp, 1, info, 0, (nowLen - 1));
			info[nowLen - 1] = 0x00;
		} else if ((nowLen - no) != 1) {
			tmp = info;
			System.arraycopy(tmp, 0, info, 0, no);
			System.arraycopy(tmp, (no + 1), info, no, (nowLen - (no + 1)));
			info[nowLen - 1] = 0x00;
		}
		nowLen--;

		// Halving example: at capacity 16, falling to 6 bytes gives 16*0.375 = 6 >= 6, so the
		// array becomes 8 long.
		if (nowLen != 0 && (arrayLen * ArrayDef.REDUCTION_ARRAY) >= nowLen) {

			int tmpSize = (arrayLen / 2);
			tmp = new byte[tmpSize];
			System.arraycopy(info, 0, tmp, 0, tmpSize);
			info = (byte[])null;
			info = tmp;
			m_length = tmpSize;
		} else if (nowLen == 0) {
			info = (byte[])null;
		}
		m_array = info;
		m_nowSize = nowLen;
		
		info = (byte[])null;
		tmp = (byte[])null;
		
		return ret;
	}
	
	/** 
	// 削除 
	// @param no：要素の番号 
	***/
	public final byte[] remove(int no, int length) {

		byte[] info = (byte[])null;
		byte[] tmp = (byte[])null;
		byte[] ret = (byte[])null;
		
		int nowLen = m_nowSize;
		int arrayLen = m_length;

		if (no < 0 || no >= nowLen || nowLen == 0) {
			return (byte[])null;
		}
		// Example with 10 bytes and no 4: a length of 3 stays 3, while a length of 8 (4+8 > 10) or
		// 0 becomes 6, removing everything from index 4 to the end.
		length = ((length > 0 && (length + no) <= nowLen)? length : (nowLen - no));

		info = m_array;
		ret = new byte[length];

		System.arraycopy(info, no, ret, 0, length);

		// Bytes after the removed range move left by length, and no shift is needed when the range
		// reaches the end. The fill below then zeroes the last length slots of the old used part.
		if (no == 0) {
			tmp = info;
			System.arraycopy(tmp, length, info, 0, (nowLen - length));
		} else if ((nowLen - no) != length) {
			tmp = info;
			System.arraycopy(tmp, 0, info, 0, no);
			System.arraycopy(tmp, (no + length), info, no, (nowLen - (no + length)));
		}
		Arrays.fill(info, (nowLen - length), nowLen, (byte)0x00);
		nowLen -= length;

		if (nowLen != 0 && (arrayLen * ArrayDef.REDUCTION_ARRAY) >= nowLen) {

			int tmpSize = 0;
			
			// 縮小基準値以下になるまで半分にし、その倍を新しい長さとする
			for (tmpSize = (int)(arrayLen * ArrayDef.REDUCTION_ARRAY); arrayLen > tmpSize; arrayLen /= 2) {
			}
			// Example: capacity 64 gives a threshold of 24; 64 halves to 32, then to 16, where the
			// loop stops. Doubling yields 32, which holds the at most 24 remaining bytes.
			arrayLen *= 2;
			
			tmp = new byte[arrayLen];
			System.arraycopy(info, 0, tmp, 0, arrayLen);
			info = (byte[])null;
			info = tmp;
			m_length = arrayLen;
		} else if (nowLen == 0) {
			info = (byte[])null;
		}
		m_array = info;
		m_nowSize = nowLen;
		
		info = (byte[])null;
		tmp = (byte[])null;
		
		return ret;
	}

	/** 
	// 取得処理 
	// @param no：要素の番号 
	***/
	public final byte get(int no) {
		// An out-of-range index returns Byte.MAX_VALUE rather than throwing.
		if (no < 0 || no >= m_nowSize) {
			return Byte.MAX_VALUE;
		}
		return m_array[no];
	}

	/** 
	// 取得処理 
	// @param length：要素数（くらい） 
	// @param no：要素の番号 
	***/
	public final byte[] get(int no, int length) {

		byte[] ret = (byte[])null;
		int nowSize = m_nowSize;
		
		if (no < 0 || no >= nowSize) {
			return (byte[])null;
		}
		// Clamped like remove; the result is a new array, so changing it leaves the list
		// untouched.
		length = ((length > 0 && (length + no) <= nowSize)? length : (nowSize - no));
		ret = new byte[length];

		System.arraycopy(m_array, no, ret, 0, length);
		
		return ret;
	}

	/** 
	// 取得処理 
	// @param out：Set配列 
	// @param no：要素の番号 
	***/
	public final int get(byte[] out, int no) {
		
		int nowSize = m_nowSize;
		int ret = 0;
		
		// A null out array or an out-of-range index copies nothing and returns 0.
		if (out == null || no < 0 || no >= nowSize) {
			return 0;
		}
		ret = out.length;
		// Copies as many bytes as out holds, cut at the end of the list. For example, with size
		// 10, no 7 and an out array of length 5, 7+5 > 10, so 3 bytes are copied and 3 is
		// returned.
		ret = (((ret + no) <= nowSize)? ret : (nowSize - no));
		
		System.arraycopy(m_array, no, out, 0, ret);
		
		return ret;
	}
		
	/** 
	// 配列のソート 
	***/
	public final void sort() {
		if (m_nowSize != 0) {
			// Sorting stops at the count, so zero slots past it stay out of the ordering; an empty
			// list is skipped because its array may be null.
			Arrays.sort(m_array, 0, m_nowSize);
		}
	}
	
	/** 
	// キーの検索 
	// @param key：キー 
	***/
	public final int indexOf(byte key) {
		return indexOf(key, 0);
	}
	
	/** 
	// キーの検索 
	// @param key：キー 
	***/
	public final int indexOf(byte key, int index) {
		
		int ret = 0;
		
		if (m_nowSize != 0) {
			// index is not range-checked. The elements from index onward are searched in order,
			// so the result is the first matching position in m_array.
			ret = -1;
			for (int i = index; i < m_nowSize; i++) {
				if (m_array[i] == key) {
					ret = i;
					break;
				}
			}
		} else {
			// An empty list returns -1 without looking at the array, which may be null.
			ret = -1;
		}
		return ret;
	}

	/** 
	// 取得処理 
	// @return= Objects 
	***/
	public final byte[] getObjects() {
		// Returns the backing array itself. It can be longer than size(), and it is null before
		// the first add, after clear, or once the list is emptied.
		return m_array;
	}
	
	/** 
	// 配列サイズの取得 
	***/
	public final int size() {
		return m_nowSize;
	}

}
