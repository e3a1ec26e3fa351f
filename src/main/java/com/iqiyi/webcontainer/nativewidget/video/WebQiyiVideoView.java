/*
 * Wraps a player view as a native widget inside a web container. The constructor builds the player
 * with a default config, routes its events to a ChannelAdapter and adds it as a full-size child.
 * Attribute updates fill fields such as playData, autoPlay, mute and loop; startPlayback turns
 * them into a QYPlayerConfig, calls doPlay and then sends optional player commands. show/hide and
 * onPause/onResume share shownState and resumePending, so a video paused by hide resumes on the
 * next show and lifecycle calls are skipped while hidden. Orientation changes move the player
 * between this frame and a full-screen layer placed over the activity's content view.
 */
package com.iqiyi.webcontainer.nativewidget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.error.ErrorReporter;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiAdListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webview.PluginCall;

import app.playerutil.RequestParamFactory;
import app.res2.DrawableIds;
import app.webview.log.WebLog;

import java.util.HashMap;

import videowidget.AttributeApplier;
import videowidget.ChannelAdapter;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONObject;

/**
 * 原生插件封装的视频播放类
 */
@SuppressLint("ViewConstructor")
public class WebQiyiVideoView extends FrameLayout implements NativeWidget {
    /**
     * Fed by onInterceptTouchEvent; only long presses are acted on, and they are forwarded to the
     * ChannelAdapter when it exists.
     */
    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            if (videoListener != null) {
                videoListener.onLongPress();
            }
        }
    }

    /**
     * -100 means no audio mode was set; startPlayback sends the audio command only when the value
     * differs from it.
     */
    private int audioMode = -100;
    VideoViewConfig config;
    /**
     * Passed to the ChannelAdapter when set and again on every startPlayback.
     */
    private HashMap<String, String> contentBuyExtendParameter;
    /**
     * The activity's android.R.id.content, looked up on the first landscape switch and cached
     * afterwards.
     */
    private ViewGroup contentView;
    private GestureDetector gestureDetector;
    private int widgetIndex = 0;

    /**
     * Null after onDestroy, which is why most methods check it before use.
     */
    protected QYVideoViewNew videoView;
    /**
     * Landscape container, created on first use and kept as the last, topmost child of
     * contentView.
     */
    private FrameLayout fullScreenLayout;
    private boolean backStage = false;
    /**
     * Last size applied by resizeVideo; both are reset to 0 on return to portrait, so the next
     * setSize is applied even with the same numbers.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean autoPlay = true;
    /**
     * Set by startPlayback; show uses it to choose between a first start and a resume.
     */
    private boolean started = false;
    /**
     * Set when hide paused a playing video; cleared by show after resuming and by startPlayback.
     */
    private boolean resumePending = false;
    private boolean uploadVV = false;
    private boolean showAdBack = true;
    private boolean fitMode = false;
    private boolean mute = false;
    /**
     * Tri-state: 0 leaves the player default untouched, 1 enables skipping, any other nonzero
     * value disables it; autoSkipTrailer follows the same rule.
     */
    private int autoSkipTitle = 0;
    private int autoSkipTrailer = 0;
    // 标记当前widget显隐状态（WebView#onResume是可见状态 #onPause是隐藏状态，生命周期默认是show,然后hide）
    // null:未初始化，true:可显示，false:不可显示
    private Boolean shownState = null;

    private PlayData playData;
    private boolean loop = false;
    private boolean precisionSeek = false;

    public WebQiyiVideoView(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        initView();
    }

    /**
     * 动态调整视频窗口大小
     */
    private void resizeVideo(int width, int height) {
        if (fitMode) {
            return;
        }
        // A repeated size is skipped, so a layout pass that reports unchanged bounds costs
        // nothing.
        if (width == videoWidth && height == videoHeight) {
            return;
        }
        if (width == 0 || height == 0) {
            return;
        }
        // Resizing only happens while the player sits in this frame; in landscape it lives in
        // fullScreenLayout and the web layout size must not be applied.
        if (this.videoView != null && this.videoView.getQYVideoView() != null && videoView.getParent() == this) {
            QYVideoView videoView = this.videoView.getQYVideoView();
            // Returns before recording the size, so a later setSize with the same numbers is tried
            // again once the surface has dimensions.
            if (videoView.getSurfaceHeight() == 0 || videoView.getSurfaceWidth() == 0) {
                return;
            }
            videoView.doChangeVideoSize(width, height, 1, 3);
            // Recorded only after a successful resize; for example setSize(320, 180) twice calls
            // doChangeVideoSize once.
            videoWidth = width;
            videoHeight = height;
        }
    }

    private void initView() {
        videoView = new QYVideoViewNew(getContext());

        config = createDefaultConfig();
        videoView.configureVideoView(config);
        videoView.onActivityCreate();
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setQiyiAdListener(new QiyiAdListener() {
        });
        videoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            @Override
            public void onPlayerComponentClicked(long componentType, Object extraData) {
                // Component type 16 is forwarded as a more-button click; all other components are
                // ignored here.
                if (16L == componentType) {
                    if (videoListener != null) {
                        videoListener.onMoreButtonClicked();
                    }
                }
            }
        });
        // The adapter receives this widget and serves as the player's view listener, and it also
        // gets long presses, more-button clicks, content-buy parameters and plugin calls.
        videoListener = new ChannelAdapter(this);
        videoView.setVideoViewListener(videoListener);
        addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(getContext(), new LongPressListener());
    }

    ChannelAdapter videoListener;

    /**
     * Ensures fullScreenLayout is the last child of the content view, so it draws over the web
     * page.
     */
    private void attachFullScreenLayout(Activity activity) {
        if (contentView == null) {
            contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (contentView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // First call: create the layer and append it.
        if (fullScreenLayout == null) {
            fullScreenLayout = new FrameLayout(activity);
            contentView.addView(fullScreenLayout, lp);

        } else {
            // Already last means it is on top, so nothing changes; anywhere else it is removed and
            // appended again. A detached layer skips this block and is just appended.
            if (fullScreenLayout.getParent() != null) {
                int index = contentView.indexOfChild(fullScreenLayout);
                int count = contentView.getChildCount();
                // 已经是对的位置了
                if (index == count - 1) {
                    return;
                } else {
                    removeFromParent(fullScreenLayout);
                }
            }
            contentView.addView(fullScreenLayout, lp);
        }
    }

    /**
     * Tolerates null and views without a parent; any exception is reported rather than thrown.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void setFullScreenFlag(Activity activity, boolean isFullScreen) {
        // Bitwise set or clear changes only FLAG_FULLSCREEN and keeps the other window flags;
        // setAttributes is what applies the change.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (isFullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        // The state is recorded before the visibility check, so repeated shows return early even
        // when the first one did nothing because the view was not VISIBLE.
        if (shownState == Boolean.TRUE) {
            return;
        } else {
            shownState = Boolean.TRUE;
        }
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The first show starts playback only when autoPlay is on; later shows resume only a video
        // that hide paused.
        if (!started) {
            if (autoPlay) {
                startPlayback();
            }
        } else if (resumePending) {
            resumePlayback();
            resumePending = false;
        }

    }

    @Override
    public void hide() {
        if (shownState == Boolean.FALSE) {
            return;
        } else {
            shownState = Boolean.FALSE;
        }

        // Pauses only a playing video, so one the user paused stays paused after the next show.
        if (videoView != null && videoView.getQYVideoView() != null && videoView.getQYVideoView().isPlaying()) {

            pausePlayback();

            resumePending = true;
        }

    }

    @Override
    public void setSize(int w, int h) {
        resizeVideo(w, h);
    }

    @Override
    public void updateAttributes(JSONObject data) {
        if (data == null) {
            return;
        }
        // A false result from AttributeApplier ends the update without a start.
        if (!AttributeApplier.apply(this, data)) {
            return;
        }
        if (autoPlay) {
            // Posted so the visibility check runs on a later turn of the UI thread's queue;
            // playback starts only if part of the view is on screen.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isGlobalVisible()) {
                        startPlayback();
                    }
                }
            });
        }
    }

    private boolean isGlobalVisible() {
        // getGlobalVisibleRect returns false when no part of the view is visible; the rect itself
        // is discarded.
        return getGlobalVisibleRect(new Rect());
    }

    public long getDuration() {
        // Stays 0 when no player exists; otherwise it is the value the player reports.
        long duration = 0;
        if (videoView != null && videoView.getPresenter() != null) {
            QYVideoView v = videoView.getPresenter().getQYVideoView();
            if (v != null) {
                duration = v.getDuration();
            }
        }
        return duration;
    }

    @Override
    public View getNativeView() {
        return this;
    }

    public int getPlayableDuration() {
        // Stays 0 without a player; otherwise the player's buffer length.
        int playableDuration = 0;
        if (videoView != null && videoView.getPresenter() != null) {
            QYVideoView v = videoView.getPresenter().getQYVideoView();
            if (v != null) {
                playableDuration = v.getBufferLength();
            }
        }
        return playableDuration;
    }

    public QYVideoViewNew getQYVideoView() {
        return videoView;
    }

    public VideoViewConfig getVideoViewConfig() {
        return config;
    }

    @Override
    public String getViewId() {
        return "web_native_video_view";
    }

    @Override
    public int getWidgetIndex() {
        return this.widgetIndex;
    }

    /**
     * Pushes the mute field to the player; called after onResume and by the mute button.
     */
    public void applyMute() {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * A new config is applied at once to the live player as well as stored.
     */
    public void setVideoViewConfig(VideoViewConfig config) {
        this.config = config;
        if (videoView != null) {
            videoView.configureVideoView(config);
        }
    }

    /**
     * Disables every mask layer but enables hot-page and immersive modes, and disables every
     * more-option except auto-skip and auto-off.
     */
    public VideoViewConfig createDefaultConfig() {
        VideoViewConfig config = new VideoViewConfig();
        MaskLayerConfigBuilder maskBuilder = new MaskLayerConfigBuilder();
        maskBuilder.disableAll();
        maskBuilder.hotPageMode(true);
        maskBuilder.immersiveMode(true);
        config.maskLayerConfig(maskBuilder.build());
        config.optionMoreConfig(new OptionMoreConfigBuilder()
                .disableAll()
                .autoSkip(true)
                .autoOff(true)
                .build());
        return config;
    }

    /**
     * One-shot capture: the wrapper forwards the bitmap and then clears itself, so later captures
     * no longer reach this listener.
     */
    public void capturePicture3(final ICapturePictureListener listener) {
        if (listener == null || videoView == null || videoView.getQYVideoView() == null) {
            return;
        }
        videoView.getQYVideoView().setCapturePictureListener(new ICapturePictureListener() {
            @Override
            public void onCapturePicture(Bitmap bitmap) {
                listener.onCapturePicture(bitmap);
                videoView.getQYVideoView().setCapturePictureListener(null);
            }
        });
        videoView.getQYVideoView().capturePicture();
    }

    public String invokePlayerCommand(int cmd, String jsonData) {
        if (videoView == null || videoView.getQYVideoView() == null) {
            // An empty string is returned when no player exists.
            return "";
        }
        return videoView.getQYVideoView().invokeQYPlayerCommand(cmd, jsonData);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Posted so the orientation switch runs after the current configuration dispatch has
        // finished.
        post(new Runnable() {
            @Override
            public void run() {
                onOrientationChanged(configuration.orientation);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Player teardown failures are reported so the view cleanup below still runs.
        try {
            if (videoView != null) {
                videoView.onActivityDestroy();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        removeAllViews();
        removeFromParent(fullScreenLayout);
        // Nulling the player makes later calls that check videoView do nothing.
        videoView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch first; a true result intercepts the event from
        // children.
        return gestureDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPause() {
        // Skipped while hidden because hide already paused playback.
        if (shownState == Boolean.FALSE) {
            return;
        }
        if (videoView != null) {
            videoView.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        // Skipped while hidden so the player is not resumed behind a hidden widget; mute is
        // applied again after the resume.
        if (shownState == Boolean.FALSE) {
            return;
        }
        if (videoView != null) {
            videoView.onActivityResume();
            applyMute();
        }
    }

    public boolean isFullScreen() {
        // Full screen is equated with the player's stored landscape orientation.
        if (videoView != null && videoView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    public void onOrientationChanged(int orientation) {
        if (videoView == null) {
            return;
        }
        int originOrientation = videoView.getOrientation();
        // An unchanged orientation returns early, so repeated configuration events do nothing.
        if (orientation == originOrientation) {
            return;
        }
        // Recorded before the Activity check, so a non-Activity context still updates the
        // orientation but moves no views.
        videoView.setOrientation(orientation);
        Context ctx = getContext();
        Activity activity = null;
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
        if (activity == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Returning from landscape: the player and its full-screen layer are detached
            // together.
            if (fullScreenLayout != null && fullScreenLayout == videoView.getParent()) {
                removeFromParent(videoView);
                removeFromParent(fullScreenLayout);
            }
            // Reattached only when the player has no parent, which covers both the case above and
            // a first portrait switch.
            if (videoView.getParent() == null) {
                setFullScreenFlag(activity, false);
                Configuration config = new Configuration();
                config.orientation = Configuration.ORIENTATION_PORTRAIT;
                videoView.onConfigurationChanged(config);
                addView(videoView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Clears the size cache so the next setSize resizes even with the previous
                // numbers.
                videoWidth = 0;
                videoHeight = 0;
            }
            // Removing and adding the mute button makes it the last child again, drawn above the
            // reattached player.
            if (muteButton != null && muteButton.getParent() != null) {
                removeView(muteButton);
                addView(muteButton);
            }
        } else {
            Configuration config = new Configuration();
            config.orientation = Configuration.ORIENTATION_LANDSCAPE;
            videoView.onConfigurationChanged(config);
            // Ensures the layer exists and is topmost before the player moves into it.
            attachFullScreenLayout(activity);
            if (fullScreenLayout != null) {
                // The player must leave this frame first, because a view can have only one parent.
                removeFromParent(videoView);
                try {
                    // Cleared so the layer holds only the player.
                    fullScreenLayout.removeAllViews();
                    fullScreenLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The player takes focus once it is in the full-screen layer.
                    videoView.setFocusable(true);
                    videoView.setFocusableInTouchMode(true);
                    videoView.requestFocus();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public void pausePlayback() {
        if (videoView != null) {
            // Pauses with the default request parameters; resumePlayback uses start with the same
            // parameters.
            videoView.pause(RequestParamFactory.createDefaultParam());
        }
    }

    public void setAudioMode(int mode) {
        this.audioMode = mode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoSkipTitle(int autoSkipTitle) {
        this.autoSkipTitle = autoSkipTitle;
    }

    public void setAutoSkipTrailer(int autoSkipTrailer) {
        this.autoSkipTrailer = autoSkipTrailer;
    }

    public void setBackStage(boolean backStage) {
        this.backStage = backStage;
    }

    public void setContentBuyExtendParameter(HashMap<String, String> contentBuyExtendParameter) {
        this.contentBuyExtendParameter = contentBuyExtendParameter;
        if (videoListener != null) {
            videoListener.setContentBuyExtendParameter(contentBuyExtendParameter);
        }
    }

    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
    }

    public void setPrecisionSeek(boolean precisionSeek) {
        this.precisionSeek = precisionSeek;
    }

    public void setShowAdBack(boolean showAdBack) {
        this.showAdBack = showAdBack;
    }

    public void setUploadVV(boolean uploadVV) {
        this.uploadVV = uploadVV;
    }

    public void setVolume(int leftVolume, int rightVolume) {
        if (videoView != null) {
            videoView.getQYVideoView().setVolume(leftVolume, rightVolume);
        }
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.start(RequestParamFactory.createDefaultParam());
        }
    }

    public void startPlayback() {
        // Nothing happens without playData.
        if (playData != null && videoView != null) {
            try {
                // Marked started before any config is built, so even when doPlay throws, show will
                // resume instead of starting again.
                started = true;
                resumePending = false;

                QYPlayerStatisticsConfig statistics = new QYPlayerStatisticsConfig.Builder()
                        .isNeedUploadVV(uploadVV)
                        .build();
                QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                        .adButton(8, showAdBack)
                        .readAdMuteOperation(true)
                        .build();
                QYPlayerControlConfig.Builder ccBuilder = new QYPlayerControlConfig.Builder();
                // 0 leaves the player default; 1 maps to true and other values to false, e.g.
                // autoSkipTitle 2 disables title skipping.
                if (autoSkipTitle != 0) {
                    ccBuilder.isAutoSkipTitle(autoSkipTitle == 1);
                }
                if (autoSkipTrailer != 0) {
                    ccBuilder.isAutoSkipTrailer(autoSkipTrailer == 1);
                }
                ccBuilder.errorCodeVersion(2);
                ccBuilder.backstagePlay4UnLive(backStage);
                QYPlayerConfig initConfig = new QYPlayerConfig.Builder()
                        .statisticsConfig(statistics)
                        .adConfig(adConfig)
                        .controlConfig(ccBuilder.build())
                        .build();
                // The config must be set before doPlay so the new session uses it.
                videoView.getPresenter().getQYVideoView().setQYPlayerConfig(initConfig);

                videoView.doPlay(playData);

                // Each optional command has its own try, so one failure does not skip the rest or
                // the mute and parameter steps.
                if (loop) {
                    try {
                        invokePlayerCommand(19, "{\"loopplay\":1}");
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                if (precisionSeek) {
                    try {
                        invokePlayerCommand(20, "{\"enable\":1}");
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                // -100 means unset; any other value is sent as the enabled field.
                if (audioMode != -100) {
                    try {
                        invokePlayerCommand(2012, "{\"enabled\":" + audioMode + "}");
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                // Reapplied after doPlay, so the adapter and the player match the current fields
                // for this session.
                videoListener.setContentBuyExtendParameter(contentBuyExtendParameter);
                videoView.setMute(mute);
            } catch (UnsupportedOperationException e) {
                ErrorReporter.report(e);
                WebLog.error("doPlay fail:", e);
            }
        }
    }

    /**
     * Created on first showMuteButton(true) and only hidden afterwards.
     */
    private ImageView muteButton = null;

    public void showMuteButton(boolean show) {
        if (show) {
            // Added once at 10dp from the top-left corner, above the player because it is added
            // later.
            if (muteButton == null) {
                muteButton = new ImageView(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = ScreenUtils.dipToPx(10);
                lp.topMargin = ScreenUtils.dipToPx(10);
                addView(muteButton, lp);
            }
            muteButton.setVisibility(View.VISIBLE);
            muteButton.setImageResource(mute ? DrawableIds.muteIcon : DrawableIds.unmuteIcon);
            // The click listener is set again on every show; each click flips mute, swaps the icon
            // and applies the new state at once.
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mute = !mute;
                    muteButton.setImageResource(mute ? DrawableIds.muteIcon : DrawableIds.unmuteIcon);
                    applyMute();
                }
            });
        } else {
            if (muteButton != null) {
                // Hidden with GONE, so it takes no space and keeps its mute state for the next
                // show.
                muteButton.setVisibility(View.GONE);
            }
        }
    }

    public void setCornerRadius(final int radius) {
        boolean enabled = false;
        // The radius is given in dp and converted when the outline is built, so it tracks the
        // current view size.
        if (radius > 0) {
            enabled = true;
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils.dipToPx(radius));
                }
            });
        }
        // A radius of 0 or less turns clipping off but leaves any earlier outline provider
        // installed.
        setClipToOutline(enabled);
    }

    public void handlePluginCall(PluginCall pluginCall) {
        // Plugin calls are handled entirely by the ChannelAdapter.
        if (videoListener != null) {
            videoListener.handlePluginCall(pluginCall);
        }
    }
}
