/*
 * Holds network adapter information in a two-level table: an adapter name maps to an ArrayTable
 * whose categories (IP address, subnet, MAC address) each keep a list of address strings.
 * Subclasses implement flush() by running a system command with runExec() and storing each parsed
 * address with addCategory(), which creates an adapter's entry on its first address. getNames(),
 * getElement() and getCategory() read the table back by name, category and index, and toString()
 * renders all of it. The readers return null, 0 or an empty string instead of throwing, so an
 * empty or failed table reads as having no adapters.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.sys.cmd.NativeCmd;
import com.DraveNex.commons.sys.cmd.NoExitProcessException;
import com.DraveNex.commons.util.ArrayTable;
import com.DraveNex.commons.util.CharTable;

//************************************************************************
// ネットワークアダプタ基底クラス
//************************************************************************
abstract class NetAdapterBase implements NetAdapter
{
	//########################################################################
	//　変数定義
	//########################################################################
	//------------------------------------------------------------
	// 定数
	//------------------------------------------------------------
	public static final String	LOCAL_ETHER_NAME		= "eth";
	public static final String	ETC_ETHER_NAME			= "wan";
	/**
	 * The BSD subclass uses DEFAULT_ETHER_NAME and LO_HOST_SUB for the loopback entry it adds when
	 * the command output lists no 127.0.0.1.
	 */
	public static final String	DEFAULT_ETHER_NAME		= "lo";
	public static final String	LO_HOST_SUB				= "255.0.0.0";
	//------------------------------------------------------------
	// メンバ
	//------------------------------------------------------------
	protected final CharTable	m_table;

	//########################################################################
	//　コンストラクタ/デストラクタ
	//########################################################################
	//************************************************************************
	// コンストラクタ
	//************************************************************************
	public NetAdapterBase()
	{
		// Keyed by adapter name; each value is an ArrayTable from category to address list.
		m_table = new CharTable();;
	}

	//########################################################################
	//　外部提供関数
	//########################################################################
	//************************************************************************
	// 全情報を消去
	//************************************************************************
	public void clear()
	{
		// Drops every adapter, so a flush() that clears first starts from an empty table.
		m_table.clear();
	}
	//************************************************************************
	// 情報更新
	//************************************************************************
	public abstract void flush() throws AccessException;
	//************************************************************************
	// カテゴリに情報追加
	// name : 設定したいアダプターの名称
	// category : 設定したい属性(ip-addr/sub-net/mac-addr)
	// addr : 属性に対するアドレス
	//************************************************************************
	protected final void addCategory(String name, String category, String addr) throws InputException
	{
		ArrayTable	tbl = null;

		if ((name == null) || (category == null) || (addr == null))throw new InputException("引数は不正です");
		try
		{
			// An adapter's table is created on its first address, so an adapter appears in
			// getNames() only after at least one address was added.
			if ((tbl = (ArrayTable)m_table.get(name)) == null)
			{
				tbl = new ArrayTable();
				m_table.add(name, tbl);
			}
			tbl.add(category, addr);
		}
		catch(Exception t)
		{
			// Any failure in the tables is rewrapped as InputException, the same type as the
			// null-argument check above.
			throw new InputException(t);
		}
		finally
		{
			tbl = null;
		}
	}
	//************************************************************************
	// 指定された名称、カテゴリのn番目のアドレスを取得
	// name : 取得したいアダプターの名称
	// category : 取得したい属性(ip-addr/sub-net/mac-addr)
	// no : 取得したいエントリー番目
	//************************************************************************
	public final String getCategory(String name, String category, int no)
	{
		String			ret = null;
		ArrayTable		tbl = null;

		// Invalid arguments return null without touching the table; no is zero-based.
		if ((name == null) || (category == null) || (no < 0))return null;
		try
		{
			if ((tbl = (ArrayTable)m_table.get(name)) == null)
			{
				ret = null;
			}
			else
			{
				// null also results when the adapter is unknown or the lookup throws.
				ret = (String)tbl.get(category, no);
			}
		}
		catch(Exception t)
		{
			ret = null;
		}
		finally
		{
			tbl = null;
		}
		return ret;
	}
	//************************************************************************
	// 指定された属性が何エントリーあるか取得
	// name : 取得したいアダプターの名称
	// category : 取得したい属性(ip-addr/sub-net/mac-addr)
	//************************************************************************
	public final int getElement(String name, String category)
	{
		int			ret;
		ArrayTable	tbl = null;

		if ((name == null) || (category == null))return 0;
		try
		{
			if ((tbl = (ArrayTable)m_table.get(name)) == null)
			{
				ret = 0;
			}
			else
			{
				// Number of addresses stored under this category; 0 for an unknown adapter, a null
				// argument or a failed lookup.
				ret = tbl.getElements(category);
			}
		}
		catch(Exception t)
		{
			ret = 0;
		}
		finally
		{
			tbl = null;
		}
		return ret;
	}
	//************************************************************************
	// 登録されたアダプター名を全取得
	//************************************************************************
	public final String[] getNames()
	{
		String[]	ret = null;

		try
		{
			// null if the table throws; toString() then fails on code.length and its catch returns
			// an empty string.
			ret = m_table.getNames();
		}
		catch(Exception t)
		{
			ret = null;
		}
		return ret;
	}

	//************************************************************************
	// 現在設定されているアドレスを文字化
	//************************************************************************
	public final String toString()
	{
		String[]		code	= null;
		StringBuffer	buf		= null;
		String			ret		= null;
		int				lenJ;

		try
		{
			code = this.getNames();
			final int	len = code.length;
			buf = new StringBuffer();
			for(int i=0; i<len; i++)
			{
				buf.append("Adapter :");
				buf.append(code[i]);
				buf.append(BaseDef.ENTER_SEPARATOR);
				// Each category prints only when it has entries: a single entry prints without an
				// index, and several print numbered from 1, so two IPs give IP Address[ 1 ] and IP
				// Address[ 2 ].
				if ((lenJ = this.getElement(code[i], CATEGORY_IPADDR)) != 0)
				{
					if (lenJ != 1)
					{
						for(int j=0; j<lenJ; j++)
						{
							buf.append("  IP Address[ ");
							buf.append(j+1);
							buf.append(" ]     :");
							buf.append(this.getCategory(code[i], CATEGORY_IPADDR, j));
							buf.append(BaseDef.ENTER_SEPARATOR);
						}
					}
					else
					{
						buf.append("  IP Address     :");
						buf.append(this.getCategory(code[i], CATEGORY_IPADDR, 0));
						buf.append(BaseDef.ENTER_SEPARATOR);
					}
				}
				if ((lenJ = this.getElement(code[i], CATEGORY_SUBNET)) != 0)
				{
					if (lenJ != 1)
					{
						for(int j=0; j<lenJ; j++)
						{
							buf.append("  Sub NetAddress[ ");
							buf.append(j+1);
							buf.append(" ] :");
							buf.append(this.getCategory(code[i], CATEGORY_SUBNET, j));
							buf.append(BaseDef.ENTER_SEPARATOR);
						}
					}
					else
					{
						buf.append("  Sub NetAddress :");
						buf.append(this.getCategory(code[i], CATEGORY_SUBNET, 0));
						buf.append(BaseDef.ENTER_SEPARATOR);
					}
				}
				if ((lenJ = this.getElement(code[i], CATEGORY_MACADDR)) != 0)
				{
					if (lenJ != 1)
					{
						for(int j=0; j<lenJ; j++)
						{
							buf.append("  Mac Address[ ");
							buf.append(j+1);
							buf.append(" ]    :");
							buf.append(this.getCategory(code[i], CATEGORY_MACADDR, j));
							buf.append(BaseDef.ENTER_SEPARATOR);
						}
					}
					else
					{
						buf.append("  Mac Address    :");
						buf.append(this.getCategory(code[i], CATEGORY_MACADDR, 0));
						buf.append(BaseDef.ENTER_SEPARATOR);
					}
				}
				code[i] = null;
			}
			ret = buf.toString();
		}
		catch(Exception t)
		{
			// Any failure yields an empty string rather than a partial listing.
			ret = "";
		}
		finally
		{
			code = null;
			buf = null;
		}
		return ret;
	}

	//########################################################################
	//　内部処理関数
	//########################################################################
	//************************************************************************
	// コマンド実行
	//************************************************************************
	protected final String[] runExec(String cmd) throws AccessException
	{
		String[]	ret		= null;
		NativeCmd	execCmd	= null;

		try
		{
			execCmd = new NativeCmd();
			// The command output comes back as an array of strings, which the BSD flush() parses
			// one line at a time.
			ret = execCmd.execution(true, cmd);
		}
		catch(NoExitProcessException ne)
		{
			// NoExitProcessException is passed on unchanged, and the finally block clears the
			// NativeCmd in every case.
			throw ne;
		}
		finally
		{
			if (execCmd!=null) { execCmd.clear(); }
		}
		return ret;
	}
}
