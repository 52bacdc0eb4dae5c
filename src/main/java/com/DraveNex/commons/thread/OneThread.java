/*
 * Runs one ExecutionThread on its own BaseThread and tracks whether it is running through two
 * boolean flags kept in a ThreadState that ThreadManager looks up by the thread's name. Every
 * createInstance overload ends in the four-argument one, which builds the object and calls
 * createThread to check the input, reset state, store the work object, configure and start the
 * thread. processThread raises the startup flag, runs init then execution on the work object, and
 * in its finally block calls exit and lowers the flag again. The getters read under the lock
 * object from m_sync; after clear() that object is null, so synchronizing on it throws
 * NullPointerException and each getter returns its fallback value.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;

public class OneThread extends ProcessThread{
	
	private static final String STARTUP_NAME="startup";
	
	private static final String SHUTDOWN_NAME="shutdown";


	/**
	 *<p>スレッド情報を宣言します</p>
	 */
	private ExecutionThread m_exec=null;

	/**
	 *<p>スレッド情報を宣言します</p>
	 */
	private final BaseThread m_thread=new BaseThread();

	/**
	 *<p>スレッド情報を宣言します</p>
	 */
	private ThreadState m_state=null;

	/**
	 *<p>スレッド情報を宣言します</p>
	 */
	private volatile long m_nowTime=0L;

	/**
	 *<p>スレッド情報を宣言します</p>
	 */
	private final Synchronized m_sync=new Synchronized();

	/**
	 * Uses non-daemon naming (mode false), priority value 5 and a null input.
	 */
	public static final OneThread createInstance(ExecutionThread exec)
	throws InputException,ExecutionException{
		return OneThread.createInstance(false,5,exec,null);
	}

	public static final OneThread createInstance(ExecutionThread exec,Object input)
	throws InputException,ExecutionException{
		return OneThread.createInstance(false,5,exec,input);
	}

	public static final OneThread createInstance(ExecutionThread exec,int prority,Object input)
	throws InputException,ExecutionException{
		return OneThread.createInstance(false,prority,exec,input);
	}

	public static final OneThread createInstance(boolean mode,ExecutionThread exec)
	throws InputException,ExecutionException{
		return OneThread.createInstance(mode,5,exec,null);
	}

	public static final OneThread createInstance(boolean mode,ExecutionThread exec,Object input)
	throws InputException,ExecutionException{
		return OneThread.createInstance(mode,5,exec,input);
	}

	/**
	 * Returns only a started instance; any failure in createThread has already cleared the object
	 * before the exception reaches the caller.
	 */
	public static final OneThread createInstance(boolean mode,int prority,ExecutionThread exec,Object input)
	throws InputException,ExecutionException{
		OneThread ret=null;
		try{
			ret=new OneThread();
			ret.createThread(mode,prority,exec,input);
			return ret;
		}
		catch(InputException in){
			throw in;
		}
		catch(ExecutionException ex){
			throw ex;
		}
		finally{
		}
	}

	private OneThread(){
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
	 * <br>変数情報をクリアします.<br>
	 * <br>
	 */
	public final void clear(){
		m_sync.clear();
		try{m_thread.clear();}catch(Exception e){}
		try{m_state.clear();}catch(Exception e){}
		m_exec=null;
		m_state=null;
		m_nowTime=0L;
	}

	public final void destroyThread(){
		try{
			m_thread.destroyThread();
		}
		catch(Exception e){
		}
	}

	/**
	 * <br>スレッドのステータスを取得します.<br>
	 * 
	 * @return int 
	 */
	public final int getState(){
		int ret=0;
		try{
			synchronized(m_sync.get()){
				ret=m_thread.getThreadState();
			}
		}
		catch(Exception t){
			ret=-1;
		}
		finally{
		}
		return ret;
	}

	/**
	 * <br>スレッドの起動時間を取得します.<br>
	 * 
	 * @return long 
	 */
	public final long getThreadTime(){
		long ret=0L;
		try{
			synchronized(m_sync.get()){
				ret=m_nowTime;
			}
		}
		catch(Exception t){
			ret=0L;
		}
		finally{
		}
		return ret;
	}

	public final int getPriority(){
		int ret=0;
		try{
			synchronized(m_sync.get()){
				ret=m_thread.getPriority();
			}
		}
		catch(Exception t){
			ret=-1;
		}
		finally{
		}
		return ret;
	}

	public final ExecutionThread getExecutionThread(){
		ExecutionThread ret=null;
		try{
			synchronized(m_sync.get()){
				ret=m_exec;
			}
		}
		catch(Exception e){
			ret=null;
		}
		finally{
		}
		return ret;
	}

	/**
	 * <br>スレッドが生成されているか？.<br>
	 * 
	 * @return boolean 
	 */
	public final boolean isCreate(){
		boolean ret=false;
		try{
			synchronized(m_sync.get()){
				ret=m_thread.isThread();
			}
		}
		catch(Exception t){
			ret=false;
		}
		finally{
		}
		return ret;
	}

	/**
	 * <br>スレッドが動いているか？.<br>
	 * 
	 * @return boolean 
	 */
	public final boolean isStart(){
		boolean ret=false;
		try{
			synchronized(m_sync.get()){
				ret=getFlg(STARTUP_NAME);
			}
		}
		catch(Exception t){
			ret=false;
		}
		finally{
		}
		return ret;
	}

	/**
	 * <br>スレッドが停止しているか？.<br>
	 * 
	 * @return boolean 
	 */
	public final boolean isExit(){
		boolean ret=false;
		try{
			synchronized(m_sync.get()){
				ret=getFlg(SHUTDOWN_NAME);
			}
		}
		catch(Exception t){
			ret=true;
		}
		finally{
		}
		return ret;
	}

	/**
	 * <br>スレッドを実行します.<br>
	 * 
	 * @param in 
	 * @throws ExecutionException 
	 */
	protected void processThread(Object in) throws ExecutionException,ThreadDeath{
		try{try{
			synchronized(m_sync.get()){
				setFlg(STARTUP_NAME,true);
				setFlg(SHUTDOWN_NAME,false);
				m_nowTime=System.currentTimeMillis();
			}
			m_exec.init(in);
			m_exec.execution(in);
		}
		catch(ThreadDeath death){
			throw death;
		}
		catch(NullPointerException e){
		}
		catch(ExecutionException ee){
			if(ee.getLevel()!=ExecutionException.LEVEL_STOP)throw ee;
		}
		catch(Exception e){
			throw new ExecutionException(e);
		}
		finally{
			// exit is attempted even when init or execution failed, and its own errors are ignored
			// so the flags are still reset below.
			try{
				m_exec.exit(in);
			}catch(Exception e){}
			try{
				synchronized(m_sync.get()){
					setFlg(STARTUP_NAME,false);
					setFlg(SHUTDOWN_NAME,true);
					m_nowTime=0L;
				}
			}
			catch(Exception tt){
				m_nowTime=0L;
			}
		}}
		catch(ExecutionException ex){
			throw ex;
		}
		finally{
		}
	}

	/**
	 * <br>スレッドを終了させます.<br>
	 * @param in 
	 * 
	 * @throws Exception 
	 */
	protected void destroyThread(Object in) throws Exception{
		// Throws NullPointerException once clear() has dropped m_exec.
		m_exec.destroy(in);
	}

	protected final void toException(ExecutionException err){
	}
	
	/**
	 * A null exec is rejected before clear(), so a bad call leaves an existing thread's state
	 * untouched.
	 */
	private final void createThread(boolean mode,int priority,ExecutionThread exec,Object in)
	throws InputException,ExecutionException{
		if(exec==null)throw new InputException("引数が不正です");
		// clear() nulls the lock, so m_sync.create() must follow it before any synchronized block
		// below can succeed.
		clear();
		try{
			m_sync.create();
			synchronized(m_sync.get()){
				m_exec=exec;
			}
			m_thread.create(this,in,true);
			m_thread.setPriority(priority);
			// When mode is true the thread object is named after the work class, for example
			// "com.x.MyJob"; otherwise the name is left null.
			if(mode)m_thread.setObjectName(exec.getClass().getName());
			else m_thread.setObjectName(null);
			// The state is built before startThread so that setFlg in processThread finds both
			// flags. If it ran without them, setFlg would throw a NullPointerException,
			// processThread would swallow it, and init and execution would never run.
			m_state=initState();
			m_thread.startThread();
		}
		catch(ExecutionException ex){
			clear();
			throw ex;
		}
		catch(BaseException be){
			clear();
			throw new ExecutionException(be);
		}
		catch(Exception t){
			clear();
			throw new ExecutionException(t);
		}
		finally{
		}
	}

	private final ThreadState initState()
	throws AccessException
	{
		boolean[] value=null;
		ThreadState ret=null;
		try{
			// The state is keyed by the BaseThread's name, so this must run after m_thread.create.
			ret=ThreadManager.getInstance().getState(m_thread.getName());
			// Each flag is a one-element array so setFlg can change it in place without putting
			// the parameter back.
			value=new boolean[1];value[0]=false;
			ret.setParameter(STARTUP_NAME,value);
			value=new boolean[1];value[0]=false;
			ret.setParameter(SHUTDOWN_NAME,value);
		}
		catch(Exception t){
			ret=null;
			throw new AccessException(t);
		}
		finally{
			value=null;
		}
		return ret;
	}

	/**
	 * Turns any failure, such as a null state, a missing parameter or a wrong type, into a
	 * NullPointerException, which the synchronized callers catch as a generic Exception.
	 */
	private final void setFlg(String name,boolean flg)
	throws NullPointerException{
		ThreadState state=null;
		try{
			state=m_state;
			boolean[] obj=(boolean[])state.getParameter(name);
			obj[0]=flg;
		}
		catch(Exception t){
			throw new NullPointerException("ステータス情報は既にクリアされています");
		}
		finally{
			state=null;
			boolean[] obj=null;
		}
	}

	private final boolean getFlg(String name)
	throws NullPointerException{
		boolean ret=false;
		ThreadState state=null;
		try{
			state=m_state;
			boolean[] obj=(boolean[])state.getParameter(name);
			ret=obj[0];
		}
		catch(Exception t){
			throw new NullPointerException("ステータス情報は既にクリアされています");
		}
		finally{
			state=null;
			boolean[] obj=null;
		}
		return ret;
	}

}
