package com.DraveNex.commons.util.read;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.ReadIndex;

import java.util.ArrayList;

/**
 * 【単語分割】
 * <br>　ReadIndexの各行を単語に分割し、単語毎の行・列を保持する<br>
 * <br>　空白で区切り、「=」は単独の単語とする。コメント文字以降は読み飛ばす<br>
 */
class ReadKey {

	/** 単語 */
	private final ArrayList m_word = new ArrayList();
	/** 単語の行(1～) */
	private final ArrayList m_line = new ArrayList();
	/** 単語の列(1～) */
	private final ArrayList m_seq = new ArrayList();
	/** 「=」以外の単語の位置 */
	private final ArrayList m_keyNo = new ArrayList();

	/**
	 * 【生成】
	 * @param info [ReadIndex ]　対象の情報
	 * @param comment [String ]　コメント文字
	 * @exception InputException 引数が不正な場合
	 */
	final void create(final ReadIndex info, final String comment)
	throws InputException
	{
		if( info == null )
			throw new InputException( "引数は不正です" );
		clear();
		int len = info.size();
		for( int i = 0; i < len; i++ )
		{
			String tmp;
			try
			{ tmp = (String)info.getIndex( i ); }
			catch( Exception e )
			{ throw new InputException( e ); }
			if( tmp == null )
				continue;
			int end = ( comment == null || comment.length() <= 0 ) ? -1 : tmp.indexOf( comment );
			if( end != -1 )
				tmp = tmp.substring( 0, end );
			int st = -1;
			int lenJ = tmp.length();
			for( int j = 0; j <= lenJ; j++ )
			{
				char c = ( j < lenJ ) ? tmp.charAt( j ) : ' ';
				if( Character.isWhitespace( c ) || c == '=' )
				{
					if( st != -1 )
						add( tmp.substring( st, j ), i + 1, st + 1 );
					st = -1;
					if( c == '=' )
						add( "=", i + 1, j + 1 );
				}
				else if( st == -1 )
				{
					st = j;
				}
			}
		}
	}

	/** 単語を追加 */
	private final void add(final String word, final int line, final int seq)
	{
		if( !word.equals( "=" ) )
			m_keyNo.add( Integer.valueOf( m_word.size() ) );
		m_word.add( word );
		m_line.add( Integer.valueOf( line ) );
		m_seq.add( Integer.valueOf( seq ) );
	}

	/**
	 * 【破棄】
	 */
	final void clear()
	{
		m_word.clear();
		m_line.clear();
		m_seq.clear();
		m_keyNo.clear();
	}

	/**
	 * 【単語数】
	 * @return  [int ]　単語数(「=」を含む)
	 */
	final int size()
	{ return( m_word.size() ); }

	/**
	 * 【単語取得】
	 * @param no [int ]　単語の位置(「=」を含めて数える)
	 * @return  [Object ]　単語(String)
	 */
	final Object get(final int no)
	{ return( m_word.get( no ) ); }

	/**
	 * 【行取得】
	 * @param no [int ]　「=」を除いて数えた単語の位置
	 * @return  [int ]　行(1～)
	 */
	final int getLine(final int no)
	{ return( ((Integer)m_line.get( ((Integer)m_keyNo.get( no )).intValue() )).intValue() ); }

	/**
	 * 【列取得】
	 * @param no [int ]　「=」を除いて数えた単語の位置
	 * @return  [int ]　列(1～)
	 */
	final int getSequence(final int no)
	{ return( ((Integer)m_seq.get( ((Integer)m_keyNo.get( no )).intValue() )).intValue() ); }
}
