/*
 * Gives the builder a factory that creates a MessageDialog, so building through
 * MessageDialog.Builder yields this type while the button setters and view binding come from
 * BaseDialog.
 */
package dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.dialog.DialogBase;

/**
 * A dialog with a message and buttons, without a title.
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    public static class Builder extends BaseDialog.Builder<MessageDialog, Builder> {

        public Builder(Activity context) {
            super(context);
        }

        @Override
        protected DialogBase newDialog(Activity context, @StyleRes int styleRes) {
            // Replaces the base builder's factory, which would create a plain BaseDialog; the
            // style resource passes through unchanged.
            return new MessageDialog(context, styleRes);
        }
    }
}
