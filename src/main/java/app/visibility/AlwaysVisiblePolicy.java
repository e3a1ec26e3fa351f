package app.visibility;

import android.view.View;

import app.tracking.TrackParams;
import app.tracking.TrackReporter;

/**
 * The reporter for devices without the voice GUI: their views need no voice labels, so every
 * view is left as it is and the dispatch reports it unhandled.
 */
public class AlwaysVisiblePolicy extends TrackReporter {
    private static final AlwaysVisiblePolicy instance = new AlwaysVisiblePolicy();

    public static AlwaysVisiblePolicy getInstance() {
        return instance;
    }

    @Override
    protected boolean onDispatch(View view, TrackParams params) {
        return false;
    }
}
