/*
 * Builds one flat string map per phone action and hands it to the pingback callback that
 * PSServiceManager holds. The push source and r sit in static fields that the message handlers set
 * before a push is reported. Every later event carries the values of the latest push until they
 * are set again. Each public method fixes the action name, and the push and seek methods add keys
 * of their own.
 */
package com.landerel.gala.pingback;

import com.landerel.gala.PSServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Pingbacks of what a phone did through the receiver (push, pause, seek, volume, ...). Each event
 * is a map with the action, the protocol ("dlna", "airplay", "qiyi") and the source (ybsrc) and
 * r of the current push, handed to PSServiceManager's PingbackCallback.
 */
public class LocalPingbackWrapper {
    /**
     * Starts as "" and never holds null, because both setters turn null into "", so every event
     * map has a non-null ybsrc value.
     */
    private static String sYbsrc = "";
    private static String sR = "";

    private LocalPingbackWrapper() {
    }

    public static void setYbsrc(String ybsrc) {
        sYbsrc = ybsrc == null ? "" : ybsrc;
    }

    public static void setR(String r) {
        sR = r == null ? "" : r;
    }

    /**
     * The base keys go in first and extra is merged after them, so an extra map with the key "r"
     * or "ybsrc" replaces the stored value in that one event only; the static fields stay
     * unchanged.
     */
    private static void send(String action, String protocol, Map<String, String> extra) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("diy_ps_action", action);
        map.put("diy_ps_protocol", protocol);
        map.put("ybsrc", sYbsrc);
        map.put("r", sR);
        if (extra != null) {
            map.putAll(extra);
        }
        PSServiceManager.PingbackCallback callback = PSServiceManager.getInstance().getPingbackCallback();
        if (callback != null) {
            callback.onPingbackEvent(map);
        }
    }

    public static void pingbackPushSuccess(String protocol) {
        send("push", protocol, result("success", null));
    }

    public static void pingbackPushFailure(String code, String protocol) {
        send("push", protocol, result("fail", code));
    }

    /**
     * A null code leaves errcode out, so pingbackPushSuccess yields {result=success} and
     * pingbackPushFailure("1", ...) yields {result=fail, errcode=1}.
     */
    private static Map<String, String> result(String result, String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        if (code != null) {
            map.put("errcode", code);
        }
        return map;
    }

    public static void pingbackStop(String protocol) {
        send("stop", protocol, null);
    }

    public static void pingbackPause(String protocol) {
        send("pause", protocol, null);
    }

    public static void pingbackResume(String protocol) {
        send("resume", protocol, null);
    }

    public static void pingbackClick(String protocol) {
        send("click", protocol, null);
    }

    /**
     * from and to are the positions before and after the seek; either may be "".
     */
    public static void pingbackSeek(String protocol, String from, String to) {
        // The positions are stored as given; for example QimoLongMessageListener sends from "" and
        // to "5000" for a seek to 5000.
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        map.put("to", to);
        send("seek", protocol, map);
    }

    public static void pingbackSeekLeft(String protocol) {
        send("seek_left", protocol, null);
    }

    public static void pingbackSeekRight(String protocol) {
        send("seek_right", protocol, null);
    }

    public static void pingbackSetVolume(String protocol) {
        send("set_volume", protocol, null);
    }

    public static void pingbackVolumeUp(String protocol) {
        send("volume_up", protocol, null);
    }

    public static void pingbackVolumeDown(String protocol) {
        send("volume_down", protocol, null);
    }
}
