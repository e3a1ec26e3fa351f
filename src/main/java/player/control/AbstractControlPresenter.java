/*
 * Turns touch gestures into seeking, volume and brightness changes and drives a control panel that
 * hides itself. The constructor builds a ControlPanelHandler and a ScreenGestureListener wired to
 * it. handleTouchEvent feeds each MotionEvent to both, the listener reports gestures to the
 * handler, and the handler checks the subclass's can* answers before calling onSeekScroll,
 * onVolumeScroll and the others here. Timers run as handler messages: 99 hides the panel and 1
 * dismisses the gesture panels. After release, getVideoPlayerModel returns null, so gesture and
 * panel methods cannot run.
 */
package player.control;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.widgets.WaterMarkManager;

import app.control.BaseMaskView;
import app.control.BrightnessPopupWindow;
import app.control.VolumeGestureWindow;
import app.playerutil.RequestParamFactory;
import app.startup.DeviceFeatures;
import app.logging.Logger2;

public abstract class AbstractControlPresenter implements ControlPresenter {

    private String logTag = "AbsCommonControlPresenter";

    protected RelativeLayout container;
    protected Activity activity;
    protected ControlPanelHandler uiHandler;
    protected IVideoPlayerContract.Presenter presenter;

    /**
     * applySeekPosition compares each new position with this to choose between the forward and
     * backward display.
     */
    protected int previousPosition = 0;
    protected BaseMaskView seekPanel;
    /**
     * When false, seek drags neither move the target nor seek; volume and brightness gestures do
     * not check it.
     */
    protected boolean gestureEnabled = true;
    /**
     * Target of the seek drag in progress, with -1 meaning none. While it is -1, calcSeekPosition
     * starts from the player's current position; during a drag, each step builds on the previous
     * target.
     */
    private int pendingSeekPosition = -1;

    private VolumeGestureWindow volumePanel;
    private BrightnessPopupWindow brightnessPanel;

    private GestureDetector gestureDetector;
    private ScreenGestureListener gestureListener;

    private VideoViewListener videoViewListener;

    /**
     * Set by onStartMovie and cleared each time showPanel runs.
     */
    protected boolean movieStarted;

    public abstract boolean canSingleTap();

    public abstract boolean canDoubleTap();

    @Override
    public abstract boolean canAdjustBrightness();

    @Override
    public abstract boolean canAdjustVolume();

    public abstract boolean canSeek();

    /**
     * Acts only when immersive mode is on. One set of system UI flags is used when leaving
     * fullscreen while playing; otherwise the flags depend on whether touch or panel lock is
     * active.
     */
    @Deprecated
    protected void applyFullscreenUi(boolean fullscreen) {
        if (DeviceFeatures.isImmersiveModeEnabled()) {
            if (!fullscreen && (presenter.isPlaying() || !DeviceFeatures.isImmersiveModeEnabled())) {
                activity.getWindow().getDecorView().setSystemUiVisibility(4102);
            } else {
                int visibility = !DeviceFeatures.isTouchLocked() && !DeviceFeatures.isPanelLocked() ? 4352 : 16;
                activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
            }
            // black background behind the system bars
            activity.getWindow().getDecorView().setBackgroundColor(-16777216);
        }
    }

    public void resetAutoHide() {
        scheduleAutoHide();
    }

