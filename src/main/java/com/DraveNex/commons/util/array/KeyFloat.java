/*
 * Pairs a float key with any Object value and orders pairs by key, so sorted arrays of them run
 * from the smallest key up. The default key and the one clear restores are -1, with a null value.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * float型をキーとした場合のKey-Value型クラス<br>
 */
public class KeyFloat implements Comparable, KeyCommon {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * キー部
     */
    private float m_key = -1;

    /**
     * 値部
     */
    private Object m_value = null;

    /**
     * クラスがロードされた時点で、SerializeUtil.serialVersionUID()を呼び出し、
     * 自クラスのserialVersionUIDを得る
     */
    static Class thisClass;

    static {
        // serialVersionUID is obtained at class load from SerializeUtil using this class's name. A
        // missing class turns into NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.KeyFloat");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * 未使用のコンストラクタ
     */
    private KeyFloat() {}


    /**
     * Key-Value
     * @param key キー
     * @param value 値
     */
    public KeyFloat(float key, Object value) {
        m_key = key;
        m_value = value;
    }


    /**
     * オブジェクトのメンバ変数を初期化する
     */
    public final void clear() {
        m_key = -1;
        m_value = null;
    }


    /**
     * 値を取得する
     * @return Object 値
     */
    public final Object getValue() {
        return m_value;
    }


    /**
     * キーを取得する
     * @return float キー
     */
    public final float getKey() {
        return m_key;
    }


    /**
     * キーを比較する
     * @param o 比較値
     * @return int 比較値がキーより大きければ-1、小さければ1、同値ならば0
     */
    public final int compareTo(Object o) {
        int flg = 0;
        // The argument must be a KeyFloat. A bigger argument key fails the <= test and gives -1,
        // an equal one gives 0 and a smaller one 1, e.g. 2.5f against 1.0f gives 1. A NaN on
        // either side always lands in the first branch, giving -1.
        if (!(((KeyFloat)o).getKey() <= m_key)) {
            flg = -1;
        } else if (((KeyFloat)o).getKey() == m_key) {
            flg = 0;
        } else {
            flg = 1;
        }
        return flg;
    }

}
