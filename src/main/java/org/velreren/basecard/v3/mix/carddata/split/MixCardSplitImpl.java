package org.velreren.basecard.v3.mix.carddata.split;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.TopBanner;

import app.screen.ScreenUtils2;

/**
 * Splits the card with the listed id into cards of show_num blocks each. Any other card is
 * returned alone and unchanged.
 */
public class MixCardSplitImpl implements IMixCardSplit {

    private static final String [] CARD_ID = new String[]{ "R:13279113712" };


    @Override
    public List<Card> split(Card originCard) {
        List<Card> cardList = new ArrayList<>();
        if (ScreenUtils2.containsString(CARD_ID, originCard.id)) {
            List<Block> blockList = originCard.blockList;
            int index = 0;
            int size = blockList.size();
            // show_control must be non-null for this id. A show_num below 2 returns the original
            // card unchanged, since a group needs a top and a bottom block.
            int gap = originCard.show_control.show_num;
            if (gap >= 2) {
                // each group: first block as top banner, last as bottom banner, the rest as body
                while (index + gap <= size) {
                    int next = index + gap;
                    Card card = new Card();
                    card.card_Type = 3;
                    card.id = originCard.id;
                    card.cardStatistics = originCard.getStatistics();
                    card.statisticsMap = (HashMap) originCard.getStatisticsMap();
                    card.kvPair = originCard.kvPair;
                    card.card_Class = "card_r1_c3_v10_3_0";
                    TopBanner topBanner = new TopBanner();
                    topBanner.banner_class = "top_margin_theme";
                    topBanner.effective = 1;
                    topBanner.leftBlockList = new ArrayList<>();
                    Block block = blockList.get(index++);
                    topBanner.leftBlockList.add(block);
                    card.topBanner = topBanner;

                    // The body is a subList view over originCard.blockList, covering
                    // index..next-2. With a gap of 3 the body is the single middle block.
                    card.blockList = blockList.subList(index, next - 1);
                    BottomBanner bottomBanner = new BottomBanner();
                    bottomBanner.banner_class = "bottom_margin_0_lr10";
                    bottomBanner.effective = 1;
                    bottomBanner.blockList = new ArrayList<>();
                    block = blockList.get(next - 1);
                    // This changes the shared Block object, so the original card sees the same
                    // change.
                    if (block.buttonItemList != null && block.buttonItemList.size() > 1) {
                        block.buttonItemList.remove(1);
                    }
                    bottomBanner.blockList.add(block);
                    card.bottomBanner = bottomBanner;
                    cardList.add(card);
                    index = next;
                }
                // If no full group fits (size < show_num), the result is empty and the original
                // card is not returned.
                return cardList;
            }
        }
        cardList.add(originCard);
        return cardList;
    }
}
