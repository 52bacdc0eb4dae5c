package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.util.Roll;

import java.net.InetAddress;

/**
 * テレグラム循環資源。
 */
public class TelegramResourceRoll implements Roll
{
	
	
	/**
	 * 既定資源数。
	 */
	private static final int	DEF_SIZE	= 0x20;
	
	
	/**
	 * 資源値。
	 */
	private TelegramResourceValue[]	m_roll				= null;
	
	/**
	 * テレグラムを取り扱う資源を定義。
	 */
	private ResourceType			m_resType			= null;
	
	
	/**
	 * 資源上限数。
	 */
	private int						m_max				= 0;
	
	/**
	 * 資源使用ポイント。
	 */
	private int						m_now				= 0;
	
	/**
	 * 資源使用数。
	 */
	private int						m_nowLen			= 0;
	
	
	
	/**
	 * 回転モード定義。<BR>
	 * 上記フラグがtrueのとき、Resourceの廃棄が行なわれなくなる。
	 */
	private boolean				m_mode				= false;
	
	
	/**
	 * 追加予約数。
	 */
	private int						m_addResCnt			= 0;
	
	
	
	
	/**
	 * コンストラクタ。
	 */
	private TelegramResourceRoll()
	{super();}
	
	/**
	 * コンストラクタ。<BR>
	 * bool 設定には、false が設定される。<BR>
	 * 可変資源モードと等価の動作を行なう。
	 * 
	 * @param	resType						ResourceType 資源種別。
	 * @param	max							int 最大資源数。<BR>
	 * 											31以下の場合、32が設定（逆に、それ以上の場合は設定値）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public TelegramResourceRoll(ResourceType resType, int max) throws InputException
	{this(false, resType, max);}
	
	/**
	 * コンストラクタ。<BR>
	 * 
	 * @param	mode						bool 資源モード設定。<BR>
	 * 											true 	固定資源モード<BR>
	 * 											false 	可変資源モード。<BR>
	 * 										false の場合、予め資源が生成され再利用される。
	 * @param	resType						ResourceType 資源種別。
	 * @param	max							int 最大資源数。<BR>
	 * 											31以下の場合、32が設定（逆に、それ以上の場合は設定値）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public TelegramResourceRoll(boolean mode, ResourceType resType, int max) throws InputException
	{
		
		//变数定义
		int		i						= 0;
		TelegramResourceValue[] roll	= null;
		
		
		//引数判定
		if(resType == null)	throw new InputException("引数は不正です");
		
		
		m_mode = mode;
		
		//設定処理
		max		= (max <= DEF_SIZE) ? DEF_SIZE : max;
		// Sizes up to 32 become 32; for example 10 becomes 32, while 100 stays 100.
		roll	= new TelegramResourceValue[max];
		
		//モード个別処理
		if(mode)
		{
			// In this mode slots start empty; add creates a resource and get hands it to the
			// caller.
			for(i = 0; i < max; i++)
			{
				roll[i] = new TelegramResourceValue();
				
				roll[i].RES		= null;
				roll[i].ADDR	= null;
				roll[i].PORT	= -1;
			}
		}
		else
		{
			// In this mode every slot owns one resource that is reused across add and get.
			for(i = 0; i < max; i++)
			{
				roll[i] = new TelegramResourceValue();
				
				roll[i].RES		= Resource.createBinResource(resType, 1);
				roll[i].ADDR	= null;
				roll[i].PORT	= -1;
			}
		}
		
		m_roll			= roll;
		
		m_resType		= resType;
		
		m_max			= max;
		m_now			= 0;
		m_nowLen		= 0;
		
		m_addResCnt		= 0;
	}
	
	
	
	
	/**
	 * ファイナライザ。
	 */
	protected final void finalize() throws Exception
	{destroy();}
	
	
	
	
	/**
	 * 資源破棄処理。<BR>
	 * 資源を安全に廃棄する。
	 */
	public final synchronized void destroy()
	{
		
		//变数定义
		int		i			= 0;
		int		len			= 0;
		TelegramResourceValue[] roll	= null;
		
		
		//他資源解放
		len = m_max;
		if(len > 0)
		{
			roll = m_roll;
			
			for(i = 0; i < len; i++)
			{
				// Releases every slot, including telegrams still queued; m_max becomes 0, so a
				// second call does nothing.
				if(roll[i] != null)		roll[i].clear();
				
				roll[i] = null;
			}
		}
		
		
		//资源値初期化
		m_roll			= null;
		
		m_resType		= null;
		
		m_max			= 0;
		m_now			= 0;
		m_nowLen		= 0;
		
		m_addResCnt		= 0;
	}
	
	
	
	
	/**
	 * 追加予約を行なう。
	 */
	public final void addReservationByON()
	{
		
		//排他制御開始
		synchronized(this)
		{m_addResCnt++;}
	}
	
