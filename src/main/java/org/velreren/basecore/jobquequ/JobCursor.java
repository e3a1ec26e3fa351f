package org.velreren.basecore.jobquequ;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Jobs read from a {@link JobStore}, in the order the store runs them. It holds a copy, so the
 * store may change while the cursor is read.
 */
public class JobCursor implements Iterator<JobHolder> {

    private final List<JobHolder> holders;
    private int position;

    public JobCursor(List<JobHolder> holders) {
        this.holders = holders != null ? holders : Collections.<JobHolder>emptyList();
    }

    public int getCount() {
        return holders.size();
    }

    @Override
    public boolean hasNext() {
        return position < holders.size();
    }

    @Override
    public JobHolder next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        return holders.get(position++);
    }
}
