/*
 * Runs a background loop that listens on a joined multicast group and announces this server's
 * information. Each pass copies the shared fields under m_sync and then waits up to 250 ms for a
 * packet. A client packet is answered by sending this server's information as many times as the
 * packet asks, capped at 3. A server packet from another address may get one reply, and its raw
 * bytes are handed to the MgcTable through set. When nothing arrives and the resend period has
 * passed since the last timed send, the loop sends its own information once.
 */
package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.BaseMultiCast;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.net.ConnectTimeoutException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;

import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mgc受信の内部スレッド
 *
 */
class MgcSvRcvThread extends ExecutionThread{

	//---- ログ
	private static final Log LOG = LogFactory.getLog(MgcSvRcvThread.class);

	//---- 定数群
	/** 再送周期時間 */
	private static final int DEF_RESEND = 150000;
	
	/** 最低再送周期時間 */
	private static final int MIN_RESEND = 30000;
	
	/** 受信タイムアウト時間 */
	private static final int DEF_RCVTIME = 250;
	
	/** Mgc送受信回数の上限 */
	private static final int MAX_SEND = 3;

	//---- クラス変数
	/** このサーバ情報 */
	private MgcValueImple m_thisValue = null;
	
	/** マルチキャストsocket */
	private BaseMultiCast m_mcast = null;

	/** Mgcテーブル */
	private MgcTable m_svTable = null;
	
	/** 再送周期時間保持 */
	private int m_resend = -1;
	
	/** 暗号化用のコードテーブル */
	private byte[] m_codeTable = null;
	
	/** 受信データのアドレス用領域 */
	private ConnectAddress m_addr = null;
	
	/** 前回送信時刻 */
	private long m_befTime = 0;
	
	/** Anyアドレス時の通知用 */
	private InetAddress m_bindAddr = null;
	
	/** 実行スレッド */
	private final LoopThread m_thread = new LoopThread();

	/** 同期インスタンス */
	private final Synchronized m_sync = new Synchronized();

	/**
	 * プライベートコンストラクタ
	 */
	private MgcSvRcvThread(){}

	/**
	 * コンストラクタ
	 * @param thisValue このサーバー情報
	 * @param mcast マルチキャストソケット
	 * @param sv サーバリストオブジェクト
	 * @param table 暗号化用のコードテーブル
	 * @throws InputException 引数異常
	 */
	public MgcSvRcvThread(final MgcValueImple thisValue , final BaseMultiCast mcast , final MgcTable sv , final byte[] table) throws InputException{
		// Uses the default period of 150000 ms, which the other constructor then clamps like any
		// other value.
		this(thisValue , mcast , sv , table , DEF_RESEND);
	}
	
	/**
	 * コンストラクタ
	 * @param thisValue このサーバー情報
	 * @param mcast マルチキャストソケット
	 * @param sv サーバリストオブジェクト
	 * @param table 暗号化用のコードテーブル
	 * @param resend マルチキャスト再送周期
	 * @throws InputException 引数異常
	 */
	public MgcSvRcvThread(final MgcValueImple thisValue , final BaseMultiCast mcast , final MgcTable sv , final byte[] table , int resend) throws InputException{
		
		//### 引数チェック
		if( (thisValue == null || !thisValue.isUse()) || (mcast == null || !mcast.isOpen() || !mcast.isGroup()) || sv == null){
			throw new InputException("引数は不正です");
		}
		
		// Raises any period at or below 30000 ms to 30000, so 10000 becomes 30000 while 45000 is
		// kept.
		resend = (resend <= MIN_RESEND) ? MIN_RESEND : resend;
		// Keeps the code table only when it has exactly 256 bytes; null or any other length passes
		// null on to createMgcServer.
		final byte[] codeTable = (table != null && table.length == 256) ? table : null;
		
		// The lock object must exist before the synchronized block below, because m_sync.get()
		// supplies its monitor.
		m_sync.create();
		
		try{
			synchronized(m_sync.get()){
				//### 変数確定
				m_thisValue = thisValue;
				m_mcast = mcast;
				m_svTable = sv;
				m_codeTable = codeTable;
				m_resend = resend;
				// A zero last-send time makes the first due time equal to the period itself, which
				// is already in the past, so the first quiet pass sends at once.
				m_befTime = 0;
				
				//### 受信IP用の領域生成
				m_addr = new ConnectAddress();
				
				//### Anyアドレス時の通知用
				m_bindAddr = mcast.getInterface();
				// A missing, wildcard or loopback interface is replaced by the local host address,
				// which execution compares with each sender so that packets from this address are
				// not stored.
				if(m_bindAddr == null || m_bindAddr.getHostAddress().equals("0.0.0.0") || m_bindAddr.getHostAddress().equals("127.0.0.1")){
					m_bindAddr = InetAddress.getLocalHost();
				}
				
				//### 実行開始
				m_thread.create(this);
				// The thread starts inside the lock, so its first pass blocks on m_sync until
				// every field above has been set.
				m_thread.startThread();
			}
		}catch(Exception e){
			// Stops anything already started and clears the fields before reporting the failure as
			// an InputException.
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
				m_mcast = null;
				m_svTable = null;
				m_befTime = 0;
				m_addr = null;
				m_bindAddr = null;
				m_codeTable = null;
			}
		}catch(Exception e){/*無視*/}
		
