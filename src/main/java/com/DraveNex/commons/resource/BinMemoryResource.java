/*
 * Keeps a growable in-memory byte buffer behind the BinResource contract, tracking a used length
 * (one past the highest byte written) separately from an allocated capacity that newSize grows in
 * 512-byte steps. Writers (set, setBinary) grow the buffer through newSize and raise the used
 * length, while readers (get, getBinary) only see bytes below it. Reads and writes of the buffer
 * state take the monitor of the object returned by m_sync.get(). Failures inside that block mostly
 * become 0, -1 or null rather than being thrown, but ArrayIndexOutOfBoundsException is passed on
 * to the caller.
 */
package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.Synchronized;

public class BinMemoryResource implements BinResource{

  /**
   * Capacity grown by newSize is rounded up to a multiple of this, and the resource-to-resource
   * copy moves data in chunks of this size.
   */
  private final static int BINARY_LENGTH = 512;

  private byte[] m_binary = null;
  /**
   * Used length: readers reject any position at or beyond it, even where capacity holds bytes.
   */
  private int m_usePoint = 0;
  /**
   * Allocated length of m_binary, or -1 when no buffer is held; newSize compares requested sizes
   * against it.
   */
  private int m_allLength = -1;
  private final Synchronized m_sync = new Synchronized();

  /**
   * Leaves the object with no buffer; unlike the other constructors it never calls
   * m_sync.create().
   */
  public BinMemoryResource(){
    super();
    m_binary = null;
    m_usePoint = 0;
    m_allLength = -1;
  }

  public BinMemoryResource(final int size) throws InputException{
    super();
    create(size);
  }

  public BinMemoryResource(final byte[] binary) throws InputException{
    super();
    create(binary);
  }

  /**
   * Releases buffer and lock on collection, ignoring any error from clear.
   */
  protected final void finalize() throws Exception{
    try{
      clear();
    } catch (Exception ex) {}
  }

  /**
   * Allocates a zero-filled buffer rounded up by newSize while the used length stays 0, e.g. 1000
   * gives capacity 1024 and size 0. Earlier state is dropped first, and if allocation fails the
   * object is cleared again instead of the error being reported.
   */
  public final void create(final int size) throws InputException{
    if(size<=0){throw new InputException("引数は不正です");}
    clear();
    m_sync.create();
    try{
      synchronized(m_sync.get()){
          newSize(size);
      }
    }catch(final Exception ex){
      clear();
    }
  }

  /**
   * Stores the caller's array reference rather than a copy, so each side sees the other's writes
   * until a write grows the buffer; the whole array counts as used.
   */
  public final void create(final byte[] binary) throws InputException{
    if(binary==null||binary.length<=0){throw new InputException("引数は不正です");}
    clear();
    m_sync.create();
    try{
      synchronized(m_sync.get()){
        m_binary = binary;
        m_usePoint = m_allLength = binary.length;
      }
    }catch(final Exception ex){
      clear();
    }
  }

  public final void clear(){
    m_sync.clear();
    m_binary = null;
    m_usePoint = 0;
    m_allLength = -1;
  }

  /**
   * Rewinds the used length to 0 without zeroing or shrinking the buffer, so capacity and old
   * bytes are kept.
   */
  public final void reset(){
    try{
      synchronized(m_sync.get()){
        m_usePoint = 0;
      }
    }catch(final Exception ex){}
  }

