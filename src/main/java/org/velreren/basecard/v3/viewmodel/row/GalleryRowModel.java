/*
 * Renders a card row as a paged gallery in which each page takes three consecutive block models
 * (top decoration, poster, bottom decoration). One or two trailing models are kept back for an end
 * view and a no-more view. Card kvPair values read in the constructor pick the style variant,
 * background mode and looping. onBindBlocksViewData then configures the ViewHolder's two
 * UltraViewPagers, fills the GalleryViewAdapter and wires page changes to onItemSelected, which
 * refreshes decorations, backgrounds and show pingbacks. mSelectedIndex is the state shared by
 * binding, selection, click-to-scroll, visible-block reporting and updateData, which removes one
 * page group and shifts the per-page pingback cache.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.unit.Spacing;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.stats.CardStatsListener;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.ViewRecycler;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.CinemaConstants;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.GalleryRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardPingbackService;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.gallery.AdTransformer;
import org.velreren.basecard.v3.viewmodel.row.gallery.AutoLoopDelegate;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerController;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerGetter;
import org.velreren.basecard.v3.viewmodel.row.gallery.ScaleTransformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.context.utils.PlatformUtil;

import res.LayoutIds;
import res.ViewIds;

import app.screen.PopWrapLauncher;

import app.devicecheck.DeviceChecks;

import screen.size.ScreenSizes;

import util.ColorUtils;
import util.DateUtils2;

import card.observer.CardEventDispatcher;
import card.observer.DefaultEventDispatcher;
import card.observer.LifecycleListener;
import card.observer.ScrollObserver;
import observable.ViewPagerShareDataObservable;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;

import app.error.ErrorReporter;
import pingback.PingbackHelper;
import app.common.ResultCallback;
import pingback.PingbackExtras;
import app.logging.Logger2;

public class GalleryRowModel<VH extends GalleryRowModel.ViewHolder> extends CommonRowModel<VH> {

    /**
     * Log tag passed to CardLogger and Logger2, shared with the nested ViewHolder.
     */
    private static String TAG = "GalleryRowModel";

    /**
     * Block models per gallery page: for page p, index 3p is the top decoration, 3p+1 the poster
     * and 3p+2 the bottom decoration. GalleryViewAdapter uses the literal 3 in getCount and in its
     * item getters, so the two must change together.
     */
    protected static final int GROUP_SIZE = 3;
    /**
     * Trailing models after the last full page in the default styles, namely the end block.
     * getLastGroupSize returns 2 instead for the cinema-new style, which also keeps a no-more
     * block before the end block.
     */
    private static final int LAST_GROUP_SIZE = 1;
    /**
     * Values compared with cinemaTagValue, which comes from the card kvPair key is_cinema_new.
     * They choose the transformer, looping, offscreen limit, pingback path and decoration
     * numbering.
     */
    private static final String TYPE_DEFAULT = "1";
    private static final String TYPE_CINEMA = "2";
    private static final String TYPE_VIDEO_AUTO_PLAY = "3";
    private static final String ITEM_AD_AUTO_PLAY = "5";
    private static final String TYPE_CINEMA_NEW = "4";
    /**
     * Seen-scene keys stored on each Block by showPingbackAsCinema, so a poster's show and focus
     * pingbacks each go out at most once. The focus key is also sent as the t value of the focus
     * event.
     */
    private static final String ITEM_SCENE_SHOW = "36";
    private static final String ITEM_SCENE_FOCUS = "23";
    /**
     * Current page index. It is -1 until the first bind, and getInitSelectedIndex treats any
     * negative value as unset. It is read by the page-change listener, onItemSelected,
     * getVisibleBlockModels, isClickForScroll and updateData.
     */
    protected int mSelectedIndex = -1;
    /**
     * Last block model, shown in place of the gallery when only the end block exists or when the
     * last page is removed.
     */
    protected AbsBlockModel mEndModel;
	/**
	 * Second-to-last block model, assigned only in the cinema-new style and shown while the last
	 * page is selected.
	 */
	protected AbsBlockModel mNoMoreModel;
    /**
     * Helper saved at bind time, so that later end and no-more rendering from onItemSelected and
     * updateData can bind views.
     */
    protected ICardHelper mCardHelper;
    /**
     * True unless the kvPair value no_show_bgimg is "1". It stays false when the card has no
     * kvPair, so no blurred background is drawn then.
     */
    private boolean isShowBgImg = false;
    /**
     * The page's page_st value, refreshed by checkPageId on each bind. It is never null and is
     * empty when missing.
     */
    private String mPageId = "";
    /**
     * Set to true in the constructor whenever the card has a kvPair map. convertBlockIndex wraps
     * out-of-range neighbour positions only while it is set.
     */
    private boolean isLoop = false;
    private String cinemaTagValue;
    private String mShowIndexText;
    private String mNewInteractive;
    /**
     * Top mask image URL for the gradient background.
     */
    private String maskUrl;
    /**
     * True when kvPair is_new_style equals "1". It switches from the blurred background to the
     * gradient background and enables cover opacity on the transformer.
     */
    private boolean isGradientBgStyle = false;
    /**
     * Fallback colour string for the gradient background. A block's own bg_color value replaces it
     * per page in doGradientBackground.
     */
    private String doudiColor;
    /**
     * True when any block passed to the constructor has a non-null videoItemList. It is combined
     * with the superclass result in hasVideo.
     */
    private boolean hasVideo;

    /**
     * Copies page_st from the holder's page base into mPageId, mapping null to empty. It keeps the
     * old value when there is no holder or page base.
     */
    private void checkPageId(){
        if(getCardHolder() != null && getCardHolder().getPageBase() != null){
            mPageId = getCardHolder().getPageBase().page_st;
            if(mPageId == null){
                mPageId = "";
            }
        }
    }

    /**
     * Number of trailing models that are not shown as pages: 2 for cinema-new (no-more plus end),
     * otherwise 1. Both the bind guard and the cut of the page list depend on it.
     */
    protected int getLastGroupSize(){
        if(TYPE_CINEMA_NEW.equals(cinemaTagValue)){
            return 2;
        }
        return LAST_GROUP_SIZE;
    }

    /**
     * Turns on the holder's pingback cache and reads every style flag from the card kvPair. All
     * flags keep their defaults when the holder, card or kvPair is missing.
     */
    public GalleryRowModel(CardModelHolder cardModelHolder, ICardMode model, IBlockBuilderFactory factory, int rowIndex, RowModelType type, List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, model, factory, rowIndex, type, blocks, row);
        if(cardModelHolder != null){
            cardModelHolder.setPingbackCache(true);
            if (cardModelHolder.getCard() != null && cardModelHolder.getCard().kvPair != null) {
                isShowBgImg = !"1".equals(cardModelHolder.getCard().kvPair.get("no_show_bgimg"));
                cinemaTagValue = cardModelHolder.getCard().kvPair.get("is_cinema_new");
                mShowIndexText = cardModelHolder.getCard().kvPair.get("show_index_text");
                mNewInteractive = cardModelHolder.getCard().kvPair.get("cinema_interactive");
                isGradientBgStyle = "1".equals(cardModelHolder.getCard().kvPair.get("is_new_style"));
                doudiColor = cardModelHolder.getCard().kvPair.get("doudi_color");
                //根据页面主题选择遮罩图
                boolean darkTheme = false;
                if(getCardHolder() != null) {
                    darkTheme = CardContext.isDarkMode(Page.PageThemeUtils.getPageThemeName(getCardHolder().getCard()));
                }else{
                    CardContext.isDarkMode();
                }
                // The chosen key is bg_top_mask_dm for a dark page theme and bg_top_mask
                // otherwise. The URL is used only in the gradient style.
                maskUrl = cardModelHolder.getCard().kvPair.get(darkTheme? "bg_top_mask_dm" : "bg_top_mask");

                isLoop = true;
            }
        }
        // Scans once for video items here, so hasVideo needs no loop on each call. blocks must be
        // non-null because the for-each dereferences it.
        for (Block block : blocks) {
            if (block.videoItemList != null) {
                hasVideo = true;
                break;
            }
        }
    }

    /**
     * Only vertical spacing goes on the root view. Horizontal row padding is applied to both
     * pagers in onBindBlocksViewData, where clipToPadding is off, so pages inside the padding area
     * still draw.
     */
    @Override
    protected void setRowPadding(GalleryRowModel.ViewHolder holder, Spacing spacing) {
        if(spacing != null) {
            holder.mRootView.setPadding(0, spacing.getTop(), 0, spacing.getBottom());
        }
    }

    /**
     * Always builds the base ViewHolder. The cast to VH is unchecked, so a subclass with its own
     * holder type has to override this.
     */
    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new GalleryRowModel.ViewHolder(view);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.gallery_row;
    }

    /**
     * Binding runs in a fixed order. It guards the model count, picks the end and no-more models
     * and resets visibility. It then configures both pagers per style, feeds the adapter and
     * restores the selected page. Last come the decorations, background, first pingback and auto
     * scroll.
     */
    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        // The model count must be whole pages plus exactly the trailing group. With 10 models in
        // the default style, 10 % 3 = 1 and 1 minus 1 is 0, giving 3 pages plus an end block. With
        // 9 models the result is -1 and the bind is skipped. A lone end block (1 model) also
        // passes and is handled below.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)
                || (mAbsBlockModelList.size() % GROUP_SIZE) - getLastGroupSize() != 0) {
            return;
        }

        // In the cinema-new layout the model before the end block is the no-more block. It stays
        // hidden until onItemSelected reaches the last page.
        if(TYPE_CINEMA_NEW.equals(cinemaTagValue) && mAbsBlockModelList.size()>=2){
            mNoMoreModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 2);
            holder.mNoMore.setVisibility(View.GONE);
        }

		mEndModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1);
        mCardHelper = helper;
        // A recycled holder may still show the end view left by an earlier updateData, so
        // visibility is restored before binding.
        resetViewStatus(holder);
        checkPageId();
        // When only the end block exists, it is shown unless it was closed earlier today, and all
        // pager setup is skipped.
        if (mAbsBlockModelList.size() == 1) {
            if(isShowEndBlock(mPageId)){
                holder.showEndBlockModel(mEndModel, mCardHelper);
            }
            return;
        }

        // Stores this bind time under a page-specific preference key built by CinemaConstants.
        long nowTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(CardContext.getContext(), CinemaConstants.getLastShowTime(mPageId), nowTime);

        // These are the base pager settings. The style branches further down may override the
        // offscreen limit, loop flag and transformer, so those branches must stay after these
        // calls.
        holder.galleryView.setOffscreenPageLimit(TYPE_CINEMA.equals(cinemaTagValue) && !isLoop ? 4 : 2);
        holder.galleryView.setAutoMeasureHeight(true);
        holder.galleryView.setPageTransformer(false, holder.galleryTransformer);
        holder.galleryView.setClipToPadding(false);
        holder.galleryView.setClipChildren(false);
        holder.galleryView.setPageMargin(getGalleryItemMargin());
        // Looping needs at least two pages. With 4 models, 4 / 3 = 1 page and there is no loop; 7
        // models give 2 pages and loop, unless the cinema non-loop case applies.
        if (mAbsBlockModelList.size() / GROUP_SIZE < 2 || (TYPE_CINEMA.equals(cinemaTagValue)&&!isLoop)) {
            holder.galleryView.setInfiniteLoop(false);
        } else {
            holder.galleryView.setInfiniteLoop(true);
        }

        // pivotType defaults to 1 and falls back to 1 when the kvPair value is absent or not a
        // number. The card holder and its card must be non-null here, while kv itself may be null.
        int pivotType = 1;
        Map<String,String> kv = getCardHolder().getCard().kvPair;
        if(kv != null && !kv.isEmpty()){
            pivotType = StringUtils.parseIntOrDefault(kv.get("pivotType"), 1);
        }

        // In the video auto-play style there is no looping, and a SubScaleTransformer tied to this
        // holder replaces the default transformer.
        if (StringUtils.isEqual(TYPE_VIDEO_AUTO_PLAY, cinemaTagValue)) {
            holder.galleryView.setInfiniteLoop(false);
            ScaleTransformer subScaleTransformer = new ScaleTransformer.SubScaleTransformer(holder);
            subScaleTransformer.setPivotType(pivotType);
            holder.galleryView.setPageTransformer(false, subScaleTransformer);
        } else if(StringUtils.isEqual(ITEM_AD_AUTO_PLAY, cinemaTagValue)){
            AdTransformer adTransformer = new AdTransformer(mRowMarginStyle, mBlockMargin);
            if( "1".equals(mNewInteractive)) {
                // In interactive mode, a tap on a page mask reads the item position stored on the
                // mask view and asks the auto-loop delegate to scroll on from it. Tags that are
                // not an Integer are ignored.
                adTransformer.setMaskClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Object itemPositionObj = v.getTag(ViewIds.mask_item_position);
                        if(itemPositionObj instanceof Integer){
                            int itemPosition = (int)itemPositionObj;
                            holder.autoLoopDelegate.scrollNextPage(itemPosition);
                        }
                    }
                });
            }
            holder.galleryView.setOffscreenPageLimit(4);
            holder.galleryView.setPageTransformer(false, adTransformer);
        }

        // This runs after the style branches above. Cinema-new therefore always ends with
        // offscreen limit 4, no looping, the new gap and the card background shown. Every other
        // style hides the card background.
        if (StringUtils.isEqual(TYPE_CINEMA_NEW, cinemaTagValue)) {
            holder.galleryView.setOffscreenPageLimit(4);
            holder.galleryView.setInfiniteLoop(false);
            holder.setNewGap(true);
            holder.mCardBg.setVisibility(View.VISIBLE);
        } else {
            holder.setNewGap(false);
            holder.mCardBg.setVisibility(View.GONE);
        }

        // Second pager, which never loops. updateData shows it instead of galleryView when only
        // one page remains after a removal, and it uses the same transformer and margins.
        holder.galleryViewEnd.setOffscreenPageLimit(2);
        holder.galleryViewEnd.setAutoMeasureHeight(true);
        holder.galleryViewEnd.setPageTransformer(false, holder.galleryTransformer);
        holder.galleryViewEnd.setClipToPadding(false);
        holder.galleryViewEnd.setClipChildren(false);
        holder.galleryViewEnd.setInfiniteLoop(false);
        holder.galleryViewEnd.setPageMargin(getGalleryItemMargin());
        if (kv != null) {
            // The transformer's minimum scale comes from image_ratio, default 0.8621. With no
            // kvPair, the transformer keeps its own scale and pivot.
            holder.setTransformerScale(StringUtils.parseFloatOrDefault(kv.get("image_ratio"), 0.8621f));
            holder.setPivotType(pivotType);
        }
        if("1".equals(mNewInteractive)){
            // Interactive mode darkens the blur overlay to 30% black instead of 15%.
            holder.setBackAlpha(0.3f);
        }

        // The adapter reads rowViewHolder when it builds page and decoration views, so it has to
        // be set before the data and decoration calls.
        holder.galleryViewAdapter.setRowViewHolder(holder);
        // Drops the trailing end and no-more models so only whole pages reach the adapter; 10
        // models give subList(0, 9), which is three pages. subList is a view backed by the model
        // list, not a copy.
        List<AbsBlockModel> tempList = mAbsBlockModelList.subList(0, mAbsBlockModelList.size() - getLastGroupSize());
        holder.galleryViewAdapter.setData(tempList);
        // Appends the same page models to mOldSource so that deleteOldSourceIndex can mirror later
        // removals there.
        holder.galleryViewAdapter.saveOldSource(tempList); //数据保存
        holder.galleryViewAdapter.setCardHelper(helper);

        if (mRowPadding != null) {
            //竖屏高清pad双页，如果适配到竖屏的宽度，边距会 太大(1/3),靠近双页的边缘下会增厚,所以需要处理
            //横屏高清不需要处理
            if(PlatformUtil.isHdDevice(CardContext.getContext())){
                // Each side is capped at a third of the app screen width. With a width of 1200 px
                // the cap is 400, so a left padding of 500 becomes 400 while 300 stays 300.
                int screenWidth = ScreenUtils2.getAppScreenWidth();
                int left = mRowPadding.getLeft() > (screenWidth/3)?(screenWidth/3):mRowPadding.getLeft();
                int right = mRowPadding.getRight() > (screenWidth/3)?(screenWidth/3):mRowPadding.getRight();
                holder.galleryView.setPadding(left, 0, right, 0);
                holder.galleryViewEnd.setPadding(left, 0, right, 0);
            }else {
                holder.galleryView.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
                holder.galleryViewEnd.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
            }
        }

        // prevPosition is captured before mSelectedIndex changes. onItemSelected reads
        // mSelectedIndex for decorations and backgrounds, so the index must be updated first.
        holder.galleryView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int prevPosition = mSelectedIndex;
                if(position != mSelectedIndex){
                    setSelectedIndex(position);
                }
                onItemSelected(position, prevPosition, holder);
            }
        });

        // Resolved after setData because getInitSelectedIndex clamps against the adapter's page
        // count.
        setSelectedIndex(getInitSelectedIndex(holder));

        // Decorations for the chosen page are built before the adapter is attached.
        // notifyDataSetChanged, together with POSITION_NONE from getItemPosition, makes every page
        // view rebuild.
        holder.galleryViewAdapter.setTopDecorateViewData(mSelectedIndex, cinemaTagValue, mShowIndexText,mNewInteractive);
        holder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
        holder.galleryViewAdapter.notifyDataSetChanged();
        holder.galleryView.setAdapter(holder.galleryViewAdapter);
        holder.galleryView.setCurrentItem(mSelectedIndex);
        // The gradient style takes precedence over the blurred background. It turns on cover
        // opacity, hides the card background and shows the gradient layout, sized from
        // getRowWidth.
        if(isShowBgImg && !isGradientBgStyle){
            holder.doBlurBackground(mSelectedIndex);
        }
        if(isGradientBgStyle){
            holder.galleryTransformer.setCoverOpacity(true);
            holder.mCardBg.setVisibility(View.GONE);
            holder.gradientBgLayout.setVisibility(View.VISIBLE);
            holder.doGradientBackground(mSelectedIndex, maskUrl, doudiColor, getRowWidth(CardContext.getContext()));
        }else{
            holder.gradientBgLayout.setVisibility(View.GONE);
        }
        // When the first page is selected, its show pingback for page 0 is sent from here
        // directly.
        if (mSelectedIndex <= 0 && !StringUtils.isEqual(ITEM_AD_AUTO_PLAY, cinemaTagValue)) { //ad样式不在此处手动发送首页show
            sendCardShowPingback(0, 0, holder);
        }

        // Auto scroll runs only when the inner pager is the custom ViewPager and the card's
        // slide_interval is positive. The interval is in seconds, so 5 becomes 5000 ms. When
        // getBlockData holds at most three blocks, sliding is disabled.
        if(holder.galleryView.getViewPager() instanceof org.velreren.basecore.widget.ViewPager){
            if(mCardHolder != null){
                Card card = mCardHolder.getCard();
                if(card != null && card.show_control != null && card.show_control.slide_interval > 0){
                    holder.autoLoopDelegate.setSlideIntervalInMillis(card.show_control.slide_interval * 1000);
                    holder.autoLoopDelegate.startAutoScroll();
                    boolean lessTwoPage = getBlockData()!=null && getBlockData().size()<=3;
                    holder.autoLoopDelegate.setSlideEnabled(!lessTwoPage);
                }else{
                    holder.autoLoopDelegate.setSlideIntervalInMillis(0);
                    holder.autoLoopDelegate.stopAutoScroll();
                }
                ((org.velreren.basecore.widget.ViewPager)holder.galleryView.getViewPager())
                        .setTags(mCardHolder.getCard());
            }
        }
    }

    /**
     * The film_rec_sub page always shows the end block. Other pages hide it if the stored close
     * time falls on today. A missing close time reads as 0, which is never today, so the block
     * shows.
     */
    private boolean isShowEndBlock(String pageId) {
        if("film_rec_sub".equals(pageId)){
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long closeTime = SharedPreferencesFactory.get(CardContext.getContext(), CinemaConstants.getCinemaCloseTime(pageId), 0L);
        return !DateUtils2.isSameDay(currentTime, closeTime);
    }

    /**
     * Refreshes everything tied to the selected page. It reads mSelectedIndex rather than position
     * for decorations and backgrounds, so callers must set mSelectedIndex first. Positions at or
     * past the page count are ignored.
     */
    protected void onItemSelected(int position, int prevPosition, VH holder) {
        if(holder.galleryViewAdapter == null || position >= holder.galleryViewAdapter.getCount()){
            return;
        }
        // In cinema-new, reaching the last page reveals the no-more block, with a width of 200 dp
        // in the gradient style. Any other page hides it.
        if (TYPE_CINEMA_NEW.equals(cinemaTagValue) && position==holder.galleryViewAdapter.getCount()-1) {
            if(isGradientBgStyle){
                mNoMoreModel.setBlockWidth(DensityUtils.dipToPx(CardContext.getContext(), 200f));
            }
            holder.showNoMoreBlockModel(mNoMoreModel, mCardHelper);
        } else {
            holder.mNoMore.setVisibility(View.GONE);
        }

        holder.galleryViewAdapter.setTopDecorateViewData(mSelectedIndex, cinemaTagValue, mShowIndexText,mNewInteractive);
        holder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
        if(isShowBgImg && !isGradientBgStyle){
            holder.doBlurBackground(mSelectedIndex);
        }
        if(isGradientBgStyle){
            holder.doGradientBackground(mSelectedIndex, maskUrl,  doudiColor, getRowWidth(CardContext.getContext()));
        }
        // Observers registered through the holder are told of the change after the pingback has
        // been queued.
        sendCardShowPingback(position, prevPosition, holder);

        CardEventDispatcher mObservableDelegate = holder.mObservableDelegate;
        if(mObservableDelegate != null){
            mObservableDelegate.dispatchItemSelected(position, prevPosition);
        }
    }

    /**
     * Returns the holder to the gallery layout: the pager and the top and bottom decorations are
     * visible, while the end view and end pager are hidden.
     */
    private void resetViewStatus(VH holder){
        holder.endRelativeLayout.setVisibility(View.GONE);
        holder.galleryView.setVisibility(View.VISIBLE);
        holder.galleryTopLayout.setVisibility(View.VISIBLE);
        holder.galleryBottomLayout.setVisibility(View.VISIBLE);
        holder.galleryViewEnd.setVisibility(View.GONE);
    }

    /**
     * The page margin equals the block margin. Subclasses can override this to space pages
     * differently.
     */
    public int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * On page id "1", the index is stored one-based under movie_channel_scroll_to_index, so
     * selecting page 2 stores 3.
     */
    private void setSelectedIndex(int index){
        this.mSelectedIndex = index;
        if("1".equals(mPageId)){
            SharedPreferencesFactory.set(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex+1 );
        }
    }

    /**
     * On film_rec_sub, the stored value is read back and used as a page index. A stored 3 with 5
     * pages starts on page 3; with 3 pages it clamps to 2. Negative results fall through to the
     * defaults below.
     */
    private int getInitSelectedIndex(VH holder){
        int selectedIndex = mSelectedIndex;
        if(mPageId != null && mPageId.equals("film_rec_sub") ){
            selectedIndex = SharedPreferencesFactory.get(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex);
            if(holder.galleryViewAdapter != null){
                int galleryViewAdapterCount = holder.galleryViewAdapter.getCount();
                if(selectedIndex >= 0 && selectedIndex < galleryViewAdapterCount ){
                    return selectedIndex;
                }else if(selectedIndex >= galleryViewAdapterCount){
                    return galleryViewAdapterCount - 1;
                }
            }
        }

        // An unset index defaults to page 1 for the cinema style without looping and with more
        // than one page, and to page 0 otherwise. A single page with show_index_text "1" forces 0.
        if(selectedIndex < 0){
            if(holder.galleryViewAdapter != null){
                int galleryViewAdapterCount = holder.galleryViewAdapter.getCount();
                if (TYPE_CINEMA.equals(cinemaTagValue)
                        && !isLoop
                        && galleryViewAdapterCount > 1) {
                    selectedIndex = 1;
                } else {
                    selectedIndex = 0;
                }
                if(galleryViewAdapterCount <= 1
                        && !TextUtils.isEmpty(mShowIndexText)
                        && mShowIndexText.equals("1")) {
                    selectedIndex = 0;
                }
            }
        }
        return selectedIndex;
    }

    // 开启循环时把越界的位置折回到首尾
    private int convertBlockIndex(int position, int count) {
        if (isLoop) {
            if (position == -1) {
                position = count - 1;
            } else if (position == count) {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Returns the poster block for a page position after wrapping. It returns null when the
     * position lies outside the pages or the item is null, so neighbour lists in the cinema path
     * can hold nulls.
     */
    private Block getPosterBlockByPosition(int position, GalleryRowModel.ViewHolder holder) {
        int count = holder.galleryViewAdapter.getCount();
        int blockIndex = convertBlockIndex(position, count);
        Block block = null;
        if (blockIndex >= 0 && blockIndex < count) {
            AbsBlockModel item = holder.galleryViewAdapter.getItem(blockIndex);
            if (item != null) {
                block = item.getBlock();
            }
        }
        return block;
    }

    /**
     * Block statistics take precedence over click-event statistics for qpid, aid and block. qpid
     * and aid are always written, as empty strings when neither source has them. block is written
     * only when it is non-empty.
     */
    private void extractOverrideParameters(Block block, Bundle bundle) {
        String qpid = null;
        String aid = null;
        String blockValue = null;
        if (block.blockStatistics != null) {
            qpid = block.blockStatistics.getQpid();
            aid = block.blockStatistics.getAid();
            blockValue = block.blockStatistics.getBlockValueFromPbStr();
        }
        EventStatistics clickEventStatistics = block.getClickEventStatistics();
        if (clickEventStatistics != null) {
            if (qpid == null) {
                qpid = clickEventStatistics.getQpid();
            }
            if (aid == null) {
                aid = clickEventStatistics.getAid();
            }
            if (blockValue == null) {
                blockValue = clickEventStatistics.getBlockValueFromPbStr();
            }
        }
        bundle.putString("qpid", qpid == null ? "" : qpid);
        bundle.putString("aid", aid == null ? "" : aid);
        if (!TextUtils.isEmpty(blockValue)) {
            bundle.putString("block", blockValue);
        }
    }

    /**
     * Returns the pingback extras of the holder's adapter as a Bundle, or null when the holder,
     * adapter or extras is missing.
     */
    private Bundle getExtraFromAdapter(GalleryRowModel.ViewHolder holder) {
        if (holder == null) {
            return null;
        }
        ICardPingbackService adapter = holder.getAdapter();
        if (adapter == null) {
            return null;
        }
        PingbackExtras pingbackExtras = adapter.getPingbackExtras();
        if (pingbackExtras != null) {
            return pingbackExtras.toBundle();
        }
        return null;
    }

    /**
     * Posted to the root view's message queue, so it runs after the current bind or selection call
     * has returned. mCardHolder and its card must exist when it runs.
     */
    private void sendCardShowPingback(final int position, final int prevPosition, final GalleryRowModel.ViewHolder viewHolder) {
        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                // The page's poster index must be below the last block. With 10 blocks, page 2
                // gives 7 < 9 and sends; page 3 gives 10 and nothing is sent.
                int itemIndex = position * GROUP_SIZE + 1;
                Card card = mCardHolder.getCard();
                int blockCount = mBlockList == null ? 0 : mBlockList.size();
                if (blockCount > 0 && itemIndex < blockCount - 1) {
                    CardStatsListener pingbackDispatcher = viewHolder.getPingbackDispatcher();
                    Block block = getPosterBlockByPosition(position, viewHolder);
                    // The cinema and cinema-new styles report the window of visible neighbours.
                    // All other styles report only the focused poster.
                    if (!TYPE_CINEMA.equals(cinemaTagValue) && !TYPE_CINEMA_NEW.equals(cinemaTagValue)) {
                        showPingbackAsFocus(block, card, viewHolder, position, pingbackDispatcher);
                    } else {
                        showPingbackAsCinema(block, card, viewHolder, position, pingbackDispatcher);
                    }
                    // Card exposure is sent once per card, guarded by the card's seen flag.
                    if (!card.isSeen() && PingbackHelper.isSupported(card, null)) {
                        Bundle bundle = new Bundle();
                        PingbackHelper.addParams(bundle);
                        pingbackDispatcher.onCardExposure(position, card, card.blockList, bundle);
                        card.setSeen(true);
                    }
                    // The ad auto-play style also posts an event carrying this row, the page's
                    // block view holder, the adapter, the block and both positions.
                    if (StringUtils.isEqual(ITEM_AD_AUTO_PLAY, cinemaTagValue)) {
                        CardEventBusManager.getInstance()
                                .post(new GalleryRowModelMessageEvent().setAbsRowModel(GalleryRowModel.this)
                                        .setBlockViewHolder(viewHolder.galleryViewAdapter.getBlockViewHolder(position))
                                        .setCardAdapter(viewHolder.getAdapter())
                                        .setCurrentBlock(viewHolder.galleryViewAdapter.getItem(position))
                                        .setCurrentPosition(position).setPrevPosition(prevPosition));
                    }
                    CardLogger.logInfo("GalleryRowModel", "sendCardShowSection sendPingback at ", position);
                }
            }
        });
    }

    /**
     * Builds one show bundle for a block. The block event gets the PingbackHelper parameters for
     * its call only. They are removed again before onCardBlocksShow receives the bundle with the
     * override parameters.
     */
    private void sendRecommendShowPingback(CardStatsListener pingbackDispatcher, GalleryRowModel.ViewHolder holder, int position,
            Card card, Block block, List<Block> blocks, boolean supported) {
        Bundle bundle = new Bundle();
        CardStatistics cardStatistics = card.cardStatistics;
        if (cardStatistics != null) {
            bundle.putString("r_usract", cardStatistics.getR_show_usract());
        }
        Bundle extraFromAdapter = getExtraFromAdapter(holder);
        if (extraFromAdapter != null) {
            bundle.putAll(extraFromAdapter);
        }
        if (supported) {
            PingbackHelper.addParams(bundle);
            pingbackDispatcher.onBlockEvent(position, block, bundle);
            PingbackHelper.removeParams(bundle);
        }
        extractOverrideParameters(block, bundle);
        pingbackDispatcher.onCardBlocksShow(position, card, blocks, bundle, true);
    }

    /**
     * Collects three poster blocks around the focus. Cinema-new takes position, position + 1 and
     * position + 2; cinema takes position - 1, position and position + 1. With looping and 5
     * pages, position 0 in cinema asks for -1, which wraps to page 4.
     */
    private void showPingbackAsCinema(Block block, Card card, GalleryRowModel.ViewHolder holder, int position,
            CardStatsListener pingbackDispatcher) {
        List<Block> visibleBlocks = new ArrayList<>(GROUP_SIZE);
        int lastPosition;
        if (TYPE_CINEMA_NEW.equals(cinemaTagValue)) {
            visibleBlocks.add(block);
            visibleBlocks.add(getPosterBlockByPosition(position + 1, holder));
            lastPosition = position + 2;
        } else {
            visibleBlocks.add(getPosterBlockByPosition(position - 1, holder));
            visibleBlocks.add(block);
            lastPosition = position + 1;
        }
        visibleBlocks.add(getPosterBlockByPosition(lastPosition, holder));
        int count = holder.galleryViewAdapter.getCount();
        boolean supported = PingbackHelper.isSupported(card, null);
        // Each block is reported once under scene 36. The reported index is position - 1 + index
        // passed through convertBlockIndex, and all three blocks go out as the visible list.
        for (int index = 0; index < 3; index++) {
            Block visibleBlock = visibleBlocks.get(index);
            if (visibleBlock != null && !visibleBlock.isSeen(ITEM_SCENE_SHOW)) {
                sendRecommendShowPingback(pingbackDispatcher, holder, convertBlockIndex(position - 1 + index, count), card,
                        visibleBlock, visibleBlocks, supported);
                visibleBlock.setSeen(ITEM_SCENE_SHOW, true);
            }
        }
        // The focus event for the centre block is sent once under scene 23, with t set to that
        // scene and position 0.
        if (supported && block != null && !block.isSeen(ITEM_SCENE_FOCUS)) {
            Bundle bundle = new Bundle();
            Bundle extraFromAdapter = getExtraFromAdapter(holder);
            if (extraFromAdapter != null) {
                bundle.putAll(extraFromAdapter);
            }
            bundle.putString("t", ITEM_SCENE_FOCUS);
            PingbackHelper.addParams(bundle);
            pingbackDispatcher.onBlockEvent(0, block, bundle);
            block.setSeen(ITEM_SCENE_FOCUS, true);
        }
    }

    /**
     * Sends one block event for the focused poster, with r_usract and the adapter extras. The
     * block's default seen flag guards it.
     */
    private void showPingbackAsFocus(Block block, Card card, GalleryRowModel.ViewHolder holder, int position,
            CardStatsListener pingbackDispatcher) {
        if (block != null && !block.isSeen()) {
            Bundle bundle = new Bundle();
            CardStatistics cardStatistics = card.cardStatistics;
            if (cardStatistics != null) {
                bundle.putString("r_usract", cardStatistics.getR_show_usract());
            }
            Bundle extraFromAdapter = getExtraFromAdapter(holder);
            if (extraFromAdapter != null) {
                bundle.putAll(extraFromAdapter);
            }
            pingbackDispatcher.onBlockEvent(position, block, bundle);
            block.setSeen(true);
        }
    }

    // 返回被删除分组的最后一个下标，未找到为-1
    private int removeBlockFromCard(Block block) {
        List<AbsBlockModel> blockModelList = getBlockModelList();
        int size = blockModelList.size();
        int removeIndex = 0;
        while (true) {
            if (removeIndex >= size) {
                removeIndex = -1;
                break;
            }
            AbsBlockModel model = blockModelList.get(removeIndex);
            int lastIndex = size - 1;
            if (removeIndex < lastIndex) {
                AbsBlockModel nextModel = blockModelList.get(removeIndex + 1);
                if (TextUtils.equals(block.block_id, model.getBlock().block_id)
                        && !TextUtils.equals(block.block_id, nextModel.getBlock().block_id)) {
                    break;
                }
            } else if (removeIndex == lastIndex && TextUtils.equals(block.block_id, model.getBlock().block_id)) {
                break;
            }
            removeIndex++;
        }
        if (removeIndex >= 2) {
            AbsBlockModel absBlockModel = blockModelList.get(removeIndex);
            AbsBlockModel absBlockModel1 = blockModelList.get(removeIndex - 1);
            AbsBlockModel absBlockModel2 = blockModelList.get(removeIndex - 2);
            blockModelList.remove(absBlockModel);
            blockModelList.remove(absBlockModel1);
            blockModelList.remove(absBlockModel2);
            // The log reads metaItemList.get(0) of the middle removed model, so that list must be
            // non-empty.
            CardLogger.logDebug(TAG, "remove movie" + String.valueOf(absBlockModel1.getBlock().metaItemList.get(0)));
        }
        return removeIndex;
    }

    @Override
    protected BlockParams createBlockParams(int index) {
        return new BlockParams(index);
    }

    /**
     * Empty. Page views are built by GalleryViewAdapter and decoration views by
     * setDecorateViewData, not by the row.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {

    }

    /**
     * Returns the cached mRowWidth when it is non-zero. On HD layouts it uses the card page width,
     * falling back to ScreenUtils2.getScreenHeight when that width is negative. Foldables use
     * ScreenSizes.getWidth, and other devices use ScreenUtils2.getScreenHeight.
     */
    @Override
    public int getRowWidth(Context context) {
        if (mRowWidth != 0) {
            return mRowWidth;
        }
        if (PopWrapLauncher.checkHd(context)) {
            int rowWidth = -1;
            if (mCardHolder != null && mCardHolder.getCard() != null) {
                rowWidth = mCardHolder.getCard().getCardPageWidth();
            }
            //无法取得宽度那么采用旧的逻辑
            if (rowWidth < 0) {
                rowWidth = ScreenUtils2.getScreenHeight(context);
            }
            return rowWidth;
        } else if (DeviceChecks.isFoldableDevice(context)){
            return ScreenSizes.getWidth();
        } else {
            return ScreenUtils2.getScreenHeight(context);
        }
    }

    /**
     * Only the selected page's poster counts as visible, so page 2 gives model 7. Before the first
     * bind mSelectedIndex is -1, which gives index -2 and an empty list.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> visibleModels = new ArrayList<>();
            int itemIndex = mSelectedIndex * GROUP_SIZE + 1;
            if (itemIndex >= 0 && itemIndex < mAbsBlockModelList.size()) {
                visibleModels.add(mAbsBlockModelList.get(itemIndex));
            }
            return visibleModels;
        }
        return super.getVisibleBlockModels();
    }

    @Override
    public boolean hasVideo() {
        return hasVideo || super.hasVideo();
    }

    /**
     * In interactive mode, a click on a poster other than the selected one scrolls the gallery to
     * it and returns true. Every other case returns false.
     */
    public boolean isClickForScroll(EventData data, GalleryRowModel.ViewHolder holder) {
        if (!"1".equals(mNewInteractive)) {
            CardLogger.logDebug(TAG, "mNewInteractive: " + mNewInteractive);
            return false;
        }
        GalleryViewAdapter galleryViewAdapter = holder.getGalleryViewAdapter();
        UltraViewPager galleryView = holder.getGalleryView();
        if (galleryViewAdapter == null || galleryView == null) {
            CardLogger.logDebug(TAG, "galleryViewAdapter == null || viewPager == null");
            return false;
        }
        AbsBlockModel selectedItem = galleryViewAdapter.getItem(mSelectedIndex);
        CardLogger.logDebug(TAG, "selectedItem: " + selectedItem);
        if (selectedItem != null && selectedItem.getBlock() != null) {
            Block clickBlock = CardDataUtils.getBlock(data);
            CardLogger.logDebug(TAG, "clickBlock: " + clickBlock);
            if (clickBlock != null && !TextUtils.isEmpty(clickBlock.block_id)) {
                if (TextUtils.equals(selectedItem.getBlock().block_id, clickBlock.block_id)) {
                    CardLogger.logDebug(TAG, "selectedItem is equal clickBlock");
                    return false;
                }
                List<AbsBlockModel> blockModelList = getBlockModelList();
                int selectedItemPos = -1;
                int clickItemPos = -1;
                // If an id appears more than once, the last matching index is kept for each
                // position.
                for (int index = 0; index < blockModelList.size(); index++) {
                    AbsBlockModel model = blockModelList.get(index);
                    if (model != null && model.getBlock() != null && !TextUtils.isEmpty(model.getBlock().block_id)) {
                        String blockId = model.getBlock().block_id;
                        if (TextUtils.equals(clickBlock.block_id, blockId)) {
                            clickItemPos = index;
                        } else if (TextUtils.equals(selectedItem.getBlock().block_id, blockId)) {
                            selectedItemPos = index;
                        }
                    }
                }
                CardLogger.logDebug(TAG, "selectedItemPos: " + selectedItemPos + " ; clickItemPos: " + clickItemPos
                        + " ; mSelectedIndex: " + mSelectedIndex);
                // The page distance is the index distance divided by 3. With the selected model at
                // 4, the clicked model at 10 and mSelectedIndex 1, the target is 1 + 6 / 3 = 3.
                if (selectedItemPos != -1 && clickItemPos != -1) {
                    int targetIndex;
                    if (clickItemPos < selectedItemPos) {
                        targetIndex = mSelectedIndex - (selectedItemPos - clickItemPos) / GROUP_SIZE;
                    } else if (clickItemPos > selectedItemPos) {
                        targetIndex = mSelectedIndex + (clickItemPos - selectedItemPos) / GROUP_SIZE;
                    } else {
                        return false;
                    }
                    galleryView.setCurrentItem(targetIndex, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true, because this row's show pingbacks are issued from sendCardShowPingback.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * Removes the page group that holds the event's block. Cinema styles with exactly two pages
     * refuse and return false. A single page is removed and replaced by the end view. Otherwise
     * the adapter is rebuilt, and the selection, end pager and pingback cache are updated to
     * match.
     */
    public boolean updateData(Context context, EventData data, VH holder) {
        List<AbsBlockModel> blockModelList = getBlockModelList();
        Block block = CardDataUtils.getBlock(data);
        int totalPage = blockModelList.size() / GROUP_SIZE;
        CardLogger.logDebug(TAG, "totalPageBeforeRemove = " + totalPage);
        if (totalPage == 2 && (TYPE_CINEMA.equals(cinemaTagValue) || TYPE_CINEMA_NEW.equals(cinemaTagValue))) {
            return false;
        }
        if (totalPage == 1) {
            removeBlockFromCard(block);
            holder.showEndBlockModel(mEndModel, mCardHelper);
            return true;
        }
        int removeIndex = removeBlockFromCard(block);
        GalleryViewAdapter galleryViewAdapter = holder.getGalleryViewAdapter();
        UltraViewPager galleryView = holder.getGalleryView();
        if (galleryViewAdapter != null && galleryView != null) {
            // The adapter now gets the whole model list, trailing blocks included. getCount floors
            // by 3, so the 7 models left after removing one page from 10 still give 2 pages.
            galleryViewAdapter.setData(blockModelList);
            // Setting the pager's internal adapter again makes the pager rebuild its pages from
            // the new data.
            galleryView.setAdapter(galleryView.getInternalAdapter());
            // A selection past the new last page falls back to 0. At 0, onItemSelected is called
            // directly so that decorations and pingbacks refresh.
            if (mSelectedIndex >= galleryViewAdapter.getCount()) {
                mSelectedIndex = 0;
            }
            galleryView.setCurrentItem(mSelectedIndex);
            if (mSelectedIndex == 0) {
                onItemSelected(0, 0, holder);
            }
            // Two pages before the removal means one is left. The looping pager is hidden, and the
            // non-looping end pager shows the same adapter.
            if (totalPage == 2) {
                holder.galleryView.setVisibility(View.GONE);
                holder.galleryViewEnd.setVisibility(View.VISIBLE);
                holder.galleryViewEnd.setAdapter(galleryViewAdapter);
            }
            if (removeIndex > 0) {
                int firstIndex = removeIndex - 2;
                // With removeIndex 5, firstIndex is 3 and the removed page is 1. With 4 pages,
                // page 1 takes page 2's cache flag and page 2 takes page 3's. The copy is skipped
                // when the removed group did not start on a page boundary.
                if (firstIndex % GROUP_SIZE == 0) {
                    int removedPage = firstIndex / GROUP_SIZE;
                    // 后面分组的pingback缓存依次前移
                    for (int page = removedPage; page < totalPage - 1; page++) {
                        mCardHolder.setBatchIndex(page + 1);
                        boolean pingbackCache = mCardHolder.getPingbackCache();
                        mCardHolder.setBatchIndex(page);
                        mCardHolder.setPingbackCache(pingbackCache);
                    }
                }
            }
            // Mirrors the removal on mOldSource using the same index.
            galleryViewAdapter.deleteOldSourceIndex(removeIndex);
        }
        return true;
    }

    /**
     * Field initializers run after super(itemView), so the findViewById lookups see the item view.
     * Declaration order also matters, because autoLoopDelegate needs galleryView to be assigned
     * first.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder implements IViewPagerGetter {
        /**
         * Created on the first registerObserver call and bound to the inner pager. It is null
         * until then, and every caller checks for that.
         */
        CardEventDispatcher mObservableDelegate;
        DefaultEventDispatcher mObservableShareData;

        /**
         * Overlay colour for the blurred background, 15% black by default. setBackAlpha replaces
         * it.
         */
        int blackAlpha15 = ColorUtils.withAlpha(0.15f, Color.BLACK);

        /**
         * An overridable factory. It runs during field initialization, before any subclass fields
         * are set.
         */
        GalleryViewAdapter galleryViewAdapter = initAdapter();
        ScaleTransformer galleryTransformer = initTransformer();
        ViewGroup galleryTopLayout = (ViewGroup) findViewById(ViewIds.gallery_top_layout);
        UltraViewPager galleryView = (UltraViewPager) findViewById(ViewIds.gallery_view);
        UltraViewPager galleryViewEnd = (UltraViewPager) findViewById(ViewIds.gallery_view_end);
        ViewGroup galleryBottomLayout = (ViewGroup) findViewById(ViewIds.gallery_bottom_layout);
        RelativeLayout endRelativeLayout = (RelativeLayout)findViewById(ViewIds.end_layout);
        ViewGroup mBgLayout = (ViewGroup) findViewById(ViewIds.bg_layout);
        ViewGroup mCardBg = (ViewGroup) findViewById(ViewIds.card_bg);
        RelativeLayout mNoMore = (RelativeLayout) findViewById(ViewIds.no_more_layout);

        ViewGroup gradientBgLayout = (ViewGroup) findViewById(ViewIds.gradient_bg_layout);
        ImageView gradientMask = (ImageView) findViewById(ViewIds.gradient_mask);
        ImageView gradientBg = (ImageView) findViewById(ViewIds.gradient_bg);
        AutoLoopDelegate autoLoopDelegate = initAutoLoopDelegate();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected GalleryViewAdapter initAdapter(){
            return new GalleryViewAdapter();
        }

        private ScaleTransformer initTransformer() {
            ScaleTransformer galleryTransformer = new ScaleTransformer();
            galleryTransformer.isBlackLayer(true);
            return galleryTransformer;
        }

        private AutoLoopDelegate initAutoLoopDelegate(){
            return new AutoLoopDelegate(galleryView);
        }

        /**
         * Lifecycle events go to the superclass, then to the registered observers, then to the
         * auto-loop delegate.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            CardEventDispatcher eventDispatcher = mObservableDelegate;
            if(eventDispatcher != null){
                eventDispatcher.dispatchEvent(event);
            }
            autoLoopDelegate.onEvent(event);
        }

        /**
         * Passes the list's scroll state to the page currently marked primary, when that page's
         * tag is a ScrollObserver.
         */
        @Override
        public void onScrollStateChanged(ViewGroup parent, int state) {
            super.onScrollStateChanged(parent, state);
            View primaryView = galleryViewAdapter.mPrimaryView;
            if(primaryView != null) {
                if (primaryView.getTag() instanceof ScrollObserver) {
                    ((ScrollObserver) galleryViewAdapter.mPrimaryView.getTag()).onScrollStateChanged(parent, state);
                }
            }
        }

        public UltraViewPager getGalleryView() {
            return galleryView;
        }

        public void setCurrentItem(int item, boolean smoothScroll) {
            galleryView.setCurrentItem(item, smoothScroll);
        }

        public Object getBlockViewHolder(int position){
            if(galleryViewAdapter != null) {
                return galleryViewAdapter.getBlockViewHolder(position);
            }
            return null;
        }

        /**
         * Hides every gallery part and builds a fresh end view on each call: old children are
         * removed, then a view and holder are created, tagged and bound. A null model or helper
         * does nothing.
         */
        public void showEndBlockModel(AbsBlockModel model, ICardHelper helper) {
            if(model == null || helper == null){
                return;
            }
            endRelativeLayout.setVisibility(View.VISIBLE);
            galleryView.setVisibility(View.GONE);
            galleryTopLayout.setVisibility(View.GONE);
            galleryBottomLayout.setVisibility(View.GONE);
            galleryViewEnd.setVisibility(View.GONE);

            ViewGroup root = endRelativeLayout;
            root.removeAllViews();
            View view = model.createView(root);
            root.addView(view);
            BlockViewHolder blockViewHolder = model.createViewHolder(view);
            view.setTag(blockViewHolder);
            blockViewHolder.setParentHolder(this);
            blockViewHolder.setAdapter(getAdapter());
            model.bindViewData(this, blockViewHolder, helper);
        }


        /**
         * Builds the no-more view the same way but leaves the gallery visible, so it shows
         * alongside the last page.
         */
        public void showNoMoreBlockModel(AbsBlockModel model, ICardHelper helper) {
            if(model == null || helper == null){
                return;
            }
            mNoMore.setVisibility(View.VISIBLE);

            ViewGroup root = mNoMore;
			root.removeAllViews();
            View view = model.createView(root);
            root.addView(view);
            BlockViewHolder blockViewHolder = model.createViewHolder(view);
            view.setTag(blockViewHolder);
            blockViewHolder.setParentHolder(this);
            blockViewHolder.setAdapter(getAdapter());
            model.bindViewData(this, blockViewHolder, helper);
        }

        /**
         * Smooth-scrolls only to a valid page index. Out-of-range values are ignored.
         */
        public void setCurrentSelectedItem(int index) {
            if(index >= 0 && index < galleryViewAdapter.getCount()) {
                galleryView.setCurrentItem(index, true);
            }
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        public GalleryViewAdapter getGalleryViewAdapter() {
            return galleryViewAdapter;
        }

        /**
         * The transformer setters do nothing when the transformer is null.
         */
        public void setTransformerScale(float scale) {
            if(galleryTransformer != null){
                galleryTransformer.setMinScale(scale);
            }
        }

        public void setPivotType(int pivotType){
            if(galleryTransformer != null){
                galleryTransformer.setPivotType(pivotType);
            }
        }

        public void setNewGap(boolean enable){
            if(galleryTransformer != null){
                galleryTransformer.setNewGap(enable);
            }
        }
        /**
         * Loads the first image of the page's poster in blurred form into mBgLayout. The requested
         * URL is stored as a tag first, and every result is compared with it, so a result for an
         * earlier page is dropped. The position must be a valid page.
         */
        public void doBlurBackground(int position) {
            Block block = galleryViewAdapter.getItem(position).getBlock();
            if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if (image != null && !TextUtils.isEmpty(image.url)) {
                    mBgLayout.setTag(ViewIds.bg_image_url, image.url);
                    ImageLoadHelper.getInstance().loadBlurredImage(galleryView.getContext(), image.url,
                            new AbstractImageLoader.ImageListener() {
                                @Override public void onErrorResponse(int errorType) {

                                }

                                @Override public void onSuccessResponse(Bitmap bitmap, String url) {
                                    // Blurs off the calling thread with the blackAlpha15 tint, and
                                    // the URL check runs again when the blurred bitmap arrives.
                                    BitmapTransforms.scaleAndBlurSafelyAsync(bitmap, blackAlpha15,20,10, mBgLayout, new BitmapCallback() {
                                        @Override public void showBitmap(Bitmap bitmap) {
                                            if(StringUtils.isEqual(url, (String)mBgLayout.getTag(ViewIds.bg_image_url))){
                                                doWithBitmap(bitmap);
                                            }
                                        }
                                    });
                                }
                            }, new ResultCallback<Bitmap>() {
                                @Override public void onResult(Exception e, Bitmap bitmap) {
                                    if(StringUtils.isEqual(image.url, (String)mBgLayout.getTag(ViewIds.bg_image_url))){
                                        doWithBitmap(bitmap);
                                    }
                                }
                            },
                            new ImageLoadHelper.BitmapConverter<Bitmap>() {
                                // In the converter path, the bytes are decoded and blurred
                                // synchronously with the same overlay and parameters.
                                @Override public Bitmap convert(byte[] bytes) {
                                    Bitmap bitmap = ImageLoadHelper.decodeBitmap(CardContext.getContext(), bytes);
                                    return BitmapTransforms.scaleAndBlurSafely(bitmap, blackAlpha15, 20,10);
                                }
                            });
                } else {
                    Logger2.logError(TAG, "doBlurBackground error");
                }
            }
        }

        /**
         * A null bitmap leaves the previous background in place.
         */
        private void doWithBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                mBgLayout
                        .setBackgroundDrawable(new BitmapDrawable(galleryView.getResources(), bitmap));
            }
        }

        /**
         * Last drawable set on gradientBg, used as the starting layer of the next crossfade.
         */
        Drawable bgGradientDrawable;
        /**
         * Picks the colour, with the block's bg_color taking precedence over colorStr, then loads
         * the poster's first image and builds the gradient from it. An empty URL builds a
         * colour-only gradient, and a block without images leaves the background unchanged. The
         * mask image loads separately when maskUrl is non-empty.
         */
        void doGradientBackground(int position, String maskUrl, String colorStr, int width) {
            Block block = galleryViewAdapter.getItem(position).getBlock();
            String colorOther = block.getValueFromOther("bg_color");
            if(!StringUtils.isEmpty(colorOther)){
                colorStr = colorOther;
            }
            if (!CollectionUtils.isCollectionEmpty(block.imageItemList)) {

                Image image = block.imageItemList.get(0);
                if (image != null && !TextUtils.isEmpty(image.url)) {
                    final String finalColorStr = colorStr;
                    ImageLoadHelper.getInstance().loadImage(galleryView.getContext(), image.url,
                            new AbstractImageLoader.ImageListener() {
                                @Override public void onErrorResponse(int errorType) {

                                }

                                @Override public void onSuccessResponse(Bitmap bitmap, String url) {
                                    setGradientDrawable(bitmap, finalColorStr, width);
                                }
                            }, new ResultCallback<Bitmap>() {
                                @Override public void onResult(Exception e, Bitmap bitmap) {
                                    setGradientDrawable(bitmap, finalColorStr, width);
                                }
                            }, ImageLoadHelper.DEFAULT_CONVERTER);
                }else{
                    setGradientDrawable(null, colorStr, width);
                }
            }
            // A null mask bitmap keeps the old mask background.
            if(!StringUtils.isEmpty(maskUrl)) {
                ImageLoadHelper.getInstance().loadImage(galleryView.getContext(), maskUrl,
                        new AbstractImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(int errorType) {

                            }

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String url) {
                                if(bitmap != null){
                                    gradientMask.setBackground(new BitmapDrawable(galleryView.getResources(), bitmap));
                                }
                            }
                        }, new ResultCallback<Bitmap>() {
                            @Override
                            public void onResult(Exception e, Bitmap bitmap) {
                                if(bitmap != null){
                                    gradientMask.setBackground(new BitmapDrawable(galleryView.getResources(), bitmap));
                                }
                            }
                        }, ImageLoadHelper.DEFAULT_CONVERTER);
            }
        }

        /**
         * Builds the layered background. An unparsable or empty colour string gives 0, which is
         * fully transparent. The bitmap is inset from the left by width minus 246 dp, so it covers
         * the right 246 dp, and a gradient from the solid colour to 75% alpha lies over it. At a
         * width of 1080 px and 3x density, the inset is 1080 - 738 = 342.
         */
        private void setGradientDrawable(Bitmap bitmap, String colorStr, int width) {
            //实现左侧不透明、右侧半透明的渐变
            int color = NumberParser.parseIntOrDefault(colorStr, 0);

            Drawable bitmapDrawable;
            if(bitmap != null){
                bitmapDrawable = new BitmapDrawable(gradientBg.getResources(), bitmap);
            }else{
                bitmapDrawable = new ColorDrawable(0);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            int[] colors = new int[3];
            colors[0] = color;
            colors[1] = color;
            colors[2] = ColorUtils.withAlpha(0.75f, color);            //仅SDK>=29才可以设置offset,小于则会崩溃
            // With offsets, the colour stays solid over the first 40% of the width. Without them
            // the three colours are spread evenly, so the fade starts at the middle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                float[] offsets = new float[] {0f, 0.4f, 1f};
                gradientDrawable.setColors(colors, offsets);
            } else {
                gradientDrawable.setColors(colors);
            }
            Drawable gradientDrawableWrapper = gradientDrawable;
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, gradientDrawableWrapper});
            layerDrawable .setLayerInset(0,width - DensityUtils.dipToPx(gradientBg.getContext(), 246f),0,0,0);
            Drawable convertDrawable = changeToDrawable(layerDrawable, width);
            // On the first call there is no previous drawable, so the transition fades from the
            // new drawable to itself. After that it fades from the last drawable over 200 ms.
            if(bgGradientDrawable == null){
                bgGradientDrawable = convertDrawable;
            }
            TransitionDrawable transitionDrawable =
                    new TransitionDrawable(new Drawable[] { bgGradientDrawable, convertDrawable });
            bgGradientDrawable = convertDrawable;
            transitionDrawable.setCrossFadeEnabled(false);
            transitionDrawable.startTransition(200);
            gradientBg.setBackground(transitionDrawable);
        }

        /**
         * Draws the layers into a bitmap of the target size. If the allocation runs out of memory,
         * the error is reported and the layer drawable itself is returned with the same bounds.
         */
        private Drawable changeToDrawable(LayerDrawable layerDrawable, int width){

            int finalWidth = getLayerDrawableWidth(width);
            int finalHeight = getLayerDrawableHeight();
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                ErrorReporter.report(error);
            }
            layerDrawable.setBounds(0, 0, finalWidth, finalHeight);
            if (bitmap == null) {
                return layerDrawable;
            }
            Canvas canvas = new Canvas(bitmap);
            layerDrawable.draw(canvas);
            return new BitmapDrawable(gradientBg.getResources(), bitmap);
        }

        /**
         * Before layout gradientBg has a width of 0, so the row width passed in is used.
         */
        private int getLayerDrawableWidth(int width) {
            int layerDrawableWidth = gradientBg.getWidth();
            if (layerDrawableWidth <= 0) {
                layerDrawableWidth = width;
            }
            return layerDrawableWidth;
        }

        /**
         * Before layout the height falls back to 280 dp.
         */
        private int getLayerDrawableHeight() {
            int layerDrawableHeight = gradientBg.getHeight();
            if (layerDrawableHeight <= 0) {
                layerDrawableHeight = DensityUtils.dipToPx(gradientBg.getContext(), 280f);
            }
            return layerDrawableHeight;
        }

        /**
         * Returns the event dispatcher's container, which is the inner pager set at the first
         * registration. It is null before any observer registers.
         */
        public ViewGroup getViewPager() {
            CardEventDispatcher mObservableDelegate = this.mObservableDelegate;
            if(mObservableDelegate != null){
                return mObservableDelegate.getContainer();
            }
            return null;
        }

        /**
         * Changing the card adapter drops all registered observers.
         */
        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            unRegisterAll();
        }

        /**
         * Accepts 0 to 1 inclusive. Values outside that range are ignored, and so is NaN, because
         * Float.compare orders it above 1.
         */
        public void setBackAlpha(float backAlpha) {
            if(Float.compare(backAlpha, 0f) >= 0 && Float.compare(backAlpha,1.0f) <= 0){
                blackAlpha15 = ColorUtils.withAlpha(backAlpha, Color.BLACK);
            }
        }

        /**
         * Creates the dispatcher on first use and binds it to the inner pager before adding the
         * listener under id.
         */
        public void registerObserver(String id, LifecycleListener observer) {
            if(mObservableDelegate == null){
                mObservableDelegate = new CardEventDispatcher();
                mObservableDelegate.setContainer(galleryView.getViewPager());
            }
            mObservableDelegate.addListener(id, observer);
        }

        public void unRegisterObserver(String id) {
            CardEventDispatcher mObservableDelegate = this.mObservableDelegate;
            if(mObservableDelegate != null){
                mObservableDelegate.removeListener(id);
            }
        }

        public LifecycleListener get(String id) {
            CardEventDispatcher mObservableDelegate = this.mObservableDelegate;
            if(mObservableDelegate != null){
                return mObservableDelegate.getListener(id);
            }
            return null;
        }

        public boolean has(String id) {
            CardEventDispatcher mObservableDelegate = this.mObservableDelegate;
            if(mObservableDelegate != null){
                return mObservableDelegate.hasListener(id);
            }
            return false;
        }

        public void unRegisterAll() {
            CardEventDispatcher mObservableDelegate = this.mObservableDelegate;
            if(mObservableDelegate != null){
                mObservableDelegate.clearListeners();
            }
        }

        /**
         * The share-data observable is created on the first request and reused afterwards.
         */
        @Override public ViewPagerShareDataObservable getViewPagerShareDataObservable() {
            if(mObservableShareData == null){
                mObservableShareData = new DefaultEventDispatcher();
            }
            return mObservableShareData;
        }

        /**
         * The auto-loop delegate serves as the pager controller.
         */
        @Override public IViewPagerController getViewPagerController() {
            return autoLoopDelegate;
        }
    }

    /**
     * Pager adapter in which page p draws its poster from mSource[3p + 1] and its decorations from
     * 3p and 3p + 2. Page views are recycled through a pool keyed by block view type.
     * POSITION_NONE makes every data change rebuild all pages.
     */
    public static class GalleryViewAdapter extends PagerAdapter {
        protected List<AbsBlockModel> mSource;
        protected List<AbsBlockModel> mOldSource = new ArrayList<>(); //mOldSource保持最原始数据源，增量更新不改变此引用， mSource为完整数据
        /**
         * Block view holders of the pages currently instantiated, keyed by page position. setData
         * recreates the map and destroyItem removes entries from it.
         */
        protected HashMap<Integer, BlockViewHolder> mBlockViewHolderMap;
        protected ICardHelper mCardHelper;

        /**
         * Row holder passed to every bound block as its parent. setRowViewHolder must run before
         * any views are built.
         */
        private ViewHolder rowViewHolder;

        /**
         * View of the page the pager marks as primary, used to forward the scroll state.
         */
        public View mPrimaryView;
        /**
         * View types of the current top and bottom decoration views. They are reset to -1 by
         * setData, which forces the next decoration call to rebuild.
         */
        private int topType;
        private int bottomType;
        ViewRecycler mViewPagerPool = new ViewRecycler();

        @Override
        public int getCount() {
            // Floors the model count by 3, so 10 models give 3 pages and the trailing model is
            // never shown as a page.
            return mSource == null ? 0 : mSource.size()/3;
        }

        public void setRowViewHolder(ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }

        /**
         * Replaces the source without copying, and resets the decoration types and the holder map.
         * The map's size hint follows the model count.
         */
        public void setData(List<AbsBlockModel> data){
            mSource = data;
            bottomType = -1;
            topType = -1;
            if(CollectionUtils.sizeOf(data) > 0){
                mBlockViewHolderMap = new HashMap<>(data.size());
            }else{
                mBlockViewHolderMap = new HashMap<>();
            }
        }

        public void saveOldSource(List<AbsBlockModel> saveSource){
            mOldSource.addAll(saveSource);
        }

        /**
         * Removes the group ending at removeIndex, as removeBlockFromCard does, so mOldSource
         * needs at least removeIndex + 1 entries. Below 2 nothing changes.
         */
        public void deleteOldSourceIndex(int removeIndex){
            if(removeIndex >= 2) {
                AbsBlockModel absBlockModel = mOldSource.get(removeIndex);
                AbsBlockModel absBlockModel1 = mOldSource.get(removeIndex - 1);
                AbsBlockModel absBlockModel2 = mOldSource.get(removeIndex - 2);
                mOldSource.remove(absBlockModel);
                mOldSource.remove(absBlockModel1);
                mOldSource.remove(absBlockModel2);
            }
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.mCardHelper = cardHelper;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Detached page views go to the recycle pool, and their holder leaves the map.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            cacheView(object);
            mBlockViewHolderMap.remove(position);
        }

        /**
         * Only views tagged with a CardAdapterHost are pooled; any other view is dropped.
         */
        public void cacheView(Object object) {
            if (object instanceof View) {
                View itemV = (View) object;
                Object itemTag = itemV.getTag();
                if (itemTag instanceof CardAdapterHost) {
                    mViewPagerPool.recycle((CardAdapterHost) itemTag);
                }
            }
        }

        /**
         * A pooled view is reused only when it is a BaseCardViewHolder whose item view has no
         * parent. Otherwise getViewAndSetData builds a new one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel model = getItem(position);
            CardAdapterHost recycleView = mViewPagerPool.obtain(model.getBlockViewType());
            View convertView = (recycleView instanceof BaseCardViewHolder && ((BaseCardViewHolder) recycleView).itemView.getParent() == null)
                    ? ((BaseCardViewHolder) recycleView).itemView
                    : null;

            return getViewAndSetData(container, convertView, model, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryView = (View)object;
        }

        /**
         * Page 2 maps to top 6, poster 7 and bottom 8. There is no range check, so an out-of-range
         * page throws from the list.
         */
        public AbsBlockModel getItem(int position) {
            return mSource.get(position*3+1);
        }

        public AbsBlockModel getTopItem(int position) {
            return mSource.get(position*3);
        }

        public AbsBlockModel getBottomItem(int position) {
            return mSource.get(position*3+2);
        }

        public BlockViewHolder getBlockViewHolder(int position){
            if(mBlockViewHolderMap != null){
                return mBlockViewHolderMap.get(position);
            }
            return null;
        }

        /**
         * Reused views keep their tagged holder. The page width is the container's measured width,
         * which is also passed to the model, so it is 0 if the container has not been measured
         * yet. The holder map stores the result even when the holder is null.
         */
        private View getViewAndSetData(ViewGroup container, View convertView, AbsBlockModel model, int position) {
            View view;
            BlockViewHolder viewHolder;
            if (convertView == null) {
                view = model.createView(container);
                viewHolder = model.createViewHolder(view);
                if (viewHolder != null) {
                    view.setTag(viewHolder);
                }
            } else {
                view = convertView;
                viewHolder = (BlockViewHolder) convertView.getTag();
            }

            view.setTag(ViewIds.item_position, Integer.valueOf(position));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewPager.LayoutParams();
                view.setLayoutParams(params);
            }

            params.width = container.getMeasuredWidth();
            model.setBlockWidth(params.width);

            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                model.bindViewData(rowViewHolder, viewHolder, mCardHelper);
            }
            mBlockViewHolderMap.put(position, viewHolder);

            container.addView(view);
            return view;
        }

        /**
         * Page numbering is written into the top block's first button for styles other than
         * default, cinema and cinema-new, and also whenever show_index_text is "1". The view is
         * rebuilt only when the top block's view type has changed since the last call.
         */
        public void setTopDecorateViewData(int position, String cinemaValue, String showIndexText, String newInteractive) {
            AbsBlockModel itemModel = getTopItem(position);
            boolean interactive = "1".equals(newInteractive);
            if(!TYPE_DEFAULT.equals(cinemaValue) && !TYPE_CINEMA.equals(cinemaValue) && !TYPE_CINEMA_NEW.equals(cinemaValue)) {
               formatTopIndex(position, interactive);
            }
            if(!TextUtils.isEmpty(showIndexText) && showIndexText.equals("1")) {
                formatTopIndex(position, interactive);
            }
            setDecorateViewData(rowViewHolder.galleryTopLayout, itemModel, itemModel.getBlockViewType() != topType);
            topType = itemModel.getBlockViewType();
        }

        /**
         * Keeps the text before the first digit, with spaces removed, and appends page/total. "Top
         * 2/5" becomes "Top2/5" and splits to "Top", so page index 3 of 5 gives "Top4/5".
         * Interactive mode inserts two spaces before the number. Running it again replaces the old
         * numbering.
         */
        private void formatTopIndex(int position, boolean interactive) {
            AbsBlockModel itemModel = getTopItem(position);
            int groupCount = 0;
            if (mSource != null) {
                groupCount = mSource.size() / GROUP_SIZE;
            }
            if (itemModel.getBlock().buttonItemList != null && itemModel.getBlock().buttonItemList.size() > 0) {
                String text = itemModel.getBlock().buttonItemList.get(0).text;
                String[] split = text.replace(" ", "").split("[0-9]");
                itemModel.getBlock().buttonItemList.get(0).text = split[0] + (interactive ? "  ":"") + (position + 1) + "/" + groupCount;
            }
        }

        public void setBottomDecorateViewtData(int position) {
            AbsBlockModel itemModel = getBottomItem(position);
            setDecorateViewData(rowViewHolder.galleryBottomLayout, itemModel, itemModel.getBlockViewType() != bottomType);
            bottomType = itemModel.getBlockViewType();
        }

        /**
         * Rebuilds the container's single child when refresh is set; otherwise it rebinds the
         * existing first child. After layout the container height grows to the child's measured
         * height but never shrinks. A 100 px container with a 140 px child becomes 140, and a
         * later 90 px child leaves it at 140.
         */
        private void setDecorateViewData(final ViewGroup container, AbsBlockModel model, boolean refresh) {
            View view;
            BlockViewHolder holder;
            if (refresh) {
                container.removeAllViews();
                view = model.createView(container);
                container.addView(view);
                holder = model.createViewHolder(view);
                view.setTag(holder);
            } else {
                view = container.getChildAt(0);
                holder = (BlockViewHolder) view.getTag();
            }
            if (holder != null) {
                holder.setParentHolder(rowViewHolder);
                holder.setAdapter(rowViewHolder.getAdapter());
                model.bindViewData(rowViewHolder, holder, mCardHelper);
            }

            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    int viewHeight = view.getMeasuredHeight();
                    if(viewHeight > 0 && lp.height < viewHeight) {
                        lp.height = viewHeight;
                        container.setLayoutParams(lp);
                    }
                }
            });
        }
    }

}
