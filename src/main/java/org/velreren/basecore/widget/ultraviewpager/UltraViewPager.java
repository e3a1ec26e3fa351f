/*
 * Hosts a ViewPager in a RelativeLayout and translates between the fake positions of the looping
 * adapter wrapper and real page positions in both directions: setCurrentItem maps real to fake,
 * while getCurrentItem and wrapped listeners map fake to real. Auto scroll runs through
 * UltraViewPagerTimer, which calls onTimerScrollNext, and scrollNextPage either smooth-scrolls the
 * pager or drives a fake drag with a ValueAnimator. The indicator is created by initIndicator, and
 * its build() comes back through placeIndicator, which adds it as a child and page listener and
 * rearranges the layout rules of both views. Loop, ratio, timer callback and scroll duration are
 * kept in fields, so settings made before an adapter or timer exists are applied when one is
 * created.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner pager: an UltraViewPagerView inside a RelativeLayout, with an optional infinite loop
 * (the adapter's pages repeated, see UltraViewPagerAdapter), timed auto scroll
 * (UltraViewPagerTimer; the pause/resume pair keeps the timer for a later resume), a page
 * indicator (initIndicator), and a height that can follow the current page. Positions given to
 * and returned by this view, and those passed to its page listeners, are real page positions.
 */
public class UltraViewPager extends RelativeLayout implements UltraViewPagerTimer.Target {

    /**
     * Used by initAutoScrollAnimator when no positive duration has been set.
     */
    private static final int DEFAULT_SCROLL_DURATION = 500;

