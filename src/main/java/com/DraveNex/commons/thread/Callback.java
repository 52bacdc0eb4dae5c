package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExecutionException;

/**
 * 個別のスレッドが実装するインタフェース定義です。
 *
 */
public interface Callback {

    /** 
     * 初期化メソッド 
     * 
     * @param in 引数
     * @return 戻り値
     * @throws ExecutionException 作成失敗
     */ 
    public Object init(Object in) throws ExecutionException;

    /** 
     * 破棄メソッド
     * 
     * @param in 引数
     * @return 戻り値
     * @throws ExecutionException
     */ 
    public Object exit(Object in) throws ExecutionException;

    /** 
     * 実行メソッド
     * 
     * @param in 引数
     * @return 戻り値
     * @throws ExecutionException 実行失敗
     */ 
    public Object execution(Object in) throws ExecutionException;

}
