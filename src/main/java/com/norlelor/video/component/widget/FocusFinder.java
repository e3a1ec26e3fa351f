/*
 * Picks the view that should take focus next inside a ViewGroup, both for arrow moves and for
 * forward/backward traversal. A search first honours a next-focus id set on the focused view,
 * looked up inside-out through its ancestors. Failing that, it collects the root's focusables into
 * a reused list and turns the focused view, or a scrolled corner of the root, into a rect in root
 * coordinates. Arrow directions then run a best-candidate scan through isBetterCandidate, while
 * forward/backward sort the list and step one place with wrap-around. Each thread gets one
 * instance from getInstance, and every search overwrites its scratch rects, list and alignment, so
 * searches on one thread cannot overlap.
 */
package com.norlelor.video.component.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Finds the next view to take focus. Directions use the View constants:
 * 1 = FOCUS_BACKWARD, 2 = FOCUS_FORWARD, 17 = FOCUS_LEFT, 33 = FOCUS_UP,
 * 66 = FOCUS_RIGHT, 130 = FOCUS_DOWN.
 */
public class FocusFinder
{
  /**
   * A ThreadLocal is used because the instance holds mutable scratch state; each thread lazily
   * gets its own finder.
   */
  private static final ThreadLocal<FocusFinder> tlFocusFinder = new ThreadLocal<FocusFinder>() {
    protected FocusFinder initialValue() {
      return new FocusFinder();
    }
  };
  /**
   * Holds the focused view's bounds in root coordinates during a search; findNextFocusFromRect and
   * isBorderCandidate also overwrite it.
   */
  final Rect mFocusedRect = new Rect();
  /**
   * Scratch rect reused for each candidate in the directional scan.
   */
  final Rect mOtherRect = new Rect();
  final Rect mBestCandidateRect = new Rect();
  final SequentialFocusComparator mSequentialFocusComparator = new SequentialFocusComparator();
  /**
   * Replaced on every findNextFocus call and read only by getMinorAxisHorizontalDistance, so it
   * changes only up/down scoring.
   */
  private Align mHorizontalAlignment = Align.CENTER;
  /**
   * Cleared before and after each search, so it holds no view references between calls.
   */
  private final ArrayList<View> mTempList = new ArrayList<View>();

  private FocusFinder()
  {
  }

  public final View findNextFocus(ViewGroup root, View focused, int direction)
  {
    return findNextFocus(root, focused, null, direction, Align.CENTER);
  }

  public final View findNextFocus(ViewGroup root, View focused, int direction, Align align)
  {
    return findNextFocus(root, focused, null, direction, align);
  }

  /**
   * A user-set next view wins only if it is focusable and shown; otherwise the geometric search
   * runs over the root's focusables.
   */
  private View findNextFocus(ViewGroup root, View focused, Rect focusedRect, int direction, Align align)
  {
    View userSetNext;
    if (focused != null) {
      // For FOCUS_FORWARD and FOCUS_BACKWARD this lookup returns null, so those always use the
      // sorted-list search.
      userSetNext = findUserSetNextFocus(root, focused, direction);
    }else{
      userSetNext = null;
    }

    if ((userSetNext != null) && (userSetNext.isFocusable()) && (userSetNext.isShown())){
      return userSetNext;
    }
    mHorizontalAlignment = align;
    ArrayList<View> focusables = mTempList;
    try
    {
      focusables.clear();
      root.addFocusables(focusables, direction);
      if (!focusables.isEmpty()){
        return findNextFocus(root, focused, focusedRect, direction, focusables);
      }
      // With no focusables, the result is the id-lookup result as it stands, which is null when no
      // id was set.
      return userSetNext;
    }
    finally {
      focusables.clear();
    }
  }

