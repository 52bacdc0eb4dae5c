/*
 * Hands out fixed-size sectors to use IDs. A UseSectorFlags bitmap marks which sector numbers are
 * taken, and a NumberTable maps each use ID to an IntArray listing its sector numbers in the order
 * they were reserved. Reserving finds a free bit, sets it and appends the sector number to the
 * ID's list. Releasing clears the bits and removes the list or its entry, so the two structures
 * must always be changed together. No method here is synchronized. After destroy both fields are
 * null, and each method then does nothing, returns -1 or null, or reports false.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.NumberTable;
import com.DraveNex.commons.util.array.IntArray;

import java.io.Serializable;

public class SectorIDManage
	implements Serializable {

	/** シリアライズUID */
	private final static long serialVersionUID = SerializeUtil.serialVersionUID("com.DraveNex.commons.resource.cache.SectorIDManage");


	/** ページサイズ */
	public final static int SECTOR_LENGTH = 4096;

	/** 最小ページ数 */
	public final static int MIN_SECTOR = 128;

	/** 最大ページ数 */
	public final static int MAX_SECTOR = 524288;


	/** 使用中ページフラグ */
	private UseSectorFlags useSectorFlags = null;

	/** 使用IDに対するページ */
	private NumberTable useIDBySector = null;


	/**
	 *  コンストラクターです.
	 */
	private SectorIDManage() {
		super();
	}

	/**
	 * コンストラクターです.
	 * @param maxSectorSize ページ数
	 */
	public SectorIDManage(int maxSectorSize) {

		super();


		// Requests are clamped to MIN_SECTOR..MAX_SECTOR, so 10 becomes 128 and 1,000,000 becomes
		// 524288; UseSectorFlags may then round the count up to a multiple of 64.
		if (maxSectorSize <= MIN_SECTOR) {
			maxSectorSize = MIN_SECTOR;
		} else if (maxSectorSize >= MAX_SECTOR) {
			maxSectorSize = MAX_SECTOR;
		}

		// If building either structure fails, destroy leaves both fields null, so isUseObject
		// reports false and the lookups return -1 or null instead of throwing.
		try {
			this.useSectorFlags = new UseSectorFlags(maxSectorSize);
			maxSectorSize = this.useSectorFlags.getMaxSize();
			this.useIDBySector = new NumberTable();
		} catch (Exception e) {
			// エラーが出た場合は、destroyする
			this.destroy();
		}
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
	public void destroy() {

		if (this.useSectorFlags != null) {
			this.useSectorFlags.clear();
		}

		if (this.useIDBySector != null) {
			this.useIDBySector.clear();
		}

		this.useSectorFlags = null;
		this.useIDBySector = null;
	}


	/**
	 * 使用IDで、空きページを予約します
	 * @param useID 使用ID
	 * @return ページ番号(使用可能でなければ-1)
	 * @throws NotUseSectorException ページ空き領域の存在しない
	 */
	public int searchByReservationOneSector(int useID) throws InputException, NotUseSectorException {

		// Returns -1 without reserving when the object has been destroyed; otherwise the search
		// starts at sector 0, so the lowest free sector number is taken.
		int no =  -1;
		IntArray sectorSet = null;


		// 引数チェック
		if (useID < 0) {
			throw new InputException("引数は不正です");
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			// 空きページを検索
			no = this.useSectorFlags.useSearchSector();

			// 空きがない場合, 例外スロー
			if (no == -1) {
				throw new NotUseSectorException("セクタ空き領域は存在しません");
			}

			// IDテーブル取得
			sectorSet = (IntArray) this.useIDBySector.get(useID);
			// IDテーブルがない場合
			if (sectorSet == null) {
				// The ID's list is created only after a free sector has been found, so a full
				// bitmap leaves no empty list behind.
				sectorSet = new IntArray();
				this.useIDBySector.add(useID, sectorSet);
			}

			// ページ使用済みに変更
			this.useSectorFlags.put(true, no);

			// ID使用ページ登録
			sectorSet.add(no);
		}

		return no;
	}

	/**
	 * 使用IDで、空きページを予約します
	 * @param useID 使用ID
	 * @param searchCount 検索するページ数
	 * @return 予約したページ数
	 */
	public int searchByReservationSector(int useID, int searchCount) throws InputException {

		int emptyCount = 0;
		IntArray sectorSet = null;
		int no = 0;
		int index = -1;

		if (useID < 0 || searchCount <= 0 || searchCount > MAX_SECTOR) {
			throw new InputException("引数は不正です");
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			// The first search starts at sector 0, and each later one resumes from the 64-sector
			// word holding the sector just taken, which is already marked used; with sectors 0 to
			// 2 used and searchCount 2, the loop takes 3, searches word 0 again, takes 4 and
			// returns 2.
			for (int i = 0; i < searchCount; i++) {

				// 空きページを検索
				no = this.useSectorFlags.useSearchSector(index);

				// 空きがない場合
				if (no == -1) {
					// Running out of space ends the loop early, so the result can be below
					// searchCount while the sectors already taken stay reserved.
					break;
				}

				index = no;

				// ループ最初
				if (i == 0) {
					// IDテーブル取得
					sectorSet = (IntArray) this.useIDBySector.get(useID);
					// IDテーブルがない場合
					if (sectorSet == null) {
						sectorSet = new IntArray();
						this.useIDBySector.add(useID, sectorSet);
					}
				}

				// ページ使用済みに変更
				this.useSectorFlags.put(true, no);

				// ID使用ページ登録
				sectorSet.add(no);

				emptyCount++;
			}
		}

		return emptyCount;
	}

	/**
	 * IDによる特定のページ利用を終了します.
	 * @param useID セクタ使用ID
	 * @param sectorIndex スクターインデックス(0から)
	 */
	public void releaseOneSector(int useID, int sectorIndex) throws InputException {

		IntArray sectorSet = null;
		int sectorNo = -1;

		// sectorIndex is a position in the ID's list, as used by getReservationOneSector, not a
		// sector number.
		if (useID < 0 || sectorIndex < 0) {
			throw new InputException("引数は不正です");
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			// Any exception from the list or the table is swallowed, so a bad index releases
			// nothing and the caller is not told.
			try {
				// IDテーブル取得
				sectorSet = (IntArray) this.useIDBySector.get(useID);
				// IDテーブルがある場合
				if (sectorSet != null) {

					// セクター番号取得
					sectorNo = sectorSet.remove(sectorIndex);

					// ID占有の配列サイズが0の場合, IDを削除
					if (sectorSet.size() <= 0) {
						// A list that becomes empty is dropped, so getReservationSectorSize then
						// reports -1 for that ID rather than 0.
						this.useIDBySector.remove(useID);
					}

					// 使用中の場合
					if (sectorNo < Integer.MAX_VALUE) {
						this.useSectorFlags.put(false, sectorNo);
					}
				}
			} catch (Exception e1) {
			} finally {

			}
		}

		return;
	}

	/**
	 * 各セクタを開放します.
	 * @param useID セクタ使用ID
	 */
	public void releaseUseIDByAllSector(int useID) throws InputException {

		IntArray sectorSet = null;
		int sectorNo = -1;
		int size = 0;


		//// 引数チェック
		if (useID < 0) {
			throw new InputException("引数は不正です");
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			// IDテーブル取得
			sectorSet = (IntArray) this.useIDBySector.get(useID);
			// Every sector in the ID's list is cleared in the bitmap before the ID's entry is
			// removed.
			if (sectorSet != null) {
				// セクタ数
				size = sectorSet.size();
				// 使用セクタ数分
				for (int i = 0; i < size; i++) {
					// セクタ番号取得
					sectorNo = sectorSet.get(i);
					// 削除
					this.useSectorFlags.put(false, sectorNo);
				}
				// このIDは削除
				this.useIDBySector.remove(useID);
			}
		}

		return;
	}

	/**
	 * IDによるセクタ値を取得します.
	 * @param useID セクタ使用ID
	 * @param sectorIndex セクタインデックス
	 * @return sectorNo セクタ番号(-1の場合は存在しない)
	 */
	public int getReservationOneSector(int useID, int sectorIndex) {


		int sectorNo;
		IntArray sectorSet = null;


		sectorNo = -1;


		//// 引数チェック
		if (useID < 0 || sectorIndex < 0) {
			// Negative arguments, a destroyed object, an unknown ID and an index the list rejects
			// all give -1.
			return -1;
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			try {

				// IDテーブル取得
				sectorSet = (IntArray) this.useIDBySector.get(useID);
				// セクタ配列がある場合
				if (sectorSet != null) {

					// セクタ取得
					sectorNo = sectorSet.get(sectorIndex);

				}
			} catch (Exception e1) {
				sectorNo = -1;

			} finally {
			}
		}

		return sectorNo;
	}

	/**
	 * IDによる全てのセクタ値を取得します.
	 * @param useID セクタ使用ID
	 * @return sectorNo セクタ番号(nullの場合は存在しない)
	 */
	public int[] getReservationAllUse(int useID) {

		IntArray sectorSet = null;
		int sectorSize = 0;
		int[] sectorNo = (int[]) null;

		//// 引数チェック
		if (useID < 0) {
			return null;
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			// IDテーブル取得
			sectorSet = (IntArray) this.useIDBySector.get(useID);
			if (sectorSet != null) {

				// セクタ数取得
				sectorSize = sectorSet.size();
				// Returns null rather than an empty array when the ID has no list or an empty one;
				// otherwise a new array is filled from the list.
				if (sectorSize > 0) {
					sectorNo = new int[sectorSize];
					// 各セクタ番号取得
					for (int i = 0; i < sectorSize; i++) {
						sectorNo[i] = sectorSet.get(i);
					}
				}
			}
		}

		return sectorNo;
	}

	/**
	 * IDによる予約したセクタ数を取得します.
	 * @param useID セクタ使用ID
	 * @return sectorSize セクタ数(-1の場合はオブジェクトはない)
	 */
	public int getReservationSectorSize(int useID) {
		int sectorMax = -1;
		IntArray sectorSet = null;


		// An unknown ID and a destroyed object both give -1, so callers should treat any value of
		// zero or below as no sectors reserved.
		if (useID < 0) {
			return -1;
		}

		// オブジェクトがある場合
		if (this.useSectorFlags != null) {

			try {

				// IDテーブル取得
				sectorSet = (IntArray) this.useIDBySector.get(useID);
				// セクタ配列がある場合
				if (sectorSet != null) {

					// セクタ数取得
					sectorMax = sectorSet.size();

				}
			} catch (Exception e1) {
				sectorMax = -1;

			} finally {
			}
		}

		return sectorMax;
	}


	/**
	 * 最大ページ数を返します.
	 * @return 最大ページ数
	 */
	public int getMaxSector() {
		int sectorMax = -1;

		// After destroy the flags field is null; the resulting NullPointerException is caught and
		// turned into -1.
		try {
			sectorMax = this.useSectorFlags.getMaxSize();
		} catch (Exception e) {
			sectorMax = -1;
		}

		return sectorMax;
	}

	/**
	 * 使用ページ数を返します.
	 * @return 使用ページ数
	 */
	public int getUseSector() {
		int sectorCount = -1;

		// Like getMaxSector, a destroyed object yields -1 through the caught exception.
		try {
			sectorCount = this.useSectorFlags.getUseSize();
		} catch (Exception e) {
			sectorCount = -1;
		}

		return sectorCount;
	}


	/**
	 * オブジェクトが使用中かどうかを返します.
	 * @return true:使用中
	 */
	public boolean isUseObject() {
		// False after destroy or after a failed constructor.
		if (this.useSectorFlags != null) {
			return true;
		} else {
			return false;
		}
	}
}
