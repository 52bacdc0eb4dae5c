package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;

/**
 * CodeBase32<br>
 * 32バイトの鍵によるバイナリのスクランブル・デスクランブルを行う<br>
 * オブジェクト固有の鍵と、処理毎の追加鍵、ステップ数から生成した系列をXORするため、
 * 同じ鍵とステップ数でanalysisを行うとencryptionの結果が元に戻る<br>
 */
public class CodeBase32 {

	/**
	 * 鍵の長さ
	 */
	private static final int KEY_LENGTH = 32;

	/**
	 * オブジェクト固有の鍵
	 */
	private final byte[] m_key;

	/**
	 * コンストラクタ
	 * @param key オブジェクト固有の鍵
	 * @exception InputException 引数が不正な場合に発生
	 */
	public CodeBase32(byte[] key) throws InputException {
		if( key == null || key.length <= 0 ){
			throw new InputException("引数は不正です");
		}
		m_key = key.clone();
	}

	/**
	 * 文字列から32バイトの鍵を生成する(同じ文字列からは同じ鍵を生成する)
	 * @param string 対象の文字列
	 * @return 鍵
	 * @exception Exception 引数が不正な場合、文字コード変換に失敗した場合に発生
	 */
	public static final byte[] convertStringByCode32Key(String string) throws Exception {
		if( string == null || string.length() <= 0 ){
			throw new InputException("引数は不正です");
		}
		byte[] src = string.getBytes("UTF8");
		byte[] ret = new byte[KEY_LENGTH];
		int len = Math.max(src.length, KEY_LENGTH) * 2;
		int code = src.length;
		for(int i = 0;i < len;i++){
			code = CodeCommon.flipCode(code + (src[i % src.length] & 0xff) + i, ret[i % KEY_LENGTH]);
			ret[i % KEY_LENGTH] = (byte)code;
		}
		return ret;
	}

	/**
	 * 新しい32バイトの公開鍵を生成する
	 * @return 公開鍵
	 */
	public static final byte[] getPublicKey() {
		byte[] ret = new byte[KEY_LENGTH];
		for(int i = 0;i < KEY_LENGTH;i++){
			ret[i] = (byte)UtilCom.random(256);
		}
		return ret;
	}

	/**
	 * 指定範囲をスクランブルする
	 * @param key 追加鍵(nullの場合は固有の鍵のみ)
	 * @param bin 対象のバイナリ
	 * @param off 開始位置
	 * @param len 長さ
	 * @return ステップ数(0～255)、復号時にanalysisへ渡す
	 * @exception InputException 引数が不正な場合に発生
	 */
	public final int encryption(byte[] key, byte[] bin, int off, int len) throws InputException {
		int step = UtilCom.random(256);
		convert(key, step, bin, off, len);
		return step;
	}

	/**
	 * スクランブルされた指定範囲を元に戻す
	 * @param key 追加鍵(encryptionと同じもの)
	 * @param step ステップ数(encryptionの戻り値)
	 * @param bin 対象のバイナリ
	 * @param off 開始位置
	 * @param len 長さ
	 * @exception InputException 引数が不正な場合に発生
	 */
	public final void analysis(byte[] key, int step, byte[] bin, int off, int len) throws InputException {
		convert(key, step, bin, off, len);
	}

	/**
	 * 鍵とステップ数から生成した系列を指定範囲にXORする
	 */
	private final void convert(byte[] key, int step, byte[] bin, int off, int len) throws InputException {
		if( bin == null || off < 0 || len < 0 || off + len > bin.length ){
			throw new InputException("引数は不正です");
		}
		int keyLen = (key == null) ? 0 : key.length;
		int code = step & 0xff;
		for(int i = 0;i < len;i++){
			int add = (keyLen > 0) ? (key[(i + code) % keyLen] & 0xff) : 0;
			code = CodeCommon.flipCode(code + add + i, m_key[i % m_key.length]);
			bin[off + i] ^= (byte)code;
		}
	}
}
