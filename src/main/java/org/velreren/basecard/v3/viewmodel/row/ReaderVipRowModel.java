/*
 * Shows a card as one fixed "member" block plus a paged, auto-scrolling gallery of the remaining
 * blocks. The row model's onBindBlocksViewData binds the first block model into memberLayout and
 * hands the rest to GalleryViewAdapter inside an UltraViewPager. It also restores the last
 * selected page and posts a start of auto-scroll. Page changes flow through
 * FocusGroupPageChangeListener into onItemSelected, which posts sendPingback; that sends a
 * FocusGroupViewMessageEvent on the card event bus. The ViewHolder listens on the same bus and to
 * lifecycle events to switch auto-scroll and pingbacks on and off. Model and holder share
 * mSelectedIndex, shouldSetSelected and isFirstSend across rebinds.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.ColorUtils;


import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.ViewRecycler;
import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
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
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ReaderViewIndicater;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

import res.ViewIds;
import res.LayoutIds;

public class ReaderVipRowModel<VH extends ReaderVipRowModel.ViewHolder> extends CommonRowModel<VH> {
    private final static int INTERVAL = 7 * 1000;//默认轮播间隔时间为7s
    /**
     * Minimum number of pixels the gallery must show on screen horizontally before canSendPingback
     * lets a pingback out.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    private final static String TAG = "ReaderVipRowModel";
    /**
     * Stays -1 until the first bind turns it into 0 through getInitSelectedIndex; onItemSelected
     * then keeps it current, so a rebound row reopens on the page it last showed.
     */
    private int mSelectedIndex;
    /**
     * Cleared by the first pingback that gets through; that call switches the card holder's
     * pingback cache off and may send the background show pingback, so both happen once per model.
     */
    private boolean isFirstSend = true;
    private boolean mEnableLoadBackgroundDrawable = true;
    private Event mBgEvent;
    private Bundle mBgPingbackBundle = new Bundle();
    /**
     * Page index still to be applied by the adapter's finishUpdate; -1 means nothing is pending,
     * and only values above 0 are ever acted on.
     */
    private int shouldSetSelected = -1;
    /**
     * When set, the next onBindBlocksViewData returns at once and clears the flag, so exactly one
     * bind is skipped.
     */
    public boolean ignoreOnce = false;

    public ReaderVipRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int modelType, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, modelType, rowType, blockList, row);
        mSelectedIndex = -1;
        // Pingbacks stay cached until sendPingback first fires and turns the cache off.
        cardModelHolder.setPingbackCache(true);
    }

    /**
     * Per-view state for the row: the member container, the gallery pager with its adapter and
     * listener, and the flags that decide whether auto-scroll may run.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        FrameLayout memberLayout;
        UltraViewPager galleryView;
        /**
         * Built through the overridable initAdapter while fields are initialised, so subclasses
         * can swap in their own adapter.
         */
        GalleryViewAdapter galleryViewAdapter = initAdapter();
        ScaleTransformer galleryTransformer = new ScaleTransformer();
        FocusGroupPageChangeListener mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();
        private boolean isAutoScroll;
        private boolean visibleToUser = true;
        private int mScreenWidth;
        private boolean canSendPingback = true;
        /**
         * Set by a scroll-control bus message to block startAutoScroll; each bind resets it to
         * false.
         */
        boolean msgDisableAutoScroll = false;
        /**
         * Replaced on every bind by the card's slide interval, in milliseconds.
         */
        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;
        private Rect mRect = new Rect();
        private boolean ignoreOnce;

        public ViewHolder(View itemView) {
            super(itemView);
            galleryView = (UltraViewPager) findViewById(ViewIds.gallery_view);
            galleryView.setTag(this);
            // Screen width is read once here and reused by isVisible for every check.
            mScreenWidth = org.velreren.basecard.common.utils.ScreenUtils2.getScreenWidth(itemView.getContext());
            memberLayout = (FrameLayout) findViewById(ViewIds.member_layout);
        }

        /**
         * 是否能发送pingback
         * @return
         */
        boolean canSendPingback() {
            // Both the bus-controlled flag and real on-screen visibility must hold.
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        /**
         * Removes the indicator view and its page listener and nulls both, so a later
         * initIndicator builds fresh ones.
         */
        public void disableIndicator() {
            if (viewIndicater != null) {
                galleryView.removeView(viewIndicater);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        /**
         * Handles two actions: one sets whether pingbacks may be sent; the other starts or stops
         * auto-scroll. A scroll message only applies when its page id equals this holder's adapter
         * hashCode, and id 0 is ignored. Enabling also needs mSlideEnabled, so a single-page
         * gallery is never started. A non-forced enable is dropped once while the holder's
         * ignoreOnce flag is set. Errors are rethrown in debug builds and swallowed otherwise.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent msgEvent) {
            if (msgEvent == null || mAdapter == null) {
                return;
            }
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(msgEvent.getAction())) {
                canSendPingback = msgEvent.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(msgEvent.getAction())) {
                int pageId = msgEvent.getPageId();
                if (pageId == 0) {
                    return;
                }
                if (pageId != mAdapter.hashCode()) {
                    return;
                }
                boolean msgEnableAutoScroll = mSlideEnabled && msgEvent.isScroll();
                boolean force = msgEvent.isForce();

                try {
                    if (msgEnableAutoScroll) {
                        msgDisableAutoScroll = false;
                        if (ignoreOnce && !force) {
                            ignoreOnce = false;
                            return;
                        }
                        startAutoScroll();
                    } else {
                        msgDisableAutoScroll = true;
                        stopAutoScroll();
                    }
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }
        }

        /**
         * Returns an adapter whose finishUpdate applies a pending shouldSetSelected once the pager
         * has filled its pages. It then posts stopAutoScroll so the restored page is not advanced
         * right away. Finally it clears the marker so later updates do not jump back.
         */
        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter(){
                @Override
                public void finishUpdate(@NonNull ViewGroup container) {
                    super.finishUpdate(container);
                    if (getCurrentModel() instanceof ReaderVipRowModel) {
                        ReaderVipRowModel<?> rowModel = (ReaderVipRowModel<?>) getCurrentModel();
                        // Index 0 is never deferred; the bind handles it directly.
                        if (rowModel.shouldSetSelected > 0) {
                            galleryView.setCurrentItem(rowModel.shouldSetSelected);
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopAutoScroll();
                                }
                            });
                            rowModel.shouldSetSelected = -1;
                        }
                    }
                }
            };
        }

        ReaderViewIndicater viewIndicater;
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;

        /**
         * Builds the dot indicator on first use and places it at the bottom right of the inner
         * ViewPager. It then shows it on dot 0, colours and sizes the dots, and sets the dot count
         * from the adapter, so the adapter must already have its data. With onlyOneItem it only
         * hides the indicator.
         */
        public void initIndicator(String indicator_color, boolean onlyOneItem) {
            if (!onlyOneItem) {
                if (viewIndicater == null) {
                    viewIndicater = new ReaderViewIndicater(galleryView.getContext());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Aligns to the inner pager's bottom edge rather than the whole
                    // UltraViewPager.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    int margin_bottom = ScreenUtils2.toScreenInt(24);
                    int margin_right = ScreenUtils2.toScreenInt(14);
                    params.bottomMargin = margin_bottom;
                    params.rightMargin = margin_right;

                    galleryView.addView(viewIndicater, params);

                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the highlighted dot in step with the selected page.
                            viewIndicater.setSelect(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                }

                viewIndicater.setVisibility(View.VISIBLE);
                viewIndicater.setSelect(0);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);

                // Color.WHITE is passed to ColorUtils.parseColor as the fallback for the card's
                // colour string.
                viewIndicater.setSelectColor(ColorUtils.parseColor(indicator_color, Color.WHITE));
                viewIndicater.setPointUnSelectWidth(ScreenUtils2.toScreenInt(3));
                viewIndicater.setPointUnSelectHeight(ScreenUtils2.toScreenInt(3));
                viewIndicater.setPointSelectHeight(ScreenUtils2.toScreenInt(3));
                viewIndicater.setPointSelectWidth(ScreenUtils2.toScreenInt(7));
                viewIndicater.setPointCount(galleryViewAdapter.getCount());
            } else {
                CardViewUtils.hide(viewIndicater);
            }
        }

        @Override
        public boolean isRegisterCardEventBus(){
            return true;
        }

        /**
         * 判断当前视图是否显示
         *
         * @return true:视图显示，false:视图被隐藏
         */
        public boolean isVisible(int TH_PX) {
            if (galleryView == null) {
                return false;
            }
            // The rectangle is zeroed first, so if the call leaves it untouched, right is 0 and
            // the check reports not visible.
            mRect.set(0, 0, 0, 0);
            boolean visible = true;
            try {
                galleryView.getGlobalVisibleRect(mRect);
                visible = (mRect.left < mScreenWidth - TH_PX && mRect.right > TH_PX);
            } catch (Exception exception) {
                // If measuring throws, visible stays true and the row is treated as shown.
                CardLogger.logError(TAG, exception);
            }
            return visible;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                this.visibleToUser = true;
                if (getCurrentModel() instanceof ReaderVipRowModel) {
                    ReaderVipRowModel cardModel = (ReaderVipRowModel) getCurrentModel();
                    // Staying on the first page fires no onPageSelected, so the selection pingback
                    // is re-sent by hand when the row becomes visible again.
                    if (cardModel.mSelectedIndex == 0) {
                        cardModel.onItemSelected(0, this);
                    }
                }
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                this.visibleToUser = false;
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (!visibleToUser) {
                    return;
                }
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (!visibleToUser) {
                    return;
                }

                //卡片暂停、false isAurotScroll
                if (!isAutoScroll) return;
            } else {
                return;
            }
            galleryView.setAutoScroll(mSlideIntervalInMillis);
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
        }

        /**
         * Starts the timed slide only when every guard passes, in this order: sliding is
         * supported, no bus message has disabled it, the row is visible to the user, the adapter
         * has at least two pages, and the gallery lies horizontally on screen. The page name is
         * looked up only in debug builds, for the log lines.
         */
        public void startAutoScroll() {
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    ReaderVipRowModel<?> rowModel = (ReaderVipRowModel) getCurrentModel();
                    pageName = rowModel.getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
                CardLogger.logVerbose(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }
            if (null != galleryView) {
                if (msgDisableAutoScroll) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                    return;
                }
                if (!visibleToUser) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                    return;
                }
                if (galleryViewAdapter.getCount() < 2) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                    return;
                }
                Rect rowRect = new Rect();
                galleryView.getGlobalVisibleRect(rowRect);
                // Off screen means the right edge is at or left of 0, or the left edge is past the
                // app screen width.
                if (rowRect.right <= 0 || rowRect.left > ScreenUtils2.getAppScreenWidth()) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                    return;
                }
                galleryView.setAutoScroll(mSlideIntervalInMillis, 500);//设置了时间之后内部可以去起轮播动作了
                isAutoScroll = true;
                CardLogger.logVerbose(TAG, " startAutoScroll -- ", pageName);
            }
        }


        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                // Clearing isAutoScroll stops a later ON_RESUME from restarting the slide.
                isAutoScroll = false;
                try {
                    ReaderVipRowModel<?> rowModel = (ReaderVipRowModel) getCurrentModel();
                    CardLogger.logWarning(TAG, " stopAutoScroll ", rowModel.getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }

        void setSlideIntervalMillis(int intervalMillis) {
            mSlideIntervalInMillis = intervalMillis;
        }

        void setSlideEnabled(boolean slideEnable) {
            // Resets the running flag and makes infinite looping match sliding, so a gallery that
            // cannot slide does not loop either.
            isAutoScroll = false;
            mSlideEnabled = slideEnable;
            galleryView.setInfiniteLoop(mSlideEnabled);
        }
    }

    /**
     * Tells the row model about each page selection, then forwards every callback to an optional
     * extra listener; setFocusGroupRowModel must run before any page is selected.
     */
    static class FocusGroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        ReaderVipRowModel mFocusGroupRowModel;
        ViewHolder mViewHolder;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The row model hears about the selection before the extra listener does.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder);

            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mPageChangeListener = pageChangeListener;
        }

        void setFocusGroupRowModel(ReaderVipRowModel rowModel, ViewHolder viewHolder) {
            mFocusGroupRowModel = rowModel;
            mViewHolder = viewHolder;
        }

    }

    @Override
    public int getModelType() {
        // A model type of 0 means it has not been worked out yet; it is then computed once from
        // the card, the row type, the row and only the first block.
        if (this.mModelType == 0 && CollectionUtils.sizeOf(this.mBlockList) > 0) {
            this.mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), this.mRowType, this.mBlockList.subList(0, 1), this.mRow);
        }
        return super.getModelType();
    }

    @Override
    protected void setRowBackground(VH vh, int offset) {
        super.setRowBackground(vh, offset);
        // After the base background, the card's own background image is laid over the root view
        // unless setEnableLoadBackgroundDrawable switched this off.
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(vh);
        }
    }

    protected void setBackgroundDrawable(VH holder) {
        // With no show_control or no background, nothing is drawn here.
        Element.Background background = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if (background != null) {
            String url = background.getUrl();
            holder.setViewBackground(holder.mRootView, url);
        }
    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }


    @Override
    protected void onBindBlocksViewData(final VH holder, ICardHelper cardHelper) {
        // Consumes the one-shot skip set on the public ignoreOnce field.
        if (ignoreOnce) {
            ignoreOnce = false;
            return;
        }
        final int slide_interval;
        int intervalInMilliSeconds = INTERVAL;
        Card card = mCardHolder.getCard();
        if (card != null && card.show_control != null) {
            slide_interval = card.show_control.slide_interval;
            // A positive slide_interval is in seconds; for example 5 becomes 5000 ms, while 0 or a
            // negative value keeps the 7 s default.
            if (slide_interval > 0) {
                intervalInMilliSeconds = slide_interval * 1000;
            }
        }
        holder.setSlideIntervalMillis(intervalInMilliSeconds);
        // With at most two entries in the block data, sliding and the indicator are turned off.
        // For example, three entries leave two gallery pages that slide.
        boolean onlyOneItem = getBlockData() != null && getBlockData().size() <= 2;
        holder.setSlideEnabled(!onlyOneItem);

        initUltraViewPager(holder);
        // Needs at least one block model. The first one is drawn full width (-1) in memberLayout,
        // and old children are removed first so rebinds do not stack views.
        AbsBlockModel blockModel = mAbsBlockModelList.get(0);
        View memberView = blockModel.createView(holder.memberLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.memberLayout.removeAllViews();
        holder.memberLayout.addView(memberView, layoutParams);
        BlockViewHolder viewHolder = blockModel.createViewHolder(memberView);
        viewHolder.setParentHolder(holder);
        viewHolder.setAdapter(holder.getAdapter());
        viewHolder.width = -1;
        blockModel.setBlockWidth(-1);
        blockModel.bindViewData(holder, viewHolder, cardHelper);

        holder.galleryViewAdapter.setRowViewHolder(holder);
        // The gallery gets every block after the first; if the list has only one model, that same
        // model is used as the gallery's single page.
        holder.galleryViewAdapter.setData(mAbsBlockModelList.size() > 1 ? mAbsBlockModelList.subList(1, mAbsBlockModelList.size()) : mAbsBlockModelList);
        holder.galleryViewAdapter.setCardHelper(cardHelper);
        holder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, holder);
        holder.galleryView.setOnPageChangeListener(holder.mFocusGroupPageChangeListener);
        // Reuses the index kept from an earlier bind, or 0 on the first bind.
        mSelectedIndex = getInitSelectedIndex();
        holder.galleryView.setAdapter(holder.galleryViewAdapter);
        holder.galleryView.notifyDataSetChanged();
        holder.galleryView.setCurrentItem(mSelectedIndex);

        // Posted so it runs after this bind finishes, by which time the adapter and page are set
        // and the message-disable flag below is already reset.
        holder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                holder.startAutoScroll();
            }
        });
        // Page 0 sends its selection pingback now, because the pager fires no selection for it.
        // Any other page is left to finishUpdate through shouldSetSelected.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, holder);
            shouldSetSelected = -1;
        } else {
            shouldSetSelected = mSelectedIndex;
        }

        holder.msgDisableAutoScroll = false;
        Map<String, String> extendInfoMap = getCardHolder().getCard().kvPair;
        if (extendInfoMap != null) {
            // The indicator is shown only when the card's kvPair has need_focus_btn set to "1";
            // with no kvPair the indicator is left as it was.
            if ("1".equals(extendInfoMap.get("need_focus_btn"))) {
                holder.initIndicator(extendInfoMap.get("focus_btn_color"), onlyOneItem);
            } else {
                holder.disableIndicator();
            }
        }

    }

    @Override
    protected BlockParams createBlockParams(int offset) {
        return new BlockParams(offset);
    }

    private int getInitSelectedIndex() {
        // Turns the initial -1 into page 0 and keeps any index already chosen.
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }

    private void initUltraViewPager(VH holder) {
        UltraViewPager galleryView = holder.galleryView;
        // clipToPadding and clipChildren are off so pages may draw outside their own bounds, and
        // pages are spaced by the row's block margin.
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    private int calculateOffscreenPageLimit() {
        return 1;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.reader_vip_row;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {

    }


    /**
     * Stores the new index and posts the pingback with both the new and the previous position, but
     * only if the position is within the adapter's count. For example, moving from page 0 to page
     * 2 with three pages sends position 2 with previous 0.
     */
    private void onItemSelected(int position, VH viewHolder) {
        int prePosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
        }
        if (viewHolder.galleryViewAdapter != null && position < viewHolder.galleryViewAdapter.getCount()) {

            viewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    sendPingback(viewHolder, position, prePosition);
                }
            });
        }
    }

    @Override
    public boolean manualCardShowPingback(){
        return true;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    private void sendBgImageShowPingback(VH viewHolder) {
        Card card = mCardHolder.getCard();
        Page page = null;
        if (card != null) {
            page = card.page;
        }
        CardV3PingbackHelper.sendShowPingbackFromGetters(viewHolder.mRootView.getContext(), 0,
                page, card, null, mBgEvent, mBgPingbackBundle);
    }

    /**
     * Runs only when the gallery has pages and the holder allows pingbacks. It records the
     * position as the card holder's batch index. It then posts a bus event that carries the row,
     * adapter, current block and both positions.
     */
    private void sendPingback(VH viewHolder, int position, int pre) {
        if (viewHolder.galleryViewAdapter.getCount() > 0 && viewHolder.canSendPingback()) {
            mCardHolder.setBatchIndex(position);
            if (isFirstSend) {
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;
                if (mBgEvent != null) {
                    sendBgImageShowPingback(viewHolder);
                }
            }
            FocusGroupViewMessageEvent msgEvent = new FocusGroupViewMessageEvent()
                    .setAbsRowModel(this)
                    .setCardAdapter(viewHolder.getAdapter())
                    .setCurrentBlock(viewHolder.galleryViewAdapter.getItem(position))
                    .setCurrentPosition(position)
                    .setPrevPosition(pre);
            CardEventBusManager.getInstance().post(msgEvent);
        }
    }

    @Override
    public void setEnableLoadBackgroundDrawable(boolean enable) {
        mEnableLoadBackgroundDrawable = enable;
    }

    /**
     * Pages block views for the gallery and recycles detached views through a pool keyed by block
     * view type.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {

        ViewRecycler mViewPagerPool = new ViewRecycler();

        List<AbsBlockModel> mSource;
        ICardHelper mCardHelper;
        private ViewHolder rowViewHolder;


        GalleryViewAdapter() {

        }

        public AbsBlockModel getItem(int i) {
            return mSource.get(i);
        }

        void setRowViewHolder(ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }

        public void setData(List<AbsBlockModel> source) {
            mSource = source;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            return null == mSource ? 0 : mSource.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel model = getItem(position);
            // A pooled holder's view is reused only while it has no parent; otherwise a new view
            // is built.
            CardAdapterHost cardAdapterHost = mViewPagerPool.obtain(model.getBlockViewType());
            View convertView = null;
            if (cardAdapterHost instanceof BaseCardViewHolder) {
                View view = ((BaseCardViewHolder) cardAdapterHost).itemView;
                if (view.getParent() == null) {
                    convertView = view;
                }
            }
            View view = getViewAndSetData(container, convertView, model, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                // Only views whose tag is a CardAdapterHost go back to the pool.
                Object viewTag = view.getTag();
                if (viewTag instanceof CardAdapterHost) {
                    mViewPagerPool.recycle((CardAdapterHost) viewTag);
                }
            }

        }

        void setCardHelper(ICardHelper carDetailHelper) {
            mCardHelper = carDetailHelper;
        }

        /**
         * Creates or reuses a view and sets its width to the container's measured width. It then
         * binds the block with the row holder as parent and adds the view to the container.
         * setRowViewHolder must have been called first.
         */
        private View getViewAndSetData(ViewGroup container,
                                       View convertView, AbsBlockModel model, int position) {
            View view = null;
            BlockViewHolder viewHolder = null;
            if (convertView == null) {
                view = model.createView(container);
                viewHolder = model.createViewHolder(view);
                if (viewHolder != null) {
                    view.setTag(viewHolder);
                }
            } else {
                view = convertView;
                viewHolder = (BlockViewHolder) view.getTag();
            }
            // The page index is also kept as a keyed tag on the view.
            view.setTag(ViewIds.block_position, position);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewPager.LayoutParams();
                view.setLayoutParams(params);
            }
            params.width = container.getMeasuredWidth();
            if(viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                model.bindViewData(rowViewHolder, viewHolder, mCardHelper);
            }
            container.addView(view);
            return view;
        }
    }

}
