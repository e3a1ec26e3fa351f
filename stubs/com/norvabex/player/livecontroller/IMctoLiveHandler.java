/*
 * Stand-in for the native player core's (Mcto/Puma) live callbacks: live stream events and
 * episode data and messages. The core is not rebuilt.
 */
package com.norvabex.player.livecontroller;

public interface IMctoLiveHandler {
    void OnLiveStreamCallback(int type, String info);

    void OnEpisodeDataReady(boolean can_play, long start_play_time, long program_start_time,
                            long proram_end_time, String vrs_vd_data);

    void OnEpisodeMessage(String msg);
}
