/*
 * An EditText that can take its text size from FontSizeUtils when built from XML. apply() colours
 * it from the theme, and every context-menu action is routed to AccountResultHub. The size
 * override is applied once during construction.
 */
package psdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import r8.StyleableAttrs;

import app.account2.AccountResultHub;

import app.account3.FontSizeUtils;

@Keep
public class SET extends EditText {


    /**
     * Built without attributes, so init is skipped and no font-size override is read.
     */
    public SET(Context context) {
        super(context);
    }

    public SET(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SET(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SET(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableAttrs.editStyleable, defStyleAttr, defStyleRes);
        boolean baseFontSizeEnabled = typedArray.getBoolean(StyleableAttrs.baseFontSizeEnabled, false);
        // Both the baseFontSizeEnabled attribute (default false) and
        // FontSizeUtils.isFontSizeOverride() must be true before the size is changed.
        if (baseFontSizeEnabled && FontSizeUtils.isFontSizeOverride()) {
            setTextSize();
        }
        typedArray.recycle();
    }

    private void setTextSize() {
        float textSize = FontSizeUtils.getFontSizeByKey("base_font_size_7-2");
        // A value of zero or less means no size was found, and the XML size is kept. A positive
        // value is applied as dip; for example, 16 becomes 16dp.
        if (textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    public void apply() {
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        // Color.parseColor throws IllegalArgumentException if a theme string cannot be parsed.
        // Text uses textPrimary and the hint uses textTertiary.
        setTextColor(Color.parseColor(themeColor.textPrimary));
        setHintTextColor(Color.parseColor(themeColor.textTertiary));
    }


    /**
     * The result comes only from handleKey; this override does not call super for any menu id.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        return AccountResultHub.getInstance().handleKey(id,this.getContext());
    }
}
