package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;

/**
 * 変換共通処理<br>
 * マスクで示すビットの並びを左右反転するビット操作を提供します<br>
 * 各反転は2回行うと元に戻り、ビット反転(~)とも順序を問いません<br>
 */
class CodeCommon {

	/**
	 * マスク内のビット位置を左右反転する(マスク外のビットはそのまま)
	 * @param code 対象のコード
	 * @param low 反転範囲の最下位ビット
	 * @param high 反転範囲の最上位ビット
	 * @return 変換後のコード
	 */
	private static final int reverse(int code, int low, int high) {
		int ret = code;
		for (int l = low, h = high; l < h; l++, h--) {
			if (((code >> l) & 1) != ((code >> h) & 1)) {
				ret ^= (1 << l) | (1 << h);
			}
		}
		return ret;
	}

	/**
	 * 下位8ビットを左右反転する
	 * @param code 対象のコード
	 * @return 変換後のコード(0～255)
	 */
	static final int flipBit0xff(int code) {
		return reverse(code & 0xff, 0, 7);
	}

	/**
	 * 下位6ビットを左右反転する
	 * @param code 対象のコード
	 * @return 変換後のコード(0～63)
	 * @exception InputException 引数が不正な場合
	 */
	static final int flipBit0x3f(int code) throws InputException {
		return reverse(code & 0x3f, 0, 5);
	}

	/**
	 * 中4ビット(0x3c)を左右反転する
	 * @param code 対象のコード
	 * @return 変換後のコード
	 */
	static final int flipBit0x3c(int code) {
		return reverse(code, 2, 5);
	}

	/**
	 * 上下2ビットずつ(0xc3)を入れ替えて反転する
	 * @param code 対象のコード
	 * @return 変換後のコード
	 */
	static final int flipBit0xc3(int code) {
		int ret = reverse(code, 0, 7);
		// 0x3c部分は元のまま
		return (ret & ~0x3c) | (code & 0x3c);
	}

	/**
	 * コードに鍵を混ぜる
	 * @param code 対象のコード
	 * @param key 鍵
	 * @return 変換後のコード(0～255)
	 */
	static final int flipCode(int code, byte key) {
		int c = code & 0xff;
		return (((c << 3) | (c >>> 5)) ^ (key & 0xff) ^ 0x5a) & 0xff;
	}

	private CodeCommon(){}
}
