package com.DraveNex.commons.util.convert;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.DateTimeFormat;

import java.math.BigDecimal;
import java.util.Date;

/*
 * クラス：変換インターフェース
 */
public abstract class ConvertToIndex
{
	//日時変換クラス
	private final DateTimeFormat m_format = new DateTimeFormat();

	/*
	 * コンストラクタ
	 */
	protected ConvertToIndex()
	{
		//初期化処理
	}

	/*
	 * 一項目の変換抽象メソッド（名前で取り出し）
	 */
	protected abstract Object getStringByName(String name) throws InputException;
	/**
	 * Every public setter calls one of these and discards any exception it throws, so failures
	 * here never reach callers.
	 */
	protected abstract void setStringByName(String name, String out) throws InputException;

	/*
	 * 一項目の変換抽象メソッド（番号で取り出し）
	 */
	protected abstract Object getStringByNumber(int no) throws InputException;
	protected abstract void setStringByNumber(int no, String out) throws InputException;

	/**************************************************
	 *  データを取り出す（名前で取り出し）
	 **************************************************/
	public String getString(String name)
	{
		//戻り値のセットアップ
		String ret = null;

		//文字列として取得
		try
		{
			// A value that is not a String fails the cast and, like any exception from the lookup,
			// yields null.
			ret = (String)getStringByName(name);
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Date getDate(String name, String format)
	{
		//戻り値のセットアップ
		Date ret = null;

		//日付として取得
		try
		{
			// m_format is shared by all calls on this instance. create, set and get must run under
			// one lock, or a concurrent call could switch the format between them.
			synchronized(m_format)
			{
				// A null or bad format, or text that cannot be parsed, throws inside the lock and
				// the method returns null.
				m_format.create(format);
				m_format.set((String)getStringByName(name));
				// The result is a new Date built from the millisecond value, separate from the
				// object m_format.get() returns.
				ret = new Date(m_format.get().getTime());
			}
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public BigDecimal getBigDecimal(String name)
	{
		//戻り値のセットアップ
		BigDecimal ret = null;

		//数字として取得
		try
		{
			// A null or non-numeric string throws and gives null; text such as "1.50" keeps its
			// scale of 2.
			ret = new BigDecimal((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Short getShort(String name)
	{
		//戻り値のセットアップ
		Short ret = null;

		//Short値として取得
		try
		{
			// Text outside the short range, such as "40000", throws NumberFormatException and
			// gives null.
			ret = new Short((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Integer getInteger(String name)
	{
		//戻り値のセットアップ
		Integer ret = null;

		//Integer値として取得
		try
		{
			// Decimal text such as "1.5" is rejected here and gives null.
			ret = new Integer((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Long getLong(String name)
	{
		//戻り値のセットアップ
		Long ret = null;

		//Long値として取得
		try
		{
			ret = new Long((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Float getFloat(String name)
	{
		//戻り値のセットアップ
		Float ret = null;

		//Float値として取得
		try
		{
			ret = new Float((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Double getDouble(String name)
	{
		//戻り値のセットアップ
		Double ret = null;

		//Double値として取得
		try
		{
			ret = new Double((String)getStringByName(name));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Boolean getBoolean(String name)
	{
		//対象文字列
		String code = null;

		//戻り値のセットアップ
		Boolean ret = null;

		//Boolean値として取得
		try
		{
			code = (String)getStringByName(name);
			// Only "true" and "false", in any letter case, are read; "1", "yes" or "" give null,
			// and a null value throws and also gives null.
			if(code.equalsIgnoreCase("true"))
			{
				ret = new Boolean(true);
			}
			else if(code.equalsIgnoreCase("false"))
			{
				ret = new Boolean(false);
			}
			else
			{
				ret = null;
			}
		}
		catch(Exception e)
		{
			ret = null;
		}
		finally
		{
			code = null;
		}

		//end of method
		return(ret);
	}

	/**************************************************
	 *  データを取り出す（番号で取り出し）
	 **************************************************/
	public String getString(int no)
	{
		//戻り値のセットアップ
		String ret = null;

		//文字列として取得
		try
		{
			// The lookups by number follow the same null rules as the lookups by name.
			ret = (String)getStringByNumber(no);
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Date getDate(int no, String format)
	{
		//戻り値のセットアップ
		Date ret = null;

		//日付として取得
		try
		{
			synchronized(m_format)
			{
				m_format.create(format);
				m_format.set((String)getStringByNumber(no));
				ret = new Date(m_format.get().getTime());
			}
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public BigDecimal getBigDecimal(int no)
	{
		//戻り値のセットアップ
		BigDecimal ret = null;

		//数字として取得
		try
		{
			ret = new BigDecimal((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Short getShort(int no)
	{
		//戻り値のセットアップ
		Short ret = null;

		//Short値として取得
		try
		{
			ret = new Short((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Integer getInteger(int no)
	{
		//戻り値のセットアップ
		Integer ret = null;

		//Integer値として取得
		try
		{
			ret = new Integer((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Long getLong(int no)
	{
		//戻り値のセットアップ
		Long ret = null;

		//Long値として取得
		try
		{
			ret = new Long((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Float getFloat(int no)
	{
		//戻り値のセットアップ
		Float ret = null;

		//Float値として取得
		try
		{
			ret = new Float((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Double getDouble(int no)
	{
		//戻り値のセットアップ
		Double ret = null;

		//Double値として取得
		try
		{
			ret = new Double((String)getStringByNumber(no));
		}
		catch(Exception e)
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	public Boolean getBoolean(int no)
	{
		//対象文字列
		String code = null;

		//戻り値のセットアップ
		Boolean ret = null;

		//Boolean値として取得
		try
		{
			code = (String)getStringByNumber(no);
			if(code.equalsIgnoreCase("true"))
			{
				ret = new Boolean(true);
			}
			else if(code.equalsIgnoreCase("false"))
			{
				ret = new Boolean(false);
			}
			else
			{
				ret = null;
			}
		}
		catch(Exception e)
		{
			ret = null;
		}
		finally
		{
			code = null;
		}

		//end of method
		return(ret);
	}

	/**************************************************
	 *  データを変換してセット（名前をキーとしてセット）
	 **************************************************/
	public void setString(String name, String in)
	{
		//文字列としてセット
		try
		{
			setStringByName(name, in);
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDate(String name, String format, Date in)
	{
		//日付としてセット
		try
		{
			synchronized(m_format)
			{
				m_format.create(format);
				m_format.set(in.getTime());
				// The date is written as text in the given pattern. A null date or a bad pattern
				// stores nothing.
				setStringByName(name, m_format.toString());
			}
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBigDecimal(String name, BigDecimal in)
	{
		//数字としてセット
		try
		{
			// A null argument throws on toString() and nothing is stored.
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setShort(String name, short in)
	{
		//Short（プリミティブ）値としてセット
		try
		{
			// String.valueOf cannot fail for a primitive, so only the subclass call can make this
			// setter do nothing.
			setStringByName(name, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setShort(String name, Short in)
	{
		//Short値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setInteger(String name, int in)
	{
		//Integer（プリミティブ）値としてセット
		try
		{
			setStringByName(name, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setInteger(String name, Integer in)
	{
		//Integer値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setLong(String name, long in)
	{
		//Long（プリミティブ）値としてセット
		try
		{
			setStringByName(name, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setLong(String name, Long in)
	{
		//Long値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setFloat(String name, float in)
	{
		//Float（プリミティブ）値としてセット
		try
		{
			setStringByName(name, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setFloat(String name, Float in)
	{
		//Float値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDouble(String name, double in)
	{
		//Double（プリミティブ）値としてセット
		try
		{
			setStringByName(name, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDouble(String name, Double in)
	{
		//Double値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBoolean(String name, boolean in)
	{
		//Boolean（プリミティブ）値としてセット
		try
		{
			// Written as lowercase "true" or "false", the form getBoolean reads back.
			setStringByName(name, (in ? "true" : "false"));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBoolean(String name, Boolean in)
	{
		//Boolean値としてセット
		try
		{
			setStringByName(name, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	/**************************************************
	 *  データを変換してセット（番号をキーとしてセット）
	 **************************************************/
	public void setString(int no, String in)
	{
		//文字列としてセット
		try
		{
			// Errors from the subclass, such as a number it does not accept, are dropped without
			// notice.
			setStringByNumber(no, in);
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDate(int no, String format, Date in)
	{
		//日付としてセット
		try
		{
			synchronized(m_format)
			{
				m_format.create(format);
				m_format.set(in.getTime());
				// The date is written as text in the given pattern. A null date or a bad pattern
				// stores nothing.
				setStringByNumber(no, m_format.toString());
			}
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBigDecimal(int no, BigDecimal in)
	{
		//数字としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setShort(int no, short in)
	{
		//Short（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setShort(int no, Short in)
	{
		//Short値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setInteger(int no, int in)
	{
		//Integer（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setInteger(int no, Integer in)
	{
		//Integer値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setLong(int no, long in)
	{
		//Long（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setLong(int no, Long in)
	{
		//Long値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setFloat(int no, float in)
	{
		//Float（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setFloat(int no, Float in)
	{
		//Float値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDouble(int no, double in)
	{
		//Double（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, String.valueOf(in));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setDouble(int no, Double in)
	{
		//Double値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBoolean(int no, boolean in)
	{
		//Boolean（プリミティブ）値としてセット
		try
		{
			setStringByNumber(no, (in ? "true" : "false"));
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}

	public void setBoolean(int no, Boolean in)
	{
		//Boolean値としてセット
		try
		{
			setStringByNumber(no, in.toString());
		}
		catch(Exception e)
		{
		}

		//end of method
		return;
	}
}
