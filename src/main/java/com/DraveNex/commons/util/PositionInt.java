/*
 * Mutable pair of an int position and length in which Integer.MIN_VALUE marks a field as unset.
 * The no-argument constructor and clear set both fields to it, while create and the two-argument
 * constructor overwrite both. toString prints "*" for an unset field. compareTo orders by position
 * only, so two values with the same position and different lengths compare as 0.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *　位置と長さを保持するクラス
 */
public class PositionInt implements Serializable, Comparable {

////////////////////////////////////////////////////////////////////////
//
//  コントロール構成
//
////////////////////////////////////////////////////////////////////////

	/**
	 * シリアルバージョンID
	 */
	private static final long	serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.PositionInt");

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 *　ポイント値
	 */
	private int m_point;

	/**
	 *　ポイントの長さ
	 */
	private int m_length;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ／デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public PositionInt() {

		// MIN_VALUE is the unset marker, so a real point or length of MIN_VALUE cannot be told
		// apart from unset.
		m_point  = Integer.MIN_VALUE;
		m_length = Integer.MIN_VALUE;

	}

	/**
	 * コンストラクタ
	 * @param point ポイント値
	 * @param length ポイントの長さ
	 */
	public PositionInt( int point, int length ) {

		m_point  = point;
		m_length = length;

	}

////////////////////////////////////////////////////////////////////////
//
//  操作メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * ポイントを新規作成する
	 * @param point ポイント値
	 * @param length ポイントの長さ
	 */
	public final void create( int point, int length ) {

		m_point  = point;
		m_length = length;

	}

	/**
	 * ポイントをクリアする
	 */
	public final void clear() {

		m_point  = Integer.MIN_VALUE;
		m_length = Integer.MIN_VALUE;

	}

	/**
	 * ポイント値を得る
	 * @return ポイント値
	 */
	public final int getPoint() { return m_point; }

	/**
	 * ポイントの長さを得る
	 * @return ポイントの長さ
	 */
	public final int getLength() { return m_length; }

	/**
	 * ポイント値による比較メソッド
	 * @param obj 判定するオブジェクト
	 * @return nullの場合は-1, それ以外はポイント値の差
	 */
	public int compareTo( Object obj ) {

		// A null argument returns -1. Any object that is not a PositionInt fails on the cast below
		// with ClassCastException.
		if( obj == null ) return -1;

		// The position difference is taken in long and clamped into int range to avoid overflow.
		// For example, point=-2147483648 against 1 gives -2147483649, which is clamped to
		// Integer.MIN_VALUE.
		return (int)Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, (long)m_point - ((PositionInt)obj).getPoint() ) );

	}

	/**
	 * 位置情報の文字列を取得
	 * @return 位置情報の文字列
	 */
	public final String toString() {

		StringBuffer buf = null;

		buf = new StringBuffer();

		buf.append( "point=" );
		// An unset field prints as "*", so a cleared value reads "point=* length=*".
		buf.append( (m_point == Integer.MIN_VALUE? "*":String.valueOf(m_point)) );

		buf.append( " length=" );
		buf.append( (m_length == Integer.MIN_VALUE? "*":String.valueOf(m_length)) );

		return buf.toString();

	}

}//PositionInt
