/*
 * Wraps a ListView, created as a PinnedSectionListView, in the pull-to-refresh layout.
 * createContentView puts one OnScrollListener on the list that forwards each event first to the
 * listener stored by setOnScrollListener and then to every listener in scrollListeners.
 * addScrollListener fills that list with adapters built by ScrollListenerFactory. The layout's
 * abstract checks are answered from the list's adapter, laid-out children and visible positions.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import org.velreren.basecore.widget.ptr.internal.ScrollListenerFactory;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleListView extends PtrSimpleLayout<ListView> {
    /**
     * Listeners added through addScrollListener, called in insertion order after
     * userScrollListener.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList();
    private AbsListView.OnScrollListener userScrollListener;

    public PtrSimpleListView(Context context) {
        super(context);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the list when it is null, as it is when addScrollListener runs from the superclass
     * constructor, before this class's field initializers have run.
     */
    private void ensureScrollListeners() {
        if (this.scrollListeners == null) {
            this.scrollListeners = new ArrayList();
        }
    }

    @Override
    public void addScrollListener(PtrScrollListener<ListView> l) {
        ensureScrollListeners();
        this.scrollListeners.add(ScrollListenerFactory.createListScrollListener(l, getContentView()));
    }

    @Override
    protected boolean isContentEmpty() {
        // The list also counts as empty before its first layout, when the adapter has items but no
        // child view exists yet.
        return contentView == null || contentView.getAdapter() == null
                || contentView.getChildCount() == 0
                || contentView.getChildAt(0) == null;
    }

    @Override
    protected void scrollContentBy(int distance) {
        ListViewCompat.scrollListBy(contentView, distance);
    }

    @Override
    protected boolean isFirstItemAtTop() {
        final View firstChild = contentView.getChildAt(0);
        // The first item is at the top only when position 0 is the first visible row and its top
        // edge is not above the list's top, so a partly scrolled first row does not count.
        return firstChild != null && contentView.getFirstVisiblePosition() == 0
                && firstChild.getTop() >= 0;
    }

    /**
     * Reads the adapter without a null check; the callers in PtrSimpleLayout test isContentEmpty
     * first, which excludes a missing adapter.
     */
    @Override
    protected boolean isLastItemVisible() {
        // Index of the last adapter item; with 20 items it is 19, and the check passes only when
        // that item is the last visible one and its bottom edge lies within the list's height.
        final int count = contentView.getAdapter().getCount() - 1;
        final int lastVisiblePosition = contentView.getLastVisiblePosition();
        final View lastVisibleChild = contentView.getChildAt(contentView.getChildCount() - 1);
        return (lastVisibleChild != null && lastVisibleChild.getBottom() <= contentView.getHeight()) && lastVisiblePosition == count;
    }

    public ListAdapter getAdapter() {
        return contentView != null ? contentView.getAdapter() : null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return contentView.getFirstVisiblePosition();
    }

    @Override
    public PtrAdapter getIAdapter() {
        ListAdapter adapter = contentView.getAdapter();
        if (adapter instanceof PtrAdapter) {
            return (PtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return contentView.getLastVisiblePosition();
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getListPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getListPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getListPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getListPaddingTop();
    }

    @Override
    protected ListView createContentView(Context context) {
        final ListView listView = new PinnedSectionListView(context);
        listView.setDivider(null);// 隐藏默认的分割线
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutParams(generateDefaultLayoutParams());

        // A ColorDrawable made with no colour is transparent, so pressed rows draw no highlight.
        listView.setSelector(new ColorDrawable());
        listView.setScrollingCacheEnabled(false);

        listView.setFadingEdgeLength(0);

        listView.setOverScrollMode(OVER_SCROLL_NEVER);

        // The list takes over the layout's own background when one is set.
        Drawable background = this.getBackground();
        if (background != null) {
            listView.setBackgroundDrawable(background);
        }
        //设置内容的scroll监听，通过中转分发出去，用户仍然可以设置回调给这个ListView
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // This forwarder occupies the list's single OnScrollListener slot, so other code
            // reaches scroll events through setOnScrollListener or addScrollListener rather than
            // on the list itself.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 用户设置的回调继续下发
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener l : scrollListeners) {
                        l.onScroll(view, firstVisibleItem,
                                visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // 用户设置的回调继续下发
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener l : scrollListeners) {
                        l.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });


        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        if (contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(PtrAdapter adapter) {
        ListAdapter listAdapter = null;
        // A PtrAdapter that is not a ListAdapter is ignored and the current adapter kept; null
        // clears the list's adapter.
        if (adapter instanceof ListAdapter) {
            listAdapter = (ListAdapter) adapter;
        } else if (adapter != null) {
            return;
        }
        setAdapter(listAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (contentView != null) {
            contentView.setOnItemClickListener(listener);
        }
    }

    /**
     * Sets the listener that will be called when the scroll of this list
     * changes.
     *
     * @param l the listener to notify
     */
    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The listener is only stored here; the forwarder built in createContentView calls it on
        // each scroll event, ahead of the listeners added by addScrollListener.
        userScrollListener = l;
    }

    @Override
    public void setSelectionFromTop(int position, int offset) {
        contentView.setSelectionFromTop(position, offset);
    }
}
