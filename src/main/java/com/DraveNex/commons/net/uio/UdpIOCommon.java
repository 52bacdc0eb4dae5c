package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.util.ByteUtil;
import com.DraveNex.commons.util.ConvertParam;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.IntArray;

/**
 * UdpIO共通クラス<BR>
 * <BR>
 */
class UdpIOCommon {
  
  /** ランダムID生成用随変値 */
  private static final int RND_ID = 0x100;
  
  /**
   * <P>ランダムID取得</P>
   * @return ランダムID
   */
  public static final int getRandomID() {
    // Builds a 32-bit ID from four random bytes. Each byte is masked to 8 bits so no bits spill
    // into the next byte. The top byte lands in the sign bit, so the result may be negative.
    int ret = 0;
    ret  = ( UtilCom.random( RND_ID ) & 0xff );
    ret |= ( UtilCom.random( RND_ID ) & 0xff ) << 8;
    ret |= ( UtilCom.random( RND_ID ) & 0xff ) << 16;
    ret |= ( UtilCom.random( RND_ID ) & 0xff ) << 24;
    return ret;
  }
  
  
  /**
   * <P>共通データ生成</P>
   * <P>以下のデータ情報を生成し、バッファに格納</P>
   * <UL>
   *   <LI>ヘッダ(0x554f)</LI>
   *   <LI>ID(パケットID)</LI>
   *   <LI>サブID(IDに対する連番)</LI>
   *   <LI>ランダムID(32bit以内のランダムなID:ACK)</LI>
   * </UL>
   * 
   * @param bf 生成データ格納場所
   * @param id パケットID
   * @param subID サブID
   * @param randID ランダムID
   * @exception InputException
   *              パラメータ不正
   */
  public static final void createCommonData( ByteUtil bf, int id, int subID,
                                             int randID )
    throws InputException {
    // Clearing first makes this the start of every packet. Layout is bytes 0-1 header, 2-5 packet
    // ID, 6-9 sub ID and 10-13 random ID, 14 bytes in all (PACKET_HEADER_LENGTH). The getPacketTo*
    // readers depend on these offsets.
    bf.clear();
    bf.add( UdpIODef.PACKET_HEADER );
    bf.put( ConvertParam.convertInt( id ) );
    bf.put( ConvertParam.convertInt( subID ) );
    bf.put( ConvertParam.convertInt( randID ) );
  }
  
  /**
   * <P>パケットヘッダ電文生成</P>
   * <P>パケットヘッダを生成し、バッファに格納</P>
   * <UL>
   *   <LI>共通ヘッダ</LI>
   *   <LI>最大パケット数</LI>
   *   <LI>最大電文データサイズ</LI>
   *   <LI>パケットサイズ</LI>
   *   <LI>ステート</LI>
   * </UL>
   * 
   * @param bf 生成データ格納場所
   * @param id パケットID
   * @param max 最大パケット数
   * @param randID ランダムID
   * @param all 最大電文データサイズ
   * @param packetLen パケットサイズ
   * @param code 送受信電文種類
   * @exception InputException
   *              パラメータ不正
   */
  public static final void createPacketHeader( ByteUtil bf, int id,
                                               int max, int randID, int all,
                                               int packetLen, int code )
    throws InputException {
    // Sub ID PACKET_HEADER_SUBID (-1) marks the header packet, so isPacketHeader can tell it from
    // data packets, whose sub IDs start at 0.
    UdpIOCommon.createCommonData( bf, id, UdpIODef.PACKET_HEADER_SUBID,
                                  randID );
    // These fields follow at offsets 14, 18, 22 and 26 and are read back by the getPacketHeaderTo*
    // methods. The whole header is 30 bytes.
    bf.put( ConvertParam.convertInt( max ) );
    bf.put( ConvertParam.convertInt( all ) );
    bf.put( ConvertParam.convertInt( packetLen ) );
    bf.put( ConvertParam.convertInt( code ) );
  }
  
