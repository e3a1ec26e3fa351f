/*
 * Collects pingback statistics for a card item by walking the page, card, block and event levels
 * of the data model. The VV map builders merge each level's vv map in page, card, block, event
 * order, so a key set at a deeper level replaces the same key from a shallower one. getVV2 then
 * adds the fv value and serialises the result to JSON. The string lookup walks the levels the
 * other way and returns the first non-null value. The deprecated methods only forward to
 * PingbackHelper, and the page getters reach the Page through the Card that a holder carries.
 */
package org.velreren.basecard.v3.utils;

import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import pingback.PingbackHelper;

import app.switches.SwitchCenter;

import app.logging.Logger2;

/**
 * Holds only static helpers; the private constructor stops instances.
 */
public class CardV3StatisticUtils {
    private CardV3StatisticUtils() {
    }

    /**
     * Null statistics give null, so the public lookup simply moves on to the next level when one
     * is missing.
     */
    private static String getValueFromPbStr(String str, BaseStatistics baseStatistics) {
        if (baseStatistics != null) {
            return baseStatistics.getParamFromPbStr(str);
        }
        return null;
    }

    /**
     * @deprecated
     * @see PingbackHelper#isSendOldPingback
     */
    @Deprecated
    public static boolean isSendOldPingback(PageStatistics pageStatistics, Bundle bundle) {
        return PingbackHelper.isSendOldPingback(pageStatistics, bundle);
    }

    /**
     * @deprecated
     * @see PingbackHelper#shouldSendShowPingback
     */
    @Deprecated
    public static boolean shouldSendShowPingback(IStatisticsGetter.IBlockStatisticsGetter iBlockStatisticsGetter) {
        return PingbackHelper.shouldSendShowPingback(iBlockStatisticsGetter);
    }

    /**
     * The putAll calls run page first and event last, so on a shared key the later one wins; for
     * example page {a=1} with event {a=2} yields {a=2}. Null or empty maps are skipped, and with
     * none present the result is an empty map rather than null. The returned map is newly built,
     * so adding or removing its keys leaves the source vv maps as they are.
     */
    public static HashMap<String, String> getVV2Map(PageStatistics pageStatistics, CardStatistics cardStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) {
        HashMap hashMap = new HashMap();
        HashMap<String, String> vv = pageStatistics != null ? pageStatistics.getVv() : null;
        HashMap<String, String> vv2 = cardStatistics != null ? cardStatistics.getVv() : null;
        HashMap<String, String> vv3 = blockStatistics != null ? blockStatistics.getVv() : null;
        HashMap<String, String> vv4 = eventStatistics != null ? eventStatistics.getVv() : null;
        if (CollectionUtils.isNotEmpty(vv)) {
            hashMap.putAll(vv);
        }
        if (CollectionUtils.isNotEmpty(vv2)) {
            hashMap.putAll(vv2);
        }
        if (CollectionUtils.isNotEmpty(vv3)) {
            hashMap.putAll(vv3);
        }
        if (CollectionUtils.isNotEmpty(vv4)) {
            hashMap.putAll(vv4);
        }
        return hashMap;
    }

    /**
     * Card and page statistics are reached only through block.card and block.card.page, so a null
     * block leaves both out even when the event is present; each missing link simply contributes
     * no map.
     */
    public static HashMap<String, String> getVV2Map(Event event, Block block) {
        EventStatistics statistics = event != null ? event.getStatistics() : null;
        BlockStatistics blockStatistics = block != null ? block.getStatistics() : null;
        CardStatistics cardStatistics = null;
        PageStatistics statistics2 = null;
        if (block != null) {
            Card card = block.card;
            if (card != null) {
                cardStatistics = card.getStatistics();
            }
            Card card2 = block.card;
            if (card2 != null) {
                Page page = card2.page;
                if (page != null) {
                    statistics2 = page.getStatistics();
                }
            }
        }
        return getVV2Map(statistics2, cardStatistics, blockStatistics, statistics);
    }

    /**
     * Only AbsRowModel instances carry a card holder here; any other view model, or a holder
     * without a card, yields null.
     */
    public static Page getPageFromViewModel(CardViewModel cardViewModel) {
        if (cardViewModel instanceof AbsRowModel) {
            CardModelHolder cardHolder = ((AbsRowModel) cardViewModel).getCardHolder();
            if (cardHolder == null || cardHolder.getCard() == null) {
                return null;
            }
            return cardHolder.getCard().page;
        }
        return null;
    }

