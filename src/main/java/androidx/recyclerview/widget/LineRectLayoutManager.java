/*
 * Lays out RecyclerView items in lines whose geometry a LineInfoProvider supplies, by extending
 * LinearLayoutManager and replacing its one-view layoutChunk with one that places a whole span per
 * call. For the current position, getLineSizeData finds or fetches the line's LineSpanSize.
 * getOrCreateLine turns it into a cached Line2 of LineSpan entries whose scale maps item sizes to
 * pixels, and layoutLine fetches, measures and positions the span's views and reports the space
 * used back to fill. Two caches are shared across calls: lines by line index, and per-position
 * data that lives for one layout pass and is cleared after onLayoutChildren or after a fill
 * outside it. Adapter change callbacks drop cached lines, extraPadding is added by each of the six
 * padding getters, and the provider must be set before the first layout. The class sits in
 * RecyclerView's package so it can override package-private hooks such as layoutChunk, fill and
 * onAnchorReady.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.velreren.video.iv.linerect.layout.LineItem;
import com.velreren.video.iv.linerect.layout.LineRectLog;
import com.velreren.video.iv.linerect.layout.LineSpanSize;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView.LayoutManager. Same as LinearLayoutManager, customizable position of items by offset rect
 */
public class LineRectLayoutManager extends LinearLayoutManager {

    private static final String TAG = "LineRectLayoutManager";

    /**
     * Views fetched for the span being laid out, keyed by adapter position; filled and emptied
     * within one layoutLine call, including its early return.
     */
    private final SparseArray<View> appendedViews = new SparseArray<>(8);
    /**
     * Built lines keyed by line index. Removed in part by invalidateLinesFrom and entirely by
     * onItemsChanged; nothing else evicts them.
     */
    private final SparseArray<Line2> lineCache = new SparseArray<>(16);
    /**
     * Per-position line data for the current layout pass, keyed by adapter position. Several
     * positions of one line can share one LineSpanSize instance.
     */
    private final SparseArray<PositionData> lineSizeDataCache = new SparseArray<>(8);
    /**
     * Scratch rect handed to calculateItemDecorationsForChild, so no Rect is allocated per view.
     */
    private final Rect tmpDecorInsets = new Rect();
    /**
     * Added on top of the RecyclerView padding by every padding getter below, so all layout math
     * that calls those getters includes it.
     */
    private final Rect extraPadding = new Rect();
    /**
     * Application context passed to each LineSpanSize.obtain call.
     */
    private final Context appContext;
    private LineInfoProvider lineInfoProvider;
    /**
     * True while onLayoutChildren runs, so fill leaves the per-position cache for onLayoutChildren
     * to clear once at the end.
     */
    private boolean inLayoutChildren;
    /**
     * Optional; null means no line callbacks.
     */
    private LineLayoutListener lineLayoutListener;

