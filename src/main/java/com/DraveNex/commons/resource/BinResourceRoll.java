package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.Roll;

/**
 * DraveNex Framework で使用する、"BinResourceRoll"を表現する。 <BR>
 *
 *
 */
public class BinResourceRoll implements Roll
{
  /** private Constructor */
  private BinResourceRoll() {}

  /**
   * public Constructor <BR>
   * BinResourceRoll オブジェクトを作成します。
   * @param resType [ResourceType]  LOCAL/EXTERNAL
   * @param max     [int]           使用する最大数
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceRoll(ResourceType resType, int max)
    throws InputException
  {
    BinResource[] roll = null;

//---[exception check]-----------------------------------------------------
    if (resType == null)
      throw new InputException("引数は不正です");
//-------------------------------------------------------------------------

    // 最大値の設定
    max = (max <= DEF_SIZE) ? DEF_SIZE : max;

    // 保存バッファ生成
    roll = new BinResource[max];
    for (int i=0; i<max; i++) {
      roll[i] = null;
    }

    // var store
    m_roll    = roll;
    // The roll is a ring buffer. m_now is one past the newest tail slot and may equal m_max until
    // the next tail add wraps it to 0. The m_nowLen live entries end just before m_now.
    m_resType = resType;
    // m_max is at least DEF_SIZE: a requested max of 10 becomes 32, while 100 stays 100.
    m_max     = max;
    m_now     = 0;
    m_nowLen  = 0;
    m_addResCnt = 0;
  }


  /**
   * 【Override Method】 destructor <BR>
   * デストラクタ。<BR>
   * BinResourceRollオブジェクトを削除します。
   * @exception
   *   デストラクタ起動時に、原因にかかわらず例外が発生した際にスローされます。
   */
  protected final void finalize()
    throws Exception
  {
    // Finalization runs destroy(), which clears every resource still held in a slot.
    destroy();
  }


  /**
   * {@link Roll} 継承メソッド <BR>
   * リソースを開放する。 <BR>
   */
  public final synchronized void destroy()
  {
    BinResource[] roll = null;

    // 保存バッファの解放
    int max = m_max;
    // destroy() sets m_max to 0, so a second call, such as finalize() after an explicit destroy(),
    // skips this loop and never reads the null m_roll.
    if (max > 0) {
      roll = m_roll;
      for (int i=0; i<max; i++) {
        // Slot resources belong to the roll, including ones passed to add(BinResource), so each is
        // cleared before it is dropped.
        if (roll[i] != null)
          roll[i].clear();
        roll[i] = null;
      }
    }

    // 変数初期化
    m_roll    = null;
    m_resType = null;
    m_max     = 0;
    m_now     = 0;
    m_nowLen  = 0;
    m_addResCnt = 0;
  }


  /**
   * {@link Roll} 継承メソッド <BR>
   * 現在の定義状態に応じて、addReservationByXxxxXxxxXxxx()をコールした回数を計算する。 <BR>
   * isAdd()使用時の対象数初期値を「1」に定義してadd()のリクエストを発行する。 <BR>
   * add()が実行される前に、本数の数量が確保されている事が保証される。 <BR>
   *
   */
  public final void addReservationByON()
  {
    synchronized (this){
      // A reservation counts as an occupied slot in isAdd() and addTo(). Reserving can make the
      // roll report full before any data is stored.
      m_addResCnt += 1;
    }
  }


  /**
   * {@link Roll} 継承メソッド <BR>
   * 現在の定義状態に応じて、addReservationByXxxxXxxxXxxx()をコールした回数を計算する。 <BR>
   * add()をコールした時に、暗黙的に呼び出される。 <BR>
   *
   */
  public final void addReservationByOFF()
  {
    synchronized (this){
      // The count never goes below 0, so extra releases have no effect.
      m_addResCnt = (m_addResCnt <= 0) ? 0 : m_addResCnt - 1;
    }
  }


