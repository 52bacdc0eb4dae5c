package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * [概  要] ネットワークアドレスとサブネットマスクを管理します
 *
 */
public class SubnetMask {
	// 内部情報
	private int m_network = 0;
	private int m_netmask = 0;

	// コンストラクタ(デフォルトコンストラクタ禁止)
	private SubnetMask() {
	}

	// コンストラクタ
	public SubnetMask(InetAddress addr, String mask) throws InputException, AccessException {

		if (  (addr == null) || (mask == null) || (mask.length() <= 0) ) {

			throw new InputException("引数は不正です");
		}
		else {

			try {

				// A host address that does not split into four dotted parts converts to 0 and is
				// rejected by the check below.
				m_network = convertAddrByInt(addr.getHostAddress());
				m_netmask = convertAddrByInt(mask);

				// 0 means the text did not have four parts, or it was all zeros. Either way it is
				// an error here, not an empty subnet.
				if ( (m_network == 0) || (m_netmask == 0) ) {

					throw new AccessException("指定したアドレス[" + addr + "]は不正です");
				}
			}
			catch (AccessException ae) {

				// 上位にそのままthrow
				throw ae;
			}
			catch (Exception e) {

				// AccessExceptionに包み込んで上位にthrow
				throw new AccessException(e);
			}
		}
	}

	// コンストラクタ
	public SubnetMask(String addr, String mask) throws InputException, AccessException {

		if ( (addr == null) || (addr.length() <= 0) || (mask == null) || (mask.length() <= 0) ) {

			throw new InputException("引数は不正です");
		}
		else {

			try {

				m_network = convertAddrByInt(addr);
				m_netmask = convertAddrByInt(mask);

				if ( (m_network == 0) || (m_netmask == 0) ) {

					throw new AccessException("指定したアドレス[" + addr + "]は不正です");
				}
			}
			catch (AccessException ae) {

				// 上位にそのままthrow
				throw ae;
			}
			catch (Exception e) {

				// AccessExceptionに包み込んで上位にthrow
				throw new AccessException(e);
			}
		}
	}

	// コンストラクタ
	public SubnetMask(String addr) throws InputException, AccessException {

		// Takes the "a.b.c.d/len" form. Without a slash the mask length is 0, and the address is
		// rejected.
		String saddr = null;
		int msk = 0;

		if ( (addr == null) || (addr.length() <= 0) ) {
			throw new InputException("引数は不正です");
		}
		else {

			try {

				// マスク値を取得
				msk = getAddrToMaskLength(addr);

				//対象アドレスを取得
				saddr = getAddr(addr);

				// msk is 0 both when there is no slash and for "/0", so neither form is accepted.
				if ( (msk == 0) || (addr == null) || (addr.length() <= 0) ) {

					throw new AccessException("指定したアドレス[" + addr + "]は不正です");
				}

				// ネットワークアドレス変換
				m_network = convertAddrByInt(saddr);

				// サブネットマスク変換
				m_netmask = getSubnet(msk);

				if ( (m_network == 0) || (m_netmask == 0) ) {

					throw new AccessException("指定したアドレス[" + addr + "]は不正です");
				}
			}
			catch (AccessException ae) {

				// 上位にそのままthrow
				throw ae;
			}
			catch (Exception e) {

				// AccessExceptionに包み込んで上位にthrow
				throw new AccessException(e);
			}
			finally {

				saddr = null;
			}
		}
	}

	/**
	 * [概  要] ネットアドレスを取得します
	 *
	 * [処  理] 自アドレスをマスクしたネットワークアドレスを文字列に変換して返します
	 *
	 * @return 					: String	ネットワークアドレス
	 *
	 */
	public String getNetworkAddress() {
		// A host address given to the constructor is masked down to its network.
		return getIntToAddr(m_network & m_netmask);
	}

	/**
	 * [概  要] サブネットマスクを取得します
	 *
	 * [処  理] サブネットマスクを文字列に変換して返します
	 *
	 * @return 					: String	サブネットマスク
	 *
	 */
	public String getSubnetmask() {
		return getIntToAddr(m_netmask);
	}

