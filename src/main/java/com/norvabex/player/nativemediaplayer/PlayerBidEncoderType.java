package com.norvabex.player.nativemediaplayer;

/**
 * The highest bitrate id (bid) the device plays per codec and picture kind (normal, portrait,
 * panorama), the decoder chosen for panorama, and the 10-bit support, as the capability check
 * found them. data_valid is -1 until a detected result was taken, 1 after.
 */
public class PlayerBidEncoderType {

    /**
     * The highest bid of one codec and its decoder; max_bid -1 when unknown.
     */
    public static class BidDecoder {
        public int max_bid = -1;
        public int decoder;

        @Override
        public String toString() {
            return "{max_bid=" + max_bid + ", decoder=" + decoder + "}";
        }
    }

    public int data_valid = -1;
    public int is_supported_h265_10bit;
    public int is_supported_av1_10bit;

    public final BidDecoder normal_h264 = new BidDecoder();
    public final BidDecoder normal_h265 = new BidDecoder();
    public final BidDecoder normal_av1 = new BidDecoder();
    public final BidDecoder vertial_h264 = new BidDecoder();
    public final BidDecoder vertial_h265 = new BidDecoder();
    public final BidDecoder vertial_av1 = new BidDecoder();
    public final BidDecoder pano_h264 = new BidDecoder();
    public final BidDecoder pano_h265 = new BidDecoder();
    public final BidDecoder pano_av1 = new BidDecoder();

    @Override
    public String toString() {
        return "PlayerBidEncoderType{data_valid=" + data_valid + ", normal_h264=" + normal_h264
                + ", normal_h265=" + normal_h265 + ", normal_av1=" + normal_av1 + ", vertial_h264="
                + vertial_h264 + ", vertial_h265=" + vertial_h265 + ", vertial_av1=" + vertial_av1
                + ", h265_10bit=" + is_supported_h265_10bit + ", av1_10bit=" + is_supported_av1_10bit + "}";
    }
}
