package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * A {@link KeepRatioImageView} (height = width * ratio) that loads a bitmap from a URL for a
 * listener answered on the main thread.
 */
public class IViewImageView extends KeepRatioImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public IViewImageView(Context context) {
        super(context);
    }

    public IViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IViewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image at url; the listener is told the bitmap or the error on the main thread. It
     * does not set the bitmap itself.
     */
    public void setImageURI(Context context, String url, final AbstractImageLoader.ImageListener listener) {
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final int statusCode) {
                if (listener != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorResponse(statusCode);
                        }
                    });
                }
            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, final String imageUrl) {
                if (listener != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccessResponse(bitmap, imageUrl);
                        }
                    });
                }
            }
        }, false);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
