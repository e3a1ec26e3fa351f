/*
 * A vertical BlocksView that draws its own fading scroll bar in place of the platform one. Range,
 * offset and extent come from the layout manager's max edge or, when that is unbounded, from the
 * first child's height times the row count found by getRow; onDraw passes them to ScrollBar. Arrow
 * keys, focus changes and lineFeed call awakenScrollBars, which shows the bar and schedules
 * ScrollabilityCache to begin a fade after a delay. While fading, onDraw steps the interpolator
 * and invalidates the bar area until the bar is transparent and its state returns to off.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norlelor.video.component.layout.BlockLayout;

public class VerticalGridView extends BlocksView
{
  private int mCustomMaxRow = -1;
  /**
   * mCount and mMaxRow cache the last row count so getRow is rerun only when the item count
   * changes.
   */
  private int mCount = -1;
  private int mMaxRow = -1;
  private ScrollBar mScrollBar;
  private ScrollabilityCache mScrollabilityCache;
  private int mScrollRange;
  private boolean mVerticalScrollBarEnabled = false;
  /**
   * mLastRow, mLastScrollY and mScrollOffset cache getScrollOffset until the scroll position or
   * focused row changes.
   */
  private int mLastRow = -1;
  private int mLastScrollY = -1;
  private int mScrollOffset = 0;

  public VerticalGridView(Context context)
  {
    super(context);
    initView(context);
  }

  public VerticalGridView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public VerticalGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(context);
  }

  public void setScrollBarDrawable(int resId)
  {
    this.mScrollBar.setThumb(getContext().getResources().getDrawable(resId));
  }

  public void setScrollBarDrawable(Drawable drawable)
  {
    this.mScrollBar.setThumb(drawable);
  }

  /**
   * Shows the bar only when enabled, given a thumb, and the content is more than one pixel taller
   * than the view.
   */
  private boolean canScrollBarShow()
  {
    if ((this.mVerticalScrollBarEnabled) && (this.mScrollBar.getThumb() != null))
    {
      int range = computeVerticalScrollRange();
      int extent = computeVerticalScrollExtent();
      if (range > extent + 1)
        return true;
    }
    return false;
  }

  // Total content height, estimated from the first child when the layout has no max edge.
  private int getRang()
  {
    // Integer.MAX_VALUE as max edge means no measured end, so the height is estimated instead.
    if (getLayoutManager().getMaxEdge() != 2147483647)
      return getLayoutManager().getMaxEdge();
    int maxRow = this.mMaxRow;
    if ((maxRow == -1) || (this.mCount != getCount()))
    {
      this.mCount = getCount();
      maxRow = getRow(this.mCount - 1);
      this.mMaxRow = maxRow;
    }
    int range = 0;
    View firstChild = getChildAt(0);
    BlockLayout blockLayout = getLayoutManager().getBlockLayout(0);
    // Example: child height 100, 4 rows and margin 20 give 400 + 60 plus the view and block
    // paddings; with no child or block layout the range is 0.
    if ((firstChild != null) && (blockLayout != null))
      range = firstChild.getHeight() * maxRow + blockLayout.getVerticalMargin() * (maxRow - 1) + getPaddingTop() + blockLayout.getPaddingMin() + getPaddingBottom() + blockLayout.getPaddingMax();
    return range;
  }

  /**
   * Estimates how far the focused row lies from its drawn position: rowTop is built from child
   * height, margin and top padding times getRow of the focus, then the focused view's top relative
   * to the scroll is subtracted. For height 100, margin 20, padding 10 and row 2, rowTop is 250; a
   * view drawn 50 below the scroll gives 200.
   */
  private int getScrollOffset()
  {
    int focusPosition = getFocusPosition();
    int row = getRow(focusPosition) + 1;
    if ((this.mLastScrollY == getScrollY()) && (this.mLastRow == row))
      return this.mScrollOffset;
    this.mLastRow = row;
    this.mLastScrollY = getScrollY();
    View firstChild = getChildAt(0);
    int rowTop;
    if (firstChild != null)
    {
      int height = firstChild.getHeight();
      row--;
      rowTop = height * row + getVerticalMargin() * row + getPaddingTop();
    }
    else
    {
      rowTop = 0;
    }
    if (getViewByPosition(focusPosition) != null)
      this.mScrollOffset = rowTop - (getViewByPosition(focusPosition).getTop() - getScrollY());
    else
      this.mScrollOffset = 0;
    return this.mScrollOffset;
  }

  private void initView(Context context)
  {
    setOrientation(LayoutManager.Orientation.VERTICAL);
    // An XML-enabled platform bar is moved to this class's flag and then disabled in View, so only
    // the custom bar draws.
    if (isVerticalScrollBarEnabled())
    {
      setVerticalScrollBarEnabled(true);
      super.setVerticalScrollBarEnabled(false);
    }
    this.mScrollBar = new ScrollBar(context);
    this.mScrollabilityCache = new ScrollabilityCache(this);
  }

  private void scrollBarInvalidate()
  {
    if (this.mScrollBar != null)
    {
      Rect bounds = this.mScrollBar.getBounds();
      invalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
  }

  private void showScrollBars()
  {
    int movement = getMovement();
    if ((movement == 16) || (movement == 8))
      awakenScrollBars();
  }

  @Override
  protected boolean awakenScrollBars()
  {
    if (canScrollBarShow())
    {
      // Schedules the fade on the handler at uptime now plus the delay, removing any earlier post
      // so only one fade is pending; always returns false.
      long fadeStartTime = AnimationUtils.currentAnimationTimeMillis() + this.mScrollabilityCache.scrollBarDefaultDelayBeforeFade;
      this.mScrollabilityCache.fadeStartTime = fadeStartTime;
      this.mScrollabilityCache.state = 1;
      if (getHandler() != null)
      {
        getHandler().removeCallbacks(this.mScrollabilityCache);
        getHandler().postAtTime(this.mScrollabilityCache, fadeStartTime);
      }
      scrollBarInvalidate();
    }
    return false;
  }

  @Override
  protected int computeVerticalScrollExtent()
  {
    return getHeight();
  }

  @Override
  protected int computeVerticalScrollOffset()
  {
    // With a scroll offset the focus-based estimate is used; otherwise the offset is the scroll
    // relative to the minimum scroll.
    if (hasScrollOffset())
      return getScrollOffset();
    return getScrollY() - getMinScroll();
  }

  @Override
  protected int computeVerticalScrollRange()
  {
    // A range of 0 hides the bar when the view neither has focus nor is quick-smoothing; a range
    // set through setScrollRange overrides the estimate.
    if ((!hasFocus()) && (!isQuickSmooth()))
      return 0;
    if (this.mScrollRange != 0)
      return this.mScrollRange;
    return getRang();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean handled = super.dispatchKeyEvent(event);
    // This runs after super so the bar reflects the new focus.
    if (event.getAction() == KeyEvent.ACTION_DOWN)
      switch (event.getKeyCode())
      {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        showScrollBars();
        break;
      default:
        break;
      }
    return handled;
  }

  // Counts the rows spanned by the items up to and including the given position.
  @Override
  public int getRow(int position)
  {
    BlockLayout blockLayout = null;
    int row = 0;
    int numRows = 0;
    int indexInRow = 0;
    for (int i = 0; i <= position; i++)
    {
      if ((blockLayout == null) || (blockLayout.isOutRang(i)))
        blockLayout = getLayoutManager().getBlockLayout(i);
      if (blockLayout != null)
      {
        int layoutNumRows = blockLayout.getNumRows(i);
        if (numRows != layoutNumRows)
        {
          row++;
          indexInRow = 0;
          numRows = layoutNumRows;
        }
        else if (++indexInRow == numRows)
        {
          row++;
          indexInRow = 0;
        }
      }
    }
    return row;
  }

  @Override
  protected void lineFeed()
  {
    super.lineFeed();
    awakenScrollBars();
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (canScrollBarShow())
    {
      ScrollabilityCache cache = this.mScrollabilityCache;
      // Off draws nothing; fading reads an alpha from the interpolator and switches off at the end
      // keyframe; on draws fully opaque.
      int state = cache.state;
      if (state == 0)
        return;
      boolean fading = false;
      if (state == 2)
      {
        if (cache.interpolatorValues == null)
          cache.interpolatorValues = new float[1];
        float[] values = cache.interpolatorValues;
        if (cache.scrollBarInterpolator.timeToValues(values) == Interpolator.Result.FREEZE_END)
          cache.state = 0;
        else
          this.mScrollBar.setAlpha(Math.round(values[0]));
        fading = true;
      }
      else
      {
        this.mScrollBar.setAlpha(255);
      }
      this.mScrollBar.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
      this.mScrollBar.setParameters(getWidth(), getScrollY(), computeVerticalScrollRange(), computeVerticalScrollOffset(), computeVerticalScrollExtent());
      this.mScrollBar.draw(canvas);
      // Redraws the bar area each frame until the fade ends.
      if (fading)
        scrollBarInvalidate();
    }
  }

  @Override
  public void requestChildFocus(View child, View focused)
  {
    super.requestChildFocus(child, focused);
    showScrollBars();
  }

  @Override
  public void setScrollBarDefaultDelayBeforeFade(int delay)
  {
    super.setScrollBarDefaultDelayBeforeFade(delay);
    // Kept in step so awakenScrollBars uses the same delay as View.
    this.mScrollabilityCache.scrollBarDefaultDelayBeforeFade = delay;
  }

  public void setScrollRange(int scrollRange)
  {
    this.mScrollRange = scrollRange;
  }

  public void setScrollbarThumb(int resId)
  {
    this.mScrollBar.setThumb(getResources().getDrawable(resId));
  }

  @Override
  public void setVerticalScrollBarEnabled(boolean enabled)
  {
    // Clears the will-not-draw flag so onDraw runs and the bar can paint.
    setWillNotDraw(false);
    this.mVerticalScrollBarEnabled = enabled;
  }

  /**
   * Fade state shared with the view and posted as a Runnable by awakenScrollBars. If it runs at or
   * after fadeStartTime it keyframes alpha from 255 now to 0 after the fade duration, sets the
   * fading state and invalidates the host; a run before that time does nothing.
   */
  private static class ScrollabilityCache
    implements Runnable
  {
    public static final int FADING = 2;
    public static final int OFF = 0;
    public static final int ON = 1;
    private static final float[] OPAQUE = { 255.0F };
    private static final int SCROLL_BAR_DEFAULT_DELAY = 1500;
    private static final int SCROLL_BAR_FADE_DURATION = 250;
    private static final float[] TRANSPARENT = { 0.0F };
    public long fadeStartTime;
    public float[] interpolatorValues;
    private View mHost;
    /**
     * One value per keyframe and two keyframes, opaque and transparent.
     */
    public final Interpolator scrollBarInterpolator = new Interpolator(1, 2);
    public int scrollBarDefaultDelayBeforeFade;
    public int scrollBarFadeDuration;
    public int state = 0;

    public ScrollabilityCache(View host)
    {
      this.mHost = host;
      this.scrollBarDefaultDelayBeforeFade = 1500;
      this.scrollBarFadeDuration = 250;
    }

    @Override
    public void run()
    {
      long now = AnimationUtils.currentAnimationTimeMillis();
      if (now >= this.fadeStartTime)
      {
        int startTime = (int)now;
        Interpolator interpolator = this.scrollBarInterpolator;
        interpolator.setKeyFrame(0, startTime, OPAQUE);
        interpolator.setKeyFrame(1, startTime + this.scrollBarFadeDuration, TRANSPARENT);
        this.state = 2;
        this.mHost.invalidate();
      }
    }
  }
}
