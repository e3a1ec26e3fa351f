/*
 * Sends click pingbacks for play-record events. sendWithParams packs its five value parameters
 * into a map under fixed keys and hands it to sendToAll. sendToAll always sends the main click
 * pingback, then may send an extra one built from the same arguments through sendIfEnabled.
 */
package app.playrecord2;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;
import playrecord.config.PlayRecordConfig;

public class StatsSender {
    public static void sendWithParams(String ext1, String block, String rseat,
                                      String rt, String mcnt, String fSid, String fFrom, String fSubfrom, String ext) {
        HashMap<String, String> eventsMap = new HashMap<>();
        // HashMap accepts null values, so a null such as the f_sid for type-1 deletions is stored
        // as a null entry, not dropped.
        eventsMap.put("mcnt", mcnt);
        eventsMap.put("f_sid", fSid);
        eventsMap.put("f_from", fFrom);
        eventsMap.put("f_subfrom", fSubfrom);
        eventsMap.put("ext", ext);
        sendToAll(ext1, block, rseat, rt, eventsMap);
    }

    public static void send3(String ext1, String block, String rseat, String rt, Map<String, String> pingback) {
        PingbackSender.createClickPingback(ext1, block, rseat, rt, pingback).send();
    }

    /**
     * send to all
     */
    public static void sendToAll(String ext1, String block, String rseat, String rt, Map<String, String> pingback) {
        // The main pingback goes out before the extra one, and both calls receive the same map
        // instance.
        send3(ext1, block, rseat, rt, pingback);
        sendIfEnabled(ext1, block, rseat, rt, pingback);
    }

    // the second pingback is only sent while the config switch is on
    public static void sendIfEnabled(String ext1, String block, String rseat, String rt, Map<String, String> pingback) {
        if (PlayRecordConfig.isHidden()) {
            PingbackSender.createExtraClickPingback(ext1, block, rseat, rt, pingback).send();
        }
    }
}
