/*
 * Holds CharResource chunks with one per-slot state object each in a fixed-size ring, so callers
 * can queue character data without copying it again. Adds go to the tail or the head through
 * getAddPoint. The getChars and getCharResource methods always take from the oldest end. m_now
 * (one past the last tail slot) and m_nowLen (filled count) together locate the live range, and
 * every read or write of them runs under the instance lock. A reservation counter lowers the free
 * capacity that adds may use, so callers can hold room for a later write.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.Roll;

/**
 *   <b>[CharResourceRollExのコンセプト]</b><br>
 * Resourceクラスを活用したCharResourceを保持するRollクラスです。<br>
 * CharResourceをそのまま保持することで、すでに<br>
 * Resourceとしてチェックアウトされているチャンクを別に<br>
 * char[]を用意して再度setする作業やCopyコストを削減します。<br>
 *   また、データと一緒に保持するclass定義(ResourceRollState継承)<br>
 * はclassの型チェック以外は行いませんので演算依頼側とうまく<br>
 * 情報を共有してください。<br>
 * <br>
 *   *--■Objectの詳細■--<br>
 * [CharResourceRollEx]<br>
 *    +--m_roll[CharResourceValue[]]<br>
 *         |[CharResourceValue]<br>
 *          -RES (CharResource)<br>
 *          -STA (ResourceRollState)<br>
 * <br>
 */
public class CharResourceRollEx implements Roll {

	/** default size   :roll領域の最小サイズ*/
	private static final int DEF_SIZE     = 32;

	/*--member--*/
	/** [ROLL]roll領域                         */
	private CharResourceValue[]   m_roll = null;
	/** [PRMROOT]Resoureで参照するROOT         */
	private ResourceType m_resType   = null;
	/** [PRM]stateClass                        */
	private Class               m_stateClass = null;

	/** [PRM]roll領域の最大サイズ               */
	private int               m_max        = 0;

	/** [BUPRMNOW]now                          */
	private int               m_now        = 0;
	/** [BUPRMLEN]roll size(length)            */
	private int               m_nowLen     = 0;

	/** [PRMRES]Reservation数                  */
	private int               m_addResCnt  = 0;

	/**
	 * Left without initialisation so that instances only come from the validating constructor.
	 */
	private CharResourceRollEx() {}

	/**
	 * 指定サイズ/領域のRollWorkを作成します。
	 * （Resourceの参照は引数の渡しによる）
	 * @param resType ResourceRootのオブジェクト
	 * @param name 詳細用State指定class名
	 *                このclassは必ずResourceRollState
	 *                クラスを継承していなければ
	 *                なりません(無ければException)
	 * @param max 指定サイズ(要素数、最小DEF_SIZE)
	 * @exception InputException 引数不正
	 */
	public CharResourceRollEx(ResourceType resType,String name,int max) throws InputException {

		// Kept as locals so that fields are assigned only after every check and allocation has
		// passed.
		Object           obj        = null;
		Class            cls        = null;
		CharResourceValue[]  roll   = null;

		if( resType == null ) {
			throw new InputException("引数は不正です");
		}

		try {

			//Stateクラス存在有無チェック
			cls = Class.forName(name);
			// A throwaway instance proves the class loads, has a usable no-argument constructor,
			// and produces a ResourceRollState.
			obj = cls.newInstance();

			//Stateクラスが正常であるか
			if( obj instanceof ResourceRollState == false ) {
				throw new InputException(new StringBuffer("対象名[").
				                           append(name).
				                           append("]は(com.DraveNex.commons.resource.").
				                           append("ResourceRollState").
				                           append(")ではありません").toString());
			}

			// Sizes below the minimum are raised, so max 10 becomes 32 while max 50 stays 50.
			max        = (max <= DEF_SIZE)? DEF_SIZE:max;
			roll       = new CharResourceValue[max];
			for( int i=0; i<max; i++ ) {
				roll[i]     = new CharResourceValue();
				roll[i].RES = null;
				// Each slot gets its own state instance, so adds copy into it with set and reads
				// clear it without sharing objects between slots.
				roll[i].STA = (ResourceRollState)cls.newInstance();
			}
			m_roll      = roll;
			m_resType   = resType;
			m_stateClass= cls;
			m_max       = max;
			m_now       = 0;
			m_nowLen    = 0;
			m_addResCnt = 0;

		}catch(InputException in) {
			// m_max is still 0 here, so destroy skips the slot loop and only resets the fields.
			destroy();
			throw in;
		}catch(Exception e) {
			destroy();
			throw new InputException(e);
		}finally {
			cls	   = null;
			obj    = null;
			roll   = null;
		}
	}

