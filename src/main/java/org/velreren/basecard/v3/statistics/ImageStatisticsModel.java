package org.velreren.basecard.v3.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The pingback values an image of a card reports with its load (rpage, block, rseat and the
 * other statistics of its page, card, block and event), merged by ImageStatisticsModelBuilder.
 */
public class ImageStatisticsModel {

    public final HashMap<String, String> mParams = new HashMap<>();

    /**
     * Adds the entries (text values); null maps and null keys are skipped.
     */
    public void putAll(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                mParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Adds the entries whose keys are not there yet.
     */
    public void putAllIfAbsent(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !mParams.containsKey(entry.getKey())) {
                mParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public String get(String key) {
        return mParams.get(key);
    }
}
