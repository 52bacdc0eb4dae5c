package com.DraveNex.commons.resource;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.FileAccessException;
import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.io.RandomIO;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;

//****************************************************************************
// <B>ライブラリ</B>						<br><br>
//****************************************************************************
/**
 * ランダムアクセスファイル入出力クラス
 */
public class BinFileResource implements BinResource {
	//========================================================================
	// フィールド定義
	//========================================================================
	// 定数定義
	private static final int BINARY_LENGTH = 512;					// 読込バイナリデフォルト長

	// ランダムアクセスファイルクラス
	private final RandomIO m_fp;								// ランダムアクセスクラス

	// 作業変数定義
	private int m_allLength = -1;									// バイナリ全長
	/**
	 * End of the data actually written, counted from 0. It only grows on writes and is the upper
	 * bound for every read. It is never more than m_allLength after a write, because newSize runs
	 * first.
	 */
	private int m_usePoint = 0;									// 有効データ長
	private String m_randName = null;									// ランダムファイル名
	private boolean m_delFlg = false;								// 削除フラグ

	// 同期定義
	private final Synchronized m_sync;						// 同期

	//========================================================================
	// コンストラクタ
	//========================================================================
	/**
	 * コンストラクタ
	 */
	public BinFileResource() {
		// No file is attached until one of the create methods succeeds.
		m_fp = new RandomIO();
		m_sync = new Synchronized();
	}

	/**
	 * コンストラクタ
	 */
	public BinFileResource(final String dirName, final int size) throws InputException {
		m_fp = new RandomIO();
		m_sync = new Synchronized();
		create(dirName, size);
	}

	/**
	 * コンストラクタ
	 */
	public BinFileResource(final String fileName) throws InputException {
		m_fp = new RandomIO();
		m_sync = new Synchronized();
		create(fileName);
	}

	/**
	 * コンストラクタ
	 */
	public BinFileResource(final boolean newFlg, final String fileName) throws InputException {
		m_fp = new RandomIO();
		m_sync = new Synchronized();
		create(newFlg, fileName);
	}

	//========================================================================
	// 基本機能
	//========================================================================
	/**
	 * 後始末処理<br>
	 * 					<br>
	 * 終了時処理を行う							<br>
	 *
	 * @exception Exception ロック解除異常
	 */
	protected final void finalize() throws Exception {
		// Releases the file if clear() was never called, so a temporary file is still deleted.
		// Errors are ignored here.
		try {
			clear();
		} catch (Exception e) {
			// 無処理
		}
	}

	/**
	 * バイナリ作成処理<br>
	 * 					<br>
	 * <pre>
	 * バイナリを生成する							注意<br>
	 * ディレクトリは存在する必要があります			注意<br>
	 * ファイルは存在しない必要があります			注意<br>
	 * </pre>
	 *
	 * @param dirName ディレクトリ名
	 * @param size バイナリサイズ
	 * @throws InputException 入力例外
	 */
	public final void create(final String dirName, final int size) throws InputException {
		// 引数チェック
		if (dirName==null || size<=0) {
			throw new InputException("引数は不正です");
		}
		// 後始末処理
		clear();
		// 同期開始
		m_sync.create();

		// Any failure releases what was set up so far, including deleting a half-made temporary
		// file. Errors other than InputException are wrapped in one.
		try {
			// 同期
			synchronized (m_sync.get()) {
				// ディレクトリ存在チェック
				if (!IOCom.isDirExists(dirName)) {
					throw new InputException(new StringBuffer("ディレクトリ名(").append(dirName).append(")は存在しません").toString());
				}

				// ランダムファイル作成
				String fpath = IOCom.getFullPath(dirName);
				// createRandomFile also opens the new file on m_fp, so the stream is live before
				// setLength runs.
				m_randName = createRandomFile(fpath, m_fp);
				// ランダムアクセス設定
				m_fp.setLength(size);
				// バイナリサイズ保持
				m_allLength = size;
				// 削除フラグON
				m_delFlg = true;
			}
		} catch (InputException in) {
			// 後始末処理
			clear();
			throw in;
		} catch (Exception e) {
			// 後始末処理
			clear();
			throw new InputException(e);
		}
	}

