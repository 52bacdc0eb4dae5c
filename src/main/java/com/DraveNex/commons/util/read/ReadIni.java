package com.DraveNex.commons.util.read;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotExistException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ListDirectory;
import com.DraveNex.commons.util.ReadIndex;
import com.DraveNex.commons.util.UtilCom;

public class ReadIni
{
	//***********************************************//
	//  情報.
	//***********************************************//

	//デフォルトセクション．.
	private static final String DEFAULT_KEY = "default";

	//セクションエンドマーク..
	private static final char SECTION_ST = '[';
	private static final char SECTION_ED = ']';

	//コメントコード.
	private static final String COMMENT_CD = ";#";

	//改行コード.
	private static final String NEXT_LINE_CDSTR = "|";
	private static final char NEXT_LINE_CD = (NEXT_LINE_CDSTR.charAt( 0 ));

	//値に入る意味のコード.
	private static final char NEXT_VALUE	= '=';

	//TABコーディング.
	private static final char TAB_CD = '\u0009';
	private static final char SPC_CD = '\u0020';
	private static final char SPC2_CD = '\u3000';

	//文字群コーディング.
	private static final char SNGL_COTE = '\'';
	private static final char DBL_COTE	= '"';

	//モード用.
	private static final int MODE_NON = 0;
	private static final int MODE_SECTION	= 1;
	private static final int MODE_KEY = 2;
	private static final int MODE_VALUE	= 3;

	//モード用(文字列).
	private static final int MODE_COTE_NON = 0;
	private static final int MODE_COTE_SINGLE = 1;
	private static final int MODE_COTE_DOUBLE = 2;

	//***********************************************//
	//  変数.
	//***********************************************//

	//仮想ディレクトリ.
	private ListDirectory m_vdir 	= null;
	private String m_pwd = null;

	//スレッド管理.
	private final Synchronized m_sync = new Synchronized();

	//***********************************************//
	//  ファンクション(パブリック).
	//***********************************************//

	//コンストラクタ.
	public ReadIni()
	{
		//対象オブジェクト生成.
		m_vdir = new ListDirectory();
		m_pwd = "/";
	}

	public ReadIni( final ListDirectory vdir, final String pwd )
	throws InputException
	{
		if( vdir == null )
			throw new InputException( "第一引数は不正です" );
		m_vdir = vdir;
		m_pwd = pwd;
	}

	//初期化(Readオブジェクト渡し).
	//p1 < in > ReadIndex : Readオブジェクト.
	public final void create( final ReadIndex index )
	throws InputException, ReadSyntaxException
	{
		try
		{
			//同期オブジェクト生成.
			m_sync.create();

			//プロパティファイル解析
			synchronized( m_sync.get() )
			{ analisys_Ini( m_vdir, index, m_pwd ); }
		}
		catch( InputException in )
		{ throw in; }
		catch( ReadSyntaxException re )
		{ throw re; }
		catch( Exception e )
		{  }
		finally {  }
	}

	//解放.
	public final void clear()
	{
		try { m_vdir.destroy(); }
		catch( Exception e )
		{}
		finally { }
	}

	//仮想ディレクトリ所得.
	public final ListDirectory getVirtualDirectory()
	{
		ListDirectory ret = null;
		try
		{
			synchronized( m_sync.get() )
			{ ret = m_vdir; }
		}
		catch( Exception t )
		{ ret = null; }
		finally { }
		return( ret );
	}

