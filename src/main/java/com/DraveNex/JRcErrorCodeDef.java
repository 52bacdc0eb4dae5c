/*
 * Error codes whose top four bits carry the result state from JRcResultDef: 0x4 (ERROR) for every
 * code except WARNING_ZERO_SERVICE, which carries 0x2 (WARNING). The low bits number the case.
 * JRCommandException.setErrorCode forces the top nibble to 0x4, so WARNING_ZERO_SERVICE passed
 * there is stored as 0x40000008.
 */
package com.DraveNex;

/** JRcServerのエラーコードを定義します。 */
public class JRcErrorCodeDef {

	/** In case of other DraveNex error */
	public static final int ERROR_ETC = 0x40000000;

	/* 実行タイムアウト */
	public static final int ERROR_TIMEOUT = 0x40000001;

	/* 独自プロトコルの範囲外のため例外発生 */
	public static final int ERROR_NOT_PROTOCOL = 0x40000002;

	/* アプリケーション名が発見できなかったためエラーが発生 */
	public static final int ERROR_NOT_APPLICATION_NAME = 0x40000003;

	/** コマンドインスタンスが発見できなかったためエラーが発生 */
	public static final int ERROR_NOT_COMMAND_NAME = 0x40000004;

	/* パラメータ名が発見できなかったためエラーが発生 */
	public static final int ERROR_NOT_PARAMETER_NAME = 0x40000005;

	/* パラメータデータ設定時エラーが発生 */
	public static final int ERROR_NOT_PARAMETER_DATA = 0x40000006;

	/* コマンド実行時エラーが発生 */
	public static final int ERROR_EXECUTION_COMMAND = 0x40000007;

	/* コマンド実行時に有効なサービス無し */
	public static final int WARNING_ZERO_SERVICE = 0x20000008;

	/* サービス無しを検出 */
	public static final int ERROR_NOT_SERVICE = 0x40000009;

	private JRcErrorCodeDef() {
		super();
	}
}
