package com.DraveNex.commons.util.read;

import com.DraveNex.commons.serialize.SerializeUtil;

/**
 * 【定義名】
 * <br>　フォーマット中の&lt;$名前$&gt;を表す<br>
 */
class DefineName implements java.io.Serializable {

	/** シリアライズバージョンID */
	private static final long serialVersionUID = SerializeUtil.serialVersionUID(DefineName.class.getName());

	/** 定義名 */
	private final String m_name;

	/**
	 * 【コンストラクタ】
	 * @param name [String ]　定義名
	 */
	DefineName(String name) {
		m_name = name;
	}

	/**
	 * 【定義名取得】
	 * @return  [String ]　定義名
	 */
	String getName() {
		return m_name;
	}
}