  /**
   * <P>電文データ生成</P>
   * <P>共通データと、電文一部bufferを繋げて格納</P>
   * 
   * @param bf 生成データ格納場所
   * @param id パケットID
   * @param subID  サブID
   * @param randID ランダムID
   * @param plen パケット出力サイズ
   * @param buf 電文データ
   * @exception InputException
   *              パラメータ不正
   */
  public static final void createTelegram( ByteUtil bf, int id, int subID,
                                           int randID, int plen,
                                           BinResource buf )
    throws InputException {
    int    dlen   = 0;
    int    len    = 0;
    int    pnt    = 0;
    byte[] packet = null;
    
    dlen = buf.size();
    // Each packet carries plen minus the 14-byte common part. With plen 1024 that is 1010 bytes
    // per packet, so sub ID 2 starts at offset 2020 and, for a 2500-byte telegram, gets the
    // remaining 480 bytes. Sub IDs must stay below getMaxPacket for the same plen and data.
    len  = plen - UdpIODef.PACKET_HEADER_LENGTH;
    pnt  = ( len * subID );
    dlen = dlen - pnt;
    len  = dlen >= len ? len : dlen;
    
    UdpIOCommon.createCommonData( bf, id, subID, randID );
    packet = buf.getBinary( pnt, len );
    bf.put( packet );
    packet = null;
  }

  /**
   * <P>LOSTパケット問い合わせ生成</P>
   * <P>共通データとパケットロスIDを繋げて格納</P>
   * 
   * @param bf 生成データ格納場所
   * @param id パケットID
   * @param subID  サブID
   * @param randID ランダムID
   * @param plen パケット出力サイズ
   * @param buf ロストしたサブID群
   * @exception InputException
   *              パラメータ不正
   */
  public static final void createLostPacket( ByteUtil bf, int id, int subID,
                                             int randID, int plen,
                                             IntArray buf )
    throws InputException {
    int sLen = 0;
    if( buf == null || ( sLen = buf.size() ) <= 0 || plen <= 0 ) {
      throw new InputException( "引数は不正です" );
    }
    int one = 0;
    
    // Lost-list packets hold a 2-byte count followed by 4-byte IDs. With plen 1024, (1010 - 2) / 4
    // = 252 IDs fit per packet, and sub ID n starts at list index 252 * n.
    int len  = plen - UdpIODef.PACKET_HEADER_LENGTH;
    one = (len - 2 ) / 4;
    int pnt = one * subID;
    if( sLen <= pnt ) {
      throw new InputException( "サブID位置(" + pnt+ ")が、条件(" + sLen + ")を越しています" );
    }
    
    
    UdpIOCommon.createCommonData( bf, id, subID, randID );
    len = ( sLen - pnt );
    len = len >= one ? one : len;
    
    // The count goes ahead of the IDs so the receiver knows how many follow in a shorter last
    // packet.
    bf.add( ConvertParam.convertShort( (short)len ) );
    for( int i = 0, j = pnt; i < len; i++, j++ ) {
      bf.add( ConvertParam.convertInt( buf.get( j ) ) );
    }
  }
  
  /**
   * <P>送受信最大パケット数取得</P>
   * <P>送受信対象から送受信しなくてはいけないパケット数を取得</P>
   * 
   * @param packetLength パケット出力サイズ
   * @param buf 電文データ
   * @return 送受信最大パケット数
   */
  public static final int getMaxPacket( int packetLength, BinResource buf ) {
    int len  = 0;
    int bLen = 0;
    int ret  = -1;
    
    // Ceiling division, assuming packetLength is above 14. 2500 bytes at 1024 gives 2 full packets
    // plus 480 bytes, so 3. An empty buffer gives 0.
    len  = packetLength - UdpIODef.PACKET_HEADER_LENGTH;
    bLen = buf.size();
    
    ret = (int)( bLen / len );
    ret = bLen % len != 0 ? ++ret : ret;
    return ret;
  }
  
  /**
   * <P>ロストパケット問い合わせ最大パケット数取得</P>
   * <P>ロストしたサブID群を送信するのに必要なパケット数を取得</P>
   * 
   * @param packetLength パケット出力サイズ
   * @param buf ロストしたサブID群
   * @return 最大パケット数(不正の場合は-1)
   */
  public static final int getMaxLostPacket( int packetLength, IntArray buf ) {
    int len  = 0;
    int bLen = 0;
    int ret  = -1;
    
    if( buf == null || ( bLen = buf.size() ) <= 0 || packetLength <= 0 ) {
      return ret;
    }
        
    // Uses the same per-packet ID count as createLostPacket so the two stay in step: 300 lost IDs
    // at 1024 give 2 packets.
    len  = packetLength - UdpIODef.PACKET_HEADER_LENGTH;
    len  = (len - 2 ) / 4;

    ret = (int)( bLen / len );
    ret = bLen % len != 0 ? ++ret : ret;
    return ret;
  }
  
