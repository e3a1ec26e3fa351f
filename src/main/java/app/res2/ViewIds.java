/*
 * Holds view ids as non-final static ints: ten fixed hex literals and eight fields copied from the
 * generated R.id class.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class ViewIds {
    /**
     * Literal ids keep their written values and do not change when R.id changes.
     */
    public static int viewId1 = 0x7f090440;
    public static int viewId2 = 0x7f0904f8;
    public static int viewId3 = 0x7f09089f;
    public static int viewId4 = 0x7f0908a0;
    public static int viewId5 = 0x7f0908a1;
    public static int viewId6 = 0x7f0909fa;
    public static int viewId7 = 0x7f09100b;
    public static int viewId8 = 0x7f09100c;
    public static int viewId9 = 0x7f09100d;
    public static int viewId10 = 0x7f091012;

    /**
     * Copied from R.id at class initialization; later changes to these fields do not affect R.
     */
    public static int take_photo_from_camera = com.velreren.video.iv.R.id.take_photo_from_camera;
    public static int take_photo_from_gallery = com.velreren.video.iv.R.id.take_photo_from_gallery;
    public static int cancel_take_photo = com.velreren.video.iv.R.id.cancel_take_photo;
    public static int webViewContainer = com.velreren.video.iv.R.id.webViewContainer;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int moreMenuItemLayout = com.velreren.video.iv.R.id.moreMenuItemLayout;
    public static int moreMenuItemIcon = com.velreren.video.iv.R.id.moreMenuItemIcon;
    public static int moreMenuItemText = com.velreren.video.iv.R.id.moreMenuItemText;
}
