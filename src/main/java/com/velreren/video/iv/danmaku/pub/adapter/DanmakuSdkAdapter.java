/*
 * Binds one danmaku engine to a video player and a container view, driven through the lifecycle
 * hooks inherited from DanmakuBase. The constructor adds a full-size DanmakuLayout to the
 * container, builds the presenter, and points the three forwarders at inner listeners. onCreate
 * wires the renderer, click handling, mask and a DanmakuLogicController, and onStart and onResume
 * start the engine and the air-entity load. onRelease undoes all of this and clears the
 * forwarders' delegates, so late engine callbacks reach nothing. Layout height changes and the
 * engine-ready callback both recompute how many bullet lines fit.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ClickableDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.video.iv.danmaku.job.IVDanmakuRequest;
import com.velreren.video.iv.danmaku.pub.DanmakuBase;
import com.velreren.video.iv.danmaku.pub.DanmakuWrapper;
import com.velreren.video.iv.danmaku.pub.IDanmaku;
import com.velreren.video.iv.danmaku.pub.SyncableDanmaku;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.velreren.context.QyContext;

import app.logging.Logger2;
import app.danmaku3.DanmakuMaskManager;
import danmaku.parser.DanmakuXmlParser;
import video.player.DelegatingPlayer;
import video.player.EmptyPlayer;
import video.player.Player;
import app.danmaku.DanmakuSdkPresenter;
import app.danmaku.DanmakuSdkPresenterImpl;
import danmaku.render.ViewDanmakuRenderer;
import danmaku.util.DanmakuLog;

public class DanmakuSdkAdapter extends DanmakuBase {
    private static final String TAG = "DanmakuSdkAdapter";
    private DanmakuContext context;

    private DanmakuSdkPresenterImpl engine;

    private DanmakuStyleParser videoHelper;
    private DanmakuLayout layout;

    private DelegatingPlayer player;

    /**
     * The forwarders stay fixed for the engine, while their delegates can be cleared on release.
     */
    private final DelegatingListener stateDispatcher = new DelegatingListener();
    private final DanmakuEventForwarder eventDispatcher = new DanmakuEventForwarder();

    private final DanmakuListenerForwarder listenerHolder = new DanmakuListenerForwarder();

    private ViewGroup container;


    private DanmakuMaskManager maskManager;

    private final DanmakuWrapper logicListener = new DanmakuWrapper(this);
    /**
     * Replaced on create, clear and stop; each instance makes at most six air-entity attempts.
     */
    private DanmakuLogicController logicController;

    private final IVDanmakuRequest request;

    /**
     * Field initializers, including the listeners declared further down, run before this body, so
     * those listeners are non-null here.
     */
    public DanmakuSdkAdapter(Player player, ViewGroup container, final DanmakuContext context) {
        super(player);
        DanmakuLog.enabled = false;
        this.player = new DelegatingPlayer(player);
        this.container = container;
        this.layout = createLayout(container);

        this.request = new IVDanmakuRequest();
        this.engine = createEngine(context, player, layout, this.request);

        this.context = context;

        this.videoHelper = new DanmakuStyleParser(player, engine);

        eventDispatcher.setDelegate(bulletEventListener);

        stateDispatcher.setDelegate(stateListener);

        listenerHolder.setListener(renderListener);

        // The sync follows the wrapping DelegatingPlayer, whose delegate onRelease clears.
        playerSync = new PlayerDanmakuSync(this.player);

        context.setPlayerSync(playerSync);
    }

    /**
     * Pushes the host's video rect to the engine, height first, only while masking is enabled. A
     * missing rect or any other exception is swallowed and logged only in debug builds.
     */
    private void updateVideoSize() {
        try {
            Rect videoRect = getHost().getVideoRect();

            DanmakuMaskManager s = this.maskManager;
            if (s != null && s.isEnabled()) {
                if (this.engine != null) {
                    engine.setPlayerSize(videoRect.height(), videoRect.width());
                }
            }
        } catch (Exception ex) {
            if (Logger2.isDebug()) {
                Log.e(TAG, "updatePlayerVideoSize: ", ex);
            }
        }
    }

    private final PlayerDanmakuSync playerSync;

    /**
     * Maps values above 200 to 150 and everything else to at most 125: 250 gives 150, 180 gives
     * 125, and 90 stays 90.
     */
    private int clampCount(int count) {
        return count > 200 ? 150 : Math.min(count, 125);
    }

    /**
     * The layout uses the application context and fills the container; onRelease removes it again.
     */
    private DanmakuLayout createLayout(ViewGroup container) {

        final DanmakuLayout layout = new DanmakuLayout(container.getContext().getApplicationContext(), this);

        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.addView(layout);
        return layout;
    }


    /**
     * Sets process-wide statics (app context and base font size) and applies the global settings
     * to the context before building.
     */
    public static DanmakuSdkAdapter create(ViewGroup container, Player player, DanmakuContext context) {
        DanmakuContext.appContext = QyContext.getAppContext();
        DanmakuContext.appContextEnabled = true;

        BulletEngine.baseFontSize = 32;
        DanmakuSettings.getInstance().applySettings(context);

        return new DanmakuSdkAdapter(player, container, context);
    }

    private DanmakuSdkPresenterImpl createEngine(
            final DanmakuContext context,
            Player player,
            ViewGroup layout,
            IVDanmakuRequest sRequestQueue
    ) {

        // without a shared render context the presenter is created in another mode
        int deliveryMode = context.getRenderContext() == null ? 3 : 5;

        PlayerInfoAdapter playerInfo = new PlayerInfoAdapter(player);
        return new DanmakuPresenterProxy(
                layout.getContext().getApplicationContext(),
                deliveryMode,
                layout,
                sRequestQueue,
                playerInfo,
                false,
                this.logicListener
        );
    }

    /**
     * The controller gets only a weak reference, so its player wrapper does not keep the adapter
     * alive.
     */
    private DanmakuLogicController createController() {
        return buildController(new WeakReference<>(DanmakuSdkAdapter.this));
    }

    private static DanmakuLogicController buildController(
            final Reference<DanmakuSdkAdapter> ref
    ) {
        DanmakuLogicController controller = new DanmakuLogicController();

        // ref.get() is non-null here because the adapter itself is building the controller.
        controller.setView(new DelegatingPlayer(ref.get().player) {
            @Override
            public void setHasMask(boolean hasMask) {
                // Mask replies from the controller switch the mask manager and push the video
                // size. Once the adapter is collected, only the wrapped player is updated.
                super.setHasMask(hasMask);
                DanmakuSdkAdapter adapter = ref.get();
                if (adapter != null
                        && adapter.maskManager != null
                ) {
                    adapter.maskManager.setSwitchEnabled(hasMask);
                    adapter.updateVideoSize();
                }
            }
        });
        controller.setSdk(ref.get().engine);
        return controller;
    }

    public void setFilterEnabled(boolean enabled) {
        // Requires onCreate to have created maskManager; before that, this call throws.
        maskManager.setMaskSwitch(enabled);
        updateVideoSize();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreated: ");
        // A controller from an earlier create is reset before being replaced.
        if (logicController != null) {
            logicController.reset();
        }
        if (maskManager == null) {
            maskManager = new DanmakuMaskManager();
            maskManager.setPlayer(player);

        }

        // The mask switch follows the settings' seeking flag on create and again on start.
        maskManager.setMaskSwitch(DanmakuSettings
                .getInstance()
                .isSeeking());
        // A new controller per create binds to this adapter's current player and engine.
        logicController = createController();

        // The engine reports readiness to stateDispatcher and drawer events to eventDispatcher,
        // and both forward to this adapter's inner listeners.
        engine.init(context, stateDispatcher);
        engine.getDanmakuContext().setRenderer(new ViewDanmakuRenderer(context.getRendererConfig()), eventDispatcher);
        engine.setStyleStrategy(new TextStyleProvider());
        engine.setDanmakuClickListener(listenerHolder);
        engine.prepare(new DanmakuXmlParser(), context);

        // Registering lets global settings reach this adapter, and onRelease unregisters first.
        DanmakuSettings.getInstance().addAdapter(this);
    }

    @Override
    protected void onRelease() {
        Log.i(TAG, "onDestroyed: ");
        // Teardown stops settings updates and requests first, then the engine, then views and
        // references.
        DanmakuSettings.getInstance().removeAdapter(this);
        request.cancel();
        engine.clear();
        engine.release();

        if (container != null) {
            container.removeView(layout);
        }

        if (logicController != null) {
            logicController.reset();
            // Clears the static cache for every controller, not only this one.
            DanmakuLogicController.clearCache();
        }
        if (player != null) {
            player.setDelegate(null);
        }

        if (maskManager != null) {
            maskManager.release();
            maskManager = null;
        }
        playerSync.detachPlayer();
        layout = null;
        container = null;
        player = null;
        engine = null;
        videoHelper = null;
        context = null;
        // avoid memory leaks

        eventDispatcher.setDelegate(null);

        stateDispatcher.setDelegate(null);

        listenerHolder.setListener(null);

        // The wrapper's delegate becomes an empty-player danmaku rather than null.
        logicListener.setDelegate(new SyncableDanmaku(new EmptyPlayer()));
    }

    @Override
    public void clear() {
        super.clear();
        engine.clear();
        if (logicController != null) {
            logicController.reset();
        }
        if (maskManager != null) {
            maskManager.release();
        }
        if (request != null) {
            request.reset();
        }
        logicController = createController();
    }

    @Override
    protected void onPause() {
        engine.pause();
    }

    @Override
    protected void onResume() {
        // Resumes at the player's position. The controller sync runs only when the duration is
        // known and playback has not reached the end, for example position 30000 of 60000.
        engine.resume(player.getCurrentPosition());
        long duration = getHost().getDuration();
        if (duration > 0) {
            if (getHost().getCurrentPosition() < duration) {
                engine.syncController(false, duration * 1000L);
            }
        }

        // Each resume may start a load, and the controller's own flags stop repeats.
        if (logicController != null) {
            logicController.loadAirEntity();
        }
    }

    @Override
    protected void doSeekTo(Long time) {
        engine.seekTo(time);
    }

    @Override
    protected void onStart() {
        if (maskManager != null) {
            maskManager.setMaskSwitch(DanmakuSettings
                    .getInstance()
                    .isSeeking());
            maskManager.setPlayer(this.player);

        }
        engine.startAt(player.getCurrentPosition());
        if (logicController != null) {
            logicController.loadAirEntity();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // When shown while resumed, the engine redraws and resumes at the current position; when
        // shown earlier, it redraws with no position; when hidden, it pauses and hides.
        if (visible) {
            layout.setVisibility(View.VISIBLE);
            if (engine != null && player != null) {
                if (getState().isAtLeast(IDanmaku.State.RESUME)) {
                    engine.show(player.getCurrentPosition());
                    engine.resume(player.getCurrentPosition());
                } else {
                    engine.show(null);
                }
            }
        } else {
            if (engine != null) {
                engine.pauseAndHide();
            }
        }
    }

    @Override
    public void changeSpeedType2(int speed) {
        // The same clamped value goes to the base class and to the engine's transparency.
        super.changeSpeedType2(clampCount(speed));
        engine.setTransparency(clampCount(speed));
    }

    @Override
    public void onProgressChanged(long progress) {
        super.onProgressChanged(progress);
        // Progress is synced only once resumed, and not after release has nulled the engine.
        if (getState().isAtLeast(IDanmaku.State.RESUME) && engine != null) {
            engine.syncPosition(progress);
        }
    }


    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        super.onVideoSizeChanged(videoWidth, videoHeight);
        // The engine takes height before width.
        engine.setPlayerSize(videoHeight, videoWidth);
    }

    public DanmakuSdkPresenter getEngine() {
        return engine;
    }

    @Override
    public void stop() {
        super.stop();
        engine.clear();
        // The next movie's start loads its air entity with a fresh controller, as clear() does.
        if (logicController != null) {
            logicController.reset();
        }
        logicController = createController();
    }

    private final DelegatingListener stateListener = new DelegatingListener() {
        @Override
        public void onEngineReady() {
            super.onEngineReady();
            DanmakuSdkAdapter adapter = DanmakuSdkAdapter.this;
            // After destruction only the mask step below runs, and only if the engine and the
            // manager still exist.
            if (adapter.getState() != IDanmaku.State.DESTROYED) {
                adapter.changeSpeedType2(adapter.player.getSpeedType());
                if (adapter.listener != null) {
                    adapter.listener.setDanmaku(adapter);
                }
                adapter.updateBulletSize(adapter.layout);
            }
            if (adapter.engine != null && adapter.maskManager != null) {
                adapter.engine.setDanmakuMask(adapter.maskManager);
                adapter.updateVideoSize();
            }
        }
    };

    private DanmakuReceiver listener;

    public void setListener(DanmakuReceiver listener) {
        this.listener = listener;
    }

    /**
     * Recomputes the line count against the layout's current measured height.
     */
    public void refreshLayoutSize() {
        updateBulletSize(layout);
    }

    /**
     * The line count comes from settings, or, when that is zero or less, from the area percent of
     * the measured height divided by the line height. For example, height 600, area 50 and line
     * height 40 give floor(300/40) = 7, with a minimum of 1.
     */
    protected void updateBulletSize(ViewGroup container) {
        DanmakuContext context = engine == null ? null : engine.getDanmakuContext();
        if (getState() != IDanmaku.State.DESTROYED && context != null) {
            DanmakuSettings settings = DanmakuSettings.getInstance();

            int maxColumn = settings.getMaxLines();
            if (maxColumn <= 0) {
                int areaPercent = settings.getArea();

                float size = context.getDisplayer().getLineHeight() * 1f;
                int measuredHeight = container.getMeasuredHeight();
                // if the layout was deattached, we should wait until it was attached again
                if (measuredHeight <= 0 || !(size > 0)) {
                    return;
                }
                float height = measuredHeight * (areaPercent / 100f);
                maxColumn = Math.max(1, (int) Math.floor(height / size));
            }

            DanmakuSettings.setMaxLines(context, maxColumn);
        }
    }

    /**
     * Clicks on type 8 clickable bullets perform their own click when the settings allow it.
     */
    private final DanmakuListenerForwarder renderListener = new DanmakuListenerForwarder() {
        @Override
        public void onDanmakuClicked(BaseDanmaku danmaku) {
            super.onDanmakuClicked(danmaku);
            if (!DanmakuListenerForwarder.isClickEnabled()) return;

            if (danmaku.getType() == 8 && danmaku instanceof ClickableDanmaku) {
                ((ClickableDanmaku) danmaku).performClick();
            }
        }

    };


    /**
     * Each prepared bullet gets its style parsed while the style parser exists; onRelease nulls
     * the parser.
     */
    private final DanmakuEventForwarder bulletEventListener = new DanmakuEventForwarder() {
        @Override
        public void onDanmakuPrepared(BaseDanmaku danmaku, boolean newCreate) {
            super.onDanmakuPrepared(danmaku, newCreate);
            if (videoHelper != null) {
                videoHelper.parseStyle(danmaku, false);
            }
        }
    };

    /**
     * Reports height changes to the adapter by posting, so the line count is recomputed after the
     * measure pass against the new height.
     */
    public static class DanmakuLayout extends FrameLayout {
        private final DanmakuSdkAdapter adapter;
        /**
         * Starting at -1 makes the first measure count as a change.
         */
        private int lastMeasuredHeight = -1;

        public DanmakuLayout(Context context, DanmakuSdkAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        private void notifyAdapterResized() {
            adapter.updateBulletSize(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getMeasuredHeight() != lastMeasuredHeight) {
                lastMeasuredHeight = getMeasuredHeight();
                post(this::notifyAdapterResized);
            }
        }

    }

}
