/*
 * Row model that stacks several child row models vertically in one LinearLayout and treats them as
 * a single item. onCreateView builds that layout, asks each child for its view and holder, and
 * stores the holders as a tag on the root. The nested ViewHolder reads that tag back, so the root
 * must be built before the holder is created. On bind, each child gets the computed row width and
 * binds into the holder at the same index, and the holder forwards scroll events to the children
 * that observe scrolling.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import card.viewholder.BaseCardViewHolder;
import cardholder.CupidAdConfig;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;
import card.observer.ScrollObserver;
import screen.size.ScreenSizes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import viewids.ViewIds;

public class AbsMergeRowModel<VH extends RowViewHolder> extends AbsViewModel<VH, ICardHelper, ICardAdapter> {

    /**
     * Own copy of the child models: the constructors add the given models here, so later changes
     * to the caller's list are not seen. Order matches the holder list built in createRowsView.
     */
    private List<AbsRowModel> mRowViewModelList = new LinkedList<>();

    private CardModelHolder mCardModelHolder;

    /**
     * Passed to each child's createViewHolder. It is null when the two-argument constructor is
     * used and setCardAdapter is not called before views are created.
     */
    private ICardAdapter mCardAdapter;

    public AbsMergeRowModel(List<AbsRowModel> rowModels, CardModelHolder cardModelHolder) {
        mRowViewModelList.addAll(rowModels);
        mCardModelHolder = cardModelHolder;
    }

    public AbsMergeRowModel(List<AbsRowModel> rowModels, CardModelHolder cardModelHolder, ICardAdapter cardAdapter) {
        mRowViewModelList.addAll(rowModels);
        mCardModelHolder = cardModelHolder;
        mCardAdapter = cardAdapter;
    }

    @Override
    protected VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(VH rowViewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, cardHelper);
        if (CollectionUtils.isCollectionEmpty(mRowViewModelList)) {
            return;
        }
        if (rowViewHolder instanceof ViewHolder) {
            ArrayList<RowViewHolder> rowViewHolderList = ((ViewHolder) rowViewHolder).getRowViewHolderList();
            if (!CollectionUtils.isCollectionEmpty(rowViewHolderList) && rowViewHolder.mRootView != null) {
                View rootView = rowViewHolder.mRootView;
                // Row width is the screen width divided by the factor extraForSize returns for the
                // current size type. Each child is given this width before it binds.
                int width = ScreenSizes.getScreenWidth(rootView.getContext()) / ScreenSizes.extraForSize(ScreenSizes.getCurrentSizeType(), 1);
                ViewGroup.LayoutParams layoutParams;
                // Without existing params, new LinearLayout.LayoutParams of that width and
                // WRAP_CONTENT (-2) are set. Otherwise only the width is changed, and the params
                // are set again so the change is applied.
                if (rowViewHolder.mRootView.getLayoutParams() == null) {
                    rowViewHolder.mRootView.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
                } else {
                    layoutParams = rowViewHolder.mRootView.getLayoutParams();
                    layoutParams.width = width;
                    rowViewHolder.mRootView.setLayoutParams(layoutParams);
                }
                final int size = mRowViewModelList.size();
                for (int i = 0; i < size; i++) {
                    AbsRowModel rowModel = mRowViewModelList.get(i);
                    RowViewHolder holder = rowViewHolderList.get(i);
                    // Null holders are the placeholders for children that created no view;
                    // skipping them keeps the model and holder indexes paired.
                    if (holder == null) {
                        continue;
                    }
                    rowModel.setOriginRowWidth(width);
                    rowModel.onBindViewData(holder, cardHelper);
                }
            }
        }
    }

    /**
     * A model whose onCreateView returns null gets no view and a null holder entry that keeps its
     * place in the list. -1 is MATCH_PARENT.
     */
    private void createRowsView(Context context, ViewGroup container) {
        if (CollectionUtils.isCollectionEmpty(mRowViewModelList)) {
            return;
        }
        ArrayList<RowViewHolder> viewHolders = new ArrayList<>();
        View itemView;
        for (AbsRowModel rowModel : mRowViewModelList) {
            itemView = rowModel.onCreateView(container);
            if (itemView != null) {
                container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Each child holder gets this merge model as its view model, not the child row
                // model.
                RowViewHolder childViewHolder = (RowViewHolder) rowModel.createViewHolder(mCardAdapter, itemView);
                childViewHolder.setViewModel(this);
                viewHolders.add(childViewHolder);
                // The tag holds the same list object, which keeps growing, so nulls added after
                // the last setTag still appear in it. If no child creates a view, the tag is never
                // set and the holder's list stays null.
                container.setTag(ViewIds.TAG_ROW_VIEW_HOLDERS, viewHolders);
            } else {
                viewHolders.add(null);
            }
        }
    }

    private ViewGroup createViewLayout(ViewGroup parent) {
        LinearLayout mergeRowRootView = new LinearLayout(parent.getContext());
        mergeRowRootView.setOrientation(LinearLayout.VERTICAL);
        createRowsView(parent.getContext(), mergeRowRootView);
        return mergeRowRootView;
    }

    public boolean checkAndRefreshTheme(String style) {
        return false;
    }

    @Override
    public int getModelType() {
        // The key is each child type followed by a comma, then a fixed suffix. Children of types 3
        // and 7 give "3,7,_absMergeRowModel_893123678", so merge rows with the same child types in
        // the same order build the same key.
        StringBuilder sb = new StringBuilder();
        for (AbsRowModel model : mRowViewModelList) {
            sb.append(model.getModelType()).append(',');
        }
        sb.append("_absMergeRowModel_893123678"); // 避免与正常类型重复，在末尾增加一个混乱字符串。
        mModelType = ViewTypeContainer.getViewType(sb.toString());
        return super.getModelType();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return createViewLayout(parent);
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return mCardModelHolder;
    }

    public void setCardAdapter(ICardAdapter cardAdapter) {
        mCardAdapter = cardAdapter;
    }

    public static class ViewHolder extends RowViewHolder implements CupidAdConfig, ScrollObserver, ViewAttachListener, ViewDetachListener {

        protected ArrayList<RowViewHolder> mRowViewHolderList;

        public ViewHolder(View rootView) {
            super(rootView);
            // Reads the list that createRowsView left on this root; without that tag
            // mRowViewHolderList stays null.
            if (rootView.getTag(ViewIds.TAG_ROW_VIEW_HOLDERS) instanceof ArrayList) {
                mRowViewHolderList = (ArrayList<RowViewHolder>) rootView.getTag(ViewIds.TAG_ROW_VIEW_HOLDERS);
            }
        }

        @Override
        public boolean isHoldingOneRow() {
            // This holder covers several rows, not one.
            return false;
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder viewHolder) {

        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder viewHolder) {

        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int scrollState) {
            if (!CollectionUtils.isCollectionEmpty(mRowViewHolderList)) {
                for (RowViewHolder viewHolder : mRowViewHolderList) {
                    // Null placeholders fail the instanceof check, so only real child holders that
                    // observe scrolling are called.
                    if (viewHolder instanceof ScrollObserver) {
                        ((ScrollObserver) viewHolder).onScrollStateChanged(parent, scrollState);
                    }
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {

            if (!CollectionUtils.isCollectionEmpty(mRowViewHolderList)) {
                for (RowViewHolder viewHolder : mRowViewHolderList) {
                    // Same forwarding as for scroll state, passing each scroll delta on.
                    if (viewHolder instanceof ScrollObserver) {
                        ((ScrollObserver) viewHolder).onScrolled(parent, dx, dy);
                    }
                }
            }
        }

        public ArrayList<RowViewHolder> getRowViewHolderList() {
            return mRowViewHolderList;
        }
    }

}
