/*
 * Keeps style resource ids as literal ints, then a block of ids copied from R.string when the
 * class is initialized.
 */
package app.res5;

public final class StyleIds {
    public static int styleA = 2131820899;

    public static int styleB = 2131821721;

    public static int styleC = 2131821841;

    public static int styleD = 2131821878;

    public static int styleE = 2131821884;

    public static int styleF = 2131822004;

    public static int styleG = 2131822005;

    public static int styleH = 2131822012;

    public static int styleI = 2131822036;

    /**
     * These fields read R.string entries, so they hold string resource ids for texts named
     * agreement title, content and button, prompt message, code request and SMS verification tip.
     */
    public static int agreementTitle = com.velreren.video.iv.R.string.agreement_title;
    public static int defaultPromptMessage = com.velreren.video.iv.R.string.default_prompt_message;
    public static int getCodeText = com.velreren.video.iv.R.string.get_code_text;
    public static int agreementContent = com.velreren.video.iv.R.string.agreement_content;
    public static int agreementButton = com.velreren.video.iv.R.string.agreement_button;
    public static int confirmButtonText = com.velreren.video.iv.R.string.confirm_button_text;
    public static int upSmsVerifyTip = com.velreren.video.iv.R.string.up_sms_verify_tip;

    /**
     * Two more string ids, named for login failure and network error texts.
     */
    public static int loginFailedText = com.velreren.video.iv.R.string.loginFailedText;
    public static int networkErrorText = com.velreren.video.iv.R.string.networkErrorText;
}
