/*
 * Bitmap of used sectors packed 64 per long, where bit j of word i stands for sector 64*i + j.
 * create sizes the array and resets the counts. put sets or clears a bit and changes useSectorSize
 * only on a real flip, keeping it equal to the number of set bits. useSearchSector returns the
 * lowest clear bit from a given word onward. After clear, or after the no-argument constructor,
 * the array is null: put does nothing, get returns false, the search returns -1 and both sizes are
 * 0.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

class UseSectorFlags
	implements Serializable {

	/** シリアライズUID */
	private final static long serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.resource.cache.UseSectorFlags");


	/** 要素数(64) */
	private final static int ELEMENT_LENGTH = 64;

	/** 要素数文のビットをとる*/
	private final static int ELEMENT_MASK = (ELEMENT_LENGTH - 1);

	/** 要素数のビットを計算する*/
	private final static int ELEMENT_BITCOUNT = 6;


	/** 使用中ページフラグ */
	private long[] sector64Flags = null;

	/** セクタ数上限値(1要素あたり64セクタ) */
	private int maxSectorSize = 0;

	/** 使用セクター数 */
	private int useSectorSize = 0;


	/**
	 *  コンストラクターです.
	 */
	public UseSectorFlags() {
		super();
	}

	/**
	 * コンストラクターです.
	 * @param max 最大セクタ数
	 */
	public UseSectorFlags(int max) throws InputException {

		super();

		this.create(max);
	}


	/**
	 * ファイナライザー
	 */
	protected final void finalize() throws Exception {
		try {
			this.clear();
		} catch (Exception e) {
		} finally {
		}
	}


	/**
	 * フラグの配列を生成します.
	 * @param max 要素数
	 */
	public void create(int max) throws InputException {

		int size;

		if (max < 0) {
			throw new InputException("引数は不正です");
		}

		// 一旦クリアする
		this.clear();

		// ビット数の計算
		size = ((max & ELEMENT_MASK) != 0) ? 1 : 0;
		size += (((max & ~ELEMENT_MASK) >> ELEMENT_BITCOUNT));

		this.sector64Flags = new long[size];

		// 0クリア
		Arrays.fill(this.sector64Flags, 0);

		// 最大セクタ数
		this.maxSectorSize = size * ELEMENT_LENGTH;

		// 使用セクタ数
		this.useSectorSize = 0;
	}

	/**
	 * フラグの配列をクリアします.
	 */
	public void clear() {

		this.sector64Flags = null;

		this.maxSectorSize = 0;

		this.useSectorSize = 0;
	}


	/**
	 * フラグを指定の位置に設定します.
	 * @param flg フラグ
	 * @param index フラグ位置
	 */
	public void put(boolean flg, int index) {

		long[] temp = (long[]) null;
		int position;
		int offset;


		temp = this.sector64Flags;
		// Indices outside 0..maxSectorSize-1 are ignored silently, as is any call after clear.
		if (temp == null || index < 0 || index >= this.maxSectorSize) {
			return;
		}

		// Index 70, for example, maps to word 1, bit 6.
		position = (index & ~ELEMENT_MASK) >> ELEMENT_BITCOUNT;
		offset = index & ELEMENT_MASK;

		// セット
		if (flg == true) {
			// 未使用->使用になる場合, カウントアップ
			if ((temp[position] & (((long) 0x01) << offset)) == 0) {
				// The count moves only on a real transition, so setting a bit that is already set
				// or clearing one that is already clear leaves useSectorSize unchanged.
				this.useSectorSize++;
			}

			temp[position] |= (((((long) 0x01) << offset)) & 0xFFFFFFFFFFFFFFFFL);

		} else {
			// 使用->未使用になる場合, カウントダウン
			if ((temp[position] & (((long) 0x01) << offset)) != 0) {
				this.useSectorSize--;
			}

			temp[position] &= ((~(((long) 0x01) << offset)) & 0xFFFFFFFFFFFFFFFFL);
		}

		return;
	}

	/**
	 * 指定のフラグを取得します.
	 * @param index フラグ位置
	 * @return フラグ
	 */
	public boolean get(int index) {

		long[] temp = (long[]) null;
		boolean flg = false;


		temp = this.sector64Flags;
		if (temp == null || index < 0 || index >= this.maxSectorSize) {
			return false;
		}

		flg = ((temp[(index & ~ELEMENT_MASK) >> ELEMENT_BITCOUNT] & (((long) 0x01) << (index & ELEMENT_MASK))) != 0);

		return flg;
	}


	/**
	 * 未使用インデクスを検索します.
	 * @return インデクス(-1の場合は存在しない)
	 */
	public int useSearchSector() {
		return useSearchSector(0);
	}

	/**
	 * 未使用インデクスを検索します.
	 * @param start 開始位置(指定位置を含む要素から未使用セクターを検索します)
	 * @return インデクス(-1の場合は存在しない)
	 */
	public int useSearchSector(int start) {

		long[] temp = (long[]) null;
		long bit = 0;
		int no = -1;
		boolean unUseBitFlg = false;
		int arrayMax = 0;
		int mod = 0;
		int offset32 = 0;


		offset32 = this.maxSectorSize;

		temp = this.sector64Flags;
		if (temp == null) {
			return -1;
		}

		// start is a sector number turned into a word index, so the scan covers the whole word
		// containing it; for start 130 the scan begins at sector 128, and the free bits below 130
		// in that word are still candidates.
		if (start <= 0) {
			start = 0;
		} else {
			start = (start & ~ELEMENT_MASK) >> ELEMENT_BITCOUNT;
		}


		mod = ELEMENT_LENGTH;
		arrayMax = temp.length;

		no = -1;
		// 空き領域探査
		for (int i = start; i < arrayMax && unUseBitFlg == false; i++) {

			// A word of all ones has no free bit and is skipped without testing its 64 bits.
			if (temp[i] != 0xFFFFFFFFFFFFFFFFL) {

				// Bits are tested from the lowest upward, so the lowest free sector in the first
				// non-full word wins; word value 0x7, with sectors 0 to 2 used, yields sector 3.
				for (int j = 0; j < mod; j++) {

					bit = (((((long) 0x01) << j)) & temp[i]);
					if (bit == 0) {

						no = (mod * i) + j;

						// セクタ限界値を超えた場合
						if (no >= offset32) {
							no = -1;
							break;
						}
						unUseBitFlg = true;
						break;
					}
				}
			}
		}

		return no;
	}

	/**
	 * 最大セクター数を返します.
	 * @return 最大セクター数
	 */
	public int getMaxSize() {
		return this.maxSectorSize;
	}

	/**
	 * 使用セクター数を返します.
	 * @return 使用セクター数
	 */
	public int getUseSize() {
		return this.useSectorSize;
	}


	/**
	 * オブジェクトの利用状況を取得します.
	 * @return true:利用中
	 */
	public boolean isUseObject() {
		boolean ret = false;

		// オブジェクトがある場合
		if (this.sector64Flags != null) {

			// 利用中の場合
			ret = true;
		}

		return ret;
	}

}
