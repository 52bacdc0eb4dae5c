/*
 * Keeps one shared, eagerly created snapshot of the host's network interfaces and answers lookups
 * from it. flush asks NetAdapterImpl for an adapter object and rebuilds two tables: one maps each
 * reported IPv4 address to its adapter name, the other maps each adapter name to a NetPause
 * holding its addresses, subnet mask and MAC. Every read and rebuild locks the object returned by
 * m_sync.get(), so readers never see a half-built snapshot. Getters swallow exceptions and return
 * null, 0 or false. getNetAdapter refreshes the snapshot before it hands out the adapter object.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.UnsupportException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.CharTable;

import java.net.InetAddress;

/**
 * 通信インタフェース情報取得クラス
 * このクラスは、このＯＳ上でのネット制御情報に関する共通ユーティリティ
 * メソッドを保持するクラスである。
 */
public class NetConfig {

	/**
	 * コントロールアダプタアドレス
	 */
	private static final String NOT_ADDR = "127.0.0.1";

	/**
	 * 当クラス内部保持用ネットワーク情報クラス
	 */
	class NetPause {
		String[] ipAddr = null;								// IPv4アドレス情報
		/**
		 * Only the first "sub-net" element is kept; stays null when the adapter reports none.
		 */
		String subNet = null;								// サブネットマスク情報
		/**
		 * Only the first "mac-addr" element is kept; stays null when the adapter reports none.
		 */
		String macAddr = null;								// MACアドレス情報
	}

	private final CharTable m_addr = new CharTable();		// IPv4アドレス情報
	private final CharTable m_adapter = new CharTable();	// アダプタ情報
	/**
	 * Adapter object from the last successful flush; clear() is called on it before it is replaced
	 * or dropped.
	 */
	private NetAdapter m_adapterObject = null;				// アダプタ取得Obj
	/**
	 * True only after a flush got a non-null name list; every failure path sets it back to false.
	 */
	private boolean m_useFlg = false;						// 使用可能有無
	/**
	 * Its get() object is the monitor for all the fields above; create() must run before any
	 * method locks on it.
	 */
	private final Synchronized m_sync = new Synchronized();	// 同期制御情報

	/**
	 * インスタンス格納静的変数
	 */
	private static final NetConfig SNGL = new NetConfig();

	/**
	 * コンストラクタ
	 */
	private NetConfig() {

		// 同期制御クラス設定
		m_sync.create();

		// ネットワークアダプタ情報取得
		this.flush();
	}

	/**
	 * インスタンス取得メソッド
	 * @return インスタンス<code>NetConfig</code>
	 */
	public static final NetConfig getInstance() {
		return SNGL;
	}

	/**
	 * [メソッド] アダプタ保持オブジェクト使用可否情報取得
	 * このメソッドは、当クラスが保持するネットアダプタアクセスオブジェクトを
	 * 使用可能か否かの調査を行う。[使用可能＝true／使用不能＝false]
	 * @return boolean アダプタ保持オブジェクト使用可否情報
	 */
	public final boolean useObject() {
		// An exception while obtaining the monitor is reported as unusable rather than thrown.
		boolean ret = false;
		try {
			synchronized (m_sync.get()) {
				ret = m_useFlg;
			}
		} catch(Exception t) {
			ret = false;
		}
		return ret;
	}

