/*
 * Extends the horizontal scroll row so that, when the card kv value has_bottom_entry is "1", the
 * last two blocks are taken out of the scrolling list and shown side by side in equal-width slots
 * below it. createBlockModels splits them off into mBottomModelList, and onCreateView builds their
 * views through getBottomView and lays them out under the row. onBindBlocksViewData then binds
 * each recorded holder to its model. The bottom views and holders are created together with the
 * row view and reused on every bind.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 横划卡片下方显示一行底部 block 的卡片
 */
public class HorizontalScrollWithBottomCardRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {

    public HorizontalScrollWithBottomCardRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory factory, int rowNumber, RowModelType rowType, List<Block> itemList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, factory, rowNumber, rowType, itemList, cardRow);
    }

    private List<AbsBlockModel> mBottomModelList;

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper iCardHelper) {
        super.onBindBlocksViewData(vh, iCardHelper);
        // Holders are paired by index with the models that produced a view in getBottomView.
        if (!CollectionUtils.isCollectionEmpty(mBottomModelList)){
            if (!CollectionUtils.isCollectionEmpty(mBottomBlockViewHolderList)){
                for (int i = 0; i < mBottomBlockViewHolderList.size(); i++) {
                    AbsBlockModel absBlockModel = mBottomViewModelList.get(i);
                    BlockViewHolder viewHolder = mBottomBlockViewHolderList.get(i);
                    viewHolder.setAdapter(vh.getAdapter());
                    absBlockModel.bindViewData(vh,viewHolder,iCardHelper);
                }
            }
        }
    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        return (VH) new HorizontalScrollRowModel.ViewHolder(itemView);
    }

    private List<BlockViewHolder> mBottomBlockViewHolderList;

    /**
     * The bottom models that produced a view, in the same order as mBottomBlockViewHolderList.
     */
    private List<AbsBlockModel> mBottomViewModelList;

    /**
     * Creates a view and holder for each bottom model and skips models whose createView returns
     * null. The holder and model lists are replaced on each call, so they keep the same length and
     * order as the returned views. Returns null when isCollectionEmpty reports the model list
     * empty.
     */
    private List<View> getBottomView(List<AbsBlockModel> absBlockModelList,ViewGroup parent){
        if (CollectionUtils.isCollectionEmpty(absBlockModelList)){
            return null;
        }
        List<View> bottomViewList = new ArrayList<>();
        mBottomBlockViewHolderList = new ArrayList<>();
        mBottomViewModelList = new ArrayList<>();
        for (AbsBlockModel blockModel : absBlockModelList){
            View view = blockModel.createView(parent);
            if (view != null){
                BlockViewHolder viewHolder = blockModel.createViewHolder(view);
                viewHolder.bindBlockModel(blockModel);
                bottomViewList.add(view);
                mBottomBlockViewHolderList.add(viewHolder);
                mBottomViewModelList.add(blockModel);
            }
        }
        return bottomViewList;
    }


    @Override
    protected void createBlockModels() {
        // Without a factory, or when the range check on index 2 fails, no models are built at all,
        // not even by the base class.
        if (mFactory == null){
            return;
        }
        if (!CollectionUtils.isIndexInRangeInclusive(mBlockList,2)){
            return;
        }

        if (!"1".equals(getCardHolder().getCard().getValueFromKv("has_bottom_entry"))){
            super.createBlockModels();
        } else {
            // 末尾两个 block 作为底部入口，单独创建模型
            int originBlockSize = mBlockList.size();
            // Example: with five blocks, blocks 3 and 4 become bottom models built with positions
            // 0 and 1 and told the row holds 5 blocks, while the base class builds the scrolling
            // models from blocks 0 to 2. mBlockList is replaced before super runs, so the base
            // class only sees the first part.
            List<Block> bottomList = mBlockList.subList(originBlockSize - 2, originBlockSize);
            mBlockList = mBlockList.subList(0, originBlockSize - 2);
            super.createBlockModels();
            for (int i = 0; i < bottomList.size(); i++) {
                AbsBlockModel model = createBlockModel(bottomList.get(i), i);
                // Blocks the factory cannot model are dropped; the list is created lazily and
                // stays null if none succeed.
                if (model != null) {
                    if (mBottomModelList ==null){
                        mBottomModelList = new ArrayList<>();
                    }
                    model.setRowBlockCount(originBlockSize);
                    mBottomModelList.add(model);
                }
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View row = super.onCreateView(parent);
        // Only a bare RecyclerView row is wrapped; any other view is returned unchanged and gets
        // no bottom views.
        if (row instanceof RecyclerView){
            RelativeLayout container = new RelativeLayout(parent.getContext());
            List<View> bottomViewList = getBottomView(mBottomModelList, container);
            // With no bottom views the unwrapped row is returned and the new container is
            // discarded.
            if (bottomViewList == null || bottomViewList.size() < 1){
                return row;
            }
            container.addView(row);
            LinearLayout bottomContainer = new LinearLayout(parent.getContext());
            bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containerParams.addRule(RelativeLayout.BELOW,row.getId());
            for (int i = 0; i < bottomViewList.size(); i++) {
                // Zero width with weight 1 splits the row width equally among the slots, with
                // WRAP_CONTENT (-2) height; a 6dp gap precedes every slot but the first.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, -2, 1);
                if (i != 0){
                    params1.leftMargin = DensityUtils.dipToPixels(parent.getContext(),6.0f);
                } else {
                    params1.leftMargin = 0;
                }
                bottomContainer.addView(bottomViewList.get(i),params1);
            }
            container.addView(bottomContainer,containerParams);
            // Clipping is turned off so that bottom blocks may draw outside the container's bounds
            // and padding.
            container.setClipToPadding(false);
            container.setClipChildren(false);
            return container;
        }
        return row;
    }
}
