/*
 * Hosts the player surface and control anchors, and forwards playback commands, Activity lifecycle
 * calls, screen configuration changes and listener settings to one presenter held in
 * mVideoViewPresenter. A constructor inflates the layout, looks up the anchor containers in
 * initView, then builds the presenter and gives it the video content anchors, so initView must run
 * first. Most public methods check the presenter for null and then delegate, and several wrap the
 * call so that debug builds rethrow an exception while other builds only print it. Click and ad
 * listeners are also kept on the view so that a presenter built later by initPresenter still
 * receives them, and config slots accumulate in mConfig.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.videoview.BaselineNetClientFactory;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.videoview.widgets.BgSurfaceViewContainer;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivcore.screen.ScreenStrategy;

import app.screen.ScreenUtils2;

import app.startup.ActivityUtils;
import app.startup.DeviceFeatures;

import app.playerutil.PlayerContextUtils;

import panellistener.PlayerPanelShowStatusListener;

import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;

import evvivel.EvviVelBaseComponent;

import masklayer.MaskLayerInterceptor;

import videoview.factory.LandscapeComponentFactory;


import app.logging.Logger2;

/**
 * 播放视图：将播放、页面生命周期和屏幕方向变化转发给 Presenter
 */

public class QiyiVideoView extends RelativeLayout implements IVideoPlayerContract.IView, IActivityLifeCycle, IWaterMarkController {
    /**
     * Instance field used as the tag for every log line this view writes.
     */
    private final String TAG = "QiyiVideoView";
    private VideoViewPropertyConfig mPropertyConfig;
    /**
     * Kept so that initPresenter can forward a click listener that was set before the presenter
     * existed.
     */
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Same role as the click listener, for ad events; set by setQiyiAdListener.
     */
    private IPlayerAdEventListener mPlayerAdEventListener;
    /**
     * Context returned by PlayerContextUtils for the constructor's context; the layout is inflated
     * with it, while the Activity cast in initPresenter uses getContext() instead.
     */
    private Context mContext;
    /**
     * Filled lazily by getAnchorAdTopLayer from a ViewStub; null until first requested, and it
     * stays null if the stub is absent.
     */
    private RelativeLayout mAnchorAdTopLayer;
    protected RelativeLayout mAnchorPortraitControl;
    protected RelativeLayout mAnchorLandscapeControl;
    private RelativeLayout mAnchorMaskLayerOverlying;
    private RelativeLayout mAnchorCustomMaskLayerContainer;
    private LinearLayout mAnchorPiecemealLayerBelow;
    /**
     * Holds the core surface view; it is passed with mVideoContentThird to the presenter as the
     * video anchors, and tryAddSurface reorders its children.
     */
    private RelativeLayout mVideoContent;
    protected RelativeLayout mVideoContentThird;
    private TextView mAlbumIcon;
    /**
     * Public and replaceable through setPresenter; most delegating methods skip their call when it
     * is null.
     */
    public IVideoPlayerContract.Presenter mVideoViewPresenter;
    protected BgSurfaceViewContainer mVideoBG;
    /**
     * Starts as an empty config and gathers the slots merged in by configureVideoView;
     * getVideoViewConfig returns this instance, not the caller's config.
     */
    private VideoViewConfig mConfig = new VideoViewConfig();
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;

    /**
     * Same as doPlay(playData, null); nothing happens when playData or the presenter is null.
     */
    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    @Override
    public IVideoPlayerContract.Presenter getPresenter() {
        return mVideoViewPresenter;
    }

    /**
     * Only assigns the field; unlike initPresenter it does not bind the anchors, the view, the
     * watermark controller or the stored listeners to the new presenter.
     */
    public void setPresenter(IVideoPlayerContract.Presenter presenter) {
        this.mVideoViewPresenter = presenter;

    }

    /**
     * Forwards only when both playData and the presenter are non-null; a null config is passed
     * through as it is.
     */
    public void doPlay(PlayData playData, QYPlayerConfig config) {
        if (playData != null && mVideoViewPresenter != null) {
            mVideoViewPresenter.doPlay(playData, config);
        }
    }

