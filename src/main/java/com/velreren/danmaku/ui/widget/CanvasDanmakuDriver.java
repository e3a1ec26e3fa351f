package com.velreren.danmaku.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.android.AndroidRenderer;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.DanmakuDrawer;
import com.velreren.danmaku.danmaku.model.android.DanmakuItemFactory;
import com.velreren.danmaku.danmaku.model.android.TextRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.danmaku.render.CanvasRenderer;
import app.danmaku.render.DanmakuList;
import danmaku.config.DanmakuParserBase;
import danmaku.engine.DanmakuHandler;
import danmaku.engine.DanmakuView2;
import danmaku.util.DanmakuLog;
import player.codes.BitmapProvider;

/**
 * The canvas danmaku engine shared by the view, surface, texture and GL surface danmaku views: it
 * keeps the danmaku of the parsed list and those added later, follows the play clock, lays the
 * danmaku out (scrolling ones right to left on free lines, top and bottom ones centred) and
 * draws each frame through the context's text renderer. The host view supplies the canvas and
 * asks for frames; clicks are matched against what the last frame drew.
 */
class CanvasDanmakuDriver {

    private static final String TAG = "CanvasDanmakuDriver";

    /** Type of a scrolling danmaku; 4 and 5 are fixed at the bottom and top. */
    private static final int TYPE_SCROLL = 1;
    private static final int TYPE_BOTTOM = 4;
    private static final int TYPE_TOP = 5;

    /** Space kept between two danmaku on one line, in px at a scaled density of 1. */
    private static final float LINE_GAP = 12f;

    /** Where one danmaku sits while it is on screen. */
    private static final class Slot {
        int row = -1;
        float width;
        float height;
        boolean dropped;
        final RectF bounds = new RectF();
    }

    /** What the view does for the driver. */
    interface Host {
        /** Asks for the next frame (an invalidate, or a wake-up of the render thread). */
        void requestFrame();
    }

    private final Host host;
    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Every known danmaku, sorted by time. */
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Map<BaseDanmaku, Slot> slots = new IdentityHashMap<>();
    private final List<BaseDanmaku> drawn = new ArrayList<>();

    private final CanvasRenderer canvasData = new CanvasRenderer();
    private final AndroidRenderer.RenderConfig renderConfig = new AndroidRenderer.RenderConfig();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect maskDst = new Rect();

    private DanmakuContext context;
    private DanmakuHandler.DanmakuCallback callback;
    private DanmakuView2.OnDanmakuClickListener clickListener;
    private BitmapProvider mask;
    private TextRenderer fallbackRenderer;

    private boolean shown;
    private boolean paused = true;
    private boolean started;
    private boolean released;
    private boolean danmakuVisible = true;
    private boolean touchEnabled = true;
    private boolean cacheEnabled = true;

    /** Play position at baseUptime, for when no player sync is set. */
    private long basePosition;
    private long baseUptime;

    private int playerWidth;
    private int playerHeight;
    private int viewWidth;
    private int viewHeight;

