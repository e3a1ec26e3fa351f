/*
 * Stand-in for the native player core's (Mcto/Puma) picture subtitle. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerSubtitlePicture {
    /** Size of the picture in pixels, at the video's own size. */
    public int width;
    public int height;
    /** Where the picture goes on the video, in pixels from its top left corner. */
    public int x;
    public int y;
    /** ARGB_8888 pixels, width * height * 4 bytes. */
    public byte[] data;
}