	/**
	 * [概  要] 指定した番地のアドレスを取得します
	 *
	 * [処  理] サブネットの範囲内にあるアドレスを取得して文字列で返します
	 * 			指定番号にはゼロベースで指定します。
	 * 			尚、ネットワークアドレスとブロードキャストアドレスは取得されません。
	 *
	 * @param no				: int		アドレス位置
	 * @return 	String					: アドレス(本メソッドではネットワークアドレス以外を取得)
	 *
	 */
	public String getRangeAddress(int no) {
		String ret = null;
		// Usable host count excludes the network and broadcast addresses. /24: ~0xffffff00 = 255,
		// minus 1 = 254. For /31 this is 0 and for /32 it is -1, so every no returns null.
		int len = (~m_netmask) - 1;

		if ( (no < 0) || (no >= len) ) {
			ret = null;
		}
		else {
			ret = getIntToAddr(((m_network & m_netmask) + no + 1));
		}
		return ret;
	}

	/**
	 * [概  要] サブネットの最大レンジサイズを取得します
	 *
	 * [処  理] サブネットの範囲サイズを取得します
	 * 			尚、ネットワークアドレスとブロードキャストアドレスを含まない範囲サイズとなります
	 *
	 * @return 					: int		範囲サイズ
	 *
	 */
	public int getRangeSize() {
		// Same formula as getRangeAddress. It is 254 for /24, 0 for /31 and -1 for /32.
		return (~m_netmask) - 1;
	}

	/**
	 * [概  要] アドレスを文字列で取得します
	 *
	 * [処  理] アドレスを文字列に変換して返します
	 *
	 * @return 	String					: 変換済みアドレス
	 *
	 */
	public String toString() {

		StringBuffer buf = null;

		try {

			buf = new StringBuffer();
			buf.append("netaddress:");
			buf.append(getIntToAddr(m_network & m_netmask));
			buf.append(" subnetmask:");
			buf.append(getIntToAddr(m_netmask));

			return buf.toString();
		}
		finally {
			buf = null;
		}
	}

	/**
	 * [概  要] 指定したアドレスがサブネットのレンジ内にあるかどうか判断します
	 *
	 * [処  理] 指定したアドレスがサブネットのレンジ内にあるかどうかを判断します
	 * 			ネットワークアドレスとブロードキャストアドレスの場合はfalseとします
	 *
	 * @param addr			: InetAddress	アドレス
	 * @return 	boolean							: true = レンジ内, false = レンジ外
	 *
	 */
	public boolean isRange(InetAddress addr) {
		if (addr == null) {
			return false;
		}
		return isRange(addr.getHostAddress());
	}

