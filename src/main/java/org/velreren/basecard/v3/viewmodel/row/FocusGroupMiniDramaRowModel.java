/*
 * Shows a card row as a horizontally paged gallery of block views. The gallery auto-advances on a
 * timer, and each page can tint a background view and the main page's mask colour.
 * onBindBlocksViewData configures the UltraViewPager, its adapter, padding, timer callback and
 * page-change listeners. GalleryViewAdapter builds each page from an AbsBlockModel and recycles
 * page views by view type. Page changes flow through FocusGroupPageChangeListener into
 * onItemSelected, which sends pingbacks, preloads video and tells block holders which page is
 * active. The ViewHolder decides when auto scroll may start or stop, based on visibility,
 * lifecycle events and event-bus messages. Model and holder share mSelectedIndex, mColorList and
 * the model's index counter.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import density.DensityUtils;

import app.devicecheck.DeviceChecks;

import app.elder.ElderModeChecker;

import app.switches.SwitchCenter;

import app.util4.ParseUtils;

import screen.size.ScreenSizes;

import util.ColorUtils;

import event.EventBus2;

import app.logging.Logger2;

import res.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import card.observer.CardEventDispatcher;
import card.observer.ScrollObserver;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
import card.viewholder.CardViewModel;
import card.viewholder.LifecycleListener;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.CardViewUtils;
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
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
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
import org.velreren.basecard.v3.viewmodel.row.gallery.MiniDramaTransformer;
import org.velreren.basecard.v3.viewmodel.row.gallery.MiniDramaTransformer2;
import org.velreren.basecard.v3.viewmodel.row.gallery.UI2021Transformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerTimer;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.context.QyContext;

/**
 * Row model whose holder must be this class's ViewHolder or a subclass; onCreateViewHolder casts a
 * plain ViewHolder to VH, so subclasses that need a wider holder must override it.
 */
