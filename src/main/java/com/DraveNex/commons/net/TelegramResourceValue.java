/*
 * Holds one slot of TelegramResourceRoll's ring buffer: a binary resource plus destination
 * address, port, telegram ID and resend limit, with clear releasing the resource and resetting the
 * other fields.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.resource.BinResource;

import java.net.InetAddress;

/**
 * テレグラム資源値。
 */
class TelegramResourceValue
{
	
	
	/**
	 * 資源。
	 */
	BinResource			RES			= null;
	
	/**
	 * アドレス。
	 */
	InetAddress			ADDR		= null;
	
	/**
	 * ポート。
	 */
	int					PORT		= -1;
	
	/**
	 * ID。
	 */
	int					ID			= -1;
	
	/**
	 * 再送限界回数。
	 */
	int					RESEND_CNT	= -1;
	
	
	
	
	/**
	 * コンストラクタ。
	 */
	TelegramResourceValue()
	{super();}
	
	
	
	
	/**
	 * ファイナライザ。
	 */
	protected final void finalize() throws Exception
	{clear();}
	
	
	
	
	/**
	 * 資源破棄処理。<BR>
	 * 資源を安全に廃棄する。
	 */
	public final void clear()
	{
		// In fixed mode, get hands RES to the caller and nulls it here, so clear then releases
		// nothing the caller now owns.
		if(RES != null)	RES.clear();
		RES = null;
		
		ADDR			= null;
		PORT			= -1;
		ID				= -1;
		RESEND_CNT		= -1;
	}
}
