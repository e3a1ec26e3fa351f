/*
 * A countdown card with the same set of text views as the other timer cards, inflated from its own
 * layout. The view is reset during construction, so it starts hidden with no timer and a stored
 * time of zero. reset is public, so callers can return the view to that state at any time.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

public class VipCountTimerView3 extends LinearLayout {
    private String prefix = "";
    private String suffix = "";

    private Context context;
    public View rootView;
    private CountDownTimer countDownTimer;
    private Long timeMillis;

    private TextView titleText;
    private TextView descText;
    private TextView priceText;
    private TextView timeText;
    private TextView buttonText;
    private TextView badgeText;
    private TextView tagText;

    public VipCountTimerView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipCountTimerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipCountTimerView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.vipCountTimerView3, this);
        titleText = rootView.findViewById(ViewIds.timerTitle);
        priceText = rootView.findViewById(ViewIds.timerPrice);
        tagText = rootView.findViewById(ViewIds.timerTag);
        descText = rootView.findViewById(ViewIds.timerDesc);
        timeText = rootView.findViewById(ViewIds.timerTime);
        buttonText = rootView.findViewById(ViewIds.timerButton);
        badgeText = rootView.findViewById(ViewIds.timerBadge);
        // After this call timeMillis is no longer null. Code that reads it after construction can
        // unbox it without a null check.
        reset();
    }

    public void setOnCountTimerViewCallback(CountTimerViewCallback countTimerViewCallback) {
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The timer is cancelled and dropped before the view is hidden and the stored time is cleared.
     */
    public void reset() {
        cancelTimer();
        rootView.setVisibility(GONE);
        setVisibility(GONE);
        // The field is a boxed Long, so it holds null until this line sets it to zero.
        timeMillis = 0L;
    }

    public interface CountTimerViewCallback {}
}
