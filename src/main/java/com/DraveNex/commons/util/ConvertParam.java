package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * <P>パラメータバイナリ変換処理クラス</P>
 *
 * <P>パラメータをバイナリに変換</P>
 * <OL>
 * <LI>endian問題を考慮</LI>
 * <LI>endian方式：リトルエンディアン</LI>
 * <LI>本クラスはstatic</LI>
 * <LI>文字コード：UTF-8</LI>
 * </OL>
 */

public class ConvertParam {

	/**
	 * コンストラクタ
	 */
	private ConvertParam() {
	}

	/**
	 * 文字セット
	 */
	private static final String CHARSET = "UTF8";
	
	/**
	 * エンドコード
	 */
	private static final char ENDCHAR = 0;

	/**
	 * ブールコード値：True
	 */
	private static final int BOOLEAN_TRUE_CD = 128;

	/**
	 * ブールコード値：False
	 */
	private static final int BOOLEAN_FALSE_CD = 8;

	/**
	 * ブールデータ数
	 */
	public static final int LENGTH_BOOLEAN = 1;

	/**
	 * 1バイトデータ数
	 */
	public static final int LENGTH_BYTE = 1;

	/**
	 * charデータ数
	 */
	public static final int LENGTH_CHAR = 2;

	/**
	 * shortデータ数
	 */
	public static final int LENGTH_SHORT = 2;

	/**
	 * intデータ数
	 */
	public static final int LENGTH_INT = 4;

	/**
	 * longデータ数
	 */
	public static final int LENGTH_LONG = 8;

	/**
	 * エンディアン変換
	 *
	 * @param data データ
	 *
	 * @return 変換データ
	 */
	public static final short swap(short data) {
		// Reverses the two bytes, e.g. 0x1234 becomes 0x3412. The mask on the high byte drops the
		// sign bits that widening a negative short to int brings in.
		return
			(short)(((data & 0x00ff) << 8) | ((data & 0xff00) >> 8)
				);
	}

	/**
	 * エンディアン変換
	 *
	 * @param data データ
	 *
	 * @return 変換データ
	 */
	public static final char swap(char data) {
		// Same byte reversal as the short version. A char is unsigned, so no sign bits appear when
		// it widens.
		return
			(char)(
				((data & 0x00ff) << 8) | ((data & 0xff00) >> 8)
				);
	}

	/**
	 * エンディアン変換
	 *
	 * @param data データ
	 *
	 * @return 変換データ
	 */
	public static final int swap(int data) {
		// Reverses all four bytes, e.g. 0x12345678 becomes 0x78563412.
		return
			(
			((data & 0x000000ff) << 24) | ((data & 0x0000ff00) << 8)  |
			((data & 0x00ff0000) >> 8)  | ((data & 0xff000000) >>> 24)
			);
	}

	/**
	 * エンディアン変換
	 *
	 * @param data データ
	 *
	 * @return 変換データ
	 */
	public static final long swap(long data) {
		// Reverses all eight bytes, e.g. 0x0102030405060708L becomes 0x0807060504030201L. The
		// masks are long literals so the shifts are done in 64 bits.
		return
			(
			((data & 0x00000000000000ffL) << 56) | ((data & 0x000000000000ff00L) << 40) |
			((data & 0x0000000000ff0000L) << 24) | ((data & 0x00000000ff000000L) << 8)  |
			((data & 0x000000ff00000000L) >> 8)  | ((data & 0x0000ff0000000000L) >> 24) |
			((data & 0x00ff000000000000L) >> 40) | ((data & 0xff00000000000000L) >>> 56)
			);
	}

	/**
	 * ブールから変換(インデックス:0)
	 *
	 * @param data ブールデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertBoolean(boolean data) {
		byte[] ret = null;
		ret = new byte[LENGTH_BOOLEAN];
		// True is written as the byte 128 and false as 8.
		ret[0] = (byte)(data ? BOOLEAN_TRUE_CD : BOOLEAN_FALSE_CD);
		return ret;
	}

	/**
	 * ブールから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data ブールデータ
	 */
	public static final void convertBoolean(byte[] out, int off, boolean data) {
		out[off] = (byte)(data ? BOOLEAN_TRUE_CD : BOOLEAN_FALSE_CD);
	}

