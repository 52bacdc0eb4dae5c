package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;

import java.math.BigDecimal;

/***********************************************************
 * リソースとの値変換処理
 *
 *
 */
public class ConvertResourceParam {
	// 数値列の終わり
	private static final char ENDCHAR = '\0';

	// Boolean型の変換データ
	private static final int BOOLEAN_TRUE_CD = 0x80;
	private static final int BOOLEAN_FALSE_CD = 0x08;

	// リソースの変換データ長
	public static final int LENGTH_BOOLEAN = 1;
	/**
	 * The fixed lengths cover only the integral types. Float, double and BigDecimal use a variable
	 * length, given by the return value of their write methods plus the 2-byte prefix.
	 */
	public static final int LENGTH_BYTE = 1;
	public static final int LENGTH_CHAR = 2;
	public static final int LENGTH_SHORT = 2;
	public static final int LENGTH_INT = 4;
	public static final int LENGTH_LONG = 8;

	/***********************************************************
	 * 今は未使用 Private
	 *
	 */
	private ConvertResourceParam() {
	}

	/***********************************************************
	 * BinResourceにboolean型を変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertBoolean(BinResource out, int offset,
			boolean value) {
		// BinResourceに設定
		out.set(offset, (byte) (value ? BOOLEAN_TRUE_CD : BOOLEAN_FALSE_CD));
	}

	/***********************************************************
	 * BufferedBinResourceにboolean型を変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertBoolean(BufferedBinResource out,
			int offset, boolean value) {
		// BufferedBinResourceに設定
		out.set(offset, (byte) (value ? BOOLEAN_TRUE_CD : BOOLEAN_FALSE_CD));
	}

	/***********************************************************
	 * BinResourceからboolean型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final boolean convertBoolean(int off, BinResource binary)
			throws InputException {
		try {
			// BinResourceから取得して返す
			boolean ret = (binary.get(off) & 0xff) == BOOLEAN_TRUE_CD;
			return ret;
		} catch (NullPointerException nul) {
			// Only NullPointerException and IndexOutOfBoundsException are wrapped, covering a null
			// resource or a bad offset. Any other runtime exception from get passes through
			// unchanged.
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからboolean型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final boolean convertBoolean(int off,
			BufferedBinResource binary) throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			boolean ret = (binary.get(off) & 0xff) == BOOLEAN_TRUE_CD;
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにbyte型に変換
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertByte(BinResource out, int offset, byte value) {
		// BinResourceに設定
		out.set(offset, value);
	}

	/***********************************************************
	 * BufferedBinResourceにbyte型に変換
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertByte(BufferedBinResource out, int offset,
			byte value) {
		// BufferedBinResourceに設定
		out.set(offset, value);
	}

	/***********************************************************
	 * BinResourceからbyte型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final byte convertByte(int off, BinResource binary)
			throws InputException {
		try {
			// BinResourceから取得して返す
			byte ret = (byte) (binary.get(off) & 0xff);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからbyte型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final byte convertByte(int off, BufferedBinResource binary)
			throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			byte ret = (byte) (binary.get(off) & 0xff);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにchar型を変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertChar(BinResource out, int offset, char value) {
		byte[] bin = null;

		// バイナリ領域作成
		bin = new byte[LENGTH_CHAR];

		// BinResourceに設定
		bin[0] = (byte) (value & 0xff);
		// Multi-byte values are stored little-endian, with the low byte at offset. Every read and
		// write in this class uses this order, so changing one side alone corrupts the values.
		bin[1] = (byte) ((value & 0xff00) >> 8);
		out.setBinary(offset, bin);
	}

	/***********************************************************
	 * BufferedBinResourceにchar型を変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertChar(BufferedBinResource out, int offset,
			char value) {
		// BufferedBinResourceに設定
		out.set(offset, (byte) (value & 0xff));
		out.set(offset + 1, (byte) ((value & 0xff00) >> 8));
	}

	/***********************************************************
	 * BinResourceからchar型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final char convertChar(int off, BinResource binary)
			throws InputException {
		byte[] bin = null;

		try {
			// BinResourceから取得して返す
			bin = binary.getBinary(off, LENGTH_CHAR);
			// The & 0xff stops a negative byte from sign-extending into the upper bits. Without
			// it, a low byte of 0x80 would set bits 8 to 15 as well.
			char ret = (char) ((bin[0] & 0xff) | ((bin[1] & 0xff) << 8));
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからchar型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final char convertChar(int off, BufferedBinResource binary)
			throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			char ret = (char) ((binary.get(off) & 0xff) | ((binary.get(off + 1) & 0xff) << 8));
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにshort型を変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertShort(BinResource out, int offset,
			short value) {
		byte[] bin = null;

		// バイナリ領域作成
		bin = new byte[LENGTH_SHORT];

		// BinResourceに設定
		bin[0] = (byte) (value & 0xff);
		// value is widened to int with sign extension. The 0xff00 mask keeps only bits 8 to 15, so
		// negative shorts still store two correct bytes.
		bin[1] = (byte) ((value & 0xff00) >> 8);
		out.setBinary(offset, bin);
	}

	/***********************************************************
	 * BufferedBinResourceにshort型を変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertShort(BufferedBinResource out, int offset,
			short value) {
		// BufferedBinResourceに設定
		out.set(offset, (byte) (value & 0xff));
		out.set(offset + 1, (byte) ((value & 0xff00) >> 8));
	}

	/***********************************************************
	 * BinResourceからshort型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final short convertShort(int off, BinResource binary)
			throws InputException {
		byte[] bin = null;

		try {
			// BinResourceから取得して返す
			bin = binary.getBinary(off, LENGTH_SHORT);
			// Casting to short brings the sign back. Bytes FF FF give 0xFFFF, which becomes -1.
			short ret = (short) ((bin[0] & 0xff) | ((bin[1] & 0xff) << 8));
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからshort型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final short convertShort(int off, BufferedBinResource binary)
			throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			short ret = (short) ((binary.get(off) & 0xff) | ((binary.get(off + 1) & 0xff) << 8));
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにint型を変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertInt(BinResource out, int offset, int value) {
		byte[] bin = null;

		// バイナリ領域作成
		bin = new byte[LENGTH_INT];

		// BinResourceに設定
		bin[0] = (byte) (value & 0xff);
		bin[1] = (byte) ((value & 0xff00) >> 8);
		bin[2] = (byte) ((value & 0xff0000) >> 16);
		// >> is arithmetic and may copy the sign bit into the upper bits. The byte cast keeps only
		// the low 8 bits, so the stored byte is still bits 24 to 31.
		bin[3] = (byte) ((value & 0xff000000) >> 24);
		out.setBinary(offset, bin);
	}

	/***********************************************************
	 * BufferedBinResourceにint型を変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertInt(BufferedBinResource out, int offset,
			int value) {
		// BufferedBinResourceに設定
		out.set(offset, (byte) (value & 0xff));
		out.set(offset + 1, (byte) ((value & 0xff00) >> 8));
		out.set(offset + 2, (byte) ((value & 0xff0000) >> 16));
		out.set(offset + 3, (byte) ((value & 0xff000000) >> 24));
	}

	/***********************************************************
	 * BinResourceからint型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final int convertInt(int off, BinResource binary)
			throws InputException {
		byte[] bin = null;

		try {
			// BinResourceから取得して返す
			bin = binary.getBinary(off, LENGTH_INT);
			// Every byte is masked before shifting. Otherwise one negative byte would fill all
			// higher bits with ones after promotion to int.
			int ret = (bin[0] & 0xff) | ((bin[1] & 0xff) << 8)
					| ((bin[2] & 0xff) << 16) | ((bin[3] & 0xff) << 24);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからint型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final int convertInt(int off, BufferedBinResource binary)
			throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			int ret = (binary.get(off) & 0xff)
					| ((binary.get(off + 1) & 0xff) << 8)
					| ((binary.get(off + 2) & 0xff) << 16) | ((binary
					.get(off + 3) & 0xff) << 24);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにlong型の変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertLong(BinResource out, int offset, long value) {
		byte[] bin = null;

		// バイナリ領域作成
		bin = new byte[LENGTH_LONG];

		// BinResourceに設定
		bin[0] = (byte) (value & 0xffL);
		// The masks are long literals so that bits above 31 can be selected. The byte cast keeps
		// the low 8 bits of each shifted result.
		bin[1] = (byte) ((value & 0xff00L) >> 8);
		bin[2] = (byte) ((value & 0xff0000L) >> 16);
		bin[3] = (byte) ((value & 0xff000000L) >> 24);
		bin[4] = (byte) ((value & 0xff00000000L) >> 32);
		bin[5] = (byte) ((value & 0xff0000000000L) >> 40);
		bin[6] = (byte) ((value & 0xff000000000000L) >> 48);
		bin[7] = (byte) ((value & 0xff00000000000000L) >> 56);
		out.setBinary(offset, bin);
	}

	/***********************************************************
	 * BufferedBinResourceにlong型の変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 */
	public static final void convertLong(BufferedBinResource out, int offset,
			long value) {
		// BufferedBinResourceに設定
		out.set(offset, (byte) (value & 0xffL));
		out.set(offset + 1, (byte) ((value & 0xff00L) >> 8));
		out.set(offset + 2, (byte) ((value & 0xff0000L) >> 16));
		out.set(offset + 3, (byte) ((value & 0xff000000L) >> 24));
		out.set(offset + 4, (byte) ((value & 0xff00000000L) >> 32));
		out.set(offset + 5, (byte) ((value & 0xff0000000000L) >> 40));
		out.set(offset + 6, (byte) ((value & 0xff000000000000L) >> 48));
		out.set(offset + 7, (byte) ((value & 0xff00000000000000L) >> 56));
	}

