package com.galrivan.iv.ivcore.renderscript;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A way of blurring one bitmap into another of the same size: prepared once for a bitmap size
 * and radius, then used for any number of blurs, and released when done.
 */
public interface BlurImpl {

    /**
     * Gets ready to blur bitmaps shaped like buffer with the given radius; false when blurring is
     * not available.
     */
    boolean prepare(Context context, Bitmap buffer, float radius);

    /**
     * Blurs input into output; both have the size given to prepare.
     */
    void blur(Bitmap input, Bitmap output);

    /**
     * Frees what prepare made; prepare may be called again afterwards.
     */
    void release();
}
