package app.resource2;

/**
 * View ids kept as static ints that are not final, so any code can reassign them at runtime.
 */
public final class ViewIds {
    public static int viewIdA=0x7f0902d0;
    public static int viewIdB=0x7f090589;
    public static int viewIdC=0x7f09058a;
    public static int viewIdD=0x7f09058b;
    public static int viewIdE=0x7f09058c;
    public static int viewIdF=0x7f09058e;
    public static int viewIdG=0x7f090590;
    public static int viewIdH=0x7f090591;
    public static int viewIdI=0x7f090592;
    public static int viewIdJ=0x7f090593;
    public static int viewIdK=0x7f090594;

}
