/*
 * A fragment that shows paged search results in a vertical RecyclerView and sends exposure
 * pingbacks for the cards the user sees. A query change or a re-show creates a
 * RelatedSearchRequest bound to the adapter. resetList then clears the list and the dedup state
 * and calls requestPage, whose callback ignores replies from superseded requests, replaces the
 * cards for the first page and appends them otherwise. Scrolling lets loadMoreHelper fetch further
 * pages. Child-attach and scroll events report each visible card block once and toggle the header
 * spacer from the position-0 item. currentRequest must be set before resetList or requestPage
 * runs.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FragmentObserverHost;
import app.pingback.PingbackStatistics;
import app.search.result.AbstractSearchRequest;
import app.search.result.RelatedSearchRequest;
import app.search2.SearchEvents;
import app.search2.SearchPage;
import app.startup.DpUtil;

import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import loadmore.LoadMoreHelper;
import loadmore.LoadStateController;
import loadmore.ScrollThreshold;

import resources.IdRes;
import resources.LayoutRes;

import search.card.CardTypeNames;

import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends FragmentObserverHost implements SearchEvents {
    protected NetworkView networkView;
    protected RecyclerView recyclerView;
    protected ResultAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected String searchKey;
    protected String searchSource;
    protected AbstractSearchRequest currentRequest;
    protected AbstractSearchRequest previousRequest;
    protected View headerView;
    /**
     * Holds block names already sent as card-show pingbacks. Cards whose type maps to the same
     * name share one report until the list is cleared on pause, hide, visibility loss or reset.
     * reportedResultKeys plays the same role for position pingbacks, but only resetList clears it.
     */
    protected final List<String> reportedCardKeys = new ArrayList<>();
    protected final List<String> reportedResultKeys = new ArrayList<>();

    /**
     * Each load-more reissues currentRequest through requestPage; moving on to the next page is
     * left to the request object.
     */
    protected final LoadStateController loadMoreHelper = new LoadStateController() {
        @Override
        protected void onLoadMore() {
            super.onLoadMore();
            networkView.showLoading(1000L);
            requestPage();
        }
    };
    /**
     * Attached to the RecyclerView in createContentView, where scrolling drives loadMoreHelper's
     * onLoadMore.
     */
    protected final LoadMoreHelper exposureHelper = new LoadMoreHelper(loadMoreHelper, new ScrollThreshold(5));
    /**
     * Posted to networkView after each response, so finishLoading runs after the adapter update.
     * resetList removes any pending post, so a stale finish cannot end a load that was just
     * started.
     */
    protected final Runnable postLoadTask = loadMoreHelper::finishLoading;
    protected final Rect visibleRect = new Rect();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutRes.fragment_result, container, false);
        networkView = view.findViewById(IdRes.network_view);

        headerView = view.findViewById(IdRes.header_space);
        // Before results have been shown, the header spacer is forced to 120dp and made visible.
        // The same flag sets the adapter's hasMore.
        if (!getObserver().isResultShown()) {
            headerView.getLayoutParams().height = DpUtil.dp2px(120);
            headerView.setVisibility(View.VISIBLE);
        }

        recyclerView = view.findViewById(IdRes.recycler_view);

        layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ResultAdapter(new ResultPingbackProvider());
        adapter.setHasMore(getObserver().isResultShown());
        recyclerView.setAdapter(adapter);

        // A query that arrived before the view existed left a request but skipped resetList. That
        // request is rebuilt against the new adapter and loaded now.
        AbstractSearchRequest request = currentRequest;
        if (request != null) {
            currentRequest = new RelatedSearchRequest(request.query, request.source, adapter);
            resetList();
        }

        networkView.setOnRefreshListener(this::refreshList);
        exposureHelper.attach(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = layoutManager;
                int start = linearLayoutManager.findFirstVisibleItemPosition();
                int end = linearLayoutManager.findLastVisibleItemPosition();
                // A negative position means no item is laid out, so there is nothing to forward
                // the scroll to.
                if (start < 0 || end < 0) return;
                if (end < start) return;

                for (int i = start; i <= end; i++) {
                    View view = linearLayoutManager.findViewByPosition(i);
                    ResultCardViewHolder viewHolder = ResultCardViewHolder.getHolder(view);
                    if (viewHolder == null) continue;
                    viewHolder.onScrolled(linearLayoutManager, dx, dy);
                }
            }
        });

        // Reporting on attach catches cards that appear without a scroll event, such as after new
        // data is bound.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                reportVisibleCard(view);
                applyHeaderVisibility(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                reportVisibleCards();
                updateHeaderVisibility();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }
        });

        return view;
    }

    /**
     * The block name is the card's type name; a null name is dropped inside sendCardPingback.
     */
    private void reportCardShow(ResultCard card) {
        sendCardPingback(CardTypeNames.cardTypeName(card), card);
    }

    private void reportVisibleCard(View child) {
        final ResultCardViewHolder holder = ResultCardViewHolder.getHolder(child);
        final ResultCard card = holder == null ? null : holder.card;
        if (card != null) {
            reportCardShow(card);
            reportEpgCard(card);
        }
    }

    private void reportVisibleCards() {
        LinearLayoutManager linearLayoutManager = layoutManager;
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        // findViewByPosition may return null; reportVisibleCard tolerates that because getHolder
        // maps null to a null holder.
        if (start < 0 || end < 0) return;

        for (int i = start; i <= end; i++) {
            View view = linearLayoutManager.findViewByPosition(i);
            reportVisibleCard(view);
        }
    }

    private void updateHeaderVisibility() {
        LinearLayoutManager linearLayoutManager = layoutManager;
        int start = linearLayoutManager.findFirstVisibleItemPosition();
        int end = linearLayoutManager.findLastVisibleItemPosition();
        if (start < 0 || end < 0) return;

        for (int i = start; i <= end; i++) {
            View view = linearLayoutManager.findViewByPosition(i);
            // Only the position-0 holder makes applyHeaderVisibility return true. The loop stops
            // once that item is handled and leaves the header untouched when item 0 is off screen.
            if (applyHeaderVisibility(view)) break;
        }
    }

    /**
     * The header is hidden only when item 0's view type is flagged in ResultAdapter.expandedFlags
     * and the view has not scrolled above its top margin. For example, with topMargin 24, a top of
     * 24 hides it and a top of -10 shows it. Every other position-0 case shows the header.
     */
    private boolean applyHeaderVisibility(View view) {
        final RecyclerView.ViewHolder viewHolder = ResultCardViewHolder.getHolder(view);
        if (viewHolder == null) return false;
        if (viewHolder.getBindingAdapterPosition() != 0) return false;

        final int viewType = viewHolder.getItemViewType();
        if (ResultAdapter.expandedFlags.get(viewType)) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int pxOfTop;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                pxOfTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            } else {
                pxOfTop = 0;
            }
            if (view.getTop() >= pxOfTop) {
                headerView.setVisibility(View.GONE);
                return true;
            }
        }

        headerView.setVisibility(View.VISIBLE);
        return true;
    }

    private void reportEpgCard(ResultCard card) {
        final int cardType = card.type;
        // Only card types 18 and 10001 carry an episode list.
        if (cardType != 18 && cardType != 10001) {
            return;
        }
        final List<ResultItem> cardItems = card.items;
        // Only a first item that is a ResultAlbumItem counts. An empty items list gives no album,
        // so neither pingback below is sent.
        final ResultItem cardItem = cardItems.isEmpty() ? null : cardItems.get(0);
        final ResultAlbumItem albumItem = cardItem instanceof ResultAlbumItem ? (ResultAlbumItem) cardItem : null;
        final ResultAlbumItem.Epg intro = albumItem == null ? null : albumItem.epg;
        final List<ResultAlbumItem.VideoInfo> videos = intro == null ? null : intro.videos;

        // Both types send the same position pingback with key "0" and the album id as value,
        // deduplicated by type name in reportedResultKeys.
        if (cardItem != null) {
            if (cardType == 18) {
                if (albumItem != null) {
                    sendCardPingbackWithValue(CardTypeNames.cardTypeName(card), card, "0", String.valueOf(albumItem.albumId));
                }
            } else if (cardType == 10001) {
                if (albumItem != null) {
                    sendCardPingbackWithValue(CardTypeNames.cardTypeName(card), card, "0", String.valueOf(albumItem.albumId));
                }
            }
        }

        // The anthology block is sent when the album's epg has a videos list, even an empty one.
        // It uses a different block name for each of the two types.
        if (videos != null) {
            if (cardType == 18) {
                sendCardPingback("s_anthology", card);
            } else if (cardType == 10001) {
                sendCardPingback("anthology", card);
            }
        }
    }

    /**
     * Cards are cleared and the load state reset before the request starts. Removing the pending
     * postLoadTask keeps an older finishLoading from closing this new load. Clearing both dedup
     * lists lets the fresh results be reported again.
     */
    private void resetList() {
        adapter.getItemCount();
        adapter.replaceCards(null);
        networkView.showLoading(300L);
        loadMoreHelper.reset();
        loadMoreHelper.setNoMore(false);
        networkView.removeCallbacks(postLoadTask);
        reportedCardKeys.clear();
        reportedResultKeys.clear();
        requestPage();
    }

    private void refreshList() {
        // Uses the latest searchKey but keeps the previous request's source; currentRequest must
        // already be non-null here.
        currentRequest = new RelatedSearchRequest(searchKey, currentRequest.source, adapter);
        resetList();
    }

    private void requestPage() {
        final AbstractSearchRequest request = currentRequest;
        request.request(new AbstractSearchRequest.ResultCallback() {
            @Override
            public void onEmpty(String anErrorMsg) {
                networkView.showEmpty(currentRequest.query);
            }

            @Override
            public void onError(int aErrorCode, String aErrorMsg) {
                // When cards are already on screen, a failed page is only logged so the list stays
                // visible. The error view appears only for an empty list.
                if (adapter != null && adapter.getItemCount() > 0) {
                    Log.i("ResultFragment", "onResultFailure() called with: code = [" + aErrorCode + "], msg = [" + aErrorMsg + "]");
                } else {
                    networkView.showError();
                }
                networkView.post(postLoadTask);
            }

            @Override
            public void onSuccess(CardPageState pageState) {
                Log.i("ResultFragment", "onResultSuccess() called with: page = [" + request.query + "]");

                // A reply for a request that onQueryChanged, refresh or a re-show has since
                // replaced is dropped, so old results cannot overwrite new ones.
                if (request != currentRequest) return;

                final List<ResultCard> cards = pageState.cards;
                if (cards == null || cards.isEmpty()) {
                    loadMoreHelper.setNoMore(true);
                } else {
                    // A pageSize of 1 is treated as the first page and replaces the list; any
                    // other value appends to it.
                    if (pageState.pageSize == 1) {
                        adapter.replaceCards(cards);
                    } else {
                        adapter.appendCardsSilently(cards);
                    }

                    if (!pageState.hasMore) {
                        loadMoreHelper.setNoMore(true);
                    }
                }

                SearchPage observer = getObserver();
                if (observer != null) {
                    observer.showMessage(searchKey, pageState.pageSize);
                }

                networkView.showContent();
                // showContent runs first, so an empty first page then switches the view to the
                // empty state; an empty later page just keeps the existing content.
                if ((cards == null || cards.isEmpty()) && pageState.pageSize == 1) {
                    networkView.showEmpty(currentRequest.query);
                }
                networkView.post(postLoadTask);
            }
        });
    }

    private void sendCardPingback(String hypertext, ResultCard card) {
        // Deduplicates on the block name, not on the card, so a second card of the same type is
        // never reported while the name stays in the list.
        if (hypertext == null || reportedCardKeys.contains(hypertext)) {
            return;
        }
        reportedCardKeys.add(hypertext);
        // Each card-show event is sent for page "3" with the card's bucket as "bkt", its eventId
        // as "e", and "bstp" set to "2".
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPage("3")
                .setBlock(hypertext).addParam("bkt", card.bucket).addParam("e", card.eventId)
                .addParam("bstp", "2")
        );
    }

    private void sendCardPingbackWithValue(String hypertext, ResultCard card, String key, String value) {
        if (hypertext == null || reportedResultKeys.contains(hypertext)) {
            return;
        }
        reportedResultKeys.add(hypertext);
        PingbackStatistics.sendPositionPingback(new SpeakerPB2Statics().setPage("3")
                .setBlock(hypertext).addParam("bkt", card.bucket).addParam("e", card.eventId)
                .addParam("bstp", "2"), key, value);
    }

    // Override SearchEvents to listen to the event of search keyword change.
    @Override
    public void onQueryChanged(String aNewKey, String aSource) {
        Log.i("ResultFragment", "doSearch() called with: key = [" + aNewKey + "], source = [" + aSource + "]");

        searchKey = aNewKey;
        searchSource = aSource;
        // The request is always replaced, but it is loaded only when the view exists; otherwise
        // createContentView rebuilds and loads it.
        currentRequest = new RelatedSearchRequest(aNewKey, aSource, adapter);

        if (recyclerView != null) {
            resetList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPage("3"));
            AbstractSearchRequest request = currentRequest;
            // An unchanged request means no new query arrived while hidden. In that case the list
            // emptied on hide is reloaded with a fresh request.
            if (request == previousRequest && request != null) {
                currentRequest = new RelatedSearchRequest(request.query, request.source, adapter);
                resetList();
            }
        } else {
            // Saving the request lets the re-show check above tell whether a new query came in.
            // Clearing the card-show dedup makes the cards report again when shown.
            previousRequest = currentRequest;
            adapter.replaceCards(null);
            reportedCardKeys.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reportedCardKeys.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause cleared the card-show dedup, so a visible resume reports the on-screen cards
        // again.
        if (isVisible()) {
            PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPage("3")
                    .addParam("bstp", "2")
            );
            reportVisibleCards();
        }

        getObserver().setTab(4);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Reports only when the fragment becomes visible while resumed. Every other case,
        // including visible but not yet resumed, clears the card-show dedup so the cards report on
        // the next real show.
        if (visible && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPage("3"));
            reportVisibleCards();
        } else {
            reportedCardKeys.clear();
        }
    }

    /**
     * Passed to the adapter for its holders. The tag "3" matches the page used by this fragment's
     * own pingbacks, and event pingbacks get the same "bstp" "2" parameter.
     */
    private static class ResultPingbackProvider implements ResultCardViewHolder.PingbackProvider {
        @Override
        public String getPingbackTag() {
            return "3";
        }

        @Override
        public String getCardKey(ResultCard card) {
            return CardTypeNames.cardTypeName(card);
        }

        @Override
        public void applyPingback(SpeakerPB2Statics pingback, boolean isResult) {
            pingback.addParam("bstp", "2");
            PingbackStatistics.sendEventPingback(pingback, isResult);
        }
    }
}
