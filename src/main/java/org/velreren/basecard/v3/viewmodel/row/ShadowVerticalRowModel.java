/*
 * Builds a vertical row of blocks on a fixed shadow background with fixed padding of 10 dp left
 * and right and 18 dp top and bottom. The root view is a vertical LinearLayoutRow filled with the
 * block views.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.qyui.style.unit.Spacing;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import resources.DrawableRes;

public class ShadowVerticalRowModel extends CommonRowModel<CommonRowModel.ViewHolder> {
    public ShadowVerticalRowModel(CardModelHolder modelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int belongType, RowModelType rowModelType, List<Block> list, CardLayout.CardRow row) {
        super(modelHolder, iCardMode, iBlockBuilderFactory, belongType, rowModelType, list, row);
    }

    @Override
    protected void setBackground(CommonRowModel.ViewHolder holder) {
        holder.mRootView.setBackgroundResource(DrawableRes.shadow_row_bg);
    }

    @Override
    protected void setRowPadding(CommonRowModel.ViewHolder holder, Spacing spacing) {
        // The spacing argument is ignored, so layout spacing settings have no effect on this row.
        holder.mRootView.setPadding(ScreenUtils2.dipToPx(10), ScreenUtils2.dipToPx(18), ScreenUtils2.dipToPx(10), ScreenUtils2.dipToPx(18));
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        // The cast requires the parent's context to be an Activity; any other context throws
        // ClassCastException.
        LinearLayoutRow mRow = CardViewHelper.getLinearLayoutRow((Activity) viewGroup.getContext());
        mRow.setLayoutParams(generateDefaultLayoutParams(viewGroup));
        mRow.setOrientation(LinearLayoutRow.VERTICAL);
        createBlockViews(viewGroup.getContext(), mRow);
        return mRow;
    }
}
