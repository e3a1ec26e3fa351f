// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * Told when a controller connects to or leaves the renderer.
 */
public interface ControlPointConnectRendererListener {
    void onReceiveDeviceConnect(boolean connected);
}
