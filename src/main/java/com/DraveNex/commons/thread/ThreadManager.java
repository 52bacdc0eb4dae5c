/*
 * Keeps one process-wide registry that maps thread names to ThreadState records, so threads can be
 * marked for forced exit, checked and inspected by name. initManager builds the Synchronized lock,
 * a ThreadMonitor daemon and a LocalManager, which all share the same CharTable and lock.
 * destroyManager tears these down again. Startup runs in a fixed order: initMethod(Thread)
 * registers a state and raises the wait counter, and startMethod or initMethodByError lowers it.
 * Most calls lock on the object from m_sync.get(), swallow failures and return a default value.
 * Thread IDs come from a shared IdManager, and the monitor releases them.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.IdManager;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * スレッド管理クラス
 * 
 */
public class ThreadManager {
	/** コンテキスト */
	private static final Log LOG = LogFactory.getLog(ThreadManager.class);
	
	/** ID未取得 */
	protected static final int NOT_ID = -1;
	/** スレッド名未設定 */
	protected static final int NOSET_ID = Integer.MIN_VALUE;
	
	/** 最大ID値 */
	private static final int MAX_ID = 999999999;
	
	
	/** スレッド情報管理 */
	private LocalManager m_local = null;
	/** スレッド管理テーブル */
	private final CharTable m_table = new CharTable();
	/** スレッドモニター */
	private ThreadMonitor m_monitor = null;
	
	/** IDマネージャー */
	private final IdManager m_id = new IdManager(0,MAX_ID);
	
	/** 生成待ちカウンタ */
	private volatile int m_waitcount = 0;
	
	
	
	/** マネージャー生成・破棄フラグ */
	private volatile boolean m_createFlag = false;
	
	
	/** 同期 */
	private final Synchronized m_sync = new Synchronized();
	/** 同期（生成） */
	private final Object m_createSync = new Object();
	
	
	/** 唯一のインスタンス */
	private static final ThreadManager SNGL = new ThreadManager();
	
	
	
	
	
	
	
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 */
	private ThreadManager() {
		/** なにもしない */
	}
	
	
	/**
	 * 破棄処理<br>
	 * <br>
	 */
	protected final void finalize() throws Exception {
		// Runs destroyManager when the object is collected; because SNGL holds the only instance
		// in a static field, this normally does not run while the class is loaded.
		try {
			this.destroyManager();
		}catch(Exception t) {
			throw t;
		}
	}
	
	
	/**
	 * インスタンス取得<br>
	 * <br>
	 * @return スレッドマネージャー
	 */
	public static final ThreadManager getInstance() {
		ThreadManager ret = null;
		/** 同期 */
		synchronized (ThreadManager.SNGL) {
			// Always the eagerly built SNGL, so callers share one table, lock and ID pool.
			ret = ThreadManager.SNGL;
		}
		return ret;
	}
	
	
	
	
	
	/**
	 * スレッドマネージャー生成<br>
	 * <br>
	 */
	public final synchronized void	initManager() {
		//	既に生成済みの場合、ここで破棄
		this.destroyManager();
		//	まだ生成されていない場合に限る
		if(!this.m_createFlag) {
			// The lock is created only if it is not already in use. It must exist before the
			// monitor is built, because the ThreadMonitor constructor starts its daemon thread at
			// once. The flag is set last, so it is true only after both the monitor and the
			// LocalManager are built.
			try {
				//	同期を生成
				if(!this.m_sync.isUse()) {
					this.m_sync.create();
				}
				/** スレッドモニター */
				this.m_monitor = new ThreadMonitor(this.m_table, this.m_sync);
				
				/** スレッド毎のレコード用 */
				this.m_local = new LocalManager(this.m_table,this.m_sync);
				
				/** 生成完了 */
				this.m_createFlag = true;
				LOG.info(new StringBuffer("## スレッドマネージャが生成されました:"
						).append(this).toString());
			}catch(Exception t) {
				// A failed build is torn down again, so monitor or local state that was only
				// partly created is not kept.
				LOG.error(
					"## スレッドマネージャ生成時にエラーが発生しました",t
				);
				/** エラーが発生したので、一旦破棄を試みる */
				this.destroyManager();
			}
		}
	}
	
	
	/**
	 * スレッドマネージャー破棄<br>
	 * <br>
	 */
	public final synchronized void destroyManager() {
		/** ステータス */
		boolean bef = false;
		
		try {
			// Each close step has its own try, so an m_local or m_monitor that is null (never
			// built, or already destroyed) does not stop the lock and table from being cleared.
			try {
				this.m_local.closeManager();
			}catch(Exception e) {}
			try {
				this.m_monitor.clear();
			}catch(Exception e) {}
			/** ステータスを宛てる */
			bef = this.m_createFlag;
			
			this.m_sync.clear();
			this.m_table.clear();
			
			this.m_monitor = null;
			this.m_local = null;
			
			/** 生成・破棄フラグをリセット */
			this.m_createFlag = false;
		}catch(Exception e) {}
		
		// bef holds the flag from before the reset, so the message is logged only when a running
		// manager was actually torn down, not on the first call from initManager.
		if(bef) {
			LOG.info("## スレッドマネージャが破棄されました");
		}
	}
	
	
	/**
	 * 対なID削除処理<br>
	 * <br>
	 * @param t	スレッド
	 */
	public final void clear(Thread t) {
		if(t==null) {
			return;
		}
		this.clear(t.getName());
	}
	
