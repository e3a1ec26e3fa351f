/*
 * A download of search history ends in one of these: a failure signal, or the list of queries
 * received.
 */
package app.searchhistory;

import com.galrivan.iv.search.search_history.bean.Query;

import java.util.List;

public interface SearchHistoryDownloadCallback {
    void onFailure();

    void onSuccess(List<Query> list);
}
