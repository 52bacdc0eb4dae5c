package com.DraveNex.commons.net.mgc;

import java.util.LinkedList;

/**
 * 受信パケットテーブル
 * <br>受信スレッドが格納し、処理スレッドが取り出す先入れ先出しのキュー
 *
 */
class MgcTable {

	/** 受信パケット */
	private final LinkedList  m_table = new LinkedList() ;

	/**
	 * 受信パケットを追加
	 * @param rcv 受信パケット
	 */
	public final synchronized void set( byte[] rcv ) {
		m_table.addLast( rcv ) ;
	}

	/**
	 * 最も古い受信パケットを取り出す
	 * @return 受信パケット、存在しない場合null
	 */
	public final synchronized byte[] get() {
		return ( m_table.isEmpty() ) ? null : (byte[])m_table.removeFirst() ;
	}

	/**
	 * 受信パケット数を取得
	 * @return 受信パケット数
	 */
	public final synchronized int size() {
		return m_table.size() ;
	}

	/**
	 * 受信パケットを全て破棄
	 */
	public final synchronized void clear() {
		m_table.clear() ;
	}

}
