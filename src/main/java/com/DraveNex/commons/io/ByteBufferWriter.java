/*
 * Writes strings to a file through a buffered stream, encoding each one in a chosen charset, and
 * keeps a running count of the file's bytes. open must come first: it closes any earlier stream,
 * recreates the lock object, then sets the stream, file name, charset and starting count together.
 * close resets all of these and clears the lock. Both println forms go through print, which does
 * the encoding and counting, while length and isOpen treat a non-null file name as the open
 * marker.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.env.EnvFileOutputStream;
import com.DraveNex.commons.thread.Synchronized;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * 出力基本Writerクラス<br>
 */
public class ByteBufferWriter implements BaseWriter
{
	/** このオブジェクトへのBufferedOutputStream*/
	private BufferedOutputStream m_fp = null;
	/** ファイル名*/
	private String m_fileName = null;
	/** Charset*/
	private String m_charset = null;
	/** サイズ*/
	private long m_length = -1;
	/** Synchronized*/
	private final Synchronized m_sync = new Synchronized();
	
	/**
	 * コンストラクタ
	 */
	public ByteBufferWriter(){
		super();
	}
	
	/**
	 * オブジェクトが GC に回収されるよりも前に finalize() が、
	 * そのオブジェクトの「ファイナライズ」というクリンナップ処置をすでにされていたことを保証するめに呼び出されます。
	 */
	protected final void finalize() throws Exception{
		// Closes the stream at collection time and ignores any failure, so a writer left open
		// still gets closed.
		try{
			close();
		}
		catch(Exception e){
		}
	}
	
	/**
	 * 出力Writerを開きます。
	 * @param fileName 出力Writerのファイル名を指定します。
	 * @param newFlg trueの場合はファイルを新規作成します。
	 * falseの場合は既存のファイルを利用します。(ファイルがなければ新規作成されます。)
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final void open(String fileName,boolean newFlg) throws FileAccessException,InputException{
		try{
			open(fileName,null,newFlg);
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw fa;
		}
	}
	
	/**
	 * 出力Writerを開きます。
	 * @param fileName ファイル名を指定します。
	 * @param charset Charsetを指定します。
	 * @param newFlg trueの場合はファイルを新規作成します。
	 * falseの場合は既存のファイルを利用します。(ファイルがなければ新規作成されます。)
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final void open(String fileName,String charset,boolean newFlg) throws FileAccessException,InputException{
		// A null name is rejected before anything is closed, so the current file stays open.
		if(fileName == null){
			throw new InputException("引数は不正です");
		}
		
		//強制クローズ
		try{
			close();
		}
		catch(Exception e){
		}
		
		try{
			//以降は追記モードを示す
			newFlg = !newFlg;
			m_sync.create();
			
			synchronized(m_sync.get()){
				m_fp = new BufferedOutputStream(new EnvFileOutputStream(fileName,newFlg));
				m_fileName = fileName;
				m_charset = (charset != null && charset.length() > 0) ? charset : BaseDef.THIS_CHARSET;
				// In append mode the count starts at the current file size. For example, a
				// 100-byte file followed by print("abc") in a single-byte charset reports 103.
				m_length = (newFlg) ? IOCom.getFileLength(fileName) : 0;
			}
		}
		catch(IOException io){
			close();
			throw new FileAccessException(io);
		}
		catch(Exception t){
			// Other failures close the writer without reporting, so a failed open shows only as
			// isOpen returning false.
			close();
		}
	}
	
	/**
	 * クローズを行います。
	 */
	public final void close(){
		try{
			synchronized(m_sync.get()){
				m_fp.close();
			}
		}
		catch(Exception e){
		}
		finally{
			try{
				// The stream is closed again outside the lock in case the locked close failed, and
				// the repeat close's error is ignored.
				m_fp.close();
			}
			catch(Exception e){
			}
			m_fp = null;
			m_fileName = null;
			m_charset = null;
			m_length = -1;
			m_sync.clear();
		}
	}
	
	/**
	 * フラッシュを行います。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public final void flush() throws FileAccessException{
		try{
			synchronized(m_sync.get()){
				m_fp.flush();
			}
		}
		catch(IOException io){
			throw new FileAccessException(io);
		}
		catch(Exception e){
		}
	}
	
	/**
	 * 引数で指定されたデータを改行せずに出力します。
	 * @param stream ストリームを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public final void print(String stream) throws InputException, FileAccessException{
		byte[] b = (byte[])null;
		
		if(stream == null){
			throw new InputException("引数は不正です");
		}
		
		try{
			synchronized(m_sync.get()){
				// An unknown charset throws UnsupportedEncodingException, which is an IOException,
				// so it surfaces as FileAccessException.
				b = stream.getBytes(m_charset);
				// The count grows before the write, so bytes from a failed write are still
				// counted.
				m_length += b.length;
				m_fp.write(b);
			}
		}
		catch(IOException io){
			throw new FileAccessException(io);
		}
		catch(Exception e){
		}
	}
	
	/**
	 * 改行を行います。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public final void println() throws FileAccessException{
		try{
			print(BaseDef.ENTER_SEPARATOR);
		}
		catch(FileAccessException fa){
			throw fa;
		}
		catch(Exception e){
		}
	}
	
	/**
	 * 引数で指定されたデータを改行して出力します。
	 * @param stream ストリームを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException 出力ファイルへのアクセス異常が発生した場合に発生します。
	 */
	public final void println(String stream) throws InputException, FileAccessException{
		StringBuffer buf = null;
		
		if(stream == null){
			throw new InputException("引数は不正です");
		}
		
		// Capacity covers a separator of up to two characters; a longer one just makes the buffer
		// grow.
		buf = new StringBuffer(stream.length()+2);
		buf.append(stream).append(BaseDef.ENTER_SEPARATOR);
		
		try{
			try{
				// Text and line end go out in one print call, so they are written and counted
				// together.
				print(buf.toString());
				buf = null;
			}
			catch(FileAccessException fa){
				throw fa;
			}
		}
		finally{
			buf = null;
		}
	}
	
	/**
	 * 出力サイズを取得します。<br>
	 * サイズは、出力ファイルを構成しているバイト数を返します。
	 * @return サイズ
	 */
	public final long length(){
		long ret = 0l;
		
		try{
			synchronized(m_sync.get()){
				// Returns -1 when no file is open.
				ret = (m_fileName == null) ? -1 : m_length;
			}
		}
		catch(Exception t){
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * ファイル名を取得します。<br>
	 * @return ファイル名を返します。<br>
	 * nullの場合はオープンしていないことを示します。
	 */
	public final String getFileName(){
		String ret = null;
		
		try{
			synchronized(m_sync.get()){
				ret = m_fileName;
			}
		}
		catch(Exception t){
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 現在のファイルがオープンされている状態かを返します。<br>
	 * @return ファイルがオープン中の場合は true を返します。<br>
	 * ファイルがクローズされている場合は false を返します。
	 */
	public final boolean isOpen(){
		boolean ret = false;
		
		try{
			synchronized(m_sync.get()){
				ret = (m_fileName != null);
			}
		}
		catch(Exception t){
			ret = false;
		}
		return ret;
	}
}
