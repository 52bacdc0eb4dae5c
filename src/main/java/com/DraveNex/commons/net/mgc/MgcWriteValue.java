package com.DraveNex.commons.net.mgc;

/**
 * ライタブルな領域をもったMgcサーバ
 *
 */
public interface MgcWriteValue {

	/**
	 * 更新処理
	 */
	public void update();
	
	/**
	 * 接続数をセットする
	 * @param cnt ユーザ数
	 */
	public void setConnectCount(final int cnt);

	/**
	 * 疎通を確認時に応答があった際の処理
	 * @param time 応答がかかった時間
	 */
	public void setResponseTime(final int time);

	/**
	 * 接続時間をセットする
	 * @param time 接続時間(基準からの経過ミリ秒)
	 */
	public void setDefaultTime(final long time);

	/**
	 * 無応答カウンタ更新
	 */
	public void addNoResponseCount();

	
	/**
	 * 無応答カウンタ取得
	 * @return 無応答カウンタ数
	 */
	public int getNoResponseCount();
	
}
