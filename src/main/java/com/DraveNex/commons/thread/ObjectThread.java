package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.util.UtilCom;

/**
 * <P>引数指定機能を持ち1つのExecuteThreadをオブジェクトに限定して
 * 巡回動作するThreadクラスです.</P>
 * <P>処理概要</P>
 * <P>ExecutionThreadを一連の処理(init,execution,exit)を実行後、
 * 現在の処理状態をすべてクリアしてExecutionThreadを引数に次の処理を
 * 連続動作する実行専用スレッドクラスです。</P>
 * <P>本スレッドは一連の処理のそれぞれの設定を行うメソッドがありません。
 * その為コールバック処理はありません。execution処理完了後に次の処理の設定
 * を行う場合は各ExecutionThreadの監視が必要になります。</P>
 * <P>本スレッドは巡回が完全に無効になるまでスレッドの再利用されない限り
 * 必ずスタックします。</P>
 * @see com.DraveNex.commons.thread.ThreadState
 * @see com.DraveNex.commons.thread.ThreadManager
 * @see com.DraveNex.commons.thread.ExecutionThread
 */
class ObjectThread extends ProcessThread {

	/** clear parameter Name */
	private static final String CLEAR_NAME = "clear-name";

	/** exit parameter Name */
	private static final String EXIT_NAME = "exit-name";

	/** goto parameter Name */
	private static final String GOTO_NAME = "goto-name";

	/** スレッド処理クラス */
	private volatile ExecutionThread m_exec = null;

	/** スレッドの処理実行クラス引数クラス */
	private Object m_val = null;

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
	 * @see #create()
	 */
	public ObjectThread() {
	}

	/**
	 * <P>生成スレッドの設定を行う引数指定コンストラクタです.</P>
	 * <P>取消スレッドにのみ利用するコンストラクタです。
	 * スレッドの処理が完了されると勝手に自動開放されるためスレッドの共通プールが
	 * 汚れる問題が発生します。例外発生時は引数が不正の場合のみの発生です。</P>
	 * @param priority スレッド優先度
	 * @exception InputException 例外
	 * @throws InputException クラス生成の失敗
	 * @see #create(int)
	 */
	public ObjectThread(int priority) throws InputException {
		this.create(priority);
	}


	/**
	 * このオブジェクトを初期化します.
	 * @see #create(int)
	 * @see #execThread(ExecutionThread)
	 */
	public final void create() {

		this.clear();

		try {
			m_sync.create();

			/* スレッド作成 */
			m_thread.create(this, null, true);
			m_thread.setObjectName(null);

			/* スレッドの内部情報の作成 */
			m_state = initState();
			// 生成完成(初期値はfalse)

			// イベント処理スレッドを起動
			this.upThread();

		} catch(ExecutionException ee) {
			// 正常終了によるエラー
			this.clear();
		} catch(BaseException be) {
			// 正常終了によるエラー
			this.clear();
		} catch(Exception t) {
			this.clear();
		}
	}

	/**
	 * このオブジェクトを初期化します.
	 * @param priority 優先度
	 * @throws InputException 異常値
	 * @see #create()
	 * @see #execThread(ExecutionThread)
	 */
	public final void create(int priority) throws InputException {

		this.clear();

		try {
			m_sync.create();

			/* スレッド作成 */
			m_thread.create(this, null, true);
			m_thread.setObjectName(null);
			// The priority is set before the worker starts, so the whole loop runs at it.
			m_thread.setPriority(priority);

			/* スレッドの内部情報の作成 */
			m_state = initState();
			// 生成完成(初期値はfalse)

			// イベント処理スレッドを起動
			this.upThread();

		} catch(InputException in) {
			// 正常終了によるエラー
			this.clear();
			// An invalid priority is the only failure reported. Every other setup failure leaves
			// the instance cleared with isCreate() false.
			throw in;
		} catch(ExecutionException ee) {
			// 正常終了によるエラー
			this.clear();
		} catch(BaseException be) {
			// 正常終了によるエラー
			this.clear();
		} catch(Exception t) {
			this.clear();
		}
	}

