/*
 * Finds a child view by its resource name, resolving the id through ResIdLookup.
 */
package app.playerutil;

import android.view.View;
import android.view.ViewGroup;

import resource.ResIdLookup;

public class ViewFinder {
    public static final <T extends View> T findViewByName(ViewGroup viewGroup, String name) {
        // The result is cast to T at the call site, so asking for the wrong view type throws
        // ClassCastException there.
        return viewGroup.findViewById(ResIdLookup.getViewId(name));
    }

    /** Same as findViewByName. */
    public static <T extends View> T find(ViewGroup viewGroup, String name) {
        return findViewByName(viewGroup, name);
    }
}
