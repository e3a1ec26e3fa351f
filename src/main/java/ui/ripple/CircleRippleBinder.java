/*
 * Draws a ripple circle whose centre is (r, r), where r is half the host view's smaller side. The
 * circle grows from 0 to r while its alpha fades from startAlpha2 to endAlpha2. Touch events start
 * it at once in instant mode, or after a 250 ms hold otherwise. deferClick can hand the host's
 * click to onAnimationEnd, which performs it when the animation finishes. Each public method of
 * RippleEffect is overridden here to work on the *2 fields, not on the inherited ones.
 */
package ui.ripple;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

public class CircleRippleBinder extends RippleEffect {
    private String TAG = "CircleRippleBinder";
    private Paint paint2 = null;
    int duration2 = 200; // 动画持续时间
    int color2 = 0XFF000000; // 颜色
    int radius2; // 水波纹半径
    int centerX,centerY; // 波纹的中心点
    boolean pressed2; // 是否鼠标点击
    /**
     * Set only by pressRunnable2; while it is true, deferClick returns true and does not start
     * another ripple.
     */
    boolean longPressed2;
    /**
     * When true and the finger is still down, onAnimationEnd leaves the final circle drawn;
     * ACTION_UP clears it.
     */
    boolean holdRipple2;
    /**
     * Set by deferClick and cleared on each ACTION_DOWN; onAnimationEnd performs the click only
     * while it is true.
     */
    boolean pendingClick2;
    boolean enabled2 = true;
    int maxRadius2; // 最大半径
    int alphaDelta2 = 255; // 透明度变化量
    ValueAnimator animator2; // 使用动画控制水波纹效果动态呈现
    boolean unbounded2; // 是否 view 所自定义区域可见
    View hostView2; // 修改那个view的水波纹效果

    boolean clipped2; // 是否在区域内裁切, 即是否裁剪区域
    Rect bounds2;
    Handler handler3;
    boolean instantMode2; // 是否立即模式的?
    int startAlpha2 = 204; // 动画起始的透明度
    int endAlpha2 = 51; // 动画末尾的透明度
    boolean performingClick2;

