/*
 * Bridges remote cast sessions to the local player. startSession parks a RemoteSession in
 * pendingRequest while VIP info loads, and doPlay then sends a play command and records that
 * session as pendingSession with a fresh SessionState. When the player later reports a ps_session
 * equal to the pending session's video id (through the share intent's extend_info or a JSON
 * title), updateRemote promotes it to remoteSession and releases the one before. setPlaybackFlags
 * then pushes progress, plus bit-rate and audio menus built from the gear config and movie JSON,
 * resending menus only when SessionState sees a change. Paywall callbacks flag the matched session
 * and show a tips screen, and exitPlayer sends an exit command through a confirm screen.
 */
package app.casting.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivcore.transform.CommandTransform;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import com.galrivan.iv.player.touping.PSConfirmActivity;
import com.galrivan.iv.player.touping.core.AudioLevelItem;
import com.galrivan.iv.player.touping.core.ConfigHolder;
import com.galrivan.iv.player.touping.core.GearConfig;
import com.galrivan.iv.player.touping.core.PlaybackHost;
import com.galrivan.iv.player.touping.core.PlayerControl;
import com.galrivan.iv.player.touping.core.PlayerMessageHandler;
import com.galrivan.iv.player.touping.core.RemoteSession;
import com.galrivan.iv.player.touping.core.ResLevelWrapper;
import com.galrivan.iv.player.touping.core.VipInfoLoader;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;
import com.velreren.video.iv.qys.pub.QysService;
import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import player2.BasePlayerController;
import player2.PlayerController;

import org.teldetix.video.mode.BitRateConstants;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.core.compat.ActivityStartHook;
import app.util5.RateNameUtils;
import app.config3.AppConfig2;
import ralrovex.service.RalroVexService;

public class PSMediaSession extends BasePlayerController implements PlaybackHost {
    /**
     * Holds the session whose VIP lookup is still in flight. swapPending replaces it and stops the
     * one it displaces, and the loader callbacks act only while the slot still holds their own
     * session, so a newer startSession cancels an older one.
     */
    private final AtomicReference<RemoteSession> pendingRequest = new AtomicReference<>();
    /**
     * Maps buildCacheKey strings to the last synced position, keeping at most 5 keys in LRU order.
     * buildPlayJson reads it, so a video cast again with the same uid, tvId and history bucket
     * resumes from the synced position rather than from history.
     */
    private final LruCache<String, Long> positionCache = new LruCache<>(5);
    /**
     * Session whose play command has been sent but not yet matched to the player's ps_session.
     * doPlay sets it, and it is cleared when the command callback fails or when updateRemote
     * promotes it.
     */
    private RemoteSession pendingSession;
    /**
     * Session matched to the running playback; it receives progress, menus and paywall flags.
     */
    private RemoteSession remoteSession;
    /**
     * Last menus sent to each session. doPlay creates the entry and releaseSession removes it, and
     * checkBitRates and checkAudioTracks return early for a session that has none.
     */
    private final Map<RemoteSession, SessionState> sessionStates = new ConcurrentHashMap<>();

    /**
     * With the inherited active flag set, this caches the position under the session's key and
     * pushes progress, fullscreen, rate and volume values taken from the player's media info;
     * without it, only the screen mode is set, from the current position.
     */
    private void syncProgress(RemoteSession controller, PlayerController.PlayerMediaInfo mediaInfo) {
        long currentPosition = mediaInfo.getCurrentPosition();
        long duration = mediaInfo.getDuration();
        int videoWidth = mediaInfo.getVideoWidth();
        int videoHeight = mediaInfo.getVideoHeight();
        if (active) {
            // The key comes from the session's stored media info, whose uid buildPlayJson already
            // filled in, so it matches the key read when the same video is cast again; a session
            // without media info yields an empty key, and nothing is cached.
            String cacheKey = buildCacheKey(controller.getCurrentMediaInfo());
            if (!TextUtils.isEmpty(cacheKey)) {
                this.positionCache.put(cacheKey, currentPosition);
            }
            controller.setProgress((int) currentPosition, (int) duration, false);
            controller.setFullscreen(videoWidth, false);
            // The height value divided by 100 becomes the rate, so 125 is sent as 1.25f.
            controller.setPlaybackRate(((float) videoHeight) / 100.0f, false);
            controller.setVolumeLevel((int) currentPosition, true);
            return;
        }
        controller.setScreenMode((int) currentPosition, true);
    }

    /**
     * Returns without sending anything when bit-rate info is incomplete, the session has no state,
     * or the movie JSON is missing or can't be parsed. Unless force is set, it also needs
     * SessionState to report a change. It builds one ResLevelWrapper per rate that maps to a gear
     * group, all sharing one BitRateCallback, so picking a level on the remote sets that rate on
     * the player.
     */
    private void checkBitRates(RemoteSession controller, PlayerController.PlayerMediaInfo mediaInfo, boolean force) {
        BitRateInfo bitRateInfo = mediaInfo.getBitRateInfo();
        String movieJson = mediaInfo.getMovieJson();
        SessionState sessionState = this.sessionStates.get(controller);
        if (bitRateInfo == null || bitRateInfo.getAllBitRates() == null || bitRateInfo.getCurrentBitRate() == null || sessionState == null) {
            return;
        }
        JSONObject movieObject = null;
        if (movieJson != null) {
            try {
                // A parse failure leaves movieObject null, and the method returns on the next
                // check.
                movieObject = new JSONObject(movieJson);
            } catch (Exception e) {
            }
        }
        if (movieObject == null) {
            return;
        }
        // force skips change detection; updateRemote passes true right after a session is promoted
        // so it gets the menu at once.
        if (!(force || sessionState.isBitRateChanged(bitRateInfo))) {
            return;
        }
        // Any exception while building abandons the update before the snapshot is stored, so the
        // next unforced call sees the change again and retries.
        try {
            List<PlayerRate> rateList = bitRateInfo.getAllBitRates();
            PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
            ArrayList<ResLevelWrapper> arrayList = new ArrayList<>();
            GearConfig config = ConfigHolder.getConfig();
            BitRateCallback bitRateCallback = new BitRateCallback(controller);
            for (PlayerRate rate : rateList) {
                QimoVideoCallbakInfo.ResLevelEntry buildResEntry = sessionState.buildResEntry(rate, movieObject, config);
                if (buildResEntry != null) {
                    ResLevelWrapper resLevelWrapper = new ResLevelWrapper(rate, buildResEntry);
                    resLevelWrapper.setListener(bitRateCallback);
                    arrayList.add(resLevelWrapper);
                }
            }
            // When no rate maps, or the current rate has no entry, nothing is sent and the old
            // snapshot stays, which means a later call tries again.
            if (arrayList.isEmpty()) {
                return;
            }
            QimoVideoCallbakInfo.ResLevelEntry currentEntry = sessionState.buildResEntry(playerRate, movieObject, config);
            if (currentEntry == null) {
                return;
            }
            // The current level is sent as its level string plus its bid, alongside the list of
            // selectable wrappers.
            QimoVideoCallbakInfo.ResLevel resLevel = new QimoVideoCallbakInfo.ResLevel();
            resLevel.level = currentEntry.level;
            resLevel.extend = new QimoVideoCallbakInfo.ResLevelExtend();
            resLevel.extend.bid = currentEntry.bid;
            controller.setResLevels(resLevel, arrayList);
            // Stores the rates just sent; the next unforced call compares against this snapshot.
            sessionState.bitRateInfo = new BitRateInfo(playerRate, rateList);
        } catch (Exception e2) {
            // ignored
        }
    }

