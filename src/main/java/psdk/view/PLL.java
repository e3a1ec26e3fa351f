/*
 * A LinearLayout that reads a shape type and a corner radius from its XML attributes while it is
 * built, and passes them to ShapeHelper to set its look. The one- and two-argument constructors
 * chain into the three-argument one, so every way of building it reads the attributes. apply()
 * later hands the layout to ViewGroupHelper.applyDefaults.
 */
package psdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.ShapeHelper;

import r8.StyleableAttrs;

import app.view.ViewGroupHelper;

@Keep
public class PLL extends LinearLayout {

    public PLL(Context context) {
        this(context, null);
    }

    public PLL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ThemeLinearStyleable, defStyleAttr, 0);
        int shapeType = typedArray.getInt(StyleableAttrs.linearShapeType, 0);
        // The radius is read in pixels. For example, 4dp at density 2 gives 8, which takes the
        // radius branch. A missing radius gives 0, which takes the plain shape path.
        int cornerRadius = typedArray.getDimensionPixelSize(StyleableAttrs.linearCornerRadius, 0);
        if (cornerRadius <= 0) {
            ShapeHelper.applyShape(context, this, shapeType);
        } else {
            ShapeHelper.applyShapeWithRadius(context, this, shapeType, cornerRadius);
        }
        // Recycled only after both values have been read; the array must not be touched after
        // this.
        typedArray.recycle();
    }

    public void apply() {
        ViewGroupHelper.applyDefaults(this);
    }
}