  private View findNextFocus(ViewGroup root, View focused, Rect focusedRect, int direction, ArrayList<View> focusables)
  {
    Rect rect;
    if (focused != null) {
      if (focusedRect == null)
        rect = mFocusedRect;
      else
        rect = focusedRect;
      // The rect starts in the focused view's own scrolled coordinates; converting it to root
      // coordinates lets it be compared with candidate rects mapped the same way.
      getFocusedRect(focused, rect);
      root.offsetDescendantRectToMyCoords(focused, rect);
    }
    else if (focusedRect == null){
      // nothing focused: start searching from the edge opposite to the direction
      rect = mFocusedRect;
      // Example: moving right or down with nothing focused starts from a zero-size rect at the
      // root's scrolled top-left corner, so every visible view lies ahead of it. Unknown
      // directions fall through here and are rejected by the next switch.
      switch (direction)
      {
      default:
        break;
      case 66:
      case 130:
        setFocusTopLeft(root, rect);
        break;
      case 17:
      case 33:
        setFocusBottomRight(root, rect);
        break;
      case 1:
        setFocusBottomRight(root, rect);
        break;
      case 2:
        setFocusTopLeft(root, rect);
      }
    } else {
      rect = focusedRect;
    }

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("Unknown direction: " + direction);
    case 17:
    case 33:
    case 66:
    case 130:
      return findNextFocusInAbsoluteDirection(focusables, root, focused, rect, direction);
    case 1:
    case 2:
      return findNextFocusInRelativeDirection(focusables, root, focused, rect, direction);
    }
  }

  private View findNextFocusInRelativeDirection(ArrayList<View> focusables, ViewGroup root, View focused, Rect focusedRect, int direction)
  {
    try
    {
      mSequentialFocusComparator.setRoot(root);
      // Sequential order is always computed left-to-right here.
      mSequentialFocusComparator.setIsLayoutRtl(false);
      Collections.sort(focusables, mSequentialFocusComparator);
    } finally {
      // recycle runs in finally so the comparator drops its root reference even if sorting throws.
      mSequentialFocusComparator.recycle();
    }
    int count = focusables.size();
    switch (direction)
    {
    case 1:
      return getPreviousFocusable(focused, focusables, count);
    case 2:
      return getNextFocusable(focused, focusables, count);
    default:
      return focusables.get(count - 1);
    }
  }

  /**
   * Returns null for directions without a next-focus id property and when the id is -1; otherwise
   * it searches for that id starting at the focused view.
   */
  private View findUserSetNextFocus(View root, View focused, int direction)
  {
    int nextFocusId;
    switch (direction)
    {
    default:
      return null;
    case 130:
      if (focused.getNextFocusDownId() == -1){
        return null;
      }
      nextFocusId = focused.getNextFocusDownId();
      break;
    case 17:
      if (focused.getNextFocusLeftId() == -1){
        return null;
      }
      nextFocusId = focused.getNextFocusLeftId();
      break;
    case 33:
      if (focused.getNextFocusUpId() == -1){
        return null;
      }
      nextFocusId = focused.getNextFocusUpId();
      break;
    case 66:
      if (focused.getNextFocusRightId() == -1){
        return null;
      }
      nextFocusId = focused.getNextFocusRightId();
      break;
    }

    return findViewByPredicateInsideOut(root, focused, nextFocusId);
  }

  public static FocusFinder getInstance() {
    return tlFocusFinder.get();
  }

  /**
   * Horizontal offset between source and dest for up/down moves, measured at the edge or centre
   * chosen by the alignment. Example, CENTER: source left 0 width 100 (centre 50) and dest left
   * 200 width 40 (centre 220) give 170.
   */
  private int getMinorAxisHorizontalDistance(Rect source, Rect dest)
  {
    switch (mHorizontalAlignment)
    {
    default:
      throw new IllegalArgumentException("align must be one of {LEFT, RIGHT, CENTER}.");
    case LEFT:
      return Math.abs(source.left - dest.left);
    case RIGHT:
      return Math.abs(source.right - dest.right);
    case CENTER:
    }
    return Math.abs(source.left + source.width() / 2 - (dest.left + dest.width() / 2));
  }

  /**
   * Steps one place forward with wrap-around. In [A, B, C], C gives A; a null or unlisted focused
   * view gives the first entry; an empty list gives null.
   */
  private static View getNextFocusable(View focused, ArrayList<View> focusables, int count) {
    int index;
    if ((focused == null) || ((index = focusables.lastIndexOf(focused)) < 0) || (++index >= count))
    {
      if (focusables.isEmpty()){
        return null;
      }
      index = 0;
    }
    return focusables.get(index);
  }

  /**
   * Steps one place back; index 0, a null focused view or one not in the list gives the last
   * entry, and an empty list gives null.
   */
  private static View getPreviousFocusable(View focused, ArrayList<View> focusables, int count) {
    int index;
    if ((focused != null) && ((index = focusables.indexOf(focused)) > 0))
    {
      return focusables.get(index - 1);
    }
    if (focusables.isEmpty())
      return null;
    return focusables.get(count - 1);
  }

  /**
   * Gap between the source's leading edge and the dest's near edge; negative when they overlap.
   * Example, right: source.right 100 and dest.left 120 give 20.
   */
  static int majorAxisDistanceRaw(int direction, Rect source, Rect dest) {
    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      return source.left - dest.right;
    case 66:
      return dest.left - source.right;
    case 33:
      return source.top - dest.bottom;
    case 130:
    }

    return dest.top - source.bottom;
  }

  /**
   * Clamped to at least 1 so the strict comparison in beamBeats always has a positive bound.
   */
  static int majorAxisDistanceToFarEdge(int direction, Rect source, Rect dest)
  {
    return Math.max(1, majorAxisDistanceToFarEdgeRaw(direction, source, dest));
  }

  /**
   * Distance from the source's leading edge to the dest's far edge. Example, down: source.bottom
   * 100 and dest.bottom 180 give 80.
   */
  static int majorAxisDistanceToFarEdgeRaw(int direction, Rect source, Rect dest) {
    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      return source.left - dest.left;
    case 66:
      return dest.right - source.right;
    case 33:
      return source.top - dest.top;
    case 130:
    }

    return dest.bottom - source.bottom;
  }

  private void setFocusBottomRight(ViewGroup root, Rect rect)
  {
    // Adding the scroll offsets places the zero-size rect at the visible bottom-right corner in
    // root coordinates.
    int bottom = root.getScrollY() + root.getHeight();
    int right = root.getScrollX() + root.getWidth();
    rect.set(right, bottom, right, bottom);
  }

  private void setFocusTopLeft(ViewGroup root, Rect rect) {
    int top = root.getScrollY();
    int left = root.getScrollX();
    rect.set(left, top, left, top);
  }

  /**
   * rect1 wins only when it is in the source's beam and rect2 is not. It also wins when rect2 is
   * not wholly ahead, or for any left/right move. For up/down, rect1's near edge must be closer
   * than rect2's far edge.
   */
  boolean beamBeats(int direction, Rect source, Rect rect1, Rect rect2) {
    boolean rect1InBeam = beamsOverlap(direction, source, rect1);
    boolean rect2InBeam = beamsOverlap(direction, source, rect2);

    if ((rect2InBeam) || (!rect1InBeam))
    {
      return false;
    }
    if (!isToDirectionOf(direction, source, rect2)){
      return true;
    }
    if ((direction == 17) || (direction == 66)) {
      return true;
    }
    return majorAxisDistance(direction, source, rect1) < majorAxisDistanceToFarEdge(direction, source, rect2);
  }

  /**
   * Checks whether the perpendicular spans intersect, with touching edges counting. Example, left:
   * rect1 spanning top 0 to bottom 50 and rect2 spanning 50 to 80 overlap.
   */
  boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
    case 66:
      return !((rect2.bottom < rect1.top) || (rect2.top > rect1.bottom));
    case 33:
    case 130:
      return !((rect2.right < rect1.left) || (rect2.left > rect1.right));
    }
  }

  public View findNextFocusFromRect(ViewGroup root, Rect focusedRect, int direction)
  {
    // Copies the values into the scratch rect, so the caller's rect is left unchanged.
    mFocusedRect.set(focusedRect);
    return findNextFocus(root, null, mFocusedRect, direction, Align.CENTER);
  }

  View findNextFocusInAbsoluteDirection(ArrayList<View> focusables, ViewGroup root, View focused, Rect focusedRect, int direction) {
    // start with a best candidate just outside the focused rect, on the opposite side
    mBestCandidateRect.set(focusedRect);
    switch (direction)
    {
    default:
      break;
    case 17:
      mBestCandidateRect.offset(focusedRect.width() + 1, 0);
      break;
    case 66:
      mBestCandidateRect.offset(-(focusedRect.width() + 1), 0);
      break;
    case 33:
      mBestCandidateRect.offset(0, focusedRect.height() + 1);
      break;
    case 130:
      mBestCandidateRect.offset(0, -(focusedRect.height() + 1));
    }

    View closest = null;
    int count = focusables.size();
    for (int i = 0; i < count; i++) {
      View candidate = focusables.get(i);

      if ((candidate != focused) && (candidate != root))
      {
        // Each candidate is mapped into root coordinates, the same space as focusedRect.
        candidate.getFocusedRect(mOtherRect);
        root.offsetDescendantRectToMyCoords(candidate, mOtherRect);
        // Equal scores do not replace the current best, so ties keep the view that came earlier in
        // the focusables list.
        if (isBetterCandidate(direction, focusedRect, mOtherRect, mBestCandidateRect))
        {
          mBestCandidateRect.set(mOtherRect);
          closest = candidate;
        }
      }
    }
    return closest;
  }

  /**
   * Searches start's subtree first, then each ancestor's subtree in turn, so the match nearest to
   * start is returned.
   */
  public final View findViewByPredicateInsideOut(View root, View start, int id)
  {
    // look up the id in start's subtree, then widen the search to each ancestor up to root
    while (true)
    {
      View found = start.findViewById(id);
      if ((found != null) || (start == root)){
        return found;
      }

      ViewParent parent = start.getParent();
      // The climb stops with null once the parent is not a View, so a missing id beyond root's
      // chain yields null.
      if ((parent == null) || (!(parent instanceof View))){
        return null;
      }
      start = (View)parent;
    }
  }

  /**
   * Gives the view's visible area in its own coordinates, which is the scroll offset plus its
   * size. Example: scrollY 30 and height 100 give top 30 and bottom 130.
   */
  public void getFocusedRect(View view, Rect rect)
  {
    rect.left = view.getScrollX();
    rect.top = view.getScrollY();
    rect.right = (view.getScrollX() + (view.getRight() - view.getLeft()));

    rect.bottom = (view.getScrollY() + (view.getBottom() - view.getTop()));
  }

  /**
   * Squared Euclidean distance without extra weighting; major 3 and minor 4 give 25.
   */
  int getWeightedDistanceFor(int majorAxisDistance, int minorAxisDistance) {
    return majorAxisDistance * majorAxisDistance + minorAxisDistance * minorAxisDistance;
  }

  boolean isBetterCandidate(int direction, Rect source, Rect candidate, Rect best){
    boolean candidateOk = isCandidate(source, candidate, direction);
    if (!candidateOk){
      return false;
    }
    // A best that is not itself a candidate, such as the initial seed, is always replaced.
    if (!isCandidate(source, best, direction)){
      return true;
    }
    // A candidate lying wholly beyond the current best, a row or column further on, is rejected
    // before distances are compared.
    if (isSkipLine(direction, source, candidate, best)){
      return false;
    }
    // A candidate lying between the source and the best is nearer in travel order and wins
    // outright.
    if (isBetween(direction, source, candidate, best)){
      return true;
    }
    if (isSameEdge(direction, source, candidate, best))
    {
      // For left/right moves whose candidate and best share their near edge, the higher one is
      // preferred. For up/down isSameEdge is always false.
      return candidate.top < best.top;
    }

    int candidateDistance = getWeightedDistanceFor(majorAxisDistance(direction, source, candidate), minorAxisDistance(direction, source, candidate));

    int bestDistance = getWeightedDistanceFor(majorAxisDistance(direction, source, best), minorAxisDistance(direction, source, best));

    // Requires a strictly smaller score; a negative score never wins.
    return (candidateDistance >= 0) && (candidateDistance < bestDistance);
  }

  /**
   * For left/right, the candidate must sit wholly in the gap between best and source. For up/down
   * it passes if either its bottom or its top lies strictly inside that gap, with an extra bound
   * on the opposite edge.
   */
  boolean isBetween(int direction, Rect source, Rect candidate, Rect best) {
    boolean between = true;

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      if ((candidate.left < best.right) || (candidate.right > source.left)){
        between = false;
      }
      break;
    case 66:
      if ((candidate.right > best.left) || (candidate.left < source.right)){
        between = false;
      }
      break;
    case 33: {
      int candidateBottom = candidate.bottom;
      int bestBottom = best.bottom;
      int sourceTop = source.top;

      if (((candidateBottom <= bestBottom) || (candidateBottom >= sourceTop) || (candidate.top <= best.top)) && ((candidate.top <= bestBottom) || (candidate.top >= sourceTop) || (candidateBottom >= source.bottom)))
      {
        between = false;
      }
      break;
    }
    case 130: {
      int candidateBottom = candidate.bottom;
      int bestTop = best.top;
      int sourceBottom = source.bottom;

      if (((candidateBottom >= bestTop) || (candidateBottom <= sourceBottom) || (candidate.top <= source.top)) && ((candidate.top >= bestTop) || (candidate.top <= sourceBottom) || (candidateBottom >= best.bottom)))
      {
        between = false;
      }
    }
    }
    return between;
  }

  /**
   * Checks whether the candidate lies above (for left) or below (for right) the focused view. It
   * writes into mFocusedRect and mBestCandidateRect, so calling it during a search would corrupt
   * that search's state.
   */
  boolean isBorderCandidate(ViewGroup root, View focused, View candidate, int direction)
  {
    if ((focused == null) || (root == null) || (focused == candidate))
    {
      return true;
    }
    Rect focusedRect = mFocusedRect;
    getFocusedRect(focused, focusedRect);
    root.offsetDescendantRectToMyCoords(focused, focusedRect);
    Rect candidateRect = mBestCandidateRect;
    getFocusedRect(candidate, candidateRect);
    root.offsetDescendantRectToMyCoords(candidate, candidateRect);
    // left checks the row above, right checks the row below
    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      direction = 33;
      break;
    case 66:
      direction = 130;
      break;
    }

    return isCandidate(focusedRect, candidateRect, direction);
  }

  /**
   * Left and right moves also require the dest to overlap the source vertically, with touching
   * edges excluded, while up/down moves have no horizontal requirement. Example, up: source top
   * 100 and dest top 40, bottom 90 pass; dest top 100 fails.
   */
  boolean isCandidate(Rect source, Rect dest, int direction)
  {
    boolean candidate = true;

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      if (((source.right <= dest.right) && (source.left < dest.right)) || (dest.top >= source.bottom) || (dest.bottom <= source.top) || (source.left <= dest.left))
      {
        candidate = false;
      }
      break;
    case 66:
      if (((source.left >= dest.left) && (source.right > dest.left)) || (dest.top >= source.bottom) || (dest.bottom <= source.top) || (source.right >= dest.right))
      {
        candidate = false;
      }
      break;
    case 33:
      if (((source.bottom <= dest.bottom) && (source.top < dest.bottom)) || (source.top <= dest.top))
      {
        candidate = false;
      }
      break;
    case 130:
      if (((source.top >= dest.top) && (source.bottom > dest.top)) || (source.bottom >= dest.bottom))
        candidate = false;
    }
    return candidate;
  }

  /**
   * Only left and right moves can report a shared edge; the candidate and best must both start at
   * or below the source's top.
   */
  boolean isSameEdge(int direction, Rect source, Rect candidate, Rect best)
  {
    boolean sameEdge = false;

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      sameEdge = (candidate.right == best.right) && (source.top <= candidate.top) && (source.top <= best.top);
      break;
    case 66:
      sameEdge = (candidate.left == best.left) && (source.top <= candidate.top) && (source.top <= best.top);
      break;
    case 33:
    case 130:
    }

    return sameEdge;
  }

  /**
   * For left moves, candidates outside the source's vertical span are also skipped. For the other
   * directions, only candidates past the best's far edge are skipped.
   */
  boolean isSkipLine(int direction, Rect source, Rect candidate, Rect best)
  {
    boolean skipLine = false;

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      if ((candidate.right <= best.left) || (candidate.top > source.bottom) || (candidate.bottom < source.top)){
        skipLine = true;
      }
      break;
    case 66:
      skipLine = candidate.left >= best.right;
      break;
    case 33:
      skipLine = candidate.bottom <= best.top;
      break;
    case 130:
      skipLine = candidate.top >= best.bottom;
    }

    return skipLine;
  }

  /**
   * True when dest lies wholly beyond the source's leading edge; touching edges count as beyond.
   */
  boolean isToDirectionOf(int direction, Rect source, Rect dest) {
    boolean toDirection = true;

    switch (direction)
    {
    default:
      throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    case 17:
      if (source.left < dest.right){
        toDirection = false;
      }
      break;
    case 66:
      if (source.right > dest.left){
        toDirection = false;
      }
      break;
    case 33:
      if (source.top < dest.bottom){
        toDirection = false;
      }
      break;
    case 130:
      if (source.bottom > dest.top)
        toDirection = false;
    }

    return toDirection;
  }

  int majorAxisDistance(int direction, Rect source, Rect dest) {
    // Overlapping rects get distance 0 rather than a negative value.
    return Math.max(0, majorAxisDistanceRaw(direction, source, dest));
  }

  int minorAxisDistance(int direction, Rect source, Rect dest) {
    switch (direction)
    {
    case 33:
    case 130:
      return getMinorAxisHorizontalDistance(source, dest);
    case 17:
    case 66:
      // Left/right moves compare vertical centres; for example, centres at 40 and 70 give 30.
      return Math.abs(source.top + source.height() / 2 - (dest.top + dest.height() / 2));
    }

    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
  }

  /**
   * Selects which horizontal reference, edge or centre, measures the minor-axis offset for up/down
   * moves.
   */
  public static enum Align
  {
    LEFT, CENTER, RIGHT;
  }

  /** Orders views top to bottom, then by horizontal position. */
  private static final class SequentialFocusComparator
    implements Comparator<View>
  {
    /**
     * Scratch rects reused by every compare call.
     */
    private final Rect mFirstRect = new Rect();
    private final Rect mSecondRect = new Rect();
    /**
     * Must be set before sorting, since getRect maps through it; recycle clears it afterwards.
     */
    private ViewGroup mRoot;
    private boolean mIsLayoutRtl;

    /**
     * Orders by top, then left, then bottom, then right; the RTL flag flips only the horizontal
     * comparisons. Example: equal tops with lefts 10 and 50 put the first view before the second
     * in left-to-right layout.
     */
    public int compare(View first, View second)
    {
      if (first == second) {
        return 0;
      }
      getRect(first, mFirstRect);
      getRect(second, mSecondRect);
      if (mFirstRect.top < mSecondRect.top)
        return -1;
      if (mFirstRect.top > mSecondRect.top)
        return 1;
      if (mFirstRect.left < mSecondRect.left)
      {
        return mIsLayoutRtl ? 1 : -1;
      }
      if (mFirstRect.left > mSecondRect.left)
      {
        return !mIsLayoutRtl ? 1 : -1;
      }
      if (mFirstRect.bottom < mSecondRect.bottom)
        return -1;
      if (mFirstRect.bottom > mSecondRect.bottom)
        return 1;
      if (mFirstRect.right < mSecondRect.right)
      {
        return mIsLayoutRtl ? 1 : -1;
      }
      if (mFirstRect.right > mSecondRect.right)
      {
        return !mIsLayoutRtl ? 1 : -1;
      }
      return 0;
    }

    private void getRect(View view, Rect rect) {
      // The drawing rect includes the view's scroll offset, and is then mapped into the root's
      // coordinates.
      view.getDrawingRect(rect);
      mRoot.offsetDescendantRectToMyCoords(view, rect);
    }

    public void recycle() {
      mRoot = null;
    }

    public void setIsLayoutRtl(boolean isLayoutRtl) {
      mIsLayoutRtl = isLayoutRtl;
    }

    public void setRoot(ViewGroup root) {
      mRoot = root;
    }
  }
}
