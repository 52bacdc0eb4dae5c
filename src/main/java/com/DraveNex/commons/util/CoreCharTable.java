/*
 * Stores objects in a HashMap keyed by String, and add, get, remove, isData, size and getNames all
 * work on that one map. Unlike the number-keyed tables, this one never stores null: add rejects a
 * null name or value with InputException, so a null from get always means the name is absent. Null
 * names are handled unevenly: add and remove throw, while get returns null and isData returns
 * false.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.HashMap;

class CoreCharTable implements Serializable {
    
    /**
     * Serializable用のserialVersionUIDの定義
     */
	private static final long serialVersionUID;
	static {
		Class<CoreCharTable> cls = CoreCharTable.class;
		serialVersionUID = SerializeUtil.serialVersionUID(cls.getName());
	}
    
    /**
     * Hashテーブル
     */
    private final HashMap m_table = new HashMap();
    
    /**
     * コンストラクタ
     */
    protected CoreCharTable() {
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
     * @param name キー値
     * @param value 格納データ
     *
     * @throws InputException パラメータ異常
     */
    protected final void add(String name, Object value) throws InputException {
        if (name == null || value == null) {
            throw new InputException("引数が不正です");
        }
        // Adding an existing name replaces its earlier value without any error.
        m_table.put(name, value);
    }
    
    /**
     * Hashテーブルからデータを削除
     *
     * @param name キー値
     *
     * @return 切り出したデータ
     *         データを登録していない場合は <code>null</code>
     *
     * @throws InputException パラメータ異常
     */
    protected final Object remove(String name) throws InputException {
        Object ret = null;
        if (name == null) {
            throw new InputException("引数が不正です");
        }
        // Returns null when the name was not in the table.
        ret = m_table.remove(name);
        return ret;
    }
    
    /**
     * Hashテーブルからデータを参照
     *
     * @param name キー値
     *
     * @return 参照データ
     *         データを登録していない場合は <code>null</code>
     */
    protected final Object get(String name) {
        Object ret = null;
        if (name == null) {
            return ret;
        }
        ret = m_table.get(name);
        return ret;
    }
    
    /**
     * テーブルにデータが存在するか
     *
     * @param name キー値
     *
     * @return <code>true</code> データ登録あり
     *         <code>false</code> データ登録なし
     */
    protected final boolean isData(String name) {
        if (name == null) {
            return false;
        }
        // Because add never stores null, this is true exactly for the names that getNames returns.
        boolean ret = m_table.get(name) != null;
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
    protected final String[] getNames() {
        String[] ret = null;
        Object[] obj = null;
        int i;
        int len = 0;
        obj = m_table.keySet().toArray();
        if (obj == null) {
            return ret;
        }
        len = obj.length;
        // An empty table returns null rather than an empty array.
        if (len <= 0) {
            obj = null;
            return ret;
        }
        ret = new String[len];
        for(i = 0;i < len;i++) {
            // The cast holds because add takes only String keys. Names come out in HashMap
            // iteration order.
            ret[i] = (String)obj[i];
            obj[i] = null;
        }
        obj = null;
        return ret;
    }
}
