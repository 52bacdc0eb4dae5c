/*
 * Runs a receive-side worker that follows one incoming transfer at a time, keyed by a packet ID
 * and random ID pair, and acts on the state code in that transfer's latest header. Each pass
 * copies the shared fields under m_sync. When no transfer is tracked, it takes the next start key
 * from the receive table. Error and unknown codes cancel the entry. An end notice either triggers
 * a resend request for lost sub IDs, or reserves a roll slot, moves the assembled telegram into
 * the roll and fires the callback. create must run before any pass can work, and clear puts every
 * field back to its idle value.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.net.TelegramResourceRoll;
import com.DraveNex.commons.net.UdpProtocol;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.ByteUtil;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.IntArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UDP受信兼管理スレッド<BR>
 * <BR>
 * UDPのACK処理、送受信電文データ作成を行う。
 * 
 */
class UdpIORcvThread extends ExecutionThread {
  
  /** ロガー */
  private static final Log LOG = LogFactory.getLog( UdpIORcvThread.class );
  
  
  /** コールバック */
  private UIOResultCallback      m_rcvCallback = null;
  
  /** UDPデータ送受信 */
  private UdpProtocol            m_udp = null;
  
  /** 受信テーブル  */
  private UdpRcvConnectTable     m_rcvPacket = null;
  
  /** ロール */
  private TelegramResourceRoll   m_roll = null;
  
  /** 送受信パケットヘッダID */
  private int m_nowID = -1;
  
  /**
   * Paired with m_nowID; both are -1 while no transfer is tracked and are always set or reset
   * together.
   */
  private int m_nowRandomID = -1;
  
  /** 送受信用パケットサイズ */
  private int m_nowRcvPacketLength = -1;
  
  /** パケットタイムアウト */
  private int m_rcvTimeout = -1;
  
  /** 自スレッド */
  private final LoopThread m_thread = new LoopThread();
  
  /** 同期 */
  private final Synchronized m_sync    = new Synchronized();
  
  /**
   * Caller-supplied lock object; create accepts it only when it is non-null and isUse() is true.
   */
  private Synchronized m_rcvSync = null;
  
  /** ワークバッファ */
  private final ByteUtil m_tBuf = new ByteUtil();
  
  
  /**
   * <P>コンストラクタ</P>
   */
  public UdpIORcvThread() {
    super();
  }
  
  /**
   * Stops the thread and drops buffers through clear when the object is collected; any failure in
   * clear is ignored.
   */
  protected final void finalize()
    throws Exception {
    try {
      clear();
    } catch( Exception e ) {
      
    }
  }
  
  /**
   * <P>スレッド生成</P>
   */
  public final void create( UIOResultCallback rcall, UdpProtocol udp,
                            UdpRcvConnectTable rcvPacket,
                            TelegramResourceRoll roll,
                            Synchronized rcvSync )
    throws InputException {
    
    // Uses DEFAULT_PACKET (0x400) as the packet length and RCV_PACKET_CLEAR_TIME (1500 ms) as the
    // receive timeout.
    create( rcall, udp, rcvPacket, roll, rcvSync,
            UdpIODef.DEFAULT_PACKET, UdpIODef.RCV_PACKET_CLEAR_TIME );
  }
  
  /**
   * <P>スレッド生成</P>
   */
  public final void create( UIOResultCallback rcall, UdpProtocol udp,
                            UdpRcvConnectTable rcvPacket,
                            TelegramResourceRoll roll,
                            Synchronized rcvSync, int packetLength )
    throws InputException {
    
    create( rcall, udp, rcvPacket, roll, rcvSync, packetLength,
            UdpIODef.RCV_PACKET_CLEAR_TIME );
  }
  