	/**
	 * ブールへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return ブールデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final boolean convertBoolean(int off, byte[] binary) throws InputException {
		boolean ret = false;
		try {
			// Only the byte 128 reads back as true; 8 and every other value read as false. The
			// mask is needed because 128 comes back as -128 from a signed byte.
			ret = ((binary[off] & 0x00ff) == BOOLEAN_TRUE_CD ? true : false);
		}
		catch (NullPointerException nul) {
			// A null array and an offset outside the array both surface as InputException; the
			// other readers follow the same rule.
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * バイトから変換(インデックス:0)
	 *
	 * @param data バイトデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertByte(byte data) {
		byte[] ret = null;
		ret = new byte[LENGTH_BYTE];
		ret[0] = data;
		return ret;
	}

	/**
	 * バイトから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data バイトデータ
	 */
	public static final void convertByte(byte[] out, int off, byte data) {
		out[off] = data;
	}

	/**
	 * バイトへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return バイトデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final byte convertByte(int off, byte[] binary) throws InputException {
		byte ret = 0;
		try {
			ret = binary[off];
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * charから変換(インデックス:0)
	 *
	 * @param data charデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertChar(char data) {
		byte[] ret = null;
		ret = new byte[LENGTH_CHAR];
		// Little-endian: low byte first, e.g. 'A' (0x0041) is stored as 41 00.
		ret[0] = (byte)(data & 0x00ff);
		ret[1] = (byte)((data & 0xff00) >> 8);
		return ret;
	}

	/**
	 * charから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data charデータ
	 */
	public static final void convertChar(byte[] out, int off, char data) {
		out[off] = (byte)(data & 0x00ff);
		out[off + 1] = (byte)((data & 0xff00) >> 8);
	}

	/**
	 * charへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return charデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final char convertChar(int off, byte[] binary) throws InputException {
		char ret = '0';
		try {
			// Each byte is masked to 0..255 before combining. Without the mask, a low byte of 0x80
			// or more would sign-extend into the high byte.
			ret = (char)(
				(binary[off] & 0x00ff) |
				(binary[off + 1] & 0x00ff) << 8
				);
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * shortから変換(インデックス:0)
	 *
	 * @param data shortデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertShort(short data) {
		byte[] ret = null;
		ret = new byte[LENGTH_SHORT];
		// Low byte at index 0 and high byte at index 1, e.g. -2 (0xfffe) becomes fe ff.
		ret[0] = (byte)(data & 0x00ff);
		ret[1] = (byte)((data & 0xff00) >> 8);
		return ret;
	}

	/**
	 * shortから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data shortデータ
	 */
	public static final void convertShort(byte[] out, int off, short data) {
		out[off] = (byte)(data & 0x00ff);
		out[off + 1] = (byte)((data & 0xff00) >> 8);
	}

	/**
	 * shortへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return shortデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final short convertShort(int off, byte[] binary) throws InputException {
		short ret = 0;
		try {
			ret = (short)(
				(binary[off] & 0x00ff) |
				(binary[off + 1] & 0x00ff) << 8
				);
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * intから変換(インデックス:0)
	 *
	 * @param data intデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertInt(int data) {
		byte[] ret = null;
		ret = new byte[LENGTH_INT];
		// Little-endian: 0x12345678 is stored as 78 56 34 12.
		ret[0] = (byte)(data & 0x000000ff);
		ret[1] = (byte)((data & 0x0000ff00) >> 8);
		ret[2] = (byte)((data & 0x00ff0000) >> 16);
		ret[3] = (byte)((data & 0xff000000) >> 24);
		return ret;
	}

	/**
	 * intから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data intデータ
	 */
	public static final void convertInt(byte[] out, int off, int data) {
		// The caller must leave four bytes free from off; nothing is checked before writing.
		out[off] = (byte)(data & 0x000000ff);
		out[off + 1] = (byte)((data & 0x0000ff00) >> 8);
		out[off + 2] = (byte)((data & 0x00ff0000) >> 16);
		out[off + 3] = (byte)((data & 0xff000000) >> 24);
	}

