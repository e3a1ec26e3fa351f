/*
 * Builds a flat string map that describes an image exposure from a block model and an optional
 * element. It walks from block to card to page and returns an empty map early if any link is null.
 * It feeds the page, card, block and the element's click event into ImageStatisticsModelBuilder.
 * It then reads rpage, block and rseat from the built parameters, each falling back to the
 * statistics of the page, card or block.
 */
package org.velreren.basecard.v3.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

import org.velreren.basecard.common.utils.CardLogger;

public class ImageStatisticsUtils {

    private static Event getClickEvent(Element element) {
        if (element != null) {
            return element.getClickEvent();
        }
        return null;
    }

    public static Map<String, String> getImageStatisticsMap(AbsBlockModel blockModel, Element element) {
        Map<String, String> map = new HashMap<>();
        if (blockModel == null || blockModel.getBlock() == null) {
            return map;
        }
        try {
            Block block = blockModel.getBlock();
            Card card = block.card;
            if (card == null) {
                return map;
            }
            Page page = card.page;
            if (page == null) {
                return map;
            }
            String pageName = page.getPageName();

            ImageStatisticsModelBuilder builder = new ImageStatisticsModelBuilder();
            if (card.page != null) {
                builder.withPage(card.page);
            }
            builder.withCard(card);
            builder.withBlock(block);
            // block_type is added before build, so it stays in the result even if a later step
            // throws and the catch below returns the partial map.
            map.put("block_type", String.valueOf(block.block_type));

            if (element != null && getClickEvent(element) != null) {
                builder.withEvent(getClickEvent(element));
            }

            ImageStatisticsModel m = builder.build();

            String rpage = "";
            String block_ = "";
            String rseat = "";
            if (m.mParams != null) {
                // Worked case: if the built parameters hold rpage "" and the page statistics hold
                // "home", rpage becomes "home". If mParams is null, all three values stay "".
                rpage = m.mParams.containsKey("rpage") ? m.mParams.get("rpage") : "";
                if (TextUtils.isEmpty(rpage) && card.page.getStatistics() != null) {
                    rpage = card.page.getStatistics().getRpage();
                }
                block_ = m.mParams.containsKey("block") ? m.mParams.get("block") : "";
                if (TextUtils.isEmpty(block_) && card.getStatistics() != null) {
                    block_ = card.getStatistics().getBlock();
                }
                rseat = m.mParams.containsKey("rseat") ? m.mParams.get("rseat") : "";
                if (TextUtils.isEmpty(rseat) && block.getStatistics() != null) {
                    rseat = block.getStatistics().getRseat();
                }
            }

            // All four keys are written only when the page name is non-empty; otherwise the result
            // holds just block_type.
            if (!TextUtils.isEmpty(pageName)) {
                map.put("page_name", pageName);
            }
            if (!TextUtils.isEmpty(pageName)) {
                map.put("rpage", rpage);
            }
            if (!TextUtils.isEmpty(pageName)) {
                map.put("block", block_);
            }
            if (!TextUtils.isEmpty(pageName)) {
                map.put("rseat", rseat);
            }

        } catch (Exception e) {
            CardLogger.logError("ImageStatisticsUtils", e);
        }

        return map;
    }

}
