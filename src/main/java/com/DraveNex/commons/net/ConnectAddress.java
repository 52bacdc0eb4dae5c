/*
 * Holds an IP address and port pair that network callers fill in and read, for example as a sender
 * or local endpoint. Each create overload validates its input, clears the old values, re-creates
 * m_sync, and stores the new pair inside a block locked on m_sync.get(); every getter locks on the
 * same object. Getters do not throw: any exception inside them, such as the NullPointerException
 * from an unset address, becomes null, -1, false or placeholder text. The empty constructor gives
 * an unset instance whose isUse stays false until a create succeeds.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * アドレスとポートの情報を保持したオブジェクトです。
 */
public class ConnectAddress {
    /**
     * Placeholder text that toString writes when no address can be read, producing NO-ADDRESS (0).
     */
    private static final String NOT_IPADDR = "NO-ADDRESS";
    private static final String NOT_PORT = "0";
    private static final String ST_SETCD = " (";
    private static final String ED_SETCD = ")";

    private InetAddress m_address = null;
    /**
     * -1 marks no port. Stored ports range from 0 to 65535, and isUse relies on that.
     */
    private int m_port = -1;

    /**
     * ロック・アンロック用オブジェクト
     */
    private final Synchronized m_sync = new Synchronized();

    /**
     *　コンストラクタ
     */
    public ConnectAddress(){
    }

    /**
     * コンストラクタ
     * @param address IPアドレス
     * @param port ポート番号
     * @exception InputException 入力エラー
     */
    public ConnectAddress(
			InetAddress address,
			int port)
			throws InputException{

		// Delegates to create, so the same null and port-range checks apply and failures arrive as
		// InputException.
		try{
		    create(address,port);
		}catch(InputException in){
			throw in;
		}
    }

    /**
     * コンストラクタ
     * @param host ドメイン名
     * @param port ポート番号
     * @exception InputException 入力エラー
     */
    public ConnectAddress(String host,int port)
			throws InputException{

		try{
		    create(host,port);
		}catch(InputException in){
			throw in;
		}
    }

    /**
     * コンストラクタ
     * @param obj 接続先アドレスとポート番号
     * @exception InputException 入力エラー
     */
    public ConnectAddress(ConnectAddress obj)
			throws InputException{

		try{
		    create(obj);
		}catch(InputException in){
			throw in;
		}
    }
    /**
     * ガベージコレクトから呼び出されるメソッドです。
     * <p>必ずClearが呼び出されます。
     */
    protected final void finalize() throws Exception{
		// Drops the stored values on garbage collection and ignores any exception.
		try{
		    this.clear();
		}catch(Exception e){
		}
    }

    /**
     * 接続アドレスとポート番号をセットします。
     * @param address IPアドレス
     * @param port ポート番号
     @exception InputException 入力エラー
     */
    public final void create(InetAddress address,int port)
    	throws InputException{

        // Rejects a null address or a port outside 0 to 65535 before touching the stored values,
        // so a bad call leaves the previous pair intact.
        if((address == null) ||
        		(port < 0) ||
        		(port > 0xffff)){
            throw new InputException("引数が不正です");
        }
        try{
            // The old values are cleared before the new pair is stored, so a failure after this
            // point leaves the object unset rather than holding the previous pair.
            this.clear();
            m_sync.create();
            synchronized(m_sync.get()){
	            // Resolving the address's own numeric text builds a new InetAddress from the
	            // literal, with no DNS lookup.
	            m_address = InetAddress.getByName(
	                address.getHostAddress());
	            m_port = port;
            }
        }catch(NullPointerException e){
        }catch(IllegalArgumentException il){
            throw new InputException(il);
        }catch(UnknownHostException uh){
            throw new InputException(uh);
        }
    }

    /**
     * 接続先をセットします。
     * @param host 接続先
     * @param port ポート番号
     @exception InputException 入力エラー
     */
    public final void create(String host,int port)
    	throws InputException{

        if((host == null) ||
        		(port < 0) ||
        		(port > 0xffff)){
            throw new InputException("引数が不正です");
        }
        try{
            this.clear();
            m_sync.create();
            synchronized(m_sync.get()){
	            // Unlike the InetAddress form, a host name here may trigger a DNS lookup. An
	            // unresolvable name becomes an InputException and leaves the object cleared.
	            m_address = InetAddress.getByName(host);
	            m_port = port;
            }
        }catch(NullPointerException e){
        }catch(IllegalArgumentException il){
            throw new InputException(il);
        }catch(UnknownHostException uh){
            throw new InputException(uh);
        }
    }

    /**
     * 接続先アドレスとポート番号をセットします。
     * @param obj 接続先アドレスとポート番号
     @exception InputException 入力エラー
     */
    public final void create(ConnectAddress obj)
    	throws InputException{

		try{
            // Copies through the source's getters. An unset source yields a null address or port
            // -1, which the range check rejects with InputException.
            this.create(obj.getAddress(),obj.getPort());
        }catch(NullPointerException e){
        }catch(InputException in){
            throw in;
        }
    }

    /**
     * アドレスとポート番号を内部保持から削除します。
     */
    public final void clear(){
        m_sync.clear();
        m_address = null;
        m_port = -1;
    }

    /**
     * 接続先IPアドレスを取得します。
     * @return IPアドレス
     */
    public final InetAddress getAddress(){
        InetAddress ret = null;
        try{
        	synchronized(m_sync.get()){
        		// Returns a fresh InetAddress rebuilt from the stored numeric address rather than
        		// the stored instance. An unset address throws NullPointerException here, and the
        		// method returns null.
        		ret = InetAddress.getByName(m_address.getHostAddress());
        	}
        }catch(Exception t){
        	ret = null;
        }
        return ret;
    }

    /**
     * ポート番号を取得します。
     * @return ポート番号
     */
    public final int getPort(){
    	// -1 is returned both for an unset port and when locking fails.
    	int ret = -1;
        try{
        	synchronized(m_sync.get()){
        		ret = m_port;
        	}
        }catch(Exception t){
        	ret = -1;
        }
        return ret;
    }

    /**
     * アドレス、ポート番号の文字列化したものを取得します。
     * @return 文字列
     */
    public final String toString(){
    	String ret = null;
        StringBuffer buf = null;
        buf = new StringBuffer();
        try{
        	synchronized(m_sync.get()){
	            buf.append(m_address.getHostAddress());
	            buf.append(ST_SETCD);
	            buf.append(m_port);
	            buf.append(ED_SETCD);
        	}
        }catch(Exception t){
        	buf.append(NOT_IPADDR);
        	buf.append(ST_SETCD);
        	buf.append(NOT_PORT);
        	buf.append(ED_SETCD);
        }finally{
	        ret = buf.toString();
	        buf = null;
        }
        return ret;
    }

    /**
     * アドレスとポート番号が内部保持に存在するかの状態を取得します。
     * @return 存在する
     */
    public final boolean isUse(){
        boolean ret = false;
        try{
        	synchronized(m_sync.get()){
        		// True only when both values are present. A new empty instance has a null address
        		// and port -1, so it returns false.
        		ret = ((m_address != null) &&
        				(m_port >= 0));
        	}
        }catch(Exception t){
        	ret = false;
        }
        return ret;
    }
}
