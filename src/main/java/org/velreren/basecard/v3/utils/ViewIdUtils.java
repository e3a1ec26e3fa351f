/*
 * Turns small indexes into view ids by adding them to base ids from ViewIds, and tests whether an
 * id falls at or above the block base.
 */
package org.velreren.basecard.v3.utils;

import res.ViewIds;

public final class ViewIdUtils {
    private ViewIdUtils() {
    }

    private static final int BLOCK_ID_START = ViewIds.blockIdStart;
    private static final int VIEW_ID_START = ViewIds.viewIdStart;
    private static final int VIEW_ID_MAX_NUM = 30;
    private static final int DIVIDE_ID_START = ViewIds.divideIdStart;

    public static int createBlockId(int index) {
        return BLOCK_ID_START + index;
    }

    public static int createDivideId(int divideIndex) {
        return DIVIDE_ID_START + divideIndex;
    }

    public static int generateViewId(int index) {
        // View ids wrap every 30 indexes, so index 31 yields the same id as index 1.
        int remainder = index % VIEW_ID_MAX_NUM;
        return VIEW_ID_START + remainder;
    }

    public static boolean isValidLeftId(int id) {
        return id - BLOCK_ID_START >= 0;
    }
}
