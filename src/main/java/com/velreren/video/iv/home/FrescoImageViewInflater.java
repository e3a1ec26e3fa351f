/*
 * Builds image views for layout elements on a Fresco SimpleDraweeView. newView creates the nested
 * view. applyBaseAttrs runs the base attributes first, then gives that view a drawee hierarchy
 * with center-crop scaling, no fade, optional per-corner rounding, and its current drawable as the
 * placeholder. attach removes click handling from the parent's view before the base attach. The
 * nested view hands tags and visibility to a controller, aspect-ratio measuring to a measurer, and
 * size requests to an owner that follows its window attach, detach and size changes.
 */
package com.velreren.video.iv.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.view.SizeProvider;
import com.velreren.video.iv.linerect.view.SizeProviderOwner;

import app.linerect.inflate.SimpleImageViewInflater;
import app.tile.TileNode;
import app.view.layout.AspectRatioMeasurer;
import app.view.layout.SpecSettable;
import app.view.layout.TagRegistry;
import app.view.layout.ViewVisibilityController;

public class FrescoImageViewInflater extends SimpleImageViewInflater {
    public FrescoImageViewInflater(Context context, Element element) {
        super(context, element);
    }

    /**
     * Returns true at the first positive radius; an empty array or one with only zero or negative
     * values gives false.
     */
    private boolean hasCornerRadius() {
        boolean hasRadius = false;
        float[] corners = this.corners;
        for (float cornerRadius : corners) {
            if (cornerRadius > 0) {
                hasRadius = true;
                break;
            }
        }
        return hasRadius;
    }

    @Override
    public void attach(TileNode parent) {
        View view = parent.getView();
        if (view != null) {
            // On Android, setting even a null click listener marks the view clickable, so
            // setClickable(false) must follow this call to leave it non-clickable.
            view.setOnClickListener(null);
            view.setClickable(false);
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        super.attach(parent);
    }

    @Override
    protected String getViewType(Element element) {
        // For id "a" and type "img" the key is "a:img", so two elements of the same type with
        // different ids get different keys.
        return element.id + ":" + element.type;
    }

    @Override
    protected void applyBaseAttrs(TileNode parent) {
        super.applyBaseAttrs(parent);
        // The parent's view is used as a SimpleDraweeView below, so it has to be one.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(parent.getView().getResources());


        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // A zero fade duration shows loaded images at once, with no crossfade.
        builder.setFadeDuration(0);
        if (hasCornerRadius()) {
            // each corner needs an x and a y radius
            float[] radii = new float[8];
            // Each corner fills one x and one y slot. Corners {4,0,0,4} become
            // {px4,px4,0,0,0,0,px4,px4}, where px4 is 4dp in pixels, and the int cast truncates a
            // value such as 2.5 to 2dp.
            for (int i = 0; i < corners.length; i++) {
                radii[i * 2] = radii[i * 2 + 1] = dpToPx((int) corners[i]);
            }

            builder.setRoundingParams(RoundingParams.fromCornersRadii(radii));
        }

        GenericDraweeHierarchy hierarchy = builder.build();

        // The current drawable is read before setHierarchy replaces the hierarchy, so the image
        // already shown stays as the placeholder.
        hierarchy.setPlaceholderImage(((SimpleDraweeView) parent.getView()).getDrawable());
        ((SimpleDraweeView) parent.getView()).setHierarchy(hierarchy);
    }

    @Override
    public ImageView newView() {
        return new MSimpleDraweeView(context);
    }

    /**
     * Drawee view that takes an aspect ratio and extra padding for measuring, accepts visibility
     * tags, and answers size requests through the owner helper.
     */
    public static class MSimpleDraweeView extends SimpleDraweeView implements SpecSettable, TagRegistry, SizeProvider {

        public MSimpleDraweeView(Context context) {
            super(context);
        }

        private final ViewVisibilityController stateHelper = new ViewVisibilityController(this);
        private final AspectRatioMeasurer sizeHelper = new AspectRatioMeasurer(this);


        /**
         * Holds pending size callbacks keyed for cancel and clear.
         */
        private final SizeProviderOwner linerectHelper = new SizeProviderOwner();

        @Override
        public void cancel(Object key) {
            linerectHelper.removeByKey(key);
        }

        @Override
        public void clear() {
            linerectHelper.clear();
        }

        @Override
        public void addTag(String tag) {
            stateHelper.addTag(tag);
        }

        @Override
        public void requestSize(SizeCallback callback) {
            linerectHelper.getSize(this, callback);
        }

        @Override
        public void removeTag(String tag) {
            stateHelper.removeTag(tag);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Attach here and detach below keep the owner bound to this view only while it is in a
            // window.
            linerectHelper.attach(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            linerectHelper.detach(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the measurer rewrites the specs, which are then passed on
            sizeHelper.measure(widthMeasureSpec, heightMeasureSpec);
            // The measurer's results are passed to the superclass as measure specs.
            super.onMeasure(sizeHelper.measuredWidth, sizeHelper.measuredHeight);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Runs after the superclass has recorded the new size, so the owner sees the current
            // dimensions.
            linerectHelper.onSizeChanged(this);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
        }

        public void setPaddingHeight(int height) {
            // The height is passed to the measurer as extra vertical space, not applied as padding
            // on the view.
            sizeHelper.setExtraVertical(height);
        }

        public void setPaddingWidth(int width) {
            sizeHelper.setExtraHorizontal(width);
        }

        @Override
        public void setSpec(float aSpec) {
            sizeHelper.setAspectRatio(aSpec);
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // Refreshes the controller after the visibility change has been applied, so it sees
            // the new state.
            stateHelper.refresh();
        }
    }
}
