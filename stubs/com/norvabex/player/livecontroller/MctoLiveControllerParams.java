/*
 * Stand-in for the native player core's (Mcto/Puma) live controller set-up: who the client is
 * (version, device id, platform codes) and extra JSON. The core is not rebuilt.
 */
package com.norvabex.player.livecontroller;

public class MctoLiveControllerParams {
    public String app_version = "";
    public String mctoid = "";
    public String platform_code = "";
    public String extend_info = "";
    public int p1_id;
    public int p2_id;
    public int platform;
    public String os = "";
}
