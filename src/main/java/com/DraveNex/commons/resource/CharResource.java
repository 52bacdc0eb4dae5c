/*
 * Stores a sequence of chars in a BinResource as two bytes each, low byte first, so char index no
 * always maps to byte offset no*2. Single-char set and get move one pair of bytes; the bulk
 * setChars and getChars methods convert through a 512-byte buffer, one full block at a time, then
 * a shorter final block for the rest. The store exists only after create runs, through the
 * two-argument constructor or a direct call, and clear drops it again. While it is missing or not
 * in use, reads and writes do nothing and return a marker value (0, -1, null or "") instead of
 * throwing.
 */
package com.DraveNex.commons.resource;

/**
 * char型のデータをリソースにしたクラスです。<br>
 * 
 * 内部ではBinResourceを利用し、1文字を2バイト（下位バイト、上位バイトの順）で保持します。<br>
 * <br>
 * このクラス、BinResourceのクラスをそのまま利用している為、BinResource未使用時はnullが返されます。<br>
 * BinResourceクラス(BinResource#isUse())の説明も参照して下さい。<br>
 * 
 * 
 * @see com.DraveNex.commons.resource.BinResource#isUse
 */

public class CharResource
{

	/**
	 * Buffer size in bytes for bulk conversion: each full block moves 256 chars with one setBinary
	 * or getBinary call, and a length that is not a multiple of 512 bytes gets one shorter final
	 * block.
	 */
	private final static int ONE_CONVERT_SIZE = 512 ;



	/**
	 * Backing byte store, null until create runs and again after clear; every accessor checks it
	 * first and returns its marker value while it is null or not in use.
	 */
	private BinResource m_bin = null ;



	/**
	 * コンストラクタです。<br>
	 *
	 */

	public CharResource()
	{
		// Leaves the store absent, so set and get calls do nothing until create is called.
		m_bin = null ;
	}


	/**
	 * コンストラクタです。<br>
	 * 
	 * @param resAct BinResource用　リソース作成時に使用されるタイプ
	 * @param bytes　リソース作成時の基準になるサイズ(char数)　BinResourceにはその倍のサイズが確保されます。
	 */	
	public CharResource( ResourceType resAct , int bytes )
	{
		this.create( resAct , bytes ) ;
	}



	



	/**
	 * デストラクタです。<br>
	 * clear()を呼び出します。発生した例外は無視されます。<br>
	 * 
	 * @see com.DraveNex.commons.resource.CharResource#clear
	 */
	protected final void finalize()
		throws Exception
	{
		try
		{
			clear() ;
		}
		catch( Exception e )
		{
		}
	}



    /**
     * BinResourceを新規取得します。<br>
     * 
     * @param resAct リソース作成時に使用されるタイプ
     * @param bytes　リソース作成時の基準になるサイズ(char数)　BinResourceにはその倍のサイズが確保されます。
     */

	public final void create( ResourceType resAct , int bytes )
	{
		// The char count is doubled to get a byte count, so bytes = 100 asks BinResource for 200
		// bytes.
		m_bin = Resource.createBinResource( resAct, ( bytes * 2 ) ) ;
	}



    /**
     * リソースを破棄します。<br>
     * BinResource#clear()を呼び出し、保持しているBinResourceを解放します。
     * 
     */

	public final void clear()
	{
		// Releases the bytes and then drops the reference, so a second call, such as the one
		// finalize makes, does nothing.
		if( m_bin != null ) m_bin.clear() ;
		m_bin = null ;
	}



    /**
     * リソースを元の状態に戻します。
     * 
     * BinResource#reset()と同じです。
     * 
     */

	public final void reset()
	{
		// Unlike clear, the BinResource instance stays attached and usable after this.
		if( m_bin != null ) m_bin.reset() ;
	}



	///////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////   set なんとかメソッド   ////////////////////////////////


