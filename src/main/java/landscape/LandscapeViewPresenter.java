/*
 * Drives the landscape player controls by fanning events out to a top, a middle and a bottom
 * component presenter, plus a right-side panel, a watermark manager, a seek panel and a long-press
 * speed tip. Gesture callbacks from the superclass are checked against the landscape gesture
 * config, handled, and then reported to the player component click listener as a GestureEvent. A
 * no-login tip is inflated lazily above the bottom bar. It shows a long "save progress" prompt
 * that a main-thread timer later swaps to a short one. initComponents must run before most other
 * calls, since nearly every method skips work while its sub-presenters are still null; release
 * nulls them again.
 */
package landscape;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.CupidClickTracker;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelManager;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeBottomPresenter;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeComponentView;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeMiddlePresenter;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopPresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddlePresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.widgets.WaterMarkImageView;
import com.iqiyi.videoview.widgets.TextVisibilityController;
import com.iqiyi.videoview.widgets.WaterMarkManager;
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;
import com.galrivan.iv.ivbase.util.PictureInPictureUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.pingback.PingbackStatistics;

import player.control.AbstractControlPresenter;
import player.control.ControlPanelListener;
import player.control.ControlPanelView;

import app.control.BaseMaskView;
import app.control.LandscapeSeekView;
import app.control.SpeedBoostView;

import app.passport2.PassportHelper;
import app.util5.BuildConfigUtils;
import app.util5.CashierUtils;
import app.player2.EmptyCheck;
import app.playback.state.DanmakuVisibilityUpdater;
import app.playerutil.ViewFinder;
import resource.ResIdLookup;
import videoview.factory.LandscapeComponentFactory;
import app.logging.Logger2;
import player.control3.PlaybackControl;
import org.velreren.android.coreplayer.bigcore.DLController;

import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.context.QyContext;

/**
 * 横屏UI presenter
 */
public class LandscapeViewPresenter extends AbstractControlPresenter implements ControlPanelView {

    /**
     * Log tag shared by every Log.i call in this class.
     */
    private static final String tag = "LandscapeViewPresenter";
    /**
     * Delay before the long login prompt is swapped for the short one: 15 * 1000 = 15000 ms,
     * passed to postDelayed in scheduleHideTips.
     */
    private static final int LOGIN_TIPS_DELAY = 15 * 1000;

    private ILandscapeTopPresenter topPresenter;
    private ILandscapeMiddlePresenter middlePresenter;
    private ILandscapeBottomPresenter bottomPresenter;
    private WaterMarkManager waterMarkPresenter;
    private PanelManager rightPanelPresenter;
    private ControlPanelListener controlPanelListener;
    private IMaskLayerComponentListener maskLayerListener;
    private IPlayerComponentClickListener playerComponentClickListener;

    private VideoViewConfig videoViewConfig;

    /**
     * True between onSeekChanged and onSeekEnd, so onProgressChanged does not overwrite the
     * dragged bar position with the playback position.
     */
    private boolean seeking;
    /**
     * Set once the short login text has replaced the long one. Later showings of the tip go
     * straight to the short text without starting the timer again.
     */
    private boolean loginTextSet;
    private PlayerRate pendingRate;
    /**
     * Created lazily on the first accepted long press and reused afterwards.
     */
    private SpeedBoostView longPressTips;

    /**
     * Bound to the main looper, so the delayed login-tip runnable touches views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Inflated and added to the container by the first updateLoginTips call that gets past the ad
     * check; null until then.
     */
    ViewGroup loginTipContainer = null;
    /**
     * The field is assigned only in updateLoginTips. The constructor's local lookup of the same id
     * feeds progressTipsPresenter only.
     */
    private TextView loginTipView;

    private TextVisibilityController progressTipsPresenter;
    /**
     * Built once in scheduleHideTips and reused, so removeCallbacks in cancelHideTips matches the
     * instance that was posted.
     */
    private Runnable hideTipsRunnable;
    private SpeedMaskPresenter speedController;

    /**
     * Looks up the tip TextView first under the player root view and then under the activity. Both
     * the watermark and the progress tips are built from that lookup, so the watermark manager
     * exists before initComponents runs.
     */
    public LandscapeViewPresenter(Activity activity, IVideoPlayerContract.Presenter presenter, ViewGroup container,
            VideoViewConfig videoViewConfig) {
        super(activity, container, presenter);
        this.container = (RelativeLayout) container;
        this.videoViewConfig = videoViewConfig;
        // Runs before the tip lookup below; createWaterMarkPresenter reads this.presenter, which
        // super already set.
        waterMarkPresenter = createWaterMarkPresenter(activity, getVideoPlayerModel());
        TextView loginTipView = null;
        if (this.presenter != null && this.presenter.getView() != null) {
            View root = ((IVideoPlayerContract.IView) this.presenter.getView()).getQiyiVideoRootView();
            if (root != null) {
                loginTipView = (TextView) root.findViewById(ViewIds.loginTipView);
            }
        }
        if (loginTipView == null) {
            loginTipView = (TextView) activity.findViewById(ViewIds.loginTipView);
        }
        progressTipsPresenter = new TextVisibilityController(loginTipView, getVideoPlayerModel());
        // In dev mode the watermark runs in non-landscape mode and the progress tips do not keep
        // themselves visible; otherwise both flags are true.
        if (BuildConfigUtils.isDevMode()) {
            waterMarkPresenter.setLandscape(false);
            progressTipsPresenter.setKeepVisible(false);
        } else {
            waterMarkPresenter.setLandscape(true);
            progressTipsPresenter.setKeepVisible(true);
        }
    }

    /**
     * Builds "现在登录保存播放进度 立即登录" (log in now to save playback progress, then log in now). The prompt
     * and the joining space are white, the action is green. With a 10-char prompt and a 4-char
     * action, white covers [0, 11) and green covers [11, 15).
     */
    private void setLoginSaveText() {
        String loginTxt = "现在登录保存播放进度";
        String loginAction = "立即登录";
        SpannableString loginActionText = new SpannableString(loginTxt + " " + loginAction);

        // The end index includes the space after the prompt, so the green span starts exactly at
        // the action text.
        loginActionText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0, loginTxt.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginActionText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF08C242")),
                loginTxt.length() + 1, loginTxt.length() + 1 + loginAction.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginTipView.setText(loginActionText);
    }

