/*
 * Holds protocol names, protocol type codes, default ports and the EOF value, plus static helpers
 * for path strings. convertEnvName first replaces each $(name) with its environment table value.
 * trimFileName then turns backslashes into slashes and drops extra separators after a colon. It
 * also adds a leading slash when getNameByProtocolType finds no ftp or http prefix.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.sys.GetEnvironment;
import com.DraveNex.commons.util.ArrayTable;
import com.DraveNex.commons.util.UtilCom;

/**
 * 入出力関連定義クラス<br>
 */
public class IODef
{
	/** Protocol FTP*/
	public static final String PROTOCOL_FTP = "ftp";
	/** Protocol HTTP*/
	public static final String PROTOCOL_HTTP = "http";
	/** Protocol HTTPS*/
	public static final String PROTOCOL_HTTPS = "https";
	/** Protocolタイプ ローカル*/
	public static final int TYPE_PROTOCOL_LOCAL = 0;
	/** Protocolタイプ FTP*/
	public static final int TYPE_PROTOCOL_FTP = 1;
	/** Protocolタイプ HTTP*/
	public static final int TYPE_PROTOCOL_HTTP = 0x10;
	/** Protocolタイプ HTTPS*/
	public static final int TYPE_PROTOCOL_HTTPS = 0x20;
	/** FTPポート*/
	public static final int FTP_PORT = 21;
	/** HTTPポート*/
	public static final int HTTP_PORT = 80;
	/** HTTPSポート*/
	public static final int HTTPS_PORT = 443;
	/** EOF*/
	public static final int EOF = -1;
	
	/**
	 * コンストラクタ
	 */
	private IODef(){
		super();
	}
	
	/**
	 * 名前からProtocolタイプを取得します。
	 * @param name Protocol名を指定します。
	 * @return 存在する場合はタイプを返します。<br>
	 * 存在しない場合は0を返します。
	 */
	public static final int getNameByProtocolType(String name){
		int ret = TYPE_PROTOCOL_LOCAL;
		try{
			name = name.trim().toLowerCase();
			// https is tested before http because every https name also starts with http. A null
			// name fails in trim and yields local (0).
			if(name.startsWith(PROTOCOL_FTP)){
				ret = TYPE_PROTOCOL_FTP;
			}
			else if(name.startsWith(PROTOCOL_HTTPS)){
				ret = TYPE_PROTOCOL_HTTPS;
			}
			else if(name.startsWith(PROTOCOL_HTTP)){
				ret = TYPE_PROTOCOL_HTTP;
			}
			else{
				ret = TYPE_PROTOCOL_LOCAL;
			}
		}
		catch(Exception e){
			ret = TYPE_PROTOCOL_LOCAL;
		}
		return ret;
	}
	
	/**
	 * 環境変数名からファイル名を取得します。
	 * @param name 環境変数名を指定します。
	 * @return 存在する場合はファイル名を返します。<br>
	 * 存在しない場合は環境変数名をそのまま返します。
	 */
	public static final String convertEnvName(String name){
		String ret = null;
		try{
			ret = trimFileName(convertEnvironmentByName(name));
		}
		catch(Exception e){
			ret = name;
		}
		return ret;
	}
	
	/**
	 * ファイル名の取捨選択を行います。<br>
	 * 区切り文字「\」を「/」に置換します。
	 * @param name ファイル名を指定します。
	 * @return ファイル名を返します。<br>
	 */
	public static final String trimFileName(String name){
		int len = 0;
		StringBuffer buf = null;
		
		// Null or empty gives null, and a name with no separator is returned as it is, untrimmed.
		if(name != null &&
				(len = name.length()) > 0){
			if(name.indexOf("\\") != -1 ||
					name.indexOf("/") != -1){
				try{
					name = name.trim();
					len = name.length();
					
					buf = new StringBuffer(len);
					char one = (char)0;
					int cat = 0;
					int colPnt = -1;
					
					//一文字ずつ調べる
					for(int i=0;i<len;i++){
						one = name.charAt(i);
						
						//「:」の次の位置を保存
						colPnt = (one == ':') ? i + 1 : colPnt;
						
						if(one == '\\' || one == '/'){
							if(cat > 0 && colPnt != -1){
								//「:」直後の2文字目の区切りのみ残す
								if(i - colPnt == cat
										&& cat == 1){
									one = '/';
									buf.append(one);
								}
							}
							else{
								//「\」→「/」に置換
								one = '/';
								buf.append(one);
							}
							cat++;
						}
						else{
							buf.append(one);
							cat = 0;
						}
					}
					
					name = buf.toString();
					buf = null;
					
					//プロトコルがない場合は先頭に「/」を付加
					if(getNameByProtocolType(name) == 0){
						// Local paths get a leading slash, so C:\dir\f becomes /C:/dir/f.
						name = (name.startsWith("/")) ? name : new StringBuffer("/").append(name).toString();
					}
					return name;
				}
				catch(Exception e){
				}
				finally{
					buf = null;
				}
				return name;
			}
			return name;
		}
		return null;
	}
	
	/**
	 * 文字列を環境情報に基づいて変換します。<br>
	 * $(name)を変換します。
	 * @param str 環境変数を含む文字列を指定します。
	 * @return 文字列を返します。
	 */
	private static final String convertEnvironmentByName(String str){
		int len = 0;
		int stLen = "$(".length();
		int edLen = ")".length();
		ArrayTable tbl = null;
		StringBuffer buf = null;
		
		String tmp = null;
		String ret = null;
		
		//空文字の場合はnullを返す
		if(str != null &&
				(len = str.length()) > 0){
			//$(がみつからない場合は処理しない
			if(str.indexOf("$(") != -1){
				tbl = GetEnvironment.getInstance().getTable();
				buf = new StringBuffer();
				
				try{
					int pnt = 0;
					int nxt = 0;
					int end = 0;
					
					// Each pass copies literal text up to the next $( and replaces one
					// placeholder. The loop ends once no complete $(...) remains, appending the
					// rest.
					for(int i=0;i<len;i++){
						//情報が存在しない場合は終わる
						if((nxt = str.indexOf("$(",pnt)) == -1 ||
								(end = str.indexOf(")",nxt)) == -1){
							buf.append(str.substring(pnt,len));
							break;
						}
						
						//情報
						if(pnt != nxt){
							buf.append(str.substring(pnt,nxt));
						}
						
						//()内の情報をトリムで取得
						tmp = str.substring(nxt+stLen,end);
						if(tmp != null && tmp.length() > 0){
							tmp = UtilCom.trimPlus(tmp);
							if(tmp.length() > 0){
								// A known name contributes its first value and an unknown name
								// vanishes, so $(HOME)/x becomes /x when HOME is absent.
								if(tbl.isData(tmp)){
									tmp = (String)tbl.get(tmp,0);
								}
								else{
									tmp = null;
								}
								if(tmp != null){
									buf.append(tmp);
								}
								tmp = null;
							}
						}
						pnt = end + edLen;
					}
					ret = buf.toString();
				}
				catch(Exception e){
					// Any failure during expansion returns the string unexpanded.
					ret = str;
				}
				finally{
					buf = null;
					tmp = null;
					tbl = null;
				}
			}
			else{
				return str;
			}
		}
		else{
			return null;
		}
		return ret;
	}
}
