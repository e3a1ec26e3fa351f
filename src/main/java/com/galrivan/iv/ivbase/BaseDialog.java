package com.galrivan.iv.ivbase;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs, built with the theme each one passes in.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
