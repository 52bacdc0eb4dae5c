/*
 * Pairs an int key with any Object value and orders pairs by the numeric key so arrays of them
 * sort ascending. The key starts at -1, clear returns it there, and clear also nulls the value.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * int型をキーとした場合のKey-Value型クラス<br>
 */
public class KeyInt implements Comparable, KeyCommon {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * キー部
     */
    private int m_key = -1;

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
        // The static block fixes serialVersionUID at load time from the class name through
        // SerializeUtil, and converts a failed lookup into NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.KeyInt");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * 未使用のコンストラクタ
     */
    private KeyInt() {}


    /**
     * コンストラクタ
     * @param key キー部
     * @param value 値部
     */
    public KeyInt(int key, Object value) {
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
     * @return int キー
     */
    public final int getKey() {
        return m_key;
    }


    /**
     * キーを比較する
     * @param o 比較値
     * @return int 比較値がキーより大きければ-1、小さければ1、同値ならば0
     */
    public final int compareTo(Object o) {
        int flg = 0;
        // The argument must be a KeyInt or the cast throws. Relational tests avoid the overflow a
        // subtraction would risk, so Integer.MIN_VALUE against 1 still gives -1, and equal keys
        // give 0.
        if (((KeyInt)o).getKey() > m_key) {
            flg = -1;
        } else if (((KeyInt)o).getKey() == m_key) {
            flg = 0;
        } else {
            flg = 1;
        }
        return flg;
    }

}
