/*
 * Shows a row's blocks as pages in an auto-scrolling pager with a scale transform, remembers which
 * page is selected, and reports each selection on the card event bus and to an optional
 * dispatcher. onBindBlocksViewData sets up the holder in order: slide interval, looping, pager
 * padding and margin, adapter data, page listener, starting page and auto-scroll.
 * FocusGroupAdapter builds or reuses block views, sized either to a fixed card width or to the
 * container minus side padding. FocusPageListener passes page changes to selectPage, which updates
 * selectedIndex and posts a view event. MixFocusViewHolder owns the pager and starts or pauses
 * scrolling on visibility, lifecycle events and sticky bus messages that match its adapter.
 */
package cardrow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BorderRadius;
import com.velreren.qyui.style.css.Size;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicator;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerTimer;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.context.QyContext;

import card.observer.CardEventDispatcher;
import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardAdapterHost;
import card.viewholder.CardViewModel;
import density.DensityUtils;
import org.teldetix.video.utils.ScreenUtils;
import app.logging.Logger2;
import res.LayoutIds;
import res.ViewIds;
import resource.ResIdLookup;
import util.ColorUtils;

/**
 * Row model that shows the focus group blocks in an auto-scrolling view pager.
 */
public class MixFocusRowModel extends CommonRowModel<MixFocusRowModel.MixFocusViewHolder> {

    /**
     * Selected page index, or -1 before the first bind. getInitSelectedIndex turns -1 into 0 and
     * selectPage overwrites it. getVisibleBlockModels and the holder's getBlockViewHolders read it
     * to report only the page in front.
     */
    protected int selectedIndex = -1;

    /**
     * Stays true until the first sendPingback that passes its checks. That call switches off the
     * pingback cache the constructor switched on, and only that first call does so.
     */
    private boolean pingbackPending = true;
    /**
     * Shared across binds. bindBackground puts the background block under "block" or empties the
     * bundle, and the bundle is handed to the background click binding.
     */
    private Bundle eventBundle = new Bundle();

    // card显示的图片的宽度和高度比
    private static float cardRatio = 0.5625F;

    // 卡片宽度
    private static final int cardWidth = DensityUtils.dipToPx(QyContext.getAppContext(), 440.0F);

    // Card左右间距
    private static final int pageMargin = DensityUtils.dipToPx(QyContext.getAppContext(), 5.0F);

    // 左右滑时，中间图片两边一次给的空间
    private static final int sidePadding = DensityUtils.dipToPx(QyContext.getAppContext(), 16.0F);

    /**
     * When false, a bind does not start the auto-scroll timer. On a "qy_home" page setViewModel
     * copies the holder's scrollEnabled into it, so a switched-off scroll stays off after
     * rebinding.
     */
    private boolean autoScrollEnabled = true;

    /**
     * True only when the card's kv "new_ui" is exactly "1". Each bind copies it into
     * holder.autoScrollOnNext, which enables the slide-in animation on the next page's views.
     */
    public boolean newUi;

    /**
     * Switches on the card holder's pingback cache here; sendPingback switches it off after its
     * first send. A null card leaves newUi false.
     */
    public MixFocusRowModel(CardModelHolder cardModelHolder,
                            ICardMode iCardMode, IBlockBuilderFactory iCardBuilderFactory,
                            int rowIndex, RowModelType rowType, List<Block> blocks,
                            CardLayout.CardRow row
    ) {
        super(cardModelHolder, iCardMode, iCardBuilderFactory, rowIndex, rowType, blocks, row);

        cardModelHolder.setPingbackCache(true);
        newUi = (cardModelHolder.getCard() != null) && "1".equals(cardModelHolder.getCard().getValueFromKv("new_ui"));
    }

    /**
     * Also writes the field, so -1 becomes 0 once. A rebind keeps whatever page selectPage last
     * recorded instead of jumping back to the first page.
     */
    private int getInitSelectedIndex() {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        return selectedIndex;
    }

