/*
 * Holds a fixed array of ObjectThread workers and hands each ExecutionThread to the next idle
 * worker in round-robin order. The array size must be between 5 and 499, with 15 as the default.
 * create replaces any earlier array, and clear stops every worker and drops the array. execThread
 * returns false instead of waiting when no worker is free.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

/**
 * スレッドプールクラス<br>
 * <br>
 */
public class ThreadPool {
	/** 数値定数：m_manager [ 内部最大値 ] */
	private static final int
		DEF_MANLENGTH = 15,MIN_MANLENGTH = 5,MAX_MANLENGTH = 499;
	
	
	/** スレッド内部シーケンス */
	private int m_seq = 0;
	/** オブジェクトマネージャ */
	private ObjectThread[] m_manager = null;
	
	/** 同期オブジェクト */
	private final Synchronized m_sync =
		new Synchronized();
	
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 */
	public ThreadPool() {
		this.create();
	}
	
	/**
	 * 生成処理<br>
	 * <br>
	 * @param length 自身の生成数
	 * @throws InputException 引数例外
	 */
	public ThreadPool(
		int length
	)
	throws InputException {
		this.create(length);
	}
	
	
	/**
	 * 破棄処理<br>
	 * <br>
	 */
	protected final void finalize() throws Exception {
		try {
			this.clear();
		}catch(Exception e) {/** 処置なし */}
	}
	
	
	/**
	 * 生成処理<br>
	 * <br>
	 */
	public final void create() {
		try {
			// An out-of-range size cannot happen here, so any failure only leaves the pool empty.
			this.create(DEF_MANLENGTH);
		}catch(Exception t) {
			this.clear();
		}
	}
	
	/**
	 * 生成処理<br>
	 * <br>
	 * @param length 自身の生成数
	 * @throws InputException 引数例外
	 */
	public final void create(
		int length
	)
	throws InputException {
		ObjectThread[] man = (ObjectThread[])null;
		
		// For example, 4 and 500 are rejected, while 5 and 499 are accepted.
		if(length<MIN_MANLENGTH || length>MAX_MANLENGTH) {
			throw new InputException(
				"引数は不正です"
			);
		}
		
		//	既に生成済みの場合、ここで破棄
		this.clear();
		
		//	同期を作成
		this.m_sync.create();
		
		// The lock exists before the array is built, and the array is published under it only
		// after every worker has been made.
		try {
			//	管理用 の 配列生成を実施
			man = new ObjectThread[length];
			for(int i=0; i<length; i++) {
				man[i] = new ObjectThread();
			}
			//	配列を設定
			synchronized (this.m_sync.get()) {
				this.m_manager = man;
			}
		}catch(Exception t) {
			// A worker that fails to build leaves the pool cleared.
			this.clear();
		}finally {
			man = (ObjectThread[])null;
		}
	}
	
	
	
	/**
	 * 生成済み削除<br>
	 * <br>
	 */
	public final void clear() {
		ObjectThread[] man = (ObjectThread[])null;
		
		//	同期オブジェクトを破棄
		this.m_sync.clear();
		// The lock is cleared first. Each worker is then cleared in its own try, so one failure
		// does not stop the others, and a null array is caught by the outer try.
		try {
			man = this.m_manager;
			for(int i=0,len=man.length; i<len; i++) {
				try {
					man[i].clear();
				}catch(Exception e) {
					//* なにもしない */
				}finally {
					man[i] = null;
				}
			}
		}catch(Exception e) {
			//* なにもしない */
		}finally {
			this.m_manager = null;
			man = (ObjectThread[])null;
		}
		
		this.m_seq = 0;
	}
	
	
	/**
	 * 現在未使用の他スレッド実行<br>
	 * <br>
	 * @param exec スレッド実行
	 * @param obj スレッドに渡される情報
	 * @return スレッドを起動した場合は true<br>
	 * スレッド起動していない場合は false を返却
	 * @throws InputException 引数例外
	 * @throws AccessException 例外
	 */
	public final boolean execThread(
		ExecutionThread exec,
		Object obj
	)
	throws	InputException,AccessException {
		
		boolean ret = false;
		ObjectThread[] man = (ObjectThread[])null;
		
		if(exec==null) {
			throw new InputException(
				"引数は不正です"
			);
		}
		try {
			int len;
			synchronized (this.m_sync.get()) {
				// Without an array the pool is reset and the call returns false.
				if((man=this.m_manager)==null) {
					this.clear();
					return ret;
				}
				len = man.length;
			}
			// Makes at most len attempts, each moving the cursor one step, so one call checks
			// every slot once, starting where the last call stopped.
			for(int i=0; i<len; i++) {
				synchronized (this.m_sync.get()) {
					//	対象内部番号を取得
					int seq = this.m_seq;
					//	次のシーケンスを設定
					if(man.length<=(this.m_seq=seq)+1) {
						// Reached when seq is the last index. With 15 slots, seq 14 wraps the
						// cursor to 0, while seq 3 takes the else branch and moves it to 4.
						this.m_seq = 0;
					}else {
						this.m_seq++;
					}
					//	動作中の場合は飛ばす
					if(man[seq].isExec()) {
						// A busy worker is skipped; the cursor has already moved past it.
						continue;
					}
					//	未生成の場合は生成
					if(!man[seq].isCreate()) {
						// Workers are created lazily on first use.
						man[seq].create();
					}
					//	スレッド起動
					man[seq].execThread(exec,obj);
					//	スレッドを起動した場合で返却
					ret = true;
					// Returns true as soon as one worker has taken the task; if all are busy, ret
					// stays false.
					break;
				}
			}
		}catch(NullPointerException npe) {
			// A null array or slot (for example after a clear from another thread) resets the pool
			// and gives false.
			this.clear();
		}catch(Exception t) {
			/** マネージャの再作成を実行 */
			this.clear();
			// Any other failure also resets the pool, and the cause is wrapped in AccessException.
			throw new AccessException(t);
		}finally {
			man = (ObjectThread[])null;
		}
		return ret;
	}
	
	
	
	/**
	 * スレッド情報の個数を取得<br>
	 * 
	 * @return int スレッド情報の個数
	 */
	public final int getLength() {
		int ret = 0;
		try {
			synchronized (this.m_sync.get()) {
				// Reports 0 when the pool has no array or no usable lock.
				ret = this.m_manager.length;
			}
		}catch(Exception t) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * 現在実行中でないスレッド情報の個数を取得<br>
	 * 
	 * @return int 実行中でないスレッド情報の個数
	 */
	public final int getUseLength() {
		ObjectThread[] man = (ObjectThread[])null;
		int ret = 0;
		try {
			synchronized (this.m_sync.get()) {
				man = this.m_manager;
				// Counts the workers not currently executing; this includes ones not created yet.
				for(int i=0,len=man.length; i<len; i++) {
					if(!man[i].isExec()) {
						ret++;
					}
				}
			}
		}catch(Exception t) {
			ret = 0;
		}finally {
			man = (ObjectThread[])null;
		}
		return ret;
	}
	
}
