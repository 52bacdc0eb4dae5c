package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * マルチキャスト情報を格納するクラスです。
 */
class MgcServerValue implements Serializable
{
    /**
     * Serializeバージョンシリアル値
     */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID
        ( MgcServerValue.class.getName() );


    /* メンバ変数 */
    /** サーバ名     **/
    private String m_serverName;

    /** サーバID     **/
    private int m_serverID;

    /** 自プロトコル識別タイプ     **/
    private int m_protocolType;

    /** 自サーバIP     **/
    private InetAddress m_addr;

    /** 自サーバPORT     **/
    private int m_port;

    /** 現在の同時接続数     **/
    private int m_nowConnectCnt;

    /** 取得した日付     **/
    private long m_serverTime;


    /**
     * コンストラクタ
     */
    public MgcServerValue()
    {
        // A value built here reports isUse false until create succeeds.
        super();

        m_serverName = null;
        m_serverID = -1;

        m_protocolType = -1;
        m_addr = null;
        m_port = -1;

        m_nowConnectCnt = -1;
        m_serverTime = -1;
    }

    /**
     * コンストラクタ
     * @param [in] serverName = 自サーバ名
     * @param [in] serverID = 自サーバID
     * @param [in] protocolType = 自サーバ作動プロトコル
     * @param [in] addr = 自サーバIPAddress
     * @param [in] port = 自サーバポート
     * @param [in] connectCount = 自サーバコネクション数
     * @param [in] serverTime = 自サーバ作業時間
     * @throws InputException
     * serverNameは不正、serverID < 0、portは1未満、65535以上、protocolTypeは不正値
     */
    public MgcServerValue
    (
        final String serverName, final int serverID
      , final int protocolType
      , final InetAddress addr, final int port
      , final int connectCount, final long serverTime
    )
        throws InputException
    {
        super();

        try
        {
            // The address is passed on as text and parsed again in create. A null address throws
            // here and is wrapped as InputException.
            create( serverName, serverID, protocolType, addr.getHostAddress(), port, connectCount, serverTime );
        }
        catch( final Exception e )
        {
            throw new InputException( e );
        }
    }

    /**
     * コンストラクタ
     * @param [in] serverName = 自サーバ名
     * @param [in] serverID = 自サーバID
     * @param [in] protocolType = 自サーバ識別タイプ
     * @param [in] addr = 自サーバIPAddress
     * @param [in] port = 自サーバポート
     * @param [in] connectCount = 自サーバコネクション数
     * @param [in] serverTime = 自サーバ作業時間
     * @throws InputException
     * serverNameは不正、serverID < 0、portは1未満、65535以上、protocolTypeは不正値
     */
    public MgcServerValue
    (
        final String serverName, final int serverID
      , final int protocolType
      , final String addr, final int port
      , final int connectCount, final long serverTime
    )
        throws InputException
    {
        super();

        // The same checks as the InetAddress form apply, but the address text goes to
        // InetAddress.getByName unchanged.
        create( serverName, serverID, protocolType, addr, port, connectCount, serverTime );
    }


    /**
     * デコンストラクタ
     * @throws Exception
     */
    @Override
    @SuppressWarnings({ "deprecation", "resource" })
    protected final void finalize()
        throws Exception
    {
        try
        {
            // Exceptions are dropped so finalization always completes.
            clear();
        }
        catch( final Exception e ) { }
    }

    /**
     * 追加時のサーバ情報をセットします。
     * @param [in] serverName = 自サーバ名
     * @param [in] serverID = 自サーバID
     * @param [in] protocolType = 自サーバ作動プロトコル
     * @param [in] addr = 自サーバIPAddress
     * @param [in] port = 自サーバポート
     * @param [in] connectCount = 自サーバコネクション数
     * @param [in] serverTime = 自サーバ作業時間
     * @throws InputException
     * serverNameは不正、serverID < 0、portは1未満、65535以上、protocolTypeは不正値
     */
    public final void create
    (
        final String serverName, final int serverID
      , final int protocolType
      , final InetAddress addr, final int port
      , final int connectCount, final long serverTime
    )
        throws InputException
    {
        try
        {
            // A null address throws NullPointerException here, which is wrapped as InputException.
            create( serverName, serverID, protocolType, addr.getHostAddress(), port, connectCount, serverTime );
        }
        catch( final Exception e )
        {
            throw new InputException( e );
        }
    }

