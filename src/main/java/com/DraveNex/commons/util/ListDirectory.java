/*
 * Keeps an in-memory tree of named directories and named value lists called pauses, navigated like
 * a shell with a current position. Each node is a DirPause whose ArrayTable holds two kinds of
 * entry: child directories are stored under their name with "*" in front, and pause values are
 * stored under their plain name. For that reason, any name passed in by a caller may not contain
 * "*". The current node (m_nowTable) and the list of names from the root (m_nowDir) move together
 * through lower, upper and change, and getFullPath turns that list into a "/a/b/" string. Nearly
 * every public method first calls thisNowDirectory, which resets an unset position to the root,
 * and then does its table work while holding the monitor returned by m_sync.get().
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExistException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotExistException;
import com.DraveNex.commons.serialize.InitSerialize;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ディレクトリリストの作成操作型クラスです。
 */
public class ListDirectory implements InitSerialize
{
//+---------------------------------------------------------------------+
//| [定数] - Constant of class                                          |
//+---------------------------------------------------------------------+
private static final long serialVersionUID;

static
{
    // The version id is derived from the class name through SerializeUtil instead of being written
    // as a literal, so it stays the same for as long as the fully qualified class name does.
    serialVersionUID = SerializeUtil.serialVersionUID(ListDirectory.class.getName());
}

/** 定数:ディレクトリ間の区切文字列(先頭も区切文字) */
public static final String PATH = "/";

/** 定数:ルートディレクトリ名 */
public static final String ROOT = "";

/** 定数:ディレクトリ名に付加する文字列 */
private static final String PLUS_DIRNAME = "*";

//+---------------------------------------------------------------------+
//| [メンバ変数] - Member of class                                      |
//+---------------------------------------------------------------------+
/** subComments:ルートのディレクトリエントリ */
private final DirPause m_table = new DirPause();

/** subComments:対象のディレクトリエントリ */
private DirPause m_nowTable = null;

/** subComments:対象のディレクトリ位置の全パス */
private final ObjectArray m_nowDir = new ObjectArray();

/** subComments:同期オブジェクト */
private final Synchronized m_sync = new Synchronized();

//+---------------------------------------------------------------------+
//| [public methods] - 公開メソッド群                                   |
//|                                                                     |
//|---------------------------------------------------------------------+
//| + ListDirectory()                                                   |
//| + finalize() : void                                  : protected    |
//| + initSerializable() : void                                         |
//|---------------------------------------------------------------------+
//| + destroy() : void                                                  |
//|---------------------------------------------------------------------+
//| + createDirectory((String) dirName, (Object) state) : void          |
//| + createPause((String) name, (Object) value) : void                 |
//|---------------------------------------------------------------------+
//| + setPause((String) name, (int) no, (Object) value) : void          |
//|---------------------------------------------------------------------+
//| + removeDirectory((String) dirName) : void                          |
//| + removeAllPause((String) name) : Object[]                          |
//| + removePause((String) name, (int) no) : Object                     |
//|---------------------------------------------------------------------+
//| + getDirectoryTable((String) dirName) : ArrayTable                  |
//|---------------------------------------------------------------------+
//| + setThisDirectoryState((Object) state) : void                      |
//| + setDirectoryState((String) dirName, (Object) state) : void        |
//|---------------------------------------------------------------------+
//| + getThisDirectoryState() : Object                                  |
//| + getDirectoryState((String) dirName) : Object                      |
//|---------------------------------------------------------------------+
//| + lower()  : void                                                   |
//| + upper((String) dirName) : void                                    |
//| + change((String) path) : void                                      |
//|---------------------------------------------------------------------+
//| + getPwd() : String                                                 |
//| + getDirectoryCount() : int                                         |
//| + getDirectorys() : String[]                                        |
//| + getPauseCount() : int                                             |
//| + getPauses() : String[]                                            |
//| + getPauseElements((String) name) : int                             |
//| + getAllPause((String) name) : Object[]                             |
//| + getPause((String) name, (int) no) : Object                        |
//|---------------------------------------------------------------------+
//| + isPath((String) pwd) : boolean                                    |
//| + isDirectory((String) dirName) : boolean                           |
//| + isPause((String) name) : boolean                                  |
//+---------------------------------------------------------------------+
//|                                                                     |
//+---------------------------------------------------------------------+

    /**
     * このクラスのコンストラクタです。
     *
     */
public ListDirectory()
{
    // m_nowTable starts as null, so this call points the position at the empty root m_table and
    // seeds m_nowDir with ROOT; getPwd on a new object therefore returns "/".
    this.thisNowDirectory();
}

    /**
     * このクラスのファイナライズ処理です。
     *
     * @exception    Exception    ファイナライズ時の例外
     */
protected final void finalize() throws Exception
{
    // Finalization delegates to destroy and drops any exception it raises, so finalize never
    // reports a failure of its own.
    try
    {
        this.destroy();
    }
    catch (Exception e)
    {
        ;
    }
}

    /**
     * このオブジェクトのデシリアライズ処理を行います。
     *
     * <p>デシリアライズ処理時に、
     * 同期オブジェクトを生成し直します。</p>
     *
     */
public void initSerializable()
{
    // Every method here locks on m_sync.get(), so the Javadoc's regeneration of the sync object on
    // deserialization has to happen before the restored object is used again.
    m_sync.create();
}


    //+-----------------------------------------------------------------+
    //| [文字列処理メンバ] - 上位ディレクトリ位置から下位ディレクトリ位置 |
    //|    への文字列位置(保存ポインタ付き)を操作して文字列の集合.        |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + destroy() : void                                              |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * このオブジェクトの破棄を行います。
     *
     * <p>このオブジェクトの保持要素を全て破棄します。</p>
     * 
     */
public final void destroy()
{
    // Clearing the root table drops the whole tree as far as this object can reach it. m_nowTable
    // is left null, so the next public call rebuilds an empty root through thisNowDirectory. Any
    // exception, including one from the lock, is swallowed.
    try
    {
        synchronized (m_sync.get())
        {
            m_table.m_now.clear();
            m_table.m_before = null;
            m_nowTable       = null;
            m_nowDir.clear();
        }
    }
    catch (Exception e)
    {;}
}


