/*
 * Keeps a locked table of UDP receptions in progress, each an UdpRcvConnectChild stored under a
 * long key that packs id into the low 32 bits and rndID into the high 32 bits. create must run
 * before use, since it sets up the Synchronized object whose lock the table's methods take.
 * reservation registers a sender for a key and queues the key for getReceiveStartID; put routes
 * incoming fragments to that child, and the getters read or consume its header, rebuilt message
 * and loss state. In the getters a missing child ends in a caught exception and the method's
 * default, so null, 0, -1 or false can also mean an unknown key; cancell removes an entry.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.ExistException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.BigTable;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.IntArray;
import com.DraveNex.commons.util.array.LongArray;

import java.net.InetAddress;

/**
 * コネクションテーブル(受信バージョン)
 *
 */
class UdpRcvConnectTable {

    /**
     * Maps each key to its UdpRcvConnectChild; an entry lives from reservation until cancell or
     * clear.
     */
    private final BigTable m_connTable = new BigTable();
    /**
     * Keys in reservation order, consumed by getReceiveStartID; cancell does not remove keys from
     * it, so a key taken from here may no longer be in m_connTable.
     */
    private final LongArray m_rcvGetID = new LongArray();

    /**
     * Resource type handed to each child that reservation creates.
     */
    private ResourceType m_resType;

    /**
     * Lock holder for table access; clear clears it and create sets it up again.
     */
    private final Synchronized m_sync = new Synchronized();

    /**
     * コンストラクタ
     */
    public UdpRcvConnectTable() {
        clear();
    }

    /**
     * {@inheritDoc}
     */
    protected final void finalize() throws Exception {
        // Any exception from clear is discarded so finalization does not throw.
        try {
            clear();
        } catch (Exception e) {
        }
    }

    /**
     * 準備<br>
     * <br>
     * 受信データを格納するResource列のタイプを設定<br>
     * デフォルトを設定
     */
    public final void create() {
        create(null);
    }

    /**
     * 準備<br>
     * <br>
     * 受信データを格納するResource列のタイプを設定
     *
     * @param resType ResourceType
     */
    public final void create(ResourceType resType) {
        // Clearing first drops every reservation, so calling create again restarts the table.
        clear();
        m_sync.create();
        m_resType = (resType == null) ? UdpIODef.DEF_RESOURCE_TYPE : resType;
    }

    /**
     * クリア<br>
     */
    public final void clear() {
        m_connTable.clear();
        m_rcvGetID.clear();
        m_sync.clear();
    }

    /**
     * 予約<br>
     * <br>
     * 引き受ける準備をする<br>
     * -1でヘッダも受け付ける
     *
     * @param id ID
     * @param rndID ID
     * @param max 最大の分割数
     * @param packetLen パケットの長さ
     * @param length 全体の長さ
     * @param addr 相手先インターネットアドレス
     * @param port 相手先ポート番号
     * @throws InputException 引数不正
     * @throws ExistException 対象キー既存
     */
    public final void reservation(int id, int rndID, int max, int packetLen,
            int length, InetAddress addr, int port) throws InputException, ExistException {

        UdpRcvConnectChild ch = null;

        // packetLen and length are checked here because the child's create does not check them;
        // length 0 passes.
        if (id < 0 || max <= 0 || packetLen <= 0 || length < 0 || addr == null
                || port < 0 || port > 65535) {

            throw new InputException("引数が不正です");
        }
        long key = convertIDToRndIDByLong(id, rndID);

        try {
            synchronized (m_sync.get()) {
                // A repeated reservation from the same address and port is accepted and leaves the
                // existing child untouched, keeping its fragments, max, packetLen and length; one
                // from another sender is rejected.
                if (m_connTable.isData(key) == true) {
                    ch = getChild(key);

                    if (addr.equals(ch.getAddress()) == false || port != ch.getPort()) {
                        throw new ExistException(new StringBuffer("対象キー(id:").append(id)
                                .append(" randID:").append(rndID)
                                .append(")は既に存在します").toString());
                    }
                } else {
                    ch = new UdpRcvConnectChild();
                    ch.create(max, packetLen, length, addr, port, m_resType);
                    m_connTable.add(key, ch);
                    // Only a new key is queued, so a repeated reservation does not hand the same
                    // key out twice.
                    m_rcvGetID.add(key);
                }
            }
        } catch (NullPointerException nul) {
            // A NullPointerException becomes InputException after any entry under the key is
            // removed; cancell takes the lock itself, since this runs outside the synchronized
            // block.
            cancell(id, rndID);
            throw new InputException("予約に失敗しました");
        } catch (ExistException ex) {
            // ExistException is passed on without cancell, so the other sender's reservation stays
            // in place.
            throw ex;
        } catch (InputException in) {
            // When the child's create fails, add has not yet run, so cancell finds no entry and
            // does nothing.
            cancell(id, rndID);
            throw in;
        } finally {
            ch = null;
        }
    }

