/*
 * Wraps a call to another endpoint inside a JSON envelope sent to a fixed proxy URL, and reads the
 * proxy's reply into a VipProxyResult. The constructor builds the envelope at once, so the body is
 * set before the request is run.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import passport.PlayerUtils;

import java.util.UUID;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipProxyResult;

public class VipBizProxyTask extends PlayerRequestSafeImpl {
    public VipBizProxyTask(String url, String body, String methodType) {
        buildJsonBody(url, body, methodType);
    }

    private void buildJsonBody(String url, String body, String methodType) {
        JSONObject json = new JSONObject();
        try {
            String uuid = UUID.randomUUID().toString();
            // Here messageId is a plain random UUID with its dashes kept.
            json.put("messageId", uuid);
            json.put("P00001", PlayerUtils.getAuthCookie());
            json.put("url", url);
            json.put("body", body);
            json.put("methodType", methodType);
        } catch (JSONException e) {
            e.printStackTrace();
            // If any put fails, the body is never set and the request goes out without the
            // envelope.
            json = null;
        }
        if (json != null) {
            setJsonBody(json.toString());
        }
    }

    @Override
    public String buildRequestUrl(Context context, Object... obs) {
        return "https://serv.vip.example/api/external/proxy";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    public VipProxyResult parseData(Object data) {
        // Any reply that is not a String, null included, yields null.
        if (!(data instanceof String)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            VipProxyResult result = new VipProxyResult();
            result.code = json.optString("code");
            result.message = json.optString("message");
            // A missing or non-boolean "data" reads as false; code and message become empty
            // strings when absent.
            result.data = json.optBoolean("data", false);
            return result;
        } catch (JSONException e) {
            // malformed response is reported as no result
        }
        return null;
    }
}
