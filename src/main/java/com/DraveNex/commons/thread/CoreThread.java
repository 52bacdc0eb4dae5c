/*
 * A Java thread that runs one ProcessThread's processThread call, tracks its lifecycle state and
 * registers itself with ThreadManager. Construction validates the process, sets the daemon flag,
 * records the name, moves from STATE_CREATE to STATE_STARTUP and starts the thread at once. run
 * then polls in STATE_WAIT_EXECUITON until startup sets m_startup, or returns if clear has marked
 * it exited. In STATE_EXECUTION it calls processThread; a thrown error is stored in m_err and
 * passed to toException unless its level is LEVEL_STOP. The thread-count pair outStart and outEnd
 * or outDethEnd is guarded by m_tcntFlg.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Native Javaスレッドを管理する操作を実施するクラスです。<br>
 *
 */
class CoreThread extends Thread {

    /** ログ出力用インスタンス */
	private static final Log LOG = LogFactory.getLog(CoreThread.class);

	/** スレッド毎の処理実装オブジェクト **/
	private ProcessThread m_process = null;

	/** 処理に与える引数 **/
	private Object m_in = null;
	
	/** Javaスレッド名 **/
	private String m_name = null;
	
	/** Javaスレッドオブジェクト名 **/
	private volatile String m_objectName = null;
	
	/** スレッド実行中のステータス(実行前か実行中か) ( true = 実行中 ) **/
	private boolean m_isThread = false;
	
	/** スレッドの終了 ( true = 終了 ) **/
	private boolean m_isExitThread = true;
	
	/** スレッドのエラー状況格納用 **/
	private ExecutionException m_err = null;
	
	/** スレッドの実行開始 ( true = 実行開始 ) **/
	private volatile boolean m_startup = false;
	
	/** スレッドカウンタのダブルカウント防止用フラグ **/
	private volatile boolean m_tcntFlg = false;
	
	/** スレッドのステートタイプ **/
	private volatile int m_state = ExecutionThread.STATE_NOT;
	
	/** 同期用のオブジェクト **/
	private final Synchronized m_sync = new Synchronized();

	/**
	 * Private, so a thread can only be built with a process through the public constructors.
	 */
	private CoreThread() {
		
		super();
	}

	/**
	 * Native Javaスレッドの生成(ユーザスレッド)
	 *
	 * @param process 実装された処理
     * @param in 処理に与える引数
	 */
	public CoreThread(ProcessThread process, Object in)
                    throws InputException, AccessException {

		String name = null;
		
		// Order matters: setDaemon must run before start, because Thread rejects it on a live
		// thread, and every failure goes through clear, which unregisters the thread, before being
		// rethrown.
		try {
			
			if ( process == null ){
				throw new InputException("引数が不正です");
			}

			/* 同期オブジェクト作成 */
            m_sync.create();

            /* Javaスレッド名の取得 */
            name = this.getName();
			
			/* アクセスチェック */
			this.checkAccess();
			
			/* 自動廃棄フラグのセット */
			this.setDaemon(false);

			synchronized(m_sync.get()) {
				/* 状態を生成済みにセット */
				m_state = ExecutionThread.STATE_CREATE;
			
				m_process = process;
				m_in = in;
				
				m_startup = false;

				m_name = name;
			}

			// Registered with ThreadManager before start, while the state is still STATE_CREATE.
			ThreadManager.getInstance().initMethod(this);

			synchronized(m_sync.get()){
				/* 状態をスタートアップ */
				m_state = ExecutionThread.STATE_STARTUP;
			}
			
			/* スレッドの実行開始 */
			this.start();
			
		} catch (SecurityException se) {
			this.clear();
			// SecurityException from checkAccess becomes AccessException, InputException passes
			// through unchanged, and anything else is wrapped in AccessException.
			throw new AccessException(se);
		} catch (InputException ie) {
			this.clear();
			throw ie;
		} catch (Exception t) {
			this.clear();
			throw new AccessException(t);
		} finally {
			name = null;
		}
	}

