/*
 * Exposes four voice operations as upper-case public methods, each handing the request and
 * callback unchanged to one shared VoiceCommandHandler. @Keep keeps code shrinkers from removing
 * or renaming the class.
 */
package com.velreren.video.qsrreceiver.executors.voice;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qys.IQYSRequest;

import org.json.JSONException;

import ipc.Callback2;

@Keep
public class VoiceExecutor extends QysServiceBase {
    private static final String TAG = "VoiceExecutor";


    private final VoiceCommandHandler imp = new VoiceCommandHandler();

    public void DISPATCH(IQYSRequest request, Callback2 callback) {
        imp.dispatch(request, callback);
    }

    public void OPEN_AI_SEARCH(IQYSRequest request, Callback2 callback) {
        imp.openAiSearch(request, callback);
    }

    /**
     * A JSONException for a missing key, source or secret_key propagates to whatever invokes
     * AI_SEARCH.
     */
    public void AI_SEARCH(IQYSRequest request, Callback2 callback) throws JSONException {
        imp.aiSearch(request,callback);
    }

    public void PLAY_VIDEO(IQYSRequest request, Callback2 callback) {
        imp.playVideo(request, callback);
    }
}
