/*
 * Marks advertisement cards for removal but keeps three kinds of search-result cards. A card
 * counts as an ad by its id or by an is_cupid value of 1. Exclusions are checked only for cards
 * already found to be ads. The filter does nothing unless CardSwitch.isDefaultEnabled() returns
 * true.
 */
package org.velreren.basecard.v3.mix.carddata.filter.impl;

import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;

import java.util.HashMap;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;

import app.screen.ScreenUtils2;

public class MixCardFilterAd implements IMixCardFilter {

    private static final String[] CARD_IDS = {
            "ad_mobile_flow0"
    };

    private boolean excludeAdCard(Card card) {
        boolean result = false;
        //去除原来的mini 短剧
        result = result || isSearchMiniDramaAdCard(card);
        //去除原来的在线短剧
        result = result || isSearchOnlineDramaAdCard(card);
        //排除搜索页无序卡
        result = result || isSearchNoneOrderAdCard(card);
        return result;
    }

    /**
     * Reads the is_cupid entry of statisticsMap as text and parses it with a default of 0; a
     * missing map gives 0.
     */
    private static int getCupid(final Card card) {
        HashMap<String, Object> statisticsMap = card.statisticsMap;
        if (statisticsMap != null) {
            String cupidStr = String.valueOf(statisticsMap.get("is_cupid"));
            if (!TextUtils.isEmpty(cupidStr)) {
                return NumberUtils.parseInt(cupidStr, 0);
            }
        }

        return 0;
    }

    private static boolean isAdCard(final Card card) {

        if(ScreenUtils2.containsString(CARD_IDS, card.id)){
            return true;
        }

        // The typed statistics flag is checked first, and the map is consulted only when that flag
        // is absent or not 1.
        boolean isAdCard = card.getStatistics() != null && card.getStatistics().getIs_cupid() == 1;
        if (!isAdCard) {
            isAdCard = getCupid(card) == 1;
        }
        return isAdCard;
    }

    /**
     * 搜索结果的mini短剧广告容器
     */
    private boolean isSearchMiniDramaAdCard(Card card){
        int card_Type = card.card_Type;
        int block_type = 0;
        if( CollectionUtils.sizeOf(card.blockList) > 0 ){
            Block block = card.blockList.get(0);
            if(block != null){
                block_type = block.block_type;
            }
        }
        // Example: a card with card_Type 3 whose first block has type 1161 is kept; a card with
        // card_Type 3 and no blocks gets block_type 0 and is not kept.
        return card_Type == 3 && block_type == 1161;
    }

    /**
     * 搜索页无序卡
     */
    private boolean isSearchNoneOrderAdCard(Card card){
        // Matches only ad cards with no blocks on a page whose page_t is "search"; a missing page
        // or pageBase gives false.
        if (isAdCard(card) && CollectionUtils.sizeOf(card.blockList) == 0) {
            Page page = card.page;
            if (page != null) {
                PageBase pageBase = page.pageBase;
                if (pageBase != null) {
                    return TextUtils.equals("search", pageBase.page_t);
                }
            }
        }
        return false;
    }

    /**
     * 搜索结果的 在线短剧卡
     */
    private boolean isSearchOnlineDramaAdCard(Card card){
        int card_Type = card.card_Type;
        if(card_Type != 142){
            return false;
        }
        if(CollectionUtils.sizeOf(card.blockList) == 0){
            return false;
        }
        Block block = card.blockList.get(0);
        if(block == null){
            return false;
        }
        int block_type = block.block_type;

        // Only the first block is examined.
        return block_type == 1237 || block_type == 1238;
    }

    @Override
    public boolean filter(Card card) {
        if(!CardSwitch.isDefaultEnabled()){
            return false;
        }

        if(card == null){return false;}

        boolean result = isAdCard(card);
        if(result){
            // An ad card is removed only when no exclusion applies.
            result = !excludeAdCard(card);
        }
        return result;
    }
}
