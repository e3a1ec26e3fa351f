/*
 * Holds three fixed hex string ids and cancel, which is read from R.string.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class TextIds {
    public static int textId1 = 0x7f120155;
    public static int textId2 = 0x7f120165;
    public static int textId3 = 0x7f120166;

    public static int cancel = com.velreren.video.iv.R.string.cancel;
}
