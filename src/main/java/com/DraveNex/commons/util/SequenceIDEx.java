package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.thread.Synchronized;

/**
 *  SequenceIDEx
 *        IDを自動計算するクラスです.<br>
 *        スタートIDと最大IDを設定しそこまでの固有IDを自動計算します.<br>
 *        (IDを再利用するし、, ID返却時に時間も設定します)<br>
 *        ロックはオブジェクト型で行うので直列化可能です.<br>
 * <br>
 *@see java.io.Serializable
 *@see com.DraveNex.commons.serialize.SerializeUtil
 * <br>
 *@see com.DraveNex.commons.util.SequenceID
 * <br>
 *@see com.DraveNex.commons.exception.InputException
 *
 **/
public class SequenceIDEx implements InitSerialize
{
	/**
	 * The value is computed by SerializeUtil from the fully qualified class name.
	 */
	private static final long serialVersionUID=SerializeUtil.serialVersionUID(SequenceIDEx.class.getName());

	/*** 
	// 定数 
	***/
	public static final long NOT_ID = Long.MIN_VALUE;		// 無効ID
	
	/***
	// Member  
	***/
	private long				m_maxID	= 0;
	private long				m_startID	= 0;
	private long				m_id		= 0;
	private long				m_returnTimeout	= 0;
	private final Synchronized	m_sync		= new Synchronized();

	/** 
	// コンストラクタ 
	// @param なし 
	***/
	public SequenceIDEx() {
		// The default range is 0 to Long.MAX_VALUE inclusive.
		create();
	}
	
	/**
	// コンストラクタ
	// @param start スタートID
	// @param max 最大ID数
	**/
	public SequenceIDEx(long start, long max) {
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
		// This only re-runs m_sync.create(). The ID fields keep their values.
		m_sync.create();
	}
	
	/** 
	// 生成処理（最大IDまで生成されるように準備する） 
	// @param なし 
	***/
	public void create() {
		try {
			create(0, Long.MAX_VALUE);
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
	public final void create(long start, long max) throws InputException {
		// This requires start >= 0 and start <= max - 2. For example, start 5 and max 7 gives 5,
		// 6, 7.
		if (start < 0 || max <= 1 || start >= (max - 1) || max > Long.MAX_VALUE) {
			throw new InputException("引数は不正です");
		}
		// clear() keeps the lock object, or creates one when there is none.
		clear();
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
		// The lock object is kept, so threads holding it stay excluded.
		if (m_sync.get() == null) {
			m_sync.create();
		}
		try {
			synchronized (m_sync.get()) {
				m_id = m_startID;
				m_returnTimeout = System.currentTimeMillis();
			}
		} catch (NullPointerException nul) {
			// If m_sync.get() is null, synchronized throws NullPointerException. The same reset
			// then runs without a lock.
			m_id = m_startID;
			m_returnTimeout = System.currentTimeMillis();
		}
	}
	
	/** 
	// ID取得(ID取得が終了すると次回の為に自動的にインクリメントします) 
	// @param なし 
	// @return ID
	***/
	public final long getID() {
		long ret = 0;
		try {
			synchronized (m_sync.get()) {
				// max is inclusive. The held value is returned and then advanced, wrapping to
				// start after max, so Long.MAX_VALUE is never incremented.
				ret = m_id;
				if (ret >= m_maxID) {
					m_returnTimeout = System.currentTimeMillis();
					m_id = m_startID;
				} else {
					m_id = ret + 1;
				}
			}
		} catch (NullPointerException nul) {
			// This equals NOT_ID.
			ret = Long.MIN_VALUE;
		}
		return ret;
	}

	/** 
	// IDセット（次のIDのみ変更）
	// @param id IDと設定する値(そのIDもID取得をしたと同じになります）
	***/
	public final void setNextID(long id) {
		try {
			synchronized (m_sync.get()) {
				// The value is clamped into [start, max]. With start 0 and max 10, 12 becomes 10
				// and -1 becomes 0.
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
	public final long getStartID() {
		long ret = 0;
		try {
			synchronized (m_sync.get()) {
				ret = m_startID;
			}
		} catch (NullPointerException nul) {
			ret = Long.MIN_VALUE;
		}
		return ret;
	}
	
	/** 
	// 最大IDの取得 
	// @param なし 
	***/
	public final long getMaxID() {
		long ret = 0;
		try {
			synchronized (m_sync.get()) {
				ret = m_maxID;
			}
		} catch (NullPointerException nul) {
			ret = Long.MIN_VALUE;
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
