package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

/**
 *　読み取り用インデックスインターフェースクラス
 */
public interface ReadIndex {

////////////////////////////////////////////////////////////////////////
//
//  固定数宣言
//
////////////////////////////////////////////////////////////////////////

	/**
	 * 指定しないことを意味する番号
	 */
	public static final int			NOT_INDEX	= -1;

////////////////////////////////////////////////////////////////////////
//
//  操作メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * 情報取得メソッド
	 * @param no 取得するインデックスの番号
	 * @return インデックスが持つ情報データ
	 * @exception InputException 引数が不正の場合
	 * @exception AccessException データが空の場合
	 */
	public abstract Object getIndex( int no ) throws InputException, AccessException;

	/**
	 * 登録数取得メソッド
	 * @return 登録されている数
	 */
	public abstract int size();

	/**
	 * インデックスの有無を確認する。
	 * @return ture=存在  false=存在しない
	 */
	public abstract boolean isIndex();

}//ReadIndex

//End of File