	/**
	 * バイナリファイル接続処理<br>
	 * 					<br>
	 * <pre>
	 * ファイルからバイナリを取得する				注意<br>
	 * ファイルは存在する必要があります			注意<br>
	 * </pre>
	 *
	 * @param fileName ファイル名
	 * @throws InputException 入力例外
	 */
	public final void create(final String fileName) throws InputException {
		create(false, fileName);
	}

	/**
	 * バイナリ作成処理<br>
	 * 					<br>
	 * <pre>
	 * ファイルからバイナリを取得する				注意<br>
	 * 新規ファイル作成フラグがOFFの場合はファイルが存在する必要があります	注意<br>
	 * </pre>
	 *
	 * @param newFlg 新規ファイル作成フラグ
	 * @param fileName ファイル名
	 * @throws InputException 入力例外
	 */
	public final void create(final boolean newFlg, final String fileName) throws InputException {
		// 引数チェック
		if (fileName == null) {
			throw new InputException("引数は不正です");
		}
		// 後始末処理
		clear();
		// 同期開始
		m_sync.create();

		try {
			// 同期
			synchronized (m_sync.get()) {
				// ファイル存在チェック
				if (!newFlg && !IOCom.isFileExists(fileName)) {
					throw new InputException(new StringBuffer("ファイル名(").append(fileName).append(")は存在しません").toString());
				}

				// ファイルオープン
				m_fp.open(fileName, false);
				m_randName = m_fp.getFileName();
				// 有効データ長設定
				m_usePoint = m_allLength = (int)m_fp.getLength();
				// 削除フラグOFF
				m_delFlg = false;
			}
		} catch (InputException in) {
			// 後始末処理
			clear();
			throw in;
		} catch (Exception e) {
			// 後始末処理
			clear();
			throw new InputException(e);
		}
	}

	/**
	 * 後始末処理<br>
	 * 					<br>
	 * <pre>
	 * ファイルを閉じ、バイナリ情報を初期化する		注意<br>
	 * 作成したランダムファイルは削除されます		注意<br>
	 * </pre>
	 */
	public final void clear() {
		String delname = null;

		// ファイル名取得
		delname = m_fp.getFileName();

		// 同期停止
		m_sync.clear();

		// 削除フラグ判定
		if (m_delFlg && delname!=null) {
			// ストリーム閉じる
			m_fp.close();
			try {
				// ファイル削除
				IOCom.deleteFile(delname);
			} catch (Exception e) {
				// 無処理
			}
		} else if (!m_delFlg && m_fp.isOpen()) {
			// ファイルサイズ変更
			try {
				// A file opened with create(newFlg, fileName) is cut back to the valid data length
				// on close, which drops the padding added by newSize. After reset() this cuts the
				// file to 0 bytes.
				m_fp.setLength(m_usePoint);
			} catch (Exception e) {
				// 無処理
			}
			// ストリーム閉じる
			m_fp.close();
		}
		m_fp.close();

		// バイナリ長初期化
		m_randName = null;
		m_allLength = -1;
		m_usePoint = 0;
		// 削除フラグ初期化
		m_delFlg = false;
	}

	//========================================================================
	// 機能
	//========================================================================
	/**
	 * リセット処理<br>
	 * 					<br>
	 * <pre>
	 * 有効データ長を初期化する		注意<br>
	 * </pre>
	 */
	public final void reset() {
		try {
			// 同期
			synchronized (m_sync.get()) {
				// 有効データ長初期化
				m_usePoint = 0;
			}
		} catch (Exception e) {
			// 無処理
		}
	}

