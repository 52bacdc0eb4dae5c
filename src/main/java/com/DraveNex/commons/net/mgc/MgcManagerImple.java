/*
 * Keeps a registry of multicast server entries grouped by server name. Each name maps, in a
 * CharTable, to an ObjectArray of MgcValueImple entries, and within one name an entry is
 * identified only by its bind address and port. renew and remove add, refresh or drop one entry,
 * and their MgcValue overloads first copy the fields into a validated MgcServerValue and delegate.
 * Per-name reads such as getServerID or getConnectAddress go through getMgcValue, which picks one
 * in-use entry of that name, partly at random, so repeated calls can answer from different
 * entries. Every table access holds the instance's own monitor, and most methods catch exceptions
 * and report failure as false, -1, 0 or null.
 */
package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.CharTable;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * MgcManagerクラスの実装クラス
 */
class MgcManagerImple implements Serializable, MgcManager, MgcWriteManager
{
    /**
     * Serializeバージョンシリアル値
     */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID
        ( MgcManagerImple.class.getName() );


    /* メンバ変数 */
    /** MgcValueImples参照マップ                **/
    private final CharTable m_table;

    /** Serialize時のファイル名称                 **/
    private String m_serializeName;


    /**
     * コンストラクタ
     */
    public MgcManagerImple()
    {
        super();

        // The table is final and created here, which is why no other method checks it for null.
        m_table = new CharTable();
        // Null means no file name was given; only the one-argument constructor sets a value.
        m_serializeName = null;
    }

    /**
     * コンストラクタ
     * @param [in] fileName = Serialize時のファイル名称
     */
    public MgcManagerImple( final String fileName )
    {
        // Chaining to the no-argument constructor creates the table before the name is stored.
        this();

        m_serializeName = fileName;
    }


