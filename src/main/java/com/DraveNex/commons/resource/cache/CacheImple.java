package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

/**** Cache の実装クラス
 */
class CacheImple implements Cache
{
  private int id = -1;
  private SectorIO sectorIO = null;

  private CacheImple(){}

  /**** コンストラクタ
   *@param id この Cache のＩＤ
   *@param sectorIO SectorIOの参照
   *@exception InputException 引数不正
   */
  public CacheImple( int id , SectorIO sectorIO ) throws InputException
  {
    // The ID must be non-negative because -1 marks a closed handle.
    if( (id < 0) || (sectorIO == null) )
      throw new InputException( "引数は不正です" );

    this.id = id;
    this.sectorIO = sectorIO;
  }

  /**** GCで逝ってしまうときに呼び出されます<br>
   *   内部でclose()メソッドを呼び出すので呼び出す必要はありません
   */
  protected final void finalize() throws Exception
  {
    try{
      close();
    }catch( Exception e ){
    }
  }

  /**** キャッシュハンドルをクローズします
   */
  public synchronized void close()
  {
    // Releases the ID only once. After that sectorIO is null, so repeated close() calls do
    // nothing.
    if( sectorIO != null ){
      try{sectorIO.releaseID( id );}catch( Exception e ){}
    }
    id = -1;
    sectorIO = null;
  }

  /**** キャッシュをリセットします
   */
  public synchronized void reset()
  {
    // Only the recorded data length is set to zero.
    sectorIO.setUseIDByDataSize( id , 0 );
  }

  /**** キャッシュデータを読み込みます<br>
   *@param seek シークポイント
   *@return キャッシュデータ
   *@exception AccessException アクセス例外
   */
  public synchronized byte[] read( int seek ) throws AccessException
  {
    byte[] ret = (byte[])null;
    int len = sectorIO.getUseIDByDataSize( id );
    // Returns null when nothing lies past seek, e.g. data length 100 with seek 100.
    if( len > 0 && (len - seek) > 0 ){
      ret = new byte[len - seek];
      // len is passed as the length. The four-argument read clips it to out.length, so exactly len
      // - seek bytes are copied.
      read( ret , seek , 0 , len );
    }else
      return null;

    return ret;
  }
  /**** キャッシュデータを読み込みます(要求達が最大)<br>
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public synchronized int read( byte[] out , int seek ) throws AccessException
  {
    // A null or empty buffer gives -1 rather than an exception.
    if( out != null && out.length > 0 )
      return read( out , seek , 0 , out.length );
    else
      return -1;
  }
  /**** キャッシュデータを読み込みます(要求達が最大)<br>
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納先のオフセット値
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public synchronized int read( byte[] out , int seek , int offset ) throws AccessException
  {
    // out.length is passed as the length. The four-argument read clips it to out.length - offset.
    if( out != null && out.length > 0 )
      return read( out , seek , offset , out.length );
    else
      return -1;
  }

  /**** キャッシュデータを読み込みます<br>
   *@param out キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納先のオフセット値
   *@param length 最大読み込みバイト数
   *@return 読み込めたバイト数(-1はエラー)
   *@exception AccessException アクセス例外
   */
  public synchronized int read( byte[] out , int seek , int offset , int length ) throws AccessException
  {
    int binOff;
    int binLen;
    int ret = -1;
    if( out != null && (binLen=out.length) > 0 && offset < binLen ){
      // A negative seek is treated as 0.
      seek          = seek <= 0           ? 0    : seek;
      // Clips the length to the room left in out after offset.
      length        = offset + length >= binLen ? binLen - offset : length;
      int scLen = sectorIO.getUseIDByDataSize( id );
      // Clips the length to the stored data, e.g. data 5000, seek 4000, length 2000 -> 1000.
      length        = seek + length >= scLen ? scLen - seek : length;
      // Returns -1 when seek is at or past the end of the data.
      if( length <= 0 )
        return -1;
      ret = length;
      // First sector touched, e.g. seek 5000 -> 5000 >> 12 = 1.
      int i         = (seek & (~CacheIO.ELEMENT_MASK)) >> CacheIO.ELEMENT_BITCOUNT;
      // Exclusive end sector, rounded up, e.g. seek 5000 + length 4000 = 9000 -> 2 + 1 = 3, so
      // sectors 1 and 2 are read.
      int len       = ( (((length+seek)&CacheIO.ELEMENT_MASK) != 0) ? 1 : 0 ) + ( ( (length+seek) & (~CacheIO.ELEMENT_MASK) ) >> CacheIO.ELEMENT_BITCOUNT );
      
      // Only the first sector starts mid-sector. binOff is reset to 0 after the first pass.
      binOff        = seek & CacheIO.ELEMENT_MASK;
      binLen        = length >= CacheIO.ELEMENT_LENGTH ? CacheIO.ELEMENT_LENGTH : length;
      for( ; i<len ; i++ ){
        // The count returned by readData, not the requested one, advances offset and length.
        binLen = sectorIO.readData( out , id , i , binOff , offset , binLen );

        offset         += binLen;
        length          -= binLen;
        binLen         = length >= CacheIO.ELEMENT_LENGTH ? CacheIO.ELEMENT_LENGTH : length;
        binOff         = 0;
      }
    }else
      return -1;
    return ret;
  }

