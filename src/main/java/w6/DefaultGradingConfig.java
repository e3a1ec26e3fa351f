package w6;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A grading config backed by a map of values as text. getDefault is the config used before
 * grading has run: it holds nothing, so every read gives the caller's default and the device
 * counts as not low-end.
 */
public class DefaultGradingConfig implements GradingConfig {

    private static final DefaultGradingConfig DEFAULT = new DefaultGradingConfig(null);

    private final Map<String, String> values;

    public DefaultGradingConfig(Map<String, String> values) {
        this.values = values == null ? Collections.<String, String>emptyMap() : new HashMap<>(values);
    }

    public static DefaultGradingConfig getDefault() {
        return DEFAULT;
    }

    @Override
    public int valueInt(String key, int defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean valueBool(String key, boolean defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    @Override
    public boolean valueBool(String key) {
        return valueBool(key, false);
    }
}
