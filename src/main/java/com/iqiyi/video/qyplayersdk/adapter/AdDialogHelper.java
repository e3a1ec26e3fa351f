package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The player's and the ads' toasts and dialogs, shown through the app's {@link IWidget}. Until
 * a widget is set (PlayerAdapterInstaller.setWidget) every call does nothing.
 */
public class AdDialogHelper {

    private static IWidget widget;

    public static void setWidget(IWidget widgetAdapter) {
        widget = widgetAdapter;
    }

    public static IWidget getWidget() {
        return widget;
    }

    /**
     * A short toast.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, 0);
    }

    public static void showToast(Context context, String message, int duration) {
        if (widget != null && context != null) {
            widget.defaultToast(context, message, duration);
        }
    }

    /**
     * The styled toast: the arguments go to IWidget.defaultToast in the same order.
     */
    public static void showToast(Context context, Object message, int type, int iconId, int duration, int tips) {
        if (widget != null && context != null) {
            widget.defaultToast(context, message, type, iconId, duration, tips);
        }
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message, 0);
    }

    public static void showTip(Context context, String message) {
        showToast(context, message, 0);
    }

    /**
     * A two-button dialog: the negative button on the left, the positive one on the right.
     */
    public static void showDialog(Activity activity, String message, String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        if (widget != null && activity != null) {
            widget.showCustomDialog(activity, message, negativeText, positiveText, negativeListener, positiveListener);
        }
    }
}
