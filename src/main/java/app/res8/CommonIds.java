/*
 * Holds resource identifiers as public static int fields for other code to read by name. The first
 * group is set from fixed hex literals. The second copies values from the string entries of
 * another package's generated R class when this class is initialised. None of the fields are
 * final, so they are not compile-time constants: callers read the current value at run time, and
 * any code that assigns one changes it for every later reader.
 */
package app.res8;

public final class CommonIds {
    /**
     * These literals are not tied to any R class field, so regenerating resources does not update
     * them.
     */
    public static int commonIdUpperA = 0x7f110420;

    public static int commonIdUpperB = 0x7f110421;

    public static int commonIdUpperC = 0x7f110423;

    public static int commonIdUpperD = 0x7f110425;

    public static int commonIdUpperE = 0x7f110426;

    public static int commonIdUpperF = 0x7f110467;

    public static int commonIdA = 0x7f1100b6;

    public static int commonIdB = 0x7f1100ba;

    public static int commonIdC = 0x7f1100c0;

    public static int commonIdD = 0x7f1100ee;

    public static int commonIdE = 0x7f110317;

    public static int commonIdF = 0x7f110318;

    public static int commonIdG = 0x7f11031a;

    public static int commonIdH = 0x7f1103d5;

    public static int commonIdI = 0x7f110404;

    public static int commonIdJ = 0x7f110406;

    public static int commonIdK = 0x7f110409;

    public static int commonIdL = 0x7f11040a;

    public static int commonIdM = 0x7f11040c;

    public static int commonIdN = 0x7f11040d;

    public static int commonIdO = 0x7f110410;

    public static int commonIdP = 0x7f110412;

    public static int commonIdQ = 0x7f110414;

    public static int commonIdR = 0x7f110416;

    public static int commonIdS = 0x7f110418;

    public static int commonIdT = 0x7f110419;

    public static int commonIdU = 0x7f11041a;

    public static int commonIdV = 0x7f11041b;

    public static int commonIdW = 0x7f11041c;

    public static int commonIdX = 0x7f11041d;

    public static int commonIdY = 0x7f11041e;

    public static int commonIdZ = 0x7f11041f;

    /**
     * Each alias below takes its value from the matching R.string field once, when this class is
     * loaded, and keeps that field's name.
     */
    public static int defaultErrorMessage = com.velreren.video.iv.R.string.defaultErrorMessage;
    public static int rateName1 = com.velreren.video.iv.R.string.rateName1;
    public static int rateName2 = com.velreren.video.iv.R.string.rateName2;
    public static int rateName4 = com.velreren.video.iv.R.string.rateName4;
    public static int rateName16 = com.velreren.video.iv.R.string.rateName16;
    public static int rateName17 = com.velreren.video.iv.R.string.rateName17;
    public static int phone_download_nonetwork_view = com.velreren.video.iv.R.string.phone_download_nonetwork_view;
    public static int deeplinkDialogMessage = com.velreren.video.iv.R.string.deeplinkDialogMessage;
    public static int dialogPositiveText = com.velreren.video.iv.R.string.dialogPositiveText;
    public static int dialogNegativeText = com.velreren.video.iv.R.string.dialogNegativeText;
    public static int wxAppletsDialogMessage = com.velreren.video.iv.R.string.wxAppletsDialogMessage;
    public static int default_title = com.velreren.video.iv.R.string.default_title;
    public static int open_app = com.velreren.video.iv.R.string.open_app;
}