	/**
	 * [概  要] 指定したアドレスがサブネットのレンジ内にあるかどうか判断します
	 *
	 * [処  理] 指定したアドレスがサブネットのレンジ内にあるかどうかを判断します
	 * 			ネットワークアドレスとブロードキャストアドレスの場合はfalseとします
	 *
	 * @param addr			: String	アドレス
	 * @return 	boolean					: true = レンジ内, false = レンジ外
	 *
	 */
	public boolean isRange(String addr) {

		boolean ret = false;
		int iaddr = 0;

		if ( (addr == null) || (addr.length() <= 0) ) {

			ret = false;
		}
		else {

			try {

				iaddr = convertAddrByInt(addr);

				if ( ( (m_network & m_netmask) == (iaddr & m_netmask) ) && (m_netmask == 0xffffffff ||
						( ((iaddr &= ~m_netmask) != 0) && (iaddr != (~m_netmask)) )) ) {

					ret = true;
				}
				else {

					ret = false;
				}
			}
			catch (Exception t) {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * [概  要] アドレス値を文字列に変換します
	 *
	 * [処  理] アドレス値を文字列に変換します
	 *
	 * @param addr			: int	アドレス
	 * @return 	String				: 変換済みアドレス
	 *
	 */
	private static final String getIntToAddr(int addr) {

		StringBuffer buf = null;
		try {

			buf = new StringBuffer();
			buf.append(((addr & 0xff000000) >> 24) & 0x000000ff);
			buf.append(".");
			buf.append(((addr & 0x00ff0000) >> 16) & 0x000000ff);
			buf.append(".");
			buf.append(((addr & 0x0000ff00) >> 8) & 0x000000ff);
			buf.append(".");
			buf.append(addr & 0x000000ff);

			return buf.toString();
		}
		finally {
			buf = null;
		}
	}

	/**
	 * [概  要] アドレスを取得します
	 *
	 * [処  理] アドレスを取得します
	 * 			文字列が"/"を含む場合はスラッシュ以前を対象とし、
	 * 			含まない場合は"/"の設定はない物と判断して対象文字列を返します。
	 *
	 * @param addr					: String	対象文字列
	 * @return 	String						: 取得結果
	 * @throws AccessException				: 例外発生時通知
	 *
	 */
	private static final String getAddr(String addr) throws AccessException {

		String ret = null;
		int pnt = 0;

		// 指定文字列で検索
		if ((pnt = addr.indexOf("/")) == -1) {
			// 取得失敗時は指定したバイナリのままとする
			return addr;
		}
		else {
			try {
				// 対象文字列を取得
				ret = addr.substring(0, pnt).trim();
				return ret;
			}
			catch (Exception e) {
				throw new AccessException(e);
			}
		}
	}

	/**
	 * [概  要] マスク値を取得します
	 *
	 * [処  理] 文字列を対象に再度分割してアドレスを保持します
	 * 			文字列はスラッシュの後をマスク値とし、含まない場合はマスク長なしとして処理を継続して上位に通知します。
	 *
	 * @param addr					: String	対象文字列
	 * @return 	int							: 取得結果(0の場合マスク値指定なし)
	 * @throws AccessException				: 例外発生時通知
	 *
	 */
	private static final int getAddrToMaskLength(String addr) throws AccessException {

		int pnt = 0;

		// 指定文字列で検索
		if ((pnt = addr.indexOf("/")) == -1) {
			// マスク設定なしの場合、とりあえずマスク長0を返す
			return 0;
		}
		else {
			try {
				// Everything after the first slash must be an integer, or AccessException is
				// thrown. Range is checked later by getSubnet.
				int ret = Integer.parseInt(addr.substring(pnt + 1).trim());
				return ret;
			}
			catch (Exception e) {
				throw new AccessException(e);
			}
		}
	}

	/**
	 * [概  要] アドレス値を数値に変換します
	 *
	 * [処  理] 文字列解析を行い、数値に変換します
	 * 			区切り数が4でない場合は例外とせず、0を上位に結果通知します
	 *
	 * @param addr					: String	対象アドレス
	 * @return 	int							: 変換結果(正しい数値でないことを暗に伝えるため0で返す)
	 * @throws AccessException				: 例外発生時通知
	 *
	 */
	private static final int convertAddrByInt(String addr) throws AccessException {

		int ret = 0;
		ArrayList lst = null;

		try {

			// 区切り文字で文字列を分離します
			lst = UtilCom.pauseString(addr, ".");

			// Any count other than exactly four parts yields 0 rather than an exception. A
			// non-numeric part throws from parseInt and is wrapped in AccessException.
			if ( (lst != null) && (lst.size() == 4) ) {			// 4番地ある点であらかた異常は回避できるが、0.10.10.10なんて来たら対策なし

				ret = (((parseOctet((String) lst.get(3))) & 0x000000ff) |
						(((parseOctet((String) lst.get(2))) & 0x000000ff) << 8) |
						(((parseOctet((String) lst.get(1))) & 0x000000ff) << 16) |
						(((parseOctet((String) lst.get(0))) & 0x000000ff) << 24));
			}
			else {

				// 解析エラー
				ret = 0;
			}
		}
		catch (Exception e) {

			// 例外発生時はそのまま通知
			throw new AccessException(e);
		}
		finally {

			if (lst != null) {
				lst.clear();
			}
			lst = null;
		}
		return ret;
	}

	/**
	 * [概  要] アドレスの1オクテットを数値に変換します
	 *
	 * [処  理] 0から255の範囲外の値は例外とします
	 *
	 * @param s						: String	オクテット文字列
	 * @return 	int							: オクテット値
	 * @throws AccessException				: 範囲外の場合に通知
	 *
	 */
	private static final int parseOctet(String s) throws AccessException {
		int v = Integer.parseInt(s);
		if ( (v < 0) || (v > 255) ) {
			throw new AccessException("オクテット値が範囲外です(" + s + ")");
		}
		return v;
	}

	/**
	 * [概  要] サブネットマスク値を変換します
	 *
	 * [処  理] サブネットマスク表現ビットをIPアドレスとしてみなした値に変換します
	 * 			尚、マスク長が0(指定範囲までの意味がない)1をはじめに指定するとかは想定していません
	 *
	 * @param length				: int		サブネットマスク長
	 * @return 	int								: サブネットマスク指定
	 * @throws AccessException					: 例外発生時通知
	 *
	 */
	private static final int getSubnet(int length) throws AccessException {

		int ret = 0;

		// Maps a prefix length of 0-32 to a mask with that many leading one bits, for example 24
		// gives 0xffffff00. Length 0 returns 0, which the constructor treats as invalid.
		switch (length) {
			case 0:
		 		ret = 0x00000000;
		 		break;
			case 1:
		 		ret = 0x80000000;
		 		break;
			case 2:
		 		ret = 0xc0000000;
		 		break;
			case 3:
		 		ret = 0xe0000000;
		 		break;
			case 4:
		 		ret = 0xf0000000;
		 		break;
			case 5:
		 		ret = 0xf8000000;
		 		break;
			case 6:
		 		ret = 0xfc000000;
		 		break;
			case 7:
		 		ret = 0xfe000000;
		 		break;
			case 8:
		 		ret = 0xff000000;
		 		break;
			case 9:
		 		ret = 0xff800000;
		 		break;
			case 10:
		 		ret = 0xffc00000;
		 		break;
			case 11:
		 		ret = 0xffe00000;
		 		break;
			case 12:
		 		ret = 0xfff00000;
		 		break;
			case 13:
		 		ret = 0xfff80000;
		 		break;
			case 14:
		 		ret = 0xfffc0000;
		 		break;
			case 15:
		 		ret = 0xfffe0000;
		 		break;
			case 16:
		 		ret = 0xffff0000;
		 		break;
			case 17:
		 		ret = 0xffff8000;
		 		break;
			case 18:
		 		ret = 0xffffc000;
		 		break;
			case 19:
		 		ret = 0xffffe000;
		 		break;
			case 20:
		 		ret = 0xfffff000;
		 		break;
			case 21:
		 		ret = 0xfffff800;
		 		break;
			case 22:
		 		ret = 0xfffffc00;
		 		break;
			case 23:
		 		ret = 0xfffffe00;
		 		break;
			case 24:
		 		ret = 0xffffff00;
		 		break;
			case 25:
		 		ret = 0xffffff80;
		 		break;
			case 26:
		 		ret = 0xffffffc0;
		 		break;
			case 27:
		 		ret = 0xffffffe0;
		 		break;
			case 28:
		 		ret = 0xfffffff0;
		 		break;
			case 29:
		 		ret = 0xfffffff8;
		 		break;
			case 30:
		 		ret = 0xfffffffc;
		 		break;
			case 31:
		 		ret = 0xfffffffe;
		 		break;
			case 32:
		 		ret = 0xffffffff;
		 		break;
			default:
				// Out-of-range lengths such as 33 or -1 throw instead of returning 0.
				throw new AccessException("対象マスク長が範囲外です(length:" + length + ")");
		}

		return ret;
	}
}