	/**
	 * Native Javaスレッドの生成(スレッド生成タイプ指定)
	 *
	 * @param process 実装された処理
     * @param in 処理に与える引数
     * @param daemon スレッドの自動廃棄フラグ
     * データ型：true=有効 false=無効の場合はユーザスレッド生成
	 */
	public CoreThread(ProcessThread process, Object in, boolean daemon)
                    throws InputException, AccessException {

		String name = null;
		
		try {
			
			// Same sequence as the two-argument constructor except that the caller chooses the
			// daemon flag; BaseThread.create uses this one.
			if ( process == null ){
				throw new InputException("引数が不正です");
			}

			/* 同期オブジェクト作成 */
			m_sync.create();
			
			/* Javaスレッド名の取得 */
			name = this.getName();
			
			/* アクセスチェック */
			this.checkAccess();
			
			/* 自動廃棄フラグのセット */
			this.setDaemon(daemon);

			synchronized(m_sync.get()){
				/* 状態を生成済みにセット */
				m_state = ExecutionThread.STATE_CREATE;
			
				m_process = process;
				m_in = in;
				
				m_startup = false;

				m_name = name;
			}
			
			ThreadManager.getInstance().initMethod(this);

			synchronized(m_sync.get()){
				/* スレッドステータスをスタートアップへ */
				m_state = ExecutionThread.STATE_STARTUP;
			}
			
			/* スレッドの実行開始 */
			this.start();
			
		} catch (SecurityException se) {
			this.clear();
			throw new AccessException(se);
		} catch (InputException ie) {
			this.clear();
			throw ie;
		} catch (Exception t) {
			this.clear();
			throw new AccessException(t);
		} finally {
			name = null;
		}
	}

	@Override
	protected final void finalize() throws Exception {

		// Runs clear on finalization and ignores any failure from it.
		try {
            this.clear();
        } catch (Exception t) {}
	}

	/**
	 * リソースのクリア
	 *
	 */
	public final void clear () {

		try {

			// cansell adjusts the thread count and unregisters first; then the fields are reset
			// and the state returns to STATE_NOT.
			this.cansell();
		} catch (Exception t) {}

		m_sync.clear();

		m_process = null;
		m_in = null;
		
		m_isThread = false;
		// Setting m_isExitThread makes a run still polling for startup return without executing
		// the process.
		m_isExitThread = true;
		
		m_err = null;
		m_name = null;
		m_objectName = null;
		
		m_state = ExecutionThread.STATE_NOT;

		/* スレッドを管理から削除 */
		ThreadManager.getInstance().clear(this);
	}

	/**
	 * スレッドの起動
	 *
	 * <pre>
	 *  以下用途で使用
	 *  新規に生成したオブジェクトをstackする際に外部に晒さず初期化中にする場合
	 *  エラー処理等でスレッドの起動をしない場合に使用する
	 * </pre>
	 *
	 */
	public final void startup() {

		try {

			synchronized( m_sync.get() ){
		
				// Only sets the flag; the run loop sees it on its next poll.
				m_startup = true;
			}

		} catch (Exception t) {}
	}

	/**
	 * スレッドの終了
	 *
	 */
	public final void cansell() {

		StringBuffer buf = null;
		
		try {
	
            // outEnd decrements the count only if outStart counted this thread, so cansell and
            // run's finally block can both call it without double counting.
            this.outEnd();

            m_objectName = null;
            
		} catch (Exception t) { } finally {
			
			buf = null;
		}
		
		/* スレッドを管理から削除 */
		ThreadManager.getInstance().exitThread(this);
	}

	/**
	 * Javaスレッドオブジェクト名の設定
     *
     * @param name スレッド名
	 */
	protected final void setObjectName( final String name ) {

		try {

			synchronized( m_sync.get() ){
		
				m_objectName = name;
			}
			
		} catch (Exception t) {
			
			m_objectName = null;
		}
	}

	/**
	 * Javaスレッドのエラー取得
     * 
     * @return エラー情報 存在しない場合はnullを返す
	 */
	public final ExecutionException getThreadException() {

		ExecutionException ret = null;
		
		try {

			synchronized( m_sync.get() ){
				
				// The error can be read only once: it is returned and cleared, so a second call
				// returns null until a new error is stored.
				ret = m_err;
				m_err = null;
			}
			
		} catch (Exception t) {
			ret = null;
		}

		return(ret);
	}

	/**
	 * Javaスレッド名の取得
     * 
     * @return スレッド名
	 */
	protected final String getThreadName() {

		String ret = null;
		
		try {

			synchronized( m_sync.get() ){
				ret = m_name;
			}
			
		} catch (Exception t) {
			ret = null;
		}

		return(ret);
	}

