/*
 * Receives events from the player core and relays them to a PlayerFacade, filtering and
 * translating some on the way. Most event methods first return if release() has set isReleased,
 * then forward only when the facade is non-null. Zoom, onSurfaceLayoutParamsChanged,
 * onLoadingStateChanged and onCoreReleased skip the release check. Init-finish, prepared,
 * playback-end and core-released events are gated by the facade's current BaseState. Raw core data
 * is converted before forwarding: text into Subtitle, languages into AudioTrack enriched from the
 * facade's track list, and captured pixels into a Bitmap. Numbered onQYPlayerCallback commands
 * trigger specific facade calls.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import audio.track.AudioTrackParser;
import app.player2.BitmapDecoder;
import error.PlayerErrorV2;
import app.log4.PlayerLog;
import app.tallara.PlayRecorder;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.core.CoreEngine;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;

public class PlayerCoreCallbackImpl implements PlayerCoreCallback {

    /**
     * Set once by release() and never cleared here. Volatile, so a release on one thread is seen
     * by core callbacks arriving on another, which then drop their event.
     */
    private volatile boolean isReleased;

    private PlayerFacade callback;

    private final String id;
    private final String logTag;

    /**
     * Lazily cached result of callback.getPlayerCore(); see getPlayerCore().
     */
    private ScheduledAsyncTask playerCore;

    public PlayerCoreCallbackImpl(PlayerFacade callback, String id) {
        this.id = id;
        // Log prefix; for example, id "3" gives "{Id:3} {PlayerCoreCallbackImpl}".
        this.logTag = "{Id:" + id + "} {PlayerCoreCallbackImpl}";
        this.callback = callback;
    }

    /**
     * Turns a packed four-character code back into text, low byte first. For example,
     * packFourCc('R','G','B',' ') = 0x20424752 prints as "RGB ". Only the debug log in
     * onCapturePicture uses it.
     */
    private String fourCcToString(int ffc) {
        return "" + (char) (ffc & 0xff) +
                (char) ((ffc & 0xff00) >>> 8) +
                (char) ((ffc & 0xff0000) >>> 16) +
                (char) ((ffc & 0xff000000) >>> 24);
    }

    /**
     * Places a in the lowest byte and d in the highest, the same order fourCcToString reads them
     * back; each argument is expected to fit in 8 bits.
     */
    private int packFourCc(int a, int b, int c, int d) {
        return (a) | (b << 8) | (c << 16) | (d << 24);
    }

    private void handlePlayerReset() {
        callback.resetPlayerCore();
    }

    /**
     * Reads a code from the server_json string nested inside data and picks the concurrent-tip
     * variant. Four codes show the tip with true, and one shows it with false. Any other code,
     * including the empty code left by a parse failure or a missing field, goes to the facade as
     * callback 10000. onQYPlayerCallback still notifies command 3 afterwards, so in that last case
     * listeners see both.
     */
    private void handleConcurrentCheck(String data) {
        String code = "";

        try {
            JSONObject jo = new JSONObject(data);
            String sJsonStr = jo.optString("server_json");
            if (!TextUtils.isEmpty(sJsonStr)) {
                JSONObject s = new JSONObject(sJsonStr);
                code = s.optString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.logParts("PLAY_SDK_CORE", logTag, " checkIsNeedShowConcurrentTip code=", code);
        if (code.equals("Q00311") || code.equals("Q00312") || code.equals("A10004") || code.equals("A10002")) {
            callback.showConcurrentTip(true, data);
        } else if (code.equals("A10001")) {
            callback.showConcurrentTip(false, data);
        } else {
            callback.notifyPlayerCallback(10000, data);
        }
    }

    /**
     * The codes "RGB " and "BGR " map to the 16-bit RGB_565 layout; every other code, unknown ones
     * included, decodes as ARGB_8888.
     */
    private Bitmap.Config toBitmapConfig(int fourCC) {
        if (fourCC == packFourCc('R', 'G', 'B', ' ') || fourCC == packFourCc('B', 'G', 'R', ' ')) {
            return Bitmap.Config.RGB_565;
        } else {
            return Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Only sets the flag. The facade and cached core stay in place, so the methods without a flag
     * check keep forwarding.
     */
    public void release() {
        isReleased = true;
    }

    @Override
    public void OnSubtitlePictures(MctoPlayerSubtitlePicture[] pictures) {
        // Logs before the release check, so a dropped event still appears in the log.
        PlayerLog.logParts("PLAY_SDK", logTag + " OnSubtitlePictures mIsReleased = ", isReleased);
        if (isReleased) {
            return;
        }
        if (null != callback) {
            callback.onSubtitlePictures(pictures);
        }
    }

    @Override
    public void Zoom(int ret, String info) {
        if (null != callback) {
            callback.onZoom(ret, info);
        }
    }

    @Override
    public ScheduledAsyncTask getPlayerCore() {
        if (playerCore == null) {
            playerCore = callback.getPlayerCore();
        }
        return playerCore;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return callback.getPlayerInfo();
    }

    @Override
    public void onPositionUpdate(long msec) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onSeekComplete; target msec = " + msec);
        if (callback != null) {
            callback.onSeekComplete();
        }
    }

    @Override
    public PlayRecorder getBitStreamInfo() {
        return callback.getBitStreamInfo();
    }

    @Override
    public void onSeekStart(long position) {
        if (isReleased) {
            return;
        }
        if (null != callback) {
            callback.onSeekStart(position);
        }
    }

    @Override
    public void onPlayerIdle() {
    }

    @Override
    public void onSubtitleChanged(String text) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            Subtitle subtitle = new Subtitle(text);
            PlayerLog.logParts("PLAY_SDK", logTag, ", onSubtitleChanged; str = ", text);
            callback.onSubtitleChanged(subtitle);
        }
    }

    @Override
    public void onFreeTrail(int situation, long stl, long edt, String info) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onFreeTrail; data = " + info);
        if (callback != null) {
            callback.onFreeTrail(situation, stl, edt, info);
        }
    }

    @Override
    public void onBitStreamChangeFail(int result, PlayerRate from, PlayerRate to) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            PlayerLog.logParts("PLAY_SDK", logTag, ", onBitStreamChangeFail; isChanged=", result, ", from=", from, ", to=", to);
            callback.onBitStreamChangeFail(result, from, to);
        }
    }

    @Override
    public void onAudioTrackChange(boolean result, MctoPlayerAudioTrackLanguage fromLanguage, MctoPlayerAudioTrackLanguage toLanguage) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            AudioTrack from = AudioTrackParser.toAudioTrack(fromLanguage);
            AudioTrack to = AudioTrackParser.toAudioTrack(toLanguage);

            AudioTrackInfo mAudioTrackInfo = callback.getAudioTrackInfo();
            if (mAudioTrackInfo != null && mAudioTrackInfo.getAllAudioTracks() != null) {
                List<AudioTrack> data = mAudioTrackInfo.getAllAudioTracks();
                AudioTrack audioTrack;
                String desFromServer;
                for (int i = 0; i < data.size(); i++) {
                    audioTrack = data.get(i);
                    if (from.getLanguage() == audioTrack.getLanguage()) {
                        desFromServer = audioTrack.getLanguageDesFromServer();
                        if (!TextUtils.isEmpty(desFromServer)) {
                            from.setLanguageDesFromServer(desFromServer);
                        }
                    } else if (to.getLanguage() == audioTrack.getLanguage()) {
                        desFromServer = audioTrack.getLanguageDesFromServer();
                        if (!TextUtils.isEmpty(desFromServer)) {
                            to.setLanguageDesFromServer(desFromServer);
                        }
                    }
                }
            }
            PlayerLog.logParts("PLAY_SDK", logTag + ", onAudioTrackChange; changeFinish=", result, ", from=" + from + ", to=" + to);
            callback.onAudioTrackChanged(result, from, to);
        }
    }

    @Override
    public void onPlaybackProgress(int url, long info) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onPlaybackProgress(url, info);
        }
    }

    @Override
    public void onCapturePicture(byte[] picture, int width, int height, int fourCC) {
        if (isReleased) {
            return;
        }

        if (PlayerLog.isDebug()) {
            PlayerLog.log("PLAY_SDK",
                    String.format("%s; on capture picture callback, w=%d, h=%d, fcc=%s.", logTag, width, height, fourCcToString(fourCC)));
        }

        Bitmap bitmap = BitmapDecoder.createBitmap(picture, width, height, toBitmapConfig(fourCC));

        if (callback != null) {
            callback.onCapturePicture(bitmap);
        }
    }

    @Override
    public void onAudioTrackChangeFail(int changeFinish, MctoPlayerAudioTrackLanguage fromLanguage, MctoPlayerAudioTrackLanguage toLanguage) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            AudioTrack from = new AudioTrack(fromLanguage.lang, fromLanguage.type, fromLanguage.channel_type, fromLanguage.extend_info);
            AudioTrack to = new AudioTrack(toLanguage.lang, toLanguage.type, toLanguage.channel_type, toLanguage.extend_info);
            PlayerLog.logParts("PLAY_SDK", logTag, ", onAudioTrackChangeFail; isChanged=", changeFinish, ", from=", fromLanguage, ", to=", toLanguage);
            callback.onAudioTrackChangeFail(changeFinish, from, to);
        }
    }

    @Override
    public void onPlayerReset() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onPlayerReset();
        }
    }

    @Override
    public void onPlayerData(long type, String data) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onPlayerData(type, data);
        }
    }

    @Override
    public void onAdCallback(int type, String data) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onAdCallback(type, data);
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onBufferingUpdate; isBuffering = " + isBuffering);
        if (callback != null) {
            callback.onBufferingUpdate(isBuffering);
        }
    }

    @Override
    public void onCompletion() {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onCompletion.");
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void onEpisodeMessage(int type, String data) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onEpisodeMessage; data = " + data);
        if (callback != null) {
            callback.onEpisodeMessage(type, data);
        }
    }

    @Override
    public void onError(PlayerError error) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onError; error = " + error);
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onErrorV2 errorCode:" + error.getErrorCode() + "; error = " + error);
        if (callback != null) {
            callback.onErrorV2(error);
        }
    }

    @Override
    public void onGotCommonUserData(int type, byte[] data, int len, String extendedInfo) {
        if (isReleased) {
            return;
        }
        // The raw payload reaches the log only in debug mode.
        if (PlayerLog.isDebug()) {
            PlayerLog.logParts("PLAY_SDK",
                    logTag + ", onGotCommonUserData " + type, data, len, extendedInfo);
        }

        if (callback != null) {
            callback.onGotCommonUserData(type, data, len, extendedInfo);
        }
    }

    @Override
    public void onInitFinish() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            if (callback.getCurrentState().isOnIniting() || callback.getCurrentState().isOnPreparing()) {
                callback.onInitFinish();
            }
        }
    }

    @Override
    public void onLiveStreamCallback(int command, String status) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onLiveStreamCallback; command = " + command + ", status = " + status);
        if (callback != null) {
            callback.onLiveStreamCallback(command, status);
        }
    }

    @Override
    public void onMovieStart() {
        if (isReleased) {
            Log.e("PLAY_SDK", "MovieStart Not Response");
            return;
        }
        PlayerLog.logParts("PLAY_SDK", logTag, " onMovieStart.");
        if (callback != null) {
            callback.onMovieStart();
        }
    }

    @Override
    public void onPrepared() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            BaseState current = callback.getCurrentState();
            PlayerLog.log("PLAY_SDK", logTag + ", onPrepared. current = " + current);
            if ((current.isOnOrAfterIniting() && current.isBeforeStopped()) || current.isOnStopped()) {
                callback.onPrepared();
            }
        }
    }

    @Override
    public void onRateChange(boolean result, PlayerRate from, PlayerRate to) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            PlayerLog.logParts("PLAY_SDK", logTag, ", onRateChange; isChanged=", result, ", from=", from, ", to=", to);
            callback.onRateChange(result, from, to);
        }
    }

    @Override
    public void onSetMute(boolean isMute) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onSetMute(isMute);
        }
    }

    @Override
    public void onShowSubtitle(String text, int subtitleType) {
        if (isReleased) {
            return;
        }
        PlayerLog.logParts("PLAY_SDK", logTag + ", onShowSubtitle; text = ", text, " subtitleType = ", subtitleType);
        if (callback != null) {
            callback.onShowSubtitle(text, subtitleType);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onSurfaceCreate(width, height);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onSurfaceDestroy();
        }
    }

    @Override
    public void onSurfaceLayoutParamsChanged() {
        if (callback != null) {
            callback.onSurfaceLayoutParamsChanged();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (isReleased) {
            return;
        }
        PlayerLog.log("PLAY_SDK", logTag + ", onVideoSizeChanged; width = " + width + ", height = " + height);
        if (callback != null) {
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        if (isReleased) {
            return;
        }

        if (callback != null) {
            callback.onPositionChanged(position);
        }
    }

    @Override
    public CoreEngine getCoreEngine() {
        return callback.getCoreEngine();
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        if (callback != null) {
            callback.onLoadingStateChanged(loading);
        }
    }

    @Override
    public void onVideoDataReceived(int index, byte[] data, int length, int seconds, int dataLength, int bytes, double start, double end) {
        if (isReleased) {
            return;
        }
        if (null != callback) {
            callback.onVideoDataReceived(index, data, length, seconds, dataLength, bytes, start, end);
        }
    }

    @Override
    public boolean isPlayerAvailable() {
        return callback != null && callback.isPlayerAvailable();
    }

    @Override
    public void onQYPlayerCallback(int command, String data) {
        if (isReleased) {
            return;
        }

        PlayerLog.logParts("PLAY_SDK_CORE", logTag, " onQYPlayerCallback command = ", command, "; data = ", data);
        // Unlike the other event methods, this returns before the final notify when no facade is
        // set.
        if (callback == null) {
            return;
        }

        if (command == 39) {
            NetworkStateHelper.refreshState();
            BigCoreModuleManager.getInstance().updateTelecomParam(true);
        } else if (command == 3) {
            handleConcurrentCheck(data);
        } else if (command == 47) {
            handlePlayerReset();
        } else if (command == 61) {
            // A missing type, w or h reads as 0 through optInt. Invalid JSON skips the render
            // change, but the final notify still runs.
            try {
                JSONObject jo = new JSONObject(data);
                int type = jo.optInt("type");
                int w = jo.optInt("w");
                int h = jo.optInt("h");
                callback.onRenderTypeChanged(type, w, h);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command == 28) {
            callback.startMovie();
        } else if(command==20||command==23||command==25||command==29||command==30||command==41||command==57){
            callback.handleCoreEvent();
        }

        callback.notifyPlayerCallback(command, data);
    }

    @Override
    public void onPlaybackEnd() {
        if (isReleased) {
            return;
        }

        // Called before the facade check, so it runs for every end event received before
        // release().
        BigCoreModuleManager.getInstance().initHcdnIfNeeded(PlayerGlobalStatus.playerGlobalContext);
        if (callback != null) {
            BaseState current = callback.getCurrentState();
            // From preparing onward, the end turns into onCompletion only when
            // checkPreloadSuccess() returns false; a true result sends nothing.
            if (current.isOnOrAfterPreparing()) {
                boolean prepareSuccess = callback.checkPreloadSuccess();
                if (!prepareSuccess) {
                    PlayerLog.log("PLAY_SDK", logTag + ", onCompletion.");
                    callback.onCompletion();
                }
            }
        }
    }

    @Override
    public void onCoreReleased() {
        // Has no isReleased check, so it still reaches the facade after release(); it forwards
        // only while the state is core-releasing or released.
        if (callback != null) {
            BaseState current = callback.getCurrentState();
            if (current.isOnCoreReleaseingOrReleased()) {
                callback.onCoreReleased();
            }
        }
    }

    @Override
    public void onMpsMoviePlaying() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            BaseState current = callback.getCurrentState();
            PlayerLog.log("PLAY_SDK", logTag + ", onMpsMoviePlaying.");
            callback.onMpsMoviePlaying();
        }
    }

    @Override
    public void onAdPrepared() {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onAdPrepared();
        }
    }

    @Override
    public void tryReloadCupid(boolean fromStart) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.tryReloadCupid(fromStart);
        }
    }

    @Override
    public void onSeekComplete(long position) {
        if (isReleased) {
            return;
        }
        if (callback != null) {
            callback.onSeekComplete();
        }
    }
}
