// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * Standard UPnP AVTransport and RenderingControl actions a controller invokes on the renderer.
 */
public interface StandardDLNAListener {
    boolean GetMute(int instanceId, String channel);

    int GetVolume(int instanceId, String channel);

    void Next(int instanceId);

    void Pause(int instanceId);

    void Play(int instanceId, String speed);

    void Previous(int instanceId);

    void Seek(int instanceId, int unit, String target);

    void SetAVTransportURI(int instanceId, String currentURI, DlnaMediaModel currentURIMetaData);

    void SetMute(int instanceId, String channel, boolean desiredMute);

    void SetNextAVTransportURI(int instanceId, String nextURI, DlnaMediaModel nextURIMetaData);

    void SetPlayMode(int instanceId, String newPlayMode);

    void SetVolume(int instanceId, String channel, int desiredVolume);

    void Stop(int instanceId);
}
