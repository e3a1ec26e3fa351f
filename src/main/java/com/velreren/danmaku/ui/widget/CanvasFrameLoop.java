package com.velreren.danmaku.ui.widget;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Draws the driver's frames on a surface from a thread of its own, about 60 times a second while
 * the driver wants frames, and once more when asked (a seek, a hide, new danmaku).
 */
class CanvasFrameLoop {

    private static final long FRAME_INTERVAL_MS = 16;

    /** The surface the frames go to. */
    interface Surface {
        /** A canvas to draw the next frame on, or null when the surface is not ready. */
        Canvas lockCanvas();

        void unlockCanvasAndPost(Canvas canvas);

        int getSurfaceWidth();

        int getSurfaceHeight();
    }

    private final CanvasDanmakuDriver driver;
    private final Surface surface;
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean surfaceReady;
    private boolean scheduled;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            synchronized (CanvasFrameLoop.this) {
                scheduled = false;
            }
            if (!surfaceReady) {
                return;
            }
            boolean more = false;
            Canvas canvas = null;
            try {
                canvas = surface.lockCanvas();
                if (canvas != null) {
                    CanvasDanmakuDriver.clearCanvas(canvas);
                    more = driver.drawFrame(canvas, surface.getSurfaceWidth(), surface.getSurfaceHeight());
                }
            } catch (RuntimeException e) {
                more = false;
            } finally {
                if (canvas != null) {
                    try {
                        surface.unlockCanvasAndPost(canvas);
                    } catch (RuntimeException ignored) {
                        // the surface went away while drawing
                    }
                }
            }
            if (more) {
                schedule(FRAME_INTERVAL_MS);
            }
        }
    };

    CanvasFrameLoop(CanvasDanmakuDriver driver, Surface surface) {
        this.driver = driver;
        this.surface = surface;
    }

    /** The surface can be drawn on from now on. */
    synchronized void onSurfaceReady() {
        surfaceReady = true;
        if (thread == null) {
            thread = new HandlerThread("danmaku-canvas-draw");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        schedule(0);
    }

    /** The surface is going away: no frame is drawn until it is ready again. */
    void onSurfaceGone() {
        surfaceReady = false;
        Handler h;
        synchronized (this) {
            h = handler;
            scheduled = false;
        }
        if (h != null) {
            h.removeCallbacks(frame);
            // wait for a frame in progress
            final Object done = new Object();
            synchronized (done) {
                if (h.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (done) {
                            done.notifyAll();
                        }
                    }
                })) {
                    try {
                        done.wait(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    void requestFrame() {
        schedule(0);
    }

    private synchronized void schedule(long delay) {
        if (handler == null || scheduled || !surfaceReady) {
            return;
        }
        scheduled = true;
        handler.postDelayed(frame, delay);
    }

    /** Stops the drawing thread; onSurfaceReady starts a new one. */
    synchronized void quit() {
        surfaceReady = false;
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
        scheduled = false;
    }
}
