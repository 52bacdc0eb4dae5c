package com.DraveNex;

/** JRcServerアプリケーションコマンドの実行結果情報定義データを定義します。
 * 実行結果情報は32ビットで表現し、上位4ビット(STATE_MASK)で状態を示します。<br>
 * <br>
 *<pre>
 * SUCCESS(0x10000000) : 正常実行
 * WARNING(0x20000000) : 警告情報
 * ERROR(0x40000000)   : エラー情報
 * FATAL(0x80000000)   : 致命的エラー情報
 *</pre>
 */
public class JRcResultDef {
	
	/** State mask */
	public static final int STATE_MASK = 0xf0000000; 

	/** Normal termination */   
	public static final int SUCCESS = 0x10000000;
	
	/** Warning */                                                  
	public static final int WARNING = 0x20000000;                                                  
	
	/** Error */                                                  
	public static final int ERROR = 0x40000000;                                                  

	/** Fatal error */                                                  
	public static final int FATAL = 0x80000000;

	/** ヘルプ内容は存在しません */
	public static final String NOT_HELP = "ヘルプ内容は存在しません";
	
	private JRcResultDef() {
		super();
	}
}
