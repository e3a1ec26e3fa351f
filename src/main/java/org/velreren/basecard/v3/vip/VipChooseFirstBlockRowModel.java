/*
 * A horizontally scrolling body row view. onCreateView builds a RecyclerView with the inherited
 * layout manager and the row's height, creates the block views inside it, and wraps it in a
 * RelativeLayout that becomes the row view. onCreateViewHolder then wraps that view in the nested
 * ViewHolder. Binding is left to the parent, and no decoration is added after the last block.
 */
package org.velreren.basecard.v3.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import resources.ViewIds;

public class VipChooseFirstBlockRowModel extends HorizontalScrollRowModel<VipChooseFirstBlockRowModel.ViewHolder> {

    public VipChooseFirstBlockRowModel(CardModelHolder modelHolder, ICardMode cardStatistics, IBlockBuilderFactory blockBuilderFactory, int viewType,
                                                 RowModelType type, List list, CardLayout.CardRow row) {
        super(modelHolder, cardStatistics, blockBuilderFactory, viewType, type, list, row);
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
    }

    @Override
    public void setLastItemDecoration(HorizontalScrollRowModel.ViewHolder holder) {
        // no extra decoration after the last item
    }

    @Override
    public View onCreateView(ViewGroup parentContainer) {
        // A row with no blocks produces no view at all, so callers get null instead of an empty
        // list.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        RecyclerView recyclerView = createRecyclerView(parentContainer.getContext());
        recyclerView.setId(ViewIds.ROW_RECYCLER_VIEW);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(true);
        recyclerView.setFocusable(false);
        // The layout manager must exist before prefetch can be turned off on it further down.
        RecyclerView.LayoutManager layoutManager = createLayoutManager(parentContainer.getContext());
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parentContainer);
        // The list takes the height field inherited from the row model, and the wrapper below
        // wraps content, so that height sets the row's height.
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
        layoutManager.setItemPrefetchEnabled(false);
        // Fixed size fits here because the height is set explicitly, so block changes need not
        // remeasure the list.
        recyclerView.setHasFixedSize(true);
        createBlockViews(parentContainer.getContext(), recyclerView);
        RelativeLayout view = new RelativeLayout(parentContainer.getContext());
        // The list fills the wrapper's width and keeps its own height.
        view.addView(recyclerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        recyclerView.setClipToPadding(false);
        return view;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rowView) {
        return new ViewHolder(rowView);
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
