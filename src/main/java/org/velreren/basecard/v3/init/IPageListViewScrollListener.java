package org.velreren.basecard.v3.init;

import android.widget.ListView;

/**
 * A page scroll listener that also hears ListView's onScroll (positions rather than pixels).
 */
public interface IPageListViewScrollListener extends IPageScrollListener {

    void onScroll(ICardPageDelegate pageDelegate, ListView listView, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount);
}
