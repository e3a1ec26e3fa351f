package com.velreren.qyui.view;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The image listener of an {@link AutoResizeImageView}: once an image (or a progressive step of
 * it) is set, the view fits its free side to the image's aspect ratio. The callbacks then go on
 * to the caller's listener as usual.
 */
class AutoResizeControllerListener extends ImageControllerListener {

    private final AutoResizeImageView view;

    AutoResizeControllerListener(AutoResizeImageView view) {
        this.view = view;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        adjust(imageInfo);
        super.onFinalImageSet(id, imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        adjust(imageInfo);
        super.onIntermediateImageSet(id, imageInfo);
    }

    private void adjust(ImageInfo imageInfo) {
        // The view's own reference is set after its constructor ran; images come later.
        if (view.imageViewRef != null && view.getLayoutParams() != null) {
            view.adjustLayoutToImage(imageInfo, view.imageViewRef);
        }
    }
}
