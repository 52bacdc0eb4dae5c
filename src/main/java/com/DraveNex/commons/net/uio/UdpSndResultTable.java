package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.NumberTable;
import com.DraveNex.commons.util.SearchInt;
import com.DraveNex.commons.util.UtilCom;

/**
 * 送信先｜電文｜UDP通信の受信結果テーブル
 * 
 * <pre>
 * [使用上の注意] 排他制御する。データはコピーされずポインタのみなので絶対変更しない事。
 * </pre>
 */
class UdpSndResultTable {
	/** テーブル */
	private final NumberTable m_table = new NumberTable();
	/** 今まで登録した全IDの管理 */
	private final SearchInt m_resID = new SearchInt();
	/** 電文リソースの種類 */
	private ResourceType m_resType = null;
	/** 同期 */
	private final Synchronized m_sync = new Synchronized();
	
	/** コンストラクタ */
	public UdpSndResultTable() {
		super();
		// 結果テーブル格納領域
		this.clear();
	}
	
	/** ファイナライザ */
	@Override
	protected final void finalize() throws Exception {
		try { this.clear(); } catch (Exception ee) {}
	}
	
	/**
	 * 構築
	 */
	public final void create() {
		this.create(null);
	}
	/**
	 * create() must run before use, because it builds m_sync, which every other method locks on. A
	 * null type falls back to UdpIODef.DEF_RESOURCE_TYPE.
	 */
	public final void create(ResourceType rsType) {
		// 初期化
		this.clear();
		// 同期
		m_sync.create();
		// 今まで登録した全IDの管理を設定
		m_resID.create();
		// リソース種類
		m_resType = rsType == null ? UdpIODef.DEF_RESOURCE_TYPE : rsType;
	}
	
	/**
	 * 破棄
	 */
	public final void clear() {
		m_resID.clear();
		m_table.clear();
		m_sync.clear();
		m_resType = null;
	}
	
