package app.danmaku.biz;

/**
 * Any sort keyed only on this treats all elements as ties.
 */
public class SortKey implements Comparable<SortKey> {
    // No ordering is defined; all keys compare equal.
    @Override
    public int compareTo(SortKey other) {
        return 0;
    }
}
