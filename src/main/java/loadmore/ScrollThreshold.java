package loadmore;

/**
 * How close to the end a list may scroll before the next page is asked for: the number of items
 * left below the last visible one.
 */
public class ScrollThreshold {

    private final int remainingItems;

    public ScrollThreshold(int remainingItems) {
        this.remainingItems = Math.max(0, remainingItems);
    }

    public int getRemainingItems() {
        return remainingItems;
    }

    /** Whether a list of itemCount items, showing up to lastVisible, is near enough its end. */
    public boolean isReached(int lastVisible, int itemCount) {
        return itemCount > 0 && lastVisible >= itemCount - 1 - remainingItems;
    }
}