	/**
	 * 設定処理(1バイト)<br>
	 * 					<br>
	 * バイナリデータの指定位置に1バイトのデータをセットする<br>
	 * 指定位置がバイナリ長を超えている場合は新たなバイナリ長を作成する <br>
	 * 1バイトは以下のように編集する<br>
	 * - 上位24ビット：0x00 <br>
	 * - 下位8ビット：第2引数(b)の内容<br>
	 *<br>
	 * @param no 設定データ位置<br>
	 * @param b 設定データ
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の書き込み)
	 */
	public final void set(final int no, final int b) {
		try {
			// 同期
			synchronized (m_sync.get()) {
				// バイナリサイズ設定
				newSize(no + 1);
				// バイト配列設定
				m_fp.write(new byte[] {(byte)(b & 0xff)}, no);
				// バイナリ長更新(使用範囲)
				m_usePoint = m_usePoint <= no + 1 ? no + 1 : m_usePoint;
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception e) {
			// 設定異常
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}
	}

	/**
	 * 設定処理(固定長複数バイト)<br>
	 * 					<br>
	 * 指定長のバイナリデータをインスタンスにセットする
	 *<br>
	 * @param no 設定開始位置(バイナリ位置)
	 * @param bin 設定するバイナリデータ(設定データが1以上の場合だけ有効)
	 * @return int バッファ設定数を戻す										<br>
	 * 					- 0：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数)
	 */
	public final int setBinary(final int no, final byte[] bin) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (no<0 || bin==null) {
			if (bin==null) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			}
		}

		// バイナリ長チェック
		if (bin.length <= 0) {
			return 0;
		}

