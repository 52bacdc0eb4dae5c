/*
 * Gives byte-addressed read and write access to a block taken from a cache I/O object, which
 * CacheManager looks up by ID. create checks the size and ID, releases any block already held,
 * then asks that CacheIO for a new block of the given size. Every later read, write, length query
 * and close goes through the single Cache field while holding the object returned by the
 * Synchronized helper. Reads are bounded by the block's stored length. Most bad input surfaces as
 * ArrayIndexOutOfBoundsException; -1 usually means no block is held and 0 means an error was
 * swallowed.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.cache.Cache;
import com.DraveNex.commons.resource.cache.CacheIO;
import com.DraveNex.commons.resource.cache.CacheManager;
import com.DraveNex.commons.thread.Synchronized;

// キャッシュ用バイナリアクセス
public class BinCacheResource implements BinResource {

	/**
	 * Chunk size used only when copying from another BinResource in setBinary(int, BinResource,
	 * int, int).
	 */
	private static final int BINARY_LENGTH = 512;
	/**
	 * A null value means no block is held; in that state most methods return -1, null or false
	 * instead of throwing.
	 */
	private Cache m_fp = null;
	/**
	 * Its lock object guards every access to m_fp; create() calls m_sync.create() and clear()
	 * calls m_sync.clear().
	 */
	private final Synchronized m_sync = new Synchronized();

	// コンストラクタ

	public BinCacheResource(){}

	// 「int size」
	// キャッシュ作成サイズ[Byte](1以上)
	// 「long cacheID」
	// 作成キャッシュID(0以上)
	public BinCacheResource(int size, long cacheID) throws InputException, AccessException {
		// Any failure propagates out of the constructor, so an instance built this way always
		// starts with a block.
		create(size, cacheID);
	}

	// ファイナライザ

	protected final void finalize() throws Exception {
		// Releases the block when the object is collected; any error from clear is ignored.
		try{
			clear();
		}catch(Exception e){}
	}

	// 「void create(int, long)」
	// バイナリリソースを作成
	// 引数：作成サイズ・作成キャッシュID
	public final void create(int size, long cacheID) throws InputException, AccessException {

		CacheIO io = null;

		// 引数チェック
		if(size <= 0 || cacheID < 0 || (io = CacheManager.get(cacheID)) == null){
			// Reached when size is 0 or less, cacheID is negative, or CacheManager.get returns
			// null; the lookup runs only after the first two checks pass.
			throw new InputException("引数は不正です");
		}

		// インスタンスクリア
		clear();

		// Must follow clear(), which calls m_sync.clear(), so the lock is set up again before the
		// new block is stored.
		m_sync.create();
		try{
			// キャッシュ作成
			synchronized(m_sync.get()){
				m_fp = io.newCacheObject(size);
			}
		}catch(AccessException ac){
			// A failed creation leaves the instance cleared (m_fp null) before the exception
			// leaves; other exception types are wrapped in AccessException.
			clear();
			throw ac;
		}catch(Exception e){
			clear();
			throw new AccessException(e);
		}
	}

	// 「void clear()」
	// バイナリリソースをクリア
	public final void clear(){
		// Errors from close are ignored, and m_sync.clear() and the null assignment still run, so
		// isUse() is false afterwards.
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					m_fp.close();
				}
			}
		}catch(Exception e){}
		m_sync.clear();
		m_fp = null;
	}

	// 「void reset()」
	// イネーブル状態をリセット
	public final void reset(){
		// Any exception is swallowed, including the NullPointerException raised when no block is
		// held.
		try{
			synchronized(m_sync.get()){
				m_fp.reset();
			}
		}catch(Exception e){}
	}

	// 「void set(int, int)」
	// バイナリを1つ設定
	// 引数：設定位置・値
	public final void set(int no, int value){
		byte[] buf = null;
		// A negative position is rejected before the lock is taken.
		if(no < 0){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		try{
			synchronized(m_sync.get()){
				// With no block held the call does nothing and reports nothing.
				if(m_fp != null){
					buf = new byte[1];
					// Only the low 8 bits are stored, so 0x1FF is written as 0xFF. A failed write
					// is thrown as ArrayIndexOutOfBoundsException.
					buf[0] = (byte)(value & (int)0x000000ff);
					m_fp.write(buf, no);
				}
			}
		}catch(Exception e){
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}
		buf = null;
	}

	// 「int setBinary(int, byte[])」
	// バイナリ配列を設定
	// 引数：設定位置・値配列
	public final int setBinary(int no, byte[] bin) throws ArrayIndexOutOfBoundsException {
		// The null check comes first, so a null array is reported even when no is also negative.
		if(bin == null || no < 0){
			if(bin == null){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		// An empty array returns 0 here, because the four-argument form would reject len 0.
		if(bin.length <= 0){
			return 0;
		}
		return setBinary(no, bin, 0, bin.length);
	}

	// 「int setBinary(int, byte[], int, int)」
	// バイナリ配列を設定
	// 引数：設定位置・値配列・書き出し位置・書き出しデータ長
	public final int setBinary(int no, byte[] bin, int off, int len) throws ArrayIndexOutOfBoundsException {

		// Errors are reported in this order: null array, negative position, then bad off or len.
		if(bin == null || off < 0 || len <= 0 || no < 0){
			if(bin == null){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			if(no < 0){
				throw new ArrayIndexOutOfBoundsException(new StringBuffer()
							.append("指定位置(")
							.append(no)
							.append("は範囲外です").toString());
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(" len:")
						.append(len)
						.append(")は不正です").toString());
		}
		// A positive len on an empty array still returns 0.
		if(bin.length <= 0){
			return 0;
		}
		// off equal to bin.length is also rejected, since no byte would be left to copy.
		if(off >= bin.length){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(")は設定バイナリ長(")
						.append(bin.length)
						.append(")を越しています").toString());
		}
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// キャッシュ書き出し
					len = (off + len) > bin.length ? (bin.length - off) : len;
					// len has been clipped to the bytes left after off: with bin.length 10, off 6
					// and len 8, only 4 bytes go to write, whose count is returned.
					return m_fp.write(bin, no, off, len);
				}
			}
			// -1 means no block is held; other exceptions fall through to return 0, while
			// ArrayIndexOutOfBoundsException is rethrown.
			return -1;
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception e){}
		return 0;
	}

	// 「int setBinary(int, BinResource)」
	// バイナリリソースを設定
	// 引数：設定位置(書き出し位置)・設定リソース(自分含む場合インスタンスデータのみ設定)
	public final int setBinary(int no, BinResource bin) throws ArrayIndexOutOfBoundsException {
		// A source that holds no block is treated the same as a null source.
		if(bin == null || bin.isUse() == false || no < 0){
			if(bin == null || bin.isUse() == false){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		// The default length is the source's stored length from size().
		if(bin.size() <= 0){
			return 0;
		}
		return setBinary(no, bin, 0, bin.size());
	}

	// 「int setBinary(int, BinResource, int, int)」
	// バイナリリソースを設定
	// 引数：設定位置(書き出し位置)・設定リソース(自分含む場合インスタンスデータのみ設定)・設定リソース書き出し位置・書き出しデータ長
	public final int setBinary(int no, BinResource bin, int off, int len) throws ArrayIndexOutOfBoundsException {

		byte[] buf = null;

		if(bin == null || bin.isUse() == false || off < 0 || len <= 0 || no < 0){
			if(bin == null || bin.isUse() == false){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			if(no < 0){
				throw new ArrayIndexOutOfBoundsException(new StringBuffer()
							.append("指定位置(")
							.append(no)
							.append("は範囲外です").toString());
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(" len:")
						.append(len)
						.append(")は不正です").toString());
		}
		int inputLen = 0;
		// The copy is bounded by the source's stored length, not its capacity.
		if((inputLen = bin.size()) <= 0){
			return 0;
		}
		if(off >= inputLen){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(")は設定バイナリ長(")
						.append(inputLen)
						.append(")を越しています").toString());
		}
		try{
			// Checks this resource, not the source; -1 is returned when this one holds no block.
			if(isUse()){
				// キャッシュ書き出し
				len = (off + len) > inputLen ? (inputLen - off) : len;
				// The copy runs through a 512-byte buffer: for len 1300 that is 2 full chunks
				// (1024 bytes) and then a remainder of 276. Each chunk advances by the count
				// actually read, and the return value is the sum of bytes written.
				// Each chunk is read from bin without holding this resource's lock, so copies
				// in both directions cannot wait on each other.
				int lenI = len / BINARY_LENGTH;
				int etc = len % BINARY_LENGTH;
				int ret = 0;
				buf = new byte[BINARY_LENGTH];
				int pnt = no;
				int bpnt = off;
				int wlen = 0;
				for(int i = 0; i < lenI; ++i){
					// 読み込み・書き込み
					wlen = bin.getBinary(buf, bpnt);
					synchronized(m_sync.get()){
						m_fp.write(buf, pnt, 0, wlen);
					}
					pnt += wlen;
					bpnt += wlen;
					ret += wlen;
				}
				if(etc != 0){
					// The last partial chunk reads only etc bytes into the front of the same
					// buffer.
					wlen = bin.getBinary(buf, bpnt, 0, etc);
					synchronized(m_sync.get()){
						m_fp.write(buf, pnt, 0, wlen);
					}
					ret += wlen;
				}
				return ret;
			}
			return -1;
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception e){}
		// Reached only after a swallowed exception, which gives 0.
		buf = null;
		return 0;
	}

	// 「int get(int)」
	// バイナリを1つ取得
	// 引数：取得位置
	public final int get(int no) throws ArrayIndexOutOfBoundsException {

		byte[] tmp = null;

		// 範囲チェック
		if(no < 0){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		try{
			tmp = new byte[1];
			synchronized(m_sync.get()){
				if(m_fp != null){
					// Past the stored data, as in the memory and file resources.
					if(m_fp.getLength() <= no){
						throw new ArrayIndexOutOfBoundsException("指定位置(" + no + ")は範囲外です");
					}
					m_fp.read(tmp, no, 0, 1);
					// Masking gives 0 to 255, so a stored 0xFF returns 255 and -1 stays free to
					// mean no block.
					return (int)(tmp[0] & (int)0x000000ff);
				}
			}
		}catch(NullPointerException nul){
		}catch(Exception e){
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}finally{
			tmp = null;
		}
		// Returned when no block is held or a NullPointerException was caught.
		return -1;
	}

	// 「byte[] getBinary()」
	// バイナリ配列を取得
	public final byte[] getBinary(){
		byte[] ret = null;
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// Reads from position 0 of the block; any error leaves the method returning
					// null.
					ret = m_fp.read(0);
					return ret;
				}
			}
		}catch(Exception in){}
		ret = null;
		return ret;
	}

	// 「byte[] getBinary(int)」
	// バイナリ配列を取得
	// 引数：取得開始位置
	public final byte[] getBinary(int no) throws ArrayIndexOutOfBoundsException {
		byte[] ret = null;
		// 引数チェック
		if(no < 0){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// Stored length; with useLen 100 and no 30 a 70-byte array is returned.
					int useLen = m_fp.getLength();
					if(useLen > no){
						// まだ格納されている
						ret = new byte[useLen - no];
						m_fp.read(ret, no, 0, useLen - no);
					}else if(useLen <= no){
						// 無効データ分
						throw new ArrayIndexOutOfBoundsException(new StringBuffer()
									.append("指定位置(")
									.append(no)
									.append(")は有効データ長(")
									.append(useLen)
									.append(")を越しています").toString());
					}else{
						ret = null;
					}
					return ret;
				}
			}
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception in){}
		ret = null;
		return ret;
	}

	// 「byte[] getBinary(int, int)」
	// バイナリ配列を取得
	// 引数：取得開始位置・バイナリ長
	public final byte[] getBinary(int no, int len) throws ArrayIndexOutOfBoundsException {
		byte[] ret = null;
		// 引数チェック
		if(no < 0){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("指定位置(")
						.append(no)
						.append("は範囲外です").toString());
		}
		// A length of 0 or less returns null without touching the block.
		if(len <= 0){
			return null;
		}
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					int useLen = m_fp.getLength();
					if(useLen > no){
						// 読み込み
						len = useLen < (no + len) ? useLen - no : len;
						// len has been clipped to the stored data: with useLen 100, no 90 and len
						// 20 the array holds 10 bytes.
						ret = new byte[len];
						m_fp.read(ret, no, 0, len);
					}else if(useLen <= no){
						// 無効データ分
						throw new ArrayIndexOutOfBoundsException(new StringBuffer()
									.append("指定位置(")
									.append(no)
									.append(")は有効データ長(")
									.append(useLen)
									.append(")を越しています").toString());
					}else{
						ret = null;
					}
					return ret;
				}
			}
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception in){}
		ret = null;
		return ret;
	}

	// 「int getBinary(byte[])」
	// バイナリ配列を取得
	// 引数：設定先バイナリ
	public final int getBinary(byte[] out){

		int inputLen = 0;

		if(out == null){
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}
		if((inputLen = out.length) <= 0){
			return 0;
		}
		// Fills out from index 0 with bytes read from position 0 of this block.
		return getBinary(out, 0, 0, inputLen);
	}

	// 「int getBinary(byte[], int)」
	// バイナリ配列を取得
	// 引数：設定先バイナリ・(設定先書き出し位置)
	public final int getBinary(byte[] out, int no) throws ArrayIndexOutOfBoundsException {

		int inputLen = 0;

		if(out == null){
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}
		if((inputLen = out.length) <= 0){
			return 0;
		}
		// Here no is the read position in this block; out is filled from index 0 for up to its
		// full length.
		return getBinary(out, no, 0, inputLen);
	}

	// 「int getBinary(byte[], int, int, int)」
	// バイナリ配列を取得
	// 引数：設定先バイナリ・設定先書き出し位置・出力位置・出力データ長
	public final int getBinary(byte[] out, int no, int off, int len) throws ArrayIndexOutOfBoundsException {

		int inputLen = 0;

		// 設定チェック
		if(out == null || off < 0 || len <= 0 || no < 0){
			if(out == null){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			if(no < 0){
				throw new ArrayIndexOutOfBoundsException(new StringBuffer()
							.append("指定位置(")
							.append(no)
							.append("は範囲外です").toString());
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(" len:")
						.append(len)
						.append(")は不正です").toString());
		}
		if((inputLen = out.length) <= 0){
			return 0;
		}

		// データ出力
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// The count is clipped twice: first to the room in out after off, then to the
					// stored bytes after no. With out.length 50, off 10 and len 60 it becomes 40;
					// with useLen 100 and no 80 it becomes 20.
					int useLen = m_fp.getLength();
					// 設定
					inputLen = (off + len) > inputLen ? (inputLen - off) : len;
					inputLen = useLen < (no + inputLen)  ? useLen - no : inputLen;
					return m_fp.read(out, no, off, inputLen);
				}
			}
			// -1 when no block is held; swallowed errors give 0 below.
			return -1;
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception e){}
		return 0;
	}

	// 「int getBinary(BinResource)」
	// バイナリリソースを取得
	// 引数：設定先バイナリ
	public final int getBinary(BinResource out){
		int inputLen = 0;
		if(out == null || out.isUse() == false){
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}
		// The default length here is the destination's capacity from getAllSize(), not its stored
		// length.
		if((inputLen = out.getAllSize()) <= 0){
			return 0;
		}
		return getBinary(out, 0, 0, inputLen);
	}

	// 「int getBinary(BinResource, int)」
	// バイナリリソースを取得
	// 引数：設定先バイナリ
	public final int getBinary(BinResource out, int no) throws ArrayIndexOutOfBoundsException {
		int inputLen = 0;
		if(out == null || out.isUse() == false){
			throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
		}
		if((inputLen = out.getAllSize()) <= 0){
			return 0;
		}
		return getBinary(out, no, 0, inputLen);
	}

	// 「int getBinary(BinResource, int, int, int)」
	// バイナリリソースを取得
	// 引数：設定先バイナリリソース・(設定先書き出し位置)・(設定出力位置)・(設定出力データ長)
	public final int getBinary(BinResource out, int no, int off, int len) throws ArrayIndexOutOfBoundsException {
		// 設定チェック
		if(out == null || out.isUse() == false || off < 0 || len <= 0 || no < 0){
			if(out == null || out.isUse() == false){
				throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
			}
			if(no < 0){
				throw new ArrayIndexOutOfBoundsException(new StringBuffer()
							.append("指定位置(")
							.append(no)
							.append("は範囲外です").toString());
			}
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
						.append("設定条件(off:")
						.append(off)
						.append(" len:")
						.append(len)
						.append(")は不正です").toString());
		}
		int inputLen = 0;
		// A destination capacity of 0 or less returns 0 without reading anything.
		if((inputLen = out.getAllSize()) <= 0){
			return 0;
		}
		// データ出力
		try{
			synchronized(m_sync.get()){
				if(m_fp == null){
					return -1;
				}
				// Clips len to the stored bytes after no: useLen 100, no 40 and len 200 give 60.
				int useLen = m_fp.getLength();
				// 設定
				inputLen = useLen < (no + len)  ? useLen - no : len;
			}
			// Copying to another resource is delegated to out.setBinary, outside this cache's lock
			// so copies in both directions cannot wait on each other. There, off is the write
			// position in out and no is the read position in this cache, which is the reverse of
			// the argument names here.
			return out.setBinary(off, this, no, inputLen);
		}catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}catch(Exception e){}
		return 0;
	}

	// 「int size()」
	// キャッシュリソースのサイズを取得(構造[Byte])
	public final int size(){
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// Stored length of the block, which bounds every read.
					return (int)(m_fp.getLength());
				}
			}
		}catch(Exception e){
			return 0;
		}
		return -1;
	}

	// 「int getAllSize()」
	// キャッシュリソースの全体サイズを取得(構造[Byte])
	public final int getAllSize(){
		try{
			synchronized(m_sync.get()){
				if(m_fp != null){
					// Capacity is the block's sector count times 4096 bytes.
					return ((int)m_fp.getSector() * (int)4096);
				}
			}
		}catch(Exception e){
			return 0;
		}
		return -1;
	}

	// 「int getType()」
	// ファイルリソースのタイプIDを取得
	public final int getType(){
		// Constant type ID, returned whether or not a block is held.
		return 3;
	}

	// 「boolean isUse()」
	// アクセス確認
	public final boolean isUse(){
		boolean ret = false;
		try{
			synchronized(m_sync.get()){
				// True whenever a block is held; an exception while locking reports false.
				ret = m_fp != null;
			}
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
}