	/**
	 * 対なID削除処理<br>
	 * <br>
	 * @param s	スレッド名
	 */
	public final void clear(String s) {
		if(s==null) {
			return;
		}
		// An unknown name makes tmp null, and the null dereference is swallowed, so clearing an
		// unregistered thread does nothing.
		try {
			synchronized (this.m_sync.get()) {
				ThreadState tmp = (
					(ThreadState)this.m_table.get(s)
				);
				tmp.clear();
			}
		}catch(Exception e) {}
	}
	
	
	/**
	 * 強制終了通知処理<br>
	 * <br>
	 * @param t	スレッド
	 */
	public final void exitThread(Thread t) {
		if(t==null) {
			return;
		}
		this.exitThread(t.getName());
	}
	
	/**
	 * 強制終了通知処理<br>
	 * <br>
	 * @param s	スレッド名
	 */
	public final void exitThread(String s) {
		if(s==null) {
			return;
		}
		// As in clear, an unregistered name or a missing lock makes this a silent no-op.
		try {
			synchronized (this.m_sync.get()) {
				ThreadState tmp = (
					(ThreadState)this.m_table.get(s)
				);
				tmp.endThread();
			}
		}catch(Exception e) {}
	}
	
	
	/**
	 * 強制終了状態判定処理<br>
	 * <br>
	 * @param t	スレッド
	 * @return 強制終了フラグ
	 */
	public final boolean getExitThread(Thread t) {
		if(t==null) {
			return true;
		}
		return this.getExitThread(t.getName());
	}
	
	/**
	 * 強制終了状態判定処理<br>
	 * <br>
	 * @param s	スレッド名
	 * @return 強制終了フラグ
	 */
	public final boolean getExitThread(String s) {
		if(s==null) {
			return true;
		}
		// Defaults to true. A null name, an unknown name (tmp is null and throws), or a lock that
		// cannot be used all report the thread as ended.
		boolean ret = true;
		
		try {
			synchronized (this.m_sync.get()) {
				ThreadState tmp = (
					(ThreadState)this.m_table.get(s)
				);
				ret = tmp.isEndThread();
			}
		}catch(Exception t) {
			ret = true;
		}
		return ret;
	}
	
	
	
	/**
	 * スレッド状態取得処理<br>
	 * <br>
	 * @param t	スレッド
	 * @return スレッド状態
	 */
	public final ThreadState getState(Thread t) {
		if(t==null) {
			return null;
		}
		return this.getState(t.getName());
	}
	