	/**
	 * スレッドのステートタイプの取得
	 *
	 * @return スレッドのステータス
	 *
     * @see ExecutionThread#STATE_NOT
	 * @see ExecutionThread#STATE_CREATE
	 * @see ExecutionThread#STATE_STARTUP
	 * @see ExecutionThread#STATE_START
	 * @see ExecutionThread#STATE_WAIT_EXECUITON
	 * @see ExecutionThread#STATE_EXECUTION
	 */
	public final int getThreadState() {

		// -1 is the same value as STATE_NOT and is returned if the lock cannot be taken.
		int ret = -1;
		
		try {

			synchronized( m_sync.get() ){
				
				ret = m_state;
			}
			
		} catch (Exception t) {
			ret = -1;
		}

		return(ret);
	}

	/**
	 * スレッドの状態の確認（実行中か実行前か）
	 *
	 * @return スレッドの状態 実行スレッドの場合true 実行前の場合falseを返す
	 */
	public final boolean isThread() {
		
		boolean ret = false;
		
		try {

			synchronized( m_sync.get() ){
				
				ret = m_isThread;
			}

		} catch (Exception t) {
			ret = false;
		}

		return(ret);
	}

	/**
	 * スレッドの終了状態の確認
	 *
	 * @return スレッドの状態 終了の場合true 動作中の場合falseを返す(既にthreadが破棄されている場合はtrueを返す)
	 */
	public final boolean isExitThread() {
		
		boolean ret = true;
		
		try {

			synchronized( m_sync.get() ){
				
				ret = m_isExitThread;
			}
			
		} catch (Exception t) {
			ret = true;
		}

		return(ret);
	}

	/**
	 * スレッドの例外発生状況の確認
	 *
	 * @return スレッドの状態 例外発生の場合true 例外未発生の場合falseを返す
	 */
	public final boolean isException() {
		
		boolean ret = false;
		
		try {

			synchronized( m_sync.get() ){
				
				ret = (m_err != null);
			}
			
		} catch (Exception t) {
			ret = false;
		}

		return(ret);
	}

	/**
	 * Javaスレッド
	 *
	 */
	public final void run() {

		StringBuffer buf = null;
		ProcessThread process = null;
		Object input = null;
		boolean checkMethod = false;
		
		// Counts and logs the thread before anything else, even if it later returns without
		// running the process.
		this.outStart();
        
		try {
			
			synchronized( m_sync.get() ){
				
				if ( m_process == null ){
					throw new ExecutionException("実施対象の処理が存在しません");
				}

				ThreadManager.getInstance().initMethod();

				/* スレッドステータスを実行開始へ */
				m_state = ExecutionThread.STATE_START;

				/* スレッドの判定状態初期化 */
				m_isThread = false;
				m_isExitThread = false;

				// Stays true until execution actually begins, so the finally block calls
				// initMethodByError for every exit before that point, including the early return.
				checkMethod = true;
			}
			
			/*-------------------------*/
			/* スレッド実行開始状態遷移 */
			/*-------------------------*/
			while(true) {
				
				synchronized( m_sync.get() ){

					/* スレッドの待ち状態に遷移 */
					m_state = ExecutionThread.STATE_WAIT_EXECUITON;
					
					// Startup is checked before exit, so a thread that was both started and
					// cleared still proceeds to execution.
					if ( m_startup ) {
						break;
					}
					
					/* 実行前に終了された場合は処理を実行しない */
					if ( m_isExitThread ) {
						return;
					}
				}

				UtilCom.idleTime();
			}

			synchronized( m_sync.get() ){
				
				/* スレッドステータスを実行中へ */
				m_state = ExecutionThread.STATE_EXECUTION;

				/* 処理オブジェクトの取得 */
				process = m_process;
				// Copied to locals under the lock so processThread runs without holding m_sync,
				// leaving other threads free to query state meanwhile.
				input = m_in;
				
				/* エラーの初期化 */
				m_err = null;

				/* スレッドの判定状態を実行スレッドへ */
				m_isThread = true;

				/* スレッドを管理へ登録 */
				ThreadManager.getInstance().startMethod(this);
			}
			
			checkMethod = false;

			process.processThread(input);
			
		} catch (ThreadDeath td) {
			
			try {

				// Uses the field m_in; process is still null if the stop came before execution
				// began, and that NullPointerException is ignored.
				process.destroyThread(m_in);
			} catch (NullPointerException t) {
				/* 発生しても特に対処なし */
			} catch (Exception t) {
				LOG.error(t.getMessage(),t);
			}

			this.outDethEnd();

			// Rethrown so the thread actually terminates after the cleanup in finally.
			throw(td);
		} catch (ExecutionException ex) {
			
			try {

				synchronized( m_sync.get() ){

					/* プログラム内例外 */
					m_err = ex;
				}
			} catch (Exception t) {
				
				/* エラーの初期化 */
				m_err = null;
			}
			
		} catch (Exception t) {
			
			try {

				synchronized( m_sync.get() ){

					// A NullPointerException and any other exception are stored as
					// ExecutionException with two different level values.
					if ( t instanceof NullPointerException ) {

						/* 引数が不正 */
						m_err = new ExecutionException(t, 0);
					} else {

						/* 実行エラー */
						m_err = new ExecutionException(t, 16);
					}
				}
			} catch (Exception tt) {}
			
		} finally {

			this.outEnd();

			m_objectName = null;

			if ( checkMethod ) {
				ThreadManager.getInstance().initMethodByError();
			}

			/* スレッドを管理から削除 */
			ThreadManager.getInstance().clear(this);

			try {

				synchronized( m_sync.get() ){

					if ( (m_err != null) && (process != null) ) {

						// Errors at LEVEL_STOP stay in m_err but are not passed to the process.
						if( m_err.getLevel() != ExecutionException.LEVEL_STOP) {

							process.toException(m_err);
						}
					}

					// Marks the thread finished and not started, so isExitThread reports true and
					// isThread reports false.
					m_isThread = false;
					m_isExitThread = true;

					m_startup = false;

					process = null;
					input = null;
					buf = null;
					
					m_process = null;
					m_in = null;
				}
			} catch (Exception t) {

				// Resets the same fields without the lock if taking it fails.
				m_isThread = false;
				m_isExitThread = true;

				m_startup = false;

				process = null;
				input = null;
				buf = null;
				
				m_process = null;
				m_in = null;
			}
		}
	}

