/*
 * Stand-in for the native peer player core's callback interface: the core reports everything as
 * one command text. The core is not rebuilt.
 */
package com.norvabex.player.peerplayer;

public interface IPeerPlayerHandler {
    void OnPeerPlayerCallback(String cmd);
}
