/*
 * Pairs a char key with any Object value and orders pairs by the key's unsigned 16-bit code, so
 * arrays of them sort by character code. clear restores the default key '\0' and a null value.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * char型をキーとした場合のKey-Value型クラス<br>
 */
public class KeyChar implements Comparable, KeyCommon {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * キー部
     */
    private char m_key = '\0';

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
        // serialVersionUID is computed when the class loads, from its own name, by SerializeUtil.
        // A failed class lookup is rethrown as NoClassDefFoundError.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.KeyChar");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * 未使用のコンストラクタ
     */
    private KeyChar() {}


    /**
     * コンストラクタ
     * @param key キー部
     * @param value 値部
     */
    public KeyChar(char key, Object value) {
        m_key = key;
        m_value = value;
    }


    /**
     * オブジェクトのメンバ変数を初期化する
     */
    public final void clear() {
        m_key = '\0';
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
     * @return char キー
     */
    public final char getKey() {
        return m_key;
    }


    /**
     * キーを比較する
     * @param o 比較値
     * @return int 比較値がキーより大きければ-1、小さければ1、同値ならば0
     */
    public final int compareTo(Object o) {
        int flg = 0;
        // The argument must be a KeyChar or the cast fails. For key 'a' (97) against 'b' (98) the
        // first test holds and -1 results; equal codes give 0 and anything else gives 1.
        if (((KeyChar)o).getKey() > m_key) {
            flg = -1;
        } else if (((KeyChar)o).getKey() == m_key) {
            flg = 0;
        } else {
            flg = 1;
        }
        return flg;
    }

}
