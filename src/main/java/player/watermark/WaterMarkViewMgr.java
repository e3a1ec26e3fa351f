/*
 * Drives the watermark overlay, using a main WaterMarkImageView and, in VR mode, a secondary one,
 * both looked up in the player container. Visibility and style changes are posted to a main-thread
 * Handler. Each show decision combines ad and audio-only state, the album's watermark flag, the
 * controller's mode, and a display mode resolved from the album's logo_hidden codes and the
 * earliest recorded request. Display, video and surface size callbacks store dimensions that
 * updateScale turns into a clamped scale for both views. Most setters skip a view that is still
 * null, so the views must be bound first through bindMainView, initSecondaryView or the lazy
 * lookups.
 */
package player.watermark;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.log4.PlayerLog;
import app.res8.ViewIds;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerViewHost;
import com.iqiyi.videoview.player.IWaterMarkController;
import app.screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.teldetix.video.watermark.WaterMarkImageView;
import org.velreren.context.QyContext;

/*
 * 水印View处理类，提供数据给WaterMarkImageView做View显示
 */
public class WaterMarkViewMgr {
    /**
     * The tag is static, so constructing any instance rewrites it for every instance, and
     * getLogTag returns whichever id was set last.
     */
    private static String logTag = "{WaterMarkViewMgr}";
    private WaterMarkImageView mainView; // 主View
    private WaterMarkImageView secondaryView; // 次要View：VR模式下使用
    private IWaterMarkController controller;
    private Handler handler; // 切换到主线程执行
    private boolean landscape = false;
    /*
     * 视频或画面是否为竖向（宽小于高）
     */
    private boolean verticalVideo;
    /*
     * 按屏幕尺寸换算后的视频宽高
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Stays 0 until updateScale has all four sizes above 1. After that it is clamped to [0.5, 1]
     * for vertical video and to [0.74, 1] otherwise.
     */
    private float scale = 0;
    // 最近一次外部要求的水印可见状态
    private boolean waterMarkVisible = true;
    /**
     * Decides whether the show methods and applyVisibility reveal the secondary view or keep it
     * hidden. release resets it to false.
     */
    private boolean vrMode = false;// 是否为vr模式的标记
    private PlayerViewHost player;
    /**
     * Set only by onSurfaceChanged, and only when both sides exceed 1. These values are handed to
     * the secondary view when initSecondaryView first finds it.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /*
     * 显示区域的宽高，宽大于高时用于纠正竖向视频的 videoWidth / videoHeight
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * The id is used only in the shared static log tag, and the handler is bound to the main
     * looper so posted work always touches views on the UI thread.
     */
    public WaterMarkViewMgr(PlayerViewHost player, String id) {
        logTag = "{Id:" + id + "} {WaterMarkViewMgr}";
        handler = new Handler(Looper.getMainLooper());
        this.player = player;
    }

    /**
     * 根据画面宽度与视频宽度更新水印缩放比例
     */
    private void updateScale(boolean isVideoSizeChange) {
        // A value of 0 or 1 means that onVideoSizeChanged or onSurfaceChanged has not yet supplied
        // a usable size, so the scale is left unchanged.
        if (videoWidth <= 1 || videoHeight <= 1 || surfaceWidth <= 1 || surfaceHeight <= 1) {
            return;
        }
        // For example, a surface width of 720 and a fitted video width of 1080 give 0.667, which
        // is raised to 0.74 for landscape video and kept for vertical video. A surface width of
        // 1440 gives 1.333, which is capped to 1.
        scale = surfaceWidth * 1.0f / videoWidth;

        if (scale > 0) {
            /*
             * 限制缩放比例范围
             */
            scale = Math.min(scale, 1F);
            scale = Math.max(scale, verticalVideo ? 0.5F : 0.74F);
        }

        if (mainView != null) {
            // isVideoSizeChange is true when called from onVideoSizeChanged and false when called
            // from onSurfaceChanged.
            mainView.updateScaleRatio(scale, isVideoSizeChange);
        }
        if (secondaryView != null) {
            secondaryView.updateScaleRatio(scale, isVideoSizeChange);
        }
    }

