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
     * A scroll callback for the layout itself: added as a UI handler, it tells the listener the
     * content's visible range each time the pull moves the content (onScroll). The RecyclerView's
     * own listener does not hear these moves, because the layout moves the content without
     * scrolling it. The scroll state is left to the RecyclerView's listener.
     */
    public static PtrUIHandler createScrollCallback(final PtrScrollListener<RecyclerView> listener) {
        return new LayoutScrollCallback(listener);
    }

    /**
     * The UI handler behind createScrollCallback; it learns its layout when it is added to it.
     */
    private static final class LayoutScrollCallback implements PtrUIHandler, ScrollHeaderCallback {

        private final PtrScrollListener<RecyclerView> listener;
        private PtrAbstractLayout<?> layout;

        LayoutScrollCallback(PtrScrollListener<RecyclerView> listener) {
            this.listener = listener;
        }

        @Override
        public void onAddedTo(PtrAbstractLayout<?> layout) {
            this.layout = layout;
        }

        @Override
        public void onRemovedFrom(PtrAbstractLayout<?> layout) {
            if (this.layout == layout) {
                this.layout = null;
            }
        }

        /** The layout's content, when it is a RecyclerView; otherwise null. */
        private RecyclerView content() {
            Object view = layout != null ? layout.getContentView() : null;
            return view instanceof RecyclerView ? (RecyclerView) view : null;
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
            RecyclerView recyclerView = content();
            if (recyclerView == null) {
                return;
            }
            int first = RecyclerPositionUtils.getFirstVisiblePosition(recyclerView);
            int visible = RecyclerPositionUtils.getVisibleItemCount(recyclerView);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            int total = adapter != null ? adapter.getItemCount() : 0;
            listener.onScroll(recyclerView, first, visible, total);
        }

        @Override
        public void onPrepareRefresh() {
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onComplete(String message, int durationMs) {
        }

        @Override
        public void onReset() {
        }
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
