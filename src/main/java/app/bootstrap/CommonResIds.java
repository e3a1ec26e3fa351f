/*
 * Holds eight color resource ids from the generated R class as mutable public statics, letting
 * other code read the ids without using R.
 */
package app.bootstrap;

public final class CommonResIds {
    public static int colorB1_1 = R.color.b1_1;
    public static int colorC3_1 = R.color.c3_1;
    public static int colorC3_2 = R.color.c3_2;
    public static int colorD0_1 = R.color.d0_1;
    public static int colorF0_0 = R.color.f0_0;
    public static int colorF4_0 = R.color.f4_0;
    public static int colorF6_0 = R.color.f6_0;
    public static int colorF6_1 = R.color.f6_1;
}
