/*
 * Maps long keys to objects by passing every call straight to one CoreBigTable, built with its
 * default or with a caller-given searchNo. It adds no locking of its own; BigTableSync is the
 * synchronized counterpart.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;

public class BigTable implements Serializable {

	private static final long serialVersionUID = SerializeUtil.serialVersionUID (BigTable.class.getName ());

	private CoreBigTable m_info = null;

	public BigTable () {
		this.m_info = new CoreBigTable ();
	}

	public BigTable (int searchNo) {
		this.m_info = new CoreBigTable (searchNo);
	}

	/**
	 * Clears the delegate when finalized, ignoring failures.
	 */
	protected final void finalize () throws Exception {
		try {
			clear ();
		} catch (Exception t) {
		}
	}

	public final void clear () {
		this.m_info.clear ();
	}

	public final void add (long num, Object value) {
		this.m_info.add (num, value);
	}

	public final Object remove (long num) {
        Object ret = null;
		ret = this.m_info.remove (num);
        return ret;
	}

	public final Object get (long num) {
		return this.m_info.get (num);
	}

	public final boolean isData (long num) {
		return this.m_info.isData (num);
	}

	public final int size () {
		return this.m_info.size ();
	}

	public final long[] getNumbers () {
		return this.m_info.getNumbers ();
	}

}
