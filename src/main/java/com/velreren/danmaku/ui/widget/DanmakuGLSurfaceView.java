package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The surface danmaku view drawn by the GPU: on Android 8 and later each frame goes through a
 * hardware-accelerated canvas of the surface (earlier versions fall back to the software canvas
 * of DanmakuSurfaceView).
 */
public class DanmakuGLSurfaceView extends DanmakuSurfaceView {

    public DanmakuGLSurfaceView(Context context) {
        this(context, null);
    }

    public DanmakuGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Canvas lockCanvas() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getHolder().getSurface().lockHardwareCanvas();
        }
        return super.lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getHolder().getSurface().unlockCanvasAndPost(canvas);
            return;
        }
        super.unlockCanvasAndPost(canvas);
    }
}
