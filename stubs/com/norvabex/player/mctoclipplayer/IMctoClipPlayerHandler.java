/*
 * Stand-in for the native player core's (Mcto/Puma) clip player callback interface: the core
 * reports each event as an id and its data. The core is not rebuilt.
 */
package com.norvabex.player.mctoclipplayer;

public interface IMctoClipPlayerHandler {
    void OnMctoClipPlayerCallback(int info_id, String info_data);
}
