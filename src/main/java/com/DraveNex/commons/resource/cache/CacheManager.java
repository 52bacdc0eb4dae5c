package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.beans.BaseBean;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.sys.Initializer;
import com.DraveNex.commons.sys.Manager;
import com.DraveNex.commons.sys.NamingManager;
import com.DraveNex.commons.util.BigTableSync;
import com.DraveNex.commons.util.SearchPortion;

/**** <b>CacheManager マネージャクラス</b><br/>
 * Cache クラスを取り扱うためのマネージャクラスです
 */
public class CacheManager implements Initializer
{
  /**** マネージャに名前を付けます
   */
  public final static String MANAGER_NAME = "cache@manager";
  /**** ネーミングした名前の右に付加して使用します(クラスを明示する必要あり)
   */
  public final static String NAMING_PLUS  = "@cache.manager";

  /**
   * One lock is shared by all static methods. Nested calls, such as create inside
   * putNamingManagerByCacheIO, re-enter it.
   */
  private final static Object SYNC = new Object();

  /**
   * The Class is loaded lazily and used only in error messages.
   */
  static Class managerClass = null;

  /**** マネージャの初期化
   *@exception AccessException アクセス例外
   */
  public synchronized void init() throws AccessException
  {
    init( (BaseBean)null );
  }
  /**** マネージャの初期化
   *@param props マネージャの設定(未使用)
   *@exception AccessException アクセス例外
   */
  public synchronized void init( BaseBean props ) throws AccessException
  {
    // マネージャ
    BigTableSync table = null;

    // A second init throws instead of replacing the registered table.
    if( Manager.getInstance().isData( MANAGER_NAME ) ){
      Class c;
      if( (c=managerClass) == null ){
        try{c=Class.forName( "com.DraveNex.commons.resource.cache.CacheManager");}catch( ClassNotFoundException e ){throw new NoClassDefFoundError( e.getMessage() );}
        managerClass = c;
      }
      throw new AccessException( new StringBuffer( c.getName() ).append( " は既に存在します" ).toString() );
    }else{
      try{
        table = new BigTableSync();
        // マネージャ登録
        Manager.getInstance().put( MANAGER_NAME , table );
      }catch( Exception e ){
        // Undoes any partial setup before rethrowing.
        destroy();
        throw new AccessException( e );
      }
    }
  }

  /**** マネージャの破棄
   */
  public synchronized void destroy()
  {
    // マネージャ
    BigTableSync table = null;
    // Clears the entries but leaves the table registered under MANAGER_NAME, so isManager() stays
    // true afterwards.
    if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null )
      return;

