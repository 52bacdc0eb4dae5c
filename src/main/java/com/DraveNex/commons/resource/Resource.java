package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.cache.CacheManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 資源を生成するユーティリティクラスです.<BR>
 * 資源の生成と変換にはここを使用してください.<BR>
 *
 * @see com.DraveNex.commons.resource.BinResource
 * @see com.DraveNex.commons.resource.CharResource
 * @see com.DraveNex.commons.resource.BinMemoryResource
 * @see com.DraveNex.commons.resource.BinFileResource
 * @see com.DraveNex.commons.resource.CharMemoryResource
 * @see com.DraveNex.commons.resource.CharFileResource
 * @see com.DraveNex.commons.resource.CharCacheResource
 */
public class Resource{

	public static final Object SYNC=new Object();

	/**
	 * Chunk size, in chars, for the reader and writer loops in the conversion methods; each read
	 * or write moves at most this many chars.
	 */
	private static final int BUF_LEN=1024;

// +++++++++++++++++++++++++++++++++++++++++++++++++ COMMON

	/**
	 *
	 *BinResource を生成するファクトリーメソッドで<BR>
	 *ResourceType の各値の設定によって生成する型を変えることができます.<BR>
	 *ResourceType が null の場合は下記の通りの動作をします.<BR>
	 * 1.生成引数 size の値が 0 以下の場合<BR>
	 *  領域 1 バイトの BinMemoryResource を生成します.<BR>
	 * 
	 * 2.生成引数 size の値が 1 以上の場合<BR>
	 *  BinMemoryResource を生成します.<BR>
	 *  生成する BinMemoryResource の領域は size バイトとなります.<BR>
	 *
	 * @param rs 資源の情報を格納する ResourceType
	 *@param size メモリとして確保する容量
	 * @return 指定された容量を持つ BinResource
	 */

	public static final BinResource createBinResource(ResourceType rs,int size){
		// A null rs always yields a memory resource of at least 1 byte. Any exception, including
		// one from the delegated overload, becomes a null return instead of being thrown.
		BinResource ret=null;

		try{
			if(rs==null) {
				if(size<=0){
					ret=new BinMemoryResource(1);
				}
				else{
					ret=new BinMemoryResource(size);
				} 
			}
			else {
				// The type, directory and cache ID come from ResourceType as they are, so a
				// ResourceType that fell back to memory also yields a memory resource here.
				ret=createBinResource(rs.getType(),rs.getTmpDir(),rs.getCacheID(),size); 
			}
		}
		catch(Exception e){
			ret=null;
		}

		return ret;
	}


	/**
	 * BinResource を生成するファクトリーメソッドで<BR>
	 * type の値によって生成する型を変えることができます.<BR>
	 * 各引数の詳細は下記を参照してください.<BR>
	 *
	 * @param type 生成する資源の型
	 * @param tmpDir 資源の保存するディレクトリです(type が 2 の場合のみ使用)
	 * @param size 生成容量
	 * @return 指定された型の BinResource
	 */

	public static final BinResource createBinResource(int type,String tmpDir,int size){
		// Because -1 is passed as the cache ID, RESOURCE_TYPE_CACHE can never be honoured through
		// this overload and always falls back to memory.
		return createBinResource(type,tmpDir,-1,size);
	}


	/**
	 * BinResource を生成するファクトリーメソッドで<BR>
	 * type の値によって生成する型を変えることができます.<BR>
	 * 各引数の詳細は下記を参照してください.<BR>
	 *
	 * @param type 生成する資源の型が格納されています(ResourceType の各値のいずれかを設定してください)<BR>
	 * RESOURCE_TYPE_MEMORY : BinMemoryResource を生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_FILE : BinFileResourceを生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_CACHE : BinCacheResource を生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_MEMORY,RESOURCE_TYPE_FILE,RESOURCE_TYPE_CACHE 以外の値を指定した場合,<BR>
	 * BinMemoryResource を生成します<BR>
	 * @param tmpDir 資源の保存するディレクトリ(type が 2 の場合のみ使用)
	 * @param cacheID 生成における BinCacheResource の親ID  (type が 3 の場合のみ使用)
	 * @param size 生成容量
	 * @return 指定された型の BinResource
	 */

