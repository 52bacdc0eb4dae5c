/*
 * Keeps bookkeeping for one thread: the name read from a Thread when built, a registration id and
 * the id it had before, creation, destruction and last-access times, an end flag, and a table of
 * named parameters. The id, end flag and table are read and written while holding the object
 * returned by m_sync.get(). When taking that lock or touching the table throws, getters fall back
 * to -1 for ids, true for the end flag and null for parameters. clear() and endThread() both
 * retire the state: they move the id into the before-id, null the name and table and stamp the
 * destroy time, and only clear() also clears m_sync.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.CharTableSync;

/**
 * スレッドに関する情報を管理するクラス
 */
public class ThreadState {

	/**
	 * スレッド終了フラグ
	 */
    private volatile boolean m_end_flg = false;

    /**
     * 登録名称
     */
    private String	m_name			= null;
    /**
     * 登録ID
     */
    private volatile int	m_id			= Integer.MIN_VALUE;
    /**
     * 前回の登録ID
     */
    private volatile int	m_before_id		= -1;

    /**
     * 生成時間
     */
    private volatile long	m_create_time	= System.currentTimeMillis();
    /**
     * 終了時間
     */
    private volatile long	m_destroy_time	= 0;

    /**
     * 最新アクセス時間
     */
    private volatile long	m_last_access	= System.currentTimeMillis();
    /**
     * パラメータテーブル
     */
    private CharTableSync	m_table	= null;
    /**
     * 同期オブジェクト
     */
    private final Synchronized			m_sync			= new Synchronized();

    /* =======================================================================
     * ThreadState()
     * ======================================================================= */
    /**
     * コンストラクタ
     */
    private ThreadState() {
        super();
    }

    /* =======================================================================
     * ThreadState()
     * ======================================================================= */
    /**
     * コンストラクタ
     * @param obj スレッドオブジェクト
     * @throws InputException Error
     */
    protected ThreadState(final Thread obj) throws InputException {
        super();

        /*
         * 引数チェック
         */
        if (obj == null) {
            // A null thread is rejected before the lock object or the table is created.
            throw new InputException("引数は不正です");
        }

        /*
         * メンバ変数の設定
         */
        this.m_sync.create();
        // The name is copied once, so renaming the thread later does not change what getName
        // returns.
        this.m_name	= obj.getName();
        // Created here so setParameter and getParameter have a table; it stays until clear or
        // endThread sets it to null.
        this.m_table = new CharTableSync();
    }

    /* =======================================================================
     * clear()
     * ======================================================================= */
    /**
     * オブジェクトの状態を無効にする
     */
    public final void clear() {
        // Emptying the table is done under the lock, and any failure is swallowed so the remaining
        // fields are still reset. One such failure is a table already nulled by an earlier clear
        // or endThread.
        try {
            synchronized (this.m_sync.get())
            {
                this.m_table.clear();
            }
        } catch (Exception th) {
        	;
        }
        // Cleared only after the table step, which still needs the lock object.
        this.m_sync.clear();
        // The guard keeps a second retirement from overwriting the before-id: id 7 becomes
        // before-id 7 and id -1, and a repeat call leaves before-id at 7. A state never given an
        // id moves Integer.MIN_VALUE into the before-id.
        if (this.m_id != -1) {
            this.m_before_id	= this.m_id;
            this.m_id			= -1;
        }
        this.m_name			= null;
        this.m_end_flg		= true;
        // Destroy and last-access times come from two separate clock reads and may differ by a
        // millisecond.
        this.m_destroy_time	= System.currentTimeMillis();
        this.m_last_access	= System.currentTimeMillis();
        // With the table gone, later setParameter calls are silently dropped, and getParameter and
        // getParameterNames return null through their catch blocks.
        this.m_table		= null;

        return;
    }

    /* =======================================================================
     * endThread()
     * ======================================================================= */
    /**
     * スレッドの終了
     */
    public final void endThread() {
        // Same retirement steps as clear, except that m_sync.clear() is not called; an outer catch
        // also swallows any failure in the field resets.
        try {
            try {
                synchronized (this.m_sync.get())
                {
                    this.m_table.clear();
                }
            } catch (Exception th) {
            	;
            }
            if (this.m_id != -1) {
                this.m_before_id	= this.m_id;
                this.m_id			= -1;
            }
            this.m_name			= null;
            this.m_end_flg		= true;
            this.m_destroy_time	= System.currentTimeMillis();
            this.m_last_access	= System.currentTimeMillis();
            this.m_table		= null;
        } catch (Exception e) {
        	;
        }

    	return;
    }

    /* =======================================================================
     * setID()
     * ======================================================================= */
    /**
     * コネクションIDのセット
     * @param id コネクションID
     */
    public final void setID(final int id) {

        /*
         * 引数チェック
         */
        if (id < 0) {
            // Negative ids are ignored without error, so -1 is only reached through clear,
            // endThread or a lock failure below.
            return;
        }

        /*
         * 登録
         */
        try {
            synchronized(this.m_sync.get())
            {
                this.m_id = id;
            }
        } catch (Exception th) {
            // If the lock cannot be taken, the id becomes -1 instead of the requested value; the
            // before-id is not touched here.
            this.m_id = -1;
        }

        return;
    }

