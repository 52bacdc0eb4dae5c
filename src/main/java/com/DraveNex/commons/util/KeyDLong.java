/*
 * Holds a pair of long keys, each -1 by default, and orders pairs by key1 first and key2 second,
 * so the object can serve as a two-part sort or search key. compareTo reduces the difference to
 * -1, 0 or 1: (1, 5) against (1, 9) gives -1, and (2, 0) against (1, 9) gives 1. Both keys can be
 * changed through the setters.
 */
package com.DraveNex.commons.util;

/*************************************************
[クラスの説明]
     本クラスは、2つの検索キーを持つ検索用クラスです。
*************************************************/
public class KeyDLong implements Comparable{

    /***********************************************
    [フィールド]
        キー１です。
    ***********************************************/
    private long key1 = -1;

    /***********************************************
    [フィールド]
        キー２です。
    ***********************************************/
    private long key2 = -1;

    /***********************************************
    [コンストラクタ]
         初期設定用のゼロ引数コンストラクタです。
    ***********************************************/
    public KeyDLong(){}

    /***********************************************
    [コンストラクタ]
        キーを設定するコンストラクタです。
    [引数の説明]
        long p_1st : 第１キー
        long p_2nd : 第２キー
    ***********************************************/
    public KeyDLong(final long p_1st, final long p_2nd){
        // Both keys are stored as given; any long value, negatives included, is accepted.
        this.key1 = p_1st;
        this.key2 = p_2nd;
    }

    /***********************************************
    [メソッド]
         キーのソート判定用メソッドです。
    [引数の説明]
        Object p_objKey : 対称となる引数キーです。
    [戻り値の説明]
        int : 0(キー一致)
              -1(キー対称が少ない)
              1(キー対称が多い)
    ***********************************************/
    public int compareTo(Object p_objKey) {
        KeyDLong key = null;
        if((p_objKey != null) && (p_objKey instanceof KeyDLong)) {
            key = (KeyDLong)p_objKey;
            long result = 0;
            // key2 decides the order only when key1 is equal.
            if(key.key1 == this.key1) {
                result = this.key2 - key.key2;
            } else {
                result = this.key1 - key.key1;
            }
            // Only the sign of the long difference is kept, so the result fits the int return
            // type.
            if(result == 0) {
                return 0;
            } else {
                if(result < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else if(p_objKey == null) {
            // A null argument returns -1 instead of throwing, so this key orders before null.
            return -1;
        }else{
            // Any other type is rejected with ClassCastException.
            throw new ClassCastException("オブジェクトの型が違います");
        }
    }

    /***********************************************
    [メソッド]
         キー１を取得します。
    [戻り値の説明]
        long : キー１です。
    ***********************************************/
    public long getKey1() {
        return this.key1;
    }

    /***********************************************
    [メソッド]
         キー２を取得します。
    [戻り値の説明]
        long : キー２です。
    ***********************************************/
    public long getKey2() {
        return this.key2;
    }

    /***********************************************
    [メソッド]
         キー１を設定します。
    [引数の説明]
        long p_lngSet : 設定する値です。
    ***********************************************/
    public void setKey1(final long p_lngSet) {
        // Changing a key while the object sits in a sorted collection changes its place in the
        // ordering without re-sorting the collection.
        this.key1 = p_lngSet;
    }

    /***********************************************
    [メソッド]
         キー２を設定します。
    [引数の説明]
        long p_lngSet : 設定する値です。
    ***********************************************/
    public void setKey2(final long p_lngSet) {
        this.key2 = p_lngSet;
    }
}
