/*
 * Shows video playback in a draggable overlay window that a subclass drives by assigning videoView
 * and calling the protected update methods. onStartCommand builds the window through initViews,
 * which wires every control to one click listener and the root view to a drag and gesture
 * listener. Any click or tap restarts a three-second timer on the main-looper handler that hides
 * the controls again. isExpanded switches the window between 560x320 and 1260x720, and isLoading,
 * set by showError, decides which controls showControls reveals. The close action, close button or
 * full-screen switch stop the service, and onDestroy removes the window.
 */
package com.galrivan.iv.player;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;

import app.playerutil.PlayerResources;
import app.playerutil.RequestParamFactory;

import org.velreren.context.QyContext;

import app.res.ids.DrawableRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

public abstract class BaseFloatService extends Service
{

    protected QiyiVideoView videoView;
    protected View rootView;
    protected Intent intent;
    protected ImageView playButton;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup controlsLayout;
    private View rewindButton;
    private View forwardButton;
    private ProgressBar progressBar;
    private ViewGroup loadingLayout;
    private View containerView;
    private TextView errorText;
    private View maskView;
    private boolean isExpanded = false;
    private boolean isLoading = false;
    /**
     * Only message 1 is ever posted, and any message hides the controls and the mask.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg)
        {
            showControls(false);
            super.handleMessage(msg);
        }
    };

    /**
     * Removing the pending message first keeps at most one hide pending, so each call restarts the
     * full 3000 ms countdown rather than stacking timers.
     */
    private void scheduleHide()
    {
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v)
        {
            // Any click counts as activity and pushes the auto-hide back, even a click that closes
            // the window.
            scheduleHide();
            if (v.getId() == IdRes.closeButton) {
                SpeakerPB2Statics pb = new SpeakerPB2Statics();
                PingbackStatistics.sendEventPingback(
                        pb.setPage(PlayerLauncher.getPlayMode()).setBlock("small_play_control").setAction("close_small_play"), false);
                finishService();
            } else if (v.getId() == IdRes.rewindButton) {
                seekBy(-15000);
            } else if (v.getId() == IdRes.forwardButton) {
                seekBy(15000);
            } else if (v.getId() == IdRes.scaleButton) {
                toggleSize();
            } else if (v.getId() == IdRes.fullScreenButton) {
                // The album and video ids of the playing item are passed to the full-screen
                // launcher so it opens the same video, and then the floating service stops.
                PlayerInfo current = videoView.getVideoPlayerModel().getCurrentPlayerInfo();
                PlayerPB2NextData pb2NextData = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "small_play_control", "to_full_play",
                        "0");
                PlayerLauncher.playWithoutHistory(current.getAlbumInfo().getId(), current.getVideoInfo().getId(),
                        "" + current.getAlbumInfo().getCid(), pb2NextData);
                finishService();
            } else if (v.getId() == IdRes.playButton) {
                // Playing state is read before toggling, so the pingback action names what the tap
                // does: "pause" while playing, "play" otherwise.
                boolean isPlaying = videoView.getPresenter().isPlaying();
                SpeakerPB2Statics pb = new SpeakerPB2Statics();
                PingbackStatistics.sendEventPingback(
                        pb.setPage(PlayerLauncher.getPlayMode()).setBlock("small_play_control").setAction(isPlaying ? "pause" : "play"), false);
                if (isPlaying) {
                    videoView.getPresenter().pause(RequestParamFactory.createUserRequest());
                } else {
                    videoView.getPresenter().start(RequestParamFactory.createUserRequest());
                }
            }
        }
    };

    // Scales sizes and margins of the view tree; children of the two excluded groups are left as they are
    private void scaleViewTree(View root, float scale)
    {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (root.getId() != IdRes.unscaledGroup && root.getId() != IdRes.loadingLayout)
                    scaleViewTree(viewGroup.getChildAt(i), scale);
            }
        } else {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = (int) (lp.width * scale);
            lp.height = (int) (lp.height * scale);
            root.setLayoutParams(lp);
        }
        if (root.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
            layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale);
            layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
            layoutParams.rightMargin = (int) (layoutParams.rightMargin * scale);
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
            root.setLayoutParams(layoutParams);
        }
    }

    /**
     * The window is resized first and the child views are scaled afterwards by the same factor, so
     * the controls grow or shrink with the window.
     */
    private void resizeWindow(View root, int w, int h, float scale)
    {
        layoutParams.width = w;
        layoutParams.height = h;
        windowManager.updateViewLayout(root, layoutParams);
        scaleViewTree(root, scale);
    }

    /**
     * Moves playback by ms relative to the current position, for example 100000 + 15000 = 115000.
     */
    private void seekBy(int ms)
    {
        IVideoPlayerModel playerModel = videoView.getVideoPlayerModel();
        int curPos = (int) playerModel.getCurrentPosition();
        int duration = (int) playerModel.getDuration();
        int targetPos = curPos + ms;
        // With a known duration, a forward jump that would reach or pass the end is dropped; for
        // example 100000 + 15000 with duration 110000 does nothing.
        if (duration > 0 && targetPos >= duration) {
            return;
        }
        // Once a trial-watch item has reached its trial end time, no seek is made in either
        // direction.
        if (playerModel.isTrailWatch() && playerModel.getTrailEndTime() <= curPos) {
            return;
        }
        playerModel.seekTo(targetPos);
    }

    /**
     * 1.8 and 0.5555556 are reciprocals, so shrinking undoes the earlier enlargement of the view
     * tree; a 50 px button becomes 90 px and then 50 px again.
     */
    private void toggleSize()
    {
        if (isExpanded) {
            resizeWindow(rootView, 560, 320, 0.5555556f);
        } else {
            resizeWindow(rootView, 1260, 720, 1.8f);
        }
        // The flip must come before the calls below, because updateScaleBackground and
        // updateContainerSize read isExpanded, and the presenter is told the new window size.
        isExpanded = !isExpanded;
        videoView.getPresenter().onConfigurationChanged(layoutParams.width, layoutParams.height, Configuration.ORIENTATION_LANDSCAPE);
        updateScaleBackground();
        updateContainerSize();
    }

    private View scaleButton;

    private void updateScaleBackground()
    {
        // Expanded shows the shrink icon, compact shows the enlarge icon.
        scaleButton.setBackground(PlayerResources.getDrawableByNameDefault((isExpanded) ? "float_tomin" : "float_tomax"));
    }

    /**
     * Called again on every start command, so all field references are rebound to the newly
     * inflated tree.
     */
    protected void initViews()
    {
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(LayoutRes.floatWindow, null);

        // The overlay starts at the compact 560x320 size; not being focusable lets key input go to
        // whatever is underneath, and the screen stays on while the window is shown.
        layoutParams = new WindowManager.LayoutParams(
                560,
                320,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        // A top-left origin makes layoutParams.x and y plain screen offsets, which the drag
        // listener changes directly.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        windowManager.addView(rootView, layoutParams);

        controlsLayout = rootView.findViewById(IdRes.controlsLayout);
        rewindButton = rootView.findViewById(IdRes.rewindButton);
        forwardButton = rootView.findViewById(IdRes.forwardButton);
        scaleButton = rootView.findViewById(IdRes.scaleButton);
        playButton = rootView.findViewById(IdRes.playButton);
        progressBar = rootView.findViewById(IdRes.progressBar);
        maskView = rootView.findViewById(IdRes.maskView);
        loadingLayout = rootView.findViewById(IdRes.loadingLayout);
        containerView = rootView.findViewById(IdRes.containerView);
        errorText = (TextView) rootView.findViewById(IdRes.errorText);

        rootView.findViewById(IdRes.fullScreenButton).setOnClickListener(clickListener);

        rootView.findViewById(IdRes.closeButton).setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        rewindButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        scaleButton.setOnClickListener(clickListener);

        // The listener removes itself on the first layout, so the presenter learns the measured
        // size once; videoView must already be assigned by then.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                // View 布局完成后获取宽高
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = rootView.getMeasuredWidth();
                int height = rootView.getMeasuredHeight();
                videoView.getPresenter().onConfigurationChanged(width, height, Configuration.ORIENTATION_LANDSCAPE);
                Log.d("FloatingWindow", "Width: " + width + ", Height: " + height);
            }
        });
        rootView.setOnTouchListener(new DragTouchListener());
    }

    /**
     * Every event goes to the gesture detector for taps first, and the raw event is then used for
     * dragging.
     */
    private class DragTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
    {

        private float downRawX = 0;
        private float downRawY = 0;
        private int startX;
        private int startY;
        /**
         * The outer service is the detector's context, and this class is its listener for both
         * plain gestures and double taps.
         */
        private GestureDetector gestureDetector = new GestureDetector(BaseFloatService.this, this);

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // A double tap switches between compact and expanded size instead of showing the
            // controls.
            scheduleHide();
            toggleSize();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return true;
        }

        /**
         * Fires only when no second tap follows, so a double tap never also reveals the controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            showControls(true);
            scheduleHide();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The window position and pointer position at touch-down are the base for
                    // every later move in the same gesture.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // New position = start + pointer travel; for example x 100, down at rawX 500,
                    // move to rawX 560 gives x 160.
                    int newX = startX + (int) (event.getRawX() - downRawX);
                    int newY = startY + (int) (event.getRawY() - downRawY);
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    return true;
            }
            return false;

        }
    }

    /**
     * Binding is not supported; the service only runs through start commands.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("BaseFloatService", "service onBind");
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Nulling rootView afterwards stops a second removal of the same window.
        if (rootView != null) {
            windowManager.removeView(rootView);
            // finishService removes the window before Android destroys the service
            rootView = null;
        }
    }

    protected void finishService()
    {
        // Window cleanup happens in onDestroy, which the system calls after stopSelf.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The close action finishes the service (and its player) without creating a window.
        if (intent != null && "com.example.floatingwindow.CLOSE".equals(intent.getAction())) {
            finishService();
            return START_NOT_STICKY;
        }
        // Stored for subclasses; with START_STICKY the system may redeliver a null intent after a
        // restart.
        this.intent = intent;
        PlayerLauncher.setPlayMode("small_play");
        SpeakerPB2Statics pb = new SpeakerPB2Statics();
        PingbackStatistics.sendPagePingback(pb.setPage(PlayerLauncher.getPlayMode()));
        // A repeated start replaces the existing window rather than adding a second one.
        if (rootView != null) {
            windowManager.removeView(rootView);
        }
        initViews();
        // Controls start hidden after three seconds unless the user touches them.
        scheduleHide();
        return START_STICKY;
    }

    /**
     * The bar's maximum is the duration cast to int, so setProgress must be given positions in the
     * same unit.
     */
    protected void initProgress()
    {
        showControls(true);
        progressBar.setMax((int) videoView.getVideoPlayerModel().getDuration());
    }

    protected void showError(boolean show, int code)
    {
        // isLoading also controls which controls showControls reveals, so it is set before the
        // showControls call below.
        isLoading = show;
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
        showControls(true);
        // Code 0 only toggles the loading layout; 27 and 22 each pick their own background and
        // fixed text, and any other code shows the number in the text and in a toast.
        if (code != 0) {
            if (code == 27) {
                containerView.setBackgroundResource(DrawableRes.errorBackground);
                errorText.setText("付费");
            } else if (code == 22) {
                containerView.setBackgroundResource(DrawableRes.networkErrorBackground);
                errorText.setText("网络异常，请检查网络设置");
            } else {
                errorText.setText("播放异常：" + code);
                containerView.setBackgroundResource(DrawableRes.errorBackground);
                Toast.makeText(QyContext.getAppContext(), code + " " + show, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The mask is shown and hidden together with the controls layout.
     */
    protected void showControls(boolean isShow)
    {
        if (isShow) {
            controlsLayout.setVisibility(View.VISIBLE);
            // While loading or in error, the play button, progress bar and seek buttons stay
            // hidden even when the controls layout is visible.
            if (isLoading) {
                playButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                rewindButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                rewindButton.setVisibility(View.VISIBLE);
            }

        } else {
            controlsLayout.setVisibility(View.GONE);
        }
        maskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void updatePlayIcon(boolean isPlay)
    {
        // A playing state shows the pause icon, and a paused state shows the play icon.
        Drawable pause = PlayerResources.getDrawableByNameDefault((isPlay) ? "float_pause" : "float_play");
        playButton.setImageDrawable(pause);
    }

    protected void updateContainerSize()
    {
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // Raw pixel sizes, 120x120 when expanded and 90x90 when compact, kept in step with
        // toggleSize.
        layoutParams.width = (isExpanded) ? 120 : 90;
        layoutParams.height = (!isExpanded) ? 90 : 120;
        containerView.setLayoutParams(layoutParams);
    }

    public void setProgress(long progress)
    {
        // The bar exists only after initViews, so progress updates that arrive earlier are
        // dropped.
        if (progressBar != null) {
            progressBar.setProgress((int) progress);
        }

    }
}
