/*
 * Tracks an activity window's size type, orientation and width on foldable devices, and runs the
 * onWindowSizeChanged hook and WindowSizeDispatcher's listeners only when one of the three differs
 * from the last values seen. Configuration changes and onResume refresh ScreenSizes' cache and
 * pass its configuration and size type to onConfigOrWindowChange, which makes the comparison; that
 * path is skipped in PiP mode. On other devices, configuration changes go straight to the
 * dispatcher's fragment listeners with UNKNOWN.
 */
package org.velreren.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.devicecheck.DeviceChecks;
import org.velreren.screentools.WindowOrientation;
import org.velreren.screentools.WindowSizeType;
import screen.size.ConfigChangeListener;
import screen.size.ScreenSizes;

public class BaseWindowSizeActivity extends FragmentActivity implements ConfigChangeListener {

    /**
     * The UNKNOWN and -1 starting values make the first report on a foldable device count as a
     * change, unless that report carries these same values.
     */
    private WindowSizeType windowSizeType = WindowSizeType.UNKNOWN;
    private WindowOrientation windowOrientation = WindowOrientation.UNKNOWN;
    private int windowWidth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls the hook directly with the cached values and skips both the comparison and the
     * dispatcher, so it fires even when nothing changed.
     */
    protected void manualWindowSizeChanged() {
        if (DeviceChecks.isFoldableDevice(this)) {
            onWindowSizeChanged(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
        }
    }

    /**
     * Empty hook for subclasses; this class calls it after a detected change or from
     * manualWindowSizeChanged.
     */
    protected void onWindowSizeChanged(Configuration configuration, WindowSizeType windowSizeType) {

    }

    @Override
    public void onConfigOrWindowChange(Configuration configuration, WindowSizeType windowSizeType) {
        if (!DeviceChecks.isFoldableDevice(this)) {
            return;
        }
        WindowOrientation wo = ScreenSizes.orientationOf(configuration);
        int ww = ScreenSizes.getWidth();
        if (this.windowSizeType != windowSizeType
                || this.windowOrientation != wo
                || this.windowWidth != ww) {
            // The fields are stored before anyone is notified, so a repeat call with the same
            // configuration and width reading starts no second round of notifications.
            this.windowSizeType = windowSizeType;
            this.windowOrientation = wo;
            this.windowWidth = ww;
            onWindowSizeChanged(configuration, windowSizeType);
            WindowSizeDispatcher.getInstance().notifyListeners(configuration, windowSizeType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DeviceChecks.isFoldableDevice(this)) {
            if (!ScreenSizes.isInPipMode(this)) {
                ScreenSizes.updateCache(this);
                onConfigOrWindowChange(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
            }
        } else {
            // No comparison is made on this path: every configuration change on a non-foldable
            // device is forwarded, with UNKNOWN as the size type.
            WindowSizeDispatcher.getInstance().notifyFragmentListeners(newConfig, WindowSizeType.UNKNOWN);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceChecks.isFoldableDevice(this)) {
            if (!ScreenSizes.isInPipMode(this)) {
                ScreenSizes.updateCache(this);
                onConfigOrWindowChange(ScreenSizes.getConfiguration2(), ScreenSizes.getSizeType());
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {

    }
}
