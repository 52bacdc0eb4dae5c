package com.DraveNex.commons.net;

import com.DraveNex.commons.resource.BinResource;

import java.net.InetAddress;

/**
 * テレグラム。
 */
class TelegramArrayChild
{
	
	
	/**
	 * アドレス。
	 */
	InetAddress	ADDR		= null;
	
	/**
	 * ポート。
	 */
	int			PORT		= -1;
	
	
	/**
	 * 資源。
	 */
	BinResource	RES			= null;
	
	
	
	
	/**
	 * コンストラクタ。
	 */
	TelegramArrayChild()
	{super();}
}
