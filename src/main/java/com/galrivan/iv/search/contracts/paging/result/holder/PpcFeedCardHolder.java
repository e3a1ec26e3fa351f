/*
 * Renders a search result card as a titled row of equal-width slots, one per default span of the
 * card policy, and opens the player when a slot's cover or title is tapped. The constructor
 * inflates every slot once. bind sets the card header and tip, then calls bindItems for page 0,
 * which maps a window of the card's items onto the slots and sends each one to bindAlbum or
 * bindVideo by its type. Those bind methods store the item on the slot. The click listeners set up
 * at construction then pass the most recently bound item to openEpisodeDetail, which reports a
 * pingback and starts playback.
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

import app.pingback.PlayerPingbacks;
import org.velreren.basecard.common.utils.StringUtils2;
import app.startup.TailDigitChecks;
import app.tracking.TrackConstants;
import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultMoreItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import search.card.CardItemPolicy;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;

import java.util.List;

import org.velreren.context.QyContext;

public class PpcFeedCardHolder extends ResultCardViewHolder {

    private final TextView titleView;
    private final TextView tipView;
    /**
     * Fixed set of slot holders, created once in the constructor and rebound in place on every
     * bind, so the slot count never changes while this holder lives.
     */
    private final PpcItemHolder[] itemHolders;

    public PpcFeedCardHolder(CardItemPolicy cardPolicy, ViewGroup parent) {
        super(cardPolicy, parent, LayoutRes.ppcCard);
        LinearLayout container = itemView.findViewById(IdRes.ppcItemsId);
        titleView = itemView.findViewById(IdRes.titleViewId);
        tipView = itemView.findViewById(IdRes.tipViewId);

        // The span read here fixes how many items one page can show. A card with more items than
        // this only shows the first page through bind.
        itemHolders = new PpcItemHolder[cardPolicy.getDefaultSpan()];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (int i = 0; i < itemHolders.length; i++) {
            // Inflating against container with attachToRoot false lets container generate the
            // layout params, which the next line's cast requires to be LinearLayout params. The
            // view is attached explicitly by addView below.
            View itemView = inflater.inflate(LayoutRes.ppcItem, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Width 0 with weight 1 splits the row evenly: with three slots each gets a third of
            // the width, whatever its content.
            params.width = 0;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.weight = 1f;
            // Only the first slot loses its leading margin, so the row starts flush while later
            // slots keep the gap set in the item layout.
            if (i == 0) {
                params.setMarginStart(0);
            }
            container.addView(itemView);

            itemHolders[i] = new PpcItemHolder(itemView);
        }
    }

    private class PpcItemHolder {

        private final View itemView;
        private final IVSimpleImageView coverImage;
        private final ImageView markImage;
        private final TextView infoText;
        private final View container;
        private final TextView titleText;
        private final TextView subtitleText;

        private int position;
        /**
         * Read by the click listeners. It stays null until the first bind, so a tap before that
         * reaches openEpisodeDetail with null and does nothing.
         */
        private ResultItem item;

        public PpcItemHolder(View itemView) {
            this.itemView = itemView;
            this.coverImage = itemView.findViewById(IdRes.coverId);
            this.markImage = itemView.findViewById(IdRes.markId);
            this.infoText = itemView.findViewById(IdRes.infoId);
            this.container = itemView.findViewById(IdRes.containerId);
            this.titleText = itemView.findViewById(IdRes.titleId);
            this.subtitleText = itemView.findViewById(IdRes.subtitleId);

            // The listeners refer to this slot rather than to an item, so they keep working after
            // the slot is rebound to a different item.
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
            String backgroundUrl = buildPosterImageUrl(itemData.director, itemData.actors);
            coverImage.loadUrl(backgroundUrl);

            // text
            titleText.setText(itemData.title);
            // Albums use one title line plus a visible subtitle, while bindVideo uses two lines
            // and hides the subtitle. A recycled slot may have shown the other kind before, so
            // every bind resets both.
            titleText.setMaxLines(1);
            subtitleText.setText(itemData.duration);
            subtitleText.setVisibility(View.VISIBLE);

            // The videoId tail check selects period or episode text. Otherwise a non-empty tipText
            // wins, and the formatted duration is the fallback.
            if (TailDigitChecks.isTailOneOrEight(itemData.videoId)) {
                // A nonzero sequence shows a period label taken from periodDate. Any periodDate
                // other than eight characters leaves infoText untouched on this branch.
                if (itemData.sequence != 0) {
                    // 8-digit date: show the last four digits as MM-dd
                    if (itemData.periodDate != null && itemData.periodDate.length() == 8) {
                        StringBuilder builder = new StringBuilder();
                        // Copies characters 4 to 7 and puts a dash after index 5. For example,
                        // "12345678" yields "56-78", and the suffix 期 is appended after the loop.
                        for (int i = 4; i < itemData.periodDate.length(); i++) {
                            char it = itemData.periodDate.charAt(i);
                            builder.append(it);
                            // Index 7 is the last character, so the only dash inserted is the one
                            // after index 5.
                            if (i % 2 == 1 && i != (itemData.periodDate.length() - 1)) {
                                builder.append("-");
                            }
                        }
                        builder.append("期");
                        infoText.setText(builder.toString());
                    }
                } else {
                    // Precedence: updateText if non-empty; otherwise, with latestEpisode 0, the
                    // total (blank when totalEpisodes is zero or less). With latestEpisode 12 and
                    // totalEpisodes 40 the text reads 更新至12集; with both at 40 it reads 40集全.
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
            } else if (TextUtils.isEmpty(itemData.tipText)) {
                // A duration of zero or less clears the text, so a recycled slot does not keep a
                // previous item's value.
                int duration = itemData.durationSeconds;
                if (duration > 0) {
                    String durationStr = TimeFormatter.formatDuration(duration);
                    infoText.setText(durationStr);
                } else {
                    infoText.setText("");
                }
            } else {
                infoText.setText(itemData.tipText);
            }

            container.setVisibility(View.VISIBLE);
            // Done after setText so that accessibility services read the new title on both the
            // title and the cover.
            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
            // The tracked position comes from cardBinder for this item, not from the slot index
            // passed in as position.
            TrackConstants.searchResultOrder.builder()
                    .setPosition(cardBinder.getItemPosition(itemData))
                    .bindTo(coverImage);
        }

        public void bindVideo(ResultVideoItem itemData, int position) {
            this.item = itemData;
            this.position = position;

            // mark
            RoundedImageLoader.setRoundedIndex(markImage, itemData.chargeType);

            // image
            String backgroundUrl = buildPosterImageUrl(itemData.director, itemData.actors);
            coverImage.loadUrl(backgroundUrl);

            // text
            titleText.setText(itemData.title);
            titleText.setMaxLines(2);
            subtitleText.setText("");
            subtitleText.setVisibility(View.GONE);
            // Unlike bindAlbum, the duration is formatted without a positive check.
            infoText.setText(TimeFormatter.formatDuration(itemData.duration));

            container.setVisibility(View.VISIBLE);
            titleText.setContentDescription(titleText.getText());
            coverImage.setContentDescription(titleText.getText());
            TrackConstants.searchResultOrder.builder()
                    .setPosition(cardBinder.getItemPosition(itemData))
                    .bindTo(coverImage);
        }
    }

    /**
     * Final, so subclasses cannot change the header rules or the page-0 binding. The title is
     * hidden when empty, and the tip view is only toggled, its text is not set here.
     */
    @Override
    public final void bind(ResultCard card, int position) {
        super.bind(card, position);

        if (TextUtils.isEmpty(card.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(card.title);
        }

        if (card.showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        bindItems(card.items, 0);
    }

    /**
     * Maps items [page*size, min(page*size+size, items.size())) onto slots from index 0. With 3
     * slots, 5 items and page 1, items 3 and 4 fill slots 0 and 1, and slot 2 is hidden. A page
     * past the end binds nothing and hides every slot.
     */
    public void bindItems(List<ResultItem> items, int page) {
        int size = itemHolders.length;
        int pageStart = page * size;
        int pageEnd = Math.min(pageStart + size, items.size());

        int holderIndex = 0;
        int itemIndex = pageStart;
        // Both bounds are checked, so the window never overruns the slots or the list.
        while (itemIndex < pageEnd && holderIndex < itemHolders.length) {
            ResultItem item = items.get(itemIndex);
            PpcItemHolder holder = itemHolders[holderIndex];
            if (item instanceof ResultVideoItem) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.bindVideo((ResultVideoItem) item, holderIndex);
            } else if (item instanceof ResultAlbumItem) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.bindAlbum((ResultAlbumItem) item, holderIndex);
            } else {
                // INVISIBLE rather than GONE keeps the slot's weighted width, so the other items
                // keep their size and position in the row.
                holder.itemView.setVisibility(View.INVISIBLE);
            }
            itemIndex++;
            holderIndex++;
        }

        // Hides slots left over after a short page, such as a card with fewer items than the span.
        while (holderIndex < itemHolders.length) {
            itemHolders[holderIndex++].itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null items and "more" items are ignored. rseat tells cover taps apart from title taps, and
     * the same value is also sent as s_ptype.
     */
    static void openEpisodeDetail(View source, ResultItem itemData, String rseat) {
        if (itemData == null || itemData instanceof ResultMoreItem) {
            return;
        }

        PpcFeedCardHolder cardHolder = findHolder(source, PpcFeedCardHolder.class);
        String rpage = getPingbackTag(cardHolder);
        String block = getPingbackKey(cardHolder);
        String rseatKey = getPingbackValue(cardHolder, rseat);
        // An item's own bucket and cardKey win; the enclosing card holder's values are used only
        // when the item's are empty.
        String cardId = TextUtils.isEmpty(itemData.bucket) ? getCardIdOf(cardHolder) : itemData.bucket;
        String cardKey = TextUtils.isEmpty(itemData.cardKey) ? getCardKeyOf(cardHolder) : itemData.cardKey;

        // Without both rpage and block, no pingback is sent and the player is not started; only an
        // error is logged.
        if (TextUtils.isEmpty(rpage) || TextUtils.isEmpty(block)) {
            Log.e("PPCFeedCardHolder", "openEpiDetail failure: rPage=" + rpage + ",block=" + block);
            return;
        }
        PlayerPB2NextData nextL3Data = PlayerPingbacks.createNextDataWithOpType(rpage, block, rseatKey, "0");

        String aid, tvid, sc = null, rfmt = null;
        int cto = 0;
        String rclk = null;
        // Albums pass chargeType as sc and rfmt "1", videos pass sequence as sc and rfmt "0". Any
        // other type reaches the player call with null aid and tvid.
        if (itemData instanceof ResultAlbumItem) {
            ResultAlbumItem albumItemData = (ResultAlbumItem) itemData;
            aid = String.valueOf(albumItemData.albumId);
            tvid = String.valueOf(albumItemData.videoId);
            sc = String.valueOf(albumItemData.chargeType);
            cto = albumItemData.index;
            rclk = albumItemData.pingbackBlock;
            rfmt = "1";
        } else if (itemData instanceof ResultVideoItem) {
            ResultVideoItem videoItemData = (ResultVideoItem) itemData;
            aid = String.valueOf(videoItemData.albumId);
            tvid = String.valueOf(videoItemData.videoId);
            sc = String.valueOf(videoItemData.sequence);
            cto = videoItemData.index;
            rclk = videoItemData.pingbackBlock;
            rfmt = "0";
        } else {
            aid = null;
            tvid = null;
        }

        // The click pingback is sent only when a card holder with a provider was found, but
        // playback still starts without one.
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

        PlayerStarter.startPlayerByTypeWithEpv(
                QyContext.getAppContext(), tvid, aid, sc, cto,
                rfmt == "1" ? 1 : 0, 6, rclk, nextL3Data);
    }
}
