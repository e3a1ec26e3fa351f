/*
 * Evens out rows on short-video pages into a fixed number of columns, four on a wide screen and
 * three otherwise, whatever the row's original column count. Unlike its parent it applies no skip
 * checks. The new row copies margin, repeat, gap style and row type from the input row.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.qyui.style.unit.Sizing;

import app.screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.context.QyContext;

import mapping.IndexMapper;

public class ShortVideoAverageRowTransform extends AverageRowTransform {
    public ShortVideoAverageRowTransform(final IndexMapper dataTransform) {
        super(dataTransform);
    }

    @Override
    public CardLayout.CardRow transform(Card card, CardLayout pageHeaderInfo, CardLayout.CardRow rowPosition) {
        CardLayout.CardRow cardRow = new CardLayout.CardRow();
        final List<Sizing> ratioList = new ArrayList<>();
        // The override below ignores the argument, but the row's ratio list is still read, so it
        // must be non-null here.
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
     * 宽屏每行4个，否则3个
     */
    @Override
    protected int transformRowCount(final int count) {
        // A wide screen gives four ratios of 25.0%, joined as 25.0:25.0:25.0:25.0.
        if (ScreenUtils2.isWideScreen(QyContext.getAppContext())) {
            return 4;
        }
        return 3;
    }
}
