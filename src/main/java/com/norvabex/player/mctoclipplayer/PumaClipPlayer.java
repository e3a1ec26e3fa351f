/*
 * Wraps a native clip-player handle behind the IMctoClipPlayer interface. Instances come only from
 * CreateMctoClipPlayer and are torn down by DestoryMctoClipPlayer, which zeroes the handle.
 * Initialize must succeed before PrepareClipMovie or Stop do anything. Every command goes through
 * InvokeMethod as a numeric method id plus a JSON or empty string, and is dropped once the handle
 * is 0. The public methods and destruction all lock the same instance monitor, so a command never
 * overlaps destruction.
 */
package com.norvabex.player.mctoclipplayer;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

import org.json.JSONException;
import org.json.JSONStringer;

public class PumaClipPlayer implements IMctoClipPlayer {
    /**
     * Native handle; 0 means no player exists, either because creation returned 0 or because
     * DestoryMctoClipPlayer cleared it.
     */
    private long clip_player_instance = 0;
    /**
     * Held here so the bridge passed to native init stays referenced from Java for as long as the
     * player object lives.
     */
    private PumaClipPlayerHandlerBridge clip_player_handler = null;
    private boolean clip_player_initialized_ = false;

    private PumaClipPlayer() {
        clip_player_instance = native_CreateMctoClipPlayer();
    }

    public static IMctoClipPlayer CreateMctoClipPlayer() {
        return new PumaClipPlayer();
    }

    /**
     * Locks the same monitor as the synchronized instance methods, so destruction waits for any
     * running command. Afterwards the handle is 0, so Initialize returns false and InvokeMethod
     * sends nothing.
     */
    public static void DestoryMctoClipPlayer(IMctoClipPlayer player) {
        PumaClipPlayer pcp_player = (PumaClipPlayer)player;
        synchronized (pcp_player) {
            native_DestoryMctoClipPlayer(pcp_player.clip_player_instance);
            pcp_player.clip_player_instance = 0;
        }
    }

    /**
     * Idempotent once it succeeds: later calls return true without building a new bridge. If
     * native init fails, the flag stays false and the next call builds a fresh bridge and retries.
     */
    @Override
    public synchronized boolean Initialize(IMctoClipPlayerHandler clip_player_handler_in) {
        if (0 == clip_player_instance)
            return false;

        if (!clip_player_initialized_) {
            this.clip_player_handler = new PumaClipPlayerHandlerBridge(clip_player_handler_in);
            clip_player_initialized_ = native_InitMctoClipPlayer(clip_player_instance, clip_player_handler);
        }
        return clip_player_initialized_;
    }

    @Override
    public synchronized void PrepareClipMovie(MctoPlayerMovieParams movie_params, String clip_params) {
        if (!clip_player_initialized_)
            return;

        // The movie parameters are first serialized on their own, then stored as a string value,
        // so "movie_params" holds escaped JSON text rather than a nested object; clip_params is
        // passed through as a raw string.
        JSONStringer params_json = new JSONStringer();
        try {
            String movie_params_json = this.MakeMctoPlayerMovieParamsJson(movie_params).toString();
            String json = params_json
                    .object()
                    .key("movie_params")
                    .value(movie_params_json)
                    .key("clip_params")
                    .value(clip_params)
                    .endObject()
                    .toString();
            if (!json.isEmpty())
                this.InvokeMethod(2, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Stop() {
        if (!clip_player_initialized_)
            return;

        this.InvokeMethod(3, "");
    }

    /**
     * Sends method 1 even if Initialize never succeeded, then clears the flag so a later
     * Initialize builds a new bridge and re-runs native init.
     */
    @Override
    public synchronized void Release() {
        this.InvokeMethod(1, "");
        this.clip_player_initialized_ = false;
    }

    /**
     * Logs and forwards only while a native handle exists; after destruction, calls are silently
     * dropped.
     */
    private void InvokeMethod(int method_id, String params) {
        if (clip_player_instance != 0) {
            Log.v("CLog", "InvokeMethod, " + method_id + " + " + params);
            native_InvokeNativeMethod(clip_player_instance, method_id, params);
        }
    }

    /**
     * 生成 MctoPlayerMovieParams Json 数据
     * @param movie_params
     * @return 返回 JSONStringer
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams movie_params) {
        // Flattens the nested player_movie_setting bitstream and audiotrack fields into top-level
        // keys such as "bitstream", "hdr_type", "lang" and "channel_type". A null movie_params or
        // nested setting throws NullPointerException, which is not caught.
        JSONStringer movie_params_json = new JSONStringer();

            try {
                movie_params_json
                    .object()
                    .key("type")
                    .value(movie_params.type)
                    .key("tvid")
                    .value(movie_params.tvid)
                    .key("vid")
                    .value(movie_params.vid)
                    .key("cupid_vvid")
                    .value(movie_params.cupid_vvid)
                    .key("start_time")
                    .value(movie_params.start_time)
                    .key("filename")
                    .value(movie_params.filename)
                    .key("is_charge")
                    .value(movie_params.is_charge)
                    .key("is_video_offline")
                    .value(movie_params.is_video_offline)
                    .key("vrs_param")
                    .value(movie_params.vrs_param)
                    .key("vrs_vd_data")
                    .value(movie_params.vrs_vd_data)
                    .key("extend_info")
                    .value(movie_params.extend_info)
                    .key("subtitle_lang_setting")
                    .value(movie_params.subtitle_lang_setting)
                    .key("bitstream")
                    .value(movie_params.player_movie_setting.bitstream.bitstream)
                    .key("hdr_type")
                    .value(movie_params.player_movie_setting.bitstream.hdr_type)
                    .key("frame_rate")
                    .value(movie_params.player_movie_setting.bitstream.frame_rate)
                    .key("bitstream_extend_info")
                    .value(movie_params.player_movie_setting.bitstream.extend_info)
                    .key("lang")
                    .value(movie_params.player_movie_setting.audiotrack_lang.lang)
                    .key("lang_type")
                    .value(movie_params.player_movie_setting.audiotrack_lang.type)
                    .key("channel_type")
                    .value(movie_params.player_movie_setting.audiotrack_lang.channel_type)
                    .key("lang_extend_info")
                    .value(movie_params.player_movie_setting.audiotrack_lang.extend_info)
                    .endObject();

                return movie_params_json;
            } catch (JSONException e) {
                // On a JSONException the stringer is returned as it stands, so its text may be
                // incomplete.
                e.printStackTrace();
            }

        return movie_params_json;
    }

    // methods from native lib:
    private static native long native_CreateMctoClipPlayer();
    private static native void native_DestoryMctoClipPlayer(long puma_native_clip_player_instance);
    private static native boolean native_InitMctoClipPlayer(long puma_native_clip_player_instance,
            PumaClipPlayerHandlerBridge bridge);
    private static native void native_InvokeNativeMethod(long puma_native_clip_player_instance,
            long method, String params);

}
