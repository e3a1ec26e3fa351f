/*
 * Stand-in for the native player core's (Mcto/Puma) init params of the P2P (HCDN) module. The
 * core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerP2PParams {
    public int type;
    public int platform;
    public String platform_code = "";
    public String business_user = "";
    public String mctoid = "";
    public long max_cache_size;
    public boolean print_in_console;
    public String extend_info = "";
}