    static String getLogTag() {
        return logTag;
    }

    /*
     * 已记录的请求id，按记录顺序保存，取第一个生效
     */
    private ArrayList<Integer> requestIds = new ArrayList<>();

    /*
     * 请求id对应的显示模式
     */
    private HashMap<Integer, Integer> requestModes = new HashMap<>();

    /**
     * Ids of 0 or less are ignored, which is why applyVisibility passes 0 to record nothing.
     * Recording an existing id again updates its mode but keeps its original position, so the
     * earliest id still wins.
     */
    private void recordRequest(int requestId, int requestMode) {
        if (requestId <= 0) {
            return;
        }
        if (!requestIds.contains(requestId)) {
            requestIds.add(requestId);
        }

        requestModes.put(requestId, requestMode);
    }

    /**
     * 结合 logo_hidden 字段与已记录的请求得出水印显示模式，0 为默认显示，3 为不显示
     */
    private int resolveWaterMarkMode() {
        // Both modes start at 0, meaning default display, and each is overridden only when its
        // source exists.
        int requestMode = 0;
        int codeMode = 0;

        if (player != null && player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null
                && player.getPlayerInfo().getAlbumInfo().getLogo_hidden() != null) {
            // The album's logo_hidden list is reduced by parseLogoHidden to 0, 1, 2 or 3.
            codeMode = parseLogoHidden(player.getPlayerInfo().getAlbumInfo().getLogo_hidden());
        }
        if (requestIds.size() > 0 && requestModes.size() > 0) {
            // Only the earliest recorded request counts. A later request takes effect only after
            // the earlier ones are removed through clearRequest. The get result can be unboxed
            // because recordRequest and removeRequest keep both collections in step.
            int firstRequestId = requestIds.get(0);
            requestMode = requestModes.get(firstRequestId);
        }
        /*
         * 请求模式为0或与codeMode相同时取codeMode；codeMode为0时取请求模式；
         * codeMode为3时取3；两者分别为1和2时取3；其余取0
         */
        if (requestMode != 0 && codeMode != requestMode) {
            if (codeMode == 0) {
                return requestMode;
            }
            if (codeMode != 3) {
                if ((codeMode == 1 || codeMode == 2) && (requestMode == 1 || requestMode == 2)) {
                    return 3;
                }
                return 0;
            }
        }
        return codeMode;
    }

    /**
     * Returns false during ad playback, in audio-only mode, when the album disallows the
     * watermark, or when the controller reports mode 3. A null controller does not block display.
     */
    private boolean canShowWaterMark() {
        boolean isAdShowing = isAdShowing();
        boolean isAudioMode = isAudioOnly();
        boolean isHide = false;

        if (player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null) {
            isHide = (!player.getPlayerInfo().getAlbumInfo().isShowWaterMark());
        }

        PlayerLog.errorArgs("PLAY_SDK_WATER_MARK", logTag, "getWaterMarkCanVisible isAdShowing=", isAdShowing, " audioMode=", isAudioMode, controller == null ? " controller is null" : " " + controller.obtainWaterMarkMode());
        return !(isAdShowing || isAudioMode || isHide) && (controller == null || controller.obtainWaterMarkMode() != 3);
    }

    private boolean isAdShowing() {
        // Video modes 1, 2 and 4 are treated as ad playback.
        int videoMode = this.player.getVideoMode();
        return videoMode == 1 ||
                videoMode == 2
                || videoMode == 4;

    }

    private boolean isAudioOnly() {
        // Audio-only applies only when the control config exists and its getOnlyPlayAudio value is
        // 1.
        return this.player.getPlayerControlConfig() != null && this.player.getPlayerControlConfig().getOnlyPlayAudio() == 1 ? true : false;
    }


