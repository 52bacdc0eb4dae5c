/*
 * Wraps a ReadIni parse of one INI-style file and answers section, key and element lookups on it
 * under its own lock. create clears earlier contents and recreates the lock. newInit then opens
 * the file with a charset found through IOCom.getValue, or BaseDef.THIS_CHARSET, parses it into a
 * new ReadIni, and records the trimmed file name and charset. Lookups check their arguments with
 * InputException, then read ReadIni inside synchronized(m_sync.get()). A NotExistException, or a
 * NullPointerException from the null m_conf of an unloaded object, becomes null, zero, false or an
 * emptied output element instead of an error.
 */
package com.DraveNex.commons.conf;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotExistException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.io.FileAccessException;
import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.io.ReadEnterIndex;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.read.ReadElement;
import com.DraveNex.commons.util.read.ReadIni;

/**
 * 設定ファイル(INI)を読み込みするクラス
 */
public class ReadConfig implements CommonConfig {

	/**設定ファイルの読み込みオブジェクト */
	private ReadIni m_conf = null;
	/**指定m_confのファイル名 */
	private String m_filename = null;
	/**ファイルの文字セット */
	private String m_chrset = null;

	/**同期 */
	private final Synchronized m_sync = new Synchronized();

	/**
	 * コンストラクタ
	 */
	public ReadConfig() {
		super();
	}

