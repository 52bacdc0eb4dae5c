/*
 * Contract for a resource that can be mounted and unmounted. UMountMonitor drops it when isCreate
 * is false, unmounts it through isState and getUpdateTime, and calls clear when the monitor is
 * cleared.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.AccessException;

// *********************************************************************
// プログラム    ：スイッチマウントインターフェース(SwitchMount.java)
// *********************************************************************
// クラスの定義
public interface SwitchMount{
	// メソッドの定義
	// ビジネスメソッド
	public void clear();
	public void mount() throws AccessException;
	public void unMount() throws AccessException;
	public long getUpdateTime();
	public boolean isCreate();
	public boolean isState();
}
// *********************************************************************
// END
// *********************************************************************
