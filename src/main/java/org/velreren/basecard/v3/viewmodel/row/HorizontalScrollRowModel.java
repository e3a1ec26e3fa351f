/*
 * Lays out a card's blocks as one horizontally scrolling row, backed by a RecyclerView and the
 * nested BaseAdapter. The constructor reads card key-value flags to choose the initial centred
 * position and offset, the clipping and animation modes, and to pull a static head block or
 * trailing tail block out of the block list. onCreateView builds the RecyclerView, wrapped in a
 * RelativeLayout when a head, tail or background image is needed. onBindBlocksViewData installs or
 * refreshes the adapter, restores the saved position and posts a visible-range update.
 * RecyclerScrollListener saves position and offset on idle and fires events and pingbacks, gated
 * by three flags that must all be true first; ViewHolder also reacts to event-bus messages that
 * swap, re-centre, delete or animate blocks.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYControlTextView;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.UIToken;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardViewModel;
import card.viewholder.LifecycleListener;
import app.config4.CardConfig2;
import app.devicecheck.DeviceChecks;
import density.DensityUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import app.logging.Logger2;
import card.observer.ScrollObserver;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.RecyclerViewRow;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.preload.BaseVideoPreloadUtils;
import org.velreren.basecard.v3.preload.VideoPreloadManager;
import org.velreren.basecard.v3.preload.VideoPreloadUtils;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.NestedScrollingParent2AlterLayout;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import recycler.RecyclerPositionUtils;
import res.LayoutIds;
import res.ViewIds;
import app.screen.PopWrapLauncher;
import screen.SizeAdapter;
import app.switches.SwitchCenter;

/**
 * Generic over its own ViewHolder type so subclasses can bind a richer holder while reusing the
 * adapter, scroll and pingback plumbing defined here.
 */
public class HorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends CommonRowModel<VH> {
    private static final String TAG = "HorizontalScrollRowModel";
    /**
     * Upper bound for getPreloadBlockList: rows with three or more blocks hand over only their
     * first three.
     */
    private static final int PRELOAD_BLOCK_NUM = 3;
    /**
     * mLeft and mRowPosition hold the saved first visible adapter position and its left offset;
     * the idle scroll handler and scrollToPosition write them, and onScrollWhileBind replays them
     * on rebind.
     */
    protected int mLeft;
    protected int mRowPosition;
    @SuppressWarnings("rawtypes")

    private SparseArray<AbsBlockModel> mAbsBlockModelSparseArray = new SparseArray();
    /**
     * mCenterPos and mCenterItemWidth are a one-shot request: scrollToPosition only acts while
     * either is nonzero and zeroes both afterwards.
     */
    private int mCenterPos;
    private int mCenterItemWidth;
    /**
     * When nonzero, binding defers the initial scroll to a posted runnable, and the value is added
     * in dp to the first child's width to form the centred item width.
     */
    protected int dataCenterOffset = 0;
    protected int dataCenterPos = 0;
    private String modelId;
    /**
     * When true scrollToPosition centres the target item on screen; a block with first_show "1"
     * turns it off so the target sits at offset 0.
     */
    private boolean enableOffset = true;
    /**
     * Set when any block carries a first_show key, even "0"; onCreateView then adds a 50dp
     * background image behind the list and a 5dp left padding.
     */
    protected boolean enablePadding = false;
    /**
     * Static, so shared by every row instance; tryPreloadVideo consults it so a given block is
     * only handed to the video preloader once.
     */
    private static ArrayList<Block> sTmpPreloadBlockList = new ArrayList<>();
    /**
     * Fixed-offset mode is only entered through the default-position branch of the constructor
     * (card type 166), using a 5dp offset instead of centring.
     */
    protected boolean mUseFixOffset = false;
    protected int mFixOffset = 0;
    /**
     * True when the default block is the second-to-last one and stretching is enabled;
     * scrollToPosition then also scrolls the outer container to its end.
     */
    protected boolean mIsLastIndex = false;


    @SuppressWarnings("rawtypes")
    private AbsBlockModel mHeadBlockModel;
    private BlockViewHolder mHeadBlockViewHolder;
    @SuppressWarnings("rawtypes")
    private AbsBlockModel mTailBlockModel;
    /**
     * Holder for the tail block, shared with onBindTailBlockModel, which may create it lazily on
     * the side view.
     */
    protected BlockViewHolder mTailBlockViewHolder;

    protected Card mCard;

    /**
     * Visible range stays -1 until the first layout or scroll measures it; getVisibleBlockModels
     * treats -1 as nothing visible.
     */
    private int mFirstVisibleItemPosition = -1;

    private int mLastVisibleItemPosition = -1;

    /**
     * The three flags below must all be true before show pingbacks go out; each bind resets them
     * and they are set by getVisibleBlockModels, the posted visible-range runnable and the first
     * scroll or a rebind.
     */
    private boolean mGetVisibleBlocksInvoked = false;
    private boolean mFinishedBinding = false;
    private boolean mScrolled = false;
    /**
     * Taken from the first block's coming_online flag; enables the custom item animator that
     * scales the previously and newly selected items.
     */
    private boolean mSelectWithAnimation = false;
    /**
     * From launch_scroll_animation; items attached during a scroll slide in with a growing offset
     * and duration.
     */
    private boolean mScrollWithAnimation = false;
    /**
     * Count of items attached while moving in each direction since the last idle state; they scale
     * the slide-in distance and duration.
     */
    private int leftCount = 0;
    private int rightCount = 0;
    private boolean isPullingLeft;
    private boolean isPullingRight;
    private boolean enableOverScroll = false;

    /**
     * clip_children drives setClipToPadding and is also passed into the view-type calculation;
     * clip_children_v2 drives setClipChildren.
     */
    private final String clipChildren;
    private String clipChildrenV2;
    private String bgImg;

    /**
     * Pixel offset from offset_init, used for a plain scroll to position 0 when no centring offset
     * is configured.
     */
    private int scrollOffset = 0;
    /**
     * Static, so shared by every row; set by the NOTIFY_WITH_ANIMATION event and read by the item
     * animator to pick which item shrinks and which grows.
     */
    private static int lasPos = -1;
    private static int newPos = -1;