	/**
	 * 追加予約を行なわない。
	 */
	public final void addReservationByOFF()
	{
		
		//排他制御開始
		synchronized(this)
		{m_addResCnt = (m_addResCnt <= 0) ? 0 : (m_addResCnt - 1);}
	}
	
	
	
	
	/**
	 * 後ろにtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(byte[] value, InetAddress addr, int port)
	throws InputException
	{return addTo(false, -1, value, addr, port, 0);}
	
	/**
	 * 後ろにtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(byte[] value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(false, -1, value, addr, port, resendCnt);}
	
	/**
	 * 後ろにtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(int id, byte[] value, InetAddress addr, int port)
	throws InputException
	{return addTo(false, id, value, addr, port, 0);}
	
	/**
	 * 後ろにtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(int id, byte[] value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(false, id, value, addr, port, resendCnt);}
	
	/**
	 * 後ろにtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(BinResource value, InetAddress addr, int port)
	throws InputException
	{return addTo(false, -1, value, addr, port, 0);}
	
	/**
	 * 後ろにtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(BinResource value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(false, -1, value, addr, port, resendCnt);}
	
	/**
	 * 後ろにtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(int id, BinResource value, InetAddress addr, int port)
	throws InputException
	{return addTo(false, id, value, addr, port, 0);}
	
	/**
	 * 後ろにtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean add(int id, BinResource value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(false, id, value, addr, port, resendCnt);}
	
	/**
	 * 一番の前にtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(byte[] value, InetAddress addr, int port)
	throws InputException
	{return addTo(true, -1, value, addr, port, 0);}
	
	/**
	 * 一番の前にtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(byte[] value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(true, -1, value, addr, port, resendCnt);}
	
	/**
	 * 一番の前にtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(int id, byte[] value, InetAddress addr, int port)
	throws InputException
	{return addTo(true, id, value, addr, port, 0);}
	
	/**
	 * 一番の前にtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(int id, byte[] value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(true, id, value, addr, port, resendCnt);}
	
	/**
	 * 一番の前にtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(BinResource value, InetAddress addr, int port)
	throws InputException
	{return addTo(true, -1, value, addr, port, 0);}
	
	/**
	 * 一番の前にtelegramを追加する。<BR>
	 * id は、-1 が設定される。
	 * 
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(BinResource value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(true, -1, value, addr, port, resendCnt);}
	
	/**
	 * 一番の前にtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(int id, BinResource value, InetAddress addr, int port)
	throws InputException
	{return addTo(true, id, value, addr, port, 0);}
	
	/**
	 * 一番の前にtelegramを追加する。
	 * 
	 * @param	id							int テレグラムID。
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	public final boolean addHead(int id, BinResource value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{return addTo(true, id, value, addr, port, resendCnt);}
	
	
	
	
	/**
	 * telegramを取得検索する。（FIFO資源）
	 * 
	 * @param	out							TelegramValue 取得資源。
	 * @return								bool true 	取得成功。<BR>
	 * 											false 	取得失败（資源無し）。
	 */
	public final boolean get(TelegramValue out)
	{
		
		//变数定义
		int				pnt			= 0;
		TelegramResourceValue[]	roll		= null;
		boolean			ret			= false;
		
		
		
		//排他制御開始
		synchronized(this)
		{
			//データ循環処理
			if((m_nowLen > 0) && (out != null))
			{
				roll = m_roll;
				
				//取得先位置设定
				pnt = m_now - m_nowLen;
				// Oldest entry is m_now - m_nowLen, wrapped; with m_max 32, m_now 3 and m_nowLen
				// 5, pnt is -2 and becomes 30.
				pnt = (pnt < 0) ? (m_max + pnt) : pnt;
				
				//出力値代入
				out.clear();
				
				//モード个別処理
				if(m_mode)
				{
					//資源の所有権を出力先に渡す
					out.setBinary(roll[pnt].RES);
					// The slot gives up the resource, so the next add into it creates a new one.
					roll[pnt].RES = null;
				}
				else
				{
					// The binary is passed out and the slot's resource is reset but kept for
					// reuse.
					out.setBinary(roll[pnt].RES.getBinary());
					roll[pnt].RES.reset();
				}
				
				out.setAddress(roll[pnt].ADDR);
				out.setPort(roll[pnt].PORT);
				out.setID(roll[pnt].ID);
				out.setResendCount(roll[pnt].RESEND_CNT);
				out.setUse();
				
				// Only the count shrinks; m_now stays, so the next get reads the following slot.
				roll[pnt].ADDR	= null;
				roll[pnt].PORT	= -1;
				roll[pnt].ID	= -1;
				
				
				//取得数設定
				m_nowLen--;
				
				ret = true;
			}
			else
			{ret = false;}
		}
		
		
		return ret;
	}
	
	
	
	
	/**
	 * 実資源上限数を取得する。
	 * 
	 * @return								int 限界資源数。
	 */
	public final int getMax()
	{
		int ret = 0;
		
		//排他制御開始
		synchronized(this)
		{ret = m_max;}
		
		
		return ret;
	}
	
