/*
 * An AccessException subtype that adds no fields or logic; each of its four constructors only
 * forwards its argument (none, a cause, a BaseException or a message) to the matching superclass
 * constructor.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * デーモンを割り込みで終了させる場合に使用する例外です。
 *
 */
public class DeleteThreadException extends AccessException {

	/** コンストラクタ */
	public DeleteThreadException() {
		super();
	}

    /** コンストラクタ */
    public DeleteThreadException(final Throwable e) {
        super(e);
    }

    /** コンストラクタ */
    public DeleteThreadException(final BaseException e) {
        super(e);
    }

    /** コンストラクタ */
    public DeleteThreadException(final String msg) {
        super(msg);
    }

}
