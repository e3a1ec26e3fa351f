package com.iqiyi.video.adview.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import app.log4.PlayerLog;

/**
 * Drawable factory for ad images: still bitmaps become BitmapDrawables of the view's resources;
 * other images (animated ones) are left to Fresco's own factories. The tag names the view in the
 * log when a bitmap has been recycled before it could be shown.
 */
public class ADDrawableFactory implements DrawableFactory {

    private final Resources mResources;
    private final String mTag;

    public ADDrawableFactory(Resources resources, String tag) {
        mResources = resources;
        mTag = tag;
    }

    @Override
    public boolean supportsImageType(CloseableImage image) {
        return image instanceof CloseableStaticBitmap;
    }

    @Override
    public Drawable createDrawable(CloseableImage image) {
        if (!(image instanceof CloseableStaticBitmap)) {
            return null;
        }
        Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            PlayerLog.infoArgs("PLAY_SDK_AD", mTag, " bitmap recycled, nothing to draw");
            return null;
        }
        return new BitmapDrawable(mResources, bitmap);
    }
}
