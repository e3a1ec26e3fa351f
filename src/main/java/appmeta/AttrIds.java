/*
 * Five literal ints plus attrLoading, copied from R.anim on class initialization; none is final,
 * so callers read each value at run time.
 */
package appmeta;

public final class AttrIds {
    public static int attrA = 2130772029;

    public static int attrB = 2130772030;

    public static int attrC = 2130772031;

    public static int attrD = 2130772032;

    public static int attrE = 2130772054;

    public static int attrLoading = com.velreren.video.iv.R.anim.attrLoading;
}
