/*
 * Stand-in for the native player core (Mcto/Puma NativeMediaPlayer, a JNI library that is not
 * rebuilt). No native library is loaded: a player initialises and accepts every command, plays
 * nothing and reports nothing, and every query answers empty (0, null, ""). Commands on a player
 * that was released, or never initialised, throw MctoPlayerInvalidException as the core does.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;

import com.norvabex.player.mctoplayer.IMctoPlayerGlobalHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

public class NativeMediaPlayer {

    /** The platform the core was initialised for; 0 before InitializeMctoPlayer. */
    public static int platform;

    protected boolean native_player_valid;
    protected long native_media_player;
    protected NativeMediaPlayerBridge native_media_player_bridge;
    /** Id of the core's player thread, as the core reports it; 0 when unknown. */
    protected long native_player_thread_id_;

    private Object mWindow;
    private long mDuration;

    protected long native_CreateNativeMediaPlayer() {
        return 0L;
    }

    public static int MctoMediaPlayer3rdDllLoad(String dll_path) {
        return 0;
    }

    public static int MctoMediaPlayer3rdDllUnload(String dll_path) {
        return 0;
    }

    public static void SetMctoPlayerGlobalHandler(IMctoPlayerGlobalHandler global_handler) {
    }

    public static void SetMctoPlayerState(String state_data) {
    }

    public static String GetMctoPlayerInfo(String info_param) {
        return "";
    }

    public static String GetMctoPlayerVersion() {
        return "";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }

    public static String GetMctoPlayerPlayConfigInfo(String movie_params_json) {
        return "";
    }

    public static String FreeMctoDiskCache(String dat_dir) {
        return "";
    }

    /** 0 is success; the platform is kept. */
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        if (params != null) {
            platform = params.platform;
        }
        return 0;
    }

    /** There is no P2P module here, so it is never initialised. */
    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return false;
    }

    public static int UnInitializeMctoPlayer() {
        return 0;
    }

    public static void UninitializeMctoP2PModule(int p2p_module_id) {
    }

    /** Makes the player valid; false when it already was. */
    public synchronized boolean Initialize(MctoPlayerAppInfo app_info, Context context) {
        if (native_player_valid) {
            return false;
        }
        native_player_valid = true;
        return true;
    }

    public synchronized void Release() throws MctoPlayerInvalidException {
        checkValid();
        native_player_valid = false;
        mWindow = null;
    }

    private void checkValid() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException("native player is not valid");
        }
    }

    public void Sleep() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Wakeup() throws MctoPlayerInvalidException {
        checkValid();
    }

    public String InvokeMctoPlayerCommand(int command, String params) throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public String InvokeAdCommand(int command, String params) throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public void SetWindow(Object view, int bindMcto) throws MctoPlayerInvalidException {
        checkValid();
        mWindow = view;
    }

    public Object GetWindow() throws MctoPlayerInvalidException {
        checkValid();
        return mWindow;
    }

    public void Login(MctoPlayerUserInfo user_info) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Logout() throws MctoPlayerInvalidException {
        checkValid();
    }

    /** Returns the id of the prepared movie; 0 here, as nothing is opened. */
    public long PrepareMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        checkValid();
        mDuration = 0;
        return 0L;
    }

    public long SetNextMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        checkValid();
        return 0L;
    }

    public boolean StartNextMovie() throws MctoPlayerInvalidException {
        checkValid();
        return false;
    }

    public void Start() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Pause() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Resume() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Stop() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void PauseLoad() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void ResumeLoad() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SeekTo(long timeMs) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SetMute(boolean mute) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SetVolume(int left, int right) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SetVideoRect(int x, int y, int width, int height) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SetVideoScale(int type) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SkipTitleAndTail(boolean isSkipTitle, boolean isSkipTail) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SnapShot(String command) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SwitchStream(MctoPlayerVideostream stream, MctoPlayerAudioTrackLanguage audio,
                             MctoPlayerSwitchStreamParams params) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SwitchSubtitle(String params) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Zoom(int id, String params) throws MctoPlayerInvalidException {
        checkValid();
    }

    public int GetState() throws MctoPlayerInvalidException {
        checkValid();
        return 0;
    }

    public long GetTime() throws MctoPlayerInvalidException {
        checkValid();
        return 0L;
    }

    public long GetCurrentPts() throws MctoPlayerInvalidException {
        checkValid();
        return 0L;
    }

    public long GetDuration() throws MctoPlayerInvalidException {
        checkValid();
        return mDuration;
    }

    public int GetBufferLength() throws MctoPlayerInvalidException {
        checkValid();
        return 0;
    }

    public int GetADCountDown() throws MctoPlayerInvalidException {
        checkValid();
        return 0;
    }

    public long GetNativePlayerID() {
        return native_media_player;
    }

    public String GetMovieJSON() throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
        checkValid();
        return null;
    }

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
        checkValid();
        return new MctoPlayerAudioTrackLanguage[0];
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {
        checkValid();
        return null;
    }

    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage selectedTrack)
            throws MctoPlayerInvalidException {
        checkValid();
        return new MctoPlayerVideostream[0];
    }

    public MctoPlayerVideostream GetCurrentBitStream() throws MctoPlayerInvalidException {
        checkValid();
        return null;
    }

    public String GetSubtitleLanguages() throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public String GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }
}
