/*
 * Receives multicast packets and queues those recognised as Mgc server notices into an MgcTable,
 * the same table that MgcClient gives to MgcCLThread. The constructor stores the socket, the table
 * and a reused ConnectAddress under the m_sync lock, and only then starts the LoopThread, so
 * execution finds the fields set. destroy stops the thread and nulls the fields. A later execution
 * call then hits a null and ends with a stop-level ExecutionException.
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * クライアントのグループマネージャの受信スレッド
 *
 */
class MgcCLRcvThread extends ExecutionThread {

	/** ログ */
	private static final Log  LOG = LogFactory.getLog( MgcCLRcvThread.class ) ;

	/** 初期パケット受信待ち時間 */
	private static final int  DEF_RCVTIME = 250 ;

	/** 最大送信回数 */
	private static final int  MAX_SEND = 3 ;

	/** マルチキャストソケット */
	private BaseMultiCast  m_mcast = null ;

	/** 受信元アドレス */
	private ConnectAddress  m_addr = null ;

	/** 接続テーブル */
	private MgcTable  m_clTable = null ;


	/** スレッド */
	private final LoopThread  m_thread = new LoopThread() ;

	/** 同期 */
	private final Synchronized  m_sync = new Synchronized() ;




	/** 隠蔽デフォルトコンストラクタ */
	private MgcCLRcvThread() { }


	/**
	 * コンストラクタ
	 *
	 * @param  mcast  マルチキャスト
	 * @param  clTbl  接続テーブル
	 * @exception  InputException  引数が誤っている場合に発生
	 */
	public MgcCLRcvThread( BaseMultiCast mcast, MgcTable clTbl ) throws InputException {
		// The socket must already be open and joined to a multicast group; this class never joins
		// one itself.
		if( mcast == null || !mcast.isOpen() || !mcast.isGroup() || clTbl == null ){
			throw new InputException( "引数は不正です" ) ;
		}
		m_sync.create() ;
		try {
			synchronized( m_sync.get() ){
				m_mcast = mcast ;
				m_clTable = clTbl ;
				m_addr = new ConnectAddress() ;
				// The thread is started last and inside the lock, and execution takes the same
				// lock, so it cannot read the fields before they are assigned.
				m_thread.create( this ) ;
				m_thread.startThread() ;
			}
		} catch( Exception ex ){
			// Undo a partial start, including a thread that may already be running, before the
			// cause is rethrown as an InputException.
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
				m_mcast = null ;
				m_clTable = null ;
				m_addr = null ;
			}
		} catch( Exception ignore ){ }
		// The sync object and the fields are cleared again outside the lock, so teardown still
		// finishes when taking the lock throws.
		m_sync.clear() ;
		m_mcast = null ;
		m_clTable = null ;
		m_addr = null ;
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
		BaseMultiCast  mcast = null ;
		MgcTable       clTbl = null ;
		ConnectAddress addr  = null ;
		byte[]         rcv   = null ;

		try {
			synchronized( m_sync.get() ){
				// Copy the fields to locals under the lock, then receive outside it, so a blocking
				// receive does not hold up destroy or isUse.
				mcast = m_mcast ;
				clTbl = m_clTable ;
				addr  = m_addr ;
			}
			// 受信
			try {
				// Waits at most DEF_RCVTIME for one packet; a timeout only means that nothing
				// arrived on this call.
				rcv = mcast.receive( addr, DEF_RCVTIME ) ;
			} catch( ConnectTimeoutException ignore ){
				rcv = null ;
			}
			if( rcv != null ){
				// Packets that are not Mgc server notices are dropped here; accepted ones go into
				// the table for MgcCLThread.
				if( MgcCommon.isMgcServer( rcv ) ){
					clTbl.set( rcv ) ;
				}
				rcv = null ;
			} else {
				UtilCom.idleTime() ;
			}
		} catch( NullPointerException nul ){
			// After destroy the fields are null, so the dereference above fails and is rethrown
			// with LEVEL_STOP.
			throw new ExecutionException( nul, ExecutionException.LEVEL_STOP ) ;
		} catch( ExecutionException ee ){
			throw ee ;
		} catch( InputException in ){
			LOG.error( "エラーが発生しました", in ) ;
		} catch( Exception ex ){
		} finally {
			mcast = null ;
			clTbl = null ;
			addr  = null ;
			rcv   = null ;
		}
	}



}
