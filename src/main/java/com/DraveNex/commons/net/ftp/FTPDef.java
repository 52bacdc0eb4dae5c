/*
 * Holds constants for FTP handling in this package: defaults such as the port and line-buffer
 * size, retry and timeout limits, the three-digit FTP reply codes by name, and values that group
 * replies by kind, category and severity. The class cannot be instantiated. getErrorLevel grades a
 * reply code into one of the four LEVEL_ values through a switch, and codes it does not list fall
 * through to LEVEL_SYSTEM.
 */
package com.DraveNex.commons.net.ftp;

/**
 * 定数管理グループ
 * 
 * 内部参照クラスのためpropaty public;
 *
 */
class FTPDef
{
	// ---------------------------------------------------------------------
	// 定数 明細
	// ---------------------------------------------------------------------
	public static final String ANONYMOUS	= "anonymous";	//予約語匿名
	/**
	 * 21 is the standard FTP control port.
	 */
	public static final int DEF_PORT		= 21;			//デフォルトポート番号
	public static final int RECV_TELEGRAM_TIME		= 150;		//電文受信 最小時間
	public static final int BUF_LENGTH		= 1024;			//行バッファ

	//
	public static final int GET_RETRY		= 499;			//Getシグナルリトライ可能回数
	public static final int GET_MAXRETRY	= 1999;			//Getシグナルリトライ最大可能回数


	//
	public static final int COMMAND_TIMEOUT	= 500;			//コマンド コネクトタイムアウト時間

	// ---------------------------------------------------------------------
	// ＦＴＰリターンコード
	// ---------------------------------------------------------------------
	//成功
	public static final int RETOK_REST_MARK			= 110;		//マーカを再度揃える
	/**
	 * 120 and 125 sit among the 1xx positive replies, but getErrorLevel grades both as
	 * LEVEL_WARNING, not LEVEL_SUCCESS.
	 */
	public static final int RETWNG_RETRY_CONNECT 	= 120;		//しばらくしてから再度接続
	public static final int RETWNG_USE_CONNECT 		= 125;		//接続済みで接続不要
	public static final int RETOK_FILE_STATE		= 150;		//ファイル状態OK

	public static final int RETOK_SUCCESS			= 200;		//コマンドOK
	/**
	 * 202 is listed in the 2xx block, yet getErrorLevel grades it LEVEL_WARNING.
	 */
	public static final int RETNG_ERROR				= 202;		//エラーログイン情報不正
	public static final int RETOK_STAT				= 211;		//STAT戻り
	public static final int RETOK_STAT_DIR			= 212;		//STAT戻り(ディレクトリ)
	public static final int RETOK_STAT_FILE			= 213;		//STAT戻り(ファイル)
	public static final int RETOK_HELP				= 214;		//ヘルプ表示
	public static final int RETOK_SYST				= 215;		//システム表示
	public static final int RETOK_LOGIN				= 220;		//サービスの準備
	public static final int RETOK_QUIT				= 221;		//接続切断
	public static final int RETOK_CONNECT			= 225;		//接続成功
	public static final int RETOK_CLOSE				= 226;		//接続切断成功
	public static final int RETOK_PASV				= 227;		//パッシブモード成功
	public static final int RETOK_SUCCESS_LOGIN		= 230;		//ログインOK

	public static final int RETOK_SUCCESS_COMMAND	= 250;		//コマンドOK
	public static final int RETOK_SUCCESS_CREATE	= 257;		//ディレクトリを作成した

	//仮の成功
	public static final int RETWNG_RETRY_PASSWD 	= 331;		//ユーザコマンドは正しい、パスワードが必要
	public static final int RETWNG_RETRY_ACCT 		= 332;		//ユーザコマンドは正しい、ログイン情報が必要
	/**
	 * 350 asks for more input, but getErrorLevel grades it LEVEL_SUCCESS, while 331 and 332 are
	 * graded LEVEL_WARNING.
	 */
	public static final int RETOK_RETRY_INFO 		= 350;		//ユーザコマンドは正しい、追加情報が必要

	//リトライ
	public static final int RETNG_NOT_SEARVICE		= 421;		//..転送可能なサービスがナシ.
	public static final int RETNG_NOT_CONNECT 		= 425;		//..転送可能コネクションが開けない
	public static final int RETNG_CLOSE_CONNECT 	= 426;		//..コネクションを閉じた。転送を中断
	public static final int RETNG_NOT_REQUEST	 	= 450;		//..要求してるファイルが使えナシ
	public static final int RETNG_LOCAL		 		= 451;		//..ローカル エラー　例外処理
	public static final int RETNG_FULL_DISK			= 452;		//..システム容量が足りない


	//構文レベルエラー
	public static final int RETNG_SYNTAX			= 500;		//..未知のコマンド
	public static final int RETNG_SYNTAX_PARAMETER	= 501;		//..不正なパラメータ
	public static final int RETNG_NOT_COMMAND		= 502;		//..使用不可コマンド
	public static final int RETNG_NOSET_COMMAND		= 503;		//..コマンド順序不正
	public static final int RETNG_NOT_PARAMETER		= 504;		//..未使用パラメータ

	//情報不足
	public static final int RETNG_NOT_LOGIN			= 530;		//..ログイン情報エラー
	public static final int RETNG_NOT_ACCT			= 532;		//..ログイン情報必要

