/*
 * Shows a toast from a string resource after resetting the PassportSdk session. When FontSizeUtils
 * allows font-size changes, the resolved text is shown at size 21.0F; otherwise the resource id
 * goes to ToastUtils as is.
 */
package app.ui2;

import android.content.Context;

import app.account3.FontSizeUtils;

import org.velreren.basecore.widget.ToastUtils;

import passport.sdk.PassportSdk;

public class ToastHelper {
    public static void showToast(Context context, int strId) {
        PassportSdk.resetSession();
        if (FontSizeUtils.canChangeFontSize()) {
            ToastUtils.defaultToast(context, context.getString(strId), 1, 21.0F);
        } else {
            ToastUtils.defaultToast(context, strId);
        }
    }
}
