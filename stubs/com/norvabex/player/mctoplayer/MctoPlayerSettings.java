/*
 * Stand-in for the native player core's (Mcto/Puma) settings struct: how a movie is decoded and
 * played (decoder choice as JSON, skipping of titles and trailer, subtitle rendering). The core is
 * not rebuilt; the struct only carries the values.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSettings {
    public boolean skip_titles;
    public boolean skip_trailer;
    public int subtitle_render;
    public String extend_info = "";
    public String decoder_type = "";

    public MctoPlayerSettings() {
    }
}
