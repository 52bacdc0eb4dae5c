/*
 * Scans a file once and splits it into lines at CR+LF, LF or CR, with each terminator encoded in
 * the given charset. For each line it keeps the byte offset and byte length, so any line can later
 * be read back by number. open resets state through close, builds the index with readIndex under
 * the shared lock, and then either keeps the file handle (mode true) or closes it so that every
 * read reopens the file. getIndex, size and isIndex read the index under the same lock. getIndex
 * returns a line as a String decoded in the charset or as raw bytes, depending on getType.
 */
package com.DraveNex.commons.io;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ReadIndex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// *********************************************************************
// プログラム    ：改行インデックスクラス(ReadEnterIndex.java)
// *********************************************************************
// クラスの定義
public class ReadEnterIndex implements ReadIndex{
    // 定数の宣言
    // 処理用
    private static final int READ_FILE_LENGTH				= 1024;		// 一度に読み込むバイトサイズ
    // 改行タイプ
    private static final int TYPE_ENTER_WINDOWS				= 1;		// 改行：windows　CR+LF  0x0D+0x0A 0d0a
    private static final int TYPE_ENTER_UNIX				= 2;		// 改行：unix     LF     0x0A     0a
    private static final int TYPE_ENTER_MACINTOSH			= 3;		// 改行：mac      CR     0x0D     0d
    /**
     * -1 is the idle state of the scan in readIndex. A terminator type is set when a terminator
     * completes and is reset on the next byte, after that line's boundaries are recorded.
     */
    private static final int TYPE_ENTER_NOT					= -1;		// 改行なし

