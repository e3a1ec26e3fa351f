/*
 * Holds two public, mutable static int resource ids that any caller can read or reassign.
 */
package com.galrivan.iv.personal;

public final class ResourceIds {
    public static int firstResId = 2131100178;
    public static int secondResId = 2131100250;
}
