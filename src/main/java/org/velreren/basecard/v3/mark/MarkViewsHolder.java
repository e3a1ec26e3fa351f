/*
 * Keeps up to seven mark view holders for one anchor, one fixed slot per mark key.
 * generateHolderId translates a key to its slot, from ct_mark at 0 to lu_mark at 6. Slots start
 * null and are filled by the controller. The named getters read fixed slots; for example,
 * getBRHolder reads slot 3, which holds rd_mark.
 */
package org.velreren.basecard.v3.mark;

import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;

public class MarkViewsHolder {

    public static final int MARK_TYPE_COUNT = 7;

    public AbsMarkViewHolder[] mAbsViewHolders = new AbsMarkViewHolder[MARK_TYPE_COUNT];

    public MarkViewsHolder() {
    }

    /**
     * The index is not checked, so a value outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public void setMarkViewHolder(int index, AbsMarkViewHolder markViewHolder) {
        mAbsViewHolders[index] = markViewHolder;
    }

    public void setMarkViewHolder(String markViewKey, AbsMarkViewHolder markViewHolder){
        int holderId = generateHolderId(markViewKey);
        // An unknown key yields -1, and the holder is then not stored.
        if(holderId >= 0){
            mAbsViewHolders[holderId] = markViewHolder;
        }
    }

    /**
     * A null key throws NullPointerException, because a switch on a String dereferences it. The
     * returned numbers must stay in step with the slot getters below and the controller's key
     * table.
     */
    public static int generateHolderId(String markViewKey){
        switch (markViewKey){
            case "ct_mark":
                return 0;
            case "bt_mark":
                return 1;
            case "ru_mark":
                return 2;
            case "rd_mark":
                return 3;
            case "rd_mark_2":
                return 4;
            case "ld_mark":
                return 5;
            case "lu_mark":
                return 6;
        }
        return -1;
    }

    public AbsMarkViewHolder getBBHolder() {
        return mAbsViewHolders[1];
    }

    public AbsMarkViewHolder getBLHolder() {
        return mAbsViewHolders[5];
    }

    public AbsMarkViewHolder getBRHolder() {
        return mAbsViewHolders[3];
    }

    public AbsMarkViewHolder getBR_2Holder(){
        return mAbsViewHolders[4];
    }

    public AbsMarkViewHolder getTLHolder() {
        return mAbsViewHolders[6];
    }

    public AbsMarkViewHolder getCTHolder(){
        return mAbsViewHolders[0];
    }

    public AbsMarkViewHolder getTRHolder() {
        return mAbsViewHolders[2];
    }

    public AbsMarkViewHolder getHolder(int index) {
        return mAbsViewHolders[index];
    }
}