  /**** キャッシュデータを書き込みます(要求達が最大)<br>
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public synchronized int write( byte[] in , int seek ) throws NotUseSectorException , AccessException
  {
    // A null or empty buffer gives -1 rather than an exception.
    if( in != null && in.length > 0 )
      return write( in , seek , 0 , in.length );
    else
      return -1;
  }
  /**** キャッシュデータを書き込みます(要求達が最大)<br>
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納元のオフセット値
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public synchronized int write( byte[] in , int seek , int offset ) throws NotUseSectorException , AccessException
  {
    if( in != null && in.length > 0 )
      return write( in , seek , offset , in.length );
    else
      return -1;
  }

  /**** キャッシュデータを書き込みます<br>
   *@param in キャッシュデータ格納先
   *@param seek シークポイント
   *@param offset データ格納元のオフセット値
   *@param length 最大読み込みバイト数
   *@return 書き込めたバイト数(-1はエラー)
   *@exception NotUseSectorException 保持可能なセクタ数を超えた
   *@exception AccessException アクセス例外
   */
  public synchronized int write( byte[] in , int seek , int offset , int length ) throws NotUseSectorException , AccessException
  {
    int binOff;
    int binLen;
    int ret = -1;
    if( in != null && (binLen=in.length) > 0 && offset < binLen ){
      seek      = seek <= 0         ? 0 : seek;
      length    = offset + length >= binLen? binLen - offset : length;
      // Sectors needed to hold seek + length bytes, rounded up.
      int newLen = ( ( ( (seek + length) & CacheIO.ELEMENT_MASK) != 0) ? 1 : 0 ) + ( ( (seek + length) & (~CacheIO.ELEMENT_MASK) ) >> CacheIO.ELEMENT_BITCOUNT );
      // Only the shortfall beyond the sectors already reserved is requested, e.g. need 3 and hold
      // 2 -> reserve 1.
      newLen -= sectorIO.getReservationSectorSize( id );
      if( newLen > 0 ){
        try{
          // Free sectors are counted first, so a write that cannot be held reserves nothing.
          synchronized( sectorIO ){
            if( sectorIO.getMaxSector() - sectorIO.getUseSector() < newLen ||
                sectorIO.reservationSector( id , newLen ) < newLen )
              throw new NotUseSectorException( "空きセクタは存在しません" );
          }
        }catch( NotUseSectorException ne ){
          // This catch must precede the general one so the out-of-sectors exception reaches the
          // caller unchanged.
          throw ne;
        }catch( Exception e ){
          throw new AccessException( e );
        }
      }

      // The old length is read before writing, so a write inside existing data never shrinks it.
      int scLen = sectorIO.getUseIDByDataSize( id );
      
      ret       = length;
      int i     = (seek & (~CacheIO.ELEMENT_MASK)) >> CacheIO.ELEMENT_BITCOUNT;
      int len   = ( (((length+seek)&CacheIO.ELEMENT_MASK) != 0) ? 1 : 0 ) + ( ( (length+seek) & (~CacheIO.ELEMENT_MASK) ) >> CacheIO.ELEMENT_BITCOUNT );
                
      binOff = seek & CacheIO.ELEMENT_MASK;
      binLen = length >= CacheIO.ELEMENT_LENGTH ? CacheIO.ELEMENT_LENGTH : length;
      for( ; i<len ; i++ ){
        binLen = sectorIO.writeData( in , id , i , binOff , offset , binLen );

        offset         += binLen;
        length          -= binLen;
        binLen         = length >= CacheIO.ELEMENT_LENGTH ? CacheIO.ELEMENT_LENGTH : length;
        binOff         = 0;
      }
      // The data length grows to seek + written only past the old end, e.g. old 10000 with 100
      // bytes written at 0 stays 10000.
      sectorIO.setUseIDByDataSize( id , (scLen <= (ret+seek)) ? (ret+seek) : scLen );
    }else
      return -1;
    return ret;
  }

  /**** キャッシュデータ長を返す
   *@return キャッシュデータ長【bytes】
   */
  public synchronized int getLength()
  {
    return sectorIO.getUseIDByDataSize( id );
  }

  /**** 使用セクタ数返す
   *@return 使用セクタ数
   */
  public synchronized int getSector()
  {
    return sectorIO.getReservationSectorSize( id );
  }
}
