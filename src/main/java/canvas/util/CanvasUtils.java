/*
 * Forwards a bounded, alpha-faded layer save to the given canvas and returns its result; also
 * declares a callback for drawing.
 */
package canvas.util;

import android.graphics.Canvas;

public class CanvasUtils {

    public interface CanvasDrawer {

        /**
         * @param canvas call on this canvas
         */
        void draw(Canvas canvas);
    }

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }


}
