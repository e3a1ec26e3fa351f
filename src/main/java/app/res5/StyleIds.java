package app.res5;

/**
 * Int style ids; the fields are not final, so references read them at run time rather than an
 * inlined copy.
 */
public final class StyleIds {
    public static int styleA = 2131820899;

    public static int styleB = 2131821721;

    public static int styleC = 2131821841;

    public static int styleD = 2131821878;

    public static int styleE = 2131821884;

    public static int styleF = 2131822004;

    public static int styleG = 2131822005;

    public static int styleH = 2131822012;

    public static int styleI = 2131822036;
}
