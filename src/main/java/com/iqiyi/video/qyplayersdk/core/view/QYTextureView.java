/*
 * Sizes and positions a TextureView that shows player video, and relays the lifecycle of its
 * SurfaceTexture to registered SurfaceCallback listeners. The player reports the video size
 * through updateVideoSize, which stores the width, height and ratio; updateRenderSize then
 * combines that ratio with the container size and the scale type to compute a render size and
 * left/top margins, writes them into the layout params and returns the render size. Layout changes
 * made in this class go through the overridden setLayoutParams, which notifies the
 * PlayerCoreCallback and, for scale type 3 with zoom enabled, sends it zoom data. Full-screen top
 * and bottom margins are remembered between calls so that videoSizeChanged can reapply them after
 * a resize. The inner SurfaceTextureHandler can keep one SurfaceTexture across a destroy and
 * re-create of the view's texture, so listeners keep drawing into the same texture.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.player2.NumberRatio;
import app.res8.ViewIds;
import app.log4.PlayerLog;
import surface.layout.SurfaceLayoutHelper;

public class QYTextureView extends TextureView implements VideoSurface {

    /**
     * Slack subtracted from an animation offset in adjustVideoOffset; an offset below 30 adds
     * nothing beyond the base top margin.
     */
    private static final int ANIMATE_OFFSET_MARGIN = 30;
    private static final String TAG = "PLAY_SDK_SURFACE";

    /**
     * Built from the key given to the constructor and put in front of every log line, so output
     * from several views can be told apart.
     */
    private final String logTag;
    private PlayerCoreCallback mPlayerListener;
    private SurfaceTextureHandler mTextureListener;
    /**
     * Both stay at -1, meaning unset, until updatePlayerCtrlConfig runs; the "> 0" checks in
     * updateRenderSize skip them while unset.
     */
    private float mTopMarginPercentage = -1f;
    private float mShowAspectRatio = -1f;
    /**
     * Used only by scale type 600, whose render size and layout are taken from these params
     * instead of being computed.
     */
    private ViewGroup.MarginLayoutParams mTargetLayoutParams;

    /**
     * Container size last passed to updateRenderSize, or read from the view by videoSizeChanged
     * when still zero; onMeasure uses it as the default size.
     */
    private int mOriWidth;
    private int mOriHeight;
    /**
     * Set by updateVideoSize; when both width and height are positive, the sizing formulas use
     * them directly and fall back to the ratio otherwise.
     */
    private volatile NumberRatio mVideoWHRatio;
    private volatile int mVideoWidth;
    private volatile int mVideoHeight;

    private int mScaleType;

    /**
     * Result of the last updateRenderSize; getFixedWidth and getFixedHeight return the same
     * values.
     */
    private int mRenderHeight;
    private int mRenderWidth;
    /**
     * Remembered full-screen margins: cleared by resetType 1 in updateRenderSize and by
     * clearFullScreenMargin, and reapplied by videoSizeChanged whenever either is non-zero.
     */
    private int mTopMargin;
    private int mLastBottomMargin;

    // negative half of the height overflow, used as top margin and as offset limit
    private int mZoomOffset;

    @Override
    public void setVideoWHRatio(float videoWHRatio) {
        // Wraps the float in a NumberRatio; the next updateVideoSize call overwrites it with a
        // ratio built from the real dimensions.
        mVideoWHRatio = new NumberRatio(videoWHRatio);
    }

    public void setVideoWHRatio(NumberRatio videoWHRatio) {
        mVideoWHRatio = videoWHRatio;
    }
    @Override
    public int getRenderHeight() {
        return mRenderHeight;
    }

    @Override
    public int getRenderWidth() {
        return mRenderWidth;
    }

    @Override
    public int getScaleType() {
        return mScaleType;
    }

    @Override
    public int getOriHeight() {
        return mOriHeight;
    }


    public QYTextureView(Context context, int scaleType, String key) {
        super(context);
        this.logTag = "{Id:" + key + "} {" + "QYTextureView" + "} ";
        this.mScaleType = scaleType;
        initView();
    }

    private void initView() {
        mTextureListener = new SurfaceTextureHandler();
        // Registering the handler at construction lets it see the first onSurfaceTextureAvailable
        // and hold the texture for listeners added later.
        this.setSurfaceTextureListener(mTextureListener);

        this.setId(ViewIds.textureView);
    }

    /**
     * A negative animateBottom (updateRenderSize passes -1 when no offset was requested) leaves
     * the layout alone. Example: adUpY -180 and animateBottom 720 call setVideoViewOffset(0, 510);
     * animateBottom 20 calls setVideoViewOffset(0, -180).
     */
    private void adjustVideoOffset(int adUpY, int animateBottom) {
        if (animateBottom >= 0) {
            if (animateBottom >= ANIMATE_OFFSET_MARGIN) {
                setVideoViewOffset(0,
                    adUpY + animateBottom - ANIMATE_OFFSET_MARGIN);
            } else {
                setVideoViewOffset(0, adUpY);
            }
        }
    }

    private boolean shouldIgnoreSize(int width, int height) {
        return false;
    }


    @Override
    public void setPlayerListener(PlayerCoreCallback listener) {
        mPlayerListener = listener;
    }

    @Override
    public void updatePlayerCtrlConfig(QYPlayerControlConfig config) {
        mTopMarginPercentage = config.getTopMarginPercentage();
        mShowAspectRatio = config.getShowAspectRatio();
        mTargetLayoutParams = config.getTargetLayoutParams();
        PlayerLog.debugArgs(TAG, logTag, " updatePlayerCtrlConfig topMarginPercentage = ", mTopMarginPercentage,
                " showAspectRatio = ", mShowAspectRatio);
    }


    @Override
    public void clearSurface() {
    }

    @Override
    public void updateVideoSize(int type, int videoWidth, int videoHeight) {
        if (shouldIgnoreSize(videoWidth, videoHeight)) {
            return;
        }

        // Only positive sizes replace the stored width and height, so a zero report keeps the last
        // real size for the formulas in updateRenderSize and onMeasure.
        if (videoHeight > 0 && videoWidth > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
        }
        if (videoWidth != 0 && videoHeight != 0) {
            final NumberRatio ratio = new NumberRatio(videoWidth, videoHeight);

            // Only the first ratio, or one that compares unequal to the stored one, reaches
            // onRatioChanged.
            if (mVideoWHRatio == null || mVideoWHRatio.compareTo(ratio) != 0) {
                onRatioChanged(type, videoWidth, videoHeight);
            }
        }
        // The ratio is replaced even for a zero size; updateRenderSize then tests it with isZero
        // and returns early unless the scale type is 300.
        mVideoWHRatio = new NumberRatio(videoWidth, videoHeight);

        PlayerLog.debugArgs(TAG, logTag, " videoSizeChangedWithoutUpdateUI:videoWidth=", videoWidth, " videoHeight=",
                videoHeight, " mVideoWHRatio=", mVideoWHRatio.getValue(), " mOriWidth=", mOriWidth, " mOriHeight=",
                mOriHeight, " type = ", type);
    }

    private void onRatioChanged(int type, int videoWidth, int videoHeight) {

    }

    @Override
    public Pair<Integer, Integer> updateRenderSize(final int destWidth, final int destHeight, final int resetType,
            final int scaleType, boolean notifyLib, final int offset, final boolean verify) {

        // Container sizes of 0 or 1 are echoed back without changing any stored state.
        if (destWidth <= 1 || destHeight <= 1) {
            return new Pair<Integer, Integer>(destWidth, destHeight);
        }

        // Container size and scale type are stored before the ratio checks, so videoSizeChanged
        // can rerun with them even while no video size is known.
        mOriWidth = destWidth;
        mOriHeight = destHeight;
        mScaleType = scaleType;

        if (mVideoWHRatio == null) {
            return new Pair<Integer, Integer>(destWidth, destHeight);
        }

        // Scale type 300 goes on with a zero ratio because it keeps the container size and never
        // divides by the ratio.
        if (mVideoWHRatio.isZero() && scaleType != 300) {
            return new Pair<Integer, Integer>(destWidth, destHeight);
        }

        // Every branch starts from the container size and overrides only what it changes; scale
        // type 300 keeps it unchanged, and mZoomOffset is reset so an earlier overflow cannot leak
        // into this layout.
        mRenderHeight = destHeight;
        mRenderWidth = destWidth;
        mZoomOffset = 0;
        // -1 tells adjustVideoOffset that no animation offset was requested.
        int adjustAnimOffsetSize = -1;
        int marginLeft = 0;
        // Scale type 3 fills the container: the dimension that would fall short is grown to match
        // the video ratio, so the other one overflows. Example: container 1080x1920 and video
        // 1920x1080 give render width 1920*1920/1080+0.5 = 3413, overflowing by 2333.
        if (scaleType == 3) {
            final NumberRatio ratio = new NumberRatio(destWidth, destHeight);

            if (ratio.compareTo(mVideoWHRatio) == -1) {
                mRenderWidth = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoWidth * destHeight * 1.0f / mVideoHeight + 0.5f
                        : destHeight * mVideoWHRatio.getValue());
            } else {
                mRenderHeight = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoHeight * destWidth * 1.0f / mVideoWidth + 0.5f
                        : destWidth / mVideoWHRatio.getValue());
            }

            // Overflow is split evenly with negative margins; for the 3413 example, -(2333)/2
            // truncates to a left margin of -1166.
            if (mOriWidth < mRenderWidth) {
                marginLeft = -(mRenderWidth - mOriWidth) / 2;
            }

            if (mOriHeight < mRenderHeight) {
                mZoomOffset = -(mRenderHeight - mOriHeight) / 2;
            }

            // Example: offset 500 with render height 1440 gives 0.5*1440 = 720, rounded half away
            // from zero.
            if (offset >= 0) {
                // offset is given in thousandths of the render height
                double a = offset / 1000.0 * mRenderHeight;
                adjustAnimOffsetSize = (int) (a >= 0 ? (a + 0.5) : a - 0.5);
            }

        } else if (scaleType == 200) {
            final NumberRatio ratio = new NumberRatio(destWidth, destHeight);
            if (ratio.compareTo(mVideoWHRatio) == -1) {
                mRenderWidth = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoWidth * destHeight * 1.0f / mVideoHeight + 0.5f
                        : destHeight * mVideoWHRatio.getValue());
            } else {
                mRenderHeight = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoHeight * destWidth * 1.0f / mVideoWidth + 0.5f
                        : destWidth / mVideoWHRatio.getValue());
            }

            if (mOriHeight < mRenderHeight) {
                mZoomOffset = -(mRenderHeight - mOriHeight) / 2;
            }
        } else if (scaleType == 400) {
            final NumberRatio ratio = new NumberRatio(destWidth, destHeight);

            if (ratio.compareTo(mVideoWHRatio) == -1) {
                mRenderHeight = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoHeight * destWidth * 1.0f / mVideoWidth + 0.5f
                        : destWidth / mVideoWHRatio.getValue());
            } else {
                mRenderWidth = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoWidth * destHeight * 1.0f / mVideoHeight + 0.5f
                        : destHeight * mVideoWHRatio.getValue());
            }

            // A show ratio narrower than the video enlarges the frame to that ratio's height.
            // Example: show ratio 1.0 on the 1080x608 fit gives height 1080/1.0 = 1080 and width
            // 1.777*1080 = 1920, so the left margin is -(1920-1080)/2 = -420.
            if (mShowAspectRatio > 0 && mShowAspectRatio < mVideoWHRatio.getValue()) {
                float initHeight = mRenderWidth / mShowAspectRatio;
                float initWidth = mVideoWHRatio.getValue() * initHeight;
                mRenderHeight = (int) initHeight;
                mRenderWidth = (int) initWidth;

                if (mOriWidth < mRenderWidth) {
                    marginLeft = -(mRenderWidth - mOriWidth) / 2;
                }

                if (mOriHeight < mRenderHeight) {
                    mZoomOffset = -(mRenderHeight - mOriHeight) / 2;
                }
            }

            PlayerLog.debugArgs(TAG, logTag, "update showAspectRatio  height=", destHeight, " width=", destWidth,
                    " marginLeft= ", marginLeft, " mRenderHeight=", mRenderHeight, " mRenderWidth=", mRenderWidth,
                    " showAspectRatio = ", mShowAspectRatio);
        } else if (scaleType != 300) {
            if (scaleType == 600 && mTargetLayoutParams != null) {
                mRenderHeight = mTargetLayoutParams.height;
                mRenderWidth = mTargetLayoutParams.width;
            } else {
                final NumberRatio ratio = new NumberRatio(destWidth, destHeight);
                if (ratio.compareTo(mVideoWHRatio) == -1) {
                    mRenderHeight = (int) (mVideoWidth > 0 && mVideoHeight > 0
                            ? mVideoHeight * destWidth * 1.0f / mVideoWidth + 0.5f
                            : destWidth / mVideoWHRatio.getValue());
                } else {
                    mRenderWidth = (int) (mVideoWidth > 0 && mVideoHeight > 0
                            ? mVideoWidth * destHeight * 1.0f / mVideoHeight + 0.5f
                            : destHeight * mVideoWHRatio.getValue());
                }

                if (mShowAspectRatio > 0 && mShowAspectRatio < mVideoWHRatio.getValue()) {
                    float initHeight = mRenderWidth / mShowAspectRatio;
                    float initWidth = mVideoWHRatio.getValue() * initHeight;
                    mRenderHeight = (int) initHeight;
                    mRenderWidth = (int) initWidth;

                    if (mOriWidth < mRenderWidth) {
                        marginLeft = -(mRenderWidth - mOriWidth) / 2;
                    }

                    if (mOriHeight < mRenderHeight) {
                        mZoomOffset = -(mRenderHeight - mOriHeight) / 2;
                    }
                }
            }
        }

        int topMargin = mZoomOffset;

        final ViewGroup.LayoutParams params = getLayoutParams();

        if (params != null) {
            // resetType 1 forgets the remembered full-screen margins before the new layout is
            // written.
            if (resetType == 1) {
                mTopMargin = 0;
                mLastBottomMargin = 0;

            }
            if (mRenderHeight > 0 && mRenderWidth > 0) {
                // Centers the video on a point at the given fraction of the container height.
                // Example: container height 1920, percentage 0.3 and render height 1080 give a top
                // margin of (int)(576+0.5) - 540 = 36.
                if (scaleType == 400 && mTopMarginPercentage > 0) {
                    this.setScaleX(1f);
                    this.setScaleY(1f);

                    int animateShownPanelSize3 = mOriHeight;

                    int margintTop3 = (int)(animateShownPanelSize3 * mTopMarginPercentage + 0.5f) - mRenderHeight / 2;
                    if (params instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)params;
                        relParams.setMargins(marginLeft, margintTop3, marginLeft, 0);
                        // Passing 0 removes the centering rule, which would otherwise override the
                        // top margin; the view is pinned to the parent's top instead.
                        relParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else if (params instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)params;
                        frameParams.setMargins(marginLeft, margintTop3, marginLeft, 0);
                        frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    }
                    params.width = mRenderWidth;
                    params.height = mRenderHeight;
                    this.setLayoutParams(params);
                    PlayerLog.debugArgs(TAG,logTag, "setSurfaceLayoutParams: height=", mRenderHeight, " width=", mRenderWidth, " marginLeft=", marginLeft, " margintTop=", margintTop3, " topMarginPercentage = ", mTopMarginPercentage);
                } else if (scaleType == 600 && mTargetLayoutParams instanceof RelativeLayout.LayoutParams) {
                    // A copy is installed so that later margin changes on the view do not write
                    // into the config's params object.
                    RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams)mTargetLayoutParams);
                    this.setLayoutParams(relParams);
                    PlayerLog.debugArgs(TAG,logTag, " targetLayoutParams = ", mTargetLayoutParams);
                } else {
                    this.setScaleX(1f);
                    this.setScaleY(1f);
                    // SurfaceLayoutHelper receives the computed size and the left and top margins,
                    // and the animation offset is applied afterwards because setVideoViewOffset
                    // adjusts the margins already in the layout params.
                    SurfaceLayoutHelper.applySurfaceLayout(this, params, mRenderWidth, mRenderHeight, marginLeft,
                            topMargin);
                    adjustVideoOffset(topMargin, adjustAnimOffsetSize);
                }

                PlayerLog.debugArgs(TAG,logTag, "setVideoViewScale: height=", destHeight, " width=", destWidth,
                        " mRenderWidth=", mRenderWidth, " mRenderHeight=", mRenderHeight, " mScaleType=",
                        mScaleType, " mVideoWHRatio=", mVideoWHRatio.getValue(), " topmargin=", topMargin,
                        " leftMargin=", marginLeft);
            }
        }
        // Container size on the early returns, otherwise the computed render size, even when no
        // layout params exist yet.
        return new Pair<Integer, Integer>(mRenderWidth, mRenderHeight);
    }

    @Override
    public void videoSizeChanged(int type, int videoWidth, int videoHeight) {
        PlayerLog.debugArgs(TAG,logTag, " videoSizeChanged:videoWidth=", videoWidth, " videoHeight=",videoHeight, " mVideoWHRatio=", mVideoWHRatio, " mOriWidth=", mOriWidth, " mOriHeight=", mOriHeight);

        if (shouldIgnoreSize(videoWidth, videoHeight)) {
            return;
        }

        // Before any updateRenderSize call the container size is unknown, so the view's current
        // size stands in.
        if (mOriHeight == 0 || mOriWidth == 0) {
            mOriHeight = this.getHeight();
            mOriWidth = this.getWidth();
        }
        // resetType 0 keeps the remembered margins and offset -1 skips the animation shift.
        updateRenderSize(mOriWidth, mOriHeight, 0, mScaleType, false, -1, true);
        // The recomputed layout may have replaced the full-screen margins, so non-zero remembered
        // values are written back.
        if (mTopMargin != 0 || mLastBottomMargin != 0) {
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    @Override
    public void clearFullScreenMargin() {
        // Only scale type 3 with a RelativeLayout parent is handled; for anything else, the
        // remembered margins stay as they are.
        if (mScaleType == 3) {
            PlayerLog.debugArgs(TAG,logTag, " clearFullScreenTopBottomMargin ");
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                mTopMargin = 0;
                mLastBottomMargin = 0;
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;
                relParams.topMargin = 0;
                relParams.bottomMargin = 0;
                relParams
                        .addRule(RelativeLayout.CENTER_IN_PARENT);
                this.setLayoutParams(relParams);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize falls back to the stored container size only when the spec is
        // UNSPECIFIED; otherwise the spec size is used.
        int width = View.getDefaultSize(mOriWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mOriHeight, heightMeasureSpec);
        int scaleType = mScaleType;
        // keep the video aspect ratio inside the measured bounds
        if (scaleType != 300 && scaleType != 3 && mVideoWHRatio != null && !mVideoWHRatio.isZero()
                && mOriWidth > 0 && mOriHeight > 0) {
            if ((double) width / height < mVideoWHRatio.getValue()) {
                height = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoHeight * width * 1.0f / mVideoWidth + 0.5f
                        : width / mVideoWHRatio.getValue());
            } else {
                width = (int) (mVideoWidth > 0 && mVideoHeight > 0
                        ? mVideoWidth * height * 1.0f / mVideoHeight + 0.5f
                        : height * mVideoWHRatio.getValue());
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Listeners are told after super.setLayoutParams so they see the new params.
        super.setLayoutParams(layoutParams);

        if (mPlayerListener != null) {
            mPlayerListener.onSurfaceLayoutParamsChanged();
        }

        if (PlayerLog.isLogSuppressed()) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                PlayerLog.debugArgs(TAG,logTag, " setLayoutParams ", " width = ", layoutParams.width, " height = ", layoutParams.height,
                " leftMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin, " topMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).topMargin,
                " rightMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin, " bottomMargin = ", ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
            }
        }

        // Reports the view rectangle and the part visible inside the parent. Example: width 3413,
        // height 1920, left and right margins -1166, top and bottom 0 give view
        // [-1166,0,2247,1920] and screen [0,0,1081,1920].
        if (PlayerCapability.isSurfaceZoomEnabled()) {
            if (mScaleType == 3 && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                int w = marginLayoutParams.width;
                int h = marginLayoutParams.height;
                int ml = marginLayoutParams.leftMargin;
                int mt = marginLayoutParams.topMargin;
                int mr = marginLayoutParams.rightMargin;
                int mb = marginLayoutParams.bottomMargin;
                if (mPlayerListener != null) {
                    // tells the player the view layout and the visible screen area
                    String zoomData = "{\"zoom_type\":101, \"view\":[" + ml + "," + mt + "," + (w - Math.abs(ml)) + "," + (h - Math.abs(mt)) + "],\"screen\":[" + 0 + "," + 0 + "," + (w - Math.abs(ml) - Math.abs(mr)) + "," + (h - Math.abs(mt) - Math.abs(mb)) + "]" + "}";
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.debugArgs(TAG,logTag, " Zoom data = ", zoomData);
                    }
                    mPlayerListener.Zoom(101, zoomData);
                }
            }
        }
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair) {
        PlayerLog.debugArgs(TAG, logTag, " setSurfaceLayoutParam ");
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Only RelativeLayout params are handled; with other params the remembered margins are not
        // updated.
        if (params instanceof RelativeLayout.LayoutParams) {
            this.setScaleX(1f);
            this.setScaleY(1f);
            mTopMargin = pair.first;
            mLastBottomMargin = pair.second;
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;
            relParams.topMargin = pair.first;
            relParams.bottomMargin = pair.second;
            // The centering rule is removed so the given top and bottom margins take effect.
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            this.setLayoutParams(relParams);
        }
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        PlayerLog.debugArgs(TAG,logTag, " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", mTopMargin, " lastMarginBottom = ", mLastBottomMargin);
        // Returns the remembered values, not the margins currently in the layout params.
        return new Pair<Integer, Integer>(mTopMargin, mLastBottomMargin);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isTop) {

    }

    @Override
    public void setZOrderTop(boolean onTop) {

    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void release() {
        // Turning reuse off first makes a later onSurfaceTextureDestroyed notify listeners and
        // return keepOnDestroy, which is set to true here.
        setUseSameSurfaceTexture(false);
        setKeepSurfaceOnDestroy(true);
        if (null != mTextureListener) {
            mTextureListener.releaseSurfaceTexture();
        }
    }

    @Override
    public void removeSurfaceListener(SurfaceCallback listener) {
        mTextureListener.removeListener(listener);
    }

    @Override
    public void setKeepSurfaceOnDestroy(boolean keep) {
        mTextureListener.setKeepOnDestroy(keep);
    }

    @Override
    public void addSurfaceListener(final SurfaceCallback listener) {
        mTextureListener.addListener(listener);
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicListener listener) {
    }

    @Override
    public int getFixedWidth() {
        return mRenderWidth;
    }

    @Override
    public int getFixedHeight() {
        return mRenderHeight;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return new Pair<Integer, Integer>(mVideoWidth, mVideoHeight);
    }

    @Override
    public void setVideoViewOffset(final Integer adUpY, final Integer adAnimateBottom) {
        // Shifts the video by adAnimateBottom while keeping both margins within 2*mZoomOffset and
        // 0, so the overflow never leaves a gap. Example: mZoomOffset -180, top margin -180,
        // bottom margin -180 and shift 100 give top -80 and bottom -280.
        if (mScaleType == 3) {
            this.setScaleX(1f);
            this.setScaleY(1f);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) getLayoutParams();
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

            if ((relParams.topMargin + adAnimateBottom) > 0) {
                relParams.topMargin = 0;
            } else if ((relParams.topMargin + adAnimateBottom) < mZoomOffset * 2) {
                relParams.topMargin = mZoomOffset * 2;
            } else {
                relParams.topMargin = relParams.topMargin + adAnimateBottom;
            }
            mTopMargin = relParams.topMargin;

            // The bottom margin moves opposite to the top, so the view height is kept unless a
            // margin is clamped.
            if ((relParams.bottomMargin - adAnimateBottom) > 0) {
                relParams.bottomMargin = 0;
            } else if ((relParams.bottomMargin - adAnimateBottom) < mZoomOffset * 2) {
                relParams.bottomMargin = mZoomOffset * 2;
            } else {
                relParams.bottomMargin = relParams.bottomMargin - adAnimateBottom;
            }
            mLastBottomMargin = relParams.bottomMargin;

            PlayerLog.debugArgs(TAG,logTag, " setVideoViewOffset ", " topMargin = ", relParams.topMargin, " bottomMargin = ", relParams.bottomMargin);
            this.setLayoutParams(relParams);
        }
    }

    @Override
    public void setUseSameSurfaceTexture(boolean value) {
        mTextureListener.setUseSameSurfaceTexture(value);
    }

    /**
     * Each getSurface call creates a separate Surface on the same texture, owned by its caller.
     */
    private static final class SurfaceWrapper implements SurfaceProvider {
        private final SurfaceTexture mSurfaceTexture;

        public SurfaceWrapper(SurfaceTexture s) {
            mSurfaceTexture = s;
        }

        /**
         * @return a new Surface instance.
         */
        @Override
        public Surface getSurface() {
            return new Surface(mSurfaceTexture);
        }
    }

    /**
     * Tracks the current texture and its size so that late listeners can be caught up, and decides
     * on destroy whether that texture is kept for reattachment.
     */
    private final class SurfaceTextureHandler implements SurfaceTextureListener {
        /**
         * Used as a concurrent set (each value is its key), so listeners can be added or removed
         * while a notification loop iterates.
         */
        private final Map<SurfaceCallback, Object> surfaceListeners = new ConcurrentHashMap<SurfaceCallback, Object>();
        /**
         * Returned from onSurfaceTextureDestroyed when reuse is off; true lets the view release
         * the texture.
         */
        private boolean keepOnDestroy = true;
        private boolean surfaceDestroyed = false;
        /**
         * Records that a size change happened since the texture became available, so addListener
         * can replay it.
         */
        private boolean surfaceSizeChanged;
        private int surfaceWidth;
        private int surfaceHeight;
        private int renderX;
        private SurfaceTexture mSurface;
        private boolean mIsUseSameSurfaceTexture = true;

        /**
         * A listener added after the texture exists gets onSurfaceAvailable at once, and after a
         * size change also onSurfaceSizeChanged; with no texture held, that size change carries a
         * wrapper around null.
         */
        public void addListener(SurfaceCallback l) {
            surfaceListeners.put(l, l);
            SurfaceWrapper sp = null;
            if (null != mSurface) {
                sp = new SurfaceWrapper(mSurface);
                l.onSurfaceAvailable(sp, surfaceWidth, surfaceHeight);
            }

            if (surfaceSizeChanged) {
                l.onSurfaceSizeChanged(sp != null ? sp : new SurfaceWrapper(null), renderX, surfaceWidth,
                        surfaceHeight);
            }
        }

        // releases the kept texture only after the view's texture was destroyed while it is being reused
        void releaseSurfaceTexture() {
            if (surfaceDestroyed && mIsUseSameSurfaceTexture) {
                if (null != mSurface) {
                    mSurface.release();
                    notifySurfaceDestroyed(mSurface);
                }
            }
        }

        /**
         * Resets the size state and clears mSurface after notifying, so the next
         * onSurfaceTextureAvailable is treated as a new texture.
         */
        void notifySurfaceDestroyed(SurfaceTexture surface) {
            surfaceSizeChanged = false;
            renderX = 0;
            surfaceWidth = 0;
            surfaceHeight = 0;
            SurfaceWrapper sr = new SurfaceWrapper(surface);
            for (SurfaceCallback listener : surfaceListeners.keySet()) {
                listener.onSurfaceDestroyed(sr);
            }
            mSurface = null;
        }

        public void removeListener(SurfaceCallback l) {
            surfaceListeners.remove(l);
        }

        public void setKeepOnDestroy(boolean v) {
            keepOnDestroy = v;
        }

        void setUseSameSurfaceTexture(boolean value) {
            mIsUseSameSurfaceTexture = value;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceDestroyed = false;
            surfaceSizeChanged = false;
            renderX = 0;
            surfaceWidth = width;
            surfaceHeight = height;
            PlayerLog.errorArgs(TAG,logTag, "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=",
                mIsUseSameSurfaceTexture);
            // With a kept texture and reuse on, the view's new texture is replaced by the kept
            // one, and listeners get a size change instead of onSurfaceAvailable, so they keep
            // their existing Surface.
            if (null != mSurface && mIsUseSameSurfaceTexture) {
                QYTextureView.this.setSurfaceTexture(mSurface);
                SurfaceWrapper sp = new SurfaceWrapper(mSurface);
                for (SurfaceCallback listener : surfaceListeners.keySet()) {
                    listener.onSurfaceSizeChanged(sp, 0, width, height);
                }
            } else {
                mSurface = surface;
                SurfaceWrapper sp = new SurfaceWrapper(surface);
                for (SurfaceCallback listener : surfaceListeners.keySet()) {
                    listener.onSurfaceAvailable(sp, width, height);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            PlayerLog.errorArgs(TAG,logTag, "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=",
                mIsUseSameSurfaceTexture);
            boolean result;
            // Set before returning so releaseSurfaceTexture knows the view no longer holds the
            // kept texture.
            surfaceDestroyed = true;
            if (mIsUseSameSurfaceTexture) {
                // Returning false while a texture is kept stops the view from releasing it, so it
                // can be reattached later; true when none is kept.
                result = (mSurface == null);
            } else {
                notifySurfaceDestroyed(surface);
                // With reuse off, listeners are told first, then keepOnDestroy decides whether the
                // view releases the texture.
                result = keepOnDestroy;
            }
            return result;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            surfaceSizeChanged = true;
            // Wraps the held texture rather than the argument, which is the same object unless a
            // kept texture was reattached.
            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(mSurface);

            PlayerLog.errorArgs(TAG,logTag, "onSurfaceTextureSizeChanged: height=", surfaceHeight,
            "width=", surfaceWidth);
            for (SurfaceCallback listener : surfaceListeners.keySet()) {
                listener.onSurfaceSizeChanged(surfaceWrapper, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
