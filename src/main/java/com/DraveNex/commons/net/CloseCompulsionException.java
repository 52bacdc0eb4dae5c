package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.BaseException;

/**
 * Every constructor fixes the code to CLOSE_COMPULSION, so getCode() identifies a connection the
 * peer closed forcibly.
 */
public class CloseCompulsionException extends CommunicateException{

    /**
     * コンストラクタ
     */
    public CloseCompulsionException() {
   		super(CLOSE_COMPULSION);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public CloseCompulsionException(Throwable e)  {
		super(e,CLOSE_COMPULSION);
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public CloseCompulsionException(BaseException e)  {
		super(e,CLOSE_COMPULSION);
    }

    /**
     * コンストラクタ
     * @param message メッセージ
     */
    public CloseCompulsionException(String message) {
   		super(CLOSE_COMPULSION,message);
    }
}
