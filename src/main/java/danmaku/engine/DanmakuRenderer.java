package danmaku.engine;

import com.velreren.danmaku.danmaku.model.AbstractBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.ViewportDisplayer;

import app.danmaku.render.DanmakuList;
import danmaku.config.DanmakuParserBase;

/**
 * The draw task the handler drives: it holds the time-sorted list of danmakus, the play clock
 * and the screen metrics, loads the list from the parser, and tells the engine callback what
 * happens. Subclasses hand the danmakus that are due to their renderer in createDrawTask.
 */
public abstract class DanmakuRenderer implements DanmakuEngine {

    /** Not started yet. */
    public static final int STATE_IDLE = 0;

    /** Started: danmakus are loaded as the clock moves. */
    public static final int STATE_RUNNING = 1;

    /** Quit: nothing is loaded any more. */
    public static final int STATE_QUIT = 2;

    /** How long a danmaku stays on screen, in ms, when nothing else is known. */
    protected static final long DEFAULT_DURATION = 4000L;

    /** The least clock movement, in ms, between two draw tasks. */
    private static final long LOAD_INTERVAL = 250L;

    /** The play clock shared with the handler and the danmakus. */
    protected DisplayConfig timer;

    /** The size and densities of the view. */
    protected ViewportDisplayer displayer;

    /** The settings the danmakus are shown with. */
    protected DanmakuContext displayConfig;

    /** Every danmaku of the video, sorted by show time. */
    protected DanmakuList danmakuList = DanmakuList.createSortedList();

    /** STATE_IDLE, STATE_RUNNING or STATE_QUIT. */
    protected volatile int state = STATE_IDLE;

    protected DanmakuEngine.EngineCallback callback;

    protected DanmakuHandler handler;

    protected DanmakuParserBase parser;

    private boolean visible = true;

    private boolean maskEnabled;

    private long lastLoadTime = -1L;

    /**
     * Told by the bullet engine when a danmaku is first shown and when it leaves the screen.
     */
    protected final render.DanmakuRenderer.BulletListener engineSource = new render.DanmakuRenderer.BulletListener() {
        @Override
        public void onShow(BaseDanmaku danmaku) {
            if (callback != null && danmaku != null) {
                callback.onDanmakuShown(danmaku);
            }
        }

        @Override
        public void onDrop(BaseDanmaku danmaku) {
            // The danmaku stays in the list, so a seek back shows it again.
        }
    };

    public DanmakuRenderer(DisplayConfig timer, DanmakuContext context, DanmakuEngine.EngineCallback callback, DanmakuHandler handler) {
        this.timer = timer != null ? timer : context.getRuleProvider();
        this.displayConfig = context;
        this.displayer = context.getViewportDisplayer();
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        if (danmaku.getTimer() == null) {
            danmaku.setTimer(timer);
        }
        danmakuList.add(danmaku);
        if (callback != null) {
            callback.onDanmakuAdded(danmaku);
        }
    }

    @Override
    public synchronized void removeDanmaku(BaseDanmaku danmaku) {
        if (danmaku != null) {
            danmakuList.remove(danmaku);
        }
    }

    @Override
    public synchronized void clearDanmakus() {
        danmakuList.clear();
        clearCaches(true);
    }

    /** The danmakus that may be on screen at the given time. */
    @Override
    public synchronized DanmakuList getDanmakus(long startTime) {
        long from = Math.max(0L, startTime - DEFAULT_DURATION);
        return (DanmakuList) danmakuList.subList(from, startTime + 1L);
    }

    /**
     * Asks the renderer to redraw the given danmaku; the base task has nothing cached for it.
     */
    public void postBullet(BaseDanmaku danmaku) {
    }

    /**
     * Drops what was built for the danmakus; clearAll also forgets the loading position.
     */
    public void clearCaches(boolean clearAll) {
        if (clearAll) {
            lastLoadTime = -1L;
        }
    }

    /** The clock jumped to time: loading starts again from there. */
    public void resetTime(long time) {
        timer.update(time);
        lastLoadTime = -1L;
    }

    /** The view's size or surface changed. */
    public void resetEngine() {
        lastLoadTime = -1L;
    }

    /**
     * The player's position is time; danmakus between start and end are due.
     */
    public void syncTime(long time, long start, long end) {
        timer.update(time);
    }

    @Override
    public void setParser(DanmakuParserBase parser) {
        this.parser = parser;
    }

    @Override
    public void setConfig(DanmakuContext context) {
        if (context == null) {
            return;
        }
        this.displayConfig = context;
        this.displayer = context.getViewportDisplayer();
    }

    /**
     * Reads the list from the parser and reports the engine ready.
     */
    @Override
    public void prepare() {
        DanmakuParserBase source = parser;
        if (source != null) {
            source.setContext(displayConfig).setRuleProvider(timer);
            DanmakuList loaded = source.getParser();
            if (loaded != null) {
                synchronized (this) {
                    danmakuList.appendAll(loaded.getCollection());
                }
                if (callback != null) {
                    callback.onDanmakusReady(loaded);
                }
            }
        }
        if (callback != null) {
            callback.onEngineReady();
        }
    }

    @Override
    public void start() {
        state = STATE_RUNNING;
        if (callback != null) {
            callback.onEngineStart();
        }
    }

    @Override
    public void quit() {
        state = STATE_QUIT;
        clearCaches(true);
        if (callback != null) {
            callback.onEngineQuit();
        }
    }

    @Override
    public void stop() {
        state = STATE_IDLE;
    }

    @Override
    public void refresh() {
        lastLoadTime = -1L;
        createDrawTask(null);
    }

    @Override
    public void seekTo(long newTime) {
        resetTime(newTime);
        createDrawTask(null);
    }

    @Override
    public void setStartTime(long startTime) {
        resetTime(startTime);
    }

    /**
     * The clock moved by timeDiff to newTime; a draw task runs once it moved far enough.
     */
    @Override
    public void updateTimer(long timeDiff, long newTime, long apxUpdateOffset) {
        if (state != STATE_RUNNING || !visible) {
            return;
        }
        if (lastLoadTime < 0L || Math.abs(newTime - lastLoadTime) >= LOAD_INTERVAL) {
            lastLoadTime = newTime;
            createDrawTask(null);
        }
    }

    /**
     * The scroll speed setting changed; the task reads the new factor from the context.
     */
    @Override
    public void setSpeed(int speed) {
        applyConfig(displayConfig, DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR, new Object[]{speed});
    }

    @Override
    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setMaskEnabled(boolean enabled) {
        this.maskEnabled = enabled;
    }

    @Override
    public void setSeeking(boolean seek) {
    }

    /**
     * Applies one changed setting; returns whether this task handled it.
     */
    protected boolean applyConfig(DanmakuContext context, DanmakuContext.DanmakuConfigTag config, Object[] args) {
        return false;
    }

    /**
     * Loads the danmakus that are due now. Returns what was drawn, or null when the drawing
     * happens elsewhere.
     */
    @Override
    public abstract DrawResult createDrawTask(AbstractBullet centered);

    /**
     * What one draw pass did: how many danmakus it drew and which was last.
     */
    public static class DrawResult {

        public int totalCount;

        public BaseDanmaku lastDanmaku;
    }
}
