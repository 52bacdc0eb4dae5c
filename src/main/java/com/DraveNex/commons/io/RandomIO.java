/*
 * RandomIO wraps one random-access file opened read-write. It reads and writes either at the
 * current file pointer or at an explicit position, extends the file with zero-filled blocks, and
 * hands out stream views. open must be called first: it closes any previous file, creates the
 * Synchronized object and sets m_fp and m_name, and close clears them again. Every file operation
 * locks the object returned by m_sync.get(), which RandomInputStream and RandomOutputStream also
 * obtain through getSynchronized, so their positioned calls do not interleave with direct ones. A
 * NullPointerException, as from a null m_fp after close, makes reads return null or 0 and writes
 * return without effect.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.env.EnvRandomAccessFile;
import com.DraveNex.commons.thread.Synchronized;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * ランダムアクセス用ファイル操作クラス
 */
public class RandomIO {

	/** シーク計算用定数(1句当たりのバッファ数のビット数) */
	private static final long ONE_BUFFER_SHIFT = 16;

	/** シーク計算用定数(1句当たりのバッファ数のビットマスク) */
	private static final long ONE_BUFFER_MASK = 0xffff;

	/** シーク計算用定数(1句当たりのバッファの容量(バイト)) */
	private static final int ONE_BUFFER_LENGTH = (1 << ONE_BUFFER_SHIFT);

	/** ファイルクラス */
	private EnvRandomAccessFile		m_fp		= null;
	/** ファイル名 */
	private String					m_name		= null;
	/** 同期オブジェクト */
	private final Synchronized		m_sync		= new Synchronized();
    /** 共通バッファ */
    private final byte[]			m_buf		= new byte[ONE_BUFFER_LENGTH];



    /**
     * コンストラクタ
     */
    public RandomIO() {
    	// Leaves m_fp null, so every operation behaves as closed until open is called.
    	return;
    }

    /**
     * コンストラクタ
     * @param  fileName							ファイル名
     * @param  newFlg							ファイル作成フラグ(true:ファイル作成、false:ファイルを開く)
     * @throws FileAccessException				ファイルアクセス例外
     * @throws InputException					引数例外
     */
    public RandomIO(String fileName, boolean newFlg) throws FileAccessException, InputException {
    									// スーパークラスのコンストラクタ
    	super();

    	// Both exception types are passed on unchanged, so a failed open makes construction fail
    	// rather than yield a closed object.
    	try {
    		open(fileName, newFlg);
    	} catch(FileAccessException fa) {
    		throw fa;
    	} catch(InputException in) {
    		throw in;
    	}
    	return;
    }

    /** ファイナライズ */
    protected final void finalize() throws Exception {
    	// Closing errors are ignored here because finalization has no caller to report them to.
    	try {
    		close();
    	} catch(Exception e) {
    		;
    	}
    }

    /**
     * ファイルを開く
     * @param  fileName							ファイル名
     * @param  newFlg							ファイル作成フラグ(true:ファイル作成、false:ファイルを開く)
     * @throws FileAccessException				ファイルアクセス例外
     * @throws InputException					引数例外
     */
    public final void open(String fileName, boolean newFlg) throws FileAccessException, InputException {
    	long		len		= 0;

	    // A null name is rejected before close runs, so a bad call leaves a file that is already
	    // open untouched.
	    if (fileName == null) {
	    	throw new InputException("引数は不正です");
	    }
    	try {
    		// ファイルを閉じる
    		close();
    		// 同期オブジェクトを生成する
    		m_sync.create();
    		// The lock object only exists after m_sync.create(), which is why it must follow
    		// close, since close clears it.
    		synchronized(m_sync.get()) {
        		// ファイルを作成する場合
        		if (newFlg) {
        			// 既にファイルが存在する場合
        			if (IOCom.isFileExists(fileName)) {
        				// ファイルを削除する
        				IOCom.deleteFile(fileName);
        			}
        		}
        		// ファイルを開く
        		m_fp = new EnvRandomAccessFile(fileName, "rw");
        		// ファイルサイズを取得する
        		len = m_fp.length();
        		// ＋追加
        		if (!newFlg && (len > 0)) {
        			// Opening an existing non-empty file without newFlg puts the pointer at its
        			// end, so a plain write(byte[]) appends. With newFlg the old file is deleted
        			// first, and the pointer starts at 0 in the new file.
        			m_fp.seek(len);
        		}
				// ファイル名を登録する
				m_name = fileName;
    		}
        } catch(NullPointerException t) {
        	// Each failure branch closes again, so m_fp and m_name are null afterwards and isOpen
        	// reports false.
        	close();
		} catch(IllegalArgumentException ia) {
			close();
			throw new FileAccessException(ia);
		} catch(java.io.FileNotFoundException fno) {
			close();
			throw new FileAccessException(fno);
        } catch(AccessException ac) {
        	close();
        	throw new FileAccessException(ac);
        } catch(IOException io) {
        	close();
        	throw new FileAccessException(io);
		}
    }

