package appmeta;

/**
 * Fields are not final, so they are not compile-time constants and can be reassigned at runtime;
 * values rise in declaration order.
 */
public final class StyleIds {
    public static int styleA = 2131820603;

    public static int styleB = 2131820668;

    public static int styleC = 2131821151;

    public static int styleD = 2131821152;

    public static int styleE = 2131821169;

    public static int styleF = 2131821170;

    public static int styleG = 2131821172;

    public static int styleH = 2131821173;

    public static int styleI = 2131821174;

    public static int styleJ = 2131821175;

    public static int styleK = 2131821176;

    public static int styleL = 2131821177;

    public static int styleM = 2131821178;

    public static int styleN = 2131821179;

    public static int styleO = 2131821180;

    public static int styleP = 2131821181;

    public static int styleQ = 2131821182;

    public static int styleR = 2131821203;

    public static int styleS = 2131821721;

    public static int styleT = 2131821722;

    public static int styleU = 2131822133;

    public static int styleV = 2131822314;

}
