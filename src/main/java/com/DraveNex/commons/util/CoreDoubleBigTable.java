package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <P>【Class】Hashテーブルクラス</P>
 *
 * <OL>
 *   <LI>２つのLong型をキーとしたHashテーブル</LI>
 * </OL>
 *
 */

class CoreDoubleBigTable implements Serializable {

    /**
     * Serializable用のserialVersionUIDの定義
     */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(CoreDoubleBigTable.class.getName());

    /**
     * Hashテーブル(キーは２つのLongの組)
     */
    private final HashMap m_table = new HashMap();

    /**
     * コンストラクタ
     */
    protected CoreDoubleBigTable() {
    }

    /**
     * テーブル中のデータを削除
     */
    protected final void clear() {
        m_table.clear();
    }

    /**
     * キーの組を生成
     */
    private static final SimpleImmutableEntry key(long num1, long num2) {
        return new SimpleImmutableEntry(Long.valueOf(num1), Long.valueOf(num2));
    }

    /**
     * テーブルにデータを登録(登録済みの場合は上書き)<br>
     * キーが負の値、または格納データがnullの場合は何もしない
     *
     * @param num1 数値
     * @param num2 数値
     * @param value 格納データ
     */
    protected final void add(long num1, long num2, Object value) {
        if (num1 < 0L || num2 < 0L || value == null) {
            return;
        }
        m_table.put(key(num1, num2), value);
    }

    /**
     * Hashテーブルからデータを削除
     *
     * @param num1 数値
     * @param num2 数値
     * @return 切り出したデータ、データを登録していない場合は <code>null</code>
     */
    protected final Object remove(long num1, long num2) {
        return m_table.remove(key(num1, num2));
    }

    /**
     * Hashテーブルからデータを参照
     *
     * @param num1 数値
     * @param num2 数値
     * @return 参照データ、データを登録していない場合は <code>null</code>
     */
    protected final Object get(long num1, long num2) {
        return m_table.get(key(num1, num2));
    }

    /**
     * テーブルにデータが存在するか
     *
     * @param num1 数値
     * @param num2 数値
     * @return <code>true</code> データ登録あり
     */
    protected final boolean isData(long num1, long num2) {
        return m_table.containsKey(key(num1, num2));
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
     * @return キー値を {key1, key2, key1, key2, ...} の順に並べた配列、データが無い場合は null
     */
    protected final long[] getNumbers() {
        int len = m_table.size();
        if (len <= 0) {
            return null;
        }
        long[] ret = new long[len * 2];
        Iterator it = m_table.keySet().iterator();
        for (int i = 0; it.hasNext(); i += 2) {
            SimpleImmutableEntry k = (SimpleImmutableEntry)it.next();
            ret[i] = ((Long)k.getKey()).longValue();
            ret[i + 1] = ((Long)k.getValue()).longValue();
        }
        return ret;
    }
}
