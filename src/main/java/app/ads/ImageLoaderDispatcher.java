package app.ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log4.PlayerLog;
import app.pingbackrequest.PingbackRequest;
import pingback.PingbackSender;

/**
 * Sends the VV pingbacks that VvSpRepository kept in SP (each a JSON object of its params) the
 * way PlayVvController sends them live: the second VV as a t 13 request, the QoS VV and the audio
 * track VV ("plycomm") to the QoS endpoint, all guaranteed.
 */
public final class ImageLoaderDispatcher {

    private static volatile ImageLoaderDispatcher instance;

    private ImageLoaderDispatcher() {
    }

    public static ImageLoaderDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoaderDispatcher.class) {
                if (instance == null) {
                    instance = new ImageLoaderDispatcher();
                }
            }
        }
        return instance;
    }

    public void sendVv2Pingback(Context context, String vvInfo) {
        Map<String, String> params = parse(vvInfo);
        if (params == null) {
            return;
        }
        PingbackRequest request = PingbackRequest.obtain();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParam(entry.getKey(), entry.getValue());
        }
        request.setType("13");
        request.send();
    }

    public void sendQosPingback(Context context, String vvInfo) {
        Map<String, String> params = parse(vvInfo);
        if (params != null) {
            PingbackSender.createQosPingback("", params, 0L).setGuaranteed(true).send();
        }
    }

    public void sendAudioPingback(Context context, String vvInfo) {
        Map<String, String> params = parse(vvInfo);
        if (params != null) {
            PingbackSender.createQosPingback("plycomm", params, 0L).setGuaranteed(true).send();
        }
    }

    /**
     * The params of a saved VV, or null when the text is empty or no JSON object.
     */
    private static Map<String, String> parse(String vvInfo) {
        if (TextUtils.isEmpty(vvInfo)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(vvInfo);
            Map<String, String> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
            return params;
        } catch (JSONException e) {
            PlayerLog.debugArgs("PLAY_SDK_VV", "ImageLoaderDispatcher", " bad saved vv: ", vvInfo);
            return null;
        }
    }
}
