package com.galrivan.iv.personal;

/**
 * Layout ids for the personal screens and the logout popup.
 */
public final class PersonalLayoutIds {
    //弹出框
    public static int logoutDialogLayout = R.layout.personal_logout_dialog;
    public static int personalLayout = R.layout.personal;
    //layout
    public static int recordLayout = R.layout.record;
    //layout
    public static int webviewLayout = R.layout.webview;

    private PersonalLayoutIds() {
    }
}
