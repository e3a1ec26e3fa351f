package com.galrivan.iv.ivbase.widget.qiyirefresh;

/**
 * Interface definition for a callback to be invoked when a view has been refreshed
 */

public interface RefreshListener {
    /**
     * Two callbacks, one for a refresh and one for loading more.
     */
    void onRefresh();

    void onLoadMore();
}
