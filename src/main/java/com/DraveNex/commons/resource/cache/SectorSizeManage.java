/*
 * Keeps one data size per use ID in an int array indexed directly by the ID; entries start at 0 by
 * Java's array default, and after destroy the array is null.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

public class SectorSizeManage
	implements Serializable {

	/** シリアライズUID */
	private final static long serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.resource.cache.SectorSizeManage");


	/** 使用IDごとのデータサイズ */
	private int[] table = null;


	/**
	 *  コンストラクターです.
	 */
	private SectorSizeManage() {
		super();
	}

	/**
	 * コンストラクターです
	 * @param maxSector セクタ最大数
	 */
	public SectorSizeManage(int maxSector) {

		super();


		// Uses the same clamping as SectorIDManage but no rounding to 64, so for 130 the table has
		// 130 slots while UseSectorFlags would allow 192.
		if (maxSector <= SectorIDManage.MIN_SECTOR) {
			maxSector = SectorIDManage.MIN_SECTOR;
		} else if (maxSector >= SectorIDManage.MAX_SECTOR) {
			maxSector = SectorIDManage.MAX_SECTOR;
		}

		this.table = new int[maxSector];
	}

	/**
	 * ファイナライザー
	 */
	protected final void finalize() throws Exception {
		try {
			this.destroy();
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * このオブジェクトを破壊します.
	 */
	public synchronized void destroy() {
		this.table = null;
	}


	/**
	 * 領域ID番号のセクタサイズを設定します
	 * @param useID 領域ID番号
	 * @param sectionSize セクタ占有サイズ
	 */
	public synchronized void set(int useID, int sectionSize) {

		// オブジェクトがある場合, 領域数が使用ID番号以上のセクタ数の場合
		if (this.table != null && useID >= 0 && useID < this.table.length && sectionSize >= 0) {
			// 情報設定
			this.table[useID] = sectionSize;
		}

		// Reaching here without storing means the ID was out of range, the size was negative or
		// the table was destroyed; the caller is not told.
		return;
	}

	/**
	 * 領域ID番号のセクタサイズを取得します
	 * @param useID 領域ID番号
	 * @return sectionSize セクタ占有サイズ(-1の場合は取得できない)
	 */
	public synchronized int get(int useID) {

		// オブジェクトがある場合, 領域数が使用ID番号以上のセクタ数の場合
		if (this.table != null && useID >= 0 && useID < this.table.length) {

			// 情報取得
			return this.table[useID];
		}

		// -1 marks an ID outside the table or a destroyed object, distinct from any stored size,
		// since set never stores a negative one.
		return -1;
	}

}
