/*
 * Fetches search suggestions for typed text and passes them to a registered view, caching each
 * successful result under the exact text given. Each loadSuggestions call returns a
 * SuggestRequest. For cached text the result is shown at once and the request is never started;
 * otherwise the request makes a GET call built from RequestSuggestBean. The view must be
 * registered through loadHistory first, or results are dropped. Cancelling a request detaches it
 * from the presenter, so a late response shows and caches nothing.
 */
package app.search4;

import app.search2.SearchHistoryPage;
import app.search2.SearchPage;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.search.contracts.model.requestbeans.RequestSuggestBean;
import app.context.AppContext;
import personal.model.NameModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestPresenter implements SearchHistoryPage.HistoryLoader {
    // suggestions already fetched, keyed by the typed text
    private final Map<String, List<String>> cache = new HashMap<>();
    private final SearchPage model;
    /**
     * Null until loadHistory is called; while it is null, cached results are not shown and fetched
     * results are not cached.
     */
    private SearchHistoryPage.HistoryCallback view;

    public SuggestPresenter(SearchPage model) {
        this.model = model;
    }

    @Override
    public void loadHistory(SearchHistoryPage.HistoryCallback view) {
        this.view = view;
    }

    @Override
    public SearchHistoryPage.HistoryLoader.Request2 loadSuggestions(String text) {
        SuggestRequest request = new SuggestRequest(this);
        // The key is the untrimmed text, so "abc" and "abc " are cached separately even though
        // both send the key "abc".
        List<String> list = cache.get(text);
        if (list != null) {
            if (view != null) {
                view.showSuggestions(list);
            }
        } else {
            request.request(text);
        }
        return request;
    }

    private static class SuggestRequest implements SearchHistoryPage.HistoryLoader.Request2 {
        private NetworkClient.Cancelable call;
        private SuggestPresenter presenter;

        private SuggestRequest(SuggestPresenter presenter) {
            this.presenter = presenter;
        }

        public void request(final String text) {
            // Null, empty or whitespace-only text shows an empty list, with no network call and no
            // cache entry.
            if (text == null || text.isEmpty() || text.trim().isEmpty()) {
                if (presenter != null && presenter.view != null) {
                    presenter.view.showSuggestions(new ArrayList<>());
                }
            } else {
                RequestSuggestBean bean = new RequestSuggestBean();
                bean.setKey(text.trim());
                bean.setVersion(AppContext.getVersionName());
                String url = bean.getUrl();
                Map<String, String> params = bean.getParams();
                Map<String, String> heads = bean.getHeads();

                call = NetworkClient.getInstance().enqueueGet(url, params, heads, new ResultCallback<List<NameModel>>() {
                    @Override
                    public void onResult(ApiResponse<List<NameModel>> response) {
                        // Failures and null results show an empty list and are not cached, so the
                        // same text is fetched again next time.
                        if (response == null || !response.isSuccess() || response.getResult() == null) {
                            if (presenter != null && presenter.view != null) {
                                presenter.view.showSuggestions(new ArrayList<>());
                            }
                        } else {
                            List<NameModel> result = response.getResult();
                            SuggestPresenter presenter1 = presenter;
                            SearchHistoryPage.HistoryCallback view = presenter1 == null ? null : presenter1.view;
                            if (view != null) {
                                ArrayList<String> list = new ArrayList<>(result.size());
                                for (NameModel nameModel : result) {
                                    list.add(nameModel.getName());
                                }
                                view.showSuggestions(list);
                                // Caching happens only after the list is shown, under the original
                                // untrimmed text.
                                presenter1.cache.put(text, list);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void cancel() {
            // Clearing the presenter first means any response that still arrives does nothing.
            this.presenter = null;
            NetworkClient.Cancelable call = this.call;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
