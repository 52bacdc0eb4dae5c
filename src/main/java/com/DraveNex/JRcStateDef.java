/*
 * Defines integer state codes in which bit 0x20000000 marks an error and bit 0x10000000 marks a
 * warning, so masking a code gives its severity.
 */
package com.DraveNex;

public class JRcStateDef {
   // mask for warning/error state
   public static final int STATE_MASK_WARNING = 0x10000000;
   public static final int STATE_MASK_ERROR   = 0x20000000;

   // predefined states
   public static final int STATE_SUCCESS      = 0x00000000;
   /**
    * Each of these four carries the error bit, so startup and shutdown also test as errors.
    */
   public static final int STATE_DOWN         = 0x20000001;
   public static final int STATE_STARTUP      = 0x20000002;
   public static final int STATE_SHUTDOWN     = 0x20000003;
   public static final int STATE_ERROR        = 0x20000004;

   // custom states
   public static final int STATE_CUSTOM_SUCCESS = 0x00000001;
   public static final int STATE_CUSTOM_WARNING = STATE_MASK_WARNING|0x01;
   /**
    * Evaluates to 0x20000005.
    */
   public static final int STATE_CUSTOM_ERROR   = STATE_MASK_ERROR|0x05;

   /**
    * The private constructor blocks instantiation.
    */
   private JRcStateDef() {
   }
}
