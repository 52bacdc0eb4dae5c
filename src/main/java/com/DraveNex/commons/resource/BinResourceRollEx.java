package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.Roll;

/**
 * DraveNex Framework で使用する、"BinResourceRollEx"を表現する。 <BR>
 * 本クラスは、保存しているBinResourceオブジェクトに対して、状態属性を保持することが可能なクラス。
 *
 *
 */
public class BinResourceRollEx implements Roll
{
  /** private Constructor */
  private BinResourceRollEx() {}

  /**
   * public Constructor <BR>
   * BinResourceRollEx オブジェクトを作成します。
   * @param resType [ResourceType]  LOCAL/EXTERNAL
   * @param name    [String]        ResourceRollState実装オブジェクトのフルネーム
   * @param max     [int]           使用する最大数
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceRollEx(ResourceType resType, String name, int max)
    throws InputException
  {
    Class clazz = null;
    Object obj = null;
    BinResourceValue[] roll = null;

    // 引数のチェック
    if (resType == null)
      throw new InputException("引数は不正です");

    try {
      // A null or unknown name makes forName() throw, and the catch below turns that into an
      // InputException.
      clazz = Class.forName(name);
      // This instance only shows that the class implements ResourceRollState and can be built with
      // newInstance(). Each slot gets its own instance below.
      obj   = clazz.newInstance();

      // 実装クラスチェック
      if (obj instanceof ResourceRollState == false) {
        throw new InputException(new StringBuffer()
                .append("対象名[").append(name)
                .append("]は(com.DraveNex.commons.resource.ResourceRollState")
                .append(")ではありません").toString());
      }

      // 保存する最大値の設定
      max = (max <= DEF_SIZE) ? DEF_SIZE : max;

      // 保存バッファの生成
      roll = new BinResourceValue[max];
      for (int i=0; i<max; i++) {
        roll[i] = new BinResourceValue();
        roll[i].RES = null;
        // Every slot gets a BinResourceValue with its own state object. STA is therefore set in
        // every slot of a built roll, while RES starts null.
        roll[i].STA = (ResourceRollState)clazz.newInstance();
      }

      // 変数の保存
      m_roll      = roll;
      m_resType   = resType;
      m_stateClass= clazz;
      m_max       = max;
      m_now       = 0;
      m_nowLen    = 0;
      m_addResCnt = 0;

    } catch (InputException in) {
      // If the constructor fails, m_max is still 0, so destroy() only resets the fields.
      this.destroy();
      throw in;
    } catch (Exception e) {
      this.destroy();
      // Other failures, such as a missing class or a failed instantiation, are wrapped with their
      // cause.
      throw new InputException(e);
    } finally {
      clazz = null;
      obj   = null;
      roll  = null;
    }
  }


  /**
   * 【Override Method】 destructor <BR>
   * デストラクタ。<BR>
   * BinResourceRollExオブジェクトを削除します。
   * @exception
   *   デストラクタ起動時に、原因にかかわらず例外が発生した際にスローされます。
   */
  protected final void finalize()
    throws Exception
  {
    // Finalization runs destroy(), which clears every stored resource and state.
    this.destroy();
  }


  /**
   * {@link Roll} 継承メソッド <BR>
   * リソースを開放する。 <BR>
   */
  public final synchronized void destroy()
  {
    BinResourceValue[] roll = null;

    // 保存バッファの解放
    int max = m_max;
    // destroy() sets m_max to 0, so a repeated call skips this loop and never reads the null
    // m_roll.
    if (max > 0) {
      roll = m_roll;
      for (int i=0; i<max; i++) {
        if (roll[i] != null) {
          // Both the stored resource and its state are cleared, including resources handed over
          // with add(BinResource, ...).
          if (roll[i].RES != null)
            roll[i].RES.clear();
          if (roll[i].STA != null)
            roll[i].STA.clear();
        }
        roll[i] = null;
      }
    }

    // 変数初期化
    m_roll       = null;
    m_resType    = null;
    m_stateClass = null;
    m_max        = 0;
    m_now        = 0;
    m_nowLen     = 0;
    m_addResCnt  = 0;
  }


