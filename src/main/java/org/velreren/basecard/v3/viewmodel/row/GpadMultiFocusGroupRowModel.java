/*
 * Shows a card row as a horizontally paged, auto-scrolling gallery in which each page holds one or
 * more block views laid side by side by width ratio. GalleryViewAdapter groups the row's block
 * models into pages. The page change listener reports each selection to onItemSelected, which
 * updates mSelectedIndex, informs observers and posts per-block pingback events on the card event
 * bus. The nested ViewHolder owns the pager, its indicator and the auto-scroll timer, and starts,
 * pauses or stops scrolling from lifecycle events and sticky event-bus messages.
 * onBindBlocksViewData must run before any page callback, because it wires the listener and
 * adapter to the current model and restores the selected page.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import event.EventBus2;
import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
import card.viewholder.CardViewModel;
import card.viewholder.LifecycleListener;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;
import density.DensityUtils;
import app.logging.Logger2;
import card.observer.CardEventDispatcher;
import card.observer.ScrollObserver;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.ViewRecycler;
import org.velreren.basecard.common.widget.row.UltraViewPagerRow;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupModelScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.gallery.tabs.GPadFocusTransformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerTimer;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.context.QyContext;
import app.util4.ParseUtils;
import resources.LayoutIds;
import resources.ViewIds;
import app.switches.SwitchCenter;
import app.switches.SwitchQuery;
import theme.ThemeHelper;

/**
 * Row model for the paged focus gallery; the view holder type must be this class's ViewHolder or a
 * subclass, because onCreateViewHolder casts a plain ViewHolder to VH.
 */
public class GpadMultiFocusGroupRowModel<VH extends GpadMultiFocusGroupRowModel.ViewHolder> extends CommonRowModel<VH>
{
    /**
     * Fallback slide interval in seconds; callers multiply it by 1000 before handing it to the
     * timer.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 5;
    /**
     * Horizontal margin in pixels used by canSendPingback: the gallery counts as visible only if
     * more than this many pixels of it lie inside the screen on both sides.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    /**
     * Fallback interval in milliseconds, used by the timer callback when no per-block interval
     * exists for the next page and as the holder's initial interval.
     */
    private static final int INTERVAL = 5000;
    /**
     * Key looked up in a block's "other" map for its width ratio in landscape; KEY_BLOCK_RATIO_V
     * is used in portrait.
     */
    private static final String KEY_BLOCK_RATIO = "focus_block_ratio";
    private static final String KEY_BLOCK_RATIO_V = "focus_block_ratio_V";
    private static final String KEY_ITEM_GAP = "focus_item_pad";
    private static final String TAG = "GpadMultiFocusGroupRowModel";
    /**
     * Pingback extras shared by handleBgImage and handleSpecialLogic; both write its "block"
     * entry, and sendBgImageShowPingback sends whatever it holds at that moment.
     */
    private Bundle mBgPingbackBundle = new Bundle();
    private Event mBgEvent;
    /**
     * Set by handleSpecialLogic when the block tied to the selected page carries a "blockPingback"
     * value; while true, every selection resends the background show pingback, not only the first.
     */
    private boolean isSpecialBlockPingback;
    /**
     * Page last reported by onItemSelected; onBindBlocksViewData restores it with setCurrentItem,
     * so a rebound row reopens on the same page.
     */
    protected int mSelectedIndex = 0;
    /**
     * True until the first pingback goes out; that first send turns off the card holder's pingback
     * cache that the constructor turned on.
     */
    private boolean isFirstSend = true;
    private boolean mEnableLoadBackgroundDrawable = true;
    /**
     * Gates auto-scroll at bind time; on pages whose page_t is "qy_home" setViewModel copies the
     * holder's value here, which the holder updates from scroll-control messages.
     */
    private boolean canFocusScroll = true;
    /**
     * 首页焦点图新的UI样式开关,由kv中的new_ui控制
     */
    public boolean enableScrollAnimation = false;
    /**
     * 每自动滚动一页 +1
     */
    public int index = 0;

    /**
     * Slide interval in milliseconds for each non-null block, in block order; filled lazily by
     * checkSlideTime and cleared at every bind so a new block list is read again.
     */
    private ArrayList<Integer> mBlockSlideMillisTimeList = new ArrayList<>();

    private View.OnTouchListener mOnTouchListener;

    /**
     * Page listener that forwards every callback to an optional extra listener, tracks the swipe
     * direction for the next selection, and resets the holder's mAnimationStart when scrolling
     * settles or a page is selected.
     */
    protected static class FocusGroupPageChangeListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener
    {
        GpadMultiFocusGroupRowModel mFocusGroupRowModel;
        ViewHolder mViewHolder;

        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener mPageChangeListener;

        /**
         * Pixel offset from the previous onPageScrolled call; comparing it with the current one
         * gives the swipe direction.
         */
        int lastPositionOffsetPixels = 0;

        /**
         * Swipe direction handed to onItemSelected: true for leftward movement, false for
         * rightward, null when no non-zero offset arrived since the last selection.
         */
        Boolean moveLeft = null;

        /**
         * 优先获取滚动时的偏移量
         */
        private float positionOffset;

        private boolean isScrolling = false;

        @Override
        public void onPageScrollStateChanged(int state)
        {
            super.onPageScrollStateChanged(state);
            // Only a drag by the finger counts as scrolling; the settling phase after release does
            // not.
            isScrolling = state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING;
            if(mPageChangeListener != null)
            {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
            // Once the pager is idle, the cached offset and the holder's animation flag start
            // fresh for the next gesture.
            if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                positionOffset = 0;
                mViewHolder.mAnimationStart = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if(mPageChangeListener != null)
            {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            if (mViewHolder.enableScrollAnimation && isScrolling && positionOffset > this.positionOffset && !mViewHolder.mAnimationStart) {
                this.positionOffset = positionOffset;
            }
            this.positionOffset = positionOffset;
            // 获取滑动方向
            if (positionOffsetPixels != 0)
                moveLeft = (positionOffsetPixels - lastPositionOffsetPixels) < 0;
            // Zero offsets skip the direction update, so moveLeft keeps the last real movement;
            // e.g. pixel offsets 300 then 250 give 250 - 300 < 0, so moveLeft becomes true.
            lastPositionOffsetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position)
        {
            super.onPageSelected(position);
            // The model is told before moveLeft is cleared, so the direction of this swipe reaches
            // the posted pingback task.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder , moveLeft);
            //回调结束主动清空
            moveLeft = null;
            if (mPageChangeListener != null)
            {
                mPageChangeListener.onPageSelected(position);
            }
            mViewHolder.mAnimationStart = false;
        }

        /**
         * onPageScrollStateChanged, onPageScrolled and onPageSelected use mViewHolder without a
         * null check, so onBindBlocksViewData sets both references before it reattaches the
         * adapter.
         */
        void setFocusGroupRowModel(GpadMultiFocusGroupRowModel focusGroupRowModel, ViewHolder viewHolder)
        {
            mFocusGroupRowModel = focusGroupRowModel;
            mViewHolder = viewHolder;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener l)
        {
            mPageChangeListener = l;
        }
    }

    /**
     * Turns on the card holder's pingback cache until the first sendPingback, and enables scroll
     * animation only when the card's kv "new_ui" equals "1".
     */
    public GpadMultiFocusGroupRowModel(CardModelHolder cardHolder,
                                            ICardMode cardMode,
                                            IBlockBuilderFactory factory, int position,
                                            RowModelType type,
                                            List<Block> blockList,
                                            CardLayout.CardRow row)
    {
        super(cardHolder, cardMode, factory, position, type, blockList, row);
        cardHolder.setPingbackCache(true);
        enableScrollAnimation = cardHolder.getCard() != null &&  "1".equals(cardHolder.getCard().getValueFromKv("new_ui"));
    }

    /**
     * Returns true at once when intervals are already cached; otherwise builds them from
     * blockList, skipping null blocks, and fails when the adapter has more pages than entries.
     * Example: blocks with slide_time "3", none and "x" on a card without slide_interval give
     * [3000, 5000, 5000]. An empty or null blockList returns false without touching the cache.
     */
    private boolean checkSlideTime(List<Block> blockList, PagerAdapter mAdapter)
    {
        if (!CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList)) return true;
        if (CollectionUtils.isCollectionEmpty(blockList)) return false;

        for (Block b : blockList) {
            if (b == null) {
                continue;
            }
            mBlockSlideMillisTimeList.add(getBlockSlideTimeInterval(b) * 1000);
        }
        if (mAdapter.getCount() > mBlockSlideMillisTimeList.size())
        {
            Logger2.error(TAG, "adapter.getCount() > mBlockSlideTimeList.size() !!! "+ mAdapter.getCount() + " " + mBlockSlideMillisTimeList.size());
            return false;
        }
        return !CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList);
    }

