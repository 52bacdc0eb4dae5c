package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;

/**
 * <p>タイトル: NetAgentElement インターフェース</p>
 * <p>説明: NetAgentで監視する要素。利用者が実装し、NetAgent.addで登録する</p>
 */
public interface NetAgentElement {

	/**
	 * <p>isUse - 利用状態取得</p>
	 * @return false の場合、監視から外して停止・終了する
	 */
	public boolean isUse();

	/**
	 * <p>getLocalAddress - ローカルアドレス取得</p>
	 * @return 利用するIPアドレス("0.0.0.0"は未割当)
	 */
	public String getLocalAddress();

	/**
	 * <p>getAdapter - アダプタ名取得</p>
	 * @return アダプタ名(IP未決定の場合null)
	 */
	public String getAdapter();

	/**
	 * <p>setAdapter - アダプタ名設定</p>
	 * @param adapter アダプタ名
	 * @throws InputException 引数が不正な場合
	 */
	public void setAdapter(String adapter) throws InputException;

	/**
	 * <p>restore - 指定アドレスで復帰</p>
	 * @param addr 利用するIPアドレス
	 * @throws InputException 引数が不正な場合
	 */
	public void restore(String addr) throws InputException;

	/**
	 * <p>down - 停止状態にする</p>
	 */
	public void down();

	/**
	 * <p>isDown - 停止状態取得</p>
	 * @return true の場合、停止中
	 */
	public boolean isDown();

	/**
	 * <p>exitAgent - 終了</p>
	 */
	public void exitAgent();
}
