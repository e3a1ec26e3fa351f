package org.velreren.basecore.widget;

import android.content.Context;

import com.galrivan.iv.ivbase.util.ToastUtils2;

/**
 * The player pages' toast calls, by text or by string resource. Every toast goes through
 * ToastUtils2, so it shows on the right display and a null context shows nothing. Duration is a
 * Toast.LENGTH_* value; the forms without one show a short toast.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        ToastUtils2.showToastText(context, text);
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtils2.showToastWithDuration(context, resId, duration);
    }

    public static void showShortToast(Context context, int resId) {
        ToastUtils2.showToast(context, resId);
    }

    public static void showResourceToast(Context context, int resId) {
        ToastUtils2.showToast(context, resId);
    }

    public static void showResourceToastWithDuration(Context context, int resId, int duration) {
        ToastUtils2.showToastWithDuration(context, resId, duration);
    }

    public static void showTextToast(Context context, String text) {
        ToastUtils2.showToastText(context, text);
    }

    public static void showTextToast(Context context, String text, int duration) {
        showTextToastWithDuration(context, text, duration);
    }

    public static void showTextToastWithDuration(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        ToastUtils2.showCharSequenceToast(context, text, duration);
    }

    public static void showToastText(Context context, String text, int duration) {
        showTextToastWithDuration(context, text, duration);
    }

    /**
     * A short toast with the text as given.
     */
    public static void showDefaultToast(Context context, String text) {
        ToastUtils2.showToastText(context, text);
    }
}