	/**
	 * 指定位置(no)にchar型のデータ(chr)を書き込みます。<br>
	 * 
     * @param ( no )セットを開始する配列の位置 [char型配列]。
     * @param ( chr )セットするデータ
     * 
	 * 下位バイト、上位バイトの順番で書き込みます。<br>
	 */	

	public final void set( int no , char chr )
	{
		byte oneb[] = null ;

		// With no usable store the write is silently skipped.
		if( m_bin == null || m_bin.isUse() == false ) return ;
		oneb = new byte[ 2 ] ;
		// Example: chr 0x1234 gives oneb[0] = 0x34 and oneb[1] = 0x12, the same order that get
		// reassembles.
		oneb[ 0 ] = (byte) ( chr & 0xff ) ;
		oneb[ 1 ] = (byte) ( ( chr & 0xff00 ) >> 8 ) ;
		m_bin.setBinary( ( no * 2 ) , oneb ) ;

		oneb = null ;
		return ;
	}	
	


	///////////////////////////////////////////////////////////////////////////////////////////////
	





	
   /**
     * 指定位置(no)からchar型のデータ(chr)を書き込みます。。<br>
     * 
     * @param ![no] セットを開始する配列の位置 [char型配列]。
     * @param ![chr] セットするデータ
     * @return  >= 0 正常にセットされたデータ数/ < 0 エラー発生
     * @throws ArrayIndexOutOfBoundsException![chr]が正常なポインタでない場合に発生
     * 
     */
	 
		public final int setChars( int no, char[] chr )
			throws ArrayIndexOutOfBoundsException
		{
			int len = 0 ;
			
			if( chr == null ) throw new ArrayIndexOutOfBoundsException( "引数は不正です" ) ;
			// An array length is never negative, so this always passes on the whole array.
			if( ( len = chr.length ) < 0 ) return 0 ;
			return setChars( no , chr , 0 , len ) ;
		}	
	



	    /**
	     * 指定位置(no)からchar型のデータ(chr)を書き込みます。。<br>
	     * 
	     * @param ![no] セットを開始する配列の位置 [char型配列]。
	     * @param ![chr] セットするデータ
	     * @param ![offset] セットするデータ配列のオフセット位置 [char型配列]。
	     * @param ![length] 書き込むデータ数 [char型配列]。
	     * @return  >= 0 正常にセットされたデータ数/ < 0 エラー発生
	     * @throws ArrayIndexOutOfBoundsException ![chr]が正常なポインタでない場合に発生
	     * 
	     */
	 
