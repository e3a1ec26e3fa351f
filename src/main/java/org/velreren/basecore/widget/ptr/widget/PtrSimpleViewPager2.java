/*
 * Wraps a ViewPager2 in the pull-to-refresh layout, treating pages as items: the first item is at
 * the top when page 0 has settled, and the last item is visible when the last page is current. A
 * page-change callback registered in createContentView keeps isPageAtStart and isPageAtEnd up to
 * date. The overridden canPullDown and canPullUp read them through isFirstItemAtTop and
 * isLastItemVisible, and both visible-position getters report the current item.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import util.FloatUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleViewPager2 extends PtrSimpleLayout<ViewPager2> {
    /**
     * Both flags stay false until the first onPageScrolled call, so neither pull can start from
     * rest before the pager has reported a scroll.
     */
    protected boolean isPageAtStart, isPageAtEnd;
    public PtrSimpleViewPager2(Context context) {
        this(context, null);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addScrollListener(PtrScrollListener<ViewPager2> scrollListener) {

    }

    @Override
    protected boolean isContentEmpty() {
        return contentView == null || contentView.getAdapter() == null
                || contentView.getAdapter().getItemCount() == 0;
    }

    @Override
    protected void scrollContentBy(int distance) {
    }

    @Override
    protected boolean canPullDown() {
        // Unlike the base version, this does not consult contentScrollEnabled or headerTopSpace
        // and compares the header top straight against the pager top.
        if (contentView == null || refreshHeader == null || isContentEmpty()) {
            return false;
        }
        if (!indicator.isInStartPosition()) {
            return true;
        } else {
            boolean isContentOnTop =
                    (refreshHeader.getTop() <= contentView.getTop());
            return pullRefreshEnabled && isFirstItemAtTop() && isContentOnTop;
        }

    }

    @Override
    protected boolean isFirstItemAtTop() {
        return contentView != null && contentView.getCurrentItem() == 0 && isPageAtStart;
    }

    @Override
    protected boolean canPullUp() {
        // Same rule as the base class: the pull is refused when loading is off and
        // enableScrollAfterDisabled is false, and from rest it needs the last page showing.
        if (contentView == null
                || loadView == null
                || isContentEmpty()
                || (!pullLoadEnabled && !enableScrollAfterDisabled)) {  // 加载被禁用
            return false;
        } else {
            if (!indicator.isInStartPosition()) {
                return true;
            } else {
                return isLastItemVisible();
            }
        }
    }

    @Override
    protected boolean isLastItemVisible() {
        // The current page must be the last one, and the most recent scroll report must also have
        // been on that page.
        return contentView != null && contentView.getAdapter() != null && contentView.getCurrentItem() == contentView.getAdapter().getItemCount() - 1
                && isPageAtEnd;

    }

    @Override
    public int getFirstVisiblePosition() {
        return contentView.getCurrentItem();
    }

    @Override
    public PtrAdapter getIAdapter() {
        RecyclerView.Adapter adapter = contentView.getAdapter();
        if (adapter instanceof PtrAdapter) {
            return (PtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return contentView.getCurrentItem();
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getPaddingTop();
    }

    @Override
    protected ViewPager2 createContentView(Context context) {
        ViewPager2 viewPager2 = new ViewPager2(context);
        viewPager2.setOverScrollMode(OVER_SCROLL_NEVER);
        viewPager2.setLayoutParams(generateDefaultLayoutParams());
        Drawable background = this.getBackground();
        if (background != null) {
            viewPager2.setBackgroundDrawable(background);
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Requires page 0 with a zero fractional offset, compared through
                // FloatUtils.isEqual, so a first page that is partly swiped does not count.
                isPageAtStart = position == 0 && FloatUtils.isEqual(positionOffset, 0f);
                // Without an adapter the target index is -1, which no page position matches, so
                // isPageAtEnd stays false.
                isPageAtEnd = position == (contentView == null || contentView.getAdapter() == null ? -1 : contentView.getAdapter().getItemCount() - 1);
            }
        });
        return viewPager2;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setEnableNestedScroll(true);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrAdapter adapter) {
        RecyclerView.Adapter recyclerAdapter = null;
        // A PtrAdapter that is not a RecyclerView.Adapter is ignored and the current adapter kept;
        // null clears the pager's adapter.
        if (adapter instanceof RecyclerView.Adapter) {
            recyclerAdapter = (RecyclerView.Adapter) adapter;
        } else if (adapter != null) {
            return;
        }
        setAdapter(recyclerAdapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    }

    @Override
    public void setSelectionFromTop(int position, int offset) {
    }
}
