/*
 * Builds and fires the intents that open the player screens, and holds static switches (tiny,
 * micro, play mode, immersive open) that other code reads. Requests whose cid is 35 or 37 go to
 * the micro activity through playMicro, and the rest go to the player activity action.
 * playWithoutHistory and playMicro start through a thread-local IQYSContext set by setCallback if
 * there is one, else through the top activity from ActivityStackManager, else through the
 * application context with FLAG_ACTIVITY_NEW_TASK. playVideoDebounced uses only the last two of
 * these and drops repeats using the volatile last key and time. attachNextData caches pingback
 * next-data and puts its key and the object on the intent.
 */
package com.galrivan.iv.ivbase.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.context.AppContext;
import app.pingback.PlayerPingbacks;
import app.startup.ActivityStackManager;
import app.startup.LaunchTimer;
import com.galrivan.iv.ivbase.util.transition.TransitionCache;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;
import ipc.IQYSContext;

public class PlayerLauncher {

    private static boolean tinyEnabled;
    private static boolean microEnabled;
    /**
     * Starts as "full_play"; setPlayMode must not be given null, since isSmallPlay and
     * isFullPlayWj call equals on it.
     */
    private static String playMode = "full_play";
    public static int playCount = 0;

    /**
     * Each thread sees only the context it set itself, and the value stays for later launches from
     * that thread until it is replaced.
     */
    private static final ThreadLocal<IQYSContext> callbackHolder = new ThreadLocal<>();

    /**
     * Key and time of the last accepted playVideoDebounced request, read and written only there.
     */
    private static volatile String lastPlayKey = "";
    private static volatile long lastPlayTime = 0;

