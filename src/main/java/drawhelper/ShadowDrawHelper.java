package drawhelper;

import android.graphics.ColorFilter;
import android.graphics.Paint;

/**
 * The paint that refresh headers and pull layouts draw their children through, as one offscreen
 * layer, so that an app-wide colour filter (for example a grey theme) applies to each child as a
 * whole. It is enabled while a filter is set with {@link #setLayerColorFilter}.
 */
public class ShadowDrawHelper {

    private static volatile ColorFilter layerColorFilter;

    private final Paint paint = new Paint();

    /** Sets the filter every helper draws with; null turns the layers off. */
    public static void setLayerColorFilter(ColorFilter filter) {
        layerColorFilter = filter;
    }

    public boolean isEnabled() {
        return layerColorFilter != null;
    }

    /** The layer paint, carrying the current filter. */
    public Paint getPaint() {
        paint.setColorFilter(layerColorFilter);
        return paint;
    }
}
