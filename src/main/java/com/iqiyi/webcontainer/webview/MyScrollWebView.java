/*
 * A WebView that turns dragging past the top of the page into a damped downward translation of the
 * whole view, and shows an optional header TextView while the pull lasts. When the finger lifts,
 * the view animates back to zero. Two paths drive handleScrollDelta and share headShown,
 * overScrollOffset, touchEnded and skipNextOverScroll. overScrollBy starts the pull from the
 * platform's scroll deltas while the finger is down; once pulling, onTouchEvent feeds raw finger
 * moves and consumes them. With fitSideScroll set, moves ask a scrollable ancestor not to
 * intercept, so horizontal content in the page can scroll.
 */
package com.iqiyi.webcontainer.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.webview.log.WebLog;

import app.error.ErrorReporter;

public class MyScrollWebView extends WebView {

    /**
     * Divides the accumulated pull into the on-screen offset. For example, overScrollOffset -70
     * gives |(int)(-20 + 0.5)|, which is |(int)(-19.5)|, which is 19 pixels.
     */
    private static final double scrollDamping = 3.5;
    private boolean scrollEnabled = true;
    /**
     * Running sum of dy during a pull, where negative means pulled down past the top. It is reset
     * to 0 on each ACTION_DOWN.
     */
    private int overScrollOffset = 0;
    /**
     * A value of 0 or less means not yet measured. It is filled on the first getHeadTextHeight
     * call and kept afterwards, so later changes to the header's text size are not picked up.
     */
    private int cachedHeadTextHeight = 0;
    private int lastTouchY;
    private boolean headShown = false;
    /**
     * Set on up or cancel, so overScrollBy calls that arrive after the finger lifts no longer
     * change the pull state.
     */
    private boolean touchEnded = false;
    /**
     * Set when a move inside onTouchEvent ends the pull. The next overScrollBy then scrolls by
     * -scrollY, back to y 0, once.
     */
    private boolean skipNextOverScroll = false;
    private TextView headView;

    private boolean headTextFollows = true;
    private boolean mayBeRedirect = false;

    private ValueAnimator translationAnimator;
    private boolean fitSideScroll = false;

    public MyScrollWebView(Context context) {
        super(context);
        // 0 is OVER_SCROLL_ALWAYS. It is routed through the override below, so a failure is
        // reported rather than thrown from the constructor.
        setOverScrollMode(0);
    }

