package loadmore;

/**
 * The paging state of a list: whether a page is loading, whether loading failed, whether there
 * is more to load, and whether the list is empty. Subclasses load the next page in onLoadMore and
 * start over in onRetry and onReload; LoadMoreHelper calls requestLoadMore when the user scrolls
 * near the end.
 */
public class LoadStateController {

    private boolean loading;
    private boolean error;
    private boolean hasMore = true;
    private boolean empty;
    private boolean pending;

    /** Loads the next page; the subclass calls finishLoading (or setError) when it is done. */
    protected void onLoadMore() {
    }

    /** The user asked to try a failed load again. */
    protected void onRetry() {
        error = false;
    }

    /** The list is to be loaded again from its first page. */
    protected void onReload() {
        reset();
    }

    /**
     * Called by refresh; the subclass loads the first page again there. Clears a failed state so
     * paging can go on after the reload; the loading flag is left as it is.
     */
    protected void onRefresh() {
        error = false;
    }

    /**
     * Starts loading the next page unless a page is loading, loading failed or there is no more.
     *
     * @return whether loading started
     */
    public boolean requestLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        startLoading();
        onLoadMore();
        return true;
    }

    public boolean canLoadMore() {
        return !loading && !error && hasMore;
    }

    public void retry() {
        onRetry();
    }

    public void reload() {
        onReload();
    }

    /** Pull-to-refresh or a retry from the first page: runs onRefresh. */
    public void refresh() {
        onRefresh();
    }

    public void startLoading() {
        loading = true;
        pending = false;
        error = false;
    }

    public void finishLoading() {
        loading = false;
    }

    /** Same as startLoading. */
    public void showLoading() {
        startLoading();
    }

    /** Same as finishLoading. */
    public void hideLoading() {
        finishLoading();
    }

    public void setError(boolean error) {
        this.error = error;
        if (error) {
            loading = false;
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Same as setHasMore(!noMore). */
    public void setNoMore(boolean noMore) {
        this.hasMore = !noMore;
    }

    /** Same as setNoMore(noMoreData). */
    public void setNoMoreData(boolean noMoreData) {
        setNoMore(noMoreData);
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /** Marks that a load is wanted as soon as the current one ends. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Back to the first state: not loading, no error, more to load, not empty. */
    public void reset() {
        loading = false;
        error = false;
        hasMore = true;
        empty = false;
        pending = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isError() {
        return error;
    }

    /** Same as isError. */
    public boolean hasError() {
        return error;
    }

    public boolean isNoMore() {
        return !hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isPending() {
        return pending;
    }
}