    //+-----------------------------------------------------------------+
    //| [集合追加メンバ] - 対象のディレクトリ位置へディレクトリ又はペー   |
    //|    ジ位置を追加します.                                          |
    //|*                                                                |
    //|-----------------------------------------------------------------|
    //| + createDirectory((String) dirName, (Object) state) : void      |
    //| + createPause((String) name, (Object) value) : void             |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置に新しいディレクトリを追加します。
     *
     * <p>対象のディレクトリ位置に対して、保持値状態を持った
     * 新しいディレクトリを追加します。
     * ただし、保持することが出来る状態値は、同期や外部メモリへの退避等を行うために
     * 直列化可能なものでなければいけません。</p>
     * 
     * @param      dirName    新しく作成するディレクトリ名
     * @param      state      新しいディレクトリの状態値
     * @exception  InputException    dirNameが不正値
     * @exception  ExistException    dirNameと同じ名前のディレクトリが存在
     */
public final void createDirectory(String dirName, Object state)
        throws InputException, ExistException
{
    String    name  = null;
    DirPause  dir   = null;
    
    // Only null is refused here; the name is otherwise checked only for the reserved "*" marker
    // below.
    if (dirName == null)
    {throw new InputException("引数は不正です");}
    
    //* 各種チェック
    if (dirName.indexOf(PLUS_DIRNAME) != -1)
    { // dirNameの名前に'*'が含まれていたら.
        // "*" is the directory marker in stored keys. If a caller's name contained it, getCount
        // and getNames would sort the entry by that character, so a pause named "*x" would be
        // counted and listed as a directory x.
        throw new InputException
                ( "名前("
                + dirName
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* 新ディレクトリ名の変換
    name  = cnvDirName(dirName);
     
    // By this point the name has been converted to its stored key, e.g. "docs" becomes "*docs"
    // after UtilCom.trimPlus. Both the existence check and the add use that key, so a directory
    // and a pause both called "docs" can exist side by side in one node.
    try
    {
        // The existence check and the add happen under one lock, so two threads cannot both pass
        // the check and add the same directory twice.
        synchronized (m_sync.get())
        {
            //* ディレクトリ存在の確認
            if (this.isDirName(name) == true)
            { // 既にディレクトリ名が存在したら. 
                // Duplicate directory names are refused, which keeps one entry per "*name" key;
                // upper and change rely on this, since they require getElements to return exactly
                // 1 before they descend.
                throw new ExistException
                        ( "("
                        + this.getFullPath(m_nowDir)
                        + ")に対してディレクトリ:["
                        + dirName
                        + "]は既に存在します"
                        );
            }
            
            /* ディレクトリの作成 */
            dir               = new DirPause();
            // The parent link is what lower follows to climb back. Nodes made here get the current
            // node as parent, which thisNowDirectory has already set, so the root is the node left
            // with a null m_before.
            dir.m_before      = m_nowTable;   // 位置関係の作成
            dir.m_state       = state;        // 状態値の設定
            // The child is added to the current directory only; the position does not move, so a
            // later upper(dirName) is needed to enter it.
            m_nowTable.m_now.add(name, dir);  // ディレクトリの追加
        }
    }
    catch (InputException ie)
    {throw ie;} // 入力エラー例外
    catch (ExistException ee)
    {throw ee;} // 存在エラー例外
    catch (Exception e)
    {;}
    finally
    {
        name  = null;
        dir   = null;
    }
}

    /**
     * 対象のディレクトリ位置に保持位置を追加します。
     *
     * <p>対象のディレクトリ位置に対して、保持値を持った
     * 保持位置を追加します。仕様及び実装上、同じ名前の
     * 保持位置を引数を変えることによって複数持つことが出来ます。
     * ただし、保持することが出来る状態値は、同期や外部メモリへの退避等を行うために
     * 直列化可能なものでなければいけません。</p>
     * 
     * @param      name       新しく作成する保持位置名
     * @param      value      新しい保持位置の保持値
     * @exception  InputException    nameが不正値
     */
public final void createPause(String name, Object value)
        throws InputException
{
    Object vl  = null;

    // Pause names must be non-null and non-empty. A null value, by contrast, is accepted and
    // replaced by a NullObject before it is stored, so the add below never receives null.
    if ((name == null) || (name.length() <= 0))
    {throw new InputException("引数は不正です");}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* 保持値の制限処理
    vl  = (value == null) ? new NullObject() : value;

    try
    {
        synchronized (m_sync.get())
        {
            // add does no duplicate check. Calling createPause("x", a) and then createPause("x",
            // b) gives pause x two elements, and getPauseElements("x") counts both of them.
            m_nowTable.m_now.add(name, vl); // 保持位置の追加
        }
    }
    catch (InputException ie)
    {throw ie;} // 入力エラー例外
    catch (Exception e)
    {;}
    finally
    {
        vl  = null;
    }
}


    //+-----------------------------------------------------------------+
    //| [集合操作メンバ] - 対象のディレクトリ位置にあるページの指定位置   |
    //|    の集合を操作します.                                          |
    //|**                                                               |
    //|-----------------------------------------------------------------|
    //| + setPause((String) name, (int) no, (Object) value) : void      |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 保持位置の値を設定し直します。 
     *
     * <p>対象のディレクトリ位置の保持位置にある
     * 指定した番目の要素の値を書き換えます。
     * ただし、保持することが出来る状態値は、同期や外部メモリへの退避等を行うために
     * 直列化可能なものでなければいけません。</p>
     *
     * @param      name       位置名
     * @param      no         要素の番目
     * @param      value      新しい保持値
     * @exception  InputException    name又はno又はvalueが不正値
     * @exception  NotExistException    対象の位置にnameの名前のページが存在しない
     */
public final void setPause(String name, int no, Object value)
        throws InputException, NotExistException
{
    // A null value is refused here even though createPause accepts null and wraps it. A negative
    // index is refused too, but an index beyond the pause's element count is handed on unchanged
    // to ArrayTable.set.
    if ((name == null) || (value == null) || (no < 0))
    {throw new InputException("引数は不正です");}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    // This method has no catch-all clause, so any runtime exception from the lock, the lookup or
    // the set reaches the caller instead of being swallowed as it is in the sibling methods.
    try
    {
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            if (this.isPause(name) == false)
            { // ページ名が存在しなかったら.
                // isPause takes the lock again on the same thread. Java monitors are reentrant, so
                // the nested synchronized block does not block.
                throw new NotExistException
                        ( "対象位置("
                        + this.getPwd()
                        + ")の設定元要素名("
                        + name
                        + ")は存在しません"
                        );
            }
            
            /* ページ要素値の設定 */
            m_nowTable.m_now.set(value, name, no);
        }
    }
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
}


    //+-----------------------------------------------------------------+
    //| [集合削除メンバ] - 対象のディレクトリ位置にあるディレクトリ又は   |
    //|    ページを削除します.                                          |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + removeDirectory((String) dirName) : void                      |
    //| + removeAllPause((String) name) : Object[]                      |
    //| + removePause((String) name, (int) no) : Object                 |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置からディレクトリを削除します。
     *
     * <p>対象のディレクトリ位置に存在する、指定した名前の
     * ディレクトリを削除します。</p>
     *
     * @param      dirName    削除するディレクトリの名前
     * @exception  InputException    dirNameが不正値
     * @exception  NotExistException    対象の位置にdirNameのディレクトリが存在しない
     */
public final void removeDirectory(String dirName)
        throws InputException, NotExistException
{
    String name  = null;

    if (dirName == null)
    {throw new InputException("引数は不正です");}

    //* 各種チェック
    if (dirName.indexOf(PLUS_DIRNAME) != -1)
    { // dirNameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + dirName
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* ディレクトリ名の変換
    name  = cnvDirName(dirName);

    // Only a direct child of the current node can be removed. Its whole subtree goes with it,
    // because its child nodes are reachable only through the removed entry.
    try
    {
        synchronized (m_sync.get())
        {
            //* ディレクトリ存在の確認
            if (this.isDirName(name) == false)
            { // ディレクトリが存在しない名前だったら. 
                // Because of the "*" key, this check cannot be satisfied by a pause that has the
                // same plain name, so removeDirectory("x") never deletes pause x.
                throw new NotExistException
                        ( "("
                        + this.getFullPath(m_nowDir)
                        + ")に対してディレクトリ:["
                        + dirName
                        + "]は存在しません"
                        );
            }
            
            /* ディレクトリ位置の削除 */
            m_nowTable.m_now.remove(name); // ディレクトリの削除
        }
    }
    catch (InputException in)
    {throw in;} // 入力エラー例外
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception e)
    {;}
    finally
    {
        name  = null;
    }
}

    /**
     * 対象のディレクトリ位置からページを削除します。 
     *
     * <p>対象のディレクトリ位置の保持位置に存在する、
     * 指定した名前の保持値を全て削除します。</p>
     * 
     * @param      name       削除するページ名
     * @return     削除された保持値
     * @exception  InputException    nameが不正値
     * @exception  NotExistException    対象の位置にnameの名前のページが存在しない
     */
public final Object[] removeAllPause(String name)
        throws InputException, NotExistException
{
    Object[] ret  = (Object[])  null;

    if (name == null)
    {throw new InputException("引数は不正です");}
    
    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    // The result is whatever ArrayTable.remove(name) yields for the removed key. A
    // NotExistException is rethrown, while any other unexpected exception is turned into a null
    // return.
    try
    {
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            if (this.isPause(name) == false)
            { // ページ名が存在しなかったら.
                // A missing pause raises NotExistException here, whereas getAllPause returns null
                // for the same case.
                throw new NotExistException
                       ( "対象のディレクトリ上の("
                       + this.getFullPath(m_nowDir)
                       + ")要素名("
                       + name
                       + ")は存在しません"
                       );
            }
            
            /* ページ位置の削除 */
            ret = m_nowTable.m_now.remove(name);   // 保持位置の削除
        }
    }
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception t)
    {ret = (Object[]) null;}