		public final int setChars( int no, char[] chr, int off, int len )
				throws ArrayIndexOutOfBoundsException
		{
			byte oneb[] = null ;
			int ret = 0 ;
			BinResource bin = null ;
			oneb = null ;

			// The store check comes before the null check, so a null chr with no store returns -1
			// instead of throwing.
			if( m_bin == null || m_bin.isUse() == false ) return -1 ;		
				
			if( chr == null ) throw new ArrayIndexOutOfBoundsException( "引数は不正です" ) ;
		
			int chrlen = chr.length ;
			if( chrlen < 0 ) return 0 ;

			try
			{
				bin = m_bin ;

				// Clamps the count to what chr holds after off: chrlen 10, off 4 and len 8 give
				// len = 6.
				len = ( ( off + len ) >= chrlen ? chrlen - off : len ) ;
				oneb = new byte[ ONE_CONVERT_SIZE ] ;

				// Example: len 300 chars is 600 bytes, so there is one full block of 256 chars
				// written at byte no*2, then for_else = 88 bytes (44 chars) written at no*2 + 512,
				// and ret ends at 300.
				int for_num = ( len * 2 ) / ONE_CONVERT_SIZE ;
				int for_else = ( len * 2 ) % ONE_CONVERT_SIZE ;
				int binpnt = no * 2 ;
				int chrpnt = off ;
				int add = ONE_CONVERT_SIZE / 2 ;
				for( int i = 0 ; i < for_num ; i++ )
				{
					for( int a = 0 ; a < ONE_CONVERT_SIZE ; a = a + 2 )
					{
						oneb[ a ] = (byte) ( chr[ chrpnt ] & 0xff ) ;
						// The high byte is shifted down into the second slot of the pair.
						oneb[ a + 1 ] = (byte) ( (char)( chr[ chrpnt ] & 65280 ) >> 8 ) ;
						chrpnt++ ;
					}
					bin.setBinary( binpnt , oneb ) ;
					// Each full block counts as 256 chars written.
					ret = ret + add ;
					binpnt += ONE_CONVERT_SIZE ;
				}

				if( for_else != 0 )
				{
					for( int a = 0 ; a < for_else ; a = a + 2 )
					{
						oneb[ a ] = (byte) ( chr[ chrpnt ] & 0xff ) ;
						oneb[ a + 1 ] = (byte) ( (char)( chr[ chrpnt ] & 65280 ) >> 8 ) ;
						chrpnt++ ;
					}
					// Only the first for_else bytes go out; the rest of oneb still holds data from
					// the previous block and is not written.
					bin.setBinary( binpnt , oneb , 0 , for_else ) ;
					ret = ret + ( for_else / 2 ) ;
				}
			}
			catch( Exception e )
			{
				// Any failure, such as a negative off or an error from BinResource, gives -1, even
				// if earlier blocks were already written.
				ret = -1 ;
			}
			finally
			{
				oneb = null ;
				bin = null ;
			}
			
			return ret ;
		}

	


	







	///////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////   get なんとかメソッド   ////////////////////////////////


	/**
	 * 指定位置(no)からchar型1つを取得 します。<br>
	 * 
	 * @param ( no )取得する配列の位置 [char型]。
	 * @return 指定のchar型データが返される、未使用時は0が返される。<br>
	 * 
	 */	

	public final char get( int no )
		throws ArrayIndexOutOfBoundsException
	{
		byte oneb[] = null ;
		char ret = 0 ;
		if( m_bin == null || m_bin.isUse() == false ) return 0 ;
		// Reads the pair at byte offset no*2 and joins low | high << 8, the inverse of set.
		oneb = m_bin.getBinary( ( no * 2 ) , 2 ) ;
		ret = (char)( (char)( oneb[ 0 ] & 255 ) | (char)( (char)( oneb[ 1 ] & 255 ) << 8 ) ) ;
		oneb = null ;
		return ret ;				
	}



	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////



	///////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////   ゲットなんとかメソッド  ////////////////////////////////


    /**
     * 指定位置(no)から最後までのchar型データを取得します。<br>
     * 
     * @param ![no] 取得を開始させる配列の位置 [int型]。
     * @return 文字列配列が取得できます。<br>
     * @throws ArrayIndexOutOfBoundsException データが存在しない、指定したサイズが不正（足りない）等の場合に発生
     * 
     * 
     */

	public final char[] getChars( int no )
		throws ArrayIndexOutOfBoundsException
	{
		if( no < 0 ) return null ;
		
		// Asks for everything from no to the end, measured in chars.
		return getChars( no , ( size() - no ) ) ;
	}





    /**
     * 指定位置(no)からchar型データを指定した数（len）分まで取得します。<br>
     * 
     * @param ![no] 取得を開始させる配列の位置 [int型]。
     * @param ![len] 取得数 [int型]。
     * @return 文字列配列が取得できます。<br>
     * @throws ArrayIndexOutOfBoundsException データが存在しない、指定したサイズが不正（足りない）等の場合に発生
     * 
     * 
     */

