package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

/**
 * ランダムファイルI/O配列クラス<br>
 */
public class ArrayIO
{
	/** ArrayIO arraycopyメソッドの作業領域のサイズ*/
	private static final int PAUSE_LENGTH = 512;
	
	/** RandomIOクラス*/
	private RandomIO m_io = null;
	/** 要素値*/
	private final byte[] m_element = new byte[1];
	/** Synchronized*/
	private final Synchronized m_sync = new Synchronized();
	
	/**
	 * コンストラクタ
	 */
	public ArrayIO(){
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param fileName ファイル名を指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException ファイルへのアクセス不備の例外が発生した場合に発生します。
	 */
	public ArrayIO(String fileName) throws InputException, FileAccessException{
		super();
		
		try{
			// create does not rethrow a NullPointerException, so construction can succeed with no
			// file open; check isOpen() afterwards.
			create(fileName);
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw fa;
		}
	}
	
	/**
	 * コンストラクタ
	 * @param fileName ファイル名を指定します。
	 * @param length 配列サイズを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException ファイルへのアクセス不備の例外が発生した場合に発生します。
	 */
	public ArrayIO(String fileName,int length) throws InputException, FileAccessException{
		super();
		
		try{
			// The int length widens to the long create overload, which sets the file size right
			// after opening.
			create(fileName,length);
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw fa;
		}
	}
	
	/**
	 * 初期化を行います。
	 * @param fileName ランダムファイルI/Oのファイル名を指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException ファイルへのアクセス不備の例外が発生した場合に発生します。
	 */
	public final void create(String fileName) throws InputException, FileAccessException{
		try{
			// The previous file is closed and the old lock object dropped first, so a second
			// create never keeps the earlier RandomIO; the new lock is made only afterwards.
			clear();
			m_sync.create();
			
			synchronized(m_sync.get()){
				// This overload passes false to RandomIO and never calls setLength, so the file
				// keeps whatever size it already has.
				m_io = new RandomIO(fileName,false);
			}
		}
		catch(NullPointerException nul){
			// A NullPointerException is not reported: the object is left cleared and callers learn
			// of it only through isOpen().
			clear();
		}
		catch(InputException in){
			clear();
			throw in;
		}
		catch(FileAccessException fa){
			clear();
			throw fa;
		}
	}
	
	/**
	 * 初期化を行います。
	 * @param fileName ランダムファイルI/Oのファイル名を指定します。
	 * @param length 配列サイズを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 * @throws FileAccessException ファイルへのアクセス不備の例外が発生した場合に発生します。
	 */
	public final void create(String fileName,long length) throws InputException, FileAccessException{
		try{
			clear();
			m_sync.create();
			
			synchronized(m_sync.get()){
				m_io = new RandomIO(fileName,true);
				// A failure in setLength also clears the object, so a file that could not be sized
				// is never left open here.
				m_io.setLength(length);
			}
		}
		catch(NullPointerException nul){
			clear();
		}
		catch(InputException in){
			clear();
			throw in;
		}
		catch(FileAccessException fa){
			clear();
			throw fa;
		}
	}
	
	/**
	 * 全てのオブジェクトをクリアし、ランダムファイルI/Oを使用不可状態にします。<br>
	 */
	public final void clear(){
		if(m_io != null){
			m_io.close();
		}
		m_io = null;
		m_sync.clear();
	}
	
	/**
	 * 引数で指定されたポイントの要素を取得します。
	 * @param no 位置を指定します。
	 * @return 要素を返します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final byte getElement(int no) throws InputException{
		byte[] tmp = (byte[])null;
		byte ret = (byte)0;
		
		try{
			synchronized(m_sync.get()){
				// m_element is one byte buffer shared by every call, so it may only be touched
				// inside this lock, or two threads would overwrite each other's byte.
				tmp = m_element;
				m_io.read(tmp,no);
				ret = tmp[0];
			}
		}
		catch(NullPointerException nul){
			// With no file open m_io is null and 0 is returned, which callers cannot tell from a
			// stored zero byte.
			ret = (byte)0;
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
		finally{
			tmp = (byte[])null;
		}
		return ret;
	}
	
	/**
	 * 引数で指定されたポイントの要素を変更します。
	 * @param info 変更する値を指定します。
	 * @param no 位置を指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final void setElement(byte info,int no) throws InputException{
		byte[] tmp = (byte[])null;
		
		try{
			synchronized(m_sync.get()){
				tmp = m_element;
				tmp[0] = info;
				// With no file open the NullPointerException is swallowed below and the byte is
				// silently not written.
				m_io.write(tmp,no);
			}
		}
		catch(NullPointerException nul){
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
		finally{
			tmp = (byte[])null;
		}
	}
	
	/**
	 * 引数で指定されたポイントから指定されたサイズの要素を取得します。
	 * @param point 位置を指定します。
	 * @param size サイズを指定します。
	 * @return 要素を返します。異常の場合NULLを返します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final byte[] get(int point,int size) throws InputException{
		byte[] ret = (byte[])null;
		
		try{
			synchronized(m_sync.get()){
				// The buffer is exactly size bytes; null is returned instead when no file is open.
				ret = new byte[size];
				m_io.read(ret,point);
			}
		}
		catch(NullPointerException nul){
			ret = (byte[])null;
		}
		catch(ArrayIndexOutOfBoundsException ai){
			ret = (byte[])null;
			throw new InputException(ai);
		}
		catch(InputException in){
			ret = (byte[])null;
			throw in;
		}
		catch(FileAccessException fa){
			ret = (byte[])null;
			throw new InputException(fa);
		}
		return ret;
	}
	
	/**
	 * 引数で指定される変数にバイト配列を格納します。<br>
	 * @param binary バイト配列を指定します。バイト配列の中のEOFバイトは無視される可能性があります。<br>
	 * @param point 位置を指定します。<br>
	 * @return リードしたサイズ、またはファイルの終わりの場合は -1 を返します。
	 * @throws InputException 各種不正の例外が発生した場合にスローされます。
	 */
	public final int get(byte[] binary,int point) throws InputException{
		int ret = 0;
		
		try{
			synchronized(m_sync.get()){
				// 0 is returned when no file is open, distinct from the documented -1 at end of
				// file.
				ret = m_io.read(binary,point);
			}
		}
		catch(NullPointerException nul){
			ret = 0;
		}
		catch(ArrayIndexOutOfBoundsException ai){
			throw new InputException(ai);
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
		return ret;
	}
	
	/**
	 * 引数で指定される変数に指定サイズ分のバイト配列を格納します。<br>
	 * @param binary バイト配列を指定します。バイト配列の中のEOFバイトは無視される可能性があります。<br>
	 * @param point 位置を指定します。<br>
	 * @param length 格納サイズを指定します。<br>
	 * @return リードしたサイズ、またはファイルの終わりの場合は -1 を返します。
	 * @throws InputException 各種不正の例外が発生した場合にスローされます。
	 */
	public final int get(byte[] binary,int point,int length) throws InputException{
		int ret = 0;
		
		try{
			synchronized(m_sync.get()){
				ret = m_io.read(binary,point,0,length);
			}
		}
		catch(NullPointerException nul){
			ret = 0;
		}
		catch(ArrayIndexOutOfBoundsException ai){
			throw new InputException(ai);
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
		return ret;
	}
	
	/**
	 * 引数で指定されたポイントに要素を格納します。
	 * @param binary バイト配列を指定します。
	 * @param point ポイントを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final void set(byte[] binary,int point) throws InputException{
		try{
			synchronized(m_sync.get()){
				// As in setElement, a write with no file open is dropped without an error.
				m_io.write(binary,point);
			}
		}
		catch(NullPointerException nul){
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
	}
	
	/**
	 * 引数で指定されたポイントに要素を格納します。
	 * @param binary バイト配列を指定します。
	 * @param point ポイントを指定します。
	 * @param length 格納サイズを指定します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final void set(byte[] binary,int point,int length) throws InputException{
		try{
			synchronized(m_sync.get()){
				// Only the first length bytes of binary, starting at offset 0, are written.
				m_io.write(binary,point,0,length);
			}
		}
		catch(NullPointerException nul){
		}
		catch(InputException in){
			throw in;
		}
		catch(FileAccessException fa){
			throw new InputException(fa);
		}
	}
	
	/**
	 * この配列が指定のオブジェクトと等しい場合は true を返します。
	 * @param binary 比較するバイト配列を指定します。
	 * @param point ポイントを指定します。
	 * @return 比較の結果を返します。
	 * @throws InputException 各種不正の例外が発生した場合に発生します。
	 */
	public final boolean equals(byte[] binary,int point) throws InputException{
		byte[] tmp = (byte[])null;
		boolean ret = false;
		
		try{
			int len;
			// get takes this lock again from the same thread; Java monitors are reentrant, so the
			// nesting does not block.
			synchronized(m_sync.get()){
				len = binary.length;
				tmp = get(point,len);
				ret = true;
			}
			
			// The comparison runs outside the lock on the copy returned by get; if get returned
			// null because no file is open, tmp[i] throws and the result is false.
			for(int i=0;i<len;i++){
				if(binary[i] != tmp[i]){
					ret = false;
					break;
				}
			}
		}
		catch(NullPointerException nul){
			ret = false;
		}
		catch(InputException in){
			throw in;
		}
		finally{
			tmp = (byte[])null;
		}
		return ret;
	}
	
	/**
	 * ランダムファイルの長さを取得します。<br>
	 * サイズは、ランダムアクセス・ファイルを構成しているバイト数を返します。
	 * @return サイズ
	 */
	public final long getLength(){
		// Any failure, including no open file, yields 0, the same as an empty file.
		long ret = 0;
		
		try{
			synchronized(m_sync.get()){
				ret = m_io.getLength();
			}
		}
		catch(Exception t){
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * ランダムファイルの長さを設定します。<br>
	 * サイズを変更可能なのは、現在のファイルがオープンされている場合のみです。<br>
	 * ファイルがクローズされている場合は何もしません。
	 * @param newLength 長さ
	 */
	public final void setLength(long newLength){
		try{
			synchronized(m_sync.get()){
				m_io.setLength(newLength);
			}
		}
		catch(Exception e){
		}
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
				ret = m_io.getFileName();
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
				ret = m_io.isOpen();
			}
		}
		catch(Exception t){
			ret = false;
		}
		return ret;
	}
	
	/**
	 * ソースクラス→デスティネーションクラスに情報をコピーします。<br>
	 * @param src ソースクラスを指定します。
	 * @param srcPos 取り出し開始位置を指定します。
	 * @param dest デスティネーションクラスを指定します。
	 * @param destPos 格納開始位置を指定します。
	 * @param length 長さを指定します。
	 * @throws InputException 各種不正の例外が発生した場合にスローされます。
	 */
	public static final void arraycopy(ArrayIO src,int srcPos,
			ArrayIO dest,int destPos,int length) throws InputException{
		int i = 0;
		int next = 0;
		int getLength = 0;
		byte[] tmp = (byte[])null;
		
		try{
			// Copies in 512-byte chunks through one buffer: length 1300 gives 2 full chunks (1024
			// bytes) and a tail of 276.
			int pauseLength = PAUSE_LENGTH;
			tmp = new byte[pauseLength];
			int len = length / pauseLength;
			int etc = length % pauseLength;
			
			for(i=0;i<len;i++){
				getLength = src.get(tmp,srcPos + next);
				if(getLength < 0){
					return;
				}
				dest.set(tmp,destPos + next,getLength);
				// next advances by the count actually read, not by 512, so a short read shifts
				// every later chunk's source and destination offsets alike.
				next += getLength;
			}
			
			if(etc != 0){
				// The tail reads only etc bytes into the front of the same buffer.
				getLength = src.get(tmp,srcPos + next,etc);
				if(getLength > 0){
					dest.set(tmp,destPos + next,getLength);
				}
			}
		}
		catch(InputException in){
			throw in;
		}
		finally{
			tmp = (byte[])null;
		}
	}
	
	/**
	 * ソースクラス→デスティネーションクラスに情報をコピーします。<br>
	 * @param src ソースクラスを指定します。
	 * @param srcPos 取り出し開始位置を指定します。
	 * @param dest デスティネーションクラスを指定します。
	 * @param destPos 格納開始位置を指定します。
	 * @param length 長さを指定します。
	 * @throws InputException 各種不正の例外が発生した場合にスローされます。
	 */
	public static final void arraycopy(byte[] src,int srcPos,
			ArrayIO dest,int destPos,int length) throws InputException{
		byte[] tmp = (byte[])null;
		
		try{
			// Copying the slice into a fresh array lets set write exactly length bytes; bad bounds
			// or a null src surface as InputException.
			tmp = new byte[length];
			System.arraycopy(src,srcPos,tmp,0,length);
			dest.set(tmp,destPos);
		}
		catch(IndexOutOfBoundsException ind){
			throw new InputException(ind);
		}
		catch(NullPointerException nul){
			throw new InputException(nul);
		}
		catch(InputException in){
			throw in;
		}
		finally{
			tmp = (byte[])null;
		}
	}
	
	/**
	 * ソースクラス→デスティネーションクラスに情報をコピーします。<br>
	 * @param src ソースクラスを指定します。
	 * @param srcPos 取り出し開始位置を指定します。
	 * @param dest デスティネーションクラスを指定します。
	 * @param destPos 格納開始位置を指定します。
	 * @param length 長さを指定します。
	 * @throws InputException 各種不正の例外が発生した場合にスローされます。
	 */
	public static final void arraycopy(ArrayIO src,int srcPos,
			byte[] dest,int destPos,int length) throws InputException{
		byte[] tmp = (byte[])null;
		
		try{
			tmp = src.get(srcPos,length);
			// src.get returns null when src has no open file; the NullPointerException from
			// arraycopy is then rethrown as InputException.
			System.arraycopy(tmp,0,dest,destPos,length);
		}
		catch(IndexOutOfBoundsException ind){
			throw new InputException(ind);
		}
		catch(NullPointerException nul){
			throw new InputException(nul);
		}
		catch(InputException in){
			throw in;
		}
		finally{
			tmp = (byte[])null;
		}
	}
}
