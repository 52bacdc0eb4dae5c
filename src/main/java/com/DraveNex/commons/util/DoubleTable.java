package com.DraveNex.commons.util;

/**
 * double型のキーでデータを格納します
 * <br>
 * 本クラスではスレッド排他を行わないので、排他が必要な場合は「DoubleTableSync」を利用してください。<br>
 * double型のキーでデータを格納します
 * <br>
 * 本クラスのメソッドは、インターフェースを被せて結合テーブルとして <br>
 * 処理は本クラスを呼び出す事とします。<br>
 * ＞情報保持テーブルを内部に作成<br>
 * ＞メソッドブリッヂを行う<br>
 */
public class DoubleTable {
    /** double型のキーでデータを格納します */
    private CoreDoubleTable m_info = null;

    // Constructor
    // ----------------------------------------
    /**
     * インスタンス作成
     */
    public DoubleTable() {
	// 各種インスタンスの作成
	// ========================================
	// double型のキーでデータを格納します
	m_info = new CoreDoubleTable();
    }

    /**
     * インスタンス作成
     * @param searchNo あふれた時の処理
     */
    public DoubleTable(int searchNo) {
	// 各種インスタンスの作成
	// ========================================
	// double型のキーでデータを格納します
	m_info = new CoreDoubleTable(searchNo);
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
	// double型のキーでデータを格納します
	m_info.clear();
    }

    // ----------------------
    /**
     * 要素を格納します。すでにデータが存在する場合は、上書きします。<br>
     * @param num 格納場所キー
     * @param value 格納するデータ
     */
    public final void add(double num, Object value) {
	// 格納データを追加
	// ----------------------------------------
	// double型のキーでデータを格納します
	m_info.add(num, value);
    }

    /**
     * 要素を削除します
     * @param num キー
     * @return 削除されたときはデータ、削除するデータが無かった場合null
     */
    public final Object remove(double num) {
	// 格納データを削除
	Object ret = null;

	// ----------------------------------------
	// double型のキーでデータを格納します
	ret = m_info.remove(num);

	// Returns whatever the core table handed back for this key, unchanged.
	return ret;
    }

    /**
     * 要素を取得します。
     * @param num キー
     * @return 見つかったときはデータ、or見つからない場合は null
     */
    public final Object get(double num) {
	// 格納データを返す
	// ----------------------------------------
	// double型のキーでデータを格納します
	return m_info.get(num);
    }

    /**
     * 指定したKeyにデータが存在しているか調べる。
     * @param num キー
     * @return true:存在する false:存在しない
     */
    public final boolean isData(double num) {
	// 格納テーブルのデータ状態の調査
	// ----------------------------------------
	// double型のキーでデータを格納します
	return m_info.isData(num);
    }

    /**
     * 保持データ数を取得します。
     * @return 保持データ数
     */
    public final int size() {
	// 保持データ数を取得
	// ----------------------------------------
	// double型のキーでデータを格納します
	return m_info.size();
    }

    /**
     * 全キーのリストを取得します。
     * @return 見つかったときは全キー, or見つからない場合は null
     */
    public final double[] getNumbers() {
	// 格納データを返す
	// ----------------------------------------
	// double型のキーでデータを格納します
	return m_info.getNumbers();
    }

}
