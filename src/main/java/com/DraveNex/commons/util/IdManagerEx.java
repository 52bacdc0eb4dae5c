/*
 * Hands out long IDs from an inclusive range, start to max, and keeps a table of IDs in use so
 * that getID does not return an ID still in that table. A cursor, m_id, walks the range and wraps
 * from max back to start. getID probes from the cursor until it finds an ID absent from the table.
 * The table, bounds and cursor are read and written under the lock object from m_sync, while
 * renewTable, setTblOn and setTblOff synchronize on the instance and guard only the table flag.
 * clear empties the table and turns the flag off, so the next public call rebuilds it through
 * renewTable; create sets the bounds and turns the flag on.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.thread.Synchronized;

/*************************************************
[クラスの説明]
    本クラスは、
    ＩＤ管理クラスです。
*************************************************/
public class IdManagerEx implements InitSerialize{
    private static final long serialVersionUID =
        SerializeUtil.serialVersionUID("com.DraveNex.commons.util.IdManagerEx");

    /***********************************************
    [フィールドの説明]
        使用不可のＩＤです。
    ***********************************************/
    public static final long NOT_ID = -1;

    /***********************************************
    [フィールドの説明]
        検索本数です。
    ***********************************************/
    public static final int SEARCH_LENGTH = 1000000;

    /***********************************************
    [フィールドの説明]
        数値のテーブルです。
    ***********************************************/
    private final SearchLong m_num = new SearchLong();

    /***********************************************
    [フィールドの説明]
        最大のＩＤです。
    ***********************************************/
    private long m_maxID = 0;

    /***********************************************
    [フィールドの説明]
        最初のＩＤです。
    ***********************************************/
    private long m_startID = 0;

    /***********************************************
    [フィールドの説明]
        次の割り振りＩＤです。
    ***********************************************/
    private long m_id = 0;

    /***********************************************
    [フィールドの説明]
        テーブル生成フラグです。
    ***********************************************/
    private volatile boolean m_tblFlg = false;

    /***********************************************
    [フィールドの説明]
        同期オブジェクトです。
    ***********************************************/
    private final Synchronized m_sync = new Synchronized();

    /***********************************************
    [メソッドの説明]
        デフォルトコンストラクタです。
    ***********************************************/
    public IdManagerEx() {
        // Uses the widest range, IDs 0 through Long.MAX_VALUE inclusive.
        create(0,Long.MAX_VALUE);
    }

    /***********************************************
    [メソッドの説明]
        コンストラクタです。
    [引数の説明]
        最初のＩＤを設定します。
        （最終的には-1を獲得出来る）
        final long p_lngStartID : 最初のＩＤ ０以上可。
        final long p_lngMaxID : 最後のＩＤ
    [注意点]
        ０以上の数値でないと指定ＩＤは無効です。
    ***********************************************/
    public IdManagerEx(final long p_lngStartID,final long p_lngMaxID) {
        // Arguments that fail the checks in create are replaced rather than rejected; for example
        // (10, 5) becomes 0 to Long.MAX_VALUE.
        create(p_lngStartID,p_lngMaxID);
    }

    /***********************************************
    [メソッドの説明]
        ファイナライズします。
    ***********************************************/
    protected final void finalize() throws Exception{
        try {
            // Empties the ID table when the object is collected; a failure is ignored because
            // there is no caller to report it to.
            clear();
        } catch(Exception e) {
        }
    }

    /***********************************************
    [メソッドの説明]
        クラスを使用するために必要な
        コンポーネントオブジェクトを初期化します。
    ***********************************************/
    public void initSerializable() {
        // Calls m_sync.create(), the same step clear takes when m_sync.get() returns null; while
        // get() is null, the synchronized blocks throw NullPointerException and the public methods
        // fall back to NOT_ID, 0, false or null.
        m_sync.create();
    }

