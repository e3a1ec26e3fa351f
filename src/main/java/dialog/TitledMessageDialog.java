/*
 * Pairs TitledMessageDialog with a builder whose factory creates it, so building through
 * TitledMessageDialog.Builder yields this type while layout binding and button setters come from
 * BaseDialog.
 */
package dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.dialog.DialogBase;

/**
 * A dialog with a title, a message and buttons.
 */
public class TitledMessageDialog extends BaseDialog {

    public TitledMessageDialog(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    public static class Builder extends BaseDialog.Builder<TitledMessageDialog, Builder> {

        public Builder(Activity context) {
            super(context);
        }

        @Override
        protected DialogBase newDialog(Activity context, @StyleRes int styleRes) {
            // Replaces the base factory's plain BaseDialog; the builder's chosen style resource
            // goes straight to the constructor.
            return new TitledMessageDialog(context, styleRes);
        }
    }
}
