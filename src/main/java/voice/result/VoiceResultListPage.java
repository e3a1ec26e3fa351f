/*
 * Shows voice-search results as a vertical list of cards. loadData resets the page, and
 * requestResults asks the voice model for results. On success, buildCards turns the returned
 * SearchViewData into cards for the shared ResultAdapter, and the title is set from the query
 * JSON. Video, show and TV entries are grouped into type 10002 cards of at most five items. Each
 * actor gets its own type 10003 card. Block exposure pingbacks use the constant key
 * "results_listdata_voice", recorded in the inherited exposedBlocks list, and SearchResultCallback
 * supplies the adapter with the pingback page tag and per-card seat values.
 */
package voice.result;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.search.contracts.paging.result.ResultAdapter;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.galrivan.iv.search.voice.model.VoiceSearchModel;
import com.galrivan.iv.search.voice.model.base.SearchViewData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DpUtil;

import app.logging.Logger2;
import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import search.items.ActorItem;
import search.items.AlbumShowItem;
import search.items.AlbumTvItem;
import search.items.BaseVideoItem;

import ui.grid.SpaceItemDecoration;

public class VoiceResultListPage extends VoiceResultPage {
    /**
     * SearchResultCallback is an inner class, so its overrideValue reads this same adapter to find
     * card positions.
     */
    private final ResultAdapter resultAdapter = new ResultAdapter(new SearchResultCallback());
    /**
     * One-based page counter. It is not passed to search; the captured value only decides whether
     * an empty result shows the error view, and it is advanced after each non-empty success.
     */
    private int pageIndex = 1;

