/*
 * Ties a web panel's pause, resume and destroy handling to an Android Lifecycle, so the host
 * Activity or Fragment drives them. register attaches one observer and records the panel in a
 * static weak-keyed map, which isRegistered reads. Without an owner, register only logs and
 * records nothing. Each observer holds its panel weakly, and ON_DESTROY destroys the panel, drops
 * it from the map and clears the reference.
 */
package com.iqiyi.webview.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import app.webview.log.WebLog;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class PanelLifecycleObserver implements LifecycleObserver {

    /**
     * Shared by every observer. Weak keys let an entry disappear once its panel is garbage
     * collected, so a true result from isRegistered means register succeeded and ON_DESTROY has
     * not yet run for that panel.
     */
    private static final WeakHashMap<QYWebviewCorePanel, Boolean> activePanels = new WeakHashMap<>();

    private final WeakReference<QYWebviewCorePanel> panelRef;

    private PanelLifecycleObserver(@NonNull QYWebviewCorePanel panel) {
        this.panelRef = new WeakReference<>(panel);
    }

    public static void register(@NonNull QYWebviewCorePanel panel,
                                @Nullable LifecycleOwner owner) {
        if (owner != null) {
            // Registering the same panel twice adds two observers, so each lifecycle event would
            // reach the panel twice; the map still holds a single entry.
            owner.getLifecycle().addObserver(new PanelLifecycleObserver(panel));
            activePanels.put(panel, true);
            return;
        }

        // With no owner the panel is not put in the map, so isRegistered stays false and the host
        // must call pause, resume and destroy itself.
        WebLog.wtf(
                "WebViewLifecycleEventHandler",
                "This instance of QYWebviewCorePanel has no LifecycleOwner. " +
                        "Lifecycle events cannot be observed automatically. " +
                        "Please either call `onPause`, `onResume`, `destroy` methods manually, " +
                        "or pass current `Activity` or `Fragment` as lifecycleOwner via constructor. " +
                        "Otherwise abnormal behaviors may occur at runtime."
        );
    }

    public static boolean isRegistered(@Nullable QYWebviewCorePanel panel) {
        return panel != null && activePanels.containsKey(panel);
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        WebLog.debug("WebViewLifecycleEventHandler", "call onPause");
        final QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handlePause();
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        WebLog.debug("WebViewLifecycleEventHandler", "call onResume");
        final QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.handleResume();
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        WebLog.debug("WebViewLifecycleEventHandler", "call onDestroy");
        final QYWebviewCorePanel panel = panelRef.get();
        if (panel != null) {
            panel.destroy();
        }
        activePanels.remove(panel);
        // After clearing, any event delivered later sees null and leaves the panel alone.
        panelRef.clear();
    }
}