	/**
	 * ネットワークインタフェース情報更新
	 */
	public final void flush() {

		String addr = null;
		NetPause pause = null;
		String[] adapterNames = (String[])null;
		NetAdapter adapter = null;

		try {

			// ネットアダプタ情報収集
			adapter = NetAdapterImpl.getAdapter();
			// A null name list means no interface data is available: both the fresh and the held
			// adapter are cleared and both tables are emptied, so every getter reports nothing.
			if ( (adapterNames = adapter.getNames()) == null ) {

				synchronized (m_sync.get()) {

					// リソース破棄
					if (adapter != null) adapter.clear();
					if (m_adapterObject != null) m_adapterObject.clear();

					m_adapterObject = null;
					m_addr.clear();
					m_adapter.clear();
					m_useFlg = false;
				}

			} else {

				// An empty name array still counts as usable, leaving both tables empty with
				// m_useFlg true.
				int len = adapterNames.length;
				synchronized (m_sync.get()) {

					// 既存のインスタンスは破棄
					if (m_adapterObject != null) m_adapterObject.clear();
					// The new adapter object is kept; the one it replaces is cleared first.
					m_adapterObject = adapter;

					m_useFlg = true;

					// 再構成準備（既存情報破棄）
					m_addr.clear();
					m_adapter.clear();

					// 解析情報再構成
					for (int i=0; i<len; i++) {

						// Each adapter entry is registered first and filled below; every adapter
						// gets an entry even if it reports no values.
						pause = new NetPause();
						m_adapter.add(adapterNames[i], pause);

						// IPv4アドレスの取得 （残存では無くクローン）
						int lenJ = adapter.getElement(adapterNames[i], "ip-addr");
						// getElement gives how many values the category holds, and getCategory
						// reads them one index at a time.
						if (lenJ > 0) {

							pause.ipAddr = new String[lenJ];
							for (int j=0; j<lenJ; j++) {

								addr = adapter.getCategory(adapterNames[i], "ip-addr", j);
								// Each real address is also entered in the address table so it can
								// be looked up by address.
								m_addr.add(addr, adapterNames[i]);
								pause.ipAddr[j] = addr;
							}
						} else {
							// The placeholder goes only into the entry, not into the address
							// table.
							pause.ipAddr = new String[1];
							pause.ipAddr[0] = NOT_ADDR;
						}

						// サブネットマスク情報をクローン
						lenJ = adapter.getElement(adapterNames[i], "sub-net");
						if (lenJ > 0) {
							pause.subNet = adapter.getCategory(adapterNames[i], "sub-net", 0);
						}

						// MACアドレスをクローン
						lenJ = adapter.getElement(adapterNames[i], "mac-addr");
						if (lenJ > 0) {
							pause.macAddr = adapter.getCategory(adapterNames[i], "mac-addr", 0);
						}

						adapterNames[i] = null;
					}
				}
			}

		} catch (Exception t) {

			// Any exception mid-rebuild, even after some entries were added, ends in the same full
			// teardown as a null name list; failures during that teardown are ignored.
			try {
				synchronized (m_sync.get()) {

					// リソース破棄
					if (adapter != null) adapter.clear();
					if (m_adapterObject != null) m_adapterObject.clear();

					m_adapterObject = null;
					m_addr.clear();
					m_adapter.clear();
					m_useFlg = false;
				}
			} catch (Exception ignore) {}

		} finally {

			// 開放
			addr = null;
			pause = null;
			adapterNames = (String[])null;
			adapter = null;
		}
	}

	/**
	 * [メソッド] ネットワークインタフェース情報取得
	 * このメソッドは、ネットワークインタフェース情報を最新の状態
	 * にて定義する。
	 * @return NetAdapter ネットワークインタフェースオブジェクト
	 * @throws UnsupportException 名称解決の機能が無い場合に通知
	 */
	public final NetAdapter getNetAdapter()
	throws UnsupportException {

		NetAdapter ret = null;

		try {

			synchronized (m_sync.get()) {

				// flush and useObject lock the same monitor again; Java monitors are reentrant, so
				// this thread does not block, and no other thread can run flush between the
				// refresh and the read.
				this.flush();

				// Reached when the refresh failed or got no name list; this exception is rethrown
				// below, while any other exception yields null.
				if (!this.useObject()) {
					throw new UnsupportException("媒体名取得はこのOSではサポートされていません");
				}

				// Returns the held object itself, and the next flush calls clear() on it, so
				// callers share it with this class.
				ret = m_adapterObject;
			}

		} catch (UnsupportException ue) {

			ret = null;
			throw ue;

		} catch (Exception t) {

			ret = null;
		}

		return ret;

	}

	/**
	 * IPv4アドレス取得メソッド
	 * このメソッドは、このＯＳ上でのIPv4アドレス情報を取得する。
	 * @return String[] アドレス情報
	 */
	public final String[] getAddress() {

		String[] ret = (String[])null;

		try {

			synchronized (m_sync.get()) {

				// 名称取得
				ret = m_addr.getNames();
			}

		} catch (Exception t) {
			ret = (String[])null;
		}

		return ret;
	}

	/**
	 * アダプタ名取得メソッド
	 * このメソッドは、このＯＳ上でのアダプタ名称情報を取得する。
	 * @return String[] アダプタ名称情報
	 */
	public final String[] getAdapters() {

		String[] ret = (String[])null;

		try {

			synchronized (m_sync.get()) {

				// 名称取得
				ret = m_adapter.getNames();
			}

		} catch (Exception t) {
			ret = (String[])null;
		}

		return ret;
	}

	/**
	 * IPv4アダプタ名情報取得
	 * このメソッドは、与えられたアドレスのアダプタ名称情報を取得する。
	 * @param addr IPv4アドレス情報
	 * @return String アダプタ名情報
	 */
	public final String getAddressByAdapter(InetAddress addr) {

		String ret = null;
		try {
			// A null address raises a NullPointerException, which is caught and gives null.
			ret = this.getAddressByAdapter(addr.getHostAddress());
		} catch (Exception t) {
			ret = null;
		}

		return ret;
	}

	/**
	 * IPv4アダプタ名情報取得
	 * このメソッドは、与えられたアドレスのアダプタ名称情報を取得する。
	 * @param addr IPv4アドレス情報
	 * @return String アダプタ名情報
	 */
	public final String getAddressByAdapter(String addr) {

		String ret = null;

		try {

			synchronized (m_sync.get()) {

				ret = (String)m_addr.get(addr);
			}

		} catch (Exception t) {
			ret = null;
		}

		return ret;
	}