    /**
     * Short form of the tip: only the 4-char action, green over [0, 4).
     */
    private void setLoginText() {
        String loginAction = "立即登录";
        SpannableString loginActionText = new SpannableString(loginAction);
        loginActionText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF08C242")),
                0, 0 + loginAction.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTipView.setText(loginActionText);
    }

    private void cancelHideTips() {
        if (hideTipsRunnable != null) {
            mainHandler.removeCallbacks(hideTipsRunnable);
        }
    }


    /**
     * Runs from the delayed runnable. It does not hide the view: if the tip is still visible it
     * swaps in the short text and sets loginTextSet. The same login, bottom-right, trial-watching
     * and scene checks used in realUpdateLoginTips stop the swap.
     */
    private void hideLoginTips() {
        if (loginTipView != null && bottomPresenter != null) {
            if (PassportHelper.isLoggedIn()
                    || bottomPresenter.isBottomRightShow()
                    || getVideoPlayerModel().isInTrialWatchingState()
                    || getVideoPlayerModel().isElreLioScene()) {
                return;
            }
            //仅在提示可见时切换为简短文案
            if (loginTipView.getVisibility() == View.VISIBLE) {
                setLoginText();
                loginTextSet = true;
                // Keeps the accessibility description in step with the new short text.
                loginTipView.setContentDescription(loginTipView.getText());
            }
        }
    }

    /**
     * Cancels any pending run first, so repeated calls restart the 15000 ms countdown instead of
     * queuing a second swap.
     */
    private void scheduleHideTips() {
        cancelHideTips();
        if (hideTipsRunnable == null) {
            hideTipsRunnable = () -> {
                hideLoginTips();
            };
        }
        mainHandler.postDelayed(hideTipsRunnable, LOGIN_TIPS_DELAY);
    }

    @Override
    public WaterMarkManager getPipController() {
        return waterMarkPresenter;
    }

    /**
     * Ignored when the watermark manager is null, which is the case after release.
     */
    public void setWaterMarkController(IWaterMarkController waterMarkController) {
        if (waterMarkPresenter != null) {
            waterMarkPresenter.setWaterMarkController(waterMarkController);
        }
    }

    public void setControlPanelListener(ControlPanelListener controlPanelListener) {
        this.controlPanelListener = controlPanelListener;
    }

    /**
     * 隐藏右侧面板
     */
    @Override
    public void onTapLocked() {
        // A failure while hiding is rethrown when Logger2.isDebug() is true, and only printed
        // otherwise. The same pattern guards every try block in this class.
        try {
            if (rightPanelPresenter != null) {
                rightPanelPresenter.hide(true);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setPlayerListener(PlaybackControl playerListener) {
    }

    public void showQiguanComponent() {
        if (middlePresenter instanceof LandscapeBaseMiddlePresenter) {
            ((LandscapeBaseMiddlePresenter) middlePresenter).showAndClickQiGuanComponent();
        }
    }

    /**
     * Creates the seek panel once and returns the cached instance afterwards. The type is 2 in
     * micro/audio seek mode and 0 otherwise. Because of the cache, a mode change after creation
     * does not change the type.
     */
    @Override
    protected BaseMaskView createSeekPanel() {
        if (seekPanel == null) {
            int type = isMicroOrAudioSeekMode() ? 2 : 0;
            seekPanel = new LandscapeSeekView(container, type);
        }
        return seekPanel;
    }

    public void updateAtmosLamps(List<ViewPoint> viewPoints) {
        // An empty or null list is skipped, so earlier lamps on the bottom bar are not cleared by
        // it.
        if (bottomPresenter != null && !EmptyCheck.isEmpty(viewPoints)) {
            bottomPresenter.updateAtmosLamp(viewPoints);
        }
    }

    /**
     * 是否可以双击
     */
    @Override
    public boolean canDoubleTap() {
        // A null gesture config allows double tap. Otherwise the component part of the config and
        // flag 32 go to ComponentsHelper.isEnable. canSingleTap, canSeek, canAdjustVolume and
        // canAdjustBrightness follow the same shape with flags 16, 256, 128 and 64.
        Long status = videoViewConfig.getLandscapeGestureConfig();
        return status == null || ComponentsHelper.isEnable(ComponentSpec.getComponent(status), 32L);
    }

    /**
     * 重新设置底部控制器中的组件文字
     */
    public void refreshBottomComponentText() {
        if (bottomPresenter != null) {
            // Wraps flag 4096 into a landscape component spec; the bottom presenter resets the
            // text of the component matching that spec.
            long spec = ComponentSpec.makeLandscapeComponentSpec(4096L);
            bottomPresenter.updateComponentText(spec);
        }
    }

    /**
     * 是否允许手势进行seek操作
     */
    @Override
    public boolean canSeek() {
        Long status = videoViewConfig.getLandscapeGestureConfig();
        return status == null || ComponentsHelper.isEnable(ComponentSpec.getComponent(status), 256L);
    }

    /**
     * Bottom tip type 6 changed: the bottom component of spec 32768 sets its text again.
     */
    public void refreshLandscapeBottomText() {
        // Same as refreshBottomComponentText32768.
        refreshBottomComponentText32768();
    }

    public void refreshBottomComponentText32768() {
        if (bottomPresenter != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(32768L);
            bottomPresenter.updateComponentText(spec);
        }
    }

    /**
     * 是否可以单击屏幕
     */
    @Override
    public boolean canSingleTap() {
        Long status = videoViewConfig.getLandscapeGestureConfig();
        return status == null || ComponentsHelper.isEnable(ComponentSpec.getComponent(status), 16L);
    }

    /**
     * Entry point for the login tip. It hides the tip while an ad shows, inflates the tip on first
     * use, moves it up by the bottom bar height, and then decides visibility. With show false the
     * tip is hidden. With show true it is shown only for bottom tip types 0 and 9; any other type
     * leaves the current state unchanged.
     */
    public void updateLoginTips(boolean show, int bottomTipsType) {

        if (bottomPresenter == null) {
            return;
        }

        // The ad check comes before inflation, so no tip view is created while an ad is showing.
        if (getVideoPlayerModel() != null && getVideoPlayerModel().isAdShowing()) {
            Log.i(tag, "updateLoginTips: gone  because ad");
            if (loginTipContainer != null && loginTipContainer.getVisibility() == View.VISIBLE) {
                loginTipContainer.setVisibility(View.GONE);
            }
            return;
        }

        Log.i(tag, "updateLoginTips: show " + show + "  type " + bottomTipsType);
        if (loginTipContainer == null) {
            // Inflated with the container as parent for layout params but not attached, then added
            // explicitly. This gives it the container's MarginLayoutParams, which the
            // bottom-margin cast below relies on.
            loginTipContainer = (ViewGroup) LayoutInflater.from(QyContext.getAppContext())
                    .inflate(ResIdLookup.getLayoutId("player_landscape_nologin_tip"), container, false);
            container.addView(loginTipContainer);
            loginTipContainer.setVisibility(View.VISIBLE);

            // The text view is found by resource name inside the whole container, not inside the
            // inflated tip.
            TextView tipContent = (TextView) ViewFinder.findViewByName(container, "tv_nologin_tip");
            loginTipView = tipContent;
            // A tap sends a click pingback, opens the member page through CashierUtils, and then
            // hides the tip through realUpdateLoginTips(false).
            tipContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics().rpage(
                                    PlayerLauncher.getPlayMode()
                            ).block("login_btn")
                                    .rseat("login_btn_click"), false);
                    CashierUtils.openMemberPage(null);
                    realUpdateLoginTips(false);
                }
            });
        }