    /** ファイルを閉じる */
    public final void close() {
		// Safe to call repeatedly or before any open: a null m_fp or a failing close only lands in
		// the empty catch.
		try {
	    	// 同期開始
			synchronized(m_sync.get()) {
				// ファイルを閉じる
				try {
					m_fp.close();
				} catch(Exception e) {
					;
				}
				m_fp	= null;
				m_name	= null;
			}
		} catch(Exception io) {
			// If taking the lock throws, the fields are still cleared, so the object always ends
			// up closed.
			m_fp	= null;
			m_name	= null;
		}
		// 同期オブジェクトを解放する
		m_sync.clear();
		return;
    }


    /**
     * ファイルから現在位置以降のデータを読み込む
     * @return バイナリデータ
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final byte[] read() throws InputException, FileAccessException {
    	byte[]	ret		= (byte[]) null;

        try {
        	// This requests the whole file length, whatever the pointer is, and read(int) trims
        	// the result to what was actually read. For example, a 1000-byte file with the pointer
        	// at 600 returns 400 bytes, and at end of file it returns null. On an empty file, the
        	// length of 0 makes read(int) throw InputException, which is passed on.
        	synchronized(m_sync.get()) {
        		// データを読み込む
        		ret = read((int)m_fp.length());
        	}
        } catch(NullPointerException nul) {
        	// With no file open the result is null, the same value as end of file.
        	ret = (byte[]) null;
        } catch(InputException in) {
        	ret = (byte[]) null;
        	throw in;
        } catch (FileAccessException fa) {
        	ret = (byte[]) null;
        	throw fa;
        } catch (IOException io) {
        	ret = (byte[]) null;
        	throw new FileAccessException(io);
        }
        return ret;
    }

    /**
     * ファイルから現在位置以降のデータを読み込む
     * @param  size								サイズ(byte)
     * @return バイナリデータ
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final byte[] read(int size) throws InputException, FileAccessException {
    	byte[]	tmp		= (byte[]) null;
    	byte[]	ret		= (byte[]) null;
    	int		len		= 0;

    	// A size of zero or less is rejected before any buffer is allocated.
    	if (size <= 0) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// The buffer is sized to the request, not to what remains in the file, and the
        		// read advances the file pointer by the count read.
        		tmp = new byte[size];
        		// ファイルから読み込む
        		len = m_fp.read(tmp);
        		// 読み込めた分だけを返す
        		if (len != size) {
        			// A count of zero or less, which RandomAccessFile.read returns as -1 at end of
        			// file, gives null instead of an empty array.
        			if (len <= 0) {
        				ret = (byte[]) null;
        			} else {
        				// On a short read, only the bytes read are copied out. For example, a size
        				// of 100 with 40 bytes left gives a 40-byte array.
        				ret = new byte[len];
            			System.arraycopy(tmp, 0, ret, 0, len);
        			}
        		} else {
        			// On a full read, the buffer itself is returned without a copy.
        			ret = tmp;
        		}
        	}
        } catch(NullPointerException nul) {
        	ret = (byte[]) null;
        } catch (IOException io) {
        	ret = (byte[]) null;
        	throw new FileAccessException(io);
        } finally {
        	tmp = (byte[]) null;
        }
        return ret;
    }

    /**
     * ファイルから現在位置以降のデータを読み込む
     * @param out								データ格納領域
     * @return 読み込み量(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final int read(byte[] out) throws InputException, FileAccessException {
    	byte[]	tmp		= (byte[]) null;
    	int		ret		= 0;
    	int		outLen	= 0;

    	// outLen is assigned inside the condition only so that an empty array can be rejected.
    	if ((out == null) ||
    		((outLen = out.length) <= 0)) {
        	throw new InputException("引数は不正です");
    	}
        // The result is the count from the underlying read, which for RandomAccessFile is -1 at
        // end of file, while 0 here means no file was open.
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルから読み込む
        		ret = m_fp.read(out);
        	}
        } catch(NullPointerException nul) {
        	ret = 0;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        } finally {
        	tmp = (byte[]) null;
        }
        return ret;
    }


    /**
     * ファイルから一部のデータを読み込む
     * @param  point							ファイルポインタ
     * @param  size								サイズ(byte)
     * @return バイナリデータ
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final byte[] read(long point, int size) throws InputException, FileAccessException {
    	byte[]	tmp		= (byte[]) null;
    	byte[]	ret		= (byte[]) null;
    	int		len		= 0;

    	// The seek happens before the read, so afterwards the shared file pointer sits after the
    	// data. Later calls that use the current position, such as read() or write(byte[]),
    	// continue from there.
    	if (point < 0) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		tmp = new byte[size];
        		// ファイルから読み込む
        		m_fp.seek(point);
        		len = m_fp.read(tmp);
        		// 読み込めた分だけを返す
        		if (len != size) {
        			if (len <= 0) {
        				ret = (byte[]) null;
        			} else {
        				ret = new byte[len];
            			System.arraycopy(tmp, 0, ret, 0, len);
        			}
        		} else {
        			// The same trimming rules as read(int) apply: null at end of file, a shorter
        			// copy on a short read.
        			ret = tmp;
        		}
        	}
        } catch(NullPointerException nul) {
        	ret = (byte[]) null;
        } catch (IOException io) {
        	ret = (byte[]) null;
        	throw new FileAccessException(io);
        } finally {
        	tmp = (byte[]) null;
        }
        return ret;
    }

    /**
     * ファイルの指定位置からデータを読み込む
     * @param out								データ格納領域
     * @param point								ファイルポインタ
     * @return 読み込み量(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final int read(byte[] out, long point) throws InputException, FileAccessException {
    	byte[]	tmp		= (byte[]) null;
    	int		ret		= 0;
    	int		outLen	= 0;

    	// Any position accepted here, even one past the end, only makes the read return -1, since
    	// seeking beyond the end is allowed.
    	if ((out == null) ||
    		((outLen = out.length) <= 0) ||
    		(point < 0)) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルポインタを移動する
        		m_fp.seek(point);
        		// ファイルから読み込む
        		ret = m_fp.read(out);
        	}
        } catch(NullPointerException nul) {
        	ret = 0;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        } finally {
        	tmp = (byte[]) null;
        }
        return ret;
    }

    /**
     * ファイルの指定位置からデータを読み込む
     * @param out								データ格納領域
     * @param point								ファイルポインタ
     * @param offset							オフセット
     * @return 読み込み量(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final int read(byte[] out, long point, int offset) throws InputException, FileAccessException {
    	byte[]	tmp		= (byte[]) null;
    	int		ret		= 0;
    	int		outLen	= 0;
    	int		len		= 0;

    	if ((out == null) ||
    		((outLen = out.length) <= 0) ||
    		(point < 0) ||
    		(offset < 0)) {
        	throw new InputException("引数は不正です");
    	}
        // The read fills from offset to the end of out. For example, with out of length 10 and
        // offset 4, up to 6 bytes are read into out[4..9].
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// オフセット以降の格納可能な長さ
        		len = outLen - offset;
        		// ファイルポインタを移動する
        		m_fp.seek(point);
        		// ファイルから読み込む
        		ret = m_fp.read(out, offset, len);
        	}
        } catch(NullPointerException nul) {
        	ret = 0;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        } finally {
        	tmp = (byte[]) null;
        }
        return ret;
    }

    /**
     * ファイルの指定位置からデータを読み込む
     * @param out								データ格納領域
     * @param point								ファイルポインタ
     * @param offset							オフセット
     * @param length							データ長
     * @return 読み込み量(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final int read(byte[] out, long point, int offset, int length) throws InputException, FileAccessException {
    	int		ret		= 0;
    	int		outLen	= 0;

    	if ((out == null) ||
    		((outLen = out.length) <= 0) ||
    		(point < 0) ||
    		(offset < 0) ||
    		(length <= 0)) {
        	throw new InputException("引数は不正です");
    	}
        // RandomInputStream calls this with its own position as point, so each stream read
        // re-seeks and does not depend on where direct calls left the pointer.
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルポインタを移動する
        		m_fp.seek(point);
        		// ファイルから読み込む
        		ret = m_fp.read(out, offset, length);
        	}
        } catch(NullPointerException nul) {
        	ret = 0;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
        return ret;
    }

    /**
     * ファイルにデータを書き込む
     * @param  binary							バイナリデータ
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void write(byte[] binary) throws InputException, FileAccessException {
    	// An empty array is rejected rather than treated as a zero-byte write.
    	if ((binary == null) ||
    		(binary.length <= 0)) {
        	throw new InputException("引数は不正です");
    	}
        // The data is written at the current pointer, which after open without newFlg is the end
        // of the file.
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルに書き込む
        		m_fp.write(binary);
        	}
        } catch(NullPointerException n) {
        	// With no file open, the data is dropped without an error being raised.
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
    }

    /**
     * ファイルにデータを書き込む
     * @param  binary							バイナリデータ
     * @param  offset							バイナリ開始位置
     * @param  size								サイズ(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void write(byte[] binary, int offset, int size) throws InputException, FileAccessException {
    	// Only the signs of offset and size are checked here, and the bounds against binary are
    	// left to the underlying write.
    	if ((binary == null) ||
    		(binary.length <= 0) ||
    		(offset < 0) ||
	    	(size <= 0)) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルに書き込む
        		m_fp.write(binary, offset, size);
        	}
        } catch(NullPointerException n) {
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
    }

    /**
     * ファイルにデータを上書きする
     * @param binary							バイナリデータ
     * @param point								ポイント
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void write(byte[] binary, long point) throws InputException, FileAccessException {
    	if ((binary == null) ||
    		(binary.length <= 0) ||
    		(point < 0)) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルに書き込む
        		m_fp.seek(point);
        		// This overwrites from point onward, growing the file if the data reaches past its
        		// end, and leaves the pointer after the data.
        		m_fp.write(binary);
        	}
        } catch(NullPointerException n) {
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
    }

    /**
     * ファイルにデータを上書きする
     * @param binary							バイナリデータ
     * @param point								ポイント
     * @param offset							バイナリ開始位置
     * @param size								サイズ(byte)
     * @throws InputException					引数例外
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void write(byte[] binary, long point, int offset, int size) throws InputException, FileAccessException {
    	if ((binary == null) ||
    		(binary.length <= 0) ||
    		(offset < 0) ||
	    	(size <= 0) ||
    		(point < 0)) {
        	throw new InputException("引数は不正です");
    	}
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
            	// ファイルに書き込む
        		m_fp.seek(point);
        		// RandomOutputStream writes through this overload with its own position, one byte
        		// or one array slice per call.
        		m_fp.write(binary, offset, size);
        	}
        } catch(NullPointerException n) {
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
    }

    /**
     * ファイルポインタを設定する
     * @param  point							ファイルポインタ
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void setPoint(long point) throws FileAccessException {
        // Any position is passed straight to seek, and an IOException, such as RandomAccessFile
        // throws for a negative position, becomes a FileAccessException.
        try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// ファイルポインタの設定
        		m_fp.seek(point);
        	}
        } catch(NullPointerException n) {
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        }
    }

    /**
     * ファイル長の設定
     * @param  length							ファイル長
     * @throws FileAccessException				ファイルアクセス例外
     */
    public final void setLength(long length) throws FileAccessException {
    	byte[]					bin		= (byte[]) null;
    	RandomAccessFile		fp		= null;
    	long					nowLen	= 0;
    	long					befSeek	= 0;
    	long					len		= 0;
    	long					max		= 0;
    	long					i		= 0;

    	try {
        	// 同期開始
        	synchronized(m_sync.get()) {
        		// The 64 KiB shared buffer m_buf is reused for zero-filling, which relies on the
        		// lock to keep concurrent callers off it.
        		fp = m_fp;
        		bin = m_buf;
        		// 現在の長さを取得
        		nowLen = fp.length();
        		// 現在の長さより長い場合のみ拡張する
        		if (nowLen < length) {
        			// 現在位置を退避する
        			befSeek = fp.getFilePointer();
        			// 終端に移動する
        			fp.seek(nowLen);
        			// 長さの差を求める
        			max = (length - nowLen);
        			// バッファ単位に切り上げる
        			max = (((max & ~ONE_BUFFER_MASK) >> ONE_BUFFER_SHIFT) + (((max & ONE_BUFFER_MASK) != 0) ? 1 : 0)) * (long)ONE_BUFFER_LENGTH;
        			// バッファをゼロクリアする
        			java.util.Arrays.fill(bin, (byte)0x00);
        			// バッファ群の数を算出する
        	    	len = (max & ~ONE_BUFFER_MASK) >> ONE_BUFFER_SHIFT;
        	    	// ゼロ埋めで書き込む
        	    	for (i=0; i<len; i++) {
        	    		// Each pass appends one zeroed 64 KiB block at the end of the file.
        	    		fp.write(bin, 0, ONE_BUFFER_LENGTH);
        	    	}
        			// 退避した位置に戻す
        			m_fp.seek(befSeek);
        		}
        	}
        } catch(NullPointerException n) {
        	;
        } catch (IOException io) {
        	throw new FileAccessException(io);
        } finally {
        	bin = (byte[]) null;
        	fp = null;
        }
    }

