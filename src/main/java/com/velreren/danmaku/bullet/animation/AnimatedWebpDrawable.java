/*
 * Wraps a decoded animated WebP image and draws one frame at a time onto a Canvas. Instances come
 * from a byte array or stream, decoded with the WebPImage API and default decode options. The
 * constructor passes the image's size, frame count and loop count to the base class. drawFrame
 * renders a frame into one reusable ARGB bitmap, copies it to the canvas at the frame's offset,
 * and returns the frame's duration. That bitmap is state shared between calls, so work on it holds
 * the instance lock.
 */
package com.velreren.danmaku.bullet.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.io.InputStream;

import danmaku.util2.IoUtil;

/**
 * AnimatedImage animation container class
 */
public class AnimatedWebpDrawable extends AnimatedImageBase {

    /**
     * The animated image which this drawable wraps.
     */
    private AnimatedImage animatedImage;

    /**
     * The last frame rendered.
     */
    private Bitmap frameBitmap;

    private final Rect dstRect = new Rect();
    private final Rect srcRect = new Rect();

    /**
     * Private, so each instance is built from an AnimatedImage and its metadata always matches the
     * wrapped image.
     */
    private AnimatedWebpDrawable(int width, int height, int frames, int loopCount) {
        super(width, height, frames, loopCount);
    }

    public AnimatedWebpDrawable(AnimatedImage image) {
        this(image.getWidth(), image.getHeight(), image.getFrameCount(), image.getLoopCount());
        this.animatedImage = image;
    }

    /**
     * Recycling frees the pixel memory at once; nulling the field makes the next ensureBitmap
     * allocate a fresh bitmap instead of reusing a recycled one.
     */
    private synchronized void recycleBitmap() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    public static AnimatedWebpDrawable fromStream(InputStream inputStream) {
        return fromBytes(IoUtil.readBytes(inputStream));
    }

    public static AnimatedWebpDrawable fromBytes(byte[] bytes) {
        return new AnimatedWebpDrawable(WebPImage.createFromByteArray(bytes, ImageDecodeOptions.defaults()));
    }

    /**
     * Keeps the current bitmap if it is at least as wide and as tall as requested, else replaces
     * it; for example a 200x100 bitmap and a 300x100 canvas fail the width check, so a 300x100
     * bitmap is made.
     */
    private synchronized void ensureBitmap(int width, int height) {
        if (frameBitmap != null) {
            boolean widthOK = frameBitmap.getWidth() >= width;
            boolean heightOK = frameBitmap.getHeight() >= height;
            if (!widthOK || !heightOK) {
                recycleBitmap();
            }
        }
        if (frameBitmap == null) {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clearing on every call stops pixels of the previous frame showing through where the new
        // frame does not paint.
        frameBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Returns the frame's duration in milliseconds, or -1 when no bitmap is available or rendering
     * throws IllegalStateException.
     */
    public long drawFrame(Canvas canvas, int frameNumber) {
        AnimatedImageFrame frame = animatedImage.getFrame(frameNumber);
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        int xOffset = frame.getXOffset();
        int yOffset = frame.getYOffset();
        long duration = frame.getDurationMs();
        synchronized (AnimatedWebpDrawable.this) {
            int desiredWidth = canvas.getWidth();
            int desiredHeight = canvas.getHeight();
            ensureBitmap(desiredWidth, desiredHeight);
            if (frameBitmap == null) return -1;
            try {
                // The frame is rendered at its own size into the top-left of a bitmap that may be
                // larger.
                frame.renderFrame(frameWidth, frameHeight, frameBitmap);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return -1;
            }
            srcRect.set(0, 0, desiredWidth, desiredHeight);
            // The whole canvas-sized bitmap is shifted by the frame offset; with a 300x200 canvas
            // and offset (10, 20) the target is (10, 20) to (310, 220).
            dstRect.set(xOffset, yOffset, desiredWidth + xOffset, desiredHeight + yOffset);
            canvas.drawBitmap(frameBitmap, srcRect, dstRect, null);
            return duration;
        }
    }

    AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        return animatedImage.getFrameInfo(frameNumber);
    }

}
