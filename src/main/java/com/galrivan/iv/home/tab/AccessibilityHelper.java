/*
 * Installs accessibility delegates that replace the class name in a home view's accessibility node
 * info with a fixed string. Both delegates first run their superclass's default setup, then
 * overwrite the class name and log the call. Call create() to get a helper, then call install once
 * for each target view.
 */
package com.galrivan.iv.home.tab;

import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import app.startup.DeviceFeatures;

/**
 * 在特定设备上为主页视图替换无障碍节点的类名
 */
public class AccessibilityHelper {

    /**
     * Construction only through create(), which returns a fresh instance each time; the helper
     * holds no state.
     */
    private AccessibilityHelper() {}

    public static AccessibilityHelper create() {
        return new AccessibilityHelper();
    }

    /**
     * Does nothing unless one of the two DeviceFeatures switches is on. A RecyclerView gets a
     * delegate built around that RecyclerView; any other view goes through ViewCompat.setAccessibilityDelegate.
     */
    public void install(View targetView) {
        if (!DeviceFeatures.isAccessibilityFixEnabled() && !DeviceFeatures.isAccessibilityFixForced()) return;
        if (targetView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) targetView;
            // A RecyclerView gets a RecyclerViewAccessibilityDelegate subclass so that it keeps
            // the RecyclerView's own scroll and collection info; a plain delegate would replace
            // that behaviour.
            rv.setAccessibilityDelegateCompat(new RecyclerAccessibilityDelegate(rv));
        } else {
            ViewCompat.setAccessibilityDelegate(targetView, new DefaultAccessibilityDelegate());
        }
    }

    /**
     * Delegate for views that are not a RecyclerView.
     */
    private static class DefaultAccessibilityDelegate extends AccessibilityDelegateCompat {
        DefaultAccessibilityDelegate() {
            super();
        }

        /**
         * Events pass through unchanged; only node info is altered.
         */
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Must come after super, which fills in the real class name; setting it first would be
            // overwritten.
            info.setClassName("UnableScrollBottomTop");
            Log.i("SampleAccessibility", "onInitializeAccessibilityNodeInfo: ");
        }
    }

    /**
     * super(recyclerView) lets the parent delegate read the list's layout manager when it builds
     * node info.
     */
    private static class RecyclerAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
        public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            // super sets scrollability and scroll actions from the RecyclerView first, so the
            // logged isScrollable value is the one reported.
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName("UnableScrollBottomTop");
            Log.i("SampleAccessibility", "onInitializeAccessibilityNodeInfo: scrollable" + info.isScrollable());
        }
    }
}
