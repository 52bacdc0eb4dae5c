/*
 * Builds and parses the byte messages exchanged in MGC traffic: a server message carrying one
 * server's details, and a one-byte client message carrying a retry count. createMgcServer lays out
 * a six-byte header, a one-byte random code and a sequence of fields, then passes everything after
 * the random code through ScIO.input. getMgcServer reverses this by decoding with ScIO.output and
 * reading the same fields in the same order, so the two methods must always change together. The
 * isMgc* methods only compare leading header bytes, and getMgcServerByTime and getMgcClient read
 * one field at a fixed position.
 */
package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.conv.ScIO;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.NetDef;
import com.DraveNex.commons.util.ConvertParam;
import com.DraveNex.commons.util.UtilCom;

import java.net.InetAddress;

/**
 * <P>このクラスは、MGC関連情報を造るクラスです。</p>
 */
class MgcCommon {
	/** サーバ側電文を送信回数 */
	public static final  int SEND_MGC_SERVER_END_COUNT = 3;
	
	/** サーバ側電文種類情報 : デフォルト */
	public static final  int HEADER_TYPE_DEFAULT = 0;
	/** サーバ側電文種類情報 : 応答 */
	public static final  int HEADER_TYPE_RETURN  = 1;
	/** サーバ側電文種類情報 : 終了 */
	public static final  int HEADER_TYPE_END     = 2;
	
	/** 乱数コード数 */
	public static final int MAX_RAND_CODE = 256;

	
	/** クライアント電文サーバ失敗回数MIN */
	private static final int MIN_MGCCL_RETCNT = 0;
	/** クライアント電文サーバ失敗回数MAX */
	private static final int MAX_MGCCL_RETCNT = 3;

	/**
	 * Charset used to encode the server name in createMgcServer and to decode it in getMgcServer,
	 * so both sides must use the same name for the text to survive the round trip.
	 */
	private static final String DEF_CHARSET = "UTF8";


	/** MGC電文ヘッダ長 */
	private final static int MGC_HEADER_LENGTH = 6;


	/** MGC電文トップヘッダ */
	private final static byte[] MGC_COMMON_HEADER        = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@'};
	/** MGCサーバ用ヘッダ */
	private final static byte[] MGC_SERVER_CH_HEADER     = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@', (byte)'S'};

	/** MGCサーバ電文ヘッダ */
	private final static byte[] MGC_SERVER_HEADER        = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@', (byte)'S', (byte)'V'};
	/** MGCサーバ電文ヘッダ */
	private final static byte[] MGC_SERVER_RET_HEADER    = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@', (byte)'S', (byte)'R'};
	/** MGCサーバ電文ヘッダ */
	private final static byte[] MGC_SERVER_END_HEADER    = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@', (byte)'S', (byte)'E'};
	/** MGCクライアント電文ヘッダ */
	private final static byte[] MGC_CLIENT_HEADER        = new byte[]{ (byte)'m', (byte)'g', (byte)'c', (byte)'@', (byte)'C', (byte)'L'};



	/**
	 * <P>サーバ電文を作成します。</p>
	 * @param value mgc用サーバ情報
	 * @param code 暗号用コード
	 * @return サーバ電文
	 * @exception InputException
	 *   エラーが発生
	 */
	public static final byte[] createMgcServer(final MgcValue value,
	                                           final byte[] code) throws InputException {
		// Delegates with HEADER_TYPE_DEFAULT, so the message starts with the six bytes of
		// MGC_SERVER_HEADER.
		return createMgcServer(HEADER_TYPE_DEFAULT, value, code);
	}


