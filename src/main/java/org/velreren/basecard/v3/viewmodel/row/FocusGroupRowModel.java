/*
 * Drives a paging carousel row of blocks. The row model owns the block lists, the selected index
 * and the per-block slide timings. Its ViewHolder wraps an UltraViewPager whose GalleryViewAdapter
 * creates or recycles one block view per page and binds it. onBindBlocksViewData wires the
 * adapter, the page-change listeners and the auto-scroll timer, and each page selection flows back
 * into onItemSelected, which stores the index, sends pingbacks on the next frame and preloads
 * video in the background. Blocks flagged as vision share one carousel slot and take turns in it,
 * and skin and focus-image configs are posted on an event bus so the page can tint itself while
 * the user swipes.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import util.ColorUtils;
import util.DateUtils2;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import event.EventBus2;
import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
import card.viewholder.CardViewModel;
import card.viewholder.LifecycleListener;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;
import app.devicecheck.DeviceChecks;
import app.elder.ElderModeChecker;
import app.logging.Logger2;
import card.observer.CardEventDispatcher;
import card.observer.ScrollObserver;
import app.util4.ParseUtils;
import app.error.ErrorReporter;
import res.LayoutIds;
import res.ViewIds;
import screen.size.ScreenSizes;
import app.switches.SwitchCenter;
import theme.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupModelScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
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
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.gallery.UI2021Transformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ptr.extend.ParallaxScrollLayout;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerTimer;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerView;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * RowModel for focus_group
 *
 * @param <VH>
 */
@SuppressWarnings("rawtypes")
public class FocusGroupRowModel<VH extends FocusGroupRowModel.ViewHolder> extends CommonRowModel<VH>{
    public static final String SHOW_TIMESTAMP = "SHOW_TIMESTAMP";
    public static final String NO_TOUCH_COUNT = "NO_TOUCH_COUNT";
    private static boolean isHasHugeAd = false;
    /**
     * Fallback auto-scroll interval in milliseconds. The timer callback uses it when the per-block
     * timing list has no entry for the next page.
     */
    private static final int INTERVAL = 5 * 1000;
    /**
     * Slide time in seconds for a block when neither its own slide_time nor a positive card
     * slide_interval is available; getBlockSlideTimeInterval multiplies it by 1000 via
     * checkSlideTime.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 5;
    /**
     * Margin in pixels the gallery must keep from each screen edge for canSendPingback to count it
     * as visible.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    /**
     * Selected page index. It is -1 until the first bind, where getInitSelectedIndex turns it into
     * 0, and a later bind of the same model restores it. The ViewHolder reads it to find the block
     * holder of the visible page.
     */
    protected int mSelectedIndex = -1;
    /**
     * Stays true until the first pingback is really sent; that send also turns off the pingback
     * cache the constructor switched on.
     */
    private boolean isFirstSend = true;
    private static final String TAG = "FocusGroupRowModel";
    private boolean mEnableLoadBackgroundDrawable = true;

    /**
     * Event parsed from the card's bgImgEvent kv value, or null. When null, the first pingback
     * skips the background show unless a special bottom-block pingback applies.
     */
    private Event mBgEvent;
    /**
     * Extras shared by the background click binding and the background show pingback.
     * handleBgImage and handleSpecialLogic both write into this same bundle, so the last writer
     * wins for the block key.
     */
    private Bundle mBgPingbackBundle = new Bundle();
    private boolean isSpecialBlockPingback;
    private View.OnTouchListener mOnTouchListener;
    public boolean canFocusScroll = true;
    /**
     * Counter passed to sendPingbackSpecial. Each bind resets it to 0, or to
     * AbsRowModelBlock.mFirstVisibleIndex when that is positive, and every timer step
     * pre-increments it.
     */
    public int index = 0;
    public boolean enableScrollAnimation = false;
    /**
     * Time of the last video preload. The TaskManager runnable in onItemSelected compares against
     * it, so two selections less than 20 ms apart trigger only one preload.
     */
    private volatile long sLastPreloadBlockTime = 0L;
    /**
     * Blocks whose video data has already been preloaded, so returning to a page does not preload
     * it again.
     */
    private ArrayList<Block> mTmpPreloadBlockList = new ArrayList<>();
    private boolean isTrailer = false;
    /**
     * Slide durations in milliseconds, one per non-null block in mBlockList order. checkSlideTime
     * fills it lazily and keeps any non-empty list as it is, so it must be cleared before the
     * block list changes.
     */
    private ArrayList<Integer> mBlockSlideMillisTimeList = new ArrayList<>();
    /**
     * Index in mAbsBlockModelList of the single slot that shows vision blocks, or -1 when the card
     * has none.
     */
    private int mVisionStartPos = -1;
    /**
     * Every block model whose other value "vision" is "1", in list order; they take turns in the
     * slot at mVisionStartPos.
     */
    private List<AbsBlockModel> mVisionBlockModelList = new ArrayList<>();
    /**
     * Index into mVisionBlockModelList of the model now placed in the vision slot.
     */
    private int mCurrentVisionPos = 0;
    private boolean isMultipleLayerFocus = false;
    /**
     * One skinUrl/textMode map per block, posted with mask-colour events. It stays empty except on
     * the home page when at least one block has a skin.
     */
    private List<Map<String, String>> mAdSkinCfgs = new ArrayList<>();
    /**
     * One url map per block that has an image, posted so the page can follow the carousel with its
     * focus images. It is always cleared on the live channel.
     */
    private final List<Map<String, String>> mFocusImageCfgs = new ArrayList<>();

