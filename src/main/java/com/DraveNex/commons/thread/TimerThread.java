/*
 * Runs an ExecutionThread callback again and again at a fixed interval on a BaseThread, with flags
 * to end or pause the loop. create() checks its arguments, clears any earlier setup, rebuilds the
 * lock object and thread, and passes itself to the thread. It then stores run, end and stop flags
 * plus the interval as one-element arrays in the ThreadState that ThreadManager returns for the
 * thread's name. processThread is the loop: it calls init once, execution each time the interval
 * elapses, stop once per pause, and exit at the end if the last callback was execution. Flags are
 * read and written while holding m_sync's lock object, and create must succeed before startThread,
 * which otherwise throws SettingException.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 時間を空けて何かを行うスレッドのクラス
 * <p>
 * 時間を空けて何か行う必要がある場合に使うもの。
 * 定期的に行うようでない処理にはあんまりに向かない。
 *
 */
public class TimerThread extends ProcessThread
{
	/**
	 * ログ
	 */
	private static final Log LOG	= LogFactory.getLog(TimerThread.class);
	/**
	 * 「run」スレッド実行状態
	 */
	private static final String RUN_NAME = "run";
	/**
	 * 「end」スレッド終了状態
	 */
	private static final String END_NAME = "end";
	/**
	 * 「stop」スレッドの一時停止
	 */
	private static final String STOP_NAME = "stop";
	/**
	 * 「timer」動作間隔時間
	 */
	private static final String TIMER_NAME = "timer";

	/**
	 * 実行メソッドのインスタンス
	 */
	private ExecutionThread m_exec = null;
    /**
     * スレッドオブジェクト
     */
    private final BaseThread m_thread = new BaseThread();
    /**
     * スレッド情報
     */
    private ThreadState m_state = null;
    /**
     * スレッド実行時間
     */
    private volatile long m_nowTime = 0;
    /**
     * 同期オブジェクト
     */
    private final Synchronized m_sync = new Synchronized();

	/* =======================================================================
	 * TimerThread()
	 * ======================================================================= */
	/**
	 * コンストラクタ
	 */
	public TimerThread() {
		// Leaves the object unconfigured; create must be called before startThread.
		super();
	}
	/* =======================================================================
	 * TimerThread()
	 * ======================================================================= */
	/**
	 * コンストラクタ
	 * @param exec 実行メソッドのクラス
	 * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
	 */
	public TimerThread(final ExecutionThread exec, final long time)
	throws InputException
	{
		super();
        try {
        	// Configuration is delegated to create, and an InputException from it is passed on
        	// unchanged.
        	this.create(exec, time);
        }
        catch (InputException in) {
        	throw in;
        }
    }

