/*
 * Wraps a FileOutputStream opened from a File, a FileDescriptor or a path name, and forwards
 * write, flush, close and getFD to it. Both String constructors pass the name through
 * IODef.convertEnvName first, and the two-argument form also chooses between appending and
 * truncating. Each method returns early when the inner stream is null.
 */
package com.DraveNex.commons.io.env;

import com.DraveNex.commons.io.IODef;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 環境変数を展開してFileOutputStreamのフォワードを行うオブジェクトです。
 *
 */
public class EnvFileOutputStream extends OutputStream {

	private FileOutputStream m_out = null;

	/**
	 * Private, so instances exist only through a constructor that assigns the inner stream.
	 */
	private EnvFileOutputStream() {
	}


	public EnvFileOutputStream(File file) throws IOException {
		m_out = new
		     FileOutputStream(file);
	}

	public EnvFileOutputStream(FileDescriptor fdObj) {
		m_out = new
		     FileOutputStream(fdObj);
	}

	public EnvFileOutputStream(String name) throws IOException {
		m_out = new
		     FileOutputStream(
				IODef.
				convertEnvName(name));

	}

	/**
	 * With append true, writes go after the existing file content; with false the file is
	 * truncated on open, as in the one-argument form.
	 */
	public EnvFileOutputStream(
		String name,
		boolean append) throws IOException {
		m_out = new
		     FileOutputStream(
				IODef.
				convertEnvName(name),
				append);

	}

	/**
	 * ガベージコレクトから呼び出され、内部のインスタンスが解放されます。
	 * @throws Exception 例外
	 */
	protected final void finalize() throws Exception {

		// Closes the file during garbage collection and ignores any exception.
		try {
			this.close();
		} catch (Exception e) {
			;
		}

	}

	/**
	 * ファイルストリームをクローズします。
	 * @see java.io.OutputStream#close()
	 */
	public final void close() throws IOException {
		// The field stays set after closing, so a later close calls FileOutputStream.close again,
		// which under the Closeable contract has no effect.
		if(m_out == null)return;
		m_out.close();
	}

	/**
	 * 情報をフラッシュします。
	 * @see java.io.OutputStream#flush()
	 */
	public final void flush() throws IOException {
		if(m_out == null)return;
		m_out.flush();
	}

	/**
	 * ファイルディスクリプタを取得します。
	 * @see java.io.FileOutputStream#getFD()
	 */
	public final FileDescriptor getFD()
		throws IOException {
		return m_out != null ? m_out.getFD() : null;
	}

	/**
	 * 1バイトを書き込みます。
	 * @see java.io.OutputStream#write(int)
	 */
	public final void write(int b)
		throws IOException {
		if(m_out == null)return;
		m_out.write(b);
	}

	/**
	 * バッファを書き込みます。
	 * @see java.io.OutputStream#write(byte[])
	 */
	public final void write(
		byte[] b) throws IOException {
		if(m_out == null)return;
		m_out.write(b);
	}

	/**
	 * 指定されたバッファを書き込みます。
	 * @see java.io.OutputStream#write(byte[],int,int)
	 */
	public final void write(
		byte[] binary,
		int offset,
		int length) throws IOException {
		if(m_out == null)return;
		m_out.write(binary,offset,length);
	}
}
