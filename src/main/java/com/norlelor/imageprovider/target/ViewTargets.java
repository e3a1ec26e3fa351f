package com.norlelor.imageprovider.target;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.view.ImageDisplayTarget;

/**
 * Helpers for views that show loaded images.
 */
public final class ViewTargets {

    private ViewTargets() {
    }

    /**
     * Clears what the view and all views inside it show, so the bitmaps they held are no longer
     * referenced and can go back to the pool. An image target clears itself without cancelling its
     * request, a plain ImageView drops its drawable.
     */
    public static void recycleResource(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageDisplayTarget) {
            ((ImageDisplayTarget) view).clearDisplay();
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleResource(group.getChildAt(i));
            }
        }
    }
}
