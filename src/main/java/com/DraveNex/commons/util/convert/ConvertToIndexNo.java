package com.DraveNex.commons.util.convert;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.DateTimeFormat;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Base for reading and writing numbered string fields as typed values. Subclasses supply only the
 * raw string access. Every typed getter here returns null and every setter does nothing when that
 * access fails, so a caller cannot tell a missing field from an unparsable one.
 */
public abstract class ConvertToIndexNo {
	/**
	 * One formatter is shared by getDate and setDate, and both reconfigure it on every call, so
	 * all use of it must stay inside synchronized(m_format).
	 */
	private final DateTimeFormat m_format = new DateTimeFormat();
	protected ConvertToIndexNo(){}
	/*---------------------------------------------------*/
	/* Indexイベント・データ抽出関数                     */
	/*---------------------------------------------------*/
	/**
	 * 【Index読込関数】
	 * <br>　String型で取得する<br>
	 * @param    no     [int   ]　取得したい番号
	 * @return           [String]　情報
	 */
	protected abstract Object getStringByNumber(int no) throws InputException;
	/**
	 * 【Index登録関数】
	 * <br>　String型で登録する<br>
	 * @param    no     [int   ]　取得したい番号
	 * @param    stream [String]　情報
	 */
	protected abstract void setStringByNumber(int no,String stream) throws InputException;
	/*---------------------------------------------------*/
	/* Indexイベント・データ取得関数                     */
	/*---------------------------------------------------*/
	/**
	 * 【Index読込関数】
	 * <br>　String型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber(int)
	 * @param  no  [int   ]　取得したい番号
	 * @return     [String]　情報
	 */
	public String getString(int no) {
		String ret = null;
		try {
			// A non-String value from the subclass raises ClassCastException here and is reported
			// as null, like any other failure.
			ret = (String)getStringByNumber(no);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Date型で取得する<br>
	 * @see    java.util.Date
	 * @see    convert.ConvertToIndexNo.getStringByNumber(int)
	 * @param  no  [int   ]　取得したい番号
	 * @param  format [String]　Format事前設定
	 * [ex]<code>"YYYY-MM-DD hh:mm:ss.cccccc"</code><br>
	 * <table border="1" cellspacing="0" style="border-collapse: collapse">
	 * <tr><td>YYYY</td><td>年</td></tr>
	 * <tr><td>MM</td><td>月</td></tr>
	 * <tr><td>DD</td><td>日</td></tr>
	 * <tr><td>hh</td><td>時</td></tr>
	 * <tr><td>mm</td><td>分</td></tr>
	 * <tr><td>ss</td><td>秒</td></tr>
	 * <tr><td>cccccc</td><td>マイクロ秒</td></tr>
	 * </table>
	 * @return     [Date  ]　情報
	 */
	public Date getDate(int no,String format) {
		Date ret = null;
		try {
			// create, set and get must run as one unit; without the lock another thread could swap
			// the pattern between parsing and reading the result.
			synchronized(m_format) {
					m_format.create(format);
					m_format.set((String)getStringByNumber(no));
					// The caller gets a new Date built from the milliseconds, not the object held
					// by the shared formatter.
					ret = new Date(m_format.get().getTime());
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　BigDecimal型で取得する<br>
	 * @see    java.math.BigDecimal
	 * @see    convert.ConvertToIndexNo.getStringByNumber(int)
	 * @param  no  [int       ]　取得したい番号
	 * @return     [BigDecimal]　情報
	 */
	public BigDecimal getBigDecimal(int no) {
		BigDecimal ret = null;
		try {
			// A null field, an empty string or non-numeric text throws and yields null.
			ret = new BigDecimal((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Short型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int  ]　取得したい番号
	 * @return     [Short]　情報
	 */
	public Short getShort(int no) {
		Short ret = null;
		try {
			// Out-of-range text also fails: "40000" does not fit a short, so the result is null
			// rather than a wrapped value.
			ret = new Short((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Integer型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int     ]　取得したい番号
	 * @return     [Integer ]　情報
	 */
	public Integer getInteger(int no) {
		Integer ret = null;
		try {
			// Same rule as getShort: decimal text such as "1.5", or a value beyond the int range,
			// gives null.
			ret = new Integer((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Long型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int     ]　取得したい番号
	 * @return     [Long    ]　情報
	 */
	public Long getLong(int no) {
		Long ret = null;
		try {
			ret = new Long((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Float型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int   ]　取得したい番号
	 * @return     [Float ]　情報
	 */
	public Float getFloat(int no) {
		Float ret = null;
		try {
			ret = new Float((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Double型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @return     [Double]　情報
	 */
	public Double getDouble(int no) {
		Double ret = null;
		try {
			ret = new Double((String)getStringByNumber(no));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 【Index読込関数】
	 * <br>　Boolean型で取得する<br>
	 * @see    convert.ConvertToIndexNo.getStringByNumber()
	 * @param  no  [int]     　取得したい番号
	 * @return     [Boolean]　情報
	 */
	public Boolean getBoolean(int no) {
		String code = null;
		Boolean ret = null;
		try {
			code = (String)getStringByNumber(no);
			// Only "true" or "false" in any letter case are accepted; "1", "yes" or a blank field
			// give null, not false.
			if(code.equalsIgnoreCase("true")) {
				ret = new Boolean(true);
			} else if(code.equalsIgnoreCase("false")) {
				ret = new Boolean(false);
			} else {
				ret = null;
			}
		} catch (Exception e) {
			ret = null;
		} finally {
			code = null;
		}
		return ret;
	}
	/*---------------------------------------------------*/
	/* Indexイベント・データ登録関数                     */
	/*---------------------------------------------------*/
	/**
	 * 【Index登録関数】
	 * <br>　String型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [String]　情報
	 */
	public void setString(int no,String in) {
		// Failures from the subclass, such as a number outside the stored fields, are swallowed
		// and nothing is written.
		try {
			setStringByNumber(no,in);
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Date型で登録する<br>
	 * @see    java.util.Date
	 * @see    convert.ConvertToIndexNo.setStringByNumber(int,String)
	 * @param  no     [int   ]　取得したい番号
	 * @param  format [String]　Format事前設定
	 * [ex]<code>"YYYY-MM-DD hh:mm:ss.cccccc"</code><br>
	 * <table border="1" cellspacing="0" style="border-collapse: collapse">
	 * <tr><td>YYYY</td><td>年</td></tr>
	 * <tr><td>MM</td><td>月</td></tr>
	 * <tr><td>DD</td><td>日</td></tr>
	 * <tr><td>hh</td><td>時</td></tr>
	 * <tr><td>mm</td><td>分</td></tr>
	 * <tr><td>ss</td><td>秒</td></tr>
	 * <tr><td>cccccc</td><td>マイクロ秒</td></tr>
	 * </table>
	 * @param  in     [Date  ]　情報
	 */
	public void setDate(int no,String format,Date in) {
		try {
			synchronized(m_format) {
				// This takes the same lock as getDate, because both the pattern and the value are
				// set on the shared formatter before toString reads it.
				m_format.create(format);
				// A null Date throws here and the field keeps its old value.
				m_format.set(in.getTime());
				setStringByNumber(no,m_format.toString());
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　BigDecimal型で登録する<br>
	 * @see    java.math.BigDecimal
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int       ]　取得したい番号
	 * @param  in  [BigDecimal]　情報
	 */
	public void setBigDecimal(int no,BigDecimal in) {
		try {
			// A null argument throws NullPointerException on toString, which is swallowed; the
			// field keeps its old value. The boxed setters below behave the same way.
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Short型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int  ]　取得したい番号
	 * @param  in  [short]　情報
	 */
	public void setShort(int no,short in) {
		try {
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Short型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Short]　情報
	 */
	public void setShort(int no,Short in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Integer型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [int]　情報
	 */
	public void setInteger(int no,int in) {
		try {
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Integer型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Integer]　情報
	 */
	public void setInteger(int no,Integer in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Long型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [long]　情報
	 */
	public void setLong(int no,long in) {
		try {
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Long型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Long]　情報
	 */
	public void setLong(int no,Long in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Float型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [float]　情報
	 */
	public void setFloat(int no,float in) {
		try {
			// String.valueOf gives Java's float text, so 1.0f is stored as "1.0". getFloat reads
			// that back, but getInteger on the same field gives null.
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Float型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Float]　情報
	 */
	public void setFloat(int no,Float in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Double型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [double]　情報
	 */
	public void setDouble(int no,double in) {
		try {
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Double型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Double]　情報
	 */
	public void setDouble(int no,Double in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Boolean型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [boolean]　情報
	 */
	public void setBoolean(int no,boolean in) {
		try {
			// The value is stored as "true" or "false", the only two forms getBoolean accepts.
			setStringByNumber(no,String.valueOf(in));
		} catch (Exception e) {
		}
	}
	/**
	 * 【Index登録関数】
	 * <br>　Boolean型で登録する<br>
	 * @see    convert.ConvertToIndexNo.setStringByNumber()
	 * @param  no  [int]　取得したい番号
	 * @param  in  [Boolean]　情報
	 */
	public void setBoolean(int no,Boolean in) {
		try {
			setStringByNumber(no,in.toString());
		} catch (Exception e) {
		}
	}
}
