/*
 * Shows a row of blocks in a horizontal RecyclerView that pages like a ViewPager, with the paging
 * handled by FakeViewPagerHelper. onCreateView inflates the row and builds the block views. On
 * each block bind, onBindBlocksViewData adds a left inset for the first item and switches the
 * holder to pager mode, which also registers the holder on EventBus2. Page selections from the
 * helper and TopViewMessageEvent both go through onItemSelected. It tracks the current and
 * previous page in the holder and forwards them to the lifecycle listeners registered by key.
 * Lifecycle events are forwarded the same way, and ON_DESTROY unregisters the holder from the bus.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.ad.FakeViewPagerHelper;
import org.velreren.basecard.v3.ad.TopViewMessageEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import res.LayoutIds;
import res.ViewIds;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.ViewDetachListener;

import card.observer.CardEventDispatcher;
import card.observer.LifecycleListener;

import app.elder.ElderModeChecker;

import util.ColorUtils;

import event.EventBus2;

import app.logging.Logger2;

/**
 * Description: 实现类似{@link androidx.viewpager.widget.ViewPager}滑动的效果.
 */
public class AdFakeViewPagerRowModel<VH extends AdFakeViewPagerRowModel.FakeViewPagerViewHolder> extends HorizontalScrollRowModel<VH> {
    private final static String TAG ="AdFakeViewPagerRowModel";
    /**
     * 是否支持bg渐变色特效
     */
    public static boolean isNeedSupportGradientBg(Card card) {
        // True only when the card's kv value is exactly "1". A null card gives false.
        return null != card && TextUtils.equals("1", card.getValueFromKv("can_show_gradient"));
    }

