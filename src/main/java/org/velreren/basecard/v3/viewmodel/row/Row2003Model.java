/*
 * Shows a card row's blocks as a swipeable, auto-scrolling carousel on an UltraViewPager and
 * reports which block is shown through the card event bus. Each bind runs through
 * onBindBlocksViewData, which configures the pager, hands the block models to GalleryViewAdapter
 * (which builds or recycles one page view per block) and applies options read from the card's
 * kvPair. Page changes go through FocusGroupPageChangeListener to onItemSelected, which posts
 * sendPingback to the next frame. The row model keeps the selected index and pending-selection
 * state across rebinds, while the ViewHolder keeps auto-scroll state that lifecycle and
 * focus-group bus messages switch on and off.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;


import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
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
import org.velreren.basecard.v3.eventbus.ReaderBannerColorEvent;
import org.velreren.basecard.v3.eventbus.ReaderBannerOffsetEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicater;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.basecard.common.widget.ViewRecycler;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;

import res.LayoutIds;
import res.ViewIds;

/**
 * Title: Row2003Model
 * <p>
 * Description: 轮播图
 * </p>
 */
public class Row2003Model<VH extends Row2003Model.ViewHolder> extends CommonRowModel<VH> {

    /**
     * Log tag used by both the model and its ViewHolder.
     */
    private static final String TAG = "Row2003Model";

