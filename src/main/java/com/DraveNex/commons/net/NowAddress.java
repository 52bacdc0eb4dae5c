/*
 * Gives the local machine's current address, host name, full address list and address-to-host
 * table as a single shared instance. It does not look these up itself: every getter reads the
 * latest values held by one NowAddressThread. That thread fetches fresh values at a set interval.
 * getInstance starts the thread on its first call, and later reads wait until the first fetch has
 * finished. Adapter names come from passing the cached addresses to NetConfig.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.UnsupportException;
import com.DraveNex.commons.util.CharTable;

import java.net.InetAddress;

/**
 * <p>Title: IPアドレス取得クラス</p>
 * <p>Description: ローカルIPアドレス取得クラス。<br>
 * 自分のIPアドレスを一定間隔毎に取得する。<br>
 * 全体の流れとして、<br>
 * 　新規スレッドの立上げ<br>
 * 　　↓<br>
 * 　　コマンドを実行して自分のIPアドレスを取得<br>
 * 　　↓<br>
 * 　　スリープ(待ち)</p>
 */
public class NowAddress {

//-------------------------------------
//	変数定義
//-------------------------------------
//	ネットワークスレッド
	private final NowAddressThread m_thread = new NowAddressThread();


//-------------------------------------
//	静的変数定義
//-------------------------------------

//	シングルトン
	private static final NowAddress SNGL = new NowAddress();
//	設定ステイタス
	private volatile boolean m_createFlg = false;

//-------------------------------------
//	コンストラクタ
//-------------------------------------

	/**
	 * コンストラクタ
	 */
	private NowAddress(){
	}

//-------------------------------------
//	オーバーライド
//-------------------------------------

	/**
	 * ガーベージコレクション
	 */
	protected final void finalize()
		throws Exception
	{
		// Stops the background thread and lowers the flag so a later create() would start it
		// again; any exception is discarded.
		try{
			m_thread.clear();
			m_createFlg = false;
		}catch(Exception ex){

		}
	}

//-------------------------------------
//	パブリックメソッド
//-------------------------------------

	/**
	 * インスタンス取得
	 *
	 * @return IPアドレス取得クラス
	 */
	public static final NowAddress getInstance(){
		// Every call goes through create(), but the flag there means the thread is started only on
		// the first call.
		SNGL.create();
		return SNGL;
	}


	/**
	 * フラッシュ。<br>
	 * 次に取得した時に再度取りに行かせる。
	 */
	public final void flush(){
		// Only raises a flag; the thread refetches on its next cycle unless the previous fetch was
		// under 2.5 s ago.
		m_thread.flush();
	}

	/**
	 * IPアドレス情報を取得するタイミング(間隔(ミリ秒))の変更
	 *
	 * @param tm : インターバル(ミリ秒)
	 */
	public final void setInterval(int tm)
		throws InputException
	{
		try{
			// Values outside 5000 to 300000 ms throw InputException from the thread, which is
			// passed on unchanged.
			m_thread.setInterval(tm);
		}
		catch(InputException in){
			throw in;
		}
	}

	/**
	 * IPアドレス情報を取得するインターバル（取得タイミング）を求める。
	 *
	 * @return int値 (ミリ秒)
	 */
	public final int getInterval(){
		return m_thread.getInterval();
	}

	/**
	 * 現在のローカルIPアドレス取得。
	 * 該当無しの場合は 0.0.0.0を返す
	 *
	 * @return IPアドレス
	 */
	public final String getLocalAddress(){
		return (String)m_thread.getNow(NowAddressCore.CODE_NOW_IPADDR);
	}

	/**
	 * 現在のローカルドメイン名取得。
	 * 該当無しの場合は 0.0.0.0を返す
	 *
	 * @return ドメイン名
	 */
	public final String getLocalHost(){
		return (String)m_thread.getNow(NowAddressCore.CODE_NOW_DOMAIN);
	}

