/*
 * Turns an emotion image path into a bitmap. The path becomes a file URI and ImageLoadHelper loads
 * it. Each successful bitmap goes to the owning loader's onBitmapResult, which decides whether the
 * waiting callback still receives it. Failures surface as exceptions only when CardContext reports
 * debug mode.
 */
package org.velreren.basecard.v3.style.text;

import android.graphics.Bitmap;

import org.velreren.basecard.common.utils.StringUtils2;

import app.common.ResultCallback;
import app.globals.AppHolder;
import app.logging.Logger2;

import java.io.File;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecore.imageloader.AbstractImageLoader;

class EmotionPathCallback implements ResultCallback<String> {
    final RichText.BaseBitmapLoader loader;
    final ResultCallback<Bitmap> callback;

    EmotionPathCallback(RichText.BaseBitmapLoader loader, final ResultCallback<Bitmap> callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onResult(Exception e, String path) {
        Logger2.log("RichText", path);
        // An empty or null path ends here, so the bitmap callback is never invoked.
        if (!StringUtils2.isEmpty(path)) {
            // For example "/data/e.png" becomes "file:/data/e.png", the form passed to the image
            // loader.
            final String uuri = new File(path).toURI().toString();
            ImageLoadHelper.getInstance().loadImage(AppHolder.application, uuri, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                    if (CardContext.isDebug()) {
                        throw new RuntimeException("get Emotion error,please check! code： " + errorCode + "  " + uuri);
                    }
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    loader.onBitmapResult(bitmap, callback, null);
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    // Outside debug mode a failed load reaches no callback, so the span stays
                    // without its image.
                    if (e == null) {
                        loader.onBitmapResult(bitmap, callback, e);
                    } else {
                        if (CardContext.isDebug()) {
                            throw new RuntimeException("get Emotion error,please check! code： " + e + "  " + uuri);
                        }
                    }

                }
            });
        }
    }
}
