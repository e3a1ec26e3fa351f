/*
 * Holds two attribute resource IDs as literal, reassignable static ints.
 */
package com.galrivan.iv.ivbase;

public final class AttrRes {
    public static int attr_7f010059 = 2130772057;
    public static int attr_7f01005e = 2130772062;
}
