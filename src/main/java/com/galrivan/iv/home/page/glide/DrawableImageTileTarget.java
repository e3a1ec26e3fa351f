/*
 * Glide target that puts a loaded Drawable on an ImageTile, wrapping each non-null drawable in
 * Draw before handing it to the tile.
 */
package com.galrivan.iv.home.page.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.lifecycle.Lifecycle;

import com.norlelor.tileui.tile.ImageTile;

public class DrawableImageTileTarget extends ImageTileTarget<Drawable> {
    public DrawableImageTileTarget(ImageTile imageTile, Context context, Lifecycle lifecycle) {
        super(imageTile, context, lifecycle);
    }

    @Override
    protected void setResource(Drawable resource) {
        if (resource == null) {
            // The cast picks the Drawable overload of setImage, since a bare null would be
            // ambiguous between it and the Bitmap overload.
            view.setImage((Drawable) null);
        } else {
            view.setImage(new Draw(resource));
        }
    }

    public DrawableImageTileTarget(ImageTile imageTile, Context context, Lifecycle lifecycle, float targetWidth, float targetHeight) {
        super(imageTile, context, lifecycle, targetWidth, targetHeight);
    }

    /**
     * Draw adds no behaviour to DrawableWrapper; the annotation silences the lint warning about
     * extending a restricted-API class.
     */
    @SuppressLint("RestrictedApi")
    public static class Draw extends DrawableWrapper {
        public Draw(Drawable wrapped) {
            super(wrapped);
        }
    }
}