    public MyScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(0);
    }

    public MyScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(0);
    }

    /**
     * Returns null when this view is detached. A ViewPager, AbsListView, ScrollView or
     * HorizontalScrollView parent is returned as it is.
     */
    private ViewParent findScrollableParent(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        // 遇到以下可滚动控件时停止向上查找
        if (parent instanceof ViewPager) {
            return parent;
        } else if (parent instanceof AbsListView) {
            return parent;
        } else if (parent instanceof ScrollView) {
            return parent;
        } else if (parent instanceof HorizontalScrollView) {
            return parent;
        } else if (parent instanceof View) {
            findScrollableParent((View) parent);
        }

        return parent;
    }

    /**
     * The animator is created once and reused. Each run lasts 200 ms, decelerates, and applies
     * every int value as this view's translationY.
     */
    private void animateTranslationBack(int startY, int endY) {
        if (translationAnimator == null) {
            translationAnimator = new ValueAnimator();
        }

        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) (animation.getAnimatedValue());
                setTranslationY(value);
            }
        });
        translationAnimator.setIntValues(startY, endY);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new DecelerateInterpolator());
        translationAnimator.start();
    }

    private void handleScrollDelta(int dy) {
        // dy is positive when the finger moves up. Scrolling above the content top enters pull mode.
        if (getScrollY() + dy < 0) {
            if (!headShown) {
                showHeadView();
                WebLog.verbose("ScrollWebView", "show head view");
            }
            headShown = true;
        } else {
            // Leaving pull mode needs the accumulated offset to have gone positive, meaning the
            // finger has moved back above where the pull began; a zero or negative offset keeps
            // the header.
            if (overScrollOffset > 0) {
                if (headShown) {
                    hideHeadView();
                    WebLog.verbose("ScrollWebView", "hide head view");
                }
                headShown = false;
            }
        }
        if (headShown) {
            // Once the sum turns positive the translation is left as it is, and the next call with
            // scrollY + dy >= 0 hides the header.
            overScrollOffset += dy;
            if (overScrollOffset > 0) {
                return;
            }

            // Adding 0.5 and then truncating toward zero rounds the damped value; the abs turns it
            // into a downward offset.
            int offset = Math.abs((int) (overScrollOffset / scrollDamping + 0.5));
            setTranslationY(offset);

            if (!headTextFollows || headView == null) {
                return;
            }

            // offset小于headText高度时，headText不需要跟随
            if (offset < getHeadTextHeight()) {
                return;
            }
            // Beyond the header height, the header moves half as far as the excess. For example,
            // offset 100 with height 40 moves it by 30.
            headView.setTranslationY((offset - getHeadTextHeight()) / 2f);

        } else {
            // 未显示headView时，重置偏移量
            setTranslationY(0);
            if (!headTextFollows) {
                return;
            }
            if (headView == null) {
                return;
            }
            headView.setTranslationY(0);
        }
    }

    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(VISIBLE);
        }
    }

    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(GONE);
        }
    }

    /**
     * Only reached after headView has been checked to be non-null. Height is descent - ascent plus
     * twice the top padding; for example, ascent -28, descent 8 and padding 10 give 56.
     */
    private int getHeadTextHeight() {
        if (cachedHeadTextHeight <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(headView.getTextSize());
            paint.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            int paddingVertical = headView.getPaddingTop() * 2;
            cachedHeadTextHeight = metricsInt.descent - metricsInt.ascent + paddingVertical;
        }

        return cachedHeadTextHeight;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // When horizontal scrolling hits a content edge, the ancestor may intercept again, which
        // undoes the disallow requested during fitSideScroll moves.
        if (clampedX) {
            ViewParent scrollable = findScrollableParent(this);
            if (scrollable != null) {
                scrollable.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event clears the redirect flag, including events while scrolling is
        // disabled.
        setMayBeRedirect(false);
        if (!scrollEnabled) {
            return super.onTouchEvent(ev);
        }

        // A new gesture starts with no pull and zero offset, and lastTouchY becomes the reference
        // for the first move's dy.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            headShown = false;
            overScrollOffset = 0;
            touchEnded = false;
            this.lastTouchY = (int) ev.getY();
        }
        if (!touchEnded && ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (headShown) {
                // 如果正在下拉，就不让滚动部分动起来
                int dy = lastTouchY - (int) ev.getY();
                lastTouchY = (int) ev.getY();
                handleScrollDelta(dy);
                // While the pull is still active the move is consumed, so the page does not
                // scroll. If this move ended the pull, the next overScrollBy clamps scrolling back
                // to 0 and the event goes on to the superclass.
                if (headShown) {
                    return true;
                } else {
                    skipNextOverScroll = true;
                }
            } else if (fitSideScroll && overScrollOffset == 0) {
                // 适配横向滚动时，禁止父控件拦截事件
                ViewParent scrollableParent = findScrollableParent(this);
                if (scrollableParent != null) {
                    scrollableParent.requestDisallowInterceptTouchEvent(true);
                }
                // Returns before the shared lastTouchY update at the end. Only move events reach
                // this branch.
                return super.onTouchEvent(ev);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (headShown) {
                // Animates from the current damped offset, computed as in handleScrollDelta, back
                // to 0. The header snaps back without animation.
                animateTranslationBack(Math.abs((int) (overScrollOffset / scrollDamping + 0.5)), 0);
                if (headTextFollows && headView != null) {
                    headView.setTranslationY(0);
                }
            }
            touchEnded = true;
        }

        lastTouchY = (int) ev.getY();
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Pull handling is skipped when scrolling is disabled, or with fitSideScroll while the
        // page is scrolled right of its left edge.
        if (!scrollEnabled || (fitSideScroll && scrollX > 0)) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        // This is where a pull begins, because onTouchEvent only feeds moves once headShown is
        // set. While pulling, deltaY = -scrollY makes the superclass settle at y 0 instead of
        // scrolling.
        if (!touchEnded) {
            handleScrollDelta(deltaY);
            if (headShown) {
                deltaY = -scrollY;
            }
        }
        // One-shot clamp requested by onTouchEvent when a pull ends during a move.
        if (skipNextOverScroll) {
            deltaY = -scrollY;
            skipNextOverScroll = false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setFitSideScrollEnable(boolean scrollEnable) {
        this.fitSideScroll = scrollEnable;
    }

    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    public void setMayBeRedirect(boolean mayBeRedirect) {
        this.mayBeRedirect = mayBeRedirect;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the WebView implementation is reported and swallowed, so callers and
        // constructors continue.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public void setPushCallback(final PushCallback callback) {
    }

    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public interface PushCallback {
    }


}