    /***********************************************
    [メソッドの説明]
        生成します。
    [引数の説明]
        最初のＩＤを設定します。
        （最終的には-1を獲得出来る）
        final long p_lngStartID : 最初のＩＤ ０以上可。
        final long p_lngMaxID : 最後のＩＤ
    [注意点]
        ０以上の数値でないと指定ＩＤは無効です。
    ***********************************************/
    public final void create(final long p_lngStartID,
                             final long p_lngMaxID) {
        long startID = p_lngStartID;
        long maxID = p_lngMaxID;
        // A negative start, a max below 1, or a start not below max all fall back to 0 and
        // Long.MAX_VALUE; create(3, 3) and create(-1, 10) both give the full range. The bounds are
        // inclusive, so addUseID accepts max itself and getID can return it.
        if ((startID < 0) || (maxID < 1) ||
            (startID >= maxID) ||
            (maxID > Long.MAX_VALUE)) {
            startID = 0;
            maxID = Long.MAX_VALUE;
        }

        // Runs before the new bounds are stored, so it resets m_id to the old start; the block
        // below then overwrites m_id with the new start.
        this.clear();
        try{
            synchronized (this.m_sync.get()) {
                // Builds a fresh table under the lock; setTblOn then marks it as built so
                // renewTable does not create it again.
                this.m_num.create();
                this.m_maxID = maxID;
                this.m_startID = startID;
                this.m_id = startID;
                setTblOn();
            }
        } catch(NullPointerException nul) {
        }
    }

    /***********************************************
    [メソッドの説明]
        クリアします。
    ***********************************************/
    public final void clear() {
        // The lock object is kept, so threads holding it stay excluded.
        if (this.m_sync.get() == null) {
            this.m_sync.create();
        }
        // With the flag off, the next public call rebuilds the table through renewTable.
        setTblOff();
        try{
            synchronized (this.m_sync.get()) {
                this.m_num.clear();
                this.m_id = this.m_startID;
            }
        } catch(NullPointerException nul) {
            // Reached only when m_sync.get() gave null, so the reset runs without a lock.
            this.m_num.clear();
            this.m_id = this.m_startID;
        }
        // Repeated after the reset because renewTable locks the instance rather than the lock
        // object and may have turned the flag back on in between; with the flag off, the next call
        // rebuilds the table.
        this.m_tblFlg = false;
    }