		//### ロック解除時にnull化
		m_sync.clear();
		// Repeats the clearing without the lock so the fields end up null even when the locked
		// block above threw.
		m_thisValue = null;
		m_mcast = null;
		m_svTable = null;
		m_befTime = 0;
		m_addr = null;
		m_bindAddr = null;
		m_codeTable = null;
	}

	/**
	 * サーバ終了通知
	 * 即時通知
	 * @param count 送信回数
	 */
	public final void sendMgcServerEnd(final int count){
		try {
			synchronized(m_sync.get()){
				// Sends in mode 2 with update false, so the end notice (count clamped to 1..3)
				// does not move the periodic send timer.
				send(false , count , 2);
			}
		} catch (Exception e) {
			//エラーでも無視
		}
	}
	
	/**
	 * 利用有無を取得する
	 * @return true:利用中 / false:終了
	 */
	public final boolean isUse(){
		boolean ret = false;
		
		try{
			synchronized(m_sync.get()){
				// Reports whether the loop thread is alive; if the lock cannot be taken after
				// destroy, the result stays false.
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
		BaseMultiCast mcast = null;
		MgcTable svTable = null;
		long befTime = 0;
		ConnectAddress addr = null;
		InetAddress bindAddr = null;
		
		//### 処理用データ
		byte[] rcv = null;
		
		try{
			//### データコピー
			synchronized(m_sync.get()){
				thisValue = m_thisValue;
				mcast = m_mcast;
				svTable = m_svTable;
				// Holds the next due time, not the last send time: a last send at 1,000,000 with a
				// period of 150000 gives 1,150,000.
				befTime = m_resend + m_befTime;
				addr = m_addr;
				bindAddr = m_bindAddr;
			}
			
			//### データ受信
			try{
				// A timeout is treated as "no data", so the timed-send branch runs on this pass.
				rcv = mcast.receive(addr , DEF_RCVTIME);
			}catch(ConnectTimeoutException ct){
				rcv = null;
			}
			
			//### データチェック
			if(rcv != null){
				if(MgcCommon.isMgcClient(rcv)){
					//===== MgcCilent
					//---- 送信要求用の送信回数チェック
					int cnt = MgcCommon.getMgcClient(rcv);
					if(cnt > 0){
						// Update is true, so answering a client also pushes back the next periodic
						// announcement.
						send(true , cnt , 0);
					}
				}else if(bindAddr.equals(addr.getAddress()) ==false && MgcCommon.isMgcServer(rcv)){
					//===== MgcServer / 受信したバイナリ
					if(MgcCommon.isMgcServerReturn(rcv)){
						//---- 応答要求による一回返信
						send(false , 1 , 0);
					}
					
					//---- サーバ情報セット
					svTable.set(rcv);
				}
				
				rcv = null;
			}else{
				//### 再送時間が過ぎていたら送信
				if(befTime <= System.currentTimeMillis()){
					// Sends once in mode 1 and records the time, which starts the next period.
					send(true , 1 , 1);
				}else{
					// Idles so that a quiet socket does not turn the loop into a busy spin.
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
		}catch(InputException in){
			LOG.error("エラーが発生しました" , in);
		}catch(Exception e){	
			// Any other failure is printed, and the pass returns normally.
			e.printStackTrace();
		}finally{
			//### ローカルコピー内容を速攻で解放
			thisValue = null;
			mcast = null;
			svTable = null;
			addr = null;
			rcv = null;
		}
		
	}

	/**
	 * サーバ情報の送信
	 * @param update 前回送信時刻を更新させるかどうか
	 * @param cnt 送信回数
	 * @param mode 送信モード
	 */
	private final void send(final boolean update , int cnt , final int mode){
		BaseMultiCast mcast = null;
		MgcValueImple val = null;
		byte[] table = null;
		byte[] bin = null;
		
		//### 送信回数補正
		cnt = (cnt <= 0) ? 1 : cnt;
		// Together with the line above, this clamps the repeat count to 1..3, so 0 becomes 1 and 5
		// becomes 3.
		cnt = (cnt >= MAX_SEND) ? MAX_SEND :cnt;
		
		try{
			//### コピー
			synchronized(m_sync.get()){
				// Takes only the references under m_sync, so building and sending the packet do
				// not hold the thread's lock.
				mcast = m_mcast;
				val = m_thisValue;
				table = m_codeTable;
			}
			
			// Locks the server value itself, the same monitor its getters and setters use, so the
			// packet is built from one consistent state.
			synchronized(val){
				bin = MgcCommon.createMgcServer(mode , val , table);
			}
			
			//### 送信
			for(int i = 0 ; i < cnt ; i++){
				// The same byte array is sent cnt times with no delay between sends.
				mcast.send(bin);
			}
			
			//### 更新
			if(update){
				synchronized(m_sync.get()){
					// The timer is updated only after every send succeeded; an exception skips
					// this step and leaves the previous time.
					m_befTime = System.currentTimeMillis();
				}
			}
		}catch(Exception e){
			// Errors are logged and not passed on, so callers such as sendMgcServerEnd see no
			// failure.
			LOG.error("エラーが発生しました" , e);
		}finally{
			mcast = null;
			val = null;
			table = null;
			bin = null;
		}
	}
	
}
