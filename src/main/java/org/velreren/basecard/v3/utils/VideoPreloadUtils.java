/*
 * Builds the JSON string of card statistics that is handed to the player on launch.
 * getCardV3VideoStatistics collects source channel, slot info (cardInfo), fan flag and two nested
 * JSON objects. Those objects, albumExtInfo and statExt, are filled mainly by fillExtraInfo from
 * page, card, block and event statistics and embedded as strings, not as objects.
 * checkEventDataValid is a separate guard callers can use before extracting a Block from
 * EventData.
 */
package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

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
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

import abtest.AbTestReporter;

/**
 * 播放器预加载Utils,用于在启动播放器信息里加入CardV3数据.
 */

public class VideoPreloadUtils {
    private static final String SP_VIDEO_PRELOAD_TIMES_TILL_CLICK = "SP_VIDEO_PRELOAD_TIMES_TILL_CLICK";
    private static final String TAG = "MMM_VideoPreloadUtils";
    public final static String OPEN_TYPE = "open_type";
    public final static String PLAY_TIME = "play_time";

    /**
     * These pb_str keys are copied into albumExtInfo in this order, and only when non-empty.
     */
    private static final String[] ALBUM_EXT_INFO_KEYS = {
            "r_bkt", "bkt", "r_eventid", "e", "l_ab", "l_parm",
    };

    private static ArrayList<Card> sTmpCardList = new ArrayList<>();

    /**
     * Returns true only when eventData, its data, its event and that event's data are all
     * non-null, and the data is a Block.
     */
    public static boolean checkEventDataValid(EventData eventData) {
        return !(eventData == null || eventData.getData() == null || !(eventData.getData() instanceof Block) || eventData.getEvent() == null || eventData.getEvent().data == null);
    }