    /***********************************************
    [メソッドの説明]
        使用済ＩＤを追加します。
    [引数の説明]
        final long p_lngUseID : 追加使用済みＩＤ
    ***********************************************/
    public final void addUseID(final long p_lngUseID) {
        // Each public method starts with renewTable, so a table emptied by clear is recreated
        // before it is used.
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                // IDs outside start to max are ignored without an error, and an ID already present
                // is not added twice; with the range 0 to 10, addUseID(11) does nothing.
                if ((this.m_startID <= p_lngUseID) &&
                    (this.m_maxID  >= p_lngUseID)) {
                    if (!this.m_num.isData(p_lngUseID)) {
                        this.m_num.add(p_lngUseID);
                    }
                }
            }
        } catch(Exception e) {
        }
    }

    /***********************************************
    [メソッドの説明]
        ＩＤを獲得します。
    [戻り値の説明]
        ＩＤを返します。
        既に許容数を超えた場合に-1を返します。
    ***********************************************/
    public final long getID() {
        SearchLong tbl = null;
        renewTable();
        long ret = NOT_ID;
        int len = SEARCH_LENGTH;
        boolean okFlg = false;
        try{
            long startID,maxID;
            // The bounds and the table reference are read once; the probes below use these copies
            // even if create changes the fields in the meantime.
            synchronized (this.m_sync.get()) {
                tbl = this.m_num;
                startID = this.m_startID;
                maxID = this.m_maxID;
            }

            while(true) {
                // The lock is taken for each probe, not for the whole search, so other threads can
                // get, add or remove IDs between probes.
                for (int i=0; i<len; i++) {
                    synchronized (this.m_sync.get()) {
                        // The table is reported full once every ID from start to max is in use.
                        // For example, with start 0 and max 10, -1 is returned once 11 IDs are in
                        // use.
                        if ((maxID - startID) < tbl.size()) {
                            return NOT_ID;
                        }
                        // Takes the cursor and advances it, wrapping from max to start. Example:
                        // start 0, max 2, IDs 0 and 1 in use, cursor 0: 0 and 1 are found in use,
                        // 2 is free and returned, and the cursor wraps to 0.
                        ret = this.m_id;
                        this.m_id = (ret >= maxID) ? startID : (ret + 1);
                        // The free ID is added to the table within the same lock hold as the
                        // check, so two callers are not given the same ID.
                        if (tbl.isData(ret) == false) {
                            tbl.add(ret);
                            okFlg = true;
                            break;
                        }
                    }
                }
                if (okFlg) {
                    break;
                } else {
                    // After SEARCH_LENGTH probes without a free ID, UtilCom.cpuCreate is called
                    // and another round begins; the loop ends by finding an ID, by the full-table
                    // check, or by a NullPointerException.
                    UtilCom.cpuCreate();
                }
            }
        } catch(NullPointerException nul) {
            ret = NOT_ID;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        ＩＤを開放します。
    ***********************************************/
    public final void removeID(final long p_lngUseID) {
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                // Not range-checked; once removed, the ID can be handed out again by getID when
                // the cursor reaches it.
                this.m_num.remove(p_lngUseID);
            }
        } catch(NullPointerException nul) {
        }
    }

    /***********************************************
    [メソッドの説明]
        スタートＩＤを返します。
    ***********************************************/
    public final long getStartID() {
        long ret = 0;
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                ret = this.m_startID;
            }
        } catch(NullPointerException nul) {
            // NOT_ID here means the lock object was missing, not that the start is -1.
            ret = NOT_ID;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        最大ＩＤを返します。
    ***********************************************/
    public final long getMaxID() {
        long ret = 0;
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                ret = this.m_maxID;
            }
        } catch(NullPointerException nul) {
            ret = NOT_ID;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        使用済ＩＤ数を返します。
    ***********************************************/
    public final int getUseIDSize() {
        int ret = 0;
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                // Counts IDs taken by getID plus those registered by addUseID, minus removed ones;
                // stays 0 when the lock object is missing.
                ret = this.m_num.size();
            }
        } catch(NullPointerException nul) {
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        使用中のＩＤを取得します。
    [戻り値の説明]
        使用中ＩＤを返します。
        ０長配列の場合は存在しなわけです。
        nullの場合は発生してはならない検出をしてしまいました。
    ***********************************************/
    public final long[] getUseIDs() {
        long[] ret = (long[])null;
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                // Any exception, not only NullPointerException, yields null.
                ret = this.m_num.getAll();
            }
        } catch(Exception t) {
            ret = (long[])null;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        使用中のＩＤを取得します。
    [引数の説明]
        検出テストです。
    [戻り値の説明]
        使用中ＩＤの場合はtrue
        それ以外はfalseを返します。
    ***********************************************/
    public final boolean isUseID(final long p_lngUseID) {
        boolean ret = false;
        renewTable();
        try{
            synchronized (this.m_sync.get()) {
                // false both for an ID not in the table and when the lock object is missing.
                ret = this.m_num.isData(p_lngUseID);
            }
        } catch(NullPointerException nul) {
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        ＩＤの作り直しを行います。
    [注意点]
        同期下で実行してください。
    ***********************************************/
    private final synchronized void renewTable() {
        // Rebuilds only when the flag is off, which clear leaves behind; after create or an
        // earlier rebuild it does nothing. Because the method is synchronized on the instance, two
        // threads cannot rebuild at the same moment.
        if (!this.m_tblFlg) {
            this.m_num.create();
            this.m_tblFlg = true;
        }
    }

    /***********************************************
    [メソッドの説明]
        作り直しマーカーをセットします。
    ***********************************************/
    private final synchronized void setTblOn() {
        // Used by create after it builds the table, so renewTable leaves that table alone.
        this.m_tblFlg = true;
    }

    /***********************************************
    [メソッドの説明]
        作り直しマーカーをオフにします。
    ***********************************************/
    private final synchronized void setTblOff() {
        // Used by clear so that the next renewTable rebuilds the table.
        this.m_tblFlg = false;
    }
}
