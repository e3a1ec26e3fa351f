/*
 * Keeps the state of one trial viewing and of the trial listening windows. startTrialWatching
 * marks a trial active and sets its allowed duration. onPlayProgress is then called on progress
 * updates. For the two trial types it handles, it calls endTrialWatching, which tells the
 * PlayerViewHost and marks the trial ended. Listening windows come from parseListenData and are
 * looked up by type for their end times. reset drops the stored data, while clearWatching resets
 * the flag, the id and the duration.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.TrialListeningData;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.error.ErrorReporter;

//试看、试听相关数据的管理
class TrialController {

    private PlayerViewHost callback;
    /**
     * Allowed trial length in ms. The default, 360 * 1000 = 360000, is what clearWatching
     * restores.
     */
    private long watchingDuration = 360 * 1000;//试看时长
    private boolean watchingActive;
    private boolean watchingEnded;
    private String trialId;
    private TrialWatchingData watchingData;

    private List<TrialListeningData> listeningDataList;

    /**
     * End time taken from preview-type data (type 3) in place of storing that data.
     */
    private long trialEndTime;

    TrialController(PlayerViewHost callback) {
        this.callback = callback;
    }

    /**
     * Uses end minus start as the duration only when the difference is positive. Start 0 and end
     * 300000 give 300000; an end at or before the start keeps the previous duration.
     */
    void startTrialWatching(TrialWatchingData data) {
        watchingActive = true;
        int duration = data.solvevia_endtime - data.solvevia_startime;
        if (duration > 0) {
            watchingDuration = duration;
        }
    }

    public void reset() {
        watchingData = null;
        listeningDataList = null;
    }

    /**
     * 是否是预览类型(3)
     */
    private boolean isPreviewType(TrialWatchingData data) {
        return data != null && (data.solvevia_type == 3);
    }

    /**
     * Null input is ignored. Preview data never replaces the stored watching data, so
     * onPlayProgress keeps acting on the earlier data, or on none.
     */
    void setWatchingData(TrialWatchingData data) {
        if (data != null) {
            //预览类型只记录结束时间
            if (isPreviewType(data)) {
                trialEndTime = data.solvevia_endtime;
                return;
            }
            this.watchingData = data;
        }
    }

    /**
     * Each listen lookup returns the end time of the first entry of its type (6 here, 0 and 1
     * below). It returns 0 when the list is null or has no entry of that type.
     */
    long getVipListenEndTime() {
        if (listeningDataList != null) {
            for (int i = 0; i < listeningDataList.size(); i++) {
                TrialListeningData data = listeningDataList.get(i);
                if (data.getTryListenType() == 6) {
                    return data.mTryListenEndTime;
                }
            }
        }
        return 0;
    }

    long getFreeListenEndTime() {
        if (listeningDataList != null) {
            for (int i = 0; i < listeningDataList.size(); i++) {
                TrialListeningData data = listeningDataList.get(i);
                if (data.getTryListenType() == 0) {
                    return data.mTryListenEndTime;
                }
            }
        }
        return 0;
    }

    long getWatchingDuration() {
        return watchingDuration;
    }

    void clearWatching() {
        watchingActive = false;
        trialId = "";
        watchingDuration = 360 * 1000;
    }

    public String getTrialId() {
        return trialId;
    }

    TrialWatchingData getWatchingData() {
        return watchingData;
    }

    public boolean isWatchingEnded() {
        return watchingEnded;
    }

    void resetEnded() {
        watchingEnded = false;
    }

    long getPreviewListenEndTime() {
        if (listeningDataList != null) {
            for (int i = 0; i < listeningDataList.size(); i++) {
                TrialListeningData data = listeningDataList.get(i);
                if (data.getTryListenType() == 1) {
                    return data.mTryListenEndTime;
                }
            }
        }
        return 0;
    }

    void onPlayProgress(long l) {
        if (watchingData == null) {
            return;
        }

        if (isWatching()) {
            // Type 1 ends 4000 ms early: with an end time of 360000, the trial ends once l exceeds
            // 356000.
            if (watchingData.solvevia_type == 1) {
                if (l > watchingData.solvevia_endtime - 4000) {
                    endTrialWatching();
                }
            } else if (watchingData.solvevia_type == 4) {
                // Type 4 ignores l and takes 1000 off the remaining duration on each call.
                // Starting from 12000, the countdown is shown from 10000 onward, and the call that
                // reaches 0 ends the trial.
                watchingDuration = watchingDuration - 1000;
                if (watchingDuration > 0) {
                    if (watchingDuration <= 10000) {
                        callback.showLiveTrialWatchingCountdown();
                    }
                } else {
                    endTrialWatching();
                }
            }
        }
    }

    /**
     * Only types 1 and 4, the two that onPlayProgress acts on, count as valid.
     */
    boolean isInvalidTrial(TrialWatchingData data) {
        //没有试看数据
        if (data == null) {
            return true;
        }
        //预览期不会试看
        if (isPreviewType(data)) {
            return true;
        }
        //不是回看试看类型&不是直播试看类型也不试看
        if ((data.solvevia_type != 1)
                && (data.solvevia_type != 4)) {
            return true;
        }
        return false;
    }

    boolean isWatching() {
        return watchingActive;
    }

    /**
     * The host is told before the flags change, so during onTrialWatchingEnd isWatching is still
     * true and isWatchingEnded is still false.
     */
    void endTrialWatching() {
        callback.onTrialWatchingEnd();
        watchingActive = false;
        watchingEnded = true;
    }

    public void setWatchingDuration(long trialWatchingDuration) {
        this.watchingDuration = trialWatchingDuration;
    }

    public void setTrialId(String trialId) {
        this.trialId = trialId;
    }

    /**
     * Each call replaces the old list before parsing, so bad JSON leaves an empty or partly filled
     * list. Missing fields default to type -1 and times 0, and entries that are not objects are
     * skipped. The TRIAL_LISTEN_DATA broadcast goes out only when at least one entry was read.
     */
    public void parseListenData(String json) {
        try {
            listeningDataList = new ArrayList();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    int type = jsonObject.optInt("type", -1);
                    int start = jsonObject.optInt("start_time", 0);
                    int end = jsonObject.optInt("end_time", 0);
                    TrialListeningData data = new TrialListeningData(type, start, end);
                    if (listeningDataList != null) {
                        listeningDataList.add(data);
                    }
                }
            }
            if (!listeningDataList.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction("TRIAL_LISTEN_DATA");
                QyContext.getAppContext().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }
}
