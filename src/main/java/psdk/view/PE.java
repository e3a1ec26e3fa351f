/*
 * An EditText that styles itself at construction: it reads a type and a scale flag from its
 * attributes, then applies an optional scaled text size, theme-based text and hint colors, and a
 * keyboard action for the lite types. It turns autofill off when the stored preference asks for
 * it.
 */
package psdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import app.account.PassportPrefs;
import app.account.PassportUtils;

import app.attrs.StyleableAttrs;

import app.account3.FontSizeUtils;

@Keep
public class PE extends EditText {
    /**
     * Types 1 and 2 get the lite text color plus a Next or Done keyboard action; 0 and any other
     * value get the primary text color.
     */
    private static final int TYPE_LITE_FULLSCREEN_NEXT = 1;
    private static final int TYPE_LITE_FULLSCREEN_DONE = 2;
    private static final int TYPE_DEFAULT = 0;

    public PE(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public PE(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public PE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.editTextAttrs, defStyleAttr, defStyleRes);
        int type = a.getInt(StyleableAttrs.editTypeAttr, TYPE_DEFAULT);
        boolean shouldScale = a.getBoolean(StyleableAttrs.scaleFontAttr, false);
        a.recycle();

        // Scaling needs the attribute set, an active font-size override, and canChangeFontSize
        // returning false; otherwise the size from XML stays.
        if (shouldScale && FontSizeUtils.isFontSizeOverride() && !FontSizeUtils.canChangeFontSize()) {
            setTextSize();
        }

        BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();
        if (type == TYPE_LITE_FULLSCREEN_NEXT || type == TYPE_LITE_FULLSCREEN_DONE) {
            setTextColor(PassportUtils.parseColor(baseThemeColors.liteInputText));
            // IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to its fullscreen extract
            // editor, which it otherwise may do in landscape.
            setImeOptions(type == TYPE_LITE_FULLSCREEN_NEXT ? EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_FULLSCREEN
                    : EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        } else {
            setTextColor(PassportUtils.parseColor(baseThemeColors.textPrimary));
        }
        setHintTextColor(PassportUtils.parseColor(baseThemeColors.textTertiary));

        if (PassportPrefs.isAutoFillClose()) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    private void setTextSize() {
        float size = FontSizeUtils.getFontSizeByKey("base_font_size_4-2");
        // A non-positive lookup leaves the current size in place; a positive one is applied as
        // dip.
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
