/*
 * Glide target that puts a loaded Bitmap on an ImageTile; the base class handles placeholders,
 * errors and animation.
 */
package com.galrivan.iv.home.page.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

import com.norlelor.tileui.tile.ImageTile;

public class BitmapImageTileTarget extends ImageTileTarget<Bitmap> {

    public BitmapImageTileTarget(ImageTile imageTile, Context context, Lifecycle lifecycle) {
        super(imageTile, context, lifecycle);
    }

    @Override
    protected void setResource(Bitmap resource) {
        // The base class also calls this with null on loading, failure and clear, so null reaches
        // the tile here too.
        view.setImage(resource);
    }

    public BitmapImageTileTarget(ImageTile imageTile, Context context, Lifecycle lifecycle, float targetWidth, float targetHeight) {
        super(imageTile, context, lifecycle, targetWidth, targetHeight);
    }
}