  /**
   * <P>スレッド生成</P>
   */
  public final void create( UIOResultCallback rcall, UdpProtocol udp,
                            UdpRcvConnectTable rcvPacket, 
                            TelegramResourceRoll roll,
                            Synchronized rcvSync, int packetLength,
                            int timeout )
    throws InputException {
    
    // A null callback is allowed here because execution checks it before calling it.
    if( udp == null || !udp.isOpen() || rcvPacket == null || roll == null ||
        rcvSync == null || !rcvSync.isUse() || timeout <= 0 ) {
      throw new InputException( "引数は不正です" );
    }
    // Clearing first stops any earlier thread and forgets any tracked transfer, so calling create
    // again starts from idle.
    clear();
    
    m_sync.create();
    
    // Clamps the packet length to 0x200..0x2000, for example 100 becomes 512, 20000 becomes 8192
    // and 1024 is kept.
    packetLength = packetLength <= UdpIODef.MIN_PACKET ? UdpIODef.MIN_PACKET
        : packetLength >= UdpIODef.MAX_PACKET ? UdpIODef.MAX_PACKET
            : packetLength;
    
    try {
      // The fields are written under the same lock that execution reads them with, because the
      // reads happen on the worker thread.
      synchronized( m_sync.get() ) {
        m_rcvCallback = rcall;
        m_udp = udp;
        m_rcvPacket = rcvPacket;
        m_roll = roll;
        m_rcvSync = rcvSync;
        m_rcvTimeout = timeout;
        m_nowRcvPacketLength = packetLength;
      }
      // The thread is started only after every field is set, so its first pass sees the full
      // configuration.
      m_thread.create( this );
      m_thread.startThread();
      
    } catch( Exception e ) {
      // A failure to start resets every field so that no half-configured state remains; the
      // exception is not passed on.
      clear();
    }
  }
  
  /**
   * <P>クリア</P>
   */
  public final void clear() {
    m_sync.clear();
    m_thread.clear();
    m_tBuf.clear();
    m_rcvCallback = null;
    m_udp = null;
    m_rcvPacket = null;
    m_roll = null;
    m_rcvSync = null;
    m_nowID = -1;
    m_nowRandomID = -1;
    m_nowRcvPacketLength = -1;
    m_rcvTimeout = -1;
  }
  
  /**
   * <P>スレッド起動チェック</P>
   */
  public final boolean isThread() {
    try {
      synchronized( m_sync.get() ) {
        // Any exception while locking or querying the thread is reported as not running.
        return m_thread.isThread();
      }
    } catch( Exception e ) {
      return false;
    }
  }
  
  /**
   * No setup, teardown or stop work is done here, because all state lives in fields that create
   * sets and clear resets.
   */
  protected final void init( Object obj )
    throws ExecutionException {
    
  }
  
  protected final void exit( Object obj )
    throws ExecutionException {
    
  }
  
  protected final void stop( Object obj )
    throws ExecutionException {
    
  }
  
