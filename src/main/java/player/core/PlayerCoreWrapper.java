/*
 * Wraps a playback core (CorePlayer or SystemCorePlayer, chosen in createCore) behind PlayerView
 * and owns the render view it draws into inside the container. Most playback calls pass straight
 * to core through a shared call counter: each call bumps it before touching core and drops it
 * afterwards, and dispose() drives it far negative so later guarded calls are skipped. Setting the
 * video path for a CorePlayer, prepare and release instead hand tasks to messageQueue.
 * attachContext builds the SurfaceView or TextureView and watermark, on the main thread or posted
 * to playerHandler, and surface callbacks pass the Surface to core. Video size reports are folded
 * into one SizeChangeTask posted on playerHandler; the constructor makes no core, so createCore
 * has to run before guarded calls reach it.
 */
package player.core;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.config.AppConfig2;
import app.log4.PlayerLog;
import app.player.model.PlayOptions;
import app.player.model.VideoRequest;
import app.res8.LayoutIds;
import app.task.InitTask;
import app.task.ReleaseTask;
import app.task.SetVideoPathTask;
import player.config.ControlConfigObserver;
import player.control3.ViewListener;
import player.cupid.TraceHelper;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.core.PlayerMessageHandler;
import com.iqiyi.video.qyplayersdk.core.PlayerView;
import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.core.view.QYTextureView;
import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;

public class PlayerCoreWrapper implements PlayerView, ControlConfigObserver {

    /**
     * Receives the tasks built around core: SetVideoPathTask from setListener2 (CorePlayer only),
     * InitTask from prepare and ReleaseTask from release, after which release() terminates it.
     */
    private final PlayerMessageHandler messageQueue = new PlayerMessageHandler();
    /**
     * Set only by createCore and null until then; methods with a null check skip it, while
     * counter-guarded methods call it without one, so createCore must run before them.
     */
    private BasePlayer core;
    /**
     * The SurfaceView or TextureView made in createSurfaceViewAndWaterMark; rebuilt when config's
     * surface type no longer matches its type, and forgotten by onViewAttached.
     */
    private VideoSurface renderView;
    /**
     * Inflated at most once per render view lifecycle, only for client type 1 and only when no
     * render view existed yet; added at index 1 over the render view and returned by getView().
     */
    private View watermarkView = null;
    /**
     * Added at index 2 above the watermark when present; setKeepScreenOn switches its visibility.
     */
    private View overlayView = null;
    /**
     * Never null: starts as the default and is replaced only by a non-null config from the
     * constructor or a changed one from notifyConfigChanged.
     */
    private QYPlayerControlConfig config = QYPlayerControlConfig.getDefault();
    private ViewGroup container;
    private Context context;
    /**
     * Set by setFullScreen; when true, onActivityStop takes the render view out of the container
     * and onActivityStart puts it back.
     */
    private boolean removeViewOnStop;
    /**
     * True from an onActivityStop that removed the render view until the next onActivityStart.
     */
    private boolean viewDetached;
    /**
     * Number of guarded calls currently inside core: 0 when idle, positive while calls run (read
     * by isBusy), and about -1073741824 after dispose(), which makes every getAndIncrement() >= 0
     * check fail.
     */
    private AtomicInteger callCounter = new AtomicInteger(0);
    private PlayerCoreCallback playerListener;
    /**
     * Taken from the listener's getPlayerCore() in the constructor; used to post view creation,
     * view removal during release and SizeChangeTask runs.
     */
    private ScheduledAsyncTask playerHandler;
    /**
     * One task object reused for all size reports; in match-parent mode at most one copy is left
     * pending on playerHandler.
     */
    private SizeChangeTask sizeChangeTask;
    private final String playerId;
    private final String logTag;
    /**
     * Kept so onViewAttached can unregister it from the render view before dropping that view.
     */
    private VideoSurface.SurfaceCallback surfaceListener;

    /**
     * Holds the latest video width, height and orientation plus the view size seen when they were
     * stored; run() pushes the video values into renderView.videoSizeChanged.
     */
    private static class SizeChangeTask implements Runnable {
        int videoWidth;
        int videoHeight;
        int videoOrientation;
        VideoSurface renderView;
        private int viewWidth;
        private int viewHeight;

        SizeChangeTask(VideoSurface surface, int videoWidth, int videoHeight, int videoOrientation) {
            this.renderView = surface;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoOrientation = videoOrientation;
            // The view size is captured so update() can also notice a relayout of the view with an
            // unchanged video size; a null view leaves both sizes at 0.
            View v = surface.getView();
            if(v != null) {
                viewWidth = v.getWidth();
                viewHeight = v.getHeight();
            }
        }

