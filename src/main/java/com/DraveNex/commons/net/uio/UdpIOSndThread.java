/*
 * Sends binary telegrams over UDP from a worker thread, splitting each into packets. Callers queue
 * data with setData into a shared resource roll; each execution pass, run by the thread started in
 * create, takes at most one entry. That pass does a header handshake, sends every packet, then
 * sends end headers until the peer reports completion or asks for lost packets to be resent.
 * Replies are read from a UdpSndResultTable shared with the receive side and matched by send id
 * and a random code. A failed send is put back in the roll with its resend count, and success
 * reports the id through the callback. create must run first, since the other methods lock on
 * m_sync and use the fields it sets.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.TelegramResourceRoll;
import com.DraveNex.commons.net.TelegramValue;
import com.DraveNex.commons.net.UdpProtocol;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ByteUtil;
import com.DraveNex.commons.util.ConvertParam;
import com.DraveNex.commons.util.SequenceID;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.IntArray;

import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>タイトル: UDP IO SendThreadクラス</p>
 * <p>説明: UDPにおいてthreadで電文を分割送信する処理を行うクラス</p>
 *
 */
class UdpIOSndThread extends ExecutionThread {
// ****************************************************************************
// クラス(static)変数エリア
// ****************************************************************************
	/** ログクラス */
	private	static	final	Log		LOG		= LogFactory.getLog(UdpIOSndThread.class);

// ****************************************************************************
// インスタンス変数エリア
// ****************************************************************************
	/** 送信パケット長 */
	private	int							m_packetLength	= -1;
	/** 送信結果を通知するインタフェイス */
	private	UIOResultCallback			m_sendCallback	= null;
	/** 送信電文を処理するUdpProtocol */
	private	UdpProtocol					m_udp			= null;
	/** 通信結果を管理するクラス */
	private	UdpSndResultTable			m_result		= null;
	/** 送信リソースリスト */
	private	TelegramResourceRoll		m_roll			= null;
	/**
	 * Reusable holder that roll.get fills in execution; it is cleared as soon as its values are
	 * copied into locals.
	 */
	private	final	TelegramValue		m_rollValue		= new TelegramValue();
	/** 送信失敗時の最大再送信回数 */
	private	int							m_resendCount	= -1;
	/** 実行オブジェクト */
	private final	LoopThread			m_thread		= new LoopThread();
	/** 固有ID取得クラス */
	private	SequenceID					m_seq			= null;
	/** 同期オブジェクト */
	private	final	Synchronized		m_sync			= new Synchronized();
	/** 送信用同期オブジェクト */
	private	Synchronized				m_sndSync		= null;
	/** パケット保存用 */
	private	final	ByteUtil			m_tBuf			= new ByteUtil();
	/**
	 * Reusable list of lost packet sub ids, rebuilt by reSendLostPacket on each call.
	 */
	private	final	IntArray			m_tLost			= new IntArray();
	/** 送信予約中かを表す変数 */
	private volatile boolean			m_sndResFlg		= false;

// ****************************************************************************
// コンストラクタエリア
// ****************************************************************************
	/**
	 * <p>概要: コンストラクタ</p>
	 * <p>説明: UdpIOSndThreadクラスを生成する</p>
	 * 
	 *
	 */
	public UdpIOSndThread() {
		return;
	}
	
