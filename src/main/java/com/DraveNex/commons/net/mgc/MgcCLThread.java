/*
 * Drains the Mgc server notices that MgcCLRcvThread queues in a shared MgcTable, applies them to
 * the MgcManagerImple, and expires servers that stop sending. Each execution call does one of
 * three things: it processes the packets queued at that moment, or, when the queue is empty and
 * DEF_TIMING ms have passed, it sweeps every registered entry, or else it idles. Every packet is
 * parsed into the single reused m_value, using the group ID and the optional 256-byte code table.
 * destroy stops the loop and resets the fields.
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
 * クライアントマネージャの受信データ処理スレッド。
 * <BR>
 * 受信したサーバー通知をマネージャに反映する。
 * <BR>
 * また、一定時間通知がないものは、除去を行う。
 *
 */
class MgcCLThread extends ExecutionThread {

	/** ログ */
	private static final Log  LOG = LogFactory.getLog( MgcCLThread.class ) ;

	/** 除去間隔のデフォルト値 */
	protected static final int  DEF_RESEND = 10 * 15000 ;

	/** 広報スレッドの実行間隔の最小値 */
	protected static final int  MIN_RESEND = 10 * 3000 ;

	/** 除去間隔（アップデート後の経過時間）の最小値 */
	private static final int  MIN_DELETE_TIME = 10 * 3000 ;

	/** 時間削除チェックの間隔 */
	private static final int  DEF_TIMING = 10 * 1000 ;

	/** 無応答回数最大 */
	private static final int  MAX_NORESPONSE = 3 ;

	/** グループID */
	private int  m_serverID = -1 ;

	/** マネージャ */
	private MgcManagerImple  m_man = null ;

	/** 受信テーブル */
	private MgcTable  m_clTable = null ;

	/** チェックする接続状態の時間(ミリ秒) */
	private int  m_deleteTime = 0 ;

	/** コードテーブル */
	private byte[]  m_codeTable = null ;

	/** サーバー接続要素 */
	private final MgcServerValue  m_value = new MgcServerValue() ;

	/** 前回の時間削除チェック時間 */
	private long  m_befTime = 0 ;


	/** スレッド */
	private final LoopThread  m_thread = new LoopThread() ;

	/** 同期 */
	private final Synchronized  m_sync = new Synchronized() ;




	/** 隠蔽デフォルトコンストラクタ */
	private MgcCLThread() { }


	/**
	 * コンストラクタ
	 *
	 * @param  id     グループID
	 * @param  man    マネージャ
	 * @param  clTbl  接続テーブル
	 * @param  table  コードテーブル
	 * @exception  InputException  引数が誤っている場合に発生
	 */
	public MgcCLThread( int id, MgcManagerImple man, MgcTable clTbl, byte[] table ) throws InputException {
		// Uses DEF_RESEND, 150000 ms, as the age at which an entry with no updates starts being
		// checked.
		this( id, man, clTbl, table, DEF_RESEND ) ;
	}
	/**
	 * コンストラクタ
	 *
	 * @param  id       グループID
	 * @param  man      マネージャ
	 * @param  clTbl    接続テーブル
	 * @param  table    コードテーブル
	 * @param  delTime  チェックする接続状態の時間(ミリ秒)
	 * @exception  InputException  引数が誤っている場合に発生
	 */
	public MgcCLThread( int id, MgcManagerImple man, MgcTable clTbl, byte[] table, int delTime ) throws InputException {
		// The group ID must lie in 0 to 0x0effffff, the same range that MgcClient.open checks.
		if( id < 0x00 || id > 0x0effffff || man == null || clTbl == null ){
			throw new InputException( "引数は不正です" ) ;
		}
		// Values at or below the minimum are raised to it: MgcClient passes -1 when no time is
		// given, and that becomes 30000 ms.
		delTime = delTime <= MIN_DELETE_TIME ? MIN_DELETE_TIME : delTime ;
		// A code table of any length other than 256 is dropped rather than rejected, and packets
		// are then parsed with a null table.
		table   = table != null && table.length == 256 ? table : null ;

		m_sync.create() ;
		try {
			synchronized( m_sync.get() ){
				m_serverID = id ;
				m_man = man ;
				m_clTable = clTbl ;
				m_codeTable = table ;
				m_deleteTime = delTime ;
				m_befTime = System.currentTimeMillis() ;

				m_thread.create( this ) ;
				m_thread.startThread() ;
			}
		} catch( Exception ex ){
			destroy() ;
			throw new InputException( ex ) ;
		}
	}


