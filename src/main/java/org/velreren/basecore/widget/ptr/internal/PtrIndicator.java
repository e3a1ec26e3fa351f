package org.velreren.basecore.widget.ptr.internal;

/**
 * Where a pull-to-refresh layout's content is and how the finger moves it. The position is in
 * pixels from the resting place: positive while pulled down (header showing), negative while pulled
 * up (footer showing), 0 at rest. The refresh offset (header height) and the load offset (footer
 * height) are the lines past which a release refreshes or loads; the pull is capped at the maximum
 * pull offset. A finger move is divided by the resistance before it moves the content.
 *
 * <p>Several names the headers, footers and listeners use mean the same thing; each says so.
 */
public class PtrIndicator {

    private static final int UNSET = Integer.MIN_VALUE;
    private static final float DEFAULT_RESISTANCE = 1.7f;
    private static final float DEFAULT_MAX_FLING_VELOCITY = 8000f;

    private int currentPos;
    private int lastPos;
    private int offsetDelta;
    private int offsetToRefresh;
    private int offsetToLoadMore;
    private float maxPullOffset;
    private float resistance = DEFAULT_RESISTANCE;
    private float maxFlingVelocity = DEFAULT_MAX_FLING_VELOCITY;

    private int touchStartY = UNSET;
    private int lastMoveY;
    private float offsetY;
    private boolean underTouch;
    private int pressedPos;
    private boolean autoRefreshing;

    // ---- position ----

    public int getCurrentPosition() {
        return currentPos;
    }

    /** Same as {@link #getCurrentPosition()}. */
    public int getCurrentPos() {
        return currentPos;
    }

    /** Same as {@link #getCurrentPosition()}. */
    public int getCurrentPosY() {
        return currentPos;
    }

    /** Same as {@link #getCurrentPosition()}. */
    public int getCurrentOffset() {
        return currentPos;
    }

    public void setCurrentPosition(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getLastPosition() {
        return lastPos;
    }

    /** How far the last step moved the content. */
    public int getOffsetDelta() {
        return offsetDelta;
    }

    public void setOffsetDelta(int delta) {
        this.offsetDelta = delta;
    }

    /** Back at rest: position, last position and step all 0. */
    public void resetPosition() {
        currentPos = 0;
        lastPos = 0;
        offsetDelta = 0;
    }

    public boolean isPullingDown() {
        return currentPos > 0;
    }

    public boolean isPullingUp() {
        return currentPos < 0;
    }

    /** The content is at its resting place. */
    public boolean isAtRest() {
        return currentPos == 0;
    }

    /** Same as {@link #isAtRest()}. */
    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    /** Same as {@link #isAtRest()}. */
    public boolean isBackToStart() {
        return currentPos == 0;
    }

    public boolean isAtPosition(int pos) {
        return currentPos == pos;
    }

    /** The content is away from its resting place. */
    public boolean hasLeftStart() {
        return currentPos != 0;
    }

    /** The last step took the content away from its resting place. */
    public boolean hasJustLeftStartPosition() {
        return lastPos == 0 && currentPos != 0;
    }

    /**
     * Whether the finger is on the layout; the layout hands this on to its handlers as their
     * "under touch" flag.
     */
    public boolean isReset() {
        return underTouch;
    }

    /** Pulled away from rest, so letting go moves the content back (or to a held position). */
    public boolean isReleasable() {
        return currentPos != 0;
    }

    /**
     * The footer is (or was, one step ago) showing, so it moves with the content.
     */
    public boolean isLoadViewShown() {
        return currentPos < 0 || lastPos < 0;
    }

    // ---- refresh and load lines ----

    public int getRefreshOffset() {
        return offsetToRefresh;
    }

    /** Same as {@link #getRefreshOffset()}. */
    public int getRefreshHeight() {
        return offsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        this.offsetToRefresh = offset;
    }

    public int getLoadOffset() {
        return offsetToLoadMore;
    }

    /** Same as {@link #getLoadOffset()}. */
    public int getLoadViewHeight() {
        return offsetToLoadMore;
    }

    public void setOffsetToLoadMore(int offset) {
        this.offsetToLoadMore = offset;
    }

    /** Pulled down to the refresh line or past it. */
    public boolean isOverRefreshTrigger() {
        return offsetToRefresh > 0 && currentPos >= offsetToRefresh;
    }

    /** Pulled up to the load line or past it. */
    public boolean isOverLoadTrigger() {
        return offsetToLoadMore > 0 && -currentPos >= offsetToLoadMore;
    }

    /** Same as {@link #isOverLoadTrigger()}. */
    public boolean isOverLoadOffset() {
        return isOverLoadTrigger();
    }

    /** The last step crossed the refresh line going down. */
    public boolean justReachedRefreshLine() {
        return offsetToRefresh > 0 && lastPos < offsetToRefresh && currentPos >= offsetToRefresh;
    }

    /** On release, the header is held open at the refresh line. */
    public boolean shouldKeepRefreshPosition() {
        return isOverRefreshTrigger();
    }

    /** On release, the footer is held open at the load line. */
    public boolean shouldKeepLoadPosition() {
        return isOverLoadTrigger();
    }

    // ---- limits ----

    public float getMaxPullOffset() {
        return maxPullOffset;
    }

    /** Same as {@link #getMaxPullOffset()}. */
    public float getMaxPullDistance() {
        return maxPullOffset;
    }

    public void setMaxPullOffset(float maxPullOffset) {
        this.maxPullOffset = maxPullOffset;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance > 0 ? resistance : DEFAULT_RESISTANCE;
    }

    /** The fastest upward fling that still makes a flying load. */
    public float getMaxFlingVelocity() {
        return maxFlingVelocity;
    }

    public void setMaxFlingVelocity(float maxFlingVelocity) {
        this.maxFlingVelocity = maxFlingVelocity;
    }

    // ---- touch ----

    public void onTouchDown() {
        underTouch = true;
        pressedPos = currentPos;
    }

    public void onTouchUp() {
        underTouch = false;
    }

    /** Starts tracking a move at y, unless a move is already being tracked. */
    public void setTouchStart(int y) {
        if (touchStartY == UNSET) {
            touchStartY = y;
            lastMoveY = y;
        }
    }

    /** The finger is at y now; the step since the last one, divided by the resistance, is kept. */
    public void onMove(int y) {
        offsetY = (y - lastMoveY) / resistance;
        lastMoveY = y;
    }

    /** The last move step, already divided by the resistance (positive downwards). */
    public float getOffsetY() {
        return offsetY;
    }

    /** Forgets the tracked move (a new pointer or gesture starts one again). */
    public void resetTouch() {
        touchStartY = UNSET;
        offsetY = 0;
    }

    public void setAutoRefreshing(boolean autoRefreshing) {
        this.autoRefreshing = autoRefreshing;
    }

    public boolean isAutoRefreshing() {
        return autoRefreshing;
    }
}
