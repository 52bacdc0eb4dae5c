package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.array.ObjectArray;

/** バイト情報ユーティリティ<br>* バイト情報を取り扱うクラスです<br> */
public class ByteUtil implements java.io.Serializable
{

	/**	シリアライズバージョンIDです<br> */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(ByteUtil.class.getName());

	// 情報
	/**	バイト情報です<br>
	 * 追加された順で格納されます<br> */
	private final ObjectArray m_info = new ObjectArray();
	/**	情報長です<br> */
	private int m_length = 0;



	/**
	 * Runs at garbage collection to drop the stored chunks; any exception from clear is swallowed
	 * so finalization never throws.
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
	/** バイト情報追加<br>* バイト情報をそのまま追加します<br>* @param info	バイト情報<br>*
	* @throws InputException 引数異常 */
	public final void put(byte[] info) throws InputException
	{
		// An empty array is rejected here, while add(byte[]) accepts one.
		if ((info == null) || (info.length <= 0))
		{
			throw new InputException("引数は不正です");
		}
		// 追加します
		m_info.add(info);
		// The caller's array is stored as is, not copied, so later changes to it show up in get.
		m_length += info.length;
	}


	/** 追加ラッパー<br>* バイト情報を追加します<br>* @param info バイト情報<br> */
	public final void add(byte info) {
		byte[] tInfo = null;

		// 変換します
		tInfo = new byte[1];
		tInfo[0] = info;

		// 追加します
		try {
			// A fresh one-byte array cannot make this fail, so the InputException is ignored.
			add(tInfo,0,-1);
		} catch (InputException e){}
		finally {
			tInfo = null;
		}
	}
	/** 追加ラッパー<br>* バイト情報を追加します<br>* @param info バイト情報<br>
	* @throws InputException 情報異常 */
	public final void add(byte[] info) throws InputException
	{
		// 追加します
		try {
			add(info,0,-1);
		} catch (InputException e) {
			throw e;
		}
	}
	/** 追加ラッパー<br>* バイト情報を追加します<br>* @param info バイト情報<br>
	* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void add(byte[] info, int len) throws InputException
	{
		// 追加します
		try {
			add(info,0,len);
		} catch (InputException e) {
			throw e;
		}
	}
	/** 追加ラッパー<br>* バイト情報を追加します<br>* @param info バイト情報<br>
	* @param off	指定位置<br>* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void add(byte[] info,int off,int len) throws InputException
	{
		byte[] tInfo = null;
		try
		{
			// -1 means the whole array: off is ignored and the caller's array itself is stored,
			// not a copy. A null array fails on info.length before anything changes.
			if (len == -1) // 可変です
			{
				m_length += info.length;

				// 情報を追加します
				m_info.add(info);
			}
			else // 固定です
			{
				// The range is copied before anything is stored, so a bad off or len leaves the
				// content and m_length unchanged.
				tInfo = new byte[len];
				System.arraycopy(info,off,tInfo,0,len);

				// 情報を追加します
				m_info.add(tInfo);

				m_length += len;
			}

		}
		catch (IndexOutOfBoundsException ioe) {
			// Index, store and null failures all surface as InputException.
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

	/** 差し込みラッパー<br>* バイト情報を差し込みます<br>* @param no 位置
	* @param info バイト情報<br> */
	public final void between(int no,byte info) {
		byte[] tInfo = null;

		// 変換します
		tInfo = new byte[1];
		tInfo[0] = info;

		// 追加します
		try {
			between(no,tInfo,0,-1);
		} catch (InputException e){}
		finally {
			tInfo = null;
		}
	}
	/** 差し込みラッパー<br>* バイト情報を差し込みます<br>* @param no 位置
	* @param info バイト情報<br>
	* @throws InputException 情報異常 */
	public final void between(int no,byte[] info) throws InputException
	{
		// 追加します
		try {
			between(no,info,0,-1);
		} catch (InputException e) {
			throw e;
		}
	}
	/** 差し込みラッパー<br>* バイト情報を差し込みます<br>* @param no 位置
	* @param info バイト情報<br>
	* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void between(int no,byte[] info, int len) throws InputException
	{
		// 追加します
		try {
			between(no,info,0,len);
		} catch (InputException e) {
			throw e;
		}
	}
	/** 差し込みラッパー<br>* バイト情報を差し込みます<br>* @param no 位置
	* @param info バイト情報<br>
	* @param off	指定位置<br>* @param len	長さ<br>* @throws InputException 情報異常 */
	public final void between(int no,byte[] info,int off,int len) throws InputException
	{
		byte[] tInfo = null;
		Object[] src = null;
		try
		{
			int bottom = (m_info.size()-1);
			// no counts chunks, not bytes, and is clamped to 0..chunk count; with 3 chunks, -2
			// becomes 0 and 5 becomes 3.
			no = ((no >= 0) && (no <= bottom))? no : (no < 0)? 0 : bottom+1;
			// After the increment bottom is the chunk count, so a position at the end, or any
			// position while empty, just appends.
			if (no == ++bottom) { this.add(info,off,len); }
			else {
				if (len == -1) // 可変です
				{
					// As in add, -1 stores the caller's array without copying and ignores off.
					tInfo = info;
					m_length += info.length;
				}
				else // 固定です
				{
					tInfo = new byte[len];
					System.arraycopy(info,off,tInfo,0,len);

					m_length += len;
				}

				// 情報を追加します
				m_info.add(new Object());
				// The placeholder added above grows the list by one, so the shift below has a free
				// last slot.
				src = m_info.getObjects();
				if (no == 0) { // 位置はトップです
					// The same shift as below with no at 0.
					System.arraycopy(src,0,src,1,bottom);
					src[0] = tInfo;
				}
				else { // 位置は中間位置からです
					// Moves chunks no..count-1 up by one; with count 3 and no 1, chunks 1 and 2
					// move into slots 2 and 3.
					System.arraycopy(src,no,src,no+1,(bottom-no));
					src[no] = tInfo;
				}
			}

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
			src = null;
		}
	}

