/*
 * Stand-in for the native player core's (Mcto/Puma) clip player interface: the calls
 * PumaClipPlayer passes to its native handle. The core is not rebuilt.
 */
package com.norvabex.player.mctoclipplayer;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

public interface IMctoClipPlayer {
    boolean Initialize(IMctoClipPlayerHandler clip_player_handler);

    void PrepareClipMovie(MctoPlayerMovieParams movie_params, String clip_params);

    void Stop();

    void Release();
}
