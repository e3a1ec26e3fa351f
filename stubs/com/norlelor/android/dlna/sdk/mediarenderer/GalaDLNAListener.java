// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * Long (JSON) messages a phone sends to the renderer; the answer is appended to the buffer.
 */
public interface GalaDLNAListener {
    void onReceiveSendMessage(int command, String message, StringBuffer response);
}
