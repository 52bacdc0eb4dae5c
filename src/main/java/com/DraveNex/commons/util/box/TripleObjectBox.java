package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

/*
 * TripleObjectBox(Object型3項目BOX)
 */
public class TripleObjectBox implements BaseBox
{
	//シリアルID
	private static final long serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.util.box.TripleObjectBox");

	//データ格納配列
	private Object[] m_array = null;

	//使用中？未使用中？フラグ
	private FlagBox m_flags = null;

	//項目の最大数
	private int m_length = 0;

	/*
	 * TripleObjectBox
	 * 引数：なし
	 */
	public TripleObjectBox()
	{
		//初期化メソッド
	}

	/*
	 * TripleObjectBox
	 * 引数：そのBOXに格納できる最大個数（但し、64個未満は64個となる）
	 */
	public TripleObjectBox(int length) throws InputException
	{
		//初期化メソッド
		create(length);
	}

	/*
	 * finalize
	 * 引数：なし
	 */
	protected final void finalize() throws Exception
	{
		// Releases the arrays through clear(); any exception raised during finalization is
		// dropped.
		try
		{
			//終了処理メソッド
			clear();
		}
		catch(Exception e)
		{
		}
	}

	/*
	 * create
	 * 引数：そのBOXに格納できる最大個数
	 */
	public final void create(int length) throws InputException
	{
		//そのBOXに格納できる最大個数を設定（但し、64個未満は64個、その他は64の倍数）
		if(length < 0)
		{
			// Checked before clear(), so a negative argument leaves the existing contents in
			// place.
			throw(new InputException("引数は不正です"));
		}

		//前に生成したBOXを消す
		clear();

		// Rounds up to a multiple of 64. For example, 100 gives 1 + 1 = 2 blocks, and line 436
		// makes that 128; 64 stays 64; 0 stays 0.
		length = ((length & 0x3f) != 0 ? 1 : 0) + ((length & 0xffffffc0) >> 6);
		length *= 64;
		//3倍長で生成
		m_length = length;
		// Three references per entry: entry i lives at i*3, i*3+1 and i*3+2.
		m_array = new Object[length * 3];
		//使用中？未使用中？フラグのセットアップ処理
		m_flags = new FlagBox(length);
	}

	/*
	 * clear
	 * 引数：なし
	 */
	public final void clear()
	{
		//使用中？未使用中？フラグのセットアップ処理
		if(m_flags != null)
		{
			m_flags.clear();
		}
		m_flags = null;
		m_array = null;
		m_length = 0;
	}

	/*
	 * addSpace
	 * 引数：加算するスペースの個数
	 */
	public final int addSpace(int length)
	{
		Object[] tmp = null;

		// Zero or a negative count changes nothing and just reports the current capacity.
		if(length > 0)
		{
			//フラッグのスペースを加算
			length = m_flags.addSpace(length);

			//配列のスペースを加算
			tmp = new Object[length * 3];
			// Old entries keep their indexes and the new tail starts as null. The new capacity is
			// the value m_flags.addSpace returns, not the argument.
			System.arraycopy(m_array, 0, tmp, 0, m_array.length);
			//分解
			m_array = tmp;
			tmp = null;

			//データの最大数を復元
			m_length = length;
		}
		else
		{
			//データの最大数を復元
			length = m_length;
		}

		return(length);
	}

	/*
	 * removeSpace
	 * 引数：削除するスペースの個数
	 */
	public final int removeSpace(int length)
	{
		Object[] tmp = null;

		if(length > 0)
		{
			//フラッグのスペースを削除
			if((length = m_flags.removeSpace(length)) != m_length)
			{
				//配列のスペースを削除
				tmp = new Object[length * 3];
				// Copies only the first tmp.length references, so entries at or past the new
				// capacity are lost.
				System.arraycopy(m_array, 0, tmp, 0, tmp.length);
				//分解
				m_array = tmp;
				tmp = null;

				//データの最大数を復元
				m_length = length;
			}
		}
		else
		{
			//データの最大数を復元
			length = m_length;
		}

		return(length);
	}

