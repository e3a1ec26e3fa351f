/*
 * Draws a bitmap clipped to a circle or a rounded rectangle, with an optional stroked border,
 * scaled into the drawable's bounds by an ImageView scale type. The bitmap is painted through a
 * BitmapShader whose local matrix maps bitmap pixels into the draw area. updateDrawRect recomputes
 * that area, the border and clip rectangles and the matrix whenever bounds or parameters change,
 * then flags the shader for rebuilding on the next draw. Static helpers convert other drawables
 * into this type, recursing into layer drawables.
 */
package ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ImageView;

public class RoundedBitmapDrawable extends android.graphics.drawable.Drawable {

  private final RectF bitmapRect = new RectF();
  private final RectF borderRect = new RectF();
  private final RectF clipRect = new RectF();

  /**
   * Reused for both the fill outline and the border outline; draw rebuilds it before each use.
   */
  private Path clipPath = new Path();

  private RectF drawRect = new RectF();
  private final RectF availableRect = new RectF();
  private final RectF viewRect = new RectF();

  private boolean shaderDirty = true;
  private final Matrix shaderMatrix = new Matrix();

  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

  /**
   * A value of 0 or more applies to all four corners; any negative value switches to the four
   * per-corner fields below.
   */
  private float cornerRadius = -1;
  private float cornerTopLeft = 0;
  private float cornerTopRight = 0;
  private float cornerBottomLeft = 0;
  private float cornerBottomRight = 0;
  /**
   * Eight entries, an x and a y radius per corner, in the top-left, top-right, bottom-right,
   * bottom-left order that Path.addRoundRect reads.
   */
  private float[] cornerRadii = new float[8];
  private float borderWidth = 0;
  private int borderColor = Color.BLACK;
  /**
   * True by default, so a new drawable draws a circle until applyParams says otherwise.
   */
  private boolean oval = true;

  private Bitmap bitmap;
  private final int bitmapWidth, bitmapHeight;

  private final Paint bitmapPaint;
  private final Paint borderPaint;

