/*
 * Supplies a replaceable lock object that callers synchronize on through get(), plus a reentrant
 * lock count owned by a thread name. create() installs a fresh lock and clear() drops it. Code
 * that synchronizes on get() after clear() then gets a NullPointerException, and callers use that
 * as the sign that the object was cleared. The counter fields are transient, and initSerializable
 * rebuilds the lock through create().
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;

public class Synchronized implements InitSerialize{

	private static final long serialVersionUID=SerializeUtil.serialVersionUID(Synchronized.class.getName());

	private static final int DEF_TIMEOUT=60000;

	/**
	 *<p>同期オブジェクトインスタンス</p>
	 */
	private Boolean m_sync=null;

	/**
	 *<p>デッドロックマージン時間</p>
	 */
	private int m_lockTimeout=0;

	/**
	 *<p>リンクカウンター</p>
	 */
	private transient volatile int m_count=0;

	/**
	 *<p>トランザクション開始時間</p>
	 */
	private transient volatile long m_lockStartTime=-1L;

	/**
	 *<p>スレッド名</p>
	 */
	private transient volatile String m_lockThreadName=null;

	public Synchronized(){
		super();
		m_lockTimeout=DEF_TIMEOUT;
		create();
	}

	public Synchronized(int timeout){
		super();
		// A timeout of zero or less falls back to 60000.
		m_lockTimeout=(timeout<=0)?DEF_TIMEOUT:timeout;
		create();
	}

	public void initSerializable(){
		create();
	}

	public final synchronized void create(){
		if(m_sync!=null)clear();
		// new Boolean always makes a distinct instance, unlike Boolean.TRUE, so no outside code
		// can be holding this monitor.
		m_sync=new Boolean(true);
		m_count=0;
		m_lockThreadName=null;
		m_lockStartTime=-1L;
	}

	public final synchronized void clear(){
		m_sync=null;
		m_count=0;
		m_lockThreadName=null;
		m_lockStartTime=-1L;
	}

	public final synchronized Object get(){
		return m_sync;
	}

	public int getTimeout(){
		return m_lockTimeout;
	}

	public final synchronized long getStartLogTime(){
		return m_lockStartTime;
	}

	public final synchronized String getLockByThreadName(){
		return m_lockThreadName;
	}

	public final synchronized boolean isUse(){
		return (m_sync!=null)?true:false;
	}

	/**
	 * <br>現在のスレッドでロックカウントを加算します.<br>
	 * 
	 */
	protected final synchronized boolean increment(){
		String tname=null;
		tname=Thread.currentThread().getName();
		boolean ret=false;
		if(m_lockThreadName!=null){
			if(!m_lockThreadName.equals(tname)){
				ret=false;//ロック中別スレッド
			}else{
				m_lockStartTime=System.currentTimeMillis();
				m_lockThreadName=tname;
				m_count++;
				ret=true;
			}
		}else{
			m_lockStartTime=System.currentTimeMillis();
			m_lockThreadName=tname;
			m_count++;
			ret=true;
		}
		tname=null;
		return ret;
	}

	/**
	 * <br>現在のスレッドでロックカウントを減算します.<br>
	 * 
	 */
	protected final synchronized boolean decrement(){
		boolean ret=false;
		if(m_lockThreadName!=null){
			String tname=m_lockThreadName;
			if(tname.equals(Thread.currentThread().getName())){
				m_count--;
				if(m_count<=0){
					m_lockThreadName=null;
					m_lockStartTime=-1L;
					m_count=0;
					ret=true;	//ロック開放
				}
			}
		}
		return ret;
	}

	protected final synchronized int lockCount(){
		return m_count;
	}

}
