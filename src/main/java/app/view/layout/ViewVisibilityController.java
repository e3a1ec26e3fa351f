/*
 * Makes sibling views follow one view's visibility. Each registered key is turned into a view id
 * by ViewIdCache. The sibling with that id in the same parent is set GONE when the owning view is
 * GONE, and VISIBLE otherwise. addTag applies a new key at once, and refresh reapplies every key.
 * removeTag only stops tracking, so the sibling keeps its current visibility.
 */
package app.view.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.logging.Logger2;

import app.ui.layout.ViewIdCache;

import java.util.ArrayList;
import java.util.List;

public class ViewVisibilityController implements TagRegistry {
    private final View view;
    private final List<String> tags = new ArrayList<>();

    /**
     * Only whether a value is set matters; it marks an apply already running on this thread.
     */
    private final ThreadLocal<Boolean> reentryGuard = new ThreadLocal<>();

    public ViewVisibilityController(View view) {
        this.view = view;
    }

    private static void setViewVisibility(ViewGroup parent, String key, boolean b) {
        View view = parent.findViewById(ViewIdCache.getInstance().getOrCreateId(key));
        if (view != null) {
            // Mirrors the owner: b is true only when the owning view is GONE.
            int i = b ? View.GONE : View.VISIBLE;
            view.setVisibility(i);
        }
    }

    /**
     * A nested call on the same thread is dropped. While debug logging is on it throws instead.
     */
    private void applyVisibility(String key) {
        if (reentryGuard.get() != null) {
            if (Logger2.isDebug()) {
                throw new RuntimeException("circle invalid effects");
            }

            return;
        }
        try {
            boolean b = view.getVisibility() == View.GONE;
            // The guard is set before any sibling changes, so a visibility listener that calls
            // back in is caught.
            reentryGuard.set(b);
            ViewParent vp = view.getParent();
            ViewGroup parent = null;
            if (vp instanceof ViewGroup) {
                parent = (ViewGroup) vp;
            }
            // A detached view applies nothing, but addTag has already stored the key, so a later
            // refresh applies it.
            if (parent == null) {
                return;
            }
            if (key == null) {
                for (String k : tags) {
                    setViewVisibility(parent, k, b);
                }
            } else {
                setViewVisibility(parent, key, b);
            }
        } finally {
            // The guard is cleared in finally, so an exception cannot leave this thread locked
            // out.
            reentryGuard.remove();
        }
    }

    public void refresh() {
        applyVisibility(null);
    }

    @Override
    public void addTag(String key) {
        // A key that is already registered is ignored, and its visibility is not reapplied.
        if (!tags.contains(key)) {
            tags.add(key);
            applyVisibility(key);
        }
    }

    @Override
    public void removeTag(String key) {
        tags.remove(key);
    }
}