	/* =======================================================================
	 * TimerThread()
	 * ======================================================================= */
	/**
	 * コンストラクタ
	 * @param exec 実行メソッドのクラス
	 * @param obj 初期化パラメーター
	 * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
	 */
    public TimerThread(final ExecutionThread exec, final Object obj, final long time)
    throws InputException {
        super();
        try {
        	this.create(exec, obj, time);
        }
        catch (InputException in) {
        	throw in;
        }
    }
	/* =======================================================================
	 * TimerThread()
	 * ======================================================================= */
	/**
	 * コンストラクタ
	 * @param mode 実行クラス名をスレッドのオブジェクト名にするには true
	 * @param exec 実行メソッドのクラス
	 * @param obj 初期化パラメーター
	 * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
	 */
    public TimerThread(final boolean mode, final ExecutionThread exec,
			final Object obj, final long time)
    throws InputException {
        super();
        try {
        	this.create(mode, exec, obj, time);
        }
        catch (InputException in) {
        	throw in;
        }
    }
    /* =======================================================================
     * finalize()
     * ======================================================================= */
    /**
     * 終了処理
     * @throws Exception Error
     */
    protected final void finalize() throws Exception {
        // Finalization tears down the thread and the state; failures are ignored.
        try {
            this.clear();
        } catch (Exception e) {
        	;
        }

        return;
    }
	/* =======================================================================
	 * create()
	 * ======================================================================= */
	/**
	 * 設定
	 * @param exec 実行メソッドのクラス
	 * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
	 */
	public final void create(final ExecutionThread exec, final long time)
	throws InputException {
        try {
        	// No initialization parameter is passed on.
        	this.create(exec, (Object)null, time);
        }
        catch (InputException in) {
        	throw in;
        }
		return;
	}
   /* =======================================================================
    * create()
    * ======================================================================= */
   /**
    * 設定
    * @param exec 実行メソッドのクラス
    * @param obj 初期化パラメーター
    * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
    */
   public final void create(final ExecutionThread exec, final Object obj, final long time)
   throws InputException {

       // The shorter forms always name the thread object after the callback's class.
       this.create(true, exec, obj, time);

       return;
   }
   /* =======================================================================
    * create()
    * ======================================================================= */
   /**
    * 設定
    * @param mode 実行クラス名をスレッドのオブジェクト名にするには true
    * @param obj 初期化パラメーター
    * @param exec 実行メソッドのクラス
    * @param time 動作実行の間隔時間
	 * @throws InputException 引数例外
    */
   public final void create(final boolean mode, final ExecutionThread exec,
		 final Object obj, final long time)
   throws InputException {
	   /* 引数チェック */
	   if ((exec == null) || (time <= 0)) {
		   // A null callback or an interval of 0 or less is the only failure create reports. For
		   // example, time 0 throws before anything existing is cleared.
		   throw new InputException("引数は不正です");
	   }
	   // Clearing first means a repeated create ends the previous thread and retires its state
	   // before building new ones.
	   this.clear();
       try {
           /* 同期オブジェクトの設定 */
           this.m_sync.create();

           /* スレッドの作成 */
           this.m_thread.create(this, obj, true);
           // With mode true the object name is the callback's fully qualified class name;
           // otherwise it is set to null.
           if (mode == true) {
        	   this.m_thread.setObjectName(exec.getClass().getName());
           } else {
        	   this.m_thread.setObjectName(null);
           }

           /* 状態情報の設定 */
           this.m_state = this.initState(time);

           /* 実行クラスの登録 */
           this.m_exec = exec;
       }
       catch (Exception t) {
           /* オブジェクトのクリア */
           this.clear();
       }

       // Returning normally does not prove success. Any failure above, such as initState finding
       // no state for the thread name, is caught and the object cleared, so m_exec stays null and
       // startThread then throws SettingException.
       return;
	}

	/* =======================================================================
	 * clear()
	 * ======================================================================= */
	/**
	 * クリア
	 */
	public final void clear() {
		/* 同期オブジェクトのクリア */
		this.m_sync.clear();

		/* スレッドの終了とクリア */
        try {
            // Thread and state teardown errors are ignored, so clear can run on an object that was
            // never configured or was cleared already.
            this.m_thread.clear();
        } catch (Exception e) {
        	;
        }

        /* 状態情報のクリア */
        try {
            // This retires the ThreadState obtained from ThreadManager; when m_state is null, the
            // NullPointerException is swallowed.
            this.m_state.clear();
        } catch (Exception e) {
        	;
        }

        /* 実行クラスの削除 */
        this.m_exec = null;

        /* 各参照変数のクリア */
        this.m_state = null;
        // Zero marks that no loop is running, the same value processThread leaves on exit.
        this.m_nowTime = 0;

        return;
	}
	/* =======================================================================
	 * startThread()
	 * ======================================================================= */
	/**
	 * スレッド開始
	 * @throws SettingException 設定不足例外
	 */
	public final void startThread() throws SettingException {
		/* 設定されているかどう */
		if (this.isExecution() == false) {
			// isExecution is false until create has stored a callback.
			throw new SettingException("設定情報が不足しているため、スレッドを実行できません");
		}
		/* スレッド開始 */
		this.m_thread.startThread();

		return;
	}
	/* =======================================================================
	 * exitThread()
	 * ======================================================================= */
	/**
	 * スレッドの終了要求
	 */
    public final void exitThread()
    {
    	try {
    		// The end flag makes the loop leave at its next isEnd check. The BaseThread is asked
    		// to exit in finally even when setting the flag failed, for example after clear.
    		synchronized (this.m_sync.get())
        	{
    			/* 終了フラグを設定 */
    			this.setFlg(TimerThread.END_NAME, true);
        	}
    	} catch (Exception e) {
    		;
    	}
    	finally {
    		try {
    			this.m_thread.exitThread();
    		} catch (Exception e) {
    			;
    		}
    	}
    	return;
    }
	/* =======================================================================
	 * stopLoop()
	 * ======================================================================= */
    /**
     * スレッドの実行ループを停止する
     */
    public final void stopLoop()
    {
    	try {
    		synchronized (this.m_sync.get())
        	{
    			/* 一時停止中でなければ終了フラグを設定 */
    			boolean flg = !this.getFlg(TimerThread.STOP_NAME);
    			this.setFlg(TimerThread.END_NAME, flg);
        	}
    	} catch (Exception e) {
    		;
    	}
    	return;
    }