	/**
	 * intへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return intデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final int convertInt(int off, byte[] binary) throws InputException {
		int ret = 0;
		try {
			// Each byte is masked before shifting so that a negative byte does not set the higher
			// bits.
			ret = (int)(
				(binary[off] & 0x000000ff) |
				(binary[off + 1] & 0x000000ff) << 8 |
				(binary[off + 2] & 0x000000ff) << 16 |
				(binary[off + 3] & 0x000000ff) << 24
				);
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * longから変換(インデックス:0)
	 *
	 * @param data longデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertLong(long data) {
		byte[] ret = null;
		ret = new byte[LENGTH_LONG];
		ret[0] = (byte)(data & 0x00000000000000ffL);
		ret[1] = (byte)((data & 0x000000000000ff00L) >> 8);
		ret[2] = (byte)((data & 0x0000000000ff0000L) >> 16);
		ret[3] = (byte)((data & 0x00000000ff000000L) >> 24);
		ret[4] = (byte)((data & 0x000000ff00000000L) >> 32);
		ret[5] = (byte)((data & 0x0000ff0000000000L) >> 40);
		ret[6] = (byte)((data & 0x00ff000000000000L) >> 48);
		ret[7] = (byte)((data & 0xff00000000000000L) >> 56);
		return ret;
	}

	/**
	 * longから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data longデータ
	 */
	public static final void convertLong(byte[] out, int off, long data) {
		out[off] = (byte)(data & 0x00000000000000ffL);
		out[off + 1] = (byte)((data & 0x000000000000ff00L) >> 8);
		out[off + 2] = (byte)((data & 0x0000000000ff0000L) >> 16);
		out[off + 3] = (byte)((data & 0x00000000ff000000L) >> 24);
		out[off + 4] = (byte)((data & 0x000000ff00000000L) >> 32);
		out[off + 5] = (byte)((data & 0x0000ff0000000000L) >> 40);
		out[off + 6] = (byte)((data & 0x00ff000000000000L) >> 48);
		out[off + 7] = (byte)((data & 0xff00000000000000L) >> 56);
	}

	/**
	 * longへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return longデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final long convertLong(int off, byte[] binary) throws InputException {
		long ret = 0;
		try {
			// The masks are long literals. With int operands the shifts by 32 to 56 would wrap to
			// 0 to 24 and put bytes in the wrong place.
			ret = (long)(
				(binary[off] & 0x00000000000000ffL) |
				(binary[off + 1] & 0x00000000000000ffL) << 8 |
				(binary[off + 2] & 0x00000000000000ffL) << 16 |
				(binary[off + 3] & 0x00000000000000ffL) << 24 |
				(binary[off + 4] & 0x00000000000000ffL) << 32 |
				(binary[off + 5] & 0x00000000000000ffL) << 40 |
				(binary[off + 6] & 0x00000000000000ffL) << 48 |
				(binary[off + 7] & 0x00000000000000ffL) << 56
				);
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * floatから変換(インデックス:0)
	 *
	 * @param data floatデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertFloat(float data) {
		byte[] ret = null;
		String str = null;
		int len = 0;
		str = String.valueOf(data);
		len = str.length();
		// One byte per two characters, rounded up, plus the two-byte length header. For example,
		// "3.14" needs 2 + 2 = 4 bytes and "1.5" also needs 2 + 2 = 4.
		len = ((len + 1) / 2) + 2;
		ret = new byte[len];
		convertFloatStringByBinary(ret, 0, str);
		str = null;
		return ret;
	}

	/**
	 * floatから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data floatデータ
	 *
	 * @return 変換後バイト数
	 */
	public static final int convertFloat(byte[] out, int off, float data) {
		// Returns the packed byte count without the two-byte header, so the caller must advance
		// off by the returned value plus 2. out must have that much room from off.
		return convertFloatStringByBinary(out, off, String.valueOf(data));
	}

