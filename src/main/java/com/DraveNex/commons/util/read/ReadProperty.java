/*
 * Loads a sequence of tokens into a key/value table. loadPropery empties the table, has ReadKey
 * split the input into tokens with "#" as the comment mark, then analysis walks the tokens: each
 * "=" switches from reading a key to reading a value, and each value is added under the most
 * recent key. On an input or syntax failure the table is cleared before the exception is passed
 * up, so a failed load leaves no partial entries. isNew reports true only after a load has
 * finished.
 */
package com.DraveNex.commons.util.read;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.util.ArrayTable;
import com.DraveNex.commons.util.ReadIndex;

public class ReadProperty
{
	//***********************************************//
	//  情報.
	//***********************************************//

	//デフォルトキー.
	private static final String DEFAULT_KEY = "default-key";

	//コメント.
	private static final String COMMENT = "#";

	//***********************************************//
	//  変数.
	//***********************************************//

	//新規作成フラグ.
	private boolean 	m_isNew 	= false;

	//プロパティーファイル内容を格納.
	protected final ArrayTable	m_table 	= new ArrayTable();

	//***********************************************//
	//  ファンクション(パブリック).
	//***********************************************//

	//デストラクタ.
	protected final void finalize()
	throws Exception
	{
		try { clear(); }
		catch( Exception e )
		{ }
		finally { }
	}

	//プロパティファイル読込.
	public final void loadPropery( final ReadIndex info )
	throws InputException, ReadSyntaxException
	{
		//作業オブジェクト.
		ReadKey key = (ReadKey)null;

		//初期化.
		clear();

		try
		{
			//データ収得.
			key = new ReadKey();
			// Lines starting at the "#" comment mark are expected to be dropped by ReadKey before
			// analysis sees the tokens.
			key.create( info, COMMENT );

			//プロパティファイル解析
			m_isNew = analysis( key, m_table );
		}
		catch( InputException in )
		{
			// The table is cleared again here so that pairs added before the failing token are not
			// kept.
			clear();
			throw in;
		}
		catch( ReadSyntaxException rs )
		{
			clear();
			throw rs;
		}
		finally
		{
			// The tokenizer is released in every case, whether or not analysis succeeded.
			key.clear();
			key = (ReadKey)null;
		}
	}

	//解放.
	public final void clear()
	{
		//テーブルリセット
		m_table.clear();
		// This resets the flag, so isNew is false after clear or after a failed load.
		m_isNew = false;
	}

	//内部Table所得.
	public final ArrayTable getTable()
	{ return( m_table.getCloneObject() ); }

	//内部Table所得(コピー).
	public final ReadProperty getClone()
	{
		//関数用.
		ReadProperty ret = (ReadProperty)null;

		ret = new ReadProperty();

		//コピー.
		m_table.getCopyObject( ret.m_table );

		return( ret );
	}

	//新規作成状態所得.
	public final boolean isNew()
	{ return( m_isNew ); }

	//***********************************************//
	// ファンクション(プライベート).
	//***********************************************//

	//プロパティ読込.
	//p1 < in > (ReadKey)data : 対象オブジェクト.
	//p2 < out > (ArrayTable)out : キーテーブル.
	//例外は読込み関係だけ上げる.
	private static final boolean analysis( final ReadKey data, ArrayTable out )
	throws InputException, ReadSyntaxException
	{
		try
		{
			//キー管理.
			int len = 0;
			String tmp = (String)null;
			String keyName = (String)null;
			String dataTo = (String)null;
			boolean mode;
			int cnt = 0;

			//引数チェック.
			if( (data == null) || (out == null) )
				throw new InputException( "引数は不正です" );
			len = data.size();
			// An empty token list counts as bad input, not as an empty table.
			if( len == 0 )
				throw new InputException( "引数は不正です" );

			try
			{
				//解析.
				mode = false;
				// A value that appears before any key token is stored under DEFAULT_KEY.
				keyName = DEFAULT_KEY;
				for( int i = 0; i < len; i++ )
				{
					//1単語取得.
					tmp = (String)data.get( i );

					//=に入っている場合モード変更.
					if( tmp.equalsIgnoreCase( "=" ) )
					{
						//切り替えおよび重複キーを許可.
						mode = true;
						// The key is kept across "=", so repeated values are allowed: the tokens a
						// = 1 = 2 add both (a,1) and (a,2).
						cnt = 0;
					}
					else
					{
						if( mode == false )
						{
							// Only one key token may come before each "=". With a b = 1, the token
							// b fails because cnt is already 1.
							if( cnt >= 1 )
								throw new ReadSyntaxException(
										new StringBuffer( "Key名(" ).append( keyName ).append( ")が重複して宣言されています" ).
										append( "(行:" ).append( data.getLine( i ) ).append( " @@列 :" ).
										append( data.getSequence( i ) ).append( ")::" ).append( tmp ).append( "." ).toString() );
							cnt++;

							//キー名としてストック.
							keyName = (String)null;
							keyName = new String( tmp );
						}
						else
						{
							dataTo = (String)null;
							dataTo = new String( tmp );

							//データテーブル登録.
							try
							{ out.add( keyName, dataTo ); mode = false; }
							catch( InputException in )
							{
								// A rejected add is reported as a syntax error with the token's
								// position.
								throw new ReadSyntaxException(
										new StringBuffer( "対象のキー名(" ).append( keyName ).append( ")及びデータ(" ).
										append( dataTo ).append( ")が不正です" ).
										append( "(行:" ).append( data.getLine( i ) ).append( " @@列 :" ).
										append( data.getSequence( i ) ).append( ")" ).toString() );
							}
						}
					}
				}
			}
			catch( ReadSyntaxException rs )
			{ throw rs; }
			finally
			{
				//破棄.
				tmp = (String)null;
				keyName = (String)null;
				dataTo = (String)null;
			}
		}
		catch( InputException in )
		{ throw in; }
		catch( ReadSyntaxException rs )
		{ throw rs; }
		finally {  }
		// The method only returns true; every failure leaves by an exception.
		return( true );
	}
}
