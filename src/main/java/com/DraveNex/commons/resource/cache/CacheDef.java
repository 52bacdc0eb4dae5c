package com.DraveNex.commons.resource.cache;

/**** <b>Cache 定義値</b><br/>
 * このクラスは Cache に関する定義値をオーライドしてまとめています
 */
public class CacheDef
{
  /**** セクタ長【bytes】
   */
  public final static int SECTOR_LENGTH = 4096;
  /**** 最小セクタ数
   */
  public final static int MIN_SECTOR    = 128;
  /**** 最大セクタ数
   */
  public final static int MAX_SECTOR    = 512*1024;
  /**** セクタビット数
   */
  public final static int SECTOR_BITCOUNT = 12;

  /**
   * Holds constants only and is never instantiated. SECTOR_BITCOUNT must stay log2 of
   * SECTOR_LENGTH (2^12 = 4096).
   */
  private CacheDef(){}
}