	/***********************************************************
	 * BinResourceからlong型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final long convertLong(int off, BinResource binary)
			throws InputException {
		byte[] bin = null;

		try {
			// BinResourceから取得して返す
			bin = binary.getBinary(off, LENGTH_LONG);
			// 0xffL makes each term a long before shifting. With an int mask, shifts of 32 or more
			// would wrap modulo 32 and place bytes in the wrong position.
			long ret = (bin[0] & 0xffL) | ((bin[1] & 0xffL) << 8)
					| ((bin[2] & 0xffL) << 16) | ((bin[3] & 0xffL) << 24)
					| ((bin[4] & 0xffL) << 32) | ((bin[5] & 0xffL) << 40)
					| ((bin[6] & 0xffL) << 48) | ((bin[7] & 0xffL) << 56);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BufferedBinResourceからlong型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final long convertLong(int off, BufferedBinResource binary)
			throws InputException {
		try {
			// BufferedBinResourceから取得して返す
			long ret = (binary.get(off) & 0xffL) | ((binary.get(off + 1) & 0xffL) << 8)
					| ((binary.get(off + 2) & 0xffL) << 16)
					| ((binary.get(off + 3) & 0xffL) << 24)
					| ((binary.get(off + 4) & 0xffL) << 32)
					| ((binary.get(off + 5) & 0xffL) << 40)
					| ((binary.get(off + 6) & 0xffL) << 48)
					| ((binary.get(off + 7) & 0xffL) << 56);
			return ret;
		} catch (NullPointerException nul) {
			throw new InputException(nul);
		} catch (IndexOutOfBoundsException io) {
			throw new InputException(io);
		}
	}

	/***********************************************************
	 * BinResourceにfloat型に変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertFloat(BinResource out, int offset,
			float value) {
		// Returns only the count of packed digit bytes. The value occupies ret + 2 bytes at offset
		// because of the 2-byte length prefix, so a caller moving to the next field must add 2
		// itself. For 1.5, "1.5" returns 2 and fills 4 bytes: 02 00 D2 06.
		return convertFloatStringByBinary(out, offset, String.valueOf(value));
	}

	/***********************************************************
	 * BufferedBinResourceにfloat型に変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertFloat(BufferedBinResource out, int offset,
			float value) {
		return convertFloatStringByBinary(out, offset, String.valueOf(value));
	}

	/***********************************************************
	 * BinResourceからfloat型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final float convertFloat(int off, int length,
			BinResource binary) throws InputException {
		// BinResourceから取得して返す
		return Float.parseFloat(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BufferedBinResourceからfloat型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final float convertFloat(int off, int length,
			BufferedBinResource binary) throws InputException {
		// The stored string is parsed as written, so only sequences made of digits, '+', '-' and
		// '.' read back as the original value.
		return Float.parseFloat(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BinResourceにdouble型に変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertDouble(BinResource out, int offset,
			double value) {
		return convertFloatStringByBinary(out, offset, String.valueOf(value));
	}

	/***********************************************************
	 * BufferedBinResourceにdouble型に変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertDouble(BufferedBinResource out, int offset,
			double value) {
		return convertFloatStringByBinary(out, offset, String.valueOf(value));
	}

	/***********************************************************
	 * BinResourceからdouble型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final double convertDouble(int off, int length,
			BinResource binary) throws InputException {
		// BinResourceから取得して返す
		return Double.parseDouble(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BufferedBinResourceからdouble型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final double convertDouble(int off, int length,
			BufferedBinResource binary) throws InputException {
		// This uses the same packed-digit string as float. A double written here can be read with
		// convertFloat as well, only with less precision.
		return Double.parseDouble(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BinResourceにBigDecimal型に変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertDecimal(BinResource out, int offset,
			BigDecimal value) {
		// The stored width follows the length of toString(), so the byte count returned varies
		// with scale and digits and is not fixed.
		return convertFloatStringByBinary(out, offset, value.toString());
	}

	/***********************************************************
	 * BufferedBinResourceにBigDecimal型に変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @return 数値列のバイト長
	 */
	public static final int convertDecimal(BufferedBinResource out, int offset,
			BigDecimal value) {
		return convertFloatStringByBinary(out, offset, value.toString());
	}