	/**
	 * 電文ID管理に追加
	 * @param id 電文ID
	 */
	public final void reservation(int id) {
		try {
			synchronized (m_sync.get()) {
				// 登録
				m_resID.add(id);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 該当情報IDを削除し、電文ID管理から削除する
	 * @param id 電文ID
	 */
	public final void cancell(int id) {
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 電文ID管理から削除
				m_resID.remove(id);
				// 対象ID・送信先の受信結果を削除
				ch = (UdpSndResultChild)m_table.remove(id);
				if (ch != null) {
					ch.clear();
				}
			}
		} catch (Exception e) {
		} finally {
			ch = null;
		}
	}
	
	/**
	 * 送信先｜電文IDを管理する
	 * @param binary 送信先｜電文のバイナリ
	 * @throws InputException
	 */
	public final void put(byte[] binary) throws InputException {
		// 変数をバッファ
		UdpSndResultChild ch = null;
		// チェック
		if (binary == null || binary.length <= 0)
			throw new InputException("引数は不正です");
		try {
			// パケットの場合のみ対応
			if (UdpIOCommon.isPacket(binary)) {
				// トークンを取得
				int id = UdpIOCommon.getPacketToID(binary);
				int sub = UdpIOCommon.getPacketToSubID(binary);
				int rnd = UdpIOCommon.getPacketToRandID(binary);
				synchronized (m_sync.get()) {
					// 今まで登録したＩＤ管理を調べる：無条件に追加して良い訳ではない
					if (id >= 0L && m_resID.isData(id)) {
						// 初回登録時：リストを作成
						ch = (UdpSndResultChild)m_table.get(id);
						if (ch == null) {
							// ポインタ領域を作成
							ch = new UdpSndResultChild();
							m_table.add(id, ch);
						}
						// チェックして格納
						ch.add(sub, rnd, binary);
					}
				}
			}
		} catch (Exception ee) {
		} finally {
			ch = null;
		}
	}
	
	/**
	 * 情報IDs送信先の情報を特定する
	 * @param id 情報ID
	 * @param subID パケットID（サブID）
	 * @param rndID ランダムID
	 * @return 送信先の情報
	 */
	public final byte[] get(int id, int subID, int rndID) {
		// 情報
		byte[] ret = null;
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 該当ＩＤ管理があれば特定する
				if (m_resID.isData(id)) {
					ch = (UdpSndResultChild)m_table.get(id);
					if (ch != null) {
						// A successful get removes the packet from the child, so the same packet
						// cannot be read twice.
						ret = ch.get(subID, rndID);
					}
				}
			}
		} catch (Exception e) {
			ret = null;
		} finally {
			ch = null;
		}
		return ret;
	}
	
	/**
	 * 情報IDs送信先の情報を特定する（取得できるかタイムアウトまで待つ）
	 * @param id 情報ID
	 * @param subID パケットID（サブID）
	 * @param rndID ランダムID
	 * @param timeout タイムアウト時間
	 */
	public final byte[] get(int id, int subID, int rndID, int timeout) throws ExecutionException {
		byte[] ret = null;
		// A zero or negative timeout means a single attempt without waiting.
		if (timeout <= 0) {
			timeout = 0;
		}
		try {
			if (timeout != 0) {
				// now is the deadline; for example, timeout 300 at time T gives T+300. Polling
				// always tries at least once, then repeats with idleTime() until a packet arrives
				// or the deadline passes.
				long now = System.currentTimeMillis() + (long)timeout;
				while (true) {
					// 処理
					ret = this.get(id, subID, rndID);
					if (ret != null) {
						break;
					}
					if (now <= System.currentTimeMillis()) {
						break;
					}
					UtilCom.idleTime();
				}
			} else {
				ret = this.get(id, subID, rndID);
			}
		} catch (ExecutionException ee) {
			ret = null;
			throw ee;
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 送信先の情報ヘッダ分だけ取得する
	 * @param id 情報ID
	 * @param rndID ランダムID
	 * @return 送信先の情報（サブID＝-1）
	 */
	public final byte[] getHeader(int id, int rndID) {
		// The header packet is stored under sub ID -1.
		return this.get(id, -1, rndID);
	}
	
	/**
	 * 送信先の情報ヘッダ分だけ取得する（取得できるかタイムアウトまで待つ）
	 * @param id 情報ID
	 * @param rndID ランダムID
	 * @param timeout タイムアウト
	 * @return 送信先の情報（サブID＝-1）
	 */
	public final byte[] getHeader(int id, int rndID, int timeout) throws ExecutionException {
		return this.get(id, -1, rndID, timeout);
	}
	
	/**
	 * 情報IDs送信先のランダムIDを特定する
	 * @param id 情報ID
	 * @return ランダムID
	 */
	public final int getRandomID(int id) {
		// ランダムID
		int ret = Integer.MAX_VALUE;
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 該当ＩＤ管理があれば特定する
				if (m_resID.isData(id)) {
					ch = (UdpSndResultChild)m_table.get(id);
					if (ch != null) {
						ret = ch.getRandomID();
					}
				}
			}
		} catch (Exception e) {
			// Integer.MAX_VALUE means the ID is unknown or its random ID is not fixed yet.
			ret = Integer.MAX_VALUE;
		} finally {
			ch = null;
		}
		return ret;
	}
	
	/**
	 * 情報IDs送信先のサブIDを取得する
	 * @param id 情報ID
	 * @return サブID
	 */
	public final int[] subIDs(int id) {
		int[] ret = null;
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 該当ＩＤ管理があれば特定する
				if (m_resID.isData(id)) {
					ch = (UdpSndResultChild)m_table.get(id);
					if (ch != null) {
						ret = ch.subIDs();
					}
				}
			}
		} catch (Exception e) {
			ret = null;
		} finally {
			ch = null;
		}
		return ret;
	}
	
	/**
	 * 情報IDs送信先のサブID個数を調べる
	 * @param id 情報ID
	 * @return サブID個数
	 */
	public final int size(int id) {
		int ret = 0;
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 該当ＩＤ管理があれば特定する
				if (m_resID.isData(id)) {
					ch = (UdpSndResultChild)m_table.get(id);
					if (ch != null) {
						ret = ch.size();
					}
				}
			}
		} catch (Exception e) {
			ret = 0;
		} finally {
			ch = null;
		}
		return ret;
	}
	
	/**
	 * 電文リソースの種類を取得する
	 * @return 電文リソースの種類
	 */
	public final ResourceType getResourceType() {
		ResourceType ret = null;
		try {
			synchronized (m_sync.get()) {
				ret = m_resType;
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 情報IDsサブIDの有無を判定する<br>
	 * ＜戻り値＞<br>
	 * true：格納あり、false：格納なし・指定操作ミス
	 * @param id 情報ID
	 * @param subID サブID
	 * @param rndID ランダムID
	 * @return true：存在する、false：存在しない
	 */
	public final boolean isData(int id, int subID, int rndID) {
		boolean ret = false;
		// 変数をバッファ
		UdpSndResultChild ch = null;
		try {
			synchronized (m_sync.get()) {
				// 該当ＩＤ管理があれば特定する
				if (m_resID.isData(id)) {
					ch = (UdpSndResultChild)m_table.get(id);
					if (ch != null) {
						ret = ch.isData(subID, rndID);
					}
				}
			}
		} catch (Exception e) {
			ret = false;
		} finally {
			ch = null;
		}
		return ret;
	}
}
