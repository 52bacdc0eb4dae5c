/*
 * Holds one server's identity and live status where several threads can reach it; every accessor
 * locks on the instance itself, which MgcSvRcvThread.send also locks on while building a packet. A
 * non-null server name marks the record as in use, and destroy clears it. After destroy, most
 * getters return -1 or null and most setters do nothing. compareTo orders entries by connection
 * count first and then by the previous response time. The response time and update time are
 * transient, so serialization does not carry them.
 */
package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.net.InetAddress;

/**
 * Mgc内でやりとりされるサーバ情報
 *
 */
class MgcValueImple implements MgcValue , MgcWriteValue{

	//---- serialVersionUID
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(MgcValueImple.class.getName());

	/** サーバ名 */
	private String m_serverName = null;
	
	/** サーバ識別ナンバー */
	private int m_serverID = -1;

	/** プロトコルタイプ */
	private int m_protocolType = -1;
	
	/** bind用IPアドレス */
	private InetAddress m_addr = null;
	
	/** bind用ポート番号 */
	private int m_port = -1;
	
	/** 現在の接続ユーザ数 */
	private int m_nowConnectCnt = -1;
	
	/** 接続確立の基準時間 */
	private long m_defTime = 0;
	
	/** 直前の応答時間 */
	private transient int m_beforeResponse = Integer.MIN_VALUE;

	/** 最新の使用時間 */
	private transient long m_updateTime = Long.MIN_VALUE;
	
	/** 無応答カウンタ */
	private int m_noResponseCount = 0;
	
	/**
	 * プライベートコンストラクタ
	 */
	@SuppressWarnings("unused")
    private MgcValueImple(){}
	
