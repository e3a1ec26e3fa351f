/*
 * Shows a result card as a title over a row of equal-width cells, one per default span of the
 * policy, plus a more button. The more button opens the short-video result screen with the whole
 * card as an extra. bind sets the title and more button, then bindItems fills the cells from page
 * 0. Video and album items fill a cell; any other item, and any unused cell, is made invisible.
 * Tapping a cell's poster or title goes through openEpisodeDetail. It finds the enclosing grid
 * holder from the view, sends a click pingback and starts the player.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.IdRes;
import resources.LayoutRes;

import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.VResultShortVideosActivity;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultMoreItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.TailDigitChecks;
import com.velreren.baselib.utils.StringUtils;

import app.core.compat.ActivityStartHook;

import java.util.List;

import org.velreren.context.QyContext;

import app.pingback.PlayerPingbacks;

import search.card.CardItemPolicy;
import app.tracking.TrackConstants;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;

public class ResultGridCardHolder extends ResultCardViewHolder {

    private final ResultItemHolder[] itemHolders;
    private final TextView titleView;
    private final TextView moreButton;
    private final View dividerView;

    public ResultGridCardHolder(final CardItemPolicy policy, final ViewGroup parent) {
        super(policy, parent, LayoutRes.result_grid_card);

        final LinearLayout itemContainer = itemView.findViewById(IdRes.grid_item_container);
        titleView = itemView.findViewById(IdRes.grid_title);
        moreButton = itemView.findViewById(IdRes.grid_more);
        dividerView = itemView.findViewById(IdRes.grid_more_divider);

        // The number of cells is fixed here from the policy's default span and never changes after
        // construction.
        itemHolders = new ResultItemHolder[policy.getDefaultSpan()];
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        for (int i = 0; i < itemHolders.length; i++) {
            final View itemView = inflater.inflate(LayoutRes.result_grid_item, itemContainer, false);
            final LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Width 0 with weight 1 shares the row equally; with 3 cells each takes a third of the
            // container's width.
            layoutParams.width = 0;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 1.0f;
            // Only the first cell loses its start margin, so the row lines up with the container
            // edge while the gaps between cells remain.
            if (i == 0) {
                layoutParams.setMarginStart(0);
            }
            itemContainer.addView(itemView);
            itemHolders[i] = new ResultItemHolder(itemView);
        }

        // 更多按钮
        moreButton.setOnClickListener(ResultGridCardHolder.this::onMoreClick);
    }

    private void onMoreClick(View v) {
        // Taps before any bind are ignored.
        if (card == null) return;

        Context context = v.getContext();
        Intent intent = new Intent(context, VResultShortVideosActivity.class);
        // NEW_TASK lets startActivity work when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cardJson", card);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public final void bind(ResultCard card, int position) {
        super.bind(card, position);

        // A null or empty title hides the title view with GONE.
        if (TextUtils.isEmpty(card.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(card.title);
        }

        // The divider and the more button are always shown or hidden together.
        if (card.hasMore) {
            moreButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        // bind always shows the first page; other pages can be shown only by calling bindItems
        // directly.
        bindItems(card.items, 0);
    }

    // 绑定网格
    public void bindItems(List<ResultItem> items, int page) {
        // Example with 3 cells and 7 items: page 1 gives start 3, end min(6, 7) = 6, so items 3 to
        // 5 fill cells 0 to 2. Page 2 gives start 6, end 7, so one item fills cell 0 and cells 1
        // and 2 are hidden. If start is past the list's end, the loop does not run and every cell
        // is hidden.
        int startIndex = page * itemHolders.length;
        int endIndex = Math.min(startIndex + itemHolders.length, items.size());
        int holderIndex = 0;
        for (int i = startIndex; i < endIndex && holderIndex < itemHolders.length; i++, holderIndex++) {
            final ResultItem resultItem = items.get(i);
            final ResultItemHolder itemHolder = itemHolders[holderIndex];
            if (resultItem instanceof ResultVideoItem) {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                itemHolder.bindVideo((ResultVideoItem) resultItem, holderIndex);
            } else if (resultItem instanceof ResultAlbumItem) {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                itemHolder.bindAlbum((ResultAlbumItem) resultItem, holderIndex);
            } else {
                // An item of another type still uses up its cell but leaves it invisible, which
                // keeps its space in the row.
                itemHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        // 填充空项目
        while (holderIndex < itemHolders.length) {
            final ResultItemHolder itemHolder = itemHolders[holderIndex];
            itemHolder.itemView.setVisibility(View.INVISIBLE);
            holderIndex++;
        }
    }

    private class ResultItemHolder {

        private final View itemView;
        private final IVSimpleImageView posterImage;
        private final ImageView tagImage;
        private final TextView subtitleView;
        private final TextView titleView;
        private int index;
        /**
         * item holds the last bound item for the click handlers. It stays null until the first
         * bind, and openEpisodeDetail ignores null.
         */
        private ResultItem item;

        public ResultItemHolder(View view) {
            itemView = view;

            // 海报
            posterImage = itemView.findViewById(IdRes.grid_item_poster);
            // 标签
            tagImage = itemView.findViewById(IdRes.grid_item_tag);
            // 副标题
            subtitleView = itemView.findViewById(IdRes.grid_item_subtitle);
            // 标题
            titleView = itemView.findViewById(IdRes.grid_item_title);

            // The poster and title clicks differ only in the ptype passed on: "1-1-1" for the
            // poster and "1-1-2" for the title.
            posterImage.setOnClickListener(ResultItemHolder.this::onPosterClick);
            titleView.setOnClickListener(ResultItemHolder.this::onTitleClick);
        }

        private void onPosterClick(View view) {
            openEpisodeDetail(view, item, "1-1-1");
        }

        private void onTitleClick(View view) {
            openEpisodeDetail(view, item,"1-1-2");
        }

        @SuppressLint("SetTextI18n")
        public void bindAlbum(ResultAlbumItem item, int index) {
            this.item = item;
            this.index = index;

            // 标签
            RoundedImageLoader.setRoundedIndex(tagImage, item.mark);

            // 海报
            posterImage.loadUrl(buildWideImageUrl(item.wideImageUrl, item.imageUrl));

            // 标题
            titleView.setText(item.title);
            titleView.setMaxLines(2);
            // 副标题
            if (TailDigitChecks.isEpisodicAlbum(item.albumId)) {
                // For sourceId 0, updateText wins when set. Otherwise, with 40 total episodes,
                // latest 0 gives "40集全", latest 12 gives "更新至12集", and latest 40 gives "40集全".
                // Latest 0 with total 0 clears the subtitle.
                if (item.sourceId == 0) {
                    if (!StringUtils.isEmpty(item.updateText)) {
                        subtitleView.setText(item.updateText);
                    } else if (item.latestEpisode == 0) {
                        if (item.totalEpisodes > 0) {
                            subtitleView.setText(item.totalEpisodes + "集全");
                        } else {
                            subtitleView.setText("");
                        }
                    } else {
                        if (item.latestEpisode != item.totalEpisodes) {//未更新全
                            subtitleView.setText("更新至" + item.latestEpisode + "集");
                        } else {// 更新全
                            subtitleView.setText(item.totalEpisodes + "集全");
                        }
                    }
                } else {
                    // 日期为 yyyyMMdd，此处取末四位格式化显示
                    String updateTime = item.publishDate;
                    // Example: "12345678" loops over indices 4 to 7. A dash is added after odd
                    // index 5 but not after index 7, the last one, so the subtitle reads "56-78期".
                    if (updateTime != null && updateTime.length() == 8) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 4; i < item.publishDate.length(); i++) {
                            sb.append(item.publishDate.charAt(i));
                            if (i % 2 == 1 && i != item.publishDate.length() - 1) {
                                sb.append("-");
                            }
                        }
                        subtitleView.setText(sb + "期");
                    }
                }
            } else {
                // A duration of zero or less clears the subtitle instead of formatting it.
                if (item.duration <= 0) {
                    subtitleView.setText("");
                } else {
                    subtitleView.setText(TimeFormatter.formatDuration(item.duration));
                }
            }

            // The tracking position comes from the binder's position for this item and is attached
            // to the poster view.
            TrackConstants.searchResultOrder.builder().position(cardBinder.getItemPosition(item)).bindTo(posterImage);
            // 无障碍
            titleView.setContentDescription(titleView.getText());
            // The poster reuses the title text as its accessibility description.
            posterImage.setContentDescription(titleView.getText());
        }

        /**
         * Unlike bindAlbum, the subtitle here is always the formatted duration, with no episode or
         * date rules.
         */
        public void bindVideo(ResultVideoItem item, int index) {
            this.item = item;
            this.index = index;

            // 标签
            RoundedImageLoader.setRoundedIndex(tagImage, item.mark);

            // 海报
            posterImage.loadUrl(buildWideImageUrl(item.wideImageUrl, item.imageUrl));

            // 标题
            titleView.setText(item.title);
            titleView.setMaxLines(2);
            // 副标题
            subtitleView.setText(TimeFormatter.formatDuration(item.duration));

            TrackConstants.searchResultOrder.builder().position(cardBinder.getItemPosition(item)).bindTo(posterImage);
            // 无障碍
            titleView.setContentDescription(titleView.getText());
            posterImage.setContentDescription(titleView.getText());
        }
    }

    /**
     * Sends the click pingback and starts the player for a grid item. Callers pass the tapped
     * view, which is used to locate the enclosing grid holder.
     */
    static void openEpisodeDetail(View view, ResultItem item, String ptype) {
        if (item == null) return;
        // More items have no detail page, so tapping them does nothing.
        if (item instanceof ResultMoreItem) return;

        final ResultGridCardHolder cardHolder =
                ResultCardViewHolder.findHolder(view, ResultGridCardHolder.class);

        String rPage = getPingbackTag(cardHolder);
        String block = getPingbackKey(cardHolder);
        String rSeat = getPingbackValue(cardHolder, ptype);
        // The item's own bkt and eventId take precedence; the card-level values are used only when
        // the item's are empty.
        String bkt = TextUtils.isEmpty(item.bkt)
                ? getCardIdOf(cardHolder) : item.bkt;
        String e = TextUtils.isEmpty(item.eventId)
                ? getCardKeyOf(cardHolder) : item.eventId;

        // A missing page tag or block key stops the method before any pingback or playback.
        if (TextUtils.isEmpty(rPage) || TextUtils.isEmpty(block)) {
            Log.e("PPCFeedCardHolder", "openEpiDetail failure: rPage=" + rPage + ",block=" + block);
            return;
        }

        PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(rPage, block, rSeat, "0");

        String videoId = null;
        String albumId = null;
        String qpId = null;
        String playExtra = null;
        int episode = 0;
        int blockId = 0;
        // Albums use blockId 1 and videos blockId 0. Numeric ids are turned into strings with
        // String.valueOf. Any other item type leaves the ids null and the episode 0, but the
        // player is still started.
        if (item instanceof ResultAlbumItem) {
            ResultAlbumItem albumItem = (ResultAlbumItem) item;
            albumId = String.valueOf(albumItem.albumId);
            qpId = String.valueOf(albumItem.qpId);
            videoId = String.valueOf(albumItem.videoId);
            episode = albumItem.episode;
            playExtra = albumItem.playExtra;
            blockId = 1;
        } else if (item instanceof ResultVideoItem) {
            ResultVideoItem videoItem = (ResultVideoItem) item;
            albumId = String.valueOf(videoItem.albumId);
            qpId = String.valueOf(videoItem.qpId);
            videoId = String.valueOf(videoItem.videoId);
            episode = videoItem.episode;
            playExtra = videoItem.playExtra;
            blockId = 0;
        }

        // The provider is read only when a grid holder was found; otherwise the pingback is
        // skipped.
        final ResultCardViewHolder.PingbackProvider provider = cardHolder != null
                ? cardHolder.pingbackProvider
                : null;
        if (provider != null) {
            provider.applyPingback(new SpeakerPB2Statics()
                    .rpage(rPage).block(block).rseat(rSeat)
                    .put("s_ptype", ptype)
                    .put("bkt", bkt).put("e", e), true);
        }

        // The player is started with the application context, not the tapped view's context.
        PlayerStarter.startPlayerByTypeWithEpv(QyContext.getAppContext(),
                albumId, qpId, videoId,
                episode, blockId, 6,
                playExtra, nextData);
    }

    /**
     * launch passes the intent through ActivityStartHook.hookIntent first. A null result from the
     * hook cancels the launch, and otherwise the returned intent is the one started.
     */
    public static class ActivityLauncher {
        public static void launch(Context context, Intent intent) {
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent == null) return;
            context.startActivity(intent);
        }
    }
}
