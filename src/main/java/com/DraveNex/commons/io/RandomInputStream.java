package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.array.LongArray;

import java.io.IOException;

/**
 * ランダムアクセス用入力ストリームクラス
 */
class RandomInputStream extends java.io.InputStream {

	/** 読み込み単位 */
	private static final int READ_BUFFER		= 1;

	/** ランダムアクセスファイル */
	private RandomIO		m_fp		= null;
	/** シーク位置(byte) */
	private long			m_seek		= 0;
	/** 読み込み限界位置(byte) */
	private long			m_length	= 0;
	/** 現在位置の退避位置リスト */
	private final LongArray	m_mark		= new LongArray();
    /** 共通バッファ */
    private final byte[]		m_buf		= new byte[READ_BUFFER];
	/** ファイルの同期クラス */
	private Synchronized	m_sync		= null;

    /** コンストラクタ(不可) */
    private RandomInputStream() {
    	return;
    }

	/**
	 * コンストラクタ
	 * @param  fp								ランダムファイル
	 * @throws InputException					引数例外
	 */
	public RandomInputStream(RandomIO fp) throws InputException {
    	if ((fp == null) ||
    		(!fp.isOpen())) {
    		throw new InputException("引数は不正です");
    	}
    	close();
		m_sync		= fp.getSynchronized();
    	// ファイル長を読み込み限界位置に設定する
    	m_fp		= fp;
    	// The limit is the file length at construction and does not follow later growth.
    	m_length	= fp.getLength();
    	return;
    }

	/**
	 * コンストラクタ
	 * @param  fp								ランダムファイル
	 * @param  offset							ファイル開始位置(byte)
	 * @param  length							データ長(byte)
	 * @throws InputException					引数例外
	 */
	public RandomInputStream(RandomIO fp, long offset, long length) throws InputException {
    	if ((fp == null) ||
    		(!fp.isOpen())) {
    		throw new InputException("引数は不正です");
    	}
    	close();
		m_sync		= fp.getSynchronized();
    	m_fp		= fp;
    	m_seek		= offset;
    	m_length	= offset + length;
    	return;
    }

    /** ファイナライズ */
    protected final void finalize() throws Exception {
    	try {
    		close();
    	} catch(Exception e) {
    		;
    	}
    }

	/**
	 * 開放する
	 */
	public final void close() {
		m_fp		= null;
		m_sync		= null;
		m_seek		= 0;
		m_length	= 0;
		m_mark.clear();
    	return;
	}

	/**
	 * 一文字読み込む
	 * @return 読み込んだバイト値(0〜255)、読み込み位置が終了した場合は-1
	 * @throws IOException						ＩＯエラー
	 */
	public final int read() throws IOException {
		byte[]		buf		= (byte[]) null;
		int			ret		= -1;
		int			len		= 0;

		try {
			synchronized(m_sync.get()) {
				if (m_length <= m_seek) {
					ret = -1;
				} else {
					buf = m_buf;
					// RandomIO.read seeks to m_seek before reading, so other users moving the
					// shared file pointer do not disturb this stream's position.
					len = m_fp.read(buf, m_seek, 0, 1);
					if (len < 0) {
						ret = -1;
					} else {
						// 整形する
						ret = (buf[0] & 0xff);
						// シーク位置を更新する
						m_seek ++;
		    		}
				}
			}
		} catch(Exception e) {
			// Any failure, including use after close, is reported as an I/O error.
			throw new IOException(e.getMessage());
		}
		return ret;
	}

	/**
	 * 現在位置から指定されたバイト数分を読み込む
	 * @param  binary							バイナリデータ格納領域
	 * @return 読み込んだバイト数、読み込み位置が終了した場合は-1
	 * @throws IOException						ＩＯエラー
	 */
	public final int read(byte[] binary) throws IOException {
		return read(binary, 0, binary.length);
	}