    /* =======================================================================
     * setLastAccessTime()
     * ======================================================================= */
    /**
     * 最終アクセス時間の登録
     */
    public final void setLastAccessTime() {
        this.m_last_access = System.currentTimeMillis();

        return;
    }

    /* =======================================================================
     * setParameter()
     * ======================================================================= */
    /**
     * パラメータのセット
     * @param name	パラメータネーム
     * @param obj	パラメータオブジェクト
     * @throws InputException Error
     */
    public final void setParameter(final String name, final Object obj)
    throws InputException {

        // A null name or value is rejected with InputException before the lock is taken.
        if ((name == null) || (obj == null)) {
            throw new InputException("引数は不正です");
        }

        /*
         * 登録
         */
        try {
            synchronized(this.m_sync.get())
            {
                this.m_table.add(name,obj);
            }
        } catch (Exception th) {
        	// Any failure while storing is swallowed, such as a table nulled by clear or
        	// endThread, so the caller cannot tell whether the value was stored.
        	;
        }

        return;
    }

    /* =======================================================================
     * getName()
     * ======================================================================= */
    /**
     * スレッド名称の取得
     * @return String スレッド名
     */
    public final String getName() {

            // Read without the lock; returns null once the state has been retired.
            String ret = null;

            /*
             * 取得
             */
            ret = this.m_name;

            return(ret);
    }
    /* =======================================================================
     * getID()
     * ======================================================================= */
    /**
     * コネクションID取得
     * @return int コネクションID（-1の場合、エラー）
     */
    public final int getID() {
        int ret;
        // Before any setID this returns Integer.MIN_VALUE; after retirement or when the lock fails
        // it returns -1.
        try {
            synchronized (this.m_sync.get())
            {
                ret = this.m_id;
            }
        } catch (Exception th) {
            ret = -1;
        }
        return (ret);
    }
    /* =======================================================================
     * getBeforeID()
     * ======================================================================= */
    /**
     * 前回のコネクションID取得
     * @return int 前回のコネクションID（-1の場合、エラー）
     */
    public final int getBeforeID() {
        // Stays -1 until the first clear or endThread moves a current id here.
        int ret;
        try {
            synchronized (this.m_sync.get())
            {
                ret = this.m_before_id;
            }
        } catch (Exception th) {
            ret = -1;
        }
        return (ret);
    }

    /* =======================================================================
     * getCreateTime()
     * ======================================================================= */
    /**
     * 生成時間の取得
     * @return long 生成時間（ミリ秒）
     */
    public final long getCreateTime() {
        // Fixed when the object is built.
        return this.m_create_time;
    }

    /* =======================================================================
     * getDestroyTime()
     * ======================================================================= */
    /**
     * 終了時間の取得
     * @return long 終了時間（ミリ秒）
     */
    public final long getDestroyTime() {
        // Stays 0 until clear or endThread stamps it.
        return this.m_destroy_time;
    }

    /* =======================================================================
     * getLastAccessTime()
     * ======================================================================= */
    /**
     * 最新アクセス時間の取得
     * @return 最新アクセス時間（ミリ秒）
     */
    public final long getLastAccessTime() {
        // Moved by setLastAccessTime and by retirement.
        return this.m_last_access;
    }

    /* =======================================================================
     * getParameter()
     * ======================================================================= */
    /**
     * パラメータの取得
     * @param name パラメータネーム
     * @return Object パラメータオブジェクト
     */
    public final Object getParameter(final String name) {
        Object ret;
        /*
         * 引数チェック
         */
        if ((name == null) || (name.length() == 0)) {
            // A null or empty name returns null without taking the lock.
            return null;
        }

        /*
         * 取得
         */
        try {
            synchronized (this.m_sync.get())
            {
                ret = this.m_table.get(name);
            }
        } catch (Exception th) {
            ret = null;
        }

        return ret;
    }

    /* =======================================================================
     * getParameterNames()
     * ======================================================================= */
    /**
     * パラメーターの名前を返します。
     * @return 名前を配列で返します。
     */
    public final String[] getParameterNames() {
        String[] ret = (String[])null;

        /*
         * 取得
         */
        try {
            synchronized (this.m_sync.get())
            {
                // Returns null when the table is gone or the lock fails.
                ret = this.m_table.getNames();
            }
        } catch (Exception th) {
            ret = (String[])null;
        }
        return (ret);
    }

    /* =======================================================================
     * isEndThread()
     * ======================================================================= */
    /**
     * スレッドが終了しているかどうかを判定するメソッド
     */
    public final boolean isEndThread() {
        boolean ret;
        try {
            synchronized (this.m_sync.get())
            {
                ret = this.m_end_flg;
            }
        } catch (Exception th) {
            // A failure reports the thread as ended, so loops that poll this stop instead of
            // running on.
            ret = true;
        }
        return ret;
    }
}
