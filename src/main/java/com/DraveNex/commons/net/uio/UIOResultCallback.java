package com.DraveNex.commons.net.uio;

/**
 * DraveNex コールバックインターフェイス<BR>
 * <BR>
 */
public abstract interface UIOResultCallback {
  
  /**
   * <P>コールバック</P>
   * @param id 送受信ID
   */
  public abstract void callback( int id );
}
