package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.BufferedBinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.util.SearchInt;
import com.DraveNex.commons.util.UtilCom;

/**
 * このクラスはスペシャル暗号を行う。
 */
public class ScIO
{
	/** デフォルトの暗号表 */
	private static final byte[] DEF_C256 = new byte[256];

	/** 暗号表のデータ数 */
	public static final int TABLE_LENGTH = 256;
	/** デフォルトの基本コード */
	private static final int DEF_BCODE = 0x065bb502;
	/** 最小の基本コード */
	private static final int MIN_BCODE = 0;
	/** 最大の基本コード */
	private static final int MAX_BCODE = 0x0fffff00;
	/** BBコード生成用マスク */
	private static final int CODE_MASK = 0xff;
	/** 基本コード生成用変換数値 */
	private static final double CREATE_KEY_DEFINE = 1.69235801696777343750;

	/** デフォルト リソース タイプ */
	private static final ResourceType DEF_RES = new ResourceType();


	/**
	 * コンストラクタ
	 * 外からのインスタンスは禁止
	 */
	private ScIO()
	{
	}


	/**
	 * バイト配列を暗号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(byte[] out,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec
					(true,
					 res,
					 DEF_BCODE,
					 DEF_C256,
					 code,
					 offset,
					 length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を暗号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(byte[] out,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(true,
					  res,
					  DEF_BCODE,
					  table,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を暗号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param bCd : 基本コード
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(byte[] out,
				 int bCd,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(true,
					  res,
					  bCd,
					  DEF_C256,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を暗号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param bCd : 基本コード
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(byte[] out,
				 int bCd,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(true,
					  res,
					  bCd,
					  table,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * リソースを暗号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input(BinResource out,
							int code,
							int offset,
							int length)
							throws InputException
	{
		ScIO.exec(true,
				  out,
				  DEF_BCODE,
				  DEF_C256,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを暗号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(BinResource out,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(true,
				  out,
				  DEF_BCODE,
				  table,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを暗号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param bCd : 基本コード
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(BinResource out,
				 int bCd,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(true,
				  out,
				  bCd,
				  DEF_C256,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを暗号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param bCd : 基本コード
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void input
				(BinResource out,
				 int bCd,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(true, out, bCd, table, code, offset, length);
	}


	/**
	 * バイト配列を復号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(byte[] out,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec
					(false,
					 res,
					 DEF_BCODE,
					 DEF_C256,
					 code,
					 offset,
					 length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を復号化する(デフォルト版)
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(byte[] out,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(false,
					  res,
					  DEF_BCODE,
					  table,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param bCd : 基本コード
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(byte[] out,
				 int bCd,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(false,
					  res,
					  bCd,
					  DEF_C256,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}

	/**
	 * バイト配列を復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換する配列
	 * @param bCd : 基本コード
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(byte[] out,
				 int bCd,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BinResource res = null;

		if (out == null || out.length <= 0)
		{
			throw new InputException("引数は不正です");
		}

		try
		{
			res = Resource.createBinResource(DEF_RES, out);

			ScIO.exec(false,
					  res,
					  bCd,
					  table,
					  code,
					  offset,
					  length);
		}
		catch (InputException e)
		{
			throw e;
		}
		finally
		{
			if (res != null)
			{
				res.clear();
			}
			res = null;
		}
	}
	/**
	 * リソースを復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(BinResource out,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(false,
				  out,
				  DEF_BCODE,
				  DEF_C256,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(BinResource out,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(false,
				  out,
				  DEF_BCODE,
				  table,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param bCd : 基本コード
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(BinResource out,
				 int bCd,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(false,
				  out,
				  bCd,
				  DEF_C256,
				  code,
				  offset,
				  length);
	}

	/**
	 * リソースを復号化する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param out : 変換リソース
	 * @param bCd : 基本コード
	 * @param table : ユーザ入力暗号表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	public static final void output
				(BinResource out,
				 int bCd,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		ScIO.exec(false,
				  out,
				  bCd,
				  table,
				  code,
				  offset,
				  length);
	}


	/**
	 * 暗号表を新しく作る
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @return byte[] : 暗号表
	 */
	public static final byte[] getNewTable()
	{
		byte[] ret = null;

		ret = new byte[TABLE_LENGTH];
		for (int i = 0; i < TABLE_LENGTH; i++)
		{
			ret[i] = (byte)UtilCom.random(TABLE_LENGTH);
		}

		return ret;
	}

	/**
	 * 暗号表を新しく作る
	 * 初期化ではない
	 * 同じ値の存在しない暗号表が作られる
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @return byte[] : 暗号表
	 */
	public static final byte[] getNewUniqueTable()
	{
		SearchInt si = null;
		byte[] ret = null;

		si = new SearchInt();

		ret = new byte[TABLE_LENGTH];
		for (int i = 0; i < TABLE_LENGTH; i++)
		{
			int now = UtilCom.random(TABLE_LENGTH);
			if (!si.isData(now))
			{
				si.add(now);
				ret[i] = (byte)(now & 0xff);
			}
			else
			{
				i--;
			}
		}

		if (si != null)
		{
			si.clear();
		}


		return ret;
	}


