package com.norlelor.tileui.group;

/**
 * Rule helpers for {@link RelativeLayout2}. The rule indices are those of the platform's
 * RelativeLayout (0 left_of ... 21 align_parent_end); a rule slot holds an anchor id or "true".
 */
final class DimenUtil {

    /** The rules that place a tile relative to others vertically: above, below, align baseline/top/bottom. */
    static final int[] RULES_VERTICAL = {2, 3, 4, 6, 8};

    /** The rules that place a tile relative to others horizontally: left_of, right_of, align left/right, start_of, end_of, align start/end. */
    static final int[] RULES_HORIZONTAL = {0, 1, 5, 7, 16, 17, 18, 19};

    private DimenUtil() {
    }

    /**
     * True when a rule slot is set to "true" (a rule without anchor, such as center_in_parent).
     */
    static boolean isTrue(String rule) {
        return "true".equals(rule);
    }
}
