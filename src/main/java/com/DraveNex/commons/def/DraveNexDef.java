/*
 * Singleton that returns fixed product name, version, update and maker strings. BaseDef reads each
 * getter once into its static PROJECT_ fields when that class initialises, so a change here shows
 * up only from that point.
 */
package com.DraveNex.commons.def;

public class DraveNexDef
{
	/**
	 *	シングルトンオブジェクト
	 */
	private static final DraveNexDef SNGL = new DraveNexDef();

	/**
	 *	コンストラクタ
	 */
	private DraveNexDef()
	{
		super();
	}

	/**
	 *	オブジェクトの参照
	 * '@return : DraveNexDef
	 */
	public static final DraveNexDef getInstance()
	{
		return SNGL;
	}


	/**
	 * 製品名
	 */
	public final String getName()
	{
		return "JRcCommons";
	}

	/**
	 * バージョン
	 */
	public final String getVersion()
	{
		return "1.00";
	}

	/**
	 * 最終更新日
	 */
	public final String getLastUpdate()
	{
		return "2006/04/20";
	}

	/**
	 * 製作者
	 */
	public final String getMaker()
	{
		return "Copyright (c) 2006 Sample Maker, Inc. All Rights Reserved.";
	}
}