  protected final void execution( Object obj )
    throws ExecutionException {
    
    int rcvTimeout = 0;
    int id = 0;
    long key = 0L;
    int rndID = 0;
    byte[] rcv = null;
    BinResource rcvBinResource = null;
    UdpProtocol udp = null;
    TelegramResourceRoll roll = null;
    UdpRcvConnectTable rcvPacket = null;
    Synchronized rcvSync = null;
    ConnectAddress addr = null;
    ByteUtil buf = null;
    int state = 0;
    boolean addResFlg = false;
    int nowPacketLength = 0;
    
    try {
      // Snapshotting under the lock gives this pass one consistent set of values; a field nulled
      // by a concurrent clear surfaces as a NullPointerException below.
      synchronized( m_sync.get() ) {
        udp = m_udp;
        roll = m_roll;
        rcvPacket = m_rcvPacket;
        rcvSync = m_rcvSync;
        buf = m_tBuf;
        rcvTimeout = m_rcvTimeout;
        id = m_nowID;
        rndID = m_nowRandomID;
        nowPacketLength = m_nowRcvPacketLength;
      }
      
      // An id of -1 means idle. The start key holds the random ID in its upper 32 bits and the
      // packet ID in its lower 32 bits, for example 0x0000000500000007 gives id 7 and rndID 5.
      if( id == -1 ) {
        key = rcvPacket.getReceiveStartID();
        if( key != -1 ) {
          id = UdpIOCommon.getReceiveID( key );
          rndID = UdpIOCommon.getReceiveRandomID( key );
          if( id >= 0 ) {
            synchronized( m_sync.get() ) {
              m_nowID = id;
              m_nowRandomID = rndID;
            }
          } else {
            // A negative packet ID is discarded, which leaves the thread idle for this pass.
            id = -1;
            rndID = -1;
          }
        }
      }
      
      if( id != -1 && rcvPacket.isData( id, rndID ) ) {
        // Waits up to PACKET_RECV_TIMEOUT (150 ms) for a header of this transfer.
        rcv = rcvPacket.getHeader( id, rndID, UdpIODef.PACKET_RECV_TIMEOUT );
        if( rcv != null ) {
          state = UdpIOCommon.getPacketHeaderToCode( rcv );
          switch( state ) {
            /** 開始電文(NOT ACK) */
            case UdpIODef.FIRST_STATE_CODE:
              
              /** 開始電文完了(NOT ACK) */
            case UdpIODef.FIRST_SUCCESS_STATE_CODE:
              
              /** ロストパケットリクエスト(ACK) */
            case UdpIODef.RESEND_STATE_CODE:
              // Start, start-complete and resend codes get no reply here; the entry stays and is
              // checked again on the next pass.
              break;
              
              /** エラー(オプション) */
            case UdpIODef.ERROR_STATE_CODE:
              // Echoes the error code back with a packet length of -1, then drops the entry.
              sendPacketState( buf, rcvPacket, udp, id, rndID, -1, state );
              rcvPacket.cancell( id, rndID );
              break;
              
              /** 送信完了(ACK) */
            case UdpIODef.END_STATE_CODE:
              // An end notice that still has missing sub IDs is answered with a resend request
              // instead of being completed.
              if( rcvPacket.isLost( id, rndID ) ) {
                sendLostPacket( udp, rcvPacket, buf, id,
                                rndID, nowPacketLength );
              } else {
                addr = rcvPacket.getConnect( id, rndID );
                // The capacity check and the reservation share one lock on the roll, so no other
                // thread can take the last slot between them.
                synchronized( roll ) {
                  if( !roll.isAdd() ) {
                    // ROLL_FULL_STATE_CODE tells the sender the telegram could not be stored, and
                    // the entry is then cancelled.
                    sendPacketState( buf, rcvPacket, udp, id, rndID, -1, UdpIODef.ROLL_FULL_STATE_CODE );
                    LOG.error( "対象の受信情報(id:" + id + " addr:" +
                               addr.getAddress().getHostAddress() +
                               " port:" + addr.getPort() +
                               ")はロールフルであるため追加に失敗しました" );
                    rcvPacket.cancell( id, rndID );
                    addResFlg = false;
                  } else {
                    sendPacketState( buf, rcvPacket, udp, id, rndID, -1, UdpIODef.END_STATE_CODE );
                    // The reservation holds a slot while the telegram is assembled outside the
                    // lock, and addResFlg lets finally release it if a later step throws.
                    roll.addReservationByON();
                    addResFlg = true;
                  }
                }
                if( addResFlg ) {
                  rcvBinResource = rcvPacket.getTelegramByResource( id, rndID );
                  if( rcvBinResource != null && rcvBinResource.isUse() ) {
                    addr = rcvPacket.getConnect( id, rndID );
                    synchronized( roll ) {
                      // Releasing the reservation and adding the telegram happen under one lock,
                      // so the reserved slot passes straight to this telegram.
                      roll.addReservationByOFF();
                      addResFlg = false;
                      roll.add( id, rcvBinResource, addr.getAddress(), addr.getPort() );
                    }
                    // The callback receives only the packet ID of the telegram just added to the
                    // roll.
                    if( m_rcvCallback != null ) {
                      m_rcvCallback.callback( id );
                    }
                    LOG.debug( "対象の受信情報(id:" + id + " addr:" +
                               addr.getAddress().getHostAddress() +
                               " port:" + addr.getPort() + " size:" + rcvBinResource.size() +
                               ")は完了しました" );
                    rcvBinResource = null;
                    rcv = null;
                    rcvPacket.cancell( id, rndID );
                    
                  } else {
                    LOG.error( "対象の受信情報(id:" +
                               id +
                               " addr:" +
                               addr.getAddress().getHostAddress() +
                               " port:" +
                               addr.getPort() +
                               ")は完了された受信電文の追加に失敗しました" );
                    // After a failed assembly the reservation is still marked in addResFlg, so the
                    // finally block releases it.
                    rcvPacket.cancell( id, rndID );
                  }
                }
              }
              break;
              
            case UdpIODef.NOT_STATE_CODE:
            default:
              // NOT_STATE_CODE is also what getPacketHeaderToCode returns when the header cannot
              // be parsed, so unreadable headers drop the entry.
              rcvPacket.cancell( id, rndID );
              break;
          }
          
        } else {
          // With no header, the entry expires rcvTimeout ms after its last activity, for example
          // at 11500 ms for a last time of 10000 and a timeout of 1500.
          long nowPacketTime = rcvPacket.getLastTime( id, rndID );
          nowPacketTime += rcvTimeout;
          if( System.currentTimeMillis() >= nowPacketTime ) {
            rcvPacket.cancell( id, rndID );
          } else {
            UtilCom.idleTime();
          }
        }
      }
      
      // Once the entry is gone, whether completed, cancelled or expired, the tracked IDs return to
      // idle so the next pass can pick up a new start key.
      if( !rcvPacket.isData( id, rndID ) ) {
        synchronized( m_sync.get() ) {
          m_nowID = -1;
          m_nowRandomID = -1;
        }
        UtilCom.idleTime();
      }
    } catch( NullPointerException nul ) {
      // A null from a concurrent clear is rethrown at LEVEL_STOP; other BaseException and
      // Exception failures are only logged.
      throw new ExecutionException( nul, ExecutionException.LEVEL_STOP );
    } catch( ExecutionException ee ) {
      throw ee;
    } catch( BaseException be ) {
      LOG.error( "エラーが発生しました", be );
    } catch( Exception e ) {
      LOG.error( "エラーが発生しました", e );
    } finally {
      // Releases a reservation that was taken but never handed to roll.add.
      if( addResFlg && roll != null ) {
        roll.addReservationByOFF();
      }
      rcv = null;
      rcvBinResource = null;
      udp = null;
      roll = null;
      
      rcvPacket = null;
      rcvSync = null;
      addr = null;
      buf = null;
    }
  }
  
