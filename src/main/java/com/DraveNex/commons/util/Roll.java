package com.DraveNex.commons.util;

/**
 *　巡回リングバッファの管理用インターフェースクラス
 */
public interface Roll {

////////////////////////////////////////////////////////////////////////
//
//  公開メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	* ロールバッファの破棄メソッド
	*/
	public abstract void	destroy();

	/**
	* ロールバッファの追加予約数をインクリメントする。
	*/
	public abstract void	addReservationByON();

	/**
	* ロールバッファの追加予約数をデクリメントする。
	*/
	public abstract void	addReservationByOFF();

	/**
	* ロールバッファの最大値を取得
	* @return 最大値
	*/
	public abstract int		getMax();

	/**
	* ロールバッファの登録数を取得
	* @return 登録数
	*/
	public abstract int		getSize();

	/**
	* ロールバッファの追加可否。
	* @return ture=追加ＯＫ。false=追加ＮＧ。
	*/
	public abstract boolean	isAdd();

	/**
	* ロールバッファの追加予約数の有無
	* @return true=追加予約あり。false=追加予約無し。
	*/
	public abstract boolean	isAddReservation();

//End of Interface
}
