/*
 * A SurfaceView that paints its whole surface black each time the surface is created or changes
 * size, giving an opaque black backdrop. Each constructor registers the same callback on the
 * view's holder, and nothing is drawn when the surface is destroyed.
 */
package com.iqiyi.videoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BgSurfaceView extends SurfaceView {

    public BgSurfaceView(Context context) {
        super(context);
        registerCallback();
    }

    public BgSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerCallback();
    }

    public BgSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerCallback();
    }

    private void registerCallback() {
        getHolder().addCallback(callback);
    }

    /**
     * Instance initializers run before constructor bodies, so this field is already set when
     * registerCallback adds it.
     */
    private final SurfaceHolder.Callback callback = new BlackSurfaceCallback();

    /**
     * Static, so the callback keeps no reference to the view.
     */
    private static class BlackSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The format is set before the canvas is locked, so the black fill is drawn in the
            // translucent pixel format.
            holder.setFormat(PixelFormat.TRANSLUCENT);
            Canvas canvas= holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            holder.setFormat(PixelFormat.TRANSLUCENT);
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

}
