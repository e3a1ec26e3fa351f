package com.iqiyi.video.qyplayersdk.core.view;

import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;

/**
 * Common interface of the player's video render views.
 */
public interface VideoSurface {

    void removeSurfaceListener(SurfaceCallback listener);

    void setKeepSurfaceOnDestroy(boolean keep);

    /**
     * @see SurfaceCallback
     */
    void addSurfaceListener(SurfaceCallback listener);

    /**
     * Records the video size without re-laying out the view; videoSizeChanged does both.
     */
    void updateVideoSize(int type, int videoWidth, int videoHeight);

    @Deprecated
    void setVideoWHRatio(float ratio);


    /**
     * Release important resources, include surface release
     */
    void release();

    void setPlayerListener(PlayerCoreCallback listener);

    void updatePlayerCtrlConfig(QYPlayerControlConfig updatePlayerCtrlConfig);

    /**
     * @return first : media_width, second : media_height
     */
    Pair<Integer, Integer> getCurrentVideoWidthHeight();

    /**
     * Returns the stored (top, bottom) full-screen margins.
     */
    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair);

    void clearFullScreenMargin();

    void setPreLogicWithVideoSizeChange(PreLogicListener listener);

    /**
     * The first two values are the size of the area to render into, not the video size. Returns
     * the resulting render width and height.
     */
    Pair<Integer, Integer> updateRenderSize(int videoWidth, int videoHeight, int resetType, int scaleType, boolean notifyLib, int offset, boolean adaptHighResAnimation);

    void videoSizeChanged(int oriPlayerType, int videoWidth, int videoHeight);

    /**
     * In the texture view only the second value moves the view, and only under scale type 3.
     */
    void setVideoViewOffset(Integer adUpY, Integer adAnimateBottom);

    void setZOrderMediaOverlay(boolean isTop);

    void setZOrderTop(boolean onTop);

    void clearSurface();

    int getRenderWidth();

    int getRenderHeight();

    int getScaleType();

    int getOriHeight();

    int getFixedWidth();

    int getFixedHeight();

    /**
     * @see #getFixedHeight
     * @see #getFixedWidth
     */
    void setFixedSize(int width, int height);

    int getType();

    View getView();

    ViewGroup.LayoutParams getLayoutParams();

    /**
     * @param value If true, the {@code SurfaceTexture} is kept when the view's texture is destroyed
     * and reused when the view becomes available again.
     */
    public void setUseSameSurfaceTexture(boolean value);

    /**
     * callback for the {@link Surface} lifecycle
     */
    public interface SurfaceCallback {
        /**
         * Invoked when a {@link android.graphics.SurfaceTexture} is ready for use.
         *
         * @param holder
         *            the wrapper of {@link Surface}
         */
        public void onSurfaceAvailable(SurfaceProvider holder, int width, int height);

        /**
         * Also replayed to a listener added after a size change; the holder may then wrap no
         * texture.
         */
        public void onSurfaceSizeChanged(SurfaceProvider holder, int format, int width, int height);

        public void onSurfaceDestroyed(SurfaceProvider holder);
    }

    public interface SurfaceProvider {
        /**
         * @return a new {@link Surface} instance
         */
        public Surface getSurface();
    }

    public interface PreLogicListener {

    }

}
