package mask;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mask index of a video (the "_maskinfo" file): the frame rate the masks were cut at, the pts
 * offset of each encoding of the video, and the parts, each covering a span of play time with its
 * own mask file. The fetch job sets tvId after parsing.
 */
@Keep
public class MaskPartInfo {

    /** The video the index belongs to; not part of the file. */
    public transient String tvId;

    /** Mask frames per second of play. */
    @SerializedName("timeScale")
    private double timeScale;

    /** The key in offsets of the encoding the masks were cut from. */
    @SerializedName("key")
    private String key;

    /** Pts offset (ms) per encoding, keyed "tvId_videoIndex". */
    @SerializedName("offsets")
    private JsonObject offsets;

    @SerializedName("parts")
    public List<MaskPart> parts;

    public double getTimeScale() {
        return timeScale;
    }

    public String getKey() {
        return key;
    }

    public JsonObject getOffsets() {
        return offsets;
    }

    /**
     * The part whose span holds the position (ms), or null when none does.
     */
    public MaskPart findPartAt(long position) {
        List<MaskPart> list = parts;
        if (list == null) {
            return null;
        }
        for (MaskPart part : list) {
            if (part != null && position >= part.startTime && position < part.endTime) {
                return part;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "MaskPartInfo{tvId=" + tvId + ", timeScale=" + timeScale + ", key=" + key
                + ", parts=" + (parts == null ? 0 : parts.size()) + "}";
    }

    /** One mask file: its number (from 1) and the play time it covers, in milliseconds. */
    @Keep
    public static class MaskPart {
        @SerializedName("index")
        public int index;

        @SerializedName("startTime")
        public long startTime;

        @SerializedName("endTime")
        public long endTime;

        @Override
        public String toString() {
            return "MaskPart{index=" + index + ", " + startTime + "-" + endTime + "}";
        }
    }
}
