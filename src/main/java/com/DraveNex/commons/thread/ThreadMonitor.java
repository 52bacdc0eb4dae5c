/*
 * Runs as a daemon thread that sweeps the shared thread table about every 15 ms. It removes
 * entries whose threads ended at least endTime ms ago and returns their IDs to ThreadManager. When
 * lastAccessTime is non-zero, it also clears states that have been idle longer than that interval.
 * The thread is started by its own constructor, and clear stops it by setting the exit flag and
 * dropping the lock.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.CharTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 実行スレッドモニタリングクラス<br>
 * <br>
 */
class ThreadMonitor extends Thread {
	/** コンテキスト */
	private static final Log LOG = LogFactory.getLog(ThreadMonitor.class);
	
	/** 固定応答待ち間隔 */
	private static final int CPU_CREATE = 15;
	/** 一定時間経過判定時間 */
	private static final long DEFAULT_END_TIME = 500;
	
	
	/** スレッド管理情報マップ */
	private CharTable m_table = null;
	
	/** 対象一定時間間隔（独自） */
	private long m_endTime = 0;
	/** 対象一定時間間隔（汎用） */
	private long m_lastAccessTime = 0;
	
	
	/** 終了フラグ */
	private boolean m_exitFlg = false;
	
	/** 同期オブジェクト */
	private Synchronized m_sync = null;
	
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 */
	private ThreadMonitor() {
		//do nothing
	}
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 * @param table	テーブル
	 * @param sync	同期オブジェクト
	 *
	 * @throws InputException 引数例外
	 * @throws AccessException パラメーター例外
	 */
	public ThreadMonitor(
		CharTable table,Synchronized sync
	)
	throws InputException,AccessException {
		// The default constructor waits 500 ms before purging an ended entry, and with
		// lastAccessTime 0 it turns idle clearing off.
		this(
			null,
			table,
			sync,
			DEFAULT_END_TIME,
			0
		);
	}
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 * @param name				スレッド名
	 * @param table				テーブル
	 * @param sync				同期オブジェクト
	 * @param endTime			一定時間経過判定時間間隔
	 * @param lastAccessTime	一定時間経過時間間隔
	 *
	 * @throws InputException 引数例外
	 * @throws AccessException パラメーター例外
	 */
	protected ThreadMonitor(
		String name,CharTable table,Synchronized sync,
		long endTime,long lastAccessTime
	)
	throws InputException,AccessException {
		// The table and lock must be non-null, endTime must be positive and lastAccessTime must
		// not be negative.
		if(
			table==null || sync==null ||
			endTime<=0 || lastAccessTime<0
		) {
			throw new InputException(
				"引数は不正です"
			);
		}
		this.m_table = table;
		this.m_sync = sync;
		
		this.m_endTime = endTime;
		this.m_lastAccessTime = lastAccessTime;
		
		try {
			//	機能チェック
			this.checkAccess();
			// The thread is a daemon, so the sweep never keeps the JVM alive. It is started here,
			// so a constructed monitor is already running, and a failure resets the fields and is
			// rethrown as AccessException.
			this.setDaemon(true);
			this.start();
		}catch(Exception t) {
			this.m_table = null;
			this.m_sync = null;
			
			this.m_endTime = 0;
			this.m_lastAccessTime = 0;
			throw new AccessException(t);
		}
	}
	
	
	
	/**
	 * クリア処理<br>
	 * <br>
	 */
	public final void clear() {
		try {
			synchronized (this.m_sync.get()) {
				
				// The flag is set under the lock so that the loop sees it at its next check. The
				// nulling below then makes the loop's next m_sync.get() throw
				// NullPointerException, which ends run with the normal stop message.
				this.m_exitFlg = true;
			}
		}catch(Exception t) {
			this.m_exitFlg = true;
		}
		
		this.m_sync = null;
		this.m_table = null;
		
		this.m_endTime = 0;
		this.m_lastAccessTime = 0;
	}
	