   /* =======================================================================
    * destroyThread()
    * ======================================================================= */
   /**
    * スレッド破棄
    */
   public final void destroyThread() {
       /* 各種クリア */
       try {
           // The end flag is set first, then a 500 ms sleep gives the loop time to leave on its
           // own before the BaseThread is destroyed in finally.
           synchronized (this.m_sync.get()) {
        	   /* 終了フラグを設定 */
        	   this.setFlg(TimerThread.END_NAME, true);
           }
           /* 待ち時間 */
           UtilCom.idleSleep(500);
       } catch (Exception th) {
			;
		} finally {
			try {
				this.m_thread.destroyThread();
			} catch (Exception e) { ; }
		}

       return;
   }
	/* =======================================================================
	 * setPriority()
	 * ======================================================================= */
	/**
	 * スレッドの優先度のセット
	 * @param newPriority 優先順位
	 * @throws InputException 引数例外
	 */
	public final void setPriority(final int newPriority) throws InputException {
        try {
            // An InputException from the BaseThread reaches the caller; any other failure, such as
            // a missing lock object, is ignored.
            synchronized(this.m_sync.get()) {
                this.m_thread.setPriority(newPriority);
            }
        } catch (InputException in) {
        	throw in;
        } catch (Exception th) {
			;
		}

        return;
	}
  /* =======================================================================
   * getState()
   * ======================================================================= */
  /**
   * スレッドの状態の取得
   * @return 状態（-1の場合、エラー）
   */
  public final int getState() {
      int ret;

      try {
          synchronized(this.m_sync.get()) {
              // -1 signals that the lock or the thread state could not be read.
              ret = this.m_thread.getThreadState();
          }
      } catch (Exception th) {
          ret = -1;
      }
      return ret;
  }
  /* =======================================================================
   * getTime()
   * ======================================================================= */
  /**
   * 呼び出し間隔時間の取得
   * @return 呼び出し間隔時間(ミリ秒)
   */
  public final long getTime() {
      long ret;

      try {
          synchronized(this.m_sync.get()) {
        	  // The interval lives in element 0 of the array stored by initState. With no state or
        	  // no entry, the lookup or index throws and -1 is returned, which processThread
        	  // treats as not configured.
        	  long[] tm = (long[])this.m_state.getParameter(TimerThread.TIMER_NAME);
              ret = tm[0];
          }
      } catch (Exception th) {
          ret = -1;
      }
      return ret;
  }
  /* =======================================================================
   * getThreadTime()
   * ======================================================================= */
  /**
   * スレッド呼び出し時間の取得
   * @return スレッド呼び出し時間(ミリ秒)
   */
  public final long getThreadTime() {
      long ret;

      try {
          synchronized(this.m_sync.get()) {
              // Set when the loop starts, after each execution and at the first stop of a pause;
              // it is 0 when no loop is running or the lock fails.
              ret = this.m_nowTime;
          }
      } catch (Exception th) {
          ret = 0L;
      }
      return ret;
  }
  /* =======================================================================
   * getPriority()
   * ======================================================================= */
  /**
   * スレッドの優先度の取得
   * @return int 優先順位（-1の場合、エラー）
   */
  public final int getPriority() {
      int ret;

      try {
          synchronized(this.m_sync.get()) {
              ret = this.m_thread.getPriority();
          }
      } catch (Exception th) {
          ret = -1;
      }
      return ret;
  }
  /* =======================================================================
   * getExecutionThread()
   * ======================================================================= */
  /**
   * 実行メソッドクラスの取得
   * @return ExecutionThread 実行クラスのインスタンス
   */
  public final ExecutionThread getExecutionThread() {
      ExecutionThread ret = null;

      try {
          synchronized(this.m_sync.get()) {
              ret = this.m_exec;
          }
      } catch (Exception th) {
          ret = null;
      }
      return ret;
  }

