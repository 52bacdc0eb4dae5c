/*
 * Exception for a native command that NativeCmd could not start, read or wait on, carrying the
 * message of the failure it wraps.
 */
package com.DraveNex.commons.sys.cmd;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

public class NoExitProcessException extends AccessException {

//////////////////////////////////////////////////////////////////////////////
//
//・コンストラクタ
//
//////////////////////////////////////////////////////////////////////////////
  public NoExitProcessException() { }

  public NoExitProcessException(Throwable th) {

    // th must not be null, since its localized message is read first.
    super(th.getLocalizedMessage());

    this.saveStackTrace(th);
  }

  public NoExitProcessException(BaseException bs) {

    super(bs.getLocalizedMessage());

    this.saveBaseStackTrace(bs);
  }

  public NoExitProcessException(String msg) {

    super(msg);
  }


}
