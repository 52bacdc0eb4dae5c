/*
 * Acquires and releases a counting lock held inside a Synchronized object, for any caller, through
 * one shared instance. lock first tries obj.increment(). If that fails, it keeps retrying with
 * short idle pauses until it succeeds, the lock object disappears, or obj.getTimeout()
 * milliseconds pass, which throws DeadLockException. unlock calls obj.decrement(), and a null
 * argument makes either method return without doing anything. When the shared log mode is on, each
 * successful lock and unlock writes a debug line with the current thread name and the object,
 * method and line from entry 1 of a stack trace.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExceptionUtil;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.StackTrace;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 時間のあるロック・アンロックを行う
 */
public class TimerLock
{
	/**
	 * ログ出力
	 */
	private static final Log LOG = LogFactory.getLog(TimerLock.class);
	/**
	 * インスタンス
	 */
	private static final TimerLock SNGL = new TimerLock();

	/**
	 * 行ごとのデバック出力を使う
	 * （ログレベルもDEBUGに合わす）
	 */
	private volatile boolean m_logMode = false;

	/* =======================================================================
	 * TimerLock()
	 * ======================================================================= */
	/**
	 * コンストラクタ
	 */
	private TimerLock() {
		super();
	}
	/* =======================================================================
	 * get()
	 * ======================================================================= */
	/**
	 * インスタンスの取得
	 * @return TimerLock インスタンス
	 */
	public static final TimerLock get() {
		// The single instance is built when the class loads, so the log mode set through it
		// applies to every caller.
		return SNGL;
	}


	/* =======================================================================
	 * lock()
	 * ======================================================================= */
	/**
	 * ロック処理
	 * @param obj 同期オブジェクト
	 * @throws DeadLockException デッドロック例外
	 * @throws ExecutionException 例外
	 */
	public final void lock(final Synchronized obj)
	throws DeadLockException, ExecutionException
	{
		boolean mode = false;
		String tmp = null;
		StringBuffer buf = null;
		StackTrace trace = null;

		/* 引数確認 */
		if (obj != null) {
			/* ログモードの取得 */
			mode = this.getLogOutput();
			// A Synchronized whose get() is null fails at once with LEVEL_STOP instead of waiting.
			if (obj.get() == null) {
				throw new ExecutionException("同期オブジェクトは無効です", ExecutionException.LEVEL_STOP);
			} else {
				// When the first increment succeeds, the wait loop is skipped entirely.
				if (!obj.increment()) {
					/* 待つタイマーの設定 */
					long timer = System.currentTimeMillis()+obj.getTimeout();
					// The deadline is fixed before the loop and checked before each retry. With a
					// timeout of 3000 started at time T, the first pass at or after T+3000 throws,
					// even if the lock would have come free on that pass.
					while (true) {

						/* 同期オブジェクトの確認 */
						if (obj.get() == null) {
							// Checked on every pass, so a lock object invalidated while waiting
							// ends the wait with an error.
							throw new ExecutionException("同期オブジェクトが無効になりました", ExecutionException.LEVEL_STOP);
						}
						/* 時間が経過したら */
						if (timer <= System.currentTimeMillis()) {
							/* スレッドのデータを取得 */
							buf = new StringBuffer();
							// The message names the thread the object reports as holding the lock
							// and gives the timeout; it is logged at error level before being
							// thrown.
							buf.append("ロック開始処理がスレッド(");
							buf.append(obj.getLockByThreadName());
							buf.append(")のロック中によりタイムアウト(");
							buf.append(obj.getTimeout());
							buf.append(")しました");
							tmp = buf.toString();
							buf = null;
							LOG.error(tmp);
							throw new DeadLockException(tmp);
						}
						/* ロック可能までループで待つ */
						if (obj.increment()) {
							break;
						}
						/* 単調な無駄ループを抑える */
						UtilCom.idleTime();
					}
				}
				// Log mode was read once at entry, so switching it during a long wait does not
				// affect this call.
				if (mode == true) {
					/* ログ表示 */
					try {
						buf = null;
						String msg = null;
						trace = ExceptionUtil.getPauseStackTrace(
								new Throwable());
						buf = new StringBuffer();
						buf.append(" ++-++ @lock / name:");
						buf.append(Thread.currentThread().getName());
						buf.append(" object:");
						buf.append(trace.getObject(1));
						buf.append(" method:");
						buf.append(trace.getMethod(1));
						buf.append(" line:");
						buf.append(trace.getLine(1));
						msg = buf.toString();
						buf = null;
						LOG.debug(msg);
					} catch (Exception err) {
						;
					}
					finally {
						trace.clear();
						trace = null;
						buf = null;
						tmp = null;
					}
				}
			}

		}
	}
	/* =======================================================================
	 * unlock()
	 * ======================================================================= */
	/**
	 * アンロック処理
	 * @param obj 同期オブジェクト
	 * @throws ExecutionException 例外
	 */
	public final void unlock(final Synchronized obj)
	throws ExecutionException
	{
		boolean mode = false;
		StringBuffer buf = null;
		StackTrace trace = null;
		String tmp = null;
		// 引数確認
		if (obj != null) {
			/* ログモードの取得 */
			mode = this.getLogOutput();
			if (obj.get() == null) {
				throw new ExecutionException("同期オブジェクトが無効です", ExecutionException.LEVEL_STOP);
			} else {
				/* ロック解除 */
				if (obj.decrement()) {
					if (mode == true) {
						/* ログ表示 */
						try {
							trace = ExceptionUtil.getPauseStackTrace(
									new Throwable());
							buf = new StringBuffer();
							buf.append(" --+-- @unlock / name:");
							buf.append(Thread.currentThread().getName());
							buf.append(" object:");
							buf.append(trace.getObject(1));
							buf.append(" method:");
							buf.append(trace.getMethod(1));
							buf.append(" line:");
							buf.append(trace.getLine(1));
							tmp = buf.toString();
							LOG.debug(tmp);
						} catch (Exception err) {
							;
						}
						finally {
							trace.clear();
							trace = null;
							buf = null;
							tmp = null;
						}
					}
				}
			}
		}
	}
	/* =======================================================================
	 * setLogOutput()
	 * ======================================================================= */
	/**
	 * ログ出力の設定
	 * @param log ログ出力フラグ
	 */
	public final synchronized void setLogOutput(final boolean log) {

		// Setter and getter are synchronized on the singleton, and the field is also volatile.
		this.m_logMode = log;

		return;
	}

	/* =======================================================================
	 * getLogOutput()
	 * ======================================================================= */
	/**
	 * ログの出力の取得
	 * @return boolean ログ出力フラグ
	 */
	public final synchronized boolean getLogOutput() {
		return (this.m_logMode);
	}
}
