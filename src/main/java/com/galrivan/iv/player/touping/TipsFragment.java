/*
 * Message dialog set up from its arguments: title, description, button labels, an auto-close delay
 * and whether tapping the dialog closes it. Confirm dispatches the arguments' item and reports
 * true to the host. Cancel, an outside tap and the timer cancel the item and report false. Each
 * click handler also drops the queued auto-close task.
 */
package com.galrivan.iv.player.touping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.startup.DeviceFeatures;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TipsFragment extends PSConfirmFragment {

    private final AutoCloseTask mAutoCloseTask = new AutoCloseTask(this);

    /**
     * Hides the view when the text is null or empty; it never makes a hidden view visible again.
     */
    private static void setTextOrHide(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int res = DeviceFeatures.useAlternativeLayout() ? LayoutRes.confirmDialogAlt : LayoutRes.confirmDialog;

        // 布局
        View view = inflater.inflate(res, container, false);

        // 隐藏标题旁的附加节点
        view.findViewById(IdRes.titleExtra).setVisibility(View.GONE);

        String title = getArgumentsIntent().getStringExtra("title");
        String desc = getArgumentsIntent().getStringExtra("desc");
        String confirm = getArgumentsIntent().getStringExtra("confirm");
        String cancel = getArgumentsIntent().getStringExtra("cancel");
        // Delay in milliseconds for postDelayed. The -1 default, zero or any negative value means
        // no auto close.
        int duration = getArgumentsIntent().getIntExtra("autoCloseTime", -1);
        // When true, a tap on the root view counts as a cancel.
        boolean cancelAble = getArgumentsIntent().getBooleanExtra("enableCloseOutside", false);

        setTextOrHide(title, (TextView) view.findViewById(IdRes.title));
        setTextOrHide(desc, (TextView) view.findViewById(IdRes.desc));

        {
            final TextView textView = view.findViewById(IdRes.confirm);
            setTextOrHide(confirm, textView);
            textView.setOnClickListener(this::onConfirmClick);
        }

        {
            final TextView textView = view.findViewById(IdRes.cancel);
            setTextOrHide(cancel, textView);
            textView.setOnClickListener(this::onCancelClick);
        }

        // hide option node if need
        if (TextUtils.isEmpty(confirm) && TextUtils.isEmpty(cancel)) {
            // When both labels are empty, both buttons are hidden, so the whole bar is hidden too.
            view.findViewById(IdRes.buttonBar).setVisibility(View.GONE);
        }

        // hide check box
        view.findViewById(IdRes.checkBox).setVisibility(View.GONE);
        // the cast dialogs' buttons do nothing here
        view.findViewById(IdRes.confirmButton).setVisibility(View.GONE);
        view.findViewById(IdRes.cancelButton).setVisibility(View.GONE);

        if (cancelAble) {
            view.setOnClickListener(this::onOutsideClick);
        }

        if (duration > 0) {
            // Fires once after the delay unless a click handler removes it first.
            view.postDelayed(mAutoCloseTask, duration);
        }

        return view;
    }

    private void onConfirmClick(View view) {
        // The arguments intent holds what setArguments attached, so this dispatch goes through the
        // DelayActionTransformItem and may be held until onStop.
        TransformItemHelper.dispatchIntent(getArgumentsIntent());
        notifyActivityFinish(true);
        // Removes the queued task so the timer does not also cancel the item and finish the host
        // after the user has chosen.
        view.removeCallbacks(mAutoCloseTask);

    }

    private void onCancelClick(View view) {
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        notifyActivityFinish(false);
        view.removeCallbacks(mAutoCloseTask);
    }

    private void onOutsideClick(View view) {
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        notifyActivityFinish(false);
        view.removeCallbacks(mAutoCloseTask);
    }

    private static class AutoCloseTask implements Runnable {

        /**
         * Held weakly so the queued task does not keep the fragment alive. If the fragment has
         * been collected, run does nothing.
         */
        private final Reference<TipsFragment> fragmentRef;

        public AutoCloseTask(TipsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            TipsFragment f = fragmentRef.get();
            if (f != null) {
                TransformItemHelper.cancelIntent(f.getArgumentsIntent());
                f.notifyActivityFinish(false);
            }
        }
    }
}