	/**
	 * スレッド状態取得処理<br>
	 * <br>
	 * @param s	スレッド名
	 * @return スレッド状態
	 */
	public final ThreadState getState(String s) {
		ThreadState ret = null;
		
		// Returns null both for an unregistered name and when the lock cannot be obtained.
		try {
			synchronized (this.m_sync.get()) {
				ret = ((ThreadState)this.m_table.get(s));
			}
		}catch(Exception t) {
			ret = null;
		}
		return ret;
	}
	
	
	/**
	 * スレッド状態取得処理<br>
	 * ＊スレッドから実行した場合のみ有効<br>
	 * <br>
	 * @return スレッド状態
	 */
	public final ThreadState getLocalState() {
		ThreadState ret = null;
		
		try {
			synchronized (this.m_sync.get()) {
				// LocalManager resolves the state for the calling thread, so this returns a value
				// only when called from a managed thread.
				ret = this.m_local.get();
			}
		}catch(Exception t) {
			ret = null;
		}
		return ret;
	}
	
	
	/**
	 * スレッド数取得処理<br>
	 * <br>
	 * @return スレッド数
	 */
	public final int getCount() {
		// Reads the separate m_threadCount counter, not the table size, so it can differ from
		// size().
		return this.getThreadCount();
	}
	
	
	/**
	 * スレッド名取得処理<br>
	 * ＊管理上のスレッド名<br>
	 * java.lang.Thread名と異なる場合があるので注意<br>
	 * <br>
	 * @return スレッド名リスト
	 */
	public final String[] getNames() {
		String[] ret = (String[])null;
		
		try {
			synchronized (this.m_sync.get()) {
				// Stays null if the lock cannot be obtained.
				ret = this.m_table.getNames();
			}
		}catch(Exception e) {}
		return ret;
	}
	
	
	/**
	 * スレッドマネージャーサイズ取得処理<br>
	 * ＊保持スレッド数と異なる場合があるので注意<br>
	 * <br>
	 * @return スレッド数
	 */
	public final int size() {
		int ret = 0;
		try {
			synchronized (this.m_sync.get()) {
				// Counts every table entry, including ended threads that the monitor has not
				// purged yet.
				ret = this.m_table.size();
			}
		}catch(Exception t) {
			ret = 0;
		}
		return ret;
	}
	
	
	/**
	 * 実行待機スレッド数確認<br>
	 * ＊実行待機中のスレッド数<br>
	 * <br>
	 * @return 実行待機スレッド数
	 */
	public final int getWaitThread() {
		
		int ret = 0;
		try {
			synchronized (this.m_sync.get()) {
				// The counter is read under the same lock that initMethod and startMethod use to
				// change it.
				ret = this.m_waitcount;
			}
		}catch(Exception t) {
			ret = 0;
		}
		return ret;
	}
	
	
	