  /**
   * Stores the low 8 bits of b at no, growing the buffer to cover it. An InputException from
   * growing is swallowed, so the call then changes nothing.
   */
  public final void set(final int no,final int b){
    if(no<0){
      throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
    }
    try{
      synchronized(m_sync.get()){
        newSize(no+1);
        m_binary[no] = (byte)(b&0xff);
        // The used length only moves up, so writing inside the used range leaves it unchanged.
        m_usePoint = ((m_usePoint<=no+1)?no+1:m_usePoint);
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception ex) {}
  }

  public final int setBinary(final int no, final byte[] bin)throws ArrayIndexOutOfBoundsException{
    if(bin==null||no<0){
      if(bin==null){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else{
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }
    }
    // An empty array writes nothing and leaves state untouched.
    if(bin.length<=0){return 0;}
    return setBinary(no,bin,0,bin.length);
  }

  /**
   * Returns the count copied, or 0 if growing fails, e.g. when no + len overflows to a negative
   * and newSize rejects it.
   */
  public final int setBinary(int no, final byte[] bin,int off,int len) throws ArrayIndexOutOfBoundsException{
    if(bin==null||off<0||len<=0||no<0){
      if(bin==null){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else if(no<0){
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }else{
        throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+" len:"+len+")は不正です");
      }
    }
    final int getLength;
    if((getLength=bin.length)<=0){return 0;}
    if(off>=getLength){
      throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+")は設定バイナリ長("+getLength+")を越しています");
    }
    int ret;
    try{
      synchronized(m_sync.get()){
        // Clamp to the source: bin length 10, off 4, len 100 gives len 6.
        len = ((off+len)>getLength)?getLength-off:len;
        newSize(len+no);
        System.arraycopy(bin,off,m_binary,no,len);
        // Any gap between the old used end and no holds zeros from allocation or bytes left from
        // before a reset.
        m_usePoint = ((m_usePoint<=no+len)?no+len:m_usePoint);
        ret = len;
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception in) {ret=0;}
    return ret;
  }

  /**
   * Copies bin's used bytes (its size, not its capacity) to position no.
   */
  public final int setBinary(int no,final BinResource bin) throws ArrayIndexOutOfBoundsException{
    if(bin==null||!bin.isUse()||no<0){
      if(bin==null||!bin.isUse()){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else{
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }
    }
    final int length;
    if((length=bin.size())<=0){return 0;}
    return setBinary(no,bin,0,length);
  }

  /**
   * Clamps like the array form but against bin.size(); growth happens once up front so the chunk
   * copies below never resize.
   */
  public final int setBinary(int no,final BinResource bin,int off,int len) throws ArrayIndexOutOfBoundsException{
    byte[] buf = (byte[])null;
    if(bin==null||!bin.isUse()||off<0||len<=0||no<0){
      if(bin==null||!bin.isUse()){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else if(no<0){
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }else{
        throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+" len:"+len+")は不正です");
      }
    }
    final int getLength;
    if((getLength=bin.size())<=0){return 0;}
    if(off>=getLength){
      throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+")は設定バイナリ長("+getLength+")を越しています");
    }
    int ret;
    try{
      len = ((off+len)>getLength)?getLength-off:len;
      synchronized(m_sync.get()){
        newSize(len+no);
      }
      // Copy in BINARY_LENGTH chunks, e.g. len 1300 gives 2 chunks of 512 and a remainder of
      // 276. Each chunk is read from bin without holding this resource's lock, so copies in both
      // directions cannot wait on each other.
      final int lenI = len/BINARY_LENGTH;
      final int etc = len%BINARY_LENGTH;
      buf = new byte[BINARY_LENGTH];
      int pnt=no,bpnt=off,wlen;
      ret=0;
      for(int i=0; i<lenI; i++){
        // Reads up to 512 bytes of bin from bpnt; wlen is shorter if bin's used data ends sooner,
        // and positions advance by what was actually read.
        wlen = bin.getBinary(buf,bpnt);
        synchronized(m_sync.get()){
          System.arraycopy(buf,0,m_binary,pnt,wlen);
        }
        pnt+=wlen;bpnt+=wlen;ret+=wlen;
      }
      if(etc!=0){
        wlen = bin.getBinary(buf,bpnt,0,etc);
        synchronized(m_sync.get()){
          System.arraycopy(buf,0,m_binary,pnt,wlen);
        }
        // ret totals the bytes actually copied, while the used length below is raised to no + len
        // regardless.
        ret+=wlen;
      }
      synchronized(m_sync.get()){
        m_usePoint = ((m_usePoint<=no+len)?no+len:m_usePoint);
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception in) {ret = 0;}
    finally{buf=(byte[])null;}
    return ret;
  }

  /**
   * Returns the byte as 0 to 255, e.g. a stored 0xFF gives 255, so -1 only means a failure other
   * than a bad position.
   */
  public final int get(final int no) throws ArrayIndexOutOfBoundsException{
    if(no<0){
      throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
    }
    int ret;
    try{
      synchronized(m_sync.get()){
        if(m_usePoint<=no){
          throw new ArrayIndexOutOfBoundsException("指定位置("+no+")は有効データ長("+m_usePoint+")を越しています");
        }
        ret = 0xff&(int)m_binary[no];
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception ex) {ret=-1;}
    return ret;
  }

  public final byte[] getBinary(){
    byte[] ret=null;
    try{
      synchronized(m_sync.get()){
        // Nothing used, including after reset, gives null rather than an empty array.
        if(m_usePoint<=0){return null;}
        ret = new byte[m_usePoint];
        System.arraycopy(m_binary, 0, ret, 0, m_usePoint);
      }
    }catch(final Exception in){ret=null;}
    return ret;
  }

  /**
   * Returns a copy from no up to the end of the used data.
   */
  public final byte[] getBinary(final int no) throws ArrayIndexOutOfBoundsException{
    byte[] ret=(byte[])null;
    if(no<0){
      throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
    }
    try{
      synchronized(m_sync.get()){
        if(m_usePoint<=no){
          throw new ArrayIndexOutOfBoundsException("指定位置("+no+")は有効データ長("+m_usePoint+")を越しています");
        }
        final int len=m_usePoint;
        ret = new byte[len-no];
        System.arraycopy(m_binary,no,ret,0,len-no);
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception ex) {ret=(byte[])null;}
    return ret;
  }

  public final byte[] getBinary(final int no,int len) throws ArrayIndexOutOfBoundsException{
    byte[] ret=(byte[])null;
    if(no<0){
      throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
    }
    if(len<=0){return null;}
    try{
      synchronized(m_sync.get()){
        if(m_usePoint<=no){
          throw new ArrayIndexOutOfBoundsException("指定位置("+no+")は有効データ長("+m_usePoint+")を越しています");
        }
        // Clamp to used data: used length 100, no 90, len 20 yields 10 bytes.
        len = (m_usePoint<no+len)?m_usePoint-no:len;
        ret = new byte[len];
        System.arraycopy(m_binary,no,ret,0,len);
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception ex) {ret=(byte[])null;}
    return ret;
  }

  /**
   * Reads from position 0 of this resource, at most out.length bytes.
   */
  public final int getBinary(final byte[] out){
    if(out==null){
      throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
    }
    final int length;
    if((length=out.length)<=0){return 0;}
    return getBinary(out,0,0,length);
  }

  public final int getBinary(final byte[] out,final int no) throws ArrayIndexOutOfBoundsException{
    if(out==null){
      throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
    }
    final int length;
    if((length=out.length)<=0){return 0;}
    return getBinary(out,no,0,length);
  }

  /**
   * The count is clamped twice, first to the room in out after off, then to the used bytes after
   * no; e.g. out length 8, off 2, len 10, used length 5, no 1 gives 6, then 4. Reading exactly at
   * the used end copies nothing and returns 0.
   */
  public final int getBinary(final byte[] out,int no, int off,int len) throws ArrayIndexOutOfBoundsException{
    if(out==null||off<0||len<=0||no<0){
      if(out==null){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else if(no<0){
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }else{
        throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+" len:"+len+")は不正です");
      }
    }
    final int getLength;
    if((getLength=out.length)<=0){return 0;}
    int ret;
    try{
      synchronized(m_sync.get()){
        len = ((off+len)>getLength)?getLength-off:len;
        len = (m_usePoint<no+len)?m_usePoint-no:len;
        System.arraycopy(m_binary,no,out,off,len);
        ret = len;
      }
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception in) {ret=0;}
    return ret;
  }

  /**
   * Sizes the copy by out's capacity (getAllSize), not its used length, reading this from 0 and
   * writing into out from 0.
   */
  public final int getBinary(final BinResource out){
    if(out==null||!out.isUse()){
      throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
    }
    final int getLen;
    if((getLen=out.getAllSize())<=0){return 0;}
    return getBinary(out,0,0,getLen);
  }

  public final int getBinary(final BinResource out,final int no) throws ArrayIndexOutOfBoundsException{
    if(out==null||!out.isUse()){
      throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
    }
    final int getLen;
    if((getLen=out.getAllSize())<=0){return 0;}
    return getBinary(out,no,0,getLen);
  }

  /**
   * After clamping against out's capacity and this used length, the copy is handed to
   * out.setBinary with this as the source, so the destination pulls the bytes and grows itself as
   * needed.
   */
  public final int getBinary(final BinResource out,int no, int off,int len) throws ArrayIndexOutOfBoundsException{
    if(out==null||!out.isUse()||off<0||len<=0||no<0){
      if(out==null||!out.isUse()){
        throw new ArrayIndexOutOfBoundsException("設定バイナリデータは不正です");
      }else if(no<0){
        throw new ArrayIndexOutOfBoundsException("指定位置("+no+"は範囲外です");
      }else{
        throw new ArrayIndexOutOfBoundsException("設定条件(off:"+off+" len:"+len+")は不正です");
      }
    }
    final int getLength;
    if((getLength=out.getAllSize())<=0){return 0;}
    int ret;
    try{
      synchronized(m_sync.get()){
        len = ((off+len)>getLength)?getLength-off:len;
        len = (m_usePoint<no+len)?m_usePoint-no:len;
      }
      // out reads back from this object without this lock held, so copies in both directions
      // cannot wait on each other.
      ret = out.setBinary(off,this,no,len);
    } catch (final ArrayIndexOutOfBoundsException ai) {throw ai;}
    catch (final Exception in) {ret=0;}
    return ret;
  }

  /**
   * Used length, or 0 if taking the lock fails.
   */
  public final int size(){
    int ret;
    try{
      synchronized(m_sync.get()){
        ret = m_usePoint;
      }
    }catch(final Exception ex){ret=0;}
    return ret;
  }

  /**
   * Reports the array's real length; any exception, such as reading it with no buffer, gives 0.
   */
  public final int getAllSize(){
    int ret;
    try{
      synchronized(m_sync.get()){
        ret = m_binary.length;
      }
    }catch(final Exception in){ret=0;}
    return ret;
  }

  public final int getType(){
    return BinResource.BIN_RESOURCE_TYPE_MEMORY;
  }

  /**
   * True whenever a buffer is held, even with a used length of 0.
   */
  public final boolean isUse(){
    boolean ret;
    try{
      synchronized(m_sync.get()){
        ret = m_binary!=null;
      }
    }catch(final Exception in){ret=false;}
    return ret;
  }

  /**
   * Grows capacity to at least size, rounded up to a multiple of 512, keeping existing contents; a
   * big enough buffer is left as is. Each caller here invokes it while holding the lock.
   */
  private final void newSize(int size)throws InputException{
    byte[] tmp = (byte[])null;
  	if(size<=0){throw new InputException("引数は不正です");}
    try{
      if(m_binary!=null){
        if(m_allLength<size){
          // Round up: 513 gives 1 + 1 = 2 blocks, 1024 bytes; 512 stays 512.
          size = (size/BINARY_LENGTH)+((size%BINARY_LENGTH)!=0 ? 1 : 0);
          size *= BINARY_LENGTH;
          tmp = m_binary;
          m_binary = new byte[size];
          // Copies the full old capacity, so bytes beyond the used length survive too.
          System.arraycopy(tmp, 0, m_binary, 0, m_allLength);
          m_allLength = size;
        }
      }else{
        size = (size/BINARY_LENGTH)+((size%BINARY_LENGTH)!=0 ? 1 : 0);
        size *= BINARY_LENGTH;
        m_binary = new byte[size];
        m_allLength = size;
      }
    }catch(final Exception ex){
      // Exceptions from allocating or copying are rewrapped as InputException, which most callers
      // then swallow.
      throw new InputException(ex);
    }finally{tmp=(byte[])null;}
  }
}
