/*
 * Tracks a scroll position and the value before it, the latest touch-drag offset, and a range
 * computed as length times stepRatio. Each query compares the position and the last position
 * against 0, range, length, limit, the commit position or the position at touch-down. Subclasses
 * hook onPositionChanged and onMove. setLength should come before setRange, because setRange
 * divides by length, and onTouchDown before onTouchMove, so the first delta is measured from the
 * down point.
 */
package app.scroll;

import android.graphics.PointF;

/**
 * 用于表示滚动状态 (位置 + 方向 + 标记)
 */
public class ScrollState {

  private int lastPosition = 0;
  private int position = 0;

  private float offsetX;
  private float offsetY;
  // 总长度，range 按 stepRatio 由它算出
  private int length;

  /**
   * Always truncated: length 100 with the default stepRatio 1.2 gives 120.
   */
  protected int range =0;

  private float stepRatio = 1.2f;
  private float dragRatio = 1.7f;

  /**
   * Any negative value makes getLimit fall back to length.
   */
  private int limit = -1;

  private int commitPosition = 0;
  private int downPosition = 0;

  private PointF lastTouch = new PointF();

  private boolean touching = false;

  protected void onPositionChanged(int pos, int old) {

  }

  protected void onMove(float x, float y,
      float dx, float dy) {
    // Offsets hold the delta of one move event, not a running total; the vertical delta is scaled
    // down, so dy 17 with ratio 1.7 gives 10.
    setOffset(dx, dy / dragRatio);
  }

  /**
   * Each call shifts the old value into lastPosition, so the transition checks look only at the
   * latest step; setting the same value twice makes them equal.
   */
  public final void setPosition(int position) {
    lastPosition = this.position;
    this.position = position;
    onPositionChanged(position, lastPosition);
  }

  public void setLength(int length) {
    this.length = length;
    updateRange();
  }

  protected void setOffset(float x, float y) {
    offsetX = x;
    offsetY = y;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setRange(int range) {
    // Makes updateRange reproduce range: length 100 with range 150 gives 1.5. A length of 0 yields
    // Infinity or NaN.
    this.stepRatio = range * 1f / length;
    this.range = range;
  }

  /**
   * Recomputes range from the current length with the same truncation as updateRange.
   */
  public void setStepRatio(float ratio) {
    this.stepRatio = ratio;
    this.range = (int) (length * ratio);
  }

  public void setDragRatio(float ratio) {
    this.dragRatio = ratio;
  }

  protected void updateRange() {
    range = (int) (stepRatio * length);
  }

  public boolean isNegative(int offset) {
    return offset < 0;
  }

  /**
   * Copies only the positions and length; range, ratios, offsets and touch state stay as they were
   * until updateRange runs.
   */
  public void copyFrom(ScrollState scroll) {
    position = scroll.position;
    lastPosition = scroll.lastPosition;
    length = scroll.length;
  }

  /**
   * @return 是否刚好越过 range
   */
  public boolean isCrossingEnd() {
    // True only on the crossing step: last 119 and position 120 with range 120 gives true, and the
    // next step from 120 gives false.
    return lastPosition < getRange() && position >= getRange();
  }

  public float getProgress() {
    return length == 0 ? 0f : position * 1f / length;
  }

  public int getPosition() {
    return position;
  }

  public int getLastPosition() {
    return lastPosition;
  }

  public int getLimit() {
    return limit < 0 ? length : limit;
  }

  public int getRange() {
    return range;
  }

  public float getOffsetX() {
    return offsetX;
  }

  public float getOffsetY() {
    return offsetY;
  }

  public float getStepRatio() {
    return stepRatio;
  }

  public float getDragRatio() {
    return dragRatio;
  }

  /**
   * commitPosition starts at 0, so any non-negative position counts as committed until markCommit.
   */
  public boolean isCommitted() {
    return position >= commitPosition;
  }

  public boolean isLeavingStart() {
    return lastPosition != 0 && isAtStart();
  }

  public boolean isJustEntered() {
    return lastPosition == 0 && isPastStart();
  }

  public boolean isJustReachedEnd() {
    return lastPosition < length && position >= length;
  }

  public boolean isPastStart() {
    return position > 0;
  }

  public boolean hasMovedSinceDown() {
    return position != downPosition;
  }

  public boolean isAt(int pos) {
    return position == pos;
  }

  public boolean isAtStart() {
    return position == 0;
  }

  public boolean isAfterLimit() {
    return position > getLimit();
  }

  public boolean isAtEnd() {
    return position >= getRange();
  }

  public boolean isTouching() {
    return touching;
  }

  public final void onTouchMove(float x, float y) {
    // The delta is taken before lastTouch is updated.
    onMove(x, y, x - lastTouch.x, y - lastTouch.y);
    lastTouch.set(x, y);
  }

  public void onTouchDown(float x, float y) {
    touching = true;
    downPosition = position;
    lastTouch.set(x, y);
  }

  public void onTouchUp() {
    touching = false;
  }

  public void markCommit() {
    commitPosition = position;
  }
}
