/*
 * Stand-in for the native player core's (Mcto/Puma) callback interface: the core reports play
 * state, errors, seeks, subtitles, ads and trials through it. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerHandler {
    void OnMctoPlayerCallback(int info_id, String info_data);

    void OnPlayerStateChanged(int player_state);

    void OnSeekSuccess(long position);

    void OnStart();

    void OnPrepared();

    void OnVideoSizeChanged(int width, int height, int sar_num, int sar_den);

    void OnSubtitleLanguageChanged(String lang_strs);

    void OnWaiting(boolean buffering);

    void OnError(MctoPlayerError player_error);

    void OnSendPingback(int pingback_type, long destest_id);

    void OnNotifyStreamState(int stream_type, MctoPlayerMovieSetting old_stream, MctoPlayerMovieSetting new_stream);

    void OnSnapShot(byte[] snap_shot, int width, int height, int color_format);

    void OnShowSubtitle(String subtitle_info, int flag);

    void OnSubtitlePictures(MctoPlayerSubtitlePicture[] subtitle_pictures);

    void OnAdPrepared();

    void OnAdCallback(int ad_error_code, String ad_info);

    void OnLiveStreamCallback(int live_stream_info_id, String info_mata_data);

    void OnTrialWatching(int callback_id, long trial_watching_remind_time, long trial_watching_time_out_time,
                         String extend_info);
}
