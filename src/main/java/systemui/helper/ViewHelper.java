/*
 * Base helper bound to a view hierarchy's root; every operation here does nothing, leaving
 * behaviour to subclasses, and the flags are bits 1, 2 and 8.
 */
package systemui.helper;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ViewHelper {
    public static int FLAG_NONE = 0;
    public static int FLAG_VISIBLE = 0x1 << 0;
    public static int FLAG_ANIMATING = 0x1 << 1;
    public static int FLAG_LOCKED = 0x1 << 3;

    private final Reference<View> viewRef;
    protected int mode = 0;

    public ViewHelper(View root) {
        // A weak reference does not keep the root view alive; a null root leaves viewRef null.
        viewRef = root == null ? null : new WeakReference<>(root);
    }

    public void setMode(int mode) {

    }

    public void setOrientation(int orientation) {

    }

    public void reset() {

    }

    public void release() {

    }
}