	/**
	 * 全インターフェース全のアドレス取得。
	 * 該当無しの場合は 0.0.0.0を返す
	 *
	 * @return IPアドレス配列
	 */
	public final String[] getAllLocalIpAddress(){
		return (String[])m_thread.getNow(NowAddressCore.CODE_ALL_IPADDR);
	}


	/**
	 * 指定したアドレスのドメイン名を求める。
	 * 取得出来ない場合は nullを返す。<br>
	 *
	 * @param addr ： 既知のIPアドレス
	 * @return ドメイン名（ホスト名）
	 */
	public final String getHostName(String addr){

		String ret = null;
		CharTable tbl = null;

		if(addr == null){
			return null;
		}

		// The table holds only addresses whose reverse lookup gave a name different from the
		// address text; null here means the lookup failed.
		tbl = (CharTable)m_thread.getNow(NowAddressCore.CODE_ALL_DOMAIN);
		if(tbl == null){
			return null;
		}else{
			ret = (String)tbl.get(addr);
			tbl = null;
		}

		return ret;

	}

	/**
	 * 現在のローカルアダプタ名取得
	 *
	 * @return String ：アダプタ名
	 * @exception UnsupportException
	 */
	public final String getLocalAdapter()
		throws UnsupportException
	{
		if(!NetConfig.getInstance().useObject()){
			throw new UnsupportException("\u5a92\u4f53\u540d\u53d6\u5f97\u306f\u3053\u306eOS\u3067\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
		}
		// The adapter is looked up by the current local address, so it follows whatever
		// getLocalAddress returns.
		return NetConfig.getInstance().getAddressByAdapter(getLocalAddress());
	}

	/**
	 * 全ローカルアダプタ名取得
	 *
	 * @return String array ：アダプタ名配列
	 * @exception UnsupportException
	 */
	public final String[] getAllLocalAdapter()
		throws UnsupportException
	{
		String[] addrs = null;
		String[] ret = null;
		int len = 0;

		if(!NetConfig.getInstance().useObject()){
			throw new UnsupportException("\u5a92\u4f53\u540d\u53d6\u5f97\u306f\u3053\u306eOS\u3067\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093");
		}

		// ret[i] is the adapter for addrs[i]; addrs is the copy made by getNow, so nulling its
		// elements leaves the cached list intact.
		addrs = getAllLocalIpAddress();
		if(addrs != null){
			len = addrs.length;
			ret = new String[len];
			for(int i=0;i<len;i++){
				ret[i] = NetConfig.getInstance().getAddressByAdapter(addrs[i]);
				addrs[i] = null;
			}
			addrs = null;
			return ret;

		}else{
			ret = null;
			return ret;
		}

	}

	/**
	 * 使用可能かどうか
	 *
	 * @param	addr : 検証IPアドレス
	 *
	 * @return	boolean値 (true : 使用可能)
	 */
	public final boolean isUse(InetAddress addr){

		boolean ret = false;

		try{
			// A null address raises an exception here, which is turned into false.
			ret = isUse(addr.getHostAddress());
		}catch(Exception t){
			ret = false;
		}

		return ret;
	}

	/**
	 * 使用可能かどうか
	 *
	 * @param	addr : 検証IPアドレス
	 *
	 * @return	boolean値 (true : 使用可能)
	 */
	public final boolean isUse(String addr){

		String ipAddr = null;
		String[] code = null;
		boolean ret = false;

		try{

			code = getAllLocalIpAddress();
			for(int i=0,len=code.length;i<len;i++){
				if(addr.equalsIgnoreCase(code[i])){
					ret = true;
					break;
				}
			}

		}catch(Exception t){
			ret = false;
		}
		finally{
			ipAddr = null;
			code = null;
		}

		return ret;
	}

//-------------------------------------
//	プライベートメソッド
//-------------------------------------

	/**
	 * 設定を行う
	 */
	private final synchronized void create(){
		// synchronized together with the volatile flag means concurrent first calls start only one
		// thread.
		if(m_createFlg == false){
			m_thread.create();
			m_createFlg = true;
		}
	}

}