  /* =======================================================================
   * isThread()
   * ======================================================================= */
  /**
   * スレッド実行状態の取得
   * @return true=実行中／false=停止中
   */
  public final boolean isThread() {
      boolean ret;

      try {
          synchronized(this.m_sync.get()) {
              // A failure reads as not running.
              ret = this.getFlg(TimerThread.RUN_NAME);
          }
      } catch (Exception th) {
          ret = false;
      }
      return ret;
  }

  /* =======================================================================
   * isStop()
   * ======================================================================= */
  /**
   * スレッド一時停止状態の取得
   * @return true=停止中／false=実行中
   */
  public final boolean isStop() {
      boolean ret;

      try {
          synchronized(this.m_sync.get()) {
              // A failure reads as not paused.
              ret = this.getFlg(TimerThread.STOP_NAME);
          }
      } catch (Exception th) {
          ret = false;
      }
      return ret;
  }

  /* =======================================================================
   * isEnd()
   * ======================================================================= */
  /**
   * スレッド終了状態の取得
   * @return true=終了／false=未終了
   */
  public final boolean isEnd() {
      boolean ret;

      try {
          synchronized(this.m_sync.get()) {
              // A failure reads as ended, so a loop whose state was cleared while it ran leaves on
              // its next check.
              ret = this.getFlg(TimerThread.END_NAME);
          }
      } catch (Exception th) {
          ret = true;
      }
      return ret;
  }
  /* =======================================================================
   * processThread()
   * ======================================================================= */
  /**
   * プロセス１
   * @param in 引継ぎ情報
   * @throws ExecutionException 例外
   */
  protected void processThread(final Object in)
  throws ExecutionException, ThreadDeath {
	  // mode records the last callback: 0 none yet, 1 stop, 2 execution. It decides when stop is
	  // called again and whether exit is called at the end.
	  int mode = 0;
	  long waitTimer = 0L;
	  try {
          boolean run = false;
          /* 待ち時間の取得 */
          if ((waitTimer = this.getTime()) != -1L) {
              // Flags are set to running, not ended and not paused before init, replacing the end
              // value true stored by initState.
              synchronized (this.m_sync.get()) {
                  this.setFlg(RUN_NAME, true);
                  this.setFlg(END_NAME, false);
                  this.setFlg(STOP_NAME, false);
                  this.m_nowTime = System.currentTimeMillis();
              }
              run = true;
          }
          if (run == true) {
			  /* 最初の一度だけ初期化処理を行う */
			  this.m_exec.init(in);
			  // The first execution is due one interval after init; with 1000 ms it runs about
			  // 1000 ms after the loop starts.
			  long nowTimer = System.currentTimeMillis()+waitTimer;
			  // Each pass checks the manager's exit request, then the end flag, then the pause
			  // flag, and only then whether execution is due.
			  while (true) {
				  /* 管理スレッドからの終了要請 */
				  ThreadManager.isExit();

				  /* TimerThreadの終了要請をチェック */
				  if (this.isEnd()) {
					  /* ループを抜ける */
					  break;
				  }
				  /* ストップフラグ */
				  if (this.isStop()) {
					  /*
					   * ストップフラグが有効の場合
					   */
					  /* 初めてのストップで一旦停止メソッドを呼び出す */
					  if ((mode == 0) || (mode == 2) ) {
						  /* 再停止を呼び出しモードOFF */
						  mode = 1;
						  /* 実行 */
						  this.m_exec.stop(in);
	                     // stop runs only on the first paused pass after the start or after an
	                     // execution; while mode stays 1, further paused passes skip it.
	                     synchronized (this.m_sync.get()) {
	                         this.m_nowTime = System.currentTimeMillis();
	                     }
					  }
					  /* 停止中の場合、時間を動かす */
					  nowTimer = System.currentTimeMillis()+waitTimer;
					  /* 単調な無駄ループを抑える */
					  UtilCom.idleTime();
					  // While paused, the deadline keeps moving forward, so after the pause ends
					  // execution waits a full interval instead of running at once.
					  continue;
				  } else if (System.currentTimeMillis() >= nowTimer) {
					  // The next deadline is taken before execution runs, so the interval is
					  // measured from its start. With 1000 ms and a 300 ms execution, the next
					  // call is due 700 ms after it returns. An execution longer than the interval
					  // is followed by the next one on the following pass.
					  nowTimer = System.currentTimeMillis()+waitTimer;
					  /* 実行 */
					  this.m_exec.execution(in);
					  /* 再開始呼び出しモードON */
					  mode = 2;
					  /* 管理スレッドからの終了要請 */
					  ThreadManager.isExit();
	                  synchronized (this.m_sync.get()) {
	                      this.m_nowTime = System.currentTimeMillis();
	                  }
	                  // Skips the idle pause so the end and pause flags are checked again right
	                  // after an execution.
	                  continue;
				  }
				  /* 単調な無駄ループを抑える */
				  UtilCom.idleTime();
			  }
          }
	  } catch (ThreadDeath tds) {
          /* スレッドの強制破棄 */
          throw tds;
      } catch (NullPointerException nl) {
          /* nullポインター例外 */
		  ;
      } catch (ExecutionException ept) {
          /* 実行例外 */
          throw ept;
      }catch (Exception e) {
    	  // ThreadDeath and ExecutionException reach the caller, while a NullPointerException or
    	  // any other exception ends the loop silently.
    	  ;
      } finally {
          try {
        	  // exit is called only when the last callback was execution. A loop that ends while
        	  // paused after stop, or before any execution, skips it.
        	  if (mode == 2) {
  				  /* 終了処理を呼び出す */
        		  this.m_exec.exit(in);
        	  }
          } catch (Exception e) {
        	  ;
          }

          /* 各フラグをクリア */
          try {
              // Flags return to not running, ended and not paused, so isThread, isEnd and isStop
              // describe the stopped loop.
              synchronized(this.m_sync.get()) {
                  this.setFlg(RUN_NAME, false);
                  this.setFlg(END_NAME, true);
                  this.setFlg(STOP_NAME, false);
                  this.m_nowTime = 0L;
              }
          } catch (Exception e) {
              // When the state is already gone, only the time is reset.
              this.m_nowTime = 0L;
          }
      }
      return;
  }

