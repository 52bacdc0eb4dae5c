package com.DraveNex.commons.resource;

/**
 * resource パッケージによる定義です.<BR>
 */

class ResourceDef{

	/**
	 * バッファの長さです.<BR>
	 */

	public static final int BUFFER_LENGTH=512;

	/**
	 * ランダムファイル名の構成する長さです.<BR>
	 */

	public static final int RANDOM_FILE_NAME=64;

	/**
	 * 別ファイル名の生成を行う場合の再試する回数です.<BR>
	 */

	public static final int RETRY_RANDOM_NAME=9;

	/**
	 * ResourceRollState のオブジェクトの持つ配列変数がオーバーフローした場合,<BR>
	 * 配列変数を再生成する際の倍率です.<BR>
	 *
	 * 再生成値は 2^12 の倍数に調整されます<BR>
	 *（内部的に 4096 byte のページ単位）.<BR>
	 */

	public static final double ROLL_RENEW_VALUE_CODE=2.48;


	/**
	 * This class holds constants only; the private constructor keeps it from being instantiated.
	 */
	private ResourceDef(){}
}
