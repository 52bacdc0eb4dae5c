package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 * ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
 * <br>
 * 本クラスではスレッド排他を行わないので、排他が必要な場合は「DoubleBigTableSync」を利用してください。<br>
 * データに欠番がある事や、なんでもＯＫのデータを格納する場合は本クラスを利用してください<br>
 * <br>
 * 本クラスのメソッドは、インターフェースを被せて結合テーブルとして <br>
 * 処理は本クラスを呼び出す事とします。<br>
 * ＞情報保持テーブルを内部に作成<br>
 * ＞メソッドブリッヂを行う<br>
 */
public class DoubleBigTable implements Serializable {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(DoubleBigTable.class.getName());

    // Instance
    // ============================================================
    /** ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う */
    private CoreDoubleBigTable m_info = null;

    // Constructor
    // ============================================================
    /**
     * インスタンス作成
     */
    public DoubleBigTable() {
	// 各種インスタンスの作成
	// ========================================
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	m_info = new CoreDoubleBigTable();
    }

    /**
     * (類推)ガーべージコレクター
     * @throws Exception Tread Error
     */
    protected final void finalize() throws Exception {

	// finalize() is final, so subclasses cannot replace this cleanup on collection.
	try {
	    // Any failure while clearing is swallowed, so finalization never throws out of here.
	    clear();
	} catch (Exception e) {
	    // 処理無し
	}
    }

    // Method
    // ============================================================
    /**
     * 格納データを初期化します。
     */
    public final void clear() {
	// データのクリアを実施
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	m_info.clear();
    }

    // ----------------------
    /**
     * 要素を格納します。すでにデータが存在する場合は、上書きします。<br>
     * key1,key2 は０からＮの番号で指定して下さい（厳守) value は null でなければＯＫです<br>
     * サイズ異常や上限エラーが発生した場合は何もしません。
     * @param key1 格納場所キー
     * @param key2 格納場所キー
     * @param value 格納するデータ
     */
    public final void add(long key1, long key2, Object value) {
	// 格納データを追加
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	m_info.add(key1, key2, value);
    }

    /**
     * 要素を削除します
     * @param key1 キー
     * @param key2 キー
     * @return 削除されたときはデータ、削除するデータが無かった場合null
     */
    public final Object remove(long key1, long key2) {
	// 格納データを削除
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	return m_info.remove(key1, key2);
    }

    /**
     * 要素を取得します。
     * @param key1 キー
     * @param key2 キー
     * @return 見つかったときはデータ、or見つからない場合は null
     */
    public final Object get(long key1, long key2) {
	// 格納データを返す
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	return m_info.get(key1, key2);
    }

    /**
     * 指定したKeyにデータが存在しているか調べる。
     * @param key1 キー
     * @param key2 キー
     * @return true:存在する false:存在しない
     */
    public final boolean isData(long key1, long key2) {
	// 格納テーブルのデータ状態の調査
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	return m_info.isData(key1, key2);
    }

    /**
     * 保持データ数を取得します。
     * @return 保持データ数
     */
    public final int size() {
	// 保持データ数を取得
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	return m_info.size();
    }

    /**
     * 全キーのリストを取得します。
     * @return 見つかったときは全キー, or見つからない場合は null
     */
    public final long[] getNumbers() {
	// 格納データを返す
	// ----------------------------------------
	// ２つのlongキーで物理テーブル(配列)を作成してデータ管理を行う
	return m_info.getNumbers();
    }
}
