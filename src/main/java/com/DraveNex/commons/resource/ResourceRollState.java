package com.DraveNex.commons.resource;

/**
 *ResourceRollState のオブジェクト状態を定義します.<BR>
 *<BR>
 *各派生クラスによるロールオーバーに対する状態を保存します.<BR>
 *<BR>
 *このインターフェースは同期化されませんので,<BR>
 *必ず同期化して属性を取得してください.<BR>
 *
 * @see com.DraveNex.commons.resource.Resource
 */

public interface ResourceRollState{

// ---------------------------------------------- COMMON


	/**
	 *ResourceRollState のオブジェクトを Rs と同一状態にします.<BR>
	 *<BR>
	 *このメソッドは同期化されません.<BR>
	 *利用者側で同期化したブロック中で必ず呼び出してください.<BR>
	 *
	 *@param Rs 変更対称オブジェクト
	 */

	public void set(ResourceRollState Rs);


	/**
	 *ResourceRollState のオブジェクトの状態属性を初期化します.<BR>
	 *<BR>
	 *このメソッドは同期化されません.<BR>
	 *利用者側で同期化したブロック中で必ず呼び出してください.<BR>
	 */

	public void clear();
}
