/*
 * Keeps cached local address data current from a background loop. create checks the interval and
 * builds a command that runs NowAddressCore in another process. It then starts a LoopThread on
 * this object and waits until that thread reports running or error. Each execution call either
 * sleeps 150 ms or runs the command with "-X", parses the ip$host$list$ reply and publishes the
 * results. All fields are read and written while holding the object from m_sync.get(). getNow
 * reads under that same lock and treats m_count == 0 as "no fetch yet".
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.sys.cmd.NativeCmd;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.UtilCom;

import java.util.ArrayList;

/**
 * <p>Title: IPアドレス取得クラス用スレッド</p>
 * <p>Description: ローカルIPアドレス取得クラス用スレッド。<br>
 * 自分のIPアドレスを一定間隔毎に取得する。<br>
 * 全体の流れとして、<br>
 * 　新規スレッドの立上げ<br>
 * 　　↓<br>
 * 　　コマンドを実行して自分のIPアドレスを取得<br>
 * 　　↓<br>
 * 　　スリープ(待ち)</p>
 */
class NowAddressThread
	extends ExecutionThread
{

//-------------------------------------
//	定数定義
//-------------------------------------

	/*
		記録時間
	*/
//	デフォルト値(60000(60 sec))
	private static final int DEF_INTERVAL = 60000;
//	最小値(5000(5 sec))
	private static final int MIN_INTERVAL = 5000;
//	最大値(300000(300 sec))
	private static final int MAX_INTERVAL = 300000;
//	タイミング作成用(150(0.15 sec))
	private static final int CHECK_TIMING = 150;
//	前回取得からコマンド再実行までの最小時間(2500(2.5 sec))
	private static final int BEFORE_EXEC_TIME = 2500;


//-------------------------------------
//	変数定義
//-------------------------------------
//	ループ化間隔：タイミング取得用
	private int m_interval;
//	タイミング取得：前回取得時間(ミリ秒)
	private long m_beforeTime;
//	値変更カウント
	private int m_count;
//	実行すべきコマンド
	private String[] m_execCmd;
//	ローカルIPアドレス（NOW）
	private String m_ipAddr;
//	ドメイン名（NOW）
	private String m_host;
//	IPアドレス配列
	private String[] m_ipAddrs;
//	フラッシュ
	private boolean m_flushFlg;

//	ドメイン名テーブル
	private final CharTable m_domainTable;
//	スレッド
	private final LoopThread m_thread;
//	シンクロ
	private final Synchronized m_sync;

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ
	 */
	public NowAddressThread(){
		super();
		//初期化
		m_interval = 0;
		m_beforeTime = 0L;
		m_count = 0;
		m_execCmd = null;
		m_ipAddr = null;
		m_host = null;
		m_ipAddrs = null;
		m_domainTable = new CharTable();
		m_flushFlg = false;
		// The LoopThread is only bound to this object and started inside create(int); until then
		// no fetching happens.
		m_thread = new LoopThread();
		m_sync = new Synchronized();
	}

//-------------------------------------
//	オーバーライド
//-------------------------------------
	/**
	 *	デストラクタ
	 */
	protected final void finalize()
		throws Exception
	{
		try{
			clear();
		}catch(Exception ex){

		}
	}

//-------------------------------------
//	パブリックメソッド
//-------------------------------------

	/**
	 * 設定を行う。<br>
	 * インターバルは60秒に設定。
	 */
	public final void create(){
		try{
			// Uses the 60 s default; any failure is discarded, so the caller cannot tell whether
			// the thread started.
			create(DEF_INTERVAL);
		}
		catch(Exception ex){
		}
	}

	/**
	 * 設定を行う。<br>
	 * インターバルは指定値に設定。
	 *
	 * @param tm : インターバル(ミリ秒)
	 */
	public final void create(int tm)
		throws InputException
	{
		// Both bounds are inclusive: 5000 and 300000 are accepted, while 4999 is rejected.
		if((tm < MIN_INTERVAL)||(tm > MAX_INTERVAL)){
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		//	破棄
		clear();

		// clear() above stops any earlier run first, so create can be called more than once.
		m_sync.create();

		NowAddressCore na = null;
		na = new NowAddressCore();

		try{
			//	使用権設定
			synchronized(m_sync.get()){
				//	間隔(タイミング取得用)
				m_interval = tm;
				//	コマンド実行
				m_execCmd = BaseDef.getInstance().getExecJavaCommand(null,na.getClass().getName());
				//	スレッド実行
				m_thread.create(this);
				// The thread starts while the lock is still held, so its init(), which takes the
				// same lock, sees m_execCmd already set.
				m_thread.startThread();
			}

			//	-1:エラー, 4:実行中
			int state = -1;
			// Polls until the thread reports error (-1) or running (4), calling UtilCom.cpuCreate
			// between polls.
			while(true){
				//	実行待ち
				synchronized(m_sync.get()){
					state = m_thread.getState();
				}
				if((state != -1)&&(state != 4)){
					UtilCom.cpuCreate();
				}else{
					break;
				}
			}

			if(state == -1){
				clear();
				throw new SettingException("\u30b9\u30ec\u30c3\u30c9\u5b9f\u884c\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
			}


		}
		catch(NullPointerException nul){
			//むし
			clear();
		}
		catch(InputException in){
			//再度投げる
			clear();
			// An invalid interval has already been rejected before the try block, so this rethrow
			// covers failures raised inside it.
			throw in;
		}
		catch(SettingException st){
			//再度投げる
			clear();
			// A failed thread start leaves create as InputException, after clear() has reset all
			// state.
			throw new InputException(st);
		}
		finally{
			na = null;
		}

	}

	/**
	 * 破棄。<br>
	 * 入力されているデータを破棄する。
	 */
	public final void clear(){

		//	停止
		m_sync.clear();
		//	オブジェクト破棄
		m_thread.clear();
		m_domainTable.clear();

		//初期化
		m_interval = 0;
		// m_count goes back to 0, so after a restart getNow waits again for a first fetch.
		m_beforeTime = 0L;
		m_count = 0;
		m_execCmd = null;
		m_ipAddr = null;
		m_host = null;
		m_ipAddrs = null;
		m_flushFlg = false;

	}

	/**
	 * フラッシュ（リセット）
	 */
	public final void flush(){
		try{
			synchronized(m_sync.get()){
				// execution reads this flag at the start of its next cycle; it is lowered only by
				// a fetch or a throttled discard.
				m_flushFlg = true;
			}
		}
		catch(Exception e){
			//むし
		}
	}

	/**
	 * タイミングの変更<br>
	 * ミリ秒指定
	 *
	 * @param tm : タイミング
	 */
	public final void setInterval(int tm)
		throws InputException
	{
		// Uses the same inclusive range as create; a new value takes effect from the next cycle's
		// due-time check.
		if((tm < MIN_INTERVAL)||(tm > MAX_INTERVAL)){
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		try{
			synchronized(m_sync.get()){
				m_interval = tm;
			}
		}
		catch(NullPointerException e){
			//むし
		}
	}

	/**
	 * タイミングの取得<br>
	 *
	 * @return タイミング(ミリ秒)
	 */
	public final int getInterval(){

		int ret = 0;

		try{
			synchronized(m_sync.get()){
				ret = m_interval;
			}
		}
		catch(Exception t){
			// 0 means either an error while locking or a cleared, never-created state.
			ret = 0;
		}

		return ret;

	}

	/**
	 * 値の取得<br>
	 *
	 * @param code : コード
	 * @return Object（キャストする事）(String,String[],CharTable)
	 */
	public final Object getNow(int code){
		Object ret = null;
		try{
			while(true){
				// cnt is read under the same lock as the value, so it shows whether that value
				// came from a finished fetch.
				int cnt = 0;
				switch(code){
				case NowAddressCore.CODE_NOW_IPADDR:
					synchronized(m_sync.get()){
						//	カウント取得
						cnt =  m_count;
						//	値取得
						ret = m_ipAddr;
					}
					if(ret == null){
						ret = "0.0.0.0";
					}
					break;
				case NowAddressCore.CODE_NOW_DOMAIN:
					synchronized(m_sync.get()){
						//	カウント取得
						cnt =  m_count;
						//	値取得
						ret =  m_host;
					}
					if(ret == null){
						ret = "0.0.0.0";
					}
					break;
				case NowAddressCore.CODE_ALL_IPADDR:
					synchronized(m_sync.get()){
						//	カウント取得
						cnt =  m_count;
						//	値取得(呼出し元が書き換えても影響しないよう複製)
						ret =  (m_ipAddrs == null) ? null : m_ipAddrs.clone();
					}
					// Without a fetched list, callers still get a one-element array, so they can
					// index [0] safely.
					if(ret == null){
						ret = new String[1];
						((String[])ret)[0] = "0.0.0.0";
					}
					break;
				case NowAddressCore.CODE_ALL_DOMAIN:
					synchronized(m_sync.get()){
						//	カウント取得
						cnt =  m_count;
						//	値取得
						ret =  m_domainTable;
					}
					// The live table is returned, not a copy; execution clears and refills it
					// under the lock, so reads outside the lock may see it change.
					break;
				default:
					ret = "0.0.0.0";
					// Unknown codes set cnt to 1 so the wait below is skipped.
					cnt = 1;
				}
				// Spins only while the thread is alive and no fetch has finished; if the thread
				// has stopped, the fallback values are returned at once.
				if((isThread())&&(cnt == 0)){
					//	作成中
					UtilCom.cpuCreate();
				}else{
					break;
				}
			}
		}catch(Exception t){
			//	エラーの場合
			switch(code){
			// The same defaults as the normal path, except that the table case gives null.
			case NowAddressCore.CODE_NOW_IPADDR:
			case NowAddressCore.CODE_NOW_DOMAIN:
				ret = "0.0.0.0";
				break;
			case NowAddressCore.CODE_ALL_IPADDR:
				ret = new String[1];
				((String[])ret)[0] = "0.0.0.0";
				break;
			case NowAddressCore.CODE_ALL_DOMAIN:
				ret = null;
				break;
			default:
				ret = "0.0.0.0";
			}
		}
		return ret;
	}

	/**
	 * スレッドが動作しているか
	 *
	 * @return boolean (true :正常)
	 */
	public final boolean isThread(){
		boolean ret = false;
		try{
			synchronized(m_sync.get()){
				ret = m_thread.isThread();
			}
		}catch(Exception t){
			ret = false;
		}
		return ret;
	}

	/**
	 * 準備,設定をしているかどうかのチェック
	 *
	 * @return boolean値 (true : 設定済み)
	 */
	public final boolean isCreate(){

		boolean ret = false;

		try{
			synchronized(m_sync.get()){
				// true whenever the lock object can be fetched and locked without an exception.
				ret = true;
			}
		}catch(Exception t){
			ret = false;
		}

		return ret;
	}

//-------------------------------------
//-------------------------------------

	/**
	 * 初期設定
	 *
	 * @param obj : 引数リスト
	 *
	 * @throws ExecutionException
	 */
	protected final void init(Object obj)
		throws ExecutionException
	{
		try{
			synchronized(m_sync.get()){
				// Stops the loop with LEVEL_STOP when no command was prepared, for example if the
				// thread was started without create.
				if(m_execCmd == null){
					throw new ExecutionException("\u30b9\u30ec\u30c3\u30c9\u5b9f\u65bd\u306b\u5bfe\u3059\u308b\u6761\u4ef6\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059",ExecutionException.LEVEL_STOP);
				}
			}
		}
		catch(NullPointerException nul){
			throw new ExecutionException(nul,ExecutionException.LEVEL_STOP);
		}
		catch(ExecutionException ee){
			throw ee;
		}
	}

	/**
	 * 終了
	 *
	 * @param obj : 引数リスト
	 *
	 * @throws ExecutionException
	 */
	protected final void exit(Object obj)
		throws ExecutionException
	{
	}

	/**
	 * 緊急停止処理
	 *
	 * @param obj : 引数リスト
	 *
	 * @throws ExecutionException
	 */
	protected final void stop(Object obj)
		throws ExecutionException
	{
	}

	/**
	 * スレッド内部処理
	 *
	 * @param obj : 引数リスト
	 * @throws ExecutionException
	 */
	protected final void execution(Object obj)
		throws ExecutionException
	{
		int interval = 0;
		long chkTime = 0L;
		long startTime = 0L;
		boolean flushFlg = false;

		String ipAddr = null;
		String host = null;
		String[] addrs = null;
		String[] cmd = null;			//	コマンド
		String[] retCmd = null;
		ArrayList buf = null;
		CharTable tbl = null;
		NativeCmd execCmd = null;		//	コマンド実行クラス
		ArrayList retCmdList = null;	//	コマンド実行結果
		ArrayList domainNames = null;	//	アドレスとドメイン名の切り分け結果
		ArrayList domainPairs = null;	//	ドメインテーブル移入用

		try{

			//	アイドル時間設定
			UtilCom.idleTime();

			// Takes a snapshot under the lock; the slow external command then runs outside it, so
			// readers are not blocked.
			synchronized(m_sync.get()){
				//	差分用取得
				interval = m_interval;
				// The next fetch is due at m_beforeTime plus the interval. For example, a fetch at
				// 100000 with a 60000 interval sleeps 150 ms per cycle until 160000. m_beforeTime
				// starts at 0, so the first cycle fetches at once.
				startTime = m_beforeTime;
				//	実行用コマンド
				cmd = m_execCmd;
				/*
					フラッシュ用取得
				*/
				flushFlg = m_flushFlg;
				tbl = m_domainTable;
			}

			//前回取得時間
			chkTime = startTime;
			//	タイマー求める		(インターバル)
			chkTime += ((long)interval & 0xFFFFFFFFL);
			/*
				フラッシュ指示が無く
					かつ、次回取得時間に達していなければ
			*/
			if((flushFlg == false)&&(System.currentTimeMillis() < chkTime)){
				//スリープ
				UtilCom.sleep(CHECK_TIMING);
			/*
				フラッシュ指示がある
					または、次回取得時間に達した
			*/
			}else{
				/*
				 * 前回取得後2.5秒経過していたら処理に入る
				 * 経過していなければ、フラッシュ指示を解除する
				 */
				if((System.currentTimeMillis() - startTime) > BEFORE_EXEC_TIME){

					/*
					 * ネット設定のフラッシュ
					 */
					NetConfig.getInstance().flush();

					//   コマンド実行クラス生成 ----------------------------
					execCmd = new NativeCmd();
					int len = cmd.length;
					if(len > 0){
						//コマンド置換
						buf = new ArrayList();
						for(int i=0;i<len;i++){
							buf.add(cmd[i]);
						}
						// "-X" makes NowAddressCore print address, host and list in a single
						// "$"-separated line, read here from retCmd[0].
						buf.add(NowAddressCore.ALL_DATA);
						//コマンド実行
						retCmd = execCmd.execution(true,buf);
						//	ドメインテーブルクリア(取得時のみ)
						domainPairs = new ArrayList();
						//	$で切り分け
						retCmdList = UtilCom.pauseString(retCmd[0],NowAddressCore.ALL_DATA_PAUSE);
						if((retCmdList == null)||((len = retCmdList.size()) != 3)){
							//	アドレスがわけわからん状態
							ipAddr = "0.0.0.0";
							host = "0.0.0.0";
							addrs = new String[1];
							addrs[0] = "0.0.0.0";
						}else{
							//一時追加
							ipAddr = (String)retCmdList.get(0);
							host = (String)retCmdList.get(1);
							// The third part, the ":"-separated list, is put back into retCmd[0]
							// so it can be split again below.
							retCmd[0] = (String)retCmdList.get(2);
							//	クリア
							retCmdList.clear();
							retCmdList = null;

							//	:で切り分け
							retCmdList = UtilCom.pauseString(retCmd[0],NowAddressCore.ALL_PAUSE);
							if(retCmdList == null){
								//	アドレスがわけわからん状態
								addrs = new String[1];
								addrs[0] = "0.0.0.0";
							}else{
								//変換
								len = retCmdList.size();
								addrs =new String[len];
								for(int i=0;i<len;i++){
									if(domainNames != null){
										domainNames.clear();
									}
									domainNames = null;
									///で切り分け
									domainNames = UtilCom.pauseString((String)retCmdList.get(i),NowAddressCore.DOMAIN_PAUSE);
									addrs[i] = ((String)domainNames.get(0)).trim();
									if(domainNames.size() == 2){
										domainPairs.add(new String[]{addrs[i], ((String)domainNames.get(1)).trim()});
									}
								}
							}
						}
					}
					else{
						//	空
						ipAddr = "0.0.0.0";
						host = "0.0.0.0";
						addrs = new String[1];
						addrs[0] = "0.0.0.0";
					}
					// All results are published under one lock, so a reader never sees the address
					// from one fetch with the list from another.
					synchronized(m_sync.get()){
						//	前回時間取得
						m_beforeTime = System.currentTimeMillis();
						//	カウント操作(3桁固定)
						m_count = (m_count > 999)? 1 : (m_count + 1);
						/*==============================================================
							移入処理
						==============================================================*/
						m_ipAddr = ipAddr;
						// The m_count update above keeps the value between 1 and 1000, wrapping
						// from 1000 to 1 and never back to 0, so getNow waits only before the
						// first fetch.
						m_host = host;
						m_ipAddrs = addrs;
						m_flushFlg = false;
						if(domainPairs != null){
							// The table is rebuilt only when the command ran, since domainPairs
							// stays null for an empty command; otherwise the old entries remain.
							tbl.clear();
							for(int j=0;j<domainPairs.size();j++){
								String[] pair = (String[])domainPairs.get(j);
								tbl.add(pair[0], pair[1]);
							}
						}
					}


				}else{
					//	フラッシュ指示解除
					synchronized(m_sync.get()){
						// A flush arriving within 2.5 s of the previous fetch is dropped, not
						// deferred, and the next fetch then waits for the normal interval.
						m_flushFlg = false;
					}
					//計測不能であるのでスリープ
					UtilCom.sleep(CHECK_TIMING);
				}
			}
		}

		catch(ExecutionException ex){
			//再度投げる
			throw ex;
		}
		catch(BaseException be){
			// Any other failure, from the command or from parsing, is turned into a LEVEL_STOP
			// ExecutionException.
			throw new ExecutionException(be,ExecutionException.LEVEL_STOP);
		}
		catch(Exception t){
			throw new ExecutionException(t,ExecutionException.LEVEL_STOP);
		}
		finally{
			// Releases the NativeCmd on every path, including when parsing throws.
			if(execCmd != null){ execCmd.clear(); }
			if(retCmdList != null){ retCmdList.clear(); }
			if(domainNames != null){ domainNames.clear(); }
			if(buf != null){ buf.clear(); }
			cmd = null;
			ipAddr = null;
			host = null;
			addrs = null;
			retCmd = null;
			execCmd = null;
			retCmdList = null;
			buf = null;
			tbl = null;
		}

	}

}
