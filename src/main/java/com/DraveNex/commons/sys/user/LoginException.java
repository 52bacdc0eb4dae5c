package com.DraveNex.commons.sys.user;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * ログイン失敗時に例外をスローするための例外クラスです。
 *
 */
public class LoginException extends AccessException {

    /** 
     * コンストラクタ 
     *
     */ 
    public LoginException() {
        super();
    }

    /** 
     * コンストラクタ 
     * 
     * @param e 例外 
     */ 
    public LoginException(final Throwable e) {
        super(e);
    }

    /** 
     * コンストラクタ 
     * 
     * @param e 例外 
     */ 
    public LoginException(final BaseException e) {
        // Overload resolution picks this constructor whenever the argument's static type is
        // BaseException. Any other Throwable goes to the Throwable form.
        super(e);
    }

    /** 
     * コンストラクタ 
     * 
     * @param msg エラーメッセージ 
     */ 
    public LoginException(final String msg) {
        super(msg);
    }

}
