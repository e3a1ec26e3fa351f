/*
 * Drawable tile target that scales each loaded drawable to the target size while keeping the
 * drawable's own shape, and reports ready images to a listener. setResource sends every resource
 * through getTargetDrawable, which wraps it in a CenteredDrawable sized from the target width and
 * height. After the base class has shown a ready drawable, the raw drawable is reported with the
 * item model, but only when both were set beforehand through setItemInfoModel and
 * setResourceReady.
 */
package com.galrivan.iv.home.page.glide;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.home.page.card.items.slideshow.MainItemView;

import app.widget.CenteredDrawable;

public class TargetSizeDrawableImageTileTarget extends DrawableImageTileTarget {

    private final float mTargetWidth;
    private final float mTargetHeight;
    /**
     * Target width divided by height, or 0 when either dimension is not positive; 0 makes
     * getTargetDrawable return drawables unchanged.
     */
    private final float aspectRatio;
    private MainItemView.IImageResourceReady mResourceReady;

    private ItemInfoModel mItemInfoModel;


    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        // The listener receives the unwrapped drawable, not the CenteredDrawable shown on the
        // tile.
        if (mItemInfoModel != null && mResourceReady != null) {
            mResourceReady.onResourceReady(resource, mItemInfoModel);
        }
    }

    @Override
    protected void setResource(Drawable resource) {
        // Null stays null here, so the base class still clears the tile.
        super.setResource(getTargetDrawable(resource));
    }

    public TargetSizeDrawableImageTileTarget(ImageTile imageTile, Context context, Lifecycle lifecycle, float targetWidth, float targetHeight) {
        super(imageTile, context, lifecycle, targetWidth, targetHeight);
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        if (targetHeight > 0 && targetWidth > 0) {
            aspectRatio = targetWidth / targetHeight;
        } else {
            aspectRatio = 0;
        }
    }

    // Wraps the drawable so that it keeps its own aspect ratio and fully covers the target size.
    @Nullable
    private Drawable getTargetDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Drawables without an intrinsic size, such as colour drawables that report -1, cannot be
        // scaled, and nothing can be scaled when the target size was unusable.
        if (intrinsicHeight <= 0 || intrinsicWidth <= 0 || aspectRatio == 0) {
            return drawable;
        }
        float drawableHeight = 1.0f * intrinsicHeight;
        float drawableWidth = 1.0f * intrinsicWidth;
        float drawableAspectRatio = drawableWidth / drawableHeight;
        float targetWidth, targetHeight;
        // The target is wider than the drawable, so the width is matched and the height overflows.
        // Example: target 400x200 (ratio 2), drawable 100x100 (ratio 1) gives width 400 and height
        // 100*400/100 = 400.
        if (aspectRatio > drawableAspectRatio) {
            targetWidth = mTargetWidth;
            targetHeight = drawableHeight * targetWidth / drawableWidth;
        } else {
            // When the ratios are equal this branch is taken and gives exactly the target size,
            // because width = drawableWidth * targetHeight / drawableHeight = targetWidth.
            targetHeight = mTargetHeight;
            targetWidth = drawableWidth * targetHeight / drawableHeight;
        }
        return new CenteredDrawable(drawable, targetWidth, targetHeight);
    }


    public void setItemInfoModel(ItemInfoModel itemInfoModel) {
        mItemInfoModel = itemInfoModel;
    }

    public void setResourceReady(MainItemView.IImageResourceReady resourceReady) {
        mResourceReady = resourceReady;
    }
}