	/**
	 * コンストラクタ
	 * @param name サーバー名
	 * @param id ユニークID
	 * @param ptype プロトコルタイプ
	 * @param addr bindアドレス
	 * @param port ポート番号
	 * @throws InputException 引数異常
	 */
	protected MgcValueImple(final String name , final int id , final int ptype , InetAddress addr , final int port) throws InputException{
		
		//### 引数チェック
		if(name == null || name.length() <= 0 || id < 0 || port <= 0 || port >= 65535 || (ptype != PROTOCOL_TYPE_TCP && ptype != PROTOCOL_TYPE_UDP && ptype != PROTOCOL_TYPE_MCAST)){
			// Accepts only a non-empty name, an ID of at least 0, a port from 1 to 65534 and one
			// of the three protocol constants.
			throw new InputException("引数は不正です");
		}
		
		try{
			//### localhost取得
			addr = (addr == null) ? InetAddress.getLocalHost() : addr;
			
			//### 変数代入
			m_serverName = name;
			m_serverID = id;
			m_protocolType = ptype;
			m_addr = addr;
			m_port = port;
			m_nowConnectCnt = 0;
			m_defTime = 0;
			m_beforeResponse = 0;
			// The update time starts at creation, so the delete sweep measures silence from when
			// the record was made.
			m_updateTime = System.currentTimeMillis();
			m_noResponseCount = 0;
		}catch(Exception e){
			// Resets the record to its unused state before reporting the failure.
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
	 * 内容破棄
	 */
	protected final void destroy(){
		// Sets the same sentinel values as the field initializers; the null name is what makes
		// isUse false.
		m_serverName = null;
		m_serverID = -1;
		m_protocolType= -1;
		m_addr = null;
		m_port = -1;
		m_nowConnectCnt = -1;
		m_defTime = 0;
		m_beforeResponse = Integer.MIN_VALUE;
		m_updateTime = Long.MIN_VALUE;
		m_noResponseCount = 0;
	}
	
	/**
	 * 更新処理
	 */
	public final void update(){
		synchronized(this){
			// Does nothing after destroy; otherwise it marks the record fresh and clears the
			// no-response count.
			if(m_serverName != null){
				m_updateTime = System.currentTimeMillis();
				m_noResponseCount = 0;
			}
		}
	}
	
	/**
	 * 接続ユーザ数更新
	 * @param cnt 現在の接続ユーザ数
	 */
	public final void setConnectCount(final int cnt){
		synchronized(this){
			if(m_serverName != null){
				// Stores negative counts as 0.
				m_nowConnectCnt = (cnt <= 0) ? 0 : cnt;
			}
		}
	}

	/**
	 * 前回の返答時間
	 * @param time 応答がかかった時間
	 */
	public final void setResponseTime(final int time){
		// Ignores negative times, so a failed measurement cannot overwrite the last value.
		if(time >= 0){
			synchronized(this){
				if(m_serverName != null){
					m_beforeResponse = time;
					m_noResponseCount = 0;
				}
			}
		}
	}
	
	/**
	 * 接続時間をセットする
	 * @param time 接続時間(基準からの経過ミリ秒)
	 */
	public final void setDefaultTime(final long time){
		if(time > 0){
			// Turns elapsed time into an absolute base time: with now at 1,000,000 and time at
			// 400,000, the base is 600,000.
			long tmp = System.currentTimeMillis() - time;
			synchronized(this){
				if(m_serverName != null){
					// Keeps the later base, which is the shorter elapsed time: a stored 600,000
					// and a new 650,000 leave 650,000.
					m_defTime = (m_defTime <= tmp) ? tmp : m_defTime;
				}
			}
		}
	}
	
	/**
	 * 無応答カウンタ更新
	 */
	public final void addNoResponseCount(){
		synchronized(this){
			// Has no name check, so it counts even after destroy; raising the update time also
			// delays the next overdue check by a full delete period.
			m_updateTime = System.currentTimeMillis();
			m_noResponseCount++;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getServerName(){
		String ret = null;
		
		synchronized(this){
			ret = m_serverName;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int getServerID(){
		int ret = -1;
		
		synchronized(this){
			ret = m_serverID;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int getProtocolType(){
		int ret = -1;
		
		synchronized(this){
			ret = m_protocolType;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final InetAddress getBindAddress(){
		InetAddress ret = null;
		
		synchronized(this){
			ret = m_addr;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int getBindPort(){
		int ret = -1;
		
		synchronized(this){
			ret = m_port;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean getBind(final ConnectAddress out){
		boolean ret = false;
		
		if(out != null){
			try{
				synchronized(this){
					if(m_serverName != null){
						// Fills the caller's object with this record's address and port only while
						// the record is in use.
						out.create(m_addr , m_port);
						ret = true;
					}else{
						// Clears the caller's object so it does not keep an earlier binding.
						out.clear();
					}
				}
			}catch(Exception e){
				// If create throws, the caller's object is cleared and false is returned.
				out.clear();
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * 最終更新時刻を取得する
	 * @return 最終更新時刻(未使用時に-1)
	 */
	public final long getUpdateTime(){
		long ret = -1;
		
		synchronized(this){
			if(m_serverName != null){
				// Returns -1 once the name has been cleared by destroy.
				ret = m_updateTime;
			}
		}
		
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getConnectCount(){
		int ret = -1;
		
		synchronized(this){
			if(m_serverName != null){
				ret = m_nowConnectCnt;
			}
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final long getDefaultTime(){
		long ret = -1;
		
		synchronized(this){
			if(m_serverName != null){
				// Reports elapsed time since the base; if the base was never set (0), the result
				// equals the current time in milliseconds.
				ret = System.currentTimeMillis() - m_defTime;
			}
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int getBeforeResponse(){
		int ret = -1;
		
		synchronized(this){
			if(m_serverName != null){
				ret = m_beforeResponse;
			}
		}
		
		return ret;
	}

	/**
	 * 無応答カウンタ取得
	 * @return カウンタ回数
	 */
	public final int getNoResponseCount(){
		int ret = -1;
		
		synchronized(this){
			// Has no name check, so after destroy it returns 0 rather than -1.
			ret = m_noResponseCount;
		}
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final int compareTo(Object o){
		int ret = 0;
		// The argument must be a MgcValueImple; its two values are read under its own lock and
		// this record's under this lock, so the pair is not one atomic snapshot.
		int cnt = ((MgcValueImple)o).getConnectCount();
		int bef = ((MgcValueImple)o).getBeforeResponse();
		int tcnt = 0;
		int tbef = 0;

		//### 接続値は変わる可能性があるのでロックをかけて取得する
		synchronized(this){
			tcnt = m_nowConnectCnt;
			tbef = m_beforeResponse;
		}
		
		
		//### 比較結果を返す
		if(tcnt == cnt){
			//---- 接続数に差がなければ到達時間の大きさで判断
			ret = (tbef - bef);
		}else{
			//---- 接続数優先～接続数が小さい方が小さい
			ret = (tcnt - cnt);
		}
		
		// This record with 2 connections against one with 5 gives -3, so it sorts first; at equal
		// counts, responses of 40 and 25 give 15.
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean isUse(){
		boolean ret = false;
		
		synchronized(this){
			if(m_serverName != null){
				// In use exactly while the name is non-null.
				ret = true;
			}
		}
		
		return ret;
	}

}
