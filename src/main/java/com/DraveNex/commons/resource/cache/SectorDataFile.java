/*
 * Maps a fixed number of 4096-byte sectors onto one file opened read-write. The constructor
 * creates the file, or resizes an existing one to exactly the sector count times 4096 bytes. read
 * and write seek to a sector number plus an in-sector offset and move bytes between that position
 * and a caller's array. Once destroy closes the file, read returns -1 and write does nothing.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.IOCom;

import java.io.RandomAccessFile;

/**** <b>SectorDataFile セクタデータファイルオペレータクラス</b><br>
 * このクラスは セクタデータファイルの操作を行います。
 */
public class SectorDataFile{
  private RandomAccessFile filePointer = null; // ファイルポインタ
  private int maxSector = -1;                  // 最大セクタ番号
  private String fileName = null;              // ファイル名

  private SectorDataFile(){}

  /**** コンストラクタ
   *@param name ファイル名
   *@param size セクタ数を指定（１セクタ＝４K）
   *@exception InputException 入力例外
   *@exception AccessException アクセス例外
   */
  public SectorDataFile( String name , int size ) throws InputException , AccessException
  {
    // The size must be 1 to MAX_SECTOR sectors; any other value throws before a file is opened.
    if( name == null || name.length() <= 0 || size <= 0 || size > CacheDef.MAX_SECTOR )
      throw new InputException( "引数は不正です" );

    try{
      // The byte length is computed in long, so it does not come from int arithmetic; for example,
      // 128 sectors give 524288 bytes.
      long len = (long)size * (long)CacheDef.SECTOR_LENGTH;
      if( !IOCom.isFileExists( name ) ){
        filePointer = new RandomAccessFile( name , "rw" );
        filePointer.setLength( len );
      }else{
        filePointer = new RandomAccessFile( name , "rw" );
        // An existing file of another length is grown or truncated to match, so old content past
        // the new length is lost.
        if( len != filePointer.length() )
          filePointer.setLength( len );
      }
      maxSector = size;
      fileName = name;
    }catch( Exception e ){
      // On failure, a partly opened file is closed before the exception is rethrown.
      destroy();
      throw new AccessException( e );
    }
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

  /**** このオブジェクト自身を破棄します
   */
  public void destroy()
  {
    if( filePointer != null ){
      try{
        filePointer.close();
      }catch( Exception e ){
      }
    }
    filePointer = null;
    maxSector = -1;
  }

  /**** データを読み出す
   *@param sectorNo セクタ番号
   *@param sectorOffset セクタオフセット(0～4095)
   *@param out 出力先
   *@param offset 出力時のオフセット
   *@param length 読み出しバイト数
   *@return 読み出しバイト数　-1:失敗
   *@exception InputException 入力例外
   *@exception AccessException アクセス例外
   */
  public int read( byte[] out , int sectorNo , int sectorOffset , int offset , int length ) throws InputException , AccessException
  {
    int ret;
    // A sector outside 0 to maxSector-1 or a sectorOffset of 4096 or more is rejected; a negative
    // offset is clamped to 0 below.
    if( out == null || out.length <= 0 || sectorNo < 0 || sectorNo >= maxSector || sectorOffset >= CacheDef.SECTOR_LENGTH || length <= 0 )
      throw new InputException( "引数は不正です" );
    if( filePointer != null ){
      long sp;
      
      sectorOffset = sectorOffset <= 0 ? 0 : sectorOffset;
      // The length is cut so the copy fits in out from offset: with out of 100 bytes, offset 90
      // and length 20 give 10.
      length = length + offset >= out.length ? out.length - offset : length;
      // The file position is the sector number times 4096 plus the offset: sector 3 with offset 10
      // gives 12298.
      sp   = (long)( sectorNo * CacheDef.SECTOR_LENGTH ) + (long)sectorOffset;
      try{
        filePointer.seek( sp );
        // RandomAccessFile.read may return fewer bytes than asked, or -1 at end of file, and that
        // count is returned as it is.
        ret = filePointer.read( out , offset , length );
      }catch( Exception e ){
        throw new AccessException( e );
      }
    }else{
      ret = -1;
    }
    return ret;
  }

  /**** データを書き出す
   *@param in 書き出しデータ
   *@param sectorNo セクタ番号
   *@param sectorOffset セクタオフセット(0～4095)
   *@param offset 出力時のオフセット
   *@param length 書き出しバイト数
   *@exception InputException 入力例外
   *@exception AccessException アクセス例外
   */
  public void write( byte[] in , int sectorNo , int sectorOffset , int offset , int length ) throws InputException , AccessException
  {
    if( in == null || in.length <= 0 || sectorNo < 0 || sectorNo >= maxSector || sectorOffset >= CacheDef.SECTOR_LENGTH || length <= 0 )
      throw new InputException( "引数は不正です" );

    if( filePointer != null ){
      long sp;
      
      sectorOffset = sectorOffset <= 0 ? 0 : sectorOffset;
      length = length + offset >= in.length ? in.length - offset : length;
      sp   = (long)( sectorNo * CacheDef.SECTOR_LENGTH ) + (long)sectorOffset;
      try{
        filePointer.seek( sp );
        filePointer.write( in , offset , length );
      }catch( Exception e ){
        throw new AccessException( e );
      }
    }
  }

  /**** ファイル名を参照する
   *@return ファイル名
   */
  public String getFileName()
  {
   return fileName; 
  }

  /**** オブジェクト使用しているかを返す
   */
  public boolean isUseObject()
  {
    if( filePointer != null )
      return true;
    else
      return false;
  }
}
