/*
 * Tags a view from a table of templates. Each subclass fills mappings through initMappings and
 * decides matching through matches; onDispatch sets the mapped text of the first matching template
 * as the view's content description and returns true.
 */
package viewmapping;

import android.util.Log;
import android.view.View;

import app.tracking.TrackParams;

import java.util.HashMap;
import java.util.Map;

public abstract class MappedStrategy extends DispatchStrategy {

    /**
     * VGUI 的 mappings
     */
    protected final Map<TrackParams, String> mappings = new HashMap<>();

    public MappedStrategy() {
        // Runs from the superclass constructor, before any subclass field initializers, so
        // initMappings must not use subclass fields.
        initMappings(mappings);
    }

    @Override
    protected final synchronized boolean onDispatch(View input, TrackParams trackParams) {
        // HashMap order is unspecified, so when several templates match, which one wins is not
        // fixed.
        for (TrackParams template : mappings.keySet()) {
            if (matches(template, trackParams)) {
                String info = "pid=" + trackParams.channel + ",bid=" + trackParams.block + ",id=" + trackParams.rseat + ",did=" + trackParams.rseat;
                Log.i("VGUIMappedStrategy", "onDispatch: " + info + "\n" + mappings.get(template));
                input.setContentDescription(mappings.get(template));
                return true;
            }
        }
        return false;
    }

    protected abstract void initMappings(Map<TrackParams, String> mappings);

    protected abstract boolean matches(TrackParams template, TrackParams input);
}
