package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;

import java.io.Serializable;

/**
 * BOX 基幹.
 */
public interface BaseBox extends Serializable {
	/**
	 * 作成＆作り直し.
	 * @param len 管理用配列長さ (+64 (BoxDef.ELEMENT_LENGTH)).
	 * @throws InputException 引数に不正あり
	 */
	public void create(final int len) throws InputException;

	/**
	 * クリア.
	 */
	public void clear();

	/**
	 * 配列をExpansion.
	 * @param len 増やしたい配列長.
	 * @return 作成済・配列長.
	 */
	public int addSpace(final int len);

	/**
	 * 配列をShrink.
	 * @param len 減らしたい配列長.
	 * @return 作成済・配列長.
	 */
	public int removeSpace(final int len);

	/**
	 * 枠全体を取得.
	 * @return 枠全体.
	 */
	public int getMaxSize();

	/**
	 * 枠内で使用しているアイテム数を取得.
	 * @return 使用アイテム数.
	 */
	public int getUseSize();

	/**
	 * データ有無を取得する.
	 * @param no 基準制御要素番号.
	 * @return true=データ有り, false=データ無し.
	 */
	public boolean isData(final int no);
}