	//エラー
	public static final int RETNG_ERROR_REQUEST		= 550;		//..要求ファイルなし
	public static final int RETNG_ERROR_PAGETYPE	= 551;		//..ページタイプ不明
	public static final int RETNG_ERROR_DISK		= 552;		//..ローカル容量不足
	public static final int RETNG_ERROR_FILENAME	= 553;		//..ファイル名不正

	//予期せぬエラーレベル
	public static final int RETNG_UNKNOWN			= 999;		//..未定ﾘﾀｰﾝｺｰﾄﾞ


	// 戻り種別
	public static final int RETMASK_NEXT_COMMAND	= 100;		//　次のコマンド待ち
	/**
	 * Each RETMASK_ value is a multiple of 100 and so lines up with the hundreds digit of a reply;
	 * 227 has hundreds 200, the same as RETMASK_END_COMMAND.
	 */
	public static final int RETMASK_END_COMMAND		= 200;		//　コマンド完了
	public static final int RETMASK_END_BITWEEN		= 300;		//　コマンドの途中よりつづく
	public static final int RETMASK_WARNING_COMMAND	= 400;		//　コマンドの異常終了：リトライ可能
	public static final int RETMASK_ERROR_COMMAND	= 500;		//　コマンドの異常終了：リトライ不可

	//戻りカテゴリ
	public static final int RETCATEGORY_SYNTAX			= 0;		//構文系
	/**
	 * RETCATEGORY_ values step by ten and line up with the middle digit of a reply; 530 has middle
	 * digit 3, matching RETCATEGORY_ATTESTATION at 30.
	 */
	public static final int RETCATEGORY_INFORMATION		= 10;		//情報系
	public static final int RETCATEGORY_CONNECT			= 20;		//接続系
	public static final int RETCATEGORY_ATTESTATION		= 30;		//アテステーション(認証系)
	public static final int RETCATEGORY_DUMMY_1			= 40;		//未定（予備）
	public static final int RETCATEGORY_FILESYSTEM		= 50;		//ファイルシステム系

	// 戻り重要度
	public static final int LEVEL_SUCCESS	= 0;
	/**
	 * LEVEL_ values rise with severity from 0 to 3 and are the only values getErrorLevel returns.
	 */
	public static final int LEVEL_WARNING	= 1;
	public static final int LEVEL_ERROR	= 2;
	public static final int LEVEL_SYSTEM	= 3;

	// ---------------------------------------------------------------------
	// コンストラクタ定義
	// ---------------------------------------------------------------------
	//インスタンス生成不可
	private FTPDef(){/*NOP*/}

	// ---------------------------------------------------------------------
	// 定数判定
	// ---------------------------------------------------------------------
	public static final int getErrorLevel(int code)
	{
		//ret
		int ret = LEVEL_SYSTEM;
		//コードごとに処理
		switch(code)
		{
		// ret starts at LEVEL_SYSTEM, so a code missing from every case, such as 300 or a negative
		// number, comes back as 3.
		case RETOK_REST_MARK			:
		case RETOK_FILE_STATE			:
		case RETOK_SUCCESS				:
		case RETOK_STAT					:
		case RETOK_STAT_DIR				:
		case RETOK_STAT_FILE			:
		case RETOK_HELP					:
		case RETOK_SYST					:
		case RETOK_LOGIN				:
		case RETOK_QUIT					:
		case RETOK_CONNECT				:
		case RETOK_CLOSE				:
		case RETOK_PASV					:
		case RETOK_SUCCESS_LOGIN		:
		case RETOK_SUCCESS_COMMAND		:
		case RETOK_SUCCESS_CREATE		:
		case RETOK_RETRY_INFO 			:
			ret = LEVEL_SUCCESS;
			break;
		case RETWNG_RETRY_CONNECT 	:
		case RETWNG_USE_CONNECT 	:
		case RETNG_ERROR			:
		case RETWNG_RETRY_PASSWD 	:
		case RETWNG_RETRY_ACCT 		:
			ret = LEVEL_WARNING;
			break;
		// 4xx codes about files and disk are graded LEVEL_ERROR together with the 5xx syntax,
		// login and file errors, except 551 and 552.
		case RETNG_NOT_REQUEST	 	:
		case RETNG_LOCAL		 	:
		case RETNG_FULL_DISK		:
		case RETNG_SYNTAX			:
		case RETNG_SYNTAX_PARAMETER	:
		case RETNG_NOT_COMMAND		:
		case RETNG_NOSET_COMMAND	:
		case RETNG_NOT_PARAMETER	:
		case RETNG_NOT_LOGIN		:
		case RETNG_NOT_ACCT			:
		case RETNG_ERROR_REQUEST	:
		case RETNG_ERROR_FILENAME	:
			ret = LEVEL_ERROR;
			break;
		// Connection-level and unknown codes are graded LEVEL_SYSTEM explicitly, the same result
		// the default gives unlisted codes; 426 and 777 both return 3.
		case RETNG_NOT_SEARVICE		:
		case RETNG_NOT_CONNECT 		:
		case RETNG_CLOSE_CONNECT 	:
		case RETNG_ERROR_PAGETYPE	:
		case RETNG_ERROR_DISK		:
		case RETNG_UNKNOWN			:
			ret = LEVEL_SYSTEM;
			break;
		}
		//ret
		return ret;
	}
}
