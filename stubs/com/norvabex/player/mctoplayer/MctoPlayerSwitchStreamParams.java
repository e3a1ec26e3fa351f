/*
 * Stand-in for the native player core's (Mcto/Puma) stream switch params: how to switch
 * (1 smoothly) and the core's extend info for the target stream. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSwitchStreamParams {
    public int switch_mode;
    public long start_time;
    public String extend_info = "";
}
