/*
 * Builds the statistics JSON string that goes with opening a player from a card block.
 * getCardV3VideoStatistics reads the card, page, block and event statistics and writes source
 * codes, category ids, a comma-separated cardInfo, fv and isfan. It uses fillExtraInfo to fill two
 * nested objects, albumExtInfo and statExt, which are then stored as JSON strings. Most fields are
 * written only when they are non-empty. A JSONException stops the filling but is swallowed, and
 * whatever was already put is still logged and returned.
 */
package org.velreren.basecard.v3.preload.utils;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

import abtest.AbTestReporter;

public class CardDataHelper {
    /**
     * These keys are copied into albumExtInfo under the same names, each only when its looked-up
     * value is non-empty.
     */
    private static final String[] ALBUM_EXT_INFO_KEYS = {"r_bkt", "bkt", "r_eventid", "e", "l_ab", "l_parm"};

    /**
     * @param albumExtInfo album_ext_info
     * @param statExt      stat_ext
     */
    public static void fillExtraInfo(JSONObject albumExtInfo,
                                     JSONObject statExt,
                                     PageStatistics pageStatistics,
                                     CardStatistics cardStatistics,
                                     BlockStatistics blockStatistics,
                                     EventStatistics eventStatistics) throws JSONException {
        String key;
        for (int i = 0; i < ALBUM_EXT_INFO_KEYS.length; i++) {
            key = ALBUM_EXT_INFO_KEYS[i];
            // Each key is searched across the page, card, block and event statistics through the
            // shared lookup; empty results are skipped, so a missing key does not appear in the
            // output.
            String value = CardV3StatisticUtils.getValueFromPbStr(key, true,
                    pageStatistics, cardStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(value)) {
                albumExtInfo.put(key, value);
            }
        }
        if (pageStatistics != null) {
            String tnord = pageStatistics.getTnord();
            if (!TextUtils.isEmpty(tnord)) {
                // The page's tnord is sent in statExt under the different name "sptno".
                statExt.put("sptno", tnord);
            }
            if (!TextUtils.isEmpty(pageStatistics.getTunetype())) {
                albumExtInfo.put("tunetype", pageStatistics.getTunetype());
            }
        }
        if (blockStatistics != null) {
            // pos and rtype are written whenever block statistics exist, without an emptiness
            // check.
            albumExtInfo.put("pos", blockStatistics.getR_rank());
            albumExtInfo.put("rtype", blockStatistics.getC_rtype());
        }
        if (eventStatistics != null) {
            // s_tvid is written only together with a non-empty isshortv.
            if (!TextUtils.isEmpty(eventStatistics.getIsshortv())) {
                albumExtInfo.put("isshortv", eventStatistics.getIsshortv());
                albumExtInfo.put("s_tvid", eventStatistics.getR_tvid());
            }
        }

        // thmid is taken from the event, then the block, then the card statistics; the first
        // non-empty value wins.
        String thmid = null;
        if (eventStatistics != null) {
            thmid = eventStatistics.getThmid();
        }
        if (TextUtils.isEmpty(thmid) && blockStatistics != null) {
            thmid = blockStatistics.getThmid();
        }
        if (TextUtils.isEmpty(thmid) && cardStatistics != null) {
            thmid = cardStatistics.getThmid();
        }
        if (!TextUtils.isEmpty(thmid)) {
            statExt.put("thmid", thmid);
        }

        //v3 abtest
        String abtest = CardV3StatisticUtils.getValueFromPbStr("abtest", true,
                pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // Unlike the other fields, abtest is skipped only when null, so an empty string is still
        // written.
        if (abtest != null) {
            statExt.put("abtest", abtest);
        }
        String grpId = CardV3StatisticUtils.getValueFromPbStr("grpid", true,
                pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // When the statistics carry no grpid, the group id reported by the A/B test module is used
        // instead.
        if (TextUtils.isEmpty(grpId)) {
            grpId = AbTestReporter.getGroupId();
        }
        if (!TextUtils.isEmpty(grpId)) {
            statExt.put("grpid", grpId);
        }
    }

    /**
     * Returns null when the block, its card or the card statistics are missing. event is
     * dereferenced without checks, so it must be non-null; a card without a page has no page
     * statistics.
     */
    public static String getCardV3VideoStatistics(Event event, Block blockModel, boolean isTvOrAid, int fromSource, String fv) {
        Card currCard;
        if (blockModel != null) {
            currCard = blockModel.card;
        } else {
            currCard = null;
        }
        // blockModel is non-null past this point, because a null block makes currCard null and
        // returns here.
        if (currCard == null || currCard.getStatistics() == null) {
            return null;
        }
        CardStatistics cardStatistics = currCard.getStatistics();
        // Without a page, pageStatistics stays null, so fromCategoryId, sptno and tunetype are
        // omitted.
        PageStatistics pageStatistics = currCard.page != null ? currCard.page.getStatistics() : null;
        JSONObject statisticsObjectJson = new JSONObject();
        JSONObject albumExtInfoObjectJson = new JSONObject();
        JSONObject statExtObjectJson = new JSONObject();
        try {


            statisticsObjectJson.put("fromType", cardStatistics.getFrom_type()); // 来源码
            statisticsObjectJson.put("fromSubType", cardStatistics.getFrom_subtype()); // 子来源码

            // A non-empty block-level sub-source overrides the card-level value put just above.
            if (blockModel.blockStatistics != null && !TextUtils.isEmpty(blockModel.blockStatistics.getFrom_subtype())) {
                statisticsObjectJson.put("fromSubType", blockModel.blockStatistics.getFrom_subtype()); // 子来源码
            }

            if (event.getStatistics() != null) {
                statisticsObjectJson.put("categoryId", event.getStatistics().getTcid()); // 所在的频道Id
            }
            // leafCategoryId is always sent as an empty string.
            statisticsObjectJson.put("leafCategoryId","");

            //cardInfo格式：rpage,rblock:pspos,card_type,id,fromSource
            String rBlock = cardStatistics.getBlock();
            // When the card statistics have no block name, the card id stands in for rblock.
            if(TextUtils.isEmpty(rBlock)){
                rBlock = currCard.id;
            }
            String rPage = "";
            // rpage comes from the page statistics; if it is empty, the page id is used. With no
            // page at all it stays "".
            rPage = currCard.page != null && currCard.page.getStatistics() != null ? currCard.page.getStatistics().getRpage() : rPage;
            if(TextUtils.isEmpty(rPage) && currCard.page!= null && currCard.page.pageBase != null){
                rPage = currCard.page.pageBase.getPageId();
            }
            StringBuilder sb = new StringBuilder();
            // Example: rPage "home", rBlock "B1", pspos 3 and card type 7 give "home,B1:3,7" so
            // far.
            sb.append(rPage).append(",").append(rBlock).append(":").append(CardV3StatisticUtils.getPspos(blockModel, cardStatistics)).append(",").append(currCard.card_Type);

            if (isTvOrAid) {
                // Continuing the example, with isTvOrAid and id "123" and fromSource 2 the result
                // is "home,B1:3,7,123,2". Without isTvOrAid it is "home,B1:3,7,,2", so the field
                // count stays the same. event.data must be non-null when isTvOrAid is true.
                sb.append(",").append(event.data.getId());
            } else {
                sb.append(",");
            }
            sb.append(",").append(fromSource);

            statisticsObjectJson.put("cardInfo", sb.toString());

            if (pageStatistics != null) {
                // A page with no from_category_id sends "-1"; without page statistics the key is
                // left out.
                String fromCategoryId = "-1";
                if (!TextUtils.isEmpty(pageStatistics.getFrom_category_id())) {
                    fromCategoryId = pageStatistics.getFrom_category_id();
                }
                statisticsObjectJson.put("fromCategoryId", fromCategoryId);
            }

            BlockStatistics blockStatistics = blockModel.getStatistics();
            EventStatistics eventStatistics = event.getStatistics();
            // vvauto and feedid are considered only when block statistics exist, even though
            // vvauto comes from the event.
            if (blockStatistics != null) {
                if (eventStatistics != null && !StringUtils2.isEmpty(eventStatistics.getVvauto())) {
                    albumExtInfoObjectJson.put("vvauto", eventStatistics.getVvauto());//有就填，没有就不填
                }
                String feedId = blockStatistics.getFeedid();
                if (!StringUtils2.isEmpty(feedId)) {
                    albumExtInfoObjectJson.put("feedid", feedId);//有就填，没有就不填
                }
            }

            String bdid = event.getStringData("bdid");
            // bdid is skipped only when null, so an empty value is still written.
            if (bdid != null) {
                albumExtInfoObjectJson.put("bdid", bdid);
            }

            // This must run before the two nested objects are turned into strings below; anything
            // put into them afterwards would not reach the output.
            fillExtraInfo(albumExtInfoObjectJson, statExtObjectJson, pageStatistics, cardStatistics, blockStatistics, eventStatistics);


            // The nested objects are stored as JSON strings, not as nested JSON objects.
            statisticsObjectJson.put("albumExtInfo", albumExtInfoObjectJson.toString());//json格式
            statisticsObjectJson.put("statExt", statExtObjectJson.toString());//json格式
            if (fv != null) {
                statisticsObjectJson.put("fv", fv);
            }

            if (event.data != null) {
                if (event.data.getIs_fan() != null) {
                    statisticsObjectJson.put("isfan", event.data.getIs_fan());
                }
            }
        } catch (JSONException e) {

        }
        CardLogger.logInfo("card_openPlayer", statisticsObjectJson.toString());
        return statisticsObjectJson.toString();
    }
}
