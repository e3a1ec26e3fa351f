/*
 * Maps layout resources to static int fields. The first run stores literal numeric ids. The later
 * fields copy values from an R.layout class in another package when LayoutIds is initialized.
 * Because none of the fields are final, any code can reassign them at runtime.
 */
package app.res5;

public final class LayoutIds {
    public static int layoutA = 2131493166;

    public static int layoutB = 2131493167;

    public static int layoutC = 2131493168;

    public static int layoutD = 2131493169;

    public static int layoutE = 2131493170;

    public static int layoutF = 2131493171;

    public static int layoutG = 2131493172;

    public static int layoutH = 2131493173;

    public static int layoutI = 2131493174;

    public static int layoutJ = 2131493176;

    public static int layoutK = 2131493177;

    public static int layoutL = 2131493178;

    public static int layoutM = 2131493512;

    public static int layoutN = 2131493518;

    /**
     * From here on, values come from R.layout rather than literals, so they follow whatever ids
     * that class holds when this class loads.
     */
    public static int registerAgreementPopup = com.velreren.video.iv.R.layout.registerAgreementPopup;

    public static int loginTel = com.velreren.video.iv.R.layout.login_tel;

    public static int loginTelView = com.velreren.video.iv.R.layout.login_tel_view;

    public static int loginFrameVertical = com.velreren.video.iv.R.layout.loginFrameVertical;
    public static int loginFrame = com.velreren.video.iv.R.layout.loginFrame;
    public static int loginFrameOverlay = com.velreren.video.iv.R.layout.loginFrameOverlay;
    public static int loginFrameBind = com.velreren.video.iv.R.layout.loginFrameBind;
    public static int bindHintLayout = com.velreren.video.iv.R.layout.bindHintLayout;
    public static int loginQrLayout = com.velreren.video.iv.R.layout.loginQrLayout;
}
