/*
 * Shows a search-result card as a grid of item cells, with an optional horizontal tag strip above
 * it. bind casts the card to ResultStarCard, refreshes the tag strip, then passes the card to
 * CardAdapter. CardAdapter keeps at most maxItems items and reports one adapter position per row
 * of columnCount items, and each CardRowHolder fills its CardItemHolder cells. A tag click runs
 * TagAdapter2, then TagListHolder.refresh, which sends a pingback, calls the onTagSelected hook
 * and restyles the visible tabs. A cell click calls the static openItem, which finds the enclosing
 * holder for its pingback fields and then either launches VResultStarActivity for a more-item or
 * starts the player.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.VResultStarActivity;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultMoreItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.DpUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import app.startup.TailDigitChecks;
import resources.IdRes;
import resources.LayoutRes;
import search.card.CardItemPolicy;
import app.startup.ActivityUtils;
import search.util.RoundedImageLoader;
import search.util.TimeFormatter;
import ui.grid.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

/**
 * bind is final, so subclasses change behaviour only through the three no-op hooks below. The
 * grid's layout manager and decoration are attached by setupLayout at the end of each constructor,
 * after the adapter is set.
 */
public class StarBaseCardHolder extends ResultCardViewHolder {

    protected final RecyclerView recyclerView;
    protected final CardAdapter adapter;
    private final TagListHolder tagList;

    /**
     * Integer.MAX_VALUE means no cap. Any other value is maxRows multiplied by the span count, so
     * 2 rows with 3 columns keeps 6 items.
     */
    private final int maxItems; // 最多显示多少个

    public StarBaseCardHolder(CardItemPolicy cardBinder, View cardView, int maxRows) {
        super(cardBinder, cardView);

        int columnCount = cardBinder.getDefaultSpan();
        // Integer.MAX_VALUE is passed through without multiplying, which keeps the int product
        // from overflowing.
        this.maxItems = (maxRows == Integer.MAX_VALUE) ? maxRows : (maxRows * columnCount);

        // The card view may be the RecyclerView itself, or a container that holds one under the
        // card_stars id.
        recyclerView = (cardView instanceof RecyclerView) ? ((RecyclerView) cardView) : cardView.findViewById(IdRes.card_stars);
        adapter = new CardAdapter(cardBinder.isCompactLayout(), columnCount);
        recyclerView.setAdapter(adapter);

        // This is null when the view has no tag_list child, and bind then skips tag updates.
        tagList = createTagList(cardView);

        setupLayout();
    }

    /**
     * Here the superclass inflates layoutResId into cardRoot, so the grid is looked up inside
     * itemView instead of a passed-in view.
     */
    public StarBaseCardHolder(CardItemPolicy cardBinder, ViewGroup cardRoot, int layoutResId, int maxRows) {
        super(cardBinder, cardRoot, layoutResId);

        int columnCount = cardBinder.getDefaultSpan();
        this.maxItems = (maxRows == Integer.MAX_VALUE) ? maxRows : (maxRows * columnCount);

        recyclerView = itemView.findViewById(IdRes.card_stars);
        adapter = new CardAdapter(cardBinder.isCompactLayout(), columnCount);
        recyclerView.setAdapter(adapter);

        tagList = createTagList(itemView);

        setupLayout();
    }

    /**
     * Runs right after the superclass bind and before any tag or grid update.
     */
    protected void onPreBind(ResultCard card, int position) {

    }

    /**
     * Runs on a tag click after the pingback and before the visible tabs are restyled. Tab styling
     * reads card.selectedTag, so any change the override makes to it is shown at once.
     */
    protected void onTagSelected(ResultStarCard card, ResultStarCard.Tag tag) {

    }

    /**
     * Receives true only when the item count is capped and the adapter reports more items than it
     * shows. That happens when the card has more items than maxItems, or when totalCount exceeds
     * the loaded items.
     */
    protected void onListUpdated(boolean hasMore) {

    }