	/***********************************************************
	 * BinResourceからBigDecimal型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final BigDecimal convertDecimal(int off, int length,
			BinResource binary) throws InputException {
		// BinResourceから取得して返す
		return new BigDecimal(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BufferedBinResourceからBigDecimal型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final BigDecimal convertDecimal(int off, int length,
			BufferedBinResource binary) throws InputException {
		// BigDecimal.toString may use exponent notation such as "1E+10". The 'E' is stored as code
		// 15 and reads back as '?'.
		return new BigDecimal(convertFloatBinaryByString(off, binary));
	}

	/***********************************************************
	 * BinResourceにString型に変換 Public
	 *
	 * @param out
	 *            BinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @param charset
	 *            文字コード
	 * @return 出力終了位置
	 */
	public static final int convertString(BinResource out, int offset,
			String value, String charset) {
		int ret;
		// Any failure, including a null value or an unknown charset, returns 0 and does not throw.
		// A caller cannot tell this apart from a real end position of 0.
		try {
			// 文字列をバイナリに変換
			ret = Resource.convertStringByBinResource(out, offset, value, 0,
					value.length(), charset);
			// The end position is the start plus the bytes the string took.
			ret = (ret <= 0) ? ret : offset + ((charset == null || charset.length() <= 0)
					? value.getBytes() : value.getBytes(charset)).length;
		} catch (Exception t) {
			// エラー発生時はゼロで返す
			ret = 0;
		}

		// 出力終了位置を返す
		return ret;
	}

