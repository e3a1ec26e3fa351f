package org.teldetix.video.mode;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The free part of a video that needs buying: its type (1 a preview that ends at solvevia_endtime,
 * 3 a whole-episode trial, 4 a preview of a cinema video), where the free part starts and ends
 * (ms), and the try-listen settings of the audio mode, from the json the play server sent.
 */
public class TrialWatchingData {

    public int solvevia_type;
    public int solvevia_startime;
    public int solvevia_endtime;
    public String solvevia_json = "";

    /** The try-listen type of the audio mode; -1 when the video has none. */
    public int mTryListenType = -1;
    /** Where try-listening ends (ms). */
    public int mTryListenEndTime;
    /** The tip the page shows for the free part. */
    public int mTipType;

    public TrialWatchingData(int type, int startTime, int endTime, String json) {
        this.solvevia_type = type;
        this.solvevia_startime = startTime;
        this.solvevia_endtime = endTime;
        this.solvevia_json = json != null ? json : "";
        parseJson(this.solvevia_json);
    }

    private void parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            mTipType = obj.optInt("tipType", mTipType);
            mTryListenType = obj.optInt("tryListenType", mTryListenType);
            mTryListenEndTime = obj.optInt("tryListenEndTime", mTryListenEndTime);
        } catch (Exception e) {
            // A text that is not JSON leaves the defaults.
        }
    }

    /**
     * The kind of content the tip shows; the same as the tip type.
     */
    public int getTipContentType() {
        return mTipType;
    }

    public int getTipType() {
        return mTipType;
    }

    public int getTryListenType() {
        return mTryListenType;
    }

    @Override
    public String toString() {
        return "TrialWatchingData{type=" + solvevia_type + ", start=" + solvevia_startime
                + ", end=" + solvevia_endtime + ", tipType=" + mTipType + "}";
    }
}
