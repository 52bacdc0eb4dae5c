package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

import java.io.IOException;

/**
 * ランダムアクセス用出力ストリームクラス
 */
class RandomOutputStream extends java.io.OutputStream {

	/** 書き込み単位 */
	private static final int WRITE_BUFFER = 1024;
	/** 書き込みバッファマスク */
	private static final int WRITE_MASK   = (0xffffffff & (~(WRITE_BUFFER - 1)));
	/** 書き込みバッファのシフト数 */
	private static final int WRITE_SHIFT  = 10;

	/** ランダムアクセスファイル */
	private RandomIO			m_fp		= null;
	/** シーク位置(byte) */
	private long			m_seek		= 0;
    /** 共通バッファ */
    private final byte[]		m_buf		= new byte[WRITE_BUFFER];
	/** ファイルの同期クラス */
	private Synchronized	m_sync		= null;

    /** コンストラクタ(不可) */
    private RandomOutputStream() {
    	return;
    }

	/**
	 * コンストラクタ
	 * @param  fp								ランダムアクセスファイル
	 * @throws InputException					引数例外
	 */
	public RandomOutputStream(RandomIO fp) throws InputException {
    	if ((fp == null) ||
    		(!fp.isOpen())) {
    		throw new InputException("引数は不正です");
    	}
    	close();
    	// Writing starts at position 0 until setSeek is called.
    	m_fp	= fp;
		m_sync	= fp.getSynchronized();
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
	 * クローズする
	 */
	public final void close() {
		m_fp	= null;
		m_sync	= null;
		m_seek	= 0;
    	return;
	}

	/**
	 * バッファの中味を吐き出す
	 */
	public final void flush() throws IOException {
		// Every write goes straight to the file, so there is nothing to flush.
		return;
	}

	/**
	 * 一文字書き込む
	 * @param  b								バイナリデータ(下位8ビットを使用)
	 * @throws IOException						ＩＯエラー
	 */
	public final void write(int b) throws IOException {
		byte[]		buf		= (byte[]) null;

		try {
			synchronized(m_sync.get()) {
    			buf = m_buf;
    			buf[0] = (byte)(b & 0xff);
    			// ファイルに書き込む
    			m_fp.write(buf, m_seek, 0, 1);
    			// シーク位置を更新する
    			m_seek ++;
			}
		} catch(Exception e) {
			// m_seek only advances when the write returned normally.
			throw new IOException(e.getMessage());
		}
    	return;
	}

	/**
	 * 指定のバイナリデータを書き込む
	 * @param  b								バイナリデータ
	 * @throws IOException						ＩＯエラー
	 */
	public final void write(byte[] b) throws IOException {
		write(b, 0, b.length);
    	return;
	}

	/**
	 * 指定のバイナリを書き込む
	 * @param  binary							バイナリ
	 * @param  offset							開始オフセット
	 * @param  length							書き込むバイナリ数
	 * @throws IOException						ＩＯエラー
	 */
	public final void write(byte[] binary, int offset, int length) throws IOException {
		// 0or負数のパラメータを排除する
        if ((offset | length | (offset + length) | (binary.length - (offset + length))) < 0) {
        	throw new IndexOutOfBoundsException("引数は不正です");
        }
        // 0バイト書き込みは何もしない
        if (length == 0) {
            return;
        }
        try {
        	synchronized(m_sync.get()) {
    			// ファイルに書き込む
	    		m_fp.write(binary, m_seek, offset, length);
				// シーク位置を更新する
				m_seek += length;
        	}
	    } catch(BaseException be) {
	    	throw new IOException(be.getMessage());
        } catch(Exception e) {
        	throw new IOException(e.getMessage());
        }
    	return;
	}

	/**
	 * シーク位置を設定する
	 * @param seek								シーク位置
	 */
	public final void setSeek(long seek) {
		if (seek < 0) {
			// A negative position is ignored and the current one is kept.
			return;
		}
		try {
			synchronized(m_sync.get()) {
				// シーク位置を更新する
				m_seek = seek;
			}
		} catch(Exception e) {
			;
		}
		return;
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
				// This is the length of the whole file, not the number of bytes this stream has
				// written.
				ret = m_fp.getLength();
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
}
