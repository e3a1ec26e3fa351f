/*
 * Stand-in for the native player core's (Mcto/Puma) movie params struct: what to open (type,
 * tvid or vid, file name), from where, the VRS data and the movie setting. The core is not
 * rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerMovieParams {
    public int type;
    public String tvid = "";
    public String vid = "";
    public long start_time;
    public String filename = "";
    public boolean is_charge;
    public boolean is_video_offline;
    public long cupid_vvid;
    public String vrs_param = "";
    public String vrs_vd_data = "";
    public String extend_info = "";
    public String subtitle_lang_setting = "";
    public MctoPlayerMovieSetting player_movie_setting = new MctoPlayerMovieSetting();
}
