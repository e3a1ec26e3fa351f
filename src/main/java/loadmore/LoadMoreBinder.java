package loadmore;

/**
 * Ties load-more paging to a scrolling view of type V.
 */
public interface LoadMoreBinder<V> {

    /** Starts watching the view's scrolling. */
    void attach(V view);

    /** Stops watching the view attached last. */
    void detach();
}
