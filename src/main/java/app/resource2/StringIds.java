package app.resource2;

/**
 * String ids kept as static, non-final ints. The values are not consecutive, so no id can be
 * derived from a neighbour by adding one.
 */
public final class StringIds {
    public static int stringA=0x7f110138;
    public static int stringB=0x7f110139;
    public static int stringC=0x7f11013a;
    public static int stringD=0x7f11013f;
    public static int stringE=0x7f110142;
    public static int stringF=0x7f110143;
    public static int stringG=0x7f110145;
    public static int stringH=0x7f110147;
    public static int stringI=0x7f110148;
    public static int stringJ=0x7f11014a;
    public static int stringK=0x7f11014b;
    public static int stringL=0x7f11014c;
    public static int stringM=0x7f11014d;
    public static int stringN=0x7f110150;
    public static int stringO=0x7f110151;
    public static int stringP=0x7f110152;
    public static int stringQ=0x7f110154;
    public static int stringR=0x7f110155;

}
