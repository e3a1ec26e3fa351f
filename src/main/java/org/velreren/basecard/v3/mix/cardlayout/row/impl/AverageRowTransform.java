/*
 * Rewrites a card row into equal-width columns whose count comes from the IndexMapper passed in,
 * so a layout drawn for one screen size spreads evenly on another. Rows are returned untouched for
 * listed aliases or ids, when the card's kvPair sets ignore_transform to 1, for a fold alias on
 * tablets, and for non-average rows unless the card's class is card_mix_r2_repeat. Otherwise a
 * fresh row is built and the input row is not modified.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mix.cardlayout.row.MixBaseRowTransform;
import org.velreren.context.QyContext;

import mapping.IndexMapper;

import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;

public class AverageRowTransform extends MixBaseRowTransform {
    public AverageRowTransform(IndexMapper dataTransform) {
        super(dataTransform);
    }

    private static final String[] IGNORE_IDS = {
            "P:0200360"
            , "F:0200010005"
            , "hot_query_search_find"
    };

    private static final String[] CARD_ALIAS = {
            "play_custom_card"
    };
    private static final String[] FOLD_CARD_ALIAS = {
            "vip_hot_play_rank-content",
    };

    @Override
    public CardLayout.CardRow transform(Card card, CardLayout cardLayout, CardLayout.CardRow rowPosition) {
        if (ScreenUtils2.containsString(CARD_ALIAS, card.alias_name) ||
            ScreenUtils2.containsString(IGNORE_IDS, card.id)) {
            return rowPosition;
        }

        // 服务端下发的标志位，跳过转换
        if (null != card.kvPair && "1".equals(card.kvPair.get("ignore_transform"))) {
            return rowPosition;
        }

        if (PopWrapLauncher.isTabletDevice(QyContext.getAppContext()) &&
                ScreenUtils2.containsString(FOLD_CARD_ALIAS, card.alias_name)) {
            return rowPosition;
        }

        if (!rowPosition.isAverage() && !"card_mix_r2_repeat".equals(card.card_Class)) {
            return rowPosition;
        }

        CardLayout.CardRow cardRow = new CardLayout.CardRow();
        final List<Sizing> ratioList = new ArrayList<>();
        // The new column count maps the original count through mapCount; if it returned 4, each
        // ratio would be 25.0% and the ratio string 25.0:25.0:25.0:25.0.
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
        // Only margin, repeat, gap style and row type are carried over from the input row; the
        // widths come from the loop above.
        cardRow.setRowMarginStyle(rowPosition.getRowMarginStyle());
        cardRow.setRepeat(rowPosition.getRepeat());
        cardRow.setBlockGapStyle(rowPosition.getBlockGapStyle());
        cardRow.rowType = rowPosition.rowType;

        cardRow.setRatio(builder.toString());
        return cardRow;
    }
}
