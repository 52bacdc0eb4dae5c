/*
 * Reads one length-framed JRcServer message from an input stream into a binary resource, and sets
 * the options of the socket it comes from. receive reads one byte at a time and stores each byte
 * in the resource. It also copies the first ten bytes into a header array, checks the six-byte
 * marker against SEND_HEADER or RCV_HEADER, and takes the total message length from the four bytes
 * after the marker. Read timeouts are absorbed and weighed against an overall deadline. A thread
 * stop, a cut-off stream or a bad marker ends the call with an exception.
 */
package com.DraveNex;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectTimeoutException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.BufferedBinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ConvertParam;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;

/** JRcServerの電文を受信する部品です。
*/
public class JRcConnectCommon {

	/** 受信バッファサイズ */
	public static final int BUFFER_LENGTH = 512;
	
	/** 受信タイムアウト時間 */
	public static final int RECV_TIMEOUT = 1000;

	/** 送受信バッファサイズ */
	public static final int BASE_BUFFER = 1024 * 128;

	/** ヘッダ受信ポインタインデックス */
	private static final int HEADER_POINT = (JRcProtocolDef.HEADER_LENGTH + 4);

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private JRcConnectCommon() {
			super();
	}

	/** 接続コネクションに対し、コネクションのオプション値を設定します。
	 * 通信コネクションのオプション値は下記のように設定されます。<br>
	 * <br>
	 * <Table>
	 * <tr><th><div align="center">項 目 名</div></th><th><div align="center">値</div></th><th><div align="center">説 明</div></th></tr>
	 * <tr><td><div align="center">送信バッファサイズ</div></td><td><div align="center">1024 * 128</div></td><td>128KBの送信バッファをもつ。</td></tr>
	 * <tr><td><div align="center">受信バッファサイズ</div></td><td><div align="center">1024 * 128</div></td><td>128KBの受信バッファをもつ。</td></tr>
	 * <tr><td><div align="center">受信タイムアウト時間</div></td><td><div align="center">1000 ミリ秒</div></td><td>タイムアウト時間は1秒。 </td></tr>
	 * <tr><td><div align="center">TCP_NODELAY</div></td><td><div align="center">trueに設定</div></td><td>パケットを遅延させずデータ送信を行なう。</td></tr>
	 * <tr><td><div align="center">SO_LINGER</div></td><td><div align="center">1秒</div></td><td>ソケットを閉じるときに、データが送信されるまで待つ時間。</td></tr>
	 * <tr><td><div align="center">KeepAlive</div></td><td><div align="center">trueに設定</div></td><td>接続を持続するためキープアライブの機能を使用する。</td></tr>
	 * <tr><td><div align="center">ReuseAddress</div></td><td><div align="center">trueに設定</div></td><td>アドレスの再利用を可能にする。</td></tr>
	 * </Table>
	 */
	public static final void setSocketOption(Socket socket) throws SocketException
	{
		socket.setSendBufferSize(BASE_BUFFER);
		socket.setReceiveBufferSize(BASE_BUFFER);
		// A blocked read throws SocketTimeoutException, an InterruptedIOException, after 1000 ms.
		// When the stream passed to receive comes from this socket, that lets receive check its
		// deadline and the stop flag about once a second.
		socket.setSoTimeout(RECV_TIMEOUT);
		socket.setSoLinger(true, 1);
		socket.setKeepAlive(true);
		socket.setTcpNoDelay(true);
		socket.setReuseAddress(true);
	}

