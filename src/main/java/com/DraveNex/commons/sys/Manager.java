/*
 * Keeps one process-wide name-to-object table in a single Manager reached through getInstance.
 * init must run before put, remove, get, size, getNames or isData, since those use m_table
 * directly. destroy only empties the table and leaves it in place, so later calls still work.
 * Every instance method is synchronized on the singleton, so one thread at a time touches the
 * table.
 */
package com.DraveNex.commons.sys;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.CharTable;

public class Manager {

//////////////////////////////////////////////////////////////////////////////
//
//・コンストラクタ
//
//////////////////////////////////////////////////////////////////////////////
  private Manager() { }


//////////////////////////////////////////////////////////////////////////////
//
//・メンバー変数
//
//////////////////////////////////////////////////////////////////////////////
  private CharTable m_table = null;


//////////////////////////////////////////////////////////////////////////////
//
//・メソッド
//
//////////////////////////////////////////////////////////////////////////////
  // Singleton pattern
  private static final Manager SNGL = new Manager();
  public static final Manager getInstance() {

    return SNGL;
  }

  public synchronized void init() {

    // A second init call keeps the existing table and its entries.
    if (m_table == null) {

      m_table = new CharTable();
    }
  }

  public synchronized void destroy() {

    if (m_table != null) {

      m_table.clear();
    }
  }

  public synchronized void put(String name, Object object) throws InputException {

    m_table.add(name, object);
  }

  public synchronized void remove(String name) {

    // Any exception from the table is swallowed, so remove never reports a failure.
    try {

      m_table.remove(name);

    } catch (Exception ex) { }
  }

  public synchronized Object get(String name) {

    return m_table.get(name);
  }

  public synchronized int size() {

    return m_table.size();
  }

  public synchronized String[] getNames() {

    return m_table.getNames();
  }

  public synchronized boolean isData(String name) {

    return m_table.isData(name);
  }


}
