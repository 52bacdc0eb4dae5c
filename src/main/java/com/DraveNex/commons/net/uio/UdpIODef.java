package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.resource.ResourceType;

/**
 * UdpIO定数定義<BR>
 * <BR>
 */
class UdpIODef {
  
  /** パケットヘッダー長(ヘッダ、パケットID、サブID、ACKID) */
  public static final int PACKET_HEADER_LENGTH = 2 + 4 + 4 + 4;
  
  /** パケットヘッダー(0x554fを常に設定)  */
  public static final byte[] PACKET_HEADER = {
    (byte)0x55,
    (byte)0x4f,
  };
  
  /** デフォルト送信パケット受信ポート */
  public static final int DEFAULT_SEND_PORT = 22055;
  
  /** デフォルト受信パケット送信ポート */
  public static final int DEFAULT_RECAIVE_PORT = 22155;
  
  /** デフォルト出力パケット */
  public static final int DEFAULT_PACKET = 0x0400;
  
  /** 最小出力パケット数 */
  public static final int MIN_PACKET = 0x0200;

  /** 最大出力パケット数 */
  public static final int MAX_PACKET = 0x2000;
  
  /** 受信パケット間隔初回タイムアウト時間(250ms) */
  public static final int FIRST_RECV_TIMEOUT     = 0x00fa;
  
  /** 受信エラー時リトライカウント */
  public static final int FIRST_ERROR_RETRY      = 0x0003;
  
  /** 受信パケット間隔タイムアウト時間(150ms) */
  public static final int PACKET_RECV_TIMEOUT    = 0x0096;
  
  /** 受信エラー時リトライカウント */
  public static final int PACKET_ERROR_RETRY     = 0x0080;
  
  /** ロストパケットリトライカウント */
  public static final int PACKET_LOST_RETRY      = 0x0005;
  
  /** 受信パケットクリア時間タイム */
  public static final int RCV_PACKET_CLEAR_TIME  = 1500;
  
  /** パケットヘッダのサブID固定値 */
  public static final int PACKET_HEADER_SUBID    = -1;
  
  /** 接続用の最大パケット数 */
  public static final int PACKET_CCONN_MAX_PACKET = 0;
  
  /** UDPステート受信数値確認 */
  public static final int STATE_CHECK         = 0xffe80100;
  
  /** 送信検知(最初のACK前) */
  public static final int FIRST_CHECK         = 0xfff80100;
  
  /** 送信処理チェック(ACK後) */
  public static final int SUCCESS_CHECK       = 0xffec0100;
  
  /** ロストパケットチェック(ACK後) */
  public static final int WARNING_CHECK       = 0xffed0100;
  
  /** エラーチェック */
  public static final int ERROR_CHECK         = 0xffee0100;
  
  /** 対象なし(NOT ACK) */
  public static final int NOT_STATE_CODE      = 0xffe80000;
  
  /** エラー(オプション) */
  public static final int ERROR_STATE_CODE    = 0xffee01ff;
  
  /** 開始電文(NOT ACK) */
  public static final int FIRST_STATE_CODE    = 0xfffc0100;
  
  /** 開始電文エラー(NOT ACK) */
  public static final int FIRST_ERROR_STATE_CODE = 0xfffe0101;
  
  /** 開始電文完了(NOT ACK) */
  public static final int FIRST_SUCCESS_STATE_CODE = 0xfffc0102;
  
  /** 送信完了(ACK) */
  public static final int END_STATE_CODE      = 0xffec0103;
  
  /** ロストパケットリクエスト(ACK) */
  public static final int RESEND_STATE_CODE   = 0xffed0104;
  
  /** ロールフル(ACK) */
  public static final int ROLL_FULL_STATE_CODE = 0xffee0105;
  
  /** 通知確認OK(ACK) */
  public static final int FIRST_NOTICE_OK_STATE_CODE = 0xfffc0106;
  
  
  /** UDP受信バッファ */
  public static final int DEFAULT_UDP_BUFFER  = 0x40000;
  
  
  /** デフォルトスレッド数 */
  public static final int DEFAULT_THREAD_SIZE = 2;

  /** デフォルトコアスレッド数 */
  public static final int DEFAULT_CORE_THREAD_SIZE = 1;

  /** デフォルト最小スレッド数 */
  public static final int MIN_THREAD_SIZE     = DEFAULT_CORE_THREAD_SIZE;

  /** デフォルト最大スレッド数 */
  public static final int MAX_THREAD_SIZE     = 8;

  /** 最大ロール数 */
  public static final int MAX_ROLL_SIZE = 9999;

  /** 送信ロール設定待ちカウント */
  public static final int WAIT_SET_SEND_ROLL_COUNT = 99;


  /** デフォルトリソースタイプ */
  public static final ResourceType DEF_RESOURCE_TYPE = 
    new ResourceType( 1, null, -1L );
  
  /** 送信リトライ回数 */
  public static final int DEF_RESEND_COUNT = 8;

  /** 送信リトライ最小回数 */
  public static final int MIN_RESEND_COUNT = 3;
}
