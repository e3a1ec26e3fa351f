package helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The R* view behaviour for text views: besides the focus animation, a text shadow shown while
 * the view is focused, and optionally while it is pressed. Read from the view's app attributes;
 * without them the shadow is off.
 */
public class BigCoreStatistics extends ColorAlpha<TextView> {
    private final float shadowRadius;
    private final float shadowDx;
    private final float shadowDy;
    private final int shadowColor;
    private final boolean pressedShadowEnabled;

    public BigCoreStatistics(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        this.shadowRadius = readFloat(attrs, "focus_shadow_radius", 0f);
        this.shadowDx = readFloat(attrs, "focus_shadow_dx", 0f);
        this.shadowDy = readFloat(attrs, "focus_shadow_dy", 0f);
        this.shadowColor = attrs == null ? Color.TRANSPARENT
                : attrs.getAttributeIntValue(APP_NS, "focus_shadow_color", Color.TRANSPARENT);
        this.pressedShadowEnabled = attrs != null
                && attrs.getAttributeBooleanValue(APP_NS, "pressed_shadow_enabled", false);
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public boolean isPressedShadowEnabled() {
        return pressedShadowEnabled;
    }
}