	/**
	 * ファイナライザ（オブジェクト破棄時）
	 *
	 * @exception  Exception  例外が発生した場合に送出
	 */
	protected final void finalize() throws Exception {
		try {
			destroy() ;
		} catch( Exception ignore ){ }
	}

	/**
	 * 終了
	 */
	public final void destroy(){
		try {
			synchronized( m_sync.get() ){
				m_thread.clear() ;
				m_serverID = -1 ;
				m_man = null ;
				m_clTable = null ;
				m_codeTable = null ;
				m_deleteTime = 0 ;
				m_befTime = 0 ;
				m_value.clear() ;
			}
		} catch( Exception ignore ){ }
		// Clearing is repeated outside the lock, so the fields are reset even when taking the lock
		// throws.
		m_sync.clear() ;
		m_serverID = -1 ;
		m_man = null ;
		m_clTable = null ;
		m_codeTable = null ;
		m_deleteTime = 0 ;
		m_befTime = 0 ;
		m_value.clear() ;
	}


	/**
	 * コードテーブルの取得
	 *
	 * @return  コードテーブルを返す
	 */
	public final byte[] getCodeTable(){
		byte[] ret = null ;
		try {
			synchronized( m_sync.get() ){
				ret = m_codeTable ;
			}
		} catch( Exception ignore ){
			ret = null ;
		}
		return  ret ;
	}

	/**
	 * チェックする接続状態の時間(ミリ秒)を取得
	 *
	 * @return    ミリ秒数を返す
	 */
	public final int getCheckConnectTime(){
		int ret = 0 ;
		try {
			synchronized( m_sync.get() ){
				ret = m_deleteTime ;
			}
		} catch( Exception ignore ){
			// Returns -1 when the lock cannot be taken, which differs from the 0 that destroy
			// stores.
			ret = -1 ;
		}
		return  ret ;
	}


	/**
	 * スレッド起動チェック
	 *
	 * @return  実行状態の時、trueを返す
	 */
	public final boolean isUse(){
		boolean  ret = false ;
		try {
			synchronized( m_sync.get() ){
				ret = m_thread.isThread() ;
			}
		} catch( Exception ex ){
			ret = false ;
		}
		return  ret ;
	}




	/**
	 * 初期と動作後
	 *
	 * @param  obj  オプション引数
	 * @exception  ExecutionException  実行例外の場合
	 */
	@Override
	protected final void init( Object obj ) throws ExecutionException {
	}
	@Override
	protected final void exit( Object obj ) throws ExecutionException {
	}
	@Override
	protected final void stop( Object obj ) throws ExecutionException {
	}


