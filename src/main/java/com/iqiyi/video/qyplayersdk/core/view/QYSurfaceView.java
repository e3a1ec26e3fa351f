/*
 * Sizes and positions a SurfaceView so the video keeps its aspect ratio, and reports surface
 * lifecycle events to listeners. updateVideoSize records the decoded video size and ratio and
 * marks the buffer size as stale. updateRenderSize, which videoSizeChanged also calls with the
 * remembered container size, computes renderWidth and renderHeight for the current scale type. It
 * then writes layout params through one of three apply helpers, sets the holder's fixed buffer
 * size once per change and notifies the player callback. onMeasure reads the same render size and
 * ratio. The inner SurfaceCallback caches holder state so that listeners added late get the
 * current surface replayed.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log4.PlayerLog;
import app.player2.NumberRatio;
import app.res8.ViewIds;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import surface.layout.SurfaceLayoutHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QYSurfaceView extends SurfaceView implements VideoSurface {

    /**
     * Prefix for every log line of this view, built from the player tag given to the constructor.
     */
    private final String tag;

    /**
     * Source video size last accepted by updateVideoSize; stays 0 until a non-zero pair arrives.
     * When both are positive, the fit helpers and onMeasure use these exact integers instead of
     * the float ratio.
     */
    private volatile int videoWidth;

    private volatile int videoHeight;

    /**
     * Render size computed by updateRenderSize and read by onMeasure and the getters; 0 until a
     * pass gets past its early returns.
     */
    private int renderWidth;

    private int renderHeight;

    /**
     * Container size last passed to updateRenderSize; videoSizeChanged falls back to the view's
     * current size while either is 0.
     */
    private int oriWidth;

    private int oriHeight;

    /**
     * Selects the sizing branch in updateRenderSize and onMeasure; clearSurface resets it to 0,
     * which takes the default branch.
     */
    private int scaleType;

    /**
     * Video width-to-height ratio; while null, updateRenderSize returns the container size
     * unchanged and lays nothing out.
     */
    private volatile NumberRatio ratio;

    /**
     * Half the vertical overflow of the render over the container, as a negative number, or 0 when
     * the render fits. setVideoViewOffset clamps both margins to the range [2 * verticalOffset,
     * 0].
     */
    private int verticalOffset;

    /**
     * Set when the video size or ratio changes, and cleared once updateRenderSize has called
     * setFixedSize, so the holder buffer is resized once per change.
     */
    private boolean needsFixedSize = false;

    /**
     * Margins kept for scale type 3 or set through setFullScreenTopBottomMargin; videoSizeChanged
     * applies them again after a relayout.
     */
    private int lastMarginTop;

    private int lastMarginBottom;

    /**
     * Target params from the control config; scale type 600 sizes the render from them.
     */
    private ViewGroup.MarginLayoutParams targetLayoutParams;

    /**
     * Fraction of the container height at which scale type 400 centres the render; -1 leaves it
     * off.
     */
    private float topMarginPercentage = -1;

    /**
     * Display width-to-height ratio for fitVideoSizeWithAspect; -1 leaves it off.
     */
    private float showAspectRatio = -1;
    /**
     * Last size passed to the holder's setFixedSize.
     */
    private int fixedHeight;
    private int fixedWidth;


    /**
     * Player callback; may be null, and each use checks it first.
     */
    private PlayerCoreCallback playerController;
    private SurfaceCallback surfaceCallback;

    /**
     * The holder callback is registered here, before the view is attached, so surfaceCreated is
     * not missed.
     */
    public QYSurfaceView(Context context, int scaleType, String playerTag) {
        super(context);

        tag = "{Id:" + playerTag + "} {QYSurfaceView} ";
        this.scaleType = scaleType;

        initSurfaceCallback();
    }

    private void initSurfaceCallback() {
        surfaceCallback = new SurfaceCallback();
        getHolder().addCallback(surfaceCallback);
        setId(ViewIds.surfaceView);
    }

    @Override
    public void setPlayerListener(PlayerCoreCallback playerController) {
        this.playerController = playerController;
    }

    /**
     * Takes effect only on the next updateRenderSize; controlConfig must not be null.
     */
    @Override
    public void updatePlayerCtrlConfig(QYPlayerControlConfig controlConfig) {
        topMarginPercentage = controlConfig.getTopMarginPercentage();
        showAspectRatio = controlConfig.getShowAspectRatio();
        targetLayoutParams = controlConfig.getTargetLayoutParams();
    }

    /**
     * Records the size only; it lays nothing out until updateRenderSize or videoSizeChanged runs.
     */
    @Override
    public void updateVideoSize(final int type, final int videoWidth, final int videoHeight) {

        // With the capability on, a repeat of the same non-zero size returns early once a ratio is
        // known; after clearSurface nulls the ratio, the same size is accepted again.
        if (PlayerCapability.isSkipSameSurfaceConfig()) {

            if (this.videoWidth == videoWidth
                    && this.videoHeight == videoHeight
                    && videoWidth != 0 && videoHeight != 0
                    && this.ratio != null) {

                PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChangedWithoutUpdateUI same config type: ", type, ", videoWidth: ", videoWidth, ", videoHeight: ", videoHeight, ", mVideoRatio: ", ratio);
                return;
            }
        }

        if (isSizeIgnored(videoWidth, videoHeight)) {
            return;
        }

        // A zero width or height leaves the stored size and ratio as they were.
        if (videoWidth != 0 && videoHeight != 0) {

            // Flags the buffer on the first size, on a new ratio or on new dimensions. For
            // example, 1920x1080 followed by 1280x720 has an equal ratio but is still flagged.
            if (ratio == null
                    || ratio.compareTo(new NumberRatio(videoWidth, videoHeight)) != 0
                    || this.videoWidth != videoWidth
                    || this.videoHeight != videoHeight) {
                needsFixedSize = true;

                onVideoSizeDirty(videoWidth, videoHeight);
            }

            this.ratio = new NumberRatio(videoWidth, videoHeight);

            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChangedWithoutUpdateUI:videoWidth=", videoWidth, " videoHeight=", videoHeight, " mVideoRatio=", ratio, " mOriWidth=", oriWidth, " mOriHeight=", oriHeight, " type=", type);
    }

    /**
     * Runs updateRenderSize again with the remembered container size and scale type.
     */
    @Override
    public void videoSizeChanged(int ratioType, int videoWidth, int videoHeight) {
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChanged:videoWidth=", videoWidth,
                " videoHeight=", videoHeight,
                " mVideoWHRatio=", ratio,
                " mOriWidth=", oriWidth, " mOriHeight=", oriHeight);

        if (isSizeIgnored(videoWidth, videoHeight)) {
            return;
        }
        // Before the first layout getWidth and getHeight are 0 too, and the guard below then skips
        // the pass.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = this.getHeight();
            oriWidth = this.getWidth();
        }

        // Matches the <= 1 early return in updateRenderSize.
        if (oriHeight > 1 && oriWidth > 1) {

            if (this.needsFixedSize) {
                onVideoSizeDirty(videoWidth, videoHeight);
            }

            // Passes spec 0 so the stored margins are not cleared by it, and subtitle -1 so no
            // subtitle shift is made.
            updateRenderSize(oriWidth, oriHeight, 0, scaleType, false, -1, true);
            // After the pass, these margins are non-zero only for scale type 3 or when the view
            // has no layout params, because other types clear them.
            if (this.lastMarginTop != 0 || this.lastMarginBottom != 0) {
                setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
            }
        }
    }

    private boolean isSizeIgnored(int videoWidth, int videoHeight) {
        return false;
    }

    private void onVideoSizeDirty(int videoWidth, int videoHeight) {
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicListener zoomModel) {

    }

    @Override
    public void setZOrderTop(boolean onTop) {
        setZOrderOnTop(onTop);
    }

    @Override
    public void setUseSameSurfaceTexture(boolean enabled) {

    }

    @Override
    public void setKeepSurfaceOnDestroy(boolean enabled) {
    }

    /**
     * The listener immediately gets the current surface state replayed, if a surface exists.
     */
    @Override
    public void addSurfaceListener(final VideoSurface.SurfaceCallback callback) {
        surfaceCallback.addCallback2(callback);
    }

    @Override
    public void removeSurfaceListener(final VideoSurface.SurfaceCallback callback) {
        surfaceCallback.removeCallback(callback);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Drops the ratio and config, so updateRenderSize passes sizes through until a new ratio
     * arrives. videoWidth and videoHeight are kept.
     */
    @Override
    public void clearSurface() {
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " resetRatio ");
        ratio = null;
        scaleType = 0;
        targetLayoutParams = null;
        topMarginPercentage = -1;
        showAspectRatio = -1;
    }

    @Override
    public void release() {
    }

    /**
     * Unlike the NumberRatio overload, this setter does not flag the buffer size for update.
     */
    @Override
    @Deprecated
    public void setVideoWHRatio(float videoWHRatio) {
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, "setVideoViewScale: setVideoWHRatio" + videoWHRatio);
        this.ratio = new NumberRatio(videoWHRatio);
    }

    @Override
    public int getScaleType() {
        return this.scaleType;
    }

    /**
     * Only for scale type 3, and the layout params must be RelativeLayout.LayoutParams. It moves
     * the view vertically by y: top margin plus y and bottom margin minus y, each clamped to [2 *
     * verticalOffset, 0]. For example, with verticalOffset -100, both margins 0 and y -300, top
     * becomes -200 and bottom 300 is clamped to 0. Margins change relative to their current
     * values, so repeated calls add up within the clamp.
     */
    @Override
    public void setVideoViewOffset(Integer x, Integer y) {
        if (scaleType == 3) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // Removes centring so the margins alone place the view.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            int finalTopMargin = lp.topMargin + y;
            if (finalTopMargin > 0) {
                finalTopMargin = 0;
            } else if (finalTopMargin < 2 * verticalOffset) {
                finalTopMargin = 2 * verticalOffset;
            }
            lp.topMargin = finalTopMargin;
            lastMarginTop = finalTopMargin;

            int finalBottomMargin = lp.bottomMargin - y;
            if (finalBottomMargin > 0) {
                finalBottomMargin = 0;
            } else if (finalBottomMargin < 2 * verticalOffset) {
                finalBottomMargin = 2 * verticalOffset;
            }
            lp.bottomMargin = finalBottomMargin;
            lastMarginBottom = finalBottomMargin;
            PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " setVideoViewOffset ", " topMargin = ", lp.topMargin, " bottomMargin = ", lp.bottomMargin);
            this.setLayoutParams(lp);
        }
    }

    /**
     * (0, 0) until updateVideoSize has accepted a non-zero size.
     */
    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {

        return new Pair<>(videoWidth, videoHeight);
    }

    /**
     * 根据视图的宽高与视频比例，确定实际的渲染尺寸
     *
     * @param videoWidth         视图宽度
     * @param videoHeight        视图高度
     * @param SurfaceHeightSpec  为1时清除记录的全屏上下边距
     * @param scaleType          模式
     * @param unusedFlag         未使用
     * @param subtitleHeight     字幕高度千分比
     * @param reFixVideoViewSize 边距调整后是否重设渲染尺寸
     * @return Pair<Integer, Integer> 渲染的宽高
     */
    @Override
    public Pair<Integer, Integer> updateRenderSize(int videoWidth, int videoHeight, int SurfaceHeightSpec, int scaleType, boolean unusedFlag, int subtitleHeight, boolean reFixVideoViewSize) {

        // A container of 0 or 1 px returns the input and changes no state.
        if (videoWidth <= 1 || videoHeight <= 1) {

            return new Pair<>(videoWidth, videoHeight);
        }
        oriWidth = videoWidth;
        oriHeight = videoHeight;

        this.scaleType = scaleType;

        // Reads the volatile ratio once so the whole pass uses one value.
        NumberRatio mVideoRatio = this.ratio;

        if (mVideoRatio == null) {

            return new Pair<>(videoWidth, videoHeight);
        } else if (mVideoRatio.isZero() && scaleType != 300) {

            return new Pair<>(videoWidth, videoHeight);
        }
        // Starts from the full container; each fit helper then changes one side and may set
        // offsets.
        renderHeight = videoHeight;
        renderWidth = videoWidth;

        verticalOffset = 0;

        int offset = 0;

        // Holds whether the player callback reports the player as available, despite its name.
        final boolean nullLayoutParams = isPlayerReady();

        final ViewGroup.MarginLayoutParams targetLayoutParams = this.targetLayoutParams;

        final NumberRatio surfaceRatio = new NumberRatio(videoWidth, videoHeight);
        // Negative when the container is narrower than the video. For example, a 1080x1920
        // container against 16:9 video gives cmp < 0.
        final int cmp = surfaceRatio.compareTo(mVideoRatio);
        switch (scaleType) {
            case 3:
                offset = fitRenderSize(videoWidth, videoHeight, cmp, mVideoRatio, 0);
                if (subtitleHeight >= 0) {
                    // Converts per-mille to pixels, rounded half away from zero: 50 per mille of a
                    // render height of 1000 gives 50.
                    double sub = subtitleHeight / 1000.0D * renderHeight;
                    subtitleHeight = (int) (sub >= 0 ? (sub + 0.5D) : (sub - 0.5D));
                } else {
                    subtitleHeight = -1;
                }

                break;
            case 200:
                fitVideoSize(videoWidth, videoHeight, cmp, mVideoRatio);

                subtitleHeight = -1;
                break;
            case 300:
                subtitleHeight = -1;
                break;
            case 400:
                offset = fitVideoSizeWithAspect(videoWidth, videoHeight, cmp, mVideoRatio, 0);

                subtitleHeight = -1;

                break;
            case 600:

                if (targetLayoutParams != null) {
                    computeSizeFromMargins(nullLayoutParams, targetLayoutParams);
                } else {
                    offset = fitVideoSizeWithAspect(videoWidth, videoHeight, cmp, mVideoRatio, 0);
                }

                subtitleHeight = -1;
                break;
            default:
                offset = fitVideoSizeWithAspect(videoWidth, videoHeight, cmp, mVideoRatio, 0);

                subtitleHeight = -1;

                break;
        }

        // Without layout params the render size is still computed and returned, but no layout,
        // fixed size or callback happens.
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        final int verticalOffset = this.verticalOffset;

        final int finalRenderHeight = renderHeight;

        final int finalRenderWidth = renderWidth;

        if (layoutParams != null) {

            // Only scale type 3 keeps full-screen margins; spec 1 below clears them for every
            // type.
            if (this.scaleType != 3) {
                this.lastMarginTop = 0;
                this.lastMarginBottom = 0;
            }
            if (SurfaceHeightSpec == 1) {
                this.lastMarginTop = 0;
                this.lastMarginBottom = 0;
            }


            if (finalRenderHeight > 0 && finalRenderWidth > 0) {

                // Top alignment wins for type 400 with a percentage set; type 600 needs
                // RelativeLayout target params; anything else uses the default layout.
                if (this.scaleType == 400 && topMarginPercentage > 0) {
                    applyTopAlignedLayout(videoWidth, videoHeight, nullLayoutParams, layoutParams, offset, finalRenderWidth, finalRenderHeight);
                } else if (this.scaleType == 600 && targetLayoutParams instanceof RelativeLayout.LayoutParams) {
                    applyZoomLayout(reFixVideoViewSize, nullLayoutParams, targetLayoutParams, finalRenderWidth, finalRenderHeight);
                } else {
                    applyDefaultLayout(nullLayoutParams, layoutParams, finalRenderWidth, finalRenderHeight, offset, verticalOffset, subtitleHeight);
                }

                // Scale type 300 never sets a fixed size, so its flag stays set. Flags set inside
                // applyZoomLayout just above are consumed in this same pass.
                if (needsFixedSize && this.scaleType != 300 && finalRenderWidth > 1 && finalRenderHeight > 1) {

                        setFixedSize(finalRenderWidth, finalRenderHeight);
                        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag,
                                "setFixedSize: ",
                                " mRenderWidth=", finalRenderWidth,
                                " mRenderHeight=", finalRenderHeight,
                                " mScaleType=", this.scaleType, " mVideoWHRatio=", mVideoRatio);

                        needsFixedSize = false;
                }

                if (playerController != null) {
                    playerController.onSurfaceChanged(finalRenderWidth, finalRenderHeight);
                }
                PlayerLog.debugArgs("PLAY_SDK_SURFACE",
                        tag,
                        "setVideoViewScale: height=", videoHeight,
                        " width=", videoWidth,
                        " mRenderWidth=", finalRenderWidth,
                        " mRenderHeight=", finalRenderHeight,
                        " mScaleType=", this.scaleType,
                        " mVideoWHRatio=", mVideoRatio,
                        " final subtitle height ", subtitleHeight);
            }
        }

        return new Pair<>(finalRenderWidth, finalRenderHeight);
    }

    /**
     * Runs only with a subtitle height (scale type 3). Heights of 30 or more shift by height +
     * offset - 30; for example, subtitle 80 and offset -100 give y = -50.
     */
    private void applyTopOffset(int subtitleHeight, int offset) {
        if (subtitleHeight >= 0) {
            if (subtitleHeight >= 30) {
                setVideoViewOffset(0, subtitleHeight + offset - 30);
            } else {
                setVideoViewOffset(0, offset);
            }
        }
    }

    /**
     * When the player is available, negative margins shrink the matching side by the sum of both
     * absolute margins. Vertical margins are checked first, so horizontal margins count only when
     * both vertical ones are non-negative. For example, width 1000 with left and right margins of
     * -100 gives 800. A width or height given as a negative LayoutParams constant makes the render
     * non-positive, and updateRenderSize then skips layout.
     */
    private void computeSizeFromMargins(boolean nullLayoutParams, ViewGroup.MarginLayoutParams targetLayoutParams) {
        if (nullLayoutParams) {
            if (targetLayoutParams.topMargin >= 0 && targetLayoutParams.bottomMargin >= 0) {
                if (targetLayoutParams.leftMargin >= 0 && targetLayoutParams.rightMargin >= 0) {
                    renderHeight = targetLayoutParams.height;
                    renderWidth = targetLayoutParams.width;
                } else {
                    renderHeight = targetLayoutParams.height;
                    renderWidth = targetLayoutParams.width - (Math.abs(targetLayoutParams.leftMargin) + Math.abs(targetLayoutParams.rightMargin));
                }
            } else {
                renderWidth = targetLayoutParams.width;
                renderHeight = targetLayoutParams.height - (Math.abs(targetLayoutParams.topMargin) + Math.abs(targetLayoutParams.bottomMargin));

            }
        } else {//player没准备好
            renderWidth = targetLayoutParams.width;
            renderHeight = targetLayoutParams.height;
        }
    }

    /**
     * Types 400, 300 and 3 measure normally and rely on the layout params set in updateRenderSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        switch (scaleType) {
            case 400:
            case 300:
            case 3:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
        }

        if (isPlayerReady() && scaleType == 600) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (renderWidth <= 0 || renderHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // For exact and at-most specs this takes the spec size, and for unspecified specs the
            // render size.
            int width = getDefaultSize(renderWidth, widthMeasureSpec);
            int height = getDefaultSize(renderHeight, heightMeasureSpec);

            NumberRatio mVideoRatio = this.ratio;
            if (mVideoRatio != null && !mVideoRatio.isZero()) {

                // Shrinks whichever side is too long for the ratio. For example, 1080x1080 with
                // 1920x1080 video has a widget ratio of 1, which is below 1.78, so height = 1080 *
                // 1080 / 1920 + 0.5 = 608.
                double videoWHRatioWidget = (width) / (double) (height);

                if (videoWHRatioWidget < mVideoRatio.getValue()) {

                    height = (int) (videoWidth > 0 && videoHeight > 0 ? ((width) * 1f * videoHeight / videoWidth + 0.5f) : (width) / mVideoRatio.getValue());
                } else {

                    width = (int) (videoWidth > 0 && videoHeight > 0 ? ((height) * 1f * videoWidth / videoHeight + 0.5f) : (height) * mVideoRatio.getValue());
                }
            }

            setMeasuredDimension(width, height);
        }
    }

    /**
     * Only RelativeLayout params are changed. The margins are remembered even when the same-config
     * check returns early, and centring is removed so the margins place the view.
     */
    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> fullScreenMarginTopAndBottom) {
        if (fullScreenMarginTopAndBottom == null) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " setFullScreenTopBottomMargin topMargin is", fullScreenMarginTopAndBottom.first, "bottomMargin is ", fullScreenMarginTopAndBottom.second);

        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            this.lastMarginTop = fullScreenMarginTopAndBottom.first;
            this.lastMarginBottom = fullScreenMarginTopAndBottom.second;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            if (PlayerCapability.isSkipSameSurfaceConfig()) {
                if (lp.topMargin == fullScreenMarginTopAndBottom.first && lp.bottomMargin == fullScreenMarginTopAndBottom.second) {
                    PlayerLog.infoArgs("PLAY_SDK_SURFACE", tag, " same config no need update surface layout");
                    return;
                }
            }
            lp.topMargin = fullScreenMarginTopAndBottom.first;
            lp.bottomMargin = fullScreenMarginTopAndBottom.second;
            PlayerLog.verboseArgs("PLAY_SDK_SURFACE", tag, " update surface layout para");

            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            this.setLayoutParams(lp);
        }
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        return new Pair<Integer, Integer>(lastMarginTop, lastMarginBottom);
    }

    /**
     * Every layout change in this class goes through here, and each one notifies the player
     * callback.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        if (playerController != null) {
            playerController.onSurfaceLayoutParamsChanged();
        }
        if (PlayerLog.isDebug() && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " setLayoutParams ", " width = ", layoutParams.width,
                    " height = ", layoutParams.height,
                    " leftMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin,
                    " topMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).topMargin,
                    " rightMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin,
                    " bottomMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
        }

        // For scale type 3 with the capability on, sends the player the view rectangle and the
        // visible screen size. For example, 1200x800 with margins -100, -50, -100, -50 gives view
        // [-100, -50, 1100, 750] and screen [0, 0, 1000, 700].
        if (PlayerCapability.isZoomOnLayoutChange() && scaleType == 3 && layoutParams != null
                && layoutParams instanceof ViewGroup.MarginLayoutParams) {

            int tmpWidth = ((ViewGroup.MarginLayoutParams) layoutParams).width;
            int tmpHeight = ((ViewGroup.MarginLayoutParams) layoutParams).height;
            int tmpLeftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
            int tmpTopMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            int tmpRightMargin = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
            int tmpBottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;

            if (PlayerLog.isDebug()) {
                PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " setLayoutParams ", " width = ", tmpWidth,
                        " height = ", tmpHeight,
                        " leftMargin = ", tmpLeftMargin,
                        " topMargin = ", tmpTopMargin,
                        " rightMargin = ", tmpRightMargin,
                        " bottomMargin = ", tmpBottomMargin);
            }


            if (playerController != null) {
                int zoomType = 101;
                final String zoomData = "{\"zoom_type\":" + zoomType + ", \"view\":[" + tmpLeftMargin + "," + tmpTopMargin + "," + (tmpWidth - Math.abs(tmpLeftMargin)) + "," + (tmpHeight - Math.abs(tmpTopMargin)) + "],\"screen\":[0,0," + (tmpWidth - Math.abs(tmpLeftMargin) - Math.abs(tmpRightMargin)) + "," + (tmpHeight - Math.abs(tmpTopMargin) - Math.abs(tmpBottomMargin)) + "]}";
                if (PlayerLog.isDebug()) {
                    PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " Zoom data = ", zoomData);
                }
                playerController.Zoom(zoomType, zoomData);
            }
        }
    }

    /**
     * Only for scale type 3 with RelativeLayout params; it zeroes the stored and applied margins
     * and centres the view again.
     */
    @Override
    public void clearFullScreenMargin() {
        if (scaleType == 3) {
            PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " clearFullScreenTopBottomMargin ");

            final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                this.lastMarginTop = 0;
                this.lastMarginBottom = 0;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.setLayoutParams(lp);
            }
        }
    }

    /**
     * videoWHRatio may be null only while no ratio is stored, because compareTo is called on it
     * otherwise. The buffer is flagged when the ratio changes.
     */
    public void setVideoWHRatio(NumberRatio videoWHRatio) {
        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, "setVideoViewScale: setVideoWHRatio" + videoWHRatio);
        if(this.ratio==null||videoWHRatio.compareTo(this.ratio)!=0){
            needsFixedSize = true;
        }
        this.ratio = videoWHRatio;
    }

    @Override
    public int getOriHeight() {
        return oriHeight;
    }

    @Override
    public int getFixedHeight() {
        return fixedHeight;
    }

    @Override
    public int getFixedWidth() {
        return fixedWidth;
    }

    /**
     * Records the requested buffer size only when a holder is returned.
     */
    @Override
    public void setFixedSize(int formatW, int formatH) {
        if (getHolder() != null) {
            PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " setFixedSize, width = " + formatW, ", height = " + formatH);
            getHolder().setFixedSize(formatW, formatH);

            fixedHeight = formatH;
            fixedWidth = formatW;
        }
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    /**
     * Fits the video inside the container. A narrower container (cmp < 0) reduces the height to
     * width / ratio; otherwise the width is reduced. For example, a 1080x1920 container with
     * 1920x1080 video gives height 1080 * 1080 / 1920 + 0.5 = 608.
     */
    private int fitVideoSizeWithAspect(int videoWidth, int videoHeight, int cmp, NumberRatio mVideoRatio, int offset) {
        //防止异常
        if (cmp < 0) {
            renderHeight = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoWidth * this.videoHeight * 1f / this.videoWidth + 0.5f) : videoWidth / mVideoRatio.getValue());
        } else {
            renderWidth = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoHeight * this.videoWidth * 1f / this.videoHeight + 0.5f) : videoHeight * mVideoRatio.getValue());
        }
        // A display ratio narrower than the video keeps the width, derives the height from the
        // display ratio, then widens to the video ratio and centres the overflow. For example,
        // width 1000, display ratio 1.5 and video ratio 2.0 give 1333x666 and offset -(333) / 2 =
        // -166.
        if (showAspectRatio > 0 && showAspectRatio < mVideoRatio.getValue()) {
            float tmpVideoHeight = renderWidth / showAspectRatio;
            float tmpVideoWidth = tmpVideoHeight * mVideoRatio.getValue();
            renderHeight = (int) tmpVideoHeight;
            renderWidth = (int) tmpVideoWidth;

            if (oriWidth < renderWidth) {
                offset = -(renderWidth - oriWidth) / 2;
            }

            if (oriHeight < renderHeight) {
                verticalOffset = -(renderHeight - oriHeight) / 2;
            }
        }

        return offset;
    }
    /**
     * Fills the container: the side shorter than the video ratio grows past it. Only vertical
     * overflow is recorded, and the horizontal offset stays 0.
     */
    private void fitVideoSize(int videoWidth, int videoHeight, int cmp, NumberRatio mVideoRatio) {
        //防止异常
        if (cmp < 0) {
            renderWidth = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoHeight * this.videoWidth * 1f / this.videoHeight + 0.5f) : videoHeight * mVideoRatio.getValue());
        } else {
            renderHeight = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoWidth * this.videoHeight * 1f / this.videoWidth + 0.5f) : videoWidth / mVideoRatio.getValue());
        }

        if (oriHeight < renderHeight) {
            verticalOffset = -(renderHeight - oriHeight) / 2;
        }
    }

    /**
     * Fills the container and centres the overflow on both axes. For example, a 1920x1080
     * container with 1440x1080 video has cmp > 0, so height = 1920 * 1080 / 1440 + 0.5 = 1440 and
     * verticalOffset = -(360) / 2 = -180.
     */
    private int fitRenderSize(int videoWidth, int videoHeight, int cmp, NumberRatio mVideoRatio, int offset) {
        if (cmp < 0) {
            renderWidth = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoHeight * this.videoWidth * 1f / this.videoHeight + 0.5f) : videoHeight * mVideoRatio.getValue());
        } else {
            renderHeight = (int) (this.videoWidth > 0 && this.videoHeight > 0 ? (videoWidth * this.videoHeight * 1f / this.videoWidth + 0.5f) : videoWidth / mVideoRatio.getValue());
        }
        if (oriWidth < renderWidth) {
            offset = -(renderWidth - oriWidth) / 2;
        }

        if (oriHeight < renderHeight) {
            verticalOffset = -(renderHeight - oriHeight) / 2;
        }
        return offset;
    }

    private boolean isPlayerReady() {
        return playerController != null && playerController.isPlayerAvailable();
    }

    /**
     * The caller enters only when the target is RelativeLayout.LayoutParams, which these casts
     * require. With the player available, negative vertical margins (checked first) or negative
     * horizontal margins are replaced by the render size with zero margins on that axis; other
     * targets are applied as given. needsFixedSize is set here before the fixed-size check in
     * updateRenderSize, so it is consumed in the same pass.
     */
    private void applyZoomLayout(boolean reFixVideoViewSize, boolean nullLayoutParams, ViewGroup.MarginLayoutParams targetLayoutParams, int mRenderWidth, int mRenderHeight) {
        if (nullLayoutParams) {
            if (targetLayoutParams.topMargin < 0 || targetLayoutParams.bottomMargin < 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetLayoutParams);
                lp.width = mRenderWidth;
                lp.height = mRenderHeight;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                this.setLayoutParams(lp);

                if (reFixVideoViewSize) {
                    //重设
                    needsFixedSize = true;
                    if (playerController != null) {
                        playerController.Zoom(100, "{\"zoom_type\":1}");
                    }
                }

            } else if (targetLayoutParams.leftMargin < 0 || targetLayoutParams.rightMargin < 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetLayoutParams);
                lp.width = mRenderWidth;
                lp.height = mRenderHeight;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                this.setLayoutParams(lp);

                if (reFixVideoViewSize) {
                    //重设
                    needsFixedSize = true;
                    if (playerController != null) {
                        playerController.Zoom(100, "{\"zoom_type\":1}");
                    }
                }
            } else {
                // 重置为不变型
                if (reFixVideoViewSize) {
                    if (playerController != null) {
                        playerController.Zoom(100, "{\"zoom_type\":0}");
                    }
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetLayoutParams);
                this.setLayoutParams(lp);
            }

        } else {//player没准备好
            // 重置为不变型
            if (playerController != null) {
                playerController.Zoom(100, "{\"zoom_type\":0}");
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetLayoutParams);
            this.setLayoutParams(lp);
        }
        if (PlayerLog.isDebug()) {
            PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, " targetLayoutParams = ",
                    targetLayoutParams.width,
                    ", ", targetLayoutParams.height,
                    " , ", targetLayoutParams.leftMargin,
                    " , ", targetLayoutParams.topMargin,
                    " , ", targetLayoutParams.rightMargin,
                    " , ", targetLayoutParams.bottomMargin);
        }

    }

    /**
     * SurfaceLayoutHelper does the placement from the render size and offsets, and the subtitle
     * shift is then applied on top through setVideoViewOffset.
     */
    private void applyDefaultLayout(boolean nullLayoutParams, ViewGroup.LayoutParams layoutParams, int mRenderWidth, int mRenderHeight, int offset, int verticalOffset, int subtitleHeight) {
        if (nullLayoutParams) {
            if (playerController != null) {
                playerController.Zoom(100, "{\"zoom_type\":0}");
            }
        }
        SurfaceLayoutHelper.applySurfaceLayout(this, layoutParams, mRenderWidth, mRenderHeight, offset, verticalOffset);

        applyTopOffset(subtitleHeight, verticalOffset);
    }

    /**
     * Centres the render at the configured fraction of the container height. For example, height
     * 1000, fraction 0.3 and render height 400 give temp 300 and marginTop 100. Params other than
     * RelativeLayout and FrameLayout get only width and height.
     */
    private void applyTopAlignedLayout(int videoWidth, int videoHeight, boolean nullLayoutParams, ViewGroup.LayoutParams layoutParams, int offset, int mRenderWidth, int mRenderHeight) {
        if (nullLayoutParams) {
            if (playerController != null) {
                playerController.Zoom(100, "{\"zoom_type\":0}");
            }
        }

        int temp = (int) (oriHeight * topMarginPercentage + 0.5f);
        int marginTop = temp - mRenderHeight / 2;

        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMargins(offset, marginTop, offset, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            ((FrameLayout.LayoutParams) layoutParams).setMargins(offset, marginTop, offset, 0);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        layoutParams.width = mRenderWidth;
        layoutParams.height = mRenderHeight;
        this.setLayoutParams(layoutParams);

        PlayerLog.debugArgs("PLAY_SDK_SURFACE", tag, "setSurfaceLayoutParams: height=", videoHeight,
                " width=", videoWidth,
                " marginLeft=", offset,
                " margintTop=", marginTop,
                " finalRenderWidth=", mRenderWidth,
                " finalRenderHeight=", mRenderHeight,
                " topMarginPercentage=", topMarginPercentage);
    }

    /**
     * Yields a null surface when built with a null holder, as surfaceDestroyed does.
     */
    private static final class HolderSurfaceProvider implements SurfaceProvider {

        private final SurfaceHolder holder;

        public HolderSurfaceProvider(SurfaceHolder holder) {

            this.holder = holder;
        }

        @Override
        public Surface getSurface() {

            return holder == null ? null : holder.getSurface();
        }
    }

    /**
     * Keeps the last holder, format and size so that addCallback2 can replay them to late
     * listeners.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        /**
         * Used as a concurrent set: a duplicate listener collapses to one entry, and listeners may
         * be added or removed during delivery, in unspecified order.
         */
        private final Map<VideoSurface.SurfaceCallback, Object> callbacks = new ConcurrentHashMap<>();
        private boolean ready = false;

        // of the surface.
        private int format;

        private int surfaceWidth;
        private int surfaceHeight;

        /**
         * Sends surface-available if a holder exists (the size is 0 between surfaceCreated and
         * surfaceChanged), then size-changed once surfaceChanged has run.
         */
        public void addCallback2(VideoSurface.SurfaceCallback callback) {

            callbacks.put(callback, callback);

            HolderSurfaceProvider surfaceProvider = null;

            if (holder != null) {

                callback.onSurfaceAvailable((surfaceProvider = new HolderSurfaceProvider(holder)), surfaceWidth, surfaceHeight);
            }

            if (ready) {

                callback.onSurfaceSizeChanged(surfaceProvider != null ? surfaceProvider : new HolderSurfaceProvider(holder), format, surfaceWidth, surfaceHeight);
            }
        }

        public void removeCallback(VideoSurface.SurfaceCallback callback) {

            callbacks.remove(callback);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            this.holder = holder;
            ready = true;
            this.format = format;
            this.surfaceWidth = width;
            this.surfaceHeight = height;

            PlayerLog.error("PLAY_SDK_SURFACE", tag, "surfaceChanged: height=", height, "width=", width);

            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(holder);

            for (VideoSurface.SurfaceCallback callback : callbacks.keySet()) {

                callback.onSurfaceSizeChanged(surfaceProvider, format, width, height);
            }
        }

        /**
         * A new surface has no size yet, so the cached size is reset and listeners get 0 x 0 until
         * surfaceChanged.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            this.holder = holder;

            ready = false;
            this.format = 0;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;

            PlayerLog.error("PLAY_SDK_SURFACE", tag, "surfaceCreated: height=", surfaceHeight, "width=", surfaceWidth);

            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(this.holder);

            for (VideoSurface.SurfaceCallback callback : callbacks.keySet()) {

                callback.onSurfaceAvailable(surfaceProvider, 0, 0);
            }
        }

        /**
         * Listeners get a provider whose getSurface returns null, because the holder is cleared
         * first.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            this.holder = null;

            ready = false;
            this.format = 0;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;

            PlayerLog.error("PLAY_SDK_SURFACE", tag, "surfaceDestroyed: ");

            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(this.holder);

            for (VideoSurface.SurfaceCallback callback : callbacks.keySet()) {

                callback.onSurfaceDestroyed(surfaceProvider);
            }
        }
    }
}
