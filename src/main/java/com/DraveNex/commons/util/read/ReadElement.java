/*
 * Holds one parsed record as an ordered list of string fields and serves them by position to
 * ConvertToIndexNo's typed getters and setters.
 */
package com.DraveNex.commons.util.read;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;
import com.DraveNex.commons.util.convert.ConvertToIndexNo;

public class ReadElement
	extends ConvertToIndexNo {
	private final ObjectArray m_array = new ObjectArray();
	/**
	 * 【ファイナライズ】
	 * @see	Object#finalize()
	 */
	protected final void finalize() throws Exception {
		try {
			clear();
		} catch(Exception e) {
		}
	}
	public final void clear() {
		m_array.clear();
	}
	public final void add(String info) {
		try {
			// Null is stored as an empty string, so every slot holds a String.
			m_array.add((info==null)? "":info);
		} catch(Exception e) {
		}
	}
	public final int size() {
		return m_array.size();
	}
	public final String getNativeString(int no) throws InputException {
		if(no >= 0 && no < m_array.size()) {
			return (String)m_array.get(no);
		}
		throw new InputException("引数は不正です");
	}
	protected final Object getStringByNumber(int no) throws InputException {
		if(no >= 0 && no < m_array.size()) {
			// Typed getters read through UtilCom.trimPlus, while getNativeString returns the field
			// untouched.
			return UtilCom.trimPlus((String)m_array.get(no));
		}
		throw new InputException("引数は不正です");
	}
	/**
	 * Only existing positions can be replaced; the typed setters swallow this InputException, so
	 * writing at or past size() has no effect.
	 */
	protected final void setStringByNumber(int no,String stream) throws InputException {
		if(no >= 0 && no < m_array.size()) {
			m_array.set(no,stream);
		} else {
			throw new InputException("引数は不正です");
		}
	}
}
