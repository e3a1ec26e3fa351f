/*
 * Drives the mini player's top bar. initComponent resolves the component spec and builds the bar
 * through initViews, which inflates the layout into the parent, wires clicks and the volume seek
 * bar, loads the coupon ad and starts a speed session; modifyConfig later changes only the back
 * button, title and top margin. Button visibility is recomputed in updateVisibility from audio
 * mode, the speed flag and whether the ad has shown, and show, update, updateAudioModeUI,
 * onTypeChanged and the ad callbacks all pass through it. Clicks go to the presenter and to the
 * click listener as landscape component specs, and hideHandler closes the volume panel five
 * seconds after it opens or changes. setPresenter must come before any of these, since
 * updateVisibility reads the title without a null check.
 */
package player.microbottom;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopComponent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopPresenter;
import com.iqiyi.videoview.viewcomponent.micro.MicroVerticalSeekBar;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.speed.BitUtil;
import app.speed.SpeedManager;

import app.playerutil.RequestParamFactory;
import app.playerutil.ViewFinder;
import app.playerutil.VolumeManager;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;

import app.coupon.FloatAdCouponManager;
import app.coupon.FloatAdListener;
import app.coupon.VipPageParams;

import app.passport2.PassportHelper;

import app.tracking.TrackConstants;

import app.pingback.PingbackStatistics;

import episode.EpisodeDataHelper;

import resource.ResIdLookup;

import density.DensityUtils;

import navbar.NavigationBarSizes;

import app.logging.Logger2;

/**
 * 迷你播放器顶部控件
 */