    private static final Comparator<BaseDanmaku> BY_TIME = new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            return Long.compare(a.getTime(), b.getTime());
        }
    };

    CanvasDanmakuDriver(Host host) {
        this.host = host;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    // ---- set-up ----

    /**
     * Keeps the context and reads the parser's list on a worker thread; the callback then hears
     * onDanmakuListLoaded and onEngineReady on the main thread.
     */
    void setParser(final DanmakuParserBase parser, DanmakuContext danmakuContext) {
        this.context = danmakuContext;
        released = false;
        if (parser == null) {
            notifyReady(null);
            return;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                DanmakuList list = null;
                try {
                    list = parser.getParser();
                } catch (RuntimeException e) {
                    DanmakuLog.logError(TAG, "parse failed:%s", e.getMessage());
                }
                if (list != null) {
                    addAll(list);
                }
                notifyReady(list);
            }
        }, "danmaku-canvas-parser");
        loader.start();
    }

    private void notifyReady(final DanmakuList list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                DanmakuHandler.DanmakuCallback cb = callback;
                if (cb != null) {
                    if (list != null) {
                        cb.onDanmakuListLoaded(list);
                    }
                    cb.onEngineReady();
                }
                host.requestFrame();
            }
        });
    }

    void setCallback(DanmakuHandler.DanmakuCallback callback) {
        this.callback = callback;
    }

    void setOnDanmakuClickListener(DanmakuView2.OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    DanmakuView2.OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    void setDanmakuMask(BitmapProvider provider) {
        this.mask = provider;
    }

    void setPlayerSize(int width, int height) {
        this.playerWidth = width;
        this.playerHeight = height;
    }

    void setTouchFlag(boolean enabled) {
        this.touchEnabled = enabled;
    }

    boolean isTouchEnabled() {
        return touchEnabled && shown;
    }

    void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    void setDanmakuVisible(boolean visible) {
        this.danmakuVisible = visible;
        host.requestFrame();
    }

    boolean isDanmakuVisible() {
        return danmakuVisible;
    }

    /** The view's size changed: the context's viewport follows it. */
    void onSizeChanged(int width, int height, DisplayMetrics metrics) {
        viewWidth = width;
        viewHeight = height;
        if (context != null && width > 0 && height > 0) {
            context.setViewport(width, height, metrics.density, metrics.scaledDensity);
        }
        renderConfig.setScaledDensity(metrics.scaledDensity);
        synchronized (lock) {
            slots.clear();
        }
    }

    // ---- danmaku ----

    void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        synchronized (lock) {
            int pos = Collections.binarySearch(items, item, BY_TIME);
            items.add(pos < 0 ? -pos - 1 : pos, item);
        }
        host.requestFrame();
    }

    private void addAll(DanmakuList list) {
        synchronized (lock) {
            DanmakuIterator it = list.iterator();
            while (it.hasNext()) {
                BaseDanmaku item = it.next();
                if (item != null) {
                    items.add(item);
                }
            }
            Collections.sort(items, BY_TIME);
        }
    }

    /** Replaces every danmaku with those of the list. */
    void setDanmakuList(DanmakuList list) {
        synchronized (lock) {
            items.clear();
            slots.clear();
        }
        if (list != null) {
            addAll(list);
        }
        host.requestFrame();
    }

    void clearDanmakus() {
        synchronized (lock) {
            items.clear();
            slots.clear();
            drawn.clear();
        }
        host.requestFrame();
    }

    DanmakuList getCurrentVisibleDanmakus() {
        DanmakuList list = new DanmakuList();
        synchronized (lock) {
            for (BaseDanmaku item : drawn) {
                list.add(item);
            }
        }
        return list;
    }

    // ---- clock ----

    /** Starts the clock at position (ms); null keeps the current position. */
    void start(Long position) {
        started = true;
        released = false;
        shown = true;
        setClock(position == null ? currentTime() : position);
        paused = false;
        baseUptime = SystemClock.uptimeMillis();
        host.requestFrame();
    }

    void seekTo(long position) {
        setClock(position);
        synchronized (lock) {
            slots.clear();
        }
        host.requestFrame();
    }

    void pause() {
        basePosition = currentTime();
        baseUptime = SystemClock.uptimeMillis();
        paused = true;
    }

    void resume() {
        if (!started) {
            start(null);
            return;
        }
        baseUptime = SystemClock.uptimeMillis();
        paused = false;
        host.requestFrame();
    }

    boolean isPaused() {
        return paused;
    }

    boolean isRunning() {
        return started && !paused && !released;
    }

    void show(Long position) {
        shown = true;
        if (position != null) {
            seekTo(position);
        }
        host.requestFrame();
    }

    void hide() {
        shown = false;
        host.requestFrame();
    }

    boolean isShown() {
        return shown;
    }

    void stop() {
        started = false;
        paused = true;
        synchronized (lock) {
            slots.clear();
            drawn.clear();
        }
        host.requestFrame();
    }

    void release() {
        stop();
        released = true;
        synchronized (lock) {
            items.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setClock(long position) {
        basePosition = Math.max(0, position);
        baseUptime = SystemClock.uptimeMillis();
    }

    /**
     * The play position: the player's when a player sync is set (frozen while the player halts);
     * else the driver's own clock, which runs at the context's playback rate while not paused.
     */
    long currentTime() {
        DanmakuContext ctx = context;
        AbsDanmakuSync sync = ctx == null ? null : ctx.getPlayerSync();
        if (sync != null) {
            // The player leads: its position while it plays, the last one while it halts.
            if (sync.getSyncState() == AbsDanmakuSync.SYNC_STATE_PLAYING) {
                basePosition = sync.getUptimeMillis();
                baseUptime = SystemClock.uptimeMillis();
            }
            return basePosition;
        }
        if (paused || !started) {
            return basePosition;
        }
        float rate = ctx == null || ctx.getPlaybackRate() <= 0 ? 1f : ctx.getPlaybackRate();
        return basePosition + (long) ((SystemClock.uptimeMillis() - baseUptime) * rate);
    }

    // ---- drawing ----

    /**
     * Draws one frame on canvas (the view's size); returns whether another frame is wanted.
     */
    boolean drawFrame(Canvas canvas, int width, int height) {
        DanmakuContext ctx = context;
        synchronized (lock) {
            drawn.clear();
        }
        if (ctx == null || released || !shown || !danmakuVisible || width <= 0 || height <= 0) {
            return false;
        }
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            synchronized (lock) {
                slots.clear();
            }
        }
        long now = currentTime();
        ctx.getRuleProvider().update(now);
        renderConfig.setAlpha(ctx.getTransparencyAlpha());

        Bitmap maskBitmap = mask == null ? null : mask.getBitmap();
        int saveCount = -1;
        if (maskBitmap != null) {
            saveCount = canvas.saveLayer(0, 0, width, height, null);
        }
        canvasData.setCanvas(canvas);

        TextRenderer renderer = ctx.getRenderer();
        if (renderer == null) {
            if (fallbackRenderer == null) {
                fallbackRenderer = new TextRenderer(ctx.getDisplayer().getScaledDensity());
            }
            renderer = fallbackRenderer;
        }
        DanmakuDrawer.Callback prepared = ctx.getRendererCallback();
        DanmakuItemFactory factory = ctx.danmakuFactory;
        long scrollDuration = Math.max(1, factory.getScrollDuration());
        long fixedDuration = Math.max(1, factory.getFixedDuration());
        long longest = Math.max(scrollDuration, fixedDuration);
        float gap = LINE_GAP * Math.max(1f, ctx.getDisplayer().getScaledDensity());

        List<BaseDanmaku> due = new ArrayList<>();
        synchronized (lock) {
            for (BaseDanmaku item : items) {
                long time = item.getTime();
                if (time > now) {
                    break;
                }
                if (time + longest < now) {
                    slots.remove(item);
                    continue;
                }
                due.add(item);
            }
        }

        // Frames go on while the clock runs, also while a synced player halts, so the danmaku
        // move again as soon as it plays.
        boolean more = isRunning();
        int index = 0;
        for (BaseDanmaku item : due) {
            int type = item.getType();
            boolean fixed = type == TYPE_TOP || type == TYPE_BOTTOM;
            long duration = fixed ? fixedDuration : scrollDuration;
            long elapsed = now - item.getTime();
            if (elapsed >= duration) {
                synchronized (lock) {
                    slots.remove(item);
                }
                continue;
            }
            if (item.getDisplayState() == 0) {
                continue;
            }
            ctx.danmakuFilters.filter(item, index, due.size(), ctx.getRuleProvider(), false, ctx);
            if (item.isFiltered() && item.getPriority() == 0) {
                continue;
            }
            Slot slot;
            synchronized (lock) {
                slot = slots.get(item);
            }
            TextPaint paint = renderConfig.getPaint(item, false);
            if (slot == null) {
                if (!item.isPrepared()) {
                    if (prepared != null) {
                        prepared.onDanmakuPrepared(item, true);
                    }
                    item.prepared = true;
                }
                renderer.measure(item, paint, false);
                slot = new Slot();
                slot.width = item.width;
                int lines = item.lines != null && item.lines.length > 1 ? item.lines.length : 1;
                slot.height = (paint.descent() - paint.ascent()) * lines + gap / 2;
                slot.row = fixed ? pickFixedRow(item, slot, height) : pickScrollRow(item, slot, now, width, height, scrollDuration, gap);
                slot.dropped = slot.row < 0;
                synchronized (lock) {
                    slots.put(item, slot);
                }
            }
            if (slot.dropped) {
                continue;
            }
            float x;
            float y;
            if (fixed) {
                x = (width - slot.width) / 2f;
                y = type == TYPE_TOP ? slot.row * slot.height : height - (slot.row + 1) * slot.height;
            } else {
                x = width - (float) elapsed / duration * (width + slot.width);
                y = slot.row * slot.height;
            }
            if (renderer.drawBackground(item, canvasData, x, y, backgroundPaint, paint)) {
                renderer.drawDanmaku(item, canvasData, x, y, false, renderConfig);
            }
            slot.bounds.set(x, y, x + slot.width, y + slot.height);
            synchronized (lock) {
                drawn.add(item);
            }
            item.shown = true;
            index++;
        }

        if (maskBitmap != null) {
            maskDst.set(videoRect(width, height));
            canvas.drawBitmap(maskBitmap, null, maskDst, maskPaint);
            canvas.restoreToCount(saveCount);
        }
        return more;
    }

    /** Where the video picture sits in the view: the player size fitted and centred. */
    private Rect videoRect(int width, int height) {
        if (playerWidth <= 0 || playerHeight <= 0) {
            return new Rect(0, 0, width, height);
        }
        float scale = Math.min((float) width / playerWidth, (float) height / playerHeight);
        int w = Math.round(playerWidth * scale);
        int h = Math.round(playerHeight * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private int maxRows(int type, float rowHeight, int height) {
        int rows = rowHeight > 0 ? (int) (height / rowHeight) : 1;
        Integer limit = context == null ? null : context.getMaximumLines().get(type);
        if (limit != null && limit > 0) {
            rows = Math.min(rows, limit);
        }
        return Math.max(1, rows);
    }

    /**
     * The first line where the danmaku neither overlaps the one before it now nor catches it up
     * before that one has left; the user's own and prioritised danmaku take line 0 when none is
     * free, others are dropped (-1).
     */
    private int pickScrollRow(BaseDanmaku item, Slot slot, long now, int width, int height, long duration, float gap) {
        int rows = maxRows(TYPE_SCROLL, slot.height, height);
        float[] lastRight = new float[rows];
        long[] lastEnd = new long[rows];
        for (int r = 0; r < rows; r++) {
            lastRight[r] = Float.NEGATIVE_INFINITY;
        }
        synchronized (lock) {
            for (Map.Entry<BaseDanmaku, Slot> entry : slots.entrySet()) {
                BaseDanmaku other = entry.getKey();
                Slot s = entry.getValue();
                if (s.dropped || s.row < 0 || other.getType() == TYPE_TOP || other.getType() == TYPE_BOTTOM) {
                    continue;
                }
                long elapsed = now - other.getTime();
                float right = width - (float) elapsed / duration * (width + s.width) + s.width;
                for (int r = 0; r < rows; r++) {
                    if (s.row * s.height >= (r + 1) * slot.height || (s.row + 1) * s.height <= r * slot.height) {
                        continue;
                    }
                    if (right > lastRight[r]) {
                        lastRight[r] = right;
                        lastEnd[r] = other.getTime() + duration;
                    }
                }
            }
        }
        long start = item.getTime();
        for (int r = 0; r < rows; r++) {
            if (lastRight[r] == Float.NEGATIVE_INFINITY) {
                return r;
            }
            boolean entered = lastRight[r] + gap <= width;
            // Where the new danmaku's left edge is when the one before has left the screen.
            float leftAtEnd = width - (float) (lastEnd[r] - start) / duration * (width + slot.width);
            if (entered && leftAtEnd >= 0) {
                return r;
            }
        }
        return item.getSourceCode() == 2 || item.getPriority() > 0 ? 0 : -1;
    }

    /** The first top (or bottom) line no other fixed danmaku of that kind holds; -1 when full. */
    private int pickFixedRow(BaseDanmaku item, Slot slot, int height) {
        int rows = maxRows(item.getType(), slot.height, height);
        boolean[] used = new boolean[rows];
        synchronized (lock) {
            for (Map.Entry<BaseDanmaku, Slot> entry : slots.entrySet()) {
                Slot s = entry.getValue();
                if (!s.dropped && s.row >= 0 && entry.getKey().getType() == item.getType()) {
                    for (int r = 0; r < rows; r++) {
                        if (s.row * s.height < (r + 1) * slot.height && (s.row + 1) * s.height > r * slot.height) {
                            used[r] = true;
                        }
                    }
                }
            }
        }
        for (int r = 0; r < rows; r++) {
            if (!used[r]) {
                return r;
            }
        }
        return item.getSourceCode() == 2 || item.getPriority() > 0 ? 0 : -1;
    }

    // ---- touch ----

    /** Whether the last frame drew a danmaku under x, y. */
    boolean hasDanmakuAt(float x, float y) {
        synchronized (lock) {
            for (BaseDanmaku item : drawn) {
                Slot slot = slots.get(item);
                if (slot != null && slot.bounds.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports a tap at x, y to the click listener: one danmaku goes to onDanmakuClicked, several
     * under the finger to onDanmakuListClicked. Returns whether any was hit.
     */
    boolean onTap(float x, float y) {
        List<BaseDanmaku> hits = new ArrayList<>();
        synchronized (lock) {
            for (BaseDanmaku item : drawn) {
                Slot slot = slots.get(item);
                if (slot != null && slot.bounds.contains(x, y)) {
                    hits.add(item);
                }
            }
        }
        DanmakuView2.OnDanmakuClickListener listener = clickListener;
        if (hits.isEmpty() || listener == null) {
            return false;
        }
        if (hits.size() == 1) {
            listener.onDanmakuClicked(hits.get(0));
        } else {
            DanmakuList list = new DanmakuList();
            for (BaseDanmaku item : hits) {
                list.add(item);
            }
            listener.onDanmakuListClicked(list);
        }
        return true;
    }

    /** Clears a canvas that is not cleared for the driver (surfaces keep the last frame). */
    static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
