/*
 * Records when the FB_STAR and FB_ACTION sports live overlay ads were last shown, and checks show
 * requests against a minimum interval for each type. Show times are kept both in fields and in
 * SharedPreferences, so a new instance can read the last time back from storage. SEI payloads
 * arrive through onSeiEventCome and are decoded into JSON by SportLiveUtils. A non-empty data.msg
 * string is then passed to handleSeiEvent. Interval lengths come from PlayerCapability in minutes,
 * with defaults when the value is not positive.
 */
package com.iqiyi.video.adview.biz.sportoverlay;

import sport.live.SportLiveCallback;
import sport.live.SportLiveCallback2;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import org.velreren.basecard.common.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.error.ErrorReporter;
import app.logging.Logger2;
import app.log4.PlayerLog;

/**
 * 体育直播 SEI 事件与浮层广告展示间隔的管理
 */
public class SportLiveAdManager implements SportLiveCallback {
    private static final String TAG = "{SportLiveAdManager}";

    private SportLiveCallback2 mSportLiveCallback;


    private static final String SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR = "SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR";
    private static final String SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION = "SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION";

    /**
     * Last FB_STAR show time in epoch milliseconds; 0 means it is not yet known in memory, so
     * getLastShowTimeMillions falls back to SharedPreferences.
     */
    private long lastFbStarTimeMillions = 0;

    /**
     * The same as the field above, for FB_ACTION.
     */
    private long lastFbActionTimeMillions = 0;

    private boolean isGoalEventPending;


    @Override
    public void setSportLiveCallback(SportLiveCallback2 sportLiveCallback2) {
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY",
                TAG, "setSportLiveCallback:", sportLiveCallback2);
    }


    @Override
    public void clearSportLiveCallback() {
    }

    @Override
    public void onSportLiveAdShowOrHide(String adType, boolean isShowOrHide) {
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY",
                TAG, "onSportLiveAdShowOrHide adType:", adType,
                "; showOrHide:", isShowOrHide,
                ";isGoalEventPending", isGoalEventPending);
        // Only a show event records a time, and hide events are just logged, so the interval
        // counts from when the ad appeared.
        if (isShowOrHide) {
            updateShowTime(adType, System.currentTimeMillis());
        }
    }

    @Override
    public void onSeiEventCome(int seiType, byte[] bytes, int firstSplitLength, String jsonData) {
        // The byte payload is decoded here and the jsonData argument is not read. An empty result
        // from the decoder makes new JSONObject throw, which ends in the catch below.
        String strJson = SportLiveUtils.covertSeiByte2JsonStr(bytes);
        Logger2.i("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "onSeiEventCome getJson:" + strJson);
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // A missing or empty msg is dropped without reaching handleSeiEvent.
                String seiMsg = dataObject.optString("msg", "");
                if (!StringUtils2.isEmpty(seiMsg)) {
                    handleSeiEvent(seiMsg);
                }
            }

        } catch (JSONException e) {
            ErrorReporter.handle("onSeiEventCome", e);
        }

    }

    private void handleSeiEvent(String msg) {
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY",
                TAG, "handleSeiEvent mSportLiveCallback is null");
    }

    private void updateShowTime(String adType, long showTimeMillions) {
        // Keeps the field and SharedPreferences in step; any other adType is ignored, so its show
        // time is never stored.
        if (StringUtils2.isEqual(adType, "FB_STAR")) {
            lastFbStarTimeMillions = showTimeMillions;
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR, showTimeMillions);
        } else if (StringUtils2.isEqual(adType, "FB_ACTION")) {
            lastFbActionTimeMillions = showTimeMillions;
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION, showTimeMillions);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Checks memory first, then SharedPreferences, and caches a positive stored value in the
     * field. It returns 0 when neither source holds a positive time or when the type is unknown.
     */
    private long getLastShowTimeMillions(String adType) {
        if (StringUtils2.isEqual(adType, "FB_STAR")) {
            if (lastFbStarTimeMillions > 0) {
                return lastFbStarTimeMillions;
            }
            long showTimeLongMillions = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR, 0L);
            if (showTimeLongMillions > 0) {
                lastFbStarTimeMillions = showTimeLongMillions;
                return lastFbStarTimeMillions;
            }
        }
        if (StringUtils2.isEqual(adType, "FB_ACTION")) {
            if (lastFbActionTimeMillions > 0) {
                return lastFbActionTimeMillions;
            }
            long showTimeLongMillions = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION, 0L);
            if (showTimeLongMillions > 0) {
                lastFbActionTimeMillions = showTimeLongMillions;
                return lastFbActionTimeMillions;
            }
        }
        return 0;
    }

    /**
     * Converts the configured minutes to milliseconds, e.g. a configured 5 gives 5*60*1000 =
     * 300000. A value of 0 or less falls back to 30 minutes (1800000) for FB_STAR and 10 minutes
     * (600000) for FB_ACTION; unknown types get 0.
     */
    private long getIntervalMillions(String adType) {
        if (StringUtils2.isEqual(adType, "FB_STAR")) {
            int interval = PlayerCapability.getFbStarAdInterval();
            return interval > 0 ? interval * 60 * 1000 : 30 * 60 * 1000;
        }
        if (StringUtils2.isEqual(adType, "FB_ACTION")) {
            int interval = PlayerCapability.getFbActionAdInterval();
            return interval > 0 ? interval * 60 * 1000 : 10 * 60 * 1000;
        }
        return 0;
    }

    /**
     * Formats with the device locale and default time zone; it is used only for the log line in
     * requestShowAd.
     */
    private String getFormatTimeByStamp(long dateMillionsTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(dateMillionsTime);
        return dateFormat.format(date);
    }

    /**
     * Skips the check when the type has no interval or when no show time was ever recorded.
     */
    private void requestShowAd(String adType) {
        long intervalMillions = getIntervalMillions(adType);
        if (intervalMillions > 0) {
            long lastTime = getLastShowTimeMillions(adType);
            if (lastTime > 0) {
                // Example: FB_ACTION with the default 600000 ms interval, last shown 300000 ms
                // ago, gives 300000 < 600000, so the request is logged and the method returns.
                if ((System.currentTimeMillis() - lastTime) < intervalMillions) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY",
                            TAG, "try to requestShowAd. interval not ok. eventType:",
                            adType, "; lastShowTime:", lastTime,
                            "(", getFormatTimeByStamp(lastTime), "); intervalMillions:", intervalMillions);
                    return;
                }
            }
        }
    }


}
