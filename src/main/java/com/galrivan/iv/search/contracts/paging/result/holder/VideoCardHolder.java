/*
 * Builds a search result card whose row of slots is sized from the adapter's default span, binds
 * the card's leading items into those slots, and opens playback when a slot's cover or title is
 * tapped. createItemView inflates the card before the base constructor runs, and the constructor
 * then fills the row with one slot per span. bind sets the header and sends each item to bindAlbum
 * or bindVideo by its type. Those methods store the item on the slot so the click listeners can
 * pass it to openEpisodeDetail, which sends pingbacks and launches the player. Items that pass the
 * IconUtils type checks send extra pingbacks both on bind and on click.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import org.velreren.basecard.common.utils.StringUtils2;
import app.startup.TailDigitChecks;
import app.tracking.TrackConstants;
import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultAdapter;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultMoreItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;

import java.util.List;

import org.velreren.context.QyContext;

/**
 * Search result card with one row of adapter.getDefaultSpan() slots. Only that many leading items of
 * the card are shown, with no paging.
 */
public class VideoCardHolder extends ResultCardViewHolder {

    private final TextView titleView;
    /**
     * Created once with one holder per span and rebound in place, so the number of visible items
     * is capped at the span.
     */
    private final ItemHolder[] itemHolders;

    public VideoCardHolder(ResultAdapter adapter, ViewGroup parent) {
        super(adapter, createItemView(parent));

        boolean compact = adapter.isCompactLayout();
        int spanCount = adapter.getDefaultSpan();
        itemHolders = new ItemHolder[spanCount];
        titleView = itemView.findViewById(IdRes.titleId);
        // The LinearLayout.LayoutParams cast in the loop below requires this container to be a
        // LinearLayout, because inflating against it produces its own params type.
        ViewGroup container = itemView.findViewById(IdRes.videoItemsId);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (int i = 0; i < spanCount; i++) {
            View itemView = inflater.inflate(LayoutRes.videoItem, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Width 0 with weight 1 gives each slot an equal share of the row. Only the first slot
            // drops its start margin so the row begins flush.
            params.width = 0;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.weight = 1f;
            if (i == 0) {
                params.setMarginStart(0);
            }
            container.addView(itemView);
            itemHolders[i] = new ItemHolder(itemView, compact);
        }
    }

    private class ItemHolder {

        private final View itemView;
        private final IVSimpleImageView coverImage;
        private final ImageView markImage;
        private final TextView infoText;
        private final TextView titleText;

        private int position;
        /**
         * Set by each bind and read by the click listeners. A tap before any bind passes null,
         * which openEpisodeDetail ignores.
         */
        private ResultItem item;

        public ItemHolder(View itemView, boolean compact) {
            this.itemView = itemView;
            this.coverImage = itemView.findViewById(IdRes.coverId);
            this.markImage = itemView.findViewById(IdRes.markId);
            this.infoText = itemView.findViewById(IdRes.infoId);
            this.titleText = itemView.findViewById(IdRes.titleId);

            // The listeners refer to this slot, not a fixed item, so after rebinding they act on
            // the newly bound item.
            coverImage.setOnClickListener(this::onCoverClick);
            titleText.setOnClickListener(this::onTitleClick);
        }

        private void onCoverClick(View view) {
            openEpisodeDetail(view, item, "1-1-1");
        }

        private void onTitleClick(View view) {
            openEpisodeDetail(view, item, "1-1-2");
        }

        @SuppressLint("SetTextI18n")
        public void bindAlbum(ResultAlbumItem itemData, int position) {
            this.item = itemData;
            this.position = position;

            // mark
            RoundedImageLoader.setRoundedIndex(markImage, itemData.typeCode);

            // image
            String backgroundUrl = buildWideImageUrl(itemData.director, itemData.actors);
            coverImage.loadUrl(backgroundUrl);

            // text
            titleText.setText(itemData.title);
            // Both album and video titles use two lines here, so nothing else needs resetting when
            // a slot switches kind.
            titleText.setMaxLines(2);

            // These impression pingbacks fire on every bindAlbum call, including rebinding when
            // the holder is recycled, so one item may be reported more than once.
            if (IconUtils.isType1027(String.valueOf(itemData.typeCode))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("limited_free_video"));
            }

            if (IconUtils.isType1028(String.valueOf(itemData.typeCode))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("free_video"));
            }

            // Same info-text rules as the paged card, except that there is no tipText branch:
            // items that fail the tail check always fall through to the duration.
            if (TailDigitChecks.isTailOneOrEight(itemData.videoId)) {
                if (itemData.sequence != 0) {
                    // 8-digit date: show the last four digits as MM-dd
                    if (itemData.periodDate != null && itemData.periodDate.length() == 8) {
                        StringBuilder builder = new StringBuilder();
                        // Takes characters 4 to 7 with a dash after index 5. For example,
                        // "12345678" becomes "56-78", and the suffix 期 is appended after the loop.
                        for (int i = 4; i < itemData.periodDate.length(); i++) {
                            char it = itemData.periodDate.charAt(i);
                            builder.append(it);
                            if (i % 2 == 1 && i != (itemData.periodDate.length() - 1)) {
                                builder.append("-");
                            }
                        }
                        builder.append("期");
                        infoText.setText(builder.toString());
                    }
                } else {
                    // updateText wins. Otherwise, with latestEpisode 0 the total is shown, or
                    // blank when it is zero or less. A latestEpisode below the total shows
                    // progress, for example 更新至12集 with 12 of 40, and equal counts show the total.
                    if (!StringUtils2.isEmpty(itemData.updateText)) {
                        infoText.setText(itemData.updateText);
                    } else if (itemData.latestEpisode == 0) {
                        if (itemData.totalEpisodes <= 0) {
                            infoText.setText("");
                        } else {
                            infoText.setText(itemData.totalEpisodes + "集全");
                        }
                    } else {
                        if (itemData.latestEpisode != itemData.totalEpisodes) {
                            infoText.setText("更新至" + itemData.latestEpisode + "集");
                        } else {
                            infoText.setText(itemData.totalEpisodes + "集全");
                        }
                    }
                }
            } else {
                // A duration of zero or less clears the text so the slot does not keep a
                // previously bound value.
                int duration = itemData.durationSeconds;
                if (duration > 0) {
                    String durationStr = TimeFormatter.formatDuration(duration);
                    infoText.setText(durationStr);
                } else {
                    infoText.setText("");
                }
            }

            // The tracking position is whatever cardBinder reports for this item, independent of
            // the slot index.
            TrackConstants.searchResultOrder.builder()
                    .setPosition(cardBinder.getItemPosition(itemData))
                    .bindTo(coverImage);
            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
        }