	/**
	 * <P>サーバ電文を作成します。</p>
	 * @param type ヘッダ種類
	 * @param value mgc用サーバ情報
	 * @param code 暗号用コード
	 * @return サーバ電文
	 * @exception InputException
	 *   エラーが発生
	 */
	public static final byte[] createMgcServer(final int type,
	                                           final MgcValue value,
	                                           final byte[] code) throws InputException {
		String     serverName   = null;
		InetAddress inetAddress = null;

		byte[] serverNameB = null;
		byte[] inetAddressB = null;

		byte[] ret = null;

		// code must be null or exactly 256 bytes long; any other length is rejected before
		// anything is built.
		if (value == null || value.isUse() == false ||
		    (code != null && code.length != MAX_RAND_CODE)) throw new InputException("引数は不正です");

		int rndCd = UtilCom.random(MAX_RAND_CODE);

		try {
			int      serverID      = 0;
			int      protocolType  = 0;
			int      port          = 0;
			int      connectCount  = 0;

			// Reads every field while holding the lock on value, so the message reflects one
			// consistent snapshot even if another thread updates value at the same time.
			synchronized(value) {
				serverName   = value.getServerName();
				serverID     = value.getServerID();
				protocolType = value.getProtocolType();
				inetAddress  = value.getBindAddress();
				port         = value.getBindPort();
				connectCount = value.getConnectCount();
			}

			// A null name or an unsupported charset throws here and is rethrown as InputException
			// by the catch below.
			serverNameB  = serverName.getBytes(DEF_CHARSET);
			serverName   = null;
			
			
			inetAddressB = inetAddress.getAddress();
			inetAddress  = null;

			int sLength = 0;
			int ipLength = 0;
			
			// Returns null, not an exception, when the name or the address has zero bytes.
			// InetAddress.getAddress gives 4 bytes for IPv4 and 16 for IPv6.
			if ((sLength = serverNameB.length) <= 0 ||
			    (ipLength = inetAddressB.length) <= 0) return ret;

			int ePnt = 0;
			
			// MGC電文用ヘッダ -- length 6
			ePnt = MGC_HEADER_LENGTH;
			// Example: name "abc" (3 bytes) and an IPv4 address give 6+1+4+2+3+1+2+4+2+4+8 = 37
			// bytes.
			ret = new byte[ePnt + 1 + // rand cd. length -- 1
			                         4 + // serverID. length -- 4
			                         2 + // serverLength. length -- 2
			                         sLength + // servername. length jp char -- length 
			                         1 + // Protocol. length -- 1
			                         2 + // addressBind length. length -- 2
			                         ipLength + // addressBind. length -- length 
			                         2 + // bind Port. length -- 2
			                         4 + // connectCount. length -- 4
			                         8]; // call Time. length -- 8
			
			int i = 0;
			
			// For a type other than the three constants, the header bytes are left at zero.
			if (type == HEADER_TYPE_DEFAULT) {
				for (i=0; i<ePnt; i++) ret[i] = MGC_SERVER_HEADER[i];
			} else if (type == HEADER_TYPE_RETURN) {
				for (i=0; i<ePnt; i++) ret[i] = MGC_SERVER_RET_HEADER[i];
			} else if (type == HEADER_TYPE_END ) {
				for (i=0; i<ePnt; i++) ret[i] = MGC_SERVER_END_HEADER[i];
			}


			int pnt = ePnt;
			int offset = 0;

			// rand code -- 1
			ret[pnt] = (byte)rndCd;
			pnt++;
			// Encoding starts here, after the header and the random code, so a receiver can read
			// both as plain bytes. In the 37-byte example, offset is 7 and 30 bytes are encoded.
			offset = pnt;

			// id -- 4
			ConvertParam.convertInt(ret, pnt, serverID);
			pnt += 4;

			// serverName -- 2
			ConvertParam.convertShort(ret, pnt, (short)sLength);
			pnt += 2;
			System.arraycopy(serverNameB, 0, ret, pnt, sLength);
			pnt += sLength;


			// protocolType -- 1
			ret[pnt] = (byte)(protocolType & 0xFF);
			pnt++;

			// inetAddress -- 2 + length 
			ConvertParam.convertShort(ret, pnt, (short)ipLength);
			pnt += 2;
			System.arraycopy(inetAddressB, 0, ret, pnt, ipLength);
			pnt += ipLength;


			// bind port -- 2
			ConvertParam.convertShort(ret, pnt, (short)port);
			pnt += 2;


			// connectCount -- 4
			ConvertParam.convertInt(ret, pnt, connectCount);
			pnt += 4;


			// callTime -- 8
			ConvertParam.convertLong(ret, pnt, System.currentTimeMillis());
			
			
			// serverID is passed to the encoding, and getMgcServer decodes with the receiver's own
			// curID. A message therefore decodes correctly only at a receiver whose ID equals the
			// sender's serverID.
			if (code != null) ScIO.input(ret, serverID, code, rndCd, offset, ret.length-offset);
			else              ScIO.input(ret, serverID, rndCd, offset, ret.length-offset);
			

		} catch(Exception e) {
			ret = null;
			throw new InputException(e);
		} finally {
			serverName   = null;
			inetAddress  = null;

			serverNameB = null;
			inetAddressB = null;
		}

		return ret;
	}


