/*
 * Stand-in for the native player core's (Mcto/Puma) decoded audio block. The core is not
 * rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerAudioFormat {
    public int type;
    public byte[] data = new byte[0];
    public int size;
    public int sample_rate;
    public int channel;
    public int bits_per_sample;
}