    /**
     * Removes pending messages whose obj is the "hide control" token that scheduleAutoHide
     * attaches, which drops the pending hide.
     */
    public void cancelAutoHide() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages("hide control");
        }
    }

    /**
     * Each panel is closed only if it was built and is showing. onPanelsDismissed runs only when
     * the seek panel was one of them. The handler's message 1 and release both call this.
     */
    public void dismissPanels() {
        if (volumePanel != null && volumePanel.isShowing()) {
            volumePanel.dismiss();
        }

        if (brightnessPanel != null && brightnessPanel.isShowing()) {
            brightnessPanel.dismiss();
        }

        if (seekPanel != null && seekPanel.isShowing()) {
            seekPanel.hide();
            onPanelsDismissed();
        }
    }

    @Override
    public void updatePanel() {

    }

    protected void onPanelsDismissed() {
        // do nothing
    }

    // hides the control panel after five seconds
    private void scheduleAutoHide() {
        if (uiHandler == null) {
            return;
        }
        // Removing any queued 99 first leaves one pending hide at most, so each call restarts the
        // five-second countdown instead of adding a second one.
        uiHandler.removeMessages(99);
        Message msg = Message.obtain();
        msg.what = 99;
        msg.obj = "hide control";
        uiHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * The container must be a RelativeLayout, or the cast throws ClassCastException. The handler
     * is built before initGesture because the listener takes it as its operator.
     */
    public AbstractControlPresenter(Activity activity, ViewGroup container, IVideoPlayerContract.Presenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.container = (RelativeLayout) container;
        this.uiHandler = new ControlPanelHandler(this);
        initGesture();
    }

    private void initGesture() {
        gestureListener = new ScreenGestureListener(activity, container);
        gestureListener.setOperator(uiHandler);
        gestureDetector = new GestureDetector(activity, gestureListener);
    }

    /**
     * Moves the position by a quarter of the duration for each container width of step. Example:
     * duration 100000, width 1000, step 40 from position 20000 gives 20000 + 25000*40/1000 =
     * 21000. A negative step moves back, the result is clamped to 0..duration, and a zero width
     * leaves the position unchanged.
     */
    private int calcSeekPosition(int velocity) {
        int duration = (int) getVideoPlayerModel().getDuration();
        int seekOffset = duration / 4;

        int position;
        if (pendingSeekPosition == -1) {
            position = (int) getVideoPlayerModel().getCurrentPosition();
        } else {
            position = pendingSeekPosition;
        }
        int width = container.getWidth();
        if (width > 0) {
            position += seekOffset * velocity / width;
        }
        position = Math.max(0, position);
        position = Math.min(duration, position);
        return position;
    }

    /**
     * Tells the listener the UI is hidden and drops the pending auto-hide, since there is nothing
     * left to hide.
     */
    @Override
    public void hidePanel() {
        if (videoViewListener != null) {
            videoViewListener.onPlayerUIShow(false);
        }
        cancelAutoHide();
    }

    /**
     * Starts the five-second auto-hide before telling the listener the UI is shown.
     */
    public void showPanel() {
        movieStarted = false;
        scheduleAutoHide();
        if (videoViewListener != null) {
            videoViewListener.onPlayerUIShow(true);
        }
    }

    public void onStartMovie() {
        movieStarted = true;
    }

    public boolean isAdShowing() {
        if (getVideoPlayerModel() != null) {
            return getVideoPlayerModel().isAdShowing();
        }
        return false;
    }

    /**
     * While locked, taps go to onTapLocked and never toggle the panel. Otherwise a tap flips the
     * visibility that isShowing reports.
     */
    public void onSingleTap() {
        if (isLocked()) {
            onTapLocked();
            return;
        }
        if (isShowing()) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    /**
     * Shows the seek panel for a position given from outside. The direction comes from
     * previousPosition rather than from a gesture type, and the player is not seeked here.
     */
    protected void applySeekPosition(int position) {
        seekPanel = createSeekPanel();
        if (!seekPanel.isShowing()) {
            seekPanel.setDuration((int) getVideoPlayerModel().getDuration());
            seekPanel.show();
        }
        boolean forward = position > previousPosition;

        try {
            seekPanel.updatePosition(position, forward, !getVideoPlayerModel().isAudioMode());
        } catch (NullPointerException e) {
            // ignored.
        }
    }

    protected abstract BaseMaskView createSeekPanel();

    protected void onSeekChanged(int type, int velocity, int position) {
        // do nothing
    }

    protected void onSeekEnd(int type, int velocity, int position) {
        // do nothing
    }

    /**
     * player time seek
     */
    void onSeekScroll(int type, int velocity) {
        if (!gestureEnabled) {
            return;
        }

        // createSeekPanel runs on every step and its result is stored, so the subclass decides
        // whether the same panel comes back. The duration is set only while the panel is not yet
        // showing.
        seekPanel = createSeekPanel();
        if (!seekPanel.isShowing()) {
            seekPanel.setDuration((int) getVideoPlayerModel().getDuration());
            seekPanel.show();
        }
        final int position = calcSeekPosition(velocity);
        // Storing the target lets the next step build on it and tells onSeekScrollEnd where to
        // seek.
        pendingSeekPosition = position;
        boolean forward = type == ScreenGestureListener.FAST_FORWARD;

        try {
            seekPanel.updatePosition(position, forward, !getVideoPlayerModel().isAudioMode());
        } catch (NullPointerException e) {
            // ignored.
        }

        onSeekChanged(type, velocity, position);
    }

    /**
     * Seeks once, to the last target shown during the drag, and starts playback if it is paused.
     * It then clears the target so the next drag starts from the real position, and restarts
     * auto-hide.
     */
    void onSeekScrollEnd(int type, int velocity) {
        if (!gestureEnabled) {
            return;
        }

        int position = pendingSeekPosition;

        getVideoPlayerModel().seekTo(position);

        if (!presenter.isPlaying()) {
            presenter.start();
        }
        pendingSeekPosition = -1;

        onSeekEnd(type, velocity, position);
        scheduleAutoHide();
    }

    public abstract void seekToProgress(int progress, int maxProgress);

    /**
     * The volume window is built on first use and kept, and its callback passes each new volume to
     * videoViewListener. Each call anchors it to the render size again, shows it if hidden and
     * adjusts it by the distance the gesture reported.
     */
    public void onVolumeScroll(int type, float velocity) {
        Log.i(logTag, "onGestureVolumeScroll() gestureDistance: " + velocity);

        if (DeviceFeatures.isVolumeGestureDisabled()) {
            return;
        }
        if (volumePanel == null) {
            volumePanel = new VolumeGestureWindow(activity, container, new VolumeGestureWindow.VolumeCallback() {
                @Override
                public void callback(int value) {
                    if (videoViewListener != null) {
                        videoViewListener.onVolumeChanged(value);
                    }
                }
            });
        }
        volumePanel.setAnchor(presenter.getVideoPlayerModel().getRenderWidth(), getVideoPlayerModel().getRenderHeight());
        if (!volumePanel.isShowing()) {
            Logger2.info(logTag, "show volume pop window from onGestureVolumeScroll");
            volumePanel.show();
        }
        volumePanel.adjustByDistance(velocity);
    }

    /**
     * Built on first use like the volume window, but its anchor size is set only when it is shown,
     * not on every drag step.
     */
    public void onBrightnessScroll(int type, float velocity) {
        if (DeviceFeatures.isBrightnessGestureDisabled()) {
            return;
        }
        if (brightnessPanel == null) {
            brightnessPanel = new BrightnessPopupWindow(activity, container);
        }
        if (!brightnessPanel.isShowing()) {
            brightnessPanel.setAnchorSize(getVideoPlayerModel().getRenderWidth(), getVideoPlayerModel().getRenderHeight());
            brightnessPanel.showAtCenter();
        }
        brightnessPanel.onVerticalDrag(velocity);
    }

    public void onVolumeScrollEnd(int type, float velocity) {

    }

    public void onBrightnessScrollEnd(int type, float velocity) {

    }

    public void onLongPressStart() {

    }

    public void onLongPressEnd() {

    }

    /**
     * downX keeps the x of the last ACTION_DOWN for the whole gesture. Under touch or panel lock,
     * gestures starting within 100 px of the view's left edge are refused. The detector sees each
     * event first, so its scroll callbacks run before handleTouch ends the scroll on ACTION_UP;
     * handleTouch's result is returned.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        Log.i(logTag, "onTouchEvent() downX: " + downX);
        if(DeviceFeatures.isTouchLocked() || DeviceFeatures.isPanelLocked()) {
            if(downX < 100) {
                return false;
            }
        }

        if(gestureDetector == null){
            return false;
        }

        boolean ret = gestureDetector.onTouchEvent(event);


        /**
         * 手势控制相关逻辑
         */
        if(null != gestureListener){
            return gestureListener.handleTouch(event);
        }

        return ret;
    }

    @Override
    public int getVolumeLevel() {
        return VolumeGestureWindow.getCurrentVolume();
    }

    @Override
    public int getVolumeMax() {
        return VolumeGestureWindow.getMaxVolume();
    }

    /**
     * Shows the same window a volume drag uses, then calls the handler's stop callback as if a
     * drag had ended. When canAdjustVolume is true, this dismisses the window one second later.
     */
    @Override
    public void setVolumeLevel(int level) {
        if (volumePanel == null) {
            volumePanel = new VolumeGestureWindow(activity, container, new VolumeGestureWindow.VolumeCallback() {
                @Override
                public void callback(int value) {
                    if (videoViewListener != null) {
                        videoViewListener.onVolumeChanged(value);
                    }
                }
            });
        }
        volumePanel.setAnchor(getVideoPlayerModel().getRenderWidth(), getVideoPlayerModel().getRenderHeight());
        if (!volumePanel.isShowing()) {
            Logger2.info(logTag, "show volume pop window from updateVolumeValue");
            volumePanel.show();
        }
        volumePanel.setVolume(level);
        uiHandler.onStopVolumeScroll(ScreenGestureListener.VOLUME_DOWN, 0);
    }

    @Override
    public float getBrightnessLevel() {
        return BrightnessPopupWindow.getMaxBrightness();
    }

    @Override
    public int getScreenBrightness(Activity activity) {
        return BrightnessPopupWindow.getCurrentBrightness(activity);
    }

    /**
     * Same pattern as setVolumeLevel: after the update, onStopBrightnessScroll queues the
     * dismissal when canAdjustBrightness is true.
     */
    @Override
    public void setBrightnessLevel(int level) {
        if (brightnessPanel == null) {
            brightnessPanel = new BrightnessPopupWindow(activity, container);
        }
        if (!brightnessPanel.isShowing()) {
            brightnessPanel.setAnchorSize(getVideoPlayerModel().getRenderWidth(), getVideoPlayerModel().getRenderHeight());
            brightnessPanel.showAtCenter();
        }
        brightnessPanel.updateBrightness(level);
        uiHandler.onStopBrightnessScroll(ScreenGestureListener.BRIGHTNESS_UP, 0);
    }

    public boolean isLocked() {
        return false;
    }

    public void onTapLocked() {
        // do nothing
    }

    public PlayerInfo getPlayerInfo() {
        if (getVideoPlayerModel() != null) {
            return getVideoPlayerModel().getCurrentPlayerInfo();
        }
        return null;
    }

    public IVideoPlayerModel getVideoPlayerModel() {
        if (presenter != null) {
            return presenter.getVideoPlayerModel();
        }
        return null;
    }

    public abstract WaterMarkManager getPipController();

    /**
     * Entering picture-in-picture hides the control panel first. Both entering and leaving are
     * passed on to the watermark controller.
     */
    public void onPipModeChanged(boolean isPipMode) {
        if (isPipMode) {
            hidePanel();
        }
        getPipController().setControllerVisible(isPipMode);
    }

    public void onPipModeChanged(boolean isPipMode, int width, int height) {
        if (isPipMode) {
            hidePanel();
        }
        getPipController().updatePipMode(isPipMode, width, height);
    }

    public abstract void showOrHiddenWaterMarkView(boolean isLandscape);

    public void performPlayPreviousClick() {

    }

    /**
     * Pausing cancels auto-hide so the panel stays up while paused, and starting schedules it
     * again. Both calls are sent as user requests.
     */
    public void togglePlayPause() {
        if (presenter != null) {
            if (presenter.isPlaying()) {
                presenter.pause(RequestParamFactory.createUserRequest());
                cancelAutoHide();
            } else {
                presenter.start(RequestParamFactory.createUserRequest());
                scheduleAutoHide();
            }
        }
    }

    /**
     * Running sum of mouse vertical scroll, so onVolumeScroll receives the total rather than the
     * single step. Example: two events of 1.0 pass 1 and then 2.
     */
    float scrollY;

    public boolean onGenericMotion2(MotionEvent event) {
        float amount = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        scrollY += amount;
        onVolumeScroll(1, scrollY);
        Log.i(logTag, "onGenericMotion() scrollY: " + scrollY);
        return false;
    }

    /**
     * Pending messages are removed first, so a queued hide or dismiss cannot reach a half-released
     * presenter. The panels are dismissed before their references are dropped.
     */
    public void release() {
        activity = null;
        presenter = null;
        gestureDetector = null;
        uiHandler.removeCallbacksAndMessages(null);
        Logger2.info(logTag, "hiddenGestureView from release");
        dismissPanels();
        brightnessPanel = null;
        volumePanel = null;
    }

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    /**
     * Kept from the last ACTION_DOWN, so the lock check in handleTouchEvent applies to every event
     * of that gesture.
     */
    float downX = 0;

}
