/*
 * Base exception for communication failures that carries an integer reason code alongside the
 * cause and message handled by AccessException. Subclasses pass one of the code constants to a
 * constructor, callers read it back with getCode, and getCodeToString turns it into a fixed
 * Japanese description. Constructors that take no code leave the code at ETC_ERROR.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * このクラスは通信に関連する例外の基底クラスです。
 */
public class CommunicateException extends AccessException {

	/**
	 * Connection-state codes occupy 0x00 to 0x03.
	 */
	public static final int NO_CONNECT = 0x00;
	public static final int CLOSE_CONNECT = 0x01;
	public static final int CLOSE_COMPULSION = 0x02;
	public static final int ASYNCHRONOUSE_CLOSE = 0x03;

	/**
	 * Bind failures use 0x10 and 0x11 and an unidentified peer uses 0x20, and each has its own
	 * case in getCodeToString.
	 */
	public static final int NOT_BIND = 0x10;
	public static final int UN_DEFINE_BIND = 0x11;
	public static final int UNKNOWN_CONNECTION = 0x20;

	public static final int TIME_OUT = 0x100;
	/**
	 * Catch-all code. Integer.MAX_VALUE keeps it apart from every specific code, and it reaches
	 * the default branch of getCodeToString.
	 */
	public static final int ETC_ERROR = Integer.MAX_VALUE;

	/**
	 * Starts at ETC_ERROR, so every constructor that omits a code reports an unclassified error.
	 */
	private int m_code = ETC_ERROR;

	/**
	 * コンストラクタ
	 */
	private CommunicateException() {
	}

	/**
	 * コンストラクタ
	 * @param code 例外コード
	 */
	public CommunicateException(int code) {
        m_code = code;
    }

    /**
     * コンストラクタ
     * @param message メッセージ
     */
    public CommunicateException(String message) {
        super(message);
    }

    /**
     * コンストラクタ
     * @param code 例外コード
     * @param message メッセージ
     */
    public CommunicateException(int code,String message) {
        super(message);
        m_code = code;
    }

    /**
     * コンストラクタ
     * @param e 例外
     */
    public CommunicateException(Throwable e) {
        super(e);
    }

    public CommunicateException(BaseException e) {
        super(e);
    }

    /**
     * コンストラクタ
     * @param e 例外
     * @param code 例外コード
     */
    public CommunicateException(Throwable e,int code) {
        // The superclass constructor has to run first, so the code is assigned after it.
        super(e);
        m_code = code;
    }

    public CommunicateException(BaseException e,int code) {
        super(e);
        m_code = code;
    }

    /**
     * コンストラクタ
     * @param e 例外
     * @param message メッセージ
     */
    public CommunicateException(Throwable e,String message) {
        super(e);
        // The message is appended through addMessage after the cause is attached, instead of being
        // passed to the superclass constructor.
        super.addMessage(message);
    }

    public CommunicateException(BaseException e,String message) {
        super(e);
        super.addMessage(message);
    }

    /**
     * コンストラクタ
     * @param e 例外
     * @param code 例外コード
     * @param message メッセージ
     */
    public CommunicateException(
    		Throwable e,
    		int code,
    		String message) {
        super(e);
        super.addMessage(message);
        m_code = code;

    }

	public CommunicateException(
	    		BaseException e,
	    		int code,
	    		String message) {
	        super(e);
	        super.addMessage(message);
	        m_code = code;
	    }

    /**
     * 例外コードを取得します。
     * @return 例外コード
     */
    public int getCode() {
        return m_code;
    }

    /**
     * 例外コードを文字列化したものを取得します。
     * @return 文字列
     */
    public String getCodeToString() {
        // Each code maps to one fixed sentence. Any value without its own case, including
        // ETC_ERROR and codes chosen by callers, gets the unknown-cause text.
        String ret = null;
        switch (m_code)
        {
        case NO_CONNECT:
            ret = "接続先が存在しません";
            break;
        case CLOSE_CONNECT:
            ret = "接続先が切断しました";
            break;
        case CLOSE_COMPULSION:
            ret = "接続先が強制切断しました";
            break;
        case ASYNCHRONOUSE_CLOSE:
            ret = "別スレッドにより、ソケットオブジェクトがクローズされました";
            break;

        case NOT_BIND:
            ret = "バインドに失敗しました";
            break;
        case UN_DEFINE_BIND:
            ret = "バインドが行われていません";
            break;
        case UNKNOWN_CONNECTION:
            ret = "対象の接続先は不明です";
            break;
        case TIME_OUT:
            ret = "コネクションがタイムアウトを検知しました";
            break;
        default:
            ret = "原因不明の例外が発生しました";
            break;
        }
        return ret;
    }

}
