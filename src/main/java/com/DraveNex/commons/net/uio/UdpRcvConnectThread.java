/*
 * Runs a loop thread that waits up to 500 ms for a UDP packet, sorts it by its header, records it
 * in the receive connection table and answers the sender with a state packet. The constructor
 * checks its arguments, stores the UDP, table, telegram resource and external sync under its own
 * lock, then starts the thread. Each pass of execution copies those references under the lock and
 * works only on the copies. Replies go through sendPacketState, which builds a header in the
 * thread's buffer and ignores send errors.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.ExistException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.net.ConnectTimeoutException;
import com.DraveNex.commons.net.TelegramResourceRoll;
import com.DraveNex.commons.net.UdpProtocol;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ByteUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class UdpRcvConnectThread extends ExecutionThread {
	private static final Log LOG = LogFactory.getLog(UdpRcvConnectThread.class);
	/** 受信タイムアウト */
	private static final int UDP_RECV_TIMEOUT = 500;
	/** UDP */
	private UdpProtocol m_udp = null;
	/** 接続テーブル */
	private UdpRcvConnectTable m_table = null;
	/** 電文リソース */
	private TelegramResourceRoll m_roll = null;
	/** スレッド管理 */
	private final LoopThread m_thread = new LoopThread();
	/** 同期 */
	private final Synchronized m_sync = new Synchronized();
	/** 同期(外部) */
	private Synchronized m_rcvSync = null;
	/** パケット受信 */
	private final ConnectAddress m_tconn = new ConnectAddress();
	/** パケット送信 */
	private final ByteUtil m_tbuf = new ByteUtil();
	
	/** コンストラクタ */
	@SuppressWarnings("unused")
	private UdpRcvConnectThread() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param udp UDP
	 * @param tbl 接続テーブル
	 * @param roll 電文リソース
	 * @param rcvSync 同期
	 */
	public UdpRcvConnectThread(UdpProtocol udp, UdpRcvConnectTable tbl, TelegramResourceRoll roll, Synchronized rcvSync) throws InputException {
		super();
		// Null references, a closed UDP or an external sync that is not in use are rejected before
		// any lock or thread exists.
		if ((udp == null) || (udp.isOpen() == false) || (roll == null) || (tbl == null) || (rcvSync == null) || (rcvSync.isUse() == false)) {
			throw new InputException("引数は不正です");
		}
		// Fields are reset first, and the lock is created next, because the synchronized block
		// below needs m_sync.get().
		this.destroy();
		m_sync.create();
		try {
			// バッファを設定
			synchronized (m_sync.get()) {
				m_udp = udp;
				m_table = tbl;
				m_roll = roll;
				m_rcvSync = rcvSync;
			}
			// スレッド設定
			m_thread.create(this);
			// スレッド開始
			m_thread.startThread();
		} catch (Exception e) {
			// A failure to create or start the thread clears every field and is not rethrown, so
			// the caller must check isThread to know whether it runs.
			this.destroy();
		}
	}
	
	/** ファイナライザ */
	@Override
	protected final void finalize() throws Exception {
		try { this.destroy(); } catch (Exception ee) {}
	}
	
	/**
	 * 破棄
	 */
	public final void destroy() {
		// Takes no lock, so a pass already running keeps its own copies until it ends; the next
		// pass finds null references and stops.
		m_sync.clear();
		m_thread.clear();
		m_tconn.clear();
		m_tbuf.clear();
		m_udp = null;
		m_table = null;
		m_roll = null;
		m_rcvSync = null;
	}
	
	/** スレッド動作中か判定 */
	public final boolean isThread() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				// Any exception here, such as one after destroy, is reported as not running.
				ret = m_thread.isThread();
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/** 初期化 */
	protected final void init(Object thread) throws ExecutionException {}
	
	/** 終末 */
	protected final void exit(Object thread) throws ExecutionException {}
	
	/** 緊急 */
	protected final void stop(Object thread) throws ExecutionException {}
	
	/**
	 * スレッド処理内容
	 * @param thread スレッド
	 */
	protected final void execution(Object thread) throws ExecutionException {
		byte[] rcv = null;
		UdpProtocol udp = null;
		UdpRcvConnectTable tbl = null;
		TelegramResourceRoll roll = null;
		Synchronized rcvSync = null;
		ConnectAddress tconn = null;
		ByteUtil tbuf = null;
		// 要求・応答
		int hdType, ID, rndID;
		// 実行
		try {
			// One snapshot per pass: a NullPointerException from missing references becomes a
			// stop-level ExecutionException, and other errors are only logged, so the loop goes
			// on.
			synchronized (m_sync.get()) {
				// バッファコピー
				udp = m_udp;
				tbl = m_table;
				roll = m_roll;
				rcvSync = m_rcvSync;
				tconn = m_tconn;
				tbuf = m_tbuf;
				// 初期化
				hdType = UdpIODef.NOT_STATE_CODE;
				ID = -1;
				rndID = -1;
			}
			// A sub ID of -1 marks a header. A FIRST_STATE_CODE header is refused with ROLL_FULL
			// when the resource cannot take more, and otherwise registered and answered. A header
			// whose state has all STATE_CHECK bits is stored as a connection check. Any other sub
			// ID is data. rcv is cleared only at the end of the success path, so an ExistException
			// from reservation or put can still read max and length from it and answer with an
			// error code. Timeouts and InputException fall through, and the loop continues.
			try {
				// パケット受信（タイムアウト）
				rcv = udp.receive(tconn, UDP_RECV_TIMEOUT);
				// パケット判定
				if (UdpIOCommon.isPacket(rcv) == false) {
					// Anything that does not pass the packet check is dropped without a reply.
					rcv = null;
				} else {
					// パケット情報IDを取得
					ID = UdpIOCommon.getPacketToID(rcv);
					// パケット順番を取得
					int since = UdpIOCommon.getPacketToSubID(rcv);
					// パケットランダムIDを取得
					rndID = UdpIOCommon.getPacketToRandID(rcv);
					// 新規電文判定
					if (since == -1) {
						// 受信データ：電文状態を取得
						hdType = UdpIOCommon.getPacketHeaderToCode(rcv);
						// 電文種類判定
						if (hdType == UdpIODef.FIRST_STATE_CODE) {
							// 受信データ：最大パケット数
							int max = UdpIOCommon.getPacketHeaderToMaxPacket(rcv);
							// 受信データ：１セッションの最大電文長
							int length = UdpIOCommon.getPacketHeaderToTelegramLength(rcv);
							// 設定未あり／設定済み判定
							if (roll.isAdd() == false) {
								// パケット状態を返答して処理を抜ける
								UdpRcvConnectThread.sendPacketState(tbuf, tconn, udp, ID, max, rndID, length, -1, UdpIODef.ROLL_FULL_STATE_CODE);
							} else {
								// パケット数判定
								if (max == 0) {
									// パケット状態を返答して処理を抜ける
									length = tbl.size(); // パケットを格納した個数
									// A header with zero packets only asks about state, and the
									// length field carries the table size instead: with 3 entries
									// stored, the reply has length 3.
									UdpRcvConnectThread.sendPacketState(tbuf, tconn, udp, ID, max, rndID, length, -1, UdpIODef.FIRST_NOTICE_OK_STATE_CODE);
								} else {
									// パケットヘッダのみ取得
									int packetLen = UdpIOCommon.getPacketHeaderToOnePacket(rcv);
									// パケット受付処理
									tbl.reservation(ID, rndID, max, packetLen, length, tconn.getAddress(), tconn.getPort());
									// パケット格納処理
									tbl.put(tconn.getAddress(), tconn.getPort(), ID, since, rndID, rcv);
									// パケット状態を返答
									UdpRcvConnectThread.sendPacketState(tbuf, tconn, udp, ID, max, rndID, length, -1, UdpIODef.FIRST_SUCCESS_STATE_CODE);
								}
							}
						} else if ((hdType & UdpIODef.STATE_CHECK) == UdpIODef.STATE_CHECK) {
							// 接続判定・再接続の受付
							tbl.put(tconn.getAddress(), tconn.getPort(), ID, since, rndID, rcv);
						}
					} else {
						// 再接続・電文格納
						if (tbl.isData(ID, rndID)) {
							// Data is only kept for a known ID and random ID, with the order index
							// inside 0..max-1; for max 4, a sub ID of 4 is dropped silently.
							if ((since < 0) || (since >= tbl.getMaxPacket(ID, rndID))) {
								// 順番エラー：破棄
							} else {
								tbl.put(tconn.getAddress(), tconn.getPort(), ID, since, rndID, rcv);
							}
						}
					}
					rcv = null;
				}
			} catch (ConnectTimeoutException err) {
				// タイムアウト：スレッド動作を継続
			} catch (ExistException err) {
				// 既に存在
				// 最大パケット数
				int max = UdpIOCommon.getPacketHeaderToMaxPacket(rcv);
				// 電文長
				int length = UdpIOCommon.getPacketHeaderToTelegramLength(rcv);
				// 電文状態に応じて返信を行なう
				if ((hdType == UdpIODef.FIRST_STATE_CODE) && (ID != -1)) {
					// 登録要求への返信
					UdpRcvConnectThread.sendPacketState(tbuf, tconn, udp, ID, max, rndID, length, -1, UdpIODef.FIRST_ERROR_STATE_CODE);
				} else if (((hdType & UdpIODef.STATE_CHECK) == UdpIODef.STATE_CHECK) && (ID != -1)) {
					// 再接続要求への返信
					UdpRcvConnectThread.sendPacketState(tbuf, tconn, udp, ID, max, rndID, length, -1, UdpIODef.ERROR_STATE_CODE);
				}
			} catch (InputException err) {
				// 不正な値：無視
			} finally {
				rcv = null;
			}
		} catch (NullPointerException err1) {
			// NULL：スレッド停止
			throw new ExecutionException(err1, ExecutionException.LEVEL_STOP);
		} catch (BaseException err2) {
			// エラーあり
			LOG.error("エラーが発生しました", err2);
		} catch (Exception e) {
			// エラーあり
			LOG.error("エラーが発生しました", e);
		} finally {
			rcv = null;
			udp = null;
			tbl = null;
			roll = null;
			rcvSync = null;
			tconn = null;
			tbuf = null;
		}
	}
	/**
	 * 受信結果を送信します
	 * @param tbuf パケット送信用バッファ
	 * @param addr アドレス
	 * @param udp UDP
	 * @param ID 情報ID
	 * @param max パケット数
	 * @param rndID ランダムID
	 * @param length 電文長、またはパケットを格納した個数
	 * @param since パケット長
	 * @param state パケット状態
	 */
	private static final void sendPacketState(ByteUtil tbuf, ConnectAddress addr, UdpProtocol udp, int ID, int max, int rndID, int length, int since, int state) {
		// Every caller passes -1 as since. A failed build or send is swallowed and never retried,
		// so the sender gets no reply.
		byte[] snd = null;
		try {
			// UDP送信
			UdpIOCommon.createPacketHeader(tbuf, ID, max, rndID, length, since, state);
			snd = tbuf.getToClear();
			udp.send(snd, addr);
		} catch (Exception e) {
			// エラーは無視
		} finally {
			snd = null;
		}
	}
}
