package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout for long-touch ads: while touch handling is on, a press held past the tap
 * timeout starts the press animation (onStartAni), and lifting the finger before the long press
 * completes cancels it (onCancelAni). The long press itself goes to the view's long-click
 * listener as usual. With setNoJumpAfterCancelAni(true) a cancelled press does not end in a click.
 */
public class DrawTouchRelativeLayout extends RelativeLayout {

    /**
     * The press animation of a long touch.
     */
    public interface LottieAnimationListener {
        /** A press was held long enough to start the animation. */
        void onStartAni();

        /** The press ended before the long press completed. */
        void onCancelAni();
    }

    private boolean mDrawTouch;
    private boolean mNoJumpAfterCancelAni;
    private boolean mAnimationStarted;
    private boolean mLongClicked;
    private LottieAnimationListener mLottieAnimationListener;

    private final Runnable mStartAnimation = new Runnable() {
        @Override
        public void run() {
            mAnimationStarted = true;
            if (mLottieAnimationListener != null) {
                mLottieAnimationListener.onStartAni();
            }
        }
    };

    public DrawTouchRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the long-touch handling on or off; off also drops a press in progress. */
    public void setDrawTouch(boolean drawTouch) {
        mDrawTouch = drawTouch;
        if (!drawTouch) {
            removeCallbacks(mStartAnimation);
            mAnimationStarted = false;
        }
    }

    public void setNoJumpAfterCancelAni(boolean noJumpAfterCancelAni) {
        mNoJumpAfterCancelAni = noJumpAfterCancelAni;
    }

    public void setOnLottieAnimation(LottieAnimationListener listener) {
        mLottieAnimationListener = listener;
    }

    @Override
    public boolean performLongClick() {
        mLongClicked = true;
        removeCallbacks(mStartAnimation);
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongClicked = false;
                mAnimationStarted = false;
                postDelayed(mStartAnimation, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStartAnimation);
                if (mAnimationStarted && !mLongClicked) {
                    mAnimationStarted = false;
                    if (mLottieAnimationListener != null) {
                        mLottieAnimationListener.onCancelAni();
                    }
                    if (mNoJumpAfterCancelAni && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Ends the press without the click it would otherwise make.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        boolean handled = super.onTouchEvent(cancel);
                        cancel.recycle();
                        return handled;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
