/*
 * Turns vertical finger movement into page scrolling for a pager whose page layout, scroller and
 * adapter live in the base class. onInterceptTouchEvent watches a gesture until it is clearly
 * vertical and not taken by a scrollable child, then claims it. onTouchEvent then moves the pages
 * through performDrag while the finger is down. On release it picks a page with
 * determineTargetPage from the scroll position, the travel and the velocity. Both handlers share
 * the pointer, position and drag flags, and resetTouch clears them after a drag is settled or
 * cancelled. A drag from code must call beginFakeDrag, then any fakeDragBy calls, then
 * endFakeDrag, and it uses the same clamping and page choice.
 */
package com.velreren.vertical.viewpage;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Vertical pager driven by the finger: a vertical drag scrolls the pages, and on release the pager
 * settles on the page the drag and its speed point to. It can also be dragged from code (fake
 * drag), and locked so that the finger no longer turns pages.
 */
public class VerticalViewPager extends BaseVerticalViewPager {

    /**
     * Marks that no finger is followed; ACTION_MOVE in onInterceptTouchEvent ignores moves while
     * activePointerId holds this.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Both values are in density-independent units, and initTouch multiplies them by the screen
     * density. At density 2 a fling needs more than 50 px of travel and more than 800 px/s.
     */
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips
    /**
     * Scaled the same way. A settle with no more than this many pixels left is finished, not
     * caught, by a new touch.
     */
    private static final int CLOSE_ENOUGH = 2; // dp

    /**
     * Pixels a finger must move vertically before a drag starts, taken from the platform's paging
     * slop.
     */
    private int touchSlop;
    private int minimumVelocity;
    /**
     * Cap passed to computeCurrentVelocity, so release speeds given to determineTargetPage stay
     * within the platform maximum.
     */
    private int maximumVelocity;
    private int flingDistance;
    private int closeEnough;

    /**
     * Once true, this pager owns the gesture. isUnableToDrag becomes true once the gesture went to
     * a child or sideways, so its later moves pass on unchecked. endDrag clears both.
     */
    private boolean isBeingDragged;
    private boolean isUnableToDrag;

    /**
     * lastMotionY is where performDrag measures the next step from. initialMotionY is the y of the
     * down event, or 0 in a fake drag, and gives the total travel on release.
     */
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    /**
     * Holds the id, not the index, of the followed finger, because indices shift as fingers go
     * down and up; each use looks the index up with findPointerIndex.
     */
    private int activePointerId = INVALID_POINTER;

    /**
     * Obtained lazily on the first event and recycled by endDrag, so it is null between gestures.
     */
    private VelocityTracker velocityTracker;

    private boolean fakeDragging;
    /**
     * Used as the down time of the synthetic move events, so the tracker sees one continuous
     * gesture.
     */
    private long fakeDragBeginTime;

    /**
     * While true the finger does not turn pages; touches go to the pages.
     */
    private boolean locked;

    /**
     * While true a drag may move the pages, but on release the pager always settles back on the
     * current page.
     */
    private boolean lockMode;

