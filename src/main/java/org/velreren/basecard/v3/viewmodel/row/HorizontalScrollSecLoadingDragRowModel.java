/*
 * Shows a horizontally scrolling row of blocks. It appends a trailing placeholder block, fetches
 * the next page of blocks when the list scrolls toward its end, and reports drags past the end to
 * a listener held by the view holder. The constructor records the placeholder position and the
 * next-page URL, and createBlockModels adds the placeholder unless a block of type 0x000002E4 is
 * present. Each bind sets up the title area, then installs a fresh touch listener and scroll
 * listener on the holder's list after removing those left on the list bound before. A successful
 * page load replaces the placeholder with the fetched blocks and makes the fetched card the
 * model's card.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYScaleImageView;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.style.unit.Spacing;

import app.device.UrlParamUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

import app.switches.SwitchCenter;
import theme.ThemeHelper;
import request.RequestSender;
import app.common.ResultCallback;
import screen.size.ScreenSizes;
import app.logging.Logger2;

import resources.LayoutIds;
import resources.ViewIds;

public class HorizontalScrollSecLoadingDragRowModel extends HorizontalScrollRowModel<HorizontalScrollSecLoadingDragRowModel.ViewHolder> {

    private final String TAG = "HorizontalScrollSecLoadingDragRowModel";

    /**
     * Ten dp used twice: as the list's top margin below the gradient background, and as the upper
     * bound for the background's left margin in followMovingBg.
     */
    private final static int TITLE_LEFT_GAP = ScreenUtils2.dipToPx(10.0f);

    /**
     * Horizontal padding applied to both sides of the inner list, taken from the token spacing
     * value once per class load.
     */
    private final static int rowPadding = (int) TokenHolder.TokenManager.getSpacingValue();

    /**
     * Set before a next-page request is sent and cleared on the failure paths; while it is true
     * the scroll listener starts no new request.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Index of the first block whose type matches the placeholder type, or -1 when there is none;
     * with -1 the scroll listener never loads.
     */
    private int placeholderIndex = -1;
    private String nextPageUrl = "";

    /**
     * One-element arrays so the anonymous touch listener can update them across events: last
     * reported x, x at touch-down, last computed step and whether a drag past the end is in
     * progress.
     */
    private final float[] preX = new float[]{0};
    private final float[] downX = new float[]{0};
    private final float[] delta = new float[]{0};
    private final boolean[] isDrag = new boolean[]{false};

    /**
     * Time in milliseconds of the last load attempt from scrolling, -1 before the first one; used
     * to space attempts at least 300 ms apart.
     */
    private long preOperateTime = -1;

    /**
     * While true, scrolling still moves the gradient background but never triggers a page load.
     */
    private boolean isClickFeedBack = false;

    // 是否为深色模式
    private boolean isDark = false;
    // 是否需要展示标题
    private boolean isNeedShowTitle = false;

    /**
     * onDrag gets the raw-x distance since the previous reported move, positive when the finger
     * moves left; onRelease follows a drag whose total travel exceeds the touch slop.
     */
    public interface IDragListener {
        void onDrag(float diffX);

        void onRelease();
    }

    /**
     * forceSpacing is ignored: the list always gets rowPadding on left and right and no vertical
     * padding.
     */
    @Override
    protected void setRowPadding(ViewHolder holder, Spacing forceSpacing) {
        if (holder.recyclerView != null) {
            holder.recyclerView.setPadding(rowPadding, 0, rowPadding, 0);
        }
    }

    @Override
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        return new HorizontalScrollDragAdapter(holder, cardHelper, holder.recyclerView, mRow);
    }

    /**
     * initSomeParams runs after super so mBlockList is available; isDark must be set before
     * ifNeedAddTitle, which picks the dark or light title key from it.
     */
    public HorizontalScrollSecLoadingDragRowModel(CardModelHolder modelHolder, ICardMode cardMode,
                                                  IBlockBuilderFactory iBlockBuilderFactory, int pageIndex,
                                                  RowModelType viewType, List<Block> blockList, CardLayout.CardRow row) {
        super(modelHolder, cardMode, iBlockBuilderFactory, pageIndex, viewType, blockList, row);
        initSomeParams();

        isDark = ThemeHelper.isDarkMode(QyContext.getAppContext());
        isNeedShowTitle = ifNeedAddTitle();
    }

    /**
     * The choice is fixed for the model's life, because isNeedShowTitle is computed only in the
     * constructor.
     */
    @Override
    protected int getViewLayoutId() {
        if (isNeedShowTitle) {
            return LayoutIds.drag_row_with_title;
        }
        return LayoutIds.drag_row;
    }

    /**
     * The prefetch count is derived from the row ratio. Ratio 40 gives 1 + 100/40 = 3.5, truncated
     * to 3. A ratio that is missing, unparsable or not positive gives 0, and the holder only
     * applies counts above 2.
     */
    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        int prefetchCnt = 0;
        if (mRow != null) {
            float rowRatio = NumberUtils.getFloatOrDefault(mRow.getRatio(), 0f);
            if (rowRatio > 0) {
                prefetchCnt = (int) (1 + 100f / rowRatio);
            }
        }
        return new HorizontalScrollSecLoadingDragRowModel.ViewHolder(convertView, prefetchCnt);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no blocks no view is built and null is returned to the caller.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }

        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    protected void createBlockModels() {
        // The placeholder has to be in mBlockList before the base class builds models, so that it
        // gets a model and an adapter slot like any other block.
        initPlaceHoldBlock();
        super.createBlockModels();
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        // Order matters: the title setup compares mListenedRv with this holder's list, and
        // addRvScrollListener then overwrites mListenedRv.
        super.onBindBlocksViewData(holder, helper);
        addSpecialTitleAndBg(holder);
        addRvItemTouchListener(holder);
        addRvScrollListener(holder);
    }

    private void addSpecialTitleAndBg(ViewHolder holder) {
        if (isNeedShowTitle) {
            // mListenedRv differs from this holder's list on the first bind and whenever the model
            // moves to another holder, because addRvScrollListener runs after this call. The
            // gradient background is therefore set up once per holder.
            if (mListenedRv != holder.recyclerView) {
                initGradientBgView(holder);
            }
        } else {
            CardViewUtils.hide(holder.mTitlePoster);
            CardViewUtils.hide(holder.mGradientBg);
        }
    }

    private GestureDetectorCompat mGestureDetectorCompat = null;

    private RecyclerView.SimpleOnItemTouchListener mItemTouchListener = null;

    private RecyclerView.OnScrollListener mScrollListener = null;

    private RecyclerView mListenedRv = null;

    /**
     * Drag state is reset so that a gesture cut off on an earlier bind cannot leak into this one.
     * The old listener is removed from mListenedRv, which still points at the previously bound
     * list because addRvScrollListener runs after this method.
     */
    private void addRvItemTouchListener(ViewHolder viewHolder) {
        isDrag[0] = false;
        preX[0] = 0;
        downX[0] = 0;
        delta[0] = 0;

        if (mItemTouchListener != null && mListenedRv != null) {
            mListenedRv.removeOnItemTouchListener(mItemTouchListener);
        }

        mGestureDetectorCompat = new GestureDetectorCompat(viewHolder.mRootView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        // The listener only observes: it returns false for every event, so the list keeps
        // scrolling and dispatching touches normally.
        mItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                mGestureDetectorCompat.onTouchEvent(e);
                IDragListener dragListener = viewHolder.getDragListener();
                Logger2.debug(TAG, "onInterceptTouchEvent ....");
                Logger2.debug(TAG, "motionEvent e: " + e.getAction());
                Logger2.debug(TAG, "delta: " + delta[0]);
                // Without a drag listener the event is ignored and the drag state stays as it was.
                if (dragListener == null) {
                    return false;
                }
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        preX[0] = e.getRawX();
                        downX[0] = e.getRawX();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        // canScrollHorizontally(1) is false once the list is at its end, so every
                        // move from then on counts as a drag. For example, with preX 500 and rawX
                        // 480, delta is 20, onDrag(20) is called and preX becomes 480.
                        if (!rv.canScrollHorizontally(1)) {
                            Logger2.debug(TAG, "left");

                            isDrag[0] = true;
                            delta[0] = preX[0] - e.getRawX();
                            if (delta[0] != 0) {
                                dragListener.onDrag(delta[0]);
                                preX[0] = e.getRawX();
                            }
                        } else {
                            Logger2.debug(TAG, "right");
                            // Once a drag has started at the end, moves keep being reported even
                            // after the list can scroll again, so pulling back is reported to the
                            // listener too.
                            if (isDrag[0]) {
                                delta[0] = preX[0] - e.getRawX();
                                if (delta[0] != 0) {
                                    dragListener.onDrag(delta[0]);
                                    preX[0] = e.getRawX();
                                }
                            }
                        }
                        Logger2.debug(TAG, "isDrag: " + isDrag[0]);
                        Logger2.debug(TAG, "ACTION_MOVE, delta: " + delta[0]);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE: {
                        Logger2.debug(TAG, "ACTION_UP, delta: " + delta[0]);
                        // Release fires only for a drag that started at the end and only when the
                        // finger ended more than the touch slop from the down point; the shared
                        // state is then cleared for the next gesture.
                        if (isDrag[0]) {
                            int mTouchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();

                            if (Math.abs(e.getRawX() - downX[0]) > mTouchSlop) {
                                dragListener.onRelease();
                            }
                        }
                        isDrag[0] = false;
                        preX[0] = 0;
                        downX[0] = 0;
                        delta[0] = 0;

                        break;
                    }
                }
                return false;
            }
        };


        viewHolder.recyclerView.addOnItemTouchListener(mItemTouchListener);
    }

    /**
     * Takes the first block of the placeholder type and reads the next-page URL from the first
     * block's card under card_next_url.
     */
    private void initSomeParams() {
        if (!CollectionUtils.isCollectionEmpty(mBlockList)) {
            for (int i = 0; i < mBlockList.size(); i++) {
                if (mBlockList.get(i).block_type == 0xFFFFFC17) {
                    placeholderIndex = i;
                    break;
                }
            }
            nextPageUrl = mBlockList.get(0).card.getValueFromKv("card_next_url");
        }
    }

    /**
     * Appends a placeholder at the end of the row and makes the card's blockList the very same
     * list object as mBlockList, so later edits through either reference affect both.
     */
    private void initPlaceHoldBlock() {
        if (canInsertBlock()) {
            Card currCard = mBlockList.get(0).card;
            Block placeholder = new Block();
            placeholder.block_type = 0xFFFFFC17;
            mBlockList.add(placeholder);
            currCard.blockList.clear();
            currCard.blockList = mBlockList;
            placeholder.card = currCard;
        }
    }

    /**
     * Refuses on an empty list or when any block has type 0x000002E4.
     */
    private boolean canInsertBlock() {
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return false;
        }
        for (Block block : mBlockList) {
            if (block.block_type == 0x000002E4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same type check as canInsertBlock, but on mCard.blockList, which after a successful load is
     * the merged list of old and new blocks.
     */
    private boolean canLoadNextPage() {
        if (!CollectionUtils.isCollectionEmpty(mCard.blockList)) {
            for (Block block : mCard.blockList) {
                if (block.block_type == 0x000002E4) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing without a URL or holder. The URL gets its layout_v parameter replaced with the
     * cached base layout version, and the common parameters are appended only when the remote
     * switch value is exactly "1".
     */
    private void loadNextPageData(final ViewHolder holder) {
        if (StringUtils2.isEmpty(this.nextPageUrl) || holder == null) {
            return;
        }
        isLoading.compareAndSet(false, true);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME"));
        String url = UrlParamUtils.replaceParams(this.nextPageUrl, params);
        String card_req_common_params_1590 = SwitchCenter.getSwitchQuery().getValue("card_req_common_params_1590");
        if ("1".equals(card_req_common_params_1590)) {
            url = CommonParams.appendParams(url, QyContext.getAppContext(), 3);
        }

        RequestSender.getInstance().sendRequest(url, 0x10, Page.class, new ResultCallback<Page>() {
            @Override
            public void onResult(java.lang.Exception e, Page page) {
                // A null page means the request failed: the user sees a toast and loading is
                // cleared so a later scroll can retry.
                if (page == null) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), "加载失败请重试");
                    isLoading.set(false);
                    return;
                }
                // On an empty card list the row scrolls back away from the placeholder. With a
                // first block 300 px wide the offset is 150 px plus twice 6 dp, and with the
                // placeholder at 10 the target position is 7.
                if (CollectionUtils.isCollectionEmpty(page.cardList)) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), "加载失败请重试");
                    final int prl = 6;
                    int width = holder.adapter.absBlockModelList.get(0).getBlockWidth() / 2 + ScreenUtils2.dipToPx(prl) * 2;
                    int pos = placeholderIndex - 3;
                    RecyclerViewUtils.smoothScrollToPositionWithSnap(holder.recyclerView, pos, -width);
                    isLoading.set(false);
                    return;
                }

                Card newCard = page.cardList.get(0);
                if (CollectionUtils.isCollectionEmpty(newCard.blockList)) {
                    return;
                }
                // The bounds check keeps the removal from the card's list within range.
                if (placeholderIndex != -1 && placeholderIndex < mCard.blockList.size()) {
                    mCard.blockList.remove(placeholderIndex);
                }
                // Existing blocks are pointed at the fetched card, which becomes mCard below.
                for (Block block : mCard.blockList) {
                    block.card = newCard;
                }
                // The placeholder model is dropped first, so offsetStart is the model count
                // without it and new models are added after the existing ones.
                holder.adapter.absBlockModelList.remove(placeholderIndex);
                int offsetStart = holder.adapter.absBlockModelList.size();
                List<Block> oldBlockList = mCard.blockList;
                // The merged list is built in the current card's list. The fetched card keeps the
                // same next URL, and nextPageUrl itself is not changed here.
                oldBlockList.addAll(newCard.blockList);
                newCard.kvPair.put("card_next_url", nextPageUrl);
                // New models get positions starting at placeholderIndex: with the placeholder at
                // 10 and five new blocks, positions 10 to 14.
                for (int j = 0; j < newCard.blockList.size(); j++) {
                    int realPos = placeholderIndex + j;
                    AbsBlockModel blockModel = createBlockModel(newCard.blockList.get(j), realPos);
                    holder.adapter.absBlockModelList.add(blockModel);
                }
                // The fetched card's list is emptied and refilled with the merged blocks before it
                // replaces mCard, so the card keeps all blocks of the row.
                newCard.blockList.clear();
                newCard.blockList.addAll(oldBlockList);
                newCard.page = mCard.page;
                mCard = newCard;
                // The removal is reported before the range insertion, and the insertion covers
                // exactly the models added in the loop above.
                holder.adapter.notifyItemRemoved(placeholderIndex);
                holder.adapter.notifyItemRangeInserted(offsetStart, holder.adapter.absBlockModelList.size() - offsetStart);
            }
        });
    }

    /**
     * Only one scroll listener stays attached: the previous one is removed from the list it was
     * put on, and the current list is then recorded in mListenedRv.
     */
    private void addRvScrollListener(ViewHolder holder) {
        if (mScrollListener != null && mListenedRv != null) {
            mListenedRv.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The background is kept aligned on every scroll callback, before any of the
                // loading guards below.
                followMovingBg(holder, recyclerView);

                Logger2.debug(TAG, "onScrolled .. , X : " + dx + " Y : " + dy);

                if (isClickFeedBack) {
                    return;
                }

                if (dx == 0 && dy == 0) {
                    return;
                }

                if (placeholderIndex == -1) {
                    return;
                }
                // Only scrolling toward the end (dx of 1 or more) can load; scrolling back or a
                // pure vertical change cannot.
                if (dx < 1) {
                    return;
                }
                if (isLoading.get()) {
                    return;
                }
                Logger2.debug(TAG, "loadNextPageData .. ");
                if (canLoadNextPage()) {
                    // Attempts are spaced by at least 300 ms: after an attempt at 1000 ms, a
                    // scroll at 1250 ms is ignored and one at 1300 ms loads.
                    if (preOperateTime == -1 || (System.currentTimeMillis() - preOperateTime >= 300)) {
                        preOperateTime = System.currentTimeMillis();
                        loadNextPageData(holder);
                    }

                }

            }
        };
        holder.recyclerView.addOnScrollListener(mScrollListener);
        mListenedRv = holder.recyclerView;
    }

    /**
     * The gradient's left margin follows the left edge of the first attached child, clamped to the
     * range from 0 to TITLE_LEFT_GAP. Edge at 4 px gives 4, edge at 30 px gives the full gap, an
     * edge off-screen gives 0. Layout params are set only when the value changes.
     */
    private void followMovingBg(ViewHolder holder, RecyclerView recyclerView) {
        if (!isNeedShowTitle || holder.mGradientBg == null) {
            return;
        }
        Rect rect = new Rect();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.getChildAt(0);
        if (view == null) {
            return;
        }
        view.getGlobalVisibleRect(rect);
        int left = rect.left;
        if (left < 0) {
            left = 0;
        }
        if (left > TITLE_LEFT_GAP) {
            left = TITLE_LEFT_GAP;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.mGradientBg.getLayoutParams();
        if (lp != null && lp.leftMargin != left) {
            lp.leftMargin = left;
            holder.mGradientBg.setLayoutParams(lp);
        }
    }

    /**
     * The title is shown only when the card has a non-empty kv map and a non-empty title picture
     * value for the current theme.
     */
    private boolean ifNeedAddTitle() {
        if (mCard == null) {
            return false;
        }
        if (CollectionUtils.isMapEmpty(mCard.kvPair)) {
            return false;
        }
        String value = mCard.getValueFromKv(isDark ? "title_pic_dark" : "title_pic");
        return !StringUtils2.isEmpty(value);
    }

    /**
     * Anchors the list's top to the gradient view with a 10 dp margin and loads the poster, with
     * its URL set as the view's tag. The gradient is widened to the screen. It is painted after
     * the next layout pass, because its height is needed; the listener removes itself so it runs
     * only once.
     */
    private void initGradientBgView(final ViewHolder holder) {
        if (!isNeedShowTitle) {
            return;
        }
        if (holder.mGradientBg == null || holder.mTitlePoster == null) {
            return;
        }
        holder.mGradientBg.setVisibility(View.VISIBLE);
        holder.mTitlePoster.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.recyclerView.getLayoutParams();
        params.topToTop = ViewIds.gradient_bg;
        params.topMargin = TITLE_LEFT_GAP;
        holder.recyclerView.setLayoutParams(params);


        holder.mTitlePoster.setTag(mCard.getValueFromKv(isDark ? "title_pic_dark" : "title_pic"));
        ImageLoader.loadImage(holder.mTitlePoster);
        int screenWith = ScreenSizes.getScreenWidth(holder.mGradientBg.getContext());
        holder.mGradientBg.getLayoutParams().width = screenWith;
        holder.mGradientBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.mGradientBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int imgHeight = holder.mGradientBg.getHeight();
                int[] colors = new int[3];
                GradientDrawable mGDL = new GradientDrawable();
                GradientDrawable mGDB = new GradientDrawable();
                if (isDark) {
                    colors[0] = 0xFF172621;
                    colors[1] = 0x99293B2B;
                    colors[2] = 0x1A0F4D47;
                    mGDB.setColors(new int[]{0xff000000, 0});
                } else {
                    colors[0] = 0xFFB1F2DC;
                    colors[1] = 0x99CCFFD0;
                    colors[2] = 0x22C4FFFA;
                    mGDB.setColors(new int[]{0xFFFFFFFF, 0x00FFFFFF});
                }
                mGDL.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mGDL.setColors(colors);
                mGDB.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                // Two layers: a left-to-right three-color gradient, and a bottom-to-top fade inset
                // from the top so it covers only the lower 100 dp. With a 400 px view and 100 dp
                // equal to 300 px, the top inset is 100 px.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{mGDL, mGDB});
                layerDrawable.setLayerInset(1, 0, imgHeight - ScreenUtils2.dipToPx(100.0f), 0, 0);
                holder.mGradientBg.setBackground(layerDrawable);
            }
        });
    }

    /**
     * The drag listener is set from outside the model. The poster and gradient views are looked up
     * by id and are checked for null before the title setup or background tracking uses them.
     */
    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        IDragListener mDragListener = null;

        QYScaleImageView mTitlePoster;
        View mGradientBg;

        public IDragListener getDragListener() {
            return mDragListener;
        }

        public void setDragListener(IDragListener dragListener) {
            this.mDragListener = dragListener;
        }

        /**
         * Fixed size, horizontal layout; the prefetch count is applied only when above 2, so small
         * or missing row ratios keep the layout manager's default.
         */
        public ViewHolder(View rootView, int prefetchCnt) {
            super(rootView);
            recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager = manager;
            if (prefetchCnt > 2) {
                manager.setInitialPrefetchItemCount(prefetchCnt);
            }
            recyclerView.setLayoutManager(layoutManager);
            mGradientBg = findViewById(ViewIds.gradient_bg);
            mTitlePoster = (QYScaleImageView) findViewById(ViewIds.title_poster);
        }

        /**
         * When the outer adapter exposes its RecyclerView, the inner list takes over its recycled
         * view pool, so item views can be reused across rows.
         */
        @Override
        public void setAdapter(ICardAdapter cardAdapter) {
            super.setAdapter(cardAdapter);
            if (cardAdapter instanceof RecyclerViewCardAdapter) {
                RecyclerView groupView = ((RecyclerViewCardAdapter) cardAdapter).getPtrViewGroup();
                RecyclerView.RecycledViewPool pool = groupView != null ? groupView.getRecycledViewPool() : null;
                if (pool != null) {
                    recyclerView.setRecycledViewPool(pool);
                }
            }
        }
    }

    static class HorizontalScrollDragAdapter extends BaseAdapter {
        public HorizontalScrollDragAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper, ViewGroup groupView, CardLayout.CardRow row) {
            super(viewHolder, cardHelper, groupView, row);
        }

    }

    /**
     * While true, scrolls do not trigger page loads; the background still tracks the list.
     */
    public void setFeedBackClickStatus(boolean status) {
        isClickFeedBack = status;
    }
}
