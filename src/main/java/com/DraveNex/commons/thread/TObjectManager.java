/*
 * Keeps objects under keys scoped to the calling thread's name, each with an absolute expiry time
 * that every get pushes forward. The manager is itself the ExecutionThread of a LoopThread that
 * create() starts. Each execution call sleeps and then scans the table, removing entries past
 * their expiry. The table is shared across threads and is guarded by the lock object from m_sync.
 * After clear() that lock is null, so the public methods return null or 0, or do nothing, and the
 * scan raises a LEVEL_STOP ExecutionException.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.ExistException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.UtilCom;

public class TObjectManager extends ExecutionThread{
	
	/**
	 * <br>アクセス情報引数 クラス.<br>
	 * <br>
	 */
	class OMPause{
		public long timer=0L;
		public Object info=null;
		protected final void finalize() throws Exception{
			this.info=null;
			this.timer=0L;
		}
	}//OMPause

	/**
	 * 300000 ms, which lies within the range create() accepts, so the default constructor normally
	 * succeeds.
	 */
	private static final long DEFAULT_TIMER=1000L*60L*5L;

	private static final long MIN_TIMER=1000L*60L;

	private static final long MAX_TIMER=1000L*60L*60L*24;

	private static final int DEFAULT_BUFFER=5;

	private static final int SLEEP_TIMING=250;

	private final CharTable m_info=new CharTable();

	private volatile long m_timer=DEFAULT_TIMER;

	private final LoopThread m_thread=new LoopThread();

	private final Synchronized m_sync=new Synchronized();

	public TObjectManager(){
		super();
		try{
			create(DEFAULT_TIMER);
		}
		catch(Exception e){
		}
	}

	public TObjectManager(long timer)
	throws InputException{
		super();
		try{
			create(timer);
		}
		catch(InputException in){
			throw in;
		}
		finally{
		}
	}
	
	/**
	 * <br>オブジェクトを解放します.<br>
	 * 
	 * @throws Exception 
	 */
	protected final void finalize() throws Exception{
		try{
			clear();
		}
		catch(Exception e){
		}
	}

	/**
	 * The bounds are exclusive: 60000 (MIN_TIMER) is rejected, 60001 is accepted, and 86400000
	 * (MAX_TIMER) is rejected. Failures after the range check are swallowed after clear(), so the
	 * manager is left unusable without any exception.
	 */
	public final void create(long timer) throws InputException{
		if(timer>MIN_TIMER && timer<MAX_TIMER){
			try{
				clear();
				m_sync.create();
				synchronized(m_sync.get()){
					m_thread.create(this);
					m_thread.startThread();
					m_info.clear();
					m_timer=timer;
				}
			}
			catch(Exception t){
				clear();
			}
			finally{
			}
		}
		else{
			throw new InputException("指定タイマー値は設定範囲外です");
		}
	}

	public final void clear(){
		m_sync.clear();
		try{m_info.clear();}catch(Exception e){}
		try{m_thread.clear();}catch(Exception e){}
		m_timer=DEFAULT_TIMER;
	}
	
	/**
	 * A key already stored by the same thread throws ExistException, while the same key from
	 * another thread is a separate entry. With a 300000 ms timer, an entry put at time t expires
	 * after t+300000. After clear() the NullPointerException is swallowed and nothing is stored.
	 */
	public final void put(String key, Object info)
	throws InputException,ExistException{
		if(key==null || info==null)throw new InputException("引数が不正です");
		String keyName=null;
		OMPause pause=null;
		try{
			keyName=getKeyNameTo(key);
			synchronized(m_sync.get()){
				if(m_info.get(keyName)!=null){
					throw new ExistException("("+key+")指定キー名の情報は存在します");
				}
				pause=new OMPause();
				pause.timer=System.currentTimeMillis()+m_timer;
				pause.info=info;
				m_info.add(keyName,pause);
			}
		}
		catch(NullPointerException e){
		}
		catch(ExistException ee){
			throw ee;
		}
		catch(InputException in){
			throw in;
		}
		finally{
			keyName=null;
			pause=null;
		}
	}

	/**
	 * Returns null when the key is absent or the manager is cleared, because both cases reach
	 * pause.info on a null pause. The finally block blanks the removed holder.
	 */
	public final Object remove(String key){
		if(key==null)return null;
		Object ret=null;
		OMPause pause=null;
		try{
			synchronized(m_sync.get()){
				pause=(OMPause)m_info.remove(getKeyNameTo(key));
				ret=pause.info;
			}
		}
		catch(NullPointerException nul){ret=null;}
		catch(InputException in){ret=null;}
		finally{
			try{pause.timer=0L;pause.info=null;}catch(Exception e){}
			pause=null;
		}
		return ret;
	}
	
	/**
	 * Each successful read resets the expiry to now plus m_timer, so entries read often never
	 * expire. A missing key yields null through the caught NullPointerException.
	 */
	public final Object get(String key)
	throws InputException{
		if(key==null)throw new InputException("引数が不正です");
		OMPause pause=null;
		Object ret=null;
		try{
			synchronized(m_sync.get()){
				pause=(OMPause)m_info.get(getKeyNameTo(key));
				pause.timer=System.currentTimeMillis()+m_timer;
				ret=pause.info;
			}
		}
		catch(NullPointerException e){
		}
		finally{
			pause=null;
		}
		return ret;
	}

	public final long getTimer(){
		long ret=DEFAULT_TIMER;
		try{
			synchronized(m_sync.get()){
				ret=m_timer;
			}
		}
		catch(NullPointerException nul){ret=0L;}
		return ret;
	}
	
	public final int size(){
		int ret=0;
		try{
			synchronized(m_sync.get()){
				// Counts the entries of every thread, not only the caller's.
				ret=m_info.size();
			}
		}
		catch(NullPointerException nul){ret=0;}
		return ret;
	}

	protected final void init(Object obj) throws ExecutionException{}

	protected final void exit(Object obj) throws ExecutionException{
		try{
			synchronized(m_sync.get()){
				m_info.clear();
			}
		}
		catch(NullPointerException nul){
			throw new ExecutionException(nul,ExecutionException.LEVEL_STOP);
		}
	}

	protected final void stop(Object obj) throws ExecutionException{}

	protected final void execution(Object obj) throws ExecutionException{
		UtilCom.idleTime();
		UtilCom.sleep(SLEEP_TIMING);
		loopExecution();
	}

	/**
	 * <br>タイムアウトのチェックと、データ削除を行います.<br>
	 * 
	 * @throws ExecutionException 
	 */
	private final void loopExecution()
	throws ExecutionException{
		OMPause pause=null;
		CharTable table=null;
		String[] keys=null;
		try{
			table=m_info;
			keys=table.getNames();
			if(keys!=null){
				for(int i=0,len=keys.length;i<len;i++){
					long timer=System.currentTimeMillis();
					synchronized(m_sync.get()){
						try{
							pause=(OMPause)table.get(keys[i]);
							if(timer>pause.timer)table.remove(keys[i]);
						}catch(Exception t){
							pause=null;
						}finally{
							keys[i]=null;
						}
					}
					UtilCom.idleTime();
				}
			}
		}catch(NullPointerException nul){
			throw new ExecutionException(nul,ExecutionException.LEVEL_STOP);
		}catch(ExecutionException ex){
			throw ex;
		}finally{
		}
		keys=null;
		pause=null;
		table=null;
	}

	/**
	 * <br>スレッド名を付加したキー名を生成します.<br>
	 * 
	 * @param key 
	 * @return String 
	 */
	private static final String getKeyNameTo(String key){
		StringBuffer buf=null;
		buf=new StringBuffer();
		buf.append("(@");
		buf.append(Thread.currentThread().getName());
		buf.append("@):");
		buf.append(key);
		String ret=buf.toString();
		buf=null;
		return ret;
	}
}
