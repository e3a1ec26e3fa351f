/*
 * SearchApi implementation backed by voice search requests and the local search history.
 */
package resources;

import com.galrivan.iv.search.search_history.bean.Query;
import com.galrivan.iv.search.voice.model.BatchV2VoiceData;
import com.galrivan.iv.search.voice.model.VoiceSearchModel;
import com.galrivan.iv.search.voice.model.base.SearchViewData;

import app.searchhistory.SearchHistoryManager;
import search.SearchApi;

import java.util.List;

public class VoiceSearchHistoryService implements SearchApi {
    @Override
    public void search(final String query, final SearchCallback<String> callback) {
        BatchV2VoiceData request = new BatchV2VoiceData(query);
        // The callback gets no failure message, and on success it gets the original query string
        // rather than the returned list.
        request.search(new VoiceSearchModel.Callback() {
            @Override
            public void onFailure(String s) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(List<SearchViewData> list) {
                callback.success(query);
            }
        });
    }

    @Override
    public String getEndpoint() {
        // An empty string stands for both a null history and an empty one.
        List<Query> historyList = SearchHistoryManager.getInstance().loadLocalHistory();
        if (historyList == null || historyList.isEmpty()) {
            return "";
        }
        // 只取最近的50条记录
        List<Query> sublist = historyList.subList(Math.max(0, historyList.size() - 50), historyList.size());
        // Takes the last 50 list entries: 120 entries give indices 70 to 119, and 30 entries give
        // all of them. Each entry becomes a line timestamp:query, and every line, the last
        // included, ends with a newline.
        StringBuilder builder = new StringBuilder();
        for (Query query : sublist) {
            builder.append(query.getTimestamp_sec()).append(":").append(query.getQuery()).append("\n");
        }
        return builder.toString();
    }
}
