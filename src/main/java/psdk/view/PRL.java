/*
 * A RelativeLayout that takes its shape type and corner radius from XML attributes while it is
 * built, and styles itself through ShapeHelper. All constructors chain to the three-argument one.
 * apply() hands the layout to ViewGroupHelper.applyDefaults.
 */
package psdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.ShapeHelper;

import r8.StyleableAttrs;

import app.view.ViewGroupHelper;

@Keep
public class PRL extends RelativeLayout {


    public PRL(Context context) {
        this(context, null);
    }

    public PRL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ThemeRelativeStyleable, defStyleAttr, 0);
        int shapeType = typedArray.getInt(StyleableAttrs.relativeShapeType, 0);
        int cornerRadius = typedArray.getDimensionPixelSize(StyleableAttrs.relativeCornerRadius, 0);
        // A missing or zero pixel radius uses the shape without a radius. A positive value, for
        // example 12 px, uses the radius variant.
        if (cornerRadius <= 0) {
            ShapeHelper.applyShape(context, this, shapeType);
        } else {
            ShapeHelper.applyShapeWithRadius(context, this, shapeType, cornerRadius);
        }
        typedArray.recycle();
    }


    public void apply(){
        ViewGroupHelper.applyDefaults(this);
    }



}
