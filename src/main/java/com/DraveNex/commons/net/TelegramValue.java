package com.DraveNex.commons.net;

import com.DraveNex.commons.resource.BinResource;

import java.net.InetAddress;

/**
 * 電文受信情報クラス
 *
 */
public class TelegramValue {
	// 使用しているならtrue
	private boolean m_useFlg = false;
	// テレグラムID
	private int m_id = -1;
	// IPアドレス
	private InetAddress m_addr = null;
	// ポート番号
	private int m_port = -1;
	// バイナリ
	private Object m_bin = null;
	// 再送カウンタ
	private int m_resendCnt = -1;

	/**
	 * 初期化
	 */
	public TelegramValue(){}

	/**
	 * ガベージコレクタ クラス
	 * @exception Exception
	 */
	protected final void finalize()throws Exception
	{
		//初期化
		clear();
	}

	/**
	 * 初期化
	 */
	public final synchronized void clear()
	{
		//BIN解放
		if (m_bin != null && m_bin instanceof BinResource )
		{
			((BinResource) m_bin).clear();
		}

		// Fields return to the unused state (false, -1, null). Any BinResource held has already
		// been cleared above, so finalize() releases it too.
		m_useFlg = false;
		m_id = -1;
		m_addr = null;
		m_port = -1;
		m_bin = null;
		m_resendCnt = -1;
	}

	/**
	 * 使用にセット
	 */
	public final synchronized void setUse()
	{
		// Nothing but clear() sets the flag back to false.
		m_useFlg = true;
	}

	/**
	 * テレグラムID を設定
	 * @param id	テレグラムID
	 */
	public final synchronized void setID(int id)
	{
		m_id = id;
	}
	
	/**
	 * テレグラムID を取得
	 * @return	テレグラムID
	 */
	public final synchronized int getID()
	{
		return m_id;
	}

	/**
	 * BINを設定
	 * @param binary	電文バイナリ
	 */
	public final synchronized void setBinary(Object binary)
	{
		//BIN解放
		if (m_bin != null && m_bin instanceof BinResource )
		{
			((BinResource) m_bin).clear();
			// The old BinResource is cleared before it is replaced, so the previous content is
			// released even when the new binary is null.
			m_bin = null;
		}
		//BINセット
		m_bin = binary;
	}

	/**
	 * BINを取得
	 * @return	電文バイナリ
	 */
	public final synchronized Object getBinary()
	{
		// Reading hands the binary over to the caller: the field is nulled, so a second call
		// returns null until setBinary() is called again.
		Object ret = null;
		//セット
		ret = m_bin;
		//取得済みなので初期化
		m_bin = null;
		//ret
		return ret;
	}
	
	/**
	 * アドレス設定
	 * @param addr		アドレス
	 */
	public synchronized final void setAddress(InetAddress addr)
	{
		m_addr = addr;
	}

	/**
	 * アドレス取得
	 * @return アドレス
	 */
	public synchronized final InetAddress getAddress()
	{
		//ret
		return m_addr;
	}

	/**
	 * ポート設定
	 * @param port		ポート
	 */
	public synchronized final void setPort(int port)
	{
		m_port = port;
	}

	/**
	 * ポート取得
	 * @return ポート
	 */
	public synchronized final int getPort()
	{
		//ret
		return m_port;
	}


	/**
	 * 再送カウンタを設定
	 * @param cnt	再送カウンタ
	 */
	public final synchronized void setResendCount(int cnt)
	{
		//設定
		m_resendCnt = cnt;
	}

	/**
	 * 再送カウンタを取得
	 * @return	再送カウンタ
	 */
	public final synchronized int getResendCount()
	{
		return m_resendCnt;
	}
	
	/**
	 * 使用有無を取得
	 * @return	true：使用中　false：未使用
	 */
	public final synchronized boolean isUse()
	{
		return m_useFlg;
	}

}
