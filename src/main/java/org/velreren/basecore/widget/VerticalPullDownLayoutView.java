/*
 * Lets the user drag the wrapped content view downward by changing its translationY. On release it
 * animates the view either down by its full height or back to 0. onInterceptTouchEvent claims a
 * gesture once it is mostly vertical, onTouchEvent then feeds scaled finger movement into
 * setOffset, and ACTION_UP or ACTION_CANCEL hands the final position to settleOffset. The moved
 * view is the first child unless setTargetView sets another, and setCloseSlide(true) turns all of
 * this off.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewConfigurationCompat;
import density.DensityUtils;

/**
 * 用于包裹子view，下拉超过一定阈值松手后滑出.
 * 不足阈值松手，会执行弹回操作
 */
public class VerticalPullDownLayoutView extends FrameLayout {

    private ValueAnimator offsetAnimator;
    private View targetView;
    private float downX, downY;
    private float moveX, moveY, lastY;
    //最小滑动距离
    private float touchSlop;
    //下拉触发的阈值
    private int triggerPoint = DensityUtils.dpToPx(getContext(), 150);
    private boolean closeSlide = false;

    public VerticalPullDownLayoutView(Context context) {
        super(context);
        initTouchSlop();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    /**
     * Keeps the translation between 0 and the target's height, so the content never moves above
     * its resting place or further than its own height. With no target, both bounds are 0.
     */
    private float clampOffset(float raw) {
        if (raw > getMaxOffset())
            raw = getMaxOffset();
        else if (raw < 0)
            raw = 0;
        return raw;
    }


    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Uses the paging touch slop, the distance a finger must travel before a drag counts as a
        // page swipe.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }


    /**
     * Example with triggerPoint 450 px: released at 500 px, the view animates over 200 ms to its
     * full height; released at 300 px, it returns to 0.
     */
    public void settleOffset() {
        boolean shouldClose = Math.abs(getCurrentOffset()) >= triggerPoint;
        float toY = shouldClose ? getMaxOffset() : 0;
        offsetAnimator = ValueAnimator.ofFloat(getCurrentOffset(), toY).setDuration(200);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setOffset(v);
            }
        });

        final boolean finalShouldClose = shouldClose;
        offsetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        offsetAnimator.start();
    }

    /**
     * Both getters read the target view live, so they follow whatever setTargetView last set.
     */
    public float getCurrentOffset() {
        return targetView != null ? targetView.getTranslationY() : 0;
    }

    public float getMaxOffset() {
        return targetView != null ? targetView.getHeight() : 0;
    }

    public int getTriggerPoint() {
        return triggerPoint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A target set through setTargetView before inflation finished is kept; otherwise the
        // first child is the one moved.
        if (targetView == null) {
            targetView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!closeSlide) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    // These are the starting points for the slop and direction test on the moves
                    // that follow.
                    lastY = downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getRawX();
                    moveY = ev.getRawY();
                    float dx = moveX - downX;
                    float dy = moveY - downY;
                    //非有效滑动比例
                    float deprecatedRatio = 0.5f;
                    // A move is claimed only when the vertical travel reaches touchSlop and is at
                    // least twice the horizontal travel. dx 10, dy 30 gives 15 ≥ 10, so it is
                    // claimed; dx 20, dy 30 gives 15 < 20, so it is left to the children. Upward
                    // moves also pass the test, but clamping keeps the offset at 0.
                    if (Math.abs(dy) < touchSlop
                            || Math.abs(dy * deprecatedRatio) < Math.abs(dx)) {
                        //非有效偏移距离应和dx做比较
                        return super.onInterceptTouchEvent(ev);
                    }
                    // Resets the reference point so onTouchEvent adds only the movement made after
                    // the gesture was claimed.
                    lastY = moveY;
                    return true;
                default:
                    super.onInterceptTouchEvent(ev);
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeSlide) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                // Finger movement is scaled by 1.2, so a 50 px drag moves the content 60 px before
                // clampOffset limits it.
                float offset = (moveY - lastY) * 1.2f;
                setOffset(getCurrentOffset() + offset);
                lastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleOffset();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, including the
        // ACTION_UP that triggers settling.
        return true;
    }

    /**
     * 关闭滑动
     */
    public void setCloseSlide(boolean closeSlide) {
        this.closeSlide = closeSlide;

    }

    /**
     * All movement, whether from dragging or from the settle animation, passes through here and is
     * clamped.
     */
    public void setOffset(float offset) {
        offset = clampOffset(offset);
        if (targetView != null) {
            targetView.setTranslationY(offset);
        }
    }

    /**
     * 目前内容view就是在0索引，但实际过程可能不是
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setTriggerListener(TriggerListener triggerListener) {

    }

    public void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    public interface TriggerListener {

    }
}