	/**
	 * オブジェクト破棄。
	 */
	protected final void finalize() throws Exception {
		// Runs the same release as an explicit destroy call.
		destroy();
	}

	/**
	 * オブジェクト破棄
	 * Resourceにチェックアウトされている
	 * メモリ返却。
	 */
	public final synchronized void destroy() {

		CharResourceValue[]   roll  = null;
		int             len         = m_max;

		if( len > 0 ) {
			roll = m_roll;
			for( int i=0; i<len; i++ ) {
				if( roll[i] != null ) {
					if( roll[i].RES != null ) {
						// Returns each chunk still held by a slot to its Resource; chunks already
						// handed out by getCharResource were nulled and are skipped.
						roll[i].RES.clear();
					}
					if( roll[i].STA != null ) {
						roll[i].STA.clear();
					}
				}
				roll[i] = null;
			}
		}
		m_roll                              = null;
		m_resType                           = null;
		m_stateClass                        = null;
		m_max       = 0;
		m_now       = 0;
		m_nowLen    = 0;
		m_addResCnt = 0;
	}

	/**
	 * add動作に対する予約のON状態
	 * 利用(例)<br>
	 *         1.RollRead<br>
	 *         2.RollWrite<br>
	 *           （addReservationByONで予約）<br>
	 *         3.getDataCopy<br>
	 *         4.RollWrite<br>
	 *           （addReservationByOFFで予約をかいしょう）<br>
	 */
	public final void addReservationByON() {
		synchronized(this) {
			m_addResCnt++;
		}
	}
	/**
	 * add動作に対する予約のOFF状態
	 * 利用(例)<br>
	 *         1.RollRead<br>
	 *         2.RollWrite<br>
	 *           （addReservationByONで予約）<br>
	 *         3.getDataCopy<br>
	 *         4.RollWrite<br>
	 *           （addReservationByOFFで予約をかいしょう）<br>
	 */
	public final void addReservationByOFF() {
		synchronized(this) {
			// Floors at zero, so an unmatched OFF call cannot push the count negative and inflate
			// capacity.
			m_addResCnt = (m_addResCnt <= 0)? 0:m_addResCnt-1;
		}
	}

	/**
	 * ROLLの最後にResourceを追加。
	 * 引数：
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	public final boolean add(char[] value,ResourceRollState state) throws InputException {
		return addTo(false,value,state);
	}
	/**
	 * ROLLの最後にResourceを追加。
	 * 引数：
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	public final boolean add(CharResource value,ResourceRollState state) throws InputException {
		return addTo(false,value,state);
	}

	/**
	 * ROLLの先頭にResourceを追加。
	 * 引数：
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	public final boolean addHead(char[] value,ResourceRollState state) throws InputException {
		return addTo(true,value,state);
	}

	/**
	 * ROLLの先頭にResourceを追加。
	 * 引数：
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	public final boolean addHead(CharResource value,ResourceRollState state) throws InputException {
		return addTo(true,value,state);
	}

	/**
	 * ROLLよりデータをchar[]で取り出します
	 * 参照パターンは時系列先頭からの取り出しとなります
	 * 引数：
	 *    out 応答値のステータスを設定
	 * 戻り値：
	 *     データ：成功(失敗はnullが帰る)
	 */
	public final char[] getChars(ResourceRollState out) {

		CharResourceValue[]      roll = null;
		char[]                   ret  = null;

		boolean                  flg  = true;

		try {
			checkResourceRollState(out);
		}catch(Exception e ) {
			ret = null;
			flg = false;
		}

		if(flg) synchronized(this) {

			if( m_nowLen <= 0 ) {
				ret = null;
			}else {
				roll      = m_roll;
				// The oldest entry sits m_nowLen slots behind m_now; with m_max 32, m_now 3 and
				// m_nowLen 5, pnt is -2 and wraps to 30.
				int pnt   = m_now-m_nowLen;
				pnt       = (pnt < 0)? m_max+pnt:pnt;
				// Copies the data out and leaves the chunk in the slot, so a later char[] add can
				// reset and reuse it.
				ret       = roll[pnt].RES.getChars(0);
				// The stored state is copied into the caller's object and then cleared, so the
				// slot holds no stale state.
				out.set(roll[pnt].STA);
				roll[pnt].STA.clear();

				m_nowLen--;
			}
		}
		return ret;
	}

