/*
 * Sets a view's background to a solid color while skipping redundant changes. A view with no
 * background that is asked for transparent is left alone. If the parent's background is a
 * ColorDrawable of the same color, the view's background is removed so the parent shows through. A
 * view already showing the color is untouched; otherwise transparent clears the background and any
 * other color is set.
 */
package com.velreren.qyui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 背景操作类
 */
public class ViewBackgroundUtils {

    /**
     * 背景操作、容错类。避免出现重复操作背景
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundColorSafely(@Nullable View mView, @ColorInt int colorInt) {
        if (mView == null) {
            return;
        }
        if (mView.getBackground() == null && colorInt == Color.TRANSPARENT) {
            return;
        }
        // The parent check runs before the view's own check, so a matching parent clears the
        // view's background even when it already showed that color.
        if (mView.getParent() instanceof View) {
            Drawable parentBackground = ((View) mView.getParent()).getBackground();
            if (parentBackground instanceof ColorDrawable
                    && ((ColorDrawable) parentBackground).getColor() == colorInt) {
                mView.setBackgroundDrawable(null);
                return;
            }
        }
        // 如果当前背景已经是该颜色，则返回
        if ((mView.getBackground() instanceof ColorDrawable)
                && (((ColorDrawable) mView.getBackground()).getColor() == colorInt)) {
            return;
        }

        // transparent
        if (colorInt == Color.TRANSPARENT) {
            mView.setBackgroundDrawable(null);
        } else {
            mView.setBackgroundColor(colorInt);
        }
    }
}
