/*
 * Registers a synchronized name table in the Manager singleton under MANAGER_NAME and offers
 * static helpers to store, remove, read and list named objects in it. An instance's init must run
 * once to create and register the table. The static methods look the table up through Manager on
 * every call, and when it is absent they do nothing or return null or 0. The static helpers lock
 * on the shared SYNC object while init and destroy lock on the instance, so the two groups do not
 * exclude each other.
 */
package com.DraveNex.commons.sys;

import com.DraveNex.commons.beans.BaseBean;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.util.CharTableSync;

public class NamingManager implements Initializer {

//////////////////////////////////////////////////////////////////////////////
//
//・定数
//
//////////////////////////////////////////////////////////////////////////////
  public static final String MANAGER_NAME = "naming@manager";
  /**
   * Lock shared by the static helpers, so fetching the table and acting on it happen as one step.
   */
  private static final Object SYNC        = new Object();


//////////////////////////////////////////////////////////////////////////////
//
//・実行
//
//////////////////////////////////////////////////////////////////////////////
  public synchronized void init() throws AccessException {

    init(null);
  }

  public synchronized void init(BaseBean com) throws AccessException {

    CharTableSync table = null;
    
    // 生成済 checl
    if (Manager.getInstance().isData(MANAGER_NAME)) {
      
      // The Class object is looked up by name once and cached in namingManagerClass for later
      // failures.
      Class exClass = namingManagerClass;
      
      if (exClass == null) {

        try {

          exClass = Class.forName("com.DraveNex.commons.sys.NamingManager");

        } catch (ClassNotFoundException cnf) {

           throw new NoClassDefFoundError(cnf.getMessage());
        }
  
        namingManagerClass = exClass;
      }

      throw new AccessException(exClass.getName() + " は既に存在します");
    }
    
    try {

      table = new CharTableSync();

      Manager.getInstance().put(MANAGER_NAME, table);
      
    } catch (Exception ex) {
      
      // destroy clears whatever table Manager holds under the name, then the cause is rethrown
      // wrapped in AccessException.
      destroy();
      
      throw new AccessException(ex);
    }
  }

  public synchronized void destroy() {

    CharTableSync table = null;

    // 保存テーブルの取得
    if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return;
    
    // The table is emptied but stays registered in Manager, so isManager stays true and a later
    // init still fails.
    table.clear();
    table = null;
  }

  public final static void add(String name, Object value) {

    CharTableSync table = null;
    
    // A null or empty name, a null value, a missing table or an exception from the table each make
    // add return without storing anything or reporting it.
    if (name    == null || name.length() <= 0) return;
    if (value   == null) return;

    synchronized(SYNC) {
      
      // 保存テーブルの取得
      if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return;

      try {
  
        // データの追加
        table.add(name, value);
  
      } catch (Exception ex) { }
    }
  }

  public final static void remove(String name) {

    CharTableSync table = null;

    if (name    == null || name.length() <= 0) return;

    synchronized(SYNC) {

      // 保存テーブルの取得
      if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return;

      try {
  
        // 保存されたデータの削除
        table.remove(name);
  
      } catch (Exception ex) { }
    }
  }

  public final static Object get(String name) {

    Object    retObj    = null;
    CharTableSync table = null;

    if (name    == null || name.length() <= 0) return null;

    synchronized(SYNC) {

      // 保存テーブルの取得
      if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return null;

      // 保存されたデータの取得
      retObj = table.get(name);
    }
    
    return retObj;
  }

  public final static int size() {

    CharTableSync table = null;
    
    int retInt;

    // With no registered table, size reports 0 and getNames reports null rather than throwing.
    synchronized(SYNC) {

      // 保存テーブルの取得
      if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return 0;

      // テーブルに名義されたデータ数の取得
      retInt = table.size();
    }

    return retInt;
  }

  public final static String[] getNames() {

    CharTableSync table = null;
    
    String[] retStr;

    synchronized(SYNC) {

      // 保存テーブルの取得
      if ((table = (CharTableSync)Manager.getInstance().get(MANAGER_NAME)) == null) return null;

      // テーブルに指名されたデータ名の取得
      retStr = table.getNames();
    }

    return retStr;
  }

  public final static boolean isManager() {

    boolean chkBool;

    synchronized(SYNC) {

      // True once init has registered the table, and still true after destroy.
      chkBool = Manager.getInstance().isData(MANAGER_NAME);
    }

    return chkBool;
  }


//////////////////////////////////////////////////////////////////////////////
//
//・Classインスタンス
//
//////////////////////////////////////////////////////////////////////////////
  static Class namingManagerClass = null;


}
