/*
 * Builds and drives the bottom control bar of a landscape player. It inflates its layout into a
 * supplied root, wires click, seek and speed-type listeners, and switches between a control row, a
 * right-hand list panel for rate or speed, and a detail panel for intro or episodes. The presenter
 * supplies playback state and receives user actions, while component clicks go out through an
 * IPlayerComponentClickListener. Two flags, isAudioMode and isSpeeding, set by updateAudioModeUI
 * and onTypeChanged, decide which controls each refresh shows. setPresenter must come before
 * initComponent; show, hide and update refresh the views, and release detaches listeners and drops
 * the presenter and activity.
 */
package player.microbottom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.video.download.utils.WorkerTask;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerAlbumAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerDefinitionAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerSpeedAdapter;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.widgets.MultiModeSeekBar;
import com.galrivan.iv.ivbase.util.ClickThrottle;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.widget.view.RImageView;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;

import app.speed.BitUtil;
import app.speed.SpeedManager;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import app.util5.DisplayUtils;
import app.util5.RateNameUtils;

import app.playerutil.PlayerResources;
import app.playerutil.ViewFinder;

import carapi.ImmersiveListener;
import ralrovex.service.RalroVexService;

import density.DensityUtils;
import navbar.NavigationBarSizes;
import resource.ResIdLookup;
import app.logging.Logger2;

import episode.EpisodeDataHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerConstants;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * Acts as the presenter's bottom view, as the click handler for every control, and as a speed-type
 * callback registered with SpeedManager during view setup. The visibility of the control row, the
 * select panel and the episode entry is recomputed from presenter state on each show, hide and
 * mode change rather than stored.
 */
public class MicroBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener, SpeedManager.SpeedTypeCallback {

    /**
     * Called beside each episodeEntry visibility change with the same computed value, so the log
     * line matches what was applied; it never changes the view itself.
     */
    private void logEpisodeGroupVisibility(String scene, int visible) {

        Log.i("{MicroBottomComponent}", scene + ": mEpisodeGroup.setVisibility(" + visibilityName(visible)
                + "), callPath=" + getCallPath());
    }

    /**
     * Maps the three View visibility constants to their names; any other int is printed as its
     * number, e.g. 5 gives "5".
     */
    private String visibilityName(int visible) {
        if (visible == View.VISIBLE) {
            return "VISIBLE";
        }
        if (visible == View.INVISIBLE) {
            return "INVISIBLE";
        }
        if (visible == View.GONE) {
            return "GONE";
        }
        return String.valueOf(visible);
    }