		// バイナリデータ設定を呼び出す
		return setBinary(no, bin, 0, bin.length);
	}

	/**
	 * 設定処理(可変長複数バイト)<br>
	 * 					<br>
	 * 指定長のバイナリデータをインスタンスにセットする
	 *<br>
	 * @param no 設定開始位置(バイナリ位置)
	 * @param bin 設定するバイナリデータ(設定データが1以上の場合だけ有効)
	 * @param off 指定バイナリ位置
	 * @param len 設定バイナリ長
	 * @return int バッファ設定数を戻す										<br>
	 * 					- 0：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数)
	 */
	public final int setBinary(final int no, final byte[] bin, final int off, final int len) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (no<0 || bin==null || off<0 || len<=0) {
			if (bin == null) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else if (no < 0) {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(" len:").append(len).append(")は不正です").toString());
			}
		}
		int cnt = 0;
		// バイナリ長チェック
		int slen = bin.length;
		if (slen <= 0) {
			return 0;
		} else if (off >= slen) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(")は設定バイナリ長(").append(slen).append(")を越えています").toString());
		}

		try {
			// 同期
			synchronized (m_sync.get()) {
				int length = 0;
				// 位置チェック
				if (off + len > slen) {
					// Clips the copy to what is left in the source: slen 10, off 8, len 5 copies 2
					// bytes.
					length = slen - off;
				} else {
					length = len;
				}

				// サイズ設定
				newSize(length + no);
				// バイナリ分設定
				m_fp.write(bin, no, off, length);
				cnt = length;

				// バイナリ長更新(使用範囲)
				m_usePoint = m_usePoint <= no + length ? no + length : m_usePoint;
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
		}

		return cnt;
	}

	/**
	 * 設定処理(インタフェース/固定長複数バイト)<br>
	 * 					<br>
	 * 指定長のバイナリデータをインスタンスにセットする
	 *<br>
	 * @param no 設定開始位置(バイナリ位置)
	 * @param bin 設定するバイナリデータ(設定データが1以上の場合だけ有効)
	 * @return int バッファ設定数を戻す										<br>
	 * 					- 0：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数)
	 */
	public final int setBinary(final int no, final BinResource bin) throws ArrayIndexOutOfBoundsException {
		// The source must have an open stream. A closed one is treated like null.
		if (no<0 || bin==null || !bin.isUse()) {
			if (bin==null || !bin.isUse()) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			}
		}

		// バイナリ長チェック
		int slen = bin.size();
		// An empty source copies nothing and is not an error.
		if (slen <= 0) {
			return 0;
		}

		// バイナリデータ設定を呼び出す
		return setBinary(no, bin, 0, slen);
	}

	/**
	 * 設定処理(インタフェース/可変長複数バイト)<br>
	 * 					<br>
	 * 指定長のバイナリデータをインスタンスにセットする
	 *<br>
	 * @param no 設定開始位置(バイナリ位置)
	 * @param bin 設定するバイナリデータ(設定データが1以上の場合だけ有効)
	 * @param off 指定バイナリ位置
	 * @param len 設定バイナリ長
	 * @return int バッファ設定数を戻す										<br>
	 * 					- 0：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数)
	 */
	public final int setBinary(final int no, final BinResource bin, final int off, final int len) throws ArrayIndexOutOfBoundsException {
		RandomIO fp = null;
		byte[] buf = null;
		// 引数チェック
		if (no<0 || bin==null || !bin.isUse() || off<0 || len<=0) {
			if (bin==null || !bin.isUse()) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else if (no < 0) {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(" len:").append(len).append(")は不正です").toString());
			}
		}
		int cnt = 0;
		// バイナリ長チェック
		int slen = bin.size();
		if (slen <= 0) {
			return 0;
		} else if (off >= slen) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(")は設定バイナリ長(").append(slen).append(")を越えています").toString());
		}

		try {
			int length = 0;
			// 位置チェック
			if (off + len > slen) {
				length = slen - off;
			} else {
				length = len;
			}

			// 同期
			synchronized (m_sync.get()) {
				// ストリーム取得
				fp = m_fp;

				// サイズ設定
				newSize(length + no);
			}
			// バイナリ分設定
			// Each block is read from bin without holding this resource's lock, so copies in both
			// directions cannot wait on each other.
			int lenI = length / BINARY_LENGTH;
			int etc = length % BINARY_LENGTH;
			buf = new byte[BINARY_LENGTH];
			int pnt = no;
			int bpnt = off;
			int wlen = 0;
			for (int ix=0; ix<lenI; ix++) {
				wlen = bin.getBinary(buf, bpnt);
				synchronized (m_sync.get()) {
					fp.write(buf, pnt, 0, wlen);
				}
				pnt += wlen;
				bpnt += wlen;
				cnt += wlen;
			}
			if (etc != 0) {
				// The remainder is read into the start of the same buffer, and only etc bytes
				// are requested.
				wlen = bin.getBinary(buf, bpnt, 0, etc);
				synchronized (m_sync.get()) {
					fp.write(buf, pnt, 0, wlen);
				}
				cnt += wlen;
			}

			synchronized (m_sync.get()) {
				// バイナリ長更新(使用範囲)
				m_usePoint = m_usePoint <= no + length ? no + length : m_usePoint;
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 異常時は設定数0
			cnt = 0;
		} finally {
			// バイナリデータ解放
			fp = null;
			buf = null;
		}

		return cnt;
	}


	/**
	 * 取得処理(1バイト)<br>
	 * 					<br>
	 * バイナリデータの指定位置から1バイトのデータを取得する<br>
	 * <br>
	 * 取得データの内容を以下のように編集する<br>
	 * - 上位24ビット：0x00 <br>
	 * - 下位8ビット：取得データの内容<br>
	 *<br>
	 * @param no 取得データ位置<br>
	 * @return int 取得1バイトデータ(正常時に有効データ)<br>
	 *					 - 　0～255　：取得データ<br>
	 *					 - -1	：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int get(final int no) throws ArrayIndexOutOfBoundsException {
		byte[] tmp = null;

		// 引数チェック
		if (no < 0) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
		}

		int result = -1;

		try {
			// 同期
			synchronized (m_sync.get()) {
				// 位置チェック
				if (m_usePoint <= no) {
					throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append(")は有効データ長(").append(m_usePoint).append(")を越えています").toString());
				}

				// ファイル読み込み
				tmp = m_fp.read(no, 1);
				// 結果格納
				result = tmp[0] & 0xff;
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
		} finally {
			// バイナリデータ解放
			tmp = null;
		}
		return result;
	}

	/**
	 * 取得処理(バイナリ全符)<br>
	 * 					<br>
	 * バイナリデータをそのまま取得する<br>
	 * <br>
	 * @return byte[] 取得データ(正常のみ有効)									<br>
	 * 					 - NULL 　　　　：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * 					 - NULL以外　		：取得データ<br>
	 */
	public final byte[] getBinary() {

		byte[] result = null;

		try {
			// 同期
			synchronized (m_sync.get()) {
				// バイナリ取得
				if (m_usePoint > 0) {
					// An empty resource returns null, not a zero-length array.
					result = m_fp.read(0L, m_usePoint);
				} else {
					result = null;
				}
			}
		} catch (Exception in) {
			// 無処理
			result = null;
		}
		return result;
	}


	/**
	 * 取得処理(バイナリ全符)<br>
	 * 					<br>
	 * 指定位置から最終バイナリデータまでを取得する
	 *<br>
	 * @param no 取得開始位置(バイナリ位置)
	 * @return byte[] 取得データ(正常のみ有効)										<br>
	 * 					 - NULL 　　　　：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * 					 - NULL以外　		：取得データ<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final byte[] getBinary(final int no) throws ArrayIndexOutOfBoundsException {

		byte[] result = null;

		// 引数チェック
		if (no < 0) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
		}

		try {
			// 同期
			synchronized (m_sync.get()) {
				// 位置チェック
				if (m_usePoint <= no) {
					throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append(")は有効データ長(").append(m_usePoint).append(")を越えています").toString());
				}

				// Reads from no up to the end of the valid data, not up to the end of the file.
				int len = m_usePoint;
				result = m_fp.read(no, len - no);
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
			result = null;
		}
		return result;
	}

	/**
	 * 取得処理(バイナリ一部)<br>
	 * 					<br>
	 * 指定位置から指定長を取得する
	 *<br>
	 * @param no 取得開始位置(バイナリ位置)
	 * @param len 取得データ長(データ位置＋データ長＞最終データ長の場合は有効範囲のみ戻す)
	 * @return byte[] 取得データ(正常のみ有効)										<br>
	 * 					 - NULL 　　　　：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * 					 - NULL以外　		：取得データ<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final byte[] getBinary(final int no, final int len) throws ArrayIndexOutOfBoundsException {

		byte[] result = null;

		// 引数チェック
		if (no < 0) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
		} else if (len <= 0) {
			// A non-positive length returns null without checking the position against the data.
			return null;
		}

		try {
			// 同期
			synchronized (m_sync.get()) {
				// 位置チェック
				if (m_usePoint <= no) {
					throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append(")は有効データ長(").append(m_usePoint).append(")を越えています").toString());
				}

				int length = len;
				// 位置チェック
				if (m_usePoint < no + len) {
					// Returns only the valid part: usePoint 100, no 90, len 20 gives 10 bytes.
					length = m_usePoint - no;
				}

				result = m_fp.read(no, length);
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
			result = null;
		}
		return result;
	}


	/**
	 * 取得処理(固定長/全長)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 * 呼び出しで利用するBinaryクラスのバイナリデータと同じサイズの<br>
	 * 引数のバイナリ格納量があるもののみ取得可能							注意<br>
	 * <br>
	 * @param out 設定先データ(データサイズはバイナリ長と同じ)
	 * @return int バッファ取得数を戻す										<br>
	 * 					　- 0　　　　：不正な引数/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final byte[] out) {
		// 引数チェック
		if (out == null) {
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}

		// バイナリ長チェック
		int olen = out.length;
		if (olen <= 0) {
			return 0;
		}

		return getBinary(out, 0, 0, olen);
	}

	/**
	 * 取得処理(固定長/指定位置)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 * 呼び出しで利用するBinaryクラスのバイナリデータと同じサイズの<br>
	 * 引数のバイナリ格納量があるもののみ取得可能							注意<br>
	 * <br>
	 * @param out 設定先データ(データサイズはバイナリ長と同じ)
	 * @param no 取得開始位置(バイナリ位置)
	 * @return int バッファ取得数を戻す										<br>
	 * 					　- 0　　　　：不正な引数/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final byte[] out, final int no) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (out == null) {
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}

		// バイナリ長チェック
		int olen = out.length;
		if (olen <= 0) {
			return 0;
		}

		return getBinary(out, no, 0, olen);
	}

	/**
	 * 取得処理(可変長)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 *<br>
	 * @param out 設定先データ
	 * @param no 取得開始位置(バイナリ位置)
	 * @param off 設定先のバイナリ位置
	 * @param len 取得バイナリ長
	 * @return int バッファ取得数を戻す										<br>
	 * 					 - 0　　　　：不正な引数/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final byte[] out, final int no, final int off, final int len) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (out==null || off<0 || len<=0 || no<0) {
			if (out == null) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else if (no < 0) {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(" len:").append(len).append(")は不正です").toString());
			}
		}

		// バイナリ長チェック
		int olen = out.length;
		if (olen <= 0) {
			return 0;
		}

		int result = 0;
		try {
			// 同期
			synchronized (m_sync.get()) {
				// 位置チェック
				int length = 0;
				if (off + len > olen) {
					length = olen - off;
				} else {
					length = len;
				}
				// First the request is clipped to the room left in out, then to the valid data.
				// off 4 into a 10-byte array allows at most 6 bytes.
				if (m_usePoint < no + length) {
					length = m_usePoint - no;
				}

				result = m_fp.read(out, no, off, length);
			}
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
		}

		return result;
	}

	/**
	 * 取得処理(固定長/全長)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 * 呼び出しで利用するBinaryクラスのバイナリデータと同じサイズの<br>
	 * 引数のバイナリ格納量があるもののみ取得可能							注意<br>
	 *<br>
	 * @param out 設定先データ(データサイズはバイナリ長と同じ)
	 * @return int バッファ設定数を戻す										<br>
	 * 					　- 0　　　　：不正な引数/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final BinResource out) {
		// 引数チェック
		if (out == null || !out.isUse()) {
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}

		// バイナリ長チェック
		int olen = out.getAllSize();
		// The destination's full file length is used as the requested length. The next call still
		// clips it to this instance's valid data.
		if (olen <= 0) {
			return 0;
		}

		return getBinary(out, 0, 0, olen);
	}

	/**
	 * 取得処理(固定長/指定位置)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 * 呼び出しで利用するBinaryクラスのバイナリデータと同じサイズの<br>
	 * 引数のバイナリ格納量があるもののみ取得可能							注意<br>
	 *<br>
	 * @param out 設定先データ(データサイズはバイナリ長と同じ)
	 * @param no 取得開始位置(バイナリ位置)
	 * @return int バッファ設定数を戻す										<br>
	 * 					　- 0　　　　：不正な引数/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final BinResource out, final int no) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (out == null || !out.isUse()) {
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}

		// バイナリ長チェック
		int olen = out.getAllSize();
		if (olen <= 0) {
			return 0;
		}

		return getBinary(out, no, 0, olen);
	}

	/**
	 * 取得処理(可変長)<br>
	 * 					<br>
	 * 引数で指定された変数にバイナリデータを設定する<br>
	 *<br>
	 * @param out 設定先データ
	 * @param no 取得開始位置(バイナリ位置)
	 * @param off 設定先のバイナリ位置
	 * @param len 取得バイナリ長
	 * @return int バッファ設定数を戻す										<br>
	 * 					　- 0　　　　：不正な引数/バイナリ作成不能/バイナリ長0<br>
	 * @exception ArrayIndexOutOfBoundsException 設定異常(不正な引数/範囲外の読み込み)
	 */
	public final int getBinary(final BinResource out, final int no, final int off, final int len) throws ArrayIndexOutOfBoundsException {
		// 引数チェック
		if (out==null || !out.isUse() || off<0 || len<=0 || no<0) {
			if (out==null || !out.isUse()) {
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			} else if (no < 0) {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("指定位置(").append(no).append("は範囲外です").toString());
			} else {
				throw new ArrayIndexOutOfBoundsException(new StringBuffer("設定条件(off:").append(off).append(" len:").append(len).append(")は不正です").toString());
			}
		}

		// バイナリ長チェック
		int olen = out.getAllSize();
		if (olen <= 0) {
			return 0;
		}

		int result = 0;
		try {
			// 位置チェック
			int length = len;
			// 同期
			synchronized (m_sync.get()) {
				// Clips to the valid data: usePoint 100, no 90, len 20 reads 10 bytes.
				if (m_usePoint < no + len) {
					length = m_usePoint - no;
				}
			}

			// The copy is carried out by the destination's setBinary, which reads back from
			// this instance in blocks. off is the position in the destination. It runs outside
			// this resource's lock, so copies in both directions cannot wait on each other.
			result = out.setBinary(off, this, no, length);
		} catch (ArrayIndexOutOfBoundsException ai) {
			throw ai;
		} catch (Exception in) {
			// 無処理
		}

		return result;
	}

	//========================================================================
	// 共通機能
	//========================================================================
	/**
	 * バイナリサイズ取得処理<br>
	 * 					<br>
	 * <br>
	 * @return バイナリサイズ
	 */
	public final int size() {
		int ret = 0;
		try {
			// 同期
			synchronized (m_sync.get()) {
				ret = m_usePoint;
			}
		} catch (Exception e) {
			// 無処理
			ret = 0;
		}
		return ret;
	}

	/**
	 * バイナリ全体長取得処理<br>
	 * 					<br>
	 * <br>
	 * @return バイナリ全体長
	 */
	public final int getAllSize() {
		int ret = 0;
		try {
			// 同期
			synchronized (m_sync.get()) {
				ret = m_allLength;
			}
		} catch (Exception e) {
			// 無処理
			ret = 0;
		}
		return ret;
	}

	/**
	 * バイナリタイプ取得処理<br>
	 * 					<br>
	 * <br>
	 * @return バイナリタイプ
	 */
	public final int getType() {
		return 2;
	}

	/**
	 * 使用状態取得処理<br>
	 * 					<br>
	 * <br>
	 * @return boolean false-未使用、true-使用中<br>
	 */
	public final boolean isUse() {
		boolean ret = false;
		try {
			// 同期
			synchronized (m_sync.get()) {
				// "In use" means the stream is open, whether the file was created or opened by
				// name.
				ret = m_fp.isOpen();
			}
		} catch (Exception e) {
			// 無処理
			ret = false;
		}
		return ret;
	}

	//========================================================================
	// 内部処理
	//========================================================================

	/**
	 * バイナリ再設定処理<br>
	 * 					<br>
	 * <pre>
	 * 当メソッドはクラス内部や派生クラスの利用を前提にする	注意<br>
	 * </pre>
	 *<br>
	 * @param size 設定サイズ
	 * @exception InputException 入力値例外(不正な引数)
	 */
	private final void newSize(int size) throws InputException {
		// 引数チェック
		if (size <= 0) {
			throw new InputException("引数は不正です");
		} else {
			try {
				// サイズ拡張(BINARY_LENGTH単位に切り上げ)
				if (isUse() && m_allLength<size) {
					// Rounds the requested size up to a whole number of BINARY_LENGTH blocks, so
					// the file grows in 512-byte steps: 700 gives 2 blocks, 1024 bytes; 512 stays
					// at 512. The file can therefore be longer than the valid data length.
					int length = size / BINARY_LENGTH + ((size % BINARY_LENGTH) != 0 ? 1 : 0);
					length *= BINARY_LENGTH;

					// サイズ設定
					m_fp.setLength(length);
					// Length is recorded only after setLength succeeds, so a failed resize keeps
					// the old value.
					m_allLength = length;
				}
			} catch (Exception e) {
				throw new InputException(e);
			}
		}
	}

	/**
	 * ランダムファイル作成処理<br>
	 * 					<br>
	 * <pre>
	 * 当メソッドはクラス内部の利用のみを前提とする	注意<br>
	 * </pre>
	 *<br>
	 * @param dirName ディレクトリ名
	 * @param fp ランダムファイル
	 * @return String ランダムファイル名
	 * @exception InputException 入力値例外(不正な引数)
	 * @throws FileAccessException ファイルアクセス例外
	 */
	private final static String createRandomFile(final String dirName, final RandomIO fp) throws InputException, FileAccessException {

		// 作業変数定義
		StringBuffer buf = null;									// 作業用バッファ
		String randName = null;									// ランダムファイル名
		String randFPath = null;								// ランダムファイルパス名

		// ファイル取得
		int loop = 0;
		// Tries up to 9 random names. Each candidate is checked while holding Resource.SYNC.
		for (loop=0; loop<9; loop++) {
			synchronized (Resource.SYNC) {
				// ランダムファイル作成
				randName = UtilCom.randomString(64, true, true, true);

				// ファイル名設定
				buf = new StringBuffer();
				buf.append(dirName);
				buf.append(BaseDef.FILE_SEPARATOR);
				buf.append(randName);

				// ファイル重複チェック
				randFPath = buf.toString();
				buf = null;
				if (IOCom.isFileExists(randFPath)) {
					randFPath = null;
				} else {
					break;
				}
			}
		}

		// ランダムファイル名未作成
		if (randFPath == null) {
			// Reached only when all 9 names were already taken.
			throw new FileAccessException("ランダムファイル名の生成に失敗しました");
		}

		// ランダムアクセス設定
		fp.open(randFPath, true);

		return randName;
	}
}
