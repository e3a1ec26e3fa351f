// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * The renderer's AVTransport service. The reported state is kept, nothing is sent.
 */
public class AVTransport {
    private String playingState = "NO_MEDIA_PRESENT";

    public void setPlayingState(String state, String uri, int track, String metadata, String nextMetadata) {
        playingState = state;
    }

    public String getPlayingState() {
        return playingState;
    }
}