    return ret;
}

    /**
     * 対象のディレクトリ位置からページ値を削除します。 
     *
     * <p>対象のディレクトリ位置の保持位置に存在する、
     * 指定した名前の指定した番目の要素を削除します。</p>
     * 
     * @param      name       削除するページ名
     * @param      no         番目
     * @return     削除された保持値
     * @exception  InputException    name又はnoが不正値
     * @exception  NotExistException    対象の位置にnameの名前のページが存在しない
     */
public final Object removePause(String name, int no)
        throws InputException, NotExistException
{
    Object       ret  = null;

    if ((name == null) || (no < 0))
    {throw new InputException("引数は不正です");}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    // Only element no is removed, as the Javadoc describes; the other elements stay under the same
    // name. Exceptions other than NotExistException end in the catch-all below and return null.
    try
    {
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            if (this.isPause(name) == false)
            { // ページ名が存在しなかったら.
                throw new NotExistException
                        ( "対象のディレクトリ上の("
                        + this.getFullPath(m_nowDir)
                        + ")要素名("
                        + name
                        + ")は存在しません"
                        );
            }
            
            /* ページ位置の削除 */
            ret = m_nowTable.m_now.remove(name, no);
        }
    }
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception t)
    {ret = null;}

    return ret;
}


    //+-----------------------------------------------------------------+
    //| [集合参照メンバ] - 対象のディレクトリ位置のデータテーブルを取得  |
    //|    します.                                                      |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + getDirectoryTable((String) dirName) : ArrayTable              |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置を持つディレクトリのデータテーブルを取得します。
     *
     * <p>対象のディレクトリ位置に存在する、指定した名前の
     * ディレクトリのデータテーブルを取得します。</p>
     * 
     * @param      dirName    テーブルを取得するディレクトリの名前
     * @return     指定ディレクトリのデータテーブル
     * @exception  InputException    dirNameが不正値
     * @exception  NotExistException    対象の位置にdirNameのディレクトリが存在しない
     */
public final ArrayTable getDirectoryTable(String dirName)
                          throws InputException, NotExistException
{
    String          name  = null;
    Object          pause = null;
    ArrayTable      ret   = null;

    if (dirName == null)
    {throw new InputException("引数は不正です");}

    //* 各種チェック
    if (dirName.indexOf(PLUS_DIRNAME) != -1)
    { // dirNameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + dirName
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* ディレクトリ名の変換
    name  = cnvDirName(dirName);
     
    // The returned ArrayTable is the child's own table, not a copy, so entries added or removed
    // through it change the tree directly, without the "*" checks this class applies.
    try
    {
        synchronized (m_sync.get())
        {
            // The cast to DirPause happens before the null and instanceof test. A non-DirPause
            // entry under the key would therefore raise ClassCastException, which the catch-all
            // below turns into a null result instead of NotExistException.
            pause = (DirPause) m_nowTable.m_now.get(name, 0);
             
            //* ディレクトリ存在の確認
            if ((pause == null) || (pause instanceof DirPause == false))
            { // ディレクトリが存在しない名前だったら. 
                throw new NotExistException
                        ( "("
                        + this.getFullPath(m_nowDir)
                        + ")に対してディレクトリ:["
                        + dirName
                        + "]は存在しません"
                        );
            }
            
            /* データテーブルの取得 */
            ret = ((DirPause) pause).m_now;
        }
    }
    catch (InputException in)
    {throw in;} // 入力エラー例外
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception t)
    {ret = null;}
    finally
    {
        name   = null;
        pause  = null;
    }

    return ret;
}


    //+-----------------------------------------------------------------+
    //| [状態値変更メンバ] - 対象のディレクトリ位置の状態値を変更します.  |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + setThisDirectoryState((Object) state) : void                  |
    //| + setDirectoryState((String) dirName, (Object) state) : void    |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置の状態値を設定します。
     *
     * <p>対象のディレクトリ位置の状態値を設定します。</p>
     * ただし、保持することが出来る状態値は、同期や外部メモリへの退避等を行うために
     * 直列化可能なものでなければいけません。
     * 
     * @param      state      設定する状態値
     */
public final void setThisDirectoryState(Object state)
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    // This works at the root as well. The root's m_state lives in m_table, and neither destroy nor
    // the reset in thisNowDirectory clears it, so it survives both.
    try
    {
        synchronized (m_sync.get())
        {
            /* 対象のディレクトリの状態値の設定 */
            m_nowTable.m_state = state;
        }
    }
    catch (Exception e)
    {;}
}

    /**
     * 対象のディレクトリ位置からのディレクトリの状態値を設定します。
     *
     * <p>対象のディレクトリ位置からの指定した名前の
     * ディレクトリの状態値を設定します。</p>
     * ただし、保持することが出来る状態値は、同期や外部メモリへの退避等を行うために
     * 直列化可能なものでなければいけません。
     * 
     * @param      dirName    設定ディレクトリの名前
     * @param      state      設定する状態値
     * @exception  InputException    dirNameが不正値
     * @exception  NotExistException    対象の位置にdirNameのディレクトリが存在しない
     */
