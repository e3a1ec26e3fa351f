package com.velreren.qyui.view;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The listener a {@link QyUiImageView} hands to every image request it makes. It passes each
 * callback on to the caller's own listener (the outer listener), if one is set, so a view can
 * react to its images (see AutoResizeControllerListener) and still report them to the caller.
 */
public class ImageControllerListener extends BaseControllerListener<ImageInfo> {

    private ControllerListener<ImageInfo> outerListener;

    public void setOuterListener(ControllerListener<ImageInfo> outerListener) {
        this.outerListener = outerListener;
    }

    public ControllerListener<ImageInfo> getOuterListener() {
        return outerListener;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        if (outerListener != null) {
            outerListener.onSubmit(id, callerContext);
        }
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (outerListener != null) {
            outerListener.onFinalImageSet(id, imageInfo, animatable);
        }
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        if (outerListener != null) {
            outerListener.onIntermediateImageSet(id, imageInfo);
        }
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        if (outerListener != null) {
            outerListener.onIntermediateImageFailed(id, throwable);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (outerListener != null) {
            outerListener.onFailure(id, throwable);
        }
    }

    @Override
    public void onRelease(String id) {
        if (outerListener != null) {
            outerListener.onRelease(id);
        }
    }
}
