/*
 * Draws a solid color with rounded corners, choosing between two clipping strategies. When mRadius
 * is positive, or all eight corner radii are equal and positive, getOutline supplies a rounded
 * outline and applyClipPath does nothing. Otherwise applyClipPath clips the canvas to a path built
 * from the per-corner radii. setRadii and setRadius update the shared radius, radii array and
 * path, so isCanUseOutlineToClip decides which path applies at draw time.
 */
package com.iqiyi.video.adview.view;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class RoundColorDrawable extends ColorDrawable implements IClipPath
{
    /**
     * Holds eight values, an x/y pair for each corner, in the layout Path.addRoundRect expects. It
     * starts all zero, which means no rounding.
     */
    private float[] mCornerRadii = new float[8];
    private RectF mCornerRect = new RectF();
    private Path mClipPath = new Path();
    private int mRadius;

    // Returns true unless all radii are equal and positive.
    private boolean checkIsConvexRoundRadius(float[] radii)
    {
        // Given null, this returns false, which isCanUseOutlineToClip reads as "outline usable".
        // Examples: eight 10s give false, {10,10,0,...} gives true, and all zeros give true.
        if (radii == null) {
            return false;
        }
        float last = -1.0F;
        boolean isConvexRoundRadius = true;
        for (int i = 0; i < radii.length; i++) {
            if (i == 0) {
                last = radii[i];
            } else if (last != radii[i]) {
                isConvexRoundRadius = false;
                break;
            }
        }
        if ((!isConvexRoundRadius) || (!(last > 0.0F))) {
            return true;
        }
        return false;
    }

    private float[] getRadii()
    {
        return mCornerRadii;
    }

    private int getRadius()
    {
        return mRadius;
    }

    private boolean hasRoundCorner()
    {
        if (mCornerRadii != null) {
            for (int i = 0; i < mCornerRadii.length; i++)
            {
                // True as soon as any one radius is above zero, even if the others are zero.
                if (mCornerRadii[i] > 0.0F) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null keeps the current radii. Otherwise exactly eight values are copied, so a shorter array
     * throws. The radius and path are reset only when outline clipping can be used.
     */
    private void setRadii(float[] radii)
    {
        if (radii == null) {
            radii = mCornerRadii;
        } else {
            System.arraycopy(radii, 0, mCornerRadii, 0, 8);
        }
        // This check runs after the copy, but a previously positive mRadius alone makes it true.
        // In that case mRadius is overwritten with the first new corner value even when the
        // corners now differ.
        if (isCanUseOutlineToClip())
        {
            mRadius = (int)radii[0];
            mClipPath.reset();
        }
    }

    public void applyClipPath(Canvas canvas)
    {
        if (!isCanUseOutlineToClip())
        {
            // Flags 3 are ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG, added so the clipped edge is
            // smoothed. With default all-zero radii and mRadius 0, this branch runs and clips to
            // an unrounded rectangle.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.clipPath(getClipPath(canvas.getWidth(), canvas.getHeight()));
        }
    }

    /**
     * Rebuilds the shared path on every call, sized to the given width and height. Callers get
     * back the same Path instance each time.
     */
    public Path getClipPath(int width, int height) {
        mCornerRect.set(0.0F, 0.0F, width, height);
        mClipPath.reset();
        mClipPath.addRoundRect(mCornerRect, mCornerRadii, Path.Direction.CW);
        return mClipPath;
    }

    public void getOutline(Outline outline)
    {
        if (isCanUseOutlineToClip())
        {
            // Uses the single mRadius for all four corners against the drawable's bounds. An alpha
            // of 0 keeps any shadow cast from this outline invisible.
            outline.setRoundRect(getBounds(), mRadius);
            outline.setAlpha(0.0F);
        }
    }

    public boolean isCanUseOutlineToClip()
    {
        // A positive mRadius is enough on its own. Otherwise the outline can be used only when
        // every radius in mCornerRadii is equal and positive.
        if (mRadius > 0) {
            return true;
        }
        return checkIsConvexRoundRadius(mCornerRadii) ^ true;
    }

    public void setRadius(int radius)
    {
        mRadius = radius;
        // The cached path is reset only when the corner radii are uniform and positive.
        if (!checkIsConvexRoundRadius(mCornerRadii)) {
            mClipPath.reset();
        }
    }
}
