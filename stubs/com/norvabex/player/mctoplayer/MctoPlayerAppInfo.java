/*
 * Stand-in for the native player core's (Mcto/Puma) app info struct handed to Initialize: the
 * handlers and the settings of one player. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler;
    public IMctoPlayerDataListener data_listener;
    public MctoPlayerSettings settings;
    public String extend_info = "";
}
