/*
 * Frame layout that animates its item views vertically. Items queued in fadeOutItems slide up by
 * their own height while fading, items in exitItems only slide up, and items in enterItems fade
 * in. flushAnimations starts the queued animations and clears the queues, and settleRunnable calls
 * it and then clears the scrolling flag. A WeakHandler routes message 2 to onIdle. reset cancels
 * that message, clears the index, position and added/removed lists, and removes all child views;
 * it runs on detach and when the view is set to GONE.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class VerticalScrollView extends FrameLayout {
    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive.
     */
    private final WeakHandler handler;
    private boolean clearMode;
    boolean scrolling;
    boolean attached;
    private int activeIndex;
    /**
     * Duration in milliseconds for every item animation, and also the delay before entering items
     * start when outgoing ones are animating; defaults to 800.
     */
    private int animDuration;
    private int displayCount;
    private int position;
    ArrayList<ItemHolder> addedItems;
    ArrayList<ItemHolder> removedItems;
    ArrayList<ItemHolder> enterItems;
    ArrayList<ItemHolder> exitItems;
    ArrayList<ItemHolder> fadeOutItems;

    private final Interpolator interpolator;

    private Runnable settleRunnable;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animDuration = 800;
        displayCount = 3;
        position = 0;
        interpolator = new LinearInterpolator();
        handler = new WeakHandler(this);
        clearMode = false;
        scrolling = false;
        activeIndex = -1;
        addedItems = new ArrayList<>(2);
        removedItems = new ArrayList<>(4);
        enterItems = new ArrayList<>();
        exitItems = new ArrayList<>();
        fadeOutItems = new ArrayList<>();
        settleRunnable = new Runnable() {
            @Override
            public void run() {
                flushAnimations();
                scrolling = false;
            }
        };

    }

    private void showItem(ItemHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(1.0F).setDuration(animDuration).setInterpolator(interpolator).
                start();
    }

    private void slideOutItem(ItemHolder holder) {
        View itemView = holder.itemView;
        // The target is relative to the current offset, so an item 100 px tall that already sits
        // at -100 moves to -200, one full item height further up.
        ViewCompat.animate(itemView).translationY(itemView.getTranslationY() - itemView.getHeight()).
                setDuration(animDuration).setInterpolator(interpolator).start();
    }

    private void fadeOutItem(ItemHolder holder) {
        View itemView = holder.itemView;
        ViewCompat.animate(itemView).translationY(itemView.getTranslationY() - itemView.getHeight()).alpha(0.0F).
                setDuration(animDuration).setInterpolator(interpolator).start();
    }

    private void onIdle() {

    }

    public void reset() {
        handler.removeMessages(2);
        activeIndex = -1;
        removedItems.clear();
        addedItems.clear();
        position = 0;
        removeAllViews();
    }

    public void flushAnimations() {
        // The three flags are read before any queue is cleared, because the enter step needs to
        // know whether outgoing animations were started in this same call.
        boolean hasFade = !fadeOutItems.isEmpty();
        boolean hasSlide = !exitItems.isEmpty();
        boolean hasScroll = !enterItems.isEmpty();
        if (!hasFade && !hasSlide && !hasScroll) {
            return;
        }

        if (hasFade) {
            Iterator<ItemHolder> it = fadeOutItems.iterator();
            while (it.hasNext()) {
                fadeOutItem(it.next());
            }
            // Clearing after starting the animations keeps a later flush from animating the same
            // holders again.
            fadeOutItems.clear();
        }

        if (hasSlide) {
            Iterator<ItemHolder> it = exitItems.iterator();
            while (it.hasNext()) {
                slideOutItem(it.next());
            }
            exitItems.clear();
        }

        if (hasScroll) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Iterator<ItemHolder> it = enterItems.iterator();
                    while (it.hasNext()) {
                        showItem(it.next());
                    }
                    // The enter queue is only emptied when this runnable runs, so with a delay it
                    // keeps its items until then.
                    enterItems.clear();
                }
            };

            // With animDuration 800, entering items begin fading in 800 ms after the exits start
            // and are fully shown at 1600 ms; the runnable is posted on the first entering item's
            // view.
            if (hasFade || hasSlide) {
                // let the outgoing items finish before the new ones appear
                ViewCompat.postOnAnimationDelayed(enterItems.get(0).itemView, runnable, animDuration);
            } else {
                runnable.run();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Attaching clears the scrolling flag, so the view starts idle in its new window.
        scrolling = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending idle messages and child views are dropped before the attached flag is cleared.
        reset();
        attached = false;
    }

    public void setAdapter(ScrollAdapter adapter) {
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    public void setClearMode(boolean enable) {
        clearMode = enable;
    }

    public void setDisplayItems(int count) {
        displayCount = count;
    }

    @Override
    public void setVisibility(int value) {
        // 8 is View.GONE, so hiding the view this way wipes its items through reset before the
        // visibility changes.
        if (value == 8) {
            reset();
        }
        super.setVisibility(value);
    }

    public static abstract class ScrollAdapter<VH extends ItemHolder> {
    }

    public static abstract class ItemHolder {
        public ViewGroup itemView;

        public ItemHolder() {
        }
    }

    private static class WeakHandler extends Handler {
        private final WeakReference<VerticalScrollView> viewRef;

        public WeakHandler(VerticalScrollView obj) {
            viewRef = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(Message message) {
            VerticalScrollView scrollView = viewRef.get();
            if (scrollView == null) {
                return;
            }
            switch (message.what) {
                case 2:
                    scrollView.onIdle();
            }
        }
    }
}
