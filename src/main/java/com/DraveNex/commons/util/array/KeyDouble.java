/*
 * Pairs a double key with any Object value and orders pairs by key so arrays of them can be
 * sorted. The default key and the one clear restores are -1, with a null value.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * double型をキーとした場合のKey-Value型クラス<br>
 */
public class KeyDouble implements Comparable, KeyCommon {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * キー部
     */
    private double m_key = -1;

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
        // At load time serialVersionUID is derived from the class name through SerializeUtil, and
        // a failed lookup becomes NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.KeyDouble");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * 未使用のコンストラクタ
     */
    private KeyDouble() {}


    /**
     * Stores key and value as given; the value may be null.
     */
    public KeyDouble(double key, Object value) {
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
     * @return double キー
     */
    public final double getKey() {
        return m_key;
    }


    /**
     * キーを比較する
     * @param o 比較値
     * @return int 比較値がキーより大きければ-1、小さければ1、同値ならば0
     */
    public final int compareTo(Object o) {
        int flg = 0;
        // The negated <= makes a larger argument key yield -1. Equal keys, including 0.0 against
        // -0.0, give 0, and otherwise the result is 1. If either key is NaN, <= is false and -1
        // results.
        if (!(((KeyDouble)o).getKey() <= m_key)) {
            flg = -1;
        } else if (((KeyDouble)o).getKey() == m_key) {
            flg = 0;
        } else {
            flg = 1;
        }
        return flg;
    }

}
