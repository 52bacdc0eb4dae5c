package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.util.UtilCom;

/**
 * <P>ループ処理用のスレッドクラスです.</P>
 * <P>ループ処理を行うスレッドクラスです。</P>
 * <P>生成定義は<BR>
 * ・ループ処理を常時行うスレッド:{@link #startThread()}で実行開始<BR>
 * ・ループ処理を止めるスレッド:{@link #stopLoop()}の利用
 * ・ループ処理を再開するスレッド:{@link #stopLoop()}の利用
 * ・ループ処理を中止するスレッド:{@link #exitThread()}で実行停止<BR>
 * から選択できます。</P>
 * <P>スレッドに渡すことができる引数はExecutionThreadを継承
 * したクラスのみです。</P>
 * <P>本クラスの利用スレッドはアプリケーション終了時に
 * {@link #destroyThread()}をコールしないと終了処理できない場合があります。</P>
 * <P>処理概要</P>
 * <P>{@link #startThread()}が発行されるとExecutionThreadの<BR>
 * <UL>
 * <LI>{@link ExecutionThread#init(Object t)}が呼び出され</LI>
 * <LI>ループ処理を常時行う場合:
 * {@link ExecutionThread#execution(Object t)}が繰り返し呼び出されます。</LI>
 * <LI>ループ処理を止める場合:
 * {@link ExecutionThread#stop(Object t)}が繰り返し呼び出されます。</LI>
 * <LI>ループ処理を中止する場合:
 * {@link ExecutionThread#exit(Object t)}が呼び出されスレッドが終了します。</LI>
 * </UL>
 * </P>
 * <P>ExecutionException(例外)が発生した場合は
 * {@link ExecutionThread#exit(Object t)}が呼び出されスレッドが終了します。</P>
 * <P>スレッドが終了してもExecutionThreadと本クラスはデストラクタもGCも発生しません。</P>
 * <P>本クラスの利用スレッドは間違いなく{@link #finalize()}をコールしてください。</P>
 * <P>コンストラクタもDIコンストラクタ(in)、引数指定コンストラクタは、例外が発生
 * する為スレッドの利用準備が完了していません({@link #startThread()}が使用
 * できない)。使用する場合は標準コンストラクタと{@link #create(ExecutionThread)}
 * の利用で生成してください。</P>
 * <P>本クラスはスレッド処理中の場合で、{@link #create(ExecutionThread)}が発行
 * された場合クリアが行われます。</P>
 * <P>ThreadStateのクリアを行うと{@link #exitThread()}と{@link #getState()}が
 * 使用できなくなります。</P>
 * @see com.DraveNex.commons.thread.Synchronized
 * @see com.DraveNex.commons.thread.ThreadState
 * @see com.DraveNex.commons.thread.ThreadManager
 * @see com.DraveNex.commons.thread.ExecutionThread
 */
public class LoopThread extends ProcessThread {

	/** run parameter Name */
	private static final String RUN_NAME = "run";

	/** end parameter Name */
	private static final String END_NAME = "end";

	/** stop parameter Name */
	private static final String STOP_NAME = "stop";

	/** スレッド処理クラス */
	private ExecutionThread m_exec = null;

	/** スレッドの実行・クリア・停止実行用Thread*/
	private final BaseThread m_thread = new BaseThread();

	/** スレッド状態の情報 */
	private ThreadState m_state = null;

	/** スレッドの情報 */
	private volatile long m_nowTime = 0L;

	/** 同期用オブジェクト */
	private final Synchronized m_sync = new Synchronized();


	/**
	 * <P>生成スレッドの設定を行う標準コンストラクタです.</P>
	 * <P>本クラス内でクラスの生成は一切行いません.</P>
	 * @see #create(ExecutionThread)
	 */
	public LoopThread() {
	}

	/**
	 * <P>生成スレッドの設定を行う引数指定コンストラクタです.</P>
	 * <P>取消スレッドにのみ利用するコンストラクタです。
	 * スレッドの処理が完了されると勝手に自動開放されるためスレッドの共通プールが
	 * 汚れる問題が発生します。例外発生時は引数が不正の場合のみの発生です。</P>
	 * @param exec ExecutionThreadの実行クラス
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗
	 * @see #create(ExecutionThread)
	 */
	public LoopThread(ExecutionThread exec) throws InputException {
		try {
			create(exec);
		} catch(InputException in) {
			throw in;
		}
	}

