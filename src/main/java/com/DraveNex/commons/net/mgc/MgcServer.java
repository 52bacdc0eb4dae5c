package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.BaseMultiCast;
import com.DraveNex.commons.net.MultiCastV4;
import com.DraveNex.commons.thread.Synchronized;

import java.net.InetAddress;

/**
 * マルチキャストの親クラスです。
 * <p>
 * 起動時に本クラスのインスタンス生成、本クラスのインスタンスメソッドopenを
 * 呼び出して下さい。
 * openを呼び出して、正常に処理が終了した後でないとマルチキャスト通信が出来ません。
 * <p>
 * サーバ終了時は本クラスのインスタンスメソッドcloseを呼び出して下さい。
 */
public class MgcServer
{
    /* メンバ変数 */
    /** マルチキャスト通信クラス    **/
    private BaseMultiCast m_mcast;

    /** 自IPAddressMultiCast情報を格納するクラス    */
    private MgcValueImple m_thisValue;

    /** サーバ情報を保持・保存するクラス    **/
    private final MgcManagerImple m_man;

    /** マルチキャスト通信の受信処理を行うクラス    **/
    private MgcSvRcvThread m_rcvThread;

    /** マルチキャスト通信の送信処理を行うクラス    **/
    private MgcSvThread m_thread;

    /** コネクション中のMuticast情報を格納するクラス    */
    private final MgcTable m_connTable;

    /** スレッド同期用    */
    private final Synchronized m_sync;


    /**
     * コンストラクタ
     */
    public MgcServer()
    {
        super();

        m_mcast = null;
        m_thisValue = null;
        // The manager and connection table live as long as this object. close only empties them,
        // so a reference from getManager stays the same object across reopening.
        m_man = new MgcManagerImple();

        m_rcvThread = null;
        m_thread = null;

        m_connTable = new MgcTable();

        ( m_sync = new Synchronized() ).clear();
    }


    /**
     * デコンストラクタ
     * @throws Exception
     */
    @Override
    @SuppressWarnings("deprecation")
    protected final void finalize()
        throws Exception
    {
        try
        {
            // Any exception from close is dropped so finalization always completes.
            close();
        }
        catch( final Exception e ) { }
    }

    /**
     * 省略した引数に既定値を指定して{@link #open}を呼び出します。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] port 自ポート番号
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final int port
    )
        throws InputException
    {
        // The address and code table default to null and the time to -1.
        open( mcast, channel, name, protocolType, null, port, null, -1 );
    }

    /**
     * 省略した引数に既定値を指定して{@link #open}を呼び出します。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] addr 自IPAddress
     * @param [in] port 自ポート番号
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final InetAddress addr
      , final int port
    )
        throws InputException
    {
        open( mcast, channel, name, protocolType, addr, port, null, -1 );
    }

    /**
     * 省略した引数に既定値を指定して{@link #open}を呼び出します。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] port 自ポート番号
     * @param [in] time 受信待ち時間
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final int port
      , final int time
    )
        throws InputException
    {
        open( mcast, channel, name, protocolType, null, port, null, time );
    }

    /**
     * 省略した引数に既定値を指定して{@link #open}を呼び出します。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] port 自ポート番号
     * @param [in] codeTable 自MgcCodeTableデータ
     * @param [in] time 受信待ち時間
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final int port
      , final byte[] codeTable
      , final int time
    )
        throws InputException
    {
        open( mcast, channel, name, protocolType, null, port, codeTable, time );
    }

    /**
     * 省略した引数に既定値を指定して{@link #open}を呼び出します。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] addr 自IPAddress
     * @param [in] port 自ポート番号
     * @param [in] time 受信待ち時間
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final InetAddress addr
      , final int port
      , final int time
    )
        throws InputException
    {
        open( mcast, channel, name, protocolType, addr, port, null, time );
    }

    /**
     * マルチキャストを開始する準備を行います。
     * <p>
     * マルチキャストを止めるには{@link #close}メソッドで行って下さい。
     * <p>
     * <b>なお、例外が発生した場合は、自動的に{@link #close}を呼び出します。</b>
     * <p>
     * また、本クラスのインスタンス破棄時に破棄されますが、確実にマルチキャストを<br>
     * 開放したい場合は手動でclose方法を呼び出してから本クラスを破棄してください。
     * <p>
     * マルチキャスト情報は、{@code MultiCastV4}のインスタンスである必要があります。
     * @param [in] mcast マルチキャスト情報を保持したインスタンス
     * @param [in] channel 自チャンネルID
     * @param [in] name  自サーバ名
     * @param [in] protocolType 自サーバプロトコルタイプ
     * @param [in] addr 自IPAddress
     * @param [in] port 自ポート番号
     * @param [in] codeTable 自MgcCodeTableデータ
     * @param [in] time 受信待ち時間
     * @throws InputException
     * 引数が不正な値の場合に発生します。
     */
    @SuppressWarnings("resource")
    public final void open
    (
        final BaseMultiCast mcast
      , final int channel
      , final String name
      , final int protocolType
      , final InetAddress addr
      , final int port
      , final byte[] codeTable
      , final int time
    )
        throws InputException
    {
        MgcValueImple val = null;

        // mcast must already be open, and codeTable must be null or exactly 256 bytes. Otherwise
        // InputException is thrown before the current session is touched.
        if( ( mcast != null ) && ( mcast.isOpen() == true ) )
        {
            if( ( codeTable == null ) || ( codeTable.length == 256 ) )
            {
                /* closeメソッドをコール */
                close();
                /* ロックを開始 */
                m_sync.create();

                // Any previous session was closed just above and the lock recreated, so reopening
                // does not keep old threads. The cast to MultiCastV4 throws for other
                // BaseMultiCast types; the catch below closes and wraps it.
                try
                {
                    /* 自サーバ情報を作成 */
                    val = new MgcValueImple
                    (
                        name
                      , channel
                      , protocolType
                      , addr
                      , port
                    );

                    /* グループに参加 */
                    ( ( MultiCastV4 ) mcast ).joinGroup( channel );

                    // All session fields are set together under the lock, so isOpen and the
                    // getters see either nothing open or a complete session.
                    synchronized( m_sync.get() )
                    {
                        m_mcast = mcast;
                        m_thisValue = val;

                        /* マルチキャスト送信スレッドを生成 */
                        m_thread = new MgcSvThread( val, m_man, m_connTable, codeTable, time );

                        /* マルチキャスト受信スレッドを生成 */
                        m_rcvThread = new MgcSvRcvThread( val, mcast, m_connTable, codeTable, time );

                        val = null;
                    }
                }
                catch( final InputException in )
                {
                    // Every failure calls close before throwing. InputException is rethrown as is;
                    // anything else is wrapped.
                    close();
                    throw in;
                }
                catch( final Exception e )
                {
                    close();
                    throw new InputException( e );
                }
                finally
                {
                    val = null;
                }
            }
            else
            {
                throw new InputException( "引数は不正です" );
            }
        }
        else
        {
            throw new InputException( "引数は不正です" );
        }
    }

