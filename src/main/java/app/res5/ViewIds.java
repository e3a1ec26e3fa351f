/*
 * Collects view id values in public static int fields. Two runs of literal ids, the viewSlot and
 * viewRef fields, come first. They are followed by fields read from R.id when the class is first
 * initialized. None of the fields are final, so a value seen by callers is whatever was last
 * assigned.
 */
package app.res5;

public final class ViewIds {
    /**
     * Each viewSlot field holds its own literal id, and none is computed from another, so changing
     * one value leaves the others unaffected.
     */
    public static int viewSlotA = 2131297756;

    public static int viewSlotB = 2131297757;

    public static int viewSlotC = 2131297758;

    public static int viewSlotD = 2131297765;

    public static int viewSlotE = 2131299057;

    public static int viewSlotF = 2131299058;

    public static int viewSlotG = 2131299093;

    public static int viewSlotH = 2131299094;

    public static int viewSlotI = 2131299100;

    public static int viewSlotJ = 2131299663;

    public static int viewSlotK = 2131299732;

    public static int viewSlotL = 2131299879;

    public static int viewSlotM = 2131300154;

    public static int viewSlotN = 2131300159;

    public static int viewSlotO = 2131300319;

    /**
     * The viewRef run is a separate set of literal ids, listed in ascending numeric order and
     * independent of the viewSlot values.
     */
    public static int viewRefA = 2131296834;

    public static int viewRefB = 2131296970;

    public static int viewRefC = 2131297277;

    public static int viewRefD = 2131297425;

    public static int viewRefE = 2131297426;

    public static int viewRefF = 2131297651;

    public static int viewRefG = 2131297723;

    public static int viewRefH = 2131297724;

    public static int viewRefI = 2131297727;

    public static int viewRefJ = 2131297728;

    public static int viewRefK = 2131297729;

    public static int viewRefL = 2131297730;

    public static int viewRefM = 2131297732;

    public static int viewRefN = 2131297735;

    public static int viewRefO = 2131297736;

    public static int viewRefP = 2131297738;

    public static int viewRefQ = 2131297739;

    public static int viewRefR = 2131297740;

    public static int viewRefS = 2131297744;

    public static int viewRefT = 2131297745;

    public static int viewRefU = 2131297746;

    public static int viewRefV = 2131297747;

    public static int viewRefW = 2131297749;

    public static int viewRefX = 2131297751;

    public static int viewRefY = 2131297752;

    public static int viewRefZ = 2131297753;

    /**
     * From here every field takes its value from R.id at class initialization instead of a
     * literal. The first group is named for a speed hint, dialog buttons, title and description
     * texts, an agreement web view and a fragment container.
     */
    public static int speedHint = com.velreren.video.iv.R.id.speedHint;
    public static int negativeButton = com.velreren.video.iv.R.id.negativeButton;
    public static int positiveButton = com.velreren.video.iv.R.id.positiveButton;
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    public static int agreementWebView = com.velreren.video.iv.R.id.agreementWebView;
    public static int descText = com.velreren.video.iv.R.id.descText;
    public static int fragmentContainer = com.velreren.video.iv.R.id.fragmentContainer;

    /**
     * Ids named for the phone login form: the number input, login button, protocol tips, code
     * request button and code input. R exposes them under snake_case names.
     */
    public static int phoneInput = com.velreren.video.iv.R.id.phone_input;
    public static int loginButton = com.velreren.video.iv.R.id.login_button;
    public static int protocolTips = com.velreren.video.iv.R.id.protocol_tips;
    public static int getCodeButton = com.velreren.video.iv.R.id.get_code_button;
    public static int codeInput = com.velreren.video.iv.R.id.code_input;

    /**
     * Ids named for an account list view and a protocol cover.
     */
    public static int accountListView = com.velreren.video.iv.R.id.account_list_view;
    public static int protocolCover = com.velreren.video.iv.R.id.protocol_cover;

    /**
     * Ids named for the login screen's root, tabs, pager, close button, touch-outside area, panel
     * and card.
     */
    public static int loginRoot = com.velreren.video.iv.R.id.loginRoot;
    public static int loginTabs = com.velreren.video.iv.R.id.loginTabs;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int loginPager = com.velreren.video.iv.R.id.loginPager;
    public static int touchOutsideArea = com.velreren.video.iv.R.id.touchOutsideArea;
    public static int loginPanel = com.velreren.video.iv.R.id.loginPanel;
    public static int loginCard = com.velreren.video.iv.R.id.loginCard;
    /**
     * Ids named for tips and agreement views, QR code states (image, scan hint, expired, failure,
     * refresh), a loading view and a cancel hint.
     */
    public static int bottomTips = com.velreren.video.iv.R.id.bottomTips;
    public static int protocolView = com.velreren.video.iv.R.id.protocolView;
    public static int cancelHintView = com.velreren.video.iv.R.id.cancelHintView;
    public static int failureView = com.velreren.video.iv.R.id.failureView;
    public static int qrImage = com.velreren.video.iv.R.id.qrImage;
    public static int scanHintImage = com.velreren.video.iv.R.id.scanHintImage;
    public static int loadingView = com.velreren.video.iv.R.id.loadingView;
    public static int agreementView = com.velreren.video.iv.R.id.agreementView;
    public static int agreementLayout = com.velreren.video.iv.R.id.agreementLayout;
    public static int qrCodeLayout = com.velreren.video.iv.R.id.qrCodeLayout;
    public static int qrExpiredLayout = com.velreren.video.iv.R.id.qrExpiredLayout;
    public static int refreshLayout = com.velreren.video.iv.R.id.refreshLayout;
    public static int tipsText = com.velreren.video.iv.R.id.tipsText;
    public static int agreeItem = com.velreren.video.iv.R.id.agreeItem;
}
