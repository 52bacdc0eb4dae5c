package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.util.NumberTable;

/**
 * 送信先｜電文｜UDP通信の受信結果テーブル(1通信分)
 * 
 * <pre>
 * [使用上の注意] 排他制御されない。データはコピーされずポインタのみなので絶対変更しない事。
 * </pre>
 */
class UdpSndResultChild {
	/** テーブル */
	private NumberTable m_table = null;
	/** ランダムID */
	private int m_randID = Integer.MAX_VALUE;

	/** コンストラクタ */
	public UdpSndResultChild() {
		super();
		m_table = new NumberTable();
	}
	
	/** 破棄 */
	public final void clear() {
		if (m_table != null)
			m_table.clear();
		// After clear() the table is null. From then on add stores nothing, and the getters return
		// null, 0 or false.
		m_table = null;
		m_randID = Integer.MAX_VALUE;
	}
	
	/**
	 * パケットを簡易チェックして該当項目に格納する
	 * ※ランダムIDが未設定のとき設定して格納する、設定済みのときは等しい時のみ格納｜パケットの要素内容は正当性チェックしない
	 * @param sub パケットID（サブID）
	 * @param rnd ランダムID
	 * @param binary パケット
	 */
	public final void add(int sub, int rnd, byte[] binary) {
		if (binary == null || binary.length <= 0)
			return;
		if (m_table == null)
			return;
		
		// ランダムID設定・チェック
		{
			// Integer.MAX_VALUE means no random ID is set yet. The first stored packet fixes it,
			// and later packets with another random ID are dropped without notice.
			if (m_randID == Integer.MAX_VALUE) {
				m_randID = rnd;
			} else {
				if (m_randID != rnd) {
					return;
				}
			}
		}
		// パケット格納
		m_table.add(sub, binary);
	}
	
	/**
	 * デリート：パケットを取得して該当項目を削除する
	 * @param sub パケットID（サブID）
	 * @param rnd ランダムID
	 * @return パケット
	 */
	public final byte[] get(int sub, int rnd) {
		if (m_table == null) {
			return null;
		}
		if (m_randID != rnd) {
			return null;
		}
		// Fetching removes the entry, so each packet can be taken only once. A wrong random ID
		// leaves the entry in place.
		return (byte[])m_table.remove(sub);
	}
	
	/**
	 * ランダムを取得する
	 * @return ランダムID
	 */
	public final int getRandomID() {
		return m_randID;
	}
	
	/**
	 * パケットIDを取得する
	 * @return パケットID
	 */
	public final int[] subIDs() {
		if (m_table == null) {
			return null;
		}
		return m_table.getNumbers();
	}
	
	/**
	 * サイズを取得する
	 * @return サイズ
	 */
	public final int size() {
		if (m_table == null) {
			return 0;
		}
		return m_table.size();
	}
	
	/**
	 * パケットの有無を判定する<br>
	 * ＜戻り値＞<br>
	 * true：格納あり、false：格納なし・指定操作ミス
	 * @param sub パケットID（サブID）
	 * @param rnd ランダムID
	 */
	public final boolean isData(int sub, int rnd) {
		if (m_table == null) {
			return false;
		}
		if (m_randID != rnd) {
			return false;
		}
		return m_table.isData(sub);
	}
}
