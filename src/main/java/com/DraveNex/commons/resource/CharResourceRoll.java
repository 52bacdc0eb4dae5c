/*
 * Keeps a fixed-capacity ring of CharResource slots used as a queue: add writes at the tail,
 * addHead writes just before the oldest entry, and getChars or getCharResource take from the
 * oldest end. m_now marks one past the last tail write and m_nowLen counts entries, so the oldest
 * sits at m_now - m_nowLen, wrapped by m_max. Reservations made with addReservationByON count
 * against capacity until they are released. All shared state is read and changed under the
 * instance lock.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.Roll;

/**
 * CharResourceを環状に保持するキューです。<br>
 */

public class CharResourceRoll
	implements Roll
{

	//////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////   宣言   ////////////////////////////////////////////




	private final static int	DEF_SIZE		=	32 ;


	




	/**
	 * Ring slots; a slot may be null or hold a reset resource kept for reuse.
	 */
	private CharResource			m_roll[]		=	null ;

	private ResourceType		m_resType		=	null ;

	/**
	 * Capacity, never below DEF_SIZE once constructed.
	 */
	private int					m_max			=	0 ;

	/**
	 * One past the slot of the last tail add; it can equal m_max and is wrapped to 0 on the next
	 * use.
	 */
	private int					m_now 			= 	0 ;
	
	private int					m_nowLen		= 	0 ;
	
	/**
	 * Pending reservations, which add and isAdd treat as occupied slots.
	 */
	private int					m_addResCnt		= 	0 ;






	/////////////////////////////////////////   宣言   ////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////	





	private CharResourceRoll()
	{
	}
	
	
	/**
	 * コンストラクタ。<br>
	 *
	 */	

	public CharResourceRoll( ResourceType resType , int max )
		throws InputException
	{
		CharResource roll[] = null ;

		if( resType == null )
			throw new InputException( "引数は不正です" ) ;
		
		// Requests of 32 or less become 32, so a max of 10 still gives 32 slots.
		max = ( max <= DEF_SIZE ) ? DEF_SIZE : max ;
		roll = new CharResource[ max ] ;
		for( int i = 0 ; i < max ; i++ ) roll[ i ] = null ;
		
		m_roll		=	roll ;
		m_resType		=	resType ;
		m_max			=	max ;
		m_now			=	0 ;
		m_nowLen		=	0 ;
		m_addResCnt	=	0 ;
	}
	
	


	

	protected final void finalize()
		throws Exception
	{
		destroy() ;
	}
	




   	/**
	 * 本クラスを破棄します。保持している要素はすべてクリアされます。<br>
	 * 
	 */	

	public final synchronized void destroy()
	{
		CharResource roll[] = null ;
		
		int len = m_max ;
		
		if( len > 0 )
		{
			roll = m_roll ;
			for( int i = 0 ; i < len ; i++ )
			{
				// Clears every slot, including reset ones kept for reuse, not just the live
				// entries.
				if( roll[ i ] != null ) roll[ i ].clear() ;
				roll[ i ] = null ;
			} 
		}
		
		m_roll		=	null ;
		m_resType		=	null ;
		m_max			=	0 ;
		m_now			=	0 ;
		m_nowLen		=	0 ;
		m_addResCnt	=	0 ;
	}




   	/**
	 * addする前に予約を行います。<br>
	 * 予約数は追加可能かの判定に含まれます。<br>
	 * 
	 */	

	public final void addReservationByON()
	{
		synchronized( this )
		{
			m_addResCnt++ ;
		} 
	}





   	/**
	 * addReservationByON()の予約数を1つ下げます。<br>
	 * 
	 */	

	public final void addReservationByOFF()
	{
		synchronized( this )
		{
			// The count is never taken below zero.
			m_addResCnt = ( m_addResCnt <= 0 ? 0 : m_addResCnt - 1 ) ;
		} 
	}




   	/**
	 * char型データをCharResourceRollの最後尾に追加します。<br>
	 * 
	 */	

	public final boolean add( char[] value )
		throws InputException
	{
		return addTo( false , value ) ;
	}
	



   	/**
	 * 外部で生成されたCharResourceをそのままCharResourceRollの最後尾に追加します。<br>
	 * 
	 */	

	public final boolean add( CharResource value )
		throws InputException
	{
		return addTo( false , value ) ;
	}
	



   	/**
	 * addとは違いCharResourceRollの先頭にアイテム（請求）を追加します。<br>
	 * 
	 */	

	public final boolean addHead( char[] value )
		throws InputException
	{
		return addTo( true , value ) ;
	}
	



   	/**
	 * 外部で生成されたCharResourceをそのままCharResourceRollの先頭に追加します。<br>
	 * 
	 */	

	public final boolean addHead( CharResource value )
		throws InputException
	{
		return addTo( true , value ) ;
	}
	



   	/**
	 * CharResourceRollのクラス内に含まれているchar型データを１つ取得します。
	 * 例外は無く、データが無い場合はnullが取得されます。<br>
	 * 
	 */	

	public final char[] getChars()
	{
		CharResource roll[] = null ;
		char ret[] = null ;

		synchronized( this )
		{
			if( m_nowLen <= 0 ) ret = null ;
			else
			{
				roll = m_roll ;
				// Oldest entry index, wrapped: m_now 2 with m_nowLen 4 gives -2, which becomes
				// slot 30 when m_max is 32.
				int pnt = m_now - m_nowLen ;
				if( pnt < 0 ) pnt = m_max + pnt ;
				ret = roll[ pnt ].getChars( 0 ) ;
				// The slot keeps its reset resource so a later add can reuse it.
				roll[ pnt ].reset() ;
				m_nowLen-- ;
			}
		} 
		
		return ( ret ) ;
	}
	
	
	




   	/**
	 * CharResourceRollのクラス内に含まれているCharResourceを１つ取り出します。
	 * データが無い場合はnullが取得されます。<br>
	 * 
	 */	

	public final CharResource getCharResource()
	{
		CharResource roll[] = null ;
		CharResource ret = null ;

		synchronized( this )
		{
			if( m_nowLen <= 0 ) ret = null ;
			else
			{
				roll = m_roll ;
				int pnt = m_now - m_nowLen ;
				if( pnt < 0 ) pnt = m_max + pnt ;
				ret = roll[ pnt ] ;
				// The slot is emptied and the caller now owns the returned resource.
				roll[ pnt ] = null ;
				m_nowLen-- ;
			}
		} 
		
		return ( ret ) ;
	}
	
	
	
	





   	/**
	 * 本クラスの最大数を取得します。<br>
	 * 
	 */	

	public final int getMax()
	{
		int ret ;
		synchronized( this )
		{
			ret = m_max ;
		} 
		return ( ret ) ;
	}
	
	






   	/**
	 * 現在このクラスに請求されている数を取得します。<br>
	 * 
	 */	

	public final int getSize()
	{
		int ret ;
		synchronized( this )
		{
			ret = m_nowLen ;
		} 
		return ( ret ) ;
	}
	





   	/**
	 * 現在このクラスにadd可能か否かの判断を行います。<br>
	 * 
	 */	

	public final boolean isAdd()
	{
		boolean ret ;
		synchronized( this )
		{
			// Example: 30 entries plus 2 reservations with m_max 32 gives false.
			ret = ( ( m_nowLen + m_addResCnt ) >= m_max ? false : true ) ;
		} 
		return ( ret ) ;
	}
	
	
	



   	/**
	 * addReservationByON()による予約が存在するかを判断します。<br>
	 * 
	 */	

	public final boolean isAddReservation()
	{
		boolean ret ;
		synchronized( this )
		{
			ret = ( m_addResCnt > 0 ? true : false ) ;
		} 
		return ( ret ) ;
	}







	//////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////     他  ////////////////////////////////////////////





	private final boolean addTo( boolean hlMode , char[] value )
		throws InputException
	{
		CharResource roll[] = null ;
		
		if( value != null && value.length > 0 )
		{
			boolean ret = false ;
			synchronized( this )
			{
				if( ( m_nowLen + m_addResCnt ) >= m_max ) ret = false ;
				else
				{
					int next = getAddPoint( hlMode ) ;
					roll = m_roll ;

					// Reuses the slot's existing resource when the size check passes; otherwise
					// the slot gets a new resource sized to value.length chars.
					if( roll[ next ] != null && ( roll[ next ].getAllSize() * 2 ) <= Resource.getRenewRollValueCode( value.length * 2 ) )
						roll[ next ].reset() ;
					else
					{
						if( roll[ next ] != null )
						{
							roll[ next ].clear() ;
							roll[ next ] = null ;
						}
						roll[ next ] = new CharResource( m_resType , value.length ) ;
					}
				
					// The data is written from char 0 of the slot's resource.
					roll[ next ].setChars( 0 , value ) ;
					ret = true ;
				}
			} 
			
			return ( ret ) ;
		}
		
		// A null or empty array throws instead of returning false.
		throw new InputException( "引数は不正です" ) ;
	}						
	



	private final boolean addTo( boolean hlMode , CharResource value )
		throws InputException
	{
		CharResource roll[] = null ;
		
		if( value != null && value.isUse() == true && value.size() > 0 )
		{
			boolean ret = false ;
			synchronized( this )
			{
				if( ( m_nowLen + m_addResCnt ) >= m_max ) ret = false ;
				else
				{
					int next = getAddPoint( hlMode ) ;
					roll = m_roll ;

					if( roll[ next ] != null )
					{
						// Whatever occupied the slot is cleared, including a resource added
						// earlier by reference.
						roll[ next ].clear() ;
						roll[ next ] = null ;
					}
					
					// Stored by reference, so the caller's instance becomes the queued entry.
					roll[ next ] = value ;
					ret = true ;
				}
			} 
			
			return ( ret ) ;
		}
		
		throw new InputException( "引数は不正です" ) ;
	}						
	




   	/**
	 * addした時にセットする場所を指定します。<br>
	 * 
	 */	

	private final int getAddPoint( boolean hlMode )
	{
		int ret = m_now ;
		if( hlMode == true )
		{
			if( m_nowLen > 0 )
			{
				// Head insert goes just before the oldest entry: m_now 5 and m_nowLen 3 put the
				// oldest at 2 and the new entry at 1; an oldest entry at 0 wraps to m_max - 1.
				ret = m_now - m_nowLen ;
				if( ret < 0 ) ret = m_max + ret ;
				ret-- ;
				if( ret < 0 ) ret = m_max - 1 ;
			}
			else
			{
				// With an empty ring, a head insert behaves like a tail insert at m_now.
				if( ret >= m_max ) ret = 0 ;
				m_now = ret + 1 ;
			}
			
			m_nowLen++ ;
		}
		else
		{
			// Wraps the tail position once it has passed the last slot.
			if( ret >= m_max ) ret = 0 ;
			m_nowLen++ ;
			m_now = ret + 1 ;
		}
		
		return ( ret ) ;
	}						
	
	
	




	/////////////////////////////////////////     他  ////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////





}
