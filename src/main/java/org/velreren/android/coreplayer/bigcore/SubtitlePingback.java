/*
 * Reports a subtitle font file path as a guaranteed plycomm pingback. The parameters are built on
 * the caller's thread, and the send happens in a posted background job after
 * DLController.getInstance().prepare().
 */
package org.velreren.android.coreplayer.bigcore;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import pingback.PingbackSender;

public class SubtitlePingback {
    public static void sendSubtitleFile(String path) {
        final Map<String, String> params = new HashMap<>();
        params.put("biztype", String.valueOf(134));
        params.put("key1", "PLAY_SDK_SUBTITLE_TTF");
        params.put("key2", path);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DLController.getInstance().prepare();
                PingbackSender.create("plycomm", params, 3000L).setGuaranteed(true).send();
            }
        }, "SubtitleFilePingback");
    }
}
