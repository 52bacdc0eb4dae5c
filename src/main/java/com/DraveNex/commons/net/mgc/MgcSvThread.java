/*
 * Runs a background loop that turns received server packets into entries of a list manager and
 * removes servers that stop responding. Each pass copies the shared fields under m_sync. If the
 * MgcTable holds entries, each one is decoded into the reused m_value and then applied: an end
 * notice removes the server, and any other packet renews it and re-sorts that server name's list.
 * When the table is empty and 10 s have passed since the last check, a sweep walks all entries of
 * the manager. Entries not updated within the delete time get their no-response count raised, and
 * entries whose count has reached 3 are removed.
 */
package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mgcサーバ管理の内部スレッド
 *
 */
class MgcSvThread extends ExecutionThread{

	//---- ログ
	private static final Log LOG = LogFactory.getLog(MgcSvThread.class);
	
	/** 再送周期時間 */
	protected static final int DEF_RESEND = 150000;
	
	/** 最低再送周期時間 */
	protected static final int MIN_RESEND = 30000;
	
	/** 最低削除チェック時間 */
	private static final int MIN_DELETE_TIME = 30000;
	
	/** テーブルを更新する間隔 */
	private static final int DEF_TIMING = 10000;

	/** 応答が無い時のログ削除基準 */
	private static final int MAX_NORESPONSE = 3;
	
	/** このサーバ情報 */
	private MgcValueImple m_thisValue = null;
	
	/** リスト保持マネージャ */
	private MgcManagerImple m_man = null;

	/** Mgcテーブル */
	private MgcTable m_svTable = null;
	
	/** 削除チェック時間 */
	private int m_deleteTime = 0;
	
	/** 暗号化用のコードテーブル */
	private byte[] m_codeTable = null;
	
	/** 受信データの展開用 */
	private final MgcServerValue m_value = new MgcServerValue();
	
	/** 前回のタイミング */
	private long m_befTime = 0;
	
	/** 実行スレッド */
	private final LoopThread m_thread = new LoopThread();

	/** 同期インスタンス */
	private final Synchronized m_sync = new Synchronized();
	
	/**
	 * プライベートコンストラクタ
	 */
	private MgcSvThread(){}
	
	/**
	 * コンストラクタ
	 * @param thisValue このサーバー情報
	 * @param man リスト保持マネージャ
	 * @param sv サーバリスト
	 * @param table コードテーブル
	 * @throws InputException 引数異常
	 */
	public MgcSvThread(final MgcValueImple thisValue , final MgcManagerImple man , final MgcTable sv , final byte[] table) throws InputException{
		// Uses 150000 ms as the default delete-check time, which the other constructor then
		// clamps.
		this(thisValue , man , sv , table , DEF_RESEND);
	}
	