	public final char[] getChars( int no , int len )
		throws ArrayIndexOutOfBoundsException
	{
		BinResource bin = null ;
		byte oneb[] = null ;
		char ret[] = null ;

		if( m_bin == null || m_bin.isUse() == false ) return null ;
		// Negative arguments throw, while a missing store returns null before this check.
		if( no < 0 || len < 0 ) throw new ArrayIndexOutOfBoundsException( "引数は不正です" ) ;
		try
		{
			int binpnt = no * 2 ;
			int binlen = len * 2 ;
			bin = m_bin ;
			// A start at or past the end of the stored bytes throws instead of returning an empty
			// array.
			if( bin.size() <= binpnt )
				throw new ArrayIndexOutOfBoundsException( "指定no(" + no + ")は範囲を超しています" ) ;
			// Clamps to the stored bytes, and len briefly holds a byte count here. Example: 100
			// bytes stored, no 40 and len 20 give binpnt 80, and 80 + 40 >= 100, so 20 bytes
			// remain, which is 10 chars.
			len = ( bin.size() <= ( binpnt + binlen ) ? ( bin.size() - binpnt ) : binlen ) ;
			len = len / 2 ;
			binlen = len * 2 ;

			int for_num = binlen / ONE_CONVERT_SIZE ;
			int for_else = binlen % ONE_CONVERT_SIZE ;
			ret = new char[ len ] ;
			oneb = new byte[ ONE_CONVERT_SIZE ] ;
			int chrpnt = 0 ;
			for( int i = 0 ; i < for_num ; i++ )
			{
				// Fills the whole 512-byte buffer starting at binpnt.
				bin.getBinary( oneb , binpnt ) ;
				for( int a = 0 ; a < ONE_CONVERT_SIZE ; a = a + 2 )
				{
					ret[ chrpnt ] = (char) ( (char)( oneb[ a ] & 255 ) | (char)( ( oneb[ a + 1 ] & 255 ) << 8 ) ) ;
					chrpnt += 1 ;
				}
				binpnt = binpnt + ONE_CONVERT_SIZE ;
			}

			if( for_else != 0 )
			{
				bin.getBinary( oneb , binpnt , 0 , for_else ) ;
				for( int a = 0 ; a < for_else ; a = a + 2 )
				{
					ret[ chrpnt ] = (char) ( (char)( oneb[ a ] & 255 ) | (char)( ( oneb[ a + 1 ] & 255 ) << 8 ) ) ;
					chrpnt += 1 ;
				}
			}
		}
		catch( ArrayIndexOutOfBoundsException ai )
		{
			// Range errors are rethrown to the caller, while any other exception turns the result
			// into null.
			throw ai ;
		}
		catch( Exception e )
		{
			ret = null ;
		}
		finally
		{
			bin = null ;
			oneb = null ;
		}
		
		return ret ;
	}	

	





    /**
     * 先頭からchar型データを[out]の長さ分まで取得します。<br>
     * 
     * @param ![out] 取得後のデータをセットする変数 [char型配列]。
     * @return >= 0 取得した個数 / -1  引数が不正
     * 
     * 
     */

	public final int getChars( char out[] )
    {
		int len = 0 ;
		
		if( out == null ) return -1 ;
		
		if( ( len = out.length ) <= 0 ) return 0 ;

		// Reads from char 0 into out starting at index 0, filling as much of out as the store
		// allows.
		return getChars( out , 0 , 0 , len ) ;
	}	
	



	






    /**
     * 指定位置(no)からchar型データを[out]の長さ分まで取得します。<br>
     * 
     * @param ![out] 取得後のデータをセットする変数 [char型配列]。
     * @param ![no] 取得を開始させる配列の位置 [int型]。
     * @return >= 0 取得した個数 / -1  引数が不正
     * @throws ArrayIndexOutOfBoundsException データが存在しない、指定したサイズが不正（足りない）等の場合に発生
     * 
     * 
     */

	public final int getChars( char out[] , int no )
        throws ArrayIndexOutOfBoundsException
    {
		int len = 0 ;
		
		if( no < 0 || out == null ) return -1 ;
		
		if( ( len = out.length ) <= 0 ) return 0 ;

		return getChars( out , no , 0 , len ) ;
	}	
	


	