    // 変数の宣言
    private long[] m_index									= null;		// インデックス
    /**
     * Parallel to m_index: entry i is the byte length of line i without its terminator. Both
     * arrays are replaced only after a complete scan.
     */
    private int[] m_indexLength								= null;		// インデックスバイト数
    private String m_name									= null;		// ファイル名
    private String m_charset								= null;		// 文字コード
    /**
     * When true, the RandomIO opened in open stays in m_fp and serves every read. When false, it
     * is closed after indexing and getIndexByData opens and closes its own for each call.
     */
    private boolean m_mode									= false;	// ファイルアクセス実体保持権
    /**
     * true makes getIndex return a String decoded with m_charset; false makes it return the raw
     * byte array.
     */
    private boolean m_getType								= true;		// データ取り出しタイプ
    private RandomIO m_fp									= null;		// 読み込み用ファイルポインタ
    /**
     * Lock holder recreated by open and cleared by close; each public reader synchronizes on its
     * current object.
     */
    private final Synchronized m_sync						= new Synchronized();
                                                                        // 排他クラス
    // メソッドの宣言
    // コンストラクタ
    public ReadEnterIndex(){
        // 処理は無し
    }
    /**
     * Same as open(name): the file is closed after indexing, lines come back as String, and the
     * charset is BaseDef.THIS_CHARSET.
     */
    public ReadEnterIndex(String name) throws InputException,FileAccessException{
        // 初期処理

        try{
            this.open(false,true,name,BaseDef.THIS_CHARSET);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
    public ReadEnterIndex(boolean mode,String name) throws InputException,FileAccessException{
        // ファイルアクセスの実存

        try{
            this.open(mode,true,name,BaseDef.THIS_CHARSET);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
    public ReadEnterIndex(String name,String charset) throws InputException,FileAccessException{
        // 初期処理
        try{
            this.open(false,true,name,charset);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
    public ReadEnterIndex(boolean mode,String name,String charset) throws InputException,FileAccessException{
        // ファイルアクセスの実存

        try{
            this.open(mode,true,name,charset);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
    public ReadEnterIndex(boolean mode,boolean getType,String name,String charset) throws InputException,FileAccessException{
        // ファイルアクセスの実存

        try{
            this.open(mode,getType,name,charset);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }

	// デストラクタ
	protected final void finalize() throws Exception{
		try{
			// Releases a kept file handle if the object is collected while still open.
			this.close();
		}catch(Exception e){
            // 処理は無し
        }
	}

    // ビジネスメソッド
   public final void open(String name) throws InputException,FileAccessException{
        // 初期処理
        try{
            this.open(false,true,name,BaseDef.THIS_CHARSET);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
   public final void open(boolean mode,String name) throws InputException,FileAccessException{
        // ファイルアクセスの実存
        try{
            this.open(mode,true,name,BaseDef.THIS_CHARSET);
        }catch(InputException in){
            throw in;
        }catch (FileAccessException fa){
            throw fa;
        }
    }
	public final void open(String name,String charset) throws InputException,FileAccessException{
		// 初期処理
		try{
			this.open(false,true,name,charset);
		}catch(InputException in){
			throw in;
		}catch(FileAccessException fa){
			throw fa;
		}
	}
	public final void open(boolean mode,String name,String charset) throws InputException,FileAccessException{
		// ファイルアクセスの実存
		try{
			this.open(mode,true,name,charset);
		}catch(InputException in){
			throw in;
		}catch(FileAccessException fa){
			throw fa;
		}
	}
	public final void open(boolean mode,boolean getType,String name,String charset) throws InputException,FileAccessException{
		// 引数のチェックを行う
		if(name == null || charset == null)throw new InputException("引数が不正です");
		// Drops any previous index and handle first, so a failed open leaves the object empty,
		// with isIndex false and size -1.
		this.close();
		m_sync.create();
		// 処理を行う
		try{
			// Any NullPointerException raised in this block is swallowed, leaving the object
			// without an index.
			synchronized(m_sync.get()){
				try{
						// 宣言&初期化
						m_fp			= new RandomIO(name,false);
						// readIndex sets m_index, m_indexLength, m_name and m_charset only when
						// the whole scan succeeds.
						this.readIndex(m_fp,name,charset);
						if(mode == false){
							m_fp.close();
							m_fp		= null;
						}
						m_mode 			= mode;
						m_getType		= getType;
					}catch(FileAccessException fa){
						// The handle is closed and dropped before rethrowing, so a failed scan
						// leaves no file open.
						try{m_fp.close();}catch(Exception e){}
						m_fp			= null;
						throw fa;
					}
			}
		}catch(NullPointerException nul){}
	}
	/**
	 * Can be called repeatedly and on an object that was never opened; closing a null m_fp throws
	 * inside the try and is ignored.
	 */
	public final void close(){
		// インデックスのクリア
		m_sync.clear();
		// ファイルアクセスの終了
		try{m_fp.close();}catch(Exception e){}
		// その他のクリア
		m_index			= null;		// インデックス
		m_indexLength	= null;		// インデックスバイト数
		m_name			= null;		// ファイル名
		m_charset		= null;		// 文字コード
		m_fp			= null;		// 読み込み用ファイルポインタ
		m_mode			= false;	// ファイルアクセス実体保持権
		m_getType		= true;		// データ取り出しタイプ
	}
	/**
	 * Lines are numbered from 0 to size()-1. When no index is held, the NullPointerException is
	 * caught and null is returned instead of an exception.
	 */
	public final Object getIndex(int no) throws InputException,AccessException{
		// 処理を行う
		Object ret				= null;
		try{
			synchronized(m_sync.get()){
				// 引数のチェックを行う
				if(no < 0 || no >= m_index.length)
					throw new InputException("引数は不正です");
				try{
					ret = getIndexByData(m_mode,m_getType,m_index[no],m_indexLength[no]);
				}catch(IndexOutOfBoundsException io){
					throw new AccessException(io);
				}catch(FileAccessException fa){
					throw fa;
				}
			}
		}catch(NullPointerException nul){
			ret = null;
		}
		return ret;
	}
	/**
	 * Returns the line count, or -1 when nothing is indexed. An empty file still counts as one
	 * empty line.
	 */
	public final int size(){
		// 処理を行う
		int ret				= -1;
		try{
			synchronized(m_sync.get()){
				ret = m_index.length;
			}
		}catch(NullPointerException nul){}
		return ret;
	}
	/**
	 * m_name is written last in readIndex, so true means a complete index is held.
	 */
	public final boolean isIndex(){
		// 処理を行う
		boolean ret				= false;
		try{
			synchronized(m_sync.get()){
				if(m_name != null)ret = true;
			}
		}catch(NullPointerException nul){
			ret = false;
		}
		return ret;
	}

	// その他メソッド
	private final void readIndex(RandomIO fp,String name,String charset) throws FileAccessException{
		// 宣言&初期化
		InputStream input				= null;
		ArrayList list					= null;
		byte code[]						= (byte[])null;
		byte winEnter[]					= (byte[])null;
		byte unixEnter[]				= (byte[])null;
		byte macEnter[]					= (byte[])null;
		long index[]					= (long[])null;
		int indexLen[]					= (int[])null;
		list							= new ArrayList();
		code							= new byte[READ_FILE_LENGTH];
		try{
			// 改行コードの取得
			winEnter					= "\r\n".getBytes(charset);
			unixEnter					= "\n".getBytes(charset);
			macEnter					= "\r".getBytes(charset);
			int winEnterLen				= winEnter.length;
			int unixEnterLen			= unixEnter.length;
			int macEnterLen				= macEnter.length;
			// ファイルの読み込み
			input						= new BufferedInputStream(fp.getInputStream(0));
			// The list alternates line start and line end offsets, and the first line always
			// starts at offset 0.
			list.add(new Long(0));
			// 処理で使用する変数
			int enterType				= TYPE_ENTER_NOT;
			int len						= 0;
			int i						= 0;
			boolean flg					= false;
			long fileCount				= 0;
			// j is the absolute file offset of code[i], because seekFirst carries the base across
			// 1024-byte chunks; fileCount is the total number of bytes read.
			long j						= 0;
			// entLength is the length of the last terminator found, used to trim it off the final
			// line. fixEnter is the number of bytes to subtract from j to get where the line just
			// ended.
			int entLength				= 0;
			long seekFirst				= 0;
			int fixEnter				= 0;
			int enterCnt				= 0;
			// インデックスの取得
			while((len = input.read(code)) != -1){
				for(i = 0,j = seekFirst;i < len;i++,j++){
					// 初期化
					flg				= false;
					fileCount++;
					// A completed CR followed by the byte that finishes CR+LF upgrades the
					// terminator to Windows instead of starting a new line, so CR+LF yields a
					// single boundary.
					if(enterType	== TYPE_ENTER_MACINTOSH &&
					   code[i]		== winEnter[macEnterLen]){
						// Windowsの改行コードを見つけた時(末尾がMacのインデックス)
						fixEnter	= winEnterLen;
						entLength	= winEnterLen;
						enterType	= TYPE_ENTER_WINDOWS;
						flg			= true;
					}else{
						// A terminator ended on the previous byte, so byte j starts the next line,
						// and the previous line ends at j minus the terminator length. Example: in
						// a b CR LF c d, the LF upgrade sets fixEnter to 2, and at j=4 the pair
						// 2,4 is added.
						if(enterType != TYPE_ENTER_NOT){
							// 次のインデックスのことを考慮addする処理を行う
							list.add(new Long(j - fixEnter));
							list.add(new Long(j));
							// 初期化
							enterCnt		= 0;
							fixEnter		= 0;
							enterType		= TYPE_ENTER_NOT;
						}
						// The CR encoding is tested before LF. A lone CR is recorded as Mac until
						// the next byte shows whether it was part of CR+LF.
						if(code[i]		== macEnter[enterCnt]){
							if(macEnterLen == ++enterCnt){
								// Macの改行コードを見つけた時
								fixEnter	= macEnterLen;
								entLength	= macEnterLen;
								enterType	= TYPE_ENTER_MACINTOSH;
								flg			= true;
							}
						}else if(code[i]		== unixEnter[enterCnt]){
							if(unixEnterLen == ++enterCnt){
								// unixの改行コードを見つけた時
								fixEnter	= unixEnterLen;
								entLength	= unixEnterLen;
								enterType	= TYPE_ENTER_UNIX;
								flg			= true;
							}
						}else if(code[i]		== winEnter[enterCnt]){
							if(winEnterLen == ++enterCnt){
								// windowsの改行コードを見つけた時
								fixEnter	= winEnterLen;
								entLength	= winEnterLen;
								enterType	= TYPE_ENTER_WINDOWS;
								flg			= true;
							}
						}else{
							// 初期化
							enterCnt		= 0;
							fixEnter		= 0;
							enterType		= TYPE_ENTER_NOT;
						}
					}
				}
				seekFirst					+= len;
			}
			try{input.close();}catch(Exception e){}
			// 最後の行のカウント処理を行う
			if(flg == true){
				// 最後が改行で終わっていた場合
				list.add(new Long(fileCount - entLength));
			}else{
				// 最後が改行で終わっていない場合
				list.add(new Long(fileCount));
			}
			// インデックスの作成を行う
			len				= (int)list.size() / 2;
			index			= new long[len];
			indexLen		= new int[len];
			for(i = 0,j = 0;i < len;i++,j += 2){
				index[i]	= ((Long)list.get((int)j)).longValue();
				indexLen[i]	= (int)(((Long)list.get((int)(j + 1))).longValue() - index[i]);
			}
			// インデクッスの保存
			m_index			= index;
			m_indexLength	= indexLen;
			// m_name is written last here, and isIndex relies on that.
			m_name			= name;
			m_charset		= charset;
		}catch(IOException io){
			// An unknown charset name makes getBytes throw UnsupportedEncodingException, an
			// IOException, which is also wrapped here.
			throw new FileAccessException(io);
		}catch(Exception t){
			throw new FileAccessException(t);
		}finally{
			// ファイルのクローズ
			try{input.close();}catch(Exception e){}
			// インデックス用リストのクリア
			try{list.clear();}catch(Exception e){}
			// 変数のクリア
			input				= null;
			list				= null;
			code				= (byte[])null;
			winEnter			= (byte[])null;
			unixEnter			= (byte[])null;
			macEnter			= (byte[])null;
			index				= (long[])null;
			indexLen			= (int[])null;
		}
	}
	/**
	 * Reads length bytes starting at addr. A zero-length line returns an empty String or array
	 * without touching the file.
	 */
	private final Object getIndexByData(boolean mode,boolean getType,long addr,int length) throws FileAccessException{
		// 宣言&初期化
		Object ret						= null;
		byte binary[]					= (byte[])null;
		RandomIO fp						= null;
		// データが無い場合
		if(length <= 0){
			if(getType == true)return "";
			return new byte[0];
		}
		// データチェックを行う
		try{
			// Without a kept handle, a new RandomIO is opened on m_name for this read and closed
			// in finally. With one, the shared m_fp is used under the caller's lock.
			if(mode == false){
				fp			= new RandomIO(m_name,false);
			}else{
				fp			= m_fp;
			}
			binary			= new byte[length];
			// インデクッス単位でデータを読み込む
			fp.read(binary,addr);
			// 返り値のセット
			if(getType == true){
				// Decodes with the same charset that indexing used to find the terminators.
				ret			= new String(binary,m_charset);
			}else{
				ret			= binary;
			}
		}catch(Exception t){
			throw new FileAccessException(t);
		}finally{
			if(mode == false && fp != null)fp.close();
			fp				= null;
			binary			= (byte[])null;
		}
		return ret;
	}
}
// *********************************************************************
// END
// *********************************************************************
