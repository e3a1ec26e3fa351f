/*
 * Holds four raw integer ids in public static fields that any code may reassign.
 */
package com.iqiyi.videoview;

public final class ExceptionReporter {

    public static int RES_a = 2131887279;
    public static int RES_b = 2131887316;
    public static int RES_c = 2131887317;
    public static int RES_d = 2131887318;
}