	/**
	 * スレッド処理<br>
	 * <br>
	 *
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		CharTable table = null;
		ThreadState tmp = null;
		String[] names = (String[])null;
		
		String s = null;
		
		long etime = 0;
		long ltime = 0;
		long test  = 0;
		long dtime = 0;
		
		
		// The settings and table are copied once, so lookups and removals use the table captured
		// at start even after clear resets the fields.
		etime = this.m_endTime;
		ltime = this.m_lastAccessTime;
		table = this.m_table;
		
		LOG.info(new StringBuffer(
			"*** スレッドモニター( "
		).append(
			this.getName()
		).append(
			" )は開始しました ***"
		).toString());
		
		
		try {
			loop:
			while(true) {
				//	スレッド停止処理（強制終了）
				ThreadMonitor.endThread();
				
				synchronized (this.m_sync.get()) {
					
					if(this.m_exitFlg) {
						break;
					}
					// The names are copied under the lock, and the entries are examined outside
					// it.
					names = this.m_table.getNames();
				}
				if(names==null) {
					continue;
				}
				for(int i=names.length-1; i>=0; i--) {
					s = names[i];
					//	GC対象に
					names[i] = null;
					tmp = null;
					test = 0;
					
					
					//	現在の時間取得
					test = System.currentTimeMillis();
					synchronized (this.m_sync.get()) {
						if(this.m_table==null || this.m_exitFlg) {
							// The exit flag is checked again for every entry, so clear stops the
							// sweep in the middle of a round.
							break loop;
						}
						try {
							tmp = ((ThreadState)table.get(s));
						}catch(Exception e) {
							//	問題ないので続ける
							continue;
						}
					}
					//	キャッシュ削除
					if(
						tmp!=null &&
						tmp.isEndThread() &&
						(dtime=tmp.getDestroyTime())!=0 &&
						(dtime + etime <= test)
					) {
						// Reached for an ended entry whose destroy time is set. For example, with
						// destroy time 10000 and endTime 500, it is kept at 10400 and removed at
						// 10500. Both the current ID and the earlier ID are returned before the
						// entry is removed.
						try {
							ThreadManager.removeID(tmp.getID());
							ThreadManager.removeID(tmp.getBeforeID());
						}catch(Exception e) {}
						
						synchronized (this.m_sync.get()) {
							table.remove(s);
						}
					}
					
					
					if(
						ltime!=0 && tmp!=null &&
						(tmp.getLastAccessTime()+ltime<=test)
					) {
						// For example, with ltime 2000 and a last access at 5000, the state is
						// cleared at 7000 or later unless setLastAccess refreshes it first.
						try {
							tmp.clear();
						}catch(Exception e) {}
					}
					
					//	スレッド停止処理（強制終了）
					ThreadMonitor.endThread();
				}
			}
		}catch(NullPointerException npe) {
			// The normal exit path: clear nulls m_sync, and the next get() on it throws this.
			LOG.info(new StringBuffer(
				"スレッドモニター( "
			).append(
				this.getName()
			).append(
				" )は停止しました"
			).toString());
		}catch(InterruptedException ie) {
			LOG.info(new StringBuffer(
				"割り込みによりスレッドモニター( "
			).append(
				this.getName()
			).append(
				" )は停止しました"
			).toString());
		}catch(ThreadDeath te) {
			LOG.info(new StringBuffer(
				"スレッド破棄によりスレッドモニター( "
			).append(
				this.getName()
			).append(
				" )は停止しました"
			).toString());
			// ThreadDeath is logged and then rethrown so the thread still terminates.
			throw te;
		}catch(Exception e) {
			LOG.info(new StringBuffer(
				"例外( "
			).append(
				e.getClass().getName()
			).append(
				" )によりスレッドモニター( "
			).append(
				this.getName()
			).append(
				" )は停止しました"
			).toString(),e);
		}finally {
			try {
				// names may be null if the loop stopped before its first copy; the resulting
				// exception is swallowed.
				for(int i=names.length-1; i>=0; i--) {
					names[i] = null;
				}
			}catch(Exception e) {}
			table = null;
			tmp = null;
			names = (String[])null;
			s = null;
		}
	}
	
	
	/**
	 * スレッドの一時停止処理<br>
	 * <br>
	 */
	private static final void endThread() throws InterruptedException {
		Thread.sleep(CPU_CREATE);
	}
}
