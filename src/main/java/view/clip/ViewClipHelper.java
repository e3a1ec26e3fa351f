/*
 * Clips a ViewGroup's drawing to a shape. attach() moves the view to a software layer and gives
 * the paint a DST_OUT mode, and invalidateClip() marks the outline for rebuilding. On the next
 * draw, drawClip() rebuilds the outline from the canvas size, then paints the part of the view
 * outside the shape, which erases it.
 */
package view.clip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class ViewClipHelper {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    protected PorterDuffXfermode keepMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Path tempPath = new Path();
    private final Path outlinePath = new Path();

    private View view;
    private boolean clipEnabled;
    private ClipPathHolder clipHelper = new ClipPathHolder();

    private boolean needsRebuild = true;

    public ViewClipHelper() {
        paint.setAntiAlias(true);
        // Only the opaque alpha matters here: under DST_OUT the painted area is erased completely
        // and the blue never shows.
        paint.setColor(0xff0000ff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
    }

    private void rebuildOutline(int canvasWidth, int canvasHeight) {
        outlinePath.reset();
        outlinePath.addRect(0, 0, getView().getWidth() * 1.0f, getView().getHeight() * 1.0f, Path.Direction.CW);
        // When the canvas has no size, the shape step is skipped and outlinePath stays the whole
        // view rectangle.
        if (canvasWidth > 0 && canvasHeight > 0) {
            clipHelper.updatePath(canvasWidth, canvasHeight);
            tempPath.reset();
            tempPath.set(clipHelper.getPath());
            // Subtracting the shape leaves the region outside it, which is the area drawClip
            // erases.
            outlinePath.op(tempPath, Path.Op.DIFFERENCE);

            float elevation = ViewCompat.getElevation(getView());
            if (elevation > 0) {
                try {
                    getView().setOutlineProvider(getView().getOutlineProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        getView().postInvalidate();
    }

    public boolean isClipEnabled() {
        // A plain View never clips, even when the flag is on.
        return this.getView() != null && this.getView() instanceof ViewGroup && clipEnabled;
    }

    public void drawClip(Canvas canvas) {
        if (!isClipEnabled()) {
            return;
        }

        if (needsRebuild) {
            rebuildOutline(canvas.getWidth(), canvas.getHeight());
            needsRebuild = false;
        }

        // This erases only what is already on the canvas, so it must run after the content has
        // been drawn.
        canvas.drawPath(outlinePath, paint);
    }

    public View getView() {
        return view;
    }

    public void attach(View view, boolean xpEnabled, ClipPathHolder.PathFactory pathFactory) {
        this.view = view;
        clipEnabled = xpEnabled;

        if (!isClipEnabled()) {
            return;
        }

        getView().setDrawingCacheEnabled(true);
        // ViewGroups skip their own drawing by default, and clearing this flag lets their draw
        // callbacks run.
        getView().setWillNotDraw(false);

        //use DST_OUT extract the shape
        paint.setXfermode(clearMode);

        // Drawing into the view's own software layer confines the DST_OUT erase to that layer.
        getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clipHelper.setFactory(pathFactory);

        invalidateClip();
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isClipEnabled()) {
            return;
        }

        if (changed) {
            invalidateClip();
        }
    }

    public void invalidateClip() {
        // The rebuild waits for the next draw because the shape is built from the canvas size.
        // attach() must have set a view before this is called.
        needsRebuild = true;
        getView().postInvalidate();
    }
}