	/**
	 * <P>スレッドを破棄します.</P>
	 * <P>スレッドが完了していない場合は、強制的に破棄します。</P>
	 * <P>スレッドの処理中(実行時のclear)は破棄できません。</P>
	 * <P>スレッドの処理中の場合は、スレッドは停止しません。</P>
	 * <P>destroyThreadした場合の動作は必ずcreateして
	 * スレッドの処理を再設定してください。</P>
	 * @see #create()
	 * @see #execThread(ExecutionThread)
	 * @see #destroyThread()
	 */
	public final void clear() {

		// setFlg and getFlg lock this rather than m_sync, so EXIT_NAME can still be set after
		// m_sync is cleared. Setting it makes a running worker leave its loop, but a job already
		// in progress is not interrupted.
		m_sync.clear();

		try {
			// スレッドを破棄する
			this.setFlg(EXIT_NAME, true);
		} catch(Exception t) {
			// 発生例外は無条件で握りつぶす
		}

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
		m_val = null;
		m_state = null;
	}

	/**
	 * <P>スレッドの処理を開始します.</P>
	 * <P>スレッドの利用(createの処理)をしていない場合、
	 * スレッドの実行登録に失敗している場合は、
	 * 実行しません.</P>
	 * <P>本スレッドはDestroyStartThreadによる実行ができません.</P>
	 * @param exec ExecutionThread
	 * @throws InputException 引数が不正
	 * @throws SettingException スレッドの実行準備ができていない
	 * @see com.DraveNex.commons.thread.ThreadManager
	 * @see com.DraveNex.commons.exception.SettingException#toString()
	 * @see #execThread(ExecutionThread,Object)
	 */
	public final void execThread(ExecutionThread exec)
							throws InputException, SettingException {
		this.execThread(exec, null);
	}