public final void setDirectoryState(String dirName, Object state)
        throws InputException, NotExistException
{
    String          name  = null;
    Object          pause = null;

    if (dirName == null)
    {throw new InputException("引数は不正です");}

    //* 各種チェック
    if (dirName.indexOf(PLUS_DIRNAME) != -1)
    { // dirNameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + dirName
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* ディレクトリ名の変換
    name  = cnvDirName(dirName);
     
    // This sets the state of a direct child by name without moving the position; to set the state
    // of the current node, use setThisDirectoryState.
    try
    {
        synchronized (m_sync.get())
        {
            pause = (DirPause) m_nowTable.m_now.get(name, 0);
             
            //* ディレクトリ存在の確認
            if ((pause == null) || (pause instanceof DirPause == false))
            { // ディレクトリが存在しない名前だったら. 
                throw new NotExistException
                        ( "("
                        + this.getFullPath(m_nowDir)
                        + ")に対してディレクトリ:["
                        + dirName
                        + "]は存在しません"
                        );
            }
            
            /* 指定ディレクトリの状態値の設定 */
            ((DirPause) pause).m_state = state;
        }
    }
    catch (InputException in)
    {throw in;} // 入力エラー例外
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception e)
    {;}
    finally
    {
        // Clearing the locals in finally runs on every path, including after the rethrows above.
        name   = null;
        pause  = null;
    }
}


    //+-----------------------------------------------------------------+
    //| [状態値取得メンバ] - 対象のディレクトリ位置の状態値を取得します.  |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + getThisDirectoryState() : Object                              |
    //| + getDirectoryState((String) dirName) : Object                  |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置の状態値を取得します。
     *
     * <p>対象のディレクトリ位置の状態値を取得します。</p>
     * 
     * @return     ディレクトリの状態値
     */
public final Object getThisDirectoryState()
{
    Object ret   = null;
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    // A swallowed exception also yields null, the same result as a node whose state was never set
    // or was set to null, so callers cannot tell these cases apart.
    try
    {
        synchronized (m_sync.get())
        {
            /* 対象ディレクトリの状態値の取得 */
            ret = m_nowTable.m_state;
        }
    }
    catch (Exception e)
    {ret = null;}

    return ret;
}

    /**
     * 対象のディレクトリ位置のディレクトリ状態値を取得します。
     *
     * <p>対象のディレクトリ位置からの指定した名前の
     * ディレクトリの状態値を取得します。<p>
     * 
     * @param      dirName    状態値を取得するディレクトリの名前
     * @return     指定したディレクトリの状態値
     * @exception  InputException    dirNameが不正値
     * @exception  NotExistException    対象の位置にdirNameのディレクトリが存在しない
     */
public final Object getDirectoryState(String dirName)
        throws InputException, NotExistException
{
    String          name  = null;
    Object          pause = null;
    Object          ret   = null;

    if (dirName == null)
    {throw new InputException("引数は不正です");}

    //* 各種チェック
    if (dirName.indexOf(PLUS_DIRNAME) != -1)
    { // dirNameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + dirName
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* ディレクトリ名の変換
    name  = cnvDirName(dirName);
     
    try
    {
        // The same cast-before-check order as in getDirectoryTable applies. A null return can mean
        // the child's stored state is null, or that an unexpected exception was swallowed.
        synchronized (m_sync.get())
        {
            pause = (DirPause) m_nowTable.m_now.get(name, 0);
             
            //* ディレクトリ存在の確認
            if ((pause == null) || (pause instanceof DirPause == false))
            { // ディレクトリが存在しない名前だったら. 
                throw new NotExistException
                        ( "("
                        + this.getFullPath(m_nowDir)
                        + ")に対してディレクトリ:["
                        + dirName
                        + "]は存在しません"
                        );
            }
            
            /* 指定ディレクトリの状態値の取得 */
            ret = ((DirPause) pause).m_state;
        }
    }
    catch (InputException in)
    {throw in;} // 入力エラー例外
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    catch (Exception t)
    {ret = null;}
    finally
    {
        name   = null;
        pause  = null;
    }

    return ret;
}


    //+-----------------------------------------------------------------+
    //| [移動メンバ] - 上位ディレクトリ位置又は指定した下位ディレクトリ  |
    //|    位置への移動を行います.                                      |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + lower() : void                                                |
    //| + upper((String) dirName) : void                                |
    //| + change((String) path) : void                                  |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象の位置から一つ上位のディレクトリ位置へ移動します。
     *
     * <p>ルート（終端）に対しては実行することが出来ません。</p>
     * 
     * @exception  AccessException    対象の位置がルート
     */
public final void lower() throws AccessException
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    // Despite its name, lower moves to the parent: the node steps back along m_before and the last
    // name in m_nowDir is dropped, e.g. from /a/b/ to /a/. At the root m_before is null, so
    // AccessException is thrown and the position is unchanged.
    try
    {
        synchronized (m_sync.get())
        {
            //* ルート位置の確認
            if (m_nowTable.m_before == null)
            { // 既に終端位置だったら.
                throw new AccessException
                        ( "移動に対して、終端(ROOT)位置の為移動できません"
                        );
            }
            
            /* ひとつ上位のディレクトリに移動 */
            m_nowTable  = m_nowTable.m_before;
            // The node and the name list have to change together; if only m_nowTable moved, getPwd
            // would still report the child's path.
            m_nowDir.remove(m_nowDir.size()-1);   // 上位の対象場所を抽出
        }
    }
    catch (AccessException ac)
    {throw ac;} // アクセスエラー例外
    catch (Exception e)
    {;}
}

    /**
     * 対象の位置から直下のディレクトリへ移動します。
     *
     * <p>指定したディレクトリ位置が存在しない場合
     * （指定したディレクトリ名の位置で、そのディレクトリと同じ名前の
     * ディレクトリが存在しない場合）、移動しません。</p>
     * 
     * @param      dirName    移動先のディレクトリ名
     * @exception  InputException    dirNameが不正値
     * @exception  NotExistException    対象の位置にdirNameのディレクトリが存在しない
     */
