/*
 * Builds colour state lists and GradientDrawable backgrounds from plain colours and radii. None of
 * the results are cached; each call creates new objects.
 */
package org.velreren.basecard.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static ColorStateList createColorStateList(int normal, int focused, int pressed) {
        // The focused argument becomes the pressed colour, and pressed is used for both the
        // selected and checked entries.
        return createColorStateListWithStates(normal, focused, pressed, pressed);

    }

    public static ColorStateList createColorStateListWithStates(int normal, int focused, int selected, int checked) {
        ColorStateList colorStateList = null;
        // When all four colours are 0 the result is null, not an empty list.
        if (normal != 0 || focused != 0 || selected != 0 || checked != 0) {
            // ColorStateList uses the first matching state set, so a pressed view that is also
            // selected gets the first colour. states[3] covers any other enabled view. The empty
            // states[4] matches anything left, so disabled views get normal.
            int[] colors = new int[]{focused, selected, checked, normal, normal};
            int[][] states = new int[5][2];
            states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
            states[1] = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
            states[2] = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
            states[3] = new int[]{android.R.attr.state_enabled};
            states[4] = new int[0];
            colorStateList = new ColorStateList(states, colors);
        }
        return colorStateList;
    }

    public static Drawable createRoundedDrawable(float cornerRadius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * There are three separate drawables with the same colour and radius. There is no entry for
     * the plain state, so a view that is in none of these states gets no drawable from this list.
     */
    public static StateListDrawable createStateDrawable(int color, float radius) {
        StateListDrawable mDrawableState = new StateListDrawable();
        GradientDrawable drawablePre = new GradientDrawable();
        drawablePre.setColor(color);
        drawablePre.setCornerRadius(radius);

        GradientDrawable drawableFoc = new GradientDrawable();
        drawableFoc.setColor(color);
        drawableFoc.setCornerRadius(radius);

        GradientDrawable drawableSel = new GradientDrawable();
        drawableSel.setColor(color);
        drawableSel.setCornerRadius(radius);

        mDrawableState.addState(new int[]{android.R.attr.state_pressed}, drawablePre);
        mDrawableState.addState(new int[]{android.R.attr.state_focused}, drawableFoc);
        mDrawableState.addState(new int[]{android.R.attr.state_selected}, drawableSel );
        return mDrawableState;
    }

    public static GradientDrawable createBorderedDrawable(int width, int height, int color, int borderWidth, int cornerRadius, int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        // setSize sets the intrinsic size that wrap_content layouts measure.
        drawable.setSize(width, height);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable = applyBorderAndRadius(drawable, color, borderWidth, cornerRadius);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * Changes the drawable it is given and returns that same object; null stays null.
     */
    private static GradientDrawable applyBorderAndRadius(GradientDrawable drawable, int color, int borderWidth, int cornerRadius) {
        if (drawable == null)
            return null;
        drawable.setStroke(borderWidth, color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

}
