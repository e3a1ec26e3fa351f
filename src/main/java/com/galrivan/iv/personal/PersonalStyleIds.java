/*
 * Holds style resource ids; PersonalLogoutDialog passes logoutDialogStyle to its dialog
 * constructor.
 */
package com.galrivan.iv.personal;

public final class PersonalStyleIds {
    //弹出框样式
    public static int logoutDialogStyle = R.style.LogoutDialogStyle;
    private PersonalStyleIds() {
    }

    public static int dialogTheme = com.velreren.video.iv.R.style.dialogTheme;
}
