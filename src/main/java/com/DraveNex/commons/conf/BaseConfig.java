/*
 * Base for configuration holders that parse a settings file through ReadConfig and serve typed
 * lookups from it under a shared lock. open checks the name, tears down earlier state, recreates
 * the lock and a fresh ReadConfig, then parses through the overridable newInit and records the
 * file's modification time. reload later compares that time with the file's current one and swaps
 * in a newly parsed ReadConfig, keeping the old one if parsing fails. Every accessor reads the
 * fields inside synchronized(m_sync.get()). The protected getters turn absent values into null,
 * -1, false or 0 instead of throwing.
 */
package com.DraveNex.commons.conf;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.io.FileAccessException;
import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.read.ReadElement;

/**
 * 設定ファイル基底クラス
 */
public abstract class BaseConfig {

	/**configファイル内容 */
	protected ReadConfig m_conf = null;

	/**ファイル名 */
	protected String m_name = null;

	/**最終更新日 */
	protected long m_lastUpdate = -1;

	/**読み込み状態 */
	protected boolean m_isRead = false;

	/**同期 */
	protected final Synchronized m_sync = new Synchronized();

	/**
	 * ガーベージ・コレクタ処理。
	 * close()処理を確実に実行する為に使用する。
	 * インスタンス開放時にガーベージ・コレクタが確実に
	 * close()処理を行う為に定義する。
	 *
	 * @throws Exception 例外を発生した場合に投げられる。
	 */
	protected void finalize() throws Exception {
		// Runs close when the object is collected; any failure is dropped because there is no
		// caller to report it to.
		try {
			close();
		} catch (Exception e) {
		}
	}

