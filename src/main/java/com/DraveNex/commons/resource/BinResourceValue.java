/*
 * Pairs a BinResource with a ResourceRollState, with no behaviour of its own.
 */
package com.DraveNex.commons.resource;

class BinResourceValue {
  BinResource RES = null;
  ResourceRollState STA = null;
}
