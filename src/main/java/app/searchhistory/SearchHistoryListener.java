/*
 * Receives the whole current query list each time the search history changes.
 */
package app.searchhistory;

import com.galrivan.iv.search.search_history.bean.Query;

import java.util.List;

public interface SearchHistoryListener {
    void onHistoryChanged(List<Query> list);
}
