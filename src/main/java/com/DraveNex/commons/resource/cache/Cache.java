package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.AccessException;

/**** <b>Cache インタフェース定義</b><br/>
 * このクラスは Cache を定義します
 */
public interface Cache
{
  /**** キャッシュハンドルをクローズします
   */
  public abstract void close();

  /**** キャッシュをリセットします
   */
  public abstract void reset();

  /**** キャッシュデータを読み込みます(最後まで)
   *@param seek シークポイント
   *@return キャッシュデータ
   *@exception AccessException アクセス例外
   */
  public abstract byte[] read( int seek ) throws AccessException;

  /**** キャッシュデータを読み込みます(要求達が最大)
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public abstract int read( byte[] out , int seek ) throws AccessException;

  /**** キャッシュデータを読み込みます(要求達が最大)
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納先のオフセット値
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public abstract int read( byte[] out , int seek , int offset ) throws AccessException;

  /**** キャッシュデータを読み込みます
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納先のオフセット値
   *@param length 最大読み込みバイト数
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public abstract int read( byte[] out , int seek , int offset , int length ) throws AccessException;

  /**** キャッシュデータを書き込みます(要求達が最大)
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public abstract int write( byte[] in , int seek ) throws NotUseSectorException , AccessException;

  /**** キャッシュデータを書き込みます(要求達が最大)
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納元のオフセット値
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public abstract int write( byte[] in , int seek , int offset ) throws NotUseSectorException , AccessException;

  /**** キャッシュデータを書き込みます
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納元のオフセット値
   *@param length 最大読み込みバイト数
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public abstract int write( byte[] in , int seek , int offset , int length ) throws NotUseSectorException , AccessException;

  /**** キャッシュデータ長を返す
   *@return キャッシュデータ長【bytes】
   */
  public abstract int getLength();

  /**** 使用セクタ数返す
   *@return 使用セクタ数
   */
  public abstract int getSector();
}
