package com.DraveNex.commons.serialize;

import com.DraveNex.commons.beans.BaseBean;

/**
 * <br><br>
 * [シリアライズ機能設定クラス]<br>
 *    以下の用途で使用します。<br>
 *    １、Serializableの継承クラス毎の復元時に必要な初期化を供給する設定を行う。<br>
 */

public interface InitSerialize extends BaseBean
{
  //======== メソッド定義 ========
  /**
   * ユーザクラス内で、生成後、生成前と同じ状態になるよう必要な初期化を外部から依頼する為のメソッドです。<br>
   * 以下の実装に関しては、ユーザクラス（継承側）に準じます。<br>
   * １、発行時のコンストラクタを呼び出さず、復元初期化のみ実行しても問題ない<br>
   * ２、ユーザクラス内でのstatic変数（ロックオブジェクト等）に対して初期化手段を持つ<br>
   */
  public void initSerializable();
}
