package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

public class ConnectTimeoutException extends CommunicateException{

    /**
     * コンストラクタ
     */
    public ConnectTimeoutException() {
   		super(TIME_OUT);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public ConnectTimeoutException(Throwable e)  {
		super(e,TIME_OUT);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public ConnectTimeoutException(BaseException e)  {
		super(e,TIME_OUT);
    }

    /**
     * コンストラクタ
     * @param message メッセージ
     */
    public ConnectTimeoutException(String message) {
   		super(TIME_OUT,message);
    }
}