public final void upper(String dirName)
                          throws InputException, NotExistException
{
    String    name  = null;
    DirPause  next  = null;

    // Unlike the other directory methods, upper does not reject a name containing "*" before
    // converting it; only null is refused.
    if (dirName == null)
    {throw new InputException("引数は不正です");}
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    //* ディレクトリ名の変換
    name  = cnvDirName(dirName);
    
    try
    {
        // There is no catch-all in this method, so any exception other than NotExistException
        // raised inside the lock propagates unchanged.
        synchronized (m_sync.get())
        {
            //* 新位置の存在
            if (m_nowTable.m_now.getElements(name) != 1)
            { // 新位置が存在しなかったら.
                // The test is for exactly one entry under the key, so a count of zero makes upper
                // throw this exception without moving.
                throw new NotExistException
                        ( "対象のディレクトリ位置(("
                        + this.getFullPath(m_nowDir)
                        + "に対するディレクトリ名("
                        + dirName
                        + ")は存在しません"
                        );
            }
             
            /**
             * ！！移動先のディレクトリの設定
             */
            next   = (DirPause) m_nowTable.m_now.get(name, 0);
            // The child becomes current, and the name as the caller gave it is pushed to m_nowDir,
            // so getPwd shows "docs" and not the stored key "*docs".
            m_nowTable  = next;  // 新位置への移動
            m_nowDir.add(dirName);   // 新位置の追加
            name = null;
            next = null;
         }
    }
    catch (NotExistException ne)
    {throw ne;} // 存在エラー例外
    finally
    {
        name = null;
        next = null;
    }
}

    /**
     * 対象の位置から指定した位置のディレクトリへ移動します。
     *
     * <p>指定したディレクトリ位置が存在しない場合
     * （指定したディレクトリ名の位置で、そのディレクトリと同じ名前の
     * ディレクトリが存在しない場合）、移動を中止し、
     * 警告例外を発行します。</p>
     * テキスト表現で指定されるパスは、ルートディレクトリを"/"とし、
     * "/"で始まるパスはルートディレクトリからの位置、
     * それ以外は対象のディレクトリ位置からの位置となります。
     * また、"/"のみの指定は、ルートディレクトリへの移動になります。
     * 
     * @param      pwd    移動先のディレクトリ場所(パス)
     * @exception  InputException    pwdが不正値
     * @exception  NotExistException    対象のディレクトリ当位置に無い場所を指定している
     */
public final void change(String pwd)
                        throws InputException, NotExistException
{
    String        fullpath  = null;
    String        pathName  = null;
    String        name      = null;
    ArrayList     array     = null;
    DirPause      pause     = null;

    if (pwd == null)
    {throw new InputException("引数は不正です");}
      
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    // Everything from trimming the path to the last step of the walk happens inside this try.
    // Input and existence errors are rethrown; any other exception is swallowed and leaves
    // whatever position was reached.
    try
    {
        /* パスの場所要素分のディレクトリを設定 */
        boolean    full  = true;

        //** 文字列の整形
        fullpath = UtilCom.trimPlus(pwd);
        // The trimmed path is checked for null or empty before charAt(0) is read, which would fail
        // on an empty string.
        if ((fullpath == null) || (fullpath.length() == 0))
        {throw new InputException("指定された引数情報は空であるか、情報が存在しません.");}

        //** フルパス指定かどうか
        if ((fullpath.charAt(0) == '\0') || (fullpath.charAt(0) != PATH.charAt(0)))
        { // 全パス指定でなかったら.
            // A path is absolute only when its first character is PATH's "/"; anything else is
            // resolved from the current node. A leading '\0' character is rejected as empty input.
            if (fullpath.charAt(0) == '\0')
            {throw new InputException("指定された引数情報は空であるか、情報が存在しません.");}
            // full stays true only for absolute paths; it decides both where the walk starts and
            // whether m_nowDir is rebuilt or extended.
            full = false; // 相対パス
        }

        //** ディレクトリ要素への分割作成(ここでpath文字の不正もチェックしている)
        array = UtilCom.pauseString(fullpath, PATH);
        // len is the number of directory names UtilCom.pauseString produced. An absolute path that
        // yields no names, such as "/", selects the root.
        int            len  = array.size();   // 位置を示す引数情報値
     
        synchronized (m_sync.get())
        {
            //* ！！移動処理 即ち、引数が存在する場合を対象とする
            if (full && (len == 0))
            { // ルート位置が対象ならば.
                //** ルートパスの設定
                m_nowTable = null;
                // Moving to the root also resets m_nowDir to just ROOT, so that getPwd then
                // returns "/".
                m_nowTable    = m_table;
                m_nowDir.clear();
                m_nowDir.add(ROOT);
            }
            else
            { // ルートではなく、有効なパスを引数に設定してある場合は
                //** パスの設定の開始位置設定
                if (full == true)
                { // 最初の位置決めが必要ならば.
                    // For an absolute path, m_nowDir is reset to ROOT before the walk, so the
                    // names pushed in the loop build the new path from scratch.
                    pause         = m_table;   // 最初のテーブルへ設定
                    m_nowDir.clear();
                    m_nowDir.add(ROOT);     // 対象の初期設定
                }
                else
                { // 相対指定ならば.
                    // For a relative path, the walk starts at the current node and each resolved
                    // name is appended to the existing m_nowDir, e.g. from /a/ a path that splits
                    // into b leads to /a/b/.
                    pause         = m_nowTable;   // 対象のデータテーブルから設定
                }
     
                //* ディレクトリ移動
                for (int i = 0; i < len; i++)
                {
                    //** 位置のディレクトリ名の設定
                    pathName  = (String) array.get(i);
                     
                    //**ディレクトリ名の変換
                    name  = cnvDirName(pathName);
                      
                    //** 移動先のディレクトリの存在を確認
                    if (pause.m_now.getElements(name) != 1)
                    { // 指定した下位のディレクトリが存在しなかったら.
                      //*** 到達した位置に移動
                      m_nowTable = null;
                      // When a component is missing, the position is left at the deepest node
                      // reached, and m_nowDir already holds the names pushed for it, so the two
                      // stay consistent. E.g. with only /a present, a path "/a/x" that splits into
                      // a and x leaves the position at /a/ and reports index 1.
                      m_nowTable    = pause;
                      throw new NotExistException
                              ( "移動対象のディレクトリ("
                              + pwd
                              + ")の位置("
                              + i
                              + ")のディレクトリ名("
                              + (String) array.get(i)
                              + ")は存在しません"
                              );
                    }
                      
                    /**
                     * ！！移動先のディレクトリの設定
                     */
                    pause        = (DirPause)  pause.m_now.get(name, 0);
                    // The caller's component is recorded, not its "*" key, which matches what
                    // upper records.
                    m_nowDir.add(pathName);   // 新位置の追加
                }
                  
                //* 位置確定
                m_nowTable = null;
                // The walked node becomes current only after every component has resolved; on the
                // success path, m_nowTable and m_nowDir are updated together.
                m_nowTable    = pause;
            }
        }
    }
    catch (InputException ie)
    {throw ie;}
    catch (NotExistException ne)
    {throw ne;}
    catch (Exception e)
    {;}
    finally
    {
        pathName  = null;
        name      = null;
        array     = null;
        pause     = null;
    }
}


    //+-----------------------------------------------------------------+
    //| [位置参照メンバ] - 対象のディレクトリ位置を取得します.            |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + getPwd()                                                      |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * カレントディレクトリ位置の全パスを取得します。
     *
     * <p>カレントディレクトリの全パスを取得します.</p>
     * 
     * @return ルート(ROOT)からの全パス名
     * @see com.DraveNex.commons.util.array.ObjectArray#size()
     * @see com.DraveNex.commons.util.array.ObjectArray#get(int)
     */