    /**
     * The play JSON is built first. When the player is already showing the same tvId with valid
     * controls, the live position replaces the cached or history position and the current
     * remoteSession is released; otherwise it is logged as a new video.
     */
    private void doPlay(RemoteSession controller, MediaInfo mediaInfo, VipInfoLoader.VipInfo vipInfo) {
        PlayerController.PlaybackControls playerControl = getControls();
        PlayerController.PlayerMediaInfo currentMediaInfo = playerControl == null ? null : playerControl.getMediaInfo();
        JsonObject playJson = buildPlayJson(mediaInfo, vipInfo);
        if (currentMediaInfo == null || !playerControl.isValid() || !TextUtils.equals(mediaInfo.videoInfo.tvId, String.valueOf(currentMediaInfo.getTvId()))) {
            Log.i("PSMediaSession", "doPlay: new video session=" + mediaInfo.session + ",tvid=" + mediaInfo.videoInfo.tvId + ",title=" + mediaInfo.videoInfo.name);
        } else {
            Log.i("PSMediaSession", "doPlay: current video");
            long currentPosition = currentMediaInfo.getCurrentPosition();
            long duration = currentMediaInfo.getDuration();
            // The live position is used only strictly between 0 and the duration, so a position of
            // 0, or one at the end (for example 60000 of 60000), keeps the value buildPlayJson
            // chose.
            if (currentPosition > 0 && duration > 0 && currentPosition < duration) {
                playJson.addProperty("TARGET_PROGRESS", Long.valueOf(currentPosition));
            }
            releaseSession(this.remoteSession);
        }
        // A non-empty ps_session on the share intent means a cast is already playing, so the
        // command is marked as a refresh and carries that cast's platform name.
        if (!TextUtils.isEmpty(getPsSession())) {
            playJson.addProperty("is_touping_refresh", Integer.valueOf(1));
            playJson.addProperty("last_platform_name", getLastPlatformName());
        }
        // The session becomes pendingSession and gets a new SessionState keyed by its video id,
        // with a PlayerMessageHandler built on this controller set as its listener, and it takes
        // the media info that buildPlayJson has just filled in.
        startPlay(playJson, controller);
        this.pendingSession = controller;
        this.sessionStates.put(controller, new SessionState(controller.getCurrentVideoId()));
        controller.setListener(new PlayerMessageHandler(this));
        controller.setMediaInfo(mediaInfo);
    }

    /**
     * Null-safe album id; Gson's addProperty stores a JSON null when it is given a null string.
     */
    private String getAlbumIdOrNull(MediaInfo mediaInfo) {
        return mediaInfo.videoInfo == null ? null : mediaInfo.videoInfo.albumId;
    }

    /**
     * Scans every entry and returns the fixed label when any entry equals 58, otherwise null.
     */
    private static String findVipLevel(int[] audioTracks) {
        String str = null;
        for (int i : audioTracks) {
            if (i == 58) {
                str = "白金VIP";
            }
        }
        return str;
    }

    /**
     * Returns the label only for an array that is exactly {4}; {4, 58} or {} yields null.
     */
    private static String getStarName(int[] audioTracks) {
        return (audioTracks.length == 1 && audioTracks[0] == 4) ? "星钻会员" : null;
    }