	/**
	 * ガーベージ・コレクタ処理。
	 * clear()処理を確実に実行する為に使用する。
	 * インスタンス開放時にガーベージ・コレクタが確実に
	 * clear()処理を行う為に定義する。
	 *
	 * @throws Exception 例外を発生した場合に投げられる。
	 */
	protected final void finalize() throws Exception {
		// A failure during collection is ignored because there is no caller to report to.
		try {
			clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 設定ファイル(INI)を読み込んで保持するオブジェクトを生成します。
	 *
	 * @param name 読み込むファイル名
	 * @throws InputException 入力エラー時に投げられます
	 * @throws ReadSyntaxException INIファイル形式に異常がある場合に投げられます。
	 * @throws FileAccessException ファイル読み込みでエラーが発生した場合に投げられます。
	 */
	public final void create(String name) throws InputException, ReadSyntaxException, FileAccessException {
		try {
			// Clearing releases a previous ReadIni and resets file name and charset; clear also
			// clears the lock, so it must be recreated before newInit synchronizes on it.
			clear();
			m_sync.create();
			newInit(name);
		} catch (InputException in) {
			// These catches only rethrow; newInit has already cleared the object for each of these
			// failures.
			throw in;
		} catch (ReadSyntaxException rs) {
			throw rs;
		} catch (FileAccessException fa) {
			throw fa;
		}
	}

	/**
	 * 保持内容を破棄します。
	 */
	public final void clear() {
		try {
			// m_conf is null before create and after clear; the try absorbs the resulting
			// NullPointerException so clear also works on a never-loaded object.
			m_conf.clear();
		} catch (Exception e) {}
		m_conf = null;
		m_chrset = null;
		m_filename = null;
		m_sync.clear();
	}

	/**
	 * 指定セクション、キーワードの指定要素のオブジェクトを返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @return セクションにぶら下がったキーワードの各要素のオブジェクト
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final ReadElement get(String section, String key, int no) throws InputException {
		ReadElement ret = null;
		// Argument checks run outside the lock, and a negative position is rejected rather than
		// treated as missing.
		if (section == null || key == null || no < 0) {
			throw new InputException("引数は不正です");
		}
		try {
		    synchronized (m_sync.get()) {
	            // Positions are zero-based: with 2 elements, no 0 and 1 return a one-element
	            // ReadElement, while no 2 returns null.
	            if (m_conf.getElements(section, key) > no) {
	                ret = new ReadElement();
	                ret.add(m_conf.get(section, key, no));
	            }
	        }
		} catch (NullPointerException nul) {
			ret = null;
		} catch (InputException in) {
			throw in;
		} catch (NotExistException ne) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 指定セクション、キーワードの指定要素のオブジェクトを返します。
	 *
	 * @param out 結果を入れ込むオブジェクト
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @param no キーワードの中の要素順
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final void get(ReadElement out, String section, String key, int no) throws InputException {

		if (out == null || section == null || key == null || no < 0) {
			throw new InputException("引数は不正です");
		}
	    try {
	        // out is emptied before the lookup, so a missing position or a swallowed error leaves
	        // it empty rather than holding an earlier result.
	        out.clear();
	        synchronized (m_sync.get()) {
	            if (m_conf.getElements(section, key) > no) {
	                out.add(m_conf.get(section, key, no));
	            }
	        }
	    } catch (NullPointerException nul) {
	        out.clear();
	    } catch (InputException in) {
	        throw in;
	    } catch (NotExistException ne) {
	        out.clear();
	    }
	}

	/**
	 * 指定セクション、キーワードのオブジェクトを返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @return セクションにぶら下がったキーワードの各要素のオブジェクト
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final ReadElement get(String section, String key) throws InputException {
		ReadElement ret = null;
		int len = 0;
		if (section == null || key == null) {
			throw new InputException("引数は不正です");
		}
		try {
		    synchronized (m_sync.get()) {
	            // A key with zero elements returns an empty ReadElement, while a NotExistException
	            // from ReadIni returns null.
	            len = m_conf.getElements(section, key);
	            ret = new ReadElement();
	            for (int i = 0; i < len; i++) {
	                ret.add(m_conf.get(section, key, i));
	            }
	        }
		} catch (NullPointerException nul) {
			ret = null;
		} catch (InputException in) {
			throw in;
		} catch (NotExistException ne) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 指定セクション、キーワードのオブジェクトを返します。
	 *
	 * @param out 結果を入れ込むオブジェクト
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final void get(ReadElement out, String section, String key) throws InputException {
        int len = 0;
        if (out == null || section == null || key == null) {
            throw new InputException("引数は不正です");
        }
        try {
            out.clear();
            synchronized (m_sync.get()) {
                // Every element of the key is appended in order, so out.size() afterwards is the
                // element count; BaseConfig.toString relies on this to print each key[k].
                len = m_conf.getElements(section, key);
                for (int i = 0; i < len; i++) {
                    out.add(m_conf.get(section, key, i));
                }
            }
        } catch (NullPointerException nul) {
            out.clear();
        } catch (InputException in) {
            throw in;
        } catch (NotExistException ne) {
            out.clear();
        }
    }

	/**
	 * 指定セクション、キーワードに設定されている要素数を返します。
	 *
	 * @param section セクション文字列
	 * @param key キーワード文字列
	 * @return セクションにぶら下がったキーワードの要素数
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final int getElement(String section, String key) throws InputException {
		int ret = 0;
		if (section == null || key == null) {
			throw new InputException("引数は不正です");
		}
		try {
		    synchronized (m_sync.get()) {
		        // A missing entry or an unloaded file counts as 0, unlike a null argument, which
		        // still throws.
		        ret = m_conf.getElements(section, key);
		    }
		} catch (NullPointerException nul) {
			ret = 0;
		} catch (NotExistException ne) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 指定セクションのキーワードの設定名一覧を返します。
	 *
	 * @param section セクション文字列
	 * @return セクションにぶら下がったキーワードの名前一覧
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final String[] getNames(String section) throws InputException {
		String[] ret = (String[])null;
		if (section == null) {
			throw new InputException("引数は不正です");
		}
		try {
			synchronized (m_sync.get()) {
				// Returns null, not an empty array, for a missing section or an unloaded file.
				ret = m_conf.getKeywords(section);
			}
		} catch (NullPointerException nul) {
			ret = (String[])null;
		} catch (NotExistException ne) {
			ret = (String[])null;
		}
		return ret;
	}

	/**
	 * 対象セクションのキーワード件数を返します
	 *
	 * @param section セクション文字列
	 * @return 対象セクションのキーワード件数
	 * @throws InputException 入力エラー時に投げられます
	 */
	public final int getElement(String section) throws InputException {
		int ret = 0;
		if (section == null) {
			throw new InputException("引数は不正です");
		}
		try {
		    synchronized (m_sync.get()) {
		        // Counts the keywords in one section; a missing section gives 0.
		        ret = m_conf.getKeywordElements(section);
		    }
		} catch (NullPointerException nul) {
			ret = 0;
		} catch (NotExistException ne) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * INIファイル内のセクション一覧を返します
	 *
	 * @return INIファイル内のセクション一覧
	 */
	public final String[] getNames() {
		String[] ret = (String[])null;
		try {
			synchronized (m_sync.get()) {
				// With no file loaded this returns null, which makes BaseConfig.toString produce
				// null too.
				ret = m_conf.getSections();
			}
		} catch (NullPointerException nul) {
			ret = (String[])null;
		}
		return ret;
	}

	/**
	 * INIファイル内のセクションの件数を返します。
	 *
	 * @return INIファイル内のセクションの件数
	 */
	public final int getElement() {
		int ret = 0;
		try {
		    synchronized (m_sync.get()) {
		        ret = m_conf.getSectionElements();
		    }
		} catch (NullPointerException nul) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * INIファイル読み込み時の文字セットを返します
	 *
	 * @return INIファイル読み込み時の文字セット
	 */
	public final String getCharset() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				// Holds the charset actually used to open the file: the looked-up value or
				// BaseDef.THIS_CHARSET.
				ret = m_chrset;
			}
		} catch (NullPointerException nul) {
			ret = null;
		}
		return ret;
	}

	/**
	 * INIファイルのファイル名を返します
	 *
	 * @return INIファイルのファイル名
	 */
	public final String getFilename() {
		String ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = m_filename;
			}
		} catch (NullPointerException nul) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 設定セクションの存在の有無を返します。
	 *
	 * @param name セクション文字列
	 * @return セクション設定があればtrue
	 */
	public final boolean isSection(String name) {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_conf.isSection(name);
			}
		} catch (NullPointerException nul) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 指定セクション内に設定値が指定されていればtrueを返します。
	 *
	 * @param section セクション文字列
	 * @param name キーワード文字列
	 * @return 値が設定されていればtrue
	 */
	public final boolean isKey(String section, String name) {
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				// Only a NullPointerException, as from an unloaded object, is caught here and
				// turned into false.
				ret = m_conf.isKeyword(section, name);
			}
		} catch (NullPointerException nul) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 設定ファイル条件を設定するための処理。
	 *
	 * @param file ファイル指定
	 * @throws InputException 入力エラー時に投げられます
	 * @throws ReadSyntaxException INIファイル形式に異常がある場合に投げられます。
	 * @throws FileAccessException ファイル読み込みでエラーが発生した場合に投げられます。
	 */
	private final void newInit(String file)  throws InputException, ReadSyntaxException, FileAccessException{
		String chrset = null;
		ReadEnterIndex index = null;
		// This check is outside the try, so a null or empty name reaches the caller as a plain
		// InputException and leaves the current state untouched.
		if (file == null || file.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		try {
			file = UtilCom.trimPlus(file);
			synchronized (m_sync.get()) {
				index = new ReadEnterIndex();
				// A charset value looked up through IOCom.getValue(file, "charset") is used when
				// it is non-empty; otherwise the file opens with the default and m_chrset records
				// BaseDef.THIS_CHARSET.
				chrset = IOCom.getValue(file, "charset");
				if (chrset != null && chrset.length() > 0) {
					index.open(file, chrset);
					m_chrset = chrset;
				} else {
					index.open(file);
					m_chrset = BaseDef.THIS_CHARSET;
				}
				if (m_conf != null) {
					try {
						m_conf.clear();
					} catch (Exception exx) {}
				}
				m_conf = new ReadIni();
				m_conf.create(index);
				// m_filename is set only after parsing succeeds, so a failed parse leaves it null.
				m_filename = file;
			}
		} catch (NullPointerException nul) {
		    clear();
		} catch (InputException in) {
		    clear();
			// An InputException from opening or parsing is rethrown as ReadSyntaxException, so
			// callers get InputException only from the name check above.
			throw new ReadSyntaxException(in);
		} catch (FileAccessException fa) {
		    clear();
			throw fa;
		} catch (ReadSyntaxException rs) {
		    clear();
		    throw rs;
		} finally {
			try {
				// index is null if trimming failed before it was created, hence the guarded close;
				// the reader is closed on every path, success included.
				index.close();
			} catch (Exception cl) {}
			index = null;
			chrset = null;
		}
	}

}
