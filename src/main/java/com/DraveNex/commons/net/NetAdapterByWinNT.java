/*
 * Runs "ipconfig /all" through the inherited runExec and turns the output into the same ip-addr,
 * sub-net and mac-addr categories that the Linux parser produces. Each lowercased line passes
 * through an else-if chain. Adapter header lines start a new section, named eth0, eth1 and so on
 * when the line contains "ethernet", and wan0, wan1 and so on otherwise. Description lines are
 * skipped, and keyword lines give the text after their first colon as the value. Loopback fallback
 * and error handling match the Linux parser.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.util.UtilCom;

/**
 * <p>タイトル: NetAdapterByWinNT クラス</p>
 * <p>説明: ネットワークアダプタクラス(WinNT版)</p>
 */
class NetAdapterByWinNT extends NetAdapterBase {
	/**
	 * <p>ipconfigコマンド定数</p>
	 */
	public static final String IPCONFIG_COMMAND = "ipconfig /all";
	
	/**
	 * <p>アダプタ名定数</p>
	 */
	private static final String ADAPTER_NAME = "adapter";
	
	/**
	 * <p>ローカル名定数</p>
	 */
	private static final String LOCAL_ADAPTER_NAME = "ethernet";
	
	/**
	 * <p>分割文字定数</p>
	 */
	private static final String DIV_CODE = ":";
	
	/**
	 * <p>その他名定数</p>
	 */
	private static final String ETC_NAME = "description";
	
	/**
	 * <p>IPアドレス定数(1/2)</p>
	 */
	private static final String IP_ADDR_1 = "ip";
	
	/**
	 * <p>IPアドレス定数(2/2)</p>
	 */
	private static final String IP_ADDR_2 = "address";
	
	
	/**
	 * <p>サブネット文字定数(1/2)</p>
	 */
	private static final String SUB_NET_1 = "subnet";
	
	/**
	 * <p>サブネット文字定数(2/2)</p>
	 */
	private static final String SUB_NET_2 = "mask";
	
	/**
	 * <p>MACアドレス定数(1/2)</p>
	 */
	private static final String MAC_ADDR_1 = "physical";
	
	/**
	 * <p>MACアドレス定数(2/2)</p>
	 */
	private static final String MAC_ADDR_2 = "address";
	
	/**
	 * <p>MACアドレス変換前定数</p>
	 */
	private static final String MAC_ADDR_SRC = "-";
	
	/**
	 * <p>MACアドレス変換後定数</p>
	 */
	private static final String MAC_ADDR_DEST = ":";
	
	//=========================================================================
	/**
	 * <p>NetAdapterByWinNT - デフォルトコンストラクタ</p>
	 */
	public NetAdapterByWinNT() {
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
		
		try {
			clear();
			
			cmdOut = super.runExec(IPCONFIG_COMMAND);
			int len           = cmdOut.length;
			// localNo and wanNo are numbered separately. For example, two Ethernet headers and one
			// other header give eth0, eth1 and wan0 in order of appearance.
			int localNo       = 0;
			int wanNo         = 0;
			int localCheck    = 0;
			for (int i=0; i < len; i++) {
				// As in the Linux parser, the line is lowercased, so every keyword below
				// matches regardless of the case used in the output.
				cmd = cmdOut[i].toLowerCase();
				cmdOut[i] = null;
				
				// アダプタ名の取得
				if (cmd.indexOf(ADAPTER_NAME) != -1 &&
					cmd.indexOf(DIV_CODE) == (cmd.length() - 1)) {
					// A header is a line that contains "adapter" and whose first colon is its last
					// character, such as "ethernet adapter local area connection:". Lines whose
					// values contain a colon fail this test and fall through to the branches
					// below.
					if (cmd.indexOf(LOCAL_ADAPTER_NAME) != -1) {
						buf = new StringBuffer();
						buf.append("eth");
						buf.append(localNo);
						localNo++;
						name = buf.toString();
						buf  = null;
					} else {
						buf = new StringBuffer();
						buf.append("wan");
						buf.append(wanNo);
						wanNo++;
						name = buf.toString();
						buf  = null;
					}
				
				// その他アダプタ名の取得
				} else if (cmd.indexOf(ETC_NAME) != -1 &&
							cmd.indexOf(DIV_CODE) != -1) {
					// No check
					
				// IPアドレスの取得
				} else if (cmd.indexOf(IP_ADDR_1) != -1 &&
							cmd.indexOf(IP_ADDR_2) != -1 &&
							cmd.indexOf(DIV_CODE) != -1) {
					value = UtilCom.trimPlus(cmd.substring(cmd.indexOf(DIV_CODE) + 1));
					if (value.equals("127.0.0.1")) {
						// Counted only to decide whether the "lo" fallback entries are added after
						// the loop.
						localCheck++;
					}
					
					// name is the one set by the most recent header line, and it is null before
					// the first header.
					super.addCategory(name, "ip-addr", value);
					
				// Sub Netの取得
				} else if (cmd.indexOf(SUB_NET_1) != -1 &&
							cmd.indexOf(SUB_NET_2) != -1 &&
							cmd.indexOf(DIV_CODE) != -1) {
					value = UtilCom.trimPlus(cmd.substring(cmd.indexOf(DIV_CODE) + 1));
					
					super.addCategory(name, "sub-net", value);
					
				// MAC Addressの取得
				} else if (cmd.indexOf(MAC_ADDR_1) != -1 &&
							cmd.indexOf(MAC_ADDR_2) != -1 &&
							cmd.indexOf(DIV_CODE) != -1) {
					value = UtilCom.trimPlus(cmd.substring(cmd.indexOf(DIV_CODE) + 1));
					// The value after the first colon is passed to UtilCom.changeString with "-"
					// and ":", then uppercased, so hex letters come out in capitals.
					value = UtilCom.changeString(value,
												MAC_ADDR_SRC,
												MAC_ADDR_DEST);
					value = value.toUpperCase();
					
					super.addCategory(name, "mac-addr", value);
				}
			}
			
			// ローカルアドレスが無いので作成
			if (localCheck == 0) {
				// This runs when none of the IP lines held 127.0.0.1.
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
