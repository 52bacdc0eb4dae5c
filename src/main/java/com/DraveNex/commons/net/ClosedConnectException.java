package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * Every constructor fixes the code to CLOSE_CONNECT, so getCode() identifies a connection the peer
 * closed normally.
 */
public class ClosedConnectException extends CommunicateException{

    /**
     * コンストラクタ
     */
    public ClosedConnectException() {
   		super(CLOSE_CONNECT);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public ClosedConnectException(Throwable e)  {
		super(e,CLOSE_CONNECT);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public ClosedConnectException(BaseException e)  {
		super(e,CLOSE_CONNECT);
    }

    /**
     * コンストラクタ
     * @param message メッセージ
     */
    public ClosedConnectException(String message) {
   		super(CLOSE_CONNECT,message);
    }
}
