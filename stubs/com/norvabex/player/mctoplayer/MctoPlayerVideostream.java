/*
 * Stand-in for the native player core's (Mcto/Puma) video stream struct: bit stream code, HDR
 * type, frame rate and the core's extend info. The core is not rebuilt.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type;
    public int frame_rate;
    public String extend_info = "";

    public MctoPlayerVideostream() {
    }

    public MctoPlayerVideostream(int bitstream, int hdrType, int frameRate, String extendInfo) {
        this(bitstream, hdrType, extendInfo);
        this.frame_rate = frameRate;
    }

    public MctoPlayerVideostream(int bitstream, int hdrType, String extendInfo) {
        this.bitstream = bitstream;
        this.hdr_type = hdrType;
        this.extend_info = extendInfo;
    }
}
