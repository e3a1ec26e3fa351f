package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's toasts and dialogs, which the player uses to show its messages.
 */
public interface IWidget {

    void defaultToast(Context context, Object messageId, int type, int iconId, int duration, int tips);

    void defaultToast(Context context, String message, int duration);

    void showCustomDialog(Activity activity, String tips, String leftBtntext, String rightBtnText, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener oklistener);
}
