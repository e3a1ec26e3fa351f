/*
 * Rewrites a card layout row so its block widths are rescaled, unless the card matches one of
 * several exclusion checks, in which case the incoming row is returned as is. When no check
 * matches, a new CardRow copies the row's block count, averaging flag, margin style, repeat, gap
 * style and type, then rebuilds the ratio list entry by entry. Percent widths below 100 go through
 * transformBlockWidthPercent and exact pixel widths through transformBlockWidth, both taken from
 * the superclass; all other sizes pass through. A colon-joined ratio string is built in the same
 * loop, so it stays aligned with the list.
 */
package org.velreren.basecard.v3.mix.cardlayout.row.impl;

import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mix.cardlayout.row.MixBaseRowTransform;
import org.velreren.context.QyContext;

import mapping.IndexMapper;

import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;

public class TilingRowTransform extends MixBaseRowTransform {
    /**
     * Card ids matched against card.id; a match returns the row unchanged on every device type.
     */
    private static final String[] IGNORE_IDS = new String[]{
            "rank_list", "rank_list-more", "rank_list_2",
            "R:26294270612", "P:0200010", "P:0300100_0",
            "P:0300100", "P:0300460", "P:0300110", "P:0300120",
            "P:0200500", "P:0300410-1", "P:0300420", "P:0300230",
            "O:0281960010"};
    /**
     * A card whose card_component is listed here is never transformed, on any device.
     */
    private static final String[] COMPONENTS = new String[]{"base_card_slide_h7_part3"};
    //1.青动花剧场：qingdonghuajuchang  2.不用拉伸：kid_card_qbb_book kid_card_cinema  3.不用拉伸：card_r1_cN_eposide_gpad
    private static final String[] CARD_ID = new String[]{"qingdonghuajuchang"};
    /**
     * Matched against alias_name, but only on a tablet, like CARD_ID and CARD_CLASS.
     */
    private static final String[] CARD_ALIAS = new String[]{"kid_card_qbb_book", "kid_card_cinema"};
    private static final String[] CARD_CLASS = new String[]{"card_r1_cN_eposide_gpad"};

    public TilingRowTransform(IndexMapper mapper) {
        super(mapper);
    }

    @Override
    public CardLayout.CardRow transform(Card card, CardLayout layout, CardLayout.CardRow row) {
        // Both the alias and the class must match for this skip; either one alone falls through to
        // the later checks.
        if ("play_series_collection".equals(card.alias_name) && "card_r1_cN_ratio_132_pad".equals(card.card_Class)) {
            return row;
        }
        if (ScreenUtils2.containsString(COMPONENTS, card.card_component)) {
            return row;
        }
        if (ScreenUtils2.containsString(IGNORE_IDS, card.id)) {
            return row;
        }
        // A null kvPair just skips the opt-out check.
        Map<String, String> kvPair = card.kvPair;
        if (kvPair != null) {
            //卡片 kvPair 中配置 ignore_tiling_row_transform=1 时不拉伸
            if ("1".equals(kvPair.get("ignore_tiling_row_transform"))) {
                return row;
            }
        }
        // The three lists below take effect only on tablets; on other devices those cards are
        // transformed.
        if (PopWrapLauncher.isTabletDevice(QyContext.getAppContext())) {
            //平板，pad端忽略的卡片
            if (ScreenUtils2.containsString(CARD_ID, card.id)) {
                return row;
            }
            if (ScreenUtils2.containsString(CARD_ALIAS, card.alias_name)) {
                return row;
            }
            if (ScreenUtils2.containsString(CARD_CLASS, card.card_Class)) {
                return row;
            }
        }
        // A new row is built, so the incoming row object is left unmodified.
        CardLayout.CardRow newRow = new CardLayout.CardRow();
        newRow.setBlockCount(row.getBlockCount());
        newRow.setAverage(row.isAverage());
        newRow.setRowMarginStyle(row.getRowMarginStyle());
        newRow.setRepeat(row.getRepeat());
        newRow.setBlockGapStyle(row.getBlockGapStyle());
        newRow.rowType = row.rowType;
        List<Sizing> ratioList = new ArrayList<>();
        StringBuilder ratioBuilder = new StringBuilder();
        // With a null ratio list, the result gets an empty ratio string and an empty list.
        if (row.getRatioList() != null) {
            for (Sizing sizing : row.getRatioList()) {
                String sizeStr;
                if (sizing.getUnit() == Sizing.SizeUnit.PERCENT) {
                    // Percent entries of 100 or more keep the same Sizing object. Percent entries
                    // are written to the string without a unit suffix, while pixel entries carry
                    // "px".
                    if (sizing.getOriginalSize() >= 100) {
                        ratioList.add(sizing);
                        sizeStr = String.valueOf(sizing.getOriginalSize());
                    } else {
                        // The size is truncated to an int before rescaling, so a fractional
                        // percent loses its fraction.
                        int newPercent = transformBlockWidthPercent((int) sizing.getOriginalSize());
                        ratioList.add(Sizing.obtain(newPercent + "%"));
                        sizeStr = String.valueOf(newPercent);
                    }
                } else if (sizing.getUnit() == Sizing.SizeUnit.EXACT) {
                    int newPx = transformBlockWidth((int) sizing.getOriginalSize());
                    ratioList.add(Sizing.obtain(newPx + "px"));
                    sizeStr = newPx + "px";
                } else {
                    ratioList.add(sizing);
                    sizeStr = String.valueOf(sizing.getOriginalSize());
                }
                // The separator goes only between entries, giving for example "a:b:c" for three
                // sizes.
                if (ratioBuilder.length() != 0) {
                    ratioBuilder.append(":");
                }
                ratioBuilder.append(sizeStr);
            }
        }
        newRow.setRatio(ratioBuilder.toString());
        newRow.setRatioList(ratioList);
        return newRow;
    }
}
