/*
 * Draws danmaku bullets over video in a transparent GLSurfaceView, with OpenGL work on the GL
 * thread and timing and data work on a separate handler thread. Lifecycle calls such as setParser,
 * seekTo/start, pause, resume, hide/show and stop/release create or tear down a DanmakuHandler and
 * a BulletEngine. The inner DanmakuRenderer binds that engine to the surface and renders each
 * requested frame. Rendering is on demand, so frames come from requestRender calls made by
 * getFrameTime, clear, alpha changes and captures. The view's monitor lock is shared by the frame
 * callback, surface teardown and engine release, so teardown waits for a frame in progress.
 */
package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.core.compat.UriStubs;
import danmaku.engine.DanmakuEngine;
import danmaku.engine.DanmakuHandler;
import danmaku.engine.DanmakuSurface;
import danmaku.engine.DanmakuView2;
import danmaku.engine.PerformanceMonitor;
import player.codes.BitmapProvider;
import danmaku.config.DanmakuParserBase;
import danmaku.render.BulletEngineRenderer;
import danmaku.util.DimenUtils;
import danmaku.touch.TouchBulletHandler;
import danmaku.touch.TouchListener;
import danmaku.util2.BitmapUtil2;
import danmaku.util2.Logger2;
import danmaku.util2.SystemClockUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView implementation of DanmakuView2
 * <br />
 * This class render danmaku messages in a dedicated thread
 */
public class BulletGLSurfaceView extends GLSurfaceView implements DanmakuView2, DanmakuSurface {

    /**
     * Chooses the looper in createDrawLooper: 1 for the main looper, 2 for urgent-display
     * priority, 3 for lowest priority, anything else for default priority. It is read only when a
     * new handler is created.
     */
    protected int drawingThreadType = 0;

    /**
     * Stored and returned by setDanmakuVisible/isDanmakuVisible; no drawing step in this class
     * reads it.
     */
    private boolean interactive = true;
    /**
     * The danmaku is visible if shown == true
     */
    private boolean shown = true;

    private OnDanmakuClickListener clickListener;

    private boolean touchEnabled = true;
    /**
     * Set by setParser and used to build the engine, refresh orientation state and decide
     * side-band clearing; drawing reads the handler's config via getConfig instead.
     */
    private DanmakuContext danmakuConfig;
    private LinkedList<Long> frameTimes;
    private DanmakuParserBase dataSource;
    private DanmakuHandler danmakuHandler;


    /**
     * Drawing thread
     */
    private HandlerThread drawThread;
    /**
     * Kept so releaseEngine can queue the renderer's engine loop onto the GL thread.
     */
    private DanmakuRenderer renderer;

    /**
     * Optional mask renderer drawn under the bullets each frame; null until setDanmakuMask is
     * called.
     */
    private BulletEngineRenderer danmakuMask;

    /**
     * 气泡弹幕对象
     */
    private BulletEngine bulletEngine;

    /**
     * 气泡弹幕触屏
     */
    private TouchListener touchHelper;

    /**
     * Counts render requests made through checkFrameStall; drawnFrameCount counts frames actually
     * drawn on the GL thread.
     */
    private long frameCount;
    private long drawnFrameCount;
    /**
     * Set at every 600th render request and cleared by each drawn frame, so if it is still true at
     * the next checkpoint no frame was drawn in between.
     */
    private boolean stuckCheckPending = false;
    /**
     * Once set, no further stall report is logged for this view.
     */
    private boolean stuckReported = false;

    /**
     * Self-reposting sync task built in setupEngine, posted by seekTo and removed in
     * releaseEngine.
     */
    private Runnable syncRunnable;

    /**
     * Asks for a new frame and returns the last measured render cost, or -1 when the view is
     * hidden so no render is requested. Every 600 requests it checks whether any frame was drawn
     * since the previous checkpoint. For example, if requests 0 through 600 all arrive with no
     * onDrawFrame between them, the check at 600 reports the stall.
     */
    private long checkFrameStall() {
        if (!isShown()) {
            return -1;
        }
        requestRender();
        // This also fires at frameCount 0, which arms the first checkpoint.
        if (frameCount % 600 == 0) {
            if (stuckCheckPending && !stuckReported) {
                StringBuilder stack = new StringBuilder();
                // The GL thread renames itself "DanmakuGLThread" in onSurfaceCreated, which is how
                // its stack is picked out here. While getFrameTimeGuarded has set the suppress
                // flag, this map is empty.
                for (Map.Entry<Thread, StackTraceElement[]> t : StackTraceUtils.getAllThreadStacks().entrySet()) {
                    if (!"DanmakuGLThread".equals(t.getKey().getName())) {
                        continue;
                    }
                    for (StackTraceElement s : t.getValue()) {
                        stack.append(s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":" + s.getLineNumber() + ")\n");
                    }
                    break;
                }
                stuckReported = true;
                Logger2.debug("BulletGLView", "danmaku stuck, request %d frames, draw %d frames, stack %s", frameCount, drawnFrameCount, stack.toString());
            }

            stuckCheckPending = true;
        }
        // Incremented after the checkpoint test, so the checkpoints fall on requests 0, 600, 1200
        // and so on.
        frameCount++;
        return renderCostNanos;
    }

