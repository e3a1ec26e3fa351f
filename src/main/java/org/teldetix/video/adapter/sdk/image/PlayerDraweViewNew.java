/*
 * Extends QiyiDraweeView with setImageURI overloads that ignore an empty or null URI and can add
 * rounding, a border, or a restart listener for animations. The three-argument overload hands off
 * to the two-argument ones when one of the option objects is null. The HierarchyOptions overload
 * hands off to the plain String overload when its options are null. The image is loaded by the
 * superclass setImageURI(Uri, ...) methods.
 */
package org.teldetix.video.adapter.sdk.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import imageconfig.HierarchyOptions;
import imageconfig.ImageOptions;
import app.log4.PlayerLog;

import org.velreren.basecore.widget.QiyiDraweeView;

public class PlayerDraweViewNew extends QiyiDraweeView {

    @SuppressWarnings("WeakerAccess")
    public PlayerDraweViewNew(Context context) {
        super(context);
    }

    @Override
    public void setImageURI(String uri) {
        // An empty or null URI returns early and leaves the current image as it is.
        if (TextUtils.isEmpty(uri))
            return;

        super.setImageURI(Uri.parse(uri), getContext());
    }

    @SuppressWarnings("WeakerAccess")
    public PlayerDraweViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers a listener that, for animated results, records the frame count and restarts
     * playback when the last frame is drawn.
     */
    public void setImageURI(String uri, ImageOptions options) {
        if (TextUtils.isEmpty(uri))
            return;

        // A one-element array lets the anonymous listeners write the count, since captured locals
        // must be effectively final; it stays -1 until the final image arrives.
        final int frameCount [] = new int[1];
        frameCount[0] = -1;

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Non-animated results get no animation listener, so nothing restarts for them.
                boolean animated = animatable instanceof AnimatedDrawable2;
                if (animated) {
                    frameCount[0] = ((AnimatedDrawable2)animatable).getFrameCount();
                }

                if(animated){
                    ((AnimatedDrawable2)animatable).setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {

                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {

                        }

                        @Override
                        public void onAnimationReset(AnimatedDrawable2 drawable) {

                        }

                        @Override
                        public void onAnimationRepeat(AnimatedDrawable2 drawable) {

                        }

                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                            PlayerLog.info("PlayerDraw", "onAnimationFrame current " + frameNumber + " get " + frameCount[0]);
                            // Example: with frameCount 10 the frames are 0 to 9, and frame 9 gives
                            // 9 + 1 == 10, so start() runs. The frameNumber > 0 test keeps a
                            // one-frame image (0 + 1 == 1) from restarting at every frame.
                            if (frameNumber > 0 && (frameNumber + 1) == frameCount[0]) {
                                drawable.start();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {}
        };

        super.setImageURI(Uri.parse(uri), listener);
    }

    @SuppressWarnings("WeakerAccess")
    public PlayerDraweViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageURI(String uri, ImageOptions options, HierarchyOptions hOption) {
        // Dispatch order: a null hOption is checked before a null options, so if both are null the
        // call reaches setImageURI(uri, null), which then falls back to the plain String overload.
        if (hOption == null) {
            setImageURI(uri, options);
            return ;
        }

        if (options == null) {
            setImageURI(uri, hOption);
            return ;
        }

        if (TextUtils.isEmpty(uri))
            return;

        // The rounded hierarchy is installed first, then a controller with auto-play animations is
        // set. After that the superclass is called with the same URI and a listener whose
        // callbacks do nothing.
        setHierarchy(hOption);
        setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setUri(uri).build());

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable anim) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };

        super.setImageURI(Uri.parse(uri), getContext(), listener);
    }

    /**
     * A null hOption means no rounding, so the plain String overload is used.
     */
    public void setImageURI(String uri, HierarchyOptions hOption) {
        if (hOption == null) {
            setImageURI(uri);
            return ;
        }
        if (TextUtils.isEmpty(uri))
            return;
        setHierarchy(hOption);
        super.setImageURI(Uri.parse(uri), getContext());
    }

    private void setHierarchy(HierarchyOptions hOption) {
        // A new hierarchy is built on every call and replaces the view's current one.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .build();
        // Circle mode ignores the radius; otherwise all corners get twice the given radius, so a
        // radius of 4 becomes 8.
        RoundingParams params = hOption.isCircle() ?  new RoundingParams().setRoundAsCircle(true):RoundingParams.fromCornersRadius(hOption.getRadius() * 2.0F);
        int color = hOption.getBorderColor();
        float boder = hOption.getBorderWidth();
        // A color of -1 means no border color is set, and the width is applied only when it is
        // positive.
        if (color != -1) {
            params.setBorderColor(color);
        }
        if (boder > 0) {
            params.setBorderWidth(boder);
        }
        hierarchy.setRoundingParams(params);
        setHierarchy(hierarchy);
    }
}
