package danmaku.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.render.DanmakuList;
import danmaku.config.DanmakuParserBase;

/**
 * Drives the danmaku engine on the drawing looper: it keeps the play clock, starts, pauses,
 * seeks and quits the draw task, and hands the engine's events on to the view's callback.
 * Message 1 starts (or restarts) the clock at the position in msg.obj.
 */
public class DanmakuHandler extends Handler {

    /** Starts the clock at the position (Long, ms) in obj. */
    public static final int START = 1;

    /** Moves the clock on and lets the draw task load what is due. */
    public static final int UPDATE = 2;

    public static final int RESUME = 3;

    /** Seeks the clock to the position (Long, ms) in obj. */
    public static final int SEEK_POS = 4;

    public static final int PREPARE = 5;

    public static final int QUIT = 6;

    public static final int PAUSE = 7;

    /** Shows the danmakus again, from the position (Long, ms) in obj when one is given. */
    public static final int SHOW = 8;

    public static final int HIDE = 9;

    /** The time between two clock ticks while running. */
    private static final long FRAME_INTERVAL = 16L;

    /**
     * Told about the engine's life and about the danmakus it loads, adds, shows and removes.
     */
    public interface DanmakuCallback {

        /** The danmaku list has been parsed and handed to the engine. */
        void onDanmakuListLoaded(DanmakuList danmakuList);

        /** The danmakus were shown (true) or hidden (false); the list holds those on screen. */
        void notifyDanmakuShown(boolean showDanmaku, DanmakuList danmakuList);

        void onDanmakuAdded(BaseDanmaku baseDanmaku);

        /** The engine is prepared and can be started. */
        void onEngineReady();

        /** The play clock was moved. */
        void onDisplayConfigChanged(DisplayConfig displayConfig);

        /** The engine has started drawing. */
        void onEngineStarted();

        void onDanmakuRemoved(BaseDanmaku baseDanmaku);
    }

    /** The draw task; null until start() builds it or init() gives one. */
    public DanmakuEngine engine;

    private final DanmakuSurface view;

    private boolean shown;

    private DanmakuContext config;

    private DanmakuParserBase dataSource;

    private DanmakuCallback callback;

    private BulletEngine bulletEngine;

    /** The play clock; the config's own clock once a config is set. */
    private DisplayConfig timer = new DisplayConfig();

    /** uptimeMillis at play position 0. */
    private long startTime;

    private volatile boolean running;

    private volatile boolean paused = true;

    private boolean ready;

    private PerformanceMonitor performanceMonitor;

    private final DanmakuEngine.EngineCallback engineCallback = new DanmakuEngine.EngineCallback() {
        @Override
        public void onEngineReady() {
            ready = true;
            if (callback != null) {
                callback.onEngineReady();
            }
        }

        @Override
        public void onEngineStart() {
            if (callback != null) {
                callback.onEngineStarted();
            }
        }

        @Override
        public void onEngineQuit() {
            ready = false;
        }

        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku) {
            if (callback != null) {
                callback.onDanmakuAdded(danmaku);
            }
        }

