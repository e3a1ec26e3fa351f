/*
 * Draws a touch ripple for a host view: a circle centred at the ACTION_DOWN point. It grows until
 * it reaches the farthest corner of the view or of a given rect, while its alpha fades from
 * startAlpha to endAlpha. Instant mode starts it on touch, otherwise after a 250 ms hold.
 * deferClick lets the host's click wait until onAnimationEnd performs it. As the animator's
 * listener, the object updates radius and paint alpha on every frame, and draw renders them onto a
 * caller-supplied canvas.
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

/**
 * 水波纹效果, 产生一个渐渐消失的半透明圆圈
 */
public class RippleEffect implements ValueAnimator.AnimatorUpdateListener,
        Animator.AnimatorListener {
    private Paint paint = null;
    int duration = 250; // 动画持续时间
    int color = 0XFF000000; // 颜色
    /**
     * 0 means draw paints nothing.
     */
    int radius; // 水波纹半径
    float downX; // 鼠标点击的位置
    float downY;
    boolean pressed; // 是否鼠标点击
    boolean longPressed;
    /**
     * Keeps the final circle after the animation while the finger is down; ACTION_UP clears it.
     */
    boolean holdRipple;
    /**
     * Set by deferClick and cleared on ACTION_DOWN; read by onAnimationEnd to decide whether to
     * perform the click.
     */
    boolean pendingClick;
    boolean enabled = true;
    int maxRadius; // 最大半径
    int alphaDelta = 255; // 透明度变化量
    ValueAnimator animator; // 使用动画控制水波纹效果动态呈现
    boolean unbounded; // 是否 view 所自定义区域可见
    View hostView; // 修改那个view的水波纹效果

    boolean clipped; // 是否在区域内裁切, 即是否裁剪区域
    Rect bounds;
    Handler handler;
    boolean instantMode; // 是否立即模式的?
    int startAlpha = 204; // 动画起始的透明度
    int endAlpha = 51; // 动画末尾的透明度
    boolean performingClick;

    /**
     * Runs 250 ms after ACTION_DOWN in non-instant mode. If still pressed, it flags a long press
     * so deferClick returns true, then starts a full ripple.
     */
    Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                longPressed = true;
                startFullRipple(hostView.isClickable());
            }
        }
    };

    public RippleEffect(View hostView) {
        super();
        this.hostView = hostView;
        paint = new Paint();
        paint.setColor(color);
        instantMode = false;
        // Starting with an empty, non-null rect means ACTION_DOWN always schedules the delayed
        // press here.
        bounds = new Rect();
        clipped = false;
        handler = new Handler();
    }

    /**
     * @param instantMode
     *            directly show press state if true
     */
    public RippleEffect(View hostView, boolean instantMode) {
        // bounds is left null here. Until startBoundedRipple sets it, instant mode falls back to a
        // full ripple and non-instant mode schedules no delayed press.
        super();
        this.hostView = hostView;
        paint = new Paint();
        paint.setColor(color);
        this.instantMode = instantMode;
        handler = new Handler();
        if (instantMode) {
            clipped = false;
        }
    }

    public void cancelRipple() {
        // cancel triggers onAnimationCancel and onAnimationEnd, so a pending click may still run.
        // animator is then nulled so the start methods accept a new ripple.
        if (null != animator) {
            animator.cancel();
        }
        animator = null;
        radius = 0;
        hostView.postInvalidate(); // redraw to clean the press rect
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn at radius 0. Unbounded circles may cover the whole view; bounded ones
        // are clipped to bounds, with save/restore undoing the clip.
        if (radius > 0) {
            if (unbounded) {
                canvas.drawCircle(downX, downY, radius, paint);
            } else {
                canvas.save();
                canvas.clipRect(bounds);
                canvas.drawCircle(downX, downY, radius, paint);
                canvas.restore();
            }
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View-relative touch point; both start methods measure maxRadius from it.
                downX = ev.getX();
                downY = ev.getY();
                pendingClick = false;
                pressed = true;
                if (instantMode) {
                    if (unbounded || bounds == null) {
                        startFullRipple(hostView.isClickable());
                    } else {
                        startBoundedRipple(bounds);
                    }
                } else {
                    if (bounds != null && enabled) {
                        handler.postDelayed(pressRunnable, 250);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the circle, the hold and any scheduled long press. A running animator
                // sets radius again on its next frame.
                radius = 0;
                longPressed = false;
                handler.removeCallbacks(pressRunnable);
                holdRipple = false;
                if (null == animator || pressed) {
                    hostView.postInvalidate();
                }
                pressed = false;
                break;

            default:
                break;
        }
    }

    /**
     * Returns true when the caller should click immediately and false when the click is left to
     * onAnimationEnd. performingClick is true only inside onAnimationEnd's performClick, so a
     * deferClick made then returns true and starts no new ripple.
     */
    public boolean deferClick() {
        if (instantMode) {
            if (null == animator) {
                return true;
            }
            pendingClick = true;
            return false;
        } else if (performingClick || longPressed || !enabled) {
            return true;
        } else {
            startRipple();
            pendingClick = true;
            return false;
        }
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
        radius = 0;
        hostView.postInvalidate();
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Clearing animator first re-opens both start methods.
        animator = null;
        paint.setAlpha(endAlpha);
        if (pendingClick) {
            if (hostView.getParent() != null) {
                performingClick = true;
                hostView.performClick();
                performingClick = false;
            }
        }
        if (holdRipple && pressed) {
            return;
        }
        radius = 0;
        hostView.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        // 204 - 51 = 153 with the defaults.
        alphaDelta = startAlpha - endAlpha;
        paint.setAlpha(startAlpha);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator arg0) {
        radius = (Integer) arg0.getAnimatedValue();
        // Linear fade: at fraction 0.5, 204 - 153 * 0.5 = 127.5, truncated to 127.
        int alpha = (int) (startAlpha - alphaDelta * arg0.getAnimatedFraction());
        paint.setAlpha(alpha);
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    public void setColor2(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setDuration2(int duration) {
        // Takes effect for the next animator built.
        this.duration = duration;
    }

    public void setHoldRipple(boolean holdRipple) {
        this.holdRipple = holdRipple;
    }

    public void startRipple() {
        startFullRipple(false);
    }

    public void startBoundedRipple(Rect rect) {
        // A press during a running animation does not restart it.
        if (null != animator) {
            return;
        }
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(rect);
        unbounded = false;
        // Distance to the farthest rect corner plus 1: a touch at (30, 40) in rect (0, 0, 100, 80)
        // gives maxX 70 and maxY 40, so sqrt(6500) ≈ 80.6 → 80 + 1 = 81.
        float maxX = Math.max(downX - bounds.left, bounds.right - downX);
        float maxY = Math.max(downY - bounds.top, bounds.bottom - downY);
        maxRadius = (int) Math.sqrt(maxX * maxX + maxY * maxY) + 1;
        // hold ripple be default for clickable Views
        if (hostView.isClickable()) {
            holdRipple = true;
        }

        // With zero duration the circle appears at full size and onAnimationEnd is posted with a
        // null animator. The circle remains only if holdRipple and pressed are both still true
        // when that runs.
        if (duration == 0) {
            radius = maxRadius;
            paint.setAlpha(endAlpha);
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    onAnimationEnd(null);
                }
            });
            return;
        }

        animator = ValueAnimator.ofInt(0, maxRadius);
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();

        hostView.invalidate();
    }

    public void startFullRipple(boolean holdRipple) {
        // Unlike startBoundedRipple, this also refuses when enabled is false.
        if (null != animator || !enabled) {
            return;
        }
        int width = hostView.getWidth();
        int height = hostView.getHeight();
        unbounded = true;
        // Distance to the farthest view corner plus 1: a touch at (50, 20) in a 200x100 view gives
        // maxX 150 and maxY 80, so sqrt(28900) = 170 → 171.
        float maxX = Math.max(downX, width - downX);
        float maxY = Math.max(downY, height - downY);
        maxRadius = (int) Math.sqrt(maxX * maxX + maxY * maxY) + 1;
        animator = ValueAnimator.ofInt(0, maxRadius);
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);

        // The argument replaces any hold set through setHoldRipple.
        this.holdRipple = holdRipple;
        animator.start();
        hostView.invalidate();
    }


    public void cancelAnimator(){
        // animator is not nulled here; the onAnimationEnd that cancel triggers does that.
        if (null != animator) {
            animator.cancel();
        }
    }
}
