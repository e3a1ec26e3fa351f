package app.dialog;

import android.app.Activity;

import dialog.BaseDialog;

/**
 * The plain two-button dialog builder: title, message, positive and negative buttons.
 */
public final class DialogBuilderHelper {

    private DialogBuilderHelper() {
    }

    public static class DialogBuilder extends BaseDialog.Builder<BaseDialog, DialogBuilder> {

        public DialogBuilder(Activity context) {
            super(context);
        }
    }

    /**
     * The same dialog, for callers that add an icon or extra content.
     */
    public static class Builder extends BaseDialog.Builder<BaseDialog, Builder> {

        public Builder(Activity context) {
            super(context);
        }
    }
}
