/*
 * Offers the same delegation to one CoreBigTable as BigTable, but every method is synchronized on
 * the instance, so only one call at a time reaches the delegate. Results such as getNumbers are
 * returned exactly as the delegate gives them.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

public class BigTableSync implements Serializable {

	private static final long serialVersionUID = SerializeUtil.serialVersionUID (BigTableSync.class.getName ());

	/**
	 * Set only in the constructors, so every method can use it without a null check.
	 */
	private CoreBigTable m_info = null;

	public BigTableSync () {
		this.m_info = new CoreBigTable ();
	}

	public BigTableSync (int searchNo) {
		this.m_info = new CoreBigTable (searchNo);
	}

	protected final synchronized void finalize () throws Exception {
		try {
			clear ();
		} catch (Exception t) {
		}
	}

	public final synchronized void clear () {
		this.m_info.clear ();
	}

	public final synchronized void add (long num, Object value) {
		this.m_info.add (num, value);
	}

	public final synchronized Object remove (long num) {

		Object ret = null;
		ret = this.m_info.remove (num);
        return ret;
	}

	public final synchronized Object get (long num) {
		return this.m_info.get (num);
	}

	public final synchronized boolean isData (long num) {
		return this.m_info.isData (num);
	}

	public final synchronized int size () {
		return this.m_info.size ();
	}

	public final synchronized long[] getNumbers () {
		return this.m_info.getNumbers ();
	}

}
