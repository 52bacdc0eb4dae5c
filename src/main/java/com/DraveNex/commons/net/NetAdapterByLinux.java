package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.util.UtilCom;

/**
 * <p>タイトル: NetAdapterByLinux クラス</p>
 * <p>説明: ネットワークアダプタクラス(Linux版)</p>
 */
class NetAdapterByLinux extends NetAdapterBase {
	/**
	 * <p>ifconfigコマンド定数</p>
	 */
	public static final String IPCONFIG_COMMAND = "ifconfig";
	
	/**
	 * <p>アダプタ名定数(1/2) - Ethernet</p>
	 */
	private static final String ADAPTER_NAME_1 = "link";
	
	/**
	 * <p>アダプタ名定数(2/2) - Ethernet</p>
	 */
	private static final String ADAPTER_NAME_2 = "encap:";
	
	/**
	 * <p>IPアドレスの区切り文字定数(IP)</p>
	 */
	private static final char DIV_IP_CODE = '.';
	
	/**
	 * <p>MACアドレスの区切り文字定数(MAC)</p>
	 */
	private static final char DIV_MAC_CODE = ':';
	
	/**
	 * <p>IPアドレス定数(1/2) - Ethernet</p>
	 */
	private static final String IP_ADDR_1 = "inet ";
	
	/**
	 * <p>IPアドレス定数(2/2) - Ethernet</p>
	 */
	private static final String IP_ADDR_2 = "addr:";
	
	/**
	 * <p>サブネット文字定数 - Ethernet</p>
	 */
	private static final String SUB_NET = "mask";
	
	/**
	 * <p>MACアドレス文字定数 - Ethernet</p>
	 */
	private static final String MAC_ADDR = "hwaddr";
	
	//=========================================================================
	/**
	 * <p>NetAdapterByLinux - デフォルトコンストラクタ</p>
	 */
	public NetAdapterByLinux() {
		return;
	}
	
	/**
	 * <p>データフラッシュ</p>
	 * @exception AccessException 取得時の例外
	 */
	public final void flush() throws AccessException {
		String[] cmdOut = (String[])null;
		String   cmd    = null;
		StringBuffer buf = null;
		String   name   = null;
		String   value  = null;
		int      off,pnt;
		
		try {
			// clear() runs before parsing and again in each catch block, so the recorded
			// categories are reset at the start of a run and after a failed one.
			clear();
			
			cmdOut = super.runExec(IPCONFIG_COMMAND);
			int len       = cmdOut.length;
			int localCheck = 0;
			for (int i=0; i < len; i++) {
				// アダプタ名の取得
				cmd = cmdOut[i].toLowerCase();
				// Only the lowercased copy in cmd is read from here on.
				cmdOut[i] = null;
				
				if ((off = cmd.indexOf(ADAPTER_NAME_1)) != -1) {
					// A header needs "encap:" at or after the position of "link". For example,
					// "eth0      link encap:ethernet" gives the substring "eth0      ", which
					// trimPlus turns into name. Until the first header line, name stays null.
					if (cmd.indexOf(ADAPTER_NAME_2, off) != -1) {
						pnt   = off;
						name  = UtilCom.trimPlus(cmd.substring(0,pnt));
					}
				}
				
				// IPアドレスの取得
				if ((off = cmd.indexOf(IP_ADDR_1)) != -1) {
					// IPアドレスの取得
					if ((pnt = cmd.indexOf(IP_ADDR_2, off)) != -1) {
						// The search for "addr:" starts at "inet ". The trailing space in
						// IP_ADDR_1 keeps "inet6" lines out of this branch.
						pnt += IP_ADDR_2.length();
						
						int      lenJ = cmd.length();
						int      st   = -1;
						int      et   = -1;
						char     code;
						for (int j=pnt; j < lenJ; j++) {
							code = cmd.charAt(j);
							if (st == -1) {
								if (code >= '0' && code <= '9') {
									st   = j;
									et   = j;
								}
							} else {
								if (code == DIV_IP_CODE ||
									(code >= '0' && code <= '9')) {
									et = j;
								} else {
									break;
								}
							}
						}
						if (st != -1) {
							value = UtilCom.trimPlus(cmd.substring(st, et+1));
							if (value.equals("127.0.0.1")) {
								// The count only decides whether the loopback fallback runs after
								// the loop.
								localCheck++;
							}
							
							super.addCategory(name, "ip-addr",
																	value);
						}
					}
				}
				
				// SubNetの取得
				if ((pnt = cmd.indexOf(SUB_NET)) != -1) {
					pnt += SUB_NET.length();
					
					int      lenJ = cmd.length();
					int      st   = -1;
					int      et   = -1;
					char     code;
					for (int j=pnt; j < lenJ; j++) {
						code = cmd.charAt(j);
						if (st == -1) {
							if (code >= '0' && code <= '9') {
								st   = j;
								et   = j;
							}
						} else {
							if (code == DIV_IP_CODE ||
								(code >= '0' && code <= '9')) {
								et = j;
							} else {
								break;
							}
						}
					}
					if (st != -1) {
						value = UtilCom.trimPlus(cmd.substring(st, et+1));
						
						super.addCategory(name, "sub-net", value);
					}
				}
				
				// MACアドレスの取得
				if ((pnt = cmd.indexOf(MAC_ADDR)) != -1) {
					// "hwaddr 00:1a:2b:3c:4d:5e" yields "00:1A:2B:3C:4D:5E". Only lowercase a-f
					// need testing because the line was lowercased, and the result is uppercased
					// afterwards.
					pnt += MAC_ADDR.length();
					
					int      lenJ = cmd.length();
					int      st   = -1;
					int      et   = -1;
					char     code;
					for (int j=pnt; j < lenJ; j++) {
						code = cmd.charAt(j);
						if (st == -1) {
							if ((code >= '0' && code <= '9') ||
								(code >= 'a' && code <= 'f')) {
								st   = j;
								et   = j;
							}
						} else {
							if (code == DIV_MAC_CODE ||
								(code >= '0' && code <= '9') ||
								(code >= 'a' && code <= 'f')) {
								et = j;
							} else {
								break;
							}
						}
					}
					if (st != -1) {
						value = UtilCom.trimPlus(cmd.substring(st, et+1));
						value = value.toUpperCase();
						
						super.addCategory(name, "mac-addr", value);
					}
				}
			}
			
			// ローカルアドレスが無いので作成
			if (localCheck == 0) {
				super.addCategory("lo",
										"ip-addr",
										"127.0.0.1");
				super.addCategory("lo",
										"sub-net",
										"255.0.0.0");
			}
		} catch (AccessException ac) {
			clear();
			throw ac;
		} catch (Exception t) {
			// Apart from AccessException, exceptions are not passed on, and flush returns normally
			// after clear().
			clear();
			
		} finally {
			cmdOut = (String[])null;
			cmd    = null;
			buf    = null;
			name   = null;
			value  = null;
		}
		
		return;
	}
}
