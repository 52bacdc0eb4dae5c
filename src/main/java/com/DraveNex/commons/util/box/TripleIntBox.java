package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * 3つのintを1組で持つ配列数可変配列クラス
 */
public class TripleIntBox implements BaseBox
{
  /*** serialVersionUID ***/
  private static final long serialVersionUID =
  SerializeUtil.serialVersionUID("com.DraveNex.commons.util.box.TripleIntBox");

  /*--- 配列 ---*/
  private int [] m_array = null ;

  /*--- 持ちデータ確認箱 ---*/
  private FlagBox m_flags = null ;

  /*--- 配列数 ---*/
  private int m_length = 0 ;

  /**
   * コンストラクタ(1)
   * 通常のコンストラクタ
   */
  public TripleIntBox()
  {
    // The no-argument box has no array until create is called; until then add returns -1 and the
    // getters return -1.
    return ;
  }

  /**
   * コンストラクタ(2)
   * 配列を作成します
   *
   * @exception InputException 引数が不正
   */
  public TripleIntBox(int argMax)throws InputException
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
    // m_length counts triples and is rounded up to a multiple of 64. For 100, (64 >> 6) + 1 = 2
    // blocks, so 128.
    m_length = (((argMax & ~0x3F) >> 6) + (mx != 0?1:0)) << 6 ;
    // Each slot takes three ints, so 128 slots need 384 ints. Slot no occupies no*3 to no*3+2.
    m_array = new int[m_length * 3] ;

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
    int [] tmp = (int [])null ;

    // Requires create first, because m_flags and m_array are used without a null check. A len of
    // zero or less changes nothing and returns the current size.
    if( len > 0 )
    {
      /*--- 配列の再確保 ---*/
      len = m_flags.addSpace(len) ;
      // m_flags.addSpace returns the new slot count, and the backing array is three times that.
      // Copying the old m_array.length keeps every triple at its no*3 offset, and new slots start
      // as 0.
      tmp = new int[len * 3] ;

      /*--- 配列のコピー ---*/
      System.arraycopy( m_array   /*--- 元配列     ---*/
                      , 0         /*--- 開始位置   ---*/
                      , tmp       /*--- 格納配列   ---*/
                      , 0         /*--- 開始位置   ---*/
                      , m_array.length /*--- 配列数     ---*/
                      ) ;

      /*--- 以前はメモリ開放 ---*/
      m_array = tmp ;
      tmp = (int [])null ;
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
    int [] tmp = (int [])null ;

    // Same precondition as addSpace. A len of zero or less returns the current size.
    if( len > 0 )
    {
      len = m_flags.removeSpace(len) ;
      // The array is reallocated only when the flag size changed. tmp.length is len*3, so only
      // whole triples beyond len are dropped and none is split.
      if( len != m_length )
      {
        /*--- 配列の再確保 ---*/
        tmp = new int[len * 3] ;

        /*--- 配列のコピー ---*/
        System.arraycopy( m_array   /*--- 元配列     ---*/
                        , 0         /*--- 開始位置   ---*/
                        , tmp       /*--- 格納配列   ---*/
                        , 0         /*--- 開始位置   ---*/
                        , tmp.length /*--- 配列数     ---*/
                        ) ;

        /*--- 以前はメモリ開放 ---*/
        m_array = tmp ;
        tmp = (int [])null ;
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
   * @param  one [int] データ
   * @param  two [int] データ
   * @param  three [int] データ
   * @return     [int] 関数は登録したデータの配列番号を返します
   *                   -1の場合はエラー
   */
  public final int add(int one,int two,int three)
  {
    int [] arrays = (int [])null ;

    FlagBox flgs = null ;
    int pnt ;
    // Stays -1 when the box is not created or getSearch finds no slot. add never grows the array,
    // so a caller must use addSpace and retry.
    int ret = -1 ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    /*--- データ登録 ---*/
    if( (arrays != null) && ((pnt = flgs.getSearch()) != -1) )
    {
      /*--- データセット他 ---*/
      m_flags.add( true , pnt ) ;
      ret = pnt ;
      // Converts the slot number to an element offset: slot 5 fills elements 15, 16 and 17. ret
      // keeps the slot number.
      pnt *= 3 ;
      m_array[pnt] = one ;
      m_array[pnt + 1] = two ;
      m_array[pnt + 2] = three ;
    }

    return ret ;
  }

  /**
   * setメソッド
   * 配列に直接値をセットします
   *
   * @param  no [int ] 配列番号
   * @param  one [int] データ
   * @param  two [int] データ
   * @param  three [int] データ
   */
  public final void set(int no,int one,int two,int three)
  {
    int [] arrays = (int [])null ;

    FlagBox flgs = null ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    /*--- データセット ---*/
    if( (arrays != null) && (no >= 0) && (no < m_length) )
    {
      // Reached only for 0 <= no < m_length, so pnt+2 is within m_length*3. Other indexes are
      // ignored silently, and a used slot is overwritten.
      int pnt = no * 3 ;
      arrays[pnt] = one ;
      arrays[pnt + 1] = two ;
      arrays[pnt + 2] = three ;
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
    int [] arrays = (int [])null ;

    FlagBox flgs = null ;

    /*--- パラメータ再設定 ---*/
    arrays = m_array ;
    flgs = m_flags ;

    if( (arrays != null) && (no >= 0) && (no < m_length) )
    {
      /*--- データセットが有るか確認 ---*/
      if( flgs.get(no) )
      {
        // Only the flag is cleared. The three ints stay in m_array, but the getters no longer
        // return them.
        flgs.add( false , no ) ;
      }
    }

    return ;
  }

  /**
   * getOneメソッド
   * 該当するデータを取り出します
   *
   * @param  no [int] 配列番号
   * @return    [int] 関数は該当するデータを戻します
   *                  配列の範囲外、もしくは、マークがない場合、-1が返ります
   */
  public final int getOne(int no)
  {
    // -1 comes back both for an empty slot and for a stored -1, so isData is needed to tell them
    // apart. getTwo and getThree read offsets +1 and +2.
    return ( m_array == null )?-1:
           ((no >= 0) && (no < m_length) && m_flags.get(no))?
           m_array[no * 3]:-1 ;
  }

  /**
   * getTwoメソッド
   * 該当するデータを取り出します
   *
   * @param  no [int] 配列番号
   * @return    [int] 関数は該当するデータを戻します
   *                  配列の範囲外、もしくは、マークがない場合、-1が返ります
   */
  public final int getTwo(int no)
  {
    return ( m_array == null )?-1:
           ((no >= 0) && (no < m_length) && m_flags.get(no))?
           m_array[no * 3 + 1]:-1 ;
  }

  /**
   * getThreeメソッド
   * 該当するデータを取り出します
   *
   * @param  no [int] 配列番号
   * @return    [int] 関数は該当するデータを戻します
   *                  配列の範囲外、もしくは、マークがない場合、-1が返ります
   */
  public final int getThree(int no)
  {
    return ( m_array == null )?-1:
           ((no >= 0) && (no < m_length) && m_flags.get(no))?
           m_array[no * 3 + 2]:-1 ;
  }

  /**
   * getMaxSizeメソッド
   * 配列数を戻します
   *
   * @return [int] 配列数
   */
  public final int getMaxSize()
  {
    // Counts triples, not ints, so m_array.length is three times this value.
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
    // Unlike the getters, no range check on no is made before m_flags.get.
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
