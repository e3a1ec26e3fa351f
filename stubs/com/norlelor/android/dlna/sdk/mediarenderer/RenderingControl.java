// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * The renderer's RenderingControl service. The reported volume is kept, nothing is sent.
 */
public class RenderingControl {
    private int volume;
    private boolean mute;

    public void setVolumeState(int volume, boolean mute) {
        this.volume = volume;
        this.mute = mute;
    }
}