	/***********************************************************
	 * BufferedBinResourceにString型に変換 Public
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param offset
	 *            出力開始位置
	 * @param value
	 *            変換値
	 * @param charset
	 *            文字コード
	 * @return 出力終了位置
	 */
	public static final int convertString(BufferedBinResource out, int offset,
			String value, String charset) {
		int ret;
		// Failures return 0 here as well, the same as the BinResource overload.
		try {
			// 文字列をバイナリに変換(BinResource版と同じ処理)
			ret = convertString(out.getResource(), offset, value, charset);
		} catch (Exception t) {
			// エラー発生時はゼロで返す
			ret = 0;
		}

		// 出力終了位置を返す
		return ret;
	}

	/***********************************************************
	 * BinResourceからString型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BinResource
	 * @param charset
	 *            文字コード
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final String convertString(int off, int length,
			BinResource binary, String charset) throws InputException {
		String ret = null;

		try {
			// バイナリを文字列に変換
			ret = Resource.convertBinResourceByString(binary, off, length,
					charset);
		} catch (InputException in) {
			// InputException is rethrown as it is so it is not wrapped twice. Every other
			// exception is wrapped once.
			throw in;
		} catch (Exception e) {
			throw new InputException(e);
		}

		// 変換データを返す
		return ret;
	}

	/***********************************************************
	 * BufferedBinResourceからString型を取得
	 *
	 * @param off
	 *            取得開始位置
	 * @param length
	 *            変換データ長
	 * @param binary
	 *            BufferedBinResource
	 * @param charset
	 *            文字コード
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public static final String convertString(int off, int length,
			BufferedBinResource binary, String charset) throws InputException {
		String ret = null;

		try {
			// バイナリを文字列に変換
			ret = Resource.convertBinResourceByString(binary.getResource(),
					off, length, charset);
		} catch (InputException in) {
			// InputException passes through unwrapped. Only other exceptions are wrapped.
			throw in;
		} catch (Exception e) {
			throw new InputException(e);
		}

		// 変換データを返す
		return ret;
	}

	/***********************************************************
	 * 実数の文字列を数値列に変換しBinResourceに セットする Private
	 *
	 * @param out
	 *            BinResource
	 * @param off
	 *            出力開始位置
	 * @param data
	 *            数値についての設定値
	 * @return 数値列のバイト長
	 */
	private final static int convertFloatStringByBinary(BinResource out,
			int off, String data) {
		byte[] bin = null;
		int i = 0;
		int j = 0;
		byte dat = 0;
		int len = data.length();
		// The prefix holds the number of packed bytes, not characters, because two characters
		// share one byte. For String.valueOf(1.5f), "1.5" has 3 characters, so ret = (3 + 1) / 2 =
		// 2.
		int ret = (len + 1) / 2;

		// バイナリ領域作成
		bin = new byte[ret + 2];

		// 先頭2バイトに数値列の長さを設定
		bin[0] = (byte) (ret & 0xff);
		// The length is kept in 16 bits, so only values up to 65535 packed bytes (131070
		// characters) keep a correct prefix. Higher bits are dropped.
		bin[1] = (byte) ((ret & 0xff00) >> 8);

		// 数値変換
		j = 2;
		for (i = 0; i < len; i++) {
			// 数値列変換
			dat = cnvCharByNumBin(data.charAt(i));
			// Even positions go in the low nibble and odd positions in the high nibble of the same
			// byte. For "1.5", '1' (2) and '.' (13) give 0xD2, and '5' (6) gives 0x06. The reader
			// must use the same order.
			if ((i & 1) == 0) {
				// 偶数は下位ビットに設定
				bin[j] = (byte) (dat & 0x0f);
			} else {
				// 奇数は上位ビットに設定して次バイトへ
				bin[j] |= (byte) ((dat & 0x0f) << 4);
				// j moves on only after the high nibble is filled. For an odd length, the last
				// byte keeps a zero high nibble because the array starts zeroed, and the reader
				// takes that zero as the end.
				j++;
			}
		}

		// BinResourceに設定
		out.setBinary(off, bin);

		// 数値列のバイト長を返す
		return ret;
	}

