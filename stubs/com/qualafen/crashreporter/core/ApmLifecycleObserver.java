/*
 * Stand-in for the crash reporter SDK's ApmLifecycleObserver (the APM side that follows the
 * activities' lifecycle), which no registry serves. The SDK is not linked in this build, so the
 * lifecycle steps handed to it are not recorded.
 */
package com.qualafen.crashreporter.core;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * Receives onCreate to onDestroy of each activity (AppSessionMonitor forwards them) and, as
 * fragment lifecycle callbacks, the fragments' steps; every step keeps the empty default.
 */
public class ApmLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks
        implements DefaultLifecycleObserver {
}
