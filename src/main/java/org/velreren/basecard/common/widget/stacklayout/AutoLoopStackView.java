/*
 * Stacks one child per adapter item in a FrameLayout and, while attached, advances on a timer.
 * Setting an adapter registers ItemObserver, which removes all children, has the adapter bind a
 * cached or new ViewHolder per position, and then applies every PageTransformer to each child
 * using the position stored in its tag. startLoop posts a LoopRunnable that calls showNext after
 * startLoopDelay and then every period. Each showNext re-applies the transformers and forwards to
 * the OnSwipeListener. stopLoop or detaching cancels the runnable and resets the transformers.
 */
package org.velreren.basecard.common.widget.stacklayout;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.logging.Logger2;
import resources.TagIds;

/**
 *
 * 支持轮播功能的  stackView
 *
 */
public class AutoLoopStackView extends FrameLayout {

    private String TAG = "AutoLoopStackView";

    /**
     * Both are milliseconds passed to postDelayed. With the defaults, a loop started at 0 calls
     * showNext at 3000, 6000 and 9000 ms.
     */
    private int startLoopDelay = 3000;//开始轮播时间
    private int period = 3000;//轮播 间隔
    /**
     * Cleared by the first onLayout, so the animated transform runs once, after the children have
     * sizes.
     */
    private boolean firstLayout = true;


    /**
     * Starts as the shared empty adapter with count 0, so getAdapter returns a usable adapter
     * before setAdapter is called.
     */
    private Adapter2 adapter = Adapter2.EMPTY_ADAPTER;
    protected ItemObserver itemObserver = new ItemObserver();
    private List<PageTransformer> pageTransformers = new ArrayList<>();

    private OnSwipeListener onSwipeListener;

    public AutoLoopStackView(Context context) {
        super(context);
    }

