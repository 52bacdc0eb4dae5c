package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * 配列数可変long配列クラス
 */
public class SingleLongBox implements BaseBox
{
  /*** serialVersionUID ***/
  private static final long serialVersionUID =
  SerializeUtil.serialVersionUID("com.DraveNex.commons.util.box.SingleLongBox");

  /*--- 配列 ---*/
  private long [] m_array = null ;

  /*--- 持ちデータ確認箱 ---*/
  private FlagBox m_flags = null ;

  /*--- 配列数 ---*/
  private int m_length = 0 ;

  /**
   * コンストラクタ(1)
   * 通常のコンストラクタ
   */
  public SingleLongBox()
  {
    // The no-argument box has no array until create is called; until then add returns -1, get
    // returns -1L and getUseSize returns -1.
    return ;
  }

  /**
   * コンストラクタ(2)
   * 配列を作成します
   *
   * @exception InputException 引数が不正
   */
  public SingleLongBox(int argMax)throws InputException
  {
    // Sizing follows create, so argMax is rounded up to a multiple of 64 and a negative value
    // throws.
    create(argMax) ;
    return ;
  }

  /**
   * finalizeメソッド
   */
  protected final void finalize()throws Exception
  {
    // Any exception from clear is swallowed so finalization never fails.
    try{ clear() ; }catch( Exception ex ){}
    return ;
  }

  /**
   * createメソッド
   * 配列を作成します
   *
   * @exception InputException 引数が不正
   */
  public final void create(int argMax)throws InputException
  {
    int mx = 0 ;

    // The check comes before clear, so a negative argMax leaves the existing array and flags
    // untouched.
    if( argMax < 0 )
    {
      throw new InputException( "引数は不正です" ) ;
    }

    /*--- 配列のクリア ---*/
    clear() ;

    /*--- 配列の作成(64の倍数で作成) ---*/
    mx = argMax & 0x3F ;
    // Rounds argMax up to the next multiple of 64. For 100, (64 >> 6) + 1 = 2 blocks, so 128
    // slots. 64 stays 64, and 0 gives an empty array that still counts as created.
    m_length = (((argMax & ~0x3F) >> 6) + (mx != 0?1:0)) << 6 ;
    m_array = new long[m_length] ;

    /*--- 持ちデータ確認箱の作成 ---*/
    m_flags = new FlagBox(m_length) ;

    return ;
  }

  /**
   * clearメソッド
   * 配列をクリアします
   */
  public final void clear()
  {
    // m_flags is null before create or after an earlier clear, so it is checked before being
    // cleared.
    if( m_flags != null )
    {
      m_flags.clear() ;
    }
    // From here isCreate is false, getMaxSize returns 0 and getUseSize returns -1 until create
    // runs again.
    m_flags = null ;
    m_array = null ;
    m_length = 0 ;

    return ;
  }

  /**
   * addSpaceメソッド
   * 配列数を加算します
   *
   * @param len [int] 配列数
   * @return    [int] 現在の配列数
   */
  public final int addSpace(int len)
  {
    long [] tmp = (long [])null ;

    // Requires create first, because m_flags and m_array are used without a null check. A len of
    // zero or less changes nothing and returns the current size.
    if( len > 0 )
    {
      /*--- 配列の再確保 ---*/
      len = m_flags.addSpace(len) ;
      // The total returned by m_flags.addSpace becomes the new length, so the array and the flags
      // stay the same size. Existing values keep their indexes, and new slots start as 0L.
      tmp = new long[len] ;

      /*--- 配列のコピー ---*/
      System.arraycopy( m_array   /*--- 元配列     ---*/
                      , 0         /*--- 開始位置   ---*/
                      , tmp       /*--- 格納配列   ---*/
                      , 0         /*--- 開始位置   ---*/
                      , m_array.length /*--- 配列数     ---*/
                      ) ;

      /*--- 以前はメモリ開放 ---*/
      m_array = tmp ;
      tmp = (long [])null ;
      m_length = len ;
    }
    else
    {
      len = m_length ;
    }

    return len ;
  }

