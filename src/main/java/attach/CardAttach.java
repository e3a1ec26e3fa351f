package attach;

import java.util.HashSet;
import java.util.Set;

/**
 * Pingback state attached to a card: which of its cells (at which rseat) have already been seen,
 * so that a show pingback is sent once. A null cell id stands for the whole card.
 */
public class CardAttach {

    private final Set<String> mSeen = new HashSet<>();

    private static String key(String cellId, int rseat) {
        return (cellId == null ? "" : cellId) + "#" + rseat;
    }

    public synchronized boolean isSeen(String cellId, int rseat) {
        return mSeen.contains(key(cellId, rseat));
    }

    public synchronized void markSeen(String cellId, int rseat) {
        mSeen.add(key(cellId, rseat));
    }

    public synchronized void clearSeen(String cellId, int rseat) {
        mSeen.remove(key(cellId, rseat));
    }

    /**
     * Forgets every seen mark.
     */
    public synchronized void clear() {
        mSeen.clear();
    }
}
