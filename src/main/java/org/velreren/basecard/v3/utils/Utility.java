package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small parsing helpers of the card rows.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * The indexes of a card kv such as "indexs" ("1,3" gives [1, 3]); parts that are not numbers
     * are skipped. Null for an empty text.
     */
    public static List<Integer> getIndexs(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (String part : text.split(",")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                result.add(Integer.parseInt(trimmed));
            } catch (NumberFormatException e) {
                // not an index
            }
        }
        return result;
    }
}
