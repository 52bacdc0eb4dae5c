package com.DraveNex.commons.util.box;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.util.Arrays;

/**
 * <p>Description: 他の箱のフラグ表示用箱 </p>
 * 
 */
public class FlagBox implements BaseBox {


	/** シリアルバージョンユニークID */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(FlagBox.class.getName());

	//
	// 定数
	//

	/** 要素サイズ */
	private static final int  FLAG_ELEMENT_LENGTH = 64;
	/** フラグ計算単位 */
	private static final int FLAG_ELEMENT = 63;
	/** フラグ計算単位をサイズに変換用 */
	private static final int FLAG_PAUSE   = 6;

	//
	// メンバ変数
	//

	/** フラグデータ配列 */
	private long[]  m_flags = null;
	/** 最大サイズ */
	private int    m_size  = 0;
	/** フラグの立っている要素数 */
	private int    m_flgOnLength  = 0;
	/** 次に空有域を探す位置 */
	private int  m_nextPoint  = 0;
	/** 最後にON状態にあった終端位置 */
	private int  m_lastPoint  = 0;


	//
	// コンストラクタ
	//


	/**
	 * デフォルトコンストラクタ。
	 */
	public FlagBox() {
	}

	/**
	 * 配列のサイズをコンストラクタにて指定
	 * @param size 配列のサイズ
	 * @throws InputException 指定の引数が不正である場合のエラー
	 */
	public FlagBox(int size)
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
	 * @param size フラグ数（64単位に切り上げられる）
	 * @throws InputException 指定の引数が不正である場合のエラー
	 */
	public final void create(int size)
		throws InputException
	{

		// 引数チェック
		if (size < 0)
			throw new InputException("引数は不正です");

		// 格納情報の配列を初期化
		clear();

		// 内部配列を作成
		int no = (int)(
					((size & FlagBox.FLAG_ELEMENT) !=0 ? 1 : 0)
					 + ((size & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)
				);

		// One long holds 64 flags, and the word count is size rounded up to 64: 100 gives 2 words
		// and m_size 128, while 0 gives no words and m_size 0.
		m_flags = new long[no];
		Arrays.fill(m_flags, 0);

		// フラグをセットできる最大数を指定
		m_size = no * FlagBox.FLAG_ELEMENT_LENGTH;

		// フラグの立っている数を初期化
		m_flgOnLength = 0;
	}

	/**
	 * 情報の初期化
	 */
	public final void clear()
	{
		// Dropping the array and resetting every counter lets create start from an empty state.
		m_flags = null;
		m_size = 0;
		m_flgOnLength = 0;
		m_nextPoint = 0;
		m_lastPoint = 0;
	}

	/**
	 * 要素数の追加
	 * @param addLength 追加する要素数
	 * @return サイズ
	 */
	public final int addSpace(int addLength)
	{
		long[] tmp = (long[])null;// テンポラリ
		int ret;// 要素サイズ
		int len;// 空き領域が追加された場合の要素数計算用

		// フラグサイズの追加
		if(addLength > 0
		  && m_flags != null)
		{
			// 配列の新しいサイズを計算
			len
				=  addLength + m_size;

			// フラグの配列の個数を計算
			int no
				= (int)(
						((len & FlagBox.FLAG_ELEMENT) != 0 ? 1 : 0)
					 + ((len & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)
				);

			// フラグ情報の配列のサイズ変更
			tmp = new long[no];
			Arrays.fill(tmp, 0);
				// Old words go to the front; the new words start with all flags off.
				System.arraycopy(m_flags, 0, tmp, 0, m_flags.length);
			m_flags = tmp;

			m_size = no * FLAG_ELEMENT_LENGTH;
			// The result is the rounded capacity: with m_size 64 and addLength 10 it returns 128.
			ret = m_size;
		}
		// サイズ返却
		else
		{
			// When the box is not created or addLength is not positive, nothing changes and 0 is
			// returned.
			ret = 0;
		}

		return ret;
	}

	/**
	 * 要素数の削除
	 * @param removeLength 削除する要素数
	 * @return サイズ
	 */
	public final int removeSpace(int removeLength)
	{
		long[] tmp = (long[])null;// テンポラリ
		int ret;// 要素サイズ
		int off;// サイズの補正値
		int len;// 空き領域が追加された場合の要素数計算用
		int rem;// 空き領域を削除した場合の要素数計算用
		int ins;// 使用されている分だけをそのまま、新しい配列に複写したものの要素数

		// フラグサイズの削除
		if(removeLength > 0
		  && m_flags != null)
		{
			// 現在の使用終了 header位置計算
			off
				= m_lastPoint + 1;

			// 削除を行った際の、配列の新しいサイズを計算
			len
				= m_size - removeLength;

			// 削除を行った際のフラグの配列の個数を計算
			rem
				= (int)(
						((len & FlagBox.FLAG_ELEMENT) != 0 ? 1 : 0)
					 + ((len & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)
				);

			// 使用されている分だけを新しい配列に複写する場合の要素サイズを計算
			ins
				= (int)(
						((off & FlagBox.FLAG_ELEMENT) != 0 ? 1 : 0)
					 + ((off & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)
				);

			// 新しい配列の要素数を決定
			len =  off <= len ? rem : ins;

			// removeLength flags come off, but never the word holding m_lastPoint: with m_size 256
			// and m_lastPoint 70, removing 64 leaves 192 and removing 200 leaves 128. The array
			// only ever shrinks here.
			if(m_flags.length > len)
			{
				// エリアを設定
				m_size = len * FLAG_ELEMENT_LENGTH;
				ret = m_size;

				// フラグの配列の再構築
				tmp = new long[len];
				Arrays.fill(tmp, 0);
					System.arraycopy(m_flags, 0, tmp, 0, tmp.length);
				m_flags = tmp;
				tmp = null;
			}
			else
			{
				ret = m_size;
			}
		}
		// サイズ返却
		else
		{
			ret = m_size;
		}

		return ret;
	}

	/**
	 * フラグの設定
	 * @param flg bit値
	 * @param no フラグ番号
	 */
	public final void add(boolean flg, int no)
	{

		long[] flags = (long[])null;
		flags = m_flags;

		// 配列が生成されていないときは処理なし
		if(flags != null
		  && (no >= 0 && no < m_size))
		{
			// For a non-negative no the word is no / 64 and the bit is no % 64, so flag 70 is bit
			// 6 of word 1.
			int indNo;// フラグの要素番号
			int indOff;// フラグ状態を表す数値位置

			// フラグの要素番号
			indNo = (int)((no & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE);
			// フラグ状態を表す数値位置
			indOff = no & FlagBox.FLAG_ELEMENT;

			// フラグオン
			if(flg)
			{
				// フラグが存在しない場合
				if((flags[indNo] & (((long)1) << indOff)) == 0)
				{
					// The use count changes only on a real off-to-on change, so setting a flag
					// twice counts once.
					m_flgOnLength++;
				}

				flags[indNo] = (long)(flags[indNo] | (((long)1) << indOff));

				// 最後にON状態にあったヘッダー再設定
				m_lastPoint 
					=  m_lastPoint < no ? no : m_lastPoint;
			}
			// フラグオフ
			else
			{
				// フラグが存在する場合
				if((flags[indNo] & (((long)1) << indOff)) != 0)
				{
					m_flgOnLength--;
				}
				// Clearing pulls m_nextPoint back to this word if it is lower, then recomputes
				// m_lastPoint.
				flags[indNo] = (long)(flags[indNo] & ~(((long)1) << indOff));

				// 次に空を探す場所を設定
				m_nextPoint 
					=  m_nextPoint >= indNo ? indNo : m_nextPoint;

				// 一番後ろのエレメントの位置を記憶
				getLastCode();
			}
		}
	}

	/**
	 * フラグ状態の確認
	 * @param no フラグ番号
	 * @return true:オン状態にある false:オフ状態にある
	 */
	public final boolean get(int no)
	{
		long[] flags = (long[])null;
		flags = m_flags;

		// 本体が生成されていて範囲内の場合
		if(flags != null
		  && (no >= 0 && no < m_size))
		{
			// フラグの要素番号
			return (flags[(int)((no & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)]
		 		& (((long)1) << (no & FlagBox.FLAG_ELEMENT))
				) != 0;
		}

		return false;
	}

	/**
	 * 空き領域の検索
	 * @return 空いているフラグ番号（空きがない場合は-1）
	 */
	public final int getSearch()
	{
		long[] flags = (long[])null;
		int ret = -1;

		// サイズを取得
		// 最後を超えていないかチェックする
		int size = 0;
		size = m_size;

		// The scan starts at word m_nextPoint, skips full words and returns the lowest clear bit;
		// a free bit at or past m_size gives -1.
		flags = m_flags;

		// 本体が生成されていない場合
		if(flags == null)
			return -1;

		// フラグの表示に使われている要素の長さ
		int len = FLAG_ELEMENT_LENGTH;
		// flg終端地点
		int max = flags.length;

		// 対応する要素の位置
		int i;

		// 探索ループ変数
		boolean flg = false;

		// 前回設定した位置から探索
		for(i = m_nextPoint; i < max && flg == false; ++i)
		{
			// フラグに空きがあるか
			if(flags[i] == (long)0xFFFFFFFFFFFFFFFFl)
				continue;

			// 全満でなければ空き領域を探す
			for(int j = 0;j < len;++j)
			{
				if((flags[i]
					& (((long)1) << j)) == 0)
				{
					// フラグがないので、空有域を発見
					ret = (int)(i * FLAG_ELEMENT_LENGTH + j);

					// 割り当て最大値を超えていないかチェック
					if(ret >= size)
					{
						// 超えいてたら、領域なしとする
						ret = -1;
						// Later words lie even further past m_size, so they cannot supply a valid
						// slot either.
						break;
					}else
					{
						flg = true;
						break;
					}
				}
			}
		}

		// 結果を返す
		return ret;
	}


	/**
	 * 最大格納可能数を取得
	 * @return 最大格納可能数
	 */
	public final int getMaxSize()
	{
		return 
		 m_size;
	}

	/**
	 * フラグの立っている数を取得
	 * @return フラグの立っている数
	 */
	public final int getUseSize()
	{
		return  this.m_flgOnLength;
	}

	/**
	 * 配列が使用中か
	 * @param no フラグ番号
	 * @return true:使用中
	 */
	public final boolean isData(int no)
	{

		long[] flags = (long[])null;
		flags = m_flags;

		// 本体が生成されていない場合
		if(flags == null
		  || !(no >= 0 && no < m_size)) // 最大値範囲外
		{
			return  false;

		}

		return (flags[(int)((no & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE)] & (((long)1) << (no & FlagBox.FLAG_ELEMENT))) != 0 ?  true : false;

	}

	/**
	 * 作成されているか
	 * @return true:作成済み false:未生成
	 */
	public final boolean isCreate()
	{
		return m_flags != null;
	}

	/**
	 * 一番後ろのエレメントの位置を更新
	 */
	private final void getLastCode()
	{
		long[] flags = (long[])null;
		int lenJ;
		int no = m_lastPoint;
		if((flags = m_flags) != null)
		{
			// 対応する要素の位置
			// m_lastPoint -> element No
			no =  (int)((no & ~FlagBox.FLAG_ELEMENT) >> FLAG_PAUSE);

			// 開始位置
			int len = no;
			// 探索中のフラグ要素の長さ
			lenJ = 64;

			// 現在の終端から番地を減らす方向にON状態のフラグを探す

			// 見つかったbit位置
			int pnt = -1;

			// The walk goes down from the word holding m_lastPoint. The inner loop keeps the last
			// set bit, which is the highest: word 1 with bits 3 and 9 set gives 73.
			for(;len >= 0;len--)
			{
				// ON状態のフラグがあるか
				if(flags[len] != 0)
				{
					// 一番上位のON状態のbit位置を求める
					for(int j = 0;j < lenJ;j++)
					{
						pnt = (flags[len]
									& (((long)1) << j)) != 0 ?
								j : pnt;
					}

					// ON状態のフラグ発見か？
					if(pnt != -1)
					{
						m_lastPoint = (int)(len * FLAG_ELEMENT_LENGTH + pnt);
						return;
					}
				}

				if(pnt == -1)
				{
					// If no lower word has a set bit, m_lastPoint ends at 0, the same value as
					// when only flag 0 is set.
					m_lastPoint = 0;
				}
			}
		}
	}
}
