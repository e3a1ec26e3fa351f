/*
 * A countdown card with title, price, tag, description, time, button and badge text views,
 * inflated from a fixed layout. The view resets itself during construction, so it starts hidden
 * with no timer. reset runs again on detach unless the card-page flag is set.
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

public class VipCountTimerView2 extends LinearLayout {

    private Context context;
    public View rootView;
    private String displayText;
    private TextView titleText;
    private TextView priceText;
    private TextView tagText;
    private TextView descText;
    private TextView timeText;
    private TextView buttonText;
    private TextView badgeText;
    private CountDownTimer countDownTimer;
    private boolean cardPage;
    private String prefix = "";
    private String suffix = "";

    public VipCountTimerView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipCountTimerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipCountTimerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.vipCountTimerView2, this);
        titleText = rootView.findViewById(ViewIds.timerTitle);
        priceText = rootView.findViewById(ViewIds.timerPrice);
        tagText = rootView.findViewById(ViewIds.timerTag);
        descText = rootView.findViewById(ViewIds.timerDesc);
        timeText = rootView.findViewById(ViewIds.timerTime);
        buttonText = rootView.findViewById(ViewIds.timerButton);
        badgeText = rootView.findViewById(ViewIds.timerBadge);
        // Calling reset here puts a new view into the same state as one that was reset: hidden, no
        // timer, and empty display text.
        reset();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * This stops and drops any timer, hides the view, and clears the stored display text.
     */
    public void reset() {
        cancelTimer();
        // Because inflate returned this view as the root, rootView and this are the same object,
        // so both calls hide it.
        rootView.setVisibility(GONE);
        setVisibility(GONE);
        displayText = "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the card-page flag set, detaching leaves the timer and visibility as they were, so
        // the view can be reattached without losing its state.
        if (!cardPage) {
            reset();
        }
    }

    public void setmCardPage(boolean cardPage) {
        this.cardPage = cardPage;
    }

    public void setOnCountTimerViewCallback(CountTimerViewCallback countTimerViewCallback) {
    }

    public interface CountTimerViewCallback {}
}
