/*
 * Shows search suggestions as a full-size list and reports a chosen one to the observer as a query
 * with source "suggest". When the first non-null page listener is added, it creates a
 * SuggestPresenter and registers itself as the callback. Each submitted keyword cancels the
 * previous request before asking the presenter for new suggestions. Results arrive in
 * showSuggestions, which rebuilds the shared suggestions list and refreshes the adapter once the
 * view exists.
 */
package app.search4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FragmentObserverHost;
import app.search2.SearchHistoryPage;
import app.search2.SearchPage;
import app.startup.DpUtil;
import personal.model.NameModel;
import resources.DimenIds;

import java.util.ArrayList;
import java.util.List;

public class SuggestFragment extends FragmentObserverHost implements SearchHistoryPage, SearchHistoryPage.HistoryCallback {
    private SuggestAdapter adapter;
    private SearchHistoryPage.HistoryLoader presenter;
    private SearchHistoryPage.HistoryLoader.Request2 request;
    /**
     * The adapter is given this same list, so clearing and refilling it here changes what the
     * adapter shows.
     */
    private final List<NameModel> suggestions = new ArrayList<>();

    private void onSuggestClick(String text) {
        getObserver().onQueryChanged(text, "suggest");
    }

    /**
     * A tap on the list itself goes back only when there are no rows.
     */
    private void onEmptyClick(View view) {
        if (adapter.getItemCount() == 0) {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Before the view is created the adapter is null; createContentView applies the kept
     * suggestions later.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.setItems(suggestions);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The suggest page shows no history; the history page loads and shows it.
     */
    @Override
    public void onHistoryLoaded(List<String> history) {
    }

    @Override
    public void showSuggestions(List<String> list) {
        List<NameModel> models = this.suggestions;
        models.clear();
        for (String text : list) {
            NameModel model = new NameModel();
            model.setName(text);
            models.add(model);
        }
        refreshList();
    }

    @Override
    public void addPageListener(SearchPage listener) {
        super.addPageListener(listener);
        // Only the first non-null listener creates the presenter; later ones do not replace it.
        if (listener != null && presenter == null) {
            presenter = new SuggestPresenter(listener);
            presenter.loadHistory(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchHistoryPage.HistoryLoader.Request2 request = this.request;
        // Cancelling keeps a pending response from reaching this destroyed fragment.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onKeywordSubmit(String text) {
        SearchHistoryPage.HistoryLoader.Request2 request = this.request;
        // Cancelling the previous request keeps a slower, older response from replacing newer
        // suggestions.
        if (request != null) {
            request.cancel();
        }
        SearchHistoryPage.HistoryLoader loader = presenter;
        // Without a presenter, that is before any page listener has been added, the keyword is
        // ignored.
        if (loader != null) {
            this.request = loader.loadSuggestions(text);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // The list fills its parent in both directions.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = container.getResources().getDimensionPixelSize(DimenIds.topMargin);
        // Rows are inset 281 dp on the left and 65 dp on the right.
        recyclerView.setPadding(DpUtil.dp2px(281), 0, DpUtil.dp2px(65), 0);
        recyclerView.setLayoutParams(params);
        adapter = new SuggestAdapter(getObserver().shouldShowTitle());
        adapter.setListener(text -> onSuggestClick(text));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Applies any suggestions received before the view existed.
        refreshList();
        recyclerView.setOnClickListener(view -> onEmptyClick(view));
        // Screen readers skip the container itself, and each row still exposes its own text.
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return recyclerView;
    }
}
