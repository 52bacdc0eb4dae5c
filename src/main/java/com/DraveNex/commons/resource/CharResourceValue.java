package com.DraveNex.commons.resource;

/**
 * CharResource用TerminalValue
 * <br>
 */
class CharResourceValue {

	/** CharResource                      */
	CharResource       RES     = null;
	/** ResourceRollState                 */
	ResourceRollState  STA     = null;
}
