package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExecutionException;

/**
 * 受付スレッド及び受付スレッドから起動される個別のスレッドが実装するクラスです。
 *
 */
public abstract class ExecutionThread {

	/** 生成前 **/
    public static final int STATE_NOT = -1;
    
	/** 生成済み **/
    public static final int STATE_CREATE = 0;
    
	/** スレッドの起動 **/
    public static final int STATE_STARTUP = 1;
    
	/** スレッドの実行開始 **/
    public static final int STATE_START = 2;
    
	/** スレッドの実行待ち **/
    public static final int STATE_WAIT_EXECUITON = 3;
    
	/** 実行スレッド **/
    public static final int STATE_EXECUTION = 4;

    /**
     *
     * @param stateType スレッドのステートタイプ
     * @return スレッドのステータス名称
     */
	public static final String getStateByName(final int stateType) {

		String ret = null;

		// States run from -1 to 4 in lifecycle order. CoreThread sets CREATE and STARTUP in its
		// constructor, and START, WAIT_EXECUITON and EXECUTION in run.
		switch ( stateType ) {

		case STATE_NOT:
			ret = "not-thread";
			break;
		case STATE_CREATE:
			ret = "create-thread";
			break;
		case STATE_STARTUP:
			ret = "startup-thread";
			break;
		case STATE_START:
			ret = "start-thread";
			break;
		case STATE_WAIT_EXECUITON:
			ret = "wait-execution-thread";
			break;
		case STATE_EXECUTION:
			ret = "execution-thread";
			break;
		// Values outside -1 to 4 get a fixed name instead of null, so the result can always be
		// printed.
		default:
			ret = "unknown-thread";
			break;
		}
		
		return(ret);
	}

	/**
	 * 初期化ファンクション
	 *
	 * @param in 引数
	 * @throws ExecutionException 作成失敗
	 */
	protected void init(final Object in) throws ExecutionException {
	}

	/**
	 * スレッド終了時に一度だけ実行されるファンクション
	 *
	 * @param in 引数
	 * @throws ExecutionException
	 */
	protected void exit(final Object in) throws ExecutionException {
	}

    /**
     * スレッドの停止
     *
     *
     * @param in 引数
     * @throws ExecutionException
     */
	protected void stop(final Object in) throws ExecutionException {
	}

	/**
	 * 実行ファンクション
	 *
	 * @param in 引数
	 * @throws ExecutionException
	 */
	protected abstract void execution(final Object in) throws ExecutionException;

	/**
	 * 破棄ファンクション
	 *
	 * @param in 引数
	 * @throws ExecutionException
	 */
	protected void destroy(final Object in) throws ExecutionException {
	}
    
}
