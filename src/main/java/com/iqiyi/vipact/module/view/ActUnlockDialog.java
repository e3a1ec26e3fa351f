/*
 * Shows an unlock panel made of an icon, a title, a subtitle, a description, an unlock button and
 * a close button, all inflated from a fixed layout. Both buttons route through a shared
 * click-listener factory into dismiss, which hides the panel and stops any countdown held in the
 * timer field. The panel hides itself rather than being removed from its parent.
 */
package com.iqiyi.vipact.module.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

public class ActUnlockDialog extends RelativeLayout {

    private Context context;
    private View rootView;
    private ImageView icon;
    private ImageView close;
    private TextView title;
    private TextView subTitle;
    private TextView unlock;
    private TextView desc;
    private CountDownTimer countDownTimer;

    public ActUnlockDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ActUnlockDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ActUnlockDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as the inflate root, rootView is this view, and every findViewById lookup
        // below searches this view's own children.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.actUnlockDialog, this);
        icon = rootView.findViewById(ViewIds.unlockIcon);
        close = rootView.findViewById(ViewIds.close);
        title = rootView.findViewById(ViewIds.unlockTitle);
        subTitle = rootView.findViewById(ViewIds.unlockSubTitle);
        unlock = rootView.findViewById(ViewIds.unlockButton);
        desc = rootView.findViewById(ViewIds.unlockDesc);
        // Close passes type 0 and unlock passes type 1 to the same dismiss path.
        close.setOnClickListener(createClickListener(0));
        unlock.setOnClickListener(createClickListener(1));
    }

    /**
     * The type is captured as a final value, so each listener always reports the code it was
     * created with.
     */
    private View.OnClickListener createClickListener(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(type);
            }
        };
    }

    /**
     * The null check covers the case where no timer was ever assigned. The field is not cleared
     * afterwards, so a later call cancels the same timer again.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * For either type, the panel goes GONE and any running countdown is stopped.
     */
    private void dismiss(int type) {
        setVisibility(View.GONE);
        cancelTimer();
    }
}