        public void bindVideo(ResultVideoItem itemData, int position) {
            this.item = itemData;
            this.position = position;

            // mark
            RoundedImageLoader.setRoundedIndex(markImage, itemData.chargeType);

            // image
            String backgroundUrl = buildWideImageUrl(itemData.director, itemData.actors);
            coverImage.loadUrl(backgroundUrl);

            // text
            titleText.setText(itemData.title);
            titleText.setMaxLines(2);
            // Video items format their duration without the positive check used for albums.
            infoText.setText(TimeFormatter.formatDuration(itemData.duration));

            TrackConstants.searchResultOrder.builder()
                    .setPosition(cardBinder.getItemPosition(itemData))
                    .bindTo(coverImage);
            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
        }
    }

    @Override
    public void bind(ResultCard card, int position) {
        super.bind(card, position);

        String title = card.title;
        // A null or empty title hides the header with GONE, so it takes no space.
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(card.title);
        }

        List<ResultItem> items = card.items;
        int index = 0;
        // Binds at most one item per slot, starting from the first item. Items beyond the span are
        // never shown because this card has no paging.
        while (index < itemHolders.length && index < items.size()) {
            ResultItem item = items.get(index);
            if (item instanceof ResultAlbumItem) {
                itemHolders[index].itemView.setVisibility(View.VISIBLE);
                itemHolders[index].bindAlbum((ResultAlbumItem) item, index);
            } else if (item instanceof ResultVideoItem) {
                itemHolders[index].itemView.setVisibility(View.VISIBLE);
                itemHolders[index].bindVideo((ResultVideoItem) item, index);
            } else {
                // INVISIBLE keeps the slot's weighted width, so the remaining items keep their
                // size and position.
                itemHolders[index].itemView.setVisibility(View.INVISIBLE);
            }
            index += 1;
        }

        // Hides the slots that are left over when the card has fewer items than the span.
        while (index < itemHolders.length) {
            itemHolders[index].itemView.setVisibility(View.INVISIBLE);
            index += 1;
        }
    }

    /**
     * Static because the view must exist before the super call, and instance methods cannot run
     * before the base constructor returns.
     */
    private static View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.videoCard, parent, false);
    }

    /**
     * Null and "more" items are ignored. rseat separates cover taps from title taps and is also
     * sent as s_ptype.
     */
    static void openEpisodeDetail(View source, ResultItem item, String rseat) {
        if (item == null || item instanceof ResultMoreItem) {
            return;
        }

        VideoCardHolder cardHolder = findHolder(source, VideoCardHolder.class);
        String rpage = getPingbackTag(cardHolder);
        String block = getPingbackKey(cardHolder);
        String rseatKey = getPingbackValue(cardHolder, rseat);
        // An item's own bucket and cardKey take priority; the card holder's values fill in only
        // when they are empty.
        String cardId = TextUtils.isEmpty(item.bucket) ? getCardIdOf(cardHolder) : item.bucket;
        String cardKey = TextUtils.isEmpty(item.cardKey) ? getCardKeyOf(cardHolder) : item.cardKey;

        // Without both rpage and block the method logs and stops, so neither the pingback nor the
        // player launch happens.
        if (TextUtils.isEmpty(rpage) || TextUtils.isEmpty(block)) {
            Log.e("VideoCardHolder", "openEpiDetail failure: rPage=" + rpage + ",block=" + block);
            return;
        }

        // Here the click pingback is sent before the next-data object is built, and only when a
        // holder with a provider was found.
        if (null != cardHolder && null != cardHolder.pingbackProvider) {
            PingbackProvider provider = cardHolder.pingbackProvider;
            SpeakerPB2Statics statics = new SpeakerPB2Statics()
                    .rpage(rpage)
                    .block(block)
                    .rseat(rseatKey)
                    .addParam("s_ptype", rseat)
                    .addParam("bkt", cardId)
                    .addParam("e", cardKey);
            provider.applyPingback(statics, true);
        }


        PlayerPB2NextData nextL3Data = PlayerPingbacks.createNextDataWithOpType(rpage, block, rseatKey, "0");

        String aid, tvid, sc = null, rclk = null;
        int cto = 0;
        // ctyp stays 0 for videos and other types and becomes 1 for albums. ctp is always passed
        // as 6.
        int ctp = 6, ctyp = 0;
        if (item instanceof ResultAlbumItem) {
            ResultAlbumItem albumItemData = (ResultAlbumItem) item;
            aid = String.valueOf(albumItemData.albumId);
            tvid = String.valueOf(albumItemData.videoId);
            sc = String.valueOf(albumItemData.chargeType);
            cto = albumItemData.index;
            rclk = albumItemData.pingbackBlock;
            ctyp = 1;

            // For albums the free-type click pingbacks test typeCode; the video branch below tests
            // chargeType instead.
            if (IconUtils.isType1027(String.valueOf(albumItemData.typeCode))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("limited_free_video")
                        .rseat("limited_free_video_click"), true);
            }

            if (IconUtils.isType1028(String.valueOf(albumItemData.typeCode))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("free_video")
                        .rseat("free_video_click"), true);
            }
        } else if (item instanceof ResultVideoItem) {
            ResultVideoItem videoItemData = (ResultVideoItem) item;
            aid = String.valueOf(videoItemData.albumId);
            tvid = String.valueOf(videoItemData.videoId);
            sc = String.valueOf(videoItemData.sequence);
            cto = videoItemData.index;
            rclk = videoItemData.pingbackBlock;

            if (IconUtils.isType1027(String.valueOf(videoItemData.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("limited_free_video")
                        .rseat("limited_free_video_click"), true);
            }

            if (IconUtils.isType1028(String.valueOf(videoItemData.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage("3")
                        .block("free_video")
                        .rseat("free_video_click"), true);
            }
        } else {
            // Any other item type still reaches the player call, with null aid and tvid.
            aid = null;
            tvid = null;
        }

        PlayerStarter.startPlayerByTypeWithEpv(
                QyContext.getAppContext(), tvid, aid, sc, cto,
                ctyp, ctp, rclk, nextL3Data);
    }
}