	/**
	 * <P>サーバ電文からMGC用サーバ情報を取得します。</p>
	 * @param value mgc用サーバ情報
	 * @param msg サーバ電文
	 * @param code 暗号化コード
	 * @param curID このサーバのID
	 * @exception InputException
	 *   エラーが発生
	 */
	public static final void getMgcServer(final MgcServerValue value,
	                                      final byte[] msg,
	                                      final byte[] code,
	                                      final int curID) throws InputException {
		String     serverName   = null;
		InetAddress inetAddress = null;

		byte[] serverNameB = null;
		byte[] inetAddressB = null;

		if (value == null || msg == null || msg.length <= 0) throw new InputException("引数は不正です");

		try {
			// Assumes a six-byte header, which all three server headers have. The header content
			// itself is not checked here.
			int pnt = MGC_SERVER_HEADER.length;
			
			
			// The random code is read unsigned, giving 0 to 255, which undoes the (byte) cast
			// applied when sending.
			int rndCd = msg[pnt]&0xFF;
			pnt++;
			int offset = pnt;
			
			// The fields below are read from msg immediately after this call, so parsing depends
			// on this call decoding msg in place over the same offset and length used when
			// encoding.
			if (code != null) ScIO.output(msg, curID, code, rndCd, offset, msg.length-offset);
			else              ScIO.output(msg, curID, rndCd, offset, msg.length-offset);
			
			
			// serverID
			int serverID = ConvertParam.convertInt(pnt, msg);
			pnt += 4;

			// Compares after decoding. A message built for a different ID either decodes to a
			// different serverID or fails a later check.
			if (serverID != curID) {
				StringBuffer buf = new StringBuffer("受信されたサーバID(");
				buf.append(serverID);
				buf.append(")はこのマシンのサーバID(");
				buf.append(curID);
				buf.append(")と一致しないため、不正な電文です");
				throw new InputException(buf.toString());
			}
			
			
			// serverName filed length
			int sLength = 0;
			
			sLength = ConvertParam.convertShort(pnt, msg);
			pnt += 2;
			// A zero name length is rejected because createMgcServer never sends an empty name.
			if (sLength <= 0) {
				StringBuffer buf = new StringBuffer("サーバ電文:サーバ名長(");
				buf.append(sLength);
				buf.append(")が不正です");

				throw new InputException(buf.toString());
			}

			serverNameB = new byte[sLength];
			System.arraycopy(msg, pnt, serverNameB, 0, sLength);
			serverName = new String(serverNameB, DEF_CHARSET);
			serverNameB = null;

			pnt += sLength;

			// protocol (有効値は1,2,3)
			int protocolType = msg[pnt]&0xFF;
			pnt++;
			// Accepts only protocol values 1, 2 or 3. Anything else rejects the whole message.
			if (protocolType != 1 &&
			    protocolType != 2 &&
				protocolType != 3) {

				StringBuffer buf = new StringBuffer("サーバ電文:プロトコルタイプ(");
				buf.append(protocolType);
				buf.append(")が不正です");
				throw new InputException(buf.toString());
			}


			// ipaddres filed length
			sLength = ConvertParam.convertShort(pnt, msg);
			pnt += 2;
			if (sLength <= 0) {
				StringBuffer buf = new StringBuffer("サーバ電文:アドレス長(");
				buf.append(sLength);
				buf.append(")が不正です");

				throw new InputException(buf.toString());
			}



			// bind address
			inetAddressB = new byte[sLength];
			System.arraycopy(msg, pnt, inetAddressB, 0, sLength);
			// The length must match an address form that NetDef.getByAddress accepts. Otherwise
			// its exception is rethrown as InputException by the catch.
			inetAddress = NetDef.getByAddress(inetAddressB);
			inetAddressB = null;
			pnt += sLength;


			// port
			int port = ConvertParam.convertShort(pnt, msg) & 0xffff;
			pnt += 2;

			// connect count
			int connectCount = ConvertParam.convertInt(pnt, msg);
			pnt += 4;

			// call time -- 8
			long callTime = ConvertParam.convertLong(pnt, msg);
			
	
			// 設定
			value.create(serverName,
			             serverID,
			             protocolType,
			             inetAddress,
			             port,
			             connectCount,
			             callTime);
		} catch (InputException in) {
			// value is cleared on any failure, and value.create runs only after every field has
			// parsed. After an exception, value therefore holds neither partial data nor its
			// previous contents.
			if (value != null) value.clear();
			
			throw in;
		} catch (Exception e) {
			if (value != null) value.clear();
			
			throw new InputException(e);
		} finally {
			serverName   = null;
			inetAddress  = null;
			serverNameB = null;
			inetAddressB= null;

		}

	}


	
	/**
	 * <P>サーバ電文からCallTimeを取得します。</p>
	 * このメッソドは致命的なエラーを起こさないように考慮されています。
	 * @param msg サーバ電文
	 * @return CallTime
	 */
	public static final long getMgcServerByTime(final byte[] msg) {
		
		// Never throws. It returns -1 for a null or empty msg, and also when msg is shorter than 8
		// bytes, because the read fails and is caught.
		if (msg == null || msg.length <= 0) return -1;
		
		long ret = -1;
		try {
			// Reads the last 8 bytes of msg as they are stored, with no ScIO call. The call time
			// is always the final field of a server message.
			ret = ConvertParam.convertLong(msg.length-8, msg);
		} catch (Exception e) {
			ret = -1;
		}
		
		return ret;
	}
	

	
	/**
	 * <P>クライアント電文を作成します。</p>
	 * @param retCnt リトライ回数
	 * @return クライアント電文
	 * @exception InputException
	 *   エラーが発生
	 */
	public static final byte[] createMgcClient(int retCnt) throws InputException {
		byte[] ret = null;
		
		// Clamps the count to the range 0 to 3. For example, -5 becomes 0 and 7 becomes 3.
		retCnt = (retCnt<MIN_MGCCL_RETCNT)?MIN_MGCCL_RETCNT:retCnt;
		retCnt = (retCnt>MAX_MGCCL_RETCNT)?MAX_MGCCL_RETCNT:retCnt;

		try {
			
			int pnt = MGC_CLIENT_HEADER.length;

			// A client message is always 7 bytes: the six-byte client header followed by the
			// count.
			ret = new byte[pnt+1];
			
			for (int i=0; i<pnt; i++) ret[i] = MGC_CLIENT_HEADER[i];
			
			ret[pnt] = (byte)(retCnt & 0xFF);
			
			
		} catch (Exception e) {
			ret = null;
			throw new InputException(e);
		}
		
		return ret;
	}

	
	
