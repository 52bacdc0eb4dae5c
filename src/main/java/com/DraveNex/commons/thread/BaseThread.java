/*
 * Wraps one CoreThread and its ProcessThread so callers can create, start, name, reprioritize,
 * query and stop it through one object. create builds the CoreThread, whose Java thread begins
 * running at once but idles until startThread lets it proceed, so create must come before
 * startThread. The accessors lock the shared m_sync monitor and catch every Exception, returning a
 * fallback value instead. A call made before create or after clear, when m_thread is null, yields
 * that fallback rather than throwing. clear and exitThread reset the recorded fields so the same
 * wrapper can take another create.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;

/**
 * スレッドを管理する操作を実施するクラス
 *
 */
class BaseThread {

	/** スレッドを停止させるまでの待ち時間milliseconds **/
	protected static final int DESTROY_WAIT = 500;
	
	/** スレッドオブジェクト **/
	private volatile CoreThread m_thread = null;
	
	/** スレッド毎の処理実装オブジェクト **/
	private ProcessThread m_process = null;
	
	/** スレッドの特性 **/
	private boolean m_daemon = false;
	
	/** スレッド生成元のスレッド名 **/
	private String m_srcName = null;
	
	/** 処理に与える引数 **/
	private Object m_param = null;
	
	/** 同期用のオブジェクト **/
	private final Synchronized m_sync = new Synchronized();
	
	public BaseThread() {
		
	}

	/**
	 * Runs clear when the object is finalized and ignores any failure from it.
	 */
	@Override
	protected final void finalize() throws Exception {

		try {
            this.clear();
        } catch (Exception t) { }
	}

	/**
	 * スレッドの生成(デーモンスレッド)
	 *
	 * @param process 実装された処理
	 * @param param 処理に与える引数
	 * @throws InputException 引数例外が発生した場合
	 * @throws ExecutionException スレッドの生成に失敗した場合
	 */
	public final void create(ProcessThread process, Object param) throws InputException, ExecutionException {

		// The daemon flag defaults to true here; the catches only rethrow the two checked
		// exceptions unchanged.
		try {
			this.create(process, param, true);
		} catch(InputException in) {
			throw(in);
		} catch(ExecutionException ex) {
			throw(ex);
		}
    }


	/**
	 * スレッドの生成
	 *
	 * @param process 実装された処理
     * @param param 処理に与える引数
     * @param daemon 生成するスレッドをデーモンにするか
     *                   ※true=デーモンスレッド、false=ユーザスレッド
	 * @throws InputException 引数例外が発生した場合
	 * @throws ExecutionException スレッドの生成に失敗した場合
	 */
	public final void create( final ProcessThread process,
                              final Object param,
                              final boolean daemon )
                    throws InputException, ExecutionException {
		
		CoreThread core = null;

		// The null check runs before clear, so a rejected call leaves any existing thread and
		// fields untouched.
		if ( process == null ){
			throw new InputException("引数が不正です");
		}

		// Discards any previous thread and state first, so a second create starts from empty
		// fields.
		this.clear();
		
		try {
			
			m_sync.create();
			
			// The CoreThread constructor already starts the Java thread, which then waits until
			// startThread calls startup.
			core = new CoreThread(process, param, daemon);
			
			m_thread = core;
			m_srcName = Thread.currentThread().getName();
			m_process = process;
			m_param = param;
			m_daemon = daemon;
			
			// The local is dropped once m_thread holds the thread; on any failure the half-set
			// fields are cleared and the cause is wrapped in ExecutionException.
			core = null;
			
		} catch (BaseException be) {
			this.clear();
			throw new ExecutionException(be);
		} catch (Exception t) {
			this.clear();
			throw new ExecutionException(t);
		} finally {
			core = null;
		}
	}

	/**
	 * リソースのクリア
	 *
	 */
	public final void clear() {

		try {

			// Each step swallows its own errors so that the field resets below still run.
			m_sync.clear();
		} catch (Exception t) { }

		try {

			this.exitThread();
		} catch (Exception t) { }

		m_thread = null;
		m_srcName = null;
		m_process = null;
		m_param = null;
		m_daemon = false;
	}

	/**
	 * スレッドの起動
     *
     *
	 */
	public final void startThread() {
        
		try {

			// startup only sets the flag that CoreThread.run polls; if m_thread is null the
			// NullPointerException is swallowed and nothing starts.
			synchronized(m_sync.get()){
		
				m_thread.startup();
			}
			
		} catch (Exception t) { }
	}

	/**
	 * スレッドの実行の終了
	 *
	 */
	public final void exitThread() {

		String name = null;
		
		try {
			
			// With no thread there is nothing to cancel, so only the fields are reset.
			if ( m_thread == null ) {
				
				try {

					m_sync.clear();
				} catch (Exception t) { }

				m_thread = null;
				m_srcName = null;
				m_process = null;
				m_param = null;
				m_daemon = false;

				return;
			}

			synchronized(m_sync.get()){

				name = m_thread.getThreadName();
				
				// Cancels only when the caller is not the managed thread, judged by comparing
				// names, or when the name is unknown, so code running inside the thread does not
				// cancel itself this way.
				if ( (name == null) || ( ! name.equals(Thread.currentThread().getName()) ) ) {
					
					m_thread.cansell();
				}
			}
			
		} catch (Exception t) { }
		finally {
			
			name = null;
		}
	}
	
