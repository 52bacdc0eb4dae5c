/*
 * Pairs a boolean key with any Object value, held as given, and orders pairs by key alone so that
 * arrays of them can be sorted and searched. clear puts an instance back to the state of a false
 * key with a null value.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * boolean型をキーとした場合のKey-Value型クラス<br>
 */
public class KeyBoolean implements Comparable, KeyCommon {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID;

    /**
     * キー部
     */
    private boolean m_key = false;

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
        // serialVersionUID is computed at class load from this class's name through SerializeUtil.
        // A failed class lookup becomes NoClassDefFoundError, so the class fails to initialize
        // rather than run without the constant.
        if (thisClass == null) {
            try {
                thisClass = Class.forName("com.DraveNex.commons.util.array.KeyBoolean");
            } catch(ClassNotFoundException cne) {
                throw new NoClassDefFoundError(cne.getMessage());
            }
        }
        serialVersionUID = SerializeUtil.serialVersionUID(thisClass.getName());
    }


    /**
     * 未使用のコンストラクタ
     */
    private KeyBoolean() {}


    /**
     * コンストラクタ
     * @param key キー部
     * @param value 値部
     */
    public KeyBoolean(boolean key, Object value) {
        m_key = key;
        m_value = value;
    }


    /**
     * オブジェクトのメンバ変数を初期化する
     */
    public final void clear() {
        m_key = false;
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
     * @return boolean キー
     */
    public final boolean getKey() {
        return m_key;
    }


    /**
     * キーを比較する
     * @param o 比較値
     * @return int キーが等しければ0、自キーがtrueで比較値のキーがfalseならば1、逆ならば-1
     */
    public final int compareTo(Object o) {
        boolean other = ((KeyBoolean)o).getKey();
        // The argument must be a KeyBoolean or the cast throws ClassCastException. False sorts
        // first: a true key against a false one gives 1, and the reverse gives -1.
        return (m_key == other) ? 0 : (m_key ? 1 : -1);
    }

}
