package app.switches;

import android.content.Context;

/**
 * Switch lookup API. String results come from a key-value store, and int variants parse them.
 */
public interface SwitchQuery {
    int getIntSwitch(Context context, String subKey);

    String getSwitchByPackage(Context context, String subKey);

    String getResourceSwitch(String resKey, String iplanPos);

    String getBiAbSwitch(String sub);

    String getTechSwitch(String sub);

    String getBiFullSwitch(String sub);

    String getQiyiSwitch(String sub);

    int getQiyiIntSwitch(String sub);

    String getSwitch(String key, String subKey);

    /**
     * Keys of the "PHA-" form are A/B experiment keys and read the bi_ab node; all others read
     * the app's tech node.
     */
    default String getStringValue(String key) {
        if (key != null && key.startsWith("PHA-")) {
            return getBiAbSwitch(key);
        }
        return getQiyiSwitch(key);
    }

    /**
     * The switch as a number; missing or non-numeric values give 0.
     */
    default int getIntValue(String key) {
        String value = getStringValue(key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    default int getInt(String key) {
        return getIntValue(key);
    }

    default String getValue(String key) {
        return getStringValue(key);
    }

    /**
     * The switch under a node other than the tech node: "switchs." + node + "." + subKey.
     */
    default String getValue(String node, String subKey) {
        return getSwitch(node, subKey);
    }

    default String getSwitchValue(String key) {
        return getStringValue(key);
    }

    default String getString(String key) {
        return getStringValue(key);
    }

    default String getConfigValue(String key) {
        return getStringValue(key);
    }

    default String getConfig(String key) {
        return getStringValue(key);
    }

    default String queryValue(String key) {
        return getStringValue(key);
    }

    default String getStringOrEmpty(String key) {
        String value = getStringValue(key);
        return value == null ? "" : value;
    }

    default String getExperimentValue(String key) {
        return getBiAbSwitch(key);
    }

    /**
     * The switch, or defaultValue when it is empty.
     */
    default String getStringWithDefault(String key, String defaultValue) {
        String value = getStringValue(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * The switch of the node that belongs to the app's package.
     */
    default String getStringFromContext(Context context, String subKey) {
        return getSwitchByPackage(context, subKey);
    }

    default int getIntFor(Context context, String subKey) {
        return getIntSwitch(context, subKey);
    }
}
