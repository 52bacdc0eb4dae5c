/*
 * Fixed-capacity circular queue of non-null objects, guarded by the instance monitor. m_now is the
 * slot after the last tail insert and m_nowLen is the count, so the head slot is m_now - m_nowLen
 * wrapped by m_max. add writes at the tail, addHead writes one slot before the head, and get takes
 * from the head. Reservations held through addReservationByON/OFF are added to the count when
 * deciding whether there is room. After destroy the capacity is 0, so add returns false and get
 * returns null.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;

/**
 *　巡回リングバッファクラス(オブジェクトタイプ)
 */
public class RollObject implements Roll {

////////////////////////////////////////////////////////////////////////
//
//  固定数宣言
//
////////////////////////////////////////////////////////////////////////

	/**
	 * リングバッファの基本容量
	 */
	private static final int	DEF_SIZE	= 32;

////////////////////////////////////////////////////////////////////////
//
//  メンバ変数
//
////////////////////////////////////////////////////////////////////////

	/**
	 * リング配列。
	 */
	private Object[]    m_roll;

	/**
	 * リング配列の登録最大数
	 */
	private int         m_max;

	/**
	 * 次回のオブジェクト追加ポイント
	 */
	private int         m_now;

	/**
	 * 現在の登録数
	 */
	private int         m_nowLen;

	/**
	 * 追加予約数。
	 */
	private int         m_addResCnt;

////////////////////////////////////////////////////////////////////////
//
//  コンストラクタ/デストラクタ
//
////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ禁止。
	 */
	private RollObject() { }

	/**
	 * コンストラクタ
	 * @param max 登録最大数
	 * @exception InputException 引数が不正な場合。
	 */
	public RollObject( int max ) throws InputException {

		Object[] roll = (Object[])null;

		m_roll    = null;
		m_max     = 0;
		m_now     = 0;
		m_nowLen  = 0;

		// Capacity has a floor of DEF_SIZE. Any max of 32 or less, including zero or a negative
		// value, becomes 32: RollObject(10) holds 32, while RollObject(100) holds 100.
		max = (max <= DEF_SIZE ? DEF_SIZE:max);

		roll = new Object[max];

		for( int i=0; i<max; i++ )
			roll[i] = null;

		m_roll   = roll;
		m_max    = max;
		m_now    = 0;
		m_nowLen = 0;

	}

	/**
	 * デストラクタ
	 */
	protected final void finalize() throws Exception {

		destroy();

	}

////////////////////////////////////////////////////////////////////////
//
//  公開メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	* ロールバッファの破棄メソッド
	*/
	public final synchronized void destroy() {

		Object[] roll = (Object[])null;
		int len = m_max;

		// The length comes from m_max, so a second destroy (m_max 0, m_roll null) skips the loop.
		if( len > 0 ){
			roll = m_roll;
			for( int i=0; i<len; i++ )
				roll[i] = null;
		}

		m_roll      = null;
		m_max       = 0;
		m_now       = 0;
		m_nowLen    = 0;
		m_addResCnt = 0;

	}

	/**
	* ロールバッファの追加予約数をインクリメントする。
	*/
	public final void addReservationByON() {
		synchronized( this ){
			m_addResCnt++;
		}
	}

	/**
	* ロールバッファの追加予約数をデクリメントする。
	*/
	public final void addReservationByOFF() {
		synchronized( this ){
			// The count is clamped at zero, so extra OFF calls cannot make it negative.
			m_addResCnt = (m_addResCnt <= 0 ? 0 :m_addResCnt-1 );
		}
	}

	/**
	 * オブジェクトの追加メソッド（マップの後方追加）
	 * @param value 追加するオブジェクト
	 * @return true=追加成功。fale=追加失敗。
	 * @exception InputException 引数が不正の場合
	 */
	public final boolean add(Object value) throws InputException {
		return addTo( false, value );
	}

	/**
	 * オブジェクトの追加メソッド（マップの前方追加）
	 * @param value 追加するオブジェクト
	 * @return true=追加成功。false 追加失敗。
	 * @exception InputException 引数が不正の場合
	 */
	public final boolean addHead(Object value) throws InputException {
		return addTo( true, value );
	}