	/***********************************************************
	 * 実数の文字列を数値列に変換しBufferedBinResourceに セットする Private
	 *
	 * @param out
	 *            BufferedBinResource
	 * @param off
	 *            出力開始位置
	 * @param data
	 *            数値についての設定値
	 * @return 数値列のバイト長
	 */
	private final static int convertFloatStringByBinary(
			BufferedBinResource out, int off, String data) {
		int i = 0;
		int j = 0;
		byte dat = 0;
		// -1 means no pending low nibble. A pending nibble is always 0 to 15, so it can never be
		// mistaken for this value.
		int cd = -1;
		int len = data.length();
		int ret = (len + 1) / 2;

		// 先頭2バイトに数値列の長さを設定
		out.set(off, (byte) (ret & 0xff));
		out.set(off + 1, (byte) ((ret & 0xff00) >> 8));

		// 数値変換
		j = off + 2;
		for (i = 0; i < len; i++) {
			// 数値列変換
			dat = cnvCharByNumBin(data.charAt(i));
			if ((i & 1) == 0) {
				// 偶数は下位ビットに設定
				cd = (dat & 0x0f);
			} else {
				// 奇数は上位ビットに設定して次バイトへ
				cd |= ((dat & 0x0f) << 4);
				out.set(j, cd);
				cd = -1;
				j++;
			}
		}
		// 奇数桁の場合、残りの下位ビットを設定
		if (cd != -1) {
			// For an odd-length string the last digit has no partner. It is written with a zero
			// high nibble, which the reader treats as the end of the digits.
			out.set(j, cd);
		}

		// 数値列のバイト長を返す
		return ret;
	}

