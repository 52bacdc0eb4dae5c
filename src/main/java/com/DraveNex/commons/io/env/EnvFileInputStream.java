/*
 * Wraps a FileInputStream opened from a File, a FileDescriptor or a path name, and forwards each
 * InputStream call to it. The String constructor passes the name through IODef.convertEnvName
 * before opening, while the File and descriptor forms open as given. Closing drops the inner
 * stream, and every forwarding method tests for it first, so calls after close return fixed values
 * instead of reaching a closed stream.
 */
package com.DraveNex.commons.io.env;

import com.DraveNex.commons.io.IODef;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 環境変数を展開してFileInputStreamのフォワードを行うオブジェクトです。
 *
 */
public class EnvFileInputStream extends InputStream {


    /**
     * The wrapped stream. Each public constructor sets it, close resets it to null, and every
     * method tests it.
     */
    private FileInputStream m_in = null;

    /**
     * Private, so an instance can only come from a constructor that opens the inner stream.
     */
    private EnvFileInputStream() {
    }

    public EnvFileInputStream(File file) throws IOException {
        m_in = new
               FileInputStream(file);
    }

    public EnvFileInputStream(FileDescriptor fdObj) {
        m_in = new
               FileInputStream(fdObj);
    }

    /**
     * A missing or unreadable file surfaces as the FileNotFoundException from FileInputStream,
     * which is declared here as IOException.
     */
    public EnvFileInputStream(String name) throws IOException {
        m_in = new
               FileInputStream(
                       IODef.
                       convertEnvName(
                        name));
    }

    /**
     * ガベージコレクトから呼び出され、内部のインスタンスが解放されます。
     *
     * @throws Exception 例外
     */
    @Override
    protected final void finalize() throws Exception {

        // Closes the stream during garbage collection and ignores any exception so that
        // finalization continues.
        try {
            this.close();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * ファイルストリームをクローズします。
     *
     * @see java.io.InputStream#close()
     */
    @Override
    public final void close() throws IOException {

        if (m_in != null) {
            m_in.close();
        }
        // Clearing the field makes a second close a no-op and switches the other methods to their
        // closed-state results.
        m_in = null;
    }

    /**
     * ファイルディスクリプタを取得します。
     *
     * @see java.io.FileInputStream#getFD()
     */
    public final FileDescriptor getFD() throws IOException {

        return m_in != null ? m_in.getFD() : null;
    }

    /**
     * 1バイトを読み込みます。
     *
     * @see java.io.InputStream#read()
     */
    @Override
    public final int read() throws IOException {

        // After close this returns -1, the value FileInputStream uses for end of stream, so read
        // loops simply stop.
        return m_in != null ? m_in.read() : -1;
    }

    /**
     * バッファサイズまで読み込みます。
     *
     * @see java.io.InputStream#read(byte[])
     */
    @Override
    public final int read(
     byte[] binary) throws IOException {
        return m_in != null ? m_in.read(binary) : -1;
    }

    /**
     * バッファに読み込みます。
     *
     * @see java.io.InputStream#read(byte[],int,int)
     */
    @Override
    public final int read(
     byte[] binary,
     int offset,
     int length) throws IOException {
        return m_in !=
         null ?
         m_in.read(binary,offset,length) :
         -1;
    }

    /**
     * 読み込みをスキップします。
     *
     * @see java.io.InputStream#skip(long)
     */
    @Override
    public final long skip(long n) throws IOException {
        return m_in != null ? m_in.skip(n) : -1;
    }

    /**
     * 利用可能なバイト数を取得します。
     *
     * @see java.io.InputStream#available()
     */
    @Override
    public final int available() throws IOException {
        return m_in != null ? m_in.available() : -1;
    }

    /**
     * バッファのマークを行います。
     *
     * @see java.io.InputStream#mark(int)
     */
    @Override
    public final void mark(int offset) {
        if(m_in != null){ m_in.mark(offset);}
    }

    /**
     * バッファをマークしたところまで戻します。
     *
     * @see java.io.InputStream#reset()
     */
    @Override
    public final void reset() throws IOException {
        // FileInputStream does not support marks, so while the stream is open this throws
        // IOException as inherited from InputStream; after close it does nothing.
        if(m_in != null){ m_in.reset();}
    }

    /**
     * バッファがマークをサポートしているかを取得します。
     *
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public final boolean markSupported() {
        // False both while open, because FileInputStream has no mark support, and after close.
        return m_in != null ? m_in.markSupported() : false;
    }
}
