package com.galrivan.iv.ivcore.renderscript;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.util.Arrays;

/**
 * A view that shows a blurred copy of what lies behind it. Before each frame of the window it
 * draws the part of the root view under itself into a bitmap made smaller by the downsample
 * factor, blurs that with RenderScript and draws it scaled back up in onDraw. Subclasses may
 * change the root (getActivityDecorView), skip updates (updateBlur) or change the drawing
 * (drawBlurredBitmap).
 */
public class RealtimeBlurView extends View {

    private static final String TAG = "RealtimeBlurView";

    /** At most 25, RenderScript's largest blur radius. */
    private float blurRadius = 10f;
    private float downsampleFactor = 4f;

    private Bitmap bitmapToBlur;
    private Bitmap blurredBitmap;
    private Canvas blurringCanvas;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation blurInput;
    private Allocation blurOutput;
    private boolean dirty = true;
    /** True while this view draws the root into its own bitmap, so it skips drawing itself. */
    private boolean capturing;
    private View decorView;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] decorLocation = new int[2];
    private final int[] selfLocation = new int[2];
    /** The pixels last blurred, and the ones just captured; an unchanged capture is not blurred again. */
    private int[] blurredPixels;
    private int[] capturedPixels;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (isShown()) {
                updateBlur();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        if (blurRadius != radius) {
            blurRadius = radius;
            dirty = true;
            invalidate();
        }
    }

    /**
     * How much smaller than the view the blurred bitmap is; values below 1 count as 1.
     */
    public void setDownsampleFactor(float factor) {
        if (factor <= 0) {
            factor = 1f;
        }
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
            releaseBitmaps();
            invalidate();
        }
    }

    /**
     * The view whose content is blurred: by default the decor view of the window the view's
     * activity shows, or null when the context leads to no activity.
     */
    protected View getActivityDecorView() {
        Context context = getContext();
        for (int i = 0; i < 4 && context != null; i++) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The nearest view with the id among parent and its ancestors, or null.
     */
    protected static View findAncestorById(ViewParent parent, int id) {
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.getId() == id) {
                return view;
            }
            parent = view.getParent();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorView = getActivityDecorView();
        if (decorView != null) {
            decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            decorView = null;
        }
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Draws the root's content under this view into the small bitmap and blurs it; runs before
     * each frame while the view is shown.
     */
    protected void updateBlur() {
        View root = decorView;
        if (root == null || capturing || !prepare()) {
            return;
        }
        root.getLocationOnScreen(decorLocation);
        getLocationOnScreen(selfLocation);
        int x = selfLocation[0] - decorLocation[0];
        int y = selfLocation[1] - decorLocation[1];
        bitmapToBlur.eraseColor(0);
        int count = blurringCanvas.save();
        capturing = true;
        try {
            blurringCanvas.scale(1f * bitmapToBlur.getWidth() / getWidth(), 1f * bitmapToBlur.getHeight() / getHeight());
            blurringCanvas.translate(-x, -y);
            if (root.getBackground() != null) {
                root.getBackground().draw(blurringCanvas);
            }
            root.draw(blurringCanvas);
        } catch (RuntimeException e) {
            Log.e(TAG, "updateBlur: ", e);
        } finally {
            capturing = false;
            blurringCanvas.restoreToCount(count);
        }
        // What lies behind is the same as at the last blur: the blurred bitmap stands, and no
        // new frame is asked for, so a still window stays still (and its main queue goes idle).
        int size = bitmapToBlur.getWidth() * bitmapToBlur.getHeight();
        if (capturedPixels == null || capturedPixels.length != size) {
            capturedPixels = new int[size];
        }
        bitmapToBlur.getPixels(capturedPixels, 0, bitmapToBlur.getWidth(), 0, 0, bitmapToBlur.getWidth(), bitmapToBlur.getHeight());
        if (Arrays.equals(capturedPixels, blurredPixels)) {
            return;
        }
        int[] swap = blurredPixels;
        blurredPixels = capturedPixels;
        capturedPixels = swap;
        blurInput.copyFrom(bitmapToBlur);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);
        blurOutput.copyTo(blurredBitmap);
        if (root != this) {
            invalidate();
        }
    }

    /**
     * Makes the bitmaps and the RenderScript objects for the current size; false when the view has
     * no size yet or RenderScript is not available.
     */
    private boolean prepare() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        int scaledWidth = Math.max(1, (int) (width / downsampleFactor));
        int scaledHeight = Math.max(1, (int) (height / downsampleFactor));
        try {
            if (renderScript == null) {
                renderScript = RenderScript.create(getContext());
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                dirty = true;
            }
            if (bitmapToBlur == null || bitmapToBlur.getWidth() != scaledWidth || bitmapToBlur.getHeight() != scaledHeight) {
                releaseBitmaps();
                bitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                blurringCanvas = new Canvas(bitmapToBlur);
                blurInput = Allocation.createFromBitmap(renderScript, bitmapToBlur,
                        Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                blurOutput = Allocation.createTyped(renderScript, blurInput.getType());
                dirty = true;
            }
            if (dirty) {
                blurredPixels = null;
                // The radius is given for the full-size view, so it shrinks with the bitmap.
                float radius = Math.min(25f, Math.max(0.1f, blurRadius / downsampleFactor));
                blurScript.setRadius(radius);
                dirty = false;
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "prepare: ", e);
            release();
            return false;
        }
    }

    private void releaseBitmaps() {
        if (blurInput != null) {
            blurInput.destroy();
            blurInput = null;
        }
        if (blurOutput != null) {
            blurOutput.destroy();
            blurOutput = null;
        }
        if (bitmapToBlur != null) {
            bitmapToBlur.recycle();
            bitmapToBlur = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        blurringCanvas = null;
    }

    /**
     * Frees the bitmaps and RenderScript; they are made again on the next update.
     */
    protected void release() {
        releaseBitmaps();
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // While capturing, the view is skipped so its own blur does not feed back into itself.
        if (!capturing) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            drawBlurredBitmap(canvas, blurredBitmap, paint);
        }
    }

    /**
     * Draws the blurred bitmap scaled up over the whole view.
     */
    protected void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
}
