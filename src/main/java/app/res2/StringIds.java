/*
 * Holds string resource ids as non-final public static ints: fifteen fixed hex literals followed
 * by nine named fields taken from the generated R.string class.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class StringIds {
    /**
     * The literal ids are independent of R, so renumbering the resource table would not update
     * them.
     */
    public static int stringId1 = 0x7f11002e;
    public static int stringId2 = 0x7f11002f;
    public static int stringId3 = 0x7f110030;
    public static int stringId4 = 0x7f110031;
    public static int stringId5 = 0x7f1100e9;
    public static int stringId6 = 0x7f110250;
    public static int stringId7 = 0x7f11029b;
    public static int stringId8 = 0x7f11029c;
    public static int stringId9 = 0x7f110775;
    public static int stringId10 = 0x7f110776;
    public static int stringId11 = 0x7f110777;
    public static int stringId12 = 0x7f110778;
    public static int stringId13 = 0x7f110779;
    public static int stringId14 = 0x7f11077a;
    public static int stringId15 = 0x7f11077b;

    /**
     * Values are copied from R.string when the class loads; reassigning a field here leaves R
     * unchanged.
     */
    public static int grant_storage_failure = com.velreren.video.iv.R.string.grant_storage_failure;
    public static int not_support_type = com.velreren.video.iv.R.string.not_support_type;
    public static int file_too_large = com.velreren.video.iv.R.string.file_too_large;
    public static int grant_camera_failure = com.velreren.video.iv.R.string.grant_camera_failure;
    public static int take_video = com.velreren.video.iv.R.string.take_video;
    public static int mobileDialogContent = com.velreren.video.iv.R.string.mobileDialogContent;
    public static int mobileDialogCancel = com.velreren.video.iv.R.string.mobileDialogCancel;
    public static int mobileDialogConfirm = com.velreren.video.iv.R.string.mobileDialogConfirm;
    public static int mobileDialogTitle = com.velreren.video.iv.R.string.mobileDialogTitle;
}