	/** 取得ラッパー<br>* バイト情報を取得します<br>
	* @return	バイト情報 */
	public final byte[] get() {
		byte[] ret = null;

		// 情報取得します
		try {
			// -1 skips validation, so null here only means nothing is stored.
			ret = get(0,-1);
		} catch (InputException ie) {
			ret = null;
		}

		// 帰ります
		return ret;
	}
	/** 取得ラッパー<br>* バイト情報を取得します<br>* @param size サイズ<br>
	* @return	バイト情報
	* @throws InputException 引数異常 */
	public final byte[] get(int size) throws InputException {
		byte[] ret = null;

		// 取得します
		try {
			ret = get(0,size);
		} catch (InputException ie) {
			throw ie;
		}

		// 帰ります
		return ret;
	}
	/** 取得ラッパーです<br>* バイト情報を取得します<br>
	* 削除を行いません<br>* @param off 位置
	* @param size サイズ<br>
	* @return	バイト情報
	* @throws InputException 引数異常 */
	public final byte[] get(int off,int size) throws InputException
	{
		// 取得します
		int cur = 0;			// カレント位置
		int allSize = 0;		// サイズ
		byte[] ret = null;		// 返却情報
		byte[] tmp = null;		// 情報
		ObjectArray array = null;	// バイト配列

		// サイズをメモります (キャッシュします)
		allSize = m_length;

		// ベリファイします
		if (
				(size != -1) &&
				(
						(size < 0) ||
						(size > allSize) ||
						(off < 0) ||
						((off + size) > allSize)
				)
		) {
			// size -1 means everything and skips these checks; otherwise off..off+size must lie
			// within the total, so a total of 10 allows off 4 size 6 but not off 5 size 6.
			throw new InputException("引数は不正です");
		}

		// 情報はないのか
		if (allSize == 0) {
			// Empty content yields null, not an empty array, even for size 0.
			return null;
		}

		// 情報取得します
		array = m_info;
		int len = array.size();
		// All chunks are joined first and the slice is cut afterwards; this relies on m_length
		// equalling the sum of chunk lengths.
		ret = new byte[allSize];
		int i = 0;
		while (i < len)
		{
			tmp = (byte[])(array.get(i));
			int len2 = tmp.length;
			System.arraycopy(tmp,0,ret,cur,len2);
			cur += len2;
			tmp = null;
			++i;
		}
		tmp = null;

		// サイズはどうなのか
		if (size != -1) {
			tmp = new byte[size];
			System.arraycopy(ret,off,tmp,0,size);
			ret = tmp;
			tmp = null;
		}

		// 帰ります
		return ret;
	}

	/** 取得ラッパーです<br>* バイト情報を取得後,情報を削除します<br>* @return	バイト情報 */
	public final byte[] getToClear() {
		byte[] ret = null;

		// 情報取得します
		try {
			ret = getToClear(0,-1);
		} catch (InputException ie) {
			ret = null;
		}

		// 帰ります
		return ret;
	}
	/** 取得ラッパーです<br>* バイト情報を取得後,情報を削除します<br>
	* @param size サイズ<br>
	* @return	バイト情報
	* @throws InputException 引数異常 */
	public final byte[] getToClear(int size) throws InputException {
		byte[] ret = null;

		// 取得します
		try {
			ret = getToClear(0,size);
		} catch (InputException ie) {
			throw ie;
		}

		// 帰ります
		return ret;
	}
	/** 取得ラッパーです<br>* バイト情報を取得後,情報を削除します<br>
	* @param off 位置
	* @param size サイズ<br>
	* @return	バイト情報
	* @throws InputException 引数異常 */
	public final byte[] getToClear(int off,int size) throws InputException
	{
		// 取得します
		int cur = 0;			// カレント位置
		int allSize = 0;		// サイズ
		byte[] ret = null;		// 返却情報
		byte[] tmp = null;		// 情報
		Object[] info = null;		// バイト配列
		ObjectArray array = null;	// バイト配列

		// サイズをメモります (キャッシュします)
		allSize = m_length;

		// ベリファイします
		if (
				(size != -1) &&
				(
						(size < 0) ||
						(size > allSize) ||
						(off < 0) ||
						((off + size) > allSize)
				)
		) {
			// Checked before anything is cleared, so invalid arguments leave the content intact.
			throw new InputException("引数は不正です");
		}

		// 情報はないのか
		if (allSize == 0) {
			return null;
		}

		// 情報取得します
		array = m_info;
		int len = array.size();
		info = array.getObjects();
		ret = new byte[allSize];
		int i = 0;
		while (i < len)
		{
			tmp = (byte[])info[i];
			// Each slot is released as soon as it has been copied.
			info[i] = null;
			int len2 = tmp.length;
			System.arraycopy(tmp,0,ret,cur,len2);
			tmp = null;
			cur += len2;
			++i;
		}
		info = null;
		tmp = null;

		// 情報を全削除します
		clear();

		// サイズはどうなのか
		if (size != -1) {
			// Everything was cleared above, so bytes outside off..off+size are discarded, not
			// kept.
			tmp = new byte[size];
			System.arraycopy(ret,off,tmp,0,size);
			ret = tmp;
			tmp = null;
		}

		// 帰ります
		return ret;
	}

	/** サイズ取得<br>* 情報サイズを取得します<br>
	* @return	情報サイズ */
	public final int size() {return m_length;}
}
