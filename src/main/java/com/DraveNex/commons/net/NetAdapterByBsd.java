package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.util.UtilCom;

//************************************************************************
// ネットワークアダプタ(BSD)
//************************************************************************
class NetAdapterByBsd extends NetAdapterBase
{
	//########################################################################
	//　変数定義
	//########################################################################
	//------------------------------------------------------------
	// 定数
	//------------------------------------------------------------
	public static final String	IPCONFIG_COMMAND		= "ifconfig -a";
	/**
	 * A line holding flags and then '=' marks an adapter header; for example, em0:
	 * flags=8843<UP,...> mtu 1500 names the adapter em0.
	 */
	private static final String	ADAPTER_NAME_1			= "flags";
	private static final String	ADAPTER_NAME_2			= "=";
	private static final char	DIV_IP_CODE				= '.';
	private static final char	DIV_MAC_CODE			= ':';
	/**
	 * Keywords are searched anywhere in a lowercased line, and each value after one is scanned
	 * character by character.
	 */
	private static final String	IP_ADDR					= "inet";
	private static final String	SUB_NET					= "netmask";
	private static final String	MAC_ADDR				= "ether";
	/**
	 * Prefix of a hex netmask such as 0xffffff00.
	 */
	private static final String	SUB_NET_HEADER			= "0x";

	//########################################################################
	//　コンストラクタ/デストラクタ
	//########################################################################
	//************************************************************************
	// コンストラクタ
	//************************************************************************
	public NetAdapterByBsd()
	{
		super();
	}

