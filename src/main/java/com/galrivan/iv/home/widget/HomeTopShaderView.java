/*
 * Real-time blur view for the top of the home page that draws extra layers over the blurred
 * content: a bottom gradient, a tinted top gradient and a solid overlay. Gradient colors are
 * picked by night mode at construction. onMeasure stretches both gradients over the measured
 * height and sets the draw rectangle. setTopColor and setOverlayAlpha change paints and post a
 * redraw. An overlay alpha outside [0, 1) disables the blur and both gradients, so only the
 * overlay is drawn.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.renderscript.RealtimeBlurView;

import popup.IdRes;

public class HomeTopShaderView extends RealtimeBlurView {
    /**
     * Replaced, not mutated, whenever its colors or bounds change.
     */
    private ShaderGradient topGradient;
    private ShaderGradient bottomGradient;
    private final Rect bounds = new Rect();
    // 遮罩完全不透明或无效时不再绘制模糊与渐变
    private boolean blurDisabled = false;
    private final Paint topPaint;
    private final Paint bottomPaint;
    private final Paint overlayPaint;

    public HomeTopShaderView(Context context) {
        this(context, null);
    }

    public HomeTopShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBlurRadius(7.0f);
        setDownsampleFactor(4.0f);

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Overlay is fully transparent until setOverlayAlpha is called.
        overlayPaint.setColor(0);
        if (UiModeUtils.isNightModeOn(getContext())) {
            // Gradients start with zero-length bounds, and onMeasure sets the real endpoints. In
            // both modes the top gradient's alpha runs ff, 99, 66, and the bottom gradient's alpha
            // runs ff to 00.
            topGradient = new ShaderGradient(0.0f, 0.0f, 0.0f, 0.0f, new int[]{0xff001329, 0x99001329, 0x66001329}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
            bottomGradient = new ShaderGradient(0.0f, 0.0f, 0.0f, 0.0f, new int[]{0xff0d151e, 0x000d151e}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
        } else {
            topGradient = new ShaderGradient(0.0f, 0.0f, 0.0f, 0.0f, new int[]{0xfff1f6fa, 0x99f1f6fa, 0x66f1f6fa}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
            bottomGradient = new ShaderGradient(0.0f, 0.0f, 0.0f, 0.0f, new int[]{0xfff1f6fa, 0x00f1f6fa}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
        }
    }

    /**
     * 153 is 0x99 out of 255, about 60% opacity for the blurred bitmap; nothing is drawn while
     * disabled.
     */
    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        if (!blurDisabled) {
            paint.setAlpha(153);
            super.drawBlurredBitmap(canvas, bitmap, paint);
        }
    }

    /**
     * Blur source is the ancestor that findAncestorById finds for blur_root, starting at the
     * parent; when it returns null, the superclass's decor view is used.
     */
    @Override
    protected View getActivityDecorView() {
        final View found = findAncestorById(getParent(), IdRes.blur_root);
        return found != null ? found : super.getActivityDecorView();
    }

    /**
     * Skips blur work while the overlay hides everything.
     */
    @Override
    protected void updateBlur() {
        if (!blurDisabled) {
            super.updateBlur();
        }
    }

    /**
     * Ignores the input's alpha and builds three stops: opaque, alpha 0x99, and fully transparent.
     * Example: 0x123456 gives 0xFF123456, 0x99123456 and 0x00123456.
     */
    public void setTopColor(int color) {
        int[] colors = {0xFF000000 | color, (0xFF000000 | color) & 0x99FFFFFF, (0xFF000000 | color) & 0xFFFFFF};
        topGradient = topGradient.withColors(colors);
        topPaint.setShader(topGradient);
        postInvalidate();
    }

    /**
     * Alpha of 1 or more, or below 0, disables blur and gradients. The overlay's alpha byte is
     * (int)(alpha × 255), so 0.5 gives 127; the RGB part is a fixed value for each UI mode.
     */
    public void setOverlayAlpha(float alpha) {
        blurDisabled = alpha >= 1.0f || alpha < 0.0f;
        overlayPaint.setColor(((int) (alpha * 1.0f * 255.0f)) << 24 | (UiModeUtils.isNightModeOn(getContext()) ? 791582 : 15857402));
        postInvalidate();
    }

    /**
     * Layers go blur, bottom gradient, top gradient, overlay; the overlay is drawn even while
     * disabled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!blurDisabled) {
            canvas.drawRect(bounds, bottomPaint);
            canvas.drawRect(bounds, topPaint);
        }
        canvas.drawRect(bounds, overlayPaint);
    }

    /**
     * Endpoints (0,0) to (0,height) give a vertical gradient over the full height; bounds left and
     * top stay 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        topGradient = topGradient.withBounds(0, 0, 0, getMeasuredHeight());
        bottomGradient = bottomGradient.withBounds(0, 0, 0, getMeasuredHeight());
        topPaint.setShader(topGradient);
        bottomPaint.setShader(bottomGradient);

        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();

    }

    /**
     * LinearGradient cannot be changed after construction, so this subclass keeps its arguments to
     * build modified copies.
     */
    private static class ShaderGradient extends LinearGradient {

        private final RectF bounds;
        private final int[] colors;
        private final float[] positions;
        private final TileMode tileMode;

        public ShaderGradient(float x0, float y0, float x1, float y1, int[] colors, float[] positions, TileMode tile) {
            super(x0, y0, x1, y1, colors, positions, tile);
            this.bounds = new RectF(x0, y0, x1, y1);
            this.colors = colors;
            this.positions = positions;
            this.tileMode = tile;
        }

        /**
         * Reads exactly three entries from both arrays, so it only suits three-stop gradients such
         * as topGradient. Returning this when nothing changed avoids a new shader.
         */
        public ShaderGradient withColors(int[] colors) {
            if (colors[0] == this.colors[0] && colors[1] == this.colors[1] && colors[2] == this.colors[2]) {
                return this;
            }
            return new ShaderGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, colors, positions, tileMode);
        }

        /**
         * Returns the same instance when the bounds are unchanged, so repeated measures with the
         * same height allocate nothing.
         */
        public ShaderGradient withBounds(float x0, float y0, float x1, float y1) {
            if (bounds.left == x0 && bounds.top == y0 && bounds.right == x1 && bounds.bottom == y1) {
                return this;
            }
            return new ShaderGradient(x0, y0, x1, y1, colors, positions, tileMode);
        }
    }
}
