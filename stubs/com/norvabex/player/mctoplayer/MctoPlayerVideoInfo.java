/*
 * Stand-in for the native player core's (Mcto/Puma) video info struct, which the core fills
 * for the open video. The core is not rebuilt; this holds the same fields so the player code
 * can read them, and stays at its defaults when no core is present.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideoInfo {
    public int width;
    public int height;
    /** 1 plain, above 1 panoramic. */
    public int pano_type;
    /** 1 plain, above 1 three-dimensional. */
    public int dimension_type;
    /** 0 none, 1 Dolby Vision, 2 HDR10. */
    public int hdr_type;
    /** 0 clear stream, 1 China DRM, 2 Widevine. */
    public int drm_type;
    public int file_container;
    public int play_src_type;
    public String extend_info = "";
}
