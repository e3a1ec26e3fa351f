package com.galrivan.iv.ivbase.util;

import android.content.Context;

import app.startup.DeviceFeatures;
import mivoro.MivoRo;

/**
 * Every wrapper except showToastMessage returns silently on a null context. Duration goes
 * unchanged to MivoRo.show, and the short forms pass 0.
 */
public class ToastUtils2 {
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        CharSequence text = context.getText(resId);
        showCharSequenceToast(context, text, 0);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }

        CharSequence text = context.getText(resId);
        showCharSequenceToast(context, text, duration);
    }

    public static void showCharSequenceToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }

        String content = text.toString();
        showToastMessage(context, content, duration);
    }

    /** Same as showToastText. */
    public static void showToast(Context context, String content) {
        showToastText(context, content);
    }

    public static void showToastText(Context context, String content) {
        if (context == null) {
            return;
        }

        showToastMessage(context, content, 0);
    }

    /** Same as showToast(context, resId). */
    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /** Same as showToastMessage, with the null-context check of the other wrappers. */
    public static void showTextToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        showToastMessage(context, text, duration);
    }

    /**
     * Shows the text of a styled message; the toast shows plain text, so its colours are
     * dropped.
     */
    public static void showSpannableToast(Context context, CharSequence text, int duration) {
        if (text == null) {
            return;
        }
        showCharSequenceToast(context, text, duration);
    }

    public static void showToastMessage(Context context, String message, int duration) {
        Context displayContext = context;
        // When DeviceFeatures asks for it, the toast uses a display context derived from the given
        // context.
        if (DeviceFeatures.shouldUseDisplayContext()) {
            displayContext = DisplayContextUtils.getDisplayContext(context);
        }

        MivoRo.show(
                displayContext,
                message,
                duration);
    }
}