        /**
         * @return true if new task needs to be scheduled
         */
        boolean update(int videoWidth, int videoHeight, int videoOrientation) {
            if(renderView == null) {
                return false;
            }
            View v = renderView.getView();
            // A change in any of the five values, or a missing view, means a new run is needed;
            // e.g. the same 1920x1080 video after the view grew from 1080 to 1920 wide still
            // returns true.
            if (v == null || (videoWidth != this.videoWidth ||
                    videoHeight != this.videoHeight ||
                    videoOrientation != this.videoOrientation ||
                    viewWidth != v.getWidth() ||
                    viewHeight != v.getHeight())
            ) {
                // Stores the new values even when only the view size changed, so an identical next
                // report returns false.
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                this.videoOrientation = videoOrientation;
                if(v != null) {
                    viewWidth = v.getWidth();
                    viewHeight = v.getHeight();
                }
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // Forwards whatever update() stored last, so one run after several updates applies
            // only the newest values.
            if(renderView != null) {
                renderView.videoSizeChanged(videoWidth, videoHeight, videoOrientation);
            }
        }
    }

    /**
     * Sets id, log tag and config (keeping the default when config is null), takes playerHandler
     * from the listener and stores container and context through init; no core and no views are
     * created here.
     */
    public PlayerCoreWrapper(Context ctx, PlayerCoreCallback playerListener, ViewGroup container,
                             QYPlayerControlConfig config, String playerId) {
        this.playerId = playerId;
        logTag = "{Id:" + playerId + "} {PlayerCoreWrapper}";
        messageQueue.setIdentifier(playerId);
        if (config != null) {
            this.config = config;
        }
        playerHandler = playerListener.getPlayerCore();
        this.playerListener = playerListener;
        init(container, ctx);

    }

