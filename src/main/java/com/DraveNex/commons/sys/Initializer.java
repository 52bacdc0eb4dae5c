package com.DraveNex.commons.sys;

import com.DraveNex.commons.beans.BaseBean;
import com.DraveNex.commons.exception.AccessException;

/**
 * <br><br>
 * [サーバ共通制御制定クラス]<br>
 * 以下の用途で使用します。<br>
 *   １、個別実装の初期化処理定義<br>
 *   ２、個別実装の終了処理定義<br>
 */

public interface Initializer
{
  //======== メソッド定義 ========
  /**
   * 個別実装の初期化処理です。<br>
   *
   * @param なし
   *
   * @return なし
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public void init()
    throws AccessException;

  /**
   * 個別実装の初期化処理です。<br>
   *
   * @param mod (BaseBean) 実行情報
   *
   * @return なし
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public void init(BaseBean mod)
    throws AccessException;

  /**
   * 個別実装の終了処理です。<br>
   *
   * @param なし
   *
   * @return なし
   *
   */

  public void destroy();
}