	/**
	 * <P>スレッドの処理を開始します.</P>
	 * <P>スレッドの利用(createの処理)をしていない場合、
	 * スレッドの実行登録に失敗している場合は、
	 * 実行しません.</P>
	 * <P>本スレッドはDestroyStartThreadによる実行ができません.</P>
	 * @param exec ExecutionThread
	 * @param pattern ExdcutionThreadに渡す実行引数
	 * @throws InputException 引数が不正
	 * @throws SettingException スレッドの実行準備ができていない
	 * @see com.DraveNex.commons.thread.ThreadManager
	 * @see com.DraveNex.commons.exception.SettingException#toString()
	 * @see #execThread(ExecutionThread)
	 */
	public final void execThread(ExecutionThread exec, Object pattern)
							throws InputException, SettingException {

		if(exec == null) {
			throw new InputException("\u5f15\u6570\u304c\u4e0d\u6b63\u3067\u3059");
		}

		// isCreate() becomes true only after the worker thread has started and reset CLEAR_NAME.
		// create() waits for that, so a call made right after it is accepted.
		if(!this.isCreate()) {
			throw new SettingException("\u30b9\u30ec\u30c3\u30c9\u5b9f\u884c\u306e\u6e96\u5099\u304c\u3067\u304d\u3066\u3044\u307e\u305b\u3093");
		}

		try {
			synchronized(m_sync.get()) {

				if(this.getFlg(GOTO_NAME)) {
					throw new SettingException("\u30b9\u30ec\u30c3\u30c9\u5b9f\u884c\u306e\u6e96\u5099\u304c\u3067\u304d\u3066\u3044\u307e\u305b\u3093");
				}

				// 終了スレッドを設定解除
				m_thread.setObjectName(null);

				/* スレッドの内部情報の作成 */
				m_exec = exec;
				// The job is stored before GOTO_NAME is set. Both flag methods lock this, so once
				// the worker sees the flag it also sees m_exec and m_val.
				m_val = pattern;

				// イベント処理スレッドを起動
				this.setFlg(GOTO_NAME, true);

			}
		} catch(SettingException se) {
			throw se;
		} catch(Exception e) {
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
	 * @see BaseThread#destroyThread()
	 */
	public final void destroyThread() {
		try {
			synchronized(m_sync.get()) {
				this.setFlg(EXIT_NAME, true);
			}

			// This gives the worker time to see EXIT_NAME and leave its loop before the thread is
			// destroyed. The destroy in finally runs even if the flag cannot be set.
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
	 * <P>スレッドの処理状態を取得します.</P>
	 * <P>スレッドの処理状態が取得できない場合は-1を返します。</P>
	 * @return 処理状態(取得失敗時は-1)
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
	 * <P>現在実行中のスレッド処理クラスの情報を返します.</P>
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
	 * このスレッドの実行状態を返します.
	 * @return 待機中の場合は、false
	 */
	public final boolean isExec() {
		boolean ret = false;

		try {
			synchronized(m_sync.get()) {
				ret = this.getFlg(GOTO_NAME);
			}
		} catch(Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * このスレッドの生成状態を返します.
	 * @return 未生成の場合は、false
	 */
	public final boolean isCreate() {
		boolean ret = false;

		try {
			synchronized(m_sync.get()) {
				ret = !this.getFlg(CLEAR_NAME);
			}
		} catch(Exception t) {
			ret = false;
		}

		return ret;
	}


	/* ProcessThreadに定義されているスレッドの処理本体 */
	/**
	 * <P>定義されたスレッド処理を実行する同期メソッドを実行します.</P>
	 * <P>実行要求があるとExecutionThreadのinit,execution,exitメソッドを
	 * 順に呼び出し、完了後に実行情報をクリアして次の要求を待ちます。</P>
	 * <P>executionでExecutionExceptionが発生した場合は、例外レベルに応じて
	 * exitを呼び出し、次の要求を待ちます。</P>
	 * <P>同期は可変の為、スレッドの情報で状態をチェックしてください。</P>
	 * @param in Object 任意のサーバ内部処理クラスまたはパラメータ
	 * @throws ExecutionException スレッド状態の情報が参照できない場合
	 * @throws ThreadDeath メインスレッドで処理できない例外の場合、ThreadGroup内で処理されます
	 */
	protected void processThread(Object in)
									throws ExecutionException,ThreadDeath {

		boolean endFlg = false;
		// 以下のループを終了条件が変更されるまで実行
		try {
			// スレッド実行の標準化
			// EXIT_NAME starts true in initState(), so it must be reset here or the loop would
			// exit on its first pass. CLEAR_NAME false is what isCreate() reports as ready, so it
			// is reset last and a job handed in once it is false is not reset here.
			this.setFlg(EXIT_NAME, false);
			this.setFlg(GOTO_NAME, false);
			this.setFlg(CLEAR_NAME, false);

			synchronized(m_sync.get()) {
				/* スレッドの情報を取得 */
				m_nowTime = System.currentTimeMillis();
			}

			// メイン処理実行(巡回処理)
			while(true) {

				// スレッドのアイドル状態を取得
				UtilCom.idleTime();

				// clear() and destroyThread() set EXIT_NAME. It is checked before GOTO_NAME, so a
				// pending job is not started once exit has been requested.
				if(this.getFlg(EXIT_NAME)) {
					// スレッドの強制終了プロパティチェック
					break;
				}

				// スレッドの処理を判別
				if(this.getFlg(GOTO_NAME)) {
					// このスレッドの実行が開始された

					try {
						// スレッドの実行基盤クラスの呼び出し
						endFlg = true;
						// endFlg is false only while execution() runs. This lets the handler below
						// tell an exception from execution() apart from one thrown by init() or
						// exit().
						m_exec.init(m_val);

						endFlg = false;
						m_exec.execution(m_val);

						endFlg = true;
						m_exec.exit(m_val);

					} catch(ExecutionException eex) {
						// execution中のレベル254の例外の場合のみexitを呼び出す
						if(!endFlg) {
							// After a failed execution(), exit() is called only for level 254.
							// Other levels, and failures in init() or exit(), skip it. The
							// exception is not passed on, and the worker waits for the next job.
							if(eex.getLevel() == ExecutionException.LEVEL_STOP) {
								try {
									m_exec.exit(m_val);
								} catch(Exception ext) {
								}
							}
						}
					} finally {
						// This runs for every job, however it ended. GOTO_NAME false makes
						// isExec() false, and dropping m_exec and m_val lets the next execThread()
						// start fresh.
						synchronized(m_sync.get()) {
							this.setFlg(GOTO_NAME, false);
							// スレッドの情報をクリア
							m_exec = null;
							m_val = null;
							m_nowTime = System.currentTimeMillis();
						}
					}

					continue;
				}

				// スレッドのアイドル状態を取得
				UtilCom.idleTime();
			}


		} catch(ThreadDeath deh) {
			// メインスレッドで処理できない例外の場合
			throw deh;
		} catch(NullPointerException nul) {
			// A NullPointerException, whether from flags after clear() or from a job, ends the
			// worker and is passed on as ExecutionException level 254. Any other exception that is
			// not an ExecutionException, including one thrown by a job, is passed on the same way.
			throw new ExecutionException(nul, ExecutionException.LEVEL_STOP);
		} catch(ExecutionException ex) {
			throw ex;
		} catch(Exception t) {
			throw new ExecutionException(t, ExecutionException.LEVEL_STOP);
		} finally {
			// Setting CLEAR_NAME true again marks the worker as not running. isCreate() turns
			// false, and execThread() refuses jobs until create() starts a new worker.
			try {
				// スレッド実行の標準化
				this.setFlg(CLEAR_NAME, true);
				this.setFlg(EXIT_NAME, false);
				this.setFlg(GOTO_NAME, false);

			} catch(Exception t) {
			}

			// スレッドの無条件のクリア
			m_nowTime = 0L;
			m_exec = null;
			m_val = null;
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
		// m_exec is null between jobs and after clear(), so this throws NullPointerException at
		// those times.
		m_exec.destroy(in);
	}

	/**
	 * スレッドのExecutionExceptionを発生した場合の動作を定義します.
	 * 特になにもしない処理で定義されており、例外のクリアは行いません。
	 * @param err 例外
	 * @see #processThread(Object)
	 */
	@Override
	protected final void toException(ExecutionException err) {

	}


	/* ProcessThreadの定義終了 */

	/* 本クラス内メソッド */

	/**
	 * スレッドが未起動(clearフラグがtrue)の場合にスレッドを起動します.
	 * @see #create()
	 * @see #create(int)
	 */
	private final void upThread() {

		try {

			// CLEAR_NAME is true only before a worker has started or after it has ended, so this
			// starts at most one worker per state.
			if(this.getFlg(CLEAR_NAME)) {
				m_thread.startThread();
				// create returns once the worker is ready, so execThread can follow it at once.
				for(int w=0; this.getFlg(CLEAR_NAME) && w<5000; w++) {
					UtilCom.cpuCreate();
				}
			}

		} catch(Exception t) {
		}
	}

	/**
	 * 本クラスのParameter情報を生成します.
	 * @return 生成したスレッド状態の情報
	 * @throws AccessException スレッド状態の情報の生成に失敗
	 */
	private final synchronized ThreadState initState() throws AccessException {
		boolean[] value = null;
		ThreadState ret = null;
		// インスタンスの取得
		try {
			ret = ThreadManager.getInstance().getState(m_thread.getName());

			// CLEAR_NAME and EXIT_NAME start true, meaning not yet running and asked to exit.
			// processThread resets both when the worker starts.
			value = new boolean[1];
			value[0] = true;
			ret.setParameter(CLEAR_NAME, value);

			value = new boolean[1];
			value[0] = true;
			ret.setParameter(EXIT_NAME, value);

			value = new boolean[1];
			value[0] = false;
			ret.setParameter(GOTO_NAME, value);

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
	private final synchronized void setFlg(String name,boolean flg)
											throws NullPointerException {
		ThreadState state = null;

		try {
				state = m_state;
				boolean[] obj = (boolean[])state.getParameter(name);
				obj[0] = flg;
		} catch(Exception t) {
			// Any failure, such as a null m_state after clear() or an unknown name, becomes
			// NullPointerException. processThread turns it into ExecutionException level 254.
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
	private final synchronized boolean getFlg(String name)
											throws NullPointerException {
		boolean ret = false;
		ThreadState state = null;

		try {
				state = m_state;
				boolean[] obj = (boolean[])state.getParameter(name);
				ret = obj[0];
		} catch(Exception t) {
			throw new NullPointerException("\u30b9\u30c6\u30fc\u30bf\u30b9\u60c5\u5831\u306f\u65e2\u306b\u30af\u30ea\u30a2\u3055\u308c\u3066\u3044\u307e\u3059");
		} finally {
			state = null;
			boolean[] obj = null;
		}
		return ret;
	}


	/* 本クラス内メソッド */
}
