/*
 * Shows a card's blocks as a paging gallery, one block per page, and runs its automatic scrolling,
 * page indicator, pingbacks and video preloading. The row model puts its block models into a
 * GalleryViewAdapter, which an UltraViewPagerRow inside the nested ViewHolder displays. A page
 * change goes from FocusGroupPageChangeListener.onPageSelected to onItemSelected, which stores
 * mSelectedIndex, posts pingback events, preloads video on a TaskManager thread and tells the page
 * view holders which one is selected. Blocks flagged "vision" share a single page whose content
 * rotates. The ViewHolder also starts, stops, pauses and resumes scrolling in answer to sticky
 * scroll-control messages and lifecycle events.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
import card.viewholder.CardViewModel;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import app.devicecheck.DeviceChecks;


import event.EventBus2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

import card.observer.CardEventDispatcher;
import card.observer.LifecycleListener;
import card.observer.ScrollObserver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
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
import org.velreren.basecard.v3.data.element.Video;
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
import org.velreren.basecard.v3.preload.BaseVideoPreloadUtils;
import org.velreren.basecard.v3.preload.VideoPreloadUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.FocusGroupSizeUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.video.event.GPadFocusUpdateEvent;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.gallery.tabs.GPadFocusTransformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerTimer;
import org.velreren.context.QyContext;

import app.util4.ParseUtils;

import res.LayoutIds;
import res.ViewIds;


import screen.size.ScreenSizes;

import app.switches.SwitchCenter;

import util.DateUtils2;


/**
 * VH is bounded by the nested ViewHolder so onCreateViewHolder can hand one back through an
 * unchecked cast. The model keeps the selected page, the vision rotation state and the pingback
 * counters. The holder's page listener and timer callback read these values and write them back,
 * so the state outlives a rebind of the same model.
 */
public class GpadFocusGroupRowModel<VH extends GpadFocusGroupRowModel.ViewHolder> extends CommonRowModel<VH> {
    private final static String TAG = "FocusGroupRowModel";
    /**
     * SharedPreferences key used by recommendRecord to remember the last day NO_TOUCH_COUNT was
     * raised, so the count rises at most once per calendar day.
     */
    public static final String SHOW_TIMESTAMP = "SHOW_TIMESTAMP";
    /**
     * SharedPreferences key that counts, in days, how long home-page users have gone without
     * touching a page. recommendRecord reads it, and the touch listener resets it to 0.
     */
    public static final String NO_TOUCH_COUNT = "NO_TOUCH_COUNT";
    /**
     * Default auto-scroll interval in milliseconds. It applies when checkSlideTime has no
     * per-block list and the card's show_control.slide_interval is not positive.
     */
    private final static int INTERVAL=5000;
    /**
     * Fallback in seconds for getBlockSlideTimeInterval. checkSlideTime multiplies it by 1000, so
     * 5 becomes 5000 ms, the same as INTERVAL.
     */
    private final static int DEFAULT_INTERVAL_SECONDS=5;
    private final static int DEFAULT_VISIBLE_THRESHOLD_PX = 10;

    /**
     * Static, so one value is shared by every instance of the class. adjustGalleryViewLayout reads
     * it to write "hasHuge" into the card's kvPair and to choose the full-width layout over the
     * centred large one.
     */
    private static boolean isHasHugeAd = false;
    /**
     * Click event parsed from the card's "bgImgEvent" value in handleBgImage. When it is non-null,
     * the first successful sendPingback also reports a background image show.
     */
    private Event mBgEvent;
    /**
     * True until the first sendPingback that passes its visibility checks. That call turns off the
     * card holder's pingback cache, which the constructor turned on.
     */
    private boolean isFirstSend = true;
    /**
     * Index of the selected page in the adapter's list. It is kept across rebinds, so
     * onBindBlocksViewData can restore it with setCurrentItem.
     */
    protected int mSelectedIndex = 0;
    private int mCurrentPageWidth;
    private boolean mEnableLoadBackgroundDrawable = true;
    /**
     * Extra pingback values for the background image event. Both handleBgImage and
     * handleSpecialLogic write its "block" key, so whichever runs last decides the value.
     */
    private Bundle mBgPingbackBundle = new Bundle();

    /**
     * Copied in from the ViewHolder's flag in setViewModel on "qy_home" pages.
     * onBindBlocksViewData starts auto scrolling only while it is true.
     */
    private boolean canFocusScroll = true;
    public boolean enableScrollAnimation;
    /**
     * Set by handleSpecialLogic when the block paired with the selected page carries a
     * "blockPingback" value. While it is true, every sendPingback also sends the background image
     * pingback.
     */
    private boolean isSpecialBlockPingback;

    /**
     * Time of the last video preload, used to skip preloads that come less than 20 ms apart. It is
     * volatile because TaskManager runnables read and write it.
     */
    private volatile long sLastPreloadBlockTime = 0;
    /**
     * Blocks already handed to a video preloader. onItemSelected skips any block found here, so
     * each block is preloaded at most once per model.
     */
    private ArrayList<Block> mTmpPreloadBlockList = new ArrayList<>();

    /**
     * Auto-scroll interval in milliseconds for each non-null block, in block order. checkSlideTime
     * fills it lazily, and onBindBlocksViewData clears it so it can be rebuilt.
     */
    private ArrayList<Integer> mBlockSlideMillisTimeList = new ArrayList<>();
    /**
     * Created by recommendRecord only on "qy_home" pages while the no-touch count is 3 or less,
     * and null otherwise. It passes to the ViewHolder and on to every page view.
     */
    private View.OnTouchListener mOnTouchListener;