    /**
     * Keeps the application context of the given context for later LineSpanSize.obtain calls.
     */
    public LineRectLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        appContext = context.getApplicationContext();
    }

    /**
     * Same setup when the manager is created from XML attributes.
     */
    public LineRectLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        appContext = context.getApplicationContext();
    }

    /**
     * Views inflated with attributes get this class's LayoutParams, so checkLayoutParams accepts
     * them without conversion.
     */
    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    /**
     * Margins are copied when the source carries them; otherwise only width and height are taken.
     */
    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }

    /**
     * Assumes the view carries this class's LayoutParams, which checkLayoutParams enforces; the
     * result is null until layoutLine has called setSpan on it.
     */
    private LineSpan getSpanOfView(View view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return lp.getSpan();
    }

    /**
     * Asks the provider for the line holding index and tests whether a span of that line begins
     * exactly there. Example: spans starting at 20 and 23 make 23 a start and 21 not. Prefetch and
     * findReferenceChild use it to stop at or pick span boundaries, and each call fills a new
     * LineSpanSize instead of reading the per-position cache.
     */
    private boolean isSpanStartPosition(int index) {
        LineSpanSize lineSizeData = LineSpanSize.obtain(mOrientation, appContext);
        lineInfoProvider.fillLineInfoForPosition(lineSizeData, index);
        if (lineSizeData.getPosition() == LineSpanSize.NO_POSITION) {
            return false;
        }
        Line2 line = getOrCreateLine(lineSizeData);
        // Recycling after getOrCreateLine is possible because Line2 and its spans copy numbers out
        // of the data and keep no reference to it.
        lineSizeData.recycle();
        for (LineSpan ls : line.spans) {
            if (ls.startPosition == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the span axis the size is span.size rounded. On the scroll axis it is the parent space
     * minus the line padding before and after. On the first pass a WRAP_CONTENT item gets 1.5 times that.
     * Example: 1000 minus 40 is 960, which becomes 1440. On the re-measure pass the size is capped
     * by crossUsed when crossUsed is positive.
     */
    private void measureChildInLine(LineSpanSize line, View child, LineItem itemInfo, LineSpan span, int crossUsed, boolean isAfterTryMatchParent) {
        final int parentSpaceHorizontal = getWidth() - getPaddingStart() - getPaddingEnd();
        final int parentSpaceVertical = getHeight() - getPaddingTop() - getPaddingBottom();

        int parentWidthSpec, parentHeightSpec;

        if (mOrientation == VERTICAL) {
            parentWidthSpec = (int) (span.size + 0.5f);
            parentHeightSpec = parentSpaceVertical
                    - (line.getPadding().getBefore() + line.getPadding().getAfter());
            if (!isAfterTryMatchParent) {
                if (itemInfo.getRect().height() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    parentHeightSpec = (int) (parentHeightSpec * 1.5f);
                }
            } else if (crossUsed > 0) {
                parentHeightSpec = Math.min(parentHeightSpec, crossUsed);
            }
        } else {
            parentHeightSpec = (int) (span.size + 0.5f);
            parentWidthSpec = parentSpaceHorizontal
                    - (line.getPadding().getBefore() + line.getPadding().getAfter());
            if (!isAfterTryMatchParent) {
                if (itemInfo.getRect().width() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    parentWidthSpec = (int) (parentWidthSpec * 1.5f);
                }
            } else if (crossUsed > 0) {
                parentWidthSpec = Math.min(parentWidthSpec, crossUsed);
            }
        }

        // Margins are passed to makeChildMeasureSpec as the offset, so they come off the available
        // size.
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int verticalMargins = lp.topMargin + lp.bottomMargin;
        final int horizontalMargins = lp.leftMargin + lp.rightMargin;

        // Both axes use the same rule: a positive item size with a span becomes an exact size of
        // scale times that size, replacing the parent space computed above.
        final int widthSpec = makeChildMeasureSpec(parentWidthSpec,
                horizontalMargins,
                lp.width, itemInfo.getRect().width(),
                span, false);

        final int heightSpec = makeChildMeasureSpec(parentHeightSpec,
                verticalMargins,
                lp.height, itemInfo.getRect().height(),
                span, false);

        measureChildWithDecorationsAndMargin(child, widthSpec, heightSpec, isAfterTryMatchParent);
    }

    /**
     * Advances offset across one item along the span axis: getSize() times scale plus the decor on both
     * sides. The vertical branch rounds, while the horizontal one truncates. Example: getSize() 100 and
     * scale 1.236 give 124 vertically and 123 horizontally.
     */
    private int calculateOffsetWithDecor(LineSpan spanState, LineItem li, Rect decorInsets, int direction, int offset) {
        if (mOrientation == VERTICAL) {
            int childSize = (int) (li.getSize() * spanState.scale + 0.5f);
            // A direction of 1 moves toward the end; any other value moves toward the start.
            if (direction == 1) {
                return offset + childSize + (decorInsets.left + decorInsets.right);
            } else {
                return offset - childSize - (decorInsets.left + decorInsets.right);
            }
        } else {
            int childSize = (int) (li.getSize() * spanState.scale);
            if (direction == 1) {
                return offset + childSize + (decorInsets.top + decorInsets.bottom);
            } else {
                return offset - childSize - (decorInsets.top + decorInsets.bottom);
            }
        }
    }

    /**
     * Decor insets are not added here; margins were already folded into the specs. The two
     * LayoutManager checks decide whether child.measure runs at all, and may skip it when the
     * view's last measurement already fits the specs.
     */
    private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec, boolean isRemeasure) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        final boolean should = isRemeasure ? shouldReMeasureChild(child, widthSpec, heightSpec, lp) : shouldMeasureChild(child, widthSpec, heightSpec, lp);
        if (should) {
            child.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Debug-only trace of a loop's from, to and step; does nothing when LineRectLog.isDebug() is
     * false.
     */
    private static void logRangeIteration(int from, int to, int delta) {
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "assertRangIterator() called with: from = [" + from + "], to = [" + to + "], step = [" + delta + "]");
        }
    }

    /**
     * Ends the per-position cache's life for a layout pass: runs at the end of onLayoutChildren
     * and after any fill outside it. Each entry's line data is set to null before the map is
     * emptied; LineSpanSize objects are not recycled here, and views' LayoutParams keep
     * referencing theirs.
     */
    private void clearLineSizeCache() {
        final int size = lineSizeDataCache.size();
        for (int i = 0; i < size; i++) {
            final PositionData data = lineSizeDataCache.valueAt(i);
            if (data != null) {
                data.setLineSizeData(null);
            }
        }
        lineSizeDataCache.clear();
    }

    /**
     * Drops cached state after an adapter change at startPosition. Lines are removed when they
     * start at or after startPosition, so a line starting earlier is kept even if it covers
     * startPosition. Position entries are removed when their line starts at or before
     * startPosition. Example: startPosition 10 removes cached lines starting at 10 and 14 but
     * keeps one starting at 6, and removes position data whose line starts at 6 or 10 while
     * keeping data of a line starting at 14.
     */
    private void invalidateLinesFrom(int startPosition) {
        // Both loops walk backwards, so removing index i does not shift the indices still to
        // visit.
        for (int i = lineCache.size() - 1; i >= 0; i--) {
            final Line2 cached = lineCache.valueAt(i);
            if (cached != null && cached.startPosition >= startPosition) {
                lineCache.remove(lineCache.keyAt(i));
            }
        }
        // Entries are read without a null check on the PositionData; every put into this cache
        // stores a non-null one.
        for (int i = lineSizeDataCache.size() - 1; i >= 0; i--) {
            final PositionData data = lineSizeDataCache.valueAt(i);
            if (data.getLineSizeData() != null && startPosition >= data.getLineSizeData().getStartPosition()) {
                data.setLineSizeData(null);
                lineSizeDataCache.remove(lineSizeDataCache.keyAt(i));
            }
        }
    }

    /**
     * Clearing through setLineSizeData, not the field, lets the previous line data get detach(this).
     */
    private void releaseLayoutState(View view) {
        ViewGroup.LayoutParams __lp = view == null ? null : view.getLayoutParams();
        // instanceof is false for null, so a missing view or foreign params leave nothing to
        // release.
        if (__lp instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) __lp;
            lp.setLineSizeData(null);
        }
    }

    /**
     * Called only in pre-layout: copies each attached child's line data and span into the
     * per-position cache under its current position. getLineOfSizeData then returns the span's own
     * Line2 for those positions, so pre-layout places them on the line they already had even if
     * lineCache was dropped by an adapter callback.
     */
    private void syncLineSizeDataFromChildren() {
        final int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                final LineRectLayoutManager.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int pos = getPosition(child);
                // getPosition is negative for a view without a position; such children are
                // skipped.
                if (pos >= 0) {
                    PositionData data = lineSizeDataCache.get(pos);
                    if (data == null) {
                        data = new PositionData();
                        lineSizeDataCache.put(pos, data);
                    }
                    // The LineSpanSize reference is shared with the child's LayoutParams, not
                    // copied.
                    data.setLineSizeData(lp.getLineSizeData());
                    data.setSpan(lp.span);
                }
            }

        }
    }


    /**
     * Moves the anchor to a span boundary of its line, so layout begins with a whole span. The
     * first span whose end lies past the anchor is chosen; laying toward the end uses its start,
     * otherwise its end. Example: spans 20..22 and 23..24 with anchor 24 give 23 forward and 25
     * backward. A single-span line moves the anchor to the line's first position or one past its
     * last, and if no span qualifies the anchor stays.
     */
    private void ensureAnchorIsInCorrectIndex(RecyclerView.Recycler recycler, RecyclerView.State state, AnchorInfo mAnchorInfo, int itemDirection) {
        final boolean updatingInLayoutDirection = itemDirection == 1;
        final Line2 line = getOrCreateLine(getLineSizeData(mAnchorInfo.mPosition).getLineSizeData());
        int topIndex = mAnchorInfo.mPosition;
        int suggestedRef = -1;
        int pos;
        for (int i = 0; i < line.spans.size(); i++) {
            final LineSpan state2 = line.spans.get(i);
            pos = state2.startPosition;
            if (pos + state2.spanCount > topIndex) {
                suggestedRef = updatingInLayoutDirection ? pos : pos + state2.spanCount;
                break;
            }
        }
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "ensureAnchorIsInCorrectIndex: move position from " + topIndex + " to " + suggestedRef);
        }
        if (suggestedRef >= 0) {
            mAnchorInfo.mPosition = suggestedRef;
        }
    }

    /**
     * Returns the span of line whose range [startPosition, startPosition + spanCount) holds pos;
     * position is used only in the exception message. A line built with no spans always throws.
     */
    private static LineSpan findSpanForPosition(int position, Line2 line, int pos) {
        LineSpan vpSpan = null;
        for (final LineSpan span : line.spans) {
            if (pos >= span.startPosition && pos < (span.startPosition + span.spanCount)) {
                vpSpan = span;
                break;
            }
        }
        if (vpSpan == null) {
            throw new IllegalStateException("layoutChunk find appendSubLine failure, pos = " + position
                    + ",line[" + line.startPosition + ","
                    + (line.startPosition + line.positionCount) + "]");
        }
        return vpSpan;
    }

    /**
     * Shifts only the computed bounds of positions from position up to end along the span axis;
     * the views themselves move when layoutLine later calls layout on those bounds. Every position
     * in the range must have a view in appendedViews.
     */
    private void offsetViewsInRange(int position, int end, int step, SparseArray<View> appendedViews, int offset) {
        logRangeIteration(position, end, step);
        for (int i = position; i != end; i += step) {
            View view = appendedViews.get(i);
            final LayoutParams lp = (LayoutParams) view.getLayoutParams();

            if (mOrientation == VERTICAL) {
                lp.bounds.left += offset;
                lp.bounds.right += offset;
            } else {
                lp.bounds.top += offset;
                lp.bounds.bottom += offset;
            }
        }
    }

    /**
     * Lines are cached under lineObj.getLineIndex(). Example: getAvailableSize 1080 and
     * getPaddingSize 40 give totalSize 1040. With 4 spans, unitSize is 260. unitSize is 0 when
     * either value is not positive. getLayoutType() picks the mode: 1 gives one span scaled by the
     * largest getEnd(), 3 gives one span per entry of getSpanWeights(), and 2 gives one span for
     * all getPositionCount() positions. Any other type yields a line with no spans, and
     * findSpanForPosition then throws.
     */
    private Line2 getOrCreateLine(LineSpanSize lineObj) {
        final int key = lineObj.getLineIndex();
        final Line2 cached = lineCache.get(key);
        if (cached != null) {
            return cached;
        }
        final Line2 line = new Line2();

        line.lineIndex = key;
        line.startPosition = lineObj.getStartPosition();
        line.positionCount = lineObj.getPositionCount();

        final int spanCount = lineObj.getContainer().getSize();
        line.totalSize = lineObj.getAvailableSize(this) - lineObj.getPaddingSize();
        if (spanCount <= 0 || line.totalSize <= 0) {
            line.unitSize = 0;
        } else {
            line.unitSize = line.totalSize / (float) spanCount;
        }

        // Every branch creates spans only after unitSize and totalSize are set above, because
        // createSpan copies them into the span as baseSize and extraSize.
        if (lineObj.getLayoutType() == 1) {
            final LineSpan span = line.createSpan(lineObj);

            // With no items maxWeight stays at Integer.MIN_VALUE, which the check below turns into
            // scale 0.
            int maxWeight = Integer.MIN_VALUE;
            for (final LineItem item : lineObj.getItems()) {
                maxWeight = Math.max(item.getEnd(), maxWeight);
            }

            // Type 1 subtracts only the insets, not the line padding or item gaps; layoutLine
            // later places each item at its own rect times scale. Example: available 1080 and
            // insets 0 give size 1080; if the largest item end is 360, scale is 3.0.
            span.size = lineObj.getAvailableSize(this) - lineObj.getInsetSize(span.baseSize);
            if (maxWeight <= 0 || span.size <= 0) {
                span.scale = 0f;
            } else {
                span.scale = span.size / (float) maxWeight;
            }
            // One span covers all the line's positions, so a type-1 line is laid out from the
            // current position to its end in one layoutLine call.
            span.startPosition = line.startPosition;
            span.spanCount = lineObj.getPositionCount();
            span.spanIndex = 0;
            line.spans.add(span);
        } else if (lineObj.getLayoutType() == 3) {
            final int[] sizes = lineObj.getSpanWeights();
            final List<LineItem> items = lineObj.getItems();
            int position = 0;
            // The loop stops when the weights run out or the line's positions are covered. The last span
            // keeps its full weight even if that runs past getPositionCount().
            for (int i = 0; i < sizes.length && position < lineObj.getPositionCount(); i++) {
                final int weight = sizes[i];
                final LineSpan span = line.createSpan(lineObj);
                // Example: available 1080, insets 0, padding 24 at each end, item gap 16 and
                // weight 3 give 1080 - 48 - 32 = 1000. With three items of getSize() 300, scale
                // is 1000 / 900 ≈ 1.11.
                span.size = lineObj.getAvailableSize(this)
                        - lineObj.getInsetSize(span.baseSize)
                        - lineObj.getPadding().getStart()
                        - lineObj.getPadding().getEnd()
                        - (lineObj.getItemGap(span.baseSize) * (weight - 1));

                int length = 0;
                for (int j = 0; j < weight; j++) {
                    // The index is clamped to the last item, so a weight past the list reuses that
                    // item's getSize(). An empty item list makes the index -1, and get throws.
                    length += items.get(Math.min(position + j, items.size() - 1)).getSize();
                }

                if (length <= 0 || span.size <= 0) {
                    span.scale = 0f;
                } else {
                    span.scale = span.size / (float) length;
                }

                // Positions are absolute: the line start plus the count already covered. Example:
                // a line at 40 with weights 2 and 3 gives spans at 40 with count 2 and at 42 with
                // count 3, with spanIndex 0 and 1.
                span.startPosition = line.startPosition + position;
                span.spanCount = weight;
                span.spanIndex = i;

                line.spans.add(span);
                position += weight;
            }
        } else if (lineObj.getLayoutType() == 2) {
            // Type 2 sizes one span across all positions, like a type-3 span whose weight is
            // getPositionCount().
            final LineSpan span = line.createSpan(lineObj);
            final int weight = lineObj.getPositionCount();
            final List<LineItem> items = lineObj.getItems();
            // A line with no positions gets a span of size and scale 0 and spanCount 0, which no
            // position falls into.
            if (weight <= 0) {
                span.scale = 0f;
                span.size = 0f;
            } else {
                span.size = lineObj.getAvailableSize(this)
                        - lineObj.getInsetSize(span.baseSize)
                        - lineObj.getPadding().getStart()
                        - lineObj.getPadding().getEnd()
                        - (lineObj.getItemGap(span.baseSize) * (weight - 1));
                int length = 0;
                for (int j = 0; j < weight; j++) {
                    length += items.get(Math.min(j, items.size() - 1)).getSize();
                }
                // Example: size 1000 and item sizes 300 and 200 give scale 1000 / 500 = 2.0.
                span.scale = length <= 0 ? 0 : span.size / (float) length;
            }
            span.startPosition = line.startPosition;
            span.spanCount = weight;
            span.spanIndex = 0;
            line.spans.add(span);
        }
        // update decor for each span
        for (final LineSpan span : line.spans) {
            // Runs only after every span is added, because updateDecorOffsets reads
            // line.spans.size() to tell outer spans from inner ones.
            span.updateDecorOffsets(lineObj);
        }
        lineCache.put(key, line);
        return line;
    }

    /**
     * A span recorded by syncLineSizeDataFromChildren brings its own Line2, bypassing lineCache;
     * otherwise the line is looked up or built from the line data.
     */
    private Line2 getLineOfSizeData(PositionData data) {
        final LineSpan span = data.getSpan();
        return span != null ? span.line : getOrCreateLine(data.getLineSizeData());
    }

    /**
     * Lookup runs in three tiers: this position's own entry, then borrowed data from any cached
     * entry whose range [k, k + j) covers pos, then fresh data from the provider. Entries whose
     * getLineSizeData() is null or recycled count as missing. lineInfoProvider must be set before
     * layout.
     */
    private PositionData getLineSizeData(int pos) {
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "getCachedLineSizeData: " + pos);
        }
        PositionData sizeData = lineSizeDataCache.get(pos);
        if (sizeData == null || sizeData.getLineSizeData() == null || sizeData.getLineSizeData().isRecycled()) {
            final int cc = lineSizeDataCache.size();
            for (int i = 0; i < cc; i++) {
                PositionData sizeData2 = lineSizeDataCache.valueAt(i);
                final LineSpanSize lineSizeData = sizeData2.getLineSizeData();
                if (pos >= lineSizeData.getStartPosition()
                        && pos < (lineSizeData.getStartPosition() + lineSizeData.getPositionCount())) {
                    if (sizeData == null) {
                        sizeData = new PositionData();
                    }
                    // Positions borrow the same LineSpanSize instance rather than a copy. Example:
                    // after position 12 fetches data for a line covering 10..14, position 13
                    // borrows it instead of asking the provider again.
                    sizeData.setLineSizeData(sizeData2.getLineSizeData());

                    lineSizeDataCache.put(pos, sizeData);
                    if (LineRectLog.isDebug()) {
                        LineRectLog.d(TAG, "getCachedLineSizeData: " + pos);
                    }
                    break;
                }
            }
        }
        if (sizeData == null || sizeData.getLineSizeData() == null || sizeData.getLineSizeData().isRecycled()) {
            if (sizeData == null) {
                sizeData = new PositionData();
            }
            // The new object is filled by the provider and stored under pos for later lookups in
            // the same pass.
            LineSpanSize result = LineSpanSize.obtain(mOrientation, appContext);
            lineInfoProvider.fillLineInfoForPosition(result, pos);
            sizeData.setLineSizeData(result);
            lineSizeDataCache.put(pos, sizeData);
            if (LineRectLog.isDebug()) {
                LineRectLog.d(TAG, "getCachedLineSizeData: position=" + pos + ",LineSpanSize.obtain()");
            }
        }
        return sizeData;
    }

    /**
     * Builds a child measure spec from the item's size in the line. A positive itemSize with a
     * span gives the parent size scale times itemSize in EXACTLY mode; example: scale 1.2 and
     * itemSize 200 give 240. Otherwise the given parentSize is kept, EXACTLY for MATCH_PARENT or
     * -3 and AT_MOST for other sizes such as WRAP_CONTENT or 0. LayoutManager.getChildMeasureSpec
     * then applies childDimension and removes offsetSize.
     */
    public static int makeChildMeasureSpec(int parentSize, int offsetSize, int childDimension, int itemSize, LineSpan span, boolean canScroll) {
        int parentMode = View.MeasureSpec.EXACTLY;
        if (itemSize > 0 && span != null) {
            parentSize = (int) (span.scale * itemSize);
        } else if (itemSize != ViewGroup.LayoutParams.MATCH_PARENT && itemSize != -3) {
            parentMode = View.MeasureSpec.AT_MOST;
        }
        return RecyclerView.LayoutManager.getChildMeasureSpec(parentSize, parentMode, offsetSize, childDimension, canScroll);
    }

    /**
     * Going forward, this is the start edge after padding plus getPadding().getStart(). Otherwise it is the end
     * edge minus getPadding().getEnd(). Both use the padding getters, so extraPadding is included.
     */
    private int getStartInLineLayout(LineSpanSize lineSizeData, int layoutDirection) {
        int startInLineLayout = 0;
        if (mOrientation == VERTICAL) {
            if (layoutDirection == 1) {
                startInLineLayout = getPaddingStart() + lineSizeData.getPadding().getStart();
            } else {
                startInLineLayout = getWidth() - getPaddingEnd() - lineSizeData.getPadding().getEnd();
            }
            if (LineRectLog.isDebug()) {
                LineRectLog.d(TAG, "getStartInLineLayout: " + "startInLineLayout=" + startInLineLayout + ",width=" + getWidth()
                        + ",paddingEnd=" + getPaddingEnd());
            }
        } else {
            if (layoutDirection == 1) {
                startInLineLayout = getPaddingTop() + lineSizeData.getPadding().getStart();
            } else {
                startInLineLayout = getHeight() - getPaddingBottom() - lineSizeData.getPadding().getEnd();
            }
        }
        return startInLineLayout;
    }

    /**
     * Lays out the views of one span per call, from layoutState.mCurrentPosition to the span's
     * edge in the item direction, while LinearLayoutManager.fill keeps calling layoutChunk until
     * space runs out. Steps in order: fetch views into appendedViews, add and measure each,
     * compute bounds in LayoutParams by layout type, report mConsumed, call layout on every view,
     * then clear appendedViews and notify the listener. layoutState.next advances
     * mCurrentPosition, so the next call starts at the next span.
     */
    void layoutLine(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState,
                    LayoutChunkResult result, PositionData data) {
        final long t0 = LineRectLog.isDebug() ? SystemClock.elapsedRealtime() : 0;
        final int firstPos = layoutState.mCurrentPosition;
        final boolean layingToEnd = layoutState.mItemDirection == 1;
        final Line2 line = getLineOfSizeData(data);

        LineSpan span = findSpanForPosition(firstPos, line, firstPos);
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "layoutChunk: " + "appendSubLine.decorInsets=" + span.decorInsets);
        }

        int consumed = 0;
        // position below is the exclusive end of this chunk. Example: a span starting at 20 with
        // count 3 gives 23 when laying toward the end from 20 or 21, and 19 when laying toward the
        // start from 22.
        final int step = layoutState.mItemDirection;
        // all views are the same span
        int position = layingToEnd ? span.startPosition + span.spanCount : span.startPosition - 1;
        // fetch all views of the span
        for (int i = firstPos; i != position; i = i + step) {
            View view;
            // hasMore checks mCurrentPosition against the item count; next returns the view and
            // advances mCurrentPosition by the item direction, or serves views from mScrapList in
            // that mode.
            if (layoutState.hasMore(state)) {
                view = layoutState.next(recycler);
            } else {
                view = null;
            }
            // A missing view ends the chunk early: position shrinks to i, so all later loops stop
            // at the last fetched view.
            if (view == null) {
                // reached end of list
                position = i;
                break;
            }
            appendedViews.append(i, view);
        }
        if (LineRectLog.isDebug()) {
            long t1 = SystemClock.elapsedRealtime() - t0;
            int threshold = LineRectLog.getSlowThresholdMs();
            String message = "layoutChunk: " + "appendViews used=" + t1;
            if (t1 >= threshold) {
                LineRectLog.w(TAG, message);
            } else {
                LineRectLog.d(TAG, message);
            }
        }
        // mFinished tells fill to stop requesting chunks.
        if (appendedViews.size() == 0) {
            result.mFinished = true;
            appendedViews.clear();
            return;
        }
        for (int i = firstPos; i != position; i = i + step) {
            final View view = appendedViews.get(i);
            // mScrapList is non-null while LinearLayoutManager lays out scrap views for predictive
            // animations; those are added as disappearing views. Laying toward the start inserts
            // at index 0 so child order keeps following adapter order.
            if (layoutState.mScrapList == null) {
                if (step == 1) {
                    addView(view);
                } else {
                    addView(view, 0);
                }
            } else {
                if (step == 1) {
                    addDisappearingView(view);
                } else {
                    addDisappearingView(view, 0);
                }
            }
            calculateItemDecorationsForChild(view, tmpDecorInsets);

            // Looks up the span covering i from the line instead of reusing span; throws when none
            // covers it.
            LineSpan vpSpan = null;
            for (final LineSpan span2 : line.spans) {
                if (i >= span2.startPosition && i < (span2.startPosition + span2.spanCount)) {
                    vpSpan = span2;
                }
            }
            if (vpSpan == null) {
                throw new IllegalStateException();
            }
            final LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Setting the line data on the params attaches them to that LineSpanSize until another
            // instance or null replaces it.
            PositionData sizeData = getLineSizeData(i);
            lp.setSpan(vpSpan);
            lp.setLineSizeData(sizeData.getLineSizeData());
            // Items are indexed from the line's start. Example: position 22 in a line starting at
            // 20 reads item 2.
            final LineItem lineItemInfo = data.getLineSizeData().getItem(i - line.startPosition);
            // First measure pass, with crossUsed 0; in types 2 and 3, items whose rect size on the
            // scroll axis is -3 are measured again below once their group's size is known.
            measureChildInLine(data.getLineSizeData(), view, lineItemInfo, vpSpan, 0, false);
        }
        // Type 1 places each item at its own scaled rect instead of stacking items one after
        // another.
        if (data.getLineSizeData().getLayoutType() == 1) {
            // the line has a single span
            final LineSpan span2 = line.spans.get(0);

            logRangeIteration(firstPos, position, step);
            int maxRight = 0;
            int minLeft = 0;
            int maxBottom = 0;
            int minTop = 0;
            for (int i = firstPos; i != position; i += step) {
                final View child = appendedViews.get(i);
                LineItem li = data.getLineSizeData().getItem(i - line.startPosition);

                // extra padding is added to the scaled item edge depending on the orientation
                final int left = (int) (li.getRect().left * span2.scale + (mOrientation == VERTICAL ? extraPadding.left : 0) + 0.5f);
                final int top = (int) (li.getRect().top * span2.scale + (mOrientation == VERTICAL ? 0 : extraPadding.top) + 0.5f);
                // Right and bottom are rounded again from the already rounded left and top.
                // Example: vertical, extraPadding 0, rect left 100, top 50, width 200, height 120
                // and scale 1.5 give bounds 150, 75, 450, 255.
                final int right = (int) (left + li.getRect().width() * span2.scale + 0.5f);
                final int bottom = (int) (top + li.getRect().height() * span2.scale + 0.5f);

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.bounds.set(left, top, right, bottom);
                if (lp.isItemRemoved() || lp.isItemChanged()) {
                    result.mIgnoreConsumed = true;
                }
                result.mFocusable |= child.hasFocusable();

                minLeft = Math.min(left, minLeft);
                minTop = Math.min(top, minTop);
                maxRight = Math.max(right, maxRight);
                maxBottom = Math.max(bottom, maxBottom);
            }
            // minLeft and minTop start at 0, so the extent is measured from 0 at least. Example:
            // items from top 75 to bottom 255 give consumed 255 in a vertical list.
            consumed += mOrientation == VERTICAL ? Math.max(maxBottom - minTop, 0) : Math.max(maxRight - minLeft, 0);
            // The extra getSpanGap(unitSize) is added only when this chunk touches the line's end position.
            final boolean isFirstPosOfLineType = firstPos == line.startPosition + line.positionCount
                    || position == line.startPosition + line.positionCount;
            if (isFirstPosOfLineType) {
                consumed += data.getLineSizeData().getSpanGap(line.unitSize);
            }

        } else {
            // Types 2 and 3: items sit side by side along the span axis in groups of one span,
            // each group as deep on the scroll axis as its largest item.
            final SparseArray<View> views = appendedViews;
            logRangeIteration(firstPos, position, step);
            int start = firstPos;
            // Start position of the span being grouped; -1 until the first view is seen.
            int lastMainOffset = -1;

            for (int i = firstPos; i != position; i += step) {
                final LineSpan span2 = getSpanOfView(views.get(i));
                if (lastMainOffset == -1) {
                    lastMainOffset = span2.startPosition;
                }
                final int spanStart = span2.startPosition;
                // A group is flushed when the span changes or at the last fetched view. On a
                // change, end is i itself and i begins the next group; at the last view, end is
                // one step past i so it is included.
                if (lastMainOffset != spanStart || i == position - step) {
                    // do layout for views in the same span
                    final int end = i == position - step ? i + step : i;
                    final LineSpan lastSpanForSameLine = getSpanOfView(views.get(start));
                    logRangeIteration(start, end, step);
                    int calculatedHeightForSubLine = 0;
                    boolean tryMatchParent = false;
                    // First pass over the group: the scroll-axis size is the largest of each
                    // item's measured size and its scaled item size, skipping items whose rect
                    // size on that axis is -3. Example: measured 170 against 150 times 1.2 = 180
                    // gives 180.
                    for (int j = start; j != end; j = j + step) {
                        final View child = views.get(j);
                        final LineItem li = data.getLineSizeData().getItem(j - line.startPosition);
                        final int childMainMeasuredSize;
                        final int childItemSize;
                        if (mOrientation == VERTICAL) {
                            if (li.getRect().height() == -3) {
                                tryMatchParent = true;
                                continue;
                            } else {
                                childMainMeasuredSize = child.getMeasuredHeight();
                                childItemSize = li.getRect().height();
                            }
                        } else {
                            if (li.getRect().width() == -3) {
                                tryMatchParent = true;
                                continue;
                            } else {
                                childMainMeasuredSize = child.getMeasuredWidth();
                                childItemSize = li.getRect().width();
                            }
                        }
                        calculatedHeightForSubLine = Math.max(calculatedHeightForSubLine,
                                Math.max(childMainMeasuredSize,
                                        (int) (childItemSize * lastSpanForSameLine.scale + 0.5f)));
                    }
                    lastMainOffset = spanStart;
                    int subLineHeight = calculatedHeightForSubLine;
                    // Second pass: -3 items are re-measured with the group size found so far as
                    // cap and can raise subLineHeight.
                    if (tryMatchParent) {
                        logRangeIteration(start, end, step);
                        for (int j = start; j != end; j = j + step) {
                            final View child = views.get(j);
                            final LineItem li = data.getLineSizeData().getItem(j - line.startPosition);
                            if (mOrientation == VERTICAL) {
                                if (li.getRect().height() == -3) {
                                    measureChildInLine(data.getLineSizeData(), child, li, lastSpanForSameLine, calculatedHeightForSubLine, true);
                                    subLineHeight = Math.max(subLineHeight,
                                            Math.max(child.getMeasuredHeight(),
                                                    (int) ((li.getRect().height() * lastSpanForSameLine.scale) + 0.5f)));
                                }
                            } else {
                                if (li.getRect().width() == -3) {
                                    measureChildInLine(data.getLineSizeData(), child, li, lastSpanForSameLine, calculatedHeightForSubLine, true);
                                    subLineHeight = Math.max(subLineHeight,
                                            Math.max(child.getMeasuredWidth(),
                                                    (int) ((li.getRect().width() * lastSpanForSameLine.scale) + 0.5f)));
                                }
                            }
                        }
                    }

                    // A group of zero size gets empty bounds and consumes nothing; its views are
                    // still laid out at 0,0 with their measured size.
                    if (subLineHeight == 0) {
                        logRangeIteration(start, end, step);
                        for (int j = start; j != end; j = j + step) {
                            final View child = views.get(j);
                            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                            lp.bounds.set(0, 0, 0, 0);
                        }
                    } else {
                        // offset walks along the span axis, starting from the line's start edge
                        // going forward or its end edge going backward.
                        int offset = getStartInLineLayout(data.getLineSizeData(), step);

                        // Items of this span that come before the group in the item direction are
                        // walked first, so the group starts after them. Example: forward with span
                        // start 20 and group start 22, items 20 and 21 advance offset; backward,
                        // the walk starts at the span's last position.
                        int firstPosition = lastSpanForSameLine.startPosition;
                        if (step != 1) {
                            firstPosition += lastSpanForSameLine.spanCount - 1;
                        }
                        Rect tmp = new Rect();
                        logRangeIteration(firstPosition, start, step);
                        for (int j = firstPosition; j != start; j = j + step) {
                            LineItem lineItemInfo = data.getLineSizeData().getItem(j - line.startPosition);
                            lastSpanForSameLine.applyItemInsets(tmp, data.getLineSizeData(), j);
                            offset = calculateOffsetWithDecor(lastSpanForSameLine, lineItemInfo, tmp, step, offset);
                        }

                        logRangeIteration(start, end, step);
                        for (int j = start; j != end; j = j + step) {
                            View child = views.get(j);
                            final LineItem li = data.getLineSizeData().getItem(j - line.startPosition);
                            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                            // Each view's decor insets are overwritten with the span's per-item
                            // insets, and these feed the bounds below.
                            lastSpanForSameLine.applyItemInsets(lp.mDecorInsets, data.getLineSizeData(), j);
                            if (mOrientation == VERTICAL) {
                                // Forward: left comes from offset plus the item's start inset, top
                                // from the chunk's offset plus what this call has consumed plus
                                // the span's start decor; width is item size times scale, height
                                // the group size.
                                if (step == 1) {
                                    lp.bounds.left = offset + lp.mDecorInsets.left;
                                    lp.bounds.top = layoutState.mOffset + consumed
                                            + lastSpanForSameLine.getDecorStart();
                                    lp.bounds.right = (int) (lp.bounds.left
                                            + li.getSize() * lastSpanForSameLine.scale + 0.5f);
                                    lp.bounds.bottom = lp.bounds.top + subLineHeight;
                                } else {
                                    // Backward mirrors it: the right edge comes from offset, and
                                    // the bottom is measured back from mOffset.
                                    lp.bounds.right = offset - lp.mDecorInsets.right;
                                    lp.bounds.left = (int) (lp.bounds.right
                                            - li.getSize() * lastSpanForSameLine.scale + 0.5f);
                                    lp.bounds.bottom = layoutState.mOffset - consumed
                                            - lastSpanForSameLine.getDecorEnd();
                                    lp.bounds.top = lp.bounds.bottom - subLineHeight;

                                    // After the group's last view going backward, a group that
                                    // starts before the forward start edge is shifted toward the
                                    // end by the shortfall. Example: start edge 24 and left 10
                                    // shift every view of the group by 14.
                                    if (j + step == end) {
                                        int startInLineLayout = getStartInLineLayout(data.getLineSizeData(), 1);
                                        if (lp.bounds.left < startInLineLayout) {
                                            offsetViewsInRange(start, end, step, views, startInLineLayout - lp.bounds.left);
                                        }
                                    }
                                }
                            } else {
                                // Horizontal lists swap the axes: top and bottom follow offset,
                                // left and right follow the scroll position.
                                if (step == 1) {
                                    lp.bounds.top = offset + lp.mDecorInsets.top;
                                    lp.bounds.left = layoutState.mOffset + consumed
                                            + lastSpanForSameLine.getDecorStart();
                                    lp.bounds.bottom = (int) (lp.bounds.top
                                            + li.getSize() * lastSpanForSameLine.scale + 0.5f);
                                    lp.bounds.right = lp.bounds.left + subLineHeight;
                                } else {
                                    lp.bounds.bottom = offset - lp.mDecorInsets.bottom;
                                    lp.bounds.top = (int) (lp.bounds.bottom
                                            - li.getSize() * lastSpanForSameLine.scale + 0.5f);
                                    lp.bounds.right = layoutState.mOffset - consumed
                                            - lastSpanForSameLine.getDecorEnd();
                                    lp.bounds.left = lp.bounds.right - subLineHeight;

                                    if (j + step == end) {
                                        int startInLineLayout = getStartInLineLayout(data.getLineSizeData(), 1);
                                        if (lp.bounds.top < startInLineLayout) {
                                            offsetViewsInRange(start, end, step, views, startInLineLayout - lp.bounds.top);
                                        }
                                    }
                                }
                            }
                            // Moves offset past this item and its side insets for the next one.
                            offset = calculateOffsetWithDecor(lastSpanForSameLine, li, lp.mDecorInsets, step, offset);
                            if (lp.isItemRemoved() || lp.isItemChanged()) {
                                result.mIgnoreConsumed = true;
                            }
                            result.mFocusable |= child.hasFocusable();
                        }

                        // The span's start and end decor are counted as consumed, so the next
                        // chunk begins after them.
                        subLineHeight += (lastSpanForSameLine.getDecorStart() + lastSpanForSameLine.getDecorEnd());
                    }

                    consumed += subLineHeight;

                    start = i;
                }
            }
        }
        // fill advances layoutState.mOffset by mConsumed and usually subtracts it from the space
        // left.
        result.mConsumed = consumed;
        // lay out all views of the chunk
        for (int i = firstPos; i != position; i = i + step) {
            // Only the left and top of bounds are used; width and height come from the view's
            // measurement.
            final View view = appendedViews.get(i);
            final LayoutParams lp = (LayoutParams) view.getLayoutParams();
            view.layout(lp.bounds.left, lp.bounds.top,
                    lp.bounds.left + view.getMeasuredWidth(),
                    lp.bounds.top + view.getMeasuredHeight());
        }
        if (LineRectLog.isDebug()) {
            long t2 = SystemClock.elapsedRealtime() - t0;
            int threshold = LineRectLog.getSlowThresholdMs();
            String message = "layoutChunk: offset " + layoutState.mOffset
                    + ",consumed=" + result.mConsumed
                    + ",pos=" + firstPos
                    + ",isPre=" + layoutState.mIsPreLayout
                    + ",used=" + t2;
            if (t2 >= threshold) {
                LineRectLog.w(TAG, message);
            } else {
                LineRectLog.d(TAG, message);
            }
            for (int i = 0; i < appendedViews.size(); i++) {
                View view = appendedViews.valueAt(i);
                final LayoutParams lp = (LayoutParams) view.getLayoutParams();
                final int pos = getPosition(view);
                LineRectLog.d(TAG, "layoutChunk: " + "0x" + Integer.toHexString(view.hashCode())
                        + " pos=" + pos
                        + ",offset=" + layoutState.mOffset
                        + ",rec=" + String.valueOf(lp.bounds)
                        + ",mDecorInsets=" + lp.mDecorInsets
                        + ",top=" + view.getTop()
                        + ",bottom=" + view.getBottom()
                );
            }
        }
        // Emptied so the next call starts with no views from this span.
        appendedViews.clear();
        // One notification per laid-out span, so a type-3 line with three spans reports three
        // times with the same line index.
        if (lineLayoutListener != null) {
            lineLayoutListener.onLineLaidOut(layingToEnd ? 1 : -1, data.getLineSizeData().getLineIndex(), data.getLineSizeData().getLineCount(), firstPos);
        }
    }

    /**
     * Passing null stops notifications.
     */
    public void setLineLayoutListener(LineLayoutListener lineLayoutListener) {
        this.lineLayoutListener = lineLayoutListener;
    }

    /**
     * setup line size provider
     *
     * @param lineInfoProvider the provider for size data of lines
     */
    public void setLineInfoProvider(LineInfoProvider lineInfoProvider) {
        // Must be set before the first layout: getLineSizeData and isSpanStartPosition call it
        // without checking for null.
        this.lineInfoProvider = lineInfoProvider;
    }

    /**
     * Drops every cached line before storing the new values; set copies the rect, so later changes
     * to the argument have no effect.
     */
    public void setExtraPadding(Rect extraPadding) {
        invalidateLinesFrom(0);
        this.extraPadding.set(extraPadding);
    }

    /**
     * RecyclerView replaces any other params through generateLayoutParams, so the casts to
     * LayoutParams elsewhere hold.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * Registers one span's positions for prefetch: each step registers the current position and
     * advances, stopping at the next span start. Example: spans at 20 and 23 register 20, 21 and
     * 22 going forward. Each step asks the provider through isSpanStartPosition.
     */
    @Override
    void collectPrefetchPositionsForLayoutState(RecyclerView.State state, LayoutState layoutState, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        int pos = layoutState.mCurrentPosition;
        while (layoutState.hasMore(state)) {
            // Add the item to the list for prefetch.
            layoutPrefetchRegistry.addPosition(layoutState.mCurrentPosition, Math.max(0, layoutState.mScrollingOffset));
            layoutState.mCurrentPosition += layoutState.mItemDirection;
            if (isSpanStartPosition(layoutState.mCurrentPosition)) {
                break;
            }
        }
        // Going backward past position 0 leaves -1, which is clamped to 0.
        layoutState.mCurrentPosition = Math.max(0, layoutState.mCurrentPosition);
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "collectPrefetchPositionsForLayoutState: move position from " + pos + " to " + layoutState.mCurrentPosition);
        }
    }

    /**
     * The scroll-metric, accessibility, focus-failure and layout-completed overrides in this class
     * delegate unchanged to LinearLayoutManager.
     */
    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return super.computeHorizontalScrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return super.computeHorizontalScrollRange(state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return super.computeVerticalScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return super.computeVerticalScrollRange(state);
    }

    /**
     * Outside onLayoutChildren, such as during a scroll, the per-position cache is cleared after
     * every fill; inside it, onLayoutChildren clears it once at the end.
     */
    @Override
    int fill(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state, boolean stopOnFocusable) {
        final int consumed = super.fill(recycler, layoutState, state, stopOnFocusable);
        if (!inLayoutChildren) {
            clearLineSizeCache();
        }
        return consumed;
    }

    /**
     * Like LinearLayoutManager's version, but only children at span starts are accepted, so
     * anchors land on span boundaries. Preference: the first non-removed one inside the padded
     * bounds in traversal order, else the first non-removed one outside them, else the first
     * removed one.
     */
    @Override
    View findReferenceChild(RecyclerView.Recycler recycler, RecyclerView.State state, boolean layoutFromEnd, boolean traverseChildrenInReverseOrder) {
        int end = getChildCount();
        int start;
        int diff;
        if (traverseChildrenInReverseOrder) {
            start = getChildCount() - 1;
            end = -1;
            diff = -1;
        } else {
            start = 0;
            diff = 1;
        }
        final int itemCount = state.getItemCount();
        ensureLayoutState();
        final int boundsStart = mOrientationHelper.getStartAfterPadding();
        final int boundsEnd = mOrientationHelper.getEndAfterPadding();
        View outOfBoundsMatch = null;
        View invalidMatch = null;
        for (int i = start; i != end; i += diff) {
            final View view = getChildAt(i);
            final int position = getPosition(view);
            if (position >= 0 && position < itemCount && isSpanStartPosition(position)) {
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).isItemRemoved()) {
                    if (invalidMatch == null) {
                        invalidMatch = view;
                    }
                } else {
                    // A view counts as inside when its decorated range overlaps the padded area;
                    // its end may equal boundsStart.
                    if (mOrientationHelper.getDecoratedStart(view) < boundsEnd
                            && mOrientationHelper.getDecoratedEnd(view) >= boundsStart) {
                        return view;
                    }
                    if (outOfBoundsMatch == null) {
                        outOfBoundsMatch = view;
                    }
                }
            }
        }
        return outOfBoundsMatch == null ? invalidMatch : outOfBoundsMatch;
    }

    /**
     * Children fill the cross axis and wrap along the scroll axis.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (mOrientation == HORIZONTAL) {
            return new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
        } else {
            return new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getColumnCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.getColumnCountForAccessibility(recycler, state);
    }

    /**
     * Each padding getter adds the matching side of extraPadding; start and end map to left and
     * right in every layout direction.
     */
    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom() + extraPadding.bottom;
    }

    @Override
    public int getPaddingEnd() {
        return super.getPaddingEnd() + extraPadding.right;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + extraPadding.left;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + extraPadding.right;
    }

    @Override
    public int getPaddingStart() {
        return super.getPaddingStart() + extraPadding.left;
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + extraPadding.top;
    }

    @Override
    public int getRowCountForAccessibility(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.getRowCountForAccessibility(recycler, state);
    }

    /**
     * Each chunk is a span rather than one view; the trace section wraps the whole call.
     */
    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result) {
        LineRectLog.getTracer().beginSection("layoutChunk");
        final PositionData data = getLineSizeData(layoutState.mCurrentPosition);
        layoutLine(recycler, state, layoutState, result, data);
        LineRectLog.getTracer().endSection();
    }

    /**
     * Pre-layout passes and empty adapters keep LinearLayoutManager's anchor; otherwise it is
     * snapped to a span boundary.
     */
    @Override
    void onAnchorReady(RecyclerView.Recycler recycler, RecyclerView.State state, AnchorInfo anchorInfo, int itemDirection) {
        super.onAnchorReady(recycler, state, anchorInfo, itemDirection);
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            ensureAnchorIsInCorrectIndex(recycler, state, anchorInfo, itemDirection);
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(RecyclerView.Recycler recycler, RecyclerView.State state, View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfoForItem(recycler, state, host, info);
    }

    /**
     * Only vertical scrolling is special-cased. Left or backward returns null at position 0, and
     * right or forward returns the next position's view if it is attached. Up returns null when
     * getSpanIndex() is 0, otherwise the view spanCount positions back. Down moves the target spanCount
     * ahead.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int focusDirection) {
        // Only this class's params enable the span rules below; other params go straight to the
        // visibility checks with the current position.
        ViewGroup.LayoutParams __lp = focused.getLayoutParams();

        final View currentFocused = getFocusedChild();
        // With no focused child the focused view is returned, so focus stays where it is.
        if (currentFocused == null) {
            return focused;
        }

        int currentPos = getPosition(currentFocused);

        if (__lp instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) __lp;
            // Types 1 and 2 give every span index 0, so in a vertical list FOCUS_UP returns null
            // for them.
            int indexOfSpan = lp.getSpanIndex();

            if (canScrollVertically()) {
                if (focusDirection == View.FOCUS_LEFT || focusDirection == View.FOCUS_BACKWARD) {
                    if (currentPos == 0) {
                        return null;
                    }
                    return super.onInterceptFocusSearch(focused, focusDirection);
                } else if (focusDirection == View.FOCUS_RIGHT || focusDirection == View.FOCUS_FORWARD) {
                    // Returns null when the next position has no attached view, as
                    // findViewByPosition does.
                    return findViewByPosition(currentPos + 1);
                } else if (focusDirection == View.FOCUS_UP) {
                    if (indexOfSpan == 0) {
                        return null;
                    }
                    // Example: position 25 in a span of count 3 moves up to 22.
                    return findViewByPosition(currentPos - lp.span.spanCount);
                } else if (focusDirection == View.FOCUS_DOWN) {
                    // continues below, scrolling to the target if it is not visible yet
                    currentPos += lp.span.spanCount;
                }
            }
        }

        final int lastVisiblePosition = findLastVisibleItemPosition();
        // A target past the last item keeps focus on the current view.
        if (currentPos >= getItemCount()) {
            return focused;
        }
        // A target at or before the last visible position is left to the default search.
        if (currentPos <= lastVisiblePosition) {
            return super.onInterceptFocusSearch(focused, focusDirection);
        }
        // Otherwise the list scrolls smoothly toward the target, and its view is returned only if
        // already attached, else null.
        mRecyclerView.smoothScrollToPosition(currentPos);
        return findViewByPosition(currentPos);
    }

    /**
     * Adds, removals and updates drop cached state from positionStart through invalidateLinesFrom;
     * moves use the lower of the two positions.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (LineRectLog.isDebug()) {
            LineRectLog.i(TAG, "onItemsAdded() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
        }
        invalidateLinesFrom(positionStart);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "onItemsChanged: ");
        }
        // Only the line cache is cleared; per-position data is left for the current pass.
        lineCache.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "onItemsMoved: ");
        }
        invalidateLinesFrom(Math.min(from, to));
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (LineRectLog.isDebug()) {
            LineRectLog.i(TAG, "onItemsRemoved() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
        }
        invalidateLinesFrom(positionStart);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        if (LineRectLog.isDebug()) {
            LineRectLog.d(TAG, "onItemsUpdated() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "], payload = [" + payload + "]");
        }
        invalidateLinesFrom(positionStart);
    }

    /**
     * inLayoutChildren is set around super.onLayoutChildren so fill keeps the per-position cache
     * for the whole pass; in pre-layout the cache is first seeded from the attached children.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        inLayoutChildren = true;
        if (state.isPreLayout()) {
            syncLineSizeDataFromChildren();
        }
        super.onLayoutChildren(recycler, state);
        // Per-position data never outlives the pass.
        clearLineSizeCache();
        inLayoutChildren = false;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    /**
     * Params are released after removal here but before removal in removeViewAt, which must look
     * the view up by index while it is still attached.
     */
    @Override
    public void removeView(View child) {
        super.removeView(child);
        releaseLayoutState(child);
    }

    @Override
    public void removeViewAt(int index) {
        final View child = getChildAt(index);
        releaseLayoutState(child);
        super.removeViewAt(index);
    }

    /**
     * Only false is accepted; true throws before any state changes.
     */
    @Override
    public void setStackFromEnd(boolean stackFromEnd) {
        if (stackFromEnd) {
            throw new UnsupportedOperationException("LineRectLayoutManager does not support stack from end." +
                    " Consider using reverse layout");
        }
        super.setStackFromEnd(false);
    }

    /**
     * Predictive animations are off while a saved state waits to be restored.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return mPendingSavedState == null;
    }

    /**
     * Called with a newly obtained LineSpanSize to fill for a position; a position reported as
     * LineSpanSize.NO_POSITION makes isSpanStartPosition return false.
     */
    public interface LineInfoProvider {
        void fillLineInfoForPosition(LineSpanSize lineInfo, int position);
    }

    /**
     * onLineLaidOut runs at the end of each layoutLine call that laid out views, once per span; an
     * empty chunk sends nothing.
     */
    public interface LineLayoutListener {
        /**
         * on line laid out
         *
         * @param layoutDir layout direction, 1 when laying out towards the end, -1 towards the start
         */
        void onLineLaidOut(int layoutDir, int lineIndex, int lineItemCount, int startPosition);
    }

    /**
     * LayoutParams for {@link LineRectLayoutManager}.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * Computed position of the view; layout uses only its left and top, with the measured
         * size.
         */
        private final Rect bounds = new Rect();
        /**
         * Line data the view was last laid out with; setLineSizeData attaches and detaches these
         * params on it.
         */
        private LineSpanSize lineSizeData;
        /**
         * Span the view belongs to; getSpanOfView, getSpanIndex and focus search read it.
         */
        private LineSpan span;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LineSpanSize getLineSizeData() {
            return lineSizeData;
        }

        public LineSpan getSpan() {
            return span;
        }

        /**
         * Notifies only when the reference changes: attach(this) on the new data, detach(this) on the old.
         * Setting the same instance twice does nothing.
         */
        public void setLineSizeData(LineSpanSize lineSizeData) {
            final LineSpanSize oldLineSizeData = this.lineSizeData;
            this.lineSizeData = lineSizeData;
            if (lineSizeData != oldLineSizeData) {
                if (lineSizeData != null) {
                    lineSizeData.attach(this);
                }
                if (oldLineSizeData != null) {
                    oldLineSizeData.detach(this);
                }
            }
        }

        /**
         * Unlike setLineSizeData, no attach or detach happens.
         */
        public void setSpan(LineSpan span) {
            this.span = span;
        }

        /**
         * The index of the item's span within its line; 0 before the item was laid out.
         */
        public int getSpanIndex() {
            return span == null ? 0 : span.spanIndex;
        }
    }

    /**
     * What one adapter position is laid out with during a layout pass: its line's size data and,
     * once pre-layout recorded it, the span it already had.
     */
    static final class PositionData {
        private LineSpanSize lineSizeData;
        private LineSpan span;

        LineSpanSize getLineSizeData() {
            return lineSizeData;
        }

        void setLineSizeData(LineSpanSize lineSizeData) {
            this.lineSizeData = lineSizeData;
        }

        LineSpan getSpan() {
            return span;
        }

        void setSpan(LineSpan span) {
            this.span = span;
        }
    }

    /**
     * A run of consecutive positions in a line laid out together. scale converts item sizes to
     * pixels along the span axis, and decorInsets holds the span's insets, whose scroll-axis sides
     * getDecorStart and getDecorEnd return. In type 3 each span becomes its own sub-row along the
     * scroll axis: layoutLine restarts the span-axis offset at the line's start edge for it and
     * adds its size to consumed.
     */
    static abstract class LineSpan {
        final Line2 line;
        final float baseSize;  // unit size of the owning line
        final float extraSize; // total size of the owning line
        Rect decorInsets = new Rect();
        /**
         * Half the item gap, rounded; used between items within the span.
         */
        int halfMainDecor = 0;
        /**
         * Half the span gap, rounded; used between neighbouring spans of the line.
         */
        int halfCrossDecor = 0;
        /**
         * Pixels per item size unit; 0 when the span has no usable size or items.
         */
        float scale = 0f;
        /**
         * Pixels available to the span along the span axis, after the deductions getOrCreateLine
         * makes for its layout type.
         */
        float size = 0;
        /**
         * Order of the span within its line; always 0 for layout types 1 and 2.
         */
        int spanIndex = 0;
        /**
         * First adapter position of the span; with spanCount it gives the half-open range
         * [startPosition, startPosition + spanCount).
         */
        int startPosition = 0;
        int spanCount = 0;

        LineSpan(Line2 line, float baseSize, float extraSize) {
            this.line = line;
            this.baseSize = baseSize;
            this.extraSize = extraSize;
        }

        /**
         * Scroll-axis decor before and after the span, added to the group's consumed size in
         * layoutLine.
         */
        abstract int getDecorEnd();

        abstract int getDecorStart();

        /**
         * Writes the insets for one item at position into offsetOut, starting from decorInsets and
         * replacing edges toward neighbouring items with half the item gap.
         */
        abstract void applyItemInsets(Rect offsetOut, LineSpanSize lineSizeData, int position);

        void updateDecorOffsets(LineSpanSize lineSizeData) {
            // Example: an item gap of 15 gives 7.5 + 0.5, truncated to 8; a gap of 14 gives 7.
            halfMainDecor = (int) ((lineSizeData.getItemGap(baseSize) / 2f) + 0.5f);
            halfCrossDecor = (int) ((lineSizeData.getSpanGap(baseSize) / 2f) + 0.5f);
        }
    }

    /**
     * One built line: its position range, size per span unit and total size, and its spans in
     * position order.
     */
    static class Line2 {
        float unitSize = 0;
        float totalSize = 0;
        int startPosition = 0;
        int positionCount;
        int lineIndex = 0;
        final List<LineSpan> spans = new ArrayList<>();

        /**
         * Orientation 1 equals RecyclerView.VERTICAL, so vertical data gets RowLineSpan, whose
         * scroll-axis decor is top and bottom; any other value gets ColumnLineSpan.
         */
        public LineSpan createSpan(LineSpanSize lineSizeData) {
            return lineSizeData.getOrientation() == 1 ?
                    new RowLineSpan(this, unitSize, totalSize) :
                    new ColumnLineSpan(this, unitSize, totalSize);
        }
    }

    /**
     * Span for horizontal lists: scroll-axis decor is left and right, and item gaps go on top and
     * bottom.
     */
    static class ColumnLineSpan extends LineSpan {

        ColumnLineSpan(Line2 line, float baseSize, float extraSize) {
            super(line, baseSize, extraSize);
        }

        @Override
        int getDecorEnd() {
            return decorInsets.right;
        }

        @Override
        int getDecorStart() {
            return decorInsets.left;
        }

        @Override
        void applyItemInsets(Rect offsetOut, LineSpanSize lineSizeData, int position) {
            // For multi-item spans, the first item's top, the last item's bottom and both edges of
            // middle items become half the item gap; the remaining edges keep decorInsets.
            offsetOut.set(decorInsets);
            if (spanCount != 1) {
                if (position == startPosition) {
                    offsetOut.top = halfMainDecor;
                } else if (position == (startPosition + spanCount - 1)) {
                    offsetOut.bottom = halfMainDecor;
                } else {
                    offsetOut.top = offsetOut.bottom = halfMainDecor;
                }
            }
        }

        @Override
        void updateDecorOffsets(LineSpanSize lineSizeData) {
            super.updateDecorOffsets(lineSizeData);
            // Top and bottom take the line's inset start and end along the span axis.
            decorInsets.top = lineSizeData.getInsetStart(baseSize);
            decorInsets.bottom = lineSizeData.getInsetEnd(baseSize);
            // Outer spans take the line's outer inset getOuterStart() or getOuterEnd() on their outside edge and half of
            // getSpanGap() toward neighbours. Example: a span gap of 20 leaves 10 on each side. A single
            // span takes both outer insets.
            if (line.spans.size() > 1) {
                if (spanIndex == 0) {
                    decorInsets.left = lineSizeData.getOuterStart(baseSize);
                    decorInsets.right = halfCrossDecor;
                } else if (spanIndex == (line.spans.size() - 1)) {
                    decorInsets.left = halfCrossDecor;
                    decorInsets.right = lineSizeData.getOuterEnd(baseSize);
                } else {
                    decorInsets.left = decorInsets.right = halfCrossDecor;
                }
            } else {
                decorInsets.left = lineSizeData.getOuterStart(baseSize);
                decorInsets.right = lineSizeData.getOuterEnd(baseSize);
            }
        }
    }

    /**
     * Span for vertical lists: scroll-axis decor is top and bottom, and item gaps go on left and
     * right.
     */
    static class RowLineSpan extends LineSpan {

        RowLineSpan(Line2 line, float baseSize, float extraSize) {
            super(line, baseSize, extraSize);
        }

        @Override
        int getDecorEnd() {
            return decorInsets.bottom;
        }

        @Override
        int getDecorStart() {
            return decorInsets.top;
        }

        @Override
        void applyItemInsets(Rect offsetOut, LineSpanSize lineSizeData, int position) {
            offsetOut.set(decorInsets);
            // For multi-item spans, the first item's right edge and every later item's left edge
            // take half of getItemGap(). Middle items take it on both sides, and the last item keeps
            // decorInsets.right.
            if (spanCount != 1) {
                if (position == startPosition) {
                    offsetOut.right = halfMainDecor;
                } else {
                    offsetOut.left = halfMainDecor;
                    if (position != (startPosition + spanCount - 1)) {
                        offsetOut.right = halfMainDecor;
                    }
                }
            }
        }

        @Override
        void updateDecorOffsets(LineSpanSize lineSizeData) {
            super.updateDecorOffsets(lineSizeData);
            // Left and right take the line's inset start and end along the span axis.
            decorInsets.left = lineSizeData.getInsetStart(baseSize);
            decorInsets.right = lineSizeData.getInsetEnd(baseSize);
            // Outer and inner edges follow the same rule as ColumnLineSpan, applied to top and
            // bottom.
            if (line.spans.size() > 1) {
                if (spanIndex == 0) {
                    decorInsets.top = lineSizeData.getOuterStart(baseSize);
                    decorInsets.bottom = halfCrossDecor;
                } else if (spanIndex == (line.spans.size() - 1)) {
                    decorInsets.top = halfCrossDecor;
                    decorInsets.bottom = lineSizeData.getOuterEnd(baseSize);
                } else {
                    decorInsets.top = decorInsets.bottom = halfCrossDecor;
                }
            } else {
                decorInsets.top = lineSizeData.getOuterStart(baseSize);
                decorInsets.bottom = lineSizeData.getOuterEnd(baseSize);
            }
        }
    }
}