	public static final BinResource createBinResource(int type,String tmpDir,long cacheID,int size){
		BinResource ret=null;

		// Sizes of 0 or less become 1, so every resource built below has at least one byte of
		// capacity.
		size = size <= 0 ? 1 : size;

		try{
			switch(type){
				case ResourceType.RESOURCE_TYPE_MEMORY:
				ret=new BinMemoryResource(size);
				break;

				case ResourceType.RESOURCE_TYPE_FILE:
				// A null directory is not an error; the call falls back to memory with the same
				// size.
				if(tmpDir!=null) {
					ret=new BinFileResource(tmpDir,size);
				}
				else {
					ret=new BinMemoryResource(size);
				}
				break;

				case ResourceType.RESOURCE_TYPE_CACHE:
				// The cache branch needs a non-negative ID and a cache registered under it in
				// CacheManager; otherwise it silently degrades to memory.
				if(cacheID>=0 && CacheManager.get(cacheID)!=null) {
					ret=new BinCacheResource(size,cacheID);
				}
				else {
					ret=new BinMemoryResource(size);
				}
				break;

				default:
				ret=new BinMemoryResource(size);
				break;
			}

			// reset runs inside the try, so a failure here also lands in the fallback below, and
			// the caller gets a fresh memory resource instead of the one built above.
			ret.reset();
		}
		catch(Exception e){
			// Any failure of the chosen type, such as while creating a file resource, is retried
			// once as a memory resource of the same size. Null is returned only if that also
			// fails.
			try {
				if (size <= 0){
					ret=new BinMemoryResource(1);
				}
				else{
					ret=new BinMemoryResource(size);
				}
			}
			catch (Exception ee) {

				ret=null;
			}
		}

		return ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ ResourceType

	/**
	 * BinResource を生成するファクトリーメソッドで保持データを持つことができます.<BR>
	 * ResourceType の各値の設定によって生成する型を変えることができます.<BR>
	 * ResourceType が null の場合は下記の通りの動作をします.<BR>
	 * 1.引数bin が null か bin.length<=0の場合<BR>
	 *  空の BinMemoryResource を生成します.<BR>
	 * 
	 * 2.引数bin が null でなく bin.length>0の場合<BR>
	 *  配列 bin を保持する BinMemoryResource を生成します.<BR>
	 *
	 * @param rs 資源の情報を格納する ResourceType
	 * @param bin 生成するBinResourceに保持させるバイナリデータ
	 * @return 指定されたデータを持つ BinResource
	 */

	public static final BinResource createBinResource(ResourceType rs,byte[] bin){
		// The same null-rs rule applies as in the size-based overload: null or empty data gives a
		// 1-byte memory resource, and any exception gives null.
		BinResource ret=null;

		try{
			if(rs==null) {
				if(bin==null || bin.length<=0) {
					ret=new BinMemoryResource(1);
				}
				else {
					ret=new BinMemoryResource(bin);
				}
			}
			else {
				ret=createBinResource(rs.getType(),rs.getTmpDir(),rs.getCacheID(),bin); 
			}
		}
		catch(Exception e){
			ret=null;
		}

		return ret;
	}


	/**
	 * BinResource を生成するファクトリーメソッドで保持データを持つことができるメソッドです.<BR>
	 * type の値によって生成する型を変えることができます.<BR>
	 * 各引数の詳細は下記を参照してください.<BR>
	 *
	 * @param type 生成する資源の型
	 * @param tmpDir 資源の保存するディレクトリです(type が 2 の場合のみ使用)
	 * @param bin 生成時に保持させるバイナリデータ
	 * @return 指定された型の BinResource
	 */

	public static final BinResource createBinResource(int type,String tmpDir,byte[] bin){
		// As in the size-based overload, the -1 cache ID makes the cache type always fall back to
		// memory.
		return createBinResource(type,tmpDir,-1,bin);
	}


	/**
	 * BinResource を生成するファクトリーメソッドで保持データを持つことができるメソッドです.<BR>
	 * type の値によって生成する型を変えることができます.<BR>
	 * 各引数の詳細は下記を参照してください.<BR>
	 *
	 * @param type 生成する資源の型が格納されています(ResourceType の各値のいずれかを設定してください)<BR>
	 * RESOURCE_TYPE_MEMORY : BinMemoryResource を生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_FILE : BinFileResourceを生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_CACHE : BinCacheResourceを生成します<BR>
	 * <BR>
	 * RESOURCE_TYPE_MEMORY,RESOURCE_TYPE_FILE,RESOURCE_TYPE_CACHE 以外の値を指定した場合,<BR>
	 * BinMemoryResource を生成します<BR>
	 * @param tmpDir 資源の保存するディレクトリ(type が 2 の場合のみ使用)
	 * @param cacheID 生成における BinCacheResource の親ID  (type が 3 の場合のみ使用)
	 * @param bin 生成時に保持させるバイナリデータ
	 * @return 指定された型の BinResource
	 */

	public static final BinResource createBinResource(int type,String tmpDir,long cacheID,byte[] bin){
		BinResource ret=null;

		try{
			switch(type){
				case ResourceType.RESOURCE_TYPE_MEMORY:
				// Null or empty data still produces a resource of size 1, never of size 0.
				if(bin==null || bin.length<=0) {
					ret=new BinMemoryResource(1);
				}
				else {
					ret=new BinMemoryResource(bin);
				}
				break;

				case ResourceType.RESOURCE_TYPE_FILE:
				if(tmpDir!=null) {
					if(bin==null || bin.length<=0) {
						ret=new BinFileResource(tmpDir,1);
					}
					else {
						// The file resource is sized to the data length first, then filled from
						// position 0.
						ret=new BinFileResource(tmpDir,bin.length);
						ret.setBinary(0,bin);
					}
				}
				else {
					if(bin==null || bin.length<=0) {
						ret=new BinMemoryResource(1);
					}
					else {
						ret=new BinMemoryResource(bin);
					}
				}
				break;

				case ResourceType.RESOURCE_TYPE_CACHE:
				if(cacheID>=0 && CacheManager.get(cacheID)!=null) {
					if(bin==null || bin.length<=0) {
						ret=new BinCacheResource(1,cacheID);
					}
					else {
						// The order matches the file case: capacity equals bin.length, then the
						// data is written from position 0.
						ret=new BinCacheResource(bin.length,cacheID);
						ret.setBinary(0,bin);
					}
				}
				else {
					if(bin==null || bin.length<=0) {
						ret=new BinMemoryResource(1);
					}
					else {
						ret=new BinMemoryResource(bin);
					}
				}

				break;

				default:
				if(bin==null || bin.length<=0) {
					ret=new BinMemoryResource(1);
				}
				else {
					ret=new BinMemoryResource(bin);
				}
				break;
			}
		}
		catch(Exception e){

			// If building the file or cache resource, or writing the data into it, throws, the
			// data goes into a memory resource instead. Null is returned only if that fails too.
			try {
				if(bin==null || bin.length<=0) {
					ret=new BinMemoryResource(1);
				}
				else {
					ret=new BinMemoryResource(bin);
				}
			}
			catch (Exception ee) {

				ret=null;
			}
		}

		return ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ arraycopy

	/**
	 * 引数src のバイナリデータの一部を引数dst に格納します.<BR>
	 * 同期化処理はされません.<BR>
	 * 必要な場合は自ら同期化してください.<BR>
	 * 処理中に例外が発生した場合は ArrayIndexOutOfBoundsException をスローします.<BR>
	 *
	 * @exception ArrayIndexOutOfBoundsException 指定範囲が不正な場合や処理中に例外が発生した場合<BR>
	 * 
	 * @param src コピー元データを持つバイナリリソースです(null はセットすることは出来ません)
	 * @param src_pnt コピーするソースリソースの開始位置
	 * @param dst コピー先のリソースです(null はセットすることは出来ません)
	 * @param dst_pnt 格納先での開始位置
	 * @param len データ格納長
	 */

	public static final void arraycopy(BinResource src,int src_pnt,BinResource dst,int dst_pnt,int len)throws ArrayIndexOutOfBoundsException{
		try{
			// Every failure other than ArrayIndexOutOfBoundsException is rethrown as one that
			// carries only the message; the original exception is not attached as a cause.
			dst.setBinary(dst_pnt,src,src_pnt,len);
		}
		catch(ArrayIndexOutOfBoundsException ai){
			// This is already the declared type, so it passes through unchanged rather than being
			// wrapped again.
			throw ai;
		}
		catch(Exception e){
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}
	}


	/**
	 * 引数src のバイナリデータの一部を引数dst に格納します.<BR>
	 * 同期化処理はされません.<BR>
	 * 必要な場合は自ら同期化してください.<BR>
	 * 処理中に例外が発生した場合は ArrayIndexOutOfBoundsException をスローします.<BR>
	 *
	 * @exception ArrayIndexOutOfBoundsException 指定範囲が不正な場合や処理中に例外が発生した場合<BR>
	 * 
	 * @param src コピー元データを持つバイナリです(null はセットすることは出来ません)<BR>
	 * @param src_pnt コピーするソースバイナリの開始位置<BR>
	 * @param dst コピー先のバイナリリソースです(null はセットすることは出来ません)<BR>
	 * @param dst_pnt 格納先での開始位置<BR>
	 * @param len データ格納長<BR>
	 */

	public static final void arraycopy(byte[] src,int src_pnt,BinResource dst,int dst_pnt,int len)throws ArrayIndexOutOfBoundsException{
		try{
			dst.setBinary(dst_pnt,src,src_pnt,len);
		}
		catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}
		catch(Exception e){
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}
	}


	/**
	 * 引数src のバイナリデータの一部を引数dst に格納します.<BR>
	 * 同期化処理はされません.<BR>
	 * 必要な場合は自ら同期化してください.<BR>
	 * 処理中に例外が発生した場合は ArrayIndexOutOfBoundsException をスローします.<BR>
	 *
	 * @exception ArrayIndexOutOfBoundsException 指定範囲が不正な場合や処理中に例外が発生した場合<BR>
	 * 
	 * @param src コピー元データを持つバイナリリソースです(null はセットすることは出来ません)<BR>
	 * @param src_pnt コピーするソースリソースの開始位置<BR>
	 * @param dst コピー先のバイナリです(null はセットすることは出来ません)<BR>
	 * @param dst_pnt 格納先での開始位置<BR>
	 * @param len データ格納長<BR>
	 */

	public static final void arraycopy(BinResource src,int src_pnt,byte[] dst,int dst_pnt,int len)throws ArrayIndexOutOfBoundsException{

		// The destination array is wrapped so the resource-to-resource setBinary can do the copy.
		// The wrapper is cleared in finally on every path, success or failure.
		BinMemoryResource b=null;
		try{
			b=new BinMemoryResource(dst);
			b.setBinary(dst_pnt,src,src_pnt,len);
		}
		catch(ArrayIndexOutOfBoundsException ai){
			throw ai;
		}
		catch(Exception e){
			throw new ArrayIndexOutOfBoundsException(e.getMessage());
		}
		finally{
			if(b!=null) {
				b.clear();
			}

			b=null;
		}
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ convertBinResourceByString

	/**
	 * BinResourceからStringオブジェクトを生成します.<BR>
	 *
	 * StringBuffer を使用するので多くのリソースを必要とします.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param bin 変換対象の BinResource
	 * @return 変換後の String オブジェクト
	 */

	public static final String convertBinResourceByString(BinResource bin)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByString(bin,0,-1,null);
	}


	/**
	 * BinResourceからStringオブジェクトを生成します.<BR>
	 *
	 * StringBuffer を使用するので多くのリソースを必要とします.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param bin 変換対象の BinResource
	 * @param charset 取り出し時のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Byte->Char の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 変換後の String オブジェクト
	 */

	public static final String convertBinResourceByString(BinResource bin,String charset)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByString(bin,0,-1,charset);
	}


