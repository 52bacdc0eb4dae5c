/*
 * Maps between 64 ASCII characters and codes 0 to 63. The static block builds the reverse table
 * from the forward string, so the two tables always agree.
 */
package com.DraveNex.commons.conv;

/**
 * ASC64定義<br>
 * ASC64で扱う64文字の変換テーブルを定義します<br>
 */
class Asc64Def {

	/**
	 * ASC64コード(0～63)からASCII文字への変換テーブル
	 */
	static final char[] ASC64_BY_ASC = (
		"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_"
	).toCharArray();

	/**
	 * ASCII文字からASC64コードへの変換テーブル(範囲外は-1)
	 */
	private static final int[] ASC_BY_ASC64 = new int[128];

	static {
		java.util.Arrays.fill(ASC_BY_ASC64, -1);
		for (int i = 0; i < ASC64_BY_ASC.length; i++) {
			// The character itself is the index. Every table character is below 128, so it fits in
			// the 128-entry array.
			ASC_BY_ASC64[ASC64_BY_ASC[i]] = i;
		}
	}

	/**
	 * ASCII文字をASC64コードに変換する
	 * @param c 対象の文字
	 * @return ASC64コード(0～63)、ASC64の範囲外の場合は-1
	 */
	static final int convertASC_BY_ASC64(char c) {
		// Chars at 128 or above give -1 instead of going out of bounds. For example, 'a' gives 36,
		// after ten digits and 26 capitals.
		return (c < ASC_BY_ASC64.length) ? ASC_BY_ASC64[c] : -1;
	}

	private Asc64Def(){}
}
