/*
 * LinearLayout that paints one view with a two-stop GradientDrawable and another with a solid
 * ColorDrawable; orientation, colors and target ids come from XML attributes. The constructor
 * reads the attributes and builds both drawables. onFinishInflate then fills any target not yet
 * found, first by id and then from the children. With one child, that child gets the gradient.
 * With two, the first child gets the solid color and the second the gradient. If no gradient
 * target is found, the layout itself takes the gradient.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import popup.GradientAttrs;

public class BitmapThemeGradientView extends LinearLayout {

    /**
     * Order matters: the XML orientation integer indexes values() directly, so it must lie in 0–3,
     * and 2 means LEFT_RIGHT.
     */
    public enum ORIENTATION {
        TO_BOTTOM,
        BOTTOM_TOP,
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    /**
     * Gradient start and end colors. Only index 0 is ever written, so the gradient always ends at
     * 0, fully transparent.
     */
    private final int[] colors = {0, 0};
    private final int[] cornerRadii = {0, 0, 0, 0};

    private final ColorDrawable colorDrawable;
    private final GradientDrawable gradientDrawable;

    /**
     * Boxed so a missing attribute (null) can be told apart from an explicit color of 0.
     */
    private Integer firstColor;
    private Integer secondColor;

    private View firstView;
    private View secondView;

    /**
     * Kept so onFinishInflate can retry the lookup once the children exist.
     */
    private int firstViewId;
    private int secondViewId;

    private static final Map<Object, Integer> colorCache = new ConcurrentHashMap<>();

    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

    public BitmapThemeGradientView(Context context) {
        this(context, null);
    }

    public BitmapThemeGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmapThemeGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, GradientAttrs.BitmapThemeGradientView);
            if (typedArray != null) {
                // 默认 LEFT_RIGHT
                ORIENTATION orientation = ORIENTATION.values()[typedArray.getInt(GradientAttrs.BitmapThemeGradientView_orientation, 2)];
                // Maps the attribute enum onto GradientDrawable's orientations; without attrs the
                // field keeps LEFT_RIGHT.
                switch (orientation){
                    case TO_BOTTOM:
                        this.orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        break;
                    case BOTTOM_TOP:
                        this.orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                        break;
                    case RIGHT_LEFT:
                        this.orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                        break;
                    case LEFT_RIGHT:
                        this.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        break;
                }
                firstViewId = typedArray.getResourceId(GradientAttrs.BitmapThemeGradientView_gradientView, 0);
                secondViewId = typedArray.getResourceId(GradientAttrs.BitmapThemeGradientView_colorView, 0);
                // Children are usually not inflated yet during construction, so these lookups may
                // return null; onFinishInflate repeats them.
                if (firstViewId != 0) {
                    firstView = findViewById(firstViewId);
                }
                if (secondViewId != 0) {
                    secondView = findViewById(secondViewId);
                }
                if (typedArray.hasValue(GradientAttrs.BitmapThemeGradientView_gradientColor)) {
                    firstColor = typedArray.getColor(GradientAttrs.BitmapThemeGradientView_gradientColor, 0);
                }
                if (typedArray.hasValue(GradientAttrs.BitmapThemeGradientView_color)) {
                    secondColor = typedArray.getColor(GradientAttrs.BitmapThemeGradientView_color, 0);
                }
                typedArray.recycle();
            }
        }
        // Both drawables are created even without attrs, so onFinishInflate always has something
        // to apply.
        colorDrawable = new ColorDrawable();
        if (secondColor != null) {
            colorDrawable.setColor(secondColor);
        }
        if (firstColor != null) {
            colors[0] = firstColor;
        }

        gradientDrawable = new GradientDrawable(orientation, colors);

        if (firstView != null) {
            firstView.setBackground(gradientDrawable);
        }
        if (secondView != null) {
            secondView.setBackground(colorDrawable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View background = this;
        // Retries the id lookups now that children exist.
        if (firstView == null && firstViewId != 0) {
            firstView = findViewById(firstViewId);
        }
        if (secondView == null && secondViewId != 0) {
            secondView = findViewById(secondViewId);
        }
        // Child-position fallback fills only slots that the ids left empty. Example with two
        // children and no ids: child 0 gets the solid color and child 1 the gradient.
        int childCount = getChildCount();
        if (childCount == 1) {
            if (firstView == null) {
                firstView = getChildAt(0);
            }
        } else if (childCount == 2) {
            if (secondView == null) {
                secondView = getChildAt(0);
            }
            if (firstView == null) {
                firstView = getChildAt(1);
            }
        }
        // Falls back to the layout itself, so the gradient is always shown somewhere.
        if (firstView == null) {
            firstView = background;
        }
        // Applied again here to cover views found only in this method.
        firstView.setBackground(gradientDrawable);

        if (secondView != null) {
            secondView.setBackground(colorDrawable);
        }
    }

}