	/**
	 * <P>生成スレッドの設定を行う引数指定コンストラクタです.</P>
	 * <P>取消スレッドにのみ利用するコンストラクタです。
	 * スレッドの処理が完了されると勝手に自動開放されるためスレッドの共通プールが
	 * 汚れる問題が発生します。例外発生時は引数が不正の場合のみの発生です。</P>
	 * @param exec ExecutionThreadの実行クラス
	 * @param param Execute Instance
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗
	 * @see #create(ExecutionThread,Object)
	 */
	public LoopThread(ExecutionThread exec,Object param) throws InputException {
		try {
			create(exec,param);
		} catch(InputException in) {
			throw in;
		}
	}

	/**
	 * <P>生成スレッドの設定を行う引数指定コンストラクタです.</P>
	 * <P>取消スレッドにのみ利用するコンストラクタです。
	 * スレッドの処理が完了されると勝手に自動開放されるためスレッドの共通プールが
	 * 汚れる問題が発生します。例外発生時は引数が不正の場合のみの発生です。</P>
	 * @param mode 登録IDの自動登録選択(true:自動登録, false:呼出クラスで設定)
	 * @param exec ExecutionThreadの実行クラス
	 * @param param Execute Instance
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗
	 * @see #create(boolean,ExecutionThread,Object)
	 */
	public LoopThread(boolean mode,ExecutionThread exec,Object param)
														throws InputException {
		try {
			create(mode,exec,param);
		} catch(InputException in) {
			throw in;
		}
	}


	/**
	 * <P>本クラスはGCの対象になります.</P>
	 * <P>自動的に{@link #clear()}を行います。</P>
	 * @see com.DraveNex.commons.thread.BaseThread
	 */
	@Override
	protected final void finalize() throws Exception {
		try {
			// Failures are ignored so that finalization never throws.
			this.clear();
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}
	}

	/**
	 * <P>スレッド生成の初期化を行います.</P>
	 * <P>スレッド登録は行いません.</P>
	 * @param exec ExecutionThreadの実行クラス
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗(不正な引数)
	 * @see #create(ExecutionThread,Object)
	 * @see #exitThread()
	 */
	public final void create(ExecutionThread exec) throws InputException {
		try {
			create(exec,null);
		} catch(InputException in) {
			throw in;
		}
	}

	/**
	 * <P>スレッド生成の初期化を行います.</P>
	 * <P>スレッド登録は行いません.</P>
	 * @param exec ExecutionThreadの実行クラス
	 * @param param Execute Instance
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗(不正な引数)
	 * @see #create(ExecutionThread)
	 * @see #exitThread()
	 */
	public final void create(ExecutionThread exec,Object param)
											throws InputException {
		create(true,exec,param);
	}

	/**
	 * <P>スレッド生成の初期化を行います.</P>
	 * <P>スレッド登録は行いません.</P>
	 * @param mode 登録IDの自動登録選択(true:自動登録, false:呼出クラスで設定)
	 * @param exec ExecutionThreadの実行クラス
	 * @param param Execute Instance
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗(不正な引数)
	 * @see #create(ExecutionThread)
	 * @see #exitThread()
	 */
	public final void create(boolean mode,ExecutionThread exec,Object param)
											throws InputException {
		// A null exec is the only failure create reports to the caller.
		if(exec == null) {
			throw new InputException("\u5f15\u6570\u304c\u4e0d\u6b63\u3067\u3059");
		}

		// Calling create again first discards any previous thread and state, including one that is
		// still running.
		this.clear();

		try {
			/* スレッド作成 */
			m_thread.create(this, param, true);

			// With mode true, the thread's object name is the class name of exec. With false it is
			// null, for the caller to set.
			if(mode) {
				m_thread.setObjectName(exec.getClass().getName());
			} else {
				m_thread.setObjectName(null);
			}

			/* スレッドの内部情報の作成 */
			m_exec = exec;
			// initState() looks up the state by m_thread.getName(), so it must come after
			// m_thread.create().
			m_state = initState();
			// 生成完成(初期値はfalse)

			m_sync.create();

		} catch(Exception t) {
			// Any setup failure is not reported and leaves everything cleared. Because m_exec is
			// null again, startThread() then throws SettingException.
			this.clear();
		}
	}