    public VerticalViewPager(Context context) {
        super(context);
        initTouch(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch(context);
    }

    private void initTouch(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        // At density 2.0 these give 800 px/s, 50 px and 4 px; the int casts truncate.
        minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
        closeEnough = (int) (CLOSE_ENOUGH * density);
    }

    /**
     * Checked at the start of each touch event, so a change applies from the next event on.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLockMode(boolean lockMode) {
        this.lockMode = lockMode;
    }

    public boolean isLockMode() {
        return lockMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked the gesture is never taken, so the children get every touch.
        if (locked) {
            return false;
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Up or cancel ends a gesture this pager never took over, so the state is cleared for the
        // next down.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }

        // Once the owner of a gesture is decided it stays so: a drag keeps intercepting, and a
        // gesture left to a child or gone sideways keeps passing through.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerId = activePointerId;
                if (pointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(pointerId);
                if (pointerIndex < 0) {
                    break;
                }
                final float y = ev.getY(pointerIndex);
                // lastMotionY stays at the down point until a child claims the gesture or a drag
                // starts, so until then dy is the whole travel so far.
                final float dy = y - lastMotionY;
                final float yDiff = Math.abs(dy);
                final float x = ev.getX(pointerIndex);
                final float xDiff = Math.abs(x - initialMotionX);

                // checkV is false, so only the children under the finger are asked, not the pager
                // itself.
                if (dy != 0 && canScroll(this, false, (int) dy, (int) x, (int) y)) {
                    // A page's own content scrolls this way: leave the gesture to it.
                    lastMotionX = x;
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }
                // The move must pass the slop and be more than twice the sideways travel. With
                // slop 16 and yDiff 30, an xDiff of 14 starts a drag. An xDiff of 17 does not, and
                // since it is past the slop the gesture is given up.
                if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
                    isBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                    // The drag starts from the edge of the slop, not the down point, so the pages
                    // do not jump by the slop. A down at 100, slop 16 and finger at 130 give
                    // lastMotionY 116 and a first step of 14 px.
                    lastMotionY = dy > 0
                            ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                    lastMotionX = x;
                } else if (xDiff > touchSlop) {
                    isUnableToDrag = true;
                }
                if (isBeingDragged) {
                    if (performDrag(y)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;

                isScrollStarted = true;
                // Brings the scroller up to date so getCurrY is current before the remaining
                // distance is tested.
                scroller.computeScrollOffset();
                // The pages are caught only if the settle still has more than closeEnough pixels
                // to go; otherwise it is finished at once and the touch starts fresh.
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnough) {
                    // Catch the settling page.
                    scroller.abortAnimation();
                    populatePending = false;
                    populate();
                    isBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll(false);
                    isBeingDragged = false;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            default:
                break;
        }

        // Every event that reaches here feeds the tracker, so the release velocity includes the
        // moves seen before the drag started.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fakeDragging) {
            // A drag from code is running; the finger is ignored until it ends.
            return true;
        }

        if (locked) {
            return false;
        }

        // A down on a screen edge is not taken as a page drag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        // With no pages there is nothing to drag, and returning false lets the gesture go
        // elsewhere.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        boolean needsInvalidate = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A down that arrives here stops any settle where it is, so the finger holds the
                // pages.
                scroller.abortAnimation();
                populatePending = false;
                populate();

                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Here the drag test is looser than in onInterceptTouchEvent. It only needs more
                // vertical than sideways travel past the slop, both measured from the last
                // position.
                if (!isBeingDragged) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    // The followed finger is missing from this event, so the gesture state is
                    // dropped.
                    if (pointerIndex == -1) {
                        needsInvalidate = resetTouch();
                        break;
                    }
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = Math.abs(y - lastMotionY);
                    final float x = ev.getX(pointerIndex);
                    final float xDiff = Math.abs(x - lastMotionX);
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        isBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        lastMotionY = y - initialMotionY > 0
                                ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                        lastMotionX = x;
                        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                    }
                }
                if (isBeingDragged) {
                    final int activePointerIndex = ev.findPointerIndex(activePointerId);
                    if (activePointerIndex >= 0) {
                        final float y = ev.getY(activePointerIndex);
                        needsInvalidate |= performDrag(y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker tracker = velocityTracker;
                    // Units of 1000 give pixels per second; a positive value means the finger
                    // moved down.
                    tracker.computeCurrentVelocity(1000, maximumVelocity);
                    int initialVelocity = (int) tracker.getYVelocity(activePointerId);
                    populatePending = true;
                    final int height = getClientHeight();
                    final int scrollY = getScrollY();
                    final ItemInfo ii = infoForCurrentScrollPosition();
                    if (ii != null && height > 0) {
                        // The page margin is expressed as a fraction of the height, so one page
                        // plus its margin spans heightFactor + marginOffset in offset units.
                        final float marginOffset = (float) pageMargin / height;
                        final int currentPage = ii.position;
                        // Gives how far the scroll is past the top of page ii, in pages. Height
                        // 1000, no margin, ii.offset 1.0, heightFactor 1 and scrollY 1300 give
                        // 0.3.
                        final float pageOffset = (((float) scrollY / height) - ii.offset)
                                / (ii.heightFactor + marginOffset);
                        final int activePointerIndex = ev.findPointerIndex(activePointerId);
                        // If the active finger is absent from the up event, the last tracked
                        // position is used.
                        final float y = activePointerIndex >= 0
                                ? ev.getY(activePointerIndex) : lastMotionY;
                        final int totalDelta = (int) (y - initialMotionY);
                        int nextPage = determineTargetPage(currentPage, pageOffset,
                                initialVelocity, totalDelta);
                        setCurrentItemInternal(nextPage, true, true, initialVelocity);
                    } else {
                        // Nothing is settled, so the flag set above is cleared again.
                        populatePending = false;
                    }

                    needsInvalidate = resetTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    // A cancelled drag goes back to the current page.
                    setCurrentItemInternal(currentItem, true, 0, false);
                    needsInvalidate = resetTouch();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new finger takes over, and lastMotionY is reset to it so the pages do not
                // jump by the gap between the fingers.
                final int index = ev.getActionIndex();
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // After any handover, the active finger's position is read again so the next move
                // is measured from it.
                onSecondaryPointerUp(ev);
                final int index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    lastMotionY = ev.getY(index);
                }
                break;
            }
            default:
                break;
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The rest of the gesture is kept even when no drag has started yet.
        return true;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Returns false so callers can assign the result to needsInvalidate.
     */
    private boolean resetTouch() {
        activePointerId = INVALID_POINTER;
        endDrag();
        return false;
    }

    /**
     * The tracker goes back to the platform pool and must not be used again until it is obtained
     * anew.
     */
    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the pages with the finger, kept between the first and the last page.
     */
    private boolean performDrag(float y) {
        // A finger moving up gives a positive delta and a larger scroll, that is, movement towards
        // the next page.
        final float deltaY = lastMotionY - y;
        lastMotionY = y;

        float oldScrollY = getScrollY();
        float scrollY = oldScrollY + deltaY;
        scrollY = clampScroll(scrollY);
        // Keep the fraction the int scroll drops.
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        pageScrolled((int) scrollY);
        return false;
    }

    private float clampScroll(float scrollY) {
        // Without laid-out items there are no bounds, so the value passes unchanged.
        if (items.isEmpty()) {
            return scrollY;
        }
        final int height = getClientHeight();
        float topBound = height * firstOffset;
        float bottomBound = height * lastOffset;

        final ItemInfo firstItem = items.get(0);
        final ItemInfo lastItem = items.get(items.size() - 1);
        // A bound stops at the loaded item when that item is not the adapter's first or last page.
        // With height 1000 and pages 2 to 4 loaded at offsets 2.0 to 4.0 out of 10 pages, the
        // bounds are 2000 and 4000.
        if (firstItem.position != 0) {
            topBound = firstItem.offset * height;
        }
        if (lastItem.position != adapter.getCount() - 1) {
            bottomBound = lastItem.offset * height;
        }

        if (scrollY < topBound) {
            scrollY = topBound;
        } else if (scrollY > bottomBound) {
            scrollY = bottomBound;
        }
        return scrollY;
    }

    private int determineTargetPage(int currentPage, float pageOffset, int velocity,
                                    int deltaY) {
        // In lock mode the pages spring back to the current item, whatever the drag's length or
        // speed.
        if (lockMode) {
            return currentItem;
        }
        int targetPage;
        // A fling needs both travel and speed. At density 2, a travel of 60 px at -900 px/s
        // (finger going up) picks currentPage + 1; any positive velocity picks currentPage.
        if (Math.abs(deltaY) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            // Without a fling, a switch needs 60% of a page in either direction. Going forward,
            // the next page wins from pageOffset 0.6. Going back with currentItem 2 and
            // currentPage 1, page 1 wins only below 0.4, since 1 + (int) (0.4 + 0.6) is already 2.
            final float truncator = currentPage >= currentItem ? 0.4f : 0.6f;
            targetPage = currentPage + (int) (pageOffset + truncator);
        }

        // Keeps the target among the loaded items.
        if (items.size() > 0) {
            final ItemInfo firstItem = items.get(0);
            final ItemInfo lastItem = items.get(items.size() - 1);
            targetPage = Math.max(firstItem.position, Math.min(targetPage, lastItem.position));
        }

        return targetPage;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // The active finger went up: go on with another one.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                // Cleared so the lifted finger's motion does not mix into the new finger's
                // velocity.
                velocityTracker.clear();
            }
        }
    }

    /**
     * True when a child under (x, y) can still scroll its content by dy.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Children are checked from last to first, so the ones drawn on top come first. The
            // point plus the group's scroll is tested against each child's bounds, then shifted
            // into the child's own space.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A finger moving down (dy positive) scrolls content towards its top, so the view is asked
        // about direction -dy.
        return checkV && v.canScrollVertically(-dy);
    }

    /**
     * Starts a drag from code; fakeDragBy moves it and endFakeDrag settles it. False while the
     * finger drags.
     */
    public boolean beginFakeDrag() {
        // Also refused in lock mode.
        if (isBeingDragged || lockMode) {
            return false;
        }
        fakeDragging = true;
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
        // Positions start at 0 and the synthetic down is at (0, 0), so lastMotionY then adds up
        // the offsets given to fakeDragBy.
        initialMotionY = lastMotionY = 0;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        final long time = SystemClock.uptimeMillis();
        final MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0);
        velocityTracker.addMovement(ev);
        ev.recycle();
        fakeDragBeginTime = time;
        return true;
    }

    /**
     * Ends the drag from code and settles on the page it points to.
     */
    public void endFakeDrag() {
        if (!fakeDragging) {
            return;
        }

        if (adapter != null && velocityTracker != null) {
            final VelocityTracker tracker = velocityTracker;
            tracker.computeCurrentVelocity(1000, maximumVelocity);
            // The synthetic events carry a single pointer, so the velocity is read without a
            // pointer id.
            int initialVelocity = (int) tracker.getYVelocity();
            populatePending = true;
            final int height = getClientHeight();
            final int scrollY = getScrollY();
            final ItemInfo ii = infoForCurrentScrollPosition();
            if (ii != null && height > 0) {
                final int currentPage = ii.position;
                final float pageOffset = (((float) scrollY / height) - ii.offset)
                        / ii.heightFactor;
                // Since initialMotionY is 0, this is the travel accumulated through fakeDragBy and
                // is used for the fling test.
                final int totalDelta = (int) (lastMotionY - initialMotionY);
                int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity,
                        totalDelta);
                setCurrentItemInternal(nextPage, true, true, initialVelocity);
            } else {
                populatePending = false;
            }
        }
        endDrag();

        // It is cleared only after endDrag, so onTouchEvent ignores the finger until the drag from
        // code is fully ended.
        fakeDragging = false;
    }

    /**
     * Drags by yOffset pixels; positive moves the pages down (towards the previous page).
     */
    public void fakeDragBy(float yOffset) {
        // Ignored outside the span between beginFakeDrag and endFakeDrag.
        if (!fakeDragging || adapter == null) {
            return;
        }

        lastMotionY += yOffset;

        float oldScrollY = getScrollY();
        // The scroll moves against the offset: a yOffset of 20 at scrollY 1000 gives 980, clamped
        // as in a finger drag.
        float scrollY = clampScroll(oldScrollY - yOffset);
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        pageScrolled((int) scrollY);

        if (velocityTracker != null) {
            final long time = SystemClock.uptimeMillis();
            // The synthetic move at lastMotionY, timed from fakeDragBeginTime, gives the tracker
            // the samples endFakeDrag measures speed from.
            final MotionEvent ev = MotionEvent.obtain(fakeDragBeginTime, time,
                    MotionEvent.ACTION_MOVE, 0, lastMotionY, 0);
            velocityTracker.addMovement(ev);
            ev.recycle();
        }
    }

    public boolean isFakeDragging() {
        return fakeDragging;
    }
}
