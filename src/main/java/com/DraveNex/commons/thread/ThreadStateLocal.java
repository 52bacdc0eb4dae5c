package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.InputException;

/**
 * スレッドに関する情報を管理するクラス
 */
class ThreadStateLocal
{
	/**
	 * スレッド管理情報
	 */
	private ThreadState m_pause = null;

	/**
	 * スレッド管理情報をこのオブジェクトが生成したか
	 */
	private boolean m_owned = false;

    /* =======================================================================
     * ThreadStateLocal()
     * ======================================================================= */
    /**
     * コンストラクタ
     */
    private ThreadStateLocal() {
       super();
    }

    /* =======================================================================
     * ThreadStateLocal()
     * ======================================================================= */
    /**
     * コンストラクタ
     * @param obj スレッドオブジェクト
     * @throws InputException Error
     */
    protected ThreadStateLocal(final Thread obj) throws InputException {
       // ThreadState performs the null check on the thread, and its InputException is passed on
       // unchanged.
       super();

       /*
        * メンバ変数の設定
        */
       try
       {
    	   this.m_pause = new ThreadState(obj);
    	   this.m_owned = true;
       }
       catch (InputException in)
       {
    	   this.m_pause = null;
    	   throw in;
       }
    }

    /* =======================================================================
     * ThreadStateLocal()
     * ======================================================================= */
    /**
     * コンストラクタ
     * @param new_state スレッド管理情報
     * @throws InputException Error
     */
    protected ThreadStateLocal(final ThreadState new_state)
    throws InputException
    {
       super();

       /*
        * 引数の確認
        */
       if (new_state == null)
       {
     	  // The given state is kept as the same instance, not copied, so this wrapper and other
     	  // holders see the same changes.
     	  throw new InputException("引数が不正です");
       }

       /*
        * メンバ変数の設定
        */
       this.m_pause = new_state;
   }

    /* =======================================================================
     * finalize()
     * ======================================================================= */
    /**
     * 終了処理
     * @throws Exception Error
     */
    protected final void finalize() throws Exception
    {
       // Finalization clears the wrapped ThreadState only when this object created it. A state
       // passed to the second constructor is left to its other holders.
       if (this.m_owned)
       {
          this.clear();
       }
    }

    /* =======================================================================
     * clear()
     * ======================================================================= */
    /**
     * オブジェクトの状態を無効にする
     */
    public final void clear()
    {
    	this.m_pause.clear();
       return;
    }

    /* =======================================================================
     * get()
     * ======================================================================= */
    /**
     * スレッド管理情報の取得
     * @return ThreadState スレッド管理情報
     */
    public final ThreadState get()
    {
       ThreadState ret = null;
       // The lock is the state object itself, so a null m_pause makes this throw
       // NullPointerException.
       synchronized(this.m_pause)
       {
          ret = this.m_pause;
       }
       return ret;
    }
}
