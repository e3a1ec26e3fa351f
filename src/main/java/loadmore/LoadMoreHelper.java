/*
 * Watches one RecyclerView at a time. On each real scroll it finds the last visible adapter
 * position and, if the controller allows it and the threshold is reached, calls requestLoadMore.
 * The controller's own state check is what stops a second request while a page is still loading.
 */
package loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks the controller for the next page when a RecyclerView scrolls within the threshold of its
 * end.
 */
public class LoadMoreHelper implements LoadMoreBinder<RecyclerView> {

    private final LoadStateController controller;
    private final ScrollThreshold threshold;
    private RecyclerView recyclerView;

    /**
     * The same listener instance is added and removed, so detach can take it off again.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // RecyclerView also calls onScrolled with 0,0 after a layout pass, and those calls are
            // ignored.
            if (dx == 0 && dy == 0) {
                return;
            }
            checkLoadMore(view);
        }
    };

    public LoadMoreHelper(LoadStateController controller, ScrollThreshold threshold) {
        this.controller = controller;
        // A null threshold is replaced by ScrollThreshold(0).
        this.threshold = threshold == null ? new ScrollThreshold(0) : threshold;
    }

    @Override
    public void attach(RecyclerView view) {
        // Detaching first means a view is never watched twice and the previous view stops being
        // watched.
        detach();
        recyclerView = view;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    private void checkLoadMore(RecyclerView view) {
        // Checking the controller first skips the layout queries while no load can start.
        if (controller == null || !controller.canLoadMore()) {
            return;
        }
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm == null) {
            return;
        }
        int itemCount = lm.getItemCount();
        int lastVisible = lastVisiblePosition(lm);
        // -1 means no item is visible or the layout manager is of an unknown type, so no load is
        // asked for.
        if (lastVisible >= 0 && threshold.isReached(lastVisible, itemCount)) {
            controller.requestLoadMore();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // Returns one position per span; the largest is taken, e.g. spans that report 17, 19
            // and -1 give 19.
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Any other layout manager never starts a load.
        return -1;
    }
}
