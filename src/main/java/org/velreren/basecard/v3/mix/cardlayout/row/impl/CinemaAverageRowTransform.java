/*
 * Evens out every row on cinema pages without the skip checks of its parent, and changes how many
 * columns a row gets. The count from the row's ratio list is kept for MildStepScaler and raised by
 * one for the double, half and triple step scalers. The built row copies margin, repeat, gap style
 * and row type from the input row.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;

import mapping.IndexMapper;

import app.scale.DoubleStepScaler;
import app.scale.HalfStepScaler;
import app.scale.MildStepScaler;
import app.scale.TripleStepScaler;

/**
 * 影院页面的平均分行转换
 */
public class CinemaAverageRowTransform extends AverageRowTransform {
    public CinemaAverageRowTransform(final IndexMapper dataTransform) {
        super(dataTransform);
    }

    @Override
    public CardLayout.CardRow transform(Card card, CardLayout pageHeaderInfo, CardLayout.CardRow rowPosition) {
        CardLayout.CardRow cardRow = new CardLayout.CardRow();
        final List<Sizing> ratioList = new ArrayList<>();
        // Resolves to the override below, not the mapper's mapCount; a three-column row under
        // DoubleStepScaler becomes four columns of 25.0%.
        int rowCount = transformRowCount(rowPosition.getRatioList().size());
        float averageRatio = 100f / rowCount;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rowCount; i++) {
            ratioList.add(Sizing.obtain(averageRatio + "%"));
            if (builder.length() > 0) {
                builder.append(":");
            }
            builder.append(averageRatio);
        }
        cardRow.setBlockCount(String.valueOf(ratioList.size()));
        cardRow.setRatioList(ratioList);
        cardRow.setAverage(true);
        cardRow.setRowMarginStyle(rowPosition.getRowMarginStyle());
        cardRow.setRepeat(rowPosition.getRepeat());
        cardRow.setBlockGapStyle(rowPosition.getBlockGapStyle());
        cardRow.rowType = rowPosition.rowType;

        cardRow.setRatio(builder.toString());
        return cardRow;
    }

    /**
     * 除MildStepScaler外，每行多放一个
     */
    @Override
    protected int transformRowCount(int count) {
        if (dataTransform instanceof MildStepScaler) {
            return count;
        }
        if (dataTransform instanceof DoubleStepScaler
            || dataTransform instanceof HalfStepScaler
            || dataTransform instanceof TripleStepScaler) {
            return ++count;
        }
        // Any other IndexMapper, like MildStepScaler, keeps the original count.
        return count;
    }
}