	//指定取得.
	public final String get( final String section, final String key, final int no )
	throws InputException, NotExistException
	{
		String ret = null;
		if( key == null )
			throw new InputException( "引数は不正です" );
		if( no < 0 )
			throw new InputException( "引数は不正です" );

		try
		{
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					try { ret = ((String)m_vdir.getPause( key, no )); }
					finally { m_vdir.lower(); }
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ ret = ((String)m_vdir.getPause( key, no )); }
			}
		}
		catch( InputException in )
		{ throw in; }
		catch( NotExistException ne )
		{ throw ne; }
		catch( Exception t )
		{ ret = null; }
		finally {  }
		return( ret );
	}

	//すべて取得.
	public final String[] getAll( final String section, final String key )
	throws InputException, NotExistException
	{
		String[] ret = (String[])null;
		Object[] obj = (Object[])null;

		if( key == null )
			throw new InputException( "引数は不正です" );

		try
		{
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					try { obj = ((Object[])m_vdir.getAllPause( key )); }
					finally { m_vdir.lower(); }
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ obj = ((Object[])m_vdir.getAllPause( key )); }
			}

			int len = obj.length;
			ret = new String[ len ];
			for( int i = 0; i <len; i++ )
			{
				ret[ i ] = (String)obj[ i ];
				obj[ i ] = null;
			}
		}
		catch( InputException in )
		{ throw in; }
		catch( NotExistException ne )
		{ throw ne; }
		catch( Exception t )
		{ ret = (String[])null; }
		finally
		{
			obj = (Object[])null;
		}
		return( ret );
	}

	//セクション所得.
	public final String[] getSections()
	{
		String[] ret = (String[])null;
		try
		{
			synchronized( m_sync.get() )
			{ ret = m_vdir.getDirectorys(); }
		}
		catch( Exception t )
		{ ret = (String[])null; }
		finally {  }
		return( ret );
	}

	//セクション数カウント.
	public final int getSectionElements()
	{
		int ret = 0;
		try
		{
			synchronized( m_sync.get() )
			{ ret = m_vdir.getDirectoryCount(); }
		}
		catch( Exception t )
		{ ret = 0; }
		finally {  }
		return( ret );
	}

	//キーワード所得.
	public final String[] getKeywords( final String section )
	throws NotExistException
	{
		String[] ret = (String[])null;
		try
		{
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					ret = m_vdir.getPauses();
					m_vdir.lower();
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ ret = m_vdir.getPauses(); }
			}
		}
		catch( NotExistException ne )
		{ throw ne; }
		catch( Exception t )
		{ ret = (String[])null; }
		finally {  }
		return( ret );
	}

	//キーワード数カウント.
	public final int getKeywordElements( final String section )
	throws NotExistException
	{
		int ret = 0;
		try
		{
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					ret = m_vdir.getPauseCount();
					m_vdir.lower();
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ ret = m_vdir.getPauseCount(); }
			}
		}
		catch( NotExistException ne )
		{ throw ne; }
		catch( Exception t )
		{ ret = 0; }
		finally {  }
		return( ret );
	}

	//エレメント数カウント.
	public final int getElements( final String section, final String key )
	throws NotExistException
	{
		int ret = 0;
		try
		{
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					ret = m_vdir.getPauseElements( key );
					m_vdir.lower();
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ ret = m_vdir.getPauseElements( key ); }
			}
		}
		catch( NotExistException ne )
		{ throw ne; }
		catch( Exception t )
		{ ret = 0; }
		finally {  }
		return( ret );
	}

	//セクション判定.
	public final boolean isSection( final String section )
	{
		boolean ret = false;
		try
		{
			synchronized( m_sync.get() )
			{ ret = m_vdir.isDirectory( section ); }
		}
		catch( Exception t )
		{ ret = false; }
		finally { }
		return( ret );
	}

	//キーワード判定.
	public final boolean isKeyword( final String section, final String key )
	{
		boolean ret = false;
		try
		{
			int len = 0;
			if( section != null )
			{
				synchronized( m_sync.get() )
				{
					m_vdir.upper( section );
					len = m_vdir.getPauseElements( key );
					m_vdir.lower();
				}
			}
			else
			{
				synchronized( m_sync.get() )
				{ len = m_vdir.getPauseElements( key ); }
			}
			ret = len != 0;
		}
		catch( Exception t )
		{ ret = false; }
		finally { }
		return( ret );
	}

	//***********************************************//
	// ファンクション(プライベート).
	//***********************************************//

	//設定ファイル解析. : チェック機能無(Syntaxがあっているか).
	//p1 < in >	virtualDirectory : 仮想ディレクトリ.
	//p2 < in > readIndex : 対象オブジェクト.
	//例外は読込み関係だけ上げる.
	private static final void analisys_Ini( ListDirectory out, ReadIndex index, final String pwd )
	throws InputException, ReadSyntaxException
	{
		//使用.
		char[] oneLines = (char[])null;
		int lenJ = 0;
		StringBuffer buf 		= null;
		String nowSection 	= null;
		String nowKey 		= null;
		String nowWord 		= null;
		String lastKey 		= null;
		char nowWd			= SPC_CD;
		String tmp = null;
		boolean exit_line 	= false;
		boolean link_line 	= false;
		boolean lastLinkLine 	= false;

		//行.
		int count = 0;
		int line = 0;

		//モード(メイン).
		int mode = MODE_NON;

		//モード(文字列).
		int mode_cote = MODE_COTE_NON;

		//インデックス.
		int i = 0, j = 0, len = 0;

		//検索用.
		int oneLineNextCd = 0;

		//引数チェック.
		if( (out == null) || (index == null) )
			throw new InputException( "引数は不正です" );
		len = index.size();
		if( len == -1 )
			throw new InputException( "引数は不正です" );

		try
		{
			//パス解析.
			if( pwd == null )
			{
				//ルートの位置に移動.
				out.change( "/" );
				nowSection = null;
			}
			else
			{
				String path = UtilCom.trimPlus( pwd );

				//有効パスかどうか.
				if( out.isPath( path ) == false )
					throw new InputException( new StringBuffer( "対象のパス情報(" ).append( path ).append( ")は正しくないディレクトリ構成です" ).toString() );

				//対象のディレクトリに移動.
				out.change( path );

				//セクション.
				nowSection = null;
			}

			//解析.
			mode = MODE_NON;
			lastKey = "default";

			for( i = 0; i < len; i++ )
			{
				//一覧所得.
				line = i + 1;
				tmp = ((String)index.getIndex( i ));
				oneLineNextCd = tmp.indexOf( NEXT_LINE_CDSTR );

				//１行取得.
				lenJ = tmp.length();

				//格納.
				if( lenJ <= 0 )
					continue;

				//作成.
				oneLines = new char[ lenJ ];
				tmp.getChars( 0, lenJ, oneLines, 0 );

				//初期化.
				mode_cote = MODE_COTE_NON;
				exit_line = false;
				link_line = false;

				for( j = 0; j < lenJ; j++ )
				{
					count = j + 1;
					nowWd = oneLines[ j ];

					//コメントチェック.
					if(( mode_cote == MODE_COTE_NON ))
					{
						if( isCode( nowWd, COMMENT_CD ) == true )
						{
							link_line = false;
							break;
						}
						if( mode != MODE_SECTION )
							if( nowWd == NEXT_LINE_CD )
							{
								link_line = true;
								break;
							}
					}

					//前が改行に連結されている場合.
					if( lastLinkLine == true )
					{
						if( (mode == MODE_VALUE) &&
								((nowWd == SNGL_COTE) || (nowWd == DBL_COTE)) )
						{
							mode_cote = ((nowWd == SNGL_COTE)? MODE_COTE_SINGLE : MODE_COTE_DOUBLE );
							lastLinkLine = false;
						}
						else if( ( mode == MODE_NON ) &&
								(((nowWd >= 'a') && (nowWd <= 'z')) || ((nowWd >= 'A') && (nowWd <= 'Z')) ||
									(nowWd == SECTION_ST )) )
						{
							buf = new StringBuffer();
							if( nowWd == SECTION_ST )
								mode = MODE_SECTION;
							else
							{
								mode = MODE_KEY;
								buf.append( nowWd );
							}
							lastLinkLine = false;
						}
						else if( (mode == MODE_VALUE) &&
								((nowWd != TAB_CD) && (nowWd != SPC_CD) ))
						{
							buf.append( nowWd );
							lastLinkLine = false;
						}
					}
					else
					{
						//モードで分岐.
						switch( mode )
						{
							case MODE_NON:

								if( nowWd == SECTION_ST )
								{
									//セクション取得.
									buf = new StringBuffer();
									mode = MODE_SECTION;
								}
								else if( ((nowWd >= 'a') && (nowWd <= 'z')) ||
										 ((nowWd >= 'A') && (nowWd <= 'Z')) )
								{
									//キー取得.
									mode = MODE_KEY;
									buf = new StringBuffer();
									buf.append( nowWd );
								}
								else if( nowWd == NEXT_VALUE )
								{
									//取得無しでデータのみ確定(キーは先ほどの連続性).
									nowKey = lastKey;
									buf = new StringBuffer();
									mode = MODE_VALUE;
								}
								else if( (nowWd != TAB_CD) &&  (nowWd != SPC_CD )
										 && (nowWd != SPC2_CD) )
								{
									//エラー.
									throw new ReadSyntaxException( new StringBuffer( "シンタックスエラー(" ).append( tmp ).append( ")が検出されました" ).toString() );
								}
								break;

							//***************************************************//

							case MODE_SECTION:

								if( nowWd == SECTION_ED )
								{
									//セクション格納.
									nowSection = UtilCom.trimPlus( buf.toString() );
									lastKey = "default";
									buf = null;
									mode = MODE_NON;
								}
								else if( (nowWd == NEXT_LINE_CD) || (nowWd == SNGL_COTE) || (nowWd == DBL_COTE) )
								{
									//セクション名に不正なコード入り.
									throw new ReadSyntaxException( new StringBuffer( "セクション名内に不正なコードを検出(" ).append( tmp ).append( ")しました" ).toString() );
								}
								else
								{
									//構文確認無し. セクション名格納.
									buf.append( nowWd );
								}
								break;

							//***************************************************//

							case MODE_KEY:
								if( nowWd == NEXT_VALUE )
								{
									//キーの格納.
									nowKey = UtilCom.trimPlus( buf.toString() );
									lastKey = nowKey;
									buf = null;
									buf = new StringBuffer();
									mode = MODE_VALUE;
								}
								else if( ((nowWd == SNGL_COTE) ||
										(nowWd == DBL_COTE)) )
								{
									//キーにコーテーション入り.
									throw new ReadSyntaxException( new StringBuffer( "キーコード内に不正なコードを検出(" ).append( tmp ).append( ")しました" ).toString() );
								}
								else
								{
									//構文確認無し. キー名の格納.
									buf.append( nowWd );
								}
								break;

							//***************************************************//

							case MODE_VALUE:
								if( ((nowWd == SNGL_COTE) ||
										(nowWd == DBL_COTE)) )
								{
									if( nowWd == SNGL_COTE )
									{
										if( mode_cote == MODE_COTE_DOUBLE )
										{
											//文字序列に入っているのでここは処理しない.
											//"..."内に'aaa'と入っていてもスキップする.
											buf.append( nowWd );
										}
										else
										{
											//条件モードを反転.
											mode_cote = ((mode_cote == MODE_COTE_NON)? MODE_COTE_SINGLE : MODE_COTE_NON );
										}
									}
									else
									{
										if( mode_cote == MODE_COTE_SINGLE )
											buf.append( nowWd );
										else	mode_cote = ((mode_cote == MODE_COTE_NON)? MODE_COTE_DOUBLE : MODE_COTE_NON );
									}
								}
								else if( mode_cote != MODE_COTE_NON )
								{
									buf.append( nowWd );
								}
								else if( ((buf != null) && (buf.length() != 0) ) &&
										((nowWd == TAB_CD) || (nowWd == SPC_CD )) )
								{
									//要素数チェック無し.
									boolean nextcheck = false;

									//改行連結のチェック. 空白ならば無視.
									if( oneLineNextCd > j )
									{
										nextcheck = true;

										for( int k = (j + 1); k < oneLineNextCd; k++ )
											if( (oneLines[ k ] != TAB_CD) && (oneLines[ k ] != SPC_CD) )
											{
												nextcheck = false;
												break;
											}
									}

									if( nextcheck == false )
									{
										//通常.
										nowWord = ((buf != null)&&(buf.length() > 0))? buf.toString() : "";
										mode = MODE_NON;
									}
									else
									{
										//空白が連続.
										j = (oneLineNextCd - 1);
									}
								}
								else if( (nowWd == TAB_CD) || (nowWd == SPC_CD) )
								{
									//値の前の空白(コーテーション外)は値に含めない.
								}
								else
								{
									buf.append( nowWd );
								}
								break;

							default: break;
						}
					}
				}

				//終端確認.
				if( mode_cote != MODE_COTE_NON )
					throw new ReadSyntaxException( new StringBuffer( "コーテーションの終端(" ).append( tmp ).append( ")が存在しません" ).toString() );
				if( mode == MODE_SECTION )
					throw new ReadSyntaxException( new StringBuffer( "セクション名の終端(" ).append( tmp ).append( ")が存在しません" ).toString() );

				//データの確定(重要).
				if( (link_line == false) && (nowKey != null) )
				{
					//最後の行. 空白で値が確定済みの場合は、その後の単語で置き換えない.
					if( mode == MODE_VALUE )
						nowWord = ((buf != null)&&(buf.length() > 0))? buf.toString() : "";
					else if( nowWord == null )
						nowWord = "";
					buf = null;
					mode = MODE_NON;

					//セクションごとに格納.
					settingDirectory( out, nowSection, nowKey, nowWord );

					lastKey = nowKey;
					nowKey = null;
					nowWord = null;
				}
				else if( (link_line == false) && (mode == MODE_KEY) )
				{
					//値の無いキー行は破棄して次の行へ持ち越さない.
					buf = null;
					mode = MODE_NON;
				}

				lastLinkLine = link_line;
			}
			if( (nowKey == null) && (mode_cote != MODE_COTE_NON ) )
			{
				//cote系とモード確認.
				if( (mode == MODE_SECTION) || (mode_cote != MODE_COTE_NON ) )
				{
					if( mode == MODE_SECTION )
						throw new ReadSyntaxException( new StringBuffer( "セクション名の終端(" ).append( tmp ).append( ")が存在しません" ).toString() );
					else
						throw new ReadSyntaxException( new StringBuffer( "コーテーションの終端(" ).append( tmp ).append( ")が存在しません" ).toString() );
				}
			}

			//最後の行.
			nowWord = ((buf != null) && (buf.length() > 0) )? buf.toString() : "";
			buf = null;

			//セクションごとに格納.
			settingDirectory( out, nowSection, nowKey, nowWord );
			mode = MODE_NON;
		}
		catch( ReadSyntaxException re )
		{
			//ファイル行番号を追加.
			re.addMessage( new StringBuffer( String.valueOf( BaseDef.ENTER_SEPARATOR ) ).append( "(行:" ).append( line ).append( " 列:" ).append( count ).append( " )" ).toString() );
			throw re;
		}
		catch( BaseException be )
		{
			ReadSyntaxException rs = (ReadSyntaxException)null;
			rs = new ReadSyntaxException( be );
			rs.addMessage( new StringBuffer( String.valueOf( BaseDef.ENTER_SEPARATOR ) ).append( "(行:" ).append( line ).append( " 列:" ).append( count ).append( " )" ).toString() );
			throw rs;
		}
		catch( Exception t )
		{
			ReadSyntaxException rs = (ReadSyntaxException)null;
			rs = new ReadSyntaxException( t );
			rs.addMessage( new StringBuffer( String.valueOf( BaseDef.ENTER_SEPARATOR ) ).append( "(行:" ).append( line ).append( " 列:" ).append( count ).append( " )" ).toString() );
			throw rs;
		}
		finally
		{
			oneLines = (char[])null;
			buf = null;
			nowSection = null;
			nowKey = null;
			nowWord = null;
			lastKey = null;
			tmp = null;
			nowWd = SPC_CD;
			exit_line = false;
			link_line = false;
			lastLinkLine = false;
			line = 0;
			count = 0;
			mode = MODE_NON;
			mode_cote = MODE_COTE_NON;
			i = 0; j  = 0; len = 0;
			lenJ = 0;
			oneLineNextCd = 0;
		}
	}

	//仮想ディレクトリ登録.
	private static final void settingDirectory( ListDirectory out, final String section, final String key, String value )
	throws BaseException
	{
		//キーの存在確認無し => データの確定.
		if( key == null )
			return;

		//値無
		if( value == null )
			value = "";

		//登録.
		try
		{
			if( section != null )
			{
				//セクションが存在するのか確認.
				if( out.isDirectory( section ) == false )
				{
					out.createDirectory( section, (String)null );
				}

				//移動して格納.
				out.upper( section );
				out.createPause( key, value );
				out.lower();
			}
			else
			{
				//ルートに格納.
				out.createPause( key, value );
			}
		}
		catch( BaseException be )
		{ throw be; }
		catch( Exception t )
		{ throw new BaseException( t ); }
		finally { }
	}

	//命令文一致判定.
	private static final boolean isCode( char code, final String checks )
	{
		boolean ret = false;
		int len = checks.length();
		for( int i = 0; i < len; i++ )
		{
			if( code == (checks.charAt( i )) )
			{
				ret = true;
				break;
			}
		}
		return( ret );
	}
}