	//########################################################################
	//　外部提供関数
	//########################################################################
	//************************************************************************
	// 情報更新
	//************************************************************************
	public final void flush() throws AccessException
	{
		String[]	cmdOut	= null;
		String		cmd		= null;
		int			off;
		StringBuffer	buf	= null;
		int			pnt;
		char		code;
		String		name	= null;
		String		value	= null;

		try
		{
			//-------------------------------------------------------------------------------------------------
			// 情報をクリア
			//-------------------------------------------------------------------------------------------------
			super.clear();

			//-------------------------------------------------------------------------------------------------
			// 解析開始
			//-------------------------------------------------------------------------------------------------
			cmdOut = super.runExec(IPCONFIG_COMMAND);
			// localCheck counts lines whose IPv4 address is 127.0.0.1.
			final int	len = cmdOut.length;
			int			lenJ;
			int			st;
			int			et;
			int			localCheck = 0;

			for(int i=0; i<len; i++)
			{
				// Lowercasing makes keyword matching case-insensitive; MAC values are uppercased
				// again when they are stored.
				cmd = cmdOut[i].toLowerCase();
				cmdOut[i] = null;
				//---------------------------------------------------------------------------------------------
				// アダプタ名取得
				//---------------------------------------------------------------------------------------------
				if (((off = cmd.indexOf(ADAPTER_NAME_1)) != -1) && (cmd.indexOf(ADAPTER_NAME_2, off) != -1))
				{
					pnt = off;
					// The name is the text before the line's first ':', and entries on the
					// following lines are stored under it until the next header; if the header has
					// no ':', substring throws and the catch below empties the table.
					name = UtilCom.trimPlus(cmd.substring(0, cmd.indexOf(':')));
				}
				//---------------------------------------------------------------------------------------------
				// IPアドレス取得
				//---------------------------------------------------------------------------------------------
				if (((pnt = cmd.indexOf(IP_ADDR)) != -1) && !cmd.startsWith(IP_ADDR + "6", pnt))
				{
					pnt += IP_ADDR.length();
					lenJ = cmd.length();
					st = -1;
					et = -1;
					for(int j=pnt; j<lenJ; j++)
					{
						code = cmd.charAt(j);
						if (st == -1)
						{
							if ((code >= '0') && (code <= '9'))st = et = j;
						}
						else
						{
							if ((code != DIV_IP_CODE) && ((code < '0') || (code > '9')))break;
							et = j;
						}
					}
					// A line with no digit after the keyword is skipped.
					if (st != -1)
					{
						value = UtilCom.trimPlus(cmd.substring(st, et+1));
						if (value.equals("127.0.0.1"))localCheck++;
						// addCategory rejects a null name, so an inet line that comes before any
						// header ends the parse through the catch blocks, which clear the table.
						super.addCategory(name, CATEGORY_IPADDR, value);
					}
				}
				//---------------------------------------------------------------------------------------------
				// サブネット取得
				//---------------------------------------------------------------------------------------------
				if ((off = cmd.indexOf(SUB_NET)) != -1)
				{
					// With a 0x prefix after the keyword the scan starts behind it; otherwise it
					// starts right after netmask.
					if ((pnt = cmd.indexOf(SUB_NET_HEADER, off)) != -1)
					{
						pnt += SUB_NET_HEADER.length();
					}
					else
					{
						pnt = off + SUB_NET.length();
					}
					lenJ = cmd.length();
					st = -1;
					et = -1;
					for(int j=pnt; j<lenJ; j++)
					{
						code = cmd.charAt(j);
						if (st == -1)
						{
							// Only hex digits are collected, so netmask 0xffffff00 broadcast gives
							// the value ffffff00.
							if (((code >= '0') && (code <= '9')) || ((code >= 'a') && (code <= 'f')))st = et = j;
						}
						else
						{
							if (((code < '0') || (code > '9')) && ((code < 'a') || (code > 'f')))break;
							et = j;
						}
					}
					if (st != -1)
					{
						value = UtilCom.trimPlus(UtilCom.changeString(cmd.substring(st, et+1), SUB_NET, " "));
						// The hex value is stored in dotted form, not as ifconfig printed it.
						super.addCategory(name, CATEGORY_SUBNET, NetAdapterByBsd.convertStringByIpAddress(value));
					}
				}
				//---------------------------------------------------------------------------------------------
				// MACアドレス取得
				//---------------------------------------------------------------------------------------------
				if ((pnt = cmd.indexOf(MAC_ADDR)) != -1)
				{
					pnt += MAC_ADDR.length();
					lenJ = cmd.length();
					st = -1;
					et = -1;
					for(int j=pnt; j<lenJ; j++)
					{
						code = cmd.charAt(j);
						if (st == -1)
						{
							if (((code >= '0') && (code <= '9')) || ((code >= 'a') && (code <= 'f')))st = et = j;
						}
						else
						{
							// The MAC scan accepts hex digits and ':', so ether 00:1a:2b:3c:4d:5e
							// yields 00:1A:2B:3C:4D:5E after uppercasing.
							if ((code != DIV_MAC_CODE) && ((code < '0') || (code > '9')) && ((code < 'a') || (code > 'f')))break;
							et = j;
						}
					}
					if (st != -1)
					{
						value = UtilCom.trimPlus(cmd.substring(st, et+1)).toUpperCase();
						super.addCategory(name, CATEGORY_MACADDR, value);
					}
				}
			}
			if (localCheck == 0)
			{
				super.addCategory(DEFAULT_ETHER_NAME, CATEGORY_IPADDR, "127.0.0.1");
				super.addCategory(DEFAULT_ETHER_NAME, CATEGORY_SUBNET, LO_HOST_SUB);
			}
		}
		catch(AccessException ac)
		{
			// Failures empty the table so no partial result remains; AccessException, which
			// runExec() may raise, is rethrown, while other errors end quietly.
			super.clear();
			throw ac;
		}
		catch(Exception t)
		{
			super.clear();
		}
		finally
		{
			cmdOut	= null;
			cmd		= null;
			buf		= null;
			name	= null;
			value	= null;;
		}
	}

	//########################################################################
	//　内部処理関数
	//########################################################################
	//************************************************************************
	// 16進文字列をIPアドレス表記に変換
	//************************************************************************
	private static final String convertStringByIpAddress(String code)
	{
		byte[]			bin		= null;
		StringBuffer	buf		= null;
		String			ret		= null;

		buf = new StringBuffer();
		try
		{
			// The hex text is uppercased and converted to bytes by UtilCom; each byte is printed
			// unsigned, since bin[i] & 0xFF turns -1 into 255, and the bytes are joined with '.'.
			bin = UtilCom.convertString16ToBinary(code.toUpperCase());
			final int	len = bin.length;
			for(int i=0; i<len; i++)
			{
				if (i != 0)buf.append(DIV_IP_CODE);
				buf.append(bin[i] &0xFF);
			}
			ret = buf.toString();
		}
		catch(Exception t)
		{
			// If the conversion fails, the mask is reported as 0.0.0.0.
			ret = "0.0.0.0";
		}
		finally
		{
			bin = null;
			buf = null;
		}
		return ret;
	}
}