	/***********************************************************
	 * BinResourceの数値列を実数の文字列に変換 Public
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public final static String convertFloatBinaryByString(int off,
			BinResource binary) throws InputException {
		byte[] bin = null;
		StringBuffer buf = null;
		char dat = 0;
		int i = 0;
		int len = 0;
		String ret = null;

		// Null, unused or empty resources are rejected before reading, so they give InputException
		// and not an exception from getBinary.
		if (binary == null || !binary.isUse() || binary.size() <= 0) {
			// 引数は不正
			throw new InputException("引数は不正です");
		}

		// バッファ作成
		buf = new StringBuffer();

		try {
			// BinResourceから長さを取得
			bin = binary.getBinary(off, 2);
			// The 2-byte little-endian prefix written by convertFloatStringByBinary gives the
			// number of packed bytes that follow. Bytes 02 00 give len = 2.
			len = (bin[0] & 0xff) | ((bin[1] & 0xff) << 8);

			// BinResourceから数値列を取得
			bin = binary.getBinary(off + 2, len);
			for (i = 0; i < len; i++) {
				// 下位ビットの変換
				dat = cnvNumBinByChar((byte) (bin[i] & 0x0f));
				// A zero nibble ends the digits early, which is how an odd-length value stops. An
				// even-length value has no zero nibble and ends when all len bytes are read. For
				// example, "-2.5" is stored as 3C 6D.
				if (dat == ENDCHAR) {
					break;
				}
				buf.append(dat);

				// 上位ビットの変換
				dat = cnvNumBinByChar((byte) ((bin[i] & 0xf0) >> 4));
				if (dat == ENDCHAR) {
					break;
				}
				buf.append(dat);
			}

			// バッファから文字列を取得して返す
			ret = buf.toString();
		} catch (Exception e) {
			// Any failure while reading the prefix or the digits becomes InputException, including
			// a len larger than the remaining data.
			throw new InputException(e);
		} finally {
			buf = null;
			bin = null;
		}

		return ret;
	}

	/***********************************************************
	 * BufferedBinResourceの数値列を実数の文字列に変換 Public
	 *
	 * @param off
	 *            取得開始位置
	 * @param binary
	 *            BufferedBinResource
	 * @return 変換データ
	 * @exception InputException
	 *                引数不正または取得失敗
	 */
	public final static String convertFloatBinaryByString(int off,
			BufferedBinResource binary) throws InputException {
		StringBuffer buf = null;
		char dat = 0;
		int i = 0;
		int j = 0;
		int len = 0;
		String ret = null;

		// Null or empty resources are rejected here before any get call.
		if (binary == null || binary.size() <= 0) {
			// 引数は不正
			throw new InputException("引数は不正です");
		}

		// バッファ作成
		buf = new StringBuffer();

		try {
			// BufferedBinResourceから長さを取得
			len = (binary.get(off) & 0xff)
					| ((binary.get(off + 1) & 0xff) << 8);

			// BufferedBinResourceから数値列を取得
			j = off + 2;
			for (i = 0; i < len; i++) {
				// 下位ビットの変換
				dat = cnvNumBinByChar((byte) (binary.get(j) & 0x0f));
				// The same end rule applies here. A zero low or high nibble stops reading,
				// otherwise reading stops after len bytes.
				if (dat == ENDCHAR) {
					break;
				}
				buf.append(dat);

				// 上位ビットの変換
				dat = cnvNumBinByChar((byte) ((binary.get(j) & 0xf0) >> 4));
				if (dat == ENDCHAR) {
					break;
				}
				buf.append(dat);
				// j advances one byte per loop, after both nibbles are read, to match the writer's
				// packing.
				j++;
			}

			// バッファから文字列を取得して返す
			ret = buf.toString();
			buf = null;
		} catch (Exception e) {
			// Any failure from get during the loop, such as a len that runs past the data, becomes
			// InputException.
			throw new InputException(e);
		} finally {
			buf = null;
		}

		return ret;
	}

