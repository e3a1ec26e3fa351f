package org.teldetix.video.mode;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide player state set when the player app starts: the context the player works with,
 * whether the user is new, the ad control flag and the p2p switch.
 */
public class PlayerGlobalStatus {

    /**
     * The context the player works with; the application context, or the plugin context when the
     * player runs as a plugin.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context playerGlobalContext;

    /**
     * 1 for a new user, else 0. Passed to the ad engine.
     */
    public static int isNew;

    /**
     * 1 when the user plays without ads, else 0.
     */
    public static int adCtrl;

    /**
     * 1 when p2p download is switched off, else 0.
     */
    public static int close_p2p;
}