        @Override
        public void onDanmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakusReady(DanmakuList danmakus) {
            if (callback != null) {
                callback.onDanmakuListLoaded(danmakus);
            }
        }
    };

    public DanmakuHandler(Looper looper, DanmakuSurface view, boolean shown) {
        super(looper);
        this.view = view;
        this.shown = shown;
    }

    /**
     * Uses the given draw task; with null, start() builds one from the bullet engine.
     */
    public void init(DanmakuEngine engine) {
        this.engine = engine;
        this.performanceMonitor = new PerformanceMonitor();
    }

    public void setEngine(BulletEngine bulletEngine) {
        this.bulletEngine = bulletEngine;
    }

    public void setConfig(DanmakuContext config) {
        this.config = config;
        if (config != null) {
            timer = config.getRuleProvider();
        }
        if (engine != null && config != null) {
            engine.setConfig(config);
        }
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void setDataSource(DanmakuParserBase dataSource) {
        this.dataSource = dataSource;
        if (engine != null && dataSource != null) {
            engine.setParser(dataSource);
        }
    }

    public void setCallback(DanmakuCallback callback) {
        this.callback = callback;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    /**
     * Builds the draw task when there is none yet and prepares it. The clock starts with
     * message 1.
     */
    public void start() {
        running = true;
        if (engine == null && bulletEngine != null && config != null) {
            engine = new BulletBuilder(timer, config, engineCallback, bulletEngine, this);
        }
        if (engine != null) {
            if (config != null) {
                engine.setConfig(config);
            }
            if (dataSource != null) {
                engine.setParser(dataSource);
            }
            sendEmptyMessage(PREPARE);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The play position in milliseconds. */
    public long getCurrentTime() {
        if (!running) {
            return 0L;
        }
        if (paused) {
            return timer.timestamp;
        }
        return SystemClock.uptimeMillis() - startTime;
    }

    public void pause() {
        removeMessages(UPDATE);
        sendEmptyMessage(PAUSE);
    }

    public void resume() {
        sendEmptyMessage(RESUME);
    }

    /** Asks the draw task to reload what is due now. */
    public void refresh() {
        if (engine != null) {
            engine.refresh();
        }
    }

    /**
     * Shows (true) or hides (false) the danmakus and returns the play position.
     */
    public long setShown(boolean show) {
        long time = getCurrentTime();
        removeMessages(SHOW);
        removeMessages(HIDE);
        obtainMessage(show ? SHOW : HIDE, null).sendToTarget();
        return time;
    }

    /** Shows the danmakus, from the given position when it is not null. */
    public void showAt(Long position) {
        removeMessages(SHOW);
        removeMessages(HIDE);
        obtainMessage(SHOW, position).sendToTarget();
    }

    /** Moves the clock to the player's position (ms); null keeps the clock where it is. */
    public void syncTime(Long position) {
        if (position == null) {
            return;
        }
        removeMessages(SEEK_POS);
        obtainMessage(SEEK_POS, position).sendToTarget();
    }

    public void setSurfaceSize(int width, int height) {
        if (config == null || view == null || view.getContext() == null) {
            return;
        }
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        config.setViewport(width, height, metrics.density, metrics.scaledDensity);
        if (engine != null) {
            engine.refresh();
        }
    }

    public void setCacheEnabled(boolean enabled) {
        if (config != null) {
            config.setCacheEnabled(enabled);
        }
    }

    public void addDanmaku(BaseDanmaku item) {
        if (engine != null && item != null) {
            item.setTimer(timer);
            engine.addDanmaku(item);
        }
    }

    public void clearDanmakus() {
        if (engine != null) {
            engine.clearDanmakus();
        }
    }

    /** Hands a whole list to the draw task. */
    public void setDanmakuList(DanmakuList danmakuList) {
        if (engine == null || danmakuList == null) {
            return;
        }
        engine.clearDanmakus();
        for (BaseDanmaku item : new java.util.ArrayList<>(danmakuList.getCollection())) {
            addDanmaku(item);
        }
        if (callback != null) {
            callback.onDanmakuListLoaded(danmakuList);
        }
    }

    /** The danmakus on screen now, or null without a draw task. */
    public DanmakuList getVisibleDanmakus() {
        if (engine == null) {
            return null;
        }
        return engine.getDanmakus(getCurrentTime());
    }

    /** Quits the draw task and drops every pending message. */
    public void release() {
        removeCallbacksAndMessages(null);
        sendEmptyMessage(QUIT);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PREPARE:
                if (engine != null) {
                    engine.prepare();
                }
                break;
            case START: {
                long position = msg.obj instanceof Long ? (Long) msg.obj : 0L;
                startTime = SystemClock.uptimeMillis() - position;
                timer.update(position);
                paused = false;
                if (engine != null) {
                    engine.setStartTime(position);
                    engine.start();
                }
                removeMessages(UPDATE);
                sendEmptyMessage(UPDATE);
                break;
            }
            case UPDATE:
                if (!running || paused) {
                    break;
                }
                tick();
                sendEmptyMessageDelayed(UPDATE, FRAME_INTERVAL);
                break;
            case RESUME:
                if (!paused) {
                    break;
                }
                startTime = SystemClock.uptimeMillis() - timer.timestamp;
                paused = false;
                removeMessages(UPDATE);
                sendEmptyMessage(UPDATE);
                break;
            case PAUSE:
                if (!paused) {
                    timer.update(SystemClock.uptimeMillis() - startTime);
                }
                paused = true;
                removeMessages(UPDATE);
                break;
            case SEEK_POS: {
                long position = (Long) msg.obj;
                startTime = SystemClock.uptimeMillis() - position;
                timer.update(position);
                if (engine != null) {
                    engine.seekTo(position);
                }
                if (callback != null) {
                    callback.onDisplayConfigChanged(timer);
                }
                break;
            }
            case SHOW:
                shown = true;
                if (msg.obj instanceof Long) {
                    long position = (Long) msg.obj;
                    startTime = SystemClock.uptimeMillis() - position;
                    timer.update(position);
                    if (engine != null) {
                        engine.seekTo(position);
                    }
                }
                if (engine != null) {
                    engine.setVisibility(true);
                }
                notifyShown(true);
                break;
            case HIDE:
                shown = false;
                if (engine != null) {
                    engine.setVisibility(false);
                }
                if (view != null) {
                    view.clear();
                }
                notifyShown(false);
                break;
            case QUIT:
                running = false;
                paused = true;
                removeCallbacksAndMessages(null);
                if (engine != null) {
                    engine.quit();
                    engine = null;
                }
                if (performanceMonitor != null) {
                    performanceMonitor.reportPerformance();
                }
                break;
            default:
                break;
        }
    }

    /** Moves the clock to now and tells the draw task by how much. */
    private void tick() {
        long now = SystemClock.uptimeMillis() - startTime;
        long before = timer.timestamp;
        timer.update(now);
        if (engine != null && ready) {
            engine.updateTimer(now - before, now, FRAME_INTERVAL);
        }
    }

    private void notifyShown(boolean show) {
        if (callback != null) {
            callback.notifyDanmakuShown(show, show ? getVisibleDanmakus() : null);
        }
    }
}