    /**
     * 取消<br>
     * <br>
     * 引き受ける準備を取消す
     *
     * @param id ID
     * @param rndID ID
     */
    public final void cancell(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        long key = convertIDToRndIDByLong(id, rndID);

        try {
            synchronized (m_sync.get()) {
                // The child is cleared before removal, so a caller still holding it sees a cleared
                // child; an unknown key leaves ch null and nothing happens.
                ch = getChild(key);

                if (ch != null) {
                    ch.clear();
                    m_connTable.remove(key);
                }
            }
        } catch (Exception e) {
        } finally {
            ch = null;
        }
    }

    /**
     * 開始したキーをひとつ取得<br>
     * <br>
     * 受信処理にてidをつけられたデータ郡を取り出すためのID情報を取得
     *
     * @return RndIDを含むID(通常ID)
     */
    public final long getReceiveStartID() {
        long ret = -1;

        try {
            synchronized (m_sync.get()) {

                // Returns -1 when the queue is empty; reservation rejects negative ids, so no key
                // has all 32 low bits set and -1 cannot be a real key. A key decodes as id = (int)
                // key and rndID = (int) (key >>> 32).
                if (m_rcvGetID.size() > 0) {
                    ret = m_rcvGetID.remove(0);
                }
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * パケット格納
     *
     * @param addr 受信アドレス
     * @param port 受信ポート
     * @param id ID
     * @param subID サブID
     * @param rndID ID
     * @param packet パケット
     * @throws InputException 引数不正
     * @throws ExistException 受信条件不適合
     */
    public final void put(InetAddress addr, int port, int id, int subID, int rndID,
            byte[] packet) throws InputException, ExistException {

        UdpRcvConnectChild ch = null;

        // subID is range-checked by the child against its max; id and rndID only locate the child.
        if (addr == null || port < 0 || port > 65535
                || packet == null || packet.length <= 0) {

            throw new InputException("引数は不正です");
        }
        long key = convertIDToRndIDByLong(id, rndID);

        try {
            synchronized (m_sync.get()) {

                //受信IDで取得
                ch = getChild(key);

                // An unknown key gives InputException, while a known key from the wrong sender
                // gets ExistException from the child.
                if (ch == null) {
                    //受信条件不適合
                    throw new InputException(new StringBuffer("対象条件(id:").append(id)
                            .append(" randID:").append(rndID)
                            .append(")は存在しません").toString());
                }

                ch.put(addr, port, subID, packet);

                ch = null;
            }

        } catch (InputException in) {
            //ここでは取消は行わない
            throw in;
        } catch (ExistException ex) {
            throw ex;
        } finally {
            ch = null;
        }
    }

    /**
     * ヘッダ情報の取得
     *
     * @param id ID
     * @param rndID ID
     * @return ヘッダ部
     */
    public final byte[] getHeader(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        byte[] ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // removeHeader hands the header out once, so a second call for the same key
                // returns null until another header arrives.
                ret = ch.removeHeader();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }

        return ret;
    }

    /**
     * ヘッダ情報の取得
     *
     * @param id ID
     * @param rndID ID
     * @param timeout タイムアウト値
     * @return ヘッダ部
     * @throws ExecutionException 待機中の例外
     */
    public final byte[] getHeader(int id, int rndID, int timeout) throws ExecutionException {

        byte[] ret = null;
        // A timeout of zero or less means one attempt with no waiting.
        timeout = (timeout <= 0) ? 0 : timeout;

        try {
            if (timeout != 0) {

                // Each try is followed by a deadline check, idling via UtilCom.idleTime between
                // tries; with timeout 500, polling stops at the first failed try made 500 ms or
                // more after this point.
                long now = System.currentTimeMillis() + timeout;
                while (true) {
                    ret = getHeader(id, rndID);
                    if (ret != null || now <= System.currentTimeMillis()) {
                        break;
                    }
                    UtilCom.idleTime();
                }
            } else {
                ret = getHeader(id, rndID);
            }
        } catch (ExecutionException ee) {
            // An ExecutionException from waiting is passed on; any other exception gives null.
            ret = null;
            throw ee;
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * 完成パケットの取得
     *
     * @param id ID
     * @param rndID ID
     * @return 完成したパケット
     */
    public final byte[] getTelegram(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        byte[] ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // The child drops its fragments after reassembly but stays in the table until
                // cancell; null means an unknown key, a missing fragment or a failed copy.
                ret = ch.getTelegram();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * 完成パケットの取得(ResourceByte型で返す)
     *
     * @param id ID
     * @param rndID ID
     * @return 完成したパケット
     */
    public final BinResource getTelegramByResource(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        BinResource ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // Same rules as getTelegram, returning the message as a BinResource of the table's
                // resource type.
                ret = ch.getTelegramByResource();
            }
        } catch (Exception e) {
            if (ret != null) {
                ret.clear();
            }
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    public final IntArray getLostPacket(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        IntArray ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // null covers an unknown key as well as a reception with nothing missing.
                ret = ch.getLostPacketID();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * テーブルに登録されているRndIDを含むIDを取得
     *
     * @return RndIDを含むID配列
     */
    public final long[] getNumbers() {
        long[] ret = null;

        try {
            synchronized (m_sync.get()) {
                // Keys use the packing of convertIDToRndIDByLong, id in the low half and rndID in
                // the high half.
                ret = m_connTable.getNumbers();
            }
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * テーブルに登録されている数を取得<br>
     *
     * @return テーブルに登録されている数
     */
    public final int size() {
        int ret = 0;
        try {
            synchronized (m_sync.get()) {
                ret = m_connTable.size();
            }
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * サブIDの配列を取得
     *
     * @param id ID
     * @param rndID ID
     * @return サブIDの配列
     */
    public final int[] subIDs(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        int[] ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                ret = ch.subIDs();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * サブIDの個数を取得
     *
     * @param id ID
     * @param rndID ID
     * @return サブIDの数
     */
    public final int subIDSize(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        int ret = 0;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                ret = ch.size();
            }
        } catch (Exception e) {
            ret = 0;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * 相手先アドレスの取得
     *
     * @param id ID
     * @param rndID ID
     * @return 相手先アドレス
     */
    public final InetAddress getAddress(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        InetAddress ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                ret = ch.getAddress();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * ポート番号の取得
     *
     * @param id ID
     * @param rndID ID
     * @return ポート番号
     */
    public final int getPort(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        int ret = -1;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // -1 for an unknown key, the same value the child returns when cleared.
                ret = ch.getPort();
            }
        } catch (Exception e) {
            ret = -1;
        } finally {
            ch = null;
        }
        return ret;
    }

    public final ConnectAddress getConnect(int id, int rndID) {

        UdpRcvConnectChild ch = null;
        ConnectAddress ret = null;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // Returns the child's own ConnectAddress object, not a copy.
                ret = ch.getConnect();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * 最大のパケット分割数
     *
     * @param id ID
     * @param rndID ID
     * @return 最大のパケット分割数
     */
    public final int getMaxPacket(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        int ret = 0;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                ret = ch.getMaxPacket();
            }
        } catch (Exception e) {
            ret = 0;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * テレグラムの最大長
     *
     * @param id ID
     * @param rndID ID
     * @return テレグラムの最大長
     */
    public final int getMaxTelegramLength(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        int ret = 0;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                ret = ch.getMaxLength();
            }
        } catch (Exception e) {
            ret = 0;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * 最終更新時間
     *
     * @param id ID
     * @param rndID ID
     * @return 最終更新時間
     */
    public final long getLastTime(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        long ret = -1;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // -1 for an unknown or cleared child; otherwise the System.currentTimeMillis value
                // from reservation or from the last accepted put.
                ret = ch.getLastUpdate();
            }
        } catch (Exception e) {
            ret = -1;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * リソースタイプを取得
     *
     * @return ResourceType
     */
    public final ResourceType getResourceType() {

        ResourceType ret = null;
        try {
            synchronized (m_sync.get()) {
                ret = m_resType;
            }
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * ロストしているかを判定
     *
     * @param id ID
     * @param rndID ID
     * @return true:ロスト falseロストなし
     */
    public final boolean isLost(int id, int rndID) {
        UdpRcvConnectChild ch = null;
        boolean ret = false;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // false is also returned for an unknown key, so it does not prove the message is
                // complete; isData tells the two cases apart.
                ret = ch.isLost();
            }
        } catch (Exception e) {
            ret = false;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * キーが存在するかを判定<br>
     * <br>
     * 見ているキーが残っているかを見るために用いる
     *
     * @param id ID
     * @param rndID ID
     * @return true:存在 false:非存在
     */
    public final boolean isData(int id, int rndID) {

        long key = convertIDToRndIDByLong(id, rndID);
        boolean ret = false;

        try {
            synchronized (m_sync.get()) {
                // Tests only that the key is present, unlike the three-argument isData, which asks
                // the child about one subID.
                ret = m_connTable.isData(key);
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * サブIDが存在するかを判定
     *
     * @param id ID
     * @param subID サブID
     * @param rndID ID
     * @return true:存在 false:非存在
     */
    public final boolean isData(int id, int subID, int rndID) {

        UdpRcvConnectChild ch = null;
        boolean ret = false;

        try {
            synchronized (m_sync.get()) {
                ch = getChild(id, rndID);
                // subID -1 tests for a header not yet taken by getHeader.
                ret = ch.isData(subID);
            }
        } catch (Exception e) {
            ret = false;
        } finally {
            ch = null;
        }
        return ret;
    }

    /**
     * 内部管理IDでの子情報の取得
     *
     * @param key 内部管理ID
     * @return 子情報
     */
    private final UdpRcvConnectChild getChild(long key) {
        UdpRcvConnectChild ret = null;

        // Callers hold the lock; put tests the result for null, while the other callers let the
        // call on a null child fail inside their catch-all.
        ret = (UdpRcvConnectChild) m_connTable.get(key);

        return ret;
    }

    /**
     * 内部管理IDの取得+子情報の取得
     *
     * @param id ID
     * @param rndID ID
     * @return 子情報
     */
    private final UdpRcvConnectChild getChild(int id, int rndID) {
        UdpRcvConnectChild ret = null;
        long key = convertIDToRndIDByLong(id, rndID);

        ret = (UdpRcvConnectChild) m_connTable.get(key);
        return ret;
    }

    /**
     * IDをRndIDを含むIDへ変換
     *
     * @param id ID
     * @param rndID ID
     * @return IDをRndIDを含むID
     */
    private static final long convertIDToRndIDByLong(int id, int rndID) {
        // Masking keeps a negative int from sign-extending into the other half: id 5 and rndID 2
        // give 0x0000000200000005, and id 5 with rndID -1 gives 0xFFFFFFFF00000005.
        return (long) id & 0xffffffffL | ((long) rndID & 0xffffffffL) << 32;
    }
}