    public VoiceResultListPage(final BaseActivity activity) {
        super(activity);

        resultAdapter.setHasMore(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(resultAdapter);
        // 33 dp is converted to pixels for the spacing between list items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(33)));
    }

    /**
     * Example: seven video entries, one actor, then two single shows give four cards. The first
     * card holds videos 1 to 5. The sixth video finds the card full, flushes it and starts a
     * second card, which takes videos 6 and 7. The actor flushes that second card and adds its own
     * card. The two shows open a fresh 10002 card, which is flushed after the loop.
     */
    private List<ResultCard> buildCards(List<SearchViewData> list) {
        ArrayList<ResultCard> cards = new ArrayList<>();
        ResultCard currentCard = null;
        for (SearchViewData viewData : list) {
            switch (viewData.getViewType()) {
                case CARD_VIDEOS:
                case CARD_SHORT_VIDEOS:
                    // Consecutive videos are grouped into cards of at most five items
                    if (currentCard == null || currentCard.type != 10002) {
                        currentCard = new ResultCard(10002);
                    }
                    if (currentCard.items.size() >= 5) {
                        cards.add(currentCard);
                        currentCard = new ResultCard(10002);
                    }
                    // The cast throws ClassCastException if a video-type entry carries any other
                    // item class, which aborts the whole build.
                    BaseVideoItem item = (BaseVideoItem) viewData.getItem();
                    ResultItem ri;
                    // Show albums take focus, publishTime and len from the extras map. Actors and
                    // director both receive getTitle2(). The long len is narrowed to int.
                    if (item instanceof AlbumShowItem) {
                        ResultAlbumItem resultAlbumItem = new ResultAlbumItem();
                        ri = resultAlbumItem;
                        resultAlbumItem.videoId = item.getVideoId();
                        resultAlbumItem.albumId = item.getAlbumId();
                        resultAlbumItem.index = item.getIndex();
                        resultAlbumItem.sequence = item.getSequence();
                        resultAlbumItem.title = item.getTitle();
                        resultAlbumItem.focus = getStringField(item, "focus");
                        resultAlbumItem.chargeType = item.getChargeType();
                        resultAlbumItem.actors = item.getTitle2();
                        resultAlbumItem.director = item.getTitle2();
                        resultAlbumItem.publishTime = getStringField(item, "publishTime");

                        resultAlbumItem.duration = (int) getLongField(item, "len");
                    } else if (item instanceof AlbumTvItem) {
                        ResultAlbumItem resultAlbumItem = new ResultAlbumItem();
                        ri = resultAlbumItem;
                        resultAlbumItem.videoId = item.getVideoId();
                        resultAlbumItem.albumId = item.getAlbumId();
                        resultAlbumItem.index = item.getIndex();
                        resultAlbumItem.sequence = item.getSequence();
                        resultAlbumItem.title = item.getTitle();
                        resultAlbumItem.focus = getStringField(item, "focus");
                        resultAlbumItem.chargeType = item.getChargeType();
                        resultAlbumItem.actors = item.getTitle2();
                        resultAlbumItem.director = item.getTitle2();

                        resultAlbumItem.count = (int) getLongField(item, "count");
                        resultAlbumItem.total = (int) getLongField(item, "total");
                        resultAlbumItem.duration = (int) getLongField(item, "len");
                    } else {
                        // Any other video item becomes a plain ResultVideoItem, with coverUrl
                        // filled from the extras key "publishTime".
                        ResultVideoItem resultVideoItem = new ResultVideoItem();
                        ri = resultVideoItem;
                        resultVideoItem.videoId = item.getVideoId();
                        resultVideoItem.albumId = item.getAlbumId();
                        resultVideoItem.index = item.getIndex();
                        resultVideoItem.sequence = item.getSequence();
                        resultVideoItem.director = item.getTitle2();
                        resultVideoItem.actors = item.getTitle2();
                        resultVideoItem.title = item.getTitle();
                        resultVideoItem.chargeType = item.getChargeType();
                        resultVideoItem.coverUrl = getStringField(item, "publishTime");
                        resultVideoItem.duration = (int) getLongField(item, "len");
                    }
                    currentCard.items.add(ri);
                    break;
                case CARD_ACTORS:
                    // A pending video card is flushed first so that cards keep the order of the
                    // source list.
                    if (currentCard != null) {
                        cards.add(currentCard);
                    }
                    ActorItem actorItem = (ActorItem) viewData.getItem();
                    currentCard = new ResultCard(10003);
                    ResultStarItem starItem = new ResultStarItem();
                    starItem.name = actorItem.getName();
                    starItem.imageUrl = actorItem.getImageUrl();
                    starItem.score = actorItem.getScore();
                    starItem.subtitle = actorItem.getSubtitle();
                    starItem.tag = actorItem.getTag();
                    currentCard.items.add(starItem);
                    cards.add(currentCard);
                    // Resetting to null makes the next video entry start a new card instead of
                    // appending to one placed before the actor.
                    currentCard = null;
                    break;
                case CARD_SINGLE_SHOWS:
                case CARD_SINGLE_TV:
                    // Single shows and TV share type 10002 with videos, so they fill the same card
                    // as any preceding videos, up to the five-item limit.
                    if (currentCard == null || currentCard.type != 10002) {
                        currentCard = new ResultCard(10002);
                    }
                    if (currentCard.items.size() >= 5) {
                        cards.add(currentCard);
                        currentCard = new ResultCard(10002);
                    }
                    item = (BaseVideoItem) viewData.getItem();

                    ResultAlbumItem resultAlbumItem = new ResultAlbumItem();
                    ri = resultAlbumItem;
                    resultAlbumItem.videoId = item.getVideoId();
                    resultAlbumItem.albumId = item.getAlbumId();
                    resultAlbumItem.index = item.getIndex();
                    resultAlbumItem.description = item.getDescription();
                    resultAlbumItem.sequence = item.getSequence();
                    resultAlbumItem.actors = item.getTitle2();
                    resultAlbumItem.director = item.getTitle2();

                    // Unlike the video branch, focus and description come from the item's getters
                    // rather than from extras.
                    resultAlbumItem.focus = item.getFocus();
                    resultAlbumItem.title = item.getTitle();
                    resultAlbumItem.chargeType = item.getChargeType();

                    resultAlbumItem.publishTime = getStringField(item, "publishTime");
                    resultAlbumItem.total = (int) getLongField(item, "total");
                    resultAlbumItem.count = (int) getLongField(item, "count");
                    resultAlbumItem.duration = (int) getLongField(item, "len");

                    currentCard.items.add(ri);
                    break;
                default:
                    break;
            }
        }
        // Flushes the last open card, which the loop adds only when it overflows or an actor
        // follows.
        if (currentCard != null) {
            cards.add(currentCard);
        }
        return cards;
    }

    /**
     * Returns 0 when the key is absent, when the value is an object or array, or when getAsLong
     * throws. For example, "len": 125 gives 125 and "len": "abc" gives 0.
     */
    private long getLongField(BaseVideoItem item, String key) {
        JsonElement ele = item.getExtras().get(key);
        if (ele != null) {
            try {
                if (ele.isJsonPrimitive()) {
                    return ele.getAsLong();
                }
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    private String getStringField(BaseVideoItem item, String focus) {
        JsonElement ele = item.getExtras().get(focus);
        // Returns null for a missing key or JSON null. Otherwise the value is returned as
        // serialized JSON, so a string value abc comes back with its quotes as "\"abc\"".
        return ele == null || ele.isJsonNull() ? null : ele.toString();
    }

    private void requestResults() {
        // Without a voice model (no "data" extra), nothing is requested and the view stays in its
        // loading state.
        if (voiceModel != null) {
            final int page = this.pageIndex;
            voiceModel.search(new VoiceSearchModel.Callback2() {
                @Override
                public void onFailure(final String message) {
                    // Any failure shows the error view, even when earlier pages are already
                    // displayed.
                    networkView.showError();
                }

                @Override
                public void onSuccess(final List<SearchViewData> list) {
                    if (list.isEmpty()) {
                        // An empty result counts as an error only on the first page; for later
                        // pages the cards already shown stay visible.
                        if (networkView != null && page == 1) {
                            networkView.showError();
                        }
                        return;
                    }
                    networkView.showContent();

                    pageIndex = page + 1;
                    resultAdapter.appendCards(buildCards(list));

                    try {
                    // The query is parsed as JSON. getString throws when a key is missing, and the
                    // empty catch then leaves the title unchanged. So a query with a title but no
                    // "hint" key sets no text. An empty hint with title X shows "为你找到X", and a
                    // non-empty hint is shown as is.
                    JSONObject extra = new JSONObject(voiceModel.getQuery());
                    String hint = extra.getString("hint");
                    if (TextUtils.isEmpty(hint)) {
                        String title = extra.getString("title");
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        } else {
                            title = "为你找到" + title;
                        }
                        titleView.setText(title);
                    } else {
                        titleView.setText(hint);
                    }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    @Override
    protected void bindChildView(@NonNull final View view) {
        try {
            // The block exposure pingback is sent only once until the page is paused
            final String key = "results_listdata_voice";
            // The key does not depend on the view, so every attached child maps to the same block
            // and exposedBlocks holds at most this one entry.
            if (!exposedBlocks.contains(key)) {
                PingbackStatistics.sendCommonPingback(
                        new SpeakerPB2Statics()
                                .setRpage("search_result_voice")
                                .setBlock(key)
                );
                Logger2.info("VoiceResultPage", "MarkerLog.printMarder?rpage=search_result_voice&block=" + key);
                exposedBlocks.add(key);
            }
        } catch (Exception ex) {
            Logger2.error("VoiceResultPage", ex);
        }
    }

    @Override
    protected void loadData() {
        // The field is assigned only after the VoiceResultPage constructor returns, so this check
        // matters only for a call that arrives before that point.
        if (resultAdapter != null) {
            pageIndex = 1;
            // The adapter and both exposure lists are cleared before the request, so cards and
            // exposures from a previous query never mix with the new ones.
            resultAdapter.replaceCards(null);
            exposedBlocks.clear();
            pendingBlocks.clear();
            networkView.showLoading(0L);
            requestResults();
        }
    }

    /**
     * Supplies the adapter's card view holders with the page tag "search_result_voice", event
     * pingback dispatch, seat values and the card key.
     */
    private class SearchResultCallback implements ResultCardViewHolder.PingbackProvider {
        @Override
        public String getPingbackTag() {
            return "search_result_voice";
        }

        @Override
        public void applyPingback(final SpeakerPB2Statics statics, final boolean pingback) {
            PingbackStatistics.sendEventPingback(statics, pingback);
        }

        @Override
        public String overrideValue(final ResultCard card, final String defaultRseat) {
            // The default seat is kept when the card is null or no longer found in the adapter
            // (negative index). Otherwise the card's adapter position is used as text.
            if (card == null)
                return defaultRseat;
            int index = resultAdapter.indexOfCard(card);
            if (index < 0)
                return defaultRseat;
            return String.valueOf(index);
        }

        @Override
        public String getCardKey(final ResultCard card) {
            // Every card returns the same key as bindChildView, so card and block exposures are
            // reported under one block.
            return "results_listdata_voice";
        }

    }

}