    /**
     * {@inheritDoc}
     */
    public final void clear()
    {
        String[] names = null;
        CharTable tbl = null;
        ObjectArray obj = null;

        // The teardown holds the same monitor as renew and remove, so no entry can be added to a
        // list while the lists are being emptied.
        synchronized( this )
        {
            tbl = m_table;
            names = tbl.getNames();

            if( names != null )
            {
                int len = names.length;

                for( int i=0; i<len; i++ )
                {
                    // Each per-name list is emptied before the table itself is cleared; unlike
                    // remove, no destroy call is made on the entries here.
                    if( ( obj = ( ObjectArray ) tbl.get( names[ i ] ) ) != null )
                    {
                        obj.clear();
                    }

                    obj = null;
                    names[ i ] = null;
                }
            }

            tbl.clear();
            names = null;
        }

        // The collection request is made after the lock is released, so other threads are not kept
        // waiting behind it.
        System.gc();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean renew( final MgcValue mgcValue )
    {
        MgcServerValue sval = null;

        boolean ret = false;

        // A null or unused value returns false without any conversion.
        if( ( mgcValue != null ) && ( mgcValue.isUse() == true ) )
        {
            try
            {
                // Building an MgcServerValue applies its checks: an empty name, a negative ID, a
                // port outside 1 to 65534 or a protocol type other than 1, 2 or 3 throws, and the
                // catch below turns that into false. The default time goes in as the server time,
                // which the other renew reads back through getTime.
                sval = new MgcServerValue
                (
                    mgcValue.getServerName()
                  , mgcValue.getServerID()
                  , mgcValue.getProtocolType()
                  , mgcValue.getBindAddress()
                  , mgcValue.getBindPort()
                  , mgcValue.getConnectCount()
                  , mgcValue.getDefaultTime()
                );

                // The result is true only when the other overload added a new entry; refreshing an
                // existing one gives false.
                ret = renew( sval );
                
                if( sval != null )
                {
                    sval.clear();
                    sval = null;
                }
            }
            catch( final Exception e )
            {
                ret = false;
            }
            finally
            {
                // The temporary copy is cleared on both the normal and the exception path; because
                // the normal path sets it to null, the finally block does not clear it twice.
                if( sval != null )
                {
                    sval.clear();
                    sval = null;
                }
            }
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean renew( final MgcServerValue mgcValue )
    {
        String name             = null;
        InetAddress addr        = null;

        CharTable tbl           = null;
        ObjectArray obj         = null;
        MgcValueImple mv        = null;

        Object[] objs = null;

        // An unusable value returns false before the lock is taken.
        if( ( mgcValue != null ) && ( mgcValue.isUse() == true ) )
        {
            boolean ret = false;

            name = mgcValue.getServerName();

            final int id = mgcValue.getServerID();

            addr = mgcValue.getBindAddress();
            final int port = mgcValue.getBindPort();

            try
            {
                synchronized( this )
                {
                    tbl = m_table;

                    // The first renew for a name creates its list; because the list is added
                    // before the scan, the name stays registered even if creating the entry below
                    // throws.
                    if( ( obj = ( ObjectArray )tbl.get( name ) ) == null )
                    {
                        obj = new ObjectArray();
                        tbl.add( name, obj );
                    }

                    final int len = obj.size();

                    boolean flg = false;

                    for( int i=0; i<len; i++ )
                    {
                        mv = ( MgcValueImple )obj.get( i );

                        // Entries are matched on bind port and address only; ID and protocol type
                        // are not compared, so a renew with the same endpoint but a different ID
                        // refreshes the old entry and keeps its old ID.
                        if( ( port == mv.getBindPort() ) &&
                            ( addr.equals( mv.getBindAddress() ) == true ) )
                        {
                            // An existing entry gets its default time and connect count refreshed
                            // and update called. ret stays false here.
                            mv.setDefaultTime( mgcValue.getTime() );
                            mv.setConnectCount( mgcValue.getConnectCount() );
                            mv.update();

                            flg = true;
                            break;
                        }
                    }

                    // Two renew calls for one name with the same address and port 5000 first add
                    // an entry and return true, then refresh it and return false; a third call
                    // with port 5001 adds a second entry under that name.
                    if( flg == false )
                    {
                        mv = new MgcValueImple
                        (
                            name, id
                          , mgcValue.getProtocolType(), addr
                          , port
                        );

                        // New entries take the time and connect count the same way as the refresh
                        // branch, but update is not called on them.
                        mv.setDefaultTime( mgcValue.getTime() );
                        mv.setConnectCount( mgcValue.getConnectCount() );
                        obj.add( mv );

                        ret = true;
                    }
                }
            }
            catch( final Exception e )
            {
                // Any exception during lookup, cast or creation reports false.
                ret = false;
            }
            finally
            {
                name = null;
                addr = null;

                tbl = null;
                obj = null;
                mv = null;

                objs = null;
            }

            return ret;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean remove( final MgcValue mgcValue )
    {
        MgcServerValue sval = null;
        boolean ret = false;

        if( ( mgcValue != null ) && ( mgcValue.isUse() == true ) )
        {
            try
            {
                // The same conversion and checks as in renew apply; an invalid value or any
                // failure gives false.
                sval = new MgcServerValue
                (
                    mgcValue.getServerName()
                  , mgcValue.getServerID()
                  , mgcValue.getProtocolType()
                  , mgcValue.getBindAddress()
                  , mgcValue.getBindPort()
                  , mgcValue.getConnectCount()
                  , mgcValue.getDefaultTime()
                );

                // The result is true only when a stored entry with the same address and port was
                // found and removed.
                ret = remove( sval );
                
                if( sval != null )
                {
                    sval.clear();
                    sval = null;
                }
            }
            catch( final Exception e )
            {
                ret = false;
            }
            finally
            {
                if( sval != null )
                {
                    sval.clear();
                    sval = null;
                }
            }
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean remove( final MgcServerValue mgcValue )
    {
        String name             = null;
        InetAddress addr        = null;

        CharTable tbl           = null;
        ObjectArray obj         = null;
        MgcValueImple mv        = null;

        Object[] objs = null;

        if( ( mgcValue != null ) && ( mgcValue.isUse() == true ) )
        {
            boolean ret = false;

            name = mgcValue.getServerName();

            mgcValue.getServerID();

            addr = mgcValue.getBindAddress();
            final int port = mgcValue.getBindPort();

            try
            {
                synchronized( this )
                {
                    tbl = m_table;

                    // A name with no list returns false without creating one, unlike renew.
                    if( ( obj = ( ObjectArray )tbl.get( name ) ) != null )
                    {
                        final int len = obj.size();

                        boolean flg = false;

                        for( int i=0; i<len; i++ )
                        {
                            mv = ( MgcValueImple )obj.get( i );

                            if( ( port == mv.getBindPort() ) &&
                                ( addr.equals( mv.getBindAddress() ) == true ) )
                            {
                                // The matching entry is destroyed before it leaves the list. Only
                                // the first match is removed, and renew never stores two entries
                                // with the same endpoint under one name.
                                mv.destroy();
                                // The list stays in the table even when it becomes empty, so
                                // getServerNames and getServerSize still count the name while
                                // getSize returns 0 for it.
                                obj.remove( i );

                                flg = true;

                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
            catch( final Exception e )
            {
                ret = false;
            }
            finally
            {
                name = null;
                addr = null;

                tbl = null;
                obj = null;
                mv = null;

                objs = null;
            }

            return ret;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void sort( final String serverName )
    {
        ObjectArray obj;

        // A null or empty name does nothing.
        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                try
                {
                    int len;

                    synchronized( this )
                    {
                        if( ( obj = ( ObjectArray )m_table.get( serverName ) ) != null )
                        {
                            // Lists with zero or one entry need no sorting.
                            if( ( len = obj.size() ) > 1 )
                            {
                                // Sorts the first size() slots of the list's objects by natural
                                // order, so entries must be Comparable. A ClassCastException or
                                // any other failure is swallowed without a report. The order
                                // matters to getMgcValue, which tries the first entry when a name
                                // has one or two entries, and otherwise draws indices with a bound
                                // of a quarter of the length plus one.
                                Arrays.sort( obj.getObjects(), 0, len );
                            }
                        }
                    }
                }
                catch( final Exception e ) { }
                finally
                {
                    obj = null;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getServerID( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                // -1 covers a null or empty name, an unknown name, a name with no in-use entry and
                // any exception, so callers cannot tell these cases apart.
                int ret = -1;

                try
                {
                    // getMgcValue calls get, which locks this again; Java monitors are reentrant,
                    // so the nested lock does not block.
                    synchronized( this )
                    {
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            ret = val.getServerID();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getProtocolType( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                int ret = -1;

                try
                {
                    synchronized( this )
                    {
                        // The answer comes from whichever in-use entry getMgcValue picks, so with
                        // several entries the protocol type can differ between calls.
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            ret = val.getProtocolType();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean getConnectAddress
    (
        final ConnectAddress out
      , final String serverName
    )
    {
        MgcValue val;

        if( out != null )
        {
            if( serverName != null )
            {
                if( serverName.length() > 0 )
                {
                    boolean ret = false;

                    // out is cleared only after the checks pass, so a null or empty name leaves it
                    // untouched, while every later false return leaves it empty.
                    out.clear();

                    try
                    {
                        synchronized( this )
                        {
                            if( ( val = getMgcValue( serverName ) ) != null )
                            {
                                // The boolean from getBind is not checked; finding an in-use entry
                                // is enough to return true.
                                val.getBind( out );
                                ret = true;
                            }
                        }
                    }
                    catch( final Exception e )
                    {
                        if( out != null )
                        {
                            out.clear();
                        }

                        ret = false;
                    }
                    finally
                    {
                        val = null;
                    }

                    return ret;
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final long getUpdateTime( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                long ret = -1;

                try
                {
                    synchronized( this )
                    {
                        // With several entries under the name, each call may read the update time
                        // of a different entry.
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            ret = val.getUpdateTime();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getConnectCount( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                int ret = -1;

                try
                {
                    synchronized( this )
                    {
                        // The count belongs to a single picked entry, not the sum over all entries
                        // of the name.
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            ret = val.getConnectCount();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getBeforeResponse( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                int ret = -1;

                try
                {
                    synchronized( this )
                    {
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            ret = val.getBeforeResponse();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * 無応答回数を取得します。
     * @param [in] serverName = 取得したいサーバ名称
     * @return 無応答回数
     */
    protected final int getNoResponseCount( final String serverName )
    {
        MgcValue val;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                int ret = -1;

                try
                {
                    synchronized( this )
                    {
                        if( ( val = getMgcValue( serverName ) ) != null )
                        {
                            // The cast relies on every stored entry being an MgcValueImple, which
                            // renew ensures; any other type would throw and yield -1.
                            ret = ( ( MgcValueImple )val ).getNoResponseCount();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = -1;
                }
                finally
                {
                    val = null;
                }

                return ret;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final MgcValue[] get( final String serverName )
    {
        ObjectArray obj;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                MgcValue[] ret = null;

                try
                {
                    synchronized( this )
                    {
                        if( ( obj = ( ObjectArray ) m_table.get( serverName ) ) != null )
                        {
                            final int len = obj.size();

                            // An unknown name and an empty list both give null, never an empty
                            // array.
                            if( len > 0 )
                            {
                                ret = new MgcValue[ len ];
                                // Only the first size() slots are copied into a new array. Callers
                                // may overwrite its slots, as isUseMgc does, without changing the
                                // table, but the entries are the same objects the table holds.
                                System.arraycopy( obj.getObjects(), 0, ret, 0, len );
                            }
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = null;
                }
                finally
                {
                    obj = null;
                }

                return ret;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSize( final String serverName )
    {
        ObjectArray obj;

        if( serverName != null )
        {
            if( serverName.length() > 0 )
            {
                // 0 covers null or empty names, unknown names and failures alike.
                int ret = 0;

                try
                {
                    synchronized( this )
                    {
                        if( ( obj = ( ObjectArray ) m_table.get( serverName ) ) != null )
                        {
                            ret = obj.size();
                        }
                    }
                }
                catch( final Exception e )
                {
                    ret = 0;
                }
                finally
                {
                    obj = null;
                }

                return ret;
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final MgcValue[] getAll()
    {
        CharTable tbl   = null;
        ObjectArray obj = null;
        String[] names  = null;
        MgcValue[] ret  = null;

        try
        {
            synchronized( this )
            {
                tbl = m_table;
                // Both passes run under one lock: the first sums the list sizes to size the
                // result, the second copies each list in name order, so no list can change size in
                // between.
                names = tbl.getNames();

                if( names != null )
                {
                    int len = names.length;
                    int allLen = 0;

                    for( int i=0; i<len; i++ )
                    {
                        if( ( obj = ( ObjectArray ) tbl.get( names[ i ] ) ) != null )
                        {
                            allLen += obj.size();
                        }
                    }

                    // With no entries at all the result stays null rather than an empty array.
                    if( allLen > 0 )
                    {
                        ret = new MgcValue[ allLen ];

                        int pnt = 0;
                        int objLen;

                        for( int i=0; i<len; i++ )
                        {
                            if
                            (
                                ( ( obj = ( ObjectArray ) tbl.get( names[ i ] ) ) != null ) &&
                                ( ( objLen = obj.size() ) > 0 )
                            )
                            {
                                // Lists of 2, 0 and 3 entries give allLen 5; the first list fills
                                // slots 0 and 1, the empty list is skipped, and the last fills
                                // slots 2 to 4.
                                System.arraycopy( obj.getObjects(), 0, ret, pnt, objLen );
                                pnt += objLen;
                            }

                            names[ i ] = null;
                        }
                    }
                }
            }
        }
        catch( final Exception e )
        {
            ret = null;
        }
        finally
        {
            tbl = null;
            obj = null;
            names = null;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getAllSize()
    {
        CharTable tbl   = null;
        ObjectArray obj = null;
        String[] names  = null;
        int ret  = 0;

        try
        {
            synchronized( this )
            {
                tbl = m_table;
                names = tbl.getNames();

                if( names != null )
                {
                    int len = names.length;

                    for( int i=0; i<len; i++ )
                    {
                        // Names whose lists are empty add zero here, while getServerSize still
                        // counts them.
                        if( ( obj = ( ObjectArray ) tbl.get( names[ i ] ) ) != null )
                        {
                            ret += obj.size();
                        }

                        names[ i ] = null;
                    }
                }
            }
        }
        catch( final Exception e )
        {
            ret = 0;
        }
        finally
        {
            tbl = null;
            obj = null;
            names = null;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String[] getServerNames()
    {
        String[] ret = null;

        synchronized( this )
        {
            // Names whose lists were emptied by remove are still included.
            ret = m_table.getNames();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getServerSize()
    {
        int ret;

        synchronized( this )
        {
            // This counts names, not entries, and includes names whose lists are empty.
            ret = m_table.size();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSerializeName()
    {
        String ret = null;

        synchronized( this )
        {
            // This is set only by the one-argument constructor; otherwise it is null.
            ret = m_serializeName;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isUseMgc
    (
        final String serverName
      , final InetAddress addr
      , final int port
    )
    {
        MgcValue val;
        MgcValue[] vals = null;

        // Ports 1 to 65534 are accepted, the same range MgcServerValue enforces; a null name or
        // address returns false at once.
        if
        (
            ( serverName != null ) && ( serverName.length() >= 0 ) &&
            ( addr != null ) &&
            ( ( port > 0 ) && ( port < 65535 ) )
        )
        {
            boolean ret = false;

            try
            {
                synchronized( this )
                {
                    // get returns a new array, so nulling its slots while scanning leaves the
                    // table unchanged; an empty name finds no list and yields false.
                    if( ( vals = get( serverName ) ) != null )
                    {
                        final int len = vals.length;

                        for( int i=0; i<len; i++ )
                        {
                            val = vals[ i ];
                            vals[ i ] = null;

                            // Unlike the match in renew, this one also requires the entry to be in
                            // use.
                            if( ( val != null ) && ( val.isUse() == true ) &&
                                ( val.getBindPort() == port ) &&
                                ( val.getBindAddress().equals( addr ) ) )
                            {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
            catch( final Exception e )
            {
                ret = false;
            }
            finally
            {
                val = null;
                vals = null;
            }

            return ret;
        }

        return false;
    }


    /**
     * MgcValue取得関数
     * @param [in] serverName = 取得したいサーバ名称
     * @return 取得成功時、MgcValueを返します。
     * 失敗時、nullを返します。
     */
    private final MgcValue getMgcValue( final String serverName )
    {
        MgcValue[] tmp = null;
        MgcValue ret   = null;

        try
        {
            // Callers already hold the monitor, and get locks it again reentrantly.
            if( ( tmp = get( serverName ) ) != null )
            {
                final int len = tmp.length;

                if( len > 0 )
                {
                    // With three or more entries the pick starts with random draws; with one or
                    // two entries the first entry is tried.
                    if( len > 2 )
                    {
                        // The bound passed to UtilCom.random is the length divided by four plus
                        // one, for example 2 for four to seven entries and 3 for eight to eleven.
                        final int rnd = ( len / 4 ) + 1;

                        int pnt;
                        int cnt = 0;

                        while( true )
                        {
                            pnt = UtilCom.random( rnd );

                            if( ( ret = tmp[ pnt ] ) != null )
                            {
                                if( ret.isUse() == true )
                                {
                                    break;
                                }
                            }

                            // The draw loop gives up after len + 1 draws: cnt starts at 0 and is
                            // checked before each increment, so eight entries allow at most nine
                            // draws before the fallback scan.
                            if( cnt >= len )
                            {
                                // A drawn entry that is not in use must not be returned, so ret is
                                // reset before leaving the loop.
                                ret = null;
                                break;
                            }

                            cnt++;
                        }
                    }
                    else
                    {
                        if( ( ret = tmp[ 0 ] ) != null )
                        {
                            if( ret.isUse() == false )
                            {
                                ret = null;
                            }
                        }
                    }

                    // The fallback scan returns the first in-use entry in list order, so a name
                    // whose entries are all unused yields null.
                    if( ret == null )
                    {
                        for( int i=0; i<len; i++ )
                        {
                            if( tmp[ i ] != null )
                            {
                                if( tmp[ i ].isUse() == true )
                                {
                                    ret = tmp[ i ];
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch( final Exception e )
        {
            // Any exception returns null, which the callers turn into -1 or false.
            ret = null;
        }
        finally
        {
            tmp = null;
        }

        return ret;
    }
}
