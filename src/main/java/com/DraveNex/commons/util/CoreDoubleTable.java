/*
 * Stores objects in a HashMap keyed by boxed double values, and add, get, remove, isData, size,
 * getNumbers and clear all work on that one map. Unlike the other two tables, it does not
 * implement Serializable. A null value is stored as a new NullObject, so isData stays true for
 * that key while get and remove return null.
 */
package com.DraveNex.commons.util;

import java.util.HashMap;

class CoreDoubleTable {
    
    /**
     * Hashテーブル
     */
    private final HashMap m_table = new HashMap();
    
    /**
     * コンストラクタ
     */
    protected CoreDoubleTable() {
    }
    
    /**
     * コンストラクタ
     *
     * @param dummy ダミー
     */
    protected CoreDoubleTable(int dummy) {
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
    protected final void add(double num, Object value) {
        Object inValue = null;
        if (value == null) {
            inValue = new NullObject();
        }
        else {
            inValue = value;
        }
        // Double.equals compares bit patterns, so add(0.0, a) followed by get(-0.0) returns null,
        // a NaN key can be found again, and a computed 0.1 + 0.2 does not match a key of 0.3.
        m_table.put(new Double(num), inValue);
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
    protected final Object remove(double num) {
        Double in = null;
        Object ret = null;
        in = new Double(num);
        ret = m_table.remove(in);
        if (ret != null) {
            // Turns the placeholder back into null, so callers never see the NullObject.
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
    protected final Object get(double num) {
        Double in = null;
        Object ret = null;
        in = new Double(num);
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
    protected final boolean isData(double num) {
        Double in = null;
        in = new Double(num);
        // This checks the raw entry, so it is true for a key that was added with a null value.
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
    protected final double[] getNumbers() {
        double[] ret = null;
        Object[] obj = null;
        int i;
        int len = 0;
        obj = m_table.keySet().toArray();
        if (obj == null) {
            return ret;
        }
        len = obj.length;
        // An empty table returns null, not a zero-length array. Keys come out in HashMap iteration
        // order.
        if (len <= 0) {
            obj = null;
            return ret;
        }
        ret = new double[len];
        for(i = 0;i < len;i++) {
            ret[i] = ((Double)obj[i]).doubleValue();
            obj[i] = null;
        }
        obj = null;
        return ret;
    }
}
