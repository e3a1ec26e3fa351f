package org.velreren.basecard.v3.data.element;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.Theme;

/**
 * The "tint_color" of an element or its background: the colour an icon is tinted with, one for
 * the light theme ("n") and one for the dark theme ("dn"). A value starting with "$" is a theme
 * token and is resolved through the theme. checkAndRefreshTheme picks the value of the current
 * theme; getTintColor gives it as a colour state list, or null when there is none.
 */
public class TintColor implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("n")
    public String color;

    @SerializedName("dn")
    public String darkColor;

    private transient String mCurrentColor;

    /**
     * Picks the colour of the given theme (falls back to the light one when the dark one is
     * missing).
     */
    public boolean checkAndRefreshTheme(String theme) {
        if (CardContext.isDarkMode(theme) && !TextUtils.isEmpty(darkColor)) {
            mCurrentColor = darkColor;
        } else {
            mCurrentColor = color;
        }
        return true;
    }

    public ColorStateList getTintColor(Theme theme) {
        String value = mCurrentColor;
        if (value == null) {
            value = (CardContext.isDarkMode() && !TextUtils.isEmpty(darkColor)) ? darkColor : color;
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith("$")) {
            if (theme == null) {
                return null;
            }
            value = theme.getToken(value);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
        }
        try {
            return ColorStateList.valueOf(Color.parseColor(value));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "TintColor{n=" + color + ", dn=" + darkColor + '}';
    }
}
