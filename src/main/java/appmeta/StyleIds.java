/*
 * Int fields for other classes to read: 22 literals, styleA to styleV, then values copied from
 * R.string and R.style during class initialization. Each value's source group comes from its
 * initializer, not from this class's name. None is final, so callers read each value at run time.
 */
package appmeta;

public final class StyleIds {
    /**
     * Literals rise strictly from styleA to styleV, so each one is distinct.
     */
    public static int styleA = 2131820603;

    public static int styleB = 2131820668;

    public static int styleC = 2131821151;

    public static int styleD = 2131821152;

    public static int styleE = 2131821169;

    public static int styleF = 2131821170;

    public static int styleG = 2131821172;

    public static int styleH = 2131821173;

    public static int styleI = 2131821174;

    public static int styleJ = 2131821175;

    public static int styleK = 2131821176;

    public static int styleL = 2131821177;

    public static int styleM = 2131821178;

    public static int styleN = 2131821179;

    public static int styleO = 2131821180;

    public static int styleP = 2131821181;

    public static int styleQ = 2131821182;

    public static int styleR = 2131821203;

    public static int styleS = 2131821721;

    public static int styleT = 2131821722;

    public static int styleU = 2131822133;

    public static int styleV = 2131822314;

    /**
     * userTypeLabel1 through userTypeLabel11 read R.string fields of the same names, one per
     * number, with none skipped.
     */
    public static int userTypeLabel1 = com.velreren.video.iv.R.string.userTypeLabel1;
    public static int userTypeLabel2 = com.velreren.video.iv.R.string.userTypeLabel2;
    public static int userTypeLabel3 = com.velreren.video.iv.R.string.userTypeLabel3;
    public static int userTypeLabel4 = com.velreren.video.iv.R.string.userTypeLabel4;
    public static int userTypeLabel5 = com.velreren.video.iv.R.string.userTypeLabel5;
    public static int userTypeLabel6 = com.velreren.video.iv.R.string.userTypeLabel6;
    public static int userTypeLabel7 = com.velreren.video.iv.R.string.userTypeLabel7;
    public static int userTypeLabel8 = com.velreren.video.iv.R.string.userTypeLabel8;
    public static int userTypeLabel9 = com.velreren.video.iv.R.string.userTypeLabel9;
    public static int userTypeLabel10 = com.velreren.video.iv.R.string.userTypeLabel10;
    public static int userTypeLabel11 = com.velreren.video.iv.R.string.userTypeLabel11;
    /**
     * These four keep the snake_case names of the R.string fields they read.
     */
    public static int exit_dialog_cancel = com.velreren.video.iv.R.string.exit_dialog_cancel;
    public static int exit_dialog_confirm = com.velreren.video.iv.R.string.exit_dialog_confirm;
    public static int exit_dialog_message = com.velreren.video.iv.R.string.exit_dialog_message;
    public static int qr_code_error_toast = com.velreren.video.iv.R.string.qr_code_error_toast;

    /**
     * The last two read R.style, not R.string.
     */
    public static int redEnvelopeDialog = com.velreren.video.iv.R.style.redEnvelopeDialog;
    public static int loginTip = com.velreren.video.iv.R.style.loginTip;
}