public final String getPwd()
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
     
    // The path is rebuilt from m_nowDir on every call. For example ["", "a", "b"] gives "/a/b/"
    // with a trailing separator, and the root alone gives "/".
    return this.getFullPath(m_nowDir);
}


    //+-----------------------------------------------------------------+
    //| [位置参照数メンバ] - 対象のディレクトリ位置にあるディレクトリ又は  |
    //|    ページの要素数を検索します.                                   |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + getDirectoryCount() : int                                     |
    //| + getDirectorys() : String[]                                    |
    //| + getPauseCount() : int                                         |
    //| + getPauses() : String[]                                        |
    //| + getPauseElements((String) name) : int                         |
    //| + getAllPause((String) name) : Object[]                         |
    //| + getPause((String) name, (int) no) : Object                    |
    //|*                                                                |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置にあるディレクトリ数を検索します。
     *
     * <p>カレントディレクトリに含まれるディレクトリの数を
     * 検索します。</p>
     * 
     * @return ディレクトリ数
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
public final int getDirectoryCount()
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    /* 対象場所のディレクトリ名要素数 */
    return this.getCount(true);
}

    /**
     * 対象のディレクトリ位置にあるディレクトリ名の集合を検索します。
     *
     * <p>カレントディレクトリに含まれるディレクトリ名の
     * 集合を検索します。
     * ディレクトリが存在しない場合はnullを戻します。</p>
     * 
     * @return ディレクトリ名の集合
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
public final String[] getDirectorys()
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    /* 対象場所のディレクトリ名 */
    return this.getNames(true);
}

    /**
     * 対象のディレクトリ位置にあるページ（ID）数を検索します。 
     *
     * <p>カレントディレクトリに含まれるページ（ID）数を
     * 検索します。</p>
     * 
     * @return ページ（ID）名数
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
public final int getPauseCount()
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    /* 対象場所(対象テーブル)の要素数 */
    return this.getCount(false);
}

    /**
     * 対象のディレクトリ位置にあるページ（ID）名集合を取得します。
     *
     * <p>カレントディレクトリに含まれるページ（ID）名集合を
     * 取得します。
     * ディレクトリ名は含みません。
     * ページが存在しない場合はnullを戻します。</p>
     * 
     * @return ID名
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
public final String[] getPauses()
{
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    /* 対象場所のページ名 */
    return this.getNames(false);
}

    /**
     * 対象のディレクトリ位置に指定したページの要素数を検索します。
     *
     * <p>カレントディレクトリに含まれるページに対して、要素数
     * を検索します。
     * nameが不正値の場合、又はページが存在しない場合は0を戻します。</p>
     * 
     * @param      name       ページ（ID）名
     * @return     ページの要素数
     * @see com.DraveNex.commons.util.ArrayTable#getElements(Object)
     */
public final int getPauseElements(String name)
{
    // Invalid input returns 0 instead of throwing, so a result of 0 covers null names, names
    // containing "*", missing pauses and swallowed errors alike.
    if (name == null)
    {return 0;}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        return 0;
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    try
    {
        // Names containing "*" were refused above and directory keys always carry it, so this
        // count can only refer to a pause, never to a directory.
        synchronized (m_sync.get())
        {
            //* ページ要素数の取得
            return m_nowTable.m_now.getElements(name);
        }
    }
    catch (Exception t)
    {return 0;}
}

    /**
     * 対象のディレクトリ位置に指定したページ値を全て取得します。
     *
     * <p>カレントディレクトリに含まれるページに対して、
     * 全て保持値を取得するページ操作です。
     * 存在しないページを指定した場合は、null値を返します。</p>
     * 
     * @param      name       ページ（ID）名
     * @return ID名以下の全ての値
     * @exception  InputException    nameが不正値
     * @see com.DraveNex.commons.util.ArrayTable#get(Object)
     */
public final Object[] getAllPause(String name)
        throws InputException
{
    // Bad names raise InputException, but a missing pause yields null, which is unlike
    // removeAllPause, where a missing pause throws NotExistException.
    if (name == null)
    {throw new InputException("引数は不正です");}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    // ret stays null unless the pause exists; any exception inside the lock also leaves it null.
    Object[] ret = (Object[]) null;

    try
    {
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            if (this.isPause(name) == true)
            { // ページ名が存在したら.
                ret = m_nowTable.m_now.get(name);
            }
        }
    }
    catch (Exception t)
    {ret = (Object[]) null;}

    return ret;
}

    /**
     * 対象のディレクトリ位置に指定したページの指定要素値を取得します。
     *
     * <p>カレントディレクトリに含まれるページに対して、指定した番目の値
     * を取得するページ操作です。
     * 存在しないページを指定した場合は、null値を返します。</p>
     * 
     * @param      name       ページ（ID）名
     * @param      no         要素番目
     * @return     指定した要素の値
     * @exception  InputException    name又はnoが不正値
     * @see com.DraveNex.commons.util.ArrayTable#get(Object, int)
     */
public final Object getPause(String name, int no)
        throws InputException
{
    // A negative index is refused. An index past the last element is handed to ArrayTable.get, and
    // any exception that results ends in the catch-all and returns null.
    if ((name == null) || (no < 0))
    {throw new InputException("引数は不正です");}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        throw new InputException
                ( "名前("
                + name
                + ")の中に禁止文字("
                + PLUS_DIRNAME
                + ")が含まれています"
                );
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    Object ret = null;

    try
    {
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            if (this.isPause(name) == true)
            { // ページ名が存在したら.
                ret = m_nowTable.m_now.get(name, no);
            }
        }
    }
    catch (Exception t)
    {ret = null;}

    return ret;
}


    //+-----------------------------------------------------------------+
    //| [判定メンバ] - ディレクトリ又はページの存在を判断します.          |
    //|                                                                 |
    //|-----------------------------------------------------------------|
    //| + isPath((String) pwd) : boolean                                |
    //| + isDirectory((String) dirName) : boolean                       |
    //| + isPause((String) name) : boolean                              |
    //|-----------------------------------------------------------------|
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 指定した位置名のディレクトリが存在しているかを判断します。
     *
     * <p>パス名が存在しているかどうかを判断します。
     * パスの指定形式はchange(String)と同じです。</p>
     * 
     * @param      pwd    指定する位置の名前(パス)
     * @return 指定したパスが存在しているかどうか（存在していればtrue）
     * @see com.DraveNex.commons.util.ListDirectory#change(String)
     * @see com.DraveNex.commons.util.ListDirectory#getPwd()
     */
