package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.dialog.DialogBase;

/**
 * A DialogBase whose builder keeps its own type through the button setters, so a builder held as
 * a plain BaseDialog.Builder still reads as a DialogBase.DialogView after them.
 */
public class BaseDialog extends DialogBase {

    /**
     * The content area: the root of the dialog's layout, known once the dialog is created; null
     * before that.
     */
    protected View contentView;

    /** The message text of the content area; null when the layout has none. */
    protected TextView contentText;

    /**
     * With the context's default dialog theme.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, 0);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        contentText = messageView;
        View content = findViewById(android.R.id.content);
        contentView = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : null;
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