    /**
     * Picks a block's interval in seconds: its own show_control.slide_time when present (an
     * unparseable value gives 5), else the card's slide_interval when above zero, else 5.
     */
    private int getBlockSlideTimeInterval(Block block)
    {
        int tVal = DEFAULT_INTERVAL_SECONDS;
        if (block.show_control != null && !StringUtils2.isEmpty(block.show_control.slide_time))
        {
            tVal = ParseUtils.parseIntOrDefault(block.show_control.slide_time, DEFAULT_INTERVAL_SECONDS);
        }
        else if (mCardHolder != null
                && mCardHolder.getCard() != null
                && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.slide_interval > 0)
        {
            tVal = mCardHolder.getCard().show_control.slide_interval;
        }
        return tVal;
    }

    /**
     * Keeps only the vertical spacing; left and right padding are forced to zero, and a null
     * spacing leaves the padding as it was.
     */
    @Override
    protected void setRowPadding(VH vh, Spacing spacing) {
        if (spacing != null) {
            vh.mRootView.setPadding(0, spacing.getTop(), 0, spacing.getBottom());
        }
    }

    /**
     * Reads background settings from the card kv: "bgImgBlock" goes into the shared bundle's
     * "block" entry, and its absence clears the whole bundle, including entries that
     * handleSpecialLogic wrote. A non-empty "bgImgEvent" is parsed as JSON into an Event and bound
     * as the root view's click; an empty one clears mBgEvent. If parsing throws, the exception is
     * logged and mBgEvent keeps its previous value.
     */
    private void handleBgImage(VH viewHolder, Map<String, String> kv)
    {
        try
        {
            String blockPingback = kv.get("bgImgBlock");
            if (blockPingback != null)
            {
                mBgPingbackBundle.putString("block",blockPingback);
            }
            else
            {
                mBgPingbackBundle.clear();
            }

            final String clickEvent = kv.get("bgImgEvent");
            if (!StringUtils2.isEmpty(clickEvent))
            {
                mBgEvent = GsonParser.getInstance().parse(clickEvent, Event.class);
                viewHolder.bindEvent(viewHolder.mRootView,this, null, mBgEvent, mBgPingbackBundle, "click_event");
            }
            else
            {
                mBgEvent = null;
            }
        }
        catch (Exception ex)
        {
            CardRuntimeExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * 某些业务线需要动态改变pingback content的信息,
     * 为避免引起不必要的问题这里直接把所有的逻辑耦在这里
     * @param position 子块的位置
     */
    private void handleSpecialLogic(int position)
    {
        Card card = mCardHolder.getCard();
        if(card!=null)
        {
            int cardTypeDefault = card.card_Type;
            if(62 == cardTypeDefault || 78 == cardTypeDefault || 132 == cardTypeDefault)
            {
                if(CollectionUtils.isNotEmpty(card.blockList))
                {
                    int size = card.blockList.size();
                    int isSkin = hasSignCard(card)?3:2;
                    isSkin = position + isSkin;
                    if(isSkin<size)
                    {
                        Block block = card.blockList.get(isSkin);
                        if(block.other!=null && !TextUtils.isEmpty(block.other.get("blockPingback")))
                        {
                            isSpecialBlockPingback = true;
                            mBgPingbackBundle.putString("block",block.other.get("blockPingback"));
                            mBgPingbackBundle.putString("rseat","");
                            mBgPingbackBundle.putString("bstp", block.other.get("bstp"));
                            mBgPingbackBundle.putString("mcnt", block.other.get("mcnt"));
                        }
                        else
                        {
                            isSpecialBlockPingback =false;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the card kv "has_sign_block" equals "1"; a card without kv counts as having
     * none.
     */
    private boolean hasSignCard(Card card)
    {
        if(card.kvPair!=null)
        {
            return "1".equals(card.kvPair.get("has_sign_block"));
        }
        return false;
    }

    @Override
    protected BlockParams createBlockParams(int position)
    {
        return new BlockParams(position);
    }

    /**
     * Left empty because block views are created per page by GalleryViewAdapter.instantiateItem.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent)
    {
    }

    /**
     * Sliding is turned off only for exactly one block model; an empty or missing list keeps
     * sliding on.
     */
    public boolean disableSlide()
    {
        if(getBlockData()!=null)
        {
            int size = getBlockData().size();
            return size == 1;
        }
        return false;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.gpad_multi_focus_group_row;
    }

    /**
     * Reports the selected entry alone as visible; an out-of-range mSelectedIndex yields an empty
     * list rather than falling back to the base behaviour.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> visibleModelList = new ArrayList<>();
            if (mSelectedIndex >=0 && mSelectedIndex < mAbsBlockModelList.size()) {
                visibleModelList.add(mAbsBlockModelList.get(mSelectedIndex));
            }
            return visibleModelList;
        }
        return super.getVisibleBlockModels();
    }

    @Override
    public boolean hasAd()
    {
        if(mSelectedIndex>=0 && mAbsBlockModelList!=null)
        {
            boolean isAd = mAbsBlockModelList.get(mSelectedIndex).hasAd();
            return isAd;
        }
        return false;
    }

    @Override
    public boolean isModelDataChanged()
    {
        return true;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * The view type comes from the first block only, so rows whose later blocks differ still share
     * a recycled view holder.
     */
    @Override
    protected int onCreateModelType() {
        if(CollectionUtils.sizeOf(mBlockList) > 0)
        {
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        }
        return super.onCreateModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * A repeated position still runs the full path, so a refresh can resend pingbacks and
     * selection state for the current page. The pingback is posted to the root view so it runs
     * after the current layout pass, and the adapter is checked again inside the task because the
     * row may have been rebound with fewer pages in between. Observers and the per-block select
     * flags are updated right away.
     */
    protected void onItemSelected(final int position, final VH viewHolder, final Boolean isMoveLeft)
    {
        final int prevPosition =  mSelectedIndex;
        if (position == prevPosition) {
            //有可能刷新,需要恢复position不为0的状态
        } else {
            mSelectedIndex = position;
        }

        final GalleryViewAdapter adapter = viewHolder.galleryViewAdapter;
        if(adapter!=null && position < adapter.getCount())
        {
            viewHolder.mRootView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    GalleryViewAdapter currentAdapter = viewHolder.galleryViewAdapter;
                    if(currentAdapter!=null && position < currentAdapter.getCount())
                    {
                        handleSpecialLogic(position);
                        sendPingback(viewHolder, position, prevPosition,isMoveLeft);
                    }
                }
            });

            if (viewHolder.mObservableDelegate != null)
            {
                viewHolder.mObservableDelegate.dispatchItemSelected(position, prevPosition);
            }
            viewHolder.notifyViewPagerItemSelectChange(position);
        }
    }

    /**
     * Sends the background image show pingback with the card, its page, mBgEvent and the shared
     * bundle; position does not affect what is sent.
     */
    protected void sendBgImageShowPingback(VH viewHolder, int position)
    {
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;
        viewHolder.getPingbackDispatcher().onStatisticsCollect(0, page, card, null, mBgEvent, mBgPingbackBundle);
    }

    /**
     * Sends nothing unless the adapter has pages and the holder allows pingbacks and is on screen.
     * The first send after construction also sends the background pingback when a background event
     * or special block exists; later sends do so only for the special case. Then one
     * FocusGroupViewMessageEvent per block on the page is posted, carrying the block's index in
     * the flat source list; e.g. pages [[A, B], [C]] and position 1 post one event for C with
     * current position 2.
     */
    protected void sendPingback(
        VH viewHolder,
        int position,
        int prevPosition,
        Boolean isMoveLeft
    )
    {
        if(viewHolder.galleryViewAdapter.getCount()>0)
        {
            if (viewHolder.canSendPingback())
            {
                mCardHolder.setBatchIndex(position);
                if (isFirstSend)
                {
                    mCardHolder.setPingbackCache(false);
                    isFirstSend = false;

                    if (mBgEvent != null || isSpecialBlockPingback)
                    {
                        sendBgImageShowPingback(viewHolder, position);
                    }
                }
                else
                {
                    if (isSpecialBlockPingback)
                    {
                        sendBgImageShowPingback(viewHolder, position);
                    }
                }

                List<AbsBlockModel> items = viewHolder.galleryViewAdapter.getItem(position);
                for (AbsBlockModel blockModel : items)
                {
                    int blockIndex = viewHolder.galleryViewAdapter.getBlockIndex(blockModel);
                    FocusGroupViewMessageEvent messageEvent = new FocusGroupViewMessageEvent()
                            .setAbsRowModel(this)
                            .setBlockViewHolder(viewHolder.getBlockViewHolder(blockModel.getBlock()))
                            .setCardAdapter(viewHolder.getAdapter())
                            .setCurrentBlock(blockModel)
                            .setCurrentPosition(blockIndex)
                            .setIsMoveLeft(isMoveLeft)
                            .setPrevPosition(prevPosition);

                    CardEventBusManager.getInstance().post(messageEvent);
                }
            }
        }
    }

    /**
     * Covers blocks that are empty ads, indexed by position in the card's blockList rather than by
     * page. It posts only when fewer than two blocks remain after subtracting emptyAdBlockSize();
     * with exactly one remaining, positions before AbsRowModelBlock.mFirstVisibleIndex are
     * skipped. Example: three blocks, emptyAdBlockSize() of 2, position 2 and first visible index
     * 1: 3 - 2 = 1, 2 is not below 1, so the special event is posted.
     */
    protected void sendPingbackSpecial(ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: viewHolder is null");
            return;
        }
        if (getCardHolder() == null
                || getCardHolder().getCard() == null
                || getCardHolder().getCard().blockList == null) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: blockList is null");
            return;
        }
        int listSize = getCardHolder().getCard().blockList.size();
        if (position >= listSize) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: pos" , position, " listSize" , listSize);
            return;
        }
        Block block = getCardHolder().getCard().blockList.get(position);
        //空广告块也需要补发pingback
        if (!CardDataUtils.isEmptyAdBlock(block)) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: block not empty");
            return;
        }
        if (listSize - emptyAdBlockSize() == 1 && position < AbsRowModelBlock.mFirstVisibleIndex) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: pos = " + position  +" < firstVisible = " + AbsRowModelBlock.mFirstVisibleIndex);
            return;
        }
        if(listSize - emptyAdBlockSize() < 2)
        {
            //针对只有一个非空子块的首焦UI样式,补齐子块pingback
            CardLogger.logDebug(TAG, "sendPingbackSpecial: pos " + position + " listSize " + listSize);
            FocusGroupViewMessageEvent messageEvent = new FocusGroupViewMessageEvent()
                    .setAbsRowModel(this)
                    .setCardAdapter(viewHolder.getAdapter())
                    .setBlock(block)
                    .setCurrentPosition(position)
                    .setIsSpecial(true);
            CardEventBusManager.getInstance().post(messageEvent);
        }
    }

    protected void setBackgroundDrawable(final VH holder)
    {
        // Requires the card to be non-null; a card without show_control sets no background.
        Element.Background background = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if(background != null)
        {
            String url = background.getUrl();
            holder.setViewBackground(holder.mRootView,url);

        }
    }

    /**
     * The plain background from the base class is applied first, then the card's background image
     * is laid over it unless loading was disabled through setEnableLoadBackgroundDrawable.
     */
    @Override
    protected void setRowBackground(VH vh, int background)
    {
        super.setRowBackground(vh, background);
        if(mEnableLoadBackgroundDrawable)
        {
            setBackgroundDrawable(vh);
        }
    }

    // 设置首焦的背景
    @Override
    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable)
    {
        mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    /**
     * Always builds the plain ViewHolder with the model's touch listener; a subclass using a
     * different VH type must override this, or the cast fails at first use.
     */
    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH)(new ViewHolder(convertView, mOnTouchListener));
    }

    /**
     * Order matters: sliding and infinite loop are set first, the model is wired into the holder
     * and page listener, the adapter gets fresh pages and is reattached, and only then is the
     * saved page restored, so setCurrentItem sees the new page count. index is reset here and
     * later moved to the first visible index.
     */
    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper)
    {
        GalleryViewAdapter mAdapter = viewHolder.galleryViewAdapter;
        FocusGroupPageChangeListener mPageChangeListener = viewHolder.mFocusGroupPageChangeListener;

        index = 0;

        boolean disableSlide = disableSlide();

        // 初始化View的一些值，需要在viewHolder缓存复用之前进行初始化
        viewHolder.setSlideEnabled(!disableSlide);

        viewHolder.setFocusGroupRowModel(this);

        mAdapter.setData(mAbsBlockModelList);
        mAdapter.setCardHelper(cardHelper);
        mPageChangeListener.setFocusGroupRowModel(this, viewHolder);

        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
        viewHolder.galleryView.notifyDataSetChanged();
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);

        Logger2.info(TAG, "focusGroup=====bindData ",canFocusScroll);
        // startAutoScroll still sees the previous msgDisableAutoScroll value because the flag is
        // cleared only after this call, so a stop message from before the bind still blocks this
        // start but not later ones.
        if (canFocusScroll)
        {
            viewHolder.startAutoScroll();
        }
        viewHolder.msgDisableAutoScroll = false;

        // The selected block's type later chooses the indicator's margins and colours in
        // initIndicator.
        int blockType = 0;
        if (!CollectionUtils.isCollectionEmpty(mBlockList)
                && mBlockList.get(mSelectedIndex) != null)
        {
            blockType = mBlockList.get(mSelectedIndex).block_type;
        }

        // Card kv drives the indicator: "focus_btn_postion" (key spelled as stored) sets its
        // placement, and "need_focus_btn" equal to "1" shows it; any other value removes it.
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (kvPair != null) {
            viewHolder.mFocusBtnPosition = kvPair.get("focus_btn_postion");
            boolean needFocusBtn = "1".equals(kvPair.get("need_focus_btn"));
            if (needFocusBtn) {
                viewHolder.initIndicator(mSelectedIndex, disableSlide, blockType);
            }else {
                viewHolder.disableIndicator();
            }
            handleBgImage(viewHolder, kvPair);
        }

        // The card travels to the pager through setTags when the inner pager is the custom
        // ViewPager.
        if(viewHolder.galleryView.getViewPager() instanceof ViewPager && mCardHolder!=null)
        {
            ((ViewPager)viewHolder.galleryView.getViewPager()).setTags(mCardHolder.getCard());//多列业务通过这里传递card对象
        }

        // Runs when a slide is due: the next page wraps around, e.g. three pages and current item
        // 2 give (2 + 1) % 3 = 0, and an empty adapter stays on the current item. The interval for
        // the next slide is taken from the cached per-block list at that index, or INTERVAL when
        // the index is out of range, before the page is advanced.
        viewHolder.galleryView.setTimerCallback(new UltraViewPagerTimer.TimerCallback()
        {
            @Override
            public void callBack()
            {
                int nextIndex = 0;
                if(viewHolder.galleryViewAdapter.getCount() > 0)
                {
                    nextIndex = (viewHolder.galleryView.getCurrentItem() + 1) % viewHolder.galleryViewAdapter.getCount();
                }
                else
                {
                    nextIndex = viewHolder.galleryView.getCurrentItem();
                }

                //只计算一次
                if (checkSlideTime(mBlockList, viewHolder.galleryViewAdapter))
                {
                    int t = INTERVAL;
                    if (CollectionUtils.isIndexValid(mBlockSlideMillisTimeList, nextIndex)) {
                        t = mBlockSlideMillisTimeList.get(nextIndex);
                    }
                    Logger2.debug(TAG, "setTimerCallback "+ nextIndex + " -> " + t);
                    viewHolder.setSlideIntervalMillis(t);
                    //setAutoScrollInterval只做普通间隔处理
                    viewHolder.galleryView.setAutoScrollInterval(t);
                }

                viewHolder.scrollNextPage();
            }

            @Override
            public void callBackPerSecond(int time)
            {
                viewHolder.onTimeUpdate(time);
            }
        });

        // The cache is cleared so intervals come from the current blocks; the first entry sets the
        // initial interval, else the card's slide_interval in seconds times 1000 (4 gives 4000),
        // else 5000.
        mBlockSlideMillisTimeList.clear();
        final int slideMillisTime;
        if (checkSlideTime(mBlockList, viewHolder.galleryViewAdapter))
        {
            slideMillisTime = mBlockSlideMillisTimeList.get(0);
        }
        else
        {
            if (mCardHolder != null
                && mCardHolder.getCard() != null
                && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.slide_interval > 0)
            {
                slideMillisTime = mCardHolder.getCard().show_control.slide_interval * 1000;
            }
            else
            {
                slideMillisTime = DEFAULT_INTERVAL_SECONDS * 1000;
            }
        }
        viewHolder.setSlideIntervalMillis(slideMillisTime);
        viewHolder.enableScrollAnimation = enableScrollAnimation;
        // Gives the first block its special pingback at bind time; later ones come from
        // scrollNextPage.
        sendPingbackSpecial(viewHolder, 0);
        // scrollNextPage increments index before sending, so starting from the first visible index
        // keeps the special pingback aligned with what the user has already seen.
        if (AbsRowModelBlock.mFirstVisibleIndex > 0) {
            index = AbsRowModelBlock.mFirstVisibleIndex;
        }
    }

    /**
     * Holds the pager, adapter, indicator and auto-scroll state; receives lifecycle events and
     * sticky event-bus messages and turns them into scroll start, pause and stop calls plus
     * per-block select and play notifications.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder
    {
        /**
         * Weak link to the bound model, read by scrollNextPage, which does nothing once the model
         * has been collected.
         */
        public WeakReference<GpadMultiFocusGroupRowModel> focusGroupRowModel;
        private boolean ignoreOnce;
        /**
         * Returns the block holders of the selected page; any other kind of model, or a negative
         * selection, yields an empty list.
         */
        @Override
        public List<BlockViewHolder> getBlockViewHolders()
        {
            if(mCurrentModel instanceof GpadMultiFocusGroupRowModel)
            {
                int selectIndex = ((GpadMultiFocusGroupRowModel)mCurrentModel).mSelectedIndex;
                if(selectIndex>=0)
                {
                    return getBlockViewHolders(selectIndex);
                }
            }
            return Collections.emptyList();
        }

        /**
         * Finds the page view whose Integer tag equals position (instantiateItem tags each page
         * that way) and collects its children's BlockViewHolder tags. Pages the pager has not
         * instantiated, given the offscreen limit of one, yield a new empty list.
         */
        public List<BlockViewHolder> getBlockViewHolders(int position)
        {
            ViewGroup viewGroup = galleryView.getViewPager();
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View view = viewGroup.getChildAt(i);
                if (view instanceof LinearLayout && view.getTag() instanceof Integer
                        && ((Integer) view.getTag()).intValue() == position)
                {
                    List<BlockViewHolder> holders = new ArrayList<>();
                    LinearLayout line = (LinearLayout) view;
                    for (int j = 0; j < line.getChildCount(); j++)
                    {
                        Object tag = line.getChildAt(j).getTag();
                        if (tag instanceof BlockViewHolder)
                        {
                            holders.add((BlockViewHolder) tag);
                        }
                    }
                    return holders;
                }
            }
            return new ArrayList<>();
        }

        protected UltraViewPagerRow galleryView;
        protected GalleryViewAdapter galleryViewAdapter;
        /**
         * Pending retry of the select notification; kept so a newer retry or a detach can cancel
         * it.
         */
        private Runnable mDelayNotifyItemSelectTask;
        protected View bgView;
        //焦点按钮图类型
        public String mFocusBtnPosition;
        CardEventDispatcher mObservableDelegate;
        ViewIndicatorCircle mViewIndicator;
        private androidx.viewpager.widget.ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;
        //onVisibleToUser时才配合autoRun
        private boolean visibleToUser = true;
        /**
         * Cleared by the page listener when scrolling settles or a page is selected.
         */
        public boolean mAnimationStart;
        private boolean canSendPingback = true;
        private boolean canFocusScroll = true;
        public boolean enableScrollAnimation = false;

        /**
         * Once cleared, scroll-control messages still start or stop auto-scroll but skip the
         * play-condition and switch steps.
         */
        public boolean canReceiveMsg = true;

        /**
         * Set by a stop message; blocks startAutoScroll and, when the focus_scroll_fixed switch is
         * on, also scrollNextPage.
         */
        boolean msgDisableAutoScroll = false;

        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;
        private Rect mRect = new Rect();
        /**
         * Duration of each automatic slide animation, passed with the interval to setAutoScroll.
         */
        protected int mScrollDurationInMillis = 800;

        private View zhanweiView;

        private int mScreenWidth;

        /**
         * Read from the switch "always_enable_timer": any value other than "0", including none,
         * lets the timer run with fewer than two pages or with sliding off, and makes the
         * visibility test use zhanweiView.
         */
        private boolean mAlwaysEnableTimer;

        /**
         * Offscreen limit one keeps at most the current page and its neighbours instantiated,
         * which bounds every child scan in this holder. Clipping is off so the page transformer
         * can draw beside the visible page, and the gallery is tagged with this holder.
         */
        public ViewHolder(View convertView, View.OnTouchListener onTouchListener)
        {
            super(convertView);
            galleryView = (UltraViewPagerRow) findViewById(ViewIds.focus_gallery_view);
            galleryView.setOffscreenPageLimit(1);
            galleryView.setAutoMeasureHeight(true);
            galleryView.setClipToPadding(false);
            galleryView.setClipChildren(false);

            galleryView.setPageTransformer(false, new GPadFocusTransformer());

            mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();
            galleryView.setOnPageChangeListener(mFocusGroupPageChangeListener);

            galleryViewAdapter = new GalleryViewAdapter();
            galleryViewAdapter.setRowViewHolder(this);
            galleryViewAdapter.setOnTouchListener(onTouchListener);
            galleryView.setAdapter(galleryViewAdapter);

            bgView = (View) findViewById(ViewIds.focus_bg_view);
            zhanweiView = (View) findViewById(ViewIds.focus_placeholder_view);
            galleryView.setTag(this);
            mScreenWidth = ScreenUtils2.getScreenWidth(convertView.getContext());

            SwitchQuery center = SwitchCenter.getInstance();
            mAlwaysEnableTimer = !"0".equals(center.getValue("always_enable_timer"));
        }

        /**
         * Builds the exception text from the view-type keys of this holder and of the offending
         * model, logging both objects first.
         */
        private String getCastInto(CardViewModel row) {
            CardLogger.logDebug("GpadMultiFocusGroupRowModel", row, "  " + getCurrentModel(), "  FocusGroupRowModel.ViewHolder", this);
            Object key1 = ViewTypeContainer.getIdentifyKey(this.getItemViewType());
            Object key2 = ViewTypeContainer.getIdentifyKey(row.getModelType());
            return  "mismatch| Model: " + key2 + " FocusGroupRowModel.ViewHolder: " + key1;
        }

        /**
         * A model of any other class throws ClassCastException after the base class has taken it.
         * On pages whose page_t is "qy_home" the model adopts this holder's scroll permission, so
         * a stop message survives rebinding; elsewhere the holder's own flag is reset to true.
         */
        @Override
        public void setViewModel(CardViewModel row) {
            super.setViewModel(row);
            if (!(row instanceof GpadMultiFocusGroupRowModel)) {
                throw new ClassCastException(getCastInto(row));
            }
            GpadMultiFocusGroupRowModel multiFocusModel = (GpadMultiFocusGroupRowModel) row;
            Page page = CardDataUtils.getPage(multiFocusModel);
            if (StringUtils2.isEqual(page.pageBase.page_t, "qy_home"))
            {
                multiFocusModel.canFocusScroll = canFocusScroll;
            }
            else
            {
                canFocusScroll = true;
            }
        }

        protected int getIndicatorHeight() {
            return 0;
        }

        /**
         * Returns null until registerObserver has created the dispatcher, even though the
         * gallery's pager exists.
         */
        public ViewGroup getViewPager()
        {
            if(mObservableDelegate != null)
            {
                return mObservableDelegate.getContainer();
            }

            return null;
        }

        /**
         * The dispatcher is created on first registration and bound to the inner pager; a new
         * listener is told the current item at once with -1 as previous position, so it starts in
         * sync.
         */
        public void registerObserver(String tag, card.observer.LifecycleListener listener)
        {
            if(mObservableDelegate == null)
            {
                mObservableDelegate = new CardEventDispatcher();
                mObservableDelegate.setContainer(galleryView.getViewPager());
            }
            mObservableDelegate.addListener(tag, listener);

            listener.onItemSelected(galleryView.getCurrentItem(), -1);
        }

        public void unRegisterObserver(String tag)
        {
            if(mObservableDelegate != null)
            {
                mObservableDelegate.removeListener(tag);
            }
        }

        public boolean has(String tag)
        {
            if(mObservableDelegate != null)
            {
                return mObservableDelegate.hasListener(tag);
            }
            return false;
        }

        public card.observer.LifecycleListener get(String tag)
        {
            if(mObservableDelegate != null)
            {
                return mObservableDelegate.getListener(tag);
            }
            return null;
        }

        public void unRegisterAll()
        {
            if(mObservableDelegate != null)
            {
                mObservableDelegate.clearListeners();
            }
        }

        /**
         * Positions outside the adapter's page range are ignored.
         */
        public void setCurrentSelectedItem(int which)
        {
            if(which >=0 && which < galleryViewAdapter.getCount())
            {
                galleryView.setCurrentItem(which);
            }
        }

        /**
         * Matches by identity against the Block that getViewAndSetData stores under the gallery's
         * id tag. A match whose view has no BlockViewHolder stops the scan of that page only; null
         * means the block's page is not instantiated.
         */
        public BlockViewHolder getBlockViewHolder(Block block)
        {
            ViewGroup viewGroup = galleryView.getViewPager();
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View view = viewGroup.getChildAt(i);
                if (view instanceof LinearLayout)
                {
                    int blocksCount = ((LinearLayout) view).getChildCount();
                    for (int j = 0; j < blocksCount; j++)
                    {
                        View blockView = ((LinearLayout) view).getChildAt(j);
                        Object o = blockView.getTag(galleryView.getId());
                        if(o instanceof Block)
                        {
                            if(((Block)o) == block)
                            {
                                o = blockView.getTag();
                                if(o instanceof BlockViewHolder)
                                {
                                    return (BlockViewHolder)o;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public int getCurrentItem()
        {
            return galleryView.getCurrentItem();
        }

        /**
         * The indicator view and its page listener are created once and kept until
         * disableIndicator, so block type 5001 or 5012 sets margins, radius and spacing only at
         * creation. Colours, point count and selection are refreshed on every call; needHidden
         * hides an existing indicator and leaves it in place.
         */
        public void initIndicator(final int selePosition, boolean needHidden, int blockType)
        {
            final int viewpagerSize = galleryViewAdapter.getCount();
            if(!needHidden)
            {
                if(mViewIndicator ==  null)
                {
                    mViewIndicator = new ViewIndicatorCircle(galleryView.getContext());
                    RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    iParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    if (blockType == 5001) {
                        iParams.bottomMargin = ScreenUtils2.dipToPx(24);
                        mViewIndicator.setRadius(ScreenUtils2.toScreenPx(8));
                        mViewIndicator.setPointSpace(ScreenUtils2.toScreenPx(20));

                    } else if (blockType == 5012) {
                        iParams.bottomMargin = ScreenUtils2.dipToPx(0);
                        mViewIndicator.setPointSpace(ScreenUtils2.toScreenPx(20));
                    } else {
                        iParams.bottomMargin = ScreenUtils2.dipToPx(20);
                    }

                    iParams.rightMargin = ScreenUtils2.dipToPx(20);
                    galleryView.addView(mViewIndicator, iParams);


                    // Keeps the indicator's dot in step with the pager and, when the card kv
                    // "need_new_statistics" is "true" or "1", posts a
                    // FocusGroupModelScrollMessageEvent on each selection.
                    viewIndicaterPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                        {
                        }

                        @Override
                        public void onPageSelected(int position)
                        {
                            mViewIndicator.setSelect(position);
                            if (getCurrentModel() instanceof GpadMultiFocusGroupRowModel) {
                                Card card = ((GpadMultiFocusGroupRowModel) getCurrentModel()).getCardHolder().getCard();
                                if (card != null) {
                                    String newStatisticsFlag = card.getValueFromKv("need_new_statistics");
                                    if (TextUtils.equals(newStatisticsFlag, "true") || TextUtils.equals(newStatisticsFlag, "1")) {
                                        CardEventBusManager.getInstance().post(new FocusGroupModelScrollMessageEvent());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state)
                        {
                        }
                    };


                }
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);


                mViewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image);
                // Block type 5012 switches to the VIP indicator style, with the selected colour
                // from the theme and the unselected colour chosen by dark mode.
                if (blockType == 5012) {
                    mViewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.VIP_FOCUS_Image);
                    mViewIndicator.setSelectPaintColor(ThemeHelper.getColor(CardContext.getContext(), "$base_level2_CLR"));

                    final int mColor = CardContext.isDarkMode() ? 0x29FFFFFF : 0x29000000;
                    mViewIndicator.setUnSelectPaintColor(mColor);
                }

                mViewIndicator.setPointCount(viewpagerSize);
                mViewIndicator.setSelect(selePosition);

                // "center" adds horizontal centring and removes the right alignment, since addRule
                // with 0 clears that rule.
                if ("center".equals(mFocusBtnPosition)) {
                    if (mViewIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewIndicator.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    }
                }

                CardViewUtils.show(mViewIndicator);

            }
            else
            {
                CardViewUtils.hide(mViewIndicator);
            }
        }

        /**
         * A new card adapter drops every observer registered through this holder.
         */
        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            unRegisterAll();
        }

        public void setFocusGroupRowModel(GpadMultiFocusGroupRowModel focusGroupRowModel)
        {
            this.focusGroupRowModel = new WeakReference<>(focusGroupRowModel);
        }

        /**
         * Forwards attachment to the current page's block holders that implement
         * ViewAttachListener; blocks on neighbouring pages are not told.
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder)
        {
            super.onViewAttachedToWindow(holder);
            if (galleryViewAdapter != null)
            {
                for (BlockViewHolder viewHolder : getBlockViewHolders(galleryView.getCurrentItem()))
                {
                    if(viewHolder instanceof ViewAttachListener)
                    {
                        ((ViewAttachListener) viewHolder).onViewAttachedToWindow(viewHolder);
                    }
                }
            }
        }

        /**
         * Besides forwarding detachment to the current page's block holders, cancels a pending
         * delayed select notification so it cannot run against a detached pager.
         */
        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder)
        {
            super.onViewDetachedFromWindow(holder);
            if (galleryViewAdapter != null)
            {
                for (BlockViewHolder viewHolder : getBlockViewHolders(galleryView.getCurrentItem()))
                {
                    if(viewHolder instanceof ViewDetachListener)
                    {
                        ((ViewDetachListener) viewHolder).onViewDetachedFromWindow(viewHolder);
                    }
                }
            }
            if (null != galleryView && mDelayNotifyItemSelectTask != null)
            {
                galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                mDelayNotifyItemSelectTask = null;
            }
        }


        /**
         * Visibility events change visibleToUser and pause or resume scrolling; resume and pause
         * act only while visible, so a row hidden from the user stays paused across activity
         * resume. Every event then reaches registered observers and any page view whose tag is a
         * LifecycleListener.
         */
        @Override
        public void onEvent(LifecycleEvent event)
        {
            super.onEvent(event);
            if(event == LifecycleEvent.ON_VISIBLETOUSER)
            {
                visibleToUser = true;
                CardLogger.logInfo(TAG, "CardVideoPlayer  ", event);
                // 可见时若仍停留在首张,主动触发一次选中
                if (getCurrentModel() instanceof GpadMultiFocusGroupRowModel)
                {
                    GpadMultiFocusGroupRowModel currentModel = ((GpadMultiFocusGroupRowModel)getCurrentModel());
                    if (currentModel.mSelectedIndex == 0)
                    {
                        // Passes false as the direction because no swipe caused this selection.
                        currentModel.onItemSelected(0,this,false);
                    }
                }
                galleryView.resumeAutoScroll();
            }
            else if(event == LifecycleEvent.ON_INVISIBLETOUSER)
            {
                visibleToUser = false;
                CardLogger.logInfo(TAG, "CardVideoPlayer  ", event );
                galleryView.pauseAutoScroll();
            }
            else if(event == LifecycleEvent.ON_RESUME)
            {
                if(visibleToUser)
                {
                    galleryView.resumeAutoScroll();
                }
            }
            else if(event == LifecycleEvent.ON_PAUSE)
            {
                if(visibleToUser)
                {
                    galleryView.pauseAutoScroll();
                }
            }

            if (mObservableDelegate != null)
            {
                mObservableDelegate.dispatchEvent(event);
            }

            ViewGroup container = galleryView.getViewPager();

            int size = (container == null? 0 : container.getChildCount());
            int i = 0;
            for(; i < size; i++)
            {
                Object tag = container.getChildAt(i).getTag();
                if(tag instanceof LifecycleListener)
                {
                    ((LifecycleListener)tag).onEvent(event);
                }
            }
        }

        /**
         * Forwards list scroll state to the primary page only, when that page view's tag is a
         * ScrollObserver.
         */
        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            if (galleryViewAdapter.mPrimaryView != null)
            {
                if (galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollObserver)
                {
                    ((ScrollObserver)galleryViewAdapter.mPrimaryView.getTag()).onScrollStateChanged(recyclerView, newState);
                }
            }
        }

        /**
         * 焦点图业务进行广告播放控制，只允许正在显示的item进行播放
         * @param time
         */
        public void onTimeUpdate(int time)
        {
            if(galleryViewAdapter != null && galleryView != null && galleryView.isAttachedToWindow())
            {
                int itemCount = galleryViewAdapter.getCount();
                if(itemCount > 0)
                {
                    int position = galleryView.getCurrentItem() % itemCount;

                    ViewGroup container = galleryView.getViewPager();

                    for (BlockViewHolder blockViewHolder : getBlockViewHolders(position))
                    {
                        if (galleryViewAdapter.getItem(position).contains(blockViewHolder.getCurrentBlockModel()))
                        {
                            blockViewHolder.onTimeUpdate(time);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Infinite looping follows the slide flag, so a single-block row does not wrap around.
         */
        void setSlideEnabled(boolean mSlideEnabled)
        {
            this.mSlideEnabled = mSlideEnabled;
            galleryView.setInfiniteLoop(mSlideEnabled);
        }

        void setSlideIntervalMillis(int millis)
        {
            this.mSlideIntervalInMillis = millis;
        }

        protected boolean supportAutoScroll()
        {
            return mSlideEnabled;
        }


        public void startAutoScroll()
        {
            startAutoScroll(false);
        }

        /**
         * Checks, in order: the root view is attached, auto-scroll is supported or the timer is
         * always on, no stop message is pending, the row is visible to the user, there are two or
         * more pages (unless the timer is always on), and the chosen view's global rect overlaps
         * the app screen width. ignoreView skips only the last check. The page name is looked up
         * for logging in debug builds only.
         */
        public void startAutoScroll(boolean ignoreView)
        {
            if(mRootView!=null && mRootView.getParent()!=null)
            {

                String pageName = "";
                if (CardContext.isDebug()) {
                    try {
                        pageName = ((GpadMultiFocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                    } catch (Exception e) {
                        CardLogger.logWarning(TAG, "startAutoScroll: Unabled to get page name.");
                    }
                }

                if (!supportAutoScroll() && !mAlwaysEnableTimer) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                    return;
                }
                if (galleryView != null) {
                    if (msgDisableAutoScroll) {
                        CardLogger.logVerbose(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                        return;
                    }
                    if (!visibleToUser) {
                        CardLogger.logVerbose(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                        return;
                    }
                    if (galleryViewAdapter.getCount() < 2 && !mAlwaysEnableTimer) {
                        CardLogger.logVerbose(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                        return;
                    }

                    Rect rect = new Rect();
                    View usedView = zhanweiView != null && mAlwaysEnableTimer ? zhanweiView : galleryView;
                    usedView.getGlobalVisibleRect(rect);
                    if (!((rect.right > 0 && rect.left <= ScreenUtils2.getAppScreenWidth()) || ignoreView)) {
                        CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                        return;
                    }
                    galleryView.setAutoScroll(mSlideIntervalInMillis, mScrollDurationInMillis);
                    CardLogger.logVerbose(TAG, " startAutoScroll -- ",pageName);
                }
            }
            else
            {
                Logger2.warn("GpadMultiFocusGroupRowModel","startAutoScroll view is detach");
            }
        }

        /**
         * Disables the pager's timer; the page name is looked up only for logging, and a failed
         * lookup just logs a warning.
         */
        public void stopAutoScroll()
        {
            if(galleryView != null)
            {
                galleryView.disableAutoScroll();
                try {
                    CardLogger.logInfo(TAG, " stopAutoScroll ",
                            ((GpadMultiFocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLogger.logWarning(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        /**
         * 通过EventBus接收外界自动触发轮播相关的消息
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent event)
        {
            if (event != null && mRootView.getParent() != null)
            {
                CardLogger.logVerbose(TAG, "handleFocusGroupEventBusMessage -- ", canFocusScroll, " event flag: ", event.getFlag(), " isScroll: ", event.isScroll());
                if ("FOCUS_GROUP_SEEND_PINGBACK".equals(event.getAction()))
                {
                    canSendPingback = event.isSendPingbackFlag();
                }
                else if ("FOCUS_CARD_SCROLL_CONTROL".equals(event.getAction()))
                {
                    if(StringUtils2.isEqual(event.getFlag(), "qy_home"))
                    {
                        Logger2.info(TAG, "hugeScreen===== ", event.isScroll());
                        if (event.isScroll())
                        {
                            canFocusScroll = true;
                        }
                        else
                        {
                            canFocusScroll = false;
                        }
                        CardEventBusManager.getInstance().removeStickyEvent(event);
                    }

                    // 只处理发给当前页面adapter的消息
                    int pageId = event.getPageId();
                    ICardAdapter adapter = mAdapter;
                    if (adapter != null && pageId != 0 && pageId == adapter.hashCode())
                    {
                        // Without scroll permission the message is not applied; with the
                        // focus_scroll_fixed_v2 switch on, further automatic slides are also
                        // blocked through msgDisableAutoScroll.
                        if(canFocusScroll == true)
                        {
                            handleFocusScroll(event);
                        }
                        else if(enableFixFocusScrollV2())
                        {
                            msgDisableAutoScroll = true;
                        }

                        if(canReceiveMsg == false)
                        {
                            return;
                        }

                        if (TextUtils.equals(event.getPageIdentity(),"qy_home") && !TextUtils.equals("1", SwitchCenter.getInstance().getValue("focus_huge_v1390")))
                        {
                            notifyItemPlayConditionChange(event.isScroll());
                        }

                        SwitchQuery center = SwitchCenter.getInstance();
                        // When the need_focus_huge_msg switch is not "0", the page module is not
                        // on the splash page and reports isHugeFinished, this holder stops taking
                        // the play-condition step for later messages.
                        if(!"0".equals(center.getValue("need_focus_huge_msg")) && !ModuleFetcher.getQYPageModule().isSplashPage() && ModuleFetcher.getQYPageModule().isHugeFinished())
                        {
                             canReceiveMsg = false;
                        }
                    }
                }
            }

        }

        /**
         * When the pager has no children yet, the notification is retried once after 200 ms,
         * replacing any earlier retry; with the switch viewPager_must_be_notifyItemSelect set to
         * "1" that retry is skipped and nothing is sent.
         */
        protected void notifyViewPagerItemSelectChange(final int position)
        {
            final ViewGroup viewPager;
            {
                viewPager = galleryView != null ? galleryView.getViewPager() : null;
            }

            if(viewPager == null)
            {
                return;
            }

            if(viewPager.getChildCount() == 0)
            {
                if (!TextUtils.equals("1", SwitchCenter.getInstance().getValue("viewPager_must_be_notifyItemSelect")))
                {
                    if (mDelayNotifyItemSelectTask != null)
                    {
                        galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                    }
                    mDelayNotifyItemSelectTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            notifyItemSelectImpl(position);
                        }
                    };
                    galleryView.postDelayed(mDelayNotifyItemSelectTask, 200);
                }
            }
            else
            {
                notifyItemSelectImpl(position);
            }
        }

        /**
         * Clears the pending-retry reference first, then tells every block holder on the
         * instantiated pages whether its model belongs to the page at position; a detached gallery
         * skips the update.
         */
        private void notifyItemSelectImpl(int position)
        {
            final ViewGroup viewPager;
            {
                mDelayNotifyItemSelectTask = null;
                viewPager = galleryViewAdapter != null && galleryView != null && galleryView.isAttachedToWindow() ? galleryView.getViewPager() : null;
            }

            if(viewPager == null)
            {
                return;
            }

            final int size = viewPager.getChildCount();
            final List<AbsBlockModel> items = galleryViewAdapter.getItem(position);
            for (int i = 0; i < size; i++)
            {
                View view = viewPager.getChildAt(i);
                int count = view instanceof LinearLayout ? ((LinearLayout) view).getChildCount() : 0;
                for (int j = 0; j < count; j++)
                {
                    Object cardViewHolder = ((LinearLayout) view).getChildAt(j).getTag();
                    if (cardViewHolder instanceof BlockViewHolder)
                    {
                        BlockViewHolder blockViewHolder = (BlockViewHolder) cardViewHolder;
                        AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
                        boolean select = items != null && items.contains(blockModel);
                        blockViewHolder.onSelectChangeInViewPager(select);
                    }
                }
            }
        }

        /**
         * 通知当前选中的子块播放条件发生变化
         **/
        private void notifyItemPlayConditionChange(boolean canPlay)
        {
            if(null != galleryViewAdapter)
            {
                UltraViewPager ultraViewPager = galleryView;
                if(ultraViewPager != null)
                {
                    androidx.viewpager.widget.ViewPager viewPager = ultraViewPager.getViewPager();
                    int size = viewPager.getChildCount();
                    int position = viewPager.getCurrentItem();
                    if (Logger2.isDebugEnabled())
                    {
                        Logger2.debug(TAG, "ItemPlayCondition:: count = "+ size + ", position = " + position + "; " + mRootView);
                    }
                    if(null != mRootView)
                    {
                        mRootView.setTag(ViewIds.tag_item_play_condition, canPlay);
                    }

                    if(!galleryView.isAttachedToWindow())
                    {
                        if (Logger2.isDebugEnabled())
                        {
                            Logger2.debug(TAG, "ItemPlayCondition:: ignore because not attach to window");
                        }
                        return;
                    }
                    List<AbsBlockModel> items = galleryViewAdapter.getItem(position);
                    for(int i = 0; i < size; i++)
                    {
                        View child = viewPager.getChildAt(i);
                        int count = child instanceof LinearLayout ? ((LinearLayout) child).getChildCount() : 0;
                        for(int j = 0; j < count; j++)
                        {
                            Object tag = ((LinearLayout) child).getChildAt(j).getTag();
                            if(tag instanceof BlockViewHolder)
                            {
                                BlockViewHolder blockViewHolder = (BlockViewHolder) tag;
                                AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                                boolean select = items != null && items.contains(absBlockModel);
                                if (Logger2.isDebugEnabled()) {
                                    Logger2.debug(TAG, "ItemPlayCondition:: select = " + select);
                                }
                                if(select) {
                                    blockViewHolder.onItemPlayConditionChange(canPlay);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
            }
            if (Logger2.isDebugEnabled())
            {
                Logger2.debug(TAG, "ItemPlayCondition:: ignore");
            }
        }

        /**
         * Both the flag set by the send-pingback message and horizontal visibility are required.
         */
        boolean canSendPingback()
        {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        /**
         * 焦点图控件处于不可见可见的边界值处理
         * @param verticalPixelThreshold
         * @return boolean
         */
        private boolean isVisible(int verticalPixelThreshold)
        {
            if (galleryView == null)
            {
                return false;
            }
            mRect.set(0,0,0,0);
            boolean result = true;
            try
            {
                galleryView.getGlobalVisibleRect(mRect);
                result = !(mRect.left >= mScreenWidth - verticalPixelThreshold || mRect.right <= verticalPixelThreshold);
            }
            catch (Exception e)
            {
                CardLogger.logError(TAG, e);
            }
            return result;
        }

        /**
         * Removes the indicator view and its page listener together so initIndicator can rebuild
         * both later.
         */
        public void disableIndicator()
        {
            if(mViewIndicator != null)
            {
                galleryView.removeView(mViewIndicator);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                mViewIndicator = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        /**
         * Does nothing while the system screen reader is on or after the model has been collected.
         * The model's index is incremented before the special pingback, and the page advances only
         * when isAddFocusScrollCondtion allows it.
         */
        public void scrollNextPage()
        {
            CardLogger.logInfo(TAG, "scrollNextPage");
            if (QyContext.isSysTalkbackOpen(CardContext.getContext()))
            {
                return;
            }

            GpadMultiFocusGroupRowModel focusGroupRowModel = this.focusGroupRowModel != null && this.focusGroupRowModel.get() != null ? this.focusGroupRowModel.get() : null;
            if (focusGroupRowModel == null)
            {
                return;
            }
            focusGroupRowModel.sendPingbackSpecial(this, ++focusGroupRowModel.index);

            if (null != galleryView && isAddFocusScrollCondtion())
            {
                galleryView.scrollNextPage();
            }

        }

        /**
         * 根据消息决定开启或停止自动轮播
         * @param event 接受到的消息
         */
        private void handleFocusScroll(FocusGroupModelMessageEvent event)
        {
            boolean isScroll = event.isScroll();
            boolean ignoreSelf = event.isForce();
            try {
                if (isScroll) {
                    msgDisableAutoScroll = false;
                    if (!ignoreOnce || ignoreSelf) {
                        startAutoScroll();
                    }
                    else
                        ignoreOnce = false;
                } else {
                    msgDisableAutoScroll = true;
                    stopAutoScroll();
                }
            }catch (Exception e){
                if (CardContext.isDebug()){
                    throw e;
                }
            }
        }

        /**
         * With the focus_scroll_fixed switch set to "0" the automatic slide always happens;
         * otherwise it happens only while no stop message is in effect.
         */
        private boolean isAddFocusScrollCondtion()
        {
            if(!enableFixFocusScroll()){
                return true;
            }
            return !msgDisableAutoScroll;//不需要pause的时候,就把自动轮播打开
        }

        /**
         * @Feature_description： 检查是否关闭焦点图滑动
         * @return： boolean
         */
        public boolean enableFixFocusScrollV2()
        {
            // Any switch value other than "0", including none, turns this on.
            return !"0".equals(SwitchCenter.getInstance().getValue("focus_scroll_fixed_v2"));
        }

        /**
         * Any value of the switch focus_scroll_fixed other than "0", including none, turns this
         * on.
         */
        public boolean enableFixFocusScroll()
        {
            SwitchQuery center = SwitchCenter.getInstance();
            String value = center.getValue("focus_scroll_fixed");
            return !"0".equals(value);
        }

        /**
         * Opting in to the card event bus is what lets handleFocusGroupEventBusMessage receive
         * messages.
         */
        @Override
        public boolean isRegisterCardEventBus()
        {
            return true;
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }

    /**
     * Pager adapter that groups the flat list of block models into pages whose width ratios add up
     * to about one, builds each page as a horizontal LinearLayout of weighted block views, and
     * recycles block view holders through a pool keyed by view type.
     */
    public static class GalleryViewAdapter extends PagerAdapter
    {
        private ICardHelper mCardHelper;
        /**
         * Flat block models as given to setData; getBlockIndex reports positions in this list.
         */
        private List<AbsBlockModel> mSource;
        /**
         * Pages built from mSource by updateDataList; each inner list is one pager page.
         */
        private List<List<AbsBlockModel>> mDataList;
        /**
         * Gap in pixels between blocks, read from the first block's card kv after the pages are
         * built.
         */
        private int itemGap= 0;
        private View.OnTouchListener mOnTouchListener;

        private ViewHolder rowViewHolder;
        private ViewRecycler mViewPagerPool = new ViewRecycler();
        /**
         * Page most recently reported as primary, used by the holder to forward list scroll state.
         */
        private View mPrimaryView;

        /**
         * Builds one page: each block's view type is refined (string hash for the listed types
         * implementing IViewType, origin type for 998) so different layouts do not share pooled
         * views. A pooled view is reused only if it has no parent. Blocks are weighted by width
         * ratio; e.g. with an 8 px gap and two 1/2 blocks, the first gets left 8 and right 8, the
         * second right 8. The page is tagged with its position and sized to the container's
         * measured width.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            List<AbsBlockModel> data = getItem(position);
            //对应新版的一行多块,需要加一层linearLayout
            LinearLayout root = new LinearLayout(container.getContext());
            root.setOrientation(LinearLayout.HORIZONTAL);
            for(AbsBlockModel mAbsBlockModel : data)
            {
                int viewType = mAbsBlockModel.getBlockViewType();
                if((viewType == 35 || viewType == 682 || viewType == 905 || viewType == 906
                        || viewType == 5001 || viewType == 5007 || viewType == 5012 || viewType == 1053)
                        && mAbsBlockModel instanceof IViewType)
                {
                    viewType = ((IViewType) mAbsBlockModel).getViewTypeString().hashCode();
                }
                else if(viewType == 998)
                {
                    viewType = mAbsBlockModel.getOriginBlockType();
                }

                CardAdapterHost viewHolder = mViewPagerPool.obtain(viewType);
                View recycledView;

                if(viewHolder instanceof BaseCardViewHolder)
                {
                    View itemView = ((BaseCardViewHolder)viewHolder).itemView;
                    if(itemView.getParent() == null)
                    {
                        recycledView = itemView;
                    }
                    else
                    {
                        recycledView = null;
                    }
                }
                else
                {
                    recycledView = null;
                }

                View rootView = getViewAndSetData(root, recycledView, mAbsBlockModel, position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = getBlockWidthRatio(mAbsBlockModel.getBlock());
                // 先加上默认的itemGap
                params.rightMargin = itemGap;

                //一行放一个控件时，左右空上相同的距离
                if (root.getChildCount()==0){
                    params.leftMargin = itemGap;
                }

                //ageTabs 最左和最右栏分别+4dp
                if(mAbsBlockModel.getBlockViewType() == 5012){
                    if (root.getChildCount() == 0) {
                        params.leftMargin = itemGap + ScreenUtils2.dipToPx(4);
                    }
                    //最后一个/占满的时候覆盖前面的rightMargin
                    if (root.getChildCount() == 1 || params.weight == 1) {
                        params.rightMargin = itemGap + ScreenUtils2.dipToPx(4);
                    }
                }

                root.setTag(position);//设置line tag
                root.addView(rootView,params);

            }
            androidx.viewpager.widget.ViewPager.LayoutParams params = new androidx.viewpager.widget.ViewPager.LayoutParams();
            params.width = container.getMeasuredWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.addView(root,params);
            return root;
        }

        /**
         * Parses the orientation's ratio key as "m/n"; e.g. "1/3" gives 0.333. A missing value,
         * one without "/", or non-numeric parts give 1.
         */
        private float getBlockWidthRatio(Block mBlock)
        {
            float ratio = 1;
            String value = mBlock.getValueFromOther(ScreenUtils2.isLandscape(rowViewHolder.getCardContext().getContext()) ? KEY_BLOCK_RATIO : KEY_BLOCK_RATIO_V);
            
            if (!StringUtils2.isEmpty(value) && value.contains("/"))
            {
                int m = 0, n = 0;//eg 1/2
                try
                {
                    int i = value.indexOf("/");
                    m = Integer.parseInt(value.substring(0, i));
                    n = Integer.parseInt(value.substring(i + 1));
                }
                catch (Exception e)
                {
                    return ratio;
                }
                ratio = m * 1.0f/n;
            }
            return ratio;
        }

        /**
         * Sets the block's width from the card page width times its ratio, creates a view and
         * holder or reuses the recycled view's holder, then tags the view with the holder and,
         * under the gallery's id, with its Block, which getBlockViewHolder relies on. The holder
         * is wired to this page and the row's adapter, registered on the young-generation event
         * bus when it asks for that, and bound to its model.
         */
        private View getViewAndSetData(LinearLayout root, View recycledView, AbsBlockModel mAbsBlockModel, int position)
        {
            View rootView = null;
            int width =  -1;
            if (mAbsBlockModel.getBlock() != null && mAbsBlockModel.getBlock().card!=null) {
                width = mAbsBlockModel.getBlock().card.getCardPageWidth();
            }
            int screenWith = width < 0 ? ScreenUtils2.getScreenHeight(root.getContext()) : width;
            //按宽度占比设置子块宽度
            mAbsBlockModel.setBlockWidth((int)(screenWith * getBlockWidthRatio(mAbsBlockModel.getBlock())));

            BlockViewHolder vh;
            if(recycledView == null)
            {
                rootView = mAbsBlockModel.createView(root);
                vh = mAbsBlockModel.createViewHolder(rootView);
            }
            else
            {
                rootView = recycledView;
                vh = (BlockViewHolder) recycledView.getTag();
            }
            rootView.setTag(vh);
            rootView.setTag(rowViewHolder.galleryView.getId(),mAbsBlockModel.getBlock());
            rootView.setOnTouchListener(mOnTouchListener);

            if(vh != null)
            {
                vh.setListPosition(position);
                vh.setParentHolder(rowViewHolder);
                vh.setAdapter(rowViewHolder.getAdapter());

                ICardEventBusRegister eventBusRegister = vh.getAdapter().getCardEventBusRegister();
                boolean registerCardEventBus = vh.shouldRegisterCardEventBus();

                if (eventBusRegister != null && registerCardEventBus)
                {
                    //焦点图的信息流我们认为无需区分远近期监听
                    eventBusRegister.registerYoungGen(vh);
                }
                mAbsBlockModel.bindViewData(rowViewHolder, vh, mCardHelper);//代理控件数据更新
            }
            return rootView;
        }

        /**
         * Reads "focus_item_pad" from the card kv as dp and converts it to pixels; a missing or
         * non-numeric value gives 0, and a block without a card leaves the gap as it was.
         */
        private void setItemGap(Block block)
        {
            if (block != null && block.card != null) {
                String ret = block.card.getValueFromKv(KEY_ITEM_GAP);
                itemGap = NumberUtils.toInt(ret,0);
                itemGap = DensityUtils.dipToPx(null, itemGap);
            }
        }

        /**
         * Fills pages left to right: blocks below ratio 1 accumulate until the sum reaches 0.99,
         * so three 1/3 blocks fill one page despite rounding; a ratio-1 block closes any open page
         * and takes its own. Example: ratios 1/2, 1/2, 1, 1/3, 1/3 give [[a, b], [c], [d, e]]. In
         * portrait, a ratio-1 block with "adPos" is set aside and inserted afterwards. A
         * non-numeric adPos throws NumberFormatException out of setData.
         */
        private void updateDataList()
        {
            mDataList = new ArrayList<>();
            Map<Integer,List<AbsBlockModel>> adList = new LinkedHashMap<>();
            List<AbsBlockModel> blockModels = new ArrayList<>();
            float width = 0f;

            for(AbsBlockModel mAbsBlockModel : mSource){

                float currentBlockWidth = getBlockWidthRatio(mAbsBlockModel.getBlock());
                int adPos = -999;
                if (mAbsBlockModel.getBlock().getValueFromOther("adPos") != null) {
                    adPos = Integer.parseInt(mAbsBlockModel.getBlock().getValueFromOther("adPos"));
                }

                if(currentBlockWidth == 1){
                    //避免1占比的子块出现在列表中的时候,前面的多块被塞到1的子块后面
                    if (blockModels.size()>0){
                        mDataList.add(blockModels);
                        blockModels = new ArrayList<>();
                        width = 0;
                    }

                    if ((adPos != -999) && !ScreenUtils2.isLandscape(rowViewHolder.getCardContext().getContext())){
                        //放入头部腾出位置给该广告
                        blockModels.add(mAbsBlockModel);
                        // Keyed by adPos, so a later block with the same adPos replaces an earlier
                        // one here.
                        adList.put(adPos,blockModels);
                        blockModels = new ArrayList<>();
                    }else {
                        List<AbsBlockModel> temp = new ArrayList<>();
                        temp.add(mAbsBlockModel);
                        this.mDataList.add(temp);
                        blockModels = new ArrayList<>();
                    }
                }
                else
                {
                    //积满1f
                    blockModels.add(mAbsBlockModel);
                    width += currentBlockWidth;
                    if(width >= 0.99f){
                        this.mDataList.add(blockModels);
                        blockModels = new ArrayList<>();
                        width = 0;
                    }
                }
            }

            if (blockModels.size() > 0){
                mDataList.add(blockModels);
            }

            if (!ScreenUtils2.isLandscape(rowViewHolder.getCardContext().getContext())){
                // adPos为负数时从末尾倒数插入,否则插在adPos-1的位置
                for(Integer key : adList.keySet()){
                    // Negative keys count from the end: -1 gives index size + (-1) + 1, i.e.
                    // appended last, and -2 goes before the last page. Positive key k goes to
                    // index k - 1, capped at the current size; 0 and 1 both go first.
                    List<AbsBlockModel> ads = adList.get(key);
                    if (key<0){
                        mDataList.add(Math.max(0, mDataList.size()+key+1), ads);
                    }else {
                        if (mDataList.size() == 0){
                            mDataList.add(adList.get(key));
                            continue;
                        }
                        mDataList.add(Math.min(key-1>=0?key-1:0, mDataList.size()),adList.get(key));
                    }
                }
            }

            if (mSource != null && mSource.size() > 0) {
                setItemGap(mSource.get(0).getBlock());
            }
        }

        public void setCardHelper(ICardHelper cardHelper)
        {
            mCardHelper = cardHelper;
        }

        public void setRowViewHolder(ViewHolder holder)
        {
            rowViewHolder = holder;
        }

        /**
         * Rebuilds the pages at once; the pager is not told, so callers follow with
         * notifyDataSetChanged as onBindBlocksViewData does.
         */
        public void setData(List<AbsBlockModel> mBlockModels)
        {
            mSource = mBlockModels;
            updateDataList();
        }

        /**
         * Replaces one model and rebuilds the pages when pos is in range and the model is
         * non-null; like setData, it does not notify the pager.
         */
        public void updateData(int pos,AbsBlockModel mBlockModel)
        {
            if(pos >= 0 && pos <= mSource.size() - 1 && mBlockModel!=null)
            {
                //set前先setModelDataChange(false),后续的bindViewData数据更新不受cache限制
                mBlockModel.setModelDataChange(false);
                mSource.set(pos,mBlockModel);
                updateDataList();
            }
        }

        /**
         * Position in the flat source list, or -1 when the model is absent or no data has been
         * set.
         */
        public int getBlockIndex(AbsBlockModel mBlockModel)
        {
            return mSource == null ? -1 : mSource.indexOf(mBlockModel);
        }

        /**
         * Returns the blocks of one page, or null for a position past the last page.
         */
        public List<AbsBlockModel> getItem(int position)
        {
            if(position < mDataList.size())
            {
                return mDataList.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return mDataList ==null?0:mDataList.size();
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page from the pager, then walks its children from the end, putting holders
         * tagged as CardAdapterHost back into the pool and detaching each view so instantiateItem
         * can reuse it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if(object instanceof View)
            {
                View object_view = (View)object;
                container.removeView(object_view);
                if(object_view instanceof LinearLayout)
                {
                    LinearLayout linearLayout = (LinearLayout) object_view;
                    int si= linearLayout.getChildCount()-1;
                    for (; si>0; si--) {
                        View viewAt = linearLayout.getChildAt(si);
                        Object tag = viewAt.getTag();
                        if(tag instanceof CardAdapterHost)
                        {

                            mViewPagerPool.recycle((CardAdapterHost)tag);
                        }
                        linearLayout.removeView(viewAt);
                    }
                }
            }
        }

        public void setOnTouchListener(View.OnTouchListener onTouchListener)
        {
            this.mOnTouchListener = onTouchListener;
        }

            /**
             * Records the primary page so onScrollStateChanged in the holder can forward list
             * scroll state to it.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object)
            {
                super.setPrimaryItem(container, position, object);
                mPrimaryView = (View)object;
            }
       }
}
