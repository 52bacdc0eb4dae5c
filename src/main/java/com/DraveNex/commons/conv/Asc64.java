/*
 * Turns text into 6-bit codes, packs sequences of those codes into bytes behind a two-byte length
 * header, and reverses both steps. Text enters through rounds, which masks UTF-8 bytes, or through
 * convertAsciiByAsc64, which uses the Asc64Def table. convertAsc64ByEnc packs four codes into
 * three bytes, scrambling some of them with complements and the CodeCommon flip helpers.
 * convertEncByAsc64 unpacks those bytes, and convertAsc64ByAscii maps codes back to characters.
 * Every method is static and stateless.
 */
package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotEqualInfoException;

/**
 * ASC64<br>
 * ASC64への変換、及びASC64の暗号化・復号化を行う<br>
 */
public class Asc64 {

	/**
	 * 引数を64で正規化する
	 * @param string 対象の文字列
	 * @return 64で正規化した後のASCII
	 * @exception InputException 引数が正しくない場合に発生
	 * @exception Exception 文字コード変換に失敗した場合に発生
	 */
	public final static byte[] rounds(String string) throws Exception{
		byte[] ret = null;
		if( string == null || string.length() <= 0){
			throw new InputException("引数は不正です");
		}

		// Bytes are UTF-8, so a multi-byte character yields several codes and the result length is
		// the byte count, not the character count.
		ret = string.getBytes("UTF8");
		int len = ret.length;
		for(int i = 0;i < len;i++){
			ret[i] = (byte)(ret[i] & 63);
		}
		return ret;
	}
	/**
	 * 引数を64で正規化する<br>
	 * 引数のバイト配列そのものを書き換える
	 * @param binary 対象のバイト配列
	 * @return 64で正規化した後のASCII
	 * @exception InputException 引数が正しくない場合に発生
	 */
	public final static byte[] rounds(byte[] binary) throws InputException{
		byte[] ret = null;
		if( binary == null || binary.length <= 0){
			throw new InputException("引数は不正です");
		}

		// Works in place: the caller's array is overwritten and that same array is returned.
		ret = binary;
		int len = ret.length;
		for(int i = 0;i < len;i++){
			ret[i] = (byte)(ret[i] & 63);
		}
		return ret;
	}

	/**
	 * バイト配列をASC64でエンコードする
	 * @param asc 対象のASCII
	 * @return ASC64で生成したデータ
	 * @exception InputException 引数が正しくない場合に発生
	 */
	public final static int[] convertAsciiByAsc64(byte[] asc) throws InputException{
		int[] ret = null;
		int len = 0;
		if( asc == null || (len = asc.length) <= 0 ){
			throw new InputException("引数が不正です");
		}
		ret = new int[len];
		try{
			for(int i = 0;i < len;i++){
				// Each byte is widened as unsigned (0 to 255) before the lookup, and the result is
				// masked into 0 to 63.
				ret[i] = Asc64Def.convertASC_BY_ASC64((char)(asc[i] & 0xff)) & 63;
			}
		}catch(Exception e){
			ret = null;
			// Any lookup failure is rethrown as InputException, so the caller never receives a
			// partial array.
			throw new InputException(e);
		}
		return ret;
	}

	/**
	 * ASC64からもとに戻す
	 * @param asc64 対象のASCII
	 * @return 変換後の文字列
	 * @exception InputException 引数が正しくない場合に発生
	 * @exception NotEqualInfoException 範囲外のコードが含まれている場合に発生
	 */
	public final static String convertAsc64ByAscii(int[] asc64) throws InputException , NotEqualInfoException{
		StringBuffer buf = null;
		String ret = null;
		int len = 0;
		if( asc64 ==  null || (len = asc64.length) <= 0 ){
			throw new InputException("引数が不正です");
		}
		buf = new StringBuffer(len);
		try{
			for(int i=0;i < len;i++){
				// Each code indexes the table directly; an index outside the table ends up in the
				// NotEqualInfoException below.
				buf.append(Asc64Def.ASC64_BY_ASC[asc64[i]]);
			}
			ret = buf.toString();
			buf = null;
		}catch(IndexOutOfBoundsException io){
			throw new NotEqualInfoException("対象の文字列に範囲外のパスワードコードが含まれています");
		}finally{
			if(buf != null){
				buf = null;
			}
		}
		return ret;
	}

