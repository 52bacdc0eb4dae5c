package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.util.ArrayList;

/** 情報ユーティリティ<br>* 文字情報を取り扱うクラスです<br> */
public class CharUtil implements java.io.Serializable
{

	/**	シリアライズバージョンIDです<br> */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(CharTable.class.getName());

	// 情報
	/**	文字情報です<br>
	 * 追加された順で格納されます<br> */
	private final ArrayList m_info = new ArrayList();
	/**	情報長です<br> */
	private int m_length = 0;



	/**
	 * Clears at garbage collection; any exception is swallowed so finalization never throws.
	 */
	protected final void finalize() throws Exception
	{
		try
		{
			clear();
		}
		catch (Exception e)
		{
		}
	}
	/** クリアします<br>すべての情報を破棄します<br>*/
	public final void clear() {
		// 情報を削除します
		m_info.clear();
		m_length = 0;
	}
	/** 追加<br>* 情報を追加します<br>* @param info 情報<br> */
	public final void add(char info) {
		// A single char becomes its own one-element chunk and counts as length 1.
		char[] tInfo = null;

		// 変換します
		tInfo = new char[1];
		tInfo[0] = info;

		// 追加します
		m_info.add(tInfo);

		// 変換領域を解放します
		++m_length;
		tInfo = null;
	}
	/** 追加<br>* 情報を追加します<br>* @param info 情報<br>
	* @throws InputException 情報異常 */
	public final void add(char[] info) throws InputException
	{
		// 追加します
		try {
			add(info,0,-1);
		} catch (InputException ie) {
			throw ie;
		}
	}
	/** 追加<br>* 情報を追加します<br>* @param info 情報<br>
	* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void add(char[] info, int len) throws InputException
	{
		// 追加します
		try {
			add(info,0,len);
		} catch (InputException ie) {
			throw ie;
		}
	}
	/** 追加<br>* 情報を追加します<br>* @param info 情報<br>
	* @param off	指定位置<br>* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void add(char[] info,int off,int len) throws InputException
	{
		char[] tInfo = null;
		try
		{
			// -1 means the whole array length, but off is still applied, so -1 with a non-zero off
			// overruns and becomes InputException.
			if (len == -1) { len = info.length; } // 可変です

			// Unlike ByteUtil, data is always copied, so later changes to the caller's array do
			// not reach stored content; a failed copy stores nothing.
			tInfo = new char[len];
			System.arraycopy(info,off,tInfo,0,len);

			// 情報を追加します
			m_info.add(tInfo);

			m_length += len;
		}
		catch (IndexOutOfBoundsException ioe) {
			throw new InputException(ioe);
		}
		catch (ArrayStoreException ase) {
			throw new InputException(ase);
		}
		catch (NullPointerException npe) {
			throw new InputException(npe);
		}
		finally {
			// 変換領域を解放します
			tInfo = null;
		}
	}

	/** 取得<br>* 情報を取得します<br>
	* @return	情報 */
	public final char[] get() {
		char[] ret = null;

		// 情報取得します
		try {
			ret = get(0,-1);
		} catch (InputException ie) {
			ret = null;
		}

		// 帰ります
		return ret;
	}
	/** 取得<br>* 情報を取得します<br>* @param size サイズ<br>
	* @return	情報
	* @throws InputException 引数異常 */
	public final char[] get(int size) throws InputException {
		char[] ret = null;

		// 取得します
		try {
			ret = get(0,size);
		} catch (InputException ie) {
			throw ie;
		}

		// 帰ります
		return ret;
	}
	/** 取得です<br>* 情報を取得します<br>
	* 削除を行いません<br>* @param off 位置
	* @param size サイズ<br>
	* @return	情報
	* @throws InputException 引数異常 */
	public final char[] get(int off,int size) throws InputException
	{
		// 取得します
		int cur = 0;			// カレント位置
		int allSize = 0;		// サイズ
		char[] info = null;		// 文字配列
		char[] tmp = null;		// 情報
		ArrayList array = null;	// 情報配列

		// サイズはどうなのか
		allSize = size();
		// size -1 returns everything and skips the checks; otherwise off..off+size must fit within
		// the total, so a total of 8 allows off 2 size 6 but not off 3 size 6.
		if (
				(size != -1) &&
				(
						(size < 0) ||
						(size > allSize) ||
						(off < 0) ||
						((off + size) > allSize)
				)
		) {
			throw new InputException("指定情報は範囲外です");
		}

		// 情報はないのか
		if (allSize == 0) {return null;}

		// 変換領域を生成します
		array = m_info;
		// Reached only with content; empty content returned null above, even for size 0.
		int len = array.size();

		// 情報取得します
		info = new char[allSize];
		// All chunks are joined first, and the slice is cut afterwards.
		int i = 0;
		while (i < len)
		{
			tmp = (char[])(array.get(i));
			int len2 = tmp.length;
			System.arraycopy(tmp,0,info,cur,len2);
			cur += len2;
			++i;
		}
		tmp = null;

		// サイズはどうなのか
		if (size == -1) {return info;}
		tmp = new char[size];
		System.arraycopy(info,off,tmp,0,size);

		// 変換領域を解放します
		info = null;

		// 帰ります
		return tmp;
	}

	/** サイズ取得<br>* 情報サイズを取得します<br>
	* @return	情報サイズ */
	public final int size() {return m_length;}
}