	/**
	 * <P>クライアント電文からリトライ回数を取得します。</p>
	 * @param msg クライアント電文
	 * @return リトライ回数
	 * @exception InputException
	 *   エラーが発生
	 */
	public static final int getMgcClient(final byte[] msg) throws InputException {
		int ret = MIN_MGCCL_RETCNT;
		
		
		if (msg == null || msg.length < 0) throw new InputException("引数は不正です");
		
		try {
			
			// Reads byte 6 unsigned, giving 0 to 255, without clamping. A message of 6 bytes or
			// fewer throws an index error, which is rethrown as InputException.
			ret = msg[MGC_CLIENT_HEADER.length]&0xFF;
		} catch (Exception e) {
			throw new InputException(e);
		}
		
		return ret;
	}

	/**
	 * <P>電文が対象の電文か判断します。</p>
	 * @param msg 電文
	 * @return true:対象電文
	 */
	public static final boolean isMgc(final byte[] msg) {
		boolean ret = false;
		
		if (msg == null || msg.length <= 0) return ret;
		
		try {
			// Compares only the four-byte common prefix, so this returns true for both server and
			// client messages.
			int len = MGC_COMMON_HEADER.length;

			ret = true;
			for (int i=0; i<len; i++) {
				if (msg[i] != MGC_COMMON_HEADER[i]) {
					ret = false;
					break;
				}
			}
		} catch (Exception e) {
			// A message shorter than the prefix fails with an index error here, and the result is
			// false.
			ret = false;
		}
		
		return ret;
	}