	/**
	 * floatへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return floatデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final float convertFloat(int off, byte[] binary) throws InputException {
		// The decoded text is parsed as is; a NumberFormatException from parseFloat is not wrapped
		// in InputException.
		return (Float.parseFloat(convertFloatBinaryByString(off, binary)));
	}

	/**
	 * doubleから変換(インデックス:0)
	 *
	 * @param data doubleデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertDouble(double data) {
		byte[] ret = null;
		String str = null;
		int len = 0;
		str = String.valueOf(data);
		len = str.length();
		len = ((len + 1) / 2) + 2;
		ret = new byte[len];
		convertFloatStringByBinary(ret, 0, str);
		str = null;
		return ret;
	}

	/**
	 * doubleから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data doubleデータ
	 *
	 * @return 変換後バイト数
	 */
	public static final int convertDouble(byte[] out, int off, double data) {
		return convertFloatStringByBinary(out, off, String.valueOf(data));
	}

	/**
	 * doubleへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return doubleデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final double convertDouble(int off, byte[] binary) throws InputException {
		return (Double.parseDouble(convertFloatBinaryByString(off, binary)));
	}

	/**
	 * BigDecimalから変換(インデックス:0)
	 *
	 * @param data BigDecimalデータ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertDecimal(BigDecimal data) {
		byte[] ret = null;
		String str = null;
		int len = 0;
		str = data.toString();
		len = str.length();
		len = ((len + 1) / 2) + 2;
		ret = new byte[len];
		convertFloatStringByBinary(ret, 0, str);
		str = null;
		return ret;
	}

	/**
	 * BigDecimalから変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data BigDecimalデータ
	 *
	 * @return 変換後バイト数
	 */
	public static final int convertDecimal(byte[] out, int off, BigDecimal data) {
		return convertFloatStringByBinary(out, off, data.toString());
	}

	/**
	 * BigDecimalへ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return BigDecimalデータ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final BigDecimal convertDecimal(int off, byte[] binary) throws InputException {
		return (new BigDecimal(convertFloatBinaryByString(off, binary)));
	}

	/**
	 * char列から変換(インデックス:0)
	 *
	 * @param data char列データ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertChars(char[] data) {
		byte[] ret = null;
		int len = data.length;
		// Two bytes per char, low byte first, e.g. {'A','B'} becomes 41 00 42 00.
		ret = new byte[len * LENGTH_CHAR];
		for(int i = 0, j = 0;i < len;i++, j += LENGTH_CHAR) {
			ret[j] = (byte)(data[i] & 0x00ff);
			ret[j + 1] = (byte)((data[i] & 0xff00) >> 8);
		}
		return ret;
	}

	/**
	 * char列から変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data char列データ
	 */
	public static final void convertChars(byte[] out, int off, char[] data) {
		int len = data.length;
		// out must have data.length * 2 bytes free from off.
		for(int i = 0, j = off;i < len;i++, j += LENGTH_CHAR) {
			out[j] = (byte)(data[i] & 0x00ff);
			out[j + 1] = (byte)((data[i] & 0xff00) >> 8);
		}
	}

