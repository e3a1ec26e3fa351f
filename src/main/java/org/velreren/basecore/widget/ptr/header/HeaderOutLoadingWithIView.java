/*
 * Adds a two-stage trigger to the out-loading header. The first time the indicator crosses the
 * refresh line, a task is posted to run after defineTime milliseconds. Each position change
 * compares the pull offset with startThresh and endThresh. Between the two thresholds onArmed
 * fires. At or past endThresh, onFullyArmed fires only once the delay has elapsed, and onArmed
 * fires before that. If the delay ends while the header is already past endThresh, the task fires
 * onFullyArmed itself. onPrepare clears the flags before each new pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import density.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HeaderOutLoadingWithIView extends HeaderOutLoading {

    /**
     * Static, so one Handler serves every instance. The posted task holds its view only through a
     * weak reference.
     */
    private static final Handler handler = new Handler();

    private int startThresh;
    private int endThresh ;
    /**
     * Records whether the last position update was at or past endThresh, so DelayedShowTask can
     * fire onFullyArmed after the delay.
     */
    private boolean reachedEnd ;
    private boolean delayElapsed = false;
    /**
     * Delay in milliseconds between first crossing the refresh line and allowing onFullyArmed.
     */
    private long defineTime = 100;
    private boolean pendingShow = false;
    private boolean pendingHide = false;
    private DelayedShowTask delayedShow = new DelayedShowTask(this);

    public void setDefineTime(long defineTime) {
        this.defineTime = defineTime;
    }

    public HeaderOutLoadingWithIView(Context context) {
        super(context);
        initSizes(context);
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes(context);
    }


    private void initSizes(Context context) {
        startThresh = DensityUtils.dip2px(context, 57f);
        // Capped at 300 px. For example, if 90dp converts to 270 px the cap has no effect, while
        // at 360 px endThresh becomes 300.
        endThresh = Math.min(DensityUtils.dip2px(context, 90f), 300);
    }

    @Override
    public void onPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChanged(isUnderTouch, status);
        // Posts only on the step that crosses the line, so one pull schedules one task.
        if (indicator.justReachedRefreshLine()) {
            handler.postDelayed(delayedShow, defineTime);
        }
        int curPos = indicator.getCurrentPosY();
        if (curPos >= startThresh) {
            if (curPos >= endThresh) {
                // Before the delay ends, a pull past endThresh still reports only the first stage.
                if (delayElapsed) {
                    onFullyArmed();
                } else {
                    onArmed();
                }
                reachedEnd = true;
            } else {
                onArmed();
                reachedEnd = false;
            }
        } else {
            reachedEnd = false;
        }
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Resets before each pull so the delay must elapse again before onFullyArmed can fire.
        delayElapsed = false;
        pendingShow = false;
        pendingHide = false;
    }

    public void setRefreshIViewListener(HeaderIViewWithSkin.RefreshIViewListener listener) {

    }


    public void onArmed() {

    }

    public void onFullyArmed() {

    }

    /**
     * 延迟结束后标记可触发，若此时已越过终点阈值则立即回调
     */
    static class DelayedShowTask implements Runnable {

        /**
         * Weak reference, so a pending post does not keep a detached header alive.
         */
        private final WeakReference<HeaderOutLoadingWithIView> view;

        DelayedShowTask(HeaderOutLoadingWithIView view) {
            this.view = new WeakReference<HeaderOutLoadingWithIView>(view);
        }

        @Override
        public void run() {
            HeaderOutLoadingWithIView theView = view.get();
            if (theView != null) {
                // Sets the flag first, so later position updates past endThresh call onFullyArmed
                // directly.
                theView.delayElapsed = true;
                if (theView.reachedEnd) {
                    theView.onFullyArmed();
                }
            }
        }
    }
}
