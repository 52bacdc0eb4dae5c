/*
 * Collects the fragments of one incoming UDP message from a single sender and rebuilds the message
 * once all fragments 0 to max - 1 have arrived. create fixes the fragment count, slot size, total
 * payload length and sender, and allocates one buffer of max slots of packetLen bytes. put then
 * stores each fragment in its slot, or keeps subID -1 apart as the header, and records the subID.
 * isLost and getLostPacketID compare the recorded subIDs against max, and getTelegram or
 * getTelegramByResource strip the leading header bytes of each slot and join the payloads.
 * m_subIds doubles as the created flag: while it is null, put does nothing and the getters return
 * sentinel values.
 */
package com.DraveNex.commons.net.uio;

import com.DraveNex.commons.exception.ExistException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.util.SearchInt;
import com.DraveNex.commons.util.array.IntArray;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * 親コネクションテーブルの子クラス
 * (ResourceByte受信バージョン)
 *
 *
 */
class UdpRcvConnectChild {

    /**
     * Received subIDs, with -1 standing for the header; null until create, and the accessors test
     * it to tell a created child from a cleared one.
     */
    private SearchInt m_subIds = null;
    private BinResource m_packets = null;
    private final ConnectAddress m_conn = new ConnectAddress();
    /**
     * Fragment count, total payload length in bytes, slot size in bytes and last put time in ms
     * all sit at -1 while the child is cleared.
     */
    private int m_maxPacket = -1;
    private int m_length = -1;
    private int m_packetLen = -1;
    private long m_lastUpdate = -1;
    /**
     * Header fragment (subID -1), held apart from m_packets and handed out once by removeHeader.
     */
    private byte[] m_headerPacket = null;
    private ResourceType m_resType = null;

    public UdpRcvConnectChild() {
        clear();
    }

    /**
     * 準備
     *
     * @param max パケット分割数(ヘッダ除く)
     * @param packetLen 1パケットの長さ
     * @param length 全体の長さ
     * @param addr 相手先インターネットアドレス
     * @param port 相手先ポート番号
     * @param resType リソースタイプ
     * @throws InputException 引数不正
     */
    public final void create(int max, int packetLen, int length,
            InetAddress addr, int port, ResourceType resType) throws InputException {

        // Only max, addr and port are checked here; packetLen and length are taken as given, and
        // the table checks them before calling.
        if (max <= 0 || addr == null || port < 0 || port > 65535) {
            throw new InputException("引数は不正です");
        }
        // Clearing first drops any earlier fragments, so a child can be reused for a new message.
        clear();

        m_resType = (resType == null) ? UdpIODef.DEF_RESOURCE_TYPE : resType;
        m_subIds = new SearchInt();
        // One slot of packetLen bytes per fragment, with subID n starting at n * packetLen; max 4
        // and packetLen 100 give a 400-byte buffer.
        m_packets = Resource.createBinResource(
                m_resType, packetLen * max);
        m_conn.create(addr, port);

        m_maxPacket = max;
        m_length = length;
        m_packetLen = packetLen;
        m_lastUpdate = System.currentTimeMillis();
    }

    /**
     * クリア
     */
    public final void clear() {

        if (m_subIds != null) {
            m_subIds.clear();
        }
        if (m_packets != null) {
            m_packets.clear();
        }

        m_subIds = null;
        m_packets = null;
        m_headerPacket = null;
        m_resType = null;
        m_conn.clear();
        m_maxPacket = -1;
        m_length = -1;
        m_packetLen = -1;
        m_lastUpdate = -1;
    }

    /**
     * パケット格納
     *
     * @param addr 受信アドレス
     * @param port 受信ポート
     * @param subID サブID
     * @param packet パケット
     * @throws InputException 引数不正
     * @throws ExistException 受信条件不適合
     */
    public final void put(InetAddress addr, int port, int subID, byte[] packet) throws InputException, ExistException {

        // A put into a child that was never created, or has been cleared, is ignored rather than
        // rejected.
        if (m_subIds == null) {
            return;
        }

        // Valid subIDs run from -1 (the header) to max - 1.
        if (subID < -1 || subID >= m_maxPacket) {
            throw new InputException("引数は不正です");
        }

        // A bad packet size is reported as InputException ahead of a sender mismatch, which
        // becomes ExistException; a packet longer than one slot would otherwise spill into the
        // next slot.
        if (m_conn.getAddress().equals(addr) == false || m_conn.getPort() != port
                || packet == null || packet.length <= 0
                || packet.length > m_packetLen) {
            if (packet == null || packet.length <= 0
                    || packet.length > m_packetLen) {
                throw new InputException("引数は不正です");
            }

            throw new ExistException(new StringBuffer("対象の受信条件(addr:").append(addr)
                    .append(" port:").append(port).append(")は不正な条件です")
                    .toString());
        }

        //ヘッダ以外
        if (subID != -1) {

            //1パケットの使用サイズに合わせてはきこみ
            Resource.arraycopy(packet, 0, m_packets, subID * m_packetLen, packet.length);
        } //ヘッダ情報だったら
        else {
            // The caller's array is kept by reference, not copied.
            m_headerPacket = packet;
        }

        // A repeated fragment overwrites its slot but is recorded once, so the count used by
        // isLost reflects distinct subIDs.
        if (m_subIds.isData(subID) == false) {
            m_subIds.add(subID);
        }

        // Every accepted fragment, header included, refreshes the time reported by getLastUpdate.
        m_lastUpdate = System.currentTimeMillis();
    }

