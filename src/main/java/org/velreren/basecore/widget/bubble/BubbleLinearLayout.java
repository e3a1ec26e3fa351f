/*
 * Draws a bubble-shaped fill behind the children and keeps the padding in step with the arrow.
 * Padding given by callers is kept as a base, and applyPadding adds the arrow height on the arrow
 * side before passing it on, so setPadding and setArrowOrientation both go through it. Each frame
 * onDraw rebuilds the shared path from the current size and fills it before the children draw.
 * dispatchDraw then reuses that same path for the mask, so it depends on onDraw having run earlier
 * in the frame.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a speech bubble: a rounded body with an arrow on one side (orientation
 * 0 top, 1 left, 2 right, 3 bottom, anything else none). Along its side the arrow sits by style
 * (0 start, 1 middle, 2 end) or, once setArrowPosition is called, at the start or end edge plus
 * an offset. The padding on the arrow side grows by the arrow's height so children stay clear.
 * With the draw mask on, a dim layer is drawn over the children.
 */
public class BubbleLinearLayout extends LinearLayout {

    private static final int MASK_COLOR = 0x33000000;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 4 matches no case in the switches, so a new layout has no arrow and no extra padding until
     * setArrowOrientation is called.
     */
    private int arrowOrientation = 4;
    private int arrowStyle = 1;
    /**
     * NO_GRAVITY lets arrowStyle choose the position; setArrowPosition replaces it with START or
     * END, and setArrowStyle puts it back.
     */
    private int arrowGravity = Gravity.NO_GRAVITY;
    private float arrowOffset;
    private final int arrowHeight;
    private final int cornerRadius;
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;
    private boolean enableDrawMask;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a ViewGroup skips onDraw and the bubble is never filled.
        setWillNotDraw(false);
        arrowHeight = dp(context, 7);
        cornerRadius = dp(context, 8);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xB8333333);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(MASK_COLOR);
        setBackgroundColor(Color.TRANSPARENT);
        // Padding from the attributes becomes the base; arrowOrientation is still 4 here, so no
        // arrow height is added yet.
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
    }

    private static int dp(Context context, float value) {
        // The cast truncates: 7 dp at density 2.625 is 18.375 px, which gives 18.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setArrowOrientation(int orientation) {
        this.arrowOrientation = orientation;
        // The arrow side can change, so the padding is rebuilt from the base; going from 0 to 3
        // moves arrowHeight from the top padding to the bottom.
        applyPadding();
        invalidate();
    }

    public void setArrowStyle(int style) {
        this.arrowStyle = style;
        // Clears any earlier setArrowPosition, because arrowCenter checks gravity before style.
        this.arrowGravity = Gravity.NO_GRAVITY;
        invalidate();
    }

    /**
     * Puts the arrow at the start or end edge (Gravity.START / END) moved inwards by offset px.
     */
    public void setArrowPosition(int gravity, float offset) {
        this.arrowGravity = gravity;
        this.arrowOffset = offset;
        invalidate();
    }

    public void setPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setEnableDrawMask(boolean enable) {
        this.enableDrawMask = enable;
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The base keeps the padding without the arrow, so repeated orientation changes add
        // arrowHeight once instead of piling it up.
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        applyPadding();
    }

    private void applyPadding() {
        int left = basePaddingLeft;
        int top = basePaddingTop;
        int right = basePaddingRight;
        int bottom = basePaddingBottom;
        switch (arrowOrientation) {
            case 0:
                top += arrowHeight;
                break;
            case 1:
                left += arrowHeight;
                break;
            case 2:
                right += arrowHeight;
                break;
            case 3:
                bottom += arrowHeight;
                break;
            default:
                break;
        }
        // Calls the superclass directly; this.setPadding would overwrite the base with the grown
        // values.
        super.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildPath(getWidth(), getHeight());
        canvas.drawPath(path, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (enableDrawMask) {
            // Drawn after the children so the dim layer covers them.
            canvas.drawPath(path, maskPaint);
        }
    }

    /** Where along a side of the given length the arrow's centre goes. */
    private float arrowCenter(float length) {
        // The arrow's base is 2 × arrowHeight wide, so a centre at least arrowHeight +
        // cornerRadius from each end keeps the base off the rounded corners.
        float min = arrowHeight + cornerRadius;
        float center;
        if (arrowGravity == Gravity.START || arrowGravity == Gravity.LEFT) {
            center = min + arrowOffset;
        } else if (arrowGravity == Gravity.END || arrowGravity == Gravity.RIGHT) {
            center = length - min - arrowOffset;
        } else if (arrowStyle == 0) {
            center = min;
        } else if (arrowStyle == 2) {
            center = length - min;
        } else {
            center = length / 2f;
        }
        // With min 39 on a 200 px side, START with offset 180 gives 219, which is clamped to 161.
        // On a side shorter than 2 × min (say 60), the outer max wins and the result is 39.
        return Math.max(min, Math.min(length - min, center));
    }

    private void buildPath(float width, float height) {
        path.reset();
        // Before layout the size is 0; the empty path then draws neither the fill nor the mask.
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = 0;
        float top = 0;
        float right = width;
        float bottom = height;
        // The body gives up arrowHeight on the arrow side so the arrow's tip can reach the view's
        // edge.
        switch (arrowOrientation) {
            case 0:
                top += arrowHeight;
                break;
            case 1:
                left += arrowHeight;
                break;
            case 2:
                right -= arrowHeight;
                break;
            case 3:
                bottom -= arrowHeight;
                break;
            default:
                break;
        }
        path.addRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowOrientation) {
            case 0: {
                float x = arrowCenter(width);
                arrow.moveTo(x - arrowHeight, top);
                // The tip sits on the view's edge and the base on the body's edge, so the arrow is
                // arrowHeight tall.
                arrow.lineTo(x, 0);
                arrow.lineTo(x + arrowHeight, top);
                break;
            }
            case 3: {
                float x = arrowCenter(width);
                arrow.moveTo(x - arrowHeight, bottom);
                arrow.lineTo(x, height);
                arrow.lineTo(x + arrowHeight, bottom);
                break;
            }
            case 1: {
                float y = arrowCenter(height);
                arrow.moveTo(left, y - arrowHeight);
                arrow.lineTo(0, y);
                arrow.lineTo(left, y + arrowHeight);
                break;
            }
            case 2: {
                float y = arrowCenter(height);
                arrow.moveTo(right, y - arrowHeight);
                arrow.lineTo(width, y);
                arrow.lineTo(right, y + arrowHeight);
                break;
            }
            default:
                // Orientations other than 0 to 3 leave only the rounded body.
                return;
        }
        // Closing the triangle makes it fill as a solid shape joined to the body.
        arrow.close();
        path.addPath(arrow);
    }
}
