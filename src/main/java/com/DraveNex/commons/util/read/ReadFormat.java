/*
 * Fills a text template whose placeholders are written as <$name$>. create parses the template
 * into m_man, an ordered mix of literal String segments and DefineName markers, and collects each
 * distinct name once in m_defineNames. put stores values in m_table, and getData joins the
 * literals with the current value behind each marker. putFormat swaps in a new template while
 * keeping stored values, and clearDefine empties the values while keeping the template. put and
 * getData rely on create having succeeded first.
 */
package com.DraveNex.commons.util.read;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.SearchString;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.Serializable;

/**
 * [2]Format読込<br>
 * フォーマットファイル読込クラス<br>
 * <br><br>
 * 1.<$　NAMEF$> のNAMEF部分を指定します<br>
 */
public class ReadFormat implements Serializable {	
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(ReadFormat.class.getName());
    private static final String START_CODE = "<$";
	private static final String END_CODE = "$>";
	/**
	 * Parsed template; null means nothing has been created, which isCreate reports.
	 */
	private ObjectArray		m_man = null;
	private CharTable		m_table = null;
	/**
	 * Distinct placeholder names in order of first use; stays null when the template has no
	 * non-empty name.
	 */
	private ObjectArray		m_defineNames = null;
	/**
	 * 【コンストラクタ】
	 * <br>　フォーマットの設定をします<br>
	 * <Order>
	 * <br>１．設定<br>
	 * <br>２．読込<br>
	 * </Order>
	 */
	public ReadFormat() {}
	/**
	 * 【コンストラクタ】
	 * <br>　フォーマットの設定をします<br>
	 * @param format  [String]　フォーマットの設定
	 */
	public ReadFormat(String format) throws InputException, ReadSyntaxException {
		create(format);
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
	 * 【作成】
	 * @param  format  [String]　フォーマットの設定
	 * <br>　<$LINE1$><$CODE1$>
	 */
	public void create(String format) throws InputException, ReadSyntaxException {
		if(format==null || format.length()<=0) {
			throw new InputException("引数は不正です");
		}
		// Clearing first drops values from any earlier template, and a parse failure clears again,
		// so the object is left uncreated.
		clear();
		try {
			m_man = new ObjectArray();
			m_table = new CharTable();
			m_defineNames = analysisFormat(format,m_man);
		} catch(ReadSyntaxException rs) {
			clear();
			throw rs;
		} catch(Exception e) {
			clear();
			throw new ReadSyntaxException(e);
		}
	}
	/**
	 * 【削除】
	 */
	public void clear() {
		if(m_man != null) {
			m_man.clear();
		}
		if(m_table != null) {
			m_table.clear();
		}
		if(m_defineNames != null) {
			m_defineNames.clear();
		}
		m_man = null;
		m_table = null;
		m_defineNames = null;
	}
	/**
	 * 【部品削除】
	 */
	public void clearDefine() {
		if(m_table != null) {
			m_table.clear();
		}
	}
	/**
	 * 【上書き】
	 * @param  format  [String]　フォーマットの設定
	 * <br>　<$LINE1$><$CODE1$>
	 */
	public void putFormat(String format) throws InputException, ReadSyntaxException {
		if(format==null || format.length()<=0) {
			throw new InputException("引数は不正です");
		}
		ObjectArray oldMan = null;
		// With no template yet this behaves like create; otherwise m_table is not touched, so
		// values put earlier still fill matching names in the new template.
		if(m_man == null) {
			create(format);
			return;
		}
		try {
			// バックアップ
			oldMan = m_man;
			m_man = new ObjectArray();
			m_defineNames = analysisFormat(format,m_man);
			oldMan = null;
		} catch(ReadSyntaxException rs) {
			// On failure the previous parsed template is restored; m_defineNames is assigned only
			// after a successful parse, so it still matches.
			m_man = oldMan;
			throw rs;
		} catch(Exception e) {
			m_man = oldMan;
			throw new ReadSyntaxException(e);
		} finally {
			oldMan = null;
		}
	}
	// ====================================================
	/**
	 * 【データ取得】
	 * <br>　データを取得する<br>
	 * @return  [String ]　情報
	 */
	public String getData() {
		Object obj = null;
		String val = null;
		StringBuffer buf = null;
		String ret = null;
		try {
			buf = new StringBuffer();
			int len = m_man.size();
			for(int i=0; i<len; i++) {
				obj = m_man.get(i);
				if(obj instanceof String) {
					buf.append((String)obj);
				} else {
					// A name with no value or an empty value contributes nothing, so its marker
					// simply disappears from the output.
					val = (String)m_table.get(((DefineName)obj).getName());
					if(val != null && val.length() > 0) {
						buf.append(val);
					}
				}
				obj = null;
				val = null;
			}
			ret = buf.toString();
			buf = null;
			return ret;
		} catch(Exception e) {
		} finally {
			obj = null;
			val = null;
			buf = null;
		}
		// Any exception, such as calling before create, makes the result null rather than a
		// partial string.
		return null;
	}
	/**
	 * 【データの上書き】
	 * @param name  [String]　定義した名前
	 * @param value [String]　その値
	 */
	public void put(String name,String value) throws InputException {
		try {
			m_table.add(name,value);
		} catch(InputException in) {
			throw in;
		}
	}
	/**
	 * 【値の取得】
	 * @param name  [String]　名前を指定
	 * @return  [String]　値
	 */
	public String get(String name) {
		String ret = null;
		try {
			ret = (String)m_table.get(name);
		} catch(Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【定義名一覧】
	 * @return  [String[]]　部品定義した名前
	 */
	public String[] getNames() {
		String[] ret = (String[])null;
		try {
			// A template without names leaves m_defineNames null; the resulting exception is
			// caught and null is returned, while size reports 0 for the same case.
			int len = m_defineNames.size();
			ret = new String[len];
			System.arraycopy(m_defineNames.getObjects(),0,ret,0,len);
		} catch(Exception e) {
			ret = (String[])null;
		}
		return ret;
	}
	/**
	 * 【定義数】
	 * @return  [int]　部品定義した数
	 */
	public int size() {
		int ret = 0;
		try {
			ret = m_defineNames.size();
		} catch(Exception e) {
			ret = 0;
		}
		return ret;
	}
	/**
	 * 【データの存在】
	 * <br>　データの存在を確認する<br>
	 * @param  name [Stirng ]　設定した部品の名前
	 * @return  [boolean]　存在(true)
	 */
	public boolean isData(String name) {
		boolean ret = false;
		try {
			ret = m_table.isData(name);
		} catch(Exception e) {
			ret = false;
		}
		return ret;
	}
	/**
	 * 【作成済み】
	 * @return  [boolean]　済み(true)
	 */
	public boolean isCreate() {
		boolean ret = false;
		try {
			ret = (m_man != null)? true:false;
		} catch(Exception e) {
			ret = false;
		}
		return ret;
	}
	// === ローカル ========================================
	/**
	 * 【フォーマット解析】 ---<br>
	 * @param  format     [String    ]　設定文字列
	 * @param  outFormat  [ObjectArray]
	 * @return  [ObjectArray] 定義済みの部品名
	 */
	private final static ObjectArray analysisFormat(String format,ObjectArray outFormat)
		throws ReadSyntaxException, Exception {
		String name = null;
		ObjectArray ret = null;
		SearchString ss = null;
		ss = new SearchString();
		int before = 0;
		int now = 0;
		int flg = 0;
		for(;;) {
	    	if(flg==0) {
	    		before = now;
	    		// Literal text before the next <$ is kept only if non-empty, but the final
	    		// remainder is always added, so a template ending in a placeholder gets a trailing
	    		// empty segment.
	    		now = format.indexOf(START_CODE,before);
	    		if(now <=-1) {
	    			outFormat.add(format.substring(before));
	    			break;
	    		}
	    		flg = 1;
	    		if(before!=now) {
	    			outFormat.add(format.substring(before,now));
	    		}
	    	} else {
	    		before = now;
	    		// The search for $> starts after <$, so <$> alone is not taken as an empty
	    		// placeholder; a missing terminator fails the whole parse.
	    		now = format.indexOf(END_CODE,before+START_CODE.length());
	    		if(now <=-1) throw new ReadSyntaxException("フォーマットの終端["+END_CODE+"]が見つかりません");
	    		flg = 0;
	    		name = UtilCom.trimPlus(format.substring(before+START_CODE.length(),now));
	    		// A name that is empty after UtilCom.trimPlus is dropped entirely, emitting
	    		// neither a marker nor literal text.
	    		if(name != null && name.length()>0) {
	    			outFormat.add(new DefineName(name));
	    			if(ret==null) {
	    				ret = new ObjectArray();
	    			}
	    			// Every occurrence becomes a marker, but ss keeps each name from entering the
	    			// list twice. Example: A<$X$>B<$X$> parses to A, X, B, X and an empty tail,
	    			// with names holding X once; after put of X as 1, getData gives A1B1.
	    			if(ss.isData(name)==false) {
	    				ss.add(name);
	    				ret.add(name);
	    			}
	    		}
	    		name = null;
	    		// Skipping the terminator's length makes the next literal start right after $>.
	    		now += END_CODE.length();
	    	}
		}
		return ret;
	}
}
