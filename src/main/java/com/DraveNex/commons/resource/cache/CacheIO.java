package com.DraveNex.commons.resource.cache;

/**** <b>CacheIO インタフェース定義</b><br/>
 * このクラスは CacheIO を定義します
 */
public interface CacheIO
{
  /**** セクタ１単位サイズ【bytes】
   */
  public final static int ELEMENT_LENGTH   = CacheDef.SECTOR_LENGTH;
  /**
   * Mask of the in-sector offset bits, 4095. It works only because ELEMENT_LENGTH is a power of
   * two.
   */
  public final static int ELEMENT_MASK     = ELEMENT_LENGTH-1;
  /**
   * Shifting a byte position right by this count gives its sector index, e.g. 8192 >> 12 = 2.
   */
  public final static int ELEMENT_BITCOUNT = CacheDef.SECTOR_BITCOUNT;
  /**** 新規のキャッシュハンドラを生成
   *@return Cache インタフェースの実体
   *@exception NotUseSectorException 空きセクタなし
   */
  public abstract Cache newCacheObject() throws NotUseSectorException;
  /**** 新規のキャッシュハンドラを生成
   *@param newBytesLength 新規の割り当て【bytes】
   *@return Cache インタフェースの実体
   *@exception NotUseSectorException 空きセクタなし
   */
  public abstract Cache newCacheObject( int newBytesLength ) throws NotUseSectorException;

  /**** このインスタンスの最大セクタ数を返す
   *@return 最大セクタ数
   */
  public abstract int getMaxSector();

  /**** 使用セクタ数を返す
   *@return 使用セクタ数
   */
  public abstract int getUseSector();

  /**** 一意の固有ＩＤを取得する
   *@return 一意の固有ＩＤ
   */
  public abstract long getUniqueID();

  /**** オブジェクト使用しているかを返す
   */
  public abstract boolean isUseObject();
}
