/*
 * Base Glide target for ImageTile views. Every non-ready callback (loading, failure, clear) first
 * resets the resource to null through setResourceInternal and then shows the placeholder or error
 * drawable, so subclasses only implement setResource. A ready resource goes through Glide's
 * transition when one is given, using an adapter that reads and writes the tile's image; otherwise
 * it is set directly. An Animatable resource is kept in one field, started when set, and started
 * or stopped again with onStart and onStop.
 */
package com.galrivan.iv.home.page.glide;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.norlelor.tileui.tile.ImageTile;

public abstract class ImageTileTarget<Z> extends CustomTileTarget<ImageTile, Z> {

    /**
     * Holds the current resource when it is Animatable, else null; it is replaced each time a
     * resource or null is set.
     */
    private Animatable animatable;

    public ImageTileTarget(ImageTile tile, Context context, Lifecycle lifecycle) {
        super(tile, context, lifecycle);
    }

    public ImageTileTarget(ImageTile tile, Context context, Lifecycle lifecycle, float targetWidth, float targetHeight) {
        super(tile, context, lifecycle, targetWidth, targetHeight);
    }

    private void maybeUpdateAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    private void setDrawable(@Nullable Drawable drawable) {
        view.setImage(drawable);
    }

    /**
     * The subclass shows the resource first, then animation is tracked; passing null only forgets
     * the animatable, so onResourceCleared stops it beforehand.
     */
    private void setResourceInternal(@Nullable Z resource) {
        setResource(resource);
        maybeUpdateAnimatable(resource);
    }

    protected abstract void setResource(@Nullable Z resource);

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The resource is cleared before the error drawable is set, so the error drawable is what
        // remains on the tile.
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // It must be stopped here, because setResourceInternal(null) drops the only reference to
        // it.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        // Runs the parent's loading step before the tile is reset to the placeholder.
        super.onResourceLoading(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }


    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // Glide's Transition.transition returns false when it did not apply the resource, so the
        // resource is set directly; when it returns true the transition has already put the
        // drawable on the tile through the adapter, and only animation tracking remains.
        if (transition == null || !transition.transition(resource, new TransitionViewAdapter(view.getObject()))) {
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }
    }

    @Override
    public void onStart() {
        // Resumes an animated resource that was set earlier, once the lifecycle starts again.
        super.onStart();
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        // Pauses the animated resource while the lifecycle is stopped; onStart restarts it.
        super.onStop();
        if (animatable != null) {
            animatable.stop();
        }
    }

    /**
     * Lets Glide transitions such as cross-fades read and replace the tile's image as if it were a
     * view's drawable.
     */
    private static class TransitionViewAdapter implements Transition.ViewAdapter {

        private final ImageTile mImageTile;

        private TransitionViewAdapter(ImageTile mTileView) {
            this.mImageTile = mTileView;
        }

        @Nullable
        @Override
        public Drawable getCurrentDrawable() {
            return mImageTile.getImage();
        }

        @Nullable
        @Override
        public View getView() {
            // A tile is not an Android View, so no view is offered.
            return null;
        }

        @Override
        public void setDrawable(@Nullable Drawable drawable) {
            mImageTile.setImage(drawable);
        }
    }

}