	/**
	 * コンストラクタ
	 * @param thisValue このサーバー情報
	 * @param man リスト保持マネージャ
	 * @param sv サーバリスト
	 * @param table コードテーブル
	 * @param delTime 削除チェック時間
	 * @throws InputException 引数異常
	 */
	public MgcSvThread(final MgcValueImple thisValue , final MgcManagerImple man , final MgcTable sv , final byte[] table , int delTime) throws InputException{
		
		//### 引数チェック
		if( (thisValue == null || !thisValue.isUse()) || man == null || sv == null){
			throw new InputException("引数は不正です");
		}
		
		// Applies the 30000 ms floor from MIN_RESEND, so 20000 becomes 30000.
		delTime = (delTime <= MIN_RESEND) ? MIN_RESEND : delTime;
		// Keeps only a 256-byte code table; anything else is stored as null and passed as null to
		// getMgcServer.
		final byte[] codeTable = (table != null && table.length == 256) ? table : null;
		
		// The lock object must exist before the synchronized block below uses m_sync.get().
		m_sync.create();
		
		try{
			synchronized(m_sync.get()){
				//### 変数確定
				m_thisValue = thisValue;
				m_man = man;
				m_svTable = sv;
				m_codeTable = codeTable;
				m_deleteTime = delTime;
				// The sweep timer starts at construction, so the first sweep happens no earlier
				// than 10000 ms later.
				m_befTime = System.currentTimeMillis();
				
				//### 実行開始
				m_thread.create(this);
				// The thread starts inside the lock, so its first pass waits until all fields are
				// set.
				m_thread.startThread();
			}
		}catch(Exception e){
			// Cleans up whatever was started before reporting the failure as an InputException.
			destroy();
			throw new InputException(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected final void finalize() throws Exception{
		try{
			destroy();
		}catch(Exception e){/*無視*/}
	}
	
	/**
	 * スレッド停止・終了通知
	 */
	public final void destroy(){
		try{
			// Clearing under the lock keeps a running pass from copying a half-cleared set of
			// fields.
			synchronized(m_sync.get()){
				m_thread.clear();
				m_thisValue = null;
				m_man = null;
				m_svTable = null;
				m_codeTable = null;
				m_deleteTime = 0;
				m_befTime = 0;
				m_value.clear();
			}
		}catch(Exception e){/*無視*/}
		
		//### ロック解除時にnull化
		m_sync.clear();
		// Repeats the clearing without the lock so the fields end up reset even when the locked
		// block threw.
		m_thisValue = null;
		m_man = null;
		m_svTable = null;
		m_codeTable = null;
		m_deleteTime = 0;
		m_befTime = 0;
		m_value.clear();
	}

	/**
	 * 暗号化コードを取得する
	 * @return コードテーブル
	 */
	public final byte[] getCodeTable(){
		byte[] ret = null;
		
		try{
			synchronized(m_sync.get()){
				// Returns the stored array reference itself; it is null when no valid table was
				// given.
				ret = m_codeTable;
			}
		}catch(Exception e){
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * 接続確認するインターバル時間を取得する
	 */
	public final int getCheckConnectTime(){
		int ret = -1;
		
		try{
			synchronized(m_sync.get()){
				ret = m_deleteTime;
			}
		}catch(Exception e){
			// Returns -1 if the lock cannot be taken; after destroy the field itself holds 0.
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * 利用有無を取得する
	 * @return true:利用中 / false:終了
	 */
	public final boolean isUse(){
		boolean ret = false;
		
		try{
			synchronized(m_sync.get()){
				// Reports whether the loop thread is alive, and false if the lock is unavailable.
				ret = m_thread.isThread();
			}
		}catch(Exception e){	/*そのまま*/	}
		
		return ret;
	}
	
	/**
	 * スレッド初期化
	 */
	protected final void init(Object data) throws ExecutionException{	/*無処理*/	}
	
	/**
	 * スレッド終了
	 */
	protected final void exit(Object data) throws ExecutionException{	/*無処理*/	}
	
	/**
	 * スレッド停止
	 */
	protected final void stop(Object data) throws ExecutionException{	/*無処理*/	}
	
	/**
	 * サーバー要求受信処理スレッド
	 * @see LoopThread.executionMethod#execution(Object)
	 */
	protected final void execution(Object t)throws ExecutionException{
		
		//### クラス変数のローカルコピー
		MgcValueImple thisValue = null;
		MgcManagerImple man = null;
		MgcTable svTable = null;
		MgcServerValue value = null;
		MgcValue[] vals = null;
		MgcValueImple val = null;
		byte[] table = null;
		int deleteTime = 0;
		long befTime = 0;
		
		//### 処理用データ
		byte[] rcv = null;
		
		try{
			//### データコピー
			synchronized(m_sync.get()){
				thisValue = m_thisValue;
				man = m_man;
				svTable = m_svTable;
				value = m_value;
				table = m_codeTable;
				deleteTime = m_deleteTime;
				// Holds the next sweep due time: a last check at 500,000 gives 510,000.
				befTime = m_befTime + DEF_TIMING;
			}
			
			int len = 0;
			
			//### データチェック
			if( (len = svTable.size()) > 0){
				//===== MgcServer / 受信したバイナリ
				for(int i = 0 ; i < len ; i++){
					//---- バイト配列の取得
					rcv = svTable.get();
					
					// Null entries are skipped and do not count toward the loop beyond their slot.
					if(rcv != null){
						//---- データ整理
						try{
							// Decodes rcv into the shared value object using the code table and
							// this server's ID; a failure skips only this packet.
							MgcCommon.getMgcServer(value , rcv , table , thisValue.getServerID());
							
							// The check reads the raw bytes, not the decoded value, to decide
							// between removal and renewal.
							if(MgcCommon.isMgcServerEnd(rcv)){
								//---- サーバ停止処理
								if(man.remove(value)){
									LOG.info("対象のMgc要素( name:" + value.getServerName() + " id:" + value.getServerID() + " addr:" + value.getBindAddress() + " port:" + value.getBindPort() + ")" + "が終了通知による削除されました");
								}
							}else{
								//---- サーバ開始処理
								if(man.renew(value)){
									LOG.info("対象のMgc要素( name:" + value.getServerName() + " id:" + value.getServerID() + " addr:" + value.getBindAddress() + " port:" + value.getBindPort() + ")" + "が検知されました");
								}
								
								//---- リスト再構築
								man.sort(value.getServerName());
							}
							
							//---- 前回の受信到達時間を更新
							thisValue.setDefaultTime(value.getTime());
							// Adjusts this server's base time from the received time first, then
							// refreshes its update time and resets its no-response count.
							thisValue.update();
						}catch(Exception ee){
							// A bad packet is logged, and the loop moves on to the next entry.
							LOG.error("エラーが発生しました" , ee);
						}
						
						// Drops the reference before the next entry is taken.
						rcv = null;
					}
					
				}
			}else{
				//### リストの更新・削除
				if(befTime <= System.currentTimeMillis()){
					// Walks a snapshot array from the manager; each entry is cast to MgcValueImple
					// for its counters.
					if( (vals = man.getAll()) != null){
						len = vals.length;
						
						for(int i = 0 ; i < len ; i++){
							val = (MgcValueImple)vals[i];
							
							//---- 削除チェック処理
							if( (val.getUpdateTime() + deleteTime) <= System.currentTimeMillis()){
								// With a delete time of 30000 ms, each overdue sweep adds one to
								// the count and also moves the update time forward, so removal
								// comes on the fourth overdue round.
								if(val.getNoResponseCount() >= MAX_NORESPONSE){
									//---- リスト削除
									synchronized(man){
										// Rechecks that the entry is still listed by name, address
										// and port under the manager's lock, so removal and its
										// warning happen only for a listed entry.
										if(man.isUseMgc(val.getServerName() , val.getBindAddress() , val.getBindPort())){
											LOG.warn("対象のMgc要素( name:" + val.getServerName() + " id:" + val.getServerID() + " addr:" + val.getBindAddress() + " port:" + val.getBindPort() + ")" + "が応答がないため削除されました");
											man.remove(val);
										}
									}
								}else{
									//---- 無応答カウントアップ
									val.addNoResponseCount();
								}
							}
							
							val = null;
							// Clears the snapshot slot so the array no longer holds the entry.
							vals[i] = null;
						}
					}
					
					//---- 前回チェック時刻の更新
					synchronized(m_sync.get()){
						// The timestamp is taken after the sweep, even when getAll returned null,
						// so the next sweep is due 10000 ms after this one ends.
						m_befTime = System.currentTimeMillis();
					}
				}else{
					// Idles so that an empty table does not turn the loop into a busy spin.
					UtilCom.idleTime();
				}
			}
			
		}catch(NullPointerException nul){
			//非同期環境で、null保証が完全でないのでこれで対応。
			throw new ExecutionException(nul , ExecutionException.LEVEL_STOP);
		}catch(ExecutionException ee){
			// Passed to the loop thread unchanged, along with the NullPointerException that was
			// wrapped at LEVEL_STOP above.
			throw ee;
		}catch(Exception e){	
			// Any other failure is printed, and the pass returns normally.
			e.printStackTrace();
		}finally{
			//### ローカルコピー内容を速攻で解放
			thisValue = null;
			man = null;
			svTable = null;
			value = null;
			vals = null;
			val = null;
			rcv = null;
		}
		
	}

}
