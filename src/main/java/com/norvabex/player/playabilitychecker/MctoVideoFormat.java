/*
 * Describes one candidate format: ids from MctoUtil's tables, dimensions, frame rate, MIME type,
 * and a profile/level pair. supportState is a public mutable field that starts as
 * SUPPORT_STATE_UNKNOW. The getters build compact id keys or readable labels from these values.
 */
package com.norvabex.player.playabilitychecker;

import android.util.Pair;

public class MctoVideoFormat {
    public static final int NO_VALUE = -1;
    public static final int SUPPORT_STATE_UNKNOW = -1;
    public static final int SUPPORT_STATE_NOT_SUPPORT = 0;
    public static final int SUPPORT_STATE_SUPPORT = 1;

    public final int resoution_id;
    public final int codec_type_id;
    public final int frame_rate_id;

    public final int width;
    public final int height;
    public final float frameRate;
    public final String sampleMimeType;


    public int supportState;
    /**
     * The codec profile and level for video formats.
     */
    Pair<Integer, Integer> codecProfileAndLevel;

    public MctoVideoFormat(int resoution_id, int codec_type_id, int frame_rate_id, int width,
                           int height, float frameRate, String sampleMimeType, int profile, int level) {
        this.resoution_id = resoution_id;
        this.codec_type_id = codec_type_id;
        this.frame_rate_id = frame_rate_id;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.sampleMimeType = sampleMimeType;
        this.codecProfileAndLevel = new Pair<>(profile, level);
        this.supportState = SUPPORT_STATE_UNKNOW;
    }

    public String GetACodecIDString() {
        // Builds "a" followed by resoution_id, so an id of 2 gives "a2".
        return "a" + this.resoution_id;
    }

    public String GetAReadableName() {
        return this.sampleMimeType;
    }

    public String GetCodecIDString() {
        // For example, ids (6, 2, 2) give "v_6_2_2".
        return "v_" + this.resoution_id + "_" + this.codec_type_id + "_" + this.frame_rate_id;
    }

    public String GetReadableName() {
        // The same ids (6, 2, 2) give "4k_h265-10bit_60fps". An unknown id contributes its
        // "-unknow" label instead.
        return MctoUtil.ResolutionToString(this.resoution_id) + "_" +
                MctoUtil.CodecIDToString(this.codec_type_id) + "_" +
                MctoUtil.FrameToString(this.frame_rate_id);
    }

    public String ToString() {
        // The capitalized name means this does not override Object.toString, so string
        // concatenation and logging still use the default form.
        return sampleMimeType + ", [" + width + "," + height + "@" + frameRate + " ] ,ProfileLevel [" + codecProfileAndLevel.first + "," + codecProfileAndLevel.second + " ]";
    }
}