public class FocusGroupMiniDramaRowModel<VH extends FocusGroupMiniDramaRowModel.ViewHolder> extends CommonRowModel<VH>
{
    /**
     * Page counter handed to sendPingbackSpecial. Bind resets it to 0, then lifts it to
     * AbsRowModelBlock.mFirstVisibleIndex when that is positive, and every scrollNextPage
     * pre-increments it.
     */
    public int index = 0;
    /**
     * Per-page skin colours, appended by initColorList, read by getColor and setSkinColor.
     * Positions line up with the adapter only while the block model list holds no null entries.
     */
    public List<Integer> mColorList = new ArrayList<>();//首页导航栏的背景
    /**
     * Reused evaluator that blends the start and end ARGB colours during a drag in onPageScrolled.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Extra layout adjustment that runs only on foldable devices. It is skipped when the root view
     * is missing or the switch close_fold_adapt_focus is "1".
     */
    @Override
    protected void doSomeChangeForRow(VH holder, ICardHelper cardHelper) {
        super.doSomeChangeForRow(holder, cardHelper);
        // 折叠屏适配
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            if (holder.mRootView == null){
                return;
            }

            if( "1".equals(SwitchCenter.getSwitchQuery().getValue("close_fold_adapt_focus"))
            ){
                return;
            }

            // Position 0 is passed because this runs before any page is selected; padding and
            // offscreen limit then follow the screen class.
            adjustGalleryViewLayoutForOtherChannel(holder,0);
        }
    }



    /**
     * Binding order matters. Colours, slide flag, adapter data and card helper are set before
     * setAdapter, and the page-change listener is attached before setCurrentItem. The timer
     * callback, slide interval, first special pingback, skin colour and colour listener follow.
     * index and mSelectedIndex are reset first so a rebound holder does not carry the previous
     * card's position.
     */
    @Override
    protected void onBindBlocksViewData(final VH holder, final ICardHelper cardHelper) {
        index = 0;
        mSelectedIndex = -1;
        initColorList();  //初始化数据
        // One block disables sliding. setSlideEnabled also always turns the infinite loop off, so
        // the pager never wraps by itself; wrapping is done by the modulo in the timer callback.
        holder.setSlideEnabled(!disableSlide());
        holder.setFocusGroupRowModel(this);
        initUltraViewPager(holder);
        holder.galleryViewAdapter.setRowViewHolder(holder);
        setAdapterViewData(holder);
        holder.galleryViewAdapter.setCardHelper(cardHelper);
        //设置padding
        int screenWdith = ScreenUtils2.getAppScreenWidth();
        int padding = ScreenUtils2.dipToPx(16);
        int a = screenWdith - padding - ScreenUtils2.dipToPx(8);
        int pageSize = (int) (a * 1.0 / 1.5);
        int paddingRight = screenWdith - pageSize - padding;
        holder.galleryView.setPadding(padding, 0, paddingRight, 0);

        holder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, holder);
        holder.galleryView.setOnPageChangeListener(holder.mFocusGroupPageChangeListener);
        // mSelectedIndex was set to -1 above, so getInitSelectedIndex turns it into 0 here.
        mSelectedIndex = getInitSelectedIndex();
        holder.galleryView.setAdapter(holder.galleryViewAdapter);
        holder.galleryView.notifyDataSetChanged();
        holder.galleryView.setCurrentItem(mSelectedIndex);

        // This flag is the model's own canFocusScroll, which is separate from the holder field of
        // the same name. Auto scroll starts from bind only when the model flag is true.
        Logger2.info(TAG,  "focusGroup=====bindData ", canFocusScroll);
        if( canFocusScroll ) {
            holder.startAutoScroll();
        }

        // Page 0 gets a direct onItemSelected call so its pingbacks, preload and select
        // notification happen on bind. Setting the current item to 0 is not relied on to report a
        // page change.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, holder, false);
        }

        // Clears any scroll block left by earlier event-bus messages, so this binding starts with
        // auto scroll allowed.
        holder.msgDisableAutoScroll = false;

        // The card kv image_ratio becomes the minimum scale of defaultTransformer. A missing kv
        // map uses 1, and the value 1 is also the fallback given to StringUtils2.toFloat.
        Map<String, String> kv = getCardHolder().getCard().kvPair;
        if (kv != null) {
            String scaleInfo = kv.get("image_ratio");
            holder.setTransformerScale(StringUtils2.toFloat(scaleInfo, 1));
        } else {
            holder.setTransformerScale(1);
        }

        // The card is attached as tags only when the inner pager is the library's own ViewPager
        // type.
        if (holder.galleryView.getViewPager() instanceof ViewPager) {
            CardModelHolder cardModelHolder = this.mCardHolder;
            if (cardModelHolder != null) {
                ((ViewPager) holder.galleryView.getViewPager()).setTags(cardModelHolder.getCard());
            }
        }
        // Runs on each timer tick. It computes the page about to be shown, switches to that page's
        // own interval when per-block times exist, then advances. Example: with 4 pages and
        // current item 3, newPosition = (3 + 1) % 4 = 0.
        holder.galleryView.setTimerCallback(new UltraViewPagerTimer.TimerCallback() {
            @Override
            public void callBack() {
                Logger2.warn(TAG, "callBackNext");
                int newPosition = 0;   //将要进入的条目的position

                if (holder.galleryViewAdapter.getCount() > 0) {
                    newPosition = (holder.galleryView.getCurrentItem() + 1) % holder.galleryViewAdapter.getCount();
                } else {
                    newPosition = holder.galleryView.getCurrentItem();
                }

                // A missing or short interval list falls back to INTERVAL. The interval is written
                // both to the holder, used by the next startAutoScroll, and to the running timer.
                if (checkSlideTime(mBlockList, holder.galleryViewAdapter)) {
                    final int millis = CollectionUtils.isIndexValid(mBlockSlideMillisTimeList, newPosition) ? mBlockSlideMillisTimeList.get(newPosition) : INTERVAL;
                    Logger2.debug(TAG, "setTimerCallback " + newPosition + " -> " + millis);
                    holder.setSlideIntervalMillis(millis);

                    holder.galleryView.setAutoScrollInterval(millis);
                }
                holder.scrollNextPage();

            }

            @Override
            public void callBackPerSecond(int second) {
                // Per-second ticks go only to the block holder of the current page; see
                // onTimeUpdate.
                holder.onTimeUpdate(second);
            }
        });


        int millis;
        // Clearing forces checkSlideTime to rebuild intervals from the current mBlockList. When
        // that succeeds the list is non-empty, so get(0) is the first page's interval.
        mBlockSlideMillisTimeList.clear();
        if (checkSlideTime(mBlockList, holder.galleryViewAdapter)) {
            millis = mBlockSlideMillisTimeList.get(0);
        } else {
            //如果block里面没有设置slide_time, 尝试从card的show_control里面提取
            //如果card也没有设置, 将动态设置为INTERVAL, 即5000毫秒
            millis = mCardHolder != null
                    && mCardHolder.getCard() != null
                    && mCardHolder.getCard().show_control != null
                    && mCardHolder.getCard().show_control.slide_interval > 0
                    ? mCardHolder.getCard().show_control.slide_interval * 1000 : INTERVAL;
        }

        holder.setSlideIntervalMillis(millis);

        //go item 0
        sendPingbackSpecial(holder, 0);


        // Moves the counter to the first visible position, so the special pingbacks from
        // scrollNextPage start after it.
        if (AbsRowModelBlock.mFirstVisibleIndex > 0) {
            index = AbsRowModelBlock.mFirstVisibleIndex;
        }


        setSkinColor(holder);

        // Installed as the delegate of FocusGroupPageChangeListener, which calls it after its own
        // bookkeeping. By the time onPageSelected here runs, onItemSelected has already updated
        // mSelectedIndex.
        holder.mFocusGroupPageChangeListener.setPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager is settled on a page, so no transformer choice or
                // colour blending is needed.
                if (positionOffset == 0) {
                    return;
                }
                // 折叠屏适配
                if (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && ScreenSizes.isNotCompact(holder.mRootView.getContext())) {
                    if(position == holder.galleryViewAdapter.getCount() - 3){
                        holder.galleryView.setPageTransformer(false, holder.galleryTransformer);
                    }
                    else if (position == holder.galleryViewAdapter.getCount() - 2){
                        holder.galleryView.setPageTransformer(false, holder.galleryTransformer2);
                    } else{
                        holder.galleryView.setPageTransformer(false, holder.defaultTransformer);
                    }
                }else{
                    if (position == holder.galleryViewAdapter.getCount() - 2) {
                        holder.galleryView.setPageTransformer(false, holder.galleryTransformer);
                    } else {
                        holder.galleryView.setPageTransformer(false, holder.defaultTransformer);
                    }

                }

                // Colour blending follows only the drag that starts on the selected page;
                // callbacks whose left page is a different page stop here.
                if (mSelectedIndex != position) {
                    return;
                }


                if (getCardHolder() != null && getCardHolder().getCard() != null &&
                        getCardHolder().getCard().page != null) {
                    Page page = getCardHolder().getCard().page;

                    // page_st is the id of the mask-colour event, so without it no event can be
                    // addressed.
                    if (page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                        return;
                    }


                    String needBg = SwitchCenter.getSwitchQuery().getValue("nav_mini_need_bg");

                    // Blending runs only when the switch nav_mini_need_bg is exactly "1".
                    if (TextUtils.equals(needBg, "1")) {
                        if (positionOffset < 0 || positionOffset > 1) {
                            return;
                        }

                        // Rounds to two decimals: 0.4567 * 100 = 45.67, round gives 46, 46 / 100 =
                        // 0.46.
                        positionOffset = (float) Math.round(positionOffset * 100) / 100;

                        MainPageMessageEvent event = new MainPageMessageEvent();
                        event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                        event.setId(page.pageBase.page_st);
                        int startColor = getColor(position);
                        // For the last page, position + 1 equals the colour list size, so getColor
                        // wraps to the first colour.
                        int endColor = getColor(position + 1);
                        event.setStartColor(startColor);
                        event.setEndColor(endColor);
                        event.setFraction(positionOffset);

                        EventBus2.getDefault().post(event);
                        // Only the local background snaps: 0.96 becomes 1 here, so the background
                        // already shows the end colour. The event posted above keeps the unsnapped
                        // fraction.
                        positionOffset = (positionOffset >= 0.95f) ? 1 : positionOffset;
                        int color = (int) argbEvaluator.evaluate(positionOffset, startColor, endColor);
                        setBgView(holder, color);
                    }
                }
            }

            // After a page settles, the mask and background are set to the new page's colour
            // alone: start and end are equal and the fraction is 1.
            @Override
            public void onPageSelected(int position) {
                if (getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().page == null) {
                    return;
                }
                Page page = getCardHolder().getCard().page;
                String needBg = SwitchCenter.getSwitchQuery().getValue("nav_mini_need_bg");

                if (!TextUtils.equals(needBg, "1") || page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }
                int startColor;
                // setSkinColor reads mSelectedIndex, which already holds the new position, so
                // holder.color becomes the selected page's colour.
                setSkinColor(holder);
                startColor = holder.color;

                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event.setId(page.pageBase.page_st);
                event.setStartColor(startColor);
                event.setEndColor(startColor);
                event.setFraction(1.0f);
                EventBus2.getDefault().post(event);
                setBgView(holder, holder.color);
            }


        }

        );

        // Initial state for page 0 at bind: the same colour as start and end with fraction 0, plus
        // an explicit colour, so the mask matches the first page before any swipe.
        if (mSelectedIndex == 0 && TextUtils.equals(SwitchCenter.getSwitchQuery().getValue("nav_mini_need_bg"), "1")
                && getCardHolder() != null && getCardHolder().getCard() != null
                && getCardHolder().getCard().page != null && getCardHolder().getCard().page.pageBase != null) {
            setSkinColor(holder);
            int startColor = holder.color;
            int endColor = holder.color;
            MainPageMessageEvent event = new MainPageMessageEvent();
            event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
            event.setId(getCardHolder().getCard().page.pageBase.page_st);
            event.setColor(holder.color);
            event.setStartColor(startColor);
            event.setEndColor(endColor);
            event.setFraction(0.0f);
            setBgView(holder, holder.color);
            EventBus2.getDefault().post(event);
        }

    }

    /**
     * Resets the transformer and re-pads the gallery for the screen class. It needs at least 2
     * pages and a known aspect ratio; -1 means no ratio, and no adapter counts as -1 pages, so the
     * layout is left unchanged.
     */
    private void adjustGalleryViewLayoutForOtherChannel(VH holder, int position) {
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            holder.galleryView.setPageTransformer(false, holder.defaultTransformer);
            float focusGroupAspectRatio = FocusGroupSizeUtils.getFocusGroupAspectRatio(mCardHolder.getCard());
            int count = holder.galleryView.getAdapter() != null ? holder.galleryView.getAdapter().getCount() : -1;
            if (count >= 2 && focusGroupAspectRatio != -1.0f) {
                if (ScreenSizes.isNotCompact(holder.mRootView.getContext())) {
                    setGalleryViewPaddingLarge(holder, position);
                } else {
                    setGalleryViewPaddingDefault(holder, position);
                }
            }
        }
    }

    private void setGalleryViewPaddingDefault(VH holder, int position) {
        int screenWidth = ScreenSizes.getScreenWidth();
        int padding = ScreenUtils2.dipToPx(16);
        // Same geometry as onBindBlocksViewData, but based on ScreenSizes.getScreenWidth. Example
        // at 1080 px, density 3: (1080 - 48 - 24) / 1.5 = 672, paddingRight = 1080 - 672 - 48 =
        // 360.
        int paddingRight = screenWidth - (int) ((screenWidth - padding - ScreenUtils2.dipToPx(8)) * 1.0 / 1.5) - padding;
        holder.galleryView.setPadding(padding, 0, paddingRight, 0);
        holder.galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
    }

    // 大屏上一屏展示更多的页面
    private void setGalleryViewPaddingLarge(VH holder, int position) {
        // Example at 1800 px, density 2.5: padding 40, two gaps of 20, page = (1800 - 40 - 40) /
        // 2.5 = 688, paddingRight = 1800 - 688 - 40 = 1072. That leaves room for about one and a
        // half more pages, and three offscreen pages keep them built.
        int screenWidth = ScreenSizes.getScreenWidth();
        int padding = ScreenUtils2.dipToPx(16);
        int paddingRight = screenWidth - (int) ((screenWidth - ScreenUtils2.dipToPx(8) * 2 - padding) * 1.0 / 2.5) - padding;
        holder.galleryView.setPadding(padding, 0, paddingRight, 0);
        holder.galleryView.setOffscreenPageLimit(3);
    }

    /**
     * Maps a page position to a colour. An in-range index returns its entry, an index equal to the
     * size wraps to entry 0, and anything beyond falls to mDefaultSkinColor. A stored -1, which as
     * an ARGB int is opaque white, also maps to the default.
     */
    private int getColor(int position) {
        int color = -1;
        if (mColorList.size() > position) {
            color = mColorList.get(position);
        } else if(mColorList.size() == position) {
            color = mColorList.get(0);
        }
        if (color == -1) {
            return mDefaultSkinColor;
        } else {
            return color;
        }
    }

    /**
     * Pixel margin used by canSendPingback; the gallery must reach more than this far inside both
     * screen edges.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    /**
     * Filled from a colour resource in the constructor; until then it is 0.
     */
    private int mDefaultSkinColor = 0;
    /**
     * Gates setBackgroundDrawable inside setRowBackground.
     */
    private boolean mEnableLoadBackgroundDrawable = true;
    private boolean canFocusScroll = false;


    public void setSkinColor(FocusGroupMiniDramaRowModel.ViewHolder holder) {
        // When mSelectedIndex is at or beyond the colour list size, holder.color keeps its
        // previous value.
        if (mSelectedIndex < mColorList.size()) {
            holder.color = mColorList.get(mSelectedIndex);
        }
    }

    /**
     * Takes only the first Video of the block. Preload runs only when the page module approves
     * that video, and the block is then recorded so onItemSelected skips it later.
     */
    private void checkShortVideoPreload(AbsBlockModel blockModel, ICardAdapter adapter) {
        if (blockModel == null || blockModel.getRowModel() == null
                || blockModel.getBlock() == null || CollectionUtils.isCollectionEmpty(blockModel.getBlock().videoItemList)) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 0 !!!");
            return;
        }
        Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : in");

        Block block = blockModel.getBlock();
        Video video = blockModel.getBlock().videoItemList.get(0);
        if (video == null) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : video param error 1 !!!");
            return;
        }
        boolean canPreload = ModuleFetcher.getQYPageModule().isPreloadShortVideo(video);
        if (!canPreload) {
            Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : no preload !!! " + video.title);
            return;
        }
        Logger2.debug("MMM_VideoPreloadUtils", "[Short]FocusGroupRowModel#checkShortVideoPreload : do preload ~" + video.title);
        ModuleFetcher.getQYPageModule().doFeedVideoPreload(blockModel, adapter);
        mTmpPreloadBlockList.add(block);
    }

    @Override
    public void setEnableLoadBackgroundDrawable(boolean enable) {
        mEnableLoadBackgroundDrawable = enable;
    }

    /**
     * Holder for the gallery row. It owns the pager, adapter, transformers, page listener and
     * observer dispatcher, and it gates auto scroll on visibility, switches and event-bus
     * messages.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        //小剧场背景
        public int color;
        /**
         * Created in the constructor through initAdapter, so subclasses can supply their own
         * adapter before any view lookup.
         */
        protected GalleryViewAdapter galleryViewAdapter;
        protected UltraViewPager galleryView;
        /**
         * Background view whose gradient is set through updateBgViewColor.
         */
        protected View bgView;
        /**
         * Visibility probe used instead of galleryView when mAlwaysEnableTimer is on.
         */
        private View zhanweiView;//占位的view
        /**
         * Used when scrolling to the last pages (see onPageScrolled); it receives direction flags
         * from FocusGroupPageChangeListener.
         */
        MiniDramaTransformer galleryTransformer;
        MiniDramaTransformer2 galleryTransformer2;
        ScaleTransformer defaultTransformer;
        /**
         * Reset to false by FocusGroupPageChangeListener after each page selection.
         */
        public boolean mAnimationStart;
        /**
         * Held weakly so the holder does not keep a detached model alive; scrollNextPage checks
         * for a cleared reference.
         */
        public WeakReference<FocusGroupMiniDramaRowModel> focusGroupRowModel;
        /**
         * One-shot flag consumed by handleFocusScroll when a non-forced scroll message arrives.
         */
        private boolean ignoreOnce;

        /**
         * The row model this holder shows, held weakly as in the focus row.
         */
        public void setFocusGroupRowModel(FocusGroupMiniDramaRowModel focusGroupRowModel) {
            this.focusGroupRowModel = new WeakReference<>(focusGroupRowModel);
        }
        /**
         * 当前UI是否可见
         */
        private boolean visibleToUser = true;
        /**
         * Set from FOCUS_GROUP_SEEND_PINGBACK messages; canSendPingback also requires on-screen
         * visibility.
         */
        private boolean canSendPingback = true;

        private boolean canFocusScroll = true; //处理高耗时期间，焦点图是否进行轮播

        public FocusGroupPageChangeListener getFocusGroupPageChangeListener() {
            return mFocusGroupPageChangeListener;
        }

        /**
         * Built by onCreatePageChangeListener and bound to the model in onBindBlocksViewData
         * before it is attached to the pager.
         */
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;

        /**
         * Once cleared, the later switch and module check in handleFocusGroupEventBusMessage is
         * skipped. handleFocusScroll still runs before that check.
         */
        public boolean canReceiveMsg = true;

        /**
         * True after a stop-scroll message. It blocks startAutoScroll, and blocks scrollNextPage
         * unless the switch focus_scroll_fixed is "0". Bind and a scroll=true message clear it.
         */
        boolean msgDisableAutoScroll = false;
        /**
         * Interval handed to setAutoScroll on the next start; updated from bind and from the timer
         * callback.
         */
        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;
        /**
         * Reused by isVisible so visibility checks during pingbacks do not allocate.
         */
        private Rect mRect = new Rect();

        /**
         * Page scroll animation time passed with the interval to setAutoScroll.
         */
        protected int mScrollDurationInMillis = 800;

        /**
         * True unless the switch always_enable_timer is "0". It lets the timer start even with
         * sliding disabled or fewer than 2 pages, and makes the placeholder view the visibility
         * probe.
         */
        private boolean mAlwaysEnableTimer = true;

        /**
         * Created lazily by registerObserver, with the inner pager as its container; null until
         * the first observer registers.
         */
        CardEventDispatcher mObservableDelegate;

        /**
         * The adapter and transformers come from overridable factories, so subclasses can replace
         * them. The screen width is cached once for isVisible.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            galleryViewAdapter = initAdapter();
            galleryView = (UltraViewPager) findViewById(ViewIds.gallery_view);
            bgView = (View) findViewById(ViewIds.bg_view);
            galleryView.setTag(this);
            zhanweiView = (View) findViewById(ViewIds.placeholder_view);

            galleryTransformer = initTransformer();
            galleryTransformer2 = new MiniDramaTransformer2();
            defaultTransformer = new UI2021Transformer();

            mFocusGroupPageChangeListener = onCreatePageChangeListener();
            mScreenWidth = ScreenUtils2.getScreenWidth(rootView.getContext());

            // Any value other than "0", including none, keeps the timer always enabled.
            mAlwaysEnableTimer = !"0".equals(SwitchCenter.getSwitchQuery().getValue("always_enable_timer"));

        }

        /**
         * Builds the message for the ClassCastException thrown by setViewModel, naming both
         * view-type keys and logging the mismatch.
         */
        private String getCastInto(CardViewModel viewModel) {
            CardLogger.logInfo(TAG, viewModel, "  " + getCurrentModel(), "  FocusGroupRowModel.ViewHolder", this);
            Object identifyKey = ViewTypeContainer.getIdentifyKey(getItemViewType());
            return "mismatch| Model: " + ViewTypeContainer.getIdentifyKey(viewModel.getModelType())
                    + " FocusGroupRowModel.ViewHolder: " + identifyKey;
        }

        /**
         * support by subclass
         */
        protected int getIndicatorHeight() {
            return 0;
        }

        public boolean alwaysEnableTimer() {
            return mAlwaysEnableTimer;
        }

        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }

        public void startAutoScroll() {
            startAutoScroll(false);
        }

        /**
         * Starts auto scroll only when all of these hold: the root is attached, sliding or the
         * always-on timer is enabled, no message has disabled scrolling, the UI is visible, there
         * are at least 2 pages or the timer is always on, and the probe view is on screen.
         * ignoreVisibility skips only the final on-screen test.
         */
        public void startAutoScroll(boolean ignoreVisibility) {
            if( mRootView == null || mRootView.getParent() == null ){
                Logger2.warn(TAG, "startAutoScroll view is detach");
                return;
            }

            String pageName = "";

            // The page name is used only in debug logs; any null on the path is caught and leaves
            // it empty.
            if (CardContext.isDebug()) {
                try {
                    pageName = ((FocusGroupMiniDramaRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logWarning(TAG, "startAutoScroll: Unabled to get page name.");
                    pageName = "";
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

                //只要有一部分露出 (长view，左边还在外面，但是会展示)，则需要保持计时
                View startView = galleryView;
                if( zhanweiView != null && mAlwaysEnableTimer){
                    startView = zhanweiView;
                }

                startView.getGlobalVisibleRect(rect);

                // Even a partly shown view counts as visible. Example: rect left -300, right 200
                // gives right > 0 and left <= screen width, so scrolling starts.
                if ((!(rect.right > 0 && rect.left <= ScreenUtils2.getAppScreenWidth())) &&
                        !ignoreVisibility) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                    return;
                }

                galleryView.setAutoScroll(mSlideIntervalInMillis, mScrollDurationInMillis);

                CardLogger.logVerbose(TAG, " startAutoScroll -- ", pageName);
            }
        }

        /**
         * Stops the timer whenever the gallery exists, whatever flags are set; the page-name
         * lookup is only for the log.
         */
        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                try {
                    CardLogger.logDebug(TAG, " stopAutoScroll ", ((FocusGroupMiniDramaRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLogger.logWarning(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }

        protected MiniDramaTransformer initTransformer() {
            return new MiniDramaTransformer();
        }

        protected FocusGroupPageChangeListener onCreatePageChangeListener() {
            return new FocusGroupPageChangeListener();
        }

        /**
         * Accepts only FocusGroupMiniDramaRowModel and throws ClassCastException otherwise. Each
         * accepted bind turns the holder's canFocusScroll back on.
         */
        @Override
        public void setViewModel(CardViewModel viewModel) {
            super.setViewModel(viewModel);
            if (viewModel instanceof FocusGroupMiniDramaRowModel) {
                canFocusScroll = true;
            } else {
                throw new ClassCastException(getCastInto(viewModel));
            }
        }


        /**
         * Sticky subscription on the main thread, so a holder that registers late still gets the
         * last posted message. Messages are ignored while the root view is detached.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent message) {

            if (message == null || mRootView.getParent() == null) {
                return;
            }

            CardLogger.logVerbose(TAG, "handleFocusGroupEventBusMessage -- ", canFocusScroll, " event flag: ", message.getFlag(), " isScroll: ", message.isScroll());


            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(message.getAction())) {
                this.canSendPingback = message.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(message.getAction())) {

                // Only the qy_home flag sets canFocusScroll, and that sticky event is then removed
                // so it is not delivered again.
                if (StringUtils2.isEqual(message.getFlag(), "qy_home")) {
                    Logger2.info(TAG,  "hugeScreen===== ", message.isScroll());
                    if (message.isScroll()) {
                        canFocusScroll = true;
                    } else {
                        canFocusScroll = false;
                    }

                    CardEventBusManager.getInstance().removeStickyEvent(message);

                }


                int pageId = message.getPageId();
                ICardAdapter adapter = mAdapter;
                if (adapter != null) {
                    // The message targets a single adapter: pageId must be non-zero and equal to
                    // the adapter's hashCode.
                    if (pageId != 0 && pageId == adapter.hashCode()) {
                        //焦点图可以轮播，才去进行相关的处理。
                        if (canFocusScroll) {
                            handleFocusScroll(message);
                        } else {
                            // When scrolling is not allowed and the switch focus_scroll_fixed_v2
                            // is not "0", scrolling stays blocked for later startAutoScroll and
                            // scrollNextPage calls.
                            if (enableFixFocusScrollV2()) {
                                msgDisableAutoScroll = true;
                            }
                        }

                        if (!canReceiveMsg) {
                            return;
                        }

                        String switchValue = SwitchCenter.getSwitchQuery().getValue("need_focus_huge_msg");
                        // Unless need_focus_huge_msg is "0", the holder stops receiving once the
                        // page module reports no splash page and a finished huge state.
                        if (!"0".equals(switchValue)) {
                            if (!ModuleFetcher.getQYPageModule().isSplashPage() && ModuleFetcher.getQYPageModule().isHugeFinished()) {
                                canReceiveMsg = false;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns true so the holder is registered on the card event bus, which is what delivers
         * handleFocusGroupEventBusMessage.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        /**
         * Defaults to enabled: only the switch value "0" turns it off, and the same holds for
         * enableFixFocusScroll.
         */
        public boolean enableFixFocusScrollV2() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed_v2"));
        }

        public boolean enableFixFocusScroll() {
            return !"0".equals(SwitchCenter.getSwitchQuery().getValue("focus_scroll_fixed"));
        }

        /**
         * With TalkBack on, a timer tick neither advances the page nor sends the special pingback.
         * Otherwise the model's index is pre-incremented (0 becomes 1) before sendPingbackSpecial.
         */
        public void scrollNextPage() {
            CardLogger.logDebug(TAG, "scrollNextPage");
            //不开启talkBack.可以轮播.
            if(QyContext.isSysTalkbackOpen(CardContext.getContext())){
                return;
            }


            if (this.focusGroupRowModel != null && focusGroupRowModel.get() != null) {
                FocusGroupMiniDramaRowModel rowModel = this.focusGroupRowModel.get();
                rowModel.sendPingbackSpecial(this, ++rowModel.index);
            }

            // The page moves only when isAddFocusScrollCondtion allows it; the pingback above is
            // sent either way.
            if (galleryView != null && isAddFocusScrollCondtion()) {
                galleryView.scrollNextPage();
            }
        }

        /**
         * Finds the attached child whose block model is the same object as the adapter item at the
         * current position and forwards the tick to it only. It does nothing when detached or
         * empty.
         */
        public void onTimeUpdate(int second) {
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow() || galleryViewAdapter.getCount() <= 0) {
                return;
            }
            int position = galleryView.getCurrentItem();
            AbsBlockModel blockModel = null;
            position = (position) % galleryViewAdapter.getCount();
            ViewGroup innerViewPager = galleryView.getViewPager();
            for (int i = 0, count = innerViewPager.getChildCount(); i < count; i++) {
                View view = innerViewPager.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof BlockViewHolder) {
                    BlockViewHolder viewHolder = (BlockViewHolder) tag;
                    blockModel = viewHolder.getCurrentBlockModel();
                    boolean isActived = galleryViewAdapter.getItem(position) == blockModel;
                    if (isActived) {
                        viewHolder.onTimeUpdate(second);
                        break;
                    }
                }
            }
        }

        /**
         * Example with mScreenWidth 1080 and offset 10: visible when left < 1070 and right > 10.
         * If reading the rect throws, the result stays true.
         */
        private boolean isVisible(int offset) {
            if (galleryView == null) {
                return false;
            }

            boolean ret = true;
            mRect.set(0, 0, 0, 0);
            try {
                galleryView.getGlobalVisibleRect(mRect);
                ret = mRect.left < (mScreenWidth - offset) && mRect.right > offset;
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }


            return ret;
        }

        boolean canSendPingback() {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        /**
         * With focus_scroll_fixed set to "0" the check always passes; otherwise it passes only
         * while no message has disabled scrolling.
         */
        private boolean isAddFocusScrollCondtion() {
            if (!enableFixFocusScroll()) {
                return true;
            }

            boolean ret = !msgDisableAutoScroll;

            return ret;
        }

        public void setIgnorePageScrollMsgOnce(boolean ignoreOnce) {
            this.ignoreOnce = ignoreOnce;
        }

        /**
         * scroll=true only clears the block flag; a later startAutoScroll can then run, and a
         * pending ignoreOnce is consumed unless forced. scroll=false blocks and stops the timer.
         * Exceptions are rethrown in debug builds and swallowed otherwise.
         */
        private void handleFocusScroll(FocusGroupModelMessageEvent message) {
            boolean toScroll = message.isScroll();
            boolean force = message.isForce();
            try {
                if (toScroll) {
                    msgDisableAutoScroll = false;
                    if (ignoreOnce && !force) {
                        ignoreOnce = false;
                        return;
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


        void setSlideIntervalMillis(int millis) {
            mSlideIntervalInMillis = millis;
        }

        /**
         * The infinite loop is turned off regardless of the argument.
         */
        void setSlideEnabled(boolean enable) {
            mSlideEnabled = enable;
            galleryView.setInfiniteLoop(false);
        }

        /**
         * Clears the pending-task reference first, because it may run as that task. Each attached
         * block holder is then told whether its model is the same object as the adapter item at
         * position.
         */
        private  void notifyItemSelectImpl(final int position) {
            mDelayNotifyItemSelectTask = null;
            if (galleryViewAdapter == null || galleryView == null || !galleryView.isAttachedToWindow()) {
                return;
            }

            ViewGroup innerViewPager = galleryView.getViewPager();
            for (int i = 0, count = innerViewPager.getChildCount(); i < count; i++) {
                View view = innerViewPager.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof BlockViewHolder) {
                    BlockViewHolder viewHolder = (BlockViewHolder) tag;
                    AbsBlockModel blockModel = viewHolder.getCurrentBlockModel();
                    boolean isActive = galleryViewAdapter.getItem(position) == blockModel;
                    viewHolder.onSelectChangeInViewPager(isActive);
                }
            }
        }

        /**
         * If the pager has no children yet, the notification is retried once after 200 ms,
         * replacing any earlier pending retry. When the switch viewPager_must_be_notifyItemSelect
         * is "1", that case is dropped without a retry.
         */
        protected void notifyViewPagerItemSelectChange(final int position) {
            ViewGroup innerViewPager = null;
            if (galleryView != null) {
                innerViewPager = galleryView.getViewPager();
            }
            if (innerViewPager == null) {
                return;
            }

            // 还没有子View时延迟通知
            if (innerViewPager.getChildCount() == 0) {
                if (!TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("viewPager_must_be_notifyItemSelect"))) {
                    if (mDelayNotifyItemSelectTask != null) {
                        galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                    }
                    mDelayNotifyItemSelectTask = new Runnable() {
                        @Override
                        public void run() {
                            FocusGroupMiniDramaRowModel.ViewHolder.this.notifyItemSelectImpl(position);
                        }
                    };
                    galleryView.postDelayed(mDelayNotifyItemSelectTask, 200);
                }
                return;
            }

            notifyItemSelectImpl(position);
        }
        /**
         * Pending delayed select notification; onViewDetachedFromWindow cancels it.
         */
        private Runnable mDelayNotifyItemSelectTask;

        /**
         * Sets how far side pages shrink in defaultTransformer; galleryTransformer and
         * galleryTransformer2 are not changed.
         */
        void setTransformerScale(float scale) {
            if (defaultTransformer != null) {
                defaultTransformer.setMinScale(scale);
            }
        }

        /**
         * Creates the dispatcher on first use, with the inner pager as container. The new observer
         * is told the current item at once, with -1 as the previous position.
         */
        public void registerObserver(String key, card.observer.LifecycleListener observer) {
            if (mObservableDelegate == null) {
                mObservableDelegate = new CardEventDispatcher();
                mObservableDelegate.setContainer(galleryView.getViewPager());
            }
            mObservableDelegate.addListener(key, observer);
            // just to notify initial selected item
            observer.onItemSelected(galleryView.getCurrentItem(), -1);
        }

        public void unRegisterObserver(String key) {
            if (mObservableDelegate != null) {
                mObservableDelegate.removeListener(key);
            }
        }

        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.clearListeners();
            }
        }

        public boolean has(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.hasListener(key);
            }
            return false;
        }

        /**
         * 获取当前可视的BlockViewHolder
         *
         * @return 当前可视的BlockViewHolder
         */
        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            // Returns at most the selected page's holder. The list is empty when nothing is
            // selected or that page has no instantiated view.
            CardViewModel currentModel = mCurrentModel;
            if (currentModel instanceof FocusGroupMiniDramaRowModel) {
                FocusGroupMiniDramaRowModel rowModel = (FocusGroupMiniDramaRowModel) currentModel;
                int currentIndex = rowModel.mSelectedIndex;
                if (currentIndex >= 0) {
                    BlockViewHolder blockViewHolder = getBlockViewHolder(currentIndex);
                    if (blockViewHolder != null) {
                        ArrayList<BlockViewHolder> holders = new ArrayList<>();
                        holders.add(blockViewHolder);
                        return holders;
                    }
                }
            }
            return Collections.emptyList();
        }

        /**
         * 根据position来获取viewHolder
         *
         * @param position 目标位置
         * @return BlockViewHolder
         */
        public BlockViewHolder getBlockViewHolder(int position) {
            // Matches children by the position tag keyed by galleryView's id, set in
            // getViewAndSetData. The first child with that position ends the search even if it
            // carries no block holder.
            ViewGroup innerViewPager = galleryView.getViewPager();
            for (int i = 0, count = innerViewPager.getChildCount(); i < count; i++) {
                View view = innerViewPager.getChildAt(i);

                Object pagePosition = view.getTag(galleryView.getId());
                if (pagePosition instanceof Integer && ((Integer) pagePosition).intValue() == position) {
                    Object tag = view.getTag();
                    if (tag instanceof BlockViewHolder) {
                        return (BlockViewHolder) tag;
                    }
                    break;
                }
            }

            return null;
        }

        /**
         * Returns the dispatcher's container, which is null until an observer has registered; it
         * is not a shortcut for galleryView.getViewPager.
         */
        public ViewGroup getViewPager() {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getContainer();
            }
            return null;
        }

        public card.observer.LifecycleListener get(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getListener(key);
            }
            return null;
        }

        /**
         * CardEventDispatcher will dispatch events to listeners.
         *
         * @param event
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            // Visibility events update visibleToUser and resume or pause the timer. ON_PAUSE
            // pauses only while visible. Every event then goes to registered observers and to each
            // page whose tag is a LifecycleListener.
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logDebug(TAG, "CardVideoPlayer  ", event);


                //小剧场背景颜色问题
                if (getCurrentModel() instanceof FocusGroupMiniDramaRowModel) {
                    FocusGroupMiniDramaRowModel rowModel = (FocusGroupMiniDramaRowModel) getCurrentModel();
                    // Becoming visible on page 0 repeats onItemSelected(0), so that page's
                    // pingbacks and select notification run again.
                    if( rowModel.mSelectedIndex == 0 ){
                        rowModel.onItemSelected(0, this, false);
                    }

                    if (rowModel.getCardHolder() != null && rowModel.getCardHolder().getCard() != null &&
                            rowModel.getCardHolder().getCard().page != null) {
                        Page page = rowModel.getCardHolder().getCard().page;

                        if (page != null && page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_st)) {
                            String needBg = SwitchCenter.getSwitchQuery().getValue("nav_mini_need_bg");
                            if (TextUtils.equals(needBg, "1")) {
                                rowModel.setSkinColor(this);
                                MainPageMessageEvent callBackEvent = new MainPageMessageEvent();
                                // The Y-offset action carries a single colour, the selected page's
                                // colour from setSkinColor, rather than a start and end pair.
                                callBackEvent.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET");
                                callBackEvent.setId(rowModel.getCardHolder().getCard().page.pageBase.page_st);
                                callBackEvent.setColor(color);
                                EventBus2.getDefault().post(callBackEvent);
                            }
                        }
                    }
                }



                galleryView.resumeAutoScroll();
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logDebug(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();
            }
            else if (event == LifecycleEvent.ON_PAUSE) {
                if (visibleToUser) {
                    galleryView.pauseAutoScroll();
                }
            }
            if (mObservableDelegate != null) {
                mObservableDelegate.dispatchEvent(event);
            }

            int childCount = 0;
            ViewGroup viewPager = galleryView.getViewPager();
            if (viewPager != null) {
                childCount = viewPager.getChildCount();
            }
            for (int i = 0; i < childCount; i++) {
                View view = viewPager.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof LifecycleListener) {
                    ((LifecycleListener) tag).onEvent(event);
                }
            }
        }

        /**
         * Only the current page's holder receives the attach callback, and only if it implements
         * ViewAttachListener.
         */
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {

            super.onViewAttachedToWindow(holder);


            if (galleryViewAdapter != null) {
                BlockViewHolder currentViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
                if (currentViewHolder instanceof ViewAttachListener) {
                    ((ViewAttachListener) currentViewHolder).onViewAttachedToWindow(currentViewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);

            if (galleryViewAdapter != null) {
                BlockViewHolder currentViewHolder = getBlockViewHolder(galleryView.getCurrentItem());
                if (currentViewHolder instanceof ViewDetachListener) {
                    ((ViewDetachListener) currentViewHolder).onViewDetachedFromWindow(currentViewHolder);
                }
            }
            // Cancels a pending delayed select notification so it cannot run against a detached
            // pager.
            if (galleryView != null && mDelayNotifyItemSelectTask != null) {
                galleryView.removeCallbacks(mDelayNotifyItemSelectTask);
                mDelayNotifyItemSelectTask = null;
            }
        }


        private int mScreenWidth;

        /**
         * Forwards list scroll state to the page last made primary by the adapter, when that
         * page's tag is a ScrollObserver.
         */
        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int newState) {

            super.onScrollStateChanged(viewGroup, newState);
            if (galleryViewAdapter.mPrimaryView != null && galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollObserver) {
                ScrollObserver scrollObserver = (ScrollObserver) galleryViewAdapter.mPrimaryView.getTag();
                scrollObserver.onScrollStateChanged(viewGroup, newState);
            }
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            // Every registered observer is dropped whenever a new adapter is set.
            super.setAdapter(adapter);
            unRegisterAll();
        }
    }

    public static boolean isNeedSupportGradientBg(Card card) {
        // True only when the card kv can_show_gradient is exactly "1"; a null card gives false.
        if (card != null && TextUtils.equals("1", card.getValueFromKv("can_show_gradient"))) {
            return true;
        }
        return false;
    }

    @Override
    protected BlockParams createBlockParams(int count) {
        return new BlockParams(count);
    }


    /**
     * Adds one colour per non-null block model with a block. skin_color goes through
     * NumberParser.parseInteger, and an empty value uses mDefaultSkinColor. Null models add
     * nothing.
     */
    private void initColorList() {
        if (mAbsBlockModelList == null || mAbsBlockModelList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            if (blockModel != null && blockModel.getBlock() != null) {
                String skinColor = mAbsBlockModelList.get(i).getBlock().getValueFromOther("skin_color");
                if (!TextUtils.isEmpty(skinColor)) {
                    mColorList.add(NumberParser.parseInteger(skinColor));
                } else {
                    mColorList.add(Integer.valueOf(mDefaultSkinColor));
                }
            }

        }

    }


    /**
     * Page-change listener that forwards every callback to an optional delegate. It tracks drag
     * direction from pixel deltas, feeds move-left and move-right flags to both mini-drama
     * transformers, and routes selections to the model.
     */
    protected static class FocusGroupPageChangeListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener {

        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        FocusGroupMiniDramaRowModel mFocusGroupRowModel;
        FocusGroupMiniDramaRowModel.ViewHolder mViewHolder;

        /**
         * Pixel offset from the previous onPageScrolled; deltas against it give the drag
         * direction.
         */
        int lastPositionOffsetPixels = 0;
        /**
         * Null means no direction seen; it is set on any non-zero pixel offset, passed to
         * onItemSelected, then reset to null after each selection.
         */
        Boolean moveLeft = null;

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


            // The delegate sees the scroll before the transformers' direction flags are updated.
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if (positionOffsetPixels != 0) {
                // Example: last 300, now 250, delta -50, so moveLeft is true.
                moveLeft = positionOffsetPixels - lastPositionOffsetPixels < 0;
            }

            if (mViewHolder != null && mViewHolder.galleryTransformer != null) {
                // No offset or no pixel change clears both flags, so the transformer treats the
                // frame as stationary.
                if (positionOffset == 0 || positionOffsetPixels - lastPositionOffsetPixels == 0) {
                    mViewHolder.galleryTransformer.setMoveLeft(false);
                    mViewHolder.galleryTransformer.setMoveRight(false);
                } else {
                    // A previous offset equal to the pager width plus page margin, for example 672
                    // + 12 = 684, marks a full-page jump, and both flags are cleared.
                    if (mViewHolder.galleryView == null || mViewHolder.galleryView.getViewPager() == null || lastPositionOffsetPixels != mViewHolder.galleryView.getViewPager().getWidth()
                            + (mViewHolder.galleryView.getViewPager()).getPageMargin()) {
                        if (positionOffsetPixels - lastPositionOffsetPixels > 0) {
                            mViewHolder.galleryTransformer.setMoveLeft(false);
                            mViewHolder.galleryTransformer.setMoveRight(true);
                        }

                        if (positionOffsetPixels - lastPositionOffsetPixels < 0) {
                            mViewHolder.galleryTransformer.setMoveLeft(true);
                            mViewHolder.galleryTransformer.setMoveRight(false);
                        }

                    } else {
                        mViewHolder.galleryTransformer.setMoveLeft(false);
                        mViewHolder.galleryTransformer.setMoveRight(false);
                    }

                }
            }

            // Same direction rules as above, applied to galleryTransformer2.
            if (mViewHolder != null && mViewHolder.galleryTransformer2 != null) {
                if (positionOffset == 0 || positionOffsetPixels - lastPositionOffsetPixels == 0) {
                    mViewHolder.galleryTransformer2.setMoveLeft(false);
                    mViewHolder.galleryTransformer2.setMoveRight(false);
                } else {
                    if (mViewHolder.galleryView == null || mViewHolder.galleryView.getViewPager() == null || lastPositionOffsetPixels != mViewHolder.galleryView.getViewPager().getWidth()
                            + (mViewHolder.galleryView.getViewPager()).getPageMargin()) {
                        if (positionOffsetPixels - lastPositionOffsetPixels > 0) {
                            mViewHolder.galleryTransformer2.setMoveLeft(false);
                            mViewHolder.galleryTransformer2.setMoveRight(true);
                        }

                        if (positionOffsetPixels - lastPositionOffsetPixels < 0) {
                            mViewHolder.galleryTransformer2.setMoveLeft(true);
                            mViewHolder.galleryTransformer2.setMoveRight(false);
                        }

                    } else {
                        mViewHolder.galleryTransformer2.setMoveLeft(false);
                        mViewHolder.galleryTransformer2.setMoveRight(false);
                    }

                }
            }

            lastPositionOffsetPixels = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Requires setFocusGroupRowModel to have been called. The model updates mSelectedIndex
            // before the delegate runs, so the delegate reads the new selection.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder, moveLeft);
            moveLeft = null;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
            mViewHolder.mAnimationStart = false;

        }

        void setFocusGroupRowModel(FocusGroupMiniDramaRowModel focusGroupRowModel, FocusGroupMiniDramaRowModel.ViewHolder holder) {
            mFocusGroupRowModel = focusGroupRowModel;
            mViewHolder = holder;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            this.mPageChangeListener = pageChangeListener;
        }
    }

    /**
     * For card type 131 the passed colour is replaced by the kv bg_color resolved through
     * SkinUtils. The view is hidden for colour 0, a null view, elder mode or cards without
     * gradient support. Otherwise a top-to-bottom gradient is made from ColorUtils.withAlpha with
     * 1 and 0, reusing the existing GradientDrawable.
     */
    public static void updateBgViewColor(Card mCard, View bgView, int color) {
        if (mCard.card_Type == 131) {
            String colorCode = mCard.getValueFromKv("bg_color");
            color = SkinUtils.getColor(QyContext.getAppContext(), colorCode);
        }

        if (color == 0 || bgView == null || ElderModeChecker.isElderModeEnabled()) {
            CardViewUtils.hide(bgView);
            return;
        }
        if (isNeedSupportGradientBg(mCard)) {
            CardViewUtils.show(bgView);
            int start = ColorUtils.withAlpha(1, color);
            int end = ColorUtils.withAlpha(0, color);
            GradientDrawable drawable;
            if (bgView.getBackground() == null) {
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
            } else {
                // An existing background is cast to GradientDrawable, so this view's background
                // must be one.
                drawable = (GradientDrawable) bgView.getBackground();
                drawable.setColors(new int[]{start, end});
            }
            bgView.setBackground(drawable);
        } else {
            if (CardLogger.isDebug()) {
                CardLogger.logVerbose(TAG, "updateBgViewColor:!isNeedSupportGradientBg");
            }
            CardViewUtils.hide(bgView);
        }
    }

    protected void setBgView(VH holder, int color) {
        if (getCardHolder() != null && getCardHolder().getCard() != null) {
            updateBgViewColor(getCardHolder().getCard(), holder.bgView, color);
        }
    }

    /**
     * 130 dp converted to pixels, for example 390 px at density 3.
     */
    public int getGradientColorHeight() {
        return DensityUtils.dipToPx(QyContext.getAppContext(), 130);
    }


    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Selected page position; -1 means none. Written by onItemSelected and getInitSelectedIndex,
     * and read by colour, ad and visibility queries.
     */
    protected int mSelectedIndex = -1;
    /**
     * The first real pingback turns off the card's pingback cache, which the constructor turned
     * on.
     */
    private boolean isFirstSend = true;
    /**
     * Blocks already preloaded; onItemSelected skips them, and checkShortVideoPreload adds to it.
     */
    private ArrayList<Block> mTmpPreloadBlockList = new ArrayList<>();
    /**
     * Written inside tasks posted to TaskManager and used to space preloads at least 20 ms apart;
     * volatile keeps the write visible across threads.
     */
    private volatile long sLastPreloadBlockTime = 0;

    public FocusGroupMiniDramaRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int rowSpan, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, rowSpan, rowModelType, blockList, row);
        // Pingback caching stays on until sendPingback sends its first event.
        cardModelHolder.setPingbackCache(true);
        mDefaultSkinColor = ContextCompat.getColor(CardContext.getContext(), ColorRes.default_skin_color);
    }

    @Override
    protected int onCreateModelType() {
        // Only the first block is passed to ViewTypeContainer, via subList(0, 1); an empty block
        // list falls back to the parent's type.
        if (CollectionUtils.sizeOf(mBlockList) > 0) {
            //焦点图Block的样式, 由第一个Block来决定
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        } else {
            return super.onCreateModelType();
        }
    }

    /**
     * Left empty because pages are built by GalleryViewAdapter through each model's createView.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {

    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        return super.onCreateView(parentView);
    }

    @Override
    public VH onCreateViewHolder(View rootView) {
        return (VH) new ViewHolder(rootView);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.focus_group_mini_drama_row;
    }

    /**
     * Returns true; page pingbacks are posted by sendPingback and sendPingbackSpecial.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * True only for exactly one block; null block data gives false.
     */
    public boolean disableSlide() {
        boolean ret = false;
        if (getBlockData() != null) {
            ret = getBlockData().size() == 1;
        }
        return ret;
    }


    /**
     * The adapter shares the model's list rather than a copy of it.
     */
    protected void setAdapterViewData(VH holder) {
        holder.galleryViewAdapter.setData(mAbsBlockModelList);
    }

    protected int calculateOffscreenPageLimit() {
        return 2;
    }

    /**
     * Clipping is turned off so side pages can draw into the gallery padding; the page margin
     * comes from mBlockMargin.
     */
    protected void initUltraViewPager(VH holder) {
        UltraViewPager galleryView = holder.galleryView;
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        galleryView.setPageTransformer(false, holder.defaultTransformer);
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    /**
     * Default slide interval in milliseconds, used when no per-block or card interval applies.
     */
    private static final int INTERVAL = 5000;

    /**
     * Per-block intervals in milliseconds, one per non-null block, filled lazily by checkSlideTime
     * and cleared on each bind.
     */
    private ArrayList<Integer> mBlockSlideMillisTimeList = new ArrayList<>();

    /**
     * Returns true at once when intervals are already cached. Otherwise it fills one entry per
     * non-null block and fails if the adapter has more pages than entries. Example: 3 blocks and 3
     * pages pass; 2 non-null blocks and 3 pages return false, although the 2 entries stay cached.
     */
    private boolean checkSlideTime(List<Block> blockList, PagerAdapter pagerAdapter) {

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

            int interval = getBlockSlideTimeInterval(block) * 1000;
            mBlockSlideMillisTimeList.add(interval);
        }

        if (pagerAdapter.getCount() > mBlockSlideMillisTimeList.size()) {
            Logger2.error(TAG, "adapter.getCount() > mBlockSlideTimeList.size() !!! " + pagerAdapter.getCount() + " " + mBlockSlideMillisTimeList.size());
            return false;
        }


        return !CollectionUtils.isCollectionEmpty(mBlockSlideMillisTimeList);
    }


    /**
     * Example: block slide_time "3" gives 3 seconds, an unparseable value gives 5, and no
     * slide_time falls back to the card's positive slide_interval or else 5. Callers multiply by
     * 1000.
     */
    private int getBlockSlideTimeInterval(Block block) {
        int timeIntervalData = DEFAULT_INTERVAL_SECONDS;
        if (block.show_control == null
                || StringUtils2.isEmpty(block.show_control.slide_time)) {
            //如果block里面没有设置slide_time, 尝试从card的show_control里面提取
            // 如果card和block都没有设置, 将动态设置为5s
            timeIntervalData = mCardHolder != null
                    && mCardHolder.getCard() != null
                    && mCardHolder.getCard().show_control != null
                    && mCardHolder.getCard().show_control.slide_interval > 0
                    ? mCardHolder.getCard().show_control.slide_interval : DEFAULT_INTERVAL_SECONDS;
        } else {
            timeIntervalData = ParseUtils.parseIntOrDefault(block.show_control.slide_time, DEFAULT_INTERVAL_SECONDS);
        }

        return timeIntervalData;
    }

    @Override
    public boolean hasAd() {
        // Only the selected page is asked about ads; no valid selection means false.
        if (mSelectedIndex < 0 || mAbsBlockModelList == null || mSelectedIndex >= mAbsBlockModelList.size()) {
            return false;
        }
        return mAbsBlockModelList.get(mSelectedIndex).hasAd();
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Visible models are only the selected page. A non-empty list with no valid selection
        // yields an empty list, and the parent is asked only when the list is null or empty.
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> models = new ArrayList<>();
            if (mSelectedIndex >= 0 && mSelectedIndex < mAbsBlockModelList.size()) {
                models.add(mAbsBlockModelList.get(mSelectedIndex));
            }
            return models;
        }
        return super.getVisibleBlockModels();
    }


    /**
     * Updates the selection, then does three things: pingbacks posted to the root view, a
     * background video preload, and notifications to observers and block holders. An out-of-range
     * position returns after mSelectedIndex is updated, so nothing else runs.
     */
    protected void onItemSelected(final int position, final VH holder, Boolean isMoveLeft) {
        final int prevPosition = mSelectedIndex;
        if (position != prevPosition) {
            mSelectedIndex = position;
        }

        final VH viewHolder = holder;
        if (viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
            return;
        }

        // Posting to the root view delays pingbacks until after the current frame's work; the
        // bound is checked again because the adapter may have changed.
        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
                    return;
                }

                // 折叠屏大屏上, 需要多发送一个位置的pingback
                if ( DeviceChecks.isFoldableDevice(QyContext.getAppContext()) &&  ScreenSizes.isNotCompact(viewHolder.galleryView.getContext())) {
                    FocusGroupMiniDramaRowModel.this.sendPingback(viewHolder, position, prevPosition, isMoveLeft);
                    if (position + 1 < viewHolder.galleryViewAdapter.getCount()) {
                        FocusGroupMiniDramaRowModel.this.sendPingback(viewHolder, position + 1, prevPosition, isMoveLeft);
                    }
                    if (position + 2 >= viewHolder.galleryViewAdapter.getCount()){
                        return;
                    }
                    FocusGroupMiniDramaRowModel.this.sendPingback(viewHolder, position + 2, prevPosition, isMoveLeft);

                } else {
                    FocusGroupMiniDramaRowModel.this.sendPingback(viewHolder, position, prevPosition, isMoveLeft);
                    if (position + 1 >= viewHolder.galleryViewAdapter.getCount()) {
                        return;
                    }
                    FocusGroupMiniDramaRowModel.this.sendPingback(viewHolder, position + 1, prevPosition, isMoveLeft);
                }
            }
        });

        // Preloads video data for the selected block once. It skips blocks with no card, blocks
        // already preloaded, and calls within 20 ms of the previous preload.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder == null || viewHolder.galleryViewAdapter == null) {
                    return;
                }

                //将要前往的下一个block(若是轮播循环, 确保执行位置正确)
                if (position >= viewHolder.galleryViewAdapter.getCount()) {
                    return;
                }

                AbsBlockModel newItem = viewHolder.galleryViewAdapter.getItem(position);
                if (newItem == null || newItem.getBlock() == null || newItem.getBlock().card == null) {
                    return;
                }
                //已经预加载
                if (!CollectionUtils.isCollectionEmpty(mTmpPreloadBlockList) && mTmpPreloadBlockList.contains(newItem.getBlock())) {
                    Logger2.error("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : has preloaded !!!");

                    return;
                }
                //在规定时间内不再进行preload
                long currentTimeMillis = System.currentTimeMillis();
                long preloadInterval = currentTimeMillis - sLastPreloadBlockTime;
                if (preloadInterval < 20) {
                    Logger2.error("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData : interval time limit !!!");
                    return;
                }

                sLastPreloadBlockTime = currentTimeMillis;

                Logger2.verbose("MMM_VideoPreloadUtils", "FocusGroupRowModel -> preLoadBlockData");

                VideoPreloadUtils.preLoadBlockData(newItem.getBlock());
                BaseVideoPreloadUtils.onShowNeedPolicyCard(newItem.getBlock().card.id, newItem.getBlock().card.name, "focus");
                mTmpPreloadBlockList.add(newItem.getBlock());

                checkShortVideoPreload(newItem, viewHolder.getAdapter());
            }
        });

        if (viewHolder.mObservableDelegate != null) {
            viewHolder.mObservableDelegate.dispatchItemSelected(position, prevPosition);
        }

        // Block holders learn their active state last, after observers, possibly through the
        // delayed retry in notifyViewPagerItemSelectChange.
        viewHolder.notifyViewPagerItemSelectChange(position);

    }

    @Override
    protected void setRowPadding(VH holder, Spacing margin) {
        // Horizontal padding on the root is always 0; the gallery's own padding sets the side
        // insets. A null margin leaves the padding unchanged.
        if (margin != null) {
            holder.mRootView.setPadding(0, margin.getTop(), 0, margin.getBottom());
        }
    }
    @Override
    protected void setRowBackground(VH holder, int adBackgroundColor) {
        super.setRowBackground(holder, adBackgroundColor);
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(holder);
        }
    }
    protected void setBackgroundDrawable(VH holder) {
        // The card's show_control background URL, if any, becomes the root view background.
        Element.Background background = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
        if (background != null) {
            String bgUrl = background.getUrl();
            holder.setViewBackground(holder.mRootView, bgUrl);
        }
    }
    private static final int DEFAULT_INTERVAL_SECONDS = 5;
    private static final String TAG = "FocusGroupMiniDramaRowModel";

    /**
     * 发送焦点图pingback
     *
     * @param holder
     * @param position
     * @param prevPosition
     * @param isMoveLeft
     */
    protected void sendPingback(VH holder, int position, int prevPosition, Boolean isMoveLeft) {
        // Posts nothing when the adapter is empty or the holder is hidden or blocked from
        // pingbacks. Otherwise the card's batch index is set to position and a view event is
        // posted. The block holder in the event is null when that page has no view yet.
        if (holder.galleryViewAdapter.getCount() > 0) {
            if (holder.canSendPingback()) {

                mCardHolder.setBatchIndex(position);

                if (isFirstSend) {
                    mCardHolder.setPingbackCache(false);
                    isFirstSend = false;
                }


                CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent()
                        .setAbsRowModel(this)
                        .setBlockViewHolder(holder.getBlockViewHolder(position))
                        .setCardAdapter(holder.getAdapter())
                        .setCurrentBlock(holder.galleryViewAdapter.getItem(position))
                        .setCurrentPosition(position)
                        .setIsMoveLeft(isMoveLeft)
                        .setPrevPosition(prevPosition));
            }
        }
    }

    // 特殊处理0，所有到0的pingback，以及其他一些特殊pingback
    protected void sendPingbackSpecial(final FocusGroupMiniDramaRowModel.ViewHolder viewHolder, int position) {
        // Works on the card's blockList, not the adapter. Only empty ad blocks are sent, since
        // other blocks report their own pingbacks. Example: 2 blocks with one empty ad gives 2 - 1
        // = 1 valid block, below 2, so the event is posted. It is skipped when the position is
        // before mFirstVisibleIndex.
        if (viewHolder == null) {
            CardLogger.logDebug(TAG, "sendPingbackSpecial: viewHolder is null");
            return;
        }

        if (getCardHolder() == null || getCardHolder().getCard() == null || getCardHolder().getCard().blockList == null) {
            CardLogger.logDebug(TAG, "sendPingbackSpecial: blockList is null");
            return;
        }

        int listSize = getCardHolder().getCard().blockList.size();
        if (position >= listSize) {
            CardLogger.logDebug(TAG, "sendPingbackSpecial: pos", position, " listSize", listSize);
            return;
        }

        Block block = getCardHolder().getCard().blockList.get(position);

        //如果block不是空广告的，不能放行，否则会重复发送广告的pingback
        if (!CardDataUtils.isEmptyAdBlock(block)) {
            CardLogger.logDebug(TAG, "sendPingbackSpecial: block not empty");
            return;
        }

        //如果只有第二个有效，后续由轮播引起的二次调用，不再重发
        if (listSize - emptyAdBlockSize() == 1 && position < AbsRowModelBlock.mFirstVisibleIndex) {
            CardLogger.logDebug(TAG, "sendPingbackSpecial: pos = " + position + " < firstVisible = " + AbsRowModelBlock.mFirstVisibleIndex);
            return;
        }

        //上面取的block为空广告，补发一次该block的pingback，保证pingback不丢
        if (listSize - emptyAdBlockSize() < 2) {
            CardLogger.logInfo(TAG, "sendPingbackSpecial: pos " + position + " listSize " + listSize);
            CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent()
                    .setAbsRowModel(this)
                    .setCardAdapter(viewHolder.getAdapter())
                    .setBlock(block)
                    .setCurrentPosition(position)
                    .setIsSpecial(true));
        }
    }

    /**
     * Turns an unset selection (-1) into 0 and keeps any existing selection.
     */
    private int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }


    /**
     * Pager adapter over the row's block models. Pages are built or reused from a ViewRecycler
     * keyed by view type, tagged with holder and position, bound through the model, and returned
     * as their own key.
     */
    public static class GalleryViewAdapter extends PagerAdapter {

        protected List<AbsBlockModel> mSource;
        private View mPrimaryView; //used to notify ScrollObserver
        /**
         * Pool of detached page holders keyed by view type; destroyItem fills it and
         * instantiateItem draws from it.
         */
        ViewRecycler mViewPagerPool = new ViewRecycler();

        public void setRowViewHolder(FocusGroupMiniDramaRowModel.ViewHolder mRowViewHolder) {
            this.rowViewHolder = mRowViewHolder;
        }

        private FocusGroupMiniDramaRowModel.ViewHolder rowViewHolder;

        public void setData(List<AbsBlockModel> list) {
            mSource = list;
        }

        @Override
        public int getCount() {
            // A null source counts as no pages.
            return mSource == null ? 0 : mSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // match.
            return view == obj;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The pool key is the block view type. Type 1159 uses the hash of the model's
            // view-type string when it is an IViewType, and 998 uses the origin block type. A
            // pooled holder is reused only when its view has no parent.
            AbsBlockModel model = getItem(position);
            int modelType = model.getBlockViewType();

            if (modelType == 1159) {
                if (model instanceof IViewType) {
                    modelType = ((IViewType) model).getViewTypeString().hashCode();
                }
            } else if (modelType == 998) {
                modelType = model.getOriginBlockType();
            }
            CardAdapterHost viewHolder = mViewPagerPool.obtain(modelType);
            View retView = null;
            if (viewHolder instanceof BaseCardViewHolder) {
                View netView = ((BaseCardViewHolder) viewHolder).itemView;
                if (netView.getParent() == null) {
                    retView = netView;
                }
            }
            return getViewAndSetData(container, retView, model, position);
        }

        /**
         * New views get a holder from the model and store it as their tag; reused views read the
         * holder back from the tag. Both paths then get tags, the touch listener, full container
         * width and binding before being added.
         */
        private View getViewAndSetData(ViewGroup container, View cached, AbsBlockModel model, int position) {
            BlockViewHolder viewHolder;
            View retView;
            if (cached == null) {
                retView = model.createView(container);
                viewHolder = model.createViewHolder(retView);
                if (viewHolder != null) {
                    // bind holder for block, search cache for block view holder mey be helpful
                    retView.setTag(viewHolder);
                }
            } else {
                retView = cached;
                viewHolder = (BlockViewHolder) retView.getTag();
            }
            retView.setTag(ViewIds.tag_block_view_holder, viewHolder);
            // The position keyed by galleryView's id is what getBlockViewHolder searches for;
            // setRowViewHolder must have been called first.
            retView.setTag(rowViewHolder.galleryView.getId(), position);
            retView.setTag(ViewIds.tag_position, position);
            retView.setOnTouchListener(mOnTouchListener);
            ViewGroup.LayoutParams lp = retView.getLayoutParams();
            if (lp == null) {
                lp = new androidx.viewpager.widget.ViewPager.LayoutParams();
                retView.setLayoutParams(lp);
            }
            // The page takes the container's measured width, which is 0 if the container has not
            // been measured yet; the model is told the same width.
            lp.width = container.getMeasuredWidth();
            model.setBlockWidth(lp.width);

            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                // Holders that ask for it are registered with the adapter's card event bus before
                // their data is bound.
                ICardEventBusRegister cardEventBusRegister = viewHolder.getAdapter().getCardEventBusRegister();
                boolean registerCardEventBus = viewHolder.shouldRegisterCardEventBus();
                if (cardEventBusRegister != null && registerCardEventBus) {
                    cardEventBusRegister.registerYoungGen(viewHolder);
                }

                model.bindViewData(rowViewHolder, viewHolder, mCardHelper);
            }
            container.addView(retView);

            return retView;
        }

        protected ICardHelper mCardHelper;

        public void setCardHelper(ICardHelper helper) {
            mCardHelper = helper;
        }

        /**
         * Removed pages give their holder back to the pool when the tag is a CardAdapterHost.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            if (obj instanceof View) {
                View outView = (View) obj;
                container.removeView(outView);

                Object viewHolder = outView.getTag();
                if (viewHolder instanceof CardAdapterHost) {
                    mViewPagerPool.recycle((CardAdapterHost) viewHolder);
                }
            }

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the current page view so onScrollStateChanged can forward scroll state to
            // it.
            mPrimaryView = (View) object;
        }

        public AbsBlockModel getItem(int index) {
            // Indexes at or beyond the size give null; negative indexes go straight to List.get.
            if (index < mSource.size()) {
                return mSource.get(index);
            } else {
                return null;
            }
        }

        /**
         * Attached to each page as it is instantiated, so it must be set before pages are created
         * to reach them.
         */
        private View.OnTouchListener mOnTouchListener;

        public void setOnTouchListener(final View.OnTouchListener listener) {
            mOnTouchListener = listener;
        }
    }


}
