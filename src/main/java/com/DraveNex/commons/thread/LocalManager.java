/*
 * Links each started thread to its entry in a shared table keyed by thread name, through a
 * thread-local holder. The thread calls chkThread once from inside itself, then get returns its
 * entry until closeManager drops the table.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.util.CharTable;

/**
 * スレッド毎の状態管理クラス<br>
 * 実行中のスレッド自身のスレッド管理情報(ThreadState)を保持します<br>
 */
class LocalManager
{
	/** スレッド管理テーブル(スレッド名:ThreadState) */
	private CharTable m_table = null;
	/** 同期 */
	private Synchronized m_sync = null;
	/** スレッド毎の管理情報 */
	private final ThreadLocal m_local = new ThreadLocal();

	/**
	 * コンストラクタ<br>
	 * @param table スレッド管理テーブル
	 * @param sync 同期
	 */
	LocalManager(final CharTable table, final Synchronized sync) {
		m_table = table;
		m_sync = sync;
	}

	/**
	 * 管理を終了します<br>
	 * 以降、どのスレッドの管理情報も取得できません<br>
	 */
	final void closeManager() {
		// Thread-local holders are left in place. get checks the table field instead, so every
		// later get returns null.
		m_table = null;
		m_sync = null;
	}

	/**
	 * 呼び出し元スレッドの管理情報を登録します<br>
	 * ＊開始したスレッド内から呼び出します<br>
	 * @throws Exception 管理テーブルに登録されていない場合
	 */
	final void chkThread() throws Exception {
		// The key is the current thread's name, so this must run inside that thread. It holds the
		// lock object that sync returns.
		synchronized (m_sync.get()) {
			ThreadState state = (ThreadState)m_table.get(Thread.currentThread().getName());
			m_local.set(new ThreadStateLocal(state));
		}
	}

	/**
	 * 呼び出し元スレッドの管理情報を取得します<br>
	 * @return スレッド管理情報(管理外のスレッドの場合null)
	 */
	final ThreadState get() {
		ThreadStateLocal local = (ThreadStateLocal)m_local.get();
		// A thread that never called chkThread has no holder and gets null.
		return (local == null || m_table == null) ? null : local.get();
	}
}