	/**
	 * スレッド起動ログの出力
	 *
	 */
	private final synchronized void outStart() {
		
		StringBuffer buf = null;

		// Synchronized on this and guarded by m_tcntFlg, so the count is incremented at most once
		// per thread.
		if ( m_tcntFlg ) {
			return;
		}
		
		ThreadManager.getInstance().addThreadCount();
		
		m_tcntFlg = true;
		
		// Logging happens only when an object name has been set; the count is adjusted either way.
		if ( m_objectName != null ) {
			
			buf = new StringBuffer();

			buf.append(" ++ 起動(");
			buf.append(ThreadManager.getInstance().getThreadCount());
			buf.append("):スレッド名( ");
			buf.append(m_name);
			buf.append(" )");
			
			buf.append(" オブジェクト名( ");
			buf.append(m_objectName);
			buf.append(" )");
			
			LOG.info(buf.toString());
			
			buf = null;
		}
	}

	/**
	 * スレッド停止ログの出力
	 *
	 */
	private final synchronized void outEnd() {
		
		StringBuffer buf = null;

		// Paired with outStart: returns unless this thread was counted, then decrements once.
		if ( ! m_tcntFlg ) {
			return;
		}
		
		ThreadManager.getInstance().removeThreadCount();
		
		m_tcntFlg = false;
		
		if ( m_objectName != null ) {
			
			buf = new StringBuffer();

			buf.append(" -- 停止(");
			buf.append(ThreadManager.getInstance().getThreadCount());
			buf.append("):スレッド名( ");
			buf.append(m_name);
			buf.append(" )");
			
			buf.append(" オブジェクト名( ");
			buf.append(m_objectName);
			buf.append(" )");
			
			LOG.info(buf.toString());
			
			buf = null;
		}
	}

	/**
	 * スレッド破棄ログの出力
	 *
	 */
	private final synchronized void outDethEnd() {
		
		StringBuffer buf = null;

		// Used on the ThreadDeath path instead of outEnd, so the outEnd in run's finally block
		// then finds the flag cleared and does nothing.
		if ( ! m_tcntFlg ) {
			return;
		}
		
		ThreadManager.getInstance().removeThreadCount();
		
		m_tcntFlg = false;
		
		if ( m_objectName != null ) {
			
			buf = new StringBuffer();

			buf.append(" ## 破棄(");
			buf.append(ThreadManager.getInstance().getThreadCount());
			buf.append("):スレッド名( ");
			buf.append(m_name);
			buf.append(" )");
			
			buf.append(" オブジェクト名( ");
			buf.append(m_objectName);
			buf.append(" )");
			
			LOG.info(buf.toString());
			
			buf = null;
		}
	}
    
}
