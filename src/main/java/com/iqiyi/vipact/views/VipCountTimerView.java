/*
 * A countdown label made of one text view from a fixed layout, with setters for font size, colour
 * and typeface. Two preset padding-and-gradient styles exist, chosen by a code of 1 or 2. reset
 * stops and drops any timer and hides the view. Detaching from the window also resets it unless
 * the card-page flag is set.
 */
package com.iqiyi.vipact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pay.cashier.GradientUtils;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

import app.vip.cover.FontCache;

public class VipCountTimerView extends RelativeLayout {
    private String prefix = "";
    private String suffix = "";

    private Context context;
    private View rootView;
    private TextView timeView;
    private CountDownTimer countDownTimer;
    private boolean cardPage;

    public VipCountTimerView(Context context) {
        super(context);
        // The context field must be assigned before initView, because inflation here uses the
        // field rather than getContext().
        this.context = context;
        initView();
    }

    public VipCountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipCountTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.vipCountTimerView, this);
        timeView = rootView.findViewById(ViewIds.countTimerText);
    }

    public void setOnCountTimerViewCallback(CountTimerViewCallback countTimerViewCallback) {
    }

    /**
     * Each argument is optional. A size of zero or less, a colour of 0, an empty or null font
     * name, or a font that FontCache cannot load leaves that property unchanged. setTextSize with
     * a float uses scaled-pixel units.
     */
    public void setTimeViewUI(float textSize, int textColor, String fontName) {
        if (timeView != null) {
            if (textSize > 0) {
                timeView.setTextSize(textSize);
            }
            if (textColor != 0) {
                timeView.setTextColor(textColor);
            }
            if (!TextUtils.isEmpty(fontName)) {
                Typeface typeface = FontCache.loadFont(context, fontName);
                if (typeface != null) {
                    timeView.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Only codes 1 and 2 apply a style, and any other value changes nothing. Padding values are in
     * pixels, and the gradient arguments are handed to GradientUtils as given.
     */
    private void setTimeViewStyle(int i) {
        if (timeView != null && context != null) {
            if (i == 1) {
                timeView.setPadding(10, 0, 10, 0);
                GradientUtils.setGradientBackgroundDp(timeView, -9868951, -12566464, 6, 6, 6, 2);
            }
            else if (i == 2) {
                timeView.setPadding(12, 4, 12, 6);
                GradientUtils.setGradientBackgroundDp(timeView, -33700, -50108, 6, 6, 6, 2);
            }
        }
    }

    /**
     * Nulling the field after cancel makes repeated calls harmless and lets a later timer replace
     * it.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void reset() {
        cancelTimer();
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On card pages the view keeps its timer and visibility across detach and reattach.
        // Elsewhere, detaching stops the countdown and hides the view.
        if (!cardPage) {
            reset();
        }
    }

    public void setmCardPage(boolean cardPage) {
        this.cardPage = cardPage;
    }

    public interface CountTimerViewCallback {}
}
