/*
 * Wraps a native player handle created in the constructor and passes it to a native function for
 * each control call (initialize, start, stop, release, generic actions). Initialize stores the
 * caller's handler and hands the native side a PeerPlayerHandlerBridge built around this object.
 * OnPeerPlayerCallback relays commands to the stored handler and drops them while none is set.
 * Initialize is synchronized and succeeds at most once per instance: peer_player_valid records
 * whether native init succeeded.
 */
package com.norvabex.player.peerplayer;

import android.util.Log;
import android.view.Surface;

public class PeerPlayer implements IPeerPlayer, IPeerPlayerHandler {

    public PeerPlayer() {
        Log.v(Tag, "NativePlayerCreate");
        peer_player_valid = false;
        peer_player = NativePlayerCreate();
        Log.v(Tag, "NativePlayerCreate, player = " + peer_player);
    }

    // open api
    @Override
    public void CommonPlayAction(String cmd) {
        Log.v(Tag, "CommonPlayAction,param = " + cmd);
        NativePlayerCommonPlayAction(peer_player, cmd);
    }

    @Override
    public synchronized boolean Initialize(IPeerPlayerHandler
                                                   call_back, String ext_info) {
        Log.v(Tag, "Initialize, ext_info = " + ext_info);
        // If native init returns false, the flag stays false, so a later Initialize retries with a
        // fresh handler and bridge. After a success, every further call returns false.
        if (!peer_player_valid) {
            peer_player_handler = call_back;
            // The bridge is built around this instance, not around call_back.
            peer_player_handler_bridge = new PeerPlayerHandlerBridge(this);
            peer_player_valid = NativePlayerInit(peer_player, ext_info, peer_player_handler_bridge);
            Log.v(Tag, "Initialize, NativePlayerInit ret = " + peer_player_valid);
            return peer_player_valid;
        } else {
            Log.w(Tag, "Initialize, has inited");
            return false;
        }
    }

    @Override
    public void OnPeerPlayerCallback(String cmd) {
        Log.v(Tag, "OnPeerPlayerCallback, param = " + cmd);
        // The handler is null until Initialize runs, so commands that arrive earlier are ignored.
        if (peer_player_handler != null) {
            peer_player_handler.OnPeerPlayerCallback(cmd);
        }
    }

    @Override
    public boolean Release() {
        Log.v(Tag, "Release");
        // peer_player_valid is not cleared here, so Initialize still refuses after Release.
        return NativePlayerRelease(peer_player);
    }

    @Override
    public int Start(Surface surface, String image_cmd) {
        Log.v(Tag, "Start");
        return NativePlayerStart(peer_player, surface, image_cmd);
    }

    @Override
    public int Stop(String cmd) {
        Log.v(Tag, "Stop");
        return NativePlayerStop(peer_player, cmd);
    }

    // native api
    private native long NativePlayerCreate();

    private native int NativePlayerStart(long player, Surface surface, String cmd);

    private native int NativePlayerStop(long player, String cmd);

    private native boolean NativePlayerInit(long player, String ext_info, PeerPlayerHandlerBridge call_back_hoster);

    private native boolean NativePlayerRelease(long player);

    private native void NativePlayerCommonPlayAction(long player, String cmd);

    // internal
    private volatile boolean peer_player_valid;
    /**
     * Native handle from NativePlayerCreate, passed unchanged as the first argument of every
     * native call.
     */
    private long peer_player;
    private PeerPlayerHandlerBridge peer_player_handler_bridge = null;
    private IPeerPlayerHandler peer_player_handler = null;
    private static final String Tag = "PP_PLAYER";
    private static volatile boolean peerplayer_initialized = false;
    private static volatile boolean peerplayer_so_loaded = false;
}