	/**
	* <p>概要: デス取得処理</p>
	* <p>説明: 生成されているオブジェクトを処分する</p>
	*
	* @exception	 Exception		
	*/
	protected final void finalize() throws Exception {
		// Releases resources on finalization; any exception from clear is swallowed so that
		// finalize itself never throws.
		try {
			this.clear();
		} catch (Exception ex) {
		}
		return;
	}

// ****************************************************************************
// メソッドエリア
// ****************************************************************************
// ============================================================================
// create系
// ============================================================================
	/**
	 * <p>概要: 生成処理</p>
	 * <p>説明: UdpProtocolを用いて送受信できる状態を生成する</p>
	 * 
	 * @param scall		送信結果を通知するインタフェイス
	 * @param udp		送受信時に対応するUdpProtocolクラスのインスタンス
	 * @param result	受信処理クラスと結果を共有する用 インスタンス
	 * @param sndSync	同一ポートでの送信処理をシンクロさせるためのインスタンス
	 * @param roll		送信リソースリスト
	 * @param seq		固有IDを取得するためのインスタンス
	 * @exception InputException 引数不正時
	 */
	public final void create(UIOResultCallback scall, UdpProtocol udp, UdpSndResultTable result, TelegramResourceRoll roll, Synchronized sndSync, SequenceID seq) throws InputException {
		// Defaults are 1024 bytes per packet and 8 resends; both are clamped again in the full
		// overload.
		this.create(scall, udp, result, roll, sndSync, seq, 1024, 8);
	}
	public final void create(UIOResultCallback scall, UdpProtocol udp, UdpSndResultTable result, TelegramResourceRoll roll, Synchronized sndSync, SequenceID seq, int packetLen) throws InputException {
		// Keeps the given packet length and uses the default of 8 resends.
		this.create(scall, udp, result, roll, sndSync, seq, packetLen, 8);
	}
	public final void create(UIOResultCallback scall, UdpProtocol udp, UdpSndResultTable result, TelegramResourceRoll roll, Synchronized sndSync, SequenceID seq, int packetLen, int resendCnt) throws InputException {
		// Every argument except the callback is required, and the port and send lock must already
		// be open and in use; a null scall only means commitRoll reports nothing.
		if ((udp == null) || (!udp.isOpen()) || (result == null) || (roll == null) || (sndSync == null) || (!sndSync.isUse()) || (seq == null)) {
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}
		// Resets any earlier state, so calling create a second time starts from empty fields.
		this.clear();
		m_sync.create();

		// 値調整
		packetLen	= (packetLen <= 512 ? 512 : (packetLen >= 8192 ? 8192 : packetLen));
		// At least 3 resends with no upper bound: 1 becomes 3 and 8 stays 8.
		resendCnt	= (resendCnt <= 3 ? 3 : resendCnt);

		try {
			// Fields are set under m_sync, the same lock that setData, checkConnect and execution
			// take when they read them.
			synchronized (m_sync.get()) {
				m_sendCallback	= scall;		// 結果通知インタフェイス

				m_udp			= udp;			// 使用ポート

				m_result		= result;		// 受信処理クラスとの共有

				m_roll			= roll;

				m_sndSync		= sndSync;

				m_seq			= seq;

				m_packetLength	= packetLen;

				m_sndResFlg		= false;

				m_resendCount	= resendCnt;
			}

			// スレッド開始
			m_thread.create(this);
			m_thread.startThread();
		} catch (Exception ex) {
			// If the thread cannot start, all state is cleared and no exception reaches the
			// caller; isThread then reports false.
			this.clear();
		}

		return;
	}