    /**
     * char型データを指定した数（len）分まで取得します。<br>
     * 
     * 
     * @param ![out] 取得後のデータをセットする変数 [char型配列]。
     * @param ![no] 取得を開始させる配列の位置 [int型]。
     * @param ![offset] セット先配列のオフセット位置 [char型配列]。
     * @param ![length] 取得数 [int型]。
     * @return >= 0 取得した個数 / -1  エラー発生
     * @throws ArrayIndexOutOfBoundsException データが存在しない、指定したサイズが不正（足りない）等の場合に発生
     * 
     * 
     */

    public final int getChars( char out[] , int no , int off , int len )
        throws ArrayIndexOutOfBoundsException
    {
		BinResource bin = null ;
		byte oneb[] = null ;
		int ret = 0 ;

		if( m_bin == null || m_bin.isUse() == false ) return -1 ;
		// out.length can never be negative, so in effect this rejects a null out and negative no,
		// off or len.
		if( out == null || ( int ) out.length < 0 || no < 0 || off < 0 || len < 0 )
			throw new ArrayIndexOutOfBoundsException( "引数は不正です" ) ;
		try
		{
			int outlen = out.length ;			
			// Clamps to the space left in out: off 2 and len 10 with out.length 8 give len 6.
			len = ( off + len ) >= outlen ? outlen - off : len ; 

			int binpnt = no * 2 ;
			int binlen = len * 2 ;
			bin = m_bin ;
			if( bin.size() <= binpnt )
				throw new ArrayIndexOutOfBoundsException( "指定no(" + no + ")は範囲を超しています" ) ;
			// Then clamps again to the bytes stored after binpnt and rounds down to whole chars,
			// so the count returned is at most the smaller of the two limits.
			binlen = ( bin.size() <= ( binpnt + binlen ) ? ( bin.size() - binpnt ) : binlen ) ;
			len = binlen / 2 ;
			binlen = len * 2 ;
			
			int for_num = binlen / ONE_CONVERT_SIZE ;
			int for_else = binlen % ONE_CONVERT_SIZE ;

			int outpnt = off ;
			int add = ONE_CONVERT_SIZE / 2 ;
			oneb = new byte[ ONE_CONVERT_SIZE ] ;
			for( int i = 0 ; i < for_num ; i++ )
			{
				bin.getBinary( oneb , binpnt ) ;
				for( int a = 0 ; a < ONE_CONVERT_SIZE ; a = a + 2 )
				{
					out[ outpnt ] = (char) ( (char)( oneb[ a ] & 255 ) | (char)( ( oneb[ a + 1 ] & 255 ) << 8 ) ) ;
					outpnt += 1 ;
				}
				// Each full block adds 256 to the count returned.
				ret = ret + add ;
				binpnt = binpnt + ONE_CONVERT_SIZE ;
			}

			if( for_else != 0 )
			{
				bin.getBinary( oneb , binpnt , 0 , for_else ) ;
				for( int a = 0 ; a < for_else ; a = a + 2 )
				{
					out[ outpnt ] = (char) ( (char)( oneb[ a ] & 255 ) | (char)( ( oneb[ a + 1 ] & 255 ) << 8 ) ) ;
					outpnt++ ;
				}
				ret = ret + ( for_else / 2 ) ;
			}
		}
		catch( ArrayIndexOutOfBoundsException ai )
		{
			throw ai ;
		}
		catch( Exception e )
		{
			// Failures other than range errors give -1, though out may already be partly filled.
			ret = -1 ;
		}
		finally
		{
			bin = null ;
			oneb = null ;
		}
		
		return ret ;				
	}



	//////////////////////////////////////////////////////////////



	
	///////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////   その他   ///////////////////////////////////////


	/**
	 * このクラスが保持しているBinResourceインスタンスを取得します。<br>
	 * 
	 * @return 操作するデータを所有しているBinResourceインスタンスが取得されます、未作成の場合はnullです。<br>
	 * 
	 */	

