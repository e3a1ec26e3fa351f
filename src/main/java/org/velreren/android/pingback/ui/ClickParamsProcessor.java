package org.velreren.android.pingback.ui;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;

import java.util.Map;

/**
 * Remembers where the user last clicked and which page was last reported, from the params of the
 * pingbacks going out, so later code can tell what led to a page (its source rpage, block and
 * rseat).
 */
public final class ClickParamsProcessor {

    private static volatile String lastClickRpage = "";
    private static volatile String lastClickBlock = "";
    private static volatile String lastClickRseat = "";
    private static volatile long lastClickTime;
    private static volatile String lastRpage = "";

    private ClickParamsProcessor() {
    }

    /**
     * Takes the params of one pingback; a click (t 20) also becomes the last click.
     */
    public static void process(Pingback pingback, Map<String, String> params, boolean isClick) {
        if (params == null || params.isEmpty()) {
            return;
        }
        String rpage = params.get("rpage");
        if (!TextUtils.isEmpty(rpage)) {
            lastRpage = rpage;
        }
        if (isClick) {
            lastClickRpage = rpage == null ? "" : rpage;
            String block = params.get("block");
            String rseat = params.get("rseat");
            lastClickBlock = block == null ? "" : block;
            lastClickRseat = rseat == null ? "" : rseat;
            lastClickTime = System.currentTimeMillis();
        }
    }

    public static String getLastClickRpage() {
        return lastClickRpage;
    }

    public static String getLastClickBlock() {
        return lastClickBlock;
    }

    public static String getLastClickRseat() {
        return lastClickRseat;
    }

    /** When the last click was sent, in ms since the epoch; 0 before any. */
    public static long getLastClickTime() {
        return lastClickTime;
    }

    /** The page of the last pingback that named one. */
    public static String getLastRpage() {
        return lastRpage;
    }
}
