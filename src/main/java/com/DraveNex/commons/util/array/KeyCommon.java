package com.DraveNex.commons.util.array;

import java.io.Serializable;

/**
 * KEY、VALUE型クラス用共通IF<br>
 */
public interface KeyCommon extends Serializable {

    /**
     * オブジェクトのメンバ変数を初期化する
     */
    public void clear();


    /**
     * 値を取得する
     * @return Object 値
     */
    public Object getValue();

}