	/**
	 * <P>電文がサーバ電文か判断します。</p>
	 * @param msg 電文
	 * @return true:サーバ電文
	 */
	public static final boolean isMgcServer(final byte[] msg) {
		boolean ret = false;
		
		if (msg == null || msg.length <= 0) return ret;
		
		try {
			// The five-byte prefix matches all three server headers, regardless of their sixth
			// byte.
			int len = MGC_SERVER_CH_HEADER.length;

			ret = true;
			for (int i=0; i<len; i++) {
				if (msg[i] != MGC_SERVER_CH_HEADER[i]) {
					ret = false;
					break;
				}
			}
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}


	/**
	 * <P>電文が、サーバ電文で応答かを判断します。</p>
	 * @param msg 電文
	 * @return true:サーバ電文で応答
	 */
	public static final boolean isMgcServerReturn(final byte[] msg) {
		boolean ret = false;

		if (msg == null || msg.length <= 0) return ret;

		try {
			// Matches only the full six-byte return header, so default and end server messages
			// return false.
			int len = MGC_SERVER_RET_HEADER.length;

			ret = true;
			for (int i=0; i<len; i++) {
				if (msg[i] != MGC_SERVER_RET_HEADER[i]) {
					ret = false;
					break;
				}
			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}
	
	
	
	/**
	 * <P>電文がサーバ電文で終了か判断します。</p>
	 * @param msg 電文
	 * @return true:サーバ電文で終了
	 */
	public static final boolean isMgcServerEnd(final byte[] msg) {
		boolean ret = false;

		if (msg == null || msg.length <= 0) return ret;

		try {
			// Matches only the six-byte end header that createMgcServer writes for
			// HEADER_TYPE_END.
			int len = MGC_SERVER_END_HEADER.length;

			ret = true;
			for (int i=0; i<len; i++) {
				if (msg[i] != MGC_SERVER_END_HEADER[i]) {
					ret = false;
					break;
				}
			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}
	
	
	/**
	 * <P>電文がクライアント電文か判断します。</p>
	 * @param msg 電文
	 * @return true:クライアント電文
	 */
	public static final boolean isMgcClient(final byte[] msg) {
		boolean ret = false;
		
		if (msg == null || msg.length <= 0) return ret;
		
		try {
			// Checks all six bytes of the client header, the same bytes that createMgcClient
			// writes.
			int len = MGC_CLIENT_HEADER.length;

			ret = true;
			for (int i=0; i<len; i++) {
				if (msg[i] != MGC_CLIENT_HEADER[i]) {
					ret = false;
					break;
				}
			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}
}
