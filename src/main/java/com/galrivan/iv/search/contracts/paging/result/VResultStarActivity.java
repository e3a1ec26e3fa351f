/*
 * Shows a paged list of star results for a search key, with a row of selectable tags above it, and
 * is configured from intent extras. Two cards are kept: refreshCard holds the tags, selection and
 * query, and drives both the tag row and the StarSearchPager, while requestCard loses its tags and
 * accumulates the loaded items shown in the list. Loads start from the load-state controller's
 * retry and load-more hooks and from pull-to-load resets, and each new request cancels the one in
 * flight. Page pingbacks go out on every resume; a show pingback goes out once per card key until
 * the next pause.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.screen.WindowAutoSpecStrategy;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;
import com.galrivan.iv.search.contracts.paging.result.holder.StarListCardHolder;
import com.galrivan.iv.search.contracts.paging.result.holder.StarTagCardHolder;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import search.card.CompactCardItemPolicy;
import loadmore.LoadMoreHelper;
import loadmore.LoadStateController;
import loadmore.ScrollThreshold;
import app.pingback.PingbackStatistics;
import ptl.drag.PtlStateListener;
import app.search.result.AbstractSearchRequest;
import app.search.result.StarSearchPager;
import resources.IdRes;
import resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class VResultStarActivity extends BaseActivity {
    private final ResultCardViewHolder.PingbackProvider pingbackCallbacks = new StarPingbackCallbacks();
    /**
     * Card keys already reported by sendShowPingback since the last onPause.
     */
    private final List<String> sentKeys = new ArrayList<>();
    private CompactCardItemPolicy listConfig;
    private ResultStarCard requestCard;
    private ResultStarCard refreshCard;
    private AbstractSearchRequest cardLoader;
    private StarTagCardHolder tagHolder;
    private StarListCardHolder starListHolder;
    /**
     * Both the retry and the load-more hooks route to loadPage, so every load goes through the
     * current cardLoader.
     */
    private final LoadStateController loadState = new LoadStateController() {
        @Override
        protected void onRetry() {
            super.onRetry();
            VResultStarActivity.this.loadPage();
        }

        @Override
        protected void onLoadMore() {
            super.onLoadMore();
            VResultStarActivity.this.loadPage();
        }
    };
    /**
     * Watches the star list's scrolling once attached in onCreate and drives loadState.
     */
    private final LoadMoreHelper scrollHelper = new LoadMoreHelper(loadState, new ScrollThreshold(10));
    /**
     * Kept so that loadPage can cancel a pending request before issuing the next one.
     */
    private NetworkClient.Cancelable loadCall;

    /**
     * The session parameter comes from refreshCard because requestCard's fields apart from tags
     * and selection were copied to it in onCreate. Because getCardKey here always returns the same
     * key, at most one show pingback goes out between pauses.
     */
    private void sendShowPingback() {
        String cardKey = pingbackCallbacks.getCardKey(requestCard);
        if (cardKey != null && !sentKeys.contains(cardKey)) {
            sentKeys.add(cardKey);
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .rpage(pingbackCallbacks.getPingbackTag())
                    .block(cardKey)
                    .addParam("bstp", "2")
                    .addParam("bkt", requestCard.bkt)
                    .addParam("e", refreshCard.session));
        }
    }

    /**
     * Missing tags give an empty list, and a selectTagIndex that is absent or out of range leaves
     * selectedTag null; for example, index 3 with two tags selects nothing.
     */
    private ResultStarCard buildCardFromIntent() {
        ResultStarCard card = new ResultStarCard();
        ArrayList<ResultStarCard.Tag> tags = getIntent().getParcelableArrayListExtra("tags");
        if (tags != null) {
            card.tags = new ArrayList<>(tags);
        } else {
            card.tags = new ArrayList<>();
        }

        int selectIndex = getIntent().getIntExtra("selectTagIndex", -1);
        if (selectIndex >= 0 && selectIndex < card.tags.size()) {
            card.selectedTag = card.tags.get(selectIndex);
        }

        card.searchKey = getIntent().getStringExtra("searchKey");
        card.source = getIntent().getStringExtra("source");
        card.bkt = getIntent().getStringExtra("bkt");
        card.session = getIntent().getStringExtra("session");
        card.nextParams = getIntent().getStringExtra("nextParams");
        return card;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Rebinding the tag row shows the new selection, and replacing cardLoader with a fresh pager
     * makes the next load start over for that tag. The hide, hasMore false, show sequence resets
     * loadState before loading resumes.
     */
    private void onTagSelected(ResultStarCard card, ResultStarCard.Tag tag) {
        card.selectedTag = tag;
        tagHolder.bind(refreshCard, 0);

        cardLoader = new StarSearchPager(refreshCard, refreshCard.searchKey, refreshCard.source, listConfig);

        loadState.hideLoading();
        loadState.setHasMore(false);
        loadState.showLoading();
    }

    private void loadPage() {
        // Cancelling first means a late reply from an earlier query or tag cannot mix into the
        // list.
        if (loadCall != null) {
            loadCall.cancel();
        }

        loadCall = cardLoader.request(new AbstractSearchRequest.ResultCallback() {
            @Override
            public void onError(int errorCode, String message) {
                loadState.hideLoading();
            }

            @Override
            public void onSuccess(CardPageState resultPage) {
                // Each response sets the hasMore flag to whether more pages follow.
                loadState.setHasMore(resultPage.hasMore);
                loadState.hideLoading();
                // Only the first card of each page is used; its items are appended to requestCard
                // and the whole list holder is rebound.
                if (!resultPage.cards.isEmpty()) {
                    ResultCard resultCard = resultPage.cards.get(0);
                    // the first page replaces the items shown so far
                    if (resultPage.pageSize == 1) {
                        requestCard.items.clear();
                    }
                    requestCard.items.addAll(resultCard.items);
                    listConfig.setCard(requestCard);
                    starListHolder.bind(requestCard, 0);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Sent after super.finish, with an empty block and back as the seat.
        pingbackCallbacks.applyPingback(new SpeakerPB2Statics()
                .rpage(pingbackCallbacks.getPingbackTag())
                .block("")
                .rseat("back"), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen defaults to the vertical layout.
        final boolean isVertical = getIntent().getBooleanExtra("vertical", true);
        setContentView(isVertical ? LayoutRes.activityVertical : LayoutRes.activityHorizontal);

        if (!isVertical) {
            int displayHeight = WindowAutoSpecStrategy.getInstance().getDisplayHeight();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // on very wide screens the bottom container needs no margin
            boolean isWideAspect = displayHeight > 0 && displayMetrics.widthPixels > 0
                    && 1.0f * displayHeight / displayMetrics.widthPixels <= 1.0f / 3f;
            if (isWideAspect) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) findViewById(IdRes.bottomContainer).getLayoutParams();
                mlp.bottomMargin = 0;
            }
        }

        listConfig = new CompactCardItemPolicy(isVertical);
        starListHolder = new StarListCardHolder(listConfig, findViewById(IdRes.starRecycler));
        starListHolder.setPingbackProvider(pingbackCallbacks);

        // requestCard is built first because refreshCard copies its tags, selection and query
        // fields below.
        requestCard = buildCardFromIntent();

        refreshCard = new ResultStarCard();
        refreshCard.tags = new ArrayList<>(requestCard.tags);
        refreshCard.selectedTag = requestCard.selectedTag;
        refreshCard.searchKey = requestCard.searchKey;
        refreshCard.source = requestCard.source;
        refreshCard.bkt = requestCard.bkt;
        refreshCard.session = requestCard.session;

        // Cleared only after the copy, so the tag data lives solely in refreshCard.
        requestCard.tags.clear();
        requestCard.selectedTag = null;

        tagHolder = new StarTagCardHolder(findViewById(IdRes.tagRecycler), isVertical);
        tagHolder.setPingbackProvider(pingbackCallbacks);
        tagHolder.setListener((card, tag) -> this.onTagSelected(card, tag));
        tagHolder.bind(refreshCard, 0);

        // The pager is bound to refreshCard, so a later tag selection on that card is seen by the
        // pager rebuilt in onTagSelected.
        cardLoader = new StarSearchPager(refreshCard, refreshCard.searchKey, refreshCard.source, listConfig);
        scrollHelper.attach(starListHolder.getRecyclerView());

        loadState.showLoading();

        findViewById(IdRes.backButton).setOnClickListener(view -> this.onBackClicked(view));

        TextView titleText = findViewById(IdRes.titleText);
        titleText.setText(requestCard.searchKey);
        PtlFrameLayout ptlHandler = findViewById(IdRes.ptlFrame);
        ptlHandler.setPinContent(true);
        ptlHandler.setPtlHandler(new PtlStateListener() {
            @Override
            public void onReset(PtlFrameLayout frameLayout) {
                loadPage();
            }

            @Override
            public boolean canDragContent(PtlFrameLayout frameLayout, View v, View dragDirectionLimit) {
                // Dragging is allowed only while loadState is idle with no error or pending state,
                // and only once the list can no longer scroll downward, which means it is at its
                // end.
                return !loadState.isLoading()
                        && !loadState.hasError()
                        && !loadState.isPending()
                        && !starListHolder.getRecyclerView().canScrollVertically(1);
            }
        });

        // Covers the first display, when the list attaches before any resume-time check can see
        // children.
        starListHolder.getRecyclerView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                VResultStarActivity.this.sendShowPingback();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the sent keys lets the show pingback fire again after the next resume.
        sentKeys.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics()
                .rpage(pingbackCallbacks.getPingbackTag())
                .addParam("bstp", "2")
                .addParam("bkt", requestCard.bkt));
        // Sends the show pingback on resume only if the list already has child views laid out.
        if (starListHolder.getRecyclerView().getLayoutManager() != null) {
            if (starListHolder.getRecyclerView().getLayoutManager().getChildCount() > 0) {
                sendShowPingback();
            }
        }
    }

    /**
     * Page tag, parameter tagging and card key used by every pingback on this screen;
     * applyPingback adds bstp=2 before sending an event pingback.
     */
    private static class StarPingbackCallbacks implements ResultCardViewHolder.PingbackProvider {
        @Override
        public String getPingbackTag() {
            return "3-2";
        }

        @Override
        public void applyPingback(SpeakerPB2Statics speaker, boolean isPagePb) {
            speaker.addParam("bstp", "2");
            PingbackStatistics.sendEventPingback(speaker, isPagePb);
        }

        @Override
        public String getCardKey(ResultCard card) {
            // The same key is returned for every card, including null.
            return "more_content";
        }
    }
}
