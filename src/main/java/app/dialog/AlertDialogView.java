package app.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * The one-button alert as a dialog of its own type, for callers that keep the built dialog (to
 * dismiss it later, for example).
 */
public class AlertDialogView extends DialogBase {

    public AlertDialogView(@NonNull Context context, @StyleRes int resId) {
        super(context, resId);
    }

    public static class AlertBuilder extends DialogBase.Builder<AlertDialogView, AlertBuilder> {

        public AlertBuilder(Activity context) {
            super(context);
        }

        @Override
        protected DialogBase newDialog(Activity context, @StyleRes int styleRes) {
            return new AlertDialogView(context, styleRes);
        }
    }
}