  /**
   * Dereferences the bitmap at once, so null throws here; fromBitmap returns null instead.
   */
  public RoundedBitmapDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;
    bitmapWidth = bitmap.getWidth();
    bitmapHeight = bitmap.getHeight();
    bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setStyle(Paint.Style.FILL);
    bitmapPaint.setAntiAlias(true);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);

    // The border starts black with width 0, so nothing is stroked until applyParams sets a width.
    updateBorderPaint();
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    Bitmap bitmap = null;

    // Drawables without an intrinsic size report -1. The floor of 2 keeps createBitmap from
    // getting a zero or negative size, so such a drawable becomes a 2x2 bitmap.
    int width = Math.max(drawable.getIntrinsicWidth(), 2);
    int height = Math.max(drawable.getIntrinsicHeight(), 2);
    try {

      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Rasterizing changes the source drawable's bounds as a side effect.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    } catch (Throwable e) {
      e.printStackTrace();
      bitmap = null;
    }
    return bitmap;
  }

  public static RoundedBitmapDrawable fromBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      return new RoundedBitmapDrawable(bitmap);
    } else {
      return null;
    }
  }

  public static Drawable wrapDrawable(Drawable drawable) {
    if (drawable != null) {
      if (drawable instanceof RoundedBitmapDrawable) {
        return drawable;
      } else if (drawable instanceof LayerDrawable) {
        // Mutating and copying through the constant state keeps the layer swaps below from
        // reaching other drawables that share that state. Without a constant state, the original
        // LayerDrawable is changed in place.
        Drawable.ConstantState constantState = drawable.mutate().getConstantState();
        LayerDrawable ld = (LayerDrawable) drawable;
        if (constantState != null) {
          ld = (LayerDrawable) constantState.newDrawable();
        }

        int num = ld.getNumberOfLayers();
        for (int i = 0; i < num; i++) {
          Drawable d = ld.getDrawable(i);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wrapping each layer recursively converts nested layer drawables all the way down to
            // their leaves.
            ld.setDrawable(i, wrapDrawable(d));
          } else {
            // setDrawable(int, Drawable) is API 23; before it a layer is replaced through its id,
            // so the layer gets an id no other layer has for the swap, then its own back.
            int id = ld.getId(i);
            ld.setId(i, Integer.MIN_VALUE);
            ld.setDrawableByLayerId(Integer.MIN_VALUE, wrapDrawable(d));
            ld.setId(i, id);
          }
        }
        return ld;
      } else {
        Bitmap bm = drawableToBitmap(drawable);
        if (bm != null) {
          return new RoundedBitmapDrawable(bm);
        }
      }
    } else {
      return null;
    }
    // Reached only when rasterizing failed, so the unconverted drawable is returned as is.
    return drawable;
  }

  /**
   * The default also covers MATRIX, which updateDrawRect sends through the same branch as the FIT_
   * types.
   */
  private static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType) {
    switch (scaleType) {
      case FIT_CENTER:
        return Matrix.ScaleToFit.CENTER;
      case FIT_END:
        return Matrix.ScaleToFit.END;
      case FIT_START:
        return Matrix.ScaleToFit.START;
      case FIT_XY:
        return Matrix.ScaleToFit.FILL;
      default:
        return Matrix.ScaleToFit.CENTER;
    }
  }

  private void updateBorderPaint() {
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);
  }

  /**
   * Writes the same path as updateClipPath, so draw must paint the fill before calling this for
   * the border.
   */
  private void updateBorderPath() {
    clipPath.reset();
    clipPath.addRoundRect(borderRect, cornerRadii, Path.Direction.CCW);
  }

  private void updateCornerRadii() {

    // For example, cornerRadius 8 fills all eight entries with 8, while cornerRadius -1 with
    // topLeft 4 puts 4 into entries 0 and 1.
    if (cornerRadius >= 0) {
      for (int i = 0; i < cornerRadii.length; i++) {
        cornerRadii[i] = cornerRadius;
      }
    } else if (cornerRadius < 0) {
      cornerRadii[1] = cornerRadii[0] = cornerTopLeft;
      cornerRadii[3] = cornerRadii[2] = cornerTopRight;
      cornerRadii[5] = cornerRadii[4] = cornerBottomRight;
      cornerRadii[7] = cornerRadii[6] = cornerBottomLeft;
    }
  }

  private void updateClipPath() {
    clipPath.reset();
    clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CCW);
  }

  private void updateDrawRect() {
    // A stroke is centred on its path, so insetting by half the width keeps a rounded-rect border
    // inside the bounds. Oval mode insets by the full width so the fill sits entirely inside the
    // ring.
    float b2 = borderWidth / 2f;

    float w, h, bitmapScale;
    availableRect.set(viewRect);
    switch (scaleType) {
      default:
      case FIT_CENTER:
      case FIT_END:
      case FIT_START:
        availableRect.inset(oval ? borderWidth : b2, oval ? borderWidth : b2);
        // Fits the bitmap into the inset area, maps bitmapRect through that fit to get drawRect,
        // then remaps bitmapRect straight onto drawRect. For example, a 200x100 bitmap in 100x100
        // bounds with no border under FIT_CENTER gets scale 0.5 and drawRect (0,25,100,75).
        drawRect.set(bitmapRect);
        shaderMatrix.setRectToRect(bitmapRect, availableRect, toScaleToFit(scaleType));
        shaderMatrix.mapRect(drawRect);
        shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
        break;
      case CENTER_CROP: {
        float dx = 0, dy = 0;
        drawRect.set(availableRect);
        drawRect.inset(oval ? borderWidth : b2, oval ? borderWidth : b2);
        // Compares aspect ratios by cross-multiplying, so a relatively wider bitmap is scaled to
        // the height and cropped at the sides. For example, a 200x100 bitmap in a 100x100 area
        // gets scale 1 and dx -50, showing its middle 100 columns.
        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
          bitmapScale = drawRect.height() / (float) bitmapHeight;
          dx = (drawRect.width() - bitmapWidth * bitmapScale) * 0.5f;
        } else {
          bitmapScale = drawRect.width() / (float) bitmapWidth;
          dy = (drawRect.height() - bitmapHeight * bitmapScale) * 0.5f;
        }

        shaderMatrix.reset();
        shaderMatrix.setScale(bitmapScale, bitmapScale);
        // Offsets are cast to whole pixels after adding 0.5, then shifted by b2, the inset of the
        // draw area.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + b2, (int) (dy + 0.5f) + b2);
        break;
      }
      case CENTER: {
        // w holds the visible height and h the visible width, each the smaller of bounds and
        // bitmap. A 50x50 bitmap in 100x100 bounds gets dx = dy = 25 and drawRect (25,25,75,75). A
        // 200x200 bitmap gets dx = dy = -50 and drawRect (0,0,100,100), with the shader shift
        // bringing its middle into view.
        w = Math.min(availableRect.height(), bitmapRect.height());
        h = Math.min(availableRect.width(), bitmapRect.width());
        float diffH = availableRect.height() - bitmapRect.height();
        float diffW = availableRect.width() - bitmapRect.width();
        float dy = diffH / 2f, dx = diffW / 2f;
        float top = dy, left = dx;
        if (top <= 0) {
          top = 0;
        }

        if (left <= 0) {
          left = 0;
        }
        drawRect.set(left, top, h + left, w + top);
        drawRect.inset(oval ? borderWidth : b2, oval ? borderWidth : b2);

        shaderMatrix.reset();
        // the shader offset uses the unclamped differences
        shaderMatrix.postTranslate(((int) (dx + 0.5f) + b2), ((int) (dy + 0.5f) + b2));
        break;
      }
      case CENTER_INSIDE: {
        w = bitmapWidth;
        h = bitmapHeight;
        float dx = 0, dy = 0;
        float vw = availableRect.width();
        float vh = availableRect.height();
        float scale = 1f;
        // A bitmap that already fits keeps scale 1 and is only centred; a larger one shrinks by
        // the smaller ratio. For example, 400x200 into 100x100 gives scale min(0.25, 0.5) = 0.25,
        // size 100x50, dx 0 and dy 25.
        if (bitmapWidth <= vw && bitmapHeight <= vh) {
          scale = 1f;
        } else {
          scale = Math.min(vw / bitmapWidth, vh / bitmapHeight);

          if (vh < vw) {
            h = bitmapHeight * scale;
            w = bitmapWidth * scale;
          } else if (vh > vw) {
            w = bitmapWidth * scale;
            h = bitmapHeight * scale;
          } else {
            h = bitmapHeight * scale;
            w = bitmapWidth * scale;
          }
        }
        dx = (int) (((vw - bitmapWidth * scale) * 0.5f) + 0.5f);
        dy = (int) (((vh - bitmapHeight * scale) * 0.5f) + 0.5f);
        drawRect = new RectF(dx, dy, w + dx, h + dy);
        drawRect.inset(oval ? borderWidth : b2, oval ? borderWidth : b2);

        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        break;
      }
      case FIT_XY: {
        // Stretches the bitmap over the whole inset area, ignoring its aspect ratio.
        availableRect.inset(oval ? borderWidth : b2, oval ? borderWidth : b2);
        drawRect.set(availableRect);
        shaderMatrix.reset();
        shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
        break;
      }
    }
    // In oval mode the ring hugs drawRect, grown by half the border width. In rounded-rect mode
    // the border follows the full bounds inset by half the width, wherever the bitmap landed.
    if (oval) {
      borderRect.set(drawRect.left - b2, drawRect.top - b2, drawRect.right + b2, drawRect.bottom + b2);
    } else {
      borderRect.set(viewRect);
      borderRect.inset(b2, b2);
    }
    // draw reads clipRect for the circle, and updateClipPath reads it for the rounded rectangle.
    clipRect.set(drawRect);
    // The shader is rebuilt lazily in draw, so several updates before the next frame cost only one
    // rebuild.
    shaderDirty = true;
  }

  @Override
  public void draw(Canvas canvas) {
    if (shaderDirty) {
      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      shader.setLocalMatrix(shaderMatrix);
      bitmapPaint.setShader(shader);
      shaderDirty = false;
    }

    if (oval) {
      float cx = clipRect.width() / 2f + clipRect.left;
      float cy = clipRect.height() / 2f + clipRect.top;
      float in_rx = Math.min(clipRect.width() / 2f, clipRect.height() / 2f);
      // Radius is that of the inscribed circle.
      canvas.drawCircle(cx, cy, in_rx, bitmapPaint);


      if (borderWidth > 0) {
        // Because borderRect is drawRect grown by b2, the centred stroke's inner edge meets the
        // fill circle's edge.
        cx = borderRect.width() / 2f + borderRect.left;
        cy = borderRect.height() / 2f + borderRect.top;
        float out_rx = Math.min(borderRect.width() / 2f, borderRect.height() / 2f);
        canvas.drawCircle(cx, cy, out_rx, borderPaint);
      }
    } else {
      // Rebuilt on every draw because updateBorderPath below overwrites the same path.
      updateClipPath();
      canvas.drawPath(clipPath, bitmapPaint);

      if (borderWidth > 0) {
        updateBorderPath();
        canvas.drawPath(clipPath, borderPaint);
      }
    }
  }

  /**
   * Sets all style parameters together, then recomputes corner radii and geometry and requests a
   * redraw. A null scale type means FIT_CENTER, and a negative cornerRadius selects the four
   * per-corner values.
   */
  public void applyParams(
    ImageView.ScaleType scaleType,
    float borderWidth,
    int borderColor,
    boolean isOval,
    float cornerRadius,
    float topLeft,
    float topRight,
    float bottomLeft,
    float bottomRight
  ) {
    if (scaleType == null) {
      scaleType = ImageView.ScaleType.FIT_CENTER;
    }
    if (this.scaleType != scaleType) {
      this.scaleType = scaleType;
    }
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
    updateBorderPaint();

    this.oval = isOval;

    this.cornerRadius = cornerRadius;
    this.cornerTopLeft = topLeft;
    this.cornerTopRight = topRight;
    this.cornerBottomLeft = bottomLeft;
    this.cornerBottomRight = bottomRight;
    updateCornerRadii();

    // Before the first onBoundsChange, viewRect is empty, so this geometry is replaced once bounds
    // arrive.
    updateDrawRect();
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the area outside the circle or rounded corners is left
    // unpainted.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // All geometry derives from these bounds; a drawable never given bounds draws into an empty
    // rectangle.
    viewRect.set(bounds);
    updateDrawRect();
    updateCornerRadii();
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha and the colour filter here affect only the bitmap fill; the border paint keeps its
    // own.
    bitmapPaint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    bitmapPaint.setColorFilter(cf);
    invalidateSelf();
  }
}
