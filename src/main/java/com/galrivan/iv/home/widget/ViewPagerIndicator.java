/*
 * Shows one image item per page of a bound ViewPager2 and highlights the item for the current
 * page. The number of items comes from the pager adapter's item count passed through a replaceable
 * SizeCalculator. bindViewPager must be called once the pager already has its adapter. It removes
 * any earlier page callback and adapter observer, registers new ones, and then sets the initial
 * selection and reloads. Every kind of adapter change goes through a weakly held observer into
 * reload, and page changes set the selected index modulo the computed size.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.context.AppContext;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import popup.GradientAttrs;

/** A PageIndicator implementation for ViewPager2, depend on RecyclerView.Adapter element count. */
public class ViewPagerIndicator extends ViewIndicator {

    /** Calculate the actual display size base on adapter data count. */
    public interface SizeCalculator {
        /**
         * The result may be zero or negative, and the page callback then skips selection.
         */
        int calculateSize(int dataCount);
    }

    /**
     * Scales the count and then subtracts the offset: with ratio 0.5 and offset 1, a count of 10
     * gives (int)5.0 - 1 = 4; the default ratio 1 with offset 0 returns the count unchanged.
     */
    public static class ScaleSizeCalculator implements SizeCalculator {
        private final int offset;
        private final float scale;

        public ScaleSizeCalculator(float ratio, int offset) {
            scale = ratio;
            this.offset = offset;
        }

        @Override
        public int calculateSize(int dataCount) {
            return (int) (dataCount * scale) - offset;
        }
    }

    /**
     * These three fields hold the current binding so that a later bindViewPager call can
     * unregister the callback and observer from the previous pager and adapter.
     */
    @Nullable private RecyclerView.Adapter<?> adapter;
    @Nullable private AdapterObserver adapterObserver;
    @Nullable private ViewPager2.OnPageChangeCallback pageCallback;
    /**
     * Zero means no drawable, and createItemView then leaves its images empty.
     */
    @IdRes private int itemResId;

    // Use ScaleSizeCalculator by default.
    @NotNull private SizeCalculator sizeCalculator = new ScaleSizeCalculator(1f, 0);
    @Nullable private ViewPager2 viewPager;

    public ViewPagerIndicator(@NotNull Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(
            @NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray arrays =
                    context.obtainStyledAttributes(attrs, GradientAttrs.VIEW_PAGER_INDICATOR_ATTRS);
            // The attribute array is recycled right after reading because it is taken from a pool.
            if (arrays != null) {
                itemResId = arrays.getResourceId(GradientAttrs.ITEM_RES_ID, 0);
                arrays.recycle();
            }
        }
    }

    @NotNull
    @Override
    protected View createItemView(int position) {
        ImageView image = new ImageView(getContext());
        if (itemResId != 0) {
            image.setImageDrawable(AppContext.resolveDrawable(itemResId));
        }
        return image;
    }

    /** Should be call after adapter is ready for use. */
    public synchronized void bindViewPager(@Nullable ViewPager2 viewPager) {
        // Returns without changing anything if the pager or its adapter is missing, so any earlier
        // binding stays active.
        if (viewPager == null || viewPager.getAdapter() == null) return;

        // unregister old page callback
        if (this.viewPager != null && pageCallback != null) {
            this.viewPager.unregisterOnPageChangeCallback(pageCallback);
        }

        // unregister old adapter observer
        if (adapter != null && adapterObserver != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }

        // detach old observer adapter
        if (adapterObserver != null) {
            // Clears the old observer's weak reference so that, if it is still registered
            // anywhere, it no longer reloads this view.
            adapterObserver.detach();
        }

        this.viewPager = viewPager;
        adapter = viewPager.getAdapter();
        // The observer holds this view only weakly, so a longer-lived adapter does not keep the
        // indicator alive.
        adapterObserver = new AdapterObserver(this);
        adapter.registerAdapterDataObserver(adapterObserver);
        pageCallback =
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        int size = getViewSize();
                        if (size <= 0) return;
                        // Wraps positions for pagers that have more pages than items: with size 5,
                        // page 7 selects item 2.
                        setSelectIndex(position % size);
                    }
                };
        this.viewPager.registerOnPageChangeCallback(pageCallback);
        // init select index
        pageCallback.onPageSelected(this.viewPager.getCurrentItem());
        // Runs one reload by hand, because registering the observer does not report the data that
        // is already there.
        adapterObserver.onChanged();
    }

    @Override
    protected int getViewSize() {
        // Uses the adapter stored by bindViewPager, so it is only meaningful after a successful
        // bind.
        return sizeCalculator.calculateSize(adapter.getItemCount());
    }

    public void setSizeWrapper(@Nullable SizeCalculator sizeWrapper) {
        // Passing null restores the default calculator, which returns the item count as it is.
        sizeCalculator = sizeWrapper != null ? sizeWrapper : new ScaleSizeCalculator(1f, 0);
    }

    private static class AdapterObserver extends RecyclerView.AdapterDataObserver {
        private final Reference<ViewPagerIndicator> viewRef;

        public AdapterObserver(ViewPagerIndicator indicator) {
            viewRef = new WeakReference<ViewPagerIndicator>(indicator);
        }

        /** Clear viewRef, for gc this Observer. */
        public void detach() {
            viewRef.clear();
        }

        @Override
        public void onChanged() {
            ViewPagerIndicator v = viewRef.get();
            if (v != null) v.reload();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // All the range-specific events below are collapsed into this full reload, so the
            // positions they report are ignored.
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