  /**
   * <P>送受信ロスパケット電文サイズ取得</P>
   * <P>ロストしたサブID群を送信する電文の最大サイズを取得</P>
   * 
   * @param packetLength パケット出力サイズ
   * @param buf ロストしたサブID群
   * @return 電文サイズ(不正の場合は-1)
   */
  public static final int getMaxLostTelegramLength( int packetLength,
                                                    IntArray buf ) {
    int len  = 0;
    int bLen = 0;
    int pNum = 0;
    int etc  = 0;
    int ret  = -1;
    
    if( buf == null || ( bLen = buf.size() ) <= 0 || packetLength <= 0 ) {
      return ret;
    }
    len  = packetLength - UdpIODef.PACKET_HEADER_LENGTH;
    len  = (len - 2 ) / 4;
    pNum = (int)( bLen / len );
    etc  = bLen % len;

    
    // Full packets are counted at packetLength and the last one at 14 + 2 + 4 bytes per ID. For
    // 300 IDs at 1024 this is 1024 + 16 + 192 = 1232.
    ret = packetLength * pNum;
    ret += etc != 0 ? ( 4 * etc ) + ( UdpIODef.PACKET_HEADER_LENGTH + 2 ) : 0;
    return ret;
  }
  
  
  /**
   * <P>パケットID取得</P>
   * 
   * @param bf 処理データ
   * @return 正常の場合、IDを返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketToID( byte[] bf ) {
    // A null or too-short array yields -1 instead of throwing.
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 2, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>サブID取得</P>
   * 
   * @param bf 処理データ
   * @return 正常の場合、サブIDを返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketToSubID( byte[] bf ) {
    // A header packet's sub ID is -1, the same value returned when the read fails, so the two
    // can't be told apart here.
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 6, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>ランダムID取得</P>
   * 
   * @param bf 処理データ
   * @return 正常の場合、ランダムIDを返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketToRandID( byte[] bf ) {
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 10, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>送受信パケット最大数取得</P>
   * 
   * @param bf パケットヘッダーデータ
   * @return 正常の場合、最大パケット数を返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketHeaderToMaxPacket( byte[] bf ) {
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 14, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>電文サイズ取得</P>
   * 
   * @param bf パケットヘッダーデータ
   * @return 正常の場合、電文サイズを返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketHeaderToTelegramLength( byte[] bf ) {
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 18, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>１パケットサイズ取得</P>
   * 
   * @param bf パケットヘッダーデータ
   * @return 正常の場合、１パケットサイズを返す<BR>
   *         不正の場合、-1を返す<BR>
   */
  public static final int getPacketHeaderToOnePacket( byte[] bf ) {
    int ret = -1;
    try {
      ret = ConvertParam.convertInt( 22, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>コード取得</P>
   * 
   * @param bf 処理データ
   * @return 正常の場合、コードを返す<BR>
   *         不正の場合、0xffe80000を返す<BR>
   */
  public static final int getPacketHeaderToCode( byte[] bf ) {
    // A failed read returns NOT_STATE_CODE, which the receive thread answers by cancelling the
    // transfer.
    int ret = UdpIODef.NOT_STATE_CODE;
    try {
      ret = ConvertParam.convertInt( 26, bf );
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  
  /**
   * <P>UDPの電文か判断しtrueの場合は電文と認める</P>
   * 
   * @param bf 判断電文
   * @return true の場合は認める<BR>
   */
  public static final boolean isPacket( byte[] bf ) {
    // Only the length and the two header bytes are checked. A packet that passes may still be too
    // short for the header fields at 14-29, whose readers then fall back to their default values.
    return ( bf != null && bf.length >= UdpIODef.PACKET_HEADER_LENGTH &&
    bf[ 0 ] == UdpIODef.PACKET_HEADER[ 0 ] && 
    bf[ 1 ] == UdpIODef.PACKET_HEADER[ 1 ] );
  }
  
  /**
   * <P>パケットヘッダー処理</P>
   * <DIR>
   *   以下のデータのチェックを行う
   *   <UL>
   *     <LI>電文か</LI>
   *     <LI>パケットID一致か</LI>
   *     <LI>ランダムID一致か</LI>
   *     <LI>最大パケット数一致か</LI>
   *   </UL>
   * </DIR>
   * @param id ID
   * @param max 最大パケット数
   * @param randID ランダムID
   * @param bf 処理データ
   * @return 処理成功はtrueを返す<BR>
   *         失敗はfalseを返す<BR>
   */
  public static final boolean isPacketHeader( int id, int max, int randID,
                                              byte[] bf ) {
    boolean ret = false;
    try {
      // Null or short arrays throw inside the try and end up as false. Requiring sub ID -1 rejects
      // data packets even when the ID and random ID match.
      if( bf[ 0 ] == UdpIODef.PACKET_HEADER[ 0 ] && 
          bf[ 1 ] == UdpIODef.PACKET_HEADER[ 1 ] &&
          ConvertParam.convertInt( 2, bf ) == id &&
          ConvertParam.convertInt( 6, bf ) == UdpIODef.PACKET_HEADER_SUBID &&
          ConvertParam.convertInt( 10, bf ) == randID &&
          ConvertParam.convertInt( 14, bf ) == max) {
        ret = true;
      }
    } catch( Exception e ) {
      
    }
    return ret;
  }
  
  /**
   * <P>送受信情報からパケットID取得</P>
   * 
   * @param rcvst 処理データ(送受信状態はすべて64bitで表現)
   * @return -1の場合送受信状態ではない<BR>
   */
  public static final int getReceiveID( long rcvst ) {
    // The state packs the packet ID in the low 32 bits and the random ID in the high 32 bits. The
    // whole value -1 means no state.
    if( rcvst == -1 ) {
      return -1;
    }
    return (int)( rcvst & 0xffffffffL );
  }
  
  /**
   * <P>送受信情報からランダムID取得</P>
   * <BR>
   * @param rcvst 処理データ(送受信状態はすべて64bitで表現)
   * @return -1の場合送受信状態ではない<BR>
   */
  public static final int getReceiveRandomID( long rcvst ) {
    if( rcvst == -1 ) {
      return -1;
    }
    // Masking before the shift keeps only the high word, and the cast keeps its sign.
    return (int)( ( rcvst & 0xffffffff00000000L ) >> 32 );
  }
  
  /** エラーコード文字列取得 */
  public static final String getErrorCodeByString( int code ) {
    String ret = null;
    // Each label carries the code in hex. Unknown codes still produce a string, never null.
    switch( code ) {
      /** 開始電文(NOT ACK) */
      case UdpIODef.FIRST_STATE_CODE:
        ret = "開始電文(0x" + Integer.toHexString( code ) + ")";
        break;
      
      /** 開始電文エラー(NOT ACK) */
      case UdpIODef.FIRST_ERROR_STATE_CODE:
        ret = "開始電文エラー(0x" + Integer.toHexString( code ) + ")";
        break;
        
      /** 開始電文完了(NOT ACK) */
      case UdpIODef.FIRST_SUCCESS_STATE_CODE:
        ret = "開始電文完了(0x" + Integer.toHexString( code ) + ")";
        break;
      
      /** 送信完了(ACK) */
      case UdpIODef.END_STATE_CODE:
        ret = "送信完了(0x" + Integer.toHexString( code ) + ")";
        break;
        
      /** ロストパケットリクエスト(ACK) */
      case UdpIODef.RESEND_STATE_CODE:
        ret = "ロストパッケージ要求(0x" + Integer.toHexString( code ) + ")";
        break;
      
      /** ロールフル(ACK) */
      case UdpIODef.ROLL_FULL_STATE_CODE:
        ret = "ロールフル(0x" + Integer.toHexString( code ) + ")";
        break;
        
      /** 通知確認OK(ACK) */
      case UdpIODef.FIRST_NOTICE_OK_STATE_CODE:
        ret = "通知確認OK(0x" + Integer.toHexString( code ) + ")";
        break;
        
        
      /** エラー(オプション) */
      case UdpIODef.ERROR_STATE_CODE:
        ret = "エラー(0x" + Integer.toHexString( code ) + ")";
        break;
        
      default:
        ret = "不明(0x" + Integer.toHexString( code ) + ")";
        break;
    }
    return ret;
  }
}
