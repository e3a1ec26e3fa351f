package com.galrivan.iv.home.tab;

import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.a1_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import app.startup.DeviceFeatures;

import accessibility.AccessibilityNodeCompat;

/**
 * 在特定设备上为主页视图替换无障碍节点的类名
 */
public class AccessibilityHelper {

    /**
     * Instances come only from create().
     */
    private AccessibilityHelper() {}

    public static AccessibilityHelper create() {
        return new AccessibilityHelper();
    }

    /**
     * Does nothing unless one of the two DeviceFeatures switches is on. A RecyclerView gets a
     * delegate built around that RecyclerView; any other view goes through a1_2.p0.
     */
    public void install(View targetView) {
        if (!DeviceFeatures.isAccessibilityFixEnabled() && !DeviceFeatures.isAccessibilityFixForced()) return;
        if (targetView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) targetView;
            rv.setAccessibilityDelegateCompat(new RecyclerAccessibilityDelegate(rv));
        } else {
            a1_2.p0(targetView, new DefaultAccessibilityDelegate());
        }
    }

    private static class DefaultAccessibilityDelegate extends androidx.core.view.a_2 {
        DefaultAccessibilityDelegate() {
            super();
        }

        @Override
        public void f(View host, AccessibilityEvent event) {
            super.f(host, event);
        }

        @Override
        public void g(View host, AccessibilityNodeCompat info) {
            super.g(host, info);
            // Set after the super call so this fixed class name is the one left on the node.
            info.setClassName("UnableScrollBottomTop");
            Log.i("SampleAccessibility", "onInitializeAccessibilityNodeInfo: ");
        }
    }

    private static class RecyclerAccessibilityDelegate extends v_2 {
        public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void g(View host, AccessibilityNodeCompat info) {
            super.g(host, info);
            // Same fixed class name as the default delegate; the log also records whether the node
            // is scrollable.
            info.setClassName("UnableScrollBottomTop");
            Log.i("SampleAccessibility", "onInitializeAccessibilityNodeInfo: scrollable" + info.isScrollable());
        }
    }
}
