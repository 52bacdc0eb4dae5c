package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.IdManager;

/**
 * Ties together use-ID issuing, sector reservation, per-ID data sizes and the sector data file.
 * None of the parts lock themselves, so every access goes through synchronized methods. After
 * destroy, sequenceIDManage is null, and the methods treat that as "unusable".
 */
public class SectorIO {

	/** 4K ページサイズ */
	public final static long SECTOR_LENGTH = 4096;


	/** ID管理オブジェクト */
	private IdManager sequenceIDManage = null;

	/** セクタID管理オブジェクト */
	private SectorIDManage idManage = null;

	/** ID に対するデータサイズ管理 */
	private SectorSizeManage sizeManage = null;

	/** セクターデータオブジェクト */
	private SectorDataFile dataFileManage = null;

	/** ユニークID */
	private long uniqueID = -1;


	/**
	 * コンストラクターです
	 */
	private SectorIO() {
		super();
	}

	/**
	 * コンストラクターです
	 * @param fileName セクターファイル名
	 * @param sectorCount ファイルのセクター数
	 * @throws InputException 入力例外
	 * @throws AccessException アクセス例外
	 */
	public SectorIO(String fileName, int sectorCount) throws InputException, AccessException {

		super();

		if (fileName == null || fileName.length() <= 0 || sectorCount <= 0) {
			throw new InputException("引数は不正です");
		}

		try {

			// ID管理オブジェクトを生成
			this.idManage = new SectorIDManage(sectorCount);

			// 最大セクター数
			sectorCount = this.idManage.getMaxSector();


			// データサイズ管理オブジェクトを生成
			this.sizeManage = new SectorSizeManage(sectorCount);


			// データファイル管理オブジェクトを生成
			this.dataFileManage = new SectorDataFile(fileName, sectorCount);

			// ID管理オブジェクト生成
			this.sequenceIDManage = new IdManager(0, sectorCount - 1);


			// ユニークID生成
			this.uniqueID = createUniqueID(this.dataFileManage.getFileName(), this.idManage.getMaxSector());
		} catch (AccessException ae) {
			// エラーが出た場合は、destroyする
			this.destroy();
			// AccessException passes through unchanged and anything else is wrapped. Either way,
			// the partly built parts are released first.
			throw ae;
		} catch (Exception e) {
			// エラーが出た場合は、destroyする
			this.destroy();
			throw new AccessException(e);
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
	 * このオブジェクトを利用停止します。
	 */
	public synchronized void destroy() {

		// Each part is released under its own guard so one failure does not stop the rest.
		if (this.idManage != null) {
			try {
				this.idManage.destroy();
			} catch (Exception e) {
			} finally {
			}
		}

		if (this.sizeManage != null) {
			try {
				this.sizeManage.destroy();
			} catch (Exception e) {
			} finally {
			}
		}

		if (this.dataFileManage != null) {
			try {
				this.dataFileManage.destroy();
			} catch (Exception e) {
			} finally {
			}
		}

		if (this.sequenceIDManage != null) {
			try {
				this.sequenceIDManage.clear();
			} catch (Exception e) {
			} finally {
			}
		}

		this.idManage = null;
		this.sizeManage = null;
		this.dataFileManage = null;
		this.sequenceIDManage = null;
		this.uniqueID = -1;
	}

	/**
	 * 使用IDを取得します。
	 * @return 使用ID(0以上), 利用不可の場合は-1
	 */
	public synchronized int reservationID() {

		int useID = -1;

		if (this.sequenceIDManage != null) {
			// Returns -1 once destroyed.
			useID = this.sequenceIDManage.getID();
		}

		return useID;
	}

	/**
	 * 使用IDでセクターを予約します
	 * @param useID 使用ID
	 * @param searchCount 検索するページ数
	 * @return 予約したページ数(0の場合は予約不可)
	 */
	public synchronized int reservationSector(int useID, int searchCount) throws InputException {

		int emptyCount = 0;


		if (useID < 0 || searchCount <= 0) {
			throw new InputException("引数は不正です");
		}

		// オブジェクトがある場合
		if (this.sequenceIDManage != null && this.sequenceIDManage.isUseID(useID) == true) {

			// 確保セクタ0の場合
			if (this.idManage.getReservationSectorSize(useID) <= 0) {
				// データサイズをクリア
				this.sizeManage.set(useID, 0);
			}

			try {
				emptyCount = this.idManage.searchByReservationSector(useID, searchCount);
			} catch (Exception e) {
				// Failures, including a searchCount above MAX_SECTOR, come back as 0 rather than
				// an exception.
				emptyCount = 0;
			}
		}

		return emptyCount;
	}


	/**
	 * 領域を開放します
	 * @param useID 使用ID
	 */
	public synchronized void releaseID(int useID) {

		if (useID >= 0 && this.sequenceIDManage != null) {

			// セクタ領域開放
			try {
				// Each step ignores its own failure so the later steps still run.
				this.idManage.releaseUseIDByAllSector(useID);
			} catch (Exception e) {
			} finally {
			}

			// データサイズ初期化
			try {
				this.sizeManage.set(useID, 0);
			} catch (Exception e) {
			} finally {
			}

			try {
				this.sequenceIDManage.removeID(useID);
			} catch (Exception e) {
			} finally {
			}
		}

		return;
	}


	/**
	 * 指定セクターデータを読み込みます
	 * @param data 読み込みデータ
	 * @param useID 使用ID
	 * @param sectorIndex セクターインデックス(0から)
	 * @param sectorOffset セクター内のオフセット(0から)
	 * @param offset データのオフセット(0から)
	 * @param len 読み込み長さ
	 * @return 読み込みバイト数(-1の場合はデータなし)
	 */
	public synchronized int readData(byte[] data, int useID, int sectorIndex, int sectorOffset,
			int offset, int len) throws AccessException {

		int readLen = -1;
		int sectorNo = -1;


		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// セクター取得
			sectorNo = this.idManage.getReservationOneSector(useID, sectorIndex);
			if (sectorNo != -1) {

				// 読み込み長さをセクター範囲に収まるように設定
				if (SECTOR_LENGTH < (sectorOffset + len)) {
					// Keeps the read inside one sector. For example, sectorOffset 4000 with len
					// 200 gives len 96.
					len = (int) (SECTOR_LENGTH - sectorOffset);
				}

				try {
					readLen = this.dataFileManage.read(data, sectorNo, sectorOffset, offset, len);
				} catch (AccessException ae) {
					throw ae;
				} catch (Exception e) {
					throw new AccessException(e);
				}
			}
		}

		return readLen;
	}

	/**
	 * 指定セクターデータを書き込みます
	 * @param data 書き込みデータ
	 * @param useID 使用ID
	 * @param sectorIndex セクターインデックス(0から)
	 * @param sectorOffset セクター内のオフセット(0から)
	 * @param offset データのオフセット(0から)
	 * @param len 書き込み長さ
	 * @return 書き込みバイト数(-1の場合は書き込み不可)
	 */
	public synchronized int writeData(byte[] data, int useID, int sectorIndex, int sectorOffset,
			int offset, int len) throws AccessException {

		int writeLen = -1;
		int sectorNo = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// セクター取得
			sectorNo = this.idManage.getReservationOneSector(useID, sectorIndex);
			if (sectorNo != -1) {

				// 書き込み長さをセクター範囲に収まるように設定
				if (SECTOR_LENGTH < (sectorOffset + len)) {
					len = (int) (SECTOR_LENGTH - sectorOffset);
				}

				try {
					// データ部書き込み
					this.dataFileManage.write(data, sectorNo, sectorOffset, offset, len);
					// Reports the clamped length, not a count returned by the file.
					writeLen = len;
				} catch (AccessException ae) {
					throw ae;
				} catch (Exception e) {
					throw new AccessException(e);
				}
			}
		}

		return writeLen;
	}

