/*
 * Keeps an in-memory list of strings that are read back by position, and guards each access with
 * the lock object from m_sync. addIndex appends, getIndex reads by a zero-based position, and size
 * and isIndex report how many entries there are. Each method calls createSync first so the lock
 * exists before it is used. Exceptions other than InputException and AccessException are
 * swallowed, and callers get a default result instead.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.array.ObjectArray;

/*************************************************
[クラスの説明]
    文字列の配列クラスです。メモリ参照配列の
    インデックスです。
*************************************************/
public class MemoryIndex implements ReadIndex{

    /***********************************************
    [変数の説明]
        配列のボディ部です。
    ***********************************************/
    private final ObjectArray m_array = new ObjectArray();

    /***********************************************
    [変数の説明]
        同期オブジェクトです。
    ***********************************************/
    private final Synchronized m_sync = new Synchronized();

    /***********************************************
    [メソッドの説明]
        ファイナライズメソッドです。
    ***********************************************/
    protected final void finalize() throws Exception{
        try {
            this.clear();
            // Releases the lock object only after the array is cleared, so clear still has a lock
            // to use.
            this.m_sync.clear();
        } catch(Exception e) {
        }
    }

    /***********************************************
    [メソッドの説明]
        箱をクリアします。
    ***********************************************/
    public final void clear() {
        // The array is cleared under the lock. The lock itself is kept until finalize.
        this.createSync();
        try{
            synchronized (this.m_sync.get()) {
                this.m_array.clear();
            }
        } catch(Exception t) {
        }
    }

    /***********************************************
    [メソッドの説明]
        配列に一つの文字列を追加します。
    [引数の説明]
        String p_strValue : 追加文字列です。
    ***********************************************/
    public final void addIndex(final String p_strValue) throws InputException{
        // null is refused before the lock is touched, so this method never stores null, and
        // getIndex can treat a null result as a missing entry.
        if (p_strValue == null) {
            throw new InputException("引数は不正です");
        }
        this.createSync();
        try{
            synchronized (this.m_sync.get()) {
                this.m_array.add(p_strValue);
            }
        } catch(Exception t) {
        }
    }

    /***********************************************
    [メソッドの説明]
        配列番号によって文字列を取り出します。
    [引数の説明]
        int p_intNo : インデックス番号です。０から始まります。
    [戻り値の説明]
        該当する対象文字列です。
    [例外の説明]
        対象が存在しない場合はAccessExceptionが発生します。
    ***********************************************/
    public final Object getIndex(final int p_intNo)
                throws InputException,AccessException{
        Object ret = null;
        this.createSync();
        try{
            synchronized (this.m_sync.get()) {
                // The entry is read under the lock and checked for null after the lock is
                // released.
                ret = this.m_array.get(p_intNo);
            }
            if (ret == null) {
                //対象の項番に対しての情報は存在しません。
                throw new AccessException(
                          "対象の項番(" + p_intNo +
                          ")に対して情報は存在しません");
            }
        } catch(AccessException ac) {
            // AccessException is rethrown so its message reaches the caller; any other exception
            // is swallowed and the method returns null.
            throw ac;
        } catch(Exception t) {
            ret = null;
        }
        return ret;
    }


    /***********************************************
    [メソッドの説明]
        配列のサイズを返します。
        空の場合は-1を返します。
    [戻り値の説明]
        配列のサイズです。
    ***********************************************/
    public final int size() {
        this.createSync();
        int ret;
        try{
            synchronized (this.m_sync.get()) {
                ret = this.m_array.size();
                // An empty array reports -1, not 0, so the result is not a plain count; with three
                // entries it returns 3.
                ret = (ret == 0)?(-1):(ret);
            }
        } catch(Exception t) {
            // A failure also gives -1, the same result as an empty array.
            ret = -1;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        配列のインデックスが生成されているかを検出します。
    [戻り値の説明]
        有りの場合はtrueです。
    ***********************************************/
    public final boolean isIndex() {
        this.createSync();
        boolean ret;
        try{
            synchronized (this.m_sync.get()) {
                int len = this.m_array.size();
                // true only when the array has at least one entry.
                ret = (len == 0)?(false):(true);
            }
        } catch(Exception t) {
            ret = false;
        }
        return ret;
    }

    /***********************************************
    [メソッドの説明]
        同期オブジェクトが未生成の場合に生成します。
    ***********************************************/
    private final void createSync() {
        // The lock is created lazily on first use.
        if(!m_sync.isUse()) m_sync.create();
    }
}
