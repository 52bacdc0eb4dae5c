/*
 * Splits delimited text lines into ReadElement field lists. Lines come either from a ReadIndex
 * bound through a constructor or create, or are passed directly to the static getStringByCsv
 * methods. Each parsing path calls analisys_CSV. That method scans once to record delimiter
 * positions, skipping delimiters inside single or double quotes. It then cuts the line at those
 * positions and strips every quote character from each field through catCote. The delimiter may be
 * several characters long; m_cat holds it and defaults to a comma.
 */
package com.DraveNex.commons.util.read;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.util.ReadIndex;
import com.DraveNex.commons.util.convert.ConvertToIndexNo;

/**
 * [1]CSV読込 ユーティリティクラス<br>
 * ・" "" ' など特殊記号の排除<br>
 */
public class ReadCsv {
	/**
	 * Either quote character opens a quoted run that ends only at the same character; catCote
	 * later deletes both kinds wherever they appear in a field.
	 */
	private static final char	SINGLE_COTE = '\'';
	private static final char	DOUBLE_COTE = '"';
	private static final String	DEF_CAT = ",";
	private static final String NO_DATA = "";
	/**
	 * Delimiter used by getIndex; an empty string makes every parse fail with InputException,
	 * because analisys_CSV rejects a zero-length delimiter.
	 */
	private String				m_cat = DEF_CAT;
	/**
	 * Source of lines; null until create succeeds, and getIndex and getLineSize use it without a
	 * null check, so an index must be bound first.
	 */
	private ReadIndex 			m_index = null;
	/**
	 * 【コンストラクタ】
	 * <br>　デフォルト　カンマ区切りで実行します。<br>
	 */
	public ReadCsv() {
		this(null,null);
	}
	/**
	 * 【コンストラクタ】
	 * <br>　デフォルト　カンマ区切り設定<br>
	 * @param index [ReadIndex]　ReadBaseを継承している
	 */
	public ReadCsv(ReadIndex index) {
		this(index,null);
	}
	/**
	 * 【コンストラクタ】
	 * <br>　指定フォーマットで区切ります<br>
	 * @param cat [String]　CSV区切り文字 [ex]","
	 */
	public ReadCsv(String cat) throws InputException {
		this(null,cat);
	}
	/**
	 * 【コンストラクタ】
	 * <br>　CSV読込情報の指定、区切り文字の指定<br>
	 * @param index [ReadIndex]　ReadBaseを継承している
	 * @param cat [String]　CSV区切り文字 [ex]","
	 */
	public ReadCsv(ReadIndex index,String cat) {
		// A null delimiter falls back to a comma; a null index leaves the object unbound so that
		// create can be called later.
		m_cat = (cat == null)? DEF_CAT:cat;
		try {
			if(index!=null) {
				create(index);
			}
		} catch(InputException in) {
			clear();
		}
	}
	/**
	 * 【ファイナライズ】
	 * @see	Object#finalize()
	 */
	protected final void finalize() throws Exception {
		try {
			clear();
		} catch(Exception e) {
		}
	}
	/**
	 * 【作成関数】
	 * <br>　CSV読込情報の設定<br>
	 * @param  index [ReadIndex ]　ReadBaseを継承している
	 */
	public final void create(ReadIndex index) throws InputException {
		if(index==null) throw new InputException("引数は不正です");
		m_index = index;
	}
	/**
	 * 【削除関数】
	 * <br>　中身をクリアします<br>
	 */
	public final void clear() {
		m_index = null;
	}
	/*----------------------------------------------*/
	/* Indexイベント・データ取得関数                */
	/* 抽出系はReadIndexの処理に依存する            */
	/*----------------------------------------------*/
	/**
	 * 【Index条件読込】
	 * <br>　条件を読込みバッファにキャストする<br>
	 * @param  no    [int    ]　取得したい情報の番号
	 * @param  out   [ConvertToIndexNo]　親のクラス
	 * @see    convert.ConvertToIndexNo
	 */
	public final void getIndex(int no,ConvertToIndexNo out) throws InputException,ReadSyntaxException {
	    String line	= null;
		try {
			// out must be a ReadElement and is cleared before the emptiness check, so an empty or
			// null line leaves it with zero fields, while the other overload returns null instead.
			line = (String)m_index.getIndex(no);
			((ReadElement)out).clear();
			if(line!=null && line.length()>0) {
				analisys_CSV(line,m_cat,(ReadElement)out);
				line = null;
				return;
			}
		} catch(InputException in) {
			throw in;
		} catch(ReadSyntaxException rs) {
			throw rs;
		} catch(AccessException ac) {
			// An AccessException from the index is rewrapped, so callers see only InputException
			// or ReadSyntaxException.
			throw new ReadSyntaxException(ac);
		} finally {
			line = null;
		}
	}
	/**
	 * 【Index条件読込】
	 * <br>　条件を読込みバッファにキャストする<br>
	 * @param  no    [int    ]　取得したい情報の番号
	 * @return       [ConvertToIndexNo]　親のクラス
	 * @see    convert.ConvertToIndexNo
	 */
	public final ConvertToIndexNo getIndex(int no) throws InputException,ReadSyntaxException {
	    String line	= null;
	    ConvertToIndexNo ret = null;
		try {
			line = (String)m_index.getIndex(no);
			// Unlike getStringByCsv, an empty line is not an error here: it yields null rather
			// than an empty element.
			if(line==null || line.length()<=0) return null;
			ret = new ReadElement();
			analisys_CSV(line,m_cat,(ReadElement)ret);
			line = null;
			return ret;
		} catch(InputException in) {
			throw in;
		} catch(ReadSyntaxException rs) {
			throw rs;
		} catch(AccessException ac) {
			throw new ReadSyntaxException(ac);
		} finally {
			line = null;
		}
	}
	/**
	 * 【ローカルCSV読込】
	 * <br>　指定文字列を区切り文字で分割し、outに格納します<br>
	 * @param  code    [String   ]　対象文字列
	 * @param  cat     [String   ]　区切り文字
	 * @param  out     [ConvertToIndexNo]　格納先(ReadElement)
	 */
	public static final void getStringByCsv(String code,String cat,ConvertToIndexNo out)
			throws InputException,ReadSyntaxException {
		if(code==null || cat==null || out==null) {
			throw new InputException("引数は不正です");
		}
		try {
			((ReadElement)out).clear();
			// An empty code string gets through the null check but is rejected by analisys_CSV
			// with InputException.
			analisys_CSV(code,cat,(ReadElement)out);
			return;
		} catch(InputException in) {
			throw in;
		} catch(ReadSyntaxException rs) {
			throw rs;
		}
	}
	/**
	 * 【ローカルCSV読込】
	 * <br>　指定文字列を区切り文字で分割して返します<br>
	 * @param  code    [String   ]　対象文字列
	 * @param  cat     [String   ]　区切り文字
	 * @return         [ConvertToIndexNo]
	 */
	public static final ConvertToIndexNo getStringByCsv(String code,String cat)
			throws InputException,ReadSyntaxException {
		ConvertToIndexNo ret = null;
		if(code==null || cat==null) {
			throw new InputException("引数は不正です");
		}
		try {
			ret = new ReadElement();
			analisys_CSV(code,cat,(ReadElement)ret);
			return ret;
		} catch(InputException in) {
			throw in;
		} catch(ReadSyntaxException rs) {
			throw rs;
		}
	}
	/**
	 * 【ローカルCSV読込】 ---<br>
	 * <br>　引用符内の区切り文字は区切りとして扱いません<br>
	 * @see    read.ReadCsv
	 * @see    read.ReadFormat
	 * @param  oneLine [String]　対象文字列
	 * @param  catCode [String]　区切り文字
	 * @param  out  [ReadElement]　格納先
	 */
	private static final void analisys_CSV(String oneLine,String catCode,ReadElement out)
		throws InputException,ReadSyntaxException {
	    int[] 		points = (int[])null;
	    char[] 		string	= (char[])null;
	    char[] 		cat	= (char[])null;
	    if(oneLine==null || catCode==null || out==null) throw new InputException("引数は不正です");
	    int len = oneLine.length();
	    int catLen = catCode.length();
	    // Both lengths must be positive; this InputException is thrown before the try, so it is
	    // not wrapped in ReadSyntaxException and out keeps its contents.
	    if(len<=0 ||catLen<=0) throw new InputException("引数の情報長は不正です");
	    try {
	    	// points holds the start index of each delimiter found plus a final sentinel equal to
	    	// the line length; a line has at most len delimiters, so len+1 slots suffice.
	    	points	= new int[len+1];
	    	string	= new char[len];
	    	cat	= new char[catLen];
	    	oneLine.getChars(0,len,		string,0);
	    	catCode.getChars(0,catLen,	cat,0);
	    	{
	    		int X	    = 0;
	    		int cnt_arr	= 0;
	    		int cat_cnt	= 0;
	    		int cntSave	= 0;
	    		char letter	= '\0';
	    		int flg	    = 0;
	    		for (X=0; X<len; X++) {
	    			// flg is the scan state: 0 outside quotes and delimiters, 1 while matching a
	    			// possibly multi-character delimiter, 2 inside a quoted run; a quote never
	    			// closed hides every later delimiter.
	    			if(flg==0) {
	    				if(string[X]==cat[0]) {
	    					flg		= 1;
	    					cat_cnt	= 1;
	    					cntSave = X+1;
	    				} else if(string[X]==DOUBLE_COTE || string[X]==SINGLE_COTE) {
	    					letter 	= string[X];
	    					flg		= 2;
	    				}
	    			} else if(flg==1) {
	    				// The previous catLen characters formed a full delimiter; its start
	    				// X-catLen is recorded and X steps back so the current character is
	    				// examined again in state 0, letting one delimiter follow another
	    				// directly.
	    				if(cat_cnt==catLen) {
	    					flg			= 0;
	    					cat_cnt	= 0;
	    					points[cnt_arr]	= X-catLen;
	    					cnt_arr			= cnt_arr+1;
	    					X = X-1;
	    				} else if(string[X]==cat[cat_cnt]) {
	    					cat_cnt = cat_cnt+1;
	    				} else {
	    					flg			= 0;
	    					cat_cnt	= 0;
	    					// The loop's X++ then re-examines the character after the one that
	    					// started the partial match.
	    					X = cntSave-1;
	    				}
	    			} else if(flg==2) {
	    				// Only the quote character that opened the run closes it, so a delimiter
	    				// or the other quote kind inside the run is kept as data.
	    				if(string[X]==letter) flg = 0;
	    			}
	    		}
	    		// 行末で区切り文字が完結している場合
	    		if(flg==1 && cat_cnt==catLen) {
	    			flg		= 0;
	    			cat_cnt	= 0;
	    			points[cnt_arr]	= X-catLen;
	    			cnt_arr			= cnt_arr+1;
	    		}
	    		points[cnt_arr]	= len;
	    		int pointLen = cnt_arr+1;
	    		// With no delimiter outside quotes, the whole line with quotes removed is the only
	    		// field.
	    		if(pointLen==1) {
	    			out.add(catCote(oneLine));
	    			return;
	    		}
    			len = pointLen;
    			int ex,sx;
    			// sx and ex are offsets chosen so that datLen is one more than the field length
    			// and st lands on the field's first character. Example, line a,,b with a comma:
    			// points are 1, 2, 4; the passes give datLen 2, 1, 2, adding a, an empty string
    			// and b.
    			ex = points[0]-catLen;
    			sx = 0-(catLen-1);
    			for(X=1;X<=len;) {
    				int datLen = ex+1-sx+1;
    				if(datLen==1) {
    					out.add(NO_DATA);
    				} else {
    					int st = sx+catLen-1;
    					int ed = st+datLen-1;
    					out.add(catCote(oneLine.substring(st,ed)));
    				}
    				// Exactly pointLen fields are added, one more than the delimiters found; after
    				// the increment, st falls just after the previous delimiter and ex sits catLen
    				// before the next point.
    				if(X++==len) break;
    				sx = points[(X-1)-1]+1;
    				ex = points[X-1]-catLen;
    			}
	    	}
	    } catch(Exception t) {
	    	// A failed split discards fields already added, so out ends up empty.
	    	out.clear();
	    	throw new ReadSyntaxException(t);
	    } finally {
	    	points	= (int[])null;
	    	string	= (char[])null;
	    	cat	= (char[])null;
	    }
	}
	/**
	 * ダブルコーテ・シングルコーテの除去<br>
	 */
	private static final String catCote(String str) {
		String ret	= null;
		char[] chrs	= (char[])null;
		StringBuffer buf = null;
		if(str==null) {
			ret = NO_DATA;
		} else {
			int len;
			if((len=str.length())<=0) {
				ret = NO_DATA;
			} else {
				chrs = new char[len];
				str.getChars(0,len,chrs,0);
				buf = new StringBuffer(len);
				for(int i=0; i<len; i++) {
					// Every single and double quote is dropped, including ones in the middle of a
					// field, so a doubled quote used as an escape disappears entirely.
					if(chrs[i]!=DOUBLE_COTE && chrs[i]!=SINGLE_COTE) {
						buf.append(chrs[i]);
					}
				}
				ret = buf.toString();
				buf = null;
			}
		}
		return ret;
	}
	/**
	 * 【行数取得】
	 * <br>　CSV読込情報の行数を返します<br>
	 * @return [int]　サイズ
	 */
	public final int getLineSize() {
		// Counts lines held by the bound index, not fields within a line.
		return m_index.size();
	}
}
