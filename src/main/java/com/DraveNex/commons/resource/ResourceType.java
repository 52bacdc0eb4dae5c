package com.DraveNex.commons.resource;

import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.resource.cache.CacheManager;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

/**
 *生成する資源の保持型(メモリ,ファイル,キャッシュ)と<BR>
 *それに付随する情報を保持します.<BR>
 */

public class ResourceType implements Serializable{

// ---------------------------------------------- データ保持型の定義


	/**
	 *メモリで資源を保持するタイプです.<BR>
	 */

	public static final int RESOURCE_TYPE_MEMORY=1;


	/**
	 *ファイルで資源を保持するタイプです.<BR>
	 */

	public static final int RESOURCE_TYPE_FILE=2;


	/**
	 *キャッシュで資源を保持するタイプです.<BR>
	 */

	public static final int RESOURCE_TYPE_CACHE=3;

	/**
	 *シリアル番号です.<BR>
	 */

	private static final long serialVersionUID;


// +++++++++++++++++++++++++++++++++++++++++++++++++ 内部保持情報


	/**
	 *生成される資源データがどのタイプかを示しています.<BR>
	 *RESOURCE_TYPE_...の参照を行ってください.<BR>
	 *実際のクラスの生成は Resource のファクトリーメソッドを<BR>
	 *参照してください.<BR>
	 */

	private int m_type;


	/**
	 * 一時保存するディレクトリが指定されている場合のみ保持されます.<BR>
	 */

	private String m_tmpDir;

	/**
	 * 上位キャッシュの ID が存在する場合のみ保持されます.<BR>
	 */

	private long m_cacheID;


// +++++++++++++++++++++++++++++++++++++++++++++++++ COMMON


	/**
	 *メモリで資源を保持する ResourceType オブジェクトを生成します.<BR>
	 */

	public ResourceType(){

		super();

		m_type=RESOURCE_TYPE_MEMORY;
		m_tmpDir=null;
		// -1 marks the absence of a parent cache; the memory and file types always carry it.
		m_cacheID=-1;
	}


	/**
	 *ResourceType オブジェクトを新規生成します.<BR>
	 *<BR>
	 *指定が不正な場合は RESOURCE_TYPE_MEMORY となります.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_FILE の場合,無条件で親キャッシュ ID はクリアされます.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_CACHE の場合,無条件でファイルディレクトリはクリアされます.<BR>
	 *キャッシュ ID は CacheManager 上に属しているものでなければなりません.<BR>
	 *<BR>
	 *@param type タイプが設定されています(RESOURCE_TYPE_..)<BR>
	 *@param dir 指定ディレクトリ(RESOURCE_TYPE_FILE の場合)
	 */

	public ResourceType(int type,String dir){
		this(type,dir,-1);
	}


	/**
	 *ResourceType オブジェクトを新規生成します.<BR>
	 *<BR>
	 *指定が不正な場合は RESOURCE_TYPE_MEMORY となります.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_FILE の場合,無条件で親キャッシュ ID はクリアされます.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_CACHE の場合,無条件でファイルディレクトリはクリアされます.<BR>
	 *キャッシュ ID は CacheManager 上に属しているものでなければなりません.<BR>
	 *<BR>
	 *@param type タイプが設定されています(RESOURCE_TYPE_..)<BR>
	 *@param cacheID 親キャッシュ ID(RESOURCE_TYPE_CACHE の場合)
	 */

	public ResourceType(int type,long cacheID){
		this(type,null,cacheID);
	}


	/**
	 *ResourceType オブジェクトを新規生成します.<BR>
	 *<BR>
	 *指定が不正な場合は RESOURCE_TYPE_MEMORY となります.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_FILE の場合,無条件で親キャッシュ ID はクリアされ,<BR>
	 *指定ディレクトリが作成されます.<BR>
	 *<BR>
	 *type が RESOURCE_TYPE_CACHE の場合,無条件でファイルディレクトリはクリアされます.<BR>
	 *キャッシュ ID は CacheManager 上に属しているものでなければなりません.<BR>
	 *<BR>
	 *@param type タイプが設定されています(RESOURCE_TYPE_..)<BR>
	 *@param dir 指定ディレクトリ(RESOURCE_TYPE_FILE の場合)<BR>
	 *@param cacheID 親キャッシュ ID(RESOURCE_TYPE_CACHE の場合)
	 */

	public ResourceType(int type,String dir,long cacheID){

		super();

		/* TYPE の判定 */

		if(type!=RESOURCE_TYPE_MEMORY && type!=RESOURCE_TYPE_FILE && type!=RESOURCE_TYPE_CACHE) {
			// Unknown type values are not rejected; they become RESOURCE_TYPE_MEMORY.
			type=RESOURCE_TYPE_MEMORY;
		}

		if(type==RESOURCE_TYPE_MEMORY) {
			dir=null;
			cacheID=-1;
		}
		else if(type==RESOURCE_TYPE_FILE) {
			cacheID=-1;
			if(dir!=null) {
				// The directory is created here. If that fails, or no directory is given, the
				// object silently becomes a memory type, so getType may differ from the type
				// requested.
				try {IOCom.mkdirs(dir);}catch(Exception e) {dir=null;type=RESOURCE_TYPE_MEMORY;}
			}
			else {
				dir=null;type=RESOURCE_TYPE_MEMORY;
			}
		}
		else if(type==RESOURCE_TYPE_CACHE){
			dir=null;
			// A cache ID that CacheManager does not know downgrades the object to memory and
			// resets the ID to -1.
			if(CacheManager.get(cacheID)==null){
				type=RESOURCE_TYPE_MEMORY;
				cacheID=-1;
			}
		}

		/* 設定初期化 */

		m_type=type;
		// After construction, a directory is held only for RESOURCE_TYPE_FILE, and a cache ID
		// other than -1 only for RESOURCE_TYPE_CACHE.
		m_tmpDir=dir;
		m_cacheID=cacheID;
	}

// +++++++++++++++++++++++++++++++++++++++++++++++++ resource type情報

	/**
	 * 生成されるリソースの型を参照します.<BR>
	 *
	 * @return リソースの型
	 */

	public final int getType(){
		return m_type;
	}

// -------------------------------------------- with DIR


	/**
	 * リソースのディレクトリを参照します.<BR>
	 *
	 * @return 設定されたリソースディレクトリ
	 */

	public final String getTmpDir(){
		return m_tmpDir;
	}

// -------------------------------------------- with CACHE ID

	/**
	 * リソースの親キャッシュ ID を参照します.<BR>
	 *
	 * @return 設定された親キャッシュ ID
	 */

	public final long getCacheID(){
		return m_cacheID;
	}

	// [static]init

	static Class resourceTypeClass;
	static {
		Class c = resourceTypeClass;
		if (c == null) {
			try {
				c = Class.forName("com.DraveNex.commons.resource.ResourceType");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			resourceTypeClass = c;
		}
		// The serial version is derived from the fully qualified class name when the class loads,
		// so renaming or moving the class changes what it is computed from.
		serialVersionUID=SerializeUtil.serialVersionUID(c.getName());
	}
}
