// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * Receiver of the renderer's AVTransport position queries. The renderer asks the app for the
 * current position and duration of the media (in milliseconds) when a controller polls.
 */
public interface AVTransportListener {
    int getCurrentPosition();

    int getDuration();
}
