/*
 * Provides the base for monitors that keep objects under string names, each wrapped with a
 * millisecond time stamp, and that run an abstract moniter check from a LoopThread. create must
 * run first: it clears any earlier state, starts the thread and sets the started flag that both
 * add methods require. Each call to execution idles, sleeps SLEEP_TIMING milliseconds and then
 * runs moniter. Reads and writes of the shared ArrayTable, the started flag and the cycle value
 * all happen under m_sync, and m_table is protected so subclasses can reach the stored entries.
 * clear calls the thread's clear, empties the table and drops the started flag.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.SettingException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;

/*------------------------------------------------------------------------*/
/**
 * データ監視の基底クラス。
 */
/*------------------------------------------------------------------------*/

public abstract class DataMonitorBase extends ExecutionThread implements
		DataMonitor {

	/**
	 * 監視データ無効化時間
	 */
	public final static long NOT_SET_TIMER = 0L;

	/**
	 * スレッドスリープ時間定義(ミリ秒）
	 */
	private final static int SLEEP_TIMING = 150;

	/**
	 * 内部処理用のクラス
	 */
	class DataMonitorPause {

		/**
		 * 監視データ設定時間
		 */
		public long SET_TIME;

		/**
		 * 監視オブジェクト
		 */
		public Object MONITER_DATA;

		/**
		 * コンストラクタ
		 */
		public DataMonitorPause() {
			// An entry starts with time 0, the same value as NOT_SET_TIMER, and no data; both add
			// methods fill both fields before the entry reaches the table.
			super();
			this.SET_TIME = 0L;
			this.MONITER_DATA = null;
		}
	}

	/**
	 * 内部スレッド
	 */
	private LoopThread m_thread;

	/**
	 * 監視周期
	 */
	private int m_timer;

	/**
	 * 生成フラグ
	 */
	private boolean m_isCreate;

	/**
	 * 情報保持管理テーブル
	 */
	protected final ArrayTable m_table;

	/**
	 * メソッド単位の排他制御オブジェクト
	 */
	protected final Object m_sync;

	// /////////////////////////////////////////////////////////////////////////
	// Constructor.

	/*------------------------------------------------------------------------*/
	/**
	 * コンストラクタ。
	 */
	/*------------------------------------------------------------------------*/
	public DataMonitorBase() {
		super();
		// m_thread stays null until create succeeds.
		this.m_thread = null;
		this.m_timer = 0;
		// With the flag false, both add methods refuse work until create succeeds.
		this.m_isCreate = false;
		// The table and lock exist from construction, so the getters can be used before create.
		this.m_table = new ArrayTable();
		this.m_sync = new Object();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Instance public methods.

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視を開始する。
	 *
	 * @param timer
	 *            監視スレッドの稼働周期
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 * @throws AccessException
	 *             データの監視処理ができない状態の場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void create( final int timer )
	throws InputException , AccessException {

		LoopThread lt;
		lt = null;

		// A cycle of zero or less is rejected before anything is cleared, so a bad call leaves the
		// current state as it was.
		if (timer <= 0) {
			throw new InputException("引数が不正です");
		}

		// Clearing first discards the thread from an earlier create through its clear method and
		// empties the table, so calling create again starts over with no entries.
		this.clear();

		synchronized (this.m_sync) {

			try {
				// m_thread and the started flag are set only after startThread returns, so a
				// failed start leaves m_isCreate false.
				lt = new LoopThread(this);
				// The cycle is stored here for getTimer to report.
				this.m_timer = timer;
				lt.startThread();
				this.m_thread = lt;
				this.m_isCreate = true;

				lt = null;

			} catch (final InputException in) {
				throw in;
			} catch (final SettingException st) {
				// A SettingException from the thread setup is rethrown as AccessException, the
				// type create declares.
				throw new AccessException(st);
			} finally {
				lt = null;
			}
		}

	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視を停止して、リソースを破棄する。
	 */
	/*------------------------------------------------------------------------*/
	public final void clear() {

		try {
			// Before any create, m_thread is null and the resulting exception is swallowed, so
			// clear may be called at any time.
			this.m_thread.clear();
		} catch (final Exception t) {
		}

		synchronized (this.m_sync) {
			try {
				this.m_table.clear();
			} catch (final Exception t) {
			}
		}

		// The thread reference is dropped outside the lock; create sets it again under m_sync.
		this.m_thread = null;

		// The started flag is reset under m_sync. add and the other readers check this flag
		// under the same lock.
		synchronized (this.m_sync) {
			this.m_isCreate = false;
		}

	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定のデータを監視対象に登録する。 <br>
	 * 設定時刻には現在時刻が使用される。
	 *
	 * @param name
	 *            データ監視の識別名。 <br>
	 * @param obj
	 *            監視の対象となるオブジェクト。
	 * @throws InputException
	 *             引数が不正の場合に発生する。
	 * @throws ExecutionException
	 *             データ監視が開始されていない場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void add( final String name , final Object obj )
	throws InputException , ExecutionException {

		DataMonitorPause pause;
		pause = null;

		synchronized (this.m_sync) {

			// The flag is read under the lock so that a value written by create or clear in
			// another thread is seen here.
			if (this.m_isCreate == false) {

				throw new ExecutionException(
				"情報追加処理を行うことは不可状態です");
			}
		}

		// Validation comes after the state check, so a call made before create reports
		// ExecutionException even when its arguments are also bad.
		if (name == null || name.length() == 0 || obj == null) {
			throw new InputException("入力情報が不正です");
		}

		pause = new DataMonitorPause();
		pause.MONITER_DATA = obj;
		// The current wall-clock time in milliseconds becomes the entry's time stamp.
		pause.SET_TIME = System.currentTimeMillis();

		synchronized (this.m_sync) {

			try {
				// The wrapper, not obj itself, goes into the table; the getters unwrap
				// MONITER_DATA, and the timer methods read and write SET_TIME.
				this.m_table.add(name , pause);
				pause = null;
			} catch (final InputException in) {
				throw in;
			} finally {
				pause = null;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定のデータを設定時刻付きで監視対象に登録する。
	 *
	 * @param name
	 *            データ監視の識別名。 <br>
	 * @param obj
	 *            監視の対象となるオブジェクト。
	 * @param timer
	 *            監視する際の設定時刻。 <br>
	 *            ミリ秒単位で設定する。
	 * @throws InputException
	 *             引数が不正の場合に発生する。
	 * @throws ExecutionException
	 *             データ監視が開始されていない場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void add( final String name , final Object obj ,
			final long timer ) throws InputException , ExecutionException {

		DataMonitorPause pause;
		pause = null;

		synchronized (this.m_sync) {

			if (this.m_isCreate == false) {

				throw new ExecutionException(
				"情報追加処理を行うことは不可状態です");
			}
		}

		if (name == null || name.length() == 0 || obj == null) {
			throw new InputException("入力情報が不正です");
		}

		pause = new DataMonitorPause();
		pause.MONITER_DATA = obj;
		// The caller's value is stored as given with no range check, so passing 0 produces an
		// entry that already carries the NOT_SET_TIMER value.
		pause.SET_TIME = timer;

		synchronized (this.m_sync) {

			try {
				this.m_table.add(name , pause);
				pause = null;
			} catch (final InputException in) {
				throw in;
			} finally {
				pause = null;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視対象から削除する。
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void remove( final String name )
	throws InputException {

		ArrayTable at;
		at = null;

		synchronized (this.m_sync) {

			try {

				at = this.m_table;

				// When the count is 0, nothing is marked or removed.
				final int len = at.getElements(name);

				if (len != 0) {

					// Each entry is stamped with NOT_SET_TIMER before the name is removed, so any
					// reference to a wrapper obtained earlier sees it as unset.
					for (int i = 0; i < len; i++) {

						((DataMonitorPause) at.get(name , i)).SET_TIME =
							NOT_SET_TIMER;

					}

					// Removing by name drops all of that name's entries at once, after they have
					// been marked.
					at.remove(name);
				}

			} catch (final InputException in) {
				throw in;
			} finally {
				at = null;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視対象から削除する。
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @param no
	 *            登録されているオブジェクトの識別番号。 <br>
	 *            0オリジンで設定する。
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void remove( final String name , final int no )
	throws InputException {

		// Marking and removal happen within one hold of the lock, so no other locked method runs
		// between the two steps.
		synchronized (this.m_sync) {

			try {

				((DataMonitorPause) this.m_table.get(name , no)).SET_TIME =
				NOT_SET_TIMER;

				// The entry is marked before it is removed, so a wrapper still referenced
				// elsewhere carries NOT_SET_TIMER.
				this.m_table.remove(name , no);
			} catch (final InputException in) {
				throw in;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視しているデータを取得する。
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @return 取得対象のデータを返す。 <br>
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final Object[] get( final String name )
	throws InputException {

		ArrayTable at;
		Object[] ret;
		at = null;
		ret = null;

		synchronized (this.m_sync) {

			try {

				at = this.m_table;

				final int len = at.getElements(name);

				if (len == 0) {

					// A name with no entries yields null, not an empty array.
					return null;
				}

				ret = new Object[len];

				// Only the monitored objects are copied out, in index order 0 to len-1; the time
				// stamps stay in the table, so two entries under one name give a result of length
				// 2.
				for (int i = 0; i < len; i++) {

					ret[i] = ((DataMonitorPause) at.get(name , i)).MONITER_DATA;
				}

				return ret;

			} catch (final InputException in) {
				throw in;
			} finally {
				at = null;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視しているデータを取得する。
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @param no
	 *            登録されているオブジェクトの識別番号。 <br>
	 *            0オリジンで設定する。
	 * @return 取得対象のデータを返す。
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final Object get( final String name , final int no )
	throws InputException {

		Object ret;
		ret = null;

		synchronized (this.m_sync) {

			try {

				// The wrapper at the given index is unwrapped to the object that was passed to
				// add.
				ret = ((DataMonitorPause) this.m_table.get(name , no)).MONITER_DATA;
				return ret;

			} catch (final InputException in) {
				throw in;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の情報の次回監視設定時刻を新規に設定する。 <br>
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @param no
	 *            登録されているオブジェクトの識別番号。 <br>
	 *            0オリジンで設定する。
	 * @param timer
	 *            次回に設定する設置時刻。
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final void setPauseToNowTimer(
			final String name , final int no , final long timer )
	throws InputException {

		// Only a null name and a negative index are checked here, before the lock is taken; other
		// bad input is left to the table's get.
		if (name == null || no < 0) {

			throw new InputException("引数が不正です");
		}

		synchronized (this.m_sync) {

			try {
				((DataMonitorPause) this.m_table.get(name , no)).SET_TIME =
				timer;

			} catch (final InputException in) {
				throw in;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の情報の次回監視設定時刻を取得する。 <br>
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @param no
	 *            登録されているオブジェクトの識別番号。 <br>
	 *            0オリジンで設定する。
	 * @return 指定の情報に設置されている次回の設置時刻を返す。
	 * @throws InputException
	 *             引数が不正な場合に発生する。
	 */
	/*------------------------------------------------------------------------*/
	public final long getPauseToNowTimer( final String name , final int no )
	throws InputException {

		synchronized (this.m_sync) {

			try {

				// Returns the stored stamp: the add time from the two-argument add, the caller's
				// value from the three-argument add, or the last value passed to
				// setPauseToNowTimer.
				final long ret = ((DataMonitorPause) this.m_table.get(name , no)).SET_TIME;
				return ret;

			} catch (final InputException in) {
				throw in;
			}
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 登録されている情報の識別名。数を取得する。
	 *
	 * @param name
	 *            データ監視の識別名。
	 * @return 登録数を返す。
	 */
	/*------------------------------------------------------------------------*/
	public final int getElements( final String name ) {

		int ret;
		ret = 0;

		synchronized (this.m_sync) {

			try {

				// Returns the entry count for the name; any exception from the table turns into
				// -1, so -1 signals failure rather than an empty name.
				ret = this.m_table.getElements(name);
				return ret;

			} catch (final Exception t) {
				ret = -1;
			}
		}

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 登録されている識別名の数を取得する。
	 *
	 * @return 登録数を返す。
	 */
	/*------------------------------------------------------------------------*/
	public final int getLength() {

		int ret;
		ret = 0;

		synchronized (this.m_sync) {

			try {

				// Counts registered names through the table's key size; a failure yields -1.
				ret = this.m_table.getKeySize();
				return ret;

			} catch (final Exception t) {
				ret = -1;
			}
		}

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 登録されている情報すべての数を取得する。
	 *
	 * @return 登録数を返す。
	 */
	/*------------------------------------------------------------------------*/
	public final int getAllSize() {

		int ret;
		ret = 0;

		synchronized (this.m_sync) {

			try {

				// Returns the table's size; -1 again marks an exception.
				ret = this.m_table.size();
				return ret;

			} catch (final Exception t) {
				ret = -1;
			}
		}

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 登録されている識別名を取得する。
	 *
	 * @return 登録されている識別名を返す。 <br>
	 *         取得できない場合はnullを返す。
	 */
	/*------------------------------------------------------------------------*/
	public final String[] getKeys() {

		String[] ret;
		ret = null;

		synchronized (this.m_sync) {

			try {
				// If an exception occurs, the result is null.
				ret = this.m_table.getNames();
				return ret;

			} catch (final Exception t) {
				ret = null;
			}
		}

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 監視処理の循環間隔を取得する。
	 *
	 * @return 監視処理の循環間隔を返す。 <br>
	 *         データ監視が一度も開始されていないときは0を返す。
	 */
	/*------------------------------------------------------------------------*/
	public final int getTimer() {

		int ret;
		ret = 0;

		synchronized (this.m_sync) {
			// Read under m_sync to see the value written by create; it stays 0 until the first
			// create and is not reset by clear.
			ret = this.m_timer;
		}

		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * データ監視サービスが開始されているかどうかを取得する。 <br>
	 * これを呼び出すメソッドがデータ監視メソッドと別スレッドだと、 <br>
	 * 完全に正しい状態は取得し辛い面があるので注意。
	 *
	 * @return データ監視サービスの稼働状況を返す。 true ・・・ データ監視中 / false
	 *         ・・・ データ監視終了状態
	 */
	/*------------------------------------------------------------------------*/
	public final boolean isCreate() {

		boolean ret;
		ret = false;

		synchronized (this.m_sync) {
			// The flag is true only between a successful create and the next clear.
			ret = this.m_isCreate;
		}

		return ret;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Instance protected methods.

	/*------------------------------------------------------------------------*/
	/**
	 * LoopThread から呼ばれる初期化処理。処理無し。
	 *
	 * @param obj
	 * @throws ExecutionException
	 */
	/*------------------------------------------------------------------------*/
	protected final void init( final Object obj ) throws ExecutionException {
	}

	/*------------------------------------------------------------------------*/
	/**
	 * LoopThread から呼ばれる終了処理。処理無し。
	 *
	 * @param obj
	 * @throws ExecutionException
	 */
	/*------------------------------------------------------------------------*/
	protected final void exit( final Object obj ) throws ExecutionException {
	}

	/*------------------------------------------------------------------------*/
	/**
	 * LoopThread から呼ばれる停止処理。処理無し。
	 */
	/*------------------------------------------------------------------------*/
	protected final void stop( final Object obj )
	throws ExecutionException {
	}

	/*------------------------------------------------------------------------*/
	/**
	 * LoopThread から呼ばれる実行処理。 <br>
	 * スリープ後に監視処理を実行する。
	 */
	/*------------------------------------------------------------------------*/
	protected final void execution( final Object obj )
	throws ExecutionException {

		try {

			// スレッドスリープ
			UtilCom.idleTime();

			// The fixed 150 ms pause paces the moniter calls; an ExecutionException from idling or
			// sleeping propagates and skips moniter for that call.
			UtilCom.sleep(SLEEP_TIMING);

		} catch (final ExecutionException ex) {
			throw ex;
		}

		// 監視処理を実行
		this.moniter();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Instance abstract methods.

	/*------------------------------------------------------------------------*/
	/**
	 * 監視処理の本体。 <br>
	 * 実際の処理として実装先で処理を記述すること。
	 *
	 * @throws ExecutionException
	 */
	/*------------------------------------------------------------------------*/
	public abstract void moniter() throws ExecutionException;
}
