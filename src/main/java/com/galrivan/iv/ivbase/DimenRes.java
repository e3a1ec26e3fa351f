/*
 * Two dimension resource IDs kept as literal, reassignable static ints.
 */
package com.galrivan.iv.ivbase;

public final class DimenRes {
    public static int dimen_7f110065 = 2131820645;
    public static int dimen_7f110132 = 2131820850;
}