	/**
	 * <P>スレッドを破棄します.</P>
	 * <P>スレッドが完了していない場合は、強制的に破棄します。</P>
	 * @see #create(ExecutionThread)
	 * @see #destroyThread()
	 */
	public final void clear() {
		try {
			m_thread.clear();
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}

		try {
			m_state.clear();
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}

		m_exec = null;
		m_state = null;
		m_nowTime = 0L;
		m_sync.clear();
	}

	/**
	 * <P>スレッドの処理を開始します.</P>
	 * <P>スレッドの利用(createの処理)をしていない場合、
	 * スレッドの実行登録に失敗している場合は、
	 * 実行しません</P>
	 * <P>本スレッドはDestroyStartThreadによる実行ができません.</P>
	 * @exception SettingException 例外
	 * @throws SettingException スレッドの実行準備が出来ていない
	 * @see com.DraveNex.commons.thread.ThreadManager
	 * @see com.DraveNex.commons.exception.SettingException
	 * @see #startThread()
	 */
	public final void startThread() throws SettingException {
		// Only m_exec is checked here. create() sets it and clear() resets it to null.
		if(!this.isExecution()) {
			throw new SettingException("\u8a2d\u5b9a\u60c5\u5831\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059");
		}

		m_thread.startThread();
	}

	/**
	 * <P>実行スレッドが終了します.</P>
	 * <P>{@link #startThread()}で起動したスレッドの処理を停止します。</P>
	 * <P>exitFlgが処理中の場合のみ実行します。</P>
	 * <P>処理完了の後に{@link #destroyThread()}をコールしてください。</P>
	 * <P>{@link #destroyThread()}のコールなしにthisがGCされた場合は、
	 * スレッドの開放ができない為スレッドがゾンビ化します。</P>
	 * @see #startThread()
	 * @see #destroyThread()
	 */
	public final void exitThread() {
		try {
			synchronized(m_sync.get()) {
				this.setFlg(END_NAME,true);
			}
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		} finally {
			try {
				// The thread-level exit runs even if the end flag cannot be set, for example after
				// clear().
				m_thread.exitThread();
			} catch(Exception t) {
				// 発生例外は無条件で握りつぶす
			}
		}
	}

	/**
	 * <P>ループの停止・再開を行います.</P>
	 * <P>{@link #startThread()}で起動したスレッドの処理の停止・再開を行います。</P>
	 * <P>exitFlgが処理中の場合のみ実行します。</P>
	 * <P>{@link #destroyThread()}のコールなしにthisがGCされた場合は、
	 * スレッドの開放ができない為スレッドがゾンビ化します。</P>
	 * @see #startThread()
	 * @see #exitThread()
	 */
	public final void stopLoop() {
		try {
			synchronized(m_sync.get()) {
				// Each call flips the pause flag, so a second call resumes the loop. The read and
				// the write share one lock so that two concurrent toggles cannot lose an update.
				boolean flg = !this.getFlg(STOP_NAME);
				this.setFlg(STOP_NAME,flg);
			}
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}
	}

	/**
	 * <P>本スレッドのメモリを開放します.</P>
	 * <P>終了フラグを設定し、500ms後に{@link BaseThread#destroyThread()}を実行します.</P>
	 * <P>コマンド終了時に実行してください。処理が完了されると勝手に自動開放されるため
	 * スレッドの共通プールが汚れる問題が発生しプログラムが異常終了する可能性が大きいです。</P>
	 * <P>プログラム終了時 (System.exit) 前に開放(ThreadManagerの共通開放処理を利用等)</P>
	 * <P>スレッドの終了前にクラスがGCされる可能性があります</P>
	 * <P>未作成の場合は何もせず戻ります</P>
	 * @see #startThread()
	 * @see #exitThread()
	 */
	public final void destroyThread() {
		try {
			synchronized(m_sync.get()) {
				this.setFlg(END_NAME,true);
			}

			// The pause gives the loop time to see the end flag and run exit() before the thread
			// is destroyed. The destroy in finally runs even if setting the flag fails.
			UtilCom.idleSleep(500L);

		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		} finally {
			try {
				m_thread.destroyThread();
			} catch(Exception t) {
				// 発生例外は無条件で握りつぶす
			}
		}

	}

	/**
	 * <P>スレッドの優先度を設定します.</P>
	 * @param newPriority 優先度
	 * @exception InputException 例外
	 * @see java.lang.ThreadGroup
	 * @see java.lang.Thread
	 */
	public final void setPriority(int newPriority) throws InputException {
		try {
			synchronized(m_sync.get()) {
				m_thread.setPriority(newPriority);
			}
		} catch(InputException in) {
			throw in;
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}
	}


