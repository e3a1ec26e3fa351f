/*
 * Builds a three-part card row: blocks whose "block_position" value is "top_block" or
 * "bottom_block" fill the top and bottom frames, and every other block goes to the middle area.
 * The middle area is a weighted LinearLayout for two or fewer blocks and a horizontal
 * RecyclerView, fed by the nested BaseAdapter, for more. The model also tracks which middle items
 * are on screen to gate show pingbacks. It keeps three flags and a visible range, which the
 * holder's posted runnable and its scroll listener write. getVisibleBlockModels returns the
 * visible sublist only once all three flags are true. The background comes from the player skin
 * colour, the page theme or the system dark mode.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Spacing;

import card.viewholder.CardViewModel;

import recycler.RecyclerPositionUtils;

import theme.ThemeHelper;

import app.config4.CardConfig2;

import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

/**
 * 上中下三部分数据组成的row
 * 中间部分超过两个block时使用RecyclerView + BaseAdapter展示
 */
public class ThreeRowMiddleHorizontalScrollableCardRowModel<VH extends ThreeRowMiddleHorizontalScrollableCardRowModel.ViewHolder> extends CommonRowModel<VH> {
    /**
     * Middle blocks, meaning every block not tagged top or bottom, reused across binds. The same
     * list instance is handed to BaseAdapter, so clearing and refilling it during a bind also
     * changes what the adapter sees.
     */
    private List<AbsBlockModel> mRowAdapterblocklist;
    /**
     * Inclusive indices into mRowAdapterblocklist, -1 until measured; written by the posted
     * runnable and by the scroll listener, read by getVisibleBlockModels.
     */
    private int mFirstVisibleItemPosition = -1;
    private int mLastVisibleItemPosition = -1;

    /**
     * Gate flags for show pingbacks, combined in isReadyToSendShowPingback and reset at the start
     * of every non-empty bind.
     */
    private boolean mGetVisibleBlocksInvoked = false;
    private boolean mFinishedBinding = false;
    private boolean mScrolled = false;

    protected boolean isCardBackground;