	/*
	 * add
	 * 引数：追加データ
	 */
	public final int add(Object one, Object two, Object three)
	{
		//ポインタを得る
		Object[] arrays = null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;

		//戻り値のセットアップ
		int ret = -1;
		int pnt;

		//データを追加
		if(arrays != null && (pnt = flgs.getSearch()) != -1)
		{
			//使用中＋ポインタ
			m_flags.add(true, pnt);

			//戻り値のセットアップ
			ret = pnt;

			//データのセットアップ
			pnt *= 3;
			// The returned index is the entry number, not the array offset that pnt became after
			// the multiply by 3.
			m_array[pnt] = one;
			m_array[pnt + 1] = two;
			m_array[pnt + 2] = three;
		}

		//end of method
		return(ret);
	}

	/*
	 * set
	 * 引数：挿入するポインタの位置＋挿入データ
	 */
	public final void set(int no, Object one, Object two, Object three)
	{
		//ポインタを得る
		Object[] arrays = null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;

		//データを追加
		if(arrays != null && (no >= 0 && no < m_length))
		{
			//データのセットアップ
			int pnt = (no * 3);
			// Overwrites the entry whether or not it was in use, then marks it used.
			arrays[pnt] = one;
			arrays[pnt + 1] = two;
			arrays[pnt + 2] = three;

			//使用中＋ポインタ
			flgs.add(true, no);
		}

		//end of method
		return;
	}

	/*
	 * remove
	 * 引数：ポインタ
	 */
	public final void remove(int no)
	{
		//ポインタを得る
		Object[] arrays = null;
		FlagBox flgs = null;
		arrays = m_array;
		flgs = m_flags;

		//データを削除
		if(arrays != null && (no >= 0 && no < m_length) && flgs.get(no) == true)
		{
			//データの削除
			int cd = no * 3;
			// Drops the references so removed objects are no longer reachable through this box.
			m_array[cd] = null;
			m_array[cd + 1] = null;
			m_array[cd + 2] = null;
			//未使用中＋ポインタ
			flgs.add(false, no);
		}

		//end of method
		return;
	}

	/*
	 * getOne
	 * 引数：ポインタ
	 */
	public final Object getOne(int no)
	{
		//戻り値
		Object ret;

		//データセットの存在チェック
		if(m_array != null && (no >= 0 && no < m_length) && (m_flags.get(no) == true))
		{
			//データの取り出し
			ret = m_array[no * 3];
		}
		else
		{
			// null also comes back for a stored null; use isData to tell the two apart.
			ret = null;
		}

		//end of method
		return(ret);
	}

	/*
	 * getTwo
	 * 引数：ポインタ
	 */
	public final Object getTwo(int no)
	{
		//戻り値
		Object ret;

		//データセットの存在チェック
		if(m_array != null && (no >= 0 && no < m_length) && (m_flags.get(no) == true))
		{
			//データの取り出し
			ret = m_array[(no * 3) + 1];
		}
		else
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	/*
	 * getThree
	 * 引数：ポインタ
	 */
	public final Object getThree(int no)
	{
		//戻り値
		Object ret;

		//データセットの存在チェック
		if(m_array != null && (no >= 0 && no < m_length) && (m_flags.get(no) == true))
		{
			//データの取り出し
			ret = m_array[(no * 3) + 2];
		}
		else
		{
			ret = null;
		}

		//end of method
		return(ret);
	}

	/*
	 * getMaxSize
	 * 引数：なし
	 */
	public final int getMaxSize()
	{
		return(m_array == null ? 0 : m_length);
	}

	/*
	 * getUseSize
	 * 引数：なし
	 */
	public final int getUseSize()
	{
		// -1 before create, so it differs from a created but empty box, which gives 0.
		return(m_array == null ? -1 : m_flags.getUseSize());
	}

	/*
	 * isData
	 * 引数：ブロック番号
	 * 戻り値：true:生成されている false:生成されていない
	 */
	public final boolean isData(int no)
	{
		return(m_array == null ? false : m_flags.get(no));
	}

	/*
	 * isCreate
	 * 引数：なし
	 * 戻り値：true:生成されている false:未生成
	 */
	public final boolean isCreate()
	{
		return(m_array == null ? false : true);
	}
}
