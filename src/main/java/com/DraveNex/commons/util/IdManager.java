package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.thread.Synchronized;

/**
 * <b>ID管理クラス</b>
 * <p>
 * ID管理を行う<br>
 * <br>
 * ＜注意事項＞<br>
 * １）他スレッドからの呼び出しの場合、タイムラグが発生するのでその辺に注意
 * すること<br>
 * 
 */
public class IdManager implements InitSerialize
{
	//ＳＩＤ
	private static final long	serialVersionUID	;
	
	/**	ＩＤ無効値	**/
	public static final int NOT_ID			= -1;
	/** ID検索回数(1回の検索あたり) **/
	public static final int SEARCH_LENGTH	= 100000;

	//ID管理変数
	private final SearchInt	m_num				= new SearchInt();										// 登録テーブル
	private int				m_maxID				= 0;													// 最大ID
	private int				m_startID			= 0;													// 最小ID
	private int				m_id				= 0;													// 処理ID
	/**
	 * This flag is written only by the synchronized renewTable, setTblOn and setTblOff. Those lock
	 * the instance, not m_sync.
	 */
	private volatile boolean m_tblFlg			= false;												// テーブル存在フラグ
	private final Synchronized	m_sync			= new Synchronized();									// 同期オブジェクト
	static	Class	idManagerClass				;
	static
	{
		if (idManagerClass == null)
		{
			try
			{
				idManagerClass = Class.forName("com.DraveNex.commons.util.IdManager");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		serialVersionUID	= SerializeUtil.serialVersionUID(idManagerClass.getName());
	}

	/**
	 * <b>コンストラクタ</b>
	 */
	public IdManager()
	{
		super();
		create(0, Integer.MAX_VALUE);
	}

	/**
	 * <b>コンストラクタ</b>
	 * <p>
	 * 指定最大・最少ＩＤで作成する<br>
	 * 
	 * @param start			開始ＩＤ
	 * @param max			最大ＩＤ
	 */
	public IdManager(int start, int max)
	{
		super();
		create(start, max);
	}

	/**
	 * <b>ファイナライザ</b>
	 * <p>
	 * ファイナライズを行う<br>
	 * 
	 * @exception	Exception		エラー発生
	 */
	protected final void finalize() throws Exception
	{
		try
		{
			clear();
		}
		catch (Exception e) {}
	}

	/**
	 * <b>シリアライズ初期化</b>
	 * <p>
	 * シリアライズ初期化を行う<br>
	 */
	public void initSerializable()
	{
		m_sync.create();
	}

	/**
	 * <b>作成</b>
	 * <p>
	 * 指定最大・最少ＩＤで作成する<br>
	 * 指定方法が間違っていた場合は、0と<Interger.MAX_VALUE>として作成する<br>
	 * - 開始ＩＤは０以上<br>
	 * - 最大ＩＤは１以上かつＩＤ<Interger.MAX_VALUE>以下<br>
	 * - 最大ＩＤ未満の開始ＩＤ<br>
	 * 
	 * @param start			開始ＩＤ
	 * @param max			最大ＩＤ
	 */
	public final void create(int start, int max)
	{
		// 引数チェック
		if (start < 0 || max < 1 || start >= max || max > Integer.MAX_VALUE)
		{
			// Any invalid pair falls back to the full range instead of failing, e.g. create(10, 5)
			// gives 0 to Integer.MAX_VALUE.
			start	= 0;
			max		= Integer.MAX_VALUE;
		}

		// クリア
		clear();

		try
		{
			synchronized(m_sync.get())
			{
				// 作成
				m_num.create();

				// 値設定
				m_maxID		= max;
				m_startID	= start;
				m_id		= start;

				// テーブル作成済みＯＮ
				setTblOn();
			}
		}
		catch (NullPointerException nul)
		{
			clear();
		}
	}

	/**
	 * <b>クリア</b>
	 * <p>
	 *  登録されているＩＤを全て解除し、同時にテーブル生成前状態にもってくる<br>
	 */
	public final void clear()
	{
		// The lock object is kept, so threads holding it stay excluded.
		if (m_sync.get() == null)
		{
			m_sync.create();
		}

		// テーブル作成前状態にする
		setTblOff();

		try
		{
			// Synchronizing on a null lock throws NullPointerException. The catch then repeats the
			// reset without a lock.
			synchronized(m_sync.get())
			{
				// 消去
				m_num.clear();

				// 値設定
				m_id = m_startID;
			}
		}
		catch (NullPointerException nul)
		{
			// 消去
			m_num.clear();

			// 値設定
			m_id = m_startID;
		}
	}

	/**
	 * <b>使用済みＩＤ設定</b>
	 * <p>
	 *  既に使用済みのＩＤを追加する<br>
	 *  登録できるのは、空き状態のＩＤのみ<br>
	 * 
	 * @param	id				使用済みＩＤ
	 */
	public final void addUseID(int id)
	{
		// The table is rebuilt on demand after clear(), so every public call works on a created
		// table.
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				// IDs outside start..max or already registered are silently ignored.
				if (m_startID <= id && m_maxID >= id && !m_num.isData(id))
					m_num.add(id);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * <b>ＩＤ取得</b>
	 * <p>
	 * ＩＤを取得する<br>
	 * 
	 * - IDが取得できなかった場合は、NOT_IDを返す<br>
	 * 
	 * @return	ＩＤ
	 */
	public final int getID()
	{
		SearchInt tbl = null;
		renewTable();

		int		ret		= NOT_ID;
		int		id		= 0;
		int		maxID	= 0;
		int		startID	= 0;
		int		len		= SEARCH_LENGTH;
		boolean	okFlg	= false;
		
		try
		{
			synchronized(m_sync.get())
			{
				startID	= m_startID;
				maxID	= m_maxID;
				tbl		= m_num;
			}

			// ID算出
			while (true)
			{
				// 指定実行回数分があるかぎり取得し続ける
				for (int i=0;i<len;i++)
				{
					synchronized(m_sync.get())
					{
						// 空きIDが無い場合は無効値を返す
						// Checked for every candidate, as other threads may take the last free ID
						// between them.
						if (maxID - startID < tbl.size())
						{
							return NOT_ID;
						}
						id = m_id;
						// The cursor advances even on a hit, so freed IDs are reused only after it
						// wraps. E.g. after 0, 1 and 2 are issued and 1 is removed, the next ID is
						// 3, and 1 is reached again only after maxID wraps to startID.
						m_id = id >= maxID ? startID : id + 1;

						// 確認
						if (!tbl.isData(id))
						{
							tbl.add(id);
							okFlg = true;
							break;
						}
					}
				}

				if (okFlg)
				{
					ret = id;
					break;
				}

				// プロセス空け
				UtilCom.cpuCreate();
			}
		}
		catch (NullPointerException nul)
		{
			ret = NOT_ID;
		}
		finally
		{
			tbl		= null;
		}
		return ret;
	}

	/**
	 * <b>ＩＤ解除</b>
	 * <p>
	 * 指定ＩＤを解除する<br>
	 * 
	 * @param	id				ＩＤ
	 */
	public final void removeID(int id)
	{
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				m_num.remove(id);
			}
		}
		catch (NullPointerException e) {}
	}

	/**
	 * <b>最少ＩＤ参照</b>
	 * <p>
	 * 設定されている最少のＩＤを取得する<br>
	 * 
	 * @return	最少参照
	 */
	public final int getStartID()
	{
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				return m_startID;
			}
		}
		catch (NullPointerException nul)
		{
			return NOT_ID;
		}
	}

	/**
	 * <b>最大ＩＤ参照</b>
	 * <p>
	 * 設定されている最大のＩＤを取得する<br>
	 * 
	 * @return	最大ＩＤ
	 */
	public final int getMaxID()
	{
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				return m_maxID;
			}
		}
		catch (NullPointerException nul)
		{
			return NOT_ID;
		}
	}

	/**
	 * <b>登録済み数参照</b>
	 * <p>
	 * 登録されているＩＤの数を取得する<br>
	 * 
	 * @return	登録ＩＤ数
	 */
	public final int getUseIDSize()
	{
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				return m_num.size();
			}
		}
		catch (NullPointerException nul)
		{
			return 0;
		}
	}

	/**
	 * <b>登録済みＩＤ一覧参照</b>
	 * <p>
	 * 登録されているＩＤ一覧を配列として取得する<br>
	 * 
	 * @return	登録ＩＤ一覧
	 */
	public final int[] getUseIDs()
	{
		int[] ret = null;
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				// Any exception, not only a null lock, yields null.
				ret = m_num.getAll();
			}
		}
		catch (Exception t)
		{
			ret = null;
		}
		return ret;
	}

	/**
	 * <b>登録済みＩＤ確認</b>
	 * <p>
	 * 指定ＩＤが登録済みかどうかの確認を行う<br>
	 * 
	 * @param	id				ＩＤ
	 * 
	 * @return	true:登録済み<br>
	 */
	public final boolean isUseID(int id)
	{
		renewTable();

		try
		{
			synchronized(m_sync.get())
			{
				return m_num.isData(id);
			}
		}
		catch (NullPointerException nul)
		{
			return false;
		}
	}

	//***********************************************************
	// 内部メソッド
	//***********************************************************
	/**
	 * <b>テーブル生成</b>
	 * <p>
	 * テーブルが生成されていない場合に実行する<br>
	 * 有効化などを行う<br>
	 */
	private final synchronized void renewTable()
	{
		if (!m_tblFlg)
		{
			// 作成
			m_num.create();

			// テーブル作成済み
			m_tblFlg = true;
		}
	}

	/**
	 * <b>テーブル作成済みＯＮ</b>
	 * <p>
	 * テーブル作成済み状態にする<br>
	 */
	private final synchronized void setTblOn()
	{
		m_tblFlg = true;
	}

	/**
	 * <b>テーブル作成済みＯＦＦ</b>
	 * <p>
	 * テーブル作成前状態にする<br>
	 */
	private final synchronized void setTblOff()
	{
		m_tblFlg = false;
	}

}
