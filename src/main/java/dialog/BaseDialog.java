package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.dialog.DialogBase;

/**
 * A DialogBase whose builder keeps its own type through the button setters, so a builder held as
 * a plain BaseDialog.Builder still reads as a DialogBase.DialogView after them.
 */
public class BaseDialog extends DialogBase {

    /**
     * With the context's default dialog theme.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, 0);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    public static class Builder<T extends BaseDialog, V extends Builder<T, V>>
            extends DialogBase.Builder<T, V> {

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
        public V setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return super.setPositiveButton(text, listener);
        }

        @Override
        public V setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return super.setNegativeButton(text, listener);
        }

        @Override
        protected DialogBase newDialog(Activity context, @StyleRes int styleRes) {
            return new BaseDialog(context, styleRes);
        }
    }
}
