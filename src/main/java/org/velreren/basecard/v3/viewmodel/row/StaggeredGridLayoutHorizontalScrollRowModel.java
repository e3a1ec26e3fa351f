/*
 * Builds a horizontally scrolling card row whose items can be laid out in several staggered spans,
 * can repeat endlessly, and can scroll sideways as the page scrolls vertically. The constructor
 * reads these settings from the card's key-value data. onCreateLayoutManager and createBaseAdapter
 * then supply a span-aware layout manager and an adapter that folds very large positions back onto
 * the real models by modulo. On each bind the manager is tied to this model through its tag, and
 * an initial scroll is applied only when the manager was just installed and first_offset is set.
 * The view holder registers a page scroll observer on attach and removes it on detach.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.velreren.basecard.common.utils.StringUtils2;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;


import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardPageLifecycleService;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class StaggeredGridLayoutHorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {
    private static final String TAG = StaggeredGridLayoutHorizontalScrollRowModel.class.getSimpleName();

    /**
     * Number of spans from span_count. A value of 1 selects a plain LinearLayoutManager, and the
     * value is also part of the view type key.
     */
    private int mSpanCount = 1;
    /**
     * scroll_start and scroll_distance define the window of root-view top positions in which page
     * scrolling is forwarded to this row.
     */
    private int startScrollTop;
    private int scrollDistance;
    /**
     * True only when scroll_infinite resolves to 1; 1 is also the fallback passed to toInt.
     */
    private boolean scrollInfinite;
    /**
     * Offset given to the first span through setLine, converted to screen pixels, with 120 as the
     * fallback before conversion.
     */
    private int firstSpanOffset;
    private boolean scroll;

    /**
     * Integer.MIN_VALUE marks first_offset as unset. Otherwise it sets mLeft, converted to pixels,
     * and is passed unconverted as the offset of the initial scroll.
     */
    private int firstOffset;

    @Override
    protected void onBindBlocksViewData(final VH holder, ICardHelper cardHelper) {
        boolean reCreate = false;
        // Only the staggered manager carries a tag. With one span a LinearLayoutManager is used,
        // reCreate stays false and no initial scroll happens.
        if (holder.layoutManager instanceof LocalStaggeredGridLayoutManager) {
            Object tag = ((LocalStaggeredGridLayoutManager)holder.layoutManager).getTag();

            // The tag records which model last configured this manager. A different non-null tag
            // means the holder is being rebound, so a fresh manager replaces the old one along
            // with its span state. A null tag means the manager was never claimed, so it is kept
            // and claimed.
            if(!equals(tag)){

                if(((LocalStaggeredGridLayoutManager)holder.layoutManager).getTag() != null){
                    holder.layoutManager = onCreateLayoutManager(holder.mRootView.getContext());
                }
                ((LocalStaggeredGridLayoutManager)holder.layoutManager).setTag(this);
                holder.recyclerView.setLayoutManager(holder.layoutManager);
                reCreate = true;
            }
        }

        super.onBindBlocksViewData(holder, cardHelper);

        // Infinite mode starts at a multiple of modelCount, so getRealPos maps it to model 0 while
        // leaving room to scroll backwards. For example, with 6 models the list starts at position
        // 60000, and 60000 % 6 is 0.
        int pos = firstOffset;
        if(pos != Integer.MIN_VALUE && reCreate){
            pos = 0;

            if(scrollInfinite && holder.adapter.modelCount > 0){
                pos = holder.adapter.modelCount * 10000;
            }
            RecyclerViewUtils.scrollToPositionWithOffset2(holder.recyclerView, pos, firstOffset);
        }

    }

    /**
     * Staggered grid manager that reports visible positions modulo the real model count. Callers
     * therefore see model indexes even when the adapter advertises Integer.MAX_VALUE items.
     */
    static class LocalStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
        /**
         * Stays Integer.MAX_VALUE until attached, which leaves positions unchanged by the modulo.
         */
        private int mCount = Integer.MAX_VALUE;
        /**
         * Holds the row model currently owning this manager; compared in onBindBlocksViewData.
         */
        private Object mTag;

        public LocalStaggeredGridLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public int[] findFirstVisibleItemPositions(int[] into) {
            // Grows the output array to one slot per span before the library fills it.
            if(into == null || into.length < getSpanCount()){
                into = new int[getSpanCount()];
            }

            into = super.findFirstVisibleItemPositions(into);
            // Maps each position back to a model index; for example, 50003 with 5 models becomes
            // 3. RecyclerView.NO_POSITION (-1) stays -1 because Java's remainder keeps the sign of
            // the dividend.
            for (int i = 0; i < into.length; i++) {
                into[i] = into[i] % mCount;
            }
            return into;
        }

        @Override
        public int[] findLastVisibleItemPositions(int[] into) {
            // Same modulo mapping as findFirstVisibleItemPositions, but without resizing the array
            // first.
            into = super.findLastVisibleItemPositions(into);
            for (int i = 0; i < into.length; i++) {
                into[i] = into[i] % mCount;
            }
            return into;
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);

            // In infinite mode getItemCount reports Integer.MAX_VALUE, so the adapter's modelCount
            // is read to get the real count. Other adapters fall back to getItemCount.
            mCount = view.getAdapter() instanceof StaggeredGridLayoutAdapter ? ((StaggeredGridLayoutAdapter)view.getAdapter()).modelCount : view.getAdapter().getItemCount();
        }

        /**
         * Because super is not called, none of the library's detach handling runs.
         */
        @Override
        public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            //防止dettach后清空mspan的params数据
        }

        /**
         * Reads the library's private mSpans array by reflection and calls the private setLine
         * method of the span at index 0 with the given pixel value. Any reflection failure is
         * rethrown as CardRuntimeException in debug builds and otherwise ignored, leaving that
         * span's line untouched.
         */
        void setLine(int line){
            try {
                Field fij = StaggeredGridLayoutManager.class.getDeclaredField("mSpans");
                fij.setAccessible(true);

                Object[] mSpans = (Object[])fij.get(this);

                Class mViewSpanClz = mSpans[0].getClass();

                Method setLine = mViewSpanClz.getDeclaredMethod("setLine", int.class);
                setLine.setAccessible(true);

                setLine.invoke(mSpans[0], line);
                setLine.setAccessible(false);
            } catch (NoSuchFieldException e) {
                if(CardContext.isDebug()){
                    throw new CardRuntimeException(e);
                }
            } catch (NoSuchMethodException e) {
                if(CardContext.isDebug()){
                    throw new CardRuntimeException(e);
                }
            } catch (IllegalAccessException e) {
                if(CardContext.isDebug()){
                    throw new CardRuntimeException(e);
                }
            } catch (InvocationTargetException e) {
                if(CardContext.isDebug()){
                    throw new CardRuntimeException(e);
                }
            }
        }

        public Object getTag(){
            return mTag;
        }

        public void setTag(Object tag){
            this.mTag = tag;
        }
    }

    public StaggeredGridLayoutHorizontalScrollRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int layoutRes, RowModelType rowType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, layoutRes, rowType, blocks, row);
        // Reads the row settings from the card's key-value pairs. initRowType must run last
        // because the view type depends on mSpanCount.
        mSpanCount = StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("span_count"), mSpanCount);
        startScrollTop = StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("scroll_start"));
        scrollDistance = StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("scroll_distance"));
        scrollInfinite = StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("scroll_infinite"), 1) == 1;
        firstSpanOffset = ScreenUtils2.toScreenPx(StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("first_span_offset"), 120));

        // Page-driven scrolling is enabled only when both scroll_start and scroll_distance are
        // positive.
        scroll = startScrollTop > 0 && scrollDistance > 0;

        firstOffset = StringUtils2.toInt(mCardHolder.getCard().getVauleFromKv("first_offset"), Integer.MIN_VALUE);
        if(firstOffset != Integer.MIN_VALUE){
            mLeft = ScreenUtils2.toScreenPx(firstOffset);
        }

        initRowType();
    }

    private void initRowType() {
        // The view type key combines mSpanCount with card_Class, so rows with different span
        // counts can get different types.
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, mSpanCount + this.mCard.card_Class);
    }

    @Override
    protected void beforeNotifyDataSetChanged(VH holder, BaseAdapter baseAdapter) {
        // Runs before the adapter is refreshed, so the infinite flag reaches the adapter before
        // its count is next read. The first span's line is also reset to firstSpanOffset on every
        // refresh.
        super.beforeNotifyDataSetChanged(holder, baseAdapter);

        if(baseAdapter instanceof StaggeredGridLayoutAdapter){
            ((StaggeredGridLayoutAdapter)baseAdapter).setScrollInfinite(scrollInfinite);
        }

        if(holder.layoutManager instanceof LocalStaggeredGridLayoutManager){
            ((LocalStaggeredGridLayoutManager)holder.layoutManager).setLine(firstSpanOffset);
        }
    }

    @Override
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        return new StaggeredGridLayoutAdapter(holder, cardHelper, holder.recyclerView, this.mRow);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup parent, int sw, int sh) {

        return super.generateDefaultLayoutParams(parent, sw, sh);
    }

    @Override
    public VH onCreateViewHolder(View view) {
        // Creates this class's ViewHolder, which carries the page-scroll observer; the unchecked
        // cast relies on VH accepting it.
        return (VH) new ViewHolder(view);
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        // One span uses a LinearLayoutManager, which has no tag, no modulo mapping of visible
        // positions and no setLine offset.
        if(mSpanCount == 1){
            return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        }
        return new LocalStaggeredGridLayoutManager(mSpanCount, RecyclerView.HORIZONTAL);
    }

    /**
     * Adapter that can present the models as an endless list by folding positions onto model
     * indexes by modulo when scrollInfinite is set.
     */
    static class StaggeredGridLayoutAdapter extends BaseAdapter{
        boolean scrollInfinite;
        public StaggeredGridLayoutAdapter(AbsRowModelBlock.ViewHolder holder, ICardHelper cardHelper, ViewGroup rv, CardLayout.CardRow row) {
            super(holder, cardHelper, rv, row);
        }

        /**
         * For example, with 4 models position 10 maps to 2. In finite mode positions pass through
         * unchanged.
         */
        private int getRealPos(int pos){
            if(scrollInfinite){
                return pos % modelCount;
            }

            return pos;
        }

        @Override
        public int getItemCount() {
            // A modelCount of 0 falls back to the base count, so an empty row is not made endless.
            if(scrollInfinite && modelCount > 0){
                return Integer.MAX_VALUE;
            }
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Both the view type and the binding use the folded position, so a recycled view's
            // type matches the model bound into it.
            return super.getItemViewType(getRealPos(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, getRealPos(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        public void setScrollInfinite(boolean scrollInfinite) {
            this.scrollInfinite = scrollInfinite;
        }
    }

    static class ViewHolder extends HorizontalScrollRowModel.ViewHolder{
        ScrollObserver mScrollObserver = new ScrollObserver();

        StaggeredGridLayoutHorizontalScrollRowModel mHorizontalScrollWithLoadingMoreRowModel;

        public ViewHolder(View itemView) {
            super(itemView);

            // Clears any view Animation set on the list.
            recyclerView.setAnimation(null);
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            // Reads the model set in setViewModel, so that call must happen before attach. When
            // page-driven scrolling is off the observer is unregistered, which covers a holder
            // previously bound to a model that had it on.
            if(mHorizontalScrollWithLoadingMoreRowModel.scroll){
                ICardAdapter adapter = getAdapter();
                if(adapter != null){
                    ICardPageLifecycleService lifecycleService = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                    if(lifecycleService != null){
                        lifecycleService.getCardPageLifeCycleObservable().registerScrollObserver(mScrollObserver);
                    }
                }
            }else {
                ICardAdapter adapter = getAdapter();
                if(adapter != null){
                    ICardPageLifecycleService lifecycleService = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                    if(lifecycleService != null){
                        lifecycleService.getCardPageLifeCycleObservable().unregisterScrollObserver(mScrollObserver);
                    }
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Always unregisters, so a detached row no longer reacts to page scrolling.
            ICardAdapter adapter = getAdapter();
            if(adapter != null){
                ICardPageLifecycleService lifecycleService = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                if(lifecycleService != null){
                    lifecycleService.getCardPageLifeCycleObservable().unregisterScrollObserver(mScrollObserver);
                }
            }
        }

        @Override
        public void setViewModel(CardViewModel viewModel) {
            super.setViewModel(viewModel);

            mHorizontalScrollWithLoadingMoreRowModel = (StaggeredGridLayoutHorizontalScrollRowModel) viewModel;

            // Copies the window bounds into the observer each time a model is bound, so a reused
            // holder follows the new model's settings.
            mScrollObserver.setScrollParams(mHorizontalScrollWithLoadingMoreRowModel.startScrollTop, mHorizontalScrollWithLoadingMoreRowModel.scrollDistance);
        }

        /**
         * Page scroll observer that forwards scroll deltas to this row's list while the row's root
         * view is inside the configured window.
         */
        class ScrollObserver implements card.observer.ScrollObserver{
            private int mStartTop;
            private int mEndTop;

            private void setScrollParams(int startTop, int scrollDistance){
                mStartTop = startTop;
                // For example, a start of 800 and a distance of 500 give a window of tops strictly
                // between 300 and 800.
                mEndTop = startTop - scrollDistance;
            }

            @Override
            public void onScrolled(ViewGroup v, int dx, int dy) {
                AbsViewHolder rootViewHolder = getRootViewHolder();
                if(rootViewHolder != null){
                    int top = rootViewHolder.mRootView.getTop();
                    // Both bounds are exclusive, and deltas outside the window are dropped rather
                    // than stored. The deltas are swapped, so dx is passed as the vertical amount,
                    // which RecyclerView ignores when the layout cannot scroll vertically.
                    if(top < mStartTop && top > mEndTop){
                        // page's vertical scroll drives the row horizontally
                        recyclerView.scrollBy(dy, dx);
                    }
                }
            }

            /**
             * Scroll state changes are ignored; only the per-event deltas move the row.
             */
            @Override
            public void onScrollStateChanged(ViewGroup v, int newState) {

            }
        }
    }
}
