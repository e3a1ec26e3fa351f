/*
 * Wraps the native player so that each overridden call logs its arguments under a tag and catches
 * MctoPlayerInvalidException, returning a neutral default (0, -1, null or an empty string) instead
 * of throwing. obtain() hands out a player, taken from PumaPlayerPool when usePool is set.
 * Release() later either returns it to that pool with its window detached or releases the native
 * player. Alongside the native calls it keeps shadow state in volatile fields: initialized after
 * Initialize, loadState for PauseLoad and ResumeLoad, and the deprecated playing and muted flags
 * set by play, pause and volume calls. PrepareMovie and SetNextMovie also cache their params by
 * tvid before calling down.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.PumaPlayer;
import org.velreren.basecard.common.utils.StringUtils2;

import org.teldetix.video.feedprecache.SystemPropertyUtil;

import app.log4.PlayerLog;
import recorder.PlayerRecordManager;

public class PumaPlayerDecorator extends PumaPlayer {
    /**
     * Set true only by a successful Initialize and cleared by releaseInternal; a player recycled
     * into the pool keeps it true, because pooling skips the native release.
     */
    public volatile boolean initialized = false;
    /**
     * Lets PauseLoad and ResumeLoad skip repeated calls; it stays 0 until one of them succeeds.
     */
    public volatile int loadState = 0;//加载状态 0:未初始化 1 : loading 2: pause load
    /**
     * Chosen in obtain(). Release() tries the pool only when this is true, and a failed Initialize
     * clears it so that player is released natively.
     */
    private volatile boolean usePool = false;
    /**
     * Prefix for every instance log line; setPlayerId rebuilds it.
     */
    private String logTag = "{PumaPlayerDecorator}";
    /** 标识对象是否在pool里 **/
    @Deprecated
    public boolean inPool = false;

    /**
     * Stored by initializeWithHandler; within this class it is only read back through
     * getEventHandler.
     */
    private BigCoreCallback eventHandler;

    /**
     * state from pumaPlayer. only read
     **/
    @Deprecated
    public volatile boolean muted = false;
    /**
     * Set true after a successful Start or Resume and mirrored from StartNextMovie's result.
     * Pause, Stop and Release clear it even if the native call then fails.
     */
    @Deprecated
    public volatile boolean playing = false;

    private String playerId;


    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String id) {
        playerId = id;
        // Example: id "3" gives the tag "{Id:3} {PumaPlayerDecorator}".
        logTag = "{Id:" + getPlayerId() + "} {PumaPlayerDecorator}";
    }

    public boolean initializeWithHandler(BigCoreCallback handler, MctoPlayerAppInfo app_info, Context context) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --sdk initialize--.");
        // Stored before initializing, so getEventHandler returns it even when Initialize fails.
        eventHandler = handler;
        return Initialize(app_info, context);
    }

    @Override
    public boolean Initialize(MctoPlayerAppInfo app_info, Context context) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --Initialize--.");
        boolean suc = super.Initialize(app_info, context);
        if (suc) {
            initialized = true;
        } else {
            initialized = false;
            // A player whose native setup failed is kept out of the pool: Release will take the
            // native release path.
            usePool = false;
        }
        PlayerLog.debugArgs("PLAY_SDK", logTag, " PumaPlayer Initialize done!");
        // Called whether or not initialization succeeded.
        PlayerRecordManager.onPlayerInitialized(this, context);
        return suc;
    }

    public BigCoreCallback getEventHandler() {
        return eventHandler;
    }


    /**
     * Queries player info without a PumaPlayer instance.
     **/
    public static String queryPlayerInfo(String code) {
        // Static, so it can be queried before any player instance exists.
        PlayerLog.verboseArgs("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", " --getMctoPlayerInfo--, params=", "" + code);
        return GetMctoPlayerInfo(code);
    }

    public static void setPlayerState(String value) {
        PlayerLog.infoArgs("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", " --setMctoPlayerState--, state=", value);
        SetMctoPlayerState(value);
    }


    /**
     * <pre>
     *  use Feature : usePool
     *  release obj to pool
     *  or release the native player
     * </pre>
     **/
    @Override
    public void Release() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --SDK Release--. usePool = " + usePool);
        // Cleared first, so the flag reads false whichever branch follows.
        playing = false;
        // release to pool
        if (usePool && PumaPlayerPool.recycle(this)) {
            // A pooled player keeps its native instance, so only its view binding is undone here.
            if (GetWindow() != null) {
                SetWindow(null, 0);
            }
        } else {
            releaseInternal();
        }
    }

    private void releaseInternal() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --Release--");
        try {
            // Cleared before the native release, so the flag is false even if that call throws.
            initialized = false;
            super.Release();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // Runs after the try, so the record manager hears of the release even when it failed;
        // players recycled into the pool never reach this call.
        PlayerRecordManager.onPlayerReleased(this, null);
    }

    /**
     * prefer pool than new obj
     *
     * @param usePool usePool to create PumaPlayerDecorator if usePool = true
     **/
    public static PumaPlayerDecorator obtain(boolean usePool) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API","{PumaPlayerDecorator}", "obtain : usePool = " , usePool);
        PumaPlayerDecorator decorator = null;
        if (usePool) {
            decorator = PumaPlayerPool.acquire();
        }
        // acquire returns null when the pool is absent or empty, and a fresh player is built that
        // has not been through Initialize yet. A pooled one went through Initialize in fillPool.
        if (decorator == null) {
            PlayerLog.debugArgs("PLAY_SDK_CORE_API","{PumaPlayerDecorator}", "obtain : new PumaPlayer()");
            decorator = new PumaPlayerDecorator();
        }
        // Set on both paths: a player taken from the pool goes back to it on Release only if this
        // caller asked for pooling.
        decorator.usePool = usePool;
        return decorator;
    }

    /**
     * <pre>
     *  log every exception error
     *
     * </pre>
     **/
    private void logError(MctoPlayerInvalidException exception) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, exception.getMessage());
    }

    /**
     * This and most of the getters below share one pattern: on MctoPlayerInvalidException the
     * message is logged and a default is returned. The default is 0 for counts and times, null for
     * objects and arrays, and an empty string for most strings, so callers must handle those
     * values rather than exceptions.
     */
    @Override
    public int GetADCountDown() {
        try {
            return super.GetADCountDown();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        try {
            return super.GetAudioTracks();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage selectedTrack) {
        PlayerLog.verboseArgs("PLAY_SDK_CORE_API",logTag, " --GetBitStreams--.");
        try {
            return super.GetBitStreams(selectedTrack);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public int GetBufferLength() {
        try {
            return super.GetBufferLength();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        try {
            return super.GetCurrentAudioTrack();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public long GetCurrentPts() {
        try {

            // When native_player_valid is false, -1 comes back without a native call. Exceptions
            // here are dropped without logging, unlike in the other getters.
            if (native_player_valid) {
                return super.GetCurrentPts();
            }
        } catch (MctoPlayerInvalidException e) {
            /**
             * <pre>
             *          抛异常也不关心
             *          native_player_valid 是为了防止这里崩溃的
             * </pre>
             **/
        }
        return -1;
    }

    @Override
    public String GetCurrentSubtitleLanguage() {
        try {
            return super.GetCurrentSubtitleLanguage();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public long GetDuration() {
        try {
            return super.GetDuration();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public String GetMovieJSON() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --GetMovieJSON--.");
        try {
            return super.GetMovieJSON();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public long GetNativePlayerID() {
        // Not wrapped in try/catch, unlike the other getters.
        return super.GetNativePlayerID();
    }

    @Override
    public int GetState() {
        try {
            return super.GetState();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public String GetSubtitleLanguages() {
        try {
            return super.GetSubtitleLanguages();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // Returns null rather than an empty string on failure, unlike GetCurrentSubtitleLanguage.
        return null;
    }

    @Override
    public long GetTime() {
        try {
            return super.GetTime();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        try {
            return super.GetVideoInfo();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public Object GetWindow() {
        try {
            return super.GetWindow();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public String InvokeAdCommand(int command, String params) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag,
                " --InvokeAdCommand--, command=", command, ", params=", params);
        try {
            return super.InvokeAdCommand(command, params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public String InvokeMctoPlayerCommand(int command, String param) {

        // Commands 4123, 2010 and 33 pass through without a log line; every other command is
        // logged with its parameter.
        if(command!=4123 && command!=2010 && command!=33)
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --InvokeMctoPlayerCommand--, command=", command, ", params=", param);

        try {
            return super.InvokeMctoPlayerCommand(command, param);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public void Login(MctoPlayerUserInfo user_info) {
        // user_info must be non-null, because its fields are read here, outside the try block.
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag," --Login-- userType :",user_info.user_type);
        try {
            // An empty passport_id turns the call into a native Logout, so a user without one is
            // never logged in.
            if (StringUtils2.isEmpty(user_info.passport_id)) {
                PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --Logout-- :", " because of passport_id is empty");
                super.Logout();
            } else {
                super.Login(user_info);
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Logout() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Logout--.");
        try {
            super.Logout();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Pause() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Pause--.");
        // Cleared before the native call, so it reads false even if Pause throws.
        playing= false;
        try {
            super.Pause();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void PauseLoad() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --PauseLoad-- state:" + loadState);
        try {
            // Example: two PauseLoad calls in a row reach the native layer once. loadState changes
            // only after the native call returns without throwing, so a failed call is tried again
            // next time.
            if (loadState != 2) {
                super.PauseLoad();
                loadState = 2;
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams params) {
        // params must be non-null, because tvid is read just below, even though formatMovieParams
        // itself accepts null.
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --PrepareMovie--. params:" , formatMovieParams(params));

        // Params are cached before the native call, so they stay cached even if PrepareMovie then
        // fails.
        if(!TextUtils.isEmpty(params.tvid))
            SystemPropertyUtil.getInstance().cacheMovieParams(params.tvid,params);

        try {
            return super.PrepareMovie(params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // -1 signals failure; otherwise the native return value is passed through.
        return -1;
    }

    /**
     * Builds a one-line summary for the log; null params give an empty string.
     */
    private String formatMovieParams(MctoPlayerMovieParams params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{type=").append(params.type);
            sb.append("; tvid=").append(params.tvid);
            sb.append("; vid=").append(params.vid);
            sb.append("; startTime=").append(params.start_time);
            sb.append("; filename=").append(params.filename);
            sb.append("; isCharge=").append(params.is_charge);
            sb.append("; isVideoOffline=").append(params.is_video_offline);
            sb.append("; vrsParam=").append(params.vrs_param);
            sb.append("; extendInfo=").append(params.extend_info);
            sb.append("; vrsVdData=").append(params.vrs_vd_data);
            sb.append("; subtitleLangSetting=").append(params.subtitle_lang_setting);
            sb.append("}");
            return sb.toString();
        }
        return "";
    }

    @Override
    public void Resume() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag," --Resume--.");
        try {
            super.Resume();
            // playing and the record manager are updated only after Resume returns without
            // throwing.
            playing = true;
            PlayerRecordManager.onPlayerResumed();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void ResumeLoad() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --ResumeLoad--. state:" + loadState);
        try {
            // Same guard as PauseLoad: no native call while already at state 1.
            if (loadState != 1) {
                super.ResumeLoad();
                loadState = 1;
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SeekTo(long timeMs) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SeekTo--, ms=", timeMs);
        try {
            super.SeekTo(timeMs);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetMute(boolean mute) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --SetMute--, mute=", mute);
        try {
            super.SetMute(mute);
            muted = mute;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams params) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SetNextMovie--. params:", formatMovieParams(params));

        if(!TextUtils.isEmpty(params.tvid))
            SystemPropertyUtil.getInstance().cacheMovieParams(params.tvid,params);

        try {
            return super.SetNextMovie(params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return -1;
    }

    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --SetVideoRect--, x=", x, ", y=", y,
                ", width=", width, ", height=", height);
        // A rectangle with width or height of 1 or less never reaches the native player; for
        // example, 1280x1 is ignored and 1280x2 goes through.
        if (width <= 1 || height <= 1) {
            return;
        }
        try {
            super.SetVideoRect(x, y, width, height);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetVideoScale(int type) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SetVideoScale--, scale=", type);
        try {
            super.SetVideoScale(type);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetVolume(int left, int right) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SetVolume--, left=", left,
                ", right=", right);
        try {
            super.SetVolume(left, right);
            // muted is true only when both channels are 0: (0, 0) sets it and (0, 50) clears it.
            // SetMute writes the same field, so the later of the two calls wins.
            muted = (left == 0 && right == 0);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetWindow(Object view, int bindMcto) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag," --SetWindow--, view=", view, ", viewType=", bindMcto);
        try {
            super.SetWindow(view, bindMcto);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SkipTitleAndTail(boolean isSkipTitle, boolean isSkipTail) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --SkipTitleAndTail--, title=", isSkipTitle, ", tail=", isSkipTail);
        try {
            super.SkipTitleAndTail(isSkipTitle, isSkipTail);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Sleep() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Sleep--.");
        try {
            super.Sleep();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SnapShot(String command) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SnapShot--, params=", command);
        try {
            super.SnapShot(command);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Start() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Start--.");
        try {
            super.Start();
            playing = true;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public boolean StartNextMovie() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --StartNextMovie--.");
        try {
            boolean result = super.StartNextMovie();
            // playing mirrors the result, so a false return or an exception leaves it false.
            playing = result;
            return result;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
            playing = false;
            return false;
        }
    }

    @Override
    public void Stop() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Stop--.");
        // Cleared before the native call, so it reads false even if Stop throws.
        playing = false;
        try {
            super.Stop();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream stream, MctoPlayerAudioTrackLanguage audio, MctoPlayerSwitchStreamParams params) {

        // Any of the three arguments may be null; the format helpers log a null part as an empty
        // string.
        StringBuilder sb = new StringBuilder();

        sb.append(" --SwitchStream--");
        sb.append(" MctoPlayerVideostream:");
        sb.append(formatVideoStream(stream));
        sb.append(" MctoPlayerAudioTrackLanguage:");
        sb.append(formatAudioTrack(audio));
        sb.append(" MctoPlayerSwitchStreamParams:");
        sb.append(formatSwitchParams(params));

        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, sb.toString());
        try {
            super.SwitchStream(stream, audio, params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    private String formatVideoStream(MctoPlayerVideostream stream) {
        if (stream != null) {
            return "{bitStream=" + stream.bitstream + "; hdrType=" + stream.hdr_type + "; frameRate=" + stream.frame_rate + "; extendInfo=" + stream.extend_info + "}";
        }
        return "";
    }

    private String formatAudioTrack(MctoPlayerAudioTrackLanguage audio) {
        if (audio != null) {
            return "{lang=" + audio.lang + "; type=" + audio.type + "; channelType=" + audio.channel_type + "; extendInfo=" + audio.extend_info + "}";
        }
        return "";
    }

    private String formatSwitchParams(MctoPlayerSwitchStreamParams params) {
        if (params != null) {
            return "{switchMode=" + params.switch_mode + "; extendInfo=" + params.extend_info + "}";
        }
        return "";
    }

    @Override
    public void SwitchSubtitle(String params) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --SwitchSubtitle--, land=", params);
        try {
            super.SwitchSubtitle(params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Wakeup() {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, " --Wakeup--.");
        try {
            super.Wakeup();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public synchronized void Zoom(int id, String params) {
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag," --Zoom--, params=", params," value = ",id);
        try {
            super.Zoom(id, params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    public void switchAudioTrack(MctoPlayerAudioTrackLanguage track) {
        StringBuilder sb = new StringBuilder();
        sb.append("; --SwitchAudioStream--");
        sb.append("  MctoPlayerAudioTrackLanguage:");
        sb.append(formatAudioTrack(track));
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag,sb.toString());
        // Passes null for the video stream and switch params; SwitchStream then logs the call a
        // second time.
        SwitchStream(null, track, null);
    }

    public void switchBitStream(MctoPlayerVideostream stream, MctoPlayerSwitchStreamParams params) {
        StringBuilder sb = new StringBuilder();
        sb.append(" --SwitchBitStream--");
        sb.append(" MctoPlayerVideostream:");
        sb.append(formatVideoStream(stream));
        sb.append(" MctoPlayerSwitchStreamParams:");
        sb.append(formatSwitchParams(params));
        PlayerLog.debugArgs("PLAY_SDK_CORE_API",logTag, sb.toString());
        // Passes null for the audio track; SwitchStream logs the call again before calling down.
        SwitchStream(stream, null, params);
    }
}