  /**
   * {@link Roll} 継承メソッド <BR>
   * 現在の定義状態に応じて、addReservationByXxxxXxxxXxxx()をコールした回数を計算する。 <BR>
   * isAdd()使用時の対象数初期値を「1」に定義してadd()のリクエストを発行する。 <BR>
   * add()が実行される前に、本数の数量が確保されている事が保証される。 <BR>
   */
  public final void addReservationByON()
  {
    synchronized (this){
      // A reservation counts as an occupied slot in isAdd() and addTo(), so the roll can report
      // full before any data is stored.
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
   * @param   state   [ResourceRollState] リソース状態オブジェクト
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean add(byte[] value, ResourceRollState state)
    throws InputException
  {
    return addTo(false, value, state);
  }


  /**
   * 最終の場所に保存する。
   * @param   value   [BinResource] 保存する値
   * @param   state   [ResourceRollState] リソース状態オブジェクト
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean add(BinResource value, ResourceRollState state)
    throws InputException
  {
    return addTo(false, value, state);
  }


  /**
   * 先頭の場所に保存する。
   * @param   value   [byte[]]  保存する値
   * @param   state   [ResourceRollState] リソース状態オブジェクト
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean addHead(byte[] value, ResourceRollState state)
    throws InputException
  {
    return addTo(true, value, state);
  }


  /**
   * 先頭の場所に保存する。
   * @param   value   [BinResource] 保存する値
   * @param   state   [ResourceRollState] リソース状態オブジェクト
   * @return  真=保存に成功した場合
   *          偽=保存失敗した場合
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final boolean addHead(BinResource value, ResourceRollState state)
    throws InputException
  {
    return addTo(true, value, state);
  }


  /**
   * 先頭(または最終)の値を取り出す。 <BR>
   * 位置情報は、１つ後に移動される。
   * @param   out     [ResourceRollState] リソース状態オブジェクト
   * @return  位置(先頭/最終)の値を返す。 <BR>
   *  　　　　取出す値が無い時、NULLが返る。
   */
  public final byte[] getBinary(ResourceRollState out)
  {
    boolean flg = false;
    byte[] ret  = null;
    BinResourceValue[] roll = null;
    int pnt = -1;

    // ResourceRollState変数チェック
    try {
      // An invalid out object is not reported. The method returns null, the same as for an empty
      // roll, and leaves the roll unchanged.
      this.checkResourceRollState(out);
      flg = true;
    } catch (Exception e) {
      flg = false;
      ret = null;
    }

    if (flg) {
      synchronized (this){
        // データが無い
        if (m_nowLen <= 0) {
          ret = null;
        
        // データ取出し
        } else {
          // The slot keeps its resource so a later addTo() can reuse it; only the state is
          // cleared. out.set() must run before STA.clear(), since both use the same slot state.
          roll = m_roll;

          // データ取出し位置の算出
          pnt  = m_now - m_nowLen;
          // The oldest entry lies m_nowLen slots before m_now, wrapping past 0. With m_max 32,
          // m_now 3 and m_nowLen 5, the slot is 30.
          pnt  = (pnt < 0) ? m_max + pnt : pnt;

          // データ取り出し
          ret  = roll[pnt].RES.getBinary();
          // 状態の保存
          out.set(roll[pnt].STA);

          // 保存データを解放
          roll[pnt].STA.clear();

          // 有効状態を減らす
          m_nowLen--;
        }
      }
    }

    return ret;
  }


  /**
   * 先頭(または最終)の値を取り出す。 <BR>
   * 位置情報は、１つ後に移動される。
   * @param   out     [ResourceRollState] リソース状態オブジェクト
   * @return  位置(先頭/最終)の値を返す。 <BR>
   *  　　　　取出す値が無い時、NULLが返る。
   */
  public final BinResource getBinResource(ResourceRollState out)
  {
    boolean flg = false;
    BinResource ret = null;
    BinResourceValue[] roll = null;
    int pnt = -1;

    // ResourceRollState変数チェック
    try {
      this.checkResourceRollState(out);
      flg = true;
    } catch (Exception e) {
      flg = false;
      ret = null;
    }

    if (flg) {
      synchronized (this){
        // データが無い
        if (m_nowLen <= 0) {
          ret = null;
        
        // データ取出し
        } else {
          // out.set() must run before STA.clear(), for the same reason as in getBinary().
          roll = m_roll;

          // データ取出し位置の算出
          pnt  = m_now - m_nowLen;
          pnt  = (pnt < 0) ? m_max + pnt : pnt;

          // データ取り出し（ここでは中身を開放しない）
          ret  = roll[pnt].RES;
          // Nulling RES hands the resource to the caller. The roll no longer clears it.
          roll[pnt].RES = null;

          // 状態の保存
          out.set(roll[pnt].STA);

          // 保存状態を解放
          roll[pnt].STA.clear();

          // 有効状態を減らす
          m_nowLen--;
        }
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
   * @return  "m_nowLen"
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
   * @param   state   [ResourceRollState] リソース状態オブジェクト
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  private final boolean addTo(boolean hlMode, byte[] value, ResourceRollState state)
    throws InputException
  {
    // The value and the state type are checked before the lock. Either failure throws
    // InputException and leaves the roll unchanged.
    boolean ret  = false;
    int next = 0;
    BinResourceValue[] roll = null;

    // 引数のチェック
    if ((value == null) || (value.length <= 0))
      throw new InputException("引数は不正です");

    // ユーザ状態オブジェクトチェック
    this.checkResourceRollState(state);

    // libオブジェクト格納
    synchronized (this){
      // add() releases one reservation, as addReservationByOFF() says, so a reserved slot is
      // free for it.
      addReservationByOFF();
      // 確保最大数に達している
      if ((m_nowLen + m_addResCnt) >= m_max) {
        // A full roll returns false. Reservations count here, after the one released above.
        ret = false;
      } else {
        // roll位置(追加位置の取得)
        next = getAddPoint(hlMode);

        roll = m_roll;
        // A resource left by getBinary() is overwritten in place when getAllSize() is within
        // Resource.getRenewRollValueCode(value.length); otherwise it is cleared and rebuilt.
        if ((roll[next].RES != null) &&
            (roll[next].RES.getAllSize() <=
             Resource.getRenewRollValueCode(value.length))) {
          // 上書き
          roll[next].RES.reset();
          roll[next].RES.setBinary(0, value);

        } else {
          // 以前の情報がある場合は解放して再度作成
          if (roll[next].RES != null) {
            roll[next].RES.clear();
            roll[next].RES = null;
          }

          // リソース生成
          roll[next].RES = Resource.createBinResource(m_resType, value.clone());
        }

        // リソース状態を保存
        roll[next].STA.set(state);

        ret = true;
      }
    }

    return ret;
  }


  /**
   * 最初(先頭/最終)の値を保存する。
   * @param   hlMode    [boolean]      真=先頭に追加する場合(headFlag)
   *                    　　　　　　　 偽=最終に追加する場合(addFlag)
   * @param   value     [BinResource]   追加する値
   * @param   state     [ResourceRollState] リソース状態オブジェクト
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  private final boolean addTo(boolean hlMode, BinResource value, ResourceRollState state)
    throws InputException
  {
    boolean ret  = false;
    int next = 0;
    BinResourceValue[] roll = null;

    // 引数のチェック
    if ((value == null) || (value.isUse() == false) ||
        (value.size() <= 0))
      throw new InputException("引数は不正です");

    // ユーザ状態オブジェクトチェック
    this.checkResourceRollState(state);

    // libオブジェクト格納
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

        // The slot's own state object receives the caller's state through set(). The caller's
        // state object itself is never stored in the roll.
        roll = m_roll;
        // A leftover resource is cleared before value is stored. From here the roll owns value and
        // clears it in destroy() or when the slot is reused.
        if (roll[next].RES != null) {
          // リソース解放
          roll[next].RES.clear();
          roll[next].RES = null;
        }

        // BinResource保存
        roll[next].RES = value;

        // リソース状態を保存
        roll[next].STA.set(state);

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
   * @param   hlMode   [boolean]    真=先頭に追加する場合(headFlag)
   *                   　　　　　　　偽=最終に追加する場合(addFlag)
   * @return  「headFlag」を指定すると、先頭の位置、 <BR>
   *          「addFlag」を指定すると最終の位置を返す。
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
        // 32, m_now 2 and m_nowLen 2, the new entry goes to 31 and m_now stays 2.
        ret  = (ret < 0) ? m_max + ret : ret;
        ret  = (ret - 1 < 0) ? m_max - 1 : ret - 1;

      // 有効になっているデータが無い
      } else {
        // currentの位置を補正(同時に行う)
        ret  = (ret >= m_max) ? 0 : ret;
        m_now = ret + 1;
      }

      // 有効状態を増やす
      m_nowLen++;

    // 最終へ追加
    } else {
      // 現在位置の補正
      ret = (ret >= m_max) ? 0 : ret;

      // 有効状態を増やす
      m_nowLen++;

      // currentの位置更新
      m_now = ret + 1;
    }

    // Callers have already checked capacity, so this slot never holds live data. For a tail add,
    // m_now equal to m_max wraps to slot 0 and m_now becomes 1.
    return ret;
  }


  /**
   * ResourceRollState型オブジェクトの妥当性を確認する。
   * @param   obj    確認するオブジェクト
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   */
  private final void checkResourceRollState(ResourceRollState obj)
    throws InputException
  {
    // A null state is rejected, so addTo() throws and both getters return null.
    if (obj == null)
      throw new InputException("引数は不正です");

    // Instances of the class named at construction, or of its subclasses, pass. Any other
    // ResourceRollState implementation is rejected.
    if (m_stateClass.isAssignableFrom(obj.getClass()) == false)
      throw new InputException(new StringBuffer()
                                  .append("指定ステータスオブジェクトは(")
                                  .append(m_stateClass.getName())
                                  .append(")ではありません").toString());
  }


  /** リソースの最低予約サイズ */
  private static final int DEF_SIZE = 32;

  /** BinRsourceRoll情報 */
  private BinResourceValue[] m_roll = null;

  /** BinResource種別 */
  private ResourceType m_resType = null;

  /** ResourceRollState型保存オブジェクト */
  private Class m_stateClass = null;

  /** 保存可能リソース数(定義最大数) */
  private int m_max = 0;

  /** 保存リソースの最新値 */
  private int m_now = 0;

  /** 有効(現在)保存数 */
  private int m_nowLen = 0;

  /** Reservation情報 */
  private int  m_addResCnt = 0;
}
