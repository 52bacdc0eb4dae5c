/*
 * Static helpers that match strings against a pattern in which '*' and '?' are both wildcard
 * characters. searchString splits the pattern with UtilCom.pauseString and treats the resulting
 * pieces as literal substrings. An entry is kept when the pieces appear in order, and unless the
 * pattern starts with a wildcard the first piece must sit at position 0. Both wildcard characters
 * behave alike, and no match is required at the end of the string. isWildCard counts the wildcard
 * characters in a pattern.
 */
package com.DraveNex.commons.util;

import java.util.ArrayList;

/**
 *  ワイルドカードのみの簡単な文字列を検索する
 */
public class SearchPortion {

////////////////////////////////////////////////////////////////////////
//
//  定数宣言
//
////////////////////////////////////////////////////////////////////////

	/**
	 * ワイルドカードが存在しない文字列
	 */
	public static final int		NOT_WCD    = 0;

	/**
	 * ワイルドカードのみの文字列、または判定できない場合
	 */
	public static final int		NOT_SEARCH = -1;

	/**
	 * ワイルドカードの値
	 */
	private static final String	WCD        = "*?";

////////////////////////////////////////////////////////////////////////
//
//  ワイルドカード検索メソッド
//
////////////////////////////////////////////////////////////////////////

	/**
	 * 配列内の文字列でワイルドカードを用いて検索する
	 * @param value 検索対象の文字列配列
	 * @param searchCode 検索する文字列
	 * @return 検索結果。無い場合はnullを返す。
	 */
	public static final String[] searchString( String[] value, String searchCode ) {

		ArrayList index = null;
		String    sd    = null;

		String[] tmp = (String[])null;
		String[] ret = (String[])null;

		if( value != null && value.length > 0 &&
			searchCode != null && searchCode.length() > 0 ) {

			try {

				// The pieces in this list are matched below, in order, as literal substrings.
				index = UtilCom.pauseString( searchCode, WCD );

				int lenJ;

				if( index != null && (lenJ=index.size()) > 0 ) {

					int		len  = WCD.length();
					int		ifPnt;
					boolean	mode = false,wmode = false;

					// wmode is true when the pattern holds a wildcard, mode when the pattern
					// starts with one.
					for( int i=0; i<len; i++ ) {

						ifPnt = searchCode.indexOf( WCD.charAt( i ) );

						if( ifPnt >= 0 ) {

							if( ifPnt == 0 ) mode = wmode = true;
							else  wmode = true;

						}

					}

					len = value.length;
					int retLen = 0;

					// A single piece with no wildcard means a plain prefix match: "abc" matches
					// "abcdef" but not "xabc".
					if( lenJ == 1 && !wmode ) {

						tmp    = new String[len];
						retLen = 0;

						for( int i=0; i<len; i++ ) {
							if( value[i].indexOf(searchCode) == 0 ) {
								tmp[retLen] = value[i];
								retLen++;
							}
						}

					}
					else {

						int		pnt,j;
						boolean	flg;

						tmp    = new String[len];
						retLen = 0;

						for( int i=0; i<len; i++ ) {

							pnt   = 0;
							flg   = true;

							for( j=0; j<lenJ; j++ ){
								sd    = (String)index.get(j);
								ifPnt = value[i].indexOf( sd, pnt );

								if( !mode ){
									// Without a leading wildcard the first piece must start at 0,
									// and each later piece may start anywhere after the previous
									// one ends. For pattern "ab*cd", "abxxcd" matches with "ab" at
									// 0 and "cd" at 4, "abcdx" also matches, and "xabcd" fails.
									if((j == 0 && ifPnt == 0) ||(j != 0 && ifPnt != -1) ){
										pnt = ifPnt+sd.length();
									}
									else { flg = false;break; }
								}
								else {
									// With a leading wildcard every piece may start anywhere from
									// pnt onward.
									if( ifPnt != -1 ){
										pnt = ifPnt+sd.length();
									}
									else	{ flg = false;break; }
								}

							}

							if( flg ) {
								tmp[retLen] = value[i];
								retLen++;
							}

						}

					}

					// No matches give null rather than an empty array.
					if( retLen > 0 ) {
						ret = new String[retLen];
						System.arraycopy( tmp, 0, ret, 0, retLen );
					}

				}
				else ret = value;

			}
			catch( Exception e ) {
				// Any exception, such as a null entry in value, makes the whole result null.
				ret = (String[])null;
			}
			finally {

				if( index != null ) index.clear();

				index = null;
				sd    = null;
				tmp   = (String[])null;

			}

			return ret;

		}

		// A null or empty array or pattern returns null.
		return null;

	}

	/**
	 * 文字列の中にワイルドカードが存在するか否か調べる
	 * @param searchCode 調べる対象文字列
	 * @return ０より上＝存在する, NOT_WCD＝存在しない, NOT_SEARCH＝ワイルドカードのみ、またはエラー
	 */
	public static final int isWildCard( String searchCode ) {

		char[] wd = (char[])null;

		try {

			int ret  = 0;
			int len  = searchCode.length();

			int lenJ = WCD.length();
				wd = new char[lenJ];
				WCD.getChars( 0, lenJ, wd, 0 );
			int noWd = 0;

			boolean	flg;
			char	tmp;

			for( int i=0; i<len; i++ ) {

				tmp = searchCode.charAt(i);
				flg = false;

				for( int j=0; j<lenJ; j++ ){

					if( tmp == wd[j] ) {
						flg = true;
						ret++;
						break;
					}

				}

				if( flg == false )	noWd++;

			}

			// Only when every character is a wildcard does the count become NOT_SEARCH. "**" and
			// "" both give -1, "a*b" gives 1 and "abc" gives 0 (NOT_WCD). A null pattern throws
			// inside the try and also returns NOT_SEARCH.
			ret = (noWd == 0? NOT_SEARCH:ret);

			return ret;

		}
		catch( Exception e ) { return NOT_SEARCH; }
		finally				 { wd = (char[])null; }

	}

}//SearchPortion
