/*
 * Holds an integer resource identifier for a dialog width.
 */
package app.res4;

public final class DimenRes {
   public static int dialogWidth = 2131886389;
}