    public final byte[] getHeader() {
        if (m_subIds == null) {
            return null;
        }

        return m_headerPacket;
    }

    /**
     * ヘッダ情報の取得及び削除
     *
     * @return ヘッダ
     */
    public final byte[] removeHeader() {
        byte[] ret = null;

        if (m_subIds == null) {
            return null;
        }

        // Handing the header out also removes subID -1; isLost ignores the header either way, so
        // completeness is unchanged.
        ret = m_headerPacket;
        m_headerPacket = null;

        m_subIds.remove(-1);

        return ret;
    }

    /**
     * 完成パケットの取得
     *
     * @return 完成したパケット
     */
    public final byte[] getTelegram() {
        // The null test must come first because isLost reads m_subIds without checking it.
        if (m_subIds == null || isLost()) {
            return null;
        }

        byte[] ret = null;
        BinResource packets = null;
        try {
            int len = m_maxPacket;
            int one = m_packetLen;
            int nowLen = m_length;
            packets = m_packets;

            ret = new byte[m_length];

            //各パケット先頭の14バイトは飛ばす
            int pnt = UdpIODef.PACKET_HEADER_LENGTH;
            int cpLen = 0;
            int pos = 0;

            // Each slot starts with PACKET_HEADER_LENGTH header bytes, so a slot gives at most
            // packetLen - PACKET_HEADER_LENGTH payload bytes until length is used up; writing H
            // for the header length, packetLen 100, max 3 and length 2 * (100 - H) + 10 copy 100 -
            // H, 100 - H and then 10 bytes.
            for (int i = 0; i < len; i++) {

                cpLen = (nowLen <= one - UdpIODef.PACKET_HEADER_LENGTH) ? nowLen : (one - UdpIODef.PACKET_HEADER_LENGTH);
                nowLen -= cpLen;

                Resource.arraycopy(packets, pnt, ret, pos, cpLen);
                // After a full slot this moves exactly packetLen ahead, to just past the next
                // slot's header bytes.
                pnt += cpLen + UdpIODef.PACKET_HEADER_LENGTH;
                pos += cpLen;
            }
        } catch (Exception e) {
            // Any exception during the copy yields null rather than a partial message.
            ret = null;
        } finally {
            // Fragments are discarded whether or not the copy worked, so a second call finds the
            // child lost and returns null.
            m_subIds.clear();
            m_packets.clear();
            packets = null;
        }

        return ret;
    }

    /**
     * 完成パケットの取得(ResourceByte型で返す)
     *
     * @return 完成したパケット
     */
    public final BinResource getTelegramByResource() {
        if (m_subIds == null || isLost()) {
            return null;
        }

        BinResource ret = null;
        BinResource packets = null;

        try {
            int len = m_maxPacket;
            int one = m_packetLen;
            int pkLen = one - UdpIODef.PACKET_HEADER_LENGTH;
            int nowLen = m_length;
            packets = m_packets;

            ret = Resource.createBinResource(
                    m_resType, m_length);

            //各パケット先頭の14バイトは飛ばす
            int pnt = UdpIODef.PACKET_HEADER_LENGTH;
            int cpLen = 0;

            // Same walk as getTelegram, with j as the write offset advancing by the payload size
            // of one slot.
            for (int i = 0, j = 0; i < len; i++, j += pkLen) {
                cpLen = (nowLen <= one - UdpIODef.PACKET_HEADER_LENGTH) ? nowLen : (one - UdpIODef.PACKET_HEADER_LENGTH);
                nowLen -= cpLen;

                Resource.arraycopy(packets, pnt, ret, j, cpLen);
                pnt += cpLen + UdpIODef.PACKET_HEADER_LENGTH;
            }

        } catch (Exception e) {
            ret = null;
        } finally {
            if (m_packets != null) {
                m_packets.clear();
            }
            m_subIds.clear();
            packets = null;
        }

        return ret;
    }

