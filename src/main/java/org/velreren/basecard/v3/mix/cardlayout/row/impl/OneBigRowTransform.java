/*
 * Leaves rows alone on tablets. Elsewhere it returns null for cards that
 * MixCardMappingBigImage.matchCard accepts, so callers must be ready for a null row, and otherwise
 * returns the input row as is. When needTransform accepts a card, the row is instead rebuilt into
 * equal columns counted by the mapper's mapCount, in the same way AverageRowTransform does.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingBigImage;
import org.velreren.basecard.v3.mix.cardlayout.row.MixBaseRowTransform;
import org.velreren.context.QyContext;

import mapping.IndexMapper;

import app.screen.PopWrapLauncher;

public class OneBigRowTransform extends MixBaseRowTransform {
    private static final String ID_PREFIX = "F1:10000001_";
    private static final String ID_PREFIX_VIP = "big_img_flow_selected_list_";

    public OneBigRowTransform(IndexMapper dataTransform) {
        super(dataTransform);
    }

    private boolean needTransform(Card card) {
        return false;
    }

    @Override
    public CardLayout.CardRow transform(Card card, CardLayout cardLayout, CardLayout.CardRow rowPosition) {
        // The tablet check comes first, so on tablets even big-image cards keep their row rather
        // than getting null.
        if (PopWrapLauncher.isTabletDevice(QyContext.getAppContext())) {
            return rowPosition;
        }
        if (needTransform(card)) {
            CardLayout.CardRow cardRow = new CardLayout.CardRow();
            final List<Sizing> ratioList = new ArrayList<>();
            // Each column gets 100 divided by the mapped count; for a count of 2 that is 50.0%
            // each and the ratio string 50.0:50.0.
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

        // 匹配大图卡片时返回null
        if (MixCardMappingBigImage.matchCard(card)) {
            return null;
        }
        return rowPosition;
    }
}
