/*
 * Collects binary data as an ordered list of BinResource chunks and joins them on demand into one
 * resource. Data comes in through put, add (append) or between (insert at a clamped index). New
 * chunks are made by Resource.createBinResource with this object's type, temp directory and cache
 * ID. put(BinResource) and the size -1 forms of add and between for a BinResource store the given
 * resource itself. m_length tracks the total byte count. get uses it to concatenate the chunks,
 * and getToClear does the same and then empties the list.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.ObjectArray;

public class BinResourceUtil {
  /**
   * Chunks in insertion order; get and getToClear concatenate them in this order.
   */
  private final ObjectArray m_info = new ObjectArray();
  /**
   * Type, temp directory and cache ID are passed to every Resource.createBinResource call here, so
   * all chunks built by this object share them.
   */
  private int m_type = 0;
  private String m_tmpDir = null;
  private long m_cacheID = -1;
  /**
   * Sum of all chunk sizes, kept in step by each put, add and between and reset to 0 by clear; get
   * validates against it and sizes its result with it.
   */
  private int m_length = 0;

  public BinResourceUtil() {
    // Type 1 with no temp directory; m_cacheID keeps its initial -1.
    m_type = 1;
    m_tmpDir = null;
  }

  public BinResourceUtil(ResourceType rs) throws InputException {
    // A null ResourceType is rejected; otherwise its type, temp directory and cache ID are copied
    // into the fields.
    if (rs == null) throw new InputException("引数は不正です");
    m_type = rs.getType();
    m_tmpDir = rs.getTmpDir();
    m_cacheID = rs.getCacheID();
  }

  public BinResourceUtil(int type) throws InputException {
    this(type, null, -1);
  }

  public BinResourceUtil(int type, String dir) throws InputException {
    this(type, dir, -1);
  }

  public BinResourceUtil(int type, String dir, long cacheID) throws InputException {
    // The shorter int constructors reach this one with a null directory and/or cache ID -1,
    // wrapped in a ResourceType.
    this(new ResourceType(type, dir, cacheID));
  }

  protected final void finalize() throws Exception {
    try {
      // Clears all chunks when the object is collected, ignoring any exception.
      clear();
    } catch(Exception e) {}
  }

  /**
   * Calls clear on each stored chunk, including caller resources that were stored directly. An
   * exception stops the loop, but the list and m_length are still reset afterwards.
   */
  public final void clear() {
    ObjectArray ary = null;
    BinResource tmp = null;
    ary = m_info;
    try {
      for(int i = 0,len = ary.size();i < len;i++) {
        tmp = (BinResource)ary.get(i);
        if(tmp!=null) tmp.clear();
        tmp = null;
      }
    } catch(Exception e) {}
    m_info.clear();
    m_length = 0;
    ary = null;
    tmp = null;
  }

  /**
   * Stores the resource itself, not a copy. Null or empty input is rejected, whereas add accepts
   * an empty resource.
   */
  public final void put(BinResource resource) throws InputException {
    if(resource!=null && resource.size()>0) {
      m_info.add(resource);
      m_length += resource.size();
    } else throw new InputException("引数は不正です");
  }

  /**
   * Wraps the array in a new chunk; null or zero-length arrays are rejected.
   */
  public final void put(byte[] data) throws InputException {
    BinResource tmp = null;
    if(data!=null && data.length>0) {
      tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, data);
      m_info.add(tmp);
      m_length += data.length;
    } else throw new InputException("引数は不正です");
  }

  public final void add(byte value) {
    BinResource tmp = null;
    try {
      tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, 1);
      // value & 0xFF passes 0..255, so byte -1 is stored as 255; any InputException from the add
      // below is ignored, so a failure is silent.
      tmp.set(0, (value & 0xFF));
      this.add(tmp, 0, -1);
    } catch(InputException e) {
    } finally {
      tmp = null;
    }
  }

  public final void add(BinResource info) throws InputException {
    try {
      this.add(info, 0, -1);
    } catch(InputException in) {throw in;}
  }

  public final void add(BinResource info, int size) throws InputException {
    try {
      this.add(info, 0, size);
    } catch(InputException in) {throw in;}
  }

  /**
   * With size -1, info itself is stored and info.size() is counted; any other size copies size
   * bytes from off into a new chunk. IndexOutOfBounds, ArrayStore and NullPointer exceptions are
   * rethrown as InputException; a null info with size -1 fails at info.size().
   */
  public final void add(BinResource info, int off, int size) throws InputException {
    BinResource tmp = null;
    try {
      if(size==-1) {
        m_length += info.size();
        m_info.add(info);
      } else {
        tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
        try {
          Resource.arraycopy(info,off, tmp,0, size);
        } catch(RuntimeException re) {
          // The new chunk is cleared before rethrowing and never reaches m_info, so m_length is
          // unchanged after a failed copy.
          tmp.clear();
          throw re;
        }
        m_info.add(tmp);
        m_length += size;
      }
    } catch(IndexOutOfBoundsException io) {
      throw new InputException(io);
    } catch(ArrayStoreException as) {
      throw new InputException(as);
    } catch(NullPointerException np) {
      throw new InputException(np);
    } finally {
      tmp = null;
    }
  }

  public final void add(byte[] info) throws InputException {
    try {
      this.add(info, 0, -1);
    } catch(InputException in) {throw in;}
  }

  public final void add(byte[] info, int size) throws InputException {
    try {
      this.add(info, 0, size);
    } catch(InputException in) {throw in;}
  }

  /**
   * Same as the BinResource form, except that size -1 wraps the whole array in a new chunk instead
   * of storing the caller's object.
   */
  public final void add(byte[] info, int off, int size) throws InputException {
    BinResource tmp = null;
    try {
      if(size==-1) {
        tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, info);
        m_length += info.length;
        m_info.add(tmp);
      } else {
        tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
        try {
          Resource.arraycopy(info,off, tmp,0, size);
        } catch(RuntimeException re) {
          tmp.clear();
          throw re;
        }
        m_info.add(tmp);
        m_length += size;
      }
    } catch(IndexOutOfBoundsException io) {
      throw new InputException(io);
    } catch(ArrayStoreException as) {
      throw new InputException(as);
    } catch(NullPointerException np) {
      throw new InputException(np);
    } finally {
      tmp = null;
    }
  }

  /**
   * Inserts a single byte at chunk index no, masked to 0..255; as with add(byte), an
   * InputException is ignored.
   */
  public final void between(int no, byte value) {
    BinResource tmp = null;
    try {
      tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, 1);
      tmp.set(0, (value & 0xFF));
      this.between(no, tmp, 0, -1);
    } catch(InputException e) {
    } finally {
      tmp = null;
    }
  }

  public final void between(int no, BinResource info) throws InputException {
    try {
      this.between(no, info, 0, -1);
    } catch(InputException in) {throw in;}
  }

  public final void between(int no, BinResource info, int size) throws InputException {
    try {
      this.between(no, info, 0, size);
    } catch(InputException in) {throw in;}
  }

  /**
   * Puts a chunk at index no of m_info and shifts the later chunks one place right.
   */
  public final void between(int no, BinResource info, int off, int size) throws InputException {
    BinResource tmp = null;
    Object[] objs = (Object[])null;
    try {
      int len = m_info.size()-1;
      // Clamps no: negatives become 0, and values past the last index become the chunk count,
      // which means append. With 3 chunks, no=7 becomes 3 and goes to add; no=-2 becomes 0.
      no = (no>=0 && no<=len) ? no : ((no<0) ? 0 : len+1);
      if(no==++len) this.add(info, off, size);
      else {
        // With size -1, info itself is inserted; otherwise size bytes from off are copied into a
        // new chunk.
        if(size==-1) {
          tmp = info;
          m_length += info.size();
        } else {
          tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
          Resource.arraycopy(info,off, tmp,0, size);
          m_length += size;
        }
        // The placeholder grows the list by one slot, then chunks no..len-1 shift right over it
        // (len is now the old count). With 3 chunks and no=1, elements 1..2 move to 2..3 and the
        // new chunk takes slot 1.
        m_info.add(new Object());
        objs = m_info.getObjects();
        if(no==0) {
          System.arraycopy(objs,0, objs,1, len);
          objs[0] = tmp;
        } else {
          System.arraycopy(objs,no, objs,(no+1), (len-no));
          objs[no] = tmp;
        }
      }
    } catch(IndexOutOfBoundsException io) {
      throw new InputException(io);
    } catch(ArrayStoreException as) {
      throw new InputException(as);
    } catch(NullPointerException np) {
      throw new InputException(np);
    } finally {
      tmp = null;
      objs = (Object[])null;
    }
  }

  public final void between(int no, byte[] info) throws InputException {
    try {
      this.between(no, info, 0, -1);
    } catch(InputException in) {throw in;}
  }

  public final void between(int no, byte[] info, int size) throws InputException {
    try {
      this.between(no, info, 0, size);
    } catch(InputException in) {throw in;}
  }

  /**
   * Byte-array form of the insert above; size -1 wraps the whole array in a new chunk.
   */
  public final void between(int no, byte[] info, int off, int size) throws InputException {
    BinResource tmp = null;
    Object[] objs = (Object[])null;
    try {
      int len = m_info.size()-1;
      no = (no>=0 && no<=len) ? no : ((no<0) ? 0 : len+1);
      if(no==++len) this.add(info, off, size);
      else {
        if(size==-1) {
          tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, info);
          m_length += info.length;
        } else {
          tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
          Resource.arraycopy(info,off, tmp,0, size);
          m_length += size;
        }
        m_info.add(new Object());
        objs = m_info.getObjects();
        if(no==0) {
          System.arraycopy(objs,0, objs,1, len);
          objs[0] = tmp;
        } else {
          System.arraycopy(objs,no, objs,(no+1), (len-no));
          objs[no] = tmp;
        }
      }
    } catch(IndexOutOfBoundsException io) {
      throw new InputException(io);
    } catch(ArrayStoreException as) {
      throw new InputException(as);
    } catch(NullPointerException np) {
      throw new InputException(np);
    } finally {
      tmp = null;
      objs = (Object[])null;
    }
  }

  /**
   * Returns the whole contents as one new resource, or null when empty; the chunks stay stored.
   */
  public final BinResource get() {
    try {
      return this.get(0, -1);
    } catch(InputException in) {
      return null;
    }
  }

  public final BinResource get(int size) throws InputException {
    try {
      return this.get(0, size);
    } catch(InputException in) {throw in;}
  }

  /**
   * Copies every chunk in order into one resource of m_length bytes. When size is not -1, it
   * copies bytes off..off+size-1 into a second resource and clears the first.
   */
  public final BinResource get(int off, int size) throws InputException {
    int cur = 0;
    int len = 0, len2 = 0, allSize = 0;
    BinResource ret = null, tmp = null;
    ObjectArray array = null;

    allSize = m_length;
    // size -1 skips every check and ignores off. With m_length 10, off 4 and size 6 pass, but off
    // 5 and size 6 fail because 11 > 10.
    if(size!=-1 && (size<0 || size>allSize || off<0 || off+size>allSize)) throw new InputException("引数は不正です");
    // An empty list yields null, including a request with size 0.
    if(allSize==0) return null;
    array = m_info;
    len = array.size();
    ret = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, allSize);
    for(int i = 0;i<len;i++) {
      tmp = (BinResource)array.get(i);
      len2 = tmp.size();
      Resource.arraycopy(tmp,0, ret,cur, len2);
      cur += len2;
      tmp = null;
    }

    if(size!=-1) {
      tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
      Resource.arraycopy(ret,off, tmp,0, size);
      ret.clear();
      ret = tmp;
      tmp = null;
    }
    tmp = null;
    return ret;
  }

  /**
   * Like get(), but the list is emptied afterwards.
   */
  public final BinResource getToClear() {
    try {
      return this.getToClear(0, -1);
    } catch(InputException in) {
      return null;
    }
  }

  public final BinResource getToClear(int size) throws InputException {
    try {
      return this.getToClear(0, size);
    } catch(InputException in) {throw in;}
  }

  public final BinResource getToClear(int off, int size) throws InputException {
    int cur = 0;
    int len = 0, len2 = 0, allSize = 0;
    BinResource tmp = null, tmp2 = null;
    Object[] objs = (Object[])null;
    BinResource ret = null;
    ObjectArray array = null;

    // Checks run against m_length before the clear below empties the list; the window is then cut
    // from the joined copy, which that clear does not touch.
    allSize = m_length;
    if(size!=-1 && (size<0 || size>allSize || off<0 || off+size>allSize)) throw new InputException("引数は不正です");
    if(allSize==0) return null;
    array = m_info;
    len = array.size();
    objs = array.getObjects();
    ret = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, allSize);
    for(int i = 0;i<len;i++) {
      tmp = (BinResource)objs[i];
      tmp2 = tmp;
      tmp = null;
      // clear() afterwards releases each chunk and resets the list and length, so the util is
      // empty when this returns.
      len2 = tmp2.size();
      Resource.arraycopy(tmp2,0, ret,cur, len2);
      cur += len2;
      tmp2 = null;
    }
    clear();
    objs = (Object[])null;
    tmp = null;

    if(size!=-1) {
      tmp = Resource.createBinResource(m_type, m_tmpDir, m_cacheID, size);
      Resource.arraycopy(ret,off, tmp,0, size);
      ret.clear();
      ret = tmp;
      tmp = null;
    }
    return ret;
  }

  /**
   * Total bytes across all chunks, not the number of chunks.
   */
  public final int size() {return m_length;}
  public final int getType() {return m_type;}
  public final String getTmpDir() {return m_tmpDir;}
  public final long getCacheID() {return m_cacheID;}
}