    /**
     * 現在のポイントを取得する
     * @return ポイント
     */
    public final long getPoint() {
    	long			ret		= 0;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
        		ret = m_fp.getFilePointer();
    		}
    	} catch(Exception t) {
    		// A closed file reports 0, so this cannot be told apart from a file at position 0.
    		ret = 0;
    	}
    	return ret;
    }

    /**
     * ファイル長を取得する
     * @return ファイル長(byte)
     */
    public final long getLength() {
    	long			ret		= 0;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
        		ret = m_fp.length();
    		}
    	} catch(Exception t) {
    		// A closed file reports a length of 0, the same as an empty file.
    		ret = 0;
    	}
    	return ret;
    }

    /**
     * ファイル名を取得する
     * @return ファイル名
     */
    public final String getFileName() {
    	String			ret		= null;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
        		ret = m_name;
    		}
    	} catch(Exception t) {
    		// A closed file reports null, since close clears m_name.
    		ret = null;
    	}
    	return ret;
    }

    /**
     * 入力ストリームを取得する
     * @param  seek								シーク指定(0〜)
     * @return 入力ストリーム
     */
    public final java.io.InputStream getInputStream(long seek) {
    	RandomInputStream	ret		= null;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
    			// The stream keeps its own position, starting at seek, and reads through
    			// read(byte[], long, int, int). If the file is not open, the stream constructor
    			// throws InputException, which is turned into a null return.
    			ret = new RandomInputStream(this, seek, getLength());
    		}
    	} catch(Exception t) {
    		ret = null;
    	}
    	return ret;
    }

    /**
     * 入力ストリームを取得する
     * @param  seek								シーク指定(0〜)
     * @param  length							データ長(byte)
     * @return 入力ストリーム
     */
    public final java.io.InputStream getInputStream(long seek, long length) {
    	RandomInputStream	ret		= null;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
    			// The stream covers positions from seek up to seek + length. For example, a seek
    			// of 100 and a length of 50 lets it read bytes 100 through 149.
    			ret = new RandomInputStream(this, seek, length);
    		}
    	} catch(Exception t) {
    		ret = null;
    	}
    	return ret;
    }

    /**
     * 出力ストリームを取得する
     * @param  seek								シーク指定(0〜)
     * @return 出力ストリーム
     */
    public final java.io.OutputStream getOutputStream(long seek) {
    	RandomOutputStream	ret		= null;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
    			// The stream starts at position 0, and setSeek then moves it. A negative seek is
    			// ignored by setSeek, so the stream stays at 0.
    			ret = new RandomOutputStream(this);
    			// シーク設定
    			ret.setSeek(seek);
    		}
    	} catch(Exception t) {
    		ret = null;
    	}
    	return ret;
    }

    /** 同期クラスを取得する
     * @return 同期クラス
     */
    public final Synchronized getSynchronized() {
    	// Streams take this object to share the lock, which is why close clearing it also affects
    	// streams already handed out.
    	return m_sync;
    }

    /**
     * ファイルを開いているフラグを取得する
     * @return true:ファイルを開いているフラグ
     */
    public final boolean isOpen() {
    	boolean		ret			= false;

    	try {
        	// 同期開始
    		synchronized(m_sync.get()) {
    			// Only m_fp is checked, which open sets last and every close path resets.
    			ret = (m_fp != null);
    		}
    	} catch(Exception t) {
    		ret = false;
    	}
    	return ret;
    }
}
