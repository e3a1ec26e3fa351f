/*
 * Builds the JSON string of playback statistics that goes with opening the player from a card
 * event. The main method reads the card, page, block and event statistics, writes top-level
 * fields, and fills three nested objects (albumExtInfo, statExt and vv). fillExtraInfo and
 * fillVVInfo fill part of them by looking keys up through CardV3StatisticUtils.getValueFromPbStr.
 * Within vv, a later put for the same key replaces an earlier one, so the order of steps sets
 * which source wins. A JSONException is logged and the partly filled object is still returned; the
 * EventData overload only resolves the event and block and then delegates.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.event.EventData;

import abtest.AbTestReporter;

import app.screen.PopWrapLauncher;

public class CardPlayDataHelper {

    public static final String TAG = "CardPlayDataHelper";

    //启动播放页面需要添加的播放数据统计值
    private static final String[] ALBUM_EXT_INFO_KEYS = {"r_bkt", "bkt", "r_eventid", "e", "l_ab", "l_parm"};
    /**
     * Keys that fillVVInfo looks up across page, card, block and event statistics and copies into
     * vv when their value is non-empty.
     */
    private static final String[] VV_KEYS = {"bkt", "tvid_preview", "request_from"};


    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private CardPlayDataHelper() {
    }

    /**
     * 构建打开播放器所需的统计数据 JSON
     *
     * @param event
     * @param block
     * @param keepEsInfo
     * @param pspos
     * @param fv
     * @return
     */
    public static String getCardV3VideoStatistics(Event event, Block block, boolean keepEsInfo, int pspos, String fv) {
        Card card = null;
        if (block != null) {
            card = block.card;
        }

        // A missing block or card gives null rather than an empty JSON string, so callers must
        // check for null.
        if (card == null) {
            return null;
        }
        CardStatistics cStatistics = card.getStatistics();
        PageStatistics pStatistics = card.page != null ? card.page.getStatistics() : null;

        JSONObject jsonObject = new JSONObject();
        JSONObject albumExtInfo = new JSONObject();
        JSONObject statExt = new JSONObject();
        JSONObject vv = new JSONObject();
        try {
            jsonObject.put("fromType", cStatistics.getFrom_type());
            jsonObject.put("fromSubType", cStatistics.getFrom_subtype());
            // A non-empty block-level subtype replaces the card-level one written just above.
            if (block.blockStatistics != null && !TextUtils.isEmpty(block.blockStatistics.getFrom_subtype())) {
                jsonObject.put("fromSubType", block.blockStatistics.getFrom_subtype());
            }
            //cid
            if (event.getStatistics() != null) {
                //cid
                jsonObject.put("categoryId", event.getStatistics().getTcid());
            }

            // leafCategoryId is always sent as an empty string.
            jsonObject.put("leafCategoryId", "");

            String block_id_value = cStatistics.getBlock();
            // When the card statistics carry no block id, the card's own id stands in for it in
            // cardInfo.
            if (TextUtils.isEmpty(block_id_value)) {
                block_id_value = card.id;
            }
            String rpage = "";
            if (card.page != null && card.page.getStatistics() != null) {
                rpage = card.page.getStatistics().getRpage();
            }
            // rpage prefers the page statistics and falls back to the page id; if neither is set
            // it stays "".
            if (TextUtils.isEmpty(rpage) && card.page != null && card.page.pageBase != null) {
                rpage = card.page.pageBase.getPageId();
            }
            // cardInfo is "rpage,blockId:getPspos,cardType,eventDataId,pspos"; with rpage "home",
            // block "b1", getPspos 3, type 5, keepEsInfo false and pspos 2 it reads
            // "home,b1:3,5,,2". The getPspos value and the pspos argument are separate fields.
            StringBuilder sb = new StringBuilder();
            sb.append(rpage).append(",")
                    .append(block_id_value + ":" + CardV3StatisticUtils.getPspos(block, cStatistics))
                    .append(",").append(card.card_Type);
            if (keepEsInfo) {
                sb.append(",").append(event.data.getId());
            } else {
                sb.append(",");
            }
            sb.append(",").append(pspos);
            jsonObject.put("cardInfo", sb.toString());

            if (pStatistics != null) {
                // fromCategoryId falls back to "-1" when empty, and is left out entirely when the
                // page has no statistics.
                jsonObject.put("fromCategoryId", (!TextUtils.isEmpty(pStatistics.getFrom_category_id()) ? pStatistics.getFrom_category_id() : "-1"));
            }
            BlockStatistics bStatistics = block.getStatistics();
            EventStatistics eStatistics = event.getStatistics();
            if (bStatistics != null) {
                // vvauto comes from the event statistics but is only added when block statistics
                // also exist.
                if (eStatistics != null && !StringUtils.isEmpty(eStatistics.getVvauto())) {
                    albumExtInfo.put("vvauto", eStatistics.getVvauto());
                }

                String feedid = bStatistics.getFeedid();
                if (!StringUtils.isEmpty(feedid)) {
                    albumExtInfo.put("feedid", feedid);
                }
            }
            String bdId = event.getStringData("bdid");
            // bdid is added whenever it is non-null, even if it is empty.
            if (bdId != null) {
                albumExtInfo.put("bdid", bdId);
            }
            fillExtraInfo(albumExtInfo, statExt, pStatistics, cStatistics, bStatistics, eStatistics);

            fillVVInfo(vv, pStatistics, cStatistics, bStatistics, eStatistics);

            // This s4 has the lowest priority: a non-null s4 in the event vv map replaces it, and
            // a non-empty s4 from vv2Map replaces both.
            if (bStatistics != null && !TextUtils.isEmpty(bStatistics.getRseat())) {
                vv.put("s4", bStatistics.getRseat());
            }

            // recext defaults to a stringified object holding only r_source; a recext in the
            // block's vv map replaces it below.
            JSONObject recextObject = new JSONObject();
            String v = CardV3StatisticUtils.getValueFromPbStr("r_source", true, pStatistics, cStatistics, bStatistics, eStatistics);
            if (!TextUtils.isEmpty(v)) {
                recextObject.put("r_source", v);
            }
            vv.put("recext", recextObject.toString());
            if (pStatistics != null && pStatistics.getVv() != null) {
                // With org.json, putting a null value removes the key, so a missing caid leaves vv
                // without caid.
                vv.put("caid", pStatistics.getVv().get("caid"));
            }
            if (block.getStatistics() != null && block.getStatistics().getVv() != null && block.getStatistics().getVv().get("recext") != null) {
                vv.put("recext", block.getStatistics().getVv().get("recext"));
            }
            if (block.getStatistics() != null && block.getStatistics().getVv() != null && block.getStatistics().getVv().get("plypaget") != null) {
                vv.put("plypaget", block.getStatistics().getVv().get("plypaget"));
            }
            if (block.getStatistics() != null && block.getStatistics().getVv() != null && block.getStatistics().getVv().get("ctag") != null) {
                vv.put("ctag", block.getStatistics().getVv().get("ctag"));
            }

            // A non-empty tvid_preview from the block vv map replaces the value fillVVInfo may
            // have set from VV_KEYS.
            if (block.getStatistics() != null && block.getStatistics().getVv() != null && StringUtils.isNotEmpty(block.getStatistics().getVv().get("tvid_preview"))) {
                vv.put("tvid_preview", block.getStatistics().getVv().get("tvid_preview"));
            }

            // Each event vv entry below is copied under its own name when non-null; ps2 and ps3
            // here are distinct keys from s2 and s3 written from vv2Map.
            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("impid") != null) {
                vv.put("impid", eStatistics.getVv().get("impid"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("oris") != null) {
                vv.put("oris", eStatistics.getVv().get("oris"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("fczi") != null) {
                vv.put("fczi", eStatistics.getVv().get("fczi"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("ps2") != null) {
                vv.put("ps2", eStatistics.getVv().get("ps2"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("ps3") != null) {
                vv.put("ps3", eStatistics.getVv().get("ps3"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("s4") != null) {
                vv.put("s4", eStatistics.getVv().get("s4"));
            }

            if (eStatistics != null && eStatistics.getVv() != null && eStatistics.getVv().get("pic_type") != null) {
                vv.put("pic_type", eStatistics.getVv().get("pic_type"));
            }
            // Inside vv, fv is written only when not blank, while the top-level fv below is
            // written for any non-null value, blank included.
            if (!StringUtils.isBlank(fv)) {
                vv.put("fv", fv);
            }
            // vv2Map values run last, so each non-empty one here replaces the same key written
            // above.
            HashMap<String, String> vv2Map = CardV3StatisticUtils.getVV2Map(pStatistics, cStatistics, bStatistics, eStatistics);
            if (!CollectionUtils.isMapEmpty(vv2Map)) {

                String aid = vv2Map.get("aid");
                if (StringUtils.isNotEmpty(aid)) {
                    vv.put("aid", aid);
                }

                String sqpid = vv2Map.get("sqpid");
                if (StringUtils.isNotEmpty(sqpid)) {
                    vv.put("sqpid", sqpid);
                }
                String ps2 = vv2Map.get("s2");
                if (StringUtils.isNotEmpty(ps2)) {
                    vv.put("s2", ps2);
                }

                String ps3 = vv2Map.get("s3");
                if (StringUtils.isNotEmpty(ps3)) {
                    vv.put("s3", ps3);
                }
                String ps4 = vv2Map.get("s4");
                if (StringUtils.isNotEmpty(ps4)) {
                    vv.put("s4", ps4);
                }

                // These four extra keys are copied only when the PopWrapLauncher package check
                // passes.
                if (PopWrapLauncher.isQiyiHdPackage()) {

                    String btsp = vv2Map.get("bstp");
                    if (StringUtils.isNotEmpty(btsp)) {
                        vv.put("bstp", btsp);
                    }

                    String rrank = vv2Map.get("rank");
                    if (StringUtils.isNotEmpty(rrank)) {
                        vv.put("rank", rrank);
                    }

                    String rsource = vv2Map.get("r_source");
                    if (StringUtils.isNotEmpty(rsource)) {
                        vv.put("r_source", rsource);
                    }

                    String themeid = vv2Map.get("themeid");
                    if (StringUtils.isNotEmpty(themeid)) {
                        vv.put("themeid", themeid);
                    }


                }
            }
            // The nested objects are stored as JSON strings, not objects, so a reader must parse
            // them a second time.
            jsonObject.put("albumExtInfo", albumExtInfo.toString());
            jsonObject.put("statExt", statExt.toString());
            jsonObject.put("vv", vv.toString());

            jsonObject.put("vv2", CardV3StatisticUtils.getVV2(pStatistics, cStatistics, bStatistics, eStatistics, fv));
            if (fv != null) {
                jsonObject.put("fv", fv);
            }

            if (event.data != null && event.data.getIs_fan() != null) {
                jsonObject.put("isfan", event.data.getIs_fan());
            }
            if (StringUtils.isNotEmpty(event.getStringData("preTime"))) {
                jsonObject.put("preTime", event.getStringData("preTime"));
            }
        } catch (JSONException e) {
            CardLogger.logError(TAG, e);
        }
        CardLogger.logInfo("card_openPlayer", jsonObject.toString());

        return jsonObject.toString();
    }

    /**
     * Adds the ALBUM_EXT_INFO_KEYS values, tunetype, pos, rtype, isshortv and s_tvid to extraInfo,
     * and sptno, thmid, abtest, grpid and r_area to statExt. It throws JSONException to the
     * caller, which in the main method is caught there.
     */
    public static void fillExtraInfo(JSONObject extraInfo, JSONObject statExt, PageStatistics pStatistics, CardStatistics cStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) throws JSONException {
        for (int i = 0; i < ALBUM_EXT_INFO_KEYS.length; i++) {
            String value = CardV3StatisticUtils.getValueFromPbStr(ALBUM_EXT_INFO_KEYS[i], true, pStatistics, cStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(value)) {
                extraInfo.put(ALBUM_EXT_INFO_KEYS[i], value);
            }
        }
        if (pStatistics != null) {
            String sptno = pStatistics.getTnord();
            if (!TextUtils.isEmpty(sptno)) {
                statExt.put("sptno", sptno);
            }
            if (!TextUtils.isEmpty(pStatistics.getTunetype())) {
                extraInfo.put("tunetype", pStatistics.getTunetype());
            }
        }

        if (blockStatistics != null) {
            // pos and rtype are put without an emptiness check; a null getter result removes the
            // key instead of adding it.
            extraInfo.put("pos", blockStatistics.getR_rank());
            extraInfo.put("rtype", blockStatistics.getC_rtype());
        }

        // s_tvid is written only together with a non-empty isshortv.
        if (eventStatistics != null && !TextUtils.isEmpty(eventStatistics.getIsshortv())) {
            extraInfo.put("isshortv", eventStatistics.getIsshortv());
            extraInfo.put("s_tvid", eventStatistics.getR_tvid());
        }


        // thmid is taken from the first non-empty source in the order event, block, card.
        String thmid = eventStatistics != null ? eventStatistics.getThmid() : null;
        if (TextUtils.isEmpty(thmid) && blockStatistics != null) {
            thmid = blockStatistics.getThmid();
        }
        if (TextUtils.isEmpty(thmid) && cStatistics != null) {
            thmid = cStatistics.getThmid();
        }
        if (!TextUtils.isEmpty(thmid)) {
            statExt.put("thmid", thmid);
        }
        String abtest = CardV3StatisticUtils.getValueFromPbStr("abtest", true, pStatistics, cStatistics, blockStatistics, eventStatistics);
        // Unlike the other keys, abtest is added when it is merely non-null, so an empty value is
        // still written.
        if (abtest != null) {
            statExt.put("abtest", abtest);
        }
        String grpid = CardV3StatisticUtils.getValueFromPbStr("grpid", true, pStatistics, cStatistics, blockStatistics, eventStatistics);
        // With no grpid in the statistics, the default group id from AbTestReporter is used; grpid
        // is omitted only if that is empty too.
        if (TextUtils.isEmpty(grpid)) {
            grpid = AbTestReporter.getDefaultGroupId();
        }
        if (!TextUtils.isEmpty(grpid)) {
            statExt.put("grpid", grpid);
        }
        String r_area = CardV3StatisticUtils.getValueFromPbStr("r_area", true, pStatistics, cStatistics, blockStatistics, eventStatistics);
        if (!TextUtils.isEmpty(r_area)) {
            statExt.put("r_area", r_area);
        }

    }

    /**
     * 添加vv统计部分项
     *
     * @param vv              vv
     * @param pStatistics
     * @param cStatistics
     * @param blockStatistics
     * @param eventStatistics
     * @throws JSONException
     */
    public static void fillVVInfo(JSONObject vv, PageStatistics pStatistics, CardStatistics cStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) throws JSONException {
        // Only non-empty values are copied, so a key already present in vv is left as it is when
        // the lookup comes back empty.
        for (int i = 0; i < VV_KEYS.length; i++) {
            String v = CardV3StatisticUtils.getValueFromPbStr(VV_KEYS[i], true, pStatistics, cStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(v)) {
                vv.put(VV_KEYS[i], v);
            }
        }
    }

    /**
     * Same lookup as the JSON version, for callers that collect vv in a raw HashMap.
     */
    public static void fillVVInfo(HashMap vv, PageStatistics pStatistics, CardStatistics cStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) {
        for (int i = 0; i < VV_KEYS.length; i++) {
            String v = CardV3StatisticUtils.getValueFromPbStr(VV_KEYS[i], true, pStatistics, cStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(v)) {
                vv.put(VV_KEYS[i], v);
            }
        }
    }

    /**
     * 获取v3播放器需要的统计值
     *
     * @param eventData
     * @param keepEsInfo
     * @param position
     * @param fv
     * @return
     */
    public static String getCardV3VideoStatistics(EventData eventData, boolean keepEsInfo, int position, String fv) {
        // No event gives null; if CardDataUtils.getBlock finds no block or card, the main method
        // also returns null.
        if (eventData.getEvent() == null) {
            return null;
        }
        return getCardV3VideoStatistics(eventData.getEvent(), CardDataUtils.getBlock(eventData), keepEsInfo, position, fv);

    }
}
