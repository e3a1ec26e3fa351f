/*
 * Counts how often a card that needs a preload policy is shown before the user clicks, and reports
 * that count. onShowNeedPolicyCard records a non-click entry for the source, bumps a counter kept
 * in shared preferences under SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, and sends the new value with the
 * card id and name as a QoS log entry.
 */
package org.velreren.basecard.v3.preload;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.preload.model.QosParamModel;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.preload.utils.VideoPreloadQosHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class BaseVideoPreloadUtils {

     public static final String TAG = "MMM_VideoPreloadUtils";
     static final String SP_VIDEO_PRELOAD_TIMES_TILL_CLICK = "SP_VIDEO_PRELOAD_TIMES_TILL_CLICK";

     public static void onShowNeedPolicyCard(String cardId, String cardName, String frSrc) {
          Logger2.debug(TAG, "onShowNeedPolicyCard");
          AnalysePreloadUtils.saveRecentClickData(false, frSrc);
          int times = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, 0);
          // Pre-increment so the stored and reported values match: a stored 0 becomes 1 in both.
          SharedPreferencesFactory.set(QyContext.getAppContext(), SP_VIDEO_PRELOAD_TIMES_TILL_CLICK, ++times);
          HashMap<String, Object> videoPreloadQosInfo = QosParamModel.getBuilder()
                  .withSubBizId("times_till_click")
                  .withCardId(cardId)
                  .withTitle(cardName)
                  .withTimes("" + times)
                  .buildHashMap();
          VideoPreloadQosHelper.collectVideoPreloadLog(videoPreloadQosInfo);
     }
}