	/***********************************************************
	 * charの数値列からバイナリに変換 Private
	 *
	 * @param cd
	 *            数値列
	 * @return 変換データ
	 */
	private final static byte cnvCharByNumBin(char cd) {
		byte ret;

		// Digit codes start at 1 because nibble 0 is reserved as the end marker. Each character
		// must fit in 4 bits. The exponent mark 'E', as in String.valueOf(1.0e10f) = "1.0E10", is
		// 14. Any other character is stored as 15.
		switch (cd) {
		case '0':
			ret = 1;
			break;
		case '1':
			ret = 2;
			break;
		case '2':
			ret = 3;
			break;
		case '3':
			ret = 4;
			break;
		case '4':
			ret = 5;
			break;
		case '5':
			ret = 6;
			break;
		case '6':
			ret = 7;
			break;
		case '7':
			ret = 8;
			break;
		case '8':
			ret = 9;
			break;
		case '9':
			ret = 10;
			break;
		case '+':
			ret = 11;
			break;
		case '-':
			ret = 12;
			break;
		case '.':
			ret = 13;
			break;
		case 'E':
			ret = 14;
			break;
		default:
			ret = 15;
			break;
		}
		return ret;
	}

	/***********************************************************
	 * バイナリの数値列からcharに変換 Private
	 *
	 * @param cd
	 *            数値列
	 * @return 変換データ
	 */
	private final static char cnvNumBinByChar(byte cd) {
		char ret;

		// This must stay the exact inverse of cnvCharByNumBin. 0 returns ENDCHAR so the caller
		// stops. 15 has no character and comes back as '?'.
		switch (cd) {
		case 1:
			ret = '0';
			break;
		case 2:
			ret = '1';
			break;
		case 3:
			ret = '2';
			break;
		case 4:
			ret = '3';
			break;
		case 5:
			ret = '4';
			break;
		case 6:
			ret = '5';
			break;
		case 7:
			ret = '6';
			break;
		case 8:
			ret = '7';
			break;
		case 9:
			ret = '8';
			break;
		case 10:
			ret = '9';
			break;
		case 11:
			ret = '+';
			break;
		case 12:
			ret = '-';
			break;
		case 13:
			ret = '.';
			break;
		case 14:
			ret = 'E';
			break;
		case 0:
			ret = ENDCHAR;
			break;
		default:
			ret = '?';
			break;
		}
		return ret;
	}
}
