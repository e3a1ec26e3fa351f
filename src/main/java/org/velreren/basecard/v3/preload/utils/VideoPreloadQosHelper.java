/*
 * Sends QoS pingbacks about video preloading. sendClickLog builds a parameter map for a clicked
 * block, using the preload type, strategy and source recorded for its tvId in AnalysePreloadUtils.
 * collectVideoPreloadLog checks a switch and copies the map into a QosParamModel, and send maps
 * those fields to pingback keys and dispatches a guaranteed "qos_pgerr" pingback.
 */
package org.velreren.basecard.v3.preload.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.preload.VideoPreloadUtils;
import org.velreren.basecard.v3.preload.model.QosParamModel;

import app.switches.SwitchCenter;

import app.logging.Logger2;

import pingback.PingbackSender;

public class VideoPreloadQosHelper {

    private static final String TAG = "MMM_VideoPreload_Qos";

    public static void collectVideoPreloadLog(HashMap<String, Object> dataHashMap) {
        String PAGE_VIDEO_PRELOAD_LOG_SWITCH = "page_video_preload_log";
        // Only the exact value "0" turns logging off; a missing switch value keeps it on.
        if ("0".equals(SwitchCenter.instance().getValue(PAGE_VIDEO_PRELOAD_LOG_SWITCH))) {
            Logger2.warn(TAG, PAGE_VIDEO_PRELOAD_LOG_SWITCH + " switch is close !!!");
            return;
        }
        if (org.velreren.basecard.common.utils.CollectionUtils.isMapEmpty(dataHashMap)) {
            return;
        }
        QosParamModel qosParamModel = new QosParamModel();
        qosParamModel.bizId = "video_preload";
        // Each value is cast to String, so a non-String value under one of these keys throws
        // ClassCastException, and a missing key gives null.
        qosParamModel.subBizId = ((String) dataHashMap.get("SUB_BIZ_ID"));
        qosParamModel.cardId = ((String) dataHashMap.get("CARD_ID"));
        qosParamModel.tvId = ((String) dataHashMap.get("TV_ID"));
        qosParamModel.title = ((String) dataHashMap.get("TITLE"));
        qosParamModel.times = ((String) dataHashMap.get("TIMES"));
        //loadType
        qosParamModel.preloadType = ((String) dataHashMap.get("PRELOAD_TYPE"));
        //strategy
        qosParamModel.strategy = ((String) dataHashMap.get("STRATEGY"));
        qosParamModel.frsrc = ((String) dataHashMap.get("FRSRC"));
        // The pingback is built with no delay.
        send(qosParamModel, 0);
        if (Logger2.isDebug()) {
            Logger2.info(TAG, "send : " + qosParamModel);
        }
    }

    private static void send(QosParamModel model, long delay) {
        Map<String, String> data = new HashMap<>();
        data.put("bizid", model.bizId);
        data.put("subbizid", model.subBizId);
        // The card id is sent as pageid and the tvId as traceid.
        data.put("pageid", model.cardId);
        data.put("traceid", model.tvId);
        //extra
        data.put("extra", !TextUtils.isEmpty(model.times) ? model.times : model.title);
        //loadType
        data.put("loadtype", model.preloadType);
        //strategy
        data.put("strategy", model.strategy);
        data.put("frsrc", model.frsrc);
        PingbackSender.build("qos_pgerr", data, delay).setGuaranteed(true).send();
    }

    public static void sendClickLog(Block block, EventData eventData, String tvId) {
        // Invalid event data sends nothing.
        if (!VideoPreloadUtils.checkEventDataValid(eventData)) {
            return;
        }
        String title = "";
        // block must be non-null. The title is the text of the first meta item, or "" when there
        // are none.
        if (!CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            title = block.metaItemList.get(0).text;
        }
        String cardId = "";
        Card card = block.card;
        if (card != null) {
            cardId = card.id;
        }
        // For a tvId with no saved preload entry, these lookups give the NO_PRELOAD name, "" and
        // "unknown".
        HashMap<String, Object> params = QosParamModel.getBuilder()
                .withSubBizId("click")
                .withCardId(cardId)
                .withTvId(tvId)
                .withTitle(title)
                .withPreloadType(AnalysePreloadUtils.getPreloadVideoType(tvId))
                .withStrategy(AnalysePreloadUtils.getPreloadStrategy(tvId))
                .withFrsrc(AnalysePreloadUtils.getFrSrc(tvId))
                .buildHashMap();
        collectVideoPreloadLog(params);
    }

}