    /**
     * マルチキャスト通信を終了します。
     * <p>
     * openメソッドを呼び出して実行していたマルチキャストを終了します。<br>
     * なお、本メソッドを呼び出した場合、openメソッドを呼び出して最初から開始しない限り<br>
     * マルチキャスト通信が行えなくなります。
     * <b>例外は発生しません。</b>
     */
    @SuppressWarnings("unused")
    public final void close()
    {
        try
        {
            // Each stop step has its own catch, so one failure does not skip the rest. The outer
            // catch also absorbs the exception raised when no session exists, so close never
            // throws.
            synchronized( m_sync.get() )
            {
                /* 受信スレッドが動作中の場合は終了通知を送信 */
                if( ( m_rcvThread != null ) && ( m_rcvThread.isUse() == true ) )
                {
                    try
                    {
                        m_rcvThread.sendMgcServerEnd( 3 );
                    }
                    catch( final Exception e ) { }
                }

                try
                {
                    /* サーバ受信スレッドを終了 */
                    m_rcvThread.destroy();
                }
                catch( final Exception e ) { }

                try
                {
                    /* サーバ送信スレッドを終了 */
                    m_thread.destroy();
                }
                catch( final Exception e ) { }

                // Both threads are stopped before the group is left.
                try
                {
                    /* グループから脱退 */
                    m_mcast.leaveGroup();
                }
                catch( final Exception e ) { }

                if( m_thisValue != null )
                {
                    m_thisValue.destroy();
                }

                // Only the contents are emptied. The manager object stays, so references from
                // getManager keep working after a later open.
                m_man.clear();
                m_connTable.clear();
            }
        }
        catch( final Exception e ) { }

        // Fields are nulled after the lock is cleared. Later getters then throw on the null
        // threads and return their failure values.
        m_sync.clear();

        m_mcast = null;
        m_thisValue = null;

        m_rcvThread = null;
        m_thread = null;
    }

    /**
     * MgcManagerを取得します。
     * @return 取得成功時、MgcManagerを返します。
     * 失敗時、nullを返します。
     */
    public final MgcManager getManager()
    {
        MgcManager ret = null;

        try
        {
            synchronized( m_sync.get() )
            {
                // null is returned only if taking the lock fails.
                ret = m_man;
            }
        }
        catch( final Exception e )
        {
            ret = null;
        }

        return ret;

    }

    /**
     * 自サーバ情報を取得します。
     * @return 取得成功時、MgcValueを返します。
     * 失敗時、nullを返します。
     */
    public final MgcValue getThisValue()
    {
        MgcValue ret = null;

        try
        {
            synchronized( m_sync.get() )
            {
                ret = m_thisValue;
            }
        }
        catch( final Exception e )
        {
            ret = null;
        }

        return ret;
    }

    /**
     * {@link #open}でセットしたMgcCodeTableテーブルの配列を取得します。
     * @return 正常時、MgcCodeTableテーブル配列長256のバイト配列を返します。
     * 異常又は、登録されていない場合はnullを返します。
     */
    public final byte[] getCodeTable()
    {
        byte[] ret = null;

        try
        {
            synchronized( m_sync.get() )
            {
                // The table comes from the send thread, so the result is null before open and
                // after close.
                ret = m_thread.getCodeTable();
            }
        }
        catch( final Exception e )
        {
            ret = null;
        }

        return ret;
    }

    /**
     * {@link #open}でセットした待ち時間を取得します。
     * @return 正常時、待ち時間を返します。
     * 異常時は負数を返します。
     */
    public final int getCheckConnectTime()
    {
        int ret;

        try
        {
            synchronized( m_sync.get() )
            {
                // The value comes from the send thread, so the result is -1 before open and after
                // close.
                ret = m_thread.getCheckConnectTime();
            }
        }
        catch( final Exception e )
        {
            ret = -1;
        }

        return ret;
    }

    /**
     * マルチキャストが動作中であるかを確認します。
     * @return 送受信スレッドが共に動作中なら真、それ以外は偽を返します。
     */
    public final boolean isOpen()
    {
        boolean ret;

        try
        {
            synchronized( m_sync.get() )
            {
                // Both threads must report isUse. Before open or after close, a null thread throws
                // and the result is false.
                if
                (
                    ( m_thread.isUse() == true ) &&
                    ( m_rcvThread.isUse() == true )
                )
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            }
        }
        catch( final Exception e )
        {
            ret = false;
        }

        return ret;
    }
}
