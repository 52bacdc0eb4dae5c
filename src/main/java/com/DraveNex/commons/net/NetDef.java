package com.DraveNex.commons.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ネットワーク基本定義保持クラス
 *
 * 定義情報：<BR>
 *    ■ポート技術
 *      有効ポート範囲（0〜65535）
 * 　　 　1.) 既知のポート（well-known ports）
 *        　0番から1023番までの番号 （0番はプロトコル標準では非利用ポート）
 * 　　　 2.) 登録されたポート（registered ports）
 *        　1024番から49151番までの番号
 * 　　　 3.) プライベートポートまたは、動的ポート（private ports／dynamic ports）
 *        　 49152番から65535番までの番号
 */
public class NetDef {

	/** ＃ 基本文字コード */
	public static final String DEF_CHARSET = "UTF8";

	/** ＃ localhostアドレス */
	public static final String LOCAL_HOST = "127.0.0.1";

	/** ＃ ネットワーク未設定定義 */
	public static final String NOT_ADDR = "0.0.0.0";

	/** ＃ ポート技術 有効ポート 最小値 */
	public static final int PORT_MIN = 0;

	/** ＃ ポート技術 有効ポート 最大値 */
	public static final int PORT_MAX = 65535;

	/** ＃ ポート技術 登録されたポート 最小値 */
	public static final int PORT_REG_MIN = 1024;

	/** ＃ ポート技術 登録されたポート 最大値 */
	public static final int PORT_REG_MAX = 49151;

	/** ＃ ポート技術 プライベートポートまたは動的ポート 最小値 */
	public static final int PORT_PRI_MIN = 49152;

	/** ＃ ポート技術 プライベートポートまたは動的ポート 最大値 */
	public static final int PORT_PRI_MAX = 65535;

	/** ＃ 送受信バッファのデフォルト最大長 */
	public static final int DEF_BUFLEN = 65535;

	/** ＃ UDP通信時のパケット最大バイト数 */
	public static final int UDP_MAXBYTE = 65535;

	/** ＃ ネットワーク送信バッファ調整係数 */
	public static final double NETWORK_SEND_BUFFER = 0.75;

	/** ＃ ネットワーク受信バッファ調整係数 */
	public static final double NETWORK_RECEIVE_BUFFER = 1.25;

	/**
	 * コンストラクタ
	 */
	private NetDef() {}

	/**
	 * [static] InetAddressオブジェクト生成処理
	 * @param addr アドレス情報
	 * @return 生成InetAddressオブジェクト
	 * @throws UnknownHostException
	 */
	public static final InetAddress getByAddress(byte[] addr)
	throws UnknownHostException {

		StringBuffer buf = null;
		InetAddress ret = null;
		int len;
		// Null and empty input fail the same way as an unsupported length; only 4 and 16 bytes are
		// accepted.
		if ( (addr == null) || ((len=addr.length) <= 0) ) {
			throw new UnknownHostException("対象の条件は不正です");
		}

		// バイト長によりIPv4／IPv6を判別
		switch (len) {

			case 16 :
				// prase IPv6
				buf = new StringBuffer();
				// Sixteen bytes become eight 16-bit groups.
				len /= 2;
				int lenJ = len-1;
				for (int i=0; i<len; i++) {	// ２バイトサイズで、ループ
					// Java bytes are signed; the masks strip the sign extension. toHexString drops
					// leading zeros, so bytes fe 80 00 01 give "fe80:1".
					buf.append( Integer.toHexString( ((addr[i<<1]<<8) & 0xff00) | (addr[(i<<1)+1] & 0x00ff) ) );
					if (i < lenJ) buf.append(":");
				}
				// A numeric literal is parsed by getByName without a name lookup.
				ret = InetAddress.getByName(buf.toString());
				break;

			case 4 :
				// prase IPv4
				buf = new StringBuffer();
				// & 0x00ff turns a signed byte such as -64 into 192.
				buf.append( (addr[0] & 0x00ff) );
				buf.append(".");
				buf.append( (addr[1] & 0x00ff) );
				buf.append(".");
				buf.append( (addr[2] & 0x00ff) );
				buf.append(".");
				buf.append( (addr[3] & 0x00ff) );
				ret = InetAddress.getByName(buf.toString());
				break;

			default :
				throw new UnknownHostException("対象の条件はアドレスではありません");
		}

		// 開放
		buf = null;

		return ret;
	}
}
