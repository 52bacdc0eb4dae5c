package com.DraveNex;

import com.DraveNex.commons.thread.ThreadManager;

/** The caller's start, done once for the whole test run: a second initManager ends every thread. */
public final class Start {
	private static boolean done;

	public static synchronized void threads() {
		if (!done) {
			ThreadManager.getInstance().initManager();
			done = true;
		}
	}

	private Start() { }
}
