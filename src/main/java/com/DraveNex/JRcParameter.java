/*
 * Holds one typed command argument as a type code from 1 to 10 plus its encoded bytes, and moves
 * it to and from a wire record of one type byte, a four-byte length and the payload. Each typed
 * setter encodes through ConvertParam and sets the matching code. Each getter decodes the stored
 * bytes from offset 0 without checking the code. exportOutputStream and exportResource write the
 * record; importResource reads one back and returns the next offset, so several records can be
 * laid end to end in one resource.
 */
package com.DraveNex;

import com.DraveNex.commons.exception.ConvertException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.ConvertResourceParam;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.ConvertParam;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** JRcParameterクラスはJRCommandコマンドに引き渡す実行パラメータを
 * 管理します。
 */
public class JRcParameter implements Serializable {

	/**
	 * The id is computed from the class name through SerializeUtil when the class loads, not
	 * written as a literal.
	 */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(JRcParameter.class.getName());
	
	/**
	 * Java's alias for UTF-8; setString and getString both use it, so text round-trips.
	 */
	private static final String CHARSET = "UTF8";
	/**
	 * Type -1 with a null value marks an empty parameter, for which both export methods write
	 * nothing.
	 */
	private int type = -1;
	private byte[] value = null;

	/** JRcParameterクラスのインスタンスを生成します。
	 */
	public JRcParameter() {
		super();
	}
	
	/** バイナリ値からJRcParameterクラスのインスタンスを生成します。
	 * @param type 引数の型(1 - 10)
	 * @param value 引数の値
	 */
	public JRcParameter(int type, byte[] value) throws InputException {
		// Only codes 1 to 10 are accepted, the same set the export table lists.
		if ((type != 1)		&&
			(type != 2)		&&
			(type != 3)		&&
			(type != 4)		&&
			(type != 5)		&&
			(type != 6)		&&
			(type != 7)		&&
			(type != 8)		&&
			(type != 9)		&&
			(type != 10)) {
			throw new InputException("引数は不正です"); 
		}
		if (value == null || value.length <= 0) {
			throw new InputException("引数は不正です"); 
		}
		this.type = type;
		// The caller's array reference is kept, not copied, so later changes to that array show
		// through here.
		this.value = value;			
	}

	protected final void finalize() throws Exception {
		type = -1;
		value = null;
	}

	/**
	 * Empty arrays are rejected, since an empty value would make both export methods write
	 * nothing.
	 */
	public void setBinary(byte[] value) throws InputException {
		if(value == null || value.length <= 0) {
			throw new InputException("引数は不正です"); 
		}
		this.type = 1;
		this.value = value;
	}

	public byte[] getBinary()
	{
		return value;
	}