	/**
	 * 同期オブジェクト取得処理<br>
	 * <br>
	 * @return 同期オブジェクト
	 */
	protected final Synchronized getSync() {
		return this.m_sync;
	}
	
	
	/**
	 * スレッド名存在判定<br>
	 * <br>
	 * @param s  判定文字
	 * @return boolean 判定結果
	 */
	protected final boolean isName(String s) {
		boolean ret = false;
		
		try {
			synchronized (this.m_sync.get()) {
				ret = this.m_table.isData(s);
			}
		}catch(Exception t) {
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * スレッド実行状態判定処理<br>
	 * <br>
	 * ＊個別のスレッド内から使用<br>
	 * <br>
	 * @throws ExecutionException 中断例外
	 */
	public static final void isExit()
	throws ExecutionException {
		try {
			// Throws ExecutionException when the caller has no local state or has been told to
			// exit, so worker code can call it in its loop to abort.
			ThreadManager.getInstance().isExitExecutionThread();
		}catch(ExecutionException ee) {
			throw ee;
		}
	}
	
	
	
	/**
	 * ID取得処理<br>
	 * <br>
	 * @return ID
	 */
	protected static final int getID() {
		// IDs come from the range 0 to MAX_ID. The monitor returns them through removeID when it
		// drops an ended entry.
		return ThreadManager.getInstance(
		).m_id.getID(
		);
	}
	
	/**
	 * ID削除処理<br>
	 * <br>
	 * @param id	ID
	 */
	protected static final void removeID(int id) {
		ThreadManager.getInstance(
		).m_id.removeID(id);
	}
	
	
	/**
	 * スレッド個別実行履歴作成処理<br>
	 * <br>
	 * @param s  対象文字
	 */
	protected final void setLastAccess(String s) {
		ThreadState tmp;
		
		if(s==null) {
			return;
		}
		tmp = null;
		// Refreshes the time that the monitor compares against its idle interval. An unknown name
		// is skipped by the null check.
		try {
			synchronized (this.m_sync.get()) {
				tmp = (
					(ThreadState)this.m_table.get(s)
				);
				if(tmp!=null) {
					tmp.setLastAccessTime();
				}
			}
		}catch(Exception e) {}
		tmp = null;
	}
	
	
	
	/**
	 * スレッド起動チェック<br>
	 * <br>
	 * 
	 * ＊ObjectThread内から使用<br>
	 */
	protected final void initMethod() {
		try {
			// Runs LocalManager.chkThread under the shared lock; any failure is ignored.
			synchronized (this.m_sync.get()) {
				//	スレッド開始スレッド分まで
				this.m_local.chkThread();
			}
		}catch(Exception e) {}
	}
	
	
	/**
	 * スレッド起動チェック<br>
	 * <br>
	 * ＊Threadbuilder内から使用<br>
	 * @param t 判定Thread
	 */
	protected final void initMethod(Thread t) {
		ThreadState tmp = null;
		
		if(t==null) {
			return;
		}
		try {
			// Registers the thread under its current name before it runs and counts it as waiting.
			// A later entry with the same name is passed to CharTable.add and may take that key.
			synchronized (this.m_sync.get()) {
				tmp = new ThreadState(t);
				this.m_table.add(t.getName(),tmp);
				this.m_waitcount++;
			}
		}catch(Exception t2) {
			// On failure the counter is reset to zero, not lowered by one.
			this.m_waitcount = 0;
		}finally {
			tmp = null;
		}
	}
	
	/**
	 * スレッド起動チェック<br>
	 * <br>
	 * ＊Threadbuilder内から使用<br>
	 */
	protected final void initMethodByError() {
		try {
			synchronized (this.m_sync.get()) {
				this.m_waitcount--;
			}
		}catch(Exception t2) {
			this.m_waitcount = 0;
		}
	}
	
	
	/**
	 * スレッド起動チェック<br>
	 * <br>
	 * ＊Threadbuilder内から使用<br>
	 * @param t 判定Thread
	 */
	protected final void startMethod(Thread t) {
		String name = null;
		
		if(t==null) {
			return;
		}
		try {
			name = t.getName();
			// Polls until initMethod has put the name into the table. The lock is released between
			// polls so that registration can happen, and UtilCom.idleTime is called before trying
			// again. If the name is never registered, this keeps waiting.
			while(true) {
				synchronized (this.m_sync.get()) {
					if(this.m_table.get(name)!=null) {
						this.m_waitcount--;
						return;
					}
				}
				UtilCom.idleTime();
			}
		}catch(Exception t2) {
			this.m_waitcount = 0;
		}
	}
	
	
	/**
	 * スレッド実行状態判定処理<br>
	 * <br>
	 * ＊個別のスレッド内から使用<br>
	 * <br>
	 * @throws ExecutionException 中断例外
	 */
	private final void isExitExecutionThread()
	throws ExecutionException {
		ThreadState tmp = null;
		
		try {
			synchronized (this.m_sync.get()) {
				tmp = this.m_local.get();
				// A missing state or an ended state both stop the caller with LEVEL_STOP, and the
				// message includes the current thread's name.
				if(tmp == null || tmp.isEndThread()) {
					throw new ExecutionException(
						new StringBuffer(
							"スレッド処理( name :"
						).append(
							Thread.currentThread().getName()
						).append(
							" )は動作していないか、終了しました"
						).toString(),
						ExecutionException.LEVEL_STOP
					);
				}
				tmp = null;
			}
		}catch(ExecutionException ex) {
			throw ex;
		}catch(Exception t) {
			// Other failures, such as a manager that is not initialised (m_local is null), are
			// wrapped with the same stop level.
			ExecutionException ex = new ExecutionException(
				t,ExecutionException.LEVEL_STOP
			);
			throw ex;
		}finally {
			tmp = null;
		}
	}
	
	
	
	
	
	
	/** スレッド個数 */
	private volatile int m_threadCount = 0;
	/**
	 * スレッドカウンタ追加<br>
	 */
	protected final synchronized void addThreadCount(
	) {
		// These counters are guarded by the manager's own monitor, not by m_sync, so they stay
		// usable even while the table lock is cleared.
		this.m_threadCount++;
	}
	
	/**
	 * スレッドカウンタ削除<br>
	 */
	protected final synchronized void removeThreadCount(
	) {
		this.m_threadCount--;
	}
	
	/**
	 * スレッドカウンタ数取得<br>
	 * 
	 * @return スレッドカウンタ数
	 */
	protected final synchronized int getThreadCount(
	) {
		return this.m_threadCount;
	}
	
}
