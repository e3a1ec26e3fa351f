/*
 * Stand-in for the native peer player core's player interface (the native library is not
 * rebuilt): the calls PeerPlayer passes to its native handle.
 */
package com.norvabex.player.peerplayer;

import android.view.Surface;

public interface IPeerPlayer {
    boolean Initialize(IPeerPlayerHandler call_back, String ext_info);

    void CommonPlayAction(String cmd);

    int Start(Surface surface, String image_cmd);

    int Stop(String cmd);

    boolean Release();
}
