package resids2;

/**
 * 资源ID常量
 */
public final class ViewIds {
    /**
     * itemD to itemK run consecutively; itemL skips one value after itemK.
     */
    public static int itemA = 2131296552;

    public static int itemB = 2131296553;

    public static int itemC = 2131296981;

    public static int itemD = 2131299022;

    public static int itemE = 2131299023;

    public static int itemF = 2131299024;

    public static int itemG = 2131299025;

    public static int itemH = 2131299026;

    public static int itemI = 2131299027;

    public static int itemJ = 2131299028;

    public static int itemK = 2131299029;

    public static int itemL = 2131299031;

    public static int itemM = 2131299887;

    public static int itemN = 2131299933;
}
