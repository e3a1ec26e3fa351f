package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shared behaviour of the app's R* views: how the view grows when it takes focus, and how it
 * looks while disabled. The values come from the view's app attributes, read by name, so a
 * layout that sets none gets the defaults: no focus animation and full opacity.
 *
 * @param <V> the view it serves
 */
public class ColorAlpha<V extends View> {
    /**
     * Namespace of the app's own attributes in layouts.
     */
    protected static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    protected final V view;
    private final boolean focusAnimEnabled;
    private final float focusScaleX;
    private final float focusScaleY;
    private final int focusDuration;
    private final float disabledAlpha;

    public ColorAlpha(Context context, V view, AttributeSet attrs) {
        this.view = view;
        this.focusAnimEnabled = attrs != null && attrs.getAttributeBooleanValue(APP_NS, "focus_anim_enabled", false);
        float scale = readFloat(attrs, "focus_scale", 1.1f);
        this.focusScaleX = readFloat(attrs, "focus_scale_x", scale);
        this.focusScaleY = readFloat(attrs, "focus_scale_y", scale);
        this.focusDuration = attrs == null ? 200 : attrs.getAttributeIntValue(APP_NS, "focus_duration", 200);
        this.disabledAlpha = readFloat(attrs, "disabled_alpha", 1f);
    }

    protected static float readFloat(AttributeSet attrs, String name, float defValue) {
        return attrs == null ? defValue : attrs.getAttributeFloatValue(APP_NS, name, defValue);
    }

    public boolean isFocusAnimEnabled() {
        return focusAnimEnabled;
    }

    public float getFocusScaleX() {
        return focusScaleX;
    }

    public float getFocusScaleY() {
        return focusScaleY;
    }

    public int getFocusDuration() {
        return focusDuration;
    }

    /**
     * Dims the view while disabled, by the disabled_alpha attribute; without it the view's alpha
     * is left alone.
     */
    public void setEnabled(boolean enabled) {
        if (disabledAlpha != 1f) {
            view.setAlpha(enabled ? 1f : disabledAlpha);
        }
    }

    public void setSelected(boolean selected) {
    }

    public void handleTouchEvent(MotionEvent event) {
    }

    /**
     * Called after the view has drawn itself.
     */
    public void afterDraw() {
    }
}
