/*
 * Holds four raw integer ids in reassignable public static fields.
 */
package com.iqiyi.videoview;

public final class SystemPropertyUtil {

    public static int resId1 = 2131100082;
    public static int resId2 = 2131100139;
    public static int resId3 = 2131100140;
    public static int resId4 = 2131101809;
}