    /**
     * Fires 250 ms after ACTION_DOWN in non-instant mode. If the finger is still down, it marks a
     * long press and starts a full ripple that holds when the host is clickable.
     */
    Runnable pressRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (pressed2) {
                longPressed2 = true;
                startFullRipple(hostView2.isClickable());
            }
        }
    };

    /**
     * bounds2 starts null here. Until startBoundedRipple sets it, instant mode uses the full
     * ripple and non-instant mode schedules no delayed press.
     */
    public CircleRippleBinder(View hostView,boolean interMode) {
        super(hostView);
        this.hostView2 = hostView;
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(color2);
        instantMode2 = interMode;
        handler3 = new Handler();
        if (interMode) {
            clipped2 = false;
        }
    }

    @Override
    public void cancelRipple() {
        if (null != animator2) {
            animator2.cancel();
        }
        animator2 = null;
        radius2 = 0;
        hostView2.postInvalidate(); // redraw to clean the press rect
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of 0 is how touch-up, cancel and animation end erase the circle.
        if (radius2 > 0) {
            if (unbounded2) {
                canvas.drawCircle(centerX, centerY, radius2, paint2);
            } else {
                // save/restore keeps the clip from affecting whatever the host draws after this.
                canvas.save();
                canvas.clipRect(bounds2);
                canvas.drawCircle(centerX, centerY, radius2, paint2);
                canvas.restore();
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press drops any click still pending from an earlier gesture.
                pendingClick2 = false;
                pressed2 = true;
                if (instantMode2) {
                    if (unbounded2 || bounds2 == null) {
                        startFullRipple(hostView2.isClickable());
                    } else {
                        startBoundedRipple(bounds2);
                    }
                } else {
                    if (bounds2 != null && enabled2) {
                        handler3.postDelayed(pressRunnable2, 250);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The circle, hold and scheduled long press are cleared. A running animator sets
                // radius2 again on its next frame. Invalidation is skipped only while an animation
                // runs and the view was not pressed.
                radius2 = 0;
                longPressed2 = false;
                handler3.removeCallbacks(pressRunnable2);
                holdRipple2 = false;
                if (null == animator2 || pressed2) {
                    hostView2.postInvalidate();
                }
                pressed2 = false;
                break;

            default:
                break;
        }
    }

    @Override
    public boolean deferClick() {
        if (instantMode2) {
            if (null == animator2) {
                return true;
            }
            pendingClick2 = true;
            return false;
        } else if (performingClick2 || longPressed2 || !enabled2) {
            return true;
        } else {
            startRipple();
            pendingClick2 = true;
            return false;
        }
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        Logger2.debug(TAG,"onAnimationCancel");
        radius2 = 0;
        hostView2.postInvalidate();
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        Logger2.debug(TAG,"onAnimationEnd");
        // Clearing animator2 first re-opens both start methods, which return early while it is
        // set.
        animator2 = null;
        paint2.setAlpha(endAlpha2);
        if (pendingClick2) {
            if (hostView2.getParent() != null) {
                performingClick2 = true;
                Logger2.debug(TAG, "hostView.performClick");
                hostView2.performClick();
                performingClick2 = false;
            }
        }
        if (holdRipple2 && pressed2) {
            return;
        }
        radius2 = 0;
        hostView2.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        // With the default alphas this is 204 - 51 = 153.
        alphaDelta2 = startAlpha2 - endAlpha2;
        paint2.setAlpha(startAlpha2);
        Logger2.debug(TAG, "onAnimationStart");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator arg0) {
        Logger2.debug(TAG, "onAnimationUpdate");
        radius2 = (Integer) arg0.getAnimatedValue();
        // Alpha falls linearly with progress: halfway through, 204 - 153 * 0.5 = 127.5, truncated
        // to 127.
        int alpha = (int) (startAlpha2 - alphaDelta2 * arg0.getAnimatedFraction());
        paint2.setAlpha(alpha);
        if (hostView2 != null) {
            hostView2.invalidate();
        }
    }

    @Override
    public void setColor2(int color) {
        this.color2 = color;
        paint2.setColor(color);
    }

    @Override
    public void setDuration2(int duration) {
        // Only animators built after this call use the new duration.
        this.duration2 = duration;
    }

    @Override
    public void setHoldRipple(boolean holdRipple) {
        this.holdRipple2 = holdRipple;
    }

    @Override
    public void startRipple() {
        startFullRipple(false);
    }

    @Override
    public void startBoundedRipple(Rect rect) {
        // A press during a running animation does not restart it.
        if (null != animator2) {
            return;
        }
        bounds2 = new Rect(rect);
        unbounded2 = false;
        // hold ripple be default for clickable Views
        if (hostView2.isClickable()) {
            holdRipple2 = true;
        }

        // With zero duration, no animator is made. The circle takes maxRadius2 as left by the
        // previous animated start, and onAnimationEnd is posted to the view's queue with a null
        // animator.
        if (duration2 == 0) {
            radius2 = maxRadius2;
            paint2.setAlpha(endAlpha2);
            hostView2.post(new Runnable() {
                @Override
                public void run() {
                    onAnimationEnd(null);
                }
            });
            return;
        }

        // For a 300x200 view this gives centre (100, 100) and radius 100, touching the left, top
        // and bottom edges.
        int minRadius = Math.min(hostView2.getWidth(), hostView2.getHeight()) / 2;
        centerX = minRadius;
        centerY = minRadius;
        maxRadius2 = minRadius;

        animator2 = ValueAnimator.ofInt(0, maxRadius2);
        animator2.setDuration(duration2);
        animator2.addListener(this);
        animator2.addUpdateListener(this);
        animator2.start();

        hostView2.invalidate();
    }

    @Override
    public void startFullRipple(boolean holdRipple) {
        // Unlike startBoundedRipple, this also refuses to start when enabled2 is false.
        if (null != animator2 || !enabled2) {
            return;
        }

        unbounded2 = true;
        int minRadius = Math.min(hostView2.getWidth(), hostView2.getHeight()) / 2;
        centerX = minRadius;
        centerY = minRadius;
        maxRadius2 = minRadius;

        animator2 = ValueAnimator.ofInt(0, maxRadius2);
        animator2.setDuration(duration2);
        animator2.addListener(this);
        animator2.addUpdateListener(this);

        // The argument replaces any hold set through setHoldRipple.
        this.holdRipple2 = holdRipple;
        animator2.start();
        hostView2.invalidate();
    }


    @Override
    public void cancelAnimator(){
        if (null != animator2) {
            animator2.cancel();
        }
    }
}
