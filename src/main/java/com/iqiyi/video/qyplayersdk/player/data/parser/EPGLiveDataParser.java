package com.iqiyi.video.qyplayersdk.player.data.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON of a live episode message into an EPGLiveData. Missing keys keep their
 * defaults, and text that is empty or not JSON gives an EPGLiveData with every field unset, so
 * callers can read getMsgType() without a null check on the result.
 */
public class EPGLiveDataParser {

    public EPGLiveData parse(String message) {
        EPGLiveData data = new EPGLiveData();
        if (TextUtils.isEmpty(message)) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(message);
            data.setMsgType(json.optString("msgType", ""));
            data.setFailType(json.optString("failType", ""));
            data.setVrsResult(json.optString("vrsResult", ""));
            data.setStartTime(json.optLong("startTime", 0));
            data.setCanReplay(json.optBoolean("canReplay", false));
            data.setTvId(json.optString("tvid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
