package com.DraveNex;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/** JRコマンド実行エラーを通知する例外クラスです。
 */
public class JRCommandException extends AccessException {

	/** JRコマンドエラー情報 */
	protected int errorCode = JRcErrorCodeDef.ERROR_ETC;

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 */
	public JRCommandException() {
		super();
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param e 原因例外
	 */
	public JRCommandException(Throwable e) {
		super(e);
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param e 原因例外
	 */
	public JRCommandException(BaseException e) {
		super(e);
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param errorMessage エラーメッセージ
	 */
	public JRCommandException(String errorMessage) {
		super(errorMessage);
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param errorCode エラーコード
	 * @param e 原因例外
	 */
	public JRCommandException(int errorCode, Throwable e) {
		super(e);
		setErrorCode(errorCode);
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param errorCode エラーコード
	 * @param e 原因例外
	 */
	public JRCommandException(int errorCode, BaseException e) {
		super(e);
		setErrorCode(errorCode);
	}

	/** JRコマンド実行エラーを通知する例外クラスを生成します。
	 * @param errorCode エラーコード
	 * @param errorMessage エラーメッセージ
	 */
	public JRCommandException(int errorCode, String errorMessage) {
		super(errorMessage);
		setErrorCode(errorCode);
	}

	/** エラーコードを設定します。
	 * 上位4ビット(28 - 31)は常にエラー(0x4)に設定されます。
	 * ユーザー定義エラー情報は0 - 27の28ビットの任意の「0(正常)」と「1(エラー)」の
	 * ビット組み合わせで設定可能です。
	 * デフォルトはJRcErrorCodeDef.ERROR_ETCです。
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = (errorCode & 0x0fffffff) | JRcErrorCodeDef.ERROR_ETC;
	}

	/** 設定されたエラーコードを返します。
	 * エラーコードの上位4ビットは常にエラー(0x4)です。
	 * ユーザー定義エラー情報は0 - 27の28ビットの任意の「0(正常)」と「1(エラー)」の
	 * ビット組み合わせで設定可能です。
	 * @return エラーコード
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