	/**
	 * ROLLよりResourceを取り出します
	 * 参照パターンは時系列先頭からの取り出しとなります
	 * 引数：
	 *    out 応答値のステータスを設定
	 * 戻り値：
	 *     リソース実体：成功(失敗はnullが帰る)
	 */
	public final CharResource getCharResource(ResourceRollState out) {

		CharResourceValue[]      roll = null;
		CharResource             ret  = null;

		boolean                  flg  = true;

		try {
			checkResourceRollState(out);
		}catch(Exception e ) {
			ret = null;
			flg = false;
		}

		if(flg) synchronized(this) {

			if( m_nowLen <= 0 ) {
				ret = null;
			}else {
				roll      = m_roll;
				int pnt   = m_now-m_nowLen;
				pnt       = (pnt < 0)? m_max+pnt:pnt;
				ret       = roll[pnt].RES;

				// Ownership passes to the caller; nulling the slot keeps later adds and destroy
				// from clearing a chunk the caller now uses.
				roll[pnt].RES = null;
				out.set(roll[pnt].STA);
				roll[pnt].STA.clear();

				m_nowLen--;
			}
		}
		return ret;
	}


	/**
	 * ROLLの定義サイズを取り出します
	 * 戻り値：
	 *     roll領域のサイズ
	 */
	public final int getMax() {
		synchronized(this) {
			return m_max;
		}
	}

	/**
	 * ROLLの現在の滞留サイズを取り出します
	 * 戻り値：
	 *     roll領域の滞留サイズ
	 */
	public final int getSize() {
		synchronized(this) {
			return m_nowLen;
		}
	}