  /**
   * removeSpaceメソッド
   * 配列数を減算します
   *
   * @param len [int] 配列数
   * @return    [int] 現在の配列数
   */
  public final int removeSpace(int len)
  {
    long [] tmp = (long [])null ;

    // Same precondition as addSpace. A len of zero or less returns the current size.
    if( len > 0 )
    {
      len = m_flags.removeSpace(len) ;
      // The array is reallocated only when the flag size changed. Copying tmp.length elements
      // drops every value beyond the new size.
      if( len != m_length )
      {
        /*--- 配列の再確保 ---*/
        tmp = new long[len] ;

        /*--- 配列のコピー ---*/
        System.arraycopy( m_array   /*--- 元配列     ---*/
                        , 0         /*--- 開始位置   ---*/
                        , tmp       /*--- 格納配列   ---*/
                        , 0         /*--- 開始位置   ---*/
                        , tmp.length /*--- 配列数     ---*/
                        ) ;

        /*--- 以前はメモリ開放 ---*/
        m_array = tmp ;
        tmp = (long [])null ;
        m_length = len ;
      }
    }
    else
    {
      len = m_length ;
    }

    return len ;
  }

  /**
   * addメソッド
   * 空きスペースをサーチしてデータをセットします
   *
   * @param  val [long] データ
   * @return     [int ] 関数は登録したデータの配列番号を返します
   *                    -1の場合はエラー
   */
  public final int add(long val)
  {
    long [] arrays = (long [])null ;

    FlagBox flgs = null ;
    // Stays -1 when the box is not created or getSearch finds no slot. add never grows the array,
    // so a caller must use addSpace and retry.
    int ret = -1 ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    /*--- データ登録 ---*/
    if( (arrays != null) && ((ret = flgs.getSearch()) != -1) )
    {
      /*--- データセット他 ---*/
      m_flags.add( true , ret ) ;
      m_array[ret] = val ;
    }

    return ret ;
  }

  /**
   * setメソッド
   * 配列に直接値をセットします
   *
   * @param  no [int ] 配列番号
   * @param  val [long] データ
   */
  public final void set(int no,long val)
  {
    long [] arrays = (long [])null ;

    FlagBox flgs = null ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    /*--- データセット ---*/
    if( (arrays != null) && (no >= 0) && (no < m_length) )
    {
      // Reached only for 0 <= no < m_length; other indexes are ignored without error. A slot
      // already in use is overwritten and stays marked.
      arrays[no] = val ;
      flgs.add( true , no ) ;
    }

    return ;
  }

  /**
   * removeメソッド
   * 該当するデータを配列から抜きます
   *
   * @param  no [int] 配列番号
   */
  public final void remove(int no)
  {
    long [] arrays = (long [])null ;

    FlagBox flgs = null ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    if( (arrays != null) && (no >= 0) && (no < m_length) )
    {
      /*--- データセットが有るか確認 ---*/
      if( flgs.get(no) )
      {
        // Only the flag is cleared. The old long stays in m_array, but get no longer returns it.
        flgs.add( false , no ) ;
      }
    }

    return ;
  }

  /**
   * getメソッド
   * 該当するデータを取り出します
   *
   * @param  no [int] 配列番号
   * @return    [long] 関数は該当するデータを戻します
   *                   配列の範囲外、もしくは、マークがない場合、-1が返ります
   */
  public final long get(int no)
  {
    // -1L comes back both for an empty slot and for a stored -1, so isData is needed to tell them
    // apart.
    return ( m_array == null )?-1L:
           ((no >= 0) && (no < m_length) && m_flags.get(no))?
           m_array[no]:-1L ;
  }

  /**
   * getMaxSizeメソッド
   * 配列数を戻します
   *
   * @return [int] 配列数
   */
  public final int getMaxSize()
  {
    // Counts all slots, used or not, and gives 0 when not created.
    return (m_array == null)?0:m_length ;
  }

  /**
   * getUseSize メソッド
   * 使用中の配列数を戻します
   *
   * @return [int] 使用中の配列数
   */
  public final int getUseSize()
  {
    // -1 means not created, which is distinct from 0 for a created but empty box.
    return (m_array == null)?-1:m_flags.getUseSize() ;
  }

  /**
   * isDataメソッド
   * 該当する配列番号にデータがセットされているか確認します
   *
   * @param no [int] 配列番号
   * @return   [boolean] trueでデータが入っている
   */
  public final boolean isData(int no)
  {
    // Unlike get, no range check on no is made before m_flags.get.
    return (m_array == null)?false:
            (m_flags.get(no))?true:false ;
  }

  /**
   * isCreateメソッド
   * 配列が作成されているか確認します
   *
   * @return [boolean] trueですでに配列が作成されている
   */
  public final boolean isCreate()
  {
    return (m_array == null)?false:true ;
  }

}
