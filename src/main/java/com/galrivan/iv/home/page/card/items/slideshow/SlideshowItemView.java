/*
 * Shows a slideshow card: a ViewPager2 of slides above a horizontal strip of blocks rendered by a
 * CardPage, with two edge mask views tinted from SlideColorChangeNotifier. Binding feeds the first
 * subcard's items to the pager adapter and all subcards to the page. Each page selection centers
 * the matching block, marks it selected, announces the slide's URL for its color and re-arms a
 * main-looper timer that advances the pager every five seconds while resumed. Focus moving inside
 * the strip moves the pager the other way, and touches pause and resume autoplay.
 */
package com.galrivan.iv.home.page.card.items.slideshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.CardPage;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView;
import com.galrivan.iv.home.page.card.items.PageFactory;
import com.galrivan.iv.home.page.card.items.SimpleItem;
import com.galrivan.iv.home.page.card.items.base.ITouchSensitiveView;
import com.galrivan.iv.home.page.card.items.base.TouchSensitiveBlocksView;
import com.galrivan.iv.home.page.service.IScrollViewEventHandler;
import com.galrivan.iv.home.widget.ViewPagerIndicator;
import com.galrivan.iv.ivbase.util.UiModeUtils;

import app.context.AppContext;
import app.fragmentviews.SlideManager;
import app.fragmentviews.TagColorManager;
import app.startup.DeviceFeatures;

import com.norlelor.uikit.viewholder.DataViewHolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.playernetwork.UIThread;
import org.json.JSONException;

import resources.R;

import com.norlelor.uikit.service.ServiceManager;

