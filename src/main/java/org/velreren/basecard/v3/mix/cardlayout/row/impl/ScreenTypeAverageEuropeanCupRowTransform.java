/*
 * Builds an evenly split row whose column count depends only on the screen type given at
 * construction, ignoring how many columns the input row had. It copies margin, repeat, gap style
 * and row type from the input row, and marks the block count as N rather than a number.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;

public class ScreenTypeAverageEuropeanCupRowTransform {

    ScreenType screenType;

    public ScreenTypeAverageEuropeanCupRowTransform(final ScreenType screenType) {
        this.screenType = screenType;
    }

    public CardLayout.CardRow transform(Card card, CardLayout pageHeaderInfo, CardLayout.CardRow rowPosition) {
        CardLayout.CardRow cardRow = new CardLayout.CardRow();
        final List<Sizing> ratioList = new ArrayList<>();
        // A null row or ratio list yields an empty new row instead of an exception.
        if (rowPosition==null||rowPosition.getRatioList()==null){
            return cardRow;
        }
        int rowCount = transformRowCount();
        float averageRatio = 100f / rowCount;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rowCount; i++) {
            ratioList.add(Sizing.obtain(averageRatio + "%"));
            if (builder.length() > 0) {
                builder.append(":");
            }
            builder.append(averageRatio);
        }

        cardRow.setBlockCount("N");
        cardRow.setRatioList(ratioList);
        cardRow.setAverage(true);
        cardRow.setRowMarginStyle(rowPosition.getRowMarginStyle());
        cardRow.setRepeat(rowPosition.getRepeat());
        cardRow.setBlockGapStyle(rowPosition.getBlockGapStyle());
        cardRow.rowType = rowPosition.rowType;

        cardRow.setRatio(builder.toString());
        return cardRow;
    }

    public int transformRowCount() {
        // Small and normal screens get 2 columns, large 3 and LARGE_X 4, and any other type keeps
        // this 5; with 4 columns each ratio is 25.0%.
        int rowCount=5;
        switch (screenType){
            case SMALL:
            case NORMAL:
                rowCount=2;
                break;
            case LARGE:
                rowCount=3;
                break;
            case LARGE_X:
                rowCount=4;
                break;
        }
        return rowCount;
    }
}