    /**
     * Resolves the initial centre in a fixed precedence: first_show "1" block, then roll_to_index,
     * then explicit offset_center and current values, and finally a type-166 default block
     * overrides the position. For example roll_to_index "4" with no current key gives
     * dataCenterPos 4 and dataCenterOffset 48.
     */
    public HorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int type,
                                    RowModelType modelType, List<Block> listBlock, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, builderFactory, type, modelType, listBlock, row);
        // mCard is null only when no holder is given.
        mCard = cardModelHolder != null ? cardModelHolder.getCard() : null;
        // Card type 39 clears the skin editing state whenever such a row model is built.
        if(mCard != null && mCard.card_Type == 39){
            SkinMessageEvent.setIsEditting(false);
        }
        enableOverScroll = "1".equals(mCard.getValueFromKv("is_need_stretching"));

        // Head must be extracted before the tail: both remove models from mAbsBlockModelList and
        // each looks at the list's current ends.
        mHeadBlockModel = getHeadBlock();
        mTailBlockModel = getTailBlock();
        clipChildren = mCard.getValueFromKv("clip_children");
        clipChildrenV2 = mCard.getValueFromKv("clip_children_v2");
        mScrollWithAnimation = "1".equals(mCard.getValueFromKv("launch_scroll_animation"));

        // Raw string settings; empty values leave the field defaults in place.
        String dataCenter = mCard.getValueFromKv("current");
        String dataCenterOffset = mCard.getValueFromKv("offset_center");
        String scrollOffset = mCard.getValueFromKv("offset_init");
        String rollToIndex = mCard.getValueFromKv("roll_to_index");


        int defaultPosition = -1;
        bgImg = mCard.getValueFromKv("bg_img");
        // Selection animation is decided by the first block alone; a null first block disables it.
        if (mCard != null && mCard.blockList != null && mCard.blockList.size() > 0) {
            mSelectWithAnimation = mCard.blockList.get(0) == null ? false : "1".equals(mCard.blockList.get(0).getValueFromOther("coming_online"));
        }

        //热热播的 需要特殊处理
        boolean isHotEveryday = mCard != null && mCard.card_Type == 166;
        // Scans blocks in order; for type 166 the last block marked is_default wins unless
        // autorefresh is "1", but the scan stops at the first block whose first_show is "1".
        if (mCard != null && mCard.blockList != null && mCard.blockList.size() > 0) {
            for (int i = 0; i < mCard.blockList.size(); i++) {
                Block block = mCard.blockList.get(i);
                if (block != null) {
                    if (isHotEveryday) {
                        final String autoPosition = mCard.getValueFromKv("autorefresh");
                        if (TextUtils.equals(block.getValueFromOther("is_default"), "1") && !TextUtils.equals(autoPosition, "1")) {
                            defaultPosition = i;
                        }
                    }
                    // Any first_show value, including "0", switches on the padded background
                    // layout.
                    if (block.getValueFromOther("first_show") != null) {
                        enablePadding = true;
                    }
                    // first_show "1" makes this block the target, sets a nonzero offset so binding
                    // takes the posted path, and disables centring so the block is left-aligned.
                    if ("1".equals(block.getValueFromOther("first_show"))) {
                        this.dataCenterPos = i;
                        this.dataCenterOffset = 0x1;

                        this.enableOffset = false;
                        break;
                    }

                    if ("0".equals(block.getValueFromOther("first_show"))) {
                        continue;
                    }
                }
            }
        }

        // Only a positive roll_to_index applies; "0", negatives or unparsable text parse to a
        // value that is ignored.
        if (!TextUtils.isEmpty(rollToIndex)) {
            int indexValue = NumberUtils.toInt(rollToIndex, 0);
            if (indexValue > 0) {
                this.dataCenterPos = indexValue;
                this.dataCenterOffset = 48;
            }
        }

        // Explicit offset_center and current values override whatever the block scan or
        // roll_to_index chose, with 0 as the parse fallback.
        if (!TextUtils.isEmpty(dataCenterOffset)) {
            this.dataCenterOffset = StringUtils2.parseInt(dataCenterOffset, 0);
        }
        if (!TextUtils.isEmpty(dataCenter)) {
            this.dataCenterPos = StringUtils2.parseInt(dataCenter, 0);
        }
        if (!TextUtils.isEmpty(scrollOffset)) {
            this.scrollOffset = StringUtils2.parseInt(scrollOffset, 0);
        }
        // A default block overrides the centre position and primes the one-shot scroll; for a
        // ten-block stretching card, a default at index 8 sets mIsLastIndex.
        if (defaultPosition != -1) {
            mIsLastIndex = mCard != null && mCard.blockList != null && TextUtils.equals("1", mCard.getValueFromKv("is_need_stretching")) && mCard.blockList.size() - 2 == defaultPosition;
            this.dataCenterPos = defaultPosition;
            mUseFixOffset = true;
            setCenterPos(defaultPosition);
            mFixOffset = DensityUtils.dipToPx(QyContext.getAppContext(), 5f);
        } else {
            mUseFixOffset = false;
            mFixOffset = 0;
            mIsLastIndex = false;
        }

        // Runs last because the view type depends on the model list after head and tail removal.
        initRowModel();
    }

    /**
     * Returns the width of the first laid-out child plus the offset converted from dp, or 0 when
     * nothing is laid out yet. For a 300px child, offset 48 and density 3, the result is 300 + 144
     * = 444.
     */
    private int getCenterItemWidth(@NonNull RecyclerView recyclerView, int dataCenterOffset) {
        int firstChildWidth = 0;
        View firstChild;
        if ((firstChild = recyclerView.getChildAt(0)) != null) {
            firstChildWidth = firstChild.getWidth();
            return firstChildWidth + ScreenUtils2.dipToPx(dataCenterOffset);
        } else {
            return firstChildWidth;
        }
    }

    @SuppressWarnings("rawtypes")
    private AbsBlockModel getHeadBlock() {
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            boolean staticBlock = false;
            Map<String, String> other = mAbsBlockModelList.get(0).getBlock().other;
            if (other != null && "1".equals(other.get("is_static_block"))) {
                staticBlock = true;
            }
            if (staticBlock) {
                AbsBlockModel absBlockModel = mAbsBlockModelList.get(0);
                CardLogger.logInfo(TAG, "removed", mAbsBlockModelList.remove(absBlockModel));
                return absBlockModel;
            }
        }
        return null;
    }

    @SuppressWarnings("rawtypes")
    private View getHeadView(AbsBlockModel blockModel, ViewGroup parent) {
        View view = blockModel.createView(parent);
        if (view != null) {
            mHeadBlockViewHolder = blockModel.createViewHolder(view);
            mHeadBlockViewHolder.bindBlockModel(blockModel);
        }
        return view;
    }

    /**
     * Tail width is 50 scaled by the current font size setting; the tail holder compares its text
     * width against it.
     */
    protected static int getTailBlockWidth() {
        return FontSizeHelper.scaleSize(50);
    }

    @SuppressWarnings("rawtypes")
    private View getTailView(AbsBlockModel blockModel, ViewGroup parent) {
        View view = blockModel.createView(parent);
        if (view != null) {
            mTailBlockViewHolder = blockModel.createViewHolder(view);
            mTailBlockViewHolder.bindBlockModel(blockModel);
        }
        return view;
    }


    @SuppressWarnings("rawtypes")
    public static void initRightView(View rightTailView, RelativeLayout container, RecyclerView recyclerView) {
        if (rightTailView == null || container == null || recyclerView == null) {
            return;
        }
        rightTailView.setId(ViewIds.side_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int trailerViewId = ViewIds.side_view;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.START_OF, trailerViewId);
        container.addView(recyclerView, layoutParams);
        rightTailView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams trailerViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        trailerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        trailerViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerView.getId());
        trailerViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, recyclerView.getId());
        container.addView(rightTailView, trailerViewLayoutParams);
    }

    private void initRowModel() {
        // Only fills in a view type when none was given, deriving it from the card, row, block
        // models and the clip_children value.
        if (mModelType == 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, mRow, mAbsBlockModelList, clipChildren);
        }
    }

    /**
     * A view counts as exposed only if it has a nonzero size and getGlobalVisibleRect reports some
     * part on screen.
     */
    protected static boolean isViewExposed(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect visibleParts = new Rect();
        return view.getGlobalVisibleRect(visibleParts);
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper) {
        // May be a slice of the model list when the card's indexs value selects a range.
        List<AbsBlockModel> blockModelList = extractDisplayBlocks();
        // Partially visible items count for this row's pingbacks.
        viewHolder.setNeedCompletelyVisibleForPingback(false);
        RecyclerView recyclerView = viewHolder.recyclerView;
        RecyclerView.LayoutManager layoutManager = viewHolder.layoutManager;
        // bg_img is set as the image tag for the image loader; the view is hidden when no image is
        // configured.
        if(viewHolder.imageView != null){
            if(!TextUtils.isEmpty(bgImg)){
                viewHolder.imageView.setTag(bgImg);
                ImageLoader.loadImage(viewHolder.imageView);
            }
            viewHolder.imageView.setVisibility(TextUtils.isEmpty(bgImg) ? View.GONE : View.VISIBLE);
        }

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // Width is capped to mRowWidth only for cards that support the screen-width limit and only
        // when it differs.
        if (CombinedRowModel.isSupportLimitMaxScreenW(mCard)) {
            if (mRowWidth != 0 && lp.width != mRowWidth) {
                lp.width = mRowWidth;
                recyclerView.setLayoutParams(lp);
            }
        }

        // Height is reapplied every bind since a reused holder may carry another row's height.
        lp.height = height;
        recyclerView.setLayoutParams(lp);

        // Reset here so a recycled holder cannot send show pingbacks for the previous bind's
        // state.
        mFinishedBinding = false;
        mScrolled = false;
        mGetVisibleBlocksInvoked = false;

        if (mTailBlockViewHolder != null) {
            mTailBlockViewHolder.setAdapter(viewHolder.getAdapter());
        }
        // First bind for this holder: the adapter is created, its margin resolved and attached. A
        // reused adapter instead gets the new list and sparse array, and mScrolled is set so
        // pingbacks are not held back waiting for a user scroll.
        if (viewHolder.adapter == null) {
            BaseAdapter adapter = createBaseAdapter(viewHolder, cardHelper);
            adapter.setBlockModelList(blockModelList);
            viewHolder.adapter = adapter;
            // Margin must be resolved before the adapter copies it, since onBindViewHolder applies
            // it as each item's left margin.
            reCheckAndInitBlockMargin();
            viewHolder.adapter.setBlockMargin(mBlockMargin);
            RecyclerView.Adapter rAdapter = adapter;
            // Subclass hook runs before the adapter is attached so it can adjust the adapter
            // first.
            beforeNotifyDataSetChanged(viewHolder, (BaseAdapter) rAdapter);
            recyclerView.setAdapter(rAdapter);
            // Added only when the adapter is first created, so rebinding does not stack extra
            // decorations.
            setLastItemDecoration(viewHolder);
        } else {
            mScrolled = true;
            // Resets the listener's first-scroll state so the first scroll after this bind is
            // handled again.
            viewHolder.mListener.init();
            BaseAdapter adapter = viewHolder.adapter;
            adapter.setBlockModelList(blockModelList);
            adapter.setAbsBlockModelSparseArray(mAbsBlockModelSparseArray);
            beforeNotifyDataSetChanged(viewHolder, viewHolder.adapter);
            viewHolder.adapter.notifyDataSetChanged();
        }

        // Replays the saved position so a recycled row shows where the user left it.
        onScrollWhileBind(recyclerView, mRowPosition, mLeft);

        // Posted so children are laid out and the first child's width can be measured before the
        // centred scroll.
        if (dataCenterOffset != 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mCenterItemWidth = getCenterItemWidth(recyclerView, dataCenterOffset);
                    mCenterPos = dataCenterPos;
                    scrollToPosition(recyclerView, layoutManager);
                    // Measures the visible range after the scroll has taken effect; that runnable
                    // also sets mFinishedBinding.
                    viewHolder.recyclerView.post(viewHolder.updateVisibleRangeRunnable);
                }
            });
        } else {
            // This branch scrolls to position 0 at the configured offset and posts no
            // visible-range update.
            if (scrollOffset != 0) {
                RecyclerViewUtils.scrollToPositionWithOffset2(recyclerView, 0, scrollOffset);
            } else {
                scrollToPosition(recyclerView, layoutManager);
                viewHolder.recyclerView.post(viewHolder.updateVisibleRangeRunnable);
            }
        }

        // The head holder was created in onCreateView; the head model binds its data to it.
        if (null != mHeadBlockModel) {
            mHeadBlockModel.bindViewData(viewHolder, mHeadBlockViewHolder, cardHelper);
        }
        onBindTailBlockModel(viewHolder, cardHelper, recyclerView);
    }

    @Override
    protected void setBackground(VH vh) {
        bgImg = mCard.getValueFromKv("bg_img");
        if(!TextUtils.isEmpty(bgImg)){
            return;
        }
        super.setBackground(vh);
        if (mCard == null) {
            return;
        }
        setBlurBackground(vh);
        //read color主题适配
        if (mCard.kvPair != null) {
            // read_color "1" takes the page-level bg_stretch value as the root background.
            if ("1".equals(mCard.kvPair.get("read_color"))) {
                Page page = mCard.page;
                if (page != null) {
                    KvPair kvPair = page.kvPair;
                    if (kvPair != null) {
                        String bgStretch = kvPair.bg_stretch;
                        if (!StringUtils2.isEmpty(bgStretch)) {
                            vh.setViewBackground(vh.mRootView, bgStretch);
                        }
                    }
                }

            }
            //命中皮肤模式时, 使用渐变背景色
            String skinBackgroundColor = mCard.kvPair.get("change_start_color");
            // In skin mode the root gets a top-to-bottom linear gradient from change_start_color
            // to fully transparent.
            if(ModuleFetcher.getPlayerModule().isPlayerHitSkinMode() && !TextUtils.isEmpty(skinBackgroundColor)){
                int[] colors = new int[]{NumberParser.parseInteger(skinBackgroundColor), 0x00000000};
                Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                ((GradientDrawable) drawable).setShape(GradientDrawable.RECTANGLE);
                ((GradientDrawable) drawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
                vh.mRootView.setBackground(drawable);
            }
        }
    }

    /**
     * 这里给 横向滚动的模板添加padding
     */
    @Override
    protected void setRowPadding(VH vh, @Nullable Spacing spacing) {
        super.setRowPadding(vh, spacing);
        if (isSupportRightFloatView()) {
            if (vh.mRootView != null && vh.recyclerView != null) {
                int spacingLeft = spacing == null ? 0 : spacing.getLeft();
                int spacingTop = spacing == null ? 0 : spacing.getTop();
                int spacingRight = spacing == null ? 0 : spacing.getRight();
                int spacingBottom = spacing == null ? 0 : spacing.getBottom();
                vh.mRootView.setPadding(0, spacingTop, spacingRight, spacingBottom);
                vh.recyclerView.setPadding(spacingLeft, 0, 0, 0);
                return;
            }
        }
        //需要给rv左边加padding_left
        if ("1".equals(mCard.getValueFromKv("enable_padding_component"))) {
            int paddingTop = vh.recyclerView.getPaddingTop();
            int paddingBottom = vh.recyclerView.getPaddingBottom();
            int paddingLeft = (int) Sizing.obtain(com.velreren.qyui.style.unit.Sizing.obtain(TokenHolder.TokenManager.getAliSpacePaddingDefault())).size;
            vh.recyclerView.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
            mRemovePaddingRight = paddingLeft;
        } else if (!TextUtils.isEmpty(mCard.getValueFromKv("enable_padding_h_p_rl"))) {
            // 设置padding_left和padding_right
            int padding = NumberUtils.toInt(mCard.getValueFromKv("enable_padding_h_p_rl"), 0);
            int paddingTop = vh.recyclerView.getPaddingTop();
            int paddingBottom = vh.recyclerView.getPaddingBottom();
            vh.recyclerView.setPadding(padding, paddingTop, padding, paddingBottom);
        } else if (isSupportRightFloatView()) {
            if (vh.recyclerView != null && !vh.recyclerView.getClipToPadding()) {
                if (isSetOwnRowPadding) {
                    int paddingLeft = mBlockMargin - DensityUtils.dipToPx(vh.recyclerView.getContext(), 6f);
                    if (paddingLeft > 0) {
                        mRemovePaddingRight = paddingLeft;
                    }
                }
            }
        } else {
            // An empty switch value applies this to every card; otherwise the card's alias must
            // appear in the switch value. Only non-clipping lists with own row padding lose right
            // padding, which then moves to the last item.
            String src = mCard != null ? mCard.getAliasName() : "";
            String hit = SwitchCenter.getSwitchQuery().getValue("hori_card_padding_opt");
            if (TextUtils.isEmpty(hit) || !TextUtils.isEmpty(src) && hit.contains(src)) {
                if (vh.recyclerView != null && !vh.recyclerView.getClipToPadding()) {
                    if (isSetOwnRowPadding) {
                        int paddingLeft = vh.recyclerView.getPaddingLeft();
                        int paddingTop = vh.recyclerView.getPaddingTop();
                        int paddingBottom = vh.recyclerView.getPaddingBottom();
                        vh.recyclerView.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
                        int paddingRight = spacing != null ? spacing.getRight() : 0;
                        mRemovePaddingRight = paddingRight;
                    }
                }
            }
        }
    }

    /**
     * Chooses one of three background sources: the first block's first image, optionally blurred
     * and masked, when use_img is "1" and need_blur is set; else the show-control background URL;
     * else the plain row colour.
     */
    private void setBlurBackground(VH holder) {
        if (mCard.kvPair != null && TextUtils.equals(mCard.kvPair.get("use_img"), "1")
                && !TextUtils.isEmpty(mCard.kvPair.get("need_blur"))) {
            // -1 stays as the mask colour when mask_color is absent.
            int maskColor = -1;
            if (!TextUtils.isEmpty(mCard.kvPair.get("mask_color"))) {
                maskColor = NumberParser.parseInteger(mCard.kvPair.get("mask_color"));
            }
            boolean needBlur = "1".equals(mCard.kvPair.get("need_blur"));
            if (!CollectionUtils.isCollectionEmpty(mCard.blockList.get(0).imageItemList)) {
                String url = mCard.blockList.get(0).imageItemList.get(0).url;
                holder.loadBackground(needBlur ? holder.mRootView : holder.mRootView, url, needBlur, maskColor);
            }
        } else if (mCard.show_control != null && mCard.show_control.background != null && StringUtils2.isNotEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            holder.loadBackground(holder.mRootView, url, false, -1);
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * Wraps the base adapter to add slide-in animations during scroll animation mode. With
     * leftCount 0 the item starts 15px left and animates for (1 - 0.5) / 0.5 * 300 = 300ms; with
     * leftCount 1 it starts 30px away over 450ms, with durations approaching 600ms.
     */
    protected BaseAdapter createBaseAdapter(ViewHolder holder, ICardHelper helper) {
        return new BaseAdapter(holder, helper, holder.recyclerView, mRow) {
            @Override
            public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
                super.onViewAttachedToWindow(viewHolder);
                if (mScrollWithAnimation) {
                    final TranslateAnimation translateAnimationRight = new TranslateAnimation((leftCount + 1) * -15, 0f, 0f, 0f);
                    int rightDuration =(int) ((1d - Math.pow(0.5, leftCount +1))/0.5*300);
                    translateAnimationRight.setDuration(rightDuration);
                    final TranslateAnimation translateAnimationLeft = new TranslateAnimation((rightCount +1) * 15, 0f, 0f, 0f);
                    int leftDuration =(int) ((1d - Math.pow(0.5, rightCount + 1))/0.5*300);
                    translateAnimationLeft.setDuration(leftDuration);
                    // Moving left uses the animation built from leftCount; the count grows after
                    // the animation was built, so the next attached item goes further.
                    if (isPullingLeft) {
                        leftCount++;
                        viewHolder.itemView.startAnimation(translateAnimationRight);
                    }
                    if (isPullingRight) {
                        rightCount++;
                        viewHolder.itemView.startAnimation(translateAnimationLeft);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                // Cleared on detach so a recycled view does not carry a running slide animation
                // into its next position.
                holder.itemView.clearAnimation();
            }
        };
    }

    /**
     * Empty hook for subclasses, called right before the adapter is attached or notified of new
     * data.
     */
    protected void beforeNotifyDataSetChanged(VH holder, BaseAdapter adapter){

    }

    /**
     * Attaches the tail view and the list to the container; float-more mode delegates to
     * initRightView, otherwise the tail is pinned right and the list sits left of it. Returns true
     * on both paths, so onCreateView uses the container.
     */
    public boolean onInitTailView(View tailView, RelativeLayout container, RecyclerView recyclerView) {
        if (isSupportRightFloatView()) {
            initRightView(tailView, container, recyclerView);
            return true;
        }
        tailView.setId(ViewIds.side_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        container.addView(tailView, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, tailView.getId());
        container.addView(recyclerView, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(15f), ScreenUtils2.dipToPx(65f));
        layoutParams.addRule(RelativeLayout.LEFT_OF, tailView.getId());
        return true;
    }

    /**
     * Show pingbacks need all three: the visible blocks were requested, the range was measured
     * after binding, and the row scrolled or was rebound.
     */
    protected boolean isReadyToSendShowPingback() {
        return mGetVisibleBlocksInvoked && mFinishedBinding && mScrolled;
    }

    /**
     * Returns a subList view of the models from the first index up to, but not including, the
     * second; indices 1 and 4 yield models 1, 2 and 3. Fewer than two indices or an invalid range
     * return the whole list.
     */
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> result = mAbsBlockModelList;
        Card card = CardDataUtils.getCard(this);
        if (card != null) {
            Map<String, String> kvPair = card.kvPair;
            if (kvPair != null) {
                List<Integer> indexArray = Utility.getIndexs(kvPair.get("indexs"));
                if (indexArray != null && indexArray.size() > 1) {
                    int leftIndex = indexArray.get(0);
                    int rightIndex = indexArray.get(1);
                    if (rightIndex >= leftIndex && leftIndex >= 0 && rightIndex <= mAbsBlockModelList.size()) {
                        List<AbsBlockModel> slice = mAbsBlockModelList.subList(leftIndex, rightIndex);
                        result = slice;
                    }
                }
            }
        }
        return result;
    }

    protected RecyclerView createRecyclerView(Context context) {
        return new RecyclerViewRow(context);
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup recyclerView) {
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return onCreateLayoutManager(context);
    }

    @Override
    protected BlockParams createBlockParams(int offset) {
        return new BlockParams(offset);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        Context context = parent.getContext();
        final RecyclerView recyclerView = createRecyclerView(context);
        recyclerView.setId(ViewIds.recycler_view);
        // Any clip_children value other than "0" clips to padding; a missing value leaves padding
        // unclipped.
        if (clipChildren != null && !"0".equals(clipChildren)) {
            recyclerView.setClipToPadding(true);
        } else {
            recyclerView.setClipToPadding(false);
        }

        // Only "0" turns off child clipping; a missing value keeps it on.
        if ("0".equals(clipChildrenV2)) {
            recyclerView.setClipChildren(false);
        } else {
            recyclerView.setClipChildren(true);
        }
        recyclerView.setFocusable(false);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Records the current scroll direction for the attach animation and resets the
        // per-direction counters once scrolling stops.
        if (mScrollWithAnimation) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        leftCount = 0;
                        rightCount = 0;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    isPullingLeft = dx < 0;
                    isPullingRight = dx > 0;
                }
            });
        }
        ViewGroup.LayoutParams recyclerParams = generateDefaultLayoutParams(parent);
        recyclerParams.height = height;
        recyclerView.setLayoutParams(recyclerParams);

        // Prefetch is off so items are created only when they actually come on screen, and fixed
        // size skips re-measuring the list when items change.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setHasFixedSize(true);
        createBlockViews(context, recyclerView);

        if (mSelectWithAnimation) {
            // Disables add, remove and move animations and only animates item changes: the item at
            // lasPos shrinks from 1.068 to 1 and the one at newPos grows from 0.936 to 1, pivoting
            // at the horizontal centre and bottom edge. Every method returns false, so the list
            // does not wait on it.
            recyclerView.setItemAnimator(new RecyclerView.ItemAnimator() {
                @Override
                public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
                    return false;
                }

                @Override
                public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                    return false;
                }

                @Override
                public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                    return false;
                }

                @Override
                public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                    if (newHolder instanceof BlockViewHolder) {
                        // Only the view with id rl_img inside the block is scaled; blocks without
                        // it are not animated.
                        View imgView = newHolder.itemView.findViewById(CardContext.getResourcesTool().getViewId("rl_img"));
                        if (imgView == null) {
                            return false;
                        }
                        Animation anim = null;
                        if (newHolder.getPosition() == lasPos) {
                            anim = new ScaleAnimation(1.068f, 1f, 1.068f, 1f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, 1f);
                        } else if (newHolder.getPosition() == newPos) {
                            anim = new ScaleAnimation(0.936f, 1f, 0.936f, 1f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, 1f);
                        } else {
                            return false;
                        }
                        anim.setDuration(300);
                        imgView.startAnimation(anim);
                    }
                    return false;
                }

                @Override
                public void runPendingAnimations() {

                }

                @Override
                public void endAnimation(@NonNull RecyclerView.ViewHolder item) {

                }

                @Override
                public void endAnimations() {

                }

                @Override
                public boolean isRunning() {
                    return false;
                }
            });
        }

        View resultView;
        
        // A head view is fixed 40dp wide on the left, the list to its right; the side_view id lets
        // the holder find it as mRightView.
        if (mHeadBlockModel != null) {
            RelativeLayout resultLayout = new RelativeLayout(context);
            View headTailView = getHeadView(mHeadBlockModel, resultLayout);
            if (headTailView != null) {
                headTailView.setId(ViewIds.side_view);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(40f), RecyclerView.LayoutParams.WRAP_CONTENT);
                // Tells the head model its width so it can size its content to 40dp.
                mHeadBlockModel.setBlockWidth(layoutParams.width);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                resultLayout.addView(headTailView, layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, headTailView.getId());
                resultLayout.addView(recyclerView, layoutParams);
                resultView = resultLayout;
            } else {
                resultView = null;
            }
        } else if (mTailBlockModel != null) {
            RelativeLayout resultLayout = new RelativeLayout(context);
            View tailView = getTailView(mTailBlockModel, resultLayout);
            if (tailView != null) {
                // Marks the tail as custom-sized before its layout is decided by onInitTailView.
                mTailBlockModel.mCustomSize = true;
                if (onInitTailView(tailView, resultLayout, recyclerView)) {
                    resultView = resultLayout;
                } else {
                    resultView = recyclerView;
                }
            } else {
                resultView = null;
            }
        } else if (enablePadding) {
            RelativeLayout resultLayout = new RelativeLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setId(ViewIds.background_image);
            // 50dp image at the top, added before the list so the list draws over it; padding is
            // unclipped so the first item can scroll under the 5dp inset.
            RelativeLayout.LayoutParams smallLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(50f));
            resultLayout.addView(imageView, smallLayoutParams);
            smallLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resultLayout.addView(recyclerView, smallLayoutParams);
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(DensityUtils.dipToPx(5f), 0, 0, 0);
            resultView = resultLayout;
        } else {
            resultView = recyclerView;
        }
        return resultView;
    }

    /**
     * Called once per bind on the first idle after a manual scroll; only card type 39 reacts by
     * posting a skin scroll event.
     */
    public void onFirstManualScroll() {
        Card card = CardDataUtils.getCard(this);
        if (card != null && card.card_Type == 39) {
            CardEventBusManager.getInstance().post(new SkinMessageEvent().setAction("SKIN_SCROLL_LEFT"));
        }
    }

    /**
     * In float-more mode the tail is re-resolved each bind and dropped when the blocks fit within
     * the row width or no button text exists. A holder is created lazily on the side view, and the
     * side view is shown only when both tail model and holder exist.
     */
    protected void onBindTailBlockModel(final VH viewHolder, final ICardHelper iCardHelper, RecyclerView recyclerView) {
        if (isSupportRightFloatView()) {
            mTailBlockModel = getTailBlock();
            if (!canShowRightFloatMore(recyclerView.getContext())) {
                mTailBlockModel = null;
            } else if (isEmptyTxtBlock(mTailBlockModel)) {
                mTailBlockModel = null;
            }
        }
        View mRightView = viewHolder.mRightView;
        if (mRightView != null && mTailBlockModel != null && mTailBlockViewHolder == null) {
            mTailBlockViewHolder = mTailBlockModel.createViewHolder(mRightView);
        }
        if (mTailBlockModel != null && mTailBlockViewHolder != null) {
            CardViewUtils.show(viewHolder.mRightView);
            mTailBlockModel.bindViewData(viewHolder, mTailBlockViewHolder, iCardHelper);
        } else {
            CardViewUtils.hide(viewHolder.mRightView);
        }
    }

    @SuppressWarnings("rawtypes")
    public AbsBlockModel getTailBlock() {
        //拖尾逻辑
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            boolean show;
            show = false;
            Map<String, String> other = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1).getBlock().other;
            if (other != null && "1".equals(other.get("top_one_more"))) {
                show = true;
            }
            if (show) {
                AbsBlockModel absBlockModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1);
                CardLogger.logInfo(TAG, "removed", mAbsBlockModelList.remove(absBlockModel));
                return absBlockModel;
            }

            //创建静态的拖尾模板
            if (isSupportRightFloatView() && !CollectionUtils.isCollectionEmpty(mAbsBlockModelList) && mCard != null && mCard.topBanner != null && !CollectionUtils.isCollectionEmpty(mCard.topBanner.leftBlockList)) {
                Block block = mCard.topBanner.leftBlockList.get(0);
                return new StaticNativeTailModel(this, mRow, block, getTailBlockButton(block), createBlockParams(0));
            }
        }
        return null;
    }

    /**
     * Adds block widths in order and returns true as soon as the sum exceeds the row width;
     * non-positive widths are skipped. With a 1080px row and blocks of 400px each, the third block
     * brings the sum to 1200 and gives true.
     */
    protected boolean canShowRightFloatMore(Context context) {
        int totalBlockWidth = 0;
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            int i = 0;
            int rowWidth = getRowWidth(context);
            for (AbsBlockModel blockModel : mAbsBlockModelList) {
                int blockWidth = blockModel.getBlockWidth(context, i);
                if (blockWidth > 0) {
                    totalBlockWidth += blockWidth;
                }
                if (totalBlockWidth > rowWidth) {
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    /**
     * Prefers the first button unless its id is episode_left_icon or its text is empty, then falls
     * back to a second button with text; returns null when neither qualifies.
     */
    public Button getTailBlockButton(Block block) {
        if (block == null || CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
            return null;
        }
        Button textButton = block.buttonItemList.get(0);
        //过滤掉两个button的情况
        if (textButton != null && !TextUtils.equals(textButton.id, "episode_left_icon") && !TextUtils.isEmpty(textButton.text)) {
            return textButton;
        } else if (block.buttonItemList.size() > 1 && block.buttonItemList.get(1) != null) {
            textButton = block.buttonItemList.get(1);
            if (textButton != null && !TextUtils.isEmpty(textButton.text)) {
                return textButton;
            }
        }
        return null;
    }

    /**
     * Float-more mode is on only when collection_show_float_more is exactly "1".
     */
    public boolean isSupportRightFloatView() {
        if (mCard != null) {
            boolean support = TextUtils.equals(mCard.getValueFromKv("collection_show_float_more"), "1");
            return support;
        }
        return false;
    }

    /**
     * A null model or a block without a usable text button counts as empty, which hides the tail
     * in float-more mode.
     */
    protected boolean isEmptyTxtBlock(AbsBlockModel absBlockModel) {
        if (absBlockModel == null) {
            return true;
        }
        Button textButton = getTailBlockButton(absBlockModel.getBlock());
        return textButton == null || TextUtils.isEmpty(textButton.text);
    }

    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    /**
     * Any nonzero horizontal or vertical scroll offset means the list has been moved from its
     * start.
     */
    protected boolean onRecyclerViewScrolled(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeHorizontalScrollOffset() != 0 || recyclerView.computeVerticalScrollOffset() != 0;
    }

    /**
     * Restores the saved position when one exists or the list is already scrolled, so a fresh row
     * at the start is not scrolled needlessly.
     */
    protected void onScrollWhileBind(RecyclerView recyclerView, final int row, int left) {
        if (mRowPosition != 0 || mLeft != 0 || onRecyclerViewScrolled(recyclerView)) {
            RecyclerViewUtils.scrollToPositionWithOffset2(recyclerView, row, left);
        }
    }

    /**
     * Performs the pending centre request. Without a fixed offset and with centring on, a 1080px
     * screen and a 300px item give an offset of 540 - 150 = 390, centring the item. On adaptive
     * screens the width comes from the list or the card page width, and the item width from the
     * laid-out first child or the stored width adapted to that screen.
     */
    public void scrollToPosition(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        if (mCenterPos != 0 || mCenterItemWidth != 0) {
            int screenWidth = ScreenUtils2.getScreenWidth(recyclerView.getContext());
            if (PopWrapLauncher.isAdaptiveScreen()) {
                screenWidth = recyclerView.getWidth();
                if (screenWidth <= 0) {
                    screenWidth = mCard.getCardPageWidth();
                }
                int firstChildWidth = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0).getWidth() : 0;
                mCenterItemWidth = firstChildWidth <= 0 ? SizeAdapter.of(screenWidth).adapt(mCenterItemWidth) : firstChildWidth;
            }
            int offset;
            if (mUseFixOffset) {
                offset = mFixOffset;
            } else if (enableOffset) {
                offset = screenWidth / 2 - mCenterItemWidth / 2;
            } else {
                offset = 0;
            }
            RecyclerViewUtils.scrollToPositionWithOffset2(recyclerView, mCenterPos, offset);
            // 最后一项时, 外层容器再滚动到末尾
            if (mUseFixOffset && mIsLastIndex) {
                ViewParent parent = recyclerView.getParent();
                if (parent instanceof NestedScrollingParent2AlterLayout) {
                    ViewGroup group = (NestedScrollingParent2AlterLayout) parent;
                    View lastChild = group.getChildAt(group.getChildCount() - 1);
                    if (lastChild != null) {
                        int scrollX = lastChild.getMeasuredWidth() + DensityUtils.dipToPx(QyContext.getAppContext(), 18f);
                        recyclerView.post(() -> ((NestedScrollingParent2AlterLayout) parent).scrollTo(scrollX, 0));
                    }
                }
            }
            // The applied position and offset become the saved state that later rebinds restore,
            // and the one-shot request is cleared.
            mLeft = offset;
            mRowPosition = mCenterPos;
            mCenterPos = 0;
            mCenterItemWidth = 0;
        }
    }

    public int getFirstVisibleItemPosition() {
        return mFirstVisibleItemPosition;
    }

    public int getLastVisibleItemPosition() {
        return mLastVisibleItemPosition;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        mGetVisibleBlocksInvoked = true;
        if (!isReadyToSendShowPingback()) {
            return Collections.emptyList();
        }
        try {
            if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
                return Collections.emptyList();
            }
            int size = CollectionUtils.sizeOf(mAbsBlockModelList);
            int first = mFirstVisibleItemPosition;
            if (first >= 0 && first < size) {
                int last = mLastVisibleItemPosition;
                if (last >= first && last < size) {
                    return mAbsBlockModelList.subList(first, last + 1);
                }
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onException(e, "getVisibleBlocks");
        }
        return Collections.emptyList();
    }

    /**
     * Adapter for the row's block models; each model creates its own view and holder, and every
     * bound holder is linked to the row holder.
     */
    public static class BaseAdapter extends RecyclerView.Adapter {
        protected int modelCount;
        protected AbsRowModelBlock.ViewHolder absRowviewHolder;
        protected List<AbsBlockModel> absBlockModelList;
        private int mBlockMargin = 0;
        private ICardHelper helper;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        protected List<BlockViewHolder> blockViewHolderLists;
        private SparseArray<AbsBlockModel> absBlockModelSparseArray;

        public BaseAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper helper, ViewGroup rootView, CardLayout.CardRow row) {
            this.absBlockModelSparseArray = new SparseArray<>();
            absRowviewHolder = viewHolder;
            this.helper = helper;
            rootLayout = rootView;
            this.row = row;
        }

        public void setBlockMargin(int blockMargin) {
            mBlockMargin = blockMargin;
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            int viewType;
            if (position == 0) {
                viewType = -absBlockModel.getBlockViewType();
            } else if (position == getLastPosition()) {
                viewType = -absBlockModel.getBlockViewType() - 100000;
            } else {
                viewType = absBlockModel.getBlockViewType();
            }
            absBlockModelSparseArray.put(viewType, absBlockModel);
            return viewType;
        }

        /**
         * Returns true only when a different list object is supplied; passing the same list just
         * refreshes modelCount, with 0 for a null list.
         */
        public boolean setBlockModelList(List<AbsBlockModel> blockModelList) {
            if (absBlockModelList != blockModelList) {
                absBlockModelList = blockModelList;
                modelCount = absBlockModelList.size();
                return true;
            }
            if (absBlockModelList != null) {
                modelCount = absBlockModelList.size();
            } else {
                modelCount = 0;
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            AbsBlockModel absBlockModel = absBlockModelSparseArray.get(viewType);
            View v = absBlockModel.createView(rootLayout);
            if (v != null) {
                BlockViewHolder viewHolder = absBlockModel.createViewHolder(v);
                if (blockViewHolderLists == null) {
                    blockViewHolderLists = new ArrayList<>();
                    blockViewHolderLists.add(viewHolder);
                } else if (!blockViewHolderLists.contains(viewHolder)) {
                    blockViewHolderLists.add(viewHolder);
                }
                if (viewHolder != null) {
                    v.setTag(viewHolder);
                    viewHolder.setParentHolder(absRowviewHolder);
                    return viewHolder;
                }
            }
            return null;
        }

        public List<AbsBlockModel> getAbsBlockModels() {
            return absBlockModelList;
        }

        public List<BlockViewHolder> getBlockViewHolders() {
            return blockViewHolderLists;
        }

        public void setAbsBlockModelSparseArray(SparseArray<AbsBlockModel> mAbsBlockModelSparseArray) {
            absBlockModelSparseArray = mAbsBlockModelSparseArray;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HorizontalScrollAutoFootRowModel.HorizontalScrollFootAdapter.FakeViewHolder) {
                return;
            }
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            if (position != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (layoutParams.leftMargin != mBlockMargin) {
                        layoutParams.leftMargin = mBlockMargin;
                        holder.itemView.setLayoutParams(layoutParams);
                    }
                }
            } else if (this instanceof StaggeredGridLayoutHorizontalScrollRowModel.StaggeredGridLayoutAdapter) {
                boolean isScrollInfinite = ((StaggeredGridLayoutHorizontalScrollRowModel.StaggeredGridLayoutAdapter) this).scrollInfinite;
                if (isScrollInfinite) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    if (layoutParams != null) {
                        if (layoutParams.leftMargin != mBlockMargin) {
                            layoutParams.leftMargin = mBlockMargin;
                            holder.itemView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }

            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
                ICardEventBusRegister cardEventBusRegister = blockViewHolder.getAdapter().getCardEventBusRegister();
                boolean shouldRegisterCardEventBus = blockViewHolder.shouldRegisterCardEventBus();
                if (cardEventBusRegister != null && shouldRegisterCardEventBus) {
                    cardEventBusRegister.registerYoungGen(blockViewHolder);
                }
                if (absBlockModel != null) {
                    if (holder.itemView.getId() <= 0) {
                        int blockId = ViewIdUtils.createBlockId(position);
                        holder.itemView.setId(blockId);
                    }
                    blockViewHolder.show();
                    absBlockModel.bindViewData(absRowviewHolder, blockViewHolder, helper);
                    // In landscape on non-HD, non-foldable devices the holder is kept out of
                    // recycling unless the land_recycle switch is "1".
                    if (ScreenUtils2.isLandscape(CardContext.getContext()) && !PopWrapLauncher.isHdDevice(CardContext.getContext()) && !DeviceChecks.isFoldableDevice(CardContext.getContext()) && !TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("land_recycle"))) {
                        blockViewHolder.setIsRecyclable(false);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isCollectionEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
                if (blockModel != null) {
                    blockModel.onViewAttachedToWindow(blockViewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
                if (blockModel != null) {
                    blockModel.onViewDetachedFromWindow(blockViewHolder);
                }
            }
        }

        /**
         * -1 when the adapter is empty, so no position matches it.
         */
        public int getLastPosition() {
            return getItemCount() - 1;
        }

    }

    /**
     * When the card context provides a service under pingback-svc-trigger, it is refreshed;
     * otherwise the visible range is reported directly. Video preloading for the same range is
     * queued in every case where the card adapter exists.
     */
    public void triggerOnScrollPingback(VH holder, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        ICardAdapter iCardAdapter = holder.getAdapter();
        if (iCardAdapter == null) {
            return;
        }
        CardConfig2 idle = (CardConfig2) iCardAdapter.getCardContext().getService("pingback-svc-trigger");
        if (idle != null) {
            idle.refresh();
        } else {
            iCardAdapter.getTransmitter();
            onBlockVisibleRangeUpdated(holder, firstVisibleItemPosition, lastVisibleItemPosition);
        }

        TaskManager.post(() -> tryPreloadVideo(mCard, firstVisibleItemPosition, lastVisibleItemPosition));
    }

    /**
     * Runs only when the card's show control enables preload and both positions fall inside
     * blockList; each block in the inclusive range is preloaded once, tracked in the shared static
     * list.
     */
    private static void tryPreloadVideo(Card card, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (card != null && card.show_control != null && "1".equals(card.show_control.preload)) {
            List<Block> blockList = card.blockList;
            if (blockList == null) {
                return;
            }

            int size = blockList.size();

            if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && firstVisibleItemPosition < size && lastVisibleItemPosition < size) {
                Block block;
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    block = blockList.get(i);
                    if (block != null && !sTmpPreloadBlockList.contains(block)) {
                        sTmpPreloadBlockList.add(block);
                        VideoPreloadUtils.preLoadBlockData(block);
                    }
                }
            }
        }
    }

    @Override
    public List<org.velreren.basecard.v3.data.component.Block> getPreloadBlockList() {
        return CollectionUtils.sizeOf(mBlockList) >= PRELOAD_BLOCK_NUM ? mBlockList.subList(0, PRELOAD_BLOCK_NUM) : mBlockList;
    }

    @Override
    public int getBizReservedWidth() {
        if (mRowMarginStyle != null) {
            AbsStyle margin = mRowMarginStyle.getMargin();
            if (margin != null) {
                Spacing s = (Spacing) margin.getAttribute();
                return -s.getRight();
            }
        }
        return 0;
    }

    public int getFirstLeftOffset() {
        return mLeft;
    }

    public int getFirstPosition() {
        return mRowPosition;
    }

    /**
     * Row holder that owns the list, adapter and side view; it forwards scroll and lifecycle
     * events to child holders found through view tags and handles row-level event-bus messages.
     */
    public static class ViewHolder extends AbsRowModelBlock.ViewHolder implements ScrollObserver {
        public RecyclerView recyclerView;
        public BaseAdapter adapter;
        public View mRightView;
        ImageView imageView;
        RecyclerView.LayoutManager layoutManager;
        /**
         * One bundle per holder, reused for every custom scroll event.
         */
        Bundle scrollEventDataBundle = new Bundle();
        RecyclerScrollListener mListener = new RecyclerScrollListener(this);
        RecyclerScrollAnimationListener recyclerScrollAnimationListener;
        /**
         * Completely visible by default; binding switches the row to partially visible items.
         */
        private boolean needCompletelyVisibleForPingback = true;



        /**
         * Posted after binding so the range is measured after layout; it records the range, marks
         * binding finished and sends the show pingback once the row is ready.
         */
        Runnable updateVisibleRangeRunnable = new Runnable() {
            @Override
            public void run() {
                CardViewModel cm = getCurrentModel();
                if (!(cm instanceof HorizontalScrollRowModel) || layoutManager == null) {
                    return;
                }
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cm;

                int start = getFirstVisibleItemPosition();
                int end = getLastVisibleItemPosition();
                rowModel.mFirstVisibleItemPosition = start;
                rowModel.mLastVisibleItemPosition = end;
                rowModel.mFinishedBinding = true;
                if (rowModel.isReadyToSendShowPingback()) {
                    rowModel.triggerOnScrollPingback(ViewHolder.this, start, end);
                }
            }
        };

        public ViewHolder(View itemView) {
            this(itemView,false);
        }

        @SuppressWarnings("rawtypes")
        public ViewHolder(View itemView, boolean enableOverScroll) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(ViewIds.recycler_view);
            imageView = (ImageView) itemView.findViewById(ViewIds.background_image);
            mRightView = itemView.findViewById(ViewIds.side_view);
            layoutManager = recyclerView.getLayoutManager();
            recyclerView.removeOnScrollListener(mListener);
            recyclerView.addOnScrollListener(mListener);
            if (enableOverScroll) {
                if (recyclerScrollAnimationListener == null) {
                    recyclerScrollAnimationListener = new RecyclerScrollAnimationListener(recyclerView);
                }
                recyclerView.removeOnScrollListener(recyclerScrollAnimationListener);
                recyclerView.addOnScrollListener(recyclerScrollAnimationListener);
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            if(!isEnableDispatchEvent()){
                return;
            }
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView.getTag() instanceof LifecycleListener) {
                    LifecycleListener listener = (LifecycleListener) childView.getTag();
                    listener.onEvent(event);
                }
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup rvCard, int newState) {
            if(!isEnableDispatchEvent()){
                return;
            }
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView.getTag() instanceof ScrollObserver) {
                    ScrollObserver listener = (ScrollObserver) childView.getTag();
                    listener.onScrollStateChanged(rvCard, newState);
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup rvCard, int dx, int dy) {
            if(!isEnableDispatchEvent()){
                return;
            }
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView.getTag() instanceof ScrollObserver) {
                    ScrollObserver listener = (ScrollObserver) childView.getTag();
                    listener.onScrolled(rvCard, dx, dy);
                }
            }
        }

        @SuppressWarnings("rawtypes")
        protected void changeCardDataAndScrollEvent(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {
            Card card = CardDataUtils.getCard(rowModel);
            String relatedId = event.getRelatedId();
            String modelId = card != null ? card.id : null;
            if (!TextUtils.isEmpty(modelId) && TextUtils.equals(modelId, relatedId)) {
                int scrollIndex = event.getPosition();
                if (scrollIndex >= recyclerView.getAdapter().getItemCount()) {
                    return;
                }
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                int centerWidth = event.getCenterItemWidth();
                rowModel.setCenterItemWidth(centerWidth == 0 ? recyclerView.getChildAt(0).getWidth() / 2 : centerWidth);
                rowModel.setCenterPos(scrollIndex);
            }
        }

        protected void changeCardDataEvent(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {

            Card card = CardDataUtils.getCard(rowModel);
            String indexStr = event.getIndexs();
            String relatedId = event.getRelatedId();
            String modelId = card != null ? card.id : null;
            if (!TextUtils.isEmpty(modelId) && TextUtils.equals(relatedId, modelId)) {
                List<Integer> list = Utility.getIndexs(indexStr);
                if (list == null || list.size() < 2) {
                    return;
                }
                int fromIndex = list.get(0), toIndex = list.get(1);
                if (toIndex >= fromIndex && fromIndex >= 0 && toIndex <= rowModel.getBlockModelList().size()) {
                    List<AbsBlockModel> blockModelList = CollectionUtils.safeSubList(rowModel.getBlockModelList(), fromIndex, toIndex);

                    if (recyclerView != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof BaseAdapter) {
                            ((BaseAdapter) adapter).setBlockModelList(blockModelList);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @SuppressWarnings("rawtypes")
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleHScrollRowModelMessageEvent(HorizontalScrollRowModelMessageEvent event) {
            if (event == null || !(getCurrentModel() instanceof HorizontalScrollRowModel)) {
                return;
            }
            HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) getCurrentModel();
            if ("NOTIFY_CARD_DATA_CHANGE".equals(event.getAction())) {
                changeCardDataEvent(event, rowModel);
                return;
            } else if ("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL".equals(event.getAction())) {
                changeCardDataAndScrollEvent(event, rowModel);
                if (!event.isScrollImmediately()) {
                    return;
                }
            } else if ("NOTIFY_CARD_SKIN_DELETE_WITH_VIEW".equals(event.getAction())) {
                deleteSkinView(event, rowModel);
                return;
            }else if("NOTIFY_CARD_DATA_POSITION_CHANGED".equals(event.getAction())) {
                changeCardDataAndScrollEvent(event, rowModel);
            }else if("NOTIFY_WITH_ANIMATION".equals(event.getAction())){
                // The static positions must be set before notifying, since the item animator reads
                // them during the change animation.
                lasPos = event.getLastSelectedIndex();
                newPos = event.getPosition();
                // Reselecting the same item refreshes the whole list; otherwise only the old and
                // new items are changed so the animator scales exactly those two.
                if(lasPos == newPos){
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }else{
                    if(lasPos >=0){
                        recyclerView.getAdapter().notifyItemChanged(lasPos);
                    }
                    if(newPos>=0){
                        recyclerView.getAdapter().notifyItemChanged(newPos);
                    }
                    return;
                }
            } else if ("NOTIFY_CARD_ONLY_REFRESH_DATA".equals(event.getAction())) {
                RecyclerView rv = recyclerView;
                if (rv != null && rv.getAdapter() != null) {
                    // The model is marked changed before the refresh so binding sees fresh data.
                    rowModel.setModelDataChanged(true);
                    rv.getAdapter().notifyDataSetChanged();
                }
                return;
            } else if ("NOTIFY_CARD_MOCK_EMPTY_DATA".equals(event.getAction())) {
                Object obj = event.obj;
                if (obj instanceof HorizontalScrollRowModel) {
                    mockEmptyData((HorizontalScrollRowModel) obj);
                }
                return;
            } else {
                return;
            }
            rowModel.scrollToPosition(recyclerView, layoutManager);
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        public void setNeedCompletelyVisibleForPingback(boolean completelyVisible) {
            needCompletelyVisibleForPingback = completelyVisible;
        }

        /**
         * -1 without a layout manager; visibility is complete or partial according to
         * needCompletelyVisibleForPingback.
         */
        private int getFirstVisibleItemPosition() {
            if (layoutManager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ? RecyclerPositionUtils.findFirstCompletelyVisibleItemPosition(recyclerView) : RecyclerPositionUtils.findFirstVisibleItemPosition(recyclerView);
        }

        protected int getLastVisibleItemPosition() {
            if (layoutManager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ? RecyclerPositionUtils.findLastCompletelyVisibleItemPosition(recyclerView) : RecyclerPositionUtils.findLastVisibleItemPosition(recyclerView);
        }

        /**
         * Removes one block from a type-39 card's model list: the block must match the event block
         * by both block_id and identity hash. After notifying the removal, it posts an event to
         * hide the edit button when at most one item remains with the "-1" skin id, or at most two
         * otherwise.
         */
        private void deleteSkinView(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {

            Logger2.logMessage("smt", "\ndeleteSkinView>>>>");

            if (event == null || rowModel == null || recyclerView == null || recyclerView.getAdapter() == null) {
                return;
            }
            final Block block = event.getBlock();
            if (block == null) {
                return;
            }
            Card card = CardDataUtils.getCard(rowModel);
            if (card == null || card.card_Type != 39) {
                return;
            }

            List<AbsBlockModel> blockModelList = rowModel.getBlockModelList();
            if (blockModelList == null) {
                return;
            }
            Logger2.logValues("smt", "params = rowModel " + Integer.toHexString(rowModel.hashCode()), "; deleting block ",
                    Integer.toHexString(block.hashCode()), "（block_id = ", block.block_id, " , name = ",
                    (!StringUtils2.isEmptyList(block.metaItemList) && block.metaItemList.get(0) != null ? block.metaItemList.get(0).text : "null"), "）",
                    " ; data ", Integer.toHexString(blockModelList.hashCode()));

            int count = blockModelList.size();
            int pos = -1;//block对应的索引
            for (int i = 0; i < count; i++) {
                AbsBlockModel blockModel = blockModelList.get(i);
                if (blockModel == null) {
                    continue;
                }
                Block looper = blockModel.getBlock();
                if (looper == null)
                    continue;
                Logger2.logValues("smt", "i = ", (i), " , block = ", Integer.toHexString(looper.hashCode())
                        , ", block_id = ", looper.block_id, ", name = ", (!StringUtils2.isEmptyList(looper.metaItemList) &&
                                looper.metaItemList.get(0) != null ? looper.metaItemList.get(0).text : "null"));
                boolean eql = TextUtils.equals(looper.block_id, block.block_id);
                boolean eql1 = TextUtils.equals(Integer.toHexString(looper.hashCode()), Integer.toHexString(block.hashCode()));
                if (!eql || !eql1)
                    continue;
                pos = i;
                break;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            Logger2.logValues("smt", "pos = ", pos, ", getItemCount() = ", adapter.getItemCount());

            // A block that is not found, or lies beyond the adapter's count, leaves the data
            // untouched.
            if (pos < 0 || pos >= adapter.getItemCount()) {
                return;
            }
            blockModelList.remove(pos);
            adapter.notifyItemRemoved(pos);
            // The stored skin id defaults to "-1" when nothing was saved.
            String skinId = SharedPreferencesFactory.get(CardContext.getContext(), "SP_KEY_QY_SKIN_USED", "-1", "QIYI_SKIN");
            boolean skinIsTouYingZhe = "-1".equals(skinId);
            if ((skinIsTouYingZhe && adapter.getItemCount() <= 1) || (!skinIsTouYingZhe && adapter.getItemCount() <= 2)) {
                Logger2.logMessage("smt", "走进错误逻辑！");
                CardEventBusManager.getInstance().post(new SkinMessageEvent().setAction("SKIN_HIDE_EDIT_BUTTON"));
                return;
            }
        }

        public RecyclerView getRecyclerView(){
            return recyclerView;
        }

        /**
         * Dispatch is on unless the switch value is exactly "0".
         */
        private boolean isEnableDispatchEvent() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("horizontal_card_enable_dispatch_event"));
        }

        @SuppressLint("NotifyDataSetChanged")
        protected void mockEmptyData(HorizontalScrollRowModel rowModel) {
            if (rowModel != mCurrentModel) return;
            Card mockCard = new Card();
            mockCard.card_Type=6;
            if (mCurrentModel.getModelHolder().getCard().getPage() instanceof Page){
                mockCard.page = (Page) mCurrentModel.getModelHolder().getCard().getPage();
            }
            mockCard.blockList = new ArrayList<>();
            mockCard.card_Class = "qy-gr-gallery_slide_01";
            for (int index = 0; index < 5; index++) {
                Block mockItem = new Block();
                mockItem.block_type = 65;
                mockItem.metaItemList = new ArrayList<>();
                mockItem.imageItemList = new ArrayList<>();
                Meta gMet = new Meta();
                gMet.item_class = "qy-comp-gallery_01_around_m1";
                gMet.name = "meta_1";
                gMet.text = "mock_meta_" + new Random().nextInt();
                mockItem.metaItemList.add(gMet);
                Image gImg = new Image();
                gImg.item_class = "qy-comp-gallery_01_around_image1";
                gImg.name = "image_1";
                gImg.url = "  ";
                mockItem.imageItemList.add(gImg);
                mockCard.blockList.add(mockItem);
                mockItem.card = mockCard;
            }

            CardBuilder builder = new CardBuilder();
            // Takes the models of the last horizontal row found in the first built card; nothing
            // changes when none is found or it has no models.
            builder.build(mockCard, true, (list) -> {
                if (!CollectionUtils.isCollectionEmpty(list)) {
                    List<AbsBlockModel> blockModelList = null;
                    for (AbsRowModel model : list.get(0).getModelList()) {
                        if (model instanceof HorizontalScrollRowModel) {
                            blockModelList = ((HorizontalScrollRowModel) model).getBlockModelList();
                        }
                    }
                    if (!CollectionUtils.isCollectionEmpty(blockModelList)) {
                        RecyclerView rv = recyclerView;
                        if (rv != null) {
                            RecyclerView.Adapter adapter = rv.getAdapter();
                            if (adapter instanceof BaseAdapter) {
                                mCurrentModel.setModelDataChanged(true);
                                ((BaseAdapter) adapter).setBlockModelList(blockModelList);
                                rv.getAdapter().notifyDataSetChanged();
                                CardLogger.logCardTrace(TAG, "mockEmptyData success blockModelList size=" + blockModelList.size());
                            }

                        }
                    }
                }


            });
        }
    }

    /**
     * Tail block built from a banner block and the button picked by getTailBlockButton; it
     * inflates the static_native_tail layout and binds the button's event to its root view.
     */
    public static class StaticNativeTailModel extends BlockModel<StaticNativeTailModel.StaticNativeBlockViewHolder> {
        private Button mButton;

        public StaticNativeTailModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, Button button,
                                     BlockParams params) {
            super(rowModel, row, block, params);
            mButton = button;
        }

        @Override
        protected StaticNativeBlockViewHolder onCreateViewHolder(View view) {
            return new StaticNativeBlockViewHolder(view, mButton);
        }

        @Override
        public void onBindViewData(RowViewHolder rowViewHolder, StaticNativeBlockViewHolder blockViewHolder, ICardHelper helper) {
            super.onBindViewData(rowViewHolder, blockViewHolder, helper);
            bindElementEvent(blockViewHolder, blockViewHolder.mRootView, mButton);
            blockViewHolder.onBindViewData(getBlock(), getThemeMode());
        }

        @Override
        public int getLayoutId(Block block) {
            return LayoutIds.static_native_tail;
        }

        public static class StaticNativeBlockViewHolder extends BlockModel.ViewHolder {
            /**
             * Initialised after the superclass constructor has run, so the view lookup happens
             * once the holder's view is set up.
             */
            private QYControlTextView mTextInfo = (QYControlTextView) findViewById(ViewIds.text_info);
            private Button mButton;

            public StaticNativeBlockViewHolder(View view, Button button) {
                super(view);
                mButton = button;
            }

            @SuppressLint("SetTextI18n")
            public void onBindViewData(Block block, int themeMode) {
                if (block == null || CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
                    return;
                }
                Button button = mButton;
                ViewGroup.LayoutParams layoutParams = mTextInfo.getLayoutParams();
                if (CssFontSizeLevelManager.INSTANCE.resolveLevel(false) == CssFontSizeLevelManager.FontSizeLevel.LEVEL_4) {
                    layoutParams.width = ScreenUtils2.dipToPx(71f);
                }
                // Layout params are only reassigned when the width differs from the scaled tail
                // width.
                if (layoutParams.width != getTailBlockWidth()) {
                    mTextInfo.setLayoutParams(layoutParams);
                }
                if (mRootView != null && mRootView.getLayoutParams() != null) {
                    mRootView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (button == null) {
                    return;
                }
                mTextInfo.setIncludeFontPadding(false);
                mTextInfo.setQyMode(themeMode);
                if (blockModel != null && blockModel.getUIToken() != null) {
                    mTextInfo.applyToken(blockModel.getUIToken());
                    int borderColor = blockModel.getUIToken().getAliColorBorderPrimary()
                            .getColor(ModuleFetcher.getPlayerModule().isPlayerNightMode());
                    RoundedColorDrawable drawable = new RoundedColorDrawable(DensityUtils.dipToPx(6f), 0);
                    drawable.setBorder(borderColor, TokenHolder.INSTANCE.getBorderWidth());
                    mTextInfo.setBackground(drawable);
                }
                String text = button.text;
                if (text == null) {
                    return;
                }
                String trimmed = text.trim();
                if (!trimmed.contains("\n")) {
                    // 两个字时换行显示
                    if (trimmed.length() == 2) {
                        mTextInfo.setText(trimmed.charAt(0) + "\n" + trimmed.substring(1));
                        return;
                    }
                    if (trimmed.length() <= 2) {
                        return;
                    }
                    int index = trimmed.indexOf("集");
                    if (index >= 0) {
                        mTextInfo.setText(trimmed.substring(0, index) + trimmed.substring(index));
                        return;
                    }
                }
                mTextInfo.setText(trimmed);
            }
        }
    }

    /**
     * Setting a centre position primes the one-shot request used by the next scrollToPosition.
     */
    public void setCenterPos(int centerPos) {
        this.mCenterPos = centerPos;
    }

    public void setCenterItemWidth(int itemWidth) {
        this.mCenterItemWidth = itemWidth;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Per-holder scroll listener that saves the row's position on idle, sends the custom scroll
     * event and pingbacks, and handles the first scroll after each bind.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private HorizontalScrollRowModel.ViewHolder mViewHolder;
        private boolean mFirstScroll = true;
        /**
         * Reset by init on every rebind, so onFirstManualScroll can fire once per bind.
         */
        private volatile boolean mFirstScrollLeftDone = false;

        /**
         * Not reset by init, so the policy check and delayed preload run only on this listener's
         * first scroll ever.
         */
        private boolean mFirstScrollWithoutReset = true;

        private int scrollOffset = 0;

        private void init() {
            mFirstScroll =  true;
            mFirstScrollLeftDone = false;
        }

        public RecyclerScrollListener(ViewHolder holder) {
            init();
            mViewHolder = holder;
        }

        /**
         * Estimates horizontal distance assuming equal item widths and 12dp gaps: with the first
         * visible item at position 2, width 300, left -50 and 12dp = 36px, it returns -50 - 600 -
         * 72 - 36 = -758.
         */
        public int getScollXDistance(RecyclerView rv) {
            if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = layoutManager.findViewByPosition(position);
                int itemWidth = firstVisiableChildView.getWidth();
                return (firstVisiableChildView.getLeft() - (itemWidth) * position - position * ScreenUtils2.dipToPx(12f) - ScreenUtils2.dipToPx(12f));
            }
            return 0;
        }

        private void dispatchCustomEvent(HorizontalScrollRowModel rowModel,
                                         int oldLeft, int oldPosition, int newLeft, int newPosition) {
            if(rowModel instanceof HorizontalScrollRowModel){
                rowModel.mFirstVisibleItemPosition = mViewHolder.getFirstVisibleItemPosition();
                rowModel.mLastVisibleItemPosition = mViewHolder.getLastVisibleItemPosition();
            }
            Bundle bundle = mViewHolder.scrollEventDataBundle;
            bundle.putInt("old_left", oldLeft);
            bundle.putInt("old_position", oldPosition);
            bundle.putInt("new_left", newLeft);
            bundle.putInt("new_position", newPosition);

            EventData eventData = new EventData();
            eventData.setCustomEventId(104);
            eventData.setOther(bundle);
            eventData.setData(rowModel.getCardHolder().getCard());
            eventData.setModel(rowModel);
            ICardAdapter adapter = mViewHolder.getAdapter();
            EventBinder.manualDispatchEvent(mViewHolder.recyclerView, mViewHolder, adapter,
                    eventData, "EVENT_CUSTOM");
        }

        @SuppressWarnings("rawtypes")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            CardViewModel cm = mViewHolder.getCurrentModel();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && cm instanceof HorizontalScrollRowModel && recyclerView.getChildCount() != 0) {
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cm;
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                int lastPosition = rowModel.mRowPosition;
                int lastLeft = rowModel.mLeft;
                int newInnerLeft = recyclerView.getChildAt(0).getLeft();
                int visibleChildIndex = RecyclerPositionUtils.findFirstVisibleItemPosition(recyclerView);
                int newRowLeft = newInnerLeft;
                dispatchCustomEvent(rowModel, lastLeft, lastPosition, newRowLeft, visibleChildIndex);
                int leftSpace = rowModel.mRowMarginStyle != null
                        && rowModel.mRowMarginStyle.getMargin() != null ?
                        rowModel.mRowMarginStyle.getMargin().getLeft() : 0;
                if (visibleChildIndex != 0) {
                    leftSpace += rowModel.mBlockMargin;
                }
                newRowLeft = newInnerLeft - leftSpace;
                int paddingLeft = 0;
                if(!recyclerView.getClipToPadding() && recyclerView.getPaddingLeft() > 0 && !"0".equals(SwitchCenter.getSwitchQuery().getValue("hori_add_padding"))) {
                    paddingLeft = recyclerView.getPaddingLeft();
                }
                rowModel.mLeft = newRowLeft - paddingLeft;
                rowModel.mRowPosition = visibleChildIndex;
                int firstPos = mViewHolder.getFirstVisibleItemPosition();
                int lastPos = mViewHolder.getLastVisibleItemPosition();
                rowModel.mFirstVisibleItemPosition = firstPos;
                rowModel.mLastVisibleItemPosition = lastPos;
                // For this one card id the estimated scroll distance is stored in a static field
                // of the event class.
                if (rowModel.getCardHolder() != null && rowModel.getCardHolder().getCard() != null && "S:hotquerysearch0101".equals(rowModel.getCardHolder().getCard().id)) {
                    HorizontalScrollRowModelMessageEvent.scrollOffset = getScollXDistance(recyclerView);
                }
                // With slide_card_pingback "1" every idle after a scroll sends a click pingback
                // tagged slide_card.
                if(rowModel.getCardHolder() != null && rowModel.getCardHolder().getCard()!=null && "1".equals(rowModel.getCardHolder().getCard().getValueFromKv("slide_card_pingback"))) {
                    Card rowCard = rowModel.getCardHolder().getCard();
                    Page page = null;
                    Bundle bundle = new Bundle();
                    if (rowCard != null) {
                        bundle.putString("rseat", "slide_card");
                        page = rowCard.page;
                    }
                    CardV3PingbackHelper.sendClickPingback(
                            CardContext.getContext(),
                            rowModel.getCardHolder().getBatchIndex(),
                            page, rowCard, null, null, bundle);
                }
                rowModel.triggerOnScrollPingback(mViewHolder, firstPos, lastPos);
                if (lm instanceof LinearLayoutManager) {
                    // Requests layout on each visible item so items can re-measure after scrolling
                    // settles.
                    for (int i = firstPos; i <= lastPos; i++) {
                        View itemView = lm.findViewByPosition(i);
                        if (itemView != null) {
                            itemView.requestLayout();
                        }
                    }
                }

                // 首次手动滑动回调
                if (!mFirstScrollLeftDone) {
                    mFirstScrollLeftDone = true;
                    rowModel.onFirstManualScroll();
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!mFirstScroll) {
                return;
            }

            CardViewModel cm = mViewHolder.getCurrentModel();
            if (cm instanceof HorizontalScrollRowModel) {
                int start = mViewHolder.getFirstVisibleItemPosition();
                int end = mViewHolder.getLastVisibleItemPosition();
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cm;
                rowModel.mFirstVisibleItemPosition = start;
                rowModel.mLastVisibleItemPosition = end;
                rowModel.mScrolled = true;
                if (rowModel.isReadyToSendShowPingback()) {
                    rowModel.triggerOnScrollPingback(mViewHolder, start, end);
                }

                if (mFirstScrollWithoutReset) {
                    if(rowModel.mCard != null && VideoPreloadManager.getInstance().isNeedPolicyCard(rowModel.mCard)){
                        BaseVideoPreloadUtils.onShowNeedPolicyCard(rowModel.mCard.id, rowModel.mCard.name, AnalysePreloadUtils.getFrSrcFromCard(rowModel.mCard));
                    }

                    final HorizontalScrollRowModel fRowModel = rowModel;
                    final int fStart = start, fEnd = end;

                    TaskManager.postDelayed(() -> tryPreloadVideo(fRowModel.mCard, fStart, fEnd), 2000);
                }
            }

            mFirstScroll = false;
            mFirstScrollWithoutReset = false;
        }

        public int getScrollOffset() {
            return scrollOffset;
        }

        public void setScrollOffset(int offset) {
            scrollOffset = offset;
        }
    }

    /**
     * Stretch effect while dragging: items lag behind in proportion to the drag distance and
     * spring back once scrolling stops.
     */
    private static class RecyclerScrollAnimationListener extends RecyclerView.OnScrollListener {
        float offsetX = 0.0f;
        boolean start = false;
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;

        public RecyclerScrollAnimationListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 1 is dragging and 0 is idle; a new drag restarts the accumulated offset.
            if (newState == 1 && !start) {
                start = true;
                offsetX = 0.0f;
            }
            if (newState == 0) {
                start = false;
                offsetX = 0.0f;
                for (int i = 0; i < layoutManager.getItemCount(); i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    float preOffset = view.getTranslationX();
                    if (preOffset == 0d) {
                        continue;
                    }
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX", preOffset, 0);
                    // Return duration is 5ms per pixel of offset, truncated first; a 12.7px offset
                    // gives 60ms.
                    int duration = (int) Math.abs(preOffset) * 100 / 20;
                    xAnimator.setDuration(duration);
                    xAnimator.start();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!start) {
                return;
            }
            offsetX += dx;
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            float limitOffset = DensityUtils.dipToPx(24f);

            for (int i = 0; i < layoutManager.getItemCount(); i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    continue;
                }
                if (offsetX > 0) {
                    if (i < firstVisibleItem) {
                        view.setTranslationX(0);
                    } else {
                        float progress = offsetX / limitOffset;
                        view.setTranslationX(progress * (i - firstVisibleItem));
                    }
                } else {
                    if (i > lastVisibleItem) {
                        view.setTranslationX(0);
                    } else {
                        float progress = -offsetX / limitOffset;
                        view.setTranslationX(progress * (i - lastVisibleItem));
                    }
                }
            }
        }
    }

    public void setDataCenterPos(int dataCenterPos) {
        this.dataCenterPos = dataCenterPos;
    }

    public void setDataCenterOffset(int dataCenterOffset) {
        this.dataCenterOffset = dataCenterOffset;
    }

    public void setFirstLeftOffset(int left) {
        mLeft = left;
    }

    public void setFirstPosition(int row) {
        mRowPosition = row;
    }

    /**
     * Only stores the height; it takes effect at the next view creation or bind.
     */
    @Override
    public void setHeight(int h){
        height = h;
    }

    /**
     * 去除item padding
     */
    protected int mRemovePaddingRight;

    /**
     * Adds a decoration only when there is an offset to apply; it reads the field at layout time,
     * so later changes still affect the last position.
     */
    public void setLastItemDecoration(ViewHolder holder) {
        if (mRemovePaddingRight > 0) {
            holder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (holder.adapter != null) {
                        int position = parent.getChildAdapterPosition(view);
                        if (position == holder.adapter.getLastPosition()) {
                            outRect.right = mRemovePaddingRight;
                        }
                    }
                }
            });
        }
    }
}