    /**
     * Margin passed to isVisible by canSendPingback: the pager must reach more than 10 px into the
     * screen from either edge before a pingback is sent.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    /**
     * Page shown by this row; -1 until the first bind, and kept on the model so a rebind returns
     * to the same page.
     */
    private int mSelectedIndex = -1;
    /**
     * True until the first pingback actually goes out; that send turns off the pingback cache and
     * sends the background show pingback once.
     */
    private boolean isFirstSend = true;
    /**
     * Default slide interval in milliseconds, used when the card sets no positive slide_interval.
     */
    private static final int INTERVAL = 3000;
    /**
     * When set, the next onBindBlocksViewData returns without binding and clears the flag, so
     * exactly one bind is skipped.
     */
    public boolean ignoreOnce = false;
    public Row2003Model(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory factory,
                        int layoutIndex, RowModelType userDefRowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, factory, layoutIndex, userDefRowType, blockList, row);
        // Holds the card's pingbacks in the cache until sendPingback switches caching off on the
        // first pingback it sends.
        cardModelHolder.setPingbackCache(true);
    }

    /**
     * Keeps one page on each side of the current one attached, so the neighbours stay drawn next
     * to it because clipping is off.
     */
    private int calculateOffscreenPageLimit() {
        return 1;
    }

    /**
     * Gap between pages comes from the row's block margin.
     */
    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Turns the unset value -1 into 0 the first time; any index already recorded is returned
     * unchanged.
     */
    private int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }

    /**
     * The order matters: interval and slide flag first, then pager setup, then adapter data before
     * the pager receives the adapter, and kvPair options last. For example, slide_interval 5 gives
     * a 5000 ms interval, and a single block turns sliding and the infinite loop off.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        if (ignoreOnce) {
            ignoreOnce = false;
            return;
        }
        Card card = mCardHolder.getCard();
        int interval = INTERVAL;
        if (card != null && card.show_control != null && card.show_control.slide_interval > 0) {
            //控制间隔时间
            interval = card.show_control.slide_interval * 1000;
        }
        // The interval is stored on the holder and read when auto scroll starts or resumes.
        holder.setSlideIntervalMillis(interval);
        // A null block list counts as more than one block here, so sliding stays enabled.
        boolean hasOnlyOneBlock = (getBlockData() != null && getBlockData().size() == 1);
        holder.setSlideEnabled(!hasOnlyOneBlock);
        initUltraViewPager(holder);
        // mCard.kvPair.need_auto_scroll是否支持自动滚动。如果设为0则不自动滚动。
        holder.galleryViewAdapter.setRowViewHolder(holder);
        holder.galleryViewAdapter.setData(mAbsBlockModelList);
        holder.galleryViewAdapter.setCardHelper(helper);
        // The listener must know the model and holder before it becomes the pager's page-change
        // listener on the next line, since onPageSelected calls the model straight away.
        holder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, holder);
        holder.galleryView.setOnPageChangeListener(holder.mFocusGroupPageChangeListener);

        // One offset event is posted on every bind.
        sendOffsetEvent(holder, card);
        handleFocusColor(holder);

        // setData above must run before the adapter is attached so that getCount, and the
        // setCurrentItem call below, see the blocks.
        mSelectedIndex = getInitSelectedIndex();
        holder.galleryView.setAdapter(holder.galleryViewAdapter);
        holder.galleryView.notifyDataSetChanged();
        holder.galleryView.setCurrentItem(mSelectedIndex);
        // Posted so the auto-scroll check, which measures the pager's global visible rect, runs
        // after this pass. By then the need_auto_scroll flag below has also been applied.
        holder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                holder.startAutoScroll();
            }
        });
        // For page 0 the selection pingback is sent straight away. For any other index it is left
        // in shouldSetSelected for the adapter's finishUpdate, which moves the pager there once
        // pages exist.
        if(mSelectedIndex == 0){
            onItemSelected(mSelectedIndex, holder);
            shouldSetSelected = -1;
        } else {
            shouldSetSelected = mSelectedIndex;
        }

        // Cleared on every bind; it turns on again below only when need_auto_scroll is "0".
        holder.msgDisableAutoScroll = false;
        Map<String, String> kvCards = getCardHolder().getCard().kvPair;
        if (kvCards != null) {
            // image_ratio sets the transformer's minimum scale, with 1f passed as the default.
            holder.setTransformerScale(StringUtils2.toFloat(kvCards.get("image_ratio"), 1f));
            // A need_focus_btn value other than "1" or "0" leaves any existing indicator
            // unchanged.
            if ("1".equals(kvCards.get("need_focus_btn"))) {
                if ("1".equals(kvCards.get("need_gradient_focus_btn"))) {
                    holder.initIndicatorGradient(kvCards.get("focus_start_gradient_color"), kvCards.get("focus_end_gradient_color"), hasOnlyOneBlock);
                } else {
                    holder.initIndicator(kvCards.get("focus_btn_color"), hasOnlyOneBlock);
                }
            } else if ("0".equals(kvCards.get("need_focus_btn"))) {
                holder.disableIndicator();
            }
            if ("0".equals(kvCards.get("need_auto_scroll"))) {
                holder.msgDisableAutoScroll = true;
            } else {
                holder.startAutoScroll();
            }
            // Runs only when kvPair exists, so without it the background event and its bundle keep
            // their values from the previous bind.
            handleBgImage(holder, kvCards);
        } else {
            holder.setTransformerScale(1f);
        }
    }

    /**
     * Fills the reused pingback bundle and, when bgImgEvent holds JSON, parses it into an Event
     * bound as the click on the whole row. Any exception, such as malformed JSON, is printed and
     * the rest of the bind continues.
     */
    private void handleBgImage(final VH holder, Map<String, String> kvCards) {
        try {
            String bgImgBlock = kvCards.get("bgImgBlock");
            if (bgImgBlock != null) {
                // Only the "block" key is replaced; the bundle is emptied only when bgImgBlock is
                // absent.
                mBgPingbackBundle.putString("block", bgImgBlock);
            } else {
                mBgPingbackBundle.clear();
            }
            String bgImgEvent = kvCards.get("bgImgEvent");
            if (!StringUtils2.isEmpty(bgImgEvent)) {
                mBgEvent = GsonParser.getInstance().parse(bgImgEvent, Event.class);
                holder.bindEvent(holder.mRootView, this, null, mBgEvent, mBgPingbackBundle, "click_event");
            } else {
                // A null event also stops sendPingback from sending the background show pingback.
                mBgEvent = null;
            }
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Removes the previous bind's colour listener first, so rebinding the holder never stacks
     * listeners. A new one is added only when focus_changed_bg is "1".
     */
    private void handleFocusColor(final VH holder) {
        Card card = getCardHolder().getCard();
        Map<String, String> cardKV = card.kvPair;
        if (holder.focusColorPageChangeListener != null) {
            holder.galleryView.removeOnPageChangeListener(holder.focusColorPageChangeListener);
            holder.focusColorPageChangeListener = null;
        }
        if (cardKV != null && "1".equals(cardKV.get("focus_changed_bg"))) {
            holder.focusColorPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    handleItemFocusColor(position, holder);
                }
            };
            holder.galleryView.addOnPageChangeListener(holder.focusColorPageChangeListener);
            // With a single block there is no other page to select, so position 0 gets its colour
            // here.
            if (mBlockList.size() == 1) {
                handleItemFocusColor(0, holder);
            }
        }
    }

    /**
     * Uses the block's own focus_changed_color when it is non-empty, for example "#FF0000". A
     * missing value, a value Color.parseColor rejects or a position outside mBlockList falls back
     * to sendBitmapColor, which range-checks and may do nothing.
     */
    private void handleItemFocusColor(int position, VH holder) {
        try {
            Block _itemBlock = mBlockList.get(position);
            Map<String, String> map = _itemBlock.other;
            if (map != null && !TextUtils.isEmpty(map.get("focus_changed_color"))) {
                sendColorEvent(Color.parseColor(map.get("focus_changed_color")), holder.getAdapter(), holder);
            } else {
                sendBitmapColor(holder.getAdapter(), position, holder);
            }
        } catch (Exception e) {
            sendBitmapColor(holder.getAdapter(), position, holder);
        }
    }

    /**
     * Clipping is turned off so neighbouring pages, scaled by the transformer and separated by the
     * page margin, stay visible around the current one.
     */
    @SuppressWarnings({"unused"})
    private void initUltraViewPager(VH holder) {
        UltraViewPager galleryView = holder.galleryView;
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        galleryView.setPageTransformer(false, holder.galleryTransformer);
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    /**
     * Index waiting for the adapter's finishUpdate to select it; -1 means nothing is pending. It
     * is only acted on when greater than 0, since page 0 is handled in the bind.
     */
    private int shouldSetSelected = -1;
    /**
     * Records the new index before posting, so the pingback gets both the old and new positions.
     * The post runs the visibility check in the next frame, and positions beyond the adapter's
     * count send nothing.
     */
    private void onItemSelected(final int position, final VH holder) {
        int prevPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
        }
        if (holder.galleryViewAdapter != null && position < holder.galleryViewAdapter.getCount()) {
            final int prevPosition0 = prevPosition;
            holder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    sendPingback(holder, position, prevPosition0);
                }
            });
        }
    }


    /**
     * Background click event parsed in handleBgImage; when non-null, the first pingback also sends
     * a background show pingback.
     */
    private Event mBgEvent;
    /**
     * Switched by setEnableLoadBackgroundDrawable; when false, setRowBackground keeps only the
     * inherited background.
     */
    private boolean mEnableLoadBackgroundDrawable = true;
    /**
     * One bundle reused across binds for the background pingback and the click binding.
     */
    private Bundle mBgPingbackBundle = new Bundle();

    /**
     * The card's page may be null here and is passed on as null.
     */
    private void sendBgImageShowPingback(VH holder) {
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;
        CardV3PingbackHelper.sendShowPingbackFromGetters(holder.mRootView.getContext(), 0, page, card, null, mBgEvent, mBgPingbackBundle);
    }

    /**
     * Empty here; subclasses can override it to react to the image URL of the block selected under
     * focus_changed_bg.
     */
    protected void onBgImage(String url, ICardAdapter mCardAdapter, VH holder) {
    }

    /**
     * Checks every link (list, range, image list, first image) before reading the first image's
     * URL, so a block without images sends nothing.
     */
    private void sendBitmapColor(ICardAdapter mCardAdapter, int position, VH holder) {
        if (mBlockList != null && position < mBlockList.size() &&
                mBlockList.get(position).imageItemList != null &&
                !mBlockList.get(position).imageItemList.isEmpty() &&
                mBlockList.get(position).imageItemList.get(0) != null) {
            onBgImage(mBlockList.get(position).imageItemList.get(0).url, mCardAdapter, holder);
        }
    }

    /**
     * The row's adapter travels with the colour so receivers get it together with the colour.
     */
    private void sendColorEvent(int color, ICardAdapter mCardAdapter, VH holder) {
        ReaderBannerColorEvent mColorEvent = new ReaderBannerColorEvent(color);
        mColorEvent.mCardAdapter = mCardAdapter;
        CardEventBusManager.getInstance().post(mColorEvent);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Unchecked cast: a subclass using its own ViewHolder subtype has to override this method.
        return (VH) new Row2003Model.ViewHolder(convertView);
    }

    @Override
    protected void setRowBackground(VH holder, int rowPosition) {
        super.setRowBackground(holder, rowPosition);
        // Runs after the inherited background, so the card's show_control background image takes
        // its place when one exists.
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(holder);
        }
    }

    /**
     * Expects the card to be present; with no show_control background the view is left untouched.
     */
    protected void setBackgroundDrawable(VH holder) {
        Card card = mCardHolder.getCard();
        Element.Background backgroundImage = card.show_control != null ? card.show_control.background : null;
        String url = null;
        if (backgroundImage != null) {
            url = backgroundImage.getUrl();
            holder.setViewBackground(holder.mRootView, url);
        }
    }

    /**
     * Computed once, from the first block only, and cached in mModelType; 0 means not yet computed
     * and stays 0 for an empty block list.
     */
    @Override
    public int getModelType() {
        if (mModelType == 0) {
            if (CollectionUtils.sizeOf(mBlockList) > 0) {
                mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
            }
        }
        return super.getModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.row2003;
    }

    @Override
    protected BlockParams createBlockParams(int layoutIndex) {
        return new BlockParams(layoutIndex);
    }

    /**
     * Returning true means the card's show pingback is not sent automatically; this row sends its
     * own through sendPingback.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * Left empty because block views are created on demand by GalleryViewAdapter, one per page.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
    }

    @Override
    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Set and cleared by the ON_VISIBLETOUSER and ON_INVISIBLETOUSER lifecycle events; while
         * false, auto scroll will not start.
         */
        private boolean visibleToUser = true;

        /**
         * Switched by FOCUS_GROUP_SEEND_PINGBACK bus messages and checked together with on-screen
         * visibility.
         */
        private boolean canSendPingback = true;
        ViewIndicater viewIndicater;
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        ViewPager.OnPageChangeListener focusColorPageChangeListener;
        /**
         * True while auto scroll is blocked by the card option or a bus message; startAutoScroll
         * refuses to run while it is set.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = 3000;
        boolean mSlideEnabled = true;

        /**
         * Reused by isVisible on every call.
         */
        private Rect mRect = new Rect();
        /**
         * Screen width is read once when the holder is built.
         */
        private int mScreenWidth;
        /**
         * Created through the overridable initAdapter during field initialisation; its
         * finishUpdate reads galleryView only when called, so it does not need the pager yet.
         */
        GalleryViewAdapter galleryViewAdapter = initAdapter();
        UltraViewPager galleryView;
        ScaleTransformer galleryTransformer = new ScaleTransformer();
        FocusGroupPageChangeListener mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();
        /**
         * Separate from the model's ignoreOnce: it lets one non-forced scroll-start message be
         * skipped.
         */
        private boolean ignoreOnce;

        public ViewHolder(View rootView) {
            super(rootView);
            galleryView = (UltraViewPager) findViewById(ViewIds.galleryView);
            // Tagging the pager with its holder lets code that only has the view find the holder.
            galleryView.setTag(this);
            mScreenWidth = org.velreren.basecard.common.utils.ScreenUtils2.getScreenWidth(rootView.getContext());
        }

        boolean canSendPingback() {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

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
         * Acts only while the holder has an adapter. A scroll-control message must carry a
         * non-zero page id equal to the adapter's hashCode. A start request needs sliding enabled,
         * and a non-forced start is skipped once when ignoreOnce is set. In debug builds
         * exceptions are rethrown.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent focusGroupModelMessageEvent) {
            if (focusGroupModelMessageEvent != null) {
                if (mAdapter != null) {
                    if ("FOCUS_GROUP_SEEND_PINGBACK".equals(focusGroupModelMessageEvent.getAction())) {
                        canSendPingback = focusGroupModelMessageEvent.isSendPingbackFlag();
                    } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(focusGroupModelMessageEvent.getAction())) {
                        int pageId = focusGroupModelMessageEvent.getPageId();
                        if (pageId == 0) { //不再接受未初始化的启动消息
                            return;
                        }
                        if (pageId != mAdapter.hashCode()) { //不再关注无关页面的消息
                            return;
                        }
                        boolean scroll = mSlideEnabled && focusGroupModelMessageEvent.isScroll();
                        boolean force = focusGroupModelMessageEvent.isForce();
                        try {
                            if (scroll) {
                                msgDisableAutoScroll = false;
                                if (ignoreOnce && !force) {
                                    ignoreOnce = false;
                                } else {
                                    startAutoScroll();
                                }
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
            }
        }

        /**
         * Overridable factory. After the pager finishes an update, a pending shouldSetSelected on
         * the bound Row2003Model is applied, auto scroll is stopped in the next frame and the
         * pending value is cleared.
         */
        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter() {
                @Override
                public void finishUpdate(ViewGroup container) {
                    super.finishUpdate(container);
                    // 页面变化作为一个回调执行计算
                    if (ViewHolder.this.getCurrentModel() instanceof Row2003Model) {
                        Row2003Model rowModel = (Row2003Model) getCurrentModel();
                        if (rowModel.shouldSetSelected > 0) {
                            ViewHolder.this.galleryView.setCurrentItem(rowModel.shouldSetSelected);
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

        /**
         * Builds the indicator only once and anchors it at the inner ViewPager's bottom-right.
         * Colour falls back to white, the selected dot is 7 by 5 and the others 5 by 5 in
         * toScreenInt units. The dot count is read from the adapter, so setData must come first.
         */
        public void initIndicator(String selectAndLineColor, boolean hasOnlyOneBlock) {
            if (!hasOnlyOneBlock) {
                if (viewIndicater == null) {
                    viewIndicater = new ViewIndicater(galleryView.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = ScreenUtils2.toScreenInt(8);
                    layoutParams.rightMargin = ScreenUtils2.toScreenInt(18);
                    galleryView.addView(viewIndicater, layoutParams);
                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            viewIndicater.setSelect(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    };
                }
                // Reset to the first dot on each call.
                viewIndicater.setSelect(0);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater.setSelectColor(ColorUtils.parseColor(selectAndLineColor, Color.WHITE));
                viewIndicater.setPointUnSelectWidth(ScreenUtils2.toScreenInt(5));
                viewIndicater.setPointUnSelectHeight(ScreenUtils2.toScreenInt(5));
                viewIndicater.setPointSelectHeight(ScreenUtils2.toScreenInt(5));
                viewIndicater.setPointSelectWidth(ScreenUtils2.toScreenInt(7));
                viewIndicater.setPointCount(galleryViewAdapter.getCount());
            } else {
                // A single block gets no dots; the indicator is only hidden, not removed.
                CardViewUtils.hide(viewIndicater);
            }
        }

        public void initIndicatorGradient(String startColor, String endColor, boolean hasOnlyOneBlock) {
            // Calls initIndicator first so the indicator exists before the gradient replaces its
            // selected colour.
            initIndicator(startColor, hasOnlyOneBlock);
            if (!hasOnlyOneBlock) {
                viewIndicater.setSelectColorGradient(ColorUtils.parseColor(startColor, Color.WHITE), ColorUtils.parseColor(endColor, Color.WHITE));
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Visible when the pager's global rect overlaps the screen by more than the threshold on
         * both sides. With a 1080 px screen and threshold 10, left must be under 1070 and right
         * over 10. A null pager gives false; an exception gives true.
         */
        public boolean isVisible(int threshold) {
            if (galleryView == null) return false;
            mRect.set(0, 0, 0, 0);
            try {
                galleryView.getGlobalVisibleRect(mRect);
                return mRect.left < mScreenWidth - threshold
                        && mRect.right > threshold;
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
            return true;
        }

        /**
         * Auto scroll is restarted at the bottom only for ON_VISIBLETOUSER and for an ON_RESUME
         * that finds the holder visible with auto scroll previously running. Every other event
         * returns earlier. Becoming visible also resends the page-0 pingback, since staying on
         * page 0 fires no page change.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                if (getCurrentModel() instanceof Row2003Model) {
                    Row2003Model rowModel = (Row2003Model) getCurrentModel();
                    if (rowModel.mSelectedIndex == 0) {
                        rowModel.onItemSelected(0, this);
                    }
                }
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (!visibleToUser) {
                    return;
                }
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (!visibleToUser || !isAutoScroll) {
                    return;
                }
            } else {
                return;
            }
            galleryView.setAutoScroll(mSlideIntervalInMillis);
        }

        @Override
        public void setAdapter(ICardAdapter mCardAdapter) {
            super.setAdapter(mCardAdapter);
        }

        /**
         * Out-of-range positions are ignored.
         */
        public void setCurrentSelectedItem(int position) {
            if (position >= 0 && position < galleryViewAdapter.getCount()) {
                galleryView.setCurrentItem(position);
            }
        }

        public void setIgnorePageScrollMsgOnce(boolean should) {
            ignoreOnce = should;
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener mPageChangeListener) {
            mFocusGroupPageChangeListener.setPageChangeListener(mPageChangeListener);
        }

        /**
         * Clears the running flag, so a later ON_RESUME does not restart scrolling until
         * startAutoScroll succeeds again. The infinite loop follows the slide flag.
         */
        void setSlideEnabled(boolean slideEnabled) {
            isAutoScroll = false;
            this.mSlideEnabled = slideEnabled;
            galleryView.setInfiniteLoop(slideEnabled);
        }

        void setSlideIntervalMillis(int mSlideIntervalInMillis) {
            this.mSlideIntervalInMillis = mSlideIntervalInMillis;
        }

        void setTransformerScale(float scale) {
            if (galleryTransformer != null) {
                galleryTransformer.setMinScale(scale);
            }
        }

        /**
         * True only between a successful startAutoScroll and the next stop or setSlideEnabled
         * call; ON_RESUME reads it.
         */
        private boolean isAutoScroll;

        /**
         * Starts only when sliding is supported, no message has disabled it, the holder is
         * visible, there are at least two pages and the pager overlaps the app screen
         * horizontally. Each refusal is logged with the page name, which is looked up only in
         * debug builds.
         */
        public void startAutoScroll() {
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    pageName = ((Row2003Model) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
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
                if (galleryViewAdapter.getCount() < 2) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                    return;
                }
                Rect rect = new Rect();
                galleryView.getGlobalVisibleRect(rect);
                if (rect.right > 0 && rect.left <= ScreenUtils2.getAppScreenWidth()) {
                    // Uses the holder's slide interval together with 500.
                    galleryView.setAutoScroll(mSlideIntervalInMillis, 500);
                    isAutoScroll = true;
                    CardLogger.logVerbose(TAG, " startAutoScroll -- ",pageName);
                } else {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                }
            }
        }

        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                isAutoScroll = false;
                try {
                    CardLogger.logWarning(TAG, " stopAutoScroll ", ((Row2003Model) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        /**
         * Protected so subclasses can add their own condition to auto scrolling.
         */
        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }
    }

    /**
     * offsetTop is true only when the card's page.other has focus_offset_top equal to "1";
     * otherwise the event keeps its default.
     */
    private void sendOffsetEvent(VH holder, Card card) {
        ReaderBannerOffsetEvent mOffsetEvent = new ReaderBannerOffsetEvent(false);
        mOffsetEvent.mCardAdapter = holder.getAdapter();
        if (card != null && card.page != null && card.page.other != null) {
            Map<String, String> pageOther = card.page.other;
            mOffsetEvent.offsetTop = "1".equals(pageOther.get("focus_offset_top"));
        }
        CardEventBusManager.getInstance().post(mOffsetEvent);
    }

    /**
     * Sends nothing for an empty adapter or when the holder may not send, for example while the
     * pager is off screen. Sets the card holder's batch index to the shown position, and the first
     * successful call also switches off the pingback cache and sends the background pingback.
     */
    private void sendPingback(VH holder, int position, int prevPosition) {
        if (holder.galleryViewAdapter.getCount() > 0 && holder.canSendPingback()) {
            mCardHolder.setBatchIndex(position);
            if (isFirstSend) {
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;
                if (mBgEvent != null) {
                    sendBgImageShowPingback(holder);
                }
            }
            CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent().setAbsRowModel(this)
                    .setCardAdapter(holder.getAdapter())
                    .setCurrentBlock(holder.galleryViewAdapter.getItem(position))
                    .setCurrentPosition(position)
                    .setPrevPosition(prevPosition));
        }
    }

    /**
     * Pages are the row's block models. Views are recycled through a ViewRecycler keyed by block
     * view type, and each page view serves as its own page key.
     */
    protected static class GalleryViewAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Holds the list passed to setData itself, so changes to that list show up in getCount.
         */
        List<AbsBlockModel> mSource;
        ViewRecycler mViewPagerPool = new ViewRecycler();
        ICardHelper mCardHelper;
        private ViewHolder rowViewHolder;

        GalleryViewAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view and returns the holder in its tag to the pool for a later
            // instantiateItem.
            if (object instanceof View) {
                View view = (View) object;

                container.removeView(view);
                Object viewTag = view.getTag();
                if (viewTag instanceof CardAdapterHost) {
                    CardAdapterHost viewHolder = (CardAdapterHost) viewTag;
                    mViewPagerPool.recycle(viewHolder);
                }
            }
        }

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.size();
        }

        public AbsBlockModel getItem(int position) {
            return mSource.get(position);
        }

        /**
         * Takes a pooled holder of the block's view type. Its view is reused only when it has no
         * parent; otherwise getViewAndSetData inflates a new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel item = getItem(position);
            CardAdapterHost viewHolder = mViewPagerPool.obtain(item.getBlockViewType());
            View view = null;
            // 如果对象为BaseCardViewHolder，且ViewParent为空，则认为是可用对象
            if (viewHolder instanceof BaseCardViewHolder) {
                BaseCardViewHolder baseViewHolder = (BaseCardViewHolder) viewHolder;
                view = baseViewHolder.itemView;
                if (view.getParent() != null) {
                    // View已被占用，无法使用
                    view = null;
                }
            }
            return getViewAndSetData(container, view, item, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * New views get their block view holder as tag, while reused views already carry one. Each
         * page is set to the pager's measured width and is bound against the row holder and card
         * helper. The view is added to the container itself and returned as the page key, which
         * isViewFromObject compares by identity.
         */
        private View getViewAndSetData(ViewGroup parent, View view, AbsBlockModel blockModel, int position) {
            BlockViewHolder viewHolder = null;
            if (view == null) {
                view = blockModel.createView(parent);
                viewHolder = blockModel.createViewHolder(view);
                if (viewHolder != null) {
                    view.setTag(viewHolder);
                }
            } else {
                viewHolder = (BlockViewHolder) view.getTag();
            }
            view.setTag(ViewIds.tagBlockPosition, position);

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewPager.LayoutParams();
                view.setLayoutParams(lp);
            }
            lp.width = parent.getMeasuredWidth();

            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                blockModel.bindViewData(rowViewHolder, viewHolder, mCardHelper);
            }
            parent.addView(view);
            return view;
        }

        public void setData(List<AbsBlockModel> blockModelList) {
            mSource = blockModelList;
        }

        void setCardHelper(ICardHelper helper) {
            mCardHelper = helper;
        }

        void setRowViewHolder(ViewHolder holder) {
            this.rowViewHolder = holder;
        }
    }

    /**
     * Forwards every page callback to an optional outside listener. Page selection first goes to
     * the row model, so setFocusGroupRowModel must be called before the pager sends events.
     */
    static class FocusGroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        Row2003Model mFocusGroupRowModel;
        ViewHolder mViewHolder;
        ViewPager.SimpleOnPageChangeListener mPageChangeListener;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Updates the model's index and schedules its pingback before the outside listener
            // hears of the new page.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        void setFocusGroupRowModel(Row2003Model rowModel, ViewHolder holder) {
            mFocusGroupRowModel = rowModel;
            mViewHolder = holder;
        }

        /**
         * Lets other code observe page changes without replacing this listener on the pager.
         */
        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            this.mPageChangeListener = pageChangeListener;
        }
    }
}