	/**
	 * <P>スレッドの処理状態を取得します.</P>
	 * <P>スレッドの処理状態が取得できない場合は-1を返します。</P>
	 * @return 処理状態(取得失敗時は-1)
	 * @see #setPriority(int)
	 * @see com.DraveNex.commons.thread.ThreadState
	 */
	public final int getState() {
		int ret = 0;

		try {
			synchronized(m_sync.get()) {
				// スレッドの稼動状態を取得
				ret = m_thread.getThreadState();
			}
		} catch(Exception t) {
			// -1 separates a state that could not be read from any value the thread reports.
			ret = -1;
		}

		return ret;
	}

	/**
	 * <P>スレッドの処理時間を取得します.</P>
	 * <P>スレッドの処理に失敗した場合、生成されていない場合は0が返ります。</P>
	 * <P>処理対象スレッドの処理が完了している場合も0が返ります。</P>
	 * <P>処理中の場合は、System.currentTimeMillis()時間が返ります。</P>
	 * @return getThreadTime
	 * @see #getState()
	 */
	public final long getThreadTime() {
		long ret = 0L;

		try {
			synchronized(m_sync.get()) {
				ret = m_nowTime;
			}
		} catch(Exception t) {
			ret = 0L;
		}

		return ret;
	}

	/**
	 * <P>スレッドの優先度を取得します.</P>
	 * <P>現在の優先度(priority)を返します。取得できない場合は-1を返します。</P>
	 * @return getPriority 優先度
	 * @see java.lang.ThreadGroup
	 * @see java.lang.Thread
	 */
	public final int getPriority() {
		int ret = 0;

		try {
			synchronized(m_sync.get()) {
				ret = m_thread.getPriority();
			}
		} catch(Exception t) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * <P>スレッド処理クラスExecutionThreadの取得を行います.</P>
	 * <P>ExecutionThreadのクラス定義が行われていない場合は、
	 * nullを返します。</P>
	 * @return getExecutionThread 実行スレッドの返信(ExecutionThead)
	 * @see com.DraveNex.commons.thread.ExecutionThread
	 */
	public final ExecutionThread getExecutionThread() {
		ExecutionThread ret = null;

		try {
			synchronized(m_sync.get()) {
				ret = m_exec;
			}
		} catch(Exception e) {
			ret = null;
		}

		return ret;
	}

	/**
	 * <P>現在のスレッド稼動状態を取得します.</P>
	 * <P>本スレッドのスレッド情報が生成されていない場合はfalseを返します。</P>
	 * @return readFlg 実行中・待機中
	 * @see #isEnd()
	 */
	public final boolean isThread() {
		boolean ret = false;

		try {
			synchronized(m_sync.get()) {
				ret = this.getFlg(RUN_NAME);
			}
		} catch(Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * <P>スレッドのループ停止状態を取得します.</P>
	 * <P>本スレッドのスレッド情報が生成されていない場合はfalseを返します。</P>
	 * @return readFlg 停止中の場合はtrue
	 */
	public final boolean isStop() {
		boolean ret = false;

		try {
			synchronized(m_sync.get()) {
				ret = this.getFlg(STOP_NAME);
			}
		} catch(Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * <P>スレッドの実行状態を取得します.</P>
	 * <P>本スレッドのスレッド情報が生成されていない場合はtrueを返します。</P>
	 * <P>本スレッドが処理を行っていない場合はtrueとなります。</P>
	 * @return readFlg 実行中・待機中
	 * @see #isThread()
	 */
	public final boolean isEnd() {
		// The default is true, so a state that cannot be read counts as ended.
		boolean ret = true;

		try {
			synchronized(m_sync.get()) {
				ret = this.getFlg(END_NAME);
			}
		} catch(Exception t) {
			ret = true;
		}

		return ret;
	}


	/* ProcessThreadに定義されているスレッドの処理本体 */

	/**
	 * <P>定義されたスレッド処理を実行する同期メソッドを実行します.</P>
	 * <P>定義されたExecutionThreadのinit,execution,stop,exitメソッドを
	 * 呼び出します。</P>
	 * <P>ループの終了時、例外発生時は、対象のExecutionThreadの
	 * exitを実行しスレッドのフラグをクリアします。</P>
	 * <P>同期は可変の為、スレッドの情報で状態をチェックしてください。</P>
	 * @param in Object 任意のサーバ内部処理クラスまたはパラメータ
	 * @throws ExecutionException ExecutionThreadの処理で発生した例外
	 * @throws ThreadDeath メインスレッドで処理できない例外の場合、ThreadGroup内で処理されます
	 */
	protected void processThread(Object in)
											throws ExecutionException,ThreadDeath {

		// 以下のループを終了条件が変更されるまで実行
		try {
			// Every run starts as running, not ended and not paused, whatever stopLoop() or
			// exitThread() set before start. Once clear() has run, flag access and calls on m_exec
			// fail with NullPointerException, which is caught below as a normal stop rather than
			// an error.
			synchronized(m_sync.get()) {
				// 実行開始
				this.setFlg(RUN_NAME,true);
				// 実行継続(true...ループ実行、false...ループ中断)
				this.setFlg(END_NAME,false);
				// 実行継続(true...ループ停止、false...ループ再開)
				this.setFlg(STOP_NAME,false);

				/* スレッドの情報を取得 */
				m_nowTime = System.currentTimeMillis();
			}

			// スレッドの実行基盤クラスの呼び出し
			m_exec.init(in);

			// メイン処理実行(巡回処理)
			while(true) {

				// スレッドの強制終了チェック
				ThreadManager.isExit();

				// isEnd() reports true when the flags cannot be read, so a cleared instance also
				// leaves the loop here. exitThread() and destroyThread() stop the loop only
				// through this check, so an execution() call already in progress finishes first.
				if(this.isEnd()) {
					break;
				}

				/* 停止中の処理 */
				if(this.isStop()) {
					// スレッドの停止処理
					m_exec.stop(in);

					// 処理時間の更新
					synchronized(m_sync.get()) {
						// スレッドの情報を取得
						m_nowTime = System.currentTimeMillis();
					}

					// スレッドの利用可能時間の取得
					UtilCom.idleTime();

					// While paused, stop() is called again on every pass instead of execution().
					// The timestamp keeps advancing, so getThreadTime() stays non-zero during a
					// pause.
					continue;
				}

				// スレッドの実行基盤クラスの呼び出し
				m_exec.execution(in);

				// スレッドが正常完了後の強制終了チェック
				ThreadManager.isExit();

				synchronized(m_sync.get()) {
					/* スレッドの情報を取得 */
					m_nowTime = System.currentTimeMillis();
				}
			}


		} catch(ThreadDeath deh) {
			// メインスレッドで処理できない例外の場合
			throw deh;
		} catch(NullPointerException nul) {
			// 通常処理の中断(終了要求が入った場合)
		} catch(ExecutionException ex1) {
			// An ExecutionException from init, execution or stop reaches the caller only after the
			// finally block below has run exit(). Other exceptions end the loop without being
			// reported.
			throw ex1;
		} catch(Exception ex2) {
		} finally {
			// スレッドの後処理
			try {
				// スレッドの実行基盤クラスの呼び出し
				// 例外は無条件で握りつぶし
				m_exec.exit(in);
			} catch(Exception ext) {
			}

			// The flags return to the values initState() sets (not running, ended, not paused) and
			// the time to 0. However the loop ended, isEnd() is then true and getThreadTime() is
			// 0.
			try {
				synchronized(m_sync.get()) {
					// 実行停止
					this.setFlg(RUN_NAME,false);
					// ループ停止
					this.setFlg(END_NAME,true);
					// ループ中止
					this.setFlg(STOP_NAME,false);

					// スレッドの情報をクリア
					m_nowTime = 0L;
				}
			} catch(Exception tt) {
				// The time is reset even when the flags can no longer be written because the state
				// was cleared.
				m_nowTime = 0L;
			}
		}

	}

	/**
	 * <P>定義されたスレッド処理の終了処理をするメソッドを
	 * 実行します.</P>
	 * <P>定義されたExecutionThreadのdestroyメソッドを呼び出します。</P>
	 * <P>メイン処理に通知されません。</P>
	 * <P>同期は可変の為、スレッドの内部状態をチェックしてください。</P>
	 * @param in Object 任意のサーバ内部処理クラスまたはパラメータ
	 * @throws Exception 例外発生時はメイン処理に影響をおよぼすプログラム定義です
	 */
	@Override
	protected void destroyThread(Object in) throws Exception {
		// m_exec is null after clear(), so in that case this throws NullPointerException.
		m_exec.destroy(in);
	}

	/**
	 * <P>スレッドのExecutionExceptionを発生した場合の動作を定義します.</P>
	 * <P>特になにもしない処理で定義されており、例外のクリアは行いません。
	 * アプリケーション内で動作を定義する場合々にのみ利用します。</P>
	 * @param err ExecutionException 例外
	 * @see #processThread(Object)
	 */
	@Override
	protected void toException(ExecutionException err) {

	}


	/* ProcessThreadの定義終了 */

	/* 本クラス内メソッド */

	/**
	 * <P>ExecutionThreadの定義情報を判別し、生成完了を判定します.</P>
	 * <P>本クラス内でのみ利用します。</P>
	 * @return true:生成完了 false:未生成
	 * @see #create(ExecutionThread)
	 */
	private final boolean isExecution() {
		boolean ret = false;

		try {
			synchronized(m_sync.get()) {
				if(m_exec != null) {
					ret = true;
				}
			}
		} catch(Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * 本クラスのParameter情報を生成します.
	 * @return 生成したスレッド状態の情報
	 * @throws AccessException スレッド状態の情報の生成に失敗
	 */
	private final ThreadState initState() throws AccessException {
		boolean[] value = null;
		ThreadState ret = null;
		// インスタンスの取得
		try {
			// Each flag gets its own fresh one-element array, so no two names share storage, and
			// setFlg and getFlg change element 0 in place. The start values are not running, ended
			// and not paused, so isEnd() is true and isThread() false until processThread starts.
			ret = ThreadManager.getInstance().getState(m_thread.getName());

			value = new boolean[1];
			value[0] = false;
			ret.setParameter(RUN_NAME,value);

			value = new boolean[1];
			value[0] = true;
			ret.setParameter(END_NAME,value);

			value = new boolean[1];
			value[0] = false;
			ret.setParameter(STOP_NAME,value);
		} catch(Exception t) {
			ret = null;
			throw new AccessException(t);
		} finally {
			value = null;
		}
		return ret;
	}

	/**
	 * スレッド制御用のフラグ値を変更します.
	 * @param name 変更名
	 * @param flg フラグの値
	 * @throws NullPointerException スレッドが生成準備が出来ていない又は、
	 * nameの値が不正
	 * @see #getFlg(String)
	 * @see #initState()
	 */
	private final void setFlg(String name,boolean flg)
											throws NullPointerException {
		ThreadState state = null;

		try {
			synchronized(m_sync.get()) {
				state = m_state;
				boolean[] obj = (boolean[])state.getParameter(name);
				obj[0] = flg;
			}
		} catch(Exception t) {
			// Every failure becomes NullPointerException: a null m_state after clear(), an unknown
			// name or a value that is not boolean[]. processThread treats that exception as the
			// stop signal.
			throw new NullPointerException("\u30b9\u30c6\u30fc\u30bf\u30b9\u60c5\u5831\u306f\u65e2\u306b\u30af\u30ea\u30a2\u3055\u308c\u3066\u3044\u307e\u3059");
		} finally {
			state = null;
			boolean[] obj = null;
		}

	}

	/**
	 * スレッド制御用のフラグ値を取得します.
	 * @param name 変更名
	 * @return name名称のboolean値
	 * @throws NullPointerException スレッドが生成準備が出来ていない又は、
	 * nameの値が不正
	 * @see #setFlg(String,boolean)
	 * @see #initState()
	 */
	private final boolean getFlg(String name) throws NullPointerException {
		boolean ret = false;
		ThreadState state = null;

		try {
			synchronized(m_sync.get()) {
				state = m_state;
				boolean[] obj = (boolean[])state.getParameter(name);
				ret = obj[0];
			}
		} catch(Exception t) {
			// Failures are mapped exactly as in setFlg, so callers see one exception type for a
			// cleared state.
			throw new NullPointerException("\u30b9\u30c6\u30fc\u30bf\u30b9\u60c5\u5831\u306f\u65e2\u306b\u30af\u30ea\u30a2\u3055\u308c\u3066\u3044\u307e\u3059");
		} finally {
			state = null;
			boolean[] obj = null;
		}
		return ret;
	}

	/* 本クラス内メソッド */
}
