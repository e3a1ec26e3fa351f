package w6;

/**
 * The settings device grading gives one feature (such as "fluency") for this device's grade,
 * read by key. A key the config does not hold gives the caller's default.
 */
public interface GradingConfig {

    int valueInt(String key, int defaultValue);

    boolean valueBool(String key, boolean defaultValue);

    /** Same as valueBool(key, false). */
    boolean valueBool(String key);
}
