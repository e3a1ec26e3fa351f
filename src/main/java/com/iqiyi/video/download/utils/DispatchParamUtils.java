/*
 * Wraps a dispatch parameter in a one-key JSON object, {"dispatch_param": value}, and returns its
 * text, or "" if the put fails.
 */
package com.iqiyi.video.download.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchParamUtils {
   public static String wrapDispatchParam(String dispatchParam) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("dispatch_param", dispatchParam);
        } catch (JSONException e) {
            ErrorReporter.logException(e);
            return "";
        }
        return paramObj.toString();
    }
}