	public final BinResource getBinResource()
	{
		// Hands out the same instance this object uses, so changes made through it show up here.
		return m_bin ;
	}


	
	
	/**
	 * このクラスが保持しているBinResource内のchar型配列のサイズを取得します。<br>
	 * 
	 * @return binのsize()を2で割ったサイズが返されます、エラーの場合は-1  <br>
	 * 
	 */	

	public final int size()
	{
		int ret = 0 ;
		try
		{
			// Byte size is halved with an odd last byte dropped, and a null store raises an
			// exception that is caught here, giving -1.
			ret =  m_bin.size() / 2 ;
		}
		catch( Exception e )
		{
			ret = -1 ;
		}
		return ret ;
	}

	
   	/**
	 * BinResourceの全体のサイズをchar単位で取得します。<br>
	 * 
	 * @return BinResource の全体のサイズを2で割った値が返されます、エラーの場合は-1 <br>
	 * 
	 */	

	public final int getAllSize()
	{
		int ret = 0 ;
		try
		{
			// Total size in chars, with the same halving and -1 on a null store as size.
			ret = m_bin.getAllSize() / 2 ;
		}
		catch( Exception e )
		{
			ret = -1 ;
		}
		return ret ;
	}

	
   	/**
	 * 保持しているBinResourceのタイプを取得します。<br>
	 * 
	 * @return BinResourceのタイプが返されます、エラーの場合は0。
	 * 
	 * @see com.DraveNex.commons.resource.ResourceType
	 */	

	public final int getType()
	{
		int ret = 0 ;
		try
		{
			// A null store gives 0 through the caught exception.
			ret = m_bin.getType() ;
		}
		catch( Exception e )
		{
			ret = 0 ;
		}
		return ret ;
	}



   	/**
	 * このクラスを文字列に変換します。<br>
	 * 
	 * @return 文字列が生成されて返されます。<br>
	 * 
	 */	

	public final String toString()
	{
		String ret = null ;
		char[] tmp = null ;

		if( m_bin == null || m_bin.isUse() == false ) return "" ;

		try
		{
			// If the store is empty, getChars throws and the result falls back to "".
			tmp = getChars( 0 ) ;
			ret = new String( tmp ) ;
			tmp = null ;
		}
		catch( Exception e )
		{
			ret = "" ;
		}
		finally
		{
			tmp = null ;
		}
		
		return ret ;
	}



    /**
     * 指定位置(offset)から、指定した数（[length]）<br>
     * まで含まれている文字列をString型で取得します。<br>
     * 
     * @param ![offset] 文字列をセットしている配列のオフセット位置 [int型]。
     * @param ![length] 取り出す数 [int型]。
     * @return 文字列が生成されて返されます。<br>
     * 
     * 
     */

	public final String toString( int offset , int length )
	{
		String ret = null ;
		char[] tmp = null ;
		
		if( m_bin == null || m_bin.isUse() == false ) return "" ;

		try
		{
			// A failure, including an out-of-range offset, gives "" instead of throwing.
			tmp = getChars( offset , length ) ;
			ret = new String( tmp ) ;
			tmp = null ;
		}
		catch( Exception e )
		{
			ret = "" ;
		}
		finally
		{
			tmp = null ;
		}
		
		return ret ;
	}

	



	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////

	


	



	///////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////   管理   ///////////////////////////////////////


   	/**
	 * 本クラスが有効か無効かを判定します。
	 * このクラスはBinResourceをラップしているので、BinResource#isUse()の結果を返します。
	 * 
	 * @return true = 使用可能/false = 使用不可。
	 * 
	 * @see com.DraveNex.commons.resource.BinResource#isUse
	 */	

	public final boolean isUse()
	{
		boolean ret = false ;
		try
		{
			// A null store gives false through the caught exception.
			ret = m_bin.isUse() ;
		}
		catch( Exception e )
		{
			ret = false ;
		}
		return ret ;
	}



	///////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////

	




}
