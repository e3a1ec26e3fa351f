package dialog;

import android.app.Activity;

/**
 * The one-button alert: a title or message with a single confirming button.
 */
public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    public static class AlertBuilder extends BaseDialog.Builder<BaseDialog, AlertBuilder> {

        public AlertBuilder(Activity context) {
            super(context);
        }
    }
}
