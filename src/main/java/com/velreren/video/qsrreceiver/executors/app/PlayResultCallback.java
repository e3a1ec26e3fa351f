/*
 * Turns the player route's reply to a resolved voice search into the final answer for the caller
 * held in resolveCallback. For status 200, a non-empty displayId is passed through unchanged.
 * Otherwise the answer is a PLAY result built from the resolved URL's params when that URL
 * contains command=PLAY_VIDEO, and a SEARCH result in all other cases. Any non-200 status runs the
 * fallback, which is a plain search.
 */
package com.velreren.video.qsrreceiver.executors.app;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velreren.video.iv.qys.pub.QysParamParser;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSStringWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import ipc.Callback2;

class PlayResultCallback extends Callback2.AbstractResponseListener {
    final ResolveCallback resolveCallback;
    final String text;

    PlayResultCallback(ResolveCallback resolveCallback, String text) {
        this.resolveCallback = resolveCallback;
        this.text = text;
    }

    @Override
    public void onResponse(IQYSResponse response) {
        if (response.status == 200) {
            IQYSStringWrapper data = response.displayId;
            if (data != null && !TextUtils.isEmpty(data.get())) {
                Callback2.send(resolveCallback.callback, response);
            } else if (this.text.contains("command=PLAY_VIDEO")) {
                // Example: a text containing command=PLAY_VIDEO with param {"tvid":"1"} replies
                // 200 with displayId {"tvid":"1","result_type":"PLAY"}. Unparseable params start
                // from an empty object, so only result_type is sent.
                JSONObject parseParams = QysParamParser.parseParams(this.text, null);
                if (parseParams == null) {
                    parseParams = new JSONObject();
                }
                try {
                    parseParams.put("result_type", "PLAY");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                resolveCallback.executor.sendResponse(resolveCallback.callback, 200, "SUCCESS", parseParams.toString());
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result_type", "SEARCH");
                resolveCallback.executor.sendResponse(resolveCallback.callback, 200, "SUCCESS", jsonObject.toString());
            }
        } else {
            this.resolveCallback.fallback.run();
        }
    }
}
