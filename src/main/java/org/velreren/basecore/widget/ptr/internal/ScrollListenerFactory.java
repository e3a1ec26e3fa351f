package org.velreren.basecore.widget.ptr.internal;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerPositionUtils;

/**
 * Wraps a PtrScrollListener as the scroll listener of a RecyclerView or ListView content.
 */
public final class ScrollListenerFactory {

    private ScrollListenerFactory() {
    }

    /**
     * A RecyclerView listener: the state changes go on as they are; each scroll step goes on with
     * the visible range read from the view (onRecyclerScrolled and onScroll).
     */
    public static RecyclerView.OnScrollListener createRecyclerScrollListener(
            final PtrScrollListener<RecyclerView> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = RecyclerPositionUtils.getFirstVisiblePosition(recyclerView);
                int visible = RecyclerPositionUtils.getVisibleItemCount(recyclerView);
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                int total = adapter != null ? adapter.getItemCount() : 0;
                listener.onRecyclerScrolled(recyclerView, first, visible);
                listener.onScroll(recyclerView, first, visible, total);
            }
        };
    }

    /**
     * A ListView listener for the given list: the state changes and scroll steps go on as
     * onScrollStateChanged, onListScroll and onScroll.
     */
    public static AbsListView.OnScrollListener createListScrollListener(
            final PtrScrollListener<ListView> listener, final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(listView, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                listener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                listener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }
}