	/**
	 * スレッドの破棄
	 *
	 */
	protected final void destroyThread() {
        
		try {

			synchronized(m_sync.get()){
		
				// Thread.stop raises ThreadDeath inside the target; CoreThread.run catches it,
				// calls destroyThread on the process, logs the disposal and rethrows.
				m_thread.stop();
			}
			
		} catch (Exception t) { }
	}

	/**
	 * オブジェクト名のセット
     *
     * @param name オブジェクト名
	 */
	protected final void setObjectName( final String name ) {

		try {

			synchronized(m_sync.get()){
				m_thread.setObjectName(name);
			}
			
		} catch (Exception t) {
			// On failure the thread's object name is reset to null, outside the lock, if a thread
			// exists.
			CoreThread th = m_thread;
			if ( th != null ) {
				th.setObjectName(null);
			}
		}
	}

	/**
	 * Javaスレッドの 優先度 の設定
     *
     * @param newPriority 優先度
	 * @throws InputException 優先度が範囲外の場合
	 */
	public final void setPriority( final int newPriority ) throws InputException {
        
		// Valid values run from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY (1 to 10): 0 or 11
		// throws InputException, while a valid value with no thread is silently ignored.
		if ( ( newPriority < Thread.MIN_PRIORITY ) || ( newPriority > Thread.MAX_PRIORITY ) ) {
			throw new InputException("引数は不正です");
		}

		try {

			synchronized(m_sync.get()){
				m_thread.setPriority(newPriority);
			}
			
		} catch (Exception t) { }
	}

	/**
	 * Javaスレッド名の取得
     * 
     * @return スレッド名
	 */
	public final String getName() {

		String ret = null;
		
		try {

			synchronized(m_sync.get()){
				// Returns the name CoreThread recorded at construction rather than a live
				// Thread.getName lookup.
				ret = m_thread.getThreadName();
			}
			
		} catch (Exception t) {
			ret = null;
		}

		return(ret);
	}
	
	/**
	 * Javaスレッド生成元のスレッド名の取得
     * 
     * @return スレッド名
	 */
	private final String getSrcName() {

		String ret = null;

		// The creating thread's name, captured in create; null while no thread exists.
		if ( m_thread == null ) {
			return(null);
		}
		
		try {

			synchronized(m_sync.get()){
				ret = m_srcName;
			}
			
		} catch (Exception t) {
			ret = null;
		}

		return(ret);
	}
	
	/**
	 * スレッドの状態を取得
	 *
	 * @return スレッドの状態
	 *
     * @see ExecutionThread#STATE_NOT
	 * @see ExecutionThread#STATE_CREATE
	 * @see ExecutionThread#STATE_STARTUP
	 * @see ExecutionThread#STATE_START
	 * @see ExecutionThread#STATE_WAIT_EXECUITON
	 * @see ExecutionThread#STATE_EXECUTION
	 */
	public final int getThreadState() {
		
		int ret = 0;
		
		try {

			synchronized(m_sync.get()){
				ret = m_thread.getThreadState();
			}
			
		} catch (Exception t) {
			// With no thread, dereferencing m_thread fails and the state reports STATE_NOT (-1).
			ret = ExecutionThread.STATE_NOT;
		}

		return(ret);
	}

	/**
	 * Javaスレッド優先度の取得
     * 
     * @return Priority の取得
	 */
	public final int getPriority() {

		int ret = 0;
		
		try {

			synchronized(m_sync.get()){
				ret = m_thread.getPriority();
			}
			
		} catch (Exception t) {
			// -1 signals that no thread exists, since real priorities are never below 1.
			ret = -1;
		}

		return(ret);
	}

	/**
	 * スレッドの生成状態の確認
	 *
	 * @return スレッドの状態 生成済みの場合true それ以外はfalseを返す
	 */
	public final boolean isCreate() {

		boolean ret = false;
		
		try {

			synchronized(m_sync.get()){
				// Tests m_process rather than m_thread, so it stays true from a successful create
				// until clear, even after the thread's run has finished.
				ret = (m_process != null);
			}
			
		} catch (Exception t) {
			ret = false;
		}

		return(ret);
	}

	/**
	 * スレッドの状態の確認
	 *
	 * @return スレッドの状態 実行スレッドの場合true それ以外はfalseを返す
	 */
	public final boolean isThread() {

		boolean ret = false;
		
		try {

			synchronized(m_sync.get()){
				ret = m_thread.isThread();
			}
			
		} catch (Exception t) {
			ret = false;
		}

		return(ret);
	}

	/**
	 * モードの確認
	 *
	 * @return スレッドの特性を返す ( true = daemonモード false = userモードを返す )
	 */
	public final boolean isMode() {

		boolean ret = true;
		
		try {

			synchronized(m_sync.get()){
				ret = m_daemon;
			}
			
		} catch (Exception t) {
			// Falls back to true (daemon), unlike the false that clear stores in m_daemon.
			ret = true;
		}

		return(ret);
	}
	
}
