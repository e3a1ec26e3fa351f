package app.res.ids2;

/**
 * These ints are non-final statics, not compile-time constants. Callers read the current field
 * value, and the fields cannot serve as switch case labels.
 */
public final class DrawableIds
{
    public static int drawable01 = 0x7f0800a7;
    public static int drawable02 = 0x7f080107;
    public static int drawable03 = 0x7f080117;
    public static int drawable04 = 0x7f0801a9;
    public static int drawable05 = 0x7f0801ac;
    public static int drawable06 = 0x7f0801c4;
    public static int drawable07 = 0x7f080210;
    public static int drawable08 = 0x7f080211;
    public static int drawable09 = 0x7f080212;
    public static int drawable10 = 0x7f080213;
    public static int drawable11 = 0x7f080214;
    public static int drawable12 = 0x7f0802f3;
    public static int drawable13 = 0x7f08068e;
    public static int drawable14 = 0x7f0807d4;
    public static int drawable15 = 0x7f080826;
}