  /**
   * Sends a RESEND header and then len packets of lost sub IDs. With a 1024-byte packet, each
   * packet carries (1024-14-2)/4 = 252 IDs, so 600 IDs take 3 packets and 1024*2 + 4*96 + 16 =
   * 2448 bytes in total. Returns false when nothing is lost or any step throws.
   */
  private static final boolean sendLostPacket( UdpProtocol udp,
                                               UdpRcvConnectTable tbl,
                                               ByteUtil buf, int id,
                                               int rndID, int nowPacketLength ) {
    int len = 0;
    int all = 0;
    byte[] snd = null;
    IntArray losts = null;
    ConnectAddress addr = null;
    try {
      addr = tbl.getConnect( id, rndID );
      losts = tbl.getLostPacket( id, rndID );
      if( losts == null || losts.size() <= 0 ) {
        return false;
      }
      len = UdpIOCommon.getMaxLostPacket( nowPacketLength, losts );
      all = UdpIOCommon.getMaxLostTelegramLength( nowPacketLength, losts );
      
      /** LOSTパケットを送信 */
      UdpIOCommon.createPacketHeader( buf, id, len, rndID, all, nowPacketLength,
                                      UdpIODef.RESEND_STATE_CODE );
      snd = buf.getToClear();
      udp.send( snd, addr );
      snd = null;
      for( int i = 0; i < len; i++ ) {
        // Packet i carries the lost IDs that start at index i*252 in the example above, each
        // packet led by a short count.
        UdpIOCommon.createLostPacket( buf, id, i, rndID, nowPacketLength, losts );
        snd = buf.getToClear();
        udp.send( snd, addr );
        snd = null;
      }
      return true;
    } catch( Exception e ) {
      
    } finally {
      if( losts != null ) {
        // The returned list is cleared whether or not sending succeeded.
        losts.clear();
      }
      snd = null;
      losts = null;
      addr = null;
    }
    return false;
  }
  
  /**
   * Sends one header carrying the table's packet count and telegram length for the entry together
   * with the given state code; any failure is swallowed.
   */
  private static final void sendPacketState( ByteUtil tbuf,
                                             UdpRcvConnectTable tbl,
                                             UdpProtocol udp, int id,
                                             int rndID, int packetLen,
                                             int state ) {
    byte[] snd = null;
    try {
      UdpIOCommon.createPacketHeader( tbuf, id, tbl.getMaxPacket( id, rndID ),
                                      rndID, tbl.getMaxTelegramLength( id, rndID ),
                                      packetLen, state );
      snd = tbuf.getToClear();
      udp.send( snd, tbl.getConnect( id, rndID ) );
      snd = null;
    } catch( Exception e ) {
      
    } finally {
      snd = null;
    }
  }
}