    // Builds a short caller chain (up to 4 app frames) starting after the visibility-changing method.
    private String getCallPath() {
        // The first frames of getStackTrace belong to the thread and stack-trace machinery and to
        // this helper, so the walk must start past a known frame of this class.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int start = 0;

        // First choice is to start right after a checkNextAndEpisodeUI frame of this class, so the
        // path shows who triggered that refresh rather than the method itself.
        for (int i = 0; i < elements.length; i++) {
            StackTraceElement element = elements[i];
            if ("checkNextAndEpisodeUI".equals(element.getMethodName())
                    && getClass().getName().equals(element.getClassName())) {
                start = i + 1;
                break;
            }
        }

        // Otherwise start after logEpisodeGroupVisibility, which makes the first printed frame the
        // method that changed the visibility. If neither frame is found, start stays 0 and the
        // walk begins at the top of the stack.
        if (start <= 0) {
            for (int i = 0; i < elements.length; i++) {
                StackTraceElement element = elements[i];
                if ("logEpisodeGroupVisibility".equals(element.getMethodName())
                        && getClass().getName().equals(element.getClassName())) {
                    start = i + 1;
                    break;
                }
            }
        }

        int printed = 0;
        // Frames from java., android., dalvik. and sun. are skipped without being counted, and app
        // frames are joined nearest caller first, e.g. "MicroBottomComponent#hideByMode <-
        // MicroBottomComponent#hide <- ...". An empty result becomes "unknown".
        for (int i = Math.max(start, 0); i < elements.length; i++) {
            StackTraceElement element = elements[i];
            String className = element.getClassName();
            if (className.startsWith("java.")
                    || className.startsWith("android.")
                    || className.startsWith("dalvik.")
                    || className.startsWith("sun.")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(element.getClassName())
                    .append("#")
                    .append(element.getMethodName());
            printed++;
            if (printed >= 4) {
                break;
            }
        }

        return sb.length() == 0 ? "unknown" : sb.toString();
    }

    private static final String TAG = "{MicroBottomComponent}";
    /**
     * Pingback page names: the first is used while speeding and the second in audio mode, matching
     * the choice made in onClick, openSpeedPanel and sendAudioTabPingback.
     */
    private static final String SPEED_TYPE_DEFAULT = "car_safe_audio_player";
    private static final String SPEED_TYPE_AUDIO = "audio_player";
    /**
     * Shown when the speed value is 100; any other speed is shown as speed/100 followed by the
     * suffix, e.g. 150 gives "1.5X".
     */
    private static final String TXT_SPEED_DEFAULT = "倍速";
    private static final String TXT_SPEED_SUFFIX = "X";

    /**
     * Keys for hideByMode: HIDE_MODE_RIGHT prepares the side panel, HIDE_MODE_CONTROL shows the
     * controls and HIDE_MODE_ALL hides them. The values overlap the SHOW_MODE_* set below, so each
     * set must only be passed to its own method.
     */
    private final int HIDE_MODE_RIGHT = 0;
    private final int HIDE_MODE_CONTROL = 1;
    private final int HIDE_MODE_ALL = 2;
    /**
     * Keys for changeControlMode: CONTROL shows the control row, RIGHT the list panel and
     * BOTTOM_RIGHT the detail panel. Note that RIGHT is 2 and BOTTOM_RIGHT is 1.
     */
    private final int SHOW_MODE_CONTROL = 0;
    private final int SHOW_MODE_RIGHT = 2;
    private final int SHOW_MODE_BOTTOM_RIGHT = 1;
    /**
     * Last measured height of controlContainer, refreshed by adjustLayoutPadding and returned by
     * getBottomHeigh. It is 0 until the container has been laid out.
     */
    int bottomHeight = 0;
    protected RelativeLayout bottomLayout;
    private ViewGroup wrapperContainer;
    private ViewGroup audioModeContainer;
    protected ViewGroup controlContainer;
    protected MultiModeSeekBar progressBar;
    protected ViewGroup seekBarContainer;
    private RImageView nextButton;
    private RImageView previousButton;
    protected ImageView playIcon;
    protected ImageView playPauseIcon;
    protected TextView currentTimeText;
    protected TextView currentTimeMaskText;
    protected TextView durationText;
    protected TextView durationMaskText;
    protected View episodeEntry;
    protected TextView episodeCountText;
    protected View bottomBarSpacer;
    protected TextView definitionText;
    protected TextView audioEffectText;
    protected LinearLayout definitionLayout;
    /**
     * True while the speed-type callback reports flag 16. Together with isAudioMode it swaps the
     * video controls for the audio control set.
     */
    private boolean isSpeeding;
    /**
     * Whether the audio or speeding control set was active at the last updateControlsForMode. The
     * tab-bar show pingback is sent only on the transition into that set.
     */
    private boolean audioUiActive = false;
    protected TextView audioChangeEpisodeButton;
    protected TextView speedText;

    private GridLayoutManager selectLayoutManager;
    private ImageView fullScreenButton;

    /**
     * Set only by updateAudioModeUI, and read by every visibility decision in this class.
     */
    private boolean isAudioMode;

    private IPlayerComponentClickListener playerClickListener;

    private ILandscapeComponentContract.ILandscapeBottomPresenter presenter;
    /**
     * True from a touch-down or drag start until the drag ends. While it is set, updateProgress
     * leaves the bar and time labels alone, so playback ticks do not fight the finger.
     */
    private boolean seekingFromUser;
    /**
     * Cached by updateBitRateText from the presenter's current bit-rate info.
     */
    private PlayerRate currentRate;
    /**
     * 切换到其他动作监听 取消进度条计算
     */
    private WorkerTask progressTask;
    /**
     * Progress when the drag began; onStopTrackingTouch compares against it to tell forward seeks
     * from backward ones.
     */
    private int seekStartProgress;
    protected Activity activity;
    /**
     * Resolved component bitmask. Bits 8, 2048 and 4096 gate the progress bar, the time labels and
     * the definition label in updateComponentVisibility. release resets it to 0.
     */
    private long componentSpec;
    /**
     * Cleared in release, where all its pending callbacks and messages are removed before the
     * reference is dropped.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IVPlayerDefinitionAdapter definitionAdapter;
    private IVPlayerSpeedAdapter speedAdapter;
    /**
     * Appended to the toast shown when switching the audio effect fails.
     */
    private String dolbyLabel = "杜比全景声";

    /**
     * Cleared by enableSeek(false). While it is false, drag changes from the bar are ignored and a
     * touch-down no longer starts a seek on the presenter.
     */
    private boolean seekEnabled = true;

    private View danmakuButton;
    private View danmakuSetButton;
    private View backButton;

    private RelativeLayout rootLayout;

    private ViewGroup selectContainer;
    private RecyclerView selectRecycler;
    private RecyclerView episodeRecycler;

    //顶部标题
    private View titleGroup;
    private SimpleDraweeView playImage;
    private TextView titleText;
    private TextView subtitleText;

    //选集页面
    private GridLayoutManager episodeLayoutManager;
    private RelativeLayout touchInterceptLayout;
    private TextView selectTitle;
    private ViewGroup recyclerParent;
    private ViewGroup detailParent;
    private ViewGroup detailGroup;
    private View introTabIndicator;
    private View episodeTabIndicator;
    private SimpleDraweeView episodeImage;
    private TextView episodeTitle;
    private TextView episodeSubtitle;
    private IVPlayerAlbumAdapter albumAdapter;
    private TextView detailText;
    private TextView expandText;
    private ImageView expandArrow;
    private View expandToggle;

    private ImmersiveListener immersiveListener;

    /**
     * Only stores the host activity and the root. No views exist until initComponent inflates them
     * into rootLayout.
     */
    public MicroBottomComponent(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    /**
     * Prefers the album id and falls back to the video id. updateMicroTitle uses it as the cover
     * tag key, so reloading the same title keeps the old image as its placeholder. Null info,
     * missing parts or null ids all end in an empty string.
     */
    private static String getAlbumOrVideoId(PlayerInfo playerInfo) {
        PlayerAlbumInfo albumInfo = playerInfo == null ? null : playerInfo.getAlbumInfo();
        String albumId = albumInfo == null ? null : albumInfo.getId();
        if (!TextUtils.isEmpty(albumId)) {
            return albumId;
        }

        PlayerVideoInfo videoInfo = playerInfo == null ? null : playerInfo.getVideoInfo();
        String videoId = videoInfo == null ? null : videoInfo.getId();
        return videoId == null ? "" : videoId;
    }

    /**
     * Replaces every digit with 9 and keeps separators, e.g. "01:23" becomes "99:99". The mask
     * labels receive this copy of the time text.
     */
    private String maskDigits(String value) {
        return value.replaceAll("\\d", "9");
    }

    /**
     * currentHideMode starts at -1, so the first call always applies. A repeat of the same mode is
     * skipped unless an ad is showing, in which case the layout is reapplied. presenter must be
     * set, because it is queried before anything else.
     */
    private void hideByMode(int mode) {
        Log.d(TAG, " hide " + mode);
        if (currentHideMode == mode && !presenter.isAdShowing()) {
            return;
        }
        currentHideMode = mode;
        switch (mode) {
            // In audio or speeding mode the control row stays visible; only video mode makes it
            // invisible. The episode entry is invisible under an ad, in audio mode or while
            // speeding; otherwise it is visible with two or more media and gone with fewer.
            case HIDE_MODE_ALL:
                playIcon.setVisibility(View.INVISIBLE);
                selectContainer.setVisibility(View.INVISIBLE);
                controlContainer.setVisibility(!isAudioMode && !isSpeeding ? View.INVISIBLE : View.VISIBLE);
                episodeEntry.setVisibility(presenter.isAdShowing() || isSpeeding || isAudioMode ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
                logEpisodeGroupVisibility("hide(HIDE_MODE_ALL)", presenter.isAdShowing() || isSpeeding || isAudioMode ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
                // For state types strictly between 5 and 12, the icon follows
                // presenter.isPlaying(). Any other state draws it as playing, which in video mode
                // hides the big play icon. A null state is caught and only printed.
                try {
                    int stateType = presenter.getCurrentState().getStateType();
                    if (stateType > 5 && stateType < 12) {
                        updatePlayOrPauseState(presenter.isPlaying());
                    } else {
                        updatePlayOrPauseState(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            // Shows the controls and hides the panel. A danmaku block show pingback is sent each
            // time the mode changes to this one.
            case HIDE_MODE_CONTROL:
                selectContainer.setVisibility(View.INVISIBLE);
                controlContainer.setVisibility(View.VISIBLE);
                episodeEntry.setVisibility(presenter.isAdShowing() || isSpeeding || isAudioMode ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
                logEpisodeGroupVisibility("hide(HIDE_MODE_CONTROL)", presenter.isAdShowing() || isSpeeding || isAudioMode ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
                if (presenter != null) {
                    updatePlayOrPauseState(presenter.isPlaying());
                }
                PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("danmu"));
                break;

            // Opening a side panel hides the controls and the episode entry; the caller then fills
            // the panel.
            case HIDE_MODE_RIGHT:
                selectContainer.setVisibility(View.VISIBLE);
                controlContainer.setVisibility(View.INVISIBLE);
                episodeEntry.setVisibility(View.INVISIBLE);
                logEpisodeGroupVisibility("hide(HIDE_MODE_RIGHT)", View.INVISIBLE);
        }

    }

    /**
     * Removing an earlier bottomLayout first keeps repeated initialisation from stacking two
     * copies of the layout in the root. After inflation the new layout is looked up again, and
     * setup stops if it is missing.
     */
    private void initViews() {
        try {

            bottomLayout = ViewFinder.find(rootLayout, "bottomLayout");
            if (bottomLayout != null) {
                rootLayout.removeView(bottomLayout);

            }
            LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(activity));

            inflater.inflate(ResIdLookup.getLayoutId("player_micro_bottom"), rootLayout, true);
            bottomLayout = ViewFinder.find(rootLayout, "bottomLayout");
            if (bottomLayout == null) {
                return;
            }

            danmakuButton = rootLayout.findViewById(ViewIds.danmakuSwitch);
            danmakuButton.setOnClickListener(this);
            danmakuSetButton = rootLayout.findViewById(ViewIds.danmakuSetting);
            danmakuSetButton.setOnClickListener(this);
            progressBar = rootLayout.findViewById(ViewIds.seekBar);
            seekBarContainer = rootLayout.findViewById(ViewIds.seekBarContainer);
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            // A touch-down on the bar starts a seek at once through beginSeek, before any drag
            // callback arrives.
            progressBar.setOnImmediateDownListener(position -> beginSeek(position));
            controlContainer = rootLayout.findViewById(ViewIds.controlContainer);
            playIcon = rootLayout.findViewById(ViewIds.playIcon);
            playPauseIcon = rootLayout.findViewById(ViewIds.playPauseIcon);
            currentTimeText = rootLayout.findViewById(ViewIds.currentTime);
            currentTimeMaskText = rootLayout.findViewById(ViewIds.currentTimeMask);
            durationText = rootLayout.findViewById(ViewIds.duration);
            durationMaskText = rootLayout.findViewById(ViewIds.durationMask);
            episodeEntry = rootLayout.findViewById(ViewIds.episodeEntry);
            episodeCountText = rootLayout.findViewById(ViewIds.episodeCount);
            episodeEntry.setVisibility(View.GONE);
            episodeEntry.setOnClickListener(this);
            episodeEntry.setContentDescription("选集");
            bottomBarSpacer = rootLayout.findViewById(ViewIds.bottomBarSpacer);
            definitionText = rootLayout.findViewById(ViewIds.definition);
            audioEffectText = rootLayout.findViewById(ViewIds.audioEffect);
            definitionLayout = rootLayout.findViewById(ViewIds.definitionLayout);
            previousButton = ViewFinder.find(rootLayout, "btn_play_previous");
            nextButton = ViewFinder.find(rootLayout, "btn_play_next");
            // Next, previous and play/pause are wrapped by ClickThrottle with 500 as the interval,
            // so rapid taps are not all dispatched.
            ClickThrottle.setThrottledClickListener(nextButton, 500, this);
            ClickThrottle.setThrottledClickListener(previousButton, 500, this);
            ClickThrottle.setThrottledClickListener(playPauseIcon, 500, this);
            audioModeContainer = rootLayout.findViewById(ViewIds.audioModeContainer);
            wrapperContainer = rootLayout.findViewById(ViewIds.wrapperContainer);

            selectRecycler = findViewByResName("bottomSelectView");
            episodeRecycler = findViewByResName("detail_episode_recy");
            selectContainer = findViewByResName("bottom_select_view_container");
            backButton = findViewByResName("micro_back");
            backButton.setOnClickListener(this);
            backButton.setContentDescription("返回");
            recyclerParent = findViewByResName("iv_recyclerview_parent");
            detailParent = findViewByResName("iv_recyclerview_detail_parent");
            selectTitle = findViewByResName("bottom_select_title");
            titleGroup = ViewFinder.find(rootLayout, "micro_title_group");
            playImage = ViewFinder.find(rootLayout, "micro_play_img");
            playImage.setOnClickListener(this);
            titleText = ViewFinder.find(rootLayout, "micro_title");
            titleText.setOnClickListener(this);
            subtitleText = ViewFinder.find(rootLayout, "micro_subtitle");
            subtitleText.setOnClickListener(this);
            playImage.setContentDescription("详情");
            titleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            subtitleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // When immersive mode is supported, the button's selected state mirrors the launcher's
            // immersive flag and the button is hidden in multi-window mode. A saved immersive
            // state is re-entered here. The listener registered here is removed in release.
            fullScreenButton = ViewFinder.find(rootLayout, "iv_immersive_full_screen");
            if (DeviceFeatures.supportsImmersiveFullScreen()) {
                fullScreenButton.setSelected(PlayerLauncher.isImmersiveMode());
                updateFullScreenButton();
                fullScreenButton.setOnClickListener(this);
                if (PlayerLauncher.isImmersiveMode()) {
                    RalroVexService.getInstance().enterImmersive(activity);
                }
                immersiveListener = new ImmersiveListener() {
                };
                RalroVexService.getInstance().addImmersiveListener(immersiveListener);


            }

            episodeImage = findViewByResName("episode_micro_img");
            episodeTitle = findViewByResName("episode_micro_title");
            episodeSubtitle = findViewByResName("episode_micro_subtitle");
            episodeTab = findViewByResName("episode_micro_xuanjie");

            episodeTabIndicator = findViewByResName("episode_micro_xuanji_select");
            detailGroup = findViewByResName("detail_group");
            introTab = findViewByResName("episode_micro_jianjie");
            introTabIndicator = findViewByResName("episode_micro_jianjie_select");
            detailText = findViewByResName("detail");
            expandToggle = findViewByResName("open_parent");

            expandText = findViewByResName("open");
            expandArrow = findViewByResName("iv_open");
            introTab.setOnClickListener(this);
            introTab.setContentDescription(introTab.getText());
            episodeTab.setOnClickListener(this);
            episodeTab.setContentDescription("选集");
            // Compact devices make the bare definition label clickable; other devices use
            // definitionLayout instead. onClick accepts either view.
            if (DeviceFeatures.isCompactUiDevice()) {
                definitionText.setOnClickListener(this);
                definitionText.setContentDescription("清晰度");
            } else {
                definitionLayout.setOnClickListener(this);
                definitionLayout.setContentDescription("清晰度");
            }
            speedText = rootLayout.findViewById(ViewIds.speed);
            speedText.setOnClickListener(this);
            speedText.setContentDescription("倍速");
            audioChangeEpisodeButton = ViewFinder.find(rootLayout, "tv_audio_change_episode");
            audioChangeEpisodeButton.setOnClickListener(this);
            // The subclass hook runs before updateComponentVisibility, which reads componentSpec,
            // so initComponent must set the spec before calling initViews.
            onViewsInitialized();
            updateComponentVisibility();

            // Attaches tracking parameters to the speed, definition and episode controls, each
            // with its own rseat.
            TrackParams tpp = TrackConstants.playerBottomArea;
            tpp.copyWithRseat("speed").setPage("倍速").report(speedText);
            tpp.copyWithRseat("stream").setPage("清晰度").report(definitionText);
            tpp.copyWithRseat("episode").setPage("选集").report(episodeEntry);

            // Three 1x1 views inside a FrameLayout in the select panel act as tracked close
            // targets. A click on any of them is routed to the back button, so closing follows the
            // same path as pressing back.
            ViewGroup.LayoutParams zero = new ViewGroup.LayoutParams(1, 1);
            
            Context c = selectContainer.getContext();
            ViewGroup bv = new FrameLayout(c);
            selectContainer.addView(bv, zero);
            View toEpisode = new View(c);
            bv.addView(toEpisode, zero);
            View toStream = new View(c);
            bv.addView(toStream, zero);
            View toSpeed = new View(c);
            bv.addView(toSpeed, zero);
            tpp.copyWithRseat("speed_close").report(toSpeed);
            tpp.copyWithRseat("episode_close").report(toEpisode);
            tpp.copyWithRseat("stream_close").report(toStream);
            View.OnClickListener backClose = v -> {
                onBackClick(v);
            };
            toStream.setOnClickListener(backClose);
            toEpisode.setOnClickListener(backClose);
            toSpeed.setOnClickListener(backClose);
            touchInterceptLayout = rootLayout.findViewById(ViewIds.touchInterceptLayout);
            touchInterceptLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consume every touch on this layout
                    return true;
                }
            });
            // register for speed type changes
            SpeedManager.getInstance().createSessionFor((LifecycleOwner) activity, this).startDispatch();
        } catch (Exception e) {
            // Debug builds rethrow so setup errors surface. Other builds only print the trace and
            // keep whatever fields were set before the failure. The same rule is used by most
            // catch blocks below.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the back button, so the close targets end in the same presenter.hidePanel()
     * call.
     */
    private void onBackClick(View v) {
        backButton.performClick();
    }

    /**
     * Looks in the component's own layout, like the other lookups: the video view is not yet in
     * the activity's window while the component initialises.
     */
    private <T extends View> T findViewByResName(String name) {
        return rootLayout.findViewById(ResIdLookup.getId(name));
    }

    /**
     * Empty hook for subclasses. It is called once the views are found, before visibility and
     * tracking are applied.
     */
    protected void onViewsInitialized() {
    }

    /**
     * Marks the seek as user-driven ahead of the drag callbacks. It notifies only presenters of
     * type LandscapeBaseBottomPresenter, and only while seeking is enabled.
     */
    private void beginSeek(int position) {
        seekingFromUser = true;
        if (presenter != null && seekEnabled && presenter instanceof LandscapeBaseBottomPresenter) {
            presenter.onStartToSeek(position);
            presenter.onChangeProgressFromUser(position);
        }
    }

    /**
     * Reads the current state once and requests the opposite, then reports the requested state
     * under component bit 2. With no presenter, pd stays false and the listener is told true.
     */
    public void togglePlay() {
        boolean pd = false;
        try {
            if (presenter != null) {
                pd = presenter.isPlaying();

                presenter.playOrPause(!pd);
            }
            if (playerClickListener != null) {
                playerClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(2L), !pd);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    /**
     * Forwards next-episode pingback data to the click listener under component bit 65536. Nothing
     * is sent when no listener is set.
     */
    public void sendNextEpisodeData(PlayerPB2NextData toSpeaker) {
        if (playerClickListener != null) {
            playerClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(65536L), toSpeaker);
        }
    }

    /**
     * The listed device types keep their layout and skip all padding changes.
     */
    protected void adjustLayoutPadding() {
        int minTopBarHeight;
        if (DeviceFeatures.isPaddingExemptDevice() || DeviceFeatures.isFixedLayoutDevice() || DeviceFeatures.isFullScreenPanelDevice() || DeviceFeatures.isWideScreenDevice()
                || DeviceFeatures.isEmbeddedPlayerDevice() || DeviceFeatures.isSplitScreenDevice() || DeviceFeatures.isCustomLayoutDevice()) {
            return;
        }
        // The sides get 46dp. The bottom gets the larger of the device's navigation or bottom bar
        // height and 16dp. For example, at density 2 with a 40px navigation bar and no bottom bar,
        // 16dp is 32px, so the bottom padding is 40px.
        int minBotPadding = DensityUtils.dpToPx(activity, 46f);
        minTopBarHeight = DensityUtils.dpToPx(activity, 16f);
        int deviceBarHeight = Math.max(NavigationBarSizes.realNavigationHeight, NavigationBarSizes.bottomBarHeight);
        int minBottomPadding = Math.max(deviceBarHeight, minTopBarHeight);
        // On these devices the episode list is lifted by a fixed 130dp bottom margin.
        if (DeviceFeatures.needsEpisodeBottomMargin()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) episodeRecycler.getLayoutParams();
            lp.bottomMargin = DensityUtils.dpToPx(activity, 130f);
            episodeRecycler.setLayoutParams(lp);
        }
        controlContainer.setPadding(minBotPadding, 0, minBotPadding, Math.max(minBottomPadding, 0));
        controlContainer.invalidate();

        // The spacer's bottom margin uses the same value, so it lines up with the padded controls.
        RelativeLayout.LayoutParams bottomBarLParams = (RelativeLayout.LayoutParams) bottomBarSpacer.getLayoutParams();
        bottomBarLParams.bottomMargin = Math.max(minBottomPadding, 0);
        bottomBarSpacer.setLayoutParams(bottomBarLParams);
        // getHeight returns the size from the last layout pass, so this value does not yet include
        // the padding just applied.
        bottomHeight = controlContainer.getHeight();
        Log.i(TAG, "reLayoutComponent: realNatigationHeight " + NavigationBarSizes.realNavigationHeight + ", " + DisplayUtils.navigationInset + ",bottomBarHeight " + NavigationBarSizes.bottomBarHeight + ",barHeight " + deviceBarHeight + "paddingB," + minBottomPadding);
    }

    /**
     * Logs the mode flags, then hides with HIDE_MODE_ALL. presenter must be non-null.
     */
    @Override
    public void hide() {
        Log.i(TAG, "hide mIsAudioMode " + isAudioMode + " SPEED " + isSpeeding + " AD SHOWING " + presenter.isAdShowing());
        hideByMode(HIDE_MODE_ALL);
    }

    private TextView episodeTab;
    private TextView introTab;


    /**
     * The regex rewrites a trailing _W_H size before .jpg, e.g. cover_480_270.jpg becomes
     * cover_90_120.jpg; URLs without that pattern load unchanged. An empty image URL returns early
     * and leaves the title and count untouched.
     */
    private void updateEpisodeHeader() {
        PlayerInfo playerInfo = presenter.getPlayerInfo();
        String imgUrl = playerInfo.getVideoInfo().getImg();
        if (StringUtils2.isEmpty(imgUrl)) {
            return;
        }

        imgUrl = Pattern.compile("_\\d+_\\d+(?=\\.jpg$)").matcher(imgUrl).replaceAll("_90_120");
        Glide.with(episodeImage).load(imgUrl).placeholder(DrawableRes.coverPlaceholder).error(DrawableRes.coverPlaceholder).transform(new RoundedCorners(DpUtil.dp2px(10))).into(episodeImage);
        episodeTitle.setText(playerInfo.getAlbumInfo().getTitle());
        // The subtitle is the album list size followed by a fixed suffix, e.g. 24 albums give
        // "24集全".
        episodeSubtitle.setText(EpisodeDataHelper.getAlbumList().size() + "集全");
    }

    /**
     * currentRate is cached inside the condition; with no info or no rate the label stays as it
     * was. On non-compact devices a prefix is added when smart rate is enabled and the presenter
     * supports it. Rates of 512 and above use orange text, and all others use white.
     */
    private void updateBitRateText() {
        if (presenter != null && definitionText != null) {
            BitRateInfo bitRateInfo = presenter.getCurrentBitStreamInfo();
            if (bitRateInfo != null && (currentRate = bitRateInfo.getCurrentBitRate()) != null) {
                if (DeviceFeatures.isCompactUiDevice()) {
                    definitionText.setText(RateNameUtils.getRateName(currentRate));
                } else {
                    String rateName = RateNameUtils.getRateName(currentRate);
                    String text = PlayerLauncher.isSmartRateEnabled() && presenter.isSupportAdapterRate() ? "智能·" + rateName : rateName;
                    definitionText.setText(text);
                    definitionText.setTextColor(Color.parseColor(currentRate.getRate() >= 512 ? "#FFFFBA70" : "#ffFFFFFF"));
                }
            }
        }
    }

    /**
     * Speeds are integers in hundredths: 100 shows the default label and 125 shows "1.25X". A zero
     * or negative value leaves the text as it is.
     */
    private void updateSpeedText() {
        try {
            if (presenter != null) {
                int currentSpeed = presenter.getCurrentSpeed();

                if (speedText != null && currentSpeed > 0) {
                    speedText.setText(currentSpeed == 100 ? "倍速" : currentSpeed / 100f + TXT_SPEED_SUFFIX);
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Video mode shows only the large play icon, and only while paused. Audio or speeding mode
     * hides it and shows the play/pause toggle instead, with a pause image while playing and a
     * play image while paused.
     */
    protected void updatePlayOrPauseState(boolean isPlaying) {
        try {
            Logger2.log(TAG, "updatePlayOrPauseStateDrawable:" + isPlaying);
            if (!isAudioMode && !isSpeeding) {
                playPauseIcon.setVisibility(View.GONE);
                playIcon.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
                playPauseIcon.setVisibility(View.VISIBLE);
                Drawable drawable = PlayerResources.getDrawable(isPlaying ? "iv_player_control_pause" : "iv_player_control_play");
                if (drawable != null && playIcon != null) {
                    playPauseIcon.setImageDrawable(drawable);
                    playPauseIcon.setContentDescription(isPlaying ? "暂停" : "播放");
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Without player info the whole title group is hidden. The cover comes from the current
     * media's picture, rewritten to _70_90 and given a 10dp rounded-corner transform.
     */
    private void updateMicroTitle() {
        final PlayerInfo playerInfo = presenter.getPlayerInfo();
        if (playerInfo == null) {
            titleGroup.setVisibility(View.GONE);
            return;
        }
        String imgUrl = EpisodeDataHelper.getCurrentMedia() == null ? null : EpisodeDataHelper.getCurrentMedia().getPic();
        Log.i(TAG, "updateMicroTitle:" + playerInfo.getVideoInfo().toString());
        String curAlbumOrVideoId = getAlbumOrVideoId(playerInfo);
        if (imgUrl != null) {
            imgUrl = Pattern.compile("_\\d+_\\d+(?=\\.jpg$)").matcher(imgUrl).replaceAll("_70_90");
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(playImage).load(imgUrl);

        // reuse the current image as placeholder while the same album/video is shown
        if (playImage.getDrawable() != null
                && TextUtils.equals(String.valueOf(playImage.getTag(ViewIds.coverTag)), curAlbumOrVideoId)) {
            requestBuilder = requestBuilder.placeholder(playImage.getDrawable());
        } else {
            requestBuilder = requestBuilder.placeholder(DrawableRes.coverPlaceholder);
        }

       requestBuilder.error(DrawableRes.coverPlaceholder).transform(new RoundedCorners(DpUtil.dp2px(10))).into(playImage);
        // The tag is updated after the request starts, so the next call compares against this
        // title's id.
        playImage.setTag(ViewIds.coverTag, curAlbumOrVideoId);

        titleText.setText(playerInfo.getAlbumInfo().getTitle());
        // The subtitle is overwritten only when a current detail exists; otherwise the previous
        // text remains.
        if (EpisodeDataHelper.getCurrentDetail() != null) {
            subtitleText.setText(EpisodeDataHelper.getCurrentDetail().getDesc());
        }
    }

    /**
     * Live streams hide the progress bar and time labels. While
     * SpeakerPlayerDataCenter.pendingRefresh is set, they stay visible as for on-demand content.
     */
    private void updateLiveVisibility() {
        int visibility = View.VISIBLE;
        if (!PlayerInfoUtils.isLive(presenter.getPlayerInfo()) || SpeakerPlayerDataCenter.pendingRefresh) {

            progressBar.setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        } else {

            progressBar.setVisibility(View.GONE);
            visibility = View.GONE;
        }

        currentTimeText.setVisibility(visibility);
        durationText.setVisibility(visibility);
    }

    /**
     * Compact devices get no audio-effect label update. The work is posted 200ms later on
     * definitionLayout's queue and reads the presenter at that moment, so if release has cleared
     * the presenter, the task does nothing.
     */
    private void updateAudioTrackText() {
        if (DeviceFeatures.isCompactUiDevice()) {
            return;
        }
        try {
            definitionLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioTrackInfo audioTrackInfo = presenter == null ? null : presenter.getAudioTrackInfo();
                    AudioTrack currentAudioTrack = audioTrackInfo != null ? audioTrackInfo.getCurrentAudioTrack() : null;
                    if (currentAudioTrack != null) {
                        Drawable dolbyDrawable = null;
                        // Track type 1 gets one of two labels, chosen by whether the sound channel
                        // is 4. Channel 7 gets a third label, and every other track gets the
                        // standard one. The first two cases use orange text and the VIP
                        // background, and add a trial suffix while the trial time is above 0.
                        if (currentAudioTrack.getType() == 1) {
                            StringBuffer buf = new StringBuffer();
                            buf.append(currentAudioTrack.getSoundChannel() == 4 ? "杜比全景声" : "杜比音效");
                            Log.e(TAG, "test-dolby-time-" + presenter.getTrialListenTime(1));
                            if (presenter.getTrialListenTime(1) > 0) {
                                buf.append("·" + "试听");
                            }
                            audioEffectText.setText(buf.toString());
                            audioEffectText.setTextColor(Color.parseColor( "#FFFFBA70"));
                            dolbyDrawable = PlayerResources.getDrawable("player_num_vip_bg");
                        } else if (currentAudioTrack.getSoundChannel() == 7) {
                            StringBuffer buf = new StringBuffer("爱奇艺5.1音效");
                            Log.e(TAG, "test-yueyin-time-" + presenter.getTrialListenTime(1));
                            if (presenter.getTrialListenTime(2) > 0) {
                                buf.append("·" + "试听");
                            }
                            audioEffectText.setText(buf.toString());
                            audioEffectText.setTextColor(Color.parseColor( "#FFFFBA70"));
                            dolbyDrawable = PlayerResources.getDrawable("player_num_vip_bg");
                        } else {
                            audioEffectText.setText("标准音效");
                            audioEffectText.setTextColor(Color.parseColor("#ffffffff"));
                            dolbyDrawable = PlayerResources.getDrawable("player_num_normal_bg");
                        }

                        // The background is replaced on each run. If the lookup returned null,
                        // setBackground(null) removes the background.
                        audioEffectText.setBackground(dolbyDrawable);

                    }

                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the progress bar's drag callbacks. Every callback catches exceptions with the same
     * debug rethrow rule.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Order matters here: user changes reach the presenter even while the controls are
                // hidden, but the buffer query and the label updates run only while the control
                // row is visible.
                if (!seekEnabled) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                if (fromUser) {
                    presenter.onChangeProgressFromUser(progress);
                }
                if (!isShowing()) {
                    return;
                }
                // Cancelling the previous task means only the newest buffer query can set the
                // secondary progress.
                if (progressTask != null) {
                    progressTask.cancel(true);
                }

                if (presenter != null) {
                    presenter.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
                }
                //Add task for get secondary progress，to avoid make main thread busy on getBufferLength()
                progressTask = new MicroBottomComponent.AsyncTimerTask(presenter, seekBar);
                progressTask.execute();
                currentTimeText.setText(StringUtils2.formatTime(progress));
                // The remaining time is duration minus progress, e.g. 600000 - 150000 = 450000 is
                // passed to formatDuration.
                durationText.setText(StringUtils2.formatDuration(presenter.getDuration() - progress));
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        // Pressing grows the bar to 50dp with the pressed thumb, and releasing restores 40dp with
        // the normal thumb. Compact devices keep their look.
        private void applyThumb(boolean pressed, SeekBar seekBar) {
            if (DeviceFeatures.isCompactUiDevice()) {
                return;
            }
            seekBar.getLayoutParams().height = DensityUtils.dpToPx(activity, pressed ? 50f : 40f);
            Drawable thumbDrawable = activity.getResources().getDrawable(pressed ? DrawableRes.seekThumbPressed : DrawableRes.seekThumbNormal);
            seekBar.setThumb(thumbDrawable);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // seekingFromUser blocks updateProgress for the whole drag, and the start point is
                // saved to find the direction later. The secondary progress is cleared and the
                // pending buffer task cancelled, so stale buffer data does not show during the
                // drag.
                seekingFromUser = true;
                applyThumb(true, seekBar);
                seekStartProgress = seekBar.getProgress();
                cancelProgressTask();
                seekBar.setSecondaryProgress(0);
                // onStartToSeek goes only to LandscapeBaseBottomPresenter instances, while the
                // progress change goes to any presenter as long as seeking is enabled.
                if (presenter != null && presenter instanceof LandscapeBaseBottomPresenter) {
                    presenter.onStartToSeek(seekStartProgress);
                }
                if (presenter != null && seekEnabled) {
                    presenter.onChangeProgressFromUser(seekStartProgress);
                }
                if (progressBar != null) {
                    progressBar.showProgressIndicator();
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Clears the user flag first so that playback updates resume.
                seekingFromUser = false;

                applyThumb(false, seekBar);
                seekBar.setSecondaryProgress(0);
                if (presenter != null) {
                    presenter.onStopToSeek(seekBar.getProgress());
                }
                int position = seekBar.getProgress();
                // Equal positions count as forward: a start of 300 and an end of 300 give type 1,
                // while an end of 200 gives type 2. The event goes out under component bit 8.
                boolean forward = position >= seekStartProgress;
                if (playerClickListener != null) {
                    SeekEvent event = new SeekEvent(forward ? 1 : 2, position);
                    long component = ComponentSpec.makeLandscapeComponentSpec(8L);
                    playerClickListener.onPlayerComponentClicked(component, event);
                }
                if (progressBar != null) {
                    progressBar.hideProgressIndicator();
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Called on mode changes and after each danmaku toggle. A show pingback for the on/off state
     * is sent every time the button ends up visible.
     */
    private void updateDanmakuButton() {
        IDanmaku danmaku = presenter == null ? null : presenter.getDanmaku();
        // With no danmaku host player, a hidden one, audio mode or speeding, the button is removed
        // and the danmaku is hidden as well.
        if (danmaku == null || danmaku.getHost() == null || !danmaku.getHost().isVisible() || isAudioMode || isSpeeding) {
            danmakuButton.setVisibility(View.GONE);
            if (danmaku != null) {
                danmaku.hide();
            }
            return;
        }
        danmakuButton.setVisibility(View.VISIBLE);

        // The button reads as on if the danmaku is showing or the service reports it open.
        boolean isShowing = danmaku.isShowing() || DanmakuService.getInstance().isOpen();
        danmakuButton.setSelected(isShowing);
        danmakuButton.setContentDescription(isShowing ? "关闭弹幕" : "打开弹幕");
        PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock(isShowing ? "damu_switch_on" : "damu_switch_off"));
    }

    /**
     * Multi-window mode hides the full-screen button; otherwise it is shown.
     */
    private void updateFullScreenButton() {
        if (fullScreenButton != null) {
            boolean multiWindow = activity.isInMultiWindowMode();
            fullScreenButton.setVisibility(multiWindow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each view follows one bit of componentSpec: 8 for the bar, 2048 for both time labels and
     * 4096 for the definition label. The speed label is always made visible.
     */
    private void updateComponentVisibility() {
        try {
            boolean show = ComponentsHelper.isEnable(componentSpec, 8L);
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            show = ComponentsHelper.isEnable(componentSpec, 2048L);
            currentTimeText.setVisibility(show ? View.VISIBLE : View.GONE);
            durationText.setVisibility(show ? View.VISIBLE : View.GONE);
            show = ComponentsHelper.isEnable(componentSpec, 4096L);
            definitionText.setVisibility(show ? View.VISIBLE : View.GONE);
            speedText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    // Falls back to the default bottom config when the spec is not of the landscape type.
    private long resolveComponentSpec(long spec) {
        if (Logger2.isDebug()) {
            Logger2.logModule("PLAY_UI", TAG, ComponentsHelper.debug(spec));
        }
        // Only the component part of the chosen spec is kept. In debug builds the incoming spec is
        // logged first.
        spec = ComponentSpec.getComponent(ComponentSpec.getType(spec) == Long.MIN_VALUE ? spec : LandscapeBottomConfigBuilder.DEFAULT);
        return spec;
    }

    /**
     * Holds the presenter and the seek bar weakly, so a pending task does not keep them alive. Its
     * result, position plus buffer length, becomes the bar's secondary progress.
     */
    static class AsyncTimerTask extends WorkerTask {

        private WeakReference<ILandscapeComponentContract.ILandscapeBottomPresenter> presenterRef;
        private WeakReference<SeekBar> seekBarRef;

        public AsyncTimerTask(ILandscapeComponentContract.ILandscapeBottomPresenter presenter, SeekBar seekBar) {
            this.presenterRef = new WeakReference<>(presenter);
            this.seekBarRef = new WeakReference<>(seekBar);
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                if (presenterRef != null && presenterRef.get() != null) {
                    // For example, a position of 1000 and a buffer of 5000 give 6000. Each value
                    // is cast to int before adding. A cleared presenter, or a caught exception
                    // outside debug builds, yields 0.
                    return (int) presenterRef.get().getCurrentPosition() + (int) presenterRef.get().getBufferLength();
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Dropping both references on cancel makes a late onPostExecute do nothing.
         */
        @Override
        public void onCancel(Object o) {
            super.onCancel(o);
            presenterRef = null;
            seekBarRef = null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Applies only non-null Integer results, and only to a seek bar that is still
                // reachable.
                if (seekBarRef != null && seekBarRef.get() != null) {
                    if (o != null && o instanceof Integer) {
                        seekBarRef.get().setSecondaryProgress((int) o);
                    }
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Also nulls the field, unlike the cancel in onProgressChanged, which is followed at once by a
     * new task.
     */
    private void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    /**
     * Both panel modes hide the top component and the status bar before showing the select
     * container. RIGHT shows the list for rate or speed, and BOTTOM_RIGHT shows the detail view
     * with intro and episodes. Any other mode value changes nothing.
     */
    private void changeControlMode(int mode) {
        Log.d(TAG, "changeControlMode " + mode);
        switch (mode) {
            case SHOW_MODE_CONTROL:
                controlContainer.setVisibility(View.VISIBLE);
                selectContainer.setVisibility(View.INVISIBLE);
                break;
            case SHOW_MODE_RIGHT:
                presenter.hideTopComponent();
                controlContainer.setVisibility(View.INVISIBLE);
                selectContainer.setVisibility(View.VISIBLE);
                setSystemBarsVisible(false);
                recyclerParent.setVisibility(View.VISIBLE);
                detailParent.setVisibility(View.INVISIBLE);
                break;
            case SHOW_MODE_BOTTOM_RIGHT:
                presenter.hideTopComponent();
                controlContainer.setVisibility(View.INVISIBLE);
                selectContainer.setVisibility(View.VISIBLE);
                setSystemBarsVisible(false);
                detailParent.setVisibility(View.VISIBLE);
                recyclerParent.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Skipped on devices whose layout or system UI is fixed. Before Android R, the decor view's
     * flags are replaced wholesale with either the visible value or FULLSCREEN. From R on, the
     * insets controller shows or hides only the status bars.
     */
    private void setSystemBarsVisible(boolean isVisible) {
        if (DeviceFeatures.isFixedLayoutDevice() || DeviceFeatures.isStatusBarLockedDevice() || DeviceFeatures.isSystemUiLockedDevice()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                View decorView = activity.getWindow().getDecorView();
                if (isVisible) {
                    int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                    decorView.setSystemUiVisibility(uiOptions);
                } else {
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                }

            } else {
                final WindowInsetsController insetsController = activity.getWindow().getInsetsController();
                if (insetsController != null) {
                    if (isVisible) {
                        insetsController.show(WindowInsets.Type.statusBars());
                    } else {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only with at least two media; a null or empty list gives false.
     */
    private boolean hasMultipleMedia() {
        List<?> mediaList = EpisodeDataHelper.getMediaList();

        return !CollectionUtils.isEmpty(mediaList) && mediaList.size() >= 2;
    }

    /**
     * Turns the shared select list into one column and tells the speed adapter which mode it
     * serves: 1 while speeding, 2 in audio mode, -1 otherwise, with speeding taking precedence. It
     * then reloads the adapter's data and shows the speed title. Pingbacks go out only in the two
     * audio modes.
     */
    private void openSpeedPanel() {
        recyclerParent.invalidate();
        selectLayoutManager.setSpanCount(1);
        selectLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        selectLayoutManager.setReverseLayout(false);
        selectRecycler.setLayoutManager(selectLayoutManager);
        if (isSpeeding) {
            speedAdapter.updateAudioType(1);
        } else if (isAudioMode) {
            speedAdapter.updateAudioType(2);
        } else {
            speedAdapter.updateAudioType(-1);
        }
        speedAdapter.dataInit();
        selectRecycler.setAdapter(speedAdapter);
        if (isSpeeding) {
            speedAdapter.sendShowPingback(SPEED_TYPE_DEFAULT);
        } else if (isAudioMode) {
            speedAdapter.sendShowPingback(SPEED_TYPE_AUDIO);
        }
        selectTitle.setText(TXT_SPEED_DEFAULT);

        selectTitle.setVisibility(View.VISIBLE);
        changeControlMode(SHOW_MODE_RIGHT);

        presenter.removeControllerHideMsg();
    }

    /**
     * Selects the intro tab, opens the detail view and fills in the description when a current
     * detail exists.
     */
    private void openDetailPanel() {
        Log.d(TAG, "performDetail ");
        switchDetailTab(true);
        changeControlMode(SHOW_MODE_BOTTOM_RIGHT);
        if (EpisodeDataHelper.getCurrentDetail() != null) {
            detailText.setText(EpisodeDataHelper.getCurrentDetail().getDesc());
        }
        presenter.removeControllerHideMsg();

        // The layout listener waits until the text has lines, then removes itself. The expand
        // toggle stays hidden for text of two lines or fewer, unless max lines is already 2, so a
        // collapsed long text keeps its toggle.
        detailText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (detailText.getLineCount() > 0) {
                    detailText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (detailText.getLineCount() <= 2 && detailText.getMaxLines() != 2) {
                    expandToggle.setVisibility(View.GONE);
                } else {
                    expandToggle.setVisibility(View.VISIBLE);

                }
            }
        });

        // Setting the click listener on each open replaces the previous one, so only one toggle
        // handler is active.
        expandToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailExpand();
            }
        });
    }

    /**
     * Selects the episode tab, fills the album adapter and scrolls to the first entry that
     * EpisodeDataHelper reports as current. An empty or null list only shows a toast.
     */
    private void openEpisodePanel() {
        Log.d(TAG, "performEpisodeClick ");
        switchDetailTab(false);
        changeControlMode(SHOW_MODE_BOTTOM_RIGHT);
        List<IVPlayerContract.IVPlayerMedia> uiMediaList = EpisodeDataHelper.getAlbumList();
        if (uiMediaList != null && !uiMediaList.isEmpty()) {
            albumAdapter.setAlbumData(uiMediaList);
            albumAdapter.notifyDataSetChanged();
            presenter.removeControllerHideMsg();
            for (int i = 0; i < uiMediaList.size(); i++) {
                IVPlayerContract.IVPlayerMedia media = uiMediaList.get(i);

                if (EpisodeDataHelper.isCurrentMedia(media)) {
                    episodeRecycler.scrollToPosition(i);
                    break;
                }

            }
            PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage())
                    .setBlock("ep_list"));
        } else {
            ToastUtils2.showTextToast(activity, "剧集不存在", 0);
        }
    }

    /**
     * definitionAdapter is refreshed before the layout manager reads it, because the span lookup
     * indexes that adapter's list.
     */
    private void openRatePanel() {
        definitionAdapter.initRateData();
        recyclerParent.invalidate();
        // With two columns, a list holding a header and then three rates gives a full-width header
        // row, then two rates side by side, then one alone.
        selectLayoutManager.setSpanCount(2);
        selectLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section titles span the full row
                if (definitionAdapter.getmDataList().get(position) instanceof String) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        selectLayoutManager.setReverseLayout(false);
        selectRecycler.setLayoutManager(selectLayoutManager);
        PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage())
                .setBlock("imagequality"));
        selectRecycler.setAdapter(definitionAdapter);
        selectTitle.setVisibility(View.GONE);
        changeControlMode(SHOW_MODE_RIGHT);
        presenter.removeControllerHideMsg();
    }

    /**
     * The selected tab is white and bold, with its indicator and content shown. The other tab is
     * 0xb3ffffff, white at about 70% alpha, with normal weight and its content gone.
     */
    private void switchDetailTab(boolean isSelectIntro) {
        if (isSelectIntro) {
            introTab.setTextColor(Color.WHITE);
            introTab.setTypeface(introTab.getTypeface(), Typeface.BOLD);
            introTabIndicator.setVisibility(View.VISIBLE);
            detailGroup.setVisibility(View.VISIBLE);
            episodeTab.setTextColor(0xb3ffffff);
            episodeTab.setTypeface(episodeTab.getTypeface(), Typeface.NORMAL);
            episodeTabIndicator.setVisibility(View.INVISIBLE);
            episodeRecycler.setVisibility(View.GONE);
        } else {
            episodeTab.setTextColor(Color.WHITE);
            episodeTab.setTypeface(episodeTab.getTypeface(), Typeface.BOLD);
            episodeTabIndicator.setVisibility(View.VISIBLE);
            episodeRecycler.setVisibility(View.VISIBLE);
            introTab.setTextColor(0xb3ffffff);
            introTab.setTypeface(introTab.getTypeface(), Typeface.NORMAL);
            introTabIndicator.setVisibility(View.GONE);
            detailGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The selected state before the click decides the direction. If it was selected, the text
     * becomes unlimited, the label becomes detailCollapse and the arrow turns from 180 to 0. If
     * not, the text is cut to 2 lines, the label becomes detailExpand and the arrow turns from 0
     * to 180, over 200ms.
     */
    private void toggleDetailExpand() {
        boolean isExpand = expandToggle.isSelected();
        expandToggle.setSelected(!isExpand);
        float start = isExpand ? 0 : 180;
        float end = isExpand ? 180 : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandArrow, "rotationX", end, start);
        animator.setDuration(200);
        animator.start();
        detailText.setMaxLines(isExpand ? Integer.MAX_VALUE : 2);
        expandText.setText(isExpand ? PlayerStrings.detailCollapse : PlayerStrings.detailExpand);
        expandToggle.setSelected(!isExpand);
        expandToggle.setContentDescription(expandText.getText());
    }

    /**
     * Refreshes the rate and speed labels and rebinds every item of the open select list with a
     * non-null payload. With a presenter, it also resets the bar's max to the duration and updates
     * the play icon and progress.
     */
    @Override
    public void update() {
        updateBitRateText();
        updateSpeedText();
        RecyclerView.Adapter adapter = selectRecycler == null ? null : selectRecycler.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "");
        }
        if (presenter != null) {
            int duration = (int) presenter.getDuration();
            if (progressBar != null) {
                progressBar.setMax(duration);
            }
            updatePlayOrPauseState(presenter.isPlaying());
            updateProgress(presenter.getCurrentPosition());
        }
    }

    /**
     * A resolved spec equal to the current one changes nothing. Otherwise visibility and padding
     * are recomputed.
     */
    @Override
    public void modifyConfig(long component) {
        long spec = resolveComponentSpec(component);

        if (this.componentSpec == spec) {
            return;
        }
        this.componentSpec = spec;
        updateComponentVisibility();
        adjustLayoutPadding();
    }

    @Override
    public int getBottomHeigh() {
        return bottomHeight;
    }

    /**
     * Each value becomes a Point with that x and a y of 0.
     */
    @Override
    public void showWonderfulPoints(List<Integer> wonderfulPoints) {
        try {
            List<Point> points = new ArrayList<>();
            for (int i = 0, size = wonderfulPoints.size(); i < size; i++) {
                points.add(new Point(wonderfulPoints.get(i), 0));
            }
            if (progressBar != null) {
                progressBar.setWonderfulPoints(points);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showHotCurve(List<Point> curvePoints) {
        progressBar.setCurvePoints(curvePoints);
    }

    @Override
    public void updateOnlyYouLayout() {

    }

    @Override
    public void updateOnlyYouProgress(List<ViewPoint> onlyYouPoints) {

    }

    @Override
    public void updateDolbyChangeProgress(int Percentage) {
        Logger2.log("dolby", "Percentage=");
    }

    @Override
    public void switchDolbyFail() {
        updateAudioTrackText();

        ToastUtils2.showToast(QyContext.getAppContext(), "开启失败，当前分辨率暂不支持" + dolbyLabel);
    }

    /**
     * type must not be null, because comparing the Integer with int literals unboxes it. Codes 1,
     * 2, 300 and 600 show fixed tips; 7, 3 and 6 show an open-success tip with a fixed name; 5 and
     * 4 show success for VIP users and a trial tip otherwise. Any other code falls through to tips
     * chosen by the current track's type or channel, which needs track info from the presenter.
     */
    @Override
    public void switchSoundChannel(Integer type) {
        if (type == 1) {
            presenter.showDolbyBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.dolby_tips_main)).toString(), true);
        } else if (type == 2) {
            presenter.showYueyinBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.yueyin_tips_main)).toString(), true);
        } else if (type == 300) {
            presenter.showWanosBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.wanos_tips)).toString(), true);
        } else if (type == 600) {
            presenter.showVividBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.vivid_tips)).toString(), true);
        } else if (type == 7) {
            presenter.showVividBottomTips(Html.fromHtml(PlayerResources.getString("play_control_dolby_open_success", "菁彩声音效")).toString(), false);
        } else if (type == 3) {
            presenter.showDolbyBottomTips(Html.fromHtml(PlayerResources.getString("play_control_dolby_open_success", "标准音效")).toString(), false);
        } else if (type == 5) {
            // Trial minutes are the trial time divided by 60 and then by 1000, e.g. 600000 gives
            // 10. A trial time of 0 shows 30 instead.
            presenter.showYueyinBottomTips(Html.fromHtml(IVPassportWrapper.obtain(rootLayout).isVipValid() ?
                    PlayerResources.getString("play_control_dolby_open_success", "爱奇艺音效") :
                    PlayerResources.getFormattedString(
                            "play_control_dolby_free_tips_landscape",
                            "爱奇艺音效",
                            presenter.getTrialListenTime(2) == 0 ? 30 : presenter.getTrialListenTime(2) / 60 / 1000)).toString(), false);
        } else if (type == 4) {
            presenter.showDolbyBottomTips(Html.fromHtml(IVPassportWrapper.obtain(rootLayout).isVipValid() ?
                    PlayerResources.getString("play_control_dolby_open_success", presenter.getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 4 ? "杜比全景声" : "杜比音效") :
                    PlayerResources.getFormattedString(
                            "play_control_dolby_free_tips_landscape",
                            presenter.getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 4 ? "杜比全景声" : "杜比音效",
                            presenter.getTrialListenTime(1) == 0 ? 30 : presenter.getTrialListenTime(1) / 60 / 1000)).toString(), false);
        } else if (type == 6) {
            presenter.showWanosBottomTips(Html.fromHtml(PlayerResources.getString("play_control_dolby_open_success", "WANOS音效")).toString(), false);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getType() == 1) {
            presenter.showDolbyBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.dolby_tips_current)).toString(), true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 7) {
            presenter.showYueyinBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.yueyin_51_tips)).toString(), true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 8) {
            presenter.showYueyinBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.yueyin_surround_tips)).toString(), true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 11
                || getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 12) {
            presenter.showVividBottomTips(Html.fromHtml(activity.getResources().getString(PlayerStrings.vivid_channel_tips)).toString(), true);
        }
    }

    @Override
    public void showEpisodePanel() {
        openEpisodePanel();
    }

    @Override
    public void showSpeedPanel() {
        openSpeedPanel();
    }

    @Override
    public void showRatePanel() {
        openRatePanel();
    }

    /**
     * Reuses the click path of the settings button.
     */
    @Override
    public void showDanmakuSetPanel() {
        onClick(danmakuSetButton);
    }

    @Override
    public void setSeekBarMode(int mode) {
        if (progressBar != null) {
            progressBar.setMode(mode);
        }
    }

    /**
     * Order: padding first, then HIDE_MODE_CONTROL so the controls are visible, then the bar range
     * and position, labels, episode entry, title, audio effect and mode controls. Last come the
     * control row with the panel closed and a control-bar show pingback.
     */
    @Override
    public void show() {
        adjustLayoutPadding();
        hideByMode(HIDE_MODE_CONTROL);

        if (presenter != null) {
            int duration = (int) presenter.getDuration();
            if (progressBar != null) {
                progressBar.setMax(duration);
            }
            updateProgress(presenter.getCurrentPosition());
        }
        updateLiveVisibility();
        updateBitRateText();
        updateSpeedText();
        checkNextAndEpisodeUI();
        updateMicroTitle();
        updateAudioTrackText();
        updateControlsForMode();
        changeControlMode(SHOW_MODE_CONTROL);
        PingbackStatistics.sendShow(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("control_bar"));
    }

    /**
     * Leaves immersive mode if it is on and unregisters the listener, cancels the buffer task,
     * clears the activity, presenter and handler, and detaches adapters and seek listeners.
     * Afterwards, methods that use the presenter or the activity must not be called.
     */
    @Override
    public void release() {
        try {
            if (DeviceFeatures.supportsImmersiveFullScreen()) {
                if (PlayerLauncher.isImmersiveMode()) {
                    RalroVexService.getInstance().exitImmersive(activity);
                    PlayerLauncher.setImmersiveOpen(false);
                }
                RalroVexService.getInstance().removeImmersiveListener(immersiveListener);
                immersiveListener = null;
            }
            cancelProgressTask();
            activity = null;
            componentSpec = 0;
            presenter = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
            if (selectRecycler != null) {
                selectRecycler.setAdapter(null);
                selectRecycler.setLayoutManager(null);
            }
            if (episodeRecycler != null) {
                episodeRecycler.setAdapter(null);
                episodeRecycler.setLayoutManager(null);
            }
            if (progressBar != null) {
                progressBar.setOnSeekBarChangeListener(null);
                progressBar.setOnImmediateDownListener(null);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * -1 matches no mode, so the first hideByMode call always applies.
     */
    private int currentHideMode = -1;

    /**
     * Must be set before initComponent, which passes the current presenter to the three adapters
     * it creates.
     */
    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrHideProgressIndicator(boolean show) {
        if (progressBar != null) {
            if (show) {
                progressBar.showProgressIndicator();
            } else {
                progressBar.hideProgressIndicator();
            }
        }
    }

    /**
     * Also toggles dragging on the bar itself, while seekEnabled gates the listener callbacks.
     */
    @Override
    public void enableSeek(boolean enable) {
        seekEnabled = enable;
        if (progressBar != null) {
            progressBar.setEnableDrag(enable);
        }
    }

    @Override
    public boolean canShowLongPressTips() {
        return true;
    }

    @Override
    public void notifyLongPressEvent(boolean showing) {
    }

    @Override
    public boolean isBottomRightShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Play taps toggle playback. The stop pingback goes out only in audio or speeding mode,
        // with the page chosen by isSpeeding.
        if (v == playIcon || v == playPauseIcon) {

            togglePlay();
            if (!isSpeeding && !this.isAudioMode) {
                return;
            }
            PingbackStatistics.send(
                    isSpeeding ? new SpeakerPB2Statics().setRpage(SPEED_TYPE_DEFAULT).setBlock("tab_bar").setRseat("stop_click")
                            : new SpeakerPB2Statics().setRpage(SPEED_TYPE_AUDIO).setBlock("tab_bar").setRseat("stop_click"), false);
        } else if (v == definitionText || v == definitionLayout) {
            // Panel buttons first switch to HIDE_MODE_RIGHT so the controls are hidden, then fill
            // the panel.
            hideByMode(HIDE_MODE_RIGHT);
            openRatePanel();
        } else if (v == speedText) {
            hideByMode(HIDE_MODE_RIGHT);
            openSpeedPanel();
        } else if (v == episodeEntry
                || v == episodeTab || v == audioChangeEpisodeButton) {
            // The episode entry, the episode tab and the audio change-episode button all refresh
            // the episode header before opening the episode panel.
            hideByMode(HIDE_MODE_RIGHT);
            updateEpisodeHeader();
            openEpisodePanel();
        } else if (v == previousButton) {

            // Previous and next send their tab-bar pingbacks on every tap, with the speeding page
            // while speeding and the audio page otherwise.
            performPlayPreviousClick();
            PingbackStatistics.send(
                    isSpeeding ? new SpeakerPB2Statics().setRpage(SPEED_TYPE_DEFAULT).setBlock("tab_bar").setRseat("previous_click")
                            : new SpeakerPB2Statics().setRpage(SPEED_TYPE_AUDIO).setBlock("tab_bar").setRseat("previous_click")
                    , false);
        } else if (v == nextButton) {
            sendNextEpisodeData(PlayerPingbacks.createNextDataWithOpType(isSpeeding ? SPEED_TYPE_DEFAULT : SPEED_TYPE_AUDIO, "tab_bar", "next_click", "0"));
            PingbackStatistics.send(
                    (isSpeeding ? new SpeakerPB2Statics().setRpage(SPEED_TYPE_DEFAULT)
                            : new SpeakerPB2Statics().setRpage(SPEED_TYPE_AUDIO)).setBlock("tab_bar").setRseat("next_click")
                    , false);
        } else if (v == introTab) {
            hideByMode(HIDE_MODE_RIGHT);
            updateEpisodeHeader();
            openDetailPanel();
            PingbackStatistics.send(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("control_bar").setRseat("brief"), false);
        } else if (v == playImage || v == titleText || v == subtitleText
        ) {
            hideByMode(HIDE_MODE_RIGHT);
            updateEpisodeHeader();
            openDetailPanel();
            PingbackStatistics.send(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("control_bar").setRseat("brief"), false);
        } else if (v == backButton) {
            // Back asks the presenter to hide the panel.
            presenter.hidePanel();
        } else if (v == danmakuButton) {
            IDanmaku danmaku = presenter == null ? null : presenter.getDanmaku();

            if (danmaku != null) {
                // The pingback seat records the state before the tap, "on" when the danmaku was
                // showing. Then the user preference and the danmaku are flipped, and the button is
                // refreshed.
                if (danmaku.isShowing()) {
                    PingbackStatistics.send(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("danmu").setRseat("on"), false);
                    DanmakuService.getInstance().setUserOpen(false);
                    danmaku.hide();
                } else {
                    PingbackStatistics.send(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("danmu").setRseat("off"), false);
                    DanmakuService.getInstance().setUserOpen(true);
                    danmaku.show();
                }
                updateDanmakuButton();
            }
        } else if (v == fullScreenButton) {
            // Flips immersive mode, using the button's context as the activity.
            if (PlayerLauncher.isImmersiveMode()) {
                RalroVexService.getInstance().exitImmersive((Activity) fullScreenButton.getContext());
            } else {
                RalroVexService.getInstance().enterImmersive((Activity) fullScreenButton.getContext());
            }
        }
    }

    /**
     * Sets two static codes in SpeakerConstants, then dispatches component bit 33554432 with no
     * data.
     */
    @Override
    public void performPlayPreviousClick() {
        try {
            SpeakerConstants.defaultCode = 190;
            SpeakerConstants.errorCode = 1;
            if (playerClickListener != null) {
                playerClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(33554432L), null);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public ILandscapeComponentContract.ILandscapeBottomPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void initComponent(long component) {
        // The spec must be resolved before initViews, whose visibility pass reads it. The layout
        // managers and adapters are created afterwards, so initViews cannot use them.
        componentSpec = resolveComponentSpec(component);
        initViews();

        adjustLayoutPadding();

        // The select list starts with 5 columns; the speed and rate panels reset this to 1 and 2.
        selectLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        selectLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        selectRecycler.setLayoutManager(selectLayoutManager);


        episodeLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        episodeLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        episodeRecycler.setLayoutManager(episodeLayoutManager);
        albumAdapter = new IVPlayerAlbumAdapter(presenter);
        episodeLayoutManager.setSpanCount(5);
        episodeRecycler.setLayoutManager(episodeLayoutManager);
        episodeRecycler.setAdapter(albumAdapter);

        definitionAdapter = new IVPlayerDefinitionAdapter(presenter);
        speedAdapter = new IVPlayerSpeedAdapter(presenter);

        // The list panel's top and bottom padding is the larger of the device bar height and 50dp.
        // For example, at density 2 with a 40px bar, 50dp is 100px and wins. The side padding
        // stays as laid out.
        if (recyclerParent != null) {
            int sidePadding = recyclerParent.getPaddingLeft();
            int deviceBarHeight = Math.max(NavigationBarSizes.realNavigationHeight, NavigationBarSizes.bottomBarHeight);
            int minTopBarHeight = DensityUtils.dpToPx(activity, 50f);
            int finalBarHeight = Math.max(deviceBarHeight, minTopBarHeight);
            recyclerParent.setPadding(sidePadding, finalBarHeight, sidePadding, finalBarHeight);
            Log.i(TAG, "initComponent tb " + finalBarHeight + " barHeight " + deviceBarHeight + " minTopBarHeight " + minTopBarHeight);
        }
    }


    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseState(isPlaying);
    }

    @Override
    public void checkNextAndEpisodeUI() {
        // Without current media, everything is left as it is.
        if (EpisodeDataHelper.getCurrentMedia() == null) {
            return;
        }
        List<IVPlayerContract.IVPlayerMedia> mediaList = EpisodeDataHelper.getMediaList();

        // The entry needs two or more media and is gone in audio mode, while speeding or under an
        // ad. Otherwise it shows the total, e.g. 12 media give "选集·全12集".
        if (CollectionUtils.isEmpty(mediaList) || mediaList.size() < 2 || isSpeeding || isAudioMode || presenter.isAdShowing()) {
            episodeEntry.setVisibility(View.GONE);
            logEpisodeGroupVisibility("checkNextAndEpisodeUI", View.GONE);
        } else {

            Log.i(TAG, "checkNextAndEpisodeUI: mediaList size : " + mediaList.size() + " adshowing " + presenter.isAdShowing());
            episodeEntry.setVisibility(View.VISIBLE);
            logEpisodeGroupVisibility("checkNextAndEpisodeUI", View.VISIBLE);
            episodeCountText.setText("选集·全" + mediaList.size() + "集");
        }
        // With exactly one media item, the intercept layout loses its left padding, the episode
        // tab is hidden and the danmaku button's touch area is enlarged.
        if (!CollectionUtils.isEmpty(mediaList) && mediaList.size() < 2 && touchInterceptLayout != null) {
            float density = touchInterceptLayout.getContext().getResources().getDisplayMetrics().density;
            touchInterceptLayout.setPadding(0, touchInterceptLayout.getPaddingTop(), touchInterceptLayout.getPaddingRight(), touchInterceptLayout.getPaddingBottom());
            episodeTab.setVisibility(View.GONE);
            if (danmakuButton != null) {
                View parent = (View) danmakuButton.getParent();
                if (parent != null) {
                    // enlarge the danmaku button's touch area by 24dp on each side
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting waits for layout, so getHitRect returns real bounds. The dp
                            // value is rounded to pixels, e.g. 24 * 2 + 0.5 = 48.5 becomes 48 at
                            // density 2.
                            int add = (int) (24 * danmakuButton.getContext().getResources().getDisplayMetrics().density + 0.5f);
                            Rect rect = new Rect();
                            danmakuButton.getHitRect(rect);
                            rect.top -= add;
                            rect.bottom += add;
                            rect.left -= add;
                            rect.right += add;
                            parent.setTouchDelegate(new TouchDelegate(rect, danmakuButton));
                        }
                    });

                }
            }
        }
    }

    /**
     * The controls count as showing only when the control row is visible, so an open side panel
     * reads as not showing.
     */
    @Override
    public boolean isShowing() {
        return controlContainer != null && controlContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.playerClickListener = clickListener;
    }

    @Override
    public boolean isVipValid() {
        return IVPassportWrapper.obtain(rootLayout).isVipValid();
    }

    @Override
    public boolean onStopToSeek(int progress) {
        return false;
    }

    /**
     * Reports an automatic move to the next episode through both pingback helpers.
     */
    @Override
    public void onCompletion() {
        PingbackStatistics.send(new SpeakerPB2Statics().setRpage(PlayerLauncher.currentPage()).setBlock("control_bar").setRseat("auto_next_ep"), false);
        PlayerPingbacks.report(PlayerLauncher.currentPage(),"control_bar","auto_next_ep");
    }

    @Override
    public void onStartMovie() {

    }

    @Override
    public void onEndPlayVideo() {

    }

    /**
     * Entering speeding sends the tab-bar pingback only if the audio UI was not already active,
     * then runs the full show(). Leaving speeding only reapplies the mode controls.
     */
    @Override
    public void onTypeChanged(int audioType) {
        //根据不同的模式更新当前UI布局
        isSpeeding = BitUtil.hasFlag(audioType, 16);
        Log.i(TAG, "onTypeChanged isSpeeding= " + isSpeeding);
        if (isSpeeding) {
            if (!audioUiActive) {
                sendAudioTabPingback();
            }
            show();
        } else {
            updateControlsForMode();
        }
    }

    /**
     * Uses the same pingback rule as onTypeChanged. audioUiActive is updated afterwards by
     * updateControlsForMode, so the pingback fires once per entry into the mode.
     */
    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        SpeakerLog.log(TAG, "updateAudioModeUI isAudio= " + isAudioMode);
        this.isAudioMode = isAudioMode;

        if (!audioUiActive) {
            sendAudioTabPingback();
        }
        updateControlsForMode();
        checkNextAndEpisodeUI();
    }

    /**
     * The wrapper is hidden only while speeding, and the audio container shows in audio or
     * speeding mode. In either mode the definition layout, the title group and the big play icon
     * are gone. The change-episode button is always set gone here.
     */
    private void updateControlsForMode() {
        wrapperContainer.setVisibility(isSpeeding ? View.GONE : View.VISIBLE);
        audioChangeEpisodeButton.setVisibility(View.GONE);
        audioModeContainer.setVisibility(isAudioMode || isSpeeding ? View.VISIBLE : View.GONE);
        episodeEntry.setVisibility(presenter.isAdShowing() || isAudioMode || isSpeeding ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
        logEpisodeGroupVisibility("updateUI", presenter.isAdShowing() || isAudioMode || isSpeeding ? View.INVISIBLE : (hasMultipleMedia() ? View.VISIBLE : View.GONE));
        definitionLayout.setVisibility(isAudioMode || isSpeeding ? View.GONE : View.VISIBLE);
        titleGroup.setVisibility(isAudioMode || isSpeeding ? View.GONE : View.VISIBLE);
        playIcon.setVisibility(isAudioMode || isSpeeding ? View.GONE : View.VISIBLE);
        // This flag is what the callers of sendAudioTabPingback check to avoid repeating the
        // pingback.
        if (isAudioMode || isSpeeding) {
            audioUiActive = true;
        } else {
            audioUiActive = false;
        }
        if (presenter != null && presenter.getAudioTrackInfo() != null && presenter.getAudioTrackInfo().getCurrentAudioTrack() != null && presenter.getAudioTrackInfo().getAllAudioTracks() != null) {
            presenter.getAudioTrackInfo().getCurrentAudioTrack();
            AudioTrackUtils.getLanguageInfos(presenter.getAudioTrackInfo().getCurrentAudioTrack(), presenter.getAudioTrackInfo().getAllAudioTracks());
        }

        // Ends by syncing the play button, the danmaku button, which hides in the audio modes,
        // and, if supported, the full-screen button.
        if (presenter != null) {
            updatePlayBtnState(presenter.isPlaying());
        }
        updateDanmakuButton();
        if (DeviceFeatures.supportsImmersiveFullScreen()) {
            updateFullScreenButton();
        }
    }

    /**
     * Sends nothing in video mode. Audio mode takes precedence over speeding when choosing the
     * page.
     */
    private void sendAudioTabPingback() {
        if (isAudioMode || isSpeeding) {
            PingbackStatistics.sendShow(
                    isAudioMode ? new SpeakerPB2Statics().setRpage(SPEED_TYPE_AUDIO).setBlock("tab_bar") :
                            new SpeakerPB2Statics().setRpage(SPEED_TYPE_DEFAULT).setBlock("tab_bar"));
        }
    }

    /**
     * Only landscape-type keys are handled: 4096 refreshes the definition label, 8192 the
     * audio-effect label, and all others are ignored.
     */
    @Override
    public void updateComponentText(long key) {
        if (ComponentSpec.getType(key) != Long.MIN_VALUE) {
            return;
        }

        long component = ComponentSpec.getComponent(key);
        if (component == 4096L) {
            updateBitRateText();
        } else if (component == 8192L) {
            updateAudioTrackText();
        }
    }

    /**
     * Previous shows its disabled image at index 0, and next at size - 1. For example, size 5 with
     * index 4 disables only next, and size 1 disables both.
     */
    @Override
    public void updateSpeedBtnEnable(int index, int size) {
        try {
            Log.i(TAG, "updateBtnEnable() mCurrentPos " + index + " size " + size);
            if (previousButton != null) {
                previousButton.setImageDrawable(PlayerResources.getDrawable(index == 0 ? "iv_player_control_previous_disable" : "iv_player_control_previous"));
            }
            if (nextButton != null) {
                nextButton.setImageDrawable(PlayerResources.getDrawable(index == size - 1 ? "iv_player_control_next_disable" : "iv_player_control_next"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same formatting as updateSpeedText: 100 gives the default label and 75 gives
     * "0.75X".
     */
    @Override
    public void updateCurrentSpeedBtn(int speedIndex) {
        try {

            if (speedText != null) {
                speedText.setText(speedIndex == 100 ? TXT_SPEED_DEFAULT : speedIndex / 100f + TXT_SPEED_SUFFIX);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the user drags. Otherwise sets the elapsed and remaining time, their digit
     * masks and the bar position, truncating the position to int.
     */
    @Override
    public void updateProgress(long position) {
        try {
            if (seekingFromUser) {
                return;
            }
            Log.i("seekbar updateProgress", position + "");
            currentTimeText.setText(StringUtils2.formatTime((int) position));
            durationText.setText(StringUtils2.formatDuration(presenter.getDuration() - position));
            if (currentTimeMaskText != null) {
                currentTimeMaskText.setText(maskDigits(currentTimeText.getText().toString()));
            }
            if (durationMaskText != null) {
                durationMaskText.setText(maskDigits(durationText.getText().toString()));
            }

            progressBar.setProgress((int) position);

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

}