public final boolean isPath(String pwd)
{
    //* ！！判定後に現在位置に戻す必要がある
    boolean         ret        = false;
     
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
    
    //* 対象の位置へ移動
    try
    {
        // The lock is held across the whole probe, so no other thread using this lock can see the
        // temporary position that change(pwd) sets before it is restored.
        synchronized (m_sync.get())
        {
            // The current position is saved as an absolute path string, so the restoring change
            // call resolves from the root regardless of where the probe ended.
            String   bkPwd = this.getPwd();
    
            try
            {
                // A failed change can still move the position to a partly resolved node, which is
                // why the restore below runs whatever the outcome of this call.
                this.change(pwd);
                ret = true;
            }
            catch (Exception t)
            {ret = false;}
    
            //* 現在位置に戻る
            this.change(bkPwd);
        }
    }
    catch (Exception t)
    {ret = false;}
    finally
    {
        String   bkPwd = null;
    }
    
    return ret;
}

    /**
     * 指定した位置名のディレクトリが存在しているかを判断します。
     *
     * <p>指定したディレクトリ名が現在のディレクトリ配下に存在する
     * かを判断します。存在すればtrueを戻します。</p>
     * 
     * @param      dirName    存在を判断するディレクトリの名前
     * @return 指定したディレクトリ名が存在しているかどうか（存在していればtrue）
     * @see com.DraveNex.commons.util.ArrayTable#getElements(Object)
     */
public final boolean isDirectory(String dirName)
{
    String   name  = null;

    if (dirName == null)
    {return false;} 

    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();
         
    try
    {
        // cnvDirName throws only for null, which was ruled out above. The lookup checks only the
        // current node, not the rest of the tree.
        name = cnvDirName(dirName);
        return this.isDirName(name);
    }
    catch (InputException in)
    {return false;}
}

    /**
     * 指定した位置にページが存在しているかを判断します。
     *
     * <p>ページ名が現在のディレクトリに存在しているかを判断します。</p>
     * 
     * @param      name       存在を判断するページ（ID）の名前
     * @return 指定したページ名が存在しているかどうか（存在していればtrue）
     * @see com.DraveNex.commons.util.ArrayTable#getElements(Object)
     */
public final boolean isPause(String name)
{
    // Names containing "*" are rejected, so isPause never reports a directory key as a pause.
    if (name == null)
    {return false;}

    //* 対象名の設定チェック
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // nameの名前に'*'が含まれていたら.
        return false;
    }
         
    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    try
    {
        // Any element count above zero counts as present, so a pause that holds several values
        // from repeated createPause calls is also found.
        synchronized (m_sync.get())
        {
            //* ページ存在の確認
            return (m_nowTable.m_now.getElements(name) != 0);
        }
    }
    catch (Exception t)
    {return false;}
}


    //+-----------------------------------------------------------------+
    //| [private methods] - 非公開メソッド群                             |
    //|                                                                 |
    //+-----------------------------------------------------------------+

    /**
     * 対象のディレクトリ位置が未設定の場合、ルートに初期化します。
     *
     */
private final void thisNowDirectory()
{
    // Runs at the start of nearly every public method. When the position is unset, on a new object
    // or after destroy, it empties the root table and points the position at it; otherwise it does
    // nothing. The root's m_state is not reset here.
    try
    {
        synchronized (m_sync.get())
        {
            //* ルートに初期設定
            if (m_nowTable == null)
            { // 対象が未設定なら.
                m_table.m_before = null;   // 前のディレクトリを持たない
                m_table.m_now.clear();
                m_nowTable = m_table;
                m_nowDir.clear();
                m_nowDir.add(ROOT);   // 対象の初期設定(ルートです)
            }
        }
    }
    catch (Exception e)
    {;}
}

    /**
     * 対象のディレクトリ位置にあるディレクトリ又はページの数を数えます。
     *
     * <p>対象のディレクトリ位置に含まれるディレクトリ又はページの数を
     * 検索します。</p>
     * 
     * @param      mode   true:ディレクトリ数, false:ページ数
     * @return 指定した要素の数
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
private final int getCount(boolean mode)
{
    //* mode of 'true':dir count, 'false':pause count
    String[]   names   = (String[]) null;
    int        dirLen  = 0;
    int        pauseLen  = 0;
    int        len        = 0;
    DirPause   pause      = null;
    int        ret;
     
    try
    {
        synchronized (m_sync.get())
        {
            // Entries are classified by key: any name containing "*" is a directory and everything
            // else is a pause. For example, the keys "*docs", "*img" and "title" give 2 for mode
            // true and 1 for mode false.
            pause  = m_nowTable;
       
            /* 対象場所のテーブルの要素名 */
            names = pause.m_now.getNames();
            len   = names.length;
       
            //* 要素数の集計
            for (int i = 0; i < len; i++)
            {
                //** ディレクトリ要素かどうか判断
                if (names[i].indexOf(PLUS_DIRNAME) != -1)
                {dirLen++;} // ディレクトリ要素だったら.
                else
                {pauseLen++;} // ページ要素だったら.
            }
     
            //* 結果の設定
            ret = (mode == true) ? dirLen : pauseLen;
        }
    }
    catch (Exception t)
    {ret = 0;}
    finally
    {
        names  = (String[])  null;
        pause  = null;
    }
     
    return ret;
}

    /**
     * 対象のディレクトリ位置にあるディレクトリ名又はページ名の集合を
     * 検索します。
     *
     * <p>対象のディレクトリ位置に含まれるディレクトリ名の集合又は
     * ページ名の集合を検索します。</p>
     * 
     * @param      mode   true:ディレクトリ名集合, false:ページ名集合
     * @return 指定した名前の集合(存在しない場合はnull)
     * @see com.DraveNex.commons.util.ArrayTable#getNames()
     */
private final String[] getNames(boolean mode)
{
    //* mode of 'true':dir names, 'false':pause names
    ObjectArray    lst        = null;
    String[]       names   = (String[]) null;
    String[]       ret     = (String[]) null;
    int            len     = 0;
    DirPause       pause   = null;

    try
    {
        synchronized (m_sync.get())
        {
            // The whole scan runs under the lock, so the names are read from a single state of the
            // current table.
            pause  = m_nowTable;
      
            /* 対象場所のテーブルの要素名 */
            names = pause.m_now.getNames();
            len   = names.length;

            int              dirLen  = 0;
            int              pauseLen  = 0;
      
            //* 名前の抽出
            lst = new ObjectArray();
            if (mode == true)
            { // ディレクトリ名の抽出だったら.
                for (int k = 0; k < len; k++)
                {
                    //** 指定対象の要素かどうか判断
                    if (names[k].indexOf(PLUS_DIRNAME) != -1)
                    { // ディレクトリ要素だったら.
                        // reCnvDirName strips the marker, so the stored key "*docs" is returned as
                        // "docs", the form that upper and the other directory methods accept.
                        lst.add(reCnvDirName(names[k])); // 識別記号の取り外し
                    }
                } 
            } 
            else
            { // ページ名の抽出だったら.
                for (int i = 0; i < len; i++)
                {
                    //** 指定対象の要素かどうか判断
                    if (names[i].indexOf(PLUS_DIRNAME) == -1)
                    {lst.add(names[i]);} // ディレクトリ名以外(ページ)の要素だったら.
                } 
            }
        }

        //* 結果の設定
        if ((len  = lst.size()) > 0)
        { // 対象数が１つ以上ならば.
            // Matching names are copied into a new String array. An empty selection returns null
            // rather than a zero-length array, so callers must check for null.
            ret = new String[len];
            for (int i = 0; i < len; i++)
            {ret[i] = (String) lst.get(i);} // 要素の切り出し
            return ret;
        }
        else
        {ret = (String[])  null;}
    }
    catch (Exception t)
    {ret = (String[])  null;}
    finally
    {
        lst    = null;
        names  = (String[]) null;
        pause  = null;
    }
    
    return ret;
}

    /**
     * 存在するディレクトリ名かどうかを判定します。
     *
     * <p>この内部処理メソッドは、現在のディレクトリ位置に
     * 存在するディレクトリ名かどうかを判定します。
     * ただし、この場合、指定するディレクトリ名は
     * cnvDirName()メソッドで変換されている必要があります.</p>
     * 
     * @param      dir    ディレクトリ名の存在確認名前値
     * @return     dirについて存在確認の結果（true:存在する, false:存在しない）
     * @see com.DraveNex.commons.util.ArrayTable#getElements(Object)
     */
