package nd;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

/**
 * Inflates the player's ad layouts, and keeps one inflated view per layout id that was handed
 * back with putView, so the next request for that layout reuses it instead of inflating again
 * (the roll ad layout is large and is asked for on every roll ad). A kept view is given out once;
 * a view still attached to a parent is not reused.
 */
public final class AdLayoutInflater {

    private static final AdLayoutInflater INSTANCE = new AdLayoutInflater();

    private final SparseArray<View> mKeptViews = new SparseArray<>();

    private AdLayoutInflater() {
    }

    public static AdLayoutInflater getInstance() {
        return INSTANCE;
    }

    /** The layout's kept view if there is a free one, else a newly inflated one (no parent). */
    public synchronized View inflate(Context context, int layoutId) {
        View kept = mKeptViews.get(layoutId);
        if (kept != null) {
            mKeptViews.remove(layoutId);
            ViewParent parent = kept.getParent();
            if (parent == null) {
                return kept;
            }
        }
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Same as inflate. */
    public View getView(Context context, int layoutId) {
        return inflate(context, layoutId);
    }

    /** Keeps view as the reusable view of layoutId, replacing any kept before. */
    public synchronized void putView(int layoutId, View view) {
        if (view == null) {
            mKeptViews.remove(layoutId);
            return;
        }
        mKeptViews.put(layoutId, view);
    }
}
