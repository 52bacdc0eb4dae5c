package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * Every constructor fixes the code to ASYNCHRONOUSE_CLOSE, so getCode() identifies a socket closed
 * by another thread.
 */
public class AsynchronousException extends CommunicateException{
    /**
     * コンストラクタ
     */
    public AsynchronousException() {
   		super(ASYNCHRONOUSE_CLOSE);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public AsynchronousException(Throwable e)  {
		super(e,ASYNCHRONOUSE_CLOSE);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public AsynchronousException(BaseException e)  {
		super(e,ASYNCHRONOUSE_CLOSE);
    }

    /**
     * コンストラクタ
     * @param message メッセージ
     */
    public AsynchronousException(String message) {
   		super(ASYNCHRONOUSE_CLOSE,message);
    }
}
