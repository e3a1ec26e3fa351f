/*
 * Builds a JSON string of two log switches, open_cupid_log_out and open_cupid_log_to_console, both
 * "1" when Logger2 debug logging is on and "0" otherwise, then logs and returns it; on a
 * JSONException the partly filled object is still returned.
 */
package com.iqiyi.video.download.utils;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import app.logging.Logger2;

/**
 * cupid 相关log的一些工具类
 */
public class CupidLogUtils {
    public static String getCupidLogJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_cupid_log_out", Logger2.isDebugEnabled() ? "1" : "0");
            jsonObject.put("open_cupid_log_to_console", Logger2.isDebugEnabled() ? "1" : "0");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        Logger2.log("CubeLoadManager", "getCupidLogJson:", jsonObject.toString());
        return jsonObject.toString();
    }
}
