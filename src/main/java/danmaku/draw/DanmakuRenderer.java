/*
 * Walks a timeline list of danmaku once per frame, dropping removed, timed-out or blocked items,
 * running first-pass filters, measuring each item, letting the retainer place it and then drawing
 * it onto the target while filling the shared DrawResult counters. The retainer is built from the
 * context's retainer mode and keeps layout state across frames until clear, clearRetainer or
 * release resets it. An optional RetainFilter, switched on by setRetainFilterActive, lets the
 * retainer apply secondary filters during layout. The render listener receives items that are late
 * or that miss the cache.
 */
package danmaku.draw;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.DrawingTarget;
import com.velreren.danmaku.danmaku.model.DrmManager;
import com.velreren.danmaku.danmaku.model.RenderStatus;

import danmaku.draw.DanmakuRetainer.RetainFilter;

import renderer.RendererBase;
import renderer.IRenderer.BulletListener;
import renderer.IRenderer.DrawResult;

/**
 * 弹幕绘制管理器
 */
public class DanmakuRenderer extends RendererBase {

    /**
     * Lays out items across frames; its state survives between drawDanmakus calls until cleared.
     */
    private final DanmakuRetainer retainer;

    private final DanmakuContext context;

    /**
     * Captured from each DrawResult so the anonymous retainFilter can pass it to filterSecondary,
     * which runs inside retainer.fix.
     */
    private DisplayConfig displayer;

    /**
     * Receives late items that have no render status and items whose draw reported a cache miss;
     * when null, neither is reported.
     */
    private DrmManager renderListener;
    private BulletListener outListener;
    /**
     * Either null or retainFilter, chosen by setRetainFilterActive, and handed to every
     * retainer.fix call.
     */
    private RetainFilter filterCallback;

    public DanmakuRenderer(DanmakuContext context) {
        this.context = context;
        retainer = new DanmakuRetainer(context.getRetainerMode());
    }

    /**
     * 过滤、测量、排布并绘制当前时间之后的弹幕
     */
    @Override
    public void drawDanmakus(DrawingTarget drawingTarget, DanmakuList timelineDanmakuList, long beginMills, DrawResult drawData) {
        displayer = drawData.displayer;
        BaseDanmaku danmaku = null;
        DanmakuIterator iterator = timelineDanmakuList.iterator();

        while (iterator.hasNext()) {
            danmaku = iterator.next();

            /* 移除掉所有待删除标记的弹幕，及其它需要移除掉的弹幕 */
            if (danmaku.isMarkedForRemoval() || danmaku.isTimeOut() || (danmaku.getType() == 4 && context.isBottomBlocked()) || (danmaku.getType() == 5 && context.isTopBlocked())) {
                iterator.remove();
                drawingTarget.recycle(danmaku);
                continue;
            }

            // Detached items stay in the list only when the caller sets keepDetached.
            if (!drawData.keepDetached && danmaku.isDetached()) {
                iterator.remove();
                continue;
            }

            //过滤
            if (!danmaku.hasPassedFilter()) {
                // Filtering runs once per item; after hasPassedFilter becomes true, the stored
                // result is read back through isFiltered.
                context.danmakuFilters.filter(danmaku, drawData.indexInScreen, drawData.totalSizeInScreen, drawData.displayer, false, context);
            }

            // Items before beginMills are still filtered above but are never drawn.
            if (danmaku.getTime() < beginMills) {
                continue;
            }
            // Only priority 0 items obey the filter result; any other priority is drawn even when
            // filtered.
            if (danmaku.priority == 0 && danmaku.isFiltered()) {
                continue;
            }
            if (danmaku.getType() == 8) {
                BaseBullet baseBullet = (BaseBullet) danmaku;
                if (baseBullet.isExpired() || baseBullet.dismissed) {
                    continue;
                }
            }
            // Late items go to the render listener only when they have no render status or its
            // value is null, and are skipped this frame either way.
            if (danmaku.isLate()) {
                RenderStatus renderStauts = danmaku.getRenderStatus();
                if (renderListener != null && (renderStauts == null || renderStauts.get() == null)) {
                    renderListener.addDanmaku(danmaku);
                }
                continue;
            }
            // Measuring before fix gives the retainer the item's size to place it.
            if (!danmaku.isMeasured()) {
                danmaku.measure(drawingTarget, false);
            }

            // 计算弹幕的top
            retainer.fix(danmaku, drawingTarget, filterCallback);

            if (!danmaku.isShown()) {
                continue;
            }

            // Items without lines whose bottom lies below the target height are skipped; items
            // with lines set are drawn regardless.
            if (danmaku.lines == null && danmaku.getBottom() > drawingTarget.getHeight()) {
                continue;
            }
            // Result 1 counts as a cache hit, 2 as a cache miss that also notifies the render
            // listener; other values touch neither counter.
            int result = danmaku.draw(drawingTarget);
            if (result == 1) {
                drawData.cacheHitCount++;
            } else if (result == 2) {
                drawData.cacheMissCount++;
                if (renderListener != null) {
                    renderListener.addDanmaku(danmaku);
                }
            }
            drawData.addCount(danmaku.getType(), 1);
            drawData.addTotalCount(1);
            drawData.appendToRunningDanmakus(danmaku);
            // Comparing against the global reset flag makes onDanmakuShown fire once per item
            // until that flag changes.
            if (outListener != null && danmaku.firstShownFlag != context.globalFlags.firstShownResetFlag) {
                danmaku.firstShownFlag = context.globalFlags.firstShownResetFlag;
                outListener.onDanmakuShown(danmaku);
            }
            // indexInScreen counts only type 1 items and is passed to the filters of later items
            // in the same frame.
            if (danmaku.getType() == 1) {
                drawData.indexInScreen++;
            }

        }
        // Holds the last item iterated even if it was skipped or removed; stays null for an empty
        // list.
        drawData.lastDanmaku = danmaku;
    }

    /**
     * Hides and skips priority 0 items that filterSecondary rejects; returns false for every other
     * priority.
     */
    private final RetainFilter retainFilter = new RetainFilter() {
        @Override
        public boolean shouldSkip(BaseDanmaku item1, float collector, int repetableCount, boolean clone) {
            if (item1.priority == 0) {
                if (context.danmakuFilters.filterSecondary(item1, repetableCount, 0, displayer, clone, context)) {
                    item1.setVisible(false);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void setRenderListener(DrmManager listener) {
        this.renderListener = listener;
    }

    @Override
    public void setOutListener(BulletListener listener) {
        this.outListener = listener;
    }

    @Override
    public void clear() {
        // Resets layout state and filters but keeps the listeners and the retain filter setting.
        clearRetainer();
        context.danmakuFilters.clear();
    }

    @Override
    public void setCacheEnabled(boolean isEnable) {
        if (retainer != null) {
            retainer.setCacheEnabled(isEnable);
        }
    }

    @Override
    public void setRetainFilterActive(boolean isActive) {
        filterCallback = isActive ? retainFilter : null;
    }

    @Override
    public void clearRetainer() {
        retainer.clear();
    }

    @Override
    public void release() {
        retainer.release();
        context.danmakuFilters.clear();
    }
}
