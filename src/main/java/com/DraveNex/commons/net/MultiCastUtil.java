package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;

import java.net.InetAddress;

public class MultiCastUtil {

	public static final String RESERVATION_ADDR_V4 = "224.0.0.0";
	public static final int MULTICAST_V4 = 0x0fffffff;
	public static final int MULTICAST_RES_V4 = 0xff;
	public static final int MULTICAST_START_V4 = 0x00000001;
	/**
	 * Largest accepted ID. With the 255 offset it becomes 0x0F0000FE, which is 239.0.0.254.
	 */
	public static final int MULTICAST_END_V4 = 0x0effffff;
	public static final int MIN_TTL = 1;
	public static final int MAX_TTL = 128;
	private static final int MIN_MULTICAST_HEADER_V4 =  0xe0;
	private static final int MAX_MULTICAST_HEADER_V4 =  0xef;
	private static final String MULTICAST_ADDR_V4 = ".";
	/**
	 * コンストラクタ
	 */
	private MultiCastUtil(){}

	/**
	 * IDからマルチキャストアドレス(IPv4)を作成します。</br>
	 * </br>
	 *  <p>説明：</p>
	 * IDの範囲は1(開始)-251658239(終了)で指定して下さい。</br>
	 * 指定されたIDに予約分を加算し、先頭オクテットに224を加えてマルチキャストアドレスを作成します。</br>
	 * @param id ID
	 * @return マルチキャストアドレス(作成に失敗した場合はnull)
	 */
	public static final InetAddress getIDByMulitCast_V4(int id)
			throws InputException{
		StringBuffer buf = null;
		InetAddress ret = null;
		// Out-of-range IDs are rejected with InputException before any work, unlike later
		// failures, which return null.
		if((id < MULTICAST_START_V4) ||
						(id > MULTICAST_END_V4)){
			throw new InputException("対象マルチキャストは範囲外です");
		}
		try{
			// Worked example: ID 1 becomes 256 (0x100), giving the octets 224+0, 0, 1 and 0, that
			// is 224.0.1.0.
			id = id + MULTICAST_RES_V4;
			buf = new StringBuffer();
			buf.append(
			   MIN_MULTICAST_HEADER_V4 +
			   (((id & 0x0f000000) >> 24) &0xff));
			buf.append(MULTICAST_ADDR_V4);
			buf.append(((id & 0x00ff0000) >> 16) &0xff);
			buf.append(MULTICAST_ADDR_V4);
			buf.append(((id & 0x0000ff00) >> 8) &0xff);
			buf.append(MULTICAST_ADDR_V4);
			buf.append(id&0xff);
			// The text is a numeric literal, so getByName parses it without a DNS lookup. Any
			// exception leaves the result null.
			ret = InetAddress.getByName(buf.toString());
		}catch(Exception e){
			ret = null;
		}finally{
			buf = null;
		}
		return ret;
	}

	/**
	 * マルチキャストアドレスからIDを作成します。</br>
	 * </br>
	 *  <p>説明：</p>
	 * マルチキャストアドレスの値は224.0.0.0から239.255.255.255の間で指定して下さい。</br>
	 * 先頭オクテットから224を引いた値と残りのオクテットを結合し、予約分を減算します。</br>
	 * @param addr マルチキャストアドレス
	 * @return ID
	 */
	public static final int getMultiCastByID_V4(
			InetAddress addr)
			throws InputException{
		int ret;
		byte[] tmp = (byte[])null;
		if(addr == null){
			throw new InputException("引数は不正です");
		}
		try{
			tmp = addr.getAddress();
			// The first octet is masked to 0..255 because Java bytes are signed; 224 reads as -32
			// before masking.
			int hd = (int)(tmp[0] & 0xff);
			if((hd < MIN_MULTICAST_HEADER_V4) ||
					(hd > MAX_MULTICAST_HEADER_V4)){
				throw new InputException(
						"対象のアドレス(" + addr.getHostAddress() +
						")はマルチキャストではありません");
			}
			ret = (hd - MIN_MULTICAST_HEADER_V4) << 24;
			ret |= ((int)(tmp[1] & 0xff)) << 16;
			ret |= ((int)(tmp[2] & 0xff)) << 8;
			ret |= (int)(tmp[3] & 0xff);
			ret = ret - MULTICAST_RES_V4;
		}catch(InputException in){
			throw in;
		}catch(Exception e){
			throw new InputException(e);
		}finally{
			tmp = (byte[])null;
		}
		return ret;
	}
}
