package app.statistics.events;

import android.util.SparseArray;

/**
 * Statistics values of the play for the VV, in one of three forms:
 * <ul>
 * <li>an int-keyed array of values (the rc parameters);</li>
 * <li>one int key and its value (e.g. 74, or 58 whether the play was preloaded), which the VV
 * stores through reportError and which getConfigType/getConfigValue also give;</li>
 * <li>a string tag key and its tag, which the VV stores as a start-play value.</li>
 * </ul>
 */
public class ConfigEvent2 implements BeatEventCallback {

    public static final int TYPE = 2200;

    private final SparseArray<String> rcParams;
    private final int errorCode;
    private final String errorDetail;
    private final String tagKey;
    private final String tag;

    public ConfigEvent2(SparseArray<String> rcParams) {
        this(rcParams, -1, null, null, null);
    }

    public ConfigEvent2(int key, String value) {
        this(null, key, value, null, null);
    }

    public ConfigEvent2(String tagKey, String tag) {
        this(null, -1, null, tagKey, tag);
    }

    private ConfigEvent2(SparseArray<String> rcParams, int errorCode, String errorDetail, String tagKey,
            String tag) {
        this.rcParams = rcParams;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.tagKey = tagKey;
        this.tag = tag;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public SparseArray<String> getRcParams() {
        return rcParams;
    }

    /**
     * The int key of the one-key form; -1 otherwise.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    /**
     * The same key as getErrorCode.
     */
    public int getConfigType() {
        return errorCode;
    }

    /**
     * The same value as getErrorDetail.
     */
    public String getConfigValue() {
        return errorDetail;
    }

    public String getTagKey() {
        return tagKey;
    }

    public String getTag() {
        return tag;
    }
}
