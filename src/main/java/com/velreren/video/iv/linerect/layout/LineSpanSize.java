package com.velreren.video.iv.linerect.layout;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cardmodel.BlockModel2;
import cardmodel.CardItem;

/**
 * The size data of one line (one block row) of a line-rect list: which adapter positions it
 * holds, how they are split into spans, the item rectangles and the block's spacing, margins and
 * padding. The list's adapter fills one per position; the layout manager turns it into spans and
 * pixel bounds. Lengths from the style are in dp and are scaled by the line's design unit.
 */
public class LineSpanSize {

    /** The position a line has before the adapter filled it. */
    public static final int NO_POSITION = -1;

    /** Layout types, the same as BlockModel2's. */
    public static final int LAYOUT_RECT = 1;
    public static final int LAYOUT_LIST = 2;
    public static final int LAYOUT_GRID = 3;

    private final int orientation;
    private final float density;
    private boolean recycled;
    /** The layout params currently laid out with this line. */
    private final Map<Object, Boolean> holders = new IdentityHashMap<>();

    private int layoutType;
    private int lineIndex = NO_POSITION;
    private int lineCount;
    private int position = NO_POSITION;
    private int startPosition;
    private int positionCount;
    private String column;
    private String background = "";
    private Rect bounds = new Rect();
    private List<CardItem> sourceItems = Collections.emptyList();
    private List<LineItem> items;
    private LineItem container;
    private LineDimen spaceH = LineDimen.ZERO;
    private LineDimen spaceV = LineDimen.ZERO;
    private final LineDimen[] margins = {LineDimen.ZERO, LineDimen.ZERO, LineDimen.ZERO, LineDimen.ZERO};
    private final Rect layoutHint = new Rect();
    private final LinePadding padding = new LinePadding();

    private LineSpanSize(int orientation, float density) {
        this.orientation = orientation;
        this.density = density;
    }

