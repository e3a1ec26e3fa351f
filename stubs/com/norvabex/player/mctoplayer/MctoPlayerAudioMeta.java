/*
 * Stand-in for the native player core's (Mcto/Puma) timing of a decoded audio block. The core is
 * not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerAudioMeta {
    public double decode_pts;
    public double clock_pts;
}