    public AutoLoopStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoopStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Iterates a copy of the list. For every child, each transformer is reset and then re-applied
     * with animation, which returns the pages to their starting look; with 3 children and 2
     * transformers, each transformer is reset 3 times.
     */
    private void resetPages() {
        List<PageTransformer> transformers = new ArrayList<>(pageTransformers);
        //重置transform 时的历史状态
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View itemView = getChildAt(i);
            if (itemView == null) {
                break;
            }

            for (PageTransformer tf : transformers) {
                int index = ViewHolder.getPosition(itemView);
                tf.reset();
                tf.transformPage(itemView, index, this.adapter, true);
            }
        }
    }

    private boolean loopRunning;
    private LoopRunnable loopRunnable;
    private boolean attached;
    /**
     * The adapter and observer from the last registration, kept so the next registration can
     * detach that observer first.
     */
    private Adapter2 registeredAdapter;
    private ItemObserver registeredObserver;

    private void registerAdapter(Adapter2 adapter) {
        if (registeredAdapter != null) {
            // DataSetObservable throws IllegalStateException for an observer registered twice, so
            // removing the old one first lets setAdapter be called again, even with the same
            // adapter.
            registeredAdapter.observable.unregisterObserver(registeredObserver);
        }
        adapter.registerObserver(itemObserver);
        registeredAdapter = adapter;
        registeredObserver = itemObserver;
        // Builds the children at once, with animation, instead of waiting for the adapter to
        // notify.
        itemObserver.onChanged();
    }

    private void transformPages(boolean animate) {
        // Same as resetPages but without reset, and with the caller's animate flag.
        List<PageTransformer> transformers = new ArrayList<>(pageTransformers);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View itemView = getChildAt(i);
            if (itemView == null) {
                break;
            }
            for (PageTransformer tf : transformers) {
                int index = ViewHolder.getPosition(itemView);
                tf.transformPage(itemView, index, this.adapter, animate);
            }
        }

    }

    public void addPageTransformers(PageTransformer... transformers) {
        // Every transformer in the list, old and new, gets the same swipe delegate.
        pageTransformers.addAll(Arrays.asList(transformers));
        for (PageTransformer transformer : pageTransformers) {
            transformer.setSwipeListener(swipeDelegate);
        }
    }

    public void showNext() {
        Logger2.print(TAG, "showNext");
        // Transforms are re-applied without animation; showNext itself does not reorder or rebind
        // any children.
        transformPages(false);
        swipeDelegate.onSwipe();
    }

    public Adapter2 getAdapter() {
        return adapter;
    }

    public ItemObserver getItemObserver() {
        return itemObserver;
    }

    public OnSwipeListener getOnSwipeListener() {
        return onSwipeListener;
    }

    public int getPeriod() {
        return period;
    }

    public int getStartLoopDelay() {
        return startLoopDelay;
    }

    public void startLoop() {
        // Posting needs the window's handler, so nothing starts until attached. loopRunning stays
        // true after the runnable fires, so startLoop posts nothing more until stopLoop.
        if (loopRunnable == null && !loopRunning && attached) {
            Logger2.print(TAG, "startLoop");
            loopRunnable = new LoopRunnable();
            getHandler().postDelayed(loopRunnable, startLoopDelay);
            loopRunning = true;
        }
    }

    public void stopLoop() {
        // Does nothing when no loop is posted. Otherwise it cancels the pending run, resets every
        // page, and clears both fields so startLoop can post again.
        if (loopRunnable == null) {
            return;
        }
        getHandler().removeCallbacks(loopRunnable);
        resetPages();
        loopRunnable = null;
        loopRunning = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before startLoop, because its guard needs attached to be true.
        attached = true;
        startLoop();
        Logger2.print(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before stopLoop; the runnable also checks this flag before it reposts.
        attached = false;
        stopLoop();
        Logger2.print(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {
            firstLayout = false;
            transformPages(true);
        }
    }

    public void setAdapter(Adapter2 adapter) {
        // The field is set before registering because the observer rebuilds from this.adapter, not
        // from the argument.
        this.adapter = adapter;
        registerAdapter(adapter);
    }

    public void setItemObserver(ItemObserver itemObserver) {
        // Only later setAdapter calls use the new observer. The one already registered stays
        // registered until registerAdapter replaces it.
        this.itemObserver = itemObserver;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setPageTransformer(PageTransformer... transformers) {
        // Replaces all transformers instead of adding to them.
        pageTransformers.clear();
        addPageTransformers(transformers);
    }

    public void setPeriod(int period) {
        // Read each time the runnable reposts, so a change applies from the next tick.
        this.period = period;
    }

    public void setStartLoopDelay(int startLoopDelay) {
        // Read only when startLoop posts, so it affects only the next start.
        this.startLoopDelay = startLoopDelay;
    }

    private class LoopRunnable implements Runnable {
        @Override
        public void run() {
            showNext();
            // Reposts only while this instance is still the current runnable and the view is
            // attached. Once stopLoop clears the field, a run already in progress ends the chain.
            if (loopRunnable == this && attached) {
                getHandler().postDelayed(this, period);
            }
        }
    }

    private class ItemObserver extends DataSetObserver {
        private void rebuildViews(Adapter2 adapter2, boolean animate) {
            // Cached holders keep their item views, so those views are removed from this layout
            // before they are added again.
            removeAllViews();
            for (int i = 0; i < adapter2.getCount(); i++) {
                ViewHolder viewHolder = adapter2.obtainViewHolder(AutoLoopStackView.this, i);
                // Inserting at index 0 reverses the order: for 3 items the children become
                // positions 2, 1, 0. FrameLayout draws position 0 last, on top.
                addView(viewHolder.itemView, 0);
            }
            transformPages(animate);
        }

        @Override
        public void onChanged() {
            rebuildViews(adapter, true);
        }

        @Override
        public void onInvalidated() {
            rebuildViews(adapter, false);
        }
    }

    public abstract static class OnSwipeListener {
        public abstract void onSwipe();
    }

    public abstract static class PageTransformer {
        private OnSwipeListener swipeListener;

        public void reset() { //do nothing
        }

        public abstract void transformPage(View page, int position, Adapter2 adapter, boolean animate);

        public void setSwipeListener(OnSwipeListener swipeListener) {
            this.swipeListener = swipeListener;
        }
    }

    /**
     * One fixed listener handed to transformers and showNext, while setOnSwipeListener can swap or
     * clear the real one; a null listener means swipes are ignored.
     */
    private OnSwipeListener swipeDelegate = new OnSwipeListener() {
        @Override
        public void onSwipe() {
            if (onSwipeListener != null) {
                onSwipeListener.onSwipe();
            }
        }
    };

    public abstract static class Adapter2<VH extends ViewHolder> {


        public static Adapter2<?> EMPTY_ADAPTER = new Adapter2<ViewHolder>() {

            @Override
            public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void bindViewHolder(ViewHolder holder, int position) {

            }
        };


        /**
         * Subclasses set this; getCount and the rebuild loop read it.
         */
        protected int itemCount = 0;
        /**
         * Cache indexed by position: a position below the cache size reuses its holder, otherwise
         * a new holder is created and appended.
         */
        private ArrayList<VH> viewHolders = new ArrayList<>();
        private final DataSetObservable observable = new DataSetObservable();

        public int getCount() {
            return itemCount;
        }

        public abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position);

        public void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        /**
         * Appending assumes positions arrive in ascending order from 0, as rebuildViews asks for
         * them; the position is also passed as createViewHolder's viewType. With 2 cached holders
         * and a count of 3, positions 0 and 1 are rebound and 2 is created. Every returned holder
         * is bound, and a null holder raises IllegalArgumentException.
         */
        private VH obtainViewHolder(ViewGroup parent, int position) {
            VH viewHolder = null;
            if (viewHolders.size() > position) {
                viewHolder = viewHolders.get(position);
            } else {
                viewHolder = createViewHolder(parent, position);
                viewHolders.add(viewHolder);
            }

            if (viewHolder == null) {
                throw new IllegalArgumentException("onCreateViewHolder() -> viewHolder is null");
            }

            bindViewHolder(viewHolder, position);
            // The position is stored as a tag so that transformers receive it through getPosition.
            ViewHolder.setPosition(viewHolder.itemView, position);

            return viewHolder;
        }

    }

    public static abstract class ViewHolder {
        public View itemView;

        private static void setPosition(View itemView, int position) {
            itemView.setTag(TagIds.itemPosition, position);
        }

        public static int getPosition(View itemView) {
            // Only valid for views tagged by obtainViewHolder; an untagged view returns a null
            // tag, which this cast cannot unbox.
            return (int) itemView.getTag(TagIds.itemPosition);
        }
    }
}
