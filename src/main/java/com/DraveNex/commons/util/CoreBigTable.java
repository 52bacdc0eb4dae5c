/*
 * Stores objects in a HashMap keyed by boxed long values, and add, get, remove, isData, size,
 * getNumbers and clear all work on that one map. A null value is stored as a new NullObject, so
 * the key still exists, and get and remove turn that placeholder back into null. A key added with
 * null therefore makes get return null while isData returns true, and only isData can tell it
 * apart from an absent key. finalize empties the map through clear.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <P>【Class】Hashテーブルクラス</P>
 *
 * <OL>
 *   <LI>Long型をキーとしたHashテーブル</LI>
 * </OL>
 *
 */

class CoreBigTable implements Serializable {
    
    /**
     * Serializable用のserialVersionUIDの定義
     */
	private static final long serialVersionUID;
	static {
		// The UID is computed once, when the class loads, from the fully qualified class name
		// through SerializeUtil.
		Class<CoreBigTable> cls = CoreBigTable.class;
		serialVersionUID = SerializeUtil.serialVersionUID(cls.getName());
	}
    
    /**
     * Hashテーブル
     */
    private final HashMap m_table = new HashMap();
    
    /**
     * コンストラクタ
     */
    protected CoreBigTable() {
    }
    
    /**
     * コンストラクタ
     *
     * @param dummy ダミー
     */
    protected CoreBigTable(int dummy) {
    }
    
    /**
     * デストラクタ
     */
    protected final void finalize() throws Exception {
        try {
            clear();
        }
        catch (Exception e) {
            // 特になにもしない
        }
    }
    
    /**
     * テーブル中のデータを削除
     */
    protected final void clear() {
        m_table.clear();
    }
    
    /**
     * テーブルにデータを登録
     *
     * @param num 数値
     * @param value 格納データ
     */
    protected final void add(long num, Object value) {
        Object inValue = null;
        if (value == null) {
            inValue = new NullObject();
        }
        else {
            inValue = value;
        }
        // Adding a repeated key replaces its earlier value. Long compares by value, so get(5)
        // finds what add(5, v) stored even though each call boxes a new Long.
        m_table.put(new Long(num), inValue);
        inValue = null;
    }
    
    /**
     * Hashテーブルからデータを削除
     *
     * @param num 数値
     *
     * @return 切り出したデータ
     *         データを登録していない場合は <code>null</code>
     */
    protected final Object remove(long num) {
        Long in = null;
        Object ret = null;
        in = new Long(num);
        ret = m_table.remove(in);
        if (ret != null) {
            // A NullObject is non-null inside the map but stands for a stored null, so it must be
            // turned back into null here.
            if (ret instanceof NullObject) {
                ret = null;
            }
        }
        in = null;
        return ret;
    }
    
    /**
     * Hashテーブルからデータを参照
     *
     * @param num 数値
     *
     * @return 参照データ
     *         データを登録していない場合は <code>null</code>
     */
    protected final Object get(long num) {
        Long in = null;
        Object ret = null;
        in = new Long(num);
        ret = m_table.get(in);
        if (ret != null) {
            if (ret instanceof NullObject) {
                ret = null;
            }
        }
        in = null;
        return ret;
    }
    
    /**
     * テーブルにデータが存在するか
     *
     * @param num 数値
     *
     * @return <code>true</code> データ登録あり
     *         <code>false</code> データ登録なし
     */
    protected final boolean isData(long num) {
        Long in = null;
        in = new Long(num);
        // This checks the raw map entry, so the placeholder for a null value counts as data.
        boolean ret = m_table.get(in) != null;
        in = null;
        return ret;
    }
    
    /**
     * Hashテーブルのデータ数
     *
     * @return データ数
     */
    protected final int size() {
        return m_table.size();
    }
    
    /**
     * Hashテーブルのキー値を取り出す
     *
     * @return キー値
     */
    protected final long[] getNumbers() {
        long[] ret = null;
        Object[] obj = null;
        int i;
        int len = 0;
        obj = m_table.keySet().toArray();
        if (obj == null) {
            return ret;
        }
        len = obj.length;
        // An empty table returns null, not a zero-length array, so callers must check for null.
        if (len <= 0) {
            obj = null;
            return ret;
        }
        ret = new long[len];
        // Keys come out in HashMap iteration order, not sorted.
        for(i = 0;i < len;i++) {
            ret[i] = ((Long)obj[i]).longValue();
            obj[i] = null;
        }
        obj = null;
        return ret;
    }
}