  /* =======================================================================
   * destroyThread()
   * ======================================================================= */
  /**
   * プロセス２
   * @param in 引継ぎ情報
   * @exception Exception 例外
   */
  protected void destroyThread(final Object in) throws Exception {

  	/* 実行 */
      this.m_exec.destroy(in);

  	// Exceptions from the callback's destroy go to the caller; with no callback set, this fails
  	// with NullPointerException.
  	return;
  }

  /* =======================================================================
   * toException()
   * ======================================================================= */
  /**
   * プロセス１を行うことで例外が発生
   * @param err 例外オブジェクト
   */
  protected void toException(final ExecutionException err) {
      // An ExecutionException reported from the loop is ignored here.
      return;
  }

   /* =======================================================================
    * isExecution()
    * ======================================================================= */
   /**
    * クラスが設定されているかどうかの判定
    * @return boolean true=設定済／false=未設定
    */
   private final boolean isExecution() {
       boolean ret;
       try {
           synchronized (this.m_sync.get()) {
               // create stores the callback after every other setup step, so a non-null callback
               // means create finished.
               ret = (this.m_exec != null);
           }
       } catch (Exception th) {
           ret = false;
       }

       return ret;
   }
   /* =======================================================================
    * initState()
    * ======================================================================= */
   /**
    * ステータス情報の登録
    * @param tms ミリ秒
    * @return ThreadState 状態オブジェクト
    * @throws AccessException アクセス例外
    */
   private final ThreadState initState(final long tms) throws AccessException
   {
       ThreadState ret = null;
       boolean[] flg = (boolean[])null;
       long[] tm = (long[])null;

       try {
           /* スレッドの情報を返す */
           ret = ThreadManager.getInstance()
                   .getState(this.m_thread.getName());
           // ThreadManager must already hold a state for this thread name. When it does not, the
           // error is logged and the next setParameter call throws, which becomes an
           // AccessException below.
           if(ret == null) {
               /* NullPointer例外 */
        	   LOG.error("スレッド名:"+this.m_thread.getName()+
        			   "に対するスレッドは存在しません");
           }

           /* 稼動フラグ */
           flg = new boolean[1];
           flg[0] = false;
           // Each flag is a one-element array so setFlg and getFlg can change and read it in place
           // without storing it again. Initial values are run false, end true and stop false.
           ret.setParameter(TimerThread.RUN_NAME, flg);

           /* スレッド終了フラグ */
           flg = new boolean[1];
           flg[0] = true;
           ret.setParameter(TimerThread.END_NAME, flg);

           /* スレッド停止フラグ */
           flg = new boolean[1];
           flg[0] = false;
           ret.setParameter(TimerThread.STOP_NAME, flg);

           /* 時間 */
           tm = new long[1];
           tm[0] = tms;
           ret.setParameter(TimerThread.TIMER_NAME, tm);
       } catch (Exception t) {
           ret = null;
           // The cause is wrapped; create catches it and clears the object.
           throw new AccessException(t);
       } finally {
    	   flg = (boolean[])null;
    	   tm = (long[])null;
       }

       return ret;
   }
   /* =======================================================================
    * setFlg()
    * ======================================================================= */
   /**
    * フラグのセット
    * @param name パラメーター名称
    * @param flg セットするフラグ
    * @throws NullPointerException nullポインタ例外
    */
   private final void setFlg(final String name, final boolean flg)
   throws NullPointerException {
       ThreadState state = null;
       boolean[] obj = null;
       try {
           state = this.m_state;
           obj = (boolean[])state.getParameter(name);
           // The write goes into the array kept in the table, so every reader of that ThreadState
           // sees it. A missing state, a missing name or a wrong type is turned into
           // NullPointerException, which the public callers catch.
           obj[0] = flg;
       } catch (Exception t) {
    	   /* スレッドは既にクリアされている */
    	   throw new NullPointerException("ステータス情報は既にクリアされています");
       }
        finally {
           state = null;
           obj = (boolean[])null;
       }

       return;
   }

   /* =======================================================================
    *  getFlg()
    * ======================================================================= */
   /**
    * フラグのゲット
    * @param name パラメーター名称
    * @return boolean セットされたフラグを返す
    * @throws NullPointerException nullポインタ例外
    */
   private final boolean getFlg(final String name) throws NullPointerException {
       boolean ret;
       ThreadState state = null;
       boolean[] obj = null;
       try {
           state = this.m_state;
           obj = (boolean[])state.getParameter(name);
           // Any failure while reading is reported the same way as in setFlg, which lets isEnd
           // treat a cleared state as ended.
           ret = obj[0];
       } catch (Exception t) {
    	   /* スレッドは既にクリアされている */
    	   throw new NullPointerException("ステータス情報は既にクリアされています");
       }
        finally {
           state = null;
           obj = (boolean[])null;
       }

       return ret;
   }
}
