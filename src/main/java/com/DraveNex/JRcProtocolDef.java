/*
 * Constants for the framed JRcServer message. Every message starts with a six-byte marker,
 * SEND_HEADER or RCV_HEADER, which JRcConnectCommon.receive compares byte by byte. The default
 * timeout is 5 * 60000 = 300000 ms, five minutes.
 */
package com.DraveNex;

/** JRcServerライブラリが利用する通信電文の定義データを定義します。 */
public class JRcProtocolDef {

	/** 電文ヘッダーサイズ */
	public  static final int HEADER_LENGTH	= 6;
	
	/** JRcServerのポート番号初期値 */
	public static final int DEFAULT_DRAVENEX_PORT = 32109;
	
	/** JRcServerのタイムアウト初期値 */
	public  static final int DEFAULT_DRAVENEX_TIMEOUT = 5 * 60000;

	/** 送信電文ヘッダーサイズ */
	public  static final int SEND_HEADER_LENGTH = 6;
	
	/** 送信電文ヘッダー */
	public static final byte[] SEND_HEADER = 	{ 'J', 'R', 'c', '#', 's', '-' };

	/** 受信電文ヘッダーサイズ */
	public  static final int RCV_HEADER_LENGTH = 6;

	/** 受信電文最小サイズ */
	public  static final int MIN_RCV_PROTOCOL_LENGTH = 22;

	/** 受信電文ヘッダー */
	public static final byte[] RCV_HEADER = 	{ 'J', 'R', 'c', '#', 'r', '+' };

	private JRcProtocolDef() {
		super();
	}
}