    /**
     * Key format is uid_tvId_history, with history rounded down to a multiple of 10 by integer
     * division; uid "u", tvId "123" and history 57 give "u_123_50". Missing media info or video
     * info yields an empty key.
     */
    private static String buildCacheKey(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            MediaInfo.VideoInfo videoInfo = mediaInfo.videoInfo;
            if (videoInfo != null) {
                long roundedHistory = (videoInfo.history / 10) * 10;
                String tvId = videoInfo.tvId;
                return videoInfo.uid + "_" + tvId + "_" + roundedHistory;
            }
        }
        return "";
    }

    /**
     * Without an auth value the platform is returned as it is, which may be null. Otherwise the
     * first up to 5 characters of the auth are used alone, or after platform and an underscore:
     * platform "tv" with auth "abcdefgh" gives "tv_abcde", and auth "abc" gives "abc", since
     * Math.min keeps substring in range.
     */
    private String buildPlatformName(MediaInfo mediaInfo) {
        String platform = mediaInfo.videoInfo.platform;
        String auth = mediaInfo.videoInfo.landerelAuth;
        return TextUtils.isEmpty(auth) ? mediaInfo.videoInfo.platform : platform == null ? auth.substring(0, Math.min(auth.length(), 5)) : platform + "_" + auth.substring(0, Math.min(auth.length(), 5));
    }

    /**
     * Reads platform_name from the extend_info JSON on the player's share intent. It returns null
     * without controls, intent or extra, or on a parse error; optString gives an empty string when
     * the key is absent.
     */
    private String getLastPlatformName() {
        String string;
        PlayerController.PlaybackControls playerControl = getControls();
        Intent shareIntent = playerControl == null ? null : playerControl.getShareIntent();
        if (shareIntent == null) {
            string = null;
        } else {
            string = shareIntent.getStringExtra("extend_info");
        }
        if (string == null) {
            return null;
        }
        try {
            JSONObject extendInfo = new JSONObject(string);
            return extendInfo.optString("platform_name");
        } catch (Exception e) {
            Log.e("PSMediaSession", "getSessionFromIntent failure: extend_info=" + string);
            return null;
        }
    }

    /**
     * Mutates mediaInfo as it goes: uid and ut are copied from the VIP info before the cache
     * lookup, so the key includes them, and an empty platform_code is replaced with a default that
     * stays on the object. TARGET_PROGRESS is the cached position when there is one, else the
     * video's history.
     */
    private JsonObject buildPlayJson(MediaInfo mediaInfo, VipInfoLoader.VipInfo vipInfo) {
        mediaInfo.videoInfo.uid = vipInfo.uid;
        mediaInfo.videoInfo.ut = vipInfo.ut;
        Long l = this.positionCache.get(buildCacheKey(mediaInfo));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_qiyi_touping", "1");
        jsonObject.addProperty("aid", getAlbumIdOrNull(mediaInfo));
        jsonObject.addProperty("tvid", mediaInfo.videoInfo.tvId);
        jsonObject.addProperty("cid", mediaInfo.videoInfo.cid);
        jsonObject.addProperty("rcCheckPolicy", Integer.valueOf(2));
        jsonObject.addProperty("TARGET_PROGRESS", Long.valueOf(l == null ? mediaInfo.videoInfo.history : l.longValue()));
        jsonObject.addProperty("saveRC", Integer.valueOf(1));
        jsonObject.addProperty("ps2", "screen_casting");
        jsonObject.addProperty("ps3", "push");
        jsonObject.addProperty("ps4", mediaInfo.videoInfo.tvId);
        // extend_info is a JSON object serialized to a string inside the Gson object. A
        // JSONException while building it drops extend_info but still returns the rest of the play
        // JSON.
        try {
            JSONObject extendInfo = new JSONObject();
            if (TextUtils.isEmpty(mediaInfo.videoInfo.platform_code)) {
                mediaInfo.videoInfo.platform_code = "02022001010000000000";
            }
            extendInfo.put("ps_session", mediaInfo.session);
            // The sent code is the platform code, the channel's platform suffix and the fixed tail
            // "-04", joined by dashes.
            extendInfo.put("platform_code", mediaInfo.videoInfo.platform_code + "-" + AppConfig2.channelInfo.getPlatformSuffix() + "-04");
            extendInfo.put("push_landerelAuth", vipInfo.landerelAuth);
            extendInfo.put("push_uid", vipInfo.uid);
            extendInfo.put("push_ut", vipInfo.ut);
            extendInfo.put("push_vip_level", vipInfo.vip_level);
            extendInfo.put("push_bid", mediaInfo.videoInfo.res_level_extend_bid);
            extendInfo.put("push_rate", mediaInfo.videoInfo.playRate);
            extendInfo.put("platform_name", buildPlatformName(mediaInfo));
            jsonObject.addProperty("extend_info", extendInfo.toString());
        } catch (JSONException e) {
            Log.e("PSMediaSession", "getPlayJsonInfo: ", e);
        }
        return jsonObject;
    }

    /**
     * Same extraction as getLastPlatformName, but for ps_session. Callers test it with
     * TextUtils.isEmpty or equals, so a missing key (an empty string) and a missing intent (null)
     * both count as no cast.
     */
    private String getPsSession() {
        String extendInfoText;
        PlayerController.PlaybackControls playerControl = getControls();
        Intent shareIntent = playerControl == null ? null : playerControl.getShareIntent();
        if (shareIntent == null) {
            extendInfoText = null;
        } else {
            extendInfoText = shareIntent.getStringExtra("extend_info");
        }
        if (extendInfoText == null) {
            return null;
        }
        try {
            JSONObject extendInfo = new JSONObject(extendInfoText);
            return extendInfo.optString("ps_session");
        } catch (Exception e) {
            Log.e("PSMediaSession", "getSessionFromIntent failure: extend_info=" + extendInfoText);
            return null;
        }
    }

    /**
     * The label for 58 wins over the one for {4}, and "VIP" is the fallback: {58, 4} gives the
     * first label, {4} the second and {} "VIP".
     */
    private String getPayTypeName(int[] array) {
        String vipLevel = findVipLevel(array);
        String starName = getStarName(array);
        if (!TextUtils.isEmpty(vipLevel)) {
            return vipLevel;
        }
        if (!TextUtils.isEmpty(starName)) {
            return starName;
        }
        return "VIP";
    }

    /**
     * Any code other than 200 puts the session's own media info back, then resets, prepares and
     * stops it. pendingSession is cleared only if it is still this session, so a newer pending
     * session survives a late failure; the sessionStates entry is left in place.
     */
    private void onCallback(RemoteSession controller, int code, String msg, String res) {
        Log.i("PSMediaSession", "callback() called with: code = [" + code + "], msg = [" + msg + "], result = [" + res + "]");
        if (code != 200) {
            controller.setMediaInfo(controller.getCurrentMediaInfo());
            controller.reset();
            controller.prepare();
            controller.stop();
            if (controller == this.pendingSession) {
                this.pendingSession = null;
            }
        }
    }

    /**
     * Prepare, reset and stop, then the session's state is dropped; null is ignored. The fields
     * holding the session are left for callers to clear.
     */
    private void releaseSession(RemoteSession controller) {
        if (controller != null) {
            controller.prepare();
            controller.reset();
            controller.stop();
            this.sessionStates.remove(controller);
        }
    }

    /**
     * The compare-and-set loop swaps in the new value and returns the displaced one atomically, so
     * each displaced session is stopped by exactly one caller; passing null only cancels.
     */
    private void swapPending(RemoteSession session) {
        RemoteSession oldSession;
        do {
            oldSession = this.pendingRequest.get();
        } while (!this.pendingRequest.compareAndSet(oldSession, session));
        if (oldSession != null) {
            oldSession.stop();
        }
    }

    /**
     * Opens the confirm activity in "tips" mode with title, description and button texts. NEW_TASK
     * is required from the app context, and the launch goes through IntentLauncher's hook.
     */
    private void showTipsDialog(String title, String msg, String pos, String neg) {
        Context appContext = QyContext.getAppContext();
        Intent intent = new Intent(appContext, PSConfirmActivity.class);
        intent.putExtra("type", "tips");
        intent.putExtra("title", title);
        intent.putExtra("desc", msg);
        intent.putExtra("confirm", pos);
        intent.putExtra("cancel", neg);
        // NEW_TASK is required when starting an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.launchIntent(appContext, intent);
    }

    /**
     * check_task_foreground is added before serializing, and the JSON text is appended as the
     * command's param. The session is captured in the callback so onCallback can reset it on
     * failure.
     */
    private void startPlay(JsonObject payJson, RemoteSession session) {
        payJson.addProperty("check_task_foreground", Integer.valueOf(1));
        String param = payJson.toString();
        QysService.getInstance().execute("iqiyi://com.velreren.video.iv/app?command=PLAY_VIDEO&param=" + param, (code, msg, res) -> onCallback(session, code, msg, res));
    }

    /**
     * Uses the player's video id as the tv id that selects which media info the promoted session
     * shows.
     */
    private void syncRemoteFromInfo(PlayerInfo playerInfo) {
        PlayerVideoInfo playerVideoInfo = playerInfo == null ? null : playerInfo.getVideoInfo();
        updateRemote(getPsSession(), playerVideoInfo == null ? null : playerVideoInfo.getId());
    }

    /**
     * An empty session tears down both sessions. A session equal to the pending session's video id
     * promotes it, releasing the old remote; any other value leaves both fields as they are. If
     * remote then matches and extraInfo is non-empty, its media info is switched to that id and
     * both menus are force-sent.
     */
    private void updateRemote(String session, String extraInfo) {
        Log.i("PSMediaSession", "updateRemote: session=" + session);
        Log.i("PSMediaSession", "updateRemote: pendingRemoteSession=" + (this.pendingSession == null ? null : this.pendingSession.getCurrentVideoId()));
        if (TextUtils.isEmpty(session)) {
            releaseSession(this.remoteSession);
            releaseSession(this.pendingSession);
            this.remoteSession = null;
            this.pendingSession = null;
        } else {
            RemoteSession tempSession = this.pendingSession;
            if (tempSession != null && TextUtils.equals(session, tempSession.getCurrentVideoId())) {
                releaseSession(this.remoteSession);
                this.remoteSession = this.pendingSession;
                this.pendingSession = null;
            }
        }
        Log.i("PSMediaSession", "updateRemote: psRemoteSession=" + (this.remoteSession == null ? null : this.remoteSession.getCurrentVideoId()));
        if (this.remoteSession != null && TextUtils.equals(session, this.remoteSession.getCurrentVideoId()) && !TextUtils.isEmpty(extraInfo)) {
            this.remoteSession.setMediaInfo(this.remoteSession.getMediaInfoById(extraInfo));
            PlayerController.PlaybackControls playerControl = getControls();
            PlayerController.PlayerMediaInfo playerMediaInfo = null;
            if (playerControl != null) {
                playerMediaInfo = playerControl.getMediaInfo();
            }
            if (playerMediaInfo != null) {
                checkBitRates(this.remoteSession, playerMediaInfo, true);
                checkAudioTracks(this.remoteSession, playerMediaInfo, true);
                SessionState state = this.sessionStates.get(this.remoteSession);
                if (state != null) {
                    // Clearing only the bit-rate snapshot makes the next setPlaybackFlags send the
                    // bit-rate menu once more; the audio snapshot is kept.
                    state.bitRateInfo = null;
                }
            }
        }
    }

    /**
     * Per-session snapshot of the last bit-rate and audio menus sent, plus helpers that map player
     * rates and tracks to gear config entries. The static maps are filled once by registerLevels
     * in the static block.
     */
    private static class SessionState {
        private static final Map<Integer, Integer> levelToBid = new HashMap<>();
        private static final Map<Integer, Integer[]> levelToBids = new HashMap<>();
        AudioTrackInfo audioTrackInfo;
        BitRateInfo bitRateInfo;
        final String sessionId;

        private SessionState(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Returns the first group with a matching bid. It returns null when the config, its groups
         * or its gears are null, or when no group matches.
         */
        private GearConfig.VideoGroup findBitRateConfig(int bid, GearConfig gearConfig) {
            if (!(gearConfig == null || gearConfig.getGroups() == null || gearConfig.getGears() == null)) {
                for (GearConfig.VideoGroup videoGroup : gearConfig.getGroups()) {
                    if (videoGroup.getBid() == bid) {
                        return videoGroup;
                    }
                }
            }
            return null;
        }

        /**
         * Maps the rate to a bid and looks at data.program.video in the movie JSON. With no video
         * array the rate's own vut list is returned; with one, it is returned only when some entry
         * has the same bid, s and ctype and has a "vut" key. An entry without "s" defaults to -1
         * and so matches only a rate whose s is -1.
         */
        private static int[] getVutList(PlayerRate playerRate, JSONObject pushExtendJson) {
            int bid = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(playerRate.getRate());
            JSONObject program = null;
            JSONObject dataJson = pushExtendJson.optJSONObject("data");
            if (dataJson != null) {
                program = dataJson.optJSONObject("program");
            }
            JSONArray video = program == null ? null : program.optJSONArray("video");
            boolean hasValidVideo = true;
            if (video != null) {
                int length = video.length();
                hasValidVideo = false;
                for (int i = 0; i < length; i++) {
                    JSONObject jVideo = video.optJSONObject(i);
                    if (jVideo.optInt("bid") == bid) {
                        int s = jVideo.optInt("s", -1);
                        int ctype = jVideo.optInt("ctype");
                        if (playerRate.getS() == s && playerRate.getCtype() == ctype && jVideo.has("vut")) {
                            hasValidVideo = true;
                        }
                    }
                }
            }
            return hasValidVideo ? playerRate.getVut() : null;
        }

        /**
         * Returns the first audio group whose audio type and channel type equal the track's.
         * gearConfig must be non-null here; there is no null check as in findBitRateConfig.
         */
        private GearConfig.AudioGroup findAudioConfig(AudioTrack audioTrack, GearConfig gearConfig) {
            for (GearConfig.AudioGroup tplGroup : gearConfig.getAudioGroups()) {
                if (tplGroup.getAudioType() == audioTrack.getType() && tplGroup.getChannelType() == audioTrack.getSoundChannel()) {
                    return tplGroup;
                }
            }
            return null;
        }

        /**
         * A null new rate counts as unchanged, a null old rate as changed, and otherwise only the
         * rate values are compared.
         */
        private boolean bitRateChanged(PlayerRate oldRate, PlayerRate newRate) {
            if (newRate == null) {
                return false;
            }
            return oldRate == null || oldRate.getRate() != newRate.getRate();
        }

        /**
         * Maps each bid to the level and the level to its bid array; registerLevels(2, 300) stores
         * 300→2 and 2→[300].
         */
        private static void registerLevels(Integer level, Integer... bids) {
            for (int i : bids) {
                levelToBid.put(i, level);
            }
            levelToBids.put(level, bids);
        }

        static {
            registerLevels(2, 300);
            registerLevels(3, 500);
            registerLevels(4, 600);
            registerLevels(6, 700);
            registerLevels(7, 800);
        }

        /**
         * Compares against the last audio snapshot stored by checkAudioTracks.
         */
        public boolean isAudioChanged(AudioTrackInfo info) {
            return audioInfoChanged(this.audioTrackInfo, info);
        }

        /**
         * A null new track is unchanged, a null old track is changed, and otherwise type, sound
         * channel or language must differ.
         */
        private boolean audioTrackChanged(AudioTrack oldTrack, AudioTrack newTrack) {
            if (newTrack == null) {
                return false;
            }
            return oldTrack == null || !(oldTrack.getType() == newTrack.getType() && oldTrack.getSoundChannel() == newTrack.getSoundChannel() && oldTrack.getLanguage() == newTrack.getLanguage());
        }

        /**
         * Rules apply in order: null new info means unchanged, null old info means changed, a
         * changed current track means changed, an empty new list means unchanged, an empty old
         * list or a size difference means changed, and then tracks are compared by index. Order
         * matters, so old [A, B] against new [B, A] counts as changed.
         */
        private boolean audioInfoChanged(AudioTrackInfo oldInfo, AudioTrackInfo newInfo) {
            if (newInfo == null) {
                return false;
            }
            if (oldInfo == null) {
                return true;
            }
            if (audioTrackChanged(oldInfo.getCurrentAudioTrack(), newInfo.getCurrentAudioTrack())) {
                return true;
            }
            List<AudioTrack> oldTracks = oldInfo.getAllAudioTracks();
            List<AudioTrack> newTracks = newInfo.getAllAudioTracks();
            if (newTracks == null || newTracks.size() == 0) {
                return false;
            }
            if (oldTracks == null || oldTracks.size() == 0) {
                return true;
            }
            if (oldTracks.size() != newTracks.size()) {
                return true;
            }
            int size = oldTracks.size();
            for (int i = 0; i < size; i++) {
                if (audioTrackChanged(oldTracks.get(i), newTracks.get(i))) {
                    return true;
                }
            }
            return false;
        }

        boolean isBitRateChanged(BitRateInfo info) {
            return bitRateInfoChanged(this.bitRateInfo, info);
        }

        /**
         * Same rule order as audioInfoChanged, with bitRateChanged comparing only rate values, so
         * a reordered list also counts as changed.
         */
        private boolean bitRateInfoChanged(BitRateInfo oldInfo, BitRateInfo newInfo) {
            if (newInfo == null) {
                return false;
            }
            if (oldInfo == null) {
                return true;
            }
            if (bitRateChanged(oldInfo.getCurrentBitRate(), newInfo.getCurrentBitRate())) {
                return true;
            }
            List<PlayerRate> oldRates = oldInfo.getAllBitRates();
            List<PlayerRate> newRates = newInfo.getAllBitRates();
            if (newRates == null || newRates.isEmpty()) {
                return false;
            }
            if (oldRates == null || oldRates.isEmpty()) {
                return true;
            }
            if (oldRates.size() != newRates.size()) {
                return true;
            }
            int size = oldRates.size();
            for (int i = 0; i < size; i++) {
                if (bitRateChanged(oldRates.get(i), newRates.get(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns null when no audio group matches. The level, front name and types come from the
         * group, ctrlType is always "-1" and benefitType is always "0".
         */
        public QimoVideoCallbakInfo.AudioLevelEntry buildAudioEntry(AudioTrack audioTrack, JSONObject head, GearConfig gearConfig) {
            GearConfig.AudioGroup findAudioConfig = findAudioConfig(audioTrack, gearConfig);
            QimoVideoCallbakInfo.AudioLevelEntry audioLevelEntry = new QimoVideoCallbakInfo.AudioLevelEntry();
            if (findAudioConfig == null) {
                return null;
            }
            audioLevelEntry.level = String.valueOf(findAudioConfig.getSelected());
            audioLevelEntry.frontName = findAudioConfig.getFrontName();
            audioLevelEntry.ctrlType = String.valueOf(-1);
            audioLevelEntry.audioType = String.valueOf(findAudioConfig.getAudioType());
            audioLevelEntry.channelType = String.valueOf(findAudioConfig.getChannelType());
            audioLevelEntry.benefitType = "0";
            return audioLevelEntry;
        }

        /**
         * Returns null when the rate maps to bid 0, has no display name, or has no gear group.
         * Otherwise the entry takes names and level from the group and ctrlType and benefitType
         * from the rate's ctype and s, and vuts is set only when getVutList gives a non-empty
         * array.
         */
        public QimoVideoCallbakInfo.ResLevelEntry buildResEntry(PlayerRate rate, JSONObject movieHead, GearConfig gearConfig) {
            int bid = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(rate.getRate());
            if (bid == 0) {
                return null;
            }
            if (RateNameUtils.getRateDisplayName(rate) == null) {
                return null;
            }
            QimoVideoCallbakInfo.ResLevelEntry entry = new QimoVideoCallbakInfo.ResLevelEntry();
            GearConfig.VideoGroup findBitRateConfig = findBitRateConfig(bid, gearConfig);
            if (findBitRateConfig == null) {
                return null;
            }
            entry.bid = findBitRateConfig.getBid();
            entry.level = String.valueOf(findBitRateConfig.getSelected());
            entry.frontName = findBitRateConfig.getFrontName();
            entry.frontNameAbbr = findBitRateConfig.getFrontNameAbbr();
            entry.bidNameAbbr = findBitRateConfig.getBidNameAbbr();
            entry.frontDesc = findBitRateConfig.getFrontDesc();
            entry.ctrlType = String.valueOf(rate.getCtype());
            entry.benefitType = String.valueOf(rate.getS());
            int[] vutList = getVutList(rate, movieHead);
            if (vutList != null && vutList.length > 0) {
                entry.vuts = new ArrayList<>();
                for (int i : vutList) {
                    entry.vuts.add(String.valueOf(i));
                }
            }
            return entry;
        }
    }

    /**
     * Fired when the remote picks a resolution level: the wrapper's data, the PlayerRate it was
     * built from, is applied through the session's PlayerControl, and nothing happens when there
     * is none.
     */
    private static class BitRateCallback implements ResLevelWrapper.ResLevelListener {
        private final RemoteSession controller;

        private BitRateCallback(RemoteSession controller) {
            this.controller = controller;
        }

        @Override
        public void onResLevelUpdated(ResLevelWrapper resLevel) {
            PlayerControl audioOutput = this.controller.getAudioOutput();
            if (audioOutput != null) {
                audioOutput.setPlayerRate((PlayerRate) resLevel.getData());
            }
        }
    }

    /**
     * Fired when the remote picks an audio level: the item's tag, the AudioTrack it was built
     * from, is applied through the session's PlayerControl.
     */
    private static class AudioTrackCallback implements AudioLevelItem.AudioLevelListener {
        private final RemoteSession controller;

        private AudioTrackCallback(RemoteSession controller) {
            this.controller = controller;
        }

        @Override
        public void onAudioLevelSelected(AudioLevelItem item) {
            PlayerControl audioOutput = this.controller.getAudioOutput();
            if (audioOutput != null) {
                audioOutput.setAudioTrack((AudioTrack) item.getTag());
            }
        }
    }

    /**
     * Acts only with a remoteSession that has a PlayerControl. exitPlayer runs first and launches
     * the exit confirm screen, and the control is stopped directly only when exitPlayer returns
     * false, which happens when building or launching throws.
     */
    @Override
    public void stopPlayback() {
        PlayerControl audioOutput;
        if (this.remoteSession == null) {
            audioOutput = null;
        } else {
            audioOutput = this.remoteSession.getAudioOutput();
        }
        if (audioOutput != null && !PSMediaSession.exitPlayer()) {
            audioOutput.stop();
        }
    }

    @Override
    public void onStatusChange(int newStatus) {
        // no-op
    }

    /**
     * The session checked is remoteSession, or pendingSession when there is none, and it must have
     * a video id equal to the current ps_session. On a match it gets audio tracks {1} and the flag
     * is set; no tip is shown here.
     */
    @Override
    public void setLock(AtomicBoolean atomicBoolean) {
        String psSession = getPsSession();
        RemoteSession controller = this.remoteSession;
        if (controller == null) {
            controller = this.pendingSession;
        }
        if (controller != null && TextUtils.equals(controller.getCurrentVideoId(), psSession)) {
            controller.setAudioTracks(new int[]{1});
            atomicBoolean.set(true);
        }
    }

    /**
     * Always reports suspended.
     */
    @Override
    public boolean isSuspended() {
        return true;
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * Passing the pending session's own id as the session argument makes updateRemote promote it
     * whenever that id is non-empty. Its stored tvId then picks the media info.
     */
    @Override
    public void onResume() {
        RemoteSession pending = this.pendingSession;
        if (pending != null) {
            String tvId = pending.getCurrentMediaInfo().videoInfo.tvId;
            updateRemote(pending.getCurrentVideoId(), tvId);
        }
    }

    /**
     * The bitmap is ignored; only the player info goes on to the remote-sync path.
     */
    @Override
    public void onVideoSnapshot(boolean fromSeek, PlayerInfo playerInfo, Bitmap video) {
        onPlayerInfoChanged(fromSeek, playerInfo);
    }

    /**
     * Same session match as setLock. The received tracks go to the session, and the tip text joins
     * s with the label from getPayTypeName; the cancel text is empty.
     */
    @Override
    public void updateTrackInfo(String s, int[] audioTracks, AtomicBoolean atomicBoolean) {
        String psSession = getPsSession();
        RemoteSession controller = this.remoteSession;
        if (controller == null) {
            controller = this.pendingSession;
        }
        String cVideoId = controller == null ? null : controller.getCurrentVideoId();
        if (controller != null && TextUtils.equals(cVideoId, psSession)) {
            controller.setAudioTracks(audioTracks);
            atomicBoolean.set(true);
            showTipsDialog("播放" + s + "需要" + getPayTypeName(audioTracks) + "身份", "请在手机完成登录或购买", "我知道了", "");
        }
    }

    /**
     * Same session match as setLock, but the tracks are cleared with null before the purchase tip
     * is shown.
     */
    @Override
    public void setPendingFlag(AtomicBoolean atomicBoolean) {
        String psSession = getPsSession();
        RemoteSession controller = this.remoteSession;
        if (controller == null) {
            controller = this.pendingSession;
        }
        String cVideoId = controller == null ? null : controller.getCurrentVideoId();
        if (controller == null || !TextUtils.equals(cVideoId, psSession)) {
            return;
        }
        controller.setAudioTracks(null);
        atomicBoolean.set(true);
        showTipsDialog("继续播放需要购买视频", "请在手机完成购买", "我知道了", "");
    }

    /**
     * Acts only during a cast with a remote session while the toggle is disabled. If the session
     * plays its next item, the toggle is enabled; otherwise the session is prepared.
     */
    @Override
    public void setStateListener(PlayerController.StateToggle stateToggle) {
        if (TextUtils.isEmpty(getPsSession())) {
            return;
        }
        RemoteSession session = this.remoteSession;
        if (stateToggle.isEnabled() || session == null) {
            return;
        }
        if (session.playNext()) {
            stateToggle.enable();
        } else {
            session.prepare();
        }
    }

    /**
     * First tries to promote the pending session when it matches the ps_session. Then it pushes
     * progress to the remote session, forced with true: live position and duration when the
     * duration is positive, otherwise the fixed 10 of 60000. It then sets the screen mode from the
     * stored history.
     */
    @Override
    public void setObserver(PlayerController.PlayerObserver playerObserver) {
        String psSession = getPsSession();
        RemoteSession pending = this.pendingSession;
        if (pending != null && TextUtils.equals(psSession, pending.getCurrentVideoId())) {
            updateRemote(psSession, pending.getCurrentMediaInfo().videoInfo.tvId);
        }
        RemoteSession remote = this.remoteSession;
        if (remote != null && remote.getCurrentMediaInfo() != null) {
            MediaInfo currentMediaInfo = remote.getCurrentMediaInfo();
            PlayerController.PlaybackControls playerControl = getControls();
            PlayerController.PlayerMediaInfo playerMediaInfo = null;
            if (playerControl != null) {
                playerMediaInfo = playerControl.getMediaInfo();
            }
            if (playerMediaInfo == null || playerMediaInfo.getDuration() <= 0) {
                remote.setProgress(10, 60000, true);
            } else {
                remote.setProgress((int) playerMediaInfo.getCurrentPosition(), (int) playerMediaInfo.getDuration(), true);
            }
            remote.setScreenMode((int) currentMediaInfo.videoInfo.history, true);
        }
    }

    /**
     * Same match and {1} tracks as setLock, then the VIP purchase tip is shown.
     */
    @Override
    public void onPlayerReleased(AtomicBoolean atomicBoolean) {
        String psSession = getPsSession();
        RemoteSession controller = this.remoteSession;
        if (controller == null) {
            controller = this.pendingSession;
        }
        String cVideoId = controller == null ? null : controller.getCurrentVideoId();
        if (controller != null && TextUtils.equals(cVideoId, psSession)) {
            controller.setAudioTracks(new int[]{1});
            atomicBoolean.set(true);
            showTipsDialog("继续播放需要购买VIP", "请在手机完成购买", "我知道了", "");
        }
    }

    /**
     * After the base update, this tries to confirm the pending session from the player's title,
     * which may be JSON carrying ps_session. Promotion needs that string to equal the pending
     * session's video id and a non-null, non-zero tvId, which selects the media info.
     */
    @Override
    public void setPlaybackFlags(boolean fromSeek, boolean isLastItem, boolean isFirstItem) {
        super.setPlaybackFlags(fromSeek, isLastItem, isFirstItem);
        RemoteSession pending = this.pendingSession;
        PlayerController.PlaybackControls playerControl = getControls();
        PlayerController.PlayerMediaInfo playerMediaInfo = null;
        if (playerControl == null) {
            playerMediaInfo = null;
        } else {
            playerMediaInfo = playerControl.getMediaInfo();
        }
        if (pending != null) {
            String title = null;
            if (playerMediaInfo != null) {
                title = playerMediaInfo.getTitle();
            }
            Long tvId = null;
            if (playerMediaInfo != null) {
                tvId = playerMediaInfo.getTvId();
            }
            JsonElement parseString = null;
            String asString = null;
            // A plain-text title either parses to a non-object or throws; both leave asString
            // null, and a throw is only logged.
            try {
                if (title != null) {
                    parseString = JsonParser.parseString(title);
                }
                if (parseString != null && parseString.isJsonObject()) {
                    JsonElement jsonElement = parseString.getAsJsonObject().get("ps_session");
                    if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                        asString = jsonElement.getAsString();
                    }
                }
            } catch (Exception e) {
                Log.e("PSMediaSession", "updatePlaybackState: ", e);
            }
            if (asString != null && TextUtils.equals(asString, pending.getCurrentVideoId()) && tvId != null && tvId.longValue() != 0) {
                updateRemote(asString, String.valueOf(tvId));
            }
        }
        // Progress first, then unforced menu checks, so the menus are resent only when
        // SessionState reports a change since the last send.
        RemoteSession controller = this.remoteSession;
        if (controller != null && playerMediaInfo != null) {
            syncProgress(controller, playerMediaInfo);
            checkBitRates(controller, playerMediaInfo, false);
            checkAudioTracks(controller, playerMediaInfo, false);
        }
    }

    @Override
    public void onPause() {
        // no-op
    }

    /**
     * The flag is ignored; the ps_session and the player's video id drive updateRemote.
     */
    @Override
    public void onPlayerInfoChanged(boolean newStatus, PlayerInfo playerInfo) {
        syncRemoteFromInfo(playerInfo);
    }

    /**
     * Same session match as setLock; the tracks go to the session and a purchase tip naming the
     * title and the pay label is shown.
     */
    @Override
    public void onTrackChanged(String title, int[] audioTracks, AtomicBoolean atomicBoolean) {
        String psSession = getPsSession();
        RemoteSession controller = this.remoteSession;
        if (controller == null) {
            controller = this.pendingSession;
        }
        String cVideoId = controller == null ? null : controller.getCurrentVideoId();
        if (controller != null && TextUtils.equals(cVideoId, psSession)) {
            controller.setAudioTracks(audioTracks);
            atomicBoolean.set(true);
            showTipsDialog("播放" + title + "需要购买" + getPayTypeName(audioTracks), "请在手机完成购买", "我知道了", "");
        }
    }

    /**
     * The field is cleared before prepare and stop, so later callbacks see no remote session.
     * Unlike releaseSession, its sessionStates entry is not removed, and pendingSession is
     * untouched. swapPending(null) cancels any VIP lookup still running and stops that session.
     */
    @Override
    public void release() {
        super.release();
        RemoteSession remotePlayerController = this.remoteSession;
        this.remoteSession = null;
        if (remotePlayerController != null) {
            remotePlayerController.prepare();
            remotePlayerController.stop();
        }
        swapPending(null);
    }

    /**
     * The session is registered as the pending request, which stops any earlier one, before VIP
     * info is fetched for its video.
     */
    @Override
    public void startSession(RemoteSession controller, MediaInfo mediaInfo) {
        swapPending(controller);
        VipInfoLoader.fetchVipInfo(mediaInfo.videoInfo, new VipInfoLoader.VipInfoCallback() {
            @Override
            public void onLoaded(VipInfoLoader.VipInfo vipInfo) {
                // Claims the slot by setting it to null only while it still holds this controller;
                // a replaced request returns silently. After the claim, release or a newer
                // startSession can no longer stop this session through swapPending.
                RemoteSession current;
                do {
                    current = PSMediaSession.this.pendingRequest.get();
                    if (current != controller) {
                        return;
                    }
                } while (!PSMediaSession.this.pendingRequest.compareAndSet(controller, null));
                current = controller;
                if (current == controller) {
                    PSMediaSession.this.doPlay(controller, mediaInfo, vipInfo);
                }
            }

            @Override
            public void onFailed(Object errorCode) {
                RemoteSession current;
                // clear the pending request only if it is still this one; only then is it stopped
                do {
                    current = PSMediaSession.this.pendingRequest.get();
                } while (current == controller && !PSMediaSession.this.pendingRequest.compareAndSet(controller, null));
                // When the loop exits because another session already holds the slot, current is
                // that other session and nothing is stopped here; a displaced session was already
                // stopped by swapPending.
                if (current != null && current == controller) {
                    current.prepare();
                    current.stop();
                }
            }
        });
    }

    @Override
    public void setActive(boolean isActive) {
        // Only the base class's handling.
        super.setActive(isActive);
    }

    /**
     * The intent goes through ActivityStartHook, and only a non-null result is started, so the
     * hook can suppress the launch.
     */
    public static class IntentLauncher {
        public static void launchIntent(Context context, Intent intent) {
            Intent hookIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (hookIntent != null) {
                context.startActivity(hookIntent);
            }
        }
    }

    /**
     * Opens the confirm screen in "exit" mode with a CommandTransform attached through a Bundle;
     * the command is EXIT_PLAYER with {"force":1}. It returns true once the launch call completes
     * without an exception, even if the hook suppressed it, and false on any exception.
     */
    public static boolean exitPlayer() {
        try {
            final Context appContext = QyContext.getAppContext();
            Intent intent = new Intent(appContext, PSConfirmActivity.class);
            intent.putExtra("type", "exit");
            JSONObject forceJson = new JSONObject();
            forceJson.put("force", 1);
            CommandTransform transform = new CommandTransform("player", "EXIT_PLAYER", forceJson.toString(), new QysService.QysServiceCallback() {
                @Override
                public void onResult(int statusCode, String message, String result) {
                    // Only a 200 result leads to the "casting ended" tip; other results do
                    // nothing.
                    if (statusCode == 200) {
                        // Posting to a main-looper Handler moves the tip onto the main thread
                        // whatever thread the callback runs on, after a 700 ms delay.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showExitTips(appContext), 700);
                    }
                }

                // Tip screen that closes itself after 5000 ms and can be closed by a touch
                // outside; it is launched through QysIntentLauncher rather than IntentLauncher.
                private static void showExitTips(Context context) {
                    Intent intent = new Intent(context, PSConfirmActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", "tips");
                    intent.putExtra("title", "投屏结束");
                    intent.putExtra("autoCloseTime", 5000);
                    intent.putExtra("enableCloseOutside", true);
                    QysIntentLauncher.start(intent);
                }
            });
            intent.putExtras(TransformItemHelper.attachToBundle(new Bundle(), transform));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.launchIntent(appContext, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Back pressed on a cast video: the exit goes through the same confirm screen as exitPlayer.
     * True when that screen was launched.
     */
    public static boolean checkExit() {
        return exitPlayer();
    }

    /**
     * Like checkBitRates, but for audio: it needs a session state and a parsable movie JSON. A
     * null audioTrackInfo is skipped when not forced, because isAudioChanged returns false, and
     * when forced the resulting exception is caught and logged.
     */
    private void checkAudioTracks(RemoteSession controller, PlayerController.PlayerMediaInfo playerMediaInfo, boolean force) {
        AudioTrackInfo audioTrackInfo = playerMediaInfo.getAudioTrackInfo();
        String movieJson = playerMediaInfo.getMovieJson();
        SessionState sessionState = this.sessionStates.get(controller);
        if (sessionState == null) {
            return;
        }
        JSONObject obj = null;
        if (movieJson != null) {
            try {
                obj = new JSONObject(movieJson);
            } catch (Exception unused) {
            }
        }
        if (obj == null) {
            return;
        }
        if (force || sessionState.isAudioChanged(audioTrackInfo)) {
            try {
                List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
                AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                ArrayList<AudioLevelItem> audioItems = new ArrayList<>();
                GearConfig gearConfig = ConfigHolder.getConfig();
                AudioTrackCallback audioTrackCallback = new AudioTrackCallback(controller);
                for (AudioTrack audioTrack : allAudioTracks) {
                    // Only tracks in the same language as the current track are offered, and
                    // tracks with no matching audio group are dropped.
                    if (audioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
                        QimoVideoCallbakInfo.AudioLevelEntry buildAudioEntry = sessionState.buildAudioEntry(audioTrack, obj, gearConfig);
                        if (buildAudioEntry != null) {
                            AudioLevelItem audioLevelItem = new AudioLevelItem(audioTrack, buildAudioEntry);
                            audioLevelItem.setListener(audioTrackCallback);
                            audioItems.add(audioLevelItem);
                        }
                    }
                }
                // drop unsupported tracks and keep only the last item per level
                ArrayList displacedItems = new ArrayList();
                HashMap hashMap = new HashMap();
                Iterator<AudioLevelItem> it = audioItems.iterator();
                while (it.hasNext()) {
                    AudioLevelItem item = it.next();
                    AudioTrack track = (AudioTrack) item.getTag();
                    // Kept: type 2 channel 5; type 2 channel 7 unless isYueyinSupported() and
                    // isSilent() are both true; type 1 unless isDolbySupported() and isOffline()
                    // are both true. Every other track is removed.
                    if (!((track.getType() != 2 || track.getSoundChannel() != 5) && ((track.getType() != 2 || track.getSoundChannel() != 7 || (PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isSilent())) && (track.getType() != 1 || (PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isOffline()))))) {
                        it.remove();
                    } else {
                        // Each kept item is keyed by its entry level, and a later item with the
                        // same level displaces the earlier one. The displaced items are removed
                        // after the loop, so for tracks X then Y both at level "2", only Y
                        // remains.
                        AudioLevelItem displaced = (AudioLevelItem) hashMap.put(item.getEntry().level, item);
                        if (displaced != null) {
                            displacedItems.add(displaced);
                        }
                    }
                }
                hashMap.clear();
                audioItems.removeAll(displacedItems);
                displacedItems.clear();
                if (audioItems.isEmpty()) {
                    return;
                }
                // The current track must map to an audio group; otherwise nothing is sent and no
                // snapshot is stored, so the next call retries.
                QimoVideoCallbakInfo.AudioLevelEntry currentEntry = sessionState.buildAudioEntry(currentAudioTrack, obj, gearConfig);
                if (currentEntry == null) {
                    return;
                }
                controller.setAudioInfo(currentEntry.level, audioItems);
                // Stores the tracks just sent as the snapshot for the next unforced comparison.
                sessionState.audioTrackInfo = new AudioTrackInfo(currentAudioTrack, allAudioTracks);
            } catch (Exception e) {
                Log.e("PSMediaSession", "checkAndUpdateAudioTrackInfo: ", e);
            }
        }
    }

}