	/**
	 * BinResourceからStringオブジェクトを生成します.<BR>
	 *
	 * StringBuffer を使用するので多くのリソースを必要とします.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param bin 変換対象の BinResource
	 * @param offset bin の変換開始位置
	 * @param length 変換バイト数(-1 の場合は末尾までを変換します)
	 * @return 変換後の String オブジェクト
	 */

	public static final String convertBinResourceByString(BinResource bin,int offset,int length)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByString(bin,offset,length,null);
	}


	/**
	 * BinResourceからStringオブジェクトを生成します.<BR>
	 *
	 * StringBuffer を使用するので多くのリソースを必要とします.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param bin 変換対象の BinResource
	 * @param offset bin の変換開始位置
	 * @param length 変換バイト数(-1 の場合は末尾までを変換します)
	 * @param charset 取り出し時のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Byte->Char の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 変換後の String オブジェクト
	 */

	public static final String convertBinResourceByString(BinResource bin,int offset,int length,String charset)throws InputException,UnsupportedEncodingException{
		char[] tmp=(char[])null;
		BufferedReader br=null;
		StringBuffer buf=null;
		String ret=null;
		int len,blen;

		/* 引数チェック */

		if(bin==null || !bin.isUse() || (blen=bin.size())<=0 || offset<0 || ( length!=-1 && length<0)) {
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		// An empty charset name is treated like null, so the platform default encoding is used.
		charset=(charset==null || charset.length()<=0) ? null : charset; 

		/* パラメターの補正 */

		length=(length==-1) ? blen-offset : length;

		/* 変換処理 */

		try{
			if(charset==null) {
				br=new BufferedReader(new InputStreamReader(new BinResourceInputStream(false,bin,offset,length)));
			}
			else {
				br=new BufferedReader(new InputStreamReader(new BinResourceInputStream(false,bin,offset,length),charset));
			}

			buf=new StringBuffer();
			tmp=new char[BUF_LEN];

			// read returns -1 only at end of stream, so every chunk is appended, including a short
			// last one.
			while((len=br.read(tmp,0,BUF_LEN))>=0){
				buf.append(tmp,0,len);
			}

			ret=buf.toString();
		}
		catch(InputException in) {
			throw in;
		}
		catch(UnsupportedEncodingException ue) {
			throw ue;
		}
		catch(Exception e){
			// Other failures are not thrown; the method returns null instead.
			ret=null;
		}
		finally{
			// br is still null when building the reader failed. The NullPointerException from
			// close is swallowed along with any close error.
			try{br.close();}
			catch(Exception e){}
			buf=null;
			tmp=(char[])null;
		}

		return ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ convertStringByBinResource

	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param str 変換の元となる文字列
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,String str)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,0,str,0,-1,null);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param str 変換の元となる文字列
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,String str,String charset)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,0,str,0,-1,charset);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param str 変換の元となる文字列
	 * @param offset str の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,String str,int offset,int length)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,0,str,offset,length,null);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param str 変換の元となる文字列
	 * @param offset str の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,String str,int offset,int length,String charset)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,0,str,offset,length,charset);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param no out の格納開始位置
	 * @param str 変換の元となる文字列
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,int no,String str)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,no,str,0,-1,null);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param no out の格納開始位置
	 * @param str 変換の元となる文字列
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,int no,String str,String charset)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,no,str,0,-1,charset);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param no out の格納開始位置
	 * @param str 変換の元となる文字列
	 * @param offset str の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,int no,String str,int offset,int length)throws InputException,UnsupportedEncodingException{
		return convertStringByBinResource(out,no,str,offset,length,null);
	}


	/**
	 * Stringオブジェクトの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param no out の格納開始位置
	 * @param str 変換の元となる文字列
	 * @param offset str の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertStringByBinResource(BinResource out,int no,String str,int offset,int length,String charset)throws InputException,UnsupportedEncodingException{

		BufferedWriter bw=null;
		int ret,slen;

		// An empty string is rejected like null, so converting "" throws InputException rather
		// than writing nothing.
		if(out==null || !out.isUse() || str==null || (slen=str.length())<=0 || offset<0 || ( length!=-1 && length<0)) {
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		// A negative start position in out is treated as 0.
		no=(no<=0) ? 0 : no;
		charset=(charset==null || charset.length()<=0) ? null : charset; 

		/* パラメターの補正 */

		length=(length==-1) ? slen-offset : length;

		/* 変換処理 */

		try{
			if(charset==null) {
				bw=new BufferedWriter(new OutputStreamWriter(new BinResourceOutputStream(false,out,no)));
			}
			else {
				bw=new BufferedWriter(new OutputStreamWriter(new BinResourceOutputStream(false,out,no),charset));
			}

			bw.write(str,offset,length);
			bw.flush();
			ret=out.size();
		}
		catch(InputException in) {
			// On any failure out.clear() is called before rethrowing or returning -1, so callers
			// must not rely on what out held before the call.
			if(out!=null) {
				out.clear();
			}
			throw in;
		}
		catch(UnsupportedEncodingException ue) {
			if(out!=null) {
				out.clear();
			}
			throw ue;
		}
		catch(Exception e){
			if(out!=null) {
				out.clear();
			}

			ret=-1;
		}
		finally{
			try{bw.close();}
			catch(Exception e){}
			bw=null;
		}

		// A size of 0 is reported as -1, the same as a failure, so the return value cannot tell an
		// empty result from an error.
		return ret<=0 ? -1 : ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ convertBinResourceByCharResource

	/**
	 * BinResourceの内容をCharResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の CharResource<BR>
	 * @param bin 変換の元となる BinResource
	 * @return 格納後の CharResource の長さ(失敗時は -1)
	 */

	public static final int convertBinResourceByCharResource(CharResource out,BinResource bin)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByCharResource(out,bin,0,-1,null);
	}


	/**
	 * BinResourceの内容をCharResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の CharResource<BR>
	 * @param bin 変換の元となる BinResource
	 * @param charset 変換時の Byte->Char 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Byte->Char の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の CharResource の長さ(失敗時は -1)
	 */

	public static final int convertBinResourceByCharResource(CharResource out,BinResource bin,String charset)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByCharResource(out,bin,0,-1,charset);
	}


	/**
	 * BinResourceの内容をCharResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の CharResource<BR>
	 * @param bin 変換の元となる BinResource
	 * @param offset bin の変換開始位置
	 * @param length 変換バイト数(-1 の場合は末尾までを変換します)
	 * @return 格納後の CharResource の長さ(失敗時は -1)
	 */

	public static final int convertBinResourceByCharResource(CharResource out,BinResource bin,int offset,int length)throws InputException,UnsupportedEncodingException{
		return convertBinResourceByCharResource(out,bin,offset,length,null);
	}


	/**
	 * BinResourceの内容をCharResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の CharResource<BR>
	 * @param bin 変換の元となる BinResource
	 * @param offset bin の変換開始位置
	 * @param length 変換バイト数(-1 の場合は末尾までを変換します)
	 * @param charset 変換時の Byte->Char 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Byte->Char の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の CharResource の長さ(失敗時は -1)
	 */

	public static final int convertBinResourceByCharResource(CharResource out,BinResource bin,int offset,int length,String charset)throws InputException,UnsupportedEncodingException{
		char[] tmp=(char[])null;
		BufferedReader br=null;
		int len,ret,blen;

		/* 引数チェック */

		if(out==null || !out.isUse() || bin==null || !bin.isUse() || (blen=bin.size())<=0 || offset<0 || ( length!=-1 && length<0)) {
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		// out is reset and then filled from position 0, unlike convertStringByBinResource, which
		// writes at a caller-given position without resetting.
		out.reset();
		charset=(charset==null || charset.length()<=0) ? null : charset; 

		/* パラメターの補正 */

		length=(length==-1) ? blen-offset : length;

		/* 変換処理 */

		try{
			if(charset==null) {
				br=new BufferedReader(new InputStreamReader(new BinResourceInputStream(false,bin,offset,length)));
			}
			else {
				br=new BufferedReader(new InputStreamReader(new BinResourceInputStream(false,bin,offset,length),charset));
			}

			tmp=new char[BUF_LEN];
			ret=0;

			while((len=br.read(tmp,0,BUF_LEN))>=0){
				// ret is the next write position in out, so chunks land back to back.
				out.setChars(ret,tmp,0,len);
				ret+=len;
			}

			// The returned value is out.size(), not the running char count.
			ret=out.size();
		}
		catch(InputException in) {
			if(out!=null) {
				out.clear();
			}
			throw in;
		}
		catch(UnsupportedEncodingException ue) {
			if(out!=null) {
				out.clear();
			}
			throw ue;
		}
		catch(Exception e){
			if(out!=null) {
				out.clear();
			}

			ret=-1;
		}
		finally{
			try{br.close();}
			catch(Exception e){}

			tmp=(char[])null;
		}

		return ret<=0 ? -1 : ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ convertCharResourceByBinResource

	/**
	 * CharResourceの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param chr 変換の元となる CharResource
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertCharResourceByBinResource(BinResource out,CharResource chr)throws InputException,UnsupportedEncodingException{
		return convertCharResourceByBinResource(out,chr,0,-1,null);
	}


	/**
	 * CharResourceの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param chr 変換の元となる CharResource
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertCharResourceByBinResource(BinResource out,CharResource chr,String charset)throws InputException,UnsupportedEncodingException{
		return convertCharResourceByBinResource(out,chr,0,-1,charset);
	}


	/**
	 * CharResourceの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param chr 変換の元となる CharResource
	 * @param offset chr の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertCharResourceByBinResource(BinResource out,CharResource chr,int offset,int length)throws InputException,UnsupportedEncodingException{
		return convertCharResourceByBinResource(out,chr,offset,length,null);
	}


	/**
	 * CharResourceの内容をBinResourceに変換します.<BR>
	 * 
	 * @exception InputException 引数の指定が異常な場合
	 * @exception UnsupportedEncodingException 指定された charset がサポートされていない場合
	 * @param out 格納先の BinResource<BR>
	 * @param chr 変換の元となる CharResource
	 * @param offset chr の変換開始位置
	 * @param length 変換文字数(-1 の場合は末尾までの変換文字を文字長とします)
	 * @param charset 変換時の Char->Byte 変換のエンコーディング<BR>
	 * <BR>
	 * null 又は長さ0文字の場合は Char->Byte の変換は<BR>
	 * システムデフォルトのエンコーディングで変換されます.<BR>
	 * @return 格納後の BinResource の長さ(失敗時は -1)
	 */

	public static final int convertCharResourceByBinResource(BinResource out,CharResource chr,int offset,int length,String charset)throws InputException,UnsupportedEncodingException{
		char[] tmp=(char[])null;
		BufferedWriter bw=null;
		int pnt,ret,slen,readLen,endLen;

		// As in the other conversions, out and chr must be non-null and in use, chr must be
		// non-empty, offset must be at least 0, and length must be -1 or at least 0.
		if(out==null || !out.isUse() || chr==null || !chr.isUse() || (slen=chr.size())<=0 || offset<0 || ( length!=-1 && length<0)) {
			throw new InputException("\u5f15\u6570\u306f\u4e0d\u6b63\u3067\u3059");
		}

		out.reset();
		charset=(charset==null || charset.length()<=0) ? null : charset; 

		/* パラメターの補正 */

		length=(length==-1) ? slen-offset : length;

		/* 変換処理 */

		try{
			if(charset==null) {
				bw=new BufferedWriter(new OutputStreamWriter(new BinResourceOutputStream(false,out)));
			}
			else {
				bw=new BufferedWriter(new OutputStreamWriter(new BinResourceOutputStream(false,out),charset));
			}

			tmp=new char[BUF_LEN];
			pnt=offset;
			endLen=0;

			// Each pass copies up to BUF_LEN chars from chr starting at pnt. The loop stops once
			// the requested length is used up or getChars returns 0 or less.
			while( length>0 && (readLen=chr.getChars(tmp,pnt,0,BUF_LEN))>0 ){
				// The last chunk is cut to the remaining length. With length 1500, the loop writes
				// 1024 chars, then 476 of the next 1024, leaving length at -548, which ends the
				// loop.
				bw.write(tmp,0,( readLen>=length ? length : readLen ));
				length-=readLen;
				pnt+=readLen;
			}

			bw.flush();
			ret=out.size();
		}
		catch(InputException in) {
			if(out!=null) {
				out.clear();
			}
			throw in;
		}
		catch(UnsupportedEncodingException ue) {
			if(out!=null) {
				out.clear();
			}
			throw ue;
		}
		catch(Exception e){
			if(out!=null) {
				out.clear();
			}

			ret=-1;
		}
		finally{
			try{bw.close();}
			catch(Exception e){}
			bw=null;
			tmp=(char[])null;
		}

		return ret<=0 ? -1 : ret;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ utility

	/**
	 * ResourceRollState のオブジェクトの持つ配列変数がオーバーフローした場合の<BR>
	 * 再生成長を求めるメソッドです.<BR>
	 *
	 * 配列変数の再生成値は<BR>
	 * 保持データ長の 2.48 倍を元に求めた値となります.<BR>
	 * この値は 2^12 の倍数となります<BR>
	 * (内部的に 4096 byte のページ単位）.<BR>
	 * 
	 * @param length 保持データ長
	 * @return 再生成長
	 */

	public static final int getRenewRollValueCode(int length){
		// The int cast truncates the scaled value toward zero, so 10000 becomes 24800.
		length=(int)( length * ResourceDef.ROLL_RENEW_VALUE_CODE );
		// The upper bits give whole 4096-byte pages, and any remainder adds one more page.
		// Example: 100 scales to 248 (0xF8), which has no whole page, so the result is 4096.
		return ( ( ( length & 0xfffff000 ) >> 12) + ( ( length & 0x00000fff ) != 0 ? 1 : 0 ) ) * 4096;
	}

// ------------------------------------------------- PRIVATE


	private Resource(){}
}
