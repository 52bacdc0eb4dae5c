/*
 * An AccessException subtype with no state of its own; each of its four constructors only passes
 * its argument (none, a cause, a BaseException or a message) to the matching superclass
 * constructor.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**
 * ミューテックスで、デッドロックを検出した際にスローされる例外です。<br>
 *
 */
public class DeadLockException extends AccessException {

	/** コンストラクタ */
	public DeadLockException() {
		super();
	}

    /** コンストラクタ */
    public DeadLockException(final Throwable e) {
        super(e);
    }

    /** コンストラクタ */
    public DeadLockException(final BaseException e) {
        super(e);
    }

    /** コンストラクタ */
    public DeadLockException(final String msg) {
        super(msg);
    }

}
