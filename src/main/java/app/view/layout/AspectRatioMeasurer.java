/*
 * Derives measure specs that keep a view's width-to-height ratio. The owning view passes its
 * incoming specs to measure, then reads measuredWidth and measuredHeight. When a ratio is set and
 * one dimension wraps content, that dimension becomes an EXACTLY spec computed from the other
 * dimension's size, padding and extra space. Otherwise both specs pass through unchanged. The
 * extra-space setters request layout, but setAspectRatio does not.
 */
package app.view.layout;

import android.view.View;
import android.view.ViewGroup;

public class AspectRatioMeasurer {
    private final View view;
    /**
     * Both fields hold encoded measure specs, not pixel sizes; read them with MeasureSpec.getSize.
     */
    public int measuredHeight;
    public int measuredWidth;
    /**
     * The default 0 disables the ratio, and so does any negative value.
     */
    private float aspectRatio;
    private int extraVertical;
    private int extraHorizontal;

    public AspectRatioMeasurer(View view) {
        this.view = view;
    }

    private int getExtraVertical() {
        return extraVertical;
    }

    private int getExtraHorizontal() {
        return extraHorizontal;
    }

    /**
     * Treats both 0 and WRAP_CONTENT (-2) as a dimension to derive.
     */
    private static boolean isWrapContent(int layoutParams) {
        return layoutParams == 0 || layoutParams == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With no ratio or no layout params, the incoming specs are kept as they are.
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        int widthPadding = view.getPaddingLeft() + view.getPaddingRight();
        int heightPadding = view.getPaddingTop() + view.getPaddingBottom();
        // Height is checked first, so when both dimensions wrap content, only the height is
        // derived.
        if (isWrapContent(layoutParams.height)) {
            int withSize = View.MeasureSpec.getSize(widthMeasureSpec) - widthPadding - getExtraHorizontal();
            // Example: width size 1080 with no padding or extra space and ratio 16/9 gives 1080 /
            // 1.777… = 607.5, which truncates to 607.
            int heightSize = (int) (withSize / aspectRatio + heightPadding + getExtraVertical());
            // resolveSize caps the wanted size at an AT_MOST limit and uses the spec's size for
            // EXACTLY, so the parent's constraint still wins.
            int resolvedHeightSize = android.view.View.resolveSize(heightSize, heightMeasureSpec);
            int spec = View.MeasureSpec.makeMeasureSpec(resolvedHeightSize, View.MeasureSpec.EXACTLY);
            measuredHeight = spec;
        } else if (isWrapContent(layoutParams.width)) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - heightPadding - getExtraVertical();
            // Example: height size 600 with ratio 1.5 and 20 px of horizontal padding gives 600 ×
            // 1.5 + 20 = 920.
            int withSize = (int) (heightSize * aspectRatio + widthPadding + getExtraHorizontal());
            int resolvedWidthSize = android.view.View.resolveSize(withSize, widthMeasureSpec);
            int spec = View.MeasureSpec.makeMeasureSpec(resolvedWidthSize, View.MeasureSpec.EXACTLY);
            measuredWidth = spec;
        }
    }

    public void setExtraVertical(int extraVertical) {
        // Skipping equal values avoids a needless layout pass.
        if (extraVertical == this.extraVertical) {
            return;
        }
        this.extraVertical = extraVertical;
        view.requestLayout();
    }

    public void setExtraHorizontal(int extraHorizontal) {
        if (extraHorizontal == this.extraHorizontal) {
            return;
        }
        this.extraHorizontal = extraHorizontal;
        view.requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        // This setter doesn't request layout, so the new ratio applies only on the next measure
        // pass.
        if (aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
    }
}
