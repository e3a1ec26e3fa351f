package app.statistics.events;

import java.util.HashMap;

/**
 * String-keyed statistics of the play: either one key and value (a VV2 value the VV also sends
 * as a header), or a map with its data type: TYPE_BIZ_DATA maps are the VV2 biz values
 * (pingback params), TYPE_EXTRA_DATA maps the extra values.
 */
public class BizDataEvent implements BeatEventCallback {

    public static final int TYPE = 2400;

    public static final int TYPE_PINGBACK_PARAMS = 1;
    public static final int TYPE_EXTRA_PARAMS = 2;
    public static final int TYPE_BIZ_DATA = TYPE_PINGBACK_PARAMS;
    public static final int TYPE_EXTRA_DATA = TYPE_EXTRA_PARAMS;

    private final int dataType;
    private final HashMap<String, String> params;
    private final String key;
    private final String value;

    public BizDataEvent(int dataType, HashMap<String, String> params) {
        this.dataType = dataType;
        this.params = params;
        this.key = null;
        this.value = null;
    }

    public BizDataEvent(String key, String value) {
        this.dataType = 0;
        this.params = null;
        this.key = key;
        this.value = value;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getDataType() {
        return dataType;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