	/**
	 * 実行
	 *
	 * @param  obj  オプション引数
	 * @exception  ExecutionException  実行例外の場合
	 */
	@Override
	protected final void execution( Object obj ) throws ExecutionException {
		MgcManagerImple  man = null ;
		MgcTable         clTbl = null ;
		MgcServerValue value = null ;
		MgcValue[]       vals = null ;
		MgcValueImple    val  = null ;
		byte[]           table = null ;
		byte[]           rcv = null ;

		try {
			int id ;
			int deleteTime ;
			long befTime ;

			// 初期化
			synchronized( m_sync.get() ){
				id  = m_serverID ;
				man = m_man ;
				clTbl = m_clTable ;
				value = m_value ;
				table = m_codeTable ;
				deleteTime = m_deleteTime ;
				// Turns the time of the last sweep into the earliest time the next sweep may run.
				befTime = m_befTime + DEF_TIMING ;
			}

			// 受信データを処理する
			int  len ;
			// Only the packets queued at this moment are drained, and later ones wait for the next
			// call. While packets keep arriving, the expiry sweep below is put off.
			if( (len = clTbl.size()) > 0 ){
				for( int i = 0; i < len; i++ ){
					rcv = clTbl.get() ;
					if( rcv != null ){
						try {
							// サーバー情報抽出
							MgcCommon.getMgcServer( value, rcv, table, id ) ;
							// マネージャ動作
							if( MgcCommon.isMgcServerEnd( rcv ) == true ){
								// 終了通知なら、削除
								if( man.remove( value ) == true ){
LOG.info( "対象のMgc要素( name:" + value.getServerName() + " id:" + value.getServerID() + " addr:" + value.getBindAddress() + " port:" + value.getBindPort() + ")が終了通知による削除されました" ) ;
								}
							} else {
								// 存在しないなら、追加
								if( man.renew( value ) == true ){
LOG.info( "対象のMgc要素( name:" + value.getServerName() + " id:" + value.getServerID() + " addr:" + value.getBindAddress() + " port:" + value.getBindPort() + ")が検知されました" ) ;
								}
								// マネージャソート
								man.sort( value.getServerName() ) ;
							}
						} catch( Exception ee ){
							// A bad packet is only logged, so the remaining queued packets are
							// still processed.
							LOG.error( "エラーが発生しました", ee ) ;
						}
						rcv = null ;
					}
				}
			} else if( befTime <= System.currentTimeMillis() ) {
				// 時間削除処理
				if( (vals = man.getAll()) != null ){
					len = vals.length ;
					for( int i = 0; i < len; i++ ){
						val = (MgcValueImple)vals[i] ;
						// An entry is examined only after deleteTime has passed since its last
						// update. Each sweep after that adds one to its no-response count until
						// the count reaches MAX_NORESPONSE, and the next sweep removes the entry.
						// Example: deleteTime 30000, sweeps 10000 ms apart, last update at t=0;
						// the count becomes 1, 2 and 3 at about 30000, 40000 and 50000, and the
						// entry is removed at about 60000, unless its update time moves forward.
						if( val.getUpdateTime() + deleteTime <= System.currentTimeMillis() ){
							// チェックする状態なら
							if( val.getNoResponseCount() >= MAX_NORESPONSE ){
								// 無応答回数オーバーなら
								synchronized( man ){
									// The check and the removal run under the manager's lock, so
									// an entry is removed only while it is still registered under
									// that name, address and port.
									if( man.isUseMgc( val.getServerName(), val.getBindAddress(), val.getBindPort() ) == true ){
LOG.warn( "対象のMgc要素( name:" + val.getServerName() + " id:" + val.getServerID() + " addr:" + val.getBindAddress() + " port:" + val.getBindPort() + ")が応答がないため削除されました" ) ;
										man.remove( val ) ;
									}
								}
							} else {
								// カウントを追加
								val.addNoResponseCount() ;
							}
						}
						vals[i] = null ;
						val = null ;
					}
				}
				// チェック時間再設定
				synchronized( m_sync.get() ){
					// The next sweep is timed from the end of this sweep, not from the time it was
					// due.
					m_befTime = System.currentTimeMillis() ;
				}
			} else {

				UtilCom.idleTime() ;
			}
		} catch( NullPointerException nul ){
			// After destroy the fields are null, so a dereference here is rethrown with LEVEL_STOP
			// instead of being swallowed by the catch-all below.
			throw new ExecutionException( nul, ExecutionException.LEVEL_STOP ) ;
		} catch( ExecutionException ee ){
			throw ee ;
		} catch( Exception ex ){
		} finally {
			man = null ;
			clTbl = null ;
			value = null ;
			vals = null ;
			val  = null ;
			rcv = null ;
		}
	}

}
