/*
 * Stand-in for the native peer player core's callback bridge: the object the native library
 * calls back into, which hands each callback to the Java handler. The core is not rebuilt.
 */
package com.norvabex.player.peerplayer;

public class PeerPlayerHandlerBridge {

    private final IPeerPlayerHandler handler;

    public PeerPlayerHandlerBridge(IPeerPlayerHandler handler) {
        this.handler = handler;
    }

    /** Called by the native side. */
    public void OnPeerPlayerCallback(String cmd) {
        if (handler != null) {
            handler.OnPeerPlayerCallback(cmd);
        }
    }
}