    /**
     * 更新BgView的颜色
     */
    public static void updateBgViewColor(Card card, View bgView) {
        // The card is dereferenced here before any check, so it must not be null.
        String bgColor = card.getValueFromKv("bg_color");
        int color = SkinUtils.getColor(QyContext.getAppContext(), bgColor);

        // The background is hidden when the colour resolves to 0, when there is no view, or when
        // elder mode is on.
        if (color != 0 && null != bgView && !ElderModeChecker.isElderModeEnabled()) {
            if (isNeedSupportGradientBg(card)) {
                CardViewUtils.show(bgView);
                // Same colour fading from fully opaque at the top to fully transparent at the
                // bottom.
                int startColor = ColorUtils.withAlpha(1.0f, color);
                int endColor = ColorUtils.withAlpha(0.0f, color);
                GradientDrawable gradientDrawable;
                // An existing background is reused and recoloured. The cast assumes it is a
                // GradientDrawable, as an earlier call would have set.
                if (null == bgView.getBackground()) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[] {startColor, endColor});
                } else {
                    gradientDrawable = (GradientDrawable) bgView.getBackground();
                    gradientDrawable.setColors(new int[] {startColor, endColor});
                }
                bgView.setBackground(gradientDrawable);
            } else {
                if (CardLogger.isDebug()) {
                    CardLogger.logVerbose(TAG, "updateBgViewColor:!isNeedSupportGradientBg");
                }
                CardViewUtils.hide(bgView);
            }
        } else {
            CardViewUtils.hide(bgView);
        }

    }

    /**
     * 130dp converted to pixels, for example 390px at a density of 3.
     */
    public int getGradientColorHeight() {
        return DensityUtils.dpToPxWithContext(QyContext.getAppContext(), 130f);
    }

    public AdFakeViewPagerRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int rowCount, RowModelType modelType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, rowCount, modelType, blocks, row);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no blocks, no view is created and null is returned.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }

        ViewGroup root = (ViewGroup) createViewFromLayoutFile(parent, LayoutIds.ad_fake_view_pager_row);
        RecyclerView recy = root.findViewById(ViewIds.recycler_view);
        recy.setClipToPadding(false);
        recy.setClipChildren(true);//裁剪子视图
        recy.setFocusable(false);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(parent.getContext());


        recy.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams laps = recy.getLayoutParams();
        // The row height comes from the inherited height field.
        laps.height = height;
        recy.setLayoutParams(laps);
        layoutManager.setItemPrefetchEnabled(false);
        recy.setHasFixedSize(true);
        createBlockViews(parent.getContext(), recy);
        return root;
    }


    public static class FakeViewPagerViewHolder extends HorizontalScrollRowModel.ViewHolder {
        protected View bgView;
        public CardEventDispatcher mObservableDelegate;
        /**
         * curPosition starts at page 0, and prePosition -1 means there has been no earlier page.
         */
        public int curPosition = 0;
        public int prePosition = -1;
        /**
         * Replaced by a new helper on each changeToViewPagerMode call.
         */
        FakeViewPagerHelper mFakeViewPagerHelper;
        AdFakeViewPagerRowModel mAdFakeViewPagerRowModel;

        public FakeViewPagerViewHolder(AdFakeViewPagerRowModel adFakeViewPagerRowModel,View rootView) {
            super(rootView);
            mAdFakeViewPagerRowModel = adFakeViewPagerRowModel;
        }

        public FakeViewPagerViewHolder(AdFakeViewPagerRowModel adFakeViewPagerRowModel, View rootView, boolean initChildView) {
            super(rootView, initChildView);
            bgView = rootView.findViewById(ViewIds.bg_view);
            mAdFakeViewPagerRowModel = adFakeViewPagerRowModel;
        }

        private void registerEventBus(){
            EventBus2.getInstance().register(this);
        }

        private void unRegisterEventBus(){
            EventBus2.getInstance().unregister(this);
        }

        /**
         * Called on every block bind. Each call creates and attaches a new helper, installs a
         * touch listener and registers on EventBus2.
         */
        public void changeToViewPagerMode(RecyclerView recyclerView,int leftDistance,int itemGap){
            if (recyclerView==null){
                return;
            }
            mFakeViewPagerHelper = new FakeViewPagerHelper();
            mFakeViewPagerHelper.setFirstLeftDistance(leftDistance);
            mFakeViewPagerHelper.setItemGap(itemGap);
            mFakeViewPagerHelper.setViewPagerHelperListener(new FakeViewPagerHelper.FakeHelperListener(){
                @Override
                public void onEvent(int newState) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reports the new page with fromResume set to null.
                    if(mAdFakeViewPagerRowModel!=null){
                        //viewPager 滑动后通知第三方
                        mAdFakeViewPagerRowModel.onItemSelected(position,  FakeViewPagerViewHolder.this,null);
                    }
                }
            });
            mFakeViewPagerHelper.attachToRecyclerView(recyclerView);
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //父布局不拦截
                    final int action = motionEvent.getAction();
                    boolean handled = false;

                    // A ViewGroup target returns false at once, leaving the event to normal
                    // dispatch.
                    if(view instanceof ViewGroup){
                        return false;
                    }
                    // DOWN and MOVE stop the parent from intercepting, so horizontal drags stay
                    // with this view. UP and CANCEL release it. On DOWN the event is also passed
                    // to the view's own onTouchEvent and reported as handled.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:{
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            //自己消费 并手动分发到自己的onTouchEvent

                            handled = true;
                            view.onTouchEvent(motionEvent);//消费
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:{
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                        case MotionEvent.ACTION_UP:{
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:{
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        }
                        default:
                            break;
                    }
                    return handled;
                }
            });
            registerEventBus();


        }

        /**
         * 返回已经注册的Listener
         * @param holdKey 该对象在调用注册方法时留下的引用Key，用于区分同类型观察者
         * @return 已经注册的Listener;null,如果没有注册
         */
        public LifecycleListener get(String holdKey) {
            // mObservableDelegate stays null until the first registerObserver call.
            if (mObservableDelegate != null) {
                return mObservableDelegate.getListener(holdKey);
            }
            return null;
        }

        public ViewGroup getViewPager() {
            // The container is the recyclerView that was set when the dispatcher was created.
            return mObservableDelegate != null ? mObservableDelegate.getContainer() : null;
        }

        /**
         * 该方法用于判断某个key是否已经在注册表里存在
         *
         * @param holdKey 该对象在调用注册方法时留下的引用Key，用于区分同类型观察者
         * @return 是否注册了该key
         */
        public boolean has(String holdKey) {
            return mObservableDelegate != null && mObservableDelegate.hasListener(holdKey);
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // Listeners get the event after the superclass has handled it. Unregistering on
            // destroy pairs with the registration in changeToViewPagerMode.
            super.onEvent(event);
            Logger2.info(TAG, "onEvent " + event);
            if (mObservableDelegate != null) {
                mObservableDelegate.dispatchEvent(event);
            }
            if(event == LifecycleEvent.ON_DESTROY){
                unRegisterEventBus();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTopViewEvent(TopViewMessageEvent event){
            CardLogger.logVerbose(TAG, "onTopViewEvent:"+event);
            if(mAdFakeViewPagerRowModel!=null){
                // Resends the current page. Because the position equals curPosition, listeners get
                // (cur, prev) and the positions stay unchanged.
                mAdFakeViewPagerRowModel.onItemSelected(curPosition,FakeViewPagerViewHolder.this,null);//itemSelected
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder viewHolder) {
            super.onViewDetachedFromWindow(viewHolder);
            if(recyclerView!=null) {
                // Only the child at the current page is told about the detach.
                RecyclerView.ViewHolder viewHolderTmp = recyclerView.findViewHolderForAdapterPosition(curPosition);
                if (viewHolderTmp instanceof ViewDetachListener && viewHolderTmp instanceof BaseCardViewHolder) {
                    //回调子view
                    ((ViewDetachListener) viewHolderTmp).onViewDetachedFromWindow((BaseCardViewHolder) viewHolderTmp);
                }
            }
        }

        /**
         *
         * @param holdKey   该对象在注册时留下的引用Key，用于区分同类型观察者,同一个key仅保存一个。
         */
        public void registerObserver(String holdKey, LifecycleListener listener) {
            // The first registration creates the dispatcher and uses the current recyclerView as
            // its container.
            if (mObservableDelegate == null) {
                mObservableDelegate = new CardEventDispatcher();
                mObservableDelegate.setContainer(recyclerView);
            }
            // A later listener registered with the same key replaces the earlier one.
            mObservableDelegate.addListener(holdKey,listener);
            // Every new listener immediately gets (0, -1), whatever page is currently shown.
            listener.onItemSelected(0, -1);
        }

        /**
         * 注销所有的Lifecycle监听器
         */
        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.clearListeners();
            }
        }
        /**
         * 注销特定key对应的Lifecycle监听器
         */

        public void unRegisterObserver(String holdKey) {
            if (mObservableDelegate != null) {
                mObservableDelegate.removeListener(holdKey);
            }
        }
    }


    @Override
    public VH onCreateViewHolder(View convertView) {
        // Passes false for initChildView and uses the constructor that also looks up bg_view.
        return (VH) new FakeViewPagerViewHolder(this,convertView, false);
    }

    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder,cardHelper);
        // 10dp inset before the first item and an 8dp gap, both truncated to int when passed on.
        float leftPadding = DensityUtils.dpToPx(10.0F);//显示下一个和上一个item的距离
        setFirsItemDecoration(viewHolder,leftPadding);
        float itemGap = DensityUtils.dpToPx(8.0F);//显示下一个和上一个item的距离
        viewHolder.changeToViewPagerMode(viewHolder.recyclerView, (int)leftPadding, (int)itemGap);
    }


    /**
     * Example: with cur 0 and prev -1, position 2 sends (2, 0) and sets prev to 0 and cur to 2; a
     * repeated 2 then sends (2, 0) again. With no dispatcher the positions are not updated.
     */
    protected void onItemSelected(int position, VH holder, Boolean fromResume) {

        CardEventDispatcher dispatcher = holder.mObservableDelegate;
        if(dispatcher!=null) {
            if (position==holder.curPosition) {
                dispatcher.dispatchItemSelected(holder.curPosition, holder.prePosition);
            } else {
                dispatcher.dispatchItemSelected(position, holder.curPosition);
                holder.prePosition = holder.curPosition;
                holder.curPosition = position;
            }
        }
    }

    protected void setFirsItemDecoration(HorizontalScrollRowModel.ViewHolder holder,final float leftPadding) {
        //第一个要设置padding
        if (leftPadding > 0) {
            RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {//设置首个距离左边距
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildAdapterPosition(view);
                        // Only adapter position 0 gets the left offset; all other items keep their
                        // offsets.
                        if (position == 0) {
                            outRect.left = (int) leftPadding;
                        }
                    }


            };
            // Removes earlier decorations of this same anonymous class so rebinds don't stack
            // insets. Iterating backwards keeps removals from shifting indices not yet visited.
            for (int i = holder.recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (holder.recyclerView.getItemDecorationAt(i).getClass() == decoration.getClass()) {
                    holder.recyclerView.removeItemDecorationAt(i);
                }
            }
            holder.recyclerView.addItemDecoration(decoration);
        }
    }
}