    public static void setCallback(IQYSContext ctx) {
        callbackHolder.set(ctx);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isMicroEnabled() {
        return microEnabled;
    }

    public static boolean isTinyEnabled() {
        return tinyEnabled;
    }

    public static boolean isSmallPlay() {
        return playMode.equals("small_play");
    }

    public static boolean isFullPlayWj() {
        return playMode.equals("full_play_wj");
    }

    public static String getPlayMode() {
        return playMode;
    }

    /** The page the player is shown on, for pingbacks (rpage): the play mode. */
    public static String currentPage() {
        return getPlayMode();
    }

    /** Whether the car shows the app in its immersive (borderless) window mode. */
    public static boolean isImmersiveMode() {
        return ralrovex.service.RalroVexService.getInstance().isImmersiveMode();
    }

    /**
     * Whether the smart (adaptive) rate is switched on for the main player: the saved auto rate
     * mode (PlayerSPUtility, part type 1).
     */
    public static boolean isSmartRateEnabled() {
        return com.iqiyi.video.qyplayersdk.util.PlayerSPUtility.getAutoRateMode(1);
    }

    private static boolean immersiveOpen;

    /** Whether the voice or widget request asked for the player to open in the immersive mode. */
    public static boolean isImmersiveOpen() {
        return immersiveOpen;
    }

    public static void setImmersiveOpen(boolean open) {
        immersiveOpen = open;
    }

    public static void setMicroEnabled(boolean b) {
        microEnabled = b;
    }

    public static void setTinyEnabled(boolean b) {
        tinyEnabled = b;
    }

    public static void setPlayMode(String playMode) {
        PlayerLauncher.playMode = playMode;
    }

    /**
     * Returns false for null, empty or non-numeric ids and for values below 90000000; at or above
     * that, true only for the listed endings. For example "90000100" gives true, "12300" gives
     * false, and "abc" gives false through the caught NumberFormatException.
     */
    public static boolean isPaidContent(String tvId) {
        if (tvId == null || tvId.isEmpty()) return false;
        try {
            long tvIdLong = Long.parseLong(tvId);
            if (tvIdLong < 90000000L) return false;
            if (tvId.endsWith("00") || tvId.endsWith("09") || tvId.endsWith("17") || tvId.endsWith("2470") || tvId.endsWith("3470"))
                return true;
        } catch (NumberFormatException ignored) {}
        return false;
    }

    /**
     * aid and cid must not be null, since equals is called on both. An aid of "0" becomes null and
     * then goes out as an empty extra. Unlike the other paths, this one sends no stype, does not
     * mark a warm play, and asks to reorder an existing player to the front.
     */
    public static void playWithoutHistory(String aid, String tvid, String cid, PlayerPB2NextData nextData) {
        if (aid.equals("0")) {
            aid = null;
        }

        if (cid.equals("35") || cid.equals("37")) {
            // The micro path is given stype 0 and rcCheckPolicy 1.
            playMicroNoBundle(aid, tvid, cid, 0, nextData, 1);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.galrivan.iv.player.newplayer.PlayerActivity" + ".inner");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("aid", nullToEmpty(aid));
        intent.putExtra("tvid", nullToEmpty(tvid));
        intent.putExtra("cid", nullToEmpty(cid));
        if (nextData != null) {
            attachNextData(intent, nextData);
        }

        // A context registered on this thread takes precedence over any activity on the stack.
        IQYSContext ctx = callbackHolder.get();
        if (ctx != null) {
            QysIntentLauncher.startFrom(ctx, intent);
        } else {
            Activity top = ActivityStackManager.getInstance().getTopActivity();
            if (top != null) {
                top.startActivity(intent);
            } else {
                // A start from the application context needs a new task, or Android rejects it
                // because there is no activity to host it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent);
            }
        }
    }

    public static void playMicroNoBundle(String aid, String tvid, String cid, int stype, PlayerPB2NextData nextData, int rcCheckPolicy) {
        playMicro(aid, tvid, cid, stype, nextData, rcCheckPolicy, null);
    }

    /**
     * buildPlayerIntent fills the player extras, the bundle and the next data first; the action is
     * then replaced with the micro action, and stype and rcCheckPolicy are added.
     */
    public static void playMicro(String aid, String tvid, String cid, int stype, PlayerPB2NextData nextData, int rcCheckPolicy, Bundle bundle) {
        // Marked before the intent is built, so the warm-play timing includes building and
        // starting.
        LaunchTimer.getInstance().markWarmPlay();

        Intent intent = buildPlayerIntent(aid, tvid, cid, stype, nextData, bundle);
        intent.setAction("com.galrivan.iv.player.newplayer.MicroActivity" + ".inner");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("aid", nullToEmpty(aid));
        intent.putExtra("tvid", nullToEmpty(tvid));
        intent.putExtra("cid", nullToEmpty(cid));
        intent.putExtra("stype", stype);
        intent.putExtra("rcCheckPolicy", rcCheckPolicy);
        if (nextData != null) {
            attachNextData(intent, nextData);
        }

        IQYSContext ctx = callbackHolder.get();
        if (ctx != null) {
            QysIntentLauncher.startFrom(ctx, intent);
        } else {
            Activity top = ActivityStackManager.getInstance().getTopActivity();
            if (top != null) {
                // A cached transition is tried first; if it throws, the error is reported under
                // "doMicroPlay" and the activity is started plainly with the same intent and
                // bundle.
                if (TransitionCache.getInstance().getTransition() != null) {
                    try {
                        TransitionCache.getInstance().startWithTransition(intent, top, bundle);
                    } catch (Exception e) {
                        TransitionCache.getInstance().reportError("doMicroPlay");
                        top.startActivity(intent, bundle);
                    }
                } else {
                    top.startActivity(intent, bundle);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent, bundle);
            }
        }
    }

    private static void attachNextData(Intent intent, PlayerPB2NextData nextData) {
        // The cache hands back a Long key; the same object also travels as a Serializable under
        // "nextData", so the receiver can use either.
        Long nextKey = PlayerPingbacks.cacheNextData(nextData);
        intent.putExtra("PB2NextKey", nextKey);
        Bundle b = new Bundle();
        b.putSerializable("nextData", nextData);
        intent.putExtras(b);
    }

    /**
     * Ids are turned into text with + "", so an aid of 0 is sent as "0" and not cleared the way
     * playWithoutHistory clears it.
     */
    public static boolean playVideoWithData(long aid, long tvid, int cid, int stype, PlayerPB2NextData nextData) {
        return playVideoByIds(aid + "", tvid + "", cid + "", stype, nextData, null);
    }

    public static boolean playVideoWithBundle(long aid, long tvid, int cid, int stype, PlayerPB2NextData nextData, Bundle bundle) {
        return playVideoByIds(aid + "", tvid + "", cid + "", stype, nextData, bundle);
    }

    public static boolean playVideoByIds(String aid, String tvid, String cid, int stype, PlayerPB2NextData nextData, Bundle bundle) {
        return playVideoDebounced(aid, tvid, cid, stype, nextData, bundle, null);
    }

    /**
     * Returns true only when a player activity start was issued. It returns false both for cid 35
     * or 37, where the micro player has already been started, and for a dropped repeat. cid must
     * not be null.
     */
    public static boolean playVideoDebounced(String aid, String tvid, String cid, int stype, PlayerPB2NextData nextData, Bundle bundle, Bundle activityOpts) {
        if (cid.equals("35") || cid.equals("37")) {
            playMicro(aid, tvid, cid, stype, nextData, 1, bundle);
            return false;
        }

        // Ignore a repeated request for the same video within 500 ms
        long now = System.currentTimeMillis();
        // Null parts turn into empty text, so aid null, tvid "5" and cid "2" give the key "_5_2".
        String key = nullToEmpty(aid) + "_" + nullToEmpty(tvid) + "_" + nullToEmpty(cid);
        // The time is stored only for accepted requests, so the window counts from the last start.
        // For the same key accepted at 1000 ms, a request at 1400 is dropped (400 < 500) and one
        // at 1500 goes through.
        if (key.equals(lastPlayKey) && now - lastPlayTime < 500) {
            return false;
        }
        lastPlayTime = now;
        lastPlayKey = key;

        LaunchTimer.getInstance().markWarmPlay();
        Intent intent = buildPlayerIntent(aid, tvid, cid, stype, nextData, bundle);
        intent.setAction("com.galrivan.iv.player.newplayer.PlayerActivity" + ".inner");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("aid", nullToEmpty(aid));
        intent.putExtra("tvid", nullToEmpty(tvid));
        intent.putExtra("cid", nullToEmpty(cid));
        intent.putExtra("stype", stype);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (nextData != null) {
            attachNextData(intent, nextData);
        }

        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (top != null) {
            // On failure the error is reported under "startActivity" and the start falls back to a
            // plain launch with the same options.
            if (TransitionCache.getInstance().getTransition() != null) {
                try {
                    TransitionCache.getInstance().startWithTransition(intent, top, activityOpts);
                } catch (Exception e) {
                    TransitionCache.getInstance().reportError("startActivity");
                    top.startActivity(intent, activityOpts);
                }
            } else {
                top.startActivity(intent, activityOpts);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only this path names the component explicitly: the player activity inside this app's
            // package.
            intent.setComponent(new ComponentName(AppContext.getInstance().getPackageName(), "com.galrivan.iv.player.newplayer.PlayerActivity"));
            AppContext.getInstance().startActivity(intent, activityOpts);
        }
        return true;
    }

    /**
     * A null stype leaves the stype extra out. The bundle is merged before the next data, so the
     * "PB2NextKey" and "nextData" entries overwrite same-named keys from the bundle.
     */
    public static Intent buildPlayerIntent(String aid, String tvid, String cid, Integer stype, PlayerPB2NextData nextData, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("com.galrivan.iv.player.newplayer.PlayerActivity" + ".inner");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("aid", nullToEmpty(aid));
        intent.putExtra("tvid", nullToEmpty(tvid));
        intent.putExtra("cid", nullToEmpty(cid));
        if (stype != null) {
            intent.putExtra("stype", stype);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (nextData != null) {
            attachNextData(intent, nextData);
        }
        return intent;
    }

    /**
     * The caller's intent is changed in place before the service is started from the given
     * activity.
     */
    public static void startPlayerService(Activity activity, Intent intent, PlayerPB2NextData nextData) {
        LaunchTimer.getInstance().markWarmPlay();
        if (nextData != null) {
            attachNextData(intent, nextData);
        }
        activity.startService(intent);
    }
}