	/**
	 * IPv4アドレス要素数取得
	 * このメソッドは、与えられた名称のアダプタに保持されるアドレス
	 * 要素数を取得する。
	 * @param adp アダプタ情報
	 * @return int アドレス要素数
	 */
	public final int getAdapterByAddressLength(String adp) {

		int ret = 0;
		NetPause pause = null;

		try {

			synchronized (m_sync.get()) {

				pause = (NetPause)m_adapter.get(adp);
				// For a name with no entry the lookup or this dereference fails, and the catch
				// returns 0.
				ret = pause.ipAddr.length;
			}

		} catch (Exception t) {
			ret = 0;
		}

		return ret;
	}

	/**
	 * IPv4アドレス情報取得
	 * このメソッドは、与えられた名称のアダプタに保持される
	 * IPv4アドレス情報を取得する。
	 * @param adp アダプタ情報
	 * @param no IPアドレス情報要素番号
	 * @return String IPv4アドレス情報
	 */
	public final String getAdapterByAddress(String adp, int no) {

		String ret = null;
		NetPause pause = null;

		try {

			synchronized (m_sync.get()) {

				pause = (NetPause)m_adapter.get(adp);
				// An index outside 0..length-1 throws and gives null.
				ret = pause.ipAddr[no];
			}

		} catch (Exception t) {
			ret = null;
		}

		return ret;
	}

	/**
	 * サブネットマスク情報取得
	 * このメソッドは、このＯＳ上でのサブネットマスク情報を
	 * 取得する。
	 * @param adp アダプタ名称
	 * @return String サブネットマスク情報
	 */
	public final String getAdapterBySubnetMask(String adp) {

		String ret = null;
		NetPause pause = null;

		try {

			synchronized (m_sync.get()) {

				pause = (NetPause)m_adapter.get(adp);
				// Null both for an unknown adapter and for one that reported no subnet mask.
				ret = pause.subNet;
			}

		} catch (Exception t) {
			ret = null;
		}

		return ret;
	}

	/**
	 * MACアドレス情報取得
	 * このメソッドは、このＯＳ上でのMACアドレス情報を
	 * 取得する。
	 * @param adp アダプタ名称
	 * @return String MACアドレス情報
	 */
	public final String getAdapterByMacAddress(String adp) {

		String ret = null;
		NetPause pause = null;

		try {

			synchronized (m_sync.get()) {

				pause = (NetPause)m_adapter.get(adp);
				ret = pause.macAddr;
			}

		} catch (Exception t) {
			ret = null;
		}

		return ret;
	}

	/**
	 * IPv4アドレス使用可否確認
	 * このメソッドは、IPv4アドレスの利用可否確認を行う。
	 * @param addr IPv4アドレス
	 * @return 利用可→true、利用不可→false
	 */
	public final boolean isUseAddress(InetAddress addr) {

		boolean ret = false;
		try {
			ret = this.isUseAddress(addr.getHostAddress());
		} catch (Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * IPv4アドレス使用可否確認
	 * このメソッドは、IPv4アドレスの利用可否確認を行う。
	 * @param addr IPv4アドレス
	 * @return 利用可→true、利用不可→false
	 */
	public final boolean isUseAddress(String addr) {

		boolean ret = false;

		try {

			synchronized (m_sync.get()) {

				// Only addresses entered during the last flush match.
				ret = m_addr.isData(addr);
			}

		} catch (Exception t) {
			ret = false;
		}

		return ret;
	}

	/**
	 * アダプタ使用可否確認
	 * このメソッドは、アダプタの利用可否確認を行う。
	 * localhost、未設定アドレス以外のアドレスを保持する場合に利用可とする。
	 * @param adp アダプタ名称
	 * @return 利用可→true、利用不可→false
	 */
	public final boolean isUseAdapter(String adp) {

		String addr = null;
		boolean ret = false;
		int len = 0;

		try {

			// Holding the monitor across the length query and the element reads keeps them from
			// one snapshot; the nested locks taken by the called getters are reentrant.
			synchronized (m_sync.get()) {

				// 存在しない場合は、要素数は０となるメソッド処理
				if ((len = this.getAdapterByAddressLength(adp)) == 0) {

					ret = false;

				} else {

					ret = false;
					for (int i=0; i<len; i++) {

						addr = this.getAdapterByAddress(adp, i);
						if (!addr.equals(NetDef.LOCAL_HOST) && !addr.equals(NetDef.NOT_ADDR)) {
							ret = true;
							break;
						}
					}
				}
			}

		} catch (Exception t) {

			ret = false;
		} finally {
			addr = null;
		}

		return ret;
	}
}
