package com.DraveNex.commons.util.box;

/**
 * BOX関連 定義.
 */
class BoxDef {
	/** 管理要素内アイテム数. */
	public static final int ELEMENT_LENGTH = 0x40;  // 1個(の管理要素)辺り64個のオブジェクト保有
	/** ELEMENT_LENGTH mask. */
	public static final int ELEMENT_MASK   = ELEMENT_LENGTH - 1;
	/** ELEMENT_LENGTH pause. */
	public static final int ELEMENT_PAUSE  = 6;  // 6bit=0x3F

	/** コンストラクタ. */
	private BoxDef() { }
}
