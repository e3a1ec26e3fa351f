package app.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A {@link Drawable} that centers another drawable. If the specified {@code Drawable} is larger than this {@code Drawable},
 * it will be drawn with negative bounds.
 */
public class CenteredDrawable extends Drawable {

  private final int width;
  private final int height;
  private final Drawable drawable;

  /**
   * Construct a Drawable with its own width and height. The width/height values will override those of
   * the specified drawable.
   *
   * @param drawable The drawable to be centered when this drawable has been measured.
   * @param width    The width of this drawable in pixels.
   * @param height   The height of this drawable in pixels.
   */
  public CenteredDrawable(Drawable drawable, float width, float height) {
    // Fractional sizes are truncated toward zero, e.g. 12.9 becomes 12.
    this.width = (int) width;
    this.height = (int) height;
    this.drawable = drawable;
  }

  /**
   * Centers the fixed width/height on the midpoint of bounds. E.g. bounds 0..100, width 40: left
   * 30, right 70. Width 141: left = -41/2.0 = -20.5, truncated to -20, so it overhangs both sides.
   */
  private void centerInBounds(Rect bounds) {
    // 注意，如果 (bounds.width - this.width) 是负值，下面的计算会具有不同的正负数字符号(+/-)
    int left = (int) (((bounds.left + bounds.right) - this.width) / 2.0f);
    int top = (int) (((bounds.top + bounds.bottom) - this.height) / 2.0f);

    drawable.setBounds(left, top, (left + this.width), (top + this.height));
  }

  @Override
  public void draw(Canvas canvas) {
    // Draws only the inner drawable, at the bounds set by centerInBounds.
    drawable.draw(canvas);
  }

  @Override
  public int getOpacity() {
    return drawable.getOpacity();
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    // Re-centers on every bounds change; before the first one the inner drawable keeps its own
    // bounds.
    centerInBounds(bounds);
  }

  @Override
  public void setAlpha(int alpha) {
    drawable.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    drawable.setColorFilter(colorFilter);
  }
}
