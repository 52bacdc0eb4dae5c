package com.DraveNex.commons.net.mgc;

/**
 * Mgc要素更新可能なリストマネージャ
 *
 */
public interface MgcWriteManager{
	
	/**
	 * 更新を行う
	 * @param val 対象
	 * @return 処理結果
	 */
	public boolean renew(final MgcValue val);
	
	/**
	 * 指定対象がいたら削除する
	 * @param val 対象
	 * @return true:削除 / false:削除なし
	 */
	public boolean remove(final MgcValue val);
	
	/**
	 * 対象のリストをソート
	 * @param serverName サーバ名
	 */
	public void sort(final String serverName);

}
