package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.BaseMultiCast;
import com.DraveNex.commons.net.MultiCastV4;
import com.DraveNex.commons.thread.Synchronized;

/**
 * マルチキャストでMgcサーバーの通知を受信し、管理するクライアントクラス。
 *  ・受信したサーバー通知をマネージャに登録する。
 *  ・終了通知を受信したサーバーは、マネージャから削除される。
 *  ・一定時間応答のないサーバーは、マネージャから削除される。
 *
 */
public class MgcClient {

	/** マルチキャストソケット */
	private BaseMultiCast  m_mcast = null ;

	/** グループ */
	private int  m_groupID = -1 ;

	/** マネージャ */
	private final MgcManagerImple  m_man = new MgcManagerImple() ;


	/** 受信スレッド */
	private MgcCLRcvThread  m_rcvThread = null ;

	/** 処理スレッド */
	private MgcCLThread  m_thread = null ;

	/** 接続テーブル */
	private final MgcTable  m_connTable = new MgcTable() ;


	/** 同期 */
	private final Synchronized  m_sync = new Synchronized() ;




	/** デフォルトコンストラクタ */
	public MgcClient(){
		// The lock exists only between open and close.
		m_sync.clear() ;
	}


	/**
	 * クラス終了
	 *
	 * @exception  Exception  例外が発生した場合に送出
	 */
	protected final void finalize() throws Exception {
		try {
			close() ;
		} catch( Exception ignore ){ }
	}




	/**
	 * オープン
	 *
	 * @param  mcast    マルチキャストソケット
	 * @param  groupID  グループID
	 * @exception  InputException  引数等が不正な場合に発生
	 */
	public final void open( BaseMultiCast mcast, int groupID ) throws InputException {
		this.open( mcast, groupID, null, -1 ) ;
	}
	/**
	 * オープン
	 *
	 * @param  mcast    マルチキャストソケット
	 * @param  groupID  グループID
	 * @param  checkTime  チェックする接続状態の時間(ミリ秒)
	 * @exception  InputException  引数等が不正な場合に発生
	 */
	public final void open( BaseMultiCast mcast, int groupID, int checkTime ) throws InputException {
		this.open( mcast, groupID, null, checkTime ) ;
	}
	/**
	 * オープン
	 *
	 * @param  mcast    マルチキャストソケット
	 * @param  groupID  グループID
	 * @param  codeTable  コードテーブル
	 * @exception  InputException  引数等が不正な場合に発生
	 */
	public final void open( BaseMultiCast mcast, int groupID, byte[] codeTable ) throws InputException {
		this.open( mcast, groupID, codeTable, -1 ) ;
	}
	/**
	 * オープン
	 *
	 * @param  mcast    マルチキャストソケット
	 * @param  groupID  グループID
	 * @param  codeTable  コードテーブル
	 * @param  checkTime  チェックする接続状態の時間(ミリ秒)
	 * @exception  InputException  引数等が不正な場合に発生
	 */
	public final void open( BaseMultiCast mcast, int groupID, byte[] codeTable, int checkTime ) throws InputException {
		// The group id must be in 0..0x0effffff, and the code table must be null or exactly 256
		// bytes. Here a wrong length is rejected rather than dropped.
		if( mcast == null || !mcast.isOpen() || groupID < 0x00 || groupID > 0x0effffff
		 || ( codeTable != null && codeTable.length != 256 ) ){
			throw new InputException( "引数は不正です" ) ;
		}
		// いったん切断
		this.close() ;

		// 実行開始
		m_sync.create() ;
		try {
			m_groupID = groupID ;

			// マルチキャストに登録
			((MultiCastV4)mcast).joinGroup( m_groupID ) ;

			synchronized( m_sync.get() ){
				// マルチキャストクライアント保存
				m_mcast = mcast ;

				// スレッド起動
				m_thread = new MgcCLThread( groupID, m_man, m_connTable, codeTable, checkTime ) ;

				// 受信パケットチェック起動
				m_rcvThread = new MgcCLRcvThread( mcast, m_connTable ) ;

			}
		} catch( InputException in ){
			// Undoes the join and any thread already started.
			close() ;
			throw in ;
		} catch( Exception ex ){
			close() ;
			throw new InputException( ex ) ;
		}
	}


	/**
	 * クローズ
	 */
	public final void close(){
		try {
			synchronized( m_sync.get() ){
				// スレッド停止
				try {
					// The receive thread is stopped first so the table is no longer fed. Each step
					// has its own try, so a null thread or socket does not skip the rest.
					m_rcvThread.destroy() ;
				} catch( Exception ignore ){ }
				try {
					m_thread.destroy() ;
				} catch( Exception ignore ){ }

				// マルチキャストから脱退
				try {
					m_mcast.leaveGroup() ;
				} catch( Exception ignore ){ }

				// マネージャ終了
				m_man.clear() ;
				m_connTable.clear() ;
			}
		} catch( Exception ignore ){ }
		m_sync.clear() ;

		// 初期化
		m_mcast = null ;
		m_groupID = -1 ;
		m_rcvThread = null ;
		m_thread = null ;
	}


	/**
	 * 存在通知を行う
	 */
	public final void sendNotice(){
		this.sendNotice( 1 ) ;
	}
	/**
	 * 存在通知を行う
	 *
	 * @param  num  通知する回数
	 */
	public final void sendNotice( int num ){
		byte[] snd = null ;
		try {
			synchronized( m_sync.get() ){
				// Sent under the lock so close cannot null m_mcast mid-send. When the client is
				// not open, the send fails silently.
				snd = MgcCommon.createMgcClient( num ) ;
				m_mcast.send( snd ) ;
			}
		} catch( Exception ignore ){ }
		snd = null ;
	}




	/**
	 * グループIDを取得
	 *
	 * @return    グループIDを返す
	 */
	public final int getGroupID(){
		int ret = -1 ;
		try {
			synchronized( m_sync.get() ){
				ret = m_groupID ;
			}
		} catch( Exception ignore ){
			ret = -1 ;
		}
		return  ret ;
	}

	/**
	 * マネージャの取得
	 *
	 * @return    マネージャを返す
	 */
	public final MgcManager getManager(){
		MgcManager ret = null ;
		try {
			synchronized( m_sync.get() ){
				ret = m_man ;
			}
		} catch( Exception ignore ){
			ret = null ;
		}
		return  ret ;
	}

	/**
	 * コードテーブルを取得
	 *
	 * @return    コードテーブルを返す
	 */
	public final byte[] getCodeTable(){
		byte[] ret = null ;
		try {
			synchronized( m_sync.get() ){
				ret = m_thread.getCodeTable() ;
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
				ret = m_thread.getCheckConnectTime() ;
			}
		} catch( Exception ignore ){
			ret = -1 ;
		}
		return  ret ;
	}


	/**
	 * 接続状態
	 *
	 * @return  接続状態の場合、trueを返す
	 */
	public final boolean isOpen(){
		boolean ret = false ;
		try {
			synchronized( m_sync.get() ){
				// The client counts as open only while both threads are running.
				if( m_thread.isUse() && m_rcvThread.isUse() ){
					ret = true ;
				} else {
					ret = false ;
				}
			}
		} catch( Exception ignore ){
			ret = false ;
		}
		return  ret ;
	}


}
