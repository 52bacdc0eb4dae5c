/*
 * Wraps one SectorIO so that callers can hand out Cache handles over it: newCacheObject turns a
 * byte size into a sector count, reserves an ID and sectors from the SectorIO, and wraps the ID in
 * a CacheImple. The other methods pass sector counts and the unique ID through to the same
 * SectorIO. destroy, also run from finalize, destroys the SectorIO and drops the reference, after
 * which newCacheObject returns null and isUseObject returns false.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.InputException;

/**** CacheIO の実装クラス
 */
class CacheIOImple implements CacheIO
{
  private SectorIO sectorIO = null;

  private CacheIOImple(){}

  /**** コンストラクタ
   *@param sectorIO SectorIOの参照
   *@exception InputException 引数不正
   */
  public CacheIOImple( SectorIO sectorIO ) throws InputException
  {
    if( sectorIO == null )
      throw new InputException( "引数は不正です" );

    this.sectorIO = sectorIO;
  }

  /**** GCで逝ってしまうときに呼び出されます<br>
   *   内部でdestroy()メソッドを呼び出すので呼び出す必要はありません
   */
  protected final void finalize() throws Exception
  {
    try{
      destroy();
    }catch( Exception e ){
    }
  }

  /**** destroyメソッド<br>
   *   自身を「ここに存在しなかった」ことにします<br>
   */
  public void destroy()
  {
    if( sectorIO != null )
      sectorIO.destroy();
    sectorIO = null;
  }

  /**** 新規のキャッシュハンドラを生成
   *@return Cache インタフェースの実体
   *@exception NotUseSectorException 空きセクタなし
   */
  public Cache newCacheObject() throws NotUseSectorException
  {
    return newCacheObject( 0 );
  }
  /**** 新規のキャッシュハンドラを生成
   *@param newBytesLength 新規の割り当て【bytes】
   *@return Cache インタフェースの実体
   *@exception NotUseSectorException 空きセクタなし
   */
  public Cache newCacheObject( int newBytesLength ) throws NotUseSectorException
  {
    int id = -1;
    int sector = 0;
    boolean err = false;
    CacheImple ret = null;
    if( sectorIO != null ){
      try{
        // The byte size is rounded up to whole 4096-byte sectors, and zero or a negative size
        // counts as one byte: 5000 gives 1 for the 904-byte remainder plus 1 full sector, so 2
        // sectors, while 0 gives 1 sector.
        newBytesLength = newBytesLength <= 0 ? 1 : newBytesLength;
        sector = ( ((newBytesLength&CacheIO.ELEMENT_MASK) != 0) ? 1 : 0 ) + ( ( newBytesLength & (~CacheIO.ELEMENT_MASK) ) >> CacheIO.ELEMENT_BITCOUNT );
        if( ( id = sectorIO.reservationID() ) < 0 )
          throw new NotUseSectorException( "予約可能なIDは存在しません" );
        if( ( sector = sectorIO.reservationSector( id , sector ) ) <= 0 )
          throw new NotUseSectorException( "空きセクタは存在しません" );
        ret = new CacheImple( id , sectorIO );
      }catch( InputException in ){
        err = true;
        throw new NotUseSectorException( "空きセクタは存在しません" );
      }catch( NotUseSectorException nu ){
        err = true;
        throw nu;
      }finally{
        // On any failure after an ID was reserved, the ID is handed back so the SectorIO does not
        // keep it. An InputException is reported to the caller as NotUseSectorException.
        if( err && id != -1 ){
          try{sectorIO.releaseID( id );}catch( Exception e ){}
        }
      }
    }
    return ret;
  }

  /**** SectorIO インタフェースを参照する
   *@return SectorIO インタフェースへの参照
   */
  public SectorIO getSectorIO()
  {
    return sectorIO;
  }

  /**** このインスタンスの最大セクタ数を返す
   *@return 最大セクタ数
   */
  public int getMaxSector()
  {
    return sectorIO.getMaxSector();
  }

  /**** 使用セクタ数を返す
   *@return 使用セクタ数
   */
  public int getUseSector()
  {
    return sectorIO.getUseSector();
  }

  /**** 一意の固有ＩＤを設定する
   *@param id セットする一意の固有ＩＤ
   */
  public void setUniqueID( long id )
  {
    if( sectorIO != null )
      sectorIO.setUniqueID( id );
  }

  /**** 一意の固有ＩＤを取得する
   *@return 一意の固有ＩＤ
   */
  public long getUniqueID()
  {
    if( sectorIO != null )
      return sectorIO.getUniqueID();
    else
      return -1;
  }

  /**** オブジェクト使用しているかを返す
   */
  public boolean isUseObject()
  {
    boolean ret;
    try{
      // After destroy, sectorIO is null, so this call throws and false is returned.
      ret = sectorIO.isUseObject();
    }catch( Exception e ){
      ret = false;
    }
    return ret;
  }
}