	/** JRcServerの電文を受信します。
	 *<pre>
	 * 本メソッドは受信した接続に対し電文を受信します。
	 * データを受信する前に接続が切断された場合は戻り値としてnullを返します。
	 * timeoutパラメータにより受信の有効時間を指定します。
	 * timeoutパラメータに-1を設定した場合は無限にタイムアウトを待ちます。
	 *</pre>
	 * @param rcvType true の場合は送信電文ヘッダ、false の場合は受信電文ヘッダとして検証
	 * @param fMemory 受信データを格納するリソースの種別指定
	 * @param sync    スレッド停止制御用同期制御オブジェクト
	 * @param in      受信ストリーム
	 * @param timeout タイムアウト時間 -1以外でタイムアウト指定を可能にする。
	 * @return 受信バイナリ値
	 */
	public static final BinResource receive(
				boolean rcvType,
				ResourceType fMemory,
				Synchronized sync,
				InputStream in,
				int timeout) throws JRCommandException, ConnectTimeoutException, ExecutionException {

		BinResource ret = null;
		BufferedBinResource buf = null;
		boolean flg = false;

		try {
			byte[] header = null;
			int cnt;
			int valCnt = -1;
			boolean dataFlg = false;
			// With timeout -1 the deadline stays at Long.MAX_VALUE, so the timeout check never
			// fires.
			long time = Long.MAX_VALUE;
			if (timeout != -1) {
				time = System.currentTimeMillis() + timeout;
			}
			ret = Resource.createBinResource(fMemory, 1);
			buf = new BufferedBinResource(ret);
			// HEADER_POINT is 6 + 4 = 10: the six-byte marker followed by the four-byte length.
			header = new byte[HEADER_POINT];
			// Each pass of the outer loop ends after a complete message or a read timeout. cnt and
			// valCnt keep their values across passes, so reading resumes at the same offset after
			// a timeout.
			for (cnt = 0, flg = false; !flg; ) {
				try {
					int valInt;
					dataFlg = false;
					do {
						// The stop flag is checked before every byte; a null sync turns the check
						// off.
						if (sync != null) {
							if (!sync.isUse()) {
								throw new ExecutionException("スレッドは停止しました", ExecutionException.LEVEL_STOP);
							}
						}

						valInt = in.read();
						if (valInt < 0) {
							// If the stream ends with cnt still 0, the peer closed before sending
							// anything, and the call returns null instead of throwing.
							if (cnt <= 0) {
								// 何も受信しないまま切断された
								return null;
							}
							// 電文の途中で切断された
							throw new ExecutionException("受信途中で接続が切断されました", ExecutionException.LEVEL_STOP);
						}
						if (cnt <= HEADER_POINT) {
							// The marker is checked and the length decoded only when the 11th byte
							// (cnt 10) arrives, so at least 11 bytes are always read. That byte is
							// not copied into header but is still stored in buf below.
							if (cnt == HEADER_POINT) {
								if (rcvType) {
									if ((header[0] != JRcProtocolDef.SEND_HEADER[0]) ||
										(header[1] != JRcProtocolDef.SEND_HEADER[1]) ||
										(header[2] != JRcProtocolDef.SEND_HEADER[2]) ||
										(header[3] != JRcProtocolDef.SEND_HEADER[3]) ||
										(header[4] != JRcProtocolDef.SEND_HEADER[4]) ||
										(header[5] != JRcProtocolDef.SEND_HEADER[5])) {
										JRCommandException el = new JRCommandException(JRcErrorCodeDef.ERROR_NOT_PROTOCOL, "不正な電文を受信しました");
										throw el;
									}
								} else {
									if ((header[0] != JRcProtocolDef.RCV_HEADER[0]) ||
										(header[1] != JRcProtocolDef.RCV_HEADER[1]) ||
										(header[2] != JRcProtocolDef.RCV_HEADER[2]) ||
										(header[3] != JRcProtocolDef.RCV_HEADER[3]) ||
										(header[4] != JRcProtocolDef.RCV_HEADER[4]) ||
										(header[5] != JRcProtocolDef.RCV_HEADER[5])) {
										JRCommandException el = new JRCommandException(JRcErrorCodeDef.ERROR_NOT_PROTOCOL, "不正な電文を受信しました");
										throw el;
									}
								}
								// The length is read from header at offset HEADER_LENGTH and
								// counts every byte, header included. For example, a value of 30
								// stops the loop once cnt reaches 30, holding bytes 0 to 29.
								valCnt = ConvertParam.convertInt(JRcProtocolDef.HEADER_LENGTH, header);
							} else {
								header[cnt] = (byte)(valInt & 0x000000ff);
							}
						}
						// Every byte, header bytes included, goes into the resource at offset cnt.
						buf.set(cnt, valInt);
						cnt ++;
						dataFlg = true;
					} while (valCnt == -1 || valCnt > cnt);
					// flush runs only after the whole message is stored, and before flg ends the
					// outer loop.
					buf.flush();
					flg = true;
				} catch (JRCommandException el) {
					// Rethrown as is, so the generic catch below does not rewrap it and lose its
					// error code.
					throw el;
				} catch (InterruptedIOException il) {
					// データ受信中であればタイムアウト時間を延長する
					// The message length read from the header stays, so the message ends where it says.
					if (dataFlg) {
						// The deadline moves only if a byte arrived during this pass. For example,
						// with timeout 5000, bytes trickling in every second keep the read alive,
						// while five silent seconds lead to ConnectTimeoutException.
						if (timeout != -1) {
							time = System.currentTimeMillis() + timeout;
						}
					}
				} catch (ExecutionException el) {
					throw el;
				} catch (Exception el) {
					// Any other failure, such as an IOException from read, is wrapped as a
					// stop-level ExecutionException.
					throw new ExecutionException(el, ExecutionException.LEVEL_STOP);
				}
				if (time <= System.currentTimeMillis()) {
					throw new ConnectTimeoutException("受信タイムアウトを検知しました");
				}
			}
		} catch (JRCommandException el) {
			throw el;
		} catch (InputException el) {
			// An InputException from creating the resource before the loop is rewrapped the same
			// way.
			throw new ExecutionException(el, ExecutionException.LEVEL_STOP);
		} finally {
			// buf is cleared on every exit path, while the underlying resource ret is what the
			// caller receives.
			if (buf != null) {
				buf.clear();
			}
			buf = null;
		}
		return ret;
	}
}
