package org.velreren.basecore.jobquequ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The tags of the jobs a queue's consumers have taken and not yet finished. While a tag is locked
 * no other job with that tag is handed out, so jobs of one tag run one after another.
 */
public class TagSet {

    private final Set<String> lockedTags = new HashSet<>();

    public synchronized void lock(String tag) {
        if (tag != null) {
            lockedTags.add(tag);
        }
    }

    public synchronized void unlock(String tag) {
        if (tag != null) {
            lockedTags.remove(tag);
        }
    }

    public synchronized boolean isLocked(String tag) {
        return tag != null && lockedTags.contains(tag);
    }

    /**
     * A copy of the locked tags, safe to read while others lock and unlock.
     */
    public synchronized Collection<String> getLockedTags() {
        return new ArrayList<>(lockedTags);
    }
}
