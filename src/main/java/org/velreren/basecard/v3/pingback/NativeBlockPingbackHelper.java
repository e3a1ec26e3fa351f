/*
 * Builds flat string maps of statistics for a block and sends one "36" show report per block
 * through PingbackSender. Data is layered page first, then card, then block, and within each level
 * pb_str, then pb_map, then pb_ovr; later puts overwrite earlier keys, so block-level pb_ovr
 * values win. The lookup helpers return an empty string instead of null for any missing link in
 * the block to card to page chain.
 */
package org.velreren.basecard.v3.pingback;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.CardStatistics;

import pingback.PingbackSender;

public class NativeBlockPingbackHelper {
    /**
     * Splits on "&" and then "=", writing into and returning r. Pairs with no value, an empty
     * value or one StringUtils2.isInvalid rejects are skipped, and a value containing "=" keeps
     * only its first part: "a=1&b=&c=x=y" puts a to 1 and c to x, if those values are accepted,
     * and skips b.
     */
    public static Map<String, String> parsePbStr(String str, Map<String, String> r) {
        String[] ptArray = str.split("&");
        for (String pt :
            ptArray) {
            String[] ptMap = pt.trim().split("=");
            if (ptMap.length > 1 && !StringUtils2.isInvalid(ptMap[1]) && !TextUtils.isEmpty(ptMap[1])) {
                r.put(ptMap[0], ptMap[1]);
            }
        }
        return r;
    }


    /**
     * Returns the block name from the card's statistics, or an empty string when the block, card,
     * statistics or name is missing.
     */
    public static String getBlock(Block block) {
        if (block == null) {
            return "";
        }

        Card card = block.card;
        if (card == null) {
            return "";
        }
        CardStatistics statistics = card.cardStatistics;
        if (statistics == null) {
            return "";
        }
        String blockName = statistics.getBlock();
        return null == blockName ? "" : blockName;
    }

    /**
     * The page must be non-null; the given map is filled in place and returned.
     */
    public static Map<String, String> getPbDataFromPage(Page page, Map<String, String> pingbackMap) {
        if (page.getStatistics() != null) {
            String pb = page.getStatistics().getPb_str();
            if (!TextUtils.isEmpty(pb)) {
                parsePbStr(pb, pingbackMap);
            }
            if (page.getStatistics().getPb_map() != null && !page.getStatistics().getPb_map().isEmpty()) {
                pingbackMap.putAll(page.getStatistics().getPb_map());
            }
            if (page.getStatistics().getPb_ovr() != null && !page.getStatistics().getPb_ovr().isEmpty()) {
                pingbackMap.putAll(page.getStatistics().getPb_ovr());
            }
        }
        return pingbackMap;
    }

    /**
     * A null card returns the map untouched; page data is added first so the card's entries
     * overwrite it.
     */
    public static Map<String, String> getPbDataFromCard(Card card, Map<String, String> pingbackMap) {
        if (card == null) {
            return pingbackMap;
        }
        Page page = card.page;
        if (page != null) {
            getPbDataFromPage(page, pingbackMap);
        }

        if (card.cardStatistics != null) {
            String pb = card.cardStatistics.getPb_str();
            if (!TextUtils.isEmpty(pb)) {
                parsePbStr(pb, pingbackMap);
            }
            if (card.cardStatistics.getPb_map() != null && !card.cardStatistics.getPb_map().isEmpty()) {
                pingbackMap.putAll(card.cardStatistics.getPb_map());
            }
            if (card.cardStatistics.getPb_ovr() != null && !card.cardStatistics.getPb_ovr().isEmpty()) {
                pingbackMap.putAll(card.cardStatistics.getPb_ovr());
            }
        }
        return pingbackMap;
    }

    /**
     * The block must be non-null; card and page data are applied first, so the block's entries
     * take precedence.
     */
    public static Map<String, String> getPbDataFromBlock(Block block, Map<String, String> pingbackMap) {
        Card card = block.card;
        if (card != null) {
            getPbDataFromCard(card, pingbackMap);
        }

        if (block.blockStatistics != null) {
            String pb = block.blockStatistics.getPb_str();
            if (!TextUtils.isEmpty(pb)) {
                parsePbStr(pb, pingbackMap);
            }
            if (block.blockStatistics.getPb_map() != null && !block.blockStatistics.getPb_map().isEmpty()) {
                pingbackMap.putAll(block.blockStatistics.getPb_map());
            }
            if (block.blockStatistics.getPb_ovr() != null && !block.blockStatistics.getPb_ovr().isEmpty()) {
                pingbackMap.putAll(block.blockStatistics.getPb_ovr());
            }
        }
        return pingbackMap;
    }

    public static String getRpage(Block block) {
        if (block == null ) {
            return "";
        }

        Card card = block.card;
        if (card == null) {
            return "";
        }
        Page page = card.page;
        if (page == null || page.getStatistics() == null) {
            return "";
        }
            // This reads through the same card and page already null-checked above.
            String rpage = block.card.page.getStatistics().getRpage();
        return null == rpage ? "" : rpage;
    }

    public static void sendBlockShowPingback(Block block) {
        //已上报过的block不再重复上报
        if (block.isSeen("36")){
            return;
        }
        // The flag is set before the map is built or sent, so a block whose send fails is not
        // tried again.
        block.setSeen("36", true);

        // Merge order is card statisticsMap, block statisticsMap, then the page, card and block pb
        // layers; null values are skipped and others stored via toString, so a key present in both
        // card statisticsMap and block pb_ovr ends up with the pb_ovr value.
        Map<String, String> map = new HashMap<>();
        if (block.card != null && block.card.statisticsMap != null) {
            for (String key :
                    block.card.statisticsMap.keySet()) {
                Object value = block.card.statisticsMap.get(key);
                if(value!=null){
                    map.put(key,value.toString());
                }
            }
        }
        if (block.statisticsMap != null) {
            for (String key :
                    block.statisticsMap.keySet()) {
                Object value = block.statisticsMap.get(key);
                if(value!=null){
                    map.put(key,value.toString());
                }
            }
        }
        NativeBlockPingbackHelper.getPbDataFromBlock(block, map);
        PingbackSender.newPingback("36", map).send();
    }
}
