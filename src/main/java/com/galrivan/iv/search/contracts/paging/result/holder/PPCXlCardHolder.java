/*
 * Shows a result card's items as a grid: an inner RecyclerView lists rows, and each row is a
 * horizontal LinearLayout of spanCount item cells. bind copies the card's items into CardAdapter
 * and sends range notifications computed from the row counts before and after. CardRowHolder takes
 * the slice of items for its row and binds each cell as an album or a video, hiding cells with
 * nothing to show. Cover and title clicks go to openEpiDetail, which finds the enclosing holder
 * from the clicked view, may send click pingbacks and starts the player.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.DpUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import app.startup.TailDigitChecks;
import app.tracking.TrackConstants;
import resources.IdRes;
import resources.LayoutRes;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;
import ui.grid.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

public class PPCXlCardHolder extends ResultCardViewHolder {

    private final RecyclerView recyclerView;
    private final CardAdapter adapter;
    private final TextView titleView;

    public PPCXlCardHolder(ResultAdapter adapter, ViewGroup parent) {
        super(adapter, parent, LayoutRes.cardLayout);
        recyclerView =  itemView.findViewById(IdRes.cardRecyclerView);
        titleView = itemView.findViewById(IdRes.cardTitle);

        // The compact layout flag becomes the cells' showFreeBadge value, and the base binder's
        // default span sets how many cells each row holds and so how many rows the items need.
        this.adapter = new CardAdapter(adapter.isCompactLayout(), cardBinder.getDefaultSpan());
        recyclerView.setAdapter(this.adapter);
        // getRowCount multiplies every type's row value; both are 1, so the grid has one column
        // and each row view spans its full width, leaving the side-by-side cells to CardRowHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), ItemType.getRowCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // CardAdapter does not override getItemViewType, so the default 0 maps to
                // TYPE_DEFAULT and every position gets span size 1.
                ItemType type = ItemType.fromValue(PPCXlCardHolder.this.adapter.getItemViewType(position));
                return type.getRowWeight();
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(28), DpUtil.dp2px(20)));
        recyclerView.setLayoutManager(layoutManager);

        // The title starts empty; bind sets it from the card.
        titleView.setText("");
    }

    /**
     * Turns a change in row count into notifications: 3 rows becoming 5 inserts rows 3 and 4 and
     * changes rows 0 to 2; 5 becoming 2 removes rows 2 to 4 and changes rows 0 and 1; equal sizes
     * change every row.
     */
    public static void notifyRangeDiff(CardAdapter adapter, int oldSize, int newSize) {
        if (newSize < oldSize) {
            adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
            // Every row was removed, so there is none left to rebind.
            if (newSize <= 0) {
                return;
            }
        } else if (newSize > oldSize) {
            adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
            if (oldSize > 0) {
                // Rows that stayed are rebound too, since the items each row shows may have moved;
                // the non-null payload marks the change as partial so the existing views can be
                // rebound in place.
                adapter.notifyItemRangeChanged(0, oldSize, "");
            }
            return;
        } else if (newSize <= 0) {
            // Both sizes are zero, so there is nothing to notify.
            return;
        }
        adapter.notifyItemRangeChanged(0, newSize, "");
    }


    @Override
    public final void bind(ResultCard card, int position) {
        super.bind(card, position);

        CardAdapter adapter = this.adapter;
        // The old count must be read before setCard, because getItemCount is computed from the
        // items it replaces.
        int oldSize = adapter.getItemCount();
        adapter.setCard(card);
        int newSize = adapter.getItemCount();
        notifyRangeDiff(adapter, oldSize, newSize);
        titleView.setText(card.title);
    }

    private static class RecyclerHolder extends RecyclerView.ViewHolder {
        public RecyclerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Pairs a view type value with a row weight; a type's span size is the product of all weights
     * divided by its own, which is 1 for both types.
     */
    private enum ItemType {
        TYPE_DEFAULT(0, 1), TYPE_VIDEO(2, 1);

        private final int value;
        private final int row;

        ItemType(int value, int row) {
            this.value = value;
            this.row = row;
        }

        /**
         * Any unknown view type value falls back to TYPE_DEFAULT.
         */
        static ItemType fromValue(int t) {
            for (ItemType type : values()) {
                if (type.value == t)
                    return type;
            }
            return TYPE_DEFAULT;
        }

        static int getRowCount() {
            int sum = 1;
            for (ItemType type : values()) {
                sum *= type.row;
            }
            return sum;
        }

        int getRowWeight() {
            return getRowCount() / row;
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        private final List<ResultItem> items = new ArrayList<>();
        private final boolean showTitle;
        /**
         * Must be positive: getItemCount divides by it, and CardRowHolder builds this many cells.
         */
        private final int spanCount;

        public CardAdapter(boolean showTitle, int spanCount) {
            this.showTitle = showTitle;
            this.spanCount = spanCount;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            // onCreateViewHolder only creates CardRowHolder, so the check holds for every holder
            // this adapter makes.
            if (holder instanceof CardRowHolder) {
                ((CardRowHolder) holder).bindItems(items, position);
            }
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; every position uses the same row layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.cardRowLayout, parent, false);
            return new CardRowHolder(itemView, showTitle, spanCount);
        }

        /**
         * Only copies item references; the caller sends the change notifications, as bind does.
         */
        public void setCard(ResultCard card) {
            items.clear();
            items.addAll(card.items);
        }

        @Override
        public int getItemCount() {
            // Rounds up to whole rows: 7 items at span 3 give (7+2)/3 = 3 rows, and no items give
            // 0.
            return (items.size() + spanCount - 1) / spanCount;
        }
    }

    private class CardRowHolder extends RecyclerHolder {

        final CardItemHolder[] itemHolders;

        public CardRowHolder(View itemView, boolean showFreeBadge, int spanCount) {
            super(itemView);
            itemHolders = new CardItemHolder[spanCount];
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            // The row layout's root must be a LinearLayout, or this cast throws.
            LinearLayout layout = (LinearLayout) itemView;
            for (int i = 0; i < spanCount; i++) {
                View itemView1 = inflater.inflate(LayoutRes.cardItemLayout, layout, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView1.getLayoutParams();
                // Zero width with weight 1 gives every cell an equal share of the row.
                params.width = 0;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.weight = 1;
                if (i == 0) {
                    // Only the first cell loses its start margin, so any start margin from the
                    // item layout appears between cells but not before the first.
                    params.setMarginStart(0);
                }
                layout.addView(itemView1);
                itemHolders[i] = new CardItemHolder(itemView1, showFreeBadge);
            }
        }

        public void bindItems(List<ResultItem> items, int position) {
            // Row 2 at span 3 over 7 items gives base 6 and bound min(9, 7) = 7, so item 6 goes to
            // cell 0 and cells 1 and 2 are hidden by the loop below.
            int base = position * itemHolders.length;
            int bound = Math.min(base + itemHolders.length, items.size());
            int j = 0;
            for (int i = base; i < bound && j < itemHolders.length; i++) {
                ResultItem item = items.get(i);
                CardItemHolder itemHolder = itemHolders[j];
                int index = j;
                if (item instanceof ResultVideoItem) {
                    itemHolder.itemView.setVisibility(View.VISIBLE);
                    itemHolder.bindVideo((ResultVideoItem) item, index);
                } else if (item instanceof ResultAlbumItem) {
                    itemHolder.itemView.setVisibility(View.VISIBLE);
                    itemHolder.bindAlbum((ResultAlbumItem) item, index);
                } else {
                    // INVISIBLE rather than GONE keeps the cell's space, so the other cells keep
                    // their equal widths.
                    itemHolder.itemView.setVisibility(View.INVISIBLE);
                }
                j += 1;
            }

            // Hides cells past the last item, which also blanks cells recycled from a fuller row.
            while (j < itemHolders.length) {
                itemHolders[j].itemView.setVisibility(View.INVISIBLE);
                ++j;
            }
        }
    }

    /**
     * Called by cell click listeners; null items and ResultMoreItem clicks do nothing.
     */
    static void openEpiDetail(View v, ResultItem item, String s_ptype) {
        if (item == null)
            return;
        if (item instanceof ResultMoreItem) {
            return;
        }

        // The holder is looked up from the clicked view and may be null; the pingback provider
        // step below checks for that.
        PPCXlCardHolder holder = ResultCardViewHolder.findHolder(v, PPCXlCardHolder.class);
        String rPage = getPingbackTag(holder);
        String pingbackKey = getPingbackKey(holder);
        String pingbackValue = getPingbackValue(holder, s_ptype);
        // Item-level bucket and event id win over the card's own values when they are non-empty.
        String cardId = TextUtils.isEmpty(item.bucket) ? getCardIdOf(holder) : item.bucket;
        String cardKey = TextUtils.isEmpty(item.eventId) ? getCardKeyOf(holder) : item.eventId;

        // Without a page or block value the click is logged and dropped: no pingback is sent and
        // the player is not started.
        if (TextUtils.isEmpty(rPage) || TextUtils.isEmpty(pingbackKey)) {
            Log.e("PPCXlCardHolder", "openEpiDetail failure: rPage=" + rPage + ",block=" + pingbackKey);
            return;
        }

        PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(rPage, pingbackKey, pingbackValue, "0");

        String videoId = null, albumId = null, videoSeq = null;
        int channelId = 0, playType = 0;
        String positionInfo = null;

        // Albums start with play type 1 and their own channel id; videos use play type 0 and pass
        // their index field as the channel id.
        if (item instanceof ResultAlbumItem) {
            ResultAlbumItem lurlItem = (ResultAlbumItem) item;
            videoId = "" + lurlItem.videoId;
            albumId = "" + lurlItem.albumId;
            videoSeq = "" + lurlItem.sequence;
            channelId = lurlItem.channelId;
            playType = 1;
            positionInfo = lurlItem.pingbackBlock;

            // The two charge type checks are separate, so an item matching both sends both click
            // events; these go out before the player starts.
            if (IconUtils.isType1027(String.valueOf(lurlItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video")
                        .setRseat("limited_free_video_click"), true);
            }
            if (IconUtils.isType1028(String.valueOf(lurlItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video")
                        .setRseat("free_video_click"), true);
            }
        } else if (item instanceof ResultVideoItem) {
            ResultVideoItem litem = (ResultVideoItem) item;
            videoId = "" + litem.videoId;
            albumId = "" + litem.albumId;
            videoSeq = "" + litem.sequence;
            channelId = litem.index;
            playType = 0;
            positionInfo = litem.pingbackBlock;

            if (IconUtils.isType1027(String.valueOf(litem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video")
                        .setRseat("limited_free_video_click"), true);
            }
            if (IconUtils.isType1028(String.valueOf(litem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video")
                        .setRseat("free_video_click"), true);
            }
        }

        // The click pingback carrying s_ptype, bucket and event id is sent only when a holder with
        // a provider was found; playback starts either way.
        PingbackProvider pp = holder != null? holder.pingbackProvider : null;
        if (pp != null) {
            pp.applyPingback(new SpeakerPB2Statics().setRpage(rPage).setBlock(pingbackKey).setRseat(pingbackValue)
                            .addParam("s_ptype", s_ptype)
                            .addParam("bkt", cardId)
                            .addParam("e", cardKey),
                    true);
        }
        PlayerStarter.startPlayerByTypeWithEpv(QyContext.getAppContext(), videoId, albumId, videoSeq, channelId, playType,
                6, positionInfo, nextData);

    }

    /**
     * Not a RecyclerView holder itself: CardRowHolder owns one per column. The click listeners are
     * set once, so item is reassigned on each bind to make clicks act on the item currently shown.
     */
    private class CardItemHolder {
        private final IVSimpleImageView coverView;
        private final ImageView badgeView;
        private final TextView statusView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final View footerView;
        private final boolean showFreeBadge;

        private final View itemView;
        private ResultItem item;
        private int position;

        public CardItemHolder(View itemView, boolean showFreeBadge) {
            this.showFreeBadge = showFreeBadge;
            this.itemView = itemView;
            coverView = itemView.findViewById(IdRes.itemCover);
            badgeView = itemView.findViewById(IdRes.itemBadge);
            statusView = itemView.findViewById(IdRes.itemStatus);
            footerView = itemView.findViewById(IdRes.itemFooter);
            titleView = itemView.findViewById(IdRes.itemTitle);
            subtitleView = itemView.findViewById(IdRes.itemSubtitle);

            coverView.setOnClickListener(this::onCoverClick);
            titleView.setOnClickListener(this::onTitleClick);
        }

        /**
         * Cover and title clicks differ only in the s_ptype value they pass on.
         */
        private void onCoverClick(View v) {
            openEpiDetail(v, item, "1-1-1");
        }

        private void onTitleClick(View view) {
            openEpiDetail(view, item, "1-1-2");
        }

        @SuppressLint("SetTextI18n")
        public void bindAlbum(ResultAlbumItem item, int position) {
            this.item = item;
            this.position = position;
            RoundedImageLoader.setRoundedIndex(badgeView, item.chargeType);
            String coverU1 = item.posterUrl;
            String coverU2 = item.coverUrl;
            // Passes the poster URL then the cover URL; buildPosterImageUrl picks what the cover
            // view loads.
            String overU3 = buildPosterImageUrl(new String[]{coverU1, coverU2});
            coverView.loadUrl(overU3);
            titleView.setText(item.title);
            titleView.setMaxLines(1);
            subtitleView.setText(item.subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            // When the videoId check passes, the status shows period or episode progress;
            // otherwise it shows statusText or the duration.
            if (TailDigitChecks.isTailOneOrEight(item.videoId)) {
                if (item.periodId != 0) {
                    if (item.periodDate != null && item.periodDate.length() == 8) {
                        // 取日期后四位显示，如20240815显示为08-15期
                        StringBuilder sbTime = new StringBuilder();
                        // Copies indexes 4 to 7 and adds a dash only after index 5, the only odd
                        // index that is not last.
                        for (int i = 4; i < item.periodDate.length(); i++) {
                            sbTime.append(item.periodDate.charAt(i));
                            if (i % 2 == 1 && i != item.periodDate.length() - 1) {
                                sbTime.append("-");
                            }
                        }
                        statusView.setText(sbTime + "期");
                    }
                } else if (!StringUtils2.isBlank(item.updateText)) {
                    statusView.setText(item.updateText);
                } else if (item.updatedCount == 0) {
                    if (item.totalCount <= 0) {
                        statusView.setText("");
                    } else {
                        statusView.setText(item.totalCount + "集全");
                    }
                } else if (item.updatedCount != item.totalCount) {
                    statusView.setText("更新至" + item.updatedCount + "集");
                } else {
                    statusView.setText(item.totalCount + "集全");
                }
            } else {
                // statusText wins when non-empty; otherwise a positive duration is formatted, and
                // zero or less clears the status.
                if (TextUtils.isEmpty(item.statusText)) {
                    if (item.duration > 0) {
                        statusView.setText(TimeFormatter.formatDuration(item.duration));
                    } else {
                        statusView.setText("");
                    }
                } else {
                    statusView.setText(item.statusText);
                }
            }
            // These exposure pingbacks go out on every bind, including rebinds caused by
            // notifyRangeDiff, not only the first time the cell appears.
            if (IconUtils.isType1027(String.valueOf(item.chargeType))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video"));
            }
            if (IconUtils.isType1028(String.valueOf(item.chargeType))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video"));
            }
            footerView.setVisibility(View.VISIBLE);
            // Content descriptions copy the displayed title for screen readers.
            titleView.setContentDescription(titleView.getText());
            coverView.setContentDescription(titleView.getText());

            // The tracked position comes from the base binder for this item, not from the cell's
            // column index.
            TrackConstants.searchResultOrder.builder()
                    .position(cardBinder.getItemPosition(item))
                    .attach(coverView);
        }

        public void bindVideo(ResultVideoItem item, int position) {
            this.item = item;
            this.position = position;
            RoundedImageLoader.setRoundedIndex(badgeView, item.chargeType);
            coverView.loadUrl(buildPosterImageUrl(new String[]{item.director, item.actors}));
            titleView.setText(item.title);
            // Videos allow two title lines and drop the subtitle row, where albums use one line
            // plus a subtitle.
            titleView.setMaxLines(2);
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            // A video's status is always its formatted duration, with no episode logic.
            statusView.setText(TimeFormatter.formatDuration(item.duration));
            footerView.setVisibility(View.VISIBLE);
            titleView.setContentDescription(titleView.getText());
            coverView.setContentDescription(titleView.getText());
            TrackConstants.searchResultOrder.builder()
                    .position(cardBinder.getItemPosition(item))
                    .attach(coverView);
        }
    }
}