    /**
     * サブIDの一覧を取得
     *
     * @return サブIDの一覧
     */
    public final int[] subIDs() {

        if (m_subIds == null) {
            return null;
        }

        return m_subIds.getAll();
    }

    /**
     * サブIDの数を取得
     *
     * @return サブIDの数
     */
    public final int size() {

        if (m_subIds == null) {
            return 0;
        }

        return m_subIds.size();
    }

    /**
     * 相手先アドレスの取得
     *
     * @return 相手先アドレス
     */
    public final InetAddress getAddress() {

        if (m_subIds == null) {
            return null;
        }

        return m_conn.getAddress();
    }

    /**
     * 相手先ポートの取得
     *
     * @return 相手先ポート
     */
    public final int getPort() {

        if (m_subIds == null) {
            return -1;
        }

        return m_conn.getPort();
    }

    public final ConnectAddress getConnect() {
        if (m_subIds == null) {
            return null;
        }

        return m_conn;
    }

    /**
     * 1パケット当りの長さを取得
     *
     * @return 1パケット当りの長さ
     */
    public final int getOnePakcet() {
        if (m_subIds == null) {
            return 0;
        }

        return m_packetLen;
    }

    /**
     * 最大の分割数を取得
     *
     * @return 最大の分割数
     */
    public final int getMaxPacket() {
        if (m_subIds == null) {
            return 0;
        }

        return m_maxPacket;
    }

    /**
     * 全体のテレグラム長を取得
     *
     * @return 全体のテレグラム長
     */
    public final int getMaxLength() {
        if (m_subIds == null) {
            return 0;
        }

        return m_length;
    }

    /**
     * 最終更新時間を取得
     *
     * @return 最終更新時間
     */
    public final long getLastUpdate() {
        if (m_subIds == null) {
            return -1;
        }

        return m_lastUpdate;
    }

    /**
     * ロストしているパケットのID配列を取得
     *
     * @return ロストしているID配列
     */
    public final IntArray getLostPacketID() {

        int[] now = null;
        IntArray ret = null;

        if (m_subIds == null) {
            return null;
        }

        ret = new IntArray();

        now = m_subIds.getAll();
        int len, before;
        int lenJ;
        // No subIDs at all means every fragment from 0 to max - 1 is missing.
        if (now == null || (len = now.length) <= 0) {
            //ロストしているデータを取得

            len = m_maxPacket;
            for (int i = 0; i < len; i++) {
                ret.add(i);
            }
            return ret;
        }

        // Sorting lets each gap between neighbouring subIDs be filled in one pass, and -1 sorts
        // first and is skipped; with max 5 and subIDs {2, -1, 0}, 0 follows before -1 with no gap,
        // 2 leaves the gap 1, and the tail after 2 adds 3 and 4.
        Arrays.sort(now);
        before = -1;

        for (int i = 0, j, k; i < len; i++) {

            if (now[i] < 0) {
                continue;
            }

            if (now[i] != before + 1) {
                lenJ = now[i] - before - 1;
                for (j = 0, k = before + 1; j < lenJ; j++, k++) {
                    ret.add(k);
                }
            }
            before = now[i];
        }

        // Adds the IDs missing after the highest one received, up to max - 1.
        if (m_maxPacket != before + 1) {
            lenJ = m_maxPacket - before - 1;
            for (int j = 0, k = before + 1; j < lenJ; j++, k++) {
                ret.add(k);
            }
        }
        now = null;
        // null, not an empty array, means nothing is missing.
        if ((len = ret.size()) == 0) {
            ret = null;
        }
        return ret;
    }

    /**
     * ロストしているかを判定
     *
     * @return true:ロスト false:ロストなし
     */
    public final boolean isLost() {
        int len = 0;
        // The header is not counted against max, so only fragments 0 to max - 1 decide; this must
        // not be called before create, as m_subIds is then null.
        if (m_subIds.isData(-1)) {
            len = m_subIds.size() - 1;
        } else {
            len = m_subIds.size();
        }

        return (m_maxPacket != len ? true : false);
    }

    /**
     * サブIDが存在するかを判定
     *
     * @param subID サブID
     * @return true:存在 false:非存在
     */
    public final boolean isData(int subID) {
        if (m_subIds == null) {
            return false;
        }
        return m_subIds.isData(subID);
    }
}