    /**
     * 气泡弹幕渲染
     */
    private class DanmakuRenderer implements GLSurfaceView.Renderer {

        /**
         * Runs on the GL thread when releaseEngine queues it, calling renderOverlay about every 10
         * ms until the engine goes idle or is removed. The second check inside the lock stops it
         * from touching an engine that releaseEngine is releasing under the same lock.
         */
        public void runEngineLoop() {
            while (!engineIdle && bulletEngine != null) {
                synchronized (BulletGLSurfaceView.this) {
                    if (engineIdle || bulletEngine == null) {
                        break;
                    }
                    bulletEngine.renderOverlay();
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            // Marks the view ready for isReady/isSurfaceValid, and names the thread so
            // checkFrameStall can find its stack.
            surfaceReady = true;
            Thread.currentThread().setName("DanmakuGLThread");
        }

        @Override
        public void onDrawFrame(GL10 gl10) {

            // The whole frame holds the view's lock, the same lock releaseEngine, surfaceChanged
            // and surfaceDestroyed take, so the engine and handler cannot be released while a
            // frame is being drawn.
            synchronized (BulletGLSurfaceView.this) {

                // 弹幕渲染前视频画面是否需要截屏
                boolean needCapture = captureRequested && !captureInProgress;

                // Drawing a frame clears the pending stall flag that checkFrameStall set, so only
                // a gap of 600 requests with no drawn frame is reported.
                drawnFrameCount++;
                stuckCheckPending = false;

                // 记录渲染数据
                if (danmakuHandler != null) {
                    PerformanceMonitor monitor = danmakuHandler.getPerformanceMonitor();
                    if (monitor != null) {
                        monitor.recordFrame(System.nanoTime());
                    }
                }

                // 绑定画布
                if (!engineSurfaceAttached && bulletEngine != null) {
                    // Binds the engine to the current Surface on the first frame after the engine
                    // starts or after surfaceDestroyed resets engineSurfaceAttached.
                    bulletEngine.setSurface(surfaceHolder.getSurface());
                    engineSurfaceAttached = true;
                }

                // A clear is acted on only while hidden. The nested clear() clears the bullets and
                // sets clearPending again, which the next line resets, and the frame returns
                // without drawing.
                if (clearPending && !isShown()) {
                    clear();
                    clearPending = false;
                    return;
                }
                if (engineIdle || bulletEngine == null) {
                    return;
                }

                // Start of the timed section; the time up to the end of renderBackground becomes
                // renderCostNanos, which getFrameTime returns.
                long start = SystemClockUtils.elapsedRealtime();
                DanmakuContext config = getConfig();
                boolean hdrScheme = false;
                if (config != null) {
                    // Opacity is capped at config.getMaxAlpha(). A capture uses the uncapped getTransparencyAlpha() value
                    // instead. For example, 204 gives 204 / 255 = 0.8.
                    int opacity = config.getTransparencyAlpha();
                    // With a transparency alpha of 230 and a max alpha of 204, normal frames use
                    // 204, while a capture frame uses 230, giving about 0.90.
                    if (opacity > config.getMaxAlpha()) {
                        opacity = config.getMaxAlpha();
                    }
                    if (needCapture) {
                        opacity = config.getTransparencyAlpha();
                    }
                    // Color scheme 1 is the HDR case that skips the mask below.
                    hdrScheme = config.getColorScheme() == 1;
                    float visibility = opacity / 255f;
                    bulletEngine.updateAlpha(visibility);
                    bulletEngine.setHdrEnabled(config.isHdrEnabled());
                }
                // Clears to fully transparent, so with the TRANSPARENT holder format set in
                // initView the video beneath shows where no bullet or mask is drawn.
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                // The mask is drawn only outside the HDR scheme (getColorScheme() == 1). Side bands are cleared
                // only on Android Q and above, in landscape, while shown and not capturing.
                if (danmakuMask != null && !hdrScheme) {
                    danmakuMask.drawFrame(null);
                    // Side bands are also cleared on one device brand, matched through
                    // Build.BRAND, even when the config flag is off.
                    if (danmakuConfig != null && !needCapture && shown && (danmakuConfig.isClearSideBands() || "Xiaomi".equalsIgnoreCase(Build.BRAND)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isLandscape()) {
                        danmakuMask.clearSideBands(danmakuConfig.getDisplayer().getWidth(), danmakuConfig.getDisplayer().getHeight(), danmakuConfig.getVideoWidth(), danmakuConfig.getVideoHeight());
                    }
                } else if (hdrScheme && bulletEngine != null) {
                    // HDR frames turn the engine's mask use off.
                    bulletEngine.setMaskEnabled(false);
                }

                if (needCapture) {
                    // Capture frames also render without the engine mask.
                    bulletEngine.setMaskEnabled(false);
                }
                bulletEngine.renderBackground();

                renderCostNanos = SystemClockUtils.elapsedRealtime() - start;

                if (needCapture) {
                    // A zero-sized surface can't be read, so the request is dropped rather than
                    // left pending.
                    if (surfaceHeight == 0 || surfaceWidth == 0) {
                        captureRequested = false;
                        return;
                    }
                    // Four channels at one byte each, or two bytes each as half float in wide
                    // gamut. For 1920x1080 that is 8,294,400 bytes, or 16,588,800. The buffer
                    // is allocated on the first capture and reused while its size still fits.
                    int scale = DanmakuContext.wideColorGamut ? 2 : 1;
                    int bufferSize = surfaceWidth * surfaceHeight * 4 * scale;
                    if (pixelBuffer == null || pixelBuffer.capacity() != bufferSize) {
                        pixelBuffer = ByteBuffer.allocate(bufferSize);
                    }

                    try {
                        // The bitmap is recreated only when the surface size changes. On
                        // OutOfMemoryError it keeps its previous value, possibly null, and the
                        // worker below skips the copy when it is null.
                        if (captureBitmap == null || captureBitmap.getWidth() != surfaceWidth || captureBitmap.getHeight() != surfaceHeight) {
                            captureBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, DanmakuContext.wideColorGamut && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888);
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                    ((Buffer) pixelBuffer).rewind();
                    // 广色域时按 half float 读取像素
                    GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, DanmakuContext.wideColorGamut ? GLES30.GL_HALF_FLOAT : GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

                    // Requests a normal frame right away, because this frame was drawn with
                    // capture opacity and no mask.
                    captureRequested = false;
                    requestRender();
                    // While this stays true, needCapture is false for later frames, so pixelBuffer
                    // is not overwritten while the worker copies from it.
                    captureInProgress = true;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (captureBitmap != null) {
                                    ((Buffer) pixelBuffer).rewind();
                                    captureBitmap.copyPixelsFromBuffer(pixelBuffer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cleared in finally so a failed copy still lets later captures
                                // run.
                                captureInProgress = false;
                            }
                        }
                    }).start();
                }

            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            if (bulletEngine != null) {
                // Passes the new size to the engine before it is stored for capture.
                bulletEngine.onViewportChanged(0, 0, width, height);
            }
            // Tells the click callback whenever the surface changes while the device is not in
            // portrait orientation.
            if (clickCallback != null && !DimenUtils.isPortrait(getContext())) {
                clickCallback.onHardwareUnsupported();
            }

            // Stored for the capture path, whose buffer and bitmap sizes come from these values.
            surfaceWidth = width;
            surfaceHeight = height;
        }
    }

    private class RgbaConfigChooser extends BaseConfigChooser {
        /**
         * The first spec asks for float color components at the given sizes with an ES3 renderable
         * type. The second is a plain 8888 spec with 16-bit depth that chooseConfig uses when wide
         * gamut is off. initView passes 16 for each color channel and for depth, and 0 for
         * stencil.
         */
        public RgbaConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            // 0x3339/0x333B: EGL_COLOR_COMPONENT_TYPE_EXT, EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT
            super(new int[]{EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR, EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, 0x3339, 0x333B, EGL10.EGL_NONE}, new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE});
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
        }

        /**
         * Returns the first config with at least the wanted depth and stencil and exactly the
         * wanted color sizes, or null when none matches, which chooseConfig turns into an
         * exception. When wide gamut is off, the target color sizes are forced to 8 to match the
         * base spec.
         */
        @Override
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // 不支持广色域时改为 RGBA8888
            if (!DanmakuContext.wideColorGamut) {
                mRedSize = 8;
                mGreenSize = 8;
                mBlueSize = 8;
                mAlphaSize = 8;
            }

            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                if ((d >= mDepthSize) && (s >= mStencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Reads one attribute through the shared one-element array, falling back to defaultValue
         * when the query fails.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * Scratch array reused by every attribute query; the chooser is used from one thread only.
         */
        private int[] mValue = new int[1];
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
    }

    private static class WindowSurfaceFactory implements EGLWindowSurfaceFactory {

        /**
         * With wide gamut, passes a color-space attribute list; otherwise it passes null for the
         * default surface. An IllegalArgumentException from EGL is swallowed and null is returned.
         */
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
                                              EGLConfig config, Object nativeWindow) {
            EGLSurface result = null;
            try {
                // 0x309D/0x3490: EGL_GL_COLORSPACE_KHR, EGL_GL_COLORSPACE_DISPLAY_P3_PASSTHROUGH_EXT
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, DanmakuContext.wideColorGamut ? new int[]{0x309D, 0x3490, EGL10.EGL_NONE} : null);
            } catch (IllegalArgumentException e) {
            }
            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display,
                                   EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    private abstract class BaseConfigChooser implements EGLConfigChooser {
        /**
         * configSpec is the wide-gamut spec and baseConfigSpec the 8888 fallback; chooseConfig
         * picks one of them and rewrites configSpec with a renderable-type entry added.
         */
        public BaseConfigChooser(int[] configSpec, int[] baseConfigSpec) {
            this.configSpec = configSpec;
            this.baseConfigSpec = baseConfigSpec;
        }

        /**
         * As a side effect this writes the static DanmakuContext.wideColorGamut. initView reads wideColorGamut at
         * construction, before this runs, so the chooser picked there depends on whatever value wideColorGamut
         * already held.
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // 首先检测是否支持P3显示，若支持则打开广色域，否则关闭并且改为RGB888
            String extension = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
            // Whether wide gamut is on depends only on both extension names appearing in the
            // display's extension string.
            DanmakuContext.wideColorGamut = extension.contains("EGL_KHR_gl_colorspace") && extension.contains("GL_EXT_gl_colorspace_display_p3_passthrough");
            if (!DanmakuContext.wideColorGamut) {
                configSpec = appendGlesAttribs(baseConfigSpec, 2);
            } else {
                configSpec = appendGlesAttribs(configSpec, 3);
            }

            int[] num_config = new int[1];
            // The first call passes a null array only to learn how many configs match; the second
            // fills an array of that size.
            if (!egl.eglChooseConfig(display, configSpec, null, 0,
                    num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            // Any failure to find a usable config throws, so GLSurfaceView never receives a null
            // config from this method.
            EGLConfig config = selectConfig(egl, display, configs);
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return config;
        }

        abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                        EGLConfig[] configs);

        /**
         * Drops the trailing EGL_NONE, appends a renderable-type pair and a new terminator, so the
         * array grows by two. The 13-entry base spec becomes 15: 12 copied entries, then the
         * attribute at index 12, its value at 13 and EGL_NONE at 14. Versions other than 2 and 3
         * return the array unchanged.
         */
        private int[] appendGlesAttribs(int[] attribs, int version) {
            if (version == 2 || version == 3) {
                int[] expectedAttribs = new int[attribs.length + 2];
                System.arraycopy(attribs, 0, expectedAttribs, 0, attribs.length - 1);
                expectedAttribs[attribs.length - 1] = EGL10.EGL_RENDERABLE_TYPE;
                if (version == 2) {
                    // EGL_OPENGL_ES2_BIT
                    expectedAttribs[attribs.length] = 4;
                } else {
                    // EGL_OPENGL_ES3_BIT
                    expectedAttribs[attribs.length] = 64;
                }
                expectedAttribs[attribs.length + 1] = EGL10.EGL_NONE;
                return expectedAttribs;
            }
            return attribs;
        }

        protected int[] configSpec;
        protected int[] baseConfigSpec;
    }

    /**
     * 气泡弹幕触控点击回调
     */
    public interface ClickCallback {

        /**
         * Height used by getClickStatusHeight; when no callback is set that method returns 0.
         */
        int getStatusHeight();

        /**
         * Called from onSurfaceChanged whenever the surface changes while the device is not in
         * portrait.
         */
        void onHardwareUnsupported();
    }

    /**
     * Last render time measured in onDrawFrame with SystemClockUtils; it holds 16 until the first
     * frame is timed.
     */
    private long renderCostNanos = 16L;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Capture buffer, reused across captures while its capacity still matches the needed size.
     */
    private ByteBuffer pixelBuffer;
    private Bitmap captureBitmap;
    private ClickCallback clickCallback;

    public View getView() {
        return this;
    }

    /**
     * Set by clear() and consumed by onDrawFrame, but only acted on while the view is hidden.
     */
    private boolean clearPending = false;
    /**
     * Volatile because it is written on the GL and UI threads and read from callers of isReady and
     * isSurfaceValid.
     */
    private volatile boolean surfaceReady;

    private DanmakuHandler.DanmakuCallback callback;
    /**
     * True whenever no engine is running; seekTo clears it after startEngine and releaseEngine
     * sets it again. Both the GL frame and the engine loop check it.
     */
    private volatile boolean engineIdle = true;
    /**
     * Reset by surfaceDestroyed and releaseEngine so the next drawn frame rebinds the engine to
     * the live Surface.
     */
    private volatile boolean engineSurfaceAttached = false;

    private SurfaceHolder surfaceHolder;

    public BulletGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    public BulletGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Render mode is WHEN_DIRTY, so nothing is drawn until requestRender is called.
     */
    private void initView() {
        // 显示在Media Overlay图层，其他View可绘制在它上面
        this.setZOrderMediaOverlay(true);
        this.setWillNotCacheDrawing(true);
        this.setDrawingCacheEnabled(false);

        // wideColorGamut decides the GLES version, the config chooser and the surface factory together.
        if (DanmakuContext.wideColorGamut) {
            // Only the wide-gamut path installs the custom chooser and surface factory, which
            // rewrite wideColorGamut from the display's extensions when EGL starts. The branch
            // taken here uses the value the static held at construction.
            setEGLContextClientVersion(3);
            setEGLConfigChooser(new RgbaConfigChooser(16, 16, 16, 16, 16, 0));
            setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
        } else {
            setEGLContextClientVersion(2);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setRenderer(renderer = new DanmakuRenderer());

        setRenderMode(RENDERMODE_WHEN_DIRTY);
        surfaceHolder = getHolder();
    }

    /**
     * Refreshes the config as a side effect before reading the orientation; it returns false when
     * resources are unavailable.
     */
    private boolean isLandscape() {
        if (danmakuConfig != null) {
            danmakuConfig.refresh();
        }
        Resources resources = this.getResources();
        return resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The handler is created once per engine lifetime. The bullet engine is built only when the
     * config and its cache config are present and it reports itself initialized; otherwise the handler gets a
     * null engine.
     */
    private void setupEngine() {
        // The handler is created once and reused on later calls, such as repeated setParser calls,
        // until releaseEngine nulls it. Each call still pushes the current engine, config, data
        // source and callback and calls start again.
        if (danmakuHandler == null) {
            Looper looper = createDrawLooper(drawingThreadType);
            danmakuHandler = new DanmakuHandler(looper, this, shown);
            danmakuHandler.init(null);
        }

        if (bulletEngine == null && danmakuConfig != null) {
            if (danmakuConfig.getCacheConfig() != null) {
                String cacheFontPath = danmakuConfig.getCacheConfig().getFontPath();
                String cacheResPath = danmakuConfig.getCacheConfig().getResPath();
                boolean unblock = danmakuConfig.isUnblock();
                bulletEngine = new BulletEngine(this.getContext(), cacheFontPath, cacheResPath, unblock, danmakuConfig);
                if (!bulletEngine.isInitialized()) {
                    bulletEngine = null;
                }
            }
        }

        // Called even when the engine is null, so the handler always learns the current engine
        // state.
        danmakuHandler.setEngine(bulletEngine);

        danmakuHandler.setConfig(danmakuConfig);
        danmakuHandler.setDataSource(this.dataSource);
        danmakuHandler.setCallback(callback);
        danmakuHandler.start();

        // 弹幕同步
        syncRunnable = new Runnable() {
            @Override
            public void run() {
                if (isShown() && engineSurfaceAttached) {
                    refreshDanmakus();
                }
                if (danmakuHandler != null) {
                    danmakuHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * Tear-down order: stop the sync task, queue the GL engine loop, stop the engine and mark it
     * idle, then release it under the view lock so no frame is using it. The handler is released
     * last and cleared under the same lock because onDrawFrame reads it through getConfig.
     */
    private void releaseEngine() {
        if (syncRunnable != null && danmakuHandler != null) {
            danmakuHandler.removeCallbacks(syncRunnable);
        }
        if (bulletEngine != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.runEngineLoop();
                }
            });
            bulletEngine.stopEngine();
            engineIdle = true;
            synchronized (BulletGLSurfaceView.this) {
                bulletEngine.releaseEngine();
                bulletEngine = null;
                // Cleared together with the engine so a new engine is bound to the surface on its
                // first frame.
                engineSurfaceAttached = false;
            }
            // Dropped so seekTo builds a new touch helper for the next engine.
            touchHelper = null;
        }

        if (danmakuHandler != null) {
            // A null drawThread means the main looper was used; in that case, or while the thread
            // is alive, the handler releases itself. A dead thread can't process messages, so its
            // engine is quit directly and pending messages are dropped.
            if (drawThread == null || drawThread.isAlive()) {
                danmakuHandler.release();
            }
            else {
                DanmakuEngine engine = danmakuHandler.engine;
                if (engine != null) {
                    engine.quit();
                    danmakuHandler.engine = null;
                }
                danmakuHandler.removeCallbacksAndMessages(null);
            }
            synchronized (BulletGLSurfaceView.this) {
                danmakuHandler = null;
            }
        }
        if (drawThread != null) {
            drawThread = null;
        }
    }

    private void refreshDanmakus() {
        if (danmakuHandler != null) {
            danmakuHandler.refresh();
        }
    }

    @Override
    public boolean isPaused() {
        if (danmakuHandler != null) {
            return danmakuHandler.isPaused();
        }
        return false;
    }

    /**
     * Quits any previous draw thread first. Type 1 reuses the main looper with no new thread; for
     * example, type 0 starts "DFM Handler Thread #0" at default priority. HandlerThread.getLooper
     * waits until the new thread has prepared its looper.
     */
    protected Looper createDrawLooper(int type) {
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }
        int threadPriority;
        switch (type) {
            case 1:
                return Looper.getMainLooper();
            case 2:
                threadPriority = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;
            case 3:
                threadPriority = Process.THREAD_PRIORITY_LOWEST;
                break;
            default:
                threadPriority = Process.THREAD_PRIORITY_DEFAULT;
                break;
        }

        String threadName = "DFM Handler Thread #" + threadPriority;
        drawThread = new HandlerThread(threadName, threadPriority);
        drawThread.start();
        return drawThread.getLooper();
    }

    /**
     * Refreshes the config and always returns false.
     */
    public boolean shouldDrawFrame() {
        if (danmakuConfig != null) {
            danmakuConfig.refresh();
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return surfaceReady;
    }

    @Override
    public boolean isSurfaceValid() {
        // Reads the holder into a local once so every check runs against the same object.
        SurfaceHolder holder = surfaceHolder;
        return surfaceReady && holder != null && holder.getSurface() != null && holder.getSurface().isValid();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Takes the view lock so the size update does not run while a frame is being drawn.
        synchronized (BulletGLSurfaceView.this) {
            if (danmakuHandler != null) {
                danmakuHandler.setSurfaceSize(width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        surfaceReady = true;
        surfaceHolder = holder;
        // On Android R and above, asks for a fixed 60 fps rate for this surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (holder != null && holder.getSurface() != null) {
                surfaceHolder.getSurface().setFrameRate(60.0f, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        surfaceReady = false;
        // Forces a rebind of the engine on the next frame after a new surface is created.
        engineSurfaceAttached = false;
        // 等待正在进行的绘制结束
        synchronized (BulletGLSurfaceView.this) {
        }
    }

    @Override
    public void setCurrentTime(Long timeMs) {
        if (danmakuHandler != null) {
            // Flags the engine as seeking before the time sync.
            DanmakuEngine engine = danmakuHandler.engine;
            if (engine != null) {
                engine.setSeeking(true);
            }
            danmakuHandler.syncTime(timeMs);
        }
        if(bulletEngine != null) {
            // After a seek, both drawn and queued bullets are dropped so none from the old
            // position remain, and the engine is resumed and shown.
            bulletEngine.resume();
            bulletEngine.setShow(true);
            bulletEngine.clearBullets();
            bulletEngine.clearPendingBullets();
        }
    }

    @Override
    public void setDelay(Long delayMillis) {
        // Marks the view shown even when there is no handler yet, so isShown reflects it as soon
        // as a handler exists.
        shown = true;
        if (danmakuHandler == null) return;
        danmakuHandler.showAt(delayMillis);
        if(bulletEngine != null) {
            bulletEngine.setShow(true);
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        // When paused, switches to continuous rendering so the added item is drawn; resume()
        // switches back to WHEN_DIRTY.
        if (isPaused()) {
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        if (danmakuHandler != null) {
            danmakuHandler.addDanmaku(item);
        }
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        if (danmakuHandler != null) {
            return danmakuHandler.getVisibleDanmakus();
        }
        return null;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }

    @Override
    public boolean isShown() {
        // Combines this view's own flag with View.isShown, which is false when the view is
        // detached or any ancestor is not visible.
        return shown && super.isShown();
    }

    @Override
    public long getCurrentTime2() {
        // Marks the view hidden and pauses the engine, then returns the value of
        // handler.setShown(true); without a handler it returns 0.
        shown = false;

        if (danmakuHandler == null) {
            return 0;
        }
        if (bulletEngine != null) {
            bulletEngine.setShow(false);
            bulletEngine.pauseEngine();
        }
        return danmakuHandler.setShown(true);
    }

    @Override
    public long getFrameTime() {
        // Runs checkFrameStall with the suppress flag set, so it returns the render cost or -1 and
        // also requests a frame.
        return StackTraceUtils.getFrameTimeGuarded(this);
    }

    public int getClickStatusHeight() {
        if (clickCallback != null) {
            return clickCallback.getStatusHeight();
        }
        return 0;
    }

    public DanmakuContext getConfig() {
        if (danmakuHandler == null) {
            return null;
        }
        return danmakuHandler.getConfig();
    }

    public long getCurrentTime() {
        if (danmakuHandler != null) {
            return danmakuHandler.getCurrentTime();
        }
        return 0;
    }

    public Thread getDrawThread() {
        return drawThread;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        if (danmakuHandler != null) {
            return danmakuHandler.getPerformanceMonitor();
        }
        return null;
    }

    @Override
    public void pause() {
        if (danmakuHandler != null) {
            danmakuHandler.pause();
        }
        if (bulletEngine != null) {
            bulletEngine.pauseEngine();
        }
    }

    @Override
    public void release() {
        stop();
        if (frameTimes != null) {
            frameTimes.clear();
        }
        // Clears the shared bitmap caches after the engine and handler are released.
        BitmapUtil2.clearCaches();
    }

    @Override
    public void resume() {
        // Undoes the continuous rendering that addDanmaku switches on while paused.
        if (getRenderMode() == RENDERMODE_CONTINUOUSLY) {
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        // A running handler is resumed and a missing one triggers a full restart; a handler that
        // exists but isn't running is left as is.
        if (danmakuHandler != null && danmakuHandler.isRunning()) {
            danmakuHandler.resume();
        } else if (danmakuHandler == null) {
            restart();
        }
        if (bulletEngine != null) {
            bulletEngine.resume();
        }
    }

    @Override
    public void show() {
        setDelay(null);
    }

    @Override
    public void hide() {
        shown = false;
        if (danmakuHandler == null) {
            return;
        }
        danmakuHandler.setShown(false);
        if(bulletEngine != null) {
            bulletEngine.setShow(false);
        }
    }

    @Override
    public void start() {
        // Starting is a seek to position 0, which builds the handler and engine if needed.
        seekTo(0L);
    }

    @Override
    public void seekTo(long startPos) {
        // Builds the handler and engine on first use. With a ready surface and a running handler,
        // stale queued messages, including an earlier sync task, are dropped before the new start
        // message.
        if (danmakuHandler == null) {
            setupEngine();
        }
        else if (surfaceReady && danmakuHandler.isRunning()) {
            danmakuHandler.removeCallbacksAndMessages(null);
        }
        // 1: 开始消息
        danmakuHandler.obtainMessage(1, Long.valueOf(startPos)).sendToTarget();
        if (bulletEngine != null) {
            danmakuHandler.post(syncRunnable);
        }
        // The engine and touch helper are started only when the engine is idle, so repeated seeks
        // do not restart a running engine.
        if (bulletEngine != null && engineIdle) {
            bulletEngine.startEngine();
            if (touchHelper == null) {
                touchHelper = TouchBulletHandler.create(this, bulletEngine);
            }
            engineIdle = false;
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        releaseEngine();
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        if (danmakuHandler != null) {
            danmakuHandler.setCacheEnabled(cacheEnabled);
        }
    }

    @Override
    public void clear() {
        // Does nothing until the surface has been created. Otherwise it flags the GL thread and
        // clears the engine's bullets right away.
        if (!isReady() || surfaceHolder == null) {
            return;
        }
        clearPending = true;
        requestRender();
        if (bulletEngine != null) {
            bulletEngine.clearBullets();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When hidden or touch is disabled, events go to the default View handling.
        if (!(shown && touchEnabled)) {
            return super.onTouchEvent(event);
        }
        // Touches reach the bullet handler only while the engine is running; events it does not
        // consume fall back to the default handling.
        boolean screenTouch = touchHelper != null && this.bulletEngine != null && !engineIdle;
        return (screenTouch && touchHelper.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public void setCallback(DanmakuHandler.DanmakuCallback callback) {
        // Kept so a handler created later in setupEngine also receives it.
        this.callback = callback;
        if (danmakuHandler != null) {
            danmakuHandler.setCallback(callback);
        }
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void setDanmakuMask(BitmapProvider dataProvider) {
        // Built with the engine that exists now, which is null before setParser or seekTo has
        // created one. Without a config, the context is applied later in setParser.
        danmakuMask = new BulletEngineRenderer(dataProvider, getContext(), bulletEngine);
        danmakuMask.initSize();
        if (danmakuConfig != null) {
            danmakuMask.setDanmakuContext(danmakuConfig);
        }
    }

    @Override
    public void setDanmakuList(DanmakuList danmakuList) {
        if (danmakuHandler != null) {
            danmakuHandler.setDanmakuList(danmakuList);
        }
    }

    @Override
    public void setDanmakuVisible(boolean visible) {
        interactive = visible;
    }

    @Override
    public boolean isDanmakuVisible() {
        return interactive;
    }

    /**
     * Applies the dismiss texture only while an engine exists.
     */
    public void setDismissTexture() {
        if (bulletEngine != null) {
            bulletEngine.applyDismissTexture();
        }
    }

    /**
     * Goes through the handler's config and requests a redraw; it does nothing when there is no
     * handler.
     */
    public void setDisplayerAlpha(float alpha) {
        if (getConfig() != null) {
            getConfig().setDisplayerAlpha(alpha);
            requestRender();
        }
    }

    /**
     * Takes effect only the next time setupEngine creates a handler.
     */
    public void setDrawingThreadType(int type) {
        drawingThreadType = type;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setParser(DanmakuParserBase parser, DanmakuContext danmakuContext) {
        // Stored before setupEngine, which reads both the config and the data source.
        this.danmakuConfig = danmakuContext;
        this.dataSource = parser;
        setupEngine();
        if (danmakuMask != null) {
            danmakuMask.setDanmakuContext(danmakuContext);
        }
    }

    @Override
    public void setPlayerSize(int width, int height) {
        danmakuMask.setVideoSize(width, height);
    }

    /**
     * Ignored while there is no engine.
     */
    public void setRealSpeed(float speed) {
        if (bulletEngine != null)
        this.bulletEngine.updateRealSpeed(speed);
    }

    @Override
    public void setViewId(int viewId) {
        this.setId(viewId);
    }

    @Override
    public void setTouchFlag(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public TouchListener getTouchHelper() {
        // Hidden views expose no touch helper.
        if (!isShown()) {
            return null;
        }
        return touchHelper;
    }

    @Override
    public void clearDanmakus() {
        // Clears both the handler's list and the engine's drawn bullets.
        if (danmakuHandler != null) {
            danmakuHandler.clearDanmakus();
        }
        if (bulletEngine != null) {
            bulletEngine.clearBullets();
        }
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    /**
     * 截屏部分，截屏和出画面是异步的
     */
    private volatile boolean captureRequested = false;
    /**
     * Set on the GL thread when pixels are read and cleared by the copy worker, hence volatile.
     */
    private volatile boolean captureInProgress = false;

    public static class StackTraceUtils {

        /**
         * Returns an empty map while the suppress flag is TRUE, otherwise every live thread's
         * stack.
         */
        public static Map<Thread, StackTraceElement[]> getAllThreadStacks() {
            if (UriStubs.suppressFlag.get() == Boolean.TRUE) return Collections.emptyMap();
            return Thread.getAllStackTraces();
        }

        static long getFrameTimeGuarded(BulletGLSurfaceView view) {
            try {
                // The flag is set for the duration of checkFrameStall and reset to FALSE in
                // finally, even when the check throws.
                UriStubs.suppressFlag.set(Boolean.TRUE);
                return view.checkFrameStall();
            } finally {
                UriStubs.suppressFlag.set(Boolean.FALSE);
            }
        }
    }
}
