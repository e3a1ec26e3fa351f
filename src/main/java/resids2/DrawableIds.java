package resids2;

/**
 * 资源ID常量
 */
public final class DrawableIds {
    /**
     * stateA to stateH are consecutive values, one apart.
     */
    public static int stateA = 2131230921;

    public static int stateB = 2131230922;

    public static int stateC = 2131230923;

    public static int stateD = 2131230924;

    public static int stateE = 2131230925;

    public static int stateF = 2131230926;

    public static int stateG = 2131230927;

    public static int stateH = 2131230928;
}