    /*
     * 解析 logo_hidden 列表：同时含"1"和"2"为3，仅含"1"为1，仅含"2"为2，否则为0
     */
    private int parseLogoHidden(ArrayList<String> logoShow) {
        int requestMode = 0;
        // Examples: ["1","2"] gives 3, ["2","5"] gives 2, and ["5"], an empty list or null give 0.
        if (logoShow != null && logoShow.size() > 0) {
            boolean hasCode1 = logoShow.contains("1");
            boolean hasCode2 = logoShow.contains("2");
            if (hasCode1 && hasCode2) {
                requestMode = 3;
            } else if (hasCode1) {
                requestMode = 1;
            } else if (hasCode2) {
                requestMode = 2;
            }
        }
        return requestMode;
    }

    /**
     * 移除指定的请求
     */
    private void removeRequest(int requestId) {
        if (requestId <= 0) {
            return;
        }
        if (requestIds.contains(requestId)) {
            // The cast selects ArrayList.remove(Object), so the id value is removed instead of the
            // element at that index.
            requestIds.remove((Integer) requestId);
        }
        if (requestModes.containsKey(requestId)) {
            requestModes.remove((Integer) requestId);
        }
    }

    /**
     * 记录模式为1的请求，并以对应样式显示水印
     */
    public void showPrimaryStyle(int requestId) {
        if (handler == null) {
            return;
        }
        // Because this is posted, the request is recorded only when the runnable runs, in order
        // with the other posted calls, and release can drop it before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordRequest(requestId, 1);
                if (mainView != null) {
                    if (canShowWaterMark()) {
                        mainView.setVisibility(View.VISIBLE);
                        mainView.showSecondary();
                    }
                }

                if (vrMode) {
                    if (secondaryView != null) {
                        if (canShowWaterMark()) {
                            secondaryView.setVisibility(View.VISIBLE);
                            secondaryView.showSecondary();
                        }
                    }
                } else {
                    if (secondaryView != null) {
                        secondaryView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        });
    }

    /**
     * 记录模式为2的请求，并以对应样式显示水印
     */
    public void showAltStyle(int requestId) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordRequest(requestId, 2);
                if (mainView != null) {
                    if (canShowWaterMark()) {
                        mainView.setVisibility(View.VISIBLE);
                        mainView.showPrimary();
                    }
                }