    /**
     * Position in mAbsBlockModelList of the single page that stands for all vision blocks, or -1
     * when the card has none.
     */
    private int mVisionStartPos = -1;
    /**
     * Every vision block model in list order. Entry mCurrentVisionPos is the one currently placed
     * in the vision page.
     */
    private List<AbsBlockModel> mVisionBlockModelList = new ArrayList<>();
    private int mCurrentVisionPos = 0;
    /**
     * Position counter for sendPingbackSpecial. Each bind resets it to 0, or to
     * AbsRowModelBlock.mFirstVisibleIndex when that is positive, and each scrollNextPage
     * increments it before reporting.
     */
    public int index;
    /**
     * The touch listener from recommendRecord is fixed here, when the holder is created. A
     * listener created later does not reach holders that already exist.
     */
    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView, mOnTouchListener);
    }

    public GpadFocusGroupRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory module,
                                  int parentPosition, RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, module, parentPosition, type, blockList, row);
        index = 0;
        // Pingbacks are cached from construction until the first successful sendPingback calls
        // setPingbackCache(false).
        cardHolder.setPingbackCache(true);
        // Must run before any view holder is created, because it decides whether mOnTouchListener
        // exists.
        recommendRecord();
        // Per-page entry animations are turned on only when the card's "new_ui" value is exactly
        // "1".
        enableScrollAnimation = cardHolder.getCard() != null && "1".equals(cardHolder.getCard().getValueFromKv("new_ui"));
        // Collapses the vision blocks in mAbsBlockModelList into a single page before any binding
        // or adapter sees the list.
        initVisionStartPos();

    }
    /**
     * default layout id
     */
    @Override
    protected int getViewLayoutId() {
        return LayoutIds.focus_group_row;
    }

    /**
     * Left empty because each page's block view is created lazily in
     * GalleryViewAdapter.instantiateItem instead of when the row view is built.
     */
    @Override
    protected void createBlockViews(Context layoutContext, ViewGroup convertView) {

    }
    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }
    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        return view;
    }
    /**
     * Only the first block decides the row's view type. Two cards whose first blocks differ get
     * different view holders even if their later blocks match.
     */
    @Override
    protected int onCreateModelType() {
        if (CollectionUtils.sizeOf(mBlockList) > 0) {
            int viewType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
            return viewType;
        } else {
            // no blocks, return default type.
            return super.onCreateModelType();
        }
    }
    /**
     * Only foldable devices are resized. The "close_fold_adapt_focus" switch set to "1" turns this
     * off everywhere, and "close_fold_adapt_focus_for_home" turns it off only on the "qy_home"
     * page. Other pages use the variant that needs at least two pages.
     */
    @Override
    protected void doSomeChangeForRow(final VH viewHolder, final ICardHelper cardHelper) {
        super.doSomeChangeForRow(viewHolder, cardHelper);
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            if (viewHolder.mRootView == null) {
                return;
            }
            if ("1".equals(SwitchCenter.getSwitchQuery().getValue("close_fold_adapt_focus"))) {
                return;
            }
            if ("qy_home".equals(mCardHolder.getCard().page.pageBase.page_t)) {
                if ("1".equals(SwitchCenter.getSwitchQuery().getValue("close_fold_adapt_focus_for_home"))) {
                    return;
                }
                adjustGalleryViewLayout(viewHolder);
            }else{
                adjustGalleryViewLayoutForOtherChannel(viewHolder);
            }
        }
    }
    /**
     * Binding runs in this order: the slide mode, the adapter data, the restored page, auto
     * scrolling, the vision reset, a report for page 0, the indicator and background, the timer
     * callback and interval, special pingbacks, and finally the margins for block type 5007. Each
     * step reads state that an earlier step set.
     */
    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper helper) {
        index = 0;
        final boolean disableSlide = disableSlide();

        // With a single block, sliding is off and setSlideEnabled also turns off the infinite
        // loop. supportAutoScroll then refuses to start unless mAlwaysEnableTimer is set.
        viewHolder.setSlideEnabled(!disableSlide);
        viewHolder.setFocusGroupRowModel(this);
        // The adapter gets the current list and is reattached before setCurrentItem, so a restored
        // mSelectedIndex points into the new data rather than the old.
        viewHolder.galleryViewAdapter.setData(mAbsBlockModelList);
        viewHolder.galleryViewAdapter.setCardHelper(helper);
        viewHolder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, viewHolder);
        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
        viewHolder.galleryView.notifyDataSetChanged();
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);
        mCurrentPageWidth = app.screen.ScreenUtils2.getViewWidth(viewHolder.galleryView);
        Logger2.verbose(TAG, "focusGroup=====bindData ",canFocusScroll);
        // canFocusScroll is false only after a "qy_home" scroll-control message said not to
        // scroll. In that case the row binds without starting the timer.
        if(canFocusScroll) {
            viewHolder.startAutoScroll();
        }

        //Reset vision view data
        if (mCurrentVisionPos != 0) {
            mCurrentVisionPos = 0;
            viewHolder.galleryViewAdapter.updateData(mVisionStartPos, mVisionBlockModelList.get(0));
        }
        // Page 0 is reported directly here, so the first page gets its pingback, preload and
        // selection notice even though no page change happened.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, viewHolder, false);
            // When the vision page is page 0, the rotation advances 100 ms later, but only if page
            // 0 is still selected by then. With three vision models, mCurrentVisionPos goes from 0
            // to 1.
            if (mVisionStartPos == 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedIndex == 0) {
                            updateVisionData(viewHolder, 0);
                        }
                    }
                }, 100);
            }
        }

        // Clears any stop a scroll-control message left on this holder, so later startAutoScroll
        // calls from messages or lifecycle events are not refused.
        viewHolder.msgDisableAutoScroll = false;

        // The type of the selected block, or 0 when the list is empty or that entry is null. It
        // picks the indicator style and the 5007 margins below.
        final int blockType = CollectionUtils.isCollectionEmpty(mBlockList) || mBlockList.get(mSelectedIndex) == null ? 0
                : mBlockList.get(mSelectedIndex).block_type;
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (null != kvPair) {
            viewHolder.mFocusBtnPosition = kvPair.get("focus_btn_postion");
            // The indicator appears only when "need_focus_btn" is "1". Any other value removes an
            // indicator left from an earlier binding of this holder.
            if ("1".equals(kvPair.get("need_focus_btn"))) {
                viewHolder.initIndicator(mSelectedIndex, disableSlide, blockType);
            } else {
                viewHolder.disableIndicator();
            }

            handleBgImage(viewHolder, kvPair);

        }
        if (viewHolder.galleryView.getViewPager() instanceof ViewPager && mCardHolder != null) {
            ((ViewPager) viewHolder.galleryView.getViewPager()).setTags(mCardHolder.getCard());
        }
        // Runs each time the timer fires. pos wraps at the adapter count, so with 4 pages and page
        // 3 showing, pos is 0. When per-block times exist, the interval for the page about to show
        // is set before scrolling. With intervals [3000, 8000] and page 0 showing, 8000 ms is set
        // and then page 1 scrolls in.
        viewHolder.galleryView.setTimerCallback(new UltraViewPagerTimer.TimerCallback() {
            @Override
            public void callBack() {
                int pos = viewHolder.galleryViewAdapter.getCount() > 0 ? (viewHolder.galleryView.getCurrentItem() + 1)
                        % viewHolder.galleryViewAdapter.getCount() : viewHolder.galleryView.getCurrentItem();

                if(checkSlideTime(mBlockList, viewHolder.galleryViewAdapter)) {
                    int time = CollectionUtils.isIndexValid(mBlockSlideMillisTimeList, pos) ? mBlockSlideMillisTimeList
                            .get(pos) : INTERVAL;
                    Logger2.debug(TAG, "setTimerCallback " + pos + ' ' + "->" + ' ' + time);
                    viewHolder.setSlideIntervalMillis(time);
                    viewHolder.galleryView.setAutoScrollInterval(time);
                }

                viewHolder.scrollNextPage();
            }

            @Override
            public void callBackPerSecond(int second) {
                viewHolder.onTimeUpdate(second);
            }
        });
        // checkSlideTime returns early whenever the list already has entries, so clearing it here
        // makes the list rebuild from the blocks now bound.
        mBlockSlideMillisTimeList.clear();
        int interval;
        // If the per-block list cannot be used, the card's slide_interval in seconds applies, so 4
        // gives 4000 ms. Otherwise INTERVAL applies. When the per-block list is used, the first
        // page gets the first block's time.
        if(checkSlideTime(mBlockList, viewHolder.galleryViewAdapter)) {
            interval = mBlockSlideMillisTimeList.get(0);
        } else {
            interval = mCardHolder != null && mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null &&
                    mCardHolder.getCard().show_control.slide_interval>0 ? mCardHolder.getCard().show_control.slide_interval*1000 : INTERVAL;
        }
        viewHolder.setSlideIntervalMillis(interval);
        viewHolder.enableScrollAnimation = enableScrollAnimation;
        // Reports block 0 only if it is an empty ad block. Later positions are reported as
        // scrollNextPage advances index.
        sendPingbackSpecial(viewHolder,0);

        if (AbsRowModelBlock.mFirstVisibleIndex > 0){
            index = AbsRowModelBlock.mFirstVisibleIndex;
        }

        // Pages of block type 5007 get 16 dp side margins on the gallery. This changes only layout
        // params that are already margin params.
        if (blockType == 5007) {
            if (viewHolder.galleryView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) viewHolder.galleryView.getLayoutParams();
                if (margin == null) {
                    margin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                margin.leftMargin = ScreenUtils2.dipToPx(16f);
                margin.rightMargin = ScreenUtils2.dipToPx(16f);
                viewHolder.galleryView.setLayoutParams(margin);
            }
        }
    }

    /**
     * The root keeps only top and bottom spacing. On foldables the layout methods apply
     * mRowPadding's left and right to the gallery instead.
     */
    @Override
    protected void setRowPadding(VH viewHolder, Spacing internalSpacing) {
        if (internalSpacing != null) {
            viewHolder.mRootView.setPadding(0, internalSpacing.getTop(), 0, internalSpacing.getBottom());
        }
    }


    /**
     * Only the selected page counts as visible. If mSelectedIndex is out of range, the list is
     * empty instead of falling back to super.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> list = new ArrayList<>();
            if (mSelectedIndex >= 0 && mSelectedIndex < mAbsBlockModelList.size()) {
                list.add(mAbsBlockModelList.get(mSelectedIndex));
            }
            return list;
        }
        return super.getVisibleBlockModels();
    }

    @Override
    public boolean isModelDataChanged() {
        return true;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * The card-level background image is applied only while setEnableLoadBackgroundDrawable has
     * left loading on.
     */
    @Override
    protected void setRowBackground(VH viewHolder, int position) {
        super.setRowBackground(viewHolder, position);
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(viewHolder);
        }
    }

    /**
     * True only for exactly one block. A null or empty list returns false, and the checks on the
     * adapter count then guard the timer and the indicator.
     */
    public boolean disableSlide() {
        return getBlockData() != null && getBlockData().size() == 1;
    }

    /**
     * With at least two pages and a known aspect ratio, the large layout is chosen only when
     * isHasHugeAd is false and the window is not compact. A huge ad or a compact window gives the
     * full-width layout. A single page with a known ratio also gets full width. Every other case,
     * including a gallery with no adapter (count -1) or a ratio of -1, leaves the layout
     * unchanged.
     */
    private void adjustGalleryViewLayout(VH viewHolder) {
        if (mRowPadding == null) {
            return;
        }
        Context context = QyContext.getAppContext();
        if (DeviceChecks.isFoldableDevice(context)) {
            int rowWidth = getRowWidth(viewHolder.mRootView.getContext());
            int galleryCount = viewHolder.galleryView.getAdapter() != null ? viewHolder.galleryView.getAdapter().getCount() : -1;
            float aspectRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());
            if ((galleryCount >= 2) && aspectRatio != -1) {
                if (isHasHugeAd) {
                    mCardHolder.getCard().kvPair.put("hasHuge", "true");
                } else {
                    mCardHolder.getCard().kvPair.put("hasHuge", "false");
                    if (ScreenSizes.isNotCompact(viewHolder.mRootView.getContext())) {
                        adjustGalleryViewLayoutForLarge(viewHolder, rowWidth, aspectRatio);
                        return;
                    }

                }
            } else if (!(galleryCount == 1) || aspectRatio == -1) {
                return;
            }
            adjustGalleryViewLayoutForDefuse(viewHolder, rowWidth, aspectRatio);
        }
    }

    private void adjustGalleryViewLayoutForLarge(VH viewHolder, int rowWidth, float aspectRatio) {

        // Centres a pager 60% of the row wide and lets neighbouring pages show in the side
        // padding, which works because the ViewHolder turns off clipToPadding. For rowWidth 2000,
        // ratio 0.5, indicator height 0 and side paddings of 40, the width is 1200, the height is
        // 600 and the padding is (2000 - 1200 + 80) / 2 = 440. The root becomes 600 plus the top
        // and bottom padding.
        int viewPagerWidth = (int) (rowWidth * 0.6f);
        int viewPagerHeight = (int) (viewPagerWidth * aspectRatio) + viewHolder.getIndicatorHeight();
        int mTop = mRowPadding.getTop();
        int mLeft = mRowPadding.getLeft();
        int mBottom = mRowPadding.getBottom();
        int mRight = mRowPadding.getRight();
        int padding = (rowWidth - viewPagerWidth + mLeft + mRight) / 2;
        // Keeps three pages on each side attached, so the neighbours visible in the padding are
        // already laid out.
        viewHolder.galleryView.setOffscreenPageLimit(3);
        viewHolder.galleryView.setPadding(padding, 0, padding, 0);
        // Automatic height measuring is turned off so the computed pager height is not replaced
        // when the gallery measures.
        viewHolder.galleryView.setAutoMeasureHeight(false);

        if (viewHolder.galleryView.getViewPager() != null) {
            ViewGroup.LayoutParams vgLayoutParams = viewHolder.galleryView.getViewPager().getLayoutParams();
            vgLayoutParams.height = viewPagerHeight;
            vgLayoutParams.width = viewPagerWidth;
            viewHolder.galleryView.getViewPager().setLayoutParams(vgLayoutParams);
        }

        ViewGroup.LayoutParams lp = viewHolder.galleryView.getLayoutParams();
        if (lp != null) {
            lp.height = viewPagerHeight;
            viewHolder.galleryView.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams rootLp = viewHolder.mRootView.getLayoutParams();
        if (rootLp != null) {
            rootLp.height = viewPagerHeight + mTop + mBottom;
            viewHolder.mRootView.setLayoutParams(rootLp);
        }
    }

    /**
     * Unlike the home-page path, huge ads and single pages are ignored. Only two or more pages
     * with a known aspect ratio are resized: large when the window is not compact, full width
     * otherwise.
     */
    private void adjustGalleryViewLayoutForOtherChannel(VH viewHolder) {
        if (mRowPadding == null) {
            return;
        }
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            int rowWidth = getRowWidth(viewHolder.mRootView.getContext());
            float aspectRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());
            int galleryCount = viewHolder.galleryView.getAdapter() != null ? viewHolder.galleryView.getAdapter().getCount() : -1;
            if ((galleryCount >= 2) && aspectRatio != -1) {
                if (ScreenSizes.isNotCompact(viewHolder.mRootView.getContext())) {
                    adjustGalleryViewLayoutForLarge(viewHolder, rowWidth, aspectRatio);
                } else {
                    adjustGalleryViewLayoutForDefuse(viewHolder, rowWidth, aspectRatio);
                }
            }
        }
    }

    //adjust layout for galleryview when in defuse window mode
    private void adjustGalleryViewLayoutForDefuse(VH viewHolder, int rowWidth, float aspectRatio) {
        // The pager takes the whole row width, and its height is width times the aspect ratio plus
        // the indicator height. For rowWidth 1000, ratio 0.5 and indicator height 0, the height is
        // 500, and the root becomes 500 plus the row's top and bottom padding.
        int viewPagerWidth = rowWidth;
        int viewPagerHeight = (int) (viewPagerWidth * aspectRatio) + viewHolder.getIndicatorHeight();
        int mTop = mRowPadding.getTop();
        int mLeft = mRowPadding.getLeft();
        int mBottom = mRowPadding.getBottom();
        int mRight = mRowPadding.getRight();
        viewHolder.galleryView.setPadding(mLeft, 0, mRight, 0);
        viewHolder.galleryView.setAutoMeasureHeight(false);

        if (viewHolder.galleryView.getViewPager() != null) {
            ViewGroup.LayoutParams vgLayoutParams = viewHolder.galleryView.getViewPager().getLayoutParams();
            vgLayoutParams.height = viewPagerHeight;
            vgLayoutParams.width = viewPagerWidth;
            viewHolder.galleryView.getViewPager().setLayoutParams(vgLayoutParams);
        }

        ViewGroup.LayoutParams lp = viewHolder.galleryView.getLayoutParams();
        if (lp != null) {
            lp.height = viewPagerHeight;
            viewHolder.galleryView.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams rootLp = viewHolder.mRootView.getLayoutParams();
        if (rootLp != null) {
            rootLp.height = viewPagerHeight + mTop + mBottom;
            viewHolder.mRootView.setLayoutParams(rootLp);
        }
    }

    /**
     * Uses the URL of the card's show_control background. Without a background, the root view's
     * background is left as it was.
     */
    protected void setBackgroundDrawable(VH viewHolder) {
        String bgUrl = null;
        Element.Background background = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if (background != null) {
            bgUrl = background.getUrl();
            viewHolder.setViewBackground(viewHolder.mRootView, bgUrl);
        }
    }

    /**
     * "bgImgBlock" is stored as the bundle's "block" key. If it is missing, the whole bundle is
     * cleared, including values handleSpecialLogic put there. If parsing "bgImgEvent" throws, the
     * exception is only printed and mBgEvent keeps its previous value.
     */
    private void handleBgImage(VH viewHolder, Map<String, String> kvPair) {
        try {
            String blockInfo = kvPair.get("bgImgBlock");
            if (blockInfo!=null) {
                mBgPingbackBundle.putString("block", blockInfo);
            }else{
                mBgPingbackBundle.clear();
            }
            String strEvent = kvPair.get("bgImgEvent");
            if(!(StringUtils2.isEmpty(strEvent))) {
                mBgEvent = GsonParser.getInstance().parse(strEvent, Event.class);
                viewHolder.bindEvent(viewHolder.mRootView, this, null,
                        mBgEvent, mBgPingbackBundle, "click_event");
            } else {
                mBgEvent = null;
            }
        }catch (Exception e){
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    /**
     * A pager adapter whose page objects are the page Views themselves. Views are recycled by
     * block view type through a ViewRecycler, and the views are bound to the row's block model
     * list, which setData shares rather than copies.
     */
    public static class GalleryViewAdapter extends PagerAdapter {

        protected List<AbsBlockModel> mSource;
        protected ICardHelper mCardHelper;
        private GpadFocusGroupRowModel.ViewHolder rowViewHolder;
        private View.OnTouchListener mOnTouchListener;
        ViewRecycler mViewPagerPool = new ViewRecycler();
        private View mPrimaryView;

        @Override
        public int getCount() {
            return null == mSource ? 0 : mSource.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Some block view types expand into several layouts, so their recycling key is the hash of
         * the view type string. Views with different layouts then never share a pool. Type 998 is
         * keyed by its origin block type instead.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            AbsBlockModel absBlockModel = getItem(position);
            /**
             * 滑动列表viewpager 的 viewType 由block 的内部biz 类型来决定
             */
            int viewType = absBlockModel.getBlockViewType();
            if ((viewType == 35 ||
                    viewType == 682 ||
                    viewType == 905 ||
                    viewType == 906 ||
                    viewType == 5001 ||
                    viewType == 5007 ||
                    viewType == 1053) && (absBlockModel instanceof IViewType)) {
                viewType = ((IViewType) absBlockModel).getViewTypeString().hashCode();
            } else if (viewType == 998) {
                viewType = absBlockModel.getOriginBlockType();
            }
            CardAdapterHost cardAdapterHost = mViewPagerPool.obtain(viewType);

            View convertView = null;
            // A pooled view is reused only when it has no parent. A view still attached elsewhere
            // is left alone, and a new one is created.
            if (cardAdapterHost instanceof BaseCardViewHolder) {
                View cacheView = ((BaseCardViewHolder) cardAdapterHost).itemView;
                if (cacheView.getParent() == null) {
                    convertView = cacheView;
                }
            }
            return getViewAndSetData(container, convertView, absBlockModel, position);
        }

        /**
         * A new view stores its BlockViewHolder as its default tag. destroyItem, onTimeUpdate and
         * the selection notices all read that tag. The tag keyed by the gallery's id holds the
         * page position, which getBlockViewHolder and updateVisionData match against.
         */
        private View getViewAndSetData(ViewGroup container, View convertView, AbsBlockModel absBlockModel, int position
        ) {

            BlockViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = absBlockModel.createView(container);
                viewHolder = absBlockModel.createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (BlockViewHolder) convertView.getTag();
            }

            convertView.setTag(ViewIds.tag_block_view_holder, viewHolder);
            convertView.setTag(rowViewHolder.galleryView.getId(),position);
            convertView.setTag(ViewIds.tag_list_position,position);

            convertView.setOnTouchListener(mOnTouchListener);

            ViewGroup.LayoutParams lParams = convertView.getLayoutParams();
            if (lParams == null) {
                lParams = new androidx.viewpager.widget.ViewPager.LayoutParams();
                convertView.setLayoutParams(lParams);
            }
            // The page width comes from the container's measured width. The block model is told
            // the same width before binding, so its layout matches the page.
            lParams.width = container.getMeasuredWidth();
            absBlockModel.setBlockWidth( lParams.width);
            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                // The page holder shares the row's adapter. It registers with that adapter's card
                // event bus only when both the register and the holder allow it.
                ICardEventBusRegister cardEventBusRegister = viewHolder.getAdapter().getCardEventBusRegister();
                boolean shouldRegisterCardEventBus = viewHolder.shouldRegisterCardEventBus();
                if (cardEventBusRegister != null && shouldRegisterCardEventBus) {
                    cardEventBusRegister.registerYoungGen(viewHolder);
                }
                absBlockModel.bindViewData(rowViewHolder,viewHolder,mCardHelper);
            }

            container.addView(convertView);
            return convertView;
        }

        /**
         * The primary page view is remembered so onScrollStateChanged can forward scroll states to
         * it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryView = (View) object;
        }

        /**
         * Only views whose default tag is a CardAdapterHost go back to the pool. Others are just
         * removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                Object tag = view.getTag();
                if (tag instanceof CardAdapterHost) {
                    mViewPagerPool.recycle((CardAdapterHost) tag);
                }
            }
        }

        /**
         * Returns null past the end. Callers such as scrollNextPage look up current item + 1 and
         * rely on that null.
         */
        public AbsBlockModel getItem(int index) {
            if (index < mSource.size()) {
                return mSource.get(index);
            }
            return null;
        }

        /**
         * The list is stored by reference, so later updateData calls also change the row model's
         * mAbsBlockModelList.
         */
        public void setData(List<AbsBlockModel> source) {
            mSource = source;
        }

        /**
         * Replaces one slot after a bounds check. The new model's change flag is cleared before it
         * goes in. A null model or an index outside 0 to size - 1 leaves the list as it was.
         */
        public void updateData(int index, AbsBlockModel absBlockModel) {
            if (index >= 0 && index <= mSource.size() - 1 && absBlockModel != null) {
                absBlockModel.setModelDataChange(false);
                mSource.set(index, absBlockModel);
            }
        }

        public void setRowViewHolder(GpadFocusGroupRowModel.ViewHolder viewHolder) {
            this.rowViewHolder = viewHolder;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.mCardHelper = cardHelper;
        }

        public void setOnTouchListener(View.OnTouchListener mOnTouchListener) {
            this.mOnTouchListener = mOnTouchListener;
        }

        /**
         * Rebinds an existing page view to another model in place, with no new view. It does
         * nothing when the view's default tag is not a BlockViewHolder.
         */
        public void reBindVisionData(AbsBlockModel blockModel, View convertView) {
            if (!(convertView.getTag() instanceof BlockViewHolder)) {
                return;
            }
            BlockViewHolder viewHolder = (BlockViewHolder) convertView.getTag();
            blockModel.bindViewData(rowViewHolder, viewHolder, mCardHelper);
        }
    }

    /**
     * Owns the gallery, its adapter and its page listener for one row view. It decides when auto
     * scrolling may run, from messages, lifecycle visibility and position on screen, and it passes
     * selection, time, attach and lifecycle events on to the page holders.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Held weakly, so the holder does not keep the model in memory. scrollNextPage gives up
         * once the model has been collected.
         */
        public WeakReference<GpadFocusGroupRowModel> focusGroupRowModel;
        protected UltraViewPagerRow galleryView;
        protected GalleryViewAdapter galleryViewAdapter;
        /**
         * Set by the ON_VISIBLETOUSER and ON_INVISIBLETOUSER lifecycle events. startAutoScroll
         * refuses to start while it is false.
         */
        private boolean visibleToUser = true;
        CardEventDispatcher mObservableDelegate;
        ViewIndicatorCircle mViewIndicator;
        private OnPageChangeListener viewIndicaterPageChangeListener;
        /**
         * Changed only by "FOCUS_GROUP_SEEND_PINGBACK" messages. canSendPingback combines it with
         * an on-screen check.
         */
        private boolean canSendPingback = true;
        /**
         * Set by "qy_home" scroll-control messages and pushed into the model by setViewModel. On
         * other pages it is reset to true.
         */
        private boolean canFocusScroll = true;
        public boolean enableScrollAnimation = false;
        /**
         * Once a matching message clears it after the huge screen finishes, later messages still
         * start and stop scrolling but skip the play-condition notice.
         */
        public boolean canReceiveMsg = true;
        /**
         * True while a scroll-control message has stopped scrolling. It blocks startAutoScroll
         * and, under the "focus_scroll_fixed" switch, timer-driven page moves.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;
        private Rect mRect = new Rect();
        protected int mScrollDurationInMillis=800;
        protected View bgView;
        public String mFocusBtnPosition;
        public boolean mAnimationStart;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;
        private View zhanweiView;
        /**
         * On unless the "always_enable_timer" switch is exactly "0". It lets the timer run even
         * when sliding is off or only one page exists, and it makes the visibility check use
         * zhanweiView.
         */
        private boolean mAlwaysEnableTimer;
        private int mScreenWidth;
        /**
         * Children are drawn outside the gallery's padding so neighbouring pages stay visible in
         * the fold layouts. Only one page on each side is kept by default, until
         * adjustGalleryViewLayoutForLarge raises the limit.
         */
        public ViewHolder(View convertView, View.OnTouchListener onTouchListener) {
            super(convertView);
            galleryView = (UltraViewPagerRow) findViewById(ViewIds.gallery_view);
            galleryView.setOffscreenPageLimit(1);
            galleryView.setAutoMeasureHeight(true);
            //设置以下父view不用剪切，用以子view能够在父view之外显示
            galleryView.setClipToPadding(false);
            galleryView.setClipChildren(false);
            galleryView.setPageTransformer(false, new GPadFocusTransformer());
            mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();
            galleryView.setOnPageChangeListener(mFocusGroupPageChangeListener);
            galleryViewAdapter = new GalleryViewAdapter();
            galleryViewAdapter.setRowViewHolder(this);
            galleryViewAdapter.setOnTouchListener(onTouchListener);
            galleryView.setAdapter(galleryViewAdapter);
            bgView = (View) findViewById(ViewIds.bg_view);
            zhanweiView = (View) findViewById(ViewIds.placeholder_view);
            galleryView.setTag(this);

            mScreenWidth = ScreenUtils2.getScreenWidth(convertView.getContext());
            mAlwaysEnableTimer = !"0".equals(SwitchCenter.getSwitchQuery().getValue("always_enable_timer"));

        }
        /**
         * Finds the child view whose position tag matches. The search stops at that child even if
         * its default tag is not a BlockViewHolder, and it returns null whenever no match exists.
         */
        public BlockViewHolder getBlockViewHolder(int position) {
            ViewGroup viewGroup = galleryView.getViewPager();
            for (int i = 0, cout = viewGroup.getChildCount(); i < cout; i++) {
                View convertView = viewGroup.getChildAt(i);
                Object tag = convertView.getTag(galleryView.getId());
                if (tag instanceof Integer && ((int) tag == position)) {
                    Object viewTag = convertView.getTag();
                    if (viewTag instanceof BlockViewHolder) {
                        return (BlockViewHolder) convertView.getTag();
                    }
                    break;
                }
            }
            return null;
        }

        /**
         * Only the selected page's holder is reported, and only while the current model is a
         * GpadFocusGroupRowModel whose page view exists.
         */
        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            if (mCurrentModel instanceof GpadFocusGroupRowModel) {
                int pos = ((GpadFocusGroupRowModel) mCurrentModel).mSelectedIndex;
                if (pos >= 0) {
                    BlockViewHolder currentVh = getBlockViewHolder(pos);
                    if (currentVh != null) {
                        List<BlockViewHolder> currentBvh_list = new ArrayList<>();
                        currentBvh_list.add(currentVh);
                        return currentBvh_list;
                    }
                }
            }
            return Collections.emptyList();
        }

        /**
         * Stored weakly, so the holder never keeps a detached model alive.
         */
        public void setFocusGroupRowModel(GpadFocusGroupRowModel focusGroupRowModel) {
            this.focusGroupRowModel = new WeakReference<>(focusGroupRowModel);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Handle card eventbus
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent message) {
            // Messages are ignored while the row view is detached. For a matching scroll-control
            // message, the scroll state changes first, then play conditions update, then
            // canReceiveMsg may be cleared. A message counts as matching only when its pageId is
            // non-zero and equals the hash code of this holder's adapter.
            if (message == null) {
                return;
            }
            if (mRootView.getParent() == null) {
                return;
            }
            CardLogger.logVerbose(TAG,"handleFocusGroupEventBusMessage -- ",
                    canFocusScroll," event flag: ", message.getFlag()," isScroll: ",message.isScroll());
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(message.getAction())) {
                canSendPingback = message.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(message.getAction())) {
                // A "qy_home" message sets canFocusScroll from isScroll and then removes the
                // sticky message from the bus.
                if (StringUtils2.isEqual(message.getFlag(), "qy_home")) {
                    Logger2.verbose(TAG,"hugeScreen===== ",message.isScroll());
                    if (!message.isScroll()) {
                        canFocusScroll = false;
                    } else {
                        canFocusScroll = true;
                    }
                    CardEventBusManager.getInstance().removeStickyEvent(message);
                }
                int pageId = message.getPageId();
                if (mAdapter != null && pageId != 0 && pageId == mAdapter.hashCode()) {
                    if (canFocusScroll) {
                        handleFocusScroll(message);
                    }else if(enableFixFocusScrollV2()){
                        msgDisableAutoScroll = true;
                    }

                    if (!canReceiveMsg) {
                         return;
                    }
                    // Play-condition notices go only to the "qy_home" page identity, and not at
                    // all when "focus_huge_v1390" is "1".
                    if (TextUtils.equals(message.getPageIdentity(), "qy_home") &&
                            !TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("focus_huge_v1390"))) {
                        notifyItemPlayConditionChange(message.isScroll());
                    }
                    // Stops play-condition handling once the huge screen has finished outside the
                    // splash page, unless "need_focus_huge_msg" is "0".
                    if (!"0".equals(SwitchCenter.getSwitchQuery().getValue("need_focus_huge_msg"))&&
                            !ModuleFetcher.getQYPageModule().isSplashPage() &&
                            ModuleFetcher.getQYPageModule().isHugeFinished()) {
                        canReceiveMsg = false;
                    }

                }
            }
        }


        /**
         * A scroll message clears the stop and starts scrolling, unless a pending ignoreOnce
         * swallows one non-forced start. A stop message sets the flag and disables the timer.
         * Exceptions are rethrown only in debug builds.
         */
        private void handleFocusScroll(FocusGroupModelMessageEvent e) {
            boolean isScroll = e.isScroll();
            boolean isForce = e.isForce();
            try {
                if (isScroll) {
                        msgDisableAutoScroll = false;
                        if (ignoreOnce && !isForce) {
                            ignoreOnce = false;
                            return;
                        }
                        startAutoScroll();
                } else {
                        msgDisableAutoScroll = true;
                        stopAutoScroll();
                }
            } catch (Exception e1) {
                if (CardContext.isDebug()) {
                    throw e1;
                }
            }
        }

        public void startAutoScroll() {
            startAutoScroll(false);
        }

        /**
         * Checks run in this order: the row view is attached, auto scroll is supported, no message
         * stop, visible to the user, at least two pages, and on screen. The last two checks and
         * the support check are skipped when mAlwaysEnableTimer is set. The ignore argument skips
         * only the on-screen test.
         */
        public void startAutoScroll(boolean ignore) {
            String pageName = "";
            if(null == mRootView || null == mRootView.getParent()){
                Logger2.error(TAG,"startAutoScroll view is detach");
                return;
            }
            if (CardContext.isDebug()) {
                try {
                    pageName = ((GpadFocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "startAutoScroll: Unabled to get page name.");
                    pageName = "";
                }
            }
            if (!supportAutoScroll() && !mAlwaysEnableTimer) {
                CardLogger.logVerbose(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }
            if(galleryView!=null) {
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
                // A view whose right edge is at 0 or less is fully off to the left, and one whose
                // left edge is past the app screen width is off to the right. Either case blocks
                // the start.
                View view = zhanweiView != null && mAlwaysEnableTimer ? zhanweiView : galleryView;
                view.getGlobalVisibleRect(rect);
                if ((rect.right <= 0 || rect.left > ScreenUtils2.getAppScreenWidth()) && !ignore) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                    return;
                }

                // The slide interval is the time a page stays shown, and the 800 ms duration is
                // how long the scroll animation takes.
                galleryView.setAutoScroll(mSlideIntervalInMillis, mScrollDurationInMillis);
                CardLogger.logVerbose(TAG, " startAutoScroll -- ", pageName);
            }
        }

        /**
         * The current item is taken modulo the count because the infinite loop can report
         * positions beyond the list. For example, item 7 with 3 pages is page 1. Page holders are
         * matched by model identity, and only that one holder gets the update.
         */
        public void onTimeUpdate(int totalTime) {
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow()) {
                return;
            }
            if (galleryViewAdapter.getCount() > 0) {
                int selectPosition = galleryView.getCurrentItem() % galleryViewAdapter.getCount();
                ViewGroup vp = galleryView.getViewPager();
                for (int i = 0, count = vp.getChildCount(); i < count; i++) {
                    View itemView = vp.getChildAt(i);
                    Object obj = itemView.getTag();
                    if (obj instanceof BlockViewHolder) {
                        final BlockViewHolder curVH = (BlockViewHolder) obj;
                        AbsBlockModel curItemBlockModel = curVH.getCurrentBlockModel();
                        boolean isSelected = galleryViewAdapter.getItem(selectPosition) == curItemBlockModel;
                        if (isSelected) {
                            curVH.onTimeUpdate(totalTime);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Scroll states also go to the primary page's holder when that holder observes scrolling.
         */
        @Override
        public void onScrollStateChanged(ViewGroup container, int state) {
            super.onScrollStateChanged(container, state);
            if (galleryViewAdapter.mPrimaryView != null && galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollObserver) {
                ((ScrollObserver) galleryViewAdapter.mPrimaryView.getTag()).onScrollStateChanged(container, state);
            }
        }

        /**
         * The timer is disabled whether or not a page name can be read. The page name is used only
         * for the log.
         */
        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                try {
                    String pageName = ((GpadFocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                    CardLogger.logWarning(TAG, " stopAutoScroll ", pageName);
                } catch (Exception e) {
                    CardLogger.logNotice(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        /**
         * Ignores indexes outside the adapter's range instead of passing them to the gallery.
         */
        public  void setCurrentSelectedItem(int pageIndex){
            if(pageIndex >= 0 && pageIndex<galleryViewAdapter.getCount()){
                 galleryView.setCurrentItem(pageIndex);
            }
        }
        private boolean ignoreOnce = false;

        /**
         * Only the current page's holder hears about attach and detach. Other cached pages do not.
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder viewHolder) {
            super.onViewAttachedToWindow(viewHolder);
            if (galleryViewAdapter != null) {
                BlockViewHolder blockViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
                if (blockViewHolder instanceof ViewAttachListener) {
                    ((ViewAttachListener) blockViewHolder).onViewAttachedToWindow(blockViewHolder);
                }
            }
        }

        /**
         * A pending delayed selection notice is cancelled on detach, because notifyItemSelectImpl
         * would otherwise run against a detached gallery.
         */
        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder viewHolder) {
            super.onViewDetachedFromWindow(viewHolder);
            if (galleryViewAdapter != null) {
                BlockViewHolder blockViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
                if (blockViewHolder instanceof ViewDetachListener) {
                    ((ViewDetachListener) blockViewHolder).onViewDetachedFromWindow(blockViewHolder);
                }
            }
            if (galleryView != null && mDelayNotifyItemSelectTask != null) {
                galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                mDelayNotifyItemSelectTask = null;
            }
        }

        /**
         * Becoming visible reports page 0 again when it is selected and resumes the timer.
         * Becoming invisible pauses it. Pause and resume act only while the row is visible, so a
         * hidden row stays paused. Every event is then passed to the registered observers and to
         * each page tag that is a LifecycleListener.
         */
        @Override
        public void onEvent(LifecycleEvent event) {

            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                if (getCurrentModel() instanceof GpadFocusGroupRowModel) {
                    GpadFocusGroupRowModel model = (GpadFocusGroupRowModel) getCurrentModel();
                    if (model.mSelectedIndex == 0) {
                        model.onItemSelected(0, this, false);
                    }
                }
                galleryView.resumeAutoScroll();
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (visibleToUser) {
                    galleryView.pauseAutoScroll();
                }
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (visibleToUser) {
                    galleryView.resumeAutoScroll();
                }
            }
            if (mObservableDelegate != null) {
                mObservableDelegate.dispatchEvent(event);
            }
            ViewGroup vp = galleryView.getViewPager();

            for (int i = 0, count = null == vp ? 0 : vp.getChildCount(); i < count; i++) {
                Object obj = vp.getChildAt(i).getTag();
                if (obj instanceof card.viewholder.LifecycleListener) {
                    ((card.viewholder.LifecycleListener) obj).onEvent(event);
                }
            }
        }

        /**
         * Observers registered for an earlier adapter are dropped when the holder gets a new one.
         */
        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            unRegisterAll();
        }

        /**
         * On "qy_home" pages, the holder's scroll flag, which a message may have set before
         * binding, is pushed into the model. On other pages the holder's flag is reset to true.
         * Any other model type throws a ClassCastException whose message names both view types.
         */
        @Override
        public void setViewModel(CardViewModel viewModel) {
            super.setViewModel(viewModel);
            if (viewModel instanceof GpadFocusGroupRowModel) {
                GpadFocusGroupRowModel focusGroupRowModel = (GpadFocusGroupRowModel) viewModel;
                String pageType = CardDataUtils.getPage(focusGroupRowModel).pageBase.page_t;

                if (StringUtils2.isEqual(pageType, "qy_home")) {
                    focusGroupRowModel.canFocusScroll = this.canFocusScroll;
                } else {
                    this.canFocusScroll = true;
                }

            } else {
                throw new ClassCastException(getCastInto(viewModel));
            }
        }

        private String getCastInto(CardViewModel model) {
            CardLogger.logInfo("FocusGroupRowModel", model, "  " + getCurrentModel(), "  FocusGroupRowModel.ViewHolder",
                    this);
            Object modelTypeObj = ViewTypeContainer.getIdentifyKey(getItemViewType());
            Object modelTypeObjViewModel = ViewTypeContainer.getIdentifyKey(model.getModelType());
            return "mismatch| Model: " + modelTypeObjViewModel + " FocusGroupRowModel.ViewHolder: " + modelTypeObj;
        }

        /**
         * The dispatcher is created on first use and bound to the view pager. A new listener is
         * told the current item at once, with -1 as the previous position, so it starts in sync.
         */
        public void registerObserver(String key, LifecycleListener listener) {
            if (mObservableDelegate == null) {
                mObservableDelegate = new CardEventDispatcher();
                mObservableDelegate.setContainer(galleryView.getViewPager());
            }
            mObservableDelegate.addListener(key, listener);
            listener.onItemSelected(galleryView.getCurrentItem(), -1);
        }

        public void unRegisterObserver(String key) {
            if (mObservableDelegate != null) {
                mObservableDelegate.removeListener(key);
            }

        }

        /**
         * Drops every listener but keeps the dispatcher and its container, so getViewPager still
         * returns the pager afterwards.
         */
        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.clearListeners();
            }

        }

        public LifecycleListener get(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getListener(key);
            }
            return null;
        }

        public boolean has(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.hasListener(key);
            }
            return false;
        }

        /**
         * Returns null until the first registerObserver call has created the dispatcher.
         */
        public ViewGroup getViewPager() {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getContainer();
            }
            return null;
        }

        /**
         * Added to the pager height in both fold layouts. This holder adds nothing.
         */
        protected int getIndicatorHeight() {
            return 0;
        }

        /**
         * Removes both the indicator view and its page listener, so a later initIndicator builds
         * them again.
         */
        public void disableIndicator() {
            if (mViewIndicator != null) {
                galleryView.removeView(mViewIndicator);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                mViewIndicator = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        /**
         * The indicator is built once and then reused. Block type 5001 gets larger dots and a 24
         * dp bottom margin instead of 20. The point count and selection are set again on each
         * call, and "center" moves the indicator from the right edge to the horizontal centre.
         * When noScroll is true the indicator is only hidden.
         */
        public void initIndicator(int currentItem, boolean noScroll,int blockType) {
            if (!noScroll) {
                if (mViewIndicator == null) {
                    mViewIndicator = new ViewIndicatorCircle(galleryView.getContext());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if(blockType == 5001){
                        lp.bottomMargin= ScreenUtils2.dipToPx(24);
                        mViewIndicator.setRadius(ScreenUtils2.toScreenPx(8));
                        mViewIndicator.setPointSpace(ScreenUtils2.toScreenPx(20));
                    }else {
                        lp.bottomMargin=ScreenUtils2.dipToPx(20);
                    }
                    lp.rightMargin=ScreenUtils2.dipToPx(20);
                    galleryView.addView(mViewIndicator, lp);
                    viewIndicaterPageChangeListener = new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        // Besides moving the selection dot, each page change posts a scroll event
                        // when the card's "need_new_statistics" value is "true" or "1".
                        @Override
                        public void onPageSelected(int position) {
                            mViewIndicator.setSelect(position);
                            if (getCurrentModel() instanceof GpadFocusGroupRowModel) {
                                GpadFocusGroupRowModel focusGroupRowModel = (GpadFocusGroupRowModel) getCurrentModel();
                                Card card = focusGroupRowModel.getCardHolder().getCard();
                                if (card != null) {
                                    String need_source = card.getValueFromKv("need_new_statistics");
                                    if (TextUtils.equals(need_source, "true") || TextUtils.equals(need_source, "1")) {
                                        CardEventBusManager.getInstance().post(new FocusGroupModelScrollMessageEvent());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                }
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);
                mViewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image);
                mViewIndicator.setPointCount(galleryViewAdapter.getCount());
                mViewIndicator.setSelect(currentItem);
                if ("center".equals(mFocusBtnPosition) && mViewIndicator.getLayoutParams() instanceof
                        RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewIndicator
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
                CardViewUtils.show(mViewIndicator);
            } else {
                CardViewUtils.hide(mViewIndicator);
            }
        }

        /**
         * The infinite loop follows this flag, so a single-block row does not wrap around.
         */
        void setSlideEnabled(boolean mSlideEnabled) {
            this.mSlideEnabled = mSlideEnabled;
            galleryView.setInfiniteLoop(mSlideEnabled);
        }

        void setSlideIntervalMillis(int mSlideIntervalInMillis) {
            this.mSlideIntervalInMillis = mSlideIntervalInMillis;
        }

        public boolean enableFixFocusScroll() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed"));
        }

        public boolean enableFixFocusScrollV2() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed_v2"));
        }

        /**
         * When the "focus_scroll_fixed" switch is "0" the answer is always true. Otherwise a
         * message stop blocks timer-driven page moves.
         */
        private boolean isAddFocusScrollCondtion() {
            if (!enableFixFocusScroll()) {
                return true;
            }
            if (msgDisableAutoScroll) {
                return false;
            }
            return true;
        }

        /**
         * Auto scrolling is supported exactly when sliding is on, which disableSlide decides from
         * the block count.
         */
        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }

        /**
         * Does nothing while system talkback is on. Otherwise it reports the next special pingback
         * position, moves the page when allowed, animates the incoming page, and sends the focus
         * image update for the item after the current one.
         */
        public void scrollNextPage() {
            CardLogger.logWarning(TAG,"scrollNextPage");
            if (QyContext.isSysTalkbackOpen(CardContext.getContext())) {
                return;
            }
            GpadFocusGroupRowModel focusGroupRowModel = this.focusGroupRowModel != null
                    && this.focusGroupRowModel.get() != null ? this.focusGroupRowModel.get() : null;
            if (focusGroupRowModel == null) {
                return;
            }
            focusGroupRowModel.sendPingbackSpecial(this,++focusGroupRowModel.index);
            if (focusGroupRowModel.mCardHolder != null &&
                    focusGroupRowModel.mCardHolder.getCard() != null) {
                Card card = focusGroupRowModel.mCardHolder.getCard();
                boolean isAllBlockEmpty = true;
                List<Block> blockList = card.blockList;
                // If every block after index is an empty ad block, all of them are reported now.
                // For blocks [A, empty, empty] with index raised to 1, the loop checks only
                // position 2, finds it empty, and reports position 2.
                for (int i = focusGroupRowModel.index+1; i < blockList.size(); i++) {
                    if (!CardDataUtils.isEmptyAdBlock(blockList.get(i))) {
                        isAllBlockEmpty = false;
                        break;
                    }
                }
                if(isAllBlockEmpty){
                    for (int i = focusGroupRowModel.index+1; i < blockList.size(); i++) {
                        focusGroupRowModel.sendPingbackSpecial(this,i);
                    }
                }
            }

            if (galleryView != null) {
                if (galleryView != null && isAddFocusScrollCondtion()) {
                    galleryView.scrollNextPage();
                }
            }

            if (enableScrollAnimation) {
                startAnimation(-1, 300);
            }
            if (null == galleryView) {
                return;
            }
            // Looks up current item + 1. getItem returns null past the end, and then no message is
            // sent.
            AbsBlockModel blockModel = galleryViewAdapter.getItem(galleryView.getCurrentItem() + 1);
            if (blockModel != null) {
                focusGroupRowModel.sendMeGPadFocusUpdateMessage(galleryView, blockModel.getBlock(), true);
            }
        }

        /**
         * A pos of -1 means the current item. The page after pos, wrapped by the count, gets meta1
         * and meta4 sliding in from the screen's right edge after the delay, and meta5 100 ms
         * later. Nothing animates unless all three views exist.
         */
        public void startAnimation(int pos, int delay) {
            BlockViewHolder viewHolder;
            if (pos == -1) {
                pos = getCurrentItem();
            }
            viewHolder = getBlockViewHolder((pos + 1) % galleryViewAdapter.getCount());
            final View itemView = viewHolder != null ? viewHolder.itemView : null;
            if (itemView == null) {
                return;
            }
            mAnimationStart = true;
            final View meta1 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta1"));
            final View meta4 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta4"));
            final View meta5 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta5"));

            TranslateAnimation mTranslateAnimation = new TranslateAnimation(ScreenUtils2.getAppScreenWidth(), 0, 0, 0);
            mTranslateAnimation.setDuration(500);
            mTranslateAnimation.setInterpolator(new DecelerateInterpolator());
            if (meta1 != null && meta4 != null && meta5 != null) {
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meta1.startAnimation(mTranslateAnimation);
                        meta4.startAnimation(mTranslateAnimation);
                    }
                }, delay);
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meta5.startAnimation(mTranslateAnimation);
                    }
                }, delay + 100);
            }
        }
        /**
         * The pending delayed selection notice, kept so it can be replaced or cancelled on detach.
         */
        private Runnable mDelayNotifyItemSelectTask;

        /**
         * 滑动过快的时候，viewPager#OnPageChangeListener#onPageSelected 会比 Adapter#instantiateItem更快
         * 所以会导致通知的时候 ViewPager#getChildAt 可能是一个空的
         * 此时延后一些时间再通知
         */
        protected void notifyViewPagerItemSelectChange(final int position) {
            // If the "viewPager_must_be_notifyItemSelect" switch is "1", a notice that arrives
            // while the pager has no children is dropped. Otherwise only the latest position is
            // retried 200 ms later, and an older pending notice is cancelled.
            ViewGroup viewPager = galleryView != null ? galleryView.getViewPager() : null;
            if (viewPager == null) {
                return;
            }
            if (viewPager.getChildCount() == 0) {
                if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("viewPager_must_be_notifyItemSelect"))) {
                    if (mDelayNotifyItemSelectTask != null) {
                        galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                    }
                    mDelayNotifyItemSelectTask = new Runnable() {
                        @Override
                        public void run() {
                            notifyItemSelectImpl(position);
                        }
                    };
                    galleryView.postDelayed(mDelayNotifyItemSelectTask, 200);
                }
            } else {
                notifyItemSelectImpl(position);
            }
        }

        /**
         * Every page holder learns whether its model is the one at position, so previously
         * selected pages are told they lost selection.
         */
        private void notifyItemSelectImpl(final int position) {
            mDelayNotifyItemSelectTask = null;
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow()) {
                return;
            }
            ViewGroup vp = galleryView.getViewPager();
            for (int i = 0, count = vp.getChildCount(); i < count; i++) {
                View itemView = vp.getChildAt(i);
                Object obj = itemView.getTag();
                if (obj instanceof BlockViewHolder) {
                    final BlockViewHolder curVH = (BlockViewHolder) obj;
                    AbsBlockModel curItemBlockModel = curVH.getCurrentBlockModel();
                    curVH.onSelectChangeInViewPager(galleryViewAdapter.getItem(position) == curItemBlockModel);
                }
            }
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        /**
         * The flag is stored on the root view's tag even when the gallery is detached. Only the
         * holder whose model matches the pager's current item is told, and the loop stops there.
         */
        private void notifyItemPlayConditionChange(boolean isEnable) {
            if (galleryViewAdapter == null || galleryView == null) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "ItemPlayCondition:: ignore");
                }
                return;
            }
            androidx.viewpager.widget.ViewPager vp = galleryView.getViewPager();
            int childCount = vp.getChildCount();
            int position = vp.getCurrentItem();
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, "ItemPlayCondition:: count = " + childCount + ", position = " + position + "; " + mRootView);
            }
            if (mRootView != null) {
                mRootView.setTag(ViewIds.tag_play_condition, isEnable);
            }
            if (!galleryView.isAttachedToWindow()) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "ItemPlayCondition:: ignore because not attach to window");
                }
                return;
            }
            for (int i = 0; i < childCount; i++) {
                final Object tag = vp.getChildAt(i).getTag();
                if (tag instanceof BlockViewHolder) {
                    final BlockViewHolder curentVh = (BlockViewHolder) tag;
                    AbsBlockModel curItemBlockModel = curentVh.getCurrentBlockModel();
                    boolean isSelected = galleryViewAdapter.getItem(position) == curItemBlockModel;
                    if (Logger2.isDebugEnabled()) {
                        Logger2.debug(TAG, "ItemPlayCondition:: select = " + isSelected);
                    }
                    if (isSelected) {
                        curentVh.onItemPlayConditionChange(isEnable);
                        break;
                    }
                }
            }
        }

        /**
         * Pingbacks need both the message flag and the gallery showing more than 10 px inside the
         * screen.
         */
        boolean canSendPingback() {
            return this.canSendPingback && isVisible(10);
        }

        /**
         * 是否可见
         *
         * @param offsetPx 屏幕距离偏移
         */
        private boolean isVisible(int offsetPx) {
            // On a 1080 px screen with a 10 px offset, the gallery counts as visible when its left
            // edge is under 1070 and its right edge is over 10. If getGlobalVisibleRect throws, it
            // is treated as visible.
            if (galleryView == null) {
                return false;
            }
            mRect.set(0, 0, 0, 0);
            try {
                galleryView.getGlobalVisibleRect(mRect);
                return mRect.left < mScreenWidth - offsetPx && mRect.right > offsetPx;
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
            return true;
        }
    }

    /**
     * Tracks drag direction and offset so the model learns which way the user moved. It starts the
     * entry animation during user drags and forwards every callback to an optional extra listener.
     */
    protected static class FocusGroupPageChangeListener extends SimpleOnPageChangeListener {
        private float positionOffset;
        int lastPositionOffsetPixels = 0;
        Boolean moveLeft = null;
        GpadFocusGroupRowModel mFocusGroupRowModel;
        SimpleOnPageChangeListener mPageChangeListener;
        GpadFocusGroupRowModel.ViewHolder mViewHolder;
        private boolean isScrolling = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Only dragging counts as scrolling, so animations here follow user drags. Timer moves
            // animate from scrollNextPage instead. Going idle resets the offset and the animation
            // flag.
            isScrolling = state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
            if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                positionOffset = 0;
                mViewHolder.mAnimationStart = false;
            }
        }

        void setFocusGroupRowModel(GpadFocusGroupRowModel focusGroupRowModel, GpadFocusGroupRowModel.ViewHolder viewHolder){
            this.mFocusGroupRowModel = focusGroupRowModel;
            this.mViewHolder=viewHolder;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);


            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // The animation starts once per drag, the first time the offset grows while no
            // animation is running.
            if (mViewHolder.enableScrollAnimation && isScrolling && positionOffset > this.positionOffset && !mViewHolder.mAnimationStart) {
                this.positionOffset = positionOffset;
                mViewHolder.startAnimation(position, 0);
            }
            this.positionOffset = positionOffset;

            // A shrinking pixel offset means the drag moves left. Moving from 300 px to 200 px
            // gives moveLeft true. A zero offset keeps the previous direction.
            if (positionOffsetPixels != 0) {
                moveLeft = positionOffsetPixels - lastPositionOffsetPixels < 0;
            }
            lastPositionOffsetPixels = positionOffsetPixels;
        }

        /**
         * onItemSelected runs first so it updates mSelectedIndex and reads the drag direction. The
         * vision rotation follows. moveLeft is then reset, so a later timer-driven change reports
         * a null direction.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mFocusGroupRowModel.onItemSelected(position, mViewHolder, moveLeft);
            mFocusGroupRowModel.updateVisionData(mViewHolder,position);
            moveLeft = null;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
            mViewHolder.mAnimationStart = false;
            AbsBlockModel absBlockModel = mViewHolder.galleryViewAdapter.getItem(position);
            if( null != absBlockModel){
                mFocusGroupRowModel.sendMeGPadFocusUpdateMessage(mViewHolder.galleryView,absBlockModel.getBlock(),false);
            }

        }

        public void setPageChangeListener(SimpleOnPageChangeListener mPageChangeListener){
            this.mPageChangeListener = mPageChangeListener;
        }
    }

    /**
     * Asks only the selected page's block model about ads.
     */
    @Override
    public boolean hasAd(){
        if(mSelectedIndex >= 0 && mAbsBlockModelList != null) {
            return mAbsBlockModelList.get(mSelectedIndex).hasAd();
        }
        return false;
    }

    /**
     * prevPosition is captured before mSelectedIndex changes, so observers and pingbacks get both
     * positions. The pingback is posted to the UI thread and checks the page count again, because
     * the data may change before it runs.
     */
    protected void onItemSelected(final int position, final VH viewHolder, Boolean moveLeft) {
        final int prevPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
        }
        if (viewHolder.galleryViewAdapter != null && position < viewHolder.galleryViewAdapter.getCount()) {
            viewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.galleryViewAdapter != null && position < viewHolder.galleryViewAdapter.getCount()) {
                        handleSpecialLogic(position);
                        sendPingback(viewHolder, position, prevPosition, moveLeft);
                    }
                }
            });


            // Runs on a TaskManager thread. A block already preloaded, or a selection that comes
            // within 20 ms of the last preload, is skipped. A surviving block is then marked as
            // preloaded.
            TaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder == null || viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
                        return;
                    }
                    AbsBlockModel absBlockModel = viewHolder.galleryViewAdapter.getItem(position);
                    if (absBlockModel != null
                            && absBlockModel.getBlock() != null
                            && absBlockModel.getBlock().card != null) {

                        if (!CollectionUtils.isCollectionEmpty(mTmpPreloadBlockList) &&
                                mTmpPreloadBlockList.contains(absBlockModel.getBlock())) {

                            Logger2.warn("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : has preloaded !!!");
                            return;
                        }

                        // Skip preloading when pages are switched too quickly
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - sLastPreloadBlockTime < 20) {
                            Logger2.warn("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : interval time limit !!!");
                            return;
                        }
                        sLastPreloadBlockTime = currentTime;

                        Logger2.info("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData");

                        VideoPreloadUtils.preLoadBlockData(absBlockModel.getBlock());
                        BaseVideoPreloadUtils.onShowNeedPolicyCard(absBlockModel.getBlock().card.id, absBlockModel.getBlock().card.name, "focus");

                        mTmpPreloadBlockList.add(absBlockModel.getBlock());
                        checkShortVideoPreload(absBlockModel, viewHolder.getAdapter());
                    }
                }
            });

            // Observers hear the change at once, while the page holders go through
            // notifyViewPagerItemSelectChange, which may wait for the pager to have children.
            if (viewHolder.mObservableDelegate != null) {
                viewHolder.mObservableDelegate.dispatchItemSelected(position, prevPosition);
            }
            viewHolder.notifyViewPagerItemSelectChange(position);
        }
    }

    /*短视频*/
    private void checkShortVideoPreload(AbsBlockModel absBlockModel, ICardAdapter adapter) {
        // Only the first video item is checked. The page module decides whether it qualifies and
        // runs the preload, and the block is then recorded so it is not preloaded again.
        if (absBlockModel == null || absBlockModel.getRowModel() == null || absBlockModel.getBlock() == null) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 0 !!!");
            return;
        }

        if (CollectionUtils.isCollectionEmpty(absBlockModel.getBlock().videoItemList)) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 0 !!!");
            return;
        }

        Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : in");
        Block block = absBlockModel.getBlock();
        Video video = absBlockModel.getBlock().videoItemList.get(0);
        if (video == null) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 1 !!!");
            return;
        }

        if (!ModuleFetcher.getQYPageModule().isPreloadShortVideo(video)) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : no preload !!! " + video.title);
            return;
        }

        Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : do preload ~" + video.title);

        ModuleFetcher.getQYPageModule().doFeedVideoPreload(absBlockModel, adapter);

        mTmpPreloadBlockList.add(block);
    }

    /**
     * A filled list is reused as is. Otherwise each non-null block adds its seconds times 1000: a
     * block with slide_time "3", then one without, on a card with slide_interval 6, gives [3000,
     * 6000]. The result is false when the blocks are empty or the adapter has more pages than
     * entries.
     */
    private boolean checkSlideTime(List<Block> blocks, PagerAdapter adapter) {
        if(!CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList)) {
            return true;
        }
        if(CollectionUtils.isCollectionEmpty(blocks)) {
            return false;
        }
        for (Block block : blocks) {
            if (block == null) {
                continue;
            }
            int slideTime = getBlockSlideTimeInterval(block);
            mBlockSlideMillisTimeList.add(slideTime*1000);
        }
        if (adapter.getCount() > mBlockSlideMillisTimeList.size()) {
            Logger2.warn(TAG, "adapter.getCount() > mBlockSlideTimeList.size() !!! " + adapter.getCount() + " " + mBlockSlideMillisTimeList.size());
            return false;
        }
        if(!CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList)){
            return true;
        }
        return false;
    }

    /**
     * A block's own slide_time wins, falling back to 5 when the text is not a number. Without one,
     * the card's positive slide_interval applies, and otherwise DEFAULT_INTERVAL_SECONDS.
     */
    private int getBlockSlideTimeInterval(Block block){
        int slideTime = block.show_control != null && !StringUtils2.isEmpty(block.show_control.slide_time) ? ParseUtils.parseIntOrDefault(block.show_control.slide_time,5)
                : (mCardHolder!=null && mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null &&
                mCardHolder.getCard().show_control.slide_interval>0 ? mCardHolder.getCard().show_control.slide_interval : DEFAULT_INTERVAL_SECONDS);
        return slideTime;
    }

    /**
     * Sends only with at least one page and the gallery on screen. The first send turns off the
     * card pingback cache and reports the background image when there is a click event or a
     * special block. Later sends report it only for special blocks. Each send then posts the
     * selected and previous positions with the direction.
     */
    protected void sendPingback(VH viewHolder, int position, int prevPosition, Boolean isMoveLeft) {
        if (viewHolder.galleryViewAdapter.getCount() > 0 && viewHolder.canSendPingback()) {
            mCardHolder.setBatchIndex(position);
            if (isFirstSend) {
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;
                if (mBgEvent != null || isSpecialBlockPingback) {
                    sendBgImageShowPingback(viewHolder, position);
                }
            }else{
                if(isSpecialBlockPingback){
                    sendBgImageShowPingback(viewHolder, position);
                }
            }

            CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent().setAbsRowModel(this).setBlockViewHolder(viewHolder.getBlockViewHolder(position))
                    .setCardAdapter(viewHolder.getAdapter()).setCurrentBlock(viewHolder.galleryViewAdapter.getItem(position))
                    .setCurrentPosition(position).setIsMoveLeft(isMoveLeft).setPrevPosition(prevPosition));

        }
    }

    /**
     * Reports card.blockList entries, not adapter pages, and only those that are empty ad blocks.
     * The position must lie inside that list.
     */
    protected void sendPingbackSpecial(ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            CardLogger.logWarning(TAG, "sendPingbackSpecial: viewHolder is null");
            return;
        }
        if (getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().blockList == null) {
            CardLogger.logWarning(TAG, "sendPingbackSpecial: blockList is null");
            return;
        }
        int listSize = getCardHolder().getCard().blockList.size();
        if (position >= listSize) {
            CardLogger.logWarning(TAG, "sendPingbackSpecial: pos", position, " listSize", listSize);
            return;
        }
        Block block = getCardHolder().getCard().blockList.get(position);
        if (!CardDataUtils.isEmptyAdBlock(block)) {
            CardLogger.logWarning(TAG, "sendPingbackSpecial: block not empty");
            return;
        }
        // 排除位于firstVisible之前的空占位块
        if (listSize - emptyAdBlockSize() == 1) {
            // When all but one block are counted by emptyAdBlockSize, empty blocks before
            // AbsRowModelBlock.mFirstVisibleIndex are skipped.
            if (position < AbsRowModelBlock.mFirstVisibleIndex) {
                CardLogger.logWarning(TAG, "sendPingbackSpecial: pos = " + position + " < firstVisible = " + AbsRowModelBlock.mFirstVisibleIndex);
                return;
            }
        }
        CardLogger.logInfo(TAG, "sendPingbackSpecial: pos " + position + " listSize " + listSize);
        CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent().setAbsRowModel(this).setCardAdapter(viewHolder.getAdapter())
                .setBlock(block ).setCurrentPosition(position).setIsSpecial(true));
    }

    /**
     * Uses the event from bgImgEvent and the bundle built by handleBgImage or handleSpecialLogic,
     * so the pingback carries whichever "block" value was written last.
     */
    protected void sendBgImageShowPingback(VH viewHolder, int position) {
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;
        viewHolder.getPingbackDispatcher().onStatisticsCollect(0, page, card, null,
                mBgEvent, mBgPingbackBundle);
    }

    /**
     * Acts only on block type 5001 with at least one image, and sends the first image's URL. While
     * the gallery has zero width or height, it retries every 100 ms until the gallery has a size,
     * then posts the size with the URL.
     */
    private void sendMeGPadFocusUpdateMessage(View galleryView, Block block, boolean withAnimator) {
        if (null == block || block.block_type != 5001) {
            return;
        }
        if (CollectionUtils.isCollectionEmpty(block.imageItemList)){
            return;
        }
        String imageURL = block.imageItemList.get(0).url;
        int width = galleryView.getWidth();
        int height = galleryView.getHeight();
        if (width == 0 || height == 0) {
            galleryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMeGPadFocusUpdateMessage(galleryView, block, withAnimator);
                }
            }, 100);
        } else {
            EventBus2.getInstance().post(new GPadFocusUpdateEvent(width, height, imageURL, withAnimator));
        }
    }

    //==========================vision start===========================

    private void initVisionStartPos() {
        // For [A, V1, V2, V3, B], the start is 1 and the vision list is [V1, V2, V3]. Since 1 + 3
        // does not exceed 5, the list becomes [A, V1, B]. The check uses only counts, so vision
        // blocks need not be next to each other.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        mVisionBlockModelList.clear();
        int visionSize = 0;
        for (AbsBlockModel blockModel : mAbsBlockModelList) {
            if (blockModel == null || blockModel.getBlock() == null ||
                    !"1".equals(blockModel.getBlock().getValueFromOther("vision"))) {
                continue;
            }
            if (mVisionStartPos == -1) {
                mVisionStartPos = mAbsBlockModelList.indexOf(blockModel);
            }
            visionSize++;
            mVisionBlockModelList.add(blockModel);
        }
        if (mVisionStartPos < 0 || mVisionStartPos + visionSize > mAbsBlockModelList.size()) {
            return;
        }
        updateAbsBlockModelList();
    }

    /**
     * Selecting the vision page advances the rotation by one, wrapping at the vision list size.
     * Selecting a page next to it rebinds the vision page's existing view, so the new content
     * shows before that page scrolls in. With 3 pages and the vision page at 1, pages 0 and 2
     * trigger the rebind.
     */
    private void updateVisionData(VH viewHolder, int currentPosition) {
        if (mVisionStartPos == -1 || CollectionUtils.isCollectionEmpty(mVisionBlockModelList)) {
            return;
        }
        if (currentPosition == mVisionStartPos) {
            mCurrentVisionPos = (mCurrentVisionPos + 1) % mVisionBlockModelList.size();
            viewHolder.galleryViewAdapter.updateData(mVisionStartPos, mVisionBlockModelList.get(mCurrentVisionPos));
        } else if (viewHolder.galleryViewAdapter != null && viewHolder.galleryView != null) {

            if (null != viewHolder.galleryView.getViewPager()) {
                int count = viewHolder.galleryViewAdapter.getCount();
                int leftNeighborPos = (mVisionStartPos + count - 1) % count;
                int rightNeighborPos = (mVisionStartPos + 1) % count;
                if ((currentPosition == leftNeighborPos || currentPosition == rightNeighborPos)) {
                    //此处需要过检查子view是否存在
                    ViewGroup viewPager = viewHolder.galleryView.getViewPager();
                    for(int i=0;i<viewPager.getChildCount();i++){
                        View convertView = viewPager.getChildAt(i);
                        if (convertView == null) {
                            continue;
                        }
                        Object tag = convertView.getTag(viewHolder.galleryView.getId());
                        if (tag instanceof Integer && ((int) tag == mVisionStartPos)) {
                            viewHolder.galleryViewAdapter.reBindVisionData(viewHolder.galleryViewAdapter.getItem(mVisionStartPos), convertView);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the first vision model at its position and drops all other vision models. The list is
     * replaced only when something remains.
     */
    private void updateAbsBlockModelList() {
        if (mVisionStartPos == -1 || CollectionUtils.isCollectionEmpty(mAbsBlockModelList) ||
                CollectionUtils.isCollectionEmpty(mVisionBlockModelList)) {
            return;
        }
        List<AbsBlockModel> newList = new ArrayList<>();
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            if (i == mVisionStartPos || !mVisionBlockModelList.contains(mAbsBlockModelList.get(i))) {
                newList.add(mAbsBlockModelList.get(i));
            }
        }

        if (!CollectionUtils.isCollectionEmpty(newList)) {
            mAbsBlockModelList = newList;
        }
    }

    //========================vision end ================================

    private void handleSpecialLogic(int position) {
        // Only card types 62, 78 and 132 are handled. The paired block sits at position + 2 in
        // card.blockList, or position + 3 when "has_sign_block" is "1". So page 1 on a card with
        // that block checks entry 4. A paired block without "blockPingback" clears
        // isSpecialBlockPingback.
        Card card = mCardHolder.getCard();
        if (card != null) {
            int cType = card.card_Type;
            if (cType == 62 || cType == 78|| cType == 132) {
                if(CollectionUtils.isNotEmpty(card.blockList)) {
                    int listSize = card.blockList.size();
                    int blockPos = hasSignCard(card)?(position + 3):(position + 2);
                    if (blockPos < listSize) {
                        Block block = card.blockList.get(blockPos);
                        Map<String, String> other = block.other;
                        if (other != null && !TextUtils.isEmpty(other.get("blockPingback"))) {
                            isSpecialBlockPingback = true;
                            mBgPingbackBundle.putString("block", block.other.get("blockPingback"));
                            mBgPingbackBundle.putString("rseat", "");
                            mBgPingbackBundle.putString("bstp", block.other.get("bstp"));
                            mBgPingbackBundle.putString("mcnt",block.other.get("mcnt"));
                        } else {
                            isSpecialBlockPingback = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the exact value "1" counts, and a card without kvPair has none.
     */
    private boolean hasSignCard(Card card) {
        Map<String, String> card_kv = card.kvPair;
        if (card_kv != null) {
            return "1".equals(card_kv.get("has_sign_block"));
        }
        return false;
    }
    /**
     * Works on "qy_home" pages only. While the stored count is 3 or less, a touch listener is
     * installed that resets the count to 0 on ACTION_DOWN. The count rises by one at most once per
     * calendar day, so four untouched days take it from 0 to 4, and from the fifth day no listener
     * is created.
     */
    private void recommendRecord() {
        Page page = CardDataUtils.getPage(this);
        if (page != null && page.pageBase != null) {
            if (StringUtils2.isEqual(CardDataUtils.getPage(this).pageBase.page_t, "qy_home")) {
                    int count = SharedPreferencesFactory.get(CardContext.getContext(), NO_TOUCH_COUNT, 0);
                    if (count > 3) {
                        return;

                    } else {
                        mOnTouchListener = new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, 0, true);
                                }
                                return false;
                            }
                        };
                        long time = SharedPreferencesFactory.get(CardContext.getContext(), SHOW_TIMESTAMP, -1L);
                        if (time == -1 || !DateUtils2.isSameDay(time, System.currentTimeMillis())) {
                            SharedPreferencesFactory.set(CardContext.getContext(), SHOW_TIMESTAMP, System.currentTimeMillis(), true);
                            SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, ++count, true);
                        }
                    }
                }
            }
        }
    }
