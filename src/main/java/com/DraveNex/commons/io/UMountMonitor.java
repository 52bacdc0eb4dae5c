/*
 * Runs a loop thread that unmounts registered SwitchMount objects once they have gone unused
 * longer than a configurable timeout. create validates the timeout, resets state, creates the lock
 * and starts the thread, and setObject adds mounts. Each execution pass waits idle, then walks the
 * list under the shared lock: it drops mounts that are no longer created and unmounts active ones
 * whose last update is older than the timeout. clear stops the thread, then clears and forgets
 * every registered mount.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

// *********************************************************************
// プログラム    ：アンマウント監視スレッドクラス(UMountMonitor.java)
// *********************************************************************
// クラスの定義
public class UMountMonitor extends ExecutionThread{
	// 定数の宣言
	// 処理用
	private static final int DEF_UNMOUNT		= 15000;					// タイムアウトデフォルト値
	/**
	 * Timeouts are in milliseconds and must lie in 1000..3600000 for both create and setTimer; the
	 * default is 15000.
	 */
	private static final int MIN_UNMOUNT		= 1000;						// タイムアウトの最小値[1s]
	private static final int MAX_UNMOUNT		= 3600000;					// タイムアウトの最大値[1時間]
	// 変数の宣言
	private int m_timer							= 0;						// UnMount時間
	private final LoopThread m_thread			= new LoopThread();			// ループスレッド管理
	private final ObjectArray m_man				= new ObjectArray();		// 管理データ
	private final Synchronized m_sync			= new Synchronized();		// 排他クラス

	// メソッドの宣言
	// デストラクタ
	protected final void finalize() throws Exception{
		try{
			this.clear();
		}catch(Exception e){
			// 処理無し
		}
	}

	// ビジネスメソッド
	public final void create(){
		// 初期処理を行う
		try{
			// Any failure leaves the monitor fully cleared rather than half created.
			this.create(DEF_UNMOUNT);
		}catch(Exception t){
			this.clear();
		}
	}
	public final void create(int time) throws InputException{
		// 引数のチェックを行う
		if(time < MIN_UNMOUNT || time > MAX_UNMOUNT)
			throw new InputException("引数は不正です");
		// 処理を行う
		this.clear();
		m_sync.create();
		try{
			synchronized(m_sync.get()){
				// 変数の初期化
				m_timer						= time;
				// 自スレッドの登録⇒自動的に開始
				m_thread.create(this);
				m_thread.startThread();
			}
		}catch(NullPointerException nul){
			this.clear();
		}catch(InputException in){
			this.clear();
		}catch(SettingException st){
			this.clear();
		}
	}
	public final void clear(){
		// 変数の宣言
		ObjectArray ary					= null;
		// The lock object is read before m_sync.clear, so the list is still emptied under the lock
		// a running pass holds. When there is no lock object, the list itself serves as the lock.
		Object sync						= m_sync.get();
		int i;
		int len;
		// クリア処理を行う
		m_sync.clear();
		m_thread.clear();
		m_timer							= 0;
		ary								= m_man;
		// The list is emptied under the lock the monitor thread's pass holds.
		synchronized(sync == null ? ary : sync){
			len							= ary.size();
			// Each mount's own clear is called before the list drops it.
			for(i = 0;i < len;i++)((SwitchMount)ary.get(i)).clear();
			ary.clear();
		}
		ary								= null;
	}
	public final void setObject(SwitchMount val) throws InputException{
		// 引数チェック
		if(val == null || val.isCreate() == false)
			throw new InputException("引数は不正です");
		// 処理を行う
		try{
			// Any exception in this block is swallowed, and the call then returns without
			// registering the mount.
			synchronized(m_sync.get()){
				// 変数の宣言
				int i;
				int len;
				boolean flg;
				// データの追加があるかを行う
				len = m_man.size();
				flg = true;
				// Duplicates are found by identity, so registering the same object twice keeps a
				// single entry.
				for(i = 0;i < len;i++){
					if(m_man.get(i) == val){
						flg = false;
						break;
					}
				}
				if(flg == true){
					m_man.add(val);
				}
			}
		}catch(Exception ex){}
	}
	public final void setTimer(int time) throws InputException{
		// 引数のチェックを行う
		if(time < MIN_UNMOUNT || time > MAX_UNMOUNT)
			throw new InputException("引数は不正です");
		// 処理を行う
		try{
			synchronized(m_sync.get()){
				// A new timeout takes effect on the next pass, since execution reads m_timer once
				// per pass.
				m_timer		= time;
			}
		}catch(Exception ex){}
	}
	public final int getTimer(){
		// 処理を行う
		int ret 		= 0;
		try{
			synchronized(m_sync.get()){
				ret 	= m_timer;
			}
		}catch(Exception t){
			ret 		= 0;
		}
		return ret;
	}
	public final boolean isThread(){
		// 処理を行う
		boolean ret 	= false;
		try{
			synchronized(m_sync.get()){
				ret 	= m_thread.isThread();
			}
		}catch(Exception t){
			ret 		= false;
		}
		return ret;
	}
	/**
	 * Returns true when synchronizing on the current lock object succeeds, and false when that
	 * throws.
	 */
	public final boolean isCreate(){
		// 処理を行う
		boolean ret 	= false;
		try{
			synchronized(m_sync.get()){
				ret 	= true;
			}
		}catch(Exception t){
			ret 		= false;
		}
		return ret;
	}
	protected final void init(Object obj) throws ExecutionException{
		// 特に何もしない
	}
	protected final void exit(Object obj) throws ExecutionException{
		// 処理を行う
		// 特に何もしない
	}
	protected final void stop(Object obj) throws ExecutionException{
		// 処理を行う
		// 特に何もしない
	}
	protected final void execution(Object obj) throws ExecutionException{
		// 変数の宣言
		ObjectArray ary			= null;
		SwitchMount val			= null;
		int i;
		long umntTime;
		// 処理を行う
		try{
			// 待機
			UtilCom.idleTime();
			// 対応処理を行う
			synchronized(m_sync.get()){
				ary				= m_man;
				// The timeout is widened to long before the sum. Example: with a timer of 15000
				// and a last update at 100000 ms, the mount is unmounted once the clock passes
				// 115000.
				umntTime		= m_timer & 0xffffffffL;
				// Walking from the end lets remove(i) drop an entry without skipping the one after
				// it.
				i				= ary.size() - 1;
				// 本スレッドの監視を確認
				// The list is walked under the lock, as setObject and clear change it under it.
				for(;i >= 0;i--){
					val = (SwitchMount)ary.get(i);
					if(val.isCreate() == false){
						// 監視されていない場合は除外する(自動的に除去が行われる動作にする)
						ary.remove(i);
					}else{
						if(val.isState() == true &&
						   val.getUpdateTime() + umntTime < System.currentTimeMillis()){
							// UnMount実行
							val.unMount();
						}
					}
					val			= null;
				}
			}
		}catch(NullPointerException nul){
			// A NullPointerException anywhere in the pass is rethrown as ExecutionException with
			// LEVEL_STOP. Other exceptions, including one from unMount, are swallowed and end only
			// the current pass, leaving lower-indexed entries for the next one.
			throw new ExecutionException(nul,ExecutionException.LEVEL_STOP);
		}catch(ExecutionException ee){
			throw ee;
		}catch(Exception t){
			// 処理なし
		}finally{
			ary			= null;
			val			= null;
		}
	}
}
// *********************************************************************
// END
// *********************************************************************
