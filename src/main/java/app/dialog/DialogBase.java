package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * The base of the app's builder dialogs (message, titled message, alert): a GeneralDialog whose
 * builder subclasses outside this package can extend, supplying their dialog through newDialog.
 */
public class DialogBase extends GeneralDialog {

    public DialogBase(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    /**
     * What callers hold while a dialog is being built: one of the builders below.
     */
    public interface DialogView {
    }

    public static class Builder<T extends DialogBase, V extends Builder<T, V>>
            extends GeneralDialog.Builder<T, V> implements DialogView {

        public Builder(Activity context) {
            super(context);
        }

        public Builder(Activity context, int type) {
            super(context, type);
        }

        public Builder(Activity context, int type, boolean isDialog) {
            super(context, type, isDialog);
        }

        @Override
        GeneralDialog createDialog(Activity context, int styleRes) {
            return newDialog(context, styleRes);
        }

        /**
         * The dialog the builder fills; a builder of a DialogBase subclass returns one of its own.
         */
        protected DialogBase newDialog(Activity context, @StyleRes int styleRes) {
            return new DialogBase(context, styleRes);
        }
    }
}