    /**
     * A new, empty line for a list of the given orientation (RecyclerView.VERTICAL or
     * HORIZONTAL); the context gives the screen density for dp lengths.
     */
    public static LineSpanSize obtain(int orientation, Context context) {
        float density = 1f;
        if (context != null && context.getResources() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return new LineSpanSize(orientation, density);
    }

    /**
     * Marks the line as no longer valid; layouts holding it treat it as missing.
     */
    public void recycle() {
        recycled = true;
        holders.clear();
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * Notes that a laid-out item (its layout params) uses this line.
     */
    public void attach(Object holder) {
        if (holder != null) {
            holders.put(holder, Boolean.TRUE);
        }
    }

    /**
     * The item no longer uses this line; once none does, the line is recycled.
     */
    public void detach(Object holder) {
        if (holder != null && holders.remove(holder) != null && holders.isEmpty()) {
            recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * One of LAYOUT_RECT (items at their own rectangles), LAYOUT_LIST (one span for all
     * positions) and LAYOUT_GRID (spans by the column spec); 0 before it is set.
     */
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        items = null;
    }

    /**
     * Takes the block's size and column spec.
     *
     * @param copy true to keep a copy of the block's bounds, false to read them from the block
     */
    public void setBlock(BlockModel2 block, boolean copy) {
        if (block == null) {
            return;
        }
        column = block.getColumn();
        setBounds(block.getBounds(), copy);
    }

    /**
     * The block size in dp, (0, 0, w, h).
     *
     * @param copy true to keep a copy, false to read the given rectangle
     */
    public void setBounds(Rect bounds, boolean copy) {
        Rect r = bounds == null ? new Rect() : bounds;
        this.bounds = copy ? new Rect(r) : r;
        container = null;
    }

    /**
     * The items of the line, in position order.
     *
     * @param copy true to keep a copy of the list, false to read the given list
     */
    public void setItems(List<CardItem> items, boolean copy) {
        if (items == null) {
            sourceItems = Collections.emptyList();
        } else {
            sourceItems = copy ? new ArrayList<>(items) : items;
        }
        this.items = null;
    }

    public void setSpaceH(String spaceH) {
        this.spaceH = LineDimen.parse(spaceH, density);
        items = null;
    }

    public void setSpaceV(String spaceV) {
        this.spaceV = LineDimen.parse(spaceV, density);
        items = null;
    }

    public LineDimen getSpaceH() {
        return spaceH;
    }

    public LineDimen getSpaceV() {
        return spaceV;
    }

    /**
     * Margins as "left,top,right,bottom", e.g. "4.0dp,12.0dp,4.0dp,8.0dp"; one value sets all
     * four sides.
     */
    public void setMargin(String margin) {
        for (int i = 0; i < 4; i++) {
            margins[i] = LineDimen.ZERO;
        }
        if (TextUtils.isEmpty(margin)) {
            return;
        }
        String[] parts = margin.split(",");
        if (parts.length == 1) {
            LineDimen all = LineDimen.parse(parts[0], density);
            for (int i = 0; i < 4; i++) {
                margins[i] = all;
            }
            return;
        }
        for (int i = 0; i < 4 && i < parts.length; i++) {
            margins[i] = LineDimen.parse(parts[i], density);
        }
    }

    /**
     * The margins, left, top, right and bottom.
     */
    public LineDimen[] getMargins() {
        return margins;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background == null ? "" : background;
    }

    /**
     * The list insets (left, top, right, bottom, in pixels) the line is laid out within; they
     * become the line's padding.
     */
    public void setLayoutHint(Rect layoutHint) {
        if (layoutHint == null) {
            this.layoutHint.setEmpty();
        } else {
            this.layoutHint.set(layoutHint);
        }
    }

    public LinePadding getPadding() {
        if (orientation == RecyclerView.VERTICAL) {
            padding.set(layoutHint.left, layoutHint.right, layoutHint.top, layoutHint.bottom);
        } else {
            padding.set(layoutHint.top, layoutHint.bottom, layoutHint.left, layoutHint.right);
        }
        return padding;
    }

    /**
     * Padding at both ends along the line.
     */
    public int getPaddingSize() {
        LinePadding p = getPadding();
        return p.getStart() + p.getEnd();
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    /**
     * The number of lines in the list.
     */
    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * The adapter position this data was filled for; NO_POSITION until then.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The adapter position of the line's first item.
     */
    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * The number of adapter positions in the line.
     */
    public int getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }

    /**
     * The block itself as an item: its extent along the line is the line's size in design units.
     */
    public LineItem getContainer() {
        if (container == null) {
            container = new LineItem(bounds, orientation);
        }
        return container;
    }

    /**
     * The room a layout manager gives a line: its width (vertical list) or height, without its
     * padding.
     */
    public int getAvailableSize(RecyclerView.LayoutManager layoutManager) {
        if (orientation == RecyclerView.VERTICAL) {
            return layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
        }
        return layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
    }

    public List<LineItem> getItems() {
        if (items == null) {
            items = buildItems();
        }
        return items;
    }

    public LineItem getItem(int index) {
        return getItems().get(index);
    }

    /**
     * Rect layouts place their items in rows across the block: left to right with spaceH between
     * them, wrapping to a new row (spaceV below the tallest of the row) when the block width is
     * used up. The other layouts keep each item's own size at the origin.
     */
    private List<LineItem> buildItems() {
        List<LineItem> out = new ArrayList<>(sourceItems.size());
        if (layoutType != LAYOUT_RECT) {
            for (CardItem item : sourceItems) {
                out.add(new LineItem(item == null ? null : item.getBounds(), orientation));
            }
            return out;
        }
        boolean vertical = orientation == RecyclerView.VERTICAL;
        int limit = vertical ? bounds.width() : bounds.height();
        int gapAlong = (vertical ? spaceH : spaceV).scale(1f);
        int gapAcross = (vertical ? spaceV : spaceH).scale(1f);
        int along = 0;
        int across = 0;
        int rowExtent = 0;
        for (CardItem item : sourceItems) {
            Rect src = item == null ? new Rect() : item.getBounds();
            int w = vertical ? src.width() : src.height();
            int h = vertical ? src.height() : src.width();
            if (along > 0 && limit > 0 && along + w > limit) {
                along = 0;
                across += rowExtent + gapAcross;
                rowExtent = 0;
            }
            Rect r = vertical ? new Rect(along, across, along + w, across + h)
                    : new Rect(across, along, across + h, along + w);
            // A negative height (wrap content, -2, or match the tallest, -3) stays the rect's
            // height, so the layout still sees the marker.
            out.add(new LineItem(r, orientation));
            along += w + gapAlong;
            rowExtent = Math.max(rowExtent, Math.max(h, 0));
        }
        return out;
    }

    /**
     * How many positions each span of a grid line holds, from the column spec ("4" or "3,2").
     * The spec repeats until it covers the line's positions; without a readable spec there is
     * one span for all of them.
     */
    public int[] getSpanWeights() {
        List<Integer> spec = new ArrayList<>();
        if (!TextUtils.isEmpty(column)) {
            for (String part : column.split("[,;|]")) {
                try {
                    int n = Integer.parseInt(part.trim());
                    if (n > 0) {
                        spec.add(n);
                    }
                } catch (NumberFormatException ignored) {
                    // skipped
                }
            }
        }
        int total = Math.max(positionCount, 1);
        if (spec.isEmpty()) {
            return new int[]{total};
        }
        List<Integer> weights = new ArrayList<>();
        int covered = 0;
        for (int i = 0; covered < total; i++) {
            int w = spec.get(i % spec.size());
            weights.add(w);
            covered += w;
        }
        int[] out = new int[weights.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = weights.get(i);
        }
        return out;
    }

    /**
     * Gap between the items of one span, in pixels for a line whose design unit is unitSize
     * pixels.
     */
    public int getItemGap(float unitSize) {
        return (orientation == RecyclerView.VERTICAL ? spaceH : spaceV).scale(unitSize);
    }

    /**
     * Gap between the spans of a line, and after the line.
     */
    public int getSpanGap(float unitSize) {
        return (orientation == RecyclerView.VERTICAL ? spaceV : spaceH).scale(unitSize);
    }

    /**
     * Margin before the first item along the line (left in a vertical list).
     */
    public int getInsetStart(float unitSize) {
        return margins[orientation == RecyclerView.VERTICAL ? 0 : 1].scale(unitSize);
    }

    /**
     * Margin after the last item along the line (right in a vertical list).
     */
    public int getInsetEnd(float unitSize) {
        return margins[orientation == RecyclerView.VERTICAL ? 2 : 3].scale(unitSize);
    }

    /**
     * Both margins along the line.
     */
    public int getInsetSize(float unitSize) {
        return getInsetStart(unitSize) + getInsetEnd(unitSize);
    }

    /**
     * Margin before the line's first span (top in a vertical list).
     */
    public int getOuterStart(float unitSize) {
        return margins[orientation == RecyclerView.VERTICAL ? 1 : 0].scale(unitSize);
    }

    /**
     * Margin after the line's last span (bottom in a vertical list).
     */
    public int getOuterEnd(float unitSize) {
        return margins[orientation == RecyclerView.VERTICAL ? 3 : 2].scale(unitSize);
    }
}