	/**
	 * 引数のリソースを変換する
	 * <pre>
	 * この正当性は保障しません
	 * </pre>
	 * @param mode : true->入力側 false->出力側
	 * @param out : 変換リソース
	 * @param bCd : 基本コード
	 * @param table : コード表
	 * @param code : ユーザ入力コード
	 * @param offset : オフセット
	 * @param length : 暗号対象データのバイト長
	 * @exception InputException : 引数不正
	 */
	private static final void exec
				(boolean mode,
				 BinResource out,
				 int bCd,
				 byte[] table,
				 int code,
				 int offset,
				 int length)
				throws InputException
	{
		BufferedBinResource buf = null;
		int size = 0;

		if (out != null && out.isUse() 
			&& (size = out.size()) > 0)
		{
			if (bCd >= MIN_BCODE && bCd <= MAX_BCODE)
			{
				if (table != null && table.length == TABLE_LENGTH)
				{
					if (offset >= 0 && offset <= size 
						&& length > 0 && length <= size 
						&& offset + length <= size)
					{
					}
					else
					{
						throw new InputException
							("指定されたバイナリ範囲(target:" + size
							+ " offset:" + offset + " length:" + length
							+ ")は範囲外です");
					}
				}
				else
				{
					throw new InputException
						("指定された暗号表は不正です");
				}
			}
			else
			{
				throw new InputException
					("対象の基本コード(" + bCd + ")は範囲外です");
			}
		}
		else
		{
			throw new InputException("受け取り側のバイナリ条件は不正です");
		}

		try
		{
			int bc00 = 0x000000ff & bCd;
			int bc01 = 0x000000ff & (bCd >> 8);
			int bc02 = 0x000000ff & (bCd >> 16);
			int bc03 = 0x000000ff & (bCd >> 24);

			int key = (int)((double)(bc00 - bc01 + bc02 - bc03)
							* CREATE_KEY_DEFINE);
			key = key & 0xff;

			code = code & 0xff;

			int code2 = 0;
			if ((code & 0x1) == 0)
			{
				code2 = (0x000000ff & (~code ^ table[key]))
						+ table[0x000000ff & length]
						+ (0x000000ff & ~(offset - 1));
			}
			else
			{
				code2 = (0x000000ff & (table[code] ^ ~key))
						+ (0x000000ff & ~length)
						+ table[0x000000ff & (offset - 1)];
			}
			code2 = code2 & 0xff;

			buf = new BufferedBinResource(out);

			if (mode)
			{
				if ((code & 0x1) == 0)
				{
					for (int i = 0, j = offset; i < length; i++, j++)
					{
						int now = buf.get(j);

						int now00;
						if ((j & 0x1) == 1)
						{
							now00 = CodeCommon
										.flipBit0x3c
											(~(now ^ table[0x000000ff
															& code2]))
										& 0x000000ff;
						}
						else
						{
							now00 = CodeCommon
										.flipBit0xc3
											(now ^ table[0x000000ff
															& code2])
										& 0x000000ff;
						}

						buf.set(j, now00);

						code2 = (code2 + now) + table[0x000000ff & i];
						code2 = CodeCommon
									.flipCode(code2, table[0x000000ff & j])
								  & 0x000000ff;
					}
				}
				else
				{
					for (int i = 0, j = offset; i < length; i++, j++)
					{
						int now = buf.get(j);

						int now00;
						if ((i & 0x1) == 0)
						{
							now00 = CodeCommon
										.flipBit0x3c
											(~(now ^ table[0x000000ff
															& code2]))
										& 0x000000ff;
						}
						else
						{
							now00 = CodeCommon
										.flipBit0xc3
											(now ^ ~table[0x000000ff
															& code2])
										& 0x000000ff;
						}

						buf.set(j, now00);

						code2 = (code2 + now) + table[0x000000ff & j];
						code2 = CodeCommon
									.flipCode(code2, table[0x000000ff & i])
								  & 0x000000ff;
					}
				}
			}
			else
			{
				if ((code & 0x1) == 0)
				{
					for (int i = 0, j = offset; i < length; i++, j++)
					{
						int now = buf.get(j);

						int now00;
						if ((j & 0x1) == 1)
						{
							now00 = (CodeCommon.flipBit0x3c(~now)
										^ table[0x000000ff
													& code2])
										& 0x000000ff;
						}
						else
						{
							now00 = (CodeCommon.flipBit0xc3(now)
										^ table[0x000000ff
													& code2])
										& 0x000000ff;
						}

						buf.set(j, now00);

						code2 = (code2 + now00) + table[0x000000ff & i];
						code2 = CodeCommon
									.flipCode(code2, table[0x000000ff & j])
								  & 0x000000ff;
					}
				}
				else
				{
					for (int i = 0, j = offset; i < length; i++, j++)
					{
						int now = buf.get(j);

						int now00;
						if ((i & 0x1) == 0)
						{
							now00 = (CodeCommon.flipBit0x3c(~now)
										^ table[0x000000ff
													& code2])
										& 0x000000ff;
						}
						else
						{
							now00 = (CodeCommon.flipBit0xc3(now)
										^ ~table[0x000000ff
													& code2])
										& 0x000000ff;
						}

						buf.set(j, now00);

						code2 = (code2 + now00) + table[0x000000ff & j];
						code2 = CodeCommon
									.flipCode(code2, table[0x000000ff & i])
								  & 0x000000ff;
					}
				}
			}


			buf.clear();
			buf = null;
		}
		catch (Exception e)
		{
			throw new InputException(e);
		}
		finally
		{
			if (buf != null)
			{
				buf.clear();
			}
			buf = null;
		}
	}
}
