/*
 * Stand-in for the native player core's (Mcto/Puma) clip player callback bridge: the object the
 * native library calls back into, which hands each callback to the Java handler. The core is not
 * rebuilt.
 */
package com.norvabex.player.mctoclipplayer;

public class PumaClipPlayerHandlerBridge {

    private final IMctoClipPlayerHandler handler;

    public PumaClipPlayerHandlerBridge(IMctoClipPlayerHandler handler) {
        this.handler = handler;
    }

    /** Called by the native side. */
    public void OnMctoClipPlayerCallback(int info_id, String info_data) {
        if (handler != null) {
            handler.OnMctoClipPlayerCallback(info_id, info_data);
        }
    }
}