	/**
	 * 予約セクター番号を取得します
	 * @param useID 使用ID
	 * @param sectorIndex セクターインデックス
	 * @return セクター番号(-1の場合は取得不可)
	 */
	public synchronized int getReservationSectorPoint(int useID, int sectorIndex) {

		int sectorNo = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// セクター取得
			sectorNo = this.idManage.getReservationOneSector(useID, sectorIndex);
		}

		return sectorNo;
	}

	/**
	 * 予約セクター数を取得します
	 * @param useID 使用ID
	 * @return 予約セクター数(-1の場合は取得不可)
	 */
	public synchronized int getReservationSectorSize(int useID) {

		int sectorCount = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// セクター数取得
			sectorCount = this.idManage.getReservationSectorSize(useID);
		}

		return sectorCount;
	}


	/**
	 * 指定IDに対してデータサイズを設定します
	 * @param useID 使用ID
	 * @param dataSize データサイズ
	 */
	public synchronized void setUseIDByDataSize(int useID, int dataSize) {

		// データサイズ管理オブジェクトがある場合
		if (this.sizeManage != null) {
			// ID-データサイズ 設定
			this.sizeManage.set(useID, dataSize);
		}

		return;
	}

	/**
	 * 指定IDに対してデータサイズを取得します
	 * @param useID 使用ID
	 * @return dataSize データサイズ
	 */
	public synchronized int getUseIDByDataSize(int useID) {

		int dataSize = 0;

		// データサイズ管理オブジェクトがある場合
		if (this.sizeManage != null) {
			// ID-データサイズ 取得
			dataSize = this.sizeManage.get(useID);
		}

		return dataSize;
	}


	/**
	 * IDの使用数を取得します
	 * @return ID使用数(0以上 : -1の場合は取得不可)
	 */
	public synchronized int getIDLength() {

		int idLength = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// 使用ID数取得
			idLength = this.sequenceIDManage.getUseIDSize();
		}

		return idLength;
	}


	/**
	 * ファイル名を取得します
	 * @return ファイル名
	 */
	public synchronized String getFileName() {

		String fileName = null;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// ファイル名取得
			fileName = this.dataFileManage.getFileName();
		}

		return fileName;
	}


	/**
	 * 最大セクター数を取得します
	 * @return 最大セクター数
	 */
	public synchronized int getMaxSector() {

		int sectorCount = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// 最大セクター数取得
			sectorCount = this.idManage.getMaxSector();
		}

		return sectorCount;
	}

	/**
	 * 使用セクター数を取得します
	 * @return 使用セクター数
	 */
	public synchronized int getUseSector() {
		int sectorUseCount = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// 使用セクター数取得
			sectorUseCount = this.idManage.getUseSector();
		}

		return sectorUseCount;
	}


	/**
	 * ユニークIDを設定します
	 * @param id ユニークID
	 */
	public synchronized void setUniqueID(long id) {
		this.uniqueID = id;
	}

	/**
	 * ユニークIDを取得します
	 * @return uniqueId ユニークID
	 */
	public synchronized long getUniqueID() {

		long uniqueId = -1;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// 今のユニークID返還
			uniqueId = this.uniqueID;

		}

		return uniqueId;
	}


	/**
	 * ユニークIDを作成します
	 * @param name ユニーク対象の名前
	 * @param no ユニーク対象の番号
	 * @return ユニークID
	 */
	public final static long createUniqueID(String name, int no) {
		// The hash is below 2^62 and no*31 is at most about 16 million, so the sum cannot overflow
		// and is never negative. For example, "ab" hashes to 3105, and with no 128 the result is
		// 3105 + 3968 = 7073. Different name and count pairs can still give the same value.
		return (getHash(name) + (((long) no) * 31));
	}


	/**
	 * 指定IDが使用中かを取得します
	 * @param useID 使用ID
	 * @return true:使用中
	 */
	public synchronized boolean isUseId(int useID) {

		boolean ret = false;


		if (this.sequenceIDManage != null) {
			ret = this.sequenceIDManage.isUseID(useID);
		}

		return ret;
	}

	/**
	 * オブジェクトが使用中かを返します.
	 * @return true:使用中
	 */
	public synchronized boolean isUseObject() {
		boolean ret = false;

		// オブジェクトがある場合
		if (this.sequenceIDManage != null) {

			// 利用中の場合
			ret = true;
		}

		return ret;
	}



	/**
	 * ハッシュコードを作成します
	 * @param target ハッシュ取得文字列
	 * @return hash ハッシュ値
	 */
    private static final long getHash(String target) {
		long h = 0;
		// target must not be null.
		int len = target.length();

		for (int i = 0; i < len; i++) {
			h = 31 * h + (target.charAt(i) & 0xFFFF);
			// Keeping only the low 62 bits after each step keeps h non-negative even when 31 * h
			// wraps.
			h = h & 0x3FFFFFFFFFFFFFFFL;
		}

		return h;	

	}

}
