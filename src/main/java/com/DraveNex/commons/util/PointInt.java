/*
 * Mutable integer x/y pair in which Integer.MIN_VALUE marks a coordinate as unset. The no-argument
 * constructor and clear set both coordinates to that value, while create and the two-argument
 * constructor overwrite both. toString prints "*" for an unset coordinate. compareTo orders points
 * by x only, so two points with equal x compare as 0 whatever their y.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *　X,Y座標クラス
 */
public class PointInt implements Serializable, Comparable {

////////////////////////////////////////////////////////////////////////
//
//  コントロール構成
//
////////////////////////////////////////////////////////////////////////

	/**
	 * シリアルバージョンID
	 */
	private static final long	serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.PointInt");

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 *　ポイントX
	 */
	private int m_x;

	/**
	 *　ポイントY
	 */
	private int m_y;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ／デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 */
	public PointInt() {

		// MIN_VALUE is the unset marker, so a real coordinate of MIN_VALUE cannot be told apart
		// from unset and prints as "*".
		m_x = Integer.MIN_VALUE;
		m_y = Integer.MIN_VALUE;

	}

	/**
	 * コンストラクタ
	 * @param x 初期ポイントX
	 * @param y 初期ポイントY
	 */
	public PointInt( int x, int y ) {

		m_x = x;
		m_y = y;

	}

////////////////////////////////////////////////////////////////////////
//
//  操作メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * ポイントを新規作成する
	 * @param x ポイントX
	 * @param y ポイントY
	 */
	public final void create( int x, int y ) {

		m_x = x;
		m_y = y;

	}

	/**
	 * ポイントをクリアする
	 */
	public final void clear() {

		m_x = Integer.MIN_VALUE;
		m_y = Integer.MIN_VALUE;

	}

	/**
	 * ポイントXを得る
	 * @return ポイントX
	 */
	public final int getX() { return m_x; }

	/**
	 * ポイントYを得る
	 * @return ポイントY
	 */
	public final int getY() { return m_y; }

	/**
	 * X座標による比較メソッド
	 * @param obj 判定するオブジェクト
	 * @return nullの場合は-1, それ以外はX座標の差
	 */
	public int compareTo( Object obj ) {

		// A null argument returns -1. Any object that is not a PointInt fails on the cast below
		// with ClassCastException.
		if( obj == null ) return -1;

		// The difference is computed in long and clamped to the int range, so the sign cannot flip
		// on overflow. With x=2000000000 and other x=-2000000000 the long result is 4000000000,
		// which is clamped to Integer.MAX_VALUE.
		return (int)Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, (long)m_x - ((PointInt)obj).getX() ) );

	}

	/**
	 * 座標情報の文字列を取得
	 * @return 座標情報の文字列
	 */
	public final String toString() {

		StringBuffer buf = null;

		buf = new StringBuffer();

		buf.append( "x=" );
		// An unset coordinate prints as "*", so a cleared point reads "x=* y=*".
		buf.append( (m_x == Integer.MIN_VALUE? "*":String.valueOf(m_x)) );

		buf.append( " y=" );
		buf.append( (m_y == Integer.MIN_VALUE? "*":String.valueOf(m_y)) );

		return buf.toString();

	}

}//PointInt