	/**
	 * ファイルを指定して、設定ファイルの解析準備
	 *
	 * @param name 設定ファイル名
	 * @throws InputException 入力エラー時に投げられます
	 * @throws FileAccessException ファイル読み込みでエラーが発生した場合に投げられます。
	 * @throws ReadSyntaxException INIファイル形式に異常がある場合に投げられます。
	 */
	public final void open(String name) throws InputException, FileAccessException, ReadSyntaxException {
		// The name is rejected before any existing state is discarded, so a bad call leaves a
		// loaded configuration in place.
		if (name == null || name.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		try {
			// close comes first so a second open releases the earlier ReadConfig and resets name,
			// time and read flag; the lock is recreated next because close clears it.
			close();
			m_sync.create();
			m_conf = new ReadConfig();
			synchronized(m_sync.get()) {
			    // newInit sets m_name and m_isRead only after the parse succeeds.
			    newInit(name);
			}
			// The time is read after parsing; reload treats any later modification time as a
			// change.
			m_lastUpdate = IOCom.getLastTime(name);
		} catch (InputException in) {
			// newInit has usually closed already; closing again here also covers failures outside
			// it, such as from IOCom.getLastTime.
			close();
			throw in;
		} catch (FileAccessException fa) {
			close();
			throw fa;
		} catch (ReadSyntaxException rs) {
			close();
			throw rs;
		}
	}

	/**
	 * 解析したオブジェクトを開放します。
	 */
	public final void close() {
		try {
			// If m_sync.get() yields null, entering synchronized throws NullPointerException and
			// the catch skips clearing, but the fields below are still reset.
			synchronized(m_sync.get()) {
				if (m_conf != null) m_conf.clear();
			}
		} catch (Exception ex) {}
		m_isRead = false;
		m_lastUpdate = -1;
		m_name = null;
		m_conf = null;
		// The lock is cleared after the fields, so open must call m_sync.create before anything
		// synchronizes on it again.
		m_sync.clear();
	}

	/**
	 * 対象設定ファイルの更新があった場合にこの処理で再構築します。
	 */
	public final void reload() {
		ReadConfig old = null;
		try {
			synchronized(m_sync.get()) {
				try {
					long time = 0;
					// Reparses only when the file is newer than the recorded time: recorded 1000
					// and current 1500 reloads, while equal times do nothing.
					if (m_lastUpdate < (time = IOCom.getLastTime(m_name))) {
						old = m_conf;
						m_conf = new ReadConfig();
						m_isRead = false;
						// Parsed here rather than through newInit, whose error path closes the
						// config and would drop the name and lock the old contents need.
						m_conf.create(m_name);
						m_isRead = true;
						m_lastUpdate = time;
						if (old != null) {
							// The previous contents are cleared only after the new parse
							// succeeded, so a failure can still fall back to them.
							old.clear();
						}
						old = null;
					}
				} catch (Exception ee) {
					// A failure restores the previous ReadConfig and read flag, and m_lastUpdate
					// stays unchanged, so the next reload tries the same file again.
					if (old != null) {
						m_conf = old;
						m_isRead = true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			old = null;
		}
	}

	/**
	 * 設定ファイルを解析したオブジェクトをリターンします。
	 *
	 * @return 設定ファイル解析オブジェクト
	 */
	public final CommonConfig getConfig() {
		CommonConfig ret = null;
		try {
			synchronized(m_sync.get()) {
				// Returns the live ReadConfig itself; after a successful reload, a reference taken
				// earlier points to the old object, which reload has cleared.
				ret = m_conf;
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * ファイル名を返します
	 *
	 * @return 設定ファイル名
	 */
	public final String getName() {
		String ret = null;
		try {
			synchronized(m_sync.get()) {
				ret = m_name;
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 最終更新日を返します。
	 *
	 * @return 最終更新日
	 */
	public final long getTime() {
		long ret = 0;
		try {
			synchronized(m_sync.get()) {
				ret = m_lastUpdate;
			}
		} catch (Exception e) {
			// -1 on failure matches the value close stores, so callers see a single not-loaded
			// time.
			ret = -1;
		}
		return ret;
	}

	/**
	 * セクション名を使用する場合はtrueを返します。
	 *
	 * @return セクション名を使用する場合はtrue
	 */
	abstract public boolean isUseSection();

	/**
	 * ファイルが読み込み済みならtrueを返します。
	 *
	 * @return 読み込み済みならtrue
	 */
	public final boolean isRead() {
		boolean ret = false;
		try {
			synchronized(m_sync.get()) {
				ret = m_isRead;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 対象セクションの指定有無を確認する。
	 *
	 * @param section 指定セクション文字列
	 * @return 指定されていたらtrueを返す。
	 */
	public boolean isSection(String section) {
		boolean ret = false;
		try {
			synchronized(m_sync.get()) {
				// A null m_conf, before open or after close, raises NullPointerException, which
				// the catch turns into false.
				ret = m_conf.isSection(section);
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 設定ファイルを解析します。
	 *
	 * @param name 設定ファイル名
	 * @throws InputException 入力エラー時に投げられます
	 * @throws FileAccessException ファイル読み込みでエラーが発生した場合に投げられます。
	 * @throws ReadSyntaxException INIファイル形式に異常がある場合に投げられます。
	 */
	protected void newInit(String name) throws InputException, FileAccessException, ReadSyntaxException {
		try {
			synchronized(m_sync.get()) {
				m_conf.create(name);
				m_name = name;
				m_isRead = true;
			}
		} catch (InputException in) {
			close();
			throw in;
		} catch (FileAccessException fa) {
			close();
			throw fa;
		} catch (ReadSyntaxException rs) {
			close();
			throw rs;
		}
	}

	/**
	 * 指定セクション、キーワードの中のプロパティ(String)を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @return 文字列値
	 * @throws InputException 入力エラー時に投げられます
	 */
	protected final String getString(String section, String key, int no) throws InputException {
		String ret = null;
		ReadElement pause = null;
		try {
			synchronized (m_sync.get()) {
				// ReadConfig.get returns null when the key has no element at position no, so the
				// next line throws NullPointerException, caught below as null; an empty string is
				// also mapped to null, so empty and missing look the same.
				pause = m_conf.get(section, key, no);
				ret = pause.getNativeString(0);
				ret = (ret != null && ret.length() > 0)? ret: null;
			}
		} catch (NullPointerException nul) {
			ret = null;
		} catch (InputException in) {
			throw in;
		} finally {
			if (pause != null) pause.clear();
			pause = null;
		}
		return ret;
	}

	/**
	 * 指定セクション、キーワードの中のプロパティ(int)を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @return 数値値
	 * @throws InputException 入力エラー時に投げられます
	 */
	protected final int getNumber(String section, String key, int no) throws InputException {
		int ret = -1;
		Integer tmp = null;
		ReadElement pause = null;
		try {
			synchronized (m_sync.get()) {
				pause = m_conf.get(section, key, no);
				tmp = pause.getInteger(0);
				// A missing element gives -1, the same as a stored value of -1.
				ret = (tmp != null)? tmp: -1;
			}
		} catch (NullPointerException nul) {
			ret = -1;
		} catch (InputException in) {
			throw in;
		} finally {
			if (pause != null) pause.clear();
			pause = null;
		}
		return ret;
	}

	/**
	 * 指定セクション、キーワードの中のプロパティ(boolean)を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @return 条件値
	 * @throws InputException 入力エラー時に投げられます
	 */
	protected final boolean getBoolean(String section, String key, int no) throws InputException {
		boolean ret = false;
		Boolean tmp = null;
		ReadElement pause = null;
		try {
			synchronized (m_sync.get()) {
				pause = m_conf.get(section, key, no);
				tmp = pause.getBoolean(0);
				// A missing element or a null Boolean gives false.
				ret = (tmp != null)? tmp: false;
			}
		} catch (NullPointerException nul) {
			ret = false;
		} catch (InputException in) {
			throw in;
		} finally {
			if (pause != null) pause.clear();
			pause = null;
		}
		return ret;
	}

	/**
	 * 指定セクション、キーワードの要素数を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @return 要素数
	 */
	protected final int getLength(String section, String key) {
		int ret = 0;
		try {
			synchronized (m_sync.get()) {
				// ReadConfig.getElement throws InputException for a null section or key; here that
				// case and an unloaded config both count as zero elements.
				ret = m_conf.getElement(section, key);
			}
		} catch (NullPointerException nul) {
			ret = 0;
		} catch (InputException in) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 設定ファイルの解析内容を文字列にして返すメソッド
	 *
	 * @return String 解析内容
	 */
	public final String toString() {
		// Renders each section as a [name] line followed by one tab-indented key[index] = value
		// line per element; for section db with key host holding a and b this gives [db], then
		// host[0] = a and host[1] = b.
		String enter = System.getProperty("line.separator");
		String[] sec = (String[])null;
		String[] keys = (String[])null;
		StringBuffer buf = null;
		ReadConfig conf = null;
		ReadElement re = null;
		String ret = null;

		try {
			synchronized (m_sync.get()) {
				conf = m_conf;
				sec = conf.getNames();
				int len = 0;
				if (sec != null && (len = sec.length) > 0) {
					buf = new StringBuffer();
					// One ReadElement is reused for every key; ReadConfig.get(out, section, key)
					// clears it before filling it.
					re = new ReadElement();
					for (int i = 0; i < len; i++) {
					    buf.append("[");
						buf.append(sec[i]);
						buf.append("]");
						buf.append(enter);
						keys = conf.getNames(sec[i]);
						int lenJ = 0;
						if (keys != null && (lenJ = keys.length) > 0) {
							for (int j = 0; j < lenJ; j++) {
								conf.get(re, sec[i], keys[j]);
								int lenK = re.size();
								for (int k = 0; k < lenK; k++) {
									buf.append("\t");
									buf.append(keys[j]);
									buf.append("[");
									buf.append(k);
									buf.append("]");
									buf.append(" = ");
									buf.append(re.getString(k));
									buf.append(enter);
								}
							}
						}
					}
				}
			}
			// buf stays null when there are no sections, so an empty config prints as null rather
			// than as an empty string.
			if (buf != null) {
				ret = buf.toString();
			}
		} catch (Exception e) {
			// Any failure, including an unopened config, also yields null.
			ret = null;
		} finally {
			if (re != null) re.clear();
			enter = null;
			sec = (String[])null;
			keys = (String[])null;
			buf = null;
			conf = null;
			re = null;
		}

		return ret;
	}

}
