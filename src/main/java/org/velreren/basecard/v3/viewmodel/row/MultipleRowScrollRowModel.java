/*
 * Shows a card's blocks in a horizontal grid with a configurable number of rows. The constructor
 * reads the row count from the card's "row_num" value. onCreateView builds a RecyclerView with a
 * GridLayoutManager using that count, and the ViewHolder finds both by id. On bind, one
 * BaseAdapter is created per holder and then reused with a swapped block list. The adapter picks
 * view types from each item's grid position, keeps the last block model seen per view type to
 * create views, and applies the block margin between items.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import p50.ViewIds;

public class MultipleRowScrollRowModel extends CommonRowModel<MultipleRowScrollRowModel.ViewHolder> {
    /**
     * Holder that finds the RecyclerView made in onCreateView and its grid layout manager; the
     * adapter field is filled in later by onBindBlocksViewData.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        RecyclerView recyclerView;
        BaseAdapter adapter;
        GridLayoutManager layoutManager;

        public ViewHolder(View crowView) {
            super(crowView);
            recyclerView = crowView.findViewById(ViewIds.recycler_view);
            // The cast needs the layout manager set in onCreateView to be a GridLayoutManager.
            layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }
    }

    /**
     * Number of grid rows (the span count); stays 1 when the card gives no "row_num" value.
     */
    private int mRowNum = 1;

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        List<AbsBlockModel> absBlockModelList = mAbsBlockModelList;

        // With no block models the row binds nothing and leaves any existing adapter untouched.
        if (absBlockModelList.size() <= 0) {
            return;
        }
        // The first bind creates the adapter with the row count and margin. Later binds of a
        // reused holder only swap in the new list and refresh every item.
        if (holder.adapter == null) {
            holder.adapter = new BaseAdapter(holder, helper, absBlockModelList, holder.recyclerView, mRow, mRowNum);
            holder.adapter.setBlockMargin(this.mBlockMargin);
            holder.recyclerView.setAdapter(holder.adapter);
        } else {
            holder.adapter.setBlockModelList(absBlockModelList);
            holder.adapter.notifyDataSetChanged();
        }
    }

    public MultipleRowScrollRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int itemClass, RowModelType rowModelType, List rowList, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, itemClass, rowModelType, rowList, row);
        if (mCardHolder != null && mCardHolder.getCard() != null) {
            Card card = mCardHolder.getCard();
            if (card != null) {
                Map<String, String> kvPair = card.kvPair;
                if (kvPair != null) {
                    // An empty or missing "row_num" keeps the default of 1; otherwise the value is
                    // converted with StringUtils2.toInt.
                    if (!TextUtils.isEmpty(kvPair.get("row_num"))) {
                        mRowNum = StringUtils2.toInt(card.kvPair.get("row_num"));
                    }
                }
            }
        }
    }

    @Override
    public MultipleRowScrollRowModel.ViewHolder onCreateViewHolder(View fLayoutview) {
        return new MultipleRowScrollRowModel.ViewHolder(fLayoutview);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no blocks no view is created and null is returned.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setId(ViewIds.recycler_view);
        // Padding set later is not clipped, so items scroll through the padded area.
        recyclerView.setClipToPadding(false);
        recyclerView.setFocusable(false);
        // This is a horizontal grid where the span count is the row count. With mRowNum 2, items
        // fill a column top then bottom before moving right.
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), mRowNum, RecyclerView.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParames = generateDefaultLayoutParams(parent);
        // Uses the height stored by setHeight, so setHeight has to run before this for the value
        // to apply.
        layoutParames.height = this.height;
        recyclerView.setLayoutParams(layoutParames);
        return recyclerView;
    }

    @Override
    public void setHeight(int height) {
        // Only stores the value; onCreateView applies it to views created afterwards.
        this.height = height;
    }

    /**
     * Adapter over the row's block models; each item is a block view bound through its
     * AbsBlockModel, with the row's holder as parent.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {
        private List<AbsBlockModel> absBlockModelList;
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private ICardHelper helper;
        private ViewGroup rootLayout;
        private int mBlockMargin = 0;
        private CardLayout.CardRow row;
        private int mRowNum;
        // Block model last seen for each view type, used when creating view holders
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList, ViewGroup recyclerView, CardLayout.CardRow row, int rowNum) {
            this.absRowviewHolder = viewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = recyclerView;
            this.row = row;
            this.mRowNum = rowNum;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isCollectionEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            AbsBlockModel blockModel = absBlockModelList.get(position);
            List<Block> blockList = new ArrayList<>();
            blockList.add(blockModel.getBlock());
            // Items in the first column (position below mRowNum) get a view type keyed on their
            // own position; later items are keyed by their row plus 2. With mRowNum 2, positions 0
            // and 1 use 0 and 1, positions 2, 4 and 6 use 2, and positions 3, 5 and 7 use 3.
            if (position < mRowNum) {
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row, position);
            } else {
                int viewTypeIndex = position % mRowNum + 2;
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row, viewTypeIndex);
            }
            // RecyclerView asks for an item's view type before creating a holder for it, so
            // onCreateViewHolder can look up this model to build the view.
            absBlockModelSparseArray.put(viewType, blockModel);
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);

            // The first item keeps its margins as they are.
            if (position != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // Items past the first column get the block margin on the left, and items in the
                // first row (position % mRowNum == 0) get it below. With mRowNum 1, every item
                // after the first gets both.
                if (position >= mRowNum && params.leftMargin != mBlockMargin) {
                    params.leftMargin = mBlockMargin;
                }
                if (position % mRowNum == 0) {
                    params.bottomMargin = mBlockMargin;
                }

                // Walks the block's card, page and pageBase, and compares against "" when any link
                // is null, so a broken chain counts as not "myvip".
                if ("myvip".equals(absBlockModel != null && absBlockModel.getBlock() != null && absBlockModel.getBlock().card != null
                        && absBlockModel.getBlock().card.page != null && absBlockModel.getBlock().card.page.pageBase != null
                        ? absBlockModel.getBlock().card.page.pageBase.page_t : "")) {
                    // On "myvip" pages with two rows, position 1 (the lower item of the first
                    // column) has its left margin reset to 0.
                    if (position == 1 && mRowNum == 2) {
                        params.leftMargin = 0;
                    }
                }

                holder.itemView.setLayoutParams(params);
            }

            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            // Passes the row holder's adapter to the block holder before the block is bound.
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
            if (absBlockModel != null) {
                AbsBlockModel blockModel = absBlockModel;
                // An item view without a positive id gets one made from its position; an id that
                // is already set is kept.
                if (holder.itemView.getId() <= 0) {
                    int blockId = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(blockId);
                }
                blockViewHolder.show();
                blockModel.bindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the model recorded by getItemViewType for this view type, so the view is built
            // by the last block seen with that type.
            AbsBlockModel absBlockModel = absBlockModelSparseArray.get(viewType);
            View view = absBlockModel.createView(rootLayout);
            if (view != null) {
                BlockViewHolder viewHolder = absBlockModel.createViewHolder(view);
                if (viewHolder != null) {
                    view.setTag(viewHolder);
                    viewHolder.setParentHolder(absRowviewHolder);
                    return viewHolder;
                }
            }
            // Returns null when the block model yields no view or no holder.
            return null;
        }

        public void setBlockMargin(int blockMargin) {
            mBlockMargin = blockMargin;
        }

        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }
    }

    @Override
    protected void setBackground(MultipleRowScrollRowModel.ViewHolder viewHolder) {
        Card card = mCardHolder.getCard();
        // When the card sets a background color, the row uses mBackColor from the parent class;
        // otherwise the parent's background handling applies.
        if (card != null && card.show_control != null && card.show_control.background_color != null) {
            viewHolder.mRootView.setBackgroundColor(mBackColor);
        } else {
            super.setBackground(viewHolder);
        }
    }

}