    private final UltraViewPagerView mViewPager;
    private UltraViewPagerAdapter mPagerAdapter;
    private UltraViewPagerIndicator mIndicator;
    private UltraViewPagerTimer mTimer;
    private UltraViewPagerTimer.TimerCallback mTimerCallback;
    private boolean mInfiniteLoop;
    /**
     * Loop flag and ratio are held here as well as in the wrapper, so a wrapper built by a later
     * setAdapter starts with them.
     */
    private int mInfiniteRatio = UltraViewPagerAdapter.DEFAULT_INFINITE_RATIO;
    private boolean mAutoMeasureHeight;
    /**
     * With -1, or any value of 0 or less, scrollNextPage uses the pager's own smooth scroll
     * instead of the animator.
     */
    private int mAutoScrollDuration = -1;
    /**
     * Consumed by a single scrollNextPage call and then reset to 1.
     */
    private int mFakeScrollStep = 1;
    private ValueAnimator mScrollAnimator;
    /**
     * Last cumulative value from the scroll animator; each frame drags only by the difference from
     * it.
     */
    private int mLastDragPosition;
    /**
     * Maps each caller's listener to the position-translating wrapper registered on the inner
     * pager, so removal can find that wrapper and duplicate adds are ignored.
     */
    private final Map<ViewPager.OnPageChangeListener, ViewPager.OnPageChangeListener> mListeners = new HashMap<>();
    private ViewPager.OnPageChangeListener mSingleListener;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new UltraViewPagerView(context);
        // The pager needs an id of its own, because adapters that key pages by the container's id
        // (such as FragmentPagerAdapter) require one.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered directly on the inner pager, so it sees fake positions, which is fine because
        // it never reads the position.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTimer != null) {
                    // Any page change, including a user swipe, restarts the timer's count, so an
                    // auto scroll never follows right after it.
                    mTimer.restartCount();
                }
                if (mAutoMeasureHeight) {
                    // With auto height, each new page can change the measured height computed in
                    // onMeasure.
                    requestLayout();
                }
            }
        });
    }

    /**
     * The pager inside this view.
     */
    public UltraViewPagerView getViewPager() {
        return mViewPager;
    }

    public void setViewPagerCrashHandler(UltraViewPagerView.ViewPagerCrashHandler handler) {
        mViewPager.setViewPagerCrashHandler(handler);
    }

    // ---- adapter

    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            if (mPagerAdapter != null) {
                mPagerAdapter.detach();
            }
            mPagerAdapter = null;
            mViewPager.setAdapter(null);
            return;
        }
        // Setting the same adapter again keeps the wrapper and the current position and only
        // refreshes the indicator.
        if (mPagerAdapter == null || mPagerAdapter.getAdapter() != adapter) {
            if (mPagerAdapter != null) {
                // The old wrapper stops observing its adapter, so that adapter's changes no longer
                // notify this pager.
                mPagerAdapter.detach();
            }
            mPagerAdapter = new UltraViewPagerAdapter(adapter);
            // Loop and ratio are set before the pager reads getCount; for example, 5 pages with
            // ratio 400 give 2000 positions.
            mPagerAdapter.setInfiniteLoop(mInfiniteLoop);
            mPagerAdapter.setInfiniteRatio(mInfiniteRatio);
            mViewPager.setAdapter(mPagerAdapter);
            // Starts in the middle so the user can swipe both ways: with 2000 positions, half is
            // 1000, 1000 - 1000 % 5 = 1000, which shows real page 0.
            mViewPager.setCurrentItem(mPagerAdapter.middlePosition(0), false);
        }
        if (mIndicator != null) {
            mIndicator.refresh();
        }
    }

    /**
     * The adapter that was set (not the looping wrapper), or null.
     */
    public PagerAdapter getAdapter() {
        return mPagerAdapter == null ? null : mPagerAdapter.getAdapter();
    }

    /**
     * The adapter the inner pager really holds (the looping wrapper), or null.
     */
    public PagerAdapter getInternalAdapter() {
        return mPagerAdapter;
    }

    /**
     * The number of real pages.
     */
    public int getRealCount() {
        return mPagerAdapter == null ? 0 : mPagerAdapter.getRealCount();
    }

    public void notifyDataSetChanged() {
        if (mPagerAdapter != null) {
            // The wrapper forwards this to the wrapped adapter, whose observer in turn notifies
            // the pager.
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mIndicator != null) {
            mIndicator.refresh();
        }
    }

    // ---- position

    public int getCurrentItem() {
        int current = mViewPager.getCurrentItem();
        // For example, with 5 real pages, fake position 1003 gives 1003 % 5 = 3.
        return mPagerAdapter == null ? current : mPagerAdapter.toRealPosition(current);
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Shows the real page item. In a loop the pager moves to the nearest fake position that shows
     * it, so a smooth scroll takes the short way.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Without looping, fake and real positions are the same.
        if (mPagerAdapter == null || !mPagerAdapter.isLooping()) {
            mViewPager.setCurrentItem(item, smoothScroll);
            return;
        }
        int real = mPagerAdapter.getRealCount();
        int current = mViewPager.getCurrentItem();
        // Keeps the current block of real pages and swaps in the wanted page, e.g. with 5 pages,
        // current 1004 and item 0: 1004 - 4 + 0 = 1000.
        int target = current - current % real + (item % real);
        // The same page one block nearer to current; for 1000 against 1004 the sign is -1, so
        // shifted = 1000 + 5 = 1005.
        int shifted = target - Integer.signum(target - current) * real;
        // The shift is taken only if the first target is more than half a block away and the new
        // one is still inside the adapter: |1000 - 1004| = 4 > 2, so the pager moves one page
        // forward to 1005 rather than four back.
        if (Math.abs(target - current) > real / 2 && shifted >= 0 && shifted < mPagerAdapter.getCount()) {
            target = shifted;
        }
        mViewPager.setCurrentItem(target, smoothScroll);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setPageMargin(int marginPixels) {
        mViewPager.setPageMargin(marginPixels);
    }

    /**
     * pageLayerType is the layer type the pages get while the transformer runs
     * (View.LAYER_TYPE_HARDWARE, SOFTWARE or NONE).
     */
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer, int pageLayerType) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    // ---- listeners

    private ViewPager.OnPageChangeListener wrap(final ViewPager.OnPageChangeListener listener) {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Listeners only ever see real positions; the offsets are passed through unchanged
                // because they are relative to the page.
                listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
    }

    private int realPosition(int position) {
        return mPagerAdapter == null ? position : mPagerAdapter.toRealPosition(position);
    }

    /**
     * Replaces the listener set by the previous call; listeners added with addOnPageChangeListener
     * stay.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mSingleListener != null) {
            // Going through removeOnPageChangeListener also drops the wrapper from the map.
            removeOnPageChangeListener(mSingleListener);
        }
        mSingleListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The map key is the caller's own object, so adding the same listener twice registers only
        // one wrapper.
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        ViewPager.OnPageChangeListener wrapped = wrap(listener);
        mListeners.put(listener, wrapped);
        mViewPager.addOnPageChangeListener(wrapped);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        ViewPager.OnPageChangeListener wrapped = mListeners.remove(listener);
        if (wrapped != null) {
            mViewPager.removeOnPageChangeListener(wrapped);
        }
        // If the single listener is removed directly, the next setOnPageChangeListener has nothing
        // to remove.
        if (listener == mSingleListener) {
            mSingleListener = null;
        }
    }

    // ---- loop

    public void setInfiniteLoop(boolean enable) {
        mInfiniteLoop = enable;
        if (mPagerAdapter != null && mPagerAdapter.isInfiniteLoop() != enable) {
            // The real page is read while the old mapping is still in force, since switching the
            // loop changes what toRealPosition returns.
            int real = getCurrentItem();
            mPagerAdapter.setInfiniteLoop(enable);
            // This goes to the wrapped adapter, whose observer makes the pager read the new count
            // before the jump below.
            mPagerAdapter.notifyDataSetChanged();
            // Shows the same real page: e.g. real page 3 of 5 with the loop turned on goes to
            // 1003, and with it turned off goes to 3.
            mViewPager.setCurrentItem(mPagerAdapter.middlePosition(real), false);
        }
    }

    public void setInfiniteRatio(int ratio) {
        mInfiniteRatio = ratio;
        if (mPagerAdapter != null) {
            // The pager is neither notified nor moved here.
            mPagerAdapter.setInfiniteRatio(ratio);
        }
    }

    // ---- auto scroll

    /**
     * Starts scrolling to the next page every intervalInMillis ms.
     */
    public void setAutoScroll(int intervalInMillis) {
        if (intervalInMillis <= 0) {
            // A value of 0 or less is ignored; it neither stops nor changes a running timer.
            return;
        }
        if (mTimer == null) {
            mTimer = new UltraViewPagerTimer(this, intervalInMillis);
            // A callback set before the timer existed is kept in mTimerCallback and handed over
            // here.
            mTimer.setCallback(mTimerCallback);
        } else {
            mTimer.setIntervalMillis(intervalInMillis);
        }
        mTimer.start();
    }

    /**
     * As setAutoScroll(int), each scroll taking scrollDurationInMillis ms.
     */
    public void setAutoScroll(int intervalInMillis, int scrollDurationInMillis) {
        setAutoScrollDuration(scrollDurationInMillis);
        setAutoScroll(intervalInMillis);
    }

    /**
     * Changes the interval of a running auto scroll; it takes effect from the next page on.
     */
    public void setAutoScrollInterval(int intervalInMillis) {
        if (mTimer != null && intervalInMillis > 0) {
            mTimer.setIntervalMillis(intervalInMillis);
        }
    }

    public void setAutoScrollDuration(int durationInMillis) {
        // Only read when scrollNextPage runs, so it applies from the next scroll on.
        mAutoScrollDuration = durationInMillis;
    }

    public void setTimerCallback(UltraViewPagerTimer.TimerCallback callback) {
        mTimerCallback = callback;
        if (mTimer != null) {
            mTimer.setCallback(callback);
        }
    }

    /**
     * Stops auto scroll; setAutoScroll starts it again.
     */
    public void disableAutoScroll() {
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    public void pauseAutoScroll() {
        if (mTimer != null) {
            mTimer.pause();
        }
    }

    public void resumeAutoScroll() {
        if (mTimer != null) {
            mTimer.resume();
        }
    }

    /**
     * The next scrollNextPage moves this many pages (then it is 1 again).
     */
    public void setFakeScrollStep(int step) {
        // Clamped so that 0 or a negative step still moves one page.
        mFakeScrollStep = Math.max(1, step);
    }

    /**
     * Makes the next scrollNextPage run as an animation of the set duration (setAutoScrollDuration)
     * instead of the pager's own smooth scroll.
     */
    public void initAutoScrollAnimator() {
        stopCurrentScrollAnimation();
        if (mAutoScrollDuration <= 0) {
            // The duration is kept in the field, so every later scrollNextPage animates too, not
            // only the next one.
            mAutoScrollDuration = DEFAULT_SCROLL_DURATION;
        }
    }

    /**
     * Ends a running page animation where it is and lets the pager settle.
     */
    public void stopCurrentScrollAnimation() {
        if (mScrollAnimator != null) {
            // Animator.cancel also runs onAnimationEnd, whose listener ends the fake drag and
            // clears the field.
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        if (mViewPager.isFakeDragging()) {
            // Covers a fake drag still open without an animator.
            mViewPager.endFakeDrag();
        }
    }

    @Override
    public void onTimerScrollNext() {
        scrollNextPage();
    }

    /**
     * Moves on by the fake scroll step (one page by default); at the end of a list without loop it
     * goes back to the first page.
     */
    public boolean scrollNextPage() {
        if (mPagerAdapter == null || mPagerAdapter.getRealCount() <= 0) {
            return false;
        }
        int step = mFakeScrollStep;
        // Reset before any return below, so a step is used exactly once.
        mFakeScrollStep = 1;
        int current = mViewPager.getCurrentItem();
        int count = mPagerAdapter.getCount();
        int target = current + step;
        // Past the last position the pager jumps there without animation: e.g. 3 pages, no loop,
        // current 2 and step 1 give target 3 >= 3, so it goes to 0; in a loop it goes to the
        // middle position showing page 0.
        if (target >= count) {
            mViewPager.setCurrentItem(mPagerAdapter.isLooping() ? mPagerAdapter.middlePosition(0) : 0, false);
            return true;
        }
        // The distance of one page swipe, e.g. width 1080 with no padding and margin 20 gives 1100
        // px, so a step of 2 animates 2200 px.
        int width = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight()
                + mViewPager.getPageMargin();
        // No animation without a positive duration, before the pager has a width, or while a fake
        // drag is still running.
        if (mAutoScrollDuration > 0 && width > 0 && !mViewPager.isFakeDragging()) {
            animateBy(step * width);
        } else {
            mViewPager.setCurrentItem(target, true);
        }
        return true;
    }

    private void animateBy(final int distance) {
        stopCurrentScrollAnimation();
        if (!mViewPager.beginFakeDrag()) {
            // If the pager refuses the fake drag, it moves one page by smooth scroll regardless of
            // the requested distance.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            return;
        }
        // Reset so the first frame's delta is measured from the start of the drag.
        mLastDragPosition = 0;
        mScrollAnimator = ValueAnimator.ofInt(0, distance);
        mScrollAnimator.setDuration(mAutoScrollDuration);
        mScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Values are cumulative, e.g. frames of 0, 300, 700 drag by 300 and then 400.
                int delta = value - mLastDragPosition;
                mLastDragPosition = value;
                if (mViewPager.isFakeDragging()) {
                    // A negative drag moves the content left, which brings the next page in.
                    mViewPager.fakeDragBy(-delta);
                }
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mViewPager.isFakeDragging()) {
                    // Ending the fake drag lets the pager settle on the nearest page.
                    mViewPager.endFakeDrag();
                }
                mScrollAnimator = null;
            }
        });
        mScrollAnimator.start();
    }

    // ---- indicator

    /**
     * Creates the indicator (replacing an earlier one) and returns its builder; build() shows it.
     */
    public IUltraIndicatorBuilder initIndicator() {
        // Removes the old indicator and its outside layout rules before a new one is made.
        disableIndicator();
        mIndicator = new UltraViewPagerIndicator(getContext(), this);
        mIndicator.setOnBuildListener(new UltraViewPagerIndicator.OnBuildListener() {
            @Override
            public void onBuild(UltraViewPagerIndicator indicator) {
                // Called back from the indicator's build(), so settings applied on the builder are
                // in place when it is laid out.
                placeIndicator(indicator);
            }
        });
        return mIndicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return mIndicator;
    }

    /**
     * Removes the indicator.
     */
    public void disableIndicator() {
        if (mIndicator != null) {
            // The indicator was registered directly on the inner pager, so it is removed there.
            mViewPager.removeOnPageChangeListener(mIndicator);
            removeView(mIndicator);
            mIndicator = null;
        }
        LayoutParams pagerParams = (LayoutParams) mViewPager.getLayoutParams();
        if (pagerParams != null) {
            // Without these rules the pager again fills the whole view.
            pagerParams.removeRule(RelativeLayout.ABOVE);
            pagerParams.removeRule(RelativeLayout.BELOW);
            mViewPager.setLayoutParams(pagerParams);
        }
    }

    private void placeIndicator(UltraViewPagerIndicator indicator) {
        // Only the first build adds the view and the page listener; later builds only apply the
        // layout again.
        if (indicator.getParent() == null) {
            // The pager's ABOVE/BELOW rule below refers to the indicator by this id.
            indicator.setId(View.generateViewId());
            mViewPager.addOnPageChangeListener(indicator);
            addView(indicator);
        }
        int gravity = indicator.getIndicatorGravity();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        boolean top = vertical == Gravity.TOP;
        // Any vertical gravity other than TOP, including none or center, puts the indicator at the
        // bottom.
        params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            // Horizontal bits matching neither left nor right centre the indicator.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // The x offset is always a left margin, while y goes to the edge the indicator is aligned
        // to.
        params.leftMargin = indicator.getOffsetX();
        if (top) {
            params.topMargin = indicator.getOffsetY();
        } else {
            params.bottomMargin = indicator.getOffsetY();
        }
        indicator.setLayoutParams(params);

        LayoutParams pagerParams = (LayoutParams) mViewPager.getLayoutParams();
        // Old rules are cleared first, so switching between outside and inside or top and bottom
        // leaves no stale rule.
        pagerParams.removeRule(RelativeLayout.ABOVE);
        pagerParams.removeRule(RelativeLayout.BELOW);
        if (indicator.isOutside()) {
            // Outside, the pager sits below a top indicator or above a bottom one, so they don't
            // overlap.
            pagerParams.addRule(top ? RelativeLayout.BELOW : RelativeLayout.ABOVE, indicator.getId());
        }
        mViewPager.setLayoutParams(pagerParams);
        indicator.refresh();
    }

    // ---- measure

    /**
     * With true this view takes the height of the current page (measured at the width it gets).
     */
    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        mAutoMeasureHeight = autoMeasureHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only when the parent leaves the height open (wrap_content or unspecified); an exact
        // height is kept.
        if (mAutoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight()),
                    MeasureSpec.EXACTLY);
            int height = 0;
            // Every child the pager holds is measured, offscreen pages included, and the tallest
            // wins.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View child = mViewPager.getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no pages, or only zero-height ones, the height spec is passed on unchanged.
            if (height > 0) {
                height += mViewPager.getPaddingTop() + mViewPager.getPaddingBottom();
                if (mIndicator != null && mIndicator.isOutside()) {
                    mIndicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // For example, pages of 300 and 420 px, padding 10 + 10, and an outside
                    // indicator 24 px tall with offset 8 give 420 + 20 + 32 = 472 px, used as an
                    // exact height.
                    height += mIndicator.getMeasuredHeight() + mIndicator.getOffsetY();
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops animating and keeps the timer paused while off screen; attaching again resumes it.
        stopCurrentScrollAnimation();
        pauseAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a timer created by setAutoScroll is resumed, so attaching never starts auto scroll
        // by itself.
        resumeAutoScroll();
    }
}
