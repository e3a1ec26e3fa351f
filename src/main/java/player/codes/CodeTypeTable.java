package player.codes;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * CodeTypeTable: provide a table for code type
 **/
public class CodeTypeTable {

    /**
     * Unknown codes map to type 0, because SparseIntArray.get returns 0 for an absent key;
     * getCodeType(108) gives 5, getCodeType(7) gives 0.
     */
    private static SparseIntArray codeTypes = new SparseIntArray();
    private static SparseBooleanArray flaggedCodes;

    static {

        codeTypes.put(0, 1);
        codeTypes.put(8, 1);

        codeTypes.put(1000, 8);

        codeTypes.put(10, 1);
        codeTypes.put(2, 1);
        codeTypes.put(11, 1);

        codeTypes.put(100, 5);
        codeTypes.put(108, 5);

        codeTypes.put(200, 4);
        codeTypes.put(208, 4);

        codeTypes.put(20, 1);

        // Holds exactly the codes given a type above, so isFlagged is true only for those eleven.
        flaggedCodes = new SparseBooleanArray();
        flaggedCodes.put(0, true);
        flaggedCodes.put(8, true);
        flaggedCodes.put(1000, true);

        flaggedCodes.put(10, true);
        flaggedCodes.put(11, true);
        flaggedCodes.put(100, true);

        flaggedCodes.put(108, true);
        flaggedCodes.put(200, true);
        flaggedCodes.put(208, true);

        flaggedCodes.put(2, true);
        flaggedCodes.put(20, true);
    }

    public static int getCodeType(int code) {
        return codeTypes.get(code);
    }

    public static boolean isCode20(int code) {
        return code == 20;
    }

    public static boolean isAlternateCode(int code) {
        return code == 208
                || code == 108
                || code == 8;
    }

    public static boolean isCode2(int code) {
        return code == 2;
    }

    public static boolean isFlagged(int error) {
        return flaggedCodes.get(error);
    }

    /**
     * A code the table holds no type for, but that falls in the scrolling (0-99), top (100-199)
     * or bottom (200-299) band, e.g. 9 or 101. Callers treat such a code as they treat a flagged
     * one (slower scroll, engine-drawn background); isFlagged stays false for it, so the parsers
     * still leave it out.
     */
    public static boolean isSecondaryCode(int code) {
        if (code <= 0 || code >= 300 || flaggedCodes.get(code)) {
            return false;
        }
        return flaggedCodes.get(code - code % 100);
    }

    /**
     * Whether a reply joined to a danmaku of this code sits on its left. A scrolling danmaku
     * moves left, so its reply follows on the right; a danmaku fixed at the top or bottom
     * (types 5 and 4) takes the reply on its left.
     */
    public static boolean isLeftAdjacentCode(int code) {
        int type = codeTypes.get(code);
        return type == 4 || type == 5;
    }

}
