/*
 * Connects a CanvasDanmakuDriver and a CanvasFrameLoop to a TextureView: every DanmakuView2 call
 * is forwarded to the driver, and the loop draws the driver's frames on the texture from its own
 * thread. Texture listener callbacks on the UI thread keep the shared size fields and the loop's
 * readiness current. Destruction waits for a running frame before the texture is given up.
 */
package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.MotionEvent;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.render.DanmakuList;
import danmaku.config.DanmakuParserBase;
import danmaku.engine.DanmakuHandler;
import danmaku.engine.DanmakuView2;
import player.codes.BitmapProvider;

/**
 * Danmaku drawn on a transparent texture view: like the surface view the frames are drawn off the
 * UI thread, but the texture takes part in the view tree (it can be moved, faded and clipped with
 * the views around it).
 */
public class DanmakuTextureView extends TextureView implements DanmakuView2, TextureView.SurfaceTextureListener,
        CanvasDanmakuDriver.Host, CanvasFrameLoop.Surface {

    private final CanvasDanmakuDriver driver = new CanvasDanmakuDriver(this);
    /**
     * Relies on driver being initialized first, because field initializers run in the order
     * written.
     */
    private final CanvasFrameLoop loop = new CanvasFrameLoop(driver, this);
    /**
     * Written by the size callback on the UI thread and read by the draw thread for each frame,
     * hence volatile.
     */
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;

    public DanmakuTextureView(Context context) {
        this(context, null);
    }

    public DanmakuTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the texture would be composited as opaque; with it, the pixels each frame
        // clears stay transparent over what lies below.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // First availability and later resizes share one path, which stores the size, tells the
        // driver and readies the loop.
        onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        driver.onSizeChanged(width, height, getResources().getDisplayMetrics());
        // onSurfaceReady starts the draw thread only once and schedules nothing while a frame is
        // pending, so calling it on every resize is harmless.
        loop.onSurfaceReady();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Waits up to 200 ms for a frame in progress. Returning true then lets the TextureView
        // release the SurfaceTexture itself, with no frame still drawing on it.
        loop.onSurfaceGone();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void requestFrame() {
        loop.requestFrame();
    }

    @Override
    public Canvas lockCanvas() {
        // Returns null while the texture is unavailable, and the loop then draws nothing for that
        // frame.
        return super.lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        super.unlockCanvasAndPost(canvas);
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Taps on a drawn danmaku go to the click listener while touch is on and the danmaku are
     * shown; other touches pass through to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!driver.isTouchEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only claiming ACTION_DOWN over a danmaku keeps the later ACTION_UP coming to
                // this view for onTap. A down elsewhere goes to super, which for a non-clickable
                // view does not claim it.
                return driver.hasDanmakuAt(event.getX(), event.getY()) || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                return driver.onTap(event.getX(), event.getY()) || super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---- DanmakuView2 ----

    @Override
    public void addDanmaku(BaseDanmaku item) {
        driver.addDanmaku(item);
    }

    @Override
    public void setCacheEnabled(boolean flag) {
        driver.setCacheEnabled(flag);
    }

    /** The play position (ms) the danmaku are drawn at. */
    @Override
    public long getCurrentTime2() {
        return driver.currentTime();
    }

    @Override
    public boolean isPaused() {
        return driver.isPaused();
    }

    @Override
    public void seekTo(long ms) {
        // Passes the position to driver.start rather than driver.seekTo, which setCurrentTime
        // uses.
        driver.start(ms);
    }

    /** Shows the danmaku from the position (ms); null shows them where the clock stands. */
    @Override
    public void setDelay(Long time) {
        driver.show(time);
    }

    @Override
    public void setCurrentTime(Long time) {
        // A null time leaves the position unchanged.
        if (time != null) {
            driver.seekTo(time);
        }
    }

    @Override
    public void setParser(DanmakuParserBase parser, DanmakuContext context) {
        driver.setParser(parser, context);
        // Sends the laid-out size again so the new parser gets it even if the texture size arrived
        // earlier. With a zero side, the next texture size change delivers it.
        if (getWidth() > 0 && getHeight() > 0) {
            driver.onSizeChanged(getWidth(), getHeight(), getResources().getDisplayMetrics());
        }
    }

    @Override
    public void setDanmakuList(DanmakuList danmakuList) {
        driver.setDanmakuList(danmakuList);
    }

    @Override
    public void setCallback(DanmakuHandler.DanmakuCallback callback) {
        driver.setCallback(callback);
    }

    @Override
    public void clearDanmakus() {
        driver.clearDanmakus();
    }

    @Override
    public void resume() {
        driver.resume();
    }

    @Override
    public void show() {
        driver.show(null);
    }

    @Override
    public void hide() {
        driver.hide();
    }

    @Override
    public void pause() {
        driver.pause();
    }

    @Override
    public void setPlayerSize(int playerWidth, int playerHeight) {
        driver.setPlayerSize(playerWidth, playerHeight);
    }

    @Override
    public void setTouchFlag(boolean enabled) {
        driver.setTouchFlag(enabled);
    }

    @Override
    public void setDanmakuMask(BitmapProvider provider) {
        driver.setDanmakuMask(provider);
    }

    @Override
    public void setDanmakuVisible(boolean isVisible) {
        driver.setDanmakuVisible(isVisible);
    }

    @Override
    public boolean isDanmakuVisible() {
        return driver.isDanmakuVisible();
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        driver.setOnDanmakuClickListener(listener);
    }

    @Override
    public void setViewId(int id) {
        setId(id);
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return driver.getOnDanmakuClickListener();
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        return driver.getCurrentVisibleDanmakus();
    }

    @Override
    public void start() {
        // Starts from 0 ms.
        driver.start(0L);
    }

    @Override
    public void stop() {
        driver.stop();
    }

    @Override
    public void release() {
        // quit clears surfaceReady, so a frame still queued on the draw thread returns without
        // drawing. A texture that becomes available later starts a new thread.
        driver.release();
        loop.quit();
    }
}
