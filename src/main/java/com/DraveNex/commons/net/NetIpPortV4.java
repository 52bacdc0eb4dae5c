/*
 * Packs an IPv4 address and a port into one long and unpacks it again: the four address bytes fill
 * bits 0-31 with the first octet lowest, the port fills bits 32-47, and bits 48-63 stay zero.
 * setSrcIpPort scrambles the lower 48 bits in two steps. cnvIpPort applies a fixed bit
 * permutation. cnvIpPortA then writes 16 random bits on top and uses them to choose one of eight
 * 16-bit word shuffles. getDestIpPort runs cnvIpPortB and cnvIpPort to undo both steps and drops
 * the random top. Conversions report failure as NOT_SETIPPORT or null rather than throwing, except
 * for argument checks.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;

import java.net.InetAddress;

/**
 * IPv4アドレス＆ポート独自フォーマット保持クラス
 * このクラスは、IPv4アドレス＆ポート独自フォーマットに関する共通ユーティリティ
 * メソッドを保持するクラスである。
 * 本クラスで保持するIPv4アドレス＆ポートコードフォーマット
 * ＃ 0x 0000 0000 ****（0000-FFFF：ポート番号／****：IPｖ4アドレス）
 */
public class NetIpPortV4 {

	/**
	 * IPアドレス区切り文字
	 */
	public static final char IP_PAUSE = '.';

	/**
	 * IPv4アドレス＆ポート コード未設定値
	 */
	public static final long NOT_SETIPPORT = 0L;

	/**
	 * IPv4アドレス バイト長
	 */
	public static final int NET_LENGTH = 4;