    @Override
    public final void bind(ResultCard cardData, int position) {
        super.bind(cardData, position);
        onPreBind(cardData, position);

        // The cast requires a ResultStarCard; any other ResultCard subtype throws
        // ClassCastException here.
        final ResultStarCard card = (ResultStarCard) cardData;

        if (tagList != null) {
            tagList.update(card);
        }

        // These counts are rows, not items. Going from 7 items to 4 with 3 columns drops from 3
        // rows to 2, so row 2 is reported removed and rows 0–1 changed.
        final int oldItemCount = adapter.getItemCount();
        adapter.setCard(card);
        final int newItemCount = adapter.getItemCount();

        if (newItemCount < oldItemCount) {
            adapter.notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
            // The non-null payload marks a partial change, so RecyclerView can rebind existing row
            // holders in place.
            adapter.notifyItemRangeChanged(0, newItemCount, "");
        } else if (newItemCount > oldItemCount) {
            adapter.notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
            adapter.notifyItemRangeChanged(0, oldItemCount, "");
        } else {
            adapter.notifyItemRangeChanged(0, newItemCount, "");
        }

        // Without a cap, hasMore is reported as false even when the card's totalCount exceeds its
        // loaded items.
        onListUpdated(adapter.hasMore && (maxItems != Integer.MAX_VALUE));
    }

    // ///////
    // Tag
    // //////

    private class TagListHolder {
        /**
         * Comes from cardBinder.isCompactLayout() and picks which tab layout TagAdapter2 inflates.
         */
        final boolean fitWidth;
        final RecyclerView recyclerView;
        final LinearLayoutManager layoutManager;
        final TagAdapter2 adapter;

        public TagListHolder(View listView, boolean fitWidth) {
            this.fitWidth = fitWidth;
            // The tag_list view must be a RecyclerView, or this cast throws.
            this.recyclerView = (RecyclerView) listView;

            layoutManager = new LinearLayoutManager(listView.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new TagAdapter2(this);
            recyclerView.setAdapter(adapter);
            // The spacing passed is 80 dp (18+20+20+22), converted to pixels.
            final SpaceItemDecoration spaceDecor = new SpaceItemDecoration(DpUtil.dp2px(18 + 20 + 20 + 22));
            recyclerView.addItemDecoration(spaceDecor);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void update(ResultStarCard card) {
            final int oldItemCount = adapter.getItemCount();
            adapter.setCard(card);
            final int newItemCount = adapter.getItemCount();
            if (newItemCount < oldItemCount) {
                adapter.notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
                adapter.notifyItemRangeChanged(0, newItemCount, "");
            } else if (newItemCount > oldItemCount) {
                adapter.notifyItemRangeInserted(oldItemCount, newItemCount - oldItemCount);
                adapter.notifyItemRangeChanged(0, oldItemCount, "");
            } else {
                adapter.notifyItemRangeChanged(0, newItemCount, "");
            }
        }

        // ----------------

        public void refresh(@NonNull ResultStarCard card, @NonNull ResultStarCard.Tag tag) {
            // The pingback fields are read from the outer holder, and the seat is resolved for the
            // "1-1-10" key.
            final String rPage = getPingbackTag(StarBaseCardHolder.this);
            final String block = getPingbackKey(StarBaseCardHolder.this);
            final String rSeat = getPingbackValue(StarBaseCardHolder.this, "1-1-10");
            final String bkt = getCardIdOf(StarBaseCardHolder.this);
            final String e = getCardKeyOf(StarBaseCardHolder.this);
            // The pingback is sent only when rPage and block are both non-empty and a provider
            // exists. The hook and the restyling below run either way.
            if (!TextUtils.isEmpty(rPage) && !TextUtils.isEmpty(block)) {
                PingbackProvider pingbackProvider = StarBaseCardHolder.this.pingbackProvider;
                if (pingbackProvider != null) {
                    final SpeakerPB2Statics statics = new SpeakerPB2Statics()
                            .setRpage(rPage)
                            .setBlock(block)
                            .setRseat(rSeat)
                            .addParam("s_ptype", "1-1-10")
                            .addParam("bkt", bkt)
                            .addParam("e", e);
                    pingbackProvider.applyPingback(statics, false);
                }
            }
            StarBaseCardHolder.this.onTagSelected(card, tag);

            // Only tabs that are attached now are restyled. Off-screen tabs get their state from
            // onBindViewHolder when they scroll back in.
            final int count = layoutManager.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = layoutManager.getChildAt(i);
                if (child != null) {
                    // Maps the child view back to its adapter position, so refreshTagAt can pick
                    // the matching tag.
                    final int index = layoutManager.getPosition(child);
                    adapter.refreshTagAt(child, index);
                }
            }
        }
    }