	/**
	 * char列へ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param length 変換桁数
	 * @param binary 変換前データ
	 *
	 * @return char配列
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final char[] convertChars(
		int off, int length, byte[] binary
	) throws InputException {
		char[] ret = null;
		int len = 0;
		// length is a byte count and must be positive and even. An odd length gets its own
		// message; a null binary or a non-positive length gets the general one.
		if (binary == null || length <= 0 || (length & 0x01) == 0x01) {
			if ((length & 0x01) == 0x01) {
				throw new InputException("length長は不正です");
			}
			else {
				throw new InputException("引数は不正です");
			}
		}
		try {
			// Two bytes make one char; e.g. length 6 yields 3 chars read from off to off + 5.
			ret = new char[length / LENGTH_CHAR];
			len = length + off;
			for(int i = off, j = 0;i < len;i += LENGTH_CHAR, j++) {
				ret[j] = (char)(
					(binary[i] & 0x00ff) |
					(binary[i + 1] & 0x00ff) << 8
					);
			}
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		return ret;
	}

	/**
	 * 文字列から変換(インデックス:0)
	 *
	 * @param data 文字列データ
	 *
	 * @return 変換後データ
	 */
	public static final byte[] convertString(String data) {
		byte[] ret = null;
		try {
			// Any exception, including one from null data, yields null instead of being thrown.
			ret = data.getBytes(CHARSET);
		}
		catch (Exception t) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 文字列から変換
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data 文字列データ
	 *
	 * @return 変換後データ数(0データなし、1以上データあり)
	 */
	public static final int convertString(byte[] out, int off, String data) {
		byte[] tmp = null;
		int ret = 0;
		try {
			tmp = data.getBytes(CHARSET);
			ret = tmp.length;
			// Null data or too little room in out throws a runtime exception. An empty string
			// returns 0, meaning no data.
			System.arraycopy(tmp, 0, out, off, ret);
		}
		catch (UnsupportedEncodingException t) {
			ret = 0;
		}
		finally {
			tmp = null;
		}
		return ret;
	}

	/**
	 * 文字列へ変換(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param length 変換桁数
	 * @param binary 変換前データ
	 *
	 * @return 文字列データ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final String convertString(
		int off, int length, byte[] binary
	) throws InputException {
		byte[] bin = null;
		String ret = null;
		if (binary == null || length <= 0) {
			throw new InputException("引数は不正です");
		}
		try {
			bin = new byte[length];
			// length counts encoded bytes, not characters.
			System.arraycopy(binary, off, bin, 0, length);
			ret = new String(bin, CHARSET);
		}
		catch (NullPointerException nul) {
			throw new InputException(nul);
		}
		catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
		catch (UnsupportedEncodingException ue) {
			throw new InputException(ue);
		}
		finally {
			bin = null;
		}
		return ret;
	}

	/**
	 * 文字を変換(統数値データをbytedata(ニブル)(char→byte))
	 *
	 * @param cd 文字データ
	 *
	 * @return byteデータ
	 */
	private static final byte cnvCharByNumBin(char cd) {
		byte ret = 0x00;
		// Codes start at 1 so that nibble 0 stays free to mark the end of packed data. Digits,
		// '+', '-', '.' and the exponent mark 'E' have codes; any other character becomes 0x0f
		// and reads back as '?'.
		switch (cd) {
			case '0' :
				ret = 0x01;
				break;
			case '1' :
				ret = 0x02;
				break;
			case '2' :
				ret = 0x03;
				break;
			case '3' :
				ret = 0x04;
				break;
			case '4' :
				ret = 0x05;
				break;
			case '5' :
				ret = 0x06;
				break;
			case '6' :
				ret = 0x07;
				break;
			case '7' :
				ret = 0x08;
				break;
			case '8' :
				ret = 0x09;
				break;
			case '9' :
				ret = 0x0a;
				break;
			case '+' :
				ret = 0x0b;
				break;
			case '-' :
				ret = 0x0c;
				break;
			case '.' :
				ret = 0x0d;
				break;
			case 'E' :
				ret = 0x0e;
				break;
			default :
				ret = 0x0f;
				break;
		}
		return ret;
	}

	/**
	 * bytedata(ニブル)を変換(byteデータ(char→byte))
	 *
	 * @param cd byteデータ
	 *
	 * @return 文字データ
	 */
	private static final char cnvNumBinByChar(byte cd) {
		char ret = 0x00;
		// 0 maps to the char 0, which the decoder takes as the end marker. 0x0f maps to '?'.
		switch (cd) {
			case 0x00 :
				ret = 0x00;
				break;
			case 0x01 :
				ret = '0';
				break;
			case 0x02 :
				ret = '1';
				break;
			case 0x03 :
				ret = '2';
				break;
			case 0x04 :
				ret = '3';
				break;
			case 0x05 :
				ret = '4';
				break;
			case 0x06 :
				ret = '5';
				break;
			case 0x07 :
				ret = '6';
				break;
			case 0x08 :
				ret = '7';
				break;
			case 0x09 :
				ret = '8';
				break;
			case 0x0a :
				ret = '9';
				break;
			case 0x0b :
				ret = '+';
				break;
			case 0x0c :
				ret = '-';
				break;
			case 0x0d :
				ret = '.';
				break;
			case 0x0e :
				ret = 'E';
				break;
			default :
				ret = '?';
				break;
		}
		return ret;
	}

	/**
	 * 文字列をbyte[]に変換(有効桁数が署名も含めて4bitで表現できる場合に可能
	 *
	 * @param out 変換後データ出力先
	 * @param off 出力先インデックス
	 * @param data 文字列データ
	 *
	 * @return 変換後バイト数
	 */
	private static final int convertFloatStringByBinary(byte[] out, int off, String data) {
		int len = 0;
		byte dat = 0x00;
		int ret = 0;
		len = data.length();
		// Packed byte count, two characters per byte rounded up. The header keeps only the low 16
		// bits of this count.
		ret = (len + 1) / 2;
		out[off] = (byte)(ret & 0x00ff);
		out[off + 1] = (byte)((ret & 0xff00) >> 8);
		// Even-index characters go in the low nibble and odd-index ones in the high nibble of the
		// same byte, e.g. "-1.5" packs as 02 00 2c 6d.
		for(int i = 0, j = off + 2;i < len;i++) {
			dat = cnvCharByNumBin(data.charAt(i));
			if ((i & 0x01) == 0x00) {
				// Assigning the whole byte clears the high nibble. An odd-length string therefore
				// ends in a zero high nibble, e.g. "1.5" packs as 02 00 d2 06.
				out[j] = (byte)(dat & 0x0f);
			}
			else {
				out[j] |= (byte)((dat & 0x0f) << 4);
				j++;
			}
		}
		return ret;
	}

	/**
	 * byte[]を文字列に変換(有効桁数が署名も含めて4bitで表現できる場合に可能)(インデックス:0)
	 *
	 * @param off インデックス位置
	 * @param binary 変換前データ
	 *
	 * @return 文字列データ
	 *
	 * @throws InputException 配列操作時例外
	 */
	public static final String convertFloatBinaryByString(int off, byte[] binary) throws InputException {
		StringBuffer buf = null;
		int len = 0;
		char dat = 0x0000;
		int i = 0, j = 0;
		String ret = null;
		// off must point at the two-byte little-endian header written by
		// convertFloatStringByBinary.
		if (binary == null || binary.length <= 0) {
			throw new InputException("引数は不正です");
		}
		buf = new StringBuffer();
		try {
			len = (binary[off] & 0x00ff) | ((binary[off + 1] & 0x00ff) << 8);
			i = 0;
			j = off + 2;
			loop:
			while(i < len) {
				dat = cnvNumBinByChar((byte)(binary[j] & 0x0f));
				if (dat != 0x0000) {
					buf.append(dat);
					dat = cnvNumBinByChar((byte)((binary[j] & 0xf0) >> 4));
					if (dat != 0x0000) {
						buf.append(dat);
						i++;
						j++;
					}
					else {
						break loop;
					}
				}
				else {
					break loop;
				}
			}
			ret = buf.toString();
		}
		catch (Exception e) {
			throw new InputException(e);
		}
		finally {
			buf = null;
		}
		return ret;
	}
}