	/**
	 * <p>概要: 解放処理</p>
	 * <p>説明: 使用させている資源を解放する</p>
	 * 
	 *
	 */
	public final void clear() {
		m_sync.clear();
		m_thread.clear();
		m_tBuf.clear();
		m_tLost.clear();
		m_rollValue.clear();
		m_sendCallback	= null;
		m_udp			= null;
		m_result		= null;
		m_roll			= null;
		m_sndSync		= null;
		m_seq			= null;
		m_packetLength	= -1;
		m_sndResFlg		= false;
		return;
	}

// ============================================================================
// データ送信関連
// ============================================================================
	/**
	 * <p>概要: バイナリ設定処理</p>
	 * <p>説明: スレッドで送信する用のバイナリをリソースリストへ登録する</p>
	 * 
	 * @param addr		送信先アドレス
	 * @param port		送信先ポート番号
	 * @param binary	送信対象バイナリ(byte[] or BinResource)
	 * @return 成功で送信固有ID、失敗で-1
	 */
	public final int setData(InetAddress addr, int port, Object binary) {
		byte[]		b1		= (byte[])	null;
		BinResource	b2		= (BinResource)	null;
		int			ret		= -1;

		// Only byte[] or BinResource is accepted; null or any other type returns -1 before an id
		// is drawn.
		if (!(binary instanceof byte[]) && !(binary instanceof BinResource)) {
			return ret;
		}
		if (binary instanceof byte[]) {
			b1 = (byte[])binary;
		} else {
			b2 = (BinResource)binary;
		}

		try {
			int	id;
			// The id is drawn under m_sync and then the shared send lock, the same nesting order
			// checkConnect uses.
			synchronized (m_sync.get()) {
				synchronized (m_sndSync.get()) {
					id = m_seq.getID();
				}
			}
			// Makes up to 99 add attempts with an idle pause between them; if the roll rejects
			// every attempt, -1 is returned and the drawn id goes unused.
			int	len	= 99;
			if (b1 != null) {
				for (int i = 0; i < len; i++) {
					if (m_roll.add(id, b1, addr, port)) {
						ret = id;
						break;
					}
					UtilCom.idleTime();
				}
			} else {
				for (int i = 0; i < len; i++) {
					if (m_roll.add(id, b2, addr, port)) {
						ret = id;
						break;
					}
					UtilCom.idleTime();
				}
			}
		} catch (Exception ex) {
			// Any exception, including one from an object that was never created, yields -1.
			ret = -1;
		} finally {
			// データクリア
			b1		= (byte[])		null;
			b2		= (BinResource)	null;
		}

		return ret;
	}

// ============================================================================
// チェック系処理
// ============================================================================
	/**
	 * <p>概要: UDP接続状態確認処理</p>
	 * <p>説明: 接続状態を確認するためにUDPで応答コマンドを投げつける</p>
	 * 
	 * @param addr		宛先アドレス
	 * @param port		宛先ポート
	 * @return 応答ヘッダの電文長、エラー:-1
	 */
	public final int checkConnect(InetAddress addr, int port) {
		// Uses three probe attempts.
		return this.checkConnect(addr, port, 3);
	}
	/**
	 * Probe: a header with size 0, sent up to max times with 250 ms waits. Returns the telegram
	 * length only for reply code FIRST_NOTICE_OK_STATE_CODE, otherwise -1. max of zero or less
	 * becomes 3.
	 */
	public final int checkConnect(InetAddress addr, int port, int max) {
		byte[]				snd			= (byte[])			null;
		byte[]				rcv			= (byte[])			null;
		ByteUtil			tBuf		= (ByteUtil)		null;
		UdpProtocol			udp			= (UdpProtocol)		null;
		UdpSndResultTable	result		= (UdpSndResultTable)null;
		int					ret			= -1;

		// Rejects a null address or a port outside 1..65535 before any id is drawn.
		if ((addr == null) || (port <= 0) || (port > 65535)) {
			return ret;
		}

		int	id	= -1;
		max		= (max <= 0 ? 3 : max);
		try {
			int	packLen;
			synchronized (m_sync.get()) {
				// 使い回し変数
				tBuf		= new ByteUtil();
				udp			= m_udp;
				result		= m_result;
				packLen		= m_packetLength;
				synchronized (m_sndSync.get()) {
					id = m_seq.getID();
				}
			}
			// Registers the id with the result table before the first send; the finally block
			// cancels it.
			result.reservation(id);
			int	randID	= UdpIOCommon.getRandomID();
			// Header with packet count 0 and size 0, so the probe carries no data.
			UdpIOCommon.createPacketHeader(tBuf, id, 0, randID, 0, packLen, UdpIODef.FIRST_STATE_CODE);
			snd = tBuf.getToClear();
			for (int i = 0; i < max; i++) {
				udp.send(snd, addr, port);
				// Waits up to 250 ms for a header for this id and randID; no reply, or a
				// mismatched one, uses up the try.
				rcv = result.getHeader(id, randID, 250);
				if (UdpIOCommon.isPacketHeader(id, 0, randID, rcv)) {
					int	rcvCd = UdpIOCommon.getPacketHeaderToCode(rcv);
					// 応答コードの種別をマスクで判定
					if ((rcvCd & UdpIODef.FIRST_CHECK) == UdpIODef.FIRST_CHECK) {
						if (rcvCd == UdpIODef.FIRST_NOTICE_OK_STATE_CODE) {
							// The result is the telegram length carried in the reply header.
							ret = UdpIOCommon.getPacketHeaderToTelegramLength(rcv);
							break;
						} else if (rcvCd == UdpIODef.FIRST_ERROR_STATE_CODE) {
							randID = UdpIOCommon.getRandomID();
							UdpIOCommon.createPacketHeader(tBuf, id, 0, randID, 0, packLen, UdpIODef.FIRST_STATE_CODE);
							snd = tBuf.getToClear();
							// A FIRST_ERROR_STATE_CODE reply sends a new header with a fresh randID, and
							// that try does not count.
							i--;
						}
					} else if ((rcvCd & UdpIODef.ERROR_CHECK) == UdpIODef.ERROR_CHECK) {
						ret = -1;
						break;
					} else if ((rcvCd & UdpIODef.SUCCESS_CHECK) == UdpIODef.SUCCESS_CHECK) {
						// SUCCESS family replies do not use up a try.
						i--;
					} else {
						ret = -1;
						break;
					}
				}
			}
		} catch (Exception ex) {
			ret = -1;
		} finally {
			// id is still -1 only when drawing it failed, and then there is no reservation to
			// cancel.
			if ((id != -1) && (result != null)) {
				result.cancell(id);
			}
			if (tBuf != null) {
				tBuf.clear();
			}
			
			snd		= (byte[])			null;
			rcv		= (byte[])			null;
			tBuf	= (ByteUtil)		null;
			udp		= (UdpProtocol)		null;
			result	= (UdpSndResultTable)null;
		}

		return ret;
	}

// ============================================================================
// 内部制御用
// ============================================================================
	/**
	 * <p>概要: 動作状態取得処理</p>
	 * <p>説明: スレッドを動かしているかを取得する</p>
	 * 
	 * @return true:動作中、false:停止中
	 */
	public final boolean isThread() {
		// Reports false when the lock or the thread query throws.
		boolean	ret	= false;
		try {
			synchronized (m_sync.get()) {
				ret = m_thread.isThread();
			}
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

// ****************************************************************************
// インターフェイス系メソッド(Executable)
// ****************************************************************************
	/**
	 * <p>概要: 初期化処理</p>
	 * <p>説明: スレッド開始時に1度だけ呼ばれる</p>
	 * 
	 * @param obj 追加パラメータ(未使用)
	 * @exception ExecutionException スレッドを処理中に問題発生時
	 */
	protected final void init(Object obj) throws ExecutionException {
		// init, exit and stop do nothing; all the work happens in execution.
		;
	}

	/**
	 * <p>概要: 終了時処理</p>
	 * <p>説明: スレッド終了時に1度だけ呼ばれる</p>
	 * 
	 * @param obj 追加パラメータ(未使用)
	 * @exception ExecutionException スレッドを処理中に問題発生時
	 */
	protected final void exit(Object obj) throws ExecutionException {
		;
	}

	/**
	 * <p>概要: スレッド停止処理</p>
	 * <p>説明: スレッドの停止時に1度だけ呼ばれる</p>
	 * 
	 * @param obj 追加パラメータ(未使用)
	 * @exception ExecutionException スレッドを処理中に問題発生時
	 */
	protected final void stop(Object obj) throws ExecutionException {
		;
	}

	/**
	 * <p>概要: 処理本体</p>
	 * <p>説明: スレッド本体処理</p>
	 * 
	 * @param obj 追加パラメータ(未使用)
	 * @exception ExecutionException スレッドを処理中に問題発生時
	 */
	protected final void execution(Object obj) throws ExecutionException {
		byte[]				snd			= (byte[])			null;	// 送信バッファ
		byte[]				rcv			= (byte[])			null;	// 受信バッファ
		byte[]				esnd		= (byte[])			null;	// 終了送信バッファ
		BinResource			data		= (BinResource)		null;	// データ
		ByteUtil			tBuf		= (ByteUtil)		null;	// ByteUtil
		UdpProtocol			udp			= (UdpProtocol)		null;	// UDP送受信用
		UdpSndResultTable	result		= (UdpSndResultTable)null;	// 通信結果テーブル
		Synchronized		sndSync		= (Synchronized)	null;
		TelegramResourceRoll roll		= (TelegramResourceRoll)	null;
		TelegramValue		rollVal 	= (TelegramValue)	null;	// 送信データ
		InetAddress			addr		= (InetAddress)		null;	// 送信先アドレス

		int		id			= -1;				// 送信id
		int		port		= -1;				// 送信port
		int		resendCnt	= -1;				// 送信情報の再送信回数
		boolean	firstRcvFlg	= false;			// 1度でも応答あり？
		boolean	rollbackFlg	= false;			// 送信リソースをロールバックしたかのフラグ

		try {
			// Pauses at the start of every pass, including passes that find the roll empty.
			UtilCom.idleTime();
			// isSendTelegram returns true when the roll is empty, so the pass ends without
			// sending.
			if (this.isSendTelegram())	return;
			int		packLen;
			int		maxResend;
			boolean	sndRollFlg;
			synchronized (m_sync.get()) {
				// 使い回し変数
				tBuf		= m_tBuf;
				udp			= m_udp;
				result		= m_result;
				sndSync		= m_sndSync;
				// 送信データを取得
				roll		= m_roll;
				rollVal		= m_rollValue;

				// 送信用
				packLen		= m_packetLength;
				maxResend	= m_resendCount;
				// The flag is cleared first and set again only when an entry is taken, so the
				// finally block releases a reservation only for a pass that made one.
				m_sndResFlg	= false;
				// Locks the roll object itself, the same monitor rollbackRoll uses when it re-adds
				// data.
				synchronized (roll) {
					if (roll.get(rollVal)) {
						// Marks one entry as in flight. commitRoll, rollbackRoll or
						// resetReservation (guarded by m_sndResFlg) releases it with
						// addReservationByOFF.
						roll.addReservationByON();
						m_sndResFlg	= true;
						sndRollFlg	= true;
					} else {
						sndRollFlg	= false;
					}
				}
			}

			if (sndRollFlg) {
				// データを取得
				id			= rollVal.getID();
				addr		= rollVal.getAddress();
				port		= rollVal.getPort();
				resendCnt	= rollVal.getResendCount();
				data		= (BinResource)rollVal.getBinary();
				// Clears the shared holder right after copying, so the next pass can reuse it.
				rollVal.clear();
				rollVal		= null;

				if (id < 0) {
					// 以降の処理なし
					return;
				} else if (resendCnt > maxResend) {
					// 再送回数を超えているため、とりあえず破棄
					LOG.debug(new StringBuffer(
						)	.append("電文情報(id:").append(id
						)	.append(" addr:").append(addr
						)	.append(" port:").append(port
						)	.append(" size:").append(data.size()
						)	.append(")は、再送回数(").append(maxResend
						)	.append(")を越したため破棄します"
						).toString()
					);
					if (data != null) {
						data.clear();
						data = (BinResource)null;
					}
					return;
				}
				// Counts this attempt; a rollback stores the raised count with the data.
				resendCnt++;
				result.reservation(id);
				// Number of packets the data splits into at packLen, as UdpIOCommon computes it;
				// it goes into every header and sets how many packets are sent.
				int	allPacketLength	= UdpIOCommon.getMaxPacket(packLen, data);
				// The random code ties replies to this attempt; a FIRST_ERROR reply replaces it.
				int	randID			= UdpIOCommon.getRandomID();
				UdpIOCommon.createPacketHeader(tBuf, id, allPacketLength, randID, data.size(), packLen, UdpIODef.FIRST_STATE_CODE);
				snd	= tBuf.getToClear();
				// Only the first attempt for an entry is logged as a start.
				if (resendCnt == 1) {
					LOG.debug(new StringBuffer(
						)	.append("電文情報(id:").append(id
						)	.append(" addr:").append(addr
						)	.append(" port:").append(port
						)	.append(" randCode:").append(randID
						)	.append(" resendCnt:").append(resendCnt
						)	.append(")のファースト送信を開始します"
						).toString()
					);
				}
				// Header handshake, three tries. Codes in the SUCCESS_CHECK family decrement i, so
				// they do not use up a try. A reply of FIRST_ERROR_STATE_CODE issues a new randID and
				// header and lowers the count; that try is still used. An error or unknown code rolls
				// back at once.
				for (int i = 0; i < 3; i++) {
					udp.send(snd, addr, port);
					rcv = result.getHeader(id, randID, 250);

					if (UdpIOCommon.isPacketHeader(id, allPacketLength, randID, rcv)) {
						int	rcvCd = UdpIOCommon.getPacketHeaderToCode(rcv);
						// 応答コードの種別をマスクで判定
						if ((rcvCd & UdpIODef.FIRST_CHECK) == UdpIODef.FIRST_CHECK) {
							if (rcvCd == UdpIODef.FIRST_SUCCESS_STATE_CODE) {
								firstRcvFlg	= true;
								// Setting snd to null marks a successful handshake; the check
								// after the loop uses it as the signal to send the data.
								snd = (byte[])null;
								rcv = (byte[])null;
								break;
							} else if (rcvCd == UdpIODef.FIRST_ERROR_STATE_CODE) {
								randID = UdpIOCommon.getRandomID();
								UdpIOCommon.createPacketHeader(tBuf, id, allPacketLength, randID, data.size(), packLen, UdpIODef.FIRST_STATE_CODE);
								snd	= tBuf.getToClear();
								// Lowers the count so that a restart forced by the peer is not
								// stored as a failed attempt if this pass rolls back.
								resendCnt--;
							}
						} else if ((rcvCd & UdpIODef.ERROR_CHECK) == UdpIODef.ERROR_CHECK) {
							rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
							LOG.error(new StringBuffer(
								)	.append("電文情報(id:").append(id
								)	.append(" addr:").append(addr
								)	.append(" port:").append(port
								)	.append(" randCode:").append(randID
								)	.append(" resendCnt:").append(resendCnt
								)	.append(")のファースト送信で通信エラー("
								).append(UdpIOCommon.getErrorCodeByString(rcvCd)
								).append(")が返されました"
								).toString()
							);
							// The flag is set on error paths too, so the no-reply rollback after
							// the loop is skipped; rollbackRoll's own flag also blocks a second
							// re-add.
							firstRcvFlg	= true;
							break;
						} else if ((rcvCd & UdpIODef.SUCCESS_CHECK) == UdpIODef.SUCCESS_CHECK) {
							i--;
						} else {
							rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
							LOG.error(new StringBuffer(
								)	.append("電文情報(id:").append(id
								)	.append(" addr:").append(addr
								)	.append(" port:").append(port
								)	.append(" randCode:").append(randID
								)	.append(" resendCnt:").append(resendCnt
								)	.append(")のファースト送信で不明なステータスコード("
								).append(UdpIOCommon.getErrorCodeByString(rcvCd)
								).append(")が返されました"
								).toString()
							);
							firstRcvFlg	= true;
							break;
						}
					}
				}
				// snd is null only after FIRST_SUCCESS_STATE_CODE; after three unanswered or
				// rejected tries it still holds the header.
				if (snd == null) {
					// 送信済
					for (int i = 0; i < allPacketLength; i++) {
						// Packet i is cut from data at packLen, so sub ids run from 0 to
						// allPacketLength-1; for example, 3 packets use 0, 1 and 2.
						UdpIOCommon.createTelegram(tBuf, id, i, randID, packLen, data);
						snd	= tBuf.getToClear();
						udp.send(snd, addr, port);
						snd = (byte[])null;
					}
					// End header with size -1 and END_STATE_CODE; it is built once and resent
					// unchanged.
					UdpIOCommon.createPacketHeader(tBuf, id, allPacketLength, randID, -1, packLen, UdpIODef.END_STATE_CODE);
					esnd = tBuf.getToClear();
					// Up to 128 end headers with 150 ms waits, about 19.2 s when nothing answers.
					// Late FIRST family replies decrement i, so they do not use up a round.
					for (int i = 0; i < 128; i++) {
						udp.send(esnd, addr, port);
						rcv	= result.getHeader(id, randID, 150);
						// A round with no reply still counts toward the 128.
						if (rcv != null) {
							int	rcvCd	= UdpIOCommon.getPacketHeaderToCode(rcv);
							if ((rcvCd & UdpIODef.FIRST_CHECK) == UdpIODef.FIRST_CHECK) {
								i--;
							} else if (rcvCd == UdpIODef.END_STATE_CODE) {
								// 正常処理完了、送信成功を通知
								this.commitRoll(id);
								LOG.debug(new StringBuffer(
									)	.append("電文情報(id:").append(id
									)	.append(" addr:").append(addr
									)	.append(" port:").append(port
									)	.append(" randCode:").append(randID
									)	.append(" resendCnt:").append(resendCnt
									)	.append(")の送信(").append(allPacketLength
									)	.append(")が正常に終了しました"
									).toString()
								);
								// 送信リソースをクリア
								if (data != null) {
									data.clear();
									data = (BinResource)null;
								}
								id = -1;
								break;
							} else if (rcvCd == UdpIODef.RESEND_STATE_CODE) {
								// ロストパケットを再送信
								this.reSendLostPacket(addr, port, id, randID, packLen, resendCnt, allPacketLength, data);
							} else if ((rcvCd & UdpIODef.ERROR_CHECK) == UdpIODef.ERROR_CHECK) {
								rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
								LOG.error(new StringBuffer(
									)	.append("電文情報(id:").append(id
									)	.append(" addr:").append(addr
									)	.append(" port:").append(port
									)	.append(" randCode:").append(randID
									)	.append(" resendCnt:").append(resendCnt
									)	.append(")の送信で通信エラー("
									).append(UdpIOCommon.getErrorCodeByString(rcvCd)
									).append(")が返されました"
									).toString()
								);
								break;
							} else if ((rcvCd & UdpIODef.SUCCESS_CHECK) != UdpIODef.SUCCESS_CHECK) {
								rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
								LOG.warn(new StringBuffer(
									)	.append("電文情報(id:").append(id
									)	.append(" addr:").append(addr
									)	.append(" port:").append(port
									)	.append(" randCode:").append(randID
									)	.append(" resendCnt:").append(resendCnt
									)	.append(")の送信で不明なステータスコード("
									).append(UdpIOCommon.getErrorCodeByString(rcvCd)
									).append(")が返されました"
									).toString()
								);
								break;
							}
						}
					}
					// Reached when all rounds ran out, or after an error branch; rollbackFlg keeps
					// an error branch's earlier rollback from being repeated.
					if ((id != -1) && !rollbackFlg) {
						// 送信失敗時はロールバック
						rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
						LOG.error(new StringBuffer(
							)	.append("電文情報(id:").append(id
							)	.append(" addr:").append(addr
							)	.append(" port:").append(port
							)	.append(" randCode:").append(randID
							)	.append(" resendCnt:").append(resendCnt
							)	.append(")のパケット送信(").append(allPacketLength
							)	.append(")に失敗しました"
							).toString()
						);
					}
				} else if (!firstRcvFlg) {
					// 応答なしの場合はロールバック
					rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
				}
			}
		} catch (NullPointerException ex) {
			// A null pointer, such as from a field that clear set to null, ends the thread at stop
			// level instead of being logged and retried.
			throw new ExecutionException(ex, ExecutionException.LEVEL_STOP);
		} catch (ExecutionException ex) {
			throw ex;
		} catch (BaseException ex) {
			try {
				// Rolls back only when an entry was actually taken; this check uses id > 0, not id
				// != -1.
				if ((id > 0) && (addr != null) && (port > 0) && (data != null)) {
					rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
				}
			} catch (Exception e) {}
			LOG.error("\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", ex);
		} catch (Exception ex) {
			try {
				if ((id > 0) && (addr != null) && (port > 0) && (data != null)) {
					rollbackFlg = this.rollbackRoll(rollbackFlg, id, addr, port, data, resendCnt);
				}
			} catch (Exception e) {}
			LOG.error("\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f", ex);
		} finally {
			// Releases the reservation only if m_sndResFlg is still set, that is, when neither
			// commitRoll nor rollbackRoll ran.
			this.resetReservation();
			// After a commit id is -1, so the id that commitRoll already cancelled is not
			// cancelled twice.
			if ((id != -1) && (result != null)) {
				result.cancell(id);
			}
			if (tBuf != null) {
				// Here tBuf is the shared m_tBuf, so the buffer is emptied for the next pass.
				tBuf.clear();
			}
			snd		= (byte[])			null;
			rcv		= (byte[])			null;
			esnd	= (byte[])			null;
			data	= (BinResource)		null;
			tBuf	= (ByteUtil)		null;
			udp		= (UdpProtocol)		null;
			result	= (UdpSndResultTable)null;
			sndSync	= (Synchronized)	null;
			roll	= (TelegramResourceRoll)	null;
			rollVal = (TelegramValue)	null;
			addr	= (InetAddress)		null;
		}
		return;
	}

// ****************************************************************************
// その他privateメソッド
// ****************************************************************************
	/**
	 * <p>概要: 送信側サブID再送信処理</p>
	 * <p>説明: サブIDで再送指定がきたパケットを再送信する</p>
	 * 
	 * @exception	BaseException	各種例外発生時
	 */
	private final void reSendLostPacket(InetAddress addr, int port, int id, int randID, int plen, int resendCnt, int allPacketLength, BinResource data) throws BaseException {
		// Reads the receiver's lost packet reports for this id from the result table and resends
		// each reported sub id once.
		int[]				subIDs		= (int[]			)null;
		byte[]				snd			= (byte[]			)null;
		byte[]				packet		= (byte[]			)null;
		UdpProtocol			udp			= (UdpProtocol		)null;
		UdpSndResultTable	result		= (UdpSndResultTable)null;
		IntArray			iAry		= (IntArray			)null;
		ByteUtil			tBuf		= (ByteUtil			)null;

		udp		= m_udp;
		result	= m_result;
		iAry	= m_tLost;
		tBuf	= m_tBuf;

		try {
			// 数回状態確認
			int	len		= 0;
			iAry.clear();
			// Makes five passes with no wait between them. A pass that finds entries clears the
			// list and rebuilds it, so only the last such pass is kept.
			for (int i = 0; i < 5; i++) {
				subIDs = result.subIDs(id);
				if ((subIDs != null) && ((len = subIDs.length) > 0)) {
					iAry.clear();
					for (int j = 0; j < len; j++) {
						packet = result.get(id, subIDs[j], randID);
						// Entries whose sub id is -1 are skipped.
						if (subIDs[j] != -1) {
							getLostPacketBySubIDs(iAry, packet);
						}
						packet = (byte[])null;
					}
					subIDs = (int[])null;
				}
			}
			if ((len = iAry.size()) > 0) {
				LOG.debug(new StringBuffer(
					)	.append("電文情報(id:").append(id
					)	.append(" addr:").append(addr
					)	.append(" port:").append(port
					)	.append(" randCode:").append(randID
					)	.append(" resendCnt:").append(resendCnt
					)	.append(")の送信(").append(allPacketLength
					)	.append(")でロスト電文(").append(len
					)	.append(")が検出されました"
					).toString());
				// Sorting puts duplicates side by side so each is sent once: [4,2,4] becomes
				// [2,4,4], and packets 2 and 4 are each sent once.
				iAry.sort();
				int	before	= -1;
				int	now		= -1;
				for (int i = 0; i < len; i++) {
					now = iAry.get(i);
					if (before != now) {
						UdpIOCommon.createTelegram(tBuf, id, now, randID, plen, data);
						snd	= tBuf.getToClear();
						udp.send(snd, addr, port);
						snd = (byte[])null;
					}
					before = now;
				}
			}
		} catch (BaseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new BaseException(ex);
		} finally {
			subIDs	= (int[]			)null;
			snd		= (byte[]			)null;
			packet	= (byte[]			)null;
			udp		= (UdpProtocol		)null;
			result	= (UdpSndResultTable)null;
			iAry	= (IntArray			)null;
			tBuf	= (ByteUtil			)null;
		}
		return;
	}

	/**
	 * <p>概要: パケットロスト電文ID取得</p>
	 * <p>説明: データロストパケットを抽出する。</p>
	 * 
	 * @param out		保存リスト
	 * @param packet	パケット
	 * @exception InputException	パケットを不正時
	 */
	private static final void getLostPacketBySubIDs(IntArray out, byte[] packet) throws InputException {
		// Reads a short count at offset 14, then that many 4-byte ints from offset 16. The count
		// is clamped to what fits: a 28-byte packet holds (28-16)/4 = 3, so a count of 5 reads 3,
		// and a negative count reads none.
		if ((out == null) || (!UdpIOCommon.isPacket(packet))) {
			return;
		}
		__NUMBER:
		{
			int	pnt		= 14;
			int	len		= ConvertParam.convertShort(pnt, packet);
			pnt += 2;
			int	max		= (packet.length > pnt ? (packet.length - pnt) / 4 : 0);
			if (len < 0) {
				len = 0;
			} else if (len > max) {
				len = max;
			}
			for (int i = 0; i < len; i++) {
				out.add(ConvertParam.convertInt(pnt, packet));
				pnt += 4;
			}
			break __NUMBER;
		}
		return;
	}

	/**
	 * <p>概要: 送信リソースコミット処理</p>
	 * <p>説明: 送信予約を解除し、送信成功を通知する。</p>
	 * 
	 * @param id	送信id
	 */
	private final void commitRoll(int id) {
		// Releases the reservation, clears the flag and cancels the id under the lock; the
		// callback is called after the lock is released, so it does not run while m_sync is held.
		UIOResultCallback call = (UIOResultCallback)null;
		synchronized (m_sync.get()) {
			// 送信済処理を行ったことを通知する
			M1:
			{
				call = m_sendCallback;
				m_roll.addReservationByOFF();
				m_sndResFlg = false;
				m_result.cancell(id);
				break M1;
			}
		}
		if (call != null) {
			call.callback(id);
		}
		call = (UIOResultCallback)null;
		return;
	}

	/**
	 * <p>概要: 送信ロールバック処理</p>
	 * <p>説明: 送信に失敗したデータをロールバックする</p>
	 * 
	 * @param flg		ロールバック済フラグ(true:ロールバック済、false:未処理)
	 * @param id		送信id
	 * @param addr		送信先IPアドレス
	 * @param port		送信先ポート
	 * @param data		送信データ
	 * @param resendCnt	送信失敗回数
	 * @return ロールバック済の場合true
	 * @exception InputException 送信リソース登録失敗時
	 */
	private final boolean rollbackRoll(boolean flg, int id, InetAddress addr, int port, BinResource data, int resendCnt) throws InputException {
		// A true flg is returned unchanged, so a second call re-adds nothing. m_sndResFlg is
		// cleared on every call, and data is re-added only while it is still in use.
		synchronized (m_sync.get()) {
			m_sndResFlg = false;
			if (!flg) {
				if ((addr != null) && (data != null) && (data.isUse())) {
					synchronized (m_roll) {
						m_roll.addReservationByOFF();
						// The raised resend count goes with the data, so the next pass compares it
						// with maxResend.
						m_roll.add(id, data, addr, port, resendCnt);
						flg = true;
					}
				}
			}
		}
		return flg;
	}

	/**
	 * <p>概要: リザベーションリセット処理</p>
	 * <p>説明: リザベーション状態にある場合、強制的に解除する</p>
	 * 
	 */
	private final void resetReservation() {
		// Exceptions are swallowed because this runs in execution's finally block.
		try {
			synchronized (m_sync.get()) {
				if (m_sndResFlg) {
					m_sndResFlg = false;
					m_roll.addReservationByOFF();
				}
			}
		} catch (Exception ex) {}
		return;
	}

	/**
	 * <p>概要: 送信データ有無確認処理</p>
	 * <p>説明: 送信リソースリストが空かを確認する</p>
	 * 
	 * @return true:送信データなし、false:送信データあり
	 */
	private final boolean isSendTelegram() {
		// Returns true when the roll is empty, which makes execution return without sending.
		if (m_roll.getSize() <= 0) {
			return true;
		}
		return false;
	}
}
