package app.statistics.events;

import android.util.SparseArray;

/**
 * Statistics values keyed by int (the rc parameters of the VV). Made either from a whole array
 * or from one key and value; the one-key form is also readable as getConfigType/getConfigValue
 * (e.g. key 58, whether the play was preloaded). The error code and detail, when set, are
 * reported by the VV as an error; the tag is stored under its tag key.
 */
public class ConfigEvent2 implements BeatEventCallback {

    public static final int TYPE = 2200;

    private final SparseArray<String> rcParams;
    private final int configType;
    private final String configValue;
    private int errorCode;
    private String errorDetail;
    private String tagKey;
    private String tag;

    public ConfigEvent2(SparseArray<String> rcParams) {
        this.rcParams = rcParams;
        this.configType = -1;
        this.configValue = null;
    }

    public ConfigEvent2(int key, String value) {
        this.rcParams = new SparseArray<>(1);
        this.rcParams.put(key, value);
        this.configType = key;
        this.configValue = value;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public SparseArray<String> getRcParams() {
        return rcParams;
    }

    /**
     * The key of the one-key form; -1 for the array form.
     */
    public int getConfigType() {
        return configType;
    }

    public String getConfigValue() {
        return configValue;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getTagKey() {
        return tagKey;
    }

    public String getTag() {
        return tag;
    }
}