    /**
     * Returns null when there is no block or card. A JSONException is logged and whatever keys
     * were already set are still returned.
     */
    public static String getCardV3VideoStatistics(Event event, Block clickBlock, boolean adjacent, int itemIndex, String str) {
        Card card = clickBlock != null ? clickBlock.card : null;
        if (card == null)
            return null;
        CardStatistics cardStatistics = card.getStatistics();
        PageStatistics pageStatistics = card.page != null ? card.page.getStatistics() : null;

        JSONObject retJson = new JSONObject();
        JSONObject albumExtInfo = new JSONObject();
        JSONObject statExt = new JSONObject();

        try {
            // 来源渠道1
            retJson.put("fromType", cardStatistics.getFrom_type());
            // 来源渠道2（二级渠道）
            retJson.put("fromSubType", cardStatistics.getFrom_subtype());

            // A non-empty block-level from_subtype overrides the card-level value set just above.
            if (clickBlock.blockStatistics != null && !TextUtils.isEmpty(clickBlock.blockStatistics.getFrom_subtype())) {
                retJson.put("fromSubType", clickBlock.blockStatistics.getFrom_subtype());
            }

            // tcid & fc
            if (event.getStatistics() != null) {
                retJson.put("categoryId", event.getStatistics().getTcid());
            }

            retJson.put("leafCategoryId", "");

            // 版位信息：rpage,c_id:pos,c_type,e_id,c_rank
            String block = cardStatistics.getBlock();
            // The block id falls back to card.id, and the rpage below falls back to the page id.
            if(TextUtils.isEmpty(block))
                block = card.id;
            String rpage = "";
            if (card.page != null && card.page.getStatistics() != null) {
                rpage = card.page.getStatistics().getRpage();
            }
            if (TextUtils.isEmpty(rpage) && card.page != null && card.page.pageBase != null) {
                rpage = card.page.pageBase.getPageId();
            }

            // cardInfo has the form "rpage,block:pspos,card_Type,eventDataId,itemIndex". When
            // adjacent is false the id slot stays empty, so the field count does not change; for
            // example, rpage "r", block "b", pspos 3, type 1 and itemIndex 2 give "r,b:3,1,,2".
            StringBuilder sb = new StringBuilder();
            sb.append(rpage).append(",");
            sb.append(block).append(":");
            sb.append(CardV3StatisticUtils.getPspos(clickBlock, cardStatistics)).append(",");
            sb.append(card.card_Type);
            if (adjacent) {
                sb.append(",");
                sb.append(event.data.getId());
            }else{
                //多上报一个,占个位置
                sb.append(",");
            }
            sb.append(",");
            sb.append(itemIndex);
            retJson.put("cardInfo", sb.toString());
            // from card page id
            if (pageStatistics != null)
                retJson.put("fromCategoryId", !TextUtils.isEmpty(pageStatistics.getFrom_category_id()) ? pageStatistics.getFrom_category_id() : "-1");

            BlockStatistics blockStatistics = clickBlock.getStatistics();
            EventStatistics eventStatistics = event.getStatistics();

            // vvauto and feedid are read only when block statistics exist, and each is added only
            // when not blank.
            if(blockStatistics != null) {
                if (eventStatistics != null && !StringUtils2.isBlank(eventStatistics.getVvauto())) {
                    albumExtInfo.put("vvauto", eventStatistics.getVvauto());
                }

                String feedid = blockStatistics.getFeedid();
                if (!StringUtils2.isBlank(feedid)) {
                    albumExtInfo.put("feedid", feedid);
                }
            }

            String bdid = event.getStringData("bdid");
            if (bdid != null) {
                albumExtInfo.put("bdid", bdid);
            }

            fillExtraInfo(albumExtInfo, statExt, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
            // Both objects are stored as serialized strings, so readers must parse them a second
            // time.
            retJson.put("albumExtInfo", albumExtInfo.toString());
            retJson.put("statExt", statExt.toString());

            if (str != null) {
                retJson.put("fv", str);
            }
            if (event.data != null && event.data.getIs_fan() != null) {
                retJson.put("isfan", event.data.getIs_fan());
            }
        } catch (JSONException e) {
            CardLogger.logError(TAG, e);
        }
        CardLogger.logInfo("card_openPlayer", retJson.toString());
        return retJson.toString();
    }

    /**
     * Fills albumExtInfo and statExt from pb_str values and statistics getters. Any of the
     * statistics arguments may be null; each one is checked before use.
     */
    public static void fillExtraInfo(JSONObject albumExtInfo, JSONObject statExt, PageStatistics pageStatistics, CardStatistics cardStatistics, BlockStatistics blockStatistics, EventStatistics eventStatistics) throws JSONException{
        for (int i = 0; i <ALBUM_EXT_INFO_KEYS.length ; i++){
            String key = ALBUM_EXT_INFO_KEYS[i];
            String value = CardV3StatisticUtils.getValueFromPbStr(key, true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
            if (!TextUtils.isEmpty(value)) {
                albumExtInfo.put(key, value);
            }
        }

        if (pageStatistics != null) {
            String sptno = pageStatistics.getTnord();
            if (!TextUtils.isEmpty(sptno)) {
                statExt.put("sptno", sptno);
            }
            if(!TextUtils.isEmpty(pageStatistics.getTunetype())){
                albumExtInfo.put("tunetype",pageStatistics.getTunetype());
            }
        }

        if (blockStatistics != null) {
            // pos and rtype are written whenever block statistics exist, without an emptiness
            // check.
            albumExtInfo.put("pos", blockStatistics.getR_rank());
            albumExtInfo.put("rtype", blockStatistics.getC_rtype());
        }
        if (eventStatistics != null) {
            //短视频标识
            if (!TextUtils.isEmpty(eventStatistics.getIsshortv())) {
                albumExtInfo.put("isshortv", eventStatistics.getIsshortv());
                albumExtInfo.put("s_tvid", eventStatistics.getR_tvid());
            }
        }

        // thmid is taken from event statistics first, then block, then card; the first non-empty
        // value wins.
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

        String abTestStr = CardV3StatisticUtils.getValueFromPbStr("abtest", true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // abtest is added whenever it is non-null, even if empty, while grpid below needs a
        // non-empty value.
        if (abTestStr != null) {
            statExt.put("abtest", abTestStr);
        }

        String grpid = CardV3StatisticUtils.getValueFromPbStr("grpid", true, pageStatistics, cardStatistics, blockStatistics, eventStatistics);
        // With no grpid in any pb_str, the group id from AbTestReporter is used instead.
        if (TextUtils.isEmpty(grpid)) {
            grpid = AbTestReporter.getGroupId();
        }
        if (!TextUtils.isEmpty(grpid)) {
            statExt.put("grpid", grpid);
        }
    }

    private static void onClickGuessYouFollowingBlock(EventData eventData) {
    }

    public static void onClickVideoPreloadBlock(Card card, Block block, EventData eventData) {
    }

    public static void onShowGuessYouFollowingCard(String showField, String selectField) {
    }

    public static void preLoadBlockData(Block block) {
    }

    public static synchronized void preLoadCardData(List<AbsRowModel> list) {
    }
}