	/**
	 * 現在位置から指定されたバイト数分を読み込む
	 * @param  binary							バイナリデータ格納領域
	 * @param  offset							オフセット(0〜))
	 * @param  length							読み込み指示バイト数
	 * @return 読み込んだバイト数、読み込み位置が終了した場合は-1
	 * @throws IOException						ＩＯエラー
	 */
	public final int read(byte[] binary, int offset, int length) throws IOException {
		int			ret		= 0;

        // 0or負数のパラメータを排除する
        if ((offset | length | (offset + length) | (binary.length - (offset + length))) < 0) {
        	// OR-ing the values gives a negative result if any one of them is negative, which also
        	// catches offset + length overflowing int. Example: offset 3 and length 5 into a
        	// 6-byte array give 6 - 8 = -2, so the call is rejected.
        	throw new IndexOutOfBoundsException("引数は不正です");
        }
        // 0バイト読み込みは何もしない
        if (length == 0) {
            return 0;
        }
        try {
        	synchronized(m_sync.get()) {
        		// ファイル終了
        		if ((m_length <= (m_seek + length))){
    				// 残りの読み取れる分を計算する
        			if (m_length <= m_seek) {
		                ret = -1;
        			} else {
                		// Near the limit only the remaining bytes are requested. Example: m_length
                		// 100, m_seek 90 and length 20 read 10 bytes.
                		ret = m_fp.read(binary, m_seek, offset, (int)(m_length - m_seek));
        			}
        		} else {
        			// 最大読み込み指示バイト数分を読み込む
        	        // libの入力処理を呼び出す
        	        ret = m_fp.read(binary, m_seek, offset, length);
        		}
    	        // シークする
    	        m_seek += (ret <= 0) ? 0 : ret;
        	}
        } catch(Exception e) {
        	throw new IOException(e.getMessage());
        }
        return ret;
	}

	/**
	 * 現在位置から指定されたバイト数分をスキップする
	 * @param n									読み飛ばしバイト数
	 * @return 読み飛ばしたバイト数
	 * @throws IOException						ＩＯエラー
	 */
	public final long skip(long n) throws IOException {
		long		ret		= 0;
		long		length	= 0;
		long		seek	= 0;

		try {
			// An n of 0 or less skips nothing, and a larger n is clamped to the limit.
			if (n > 0) {
				synchronized(m_sync.get()) {
					seek	= m_seek;
					length	= m_length;
					if (length <= (n + seek)) {
						// 終端までの残り
						ret = (length - seek);
						// シーク位置を移動する
						m_seek = m_length;
					} else {
						// 読み飛ばし数
						ret = n;
						// シーク位置を移動する
						m_seek += n;
					}
				}
			}
		} catch(Exception t) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 現在の読み込み位置から読み込み可能なバイト数を取得する
	 * @return 読み込み可能なバイト数
	 * @throws IOException						ＩＯエラー
	 */
	public final int available() throws IOException {
		int			ret		= 0;

		try {
			synchronized(m_sync.get()) {
				ret = (int)Math.min(m_length - m_seek, (long)Integer.MAX_VALUE);
			}
		} catch(Exception t) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 現在の読み込み位置を退避する
	 * @param offset							読み込み上限(InputStreamのreadlimit、本クラスでは不要)
	 */
	public final void mark(int offset) {
		// The current position is saved, the end of the stream included. offset is the read limit
		// of InputStream.mark, which a stream over a file does not need.
		long		seek	= 0;

		try {
			synchronized(m_sync.get()) {
				seek = m_seek;
				// 範囲内の位置のみ退避する
				if ((seek >= 0) &&
					(seek <= m_length)) {
					m_mark.add(seek);
				}
			}
		} catch(Exception e) {
			;
		}
		return;
	}

	/**
	 * 退避した読み込み位置まで復元する
	 * @throws IOException						ＩＯエラー
	 */
	public final void reset() throws IOException {
		try {
			synchronized(m_sync.get()) {
				// Marks form a queue: each reset uses the oldest remaining mark and discards it.
				if (m_mark.size() == 0) {
					throw new IOException("マークした位置情報は存在しません");
				} else {
					// 最古のデータを取り出して、自らからは削除する
					m_seek = m_mark.remove(0);
				}
			}
		} catch(Exception e) {
			// With no mark, the error is passed to the caller and the position is left
			// unchanged.
			throw new IOException(e.getMessage());
		}
		return;
	}

	/**
	 * マークをサポートする
	 * @return true
	 */
	public final boolean markSupported() {
    	return true;
	}

	/**
	 * シーク位置を取得する
	 * @return シーク位置(0〜)
	 */
	public final long getSeek() {
		long		ret		= -1;

		try {
			synchronized(m_sync.get()) {
				ret = m_seek;
			}
		} catch(Exception t) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * ストリームの長さを取得する
	 * @return ストリームの長さ(byte)
	 */
	public final long getLength() {
		long		ret		= 0;

		try {
			synchronized(m_sync.get()) {
				ret = m_length;
			}
		} catch(Exception t) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * 同期オブジェクトを取得する
	 * @return 同期オブジェクト
	 */
	public final Synchronized getSynchronized() {
		return m_sync;
	}

	/**
	 * 現在の退避数を取得する
	 * @return 退避数(0〜)
	 */
	public final int getMarkSize() {
		int		ret		= 0;

		try {
			synchronized(m_sync.get()) {
				ret = m_mark.size();
			}
		} catch(Exception t) {
			ret = 0;
		}
		return ret;
	}
}
