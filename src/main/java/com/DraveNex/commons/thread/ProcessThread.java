/*
 * Hooks that a thread subclass implements to run its work with an input, tear it down and receive
 * errors.
 */
package com.DraveNex.commons.thread;

import com.DraveNex.commons.exception.ExecutionException;

abstract class ProcessThread{

	public ProcessThread(){
	}

	protected abstract void processThread(Object in)
	throws ExecutionException,ThreadDeath;

	protected abstract void destroyThread(Object in)
	throws Exception;

	protected abstract void toException(ExecutionException err);
}
