/*
 * Runs a loop thread that waits up to 500 ms for a UDP packet and stores every valid one in the
 * send-result table while it holds the external send sync. The constructor checks its arguments,
 * stores the references under its own lock and starts the thread. Each pass copies the references
 * under that lock. A NullPointerException, as after destroy, becomes a stop-level
 * ExecutionException, while other errors are logged and the loop goes on.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectTimeoutException;
import com.DraveNex.commons.net.UdpProtocol;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP接続の送信結果管理を扱う
 * 
 * <pre>
 * [機能の説明] パケットを受信し、結果テーブルに格納する。
 * </pre>
 */
class UdpSndResultThread extends ExecutionThread {
	private static final Log LOG = LogFactory.getLog(UdpSndResultThread.class);
	/** 受信タイムアウト */
	private static final int UDP_RECV_TIMEOUT = 500;
	/** UDP */
	private UdpProtocol m_udp = null;
	/** 結果テーブル */
	private UdpSndResultTable m_table = null;
	/** スレッド管理 */
	private final LoopThread m_thread = new LoopThread();
	/** 同期 */
	private final Synchronized m_sync = new Synchronized();
	/** 同期(外部) */
	private Synchronized m_sndSync = null;
	
	/** コンストラクタ */
	@SuppressWarnings("unused")
	private UdpSndResultThread() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param udp UDP
	 * @param tbl 結果テーブル
	 * @param sndSync 同期（送信）
	 */
	public UdpSndResultThread(UdpProtocol udp, UdpSndResultTable tbl, Synchronized sndSync) throws InputException {
		super();
		// A closed UDP or an external sync that is not in use is refused before the lock or thread
		// is created.
		if ((udp == null) || (udp.isOpen() == false) || (tbl == null) || (sndSync == null) || (sndSync.isUse() == false)) {
			throw new InputException("引数は不正です");
		}
		this.destroy();
		m_sync.create();
		try {
			// バッファを設定
			synchronized (m_sync.get()) {
				m_udp = udp;
				m_table = tbl;
				m_sndSync = sndSync;
			}
			// スレッド設定
			m_thread.create(this);
			// スレッド開始
			m_thread.startThread();
		} catch (Exception e) {
			// Start failures clear the fields and are not rethrown; isThread shows whether the
			// thread runs.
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
		m_sync.clear();
		m_thread.clear();
		m_udp = null;
		m_table = null;
		m_sndSync = null;
	}
	
	/** スレッド動作中か判定 */
	public final boolean isThread() {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				// Any exception while checking, such as after destroy, reads as not running.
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
		// 変数をバッファ
		byte[] rcv = null;
		UdpProtocol udp = null;
		UdpSndResultTable tbl = null;
		Synchronized sndSync = null;
		try {
			synchronized (m_sync.get()) {
				// バッファコピー
				udp = m_udp;
				tbl = m_table;
				sndSync = m_sndSync;
			}
			try {
				// パケット受信（タイムアウト）
				rcv = udp.receive(null, UDP_RECV_TIMEOUT);
				// パケットの領域を判定
				if (rcv == null || rcv.length <= 0 || UdpIOCommon.isPacket(rcv) == false) {
					rcv = null;
				} else {
					// パケット結果管理
					synchronized (sndSync.get()) {
						tbl.put(rcv);
					}
				}
			} catch (ConnectTimeoutException err) {
				// タイムアウト：スレッド動作を継続
			} catch (InputException err) {
				// 不正な値：破棄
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
			sndSync = null;
		}
	}
}
