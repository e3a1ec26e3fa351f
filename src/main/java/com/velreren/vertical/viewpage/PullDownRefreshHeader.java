/*
 * Pull-down refresh header whose position and opacity follow the pull distance. onPull moves it
 * down by at most refreshThreshold (45 dp) from a rest position of getInitHeight() minus that
 * threshold. isRefreshTriggered then either holds it in the loading state at full pull or calls
 * resetHead, which animates it back to rest. The overridden setTranslationY ties alpha to the same
 * offset, so every move, including animated ones, fades the header.
 */
package com.velreren.vertical.viewpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.DisplayUtils;
import density.DensityUtils;
import player3.LayoutIds;
import player3.ViewIds;

import org.velreren.basecore.widget.CircleLoadingView;

public class PullDownRefreshHeader extends RelativeLayout implements RefreshHead {
    protected CircleLoadingView loadingView;
    protected final int headerHeight;
    private ValueAnimator resetAnimator;

    private int refreshThreshold;
    private int state = 0;

    public PullDownRefreshHeader(Context context) {
        this(context, null);
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Visible height of the spinner while loading.
        headerHeight = DensityUtils.dpToPx(context, 52.0F);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.refreshHeader, this);
        loadingView = (CircleLoadingView) findViewById(ViewIds.circleLoadingView);
        resetAnimator = ValueAnimator.ofFloat(0F, 0F);
        // Pull limit; it stays 0 until this line runs, which setTranslationY checks before
        // dividing by it.
        refreshThreshold = DensityUtils.dpToPx(45.0F);
    }

    private void showLoading() {
        loadingView.setVisibleHeight(headerHeight);
    }

    private void hideLoading() {
        loadingView.setVisibleHeight(0);
        loadingView.stopLoadingAnimation();
    }


    @Override
    public void onPull(int offset) {
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }
        if (offset != 0) {
            showLoading();
        } else {
            hideLoading();
        }
        // At density 3 the threshold is 135 px and the init height 405 px: an offset of 60 gives a
        // translation of 405 + 60 - 135 = 330, while 200 is capped to 135, sets state 1 and gives
        // 405.
        offset = Math.min(offset, refreshThreshold);
        if (offset == refreshThreshold) {
            state = 1;
        } else {
            state = 0;
        }
        setTranslationY(getInitHeight() + offset - refreshThreshold);
    }

    @Override
    public boolean isRefreshTriggered() {
        // Refresh starts only at exactly full pull, where the translation equals getInitHeight().
        if (getTranslationY() == getInitHeight()) {
            state = 2;
            showLoading();
            return true;
        } else {
            state = 3;
            resetHead();
            return false;
        }
    }

    @Override
    public void resetHead() {
        if (getTranslationY() != 0) {
            // Returns to rest (init height minus threshold) after 100 ms, taking 300 ms for a full
            // pull and proportionally less below it, e.g. 60 of 135 px takes about 133 ms; a zero
            // or negative result is replaced by 300 ms.
            resetAnimator.setFloatValues(getTranslationY(), getInitHeight() - refreshThreshold);
            resetAnimator.setStartDelay(100);
            long duration = (long) ((getTranslationY() - getInitHeight() + refreshThreshold) * 300.0F / refreshThreshold);
            if (duration <= 0) {
                duration = 300;
            }
            resetAnimator.setDuration(duration);
            resetAnimator.removeAllUpdateListeners();
            resetAnimator.removeAllListeners();
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = ((Float) animation.getAnimatedValue()).floatValue();
                    PullDownRefreshHeader.this.setTranslationY(h);
                }
            });
            resetAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideLoading();
                    state = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideLoading();
                    state = 0;
                }
            });
            resetAnimator.start();
        }
    }

    @Override
    public int getInitHeight() {
        return DensityUtils.dpToPx(DisplayUtils.isTallScreen() ? 155.0F : 135.0F);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public View getView() {
        return this;
    }

    public int getVisibleHeight() {
        return 0;
    }

    public void setState(int state) {
        // Only state 2 is accepted: it puts the header at full pull and shows the spinner, and any
        // other value is ignored.
        if (state == 2) {
            this.state = state;
            setTranslationY(getInitHeight());
            showLoading();
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (refreshThreshold != 0) {
            // Alpha is the pull fraction, (translation - rest) / threshold capped at 1: 0 at rest,
            // 1 at full pull, e.g. 60 / 135 ≈ 0.44.
            setAlpha(Math.min(Math.abs((translationY - getInitHeight() + refreshThreshold) / refreshThreshold), 1));
        }

    }
}