    /**
     * Entry point for the generic view contract; an object that is not a Presenter fails the cast
     * with ClassCastException, while null clears the presenter.
     */
    @Override
    public void setPresenter(Object o) {
            setPresenter((IVideoPlayerContract.Presenter) o);
    }

    public QiyiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpeakerLog.info(TAG,"QiyiVideoView(Context context, AttributeSet attrs)");
        // Default used when the attribute set or this attribute is absent.
        boolean isPlayIntercept = false;
        // Reads the single isPlayIntercept boolean and recycles the array at once, since no other
        // attribute is needed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                BaselineNetClientFactory.QiyiVideoView);
        if (typedArray != null) {
            isPlayIntercept = typedArray.getBoolean(BaselineNetClientFactory.QiyiVideoView_isPlayIntercept,
                    false);
            typedArray.recycle();
        }
        // The layout is inflated with the player context; inflating into this as root makes the
        // inflated children direct children of this view.
        mContext = PlayerContextUtils.getPlayerContext(context);
        LayoutInflater.from(mContext).inflate(LayoutIds.qiyi_video_view, this);
        // Order matters: initView fills mVideoContent and mVideoContentThird, which initPresenter
        // hands to the presenter as its anchors.
        initView();
        initPresenter(isPlayIntercept);
    }

    /**
     * A player view made in code, as the layout attribute isPlayIntercept would make it. smallPlay
     * true builds the floating presenter whatever the launch mode; false leaves the choice to
     * initPresenter.
     */
    public QiyiVideoView(Context context, boolean isPlayIntercept, boolean smallPlay) {
        super(context);
        mContext = PlayerContextUtils.getPlayerContext(context);
        LayoutInflater.from(mContext).inflate(LayoutIds.qiyi_video_view, this);
        initView();
        // The floating branch binds the same anchors, view and watermark controller as
        // initPresenter but skips the stored listeners, which are still null at this point in a
        // constructor.
        if (smallPlay) {
            mVideoViewPresenter = new FloatVideoPlayerPresenter(isPlayIntercept, this);
            mVideoViewPresenter.setVideoViewAnchor(mVideoContent, mVideoContentThird);
            mVideoViewPresenter.setView(this);
            mVideoViewPresenter.setWaterMarkController(this);
        } else {
            initPresenter(isPlayIntercept);
        }
    }

    /** The player core behind this view; null before the presenter has a model. */
    public com.iqiyi.video.qyplayersdk.view.QYVideoView getQYVideoView() {
        return mVideoViewPresenter == null ? null : mVideoViewPresenter.getQYVideoView();
    }

    /** Hears the player's ad video events (start, stop, progress). */
    public void setQiyiAdListener(QiyiAdListener listener) {
        // Stored before forwarding so that initPresenter can apply it to a presenter built later;
        // the assignment compiles because QiyiAdListener is an IPlayerAdEventListener.
        mPlayerAdEventListener = listener;
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.setPlayerAdEventListener(listener);
        }
    }

    /** Starts or resumes playback for the request; false when there is no presenter or it refused. */
    public boolean start(app.playerutil.RequestParam requestParam) {
        // The short-circuit && keeps a null presenter from being called and yields false.
        return mVideoViewPresenter != null && mVideoViewPresenter.start(requestParam);
    }

    /** Pauses playback for the request; false when there is no presenter or it refused. */
    public boolean pause(app.playerutil.RequestParam requestParam) {
        return mVideoViewPresenter != null && mVideoViewPresenter.pause(requestParam);
    }

    /**
     * Corner radius for the background container: 23 by default and 9 when the device reports
     * rounded screen corners; initView calls this only on such devices, so the radius set from
     * there is 9.
     */
    private void changeBgSurfaceCorner() {
        float corner = 23;
        if(DeviceFeatures.hasRoundedScreenCorners()){
            corner=9;
        }
        mVideoBG.setCorners(corner);
    }

    /**
     * Copies each slot that the incoming config sets into mConfig and leaves unset (null) slots as
     * they were. Top, middle and bottom slots come in two forms, a Long config value and a
     * component view, and the component form is applied after the Long form. Gesture slots take
     * only the Long form; the option-more slot takes a Long and then an EvviVelBaseComponent.
     */
    private void updateVideoViewConfig(VideoViewConfig config) {
        try {
            //portrait components
            Long portraitTopConfig = config.getPortraitTopConfig();
            if (portraitTopConfig != null) {
                mConfig.portraitTopConfig(portraitTopConfig);
            }

            IPortraitComponentContract.IPortraitComponentView portraitTopComponent = config.getPortraitTopComponent();
            if (portraitTopComponent != null) {
                mConfig.portraitTopConfig(portraitTopComponent);
            }

            Long portraitMiddleConfig = config.getPortraitMiddleConfig();
            if (portraitMiddleConfig != null) {
                mConfig.portraitMiddleConfig(portraitMiddleConfig);
            }

            Long portraitBottomConfig = config.getPortraitBottomConfig();
            if (portraitBottomConfig != null) {
                mConfig.portraitBottomConfig(portraitBottomConfig);
            }

            IPortraitComponentContract.IPortraitComponentView portraitBottomComponent = config.getPortraitBottomComponent();
            if (portraitBottomComponent != null) {
                mConfig.portraitBottomConfig(portraitBottomComponent);
            }

            //land components
            Long landscapeTopConfig = config.getLandscapeTopConfig();
            if (landscapeTopConfig != null) {
                mConfig.landscapeTopConfig(landscapeTopConfig);
            }

            ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponentView = config.getLandscapeTopComponent();
            if (landscapeTopComponentView != null) {
                mConfig.landscapeTopConfig(landscapeTopComponentView);
            }

            Long landscapeMiddleConfig = config.getLandscapeMiddleConfig();
            if (landscapeMiddleConfig != null) {
                mConfig.landscapeMiddleConfig(landscapeMiddleConfig);
            }

            ILandscapeComponentContract.ILandscapeComponentView landscapeMiddleComponent = config.getLandscapeMiddleComponent();
            if (landscapeMiddleComponent != null) {
                mConfig.landscapeMiddleConfig(landscapeMiddleComponent);
            }

            Long landscapeBottomConfig = config.getLandscapeBottomConfig();
            if (landscapeBottomConfig != null) {
                mConfig.landscapeBottomConfig(landscapeBottomConfig);
            }

            ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent = config.getLandscapeBottomComponent();
            if (landscapeBottomComponent != null) {
                mConfig.landscapeBottomConfig(landscapeBottomComponent);
            }

            Long landscapeGestureConfig = config.getLandscapeGestureConfig();
            if (landscapeGestureConfig != null) {
                mConfig.landscapeGestureConfig(landscapeGestureConfig);
            }

            Long portraitGestureConfig = config.getPortraitGestureConfig();
            if (portraitGestureConfig != null) {
                mConfig.portraitGestureConfig(portraitGestureConfig);
            }

            Long landscapeOptionMoreConfig = config.getLandscapeOptionMoreConfig();
            if (landscapeOptionMoreConfig != null) {
                mConfig.optionMoreConfig(landscapeOptionMoreConfig);
            }
            EvviVelBaseComponent optionMoreView = config.getEvviVelBaseComponent();
            if (optionMoreView != null) {
                mConfig.optionMoreConfig(optionMoreView);
            }

        } catch (Exception e) {
            // Debug builds rethrow; Java allows this without a throws clause because the try block
            // throws no checked exceptions. Other builds print the trace, and the merge ends at
            // the failing slot with the earlier slots already in mConfig.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The config's slots are merged into mConfig, so a slot it leaves null keeps its setting;
     * isMicroMode is taken as given. The presenter receives the config only when it exists.
     */
    public void configureVideoView(VideoViewConfig config) {
        try {
            // Copied unconditionally, before the merge, unlike the null-checked slots; a null
            // config throws here, and outside debug builds that is only printed and nothing else
            // is done.
            mConfig.isMicroMode = config.isMicroMode;
            updateVideoViewConfig(config);
            if (mVideoViewPresenter != null) {
                // The presenter receives the caller's config object itself, not the merged
                // mConfig.
                mVideoViewPresenter.configureVideoView(config);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void fastForward() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.fastForward();
        }
    }

    public ViewGroup getAnchorAdTopLayer() {
        // Lazy inflation: once inflated, the stub leaves the hierarchy, so the cached field is the
        // only handle afterwards and a second inflate is never attempted.
        if (mAnchorAdTopLayer == null) {
            ViewStub stub = (ViewStub) findViewById(ViewIds.anchor_ad_top_layer);
            if (stub != null) {
                mAnchorAdTopLayer = (RelativeLayout) stub.inflate();
            }
        }
        return mAnchorAdTopLayer;

    }

    @Override
    public ViewGroup getAnchorLandscapeControl() {
        return mAnchorLandscapeControl;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return mAnchorMaskLayerOverlying;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerBelow() {
        return mAnchorPiecemealLayerBelow;
    }

    @Override
    public Drawable[] getLandWaterMarkResource() {
        // No landscape drawables are supplied; with the portrait getter also empty and
        // isNeedReplaceWaterMarkResource false, this view adds no watermark resources of its own.
        return new Drawable[0];
    }

    @Override
    public int obtainWaterMarkMode() {
        // Constant mode returned to whoever holds this view as its watermark controller.
        return 2;
    }

    public int getPlayerSpeed() {
        // Returns the presenter's speed value, or 100 when there is no presenter.
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.getVideoSpeed();
        }
        return 100;
    }

    @Override
    public Drawable[] getPotraitWaterMarkResource() {
        return new Drawable[0];
    }

    @Override
    public View getQiyiVideoRootView() {
        return this;
    }

    /**
     * The same container that initPresenter hands to the presenter as the first video anchor.
     */
    public RelativeLayout getVideoContent() {
        return mVideoContent;
    }

    @Override
    public IVideoPlayerModel getVideoPlayerModel() {
        // Null when there is no presenter, and also outside debug builds when the presenter
        // throws.
        try {
            if (mVideoViewPresenter != null) {
                return mVideoViewPresenter.getVideoPlayerModel();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {
        // Returns the live merged instance, so a caller that changes it changes this view's
        // config.
        return mConfig;
    }

    @Override
    public void hideMaskLayer(boolean isUserOperation, int delay) {
        try {
            if (mVideoViewPresenter != null) {
                // Both arguments pass through unchanged; the view does not apply the delay itself.
                mVideoViewPresenter.hideMaskLayer(isUserOperation, delay);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void hidePanel() {
        try {
            if (mVideoViewPresenter != null) {
                // false asks the presenter to hide the control panel; this view has no matching
                // show method.
                mVideoViewPresenter.showOrHideControl(false);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建 Presenter 并与当前视图绑定
     */
    protected void initPresenter(boolean isPlayIntercept) {
        // Runs only while no presenter exists; an existing presenter is neither rebuilt nor sent
        // the listeners again.
        if (mVideoViewPresenter == null) {
            // Floating presenter when the launcher reports small-play mode; otherwise the factory
            // builds one, and the cast means getContext() must be an Activity on that path.
            if (PlayerLauncher.isSmallPlay()){
                mVideoViewPresenter = new FloatVideoPlayerPresenter(isPlayIntercept, this);
            }else{
                mVideoViewPresenter = LandscapeComponentFactory.getInstance().createPlayerPresenter((Activity) getContext(), isPlayIntercept, this );
            }
            mVideoViewPresenter.setVideoViewAnchor(mVideoContent,mVideoContentThird);
            mVideoViewPresenter.setView(this);
            // Listeners set on this view before the presenter existed are applied now; null ones
            // are skipped.
            if (mPlayerComponentClickListener != null) {
                mVideoViewPresenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
            }
            if (mPlayerAdEventListener != null) {
                mVideoViewPresenter.setPlayerAdEventListener(mPlayerAdEventListener);
            }
            mVideoViewPresenter.setWaterMarkController(this);

        }
    }

    protected void initView() {
        mVideoContent = findViewById(ViewIds.video_content);
        mVideoContentThird = findViewById(ViewIds.video_content_third);
        mVideoBG = findViewById(ViewIds.video_bg);
        // Background corners are changed only on devices that report rounded screen corners.
        if(DeviceFeatures.hasRoundedScreenCorners()){
            changeBgSurfaceCorner();
        }
        mAnchorPortraitControl = findViewById(ViewIds.anchor_portrait_control);
        mAnchorLandscapeControl = findViewById(ViewIds.anchor_landscape_control);
        mAnchorMaskLayerOverlying = findViewById(ViewIds.anchor_mask_layer_overlying);
        mAnchorCustomMaskLayerContainer = findViewById(ViewIds.anchor_custom_mask_layer_container);
        mAnchorPiecemealLayerBelow = findViewById(ViewIds.anchor_piecemeal_layer_below);
        mAlbumIcon = findViewById(ViewIds.album_icon);
        // The click reads mVideoViewPresenter when it happens, so a presenter swapped in later by
        // setPresenter is the one asked to show its right panel.
        mAlbumIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoViewPresenter.requestShowRightPanel(0);
            }
        });
    }

    @Override
    public boolean isNeedReplaceWaterMarkResource() {
        return false;
    }

    @Override
    public void onActivityCreate() {
        // Only this lifecycle forward is wrapped in the debug-rethrow handler; the other lifecycle
        // methods let presenter exceptions propagate.
        try {
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.onActivityCreate();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        // The presenter field is not cleared after destroy, so later calls still reach the same
        // presenter.
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityDestroy();
        }
    }

    /**
     * Finishing is not forwarded; the presenter hears about teardown only through
     * onActivityDestroy.
     */
    @Override
    public void onActivityFinish() {

    }

    @Override
    public void onActivityPause() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityResume();
        }
    }

    @Override
    public void onActivityStart() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityStop();
        }
    }
    /**
     * 返回值表示是否被消费
     */
    @Override
    public boolean onBackPressed() {
        // The result is the presenter's onKeyBack; with no presenter, or with an exception
        // swallowed outside debug builds, the press is reported as not consumed.
        try {
            if (mVideoViewPresenter != null) {
                return mVideoViewPresenter.onKeyBack();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged() newConfig: " + newConfig);
        try {
            // super runs first so the base view handles the change; a null config then returns
            // before any size work.
            super.onConfigurationChanged(newConfig);
            if (newConfig == null) {
                return;
            }
            int width = 0;
            int height = 0;

            // Size source: the full screen size from ScreenStrategy when an Activity is found and
            // is not in picture-in-picture mode, otherwise the display size, which also covers the
            // case where no Activity is found.
            Activity activity = ActivityUtils.findActivity(this);
            if (activity != null && !activity.isInPictureInPictureMode()) {
                width = ScreenStrategy.getInstance().getScreenWidth();
                height = ScreenStrategy.getInstance().getScreenHeight();
            } else {
                width = ScreenStrategy.getInstance().getDisplayWidth();
                height = ScreenStrategy.getInstance().getDisplayHeight();
            }

            Log.i(TAG, "onConfigurationChanged() -1 width: " + width + " height: " + height);
            // Device flags then override in this order: any of the three real-height flags
            // replaces the height with the real screen height, the real-size flags replace both
            // width and height, and the max-height flags keep the larger of the current height and
            // the real height, so each rule works on the result of the one before.
            if (DeviceFeatures.needsRealScreenHeight() || DeviceFeatures.needsRealScreenHeightForNotch() || DeviceFeatures.needsRealScreenHeightForCutout()) {
                height = ScreenUtils2.getRealHeight(QyContext.getAppContext());
            }

            if(DeviceFeatures.needsRealScreenSize() || DeviceFeatures.needsRealScreenSizeForLargeScreen()){
                width = ScreenUtils2.getRealWidth(QyContext.getAppContext());
                height = ScreenUtils2.getRealHeight(QyContext.getAppContext());
            }

            if (DeviceFeatures.needsMaxScreenHeight() || DeviceFeatures.needsMaxScreenHeightForFold()) {
                int screenHeight = ScreenUtils2.getRealHeight(QyContext.getAppContext());
                Log.i(TAG, "onConfigurationChanged() screenHeight: " + screenHeight );
                height = Math.max(height, screenHeight);
            }
            Log.i(TAG, "onConfigurationChanged() -2 width: " + width + " height: " + height);

            // Unless the device keeps its background size, the background container takes the
            // computed full width and height in both orientations.
            if (!DeviceFeatures.keepsBackgroundSize()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoBG.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                mVideoBG.setLayoutParams(layoutParams);
            }
            // Any orientation other than portrait, including undefined, is reported to the
            // presenter as landscape with the full size.
            if (newConfig != null && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                mVideoViewPresenter.onConfigurationChanged(width, height, Configuration.ORIENTATION_LANDSCAPE);
            } else {
                //竖屏时的高度，默认按 16:9 由宽度计算
                int portraitHeight = Math.round(width * 9.0f / 16);
                // Example: width 1080 gives 1080 × 9 / 16 = 607.5, rounded to 608, so the
                // presenter gets 1080 × 608 in portrait while the background keeps the full
                // height.
                mVideoViewPresenter.onConfigurationChanged(width, portraitHeight, Configuration.ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The config and surface type are forwarded as given; nothing happens without a presenter.
     */
    public void replay(QYPlayerConfig downloadPlayerConfig, int surfaceType) {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.replay(downloadPlayerConfig, surfaceType);
        }
    }

    public void rewind() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.rewind();
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        try {
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.setMaskLayerComponentListener(listener);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMaskLayerInterceptor(MaskLayerInterceptor interceptor) {
        try {
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.setMaskLayerInterceptor(interceptor);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mute flag is not remembered on this view, so a call made with no presenter has no later
     * effect.
     */
    @Override
    public void setMute(boolean isMute) {
        try {
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.setMute(isMute);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        try {
            // Stored before forwarding so that initPresenter can apply it to a presenter created
            // later.
            this.mPlayerComponentClickListener = listener;
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.setPlayerComponentClickListener(listener);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The integer goes to changeVideoSpeed; getPlayerSpeed reads the presenter's value back.
     */
    public void setPlayerSpeed(int speed) {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.changeVideoSpeed(speed);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener mVideoViewListener) {
        // The listener is not stored on this view, so a call made before a presenter exists has no
        // effect, even after initPresenter runs.
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.setVideoViewListener(mVideoViewListener);
        }
    }

    /**
     * async is passed through, and the presenter decides how the stop is carried out.
     */
    public void stopPlayback(boolean async) {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.stopPlayback(async);
        }
    }

    /**
     * Moves the core surface view to index 0 of mVideoContent so that it is drawn below its
     * siblings there; nothing happens if mVideoContent is null.
     */
    public void tryAddSurface() {
        if (mVideoContent != null) {
            // 将播放内核的 surface 移到最底层
            post(() -> {
                try {
                    View surfaceView = mVideoContent.findViewById(ViewIds.core_surface_view);
                    if (surfaceView instanceof QYSurfaceView) {
                        Log.e(TAG, "add_core_surface index=" + mVideoContent.indexOfChild(surfaceView) + " surfaceView Visibility " + (surfaceView.getVisibility() == View.VISIBLE) + surfaceView.getWidth());
                        // findViewById searches all descendants, but removeView and addView act on
                        // direct children, so the move happens only when indexOfChild finds the
                        // surface as a direct child; a nested surface stays where it is.
                        if (mVideoContent.indexOfChild(surfaceView) != -1) {
                            mVideoContent.removeView(surfaceView);
                            mVideoContent.addView(surfaceView, 0);
                        }
                    }
                } catch (Exception e) {
                    // Errors inside the posted task are printed in every build, not rethrown in
                    // debug builds as in the handlers above.
                    e.printStackTrace();
                }
            });
        }
    }
}
