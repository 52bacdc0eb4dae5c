/*
 * Keeps a growable array of primitive longs in which slots past the stored count hold
 * Long.MAX_VALUE as filler; get and remove also return that value for an index out of range. add
 * allocates lazily on the first value and doubles the backing array when it is full. remove closes
 * the gap and halves the array once at most 37.5% of it is used, and clear drops it. indexOf sorts
 * the stored range on demand, tracked by a flag that each successful add, set and remove clears,
 * so a search may reorder values that callers indexed earlier.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * long型のオブジェクト配列クラス<br>
 */
public class LongArray implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * APIの戻り値仕様にてlong型の戻り値で使用しない値
     */
    private static final long NOT_USE = Long.MAX_VALUE;

    /**
     * オブジェクト配列
     */
    private long[] m_array = null;

    /**
     * 配列の初期長
     */
    private int m_startLength = 16;

    /**
     * 配列の長さ
     */
    private int m_length = 16;

    /**
     * 現在の配列の格納サイズ
     */
    private int m_nowSize = 0;

    /**
     * ソートフラグ
     */
    private boolean m_sortFlg = false;

    /**
     * クラスがロードされた時点で、SerializeUtil.serialVersionUID()を呼び出し、
     * 自クラスのserialVersionUIDを得る
     */
    static Class thisClass;

    static {
        // serialVersionUID is derived at class load from the class name through SerializeUtil, and
        // a failed lookup becomes NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.LongArray");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * コンストラクタ
     */
    public LongArray() {}


    /**
     * コンストラクタ
     * @param length 初期サイズ（2～9999）
     */
    public LongArray(int length) {
        // A size outside 2 to 9999 is ignored and the default of 16 stays. The chosen size is kept
        // in m_startLength so clear can restore it.
        if (length >= 2 && length <= 9999) {
            m_startLength = length;
            m_length = length;
        }
    }

    /**
     * オブジェクトを参照空間から抹消する。
     * @exception Exception 全ての例外をここに集約
     */
    protected final void finalize() throws Exception {
        // Runs when the collector finalizes the instance. clear drops the array reference, and any
        // exception from it is swallowed.
        try {
            clear();
        } catch (Exception e) {
            // 例外は無視する
        }
    }


    /**
     * 当クラスのメンバ変数を初期値に戻す
     */
    public final void clear() {
        // Resetting m_length to the start length means the next add, seeing a null array,
        // allocates a fresh array of the initial size.
        m_array = null;
        m_length = m_startLength;
        m_nowSize = 0;
        m_sortFlg = false;
    }


    /**
     * 配列に値を追加する<br>
     * 配列のサイズ不足の場合は、可変長<br>
     * @param value 格納値
     * @exception InputException 引数がnullの場合
     */
    public final void add(Long value) throws InputException {
        // A null boxed value is rejected with InputException before unboxing, which would
        // otherwise throw NullPointerException.
        if (value == null) {
            throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
        }
        add(value.longValue());
    }


    /**
     * Appends with no size check. On a null array the store throws NullPointerException, which is
     * caught to make the first allocation; running past the end throws IndexOutOfBoundsException,
     * which is caught to grow the array.
     */
    public final void add(long value) {
        // Tempary
        long[] info = (long[]) null;
        // Tempary
        long[] tmp = (long[]) null;

        // テンポラリ変数に値を設定
        info = m_array;
        int length = m_length;
        int nowSize = m_nowSize;

        try {
            // 配列に格納
            info[nowSize] = value;
        } catch (NullPointerException nul) {
            // First store: allocates m_length slots filled with the Long.MAX_VALUE filler, 16 by
            // default, and puts the value at index 0.
            info = new long[length];
            Arrays.fill(info, NOT_USE);
            info[nowSize] = value;
            m_array = info;
        } catch (IndexOutOfBoundsException io) {
            // 配列を拡張する
            length *= 2;
            // テンポラリに現在の配列を退避
            tmp = info;
            // When the array is full its length doubles: 16 slots holding 16 values become 32, the
            // values are copied over, and the new value lands at index 16.
            info = new long[length];
            Arrays.fill(info, NOT_USE);
            // 現在の配列の状態を複写
            System.arraycopy(tmp, 0, info, 0, nowSize);
            // 配列に格納
            info[nowSize] = value;
            // 現在の配列の管理情報の修正
            m_length = length;
            // 配列を置き換え
            m_array = info;
        } finally {
            // テンポラリのオブジェクト解放
            tmp = (long[]) null;
            // The finally block clears the sorted flag on every path, since the new value is
            // appended without regard to order.
            info = (long[]) null;
            // ソートフラグ変更
            m_sortFlg = false;
        }
        // The count rises only after the try statement completes. An exception other than the two
        // caught ones propagates before this line and leaves the count as it was.
        m_nowSize ++;
    }



    /**
     * 指定したインデックスに値を格納する<br>
     * 格納最終値より小さいインデックスを指定する必要あり<br>
     * @param no 位置
     * @param value 格納値
     * @exception InputException 引数がnullの場合
     */
    public final void set(int no, Long value) throws InputException {
        if (value == null) {
            throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
        }
        set(no, value.longValue());
    }


    /**
     * Only indexes 0 to size()-1 can be overwritten; any other index throws InputException. The
     * sorted flag is cleared because the new value may break the order.
     */
    public final void set(int no, long value) throws InputException {
        int nowLen = m_nowSize;
        if (no < 0 || no >= nowLen) {
            throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
        } else {
            m_array[no] = value;
            m_sortFlg = false;
        }
    }


    /**
     * 指定したインデックスの値を削除する
     * @param no 位置
     * @return long 削除した値
     */
    public final long remove(int no) {
        // Temporary
        long[] info = (long[]) null;
        // Temporary
        long[] tmp = (long[]) null;
        // 値
        long ret = NOT_USE;

        // テンポラリに現在の配列格納最終値を退避
        int nowSize = m_nowSize;
        int length = m_length;

        // An index out of range leaves everything untouched and returns the Long.MAX_VALUE filler.
        if (no >= 0 && no < nowSize) {
            if (nowSize == 0) {
                return NOT_USE;
            }
            // 値の取得
            info = m_array;
            ret = info[no];
            info[no] = NOT_USE;
            // Later values shift left inside the same array. For index 0, all values but the first
            // move down one. For a middle index, e.g. index 2 of 5 values, the values at 3 and 4
            // move to 2 and 3. The last index needs no shift. The freed last slot gets the filler.
            if (no == 0) {
                // 先頭だけ
                tmp = info;
                System.arraycopy(tmp, 1, info, 0, nowSize - 1);
                info[nowSize -1] = NOT_USE;
            } else {
                // 先頭じゃない
                if (nowSize - no == 1) {
                    // 最終
                } else {
                    // 途中
                    tmp = info;
                    System.arraycopy(tmp, 0, info, 0, no);
                    System.arraycopy(tmp, no+1, info, no, nowSize - (no+1));
                    info[nowSize -1] = NOT_USE;
                }
            }
            // サイズは1減る
            nowSize--;
            // After the removal, the array is halved if at most 37.5% of its slots hold values.
            // With 16 slots and 6 values left, 6.0 >= 6, so 8 slots remain and the first 8
            // entries, values plus filler, are copied.
            if (nowSize != 0 && length * 0.375 >= nowSize) {
                // 配列を縮小する
                length = length / 2;
                // テンポラリに引数の配列の状態を複写
                tmp = new long[length];
                Arrays.fill(tmp, NOT_USE);
                System.arraycopy(info, 0, tmp, 0, length);
                info = (long[]) null;
                info = tmp;
                m_length = length;
            } else if (nowSize == 0) {
                // With no values left the array is dropped, but m_length keeps its current value
                // for the next allocation.
                info = (long[]) null;
            }
            // 配列を置き換え
            m_array = info;
            m_nowSize = nowSize;
            m_sortFlg = false;
            // オブジェクト解放
            info = (long[]) null;
            tmp = (long[]) null;
        }
        return ret;
    }


    /**
     * 指定したインデックスの値を取得する
     * @return long 指定したインデックスの値
     */
    public final long get(int no) {
        // Indexes outside 0 to size()-1 return Long.MAX_VALUE, the same result as a stored
        // Long.MAX_VALUE.
        if (no < 0 || no >= m_nowSize) {
            return NOT_USE;
        } else {
            return m_array[no];
        }
    }


    /**
     * 値を昇順に並べなおす
     */
    public final void sort() {
        // Only the stored range is sorted, so the filler slots stay at the end. An empty array is
        // left alone and the flag is not set.
        if (m_nowSize != 0) {
            Arrays.sort(m_array, 0, m_nowSize);
            m_sortFlg = true;
        }
    }


    /**
     * 指定した値のインデックスを取得する
     */
    public final int indexOf(long key) {
        return indexOf(key, 0);
    }

    /**
     * 指定した値のインデックスを取得する
     */
    public final int indexOf(long key, int index) {
        int ret = -1;
        if (m_nowSize != 0) {
            // The sort is skipped while the flag shows no change since the last sort, so repeated
            // searches cost only the binary search.
            if (!m_sortFlg) {
                sort();
            }
            // Searches only the stored range from the given start index up to m_nowSize.
            int from = Math.max(0, Math.min(index, m_nowSize));
            // from is clamped to 0..size(). binarySearch on that range returns an index into the
            // whole array, and with duplicate values any matching index may come back. A miss
            // yields a negative insertion point, which is mapped to -1.
            ret = Arrays.binarySearch(m_array, from, m_nowSize, key);
            if (ret < 0) {
                ret = -1;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 内部の配列を取得する
     */
    public final long[] getObjects() {
        // Returns the backing array itself. It is null before the first add or after the last
        // remove, may be longer than size(), and is reordered by indexOf.
        return m_array;
    }


    /**
     * 値の格納最終サイズを取得する<br>
     * <br>
     * 配列のサイズと間違えない<br>
     * <br>
     * @return int 格納最終サイズ
     */
    public final int size() {
        return m_nowSize;
    }

}
