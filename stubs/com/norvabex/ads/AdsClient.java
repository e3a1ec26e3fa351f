// Stand-in for the ad SDK's client (com.norvabex.ads.AdsClient, part of the Cupid ad SDK that no
// registry serves). Only the version query is called; it reports the engine's version, which
// the Cupid stand-in gives as "".
package com.norvabex.ads;

import android.content.Context;

import com.norvabex.cupid.Cupid;

public class AdsClient {

    public static String getSDKVersion() {
        return Cupid.getSdkVersion();
    }

    private static Context appContext;

    /**
     * The application context the SDK's preferences and databases open with; set by initContext.
     */
    public static Context _context;

    /**
     * Hands the SDK the application context it keeps for its requests; the stand-in only keeps it.
     */
    public static void initContext(Context context) {
        appContext = context;
        _context = context;
    }

    private static final int MAX_LOGS = 50;
    private static final java.util.Map<Integer, String> FEEDBACK_LOGS =
            java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<Integer, String>());
    private static final java.util.List<String> INTERACTIVE_LOGS =
            java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    /**
     * Keeps the feedback log of a request (its request and response texts) for the feedback page;
     * the stand-in keeps the latest 50 and sends nothing.
     */
    public static void setFeedbackLog(int requestId, String log) {
        synchronized (FEEDBACK_LOGS) {
            FEEDBACK_LOGS.put(requestId, log);
            while (FEEDBACK_LOGS.size() > MAX_LOGS) {
                Integer first = FEEDBACK_LOGS.keySet().iterator().next();
                FEEDBACK_LOGS.remove(first);
            }
        }
    }

    public static String getFeedbackLog(int requestId) {
        return FEEDBACK_LOGS.get(requestId);
    }

    /** Keeps an interaction log line of a request (the latest 50). */
    public static void addInteractiveLog(int requestId, String log) {
        synchronized (INTERACTIVE_LOGS) {
            INTERACTIVE_LOGS.add(requestId + ": " + log);
            while (INTERACTIVE_LOGS.size() > MAX_LOGS) {
                INTERACTIVE_LOGS.remove(0);
            }
        }
    }

    /** Starts the third-party monitoring (MMA) SDK; the stand-in has none to start. */
    public static void initMMASdk() {
    }

    /**
     * The device part the SDK appends to its requests ("dvi"); the stand-in reports no device
     * information.
     */
    public static String getRequestAppendString(int requestType, boolean realTime) {
        return "";
    }

    /**
     * An app download event of an ad (its tunnel data, the event and its properties); the
     * stand-in serves no ads and reports nothing.
     */
    public static void onAppDownload(String tunnelData, com.norvabex.cupid.constant.AdEvent event,
            java.util.Map<?, ?> properties) {
    }

    /**
     * Asks the ad network load receiver of the client; the stand-in has none (the networks serve
     * no ads here).
     */
    public Object getIAdnLoadReceiver() {
        return null;
    }

    /** A pingback event of the ad (its id, the event kind and values); the stand-in sends none. */
    public void handleAdPingbackEvent(int adId, String type, java.util.Map<String, String> event) {
    }

    /** An event of the ad at the index (shown, clicked, ...); the stand-in serves no ads. */
    public void onAdEvent(int adIndex, com.norvabex.cupid.constant.AdEvent event,
            java.util.Map<String, Object> extras) {
    }
}
