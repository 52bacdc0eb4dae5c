package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * <p>Description: 2つのchar値を格納する配列型のデータボックス</p>
 * 
 */
public class DoubleCharBox implements BaseBox {


	/** シリアルバージョンユニークID */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(DoubleCharBox.class.getName());


	//
	// メンバ変数
	//



	/** 値格納配列 */
	private int[] m_array = null;
	/** フラグデータ格納配列 */
	private FlagBox m_flags = null;
	/** 格納数 */
	private int m_length = 0;


	//
	// コンストラクタ
	//


	/**
	 * デフォルトコンストラクタ。
	 */
	public DoubleCharBox() {
	}

	/**
	 * 配列のサイズをコンストラクタにて指定
	 * @param size 配列のサイズ
	 * @throws InputException 指定の引数が不正である場合のエラー
	 */
	public DoubleCharBox(int size)
		throws InputException
	{
		// Allocation happens here; a negative size throws InputException and leaves the box
		// uncreated.
		this.create(size);
	}

	/**
	 * ファイナライザ
	 */
	protected final void finalize()
		throws Exception
	{

		try
		{
			// Any exception from clear is ignored so finalization never fails.
			this.clear();
		}
		catch (Exception tx)
		{
		}
	}

	//
	// メソッド
	//

	/**
	 * 配列のサイズを指定
	 * @param size 配列のサイズ
	 * @throws InputException 指定の引数が不正である場合のエラー
	 */
	public final void create(int size)
		throws InputException
	{

		// 引数チェック
		if (size < 0)
			throw new InputException("引数は不正です");

		// Any earlier values and flags are dropped before the new arrays are allocated.
		clear();

		// 64単位に切り上げ
		size = (int)(((size & 0x3f) !=0 ? 1 : 0) + ((size & ~0x3f) >> 6)) * 64;

		// size is now a multiple of 64, so it matches the flag capacity: 100 becomes 128, 64 stays
		// 64, and 0 gives an empty box.
		m_length = size;
		m_array = new int[size];
		m_flags = new FlagBox(size);
	}

	/**
	 * 情報の初期化
	 */
	public final void clear()
	{
		// フラグデータの初期化
		if (m_flags != null)
		{
			m_flags.clear();
		}

		// メンバ変数の初期化
		m_flags = null;
		m_array = null;
		m_length = 0;
	}

	/**
	 * 要素数の追加
	 * @param addLength 追加する要素数
	 * @return サイズ
	 */
	public final int addSpace(int addLength)
	{
		int[] tmp = (int[])null;// テンポラリ
		int len;// 要素サイズ

		// フラグサイズの追加
		if(addLength > 0)
		{
			// フラグ情報の配列のサイズ変更
			len = m_flags.addSpace(addLength);

			// テンポラリからコピー
			tmp = new int[len];
				// Only the old values are copied and the new tail stays 0. m_length becomes
				// FlagBox.addSpace's result, which is the old size plus addLength without
				// rounding: 64 plus 10 gives 74.
				System.arraycopy(m_array, 0, tmp, 0, m_array.length);
			m_array = tmp;
			tmp = null;

			// 格納数を変更
			m_length = len;
		}
		// サイズ返却
		else
		{
			// With a non-positive count nothing changes and the current size is returned.
			len = m_length;
		}

		return len;
	}

	/**
	 * 要素数の削除
	 * @param removeLength 削除する要素数
	 * @return サイズ
	 */
	public final int removeSpace(int removeLength)
	{
		int[] tmp = null;// テンポラリ
		int len;// 要素サイズ

		// フラグサイズの削除
		if(removeLength > 0)
		{
			// フラグ情報の配列のサイズ変更
			len = m_flags.removeSpace(removeLength);

			// The array is rebuilt only when the flag box reports a new size; that size follows
			// the highest flag set, not removeLength.
			if(len != m_length)
			{
				// テンポラリからコピー
				tmp = new int[len];
					System.arraycopy(m_array, 0, tmp, 0, tmp.length);
				m_array = tmp;
				tmp = null;

				// 格納数を変更
				m_length = len;
			}
		}
		// サイズ返却
		else
		{
			len = m_length;
		}

		return len;
	}