                if (vrMode) {
                    if (secondaryView != null) {
                        if (canShowWaterMark()) {
                            secondaryView.setVisibility(View.VISIBLE);
                            secondaryView.showPrimary();
                        }
                    }
                } else {
                    if (secondaryView != null) {
                        secondaryView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        });
    }


    /**
     * The requested visibility is remembered only when the album allows the watermark. Otherwise
     * the result is always GONE.
     */
    public void showOrHideWaterMark(boolean visible) {
        PlayerLog.errorArgs("PLAY_SDK_WATER_MARK", logTag, "showOrHiddenWaterMarkView:", visible);
        PlayerInfo playerInfo = this.player != null && this.player.getPlayerInfo() != null ? this.player.getPlayerInfo() : null;

        boolean canShow = false;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().isShowWaterMark()) {
            waterMarkVisible = visible;
            if (this.mainView == null) {
                View playerContainerView = this.player.getPlayerContainer();
                // If no view was bound yet, the main view is looked up lazily so that a later show
                // has a target.
                this.mainView = playerContainerView.findViewById(ViewIds.waterMarkView);
            }
            if (canShowWaterMark() && visible) {
                canShow = true;
            }
        }
        applyVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    /**
     * After this, the main view is null and must be bound again before setters affect it. The
     * secondary view is kept but its messages are cancelled. Recorded requests survive.
     */
    public void release() {
        if (mainView != null) {
            mainView.release();
            mainView = null;
        }
        if (secondaryView != null) {
            secondaryView.release();
            secondaryView.cancelMessages();
        }
        if (handler != null) {
            // Drops every runnable still queued on the handler, so pending show and visibility
            // changes never run.
            handler.removeCallbacksAndMessages(null);
        }
        vrMode = false;
    }

    public void setDisplaySize(int width, int height, boolean isVideoHorizontal) {
        // The landscape flag is kept for bindMainView. The display size is read by
        // onVideoSizeChanged, so it must be set first to affect how vertical video is fitted.
        landscape = isVideoHorizontal;
        displayWidth = width;
        displayHeight = height;
        if (mainView != null) {
            mainView.setIsLandscape(isVideoHorizontal);
            mainView.updateShowSize(width, height);
        }
    }

    /**
     * The top margin percentage goes to both views, but the minimum top margin in dp goes only to
     * the main view.
     */
    public void applyControlConfig(QYPlayerControlConfig qyPlayerControlConfig) {
        if (qyPlayerControlConfig == null) {
            return;
        }
        if (mainView != null) {
            mainView.setTopMarginPercentage(qyPlayerControlConfig.getTopMarginPercentage());
        }

        if (secondaryView != null) {
            secondaryView.setTopMarginPercentage(qyPlayerControlConfig.getTopMarginPercentage());
        }

        if (mainView != null) {
            mainView.setMinWaterMarkTopMarginDp(qyPlayerControlConfig.getMinWaterMarkTopMarginDp());
        }
    }

    /**
     * After removing the request, re-showing resolves the mode again, so the next recorded request
     * takes over. Nothing is hidden when display is not allowed.
     */
    public void clearRequest(int requestId) {
        removeRequest(requestId);
        if (canShowWaterMark() && waterMarkVisible) {
            applyVisibility(View.VISIBLE);
        }
    }

    public void setListener(WaterMarkIndexCallback channelAdapter) {
        if (mainView != null) {
            mainView.addIndexCallback(channelAdapter);
        }
    }

    /**
     * The first flag passed to setDynamicResources is true only when the resolved mode is 0, the
     * default display.
     */
    public void setDrawables(Drawable[] curDrawables, Drawable[] altDrawables) {
        if (mainView == null) {
            //从播放器容器View中获取
            View playerContainerView = player.getPlayerContainer();
            mainView = playerContainerView.findViewById(ViewIds.waterMarkView);
        }
        if (mainView != null) {
            int requestMode = 0;
            requestMode = resolveWaterMarkMode();
            mainView.setDynamicResources(requestMode == 0, curDrawables, altDrawables);
        }
    }

    /**
     * Always looks the view up again, replacing any earlier reference, and reapplies the landscape
     * flag stored by setDisplaySize.
     */
    public void bindMainView() {
        View playerContainerView = this.player.getPlayerContainer();
        if (playerContainerView != null) {
            this.mainView = playerContainerView.findViewById(ViewIds.waterMarkView);
        }
        if (this.mainView != null) {
            this.mainView.setVideoModel(this.player);
            this.mainView.setIsLandscape(landscape);
            QYPlayerControlConfig mUIContVideo = this.player.getPlayerControlConfig();
            this.mainView.setTopMarginPercentage(mUIContVideo.getTopMarginPercentage());
            mainView.setMinWaterMarkTopMarginDp(mUIContVideo.getMinWaterMarkTopMarginDp());
        }
    }

    /**
     * 根据视频尺寸与屏幕尺寸换算视频的显示宽高，并更新缩放比例
     */
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", logTag, " onBaseVideoSizeChanged videoWidth:", videoWidth, "; videoHeight:", videoHeight);
        if (videoWidth <= 1 || videoHeight <= 1) {
            return;
        }

        // Fits the video into the screen while keeping its aspect ratio. With a 1080x2340 screen,
        // a 1920x1080 video (ratio 1.778 < 2.167) becomes 1920x1080, and a 2560x1080 video (ratio
        // 2.370) becomes 2340x987.
        float radio = videoWidth * 1.0f / videoHeight;
        // A square video has a ratio of exactly 1. It counts as not vertical but takes the else
        // branch below, so 1000x1000 becomes minEdge by minEdge.
        boolean verticalVideo = radio < 1;
        this.verticalVideo = verticalVideo;
        if (mainView != null) {
            mainView.setVerticalVideo(verticalVideo);
        }
        if (secondaryView != null) {
            secondaryView.setVerticalVideo(this.verticalVideo);
        }
        // The raw sizes are stored first and then replaced by the screen-fitted sizes that
        // updateScale divides by.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        int minEdge = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
        int maxEdge = ScreenUtils2.getScreenHeight(QyContext.getAppContext());
        //保证 minEdge 为屏幕短边，maxEdge 为屏幕长边
        if (minEdge >= maxEdge) {
            int temp = maxEdge;
            maxEdge = minEdge;
            minEdge = temp;
        }

        if (radio > 1) {
            if (radio > maxEdge * 1.0f / minEdge) {
                //视频的宽高比大于屏幕宽高比，按长边换算
                this.videoWidth = maxEdge;
                this.videoHeight = (int) (this.videoWidth / radio);
            } else {
                //否则按短边换算
                this.videoHeight = minEdge;
                this.videoWidth = (int) (this.videoHeight * radio);
            }
        } else {
            // For a 1080x1920 video on a 1080x2340 screen, 0.5625 > 0.4615, so the result is
            // 1080x1920.
            if (radio > minEdge * 1.0f / maxEdge) {
                this.videoWidth = minEdge;
                this.videoHeight = (int) (this.videoWidth / radio);
            } else {
                this.videoHeight = maxEdge;
                this.videoWidth = (int) (this.videoHeight * radio);
            }
            //显示区域宽大于高时按短边换算
            if (displayWidth > 0 && displayHeight > 0 && displayWidth > displayHeight) {
                this.videoHeight = minEdge;
                this.videoWidth = (int) (this.videoHeight * radio);
            }
        }

        updateScale(true);
    }

    public void setMarkEnabled(boolean enabled) {
        if (mainView != null) {
            mainView.onPipChanged(enabled);
        }
    }

    public void setWaterMarkStyle(boolean needFit, int absoluteWidth, int absoluteHeight) {
        if (mainView != null) {
            mainView.onPipModeChanged(needFit, absoluteWidth, absoluteHeight);
        }
    }

    /**
     * @param width  :surfaceView 的宽度
     * @param height :surfaceView 的高度
     */
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.debugArgs("PLAY_SDK_WATER_MARK", logTag, " onSurfaceChange width:", width, "; height:", height);
        // Whichever of onVideoSizeChanged and onSurfaceChanged runs last sets the verticalVideo
        // flag that the scale clamp uses. Here the flag reflects surface orientation.
        if (width <= 1 || height <= 1) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        float videoRadio = width * 1.0f / height;
        verticalVideo = videoRadio < 1;
        if (mainView != null) {
            mainView.setVerticalVideo(verticalVideo);
        }
        if (secondaryView != null) {
            secondaryView.setVerticalVideo(verticalVideo);
        }

        // The scale is pushed before the views receive the new surface size.
        updateScale(false);

        if (mainView != null) {
            mainView.onSurfaceChanged(width, height);
        }
        if (secondaryView != null) {
            secondaryView.onSurfaceChanged(width, height);
        }
    }

    /**
     * VR模式切换的时候，需要更新WaterMarkImageView
     */
    public void setVRMode(boolean enable) {
        // The flag is stored before the early returns, so later show calls still honor it even
        // when no view changes now.
        this.vrMode = enable;

        if (!canShowWaterMark()) {
            return;
        }

        // Both views must exist, so initSecondaryView has to run before VR switching has any
        // visible effect.
        if (mainView == null || secondaryView == null) {
            return;
        }

        if (this.vrMode) {
            int position = 0;
            if (player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null) {
                position = player.getPlayerInfo().getAlbumInfo().getWaterMarkPosition();
            }
            //水印位置不为-1时重置位置
            if (position != -1) {
                mainView.resetAndShow(false);
                secondaryView.resetAndShow(false);
                mainView.onTimerIndex(0);
                secondaryView.onTimerIndex(0);
            }

            mainView.setInVRMode(true);
            mainView.setVisibility(View.VISIBLE);
            mainView.restartShow(0);
            secondaryView.setVisibility(View.VISIBLE);
            mainView.showPrimary();
            secondaryView.showPrimary();
        } else {
            mainView.setInVRMode(false);
            mainView.resetAndShow(true);
            mainView.onTimerIndex(0);
            mainView.setVisibility(View.VISIBLE);
            mainView.restartShow(0);
            // Leaving VR hides the secondary view and cancels its pending messages so it does not
            // reappear.
            secondaryView.setVisibility(View.GONE);
            secondaryView.cancelMessages();
        }
    }

    public void setCustomMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (mainView != null) {
            mainView.setCustomWaterMarkMargin(leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    /**
     * Storing the controller happens before the checks, so canShowWaterMark sees its mode from now
     * on.
     */
    public void setController(IWaterMarkController controller) {
        this.controller = controller;
        if (controller == null) {
            return;
        }
        if (mainView != null) {
            mainView.setIWaterMarkController(this.controller);
        }
        if (!canShowWaterMark()) {
            return;
        }

        // Matches the resolved mode against the controller's mode. Calls made here record request
        // id 2, so a later resolve with code mode 0 returns that recorded style. Conflicting
        // combinations hide the watermark.
        int requestMode = resolveWaterMarkMode();
        switch (requestMode) {
            case 0://默认显示
                if (controller.obtainWaterMarkMode() == 2) {
                    showAltStyle(2);
                } else if (controller.obtainWaterMarkMode() == 1) {
                    showPrimaryStyle(2);
                }
                break;
            case 1:
                if (controller.obtainWaterMarkMode() == 2 || controller.obtainWaterMarkMode() == 3) {
                    showOrHideWaterMark(false);
                } else {
                    showPrimaryStyle(2);
                }
                break;
            case 2:
                if (controller.obtainWaterMarkMode() == 1 || controller.obtainWaterMarkMode() == 3) {
                    showOrHideWaterMark(false);
                } else {
                    showAltStyle(2);
                }
                break;
            case 3://不显示
                showOrHideWaterMark(false);
                break;
        }
    }

    /**
     * 按显示模式在主线程设置水印View的可见性
     */
    public void applyVisibility(final int visibility) {
        // Any value other than VISIBLE is treated as hide. The callers in this class check
        // canShowWaterMark before passing VISIBLE.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerLog.errorArgs("PLAY_SDK_WATER_MARK", getLogTag(), "setVisibility:" + visibility);
                if (visibility == View.VISIBLE) {
                    int requestMode = 0;
                    // Modes 1 and 2 post again through the show methods with id 0, which records
                    // nothing. Mode 3 posts a hide.
                    requestMode = resolveWaterMarkMode();

                    switch (requestMode) {
                        case 0:
                            if (mainView != null) {
                                mainView.setVisibility(View.VISIBLE);
                                mainView.restartShow(0);
                            }

                            if (secondaryView != null) {
                                if (vrMode) { // vr模式下显示次要View，否则隐藏
                                    secondaryView.setVisibility(View.VISIBLE);
                                    secondaryView.restartShow(0);
                                } else {
                                    secondaryView.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case 1:
                            showPrimaryStyle(0);
                            break;
                        case 2:
                            showAltStyle(0);
                            break;
                        case 3:
                            applyVisibility(View.GONE);
                            break;
                    }

                } else {
                    // When hiding, the main view becomes GONE while the secondary view becomes
                    // INVISIBLE.
                    if (mainView != null) {
                        mainView.setVisibility(View.GONE);
                    }
                    if (secondaryView != null) {
                        secondaryView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        });
    }

    public void initSecondaryView(boolean isLandscape) {
        // The view is looked up only once. It then immediately receives the stored surface size,
        // because it may have missed earlier onSurfaceChanged calls.
        if (secondaryView == null) {
            //从播放器容器View中获取
            View playerContainerView = player.getPlayerContainer();
            secondaryView = playerContainerView.findViewById(ViewIds.vrWaterMarkView);

            if (secondaryView != null) {
                secondaryView.onSurfaceChanged(surfaceWidth, surfaceHeight);
            }
        }
        if (secondaryView != null) {
            secondaryView.setVRType(true);
            secondaryView.setIsLandscape(isLandscape);
            secondaryView.setVideoModel(player);
            // The view always starts hidden, and only the VR paths in setVRMode, the show methods
            // or applyVisibility reveal it.
            secondaryView.setVisibility(View.INVISIBLE);
            secondaryView.setTopMarginPercentage(player.getPlayerControlConfig().getTopMarginPercentage());
        }
    }
}