    /**
     * The holder stores itself on its view under IdRes.txt, so setSelectedState can recover it
     * from a plain View.
     */
    static class TagViewHolder extends RowBaseHolder {
        View indicator;
        TextView textView;
        ResultStarCard.Tag tag;

        public TagViewHolder(View view) {
            super(view);
            indicator = view.findViewById(IdRes.indicator);
            textView = view.findViewById(IdRes.txt);
            view.setTag(IdRes.txt, this);
        }

        /**
         * The selected flag drives three things: the view's selected state, fake-bold text and
         * indicator visibility. INVISIBLE keeps the indicator's space, so tab widths don't change
         * on selection.
         */
        void bind(final ResultStarCard.Tag tag, final String key, boolean selected) {
            this.tag = tag;
            textView.setText(key);
            itemView.setSelected(selected);

            final Paint paint = textView.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(selected);
            }

            if (indicator != null) {
                indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            // The accessibility description follows the tag name just set on the text view.
            itemView.setContentDescription(textView.getText());
        }

        /**
         * Changes only the selected state and the indicator; text boldness stays as the last bind
         * set it. Views without a TagViewHolder stored under IdRes.txt are ignored.
         */
        static void setSelectedState(final View view, boolean selected) {
            final Object holder = view.getTag(IdRes.txt);
            if (holder instanceof TagViewHolder) {
                final TagViewHolder tagHolder = (TagViewHolder) holder;

                tagHolder.itemView.setSelected(selected);
                if (tagHolder.indicator != null) {
                    tagHolder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Static, so it reaches the outer card only through the owner reference, which receives its
     * click callbacks.
     */
    private static class TagAdapter2 extends RecyclerView.Adapter<TagViewHolder> {
        private final TagListHolder owner;
        private ResultStarCard card;

        public TagAdapter2(@NonNull TagListHolder owner) {
            this.owner = owner;
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A compact layout uses search_result_tag_tab; otherwise search_result_tag_tab_2 is
            // inflated.
            final int layoutId = owner.fitWidth ? LayoutRes.search_result_tag_tab : LayoutRes.search_result_tag_tab_2;
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View tagView = inflater.inflate(layoutId, parent, false);
            final TagViewHolder holder = new TagViewHolder(tagView);
            // The listener is set once per holder. Reading holder.tag at click time yields the tag
            // from the most recent bind, even after recycling.
            holder.itemView.setOnClickListener(v -> onTagClick(holder, v));
            return holder;
        }

        private void onTagClick(TagViewHolder holder, View view) {
            onTagSelected(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            final ResultStarCard.Tag tag = this.card.tags.get(position);
            // Selection is matched by reference identity, not equals, so selectedTag must be one
            // of the objects in card.tags.
            final boolean isSelected = this.card.selectedTag == tag;
            holder.bind(tag, tag.name, isSelected);
        }

        @Override
        public int getItemCount() {
            // Zero when there is no card yet or its tag list is null, so an empty strip shows
            // nothing.
            if (card != null && card.tags != null) {
                return card.tags.size();
            }
            return 0;
        }

        // -----------------

        public void setCard(ResultStarCard card) {
            this.card = card;
        }

        public void onTagSelected(TagViewHolder holder) {
            // Passes the tag last bound to the clicked holder, together with the card currently
            // held by the adapter.
            owner.refresh(card, holder.tag);
        }

        public void refreshTagAt(@NonNull View view, int position) {
            // The bounds check skips children whose position is stale or NO_POSITION (-1). card
            // must already be set here.
            if (position >= 0 && position < card.tags.size()) {
                final ResultStarCard.Tag tag = card.tags.get(position);
                final boolean isSelected = card.selectedTag == tag;
                TagViewHolder.setSelectedState(view, isSelected);
            }
        }
    }

    // ////////
    // Row
    // ////////

    private class CardAdapter extends RecyclerView.Adapter<RowBaseHolder> {
        /**
         * A capped copy of card.items. The row count and bindRow work from this list, not from the
         * card.
         */
        private final List<ResultItem> items = new ArrayList<>();
        private ResultStarCard card;

        private final boolean fitWidth;
        private final int columns;

        /**
         * Recomputed on each setCard and read by bind to drive onListUpdated.
         */
        boolean hasMore;

        public CardAdapter(boolean fitWidth, int columns) {
            this.fitWidth = fitWidth;
            this.columns = columns;
        }

        @Override
        public RowBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every position reports TYPE_VIDEO, so rows are built as LinearLayouts that
            // CardRowHolder fills with one cell per column.
            final ItemType itemType = ItemType.fromValue(viewType);
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (itemType) {
                case TYPE_VIDEO: { // video and movie
                    final LinearLayout linearLayout = (LinearLayout) inflater.inflate(LayoutRes.search_result_star_card_items, parent, false);
                    return new CardRowHolder(linearLayout, fitWidth, columns);
                }
                case TYPE_MORE: { // more
                    final View moreView = inflater.inflate(LayoutRes.search_result_star_card_more, parent, false);
                    return new RowBaseHolder(moreView);
                }
                default: // unknown
                    // Unknown view types get an empty FrameLayout, so creating a view never fails.
                    return new RowBaseHolder(new FrameLayout(parent.getContext()));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RowBaseHolder holder, int position) {
            // Only item rows need data; other holder types are left as inflated.
            if (holder instanceof CardRowHolder) {
                final CardRowHolder rowHolder = (CardRowHolder) holder;
                rowHolder.bindRow(card, items, position);
            }
        }

        // ----------------

        public void setCard(ResultStarCard card) {
            this.card = card;
            this.items.clear();
            // Copies the first min(maxItems, size) items. For example, maxItems 6 with 10 items
            // keeps items 0–5, and the cap of Integer.MAX_VALUE keeps all of them.
            this.items.addAll(card.items.subList(0, Math.min(maxItems, card.items.size())));
            // With 10 loaded, totalCount 20 gives true. totalCount 10 with maxItems 6 also gives
            // true, because only 6 are kept.
            this.hasMore = (card.totalCount > card.items.size()) || (items.size() < card.items.size());
        }

        @Override
        public int getItemCount() {
            if (this.items.isEmpty()) {
                return 0;
            }
            // Ceiling division of items by columns. With 3 columns, 7 items give (6/3)+1 = 3 rows
            // and 6 items give 2.
            return ((this.items.size() - 1) / this.columns) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return ItemType.TYPE_VIDEO.value;
        }
    }

    private static class RowBaseHolder extends RecyclerView.ViewHolder {
        public RowBaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class CardRowHolder extends RowBaseHolder {
        final CardItemHolder[] children;

        public CardRowHolder(@NonNull ViewGroup rootView, boolean fitWidth, int columnCount) {
            super(rootView);
            // The number of cells is fixed when the row is created, matching the columns passed to
            // CardAdapter.
            children = new CardItemHolder[columnCount];

            final LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            for (int i = 0; i < columnCount; i++) {
                // Inflating against rootView without attaching gives LinearLayout params, which
                // the cast below relies on.
                final View view = inflater.inflate(LayoutRes.search_result_star_card_item, rootView, false);

                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Zero width with weight 1 shares the row width equally among the cells, whatever
                // width the layout declares.
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 1.f;
                if (i == 0) {
                    // The first cell drops its start margin so the row lines up with the card
                    // edge; the other cells keep the margin from the layout.
                    layoutParams.setMarginStart(0);
                }
                rootView.addView(view);

                final CardItemHolder child = new CardItemHolder(view, fitWidth);
                children[i] = child;
            }
        }

        void bindRow(ResultStarCard card, List<ResultItem> cards, int position) {
            // Covers the items for this row. With 3 columns, 7 items and row 2, i runs from 6 to
            // min(9, 7) = 7, so only item 6 goes into cell 0.
            final int min = Math.min(position * children.length + children.length, cards.size());
            int index = 0;
            for (int i = position * children.length; i < min && index < children.length; i++, index++) {
                final ResultItem item = cards.get(i);
                final CardItemHolder childHolder = children[index];
                if (item instanceof ResultVideoItem) {
                    childHolder.itemView.setVisibility(View.VISIBLE);
                    childHolder.bindVideo(card, (ResultVideoItem) item, index);
                } else if (item instanceof ResultAlbumItem) {
                    childHolder.itemView.setVisibility(View.VISIBLE);
                    childHolder.bindAlbum(card, (ResultAlbumItem) item, index);
                } else {
                    // An item that is neither video nor album leaves its cell invisible but still
                    // taking space, so the columns stay aligned.
                    childHolder.itemView.setVisibility(View.INVISIBLE);
                }
            }

            // Cells past the last item are hidden. A recycled row that showed a full set earlier
            // would otherwise keep stale cells.
            for (int i = index; i < children.length; i++) {
                children[i].itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A plain helper rather than a ViewHolder. Its click handlers open whatever card and item the
     * last bind stored.
     */
    private class CardItemHolder {
        private final View itemView;
        private final IVSimpleImageView cover;
        private final ImageView badge;
        private final TextView subtitle;
        private final View infoBar;
        private final TextView title;
        private final TextView score;

        public CardItemHolder(final View view, boolean fitWidth) {
            this.itemView = view;
            cover = view.findViewById(IdRes.item_cover);
            badge = view.findViewById(IdRes.item_cover_badge);
            subtitle = view.findViewById(IdRes.item_subtitle);
            infoBar = view.findViewById(IdRes.item_info_bar);
            title = view.findViewById(IdRes.item_title);
            score = view.findViewById(IdRes.item_info);

            // The cover and the rest of the cell both open the item, but report different seat
            // keys: "1-1-8" for the cover and "1-1-9" for the cell.
            cover.setOnClickListener((v) -> onCoverClick(fitWidth, v));
            view.setOnClickListener((v) -> onItemClick(fitWidth, v));
        }

        private void onCoverClick(boolean fitWidth, View view) {
            openItem(view, card, item, "1-1-8", fitWidth);
        }

        private void onItemClick(boolean fitWidth, View view) {
            openItem(view, card, item, "1-1-9", fitWidth);
        }

        private int position; // 在行中的位置
        private ResultItem item;
        private ResultStarCard card;

        @SuppressLint("SetTextI18n")
        public void bindAlbum(ResultStarCard card, ResultAlbumItem itemData, int position) {
            this.card = card;
            this.item = itemData;
            this.position = position;

            // The corner badge is chosen from the item's chargeType.
            RoundedImageLoader.setRoundedIndex(badge, itemData.chargeType);

            // 图片
            final String posterPortrait = ResultCardViewHolder.buildPosterImageUrl(new String[]{itemData.posterUrl, itemData.coverUrl});
            cover.loadUrl(posterPortrait);

            title.setText(itemData.title);
            title.setMaxLines(1);

            score.setText(itemData.score);
            score.setVisibility(View.VISIBLE);

            // For album ids that pass isTailOneOrEight, the subtitle shows episode or period text.
            // For all others it shows duration text.
            if (TailDigitChecks.isTailOneOrEight(itemData.albumId)) {
                // When periodId is set but period is not 8 characters long, subtitle is not
                // assigned and keeps its current text.
                if (itemData.periodId != 0) {
                    if (itemData.period != null && itemData.period.length() == 8) { // 8位日期如“20221026”，显示为“10-26期”
                        final StringBuilder sb = new StringBuilder();
                        // Copies characters 4–7 and adds a dash after index 5, because only odd
                        // indices below the last one get a dash.
                        for (int i = 4; i < itemData.period.length(); i++) {
                            sb.append(itemData.period.charAt(i));
                            if (i % 2 == 1 && i != itemData.period.length() - 1) {
                                sb.append("-");
                            }
                        }
                        sb.append("期");
                        subtitle.setText(sb.toString());
                    }
                } else if (!StringUtils2.isEmpty(itemData.subtitleText)) {
                    subtitle.setText(itemData.subtitleText);
                } else {
                    // latestEpisode 0 shows the total as a complete count when the total is
                    // positive, and blank otherwise.
                    if (itemData.latestEpisode == 0) {
                        if (itemData.totalEpisodes > 0) {
                            subtitle.setText(itemData.totalEpisodes + "集全");
                        } else {
                            subtitle.setText("");
                        }
                    } else {
                        // For example, latest 12 of 30 shows "更新至12集", and latest 30 of 30 shows
                        // "30集全".
                        if (itemData.latestEpisode != itemData.totalEpisodes) {
                            subtitle.setText("更新至" + itemData.latestEpisode + "集");
                        } else {
                            subtitle.setText(itemData.totalEpisodes + "集全");
                        }
                    }
                }
            } else {
                // A non-empty durationText is used as is. Otherwise a positive duration is
                // formatted, and zero or less leaves the subtitle blank.
                if (TextUtils.isEmpty(itemData.durationText)) {
                    if (itemData.duration > 0) {
                        final String timeString = TimeFormatter.formatDuration(itemData.duration);
                        subtitle.setText(timeString);
                    } else {
                        subtitle.setText("");
                    }
                } else {
                    subtitle.setText(itemData.durationText);
                }
            }

            infoBar.setVisibility(View.VISIBLE);

            itemView.setContentDescription(title.getText());
            cover.setContentDescription(title.getText());

            // A second load is issued on the same cover, built from the item's wideImageUrl and
            // imageUrl.
            final String imageUrl = ResultCardViewHolder.buildWideImageUrl(this.item.wideImageUrl, this.item.imageUrl);
            cover.loadUrl(imageUrl);

            // add pingback
            if (IconUtils.isType1027(String.valueOf(itemData.chargeType))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video"));
            }
            if (IconUtils.isType1028(String.valueOf(itemData.chargeType))) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video"));
            }
        }

        /**
         * Unlike albums, video cells allow a two-line title, collapse the score entirely and
         * always show a formatted duration.
         */
        public void bindVideo(ResultStarCard card, ResultVideoItem itemData, int position) {
            this.card = card;
            this.item = itemData;
            this.position = position;

            RoundedImageLoader.setRoundedIndex(badge, itemData.chargeType);

            // 图片
            final String posterLandscape = ResultCardViewHolder.buildPosterImageUrl(new String[]{itemData.director, itemData.actors});
            cover.loadUrl(posterLandscape);

            title.setText(itemData.title);
            title.setMaxLines(2);

            score.setText("");
            score.setVisibility(View.GONE);
            subtitle.setText(TimeFormatter.formatDuration(itemData.duration));
            infoBar.setVisibility(View.VISIBLE);

            itemView.setContentDescription(title.getText());
            cover.setContentDescription(title.getText());

            final String imageUrl = ResultCardViewHolder.buildWideImageUrl(this.item.wideImageUrl, this.item.imageUrl);
            cover.loadUrl(imageUrl);
        }
    }

    // ////////
    // Logic
    // ////////

    static void openMore(View view, ResultStarCard card, boolean fitWidth) {
        ResultMoreItem item = new ResultMoreItem();
        openItem(view, card, item, "1-1-14", fitWidth);
    }

    /**
     * @param view           clicked view
     * @param card           card of view
     * @param itemData item of view, maybe ResultAlbumItem, ResultVideoItem or ResultMoreItem
     */
    static void openItem(View view, ResultStarCard card, ResultItem itemData, String expectBlock, boolean fitWidth) {
        // A null item does nothing, which covers a cell clicked before it was ever bound.
        if (itemData == null) return;
        String ptype = expectBlock;
        // A more-item always reports "1-1-14", whatever expectBlock the caller passed.
        if (itemData instanceof ResultMoreItem) {
            ptype = "1-1-14";
        }

        // Walks from the clicked view to the enclosing StarBaseCardHolder, whose pingback fields
        // are used for every send below.
        ResultCardViewHolder holder = ResultCardViewHolder.findHolder(view, StarBaseCardHolder.class);
        final String rPage = ResultCardViewHolder.getPingbackTag(holder);
        final String block = ResultCardViewHolder.getPingbackKey(holder);
        final String rSeat = ResultCardViewHolder.getPingbackValue(holder, ptype);

        // A non-empty bkt or eValue on the item overrides the card-level value taken from the
        // holder.
        final String strategy = TextUtils.isEmpty(itemData.bkt) ? ResultCardViewHolder.getCardIdOf(holder) : itemData.bkt;
        final String e = TextUtils.isEmpty(itemData.eValue) ? ResultCardViewHolder.getCardKeyOf(holder) : itemData.eValue;

        // If rPage or block is empty, nothing is opened and no pingback is sent; only an error is
        // logged.
        if (TextUtils.isEmpty(rPage) || TextUtils.isEmpty(block)) {
            Log.e("IntentCardHolder", "openEpiDetail failure: rPage=" + rPage + ",block=" + block);
            return;
        }

        PingbackProvider pingbackProvider = holder != null ? holder.getPingbackProvider() : null;

        if (itemData instanceof ResultMoreItem) {
            // Starting the list activity needs an Activity resolved from the view; without one the
            // click is dropped before any pingback.
            Activity activity = ActivityUtils.findActivity(view);
            if (activity == null) {
                return;
            }
            if (pingbackProvider != null) {
                final SpeakerPB2Statics statics = new SpeakerPB2Statics()
                        .setRpage(rPage)
                        .setBlock(block)
                        .setRseat(rSeat)
                        .addParam("s_ptype", ptype)
                        .addParam("bkt", strategy)
                        .addParam("e", e);
                pingbackProvider.applyPingback(statics, true);
            }
            Intent intent = new Intent(activity, VResultStarActivity.class);
            // The tags are copied into a fresh ArrayList because the extra must be an ArrayList.
            intent.putParcelableArrayListExtra("tags", new ArrayList<>(card.tags));
            ResultStarCard.Tag tag = card.selectedTag;
            // The index is -1 when no tag is selected, or when the selected tag is not in
            // card.tags.
            int tagIndex = tag == null ? -1 : card.tags.indexOf(tag);
            intent.putExtra("selectTagIndex", tagIndex);
            intent.putExtra("searchKey", card.searchKey);
            intent.putExtra("source", card.source);
            intent.putExtra("bkt", card.bkt);
            intent.putExtra("session", card.session);
            intent.putExtra("nextParams", card.nextParams);
            // The compact-layout flag is passed to the list activity under the "vertical" key.
            intent.putExtra("vertical", fitWidth);
            activity.startActivity(intent);
            return;
        }

        // The player's next-data is built from the same page, block and seat, with op type "0".
        PlayerPB2NextData ppbNext = PlayerPingbacks.createNextDataWithOpType(rPage, block, rSeat, "0");
        String title = null;
        String albumId = null;
        String itemId = null;
        String playType = null;
        int type = 0;
        int duration = 0;
        // Albums pass type 1 and videos type 0. In both cases the duration argument receives the
        // item's index, and the title argument receives its pingbackBlock.
        if (itemData instanceof ResultAlbumItem) {
            // 专辑
            ResultAlbumItem albumItem = (ResultAlbumItem) itemData;
            type = 1;
            albumId = "" + albumItem.albumId;
            itemId = "" + albumItem.videoId;
            playType = "" + albumItem.sequence;
            duration = albumItem.index;
            title = albumItem.pingbackBlock;

            // These click pingbacks go through sendEventPingback and are separate from the
            // impression pingbacks sent in bindAlbum.
            if (IconUtils.isType1027(String.valueOf(albumItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video").setRseat("limited_free_video_click"), true);
            }
            if (IconUtils.isType1028(String.valueOf(albumItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video").setRseat("free_video_click"), true);
            }
        } else if (itemData instanceof ResultVideoItem) {
            // 视频
            ResultVideoItem videoItem = (ResultVideoItem) itemData;
            type = 0;
            albumId = "" + videoItem.albumId;
            itemId = "" + videoItem.videoId;
            playType = "" + videoItem.sequence;
            duration = videoItem.index;
            title = videoItem.pingbackBlock;

            if (IconUtils.isType1027(String.valueOf(videoItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("limited_free_video").setRseat("limited_free_video_click"), true);
            }
            if (IconUtils.isType1028(String.valueOf(videoItem.chargeType))) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("3").setBlock("free_video").setRseat("free_video_click"), true);
            }
        }
        // The click pingback is applied before the player starts. Here the provider gets true as
        // its second argument, whereas tag clicks pass false.
        if (pingbackProvider != null) {
            final SpeakerPB2Statics statics = new SpeakerPB2Statics()
                    .setRpage(rPage)
                    .setBlock(block)
                    .setRseat(rSeat)
                    .addParam("s_ptype", ptype)
                    .addParam("bkt", strategy)
                    .addParam("e", e);
            pingbackProvider.applyPingback(statics, true);
        }
        // The player is started with the application context, not the clicked view's.
        final Context context = QyContext.getAppContext();
        // For an item that is neither album nor video, the ids, play type and title are null and
        // type is 0.
        PlayerStarter.startPlayerByTypeWithEpv(context, albumId, itemId, playType, duration, type, 6, title, ppbNext);
    }

    // -------------------

    private TagListHolder createTagList(@NonNull final View view) {
        // The tag strip is optional; layouts without a tag_list view get no TagListHolder.
        final View tagListView = view.findViewById(IdRes.tag_list);
        return (tagListView != null) ? new TagListHolder(tagListView, cardBinder.isCompactLayout()) : null;
    }

    private void setupLayout() {
        // The span count is the product of every ItemType row value. All of these are 1, so there
        // is one span and every row fills the full width.
        final GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), ItemType.getRowCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span size comes from the row's view type, so each type takes getRowCount()
                // divided by its row value.
                final int viewType = adapter.getItemViewType(position);
                ItemType itemType = ItemType.fromValue(viewType);
                return itemType.getRowWeight();
            }
        });
        // The grid uses spacing of 18 dp and 30 dp, converted to pixels.
        final SpaceItemDecoration spaceDecor = new SpaceItemDecoration(DpUtil.dp2px(18), DpUtil.dp2px(30));
        recyclerView.addItemDecoration(spaceDecor);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * value is the int view type used by the adapter, and row feeds the span arithmetic in
     * getRowCount and getRowWeight.
     */
    private enum ItemType {
        TYPE_DEFAULT(0, 1),
        TYPE_MORE(1, 1),
        TYPE_VIDEO(2, 1),
        TYPE_MENU(3, 1);

        private final int value;
        private final int row;

        ItemType(int value, int row) {
            this.value = value;
            this.row = row;
        }

        /**
         * Any view type that matches no constant maps to TYPE_DEFAULT, so lookups never return
         * null.
         */
        static ItemType fromValue(int value) {
            for (ItemType itemType : values()) {
                if (itemType.value == value) {
                    return itemType;
                }
            }
            return TYPE_DEFAULT;
        }

        // 默认卡片行数
        static int getRowCount() {
            // Starting from 1 and multiplying every row value gives a span count that each row
            // value divides evenly.
            int rowCount = 1;
            for (ItemType value : values()) {
                rowCount *= value.row;
            }
            return rowCount;
        }

        /**
         * With all row values at 1, this is 1/1 = 1 span for every type.
         */
        int getRowWeight() {
            return getRowCount() / this.row;
        }
    }
}