  /**
   * 最終の場所に保存する。
   * @param   value   [byte[]]  保存する値
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean add(byte[] value)
    throws InputException
  {
    return addTo(false, value);
  }


  /**
   * 最終の場所に保存する。
   * @param   value   [BinResource] 保存する値
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean add(BinResource value)
    throws InputException
  {
    return addTo(false, value);
  }


  /**
   * 先頭の場所に保存する。
   * @param   value   [byte[]]  保存する値
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean addHead(byte[] value)
    throws InputException
  {
    return addTo(true, value);
  }


  /**
   * 先頭の場所に保存する。
   * @param   value   [BinResource] 保存する値
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean addHead(BinResource value)
    throws InputException
  {
    return addTo(true, value);
  }


  /**
   * 先頭(または最終)の値を取り出す。 <BR>
   * 位置情報は、１つ後に移動される。
   * @return  位置(先頭/最終)の値を返す。 <BR>
   *  　　　　取出す値が無い時、NULLが返る。
   */
  public final byte[] getBinary()
  {
    byte[] ret = null;
    BinResource[] roll = null;
    int pnt = -1;

    synchronized (this){
      // データが無い
      if (m_nowLen <= 0) {
        ret = null;
      
      // データ取出し
      } else {
        // The slot's resource is reset, not cleared or nulled, so a later addTo() can refill it in
        // place.
        roll = m_roll;

        // データ取出し位置の算出
        pnt  = m_now - m_nowLen;
        // The oldest entry lies m_nowLen slots before m_now, wrapping past 0. With m_max 32, m_now
        // 3 and m_nowLen 5, 3 - 5 = -2 becomes slot 30.
        pnt  = (pnt < 0) ? m_max + pnt : pnt;

        // データ取り出し
        ret  = roll[pnt].getBinary();
        // 保存データを解放
        roll[pnt].reset();

        // 有効状態を減らす
        m_nowLen--;
      }
    }

    return ret;
  }


  /**
   * 先頭(または最終)の値を取り出す。 <BR>
   * 位置情報は、１つ後に移動される。
   * @return  位置(先頭/最終)の値を返す。 <BR>
   *  　　　　取出す値が無い時、NULLが返る。
   */
  public final BinResource getBinResource()
  {
    BinResource ret = null;
    BinResource[] roll = null;
    int pnt = -1;

    synchronized (this){
      // データが無い
      if (m_nowLen <= 0) {
        ret = null;

      // データ取出し
      } else {
        roll = m_roll;

        // データ取出し位置の算出
        pnt  = m_now - m_nowLen;
        pnt  = (pnt < 0) ? m_max + pnt : pnt;

        // データ取り出し（ここでは中身を開放しない）
        ret  = roll[pnt];
        // Nulling the slot hands the resource to the caller. destroy() and later adds will not
        // clear it.
        roll[pnt] = null;

        // 有効状態を減らす
        m_nowLen--;
      }
    }

    return ret;
  }


  /**
   * 変数"m_max"の値を取得します。
   * @return	"m_max"
   */
  public final int getMax()
  {
    int ret;

    synchronized (this){
      ret = m_max;
    }

    return ret;
  }


  /**
   * 現在のデータ量を取得します。
   * @return	"m_nowLen"
   */
  public final int getSize()
  {
    int ret;

    synchronized (this){
      ret = m_nowLen;
    }

    return ret;
  }


  /**
   * まだ追加可能かを判定します。
   * @return  真＝追加可能状態の時。
   *　　　　　偽＝不能
   */
  public final boolean isAdd()
  {
    boolean ret;

    synchronized (this){
      // Reservations count toward the limit, matching the check in addTo().
      ret = ((m_nowLen + m_addResCnt) >= m_max) ? false : true;
    }

    return ret;
  }


  /**
   * 予約が存在するかを判定します。
   * @return  真＝予約が存在する時。
   *　　　　　偽＝予約が無い時。
   */
  public final boolean isAddReservation()
  {
    boolean ret;

    synchronized (this){
      ret = (m_addResCnt > 0) ? true : false;
    }

    return ret;
  }