	/**
	 * データの追加
	 * @param low 追加する下位データ
	 * @param higher 追加する上位データ
	 * @return 追加した位置（空きがない場合は-1）
	 */
	public final int add(
		char low,
		char higher
	)
	{

		int[] arrays = (int[])null;
		FlagBox flgs = null;

		// Each entry is one int with low in bits 0 to 15 and higher in bits 16 to 31: low 0x41
		// with higher 0x1234 is stored as 0x12340041.
		arrays = m_array;
		flgs = m_flags;

		// 配列が生成されていないときは処理なし
		int ret = -1;
		{
			// With no array, or when getSearch finds no free slot, nothing changes and -1 is
			// returned.
			if(arrays != null)
			{
				// 空き領域を探す。（位置はflg内にあり）
				if((ret = flgs.getSearch()) != -1)
				{

					// フラグに情報を設定
					m_flags.add(true, ret);

					// 下位16bitにlow、上位16bitにhigherを格納
					m_array[ret] = (((int)low & 0x0FFFF)) | (((int)higher & 0x0FFFF) << 16);
				}
			}
		}

		return ret;
	}

	/**
	 * データの更新
	 * @param no 更新する位置
	 * @param low 設定する下位データ
	 * @param higher 設定する上位データ
	 */
	public final void set(
		int no,
		char low,
		char higher
	)
	{

		int[] arrays = (int[])null;// 格納配列
		FlagBox flgs = null;// フラグ配列

		// set also overwrites an occupied slot; the use count grows only when the flag was off.
		arrays = m_array;
		flgs = m_flags;

		// 配列が生成されていないときは処理なし
		if(arrays != null
		  && (no >= 0 && no < m_length))
		{
			// 設定
			arrays[no] = (((int)low & 0x0FFFF)) | (((int)higher & 0x0FFFF) << 16);

			// フラグを設定
			flgs.add(true, no);
		}
	}

	/**
	 * データの削除
	 * @param no 削除する位置
	 */
	public final void remove(int no)
	{

		int[] arrays = (int[])null;
		FlagBox flgs = null;

		// Only the flag is cleared; the old value stays in the array, but the getters return 0 for
		// it.
		arrays = m_array;
		flgs = m_flags;

		// 配列が生成されていないときは処理なし
		if(arrays != null
		  && (no >= 0 && no < m_length))
		{
			// フラグに情報がある場合
			if(flgs.get(no))
			{
				// フラグの情報を削除
				flgs.add(false, no);
			}
		}
	}

	/**
	 * 下位データの取得
	 * @param no 取得する位置
	 * @return 下位データ（データなしの場合は0）
	 */
	public final char getLow(int no)
	{

		// 配列が生成されていないときは処理なし
		return m_array != null && (no >= 0 && no < m_length)
	  	&& m_flags.get(no) ?  (char) (m_array[no] & 0x0FFFF) : 0;
	}

	/**
	 * 上位データの取得
	 * @param no 取得する位置
	 * @return 上位データ（データなしの場合は0）
	 */
	public final char getHigher(int no)
	{

		// 配列が生成されていないときは処理なし
		char chs = 0;	
		// A stored 0 looks the same as an empty slot here and in getLow; isData tells them apart.
		if(
			m_array != null
		 && (no >= 0 && no < m_length)
		  && m_flags.get(no))
		{
			// 汎用格納変数配列
			int[] arrays = m_array;

			// The shift can carry the sign bit down, but the char cast keeps only 16 bits, so
			// 0x12340041 gives 0x1234.
			chs = (char)((arrays[no] & 0xFFFF0000) >> 16);
		}

		return chs;
	}

	/**
	 * 格納可能な最大数を返す
	 * @return 格納可能数
	 */
	public final int getMaxSize()
	{

		// 配列が生成されていないときは処理なし
		return  m_array == null ? 0 : m_length;
	}

	/**
	 * 格納数を返す
	 * @return 格納数
	 */
	public final int getUseSize()
	{

		// 配列が生成されていないときは処理なし
		return  m_array == null ? -1 : m_flags.getUseSize();
	}

	/**
	 * フラグデータの取得
	 * @param no フラグの情報を返す位置
	 * @return true:データあり false:データなし
	 */
	public final boolean isData(int no)
	{
		// The range check on no is left to FlagBox.get, which returns false outside its size.
		return  (m_array != null
	       && m_flags.get(no));
	}

	/**
	 * 作成されているか
	 * @return true:作成済み false:未生成
	 */
	public final boolean isCreate()
	{
		return  m_array != null;
	}

}
