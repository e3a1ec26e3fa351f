/*
 * Pulls the data.ctl.audio_ext object out of an event JSON string. The result for each string is
 * kept in an LRU cache of three entries that all callers share.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.text.TextUtils;
import android.util.LruCache;

import org.json.JSONObject;

public class MovieJsonHelper {

    private static final LruCache<String, JSONObject> sCache = new LruCache<>(3);

    public static JSONObject getAudioExt(String eventInfo) {
        JSONObject audio_ext = null;
        // A null string skips the cache, since LruCache does not accept null keys.
        audio_ext = (eventInfo == null) ? null : sCache.get(eventInfo);

        if (audio_ext == null) {
            try {
                // An empty string or JSON that fails to parse leaves audio_ext null, and the
                // finally block fills that in.
                JSONObject jobject = TextUtils.isEmpty(eventInfo) ? null : new JSONObject(eventInfo);
                JSONObject data = (jobject == null) ? null : jobject.optJSONObject("data");
                JSONObject ctl = (data == null) ? null : data.optJSONObject("ctl");
                audio_ext = (ctl == null) ? null : ctl.optJSONObject("audio_ext");

            } catch (Exception e) {
            } finally {
                // Any missing level also ends here. For example, {"data":{"ctl":{}}} has no
                // audio_ext, so the caller gets an empty object.
                if (audio_ext == null) {
                    audio_ext = new JSONObject();
                }
            }

            if (eventInfo != null) {
                // The cached object itself is returned to later callers with the same string, so
                // changes one caller makes to it are seen by the others.
                sCache.put(eventInfo, audio_ext);
            }
        }

        return audio_ext;
    }

}
