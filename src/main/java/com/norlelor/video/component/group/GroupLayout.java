package com.norlelor.video.component.group;

import com.norlelor.video.component.layout.BlockLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A block laid out in rows of items (a grid). How many items each row holds comes from
 * mNumRows, or row by row from a NumRows controller, as a card's "2,3,~" column style gives.
 */
public abstract class GroupLayout extends BlockLayout {

    protected NumRows mNumRowsController;

    public void setNumRowsController(NumRows numRows) {
        mNumRowsController = numRows;
    }

    /**
     * The item count of one row.
     */
    public interface RowCount {
        int count();
    }

    /**
     * Rows in order, each with its item count. Positions are counted from the block's first
     * position. Past the listed rows the last row's count repeats; with no rows at all both
     * lookups answer 0, and the layout falls back to its own row count.
     */
    public static class NumRows {
        private final List<RowCount> mRows = new ArrayList<>();
        private int mTotal;

        /**
         * Adds one row of count items.
         */
        public void add(int count, RowCount rowCount) {
            mRows.add(rowCount);
            mTotal += count;
        }

        public int size() {
            return mRows.size();
        }

        public int getItemCount() {
            return mTotal;
        }

        /**
         * The item count of the row holding the given position, 0 when nothing is known.
         */
        public int getNumRows(int subPosition) {
            int row = findRow(subPosition);
            return row < 0 ? 0 : Math.max(0, mRows.get(row).count());
        }

        /**
         * The column of the given position within its row, 0 when nothing is known.
         */
        public int getColumn(int subPosition) {
            if (mRows.isEmpty() || subPosition < 0) {
                return 0;
            }
            int start = 0;
            for (int i = 0; i < mRows.size(); i++) {
                int count = mRows.get(i).count();
                if (count <= 0) {
                    continue;
                }
                if (subPosition < start + count) {
                    return subPosition - start;
                }
                start += count;
            }
            int last = mRows.get(mRows.size() - 1).count();
            return last <= 0 ? 0 : (subPosition - start) % last;
        }

        private int findRow(int subPosition) {
            if (mRows.isEmpty() || subPosition < 0) {
                return -1;
            }
            int start = 0;
            for (int i = 0; i < mRows.size(); i++) {
                int count = mRows.get(i).count();
                if (subPosition < start + count) {
                    return i;
                }
                start += Math.max(0, count);
            }
            return mRows.size() - 1;
        }
    }
}
