/*
 * Shows toasts and simple one- or two-button dialogs for the player by delegating to ToastUtils
 * and the app's dialog builders.
 */
package player.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import dialog.AlertDialogHelper;
import dialog.BaseDialog;
import app.dialog.DialogBase;
import app.dialog.DialogBuilderHelper;

import org.velreren.basecore.widget.ToastUtils;

/**
 * QTOAST提示
 * @see com.iqiyi.video.qyplayersdk.adapter.IWidget
 */
public class WidgetAdapter implements IWidget {

    @Override
    public void defaultToast(Context context, Object messageId, int type, int iconId, int duration, int tips) {
        ToastUtils.defaultToast(context, messageId, type, iconId, duration, tips);
    }

    @Override
    public void defaultToast(Context context, String message, int duration) {
        ToastUtils.defaultToast(context, message, duration);
    }

    @Override
    public void showCustomDialog(final Activity activity, final String tips, final String leftBtntext, final String rightBtnText, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener oklistener) {
        DialogBase.DialogView builder = null;
        Dialog dialog = null;
        // The dialog type depends on which button texts are non-empty. With both, the left text
        // becomes the positive button wired to cancelListener and the right text the negative
        // button wired to oklistener. With only one, that text becomes a single positive button
        // with its matching listener. With neither, nothing is shown.
        if (!TextUtils.isEmpty(leftBtntext) && !TextUtils.isEmpty(rightBtnText)) {
            builder = ((BaseDialog.Builder) new DialogBuilderHelper.DialogBuilder(activity)
                    .setTitle(tips)
                    .setPositiveButton(leftBtntext, cancelListener))
                    .setNegativeButton(rightBtnText, oklistener);
        } else if (!TextUtils.isEmpty(leftBtntext)) {

            builder = ((BaseDialog.Builder) new AlertDialogHelper.AlertBuilder(activity)
                    .setTitle(tips))
                    .setPositiveButton(leftBtntext, cancelListener);
        } else if (!TextUtils.isEmpty(rightBtnText)) {
            builder = ((BaseDialog.Builder) new AlertDialogHelper.AlertBuilder(activity)
                    .setTitle(tips))
                    .setPositiveButton(rightBtnText, oklistener);
        }
        // The builder is null when both texts were empty, and a null result from create is skipped
        // rather than shown.
        if(builder != null){
            dialog = ((BaseDialog.Builder) builder).create();
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
