/*
 * Keeps a growable array of non-null Objects with the same lazy allocation, doubling and 37.5%
 * halving scheme, using null for the empty slots past the stored count. When an array is replaced,
 * its slots are nulled so it keeps no references to the values. No sorted flag is kept: indexOf
 * sorts the stored range on every call, which needs mutually Comparable elements, such as
 * instances of one Key class, and moves values away from positions returned earlier. A timestamp
 * field is returned by getTimer, and only createTimer assigns it.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * オブジェクト汎用クラス<br>
 * addメソッドは、配列長を超えた場合は2倍の配列を定義して処理する<br>
 */
public class ObjectArray implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * オブジェクト配列
     */
    private Object[] m_array = null;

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
     * 生成インスタンスのタイマーを保持（現在は設定されない）
     */
    private long m_timer = 0L;


    /**
     * クラスがロードされた時点で、SerializeUtil.serialVersionUID()を呼び出し、
     * 自クラスのserialVersionUIDを得る
     */
    static Class thisClass;

    static {
        // serialVersionUID is computed at class load from this class's name through SerializeUtil,
        // and a failed lookup becomes NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.ObjectArray");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * コンストラクタ
     */
    public ObjectArray() {
    }


    /**
     * コンストラクタ
     * @param length 初期サイズ（2～9999）
     */
    public ObjectArray(int length) {
        // A size outside 2 to 9999 keeps the default of 16. m_startLength remembers the size so
        // clear can return to it.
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
        // Called when the collector finalizes the instance. It drops the array through clear and
        // ignores any exception.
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
        // With m_array null, the next add allocates anew at the start length.
        m_array = null;
        m_length = m_startLength;
        m_nowSize = 0;
    }

    /**
     * 配列に値を追加する<br>
     * 配列のサイズ不足の場合は、可変長<br>
     * @param value 格納値
     * @exception InputException 引数がnullの場合
     */
    public final void add(Object value) throws InputException {

        // Tempary
        Object[] info = (Object[]) null;
        // Tempary
        Object[] tmp = (Object[]) null;

        // Null is rejected before the count can change. Because set also refuses null, a null slot
        // never lies below size(), so get can use null to signal an index out of range.
        if (value == null) {
            throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
        }

        // テンポラリ変数に値を設定
        info = m_array;
        int length = m_length;
        int nowSize = m_nowSize;

        // The store is tried first. A null array is caught as NullPointerException to allocate,
        // and a full one is caught as IndexOutOfBoundsException to grow.
        try {
            // 配列に格納
            info[nowSize] = value;
        } catch (NullPointerException nul) {
            // The first allocation uses m_length, which is the initial length after construction
            // and after clear.
            info = new Object[length];
            info[nowSize] = value;
            m_array = info;
        } catch (IndexOutOfBoundsException io) {
            // 配列を拡張する
            length *= 2;
            // テンポラリに現在の配列を退避
            tmp = info;
            // Growth doubles the length: 16 slots with 16 values become 32, the 16 references are
            // copied, and the new one goes to index 16.
            info = new Object[length];
            // 現在の配列の状態を複写
            System.arraycopy(tmp, 0, info, 0, nowSize);
            // 配列に格納
            info[nowSize] = value;
            // 現在の配列の管理情報の修正
            m_length = length;
            // 旧配列の明示的なNULL設定
            for (int i = 0; i < nowSize; i++) {
                // The old slots are nulled so the discarded array holds no references to the
                // stored values.
                tmp[i] = null;
            }
            // 配列を置き換え
            m_array = info;
            // This return still runs the finally block, so the count rises on the growth path as
            // well as on the first-store and plain paths.
            return;
        } finally {
            m_nowSize ++;
            // テンポラリのオブジェクト解放
            tmp = (Object[]) null;
            info = (Object[]) null;
        }
    }



    /**
     * 指定したインデックスに値を格納する<br>
     * 格納最終値より小さいインデックスを指定する必要あり<br>
     * @param no 位置
     * @param value 格納値
     * @exception InputException 引数が不正の場合
     */
    public final void set(int no, Object value) throws InputException {
        int nowLen = m_nowSize;
        // Null values are refused as in add, and only indexes 0 to size()-1 can be replaced.
        if (value == null || no < 0 || no >= nowLen) {
            throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
        } else {
            m_array[no] = value;
        }
    }


    /**
     * 指定したインデックスの値を削除する
     * @param no 位置
     * @return Object 削除した値
     */
    public final Object remove(int no) {

        // Temporary
        Object[] info = (Object[]) null;
        // Temporary
        Object[] tmp = (Object[]) null;
        // return object
        Object ret = null;

        // テンポラリに現在の配列格納最終値を退避
        int nowSize = m_nowSize;
        int length = m_length;

        // An index out of range changes nothing and returns null.
        if (no >= 0 && no < nowSize) {
            if (nowSize == 0) {
                return null;
            }
            // 値の取得
            info = m_array;
            ret = info[no];
            info[no] = null;
            // Later references shift left within the same array. For index 0 all move down one;
            // for index 2 of 5 values, the values at 3 and 4 move to 2 and 3; the last index needs
            // no shift. The freed last slot is set to null.
            if (no == 0) {
                // 先頭だけ
                tmp = info;
                System.arraycopy(tmp, 1, info, 0, nowSize - 1);
                info[nowSize -1] = null;
            } else {
                // 先頭じゃない
                if (nowSize - no == 1) {
                    // 最終
                } else {
                    // 途中
                    tmp = info;
                    System.arraycopy(tmp, 0, info, 0, no);
                    System.arraycopy(tmp, no+1, info, no, nowSize - (no+1));
                    info[nowSize -1] = null;
                }
            }
            // サイズは1減る
            nowSize--;
            // After the removal, the array is halved once at most 37.5% of it is used. With 16
            // slots and 6 values left, 6.0 >= 6 gives 8 slots; 8 references, 6 values and 2 nulls,
            // are copied, and the first 6 old slots are nulled.
            if (nowSize != 0 && length * 0.375 >= nowSize) {
                // 配列を縮小する
                length = length / 2;
                // テンポラリに引数の配列の状態を複写
                tmp = new Object[length];
                System.arraycopy(info, 0, tmp, 0, length);
                for (int i = 0; i < nowSize; i++) {
                    info[i] = null;
                }
                info = (Object[]) null;
                info = tmp;
                m_length = length;
            } else if (nowSize == 0) {
                // An emptied array is dropped, while m_length keeps its current value for the next
                // allocation.
                info = (Object[]) null;
            }
            // 配列を置き換え
            m_array = info;
            m_nowSize = nowSize;
            // オブジェクト解放
            info = (Object[]) null;
            tmp = (Object[]) null;
            return ret;
        }
        return null;
    }


    /**
     * 指定したインデックスの値を取得する
     * @return Object 指定したインデックスの値
     */
    public final Object get(int no) {
        // Returns null for an index out of range, which cannot be confused with a stored value
        // since nulls are never stored.
        if (no < 0 || no >= m_nowSize) {
            return null;
        } else {
            return m_array[no];
        }
    }


    /**
     * 値を昇順に並べなおす
     */
    public final void sort() {
        if (m_nowSize != 0) {
            // Sorts only the stored range by natural ordering, so the null tail is left out.
            // Elements that are not mutually Comparable make Arrays.sort throw ClassCastException.
            Arrays.sort(m_array, 0, m_nowSize);
        }
    }

    /**
     * 指定した値のインデックスを取得する
     */
    public final int indexOf(Object key) {
        return indexOf(key, 0);
    }

    /**
     * 指定した値のインデックスを取得する
     */
    public final int indexOf(Object key, int index) {
        int ret = -1;
        if (m_nowSize != 0) {
            // Sorting happens on every search, so positions obtained earlier may no longer hold
            // the same object.
            sort();
            // The search runs on a copy of the range from index to size(). index must lie in
            // 0..size(): a larger one makes len negative and the allocation throws
            // NegativeArraySizeException, and a negative one makes arraycopy throw.
            int len = m_nowSize - index;
            Object[] tmp = new Object[len];
            System.arraycopy(m_array, index, tmp, 0, len);
            // For sorted values [a, b, c] searched from index 1 for c, the copy [b, c] yields 1,
            // and adding the offset 1 gives 2. A miss gives a negative result, which becomes -1.
            ret = Arrays.binarySearch(tmp, key);
            tmp = (Object[]) null;
            // A hit in the copy is moved back to its position in the array.
            if (ret < 0 || (ret += index) >= m_nowSize) {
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
    public final Object[] getObjects() {
        // Returns the backing array itself. It is null before the first add or after the last
        // remove, its slots past size() are null, and indexOf reorders it.
        return m_array;
    }


    /**
     * 生成インスタンスのタイマーを取得する
     * @return long タイマー時刻
     */
    public final long getTimer() {
        // Returns 0 unless createTimer has stored a time.
        return m_timer;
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


    /* (non-Javadoc)
     * 現在時刻をインスタンスに保持する
     */
    private final void createTimer() {
        // Stores the current wall-clock time in milliseconds for getTimer to return.
        m_timer = System.currentTimeMillis();
    }
}