	/**
	 * テレグラム資源数を取得する。
	 * 
	 * @return								int 使用資源数。
	 */
	public final int getSize()
	{
		int ret = 0;
		
		//排他制御開始
		synchronized(this)
		{ret = m_nowLen;}
		
		
		return ret;
	}
	
	/**
	 * 回転モードを取得する。
	 * 
	 * @return								bool 回転モード設定。<BR>
	 * 											true 	固定資源モード<BR>
	 * 											false 	可変資源モード。
	 */
	public final boolean isMode()
	{
		boolean ret = false;
		
		//排他制御開始
		synchronized(this)
		{ret = m_mode;}
		
		
		return ret;
	}
	
	
	/**
	 * 資源の追加可否を確認する。<BR>
	 * 追加予約を含めて資源が限界に達していない場合に true を返す。
	 * 
	 * @return								bool 判定結果。
	 */
	public final boolean isAdd()
	{
		boolean ret = false;
		
		//排他制御開始
		synchronized(this)
		{
			ret = (m_nowLen + m_addResCnt) < m_max;
		}
		
		
		return ret;
	}
	
	/**
	 * 資源に追加はできるが、追加予約を行なわれているかを確認する。
	 * 
	 * @return								bool 判定結果。<BR>
	 * 											true 	追加が予約されている<BR>
	 * 											false 	追加が予約されていない。
	 */
	public final boolean isAddReservation()
	{
		//排他制御開始
		synchronized(this)
		{return ((m_addResCnt > 0) ? true : false);}
	}
	
	
	
	
	/**
	 * 指定場所にtelegramを追加する。
	 * 
	 * @param	hlMode						bool ヘッド／終端追加判定。<BR>
	 * 											true 指定位置への設定処理<BR>
	 * 											false 最終位置への設定処理。
	 * @param	id							int テレグラムID。
	 * @param	value						Byte[] テレグラム。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	private final boolean addTo(boolean hlMode,
	int id, byte[] value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{
		
		//变数定义
		int		next		= 0;
		TelegramResourceValue[]	roll		= null;
		
		// Reserved slots count as used; with m_max 32, 30 queued and 2 reservations, add returns
		// false.
		boolean	ret			= false;
		
		
		//引数判定
		if((value == null) || (value.length <= 0) || (addr == null))
		{throw new InputException("引数は不正です");}
		
		
		//排他制御開始
		synchronized(this)
		{
			//上限数チェック
			if((m_nowLen + m_addResCnt) >= m_max)
			{ret = false;}
			else
			{
				//追加位置取得
				next = getAddPoint(hlMode);
				
				//追加资源処理
				roll = m_roll;
				
				if(m_mode)
				{
					if(roll[next].RES != null)
					{
						roll[next].RES.clear();
						roll[next].RES = null;
					}
					
					// Each add creates a fresh resource; any left in the slot is released first.
					roll[next].RES = Resource.createBinResource(m_resType, value);
				}
				else
				{
					// The existing resource is reused only if its allocated size is within what
					// Resource.getRenewRollValueCode gives for this length; otherwise it is
					// replaced.
					if((roll[next].RES != null) && (roll[next].RES.getAllSize() <= Resource.getRenewRollValueCode(value.length)))
					{
						roll[next].RES.reset();
						roll[next].RES.setBinary(0, value);
					}
					else
					{
						if(roll[next].RES != null)
						{
							roll[next].RES.clear();
							roll[next].RES = null;
						}
						
						roll[next].RES = Resource.createBinResource(m_resType, value);
					}
				}
				
				roll[next].ADDR = addr;
				roll[next].PORT = port;
				roll[next].ID	= id;
				
				// Negative resend counts are stored as 0.
				roll[next].RESEND_CNT = (resendCnt <= 0) ? 0 : resendCnt;
				
				
				ret = true;
			}
		}
		
		
		return ret;
	}
	
	/**
	 * 指定場所にtelegramを追加する。
	 * 
	 * @param	hlMode						bool ヘッド／終端追加判定。<BR>
	 * 											true 指定位置への設定処理<BR>
	 * 											false 最終位置への設定処理。
	 * @param	id							int テレグラムID。
	 * @param	value						BinResource テレグラム資源。<BR>
	 * 											通常の資源とは違い、自動資源格納は行なわない（マッチング状態の資源のみ）。
	 * @param	addr						InetAddress 送信先アドレス。
	 * @param	port						int 送信先ポート。
	 * @param	resendCnt					int 再送限界回数。
	 * @return								bool true 	追加成功。<BR>
	 * 											false 	追加失败（資源が限界）。
	 * @exception	InputException				引数不正の場合に発生。
	 */
	private final boolean addTo(boolean hlMode,
	int id, BinResource value, InetAddress addr, int port, int resendCnt)
	throws InputException
	{
		
		//变数定义
		int		next		= 0;
		TelegramResourceValue[]	roll		= null;
		boolean	ret			= false;
		
		
		//引数判定
		if((value == null) || (!value.isUse()) || (value.size() <= 0) || (addr == null))
		{throw new InputException("引数は不正です");}
		
		
		//排他制御開始
		synchronized(this)
		{
			//上限数チェック
			if((m_nowLen + m_addResCnt) >= m_max)
			{ret = false;}
			else
			{
				//追加位置取得
				next = getAddPoint(hlMode);
				
				//追加资源処理
				roll = m_roll;
				
				// The given resource is stored by reference and owned by the slot from now on; the
				// previous one is released.
				if(roll[next].RES != null)
				{
					roll[next].RES.clear();
					roll[next].RES = null;
				}
				
				roll[next].RES = value;
				
				
				roll[next].ADDR = addr;
				roll[next].PORT = port;
				roll[next].ID	= id;
				
				roll[next].RESEND_CNT = (resendCnt <= 0) ? 0 : resendCnt;
				
				
				ret = true;
			}
		}
		
		
		return ret;
	}
	
	
	/**
	 * テレグラムの追加位置を取得する。<BR>
	 * 内部方法であるため、他あにアクセス禁止。
	 * 
	 * @param	hlMode						bool ヘッド／終端追加判定。<BR>
	 * 											true 指定位置への設定処理<BR>
	 * 											false 最終位置への設定処理。
	 */
	private final int getAddPoint(boolean hlMode)
	{
		
		//变数定义
		int ret = 0;
		
		
		// Caller must hold the lock on this. m_now is one past the newest slot and may equal
		// m_max; m_nowLen is raised here, before the slot is filled.
		ret = m_now;
		
		if(hlMode)
		{
			//定位置设定
			if(m_nowLen > 0)
			{
				// A head insert goes one slot before the oldest; with m_now 1 and m_nowLen 1 the
				// oldest is 0, so the new slot is m_max - 1.
				ret = m_now - m_nowLen;
				if(ret < 0)		ret = m_max + ret;
				
				ret--;
				if(ret < 0)		ret = m_max - 1;
			}
			else
			{
				// With an empty queue a head insert behaves like a tail insert.
				if(ret >= m_max)	ret = 0;
				
				m_now = ret + 1;
			}
			
			
			//資源数羽追加
			m_nowLen++;
		}
		else
		{
			//定位置追加
			if(ret >= m_max)	ret = 0;
			
			
			//資源数羽追加
			m_nowLen++;
			// With m_now 32 and m_max 32 the telegram goes to slot 0 and m_now becomes 1.
			m_now = ret + 1;
		}
		
		
		return ret;
	}
}