    /**
     * Same null rules as getPageFromViewModel, for callers that already hold the CardModelHolder.
     */
    public static Page getPageFromCardModelHolder(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null || cardModelHolder.getCard() == null) {
            return null;
        }
        return cardModelHolder.getCard().page;
    }

    // Event and block values are looked up before card and page; eventFirst decides which of the two comes first.
    public static String getValueFromPbStr(String str, boolean eventFirst, PageStatistics pageStatistics, CardStatistics cardStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) {
        // Only null ends a level, so an empty string found at the event level is returned and
        // stops the search. Example: with eventFirst false, block gives null and event gives "x",
        // so "x" is returned without consulting card or page.
        String valueFromPbStr;
        String valueFromPbStr2;
        if (eventFirst) {
            valueFromPbStr = getValueFromPbStr(str, eventStatistics);
            if (valueFromPbStr != null) {
                return valueFromPbStr;
            }
            valueFromPbStr2 = getValueFromPbStr(str, blockStatistics);
            if (valueFromPbStr2 != null) {
                return valueFromPbStr2;
            }
        } else {
            valueFromPbStr = getValueFromPbStr(str, blockStatistics);
            if (valueFromPbStr != null) {
                return valueFromPbStr;
            }
            valueFromPbStr2 = getValueFromPbStr(str, eventStatistics);
            if (valueFromPbStr2 != null) {
                return valueFromPbStr2;
            }
        }
        // Card is always checked before page, whichever way eventFirst points; page is the last
        // resort and its null passes straight back.
        String valueFromPbStr3 = getValueFromPbStr(str, cardStatistics);
        if (valueFromPbStr3 != null) {
            return valueFromPbStr3;
        }
        return getValueFromPbStr(str, pageStatistics);
    }

    /**
     * @deprecated
     * @see PingbackHelper#sendSectionShowByItem
     */
    @Deprecated
    public static boolean sendSectionShowByItem(IStatisticsGetter.ICardStatisticsGetter iCardStatisticsGetter) {
        return PingbackHelper.sendSectionShowByItem(iCardStatisticsGetter);
    }

    /**
     * @deprecated
     * @see PingbackHelper#shouldSendBlockShow
     */
    @Deprecated
    public static boolean shouldSendBlockShow(IStatisticsGetter.ICardStatisticsGetter iCardStatisticsGetter) {
        return PingbackHelper.shouldSendBlockShow(iCardStatisticsGetter);
    }

    /**
     * @deprecated
     * @see PingbackHelper#shouldSendShowPingback
     */
    @Deprecated
    public static boolean shouldSendShowPingback(IStatisticsGetter.IPageStatisticsGetter iPageStatisticsGetter) {
        return PingbackHelper.shouldSendShowPingback(iPageStatisticsGetter);
    }

    /**
     * Null cardStatistics gives an empty string, even when the block has an rseat.
     */
    public static String getPspos(Block block, CardStatistics cardStatistics) {
        if (cardStatistics != null) {
            // With the old_pspos switch at "1", the block's non-empty rseat wins and the card
            // position is the fallback; otherwise the card's own vv "pspos" is preferred, again
            // falling back to the position. Example: switch not "1", vv {pspos=3}, position 5
            // gives "3".
            if ("1".equals(SwitchCenter.getInstance().getValue("old_pspos"))) {
                return (block == null || block.blockStatistics == null || TextUtils.isEmpty(block.blockStatistics.getRseat())) ? cardStatistics.getPosition() : block.blockStatistics.getRseat();
            } else if (cardStatistics.getVv() != null && !TextUtils.isEmpty(cardStatistics.getVv().get("pspos"))) {
                return cardStatistics.getVv().get("pspos");
            } else {
                return cardStatistics.getPosition();
            }
        } else {
            return "";
        }
    }

    /**
     * The block must be non-null, as its statistics are read at once. Null comes back when there
     * is no control or its element string is empty; otherwise the result is a list, possibly
     * empty, of the selected element kinds.
     */
    public static List<Element> getStatisticsElementsFromBlock(Block block) {
        BlockStatistics statistics = block.getStatistics();
        StatisticsControl statistics_control = statistics != null ? statistics.getStatistics_control() : null;
        if (statistics_control == null || TextUtils.isEmpty(statistics_control.show_pingback_elements)) {
            return null;
        }
        // Tokens are compared exactly after splitting on commas, so "1, 2" yields "1" and " 2" and
        // only images match. Repeated tokens add nothing extra, since each kind is tested once
        // with contains.
        List asList = Arrays.asList(statistics_control.show_pingback_elements.split(","));
        ArrayList arrayList = new ArrayList();
        // Elements are appended in image, meta, button, video order whatever the order of codes in
        // the string; a null list for a requested kind is skipped.
        List<Image> imageList = block.imageItemList;
        if (imageList != null && asList.contains("1")) {
            arrayList.addAll(imageList);
        }
        List<Meta> list = block.metaItemList;
        if (list != null && asList.contains("2")) {
            arrayList.addAll(list);
        }
        List<Button> list2 = block.buttonItemList;
        if (list2 != null && asList.contains("3")) {
            arrayList.addAll(list2);
        }
        List<Video> list3 = block.videoItemList;
        if (list3 != null && asList.contains("4")) {
            arrayList.addAll(list3);
        }
        return arrayList;
    }

    /**
     * Builds the same merged map as getVV2Map, then sets fv last so a non-empty str overrides any
     * fv key taken from the vv maps.
     */
    public static String getVV2(PageStatistics pageStatistics, CardStatistics cardStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics, String str) {
        Map hashMap = new HashMap();
        HashMap<String, String> vv = pageStatistics != null ? pageStatistics.getVv() : null;
        HashMap<String, String> vv2 = cardStatistics != null ? cardStatistics.getVv() : null;
        HashMap<String, String> vv3 = blockStatistics != null ? blockStatistics.getVv() : null;
        HashMap<String, String> vv4 = eventStatistics != null ? eventStatistics.getVv() : null;
        if (CollectionUtils.isNotEmpty(vv)) {
            hashMap.putAll(vv);
        }
        if (CollectionUtils.isNotEmpty(vv2)) {
            hashMap.putAll(vv2);
        }
        if (CollectionUtils.isNotEmpty(vv3)) {
            hashMap.putAll(vv3);
        }
        if (CollectionUtils.isNotEmpty(vv4)) {
            hashMap.putAll(vv4);
        }
        if (!StringUtils2.isEmpty(str)) {
            hashMap.put("fv", str);
        }
        // An empty merged map becomes the empty string, not "{}"; the JSON is written to the log
        // only when debug logging is on.
        String json = CollectionUtils.isNotEmpty(hashMap) ? new JSONObject(hashMap).toString() : "";
        if (Logger2.isDebug()) {
            Logger2.log("CardVV2", "vv2=" + json);
        }
        return json;
    }
}
