/*
 * Does the same window tracking for a fragment. On foldable devices it keeps the last size type,
 * orientation and width, and when any of them differs it calls onWindowSizeChanged, notifies
 * WindowSizeDispatcher's listeners and then calls ThemeHelper.refresh on the host activity.
 * Configuration changes and onResume refresh ScreenSizes' cache and feed it into that comparison
 * unless the window is in PiP mode. On other devices, configuration changes go to the fragment
 * listeners with UNKNOWN.
 */
package org.velreren.base;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import app.devicecheck.DeviceChecks;
import org.velreren.screentools.WindowOrientation;
import org.velreren.screentools.WindowSizeType;
import screen.size.ConfigChangeListener;
import screen.size.ScreenSizes;
import theme.ThemeHelper;

public class BaseWindowSizeFragment extends Fragment implements ConfigChangeListener {

    private final String TAG = "BaseWindowSizeFragment";

    /**
     * These starting values make the first foldable report count as a change unless it matches
     * them.
     */
    private WindowOrientation currentOrientation = WindowOrientation.UNKNOWN;
    private int currentWindowWidth = -1;
    private WindowSizeType currentWindowType = WindowSizeType.UNKNOWN;

    /**
     * Calls only the hook, bypassing the change check, the dispatcher and the theme refresh.
     */
    protected void manualWindowSizeChanged() {
        if (DeviceChecks.isFoldableDevice(getActivity())) {
            onWindowSizeChanged(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
        }
    }

    protected void onWindowSizeChanged(Configuration configuration, WindowSizeType windowSizeType) {

    }

    @Override
    public void onConfigOrWindowChange(Configuration configuration, WindowSizeType windowSizeType) {
        // Every device and PiP check in this class uses getActivity(), the activity the fragment
        // is attached to at the moment of the call.
        if (!DeviceChecks.isFoldableDevice(getActivity())) {
            return;
        }
        WindowOrientation wo = ScreenSizes.orientationOf(configuration);
        int ww = ScreenSizes.getWidth();
        if (this.currentWindowType != windowSizeType || currentOrientation != wo || currentWindowWidth != ww) {
            this.currentWindowType = windowSizeType;
            this.currentOrientation = wo;
            this.currentWindowWidth = ww;
            onWindowSizeChanged(configuration, windowSizeType);
            WindowSizeDispatcher.getInstance().notifyListeners(configuration, windowSizeType);
            // Runs last, after the hook and the listeners have already received the new size.
            ThemeHelper.refresh(getActivity());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DeviceChecks.isFoldableDevice(getActivity())) {
            if (!ScreenSizes.isInPipMode(getActivity())) {
                ScreenSizes.updateCache(getActivity());
                onConfigOrWindowChange(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
            }
        } else {
            // Forwarded without comparison, with UNKNOWN as the size type.
            WindowSizeDispatcher.getInstance().notifyFragmentListeners(newConfig, WindowSizeType.UNKNOWN);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // super.onResume() runs first, then the cache refresh and the comparison.
        super.onResume();
        if (DeviceChecks.isFoldableDevice(getActivity())) {
            if (!ScreenSizes.isInPipMode(getActivity())) {
                ScreenSizes.updateCache(getActivity());
                onConfigOrWindowChange(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
            }
        }
    }
}