    // Each registered cache is removed and destroyed, so its file and sectors are released.
    long[] ids = table.getNumbers();
    for( int i = 0 ; ids != null && i < ids.length ; i++ )
      delete( ids[i] );
    table.clear();
    table = null;
  }

  /**** CacheIO の生成<br>
   *@param cacheFileName キャッシュファイル名を指定
   *@param size セクタ数を指定(1セクタ 4096 byte)
   *@return CacheIO のユニークＩＤ
   *@exception InputException 引数不正
   *@exception AccessException アクセス例外
   */
  public final static long create( String cacheFileName , int size ) throws InputException , AccessException
  {
    long ret = -1;
    // マネージャ
    BigTableSync table = null;
    SectorIO io = null;
    CacheIOImple imple = null;

    synchronized( SYNC ){
      if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null ){
        Class c;
        if( (c=managerClass) == null ){
          try{c=Class.forName( "com.DraveNex.commons.resource.cache.CacheManager");}catch( ClassNotFoundException e ){throw new NoClassDefFoundError( e.getMessage() );}
          managerClass = c;
        }
        throw new AccessException( new StringBuffer( c.getName() ).append( " は存在しません" ).toString() );
      }

      try{
        io = new SectorIO( cacheFileName , size );
        imple = new CacheIOImple( io );
        // Starts from the ID the SectorIO already holds and probes upward until it finds one not
        // in the table.
        ret        = imple.getUniqueID();
        while( table.isData( ret ) )
          ret = (ret+1)&0x3FFFFFFFFFFFFFFFL;
        // Writes the final ID back so that getUniqueID() matches the table key.
        imple.setUniqueID( ret );
        table.add( ret , imple );
      }catch( Exception e ){
        throw new AccessException( e );
      }
    }
    return ret;
  }

  /**** CacheIO の削除
   *@param uniqueID 削除したい CacheIO のユニークＩＤ
   */
  public final static void delete( Long uniqueID )
  {
    if( uniqueID == null )
      return;
    delete( uniqueID.longValue() );
  }

  /**** CacheIO の削除
   *@param uniqueID 削除したい CacheIO のユニークＩＤ
   */
  public final static void delete( long uniqueID )
  {
    // マネージャ
    CacheIOImple io = null;
    BigTableSync table = null;

    synchronized( SYNC ){
      if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null )
        return;
      // Removed before being destroyed, so later get() calls return null for this ID.
      if( ( io = (CacheIOImple)table.remove( uniqueID ) ) != null )
        io.destroy();
    }
  }

  /**** CacheIO の取得
   *@param uniqueID 取得したい CacheIO のユニークＩＤ
   *@return CacheIO
   */
  public final static CacheIO get( Long uniqueID )
  {
    if( uniqueID == null )
      return null;
    return get( uniqueID.longValue() );
  }

  /**** CacheIO の取得
   *@param uniqueID 取得したい CacheIO のユニークＩＤ
   *@return CacheIO
   */
  public final static CacheIO get( long uniqueID )
  {
    CacheIOImple ret = null;
    BigTableSync table = null;

    synchronized( SYNC ){
      if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null )
        ret = null;
      else{
        ret = (CacheIOImple)table.get( uniqueID );
      }
    }
    return ret;
  }

  /**** CacheIO をネーミングして生成
   *@param naming ネーミングする名前
   *@param cacheFileName キャッシュファイル名を指定
   *@param size セクタ数を指定(1セクタ 4096 byte)
   *@return なし
   *@exception InputException 引数不正
   *@exception AccessException アクセス例外
   */
  public final static void putNamingManagerByCacheIO( String naming , String cacheFileName , int size ) throws InputException , AccessException
  {
    long uniqueID = -1;
    // The name is checked before anything is created, so a blank name never creates a CacheIO.
    if( naming == null || ( naming = naming.trim() ).length() <= 0 )
      throw new InputException( "引数は不正です" );

    synchronized( SYNC ){
      // Creation and naming share one lock, so other static calls see both steps or neither.
      uniqueID = create( cacheFileName , size );
      putNamingManager( naming , uniqueID );
    }
  }

  /**** CacheIO をネーミング
   *@param naming ネーミングする名前
   *@param uniqueID ネーミングするCacheIOのユニークＩＤ
   */
  public final static void putNamingManager( String naming , Long uniqueID )
  {
    if( uniqueID == null )
      return;
    putNamingManager( naming , uniqueID.longValue() );
  }

  /**** CacheIO をネーミング
   *@param naming ネーミングする名前
   *@param uniqueID ネーミングするCacheIOのユニークＩＤ
   */
  public final static void putNamingManager( String naming , long uniqueID )
  {
    // Names are trimmed and lower-cased, so lookups ignore case and surrounding spaces.
    if( naming == null || ( naming = naming.trim().toLowerCase() ).length() <= 0 )
      return;
    if( uniqueID < 0 )
      return;

    synchronized( SYNC ){
      // The suffix separates cache names from other NamingManager entries, and getNames() filters
      // on it.
      naming = new StringBuffer().append( naming ).append( NAMING_PLUS ).toString();
      NamingManager.add( naming , new Long( uniqueID ) );
    }
  }

  /**** 名前空間からCacheIOを削除する
   *@param naming ネーミングした名前
   */
  public final static void removeNamingManagerByCacheIO( String naming )
  {
    long uniqueID = -1;

    synchronized( SYNC ){
      uniqueID = removeNamingManager( naming );
      // -1 means the name was not registered, so nothing is deleted.
      if( uniqueID != -1 )
        delete( uniqueID );
    }
  }
  
  /**** 名前空間からユニークＩＤを削除する
   *@param naming ネーミングした名前
   *@return ユニークＩＤ(-1はエラー)
   */
  public final static long removeNamingManager( String naming )
  {
    long ret = -1;
    Object o = null;
    if( naming == null || ( naming = naming.trim().toLowerCase() ).length() <= 0 )
      return -1;
    naming = new StringBuffer().append( naming ).append( NAMING_PLUS ).toString();

    synchronized( SYNC ){
      o = NamingManager.get( naming );
      // Entries under this name that are not Long are ignored, and -1 is returned.
      if( o != null && o instanceof Long ){
        ret = ((Long)o).longValue();
        NamingManager.remove( naming );
      }
    }
    return ret;
  }

  /**** 名前空間からCacheIOを取得する
   *@param naming ネーミングした名前
   *@return CacheIO
   */
  public final static CacheIO getNamingManagerByCacheIO( String naming )
  {
    long uniqueID = -1;
    CacheIO ret = null;

    synchronized( SYNC ){
      uniqueID = getNamingManager( naming );
      if( uniqueID != -1 )
        ret = get( uniqueID );
    }
    
    return ret;
  }
  
  /**** 名前空間からユニークＩＤを取得する
   *@param naming ネーミングした名前
   *@return ユニークＩＤ(-1はエラー)
   */
  public final static long getNamingManager( String naming )
  {
    long ret = -1;
    Object o = null;
    if( naming == null || ( naming = naming.trim().toLowerCase() ).length() <= 0 )
      return -1;
    naming = new StringBuffer().append( naming ).append( NAMING_PLUS ).toString();

    synchronized( SYNC ){
      o = NamingManager.get( naming );
      if( o != null && o instanceof Long )
        ret = ((Long)o).longValue();
    }
    return ret;
  }

  /**** 登録されたネーミングされた CacheIO を一覧します
   *@return リスト
   */
  public final static String[] getNames()
  {
    String[] ret = (String[])null;
    synchronized( SYNC ){
      // Only names that end with NAMING_PLUS are listed.
      ret=SearchPortion.searchString( NamingManager.getNames() , new StringBuffer().append( "*" ).append( NAMING_PLUS ).toString() );
    }
    return ret;
  }
  
  /**** 登録された CacheIO の数を返す
   *@return CacheIO の数
   */
  public final static int size()
  {
    BigTableSync table = null;
    synchronized( SYNC ){
      if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null )
        return 0;
      return table.size();
    }
  }

  /**** 登録された CacheIO を一覧します
   *@return リスト(マネージャが存在しない場合は null)
   */
  public final static long[] getUniqueIDs()
  {
    BigTableSync table = null;
    synchronized( SYNC ){
      if( ( table = (BigTableSync)Manager.getInstance().get( MANAGER_NAME ) ) == null )
        return null;

      return table.getNumbers();
    }
  }

  /**** マネージャの状態を参照します
   *@return マネージャが有効な場合 true を返します。以外は false を返します
   */
  public final static boolean isManager()
  {
    synchronized( SYNC ){
      return Manager.getInstance().isData( MANAGER_NAME );
    }
  }
}