private final boolean isDirName(String dir)
{
    // Expects a key already converted by cnvDirName. Passing a plain name would instead test for a
    // pause of that name, since pauses are stored under plain names.
    if (dir == null)
    {return false;}

    //* 対象ディレクトリ位置の初期化確認
    this.thisNowDirectory();

    try
    {
        synchronized (m_sync.get())
        {
            //* 位置の存在確認
            return (m_nowTable.m_now.getElements(dir) != 0);
        }
    }
    catch (Exception t)
    {return false;}
}

    /**
     * 指定のディレクトリを定型の変換名に変換します。
     *
     * <p>定型のディレクトリ名に変換される変換は、
     * 先頭に"*"文字列を付加した名前になります。</p>
     * 
     * @param      name    変換を行う名前
     * @return     変換されたディレクトリ名
     * @exception  InputException    nameが不正値
     * @see java.lang.StringBuffer#StringBuffer(int)
     * @see java.lang.StringBuffer#append(String)
     * @see java.lang.StringBuffer#toString()
     */
private static final String cnvDirName(String name)
        throws InputException
{
    StringBuffer   buf  = null;
    String         ret  = null;

    if (name == null)
    {throw new InputException("引数は不正です");}

    // The buffer is sized for the marker plus the name. For example, "docs" yields "*docs", and
    // UtilCom.trimPlus is applied to the combined string only after the marker is in place.
    buf = new StringBuffer(name.length()+(PLUS_DIRNAME.length()));
 
    //* 先頭に識別文字列を付加してディレクトリ名とする
    buf.append(PLUS_DIRNAME);
    buf.append(name);
    ret = UtilCom.trimPlus(buf.toString());
 
    buf  = null;

    return ret; // 戻り値の設定   
}

    /**
     * 指定のディレクトリを元の文字列の名前に戻します。
     *
     * <p>取得した"*"記号付きのディレクトリ名を
     * 元のディレクトリ名に戻します。
     * ただし、名前に上記の記号が存在しない場合は、
     * そのままの名前を戻します。</p>
     * 
     * @param      name    変換を行う名前
     * @return     変換されたディレクトリ名
     * @exception  InputException    nameが不正値
     * @see java.lang.String#indexOf(String)
     * @see java.lang.String#substring(int)
     */
private static final String reCnvDirName(String name)
        throws InputException
{
    String      ret  = null;

    if (name == null)
    {throw new InputException("引数は不正です");}

    //* 変換処理
    if (name.indexOf(PLUS_DIRNAME) != -1)
    { // 対象名に記号があったら.
        // Keys built by cnvDirName begin with the marker, so dropping the first
        // PLUS_DIRNAME.length() characters recovers the name, e.g. "*docs" becomes "docs".
        ret = name.substring(PLUS_DIRNAME.length()); 
    } 
    else
    {ret = name;}

    return ret;
}

    /**
     * 指定のオブジェクト配列位置に含まれる値を
     * 次々続けていって、ディレクトリ位置指定の全パス名に
     * 変換します。
     *
     * <p>取得したカレントディレクトリ集合の
     * 全パス名を取得します。</p>
     * 
     * @param      nowDir    フルパスを取り出す配列集合
     * @return     フルパス文字列
     * @see java.lang.StringBuffer#StringBuffer()
     * @see com.DraveNex.commons.util.array.ObjectArray#size()
     * @see com.DraveNex.commons.util.array.ObjectArray#get(int)
     * @see java.lang.StringBuffer#append(String)
     * @see java.lang.StringBuffer#toString()
     */
private static final String getFullPath(ObjectArray nowDir)
{
    StringBuffer   buf  = null;
    String         ret  = null;
    int            len  = 0;

    // A null list gives null; otherwise the result begins with PATH even when the list is empty.
    if (nowDir == null)
    {return null;}
    
    buf    = new StringBuffer();
    len    = nowDir.size();
    
    //* 先頭位置作成
    buf.append(PATH);
    
    //* 次々に文字列を作成(nowDirの先頭はルートなので
    //* 無視)
    for (int i = 1; i < len; i++)
    {
        // Index 0 holds ROOT and is skipped by starting the loop at 1. Each later name is followed
        // by PATH, so ["", "a", "b"] builds "/" then "a/" then "b/", giving "/a/b/".
        buf.append((String) nowDir.get(i));
        buf.append(PATH);
    }
    
    //* 結果の設定
    ret    = buf.toString();
    
    buf = null;
     
    return ret;
}


    //+-----------------------------------------------------------------+
    //| ** サブ階層関係のクラス **                                       |
    //+-----------------------------------------------------------------+
    /**
     * サブ階層情報を持つディレクトリクラスです。
     */
    class DirPause implements Serializable
    {
    //+-----------------------------------------------------------------+
    //| [インスタンス変数] - Field VAriable of class                     |
    //+-----------------------------------------------------------------+
        /** before:１つ上位のディレクトリ情報 */
        DirPause  m_before = null;

        /** state:このディレクトリ位置の状態値 */
        Object m_state  = null;
            
        /** page:このディレクトリにあるページ情報 */
        final ArrayTable m_now  = new ArrayTable();
    

    //+-----------------------------------------------------------------+
    //| [public methods] - 公開メソッド群                               |
    //+-----------------------------------------------------------------+
        /**
         * クラスをファイナライズします。
         *
         * @exception    Exception    ファイナライズ時の例外
         */
    protected final void finalize() throws Exception
    {
        // Finalizing a node drops its parent link and state and clears its own table, which
        // releases its child nodes and pause values. The parent's table is not touched.
        this.m_before = null;
        this.m_state  = null;
        this.m_now.clear();
    }
    
    }
    
}