    /**
     * Touches views, so attachContext calls it on the main thread or posts it to playerHandler. It
     * reuses or rebuilds the render view to match config's surface type, adds it at index 0 when
     * it has no parent, stacks watermark and overlay above it and then sets the render size.
     */
    private void createSurfaceViewAndWaterMark(Context context) {

        TraceHelper.beginSection(logTag + ".createSurfaceViewAndWaterMark");
        PlayerLog.debugArgs("PLAY_SDK_CORE",
                logTag, "; createSurfaceViewAndWaterMark:" + config.getSurfaceType()
                        + " mRenderView==null " + (renderView == null) + hashCode()
        );

        if (playerListener != null) {
            playerListener.getBitStreamInfo().recordEvent("surfaceCreate");
        }
        // True for surface type 1, which selects QYSurfaceView and enables margin folding below;
        // every other type gets a QYTextureView.
        boolean group = config.getSurfaceType() == 1;

        // Rebuild when there is no view yet or the configured type changed; on a type change the
        // old view is taken out of the container first.
        if (renderView == null || renderView.getType() != config.getSurfaceType()) {
            if (renderView != null) {
                container.removeView(renderView.getView());
            } else if (watermarkView == null) {
                if(AppConfig2.INSTANCE.getClientType() == 1) {
                    watermarkView = LayoutInflater.from(context).inflate(LayoutIds.watermark, container, false);
                }
            }
            if (group) {
                renderView = new QYSurfaceView(context, config.getVideoScaleType(), playerId);
            } else {
                renderView = new QYTextureView(context, config.getVideoScaleType(), playerId);
                // Only the texture view takes these two surface-texture settings from config.
                renderView.setUseSameSurfaceTexture(config.isUseSameSurfaceTexture());
                renderView.setKeepSurfaceOnDestroy(config.isNeedReleaseSurface4TextureView());
            }

            renderView.updatePlayerCtrlConfig(config);
            renderView.setZOrderTop(config.getSurfaceZOrderOnTop());
            renderView.setZOrderMediaOverlay(config.isZOrderMediaOverlay());
            renderView.setPlayerListener(playerListener);
            // A new Surface reaches core through onSurfaceReady before the listener is told;
            // destruction resets core through the counter-guarded onSurfaceDestroyed, so after
            // dispose() that reset is skipped but the listener is still told.
            surfaceListener = new VideoSurface.SurfaceCallback() {
                @Override
                public void onSurfaceAvailable(VideoSurface.SurfaceProvider provider, int width, int height) {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, "; onSurfaceCreated:");
                    onSurfaceReady(provider.getSurface(), width, height);
                    if (playerListener != null) {
                        playerListener.onSurfaceCreate(width, height);
                    }
                }

                @Override
                public void onSurfaceDestroyed(VideoSurface.SurfaceProvider provider) {
                    PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, "; onSurfaceDestroyed:");
                    PlayerCoreWrapper.this.onSurfaceDestroyed();
                    if (playerListener != null) {
                        playerListener.onSurfaceDestroy();
                    }
                }

                @Override
                public void onSurfaceSizeChanged(VideoSurface.SurfaceProvider provider, int format, int width, int height) {
                    PlayerLog.debugArgs("PLAY_SDK_CORE",
                            logTag,
                            "; onSurfaceChanged: width=", width, " height=", height + " mState " + callCounter);
                    // Surface size changes reach the listener only for the texture view; for the
                    // SurfaceView they are logged and dropped.
                    if (renderView instanceof QYTextureView) {
                        if(playerListener != null) {
                            playerListener.onSurfaceChanged(width, height);
                        }
                    }
                }
            };
            renderView.addSurfaceListener(surfaceListener);
        }
        // Layout is applied only when the view has no parent, that is a fresh view or one removed
        // earlier; a view still attached keeps its layout and only the render size step at the end
        // runs.
        ViewGroup parent = (ViewGroup) ((View) renderView).getParent();
        boolean adjustMargin = false;
        ViewGroup.MarginLayoutParams targetParams = config.getTargetLayoutParams();
        if (parent == null) {
            if (targetParams != null) {
                // Folding needs a SurfaceView, a listener reporting the player available and
                // RelativeLayout target params; any other case adds the view with the target
                // params unchanged.
                if(group && playerListener != null && playerListener.isPlayerAvailable() &&
                        (targetParams instanceof RelativeLayout.LayoutParams)) {
                    // negative margins are folded into the view size instead
                    if (targetParams.topMargin >= 0 &&
                            targetParams.bottomMargin >= 0) {
                        // Side margins are folded only when top and bottom are both non-negative;
                        // if either is negative the branch below folds top and bottom and keeps
                        // the side margins as given.
                        if (targetParams.leftMargin >= 0 &&
                                targetParams.rightMargin >= 0) {
                            container.addView(renderView.getView(), 0, targetParams);
                        } else {
                            // adjust
                            RelativeLayout.LayoutParams renderViewParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetParams);
                            // Example: width 1080 with left -20 and right -20 gives a view 1080 -
                            // 40 = 1040 wide with zero side margins; because of abs(), a positive
                            // margin on the other side is subtracted too.
                            renderViewParams.width = targetParams.width -
                                    (Math.abs(targetParams.leftMargin) + Math.abs(targetParams.rightMargin));
                            renderViewParams.leftMargin = 0;
                            renderViewParams.rightMargin = 0;
                            container.addView(renderView.getView(), 0, renderViewParams);
                            adjustMargin = true;
                        }
                    } else {
                        // adjust
                        RelativeLayout.LayoutParams renderViewParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) targetParams);
                        // Example: height 600 with top -30 and bottom 10 gives 600 - 40 = 560 high
                        // with zero top and bottom margins.
                        renderViewParams.height = targetParams.height -
                                (Math.abs(targetParams.topMargin) + Math.abs(targetParams.bottomMargin));
                        renderViewParams.topMargin = 0;
                        renderViewParams.bottomMargin = 0;
                        container.addView(renderView.getView(), 0, renderViewParams);
                        adjustMargin = true;
                    }
                } else {
                    container.addView(renderView.getView(), 0, targetParams);
                }
            } else if (config.getCreateSurfaceViewWidth() > 0 && config.getCreateSurfaceViewHeight() > 0) {
                int width = config.getCreateSurfaceViewWidth();
                int height = config.getCreateSurfaceViewHeight();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                container.addView(renderView.getView(), 0, params);
            } else if (config.getCreateSurfaceViewSize() > 0) {
                if (PlayerCapability.useMatchParentSurface()) {
                    container.addView(renderView.getView(), 0, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    int size = config.getCreateSurfaceViewSize();
                    container.addView(renderView.getView(), 0, new ViewGroup.LayoutParams(size, size));
                }
            } else {
                if (PlayerCapability.useMatchParentSurface()) {
                    container.addView(renderView.getView(), 0, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    container.addView(renderView.getView(), 0);
                }
            }
            // Index 1 keeps the watermark right above the render view at index 0 and index 2 puts
            // the overlay above both; each is added only when it has no parent yet.
            if (watermarkView != null && (watermarkView.getParent()) == null) {
                container.addView(watermarkView, 1,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (overlayView != null && (overlayView.getParent()) == null) {
                container.addView(overlayView, 2, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            PlayerLog.debugArgs("PLAY_SDK_CORE",
                    logTag, "; createSurfaceViewAndWaterMark: addView " + container);
        }
        // A configured show size wins; otherwise, after folding margins, the render size comes
        // from the target params with the ratio of their unfolded width to height, e.g. 1080 by
        // 608 gives about 1.78.
        if (config.getShowWidth() > 0 && config.getShowHeight() > 0) {
            float videoRatio = config.getVideoAspectRatio();
            if (videoRatio > 0) {
                renderView.setVideoWHRatio(videoRatio);
            }
            renderView.updateRenderSize(config.getShowWidth(),
                    config.getShowHeight(), 1,
                    config.getVideoScaleType(), false, 0, true);
        } else if (targetParams != null && adjustMargin) {
            float videoRatio = (1.0f * targetParams.width) / targetParams.height;
            renderView.setVideoWHRatio(videoRatio);
            renderView.updateRenderSize(targetParams.width,
                    targetParams.height, 1,
                    600, false, 0, true);
        }
        TraceHelper.endSection();
    }

    /**
     * A CorePlayer gets the request as a queued SetVideoPathTask; any other core is called
     * directly under the counter guard. Either way attachContext then builds or refreshes the
     * views and resets core's display params.
     */
    @Override
    public void setListener2(VideoRequest videoParam) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, "add message SetVideoPath");
        if(core instanceof CorePlayer) {
            messageQueue.addMessage(new SetVideoPathTask(core, videoParam));
        } else {
            // The increment comes before the check and is undone on both paths, so the counter
            // returns to its earlier value whichever branch runs.
            if (callCounter.getAndIncrement() >= 0) {
                try {
                    core.setListener2(videoParam);
                }finally {
                    callCounter.getAndDecrement();
                }
            } else {
                callCounter.getAndDecrement();
            }
        }
        attachContext(context);
    }

    /**
     * Null-checked forwarding without the counter: it runs whether or not dispose() was called and
     * never shows up in isBusy().
     */
    @Override
    public void stopLoad() {
        if (core != null) {
            core.stopLoad();
        }
    }

    /**
     * Counter guard as in most methods: getAndIncrement returns the old value, so with the counter
     * at 0 the call goes ahead and the counter reads 1 until finally brings it back to 0; after
     * dispose() the old value is about -1073741824, core is skipped and null is returned.
     */
    @Override
    public AudioTrack getAudioTrack(int type, int bid) {
        AudioTrack retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getAudioTrack(type, bid);
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Forgets the render view and watermark, unhooking the surface listener, without removing
     * either from the container; the next createSurfaceViewAndWaterMark then builds new ones.
     */
    @Override
    public void onViewAttached() {
        if (renderView != null) {
            if (surfaceListener != null) {
                renderView.removeSurfaceListener(surfaceListener);
                surfaceListener = null;
            }
            renderView = null;
        }
        if (watermarkView != null) {
            watermarkView = null;
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (core != null) {
            core.setMute(mute);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (core != null) {
            core.setLooping(looping);
        }
    }

    /**
     * Only records the flag; it decides whether onActivityStop detaches the render view.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        removeViewOnStop = fullScreen;
    }

    @Override
    public void finishPlayer() {
        if (core != null) {
            core.finishPlayer();
        }
    }

    /**
     * Without a core this returns a new empty list, while the guarded getRateList returns null
     * when skipped.
     */
    @Override
    public List<PlayerRate> getRates() {
        if (core != null) {
            return core.getRates();
        }
        return new ArrayList<>();
    }



    @Override
    public void setAudioMode(boolean audioMode) {
        if (core != null) {
            core.setAudioMode(audioMode);
        }
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        if (core != null) {
            return core.getWaterMarkInfo();
        }
        return null;
    }

    /**
     * Returns null when the call is skipped after dispose().
     */
    @Override
    public String getTvId() {
        String retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getTvId();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public String getAlbumId() {
        if (core != null) {
            return core.getAlbumId();
        }
        return null;
    }

    /**
     * A skipped call returns an empty string, unlike getTvId, which returns null.
     */
    @Override
    public String getVideoId() {
        String retValue = "";
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getVideoId();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Returns the watermark view, not the render view; getVideoView returns the render view.
     */
    @Override
    public View getView() {
        return watermarkView;
    }

    @Override
    public void setSource(String source) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setSource(source);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void setViewListener(ViewListener viewListener) {
        if (core != null) {
            core.setViewListener(viewListener);
        }
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo mctoPlayerUserInfo) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setUserInfo(mctoPlayerUserInfo);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public MctoPlayerVideostream getVideoStream() {
        MctoPlayerVideostream retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getVideoStream();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }



    @Override
    public void clearState() {
        if (core != null) {
            core.clearState();
        }
    }

    /**
     * Only swaps the container reference; views already added are not moved, so it affects later
     * additions and removals.
     */
    @Override
    public void attachToContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }


    @Override
    public void setDefinition(int definition) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setDefinition(definition);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public List<PlayerRate> getRateList() {
        List<PlayerRate> retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getRateList();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public void setAspectRatio(float ratio) {
        if (core != null) {
            core.setAspectRatio(ratio);
        }
    }

    /**
     * Returns -1 when no core exists yet.
     */
    @Override
    public int getState() {
        if (core != null) {
            return core.getState();
        }
        return -1;
    }

    @Override
    public boolean isLive() {
        boolean retValue = false;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.isLive();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }


    @Override
    public int getCurrentRate() {
        int retValue = 0;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getCurrentRate();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Does not wait for calls already inside core; their finally-decrements act on the new value,
     * e.g. one call in progress leaves -1073741825, still negative. Nothing in this class sets the
     * counter back, so the wrapper stays disabled for guarded calls.
     */
    public void dispose() {
        // a large negative count makes every later guarded call skip the core
        callCounter.set(-1073741824);
        PlayerLog.infoArgs("PLAY_SDK_CORE", logTag, " dispose the playcore.");
    }

    /**
     * Maps true to View.VISIBLE (0) and false to View.GONE (8) on the overlay only.
     */
    @Override
    public void setKeepScreenOn(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? 0 : 8);
        }
    }

    /**
     * A config forcing the system core, or any coreType other than 1 or 5, yields
     * SystemCorePlayer; otherwise a CorePlayer is built with the current config as well.
     */
    public void createCore(Context context, int coreType) {
        PlayerLog.errorArgs("PLAY_SDK_CORE", logTag, " forceUseSystemCore:", config.isForceUseSystemCore(), " coreType:" + coreType);
        if (config.isForceUseSystemCore() || (coreType != 1 && coreType != 5)) {
            core = new SystemCorePlayer(context, playerListener, playerId);
        } else {
            core = new CorePlayer(context, playerListener, config, playerId);
        }
    }

    @Override
    public void updateState() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.updateState();
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    /**
     * True only while at least one guarded call is inside core; false when idle and after
     * dispose(), since the counter is then negative.
     */
    public boolean isBusy() {
        return callCounter.get() > 0;
    }

    @Override
    public void onViewResume() {
        if (core != null) {
            core.onViewResume();
        }
    }

    /**
     * Called from the surface callback with the new Surface; without a core the Surface is not
     * stored anywhere.
     */
    public void onSurfaceReady(Surface surface, int width, int height) {
        if (core != null) {
            core.setSurface(surface, width, height);
        }
    }

    /**
     * Clears the render surface and, in match-parent mode, cancels any pending size task and
     * forgets it, so the next videoSizeChanged creates a fresh task and always schedules it.
     */
    @Override
    public void onViewPause() {
        if (renderView != null) {
            renderView.clearSurface();
        }
        if (PlayerCapability.useMatchParentSurface()) {
            if (sizeChangeTask != null) {
                if (playerHandler != null) {
                    playerHandler.removeCallbacks(sizeChangeTask);
                }
                sizeChangeTask = null;
            }
        }
    }

    /**
     * Guarded like the other calls and also null-checks core, so a surface loss before createCore
     * is ignored.
     */
    public void onSurfaceDestroyed() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                if (core != null) {
                    core.resetPlayer();
                }
            }finally {
                callCounter.decrementAndGet();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    /**
     * Called from the constructor; the stored context is what setListener2 later passes to
     * attachContext.
     */
    public void init(ViewGroup viewGroup, Context ctx) {
        container = viewGroup;
        context = ctx;
    }

    @Override
    public void Zoom(int zoom, String params) {
        if (core != null) {
            core.Zoom(zoom, params);
        }
    }

    @Override
    public void setPlayState(boolean state, boolean flag) {
        if (core != null) {
            core.setPlayState(state, flag);
        }
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getCurrentAudioTrack();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Only removes the given view from the container; nothing is added.
     */
    @Override
    public void setRenderView(View view) {
        if (container != null && view != null) {
            container.removeView(view);
        }
    }

    /**
     * With margin layout params, a positive height and a non-zero value, the value is mapped onto
     * the fixed render height. Example: height 1000, fixed height 800, value 600, bottom margin 0,
     * scale type not 3, original height 900: the margin becomes (900 - 800) / 2 = 50 and the value
     * 800 * (600 - 50) / 1000 = 440 in integer math. MATCH_PARENT or WRAP_CONTENT heights pass the
     * value unchanged; without a render view or core nothing happens.
     */
    @Override
    public void setScaleType(int value) {
        if (renderView != null && core != null) {
            ViewGroup.LayoutParams params = renderView.getLayoutParams();
            // rescale the value to the fixed render height, leaving out the bottom margin
            if (params instanceof ViewGroup.MarginLayoutParams && value != 0) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                int height = marginLayoutParams.height;
                if (height > 0) {
                    int bottomMargin = marginLayoutParams.bottomMargin;
                    int fixedHeight = renderView.getFixedHeight();
                    if (bottomMargin == 0 && getScaleType() != 3) {
                        int oriHeight = renderView.getOriHeight();
                        if (oriHeight > fixedHeight) {
                            bottomMargin = (oriHeight - fixedHeight) / 2;
                        }
                    }
                    value = fixedHeight * (value - bottomMargin) / height;
                }
            }
            core.setScaleType(value);
        }
    }

    @Override
    public void clearRenderView() {
        if (core != null) {
            core.clearRenderView();
        }
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeAudioTrack(audioTrack);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void changeRate(PlayerRate playerRate) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeRate(playerRate);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeSubtitle(subtitle);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeVideoSpeed(speed);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        QYVideoInfo retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getVideoInfo();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public long getPosition() {
        long retValue = 0L;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getPosition();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        MovieJsonEntity retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getMovieInfo();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }

        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Hands core, options and user info to messageQueue as an InitTask; the core reference is
     * taken at this moment, so createCore must already have run.
     */
    @Override
    public void prepare(PlayOptions playOptions, MctoPlayerUserInfo mctoPlayerUserInfo) {
        messageQueue.addMessage(new InitTask(core, playOptions, mctoPlayerUserInfo));
    }

    @Override
    public void setBitStream(int bitStream) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setBitStream(bitStream);
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void setExtraParam(int key, String value) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setExtraParam(key, value);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (renderView != null) {
            return renderView.getLayoutParams();
        }
        return null;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getAudioTrackInfo();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public int getBufferLength() {
        int retValue = 0;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getBufferLength();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public long getCurrentPosition() {
        long retValue = 0L;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getCurrentPosition();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Returns -1 without a core, while the guarded position getters return 0 when skipped.
     */
    @Override
    public long getCurrentPts() {
        if (core != null) {
            return core.getCurrentPts();
        }
        return -1L;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        if (renderView != null) {
            return renderView.getCurrentVideoWidthHeight();
        }
        return null;
    }

    @Override
    public long getDuration() {
        long retValue = 0L;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getDuration();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Render-view queries here and below fall back to 0 or null when no render view exists.
     */
    @Override
    public int getFixedHeight() {
        if (renderView != null) {
            return renderView.getFixedHeight();
        }
        return 0;
    }

    @Override
    public int getFixedWidth() {
        if (renderView != null) {
            return renderView.getFixedWidth();
        }
        return 0;
    }


    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        if (renderView != null) {
            return renderView.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    @Override
    public int getRenderHeight() {
        if (renderView != null) {
            return renderView.getRenderHeight();
        }
        return 0;
    }

    @Override
    public int getRenderWidth() {
        if (renderView != null) {
            return renderView.getRenderWidth();
        }
        return 0;
    }

    /**
     * Reads the render view's scale type, 0 without one; setScaleType uses it to decide whether
     * the bottom-margin fallback applies.
     */
    @Override
    public int getScaleType() {
        if (renderView != null) {
            return renderView.getScaleType();
        }
        return 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getSubtitleInfo();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Same guard, with the skip path after the if; returns null when skipped.
     */
    @Override
    public Object getWindow() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getWindow();
            }finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public void onViewDetach() {
        if (core != null) {
            core.onViewDetach();
        }
    }

    /**
     * Applies the same display values to the render view's layout and to core, skipping either
     * when absent.
     */
    @Override
    public void setDisplayParams(int videoWidth, int videoHeight, int videoOri, int scaleType, boolean isFullScreen, int offset, boolean isIgnoreScreen) {
        PlayerLog.debugArgs("PLAY_SDK_CORE",
                logTag,
                "; setVideoSize:width=", videoWidth, " height=", videoHeight, " orien=", videoOri, " scaleType=", scaleType
        );
        if (renderView != null) {
            renderView.updateRenderSize(videoWidth, videoHeight, videoOri, scaleType, isFullScreen, offset, isIgnoreScreen);
        }
        if (core != null) {
            core.setDisplayParams(videoWidth, videoHeight, videoOri, scaleType, isFullScreen, offset, isIgnoreScreen);
        }
    }

    /**
     * Returns an empty string when skipped after dispose().
     */
    @Override
    public String invokeQYPlayerCommand(int id, String json) {
        String retValue = "";
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.invokeQYPlayerCommand(id, json);
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Places view just above the render view: it is detached from any parent, then inserted at the
     * render view's index + 1, e.g. with the render view at 0 it goes to 1 and the watermark moves
     * to 2. Nothing is added when the render view is not a child of the container.
     */
    @Override
    public void addRenderView(View view, ViewGroup.LayoutParams layoutParams) {
        if (container != null && view != null && renderView != null && renderView.getView() != null) {
            ViewParent parent = view.getParent();
            if(parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (container.indexOfChild(view) == -1) {
                int index = container.indexOfChild(renderView.getView());
                if (index >= 0) {
                    container.addView(view, index + 1, layoutParams);
                }
            }
        }
    }

    @Override
    public boolean isAdPlaying() {
        if (core != null) {
            return core.isAdPlaying();
        }
        return false;
    }

    @Override
    public boolean isSupportAudioMode() {
        boolean retValue = false;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.isSupportAudioMode();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public void setCurrentSpeed(int speed) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setCurrentSpeed(speed);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    /**
     * Releases only the render view; core, messageQueue and the container's children are left as
     * they are.
     */
    @Override
    public void release2() {
        if (renderView != null) {
            renderView.release();
        }
    }

    @Override
    public PlayerRate getRate() {
        PlayerRate retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getRate();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        if (core != null) {
            return core.getTitleTailInfo();
        }
        return null;
    }

    /**
     * Ignores null and configs equal to the current one; otherwise core and render view both get
     * the new config. A changed surface type only takes effect at the next
     * createSurfaceViewAndWaterMark.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig newConfig) {
        if (newConfig != null && !newConfig.equals(this.config)) {
            this.config = newConfig;
            if (core != null) {
                core.setControlConfig(newConfig);
            }
            if (renderView != null) {
                renderView.updatePlayerCtrlConfig(config);
            }
        }
    }

    @Override
    public void resetVideo() {
        if (core != null) {
            core.resetVideo();
        }
    }

    /**
     * Re-adds the view removed by onActivityStop; addView without an index appends it after the
     * existing children. viewDetached is cleared first, so a missing view or container ends the
     * attempt for good.
     */
    @Override
    public void onActivityStart() {
        if (viewDetached) {
            viewDetached = false;
            if (renderView != null && container != null) {
                View v = renderView.getView();
                if(v == null) {
                    return;
                }
                ViewParent parent = v.getParent();
                if(parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(v);
                }
                container.addView(v);
            }
        }
    }

    /**
     * Detaches the render view only in full-screen mode as set by setFullScreen, and records that
     * so onActivityStart can restore it.
     */
    @Override
    public void onActivityStop() {
        if (removeViewOnStop && renderView != null &&
                container != null && renderView.getView() != null) {
            container.removeView(renderView.getView());
            viewDetached = true;
        }
    }

    @Override
    public void onPrepared() {
    }

    /**
     * Passes the flag to the render view's same-surface-texture setting; no view visibility
     * changes.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if(renderView != null) {
            renderView.setUseSameSurfaceTexture(isVisible);
        }
    }

    /**
     * Builds the views only when playerHandler exists: directly on the main thread, otherwise
     * posted to it. Core's display params are then reset to 0x0 with config's scale type right
     * away, so with a posted build the reset comes before the views exist.
     */
    @Override
    public void attachContext(final Context ctx) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                if (playerHandler != null) {
                    // views are created on the main thread only
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        createSurfaceViewAndWaterMark(ctx);
                    } else {
                        playerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                createSurfaceViewAndWaterMark(ctx);
                            }
                        });
                    }
                }
                if (core != null) {
                    core.setDisplayParams(0, 0, 0, config.getVideoScaleType(), false, -1, true);
                }
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public List<PlayerRate> getSupportRates() {
        List<PlayerRate> retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getSupportRates();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }


    /**
     * Unlike the other guarded calls, the old counter value is read once and logged, and the
     * single finally always decrements; the log shows 0 when idle and a large negative value after
     * dispose().
     */
    @Override
    public void pause() {
        int state = callCounter.getAndIncrement();
        try {
            PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, "pause() state=" + state);
            if (state >= 0) {
                core.pause();
            }
        }finally {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public String getPlayerProperty(int key, String defvalue) {
        String retValue = "";
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getPlayerProperty(key, defvalue);
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }



    @Override
    public JSONArray getSubtitleList() {
        JSONArray retValue = null;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.getSubtitleList();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * Cancels the pending size task, posts removal and release of the render view and watermark to
     * playerHandler, then queues ReleaseTask and terminates messageQueue after it; the views leave
     * the container later on the handler, not during this call.
     */
    @Override
    public void release() {
        if (PlayerCapability.useMatchParentSurface()) {
            if (sizeChangeTask != null) {
                playerHandler.removeCallbacks(sizeChangeTask);
            }
        }
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderView != null) {
                    if (container != null) {
                        container.removeView(renderView.getView());
                    }
                    renderView.release();
                }
                if (watermarkView != null && (watermarkView.getParent()) != null) {
                    ((ViewGroup) (watermarkView.getParent())).removeView(watermarkView);
                }
            }
        });
        messageQueue.addMessage(new ReleaseTask(core, this));
        messageQueue.terminate();
    }

    @Override
    public VideoSurface getVideoView() {
        return renderView;
    }

    /**
     * Re-applies the last stored video size to the render view and posts the size task again;
     * without a stored task nothing happens.
     */
    @Override
    public void clearScreen() {
        if (sizeChangeTask != null) {
            if (renderView != null) {
                renderView.updateVideoSize(sizeChangeTask.videoWidth,
                        sizeChangeTask.videoHeight, sizeChangeTask.videoOrientation);
            }
            playerHandler.post(sizeChangeTask);
        }

    }

    @Override
    public void seekTo(long position) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.seekTo(position);
            }finally {
                callCounter.getAndDecrement();
            }
        }else {
            callCounter.getAndDecrement();
        }
    }

    /**
     * Render-view setters here and below are dropped when no render view exists, and a view built
     * after onViewAttached does not get them again.
     */
    @Override
    public void setFixedSize(int width, int height) {
        if (renderView != null) {
            renderView.setFixedSize(width, height);
        }
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair) {
        if (renderView != null) {
            renderView.setFullScreenTopBottomMargin(pair);
        }
    }

    @Override
    public void setPreLogicWithVideoSizeChange(VideoSurface.PreLogicListener preLogicListener) {
        if (renderView != null) {
            renderView.setPreLogicWithVideoSizeChange(preLogicListener);
        }
    }

    @Override
    public void setVideoViewOffset(Integer xOffset, Integer yOffset) {
        if (renderView != null) {
            renderView.setVideoViewOffset(xOffset, yOffset);
        }
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setVolume(leftVolume, rightVolume);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void start() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.start();
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void startLoad() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.startLoad();
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void stop() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.stop();
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void setListener(VideoRequest videoParam) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setListener(videoParam);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void onViewStop() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.onViewStop();
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    @Override
    public void changeRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrackLanguage) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeRateAndAudioTrack(rate, audioTrackLanguage);
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }

    /**
     * Example in match-parent mode: a first 1920x1080 report creates the task and posts it; a
     * repeat with the same view size makes update() return false and nothing is posted; 1280x720
     * updates the task and posts it again. Outside that mode every report updates the view and
     * posts.
     */
    @Override
    public void videoSizeChanged(int videoWidth, int videoHeight, int videoOrientation) {
        if(playerHandler == null) {
            return;
        }
        boolean needSchedule = true;
        if(sizeChangeTask == null && renderView != null) {
            // create one sizeChangeTask
            sizeChangeTask = new SizeChangeTask(renderView, videoWidth, videoHeight, videoOrientation);
            needSchedule = true;
        }else if(sizeChangeTask != null) {
            // update one sizeChangeTask
            needSchedule = sizeChangeTask.update(videoWidth, videoHeight, videoOrientation);
        }
        if(PlayerCapability.useMatchParentSurface()) {
            if(needSchedule) {
                if(renderView != null) {
                    renderView.updateVideoSize(videoWidth, videoHeight, videoOrientation);
                }
                // The task object is shared, so removing before posting keeps a single pending
                // copy.
                playerHandler.removeCallbacks(sizeChangeTask);
                playerHandler.post(sizeChangeTask);
            }
        } else {
            if(renderView != null) {
                renderView.updateVideoSize(videoWidth, videoHeight, videoOrientation);
            }
            playerHandler.post(sizeChangeTask);
        }
    }

    @Override
    public boolean isPrepared() {
        if (core != null) {
            return core.isPrepared();
        }
        return false;
    }

    @Override
    public void notifyPlayerStartRender() {
        if (core != null) {
            core.notifyPlayerStartRender();
        }
    }

    @Override
    public boolean isPaused() {
        boolean retValue = false;
        if (callCounter.getAndIncrement() >= 0) {
            try {
                retValue = core.isPaused();
                return retValue;
            }finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
            return retValue;
        }
    }

    /**
     * The type of the render view the core draws into (1 SurfaceView, otherwise TextureView); the
     * configured type while there is no view yet.
     */
    @Override
    public int getViewType() {
        return renderView != null ? renderView.getType() : config.getSurfaceType();
    }

    /**
     * Guarded like startLoad; skipped after dispose().
     */
    @Override
    public void pauseLoad() {
        // Skipped once dispose() has set the counter negative, like startLoad.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.pauseLoad();
            } finally {
                callCounter.getAndDecrement();
            }
        } else {
            callCounter.getAndDecrement();
        }
    }
}