	/**
	 * ロールバッファの先頭から情報を取り出す。
	 * @return 取り出したオブジェクト。無い場合はnull。
	 */
	public final Object get() {

		Object ret    = null;
		int    pnt    = 0;

		synchronized( this ){
			if( m_nowLen <= 0 )	ret = null;
			else {
				// Head slot example: m_max=32, m_now=2 and m_nowLen=5 give pnt=-3, which wraps to
				// 29.
				pnt = m_now - m_nowLen;

				if( pnt < 0 ) pnt = m_max + pnt;

				ret         = m_roll[pnt];
				// The slot is cleared to drop the reference. m_now stays put, and the head moves
				// forward only because m_nowLen shrinks.
				m_roll[pnt] = null;
				m_nowLen--;
			}
		}

		return ret;

	}

	/**
	* ロールバッファの最大値を取得
	* @return 最大値
	*/
	public final int getMax() {
		synchronized( this ){ return m_max; }
	}

	/**
	* ロールバッファの登録数を取得
	* @return 登録数
	*/
	public final int getSize() {
		synchronized( this ){ return m_nowLen; }
	}

	/**
	* ロールバッファの追加可否。
	* @return ture=追加ＯＫ。false=追加ＮＧ。
	*/
	public final boolean isAdd() {
		// Reserved slots count as occupied. With m_max=32, 30 stored and 2 reserved, this returns
		// false.
		synchronized( this ){ return (m_nowLen+m_addResCnt >= m_max ? false:true); }
	}

	/**
	* ロールバッファの追加予約数の有無
	* @return true=追加予約あり。false=追加予約無し。
	*/
	public final boolean isAddReservation() {
		synchronized( this ){ return (m_addResCnt > 0 ? true:false); }
	}

////////////////////////////////////////////////////////////////////////
//
//  内部メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * オブジェクトの追加メソッド
	 * @param hlMode true=マップの前方追加、false=マップの後方追加
	 * @param value 追加するオブジェクト
	 * @return true=追加成功。false 追加失敗。
	 * @exception InputException 引数が不正の場合
	 */
	private final boolean addTo(boolean hlMode,Object value) throws InputException {

		boolean ret  = false;
		int     next =0;

		// Null is refused, which keeps get's null return meaning only that the buffer is empty.
		if( value == null )
			throw new InputException( "引数は不正です" );

		synchronized( this ){
			// The room check and the insert happen under one lock, so two threads cannot both fill
			// the last free slot.
			if( m_nowLen+m_addResCnt >= m_max )	ret = false;
			else {
				next = getAddPoint( hlMode );
				m_roll[next] = null;
				m_roll[next] = value;
				ret = true;
			}
		}

		return ret;

	}

	/**
	 * ロールバッファにオブジェクト情報を追加する時の場所を算出する
	 * @param hlMode true=マップの前方追加、false=マップの後方追加
	 * @return オブジェクトを追加する時の場所
	 */
	private final int getAddPoint(boolean hlMode) {

		int ret = m_now;

		if( hlMode ) {
			if( m_nowLen > 0 ) {
				// Head insert goes one slot before the current head. With m_max=32, m_now=5 and
				// m_nowLen=3 the head is 2 and the new slot is 1. With m_now=3 and m_nowLen=3 the
				// head is 0 and the new slot wraps to 31. m_now is unchanged.
				ret = m_now - m_nowLen;
				ret = (ret < 0 ? m_max+ret:ret);
				ret--;
				ret = (ret<0 ? m_max-1:ret);
			}
			else {
				// In an empty buffer a head insert acts like a tail insert at m_now and also moves
				// m_now on.
				ret = (ret >= m_max ? 0:ret);
				m_now = ret+1;
			}
			m_nowLen++;
		}
		else {
			// m_now may equal m_max after writing the last slot, and the wrap happens on the next
			// insert. For example, m_now=32 gives slot 0, and then m_now becomes 1.
			ret   = (ret >= m_max ? 0:ret);
			m_nowLen++;
			m_now = ret+1;
		}

		return ret;

	}

//End of Class
}
