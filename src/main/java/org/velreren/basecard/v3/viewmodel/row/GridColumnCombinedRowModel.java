/*
 * Sizes and decorates a combined row for grid-column cards. getRowWidth takes the superclass
 * width, subtracts the outer row margins and inter-item gaps, and asks the card for its column
 * share of what is left. handleBg chooses the root background and, for one case, the root margins
 * from the card's "gpad_card_bg_type" key-value entry.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.ViewGroup;

import density.DensityUtils;

import java.util.List;

import org.velreren.basecard.v3.builder.card.row.GridColumnCardRowBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import res.Drawables;

public class GridColumnCombinedRowModel extends CombinedRowModel {

    public GridColumnCombinedRowModel(CardModelHolder cardModelHolder, List list,
                                      ICardMode cardMode, int i, RowModelType rowModelType) {
        super(cardModelHolder, list, cardMode, i, rowModelType);
    }

    @Override
    public int getRowWidth(Context context) {
        int width = super.getRowWidth(context);
        if (null != mCard) {
            // number of columns the card occupies in a 60-unit grid
            int gridColumnNum = 60 / mCard.getGridColumnWidth(60);
            if (gridColumnNum > 1) {
                width = width - GridColumnCardRowBuilder.GRID_ROW_MARGIN * 2 - (gridColumnNum - 1) * GridColumnCardRowBuilder.GRID_ITEM_GAP;
            }
            // When there is no card, the superclass width is returned unchanged.
            return mCard.getGridColumnWidth(width);
        }
        return width;
    }

    @Override
    protected boolean hasBg() {
        return false;
    }

    @Override
    protected void handleBg(ViewHolder holder, ICardHelper cardHelper) {
        if (null != mCard) {
            // A missing key leaves the background as it is; "0" and "1" pick specific drawables,
            // and any other value picks the default drawable.
            if (mCard.getValueFromKv("gpad_card_bg_type") != null) {
                String data = mCard.getValueFromKv("gpad_card_bg_type");
                if ("0".equals(data)) {
                    holder.mRootView.setBackgroundResource(Drawables.card_bg_type_zero);
                } else if ("1".equals(data)) {
                    holder.mRootView.setBackgroundResource(Drawables.card_bg_type_one);
                    // The margins are only written when the root's layout params support margins;
                    // 16, 6 and 24 are dp values converted to pixels.
                    if (holder.mRootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                        lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(null, 16.0F);
                        lp.bottomMargin = DensityUtils.dpToPx(null, 6.0F);
                        lp.topMargin = DensityUtils.dpToPx(null, 24.0F);
                    }

                } else {
                    holder.mRootView.setBackgroundResource(Drawables.card_bg_default);
                }
            }
        }
    }
}