	public void setString(String value) throws InputException {
		if(value == null || value.length() <= 0) {
			throw new InputException("引数は不正です"); 
		}
		try {
			// The value is assigned before the type; if getBytes throws, neither field changes.
			this.value = value.getBytes(CHARSET);
			this.type = 2;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public String getString() throws ConvertException {
		String ret = null;
		try {
			// The bytes are decoded as UTF-8 whatever the stored type. With no value set, the
			// String constructor throws NullPointerException, which is wrapped as
			// ConvertException.
			ret = new String(value, CHARSET);
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setBoolean(Boolean value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			// As in every setter from here on, the converted bytes are assigned first and the type
			// after. A failed conversion therefore leaves the previous value and type in place.
			this.value = ConvertParam.convertBoolean(value.booleanValue());
			this.type = 3;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Boolean getBoolean() throws ConvertException {
		Boolean ret = null;
		try {
			// Like the other typed getters, this decodes from offset 0 of the stored bytes without
			// checking that the type is 3.
			ret = new Boolean(ConvertParam.convertBoolean(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setShort(Short value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertShort(value.shortValue());
			this.type = 4;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Short getShort() throws ConvertException {
		Short ret = null;
		try {
			ret = new Short(ConvertParam.convertShort(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setInteger(Integer value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertInt(value.intValue());
			this.type = 5;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Integer getInteger() throws ConvertException {
		Integer ret = null;
		try {
			ret = new Integer(ConvertParam.convertInt(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setLong(Long value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertLong(value.longValue());
			this.type = 6;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Long getLong() throws ConvertException {
		Long ret = null;
		try {
			ret = new Long(ConvertParam.convertLong(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setFloat(Float value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertFloat(value.floatValue());
			this.type = 7;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Float getFloat() throws ConvertException {
		Float ret = null;
		try {
			ret = new Float(ConvertParam.convertFloat(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setDouble(Double value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertDouble(value.doubleValue());
			this.type = 8;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Double getDouble() throws ConvertException {
		Double ret = null;
		try {
			ret = new Double(ConvertParam.convertDouble(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setDecimal(BigDecimal value) throws InputException {
		if (value == null) {
			throw new InputException("引数は不正です");
		}
		try {
			this.value = ConvertParam.convertDecimal(value);
			this.type = 9;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public BigDecimal getDecimal() throws ConvertException {
		BigDecimal ret = null;
		try {
			ret = ConvertParam.convertDecimal(0, value);
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public void setTimestamp(Date date) throws InputException {
		if (date == null) {
			throw new InputException("引数は不正です");
		}
		try {
			// Stored as milliseconds since the epoch with the same encoding as setLong, so getLong
			// on a type-10 parameter returns the raw millisecond count.
			this.value = ConvertParam.convertLong(date.getTime());
			this.type = 10;
		} catch (Exception e) {
			throw new InputException(e); 
		}
	}

	public Date getTimestamp() throws ConvertException {
		Date ret = null;
		try {
			ret = new Date(ConvertParam.convertLong(0, value));
		} catch(Exception e) {
			throw new ConvertException(e); 
		}
		return ret;
	}

	public int getType() {
		return type;
	}

	/** 引数値を含む引数バイナリをストリームにエクスポートします。
	 * 引数値を含む引数バイナリの定義は以下となります。<br>
	 * <br>
	 *<Table>
	 *<tr><th>項目名</th><th>Byte数</th><th>Type</th><th>説明</th></tr>
	 *<tr><td>タイプ</td><td>1Byte</td><td>Byte</td><td>引数の設定値をしめすタイプ</td></tr>
	 *<tr><td>長さ</td><td>4Byte</td><td>Int</td><td>引数値の長さ</td></tr>
	 *<tr><td>引数値</td><td>長さ</td><td>Byte</td><td>引数値の実データ</td></tr>
	 *</Table>
	 *<br>
	 * タイプは以下の引数定義値を設定します。
	 *<Table>
	 *<tr><th colspan="2">説明</th></tr>
	 *<tr><td>1(0x01)</td><td>バイナリ</td></tr>
	 *<tr><td>2(0x02)</td><td>文字</td></tr>
	 *<tr><td>3(0x03)</td><td>真偽値</td></tr>
	 *<tr><td>4(0x04)</td><td>短整数値</td></tr>
	 *<tr><td>5(0x05)</td><td>整数値</td></tr>
	 *<tr><td>6(0x06)</td><td>長整数値</td></tr>
	 *<tr><td>7(0x07)</td><td>浮動小数点値(単精度)</td></tr>
	 *<tr><td>8(0x08)</td><td>浮動小数点値(倍精度)</td></tr>
	 *<tr><td>9(0x09)</td><td>固定小数点</td></tr>
	 *<tr><td>10(0x0a)</td><td>日付・時刻値</td></tr>
	 *</Table>
	 * 引数値が設定されていない場合は何も出力しません。
	 * @param out 出力先のOutputStream
	 */
	public void exportOutputStream(OutputStream out) throws IOException
	{
		int length;
		if(value == null) {
			return;
		}
		if((length = value.length) <= 0) {
			return;
		}
		// The type is masked to its low byte; codes 1 to 10 fit unchanged.
		out.write(type & 0x000000ff);
		// For example, setString("abc") holds 3 bytes, so the record is 1 + 4 + 3 = 8 bytes.
		out.write(ConvertParam.convertInt(length));
		out.write(value);
	}

	/** 引数値を含む引数バイナリをバイナリリソースに出力します。
	 * 引数バイナリはpntパラメータで指定された位置にセットされます。<br>
	 * <br>
	 *<Table>
	 *<tr><th>項目名</th><th>Byte数</th><th>Type</th><th>説明</th></tr>
	 *<tr><td>タイプ</td><td>1Byte</td><td>Byte</td><td>引数の設定値をしめすタイプ</td></tr>
	 *<tr><td>長さ</td><td>4Byte</td><td>Int</td><td>引数値の長さ</td></tr>
	 *<tr><td>引数値</td><td>長さ</td><td>Byte</td><td>引数値の実データ</td></tr>
	 *</Table>
	 * @param pnt バイナリデータをセットする開始ポインタ
	 * @param bin 引数値を含む引数バイナリが設定されるバイナリリソース
	 * @return 書き込み後のポインタ位置、引数値が無い場合はpnt、引数が不正な場合は-1
	 */
	public int exportResource(int pnt, BinResource bin)
	{
		int ret = -1;

		// Returns -1 for a negative offset or a missing resource. This differs from the unchanged
		// pnt returned when there is simply no value to write.
		if (pnt < 0 || bin == null) {
			return ret;
		}

		int length;
		if ((null == value) || ((length = value.length) <= 0)) {
			return pnt;
		}

		bin.set(pnt, type & 0x000000ff);
		pnt++;

		// The length goes at pnt + 1 and the payload starts five bytes after the record start. For
		// example, "abc" at pnt 10 puts the type at 10, the length at 11 to 14 and the payload at
		// 15 to 17, and returns 18.
		ConvertResourceParam.convertInt(bin, pnt, length);
		pnt += 4;

		bin.setBinary(pnt, value);
		ret = pnt + length;

		return ret;
	}

	/** 引数値を含む引数バイナリを引数情報にインポートします。
	 * 引数バイナリはpntパラメータで指定された位置を先頭位置として
	 * 本関数により取り込まれます。<br>
	 * <br>
	 *<Table>
	 *<tr><th>項目名</th><th>Byte数</th><th>Type</th><th>説明</th></tr>
	 *<tr><td>タイプ</td><td>1Byte</td><td>Byte</td><td>引数の設定値をしめすタイプ</td></tr>
	 *<tr><td>長さ</td><td>4Byte</td><td>Int</td><td>引数値の長さ</td></tr>
	 *<tr><td>引数値</td><td>長さ</td><td>Byte</td><td>引数値の実データ</td></tr>
	 *</Table>
	 * 引数値の取り出しには引数のタイプを示す値も合わせて取り出されます。
	 * @param pnt バイナリデータを取り出す開始ポインタ
	 * @param bin 引数値を含む引数バイナリが設定されるバイナリリソース
	 * @return 取り込み成功の場合は読み込み後のポインタ位置、失敗の場合は-1
	 */
	public int importResource(int pnt, BinResource bin)
	{
		int ret = -1;
		byte[] param = null;
		use:{
			// Leaving the block through break use returns -1 and leaves type and value unchanged.
			if (bin == null || pnt < 0 || pnt >= bin.size()) {
				break use;
			}

			try {
				// The type byte is taken as is, without the 1-to-10 check the constructor applies.
				int type = bin.get(pnt) & 0x000000ff;
				pnt++;

				int len = ConvertResourceParam.convertInt(pnt, bin);
				pnt += 4;
				// Rejects zero or negative lengths and payloads that run past the end. For
				// example, size 20 and start 10 put the payload at 15, so len 6 gives 21 > 20 and
				// returns -1.
				if (len <= 0 || (len + pnt) > bin.size()) {
					ret = -1;
					break use;
				}

				param = bin.getBinary(pnt, len);
				// The fields are assigned only after every read has succeeded, so a failed import
				// keeps the previous contents.
				this.type = type;
				this.value = param;
				ret = pnt + len;
			} catch (Exception ee) {
				// Any exception while reading also yields -1, not a thrown error.
				ret = -1;
			}
		}
		return ret;
	}
}