public class MicroTopComponent implements ILandscapeTopComponent<ILandscapeTopPresenter>,
        View.OnClickListener, SpeedManager.SpeedTypeCallback {

    protected Activity activity;
    private ViewGroup topController;
    protected RelativeLayout topLayout;
    private LinearLayout titleLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView timeView;
    protected View moreButton;
    protected View volumeButton;
    private RelativeLayout audioModeButton;
    private TextView vipPromotionView;
    protected ILandscapeTopPresenter presenter;
    private IPlayerComponentClickListener clickListener;
    private RelativeLayout parentLayout;
    /**
     * Component bits from resolveComponent; updateTopButtons and the small-window check in
     * initViews each test one value with ComponentsHelper.isEnable, and release resets it to 0.
     */
    private long componentSpec;
    private ImageView autoAudioButton;// 自动播放音频开关
    private View autoAudioView;


    private View volumeParent;//调节音量parent
    private ImageView gestureVolumeImage;
    protected ImageView smallWindowButton;
    private MicroVerticalSeekBar volumeSeekBar;//调节音量progress
    /**
     * The only message sent to hideHandler, both at once and with a five-second delay.
     */
    private static final int MESSAGE_HIDE_VOLUME = 1;

    private int volumeLevel = 10;
    private boolean isEndPending;
    private boolean isSwitchPending;
    private boolean isAudioMode;
    private View extraView;
    private boolean isLocked = false;
    /**
     * Set when the coupon ad shows an image or text and never cleared here; until then
     * updateVisibility leaves the promotion view as it is.
     */
    private boolean vipAdShown;
    /**
     * Set by onTypeChanged; like audio mode, it keeps the bar up and hides its buttons.
     */
    private boolean isSpeeding;
    /**
     * Read once in initViews from the component spec; modifyConfig does not refresh it.
     */
    boolean isSmallWindowEnabled = false;

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears any other queued hides, since the panel is already closing; INVISIBLE keeps
            // its layout space.
            hideHandler.removeMessages(MESSAGE_HIDE_VOLUME);
            volumeParent.setVisibility(View.INVISIBLE);
            super.handleMessage(msg);
        }
    };
    private View topBackView;

    /**
     * Only stores references; initComponent must run before show, hide or update, which use the
     * views without null checks.
     */
    public MicroTopComponent(Activity activity, RelativeLayout parentLayout) {
        this.activity = activity;
        this.isEndPending = false;
        this.isSwitchPending = false;
        this.isAudioMode = false;
        this.parentLayout = parentLayout;
    }


    /**
     * Subclass hook called in initViews once the views are found, before button visibility is
     * applied.
     */
    protected void onBindViews() {

    }

    /**
     * Subclass hook called by initComponent after initViews and before the top margin is set.
     */
    protected void onInitViews() {

    }

    /**
     * Acts only when the tag is true, which updateAudioModeIcon sets when the presenter supports
     * audio mode; the first event is sent on every click.
     */
    private void onAudioModeClicked(View view) {
        Object tag = view.getTag();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("more").setSeat("audio_mode"), false);
        if (tag instanceof Boolean && (Boolean) tag) {
            boolean toAudioMode = !presenter.isAudioMode();
            if (presenter != null) {
                presenter.switchVideoAndAudio(true);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setSeat("voice_btn"), false);
                if (clickListener != null) {
                    // The listener learns which control fired from a landscape component spec
                    // built from a fixed value, as in onBackClicked and the small-window click.
                    long speedSpec = ComponentSpec.makeLandscapeComponentSpec(1073741824L);
                    clickListener.onPlayerComponentClicked(speedSpec, null);
                }
            }
            Logger2.log("{MicroTopComponent}", "AudioMode: ", "switch audio = ", toAudioMode);
        }
    }

    /**
     * The tag records presenter support and is read by onAudioModeClicked; the device checks below
     * can hide the button while its tag stays true.
     */
    private void updateAudioModeIcon() {
        if (audioModeButton == null) {
            return;
        }
        //显示icon
        boolean isSupport = presenter != null && presenter.isSupportAudioMode();
        SpeakerLog.info("{MicroTopComponent}", "initAudioModeIcon isSupportAudioMode:" + isSupport);
        if (isSupport) {
            audioModeButton.setTag(true);
            audioModeButton.setVisibility(View.VISIBLE);
        } else {
            audioModeButton.setTag(false);
            audioModeButton.setVisibility(View.GONE);
        }

        if (DeviceFeatures.isAudioModeHidden() || DeviceFeatures.isAudioModeDisabled()) {
            audioModeButton.setVisibility(View.GONE);
        }
        audioModeButton.setContentDescription("音频模式");
    }

    private void updateAutoAudioView() {
        if (autoAudioView == null) {
            return;
        }

        // A stored value above 0, with 1 as the default, enables the switch; its checked state
        // comes separately from the user's own preference.
        boolean isEnableTempAutoAudio = SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) > 0;

        if (isEnableTempAutoAudio && !isAudioMode && !isSpeeding) {
            autoAudioView.setVisibility(View.VISIBLE);
            boolean isAutoAudioOpen = SpeakerPreferences.isUserAutoAudioPlay(QyContext.getAppContext());
            autoAudioButton.setSelected(isAutoAudioOpen);
        } else {
            autoAudioView.setVisibility(View.GONE);
        }
        autoAudioView.setContentDescription("自动播放音频");
        // setStateDescription exists only from API 30, so older systems get just the content
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            autoAudioView.setStateDescription(autoAudioButton.isSelected() ? "checked" : "unchecked");
        }
    }

    /**
     * Removes a topLayout left by an earlier run before inflating with attachToRoot true, so
     * calling initComponent again does not stack a second bar.
     */
    private void initViews() {
        topLayout = (RelativeLayout) ViewFinder.findViewByName(parentLayout, "topLayout");
        if (topLayout != null) {
            parentLayout.removeView(topLayout);
        }
        //初始化顶部topLayout布局文件
        LayoutInflater.from(ContextUtils.getOriginalContext(activity)).inflate(ResIdLookup.getLayoutId("player_micro_top_view"), parentLayout, true);
        topLayout = (RelativeLayout) ViewFinder.findViewByName(parentLayout, "topLayout");

        // The volume and audio views are wired before the topLayout check below, so they are set
        // up even when it is missing.
        volumeButton = ViewFinder.findViewByName(parentLayout, "video_volume");
        if (DeviceFeatures.isVolumeButtonHidden()) {
            volumeButton.setVisibility(View.GONE);
        }
        volumeButton.setOnClickListener(this);
        volumeButton.setContentDescription("音量");
        volumeParent = ViewFinder.findViewByName(parentLayout, "volume_parent");
        volumeSeekBar = (MicroVerticalSeekBar) ViewFinder.findViewByName(parentLayout, "gesture_volume_progress");
        gestureVolumeImage = (ImageView) ViewFinder.findViewByName(parentLayout, "gesture_volume_img");
        topController = (ViewGroup) ViewFinder.findViewByName(parentLayout, "topController");
        topBackView = ViewFinder.findViewByName(parentLayout, "topback");
        titleLayout = (LinearLayout) ViewFinder.findViewByName(parentLayout, "ll_title");
        audioModeButton = (RelativeLayout) ViewFinder.findViewByName(parentLayout, "audio_layout");
        audioModeButton.setOnClickListener(this);
        // Without topLayout, the back, title and more buttons, the ad, the seek bar listener, the
        // speed session and the touch handling are all left unset.
        if (topLayout == null) {
            return;
        }
        backButton = (ImageView) ViewFinder.findViewByName(parentLayout, "btn_back");
        backButton.setOnClickListener(this);
        backButton.setContentDescription("返回");
        titleView = (TextView) ViewFinder.findViewByName(parentLayout, "video_title");
        timeView = (TextView) ViewFinder.findViewByName(parentLayout, "video_time");
        moreButton = ViewFinder.findViewByName(parentLayout, "more");
        vipPromotionView = (TextView) ViewFinder.findViewByName(parentLayout, "player_vip_promotion");
        autoAudioView = parentLayout.findViewById(ViewIds.autoAudioLayout);
        autoAudioButton = parentLayout.findViewById(ViewIds.autoAudioIcon);
        extraView = parentLayout.findViewById(ViewIds.extraView);

        moreButton.setOnClickListener(this);
        onBindViews();
        // Needs backButton and titleView, found just above, and the componentSpec set by
        // initComponent.
        updateTopButtons();
        updateAutoAudioView();
        autoAudioView.setOnClickListener(this);

        smallWindowButton = parentLayout.findViewById(ViewIds.smallWindowButton);
        // When the flag is off or audio mode is on, the button stays GONE with no listener;
        // updateVisibility can add the listener later.
        isSmallWindowEnabled = ComponentsHelper.isEnable(componentSpec, 268435456L);
        if (isSmallWindowEnabled && !isAudioMode) {
            smallWindowButton.setVisibility(View.VISIBLE);
            smallWindowButton.setOnClickListener(this);
        } else {
            smallWindowButton.setVisibility(View.GONE);
        }

        // Callbacks arrive later: either shown callback marks the ad and recomputes visibility,
        // and a click on the ad stops playback through the presenter.
        FloatAdCouponManager.refreshHomeCoupons2(vipPromotionView, activity,
                VipPageParams.instance.getParams(), new FloatAdListener() {

                    @Override
                    public void imageShowSuccess() {
                        super.imageShowSuccess();
                        vipAdShown = true;
                        updateVisibility();
                    }

                    @Override
                    public void onClick() {
                        //点击广告，停止播放
                        presenter.stopPlayBack();
                    }

                    @Override
                    public void textShowSuccess() {
                        super.textShowSuccess();
                        vipAdShown = true;
                        updateVisibility();
                    }
                }, PlayerLauncher.getPlayMode(), "top_vip_ad", "top_vip_ad_click"
        );

        TrackConstants.playerTopArea.withId("back")
                .withName("返回").attachTo(backButton);

        // Range and start value follow VolumeManager; with state saving off, a restored view
        // cannot overwrite the current volume with an old progress.
        volumeSeekBar.setMax(VolumeManager.getMaxVolume());
        volumeSeekBar.setSaveEnabled(false);
        volumeSeekBar.setProgress(VolumeManager.getCurrentVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change resumes paused playback, applies the volume and moves the auto-hide
                // to five seconds after the latest change; fromUser is not checked, so a
                // setProgress that changes the value, as in toggleVolumeBar, runs this path too.
                if (!presenter.isPlaying()) {
                    presenter.start(RequestParamFactory.createUserRequest());
                }
                onSeekProgress(progress);
                hideHandler.removeMessages(MESSAGE_HIDE_VOLUME);
                hideHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VOLUME, 5000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The activity must be a LifecycleOwner or the cast throws; the session reports speed
        // types back through onTypeChanged.
        SpeedManager.getInstance().createSessionFor((LifecycleOwner) activity, this).startDispatch();

        topController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches outside audio and speed modes; in those modes
                // touches fall through to the views below.
                return !isAudioMode && !isSpeeding;
            }
        });
    }

    public void onSeekProgress(int progress) {
        // VolumeManager reports the applied volume through the callback, which passes it to the
        // presenter if one is set.
        VolumeManager.updateVolume(progress, (newVolume) -> {
            setVolume2(newVolume);
        });
        if (gestureVolumeImage != null && activity != null) {
            // Progress 0 shows the mute icon, and any higher value shows the normal one.
            gestureVolumeImage.setBackground(activity.getDrawable(progress > 0 ? DrawableRes.volumeIcon : DrawableRes.volumeMuteIcon));
        }
    }

    private void setVolume2(int volume) {
        if (presenter != null) {
            presenter.setVolume(volume);
        }
    }

    /**
     * The back button and the title each follow their own value tested against componentSpec; both
     * views must exist, so this runs only after initViews has found them.
     */
    private void updateTopButtons() {
        boolean showBackButton = ComponentsHelper.isEnable(componentSpec, 1L);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        boolean showTitle = ComponentsHelper.isEnable(componentSpec, 4L);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Views and the click listener are kept, and clearing every handler message stops a delayed
     * hide from running afterwards; methods that read the presenter without a check must not be
     * called after this.
     */
    @Override
    public void release() {
        this.activity = null;
        this.presenter = null;
        this.componentSpec = 0L;
        if (volumeSeekBar != null) {
            volumeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    private void toggleVolumeBar() {
        // A visible panel hides at once; otherwise the bar is synced to the current volume, shown,
        // and hidden five seconds later.
        if (volumeParent.getVisibility() == View.VISIBLE) {
            hideHandler.sendEmptyMessage(MESSAGE_HIDE_VOLUME);
        } else {
            volumeSeekBar.setProgress(VolumeManager.getCurrentVolume());
            if (gestureVolumeImage != null && activity != null) {
                gestureVolumeImage.setBackground(activity.getDrawable(volumeSeekBar.getProgress() > 0 ? DrawableRes.volumeIcon : DrawableRes.volumeMuteIcon));
            }
            volumeParent.setVisibility(View.VISIBLE);
            hideHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VOLUME, 5000);
        }
    }

    private void toggleAutoAudio() {
        if (autoAudioButton != null) {
            // The inverted value is saved before updateAutoAudioView, which rereads the preference
            // to set the checkmark, and then the presenter gets the same value.
            boolean isOpened = autoAudioButton.isSelected();
            SpeakerPreferences.setUserAutoAudioPlay(QyContext.getAppContext(), !isOpened);
            updateAutoAudioView();
            presenter.setAutoAudioPlay(!isOpened);
        }
    }

    private void updateTitle2() {
        if (presenter == null) {
            return;
        }
        String videoName = presenter.getTitle();
        // The time view is always hidden, and an empty title hides the title view instead of
        // showing blank text.
        timeView.setVisibility(View.GONE);

        if (StringUtils2.isEmpty(videoName)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(presenter.getTitle());
            Log.i("{MicroTopComponent}", "updateTitle()" + presenter.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void updateVisibility() {
        // Both helpers run first, so in the normal branch the audio button keeps the visibility
        // that updateAudioModeIcon chose.
        updateAudioModeIcon();
        updateAutoAudioView();
        // Audio or speed mode hides the volume button, the title row, and the audio and
        // small-window buttons; the promotion view is hidden only for speed, so in audio mode it
        // keeps its state.
        if (isAudioMode || isSpeeding) {
            this.volumeButton.setVisibility(View.GONE);
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
            if (audioModeButton != null) {
                audioModeButton.setVisibility(View.GONE);
            }
            if (smallWindowButton != null) {
                smallWindowButton.setVisibility(View.GONE);
            }
            if (isSpeeding) {
                vipPromotionView.setVisibility(View.GONE);
            }
        } else {
            // Restored controls still respect the device volume setting and the small-window flag,
            // and the promotion view appears only after the ad has loaded.
            if (vipAdShown) {
                vipPromotionView.setVisibility(View.VISIBLE);
            }
            if (!DeviceFeatures.isVolumeButtonHidden()) {
                this.volumeButton.setVisibility(View.VISIBLE);
            }
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (topBackView != null) {
                topBackView.setVisibility(View.VISIBLE);
            }
            if (smallWindowButton != null && isSmallWindowEnabled) {
                smallWindowButton.setVisibility(View.VISIBLE);
                smallWindowButton.setOnClickListener(this);
            }
        }
        moreButton.setVisibility(View.GONE);
        titleView.setText(presenter.getTitle());
        if (extraView != null) {
            extraView.setVisibility(PassportHelper.isVip() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateTitleMargin(boolean isAudioMode) {
        if (vipPromotionView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vipPromotionView.getLayoutParams();
        if (params == null) {
            return;
        }
        int endMargin = 0;
        // Example: audio mode with two media items pins the view to the parent's end with an end
        // margin of toPx(750); one item, or no audio mode, drops the rule and sets the margin to
        // 0.
        if (isAudioMode && EpisodeDataHelper.getAllMedia() != null && EpisodeDataHelper.getAllMedia().size() > 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            endMargin = DensityUtils.toPx(activity, 750.0F);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        }
        params.setMarginEnd(endMargin);
        vipPromotionView.setLayoutParams(params);
    }

    // ---------------------------------------- Public -----------------------------------------


    @Override
    public void modifyConfig(long spec) {
        // An unchanged resolved spec returns early; otherwise only the back button, the title and
        // the top margin are refreshed.
        long snapshot = resolveComponent(spec);
        if (componentSpec == snapshot) {
            return;
        }
        componentSpec = snapshot;
        updateTopButtons();
        updateLayoutMargin();
    }

    @Override
    public void initComponent(long spec) {
        // The spec is set before initViews, which reads it for the top buttons and the
        // small-window flag.
        componentSpec = resolveComponent(spec);
        initViews();
        onInitViews();
        updateLayoutMargin();
    }

    protected void updateLayoutMargin() {
        // Runs only on devices that have a status bar and are neither fixed-layout nor landscape.
        // Example: an inset of 30 and a dpTopx(40) of 80 give a margin of 80, or 80 plus
        // dpTopx(10) when extra margin is needed.
        if (!DeviceFeatures.hasNoStatusBar() && !DeviceFeatures.isFixedLayoutDevice() && !DeviceFeatures.isLandscapeDevice()) {
            RelativeLayout.LayoutParams lpTmp = (RelativeLayout.LayoutParams) topController.getLayoutParams();
            lpTmp.topMargin = Math.max(NavigationBarSizes.topInset, PlayTools.dpTopx(40));
            if (DeviceFeatures.needsExtraTopMargin()) {
                lpTmp.topMargin = Math.max(NavigationBarSizes.topInset, PlayTools.dpTopx(40)) + PlayTools.dpTopx(10);
            }
            topController.setLayoutParams(lpTmp);
            topLayout.invalidate();
        }
    }

    private long resolveComponent(long spec) {
        if (Logger2.isDebugEnabled()) Logger2.log("PLAY_UI", "{MicroTopComponent}", ComponentsHelper.debug(spec));
        // Any spec whose type is not Long.MIN_VALUE is replaced by the default top config before
        // its component bits are taken.
        if (ComponentSpec.getType(spec) != Long.MIN_VALUE) spec = LandscapeTopConfigBuilder.DEFAULT;
        return ComponentSpec.getComponent(spec);
    }

    @Override
    public void setPresenter(ILandscapeTopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ILandscapeTopPresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean isShowing() {
        // The INVISIBLE state set by hide counts as not showing.
        return topLayout != null && topLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        Log.i("{MicroTopComponent}", "show()");
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("control_bar"));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("small_play_btn"));
        // Title and visibility are refreshed before the bar becomes visible; the auto-audio event
        // uses the preference test of updateAutoAudioView but ignores speed mode.
        updateTitle2();
        updateVisibility();
        topLayout.setVisibility(View.VISIBLE);
        boolean isEnableTempAutoAudio = SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) > 0;
        if (isEnableTempAutoAudio && !isAudioMode) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPage("full_play_wj").setBlock("auto_video"));
        }
    }

    @Override
    public void hide() {
        // The volume panel always closes, but in audio or speed mode the bar itself stays up.
        hideHandler.sendEmptyMessage(MESSAGE_HIDE_VOLUME);
        Log.i("{MicroTopComponent}", "hide mIsAudioMode " + isAudioMode + " SPEED " + isSpeeding);
        if (isAudioMode || isSpeeding) {
            return;
        }
        topLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEndPlayVideo() {
        if (isEndPending || isSwitchPending) {
            this.isEndPending = false;
            this.isSwitchPending = false;
        }
    }

    @Override
    public void showTitle() {
        titleView.setText(presenter.getTitle());
        Log.i("{MicroTopComponent}", "showTitle()" + presenter.getTitle());
    }

    @Override
    public void showRightPanel(int rightPanelId, View panelView) {
        if (presenter != null) {
            presenter.showRightPanel(rightPanelId, panelView);
        }
    }

    @Override
    public void update() {
        // The title step runs last, so its choice of text and visibility for the title view wins
        // over updateVisibility.
        updateVisibility();
        updateTitle2();
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        SpeakerLog.info("{MicroTopComponent}", "updateAudioModeUI isAudio:" + isAudioMode);
        // Stored before updateVisibility, which reads the field; the margin then follows the same
        // flag.
        this.isAudioMode = isAudioMode;
        updateVisibility();
        updateTitleMargin(isAudioMode);
    }

    public void onBackClicked() {
        // The presenter handles back first, then the listener gets a landscape spec for the back
        // control.
        if (presenter != null) {
            presenter.onBackEvent();
        }
        if (clickListener != null) {
            long speedSpec = ComponentSpec.makeLandscapeComponentSpec(1L);
            clickListener.onPlayerComponentClicked(speedSpec, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Matching is by view identity; the more panel opens only when episode data has a current
        // detail, and other views are ignored.
        if (view == moreButton) {
            if (EpisodeDataHelper.getCurrentDetail() != null) {
                presenter.showRightPanel(23);
            }
        } else if (view == backButton) {
            onBackClicked();
        } else if (view == audioModeButton) {
            onAudioModeClicked(view);
        } else if (view == volumeButton) {
            toggleVolumeBar();
        } else if (view == autoAudioView) {
            toggleAutoAudio();
        } else if (view == smallWindowButton) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("small_play_btn").setSeat("small_window_click"), false);
            if (clickListener != null) {
                long smallWindowSpec = ComponentSpec.makeLandscapeComponentSpec(2147483648L);
                clickListener.onPlayerComponentClicked(smallWindowSpec, null);
            }
        }

    }


    @Override
    public void onCompletion() {
    }

    @Override
    public void onTypeChanged(int type) {
        // Entering speed mode calls show, so hide then leaves the bar up; leaving only recomputes
        // visibility and does not hide the bar.
        isSpeeding = BitUtil.hasFlag(type, 16);
        Log.i("{MicroTopComponent}", "onTypeChanged isSpeeding= " + isSpeeding);
        if (isSpeeding) {
            show();
        } else {
            updateVisibility();
        }
    }
}