  /**
   * 最初(先頭/最終)の値を保存する。
   * @param   hlMode  [boolean]    真=先頭に追加する場合(headFlag)
   *                  　　　　　　　偽=最終に追加する場合(addFlag)
   * @param   value   [byte[]]      追加する値
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  private final boolean addTo(boolean hlMode, byte[] value)
    throws InputException
  {
    // A null or empty array is rejected with InputException before the lock is taken.
    boolean ret  = false;
    int next = 0;
    BinResource[] roll = null;

//---[exception check]-----------------------------------------------------
    if ((value == null) || (value.length <= 0))
      throw new InputException("引数は不正です");
//-------------------------------------------------------------------------

    synchronized (this){
      // add() releases one reservation, as addReservationByOFF() says, so a reserved slot is
      // free for it.
      addReservationByOFF();
      // 確保最大数に達している
      if ((m_nowLen + m_addResCnt) >= m_max) {
        // A full roll returns false instead of throwing.
        ret = false;
      } else {
        // roll位置(追加位置の取得)
        next = getAddPoint(hlMode);

        roll = m_roll;
        // A non-null slot holds a resource left by getBinary(), which only resets it. The resource
        // is reused when getAllSize() is within Resource.getRenewRollValueCode(value.length);
        // otherwise it is cleared and replaced.
        if (roll[next] != null) {
          // 既にデータがあり、再利用できる場合は上書き
          if (roll[next].getAllSize() <=
              Resource.getRenewRollValueCode(value.length)) {
            roll[next].reset();
            roll[next].setBinary(0, value);
          } else {
            // 解放して再構築
            roll[next].clear();
            roll[next] = null;
            
            // リソース生成
            roll[next] = Resource.createBinResource(m_resType, value.clone());
          }
        } else {
          // リソース生成
          roll[next] = Resource.createBinResource(m_resType, value.clone());
        }
        ret = true;
      }
    }

    return ret;
  }


  /**
   * 最初(先頭/最終)の値を保存する。
   * @param   hlMode  [boolean]       真=先頭に追加する場合(headFlag)
   *                  　　　　　　　　偽=最終に追加する場合(addFlag)
   * @param   value   [BinResource] 追加する値
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  private final boolean addTo(boolean hlMode, BinResource value)
    throws InputException
  {
    boolean ret  = false;
    int next = 0;
    BinResource[] roll = null;

//---[exception check]-----------------------------------------------------
    if ((value == null) || (value.isUse() == false) ||
        (value.size() <= 0))
      throw new InputException("引数は不正です");
//-------------------------------------------------------------------------

    synchronized (this){
      // add() releases one reservation, as addReservationByOFF() says, so a reserved slot is
      // free for it.
      addReservationByOFF();
      // 確保最大数に達している
      if ((m_nowLen + m_addResCnt) >= m_max) {
        ret = false;
      } else {
        // roll位置(追加位置の取得)
        next = getAddPoint(hlMode);

        roll = m_roll;
        // A leftover resource is cleared before the caller's object is stored. From here the roll
        // owns value and clears it in destroy() or when the slot is reused.
        if (roll[next] != null) {
          // リソース解放
          roll[next].clear();
          roll[next] = null;
        }

        // BinResource保存
        roll[next] = value;
        ret = true;
      }
    }

    return ret;
  }


  /**
   * "hlMode"の設定に応じて、現在の状況から追加できる場所の位置を取得し、 <BR>
   * "m_now"変数を更新する。（連番も+1更新）<BR>
   * 本メソッドは、addTo()メソッド(内部管理用)から呼び出される。
   *
   * @param   hlMode  [boolean]     真=先頭に追加する場合(headFlag)
   *                  　　　　　　　偽=最終に追加する場合(addFlag)
   * @return  「headFlag」を指定すると、先頭の位置、「addFlag」を指定すると最終の位置を返す。
   */
  private final int getAddPoint(boolean hlMode)
  {
    int ret = m_now;

    // 先頭へ追加
    if (hlMode == true) {
      // 有効になっているデータがある
      if (m_nowLen > 0) {
        // 先頭位置を算出する
        ret  = m_now - m_nowLen;
        // A head add goes one slot before the oldest entry, wrapping 0 to m_max - 1. With m_max
        // 32, m_now 2 and m_nowLen 2, the oldest is slot 0 and the new entry goes to 31. m_now
        // does not change, because the tail does not move.
        ret  = (ret < 0) ? m_max + ret : ret;
        ret  = (ret - 1 < 0) ? m_max - 1 : ret - 1;

      // 有効になっているデータが無い
      } else {
        // currentの位置を補正(同時に行う)
        ret  = (ret >= m_max) ? 0 : ret;
        // With no data, a head add is the same as a tail add and also moves m_now.
        m_now = ret + 1;
      }

      // 有効状態を増やす
      m_nowLen++;

    // 最終へ追加
    } else {
      // 現在位置の補正
      ret  = (ret >= m_max) ? 0 : ret;

      // 有効状態を増やす
      m_nowLen++;

      // currentの位置更新
      m_now = ret + 1;
    }

    // Callers have already checked m_nowLen + m_addResCnt < m_max, so this slot never holds live
    // data. For a tail add, m_now equal to m_max wraps: m_max 32 and m_now 32 give slot 0 and set
    // m_now to 1.
    return ret;
  }


  /** リソースの最低予約サイズ */
  private static final int DEF_SIZE = 32;

  /** BinRsourceRoll情報 */
  private BinResource[] m_roll = null;

  /** BinResource種別 */
  private ResourceType m_resType = null;

  /** 保存可能リソース数(定義最大数) */
  private int m_max = 0;

  /** 保存リソースの最新値 */
  private int m_now = 0;

  /** 有効(現在)保存数 */
  private int m_nowLen = 0;

  /** Reservation情報 */
  private int  m_addResCnt = 0;
}