	/**
	 * ASC64を暗号化したバイト配列に変換する
	 * @param asc64 対象のASC64
	 * @return 暗号化したデータ
	 * @exception InputException 引数が正しくない場合に発生
	 */
	public final static byte[] convertAsc64ByEnc(int[] asc64) throws InputException{
		int re = -1;
		byte[] ret = null;
		int len = 0;
		int seekCount = 0;	//現在の参照中のオフセット

		if( asc64 ==null || (len = asc64.length) <= 0){
			throw new InputException("引数が不正です");
		}

		// For len=5: 5*2/8=1, then 5-1+2=6 bytes, which is two header bytes, three bytes for the
		// first four codes and one byte for the fifth.
		int binLen = len * 2 / 8;
		binLen = len - binLen + 2;
		ret = new byte[binLen];

		//先頭2バイトに長さを入れる
		re = ~((len & 0xff)) & 0xff;
		// The low byte of the count is complemented and flipped into byte 0, and the high byte is
		// handled the same way into byte 1, so only the low 16 bits of the count are kept.
		re = CodeCommon.flipBit0xff(re);
		ret[0] = (byte)re;
		re = ~(((len & 0xff00)>>8)) & 0xff;
		re = CodeCommon.flipBit0xff(re);
		ret[1] = (byte)re;

		//6bit単位のデータ4つを3バイトに詰める
		int retVar = 2;
		for(int i=0;i < len;i++){
			re = asc64[i];
			// Code 0 fills bits 0-5 of a byte. Code 1 fills bits 6-7 of that byte and bits 0-3 of
			// the next. Code 2 fills bits 4-7 and then bits 0-1 of the next byte. Code 3 fills
			// bits 2-7.
			switch(seekCount){
				case 0:
					// Codes at positions 0 and 2 are complemented, and positions 0 and 3 are
					// flipped; the code at position 1 is stored as-is.
					re ^= 0xffffffff;
					re = CodeCommon.flipBit0x3f(re);
					ret[retVar] = (byte)((re & 0x3f));
					break;
				case 1:
					ret[retVar] |= (byte)((((re & 0x03))<<6) & 0xc0);
					retVar ++;
					ret[retVar] =  (byte)((((re & 0x3c))>>2) & 0x0f);
					break;
				case 2:
					re = (~re) & 0x3f;
					ret[retVar] |= (byte)((((re & 0x0f))<<4) & 0xf0);
					retVar ++;
					ret[retVar] = (byte)((((re & 0x30))>>4) & 0x03);
					break;
				case 3:
					re = CodeCommon.flipBit0x3f(re);
					ret[retVar] |= (byte)(((re & 0x3f)<<2) & 0xfc);
					retVar ++;
					// Set to -1 so that the increment after the switch restarts the cycle at 0.
					seekCount = -1;
					break;
				default:
					break;
			}
			seekCount++;
		}
		return ret;
	}

	/**
	 * 暗号化されたデータをASC64に変換
	 * @param enc 暗号化したデータ
	 * @return 復号化したASC64
	 * @exception InputException 引数が不正な場合に発生
	 */
	public final static int[] convertEncByAsc64(byte[] enc) throws InputException{
		int len = 0;
		int pause = 0;
		int retArrayLen = 0;
		int[] ret = null;
		int varRet = 0;
		int varBin = 0;
		// Needs the two header bytes plus at least one data byte.
		if( enc == null || (len = enc.length) <= 2 ){
			throw new InputException("引数が不正です");
		}

		//先頭2バイトから長さを取得する
		//retArrayLenの長さの取得には2文字必要なので
		//第一文字目を退避する
		int[] _enc = new int[10];
		// The first byte is kept while the second byte, the high half of the count, is decoded
		// first.
		_enc[varBin] = enc[varBin] & 0xff;		//現在の位置を覚えておく
		varBin++;
		pause = enc[varBin] & 0xff;
		varBin--;	//元に位置に戻しておく
		pause = ~pause & 0xff;
		pause = CodeCommon.flipBit0xff(pause);
		retArrayLen |= (pause & 0xff)<<8 & 0xff00;
		pause = _enc[varBin];
		pause = ~pause & 0xff;
		pause = CodeCommon.flipBit0xff(pause);
		retArrayLen |= (pause & 0xff);
		// The array size comes from the header, not from the number of data bytes.
		ret = new int[retArrayLen];
		varBin += 2;	//先頭2バイトの長さ情報を読み飛ばす
		int varBinCount = 0;
		//復号化する
		while(varBin < len){
			int pause2 = enc[varBin];
			// Each step reads one byte, and pause carries the leftover bits, so every three bytes
			// give four codes, each undoing its position's transform from convertAsc64ByEnc.
			switch(varBinCount){
				case 0:
					pause = pause2 & 0x3f;
					pause = pause ^ 0xffffffff;
					ret[varRet] = CodeCommon.flipBit0x3f(pause);;
					varRet++;
					pause = ((pause2 & 0xc0)>>6) & 0x03;
					break;
				case 1:
					pause |= (((pause2 & 0xf)<<2)&0x3c);
					ret[varRet] = pause;
					varRet++;
					pause = ((pause2 & 0xf0)>>4) & 0xf;
					break;
				case 2:
					pause |= (((pause2 & 0x03)<<4)&0x30);
					ret[varRet] = (~pause) & 0x3f;
					varRet++;
					pause = ((pause2 & 0xfc)>>2) & 0x3f;
					//長さが4の倍数でない場合、最後のデータは存在しない
					if(varRet < retArrayLen){
						ret[varRet] = CodeCommon.flipBit0x3f(pause);
						varRet++;
					}
					// Set to -1 so that the increment below restarts the cycle at 0.
					varBinCount = -1;
					break;
				default:
					break;
			}
			varBin++;
			varBinCount++;
		}
		return ret;
	}

	/**
	 * ASC64データか判定する<br>
	 * @param string 対象の文字列
	 * @return 判定結果
	 */
	public final static boolean isAsc64(String string){
		boolean ret = false;
		try{
			// A null string throws here and is caught, giving false; an empty string gives true
			// because the loop never runs.
			int len = string.length();
			ret = true;
			for(int i = 0;i < len;i++){
				// A result of -1 means the character has no code.
				if( Asc64Def.convertASC_BY_ASC64(string.charAt(i)) == -1 ){
					ret = false;
					break;
				}
			}
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
	private Asc64(){}
}
