/*
 * Stand-in for the native player core's (Mcto/Puma) process-wide init params. The core is not
 * rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerParams {
    public int platform;
    public String platform_code = "";
    public String app_version = "";
    public String business_user = "";
    public String mctoid = "";
    public int p1_id;
    public int p2_id;
    public String config_root_directory = "";
    public String data_root_directory = "";
    public String log_path_file = "";
    public String module_path_json = "";
    public String global_domain = "";
    public long max_memory_size;
    public boolean print_in_console;
    public String extend_info = "";
}
