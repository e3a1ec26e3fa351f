/*
 * Applies every registered card mapping to every card of a page, passing each mapping both the
 * page and the card. It then marks cards with few blocks to show all of them. Mappings are kept in
 * a static list, filled once in registration order.
 */
package org.velreren.basecard.v3.mix.carddata.mapping;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingBigImage;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingChild;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingFilm;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingFocus;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingHorScroll;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingMyVIP;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingPlayer;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingSpecial;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingTab;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingVIPEntry;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingVIPRank;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingWenXue;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingWithBg;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingYule;
import org.velreren.basecard.v3.mix.carddata.mapping.impl.MixCardMappingZhiBo;

/**
 * 重新匹配卡片
 */
public class MixCardMappingCenter {

    /**
     * Shared by all callers. The order below is the order in which mappings run on each card, so a
     * later mapping sees the changes made by earlier ones.
     */
    private static List<IMixCardMapping> cardMappingList = new ArrayList<>();

    static {
        addCardFilterList(new MixCardMappingFocus());
        addCardFilterList(new MixCardMappingTab());
        addCardFilterList(new MixCardMappingSpecial());
        addCardFilterList(new MixCardMappingBigImage());
        addCardFilterList(new MixCardMappingWenXue());
        addCardFilterList(new MixCardMappingChild());
        addCardFilterList(new MixCardMappingPlayer());
        addCardFilterList(new MixCardMappingVIPRank());
        addCardFilterList(new MixCardMappingVIPEntry());
        addCardFilterList(new MixCardMappingWithBg());
        addCardFilterList(new MixCardMappingYule());
        addCardFilterList(new MixCardMappingZhiBo());
        addCardFilterList(new MixCardMappingMyVIP());
        addCardFilterList(new MixCardMappingHorScroll());
        addCardFilterList(new MixCardMappingFilm());
    }

    public static void addCardFilterList(IMixCardMapping mapping){
        cardMappingList.add(mapping);
    }

    public static void mappingCard(Page page){
        // The first card receives all mappings before the second card receives any.
        for (Card card : page.cardList) {
            for (IMixCardMapping mapping: cardMappingList){
                // The catch wraps a single mapping call, so one failure skips only that mapping
                // for that card.
                try {
                    mapping.mapping(page, card);
                } catch (Exception e){

                }
            }
        }
        // This pass runs after all mappings, so it sees block lists as the mappings left them.
        for (Card card: page.cardList) {
            if(card.show_control != null){
                List<Block> blockList = card.blockList;
                if(
                        blockList != null
                        && blockList.size() < 4){ // 小于4条数据就不折叠了
                    // Example: a card with show_control and 3 blocks gets show_all = 1; with 4 or
                    // more blocks, or a null block list, show_all keeps its value.
                    card.show_control.show_all = 1;
                }
            }
        }
    }
}
