/*
 * Stand-in for the native player core's (Mcto/Puma) player settings struct: decoder, skipping of
 * titles and trailers, subtitle language. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSettings {
    public String decoder_type = "";
    public boolean skip_titles;
    public boolean skip_trailer;
    public int subtitle_render;
    public String extend_info = "";
}
