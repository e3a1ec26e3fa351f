/*
 * Extends the horizontal scroll row so that a trailing block whose other-value qbb_info is "1" is
 * left out of the scrolling list and shown full-width in a banner frame below it.
 * extractDisplayBlocks drops that block from the list, and onCreateView places a FrameLayout with
 * the bottom_banner id beneath the row. The holder looks that frame up by its id, and
 * onBindBlocksViewData refills it on every bind.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.qyui.style.unit.Spacing;

import density.DensityUtils;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import res.ViewIds;

/**
 * 横划卡片下方显示一行底部横幅 block 的卡片
 */
public class HorizontalScrollWithBottomBlockRowModel<VH extends HorizontalScrollWithBottomBlockRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper iCardHelper) {
        super.onBindBlocksViewData(vh, iCardHelper);
        // The banner is cleared first so that repeated binds do not stack block views inside it.
        resetView(vh);
        AbsBlockModel lastModel = mAbsBlockModelList.get(this.mAbsBlockModelList.size() - 1);
        //qbb_info 为 1 的末尾 block 作为底部横幅展示
        if (lastModel != null && "1".equals(lastModel.getBlock().getValueFromOther("qbb_info"))) {
            // The banner block gets a fresh view and holder on every bind, parented to the row
            // holder and sharing its adapter.
            View view = lastModel.createView(vh.mBottomBanner);
            FrameLayout.LayoutParams blockParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vh.mBottomBanner.addView(view, blockParams1);
            BlockViewHolder block1ViewHolder = lastModel.createViewHolder(view);
            block1ViewHolder.setParentHolder(vh);
            block1ViewHolder.setAdapter(vh.getAdapter());
            // Setting -1 on both the holder and the model matches the MATCH_PARENT params used
            // when the view was added.
            block1ViewHolder.width = -1;
            lastModel.setBlockWidth(-1);
            lastModel.bindViewData(vh, block1ViewHolder, iCardHelper);
        }
    }


    @Override
    protected void setBackground(VH holder) {
        super.setBackground(holder);
    }

    @Override
    protected void setRowPadding(VH vh, Spacing spacing) {
        super.setRowPadding(vh, spacing);
        // Replaces the recycler padding set by super with 12dp on the left and right and none on
        // the top or bottom.
        vh.recyclerView.setPadding(DensityUtils.dipToPixels(12.0f), 0, DensityUtils.dipToPixels(12.0f), 0);
    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    public HorizontalScrollWithBottomBlockRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory factory, int rowNumber, RowModelType rowType, List itemList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, factory, rowNumber, rowType, itemList, cardRow);
    }


    /**
     * 清除底部横幅中已添加的视图
     */
    private void resetView(ViewHolder viewHolder) {
        viewHolder.mBottomBanner.removeAllViews();

    }

    /**
     * 末尾 block 标记了 qbb_info 时，不在横划列表中展示
     */
    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> list = super.extractDisplayBlocks();
        // The list is trimmed only when more than one block remains, so a lone qbb_info block
        // still shows in the scrolling list; the trimmed result is a subList view of the base
        // list.
        if (list != null && list.size() > 1) {
            AbsBlockModel model = list.get(list.size() - 1);
            if (model != null && model.getBlock() != null && "1".equals(model.getBlock().getValueFromOther("qbb_info"))) {
                list = list.subList(0, list.size() - 1);
            }
        }
        return list;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A bare RecyclerView is wrapped in a new RelativeLayout with the banner placed below the
        // row_recycler_view id; any other ViewGroup gets the banner appended directly; a row that
        // is not a ViewGroup yields null.
        View row = super.onCreateView(parent);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.BELOW, ViewIds.row_recycler_view);
        View banner = new FrameLayout(parent.getContext());
        banner.setId(ViewIds.bottom_banner);
        if (row instanceof RecyclerView) {
            RelativeLayout.LayoutParams rows = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout container = new RelativeLayout(parent.getContext());
            container.addView(row, rows);
            container.addView(banner, bannerParams);
            return container;
        }
        if (row instanceof ViewGroup) {
            ((ViewGroup) row).addView(banner, bannerParams);
            return row;
        }
        return null;
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        FrameLayout mBottomBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            // The frame is found by the id that onCreateView assigns to the banner.
            mBottomBanner = (FrameLayout) findViewById(ViewIds.bottom_banner);
        }
    }
}
