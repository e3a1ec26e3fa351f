/*
 * Picks a reporter singleton by device type and passes it each view with its TrackParams through
 * dispatch.
 */
package app.tracking;

import android.view.View;

import app.startup.DeviceFeatures;
import app.visibility.AlwaysVisiblePolicy;
import app.caldano.VGuiManager;
import viewmapping.DispatchStrategy;

public class TrackReporter extends DispatchStrategy {
    public static TrackReporter instance = new TrackReporter();

    public static void reportView(View view, TrackParams params) {
        // A null view returns here, before any device check runs.
        if (view == null) {
            return;
        }
        TrackReporter reporter = resolveReporter();
        reporter.dispatch(view, params);
    }

    private static TrackReporter resolveReporter() {
        // Tablets and foldables get the VGuiManager instance; every other device gets
        // AlwaysVisiblePolicy, whether or not it is an auto, watch or TV device.
        if (!DeviceFeatures.isTablet() && !DeviceFeatures.isFoldable()) {
            if (!DeviceFeatures.isAuto() && !DeviceFeatures.isWatch() && !DeviceFeatures.isTv()) {
                return AlwaysVisiblePolicy.getInstance();
            }
            return AlwaysVisiblePolicy.getInstance();
        }
        return VGuiManager.getInstance();
    }

    @Override
    protected boolean onDispatch(View view, TrackParams params) {
        return false;
    }
}
