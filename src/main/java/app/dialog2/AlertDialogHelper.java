/*
 * Shows a one-button message dialog over a running activity and sends a page pingback each time it
 * is shown.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import app.account.FingerStatistics;
import app.account.PassportUtils;
import dialog.MessageDialog;
import app.resource.StringIds;

public class AlertDialogHelper {

    public static void show(Activity activity, String content, DialogInterface.OnDismissListener onDismissListener) {
        // A null or finishing activity gets no dialog and no pingback.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (PassportUtils.isEmpty(content)) {
            content = activity.getString(StringIds.string_exit);
        }

        // The dialog is not cancelable, so only the button closes it, and that close then runs
        // onDismissListener.
        new MessageDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(StringIds.string_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(onDismissListener)
                .show();

        FingerStatistics.sendPagePingback("psprt_pop");
    }
}