	/**
	 * コンストラクタ
	 */
	private NetIpPortV4() {}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレスとポート番号からIPv4
	 * アドレス＆ポート コードを生成する。
	 * @param host IPv4アドレス（ホスト名）
	 * @param port ポート番号
	 * @return long IPv4アドレス＆ポート コード
	 * @throws InputException
	 */
	public static final long convertIpPortByLong(String host, int port)
	throws InputException {

		// IPアドレスバイナリの取得
		if ( (host == null) || (port < 0) || (port >= NetDef.PORT_MAX) ) {
			// Ports 0 to 65534 pass; 65535 is rejected because the test is >= PORT_MAX.
			throw new InputException("引数は不正です");
		}

		long ret = NetIpPortV4.NOT_SETIPPORT;
		try {

			// getByName may consult the name resolver for a host name; any failure, including an
			// unknown host, returns NOT_SETIPPORT instead of throwing.
			ret = NetIpPortV4.convertIpPortByLong( InetAddress.getByName(host), port);

		} catch (Exception t) {

			ret = NetIpPortV4.NOT_SETIPPORT;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレスとポート番号からIPv4
	 * アドレス＆ポート コードを生成する。
	 * @param addrPort IPv4アドレス＆ポート
	 * @return long IPv4アドレス＆ポート コード
	 * @throws InputException
	 */
	public static final long convertIpPortByLong(ConnectAddress addrPort)
	throws InputException {

		// Only null is rejected here; the address and port are checked by the InetAddress
		// overload.
		if (addrPort == null) {
			throw new InputException("引数は不正です");
		}

		long ret = NetIpPortV4.NOT_SETIPPORT;
		try {

			ret = NetIpPortV4.convertIpPortByLong(
				addrPort.getAddress(), addrPort.getPort());

		} catch (Exception t) {

			ret = NetIpPortV4.NOT_SETIPPORT;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレスとポート番号からIPv4
	 * アドレス＆ポート コードを生成する。
	 * @param host IPv4アドレス
	 * @param port ポート番号
	 * @return long IPv4アドレス＆ポート コード
	 * @throws InputException
	 */
	public static final long convertIpPortByLong(InetAddress host, int port)
	throws InputException {

		// IPアドレスバイナリの取得
		if ( (host == null) || (port < 0) || (port >= NetDef.PORT_MAX) ) {
			throw new InputException("引数は不正です");
		}

		long ret = NetIpPortV4.NOT_SETIPPORT;
		byte[] ip = (byte[])null;
		try {

			ip = host.getAddress();

			// コード生成（先頭バイトを最下位に配置）
			ret = (long)(ip[0] & 0xff)
				| ((long)(ip[1] & 0xff) << 8)
				| ((long)(ip[2] & 0xff) << 16)
				| ((long)(ip[3] & 0xff) << 24)
				| ((long)(port & 0xffff) << 32);

		} catch (Exception t) {

			ret = NetIpPortV4.NOT_SETIPPORT;
		} finally {
			ip = (byte[])null;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレス＆ポートコードからIPv4
	 * アドレス、ポート番号を分解する。
	 * @param port ポート番号
	 * @param code IPv4アドレス＆ポートコード（バイナリ）
	 * @return InetAddress IPv4アドレス
	 * @throws InputException
	 */
	public static final InetAddress convertLongByIpPort(
		int[] port, long code) throws InputException {

		InetAddress ret = null;
		StringBuffer buf = null;
		// port is an output parameter; only port[0] is written.
		if ( (port == null) || (port.length <= 0) )
			throw new InputException("引数は不正です");

		buf = new StringBuffer();
		buf.append( (int)(code & 0x000000ffL) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x0000ff00L) >> 8) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x00ff0000L) >> 16) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0xff000000L) >> 24) );

		try {

			ret = InetAddress.getByName(buf.toString());
			// Set only after the dotted literal parses; on failure port[0] becomes 0 and null is
			// returned. For 0x00001F900A01A8C0 it is 0x1F90 = 8080.
			port[0] = (int)((code & 0x0000ffff00000000L) >> 32);

		} catch (Exception t) {

			ret = null;
			port[0] = 0;
		} finally {
			buf = null;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレス＆ポートコードからIPv4
	 * アドレス、ポート番号を分解する。
	 * @param code IPv4アドレス＆ポートコード（バイナリ）
	 * @return ConnectAddress IPv4アドレス＆ポート
	 * @throws InputException
	 */
	public static final ConnectAddress convertLongByIpPort(long code)
	throws InputException {

		StringBuffer buf = null;
		ConnectAddress ret = new ConnectAddress();
		if (code == NetIpPortV4.NOT_SETIPPORT)
			throw new InputException("引数は不正です");

		buf = new StringBuffer();
		buf.append( (int)(code & 0x000000ffL) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x0000ff00L) >> 8) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x00ff0000L) >> 16) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0xff000000L) >> 24) );
		// Bits 32-47 give 0 to 65535; bits 48-63 are ignored.
		int port = (int)((code & 0x0000ffff00000000L) >> 32);

		try {
			ret.create(InetAddress.getByName(buf.toString()), port);
		} catch (Exception t) {
			// Null when parsing or ConnectAddress.create throws.
			ret = null;
		} finally {
			buf = null;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレス＆ポートコードからIPv4
	 * アドレスを分解する。
	 * @param code IPv4アドレス＆ポートコード（バイナリ）
	 * @return InetAddress IPv4アドレス
	 */
	public static final InetAddress convertLongByIpAddr(long code) {

		StringBuffer buf = null;
		InetAddress ret = null;

		// Any long is accepted; only bits 0-31 are used.
		buf = new StringBuffer();
		buf.append( (int)(code & 0x000000ffL) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x0000ff00L) >> 8) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0x00ff0000L) >> 16) );
		buf.append(NetIpPortV4.IP_PAUSE);
		buf.append( (int)((code & 0xff000000L) >> 24) );

		try {

			ret = InetAddress.getByName(buf.toString());

		} catch (Exception t) {

			ret = null;
		} finally {
			buf = null;
		}

		return ret;
	}

	/**
	 * [メソッド] IPv4アドレス＆ポート コード変換
	 * このメソッドは、IPv4アドレス＆ポートコードからポート
	 * 番号を分解する。
	 * @param code IPv4アドレス＆ポートコード（バイナリ）
	 * @return int ポート番号
	 */
	public static final int convertLongByPort(long code) {
		return (int)((code & 0x0000ffff00000000L) >> 32);
	}

	//-----------------------------------------------------------

	/**
	* [メソッド] 送信元付与処理（コードパーサ）
	* このメソッドは、送信元付与情報をコードパーサ用変換処理を行う。
	* @param srcIpPort 送信元付与情報
	* @return long
	*/
	public static final long setSrcIpPort(long srcIpPort) {
			// The top 16 bits of the result come from UtilCom.random masked to 16 bits, so the
			// same input can yield different codes.
			return NetIpPortV4.cnvIpPortA(NetIpPortV4.cnvIpPort(srcIpPort));
	}

	/**
	* [メソッド] 送信先取得処理（コードパーサ）
	* このメソッドは、送信元付与情報に対して逆変換を行う。
	* @param srcIpPort 送信元付与情報
	* @return long
	*/
	public static final long getDestIpPort(long srcIpPort) {
			// Undoes setSrcIpPort: getDestIpPort(setSrcIpPort(x)) equals x & 0x0000FFFFFFFFFFFFL,
			// so a code from convertIpPortByLong, whose top 16 bits are zero, comes back
			// unchanged.
			return NetIpPortV4.cnvIpPort(NetIpPortV4.cnvIpPortB(srcIpPort)) & 0x0000FFFFFFFFFFFFL;
	}

	/**
	* [メソッド] コードパーサ処理
	* このメソッドは、下位６バイト（srcIpPort ＆ 0x0000FFFFFFFFFFFFL)
	* のビットをシャッフルする。上位２バイトはそのまま保持する。
	* @param srcIpPort 送信元付与情報
	* @return long
	*/
	private static final long cnvIpPort(long srcIpPort) {

			// ビット反転値
			long nSrcIpPort = ~srcIpPort;

			// シフト処理（大きい桁から小さい桁は右シフト）
			srcIpPort = (srcIpPort & 0xFFFF000000000000L)
					| (srcIpPort & 0x0000000000000001L) << (48 - 1)
					| (srcIpPort & 0x0000800000000000L) >> (48 - 1)

					| (nSrcIpPort & 0x0000000000000002L) << (48 - 6)
					| (nSrcIpPort & 0x0000080000000000L) >> (48 - 6)

					| (srcIpPort & 0x0000000000000004L) << (48 - 11)
					| (srcIpPort & 0x0000008000000000L) >> (48 - 11)

					| (nSrcIpPort & 0x0000000000000008L) << (48 - 16)
					| (nSrcIpPort & 0x0000000800000000L) >> (48 - 16)

					| (nSrcIpPort & 0x0000000000000010L) << (48 - 6)
					| (nSrcIpPort & 0x0000400000000000L) >> (48 - 6)

					| (srcIpPort & 0x0000000000000020L) << (48 - 11)
					| (srcIpPort & 0x0000040000000000L) >> (48 - 11)

					| (nSrcIpPort & 0x0000000000000040L) << (48 - 16)
					| (nSrcIpPort & 0x0000004000000000L) >> (48 - 16)

					| (srcIpPort & 0x0000000000000080L) << (48 - 21)
					| (srcIpPort & 0x0000000400000000L) >> (48 - 21)

					| (srcIpPort & 0x0000000000000100L) << (48 - 11)
					| (srcIpPort & 0x0000200000000000L) >> (48 - 11)

					| (nSrcIpPort & 0x0000000000000200L) << (48 - 16)
					| (nSrcIpPort & 0x0000020000000000L) >> (48 - 16)

					| (nSrcIpPort & 0x0000000000000400L) << (48 - 21)
					| (nSrcIpPort & 0x0000002000000000L) >> (48 - 21)

					| (srcIpPort & 0x0000000000000800L) << (48 - 26)
					| (srcIpPort & 0x0000000200000000L) >> (48 - 26)

					| (nSrcIpPort & 0x0000000000001000L) << (48 - 16)
					| (nSrcIpPort & 0x0000100000000000L) >> (48 - 16)

					| (srcIpPort & 0x0000000000002000L) << (48 - 21)
					| (srcIpPort & 0x0000010000000000L) >> (48 - 21)

					| (srcIpPort & 0x0000000000004000L) << (48 - 26)
					| (srcIpPort & 0x0000001000000000L) >> (48 - 26)

					| (nSrcIpPort & 0x0000000000008000L) << (48 - 31)
					| (nSrcIpPort & 0x0000000100000000L) >> (48 - 31)

					| (srcIpPort & 0x0000000000010000L) << (48 - 33)
					| (srcIpPort & 0x0000000080000000L) >> (48 - 33)

					| (nSrcIpPort & 0x0000000000020000L) << (48 - 38)
					| (nSrcIpPort & 0x0000000008000000L) >> (48 - 38)

					| (srcIpPort & 0x0000000000040000L) << (48 - 36)
					| (srcIpPort & 0x0000000040000000L) >> (48 - 36)

					| (nSrcIpPort & 0x0000000000080000L) << (48 - 41)
					| (nSrcIpPort & 0x0000000004000000L) >> (48 - 41)

					| (srcIpPort & 0x0000000000100000L) << (48 - 39)
					| (srcIpPort & 0x0000000020000000L) >> (48 - 39)

					| (nSrcIpPort & 0x0000000000200000L) << (48 - 44)
					| (nSrcIpPort & 0x0000000002000000L) >> (48 - 44)

					| (nSrcIpPort & 0x0000000000400000L) << (48 - 42)
					| (nSrcIpPort & 0x0000000010000000L) >> (48 - 42)

					| (srcIpPort & 0x0000000000800000L) << (48 - 47)
					| (srcIpPort & 0x0000000001000000L) >> (48 - 47);

			// Each of the 24 terms pairs swaps one bit of 0-23 with one bit of 24-47; for example
			// bit 0 and bit 47 trade places, and bit 1 and bit 43 trade inverted. 12 of the pairs
			// come from the complement. Every bit of the lower 48 is covered exactly once and the
			// top 16 bits are kept, so applying this twice returns the input, which getDestIpPort
			// relies on.
			return srcIpPort;
	}

	/**
	* [メソッド] コードパーサ処理A
	* このメソッドは、上位２バイトにダミー値を設定し、そこから求めた
	* パターンにより下位６バイトを変換する。
	* @param srcIpPort 送信元付与情報
	* @return long
	*/
	private static final long cnvIpPortA(long srcIpPort) {

			// リードダミーのマスク設定
			srcIpPort = srcIpPort & 0x0000FFFFFFFFFFFFL
					| ((UtilCom.random(65536) & 0x000000000000FFFFL) << 48);

			// The pattern is read from the random top just written; every case below keeps those
			// 16 bits, so cnvIpPortB finds the same pattern.
			int pat = NetIpPortV4.getCnvPat(srcIpPort);

			// パターン毎に下位６バイトを２バイト単位で入替／反転
			switch (pat) {

				case 0:
					// Pattern 0 complements all 48 lower bits in place.
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | (~srcIpPort & 0x0000FFFFFFFFFFFFL);
					break;

				case 1:
					// With words w2 = bits 32-47, w1 = 16-31 and w0 = 0-15, pattern 1 yields w2' =
					// ~w1, w1' = w0, w0' = w2.
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((srcIpPort & 0x0000FFFF00000000L) >> 32)
							| ((~srcIpPort & 0x00000000FFFF0000L) << 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;

				case 2:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((~srcIpPort & 0x000000000000FFFFL) << 32);
					break;

				case 3:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | (~srcIpPort & 0x0000FFFF00000000L)
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;

				case 4:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((~srcIpPort & 0x00000000FFFF0000L) << 16) | ~srcIpPort & 0x000000000000FFFFL;
					break;

				case 5:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((srcIpPort & 0x0000FFFF00000000L) >> 32)
							| (srcIpPort & 0x00000000FFFF0000L) | ((~srcIpPort & 0x000000000000FFFFL) << 32);
					break;

				case 6:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 32)
							| ((~srcIpPort & 0x00000000FFFF0000L) << 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;

				case 7:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((srcIpPort & 0x000000000000FFFFL) << 32);
					break;
			}

			// Only the lower 48 bits change here; pattern values outside 0-7 never occur, so one
			// case always applies.
			return srcIpPort;
	}

	/**
	* [メソッド] コードパーサ処理B
	* このメソッドは、上位２バイトから求めたパターンにより
	* 下位６バイトを逆変換する。
	* @param srcIpPort 送信元付与情報
	* @return long
	*/
	private static final long cnvIpPortB(long srcIpPort) {

			// Case k here undoes case k of cnvIpPortA. For pattern 1 it restores w2 = w0', w1 =
			// ~w2', w0 = w1'.
			int pat = NetIpPortV4.getCnvPat(srcIpPort);

			// パターン毎に下位６バイトを２バイト単位で入替／反転
			switch (pat) {

				case 0:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | (~srcIpPort & 0x0000FFFFFFFFFFFFL);
					break;

				case 1:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((srcIpPort & 0x000000000000FFFFL) << 32);
					break;

				case 2:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 32)
							| ((~srcIpPort & 0x00000000FFFF0000L) << 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;

				case 3:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ~srcIpPort & 0x0000FFFF00000000L
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;

				case 4:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((srcIpPort & 0x00000000FFFF0000L) << 16) | ~srcIpPort & 0x000000000000FFFFL;
					break;

				case 5:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 32)
							| (srcIpPort & 0x00000000FFFF0000L) | ((srcIpPort & 0x000000000000FFFFL) << 32);
					break;

				case 6:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((~srcIpPort & 0x0000FFFF00000000L) >> 16)
							| ((srcIpPort & 0x00000000FFFF0000L) >> 16) | ((~srcIpPort & 0x000000000000FFFFL) << 32);
					break;

				case 7:
					srcIpPort = (srcIpPort & 0xFFFF000000000000L) | ((srcIpPort & 0x0000FFFF00000000L) >> 32)
							| ((srcIpPort & 0x00000000FFFF0000L) << 16) | ((srcIpPort & 0x000000000000FFFFL) << 16);
					break;
			}

			return srcIpPort;
	}

	/**
	* [メソッド] コードパーサ処理ＣＡＬＣパターン設定
	* このメソッドは、コードパーサ処理で使用するｃａｌｃパター
	* ンを上位２バイトから取得する。
	* @param srcIpPort 送信元付与情報
	* @return int
	*/
	private static final int getCnvPat(long srcIpPort) {
		// base takes bit 61, the inverse of bit 56 and bit 54, placed at bits 0, 1 and 2, giving 0
		// to 7. Each case then picks three more bits of the top 16, so r is also 0 to 7, and the
		// default branch is never reached. Only bits 48-62 are read. Example: an all-zero top
		// gives base 2; case 2 gives r = 0 | 2 | 0 = 2.
		int base = (int) ( ((srcIpPort & 0x2000000000000000L) >> 61)
							| ((~srcIpPort & 0x0100000000000000L) >> 55)
							| ((srcIpPort & 0x0040000000000000L) >> 52) );

		// Every case overwrites this, so -1 is never returned.
		int r = -1;
		switch (base)
		{
			case 0:
				r = (int) (((~srcIpPort & 0x0020000000000000L) >> 53)
						| ((srcIpPort & 0x0400000000000000L) >> 57)
						| ((srcIpPort & 0x0001000000000000L) >> 46));
				break;

			case 1:
				r = (int) (((srcIpPort & 0x0040000000000000L) >> 54)
						| ((srcIpPort & 0x0800000000000000L) >> 58)
						| ((~srcIpPort & 0x0002000000000000L) >> 47));
				break;

			case 2:
				r = (int) (((srcIpPort & 0x0200000000000000L) >> 57)
						| ((~srcIpPort & 0x4000000000000000L) >> 61)
						| ((srcIpPort & 0x0010000000000000L) >> 50));
				break;

			case 3:
				r = (int) (((srcIpPort & 0x0002000000000000L) >> 49)
						| ((srcIpPort & 0x0040000000000000L) >> 53)
						| ((~srcIpPort & 0x1000000000000000L) >> 58));
				break;

			case 4:
				r = (int) (((~srcIpPort & 0x0010000000000000L) >> 52)
						| ((srcIpPort & 0x0200000000000000L) >> 56)
						| ((~srcIpPort & 0x1000000000000000L) >> 58));
				break;

			case 5:
				r = (int) (((srcIpPort & 0x0100000000000000L) >> 56)
						| ((~srcIpPort & 0x0010000000000000L) >> 51)
						| ((srcIpPort & 0x0001000000000000L) >> 46));
				break;

			case 6:
				r = (int) (((srcIpPort & 0x0001000000000000L) >> 48)
						| ((~srcIpPort & 0x0010000000000000L) >> 51)
						| ((~srcIpPort & 0x0100000000000000L) >> 54));
				break;

			case 7:
				r = (int) (((~srcIpPort & 0x4000000000000000L) >> 62)
						| ((srcIpPort & 0x0800000000000000L) >> 58)
						| ((srcIpPort & 0x0020000000000000L) >> 51));
				break;

			default:
				r = (int) (((~srcIpPort & 0x2000000000000000L) >> 61)
						| ((srcIpPort & 0x0100000000000000L) >> 55)
						| ((~srcIpPort & 0x0040000000000000L) >> 52));
				break;
		}

		return r;
	}
}
