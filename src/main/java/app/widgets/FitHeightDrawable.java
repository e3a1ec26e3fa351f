/*
 * Wraps a drawable and reports scaled intrinsic sizes so it lays out at a requested height or
 * width with the aspect ratio kept. fitHeight and fitWidth compute the other side from the wrapped
 * drawable's ratio; drawing and bounds are delegated to the wrapped drawable.
 */
package app.widgets;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.Log;

@SuppressLint("RestrictedApi")
public class FitHeightDrawable extends androidx.appcompat.graphics.drawable.DrawableWrapper {
  private final int height;
  private final int width;

  public FitHeightDrawable(Drawable drawable, int width, int height) {
    super(drawable);
    this.width = width;
    this.height = height;
  }

  public static Drawable fitHeight(Drawable drawable, float height) {
    // A null drawable or a non-positive size returns the drawable unwrapped.
    if (drawable == null || height <= 0) return drawable;
    int intrinsicHeight = drawable.getIntrinsicHeight();
    int intrinsicWidth = drawable.getIntrinsicWidth();
    int targetH = -1, targetW = -1;
    // Without a positive intrinsic height both targets stay -1 and the wrapper reports the wrapped
    // drawable's own sizes.
    if (intrinsicHeight > 0 && height > 0) {
      targetH = (int) height;
      // E.g. intrinsic 100x50 and height 25 gives 25 * 100 / 50 = 50; the cast truncates any
      // fraction.
      targetW = (int) (height * intrinsicWidth / intrinsicHeight);
    }
    return new FitHeightDrawable(drawable, targetW, targetH);
  }

  public static Drawable fitWidth(Drawable drawable, float width) {
    if (drawable == null || width <= 0) return drawable;
    int intrinsicHeight = drawable.getIntrinsicHeight();
    int intrinsicWidth = drawable.getIntrinsicWidth();
    int targetH = -1, targetW = -1;
    if (intrinsicWidth > 0 && width > 0) {
      targetW = (int) width;
      targetH = (int) (width * intrinsicHeight / intrinsicWidth);
    }
    return new FitHeightDrawable(drawable, targetW, targetH);
  }

  @Override public int getIntrinsicHeight() {
    // Width alone decides whether the stored sizes apply: fitHeight on a drawable of intrinsic
    // width 0 stores width 0, so its height also falls back to the wrapped one.
    return width <= 0 ? super.getIntrinsicHeight() : height;
  }

  @Override public int getIntrinsicWidth() {
    return width <= 0 ? super.getIntrinsicWidth() : width;
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    Log.i("FitHeightDrawable", "setBounds() called with: left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
  }
}