        Log.i(tag, "updateLoginTips:" + bottomPresenter.getBottomHeigh());
        // A bottom height of 0 leaves the margin as it was. A non-zero height, such as 120 px,
        // becomes the tip's bottomMargin and makes the container visible.
        if (loginTipContainer != null && bottomPresenter.getBottomHeigh() != 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loginTipContainer.getLayoutParams();
            layoutParams.bottomMargin = bottomPresenter.getBottomHeigh();
            loginTipContainer.setLayoutParams(layoutParams);
            loginTipContainer.setVisibility(View.VISIBLE);
        }

        if (!show) {
            realUpdateLoginTips(false);
        } else {
            boolean showNoLoginTips = bottomTipsType == 0 || bottomTipsType == 9;
            if (showNoLoginTips) {
                realUpdateLoginTips(true);
            }
        }
    }


    /**
     * 组件是否锁屏
     */
    @Override
    public boolean isLocked() {
        // The "locked" state here is simply whether the right panel is showing. onKeyBack and
        // onTapLocked use it to close that panel.
        return rightPanelPresenter != null && rightPanelPresenter.isShowing();
    }

    /**
     * 更新播放按钮状态
     */
    public void updatePlayButtonState(boolean isPlaying) {
        // Guarded like onTapLocked: the exception is rethrown only when Logger2.isDebug() is true.
        try {
            if (bottomPresenter != null) {
                bottomPresenter.updatePlayBtnState(isPlaying);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void updateSpeedButton(int speed) {
        if (bottomPresenter != null) {
            bottomPresenter.updateSpeedBtn(speed);
        }
    }

    /**
     * 刷新底部控制器中 16384 对应组件的文字
     */
    public void showLandscapeComponentText16384() {
        if (bottomPresenter != null) {
            long spec = ComponentSpec
                    .makeLandscapeComponentSpec(16384L);
            bottomPresenter.updateComponentText(spec);
        }
    }

    /**
     * 暂停/播放
     */
    @Override
    public void togglePlayPause() {
        // The toggle runs first, so the reported event carries the paused state after the toggle.
        // The cast assumes the model's current state is a BaseState.
        super.togglePlayPause();
        if (playerComponentClickListener != null) {
            long id = ComponentSpec.makeLandscapeComponentSpec(32L);
            BaseState currentState = (BaseState) getVideoPlayerModel().getCurrentState();
            GestureEvent gestureEvent = new GestureEvent(32, currentState.isOnPaused());
            playerComponentClickListener.onPlayerComponentClicked(id, gestureEvent);
        }
    }

    /**
     * 更新水印位置
     */
    public void updateWaterMarkPosition(int left, int top) {
        if (waterMarkPresenter != null) {
            waterMarkPresenter.setWatermarkMargin(left, top);
            waterMarkPresenter.hideWatermark();
        }
    }

    @Override
    protected void onSeekChanged(int start, int end, int progress) {
        // Marks the seek as active, pushes the dragged progress to the bottom bar with its
        // indicator, and shows the bottom bar if it was hidden so the drag can be seen.
        super.onSeekChanged(start, end, progress);
        seeking = true;
        if (bottomPresenter != null) {
            bottomPresenter.updateProgress(progress);
            bottomPresenter.showOrHideSeekBarProgressIndicator(true);

            if (!bottomPresenter.isShowing()) {
                bottomPresenter.showComponent();
            }
        }
    }

    /**
     * 单击屏幕
     */
    @Override
    public void onSingleTap() {
        // In micro/audio seek mode a tap toggles playback directly. If playback was running, the
        // panel is shown first. No click event is reported and super.onSingleTap is skipped.
        if (isMicroOrAudioSeekMode()) {
            if (presenter != null && presenter.isPlaying()) {
                showPanel();
            }
            super.togglePlayPause();
            return;
        }
        super.onSingleTap();
        if (playerComponentClickListener != null) {
            // Outside that mode the tap is reported as event 31 under spec 16.
            long id = ComponentSpec.makeLandscapeComponentSpec(16L);
            GestureEvent gestureEvent = new GestureEvent(31);
            playerComponentClickListener.onPlayerComponentClicked(id, gestureEvent);
        }
    }

    /**
     * 长按时展现长按提示
     */
    @Override
    public void onLongPress() {
        // The long press is refused when there is no model or bottom presenter, when the bottom
        // presenter rejects the tip, or when the speed is already 200 or more. Otherwise the tip
        // starts a boost to 200 from the current speed. For example, speed 100 is boosted to 200,
        // while speed 200 does nothing.
        IVideoPlayerModel videoPlayerModel = presenter.getVideoPlayerModel();
        if (videoPlayerModel == null) {
            return;
        }
        if (bottomPresenter == null) {
            return;
        }
        if (bottomPresenter != null && !bottomPresenter.canShowLongPressTips()) {
            Logger2.log(tag, "onLongPress can not show long press");
            return;
        }
        int speed = videoPlayerModel.getPlaybackSpeed();
        if (speed >= 200) {
            return;
        }
        if (longPressTips == null) {
            longPressTips = new SpeedBoostView(container, this, playerComponentClickListener, videoPlayerModel);
        }
        longPressTips.setSpeedLevel(speed);
        longPressTips.setTipText(activity.getResources().getString(PlayerStrings.LONG_PRESS_SPEED));
        longPressTips.startSpeedBoost(200);
        // Tells the bottom bar a long press began; onLongPressEnd sends the matching false.
        if (bottomPresenter != null) {
            bottomPresenter.notifyLongPressEvent(true);
        }
    }

    /**
     * 长按结束时隐藏长按提示
     */
    @Override
    public void onLongPressEnd() {
        // Ends the boost with true and clears the bottom bar's long-press state. Both steps are
        // skipped when their objects are null, so an end without an accepted start is harmless.
        super.onLongPressEnd();
        if (longPressTips != null) {
            longPressTips.endSpeedBoost(true);
        }
        if (bottomPresenter != null) {
            bottomPresenter.notifyLongPressEvent(false);
        }
    }

    /**
     * 调节亮度结束
     *
     * @param direction 调节方向
     * @param newLevel  亮度值
     */
    @Override
    public void onBrightnessScrollEnd(int direction, float newLevel) {
        // Reported under spec 64 with the direction and the level truncated to int; for example,
        // 0.75f becomes 0.
        super.onBrightnessScrollEnd(direction, newLevel);
        if (playerComponentClickListener != null) {
            long id = ComponentSpec.makeLandscapeComponentSpec(64L);
            GestureEvent gestureEvent = new GestureEvent(direction, (int) newLevel);
            playerComponentClickListener.onPlayerComponentClicked(id, gestureEvent);
        }
    }

    @Override
    protected void onSeekEnd(int start, int end, int progress) {
        // Clears the seeking flag so playback progress updates the bar again, then reports start,
        // end and progress under spec 256.
        super.onSeekEnd(start, end, progress);
        seeking = false;
        if (bottomPresenter != null) {
            bottomPresenter.showOrHideSeekBarProgressIndicator(false);
        }

        if (playerComponentClickListener != null) {
            long id = ComponentSpec.makeLandscapeComponentSpec(256L);
            GestureEvent gestureEvent = new GestureEvent(start, end, progress);
            playerComponentClickListener.onPlayerComponentClicked(id, gestureEvent);
        }
    }

    /**
     * 调节音量结束
     *
     * @param direction 调节方向
     * @param newLevel  音量值
     */
    @Override
    public void onVolumeScrollEnd(int direction, float newLevel) {

        // Same as the brightness path, but reported under spec 128.
        super.onVolumeScrollEnd(direction, newLevel);
        if (playerComponentClickListener != null) {
            long id = ComponentSpec.makeLandscapeComponentSpec(128L);
            GestureEvent gestureEvent = new GestureEvent(direction, (int) newLevel);
            playerComponentClickListener.onPlayerComponentClicked(id, gestureEvent);
        }
    }

    @Override
    public void release() {
        // The pending tip timer is cancelled before anything is torn down, so it cannot fire
        // against a released view. Each sub-presenter is released and nulled, which turns later
        // calls into no-ops through their null checks.
        try {
            cancelHideTips();
            super.release();
            if (topPresenter != null) {
                topPresenter.release();
                topPresenter = null;
            }
            if (middlePresenter != null) {
                middlePresenter.release();
                middlePresenter = null;
            }
            if (bottomPresenter != null) {
                bottomPresenter.release();
                bottomPresenter = null;
            }
            if (waterMarkPresenter != null) {
                waterMarkPresenter.resetWatermark();
                waterMarkPresenter = null;
            }
            if (rightPanelPresenter != null) {
                rightPanelPresenter.release();
                rightPanelPresenter = null;
            }
            if (speedController != null) {
                speedController.release();
                speedController = null;
            }
            // The seek panel is released but kept in the field. createSeekPanel would therefore
            // return this released instance instead of building a new one.
            if (seekPanel != null && seekPanel instanceof LandscapeSeekView) {
                ((LandscapeSeekView) seekPanel).release();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void resetAutoHide() {
        super.resetAutoHide();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return super.getPlayerInfo();
    }

    @Override
    public void changeSpeedFromLongPress(int targetSpeed, boolean isRestoreOldPlayState) {
        // Delegates to the model; does nothing when the presenter has no model.
        IVideoPlayerModel videoPlayerModel = presenter.getVideoPlayerModel();
        if (videoPlayerModel != null) {
            videoPlayerModel.changeSpeedFromLongPress(targetSpeed, isRestoreOldPlayState);
        }
    }

    /**
     * Rebinds any region whose config names a custom landscape component. For each such region it
     * builds a fresh view from LandscapeComponentFactory and links view and presenter both ways.
     * It then passes on the click listener and initializes with the region's config or its
     * DEFAULT, and shows or hides the view according to a state read before the swap. Regions
     * without a presenter are skipped. A non-null config status is then applied through
     * modifyComponentConfig, even when no custom component is set.
     */
    public void configureVideoView(VideoViewConfig videoViewConfig) {
        try {
            if (topPresenter != null) {
                Long componentStatus = videoViewConfig.getLandscapeTopConfig();
                if (videoViewConfig.getLandscapeTopComponent() != null) {
                    LandscapeComponentFactory componentFactory = LandscapeComponentFactory.getInstance();
                    ILandscapeComponentView topView = componentFactory.getTopComponent(videoViewConfig, activity, container);
                    boolean wasTopShowing = bottomPresenter.isShowing();
                    topPresenter.setView(topView);
                    topView.setPresenter(topPresenter);
                    topPresenter.setPlayerComponentClickListener(playerComponentClickListener);
                    Long topConfig = videoViewConfig.getLandscapeTopConfig();
                    topView.initComponent(topConfig == null ? LandscapeTopConfigBuilder.DEFAULT : topConfig);
                    if (wasTopShowing) {
                        topPresenter.showComponent();
                    } else {
                        topPresenter.hideComponent();
                    }
                }
                if (componentStatus != null) {
                    topPresenter.modifyComponentConfig(componentStatus);
                }
            }

            if (bottomPresenter != null) {
                Long componentStatus = videoViewConfig.getLandscapeBottomConfig();
                if (videoViewConfig.getLandscapeBottomComponent() != null) {
                    LandscapeComponentFactory componentFactory = LandscapeComponentFactory.getInstance();
                    ILandscapeComponentView bottomView = componentFactory.getBottomComponent(videoViewConfig, activity, container);
                    // Read before setView, because the new view has not been shown yet and would
                    // report hidden.
                    boolean wasBottomShowing = bottomPresenter.isShowing();
                    bottomPresenter.setView(bottomView);
                    bottomView.setPresenter(bottomPresenter);
                    bottomPresenter.setPlayerComponentClickListener(playerComponentClickListener);
                    Long bottomConfig = videoViewConfig.getLandscapeBottomConfig();
                    bottomView.initComponent(bottomConfig == null ? LandscapeBottomConfigBuilder.DEFAULT : bottomConfig);
                    if (wasBottomShowing) {
                        bottomPresenter.showComponent();
                    } else {
                        bottomPresenter.hideComponent();
                    }
                }
                if (componentStatus != null) {
                    bottomPresenter.modifyComponentConfig(componentStatus);
                }
            }

            if (middlePresenter != null) {
                Long componentStatus = videoViewConfig.getLandscapeMiddleConfig();
                if (videoViewConfig.getLandscapeMiddleComponent() != null) {
                    LandscapeComponentFactory componentFactory = LandscapeComponentFactory.getInstance();
                    ILandscapeComponentView middleView = componentFactory.getMiddleComponent(videoViewConfig, activity, container);
                    boolean wasMiddleShowing = middlePresenter.isShowing();
                    middlePresenter.setView(middleView);
                    middleView.setPresenter(middlePresenter);
                    middlePresenter.setPlayerComponentClickListener(playerComponentClickListener);
                    Long lanscapeMiddleConfig = videoViewConfig.getLandscapeMiddleConfig();
                    middleView.initComponent(lanscapeMiddleConfig == null ? LandscapeMiddleConfigBuilder.DEFAULT : lanscapeMiddleConfig);
                    if (wasMiddleShowing) {
                        middlePresenter.showComponent();
                    } else {
                        middlePresenter.hideComponent();
                    }
                }
                if (componentStatus != null) {
                    middlePresenter.modifyComponentConfig(componentStatus);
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
     * 显示界面组件
     */
    @Override
    public void showPanel() {
        // Showing is suppressed entirely while CupidClickTracker.enabled is set or the activity is
        // in picture-in-picture mode. In those cases the danmaku update below is skipped as well.
        if (CupidClickTracker.enabled) {
            return;
        }

        if (PictureInPictureUtils.isActivityInPipMode(activity)) {
            return;
        }

        try {
            if (topPresenter != null) {
                topPresenter.showComponent();
            }

            if (middlePresenter != null) {
                middlePresenter.showComponent();
            }

            if (bottomPresenter != null) {
                bottomPresenter.showComponent();
            }
            // The listener hears about the show after the three regions are visible and before the
            // superclass handles the show.
            if (controlPanelListener != null) {
                controlPanelListener.onControlPanelShow();
            }
            if (DeviceFeatures.isFullscreenUiEnabled()) {
                applyFullscreenUi(true);
            }
            super.showPanel();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        // Placed outside the try, so danmaku visibility is updated even when showing the
        // components failed and the exception was swallowed.
        IVideoPlayerModel iVideoPlayerModel = presenter == null ? null : presenter.getVideoPlayerModel();
        if (iVideoPlayerModel != null) {
            DanmakuVisibilityUpdater.updateDanmakuVisibility(iVideoPlayerModel);
        }
    }

    @Override
    public boolean canAdjustVolume() {
        Long value = videoViewConfig.getLandscapeGestureConfig();
        // In micro or audio seek mode, volume gestures are refused while a speed controller exists
        // but is not showing. In every other case the flag 128 check decides.
        if (videoViewConfig.isMicroMode || isMicroOrAudioSeekMode()) {
            if (speedController != null && !speedController.isShowing()) {
                return false;
            }
        }
        return value == null || ComponentsHelper.isEnable(ComponentSpec.getComponent(value), 128L);
    }

    /**
     * 移除待处理的界面消息
     */
    @Override
    public void refreshPanel() {
        // Drops pending message 99 from the superclass UI handler; nothing else is redrawn here.
        if (uiHandler != null) {
            uiHandler.removeMessages(99);
        }
    }

    @Override
    public void seekToProgress(int progress, int duration) {
        // Only the speed button's enabled state reacts to the progress and duration; the bar
        // itself is not moved here.
        if (bottomPresenter != null) {
            bottomPresenter.updateSpeedBtnEnable(progress, duration);
        }
    }

    /**
     * 隐藏底部组件
     */
    @Override
    public void resetPanels() {
        try {
            if (bottomPresenter != null) {
                bottomPresenter.hideComponent();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void hidePanel() {
        // Mirror of showPanel: the regions are hidden, the listener is told, fullscreen UI is
        // cleared, and then the superclass hides. Unlike showPanel, this has no picture-in-picture
        // or click-tracker guard.
        try {
            if (topPresenter != null) {
                topPresenter.hideComponent();
            }

            if (middlePresenter != null) {
                middlePresenter.hideComponent();
            }

            if (bottomPresenter != null) {
                bottomPresenter.hideComponent();
            }
            if (controlPanelListener != null) {
                controlPanelListener.onControlPanelHide();
            }
            if (DeviceFeatures.isFullscreenUiEnabled()) {
                applyFullscreenUi(false);
            }
            super.hidePanel();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        DanmakuVisibilityUpdater.updateDanmakuVisibility(getVideoPlayerModel());
    }

    @Override
    public void hideTopComponent() {
        try {
            if (topPresenter != null) {
                topPresenter.hideComponent();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * 返回当前是否显示了底部/顶部组件
     */
    @Override
    public boolean isShowing() {
        // The middle region does not count: the result is true only if the top or bottom region is
        // showing.
        boolean topShowing = false;
        boolean bottomShowing = false;
        if (topPresenter != null) {
            topShowing = topPresenter.isShowing();
        }

        if (bottomPresenter != null) {
            bottomShowing = bottomPresenter.isShowing();
        }

        return topShowing || bottomShowing;
    }

    @Override
    public boolean isSupportSpeedPlay() {
        IVideoPlayerModel videoPlayerModel = presenter.getVideoPlayerModel();
        if (videoPlayerModel == null) {
            return false;
        }
        // Speed play is supported only when the core kernel is the SDK core or the HCDN kernel;
        // any other kernel returns false.
        boolean decodeMode = DLController.getInstance().isSdkCoreKernel()
                || DLController.getInstance().isHcdnKernel();
        if (decodeMode) {
            return true;
        }
        return false;
    }

    /**
     * 切换视频数据model
     */
    public void changeModel() {
        // Hands the current model to the bottom, top and watermark; the middle presenter is not
        // updated here.
        if (bottomPresenter != null) {
            bottomPresenter.changeModel(getVideoPlayerModel());
        }

        if (topPresenter != null) {
            topPresenter.changeModel(getVideoPlayerModel());
        }

        if (waterMarkPresenter != null) {
            waterMarkPresenter.setVideoModel(getVideoPlayerModel());
        }
    }

    /**
     * Overridable factory for the bottom region. initComponents calls it, so a subclass can supply
     * its own bottom presenter.
     */
    protected ILandscapeBottomPresenter createBottomPresenter(
            Activity activity,
            RelativeLayout container,
            IVideoPlayerModel videoPlayerModel,
            VideoViewConfig videoViewConfig
    ) {
        return new LandscapeBaseBottomPresenter(activity, container, videoPlayerModel, videoViewConfig);
    }

    @Override
    public boolean canAdjustBrightness() {
        if ((videoViewConfig.isMicroMode || isMicroOrAudioSeekMode()) && speedController != null && !speedController.isShowing()) {
            return false;
        }
        Long value = videoViewConfig.getLandscapeGestureConfig();
        return value == null || ComponentsHelper.isEnable(ComponentSpec.getComponent(value), 64L);
    }

    /**
     * Overridable factory for the right panel. The listener passed in is the field's value at
     * initComponents time.
     */
    protected PanelManager createRightPanel(Activity activity, IVideoPlayerModel videoPlayerModel, ControlPanelListener controlPanelListener) {
        return new PanelManager(activity, videoPlayerModel, controlPanelListener);
    }

    /**
     * Prefers the watermark view under the player root view and falls back to the activity's view
     * tree. The view passed to WaterMarkManager may be null if neither has it.
     */
    protected WaterMarkManager createWaterMarkPresenter(Activity activity, IVideoPlayerModel videoPlayerModel) {
        WaterMarkImageView waterMarkImageView = null;
        View root = null;
        if (presenter != null && presenter.getView() != null) {
            root = ((IVideoPlayerContract.IView) presenter.getView()).getQiyiVideoRootView();
        }
        if (root != null) {
            waterMarkImageView = root.findViewById(ViewIds.waterMarkView);
        }
        if (waterMarkImageView == null) {
            waterMarkImageView = activity.findViewById(ViewIds.waterMarkView);
        }
        return new WaterMarkManager(waterMarkImageView, videoPlayerModel);
    }

    @Override
    public ControlPanelListener getPanelListener() {
        return controlPanelListener;
    }

    /**
     * 设置是否支持seek手势和拖动seek
     */
    public void setSeekEnabled(boolean enable) {
        // Also writes the inherited gestureEnabled flag, which onPlayInfoFetched checks before
        // creating the seek panel.
        gestureEnabled = enable;
        if (bottomPresenter != null) {
            bottomPresenter.enableSeek(enable);
        }
    }


    @Override
    public void onActivityCreate() {
        Log.i(tag, "onActivityCreate");
    }

    @Override
    public void onActivityDestroy() {
        Log.i(tag, "onActivityDestroy");
        // Destroy releases everything; the other lifecycle callbacks apart from finish and resume
        // only log.
        release();
    }

    @Override
    public void onActivityFinish() {
        if (rightPanelPresenter != null) {
            rightPanelPresenter.finish();
        }
    }

    @Override
    public void onActivityPause() {
        Log.i(tag, "onActivityPause");
    }

    @Override
    public void onActivityResume() {
        // On resume the bottom text for spec 4096 is refreshed. An open right panel is dismissed
        // and then resumed. A pending rate is cleared for a logged-in valid VIP, and auto-hide is
        // restarted when it is enabled and the bars are showing.
        try {

            Log.i(tag, "onActivityResume");
            refreshBottomComponentText();
            if (rightPanelPresenter != null && rightPanelPresenter.isShowing()) {
                rightPanelPresenter.dismiss();
                rightPanelPresenter.resume();
            }

            if (IVPassportWrapper.obtain(container).isLogin() && IVPassportWrapper.obtain(container).isValidVip() && pendingRate != null) {
                pendingRate = null;
            }
            if (DeviceFeatures.isAutoHideEnabled()
                    && topPresenter != null
                    && bottomPresenter.isShowing()) {
                resetAutoHide();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStart() {
        Log.i(tag, "onActivityStart");
    }

    @Override
    public void onActivityStop() {
        Log.i(tag, "onActivityStop");
    }

    @Override
    public void onBottomRightShow(boolean isShow) {
        // The login tip is offered only while the bottom-right area is hidden. The presenter's
        // bottom tips value is passed as the type, so updateLoginTips shows the tip only for types
        // 0 and 9.
        updateLoginTips(!isShow, presenter.isBottomTipsShowing());
    }

    public void onCompletion() {
        if (topPresenter != null) {
            topPresenter.onCompletion();
        }

        if (middlePresenter != null) {
            middlePresenter.onCompletion();
        }

        if (bottomPresenter != null) {
            bottomPresenter.onCompletion();
        }
    }

    /**
     * Back is consumed (true) only to close an open right panel; otherwise it falls through to the
     * caller.
     */
    public boolean onKeyBack() {
        if (isLocked()) {
            this.onTapLocked();
            return true;
        }
        return false;
    }

    /**
     * The login result is ignored; the top region refreshes in both cases.
     */
    public void onLogin(boolean result) {
        if (topPresenter != null) {
            topPresenter.updateComponent();
        }
    }

    /**
     * 刷新进度条
     */
    @Override
    public void onProgressChanged(long currentPosition) {
        // While a seek drag is active the bar keeps the dragged value. The progress tips still
        // receive every position.
        if (bottomPresenter != null) {
            if (!seeking) {
                bottomPresenter.updateProgress(currentPosition);
            }
        }
        if (progressTipsPresenter != null) {
            progressTipsPresenter.onTimeChanged(currentPosition);
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if (controlPanelListener != null) {
            controlPanelListener.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onProjectionDialogShow() {
        if (controlPanelListener != null) {
            controlPanelListener.onProjectionDialogShow();
        }

    }

    @Override
    public void onStartMovie() {
        super.onStartMovie();
        if (bottomPresenter != null) {
            bottomPresenter.onStartMovie();
        }

        IVideoPlayerModel videoPlayerModel = getVideoPlayerModel();
        if (videoPlayerModel != null
                && !videoPlayerModel.isCurrentPlayAudioMode()
                && !videoPlayerModel.isAudioMode()) {
            showOrHiddenWaterMarkView(true);
            if (progressTipsPresenter != null) {
                progressTipsPresenter.setVisibleFlag(true);
            }
            seekPanel = createSeekPanel();
            seekPanel.setPlayerInfo(getPlayerInfo());
        }
    }

    @Override
    public void onStartToSeek(int progress) {
        // Remembers the position where the drag began and stops auto-hide so the bars stay up
        // during the drag.
        previousPosition = progress;
        cancelAutoHide();
    }

    /**
     * seek结束
     */
    @Override
    public void onStopToSeek() {
        Logger2.log(tag, "hiddenGestureView from onStopToSeek");
        // Dismisses the panels, then restarts auto-hide.
        dismissPanels();
        resetAutoHide();
    }

    /**
     * Creates the right panel, attached to the container's parent, then the top, middle and bottom
     * presenters, each with this as parent. setControlPanelListener must be called first, because
     * the listener's current value goes into the right panel and top presenter constructors.
     * setPlayerComponentClickListener should come after, since only presenters that already exist
     * receive it.
     */
    public void initComponents() {
        try {
            rightPanelPresenter = createRightPanel(activity, getVideoPlayerModel(), controlPanelListener);
            rightPanelPresenter.attach((ViewGroup) container.getParent());
            rightPanelPresenter.setConfig(videoViewConfig);

            Long topStatus = this.videoViewConfig.getLandscapeTopConfig();
            // A null top config falls back to LandscapeTopConfigBuilder.DEFAULT; the middle config
            // below does the same with its own DEFAULT.
            long topConfig = topStatus == null ? LandscapeTopConfigBuilder.DEFAULT : this.videoViewConfig.getLandscapeTopConfig();
            topPresenter = new LandscapeBaseTopPresenter(activity, container, getVideoPlayerModel(), videoViewConfig, controlPanelListener);
            topPresenter.setParentPresenter(this);
            topPresenter.initTopComponent(topConfig);

            Long middleStatus = this.videoViewConfig.getLandscapeMiddleConfig();
            long componentConfig = middleStatus == null ? LandscapeMiddleConfigBuilder.DEFAULT : this.videoViewConfig.getLandscapeMiddleConfig();
            middlePresenter = new LandscapeBaseMiddlePresenter(activity, container, presenter, videoViewConfig.getLandscapeMiddleComponent());
            middlePresenter.setParentPresenter(this);
            middlePresenter.initMiddleComponent(componentConfig);

            bottomPresenter = createBottomPresenter(activity, container, getVideoPlayerModel(), videoViewConfig);
            bottomPresenter.setParentPresenter(this);

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * 点击上一个专辑
     */
    @Override
    public void performPlayPreviousClick() {
        // The superclass handles the click first, then the bottom bar reacts.
        super.performPlayPreviousClick();
        if (bottomPresenter != null) {
            bottomPresenter.performPlayPreviousClick();
        }
    }

    @Override
    public void onFullscreenChanged(int previousPosition) {
        // Applies the position carried across the fullscreen change, then stores it as the
        // previous position.
        applySeekPosition(previousPosition);
        this.previousPosition = previousPosition;
    }

    /**
     * Unlike the other gesture checks, a null config means false here. Only an explicit flag 4096
     * turns on this mode.
     */
    boolean isMicroOrAudioSeekMode() {
        Long value = videoViewConfig.getLandscapeGestureConfig();
        return value != null && ComponentsHelper.isEnable(ComponentSpec.getComponent(value), 4096L);
    }

    public void refreshBottomComponentText8192() {
        if (bottomPresenter != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(8192L);
            bottomPresenter.updateComponentText(spec);
        }
    }

    public void onPlayStateChanged(int previousState, int currentState, int playState, boolean isOnPrepared) {
        // Play state 2 together with a prepared flag refreshes the progress from the model and
        // shows the panel. Any other combination hides the panel and closes the right panel.
        if (playState == 2 && isOnPrepared) {
            if (presenter != null) {
                onProgressChanged(presenter.getVideoPlayerModel().getCurrentPosition());
            }
            showPanel();
        } else {
            hidePanel();
            onTapLocked();
        }
    }

    public void onEndPlayVideo() {
        // Closes the right panel before the bottom and top regions react to the end of playback.
        this.onTapLocked();
        if (bottomPresenter != null) {
            bottomPresenter.onEndPlayVideo();
        }

        if (topPresenter != null) {
            topPresenter.onEndPlayVideo();
        }
    }

    public void selectEpisode(IVPlayerContract.IVPlayerMedia episode, PlayerPB2NextData pingbackNextData) {
        if (bottomPresenter != null) {
            bottomPresenter.selectEpisode(episode, pingbackNextData);
        }
    }

    /**
     * Stored for later events and handed to each sub-presenter that already exists. A presenter
     * created after this call does not get it from here.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        this.playerComponentClickListener = listener;
        if (topPresenter != null) {
            topPresenter.setPlayerComponentClickListener(listener);
        }

        if (middlePresenter != null) {
            middlePresenter.setPlayerComponentClickListener(listener);
        }

        if (bottomPresenter != null) {
            bottomPresenter.setPlayerComponentClickListener(listener);
        }
    }

    public void showDanmakuSetPanel() {
        if (bottomPresenter != null) {
            bottomPresenter.showDanmakuSetPanel();
        }
    }

    public void showEpisodePanel() {
        if (bottomPresenter != null) {
            bottomPresenter.showEpisodePanel();
        }
    }

    /**
     * 显示或者隐藏水印
     */
    @Override
    public void showOrHiddenWaterMarkView(boolean show) {
        Logger2.log("waterMark", "showOrHiddenWaterMarkView:" + show);
        try {
            // A request to show is dropped while an ad is showing or while the core is releasing
            // or released. Requests to hide always reach the watermark manager.
            if (show && (getVideoPlayerModel() != null &&
                    (isAdShowing() ||
                            ((getVideoPlayerModel().getCurrentState() != null) && (getVideoPlayerModel().getCurrentState() instanceof BaseState) && (((BaseState) getVideoPlayerModel().getCurrentState()).isOnCoreReleaseingOrReleased()))
                    ))
            ) {
                return;
            }
            if (waterMarkPresenter != null) {
                waterMarkPresenter.refreshWatermark(show);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void showRatePanel() {
        if (bottomPresenter != null) {
            bottomPresenter.showRatePanel();
        }
    }

    @Override
    public void showRightPanel(int type) {
        // Opening a right panel also notifies the mask-layer listener if set, and hides the
        // control bars so they do not overlap the panel.
        if (rightPanelPresenter != null) {
            rightPanelPresenter.showPanel(type, true);
        }
        if (maskLayerListener != null) {
            maskLayerListener.onShowRightPanel(type);
        }
        hidePanel();
    }

    @Override
    public void showRightPanel(int type, View toggle) {
        if (rightPanelPresenter != null) {
            rightPanelPresenter.showPanel(type, true);
        }
        if (maskLayerListener != null) {
            maskLayerListener.onShowRightPanel(type);
        }
        hidePanel();
    }

    public void showSpeedPanel() {
        if (bottomPresenter != null) {
            bottomPresenter.showSpeedPanel();
        }
    }

    public void switchDolbyFail() {
        if (bottomPresenter != null) {
            bottomPresenter.switchDolbyFail();
        }
    }

    @Override
    @Deprecated
    public void switchSoundChannel(Integer channel) {
        if (bottomPresenter != null) {
            bottomPresenter.changeSoundChannel(channel);
        }
    }

    public void onPlayInfoFetched() {
        PlayerInfo playerInfo = getPlayerInfo();
        // The speed controller receives the info before the gesture check, so it is updated even
        // when seek gestures are disabled.
        if (speedController != null) {
            speedController.onFetchVPlaySuccess(playerInfo);
        }
        if (!gestureEnabled) {
            return;
        }
        // With gestures enabled, the seek panel is created once or reused, and given the fresh
        // player info.
        seekPanel = createSeekPanel();
        seekPanel.setPlayerInfo(playerInfo);
    }

    @Override
    public void updateAlbumAndNextBtn() {
        if (topPresenter != null) {
            // Refreshes the top title, the bottom album and next buttons, and the middle
            // suggestion.
            topPresenter.upTitle();
        }

        if (bottomPresenter != null) {
            bottomPresenter.updateAlbumAndNextBtn();
        }

        if (middlePresenter != null) {
            middlePresenter.showSuggest();
        }
    }

    public void updateAudioModeUI(boolean audioMode) {
        if (topPresenter != null) {
            topPresenter.updateAudioModeUI(audioMode);
        }

        if (bottomPresenter != null) {
            bottomPresenter.updateAudioModeUI(audioMode);
        }

        if (middlePresenter != null) {
            middlePresenter.updateAudioModeUI(audioMode);
        }
    }

    public void updateDolbyChangeProgress(int changePannelPosition) {
        if (bottomPresenter != null) {
            bottomPresenter.updateDolbyChangeProgress(changePannelPosition);
        }
    }

    public void updateOnlyYouLayout() {
        if (bottomPresenter != null) {
            bottomPresenter.updateOnlyYouLayout();
        }
    }

    public void updateOnlyYouProgress() {
        // Guarded like updatePlayButtonState: the exception is rethrown only when
        // Logger2.isDebug() is true.
        try {
            if (bottomPresenter != null) {
                bottomPresenter.updateOnlyYouProgress();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void updatePanel() {
        if (topPresenter != null) {
            topPresenter.updateComponent();
        }

        if (middlePresenter != null) {
            middlePresenter.updateComponent();
        }

        if (bottomPresenter != null) {
            bottomPresenter.updateComponent();
        }
    }

    public void updateRightPanel() {
        // Only dismisses an open panel; nothing happens when it is closed or null.
        if (rightPanelPresenter != null && rightPanelPresenter.isShowing()) {
            rightPanelPresenter.dismiss();
        }
    }

    public void updateYueyinChangeProgress(int changePannelPosition) {
        if (bottomPresenter != null) {
            bottomPresenter.updateYueyinChangeProgress(changePannelPosition);
        }
    }

    /**
     * 隐藏中间组件
     */
    @Override
    public void updateLayout() {
        try {
            // Despite its name, this only hides the middle region.
            if (middlePresenter != null) {
                middlePresenter.hideComponent();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void onSpeedLimit(boolean isOpen) {
        Log.i(tag, "onSpeedLimit");
        // The isOpen flag is ignored; every region refreshes.
        updatePanel();
    }

    /**
     * Applies the tip visibility. Logged-in users, a visible bottom-right area, trial watching and
     * the isElreLioScene case always hide the tip and stop the timer. Otherwise true shows the
     * long text with a 15000 ms timer, or the short text if the swap already happened, and false
     * clears and hides it. It expects the tip to exist, which updateLoginTips ensures before
     * calling it.
     */
    public void realUpdateLoginTips(boolean visibility) {
        Log.i(tag, "realUpdateLoginTips " + visibility);
        // Read before any change, so the timer is started only when the tip goes from hidden to
        // shown. A repeated show call while visible does not restart the countdown.
        boolean tipAlreadyShow = loginTipView != null && loginTipView.getVisibility() == View.VISIBLE;

        boolean isLoggedIn = PassportHelper.isLoggedIn();
        if (isLoggedIn || bottomPresenter.isBottomRightShow() || getVideoPlayerModel().isInTrialWatchingState()
                || getVideoPlayerModel().isElreLioScene()) {
            cancelHideTips();
            loginTipView.setVisibility(View.GONE);
            return;
        }

        if (visibility) {
            if (loginTextSet) {
                cancelHideTips();
                setLoginText();
            } else {
                setLoginSaveText();
                if (!tipAlreadyShow) {
                    scheduleHideTips();
                }
            }
            loginTipContainer.setVisibility(View.VISIBLE);
            loginTipView.setVisibility(View.VISIBLE);
            loginTipView.setContentDescription(loginTipView.getText());
            // An impression pingback is sent on every show call, including repeated ones while
            // already visible.
            PingbackStatistics.sendCommonPingback(
                    new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("login_btn"));
        } else {
            cancelHideTips();
            loginTipView.setText("");
            loginTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Used by canAdjustVolume, canAdjustBrightness and onPlayInfoFetched; it stays null until set,
     * and release nulls it.
     */
    public void setSpeedController(SpeedMaskPresenter speedController) {
        this.speedController = speedController;
    }
}
