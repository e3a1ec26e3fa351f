package com.iqiyi.video.adview.view;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * A drawable with rounded corners that the view drawing it can clip to: through the outline when
 * one radius fits all corners, else through the path.
 */
public interface IClipPath {

    /** Clips the canvas to the rounded shape (when the outline cannot be used). */
    void applyClipPath(Canvas canvas);

    /** The rounded shape for a view of the given size. */
    Path getClipPath(int width, int height);

    /** Whether the view can clip through the outline (one radius for all corners). */
    boolean isCanUseOutlineToClip();
}