    @Override
    protected void setRowBackground(VH holder, int listViewPosition) {
        super.setRowBackground(holder, listViewPosition);
        // The card's background image is added on top of the base row background unless
        // setEnableLoadBackgroundDrawable has turned it off.
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(holder);
        }
    }

    /**
     * A card without show_control sets no background drawable.
     */
    protected void setBackgroundDrawable(VH holder) {
        // show_control is optional on a card, and a missing one is treated the same as a missing
        // background.
        Element.Background bg = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if (bg != null){
            String bgUrl = bg.getUrl();
            holder.setViewBackground(holder.mRootView, bgUrl);
        }

    }

    @Override
    public void setEnableLoadBackgroundDrawable(boolean enable) {
        mEnableLoadBackgroundDrawable = enable;
    }

    @Override
    protected void setRowPadding(VH holder, Spacing rowPadding) {
        // Only top and bottom padding go on the root. The left and right values are applied to the
        // gallery in onBindBlocksViewData, so neighbouring pages can show inside that inset.
        if (rowPadding != null) {
            holder.mRootView.setPadding(0, rowPadding.getTop(), 0, rowPadding.getBottom());
        }
    }

    public FocusGroupRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int modelType, RowModelType rowType, List<Block> block, CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, modelType, rowType, block, row);
        // Pingbacks are cached until sendPingback reports the first selection and turns caching
        // off again.
        cardHolder.setPingbackCache(true);
        // Must run in the constructor, before binding, because it creates the touch listener that
        // onBindBlocksViewData hands to the adapter.
        recommendRecord();
        // Both flags are read once from card kv values; only the exact string "1" turns them on,
        // and a null card leaves them false.
        enableScrollAnimation = (cardHolder.getCard() != null && "1".equals(cardHolder.getCard().getValueFromKv("new_ui")));
        isMultipleLayerFocus = (cardHolder.getCard() != null && "1".equals(cardHolder.getCard().getValueFromKv("enable_scroll_effect")));
        if ((cardHolder.getCard() != null && cardHolder.getCard().page != null
            && cardHolder.getCard().page.pageBase != null)) {
            // A page of type "preheating" selects the trailer layout in getViewLayoutId and gives
            // the gallery rounded corners at bind time.
            if ("preheating".equals(cardHolder.getCard().page.pageBase.page_t)) {
                isTrailer = true;
            }
        }
        if (isMultipleLayerFocus) {
            cardHolder.getBizBundle().putBoolean("focus_row_model", true);
        }

        // Runs after super has built mAbsBlockModelList, which this call may replace with a
        // shorter list that holds just one vision slot.
        initVisionStartPos();
    }

    public void removeItemFromFocusGroup(VH holder, int blockType) {
        // Nothing is refreshed unless a block was really removed.
        if (removeItemFromFocusGroup(blockType)) {
            setModelDataChanged(true);
            if (holder != null) {
                // The timing list is cleared before checkSlideTime, because a non-empty list would
                // otherwise be kept with stale entries for the removed blocks.
                mBlockSlideMillisTimeList.clear();
                checkSlideTime(mBlockList, holder.galleryViewAdapter);
                setAdapterViewData(holder);
                updateUIWhenDataChange(holder);
            }
        }
    }

    private boolean removeItemFromFocusGroup(int blockType) {
        // Both the raw block list and the model list are scanned, since they are kept separately.
        // Every block of the given type is removed, not only the first, and the result is true if
        // either list lost an entry.
        boolean removed = false;
        if (mBlockList != null && !mBlockList.isEmpty()) {
            Iterator<Block> iterator = mBlockList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().block_type == blockType) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        if (mAbsBlockModelList != null && !mAbsBlockModelList.isEmpty()) {
            Iterator<AbsBlockModel> iterator = mAbsBlockModelList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getBlock().block_type == blockType) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * 折叠屏手机焦点轮播图布局适配（其他渠道）
     * @param holder
     */
    private void adjustGalleryViewLayoutForOtherChannel(VH holder) {
        int sWidth = -1;
        float galleryRatio = -1.0F;

        // Runs only on foldable devices that have a row padding. With fewer than two pages, or an
        // aspect ratio of -1, the layout stays as inflated; unlike the home-page variant, a single
        // page is not resized here.
        if (mRowPadding != null && DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            sWidth = getRowWidth(holder.mRootView.getContext());
            galleryRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());

            // A pager without an adapter gives -1, which fails the two-page check below.
            int carouselSize = holder.galleryView.getAdapter() != null ? holder.galleryView.getAdapter().getCount() : -1;
            if (carouselSize >= 2 && galleryRatio != -1f) {
                if (ScreenSizes.isNotCompact(holder.mRootView.getContext())) {
                    // 处理大屏的轮播图大小设置
                    adjustGalleryViewLayoutForLarge(holder, sWidth, galleryRatio);
                } else {
                    // 处理折叠屏或者其它屏宽轮播图样式
                    adjustGalleryViewLayoutForDefuse(holder, sWidth, galleryRatio);
                }
            }
        }
    }

    @Override
    protected void doSomeChangeForRow(VH holder, ICardHelper cardHelper) {
        super.doSomeChangeForRow(holder, cardHelper);
        // 折叠屏手机的适配逻辑
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            if (holder.mRootView == null) {
                return;
            }
            // A remote switch value of "1" turns the foldable adaptation off for every page type.
            boolean close = "1".equals(SwitchCenter.getSwitchQuery().getValue("close_fold_adapt_focus"));
            if (close) return;
            // focusgroup根据渠道适配，首页有单独的关闭开关
            String pageType = mCardHolder.getCard().page.pageBase.page_t;
            if ("qy_home".equals(pageType)) {
                boolean focusClose = "1".equals(SwitchCenter.getSwitchQuery().getValue("close_fold_adapt_focus_for_home"));
                if (focusClose) return;
                adjustGalleryViewLayout(holder);
            } else {
                adjustGalleryViewLayoutForOtherChannel(holder);
            }
        }
    }

    @Override
    public VH onCreateViewHolder(View rootView) {
        return (VH) new ViewHolder(rootView);
    }

    private void adjustGalleryViewLayout(VH holder) {
        int screenWidth = -1;
        float galleryRatio = -1.0F;

        if (null != mRowPadding && DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            screenWidth = getRowWidth(holder.mRootView.getContext());
            // Without an adapter the page count is unknown, so nothing is resized.
            if (holder.galleryView.getAdapter() == null) {
                return;
            }
            int carouselSize = holder.galleryView.getAdapter().getCount();
            // 如果轮播图的尺寸不合规就不需要处理
            galleryRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());

            // Two or more pages on a non-compact screen get the narrower, centred layout; a single
            // page always uses the full-width layout, and a ratio of -1 leaves the layout alone.
            if (carouselSize >= 2 && galleryRatio != -1f) {
                if (ScreenSizes.isNotCompact(holder.mRootView.getContext())) {
                    // 处理大屏的轮播图大小设置
                    adjustGalleryViewLayoutForLarge(holder, screenWidth, galleryRatio);
                } else {
                    // 处理折叠屏或者其它屏宽轮播图样式
                    adjustGalleryViewLayoutForDefuse(holder, screenWidth, galleryRatio);
                }
            } else if (carouselSize == 1 && galleryRatio != -1f) {
                // 处理折叠屏或者其它屏宽轮播图样式
                adjustGalleryViewLayoutForDefuse(holder, screenWidth, galleryRatio);
            }
        }
    }

    private void adjustGalleryViewLayoutForLarge(VH holder, int screenWidth, float galleryRatio) {
        // The pager takes 60% of the row width. Example: width 1000, ratio 0.5625 and indicator
        // height 0 give galleryWidth 600 and galleryHeight 337.
        int galleryWidth = (int) (screenWidth * 0.6F);
        int galleryHeight = (int) (galleryWidth * galleryRatio) + holder.getIndicatorHeight();
        // 获取Padding的四个方向的值
        int top = mRowPadding.getTop();
        int left = mRowPadding.getLeft();
        int bottom = mRowPadding.getBottom();
        int right = mRowPadding.getRight();
        // 左右两侧各留出一半的剩余宽度
        left = (screenWidth - galleryWidth + left + right) / 2;
        // Three pages are kept alive on each side, so the neighbours shown in the wide side
        // padding are already laid out.
        int offscreenLimit = 3;
        holder.galleryView.setOffscreenPageLimit(offscreenLimit);
        // 更新Gallery
        holder.galleryView.setPadding(left, 0, left, 0);
        // 更新Gallery的Layout
        holder.galleryView.setAutoMeasureHeight(false);

        if (null != holder.galleryView.getViewPager()) {
            ViewGroup.LayoutParams layoutParams = holder.galleryView.getViewPager().getLayoutParams();
            layoutParams.height = galleryHeight;
            layoutParams.width = galleryWidth;
            holder.galleryView.getViewPager().setLayoutParams(layoutParams);
        }

        // 设置UI
        ViewGroup.LayoutParams layoutParams = holder.galleryView.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = galleryHeight;
            holder.galleryView.setLayoutParams(layoutParams);
        }
        // 设置Parent View
        layoutParams = holder.mRootView.getLayoutParams();
        // 获取底部额外尺寸长度
        int extraHeight = 0;
        if (holder.mRootView instanceof ParallaxScrollLayout) {
            extraHeight = ((ParallaxScrollLayout) holder.mRootView).getBottomHeight();
        }
        if (null != layoutParams) {
            layoutParams.height = galleryHeight + top + bottom + extraHeight;
            holder.mRootView.setLayoutParams(layoutParams);
        }
    }

    private void adjustGalleryViewLayoutForDefuse(VH holder, int screenWidth, float galleryRatio) {
        // Full-width variant: the pager is as wide as the row. Example: width 720 and ratio 0.5
        // give a height of 360 plus the indicator height.
        int galleryHeight = (int) (screenWidth * galleryRatio) + holder.getIndicatorHeight();
        // 获取Padding的四个方向的值
        int top = mRowPadding.getTop();
        int left = mRowPadding.getLeft();
        int bottom = mRowPadding.getBottom();
        int right = mRowPadding.getRight();

        // Uses the overridable page limit (1 in this class) rather than the fixed 3 of the
        // large-screen layout.
        int offScreenPageCount = calculateOffscreenPageLimit();
        holder.galleryView.setOffscreenPageLimit(offScreenPageCount);
        // 更新Gallery
        holder.galleryView.setPadding(left, 0, right, 0);
        // 更新Gallery的Layout
        holder.galleryView.setAutoMeasureHeight(false);

        if (holder.galleryView.getViewPager() != null) {
            ViewGroup.LayoutParams layoutParams = holder.galleryView.getViewPager().getLayoutParams();
            layoutParams.height = galleryHeight;
            layoutParams.width = screenWidth;
            holder.galleryView.getViewPager().setLayoutParams(layoutParams);
        }
        // 设置UI
        ViewGroup.LayoutParams layoutParams = holder.galleryView.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = galleryHeight;
            holder.galleryView.setLayoutParams(layoutParams);
        }
        // 设置Parent View
        layoutParams = holder.mRootView.getLayoutParams();
        // 获取底部额外尺寸长度
        int extraHeight = 0;
        if (holder.mRootView instanceof ParallaxScrollLayout) {
            extraHeight = ((ParallaxScrollLayout) holder.mRootView).getBottomHeight();
        }
        if (null != layoutParams) {
            layoutParams.height = galleryHeight + top + bottom + extraHeight;
            holder.mRootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Main page listener, installed on every bind. It forwards each callback to an optional extra
     * listener, works out the swipe direction from pixel offsets, triggers the slide-in animation
     * and reports each selection to the row model. setFocusGroupRowModel must run before the pager
     * fires any callback, because the model and holder fields are used without null checks.
     */
    protected static class FocusGroupPageChangeListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener {
        FocusGroupRowModel mFocusGroupRowModel;
        FocusGroupRowModel.ViewHolder mViewHolder;
        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        int lastPositionOffsetPixels = 0;
        /**
         * Null until a non-zero pixel offset is seen. It becomes true when the pixel offset
         * shrinks between two callbacks, and it is reset after each selection, so a timer-driven
         * change that follows reports null.
         */
        Boolean moveLeft = null;
        private float positionOffset;
        private int position = 0;
        private boolean isScrolling = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // isScrolling is true only while the user is dragging; settling and idle both clear
            // it.
            if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
            if (null != mPageChangeListener) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }

            // On idle the stored position and offset restart from zero, so the next drag is
            // compared from a clean state and a new animation may start.
            if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                position = mViewHolder.galleryView.getCurrentItem();
                positionOffset = 0f;
                mViewHolder.mAnimationStart = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (null != mPageChangeListener) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // The slide-in starts at most once per drag: only while dragging, with the offset
            // growing compared with the previous callback, and with no animation pending.
            if (mViewHolder.enableScrollAnimation && isScrolling && positionOffset > this.positionOffset && !mViewHolder.mAnimationStart) {
                this.positionOffset = positionOffset;
                mViewHolder.startAnimation(position, 0);
            }
            this.positionOffset = positionOffset;
            // A zero pixel offset carries no direction, so the last known one is kept. Example:
            // 300 px followed by 250 px gives moveLeft true.
            if (positionOffsetPixels != 0) {
                moveLeft = ((positionOffsetPixels - lastPositionOffsetPixels) < 0);
            }
            lastPositionOffsetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The model first stores the index and schedules pingbacks, then rotates vision data.
            // moveLeft is cleared afterwards so the next change starts without a direction.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder, moveLeft);
            mFocusGroupRowModel.updateVisionData(mViewHolder, position);
            moveLeft = null;

            if (null != mPageChangeListener) {
                mPageChangeListener.onPageSelected(position);
            }
            // Clearing the flag lets the next page change start its own animation.
            mViewHolder.mAnimationStart = false;
        }

        void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel, FocusGroupRowModel.ViewHolder viewHolder) {
            mFocusGroupRowModel = focusGroupRowModel;
            mViewHolder = viewHolder;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener listener) {
            mPageChangeListener = listener;
        }

    }

    public void changeBg(VH holder) {
        if (null != holder) {
            checkUpdateFocusBgColor(holder);
        }
    }


    /**
     * Number of pages kept alive on each side of the current one. Subclasses may raise it, and the
     * full-width foldable layout also uses it.
     */
    protected int calculateOffscreenPageLimit(){
        return 1;
    }

    protected void initUltraViewPager(final VH holder) {
        Map<String, String> kv = null;
        if (getCardHolder() != null && getCardHolder().getCard() != null) {
            kv = getCardHolder().getCard().kvPair;
        }
        UltraViewPager galleryView = holder.galleryView;
        int offScreenPageCount = calculateOffscreenPageLimit();
        galleryView.setOffscreenPageLimit(offScreenPageCount);
        // Auto-measure is on by default; the foldable layouts turn it off when they set fixed
        // heights.
        galleryView.setAutoMeasureHeight(true);
        galleryView.setPageTransformer(false, holder.galleryTransformer);
        // Neither children nor padding are clipped, so neighbouring pages and pages scaled by the
        // transformer can draw into the padded edges.
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        // Multi-layer mode leaves the page margin unset; otherwise the row's block margin spaces
        // the pages.
        if (!isMultipleLayerFocus) {
            galleryView.setPageMargin(getGalleryItemMargin());
        }
    }

    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    public boolean disableSlide() {
        // Exactly one block disables sliding, looping and the indicator dots; an empty or null
        // block list does not count as a single block.
        return getBlockData() != null && getBlockData().size() == 1;
    }

    protected void setAdapterViewData(VH holder) {
        // The adapter receives the model list itself, not a copy, so adapter edits such as
        // updateData also change mAbsBlockModelList.
        holder.galleryViewAdapter.setData(mAbsBlockModelList);
    }

    @Override
    protected void onBindBlocksViewData(final VH viewHolder, ICardHelper cardHelper) {
        Card card = mCardHolder.getCard();

        // The pingback counter restarts on each bind and may be raised further down to the first
        // visible index.
        index = 0;

        // The parallax bottom part is shown only in multi-layer mode.
        if (viewHolder.mRootView instanceof ParallaxScrollLayout) {
            ((ParallaxScrollLayout) viewHolder.mRootView).setBottomVisible(isMultipleLayerFocus);
        }

        final boolean disableSlide = disableSlide();
        viewHolder.setSlideEnabled(!disableSlide);
        //焦点图相关
        viewHolder.setFocusGroupRowModel(this);
        initUltraViewPager(viewHolder);

        // The adapter needs the row holder before any page is created, because instantiateItem
        // reads the gallery id and the card adapter from it.
        viewHolder.galleryViewAdapter.setRowViewHolder(viewHolder);
        setAdapterViewData(viewHolder);
        viewHolder.galleryViewAdapter.setCardHelper(cardHelper);
        viewHolder.galleryViewAdapter.setOnTouchListener(mOnTouchListener);
        //设置焦点左右边距
        if (mRowPadding != null) {
            viewHolder.galleryView.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
        }
        // The listener is bound to this model and holder before it is installed, because it uses
        // both on every callback.
        viewHolder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, viewHolder);
        viewHolder.galleryView.setOnPageChangeListener(viewHolder.mFocusGroupPageChangeListener);
        // The first bind turns -1 into 0; a rebind of the same model restores the earlier
        // selection.
        mSelectedIndex = getInitSelectedIndex();
        //填充数据
        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
        viewHolder.galleryView.notifyDataSetChanged();
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);
        Logger2.i(TAG, "focusGroup=====bindData ", canFocusScroll);
        // canFocusScroll may have been cleared by a scroll-control message or by the holder in
        // setViewModel.
        if (canFocusScroll) {
            viewHolder.startAutoScroll();
        }
        // Undoes any vision rotation from an earlier bind, so the slot shows the first vision
        // model again.
        if (this.mCurrentVisionPos != 0) {
            this.mCurrentVisionPos = 0;
            viewHolder.galleryViewAdapter.updateData(mVisionStartPos, mVisionBlockModelList.get(0));
        }
        // Index 0 is reported here directly, with no swipe direction.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, viewHolder, Boolean.FALSE);
            // When the vision slot is the first page, the rotation moves on 100 ms later if index
            // 0 is still selected; with three vision models mCurrentVisionPos goes from 0 to 1.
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

        // A new bind clears any scroll block left by an earlier stop message.
        viewHolder.msgDisableAutoScroll = false;

        final Map<String, String> kv = getCardHolder().getCard().kvPair;
        if (null != kv) {
            // image_ratio sets the transformer's minimum scale; a missing value gives 1.0, and a
            // missing kv map also gives 1.0 below.
            float scale = StringUtils2.parseFloat(kv.get("image_ratio"), 1.0f);
            viewHolder.setTransformerScale(scale);

            viewHolder.mFocusBtnPosition = kv.get("focus_btn_postion");

            // The dots appear only when need_focus_btn is "1"; otherwise any dot view from an
            // earlier bind is removed.
            if ("1".equals(kv.get("need_focus_btn"))) {
                String bgcolor = kv.get("focus_btn_color");
                viewHolder.initIndicator(bgcolor, disableSlide);
            } else {
                viewHolder.disableIndicator();
            }

            handleBgImage(viewHolder, kv);
        } else {
            viewHolder.setTransformerScale(1.0f);
        }
        if (viewHolder.galleryView.getViewPager() instanceof ViewPager) {
            if (mCardHolder != null) {
                ((ViewPager) viewHolder.galleryView.getViewPager()).setTags(mCardHolder.getCard());
            }
        }
        // Called on each timer tick. The next page is chosen cyclically (4 pages with current 3
        // give 0), and if valid per-block timings exist, that page's duration becomes the interval
        // before the next tick.
        viewHolder.galleryView.setTimerCallback(new UltraViewPagerTimer.TimerCallback() {
            @Override
            public void callBack() {
                int position;
                if (viewHolder.galleryViewAdapter.getCount() > 0) {
                    position = (viewHolder.galleryView.getCurrentItem() + 1) % viewHolder.galleryViewAdapter.getCount();
                } else {
                    position = viewHolder.galleryView.getCurrentItem();
                }
                if (checkSlideTime(mBlockList, viewHolder.galleryViewAdapter)) {
                    int spanTime;
                    // A position with no timing entry falls back to 5000 ms.
                    if (CollectionUtils.isIndexValid(mBlockSlideMillisTimeList, position)) {
                        spanTime = mBlockSlideMillisTimeList.get(position);
                    } else {
                        spanTime = INTERVAL;
                    }
                    Logger2.d(TAG, "setTimerCallback " + position + " -> " + spanTime);
                    viewHolder.setSlideIntervalMillis(spanTime);
                    viewHolder.galleryView.setAutoScrollInterval(spanTime);
                }
                viewHolder.scrollNextPage();
            }

            @Override
            public void callBackPerSecond(int i) {
                viewHolder.onTimeUpdate(i);
            }
        });

        // Timings are rebuilt for the current block list on every bind, because checkSlideTime
        // keeps any list that is already filled.
        mBlockSlideMillisTimeList.clear();

        // The first interval is the first block's timing, else the card's slide_interval in
        // seconds (3 gives 3000), else 5000 ms.
        int spanTime = INTERVAL;
        if (checkSlideTime(mBlockList, viewHolder.galleryViewAdapter)) {
            spanTime = mBlockSlideMillisTimeList.get(0);
        } else if (mCardHolder != null && mCardHolder.getCard() != null
                   && mCardHolder.getCard().show_control != null && mCardHolder.getCard().show_control.slide_interval > 0) {
            spanTime = mCardHolder.getCard().show_control.slide_interval * 1000;
        }
        viewHolder.setSlideIntervalMillis(spanTime);
        viewHolder.enableScrollAnimation = enableScrollAnimation;

        // Trailer pages clip the gallery to a rounded rectangle with a 6 dp radius.
        if (isTrailer) {
            viewHolder.galleryView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils2.toScreenInt(6));
                }
            });

            viewHolder.galleryView.setClipToOutline(true);
        }
        //判断当前卡片的背景是否可以支持渐变
        checkUpdateFocusBgColor(viewHolder);
        // Index 0 is checked for the special pingback of an empty ad block.
        sendPingbackSpecial(viewHolder, 0);

        if (AbsRowModelBlock.mFirstVisibleIndex > 0) {
            index = AbsRowModelBlock.mFirstVisibleIndex;
        }

        // With sliding enabled the skin config always starts at page 0; a single-block card uses
        // the saved selection.
        int pos = mSelectedIndex;
        if (!disableSlide) {
            pos = 0;
        }
        initAdSkin(viewHolder, pos);


        // The listener from an earlier bind of this holder is removed first, so mask events are
        // not posted twice per scroll.
        if (viewHolder.mMaskColorPageChangeListener != null) {
            viewHolder.galleryView.removeOnPageChangeListener(viewHolder.mMaskColorPageChangeListener);
        }
        // Turns swipes into mask-colour events for the page. moveLeft is -1 when unknown, 1 when
        // the left page of the pair on screen is the current item, and -2 when it is the page
        // before it.
        viewHolder.mMaskColorPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            int moveLeft = -1;
            int lastPositionOffsetPixels = -1;
            int lastState = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                this.lastState = state;

                if (Logger2.isDebug()) {
                    Logger2.d(TAG, "onPageScrollStateChanged state：" + state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires only with a non-zero offset and when there is a skin or focus-image config
                // to send.
                if (viewHolder != null && viewHolder.galleryView != null && positionOffset != 0
                             && (!mAdSkinCfgs.isEmpty() || !mFocusImageCfgs.isEmpty())) {
                    int currentIndex = viewHolder.galleryView.getCurrentItem();
                    if (Logger2.isDebug()) {
                        Logger2.v(TAG, "current select index::", currentIndex, ";first page currently position:", position, ";positionOffset:", positionOffset, ";positionOffsetPixels:", positionOffsetPixels);
                    }
                    //计算滚动方向
                    if (positionOffsetPixels != 0 && lastPositionOffsetPixels != -1) {
                        moveLeft = (positionOffsetPixels - lastPositionOffsetPixels) > 0 ? 1 : -2;
                    }

                    // Once the pager is settling the drag is treated as finished, and a full
                    // selection event for the current item is sent instead of a partial one.
                    if (lastState == androidx.viewpager.widget.ViewPager.SCROLL_STATE_SETTLING) {
                        onPageSelected(currentIndex);
                        return;
                    }

                    moveLeft = position == currentIndex ? 1 : -2;
                    if (Logger2.isDebug()) {
                        Logger2.d(TAG, "currentIndex:" + currentIndex);
                    }
                    lastPositionOffsetPixels = positionOffsetPixels;

                    //向外传递滚动的距离
                    if (moveLeft != -1 && getCardHolder() != null && getCardHolder().getCard() != null && getCardHolder().getCard().page != null) {
                        Page page = getCardHolder().getCard().page;

                        if (page != null && page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_st)) {
                            // The offset is rounded to two decimals and flipped when moving back.
                            // Example: 0.4567 becomes 0.46, and with moveLeft -2 the fraction is
                            // 0.54.
                            float fraction = ((float) Math.round(positionOffset * 100)) / 100;
                            if (moveLeft <= 0) {
                                fraction = 1 - fraction;
                            }
                            MainPageMessageEvent myEvent;
                            // Ad skin config takes priority; a focus-image config on its own is
                            // sent with a dragging-state extra and no ad config.
                            if (!mAdSkinCfgs.isEmpty()) {
                                myEvent = new MainPageMessageEvent();
                                myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                                myEvent.setId(getChannelKey(page.pageBase));
                                myEvent.setPositionOffset(moveLeft);
                                myEvent.setPosition(currentIndex);
                                myEvent.setAdCfg(mAdSkinCfgs);
                            } else if (!mFocusImageCfgs.isEmpty()) {
                                myEvent = new MainPageMessageEvent();
                                myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                                myEvent.setId(getChannelKey(page.pageBase));
                                myEvent.putExtra("PageScrollState", androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING);
                                myEvent.setPositionOffset(moveLeft);
                                myEvent.setPosition(currentIndex);
                            } else {
                                return;
                            }

                            // The focus config is attached in both branches, so receivers always
                            // get it next to any ad config.
                            myEvent.setFocusCfg(mFocusImageCfgs);
                            myEvent.setFraction(fraction);
                            EventBus2.getInstance().post(myEvent);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Without any config there is nothing for the page to tint, so the selection is
                // not broadcast.
                if (mAdSkinCfgs.isEmpty() && mFocusImageCfgs.isEmpty()) {
                    return;
                }

                if (Logger2.isDebug()) {
                    Logger2.d(TAG, "onPageScrollStateChanged onPageSelected：" + position);
                }
                // Resetting both values makes the next drag work out its direction afresh.
                moveLeft = -1;
                lastPositionOffsetPixels = -1;
                if (getCardHolder() != null && getCardHolder().getCard() != null
                                   && getCardHolder().getCard().page != null) {
                    Page page = getCardHolder().getCard().page;

                    if (page != null && page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_st)) {
                        MainPageMessageEvent myEvent;
                        if (!mAdSkinCfgs.isEmpty()) {
                            myEvent = new MainPageMessageEvent();
                            myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                            myEvent.setId(getChannelKey(page.pageBase));
                            myEvent.setAdCfg(mAdSkinCfgs);
                        } else if (!mFocusImageCfgs.isEmpty()) {
                            myEvent = new MainPageMessageEvent();
                            myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                            myEvent.setId(getChannelKey(page.pageBase));
                            myEvent.putExtra("PageScrollState", androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE);
                        } else {
                            return;
                        }

                        myEvent.setFocusCfg(mFocusImageCfgs);
                        myEvent.setPosition(position);
                        // Selection events always carry offset 1 and fraction 1, the settled
                        // state.
                        myEvent.setPositionOffset(1);
                        myEvent.isSelected = true;
                        myEvent.setFraction(1);
                        EventBus2.getInstance().post(myEvent);
                    }
                }
            }
        };
        viewHolder.galleryView.addOnPageChangeListener(viewHolder.mMaskColorPageChangeListener);

        // The initial page 0 gets one settled event at once, because no scroll has happened yet.
        // The returns in this block end the whole method, so this must stay the last step.
        if (mSelectedIndex == 0 && !CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            MainPageMessageEvent myEvent;
            if (!mAdSkinCfgs.isEmpty()) {
                myEvent = new MainPageMessageEvent();
                myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                myEvent.setId(getChannelKey(getCardHolder().getCard().page.pageBase));
                myEvent.setAdCfg(mAdSkinCfgs);
                myEvent.setPosition(0);
                myEvent.setFocusCfg(mFocusImageCfgs);
            } else if (!mFocusImageCfgs.isEmpty()) {
                myEvent = new MainPageMessageEvent();
                myEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                myEvent.setId(getChannelKey(getCardHolder().getCard().page.pageBase));
                myEvent.setFocusCfg(mFocusImageCfgs);
                myEvent.setPosition(0);
            } else {
                return;
            }

            myEvent.isSelected = true;
            myEvent.setPositionOffset(1);
            myEvent.setFraction(1);
            EventBus2.getInstance().post(myEvent);
        }
    }

    protected void sendBgImageShowPingback(VH holder, int dis_pos) {
        // Reports a show of the background image through the holder's dispatcher, using the event
        // and bundle prepared by handleBgImage and handleSpecialLogic; card and page may be null
        // here.
        Event tmpEvent = mBgEvent;
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;
        holder.getPingbackDispatcher().onStatisticsCollect(0, page, card, null, tmpEvent, mBgPingbackBundle);
    }

    /**
     * Posted on the root view by onExceptionAppear. from holds the source label of the latest
     * exception, and running it makes the holder rebind the pager.
     */
    public static class FocusNameRunnable implements Runnable {
        private ViewHolder viewHolder;
        String from = "";

        FocusNameRunnable(ViewHolder viewHolder) {this.viewHolder = viewHolder;}

        @Override
        public void run() {
            viewHolder.tryFixedViewPagerException(from);
        }
    }

    /**
     * Holds the pager, adapter, indicator and timer state for one row, and receives card event bus
     * messages and lifecycle events. Several flags can veto the timer: msgDisableAutoScroll,
     * visibleToUser and mSlideEnabled each block startAutoScroll, and mAlwaysEnableTimer relaxes
     * some of those checks.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder implements UltraViewPagerView.ViewPagerCrashHandler {

        public UltraViewPager galleryView;
        protected GalleryViewAdapter galleryViewAdapter;
        protected View bgView;
        private View zhanweiView;
        /**
         * A weak reference, so the holder does not keep the model from being garbage collected.
         */
        public WeakReference<FocusGroupRowModel> focusGroupRowModel;
        /**
         * Created lazily by registerObserver. It passes lifecycle and selection events to keyed
         * listeners.
         */
        CardEventDispatcher mObservableDelegate;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;
        ViewIndicatorCircle mViewIndicator;
        ScaleTransformer galleryTransformer;
        /**
         * Set while a slide-in animation is pending; idle and selection clear it, so only one
         * animation runs per page change.
         */
        public boolean mAnimationStart;

        /**
         * Pending delayed select notice, kept so a newer one or a detach can cancel it.
         */
        private Runnable mDelayNotifyItemSelectTask;
        private androidx.viewpager.widget.ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        androidx.viewpager.widget.ViewPager.OnPageChangeListener mMaskColorPageChangeListener;
        public String mFocusBtnPosition;
        /**
         * When set, the next start message that is not forced is ignored once.
         */
        private boolean ignoreOnce;
        /**
         * Driven by the visible/invisible lifecycle events; the timer does not start while it is
         * false.
         */
        private boolean visibleToUser = true;
        private boolean canSendPingback = true;
        private boolean canFocusScroll = true;
        public boolean enableScrollAnimation = false;
        public boolean canReceiveMsg = true;
        /**
         * Set by a stop message and cleared by a start message or a new bind. It blocks
         * startAutoScroll and, with the fix switch on, scrollNextPage.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;
        private Rect mRect = new Rect();
        protected int mScrollDurationInMillis = 800;
        /**
         * True unless the always_enable_timer switch is "0". Then the timer runs even with sliding
         * disabled or a single page, and visibility is measured on zhanweiView.
         */
        private boolean mAlwaysEnableTimer = true;
        /**
         * A single runnable instance, so a pending repair can be removed before a new one is
         * posted.
         */
        private final FocusNameRunnable focusNameRunnable;
        /**
         * Screen width is read once at construction and used by isVisible.
         */
        private int mScreenWidth;
        public void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel) {
            this.focusGroupRowModel = new WeakReference<>(focusGroupRowModel);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(ViewIds.focus_group_root_tag, Boolean.TRUE);
            galleryViewAdapter = initAdapter();
            galleryView = (UltraViewPager) findViewById(ViewIds.gallery_view);
            bgView = (View) findViewById(ViewIds.bg_view);
            zhanweiView = (View) findViewById(ViewIds.zhanwei_view);
            galleryTransformer = initTransformer();
            mFocusGroupPageChangeListener = onCreatePageChangeListener();
            // The pager's tag points back to this holder.
            galleryView.setTag(this);
            mScreenWidth = ScreenUtils2.getScreenWidth(itemView.getContext());
            mAlwaysEnableTimer = !"0".equals(SwitchCenter.getSwitchQuery().getValue("always_enable_timer"));
            // Lets the pager report adapter exceptions to onExceptionAppear.
            galleryView.setViewPagerCrashHandler(this);
            focusNameRunnable = new FocusNameRunnable(this);
        }

        protected ScaleTransformer initTransformer() {
            return new UI2021Transformer();
        }


        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            // Only the selected page counts as this row's block holder. The list is empty when the
            // selection is unset, the page is not instantiated, or the model is of another type.
            CardViewModel currentModel = mCurrentModel;
            if (currentModel instanceof FocusGroupRowModel) {
                int selectIndex = ((FocusGroupRowModel) currentModel).mSelectedIndex;
                if (selectIndex >= 0) {
                    BlockViewHolder holder = getBlockViewHolder(selectIndex);
                    if (holder != null) {
                        List<BlockViewHolder> holderList = new ArrayList<>();
                        holderList.add(holder);
                        return holderList;
                    }
                }
            }
            return Collections.emptyList();
        }

        public BlockViewHolder getBlockViewHolder(int selectIndex) {
            // Finds the page view whose tag under the gallery's id equals the index, a tag set by
            // getViewAndSetData. The search stops at the first match even when that view's plain
            // tag is not a BlockViewHolder.
            ViewGroup viewPager = galleryView.getViewPager();
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = viewPager.getChildAt(i);
                Object tag = childAt.getTag(galleryView.getId());
                if (tag instanceof Integer && (int) tag == selectIndex) {
                    Object holder = childAt.getTag();
                    if (holder instanceof BlockViewHolder) {
                        return (BlockViewHolder) holder;
                    } else {
                        break;
                    }
                }
            }
            return null;
        }

        public void startAutoScroll() {
            startAutoScroll(false);
        }

        public void startAutoScroll(boolean ignoreInVisible) {
            // Checks run in a fixed order and any of them can veto the start: detached root, no
            // slide support without a forced timer, missing gallery, stop message, hidden row,
            // fewer than two pages, off screen. ignoreInVisible skips only the last check.
            if (null == this.mRootView || null == mRootView.getParent()) {
                Logger2.e(TAG, "startAutoScroll view is detach");
                return;
            }
            String name = "";
            // The page name is looked up only in debug builds and only for the log lines below.
            if (CardContext.isDebug()) {
                try {
                    FocusGroupRowModel model = (FocusGroupRowModel) getCurrentModel();
                    name = model.getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logWarning(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            // mAlwaysEnableTimer overrides the slide-support check, so the timer runs even when
            // sliding is disabled.
            if (!supportAutoScroll() && !mAlwaysEnableTimer) {
                CardLogger.logDebug(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", name);
                return;
            }

            if (galleryView == null) {
                return;
            }

            if (msgDisableAutoScroll) {
                CardLogger.logDebug(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", name);
                return;
            }

            if (!visibleToUser) {
                CardLogger.logDebug(TAG, "Unable to start auto scroll: visibleToUser is false -- ", name);
                return;
            }

            if (galleryViewAdapter.getCount() < 2 && !mAlwaysEnableTimer) {
                CardLogger.logDebug(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", name);
                return;
            }

            Rect rect = new Rect();
            // 取全局可视矩形，判断是否在屏幕内
            View target = zhanweiView != null && mAlwaysEnableTimer ? zhanweiView : galleryView;
            target.getGlobalVisibleRect(rect);
            if ((rect.right <= 0 || rect.left > ScreenUtils2.getAppScreenWidth()) && !ignoreInVisible) {
                CardLogger.logDebug(TAG, "Unable to start auto scroll: RowModel is invisible -- ", name);
                return;
            }

            // The saved interval and an 800 ms scroll duration go to the pager's timer.
            galleryView.setAutoScroll(mSlideIntervalInMillis, mScrollDurationInMillis);
            CardLogger.logDebug(TAG, " startAutoScroll -- ", name);
        }

        public void stopAutoScroll() {
            if (galleryView == null) {
                return;
            }
            galleryView.disableAutoScroll();
            // The cast and lookup serve only the log line; a failure there never undoes the stop
            // above.
            try {
                FocusGroupRowModel model = (FocusGroupRowModel) getCurrentModel();
                CardLogger.logInfo(TAG, " stopAutoScroll ", model.getCardHolder().getCard().page.pageBase.page_name);
            } catch (Exception e) {
                CardLogger.logWarning(TAG, "stopAutoScroll: Unabled to get page name.");
            }
        }

        /**
         * Whether enable auto-scroll. Overwrite if necessary.
         */
        protected boolean supportAutoScroll() {
            // Subclasses may override this; here it simply follows mSlideEnabled, which is false
            // for a single block.
            return mSlideEnabled;
        }

        public void destroy() {
            if (CardLogger.isDebug()) {
                CardLogger.logDebug(TAG, "call destroy");
            }
            ICardEventBusRegister cardEventBus = null;
            // The holder unregisters from the same card event bus it was registered on, if its
            // adapter has one.
            if (mAdapter != null) {
                cardEventBus = mAdapter.getCardEventBusRegister();
            }
            if (cardEventBus != null) {
                cardEventBus.unRegister(this);
            }
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                // Clearing the crash handler removes the pager's reference back to this holder.
                galleryView.setViewPagerCrashHandler(null);
            }
        }

        protected void notifyViewPagerItemSelectChange(int position) {
            ViewGroup viewPager = galleryView != null ? galleryView.getViewPager() : null;
            if (viewPager == null) {
                return;
            }
            // When the pager has no pages yet, the notice is retried once 200 ms later, replacing
            // any pending retry, unless the viewPager_must_be_notifyItemSelect switch is "1", in
            // which case it is dropped.
            if (viewPager.getChildCount() == 0) {
                if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("viewPager_must_be_notifyItemSelect"))) {
                    // 子View尚未添加，延迟通知选中变化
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

        private void notifyItemSelectImpl(int position) {
            // Tells every instantiated page whether it is the selected one, comparing models by
            // identity; nothing happens once the gallery is detached.
            mDelayNotifyItemSelectTask = null;
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow()) {
                return;
            }
            ViewGroup viewPager = galleryView.getViewPager();
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                Object holder = viewPager.getChildAt(i).getTag();
                if (holder instanceof BlockViewHolder) {
                    BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                    AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                    boolean select = galleryViewAdapter.getItem(position) == absBlockModel;
                    blockViewHolder.onSelectChangeInViewPager(select);
                }
            }
        }

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }

        public void disableIndicator() {
            // Removing both the view and its listener lets initIndicator build fresh ones later.
            if (mViewIndicator != null) {
                galleryView.removeView(mViewIndicator);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                mViewIndicator = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        /**
         * 添加或隐藏焦点图小圆点
         *
         * @param disableSlide 为true时焦点卡只有一个item，隐藏焦点图小圆点
         */
        public void initIndicator(String bgColor, boolean disableSlide) {
            if (disableSlide) {
                //无需显示焦点图小圆点
                CardViewUtils.hide(mViewIndicator);
            } else {
                // The dot view and its listener are created once, anchored bottom-right with 20 dp
                // margins inside the gallery, and reused on later calls.
                if (mViewIndicator == null) {
                    mViewIndicator = new ViewIndicatorCircle(galleryView.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = ScreenUtils2.toScreenPx(20);
                    layoutParams.rightMargin = ScreenUtils2.toScreenPx(20);

                    galleryView.addView(mViewIndicator, layoutParams);

                    viewIndicaterPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            mViewIndicator.setSelect(position);

                            if (getCurrentModel() instanceof FocusGroupRowModel) {
                                Card card = ((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard();
                                if (card != null) {
                                    String needNewStatistics = card.getValueFromKv("need_new_statistics");
                                    // Only the kv values "true" and "1" enable the extra scroll
                                    // message on each selection.
                                    if (TextUtils.equals(needNewStatistics, "true") || TextUtils.equals(needNewStatistics, "1")) {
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

                // Each call resets the dot count to the adapter size and selects dot 0.
                mViewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.IN_FOCUS_Image);
                mViewIndicator.setPointCount(galleryViewAdapter.getCount());
                mViewIndicator.setSelect(0);
                //焦点图片小圆点 在水平方向居中显示；
                if ("center".equals(mFocusBtnPosition)) {
                    ViewGroup.LayoutParams layoutParams = mViewIndicator.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // Setting the right-alignment rule to 0 removes it, so the dots centre
                        // horizontally instead.
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    }
                }
                CardViewUtils.show(mViewIndicator);

            }
        }

        public void onTimeUpdate(int per) {
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow()) {
                return;
            }
            int count = galleryViewAdapter.getCount();
            if (count > 0) {
                // The modulo keeps an index past the end inside the page range.
                int currentPos = galleryView.getCurrentItem() % count;
                ViewGroup viewPager = galleryView.getViewPager();
                int count2 = viewPager.getChildCount();
                for (int i = 0; i < count2; i++) {
                    Object holder = viewPager.getChildAt(i).getTag();
                    if (holder instanceof BlockViewHolder) {
                        BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                        AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                        boolean time = galleryViewAdapter.getItem(currentPos) == absBlockModel;
                        // Only the first page showing the current model receives the tick.
                        if (time) {
                            blockViewHolder.onTimeUpdate(per);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            // A new card adapter drops every keyed observer registered under the previous one.
            unRegisterAll();
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int status) {
            super.onScrollStateChanged(parent, status);
            // Scroll state is passed on only to the primary page, and only when its tag is a
            // ScrollObserver.
            if (galleryViewAdapter.mPrimaryView != null && galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollObserver) {
                ScrollObserver observer = (ScrollObserver) galleryViewAdapter.mPrimaryView.getTag();
                observer.onScrollStateChanged(parent, status);
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (galleryViewAdapter == null) {
                return;
            }
            // Attach and detach are passed on to the current page's block when it implements the
            // matching listener.
            BlockViewHolder blockViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
            if (blockViewHolder instanceof ViewAttachListener) {
                ((ViewAttachListener) blockViewHolder).onViewAttachedToWindow(blockViewHolder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (galleryViewAdapter != null) {
                BlockViewHolder blockViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
                if (blockViewHolder instanceof ViewDetachListener) {
                    ((ViewDetachListener) blockViewHolder).onViewDetachedFromWindow(blockViewHolder);
                }
            }
            //卸载时，延迟的notifyItemSelect，无需执行
            if (galleryView != null && mDelayNotifyItemSelectTask != null) {
                galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                mDelayNotifyItemSelectTask = null;
            }
        }

        public FocusGroupPageChangeListener getFocusGroupPageChangeListener() {
            return mFocusGroupPageChangeListener;
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent event) {
            // The subscription is sticky, so a message posted before this holder registered is
            // still delivered, on the main thread. Messages are ignored while the root is
            // detached.
            if (null == event || null == mRootView.getParent()) {
                return;
            }
            CardLogger.logDebug(TAG, "handleFocusGroupEventBusMessage -- ", canFocusScroll, " event flag: ", event.getFlag(), " isScroll: ", event.isScroll());
            String action = event.getAction();
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(action)) {
                canSendPingback = event.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(action)) {
                // Home-page scroll-control messages set canFocusScroll and are then removed as
                // sticky, so later holders do not receive them again.
                if (StringUtils2.isEqual(event.getFlag(), "qy_home")) {
                    Logger2.i(TAG, "hugeScreen===== ", event.isScroll());
                    if (!event.isScroll()) {
                        canFocusScroll = false;
                    } else {
                        canFocusScroll = true;
                    }
                    CardEventBusManager.getInstance().removeStickyEvent(event);
                }
                // Card type 178 never auto-scrolls, whatever the message says.
                if (((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().card_Type == 178) {
                    canFocusScroll = false;
                }

                int pageId = event.getPageId();

                // Only messages whose page id equals this holder's adapter hashCode act on the
                // pager; a page id of 0 matches nothing.
                if (null != mAdapter && pageId != 0 && pageId == mAdapter.hashCode()) {
                    if (canFocusScroll) {
                        handleFocusScroll(event);
                    } else if (enableFixFocusScrollV2()) {
                        msgDisableAutoScroll = true;
                    }

                    // After canReceiveMsg turns false, later messages still start or stop
                    // scrolling but no longer change play conditions.
                    if (!canReceiveMsg) {
                        return;
                    }

                    if (TextUtils.equals(event.getPageIdentity(), "qy_home")
                                && !TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("focus_huge_v1390"))) {
                        notifyItemPlayConditionChange(event.isScroll());
                    }

                    // After the first matching message following the splash page, with the huge
                    // state finished, further play-condition changes are ignored unless the
                    // need_focus_huge_msg switch is "0".
                    if (!TextUtils.equals("0", SwitchCenter.getSwitchQuery().getValue("need_focus_huge_msg"))
                                && !ModuleFetcher.getQYPageModule().isSplashPage() && ModuleFetcher.getQYPageModule().isHugeFinished()) {
                        canReceiveMsg = false;
                    }
                }
            }
        }

        private void handleFocusScroll(FocusGroupModelMessageEvent event) {
            // A start message clears the stop flag and starts the timer, unless a one-time ignore
            // is pending and the message is not forced. A stop message sets the flag and stops the
            // timer. Debug builds rethrow any exception.
            boolean isScroll = event.isScroll();
            boolean forceScrollMsg = event.isForce();

            try {
                if (isScroll) {
                    msgDisableAutoScroll = false;
                    if (ignoreOnce && !forceScrollMsg) {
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

        /**
         * 可发送pingback且焦点图在屏幕内可见
         */
        boolean canSendPingback() {
            // Both the message flag and on-screen visibility are needed before a pingback is sent.
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        private boolean isVisible(int distancePx) {
            if (galleryView == null) {
                return false;
            }
            // Example: with a screen width of 1080 and a 10 px margin, the gallery counts as
            // visible when its rect's left is below 1070 and its right is above 10. If the rect
            // lookup throws, the view counts as visible.
            mRect.set(0, 0, 0, 0);
            boolean visible = true;
            try {
                galleryView.getGlobalVisibleRect(mRect);
                //距屏幕边缘超过最小距离算作可见
                visible = mRect.left < (mScreenWidth - distancePx) && mRect.right > distancePx;
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
            return visible;
        }

        private void notifyItemPlayConditionChange(boolean can) {
            if (galleryViewAdapter == null || galleryView == null) {
                if (Logger2.isDebug()) {
                    Logger2.d(TAG, "ItemPlayCondition:: ignore");
                }
                return;
            }

            androidx.viewpager.widget.ViewPager viewPager = galleryView.getViewPager();
            int count = viewPager.getChildCount();
            int currentIndex = viewPager.getCurrentItem();
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "ItemPlayCondition:: count = " + count + ", position = " + currentIndex + "; " + mRootView);
            }
            // The condition is stored on the root tag even when detached, so later readers of that
            // tag see it; only the selected page's block is then told.
            if (mRootView != null) {
                mRootView.setTag(ViewIds.play_condition_tag, can);
            }

            if (!galleryView.isAttachedToWindow()) {
                if (Logger2.isDebug()) {
                    Logger2.d(TAG, "ItemPlayCondition:: ignore because not attach to window");
                }
                return;
            }

            for (int i = 0; i < count; i++) {
                View childAt = viewPager.getChildAt(i);
                Object holder = childAt.getTag();
                if (holder instanceof BlockViewHolder) {
                    BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                    AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                    boolean select = galleryViewAdapter.getItem(currentIndex) == absBlockModel;
                    if (Logger2.isDebug()) {
                        Logger2.d(TAG, "ItemPlayCondition:: select = " + select);
                    }
                    if (select) {
                        blockViewHolder.onItemPlayConditionChange(can);
                        return;
                    }
                }
            }
        }

        protected FocusGroupPageChangeListener onCreatePageChangeListener() {
            return new FocusGroupPageChangeListener();
        }

        public boolean alwaysEnableTimer() {
            return mAlwaysEnableTimer;
        }

        public int getFocusGroupItemSize() {
            // -1 only when there is no gallery; the adapter is assumed to be set.
            return galleryView != null ? galleryView.getAdapter().getCount() : -1;
        }

        public float getIndicatorViewWidth() {
            if (mViewIndicator == null) {
                return 0;
            }
            return mViewIndicator.getViewWidth();
        }

        protected int getIndicatorHeight() {
            // The base holder has no extra indicator height; every computed gallery height adds
            // this value, so subclasses with a separate indicator can reserve room.
            return 0;
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // Visibility events gate the timer. Resume and pause act only while the row is
            // visible, so a hidden row stays paused after resume.
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logInfo(TAG, "CardVideoPlayer  ", event);
                if (getCurrentModel() instanceof FocusGroupRowModel) {
                    FocusGroupRowModel focusModel = (FocusGroupRowModel) getCurrentModel();
                    // Index 0 is reported again when the row becomes visible; other indices are
                    // not.
                    if (focusModel.mSelectedIndex == 0) {
                        focusModel.onItemSelected(0, this, Boolean.FALSE);
                    }
                }
                galleryView.resumeAutoScroll();
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logInfo(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (visibleToUser) {
                    galleryView.resumeAutoScroll();
                }
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (visibleToUser) {
                    galleryView.pauseAutoScroll();
                }
            }


            // Every event, whatever its type, then reaches the keyed observers and each page whose
            // tag is a LifecycleListener.
            if (mObservableDelegate != null) {
                mObservableDelegate.dispatchEvent(event);
            }

            ViewGroup viewGroup = galleryView.getViewPager();
            int count = viewGroup == null ? 0 : viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                Object obj = view.getTag();
                if (obj instanceof LifecycleListener) {
                    LifecycleListener listener = (LifecycleListener) obj;
                    listener.onEvent(event);
                }
            }
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener scrollListener) {
            mFocusGroupPageChangeListener.setPageChangeListener(scrollListener);
        }

        public void scrollNextPage() {
            CardLogger.logInfo(TAG, "scrollNextPage");
            // With the system screen reader on, the timer changes no page, sends no pingback and
            // starts no animation.
            if (QyContext.isSysTalkbackOpen(CardContext.getContext())) {
                return;
            }

            if (focusGroupRowModel != null && focusGroupRowModel.get() != null) {
                final FocusGroupRowModel focusGroupRowModel = this.focusGroupRowModel.get();
                // The model's counter is pre-incremented, so the first timer step checks index 1.
                focusGroupRowModel.sendPingbackSpecial(this, ++focusGroupRowModel.index);
            }

            // With the fix switch on, a stop message blocks the page change even if the timer is
            // still running.
            if (galleryView != null && isAddFocusScrollCondtion()) {
                galleryView.scrollNextPage();
            }

            if (enableScrollAnimation) {
                // The animation targets the page after the current one, 300 ms later.
                startAnimation(-1, 300);
            }
        }

        public void startAnimation(int position, int delay) {
            // Slides meta1 and meta4 of the next page (current + 1, wrapping: 3 of 4 gives 0) in
            // from the right screen edge over 500 ms, then meta5 100 ms later. Nothing moves
            // unless that page is instantiated and all three views exist.
            RecyclerView.ViewHolder blockViewHolder = getBlockViewHolder(((position == -1 ? getCurrentItem() : position) + 1)
                    % galleryViewAdapter.getCount());
            View itemView = blockViewHolder != null ? blockViewHolder.itemView : null;
            if (itemView == null) {
                return;
            }
            mAnimationStart = true;
            final View meta1 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta1"));
            final View meta4 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta4"));
            final View meta5 = itemView.findViewById(CardContext.getResourcesTool().getViewId("meta5"));
            final TranslateAnimation translateAnimation = new TranslateAnimation(ScreenUtils2.getAppScreenWidth(), 0.0F, 0.0F, 0.0F);
            translateAnimation.setDuration(500L);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            if (meta1 != null && meta4 != null && meta5 != null) {
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meta1.startAnimation(translateAnimation);
                        meta4.startAnimation(translateAnimation);
                    }
                }, delay);
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meta5.startAnimation(translateAnimation);
                    }
                }, delay + 100);
            }
        }

        void setSlideEnabled(boolean enabled) {
            mSlideEnabled = enabled;
            // Sliding and infinite looping are always switched together.
            galleryView.setInfiniteLoop(enabled);
        }

        void setSlideIntervalMillis(int interval) {
            mSlideIntervalInMillis = interval;
        }

        void setTransformerScale(float scale) {
            if (galleryTransformer != null) {
                galleryTransformer.setMinScale(scale);
            }
        }

        public void setCurrentSelectedItem(int pos) {
            // Out-of-range positions are ignored rather than passed to the pager.
            if (pos >= 0 && pos < galleryViewAdapter.getCount()) {
                galleryView.setCurrentItem(pos);
            }
        }

        public void registerObserver(String key, card.observer.LifecycleListener listener) {
            if (mObservableDelegate == null) {
                mObservableDelegate = new CardEventDispatcher();
                // The dispatcher is created on first use and bound to the pager's view group.
                mObservableDelegate.setContainer(galleryView.getViewPager());
            }
            mObservableDelegate.addListener(key, listener);

            //设置后通知一次
            listener.onItemSelected(galleryView.getCurrentItem(), -1);
        }

        /**
         * 取消注册
         */
        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.clearListeners();
            }
        }

        public void unRegisterObserver(String key) {
            if (mObservableDelegate != null) {
                mObservableDelegate.removeListener(key);
            }
        }

        public boolean has(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.hasListener(key);
            }
            return false;
        }

        public card.observer.LifecycleListener get(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getListener(key);
            }
            return null;
        }

        public ViewGroup getViewPager() {
            // Returns null until registerObserver has created the dispatcher.
            return mObservableDelegate != null ? mObservableDelegate.getContainer() : null;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
        }

        public void setIgnorePageScrollMsgOnce(boolean ignorePageScrollMsgOnce) {
            this.ignoreOnce = ignorePageScrollMsgOnce;
        }

        @Override
        public void setViewModel(CardViewModel viewModel) {
            super.setViewModel(viewModel);
            if (viewModel instanceof FocusGroupRowModel) {
                FocusGroupRowModel newModel = (FocusGroupRowModel) viewModel;
                // On the home page the holder's canFocusScroll, which a message may have lowered,
                // is copied into the new model; on other pages the holder's flag resets to true.
                // Any other model type throws a ClassCastException that names both view type keys.
                String identity = CardDataUtils.getPage(newModel).pageBase.page_t;
                if (StringUtils2.isEqual(identity, "qy_home")) {
                    newModel.canFocusScroll = canFocusScroll;
                } else {
                    canFocusScroll = true;
                }
            } else {
                throw new ClassCastException(getCastInto(viewModel));
            }
        }

        private String getCastInto(CardViewModel viewModel) {
            CardLogger.logVerbose(TAG, viewModel, "  " + getCurrentModel(),
                "  FocusGroupRowModel.ViewHolder", this);
            Object holderKey = ViewTypeContainer.getIdentifyKey(getItemViewType());
            Object modelKey = ViewTypeContainer.getIdentifyKey(viewModel.getModelType());
            return "mismatch| Model: " + modelKey + " FocusGroupRowModel.ViewHolder: " + holderKey;
        }

        private boolean isAddFocusScrollCondtion() {
            // With the focus_scroll_fixed switch at "0" the timer always changes page; otherwise a
            // stop message blocks it.
            if (!enableFixFocusScroll()) {
                return true;
            }
            return !msgDisableAutoScroll;
        }

        public boolean enableFixFocusScroll() {
            // Each of these switches is on unless its value is exactly "0", so a missing value
            // counts as on.
            String needFoucsScrollFixed = SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed");
            return !"0".equals(needFoucsScrollFixed);
        }

        public boolean enableFixFocusScrollV2() {
            String needFocusScrollFixedV2 = SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed_v2");
            return !"0".equals(needFocusScrollFixedV2);
        }

        public boolean enableFixFocusScrollV3() {
            String v3 = SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed_v3");
            return !"0".equals(v3);
        }

        public boolean enableFixFocusScrollV4() {
            String v4 = SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed_v4");
            return !"0".equals(v4);
        }

        @Override
        public void onExceptionAppear(String from, Exception e) {
            // Repairs only IllegalStateExceptions whose message mentions
            // PagerAdapter#notifyDataSetChanged, and only while the V4 switch is on.
            if (!enableFixFocusScrollV4()) {
                return;
            }

            if (!(e instanceof IllegalStateException) || e.getMessage() == null) {
                return;
            }
            String message = e.getMessage();
            if (!message.contains("PagerAdapter#notifyDataSetChanged")) {
                return;
            }

            // Any pending repair is removed before posting, so a burst of exceptions leads to a
            // single repair on the next frame, with the latest source label.
            mRootView.removeCallbacks(focusNameRunnable);
            focusNameRunnable.from = from;
            mRootView.post(focusNameRunnable);
        }

        void tryFixedViewPagerException(String from) {
            // The repair sets the adapter again and refreshes the indicator and skin configs
            // through updateUIWhenDataChange, then reports the source label.
            CardViewModel currentModel = mCurrentModel;
            if (currentModel instanceof FocusGroupRowModel) {
                FocusGroupRowModel model = (FocusGroupRowModel) currentModel;
                model.updateUIWhenDataChange(this);
            }

            ErrorReporter.report("focus_error", 3, 0, from, "", "");
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "UltraViewPager 执行补救措辞");
            }
        }
    }

    /**
     * Pager adapter over the row's model list. Each page view comes from a per-view-type recycler
     * or is created by its block model, then is tagged with its position and bound; destroyed
     * pages go back to the recycler.
     */
    public static class GalleryViewAdapter extends PagerAdapter {
        ViewRecycler mViewPagerPool = new ViewRecycler();
        protected List<AbsBlockModel> mSource;
        protected ICardHelper mCardHelper;
        private View mPrimaryView;
        private View.OnTouchListener mOnTouchListener;
        private FocusGroupRowModel.ViewHolder rowViewHolder;

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            AbsBlockModel absBlockModel = getItem(position);

            int viewType = absBlockModel.getBlockViewType();
            // For view types 35, 682, 905, 906 and 1053, models implementing IViewType use the
            // hash of their view type string as the pool key, and type 998 uses the original block
            // type, so different layouts are kept in separate pools.
            if ((viewType == 35 || viewType == 682 || viewType == 905 || viewType == 906 || viewType == 1053)
                    && absBlockModel instanceof IViewType) {
                viewType = ((IViewType) absBlockModel).getViewTypeString().hashCode();
            } else if (viewType == 998) {
                viewType = absBlockModel.getOriginBlockType();
            }
            CardAdapterHost adapterHost = mViewPagerPool.obtain(viewType);
            View primitiveView = null;
            if (adapterHost instanceof BaseCardViewHolder) {
                View secondaryView = ((BaseCardViewHolder) adapterHost).itemView;
                // A recycled view is reused only if it is not attached to any parent.
                if (secondaryView.getParent() == null) {
                    primitiveView = secondaryView;
                }
            }
            return getViewAndSetData(container, primitiveView, absBlockModel, position);
        }

        private View getViewAndSetData(ViewGroup container, View itemView, AbsBlockModel absBlockModel, int position) {
            BlockViewHolder blockViewHolder;
            // A newly created view stores its holder as the plain tag; recycled views and the
            // holder lookups read it back from there.
            if (itemView == null) {
                itemView = absBlockModel.createView(container);
                blockViewHolder = absBlockModel.createViewHolder(itemView);
                if (blockViewHolder != null) {
                    itemView.setTag(blockViewHolder);
                }
            } else {
                blockViewHolder = (BlockViewHolder) itemView.getTag();
            }
            itemView.setTag(ViewIds.block_view_holder_tag, blockViewHolder);//为外部提供当前BlockViewHolder
            // The position tag under the gallery's id is what getBlockViewHolder and
            // updateVisionData search for.
            itemView.setTag(rowViewHolder.galleryView.getId(), position);//viewpager的id对应值是position
            itemView.setTag(ViewIds.item_position_tag, position);
            itemView.setOnTouchListener(mOnTouchListener);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new androidx.viewpager.widget.ViewPager.LayoutParams();
                itemView.setLayoutParams(layoutParams);
            }

            // View的宽度与父View一致
            layoutParams.width = container.getMeasuredWidth();
            absBlockModel.setBlockWidth(layoutParams.width);
            if (blockViewHolder != null) {
                blockViewHolder.setListPosition(position);
                blockViewHolder.setParentHolder(rowViewHolder);
                blockViewHolder.setAdapter(rowViewHolder.getAdapter());
                ICardEventBusRegister cardEventBusRegister = null;
                if (blockViewHolder.getAdapter() != null) {
                    cardEventBusRegister = blockViewHolder.getAdapter().getCardEventBusRegister();
                }
                // The block holder joins the card event bus only when it asks to and an event bus
                // register exists.
                boolean register = blockViewHolder.shouldRegisterCardEventBus();
                if (cardEventBusRegister != null && register) {
                    cardEventBusRegister.registerYoungGen(blockViewHolder);
                }
                // Data is bound before the view is added to the container.
                absBlockModel.bindViewData(rowViewHolder, blockViewHolder, mCardHelper);
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The primary page is remembered for scroll-state forwarding in the row holder.
            mPrimaryView = (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View child = (View) object;
                container.removeView(child);
                //回收ViewHolder以便复用
                Object viewHolder = child.getTag();
                // Only views whose tag is a CardAdapterHost go back to the recycler; others are
                // just removed.
                if (viewHolder instanceof CardAdapterHost) {
                    mViewPagerPool.recycle((CardAdapterHost) viewHolder);
                }
            }
        }

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.size();
        }

        public AbsBlockModel getItem(int position) {
            // Indices at or past the end give null.
            if (position < mSource.size()) {
                return mSource.get(position);
            }

            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void reBindVisionData(AbsBlockModel visionModel, View view) {
            if (view.getTag() instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) view.getTag();
                // Rebinds an existing page view to a model without creating a new view.
                visionModel.bindViewData(rowViewHolder, blockViewHolder, mCardHelper);

            }

        }

        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        public void setData(List<AbsBlockModel> visibleBlockModels) {
            mSource = visibleBlockModels;
        }

        public void setOnTouchListener(View.OnTouchListener onTouchListener) {
            mOnTouchListener = onTouchListener;
        }

        public void setRowViewHolder(FocusGroupRowModel.ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }

        public void updateData(int position, AbsBlockModel absBlockModel) {
            // Out-of-range positions and null models are ignored. The model is marked unchanged
            // before it is stored. Because mSource is the row's own list, this also changes
            // mAbsBlockModelList; pages already on screen keep their old content until rebound.
            if (position < 0 || position > mSource.size() - 1 || absBlockModel == null) {
                return;
            }
            absBlockModel.setModelDataChange(false);

            mSource.set(position, absBlockModel);
        }
    }

    @Override
    protected int onCreateModelType() {
        // The row's view type is derived from the first block only, so all pages share that row
        // layout key.
        if (CollectionUtils.sizeOf(mBlockList) > 0) {
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        }
        return super.onCreateModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        return view;

    }

    private ViewParent getParenParallaxScrollLayout(View view) {
        // Walks up the parents and returns the first ParallaxScrollLayout. If it meets a parent
        // that is not a View, such as the view root, it returns that instead, and it returns null
        // for a detached view.
        if (view == null) return null;
        ViewParent current = view.getParent();
        while (current != null) {
            if (current instanceof ParallaxScrollLayout) {
                return current;
            }
            if (current instanceof View){
                current = current.getParent();

            }else {
                return current;
            }
        }
        return current;
    }

    protected void setBgView(VH holder, int color) {
        if ((getCardHolder() == null) || (getCardHolder().getCard() == null)) {
            return;
        }
        if (CardLogger.isDebug()) {
            CardLogger.logDebug(TAG, "setBgView");
        }
        ViewParent parentParallaxScrollLayout = getParenParallaxScrollLayout(holder.mRootView);
        // Inside a parallax layout the colour fills that layout directly; otherwise the gradient
        // rules in updateBgViewColor apply to bgView.
        if (parentParallaxScrollLayout instanceof ParallaxScrollLayout) {
            ((ParallaxScrollLayout) parentParallaxScrollLayout).setBackgroundColor(color);
        }else {
            FocusGroupRowModel.updateBgViewColor(getCardHolder().getCard(), holder.bgView, color);
        }
    }

    private void initAdSkin(VH holder, int position) {
        // The focus-image config is always refreshed first; the ad-skin part runs only on the home
        // page.
        initFocusImageData(holder, position);
        if ("qy_home".equals(mCardHolder.getCard().page.pageBase.page_t)) {
            List<Map<String, String>> adSkinCfgs = new ArrayList<>();
            if (mAbsBlockModelList != null && !mAbsBlockModelList.isEmpty()) {
                boolean has = false;
                for (int i = 0; i < mAbsBlockModelList.size(); i++) {

                    AbsBlockModel model = mAbsBlockModelList.get(i);

                    if (model != null && model.getBlock() != null) {
                        Block b = mAbsBlockModelList.get(i).getBlock();
                        String skinPic = b.getValueFromOther("skinUrl");
                        String textMode = b.getValueFromOther("textMode");
                        if (!TextUtils.isEmpty(skinPic)) {
                            has = true;
                        }

                        Map<String, String> item = new HashMap<>();
                        item.put("skinUrl", StringUtils2.nullToEmpty(skinPic));
                        item.put("textMode", StringUtils2.nullToEmpty(textMode));
                        adSkinCfgs.add(item);
                    }
                }

                //只要有一项带皮肤就使用整组配置
                if (has) {
                    mAdSkinCfgs.clear();
                    mAdSkinCfgs.addAll(adSkinCfgs);
                } else {
                    mAdSkinCfgs.clear();
                }
            } else {
                mAdSkinCfgs.clear();
            }
            Page page = getCardHolder().getCard().page;
            if (page != null && page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_st)) {
                int focusHeight = -1;
                if (holder != null && holder.mRootView != null) {
                    focusHeight = holder.mRootView.getLayoutParams().height;
                }
                MainPageMessageEvent myEvent = new MainPageMessageEvent();
                myEvent.setAction("EVENT_TYPE_AD_SKIN_CFG");
                myEvent.setId(getChannelKey(page.pageBase));
                myEvent.setPosition(position);
                myEvent.setFraction(0);
                myEvent.setPositionOffset(1);
                myEvent.isSelected = true;
                // A root whose layout height is negative (a match or wrap constant) has its focus
                // height computed instead: row width times aspect ratio plus the indicator height,
                // e.g. 1080 × 0.5 gives 540.
                if (focusHeight < 0) {
                    float focusRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());
                    myEvent.mFocusHeight = ((int) (getRowWidth(holder.mRootView.getContext()) * focusRatio)) + holder.getIndicatorHeight();
                } else {
                    myEvent.mFocusHeight = focusHeight;
                }
                myEvent.setAdCfg(mAdSkinCfgs);
                EventBus2.getInstance().post(myEvent);
            }
        }
    }

    private boolean isLiveChannel(PageBase page) {
        // Either the page type "live_center" or the page_st "1017" marks the live channel.
        return page != null && (TextUtils.equals("live_center", page.page_t) || TextUtils.equals("1017", page.page_st));
    }

    private void initFocusImageData(VH holder, int position) {
        List<Map<String, String>> focusCfgs = new ArrayList<>();

        Page page = getCardHolder() != null && getCardHolder().getCard() != null ? getCardHolder().getCard().page : null;

        // Each block gives its first video's first image, else its own first image. Blocks with
        // neither add no entry, so entries may not line up with pages, and an image without a url
        // adds an empty map.
        if (mAbsBlockModelList != null && !mAbsBlockModelList.isEmpty() && page != null && !isLiveChannel(page.pageBase)) {
            for (int i = 0; i < mAbsBlockModelList.size(); i++) {
                AbsBlockModel model = mAbsBlockModelList.get(i);

                if (model != null && model.getBlock() != null) {
                    Block b = mAbsBlockModelList.get(i).getBlock();
                    Image ad6128x176 = null;
                    if (b != null) {
                        if (CollectionUtils.isNotEmpty(b.videoItemList)) {
                            Video v = CollectionUtils.getItemSafe(b.videoItemList, 0);
                            if (v != null && CollectionUtils.isNotEmpty(v.imageItemList)) {
                                ad6128x176 = CollectionUtils.getItemSafe(v.imageItemList, 0);
                            }
                        }

                        if (ad6128x176 == null && CollectionUtils.isNotEmpty(b.imageItemList)) {
                            ad6128x176 = CollectionUtils.getItemSafe(b.imageItemList, 0);
                        }
                    }
                    if (ad6128x176 != null) {
                        Map<String, String> item = new HashMap<>();
                        if (!TextUtils.isEmpty(ad6128x176.getUrl())) {
                            item.put("url", ad6128x176.getUrl());
                        }
                        focusCfgs.add(item);
                    }
                }
            }

            mFocusImageCfgs.clear();
            mFocusImageCfgs.addAll(focusCfgs);
        } else {
            mFocusImageCfgs.clear();
        }
        // The config event is posted even when the list is empty, so the page can drop an earlier
        // config.
        if (page != null && page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_st)) {
            MainPageMessageEvent myEvent = new MainPageMessageEvent();
            myEvent.setAction("EVENT_TYPE_FOCUS_CFG");
            myEvent.setId(getChannelKey(page.pageBase));
            myEvent.setPosition(position);
            myEvent.setFraction(0);
            myEvent.setPositionOffset(1);
            myEvent.isSelected = true;
            myEvent.setFocusCfg(mFocusImageCfgs);
            EventBus2.getInstance().post(myEvent);
        }
    }


    private int getInitSelectedIndex() {
        // Turns the -1 "unset" value into 0 and stores it.
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }

    protected void onItemSelected(final int position, final VH viewHolder, final Boolean moveLeft) {
        // The index is saved at once. Pingbacks run on the next main-thread frame and video
        // preload runs on TaskManager, while observers and page select notices run synchronously.
        // prePosition equals position when the same page is reported again.
        final int prePosition = mSelectedIndex;
        if (position != prePosition){
            //保存选择的index
            mSelectedIndex = position;
        }
        if (viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
            return;
        }
        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again after posting, because the adapter data may have shrunk in
                // between.
                if (viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
                    return;
                }
                handleSpecialLogic(position);
                sendPingback(viewHolder, position, prePosition, moveLeft);
            }
        });

        // 异步预加载当前选中块的视频数据
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder == null || viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
                    return;
                }

                AbsBlockModel cur = null;
                try {
                    cur = viewHolder.galleryViewAdapter.getItem(position);
                } catch (Exception ignore) {
                }

                if (cur != null && cur.getBlock() != null && cur.getBlock().card != null) {
                    if (CollectionUtils.isCollectionEmpty(mTmpPreloadBlockList) || !mTmpPreloadBlockList.contains(cur.getBlock())) {
                        long curTime = System.currentTimeMillis();
                        // Selections less than 20 ms apart preload only the first, across all
                        // blocks; the skipped block is not recorded, so it can preload on a later
                        // visit.
                        if (curTime - sLastPreloadBlockTime < 20) {
                            Logger2.w("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : interval time limit !!!");
                            return;
                        }
                        sLastPreloadBlockTime = curTime;
                        Logger2.log("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData");
                        VideoPreloadUtils.preLoadBlockData(cur.getBlock());
                        BaseVideoPreloadUtils.onShowNeedPolicyCard(cur.getBlock().card.id, cur.getBlock().card.name, "focus");
                        mTmpPreloadBlockList.add(cur.getBlock());
                        // Short-video preload runs only for blocks that passed the checks above.
                        checkShortVideoPreload(cur, viewHolder.getAdapter());
                    } else {
                        Logger2.w("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : has preloaded !!!");
                    }
                }
            }
        });

        final CardEventDispatcher observableDelegate = viewHolder.mObservableDelegate;
        if (observableDelegate != null) {
            observableDelegate.dispatchItemSelected(position, prePosition);
        }
        viewHolder.notifyViewPagerItemSelectChange(position);
    }

    private void handleSpecialLogic(int position) {
        Card card = mCardHolder.getCard();
        if (card == null) {
            return;
        }

        int cardType = card.card_Type;
        // Only card types 62, 78 and 132 use a bottom block for the background pingback.
        if (cardType == 62 || cardType == 78 || cardType == 132) {
            List<Block> blockList = card.blockList;
            if (CollectionUtils.isNotEmpty(blockList)) {
                int size = blockList.size();
                int focusBlockSize = 2;
                if (hasSignCard(card)) {
                    focusBlockSize = 3;
                }
                // The bottom block for a page sits focusBlockSize entries further on in the card's
                // raw block list: 2, or 3 when has_sign_block is "1". Example: page 1 with a sign
                // block reads block 4. Past the end, the previous flag and bundle are kept.
                int selectPosition = position + focusBlockSize;
                if (selectPosition < size) {
                    Block bottomBlock = blockList.get(selectPosition);
                    if (bottomBlock.other != null && !TextUtils.isEmpty(bottomBlock.other.get("blockPingback"))) {
                        isSpecialBlockPingback = true;
                        mBgPingbackBundle.putString("block", bottomBlock.other.get("blockPingback"));
                        mBgPingbackBundle.putString("rseat", "");
                        mBgPingbackBundle.putString("bstp", bottomBlock.other.get("bstp"));
                        mBgPingbackBundle.putString("mcnt", bottomBlock.other.get("mcnt"));
                    } else {
                        isSpecialBlockPingback = false;
                    }
                }
            }
        }
    }

    private boolean hasSignCard(Card card) {
        Map<String, String> kvPair = card.kvPair;
        if (null != kvPair) {
            return "1".equals(kvPair.get("has_sign_block"));
        }
        return false;
    }

    /**
     * 发送焦点图块的pingback
     *
     * @param holder
     * @param pint 当前选中位置
     */
    protected void sendPingback(VH holder, int pint, int prePosition, final Boolean moveLeft) {
        // Needs at least one page and a visible gallery with pingbacks allowed; otherwise nothing
        // is sent and isFirstSend stays set for the next try.
        if (holder.galleryViewAdapter.getCount() > 0 && holder.canSendPingback()) {
            mCardHolder.setBatchIndex(pint);
            // The first real send turns off the pingback cache and sends the background show if
            // there is a background event or a special bottom block.
            if (isFirstSend) {
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;
                if (mBgEvent != null) {
                    sendBgImageShowPingback(holder, pint);
                } else {
                    if (isSpecialBlockPingback) {
                        sendBgImageShowPingback(holder, pint);
                    }
                }
            } else {
                if (isSpecialBlockPingback) {
                    sendBgImageShowPingback(holder, pint);
                }
            }
            // Every allowed selection is also posted as a view message with the current block,
            // both positions and the swipe direction.
            CardEventBusManager.getInstance()
                .post(new FocusGroupViewMessageEvent()
                    .setAbsRowModel(this)
                    .setBlockViewHolder(holder.getBlockViewHolder(pint))
                    .setCardAdapter(holder.getAdapter())
                    .setCurrentBlock(holder.galleryViewAdapter.getItem(pint))
                    .setCurrentPosition(pint)
                    .setIsMoveLeft(moveLeft)
                    .setPrevPosition(prePosition)
            );
        }
    }

    public static void updateBgViewColor(Card card, View bgView, int color) {
        // For card type 131 the given colour is replaced by the card's bg_color, or by
        // dark_bg_color in dark mode when that value is set.
        if (card.card_Type == 131) {
            String bg_color_key = card.getValueFromKv("bg_color");
            if (ThemeHelper.isDarkMode(QyContext.getAppContext())) {
                String dark_bg_color_key = card.getValueFromKv("dark_bg_color");
                if (!StringUtils2.isEmpty(dark_bg_color_key)) {
                    bg_color_key = dark_bg_color_key;
                }
            }
            color = SkinUtils.getColor(QyContext.getAppContext(), bg_color_key);
        }
        // The view shows a top-to-bottom gradient only when the colour is not transparent, the
        // view exists, elder mode is off and the card allows gradients; in every other case it is
        // hidden.
        if (color != Color.TRANSPARENT && bgView != null && !ElderModeChecker.isElderModeEnabled()) {
            if (FocusGroupRowModel.isNeedSupportGradientBg(card)) {
                if (CardLogger.isDebug()) {
                    CardLogger.logDebug(TAG, "updateBgViewColor:isNeedSupportGradientBg update bg");
                }
                CardViewUtils.show(bgView);
                // The gradient runs from the colour at full alpha to the same colour at zero
                // alpha.
                int startColor = ColorUtils.applyAlpha((float) 1, color);
                int endColor = ColorUtils.applyAlpha((float) 0, color);
                GradientDrawable gD;
                // An existing background is reused and recoloured, which requires it to be a
                // GradientDrawable.
                if (bgView.getBackground() == null) {
                    gD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                } else {
                    gD = (GradientDrawable) bgView.getBackground();
                    gD.setColors(new int[]{startColor, endColor});
                }
                bgView.setBackground(gD);
            } else {
                if (CardLogger.isDebug()) {
                    CardLogger.logDebug(TAG, "updateBgViewColor:!isNeedSupportGradientBg");
                }
                CardViewUtils.hide(bgView);
            }
        } else {
            CardViewUtils.hide(bgView);
            if (CardLogger.isDebug()) {
                CardLogger.logDebug(TAG, "updateBgViewColor:Color.TRANSPARENT or bgView empty");
            }
        }
    }

    /**
     * 判断当前卡片的背景是否可以支持渐变
     *
     * @param card
     * @return
     */
    public static boolean isNeedSupportGradientBg(Card card) {
        return card != null && TextUtils.equals("1", card.getValueFromKv("can_show_gradient"));
    }

    @Deprecated
    protected void checkUpdateFocusBgColor(final VH holder) {
        // Skipped for immersive cards, cards without a page, cards without the gradient flag, an
        // empty block list, or an empty page_st.
        if (isImmerseFocusCard()) {
            return;
        }
        if ((getCardHolder() == null) || (getCardHolder().getCard() == null) ||
                (getCardHolder().getCard().page == null)) {
            return;
        }
        if (!isNeedSupportGradientBg(getCardHolder().getCard())) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(getBlockList())) {
            PageBase pageBase = getCardHolder().getCard().page.pageBase;
            if (pageBase != null) {
                String key = pageBase.page_st;
                if (!TextUtils.isEmpty(key)) {
                    int newColor;
                    // The colour is the page module's theme background colour for this page_st.
                    newColor = ModuleManager.getModule("qypage", IQYPageApi.class).getThemeBgColor(key);
                    setBgView(holder, newColor);
                }
            }
        }
    }

    protected boolean isImmerseFocusCard() {
        return false;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    @Override
    protected View createViewFromLayoutFile(ViewGroup parent, int layoutId) {
        // The multi-layer layout replaces the normal row layout only when the parent is not
        // already a ParallaxScrollLayout.
        if (!(parent instanceof ParallaxScrollLayout) &&
                isMultipleLayerFocus && layoutId == LayoutIds.focus_group_row) {
            layoutId = LayoutIds.focus_group_row_multi_layer;
        }

        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    protected BlockParams createBlockParams(int createType) {
        return new BlockParams(createType);
    }

    @Override
    protected int getViewLayoutId() {
        if (isTrailer) {
            return LayoutIds.focus_group_row_trailer;
        }
        return LayoutIds.focus_group_row;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
        // Block views are created per page by GalleryViewAdapter.instantiateItem, so nothing is
        // built up front.
        return;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Only the selected page counts as visible; an out-of-range selection gives an empty list.
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> visibleList = new ArrayList<>();
            if (mSelectedIndex >= 0 && mSelectedIndex < mAbsBlockModelList.size()) {
                visibleList.add(mAbsBlockModelList.get(mSelectedIndex));
            }
            return visibleList;
        }
        return super.getVisibleBlockModels();
    }

    @Override
    public boolean hasAd() {
        // Ads are judged only by the selected page's block model.
        if (mSelectedIndex >= 0) {
            return mAbsBlockModelList != null && mSelectedIndex < mAbsBlockModelList.size()
                    && mAbsBlockModelList.get(mSelectedIndex).hasAd();
        }
        return false;
    }

    protected void sendPingbackSpecial(ViewHolder viewHolder, int pint) {
        // Posts a special view message only for an empty ad block at pint, and only when fewer
        // than two real blocks remain.
        if (viewHolder == null) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: viewHolder is null");
            return;
        }

        boolean invalid = getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().blockList == null;
        if (invalid) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: blockList is null");
            return;
        }

        int listSize = getCardHolder().getCard().blockList.size();
        if (pint >= listSize) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: pos", pint, " listSize", listSize);
            return;
        }

        Block b = getCardHolder().getCard().blockList.get(pint);
        boolean isEmptyAd = CardDataUtils.isEmptyAdBlock(b);
        if (!isEmptyAd) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: block not empty");
            return;
        }

        // Example: 3 blocks of which 2 are empty ads give 1 real block; pint must then be at least
        // mFirstVisibleIndex to be reported.
        int validBlockSize = listSize - emptyAdBlockSize();
        if (validBlockSize == 1 && pint < AbsRowModelBlock.mFirstVisibleIndex) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: pos = " + pint + " < firstVisible = " + AbsRowModelBlock.mFirstVisibleIndex);
            return;
        }

        if (validBlockSize < 2) {
            CardLogger.logVerbose(TAG, "sendPingbackSpecial: pos " + pint + " listSize " + listSize);
        } else {
            return;
        }

        CardEventBusManager.getInstance()
            .post(new FocusGroupViewMessageEvent()
                .setAbsRowModel(this)
                .setCardAdapter(viewHolder.getAdapter())
                .setBlock(b)
                .setCurrentPosition(pint)
                .setIsSpecial(true)
            );

    }

    private void checkShortVideoPreload(AbsBlockModel model, ICardAdapter adapter) {
        // Preloads only when the block's first video exists and the page module accepts it for
        // short-video preload; the block is then recorded as preloaded.
        if (model == null || model.getRowModel() == null || model.getBlock() == null
                || CollectionUtils.isCollectionEmpty(model.getBlock().videoItemList)) {
            Logger2.d("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 0 !!!");
            return;
        }
        Logger2.d("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : in");
        Block block = model.getBlock();
        Video video = model.getBlock().videoItemList.get(0);
        if (video == null) {
            Logger2.d("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 1 !!!");
            return;
        }
        if (!ModuleFetcher.getQYPageModule().isPreloadShortVideo(video)) {
            Logger2.d("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : no preload !!! " + video.title);
            return;
        }
        Logger2.d("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : do preload ~" + video.title);
        ModuleFetcher.getQYPageModule().doFeedVideoPreload(model, adapter);
        mTmpPreloadBlockList.add(block);
    }

    /**
     * 按块收集轮播时长（毫秒），数量与适配器不一致时返回false
     */
    private boolean checkSlideTime(List<Block> blockList, PagerAdapter adapter) {
        // A list that is already filled counts as valid without a recheck. Example: a block with
        // slide_time "3" and one without, on a card with slide_interval 4, gives [3000, 4000].
        // Null blocks are skipped, and more pages than entries gives false.
        if (!CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList)) {
            return true;
        }
        if (CollectionUtils.isCollectionEmpty(blockList)) {
            return false;
        }
        for (Block block : blockList) {
            if (block == null) {
                continue;
            }
            mBlockSlideMillisTimeList.add(getBlockSlideTimeInterval(block) * 1000);
        }
        if (adapter.getCount() > mBlockSlideMillisTimeList.size()) {
            Logger2.w(TAG, "adapter.getCount() > mBlockSlideTimeList.size() !!! " + adapter.getCount() + " "
                    + mBlockSlideMillisTimeList.size());
            return false;
        }
        return !CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList);
    }

    private int getBlockSlideTimeInterval(Block block) {
        int seconds = DEFAULT_INTERVAL_SECONDS;
        // A block's own slide_time wins over the card's slide_interval; a non-positive interval
        // falls through to the 5-second default.
        if (block.show_control != null && !StringUtils2.isEmpty(block.show_control.slide_time)) {
            seconds = ParseUtils.parseIntOrDefault(block.show_control.slide_time, DEFAULT_INTERVAL_SECONDS);
        } else if (mCardHolder != null && mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.slide_interval > 0) {
            seconds = mCardHolder.getCard().show_control.slide_interval;
        }
        return seconds;
    }

    private String getChannelKey(PageBase pageBase) {
        // Two page types map to fixed keys; others use page_st, or an empty string when it is
        // null. Without a pageBase the row's hash code string is used, which differs per instance.
        if (pageBase != null) {
            if (TextUtils.equals("live_center", pageBase.page_t)) {
                return "1017";
            }
            if (TextUtils.equals("wenxue_tab_zonghe", pageBase.page_t)) {
                return "8204";
            }
            return StringUtils2.nullToEmpty(pageBase.page_st);
        }
        return String.valueOf(hashCode());
    }

    private void handleBgImage(VH holder, Map<String, String> kv) {
        try {
            // A missing bgImgBlock clears the whole shared bundle, including values
            // handleSpecialLogic may have put there.
            String bgBlock = kv.get("bgImgBlock");
            if (bgBlock != null) {
                mBgPingbackBundle.putString("block", bgBlock);
            } else {
                mBgPingbackBundle.clear();
            }
            String bgEvent = kv.get("bgImgEvent");
            // The event JSON is parsed with Gson and bound as the root view's click; any parse or
            // bind failure is printed and leaves the earlier state.
            if (!StringUtils2.isEmpty(bgEvent)) {
                mBgEvent = GsonParser.getInstance().parse(bgEvent, Event.class);
                holder.bindEvent(holder.mRootView, this, null, mBgEvent, mBgPingbackBundle, "click_event");
            } else {
                mBgEvent = null;
            }
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    private void initVisionStartPos() {
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        // Example: vision blocks at indices 1, 3 and 4 of six models give start 1 and count 3. As
        // 1 + 3 <= 6, the list becomes indices 0, 1, 2 and 5, and the vision list holds the models
        // from 1, 3 and 4.
        mVisionBlockModelList.clear();
        int visionCount = 0;
        for (AbsBlockModel model : mAbsBlockModelList) {
            if (model != null && model.getBlock() != null && "1".equals(model.getBlock().getValueFromOther("vision"))) {
                if (mVisionStartPos == -1) {
                    mVisionStartPos = mAbsBlockModelList.indexOf(model);
                }
                visionCount++;
                mVisionBlockModelList.add(model);
            }
        }
        // The replacement runs only when start + count <= size.
        if (mVisionStartPos >= 0 && mVisionStartPos + visionCount <= mAbsBlockModelList.size()) {
            updateAbsBlockModelList();
        }
    }

    /**
     * 只保留第一个vision块，其余vision块轮流替换它显示
     */
    private void updateAbsBlockModelList() {
        // Keeps every non-vision model plus the first vision model; the list is replaced only when
        // something remains.
        if (mVisionStartPos != -1 && !CollectionUtils.isCollectionEmpty(mAbsBlockModelList)
                && !CollectionUtils.isCollectionEmpty(mVisionBlockModelList)) {
            List<AbsBlockModel> list = new ArrayList<>();
            for (int i = 0; i < mAbsBlockModelList.size(); i++) {
                if (i == mVisionStartPos || !mVisionBlockModelList.contains(mAbsBlockModelList.get(i))) {
                    list.add(mAbsBlockModelList.get(i));
                }
            }
            if (!CollectionUtils.isCollectionEmpty(list)) {
                mAbsBlockModelList = list;
            }
        }
    }

    private void updateVisionData(VH holder, int position) {
        if (mVisionStartPos == -1 || CollectionUtils.isCollectionEmpty(mVisionBlockModelList)) {
            return;
        }
        // Landing on the vision slot advances the rotation and places the next vision model there.
        // Example: with three vision models, 2 wraps to 0.
        if (position == mVisionStartPos) {
            mCurrentVisionPos = (mCurrentVisionPos + 1) % mVisionBlockModelList.size();
            holder.galleryViewAdapter.updateData(mVisionStartPos, mVisionBlockModelList.get(mCurrentVisionPos));
        } else if (holder.galleryViewAdapter != null) {
            UltraViewPager galleryView = holder.galleryView;
            if (galleryView != null && galleryView.getViewPager() != null) {
                int count = holder.galleryViewAdapter.getCount();
                // Example: 5 pages with the slot at 2 give neighbours 1 and 3. Selecting either
                // rebinds the slot's page view, so a swipe back shows the model now stored in the
                // slot.
                int nextPos = (mVisionStartPos + 1) % count;
                // 与vision块相邻时，重新绑定vision块的数据
                if (position == (mVisionStartPos + count - 1) % count || position == nextPos) {
                    for (int i = 0; i < holder.galleryView.getViewPager().getChildCount(); i++) {
                        View childAt = holder.galleryView.getViewPager().getChildAt(i);
                        if (childAt != null) {
                            Object tag = childAt.getTag(holder.galleryView.getId());
                            if (tag instanceof Integer && (Integer) tag == mVisionStartPos) {
                                holder.galleryViewAdapter.reBindVisionData(holder.galleryViewAdapter.getItem(mVisionStartPos), childAt);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateUIWhenDataChange(VH holder) {
        // Resetting the adapter refreshes all pages after the list changed.
        if (holder.galleryView != null && holder.galleryViewAdapter != null) {
            holder.galleryView.setAdapter(holder.galleryViewAdapter);
            holder.galleryView.notifyDataSetChanged();
        }
        boolean disableSlide = disableSlide();
        holder.setSlideEnabled(!disableSlide);
        Map<String, String> kv = null;
        if (mCardHolder != null && mCardHolder.getCard() != null) {
            kv = mCardHolder.getCard().kvPair;
        }
        if (kv != null) {
            if ("1".equals(kv.get("need_focus_btn"))) {
                holder.initIndicator(kv.get("focus_btn_color"), disableSlide);
            } else {
                holder.disableIndicator();
            }
        }
        // -1 is passed as the position for the skin and focus config events after a data change.
        initAdSkin(holder, -1);
    }

    public void insertItemToFocusGroup(VH holder, Block block) {
        if (holder != null) {
            // Any running page animation is stopped before the lists change under it.
            holder.galleryView.stopCurrentScrollAnimation();
        }
        // All blocks of the same type are removed first, so the new block is the only one of its
        // type, at the end of the list.
        removeItemFromFocusGroup(block.block_type);
        if (mBlockList == null) {
            mBlockList = new ArrayList<>();
        }
        // The model is created with the block's future index before the block is appended.
        AbsBlockModel model = createBlockModel(block, mBlockList.size());
        mBlockList.add(block);
        if (mAbsBlockModelList == null) {
            mAbsBlockModelList = new ArrayList<>();
        }
        mAbsBlockModelList.add(model);
        setModelDataChanged(true);
        if (holder != null) {
            // Timings are rebuilt for the new list before the UI refresh.
            mBlockSlideMillisTimeList.clear();
            checkSlideTime(mBlockList, holder.galleryViewAdapter);
            updateUIWhenDataChange(holder);
        }
    }

    /**
     * 首页每日首次展示时累计未触摸次数，触摸后清零
     */
    private void recommendRecord() {
        // Only home pages count. The no-touch counter rises by one at most once per calendar day,
        // and any touch on a page resets it to 0. Once it exceeds 3, no touch listener is
        // installed. Example: a count of 3 becomes 4 on the next new day, and the next
        // construction then returns early.
        Page page = CardDataUtils.getPage(this);
        if (page != null && page.pageBase != null) {
            if (!StringUtils2.isEqual(CardDataUtils.getPage(this).pageBase.page_t, "qy_home")) {
                return;
            }
            int noTouchCount = SharedPreferencesFactory.get(CardContext.getContext(), NO_TOUCH_COUNT, 0);
            if (noTouchCount > 3) {
                return;
            }
            mOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The listener never consumes the touch, so paging still works.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, 0, true);
                    }
                    return false;
                }
            };
            long lastShowTime = SharedPreferencesFactory.get(CardContext.getContext(), SHOW_TIMESTAMP, -1L);
            if (lastShowTime != -1L && DateUtils2.isSameDay(lastShowTime, System.currentTimeMillis())) {
                return;
            }
            SharedPreferencesFactory.set(CardContext.getContext(), SHOW_TIMESTAMP, System.currentTimeMillis(), true);
            SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, noTouchCount + 1, true);
        }
    }
}
