package com.velreren.qyui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A tab of the design system's tab strip: a radio button that can show a picture (a tab icon
 * loaded from its url) as its whole face instead of a text.
 */
public class DraweeRadioButton extends AppCompatRadioButton {

    public DraweeRadioButton(Context context) {
        super(context);
    }

    public DraweeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture as the tab's background (its face). */
    public void setBackgroundInternal(Drawable drawable) {
        setBackground(drawable);
    }
}