	/**
	 * Roll領域にリソースを追加できるかテスト
	 * 戻り値：
	 *     常にtrue
	 */
	public final boolean isAdd() {

		boolean ret = false;
		synchronized(this) {
			// Reserved adds count as occupied slots in this comparison.
			if( m_nowLen+m_addResCnt >= m_max ) {
				int i = 0;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 現時点利用中のAdd動作に対する予約状態
	 * 戻り値：
	 *     true  予約中
	 *     false 予約なし
	 */
	public final boolean isAddReservation() {

		boolean ret = false;
		synchronized(this) {
			// Any reservation still held, from one or more ON calls, reports true.
			ret = (m_addResCnt > 0)?true:false;
		}
		return ret;
	}

	/**
	 * ROLLにResourceを追加。
	 * 引数：
	 *    hlMode   true:先頭付加/false:最後付加
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	private final boolean addTo(boolean hlMode,char[] value,ResourceRollState state) throws InputException {

		CharResourceValue[]      roll = null;
		int                      next = 0;

		//---<input>---//
		if(value == null || value.length <= 0) {
			throw new InputException("引数は不正です");
		}
		// Inputs are checked before locking, so invalid calls throw instead of returning false.
		checkResourceRollState(state);

		boolean ret = false;

		synchronized(this) {

			// Reservations shrink the usable room, so with m_max 32, 30 stored and 2 reserved the
			// add returns false.
			if( m_nowLen+m_addResCnt >= m_max ) {
				//既にPoolエリアいっぱい。もう追加できん
				ret  = false;
			}else {
				// getAddPoint advances m_now and m_nowLen itself, so it must be called only after
				// the capacity check has passed.
				next  = getAddPoint(hlMode);
				roll               = m_roll;
				// The chunk already in the slot is reused only when its size, doubled, does not
				// exceed the value Resource.getRenewRollValueCode gives for the doubled input
				// length; otherwise it is released and a new one sized to the input is created.
				if(
					roll[next].RES != null                      &&
					(roll[next].RES.getAllSize()*2) <= Resource.getRenewRollValueCode(value.length*2)
				) {
					//今あるものをResetして再利用する
					roll[next].RES.reset();
				}else {
					if( roll[next].RES != null ) {
						roll[next].RES.clear();
						roll[next].RES = null;
					}
					roll[next].RES = new CharResource(m_resType,value.length);
				}
				roll[next].RES.setChars(0,value);
				roll[next].STA.set(state);
				ret  = true;
			}
		}

		return ret;
	}

	/**
	 * ROLLにResourceを追加。
	 * 引数：
	 *    hlMode   true:先頭付加/false:最後付加
	 *    value    追加実体
	 *    state    追加するステータス
	 * 戻り値：
	 *     true  ：成功
	 *     false ：失敗
	 */
	private final boolean addTo(boolean hlMode,CharResource value,ResourceRollState state) throws InputException {

		CharResourceValue[]      roll = null;
		int next = 0;

		//---<input>---//
		if(value == null || value.isUse() == false || value.size() <= 0) {
			throw new InputException("引数は不正です");
		}
		checkResourceRollState(state);

		boolean ret = false;

		synchronized(this) {

			if( m_nowLen+m_addResCnt >= m_max ) {
				//既にPoolエリアいっぱい。もう追加できん
				ret  = false;
			}else {
				next  = getAddPoint(hlMode);
				roll               = m_roll;
				// The incoming resource replaces any chunk left by getChars, and that old chunk is
				// cleared first so it goes back to its Resource.
				if( roll[next].RES != null ) {
					roll[next].RES.clear();
					roll[next].RES = null;
				}
				// The roll takes ownership of the caller's resource without copying it; destroy
				// will later clear it unless getCharResource hands it back.
				roll[next].RES = value;
				roll[next].STA.set(state);
				ret  = true;
			}
		}

		return ret;
	}

	/**
	 * ADD時のポイントの決定をします
	 * 引数：
	 *   hlMode  true:先頭/false:最後
	 * 戻り値：
	 *   roll用ポインタ
	 */
	private final int getAddPoint(boolean hlMode) {

		int ret = m_now;

		if( hlMode ) {
			if( m_nowLen > 0 ) {
				// A head add goes one slot before the current oldest entry, wrapping from index 0
				// to m_max-1. With m_max 32, m_now 3 and m_nowLen 5, the oldest entry is at 30, so
				// the new slot is 29, and m_now stays unchanged.
				ret = m_now-m_nowLen;
				if(ret < 0) ret = m_max +ret;
				ret--;
				if(ret < 0) ret = m_max -1;
			}else {
				//空の場合は最後付加と同じ位置に追加
				ret = (ret >= m_max)? 0:ret;
				// On an empty roll, m_now must move past the new slot so that the oldest-entry
				// formula in the read methods finds it.
				m_now = ret+1;
			}
			m_nowLen++;
		}else {
			// m_now can equal m_max after filling the last index, so the tail wraps back to slot 0
			// here.
			ret = (ret >= m_max)? 0:ret;
			m_nowLen++;
			m_now = ret+1;
		}
		return ret;
	}

	/**
	 * Roll固有のAddStateValueObjectのチェックを
	 * します
	 * 引数：
	 *   obj チェックデータ(null NG)
	 * 例外：
	 *   InputException 不正データ
	 */
	private final void checkResourceRollState(ResourceRollState obj) throws InputException {
		if( obj == null ) {
			throw new InputException("引数は不正です");
		}
		// isAssignableFrom also accepts subclasses of the configured state class, not only the
		// exact class.
		if( m_stateClass.isAssignableFrom(obj.getClass()) == false ) {
			throw new InputException(new StringBuffer("指定ステータスオブジェクトは(").
			                           append(m_stateClass.getName()).
			                           append(")ではありません").toString());
		}
	}
}
