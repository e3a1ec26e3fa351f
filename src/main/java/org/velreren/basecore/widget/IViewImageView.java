package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * An ImageView whose height follows its width by a ratio (height = width * ratio; 0 keeps the
 * normal measuring), and which loads a bitmap from a URL for a listener that is answered on the
 * main thread.
 */
public class IViewImageView extends AppCompatImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private float heightRatio;

    public IViewImageView(Context context) {
        super(context);
    }

    public IViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IViewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(float ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public float getHeightRatio() {
        return heightRatio;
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * heightRatio);
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
