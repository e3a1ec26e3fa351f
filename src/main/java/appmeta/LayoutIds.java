/*
 * Int fields for other classes to read: 19 literal values, layoutA to layoutS, then values copied
 * from R.layout during class initialization. Being non-final, they are read at run time rather
 * than inlined as constants.
 */
package appmeta;

public final class LayoutIds {
    /**
     * Literals rise strictly from layoutA to layoutS, so no two are equal.
     */
    public static int layoutA = 2131493014;

    public static int layoutB = 2131493081;

    public static int layoutC = 2131493250;

    public static int layoutD = 2131493251;

    public static int layoutE = 2131493252;

    public static int layoutF = 2131493253;

    public static int layoutG = 2131493254;

    public static int layoutH = 2131493257;

    public static int layoutI = 2131493267;

    public static int layoutJ = 2131493268;

    public static int layoutK = 2131493375;

    public static int layoutL = 2131493376;

    public static int layoutM = 2131493377;

    public static int layoutN = 2131493378;

    public static int layoutO = 2131493379;

    public static int layoutP = 2131493381;

    public static int layoutQ = 2131493383;

    public static int layoutR = 2131493384;

    public static int layoutS = 2131493389;

    /**
     * qr_pay_fragment keeps its R.layout name unchanged. The next two groups rename snake_case
     * sources to camelCase, e.g. zalriVelFrame reads R.layout.zalri_vel_frame and itemAutoRenew
     * reads R.layout.item_auto_renew.
     */
    public static int paySuccessDialog = com.velreren.video.iv.R.layout.paySuccessDialog;
    public static int qr_pay_fragment = com.velreren.video.iv.R.layout.qr_pay_fragment;

    public static int zalriVelFrame = com.velreren.video.iv.R.layout.zalri_vel_frame;

    public static int dialogMultiMember = com.velreren.video.iv.R.layout.dialog_multi_member;
    public static int dialogMultiMemberCompact = com.velreren.video.iv.R.layout.dialog_multi_member_compact;
    public static int dialogSmartPackage = com.velreren.video.iv.R.layout.dialog_smart_package;
    public static int itemAutoRenew = com.velreren.video.iv.R.layout.item_auto_renew;
    public static int itemVipTypeGroup = com.velreren.video.iv.R.layout.item_vip_type_group;
    public static int itemVipTypeTitle = com.velreren.video.iv.R.layout.item_vip_type_title;

    /**
     * Fields from here to the end read R.layout fields of the same camelCase name. qrCode and
     * qrCodeGold, and itemVipOption and itemVipOptionGold, are separate sources.
     */
    public static int layoutTicketDetailAlt = com.velreren.video.iv.R.layout.layoutTicketDetailAlt;
    public static int layoutTicketDetail = com.velreren.video.iv.R.layout.layoutTicketDetail;
    public static int zalriVelPaging = com.velreren.video.iv.R.layout.zalriVelPaging;
    public static int qrCodeGold = com.velreren.video.iv.R.layout.qrCodeGold;
    public static int qrCode = com.velreren.video.iv.R.layout.qrCode;
    public static int itemVipOptionGold = com.velreren.video.iv.R.layout.itemVipOptionGold;
    public static int itemVipOption = com.velreren.video.iv.R.layout.itemVipOption;
}