    /**
     * 追加時のサーバ情報をセットします。
     * @param [in] serverName = 自サーバ名
     * @param [in] serverID = 自サーバID
     * @param [in] protocolType = 自サーバ識別タイプ
     * @param [in] addr = 自サーバIPAddress
     * @param [in] port = 自サーバポート
     * @param [in] connectCount = 自サーバコネクション数
     * @param [in] serverTime = 自サーバ作業時間
     * @throws InputException
     * serverNameは不正、serverID < 0、portは1未満、65535以上、protocolTypeは不正値
     */
    public final void create
    (
        final String serverName, final int serverID
      , final int protocolType
      , final String addr, final int port
      , final int connectCount, final long serverTime
    )
        throws InputException
    {
        // Accepted input is a non-empty name, an ID of 0 or more, a port in 1..65534, and a
        // protocol type of 1, 2 or 3. Connection count and server time are stored without checks.
        // On rejection the previous contents stay unchanged.
        if
        (
            ( serverName != null ) && ( serverName.length() > 0 ) &&
            ( serverID >= 0 ) &&
            ( ( port > 0 ) && ( port < 65535 ) ) &&
            ( ( protocolType == 1 ) || ( protocolType == 2 ) || ( protocolType == 3 ) )
        )
        {
            try
            {
                m_serverName    = serverName;
                m_serverID      = serverID;

                m_protocolType  = protocolType;
                // The fields above are already set when the lookup runs. If getByName fails, clear
                // resets all of them, so no half-filled value reports isUse true. An IP literal is
                // parsed without a name lookup; a host name may need one.
                m_addr          = InetAddress.getByName( addr );
                m_port          = port;

                m_nowConnectCnt = connectCount;
                m_serverTime    = serverTime;
            }
            catch( final Exception e )
            {
                clear();
                throw new InputException( e );
            }
        }
        else
        {
            throw new InputException( "引数は不正です" );
        }
    }

    /**
     * 保持している情報のリセットを行います。
     * <p>
     * 完了後は全て無効値になります。
     * 例外は発生しません。
     */
    public final void clear()
    {
        m_serverName    = null;
        m_serverID      = -1;

        m_protocolType  = -1;
        m_addr          = null;
        m_port          = -1;

        m_nowConnectCnt = -1;
        m_serverTime    = -1;
    }

    /**
     * 自サーバ名を取得します。
     * @return 取得成功時、自サーバ名を返します。
     * 失敗或いは登録されていなければ、nullを返します。
     */
    public final String getServerName()
    {
        return m_serverName;
    }

    /**
     * 自サーバIDを取得します。
     * @return 取得成功時、自サーバIDを返します。
     * 取得失敗時には、負数を返します。
     */
    public final int getServerID()
    {
        return m_serverID;
    }

    /**
     * 自サーバプロトコル識別タイプを取得します。
     * @return 取得成功時、自サーバプロトコル識別タイプを返します。
     * 取得失敗時には、負数を返します。
     */
    public final int getProtocolType()
    {
        return m_protocolType;
    }

    /**
     * 自サーバIPAddressを取得します。
     * @return 取得成功時、自サーバIPAddressを返します。
     * 失敗或いは登録されていなければ、nullを返します。
     */
    public final InetAddress getBindAddress()
    {
        return m_addr;
    }

    /**
     * 自サーバポートを取得します。
     * @return 取得成功時、自サーバポートを返します。
     * 取得失敗時には、負数を返します。
     */
    public final int getBindPort()
    {
        return m_port;
    }

    /**
     * 接続情報を取得します。
     * @param [out] out 自サーバ接続情報
     * @return 取得成功時、真を返します。
     * 失敗或いは自サーバ情報(自サーバ名)が登録されていなければ、偽を返します。
     */
    public final boolean getBind( final ConnectAddress out )
    {
        boolean ret = false;

        if( out != null )
        {
            try
            {
                // Validity rests on the server name alone, the same rule as isUse.
                if( m_serverName != null )
                {
                    out.create( m_addr, m_port );

                    ret = true;
                }
                else
                {
                    // out is cleared so a false return never leaves an old address in it.
                    out.clear();
                }
            }
            catch( final Exception e )
            {
                out.clear();

                ret = false;
            }
        }

        return ret;
    }

    /**
     * 現在の同時接続数を取得します。
     * @return 正常時、接続数を返します。
     * 取得失敗時には、負数を返します。
     */
    public final int getConnectCount()
    {
        return m_nowConnectCnt;
    }

    /**
     * 自サーバ時間を取得します。
     * @return 正常時、自サーバ時間を返します。
     * 取得失敗時には、負数を返します。
     */
    public final long getTime()
    {
        return m_serverTime;
    }

    /**
     * 情報が有効かを判定します。
     * <p>
     * 偽の場合は、既にclear済みもしくは情報が登録されていません。
     * @return サーバ名がnullでない場合は、真を返します。
     * nullの場合は偽を返します。
     */
    public final boolean isUse()
    {
        // clear and a failed create both null the name, so either one makes this false.
        if( m_serverName != null )
        {
            return true;
        }

        return false;
    }
}
