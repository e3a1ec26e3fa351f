package org.velreren.basecore.widget.ptr.internal;

import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told how the content of a pull-to-refresh layout scrolls, whatever kind of view it is (V): its
 * scroll state and visible range in general terms, plus the list and recycler forms of the scroll
 * step. Every callback does nothing unless overridden. The layouts wrap it for their content
 * (ScrollListenerFactory).
 */
public abstract class PtrScrollListener<V> {

    /** The content's scroll state changed (idle, dragging, settling). */
    public void onScrollStateChanged(V view, int scrollState) {
    }

    /** The content scrolled; the visible range and the item count. */
    public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** A list content scrolled. */
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
    }

    /** A RecyclerView content scrolled. */
    public void onRecyclerScrolled(RecyclerView recyclerView, int firstVisibleItem,
                                   int visibleItemCount) {
    }
}
