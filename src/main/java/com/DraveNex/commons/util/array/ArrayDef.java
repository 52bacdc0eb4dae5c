/*
 * Shared sizing constants for the growable primitive arrays: start-length bounds, the default
 * start length and the shrink ratio.
 */
package com.DraveNex.commons.util.array;

/*** 
// 配列用定義情報 
***/
public class ArrayDef
{
	public static final double REDUCTION_ARRAY = 0.375;
	public static final int DEFAULT_START_LENGTH = 16;
	public static final int MAX_START_LENGTH = 9999;
	public static final int MIN_START_LENGTH = 2;
	public static final int DEFAULT_DATA = 0;
	
	private ArrayDef()
	{
	}
}
