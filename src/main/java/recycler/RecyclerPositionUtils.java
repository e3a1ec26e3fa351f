package recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Visible positions of a RecyclerView whatever its layout manager: linear and grid managers answer
 * directly; a staggered grid answers with the smallest first and the largest last position over
 * its spans. RecyclerView.NO_POSITION (-1) when there is no view, no layout manager or another
 * kind of manager. Several names callers use mean the same thing; each says so.
 */
public final class RecyclerPositionUtils {

    private RecyclerPositionUtils() {
    }

    public static int getFirstVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view != null ? view.getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return min(((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view != null ? view.getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return max(((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view != null ? view.getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return min(((StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view != null ? view.getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return max(((StaggeredGridLayoutManager) lm).findLastCompletelyVisibleItemPositions(null));
        }
        return RecyclerView.NO_POSITION;
    }

    /** How many items are (at least partly) visible; 0 when unknown. */
    public static int getVisibleItemCount(RecyclerView view) {
        int first = getFirstVisiblePosition(view);
        int last = getLastVisiblePosition(view);
        return first < 0 || last < first ? 0 : last - first + 1;
    }

    /** Same as {@link #getLastVisiblePosition(RecyclerView)}. */
    public static int getVisibleItemPosition(RecyclerView view) {
        return getLastVisiblePosition(view);
    }

    /** Same as {@link #getFirstVisiblePosition(RecyclerView)}. */
    public static int findFirstVisibleItemPosition(RecyclerView view) {
        return getFirstVisiblePosition(view);
    }

    /** Same as {@link #getFirstVisiblePosition(RecyclerView)}. */
    public static int findFirstVisiblePosition(RecyclerView view) {
        return getFirstVisiblePosition(view);
    }

    /** Same as {@link #getLastVisiblePosition(RecyclerView)}. */
    public static int findLastVisibleItemPosition(RecyclerView view) {
        return getLastVisiblePosition(view);
    }

    /** Same as {@link #getLastVisiblePosition(RecyclerView)}. */
    public static int findLastVisiblePosition(RecyclerView view) {
        return getLastVisiblePosition(view);
    }

    /** Same as {@link #getFirstCompletelyVisiblePosition(RecyclerView)}. */
    public static int findFirstCompletelyVisibleItemPosition(RecyclerView view) {
        return getFirstCompletelyVisiblePosition(view);
    }

    /** Same as {@link #getLastCompletelyVisiblePosition(RecyclerView)}. */
    public static int findLastCompletelyVisibleItemPosition(RecyclerView view) {
        return getLastCompletelyVisiblePosition(view);
    }

    /**
     * Scrolls so the item at position sits offset pixels from the start (linear and staggered
     * managers; others just scroll to the position).
     */
    public static void scrollToPositionWithOffset(RecyclerView view, int position, int offset) {
        RecyclerView.LayoutManager lm = view != null ? view.getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (view != null) {
            view.scrollToPosition(position);
        }
    }

    private static int min(int[] positions) {
        int result = RecyclerView.NO_POSITION;
        if (positions != null) {
            for (int p : positions) {
                if (p != RecyclerView.NO_POSITION && (result == RecyclerView.NO_POSITION || p < result)) {
                    result = p;
                }
            }
        }
        return result;
    }

    private static int max(int[] positions) {
        int result = RecyclerView.NO_POSITION;
        if (positions != null) {
            for (int p : positions) {
                if (p > result) {
                    result = p;
                }
            }
        }
        return result;
    }
}