    /**
     * Captured once in the constructor; setBackground reads its kv values and its page theme.
     */
    protected Card mCard;

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper cardHelper) {
        // Visible positions will count partly visible items, not only fully visible ones.
        holder.setNeedCompletelyVisibleForPingback(false);

        // The holder is recycled and the banners are filled with addView below, so the previous
        // bind's views must go first or they would pile up.
        resetView(holder);

        Context context = holder.recyclerView.getContext();
        // A fresh horizontal, non-reversed layout manager is installed on every bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        // With no blocks the row stays empty after the reset, and the flags and
        // mRowAdapterblocklist keep their previous values.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        // Resetting here means a new pingback must wait for the posted runnable, a scroll or
        // rebind, and a visibility query again.
        this.mFinishedBinding = false;
        this.mScrolled = false;
        this.mGetVisibleBlocksInvoked = false;
        int length = mAbsBlockModelList.size();

        // One params object is shared by every block added to the top and bottom frames; each
        // fills its frame.
        FrameLayout.LayoutParams RlayoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(mRowAdapterblocklist == null) {
            mRowAdapterblocklist = new ArrayList<>();
        }
        mRowAdapterblocklist.clear();
        for (int index = 0; index < length; index++) {
            // Several blocks with the same tag all go into the same FrameLayout and stack on each
            // other. A missing or unknown position value sends the block to the middle list.
            if ("top_block".equals(mAbsBlockModelList.get(index).getBlock().getValueFromOther("block_position"))) {
                AbsBlockModel absBlockModel = mAbsBlockModelList.get(index);
                View view = absBlockModel.createView(holder.mTopBanner);
                holder.mTopBanner.addView(view, RlayoutParams);

                BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(view);
                blockViewHolder.setParentHolder(holder);
                blockViewHolder.setAdapter(holder.getAdapter());
                // The width is set on the model before bindViewData so the block binds at full
                // width.
                blockViewHolder.width = LinearLayout.LayoutParams.MATCH_PARENT;
                absBlockModel.setBlockWidth(blockViewHolder.width);
                absBlockModel.bindViewData(holder, blockViewHolder, cardHelper);
            } else if ("bottom_block".equals(mAbsBlockModelList.get(index).getBlock().getValueFromOther("block_position"))) {
                AbsBlockModel absBlockModel = mAbsBlockModelList.get(index);
                View view = absBlockModel.createView(holder.mBottomBanner);
                holder.mBottomBanner.addView(view, RlayoutParams);

                BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(view);
                blockViewHolder.setParentHolder(holder);
                blockViewHolder.setAdapter(holder.getAdapter());
                blockViewHolder.width = LinearLayout.LayoutParams.MATCH_PARENT;
                absBlockModel.setBlockWidth(blockViewHolder.width);
                absBlockModel.bindViewData(holder, blockViewHolder, cardHelper);
            } else {
                mRowAdapterblocklist.add(mAbsBlockModelList.get(index));
            }
        }

        // The threshold is on the middle count only: three middle blocks use the scrolling
        // RecyclerView, while two share the LinearLayout.
        if (mRowAdapterblocklist.size() > 2) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.mMiddleBanner.setVisibility(View.GONE);

            // The block margin is applied only when the adapter is first created, so later binds
            // on this holder keep that margin.
            if (holder.adapter == null) {
                BaseAdapter adapter = new BaseAdapter(holder, cardHelper, mRowAdapterblocklist, holder.recyclerView, mRow);
                holder.adapter = adapter;
                holder.adapter.setBlockMargin(mBlockMargin);
                holder.recyclerView.setAdapter(adapter);
            } else {
                // On a rebind mScrolled is set at once, so the first pingback does not wait for a
                // user scroll. The listener is re-armed so its next onScrolled is handled as a
                // first scroll again.
                mScrolled = true;
                holder.mListener.init();
                holder.adapter.setBlockModelList(mRowAdapterblocklist);
                holder.adapter.notifyDataSetChanged();
            }

            // Posted so the visible range is read after layout; the runnable is what sets
            // mFinishedBinding.
            holder.recyclerView.post(holder.updateVisibleRangeRunnable);

        } else {
            // Weight 1.0 on every block makes them split the middle area's spare space equally,
            // e.g. two blocks get half each.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            holder.recyclerView.setVisibility(View.GONE);
            holder.mMiddleBanner.setVisibility(View.VISIBLE);
            for (AbsBlockModel absBlockModel : mRowAdapterblocklist) {
                View view = absBlockModel.createView(holder.mTopBanner);
                holder.mMiddleBanner.addView(view, linearParams);

                BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(view);
                blockViewHolder.setParentHolder(holder);
                blockViewHolder.setAdapter(holder.getAdapter());
                blockViewHolder.width = LinearLayout.LayoutParams.MATCH_PARENT;
                absBlockModel.setBlockWidth(blockViewHolder.width);
                absBlockModel.bindViewData(holder, blockViewHolder, cardHelper);
            }
        }
    }

    @Override
    protected void setBackground(VH holder) {
        // In the theme branch only null matters, so an empty string still counts as set.
        String floatBgImg = mCard.getValueFromKv("float_bg_img_9");
        String floatDarkBgImg = mCard.getValueFromKv("float_dark_bg_img_9");
        // 命中播放器皮肤模式
        if (ModuleFetcher.getPlayerModule().isPlayerHitSkinMode()) {
            // The skin colour wins; the card's "detail_color" is the fallback, and if both are
            // empty this branch leaves the background unchanged.
            String colorString = ModuleFetcher.getPlayerModule().fetchPlayerSkinBean().getDetailColor();
            if (TextUtils.isEmpty(colorString)) {
                colorString = mCard.getValueFromKv("detail_color");
            }
            if (!TextUtils.isEmpty(colorString)) {
                Drawable blendDrawable = ContextCompat.getDrawable(QyContext.getAppContext(), DrawableRes.threeRowBg);
                if (blendDrawable != null) {
                    // mutate() gives this drawable its own state, so the tint does not spread to
                    // other drawables loaded from the same resource.
                    blendDrawable = DrawableCompat.wrap(blendDrawable.mutate());
                    DrawableCompat.setTintList(blendDrawable, ColorStateList.valueOf(NumberParser.parseInteger(colorString)));
                    holder.mBgLayout.setBackground(blendDrawable);
                }
            }
        } else {
            // Any theme that is not a PageTheme leaves the background as it was in this branch.
            if (mCard.page.getTheme() instanceof PageTheme) {
                PageTheme pageTheme = (PageTheme) mCard.page.getTheme();

                // With a template theme, the background depends on the page theme name, and only
                // if the matching kv image is present; other names change nothing. Without one, it
                // follows the system dark mode.
                if (pageTheme.getTemplateThemeName() != null) {

                    // 深色
                    if ("dark".equals(pageTheme.getPageThemeName())) {
                        if (floatDarkBgImg != null) {
                            holder.mBgLayout.setBackgroundResource(DrawableRes.threeRowBgDark);
                        }
                    }// 浅色
                    else if ("light".equals(pageTheme.getPageThemeName())) {
                        if (floatBgImg != null) {
                            holder.mBgLayout.setBackgroundResource(DrawableRes.threeRowBg);
                        }
                    }
                } else {
                    if (!ThemeHelper.isDarkMode(QyContext.getAppContext())) {
                        holder.mBgLayout.setBackgroundResource(DrawableRes.threeRowBg);
                    } else {
                        holder.mBgLayout.setBackgroundResource(DrawableRes.threeRowBgDark);
                    }
                }
            }
        }
        super.setBackground(holder);
    }

    @Override
    protected void setRowPadding(VH holder, Spacing padding) {
        // Own padding goes straight onto the RecyclerView, with a null Spacing giving all zeros.
        // Otherwise a margin in mRowMarginStyle takes precedence over its padding, and neither is
        // applied if both are absent.
        if (isSetOwnRowPadding) {
            int paddingLeft = (padding == null) ? 0 : padding.getLeft();
            int paddingTop = (padding == null) ? 0 : padding.getTop();
            int paddingRight = (padding == null) ? 0 : padding.getRight();
            int paddingBottom = (padding == null) ? 0 : padding.getBottom();

            holder.recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            StyleSet styleSet = mRowMarginStyle;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            if (styleSet != null && styleSet.getMargin() != null) {
                AbsStyle margin = styleSet.getMargin();
                layoutParams.leftMargin = ((Spacing) (margin.getAttribute())).getLeft();
                layoutParams.rightMargin = ((Spacing) (margin.getAttribute())).getRight();
                layoutParams.topMargin = ((Spacing) (margin.getAttribute())).getTop();
                layoutParams.bottomMargin = ((Spacing) (margin.getAttribute())).getBottom();

            } else if (styleSet != null && styleSet.getPadding() != null) {
                AbsStyle padding1 = styleSet.getPadding();
                int paddingLeft = ((Spacing) (padding1.getAttribute())).getLeft();
                int paddingTop = ((Spacing) (padding1.getAttribute())).getTop();
                int paddingRight = ((Spacing) (padding1.getAttribute())).getRight();
                int paddingBottom = ((Spacing) (padding1.getAttribute())).getBottom();

                holder.recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        // Not clipping lets items scroll through the padded area instead of being cut off at the
        // padding edge.
        holder.recyclerView.setClipToPadding(false);
    }

    @Override
    public VH onCreateViewHolder(View view) {
        // The cast is unchecked: the instance is always the base ViewHolder, whatever VH is.
        return (VH) new ThreeRowMiddleHorizontalScrollableCardRowModel.ViewHolder(view);
    }

    public ThreeRowMiddleHorizontalScrollableCardRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockModelFactory, int layoutId, RowModelType rowModelType, List viewIdActions, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockModelFactory, layoutId, rowModelType, viewIdActions, row);
        mCard = cardModelHolder.getCard();
        isCardBackground = false;
    }

    /**
     * 需同时满足以下三个条件，缺一不可
     * 1、getVisibleBlockModels()方法需要被至少调用一次
     * 2、mFinishedBinding的值为true
     * 3、mScrolled的值为true
     */
    private boolean isReadyToSendShowPingback() {
        // The three flags are set in different places: the first in getVisibleBlockModels, the
        // second by the posted runnable, and the third by the first onScrolled or by a rebind with
        // an existing adapter.
        return this.mGetVisibleBlocksInvoked && this.mFinishedBinding && this.mScrolled;
    }


    private void resetView(ViewHolder holder) {
        holder.mTopBanner.removeAllViews();
        holder.mBottomBanner.removeAllViews();
        holder.mMiddleBanner.removeAllViews();
    }

    /**
     * Intentionally empty; block views are created in onBindBlocksViewData instead.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
    }

    @Override
    protected BlockParams createBlockParams(int blockNumber) {
        return new BlockParams(blockNumber);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.threeRowMiddleHorizontalScrollable;
    }


    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Set before the check, so the first call counts toward readiness even though it may
        // itself return an empty list.
        this.mGetVisibleBlocksInvoked = true;
        if (!isReadyToSendShowPingback()) {
            return Collections.emptyList();
        }
        try {
            if (CollectionUtils.isCollectionEmpty(mRowAdapterblocklist)) {
                return Collections.emptyList();
            }
            int size = CollectionUtils.sizeOf(mRowAdapterblocklist);

            // Both ends must lie inside the list and be ordered. For example, with size 5, first 1
            // and last 3, it returns subList(1, 4), blocks 1 to 3. A -1 from a missing layout
            // manager or no visible item gives an empty list.
            if (mFirstVisibleItemPosition >= 0 && mFirstVisibleItemPosition < size
                    && mLastVisibleItemPosition >= mFirstVisibleItemPosition && mLastVisibleItemPosition < size) {
                return mRowAdapterblocklist.subList(mFirstVisibleItemPosition, mLastVisibleItemPosition + 1);
            } else {
                return Collections.emptyList();
            }

        } catch (Exception e) {
            // Any failure is reported and the method falls through to an empty list.
            CardV3ExceptionHandler.onException(e, "getVisibleBlocks");
        }
        return Collections.emptyList();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        return view;
    }

    /**
     * When a service is registered under "pingback-svc-trigger", it is refreshed. Otherwise the
     * range goes to onBlockVisibleRangeUpdated in the parent. With no card adapter on the holder,
     * nothing is sent.
     */
    public void triggerOnScrollPingback(VH holder, int firstVisibleItemPosition,
                                        int lastVisibleItemPosition) {
        ICardAdapter adapter = holder.getAdapter();
        if (adapter == null) {
            return;
        }
        CardConfig2 pingbackSVC = (CardConfig2) adapter.getCardContext().getService("pingback-svc-trigger");
        if (pingbackSVC != null) {
            pingbackSVC.refresh();
        } else {
            adapter.getTransmitter();
            onBlockVisibleRangeUpdated(holder, firstVisibleItemPosition, lastVisibleItemPosition);
        }
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Each holder has its own listener, which holds the holder so it can read the model
         * currently bound to it.
         */
        RecyclerScrollListener mListener = new RecyclerScrollListener(this);

        BaseAdapter adapter;
        FrameLayout mTopBanner;
        FrameLayout mBottomBanner;
        LinearLayout mMiddleBanner;
        RecyclerView recyclerView;
        View mBgLayout;

        /**
         * Defaults to true, but onBindBlocksViewData sets it to false on every bind.
         */
        private boolean needCompletelyVisibleForPingback = true;

        public ViewHolder(View view) {
            super(view);
            mTopBanner = (FrameLayout) findViewById(ViewIds.topBanner);
            mBottomBanner = (FrameLayout) findViewById(ViewIds.bottomBanner);
            mMiddleBanner = (LinearLayout) findViewById(ViewIds.middleBanner);
            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            mBgLayout = (View) findViewById(ViewIds.bgLayout);

            // Removing before adding keeps the listener registered only once on this RecyclerView.
            recyclerView.removeOnScrollListener(this.mListener);
            recyclerView.addOnScrollListener(this.mListener);
        }

        /**
         * Runs after layout. It reads whichever model is bound at run time, since the holder may
         * have been rebound since posting. It records the range, marks binding finished, and sends
         * a pingback only if the gate is open.
         */
        Runnable updateVisibleRangeRunnable = new Runnable() {
            @Override
            public void run() {
                CardViewModel cardViewModel = getCurrentModel();

                if (!(cardViewModel instanceof ThreeRowMiddleHorizontalScrollableCardRowModel)) {
                    return;
                }

                if (recyclerView.getLayoutManager() == null) {
                    return;
                }

                ThreeRowMiddleHorizontalScrollableCardRowModel model = (ThreeRowMiddleHorizontalScrollableCardRowModel) cardViewModel;
                int firstVisibleItemPosition = getFirstVisibleItemPosition();
                int lastVisibleItemPosition = getLastVisibleItemPosition();
                model.mFirstVisibleItemPosition = firstVisibleItemPosition;
                model.mLastVisibleItemPosition = lastVisibleItemPosition;
                model.mFinishedBinding = true;

                if (!model.isReadyToSendShowPingback()) {
                    return;
                }

                model.triggerOnScrollPingback(ViewHolder.this,
                        model.mFirstVisibleItemPosition, model.mLastVisibleItemPosition);
            }
        };

        private int getFirstVisibleItemPosition() {
            if (recyclerView.getLayoutManager() == null) {
                return -1;
            }
            // Completely visible positions need the whole item on screen; plain visible positions
            // include partly shown edge items.
            return needCompletelyVisibleForPingback ?
                    RecyclerPositionUtils.findFirstCompletelyVisibleItemPosition(recyclerView) :
                    RecyclerPositionUtils.findFirstVisibleItemPosition(recyclerView);
        }

        protected int getLastVisibleItemPosition() {
            if (recyclerView.getLayoutManager() == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                    RecyclerPositionUtils.findLastCompletelyVisibleItemPosition(recyclerView) :
                    RecyclerPositionUtils.findLastVisibleItemPosition(recyclerView);
        }

        public void setNeedCompletelyVisibleForPingback(boolean needCompletelyVisibleForPingback) {
            this.needCompletelyVisibleForPingback = needCompletelyVisibleForPingback;
        }
    }


    /**
     * Maps view types to models through absBlockModelSparseArray, which getItemViewType fills and
     * onCreateViewHolder reads. This relies on RecyclerView asking for a position's type before
     * creating a holder for it. When two models share a type, the last one queried is kept.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {
        private int mBlockMargin = 0;
        private ICardHelper helper;
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private List<AbsBlockModel> absBlockModelList;
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList, ViewGroup rootLayout, CardLayout.CardRow row) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = rootLayout;
            this.row = row;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items.
            return CollectionUtils.isCollectionEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbsBlockModel blockModel = absBlockModelSparseArray.get(viewType);
            View blockView = blockModel.createView(rootLayout);
            if (blockView == null) {
                return null;
            }
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(blockView);
            if (blockViewHolder == null) {
                return null;
            }
            blockView.setTag(blockViewHolder);
            blockViewHolder.setParentHolder(absRowviewHolder);
            return blockViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel blockModel = absBlockModelList.get(position);
            List<Block> blocks = new ArrayList<>();
            blocks.add(blockModel.getBlock());

            int viewType = 0;
            // The first and last positions use the position-aware view type lookup, so edge items
            // can get their own types. Middle items use the lookup without a position.
            if (position == 0 || position == absBlockModelList.size() - 1) {
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blocks, row, position);
            } else {
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blocks, row);
            }
            // Stored so onCreateViewHolder can find a model that creates views of this type.
            absBlockModelSparseArray.put(viewType, blockModel);

            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel blockModel = this.absBlockModelList.get(position);
            // Every item except the first gets mBlockMargin as its left margin; e.g. margin 12
            // leaves a gap of 12 between items and none before the first. Layout params are reset
            // only when the value differs, to avoid needless layout requests.
            if (position != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams.leftMargin != mBlockMargin) {
                    layoutParams.leftMargin = mBlockMargin;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }

            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());

            if (blockModel != null) {
                // Views without an id (getId() is -1 when none is set) get one derived from their
                // adapter position.
                if (holder.itemView.getId() <= 0) {
                    int blockId = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(blockId);
                }
                blockViewHolder.show();
                blockModel.bindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        /**
         * Replaces the reference only; the caller must still notify the adapter, as the rebind
         * path does.
         */
        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }

        public void setBlockMargin(int blockMargin) {
            mBlockMargin = blockMargin;
        }
    }

    /**
     * Drives pingbacks from user scrolling. A settle to idle always reports the current range,
     * while only the first scroll after init() feeds the readiness gate.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private boolean mFirstScroll = true;
        private volatile boolean mFirstScrollLeftDone = false;

        private ViewHolder mViewHolder;

        public RecyclerScrollListener(ViewHolder viewHolder) {
            // Resetting the flags here makes a new listener treat its first onScrolled as the
            // first scroll.
            init();
            this.mViewHolder = viewHolder;
        }

        private void init() {
            this.mFirstScroll = true;
            this.mFirstScrollLeftDone = false;
        }

        /**
         * This callback will be invoked when the scroll state of recyclerView is changed
         *
         * @param recyclerView the recyclerView whose scroll state has changed
         * @param newState     the new scroll state of recyclerView
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            CardViewModel cardViewModel = this.mViewHolder.getCurrentModel();
            // Only an idle state with at least one child counts. The range is reported without
            // checking the readiness gate, unlike the runnable and onScrolled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && cardViewModel instanceof ThreeRowMiddleHorizontalScrollableCardRowModel &&
                    (recyclerView.getChildCount() != 0)) {
                ThreeRowMiddleHorizontalScrollableCardRowModel model = (ThreeRowMiddleHorizontalScrollableCardRowModel) cardViewModel;
                int firstVisibleItemPosition = this.mViewHolder.getFirstVisibleItemPosition();
                int lastVisibleItemPosition = this.mViewHolder.getLastVisibleItemPosition();
                model.mFirstVisibleItemPosition = firstVisibleItemPosition;
                model.mLastVisibleItemPosition = lastVisibleItemPosition;
                model.triggerOnScrollPingback(this.mViewHolder,
                        model.mFirstVisibleItemPosition, model.mLastVisibleItemPosition);

                // Each visible item view is asked to lay out again after scrolling stops.
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        View hv = lm.findViewByPosition(i);
                        if (hv != null) {
                            hv.requestLayout();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the first scroll event after init() is handled; later scrolls are covered by
            // onScrollStateChanged.
            if (!this.mFirstScroll) {
                return;
            }

            CardViewModel cardViewModel = this.mViewHolder.getCurrentModel();
            if (cardViewModel instanceof ThreeRowMiddleHorizontalScrollableCardRowModel) {
                int firstVisibleItemPosition = this.mViewHolder.getFirstVisibleItemPosition();
                int lastVisibleItemPosition = this.mViewHolder.getLastVisibleItemPosition();
                ThreeRowMiddleHorizontalScrollableCardRowModel model = (ThreeRowMiddleHorizontalScrollableCardRowModel) cardViewModel;
                model.mFirstVisibleItemPosition = firstVisibleItemPosition;
                model.mLastVisibleItemPosition = lastVisibleItemPosition;
                // The first scroll opens the third gate condition, so a pingback goes out here if
                // the bind has finished and a query has been made.
                model.mScrolled = true;

                if (model.isReadyToSendShowPingback()) {
                    model.triggerOnScrollPingback(this.mViewHolder,
                            model.mFirstVisibleItemPosition, model.mLastVisibleItemPosition);
                }
            }
            // Cleared even when the bound model is of another type, so a later scroll is not
            // treated as first until init() runs again.
            this.mFirstScroll = false;
        }
    }
}
