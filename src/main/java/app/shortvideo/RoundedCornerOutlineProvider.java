package app.shortvideo;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded-rectangle outline of its full size, so that with clipToOutline set its
 * content is cut to round corners of the given radius in pixels.
 */
public class RoundedCornerOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public RoundedCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