    /**
     * The "bgImgBlock" value is stored under "block", and a missing value clears the whole bundle,
     * not just that key. A non-empty "bgImgEvent" is parsed from JSON into an Event and bound as
     * the root view's click event. Any parse or bind exception is caught and printed, so a bad kv
     * value does not stop the rest of the row from binding.
     */
    private void bindBackground(MixFocusViewHolder holder, Map<String, String> pair) {
        try {
            String background = pair.get("bgImgBlock");
            if (background != null) {
                eventBundle.putString("block", background);
            } else {
                eventBundle.clear();
            }

            String bgEvent = pair.get("bgImgEvent");
            if (!StringUtils2.isEmpty(bgEvent)) {
                Event event = GsonParser.getInstance().parse("CARD_BASE_NAME", bgEvent, Event.class);
                holder.bindEvent(holder.mRootView, this, null, event, eventBundle, "click_event");
            }
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * True when one 440dp card plus a 5dp margin on each side is narrower than the container. At
     * density 2 that is 880 + 20 = 900px, so a 1080px container fits and a 720px one does not.
     * configureViewPager and the adapter both call this, so pager padding and page width always
     * take the same branch.
     */
    private static boolean fitsContainer(MixFocusViewHolder holder) {
        return cardWidth + 2 * pageMargin < holder.getContainerWidth();
    }

    @Override
    protected BlockParams createBlockParams(int rowWidth) {
        return new BlockParams(rowWidth);
    }

    /**
     * True only for exactly one block. Null data or an empty list give false.
     */
    public boolean disableSlide() {
        return getBlockData() != null && getBlockData().size() == 1;
    }

    /**
     * Returns at most one model, the selected one. With selectedIndex -1 or past the end it
     * returns an empty list. The superclass answer is used only when the model list is null or
     * empty.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> visibleModels = new ArrayList<>();
            if (selectedIndex >= 0 && selectedIndex < mAbsBlockModelList.size()) {
                visibleModels.add(mAbsBlockModelList.get(selectedIndex));
            }
            return visibleModels;
        } else {
            return super.getVisibleBlockModels();
        }
    }

    @Override
    public boolean hasAd() {
        return false;
    }

    /**
     * Kv "layerTypeNone" set to "1" installs the transformer with View.LAYER_TYPE_NONE; any other
     * value uses the pager's default. Up to 3 pages on each side are kept alive offscreen.
     */
    protected void configureViewPager(MixFocusViewHolder holder) {
        Card card = getCardHolder() != null ? getCardHolder().getCard() : null;
        Map<String, String> kvPair = card != null ? card.kvPair : null;
        boolean shouldUseLayerTypeNone = kvPair != null && "1".equals(kvPair.get("layerTypeNone"));

        UltraViewPager ultraViewPager = holder.viewPager;
        ultraViewPager.setOffscreenPageLimit(3);
        ultraViewPager.setAutoMeasureHeight(true);

        if (shouldUseLayerTypeNone) {
            ultraViewPager.setPageTransformer(false, holder.scaleTransformer, View.LAYER_TYPE_NONE);
        } else {
            ultraViewPager.setPageTransformer(false, holder.scaleTransformer);
        }

        // With clipToPadding and clipChildren off, neighbouring pages are drawn into the pager's
        // padding and scaled pages are not cut at its edges.
        ultraViewPager.setClipToPadding(false);

        if (fitsContainer(holder)) {
            // 如果能放得下多张，需要居中显示，即左右两侧要留有空白
            int containerWidth = holder.getContainerWidth();
            if (containerWidth > 0) {
                // Centres one card in the container. For example, container 1080px and card 880px
                // give 100px on each side. A width of 0 before layout, or a negative result,
                // leaves the current padding untouched.
                int padding = (containerWidth - cardWidth) / 2;
                if (padding > 0) {
                    ultraViewPager.setPadding(padding, 0, padding, 0);
                }
            }
        } else {
            // Provide a default padding for both left and right sides
            ultraViewPager.setPadding(sidePadding, 0, sidePadding, 0);
        }

        ultraViewPager.setClipChildren(false);
        ultraViewPager.setPageMargin(pageMargin);
    }

    /**
     * An empty row collapses its root to 1px high and returns before any pager setup. Otherwise
     * the steps follow a fixed order: interval and looping, then padding, then adapter data before
     * setAdapter, then setCurrentItem after notifyDataSetChanged, and finally the timer callback.
     */
    @Override
    protected void onBindBlocksViewData(final MixFocusViewHolder holder, ICardHelper cardHelper) {
        if (mBlockList.size() == 0) {
            ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
            layoutParams.height = 1;
            holder.mRootView.requestLayout();
            return;
        }

        // Default is 7 seconds. A positive show_control.slide_interval overrides it, and the value
        // is turned into milliseconds below, so 5 becomes 5000.
        int slideInterval = 7;
        Card card = mCardHolder.getCard();
        // cardRatio is static, so the ratio chosen here is the one every adapter reads when it
        // sizes pages. It must be set before setAdapter creates pages: 0.66 for the
        // "mix_card_focus_vip" card id, 0.5625 otherwise.
        if (card != null && "mix_card_focus_vip".equals(card.id)) {
            cardRatio = 0.66F;
        } else {
            cardRatio = 0.5625F;
        }
        if (card != null) {
            ShowControl showControl = card.show_control;

            if (showControl != null) {
                if (showControl.slide_interval > 0) {
                    slideInterval = showControl.slide_interval;
                }
            }
        }

        holder.setSlideIntervalMillis(slideInterval * 1000);
        holder.autoScrollOnNext = newUi;

        // A single block turns off both sliding and the infinite loop, and the indicator below is
        // hidden for it.
        boolean disableSlide = disableSlide();
        holder.setSlideEnabled(!disableSlide);

        configureViewPager(holder);

        FocusGroupAdapter galleryAdapter = holder.galleryAdapter;
        FocusPageListener pageChangeListener = holder.pageChangeListener;
        UltraViewPager viewPager = holder.viewPager;

        // setData also replaces the adapter's position-to-holder map, so holders from a previous
        // bind are no longer looked up.
        galleryAdapter.setData(mAbsBlockModelList);
        galleryAdapter.setCardHelper(cardHelper);

        // The listener must know this model and holder before it is attached, because its
        // callbacks call selectPage on them.
        pageChangeListener.bind(this, holder);
        viewPager.setOnPageChangeListener(pageChangeListener);

        selectedIndex = getInitSelectedIndex();
        viewPager.setAdapter(galleryAdapter);
        viewPager.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedIndex);

        Logger2.debug("MixFocusRowModel", "focusGroup=====bindData ", autoScrollEnabled);
        // startAutoScroll makes its own checks (flags, page count, on-screen position), so this
        // may still not start the timer.
        if (autoScrollEnabled)
            holder.startAutoScroll();
        if (selectedIndex == 0) {
            //默认选择到第0个时，不会onSelected触发，手动触发一次
            selectPage(selectedIndex, holder, false);
        }
        // startAutoScroll above still saw any disable left over from an earlier message. Clearing
        // the flag here only affects later starts.
        holder.autoScrollDisabled = false;
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (kvPair != null) {
            // "image_ratio" becomes the transformer's minimum scale, with 1.0 as the fallback.
            // Without a kv map the scale is reset to 1.0. An indicator is built only when
            // "need_focus_btn" is "1"; otherwise any existing one is removed.
            float rate = NumberUtils.parseFloat(kvPair.get("image_ratio"), 1.0F);
            holder.setTransformerScale(rate);
            if ("1".equals(kvPair.get("need_focus_btn"))) {
                holder.initIndicator(kvPair.get("focus_btn_color"), disableSlide);
            } else {
                holder.disableIndicator();
            }
            bindBackground(holder, kvPair);
        } else {
            holder.setTransformerScale(1.0f);
        }

        // The inner pager is tagged with the card only when it is the custom ViewPager type.
        View vip = holder.viewPager.getViewPager();
        if (vip instanceof ViewPager && mCardHolder != null) {
            Card tag = mCardHolder.getCard();
            ((ViewPager) vip).setTags(tag);
        }
        // Each timer tick advances one page through scrollNextPage. Per-second progress updates
        // are ignored.
        holder.viewPager.setTimerCallback(new UltraViewPagerTimer.TimerCallback() {
            @Override
            public void callBack() {
                holder.scrollNextPage();
            }

            @Override
            public void callBackPerSecond(int process) {

            }
        });
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    @Override
    public MixFocusViewHolder onCreateViewHolder(View convertView) {
        return new MixFocusViewHolder(convertView);
    }

    /**
     * previousIndex is captured before the update, so reselecting the same index reports it as
     * both current and previous. The pingback is posted to the root view's queue and the count is
     * checked again when it runs, since adapter data can change in between. The dispatcher is told
     * at once. Positions at or past the adapter count update selectedIndex but send nothing.
     */
    protected void selectPage(final int position, final MixFocusViewHolder mixFocusViewHolder, final Boolean isMoveLeft) {
        final int previousIndex = selectedIndex;
        if (position != selectedIndex) {
            selectedIndex = position;
        }

        if (mixFocusViewHolder.galleryAdapter != null && position < mixFocusViewHolder.galleryAdapter.getCount()) {
            mixFocusViewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (mixFocusViewHolder.galleryAdapter != null && position < mixFocusViewHolder.galleryAdapter.getCount()) {
                        sendPingback(mixFocusViewHolder, position, previousIndex, isMoveLeft);
                    }
                }
            });

            CardEventDispatcher dispatcher = mixFocusViewHolder.pingbackHelper;
            if (dispatcher != null) {
                dispatcher.dispatchItemSelected(position, previousIndex);
            }
        }
    }

    /**
     * Left empty because FocusGroupAdapter creates each block view when the pager asks for it.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
        // Block views are created by the pager adapter
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.mix_focus_row;
    }

    @Override
    protected int onCreateModelType() {
        // The view type comes from the card, row type and only the first block, so the remaining
        // blocks do not affect which holder type the row gets.
        if (CollectionUtils.size(mBlockList) > 0) {
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType,
                    mBlockList.subList(0, 1), mRow);
        } else {
            return super.onCreateModelType();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * Sends nothing when the adapter is empty, when pingbacks were switched off by a bus message,
     * or when the pager is near or past a screen edge. The event carries the block holder at the
     * position, which is null if that page was never created, plus the block model, both positions
     * and the drag direction.
     */
    protected void sendPingback(MixFocusViewHolder holder, final int position, int previousPosition, Boolean isMoveLeft) {
        if (holder.galleryAdapter.getCount() > 0 && holder.canSendPingback()) {
            mCardHolder.setBatchIndex(position);

            if (pingbackPending) {
                mCardHolder.setPingbackCache(false);
                pingbackPending = false;
            }

            FocusGroupViewMessageEvent event = new FocusGroupViewMessageEvent();
            event.setAbsRowModel(this)
                    .setBlockViewHolder(holder.galleryAdapter.getBlockViewHolder(position))
                    .setCardAdapter(holder.getAdapter())
                    .setCurrentBlock(holder.galleryAdapter.getItem(position))
                    .setCurrentPosition(position)
                    .setIsMoveLeft(isMoveLeft)
                    .setPrevPosition(previousPosition);

            CardEventBusManager.getInstance().post(event);
        }
    }

    /**
     * Only top and bottom spacing are applied; horizontal padding is forced to 0, and side space
     * comes from the pager padding in configureViewPager.
     */
    @Override
    protected void setRowPadding(MixFocusViewHolder viewHolder, Spacing spacing) {
        if (spacing != null) {
            viewHolder.mRootView.setPadding(0, spacing.getTop(), 0, spacing.getBottom());
        }
    }

    /**
     * Forwards each callback to delegateListener when one is set. It also tracks whether a drag is
     * in progress and which way the pixel offset moved, and passes that direction into selectPage.
     */
    protected static class FocusPageListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener {

        MixFocusRowModel rowModel;
        MixFocusViewHolder viewHolder;
        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener delegateListener;

        /**
         * Holds the pixel offset from the previous onPageScrolled call, not a page position.
         */
        int lastPosition = 0;
        /**
         * Null when the direction is unknown. Set to true when the pixel offset fell since the
         * last call, and reset to null after each selection.
         */
        Boolean scrollingRight = null;
        private float lastOffset;
        private boolean dragging = false;

        void bind(MixFocusRowModel rowModel, MixFocusViewHolder viewHolder) {
            this.rowModel = rowModel;
            this.viewHolder = viewHolder;
        }

        /**
         * Only SCROLL_STATE_DRAGGING sets dragging; the settling state clears it. Going idle
         * resets lastOffset and batchPingbackSent so the next drag can trigger the next-page
         * animation again.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            dragging = (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING);
            androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener delegateListener = this.delegateListener;
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
            if (androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE == state) {
                lastOffset = 0;
                viewHolder.batchPingbackSent = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener delegateListener = this.delegateListener;
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // Fires on the first growing offset during a user drag when autoScrollOnNext is on.
            // startAnimation then sets batchPingbackSent, so with offsets 0.1 then 0.3 only the
            // 0.1 call animates.
            if (viewHolder.autoScrollOnNext && dragging && positionOffset > lastOffset && !viewHolder.batchPingbackSent) {
                lastOffset = positionOffset;
                viewHolder.startAnimation(position, 0);
            }
            lastOffset = positionOffset;

            // A zero pixel offset keeps the previous direction. Otherwise, for example 200px then
            // 150px gives 150 - 200 < 0, so the value is true.
            if (positionOffsetPixels != 0) {
                scrollingRight = (positionOffsetPixels - lastPosition < 0);
            }

            lastPosition = positionOffsetPixels;
        }

        /**
         * The direction is cleared after use, so a later selection with no pixel movement reports
         * null. batchPingbackSent is cleared so the new page can animate its successor.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            rowModel.selectPage(position, viewHolder, scrollingRight);
            scrollingRight = null;
            androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener delegateListener = this.delegateListener;
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
            viewHolder.batchPingbackSent = false;
        }
    }

    /**
     * Each page object is the view itself, which is why isViewFromObject compares by identity.
     * Holders are kept per position for pingback lookups, and holders handed back by destroyItem
     * are pooled by view type for reuse.
     */
    public static class FocusGroupAdapter extends PagerAdapter {

        ViewRecycler viewRecycler = new ViewRecycler();

        protected ICardHelper cardHelper;
        protected List<AbsBlockModel> blocks;
        /**
         * Rebuilt by setData and filled by getViewAndSetData keyed by page position; the stored
         * holder can be null.
         */
        protected HashMap<Integer, BlockViewHolder> viewHolders;

        /**
         * The row holder supplies container width, card adapter and parent-holder binding for
         * every page.
         */
        private MixFocusViewHolder parentHolder;

        /* package */ View.OnTouchListener touchListener;

        public FocusGroupAdapter(MixFocusViewHolder parent) {
            parentHolder = parent;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.cardHelper = cardHelper;
        }

        /**
         * Keeps the caller's list reference, not a copy. The map is presized to the block count,
         * and any earlier entries are dropped.
         */
        public void setData(List<AbsBlockModel> blocks) {
            this.blocks = blocks;
            if (CollectionUtils.size(blocks) > 0) {
                viewHolders = new HashMap<>(blocks.size());
            } else {
                viewHolders = new HashMap<>();
            }
        }

        /**
         * blocks must be set and position must be within 0 to getCount() - 1.
         */
        public AbsBlockModel getItem(int position) {
            return blocks.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as 0 pages, so the pager shows nothing before setData.
            return blocks == null ? 0 : blocks.size();
        }

        public BlockViewHolder getBlockViewHolder(int position) {
            return (viewHolders != null) ? viewHolders.get(position) : null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            AbsBlockModel model = getItem(position);
            // The recycler key is normally the block view type. For types 35 and 682, when the
            // model is an IViewType, the key is the hash of its type string, so models sharing
            // those codes get separate pools. For 998 the origin block type is used instead.
            int type = model.getBlockViewType();
            if ((type == 35 || type == 682)
                    && model instanceof IViewType) {
                type = ((IViewType) model).getViewTypeString().hashCode();
            } else if (type == 998) {
                type = model.getOriginBlockType();
            }

            CardAdapterHost viewHolder = viewRecycler.obtain(type);
            View convertView = null;
            // A pooled holder is reused only when it is a BaseCardViewHolder whose itemView is
            // detached; otherwise a fresh view is created.
            if ((viewHolder instanceof BaseCardViewHolder)) {
                View itemView = ((BaseCardViewHolder) viewHolder).itemView;
                if (itemView.getParent() == null) {
                    convertView = itemView;
                }
            }
            return getViewAndSetData(container, convertView, model, position);
        }

        /**
         * A new view stores its holder as the view tag, and a reused view reads its holder back
         * from that tag. Width is the fixed card width when it fits, otherwise the container minus
         * 16dp on each side. For example, 720px at density 2 gives 720 - 64 = 656px wide and 656 *
         * 0.5625 = 369px high. The width is set on the model before bindViewData so the binding
         * sees it.
         */
        private View getViewAndSetData(ViewGroup parent, View contentView, AbsBlockModel model, int position) {
            BlockViewHolder vh;

            if (contentView == null) {
                contentView = model.createView(parent);
                vh = model.createViewHolder(contentView);
                if (vh != null) {
                    contentView.setTag(vh);
                }
            } else {
                vh = (BlockViewHolder) contentView.getTag();
            }

            // The position tag and the touch listener are reset on every bind, because a reused
            // view may carry another page's values.
            contentView.setTag(ViewIds.tag_position, position);
            contentView.setOnTouchListener(touchListener);

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new androidx.viewpager.widget.ViewPager.LayoutParams();
                contentView.setLayoutParams(layoutParams);
            }

            int targetWidth;

            if (fitsContainer(parentHolder)) {
                targetWidth = cardWidth;
            } else {
                // 放不下多张时，两侧各留出sidePadding的空白
                targetWidth = parentHolder.getContainerWidth() - sidePadding * 2;
            }

            layoutParams.width = targetWidth;
            layoutParams.height = (int) (targetWidth * cardRatio);
            contentView.requestLayout();

            model.setBlockWidth(layoutParams.width);

            if (vh != null) {
                vh.setListPosition(position);
                vh.setParentHolder(parentHolder);
                vh.setAdapter(parentHolder.getAdapter());

                // The holder joins the card event bus only when the adapter offers a register and
                // the holder asks to be registered.
                ICardEventBusRegister register = vh.getAdapter().getCardEventBusRegister();
                boolean needsRegister = vh.shouldRegisterCardEventBus();

                if (register != null && needsRegister) {
                    register.registerYoungGen(vh);
                }

                model.bindViewData(parentHolder, vh, cardHelper);
            }

            // The view is added to the container here, as PagerAdapter expects instantiateItem to
            // attach the page itself.
            viewHolders.put(position, vh);
            parent.addView(contentView);

            return contentView;
        }

        /**
         * Removes the page view and returns its tagged holder to the recycler, where
         * instantiateItem can take it and rebind it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View itemView = (View) object;
                container.removeView(itemView);

                Object tag = itemView.getTag();
                if (tag instanceof CardAdapterHost) {
                    viewRecycler.recycle((CardAdapterHost) tag);
                }
                if (viewHolders.get(position) == object) {
                    viewHolders.remove(position);
                }
            }
        }
    }

    /**
     * Inner (non-static) class, so it can read the enclosing model's row width for its visibility
     * check and animation start point.
     */
    public class MixFocusViewHolder extends CommonRowModel.ViewHolder {

        /**
         * Created together with the indicator and removed with it in disableIndicator.
         */
        androidx.viewpager.widget.ViewPager.OnPageChangeListener indicatorPageListener;
        /**
         * When set, the next non-forced scroll message only clears this flag instead of starting
         * scrolling.
         */
        boolean skipNextScroll;
        /**
         * Optional. When present it receives selection and lifecycle events, and unRegisterAll
         * clears its listeners.
         */
        CardEventDispatcher pingbackHelper;
        /* package */ ViewIndicator indicator;
        /**
         * Set when startAnimation finds the next page, and cleared when the pager goes idle or
         * selects a page. While set, further drag-triggered animations are blocked.
         */
        public boolean batchPingbackSent;

        protected UltraViewPager viewPager;
        ScaleTransformer scaleTransformer;
        /**
         * Updated from visible/invisible lifecycle events. Pause and resume events act only while
         * this is true.
         */
        private boolean visibleToUser = true;
        /**
         * Updated by "FOCUS_GROUP_SEEND_PINGBACK" messages and checked by canSendPingback.
         */
        private boolean sendPingbackEnabled = true;
        /**
         * Shared scroll switch set by "qy_home" scroll-control messages. setViewModel resets it to
         * true on other pages.
         */
        private boolean scrollEnabled = true;

        /* package */ FocusPageListener pageChangeListener;
        public boolean autoScrollOnNext = false;

        /* package */ FocusGroupAdapter galleryAdapter = createGalleryAdapter();
        /**
         * Set by a stop message and cleared by a scroll message or a new bind. While true,
         * startAutoScroll does nothing.
         */
        boolean autoScrollDisabled = false;
        /**
         * False for single-block rows. It makes supportAutoScroll fail and turns any scroll
         * message into a stop.
         */
        boolean slideEnabled = true;
        /**
         * Default of 7 seconds, overwritten at each bind from the card's interval.
         */
        int slideIntervalMillis = 7000;

        /**
         * Keeps the on-screen rectangle check.
         */
        public void startAutoScroll() {
            startAutoScroll(false);
        }

        /**
         * In debug builds the page name is looked up only for logging, and a failed lookup just
         * logs a warning. The checks run in order: support, pager present, disabled flag,
         * visibleToUser, at least 2 pages, then horizontal overlap with 0..row width.
         * ignoreVisibility skips only the last one; with a row width of 1080, a pager whose left
         * edge is at 1200 is skipped. Only when every check passes is the timer armed with
         * slideIntervalMillis.
         */
        public void startAutoScroll(boolean ignoreVisibility) {
            String tag = "MixFocusRowModel";
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    pageName = ((MixFocusRowModel) this.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logWarn(tag, "startAutoScroll: Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
                CardLogger.logDebug(tag, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }
            if (viewPager == null) {
                return;
            }
            if (autoScrollDisabled) {
                CardLogger.logDebug(tag, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                return;
            }
            if (!visibleToUser) {
                CardLogger.logDebug(tag, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                return;
            }
            if (galleryAdapter.getCount() < 2) {
                CardLogger.logDebug(tag, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                return;
            }
            Rect rect = new Rect();
            viewPager.getGlobalVisibleRect(rect);
            if (!(rect.right > 0 && rect.left <= MixFocusRowModel.this.getRowWidth(QyContext.getAppContext())
            ) && !ignoreVisibility) {
                CardLogger.logDebug(tag, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                return;
            }
            viewPager.setAutoScroll(slideIntervalMillis);
        }

        /**
         * The galleryAdapter field initializer runs before this body, so createGalleryAdapter
         * cannot rely on viewPager. The transformer and listener come from protected factory
         * methods. The screen width is read once here for isVisibleOnScreen.
         */
        public MixFocusViewHolder(View itemView) {
            super(itemView);
            viewPager = (UltraViewPager) findViewById(ViewIds.focus_view_pager);
            viewPager.setInfiniteRatio(100000);
            //默认设置
            scaleTransformer = initTransformer();
            pageChangeListener = createPageListener();
            viewPager.setTag(this);
            screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
        }

        // Width of the list container, falling back to the row's root view
        private int getContainerWidth() {
            // Can return 0 before layout; configureViewPager then leaves the padding unchanged.
            return app.screen.ScreenUtils2.getViewWidth(getAdapter() instanceof RecyclerViewCardAdapter
                    ? ((RecyclerViewCardAdapter) getAdapter()).getPtrViewGroup() : mRootView);
        }

        /**
         * A scroll request counts only when slideEnabled is true, so a single-block row treats it
         * as a stop. A scroll request clears the disabled flag, but while skipNextScroll is set a
         * non-forced request just clears that flag and returns. Exceptions are rethrown in debug
         * builds and swallowed otherwise.
         */
        private void handleFocusScroll(FocusGroupModelMessageEvent event) {
            boolean bIsScroll = slideEnabled && event.isScroll();
            boolean bIsForce = event.isForce();

            try {
                if (bIsScroll) {
                    autoScrollDisabled = false;
                    if (skipNextScroll && !bIsForce) {
                        skipNextScroll = false;
                        return;
                    }
                    startAutoScroll();
                } else {
                    autoScrollDisabled = true;
                    stopAutoScroll();
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        /**
         * Both the bus switch and the on-screen test must pass before sendPingback posts anything.
         */
        boolean canSendPingback() {
            return sendPingbackEnabled && isVisibleOnScreen();
        }

        /**
         * Called from a field initializer before the constructor body, so an override sees
         * viewPager as null.
         */
        protected FocusGroupAdapter createGalleryAdapter() {
            return new FocusGroupAdapter(this);
        }

        /**
         * Fields are nulled so the next initIndicator builds a fresh indicator and listener.
         */
        public void disableIndicator() {
            if (indicator != null) {
                viewPager.removeView(indicator);
                viewPager.removeOnPageChangeListener(indicatorPageListener);
                indicator = null;
                indicatorPageListener = null;
            }
        }

        protected FocusPageListener createPageListener() {
            return new FocusPageListener();
        }

        /**
         * Null for pages the pager has not created yet.
         */
        public BlockViewHolder getBlockViewHolder(int position) {
            return (galleryAdapter != null) ? galleryAdapter.getBlockViewHolder(position) : null;
        }

        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            // Returns at most the selected page's holder, and an empty list when nothing is
            // selected, the model is another type, or that page does not exist yet.
            if (mCurrentModel instanceof MixFocusRowModel) {
                MixFocusRowModel rowModel = (MixFocusRowModel) mCurrentModel;
                int selectedIndex = rowModel.selectedIndex;
                if (selectedIndex < 0) return Collections.emptyList();
                BlockViewHolder selectedViewHolder = getBlockViewHolder(selectedIndex);
                if (selectedViewHolder != null) {
                    List<BlockViewHolder> result = new ArrayList<>();
                    result.add(selectedViewHolder);
                    return result;
                }
            }
            return Collections.emptyList();
        }

        public int getCurrentItem() {
            return viewPager.getCurrentItem();
        }

        // 可视范围
        int screenWidth;
        /**
         * Reused by every isVisibleOnScreen call instead of allocating a new Rect each time.
         */
        Rect visibleRect = new Rect();

        /**
         * Logs the mismatched model and holder, and returns a message comparing the identity keys
         * of the model's type and this holder's view type. setViewModel uses it as the
         * ClassCastException text.
         */
        private String getCastInto(CardViewModel cardViewModel) {
            StringBuilder builder = new StringBuilder();
            CardLogger.logError(
                    "MixFocusRowModel",
                    cardViewModel,
                    "  " + this.getCurrentModel(),
                    "  FocusGroupRowModel.ViewHolder",
                    this
            );
            builder.append(
                    "mismatch| Model: " +
                            ViewTypeContainer.getIdentifyKey(cardViewModel.getModelType())
                            + " FocusGroupRowModel.ViewHolder: " + ViewTypeContainer.getIdentifyKey(getItemViewType())
            );

            return builder.toString();
        }

        /**
         * Sticky, so a holder that registers later still receives the last posted message,
         * delivered on the main thread. A scroll-control message with flag "qy_home" updates
         * scrollEnabled and removes itself from the sticky store so it is not redelivered.
         * Whatever the flag, scrolling is changed only when pageId is nonzero, equals this
         * holder's card adapter hash code, and scrollEnabled is true.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent event) {
            if (event == null) {
                return;
            }
            String tag = "MixFocusRowModel";
            CardLogger.logDebug(
                    tag,
                    "handleFocusGroupEventBusMessage -- ", scrollEnabled,
                    " event flag: ", event.getFlag(), " isScroll: ", event.isScroll()
            );
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(event.getAction())) {
                // 通知聚焦图可见情况
                sendPingbackEnabled = event.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(event.getAction())) {
                if (StringUtils2.isEqual(event.getFlag(), "qy_home")) {
                    Logger2.debug(tag, "hugeScreen===== ", event.isScroll());
                    scrollEnabled = event.isScroll();
                    // 移除EventBus的Sticky事件
                    CardEventBusManager.getInstance().removeStickyEvent(event);
                }
                int pageId = event.getPageId();
                if (mAdapter != null && (pageId != 0) && pageId == mAdapter.hashCode()) {
                    //pageId 相同，再判断公共开关
                    if (scrollEnabled) {
                        handleFocusScroll(event);
                    }
                }
            }
        }

        /**
         * Visible when the pager's left edge is more than 10px inside the right edge of the screen
         * and its right edge is more than 10px from the left. With a 1080px screen, a left edge of
         * 1075 fails because 1075 < 1070 is false. If getting the rectangle throws, the result
         * stays true.
         */
        private boolean isVisibleOnScreen() {
            if (viewPager == null) {
                return false;
            }

            this.visibleRect.set(0, 0, 0, 0);
            boolean visible = true;

            try {
                viewPager.getGlobalVisibleRect(this.visibleRect);
                visible = (visibleRect.left < screenWidth - 10) && (visibleRect.right > 10);
            } catch (Exception e) {
                CardLogger.logException("MixFocusRowModel", e);
            }

            return visible;
        }

        /**
         * When gone is true, an existing indicator is handed to CardViewUtils.hide and nothing
         * else changes. Otherwise the indicator is built once at alpha 0 and pinned to the inner
         * pager's bottom right with 20dp and 24dp margins, and its listener follows each page
         * selection.
         */
        public void initIndicator(String focusColor, boolean gone) {
            if (!gone) {
                if (indicator == null) {
                    indicator = new ViewIndicator(viewPager.getContext());
                    indicator.setAlpha(0.0f);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View vip = viewPager.getViewPager();
                    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, vip.getId());
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlp.bottomMargin = ScreenUtils2.dipToPx(20);
                    rlp.rightMargin = ScreenUtils2.dipToPx(24);
                    viewPager.addView(indicator, rlp);

                    indicatorPageListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            indicator.setSelect(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    };
                }

                viewPager.addOnPageChangeListener(indicatorPageListener);

                // An explicit colour string is parsed with the shown integer as fallback. Without
                // one, point shape and colours come from the theme style classes named in the
                // card's kv, for the selected and the unselected state.
                if (focusColor != null) {
                    indicator.setSelectColor(ColorUtils.parseColor(focusColor, -14429154));
                } else {
                    MixFocusRowModel rowModel = (MixFocusRowModel) getCurrentModel();
                    Card card = rowModel.getCardHolder().getCard();
                    String selectedIndicatorClass = card.getValueFromKv("selected_indicator_class");
                    if (selectedIndicatorClass != null) {
                        if (rowModel.theme != null) {
                            StyleSet styleSet = rowModel.theme.getStyleSetV2(selectedIndicatorClass);

                            if (styleSet != null) {
                                BorderRadius borderRadius = styleSet.getBorderRadius();
                                if (borderRadius != null && borderRadius.getRadius() != null) {
                                    indicator.setRadius(borderRadius.getRadius());
                                }

                                AbsStyle gradientStart = styleSet.getStartColor();
                                if (gradientStart != null) {
                                    indicator.setSelectStartColor((Integer) gradientStart.getAttribute());
                                }

                                AbsStyle gradientEnd = styleSet.getEndColor();
                                if (gradientEnd != null) {
                                    indicator.setSelectEndColor((Integer) gradientEnd.getAttribute());
                                }

                                Size size = styleSet.getHeight();
                                if (size != null) {
                                    indicator.setPointSelectHeight(size.getSize());
                                }

                                size = styleSet.getWidth();
                                if (size != null) {
                                    indicator.setPointSelectWidth(size.getSize());
                                }
                            }
                        }
                    } else {
                        CardContext.getCardSkinUtil();
                    }

                    String unSelectIndicatorClass = card.getVauleFromKv("unselected_indicator_class");
                    if (unSelectIndicatorClass != null) {
                        if (rowModel.theme != null) {
                            StyleSet styleSet = rowModel.theme.getStyleSetV2(unSelectIndicatorClass);

                            if (styleSet != null) {
                                BorderRadius borderRadius = styleSet.getBorderRadius();
                                if (borderRadius != null && borderRadius.getRadius() != null) {
                                    indicator.setRadius(borderRadius.getRadius());
                                }

                                AbsStyle gradientStart = styleSet.getStartColor();
                                if (gradientStart != null) {
                                    indicator.setUnSelectColor((Integer) gradientStart.getAttribute());
                                }

                                AbsStyle gradientEnd = styleSet.getEndColor();

                                if (gradientEnd != null) {
                                    indicator.setUnSelectEndColor((Integer) gradientEnd.getAttribute());
                                }

                                Size height = styleSet.getHeight();

                                if (height != null) {
                                    indicator.setPointUnSelectHeight(height.getSize());
                                }

                                Size width = styleSet.getWidth();

                                if (width != null) {
                                    indicator.setPointUnSelectWidth(width.getSize());
                                }

                                // The left value of the unselected style's margin becomes the
                                // spacing between points.
                                AbsStyle margin = styleSet.getMargin();
                                if (margin != null) {
                                    indicator.setPointSpace(((Spacing) margin.getAttribute()).getLeft());
                                }
                            }
                        }
                    }
                }

                // The point count is refreshed on every call so it matches the current data, and
                // the selection resets to the first point.
                FocusGroupAdapter adapter = galleryAdapter;
                indicator.setPointCount(adapter.getCount());
                indicator.setSelect(0);
            } else {
                CardViewUtils.hide(indicator);
            }
        }

        protected ScaleTransformer initTransformer() {
            return new ScaleTransformer();
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Becoming visible repeats selectPage(0) when the row is still on the first page, so that
         * page gets its pingback, and then resumes the timer. Becoming invisible pauses it. Pause
         * and resume events change the timer only while the row is visible to the user. Every
         * event is forwarded to pingbackHelper when present.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logVerbose("MixFocusRowModel", "CardVideoPlayer  ", event);

                if (getCurrentModel() instanceof MixFocusRowModel) {
                    MixFocusRowModel rowModel = (MixFocusRowModel) getCurrentModel();
                    if (rowModel.selectedIndex == 0) {
                        rowModel.selectPage(0, this, false);
                    }
                }
                viewPager.resumeAutoScroll();
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logVerbose("MixFocusRowModel", "CardVideoPlayer  ", event);
                viewPager.pauseAutoScroll();
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (visibleToUser) {
                    viewPager.pauseAutoScroll();
                }
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (visibleToUser) {
                    viewPager.resumeAutoScroll();
                }
            }
            if (pingbackHelper != null) {
                pingbackHelper.dispatchEvent(event);
            }
        }

        /**
         * Runs on each timer tick: advances one page, then, when autoScrollOnNext is set, animates
         * the page after the current item with a 300ms delay.
         */
        public void scrollNextPage() {
            CardLogger.logVerbose("MixFocusRowModel", "scrollNextPage");
            if (viewPager != null) {
                viewPager.scrollNextPage();
            }
            if (autoScrollOnNext) {
                startAnimation(-1, 300);
            }
        }

        /**
         * Every new card adapter clears the dispatcher's listeners.
         */
        @Override
        public void setAdapter(ICardAdapter iCardAdapter) {
            super.setAdapter(iCardAdapter);
            unRegisterAll();
        }

        /**
         * Also switches the pager's infinite loop, so a single-block row neither slides nor wraps
         * around.
         */
        void setSlideEnabled(boolean enabled) {
            slideEnabled = enabled;
            viewPager.setInfiniteLoop(enabled);
        }

        void setSlideIntervalMillis(int slideIntervalMillis) {
            this.slideIntervalMillis = slideIntervalMillis;
        }

        void setTransformerScale(float minScale) {
            if (scaleTransformer != null) {
                scaleTransformer.setMinScale(minScale);
            }
        }

        /**
         * On a "qy_home" page the model's autoScrollEnabled follows the holder's switch; on other
         * pages the switch is reset to true. Any other model type throws ClassCastException with
         * the mismatch message from getCastInto.
         */
        @Override
        public void setViewModel(CardViewModel cardViewModel) {
            super.setViewModel(cardViewModel);
            if (cardViewModel instanceof MixFocusRowModel) {
                MixFocusRowModel rowModel = (MixFocusRowModel) cardViewModel;
                String pageType = CardDataUtils.getPage(rowModel).pageBase.page_t;
                if (StringUtils2.isEqual(pageType, "qy_home")) {
                    rowModel.autoScrollEnabled = scrollEnabled;
                } else {
                    scrollEnabled = true;
                }
            } else {
                throw new ClassCastException(getCastInto(cardViewModel));
            }
        }

        /**
         * An offset of -1 means the current item. The target is (base + 1) % count, so base 3 of 4
         * pages gives page 0. delaySeconds is passed to postDelayed and so is read as
         * milliseconds. Nothing animates unless that page's holder exists and all three views are
         * found. The shared translation slides the views in from the row width to 0 over 500ms,
         * with meta5 starting 100ms after the other two.
         */
        public void startAnimation(int offset, int delaySeconds) {
            int offsetType = (offset == -1) ? getCurrentItem() : offset;
            int nextIndex = (offsetType + 1) % this.galleryAdapter.getCount();
            View dynamicImageView = null;
            if (this.galleryAdapter.getBlockViewHolder(nextIndex) != null) {
                dynamicImageView = this.galleryAdapter.getBlockViewHolder(nextIndex).itemView;
            }

            if (dynamicImageView == null) return;

            batchPingbackSent = true;
            View dIVView1 = dynamicImageView.findViewById(ResIdLookup.getId("meta1"));
            View dIVView4 = dynamicImageView.findViewById(ResIdLookup.getId("meta4"));
            View dIVView5 = dynamicImageView.findViewById(ResIdLookup.getId("meta5"));
            TranslateAnimation translation = new TranslateAnimation(
                    MixFocusRowModel.this.getRowWidth(QyContext.getAppContext()),
                    0,
                    0,
                    0
            );
            // 从右侧移入到正常位置
            translation.setDuration(500);
            translation.setInterpolator(new DecelerateInterpolator());
            if (dIVView1 != null && dIVView4 != null && dIVView5 != null) {
                dynamicImageView.postDelayed(new Runnable() {
                    public void run() {
                        dIVView1.startAnimation(translation);
                        dIVView4.startAnimation(translation);
                    }
                }, delaySeconds);
                dynamicImageView.postDelayed(new Runnable() {
                    public void run() {
                        dIVView5.startAnimation(translation);
                    }
                }, delaySeconds + 100);
            }
        }

        /**
         * Turns the pager's timer off; a later startAutoScroll can arm it again.
         */
        public void stopAutoScroll() {
            if (viewPager != null) {
                viewPager.disableAutoScroll();
            }
        }

        /**
         * Subclasses may override this to add more conditions; here it only requires sliding to be
         * enabled.
         */
        protected boolean supportAutoScroll() {
            return slideEnabled;
        }

        /**
         * Called on every adapter change; it does nothing when there is no dispatcher.
         */
        public void unRegisterAll() {
            if (pingbackHelper != null) {
                pingbackHelper.clearListeners();
            }
        }
    }
}
