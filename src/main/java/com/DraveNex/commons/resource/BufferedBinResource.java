/*
 * Gives byte-at-a-time access to a BinResource through a cached window of at least 512 bytes. get
 * and set turn a resource offset into a window index via newBuffer. When the offset lies outside
 * the window, newBuffer writes back the current window and loads a new one starting at that
 * offset. Writes stay in the buffer until flush, a window change or clear pushes them to the
 * resource with setBinary.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;

import java.util.Arrays;

public class BufferedBinResource {
  private byte[] m_buffer = null;
  private int m_bufLen = -1;
  /**
   * m_pos is the resource offset of m_buffer[0], or -1 when nothing is loaded; m_posLen is how
   * many buffer bytes hold data, from getBinary or extended by set.
   */
  private int m_pos = -1;
  private int m_posLen = -1;
  private BinResource m_resource = null;
  private int m_resourceLen = -1;
  /**
   * Set by set and reset by flush; flush writes only while it is true.
   */
  private boolean m_writeFlg = false;

  private BufferedBinResource() {}

  public BufferedBinResource(BinResource resource) throws InputException {
    this(resource, 512);
  }

  public BufferedBinResource(BinResource resource, int size) throws InputException {
    // Rejects a null or unusable resource; sizes below 512 are raised to 512.
    if(resource==null || !resource.isUse()) throw new InputException("引数は不正です");
    size = ((size<512) ? 512 : size);

    m_bufLen = size;
    m_buffer = new byte[size];
    m_resource = resource;
    m_resourceLen = resource.size();
    m_writeFlg = false;
  }

  protected final void finalize() throws Exception {
    try {
      clear();
    } catch(Exception e) {}
  }

  public final void clear() {
    try {
      flush();
    } catch(Error e) {
      throw e;
    } catch(Throwable e) {
    } finally {
      m_buffer = null;
      m_bufLen = -1;
      m_pos = -1;
      m_posLen = -1;
      m_resource = null;
      m_resourceLen = -1;
      m_writeFlg = false;
    }
  }

  public final void flush() {
    if(m_pos!=-1 && m_posLen>0 && m_resource!=null && m_resource.isUse() && m_writeFlg) {
      m_resource.setBinary(m_pos, m_buffer, 0, m_posLen);
      m_resourceLen = m_resource.size();
    }
    m_writeFlg = false;
  }

  public final void set(int no, int value) {
    if(no<0) return;
    no = this.newBuffer(no);
    m_buffer[no] = (byte)(value & 0xFF);
    // Writing past the loaded data extends the window, and gap bytes stay 0 from the fill in
    // newBuffer. With 100 bytes loaded, a set at window index 150 makes m_posLen 151.
    m_posLen = ((m_posLen<no+1) ? (no+1) : m_posLen);
    m_writeFlg = true;
  }

  public final int get(int no) {
    if(no<0) return -1;
    no = this.newBuffer(no);

    // -1 means the index is beyond the data in the window; otherwise the result is 0..255.
    return ((m_posLen<=no) ? -1 : (m_buffer[no] & 0xFF));
  }

  /**
   * Refreshed only at construction, flush and window loads, so buffered writes past the end are
   * not counted yet.
   */
  public final int size() {return m_resourceLen;}
  public final int getBufferLength() {return m_bufLen;}
  public final BinResource getResource() {return m_resource;}

  private final int newBuffer(int no) {
    int pos = -1, posLen = -1;

    pos = m_pos;
    posLen = m_posLen;
    // With m_bufLen 512 and m_pos 1000, offset 1200 returns 200 with no resource access; offset
    // 1600 writes back the window and reloads at 1600, returning 0.
    if(pos!=-1 && no>=pos && no<pos+m_bufLen) return (no-pos);
    if(pos!=-1 && posLen>0) m_resource.setBinary(pos, m_buffer, 0, posLen);
    Arrays.fill(m_buffer, (byte)0);
    try {
      // The getBinary result is taken as the count of valid bytes; on failure no window stays
      // loaded and the error is rethrown unchecked.
      m_posLen = m_resource.getBinary(m_buffer, no);
      m_pos = no;
    } catch(Exception e) {
      m_posLen = 0;
      m_pos = -1;
      throw new RuntimeException(e);
    }
    m_resourceLen = m_resource.size();
    return 0;
  }
}
