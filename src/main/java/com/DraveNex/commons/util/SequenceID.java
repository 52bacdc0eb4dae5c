package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.thread.Synchronized;

/**
 *  SequenceID
 *        IDを自動計算するクラスです.<br>
 *        スタートIDと最大IDを設定しそこまでの固有IDを自動計算します.<br>
 *        (IDを再利用するし、, ID返却時に時間も設定します)<br>
 *        ロックはオブジェクト型で行うので直列化可能です.<br>
 * <br>
 *@see java.io.Serializable
 *@see com.DraveNex.commons.serialize.SerializeUtil
 * <br>
 *@see com.DraveNex.commons.util.SequenceIDEx
 * <br>
 *@see com.DraveNex.commons.exception.InputException
 *
 **/
public class SequenceID implements InitSerialize
{
	/**
	 * The value is computed by SerializeUtil from the fully qualified class name rather than
	 * written as a literal.
	 */
	private static final long serialVersionUID=SerializeUtil.serialVersionUID(SequenceID.class.getName());

	/*** 
	// 定数 
	***/
	public static final int NOT_ID = Integer.MIN_VALUE;		// 無効ID
	
	/***
	// Member  
	***/
	private int					m_maxID	= 0;
	private int					m_startID	= 0;
	private int					m_id		= 0;
	private long				m_returnTimeout	= 0;
	private final Synchronized	m_sync	= new Synchronized();

	/** 
	// コンストラクタ 
	// @param なし 
	***/
	public SequenceID() {
		// The default range is 0 to Integer.MAX_VALUE inclusive.
		create();
	}
	
	/**
	// コンストラクタ
	// @param start スタートID
	// @param max 最大ID数
	**/
	public SequenceID(int start, int max) {
		// Invalid arguments are swallowed, so the fields keep their initial zero values.
		try {
			create(start, max);
		} catch (InputException ig) {
			ig = null;
		}
	}
	
	/** 
	// ファイナライズ 
	***/
	protected final void finalize() throws Exception {
		try {
			clear();
		} catch (Exception ignore) {
			ignore = null;
		}
	}

	/**
	 * 直列化初期化
	 **/
	public void initSerializable()
	{
		// This only re-runs m_sync.create(). The ID fields keep whatever values they held.
		m_sync.create();
	}
	
	/** 
	// 生成処理（最大IDまで生成されるように準備する） 
	// @param なし 
	***/
	public void create() {
		try {
			create(0, Integer.MAX_VALUE);
		} catch (InputException ignore) {
			ignore = null;
		}
	}

	/** 
	// 生成処理 
	// @param start スタートID
	// @param max 最大ID
	// @Exception InputException
	***/
	public final void create(int start, int max) throws InputException {
		// This requires start >= 0 and start <= max - 2, so at least three IDs are handed out. For
		// example, start 0 and max 2 gives 0, 1, 2.
		if (start < 0 || max <= 1 || start >= (max - 1) || max > Integer.MAX_VALUE) {
			throw new InputException("引数は不正です");
		}
		// clear() stamps the return time and resets m_id to the old start. The lines below then
		// overwrite m_id with the new start.
		clear();
		// The lock object is kept, so threads holding it stay excluded.
		if (m_sync.get() == null) {
			m_sync.create();
		}
		try {
			synchronized (m_sync.get()) {
				m_maxID = max;
				m_startID = start;
				m_id = m_startID;
			}
		} catch (NullPointerException ignore) {
			ignore = null;
		}
	}

	/** 
	// initへ戻す
	// @param なし 
	***/
	public final void clear() {
		try {
			synchronized (m_sync.get()) {
				m_id = m_startID;
				// Both branches do the same reset. If m_sync.get() is null, synchronized throws
				// NullPointerException and the reset runs without a lock.
				m_returnTimeout = System.currentTimeMillis();
			}
		} catch (NullPointerException nul) {
			m_id = m_startID;
			m_returnTimeout = System.currentTimeMillis();
		}
	}
	
	/** 
	// ID取得(ID取得が終了すると次回の為に自動的にインクリメントします) 
	// @param なし 
	// @return ID
	***/
	public final int getID() {
		int ret = 0;
		try {
			synchronized (m_sync.get()) {
				// max is inclusive and the ID returned is the value held before advancing. With
				// start 0 and max 3 the sequence is 0,1,2,3,0,1...
				ret = m_id;
				// Using >= means that once m_id reaches max, ret + 1 is never computed, so
				// Integer.MAX_VALUE cannot overflow.
				if (ret >= m_maxID) {
					// The return time is updated only when the sequence wraps back to start.
					m_returnTimeout = System.currentTimeMillis();
					m_id = m_startID;
				} else {
					m_id = ret + 1;
				}
			}
		} catch (NullPointerException nul) {
			// This equals NOT_ID.
			ret = Integer.MIN_VALUE;
		}
		return ret;
	}

	/** 
	// IDセット（次のIDのみ変更）
	// @param id IDと設定する値(そのIDもID取得をしたと同じになります）
	***/
	public final void setNextID(int id) {
		try {
			synchronized (m_sync.get()) {
				// Values strictly between start and max are used as given. Anything at or below
				// start becomes start, and anything at or above max becomes max. With start 0 and
				// max 10: 5 gives 5, -3 gives 0, 12 gives 10.
				m_id = ((id > m_startID && id < m_maxID)? id : (id <= m_startID)? m_startID : m_maxID);
			}
		} catch (NullPointerException nul) {
			nul = null;
		}
	}

	/** 
	// 開始IDの取得 
	// @param なし 
	***/
	public final int getStartID() {
		int ret = 0;
		try {
			synchronized (m_sync.get()) {
				ret = m_startID;
			}
		} catch (NullPointerException nul) {
			ret = Integer.MIN_VALUE;
		}
		return ret;
	}
	
	/** 
	// 最大IDの取得 
	// @param なし 
	***/
	public final int getMaxID() {
		int ret = 0;
		try {
			synchronized (m_sync.get()) {
				ret = m_maxID;
			}
		} catch (NullPointerException nul) {
			ret = Integer.MIN_VALUE;
		}
		return ret;
	}

	/** 
	// IDが返却された時間の取得 
	// @param なし 
	***/
	public final long getReturnIDByTime() {
		long ret = 0;
		try {
			synchronized (m_sync.get()) {
				ret = m_returnTimeout;
			}
		} catch (NullPointerException nul) {
			ret = 0;
		}
		return ret;
	}
}
