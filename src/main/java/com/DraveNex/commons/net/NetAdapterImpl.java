package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.UnsupportException;
import com.DraveNex.commons.sys.Os;

import java.util.Locale;

/**
 * <p>タイトル: NetAdapterImpl クラス</p>
 * <p>説明: OS別のネットワークアダプタを生成するクラス</p>
 */
class NetAdapterImpl {
	/**
	 * <p>Linux名定数</p>
	 */
	private static final String LINUX = "linux";
	
	//=========================================================================
	/**
	 * <p>NetAdapterImpl - デフォルトコンストラクタ</p>
	 */
	private NetAdapterImpl() {
		return;
	}

	/**
	 * <p>NetAdapterオブジェクトを生成</p>
	 * @return NetAdapter インスタンスが返ります
	 * @exception UnsupportException 未サポートOS時に返ります。
	 */
	public static final NetAdapter getAdapter() throws UnsupportException {
		String os_name = null;
		NetAdapterBase ret   = null;
		
		// Locale.US keeps the "linux" match independent of the default locale.
		os_name = System.getProperty("os.name").toLowerCase(
											Locale.US);
		try {
			// Type 1 is split by os.name into the Linux or BSD parser, and type 33 uses the WinNT
			// parser. Every other type is rejected.
			switch (Os.getInstance().getOS()) {
				case 1:
					if (os_name.indexOf(LINUX) != -1) {
						ret = new NetAdapterByLinux();
						ret.flush();

					// Linux以外
					} else {
						ret = new NetAdapterByBsd();
						ret.flush();
					}
					break;
				case 33:
					ret = new NetAdapterByWinNT();
					ret.flush();
					break;
				
				default:
					throw new UnsupportException("対象のOSタイプ(" +
												os_name + ")はサポート外です");
			}
		} catch (UnsupportException us) {
			throw us;
		} catch (AccessException ac) {
			// A failed flush is passed on as UnsupportException carrying its cause, so callers
			// only ever see UnsupportException.
			throw new UnsupportException(ac);
		} finally {
			os_name = null;
		}
		
		return ret;
	}
}