public class SlideshowItemView  extends BaseRelativeItemView<SimpleItem> 
    implements ITouchSensitiveView.OnDispatchTouchEventListener {
    
    /**
     * Suffixed with the instance hash code in the constructor, so log lines from several
     * slideshows can be told apart.
     */
    private String TAG = "SlideshowItemView-";
    
    /**
     * Gap between strip blocks, taken from the first subcard's space_v on bind and used in
     * changeBottomItem's offset math.
     */
    private int mBlocksViewSpaceV;
    
    private CardPage mPage;
    
    private final ViewPager2 mViewPager2;
    private final TouchSensitiveBlocksView mBlocksView;
    private final MainItemAdapter mMainItemAdapter;
    private final MyHandler mHandler;
    private final ScrollChecker mScrollChecker;
    private final ItemStyle mMainItemStyle = new ItemStyle();
    /**
     * At most one WHAT_LOOP message is pending, because loopViewPager removes it before sending.
     */
    private static final int WHAT_LOOP = 100;
    /**
     * Autoplay interval between pages.
     */
    private static final int DELAY_MILLIS = 5 * 1000;
    /**
     * Duration of the animated strip scroll started by changeBottomItem.
     */
    private static final int SCROLL_MILLIS = 500;
    private final View mLeftView , mRightView;

    /**
     * Handles messages on the main looper and holds the view weakly, so a pending autoplay message
     * does not keep the view alive; a cleared reference makes the message a no-op.
     */
    private static class MyHandler extends Handler {
        private final Reference<SlideshowItemView> mReference;
        public MyHandler(@NonNull SlideshowItemView mainItemView) {
            super(Looper.getMainLooper());
            mReference = new WeakReference<>(mainItemView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SlideshowItemView mainItemView = mReference.get();
            if (mainItemView != null) {
                mainItemView.onViewPagerLooper();
            }
        }
    }

    public SlideshowItemView(Context context) {
        super(context);
        TAG += this.hashCode();
        boolean lowEnd = DeviceFeatures.isLowEnd();
        // Low-end devices get a different layout; the same flag also skips the color listener
        // below.
        @LayoutRes int layoutId = lowEnd ? R.layout.qb_slideshow_holder_view : R.layout.qb_slideshow_holder_view_new;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mViewPager2 = findViewById(R.id.iv_viewpager);
        mBlocksView = findViewById(R.id.slideshow_bottom_blocks);
        mBlocksView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        mLeftView = findViewById(R.id.iv_left_mask);
        mRightView = findViewById(R.id.iv_right_mask);
        mHandler = new MyHandler(this);
        mScrollChecker = new ScrollChecker(AppContext.getInstance());
        mMainItemAdapter = new MainItemAdapter(mMainItemStyle);
        mViewPager2.setAdapter(mMainItemAdapter);
        mViewPager2.setUserInputEnabled(true);
        // Unregistering first keeps the callback registered exactly once.
        mViewPager2.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        mViewPager2.registerOnPageChangeCallback(mOnPageChangeCallback);
        mViewPager2.setOffscreenPageLimit(2);
        // A click reports the strip item for the current page (pager position modulo getDataSize)
        // through the card parent's action policy, along with the raw pager position. It does
        // nothing when the card, its parent or that policy is missing.
        mMainItemAdapter.setOnClickListener(view -> {
            SimpleItem item = getBoundData();
            if(item != null){
                if(item.getParent() == null || item.getParent().getParent() == null){
                    return;
                }
                if(item.getParent().getParent().getUserActionPolicy() == null){
                    return;
                }
                BaseCard card = item.getParent();
                ActionPolicy actionPolicy = card.getParent().getUserActionPolicy();
                Item clickItem = mPage.getItem(mViewPager2.getCurrentItem() % mMainItemAdapter.getDataSize());
                actionPolicy.onItemClick(SlideshowItemView.this,card.getBody(),clickItem,mViewPager2.getCurrentItem());
            }

        });
        ViewPagerIndicator indicator = findViewById(R.id.indicator);
        indicator.setSizeWrapper(new ViewPagerIndicator.ScaleSizeCalculator(0.1f, 0));
        indicator.bindViewPager(mViewPager2);

        setClipToPadding(false);
        setClipChildren(false);
        setFocusable(true);
        initView(mBlocksView);
        // Every lifecycle event other than ON_RESUME stops autoplay, not only ON_PAUSE.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                loopViewPager();
            } else {
                stopViewPager();
            }
        });
        if(!DeviceFeatures.isLowEnd()) {
            // ColorObserver holds this view weakly because the singleton notifier keeps its
            // listeners.
            SlideColorChangeNotifier.getInstance().registerColorChangeListener(new ColorObserver(this));
        }
    }
    
    /**
     * Sizes this view's layout params to the bound item's style width and height.
     */
    private void resetLayout(SimpleItem item){
        ItemStyle style = item.getModel().getStyle();
        int w = style.getW();
        int h = style.getH();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
    }
    
    /**
     * Scrolls the strip so the block for position % count sits in the strip's horizontal center,
     * then moves the selected marker to it. Example: strip width 1000, block width 200, gap 20,
     * scrollX 0, first attached block index 0 at left 0, target 3. Then x = 500 - 100 + 0 - 0 =
     * 400 and offsetX = -(400 + (0 - 3) * 220) = 260, moving block 3 from 660 to 400, which is
     * centered.
     */
    private void changeBottomItem(int position){
        int count = mPage.getItemCount();
        if(count <= 0){
            return;
        }

        // Block width and position come from the first attached block, so nothing happens until
        // the strip has laid out at least one block.
        int firstPosition = mBlocksView.getFirstAttachedPosition();
        View first = firstPosition < 0 ? null : mBlocksView.getViewByPosition(firstPosition);
        if(first == null) {
            return;
        }

        int itemWidth = first.getWidth();
        int total = count * itemWidth + (count - 1) * mBlocksViewSpaceV;
        int firstLeft = first.getLeft();
        firstLeft -= mBlocksView.getPaddingLeft();

        int itemPos = position % count;
        mBlocksView.stopViewFlinger();
        int x = mBlocksView.getWidth() / 2 - itemWidth / 2 + mBlocksView.getScrollX() - firstLeft;
        int offsetX = -(x + (firstPosition - itemPos) * (itemWidth + mBlocksViewSpaceV));
        int nextX = mBlocksView.getScrollX() + offsetX;
        // The scroll target is clamped to the range 0 to total, where total is the summed width of
        // all blocks and gaps.
        if (nextX < 0) {
            offsetX = -mBlocksView.getScrollX();
        } else if (nextX > total) {
            offsetX = total - mBlocksView.getScrollX();
        }
        // Animated through ScrollChecker rather than jumped, and any running strip animation is
        // cancelled first.
        mScrollChecker.tryToScrollTo(offsetX, SCROLL_MILLIS);

        // Clearing before marking leaves at most one attached block selected.
        clearChildSelectedAsFocus();
        showChildSelectAsFocus();
    }
    
    /**
     * Builds the strip's CardPage once per view; later calls return the existing page. The page
     * starts now if the host Lifecycle service is already resumed, then pauses on ON_PAUSE and
     * restarts on ON_RESUME.
     */
    private CardPage createPage(SimpleItem item) {
        synchronized(mBlocksView) {
            if (mPage == null) {
                mPage = PageFactory.createPage(item.getParent().getParent().getServiceManager(), mBlocksView);
                Lifecycle lifecycle = mPage.getServiceManager().getService(Lifecycle.class);
                if (lifecycle != null) {
                    if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
                        mPage.start();
                    }
                    lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_PAUSE) {
                            mPage.pause();
                        } else if (event == Lifecycle.Event.ON_RESUME) {
                            mPage.start();
                        }
                    });
                }
                // Two policies are registered: the card parent's user policy, and one that points
                // each attached item's card at this slideshow's card as parent card, or at null
                // while nothing is bound.
                mPage.registerActionPolicy(item.getParent().getParent().getUserActionPolicy());
                mPage.registerActionPolicy(new ActionPolicy2() {
                    @Override
                    public void onItemAttached(ViewGroup parent, BlocksView.ItemViewHolder holder) {
                        super.onItemAttached(parent, holder);
                        if(holder instanceof DataViewHolder) {
                            Object object = ((DataViewHolder) holder).data;
                            if(object instanceof Item) {
                                Item dataItem = (Item) object;
                                SimpleItem slideshowItem = getBoundData();
                                dataItem.getParent().setParentCard(slideshowItem == null ? null : slideshowItem.getParent());
                            }
                        }
                    }
                });
            }
            return mPage;
        }
    }

    /**
     * Order matters here: the page must exist before setData, mBlocksViewSpaceV must be set before
     * changeBottomItem, and the adapter must hold its models before the pager resets to page 0.
     */
    @Override
    protected void onBindData(SimpleItem item) throws JSONException {
        super.onBindData(item);
        resetLayout(item);
        if(mPage == null) {
            createPage(item);
        }
        List<CardInfoModel> cards = item.getParent().getModel().getSubcards();
        // With no subcards the bind stops here, leaving the earlier pager data and autoplay timer
        // as they were.
        if (cards == null || cards.isEmpty()) return;
        for (int i = 0; i < cards.size(); ++i) {
            // Every subcard takes the parent card's name.
            cards.get(i).setName(item.getParent().getModel().getName());
        }

        // Only the first subcard supplies the strip's block style and the pager's slides, while
        // the page still receives all subcards.
        CardInfoModel cardInfoModel = cards.get(0);

        CardBody body = cardInfoModel.getBody();
        CardStyle cardStyle = body.getStyle();
        ItemInfoModel infoModel = body.getItems().get(0);
        ItemStyle style = infoModel.getStyle();

        ViewGroup.LayoutParams lp = mBlocksView.getLayoutParams();
        lp.width = item.getModel().getStyle().getW();
        // Strip height is one block's height plus the first subcard's top and bottom margins.
        lp.height = style.getH() + cardStyle.getMg_t() + cardStyle.getMg_b();
        mBlocksViewSpaceV = cardStyle.getSpace_v();
        PageInfoModel infoModels  = new PageInfoModel();
        infoModels.setCards(cards);

        mPage.setData(infoModels);
        mMainItemStyle.setName(style.getName());
        // Slides take their size from the parent card's body style, and their name and scale from
        // the first block's style.
        mMainItemStyle.setH(item.getParent().getModel().getBody().getStyle().getH());
        mMainItemStyle.setW(item.getParent().getModel().getBody().getStyle().getW());
        mMainItemStyle.setScale(style.getScale());

        mMainItemAdapter.setModels(body.getItems());
        mMainItemAdapter.notifyDataSetChanged();
        if(mMainItemAdapter.getItemCount() > 0) {
            // Jumps to page 0 without animation and centers the strip on it. It then tags and
            // announces the first slide's URL so the edge masks take its color if one is known.
            mViewPager2.setCurrentItem(0, false);
            changeBottomItem(0);
            String url = MainItemView.getUrl(mMainItemAdapter.getModel(0));
            TagColorManager.getInstance().tagView(this, url);
            SlideColorChangeNotifier.getInstance().notifyColorChanged(url);
        }

        // Restarts the autoplay delay from now.
        stopViewPager();
        loopViewPager();
    }

    /**
     * Empties both the pager adapter and the strip page; this relies on mPage, which onBindData
     * creates.
     */
    @Override
    protected void onUnbindData(boolean needAnim, SimpleItem data) {
        super.onUnbindData(needAnim, data);
        mMainItemAdapter.setModels(null);
        PageInfoModel infoModels  = new PageInfoModel();
        mPage.setData(infoModels);
    }

    /**
     * Advances one page and wraps to 0 after the last; only a step of exactly +1 animates, so with
     * 4 pages going from 3 to 0 jumps. While the strip holds focus it skips, and nothing re-arms
     * the timer until loopViewPager is called again.
     */
    private void onViewPagerLooper() {
        if (!mBlocksView.hasFocus() && mMainItemAdapter.getItemCount() > 0) {
            int current = mViewPager2.getCurrentItem();
            int next = (current + 1) % mMainItemAdapter.getItemCount();
            mViewPager2.setCurrentItem(next, next - current == 1);
        }
    }

    /**
     * Arms the next step only while resumed; onPageSelected calls this after each change, which
     * chains autoplay from page to page.
     */
    public void loopViewPager() {
        Lifecycle lifecycle = getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            Log.i(TAG, "loopViewPager: ");
            mHandler.removeMessages(WHAT_LOOP);
            mHandler.sendEmptyMessageDelayed(WHAT_LOOP, DELAY_MILLIS);
        }
    }

    /**
     * Also cancels a strip scroll animation in progress.
     */
    public void stopViewPager() {
        Log.i(TAG, "stopViewPager: ");
        mHandler.removeMessages(WHAT_LOOP);
        mScrollChecker.abortIfWorking();
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus landing on this container is handed to the strip.
        if(gainFocus) {
            mBlocksView.requestFocus();
        }
    }

    /**
     * Clears the selected marker before focus moves so it does not linger beside the real focus,
     * then syncs the pager to the newly focused block.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        clearChildSelectedAsFocus();
        super.requestChildFocus(child, focused);
        showCardFromChildFocus(focused);
    }

    /**
     * Sends focus to the strip block for the current page (position modulo getDataSize). If that
     * block is not attached or refuses focus, it falls back to the default search among
     * descendants.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if(mViewPager2 != null && mMainItemAdapter != null && mMainItemAdapter.getDataSize() > 0) {
            int indexInPage = mViewPager2.getCurrentItem() % mMainItemAdapter.getDataSize();
            int pos = indexInPage < 0 ? -1 : indexInPage;
            View view = pos < 0 ? null : mBlocksView.getViewByPosition(pos);
            if(view != null && view.requestFocus()) {
                return true;
            }
        }
        return onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
    }

    /**
     * Touch handling runs after normal dispatch and receives its result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = super.dispatchTouchEvent(ev);
        onDispatchedTouchEvent(ev, res);
        return res;
    }

    /**
     * Marks the current page's block as selected and tells the page's action policy it gained
     * focus, giving a focused look without moving real focus. The modulo here uses the page's item
     * count.
     */
    private void showChildSelectAsFocus() {
        int position = mPage.getItemCount() <= 0 ? -1 : mViewPager2.getCurrentItem() % mPage.getItemCount();
        int pos = position < 0 ? -1 : position;
        View view = pos < 0 ? null : mBlocksView.getViewByPosition(pos);
        if(view != null) {
            view.setSelected(true);
            BlocksView.LayoutParams params = (BlocksView.LayoutParams) view.getLayoutParams();
            mPage.getActionPolicy().onItemFocusChanged(mBlocksView, params.mViewHolder, true);
        }
    }

    /**
     * Reverses showChildSelectAsFocus for every attached block that is selected.
     */
    private void clearChildSelectedAsFocus() {
        int count = mBlocksView.getChildCount();
        for(int i = 0 ; i < count; ++i) {
            View childView = mBlocksView.getChildAt(i);
            if(childView.isSelected()) {
                childView.setSelected(false);
                BlocksView.LayoutParams params = (BlocksView.LayoutParams) childView.getLayoutParams();
                mPage.getActionPolicy().onItemFocusChanged(mBlocksView, params.mViewHolder, false);
            }
        }
    }
    
    /**
     * Ignores focus outside the strip by climbing parents until reaching the strip or a
     * non-ViewGroup.
     */
    private void showCardFromChildFocus(View focused) {
        if(focused == null) {
            return;
        }
        ViewParent parent = focused.getParent();
        while(parent != mBlocksView && parent instanceof ViewGroup) {
            parent = parent.getParent();
        }

        if(parent != mBlocksView) {
            return;
        }

        int itemPosition = mBlocksView.getViewPosition(focused);
        if(itemPosition < 0) {
            return;
        }

        int position = mViewPager2.getCurrentItem();
        int count = mMainItemAdapter.getItemCount();
        int size = mMainItemAdapter.getDataSize();
        // Stays within the pager's current run of getDataSize pages and picks the focused block's
        // slot. Example: size 5, current page 12, focused block 3 gives 10 + 3 = 13, then reduced
        // modulo the adapter item count.
        position = position / size * size + itemPosition;
        position %= count;

        if(position == mViewPager2.getCurrentItem()) {
            return;
        }

        // The page callback is detached around this programmatic change, so changes delivered
        // during the call do not re-scroll the strip, re-arm autoplay or re-announce the color;
        // only a one-page step animates.
        mViewPager2.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        int delta = position - mViewPager2.getCurrentItem();
        mViewPager2.setCurrentItem(position, Math.abs(delta) == 1);
        mViewPager2.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    /**
     * Sets up the strip: no focus in touch mode, no clipping of children or padding, edge focus
     * placement, quick focus leaving forbidden, own drawing skipped and preloading off.
     */
    private void initView(BlocksView view) {
        view.setFocusableInTouchMode(false);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
        view.setFocusMode(1);
        view.setScrollRoteScale(0.8f, 1.5f, 2.8f);
        view.setQuickFocusLeaveForbidden(true);
        view.setWillNotDraw(true);
        view.setClipCanvas(true);
        view.setFocusLoop(83);
        view.setFocusLeaveForbidden(83);
        view.setRecycleOffset(ResourceUtil.getPx(view.getContext(), 300), 0);
        LayoutManager manager = view.getLayoutManager();
        manager.enablePreload(false);
    }
    
    /**
     * Each page selection, whether from the user or from autoplay, recenters the strip, restarts
     * the autoplay delay and tags and announces the new slide's URL.
     */
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            changeBottomItem(position);
            loopViewPager();
            String url = MainItemView.getUrl(mMainItemAdapter.getModel(position));
            TagColorManager.getInstance().tagView(SlideshowItemView.this, url);
            SlideColorChangeNotifier.getInstance().notifyColorChanged(url);
        }
    };

    /**
     * 滚动动画
     */
    private class ScrollChecker implements Runnable {

        /**
         * Scroller x at the previous frame; each frame scrolls the strip by the difference, so the
         * steps add up to the requested offset.
         */
        private int mLastFlingX;
        private final Scroller mScroller;
        private boolean mIsRunning;

        public ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        /**
         * Runs once per posted frame on this view's message queue until the Scroller finishes,
         * then resets.
         */
        @Override
        public void run() {
            boolean finish = !mScroller.computeScrollOffset() || mScroller.isFinished();
            int currentX = mScroller.getCurrX();
            int deltaX = currentX - mLastFlingX;

            if (!finish) {
                mLastFlingX = currentX;
                movePos(deltaX);
                // Re-posting schedules the next frame.
                post(this);
            } else {
                finish();
            }
        }


        private void finish() {
            reset();
        }

        private void reset() {
            mIsRunning = false;
            mLastFlingX = 0;
            // Removing callbacks drops a frame that is already queued.
            removeCallbacks(this);
        }

        public void abortIfWorking() {
            if (mIsRunning) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                reset();
            }
        }

        /**
         * Starts from 0 so the per-frame deltas sum to offsetX; a 260 px request over 500 ms posts
         * frames until the Scroller has reported 260 in total. A running animation is cancelled
         * first, so only one drives the strip at a time.
         */
        public void tryToScrollTo(int offsetX, int duration) {
            removeCallbacks(this);
            mLastFlingX = 0;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            mScroller.startScroll(0, 0, offsetX, 0, duration);
            post(this);
            mIsRunning = true;
        }
    }

    private void movePos(int offsetX) {
        mBlocksView.getLayoutManager().scrollBy(offsetX, 2);
    }
    
    /**
     * Paints the left mask from color at the left edge to 0 (fully transparent) at its right, and
     * mirrors this on the right mask. It runs through UIThread because notifyColorChanged delivers
     * on its caller's thread.
     */
    private void onColorChanged(int color){
        UIThread.getInstance().execute(() -> {
            int[] c = {color, 0};
            GradientDrawable left = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, c);
            GradientDrawable right = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, c);
            mLeftView.setBackgroundDrawable(left);
            mRightView.setBackgroundDrawable(right);
        });
    }

    private static class ColorObserver implements SlideColorChangeNotifier.ColorChangedListener{
        
        private final Reference<SlideshowItemView>  mRef;
        
        private ColorObserver(SlideshowItemView itemView) {
            mRef = new WeakReference<>(itemView);
        }


        @Override
        public void colorChanged(int color) {
            SlideshowItemView itemView = mRef.get();
            if(itemView != null){
                if (!UiModeUtils.isNightModeOn(itemView.getContext())) { //白色模式修改背景渐变色
                    // The result is 60% of the fixed background color mixed with 40% of the slide
                    // color.
                    color = ColorUtils.blendARGB(Color.parseColor("#F2F2F6"),color, 0.4f);
                }
                itemView.onColorChanged(color);
            }
        }
    }
    
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Registers with SlideManager while attached and deregisters on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SlideManager.getInstance().attachSlide(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SlideManager.getInstance().detachSlide(this);
    }

    /**
     * Does nothing before the page exists. Otherwise each touch goes to the page's
     * IScrollViewEventHandler service when present, a press pauses autoplay, and a lift or cancel
     * re-arms it.
     */
    @Override
    public void onDispatchedTouchEvent(MotionEvent event, boolean res) {
        if(mPage != null) {
            ServiceManager sm = mPage.getServiceManager();
            if(sm == null) {
                return;
            }
            IScrollViewEventHandler sh = sm.getService(IScrollViewEventHandler.class);
            if(sh != null) {
                sh.onDispatchedTouchEvent(getBoundData(), event, res);
            }
            int act = event.getAction();
            switch(act) {
                case MotionEvent.ACTION_DOWN:
                    stopViewPager();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Falls through into default, which only breaks.
                    loopViewPager();
                default:
                    break;
            }
        }
    }
}
