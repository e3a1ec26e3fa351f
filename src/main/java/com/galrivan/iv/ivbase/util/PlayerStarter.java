/*
 * Assembles player intents for widget recommendations, history, offsets, H5 pages and episode
 * lists, and sends every one through sendPlayerIntent, which sets the player action and picks the
 * route. Intents carry aid, tvid, ctype and rcCheckPolicy extras, and putNextData attaches cached
 * pingback data. In the startPlayerByType variants, channel 35 is handed to PlayerLauncher's micro
 * path instead. On car or shared dual-screen devices the intent goes to RalroVexService; otherwise
 * it passes ActivityStartHook in IntentStarter before startActivity. The class also builds a
 * player config, checks speaker auto-play, and can start an activity through the base ContextImpl
 * by reflection.
 */
package com.galrivan.iv.ivbase.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import app.core.compat.ActivityStartHook;
import app.arc2.ArcLog;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import ralrovex.service.RalroVexService;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;

public class PlayerStarter {

    /**
     * Tags the next data with rpage and block "widget_rec" and uses the content id as rseat;
     * rcCheckPolicy is 1 from buildBaseIntent.
     */
    public static void startRecommendPlayer(Context context, String albumId, String contentId, String contentType) {
        Intent intent = buildBaseIntent(albumId, contentId, contentType, null);
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage("widget_rec");
        nextData.setBlock("widget_rec");
        nextData.setRSeat(contentId);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    /**
     * Same as startRecommendPlayer, except that a non-empty from is added as the "fromType" extra.
     */
    public static void startRecommendPlayerWithFrom(Context context, String albumId, String contentId, String contentType, String from) {
        Intent intent = buildBaseIntent(albumId, contentId, contentType, from);
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage("widget_rec");
        nextData.setBlock("widget_rec");
        nextData.setRSeat(contentId);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    @SuppressLint("WrongConstant")
    public static void startPlayerFromHistory(Context context, String albumId, String contentId, String contentType, Bundle bundle) {
        Intent intent = buildBaseIntent(albumId, contentId, contentType, null);
        SpeakerLog.debug("doPlayFromAidHistory1", "doPlayFromAidHistory1: bundle: " + (bundle != null));
        if (bundle != null) {
            intent.putExtras(bundle);
            SpeakerLog.debug("doPlayFromAidHistory1", "doPlayFromAidHistory1: 5D_FILM: " + bundle.get("android.intent.extra.5D_FILM"));
            SpeakerLog.debug("doPlayFromAidHistory1", "doPlayFromAidHistory1: SHOWING_MODE: " + bundle.get("android.intent.extra.SHOWING_MODE"));
        }
        intent.addFlags(1024);
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        String rpage = bundle != null && bundle.getBoolean("android.intent.extra.5D_FILM") ? "xp_5d_cinema" : "widget_rec";
        nextData.setRPage(rpage);
        nextData.setBlock(rpage);
        nextData.setRSeat(contentId);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    /**
     * rcCheckPolicy follows the offset: an offset of 30000 gives 2 and an offset of 0 gives 0. No
     * cid and no next data are sent.
     */
    public static void startPlayerWithOffset(Context context, String albumId, String contentId, int offsetMs, String contentType) {
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("offset", offsetMs);
        intent.putExtra("ctype", contentType);
        intent.putExtra("rcCheckPolicy", offsetMs > 0 ? 2 : 0);
        sendPlayerIntent(context, intent);
    }

    public static void startPlayer(Context context, String albumId, String contentId, String contentType) {
        startPlayerWithCid(context, albumId, contentId, contentType, null);
    }

    /**
     * contentId2 is written as the "cid" extra; startPlayer passes null for it.
     */
    public static void startPlayerWithCid(Context context, String albumId, String contentId, String contentType, String contentId2) {
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("ctype", contentType);
        intent.putExtra("cid", contentId2);
        intent.putExtra("rcCheckPolicy", 0);
        sendPlayerIntent(context, intent);
    }

    /**
     * playSource is put only when it is zero or more. The H5 pingback is sent after the intent,
     * whichever route sendPlayerIntent took.
     */
    public static void startH5Player(Context context, String url, int playSource) {
        Intent intent = new Intent();
        intent.putExtra("h5", url);
        intent.putExtra("rcCheckPolicy", 2);
        if (playSource >= 0) {
            intent.putExtra("playSource", playSource);
        }
        sendPlayerIntent(context, intent);
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRseat("H5_ply").setRpage("pcw_play"));
    }

    /**
     * The int named offsetMs is written as the rcCheckPolicy extra, and no "offset" extra is set.
     */
    public static void startPlayerWithNextData(Context context, String albumId, String contentId, int offsetMs, String contentType, PlayerPB2NextData nextData) {
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("ctype", contentType);
        intent.putExtra("rcCheckPolicy", offsetMs);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    /**
     * Only cid 35 goes to the micro player, not 37, and offsetMs is passed there as rcCheckPolicy.
     * Otherwise cid is sent as text and from is sent as stype.
     */
    public static void startPlayerByType(Context context, String albumId, String contentId, String contentType, int cid, int offsetMs, int from, PlayerPB2NextData nextData) {
        if (cid == 35) {
            PlayerLauncher.playMicroNoBundle(albumId, contentId, cid + "", 0, nextData, offsetMs);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("ctype", contentType);
        intent.putExtra("rcCheckPolicy", offsetMs);
        intent.putExtra("cid", cid + "");
        intent.putExtra("stype", from);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    /**
     * Starts one episode picked from an album's episode list: the ids come as text, cid is the
     * channel id as text (anything not a number counts as -1). The list knows no content type, so
     * ctype goes empty; the album title is not passed on to the player.
     */
    public static void startPlayerByType(Context context, String tvId, String albumId, String cid, String title, int offsetMs, int from, PlayerPB2NextData nextData) {
        int channelId;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numbers,
            // so "12" gives 12 while null, "" and "abc" all give -1.
            channelId = Integer.parseInt(cid);
        } catch (NumberFormatException e) {
            channelId = -1;
        }
        // This overload takes tvId first, so the two ids are swapped back into the albumId,
        // contentId order of the int overload.
        startPlayerByType(context, albumId, tvId, "", channelId, offsetMs, from, nextData);
    }

    /**
     * Works like startPlayerByType, but the micro branch always uses rcCheckPolicy 1, and epv is
     * sent under the "epv2" key.
     */
    public static void startPlayerByTypeWithEpv(Context context, String albumId, String contentId, String contentType, int cid, int offsetMs, int from, String epv, PlayerPB2NextData nextData) {
        if (cid == 35) {
            PlayerLauncher.playMicroNoBundle(albumId, contentId, cid + "", 0, nextData, 1);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("ctype", contentType);
        intent.putExtra("rcCheckPolicy", offsetMs);
        intent.putExtra("cid", cid + "");
        intent.putExtra("stype", from);
        intent.putExtra("epv2", epv);
        putNextData(intent, nextData);
        sendPlayerIntent(context, intent);
    }

    public static QYPlayerConfig buildPlayerConfig(boolean surfaceEnv) {
        // true gives surface type 2 and false gives 1; the error code version is always 2.
        int surfaceType = surfaceEnv ? 2 : 1;
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().surfaceType(surfaceType).errorCodeVersion(2).build();
        return new QYPlayerConfig.Builder().controlConfig(controlConfig).build();
    }

    /**
     * rcCheckPolicy is always 1 here. ctype and fromType are added only when StringUtils2 finds
     * them non-empty.
     */
    public static Intent buildBaseIntent(String albumId, String contentId, String contentType, String from) {
        Intent intent = new Intent();
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", contentId);
        intent.putExtra("rcCheckPolicy", 1);
        if (!StringUtils2.isEmpty(contentType)) {
            intent.putExtra("ctype", contentType);
        }
        if (!StringUtils2.isEmpty(from)) {
            intent.putExtra("fromType", from);
        }
        return intent;
    }

    public static boolean isSpeakerAvailable() {
        // Both must hold: the auto-audio value read with argument 1 is above zero, and the user's
        // auto-audio flag is set.
        return SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) > 0 && SpeakerPreferences.isUserAutoAudioPlay(QyContext.getAppContext());
    }

    /**
     * Unlike PlayerLauncher.attachNextData, there is no null check here, so the cache and the
     * bundle receive whatever is passed.
     */
    public static void putNextData(Intent intent, PlayerPB2NextData nextData) {
        intent.putExtra("PB2NextKey", PlayerPingbacks.cacheNextData(nextData));
        Bundle b = new Bundle();
        b.putSerializable("nextData", nextData);
        intent.putExtras(b);
    }

    public static void sendPlayerIntent(Context context, Intent intent) {
        // An application context is swapped for the top activity when one exists, so the start can
        // run inside that activity's task.
        if ((context instanceof Application) && ActivityStackManager.getInstance().getTopActivity() != null) {
            context = ActivityStackManager.getInstance().getTopActivity();
        }
        intent.setAction("com.galrivan.iv.player.newplayer.PlayerActivity" + ".inner");
        intent.addCategory("android.intent.category.DEFAULT");
        // On car or shared dual-screen devices the intent is handed to RalroVexService and never
        // reaches the interceptor below.
        if (DeviceFeatures.isCarDevice() || DeviceFeatures.isDualScreenShared()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RalroVexService.getInstance().onActionReceived(intent, null, DisplayContextUtils.getDisplayMode());
            return;
        }
        // A new task is still needed when no activity was found, because context then stays the
        // Application.
        if (!DeviceFeatures.isFullscreenAllowed() || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PlayerStarter.IntentStarter.startWithInterceptor(context, intent);
    }

    /**
     * Any failure is logged under "CMS_ToolUtil" and swallowed, so the caller gets no sign that
     * the start did not happen.
     */
    public static void startFullscreenActivity(Context context, Intent intent, Bundle activityOpts) {
        try {
            ArcLog.infoTagged("PlayerUtil", "startPlayerActivityInFullscreen");
            // Start through the wrapped ContextImpl via reflection, the class as the platform's
            // own loader has it
            Field baseField = ContextWrapper.class.getDeclaredField("mBase");
            baseField.setAccessible(true);
            Method startMethod = Context.class.getClassLoader().loadClass("android.app.ContextImpl").getDeclaredMethod("startActivity", Intent.class, Bundle.class);
            // FLAG_ACTIVITY_NEW_TASK is ORed in, so existing flags are kept.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            // the app's context may be the ContextImpl itself (QyContext keeps the base context)
            Object contextImpl = context instanceof ContextWrapper ? baseField.get(context) : context;
            // An exception thrown inside startActivity arrives wrapped in
            // InvocationTargetException and is caught below like any other.
            startMethod.invoke(contextImpl, intent, activityOpts);
        } catch (Exception e) {
            ArcLog.error("CMS_ToolUtil", "Start failed: " + e);
        }
    }

    public static class IntentStarter {

        /**
         * The hook may return a replacement intent or null. A null result cancels the start
         * silently, and whatever it returns is started with the flags sendPlayerIntent already
         * set.
         */
        public static void startWithInterceptor(Context sender, Intent intent) {
            Intent optimized = ActivityStartHook.hookIntent(intent, null, null, sender);
            if (optimized == null) {
                return;
            }
            sender.startActivity(optimized);
        }
    }
}
