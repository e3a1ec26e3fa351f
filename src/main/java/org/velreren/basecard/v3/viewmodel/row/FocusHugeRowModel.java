/*
 * Shows a list of child row models inside one ParallaxScrollLayout, acting as a single row of the
 * card. The constructor links each child back to this row, reads the card's "enable_scroll_effect"
 * kv and turns off the children's own padding and background. onCreateView builds the layout with
 * a focus container and a huge container, and stores the holder as the root's tag so
 * onCreateViewHolder can read it back. On every bind, createFocusGroupRowView makes a fresh
 * sub-row holder per child, then each child is bound to its holder by index. The ViewHolder
 * forwards lifecycle, scroll, attach/detach, event-bus and adapter calls to those sub-row holders.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.utils.Logger2;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import app.switches.SwitchCenter;

import card.observer.ScrollObserver;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.extend.ParallaxScrollLayout;

import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class FocusHugeRowModel extends AbsRowModel<FocusHugeRowModel.ViewHolder> {

    /**
     * Child rows shown inside this row; their order is the order of holder.subRowHolderList, which
     * is what pairs each child with its holder at bind time.
     */
    private List<AbsRowModel> mRowList;
    private final String TAG = "FocusHugeRowModel";
    /**
     * 是否开启页面滑动切换效果
     */
    private boolean mScrollEffect = false;

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        // No holder is built here: it relies on onCreateView having stored the holder as the root
        // view's tag, so a root view from anywhere else gives null or a failed cast.
        ViewHolder holder = (ViewHolder) rootView.getTag();

        return holder;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The root view is the parallax layout itself, with its bottom color taken from the
        // current theme token.
        ParallaxScrollLayout mScrollLayout = new ParallaxScrollLayout(parent.getContext(), null);
        mScrollLayout.setBottomColor(TokenHolder.INSTANCE.getBottomColorToken().getColor());
        mScrollLayout.setId(ViewIds.focus_huge_layout);
        ViewHolder holder = new ViewHolder(mScrollLayout);

        // Child row views are later added here by createRowModelViewHolder, which finds this
        // container through ViewIds.focus_container.
        FrameLayout container = new FrameLayout(parent.getContext());;
        container.setId(ViewIds.focus_container);
        mScrollLayout.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setTag(ViewIds.focus_huge_flag, true);
        holder.focusContainer = container;


        // The huge container is also put on the parent's tag under huge_container_ref, so code
        // that holds only the parent can reach it.
        FrameLayout hugeLayout = new FrameLayout(parent.getContext());;
        hugeLayout.setId(ViewIds.huge_container);
        Logger2.logError(TAG, " onCreateView hugeContainer");
        mScrollLayout.addView(hugeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // This tag is what onCreateViewHolder reads back.
        mScrollLayout.setTag(holder);
        parent.setTag(ViewIds.huge_container_ref, hugeLayout);
        mScrollLayout.setTag(ViewIds.focus_huge_flag, true);
        holder.hugeContainer = hugeLayout;

        // Sends event code 8001 to the huge-ads module each time a view is created, not each time
        // one is bound.
        ModuleFetcher.getHugeAdsModule().sendEvent(8001);

        return mScrollLayout;
    }

    /**
     * Ignored on purpose, because hasVideo is derived from the children instead.
     */
    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    @Override
    public boolean hasVideo() {
        // Returns true as soon as any child reports video; a null or empty child list gives false.
        if (CollectionUtils.isNotEmpty(mRowList)) {
            for (AbsRowModel row : mRowList) {
                if (row.hasVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {
        // Order: base binding first, then bottom visibility, then the sub-row holders are rebuilt
        // and bound.
        super.dispatchOnBindViewData(holder, cardHelper);
        if (holder.mRootView instanceof  ParallaxScrollLayout){
            ((ParallaxScrollLayout) holder.mRootView).setBottomVisible(mScrollEffect);
        }
        Logger2.logError(TAG, " dispatchOnBindViewData ");
        // Builds new sub-row holders and child views on every bind, replacing
        // holder.subRowHolderList, so children are never bound to holders left over from an
        // earlier bind.
        createFocusGroupRowView(holder);
        if (CollectionUtils.isNotEmpty(mRowList) && CollectionUtils.isNotEmpty(holder.subRowHolderList)) {
            // Pairs rows and holders by index up to the smaller size; for example, 3 rows and 2
            // holders binds indices 0 and 1 only.
            final int rowSize = Math.min(mRowList.size(), holder.subRowHolderList.size());
            for (int i = 0; i < rowSize; i++) {
                AbsRowModel rowModel = mRowList.get(i);
                AbsViewHolder subRowHolder = holder.subRowHolderList.get(i);
                // Holders that are null (the child created no view) or not a RowViewHolder are
                // skipped.
                if (rowModel != null && subRowHolder instanceof RowViewHolder) {
                    subRowHolder.setViewModel(rowModel);
                    rowModel.onBindViewData((RowViewHolder) subRowHolder, cardHelper);
                }
            }
        }
    }

    /**
     * 内部row作为card的row，从而可以拥有row的所有模板和viewholder作为被内部使用。
     */
    public FocusHugeRowModel(CardModelHolder model, List<AbsRowModel> rowList, ICardMode card, int source, RowModelType rowModelType) {
        super(model, card, source, rowModelType);
        this.mRowList = rowList;
        // Links each child back to this row; a null element in the list would throw here.
        for (int i = 0, len = CollectionUtils.sizeOf(this.mRowList); i < len; i++) {
            AbsRowModel childRow = this.mRowList.get(i);
            childRow.setParentRow(this);
        }
        // A missing model or card leaves the effect off.
        mScrollEffect = model != null && model.getCard() != null
                && "1".equals(model.getCard().getValueFromKv("enable_scroll_effect"));
        // Runs in the constructor, so the children lose their own padding and background before
        // any view is created.
        setBackgroundParams();
        if (mScrollEffect) {
            // The effect being on proves model is non-null here; the flag is recorded in the
            // model's biz bundle under "focus_row_model".
            model.getBizBundle().putBoolean("focus_row_model", true);
        }
    }

    /**
     * A composite holder: it owns one holder per child row and passes its callbacks on to them.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements ScrollObserver, ViewDetachListener,
            ViewAttachListener
    {

        View focusContainer;
        View hugeContainer;
        /**
         * Filled by createFocusGroupRowView at bind time; it stays null until the first bind that
         * has children, and it can hold null entries.
         */
        List<AbsViewHolder> subRowHolderList;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }


        /**
         * The switch counts as on unless its value is exactly "0", so a missing value also means
         * on.
         */
        public boolean enableFixFocusHugeV1() {
            return !TextUtils.equals("0",
                    SwitchCenter.getSwitchQuery().getValue("focus_huge_fixed_v1575"));
        }

        public List<AbsViewHolder> getSubRowHolderList() {
            return subRowHolderList;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // The base handling always runs; passing the event to the sub-row holders depends on
            // the switch.
            if (!enableFixFocusHugeV1()) {
                return;
            }
            if (!CollectionUtils.isCollectionEmpty(subRowHolderList)) {
                for (AbsViewHolder holder : subRowHolderList) {
                    if (holder != null) {
                        holder.onEvent(event);
                    }
                }
            }
        }


        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            // Only sub-row holders that are themselves ScrollObserver receive scroll state
            // changes.
            if (subRowHolderList != null) {
                for (AbsViewHolder subRowHolder : subRowHolderList) {
                    if (subRowHolder instanceof ScrollObserver) {
                        ((ScrollObserver) subRowHolder).onScrollStateChanged(recyclerView,newState);
                    }
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup recyclerView, int dx, int dy) {
            // Scroll offsets are passed on unchanged to every sub-row holder that is a
            // ScrollObserver.
            if (subRowHolderList != null) {
                for (AbsViewHolder subRowHolder : subRowHolderList) {
                    if (subRowHolder instanceof ScrollObserver) {
                        ((ScrollObserver) subRowHolder).onScrolled(recyclerView,dx,dy);
                    }
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder baseCardViewHolder) {
            // Attach is forwarded only to sub-row holders that implement ViewAttachListener.
            if (!CollectionUtils.isCollectionEmpty(subRowHolderList)) {
                for (AbsViewHolder holder : subRowHolderList) {
                    if(holder instanceof ViewAttachListener) {
                        ((ViewAttachListener) holder).onViewAttachedToWindow(baseCardViewHolder);
                    }
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder baseCardViewHolder) {
            // Detach is forwarded only to sub-row holders that implement ViewDetachListener.
            if (!CollectionUtils.isCollectionEmpty(subRowHolderList)) {
                for (AbsViewHolder holder : subRowHolderList) {
                    if(holder instanceof ViewDetachListener) {
                        ((ViewDetachListener) holder).onViewDetachedFromWindow(baseCardViewHolder);
                    }
                }
            }
        }

        @Override
        public void registerEventBus(ICardEventBusRegister cardEventBusRegister) {
            // Only AbsBlockRowViewHolder sub-row holders are registered here; the base class's
            // registration is not called.
            if (subRowHolderList != null) {
                for (AbsViewHolder subRowHolder : subRowHolderList) {
                    if (subRowHolder instanceof AbsBlockRowViewHolder) {
                        ((AbsBlockRowViewHolder) subRowHolder).registerEventBus(cardEventBusRegister);
                    }
                }
            }
        }

        @Override
        public void setAdapter(ICardAdapter cardAdapter) {
            // The holder's own adapter is set first, then the same adapter is passed to every
            // non-null sub-row holder.
            super.setAdapter(cardAdapter);
            if (CollectionUtils.isNotEmpty(subRowHolderList)) {
                for (AbsViewHolder subRowHolder : subRowHolderList) {
                    if (subRowHolder != null) {
                        subRowHolder.setAdapter(cardAdapter);
                    }
                }
            }
        }
    }

    /**
     * 收集所有的row viewholder
     */
    private void createFocusGroupRowView(ViewHolder rowHolder) {
        // With no rows this returns early and leaves any existing subRowHolderList in place.
        int rowSize = CollectionUtils.sizeOf(mRowList);
        if (rowSize == 0) {
            return;
        }
        List<AbsViewHolder> subRowHolderList = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
            AbsRowModel rowModel = mRowList.get(rowIndex);
            // Each child view is created with the parallax root as its parent group.
            AbsViewHolder subRowHolder = createRowModelViewHolder((ViewGroup) rowHolder.mRootView, rowModel, rowHolder);
            subRowHolderList.add(subRowHolder);
            // The list is assigned to the holder inside the loop, so it already holds the entries
            // built so far.
            rowHolder.subRowHolderList = subRowHolderList;
        }
    }

    /**
     * Walks two levels below the container and destroys every FocusGroupRowModel.ViewHolder found
     * as the tag of a grandchild ViewGroup, before those views are removed.
     */
    private void releaseOldViewHolder(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View linearLayout = viewGroup.getChildAt(i);
            if (linearLayout instanceof ViewGroup) {
                ViewGroup xx = (ViewGroup) linearLayout;
                for (int i1 = 0; i1 < xx.getChildCount(); i1++) {
                    View view2 = xx.getChildAt(i1);
                    if (view2 instanceof ViewGroup) {
                        Object tag = view2.getTag();
                        if (tag instanceof FocusGroupRowModel.ViewHolder) {
                            ((FocusGroupRowModel.ViewHolder) tag).destroy();
                        }
                    }
                }
            }
        }
    }

    public static int getFocusHugeRowType() {
        // The view type is looked up only by the BODY row type and the name "FocusHugeRowModel";
        // the other keys are null.
        return ViewTypeContainer.getViewType(null, RowModelType.BODY, null,
                null, "FocusHugeRowModel");
    }

    /**
     * 设置Row的间距
     */
    @Override
    public void setOwnRowPadding(boolean setOwnRowPadding) {
        super.setOwnRowPadding(setOwnRowPadding);
        // Passes the same padding setting on to each child; a null child would throw.
        int rowSize = CollectionUtils.sizeOf(mRowList);
        for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
            AbsRowModel rowModel = mRowList.get(rowIndex);
            rowModel.setOwnRowPadding(setOwnRowPadding);
        }
    }

    private void setBackgroundParams() {
        // Turns off both this row's and each child's own padding, then each child's own
        // background.
        setOwnRowPadding(false);
        int rowSize = CollectionUtils.sizeOf(mRowList);
        for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
            AbsRowModel rowModel = mRowList.get(rowIndex);
            rowModel.setSetOwnRowBackground(false);
        }
    }

    protected AbsViewHolder createRowModelViewHolder(ViewGroup group, AbsRowModel rowModel, ViewHolder rowHolder) {
        AbsViewHolder viewHolder = null;
        if (rowModel != null) {
            // A null view from the child leaves the holder null, and the caller then stores that
            // null in the list.
            View rowRootView = rowModel.onCreateView(group);
            if (rowRootView != null) {
                viewHolder = rowModel.onCreateViewHolder(rowRootView);
                // The child holder gets the adapter that the parent holder has at this moment.
                rowModel.bindAdapter(rowHolder.getAdapter(), viewHolder);

                if (null != group && group instanceof ParallaxScrollLayout) {
                    FrameLayout container = ((ParallaxScrollLayout) group).findViewById(ViewIds.focus_container);
                    if (null != container) {

                        // The container holds one child view at a time: older holders are
                        // destroyed and their views removed first, so with several rows only the
                        // last child's view stays.
                        if (container.getChildCount()!=0){
                            releaseOldViewHolder(container);
                            container.removeAllViews();
                        }
                        container.addView(rowRootView);
                    }
                }

                // Links the child holder to the composite holder.
                viewHolder.setParentHolder(rowHolder);
            }
        }
        return viewHolder;
    }

    public List<AbsRowModel> getRowList() {
        return mRowList;
    }
}
